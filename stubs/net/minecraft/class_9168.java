// Stand-in for Minecraft's SpawnLocation (class_9168): only what this mod uses.
package net.minecraft;

public interface class_9168 {
}
