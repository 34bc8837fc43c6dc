// Stand-in for Minecraft's FoodComponent (class_4174): how an edible item feeds.
package net.minecraft;

import java.util.Optional;

/**
 * Carries no status-effect list, unlike Minecraft's food component.
 */
public record class_4174(int comp_2491, float comp_2492, boolean comp_2493, float comp_2494, Optional<class_1799> comp_2495) {
    public static class class_4175 {
        private int nutrition;
        private float saturationModifier;
        private boolean canAlwaysEat;
        private float eatSeconds = 1.6f;
        private Optional<class_1799> usingConvertsTo = Optional.empty();

        public class_4175 method_19238(int nutrition) { this.nutrition = nutrition; return this; }
        public class_4175 method_19237(float modifier) { this.saturationModifier = modifier; return this; }
        public class_4175 method_19240() { this.canAlwaysEat = true; return this; }
        public class_4175 method_19241() { this.eatSeconds = 0.8f; return this; }
        public class_4175 method_60500(class_1935 item) { this.usingConvertsTo = Optional.of(new class_1799(item)); return this; }

        public class_4174 method_19242() {
            return new class_4174(nutrition, nutrition * saturationModifier * 2.0f, canAlwaysEat, eatSeconds, usingConvertsTo);
        }
    }
}
