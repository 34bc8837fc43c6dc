// Stand-in for Minecraft's ActiveTargetGoal (class_1400): only what this mod uses.
package net.minecraft;

import java.util.EnumSet;
import java.util.List;
import java.util.function.Predicate;

public class class_1400<T extends class_1309> extends class_1405 {
    protected final Class<T> field_6643;
    protected final int field_6641;
    private final Predicate<class_1309> predicate;

    public class_1400(class_1308 mob, Class<T> targetClass, boolean checkVisibility) {
        this(mob, targetClass, 10, checkVisibility, false, null);
    }

    public class_1400(class_1308 mob, Class<T> targetClass, boolean checkVisibility, boolean checkCanNavigate) {
        this(mob, targetClass, 10, checkVisibility, checkCanNavigate, null);
    }

    public class_1400(class_1308 mob, Class<T> targetClass, int reciprocalChance, boolean checkVisibility,
                      boolean checkCanNavigate, Predicate<class_1309> targetPredicate) {
        super(mob, checkVisibility, checkCanNavigate);
        this.field_6643 = targetClass;
        this.field_6641 = reciprocalChance;
        this.predicate = targetPredicate;
        method_6265(EnumSet.of(class_1352.class_4134.field_18408));
    }

    @Override
    public boolean method_6264() {
        if (field_6641 > 0 && field_6660.method_59922().method_43048(field_6641) != 0) return false;
        method_18415();
        return field_6664 != null;
    }

    protected void method_18415() {
        double d = method_6326();
        class_238 box = field_6660.method_5829().method_1009(d, 4.0, d);
        List<T> found = field_6660.method_37908().method_8390(field_6643, box,
                e -> method_6328(e) && (predicate == null || predicate.test(e)));
        T best = null;
        double bestD = Double.MAX_VALUE;
        for (T e : found) {
            double sq = field_6660.method_5858(e);
            // Minecraft scales the allowed range per candidate, shrinking it for sneaking or
            // invisible targets; this stub compares every candidate against the same follow range.
            if (sq <= d * d && sq < bestD) {
                bestD = sq;
                best = e;
            }
        }
        field_6664 = best;
    }

    @Override
    public void method_6269() {
        field_6660.method_5980(field_6664);
        super.method_6269();
    }

    public void method_6319(class_1309 target) {
        field_6664 = target;
    }
}
