/*
 * Emits an area pulse around the caster. Every valid living target within a sphere of the scaled
 * radius is pushed horizontally away and lifted, is damaged when damage is positive, and loses its
 * prepared technique if it is a player. radius, knockback and damage are static formulas of the
 * PowerContext, shared by execute and the scaling display. After the push, an enclosed non-player
 * caster breaks out, then rings, floor waves, sound rings, sparks and a sound are spawned.
 * aiShouldUse lets AI casters fire it when enclosed, when the target is charging, when low on
 * health, or when enough foes are close.
 */
package com.garsadex.jjk.ritual.arts.impl;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.sorcerer.SorcererConfig;
import com.garsadex.jjk.network.JjkNetworking;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.arts.ArtAbility;
import com.garsadex.jjk.ritual.arts.JjkArtScrolls;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.caster.ai.AiTargeting;
import com.garsadex.jjk.ritual.impl.copy.CopyTechnique;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;
import com.garsadex.jjk.world.JjkEscape;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_2390;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Estallido de aura — pulso en área que empuja y daña a los objetivos cercanos
 * e interrumpe la técnica preparada de los jugadores alcanzados. Un NPC
 * encerrado además rompe el encierro. Los parámetros escalan con Output/Esfuerzo.
 */
public class AuraBurstArt extends ArtAbility {

    public AuraBurstArt() {
        super("Estallido de aura", JjkConfig.Arts.AURA_COST, JjkConfig.Arts.AURA_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    @Override
    public boolean isAvailableFor(JjkCaster caster) {
        // The grade gate applies only to sorcerers; any caster can still use the art after
        // learning the "aura_burst" scroll.
        return (caster.isSorcerer() && caster.sorcererGrade() >= JjkConfig.Arts.AURA_MIN_GRADE)
                || JjkArtScrolls.learned(caster, "aura_burst");
    }

    public static float radius(PowerContext ctx) {
        // Linear in output: output 0 gives exactly AURA_RADIUS, and each point of output adds
        // AURA_RADIUS_PER_OUTPUT blocks.
        return JjkConfig.Arts.AURA_RADIUS + JjkConfig.Arts.AURA_RADIUS_PER_OUTPUT * ctx.output();
    }

    public static float knockback(PowerContext ctx) {
        // Effort scales the whole sum, so effort 0 removes the horizontal push; execute applies
        // the same effort factor to the vertical lift.
        return (JjkConfig.Arts.AURA_KNOCKBACK + JjkConfig.Arts.AURA_KNOCKBACK_PER_OUTPUT * ctx.output()) * ctx.effort();
    }

    /** Daño del estallido escalado con Output y modulado por Esfuerzo. */
    public static float damage(PowerContext ctx) {
        return (JjkConfig.Arts.AURA_DAMAGE
                + JjkConfig.Arts.AURA_DAMAGE_PER_OUTPUT * ctx.output()) * ctx.effort();
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño", "", AuraBurstArt::damage),
                ScalingValue.of("Radio", " bloques", AuraBurstArt::radius),
                ScalingValue.of("Empuje", "", AuraBurstArt::knockback));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_3218 level = caster.serverWorld();
        class_1309 self = caster.entity();
        float effort = ctx.effort();
        float radius = radius(ctx);
        float knockback = knockback(ctx);
        // CopyTechnique's art bonus is applied only here, so the damage shown through
        // getScalingValues leaves it out.
        float damage = damage(ctx) * CopyTechnique.artBonus(caster);
        // The query box is a cube grown by radius; the distance check against radius squared trims
        // it to a sphere, so corner entities are skipped.
        List<class_1309> targets = level.method_8390(class_1309.class, self.method_5829().method_1014(radius),
                e -> TechniqueCombat.isValidTarget(self, e) && e.method_5858(self) <= radius * radius);
        for (class_1309 t : targets) {
            // Offset from caster to target with its vertical part zeroed, so the push runs along
            // the ground and the lift comes only from AURA_LIFT.
            class_243 away = t.method_19538().method_1020(self.method_19538()).method_18805(1, 0, 1);
            // A target in the caster's own column has an offset too small to normalise, so it is
            // pushed along +x instead.
            class_243 dir = away.method_1027() < 1.0E-4 ? new class_243(1, 0, 0) : away.method_1029();
            t.method_5762(dir.field_1352 * knockback, JjkConfig.Arts.AURA_LIFT * effort, dir.field_1350 * knockback);
            t.field_6037 = true;
            // Damage can be zero, for example with effort 0, and then no damage call is made;
            // knockback and the interrupt still happen.
            if (damage > 0f) {
                t.method_5643(self.method_48923().method_48815(self, self), damage);
            }
            if (t instanceof class_3222 p) {
                interrupt(p);
            }
        }
        // Un NPC encerrado rompe el encierro con la onda
        if (!caster.isPlayer() && JjkEscape.enclosed(self)) {
            JjkEscape.breakOut(caster, self);
        }
        spawnEffects(level, self, radius, JjkColors.dust(caster.energyColor(), 2f), caster.energyColor());
    }

    /** Cancela la técnica preparada del jugador y le avisa. */
    public static void interrupt(class_3222 p) {
        PlayerCursedData cd = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(p);
        // Only an active technique is cancelled; the next-attack multiplier goes back to 1 so any
        // bonus stored with it is dropped.
        if (cd.isAbilityActive()) {
            cd.setAbilityActive(false);
            cd.setNextAttackMultiplier(1.0f);
        }
        // Avisa al cliente para cortar la barra de carga
        ServerPlayNetworking.send(p, new JjkNetworking.InterruptChargePayload());
        p.method_7353(class_2561.method_43470("§5¡Un estallido de aura interrumpió tu técnica!"), true);
    }

    private static void spawnEffects(class_3218 level, class_1309 self, float radius, class_2390 aura, int color) {
        // Rings and sparks are centred one block above the caster's position, while the floor
        // waves use the position itself.
        double y = self.method_23318() + 1.0;
        class_243 c = new class_243(self.method_23317(), y, self.method_23321());
        // Anillos expansivos
        TechniqueBeamEntity.spawnRing(level, c, radius, color, 10);
        TechniqueBeamEntity.spawnRing(level, c, radius * 0.8, 0x140B1C, 9);
        // Onda en el suelo
        TechniqueBeamEntity.spawnFloorWave(level, self.method_19538(), radius * 1.1, color, 10);
        TechniqueBeamEntity.spawnFloorWave(level, self.method_19538(), radius * 0.9, 0x140B1C, 10);
        // Anillos de sonido en cuatro direcciones
        for (int i = 0; i < 4; i++) {
            // Four directions 90 degrees apart, offset by an angle read from the caster in degrees
            // and converted to radians, so the pattern turns with the caster.
            double a = Math.PI / 2 * i + self.method_36454() * Math.PI / 180.0;
            class_243 d = new class_243(Math.cos(a), 0, Math.sin(a));
            TechniqueBeamEntity.spawnSoundRing(level, c, d, radius * 0.9, 0.8 + radius * 0.15, color, 8);
        }
        // Particle count grows with radius: radius 5 gives 12 + 20 = 32 sparks spread over 1.5
        // blocks on each horizontal axis.
        FxBatch.spawn(level, JjkParticles.spark(color, 1.0f), c.field_1352, c.field_1351, c.field_1350,
                (int) (12 + radius * 4), radius * 0.3, 0.4, radius * 0.3, 0.4);
        level.method_43128(null, self.method_23317(), self.method_23318(), self.method_23321(),
                class_3417.field_38830, class_3419.field_15248, 0.6f, 1.6f);
    }

    @Override
    public double getAiRange() {
        // Uses 70% of the base radius without output scaling, so the AI closes in until the target
        // is well inside even the smallest pulse.
        return JjkConfig.Arts.AURA_RADIUS * 0.7;
    }

    @Override
    public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        class_1309 self = caster.entity();
        // The checks run in order and the first one that holds returns true; the foe count runs
        // only when none of them hold.
        if (JjkEscape.enclosed(self)) return true;
        if (target != null && AiTargeting.charging(target)) return true;
        if (self.method_6032() < self.method_6063() * SorcererConfig.AI_AURA_LOW_HEALTH) return true;
        // Counting uses the base radius, not the output-scaled one, so strong casters are judged
        // by the same range as weak ones.
        float radius = JjkConfig.Arts.AURA_RADIUS;
        // Counts entities other than self that pass method_5805 and are inside the sphere, and
        // that are either the given target or a class_1308 whose method_5968 is this caster.
        int nearbyFoes = self.method_37908().method_8390(class_1309.class, self.method_5829().method_1014(radius),
                e -> e != self && e.method_5805() && self.method_5858(e) <= radius * radius
                        && (e == target || (e instanceof class_1308 mm && mm.method_5968() == self))).size();
        return nearbyFoes >= SorcererConfig.AI_AURA_MIN_ENEMIES;
    }
}
