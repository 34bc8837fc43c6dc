// Stand-in for Minecraft's Fluid (class_3611): only what this mod uses.
package net.minecraft;

public class class_3611 {
    private final class_3610 still;
    private final class_3610 flowing;

    public class_3611() {
        this.still = new class_3610(this, true, 8);
        // A single flowing state at level 7; in Minecraft, flowing fluid levels run from 1 to 8.
        this.flowing = new class_3610(this, false, 7);
    }

    public class_3610 method_15785() { return still; }
    public class_3610 flowingState() { return flowing; }
    public boolean method_15780(class_3611 other) { return other == this; }
    public boolean method_15791(class_6862<class_3611> tag) { return class_7923.field_41173.method_47983(this).method_40220(tag); }
    public boolean isEmptyFluid() { return false; }
    @Override public String toString() { return "Fluid[" + class_7923.field_41173.method_10221(this) + "]"; }
}
