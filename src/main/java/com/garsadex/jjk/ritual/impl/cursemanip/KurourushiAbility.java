/*
 * Ability that spawns a group of roach allies around the caster's aim point through
 * GetoAllies.releaseAt. It then puts the Kurourushi curse to rest through CurseManipTechnique. It
 * can only be used while that curse is listed as available, and it has no effect unless at least
 * one roach actually spawns.
 */
package com.garsadex.jjk.ritual.impl.cursemanip;

import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.CurseFx;

import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

// =====================================================================================
//  PLAGA DE KUROURUSHI  (PRIMARY, instant) — drop a swarm where you look
// =====================================================================================

/**
 * <b>Plaga de Kurourushi.</b> Requires Kurourushi available in the warehouse. Drops a
 * swarm of cursed cockroaches at random spots near the point you look, which attack your
 * enemies for {@code PLAGUE_TICKS} ticks via the shared {@link GetoAllies} summon system.
 * Kurourushi then rests.
 */
public class KurourushiAbility extends TechniqueAbility {

    public static final String CURSE = "kurourushi";
    public static final String ROACH = "cucaracha_maldita";

    public KurourushiAbility() {
        super("Plaga de Kurourushi", CurseManipConfig.PLAGUE_COST, CurseManipConfig.PLAGUE_GRADE,
                CurseManipConfig.PLAGUE_MASTERY, CurseManipConfig.PLAGUE_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    /**
     * Converts ticks to seconds by dividing by 20 and the rest time to minutes by dividing by
     * 1200. Both use integer division, so partial units are dropped; for example, 1500 rest ticks
     * read as 1 min.
     */
    @Override public String getDescription() {
        return "Necesitas a Kurourushi en tu almacén. " + CurseManipConfig.PLAGUE_COUNT
                + " cucarachas malditas brotan donde miras (≤ "
                + (int) CurseManipConfig.PLAGUE_RANGE + " bloques) y atacan a tus enemigos durante "
                + (CurseManipConfig.PLAGUE_TICKS / 20) + " s. Kurourushi descansa "
                + (CurseManipConfig.REST_PLAGUE / 1200) + " min.";
    }

    @Override public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Cucarachas", "", c -> CurseManipConfig.PLAGUE_COUNT),
                ScalingValue.of("Duración", " s", c -> CurseManipConfig.PLAGUE_TICKS / 20));
    }

    // =========================================================================
    //  Activation
    // =========================================================================

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // Returning null lets the ability run; any non-null string blocks it and is the message
        // shown. The check uses available rather than stored, so a Kurourushi that is currently
        // resting blocks use.
        return CurseManipTechnique.available(caster).contains(CURSE) ? null
                : "§7Necesitas a §fKurourushi §7disponible en tu almacén.";
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        // All spawn points derive from one aim point capped at PLAGUE_RANGE.
        class_243 at = caster.aimPoint(CurseManipConfig.PLAGUE_RANGE);
        int spawned = 0;
        for (int i = 0; i < CurseManipConfig.PLAGUE_COUNT; i++) {
            // Random spread around the look point.
            class_243 p = at.method_1031((world.field_9229.method_43058() - 0.5) * 3.0, 0,
                    (world.field_9229.method_43058() - 0.5) * 3.0);
            // Only spawns where releaseAt returns non-null are counted, so spawned can be lower
            // than PLAGUE_COUNT.
            if (GetoAllies.releaseAt(caster, ROACH, CurseManipConfig.PLAGUE_TICKS, p, true) != null) spawned++;
        }
        // Returning here skips the effects, the sound and the rest call, so a failed cast does not
        // put Kurourushi to rest.
        if (spawned == 0) return; // nothing spawned
        CurseFx.slam(world, at.method_1031(0, 0.05, 0), 2.6, 0x3A2A1A);
        world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_14786,
                class_3419.field_15248, 1.5f, 0.6f);
        CurseManipTechnique.rest(caster, CURSE, CurseManipConfig.REST_PLAGUE); // individual rest
        // This message shows the rest as REST_PLAGUE / 20 seconds, while getDescription shows it
        // in minutes.
        caster.feedback(class_2561.method_43470("§5Kurourushi §7suelta §f" + spawned
                + " §7cucarachas §8(descansa " + (CurseManipConfig.REST_PLAGUE / 20) + " s)"));
    }

    // =========================================================================
    //  NPC hooks
    // =========================================================================

    @Override public double getAiRange() { return CurseManipConfig.PLAGUE_RANGE - 4.0; }
}
