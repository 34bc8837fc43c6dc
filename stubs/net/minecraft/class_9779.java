// Stand-in for Minecraft's RenderTickCounter (class_9779): only what this mod uses.
package net.minecraft;

public interface class_9779 {
    float method_60636();
    float method_60637(boolean ignoreFreeze);
    float method_60638();

    /** The host's counter: whole ticks, so the partial tick is the value the host set (0 by default). */
    final class Standin implements class_9779 {
        public float tickDelta;
        public float lastFrameDuration = 1.0f;

        public float method_60636() { return lastFrameDuration; }
        public float method_60637(boolean ignoreFreeze) { return tickDelta; }
        public float method_60638() { return tickDelta; }
    }
}
