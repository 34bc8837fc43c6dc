/*
 * Right-clicking the item seals the entity the user is looking at. On the server it resolves a
 * caster from the user and finds a look target within BossConfig.PRISON_RANGE. It then applies a
 * damage-free STUNNED effect, longer or shorter depending on whether the target is a JjkBoss,
 * stops the target's motion, plays particles and a sound, reports the duration and starts the
 * cooldown. The tooltip builds its text from the same BossConfig values, so changing them updates
 * both.
 */
package com.garsadex.jjk.item.custom;

import com.garsadex.jjk.balance.JjkBoss;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.boss.BossConfig;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * <b>Reino Prisión.</b> Anula el movimiento del enemigo mirado sin daño:
 * aturdimiento prolongado (más corto contra jefes).
 */
public class PrisonRealmItem extends class_1792 {

    public PrisonRealmItem(class_1792.class_1793 settings) { super(settings); }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // The client side returns at once, so every effect, message and cooldown below is applied
        // only by the server.
        if (world.field_9236) return class_1271.method_22427(stack);

        JjkCaster caster = JjkCaster.of(user);
        // A user with no JjkCaster gets a null target and falls into the same refusal as looking
        // at nothing.
        class_1309 target = caster == null ? null
                : TechniqueCombat.lookTarget(caster, BossConfig.PRISON_RANGE, 12.0);
        if (target == null) {
            user.method_7353(class_2561.method_43470("§7Reino Prisión: mira a alguien cerca."), true);
            // Failing here returns before the cooldown line, so a miss costs no cooldown.
            return class_1271.method_22431(stack);
        }

        int ticks = target instanceof JjkBoss ? BossConfig.PRISON_BOSS_TICKS : BossConfig.PRISON_TICKS;
        // Aturdimiento sin daño: se detiene en seco.
        target.method_6092(new class_1293(JjkStatusEffects.STUNNED, ticks, 0, false, false, true));
        target.method_18800(0, 0, 0);
        target.field_6037 = true;

        if (world instanceof class_3218 sw) {
            FxBatch.spawn(sw, JjkColors.dust(0x6A3A2A, 1.6f),
                    target.method_23317(), target.method_23323(0.5), target.method_23321(), 40,
                    target.method_17681() * 0.6, target.method_17682() * 0.5, target.method_17681() * 0.6, 0.0);
            sw.method_8396(null, target.method_24515(), class_3417.field_19197, class_3419.field_15248, 1.2f, 0.6f);
        }
        // Integer division truncates the duration, so 70 ticks shows as 3 s.
        user.method_7353(class_2561.method_43470("§6Reino Prisión: §f" + target.method_5477().getString()
                + " §7queda sellado " + (ticks / 20) + " s."), true);
        user.method_7357().method_7906(this, BossConfig.PRISON_COOLDOWN);
        return class_1271.method_22427(stack);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context,
            List<class_2561> tooltip, class_1836 type) {
        // Here the boss time divides by 20.0, so 30 ticks shows as 1.5 s, while the int cast on
        // the range drops fractions, so 8.5 shows as 8.
        tooltip.add(class_2561.method_43470("§7Clic derecho mirando a alguien (≤ " + (int) BossConfig.PRISON_RANGE
                + " bloques): queda sellado " + (BossConfig.PRISON_TICKS / 20) + " s (jefes: "
                + (BossConfig.PRISON_BOSS_TICKS / 20.0) + " s). Recarga "
                + (BossConfig.PRISON_COOLDOWN / 20) + " s."));
    }
}
