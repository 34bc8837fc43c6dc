// Stand-in for Minecraft's SoundEvent (class_3414): only what this mod uses.
package net.minecraft;

public class class_3414 {
    private final class_2960 id;
    private final float distanceToTravel;
    private final boolean staticDistance;

    private class_3414(class_2960 id, float distanceToTravel, boolean staticDistance) { this.id = id; this.distanceToTravel = distanceToTravel; this.staticDistance = staticDistance; }

    public static class_3414 method_47908(class_2960 id) { return new class_3414(id, 16.0F, false); }
    public static class_3414 method_47909(class_2960 id, float distance) { return new class_3414(id, distance, true); }

    public class_2960 method_14833() { return id; }
    public float method_43044(float volume) { return staticDistance ? distanceToTravel : (volume > 1.0F ? 16.0F * volume : 16.0F); }
    @Override public String toString() { return "SoundEvent[" + id + "]"; }
}
