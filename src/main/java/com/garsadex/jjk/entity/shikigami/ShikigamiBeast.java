/*
 * Contract for combat beast shikigami. Each beast exposes a BeastState and a special attack. It
 * may override hooks for busy, ally and ritual ticks, targeting, reach, speed and guard range,
 * whose defaults are no-ops or fixed values.
 */
package com.garsadex.jjk.entity.shikigami;

import com.garsadex.jjk.ritual.caster.JjkCaster;

import net.minecraft.class_1309;

public interface ShikigamiBeast extends ShikigamiEntity {

    BeastState beastState();

    boolean trySpecial(class_1309 target, JjkCaster owner, boolean ritual);

    default void tickBusy(class_1309 target, JjkCaster owner, boolean ritual) {
    }

    default void allyTick(JjkCaster owner) {
    }

    default void ritualTick(JjkCaster owner) {
    }

    default class_1309 ritualTarget(JjkCaster owner) {
        // By default a ritual beast targets the caster's own entity.
        return owner.entity();
    }

    default double meleeReach() {
        return 2.0;
    }

    default double navSpeed() {
        return 1.0;
    }

    default boolean slowByNature() {
        return false;
    }

    default double guardCurseRange() {
        return 0;
    }

    @Override
    default boolean isHostileToSummoner() {
        // A beast counts as hostile to its summoner only while its state is flagged ritual.
        return beastState().ritual;
    }

    default class_1309 wildTarget(JjkCaster owner) {
        return null;
    }
}
