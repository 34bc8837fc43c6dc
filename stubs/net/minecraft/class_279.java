// Stand-in for Minecraft's PostEffectProcessor (class_279): only what this mod uses; does nothing.
package net.minecraft;

import java.io.IOException;

public class class_279 implements AutoCloseable {
    public class_279(class_1060 textureManager, class_3300 resourceManager, class_276 framebuffer, class_2960 id) throws IOException {}

    public void method_1259(int width, int height) {}

    public void method_1258(float tickDelta) {}

    public void method_57799(String name, float value) {}

    @Override
    public void close() {}
}
