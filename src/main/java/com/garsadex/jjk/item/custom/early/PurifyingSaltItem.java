/*
 * Throws salt around the user on the server, affecting each living CurseEntity within SALT_RADIUS
 * whose grade passes the threshold. Each such curse is damaged by an amount chosen by grade, given
 * a status effect, and knocked away horizontally. The strong flag, fixed at construction, lowers
 * the threshold to grade 2 and switches to the STRONG_SALT damage values. Every use, whether it
 * hits or not, plays effects, sets a 20-tick cooldown and consumes one item outside creative mode.
 */
package com.garsadex.jjk.item.custom.early;

import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.util.FxBatch;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Sal purificada: arrojada en un área daña y aparta a las maldiciones de Grado 4 y 3. La variante
 * fuerte alcanza también el Grado 2 y hace más daño.
 */
public class PurifyingSaltItem extends class_1792 {
    /**
     * Set per registered item. The one-argument constructor produces the normal variant.
     */
    private final boolean strong; // alcanza el Grado 2 y hace más daño

    public PurifyingSaltItem(class_1792.class_1793 settings) { this(settings, false); }

    public PurifyingSaltItem(class_1792.class_1793 settings, boolean strong) {
        super(settings);
        this.strong = strong;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (world.field_9236) return class_1271.method_22427(stack);

        class_3218 sw = (class_3218) world;
        int hit = 0;
        // Queries a box grown by SALT_RADIUS, then keeps only curses inside a sphere by squared
        // distance (4*4 = 16), which excludes the box corners.
        for (class_1309 e : sw.method_8390(class_1309.class,
                user.method_5829().method_1014(EarlyItemsConfig.SALT_RADIUS), e -> e instanceof CurseEntity
                        && e.method_5805() && e.method_5858(user) <= EarlyItemsConfig.SALT_RADIUS * EarlyItemsConfig.SALT_RADIUS)) {
            int grade = ((CurseEntity) e).getSpiritGrade();
            // Lower grade numbers are skipped: normal salt skips grade 2 and below, and strong
            // salt skips grade 1 and below.
            if (grade < (strong ? 2 : 3)) continue; // la normal: Grado 4-3; la fuerte alcanza G2
            // Damage depends on grade. Strong salt deals 12, 8 or 5 for grade 4 and up, grade 3
            // and grade 2. Normal salt deals 8 or 4 for grade 4 and up and grade 3. For example, a
            // grade 3 curse hit by strong salt takes 8.
            e.method_5643(sw.method_48963().method_48831(),
                    strong ? (grade >= 4 ? EarlyItemsConfig.STRONG_SALT_G4
                            : grade == 3 ? EarlyItemsConfig.STRONG_SALT_G3 : EarlyItemsConfig.STRONG_SALT_G2)
                    : (grade >= 4 ? EarlyItemsConfig.SALT_DAMAGE_G4 : EarlyItemsConfig.SALT_DAMAGE_G3));
            // Applies a 100-tick (5 s) effect whatever the damage call returned.
            e.method_6092(new class_1293(class_1294.field_5911, 100, 0));
            // Horizontal direction from the user to the curse. A curse standing on the user's
            // position gives a near-zero vector, which is replaced by +X so a zero vector is never
            // normalized.
            class_243 away = e.method_19538().method_1020(user.method_19538()).method_18805(1, 0, 1);
            away = away.method_1027() < 1.0E-4 ? new class_243(1, 0, 0) : away.method_1029();
            // Sets the velocity to 0.9 outward and 0.3 up. The flag on the next line marks the
            // velocity as changed so clients receive it.
            e.method_18800(away.field_1352 * 0.9, 0.3, away.field_1350 * 0.9);
            e.field_6037 = true;
            hit++;
        }

        var salt = new class_2388(class_2398.field_11217, class_2246.field_27114.method_9564());
        FxBatch.spawn(sw, salt, user.method_23317(), user.method_23318() + 0.8, user.method_23321(),
                60, EarlyItemsConfig.SALT_RADIUS / 2, 0.4, EarlyItemsConfig.SALT_RADIUS / 2, 0.1);
        sw.method_8396(null, user.method_24515(), class_3417.field_15074, class_3419.field_15248, 1.2f, 1.4f);

        // The message appears only when nothing was hit, but the salt is still consumed below.
        if (hit == 0) user.method_7353(class_2561.method_43470(strong
                ? "§7No hay maldiciones de Grado 2 o menos cerca." : "§7No hay maldiciones débiles cerca."), true);
        user.method_7357().method_7906(this, 20);
        if (!user.method_31549().field_7477) stack.method_7934(1);
        return class_1271.method_22427(stack);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        tooltip.add(class_2561.method_43470(strong
                ? "§7Clic derecho: daña y aparta a las maldiciones de Grado 4, 3 y 2 a "
                        + (int) EarlyItemsConfig.SALT_RADIUS + " bloques."
                : "§7Clic derecho: daña y aparta a las maldiciones de Grado 4 y 3 a "
                        + (int) EarlyItemsConfig.SALT_RADIUS + " bloques."));
    }
}
