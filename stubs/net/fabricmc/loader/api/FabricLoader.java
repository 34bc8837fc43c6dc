// Stand-in for Fabric Loader's FabricLoader: run folder from -Djjk.run.dir (default "run"), the mod's container, entrypoints from fabric.mod.json.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private static final Set<String> LOADED = Set.of("jjk", "minecraft", "java", "fabricloader", "fabric-api", "fabric",
            "cardinal-components", "cardinal-components-base", "cardinal-components-entity",
            "roughlyenoughitems", "emi", "modmenu", "player-animation-library", "player_animation_library");

    private final ModContainer jjk = new ModContainer("jjk");

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return ensure(Path.of(System.getProperty("jjk.run.dir", "run")).toAbsolutePath().normalize());
    }

    public Path getConfigDir() {
        return ensure(getGameDir().resolve("config"));
    }

    private static Path ensure(Path dir) {
        try {
            return Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public boolean isModLoaded(String id) {
        // This stub answers from the fixed LOADED set, whereas Fabric Loader checks the mods
        // actually loaded.
        return LOADED.contains(id);
    }

    public Optional<ModContainer> getModContainer(String id) {
        // Only the id jjk has a container here, whereas Fabric Loader returns one for each loaded
        // mod.
        return "jjk".equals(id) ? Optional.of(jjk) : Optional.empty();
    }

    public boolean isDevelopmentEnvironment() {
        // This stub always returns true, whereas Fabric Loader reports whether the game was
        // launched in a development environment.
        return true;
    }

    /** The class names listed under entrypoints.&lt;key&gt; in fabric.mod.json, in order. */
    public List<String> getEntrypointClassNames(String key) {
        List<String> out = new ArrayList<>();
        ClassLoader cl = FabricLoader.class.getClassLoader();
        try (InputStream in = cl.getResourceAsStream("fabric.mod.json")) {
            if (in == null) return out;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject eps = json.getAsJsonObject("entrypoints");
            if (eps == null || !eps.has(key)) return out;
            for (JsonElement e : eps.getAsJsonArray(key))
                out.add(e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    /** Instances of the entrypoints under key (new instance of each listed class, loaded by this class's loader). */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (String name : getEntrypointClassNames(key)) {
            try {
                Class<?> c = Class.forName(name, true, FabricLoader.class.getClassLoader());
                out.add(type.cast(c.getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("entrypoint " + key + " " + name, e);
            }
        }
        return out;
    }
}
