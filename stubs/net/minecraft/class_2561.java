// Stand-in for Minecraft's Text (class_2561): only what this mod uses.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.brigadier.Message;
import java.util.ArrayList;
import java.util.List;

public interface class_2561 extends Message, class_5348 {
    class_7417 method_10851();
    List<class_2561> method_10855();
    class_2583 method_10866();

    @Override default String getString() {
        StringBuilder b = new StringBuilder(method_10851().plainString());
        for (class_2561 s : method_10855()) b.append(s.getString());
        return b.toString();
    }
    default class_5250 method_27662() { return class_5250.method_43477(method_10851()); }
    default class_5250 method_27661() {
        class_5250 c = new class_5250(method_10851(), new ArrayList<>(method_10855()), method_10866());
        return c;
    }
    default class_5481 method_30937() { return withParent(class_2583.field_24360); }
    private class_5481 withParent(class_2583 parent) {
        class_2583 style = method_10866().method_27702(parent);
        List<class_5481> parts = new ArrayList<>();
        parts.add(class_5481.method_30747(method_10851().plainString(), style));
        for (class_2561 s : method_10855()) parts.add(s instanceof class_5250 m ? m.orderedWith(style) : class_5481.method_30747(s.getString(), style));
        return class_5481.method_30749(parts);
    }
    default List<class_2561> method_44746() {
        List<class_2561> out = new ArrayList<>();
        out.add(method_27662().method_10862(method_10866()));
        for (class_2561 s : method_10855()) out.addAll(s.method_44746());
        return out;
    }

    static class_5250 method_43470(String s) { return class_5250.method_43477(class_8828.method_54232(s)); }
    static class_5250 method_43471(String key) { return class_5250.method_43477(new class_2588(key, null, new Object[0])); }
    static class_5250 method_43469(String key, Object... args) { return class_5250.method_43477(new class_2588(key, null, args)); }
    static class_5250 method_48321(String key, String fallback) { return class_5250.method_43477(new class_2588(key, fallback, new Object[0])); }
    static class_5250 method_43473() { return class_5250.method_43477(class_8828.field_46625); }
    static class_2561 method_30163(String s) { return s != null ? method_43470(s) : method_43473(); }

    class class_2562 {
        private class_2562() {}

        /**
         * The registries argument is ignored here, and in method_10877 too; Minecraft's serializer
         * uses it when encoding and decoding.
         */
        public static String method_10867(class_2561 text, class_7225.class_7874 registries) { return toJson(text).toString(); }
        public static class_5250 method_10877(String json, class_7225.class_7874 registries) {
            if (json == null) return null;
            return fromJson(JsonParser.parseString(json));
        }

        /**
         * Only color, the five format flags and insertion are written or read as style keys;
         * Minecraft's serializer also handles click and hover events and the font.
         */
        static JsonElement toJson(class_2561 t) {
            JsonObject o = new JsonObject();
            class_7417 c = t.method_10851();
            if (c instanceof class_2588 tr) {
                o.addProperty("translate", tr.method_11022());
                if (tr.method_48323() != null) o.addProperty("fallback", tr.method_48323());
                if (tr.method_11023().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : tr.method_11023()) with.add(a instanceof class_2561 at ? toJson(at) : new JsonPrimitive(String.valueOf(a)));
                    o.add("with", with);
                }
            } else {
                o.addProperty("text", c.plainString());
            }
            class_2583 s = t.method_10866();
            if (s.method_10973() != null) o.addProperty("color", s.method_10973().method_27721());
            if (s.rawBold() != null) o.addProperty("bold", s.rawBold());
            if (s.rawItalic() != null) o.addProperty("italic", s.rawItalic());
            if (s.rawUnderlined() != null) o.addProperty("underlined", s.rawUnderlined());
            if (s.rawStrikethrough() != null) o.addProperty("strikethrough", s.rawStrikethrough());
            if (s.rawObfuscated() != null) o.addProperty("obfuscated", s.rawObfuscated());
            if (s.method_10955() != null) o.addProperty("insertion", s.method_10955());
            if (!t.method_10855().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (class_2561 sib : t.method_10855()) extra.add(toJson(sib));
                o.add("extra", extra);
            }
            return o;
        }

        static class_5250 fromJson(JsonElement e) {
            if (e.isJsonPrimitive()) return method_43470(e.getAsString());
            if (e.isJsonArray()) {
                class_5250 out = null;
                for (JsonElement x : e.getAsJsonArray()) { class_5250 t = fromJson(x); if (out == null) out = t; else out.method_10852(t); }
                return out == null ? method_43473() : out;
            }
            JsonObject o = e.getAsJsonObject();
            class_5250 t;
            if (o.has("translate")) {
                List<Object> args = new ArrayList<>();
                if (o.has("with")) for (JsonElement a : o.getAsJsonArray("with")) args.add(a.isJsonPrimitive() ? a.getAsString() : fromJson(a));
                String fb = o.has("fallback") ? o.get("fallback").getAsString() : null;
                t = class_5250.method_43477(new class_2588(o.get("translate").getAsString(), fb, args.toArray()));
            } else {
                // An object with neither key becomes an empty literal here; Minecraft's text
                // decoder rejects an object that names no known content type.
                t = method_43470(o.has("text") ? o.get("text").getAsString() : "");
            }
            class_2583 s = class_2583.field_24360;
            if (o.has("color")) s = s.method_27703(class_5251.parse(o.get("color").getAsString()));
            if (o.has("bold")) s = s.method_10982(o.get("bold").getAsBoolean());
            if (o.has("italic")) s = s.method_10978(o.get("italic").getAsBoolean());
            if (o.has("underlined")) s = s.method_30938(o.get("underlined").getAsBoolean());
            if (o.has("strikethrough")) s = s.method_36140(o.get("strikethrough").getAsBoolean());
            if (o.has("obfuscated")) s = s.method_36141(o.get("obfuscated").getAsBoolean());
            if (o.has("insertion")) s = s.method_10975(o.get("insertion").getAsString());
            t.method_10862(s);
            if (o.has("extra")) for (JsonElement x : o.getAsJsonArray("extra")) t.method_10852(fromJson(x));
            return t;
        }
    }
}
