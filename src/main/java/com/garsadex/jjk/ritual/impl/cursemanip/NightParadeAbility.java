package com.garsadex.jjk.ritual.impl.cursemanip;

import com.garsadex.jjk.entity.curse.CurseRegistry;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

// =====================================================================================
//  DESFILE NOCTURNO DE LOS CIEN DEMONIOS  (PRIMARY, instant)
// =====================================================================================

/**
 * <b>Desfile Nocturno de los Cien Demonios.</b> Releases at once every weak curse
 * (grades 4 and 3) available in the warehouse, up to {@code PARADE_MAX}, for
 * {@code PARADE_TICKS} ticks. Curses that could not be released go back to storage.
 */
public class NightParadeAbility extends TechniqueAbility {

    public NightParadeAbility() {
        super("Desfile Nocturno de los Cien Demonios", CurseManipConfig.PARADE_COST, CurseManipConfig.PARADE_GRADE,
                CurseManipConfig.PARADE_MASTERY, CurseManipConfig.PARADE_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    @Override public String getDescription() {
        return "Sueltas a la vez todas tus maldiciones débiles (G4 y G3, hasta "
                + CurseManipConfig.PARADE_MAX + ") durante " + (CurseManipConfig.PARADE_TICKS / 20)
                + " s; luego vuelven solas al almacén (las que sigan vivas). "
                + "No cuentan para tu límite de maldiciones fuera.";
    }

    @Override public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Máximo", " maldiciones", c -> CurseManipConfig.PARADE_MAX),
                ScalingValue.of("Duración", " s", c -> CurseManipConfig.PARADE_TICKS / 20));
    }

    // =========================================================================
    //  Activation
    // =========================================================================

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // Needs at least one weak curse available.
        boolean any = CurseManipTechnique.available(caster).stream()
                .anyMatch(id -> CurseRegistry.get(id).grade() >= 3);
        // The grade test (>= 3, meaning G3 and G4) must stay in step with the threshold passed to
        // takeWeakest in execute.
        return any ? null : "§7No tienes maldiciones débiles (G4-G3) guardadas.";
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        // Up to PARADE_MAX curses of grade 3 or weaker.
        List<String> ids = CurseManipTechnique.takeWeakest(caster, CurseManipConfig.PARADE_MAX, 3);
        // ok counts only curses actually released. Failed ones are not counted.
        int ok = 0;
        for (String id : ids) {
            if (GetoAllies.release(caster, id, CurseManipConfig.PARADE_TICKS) != null) {
                ok++;
            } else {
                // Every id that fails to release is stored again, so none taken above is lost.
                CurseManipTechnique.store(caster, id, true); // not released — back to storage
            }
        }
        // The sound and the feedback play even when ok is 0.
        caster.serverWorld().method_8396(null, caster.entity().method_24515(),
                class_3417.field_17266.comp_349(), class_3419.field_15248, 1.5f, 0.6f);
        caster.feedback(class_2561.method_43470("§5Desfile Nocturno: §f" + ok + " maldiciones"));
    }

    // =========================================================================
    //  NPC hooks
    // =========================================================================

    @Override public double getAiRange() { return 16.0; }
}
