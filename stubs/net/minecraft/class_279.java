// Stand-in for Minecraft's PostEffectProcessor (class_279): only what this mod uses; tells the game renderer when it runs, draws nothing.
package net.minecraft;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class class_279 implements AutoCloseable {
    private final class_2960 id;
    private final Map<String, Float> uniforms = new TreeMap<>();

    /**
     * Loads nothing and never throws; Minecraft reads the effect definition through the resource
     * manager here.
     */
    public class_279(class_1060 textureManager, class_3300 resourceManager, class_276 framebuffer, class_2960 id) throws IOException {
        this.id = id;
    }

    public void method_1259(int width, int height) {}

    public void method_1258(float tickDelta) {
        StringBuilder s = new StringBuilder(id.toString());
        uniforms.forEach((k, v) -> s.append(' ').append(k).append(String.format(Locale.ROOT, " %.2f", v)));
        class_310.method_1551().standinGameRenderer().standinPost(s.toString());
    }

    public void method_57799(String name, float value) { uniforms.put(name, value); }

    @Override
    public void close() {}
}
