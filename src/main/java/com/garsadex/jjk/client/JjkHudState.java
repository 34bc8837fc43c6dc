package com.garsadex.jjk.client;

/** Estado de presentación del HUD en el cliente. */
public final class JjkHudState { private JjkHudState() {}

    /** Qué lista de habilidades muestra el HUD. */
    public enum AbilityList { TECHNIQUE, ARTS }

    /** Cómo se pinta el HUD. */
    public enum HudMode {
        AUTO("autom\u00e1tico"), COMPACT("compacto"), EXPANDED("expandido"), HIDDEN("oculto");
        public final String label;
        HudMode(String l) { this.label = l; }
    }

    public static AbilityList activeList = AbilityList.TECHNIQUE;
    public static HudMode hudMode = HudMode.AUTO;

    /** Momento del último cambio de selección, para el aviso emergente que dura SELECTION_POPUP_TICKS. */
    public static long lastSelectionChange = -1000L;
    /**
     * Starts far in the past, so the popup stays hidden until the first real change.
     */
    public static final int SELECTION_POPUP_TICKS = 30;

    /** Ticks de carga actuales. */
    public static int chargeTicks = 0;

    /**
     * Toggles between the two lists only.
     */
    public static void toggleList() {
        activeList = activeList == AbilityList.TECHNIQUE ? AbilityList.ARTS : AbilityList.TECHNIQUE;
    }

    public static void cycleHudMode() {
        // Cycles by declaration order and wraps from HIDDEN to AUTO. Constant names are saved as
        // text, so renaming one loses the saved mode.
        hudMode = HudMode.values()[(hudMode.ordinal() + 1) % HudMode.values().length];
    }
}
