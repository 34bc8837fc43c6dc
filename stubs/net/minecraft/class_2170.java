// Stand-in for Minecraft's CommandManager (class_2170): owns the dispatcher, runs command lines and reports errors to the source.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

public class class_2170 {
    public enum class_5364 { field_25419, field_25420, field_25421 }

    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public class_2170(class_5364 environment, class_7157 registryAccess) {
        // Only commands registered through the Fabric callback exist in this dispatcher;
        // Minecraft's own built-in commands are never added.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, registryAccess, environment);
    }

    public class_2170() { this(class_5364.field_25419, class_7157.of()); }

    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) { return LiteralArgumentBuilder.literal(literal); }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<class_2168> method_9235() { return dispatcher; }

    /** Runs a command line typed by a player (a leading '/' is dropped); returns the command's result, 0 on failure. */
    public int method_44252(class_2168 source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        return method_9249(dispatcher.parse(line, source), line);
    }

    public int method_9249(ParseResults<class_2168> parse, String command) {
        class_2168 source = parse.getContext().getSource();
        try {
            return dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getRawMessage().getString()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                int cursor = Math.min(e.getInput().length(), e.getCursor());
                StringBuilder sb = new StringBuilder("§7");
                if (cursor > 10) sb.append("...");
                sb.append(e.getInput(), Math.max(0, cursor - 10), cursor);
                if (cursor < e.getInput().length()) sb.append("§c§n").append(e.getInput().substring(cursor));
                sb.append("§c§o<--[HERE]");
                source.method_9213(class_2561.method_43470(sb.toString()));
            }
            return 0;
        } catch (RuntimeException e) {
            String msg = e.getMessage() == null ? e.getClass().getName() : e.getMessage();
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command"));
            System.err.println("Command exception: /" + command);
            e.printStackTrace();
            source.method_9213(class_2561.method_43470("§7" + msg));
            return 0;
        }
    }
}
