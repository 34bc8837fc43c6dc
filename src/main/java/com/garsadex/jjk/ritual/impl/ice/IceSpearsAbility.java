package com.garsadex.jjk.ritual.impl.ice;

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

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * <b>Lanzas de Hielo</b> — the caster fires several ice lances where they look; the lances home
 * slightly on the look target and each one damages and chills what it hits.
 *
 * <p>Charge technique: holding the charge increases the number of lances, from
 * {@link IceConfig#SPEARS_MIN} to {@link IceConfig#SPEARS_MAX}.
 */
public class IceSpearsAbility extends TechniqueAbility {

    /** Model rendered for each lance. */
    private static final TechniqueOrbEntity.OrbModel SPEAR_MODEL =
        new TechniqueOrbEntity.OrbModel(JjkItems.FX_ICE_SPEAR, 0.75f, 0f, true);

    public IceSpearsAbility() {
        super("Lanzas de Hielo", IceConfig.SPEARS_COST, IceConfig.SPEARS_GRADE, IceConfig.SPEARS_MASTERY,
            IceConfig.SPEARS_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.CHARGE;
    }

    public static float damage(PowerContext ctx) {
        return IceConfig.scaled(IceConfig.SPEARS_DAMAGE, ctx.output(), ctx.effort());
    }

    /**
     * The count is MIN + 3 × (charge − 1), rounded and clamped. Charge 1 fires 2 lances, charge
     * 1.5 gives 3.5, which rounds to 4, and charge 2 or more fires 5.
     */
    public static int count(PowerContext ctx) {
        return Math.max(IceConfig.SPEARS_MIN, Math.min(IceConfig.SPEARS_MAX, Math.round(
            IceConfig.SPEARS_MIN + (IceConfig.SPEARS_MAX - IceConfig.SPEARS_MIN)
                * (ctx.chargeMultiplier() - 1f))));
    }

    @Override
    public String getDescription() {
        return "Carga: disparas de " + IceConfig.SPEARS_MIN + " a " + IceConfig.SPEARS_MAX
            + " carámbanos hacia donde miras (buscan un poco a quien apuntas); cada uno da\u00f1a y congela.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
            ScalingValue.of("Daño por lanza", "", IceSpearsAbility::damage),
            ScalingValue.of("Lanzas", "", ctx -> count(ctx))
        );
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_3218 level = caster.serverWorld();
        // The target may be null. The lances then fly without homing.
        class_1309 target = TechniqueCombat.lookTarget(caster, IceConfig.SPEARS_RANGE, 15.0);
        float dmg = damage(ctx);
        TechniqueAbility ability = this;
        int n = count(ctx);

        for (int i = 0; i < n; i++) {
            // Each lance gets a wider spread than the previous one.
            class_243 dir = TechniqueFx.spread(caster.aimDirection(), i * 0.08, level.field_9229);
            // The spread is 0.08 × i, so the first lance flies exactly along the aim and the fifth
            // spreads by 0.32.
            TechniqueFx.projectile(caster, caster.eyePos().method_1031(0.0, -0.1, 0.0), dir, IceConfig.SPEARS_SPEED,
                IceConfig.SPEARS_RANGE, target, 0.08, IceConfig.ICE_COLOR, 0.2f,
                JjkParticles.ember(0xEAF8FF, 0.9f), SPEAR_MODEL, (pos, hit) -> {
                    // Chill is applied only when the hit registers. The frost splash always plays,
                    // even on a miss.
                    if (hit != null && TechniqueCombat.hit(caster, ability, hit, dmg)) {
                        IceTechnique.chill(hit, IceConfig.SPEARS_CHILL);
                    }
                    // The lance shatters on impact: a small splash of frost where it stopped.
                    IceTechnique.frost(level, pos.field_1352, pos.field_1351, pos.field_1350, 6, 0.2);
                });
        }
        // The whole volley plays a single sound.
        level.method_8396(null, caster.entity().method_24515(), class_3417.field_15081,
            class_3419.field_15248, 1f, 1.6f);
    }

    @Override
    public double getAiRange() {
        // The AI uses 26 − 6 = 20 blocks.
        return IceConfig.SPEARS_RANGE - 6.0;
    }
}
