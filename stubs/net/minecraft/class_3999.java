// Stand-in for Minecraft's ParticleTextureSheet (class_3999): only what this mod uses.
package net.minecraft;

public interface class_3999 {
    class_3999 field_17828 = new class_3999() {};
    class_3999 field_17829 = new class_3999() {};
    class_3999 field_17827 = new class_3999() {};
}
