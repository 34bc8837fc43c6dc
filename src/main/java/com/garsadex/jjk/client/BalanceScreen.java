/*
 * Lets the player view and edit the mod's JSON config in a scaled GUI screen. initScaled loads a
 * working copy and the section list once, then builds section arrows, a search box, one text field
 * per visible row, and the save, reset and close buttons. rows() flattens each section into scalar
 * entries plus one row per sub-entry of object-valued entries. Typed text waits in edits until
 * save() parses it against the original value's kind, writes it into values and passes the whole
 * object to JjkConfigFile.save. Section index and search text are static, so they carry over when
 * the screen is opened again.
 */
package com.garsadex.jjk.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.garsadex.jjk.config.JjkConfigFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5481;

/**
 * A GUI editor for everything in {@code config/jjk.json}, by section,
 * searchable, with the original value shown next to anything you change
 * (yellow = modified). Saving writes the file through {@code JjkConfigFile.save}.
 */
public class BalanceScreen extends JjkScaledScreen {

    /** A server's {@code jjk.json} is being shown: see it, never edit it. */
    public static boolean remoteConfig = false;

    private final class_437 parent;
    private JsonObject values;        // working copy of the whole file
    private List<String> sections;
    /**
     * Typed text per row, keyed by Row.id. It takes precedence over values when fields are filled
     * and labels coloured, and it is cleared once save() reaches JjkConfigFile.save.
     */
    private final Map<String, String> edits = new HashMap<>();
    /**
     * Ids whose text failed to parse on the last save. They are drawn red until that field is
     * edited again.
     */
    private final Map<String, Boolean> invalid = new HashMap<>();

    /**
     * sectionIndex is clamped to zero on load if the section list has shrunk below it.
     */
    private static int sectionIndex = 0;
    private static String search = "";
    private int scroll = 0;
    private String status = "";

    /** One visible row: either a scalar leaf or one sub-entry of a mapped value. */
    private record Row(String section, String key, String sub) {
        /**
         * Used as the key for edits and invalid. save() splits it back with a limit of three, so
         * "a/b/c" gives section "a", key "b", sub "c".
         */
        String id() { return section + "/" + key + (sub == null ? "" : "/" + sub); }
        String label() { return sub == null ? key : key + " › " + sub; }
    }
    private List<Row> visible = new ArrayList<>();

    private class_342 searchField;
    private class_4185 resetButton;

    public BalanceScreen(class_437 parent) {
        super(class_2561.method_43470("Balance del mod"));
        this.parent = parent;
    }

    /** True when a server's config is shown outside single-player: values are read-only. */
    private boolean readOnly() {
        return remoteConfig && field_22787 != null
                && !field_22787.method_1496();
    }

    /**
     * With an empty query, only the current section is listed. Otherwise every section is scanned
     * and a row is kept when the lowercased "section label" contains the query. Object-valued
     * entries contribute one row per sub-entry instead of a row of their own, and sections that
     * are missing or are not objects are skipped.
     */
    private List<Row> rows() {
        List<Row> out = new ArrayList<>();
        String q = search.trim().toLowerCase(Locale.ROOT);
        List<String> secs = q.isEmpty() ? List.of(sections.get(sectionIndex)) : sections;
        for (String s : secs) {
            if (!values.has(s) || !values.get(s).isJsonObject()) continue;
            for (var e : values.getAsJsonObject(s).entrySet()) {
                if (e.getValue().isJsonObject()) {
                    for (var sub : e.getValue().getAsJsonObject().entrySet()) {
                        Row r = new Row(s, e.getKey(), sub.getKey());
                        if (q.isEmpty() || (s + " " + r.label()).toLowerCase(Locale.ROOT).contains(q)) out.add(r);
                    }
                } else {
                    Row r = new Row(s, e.getKey(), null);
                    if (q.isEmpty() || (s + " " + r.label()).toLowerCase(Locale.ROOT).contains(q)) out.add(r);
                }
            }
        }
        return out;
    }

    /**
     * Expects the section and key to exist and, for a sub row, the key to hold an object.
     */
    private JsonElement valueOf(Row r) {
        JsonElement e = values.getAsJsonObject(r.section()).get(r.key());
        return r.sub() == null ? e : e.getAsJsonObject().get(r.sub());
    }

    /**
     * Arrays become comma-joined text, so [1, 2.5] gives "1, 2.5". Null gives an empty string, and
     * other elements go through getAsString.
     */
    private static String text(JsonElement e) {
        if (e == null) return "";
        if (e.isJsonArray()) {
            List<String> parts = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) parts.add(x.getAsString());
            return String.join(", ", parts);
        }
        return e.getAsString();
    }

    /**
     * An empty result means "no default", which renderContent treats as never changed. Sub rows
     * compare against "1.0" whenever the section has defaults.
     */
    private String defaultText(Row r) {
        JsonObject d = JjkConfigFile.defaultsOf(r.section());
        if (d == null) return "";
        if (r.sub() != null) return "1.0"; // mapped subs default to 1.0
        return d.has(r.key()) ? text(d.get(r.key())) : "";
    }

    /**
     * Rows are 22 pixels apart and 112 pixels are left for header and footer, with at least three
     * rows. A height of 300 gives (300 - 112) / 22 = 8.
     */
    private int rowsPerPage() {
        return Math.max(3, (field_22790 - 112) / 22);
    }

    @Override
    protected void initScaled() {
        fieldWidgets.clear();
        // Loaded only on the first init, so the re-init from method_41843 keeps unsaved changes in
        // the working copy.
        if (values == null) {
            values = JjkConfigFile.currentJson();
            sections = JjkConfigFile.sectionNames();
            if (sectionIndex >= sections.size()) sectionIndex = 0;
        }
        int cx = field_22789 / 2;
        int top = 30;

        method_37063(JjkButton.create(class_2561.method_43470("◀"), b -> {
            // Adding sections.size() before the modulo keeps the index non-negative when stepping
            // back from 0.
            sectionIndex = (sectionIndex - 1 + sections.size()) % sections.size();
            scroll = 0; method_41843();
        }).dimensions(cx - 160, top, 20, 18).build());
        method_37063(JjkButton.create(class_2561.method_43470("▶"), b -> {
            sectionIndex = (sectionIndex + 1) % sections.size();
            scroll = 0; method_41843();
        }).dimensions(cx - 20, top, 20, 18).build());

        searchField = new class_342(field_22793, cx + 6, top, 154, 18,
                class_2561.method_43470("Buscar"));
        searchField.method_1880(60);
        searchField.method_1852(search);
        searchField.method_47404(class_2561.method_43470("Buscar en todas…"));
        searchField.method_1863(s -> {
            search = s; scroll = 0; rebuildRows();
            // Section reset is allowed only while the search is empty, because search results can
            // span several sections.
            if (resetButton != null) resetButton.field_22763 = !readOnly() && search.isBlank();
        });
        method_37063(searchField);

        rebuildRowWidgets();

        int by = field_22790 - 28;
        // read-only on a server: the values are shown but can't be saved
        class_4185 save = method_37063(JjkButton.create(class_2561.method_43470("Guardar y aplicar"), b -> save())
                .dimensions(cx - 160, by, 104, 20).build());
        save.field_22763 = !readOnly();
        class_4185 reset = method_37063(JjkButton.create(class_2561.method_43470("Restablecer sección"),
                b -> resetSection()).dimensions(cx - 52, by, 104, 20).build());
        reset.field_22763 = !readOnly() && search.isBlank();
        resetButton = reset;
        method_37063(JjkButton.create(class_2561.method_43470("Cerrar"), b -> method_25419())
                .dimensions(cx + 56, by, 104, 20).build());
    }

    /**
     * Text fields for the rows currently shown, tracked so rebuildRows can remove them before
     * adding new ones.
     */
    private final List<class_342> fieldWidgets = new ArrayList<>();

    private void rebuildRows() {
        for (var f : fieldWidgets) method_37066(f);
        fieldWidgets.clear();
        rebuildRowWidgets();
    }

    private void rebuildRowWidgets() {
        visible = rows();
        int per = rowsPerPage();
        // Clamps scroll so the last page is full. With 20 rows and 8 per page, scroll stays within
        // 0..12.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, visible.size() - per)));
        int cx = field_22789 / 2;
        int y = 58;
        for (int i = scroll; i < Math.min(visible.size(), scroll + per); i++) {
            Row r = visible.get(i);
            var f = new class_342(field_22793, cx + 40, y, 120, 16,
                    class_2561.method_43470(r.label()));
            f.method_1880(300);
            // Pending text takes precedence over the stored value, so unsaved input survives
            // rebuilds.
            f.method_1852(edits.getOrDefault(r.id(), text(valueOf(r))));
            f.method_1888(!readOnly()); // values are shown but can't change on a server
            String id = r.id();
            // Editing a field stores its text and clears its red marker.
            f.method_1863(s -> { edits.put(id, s); invalid.remove(id); });
            fieldWidgets.add(f);
            method_37063(f);
            y += 22;
        }
    }

    /** Parse and write every edit into {@link #values}, save + apply, or report errors. */
    private void save() {
        // Every edit is parsed and written into the working copy first. If any fails, nothing is
        // written to disk, while the edits that did parse remain in values and in edits.
        int bad = 0;
        for (var entry : edits.entrySet()) {
            String[] p = entry.getKey().split("/", 3);
            Row r = new Row(p[0], p[1], p.length > 2 ? p[2] : null);
            JsonElement old = valueOf(r);
            JsonElement parsed = parse(old, entry.getValue());
            if (parsed == null) { invalid.put(entry.getKey(), true); bad++; continue; }
            if (r.sub() == null) values.getAsJsonObject(r.section()).add(r.key(), parsed);
            else values.getAsJsonObject(r.section()).getAsJsonObject(r.key()).add(r.sub(), parsed);
        }
        if (bad > 0) { status = "§c" + bad + " valor(es) no válidos (en rojo). No se guardó nada."; return; }
        // From the status text, a negative result means the write failed; otherwise it is the
        // count of values that differ from the originals.
        int changed = JjkConfigFile.save(values);
        edits.clear();
        values = JjkConfigFile.currentJson(); // re-baseline so saved values stop showing yellow
        status = changed < 0 ? "§cNo se pudo guardar config/jjk.json."
                : "§aGuardado y aplicado §7(" + changed + " valores distintos de los originales). Algunos piden reiniciar.";
        method_41843();
    }

    /** Parse a text field into a JSON value of the same kind as the original. */
    private static JsonElement parse(JsonElement like, String text) {
        // Commas become dots so "0,5" reads as 0.5. Arrays instead split the untrimmed text on
        // commas, so array elements cannot use decimal commas.
        String t = text.trim().replace(',', '.');
        try {
            if (like != null && like.isJsonArray()) {
                JsonArray out = new JsonArray();
                JsonArray orig = like.getAsJsonArray();
                String[] parts = text.split(",");
                // The element count must match the original array.
                if (parts.length != orig.size()) return null;
                for (int i = 0; i < parts.length; i++) {
                    // Each element is parsed against the original element at the same index, so
                    // every position keeps its own kind.
                    JsonElement p = parse(orig.get(i), parts[i]);
                    if (p == null) return null;
                    out.add(p);
                }
                return out;
            }
            if (like != null && like.isJsonPrimitive() && like.getAsJsonPrimitive().isBoolean()) {
                // Accepts "sí", "si" and "no" alongside true and false, ignoring case.
                if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("sí") || t.equalsIgnoreCase("si")) return new JsonPrimitive(true);
                if (t.equalsIgnoreCase("false") || t.equalsIgnoreCase("no")) return new JsonPrimitive(false);
                return null;
            }
            double d = Double.parseDouble(t);
            if (Double.isNaN(d) || Double.isInfinite(d)) return null;
            // An original written without "." or "E" counts as whole. With original 10, "12.0"
            // becomes long 12 while "12.5" is rejected; with original 5.0, "2.5" is accepted.
            boolean integer = like != null && like.isJsonPrimitive()
                    && !like.getAsString().contains(".") && !like.getAsString().contains("E");
            if (integer) {
                if (d != Math.rint(d)) return null; // a whole-number field needs a whole number
                return new JsonPrimitive((long) d);
            }
            return new JsonPrimitive(d);
        } catch (Exception e) {
            // Any exception, such as a bad number or getAsString on a non-primitive, yields null,
            // which save() marks as invalid.
            return null;
        }
    }

    /**
     * Replaces the current section in the working copy with its defaults. Every object-valued
     * entry is rebuilt from its current sub keys with each sub set to 1.0, and pending edits for
     * the section are dropped; nothing is written until save.
     */
    private void resetSection() {
        String s = sections.get(sectionIndex);
        JsonObject d = JjkConfigFile.defaultsOf(s);
        if (d == null) return;
        // a section with mapped values: rebuild its defaults from its own current keys
        JsonObject current = values.getAsJsonObject(s);
        for (var e : current.entrySet()) {
            if (e.getValue().isJsonObject()) {
                JsonObject m = new JsonObject();
                for (var sub : e.getValue().getAsJsonObject().entrySet())
                    m.addProperty(sub.getKey(), 1.0);
                d.add(e.getKey(), m);
            }
        }
        values.add(s, d);
        // The trailing "/" keeps a section whose name begins with this one from being affected.
        edits.keySet().removeIf(k -> k.startsWith(s + "/"));
        status = "§eSección restablecida (sin guardar todavía).";
        method_41843();
    }

    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float delta) {
        super.method_25420(g, mouseX, mouseY, delta);
        int cx = field_22789 / 2;
        // The panel runs from 190 pixels left of centre to 250 right, kept 4 pixels inside the
        // screen edges.
        int l = Math.max(4, cx - 190), r = Math.min(field_22789 - 4, cx + 250);
        JjkGui.sprite(g, JjkGui.PANEL, l, 4, r - l, field_22790 - 8);
        g.method_25294(l + 6, 22, r - 6, 23, 0x40EDE0C4);
        g.method_25294(cx - 90, 22, cx + 90, 23, 0xFFC2453B);
        // alternating stripes behind the visible rows
        int per = rowsPerPage();
        int y = 58;
        // n counts the rows actually drawn, so the stripes alternate starting from the first
        // visible row.
        for (int i = scroll, n = 0; i < Math.min(visible.size(), scroll + per); i++, n++) {
            g.method_25294(l + 6, y - 3, r - 6, y + 19, n % 2 == 0 ? 0x40120C18 : 0x24120C18);
            y += 22;
        }
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // liftGray stays on only while this screen draws
        JjkGui.liftGray = true;
        // The finally block resets liftGray even if drawing throws.
        try {
            renderContent(g, mouseX, mouseY, delta);
        } finally {
            JjkGui.liftGray = false;
        }
    }

    private void renderContent(class_332 g, int mouseX, int mouseY, float delta) {
        super.method_25394(g, mouseX, mouseY, delta);
        int cx = field_22789 / 2;
        g.method_25300(field_22793, "§6§lBalance del mod §7(config/jjk.json)", cx, 10, 0xffffff);
        String section = search.isBlank() ? sections.get(sectionIndex) : "Búsqueda";
        g.method_35719(field_22793, class_2561.method_43470("§e" + section).method_30937(), cx - 80, 35, 0xffffff);

        int per = rowsPerPage();
        int y = 58;
        for (int i = scroll; i < Math.min(visible.size(), scroll + per); i++) {
            Row r = visible.get(i);
            String cur = edits.getOrDefault(r.id(), text(valueOf(r)));
            String def = defaultText(r);
            // A row counts as changed only when it has a default. normalize makes "0.5" and "0.50"
            // compare equal.
            boolean changed = !def.isEmpty() && !normalize(cur).equals(normalize(def));
            // Red for invalid takes precedence over yellow for changed.
            String color = Boolean.TRUE.equals(invalid.get(r.id())) ? "§c" : changed ? "§e" : "§f";
            String label = (search.isBlank() ? "" : "§8" + r.section() + " · ") + color + r.label();
            class_5481 ordered = class_2561.method_43470(label).method_30937();
            int lw = field_22793.method_30880(ordered);
            // Labels are right-aligned to end at cx+34, just left of the field at cx+40. The
            // default is drawn at cx+166, past the field's right edge at cx+160.
            g.method_51430(field_22793, ordered, cx + 34 - lw, y + 4, 0xffffff, true);
            if (changed) {
                class_5481 d = class_2561.method_43470("§8(" + def + ")").method_30937();
                g.method_51430(field_22793, d, cx + 166, y + 4, 0xffffff, false);
            }
            y += 22;
        }
        if (visible.isEmpty())
            g.method_25300(field_22793, "§7No hay valores que coincidan.", cx, 70, 0xffffff);
        // Page indicator with 1-based numbers, shown only when the rows do not fit on one page.
        if (visible.size() > per)
            g.method_25300(field_22793, "§7" + (scroll + 1) + "-" + Math.min(visible.size(), scroll + per)
                    + " / " + visible.size() + " §8(rueda)", cx, field_22790 - 46, 0xffffff);
        // The read-only message takes precedence over any status text.
        String foot = readOnly()
                ? "§7Estás en un servidor: estos son sus valores (solo lectura). Se cambian en su config/jjk.json."
                : !status.isEmpty() ? status
                : "§8Amarillo = distinto del original (entre paréntesis). Listas separadas por comas.";
        g.method_25300(field_22793, foot, cx, field_22790 - 58, 0xffffff);
    }

    /** Compare numbers by value so "0.5" and "0.50" don't both show yellow. */
    private static String normalize(String s) {
        // Spaces are removed and a decimal comma becomes a dot before parsing, so "0,50" and "0.5"
        // both give "0.5". Text that is not a number compares as is.
        String t = s.trim().replace(" ", "");
        try { return String.valueOf(Double.parseDouble(t.replace(',', '.'))); }
        catch (Exception e) { return t; }
    }

    @Override
    protected boolean scrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int before = scroll;
        // Each wheel notch moves three rows, opposite to the wheel sign, clamped the same way as
        // in rebuildRowWidgets.
        scroll = Math.max(0, Math.min(Math.max(0, visible.size() - rowsPerPage()), scroll - (int) Math.signum(verticalAmount) * 3));
        if (scroll != before) rebuildRows();
        return true;
    }

    @Override
    public void method_25419() {
        // Returns to the screen that opened this one.
        if (field_22787 != null) field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() { return true; }
}
