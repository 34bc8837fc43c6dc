// Stand-in for Minecraft's Particle (class_703): only what this mod uses; plain motion, no drawing.
package net.minecraft;

public abstract class class_703 {
    protected final class_638 field_3851;
    protected double field_3858, field_3838, field_3856;
    protected double field_3874, field_3854, field_3871;
    protected double field_3852, field_3869, field_3850;
    protected boolean field_3845;
    protected boolean field_3862 = true;
    protected boolean field_3843;
    protected int field_3866;
    protected int field_3847;
    protected float field_3844;
    protected float field_3861 = 1f, field_3842 = 1f, field_3859 = 1f;
    protected float field_3841 = 1f;
    protected float field_3839, field_3857;
    protected float field_28786 = 0.98f;
    protected final class_5819 field_3840 = class_5819.method_43049(System.nanoTime());

    protected class_703(class_638 world, double x, double y, double z) {
        this.field_3851 = world;
        this.field_3874 = this.field_3858 = x;
        this.field_3854 = this.field_3838 = y;
        this.field_3871 = this.field_3856 = z;
        this.field_3847 = (int) (4.0f / (field_3840.method_43057() * 0.9f + 0.1f));
    }

    public class_703(class_638 world, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        this(world, x, y, z);
        // Only adds random jitter; Minecraft's particle then rescales this velocity to a random
        // speed and adds a small upward push.
        this.field_3852 = velocityX + (Math.random() * 2.0 - 1.0) * 0.4;
        this.field_3869 = velocityY + (Math.random() * 2.0 - 1.0) * 0.4;
        this.field_3850 = velocityZ + (Math.random() * 2.0 - 1.0) * 0.4;
    }

    public void method_3070() {
        this.field_3858 = this.field_3874;
        this.field_3838 = this.field_3854;
        this.field_3856 = this.field_3871;
        if (this.field_3866++ >= this.field_3847) {
            this.method_3085();
            return;
        }
        this.field_3869 -= 0.04 * this.field_3844;
        this.method_3069(this.field_3852, this.field_3869, this.field_3850);
        this.field_3852 *= this.field_28786;
        this.field_3869 *= this.field_28786;
        this.field_3850 *= this.field_28786;
    }

    public void method_3069(double dx, double dy, double dz) {
        // Moves with no block collision, unlike Minecraft's particle, which clips motion against
        // block shapes.
        this.field_3874 += dx;
        this.field_3854 += dy;
        this.field_3871 += dz;
    }

    public void method_3084(float red, float green, float blue) {
        this.field_3861 = red; this.field_3842 = green; this.field_3859 = blue;
    }

    protected void method_3083(float alpha) { this.field_3841 = alpha; }

    public void method_3085() { this.field_3843 = true; }

    public boolean method_3086() { return !this.field_3843; }

    public abstract class_3999 method_18122();

    protected int method_3068(float tint) { return 15728880; }
}
