// Stand-in for Minecraft's ArmorItem (class_1738): only what this mod uses.
package net.minecraft;

public class class_1738 extends class_1792 implements class_5151 {
    protected final class_8051 field_41933;
    protected final class_6880<class_1741> field_7881;

    public class_1738(class_6880<class_1741> material, class_8051 type, class_1792.class_1793 settings) {
        super(settings);
        this.field_7881 = material;
        this.field_41933 = type;
        // Unlike the game's ArmorItem, this constructor registers no dispenser behaviour for the
        // item.
        if (!components.containsKey(class_9334.field_49636)) {
            class_1741 m = material.comp_349();
            class_9274 slot = class_9274.method_59524(type.method_48399());
            class_2960 id = class_2960.method_60656("armor." + type.method_48400());
            class_9285.class_9286 b = class_9285.method_57480();
            b.method_57487(class_5134.field_23724, new class_1322(id, m.method_48403(type), class_1322.class_1323.field_6328), slot);
            b.method_57487(class_5134.field_23725, new class_1322(id, m.toughness(), class_1322.class_1323.field_6328), slot);
            if (m.knockbackResistance() > 0) {
                b.method_57487(class_5134.field_23718, new class_1322(id, m.knockbackResistance(), class_1322.class_1323.field_6328), slot);
            }
            components.put(class_9334.field_49636, b.method_57486());
        }
    }

    public class_8051 method_48398() { return field_41933; }
    public class_6880<class_1741> method_7686() { return field_7881; }
    public int method_7687() { return field_7881.comp_349().method_48403(field_41933); }
    public float method_26353() { return field_7881.comp_349().toughness(); }
    @Override public class_1304 method_7685() { return field_41933.method_48399(); }
    @Override public class_6880<class_3414> method_31570() { return field_7881.comp_349().equipSound(); }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        return method_48576(this, world, user, hand);
    }

    public enum class_8051 {
        field_41934("helmet", 11, class_1304.field_6169),
        field_41935("chestplate", 16, class_1304.field_6174),
        field_41936("leggings", 15, class_1304.field_6172),
        field_41937("boots", 13, class_1304.field_6166),
        field_48838("body", 16, class_1304.field_48824);

        private final String name;
        private final int baseMaxDamage;
        private final class_1304 slot;

        class_8051(String name, int baseMaxDamage, class_1304 slot) { this.name = name; this.baseMaxDamage = baseMaxDamage; this.slot = slot; }

        public String method_48400() { return name; }
        public int method_56690(int multiplier) { return baseMaxDamage * multiplier; }
        public class_1304 method_48399() { return slot; }
    }
}
