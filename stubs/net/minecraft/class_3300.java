// Stand-in for Minecraft's ResourceManager (class_3300): only what this mod uses.
package net.minecraft;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

public interface class_3300 extends class_5912 {
    Set<String> method_14487();

    /** The resources under "<namespace>:<start>/" whose id passes allowed (the player-animation library lists its files so). */
    Map<class_2960, class_3298> method_14488(String start, Predicate<class_2960> allowed);

    /** A manager that serves "<assets|data>/<namespace>/<path>" from the class path (folders of it are listed). */
    static class_3300 ofClasspath(class_3264 type, ClassLoader loader) {
        ClassLoader cl = loader != null ? loader : class_3300.class.getClassLoader();
        return new class_3300() {
            // This stub always lists these two namespaces, unlike Minecraft, which reports the
            // namespaces of the loaded packs.
            @Override public Set<String> method_14487() { return Set.of("minecraft", "jjk"); }
            @Override public Optional<class_3298> method_14486(class_2960 id) {
                URL url = cl.getResource(type.method_14413() + "/" + id.method_12836() + "/" + id.method_12832());
                return url == null ? Optional.empty() : Optional.of(new class_3298("classpath", url::openStream));
            }
            @Override public Map<class_2960, class_3298> method_14488(String start, Predicate<class_2960> allowed) {
                Map<class_2960, class_3298> found = new LinkedHashMap<>();
                for (String ns : method_14487()) {
                    try {
                        for (URL url : Collections.list(cl.getResources(type.method_14413() + "/" + ns + "/" + start))) {
                            // This stub skips class path entries that are not plain folders, so
                            // files inside jars are never listed, unlike Minecraft, which lists
                            // resources from every pack.
                            if (!url.getProtocol().equals("file")) continue;
                            Path dir = Path.of(url.toURI());
                            try (Stream<Path> files = Files.walk(dir)) {
                                files.filter(Files::isRegularFile).forEach(f -> {
                                    class_2960 id = class_2960.method_60655(ns, start + "/" + dir.relativize(f).toString().replace('\\', '/'));
                                    if (allowed.test(id)) found.put(id, new class_3298("classpath", () -> Files.newInputStream(f)));
                                });
                            }
                        }
                    } catch (IOException | URISyntaxException e) {
                        throw new IllegalStateException("cannot list " + start, e);
                    }
                }
                return found;
            }
        };
    }
}
