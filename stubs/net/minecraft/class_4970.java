// Stand-in for Minecraft's AbstractBlock (class_4970): only what this mod uses.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.Map;
import java.util.function.Function;
import java.util.function.ToIntFunction;

public abstract class class_4970 {
    protected final class_2251 field_23155;
    public final boolean collidable;

    protected class_4970(class_2251 settings) {
        this.field_23155 = settings;
        this.collidable = settings.collidable;
    }

    public class_2251 settings() { return field_23155; }

    protected abstract MapCodec<? extends class_2248> method_53969();

    public static <B extends class_2248> MapCodec<B> method_54094(Function<class_2251, B> factory) {
        // Every decode builds the block from default settings and ignores the encoded data;
        // Minecraft's codec reads the block's settings.
        return MapCodec.unit(() -> factory.apply(class_2251.method_9637()));
    }

    public abstract class_1792 method_8389();

    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_1269.field_5811;
    }
    protected boolean method_9498(class_2680 state) { return false; }
    protected int method_9572(class_2680 state, class_1937 world, class_2338 pos) { return 0; }
    /**
     * Reads only the opaque setting, giving 15 or 0; Minecraft works from the block's shape and
     * the world's maximum light level.
     */
    protected int method_9505(class_2680 state, class_1922 world, class_2338 pos) { return field_23155.opaque ? 15 : 0; }
    protected boolean method_9522(class_2680 state, class_2680 stateFrom, class_2350 direction) { return false; }
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return field_23155.isAir ? class_259.method_1073() : class_259.method_1077();
    }
    public class_265 outlineShape(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { return method_9530(state, world, pos, context); }
    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return collidable ? state.method_26218(world, pos) : class_259.method_1073();
    }
    protected void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        if (state.method_31709() && !state.method_27852(newState.method_26204())) world.method_8544(pos);
    }
    protected boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) { return true; }
    protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) {
        return state;
    }
    /**
     * Keyed to the opaque setting; Minecraft gives 0.2 only when the state is a full cube.
     */
    protected float method_9575(class_2680 state, class_1922 world, class_2338 pos) { return field_23155.opaque ? 0.2f : 1.0f; }
    /**
     * Only the inverse of the opaque setting; Minecraft also looks at the shape and needs an empty
     * fluid state.
     */
    protected boolean method_9579(class_2680 state, class_1922 world, class_2338 pos) { return !field_23155.opaque; }
    protected void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {}
    protected class_2464 method_9604(class_2680 state) { return class_2464.field_11458; }
    protected void method_9615(class_2680 state, class_1937 world, class_2338 pos, class_2680 oldState, boolean notify) {}
    protected class_3610 method_9545(class_2680 state) { return class_3612.field_15906.method_15785(); }

    public static class class_2251 {
        class_3620 mapColor = class_3620.field_16008;
        boolean collidable = true;
        /**
         * Starts null, unlike Minecraft's default of the stone sound group.
         */
        class_2498 soundGroup;
        ToIntFunction<class_2680> luminance = s -> 0;
        float hardness;
        float resistance;
        boolean toolRequired;
        boolean opaque = true;
        boolean isAir;
        boolean replaceable;
        boolean dropsNothing;
        boolean blockBreakParticles = true;
        class_3619 pistonBehavior = class_3619.field_15974;
        /**
         * Lets every entity type spawn; Minecraft's default needs a solid full top face and
         * luminance below 14.
         */
        class_4972<class_1299<?>> allowsSpawning = (s, w, p, t) -> true;
        class_4973 solidBlock;
        class_4973 suffocates;
        class_4973 blockVision;

        private class_2251() {}

        public static class_2251 method_9637() { return new class_2251(); }
        public class_2251 method_22488() { opaque = false; return this; }
        public class_2251 method_26235(class_4972<class_1299<?>> p) { allowsSpawning = p; return this; }
        public class_2251 method_26236(class_4973 p) { solidBlock = p; return this; }
        public class_2251 method_26243(class_4973 p) { suffocates = p; return this; }
        public class_2251 method_26245(class_4973 p) { blockVision = p; return this; }
        public class_2251 method_29292() { toolRequired = true; return this; }
        public class_2251 method_31710(class_3620 color) { mapColor = color; return this; }
        public class_2251 method_42327() { dropsNothing = true; return this; }
        public class_2251 method_45477() { blockBreakParticles = false; return this; }
        public class_2251 method_50012(class_3619 b) { pistonBehavior = b; return this; }
        public class_2251 method_9618() { return method_9632(0f); }
        public class_2251 method_9626(class_2498 group) { soundGroup = group; return this; }
        public class_2251 method_9629(float hardness, float resistance) { this.hardness = hardness; this.resistance = Math.max(0f, resistance); return this; }
        public class_2251 method_9632(float strength) { return method_9629(strength, strength); }
        public class_2251 method_9631(ToIntFunction<class_2680> luminance) { this.luminance = luminance; return this; }
        public class_2251 method_9634() { collidable = false; opaque = false; return this; }
        public class_2251 method_26250() { isAir = true; return this; }
        public class_2251 method_51371() { replaceable = true; return this; }

        public float hardness() { return hardness; }
        public boolean toolRequired() { return toolRequired; }
        public boolean dropsNothing() { return dropsNothing; }
        public class_3620 mapColor() { return mapColor; }
        public class_3619 pistonBehavior() { return pistonBehavior; }
    }

    @FunctionalInterface
    public interface class_4972<A> { boolean test(class_2680 state, class_1922 world, class_2338 pos, A type); }

    @FunctionalInterface
    public interface class_4973 { boolean test(class_2680 state, class_1922 world, class_2338 pos); }

    public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
        protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> entries) { super(block, entries); }

        protected abstract class_2680 method_26233();

        public class_2248 method_26204() { return field_24739; }
        public boolean method_27852(class_2248 block) { return field_24739 == block; }
        public boolean method_26164(class_6862<class_2248> tag) { return class_7923.field_41175.method_47983(field_24739).method_40220(tag); }
        public boolean method_26215() { return field_24739.field_23155.isAir; }
        public boolean method_45474() { return field_24739.field_23155.replaceable; }
        public boolean method_31709() { return field_24739 instanceof class_2343; }
        public float method_26214(class_1922 world, class_2338 pos) { return field_24739.field_23155.hardness; }
        public class_2498 method_26231() { return field_24739.field_23155.soundGroup; }
        public int method_26213() { return field_24739.field_23155.luminance.applyAsInt(method_26233()); }
        public class_3620 method_26205(class_1922 world, class_2338 pos) { return field_24739.field_23155.mapColor; }
        public class_3610 method_26227() { return field_24739.method_9545(method_26233()); }
        public boolean method_26184(class_4538 world, class_2338 pos) { return field_24739.method_9558(method_26233(), world, pos); }
        public class_265 method_26218(class_1922 world, class_2338 pos) { return field_24739.method_9530(method_26233(), world, pos, class_3726.method_16194()); }
        public class_265 method_26220(class_1922 world, class_2338 pos) { return field_24739.method_9549(method_26233(), world, pos, class_3726.method_16194()); }
        public class_265 method_26194(class_1922 world, class_2338 pos, class_3726 ctx) { return field_24739.method_9549(method_26233(), world, pos, ctx); }
        /**
         * The shape must be the very full-cube instance, compared by identity; Minecraft compares
         * the shape's geometry.
         */
        public boolean method_26234(class_1922 world, class_2338 pos) { return field_24739.collidable && method_26220(world, pos) == class_259.method_1077(); }
        public boolean method_26212(class_1922 world, class_2338 pos) {
            class_4973 p = field_24739.field_23155.solidBlock;
            return p != null ? p.test(method_26233(), world, pos) : field_24739.field_23155.opaque && method_26234(world, pos);
        }
        /**
         * The direction is ignored and the whole block must be a full cube; Minecraft checks only
         * the given face.
         */
        public boolean method_26206(class_1922 world, class_2338 pos, class_2350 direction) { return method_26234(world, pos); }
        public class_2464 method_26217() { return field_24739.method_9604(method_26233()); }
        public void method_26199(class_3218 world, class_2338 pos, class_5819 random) { field_24739.method_9588(method_26233(), world, pos, random); }
        public class_1269 method_55781(class_1937 world, class_1657 player, class_3965 hit) {
            return field_24739.method_55766(method_26233(), world, hit.method_17777(), player, hit);
        }
        public class_2680 method_26191(class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) {
            return field_24739.method_9559(method_26233(), direction, neighborState, world, pos, neighborPos);
        }
    }
}
