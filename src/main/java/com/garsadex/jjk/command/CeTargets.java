package com.garsadex.jjk.command;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.Set;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Alcance por jugador para los subcomandos del árbol de comandos.
 *
 * <p>A cada nodo ejecutable de los subcomandos por jugador se le añade un argumento hijo
 * {@code jugadores}; al usarlo, se ejecuta la acción del nodo una vez por cada jugador
 * objetivo, tomándolo como fuente del comando.
 *
 * <ul>
 *   <li><b>Lectura</b> ({@code get}, {@code stats}, {@code fingers}…): antes de cada objetivo
 *       distinto de uno mismo se imprime una cabecera con su nombre.
 *   <li><b>Cambios</b>: al aplicarse a otro jugador, se confirma al ejecutor y se avisa al
 *       objetivo con una línea. Aplicarse a uno mismo nunca se notifica.
 * </ul>
 */
public final class CeTargets {
    private CeTargets() {}

    /** Subcomandos que admiten alcance por jugador. */
    private static final Set<String> PER_PLAYER = Set.of(
        "fingers", "host", "origin", "species", "trait",
        "get", "set", "add", "toggle", "quest", "exorcism",
        "stats", "setstat", "level", "exp", "upgrade",
        "color", "grade", "mastery", "technique");
    /** De esos, los que sólo leen: no alteran al objetivo ni necesitan avisarle. */
    private static final Set<String> READ_ONLY =
        Set.of("get", "stats", "fingers", "quest", "exorcism", "color", "grade", "mastery");
    /** Hijos que no reciben el argumento de alcance. */
    private static final Set<String> SKIP = Set.of("list");

    /** Nombre del argumento de alcance ("a quién afecta"). */
    static final String ARG = "jugadores";

    /** Añade el alcance por jugador a cada subcomando per-jugador. */
    public static void attach(CommandNode<class_2168> root) {
        // Works on a copy of the children, so adding nodes during the walk never alters the
        // collection being iterated.
        for (CommandNode<class_2168> sub : new ArrayList<>(root.getChildren())) {
            if (PER_PLAYER.contains(sub.getName())) walk(sub, sub.getName(), true);
        }
    }

    /**
     * Recorre el subárbol de {@code node} y cuelga el argumento de alcance de cada nodo
     * que tenga acción propia; los nodos sin acción sólo se recorren.
     */
    private static void walk(CommandNode<class_2168> node, String sub, boolean top) {
        // Children are walked before this node gets its argument, so the new argument node is
        // never itself walked. Subtrees named in SKIP get no scope argument at any depth.
        for (CommandNode<class_2168> child : new ArrayList<>(node.getChildren())) {
            if (!SKIP.contains(child.getName())) walk(child, sub, false);
        }
        var cmd = node.getCommand();
        // Nodes without an action only pass the walk through.
        if (cmd == null) return;
        // Sólo la acción de primer nivel de un subcomando de lectura se ejecuta sin aviso.
        final boolean notify = !top || !READ_ONLY.contains(sub);
        node.addChild(class_2170.method_9244(ARG, class_2186.method_9308())
            .executes(ctx -> runFor(ctx, cmd, notify))
            .build());
    }

    private static int runFor(CommandContext<class_2168> ctx,
                              Command<class_2168> cmd,
                              boolean notify) throws CommandSyntaxException {
        class_2168 src = ctx.getSource();
        class_3222 self = src.method_44023();
        int total = 0;
        // total sums each run's result, so three targets that each return 1 give 3.
        for (class_3222 target : class_2186.method_9312(ctx, ARG)) {
            // Identity comparison. With no player behind the source, self is null and every target
            // counts as another player.
            boolean other = target != self;
            String name = target.method_5477().getString();
            // Silent runs print a header for other players so their output can be told apart.
            if (other && !notify) src.method_9226(() -> class_2561.method_43470("§8— §f" + name + " §8—"), false);
            // The action runs with the target as its source, so its own player lookup returns the
            // target.
            total += cmd.run(ctx.copyFor(src.method_9232(target)));
            // Confirma al ejecutor y avisa al objetivo del cambio.
            if (other && notify) {
                src.method_9226(() -> class_2561.method_43470("§8→ §7Aplicado a §f" + name), true);
                // The target sees the executor's name and the full command text as typed.
                target.method_7353(class_2561.method_43470("§7" + src.method_9214()
                    + " §8cambió tus datos: §7/" + ctx.getInput()), false);
            }
        }
        return total;
    }
}
