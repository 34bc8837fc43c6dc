// Stand-in for Minecraft's InventoryScreen (class_490): only what this mod uses, and the screen of the player's own menu.
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class class_490 extends class_465<class_1723> {
    public class_490(class_1657 player) {
        super(player.field_7498, player.method_31548(), class_2561.method_43471("container.crafting"));
    }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {}

    public static void method_48472(class_332 context, float x, float y, float size, Vector3f offset,
            Quaternionf rotation, Quaternionf cameraRotation, class_1309 entity) {
    }
}
