// Stand-in for Minecraft's SlimeEntity (class_1621): only what this mod uses.
package net.minecraft;

import java.util.EnumSet;

public class class_1621 extends class_1308 implements class_1569 {
    private int size = 1;

    public class_1621(class_1299<? extends class_1621> type, class_1937 world) {
        super(type, world);
        // The size field is still 0 while the super constructor sizes the entity; size it again now.
        this.method_18382();
    }

    @Override
    protected void method_5959() {
        this.field_6201.method_6277(1, new class_1347(this));
        // Moves by navigation and hits any target in reach every 10 ticks, at any size.
        // Minecraft's slime hops with its own move control and deals damage on contact, size 1
        // slimes deal none, and its slimes split on death, which does not happen here.
        this.field_6201.method_6277(2, new HopAttackGoal());
        this.field_6201.method_6277(5, new class_1376(this));
        this.field_6185.method_6277(1, new class_1400<>(this, class_1657.class, 10, true, false, null));
        this.field_6185.method_6277(3, new class_1400<>(this, class_1439.class, true));
    }

    public int method_7152() { return size; }

    public void method_7161(int size, boolean heal) {
        int s = Math.max(1, Math.min(size, 127));
        this.size = s;
        this.method_18382();
        setBase(class_5134.field_23716, s * s);
        setBase(class_5134.field_23719, 0.2f + 0.1f * s);
        setBase(class_5134.field_23721, s);
        if (heal) this.method_6033(this.method_6063());
        this.field_6194 = s;
    }

    private void setBase(class_6880<class_1320> attribute, double value) {
        class_1324 inst = this.method_5996(attribute);
        if (inst != null) inst.method_6192(value);
    }

    public boolean method_7157() { return size <= 1; }

    protected class_2394 method_7162() { return class_2398.field_11246; }

    @Override
    public class_4048 method_55694(class_4050 pose) {
        class_4048 base = super.method_55694(pose);
        return base == null ? null : class_4048.method_18384(base.comp_2185() * size, base.comp_2186() * size);
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10569("Size", size - 1);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        method_7161(nbt.method_10550("Size") + 1, false);
    }

    class HopAttackGoal extends class_1352 {
        private int cooldown;

        HopAttackGoal() { method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406)); }

        @Override
        public boolean method_6264() {
            class_1309 t = method_5968();
            return t != null && t.method_5805();
        }

        @Override
        public boolean method_38846() { return true; }

        @Override
        public void method_6268() {
            class_1309 t = method_5968();
            if (t == null) return;
            method_5988().method_6226(t, 10.0f, 10.0f);
            method_5962().method_6239(t.method_23317(), t.method_23318(), t.method_23321(), 1.0);
            if (cooldown > 0) cooldown--;
            if (cooldown <= 0 && class_1366.inAttackRange(class_1621.this, t)) {
                cooldown = 10;
                method_6121(t);
            }
        }
    }
}
