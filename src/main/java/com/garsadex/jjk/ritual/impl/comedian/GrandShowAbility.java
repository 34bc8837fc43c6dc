/*
 * Runs a maximum technique through the unleash hook. It makes an area hit of SHOW_RADIUS around
 * the caster with stat-scaled damage, and each entity the hit passes to the callback gets a stun,
 * a second effect and a random gag. The caster's Ánimo is then set straight to HUMOR_MAX, and the
 * caster gets a buff at amplifier 2 for SHOW_BUFF_TICKS, which is level III as the description
 * states. Everything after that is visuals and sound in the caster's server world. damage() feeds
 * both the scaling row and the real hit, so the shown and dealt values come from one formula.
 */
package com.garsadex.jjk.ritual.impl.comedian;

import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.TechniqueFlash;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** "El Gran Show" — MAXIMUM TECHNIQUE. Every enemy in radius freezes on a gag
 *  (stunned + nausea + a gag effect) and takes damage, your Ánimo fills up and you gain
 *  Resistance III. It leaves you in Burnout. */
public class GrandShowAbility extends MaxTechniqueAbility {

    public GrandShowAbility() {
        super("El Gran Show", ComedianConfig.SHOW_COST, ComedianConfig.SHOW_GRADE,
                ComedianConfig.SHOW_MASTERY, ComedianConfig.SHOW_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    @Override
    public String getIncantation() {
        return "¡Señoras y señores… El Gran Show!";
    }

    /**
     * Scales SHOW_DAMAGE by the context's output and effort through ComedianConfig.scaled. The
     * same method is used by the "Daño" row and by unleash.
     */
    public static float damage(PowerContext c) {
        return ComedianConfig.scaled(ComedianConfig.SHOW_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        // Tick counts are shown as seconds using integer division. For example, a stun of 50 ticks
        // displays as 2 s, not 2.5.
        return "Técnica Máxima. El mundo entero se convierte en tu número: los enemigos a "
                + (int) ComedianConfig.SHOW_RADIUS + " bloques quedan atrapados en el gag "
                + "(inmóviles " + ComedianConfig.SHOW_STUN_TICKS / 20 + " s, mareados y dañados), "
                + "tu ánimo se llena y ganas Resistencia III " + ComedianConfig.SHOW_BUFF_TICKS / 20 + " s. "
                + "Te deja en Burnout.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Daño", "", GrandShowAbility::damage));
    }

    @Override
    protected void unleash(JjkCaster caster, PowerContext ctx) {
        class_1309 self = caster.entity();
        class_3218 world = caster.serverWorld();

        // Freeze every enemy on a gag.
        TechniqueCombat.hitArea(caster, this, self.method_19538(), ComedianConfig.SHOW_RADIUS,
                damage(ctx), null, e -> {
            // Applied to each entity the area hit hands to this callback: a stun lasting
            // SHOW_STUN_TICKS at amplifier 0.
            e.method_6092(new class_1293(JjkStatusEffects.STUNNED,
                    ComedianConfig.SHOW_STUN_TICKS, 0, false, false, true));
            // This effect outlasts the stun by 60 ticks (3 s), so it is still active after the
            // target can move again. For example, a stun of 100 ticks makes this one last 160
            // ticks.
            e.method_6092(new class_1293(class_1294.field_5916,
                    ComedianConfig.SHOW_STUN_TICKS + 60, 0));
            // The gag's returned text is ignored here. SurpriseAbility, by contrast, shows it to
            // the caster.
            ComedianTechnique.randomGag(e);
        });

        // Ánimo full + the spotlight on you.
        ComedianTechnique.setHumor(caster, ComedianConfig.HUMOR_MAX);
        self.method_6092(new class_1293(class_1294.field_5907,
                ComedianConfig.SHOW_BUFF_TICKS, 2));

        // The spectacle: ring, light columns, laugh text, confetti, fanfare.
        TechniqueBeamEntity.spawnRing(world, self.method_19538().method_1031(0, 0.2, 0),
                ComedianConfig.SHOW_RADIUS, ComedianConfig.GAG_COLOR, 16);
        // The flash reaches 16 blocks past the area radius.
        TechniqueFlash.burst(world, self.method_19538(), ComedianConfig.SHOW_RADIUS + 16, 0.4f,
                ComedianConfig.GAG_COLOR, self, "「大爆笑」", getName());
        // Five colours, and the second loop spawns one particle batch per entry.
        int[] confetti = {0xFF5A6A, 0xFFD040, 0x5AD0FF, 0x7FE08A, 0xD08AFF};
        // Places four pillars at angles π/4, 3π/4, 5π/4 and 7π/4, each half the radius from the
        // caster. For k = 0, a = π/4, so both offsets are about 0.707 × radius × 0.5. The point
        // starts 2 blocks up before TechniqueFx.ground adjusts it.
        for (int k = 0; k < 4; k++) {
            double a = Math.PI * 2 * k / 4 + Math.PI / 4;
            class_243 spot = TechniqueFx.ground(world, self.method_19538().method_1031(
                    Math.cos(a) * ComedianConfig.SHOW_RADIUS * 0.5, 2,
                    Math.sin(a) * ComedianConfig.SHOW_RADIUS * 0.5));
            TechniqueBeamEntity.spawnLightPillar(world, spot, 14, 1.2, 0xFFF4C0, 30);
        }
        // One batch per confetti colour, all centred 3 blocks above the caster's position.
        for (int i = 0; i < confetti.length; i++) {
            FxBatch.spawn(world, JjkParticles.ember(confetti[i], 1.2f),
                    self.method_23317(), self.method_23318() + 3, self.method_23321(),
                    18, 4.0, 1.5, 4.0, 0.05);
        }
        // Two sounds play at the same volume with different pitches to layer the fanfare.
        world.method_8396(null, self.method_24515(), class_3417.field_14709,
                class_3419.field_15248, 2.0f, 0.8f);
        world.method_8396(null, self.method_24515(), class_3417.field_15188,
                class_3419.field_15248, 2.0f, 1.0f);
    }

    @Override
    public double getAiRange() {
        // Four blocks inside the effect radius. For example, a radius of 12 gives an AI range of
        // 8.
        return ComedianConfig.SHOW_RADIUS - 4.0;
    }
}
