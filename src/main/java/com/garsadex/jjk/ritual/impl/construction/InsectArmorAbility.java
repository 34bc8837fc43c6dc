/*
 * Implements the insect armor toggle. onToggle resets the caster's glide entry and plays build or
 * break effects. tickActive keeps Jump Boost applied and spends glide ticks on slow falling, and
 * absorb cuts incoming damage while the toggle is on. Glide state lives in a static map keyed by
 * entity UUID and shared by all casters; it is cleared per entity on each toggle and for everyone
 * by clearSession.
 */
package com.garsadex.jjk.ritual.impl.construction;

import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_8103;

/** Armadura de Insecto: mientras está activa reduce el daño recibido, da Salto y permite planear
 *  al caer. Aquí solo están los efectos. */
public class InsectArmorAbility extends TechniqueAbility {

    /** Session state: glide ticks left per entity. */
    private static final Map<UUID, Integer> GLIDE = new HashMap<>();

    public static void clearSession() { GLIDE.clear(); }

    public InsectArmorAbility() {
        super("Armadura de Insecto", ConstructionConfig.INSECT_COST, ConstructionConfig.INSECT_GRADE,
                ConstructionConfig.INSECT_MASTERY, ConstructionConfig.INSECT_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.TOGGLE; }
    @Override public float getUpkeepPerSecond(JjkCaster caster) { return ConstructionConfig.INSECT_UPKEEP; }

    @Override
    public String getDescription() {
        return "Construyes una armadura de insecto sobre tu cuerpo: caparazón, púas en los antebrazos"
                + " y alas. Recibes un " + Math.round(ConstructionConfig.INSECT_REDUCTION * 100)
                + " % menos de daño, saltas mucho más y al caer planeas con las alas ("
                + (ConstructionConfig.INSECT_GLIDE_TICKS / 20) + " s por salto; agachado caes normal)."
                + " Gasta CE por segundo mientras la llevas.";
    }

    @Override public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño recibido", " %", c -> -ConstructionConfig.INSECT_REDUCTION * 100f),
                ScalingValue.of("Planeo por salto", " s", c -> ConstructionConfig.INSECT_GLIDE_TICKS / 20.0),
                ScalingValue.of("Mantenimiento", " CE/s", c -> ConstructionConfig.INSECT_UPKEEP));
    }

    @Override
    public void onToggle(JjkCaster caster, boolean on) {
        class_1309 self = caster.entity();
        class_3218 world = caster.serverWorld();
        // A fresh set always starts with wings folded.
        GLIDE.remove(self.method_5667());
        ConstructionTechnique.constructFx(world, self.method_19538().method_1031(0, self.method_17682() * 0.5, 0),
                on ? 40 : 20);
        if (on) {
            world.method_8396(null, self.method_24515(), (class_3414) class_3417.field_21866.comp_349(),
                    class_3419.field_15248, 1.2F, 0.6F);
            world.method_8396(null, self.method_24515(), class_3417.field_20604,
                    class_3419.field_15248, 0.6F, 0.7F);
        } else {
            world.method_8396(null, self.method_24515(), class_3417.field_24065,
                    class_3419.field_15248, 1.0F, 0.8F);
            // Turning the armor off removes the same effect that tickActive keeps refreshing, so
            // the jump bonus ends at once instead of running out.
            self.method_6016(class_1294.field_5913);
        }
    }

    @Override
    public void tickActive(JjkCaster caster) {
        class_1309 self = caster.entity();
        // Keep Jump Boost up.
        if (self.field_6012 % 10 == 0) {   // refresh every half-second with a 1.5 s effect
            // The amplifier is the level minus one, so the configured level 3 becomes amplifier 2.
            self.method_6092(new class_1293(class_1294.field_5913, 30,
                    ConstructionConfig.INSECT_JUMP_LEVEL - 1, false, false, false));
        }
        // Glide: while airborne and falling, fall slowly until the glide ticks run out.
        UUID id = self.method_5667();
        if (self.method_24828() || self.method_5799() || self.method_5765()) {
            GLIDE.put(id, ConstructionConfig.INSECT_GLIDE_TICKS);   // grounded, in water or riding refills the glide
        } else {
            int left = GLIDE.getOrDefault(id, 0);
            // Gliding needs ticks left, no crouch and a vertical speed of −0.08 or lower, so a
            // rising or barely falling entity keeps its ticks. Each gliding tick spends one, so 60
            // ticks give 3 s of glide per refill.
            if (left > 0 && !self.method_5715() && !(self.method_18798().field_1351 > -0.08)) {
                GLIDE.put(id, left - 1);
                // Slow falling while gliding.
                self.method_6092(new class_1293(class_1294.field_5906, 4, 0, false, false, false));
                self.field_6017 = 0;   // no fall damage after a glide
                // The timing uses the entity's tick count, not the glide counter, so the sound
                // plays on every sixth tick of the entity's age while it glides.
                if (self.field_6012 % 6 == 0) caster.serverWorld().method_8396(null, self.method_24515(),
                        class_3417.field_20605, class_3419.field_15248, 0.4F, 1.4F);
            }
        }
    }

    /** Flat reduction while the armor is active; damage that bypasses armor and has no attacker
     *  passes through unchanged. */
    public float absorb(JjkCaster caster, class_1282 source, float amount) {
        // The check looks up the toggle by ability name, so the reduction follows the toggle state
        // held in the caster's technique data.
        if (!caster.data().technique().isToggleActive(getName())) return amount;
        if (source.method_48789(class_8103.field_42241) && source.method_5529() == null)
            return amount;
        // With the default 0.35, a 10-damage hit becomes 6.5.
        return amount * (1f - ConstructionConfig.INSECT_REDUCTION);
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        // Toggle-managed.
    }

    @Override public double getAiRange() { return 16; }
    @Override public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        return caster.entity().method_6032() < caster.entity().method_6063() * 0.5f;
    }
}
