package com.garsadex.jjk.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garsadex.jjk.Jjk;
import com.garsadex.jjk.util.JjkMenuTitles;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_5250;
import net.minecraft.class_8828;

/**
 * Runtime translator for the mod's Spanish UI strings.
 *
 * <p>
 * The dictionary for the client's language is read from
 * {@code /assets/jjk/i18n/<lang>.json} (falling back to {@code en_us} when the
 * language has no file). Spanish clients see the strings unchanged.
 *
 * <p>
 * Results are cached, and strings that could not be translated are remembered
 * by their number-free template so they are not retried. Untranslatable
 * templates are appended once per session to
 * {@code jjk_missing_translations.txt} in the game directory.
 */
public final class JjkI18n {

    private JjkI18n() {
    }

    /** True while JJK UI rendering is marked active. */
    public static boolean active = false;
   
    /** Set by {@link #textQuiet} so misses are not recorded. */
    private static boolean quiet = false;

    // ===== Dictionary state (rebuilt whenever the language changes) =====
    private static String loadedLang = null;
    private static JjkTranslator translator = null; // null = Spanish
    /** Runtime cache: Spanish input → translated output (bounded). */
    private static final Map<String, String> CACHE = new HashMap<>();
   
    /** Templates already found untranslatable (bounded). */
    private static final Set<String> UNTRANSLATED = new HashSet<>();
    /** Missing templates already recorded this session. */
    private static final Set<String> MISSING = new LinkedHashSet<>();
    /** Every dictionary value, so already translated text is never recorded as missing. */
    private static final Set<String> VALUES = new HashSet<>();

    /** Strings marked through {@link #done}: {@link #t} returns them unchanged. */
    private static final Set<String> DONE = new HashSet<>();

    /**
     * Any failure while reading the game's language falls back to "en_us", so callers always get a
     * non-null code.
     */
    private static String currentLang() {
        try {
            return class_310.method_1551().method_1526().method_4669();
        } catch (Exception e) {
            return "en_us";
        }
    }

    /**
     * Runs on every lookup; the string compare is cheap, and a changed code drops every
     * per-language set before anything else is rebuilt.
     */
    private static void ensureLoaded() {
        final String lang = currentLang();
        if (lang.equals(loadedLang))
            return;
        // Set before reading, so a missing or broken file is not re-read until the language
        // changes again.
        loadedLang = lang;
        CACHE.clear();
        UNTRANSLATED.clear();
        VALUES.clear();
        DONE.clear();
        // Every code starting with "es" counts as Spanish. The translator stays null and the sets
        // stay empty, so every call passes its input through.
        if (lang.startsWith("es")) {
            translator = null; // Spanish: keys pass through untranslated
            return;
        }
        JsonObject json = read(lang);
        // No translation file for this language → fall back to English.
        if (json == null) {
            json = read("en_us");
        }
        // LinkedHashMap keeps file order. The translator sorts patterns with a stable sort, so
        // among keys with equal literal length the earlier one in the file wins.
        final Map<String, String> dictionary = new LinkedHashMap<>();
        if (json != null) {
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                final String value = e.getValue().getAsString();
                dictionary.put(e.getKey(), value);
                VALUES.add(value);
            }
        }
        // Misses arrive here as number-free templates, and only from top-level translations.
        translator = new JjkTranslator(dictionary, JjkI18n::missing);
    }

    private static JsonObject read(final String lang) {
        try (InputStream in = JjkI18n.class.getResourceAsStream("/assets/jjk/i18n/" + lang + ".json")) {
            if (in == null)
                return null;
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            Jjk.LOGGER.warn("JJK: no se pudo leer la traducción {}: {}", lang, e.toString());
            return null;
        }
    }

    /** True when the Spanish keys must be shown as-is. */
    public static boolean isSpanish() {
        ensureLoaded();
        return translator == null;
    }

    /** The translation of {@code s} ({@code s} itself when untranslatable or Spanish). */
    public static String t(final String s) {
        // Null and empty input return before any loading.
        if (s == null || s.isEmpty()) {
            return s;
        }
        ensureLoaded();
        if (translator == null) {
            return s; // Spanish
        }
        // Only changed strings are cached. Misses are remembered by template instead, so "Nivel 3"
        // and "Nivel 7" share the one entry "Nivel {n}".
        final String cached = CACHE.get(s);
        if (cached != null) {
            return cached;
        }
        // Marked as done — leave it unchanged.
        if (DONE.contains(s)) {
            return s;
        }
        // Known-untranslatable shape: don't redo (or re-record) the work for a
        // string already seen with other numbers.
        final String template = JjkTranslator.template(s);
        if (UNTRANSLATED.contains(template)) {
            return s;
        }
        final String r = translator.translate(s);
        if (r.equals(s)) {
            // Past 8000 entries the whole set is dropped rather than evicted. The cost is only
            // repeated work, because MISSING still stops duplicate file writes.
            if (UNTRANSLATED.size() > 8000) {
                UNTRANSLATED.clear();
            }
            UNTRANSLATED.add(template);
            return s;
        }
        if (CACHE.size() > 8000) {
            CACHE.clear(); // bounded — worst case is a re-translation
        }
        CACHE.put(s, r);
        return r;
    }

    /**
     * Translates a literal text component without losing its styling: when all
     * parts are literal the whole string is translated at once, otherwise the
     * own literal and each sibling are translated separately, each keeping its
     * style. Non-literal (translatable) components pass through unchanged, and
     * the original is returned when nothing changed.
     */
    public static class_2561 text(final class_2561 text) {
        if (text == null || isSpanish()) {
            return text;
        }
        if (text.method_10851() instanceof class_8828) {
            boolean allPlain = true;
            for (class_2561 sibling : text.method_10855()) {
                if (!(sibling.method_10851() instanceof class_8828)) {
                    allPlain = false;
                    break;
                }
            }
            if (allPlain) {
                final String s = text.getString();
                final String r = t(s);
                // Returning the same component when nothing changed keeps its siblings and object
                // identity.
                return r.equals(s) ? text : class_2561.method_43470(r).method_10862(text.method_10866());
            }
            
            // Mixed content: the own literal and each sibling are handled separately, so each
            // keeps its own style.
            String own = ((class_8828) text.method_10851()).comp_737();
            class_5250 out = class_2561.method_43470(own.isEmpty() ? own : t(own))
                    .method_10862(text.method_10866());
            for (class_2561 sibling : text.method_10855()) {
                // Recursive, so a non-literal sibling is appended unchanged.
                out.method_10852(text(sibling));
            }
            // Compares the flattened text, so an untouched component is returned as the original
            // rather than the rebuilt copy.
            return out.getString().equals(text.getString()) ? text : out;
        }
        // Translatable components (vanilla/other mods' keys) pass through.
        return text;
    }

    /**
     * Translates only inside JJK UI contexts; elsewhere the string is returned as given.
     */
    public static String whole(final String s) {
        return shouldTranslate() ? t(s) : s;
    }

    /**
     * Marks {@code s} as done so {@link #t} leaves it alone.
     */
    public static String done(final String s) {
        // A no-op while Spanish or before the first load. Marks are lost whenever the language
        // changes, because ensureLoaded clears DONE.
        if (translator != null && s != null) {
            if (DONE.size() > 8000) {
                DONE.clear();
            }
            DONE.add(s);
        }
        return s;
    }

    /**
     * Like {@link #text}, but untranslatable strings are not recorded as missing.
     */
    public static class_2561 textQuiet(final class_2561 text) {
        // Reset in finally so an exception cannot leave later misses silenced.
        quiet = true;
        try {
            return text(text);
        } finally {
            quiet = false;
        }
    }

    /**
     * Records an untranslatable template once per session by appending it to a
     * file in the game dir, so the missing translation can be added to the
     * dictionary.
     */
    private static void missing(final String s) {
        // Skips text that is already a dictionary value (translated text passed in again) and any
        // template already written this session.
        if (quiet || VALUES.contains(s) || !MISSING.add(s)) {
            return;
        }
        try {
            final Path file = FabricLoader.getInstance().getGameDir().resolve("jjk_missing_translations.txt");
            // Newlines are escaped so each record stays on one line. Write errors are swallowed so
            // rendering never fails on file I/O.
            Files.writeString(file, s.replace("\n", "\\n") + "\n",
                    StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (Exception ignored) {
        }
    }

    /**
     * True when our UI strings should be translated: {@link #active} is set, or
     * one of our screens or a JJK-titled handled menu is open.
     */
    public static boolean shouldTranslate() {
        if (isSpanish()) {
            return false;
        }
        if (active) {
            return true;
        }
        // Only these screen types are checked; any other screen falls through to false.
        final class_437 screen = class_310.method_1551().field_1755;
        if (screen instanceof StatsScreen || screen instanceof BalanceScreen) {
            return true;
        }
        // Handled menus are translated only when their title marks them as JJK menus.
        if (screen instanceof class_465<?> handled) {
            return JjkMenuTitles.isJjkMenu(handled.method_25440());
        }
        return false;
    }

}
