// Stand-in for Minecraft's EntityArgumentType (class_2186): parses @s/@a/@p/@r/@e or a player name.
package net.minecraft;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class class_2186 implements ArgumentType<class_2300> {
    public static final SimpleCommandExceptionType field_9860 = new SimpleCommandExceptionType(
            new LiteralMessage("Only one entity is allowed, but the provided selector allows more than one"));
    public static final SimpleCommandExceptionType field_9864 = new SimpleCommandExceptionType(
            new LiteralMessage("Only players may be affected by this command, but the provided selector includes entities"));
    public static final SimpleCommandExceptionType INVALID_NAME = new SimpleCommandExceptionType(
            new LiteralMessage("Invalid name or UUID"));
    public static final DynamicCommandExceptionType UNKNOWN_SELECTOR = new DynamicCommandExceptionType(
            s -> new LiteralMessage("Unknown selector type '" + s + "'"));
    public static final DynamicCommandExceptionType UNKNOWN_OPTION = new DynamicCommandExceptionType(
            s -> new LiteralMessage("Unknown option '" + s + "'"));

    private final boolean singleTarget;
    private final boolean playersOnly;

    protected class_2186(boolean singleTarget, boolean playersOnly) {
        this.singleTarget = singleTarget;
        this.playersOnly = playersOnly;
    }

    public static class_2186 method_9308() { return new class_2186(false, true); }
    public static class_2186 method_9305() { return new class_2186(true, true); }

    public static Collection<class_3222> method_9312(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        List<class_3222> players = context.getArgument(name, class_2300.class).method_9813(context.getSource());
        if (players.isEmpty()) throw class_2300.PLAYER_NOT_FOUND.create();
        return players;
    }

    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, class_2300.class).method_9811(context.getSource());
    }

    @Override
    public class_2300 parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        class_2300 selector;
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (!reader.canRead()) throw UNKNOWN_SELECTOR.createWithContext(reader, "");
            char kind = reader.read();
            if ("spare".indexOf(kind) < 0) {
                reader.setCursor(start);
                throw UNKNOWN_SELECTOR.createWithContext(reader, "@" + kind);
            }
            // Unlike Minecraft, whose selectors accept bracketed options such as type or distance,
            // this stub accepts only an empty pair of brackets and rejects any option inside them
            // as unknown.
            if (reader.canRead() && reader.peek() == '[') {
                reader.skip();
                int optStart = reader.getCursor();
                String option = reader.readUnquotedString();
                if (option.isEmpty() && reader.canRead() && reader.peek() == ']') {
                    reader.skip();
                } else {
                    reader.setCursor(optStart);
                    throw UNKNOWN_OPTION.createWithContext(reader, option);
                }
            }
            selector = new class_2300(kind, null);
            // Both factories here build players-only types, and Minecraft answers @a or @e on a
            // single-player argument with its only-one-player error; this stub throws the
            // only-one-entity error instead.
            if (singleTarget && (kind == 'a' || kind == 'e')) {
                reader.setCursor(start);
                throw field_9860.createWithContext(reader);
            }
            if (playersOnly && kind == 'e') {
                reader.setCursor(start);
                throw field_9864.createWithContext(reader);
            }
        } else {
            while (reader.canRead() && reader.peek() != ' ') reader.skip();
            String name = reader.getString().substring(start, reader.getCursor());
            if (name.isEmpty() || name.length() > 36) {
                reader.setCursor(start);
                throw INVALID_NAME.createWithContext(reader);
            }
            selector = new class_2300((char) 0, name);
        }
        return selector;
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        List<String> options = new ArrayList<>(List.of("@a", "@p", "@r", "@s"));
        if (!playersOnly) options.add("@e");
        if (context.getSource() instanceof class_2168 source && source.method_9211() != null) {
            for (class_3222 p : source.method_9211().method_3760().method_14571()) options.add(p.method_5477().getString());
        }
        return class_2172.method_9265(options, builder);
    }

    @Override public Collection<String> getExamples() { return List.of("Player", "0123", "@e", "@e[type=foo]"); }
}
