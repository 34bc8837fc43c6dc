// Stand-in for Fabric Loader's ModContainer: finds the mod's files on the class path.
package net.fabricmc.loader.api;

import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;

public final class ModContainer {
    private final String id;

    ModContainer(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Optional<Path> findPath(String file) {
        String name = file.startsWith("/") ? file.substring(1) : file;
        // This stub searches the whole class path, while Fabric Loader searches only this mod's
        // root paths.
        URL url = ModContainer.class.getClassLoader().getResource(name);
        if (url == null) return Optional.empty();
        try {
            URI uri = url.toURI();
            if ("jar".equals(uri.getScheme())) {
                try {
                    FileSystems.getFileSystem(uri);
                } catch (FileSystemNotFoundException e) {
                    FileSystems.newFileSystem(uri, Map.of());
                }
            }
            return Optional.of(Path.of(uri));
        } catch (Exception e) {
            return Optional.empty();
        }
    }
}
