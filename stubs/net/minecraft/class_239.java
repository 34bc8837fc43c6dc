// Stand-in for Minecraft's HitResult (class_239): only what this mod uses.
package net.minecraft;

public abstract class class_239 {
    protected final class_243 field_1329;

    protected class_239(class_243 pos) { this.field_1329 = pos; }

    public class_243 method_17784() { return field_1329; }
    public abstract class_240 method_17783();
    public double method_24801(class_1297 e) { return field_1329.method_1028(e.method_23317(), e.method_23318(), e.method_23321()); }

    public enum class_240 { field_1333, field_1332, field_1331 }
}
