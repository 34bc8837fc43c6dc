// Stand-in for Minecraft's ServerPlayNetworkHandler (class_3244): only what this mod uses.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3244 extends class_8609 implements class_5629 {
    public class_3222 field_14140;
    private int field_14138;

    public class_3244(MinecraftServer server, class_3222 player) {
        super(server);
        this.field_14140 = player;
        player.field_13987 = this;
    }

    @Override
    public class_3222 method_32311() { return field_14140; }

    public void method_14363(double x, double y, double z, float yaw, float pitch) {
        field_14140.method_5808(x, y, z, yaw, pitch);
    }

    public int standin$floatingTicks() { return field_14138; }

    public void method_18784() {
        // This stub only counts floating ticks, unlike Minecraft, which also disconnects a player
        // who floats too long when flight is not allowed.
        if (field_14140.method_24828() || field_14140.method_31549().field_7478 || field_14140.method_5765()) field_14138 = 0;
        else field_14138++;
    }
}
