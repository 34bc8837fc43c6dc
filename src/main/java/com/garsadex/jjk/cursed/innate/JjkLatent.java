/*
 * Chooses hidden extra traits ahead of time and grants them later. roll stores up to slots()
 * weighted picks, and awaken copies one by index into the player's traits. Slot 0 wakes at birth,
 * technique awakening or catchUp, and slot 1 once the grade reaches SECOND_LATENT_GRADE.
 * getLatentAwakened counts processed slots, so each slot is handled once, and catchUp replays both
 * steps for players who missed them.
 */
package com.garsadex.jjk.cursed.innate;

import com.garsadex.jjk.config.origin.GeneticProfile;
import com.garsadex.jjk.config.origin.PlayerOrigin;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.util.JjkToasts;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_1657;
import net.minecraft.class_2561;

public final class JjkLatent {

    private JjkLatent() {}

    private static final Random RANDOM = new Random();

    public static final int SECOND_LATENT_GRADE = 3;

    /**
     * HEAVENLY_RESTRICTION gets no slots, PRODIGY sorcerers get two, and everyone else gets one.
     */
    public static int slots(PlayerCursedData data) {
        if (data.getOrigin() == PlayerOrigin.HEAVENLY_RESTRICTION) {
            return 0;
        }
        if (data.getOrigin() == PlayerOrigin.SORCERER
                && data.getGeneticProfile() == GeneticProfile.PRODIGY) {
            return 2;
        }
        return 1;
    }

    public static void roll(PlayerCursedData data) {
        data.setLatentRolled(true);
        List<JjkTrait> out = new ArrayList<>();
        // Picks are made without replacement: each slot rebuilds the pool without lineage traits,
        // traits already held, or earlier picks.
        for (int i = 0; i < slots(data); i++) {
            List<JjkTrait> pool = new ArrayList<>();
            double total = 0;
            for (JjkTrait tr : JjkTrait.values()) {
                if (tr.lineage || data.hasTrait(tr) || out.contains(tr)) continue;
                pool.add(tr);
                total += tr.chance;
            }
            // An empty pool ends the rolling early, leaving fewer picks than slots.
            if (pool.isEmpty()) break;
            // Weighted pick by trait chance
            double r = RANDOM.nextDouble() * total;
            for (JjkTrait tr : pool) {
                r -= tr.chance;
                if (r <= 0) { out.add(tr); break; }
            }
            // If r is still above 0 after the whole pool, the last entry is taken, so every slot
            // with a non-empty pool yields exactly one pick.
            if (out.size() <= i) out.add(pool.get(pool.size() - 1));
        }
        data.setLatentTraits(out);
    }

    public static void onBirth(PlayerCursedData data) {
        if (data.getLatentAwakened() < 1) {
            // A null reason grants the trait silently, with no chat message or toast.
            awaken(data, 0, null);
        }
    }

    public static void onTechniqueAwakened(PlayerCursedData data) {
        if (data.getLatentAwakened() < 1) awaken(data, 0, "de nacimiento");
    }

    public static void onGrade(PlayerCursedData data) {
        if (data.getSorcererGrade() >= SECOND_LATENT_GRADE && data.getLatentAwakened() < 2) {
            awaken(data, 1, "al ascender a Grado 2");
        }
    }

    public static void catchUp(PlayerCursedData data) {
        if (!data.hasLatentRolled()) roll(data);
        if (data.getLatentAwakened() < 1) awaken(data, 0, "de nacimiento");
        onGrade(data);
    }

    /**
     * The awakened count advances even when the slot is empty or the trait is already held, so a
     * slot is never retried.
     */
    private static void awaken(PlayerCursedData data, int index, String why) {
        List<JjkTrait> latent = data.getLatentTraits();
        data.setLatentAwakened(Math.max(data.getLatentAwakened(), index + 1));
        if (index >= latent.size()) return;
        JjkTrait trait = latent.get(index);
        if (data.hasTrait(trait)) return;
        data.addTrait(trait);
        if (why == null) return;
        class_1657 player = data.getPlayer();
        player.method_7353(class_2561.method_43470("§6§l✦ Potencial latente §7(" + why + "): "
                + trait.color + "§l" + trait.displayName + " §7— " + trait.description), false);
        JjkToasts.send(player, JjkToasts.Kind.AWAKENING,
                "§6§lRasgo despertado", trait.color + trait.displayName);
    }

    /**
     * Clamped at 0 because the awakened count can exceed the number of picks.
     */
    public static int pending(PlayerCursedData data) {
        return Math.max(0, data.getLatentTraits().size() - data.getLatentAwakened());
    }
}
