// Stand-in for Minecraft's ArmorStandEntity (class_1531): only what this mod uses.
package net.minecraft;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class class_1531 extends class_1309 {
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);

    public class_1531(class_1299<? extends class_1531> type, class_1937 world) {
        super(type, world);
    }

    public Iterable<class_1799> method_5661() {
        return List.of(method_6118(class_1304.field_6166), method_6118(class_1304.field_6172),
                method_6118(class_1304.field_6174), method_6118(class_1304.field_6169));
    }

    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    public void method_5673(class_1304 slot, class_1799 stack) {
        // Only stores the stack. Minecraft's armor stand also runs its equip handling here, such
        // as the equip sound.
        equipment.put(slot, stack == null ? class_1799.field_8037 : stack);
    }

    public class_1306 method_6068() { return class_1306.field_6183; }
}
