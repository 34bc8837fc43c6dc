// Stand-in for Minecraft's BackgroundRenderer (class_758): only what this mod uses; computes colours and fog values, draws nothing.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

public class class_758 {
    private static float field_4034;
    private static float field_4033;
    private static float field_4032;

    public static void method_3210(class_4184 camera, float tickDelta, class_638 world, int viewDistance, float skyDarkness) {
        field_4034 = 0.62f;
        field_4033 = 0.75f;
        field_4032 = 1.0f;
        RenderSystem.clearColor(field_4034, field_4033, field_4032, 0f);
    }

    public static void method_3211(class_4184 camera, class_4596 fogType, float viewDistance, boolean thickFog, float tickDelta) {
        if (fogType == class_4596.field_20945) {
            RenderSystem.setShaderFogStart(0f);
            RenderSystem.setShaderFogEnd(viewDistance);
        } else {
            RenderSystem.setShaderFogStart(thickFog ? viewDistance * 0.05f : viewDistance - Math.min(viewDistance * 0.1f, 64f));
            RenderSystem.setShaderFogEnd(thickFog ? Math.min(viewDistance, 192f) * 0.5f : viewDistance);
        }
    }

    /** Host: the fog/clear colour computed by the last render call. */
    public static float[] standinColor() { return new float[]{field_4034, field_4033, field_4032}; }

    public enum class_4596 {
        field_20945,
        field_20946
    }
}
