// Stand-in for Minecraft's MiningToolItem (class_1766): only what this mod uses.
package net.minecraft;

public class class_1766 extends class_1792 {
    private final class_1832 material;
    private final class_6862<class_2248> effectiveBlocks;

    public class_1766(class_1832 material, class_6862<class_2248> effectiveBlocks, class_1792.class_1793 settings) {
        // Unlike the game's class, no tool component is built from material and effectiveBlocks.
        super(settings.maxDamageIfUnset(material.method_8025()));
        this.material = material;
        this.effectiveBlocks = effectiveBlocks;
    }

    public class_1832 method_8022() { return material; }
    @Override public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) { return true; }
    @Override public void method_59978(class_1799 stack, class_1309 target, class_1309 attacker) { stack.method_7970(2, attacker, class_1304.field_6173); }
}
