package com.garsadex.jjk.cursed;

import com.garsadex.jjk.entity.curse.CurseDefinition;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.entity.curse.CurseRegistry;
import com.garsadex.jjk.ritual.impl.cursemanip.GetoAllies;

import java.util.Collections;
import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2561;

/**
 * Registro de exorcismos del jugador: qué maldiciones salvajes ya erradicó.
 */
public final class ExorcismRegistry {

    private ExorcismRegistry() {}

    /** Ids de las maldiciones exorcisadas por el jugador (vista inmodificable). */
    public static Set<String> known(class_1657 player) {
        // A null player gets an empty set.
        if (player == null) return Set.of();
        // This is a read-only view of the stored set, so later exorcisms show through it.
        return Collections.unmodifiableSet(data(player).getProgression().getExorcised());
    }

    /** Si el jugador ya erradicó la maldición con ese id. */
    public static boolean knows(class_1657 player, String curseId) {
        return player != null && curseId != null
                && data(player).getProgression().getExorcised().contains(curseId);
    }

    /**
     * ¿Esta entidad cuenta como maldición salvaje exorcisada al matarla?
     *
     * <p>Excluye las aliadas ({@link GetoAllies#isAlly}).
     */
    public static boolean counts(class_1297 curse) {
        if (!(curse instanceof CurseEntity c)) return false;
        // The ally check runs before any definition lookup.
        if (GetoAllies.isAlly(curse)) return false; // las aliadas no son salvajes
        CurseDefinition def = c.getCurseDefinition();
        // Sólo cuentan las que tienen definición registrada y cuentan para grado.
        return def != null && def.countsForGrade() && CurseRegistry.get(def.id()) != null;
    }

    /**
     * Registra el exorcismo si la entidad cuenta.
     *
     * @return si se registró algo NUEVO (no cuenta el ya exorcisado)
     */
    public static boolean record(class_1657 player, class_1297 curse) {
        if (!counts(curse)) return false;
        // counts has already confirmed a CurseEntity with a non-null definition.
        return record(player, ((CurseEntity) curse).getCurseDefinition().id());
    }

    /** Registra por id de definición; sólo en el server y con id registrado. */
    public static boolean record(class_1657 player, String curseId) {
        // Returns false on the client or for a null id, so records are only written on the server.
        if (player == null || player.method_37908().field_9236 || curseId == null) return false;
        CurseDefinition def = CurseRegistry.get(curseId);
        if (def == null) return false;
        PlayerCursedData d = data(player);
        // Set.add returns false for a duplicate id. In that case there is no sync and no message,
        // so the message appears only on the first exorcism of each curse.
        if (!d.getProgression().getExorcised().add(curseId)) return false;
        d.sync();
        player.method_7353(class_2561.method_43470(
            "§5✦ Registro de exorcismos: §f" + def.name() + " §8(" + def.gradeName() + ")"), false);
        return true;
    }

    /** Borra el registro. */
    public static void clear(class_1657 player) {
        // Syncs every time, even when the set was already empty.
        PlayerCursedData d = data(player);
        d.getProgression().getExorcised().clear();
        d.sync();
    }

    private static PlayerCursedData data(class_1657 player) {
        return JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
    }
}
