/*
 * Each cast does one of two things, chosen by the caster's alternate action. With it, the caster
 * shrinks through a scale attribute modifier that a scheduled task removes later. The caster also
 * turns invisible and fast, is dropped as a target by mobs within 24 blocks, and takes the small
 * form. Without it, the caster is launched along the aim direction, gets slow falling and the
 * wings form, and a FleshWingsUntil game-time stamp is written into the technique state.
 * getUseBlockReason refuses both while the true-form toggle is active. aiAltAction picks the
 * shrink for AI casters when health is low and the target is close.
 */
package com.garsadex.jjk.ritual.impl.soul;

import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.JjkShapeshifter;
import com.garsadex.jjk.entity.fx.WaterJetEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;

/** Alas: alas de carne que te impulsan hacia donde miras y planean. Con
 *  Mayús te encoges — cuerpo diminuto, invisible y rápido — para escapar
 *  o reposicionarte. */
public class WingsAbility extends TechniqueAbility {

    @Override
    public String castPose() { return "wings_dash"; }

    /**
     * Chooses the pose on each use from the same altAction flag that execute branches on; the
     * no-argument overload always returns the dash pose.
     */
    @Override
    public String castPose(JjkCaster caster) {
        return caster.altAction() ? "wings_shrink" : "wings_dash";
    }

    /**
     * A fixed modifier id lets execute test whether the shrink is already applied and lets the
     * scheduled task remove exactly this modifier.
     */
    private static final class_2960 SHRINK =
            class_2960.method_60655("jjk", "soul_shrink");

    public WingsAbility() {
        super("Alas", SoulConfig.WINGS_COST, SoulConfig.WINGS_GRADE, SoulConfig.WINGS_MASTERY, SoulConfig.WINGS_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    @Override
    public String getDescription() {
        return "Te brotan alas: sales impulsado hacia donde miras y planeas "
                + SoulConfig.WINGS_GLIDE_TICKS / 20 + " s. Con Mayús te encoges: "
                + SoulConfig.SHRINK_TICKS / 20 + " s diminuto, invisible y rápido para escapar. No sirve en tu forma verdadera.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Impulso", "", c -> SoulConfig.WINGS_DASH),
                ScalingValue.of("Encogido", " s", c -> SoulConfig.SHRINK_TICKS / 20f));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // Blocks both the dash and the shrink while the true-form toggle is on, looked up by that
        // ability's name.
        if (caster.data().technique().isToggleActive(SoulTechnique.TRUE_FORM.getName())) {
            return "§7En tu forma verdadera no puedes cambiar de forma.";
        }
        return null;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_1309 self = caster.entity();
        class_3218 world = caster.serverWorld();

        if (caster.altAction()) {
            // Encogerse: cuerpo diminuto + invisible + rápido.
            class_1324 scale = self.method_5996(class_5134.field_47760);
            // A repeat shrink during an active one neither stacks the modifier nor schedules a
            // second removal, so the first timer still ends it; the effects and form below are
            // applied again anyway. If the entity has no scale attribute, only those effects
            // apply.
            if (scale != null && !scale.method_6196(SHRINK)) {
                scale.method_26835(new class_1322(SHRINK,
                        SoulConfig.SHRINK_SCALE, class_1322.class_1323.field_6331));
                // The removal looks the attribute up again after SHRINK_TICKS instead of reusing
                // the earlier reference.
                JjkScheduler.later(world, SoulConfig.SHRINK_TICKS, () -> {
                    class_1324 s = self.method_5996(class_5134.field_47760);
                    if (s != null) s.method_6200(SHRINK);
                });
            }
            self.method_6092(new class_1293(class_1294.field_5905,
                    SoulConfig.SHRINK_TICKS, 0, false, false, true));
            self.method_6092(new class_1293(class_1294.field_5904,
                    SoulConfig.SHRINK_TICKS, 1, false, false, true));
            // Los mobs que te apuntaban te pierden.
            for (class_1308 m : world.method_8390(
                    class_1308.class, self.method_5829().method_1014(24.0),
                    mob -> mob.method_5968() == self)) {
                // Only mobs whose current target is this caster are cleared, searched inside the
                // caster's bounding box grown by 24 blocks on each side.
                m.method_5980(null);
            }
            // Forma pequeña mientras dure el encogido.
            JjkShapeshifter.set(self, "small", SoulConfig.SHRINK_TICKS);
            FxBatch.spawn(world, JjkParticles.ember(0xD8D8E0, 1.2f),
                    self.method_23317(), self.method_23318() + 0.5, self.method_23321(), 20, 0.4, 0.5, 0.4, 0.05);
            world.method_8396(null, self.method_24515(), class_3417.field_15148,
                    class_3419.field_15248, 1.2f, 1.6f);
            // The shrink branch ends here, so a shrink never dashes.
            return;
        }

        // Dash hacia donde miras + planeo (caída lenta) y alas visuales.
        class_243 dir = caster.aimDirection();
        // Velocity is replaced, not added to. The horizontal parts are aim times WINGS_DASH, and
        // the vertical part is at least 0.4: looking level gives 0.3, which is raised to 0.4.
        self.method_18800(dir.field_1352 * SoulConfig.WINGS_DASH,
                Math.max(0.4, dir.field_1351 * SoulConfig.WINGS_DASH + 0.3), dir.field_1350 * SoulConfig.WINGS_DASH);
        // Flags the new velocity as changed and clears any fall distance built up before the dash.
        self.field_6037 = true;
        self.field_6017 = 0.0F;
        self.method_6092(new class_1293(class_1294.field_5906,
                SoulConfig.WINGS_GLIDE_TICKS, 0, false, false, true));
        // Alas de carne: forma "wings" y marca FleshWingsUntil en el estado de la técnica.
        JjkShapeshifter.set(self, "wings", SoulConfig.WINGS_GLIDE_TICKS);
        // Stores an absolute game time (now plus the glide ticks) so it can be compared against
        // world time instead of counted down.
        caster.data().technique().getTechniqueState()
                .method_10544("FleshWingsUntil", world.method_8510() + SoulConfig.WINGS_GLIDE_TICKS);
        // The technique state was edited in place, so the caster is marked dirty.
        caster.markDirty();
        // Chorro por la espalda mientras te impulsas.
        class_243 back = self.method_19538().method_1031(0.0, self.method_17682() * 0.7, 0.0).method_1020(
                class_243.method_1030(0.0F, self.method_36454()).method_1021(0.4));
        // The jet sits at 0.7 of body height, 0.4 blocks behind the caster along a yaw-only
        // direction, so pitch does not move it.
        WaterJetEntity.once(world, JjkEntities.WATER_JET, self,
                WaterJetEntity.SPHERE, back, 0.8, 0.0, 8, true);
        FxBatch.spawn(world, JjkParticles.ember(0xB07A80, 1.2f),
                back.field_1352, back.field_1351, back.field_1350, 10, 0.4, 0.3, 0.4, 0.05);
        world.method_8396(null, self.method_24515(), class_3417.field_14869,
                class_3419.field_15248, 1.5f, 0.8f);
    }

    @Override public double getAiRange() { return 10.0; }
    /**
     * Marks this ability to the AI as a movement option.
     */
    @Override public boolean isAiMobility() { return true; }

    @Override
    public boolean aiAltAction(JjkCaster caster, class_1309 target) {
        class_1309 self = caster.entity();
        // The AI shrinks only when it has a target, its health is below AI_SHRINK_BELOW_HEALTH
        // times max, and the target is within AI_SHRINK_RANGE. Otherwise it dashes.
        return target != null
                && self.method_6032() < self.method_6063() * SoulConfig.AI_SHRINK_BELOW_HEALTH
                && self.method_5739(target) <= SoulConfig.AI_SHRINK_RANGE;
    }
}
