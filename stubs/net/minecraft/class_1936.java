// Stand-in for Minecraft's WorldAccess (class_1936): only what this mod uses.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public interface class_1936 extends class_1924, class_4538, class_1945 {
    void method_39279(class_2338 pos, class_2248 block, int delay);
    /**
     * These sound and particle defaults do nothing, unlike Minecraft, where the world plays and
     * shows them.
     */
    default void method_8396(class_1657 source, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {}
    default void method_8396(class_1657 source, class_2338 pos, class_6880<class_3414> sound, class_3419 category, float volume, float pitch) {}
    default void method_8406(class_2394 parameters, double x, double y, double z, double vx, double vy, double vz) {}
    class_1266 method_8404(class_2338 pos);
    class_1267 method_8407();
    class_5819 method_8409();
    MinecraftServer method_8503();
}
