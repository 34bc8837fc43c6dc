// Stand-in for Minecraft's DamageSource (class_1282): only what this mod uses.
package net.minecraft;

import java.util.Set;

public class class_1282 {
    private final class_5321<class_8110> type;
    private final class_1297 source;
    private final class_1297 attacker;
    private final class_243 position;
    private final Set<class_6862<class_8110>> tags;

    public class_1282(class_5321<class_8110> type, class_1297 source, class_1297 attacker, class_243 position, Set<class_6862<class_8110>> tags) {
        this.type = type;
        this.source = source;
        this.attacker = attacker;
        this.position = position;
        this.tags = tags;
    }

    public boolean method_48789(class_6862<class_8110> tag) { return tags.contains(tag); }

    public boolean method_49708(class_5321<class_8110> key) { return type.equals(key); }

    public class_5321<class_8110> standin$key() { return type; }

    private static final java.util.Map<String, String> MSG_IDS = java.util.Map.ofEntries(
            java.util.Map.entry("mob_attack", "mob"), java.util.Map.entry("mob_attack_no_aggro", "mob"),
            java.util.Map.entry("player_attack", "player"), java.util.Map.entry("indirect_magic", "indirectMagic"),
            java.util.Map.entry("in_wall", "inWall"), java.util.Map.entry("lightning_bolt", "lightningBolt"),
            java.util.Map.entry("generic_kill", "genericKill"), java.util.Map.entry("out_of_world", "outOfWorld"),
            java.util.Map.entry("on_fire", "onFire"), java.util.Map.entry("player_explosion", "explosion.player"));

    public String method_5525() {
        // Minecraft reads the message id stored in the damage type itself; here it comes from the
        // registry path, remapped through MSG_IDS.
        String path = type.method_29177().method_12832();
        return MSG_IDS.getOrDefault(path, path);
    }

    public class_1297 method_5526() { return source; }

    public class_1297 method_5529() { return attacker; }

    public boolean method_5533() { return source != attacker; }

    public class_243 method_5510() {
        if (position != null) return position;
        return source != null ? source.method_19538() : null;
    }

    public class_243 method_48791() { return position; }

    public boolean method_5538() {
        return attacker instanceof class_1309 && !(attacker instanceof class_1657) && !method_49708(class_8111.field_42319);
    }

    public boolean standin$isCreativePlayer() { return attacker instanceof class_1657 p && p.method_31549().field_7477; }

    public class_2561 method_5506(class_1309 killed) {
        String key = "death.attack." + method_5525();
        class_1297 who = attacker != null ? attacker : source;
        // Uses the .player key whenever an attacker or source exists; Minecraft uses .player only
        // with a prime adversary when both are null.
        return who != null ? class_2561.method_43469(key + ".player", killed.method_5476(), who.method_5476())
                : class_2561.method_43469(key, killed.method_5476());
    }

    @Override
    public String toString() { return "DamageSource (" + method_5525() + ")"; }
}
