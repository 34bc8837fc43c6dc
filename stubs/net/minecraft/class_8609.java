// Stand-in for Minecraft's ServerCommonNetworkHandler (class_8609): only what this mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;

public abstract class class_8609 {
    protected final MinecraftServer field_45012;
    private final List<class_2596<?>> sent = new ArrayList<>();

    protected class_8609(MinecraftServer server) { this.field_45012 = server; }

    /**
     * Keeps the newest 256 packets instead of sending them like Minecraft.
     */
    public void method_14364(class_2596<?> packet) {
        synchronized (sent) {
            sent.add(packet);
            if (sent.size() > 256) sent.remove(0);
        }
    }

    public List<class_2596<?>> standin$sentPackets() {
        synchronized (sent) {
            return List.copyOf(sent);
        }
    }
}
