/*
 * Fires a small, fast blood projectile for a health cost. execute pays the blood first, captures
 * the damage, launches the projectile from just in front of the caster's eyes, and plays a cast
 * sound. The impact callback damages the struck entity if there is one, and always splashes blood
 * and plays a sound at the end point.
 */
package com.garsadex.jjk.ritual.impl.blood;

import com.garsadex.jjk.entity.projectile.TechniqueOrbEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.JjkColors;

import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Meteor / uno de sangre — [0,1] · 12 CE + 0,5 ♥ para caster. */
public class BloodMeteoriteAbility extends TechniqueAbility {

    /** Bala de sangre endurecida. */
    private static final TechniqueOrbEntity.OrbModel BULLET =
            new TechniqueOrbEntity.OrbModel(JjkItems.FX_BLOOD_BULLET, 0.7f, 0f, false);

    public BloodMeteoriteAbility() {
        super("Meteorito Sangu\u00edneo", BloodConfig.METEOR_COST, BloodConfig.METEOR_GRADE,
                BloodConfig.METEOR_MASTERY, BloodConfig.METEOR_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    /** Daño escalado por Salida y esfuerzo. */
    public static float damage(PowerContext c) {
        // Example: output 40 and effort 1 give 5 · (1 + 0.025·40) · 1 = 10.
        return BloodConfig.scaled(BloodConfig.METEOR_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        return "Disparas una bala de sangre endurecida, pequeña y rapidísima (" + (int) BloodConfig.METEOR_RANGE
                + " bloques). Poco enfriamiento: sirve para presionar. Cuesta " + BloodConfig.METEOR_HP + " de vida.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Daño", "", BloodMeteoriteAbility::damage),
                ScalingValue.of("Alcance", " bloques", c -> BloodConfig.METEOR_RANGE));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // Blocks use when the blood reserve can't cover METEOR_HP.
        return BloodTechnique.bloodBlock(caster, BloodConfig.METEOR_HP);
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        // Blood is paid before launch, so the cost stands even if the shot misses.
        BloodTechnique.payBlood(caster, BloodConfig.METEOR_HP);
        class_3218 world = caster.serverWorld();
        // The damage is fixed at cast time and captured by the impact callback.
        final float damage = damage(ctx);
        final BloodMeteoriteAbility ability = this;

        class_243 dir = caster.aimDirection().method_1029();
        // Spawns 0.7 blocks ahead along the aim and 0.2 lower, so the shot leaves just in front of
        // and below the eyes.
        class_243 start = caster.eyePos().method_1019(dir.method_1021(0.7)).method_1031(0, -0.2, 0);
        // Travels at 2.6 per step out to 32 blocks; the callback receives the end position and the
        // struck entity, or null.
        TechniqueFx.projectile(caster, start, dir, BloodConfig.METEOR_SPEED, BloodConfig.METEOR_RANGE,
                null, 0, BloodConfig.BLOOD_COLOR, 0.2f,
                JjkColors.dust(BloodConfig.BLOOD_COLOR, 0.6f), BULLET,
                (pos, hit) -> {
                    // A null hit means no entity was struck: no damage is dealt, but the splash
                    // and sound below still play.
                    if (hit != null) {
                        TechniqueCombat.hit(caster, ability, hit, damage);
                    }
                    BloodTechnique.splash(caster.entity(), pos, 0.6);
                    world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350,
                            class_3417.field_15148, class_3419.field_15248, 0.8f, 1.4f);
                });
        // This cast sound plays right after launch, separate from the impact sound.
        world.method_8396(null, caster.entity().method_24515(), class_3417.field_14600,
                class_3419.field_15248, 0.9f, 2.0f);
    }

    @Override
    public double getAiRange() {
        // The AI uses it within 20 blocks, well inside the 32 block range.
        return 20;
    }
}
