// Stand-in for Minecraft's RevengeGoal (class_1399): only what this mod uses.
package net.minecraft;

import java.util.EnumSet;

public class class_1399 extends class_1405 {
    private final Class<?>[] noRevengeTypes;
    private int lastAttackedTime;

    public class_1399(class_1314 mob, Class<?>... noRevengeTypes) {
        super(mob, true);
        this.noRevengeTypes = noRevengeTypes;
        method_6265(EnumSet.of(class_1352.class_4134.field_18408));
    }

    @Override
    public boolean method_6264() {
        int t = field_6660.method_6117();
        class_1309 attacker = field_6660.method_6065();
        if (t == lastAttackedTime || attacker == null) return false;
        for (Class<?> c : noRevengeTypes) if (c.isInstance(attacker)) return false;
        return method_6328(attacker);
    }

    @Override
    protected boolean method_6328(class_1309 target) {
        if (target == null || target == field_6660 || !target.method_5805() || target.method_31481()) return false;
        return !(target instanceof class_1657 p && (p.method_7337() || p.method_7325()));
    }

    @Override
    public void method_6269() {
        field_6660.method_5980(field_6660.method_6065());
        field_6664 = field_6660.method_5968();
        lastAttackedTime = field_6660.method_6117();
        // Minecraft also raises the lost-sight limit to 300 ticks here; this stub keeps the
        // inherited 60.
        super.method_6269();
    }
}
