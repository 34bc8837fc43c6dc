/*
 * Fires an attraction orb along the caster's aim. execute works out the radius, pulse damage and
 * final damage from the PowerContext, builds a debris tracker, and passes both to an anonymous
 * OrbBehavior attached to a TechniqueOrbEntity. Each orb tick first advances the debris and then
 * either pulses damage along with the pull or only pulls. Finishing crushes the debris and
 * implodes, while cancelling only crushes it. The static formulas serve both execute and the
 * scaling rows, so changing one changes the live ability and the displayed figures together.
 */
package com.garsadex.jjk.ritual.impl.limitless;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.projectile.TechniqueOrbEntity;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.sound.JjkSounds;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Azul: lanza una esfera de atracción hacia donde miras. Arrastra entidades y
 * bloques cercanos, daña en pulsos e implosiona al final. Con carga completa
 * arranca estructuras enteras.
 */
public class BlueAbility extends TechniqueAbility {
    @Override public String castPose() { return "blue_cast"; }

    @Override public String chargePose() { return "blue_charge"; }

    public BlueAbility() {
        super("Azul", LimitlessConfig.BLUE_COST, LimitlessConfig.BLUE_GRADE, LimitlessConfig.BLUE_MASTERY, LimitlessConfig.BLUE_COOLDOWN);
    }

    @Override
    public String getDescription() {
        return "Lanzas una esfera de atracción: viaja hacia donde miras arrastrando consigo todo lo que encuentra (los bloques cercanos se arrancan y vuelan hacia ella), da\u00f1a en pulsos y al final implosiona. La carga amplía el radio y el daño; con carga completa arranca estructuras enteras.";
    }

    public static float radius(PowerContext ctx) {
        // Only charge above a multiplier of 1 adds radius, and the sum is then scaled by
        // LimitlessOrbs.area; at multiplier 1 and area 1 the radius is just BLUE_RADIUS.
        return (LimitlessConfig.BLUE_RADIUS + LimitlessConfig.BLUE_RADIUS_PER_CHARGE * Math.max(0f, ctx.chargeMultiplier() - 1f)) * LimitlessOrbs.area(ctx);
    }
    public static double range(PowerContext ctx) { return LimitlessConfig.BLUE_RANGE * LimitlessOrbs.area(ctx); }
    public static float damage(PowerContext ctx) {
        // Damage is the product of the charge multiplier, the output scaling and effort, so an
        // effort of 0 gives zero damage whatever the charge.
        return LimitlessConfig.BLUE_DAMAGE * ctx.chargeMultiplier() * (1.0f + LimitlessConfig.BLUE_DAMAGE_PER_OUTPUT * ctx.output()) * ctx.effort();
    }

    /** Daño de cada pulso: una fracción del daño base. */
    public static float pulseDamage(PowerContext ctx) { return damage(ctx) * LimitlessConfig.BLUE_PULSE_FRACTION; }

    /** Máximo de bloques que arranca. */
    public static int ripMax(PowerContext ctx) { return LimitlessOrbs.blocks(LimitlessConfig.BLUE_RIP_MAX, ctx, true); }
    /** Dureza máxima que arranca. */
    public static float ripHardness(PowerContext ctx) { return LimitlessOrbs.hardness(LimitlessConfig.BLUE_RIP_MAX_HARDNESS, ctx); }

    public static float finalDamage(PowerContext ctx) { return damage(ctx) * LimitlessConfig.BLUE_FINAL_FRACTION; }

    /** Con la acumulación al máximo, el Azul arranca estructuras enteras de una vez. */
    public static boolean atMaximum(PowerContext ctx) {
        float max = JjkConfig.Technique.MAX_CHARGE_MULTIPLIER;
        float base = JjkConfig.Technique.BASE_MULTIPLIER;
        // Charge is normalised to 0..1 between the base and maximum multipliers, and the max >
        // base test avoids a division by zero. With base 1, max 3 and charge 2.5 the fraction is
        // 0.75, which is then compared against BLUE_MAX_CHARGE.
        return max > base && (ctx.chargeMultiplier() - base) / (max - base) >= LimitlessConfig.BLUE_MAX_CHARGE;
    }

    @Override
    public double simImpacts(ScalingValue figure, PowerContext ctx) {
        // Only the pulse row counts several hits, and it is matched by its exact label string, so
        // renaming that row in getScalingValues without changing this check makes it count as one
        // hit.
        if (!figure.label().equals("Daño por pulso")) return 1;
        // Flight lasts ceil(range/speed) ticks and one pulse fires every BLUE_PULSE_TICKS; range
        // 30, speed 1.5 and 5 ticks per pulse give 20 ticks and 4 pulses, with a minimum of 1.
        return Math.max(1, Math.floor(Math.ceil(range(ctx) / LimitlessConfig.BLUE_ORB_SPEED) / LimitlessConfig.BLUE_PULSE_TICKS));
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño por pulso", "", BlueAbility::pulseDamage),
                ScalingValue.of("Daño de la implosión", "", BlueAbility::finalDamage),
                ScalingValue.of("Radio", " bloques", BlueAbility::radius),
                ScalingValue.of("Alcance", " bloques", BlueAbility::range),
                ScalingValue.of("Bloques arrancados (máx.)", "", ctx -> ripMax(ctx)),
                ScalingValue.of("Dureza que arranca", "", BlueAbility::ripHardness)
        );
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();
        class_243 look = caster.aimDirection();
        class_243 start = caster.eyePos().method_1019(look.method_1021(1.2));
        float radius = radius(ctx);
        float pulse = pulseDamage(ctx);
        float finalDamage = finalDamage(ctx);
        BlueAbility ability = this;
        TechniqueOrbEntity orb = JjkEntities.TECHNIQUE_ORB.method_5883(world);
        if (orb == null) return;

        // The debris tracker gets the rip cap, the same flight length in ticks that the orb
        // receives as its lifetime, and the hardness limit.
        LimitlessOrbs.BlueDebris debris = new LimitlessOrbs.BlueDebris(ripMax(ctx),
                (int) Math.ceil(range(ctx) / LimitlessConfig.BLUE_ORB_SPEED), ripHardness(ctx));
        // Con la acumulación al máximo arranca estructuras enteras: cota de dureza más alta.
        if (atMaximum(ctx)) debris.maximum(LimitlessOrbs.hardness(LimitlessConfig.BLUE_MAX_HARDNESS, ctx));
        // The orb's visual size grows by 0.2 per charge step above 1 and scales with area, so
        // multiplier 2 at area 1 gives 0.8; its lifetime matches the debris length.
        orb.setup(self, new TechniqueOrbEntity.OrbBehavior() {
            @Override public boolean tick(TechniqueOrbEntity projectile) {
                // Debris is advanced before the pull, so ripped blocks follow the orb's current
                // centre and velocity.
                debris.tick(caster, projectile.center(), projectile.method_18798(), radius);
                // Ticks where projectile.field_6012 is a multiple of BLUE_PULSE_TICKS deal pulse
                // damage along with the pull; every other tick only pulls.
                if (projectile.field_6012 % LimitlessConfig.BLUE_PULSE_TICKS == 0) {
                    LimitlessOrbs.pulse(caster, ability, projectile.center(), radius, pulse, LimitlessConfig.BLUE_PULL);
                } else {
                    LimitlessOrbs.pull(caster, ability, projectile.center(), radius, LimitlessConfig.BLUE_PULL);
                }
                return true;
            }
            @Override public void finish(TechniqueOrbEntity projectile, class_243 pos) {
                // Debris is crushed before the implosion, and cancel crushes it too, so ripped
                // blocks never outlive the orb; only finish deals finalDamage.
                debris.crushAll();
                LimitlessOrbs.implode(caster, ability, pos, radius, finalDamage);
            }
            @Override public void cancel(TechniqueOrbEntity projectile) {
                debris.crushAll();
            }
            // The orb passes through entities and blocks, and only a domain stops it.
            @Override public boolean stopsOnEntity() {
                return false;
            }
            @Override public boolean stopsOnBlock() {
                return false;
            }
            @Override public boolean stopsOnDomain() {
                return true;
            }
        }, LimitlessConfig.BLUE_COLOR, (0.6f + 0.2f * (ctx.chargeMultiplier() - 1f)) * LimitlessOrbs.area(ctx),
                (int) Math.ceil(range(ctx) / LimitlessConfig.BLUE_ORB_SPEED));
        // The orb spawns 1.2 blocks ahead of the eyes along the aim and moves at BLUE_ORB_SPEED in
        // that direction.
        orb.method_5808(start.field_1352, start.field_1351, start.field_1350, 0, 0);
        orb.method_18799(look.method_1021(LimitlessConfig.BLUE_ORB_SPEED));
        world.method_8649(orb);

        // The vanilla sound call is passed to JjkSounds.play together with the BLUE sound.
        JjkSounds.play(self, JjkSounds.BLUE, () -> world.method_8396(null, self.method_24515(),
                class_3417.field_14891, class_3419.field_15248, 1.2f, 0.6f));
    }

    /**
     * AI range uses 75 % of the unscaled base range, not the area-scaled value from range().
     */
    @Override public double getAiRange() { return LimitlessConfig.BLUE_RANGE * 0.75; }

    @Override public boolean aiBreaksTerrain() { return true; }
}
