// Stand-in for Minecraft's UnbreakableComponent (class_9300): marks an item as never losing durability.
package net.minecraft;

public record class_9300(boolean comp_2417) {
}
