// Stand-in for Minecraft's ExperienceOrbEntity (class_1303): only what this mod uses.
package net.minecraft;

/**
 * Experience orb that falls, despawns after 6000 ticks and gives its amount to the first living
 * non-spectator player it touches.
 */
public class class_1303 extends class_1297 {
    private int amount;
    private int orbAge;

    public class_1303(class_1299<? extends class_1303> type, class_1937 world) {
        super(type, world);
    }

    public class_1303(class_1937 world, double x, double y, double z, int amount) {
        this(class_1299.field_6044, world);
        method_5814(x, y, z);
        this.amount = amount;
    }

    /**
     * This stub splits the total into orbs of at most 10 each, so 25 gives 10, 10 and 5, unlike
     * Minecraft, which uses fixed orb sizes.
     */
    public static void method_31493(class_3218 world, class_243 pos, int amount) {
        while (amount > 0) {
            int i = Math.min(amount, 10);
            amount -= i;
            world.method_8649(new class_1303(world, pos.field_1352, pos.field_1351, pos.field_1350, i));
        }
    }

    public int method_5919() { return amount; }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {}

    @Override
    protected double method_7490() { return 0.03; }

    @Override
    public void method_5773() {
        super.method_5773();
        method_18799(method_18798().method_1031(0, -method_23313(), 0));
        method_5784(class_1313.field_6308, method_18798());
        method_18799(method_18798().method_18805(0.98, 0.98, 0.98));
        if (method_37908().field_9236) return;
        if (++orbAge >= 6000) {
            method_31472();
            return;
        }
        for (class_1297 e : method_37908().method_8333(this, method_5829().method_1014(0.5), x -> x instanceof class_1657)) {
            class_1657 p = (class_1657) e;
            if (p.method_5805() && !p.method_7325()) {
                p.method_7255(amount);
                method_31472();
                return;
            }
        }
    }

    @Override
    public boolean method_5732() { return false; }

    @Override
    protected void method_5652(class_2487 nbt) {
        nbt.method_10569("Value", amount);
        nbt.method_10569("Age", orbAge);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        amount = nbt.method_10550("Value");
        orbAge = nbt.method_10550("Age");
    }
}
