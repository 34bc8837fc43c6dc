// Stand-in for Minecraft's AttributeModifierSlot (class_9274): which equipment slots a modifier applies in.
package net.minecraft;

public enum class_9274 {
    field_49216, field_49217, field_49218, field_49219, field_49220, field_49221, field_49222, field_49223, field_49224, field_49225;

    public static class_9274 method_59524(class_1304 slot) {
        if (slot == class_1304.field_6173) return field_49217;
        if (slot == class_1304.field_6171) return field_49218;
        if (slot == class_1304.field_6166) return field_49220;
        if (slot == class_1304.field_6172) return field_49221;
        if (slot == class_1304.field_6174) return field_49222;
        if (slot == class_1304.field_6169) return field_49223;
        return field_49225;
    }

    public boolean method_57286(class_1304 slot) {
        return switch (this) {
            case field_49216 -> true;
            case field_49219 -> slot == class_1304.field_6173 || slot == class_1304.field_6171;
            case field_49224 -> slot == class_1304.field_6166 || slot == class_1304.field_6172
                    || slot == class_1304.field_6174 || slot == class_1304.field_6169;
            default -> method_59524(slot) == this;
        };
    }
}
