/*
 * Keeps a toggled liquid-metal disk in front of each caster and reduces frontal damage while it is
 * on. onToggle removes any existing disk from the static SHIELDS map and, when switching on,
 * spawns a new model and stores it under the caster's UUID. tickActive then moves that stored
 * model to place(self) each tick, facing the caster's yaw. absorb is a separate path: it checks
 * the toggle by ability name and scales incoming damage when the source lies within SHIELD_ANGLE
 * degrees of the horizontal facing.
 */
package com.garsadex.jjk.ritual.impl.construction;

import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.ModelFx;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_8113;

/** Liquid Metal Shield. A toggled metal disk in front of you that follows your facing
 *  and reduces damage arriving from within a cone in front of you, at a CE cost per second. */
public class LiquidMetalShieldAbility extends TechniqueAbility {

    /** the live shield model of each caster, keyed by UUID. */
    private static final Map<UUID, class_8113.class_8122> SHIELDS = new HashMap<>();

    /** drop every held shield. */
    public static void clearSession() {
        SHIELDS.clear();
    }

    public LiquidMetalShieldAbility() {
        super("Escudo de Metal Líquido", ConstructionConfig.SHIELD_COST, ConstructionConfig.SHIELD_GRADE,
                ConstructionConfig.SHIELD_MASTERY, ConstructionConfig.SHIELD_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.TOGGLE; }
    /**
     * Upkeep is the flat SHIELD_UPKEEP per second, the same for every caster.
     */
    @Override public float getUpkeepPerSecond(JjkCaster caster) { return ConstructionConfig.SHIELD_UPKEEP; }

    @Override
    public String getDescription() {
        return "Un disco de metal líquido flota delante de ti y se mueve con tu mirada: el daño que te llega de frente baja un "
                + Math.round(ConstructionConfig.SHIELD_REDUCTION * 100.0F)
                + " %. Gasta CE por segundo mientras lo mantienes.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        // The reduction is shown as a negative percentage, so a SHIELD_REDUCTION of 0.3 displays
        // as -30 %.
        return List.of(
                ScalingValue.of("Daño de frente", " %", c -> -ConstructionConfig.SHIELD_REDUCTION * 100f),
                ScalingValue.of("Mantenimiento", " CE/s", c -> ConstructionConfig.SHIELD_UPKEEP));
    }

    @Override
    public void onToggle(JjkCaster caster, boolean on) {
        class_1309 self = caster.entity();
        class_3218 world = caster.serverWorld();
        // Any stored disk for this caster is taken out of the map and has method_31472 called on
        // it first, whether switching on or off. As a result, a second toggle-on replaces the disk
        // rather than leaving an earlier one behind.
        class_8113.class_8122 old = SHIELDS.remove(self.method_5667());
        if (old != null) old.method_31472();
        // Switching off only plays the dispersal effect and sound at the disk's position and
        // stores nothing.
        if (!on) {
            ConstructionTechnique.constructFx(world, place(self), 12);
            world.method_8396(null, self.method_24515(), class_3417.field_15010,
                    class_3419.field_15248, 0.6f, 1.6f);
            return;
        }
        class_243 at = place(self);
        class_8113.class_8122 shield = ModelFx.pop(world, at, JjkItems.FX_LIQUID_METAL_SHIELD,
                ModelFx.Pose.of(0, 0, 0, ConstructionConfig.SHIELD_SCALE), 4, 72000, false);
        // If ModelFx.pop returns null nothing is stored, so tickActive finds no entry. The toggle
        // stays on without a visible disk, and absorb, which never reads the map, still reduces
        // damage.
        if (shield != null) {
            shield.method_5808(at.field_1352, at.field_1351, at.field_1350, self.method_5791(), 0);
            SHIELDS.put(self.method_5667(), shield);
        }
        ConstructionTechnique.constructFx(world, at, 20);
        world.method_8396(null, self.method_24515(), class_3417.field_24063,
                class_3419.field_15248, 1.2f, 0.7f);
        world.method_8396(null, self.method_24515(), class_3417.field_15202,
                class_3419.field_15248, 0.7f, 1.4f);
    }

    @Override
    public void tickActive(JjkCaster caster) {
        class_1309 self = caster.entity();
        class_8113.class_8122 shield = SHIELDS.get(self.method_5667());
        // A missing entry, or a model for which method_31481 is true, ends the tick without
        // recreating the disk.
        if (shield == null || shield.method_31481()) return;
        class_243 at = place(self);
        shield.method_5808(at.field_1352, at.field_1351, at.field_1350, self.method_5791(), 0);
    }

    /** where the shield hangs: a short step out along the facing yaw, at chest height. */
    private static class_243 place(class_1309 self) {
        float yaw = self.method_5791() * 0.017453292f;  // to radians
        // The front vector is (-sin yaw, 0, cos yaw). Yaw 0 gives (0, 0, 1) and yaw 90 gives (-1,
        // 0, 0), always with no vertical part, so pitch never moves the disk.
        class_243 front = new class_243(-class_3532.method_15374(yaw), 0, class_3532.method_15362(yaw));
        // The disk sits SHIELD_DISTANCE out along that vector from the entity's position, then
        // 0.55 of the entity's height up. For a height of 1.8, that is 0.99 blocks above the feet.
        return self.method_19538().method_1019(front.method_1021(ConstructionConfig.SHIELD_DISTANCE))
                .method_1031(0, self.method_17682() * 0.55, 0);
    }

    /** the defensive hook: a cone in front of the caster soaks part of every hit. */
    public float absorb(JjkCaster caster, class_1282 source, float amount) {
        // The toggle is looked up by getName(), so the reduction applies only while the toggle
        // recorded under this ability's name is active.
        if (!caster.data().technique().isToggleActive(getName())) return amount;
        class_243 from = source.method_5510();
        if (from == null) return amount;  // no position to compare against
        class_1309 self = caster.entity();
        // The vector from the caster's eyes to the source position is flattened to the horizontal
        // plane, so only the attack's bearing counts, not its height.
        class_243 to = from.method_1020(self.method_33571());
        to = new class_243(to.field_1352, 0, to.field_1350);
        // A source less than 0.01 blocks away horizontally (squared length below 1.0E-4), such as
        // one straight overhead, has no usable bearing. It takes full damage rather than having a
        // near-zero vector normalised.
        if (to.method_1027() < 1.0E-4) return amount;
        // horizontal facing direction from the yaw
        float yaw = self.method_5791() * 0.017453292f;
        class_243 front = new class_243(-class_3532.method_15374(yaw), 0, class_3532.method_15362(yaw));
        // The dot product of the two unit vectors is clamped to [-1, 1] before acos, because
        // rounding could push it just outside and yield NaN. A NaN angle would fail the comparison
        // below and let the hit be reduced. For example, a dot of 0.5 gives 60 degrees.
        double angle = Math.toDegrees(Math.acos(class_3532.method_15350(
                to.method_1029().method_1026(front), -1.0, 1.0)));
        if (angle > ConstructionConfig.SHIELD_ANGLE) return amount;
        ConstructionTechnique.constructFx(caster.serverWorld(), place(self), 6);
        caster.serverWorld().method_8396(null, self.method_24515(), class_3417.field_14833,
                class_3419.field_15248, 0.35f, 1.6f);
        // The caster keeps 1 - SHIELD_REDUCTION of the hit; with a reduction of 0.4, a hit of 10
        // becomes 6.
        return amount * (1f - ConstructionConfig.SHIELD_REDUCTION);
    }

    /**
     * Activation is TOGGLE, so all the work happens in onToggle, tickActive and absorb.
     */
    @Override public void execute(JjkCaster caster, PowerContext ctx) { /* toggle only */ }
    @Override public double getAiRange() { return 12.0; }
    @Override
    public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        // The AI raises the shield only when method_6032 is below 70 % of method_6063 and the
        // squared distance to the target is under 144, i.e. within 12 blocks, matching getAiRange.
        return caster.entity().method_6032() < caster.entity().method_6063() * 0.7f
                && caster.entity().method_5858(target) < 144;
    }
}
