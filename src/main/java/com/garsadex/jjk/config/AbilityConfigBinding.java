package com.garsadex.jjk.config;

import com.garsadex.jjk.Jjk;
import com.garsadex.jjk.ritual.TechniqueRegistry;
import com.garsadex.jjk.ritual.arts.JjkArts;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Binds every ability ({@link TechniqueAbility}) to its <b>own</b> config fields —
 * base cost, base cooldown and grade and mastery requirements — so that changes to them
 * are applied on a hot reload.
 *
 * <p>An ability keeps its own copy of these base values, so editing the config fields
 * does not change the ability by itself. {@link #refresh()} pushes the current field values
 * into each bound ability through {@link TechniqueAbility#rebase(float, int, int, int)}.
 *
 * <p>HOW it links config and ability: it looks for the config fields named
 * {@code <PREFIX>_COST} (or {@code <PREFIX>_CE}) whose number matches the value
 * the ability declares as base cost. From there it looks up {@code _COOLDOWN}, {@code _GRADE}
 * and {@code _MASTERY}, which must match too when present. If no field matches or the match
 * is ambiguous, the ability is left unbound and reported.
 */
public final class AbilityConfigBinding {
    /**
     * Static-only holder; never instantiated.
     */
    private AbilityConfigBinding() {
    }

    /** Config fields bound to an ability; all but {@code cost} may be null. */
    private record Binding(Field cost, Field cooldown, Field grade, Field mastery) {
    }

    /**
     * Keyed by instance identity, so each ability object gets its own binding even if abilities
     * compare equal.
     */
    private static final Map<TechniqueAbility, Binding> BINDINGS = new IdentityHashMap<>();
    /**
     * Set once by bindAll and never cleared; refresh does nothing until it is true.
     */
    private static boolean bound;

    /** Config classes to scan: the nested {@link JjkConfig} ones plus the outer ones. */
    private static List<Class<?>> configClasses() {
        List<Class<?>> list = new ArrayList<>(List.of(JjkConfig.class.getDeclaredClasses()));
        for (String name : JjkConfigFile.otherClassNames()) {
            try {
                // Loaded without running static initializers; the list only needs the class
                // objects to read their fields.
                list.add(Class.forName(name, false, AbilityConfigBinding.class.getClassLoader()));
            } catch (ClassNotFoundException ignored) {
                // Missing classes are reported when the config file builds its sections.
            }
        }
        return list;
    }

    /** All the registered abilities (techniques + arts). */
    private static Set<TechniqueAbility> abilities() {
        Set<TechniqueAbility> set = new LinkedHashSet<>();
        // The set drops an ability listed both under a technique and in the arts, and keeps
        // registration order.
        for (RitualTechnique t : TechniqueRegistry.all()) set.addAll(t.getAbilities());
        set.addAll(JjkArts.ACTIVE);
        return set;
    }

    /** Binds every ability to its config fields once; logs those left unbound. */
    public static void bindAll() {
        if (bound) return;
        bound = true;
        // Candidate config fields: public static, not final, primitive.
        List<Field> fields = new ArrayList<>();
        for (Class<?> c : configClasses()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Arrays are left out, and so are final fields, so only a scalar value can become
                // an ability's cost field.
                if (Modifier.isStatic(m) && Modifier.isPublic(m) && !Modifier.isFinal(m)
                        && f.getType().isPrimitive()) fields.add(f);
            }
        }
        List<String> unbound = new ArrayList<>();
        for (TechniqueAbility a : abilities()) {
            Binding b = find(a, fields);
            if (b != null) {
                BINDINGS.put(a, b);
            } else if (a.getBaseCost() > 0 || a.getBaseCooldownTicks() > 0) {
                // Has a cost or cooldown but no config fields of its own → not affected by a reload.
                unbound.add(a.getName());
            }
        }
        Jjk.LOGGER.info("JJK config: {} habilidades atadas a su configuración para recargar en caliente; sin atar (piden reiniciar): {}",
                BINDINGS.size(), unbound.isEmpty() ? "ninguna" : String.join(", ", unbound));
    }

    /**
     * Looks for the ability's own config fields: those whose name encodes a cost
     * (PREFIX_COST / PREFIX_CE) consistent with the ability's numbers. If several remain,
     * it keeps the one whose prefix is the longest one contained in the ability's class name.
     */
    private static Binding find(TechniqueAbility a, List<Field> fields) {
        List<Binding> candidates = new ArrayList<>();
        List<String> prefixes = new ArrayList<>();
        for (Field f : fields) {
            String n = f.getName();
            // Strips the suffix to get the prefix, e.g. "FOO_COST" → "FOO" and "FOO_CE" → "FOO".
            String prefix = n.endsWith("_COST") ? n.substring(0, n.length() - 5)
                    : n.endsWith("_CE") ? n.substring(0, n.length() - 3) : null;
            // The cost must match the ability, and so must cooldown/grade/mastery if they exist.
            if (prefix == null || !equalsValue(f, a.getBaseCost())) continue;
            // Companion fields are looked up only in the class that declares the cost field.
            Class<?> owner = f.getDeclaringClass();
            Field cooldown = field(owner, prefix + "_COOLDOWN");
            Field grade = field(owner, prefix + "_GRADE");
            Field mastery = field(owner, prefix + "_MASTERY");
            // A missing cooldown field is accepted only when the ability's base cooldown is 0.
            if (cooldown != null && !equalsValue(cooldown, a.getBaseCooldownTicks())
                    || cooldown == null && a.getBaseCooldownTicks() > 0) continue;
            if (grade != null && !equalsValue(grade, a.getGradeRequirement())) continue;
            if (mastery != null && !equalsValue(mastery, a.getMasteryRequirement())) continue;
            candidates.add(new Binding(f, cooldown, grade, mastery));
            prefixes.add(prefix);
        }
        if (candidates.size() == 1) return candidates.get(0);
        if (candidates.isEmpty()) return null;
        // Several candidates: choose the longest prefix contained in the class name.
        String cls = a.getClass().getSimpleName().toLowerCase(Locale.ROOT);
        Binding best = null;
        int bestLen = 0, matches = 0;
        for (int i = 0; i < candidates.size(); i++) {
            // Underscores are removed before matching, so "FOO_BAR" is matched as "foobar" against
            // the lowercased simple class name.
            String p = prefixes.get(i).toLowerCase(Locale.ROOT).replace("_", "");
            // Uses >= so that a second prefix of the same length counts as a tie; a longer prefix
            // resets the count to 1.
            if (cls.contains(p) && p.length() >= bestLen) {
                if (p.length() == bestLen) matches++;
                else matches = 1;
                bestLen = p.length();
                best = candidates.get(i);
            }
        }
        // Only a single winner counts; a tie is ambiguous and stays unbound.
        return matches == 1 ? best : null;
    }

    private static Field field(Class<?> owner, String name) {
        try {
            Field f = owner.getDeclaredField(name);
            // Companion fields only need to be static and primitive; unlike cost fields, they may
            // be final or non-public.
            return Modifier.isStatic(f.getModifiers()) && f.getType().isPrimitive() ? f : null;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    private static boolean equalsValue(Field f, double value) {
        try {
            // Tolerance covers float vs double widening: 0.1f reads as 0.1000000015, within 1e-4
            // of 0.1. A non-numeric field fails the cast and yields false.
            return Math.abs(((Number) f.get(null)).doubleValue() - value) < 1.0e-4;
        } catch (Exception e) {
            return false;
        }
    }

    private static int intOf(Field f, int fallback) {
        try {
            // intValue truncates, so a field holding 2.9 is applied as 2.
            return f == null ? fallback : ((Number) f.get(null)).intValue();
        } catch (Exception e) {
            return fallback;
        }
    }

    /** Applies the current values of the bound fields to each bound ability. */
    public static void refresh() {
        if (!bound) return;
        BINDINGS.forEach((a, b) -> {
            try {
                float cost = ((Number) b.cost().get(null)).floatValue();
                // Argument order is cost, grade, mastery, cooldown. A field that is not bound
                // keeps the ability's current value.
                a.rebase(cost, intOf(b.grade(), a.getGradeRequirement()),
                        intOf(b.mastery(), a.getMasteryRequirement()),
                        intOf(b.cooldown(), a.getBaseCooldownTicks()));
            } catch (Exception e) {
                // A failure skips only this ability; the others are still refreshed.
                Jjk.LOGGER.warn("JJK config: no se pudo recargar {}: {}", a.getName(), e.toString());
            }
        });
    }
}
