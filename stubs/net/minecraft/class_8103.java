// Stand-in for Minecraft's DamageTypeTags (class_8103): only what this mod uses.
package net.minecraft;

public final class class_8103 {
    private class_8103() {}
    /**
     * Members are fixed in code here; in Minecraft, tag contents come from data packs.
     */
    private static class_6862<class_8110> of(String id, String... members) { return class_6862.ofMembers(class_7924.field_42534, id, members); }

    public static final class_6862<class_8110> field_42241 = of("minecraft:bypasses_armor", "minecraft:on_fire", "minecraft:in_wall", "minecraft:cramming",
            "minecraft:drown", "minecraft:fly_into_wall", "minecraft:generic", "minecraft:wither", "minecraft:dragon_breath", "minecraft:starve", "minecraft:fall",
            "minecraft:stalagmite", "minecraft:freeze", "minecraft:magic", "minecraft:indirect_magic", "minecraft:out_of_world", "minecraft:generic_kill",
            "minecraft:sonic_boom", "minecraft:outside_border");
    public static final class_6862<class_8110> field_42242 = of("minecraft:bypasses_invulnerability", "minecraft:out_of_world", "minecraft:generic_kill");
    public static final class_6862<class_8110> field_42246 = of("minecraft:is_fire", "minecraft:in_fire", "minecraft:campfire", "minecraft:on_fire", "minecraft:lava",
            "minecraft:hot_floor", "minecraft:unattributed_fireball", "minecraft:fireball");
    public static final class_6862<class_8110> field_42247 = of("minecraft:is_projectile", "minecraft:arrow", "minecraft:trident", "minecraft:mob_projectile",
            "minecraft:unattributed_fireball", "minecraft:fireball", "minecraft:fireworks", "minecraft:wither_skull", "minecraft:thrown", "minecraft:wind_charge");
    public static final class_6862<class_8110> field_42249 = of("minecraft:is_explosion", "minecraft:fireworks", "minecraft:explosion", "minecraft:player_explosion",
            "minecraft:bad_respawn_point");
    public static final class_6862<class_8110> field_42250 = of("minecraft:is_fall", "minecraft:fall", "minecraft:stalagmite");
    public static final class_6862<class_8110> field_42969 = of("minecraft:bypasses_cooldown");
}
