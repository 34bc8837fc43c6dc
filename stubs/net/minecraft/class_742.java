// Stand-in for Minecraft's AbstractClientPlayerEntity (class_742): only what this mod uses.
package net.minecraft;

import java.util.UUID;

public abstract class class_742 extends class_1657 {
    public final class_638 field_17892;

    public class_742(class_638 world, UUID uuid, String name) {
        super(world, uuid, name);
        this.field_17892 = world;
    }

    /**
     * Unlike Minecraft, there is no bow or spyglass zoom here; only flying and movement speed
     * count.
     */
    public float method_3118() {
        float f = 1.0f;
        if (this.method_31549().field_7479) f *= 1.1f;
        f *= ((float) this.method_45325(class_5134.field_23719) / 0.1f + 1.0f) / 2.0f;
        if (Float.isNaN(f) || Float.isInfinite(f)) f = 1.0f;
        return f;
    }

    @Override
    public boolean method_7325() { return false; }

    @Override
    public boolean method_7337() { return false; }
}
