/*
 * Lets a player turn a relic into gestation ingredients at an altar. isRelic decides which items
 * qualify and refusal applies the conditions for each kind. offer then removes one copy and gives
 * cursed residues, soul cores and EXP, with a sound and particles. tryOffer reads the main-hand
 * stack and reports whether it held a relic at all, even when the offer is refused.
 */
package com.garsadex.jjk.item.custom.gestation;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.handler.JjkProgressionSystem;
import com.garsadex.jjk.cursed.innate.JjkTrait;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.item.custom.BossRelicItem;
import com.garsadex.jjk.item.custom.GojoBlindfoldItem;
import com.garsadex.jjk.item.custom.SixEyesItem;
import com.garsadex.jjk.util.CurseFx;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_7923;

/**
 * Ofrecer reliquias al altar: consume una copia y devuelve residuos malditos, núcleos de
 * alma y EXP.
 */
public final class RelicOffering {

    private RelicOffering() {}

    /** Reliquias que acepta el altar: de jefe, Seis Ojos, Prison Realm y las gafas de Maki. */
    public static boolean isRelic(class_1799 s) {
        // Boss relics and Six Eyes are matched by item class, Prison Realm and the glasses by
        // exact item.
        return s.method_7909() instanceof BossRelicItem
                || s.method_7909() instanceof SixEyesItem
                || s.method_31574(JjkItems.PRISON_REALM)
                || s.method_31574(JjkItems.MAKI_GLASSES);
    }

    /** Razón de rechazo (null = se acepta). */
    public static String refusal(class_3222 p, class_1799 s) {
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(p);
        // Counts every matching stack in the inventory, the offered one included, so a single
        // relic in hand gives 1.
        int copies = p.method_31548().method_18861(s.method_7909());
        // Six Eyes only need the trait, with no copy requirement. Boss relics need a used-relic
        // record under the item's registry id, and the blindfold additionally needs a second copy.
        if (s.method_7909() instanceof SixEyesItem) {
            return data.hasTrait(JjkTrait.SIX_EYES) ? null
                    : "Aún no tienes los Seis Ojos: úsalos antes de ofrecerlos.";
        } else if (s.method_7909() instanceof BossRelicItem) {
            if (!data.hasUsedRelic(class_7923.field_41178.method_10221(s.method_7909()).toString())) {
                return "Aún no absorbiste su poder: úsala antes de ofrecerla.";
            } else if (s.method_7909() instanceof GojoBlindfoldItem && copies < 2) {
                return "Es tu única venda: hace falta otra para ofrecerla.";
            }
            return null;
        }
        // The remaining relics need a spare: with one Prison Realm in the inventory the offer is
        // refused, with two it goes through.
        return copies >= 2 ? null : "Es la única que tienes: hace falta otra copia para ofrecerla.";
    }

    /** Ofrece la reliquia de la mano principal; true si había una reliquia. */
    public static boolean tryOffer(class_3222 p, class_2338 altar) {
        class_1799 s = p.method_6047();
        // A true result only means a relic was held; offer may still have refused it.
        if (!isRelic(s)) return false;
        offer(p, s, altar);
        return true;
    }

    /** Acepta la ofrenda: consume UNA copia, da ingredientes+EXP y hace las centellas. */
    public static boolean offer(class_3222 p, class_1799 s, class_2338 altar) {
        if (!isRelic(s)) return false;

        String no = refusal(p, s);
        if (no != null) {
            p.method_7353(class_2561.method_43470("§7" + no), true);
            p.method_17356(class_3417.field_15008, class_3419.field_15248, 0.6f, 1.0f);
            return false;
        }

        // The name is read before the decrement, because shrinking the last copy leaves an empty
        // stack.
        String name = s.method_7964().getString();
        // Creative players keep the relic but still receive the rewards.
        if (!p.method_7337()) s.method_7934(1);
        // Residues are always given, while soul cores and EXP are given only when their configured
        // amounts are positive.
        give(p, new class_1799(JjkItems.CURSED_RESIDUE, GestationConfig.RELIC_OFFER_RESIDUES));
        if (GestationConfig.RELIC_OFFER_SOUL_CORES > 0) {
            give(p, new class_1799(JjkItems.SOUL_CORE, GestationConfig.RELIC_OFFER_SOUL_CORES));
        }
        if (GestationConfig.RELIC_OFFER_EXP > 0) {
            JjkProgressionSystem.addExp(JjkComponents.CURSED_DATA_COMPONENT_KEY.get(p),
                    GestationConfig.RELIC_OFFER_EXP, "Ofrenda de reliquia");
        }

        // Feedback visual y sonoro: centellas del jugador al altar.
        class_3218 w = p.method_51469();
        w.method_8396(null, altar, class_3417.field_23117.comp_349(), class_3419.field_15245, 0.8f, 0.8f);
        CurseFx.absorb(w, p.method_33571().method_1023(0, 0.4, 0), altar.method_46558().method_1031(0, 0.6, 0), 0xC9A227, 0.8);
        p.method_7353(class_2561.method_43470(
                "§6El altar deshace §f" + name + "§6: §f+" + GestationConfig.RELIC_OFFER_RESIDUES
                        + " residuos, +" + GestationConfig.RELIC_OFFER_SOUL_CORES
                        + " núcleos de alma, +" + GestationConfig.RELIC_OFFER_EXP + " EXP"), false);
        return true;
    }

    private static void give(class_3222 p, class_1799 s) {
        // Items that do not fit in the inventory are dropped at the player.
        if (!p.method_7270(s)) p.method_7328(s, false);
    }
}
