// Stand-in for Minecraft's StatusEffects (class_1294): only what this mod uses.
package net.minecraft;

public final class class_1294 {
    public static final class_6880<class_1291> field_5904 = register("speed", new class_1291(class_4081.field_18271, 0x33EBFF) {}
            .method_5566(class_5134.field_23719, class_2960.method_60656("effect.speed"), 0.2, class_1322.class_1323.field_6331));
    public static final class_6880<class_1291> field_5909 = register("slowness", new class_1291(class_4081.field_18272, 0x8BAFE0) {}
            .method_5566(class_5134.field_23719, class_2960.method_60656("effect.slowness"), -0.15, class_1322.class_1323.field_6331));
    /**
     * No modifiers here; Minecraft gives haste and mining fatigue an attack speed modifier.
     */
    public static final class_6880<class_1291> field_5917 = register("haste", new class_1291(class_4081.field_18271, 0xD9C043) {});
    public static final class_6880<class_1291> field_5901 = register("mining_fatigue", new class_1291(class_4081.field_18272, 0x4A4217) {});
    public static final class_6880<class_1291> field_5910 = register("strength", new class_1291(class_4081.field_18271, 0xFFC700) {}
            .method_5566(class_5134.field_23721, class_2960.method_60656("effect.strength"), 3.0, class_1322.class_1323.field_6328));
    /**
     * Heals every entity; Minecraft harms entities with inverted healing and harm instead, and
     * scales splash use by proximity, which the base method here ignores.
     */
    public static final class_6880<class_1291> field_5915 = register("instant_health", new class_1291(class_4081.field_18271, 0xF82423) {
        @Override public boolean method_5561() { return true; }
        @Override public boolean method_5572(class_1309 e, int amp) { e.method_6025(Math.max(4 << amp, 0)); return true; }
    });
    /**
     * Always harms; Minecraft heals entities with inverted healing and harm instead.
     */
    public static final class_6880<class_1291> field_5921 = register("instant_damage", new class_1291(class_4081.field_18272, 0xA9656A) {
        @Override public boolean method_5561() { return true; }
        @Override public boolean method_5572(class_1309 e, int amp) { e.method_5643(e.method_48923().method_48831(), 6 << amp); return true; }
    });
    public static final class_6880<class_1291> field_5913 = register("jump_boost", new class_1291(class_4081.field_18271, 0xFDFF84) {});
    public static final class_6880<class_1291> field_5916 = register("nausea", new class_1291(class_4081.field_18272, 0x551D4A) {});
    public static final class_6880<class_1291> field_5924 = register("regeneration", new class_1291(class_4081.field_18271, 0xCD5CAB) {
        @Override public boolean method_5552(int d, int amp) { int k = 50 >> amp; return k <= 0 || d % k == 0; }
        @Override public boolean method_5572(class_1309 e, int amp) { if (e.method_6032() < e.method_6063()) e.method_6025(1.0F); return true; }
    });
    public static final class_6880<class_1291> field_5907 = register("resistance", new class_1291(class_4081.field_18271, 0x9146F0) {});
    public static final class_6880<class_1291> field_5918 = register("fire_resistance", new class_1291(class_4081.field_18271, 0xFF9900) {});
    public static final class_6880<class_1291> field_5923 = register("water_breathing", new class_1291(class_4081.field_18271, 0x98DAC0) {});
    public static final class_6880<class_1291> field_5905 = register("invisibility", new class_1291(class_4081.field_18271, 0xF6F6F6) {});
    public static final class_6880<class_1291> field_5919 = register("blindness", new class_1291(class_4081.field_18272, 0x1F1F23) {});
    public static final class_6880<class_1291> field_5925 = register("night_vision", new class_1291(class_4081.field_18271, 0xC2FF66) {});
    public static final class_6880<class_1291> field_5903 = register("hunger", new class_1291(class_4081.field_18272, 0x587653) {
        @Override public boolean method_5552(int d, int amp) { return true; }
        @Override public boolean method_5572(class_1309 e, int amp) { if (e instanceof class_1657 p) p.method_7322(0.005F * (amp + 1)); return true; }
    });
    public static final class_6880<class_1291> field_5911 = register("weakness", new class_1291(class_4081.field_18272, 0x484D48) {}
            .method_5566(class_5134.field_23721, class_2960.method_60656("effect.weakness"), -4.0, class_1322.class_1323.field_6328));
    public static final class_6880<class_1291> field_5899 = register("poison", new class_1291(class_4081.field_18272, 0x87A363) {
        @Override public boolean method_5552(int d, int amp) { int k = 25 >> amp; return k <= 0 || d % k == 0; }
        @Override public boolean method_5572(class_1309 e, int amp) { if (e.method_6032() > 1.0F) e.method_5643(e.method_48923().method_48831(), 1.0F); return true; }
    });
    public static final class_6880<class_1291> field_5920 = register("wither", new class_1291(class_4081.field_18272, 0x736156) {
        @Override public boolean method_5552(int d, int amp) { int k = 40 >> amp; return k <= 0 || d % k == 0; }
        @Override public boolean method_5572(class_1309 e, int amp) { e.method_5643(e.method_48923().method_48830(), 1.0F); return true; }
    });
    public static final class_6880<class_1291> field_5914 = register("health_boost", new class_1291(class_4081.field_18271, 0xF87D23) {}
            .method_5566(class_5134.field_23716, class_2960.method_60656("effect.health_boost"), 4.0, class_1322.class_1323.field_6328));
    public static final class_6880<class_1291> field_5898 = register("absorption", new class_1291(class_4081.field_18271, 0x2552A5) {
        @Override public void method_58614(class_1309 e, int amp) { e.method_6073(Math.max(e.method_6067(), 4.0F * (1 + amp))); }
    }
            .method_5566(class_5134.field_45124, class_2960.method_60656("effect.absorption"), 4.0, class_1322.class_1323.field_6328));
    /**
     * Does nothing here; Minecraft makes saturation instant and adds food and saturation to a
     * player's hunger.
     */
    public static final class_6880<class_1291> field_5922 = register("saturation", new class_1291(class_4081.field_18271, 0xF82423) {});
    public static final class_6880<class_1291> field_5912 = register("glowing", new class_1291(class_4081.field_18273, 0x94A061) {});
    public static final class_6880<class_1291> field_5902 = register("levitation", new class_1291(class_4081.field_18272, 0xCEFFFF) {});
    /**
     * No modifier here; Minecraft gives luck and unluck a luck attribute modifier of plus or minus
     * one.
     */
    public static final class_6880<class_1291> field_5926 = register("luck", new class_1291(class_4081.field_18271, 0x59C106) {});
    public static final class_6880<class_1291> field_5908 = register("unluck", new class_1291(class_4081.field_18272, 0xC0A44D) {});
    public static final class_6880<class_1291> field_5906 = register("slow_falling", new class_1291(class_4081.field_18271, 0xF3CFB9) {});
    public static final class_6880<class_1291> field_5927 = register("conduit_power", new class_1291(class_4081.field_18271, 0x1DC2D1) {});
    public static final class_6880<class_1291> field_5900 = register("dolphins_grace", new class_1291(class_4081.field_18271, 0x88A3BE) {});
    public static final class_6880<class_1291> field_38092 = register("darkness", new class_1291(class_4081.field_18272, 0x292721) {});

    private class_1294() {}

    private static class_6880<class_1291> register(String id, class_1291 effect) {
        return class_2378.method_47985(class_7923.field_41174, class_2960.method_60656(id), effect);
    }
}
