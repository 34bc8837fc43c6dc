/*
 * Takes curses out of the caster's store and spawns them as allies, either one at a time or, with
 * the alternate action, in a batch capped by batchSize. Each id comes from
 * CurseManipTechnique.takeForRelease. When GetoAllies.release returns null the curse could not
 * come out, so it is stored back and is not lost. The AI hooks reuse the same counters to decide
 * when to release and when to batch.
 */
package com.garsadex.jjk.ritual.impl.cursemanip;

import com.garsadex.jjk.entity.curse.CurseRegistry;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_2561;

/**
 * Liberar: saca la maldición elegida (o la más fuerte) de tu almacén; agachado, una tanda.
 * Si no puede salir, vuelve al almacén.
 */
public class ReleaseAbility extends TechniqueAbility {
    public ReleaseAbility() {
        super("Liberar", CurseManipConfig.RELEASE_COST, CurseManipConfig.RELEASE_GRADE, CurseManipConfig.RELEASE_MASTERY, CurseManipConfig.RELEASE_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    @Override
    public String getDescription() {
        return "Sacas la maldición elegida en tu menú (Absorber sin mirar a ninguna maldición; por defecto, la más fuerte): lucha a tu lado, te sigue y crece con tu poder. Si la exorcizan, vuelve al almacén pero descansa "
                + (CurseManipConfig.REST_ALLY_DEATH / 1200) + " min. Sin límite de maldiciones fuera."
                + " Agachado: tanda, sacas de golpe 1 + tu grado (máx. " + CurseManipConfig.OUT_MAX
                + "; cuesta por maldición, enfriamiento " + (CurseManipConfig.RELEASE_BATCH_COOLDOWN / 20) + " s)."
                + " Para retirar una: Absorber mirándola; todas: agachado + Absorber.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Tanda (máx.)", "", c -> CurseManipConfig.OUT_MAX));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // Use is blocked only when no curse is available; execute still handles a null id on its
        // own.
        if (CurseManipTechnique.available(caster).isEmpty()) {
            return "§7No tienes maldiciones disponibles (descansan o no tienes).";
        }
        return null;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        if (caster.altAction()) {
            // agachado: tanda de hasta batchSize maldiciones; se corta en la primera que no pueda salir.
            int n = 0;
            // Example: with batchSize 3 and a failed second release, one curse is out, the second
            // goes back to the store, and the loop stops with n = 1.
            int max = CurseManipTechnique.batchSize(caster);
            for (int i = 0; i < max; i++) {
                String id = CurseManipTechnique.takeForRelease(caster);
                // A null id means the store has nothing more to give, which ends the batch early.
                if (id == null) break;
                if (GetoAllies.release(caster, id, 0) == null) {
                    CurseManipTechnique.store(caster, id, true); // no pudo salir: vuelve al almacén
                    break;
                }
                n++;
            }
            // No message is sent when the very first take or release failed.
            if (n > 0) caster.feedback(class_2561.method_43470("§5Liberas una tanda: §f" + n + " maldiciones"));
            return;
        }
        // por defecto (individual): la maldición elegida en el menú (Absorber sin mirar), o la más fuerte.
        String id = CurseManipTechnique.takeForRelease(caster);
        if (id == null) return;
        // Same restore-on-failure rule as the batch path; no feedback is sent in that case.
        if (GetoAllies.release(caster, id, 0) == null) {
            CurseManipTechnique.store(caster, id, true); // no pudo salir: vuelve al almacén
            return;
        }
        caster.feedback(class_2561.method_43470("§5Liberas: §f" + CurseRegistry.get(id).name()));
    }

    @Override public double getAiRange() { return 16; }

    @Override
    public boolean aiAltAction(JjkCaster caster, class_1309 target) {
        // AI uses the batch only when at least three curses are available.
        return CurseManipTechnique.available(caster).size() >= 3;
    }

    @Override
    public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        // AI keeps releasing while fewer than twice a batch are out; for example, batchSize 2
        // stops it at 4 curses out.
        return CurseManipTechnique.outCount(caster) < CurseManipTechnique.batchSize(caster) * 2;
    }
}
