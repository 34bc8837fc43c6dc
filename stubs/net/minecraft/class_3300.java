// Stand-in for Minecraft's ResourceManager (class_3300): only what this mod uses.
package net.minecraft;

import java.net.URL;
import java.util.Optional;
import java.util.Set;

public interface class_3300 extends class_5912 {
    Set<String> method_14487();

    /** A manager that serves "<assets|data>/<namespace>/<path>" from the class path. */
    static class_3300 ofClasspath(class_3264 type, ClassLoader loader) {
        return new class_3300() {
            @Override public Set<String> method_14487() { return Set.of("minecraft", "jjk"); }
            @Override public Optional<class_3298> method_14486(class_2960 id) {
                String path = type.method_14413() + "/" + id.method_12836() + "/" + id.method_12832();
                ClassLoader cl = loader != null ? loader : class_3300.class.getClassLoader();
                URL url = cl.getResource(path);
                return url == null ? Optional.empty() : Optional.of(new class_3298("classpath", url::openStream));
            }
        };
    }
}
