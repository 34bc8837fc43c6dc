// Stand-in for Minecraft's DamageTypes (class_8111): only what this mod uses.
package net.minecraft;

public interface class_8111 {
    class_5321<class_8110> field_42319 = of("mob_attack_no_aggro");
    class_5321<class_8110> field_42320 = of("player_attack");
    class_5321<class_8110> field_42329 = of("indirect_magic");
    class_5321<class_8110> field_42336 = of("lightning_bolt");
    class_5321<class_8110> field_42340 = of("in_wall");
    class_5321<class_8110> field_42341 = of("cramming");
    class_5321<class_8110> field_42349 = of("magic");
    class_5321<class_8110> field_42360 = of("mob_attack");
    class_5321<class_8110> GENERIC = of("generic");
    class_5321<class_8110> GENERIC_KILL = of("generic_kill");
    class_5321<class_8110> OUT_OF_WORLD = of("out_of_world");
    class_5321<class_8110> FALL = of("fall");
    class_5321<class_8110> ON_FIRE = of("on_fire");
    class_5321<class_8110> STARVE = of("starve");
    class_5321<class_8110> DROWN = of("drown");
    class_5321<class_8110> THORNS = of("thorns");
    class_5321<class_8110> EXPLOSION = of("explosion");
    class_5321<class_8110> PLAYER_EXPLOSION = of("player_explosion");
    class_5321<class_8110> THROWN = of("thrown");
    class_5321<class_8110> WITHER = of("wither");

    private static class_5321<class_8110> of(String id) {
        return class_5321.method_29179(class_7924.field_42534, class_2960.method_60656(id));
    }
}
