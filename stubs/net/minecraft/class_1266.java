// Stand-in for Minecraft's LocalDifficulty (class_1266): only what this mod uses.
package net.minecraft;

public class class_1266 {
    private final class_1267 difficulty;
    private final float local;

    public class_1266(class_1267 difficulty, long timeOfDay, long inhabitedTime, float moonSize) {
        this.difficulty = difficulty;
        // Time of day, inhabited time and moon size are ignored; Minecraft adds terms from all
        // three to the 0.75 factor before multiplying by the difficulty id.
        this.local = difficulty == class_1267.field_5801 ? 0f : 0.75f * difficulty.method_5461();
    }
    public class_1267 method_5454() { return difficulty; }
    public float method_5457() { return local; }
    public float method_5458() { return local < 2f ? 0f : local > 4f ? 1f : (local - 2f) / 2f; }
}
