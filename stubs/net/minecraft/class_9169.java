// Stand-in for Minecraft's SpawnLocationTypes (class_9169): only what this mod uses.
package net.minecraft;

public interface class_9169 {
    class_9168 field_48743 = new class_9168() {};
    class_9168 field_48745 = new class_9168() {};
    class_9168 field_48744 = new class_9168() {};
}
