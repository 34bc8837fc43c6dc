// Stand-in for Minecraft's TrackTargetGoal (class_1405): only what this mod uses.
package net.minecraft;

public abstract class class_1405 extends class_1352 {
    protected final class_1308 field_6660;
    protected final boolean field_6658;
    private final boolean checkCanNavigate;
    protected class_1309 field_6664;
    protected int field_6659 = 60;
    private int timeWithoutVisibility;

    public class_1405(class_1308 mob, boolean checkVisibility) {
        this(mob, checkVisibility, false);
    }

    public class_1405(class_1308 mob, boolean checkVisibility, boolean checkCanNavigate) {
        this.field_6660 = mob;
        this.field_6658 = checkVisibility;
        this.checkCanNavigate = checkCanNavigate;
    }

    protected double method_6326() {
        // Minecraft reads the follow-range attribute directly; the 16.0 fallback on a
        // RuntimeException is this stub's own.
        try {
            return field_6660.method_45325(class_5134.field_23717);
        } catch (RuntimeException e) {
            return 16.0;
        }
    }

    @Override
    public boolean method_6266() {
        class_1309 target = field_6660.method_5968();
        if (target == null) target = field_6664;
        if (target == null || !target.method_5805() || target.method_31481()) return false;
        if (target instanceof class_1657 p && (p.method_7337() || p.method_7325())) return false;
        double d = method_6326();
        if (field_6660.method_5858(target) > d * d) return false;
        if (field_6658) {
            if (field_6660.method_5985().method_6369(target)) {
                timeWithoutVisibility = 0;
            } else if (++timeWithoutVisibility > field_6659) {
                return false;
            }
        }
        field_6660.method_5980(target);
        return true;
    }

    @Override
    public void method_6269() {
        timeWithoutVisibility = 0;
    }

    @Override
    public void method_6270() {
        field_6660.method_5980(null);
        field_6664 = null;
    }

    /**
     * Unlike Minecraft, this stub never checks walk-target range, and checkCanNavigate is stored
     * but never consulted.
     */
    protected boolean method_6328(class_1309 target) {
        if (target == null || target == field_6660 || !target.method_5805() || target.method_31481()) return false;
        if (target instanceof class_1657 p && (p.method_7337() || p.method_7325())) return false;
        if (field_6658 && !field_6660.method_5985().method_6369(target)) return false;
        return true;
    }

    public class_1405 method_6330(int time) {
        this.field_6659 = time;
        return this;
    }
}
