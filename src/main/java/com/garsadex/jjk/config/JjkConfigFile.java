package com.garsadex.jjk.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.garsadex.jjk.Jjk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Configuration file of the mod ({@code jjk.json}). Each section is a real config class
 * ({@link JjkTuning}, the nested {@link JjkConfig} classes and the outer config classes):
 * with reflection every tunable field ({@code public static}, primitive and not {@code final},
 * or a primitive array) is serialized under the <i>same name</i> it has in code.
 *
 * <p>The code defaults are snapshotted before any JSON is applied and written to
 * {@code jjk.defaults.json}. On the next load, a value the user left at the previous
 * code default is moved to the new code default.
 */
public final class JjkConfigFile {
    /**
     * Static-only holder; never instantiated.
     */
    private JjkConfigFile() {
    }

    /** Pretty print; floats are rounded in toJson. */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final String FILE = "jjk.json";

    /** Section of the global multipliers ({@link JjkTuning}). */
    private static final String MULTIPLIERS = "Multiplicadores";

    /** Order of the nested config sections; unlisted ones go last. */
    private static final List<String> JJK_ORDER = List.of(
            "Technique", "Physical", "Reinforcement", "Stats", "Level", "Mastery", "Energy",
            "Effort", "RCT", "Sensing", "BlackFlash", "Grade", "Spirits", "Arts",
            "Domain", "DomainDefense", "MaxTechnique", "Birth", "CeColor", "Weapons", "World");

    /**
     * Outer (non-nested) config classes, each one a section of the file.
     * Loaded by name; missing classes are warned about and skipped.
     */
    private static final List<String> OTHER_CLASSES = List.of(
            "com.garsadex.jjk.entity.sorcerer.SorcererConfig",
            "com.garsadex.jjk.cursed.quest.QuestConfig",
            "com.garsadex.jjk.entity.curse.catastrophe.Catastrophe",
            "com.garsadex.jjk.entity.curse.behavior.CurseTechniqueConfig",
            "com.garsadex.jjk.entity.boss.BossConfig",
            "com.garsadex.jjk.ritual.impl.limitless.LimitlessConfig",
            "com.garsadex.jjk.ritual.impl.shrine.ShrineConfig",
            "com.garsadex.jjk.ritual.impl.ratio.RatioConfig",
            "com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsConfig",
            "com.garsadex.jjk.ritual.impl.cursedspeech.CursedSpeechConfig",
            "com.garsadex.jjk.ritual.impl.granite.GraniteConfig",
            "com.garsadex.jjk.ritual.impl.blood.BloodConfig",
            "com.garsadex.jjk.ritual.impl.copy.CopyConfig",
            "com.garsadex.jjk.ritual.impl.cursemanip.CurseManipConfig",
            "com.garsadex.jjk.ritual.impl.flames.FlamesConfig",
            "com.garsadex.jjk.ritual.impl.plants.PlantsConfig",
            "com.garsadex.jjk.ritual.impl.tides.TidesConfig",
            "com.garsadex.jjk.ritual.impl.soul.SoulConfig",
            "com.garsadex.jjk.ritual.impl.judgement.JudgementConfig",
            "com.garsadex.jjk.ritual.impl.strawdoll.StrawDollConfig",
            "com.garsadex.jjk.ritual.impl.boogie.BoogieConfig",
            "com.garsadex.jjk.ritual.impl.hakari.HakariConfig",
            "com.garsadex.jjk.ritual.impl.construction.ConstructionConfig",
            "com.garsadex.jjk.ritual.impl.projection.ProjectionConfig",
            "com.garsadex.jjk.ritual.impl.angel.AngelConfig",
            "com.garsadex.jjk.ritual.impl.kashimo.KashimoConfig",
            "com.garsadex.jjk.ritual.impl.starrage.StarRageConfig",
            "com.garsadex.jjk.ritual.impl.ice.IceConfig",
            "com.garsadex.jjk.ritual.impl.kenjaku.KenjakuConfig",
            "com.garsadex.jjk.item.custom.early.EarlyItemsConfig",
            "com.garsadex.jjk.item.custom.gear.GearConfig",
            "com.garsadex.jjk.item.custom.gestation.GestationConfig",
            "com.garsadex.jjk.world.StructureConfig",
            "com.garsadex.jjk.ritual.impl.bodytransfer.BodyTransferConfig",
            "com.garsadex.jjk.ritual.impl.comedian.ComedianConfig",
            "com.garsadex.jjk.ritual.impl.sky.SkyConfig",
            "com.garsadex.jjk.ritual.impl.crow.CrowConfig",
            "com.garsadex.jjk.ritual.impl.beasts.BeastsConfig",
            "com.garsadex.jjk.ritual.impl.stars.StarsConfig",
            "com.garsadex.jjk.ritual.impl.corpse.CorpseConfig");

    /** A section of the file: JSON name → config class. */
    private record Section(String name, Class<?> type) {
    }

    /**
     * Code defaults per section: the field values taken before any JSON is applied.
     */
    private static Map<String, JsonObject> defaults = null;
    /** Registered technique ids with their default damage multiplier (in registration order). */
    private static Map<String, Float> defaultTechniqueDamage = new LinkedHashMap<>();

    /**
     * Section names are the top-level JSON keys, so renaming a config class renames its section
     * and drops the user's values under the old name.
     */
    private static List<Section> sections() {
        List<Section> list = new ArrayList<>();
        // The global multipliers live in JjkTuning and always come first.
        list.add(new Section(MULTIPLIERS, JjkTuning.class));
        // Nested config classes, sorted by JJK_ORDER.
        List<Class<?>> inner = new ArrayList<>(Arrays.asList(JjkConfig.class.getDeclaredClasses()));
        // Unlisted classes all get 1000 and, since List.sort is stable, keep their relative order.
        inner.sort((a, b) -> Integer.compare(order(a.getSimpleName()), order(b.getSimpleName())));
        for (Class<?> c : inner) list.add(new Section(c.getSimpleName(), c));
        // Outer classes; a missing one is warned about and skipped.
        for (String name : OTHER_CLASSES) {
            try {
                Class<?> c = Class.forName(name, false, JjkConfigFile.class.getClassLoader());
                // Every "Config" in the simple name is removed, e.g. "ShrineConfig" → "Shrine";
                // names without it, such as "Catastrophe", stay as they are.
                list.add(new Section(c.getSimpleName().replace("Config", ""), c));
            } catch (ClassNotFoundException e) {
                Jjk.LOGGER.warn("JJK config: clase no encontrada {}", name);
            }
        }
        return list;
    }

    private static int order(String name) {
        int i = JJK_ORDER.indexOf(name);
        // 1000 sorts after every index of JJK_ORDER.
        return i < 0 ? 1000 : i;
    }

    private static boolean tunable(Field f) {
        int m = f.getModifiers();
        if (!Modifier.isStatic(m) || !Modifier.isPublic(m)) return false;
        Class<?> t = f.getType();
        if (t.isPrimitive()) return !Modifier.isFinal(m);
        return t.isArray() && t.getComponentType().isPrimitive(); // arrays are edited in place, so final is allowed
    }

    /** Snapshot of a config class: name of the field = name in the code. */
    private static JsonObject snapshot(Class<?> type) {
        JsonObject o = new JsonObject();
        for (Field f : type.getDeclaredFields()) {
            if (!tunable(f)) continue;
            try {
                Object v = f.get(null);
                // A null array has nothing to snapshot, so it gets no key.
                if (v == null) continue;
                if (v.getClass().isArray()) {
                    JsonArray a = new JsonArray();
                    for (int i = 0, n = Array.getLength(v); i < n; i++) {
                        a.add(toJson(Array.get(v, i)));
                    }
                    o.add(f.getName(), a);
                } else {
                    o.add(f.getName(), toJson(v));
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        return o;
    }

    private static JsonElement toJson(Object v) {
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        // Floats rounded to 6 decimals: 0.30000001 → 0.3.
        if (v instanceof Float fl) return new JsonPrimitive(Math.round(fl.floatValue() * 1e6) / 1e6);
        return new JsonPrimitive((Number) v);
    }

    /**
     * Applies to the class {@code type} the values of {@code values} (key → field with the same name).
     * Invalid values are skipped with a warning; absent keys leave the field untouched.
     */
    private static void apply(Class<?> type, String section, JsonObject values) {
        for (Field f : type.getDeclaredFields()) {
            if (!tunable(f) || !values.has(f.getName())) continue;
            JsonElement e = values.get(f.getName());
            try {
                Class<?> t = f.getType();
                if (t.isArray()) {
                    Object arr = f.get(null);
                    // Arrays are written in place, so their length is fixed by the code and a list
                    // of any other size is rejected.
                    if (!e.isJsonArray() || e.getAsJsonArray().size() != Array.getLength(arr)) {
                        Jjk.LOGGER.warn("JJK config: {}.{} debe ser una lista de {} valores; se ignora.",
                                section, f.getName(), Array.getLength(arr));
                        continue;
                    }
                    JsonArray a = e.getAsJsonArray();
                    Class<?> c = t.getComponentType();
                    for (int i = 0; i < a.size(); i++) {
                        if (c == int.class) Array.setInt(arr, i, a.get(i).getAsInt());
                        else if (c == long.class) Array.setLong(arr, i, a.get(i).getAsLong());
                        else if (c == float.class) Array.setFloat(arr, i, a.get(i).getAsFloat());
                        else if (c == double.class) Array.setDouble(arr, i, a.get(i).getAsDouble());
                        else if (c == boolean.class) Array.setBoolean(arr, i, a.get(i).getAsBoolean());
                    }
                } else if (t == int.class) {
                    f.setInt(null, e.getAsInt());
                } else if (t == long.class) {
                    f.setLong(null, e.getAsLong());
                } else if (t == float.class) {
                    f.setFloat(null, e.getAsFloat());
                } else if (t == double.class) {
                    f.setDouble(null, e.getAsDouble());
                } else if (t == boolean.class) {
                    f.setBoolean(null, e.getAsBoolean());
                }
            } catch (Exception ex) {
                Jjk.LOGGER.warn("JJK config: valor no válido en {}.{} ({}); se ignora.",
                        section, f.getName(), ex.toString());
            }
        }
    }

    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve(FILE);
    }

    private static Path defaultsPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("jjk.defaults.json");
    }

    /**
     * Loads the file, applies it to the config classes and rewrites it. Returns the number
     * of values that differ from the code defaults, or -1 if the file could not be read.
     */
    public static synchronized int load() {
        List<Section> sections = sections();

        // 1) Code defaults, taken once before any JSON is applied.
        if (defaults == null) {
            defaults = new LinkedHashMap<>();
            for (Section s : sections) defaults.put(s.name(), snapshot(s.type()));
        }

        // 2) User JSON.
        JsonObject user = new JsonObject();
        try {
            if (Files.exists(path())) {
                // A top-level value that is not an object throws here as well, so it takes the
                // fallback path. A missing file gives an empty object, and every value is taken
                // from the defaults.
                user = JsonParser.parseString(Files.readString(path(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            Jjk.LOGGER.error("JJK config: no se pudo leer {} ({}). Se usan los valores por defecto y NO se sobrescribe el archivo.",
                    FILE, e.toString());
            // Unreadable file: fall back to the code defaults and leave the file untouched.
            for (Section s : sections) {
                apply(s.type(), s.name(), defaults.get(s.name()));
            }
            com.garsadex.jjk.config.AbilityConfigBinding.refresh();
            return -1;
        }
        // 2b) Defaults written by the previous load, to detect values changed in code.
        JsonObject previous = new JsonObject();
        // If this file is missing or unreadable, the previous defaults are empty and no value is
        // migrated on this load.
        try {
            if (Files.exists(defaultsPath())) {
                previous = JsonParser.parseString(Files.readString(defaultsPath(), StandardCharsets.UTF_8))
                        .getAsJsonObject();
            }
        } catch (Exception ignored) {
        }

        int updated = 0;
        int changed = 0;           // values that differ from the code
        JsonObject merged = new JsonObject();
        // Explanatory note at the top of the file; never read back.
        merged.addProperty("_leeme",
                "Balance del mod JJK. Cada valor tiene el mismo nombre que en el código (ver su nota allí). " +
                        "Tiempos en ticks (20 = 1 s); porcentajes como fracción (0.30 = 30 %). " +
                        "Borra una clave para volver a su valor por defecto. '/ce config reload' recarga en caliente, también costos, grados y enfriamientos base (la vida base de maldiciones y jefes pide reiniciar).");

        // 3) Merge section by section: code defaults overridden by the user's values.
        for (Section s : sections) {
            JsonObject def = defaults.get(s.name());
            JsonObject mine = user.has(s.name()) && user.get(s.name()).isJsonObject()
                    ? user.getAsJsonObject(s.name()) : new JsonObject();
            JsonObject out = new JsonObject();
            JsonObject prevSection = previous.has(s.name()) && previous.get(s.name()).isJsonObject()
                    ? previous.getAsJsonObject(s.name()) : null;
            // Only keys present in the code defaults are kept, so unknown keys in the user file
            // are dropped when it is rewritten.
            for (Map.Entry<String, JsonElement> entry : def.entrySet()) {
                JsonElement value = mine.has(entry.getKey()) ? mine.get(entry.getKey()) : entry.getValue();
                // The default changed in code and the user's value is still the old default →
                // adopt the new default.
                if (prevSection != null && prevSection.has(entry.getKey())
                        && value.equals(prevSection.get(entry.getKey()))
                        && !value.equals(entry.getValue())) {
                    value = entry.getValue();
                    updated++;
                }
                // Counted after migration, so a migrated value does not count as changed.
                if (!value.equals(entry.getValue())) changed++;
                // The value goes out as read, so a value that apply rejects is still written back
                // to the file.
                out.add(entry.getKey(), value);
            }
            // Reset to the code defaults first, so an invalid value only falls back on its own field.
            apply(s.type(), s.name(), defaults.get(s.name()));
            apply(s.type(), s.name(), out);
            // JjkTuning also carries the damage multiplier maps.
            if (s.type() == JjkTuning.class) {
                // The maps are always written out, even when the user file lacks them.
                out.add("TECHNIQUE_DAMAGE", maps(mine, "TECHNIQUE_DAMAGE", JjkTuning.TECHNIQUE_DAMAGE, defaultTechniqueDamage));
                // ABILITY_DAMAGE has no defaults; it holds only entries from the file.
                out.add("ABILITY_DAMAGE", maps(mine, "ABILITY_DAMAGE", JjkTuning.ABILITY_DAMAGE, java.util.Map.of()));
            }
            merged.add(s.name(), out);
        }

        // 4) Rewrite jjk.json and store the current code defaults for the next load.
        try {
            // jjk.json is rewritten on every successful read, which normalizes its layout and key
            // order.
            Files.writeString(path(), GSON.toJson(merged), StandardCharsets.UTF_8);
            JsonObject defs = new JsonObject();
            defaults.forEach(defs::add);
            // Written after jjk.json. If jjk.json cannot be written, this is skipped as well, and
            // the next load compares against the older defaults.
            Files.writeString(defaultsPath(), GSON.toJson(defs), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Jjk.LOGGER.warn("JJK config: no se pudo escribir {}: {}", FILE, e.toString());
        }
        Jjk.LOGGER.info("JJK config: {} cargado ({} valores cambiados respecto al código, {} actualizados desde el código).",
                FILE, changed, updated);
        // Push the reloaded costs/grades/cooldowns into the bound abilities.
        com.garsadex.jjk.config.AbilityConfigBinding.refresh();
        return changed;
    }

    /** Rebuilds a multiplier map: defaults + valid entries from the file. */
    private static JsonObject maps(JsonObject mine, String key, java.util.Map<String, Float> target,
                                   java.util.Map<String, Float> defaults) {
        // Cleared and refilled in place, so code holding a reference to the map sees the new
        // contents.
        target.clear();
        target.putAll(defaults);
        if (mine.has(key) && mine.get(key).isJsonObject()) {
            for (java.util.Map.Entry<String, JsonElement> e : mine.getAsJsonObject(key).entrySet()) {
                try {
                    target.put(e.getKey(), e.getValue().getAsFloat());
                } catch (Exception ignored) {
                    Jjk.LOGGER.warn("JJK config: multiplicador no válido {}.{}", key, e.getKey());
                }
            }
        }
        JsonObject o = new JsonObject();
        for (java.util.Map.Entry<String, Float> e : target.entrySet()) o.addProperty(e.getKey(), e.getValue());
        return o;
    }

    /**
     * Snapshot of the current field values of every section. Read-only.
     */
    public static synchronized JsonObject currentJson() {
        JsonObject root = new JsonObject();
        for (Section s : sections()) {
            JsonObject o = snapshot(s.type());
            if (s.type() == JjkTuning.class) {   // JjkTuning also carries the multiplier maps
                JsonObject t = new JsonObject();
                JsonObject a = new JsonObject();
                JjkTuning.TECHNIQUE_DAMAGE.forEach(t::addProperty);
                JjkTuning.ABILITY_DAMAGE.forEach(a::addProperty);
                o.add("TECHNIQUE_DAMAGE", t);
                o.add("ABILITY_DAMAGE", a);
            }
            root.add(s.name(), o);
        }
        return root;
    }

    /** Copy of the code defaults of a section, or null if there is no such section. */
    public static synchronized JsonObject defaultsOf(String section) {
        // With no snapshot yet, this runs a full load, which reads and rewrites the file.
        if (defaults == null) load();
        JsonObject d = defaults.get(section);
        return d == null ? null : d.deepCopy();
    }

    /** Names of the sections, in order. */
    public static List<String> sectionNames() {
        List<String> names = new ArrayList<>();
        for (Section s : sections()) names.add(s.name());
        return names;
    }

    /** Names of the outer config classes. */
    static List<String> otherClassNames() {
        return OTHER_CLASSES;
    }

    /**
     * Applies a balance received from elsewhere over the code defaults, without
     * reading or writing the file.
     */
    public static synchronized void applyOffline(JsonObject values) {
        if (defaults == null) {
            // Snapshot without load(), so no file is read or written on this path.
            defaults = new LinkedHashMap<>();
            for (Section s : sections()) defaults.put(s.name(), snapshot(s.type()));
        }
        // bindAll returns at once after its first run, so calling it here on every apply costs
        // nothing.
        com.garsadex.jjk.config.AbilityConfigBinding.bindAll();
        applyRemoteSections(values);
        com.garsadex.jjk.config.AbilityConfigBinding.refresh();
    }

    /** Applies a remote balance over the code defaults and refreshes the bound abilities. */
    public static synchronized void applyRemote(JsonObject remote) {
        if (defaults == null) load();
        applyRemoteSections(remote);
        com.garsadex.jjk.config.AbilityConfigBinding.refresh();
    }

    private static void applyRemoteSections(JsonObject remote) {
        for (Section s : sections()) {
            // Every section is reset to the code defaults, even one missing from the remote, so
            // local file values do not carry over.
            apply(s.type(), s.name(), defaults.get(s.name()));
            if (remote.has(s.name()) && remote.get(s.name()).isJsonObject()) {
                JsonObject o = remote.getAsJsonObject(s.name());
                apply(s.type(), s.name(), o);
                // The maps are rebuilt only when the remote has this section; otherwise they keep
                // their previous contents.
                if (s.type() == JjkTuning.class) {
                    maps(o, "TECHNIQUE_DAMAGE", JjkTuning.TECHNIQUE_DAMAGE, defaultTechniqueDamage);
                    maps(o, "ABILITY_DAMAGE", JjkTuning.ABILITY_DAMAGE, java.util.Map.of());
                }
            }
        }
    }

    /**
     * Writes an edited balance to the file and reloads it. Returns the number of changed
     * values, or -1 if the file could not be written.
     */
    public static synchronized int save(JsonObject values) {
        try {
            // Copied so the caller's object is not given the "_leeme" note.
            JsonObject out = values.deepCopy();
            out.addProperty("_leeme",
                    "Editado desde la pantalla de configuración del juego.");
            Files.writeString(path(), GSON.toJson(out), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Jjk.LOGGER.warn("JJK config: no se pudo guardar {}: {}", FILE, e.toString());
            return -1;
        }
        // load returns -1 only when reading fails, so a file that was written but cannot be parsed
        // also gives -1.
        return load(); // re-applies and normalizes the file
    }

    /**
     * Current balance as gzip-compressed JSON, for syncing; empty on failure.
     */
    public static byte[] encodeForSync() {
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream();
             GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
            gz.write(GSON.toJson(currentJson()).getBytes(StandardCharsets.UTF_8));
            // finish() writes the gzip trailer into the buffer before toByteArray. The streams
            // close only after the return value has been taken.
            gz.finish();
            return bytes.toByteArray();
        } catch (Exception e) {
            // An empty array makes decodeSync fail and return null.
            return new byte[0];
        }
    }

    /** Decodes a synced balance (gzip JSON); null on failure. */
    public static JsonObject decodeSync(byte[] data) {
        try (GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(data))) {
            // A top-level value that is not an object also returns null.
            return JsonParser.parseString(new String(gz.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Registers technique ids with a default damage multiplier of 1.0. Ids already
     * registered are kept; if any new one was added, the file is reloaded.
     */
    public static void listTechniques(List<String> ids) {
        boolean added = false;
        for (String id : ids) {
            // putIfAbsent returns null only for a new id, and existing ids keep their entry.
            if (defaultTechniqueDamage.putIfAbsent(id, 1.0f) == null) added = true;
        }
        // Reloading rebuilds TECHNIQUE_DAMAGE from the enlarged defaults and writes the new ids
        // into the file.
        if (added) load();
    }

}
