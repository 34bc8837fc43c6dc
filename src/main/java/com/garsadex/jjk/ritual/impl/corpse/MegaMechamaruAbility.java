/*
 * Maximum technique that replaces any existing Mega Mechamaru with a freshly spawned one, gives it
 * a lifetime of MEGA_TICKS and plays two low-pitched sounds at the caster. Player casters must
 * hold at least one Mega Mechamaru core, checked in getUseBlockReason, while non-player casters
 * skip that check. The cannon's damage comes from the caster's output and effort, and it is
 * exposed both as a scaling value and as a simulated summon hit.
 */
package com.garsadex.jjk.ritual.impl.corpse;

import com.garsadex.jjk.entity.shikigami.MegaMechamaruEntity;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.summon.SummonTracker;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1308;
import net.minecraft.class_1657;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Mega Mechamaru - técnica máxima de los Cadáveres.
 * Un títere gigante que lucha a tu lado y dispara su cañón definitivo sobre tu enemigo.
 */
public class MegaMechamaruAbility extends MaxTechniqueAbility {

    public MegaMechamaruAbility() {
        super("Mega Mechamaru", CorpseConfig.MEGA_COST, CorpseConfig.MEGA_GRADE,
                CorpseConfig.MEGA_MASTERY, CorpseConfig.MEGA_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    @Override
    public String getIncantation() {
        return "Manipulación de Títeres: Mega Mechamaru";
    }

    public static float cannonDamage(PowerContext c) {
        // Base corpse damage for the context times MEGA_CANNON_MULT: with a base of 10.0 and a
        // multiplier of 3, the cannon reads 30.
        return (float) CorpseTechnique.damage(c.output(), c.effort()) * CorpseConfig.MEGA_CANNON_MULT;
    }

    @Override
    public String getDescription() {
        return "Técnica Máxima. El títere gigante de Mechamaru lucha a tu lado "
                + (CorpseConfig.MEGA_TICKS / 20) + " s y dispara su Cañón Definitivo contra tu enemigo. "
                + "Clic derecho para subirte a la cabina y pilotarlo: lo mueves hacia donde miras, "
                + "la tecla de habilidad golpea y con Mayús dispara el cañón; él recibe el daño por ti. "
                + "Necesitas su núcleo encima (Mesa del Titiritero). Te deja en Burnout.";
    }

    /**
     * The label is the same string as the cannon entry in getScalingValues, and the cooldown given
     * is the cannon's own, not the ability's.
     */
    @Override
    public List<TechniqueAbility.SimSummonHit> simSummonHits(PowerContext ctx) {
        // Mega Mechamaru pega con su cañón.
        return List.of(TechniqueAbility.SimSummonHit.technique("Cañón",
                figure("Daño del cañón", ctx), CorpseConfig.MEGA_CANNON_COOLDOWN));
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño del cañón", "", MegaMechamaruAbility::cannonDamage),
                ScalingValue.of("Duración", " s", c -> CorpseConfig.MEGA_TICKS / 20f)
        );
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // Only players need the core; a map with no MEGA entry counts as zero cores and blocks the
        // cast.
        if (caster.entity() instanceof class_1657
                && CorpseTechnique.cores(caster).getOrDefault(PuppetType.MEGA, 0) <= 0) {
            return "§7Necesitas el §fNúcleo de Mega Mechamaru §7(Mesa del Titiritero).";
        }
        return null;
    }

    @Override
    protected void unleash(JjkCaster caster, PowerContext ctx) {
        // Dismissing any summon under the MEGA key first keeps a single Mega Mechamaru alive,
        // matching its deploy limit of one.
        SummonTracker.dismiss(caster, PuppetType.MEGA.key);
        class_1308 mega =
                CorpseTechnique.spawn(caster, PuppetType.MEGA, PuppetType.MEGA.key, getName());
        // The pattern test also covers a null spawn result, so a failed spawn only skips the
        // lifetime and the sounds still play.
        if (mega instanceof MegaMechamaruEntity m) {
            m.setLifeTicks(CorpseConfig.MEGA_TICKS);
        }
        // Fanfarria propia del título.
        caster.serverWorld().method_8396(null, caster.entity().method_24515(),
                class_3417.field_14833, class_3419.field_15248, 1.2f, 0.5f);
        caster.serverWorld().method_8396(null, caster.entity().method_24515(),
                class_3417.field_14703, class_3419.field_15248, 1.2f, 0.6f);
    }

    /**
     * AI casters use a fixed range of 20 for this ability.
     */
    @Override
    public double getAiRange() {
        return 20.0;
    }
}
