// Stand-in for Minecraft's ServerCommandSource (class_2168): who runs a command, where, with which permission, and where replies go.
package net.minecraft;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_2172 {
    public static final SimpleCommandExceptionType field_9823 =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
    public static final SimpleCommandExceptionType field_9827 =
            new SimpleCommandExceptionType(new LiteralMessage("An entity is required to run this command here"));

    private final Consumer<class_2561> output;
    private final class_243 position;
    private final class_3218 world;
    private final int level;
    private final String name;
    private final class_2561 displayName;
    private final MinecraftServer server;
    private final class_1297 entity;
    private final boolean silent;

    public class_2168(Consumer<class_2561> output, class_243 position, class_3218 world, int level, String name,
                      class_2561 displayName, MinecraftServer server, class_1297 entity, boolean silent) {
        this.output = output;
        this.position = position;
        this.world = world;
        this.level = level;
        this.name = name;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
    }

    /** Source for an entity (a player's replies go to its chat); level is its permission level (4 = operator). */
    public static class_2168 forEntity(class_1297 entity, int level) {
        Consumer<class_2561> out = entity instanceof class_3222 p ? t -> p.method_7353(t, false)
                : t -> {};
        class_3218 world = entity.method_37908() instanceof class_3218 w ? w : null;
        return new class_2168(out, entity.method_19538(), world, level, entity.method_5477().getString(),
                entity.method_5477(), entity.method_5682(), entity, false);
    }

    /** Source for the server console (level 4); replies are printed. */
    public static class_2168 forServer(MinecraftServer server, class_3218 world) {
        return new class_2168(t -> System.out.println("[Server] " + t.getString()), new class_243(0, 0, 0), world, 4,
                "Server", class_2561.method_43470("Server"), server, null, false);
    }

    public class_2168 method_9232(class_1297 entity) {
        if (this.entity == entity) return this;
        return new class_2168(output, position, world, level, entity.method_5477().getString(), entity.method_5477(),
                server, entity, silent);
    }

    public class_2168 method_9208(class_243 pos) { return new class_2168(output, pos, world, level, name, displayName, server, entity, silent); }
    public class_2168 method_9217() { return new class_2168(output, position, world, level, name, displayName, server, entity, true); }
    public class_2168 method_9206(int level) { return new class_2168(output, position, world, level, name, displayName, server, entity, silent); }

    @Override public boolean method_9259(int level) { return this.level >= level; }

    public String method_9214() { return name; }
    public class_2561 method_9223() { return displayName; }
    public class_243 method_9222() { return position; }
    public class_3218 method_9225() { return world; }
    public MinecraftServer method_9211() { return server; }
    public class_1297 method_9228() { return entity; }

    public class_1297 method_9229() throws CommandSyntaxException {
        if (entity == null) throw field_9827.create();
        return entity;
    }

    public class_3222 method_44023() { return entity instanceof class_3222 p ? p : null; }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (entity instanceof class_3222 p) return p;
        throw field_9823.create();
    }

    public boolean method_43737() { return entity instanceof class_3222; }

    /**
     * The broadcastToOps flag is ignored, so nothing is relayed to other operators as Minecraft
     * does.
     */
    public void method_9226(Supplier<class_2561> feedbackSupplier, boolean broadcastToOps) {
        if (silent) return;
        output.accept(feedbackSupplier.get());
    }

    public void method_9213(class_2561 message) {
        if (silent) return;
        // The error is marked red by a § colour-code prefix, where Minecraft applies a red text
        // style.
        output.accept(class_2561.method_43470("§c").method_10852(message));
    }
}
