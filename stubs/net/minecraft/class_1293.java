// Stand-in for Minecraft's StatusEffectInstance (class_1293): only what this mod uses.
package net.minecraft;

public class class_1293 implements Comparable<class_1293> {
    public static final int field_38091 = -1;
    private final class_6880<class_1291> type;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean showParticles;
    private boolean showIcon;

    public class_1293(class_6880<class_1291> type) { this(type, 0, 0); }

    public class_1293(class_6880<class_1291> type, int duration) { this(type, duration, 0); }

    public class_1293(class_6880<class_1291> type, int duration, int amplifier) { this(type, duration, amplifier, false, true); }

    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean showParticles) {
        this(type, duration, amplifier, ambient, showParticles, showParticles);
    }

    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean showParticles, boolean showIcon) {
        this.type = type;
        this.duration = duration;
        this.amplifier = Math.max(0, Math.min(255, amplifier));
        this.ambient = ambient;
        this.showParticles = showParticles;
        this.showIcon = showIcon;
    }

    public class_1293(class_1293 other) {
        this(other.type, other.duration, other.amplifier, other.ambient, other.showParticles, other.showIcon);
    }

    public class_6880<class_1291> method_5579() { return type; }

    public int method_5584() { return duration; }

    public int method_5578() { return amplifier; }

    public boolean method_5591() { return ambient; }

    public boolean method_5581() { return showParticles; }

    public boolean method_5592() { return showIcon; }

    public boolean method_48559() { return duration == -1; }

    public boolean method_48557(int ticks) { return !method_48559() && duration <= ticks; }

    public boolean method_5590(class_1293 that) {
        // Minecraft only logs a type mismatch and goes on merging; here it returns false at once.
        if (!type.equals(that.type)) return false;
        boolean changed = false;
        // Minecraft keeps the other of two effects at different levels as a hidden effect when it
        // would outlast the one in force; here that effect is dropped.
        if (that.amplifier > amplifier) {
            amplifier = that.amplifier;
            duration = that.duration;
            changed = true;
        } else if (that.amplifier == amplifier && longer(that)) {
            duration = that.duration;
            changed = true;
        }
        if (!that.ambient && ambient || changed) {
            ambient = that.ambient;
            changed = true;
        }
        if (that.showParticles != showParticles) { showParticles = that.showParticles; changed = true; }
        if (that.showIcon != showIcon) { showIcon = that.showIcon; changed = true; }
        return changed;
    }

    private boolean longer(class_1293 that) {
        if (that.method_48559()) return !method_48559();
        return !method_48559() && that.duration > duration;
    }

    /**
     * onUpdate is never run here; Minecraft runs it when a hidden effect takes over after this one
     * ends.
     */
    public boolean method_5585(class_1309 entity, Runnable onUpdate) {
        if (duration > 0 || method_48559()) {
            int d = method_48559() ? entity.field_6012 : duration;
            if (type.comp_349().method_5552(d, amplifier) && !type.comp_349().method_5572(entity, amplifier)) return false;
            if (!method_48559()) duration--;
            return duration > 0 || method_48559();
        }
        return false;
    }

    public String method_5586() { return type.comp_349().method_5567(); }

    public class_2487 method_5582(class_2487 nbt) {
        class_2960 id = class_7923.field_41174.method_10221(type.comp_349());
        nbt.method_10582("id", String.valueOf(id));
        nbt.method_10569("amplifier", amplifier);
        nbt.method_10569("duration", duration);
        nbt.method_10556("ambient", ambient);
        nbt.method_10556("show_particles", showParticles);
        nbt.method_10556("show_icon", showIcon);
        return nbt;
    }

    public static class_1293 method_5583(class_2487 nbt) {
        class_2960 id = class_2960.method_12829(nbt.method_10558("id"));
        if (id == null || !class_7923.field_41174.method_10250(id)) return null;
        class_1291 effect = class_7923.field_41174.method_10223(id);
        class_6880<class_1291> entry = class_7923.field_41174.method_47983(effect);
        return new class_1293(entry, nbt.method_10550("duration"), nbt.method_10550("amplifier"),
                nbt.method_10577("ambient"), nbt.method_10577("show_particles"), nbt.method_10577("show_icon"));
    }

    @Override
    public int compareTo(class_1293 o) {
        // Simplified: Minecraft also orders by ambient and then infinite before duration, and
        // breaks ties by effect color.
        if (duration > 32147 && o.duration > 32147 || ambient && o.ambient) return Boolean.compare(ambient, o.ambient);
        return Integer.compare(duration, o.duration);
    }

    @Override
    public String toString() { return method_5586() + (amplifier > 0 ? " x " + (amplifier + 1) : "") + ", Duration: " + duration; }
}
