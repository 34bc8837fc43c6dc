// Stand-in for Minecraft's DisplayEntity (class_8113): only what this mod uses.
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public abstract class class_8113 extends class_1297 {
    protected final Vector3f translation = new Vector3f();
    protected final Vector3f scale = new Vector3f(1, 1, 1);
    protected final Quaternionf leftRotation = new Quaternionf();
    protected final Quaternionf rightRotation = new Quaternionf();
    protected String billboard = "fixed";
    protected int teleportDuration;
    protected int interpolationDuration;
    protected int startInterpolation;
    protected float viewRange = 1.0f;
    protected float shadowRadius;
    protected float shadowStrength = 1.0f;
    protected float displayWidth;
    protected float displayHeight;
    protected int glowColorOverride = -1;

    public class_8113(class_1299<?> type, class_1937 world) {
        super(type, world);
        this.field_5960 = true;
    }

    /**
     * Empty here: Minecraft registers tracked data for these values in this method, while this
     * stub holds them in plain fields.
     */
    @Override
    protected void method_5693(class_2945.class_9222 builder) {}

    private static float[] floats(class_2499 list) {
        float[] out = new float[list.size()];
        for (int i = 0; i < out.length; i++) out[i] = list.get(i) instanceof class_2514 n ? n.method_10700() : 0f;
        return out;
    }

    private static class_2499 list(float... v) {
        class_2499 l = new class_2499();
        for (float f : v) l.add(class_2494.method_23244(f));
        return l;
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        // Only the split translation, scale and rotation lists are read; Minecraft also accepts a
        // transformation given as a 16-float matrix.
        if (nbt.method_10545("transformation")) {
            class_2487 t = nbt.method_10562("transformation");
            float[] a = floats(t.method_10554("translation", 5));
            if (a.length == 3) translation.set(a[0], a[1], a[2]);
            a = floats(t.method_10554("scale", 5));
            if (a.length == 3) scale.set(a[0], a[1], a[2]);
            a = floats(t.method_10554("left_rotation", 5));
            if (a.length == 4) leftRotation.set(a[0], a[1], a[2], a[3]);
            a = floats(t.method_10554("right_rotation", 5));
            if (a.length == 4) rightRotation.set(a[0], a[1], a[2], a[3]);
        }
        // Any string is stored here; Minecraft decodes it to a billboard mode and rejects unknown
        // names.
        if (nbt.method_10545("billboard")) billboard = nbt.method_10558("billboard");
        if (nbt.method_10545("teleport_duration")) teleportDuration = Math.max(0, Math.min(59, nbt.method_10550("teleport_duration")));
        if (nbt.method_10545("interpolation_duration")) interpolationDuration = nbt.method_10550("interpolation_duration");
        if (nbt.method_10545("start_interpolation")) startInterpolation = nbt.method_10550("start_interpolation");
        if (nbt.method_10545("view_range")) viewRange = nbt.method_10583("view_range");
        if (nbt.method_10545("shadow_radius")) shadowRadius = nbt.method_10583("shadow_radius");
        if (nbt.method_10545("shadow_strength")) shadowStrength = nbt.method_10583("shadow_strength");
        if (nbt.method_10545("width")) displayWidth = nbt.method_10583("width");
        if (nbt.method_10545("height")) displayHeight = nbt.method_10583("height");
        // Unlike Minecraft, no brightness key is read or written.
        if (nbt.method_10545("glow_color_override")) glowColorOverride = nbt.method_10550("glow_color_override");
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        class_2487 t = new class_2487();
        t.method_10566("translation", list(translation.x, translation.y, translation.z));
        t.method_10566("scale", list(scale.x, scale.y, scale.z));
        t.method_10566("left_rotation", list(leftRotation.x, leftRotation.y, leftRotation.z, leftRotation.w));
        t.method_10566("right_rotation", list(rightRotation.x, rightRotation.y, rightRotation.z, rightRotation.w));
        nbt.method_10566("transformation", t);
        nbt.method_10582("billboard", billboard);
        nbt.method_10569("teleport_duration", teleportDuration);
        nbt.method_10569("interpolation_duration", interpolationDuration);
        nbt.method_10548("view_range", viewRange);
        nbt.method_10548("shadow_radius", shadowRadius);
        nbt.method_10548("shadow_strength", shadowStrength);
        nbt.method_10548("width", displayWidth);
        nbt.method_10548("height", displayHeight);
        nbt.method_10569("glow_color_override", glowColorOverride);
    }

    public Vector3f getTranslation() { return translation; }

    public Vector3f getScale() { return scale; }

    public Quaternionf getLeftRotation() { return leftRotation; }

    public Quaternionf getRightRotation() { return rightRotation; }

    public String getBillboard() { return billboard; }

    public int getTeleportDuration() { return teleportDuration; }

    public static class class_8122 extends class_8113 {
        private class_1799 stack = class_1799.field_8037;
        private String itemDisplay = "none";

        public class_8122(class_1299<?> type, class_1937 world) {
            super(type, world);
        }

        @Override
        protected void method_5749(class_2487 nbt) {
            super.method_5749(nbt);
            if (nbt.method_10545("item")) stack = class_1799.method_57359(method_37908().method_30349(), nbt.method_10562("item"));
            if (nbt.method_10545("item_display")) itemDisplay = nbt.method_10558("item_display");
        }

        @Override
        protected void method_5652(class_2487 nbt) {
            super.method_5652(nbt);
            if (!stack.method_7960()) nbt.method_10566("item", stack.method_57358(method_37908().method_30349()));
            nbt.method_10582("item_display", itemDisplay);
        }

        public class_1799 getItemStack() { return stack; }

        public void setItemStack(class_1799 stack) { this.stack = stack; }

        public String getItemDisplay() { return itemDisplay; }
    }

    public static class class_8123 extends class_8113 {
        private class_2561 text = class_2561.method_43473();
        private int lineWidth = 200;
        private int background = 0x40000000;
        private int textOpacity = -1;
        private boolean shadow;
        private boolean seeThrough;
        private boolean defaultBackground;
        private String alignment = "center";

        public class_8123(class_1299<?> type, class_1937 world) {
            super(type, world);
        }

        @Override
        protected void method_5749(class_2487 nbt) {
            super.method_5749(nbt);
            if (nbt.method_10545("text")) {
                try {
                    class_2561 t = class_2561.class_2562.method_10877(nbt.method_10558("text"), method_37908().method_30349());
                    text = t == null ? class_2561.method_43473() : t;
                } catch (RuntimeException e) {
                    text = class_2561.method_43470(nbt.method_10558("text"));
                }
            }
            if (nbt.method_10545("line_width")) lineWidth = nbt.method_10550("line_width");
            if (nbt.method_10545("background")) background = nbt.method_10550("background");
            if (nbt.method_10545("text_opacity")) textOpacity = nbt.method_10571("text_opacity");
            if (nbt.method_10545("shadow")) shadow = nbt.method_10577("shadow");
            if (nbt.method_10545("see_through")) seeThrough = nbt.method_10577("see_through");
            if (nbt.method_10545("default_background")) defaultBackground = nbt.method_10577("default_background");
            if (nbt.method_10545("alignment")) alignment = nbt.method_10558("alignment");
        }

        @Override
        protected void method_5652(class_2487 nbt) {
            super.method_5652(nbt);
            nbt.method_10582("text", class_2561.class_2562.method_10867(text, method_37908().method_30349()));
            nbt.method_10569("line_width", lineWidth);
            nbt.method_10569("background", background);
            nbt.method_10567("text_opacity", (byte) textOpacity);
            nbt.method_10556("shadow", shadow);
            nbt.method_10556("see_through", seeThrough);
            nbt.method_10556("default_background", defaultBackground);
            nbt.method_10582("alignment", alignment);
        }

        public class_2561 getText() { return text; }

        public void setText(class_2561 text) { this.text = text; }

        public int getBackground() { return background; }

        public boolean hasShadow() { return shadow; }
    }

    public static class class_8115 extends class_8113 {
        /**
         * Kept as raw NBT; Minecraft parses it into a block state.
         */
        private class_2487 blockState = new class_2487();

        public class_8115(class_1299<?> type, class_1937 world) {
            super(type, world);
        }

        @Override
        protected void method_5749(class_2487 nbt) {
            super.method_5749(nbt);
            if (nbt.method_10545("block_state")) blockState = nbt.method_10562("block_state");
        }

        @Override
        protected void method_5652(class_2487 nbt) {
            super.method_5652(nbt);
            nbt.method_10566("block_state", blockState);
        }
    }
}
