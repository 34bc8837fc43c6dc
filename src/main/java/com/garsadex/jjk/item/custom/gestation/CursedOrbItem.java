package com.garsadex.jjk.item.custom.gestation;

import com.garsadex.jjk.entity.curse.CurseCompanions;
import com.garsadex.jjk.entity.curse.CurseDefinition;
import com.garsadex.jjk.entity.curse.CurseRegistry;
import com.garsadex.jjk.util.CurseFx;

import java.util.List;
import java.util.function.BiPredicate;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1308;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/**
 * La <strong>Esfera Maldita</strong>: guarda una maldición por su id.
 * <p>
 * Clic derecho → se rompe la esfera y la maldición sale como acompañante mediante
 * {@link CurseCompanions#spawn}.
 */
public class CursedOrbItem extends class_1792 {

    /**
     * Gancho opcional: si está definido y devuelve {@code true}, la esfera se consume
     * absorbida en lugar de invocar al acompañante.
     */
    public static BiPredicate<class_3222, String> GETO_SWALLOW = null;

    public CursedOrbItem(class_1792.class_1793 settings) {
        super(settings.method_7889(1)); // una esfera = una maldición; no se apila
    }

    /** Esfera con la maldición {@code curseId}. */
    public static class_1799 of(class_1792 orb, String curseId) {
        class_1799 stack = new class_1799(orb);
        class_2487 nbt = new class_2487();
        // This key must match the one curseOf reads.
        nbt.method_10582("JjkCurse", curseId);
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));

        // Nombre literal con el nombre de la maldición.
        CurseDefinition def = CurseRegistry.get(curseId);
        // An unregistered id still gets stored, but the orb keeps the default item name.
        if (def != null) {
            stack.method_57379(class_9334.field_49631,
                    class_2561.method_43470("§5Orbe de Maldición: §f" + def.name()));
        }
        return stack;
    }

    /** El id de la maldición guardada (null si la esfera no tiene datos). */
    public static String curseOf(class_1799 stack) {
        class_9279 data = stack.method_57824(class_9334.field_49628);
        // A data component without the key gives "" rather than null, so callers check for both.
        return data == null ? null : data.method_57461().method_10558("JjkCurse");
    }

    /** Romper la esfera: la maldición sale como acompañante. */
    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // The client only passes. Spawning and consuming happen on the server.
        if (world.field_9236) return class_1271.method_22427(stack);

        String id = curseOf(stack);
        // An empty, unknown or client-only orb fails and is kept.
        if (id == null || id.isEmpty() || CurseRegistry.get(id) == null
                || !(user instanceof class_3222 sp)) {
            user.method_7353(class_2561.method_43470("§7Esta esfera está vacía."), true);
            return class_1271.method_22431(stack);
        }

        // Si el gancho de absorción la acepta, la esfera se consume sin invocar.
        if (GETO_SWALLOW != null && GETO_SWALLOW.test(sp, id)) {
            if (!user.method_7337()) stack.method_7934(1);
            return class_1271.method_22428(stack);
        }

        // The spawn point is 1.5 blocks along the look direction with its vertical part removed.
        // Looking level gives 1.5 blocks ahead, a 60° pitch gives 0.75, and looking straight down
        // gives the player's own position.
        class_243 at = user.method_19538()
                .method_1019(user.method_5828(1.0F).method_1021(1.5)
                        .method_18805(1.0, 0.0, 1.0));
        class_1308 mob = CurseCompanions.spawn(sp, id, at);
        // When the spawn is refused, the orb is not consumed.
        if (mob == null) {
            user.method_7353(class_2561.method_43470(
                    "§7Esta maldición es demasiado fuerte para tenerla de acompañante."), true);
            return class_1271.method_22431(stack);
        }

        class_3218 sw = (class_3218) world;
        // Particles appear 0.6 above the spawn point, in the curse's aura colour.
        CurseFx.shatter(sw, at.method_1031(0.0, 0.6, 0.0), CurseRegistry.get(id).auraColor());
        sw.method_8396(null, user.method_24515(), class_3417.field_15081,
                class_3419.field_15248, 0.8F, 0.6F);
        // In Creative the orb is not used up.
        if (!user.method_7337()) stack.method_7934(1);
        user.method_7353(class_2561.method_43470("§5" + mob.method_5477().getString()
                + " §7sale de la esfera: ahora te acompaña."), true);
        return class_1271.method_22428(stack);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        String id = curseOf(stack);
        CurseDefinition def = id == null ? null : CurseRegistry.get(id);
        if (def != null) {
            tooltip.add(class_2561.method_43470("§7" + def.name() + " · "
                    + (def.grade() == 0 ? "Grado Especial" : "Grado " + def.grade())));
        }
        tooltip.add(class_2561.method_43470("§7Clic derecho: la rompes y sale como tu acompañante (una a la vez)."));
        tooltip.add(class_2561.method_43470("§8Agachado + clic derecho sobre tu acompañante: vuelve a la esfera."));
    }

    /** Brilla si guarda una maldición. */
    @Override
    public boolean method_7886(class_1799 stack) {
        // An empty id counts as holding no curse.
        return curseOf(stack) != null && !curseOf(stack).isEmpty();
    }
}
