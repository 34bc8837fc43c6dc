package com.garsadex.jjk.ritual.base.summon;

import com.garsadex.jjk.entity.shikigami.ShikigamiLogic;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2512;
import net.minecraft.class_2520;
import net.minecraft.class_3218;

/**
 * Registro de invocaciones activas de un caster, agrupadas por una cadena
 * {@code key}. El estado vive en el estado de técnica del caster.
 *
 * <p>Se guardan los UUIDs; al consultar se traducen a entidades vivas y se
 * podan las muertas.</p>
 */
public final class SummonTracker {

    private static final String ROOT = "Summons";
    private static final String DESTROYED = "Destroyed"; // key -> worldTime hasta el que no se puede invocar

    private SummonTracker() {}

    private static class_2487 state(JjkCaster caster) {
        return caster.data().technique().getTechniqueState();
    }

    /** Registra {@code e} bajo {@code key}. */
    public static void track(JjkCaster caster, String key, class_1297 e) {
        var state = state(caster);
        var all = state.method_10562(ROOT);
        var list = all.method_10554(key, 11); // 11 = TAG_INT_ARRAY (UUID)
        // The same entity tracked twice is stored twice, and trackedCount counts both.
        list.add(class_2512.method_25929(e.method_5667()));
        all.method_10566(key, list);
        state(caster).method_10566(ROOT, all);
        caster.markDirty();
    }

    /** Si el caster tiene registrado ese UUID bajo {@code key}. */
    public static boolean isTracked(JjkCaster caster, String key, UUID id) {
        var list = state(caster).method_10562(ROOT).method_10554(key, 11);
        for (class_2520 tag : list) {
            if (class_2512.method_25930(tag).equals(id)) return true;
        }
        return false;
    }

    /** En cuánto se puede volver a invocar {@code key}; 0 = ya se puede. */
    public static long destroyedRemaining(JjkCaster caster, String key) {
        var until = state(caster).method_10562(DESTROYED).method_10537(key);
        // Never negative. A deadline already passed gives 0.
        return Math.max(0, until - caster.worldTime());
    }

    /** Prohíbe invocar {@code key} hasta {@code untilWorldTime}. */
    public static void markDestroyed(JjkCaster caster, String key, long untilWorldTime) {
        var destroyed = state(caster).method_10562(DESTROYED);
        destroyed.method_10544(key, untilWorldTime);
        state(caster).method_10566(DESTROYED, destroyed);
        caster.markDirty();
    }

    /** Cuántas hay registradas bajo {@code key} (sin podar las muertas). */
    public static int trackedCount(JjkCaster caster, String key) {
        // Dead or unloaded entries are counted too. Use alive() for a live count.
        return state(caster).method_10562(ROOT).method_10554(key, 11).size();
    }

    /** Devuelve las invocaciones de {@code key} que siguen vivas, podando las muertas. */
    public static List<class_1297> alive(JjkCaster caster, String key) {
        // When field_9236 is true, this returns a fresh empty list and neither reads nor prunes
        // the registry.
        if (caster.entity().method_37908().field_9236) return new ArrayList<>();
        class_3218 sw = caster.serverWorld();
        var all = state(caster).method_10562(ROOT);
        var list = all.method_10554(key, 11);
        var result = new ArrayList<class_1297>();
        var alive = new class_2499();
        for (class_2520 tag : list) {
            var e = sw.method_14190(class_2512.method_25930(tag));
            // A UUID that resolves to nothing, or to an entity failing method_5805, is dropped
            // from the stored list.
            if (e != null && e.method_5805()) { result.add(e); alive.add(tag); }
        }
        // The list is written back and marked dirty only if something was pruned, so plain queries
        // don't force a save.
        if (alive.size() != list.size()) {
            all.method_10566(key, alive);
            state(caster).method_10566(ROOT, all);
            caster.markDirty();
        }
        return result;
    }

    /** Hace desaparecer todas las invocaciones de {@code key} y limpia el registro. */
    public static void dismiss(JjkCaster caster, String key) {
        // Antes de desvanecerse se guarda la fracción de vida media de las invocaciones.
        float sum = 0; int count = 0;
        // Only class_1309 entities count toward the average, and the others are still vanished
        // below. Two summons at 10/20 and 20/20 store 0.75.
        for (var e : alive(caster, key)) {
            if (e instanceof class_1309 living && living.method_5805()) {
                sum += living.method_6032() / living.method_6063();
                count++;
            }
        }
        // With no living summons, any earlier stored health is left as it was.
        if (count > 0) StoredHealth.save(caster, key, sum / count);
        // alive() runs again after the save. The first call already pruned the list.
        for (var e : alive(caster, key)) ShikigamiLogic.vanish(e);
        var all = state(caster).method_10562(ROOT);
        all.method_10551(key);
        state(caster).method_10566(ROOT, all);
        caster.markDirty();
    }
    /** Quita un UUID concreto del registro. */
    public static void untrack(JjkCaster caster, String key, UUID id) {
        var all = state(caster).method_10562(ROOT);
        var list = all.method_10554(key, 11);
        var kept = new class_2499();
        // Every entry with this id is removed, including duplicates. The list is rewritten even if
        // nothing matched.
        for (class_2520 tag : list) if (!class_2512.method_25930(tag).equals(id)) kept.add(tag);
        all.method_10566(key, kept);
        state(caster).method_10566(ROOT, all);
        caster.markDirty();
    }
}
