package com.garsadex.jjk.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Translation engine for JJK UI strings — no Minecraft references. Rules, in
 * order:
 *
 * <ol>
 * <li>exact key, with every number replaced by {@code {n}};
 * <li>keys with {@code {n}} / {@code {s}} markers as patterns: a strict pass
 * (where {@code {n}} must be a number), then, after trying again with
 * decoration glyphs peeled off, a loose pass (where any marker matches any
 * text);
 * <li>segment-wise translation of joined lines ({@code " · "}, comma lists,
 * colour-code runs);
 * <li>a weak pattern match, if any.
 * </ol>
 * Captured {@code {s}} pieces are translated recursively (up to depth 5).
 */
final class JjkTranslator {

    /** A number not preceded by a § colour code. */
    static final Pattern NUM = Pattern.compile("(?<!§)\\d+(?:[.,]\\d+)?");

    /** {@code {n}} = number, {@code {s}} = string, {@code {n2}} = N-th number (1-based). */
    private static final Pattern PH = Pattern.compile("\\{([ns])(\\d*)}");
    /**
     * Keys whose literal length is shorter than this count as weak matches when a
     * captured {@code {s}} piece cannot be translated.
     */
    private static final int WEAK_LITERAL = 8;
    /**
     * Splits off a counter suffix: "Hueso ×3" gives "Hueso" and " ×3". The lazy group still has to
     * cover the whole part.
     */
    private static final Pattern TIMES = Pattern.compile("(.+?)( ×\\d+)");
    /**
     * Needs two letters in a row, so numbers, symbols and lone colour-code letters count as having
     * no text.
     */
    private static final Pattern LETTERS = Pattern.compile("[A-Za-zÁÉÍÓÚÜÑáéíóúüñ]{2,}");

    /** A marker key: precompiled strict and loose forms. */
    private record Entry(Pattern strict, Pattern loose, List<Character> kinds, String translation, int literalLength) {
    }

    private final Map<String, String> exact = new HashMap<>();
    private final List<Entry> patterns;
    private final Consumer<String> onMissing;

    JjkTranslator(final Map<String, String> dictionary, final Consumer<String> onMissing) {
        this.onMissing = onMissing;
        final List<Entry> list = new ArrayList<>();
        for (Map.Entry<String, String> e : dictionary.entrySet()) {
            final String key = e.getKey();
            final String value = e.getValue();
            // Keys without markers are looked up only exactly.
            if (!key.contains("{")) {
                exact.put(key, value);
                continue;
            }
            // Keys with "{s}" are only used as patterns.
            if (!key.contains("{s}")) {
                // Exact lookup can only hit keys whose markers are plain {n}, because input
                // templates contain only "{n}".
                exact.put(key, value); // numeric key: {n} is also its exact form
            }
            list.add(compile(key, value));
        }
        // Precision: try the most specific (longest literal skeleton) first.
        list.sort((a, b) -> Integer.compare(b.literalLength(), a.literalLength()));
        this.patterns = list;
    }

    // ===================================================================
    // Translation.

    /** {@code s} with every number replaced by {@code {n}}. */
    static String template(final String s) {
        // "Nivel 12 (3,5%)" becomes "Nivel {n} ({n}%)". A digit directly after § is kept as part
        // of its colour code.
        return NUM.matcher(s).replaceAll("{n}");
    }

    /**
     * The translation of {@code s}, {@code s} itself if untranslatable.
     */
    String translate(final String s) {
        return this.translate(s, 0);
    }

    /**
     * For "Nivel {n} de {s}", the literal length is 6 + 4 = 10, and the strict form requires a
     * number where {n} stands.
     */
    private static Entry compile(final String key, final String value) {
        final StringBuilder rx = new StringBuilder();
        final StringBuilder strict = new StringBuilder();
        final List<Character> kinds = new ArrayList<>();
        final Matcher m = PH.matcher(key);
        int last = 0;
        int literal = 0;
        while (m.find()) {
            final String lit = key.substring(last, m.start());
            rx.append(Pattern.quote(lit));
            strict.append(Pattern.quote(lit));
            literal += lit.length();
            // Lazy groups, but matching uses matches(), so the whole string must fit.
            rx.append("(.+?)");
            strict.append(m.group(1).equals("n") ? "(" + NUM.pattern() + ")" : "(.+?)");
            kinds.add(m.group(1).charAt(0));
            last = m.end();
        }
        final String tail = key.substring(last);
        rx.append(Pattern.quote(tail));
        strict.append(Pattern.quote(tail));
        literal += tail.length();
        // DOTALL lets captures span newlines.
        return new Entry(Pattern.compile(strict.toString(), Pattern.DOTALL),
                Pattern.compile(rx.toString(), Pattern.DOTALL), kinds, value, literal);
    }

    private String translate(final String s, final int depth) {
        // Nothing to do when it has no letters (numbers, symbols, keybinds).
        if (depth > 5 || !LETTERS.matcher(s).find()) {
            return s;
        }
        // 1. Exact, with numbers collapsed to {n}.
        final List<String> nums = new ArrayList<>();
        final Matcher m = NUM.matcher(s);
        final StringBuilder sb = new StringBuilder();
        // Numbers are collected in order, for {n} and {nK} in fill.
        while (m.find()) {
            nums.add(m.group());
            m.appendReplacement(sb, "{n}");
        }
        m.appendTail(sb);
        final String template = sb.toString();
        final String tr = exact.get(template);
        if (tr != null) {
            return fill(tr, nums, List.of(), depth);
        }
        // 2. Marker-key patterns: strict pass first, then the loose one.
        String weak = null; // first weak pattern match — returned after the segment try
        // Peeling runs between the strict and loose passes, so a peeled exact or strict hit beats
        // a loose pattern.
        for (int pass = 0; pass < 2; pass++) {
            if (pass == 1) {
                final String peeled = withoutAffixes(s, depth);
                if (peeled != null) {
                    return peeled;
                }
            }
            for (Entry e : patterns) {
            Matcher pm = (pass == 0 ? e.strict() : e.loose()).matcher(s);
            if (!pm.matches()) {
                continue;
            }
            final List<String> ns = new ArrayList<>();
            final List<String> ss = new ArrayList<>();
            boolean isWeak = false;
            for (int i = 0; i < e.kinds().size(); i++) {
                String g = pm.group(i + 1);
                if (e.kinds().get(i) == 'n') {
                    ns.add(g);
                    // The loose pass can put words into a {n} slot; such a match is only a
                    // fallback.
                    if (LETTERS.matcher(g).find()) {
                        isWeak = true; // a {n} capture holding words
                    }
                } else {
                    ss.add(g);
                    // A short key whose {s} capture is itself untranslatable
                    // is only a fallback.
                    if (e.literalLength() < WEAK_LITERAL
                            && LETTERS.matcher(g).find()
                            && translate(g, depth + 1).equals(g)) {
                        isWeak = true;
                    }
                }
            }
            final String r = fill(e.translation(), ns, ss, depth);
            if (!isWeak) {
                return r;
            }
            // Only the first weak result is kept; given the sort, it comes from the longest key.
            if (weak == null) {
                weak = r;
            }
            }
        }
        // 3. By segments: lines joining several translatable pieces.
        final String pieces = bySegments(s, depth);
        // A segment-wise translation beats a weak pattern match.
        if (!pieces.equals(s)) {
            return pieces;
        }
        if (weak != null) {
            return weak;
        }
        // Only top-level misses are reported, so pieces tried during recursion never reach the
        // file.
        if (depth == 0) {
            onMissing.accept(template);
        }
        return s;
    }

    /**
     * Retry with surrounding decoration glyphs peeled off, so strings like
     * "☰ Text" match keys written for the bare text. Returns null when no trim
     * translates.
     */
    private String withoutAffixes(final String s, final int depth) {
        int a = 0;
        int b = s.length();
        // A character right after § is never peeled, so colour codes stay intact.
        while (a < b && affix(s.charAt(a)) && (a <= 0 || s.charAt(a - 1) != '§')) {
            a++;
        }
        while (b > a && affix(s.charAt(b - 1)) && (b < 2 || s.charAt(b - 2) != '§')) {
            b--;
        }
        if (a >= b) {
            return null;
        }
        // Keep closing brackets that balance an opening one inside the core.
        for (final String pair : new String[] { "()", "[]", "«»", "「」" }) {
            while (b < s.length() && s.charAt(b) == pair.charAt(1)
                    && count(s, a, b, pair.charAt(0)) > count(s, a, b, pair.charAt(1))) {
                b++;
            }
        }
        // Try the full trim first, then leading-only, then trailing-only.
        final int[][] tries = { { a, b }, { a, s.length() }, { 0, b } };
        for (int[] t : tries) {
            // Skips the untrimmed string, which was already tried, and empty ranges.
            if (t[0] == 0 && t[1] == s.length() || t[0] >= t[1]) {
                continue;
            }
            final String core = s.substring(t[0], t[1]);
            final String r = this.translate(core, depth + 1);
            if (!r.equals(core)) {
                // The peeled prefix and suffix are put back around the translated core.
                return s.substring(0, t[0]) + r + s.substring(t[1]);
            }
        }
        return null;
    }

    private static int count(String s, int from, int to, char c) {
        int n = 0;
        for (int i = from; i < to; i++) {
            if (s.charAt(i) == c) {
                n++;
            }
        }
        return n;
    }

    /** Decoration glyphs, spaces and punctuation that may surround a translatable core. */
    private static boolean affix(char c) {
        return " \t▾▴▸◂►◄▶◀•·●○◆◇◉★☆✔✖✦✧✓✗→←↑↓⏻⌛⚡⚖⚙☩❖◈▪▫■□()[]«»「」『』\"'-−–—+:;,|*>".indexOf(c) >= 0;
    }

    private String fill(final String translation, final List<String> nums, final List<String> strs, final int depth) {
        final Matcher m = PH.matcher(translation);
        final StringBuilder sb = new StringBuilder();
        int ni = 0;
        int si = 0;
        while (m.find()) {
            final boolean isNum = m.group(1).equals("n");
            // "{n2}" uses the second number; unnumbered markers take the next value in order. A
            // missing value becomes "".
            final int i = m.group(2).isEmpty() ? (isNum ? ni++ : si++) : Integer.parseInt(m.group(2)) - 1;
            final String v = isNum
                    ? (i < nums.size() ? englishNumber(nums.get(i)) : "")
                    : (i < strs.size() ? this.translate(strs.get(i), depth + 1) : "");
            // Quoted so $ and \ in values are not read as group references.
            m.appendReplacement(sb, Matcher.quoteReplacement(v));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Spanish decimal commas inside a captured number ("1,25") become English dots.
     */
    static String englishNumber(final String n) {
        // Only the digits-comma-digits form changes; "1.5" passes through as it is.
        return n.matches("\\d+,\\d+") ? n.replace(',', '.') : n;
    }

    /**
     * Segment-wise translation for joined lines: split on {@code " · "}; without
     * colour codes, split plain comma lists (no {@code :} or {@code .});
     * otherwise translate each colour-code run separately.
     */
    private String bySegments(final String s, final int depth) {
        if (s.contains(" · ")) {
            // The -1 limit keeps empty trailing parts, so every separator is rebuilt.
            final String[] parts = s.split(" · ", -1);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < parts.length; i++) {
                sb.append(i > 0 ? " · " : "").append(this.translate(parts[i], depth + 1));
            }
            return sb.toString();
        }
        if (s.indexOf('§') < 0) {
            // Comma lists containing ':' or '.' are not split and are returned unchanged.
            if (s.contains(", ") && s.indexOf(':') < 0 && s.indexOf('.') < 0) {
                // Plain comma list: each piece is translated, keeping a " ×n" counter.
                final String[] parts = s.split(", ", -1);
                final StringBuilder sb = new StringBuilder();
                for (int i = 0; i < parts.length; i++) {
                    if (i > 0) {
                        sb.append(", ");
                    }
                    final Matcher times = TIMES.matcher(parts[i]);
                    sb.append(times.matches() ? this.translate(times.group(1), depth + 1) + times.group(2)
                            : this.translate(parts[i], depth + 1));
                }
                return sb.toString();
            }
            return s;
        }
        StringBuilder out = new StringBuilder();
        StringBuilder run = new StringBuilder();
        boolean changed = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A § as the last character is not a code and stays in the run as text.
            if (c == '§' && i + 1 < s.length()) {
                if (run.length() > 0) {
                    String r = translateRun(run.toString(), depth);
                    changed |= !r.equals(run.toString());
                    out.append(r);
                    run.setLength(0);
                }
                out.append(c).append(s.charAt(++i)); // codes pass through verbatim
            } else {
                run.append(c);
            }
        }
        if (run.length() > 0) {
            String r = translateRun(run.toString(), depth);
            changed |= !r.equals(run.toString());
            out.append(r);
        }
        // Returns s itself when no run changed, so the caller's equals check sees no change.
        return changed ? out.toString() : s;
    }

    /**
     * One colour run of a joined line: translated recursively with its
     * surrounding whitespace kept.
     */
    private String translateRun(final String run, final int depth) {
        final String core = run.strip();
        if (core.isEmpty()) {
            return run;
        }
        // Everything before core is whitespace, so its first occurrence is right after that
        // prefix.
        final int start = run.indexOf(core);
        final String r = this.translate(core, depth + 1);
        return run.substring(0, start) + r + run.substring(start + core.length());
    }
}
