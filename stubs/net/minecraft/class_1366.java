// Stand-in for Minecraft's MeleeAttackGoal (class_1366): only what this mod uses.
package net.minecraft;

import java.util.EnumSet;

public class class_1366 extends class_1352 {
    protected final class_1314 field_6503;
    private final double speed;
    private final boolean pauseWhenMobIdle;
    private int updateCountdownTicks;
    private int cooldown;
    private long lastUpdateTime = Long.MIN_VALUE;

    public class_1366(class_1314 mob, double speed, boolean pauseWhenMobIdle) {
        this.field_6503 = mob;
        this.speed = speed;
        this.pauseWhenMobIdle = pauseWhenMobIdle;
        method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        long now = field_6503.method_37908().method_8510();
        if (lastUpdateTime != Long.MIN_VALUE && now - lastUpdateTime < 20L) return false;
        lastUpdateTime = now;
        class_1309 t = field_6503.method_5968();
        if (t == null || !t.method_5805() || t.method_31481()) return false;
        // Unlike Minecraft, whose goal keeps the path found here and follows it on start, this
        // stub drops the path, and start asks the navigation for a fresh one to the target.
        return field_6503.method_5942().method_6349(t, 0) != null || inAttackRange(field_6503, t);
    }

    @Override
    public boolean method_6266() {
        class_1309 t = field_6503.method_5968();
        if (t == null || !t.method_5805() || t.method_31481()) return false;
        if (!pauseWhenMobIdle) return !field_6503.method_5942().method_6357();
        // Minecraft also ends the goal when the target's block position is outside the mob's
        // walk-target range; this stub skips that check.
        return !(t instanceof class_1657 p && (p.method_7337() || p.method_7325()));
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

    public static boolean inAttackRange(class_1308 mob, class_1297 target) {
        double m = Math.sqrt(2.04) - 0.6;
        class_238 a = mob.method_5829();
        class_238 b = target.method_5829();
        return a.field_1323 - m < b.field_1320 && a.field_1320 + m > b.field_1323
                && a.field_1322 < b.field_1325 && a.field_1325 > b.field_1322
                && a.field_1321 - m < b.field_1324 && a.field_1324 + m > b.field_1321;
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
        if (cooldown <= 0 && inAttackRange(field_6503, target)) {
            cooldown = 20;
            field_6503.method_6104(class_1268.field_5808);
            field_6503.method_6121(target);
        }
    }

    protected int method_28348() { return cooldown; }

    protected boolean method_28349() { return cooldown <= 0; }
}
