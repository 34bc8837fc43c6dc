package com.garsadex.jjk.client;

import com.garsadex.jjk.Jjk;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_276;
import net.minecraft.class_279;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Desaturación progresiva durante el Vacío Infinito: el mundo se va quedando
 * sin color según la intensidad del vacío.
 */
public final class VoidDesaturation {

    private VoidDesaturation() {}

    private static final class_2960 SHADER =
            class_2960.method_60655("jjk", "shaders/post/void_desaturate.json");

    private static final float MIN_SATURATION = 0.06f;

    /** Post-pipeline propio. */
    private static class_279 fx;

    /** Tamaño con el que se ajustó el pipeline por última vez. */
    private static int width = -1;
    private static int height = -1;

    /** No reintentar cada frame en clientes que no pueden con el shader. */
    private static boolean failed;

    public static boolean active() {
        return applied;
    }

    private static boolean applied;

    /**
     * Desatura la escena del frame si el vacío está activo.
     */
    public static void apply(float frameDelta) {
        // Cleared every frame so active() only reports frames where the pass actually ran.
        applied = false;
        // Once the shader has failed, it is not retried until reload().
        if (failed) return;

        var mc = class_310.method_1551();
        if (mc.field_1687 == null) return;

        var amount = InfiniteVoidOverlay.level(mc.method_60646().method_60637(false));
        if (amount <= 0.01f) return;

        try {
            var target = mc.method_1522();
            if (fx == null) {
                // Built on first use. Setting the size to -1 forces the resize below to run.
                fx = new class_279(mc.method_1531(), mc.method_1478(), target, SHADER);
                width = -1;
                height = -1;
            }
                // Reajusta el pipeline si cambia el tamaño del framebuffer.
                if (target.field_1482 != width || target.field_1481 != height) {
                    width = target.field_1482;
                    height = target.field_1481;
                    fx.method_1259(width, height);
                }
                // Saturación que queda: con el vacío entero, MIN_SATURATION.
                fx.method_57799("Saturation", 1.0f - 0.94f * Math.min(1f, amount));
                // Blending and the depth test are turned off so the full-screen pass replaces the
                // scene rather than mixing into it.
                RenderSystem.disableBlend();
                RenderSystem.disableDepthTest();
                RenderSystem.resetTextureMatrix();
                fx.method_1258(frameDelta);
                // Vuelve a enlazar el framebuffer principal.
                target.method_1235(false);
            applied = true;
        } catch (Exception e) {
            // Any failure turns the effect off and releases the pipeline, so it is not retried
            // every frame.
            failed = true;
            Jjk.LOGGER.warn("[JJK] Desaturación del Vacío Infinito desactivada: {}", e.toString());
            reset();
        }
    }

    /** Libera el pipeline; se recrea al siguiente uso. */
    public static void reset() {
        // The pipeline is closed before its reference is dropped.
        if (fx != null) fx.close();
        fx = null;
        width = -1;
        height = -1;
    }

    /** Tras recargar, se permite volver a intentarlo. */
    public static void reload() {
        reset();
        // Cleared after reset so the next apply builds a fresh pipeline.
        failed = false;
    }
}
