// Stand-in for Minecraft's TranslatableTextContent (class_2588): only what this mod uses.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class class_2588 implements class_7417 {
    /** Known translations (key to pattern); a language loader may fill it. Unknown keys show as the key. */
    public static final Map<String, String> TRANSLATIONS = new ConcurrentHashMap<>();
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");

    private final String key;
    private final String fallback;
    private final Object[] args;

    public class_2588(String key, String fallback, Object[] args) { this.key = key; this.fallback = fallback; this.args = args; }

    public String method_11022() { return key; }
    public String method_48323() { return fallback; }
    public Object[] method_11023() { return args; }

    @Override public String plainString() {
        String pattern = TRANSLATIONS.get(key);
        if (pattern == null) pattern = fallback;
        if (pattern == null) return key;
        StringBuilder b = new StringBuilder();
        Matcher m = ARG.matcher(pattern);
        int pos = 0, next = 0;
        while (m.find()) {
            b.append(pattern, pos, m.start());
            pos = m.end();
            if ("%".equals(m.group(2))) { b.append('%'); continue; }
            // Any letter is filled like %s here, and an index outside the arguments drops the
            // placeholder; Minecraft accepts only s and then shows the raw pattern.
            int idx = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (idx >= 0 && idx < args.length) {
                Object a = args[idx];
                b.append(a instanceof class_2561 t ? t.getString() : String.valueOf(a));
            }
        }
        return b.append(pattern.substring(pos)).toString();
    }
    @Override public boolean equals(Object o) {
        return this == o || o instanceof class_2588 t && key.equals(t.key) && java.util.Objects.equals(fallback, t.fallback) && java.util.Arrays.equals(args, t.args);
    }
    @Override public int hashCode() { return java.util.Objects.hash(key, fallback, java.util.Arrays.hashCode(args)); }
    @Override public String toString() { return "translation{key='" + key + "', args=" + java.util.Arrays.toString(args) + "}"; }
}
