// Stand-in for Minecraft's PandaEntity (class_1440): only what this mod uses.
package net.minecraft;

public class class_1440 extends class_1429 {
    public enum class_1443 { field_6788 }

    private class_1443 mainGene = class_1443.field_6788;
    private class_1443 hiddenGene = class_1443.field_6788;

    public class_1440(class_1299<? extends class_1440> type, class_1937 world) {
        super(type, world);
    }

    public static class_5132.class_5133 method_26888() {
        return class_1308.method_26828().method_26868(class_5134.field_23719, 0.15).method_26868(class_5134.field_23721, 6.0);
    }

    @Override
    protected void method_5959() {
        this.field_6201.method_6277(0, new class_1347(this));
        this.field_6201.method_6277(13, new class_1394(this, 1.0));
        this.field_6201.method_6277(9, new class_1361(this, class_1657.class, 6.0f));
        this.field_6201.method_6277(10, new class_1376(this));
        this.field_6185.method_6277(1, new class_1399(this));
    }

    public class_1443 method_6525() { return mainGene; }

    public void method_6529(class_1443 gene) { this.mainGene = gene; }

    public class_1443 method_6544() { return hiddenGene; }

    public void method_6547(class_1443 gene) { this.hiddenGene = gene; }

    /**
     * Minecraft's panda returns a new baby panda with genes from both parents; this stub returns
     * null.
     */
    @Override
    public class_1296 method_5613(class_3218 world, class_1296 entity) { return null; }
}
