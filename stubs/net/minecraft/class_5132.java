// Stand-in for Minecraft's DefaultAttributeContainer (class_5132): only what this mod uses.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_5132 {
    private final Map<class_6880<class_1320>, Double> bases;

    public class_5132(Map<class_6880<class_1320>, Double> bases) { this.bases = Map.copyOf(bases); }

    public boolean method_27310(class_6880<class_1320> attribute) { return bases.containsKey(attribute); }

    public double method_26864(class_6880<class_1320> attribute) {
        Double v = bases.get(attribute);
        if (v == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return v;
    }

    public Map<class_6880<class_1320>, Double> standin$bases() { return bases; }

    public static class_5133 method_26861() { return new class_5133(); }

    public static class class_5133 {
        private final Map<class_6880<class_1320>, Double> bases = new LinkedHashMap<>();

        public class_5133 method_26867(class_6880<class_1320> attribute) {
            bases.put(attribute, attribute.comp_349().method_6169());
            return this;
        }

        public class_5133 method_26868(class_6880<class_1320> attribute, double base) {
            bases.put(attribute, base);
            return this;
        }

        /**
         * The builder stays usable after this; Minecraft's refuses further changes once built.
         */
        public class_5132 method_26866() { return new class_5132(bases); }
    }
}
