/*
 * Defines cursed foods whose effect depends on the Kind fixed at construction. The Kind also
 * decides the use action and the drinking sound. When the food is finished, apply runs on the
 * server for players only. It adds CE to the player's cursed data or grants status effects, and
 * then the superclass finishing step runs. The tooltip builds its lines from the same
 * EarlyItemsConfig values that apply uses.
 */
package com.garsadex.jjk.item.custom.early;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.cursedspeech.CursedSpeech;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3414;
import net.minecraft.class_3417;

/**
 * Comida maldita genérica, agrupada por efecto ({@link Kind}). Al acabar de
 * consumirla (en el servidor) aplica su beneficio maldito: CE en
 * {@link PlayerCursedData} o el efecto de estado correspondiente.
 *
 * <p>{@code THROAT_SYRUP} se bebe en lugar de comerse y usa el sonido de
 * beber de la botella de miel.
 */
public class CursedFoodItem extends class_1792 {
    /**
     * Each constant selects one branch in both apply and the tooltip, so a new kind needs a case
     * in both switches.
     */
    public enum Kind {
        /** Dango maldito: +CE y un rato de Concentración. */
        DANGO,
        /** Jarabe de garganta: calma el Discurso Maldito. */
        THROAT_SYRUP,
        /** Estofado de setas: Potenciada un rato + náusea. */
        MUSHROOM_STEW,
        /** Bayas luminosas: visión nocturna + Ojos de cazador. */
        GLOW_BERRIES,
        /** Ración de viaje: algo de CE. */
        RATION
    }

    /**
     * Set once in the constructor. Every behaviour switch reads it, so one item class serves all
     * five foods.
     */
    private final Kind kind;

    public CursedFoodItem(Kind kind, class_1792.class_1793 settings) {
        super(settings);
        this.kind = kind;
    }

    // --- uso ---------------------------------------------------------------

    @Override
    public class_1839 method_7853(class_1799 stack) {
        // The syrup gets a different use action from the other kinds, which all share the second
        // one.
        return kind == Kind.THROAT_SYRUP ? class_1839.field_8946 : class_1839.field_8950;
    }

    @Override
    public class_3414 method_21830() {
        // Only the syrup replaces the sound; every other kind keeps the default from the
        // superclass.
        return kind == Kind.THROAT_SYRUP ? class_3417.field_20615 : super.method_21830();
    }

    @Override
    public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) {
        // The benefit is applied on the server and only to players, because it needs their cursed
        // data. Any other user still consumes the item and gets nothing from it.
        if (!world.field_9236 && user instanceof class_1657 player) {
            apply(player);
        }
        // apply runs before the superclass call, so the benefit is granted before the stack is
        // reduced.
        return super.method_7861(stack, world, user); // resta el consumible
    }

    private void apply(class_1657 p) {
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(p);
        switch (kind) {
            case DANGO -> {
                data.addCE(EarlyItemsConfig.DANGO_CE);
                p.method_6092(new class_1293(JjkStatusEffects.FOCUSED,
                        EarlyItemsConfig.DANGO_FOCUS_TICKS, 0, false, true, true));
            }
            case THROAT_SYRUP -> {
                // If the player cannot be resolved as a caster, the syrup has no effect but is
                // still consumed.
                JjkCaster c = JjkCaster.of(p);
                if (c != null) {
                    CursedSpeech.soothe(c, EarlyItemsConfig.SYRUP_STRAIN, EarlyItemsConfig.SYRUP_SILENCE_CUT);
                }
            }
            case MUSHROOM_STEW -> {
                p.method_6092(new class_1293(JjkStatusEffects.EMPOWERED,
                        EarlyItemsConfig.STEW_POWER_TICKS, 0, false, true, true));
                p.method_6092(new class_1293(class_1294.field_5916,
                        EarlyItemsConfig.STEW_NAUSEA_TICKS, 0, false, true, true));
            }
            case GLOW_BERRIES -> {
                // Both berry effects share BERRIES_TICKS, so they start and end together.
                p.method_6092(new class_1293(class_1294.field_5925,
                        EarlyItemsConfig.BERRIES_TICKS, 0, false, true, true));
                p.method_6092(new class_1293(JjkStatusEffects.HUNTER_EYES,
                        EarlyItemsConfig.BERRIES_TICKS, 0, false, true, true));
            }
            // The ration's only benefit is CE. Its saciety line in the tooltip comes from the item
            // settings, not from this method.
            case RATION -> data.addCE(EarlyItemsConfig.RATION_CE);
        }
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip,
                            class_1836 type) {
        // One percentage is shared by the dango Control line and the stew Output line. For
        // example, a value of 0.15 shows as 15.
        int pct = Math.round(EarlyItemsConfig.FOOD_STAT_BONUS_PCT * 100);
        switch (kind) {
            case DANGO -> {
                tooltip.add(class_2561.method_43470("§9+" + Math.round(EarlyItemsConfig.DANGO_CE) + " CE"));
                // Ticks are divided by 20 in integer math, so 310 ticks shows as 15 s.
                tooltip.add(class_2561.method_43470("§9Concentración " + (EarlyItemsConfig.DANGO_FOCUS_TICKS / 20) + " s: Control +" + pct + " %"));
            }
            case THROAT_SYRUP -> {
                tooltip.add(class_2561.method_43470("§9Calma la garganta del Discurso Maldito: −"
                        + Math.round(EarlyItemsConfig.SYRUP_STRAIN) + " de desgaste"));
                tooltip.add(class_2561.method_43470("§9Si estás mudo, acorta el silencio a la mitad"));
            }
            case MUSHROOM_STEW -> {
                tooltip.add(class_2561.method_43470("§9Potencia " + (EarlyItemsConfig.STEW_POWER_TICKS / 20) + " s: Output +" + pct + " %"));
                tooltip.add(class_2561.method_43470("§cNáusea " + (EarlyItemsConfig.STEW_NAUSEA_TICKS / 20) + " s"));
            }
            case GLOW_BERRIES -> {
                tooltip.add(class_2561.method_43470("§9Visión nocturna " + (EarlyItemsConfig.BERRIES_TICKS / 20) + " s"));
                tooltip.add(class_2561.method_43470("§9Ojos de cazador: Sensing ×" + EarlyItemsConfig.HUNTER_SENSING_MULT + " de alcance"));
            }
            case RATION -> tooltip.add(class_2561.method_43470("§9+" + Math.round(EarlyItemsConfig.RATION_CE) + " CE · mucha saciedad"));
        }
    }
}
