// Stand-in for Minecraft's DamageSources (class_8109): only what this mod uses.
package net.minecraft;

import java.util.Set;

public class class_8109 {
    private static final Set<class_6862<class_8110>> NONE = Set.of();

    public class_8109() {}

    /**
     * The registry manager is ignored; Minecraft looks each damage type up in it.
     */
    public class_8109(class_5455 registryManager) {}

    /**
     * Tags are given per call here rather than read from the damage type's registry entry, so a
     * source has only the tags its caller lists; for example indirect magic carries only
     * bypasses_armor.
     */
    private static class_1282 make(class_5321<class_8110> key, class_1297 source, class_1297 attacker, Set<class_6862<class_8110>> tags) {
        return new class_1282(key, source, attacker, null, tags);
    }

    public class_1282 method_48802(class_1657 attacker) { return make(class_8111.field_42320, attacker, attacker, NONE); }

    public class_1282 method_48812(class_1309 attacker) { return make(class_8111.field_42360, attacker, attacker, NONE); }

    public class_1282 method_48813(class_1309 attacker) { return make(class_8111.field_42319, attacker, attacker, NONE); }

    public class_1282 method_48811(class_1297 source, class_1297 attacker) { return make(class_8111.THROWN, source, attacker, Set.of(class_8103.field_42247)); }

    public class_1282 method_48815(class_1297 source, class_1297 attacker) { return make(class_8111.field_42329, source, attacker, Set.of(class_8103.field_42241)); }

    public class_1282 method_48818(class_1297 attacker) { return make(class_8111.THORNS, attacker, attacker, NONE); }

    public class_1282 method_48819(class_1297 source, class_1297 attacker) {
        return make(attacker instanceof class_1657 ? class_8111.PLAYER_EXPLOSION : class_8111.EXPLOSION, source, attacker, Set.of(class_8103.field_42249));
    }

    public class_1282 method_48829() { return make(class_8111.OUT_OF_WORLD, null, null, Set.of(class_8103.field_42241, class_8103.field_42242)); }

    public class_1282 method_51847() { return make(class_8111.GENERIC_KILL, null, null, Set.of(class_8103.field_42241, class_8103.field_42242)); }

    public class_1282 method_48830() { return make(class_8111.GENERIC, null, null, NONE); }

    public class_1282 method_48831() { return make(class_8111.field_42349, null, null, Set.of(class_8103.field_42241)); }

    public class_1282 method_48807() { return make(class_8111.field_42336, null, null, NONE); }

    public class_1282 method_48806() { return make(class_8111.field_42340, null, null, Set.of(class_8103.field_42241)); }

    public class_1282 method_48823() { return make(class_8111.field_42341, null, null, Set.of(class_8103.field_42241)); }

    public class_1282 standin$fall() { return make(class_8111.FALL, null, null, Set.of(class_8103.field_42241, class_8103.field_42250)); }

    public class_1282 standin$onFire() { return make(class_8111.ON_FIRE, null, null, Set.of(class_8103.field_42241, class_8103.field_42246)); }

    public class_1282 standin$starve() { return make(class_8111.STARVE, null, null, Set.of(class_8103.field_42241)); }

    public class_1282 standin$drown() { return make(class_8111.DROWN, null, null, Set.of(class_8103.field_42241)); }

    public class_1282 standin$wither() { return make(class_8111.WITHER, null, null, Set.of(class_8103.field_42241)); }
}
