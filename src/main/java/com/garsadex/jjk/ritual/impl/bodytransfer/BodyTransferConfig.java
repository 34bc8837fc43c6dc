/*
 * Holds tuning numbers for the body-transfer technique as public static fields that are not final,
 * so other code can reassign them while the game runs. Tick values count 20 per second, as the
 * notes on SYNC_COOLDOWN and SYNC_TICKS show.
 */
package com.garsadex.jjk.ritual.impl.bodytransfer;

/**
 * Valores de ajuste de la técnica de transferencia de cuerpo.
 */
public final class BodyTransferConfig {
    /**
     * The private constructor keeps the class from being instantiated.
     */
    private BodyTransferConfig() {}

    public static int BODY_COLOR = 0xC8A86A;

    // ── Cuerpos guardados ──
    public static int TECHNIQUES_MAX = 4;
    public static int RCT_PER_TECHNIQUE = 25;
    public static int PENDING_TICKS = 600;

    // ── Carga ──
    public static float TECHNIQUE_UPKEEP = 2f;
    public static int OVERLOAD_TICKS = 200;

    // ── TAKE BODY ──
    public static float TAKE_COST = 20f;
    public static int TAKE_GRADE = 0;
    public static int TAKE_MASTERY = 1;
    public static int TAKE_COOLDOWN = 20;

    // ── SWITCH BODY ──
    public static float SWITCH_COST = 30f;
    public static int SWITCH_GRADE = 0;
    public static int SWITCH_MASTERY = 1;
    public static int SWITCH_COOLDOWN = 200;

    // ── SYNC ──
    public static float SYNC_COST = 250f;
    public static int SYNC_GRADE = 3;
    public static int SYNC_MASTERY = 7;
    public static int SYNC_COOLDOWN = 2400; // 2 min
    public static int SYNC_TICKS = 400; // 20 s
}
