/*
 * Launches the caster upward and forward on a blood platform and shields them from fall damage for
 * a short window. execute pays health, works out a horizontal direction from the aim, sets the
 * velocity, then repeats a per-tick task that clears the fall distance until the window ends, the
 * caster lands after the first few ticks, or the caster dies. isAiMobility marks it as a movement
 * ability for the AI.
 */
package com.garsadex.jjk.ritual.impl.blood;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.ModelFx;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Blood Platform / plataforma sanguínea — [0,1] · 15 CE + 0,5 ♥. Te lanza por los aires y amortigua la caída. */
public class BloodPlatformAbility extends TechniqueAbility {

    public BloodPlatformAbility() {
        super("Plataforma de Sangre", BloodConfig.PLATFORM_COST, BloodConfig.PLATFORM_GRADE,
                BloodConfig.PLATFORM_MASTERY, BloodConfig.PLATFORM_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    @Override
    public boolean isAiMobility() {
        return true;
    }

    @Override
    public String getDescription() {
        // Integer division turns 80 ticks into the 4 seconds shown.
        return "Una plataforma de sangre brota bajo tus pies y te lanza hacia arriba y hacia "
                + "donde miras (también en el aire). Sin daño de caída " + BloodConfig.PLATFORM_SAFE_TICKS / 20
                + " s. Cuesta " + BloodConfig.PLATFORM_HP + " de vida.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Impulso", "", c -> BloodConfig.PLATFORM_UP),
                ScalingValue.of("Vida", "", c -> BloodConfig.PLATFORM_HP));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        return BloodTechnique.bloodBlock(caster, BloodConfig.PLATFORM_HP);
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        // Health is paid before anything else happens.
        BloodTechnique.payBlood(caster, BloodConfig.PLATFORM_HP);
        class_1309 self = caster.entity();
        class_3218 world = caster.serverWorld();

        class_243 look = caster.aimDirection();
        class_243 flat = new class_243(look.field_1352, 0, look.field_1350);
        // When looking almost straight up or down, the horizontal part is near zero (squared
        // length below 1e-4), so a fixed vector is used instead of normalizing it; only the
        // vertical push is then reliable.
        flat = flat.method_1027() < 1e-4 ? class_243.field_1353 : flat.method_1029();
        class_243 feet = self.method_19538();

        // Plataforma bajo los pies.
        ModelFx.pop(world, feet.method_1031(0, 0.05, 0), JjkItems.FX_BLOOD_PLATFORM,
                ModelFx.Pose.of(self.method_36454(), 0, 0, 1.6f), 2, 14, false);

        // Lanzamiento: arriba + hacia donde miras.
        self.method_18800(flat.field_1352 * BloodConfig.PLATFORM_FORWARD, BloodConfig.PLATFORM_UP,
                flat.field_1350 * BloodConfig.PLATFORM_FORWARD);
        self.field_6037 = true;
        // Sin daño de caída durante la ventana: los 5 primeros tics siguen aunque toques
        // suelo; después termina al aterrizar, y se cancela si mueres.
        self.field_6017 = 0;
        // Returning false ends the repetition early, and PLATFORM_SAFE_TICKS caps how many times
        // it runs.
        JjkScheduler.repeat(world, 1, 1, BloodConfig.PLATFORM_SAFE_TICKS, i -> {
            if (!self.method_5805()) {
                return false;
            }
            // Fall distance is cleared on every run, so no fall damage builds up during the
            // window.
            self.field_6017 = 0;
            return i <= 5 || !self.method_24828();
        });

        // Efectos.
        TechniqueBeamEntity.spawnFloorWave(world, feet, 1.8, BloodConfig.BLOOD_COLOR, 8);
        // The drops and floor wave appear at the launch point, not where the caster lands.
        BloodTechnique.drops(world, feet.method_1031(0, 0.1, 0), 12, 0.5);
        world.method_8396(null, self.method_24515(), class_3417.field_14919,
                class_3419.field_15248, 1.0f, 0.6f);
    }

    @Override
    public double getAiRange() {
        // The AI considers the jump for targets within 14 blocks.
        return 14;
    }
}
