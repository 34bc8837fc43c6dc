// Stand-in for Minecraft's FluidState (class_3610): only what this mod uses.
package net.minecraft;

public class class_3610 {
    private final class_3611 fluid;
    private final boolean still;
    private final int level;

    public class_3610(class_3611 fluid, boolean still, int level) { this.fluid = fluid; this.still = still; this.level = level; }

    public class_3611 method_15772() { return fluid; }
    public boolean method_15769() { return fluid.isEmptyFluid(); }
    public boolean method_15771() { return still && !method_15769(); }
    public int method_15761() { return method_15769() ? 0 : level; }
    public float method_20785() { return method_15761() / 9.0F; }
    /**
     * Ignores world and pos: gives level/9 even under the same fluid, where Minecraft returns full
     * height 1.0.
     */
    public float method_15763(class_1922 world, class_2338 pos) { return method_20785(); }
    public boolean method_15767(class_6862<class_3611> tag) { return fluid.method_15791(tag); }
    public boolean method_39360(class_3611 f) { return fluid == f; }
    public class_2680 method_15759() { return class_3612.blockStateOf(this); }
    @Override public String toString() { return "FluidState{" + fluid + ", still=" + still + "}"; }
}
