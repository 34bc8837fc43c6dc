// Stand-in for Minecraft's MinecraftServer: only what this mod uses, plus the host's start/tick/stop.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_1863;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_1972;
import net.minecraft.class_2170;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_39;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_5455;
import net.minecraft.class_6908;
import net.minecraft.class_7045;
import net.minecraft.class_7058;
import net.minecraft.class_7924;

public class MinecraftServer implements Executor {
    private static boolean lootLoaded;
    private final Path runDirectory;
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager;
    private final class_1928 gameRules = new class_1928();
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private class_2170 commandManager;
    private class_1863 recipeManager;
    private Thread serverThread;
    private int ticks;
    private boolean running;

    public MinecraftServer() { this(Path.of("run")); }

    public MinecraftServer(Path runDirectory) {
        this.runDirectory = runDirectory;
        this.playerManager = new class_3324(this);
        this.serverThread = Thread.currentThread();
    }

    /** Host: creates the worlds, then fires SERVER_STARTED. */
    public void start() {
        serverThread = Thread.currentThread();
        synchronized (MinecraftServer.class) {
            if (!lootLoaded) {
                lootLoaded = true;
                loadWorldgen();
                class_39.loadAll(class_5455.field_40585);
            }
        }
        method_3735();
        running = true;
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /** The vanilla worldgen entries the stand-in knows (it has no vanilla data): the biomes and structures its keys and tags name. */
    private static void loadWorldgen() {
        class_2378<class_1959> biomes = class_5455.field_40585.method_30530(class_7924.field_41236);
        biomes.add(class_1972.field_9451, class_1959.PLAINS);
        for (class_2960 id : class_6908.field_36509.memberIds()) biomes.add(class_5321.method_29179(class_7924.field_41236, id), new class_1959());
        class_2378<class_3195> structures = class_5455.field_40585.method_30530(class_7924.field_41246);
        for (class_2960 id : class_7045.field_37048.memberIds()) structures.add(class_5321.method_29179(class_7924.field_41246, id), new class_3195() { });
        for (class_5321<class_3195> key : List.of(class_7058.field_37172, class_7058.field_37177)) structures.add(key, new class_3195() { });
    }

    /** Host: fires SERVER_STOPPING, disconnects the players, then fires SERVER_STOPPED. */
    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        playerManager.method_14617();
        running = false;
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    public void method_3735() {
        if (worlds.isEmpty()) worlds.put(class_1937.field_25179, new class_3218(this, class_1937.field_25179));
    }

    /** Host: one game tick (queued tasks, then every world, then the players' connections). */
    public void tick() {
        ticks++;
        runTasks();
        for (class_3218 w : new ArrayList<>(worlds.values())) w.method_18765(() -> true);
        runTasks();
    }

    private void runTasks() {
        Runnable r;
        while ((r = tasks.poll()) != null) r.run();
    }

    @Override
    public void execute(Runnable task) {
        if (method_18854()) task.run(); else tasks.add(task);
    }

    public void method_19537(Runnable task) { tasks.add(task); }
    public boolean method_18854() { return Thread.currentThread() == serverThread; }
    public boolean method_3806() { return running; }
    public int method_3780() { return ticks; }
    public class_3324 method_3760() { return playerManager; }
    /**
     * This stub creates the overworld on first use, while Minecraft's getter only looks it up in
     * its world map.
     */
    public class_3218 method_30002() { method_3735(); return worlds.get(class_1937.field_25179); }
    public class_3218 method_3847(class_5321<class_1937> key) { return worlds.get(key); }
    /**
     * This stub returns a copied list, while Minecraft returns the live view of its world map.
     */
    public Iterable<class_3218> method_3738() { return new ArrayList<>(worlds.values()); }
    public void addWorld(class_3218 world) { worlds.put(world.method_27983(), world); }
    public class_1928 method_3767() { return gameRules; }
    /**
     * In this stub every server shares one static registry manager, while in Minecraft each server
     * has its own.
     */
    public class_5455 method_30611() { return class_5455.field_40585; }
    public Path method_27050(class_5218 path) { return runDirectory.resolve("world").resolve(path.method_27423()).normalize(); }
    public Path getRunDirectory() { return runDirectory; }
    public boolean method_3816() { return false; }

    public class_2170 method_3734() {
        if (commandManager == null) commandManager = new class_2170();
        return commandManager;
    }

    public class_1863 method_3772() {
        if (recipeManager == null) recipeManager = new class_1863();
        return recipeManager;
    }
}
