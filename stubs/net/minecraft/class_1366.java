// Stand-in for Minecraft's MeleeAttackGoal (class_1366): only what this mod uses.
package net.minecraft;

import java.util.EnumSet;

public class class_1366 extends class_1352 {
    protected final class_1314 field_6503;
    private final double speed;
    private final boolean pauseWhenMobIdle;
    private int updateCountdownTicks;
    private int cooldown;

    public class_1366(class_1314 mob, double speed, boolean pauseWhenMobIdle) {
        this.field_6503 = mob;
        this.speed = speed;
        this.pauseWhenMobIdle = pauseWhenMobIdle;
        method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        class_1309 t = field_6503.method_5968();
        return t != null && t.method_5805() && !t.method_31481();
    }

    @Override
    public boolean method_6266() {
        class_1309 t = field_6503.method_5968();
        if (t == null || !t.method_5805() || t.method_31481()) return false;
        if (t instanceof class_1657 p && (p.method_7337() || p.method_7325())) return false;
        return !pauseWhenMobIdle || !field_6503.method_5942().method_6357();
    }

    @Override
    public void method_6269() {
        class_1309 t = field_6503.method_5968();
        if (t != null) field_6503.method_5942().method_6335(t, speed);
        field_6503.method_19540(true);
        updateCountdownTicks = 0;
        cooldown = 0;
    }

    @Override
    public void method_6270() {
        field_6503.method_19540(false);
        field_6503.method_5942().method_6340();
    }

    @Override
    public boolean method_38846() { return true; }

    protected double attackRangeSq(class_1309 target) {
        double w = field_6503.method_17681();
        return w * 2.0 * w * 2.0 + target.method_17681();
    }

    @Override
    public void method_6268() {
        class_1309 t = field_6503.method_5968();
        if (t == null) return;
        field_6503.method_5988().method_6226(t, 30.0f, 30.0f);
        if (--updateCountdownTicks <= 0) {
            updateCountdownTicks = 4 + field_6503.method_59922().method_43048(7);
            field_6503.method_5942().method_6335(t, speed);
        }
        cooldown = Math.max(cooldown - 1, 0);
        method_6288(t);
    }

    protected void method_6288(class_1309 target) {
        if (cooldown <= 0 && field_6503.method_5858(target) <= attackRangeSq(target)) {
            cooldown = 20;
            field_6503.method_6104(class_1268.field_5808);
            field_6503.method_6121(target);
        }
    }

    protected int method_28348() { return cooldown; }

    protected boolean method_28349() { return cooldown <= 0; }
}
