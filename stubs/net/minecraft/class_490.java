// Stand-in for Minecraft's InventoryScreen (class_490): only what this mod uses.
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class class_490 {
    public static void method_48472(class_332 context, float x, float y, float size, Vector3f offset,
            Quaternionf rotation, Quaternionf cameraRotation, class_1309 entity) {
    }
}
