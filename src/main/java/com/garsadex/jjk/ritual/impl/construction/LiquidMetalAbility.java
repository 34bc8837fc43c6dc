/*
 * Casts one of two liquid-metal attacks, chosen at cast time. execute fires a short-lived beam
 * that damages and stuns each entity along it, or, when the caster's entity reports method_5715
 * (the "Con Mayús" case in the description), hands off to jet, which fires a projectile that
 * damages and pushes. Both damage values come from the static damage and jetDamage helpers, which
 * the scaling rows reuse. Both ranges grow with JjkScalingEngine.area. The beam path borrows the
 * shared static TechniqueFx beam settings and puts them back afterwards.
 */
package com.garsadex.jjk.ritual.impl.construction;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.projectile.TechniqueOrbEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Liquid Metal. A whip that roots what it hits, or, crouched, a metal jet that pushes. */
public class LiquidMetalAbility extends TechniqueAbility {

    public LiquidMetalAbility() {
        super("Metal Líquido", ConstructionConfig.METAL_COST, ConstructionConfig.METAL_GRADE,
                ConstructionConfig.METAL_MASTERY, ConstructionConfig.METAL_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }
    /**
     * Both helpers pass the configured base through ConstructionConfig.scaled with the context's
     * output and effort, so the displayed scaling rows and the damage dealt use the same formula.
     */
    public static float damage(PowerContext c) { return ConstructionConfig.scaled(ConstructionConfig.METAL_DAMAGE, c.output(), c.effort()); }
    public static float jetDamage(PowerContext c) { return ConstructionConfig.scaled(ConstructionConfig.JET_DAMAGE, c.output(), c.effort()); }

    /** the model used by the crouched jet of liquid metal. */
    private static final TechniqueOrbEntity.OrbModel JET_MODEL = new TechniqueOrbEntity.OrbModel(
            JjkItems.FX_LIQUID_METAL_JET, 1.1F, 0, false);

    @Override
    public String getDescription() {
        // METAL_ROOT_TICKS is divided by 20.0 to show seconds at 20 ticks per second, so 40 ticks
        // would read as 2.0 s. The ranges are cast to int and shown at their base value, while the
        // scaling row below multiplies the whip range by area.
        return "Un látigo de metal líquido sale hacia donde miras (" + (int) ConstructionConfig.METAL_RANGE
                + " bloques): golpea a todo lo del camino y se endurece a su alrededor, dejándolo inmóvil "
                + ConstructionConfig.METAL_ROOT_TICKS / 20.0
                + " s. Con Mayús, un chorro de metal líquido sale disparado (" + (int) ConstructionConfig.JET_RANGE
                + " bloques) y empuja fuerte a lo que toca.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño", "", LiquidMetalAbility::damage),
                ScalingValue.of("Alcance", " bloques", c -> ConstructionConfig.METAL_RANGE * JjkScalingEngine.area(c)),
                ScalingValue.of("Daño del chorro (Mayús)", "", LiquidMetalAbility::jetDamage));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        class_243 dir = caster.aimDirection();
        // Both attacks start 0.6 along the aim direction from the eye position rather than at the
        // eyes themselves.
        class_243 origin = caster.eyePos().method_1019(dir.method_1021(0.6));

        // The jet branch returns at once, so the beam, its stun and the two closing sounds happen
        // only in the other case.
        if (caster.entity().method_5715()) {
            jet(caster, ctx, origin, dir);
            return;
        }

        // the liquid metal whip as a beam; the global beam look is restored afterwards
        int style = TechniqueFx.beamStyle, life = TechniqueFx.beamLife;
        TechniqueFx.beamStyle = TechniqueBeamEntity.LIQUID;
        TechniqueFx.beamLife = 8;
        try {
            // The reach is METAL_RANGE times the caster's area. The callback runs for each entity
            // the beam hits, stunning it for METAL_ROOT_TICKS and spawning construction effects
            // 0.4 above its position.
            TechniqueFx.beam(caster, this, origin, dir, ConstructionConfig.METAL_RANGE * JjkScalingEngine.area(caster),
                    ConstructionConfig.METAL_WIDTH, damage(ctx), 99, false, 0, 0, ConstructionConfig.COLOR, e -> {
                        // the metal hardens and roots them where they stand
                        e.method_6092(new class_1293(JjkStatusEffects.STUNNED,
                                ConstructionConfig.METAL_ROOT_TICKS, 0, false, false, true));
                        ConstructionTechnique.constructFx(world, e.method_19538().method_1031(0, 0.4, 0), 14);
                    });
        } finally {
            TechniqueFx.beamStyle = style;
            TechniqueFx.beamLife = life;
        }
        world.method_8396(null, caster.entity().method_24515(), class_3417.field_24063,
                class_3419.field_15248, 1.4f, 0.6f);
        world.method_8396(null, caster.entity().method_24515(), class_3417.field_15010,
                class_3419.field_15248, 0.8f, 1.4f);
    }

    /** the crouched metal jet: a projectile that pushes anything it meets away. */
    private void jet(JjkCaster caster, PowerContext ctx, class_243 origin, class_243 dir) {
        class_3218 world = caster.serverWorld();
        // Damage is computed once before launch, so the impact uses the power context from the
        // moment of casting.
        float dmg = jetDamage(ctx);
        LiquidMetalAbility ability = this;
        world.method_8396(null, caster.entity().method_24515(), class_3417.field_15010,
                class_3419.field_15248, 1.2f, 1.2f);
        // The jet's reach is JET_RANGE times area. In the callback, hit is null when no entity was
        // struck, and then only the effect and the sound are produced.
        TechniqueFx.projectile(caster, origin, dir, ConstructionConfig.JET_SPEED,
                ConstructionConfig.JET_RANGE * JjkScalingEngine.area(caster), null, 0.0,
                ConstructionConfig.COLOR, 0.35f,
                JjkParticles.spark(ConstructionConfig.COLOR, 0.7f), JET_MODEL, (pos, hit) -> {
                    ConstructionTechnique.constructFx(world, pos, 16);
                    world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350, class_3417.field_14833,
                            class_3419.field_15248, 0.6f, 1.4f);
                    if (hit == null) return;
                    TechniqueCombat.hit(caster, ability, hit, dmg);
                    // The push is skipped when LimitlessTechnique.shields reports the target
                    // shielded from this caster, but the damage above has already gone through
                    // TechniqueCombat.hit. The push is measured from pos minus dir, a point behind
                    // the impact along the jet's travel, so the target is driven onward along the
                    // jet's line.
                    if (!LimitlessTechnique.shields(hit, caster.entity()))
                        TechniqueCombat.pushAway(hit, pos.method_1020(dir), ConstructionConfig.JET_PUSH, 0.3);
                });
    }

    /**
     * The AI range is the base METAL_RANGE minus 2, without the area multiplier.
     */
    @Override public double getAiRange() { return ConstructionConfig.METAL_RANGE - 2; }
}
