// Stand-in for Fabric API's WorldRenderContext: what a world render event listener gets.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_9779;

/**
 * Only four accessors here; Fabric API's context also gives the world, world renderer and more.
 */
public interface WorldRenderContext {
    class_4587 matrixStack();

    class_4597 consumers();

    class_4184 camera();

    class_9779 tickCounter();

    static WorldRenderContext of(class_4587 matrices, class_4597 consumers, class_4184 camera, class_9779 tickCounter) {
        return new WorldRenderContext() {
            @Override public class_4587 matrixStack() { return matrices; }
            @Override public class_4597 consumers() { return consumers; }
            @Override public class_4184 camera() { return camera; }
            @Override public class_9779 tickCounter() { return tickCounter; }
        };
    }
}
