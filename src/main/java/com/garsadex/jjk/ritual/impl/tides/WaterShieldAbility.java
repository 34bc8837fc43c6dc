/*
 * Implements a toggled water shield whose per-tick work is done in tickActive. While active it
 * keeps the caster extinguished and keeps a spinning SHIELD jet alive. Incoming hits are reduced
 * in the static absorb, which checks that the toggle is on, charges CE for what it stops and
 * switches the shield off when CE runs short. The empty execute means turning the shield on has no
 * effect of its own. onToggle only plays a sound and, when switching off, removes the jet.
 */
package com.garsadex.jjk.ritual.impl.tides;

import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.fx.WaterJetEntity;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.TechniqueRuntime;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.util.FxBatch;

import java.util.List;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_8103;

/**
 * [Escudo de Agua] — toggle: una corriente de agua gira a tu alrededor, para los
 * proyectiles y amortigua los golpes gastando CE por lo que para; sin CE se rompe.
 * Mientras está activo te mantiene apagado.
 */
public class WaterShieldAbility extends TechniqueAbility {

    @Override
    public String castPose() { return "water_shield"; }

    public WaterShieldAbility() {
        super("Escudo de Agua", TidesConfig.SHIELD_COST, TidesConfig.SHIELD_GRADE,
                TidesConfig.SHIELD_MASTERY, TidesConfig.SHIELD_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.TOGGLE;
    }

    @Override
    public float getUpkeepPerSecond(JjkCaster caster) {
        return TidesConfig.SHIELD_UPKEEP;
    }

    @Override
    public String getDescription() {
        return "Una corriente de agua gira a tu alrededor: para los proyectiles y quita el "
                + Math.round(TidesConfig.SHIELD_REDUCTION * 100.0F)
                + " % del daño de cada golpe (empujando a quien te pega), a cambio de CE por lo que para; sin CE, se rompe. "
                + "No para el golpe garantizado. Te mantiene apagado.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño parado", " %", c -> TidesConfig.SHIELD_REDUCTION * 100.0F),
                ScalingValue.of("CE por punto parado", "", c -> TidesConfig.SHIELD_CE_PER_DAMAGE),
                ScalingValue.of("CE por proyectil", "", c -> TidesConfig.SHIELD_CE_PER_PROJECTILE));
    }

    @Override
    public double getAiRange() {
        return 8.0;
    }

    @Override
    public void onToggle(JjkCaster caster, boolean on) {
        class_1309 self = caster.entity();
        caster.serverWorld().method_8396(null, self.method_24515(),
                on ? class_3417.field_14834 : class_3417.field_15126, class_3419.field_15248, 1.0F, 0.8F);
        if (!on) {
            // Only switching off removes the jet; tickActive recreates it each tick while the
            // shield is active.
            WaterJetEntity.stop(self, WaterJetEntity.SHIELD);
        }
    }

    @Override
    public void tickActive(JjkCaster caster) {
        class_1309 self = caster.entity();
        if (self.method_5809()) {
            self.method_5646(); // el escudo apaga mientras gira
        }
        // La cortina de agua que gira alrededor.
        class_3218 world = caster.serverWorld();
        // Called every tick to keep the SHIELD jet alive around the caster; the position, yaw and
        // sizes are passed as null or zero.
        WaterJetEntity.keep(world, JjkEntities.WATER_JET, self, WaterJetEntity.SHIELD, null, 0.0F, 0.0, 0.0);
        // Particles appear only every tenth tick of the entity's age.
        if (self.field_6012 % 10 == 0) {
            FxBatch.spawn(world, JjkParticles.spark(0xDFF4FF, 0.8F),
                    self.method_23317(), self.method_23318() + 1.0, self.method_23321(), 3, 0.8, 0.6, 0.8, 0.05);
        }
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        // Sin pulso de entrada.
    }

    /** La amortiguación del golpe — devuelve el daño que QUEDA. */
    static float absorb(JjkCaster caster, class_1282 source, float amount) {
        // Leaves the damage unchanged when it is zero or negative, or when the shield toggle is
        // not active.
        if (amount <= 0.0F || !caster.data().technique().isToggleActive(TidesTechnique.SHIELD.getName())) {
            return amount;
        }
        class_1297 attacker = source.method_5529();
        // Damage with no attacker, or damage carrying the tag checked here, passes through in
        // full.
        if (attacker == null || source.method_48789(class_8103.field_42242)) {
            return amount; // sin atacante, o daño que el escudo no para: entra entero
        }
        class_1309 self = caster.entity();
        class_3218 world = caster.serverWorld();
        // A hit counts as a projectile if it carries the projectile tag, or if its direct source
        // differs from its attacker.
        boolean projectile = source.method_48789(class_8103.field_42247)
                || source.method_5526() != null && source.method_5526() != attacker;
        // Projectiles are stopped entirely for a flat CE cost, while other hits lose
        // SHIELD_REDUCTION of their damage at a cost per point stopped. For example, a 10-damage
        // hit with a reduction of 0.4 stops 4 and costs 4*SHIELD_CE_PER_DAMAGE.
        float stopped = projectile ? amount : amount * TidesConfig.SHIELD_REDUCTION;
        float cost = projectile ? TidesConfig.SHIELD_CE_PER_PROJECTILE
                : stopped * TidesConfig.SHIELD_CE_PER_DAMAGE;
        // If the caster cannot pay, the shield is switched off and the full amount is returned, so
        // nothing is reduced.
        if (caster.currentCE() < cost) {
            // Sin CE la cortina se rompe y el golpe entra entero.
            TechniqueRuntime.toggleOff(caster, TidesTechnique.SHIELD);
            FxBatch.spawn(world, JjkParticles.spark(0xDFF4FF, 0.8F),
                    self.method_23317(), self.method_23318() + 1.0, self.method_23321(), 40, 0.8, 0.8, 0.8, 0.2);
            world.method_8396(null, self.method_24515(), class_3417.field_14737, class_3419.field_15248, 1.2F, 1.4F);
            return amount;
        }
        caster.consumeCE(cost);
        // The hit position is taken from the damage source when it has one, otherwise from the
        // attacker's position.
        class_243 hitAt = source.method_5510() != null ? source.method_5510() : attacker.method_19538();
        FxBatch.spawn(world, JjkParticles.spark(0xDFF4FF, 0.8F), hitAt.field_1352, self.method_23323(0.6), hitAt.field_1350,
                14, 0.3, 0.3, 0.3, 0.1);

        // Los anillos se levantan hacia donde llegó el golpe.
        class_243 stop = self.method_19538().method_1031(0.0, self.method_17682() * 0.6, 0.0);
        class_243 toHit = new class_243(hitAt.field_1352 - self.method_23317(), 0.0, hitAt.field_1350 - self.method_23321());
        // When the hit comes from almost directly above or below, the horizontal offset is too
        // small to normalise, so the rings stay at the body centre.
        if (toHit.method_1027() > 1.0E-4) {
            // Moves the rings toward the hit by at least 0.9 blocks, or 1.6 times the caster's
            // width if that is larger.
            stop = stop.method_1019(toHit.method_1029().method_1021(Math.max(0.9, self.method_17681() * 1.6)));
        }
        TechniqueBeamEntity.spawnRing(world, stop, 1.1, TidesConfig.WATER_COLOR, 7);
        TechniqueBeamEntity.spawnRing(world, stop, 0.9, 0x140B1C, 9);
        world.method_8396(null, self.method_24515(), class_3417.field_14810, class_3419.field_15248, 0.7F, 1.3F);
        // El que te pegó sale despedido por la cortina.
        if (!projectile && attacker instanceof class_1309 l && l != self
                && !LimitlessTechnique.shields(l, self)) {
            TechniqueCombat.pushAway(l, self.method_19538(), TidesConfig.SHIELD_PUSH, 0.2);
        }
        // Returns the damage left after the shield. In the example above that is 6; for a
        // projectile it is 0.
        return amount - stopped;
    }
}
