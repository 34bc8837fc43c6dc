/*
 * Admin command handlers that read or change a player's cursed-energy profile: energy colour,
 * species, traits, Sukuna fingers, origin and vessel host. Every handler gets the player's
 * PlayerCursedData from the JjkComponents key and checks its argument. Some handlers also check
 * the player's state. Only then do they write, usually through a setter or through JjkVessel,
 * JjkBirthEngine or JjkAptitudes. Each returns 1 on success and 0 on rejection, after sending the
 * error text through the source.
 */
package com.garsadex.jjk.command;

import com.garsadex.jjk.config.origin.JjkAptitudes;
import com.garsadex.jjk.config.origin.JjkBirthEngine;
import com.garsadex.jjk.config.origin.PlayerOrigin;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.cursed.innate.JjkSpecies;
import com.garsadex.jjk.cursed.innate.JjkTrait;
import com.garsadex.jjk.cursed.vessel.JjkHost;
import com.garsadex.jjk.cursed.vessel.JjkVessel;
import com.garsadex.jjk.util.JjkColors;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/** Comandos de color, especie, rasgos, origen y anfitrión. */
final class CeOriginCommands {
    private CeOriginCommands() {}

    static int colorInfo(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        // A source with no player gets a 0 result and no message; the handlers that use
        // method_9207 behave differently, since that call declares CommandSyntaxException.
        if (player == null) return 0;
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "§7Color de tu energía: §f" + JjkColors.nameOf(data.getCeColorIndex())
                        + " §8(" + data.getCeColorIndex() + ")"), false);
        StringBuilder palette = new StringBuilder("§7Paleta: ");
        // Lists every palette index with its name and adds a comma only between entries. With a
        // palette of 3 it prints "0=…, 1=…, 2=…" with no comma after the last one.
        for (int i = 0; i < JjkColors.paletteSize(); i++) {
            palette.append("§f").append(i).append("§8=§7").append(JjkColors.nameOf(i))
                    .append(i < JjkColors.paletteSize() - 1 ? ", " : "");
        }
        ctx.getSource().method_9226(() -> class_2561.method_43470(palette.toString()), false);
        return 1;
    }

    /**
     * Stores the "index" argument exactly as given, with no range check in this method, and echoes
     * the name that JjkColors.nameOf returns for it.
     */
    static int setColor(CommandContext<class_2168> ctx) {
        class_3222 player = ctx.getSource().method_44023();
        if (player == null) return 0;
        int index = IntegerArgumentType.getInteger(ctx, "index");
        JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player).setCeColorIndex(index);
        player.method_7353(class_2561.method_43470("§aColor de energía: §f" + JjkColors.nameOf(index)), false);
        return 1;
    }

    /**
     * Runs the checks in a fixed order: an unknown id is rejected first, then a CURSE species for
     * a player whose cursed energy is restricted. Only a request that passes both is written.
     */
    static int setSpecies(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        String input = StringArgumentType.getString(ctx, "id");
        JjkSpecies species = JjkSpecies.byId(input);
        // byId devuelve un valor por defecto para ids desconocidos; se compara el id para detectarlo.
        if (!species.id.equals(input)) {
            ctx.getSource().method_9213(class_2561.method_43470("Especie desconocida: " + input));
            return 0;
        }
        // A CE-restricted player has no cursed energy, so the CURSE species is refused for them.
        // The other species are allowed.
        if (species == JjkSpecies.CURSE && JjkInnate.isCeRestricted(player)) {
            ctx.getSource().method_9213(class_2561.method_43470(
                    "La Restricción Celestial de energía no puede ser una maldición (no tiene energía maldita)."));
            return 0;
        }
        JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player).setSpecies(species);
        ctx.getSource().method_9226(
                () -> class_2561.method_43470("§aEspecie: " + species.color + species.displayName), false);
        return 1;
    }

    /**
     * Serves both adding and removing a trait, chosen by the add flag. Unlike species,
     * JjkTrait.byId signals an unknown id with null.
     */
    static int editTrait(CommandContext<class_2168> ctx, boolean add) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        String input = StringArgumentType.getString(ctx, "id");
        JjkTrait trait = JjkTrait.byId(input);
        if (trait == null) {
            ctx.getSource().method_9213(class_2561.method_43470("Rasgo desconocido: " + input));
            return 0;
        }
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        // Un usuario de Restricción Celestial no tiene energía maldita: no puede recibir rasgos.
        if (add && JjkInnate.isCeRestricted(player)) {
            ctx.getSource().method_9213(class_2561.method_43470(
                    "La Restricción Celestial de energía no tiene rasgos innatos (no tiene energía maldita)."));
            return 0;
        }
        // The restriction check above applies only to adding, so a restricted player can still
        // have existing traits removed.
        if (add) data.addTrait(trait); else data.removeTrait(trait);
        ctx.getSource().method_9226(
                () -> class_2561.method_43470((add ? "§aRasgo añadido: " : "§cRasgo quitado: ")
                        + trait.color + trait.displayName), false);
        return 1;
    }

    /**
     * Shows the raw finger count against a fixed maximum of 20 and doesn't check that the player
     * is a vessel.
     */
    static int getFingers(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY
                .get(ctx.getSource().method_9207());
        ctx.getSource().method_9226(
                () -> class_2561.method_43470("§4Dedos de Sukuna: §c" + data.getSukunaFingers() + "§7/20"), false);
        return 1;
    }

    /**
     * Setting fingers requires a Potential Vessel whose host is NONE or SUKUNA. Any other host
     * must be cleared first with /ce host none.
     */
    static int setFingers(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY
                .get(ctx.getSource().method_9207());
        if (!JjkVessel.isVessel(data)) {
            ctx.getSource().method_9213(class_2561.method_43470(
                    "Solo una Vasija Potencial puede llevar dedos (usa /ce origin vessel)."));
            return 0;
        }
        if (data.getHost() != JjkHost.NONE && data.getHost() != JjkHost.SUKUNA) {
            ctx.getSource().method_9213(class_2561.method_43470(
                    "Esta Vasija ya tiene otro anfitrión (usa /ce host none)."));
            return 0;
        }
        // The count is passed to JjkVessel.setFingers unvalidated. This handler sends no success
        // message of its own.
        JjkVessel.setFingers(data, IntegerArgumentType.getInteger(ctx, "amount"), true);
        return 1;
    }

    static int setOrigin(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY
                .get(ctx.getSource().method_9207());
        String id = StringArgumentType.getString(ctx, "id");
        // Maps four ids onto three origins: both "sorcerer" and "body" mean SORCERER, and any
        // other text becomes null and is rejected.
        PlayerOrigin chosenOrigin = switch (id) {
            case "sorcerer", "body" -> PlayerOrigin.SORCERER;
            case "heavenly" -> PlayerOrigin.HEAVENLY_RESTRICTION;
            case "vessel" -> PlayerOrigin.POTENTIAL_VESSEL;
            default -> null;
        };
        if (chosenOrigin == null) {
            ctx.getSource().method_9213(class_2561.method_43470("Origen desconocido: " + id));
            return 0;
        }
        // The origin is forced first, and the body restriction is reconciled afterwards on the
        // same data.
        JjkBirthEngine.forceOrigin(data, chosenOrigin);
        // "body" es la variante de Hechicero que aplica la restricción corporal.
        boolean wantsBody = id.equals("body");
        // Aptitudes are touched only when the body flag changes. For example, if the player had
        // the body restriction and now picks "sorcerer", the flag is cleared and
        // JjkAptitudes.assignAtBirth reassigns aptitudes. Picking "body" again leaves them as they
        // are.
        if (wantsBody != data.hasBodyRestriction()) {
            data.setBodyRestriction(wantsBody);
            if (wantsBody) JjkAptitudes.applyBodyRestriction(data);
            else JjkAptitudes.assignAtBirth(data);
        }
        ctx.getSource().method_9226(
                () -> class_2561.method_43470("§aOrigen: §f" + id), false);
        return 1;
    }

    /**
     * Checks for a vessel before reading the id, so a player who isn't a vessel gets the vessel
     * error even when the id is also invalid.
     */
    static int setHost(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY
                .get(ctx.getSource().method_9207());
        if (!JjkVessel.isVessel(data)) {
            ctx.getSource().method_9213(class_2561.method_43470(
                    "Solo una Vasija Potencial tiene anfitrión (usa /ce origin vessel)."));
            return 0;
        }
        String input = StringArgumentType.getString(ctx, "id");
        JjkHost host = JjkHost.byId(input);
        // Uses the same test as species: byId falls back to a default, so a returned id that
        // differs from the input means the input was unknown.
        if (!host.id.equals(input)) {
            ctx.getSource().method_9213(class_2561.method_43470("Anfitrión desconocido: " + input));
            return 0;
        }
        JjkVessel.setHost(data, host);
        ctx.getSource().method_9226(
                () -> class_2561.method_43470("§aAnfitrión: " + host.color + host.displayName), false);
        return 1;
    }
}
