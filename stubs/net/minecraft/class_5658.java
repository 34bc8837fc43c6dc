// Stand-in for Minecraft's LootNumberProvider (class_5658): only what this mod uses.
package net.minecraft;

public interface class_5658 {
    float nextFloat(class_5819 random);
    default int nextInt(class_5819 random) { return Math.round(nextFloat(random)); }

    /** A number from JSON: a constant (a number, or {"value"}) or uniform ({"min", "max"}, ends included for whole numbers). */
    static class_5658 fromJson(com.google.gson.JsonElement json) {
        if (json.isJsonPrimitive()) return class_44.method_32448(json.getAsFloat());
        var o = json.getAsJsonObject();
        if (o.has("value")) return class_44.method_32448(o.get("value").getAsFloat());
        if (!o.has("min") || !o.has("max")) throw new IllegalArgumentException("unsupported number provider " + json);
        float min = o.get("min").getAsFloat(), max = o.get("max").getAsFloat();
        return new class_5658() {
            @Override public float nextFloat(class_5819 random) { return min + random.method_43057() * (max - min); }
            @Override public int nextInt(class_5819 random) { return Math.round(min) + random.method_43048(Math.max(1, Math.round(max) - Math.round(min) + 1)); }
        };
    }
}
