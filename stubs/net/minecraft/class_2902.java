// Stand-in for Minecraft's Heightmap (class_2902): only what this mod uses.
package net.minecraft;

public class class_2902 {
    public enum class_2903 {
        /**
         * Four of the game's six types; WORLD_SURFACE_WG and OCEAN_FLOOR_WG are absent.
         */
        field_13202("WORLD_SURFACE"), field_13200("OCEAN_FLOOR"), field_13197("MOTION_BLOCKING"), field_13203("MOTION_BLOCKING_NO_LEAVES");

        private final String name;
        class_2903(String name) { this.name = name; }
        public String method_12832() { return name; }

        public boolean matches(class_2680 s) {
            if (s.method_26215()) return false;
            return switch (this) {
                case field_13202 -> true;
                case field_13200 -> s.method_26204().collidable;
                case field_13197 -> s.method_26204().collidable || !s.method_26227().method_15769();
                case field_13203 -> (s.method_26204().collidable || !s.method_26227().method_15769()) && !(s.method_26204() instanceof class_2397);
            };
        }
    }
}
