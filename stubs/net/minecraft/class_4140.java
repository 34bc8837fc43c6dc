// Stand-in for Minecraft's MemoryModuleType (class_4140): only what this mod uses.
package net.minecraft;

import java.util.UUID;

public class class_4140<U> {
    public static final class_4140<UUID> field_38394 = new class_4140<>("liked_player");

    private final String name;

    public class_4140(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }
}
