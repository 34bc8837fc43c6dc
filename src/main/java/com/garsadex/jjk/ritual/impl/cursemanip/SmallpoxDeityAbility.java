/*
 * Seals a looked-at enemy in a coffin through SmallpoxCoffin, using the stored smallpox curse, and
 * rests that curse only when the sealing succeeds. getUseBlockReason and execute share the private
 * target lookup, so both apply the same range, validity and not-already-trapped checks. execute
 * runs the lookup again because the looked-at entity can change between the check and the cast.
 * The strength passed to trap is the same grade-power times scale product that coffinHealth
 * applies to COFFIN_HEALTH.
 */
package com.garsadex.jjk.ritual.impl.cursemanip;

import com.garsadex.jjk.entity.curse.CurseRegistry;
import com.garsadex.jjk.entity.curse.behavior.CurseTechniqueConfig;
import com.garsadex.jjk.entity.curse.behavior.SmallpoxCoffin;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_2561;

/** Dios de la Viruela: sella a un enemigo en un ataúd unipersonal. */
public class SmallpoxDeityAbility extends TechniqueAbility {
    public static final String CURSE = "dios_viruela";

    public SmallpoxDeityAbility() {
        super("Dios de la Viruela", CurseManipConfig.SMALLPOX_COST, CurseManipConfig.SMALLPOX_GRADE,
                CurseManipConfig.SMALLPOX_MASTERY, CurseManipConfig.SMALLPOX_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    @Override
    public String getDescription() {
        return "Necesitas al Dios de la Viruela en tu almacén. Encierras a quien miras (≤ "
                + (int) CurseManipConfig.SMALLPOX_RANGE + " bloques) en su ataúd y cuenta hasta tres: si no "
                + "lo rompe a golpes ni usa una defensa de dominio, contrae la viruela (pierde vida cada "
                + "segundo durante " + (CurseTechniqueConfig.SMALLPOX_TICKS / 20) + " s, débil y lento). El "
                + "Dios de la Viruela descansa " + (CurseManipConfig.REST_SMALLPOX / 1200) + " min.";
    }

    /** Vida del ataúd ya escalada. */
    public static float coffinHealth(PowerContext c) {
        // Multiplies base coffin health by GRADE_POWER[0] and the caster scale; execute passes the
        // same multiplier, without COFFIN_HEALTH, to trap.
        return CurseTechniqueConfig.COFFIN_HEALTH * CurseManipConfig.GRADE_POWER[0] * CurseShotAbility.scale(c);
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        // The smallpox percentage is SMALLPOX_FRACTION times (1 + SMALLPOX_PER_LEVEL) times 100,
        // and it does not depend on the context c.
        return List.of(
                ScalingValue.of("Vida del ataúd", "", SmallpoxDeityAbility::coffinHealth),
                ScalingValue.of("Viruela por segundo", " % de la vida máx.",
                        c -> CurseTechniqueConfig.SMALLPOX_FRACTION
                                * (1.0f + CurseTechniqueConfig.SMALLPOX_PER_LEVEL) * 100f));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // Availability is checked before targeting, so a missing curse is the message the player
        // sees first.
        if (!CurseManipTechnique.available(caster).contains(CURSE)) {
            return "§7Necesitas al §fDios de la Viruela §7disponible en tu almacén.";
        }
        return target(caster) == null
                ? "§7Dios de la Viruela: mira a un enemigo (≤ " + (int) CurseManipConfig.SMALLPOX_RANGE + " bloques)."
                : null;
    }

    /** No puedes encerrar a un enemigo ya sellado: mientras permanezca en el ataúd, no vuelves a sellarlo. */
    private static class_1309 target(JjkCaster caster) {
        // Yields null when nothing is looked at within SMALLPOX_RANGE, when the entity is not a
        // valid target for the caster, or when it is already in a coffin.
        class_1309 t = TechniqueCombat.lookTarget(caster, CurseManipConfig.SMALLPOX_RANGE, 20);
        return (t != null && TechniqueCombat.isValidTarget(caster.entity(), t) && !SmallpoxCoffin.isTrapped(t)) ? t : null;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_1309 target = target(caster);
        if (target == null) return;
        // If trap reports false, the method returns before rest, so the curse stays available and
        // no message is sent.
        if (!SmallpoxCoffin.trap(caster.entity(), target, CurseManipConfig.GRADE_POWER[0] * CurseShotAbility.scale(ctx))) {
            return; // no se pudo encerrar: la maldición no descansa
        }
        // Rest length is in ticks; the message divides it by 20 to show seconds.
        CurseManipTechnique.rest(caster, CURSE, CurseManipConfig.REST_SMALLPOX);
        caster.feedback(class_2561.method_43470("§5" + CurseRegistry.get(CURSE).name()
                + " §7encierra a §f" + target.method_5477().getString() + " §8(descansa "
                + (CurseManipConfig.REST_SMALLPOX / 20) + " s)"));
    }

    /**
     * AI engages from 2 blocks inside the sealing range.
     */
    @Override public double getAiRange() { return CurseManipConfig.SMALLPOX_RANGE - 2; }
}
