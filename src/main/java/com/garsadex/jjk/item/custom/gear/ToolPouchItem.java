package com.garsadex.jjk.item.custom.gear;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.innate.JjkHeavenly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

/**
 * Talega de herramientas: guarda herramientas y las cambia con la de la otra mano.
 * Clic derecho: la de la otra mano entra y sale la siguiente guardada. Agachado:
 * solo guarda. Huecos: {@link GearConfig#POUCH_SLOTS} + por grado de hechicero; con
 * Restricción Celestial, más huecos y cambios más rápidos.
 */
public class ToolPouchItem extends class_1792 {

    public ToolPouchItem(class_1792.class_1793 settings) {
        super(settings.method_7889(1).method_57349(class_9334.field_49622, class_9288.field_49334));
    }

    /** Huecos para este jugador: base + uno por cada grado de hechicero (0 sin grado … 5 especial). */
    public static int slots(class_1657 player) {
        boolean restricted = JjkHeavenly.is(player);
        int grades = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player).getSorcererGrade();
        return restricted
                ? GearConfig.POUCH_SLOTS_RESTRICTED + grades * GearConfig.POUCH_SLOTS_PER_GRADE_RESTRICTED
                : GearConfig.POUCH_SLOTS + grades * GearConfig.POUCH_SLOTS_PER_GRADE;
    }

    private static List<class_1799> contents(class_1799 pouch) {
        List<class_1799> out = new ArrayList<>();
        class_9288 c = pouch.method_57824(class_9334.field_49622);
        if (c != null) c.method_57489().filter(s -> !s.method_7960()).forEach(s -> out.add(s.method_7972()));
        return out;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 pouch = user.method_5998(hand);
        if (world.field_9236) return class_1271.method_22427(pouch);
        class_1268 other = hand == class_1268.field_5808 ? class_1268.field_5810 : class_1268.field_5808;
        class_1799 held = user.method_5998(other);
        List<class_1799> tools = contents(pouch);
        if (held.method_7909() instanceof ToolPouchItem) {
            user.method_7353(class_2561.method_43470("§7Una talega no cabe en otra."), true);
            return class_1271.method_22431(pouch);
        }
        class_1799 out = class_1799.field_8037;
        if (user.method_5715() || tools.isEmpty()) {
            // Store only: the other hand ends up empty.
            if (held.method_7960()) {
                user.method_7353(class_2561.method_43470(tools.isEmpty() ? "§7La talega está vacía."
                        : "§7No tienes nada en la otra mano."), true);
                return class_1271.method_22431(pouch);
            }
            if (tools.size() >= slots(user)) {
                user.method_7353(class_2561.method_43470("§7La talega está llena."), true);
                return class_1271.method_22431(pouch);
            }
            tools.add(held.method_7972());
        } else {
            // Swap: the oldest tool comes out and the held one takes its place at the back.
            out = tools.remove(0);
            if (!held.method_7960()) tools.add(held.method_7972());
        }
        pouch.method_57379(class_9334.field_49622, class_9288.method_57493(tools));
        user.method_6122(other, out);
        world.method_8396(null, user.method_24515(), class_3417.field_15095, class_3419.field_15248, 0.6f, 1.4f);
        int cd = JjkHeavenly.is(user) ? GearConfig.POUCH_SWAP_COOLDOWN_RESTRICTED : GearConfig.POUCH_SWAP_COOLDOWN;
        if (cd > 0) user.method_7357().method_7906(this, cd);
        return class_1271.method_22427(pouch);
    }

    @Override
    public boolean method_31568() {
        return false;
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
        tooltip.add(class_2561.method_43470("§7Clic derecho: cambia la herramienta de la otra mano por la"
                + " siguiente guardada · agachado: solo la guarda."));
        List<class_1799> tools = contents(stack);
        for (class_1799 s : tools) tooltip.add(class_2561.method_43470("§8· ").method_10852(s.method_7964()));
    }
}
