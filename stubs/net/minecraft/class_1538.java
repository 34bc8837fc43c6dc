// Stand-in for Minecraft's LightningEntity (class_1538): only what this mod uses.
package net.minecraft;

import java.util.List;

public class class_1538 extends class_1297 {
    private int ambientTick = 2;
    private boolean cosmetic;

    public class_1538(class_1299<? extends class_1538> type, class_1937 world) {
        super(type, world);
    }

    public void method_29498(boolean cosmetic) { this.cosmetic = cosmetic; }

    public boolean isCosmetic() { return cosmetic; }

    @Override
    public void method_5773() {
        super.method_5773();
        class_1937 world = method_37908();
        if (ambientTick == 2 && !cosmetic && world != null && !world.field_9236) {
            class_238 box = new class_238(method_23317() - 3, method_23318() - 3, method_23321() - 3,
                    method_23317() + 3, method_23318() + 9, method_23321() + 3);
            // Applies 5 damage and fire for 8 directly instead of each entity's own lightning
            // reaction, and places no fire blocks.
            List<class_1297> hit = world.method_8333(this, box, e -> e.method_5805());
            for (class_1297 e : hit) {
                e.method_5643(method_48923().method_48830(), 5.0f);
                e.method_5639(8.0f);
            }
        }
        if (--ambientTick < 0) method_31472();
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {}

    @Override
    protected void method_5749(class_2487 nbt) {}

    @Override
    protected void method_5652(class_2487 nbt) {}
}
