// Stand-in for Minecraft's EntitySelector (class_2300): @s/@a/@p/@r or a player name, resolved against the server's players.
package net.minecraft;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

public class class_2300 {
    public static final SimpleCommandExceptionType PLAYER_NOT_FOUND =
            new SimpleCommandExceptionType(new LiteralMessage("No player was found"));

    private final char kind;
    private final String playerName;

    public class_2300(char kind, String playerName) {
        this.kind = kind;
        this.playerName = playerName;
    }

    public boolean method_9821() { return kind == 'e'; }
    public boolean method_35754() { return kind == 's'; }

    public List<class_3222> method_9813(class_2168 source) throws CommandSyntaxException {
        List<class_3222> all = source.method_9211() == null ? List.of()
                : new ArrayList<>(source.method_9211().method_3760().method_14571());
        List<class_3222> result = new ArrayList<>();
        switch (kind) {
            case 's' -> {
                if (source.method_9228() instanceof class_3222 p) result.add(p);
            }
            // Minecraft's @e also matches non-player entities; here it yields only the server's
            // players, the same as @a.
            case 'a', 'e' -> result.addAll(all);
            case 'p' -> all.stream().min(Comparator.comparingDouble(p -> p.method_5707(source.method_9222()))).ifPresent(result::add);
            case 'r' -> {
                if (!all.isEmpty()) result.add(all.get(ThreadLocalRandom.current().nextInt(all.size())));
            }
            default -> {
                UUID uuid = parseUuid(playerName);
                for (class_3222 p : all) {
                    if (uuid != null ? uuid.equals(p.method_5667())
                            : p.method_5477().getString().toLowerCase(Locale.ROOT).equals(playerName.toLowerCase(Locale.ROOT))) {
                        result.add(p);
                        break;
                    }
                }
            }
        }
        return result;
    }

    public class_3222 method_9811(class_2168 source) throws CommandSyntaxException {
        List<class_3222> players = method_9813(source);
        if (players.size() != 1) throw PLAYER_NOT_FOUND.create();
        return players.get(0);
    }

    private static UUID parseUuid(String s) {
        if (s == null || s.length() != 36) return null;
        try {
            return UUID.fromString(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override public String toString() { return kind == 0 ? playerName : "@" + kind; }
}
