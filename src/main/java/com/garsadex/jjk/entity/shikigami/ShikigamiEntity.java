/*
 * Base contract for summoned entities: the summoner UUID, summon key and ability name are read
 * from and written to the SummonData each implementation supplies, and defaults give no destroyed
 * cooldown and no hostility toward the summoner.
 */
package com.garsadex.jjk.entity.shikigami;

import com.garsadex.jjk.entity.JjkTinted;

import java.util.UUID;

public interface ShikigamiEntity extends JjkTinted {

    SummonData summonData();

    default UUID getSummonerUuid() {
        return summonData().owner;
    }

    default String getSummonKey() {
        return summonData().key;
    }

    default String getAbilityName() {
        return summonData().ability;
    }

    default void setSummoner(UUID owner, String key, String abilityName) {
        summonData().set(owner, key, abilityName);
    }

    default int getDestroyedCooldownTicks() {
        return 0;
    }

    default boolean isHostileToSummoner() {
        return false;
    }
}
