// Stand-in for Minecraft's InteractionEntity (class_8150): only what this mod uses.
package net.minecraft;

public class class_8150 extends class_1297 {
    private float width = 1.0f;
    private float height = 1.0f;
    private boolean response;

    public class_8150(class_1299<?> type, class_1937 world) {
        super(type, world);
        this.field_5960 = true;
    }

    /**
     * Empty here, so width, height and response are plain fields; Minecraft registers them as
     * tracked data that is synced to clients.
     */
    @Override
    protected void method_5693(class_2945.class_9222 builder) {}

    @Override
    protected void method_5749(class_2487 nbt) {
        if (nbt.method_10545("width")) width = nbt.method_10583("width");
        if (nbt.method_10545("height")) height = nbt.method_10583("height");
        if (nbt.method_10545("response")) response = nbt.method_10577("response");
        method_18382();
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        nbt.method_10548("width", width);
        nbt.method_10548("height", height);
        nbt.method_10556("response", response);
    }

    @Override
    public class_4048 method_18377(class_4050 pose) {
        return class_4048.method_18384(width, height);
    }

    @Override
    public boolean method_5863() { return true; }

    public float getInteractionWidth() { return width; }

    public float getInteractionHeight() { return height; }

    public boolean shouldRespond() { return response; }
}
