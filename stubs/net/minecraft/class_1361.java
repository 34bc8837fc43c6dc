// Stand-in for Minecraft's LookAtEntityGoal (class_1361): only what this mod uses.
package net.minecraft;

import java.util.EnumSet;
import java.util.List;

public class class_1361 extends class_1352 {
    protected final class_1308 field_6486;
    protected class_1297 field_6484;
    protected final float field_6482;
    protected final float field_6485;
    protected final Class<? extends class_1309> field_6483;
    private int lookTime;

    public class_1361(class_1308 mob, Class<? extends class_1309> targetType, float range) {
        this(mob, targetType, range, 0.02f);
    }

    public class_1361(class_1308 mob, Class<? extends class_1309> targetType, float range, float chance) {
        this.field_6486 = mob;
        this.field_6483 = targetType;
        this.field_6482 = range;
        this.field_6485 = chance;
        method_6265(EnumSet.of(class_1352.class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        if (field_6486.method_59922().method_43057() >= field_6485) return false;
        if (field_6486.method_5968() != null) field_6484 = field_6486.method_5968();
        else {
            class_238 box = field_6486.method_5829().method_1009(field_6482, 3.0, field_6482);
            List<? extends class_1309> list = field_6486.method_37908().method_8390(field_6483, box,
                    e -> e != field_6486 && e.method_5805() && !e.method_7325());
            class_1297 best = null;
            double bestD = (double) field_6482 * field_6482;
            for (class_1309 e : list) {
                // Distance here is measured from the mob's own position, and a tie goes to the
                // later candidate, while Minecraft measures from the mob's eye height and keeps
                // the first closest.
                double d = field_6486.method_5858(e);
                if (d <= bestD) {
                    bestD = d;
                    best = e;
                }
            }
            field_6484 = best;
        }
        return field_6484 != null;
    }

    @Override
    public boolean method_6266() {
        if (field_6484 == null || !field_6484.method_5805()) return false;
        if (field_6486.method_5858(field_6484) > (double) field_6482 * field_6482) return false;
        return lookTime > 0;
    }

    @Override
    public void method_6269() {
        lookTime = 40 + field_6486.method_59922().method_43048(40);
    }

    @Override
    public void method_6270() {
        field_6484 = null;
    }

    @Override
    public void method_6268() {
        if (field_6484 != null && field_6484.method_5805()) {
            field_6486.method_5988().method_6230(field_6484.method_23317(), field_6484.method_23320(), field_6484.method_23321());
            lookTime--;
        }
    }
}
