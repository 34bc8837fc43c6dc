/*
 * Toggle ability that keeps three decorative crows orbiting above each user and, while active, has
 * the flock act on a tick schedule keyed on the user's age. Every 10 ticks it refills the orbiting
 * crows. Every 40 ticks it applies a status effect to nearby hostile mobs. Every FLOCK_INTERVAL
 * ticks it launches a fresh crow at the owner's current target. The orbiting crows live in a
 * static map keyed by the user's UUID and shared by all instances. Each crow ends itself once its
 * user dies, changes world or turns the toggle off. CE upkeep falls as the CONTROL stat rises.
 */
package com.garsadex.jjk.ritual.impl.crow;

import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.projectile.TechniqueOrbEntity;
import com.garsadex.jjk.entity.shikigami.ShikigamiLogic;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1588;
import net.minecraft.class_243;
import net.minecraft.class_3218;

/**
 * Cuervos — una bandada gira sobre el usuario mientras está activa: cada cierto tiempo uno se lanza contra
 * su objetivo, y los monstruos cercanos brillan.
 */
public class CrowFlockAbility extends TechniqueAbility {
    /** Cuervos que giran alrededor de cada usuario. */
    private static final Map<UUID, List<TechniqueOrbEntity>> CIRCLING =
            new HashMap<>();

    /** Cuervos que giran por usuario. Se reponen al faltar. */
    private static final int CIRCLE_COUNT = 3;

    /** Olvida las bandadas de la sesión. */
    public static void clearSession() { CIRCLING.clear(); }

    /**
     * Drops the crows for which method_31481 is true, then spawns only as many as are needed to
     * bring the user back to CIRCLE_COUNT, so calling this again adds no duplicates.
     */
    private void circle(JjkCaster caster) {
        class_1309 self = caster.entity();
        List<TechniqueOrbEntity> list = CIRCLING.computeIfAbsent(self.method_5667(),
                k -> new ArrayList<>());
        list.removeIf(o -> o.method_31481());
        class_3218 world = caster.serverWorld();
        String name = getName();
        for (int i = list.size(); i < CIRCLE_COUNT; i++) {
            TechniqueOrbEntity orb = JjkEntities.TECHNIQUE_ORB.method_5883(world);
            // If the entity cannot be created, the refill stops and is retried on the next 10-tick
            // call.
            if (orb == null) return;
            double phase = world.field_9229.method_43058() * Math.PI * 2;
            // Each crow gets a random start angle and an orbit radius from 1.4 to 2.0 blocks, so
            // the three do not overlap.
            double radius = 1.4 + world.field_9229.method_43058() * 0.6;
            orb.setup(self, new TechniqueOrbEntity.OrbBehavior() {
                @Override public boolean tick(TechniqueOrbEntity o) {
                    // Returning false ends the orb. The name is read once outside the orb, so the
                    // check follows this ability's toggle.
                    if (!self.method_5805() || o.method_37908() != self.method_37908()
                            || !caster.data().technique().isToggleActive(name)) return false;
                    // The angle advances 0.12 rad per tick of the orb's age; the height bobs ±0.3
                    // around 3 blocks at twice the orbit frequency.
                    double a = (o.field_6012 + 1) * 0.12 + phase;
                    class_243 next = self.method_19538().method_1031(Math.cos(a) * radius,
                            3 + Math.sin(a * 2) * 0.3, Math.sin(a) * radius);
                    // The velocity is set to the gap to the next orbit point, so the crow lands on
                    // it one tick later instead of drifting.
                    o.method_18799(next.method_1020(o.method_19538()));
                    return true;
                }
                @Override public void finish(TechniqueOrbEntity o, class_243 p) {}
                @Override public boolean stopsOnEntity() { return false; }
                @Override public boolean stopsOnBlock() { return false; }
            }, CrowConfig.CROW_COLOR, 0.15f, 72000); // ~1h: los cuervos que giran no caducan solos
            orb.setModel(CrowTechnique.crowModel(0.1f));
            class_243 start = self.method_19538().method_1031(Math.cos(phase) * radius, 3, Math.sin(phase) * radius);
            orb.method_5808(start.field_1352, start.field_1351, start.field_1350, 0, 0);
            orb.method_18799(class_243.field_1353);
            world.method_8649(orb);
            list.add(orb);
        }
    }

    public CrowFlockAbility() {
        super("Cuervos", CrowConfig.FLOCK_COST, CrowConfig.FLOCK_GRADE, CrowConfig.FLOCK_MASTERY,
                CrowConfig.FLOCK_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.TOGGLE; }

    /** Daño por cuervo: escala con output y esfuerzo. Compartido con la ficha. */
    public static float damage(PowerContext c) {
        return CrowConfig.scaled(CrowConfig.FLOCK_DAMAGE, c.output(), c.effort());
    }

    @Override public String getDescription() {
        return "Una bandada de cuervos vuela sobre ti: cada " + CrowConfig.FLOCK_INTERVAL / 20.0
                + " s uno se lanza contra tu enemigo, y los monstruos a " + (int) CrowConfig.FLOCK_SIGHT
                + " bloques brillan (ves por sus ojos). Gasta CE por segundo.";
    }

    @Override public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño por cuervo", "", CrowFlockAbility::damage),
                ScalingValue.of("Mantenimiento", " CE/s", c -> CrowConfig.FLOCK_UPKEEP));
    }

    @Override
    public float getUpkeepPerSecond(JjkCaster caster) {
        // Each point of CONTROL cuts 0.5 %, capped at 50 %. Example: CONTROL 40 gives 3 × 0.8 =
        // 2.4 CE/s, and CONTROL 100 or more gives 1.5.
        return CrowConfig.FLOCK_UPKEEP
                * (1 - Math.min(0.5f, caster.data().stats().get(JjkStat.CONTROL) * 0.005f));
    }

    @Override
    public void tickActive(JjkCaster caster) {
        class_1309 self = caster.entity();
        class_3218 world = caster.serverWorld();

        // repone los cuervos que giran
        if (self.field_6012 % 10 == 0) circle(caster);
        // avistamiento: los monstruos cercanos brillan
        if (self.field_6012 % 40 == 0) {
            for (class_1588 h : world.method_8390(
                    class_1588.class, self.method_5829().method_1014(CrowConfig.FLOCK_SIGHT),
                    e -> e.method_5805())) {
                // A 50-tick effect reapplied every 40 ticks overlaps, so it stays on without gaps
                // while the mob is in range.
                h.method_6092(new class_1293(
                        class_1294.field_5912, 50, 0, false, false, false));
            }
        }
        // picar: uno se lanza contra el objetivo del usuario
        if (self.field_6012 % CrowConfig.FLOCK_INTERVAL != 0) return;
        class_1309 target =
                ShikigamiLogic.ownerTarget(self, CrowConfig.FLOCK_RANGE);
        if (target == null || !TechniqueCombat.isValidTarget(self, target)) return;
        PowerContext ctx = caster.powerContext(this, 0);
        float dmg = damage(ctx);
        class_243 from = self.method_19538().method_1031(0, 3, 0);
        TechniqueAbility ability = this;
        // The attacking crow is a new one fired from 3 blocks above the user toward the target's
        // box centre; the orbiting crows are not used up. Its range of 16 + 6 = 22 lets it reach a
        // target at the edge of FLOCK_RANGE.
        CrowTechnique.crow(caster, from, target.method_5829().method_1005().method_1020(from).method_1029(),
                1.1, CrowConfig.FLOCK_RANGE + 6, target, 0.15f, (pos, hit) -> {
                    if (hit != null) TechniqueCombat.hit(caster, ability, hit, dmg);
                });
        CrowTechnique.caw(world, from, 0.6f);
    }

    @Override public boolean aiShouldUse(JjkCaster caster, class_1309 target) { return true; }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
    }
}
