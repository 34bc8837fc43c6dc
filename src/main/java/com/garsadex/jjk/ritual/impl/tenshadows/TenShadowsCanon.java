package com.garsadex.jjk.ritual.impl.tenshadows;

import com.garsadex.jjk.entity.shikigami.ShikigamiEntity;
import com.garsadex.jjk.entity.shikigami.ShikigamiLogic;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1308;
import net.minecraft.class_2487;
import net.minecraft.class_2561;

/**
 * Reglas del modo canon de las Diez Sombras. Solo afecta a los shikigami originales
 * (los {@link #BASE}) de jugadores con la tecnica.
 *
 *  - Un shikigami destruido se pierde para siempre y su poder pasa a un heredero.
 */
public final class TenShadowsCanon {

    private TenShadowsCanon() {
    }

    /**
     * These are child compounds of the technique state. LOST maps a key to a flag, HEIR maps a
     * destroyed key to its heir key, and INHERITED maps a key to a count. Nothing here ever clears
     * them.
     */
    private static final String LOST = "Lost";
    private static final String HEIR = "Heir";
    private static final String INHERITED = "Inherited";

    /** Los shikigami originales. */
    private static final List<String> BASE = List.of("dog_white", "dog_black", "nue", "gama",
            "piercing_ox", "round_deer", "tiger_funeral", "max_elephant", "great_serpent");

    private static class_2487 state(JjkCaster c) {
        return c.data().technique().getTechniqueState();
    }

    /**
     * Canon rules need all four: CANON_MODE, a player owner, a TenShadowsTechnique and a key
     * listed in BASE.
     */
    private static boolean applies(JjkCaster owner, String key) {
        return TenShadowsConfig.CANON_MODE && owner.isPlayer()
                && owner.technique() instanceof TenShadowsTechnique && BASE.contains(key);
    }

    /** Si el shikigami se perdio para siempre en modo canon. */
    public static boolean isLost(JjkCaster caster, String key) {
        // Unlike applies(), this checks neither the technique nor BASE. Turning CANON_MODE off
        // hides recorded losses without erasing them.
        return TenShadowsConfig.CANON_MODE && caster.isPlayer()
                && state(caster).method_10562(LOST).method_10577(key);
    }

    /** Texto del mensaje de "se perdio para siempre". */
    public static String lostText(String name) {
        return "\u00A74\u2620 " + name + " \u00A77se perdi\u00F3 para siempre \u00A78(modo canon)";
    }

    /** Clave del shikigami que heredo el poder de {@code originalKey}, o null. */
    public static String heirOf(JjkCaster caster, String originalKey) {
        String h = state(caster).method_10562(HEIR).method_10558(originalKey);
        // An empty stored value is reported as no heir.
        return h.isEmpty() ? null : h;
    }

    /** Multiplicador por herencia: 1 + CANON_INHERIT_BONUS por cada herencia recibida. */
    public static double inheritMultiplier(net.minecraft.class_1308 entity) {
        if (!TenShadowsConfig.CANON_MODE || !(entity instanceof ShikigamiEntity s)) {
            return 1.0;
        }
        JjkCaster owner = ShikigamiLogic.ownerOf(entity);
        if (owner == null || !owner.isPlayer()) {
            return 1.0;
        }
        int n = state(owner).method_10562(INHERITED).method_10550(s.getSummonKey());
        // Example: two inheritances with the default bonus 0.5 give 2.0. Entities that are not
        // shikigami, or whose owner is missing or not a player, stay at 1.0.
        return 1.0 + TenShadowsConfig.CANON_INHERIT_BONUS * n;
    }

    /**
     * Se ha destruido un shikigami original: se pierde para siempre y su poder
     * pasa a otro.
     *
     * @return true si aplico el modo canon.
     */
    public static boolean onDestroyed(JjkCaster owner, net.minecraft.class_1308 self, String key) {
        if (!applies(owner, key)) {
            return false;
        }
        var s = state(owner);
        var lost = s.method_10562(LOST);
        lost.method_10556(key, true);
        // Each child compound is put back after editing, so the change reaches the state whether
        // or not the getter returned the stored instance.
        s.method_10566(LOST, lost);

        // The loss is recorded before the heir is picked. chooseHeir also skips the destroyed key
        // itself.
        String heir = chooseHeir(owner, key);
        String name = self.method_5477().getString();
        if (heir != null) {
            // El heredero acumula una herencia mas y las que ya tenia el destruido.
            var hadBefore = state(owner).method_10562(INHERITED);
            // Example: an heir holding 1 and a destroyed shikigami holding 2 give 1 + 1 + 2 = 4.
            // The destroyed key keeps its own count.
            int prev = hadBefore.method_10550(heir) + 1 + hadBefore.method_10550(key);
            hadBefore.method_10569(heir, prev);
            s.method_10566(INHERITED, hadBefore);

            var hr = s.method_10562(HEIR);
            hr.method_10582(key, heir);
            s.method_10566(HEIR, hr);

            owner.message(class_2561.method_43470("\u00A74\u2620 " + name
                    + " \u00A77fue destruido y se perdi\u00F3 para siempre. \u00A7fSu poder pasa a "
                    + displayName(heir) + "\u00A7f."));
        } else {
            owner.message(class_2561.method_43470("\u00A74\u2620 " + name
                    + " \u00A77fue destruido y se perdi\u00F3 para siempre."));
        }
        owner.markDirty();
        return true;
    }

    /** Sucesor: el par del perro; si no, uno al azar no perdido, sin ritual o ya domado, que no sea el. */
    private static String chooseHeir(JjkCaster owner, String key) {
        // The two dogs pass their power to each other first. If the partner is already lost, the
        // choice falls through to the random pool.
        if (key.equals("dog_white") && !isLost(owner, "dog_black")) {
            return "dog_black";
        }
        if (key.equals("dog_black") && !isLost(owner, "dog_white")) {
            return "dog_white";
        }
        List<String> options = new ArrayList<>();
        for (String k : BASE) {
            // A candidate must not be lost and must either need no ritual or be tamed. Candidates
            // follow the order of BASE.
            if (!k.equals(key) && !isLost(owner, k)
                    && (NO_RITUAL.contains(k) || ShikigamiRitual.isTamed(owner, k))) {
                options.add(k);
            }
        }
        // The pick uses the owner entity's random source. With no candidate the power goes to no
        // one and only the shorter message is sent.
        return options.isEmpty() ? null : options.get(owner.entity().method_59922().method_43048(options.size()));
    }

    private static final List<String> NO_RITUAL = List.of("dog_white", "dog_black", "nue");

    public static String displayName(String key) {
        return switch (key) {
            case "dog_white" -> "Perro Divino Blanco";
            case "dog_black" -> "Perro Divino Negro";
            case "nue" -> "Nue";
            case "gama" -> "Sapo";
            case "piercing_ox" -> "Buey Perforante";
            case "round_deer" -> "Ciervo Redondo";
            case "tiger_funeral" -> "Funeral del Tigre";
            case "max_elephant" -> "Elefante M\u00E1ximo";
            case "great_serpent" -> "Gran Serpiente";
            // Unknown keys are shown as the raw key.
            default -> key;
        };
    }
}
