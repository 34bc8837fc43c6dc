// Stand-in for Minecraft's TameableEntity (class_1321): only what this mod uses.
package net.minecraft;

import java.util.UUID;

public abstract class class_1321 extends class_1429 implements class_6025 {
    private boolean tamed;
    private UUID ownerUuid;

    protected class_1321(class_1299<? extends class_1321> type, class_1937 world) {
        super(type, world);
    }

    public boolean method_6181() { return tamed; }

    /**
     * This stub ignores updateAttributes, whereas the game's version also applies its tamed
     * attribute changes when it is true.
     */
    public void method_6173(boolean tamed, boolean updateAttributes) {
        this.tamed = tamed;
    }

    public UUID method_6139() { return ownerUuid; }

    public void method_6174(UUID uuid) { this.ownerUuid = uuid; }

    public class_1309 method_35057() {
        if (ownerUuid == null) return null;
        if (method_37908() instanceof class_3218 sw && sw.method_14190(ownerUuid) instanceof class_1309 l) return l;
        return method_37908().method_18470(ownerUuid);
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        if (ownerUuid != null) nbt.method_25927("Owner", ownerUuid);
        nbt.method_10556("Tame", tamed);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        if (nbt.method_25928("Owner")) ownerUuid = nbt.method_25926("Owner");
        tamed = nbt.method_10577("Tame");
    }
}
