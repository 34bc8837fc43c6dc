/*
 * Releases stored transfigured humans as temporary summons. execute removes up to
 * HUMANS_RELEASE_MAX from the stored count that SoulTechnique keeps. It then spawns that many
 * entities in a fan in front of the caster. Each one gets a lifetime, a burst damage and radius, a
 * launch velocity, summon tracking, and health and hit damage. damage and burst both scale with
 * the context's output and effort; they feed the scaling preview, the simulated hits and the live
 * spawn. getUseBlockReason refuses use while the stored count is zero or below.
 */
package com.garsadex.jjk.ritual.impl.soul;

import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.JjkShapeshifter;
import com.garsadex.jjk.entity.shikigami.ShikigamiLogic;
import com.garsadex.jjk.entity.shikigami.TransfiguredHumanEntity;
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

/** Humanos Transfigurados: libera hasta {@value SoulConfig#HUMANS_RELEASE_MAX}
 *  humanos deformados guardados. Pelean un rato y al morir (o al deshacerse)
 *  revientan en área. */
public class TransfiguredHumansAbility extends TechniqueAbility {

    /**
     * Summon key shared by setSummoner and SummonTracker.track, so every released human is grouped
     * under this ability.
     */
    public static final String KEY = "transfigured_humans";

    @Override public String castPose() { return "humans_release"; }

    public TransfiguredHumansAbility() {
        super("Humanos Transfigurados", SoulConfig.HUMANS_COST, SoulConfig.HUMANS_GRADE,
                SoulConfig.HUMANS_MASTERY, SoulConfig.HUMANS_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    /** Golpe de cada humano. */
    public static float damage(PowerContext c) {
        // Hit damage for each human: HUMANS_DAMAGE scaled by output and effort. The same value
        // goes to ShikigamiLogic.setStats when a human spawns.
        return SoulConfig.scaled(SoulConfig.HUMANS_DAMAGE, c.output(), c.effort());
    }

    /** Daño del reventón final. */
    public static float burst(PowerContext c) {
        // Burst damage passed to setup for each spawned human, scaled the same way as damage.
        return SoulConfig.scaled(SoulConfig.HUMANS_BURST_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        return "Sueltas hasta " + SoulConfig.HUMANS_RELEASE_MAX
                + " de los humanos transfigurados que llevas guardados: pelean por ti "
                + SoulConfig.HUMANS_LIFE_TICKS / 20 + " s y, al morir o deshacerse, revientan y rompen el terreno blando. "
                + "Guardas más transfigurando a lo que dejas casi sin vida (máximo " + SoulConfig.STORE_MAX + ").";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        // The per-use entry shows the constant cap, not the real number released, which is smaller
        // when fewer humans are stored.
        return List.of(
                ScalingValue.of("Golpe", "", TransfiguredHumansAbility::damage),
                ScalingValue.of("Reventón", "", TransfiguredHumansAbility::burst),
                ScalingValue.of("Por uso", "", c -> SoulConfig.HUMANS_RELEASE_MAX));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // A null return allows use; a stored count of zero or less returns the block message.
        return SoulTechnique.stored(caster) <= 0 ? "§7No llevas humanos transfigurados guardados." : null;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();
        // The release is capped by both the per-use maximum and the stored count. For example,
        // with a maximum of 3 and 2 stored, n is 2 and the store drops to 0.
        int n = Math.min(SoulConfig.HUMANS_RELEASE_MAX, SoulTechnique.stored(caster));
        // The store is debited before any spawn, so a human whose creation returns null below
        // still counts as spent.
        SoulTechnique.addStored(caster, -n);

        // Flattens the aim onto the horizontal plane. Looking almost straight up or down leaves a
        // near-zero vector, so the code falls back to the +X axis instead of normalizing it.
        class_243 look = caster.aimDirection().method_18805(1.0, 0.0, 1.0);
        look = look.method_1027() < 1.0E-4 ? new class_243(1.0, 0.0, 0.0) : look.method_1029();

        for (int i = 0; i < n; i++) {
            TransfiguredHumanEntity h = JjkEntities.TRANSFIGURED_HUMAN.method_5883(world);
            if (h == null) continue;
            // Abanico delante de ti, en la dirección de la mirada.
            double a = (i - (n - 1) / 2.0) * 0.6;
            // Rotates the flat look vector by angle a around the vertical axis.
            class_243 dir = new class_243(look.field_1352 * Math.cos(a) - look.field_1350 * Math.sin(a), 0.0,
                    look.field_1352 * Math.sin(a) + look.field_1350 * Math.cos(a));
            // Each human appears 1.5 blocks out along its own fan direction, facing the caster's
            // yaw.
            class_243 at = self.method_19538().method_1019(dir.method_1021(1.5));
            h.method_5808(at.field_1352, at.field_1351, at.field_1350, self.method_36454(), 0.0F);
            h.setSummoner(self.method_5667(), KEY, getName());
            h.setup(SoulConfig.HUMANS_LIFE_TICKS, burst(ctx), SoulConfig.HUMANS_BURST_RADIUS);
            // Launches the human outward at 0.6 times its fan direction, plus a 0.3 upward kick.
            h.method_18799(dir.method_1021(0.6).method_1031(0.0, 0.3, 0.0));
            world.method_8649(h);
            // Cada humano cuenta como una invocación.
            SummonTracker.track(caster, KEY, h);
            ShikigamiLogic.setStats(h, SoulConfig.HUMANS_HEALTH, damage(ctx));
            FxBatch.spawn(world, JjkParticles.ember(0x8FB3C8, 1.1f),
                    at.field_1352, at.field_1351 + 1, at.field_1350, 10, 0.3, 0.5, 0.3, 0.05);
        }
        // Pose de liberación durante un momento.
        JjkShapeshifter.set(self, "release", 15);
        // The release sounds play once per cast, however many humans were spawned.
        world.method_8396(null, self.method_24515(), class_3417.field_15095,
                class_3419.field_15248, 1.5f, 0.4f);
        world.method_8396(null, self.method_24515(), class_3417.field_15056,
                class_3419.field_15248, 1.0f, 0.6f);
    }

    @Override public double getAiRange() { return 14.0; }

    @Override
    public List<SimSummonHit> simSummonHits(PowerContext ctx) {
        // The simulation assumes the full HUMANS_RELEASE_MAX humans each hitting for damage(ctx),
        // whatever the current stored count is.
        return List.of(SimSummonHit.melee("Golpe (humano transfigurado)",
                damage(ctx), SoulConfig.HUMANS_RELEASE_MAX));
    }
}
