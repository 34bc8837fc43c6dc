package com.garsadex.jjk.entity.shikigami;

import java.util.UUID;

/**
 * Per-entity summon metadata: who the shikigami belongs to, its summon key
 * and the ability that created it.
 */
public final class SummonData {

    /**
     * Null until set; the key and ability start as empty strings.
     */
    public UUID owner;

    public String key = "";

    public String ability = "";
    public void set(UUID owner, String key, String ability) {
        this.owner = owner;
        this.key = key;
        this.ability = ability;
    }
}
