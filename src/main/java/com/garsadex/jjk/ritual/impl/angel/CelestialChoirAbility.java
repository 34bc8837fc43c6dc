/*
 * An instant ability that summons CHOIR_COUNT temporary angel minions around the caster. Each cast
 * first dismisses everything tracked under KEY. It then creates, places, tags, spawns and
 * registers each minion under that same key, so the next cast can clear them. Minion damage comes
 * from AngelConfig.scaled with the cast's output and effort, which is the same figure the
 * simulation hook reports.
 */
package com.garsadex.jjk.ritual.impl.angel;

import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.shikigami.AngelMinionEntity;
import com.garsadex.jjk.entity.shikigami.ShikigamiEntity;
import com.garsadex.jjk.entity.shikigami.ShikigamiLogic;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.summon.SummonTracker;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Coro Celestial (grado 3) — invoca CHOIR_COUNT "ángeles menores": shikigami temporales que luchan a tu
 * lado durante CHOIR_TICKS y luego desaparecen. Una nueva invocación despide a las anteriores.
 */
public class CelestialChoirAbility extends TechniqueAbility {
    /**
     * The same key is passed to the summoner tag, the tracker and dismiss. If it changes in only
     * one place, later casts can no longer find and dismiss older minions.
     */
    public static final String KEY = "angel_choir";

    public CelestialChoirAbility() {
        super("Coro Celestial", AngelConfig.CHOIR_COST, AngelConfig.CHOIR_GRADE, AngelConfig.CHOIR_MASTERY, AngelConfig.CHOIR_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    @Override public String getDescription() {
        // Ticks become seconds at 20 per second. The 300 life ticks give 15 s through integer
        // division, and the 40 seal ticks give 2.0 s through double division.
        return "Bajan del cielo " + AngelConfig.CHOIR_COUNT + " ángeles menores que luchan a tu lado "
                + (AngelConfig.CHOIR_TICKS / 20) + " s: cada golpe suyo apaga las técnicas del golpeado "
                + "y se las sella " + (AngelConfig.CHOIR_SEAL_TICKS / 20.0) + " s. Luego se deshacen en luz.";
    }

    // Golpe cuerpo a cuerpo de cada ángel menor, repetido por el número de ángeles.
    @Override public List<SimSummonHit> simSummonHits(PowerContext ctx) {
        // With output 10 and effort 1, one hit is 5 × (1 + 0.025 × 10) × 1 = 6.25, listed with a
        // count of 3 for the default choir.
        return List.of(SimSummonHit.melee("Golpe (ángel)",
                AngelConfig.scaled(AngelConfig.CHOIR_DAMAGE, ctx.output(), ctx.effort()), AngelConfig.CHOIR_COUNT));
    }

    @Override public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Ángeles", "", c -> AngelConfig.CHOIR_COUNT),
                ScalingValue.of("Duración", " s", c -> AngelConfig.CHOIR_TICKS / 20f));
    }

    @Override public void execute(JjkCaster caster, PowerContext ctx) {
        // The old choir is dismissed before any new minion is spawned. Without this step, repeated
        // casts would stack minions instead of replacing them.
        SummonTracker.dismiss(caster, KEY);
        class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();
        for (int i = 0; i < AngelConfig.CHOIR_COUNT; i++) {
            AngelMinionEntity angel = JjkEntities.ANGEL_MINION.method_5883(world);
            // If entity creation returns null, that slot is skipped. Fewer than CHOIR_COUNT angels
            // may then appear, while the sounds after the loop still play.
            if (angel == null) continue;
            // Reparto en círculo de radio 2 sobre el invocador.
            double a = Math.PI * 2 * i / AngelConfig.CHOIR_COUNT;
            // With three angels the angles are 0, 2π/3 and 4π/3, so they stand 120 degrees apart.
            double x = self.method_23317() + Math.cos(a) * 2.0;
            double z = self.method_23321() + Math.sin(a) * 2.0;
            // Each angel appears 3.5 blocks above the caster's feet. The light pillar below starts
            // at the caster's own height instead.
            double y = self.method_23318() + 3.5;
            angel.method_5808(x, y, z, self.method_36454(), 0f);
            ((ShikigamiEntity) angel).setSummoner(self.method_5667(), KEY, getName());
            angel.setLifeTicks(AngelConfig.CHOIR_TICKS);
            // The minion is added to the world and then tracked under KEY. The next cast's dismiss
            // depends on this tracking.
            world.method_8649(angel);
            SummonTracker.track(caster, KEY, angel);
            // Stats are set after spawning: health is always CHOIR_HEALTH, and damage is the
            // scaled value used in the simulation.
            ShikigamiLogic.setStats(angel, AngelConfig.CHOIR_HEALTH,
                    AngelConfig.scaled(AngelConfig.CHOIR_DAMAGE, ctx.output(), ctx.effort()));
            FxBatch.spawn(world, JjkParticles.spark(0xFFFFFF, 0.8f), x, y, z, 30, 0.3, 1.5, 0.3, 0.05);
            TechniqueBeamEntity.spawnLightPillar(world, new class_243(x, self.method_23318(), z), 12.0, 0.7, AngelConfig.LIGHT_COLOR, 12);
        }
        world.method_8396(null, self.method_24515(), class_3417.field_14891, class_3419.field_15248, 1.2f, 1.6f);
        world.method_8396(null, self.method_24515(), class_3417.field_26980, class_3419.field_15248, 1.5f, 0.8f);
    }

    /**
     * The AI only considers this ability for targets within 16 blocks.
     */
    @Override public double getAiRange() { return 16; }
}
