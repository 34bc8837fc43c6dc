// Stand-in for Minecraft's RenderSystem (com.mojang.blaze3d): only what this mod uses; keeps fog and clear colour values, draws nothing.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static float fogStart, fogEnd = 192f;
    private static final float[] clearColor = new float[4];
    private static boolean blend, depthTest = true;

    private RenderSystem() {}

    public static void clearColor(float red, float green, float blue, float alpha) {
        clearColor[0] = red; clearColor[1] = green; clearColor[2] = blue; clearColor[3] = alpha;
    }

    public static float[] standinClearColor() { return clearColor.clone(); }

    public static float getShaderFogStart() { return fogStart; }

    public static float getShaderFogEnd() { return fogEnd; }

    public static void setShaderFogStart(float start) { fogStart = start; }

    public static void setShaderFogEnd(float end) { fogEnd = end; }

    public static void enableBlend() { blend = true; }

    public static void disableBlend() { blend = false; }

    public static void enableDepthTest() { depthTest = true; }

    public static void disableDepthTest() { depthTest = false; }

    public static void resetTextureMatrix() {}

    /**
     * Ignores its arguments in this stub, unlike Minecraft's RenderSystem, which stores them as
     * the shader colour.
     */
    public static void setShaderColor(float red, float green, float blue, float alpha) {}
}
