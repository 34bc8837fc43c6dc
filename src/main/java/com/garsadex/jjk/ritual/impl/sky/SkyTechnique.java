/*
 * Registers the six sky abilities as shared singletons and lists them in progression order. Also
 * reduces incoming damage from sources with one tag while the deflect toggle is on. The static
 * helpers are used by the package's abilities: flip runs a two-stage launch and slam through
 * scheduled callbacks, shatter combines particle bursts, a sound and a few shards, shards spawns
 * tumbling model pieces, and pane draws a shrinking plate under an entity.
 */
package com.garsadex.jjk.ritual.impl.sky;

import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueRarity;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.ModelFx;

import java.util.List;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5819;
import net.minecraft.class_8103;

public class SkyTechnique extends RitualTechnique {

    // ─── HABILIDADES ───
    public static final ThinIceBreakerAbility BREAKER = new ThinIceBreakerAbility();
    public static final SkyWalkAbility WALK = new SkyWalkAbility();
    public static final SpaceFlipAbility FLIP = new SpaceFlipAbility();
    public static final DeflectAbility DEFLECT = new DeflectAbility();
    public static final InvertedSkyAbility INVERT = new InvertedSkyAbility();
    public static final CelestialVaultDomain VAULT = new CelestialVaultDomain();

    /**
     * The list holds the same instances as the public constants, so DEFLECT.getName() below refers
     * to the deflect ability in this list.
     */
    private static final List<TechniqueAbility> ABILITIES =
            progression(List.of(BREAKER, WALK, FLIP, DEFLECT, INVERT, VAULT));

    @Override
    public List<TechniqueAbility> getAbilities() {
        return ABILITIES;
    }

    @Override
    public String getDisplayName() {
        return "Manipulación del Cielo";
    }

    @Override
    public String getTechniqueId() {
        return "jjk:sky_manipulation";
    }

    @Override
    public TechniqueRarity getRarity() {
        return TechniqueRarity.RARE;
    }

    @Override
    public String getDescription() {
        return "La técnica de Uro Takako: tratas el cielo como una superficie. Lo golpeas, "
                + "lo pisas, le das la vuelta y desvías con él lo que te lanzan.";
    }

    @Override
    public float modifyIncomingDamage(JjkCaster caster, class_1282 source, float amount) {
        // Both conditions must hold: the source carries the tag and the deflect toggle is active.
        // With a reduction of 0.6, a 10-point hit becomes 4.
        if (source.method_48789(class_8103.field_42247)
                && caster.data().technique().isToggleActive(DEFLECT.getName())) {
            return amount * (1f - SkyConfig.DEFLECT_PROJECTILE_REDUCTION);
        }
        return amount;
    }

    // ─── VOLCAR AL OBJETIVO ───
    // Lanza al objetivo hacia arriba (frenando su movimiento horizontal); tras {@code holdTicks} ticks
    // lo estampa hacia abajo y, 5 ticks después, ejecuta {@code onSlam}.
    static void flip(class_3218 world, class_1309 target, double lift, double slam, int holdTicks, Runnable onSlam) {
        // Keeps 30% of the horizontal motion and replaces the vertical motion with lift. For
        // example, an x speed of 1.0 becomes 0.3.
        target.method_18800(target.method_18798().field_1352 * 0.3, lift, target.method_18798().field_1350 * 0.3);
        // Set after each velocity change, here and at the slam, so the new motion is pushed to
        // clients.
        target.field_6037 = true;
        shatter(world, target.method_23317(), target.method_23318() + 0.2, target.method_23321(), 10);
        JjkScheduler.later(world, holdTicks, () -> {
            // A target that died during the hold gets no slam, and onSlam is never scheduled, so
            // the caller's damage never lands on it. When it does run, onSlam fires holdTicks + 5
            // ticks after flip is called.
            if (!target.method_5805()) return;
            target.method_18800(0.0, -slam, 0.0);
            target.field_6037 = true;
            JjkScheduler.later(world, 5, onSlam);
        });
    }

    /** Estallido de chispas y fragmentos de cielo en un punto, con sonido de cristal roto. */
    static void shatter(class_3218 world, double x, double y, double z, int shards) {
        FxBatch.spawn(world, JjkParticles.spark(0xEAF6FF, 0.9f), x, y, z, shards, 0.4, 0.4, 0.4, 0.2);
        // Half the shard count plus one: 10 gives 6, and 0 or 1 still gives 1.
        FxBatch.spawn(world, JjkParticles.spark(SkyConfig.SKY_COLOR, 1.1f), x, y, z, shards / 2 + 1, 0.4, 0.4, 0.4, 0.15);
        world.method_43128(null, x, y, z, class_3417.field_15081, class_3419.field_15248, 1.0f, 1.2f);
        // A quarter of the count, never below one: 10 gives 2, and 4 gives 1.
        shards(world, x, y, z, Math.max(1, shards / 4), 0.9f);
    }

    /** Fragmentos de cielo (jjk:fx_sky_shard) que salen despedidos en direcciones al azar, giran y
     *  se encogen hasta desaparecer. */
    static void shards(class_3218 world, double x, double y, double z, int count, float scale) {
        class_5819 rng = world.field_9229;
        for (int i = 0; i < count; i++) {
            float yaw0 = rng.method_43057() * 360f, pitch0 = rng.method_43057() * 120f - 60f;
            float roll0 = rng.method_43057() * 360f;
            ModelFx.Pose spawn = ModelFx.Pose.of(yaw0, pitch0, roll0, scale * (0.5f + rng.method_43057() * 0.5f));
            var display = ModelFx.spawn(world, new class_243(x, y, z), JjkItems.FX_SKY_SHARD,
                    spawn, 16, true);
            // x and z are drawn from -0.5 to 0.5 and y from -0.2 to 0.6, so pieces lean upward.
            // The vector is then normalized and scaled to a speed between 1.2 and 2.4.
            class_243 vel = new class_243(
                    rng.method_43058() - 0.5, rng.method_43058() * 0.8 - 0.2, rng.method_43058() - 0.5)
                    .method_1029().method_1021(1.2 + rng.method_43058() * 1.2);
            // The end pose combines that velocity with angles shifted by random amounts (yaw ±90,
            // pitch ±45, roll ±180) and a scale of 0.02, so the piece shrinks away as it spins.
            ModelFx.animate(display, new ModelFx.Pose(vel, yaw0 + rng.method_43057() * 180f - 90f,
                    pitch0 + rng.method_43057() * 90f - 45f, roll0 + rng.method_43057() * 360f - 180f, 0.02f), 13, 2);
        }
    }

    /** Placa de cielo bajo los pies: orientada con el yaw de la entidad, se encoge y baja. */
    static void pane(class_3218 world, class_1309 caster) {
        // Follows the entity's yaw with a fixed pitch of 90 and a random roll, so each plate under
        // the feet is turned differently.
        ModelFx.Pose pose = ModelFx.Pose.of(caster.method_36454(), 90f, world.field_9229.method_43057() * 360f, 1.1f);
        var display = ModelFx.spawn(world, caster.method_19538().method_1031(0.0, -0.05, 0.0), JjkItems.FX_SKY_SHARD, pose, 12, true);
        // The end pose is the start pose shrunk to 2% and moved 0.3 down.
        ModelFx.animate(display, pose.scaled(0.02f).moved(new class_243(0.0, -0.3, 0.0)), 8, 3);
    }
}
