/*
 * Runtime state of one domain expansion: its caster, its centre one block above the middle of
 * base, its radius and open flag, and the build, restore, phase, age and barrier-health values
 * that other domain code advances. contains tests a single entity against the domain's sphere.
 * victims gathers the living entities that pass contains and the targeting filters.
 */
package com.garsadex.jjk.ritual.domain;

import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

public final class DomainInstance {
    public enum Phase { EXPANDING, ACTIVE, COLLAPSING }

    public enum EndReason { CLOSED, TIMEOUT, EXHAUSTED, BROKEN, CLASH, OWNER_GONE, SERVER_STOP }

    final JjkCaster owner;
    final DomainExpansionAbility ability;
    final class_3218 world;
    final class_2338 base;
    final class_243 center;
    double radius;
    boolean open;
    final float strength;
    final DomainSnapshot snapshot;

    final List<Long> buildPositions = new ArrayList<>();
    final List<class_2680> buildStates = new ArrayList<>();
    int buildIndex;
    Iterator<Long> restoreIterator;

    Phase phase = Phase.EXPANDING;
    int age;
    float barrierHp;
    boolean hasCore;
    long techWindowStart = Long.MIN_VALUE;
    float techWindowDamage;
    float barrierMaxHp;
    long lastHitSoundTick;
    final long startTick;
    float baseStrength;

    public boolean hasCore() {
        return hasCore;
    }

    public float baseStrength() {
        return baseStrength;
    }

    DomainInstance(JjkCaster owner, DomainExpansionAbility ability, class_3218 world, class_2338 base,
                   double radius, float strength, DomainSnapshot snapshot) {
        this.owner = owner;
        this.ability = ability;
        this.world = world;
        this.base = base;
        this.center = new class_243(base.method_10263() + 0.5, base.method_10264() + 1.0,
                base.method_10260() + 0.5);
        this.radius = radius;
        this.open = ability.isOpen();
        this.strength = strength;
        this.snapshot = snapshot;
        this.startTick = world.method_8510();
    }

    public JjkCaster owner() {
        return owner;
    }

    public DomainExpansionAbility ability() {
        return ability;
    }

    public class_3218 world() {
        return world;
    }

    public class_243 center() {
        return center;
    }

    public class_2338 base() {
        return base;
    }

    public int floorY() {
        return base.method_10264();
    }

    public double radius() {
        return radius;
    }

    public boolean isOpen() {
        return open;
    }

    public int age() {
        return age;
    }

    public Phase phase() {
        return phase;
    }

    /**
     * Clamped at 0. A max of 0 or less reads as full (1), so an unset barrier never counts as
     * worn. For example, 30 of 120 gives 0.25, which wearTick treats as the one-crack band.
     */
    public float barrierHealthFraction() {
        return barrierMaxHp <= 0 ? 1f : Math.max(0f, barrierHp / barrierMaxHp);
    }

    /**
     * Open domains test the entity's bounding-box centre against the full sphere. Closed ones also
     * reject entities whose y is below floor + 0.5, and they shrink the sphere by 2 blocks, so a
     * radius of 20 admits centres within 18.
     */
    public boolean contains(class_1297 entity) {
        if (entity.method_37908() != world) return false;
        if (open) {
            return entity.method_5829().method_1005().method_1025(center) < radius * radius;
        }
        if (entity.method_23318() < floorY() + 0.5) return false;
        // Closed domains exclude the barrier shell.
        double r = radius - 2.0;
        return entity.method_5829().method_1005().method_1025(center) < r * r;
    }

    /** Entities inside the domain at this instant. */
    public List<class_1309> victims() {
        // Searches a cube of half-size radius around the centre. It then keeps entities that pass
        // contains and are valid targets for the owner, for which JjkInnate.isCeRestricted is
        // false, and that are not players in creative or spectator mode.
        class_1309 self = owner.entity();
        return world.method_8390(class_1309.class, new class_238(center, center).method_1014(radius),
                candidate -> contains(candidate) && TechniqueCombat.isValidTarget(self, candidate)
                        && !JjkInnate.isCeRestricted(candidate)
                        && !(candidate instanceof class_1657 p && (p.method_7337() || p.method_7325())));
    }
}
