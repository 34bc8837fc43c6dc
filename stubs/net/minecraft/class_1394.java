// Stand-in for Minecraft's WanderAroundFarGoal (class_1394): only what this mod uses.
package net.minecraft;

import java.util.EnumSet;

public class class_1394 extends class_1352 {
    protected final class_1314 field_6566;
    protected final double field_6567;
    protected double field_6563, field_6562, field_6561;

    public class_1394(class_1314 mob, double speed) {
        this.field_6566 = mob;
        this.field_6567 = speed;
        method_6265(EnumSet.of(class_1352.class_4134.field_18405));
    }

    @Override
    public boolean method_6264() {
        if (field_6566.method_5782()) return false;
        if (field_6566.method_59922().method_43048(120) != 0) return false;
        // Minecraft picks the destination differently while the mob is in water; this stub always
        // makes the same 10, 7 search.
        class_243 v = class_5532.method_31510(field_6566, 10, 7);
        if (v == null) return false;
        field_6563 = v.field_1352;
        field_6562 = v.field_1351;
        field_6561 = v.field_1350;
        return true;
    }

    @Override
    public boolean method_6266() {
        return !field_6566.method_5942().method_6357() && !field_6566.method_5782();
    }

    @Override
    public void method_6269() {
        field_6566.method_5942().method_6337(field_6563, field_6562, field_6561, field_6567);
    }

    @Override
    public void method_6270() {
        field_6566.method_5942().method_6340();
    }
}
