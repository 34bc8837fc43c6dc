// Stand-in for Minecraft's NoPenaltyTargeting (class_5532): only what this mod uses.
package net.minecraft;

/**
 * Both ignore verticalRange, keep the entity's height and never return null, while the game's
 * versions seek reachable spots and may fail.
 */
public class class_5532 {
    public static class_243 method_31510(class_1314 entity, int horizontalRange, int verticalRange) {
        class_5819 r = entity.method_59922();
        double a = r.method_43058() * Math.PI * 2;
        double d = 1 + r.method_43058() * Math.max(1, horizontalRange - 1);
        return new class_243(entity.method_23317() + Math.cos(a) * d, entity.method_23318(), entity.method_23321() + Math.sin(a) * d);
    }

    public static class_243 method_31511(class_1314 entity, int horizontalRange, int verticalRange, class_243 start) {
        double dx = entity.method_23317() - start.field_1352;
        double dz = entity.method_23321() - start.field_1350;
        double len = Math.sqrt(dx * dx + dz * dz);
        class_5819 r = entity.method_59922();
        double base = len < 1e-4 ? r.method_43058() * Math.PI * 2 : Math.atan2(dz, dx);
        double a = base + (r.method_43058() - 0.5) * Math.PI / 2;
        double d = horizontalRange * (0.5 + r.method_43058() * 0.5);
        return new class_243(entity.method_23317() + Math.cos(a) * d, entity.method_23318(), entity.method_23321() + Math.sin(a) * d);
    }
}
