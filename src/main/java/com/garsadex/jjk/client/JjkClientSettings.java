package com.garsadex.jjk.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garsadex.jjk.Jjk;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Preferencias visuales y de rendimiento del cliente (HUD, overlays, partículas). Persisten en
 * `config/jjk-client.json`.
 */
public final class JjkClientSettings {

    /** Posición del HUD principal en pantalla. */
    public enum Anchor {
        /**
         * top() and left() are defined by listing constants. A new anchor must be added there too,
         * or it counts as bottom-right.
         */
        BOTTOM_RIGHT("Abajo a la derecha"), BOTTOM_LEFT("Abajo a la izquierda"),
        TOP_RIGHT("Arriba a la derecha"), TOP_LEFT("Arriba a la izquierda");

        public final String label;

        Anchor(String label) {
            this.label = label;
        }

        public boolean top() {
            return this == TOP_RIGHT || this == TOP_LEFT;
        }

        public boolean left() {
            return this == BOTTOM_LEFT || this == TOP_LEFT;
        }
    }

    /** Detalle del panel de los Seis Ojos. */
    public enum SixEyesDetail {
        OFF("No"), COMPACT("Breve"), NORMAL("Normal"), FULL("Completo");
        public final String label;

        SixEyesDetail(String l) {
            this.label = l;
        }

        /**
         * Cycles by declaration order and wraps, so FULL goes to OFF. Reordering the constants
         * changes the cycle.
         */
        public SixEyesDetail next() {
            SixEyesDetail[] v = values();
            return v[(ordinal() + 1) % v.length];
        }
    }

    /** Estilo de las etiquetas de estado del HUD. */
    public enum StatusStyle {
        TEXT("Texto"), ICONS("Iconos");
        public final String label;

        StatusStyle(String l) {
            this.label = l;
        }

        public StatusStyle next() {
            StatusStyle[] v = values();
            return v[(ordinal() + 1) % v.length];
        }
    }

    /** Densidad de partículas de los efectos cliente. factor multiplica los conteos. */
    public enum ParticleQuality {
        /**
         * factor scales particle counts. For example, 50 particles at MEDIUM become 30.
         */
        HIGH("Alta", 1.0f), MEDIUM("Media", 0.6f), LOW("Baja", 0.3f);
        public final String label;
        public final float factor;

        ParticleQuality(String l, float f) {
            this.label = l;
            this.factor = f;
        }

        public ParticleQuality next() {
            ParticleQuality[] v = values();
            return v[(ordinal() + 1) % v.length];
        }
    }

    /** Escalas discretas (para ciclar con un botón sin slider). */
    public static final float[] SCALES = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f};

    /** Paso y tope del desplazamiento fino del HUD. */
    public static final int OFFSET_STEP = 4, OFFSET_MAX = 200;

    /** Preferencias editables. Campos públicos para serializar directo con Gson. */
    public static final class Values {
        /**
         * Field names are the JSON keys, so renaming one drops its saved value. Fields missing
         * from the file keep these defaults, but an unknown enum name reads back as null.
         */
        public Anchor hudAnchor = Anchor.BOTTOM_RIGHT;
        public float hudScale = 1.0f;
        public int hudOffsetX = 0, hudOffsetY = 0; // desplazamiento fino del HUD respecto al ancla
        public float cardsScale = 1.0f;
        public boolean cardsLeft = false; // false = derecha
        public StatusStyle statusStyle = StatusStyle.TEXT;
        public boolean toasts = true;
        public boolean showQuests = true;
        public boolean blackFlashEffect = true;
        public boolean abilityIcons = true;
        public boolean sixEyesPanel = true;
        public SixEyesDetail sixEyesDetail = SixEyesDetail.NORMAL;
        public Anchor targetAnchor = Anchor.TOP_LEFT;
        public boolean auraLayers = true;
        public boolean playerAnimations = true;
        public boolean domainAtmosphere = true;
        public boolean cameraShake = true;
        public ParticleQuality particleQuality = ParticleQuality.HIGH;
        public String hudMode = "AUTO"; // nombre de JjkHudState.HudMode
        public boolean highContrast = false; // modo de contraste alto (ver JjkGui#contrast)
        /** Escala propia del K, independiente del HUD. */
        public float kScale = 1.0f;
        public float targetScale = 1.0f;
    }

    /**
     * get() returns this live object. Edits apply at once but reach the disk only through save().
     */
    private static Values values = new Values();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private JjkClientSettings() {
    }

    public static Values get() {
        return values;
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("jjk-client.json");
    }

    /** Carga del disco y aplica el modo de HUD guardado. */
    public static void load() {
        try {
            Path f = file();
            if (Files.exists(f)) {
                // fromJson returns null for an empty file; the defaults are kept in that case.
                Values v = GSON.fromJson(Files.readString(f, StandardCharsets.UTF_8), Values.class);
                if (v != null) values = v;
            }
        } catch (Exception e) {
            Jjk.LOGGER.warn("JJK: no se pudo leer jjk-client.json: {}", e.toString());
        }
        // Repair enums left null by the file, since callers use these fields without null checks.
        if (values.hudAnchor == null) values.hudAnchor = Anchor.BOTTOM_RIGHT;
        if (values.particleQuality == null) values.particleQuality = ParticleQuality.HIGH;
        if (values.statusStyle == null) values.statusStyle = StatusStyle.TEXT;
        if (values.sixEyesDetail == null) values.sixEyesDetail = SixEyesDetail.NORMAL;
        if (values.targetAnchor == null) values.targetAnchor = Anchor.TOP_LEFT;
        // A disabled panel forces the detail level to OFF, so both settings agree.
        if (!values.sixEyesPanel) values.sixEyesDetail = SixEyesDetail.OFF;
        // An unknown or null mode name throws here, and the current HUD mode stays unchanged.
        try {
            JjkHudState.hudMode = JjkHudState.HudMode.valueOf(values.hudMode);
        } catch (Exception ignored) {
        }
    }

    /** Guarda al disco, junto con el modo de HUD actual. */
    public static void save() {
        // Copy the live HUD mode into the values first, so the mode is written with them.
        values.hudMode = JjkHudState.hudMode.name();
        try {
            Files.writeString(file(), GSON.toJson(values), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Jjk.LOGGER.warn("JJK: no se pudo guardar jjk-client.json: {}", e.toString());
        }
    }

    /** Escalas propias del K (75/100/125/150%), sin 50%. */
    public static final float[] K_SCALES = {0.75f, 1.0f, 1.25f, 1.5f};

    /** Siguiente escala del ciclo de {@link #K_SCALES}; 1.0 si la actual no está en la tabla. */
    public static float nextKScale(float current) {
        // Compares with a 0.01 tolerance because of float rounding. 1.5 wraps back to 0.75.
        for (int i = 0; i < K_SCALES.length; i++) {
            if (Math.abs(K_SCALES[i] - current) < 0.01f) return K_SCALES[(i + 1) % K_SCALES.length];
        }
        return 1.0f;
    }

    /** Valor guardado si está entre 0.25 y 2.0; si no, 1.0, para que un valor basura no rompa el render. */
    public static float targetScale() {
        // NaN fails both comparisons, so it also falls back to 1.0.
        float s = values.targetScale;
        return s >= 0.25f && s <= 2.0f ? s : 1.0f;
    }

    /** Escala del K: valor guardado si está entre 0.5 y 2.0; si no, 1.0. */
    public static float kScale() {
        float s = values.kScale;
        return s >= 0.5f && s <= 2.0f ? s : 1.0f;
    }

    /** Siguiente escala del ciclo de {@link #SCALES}; 1.0 si la actual no está en la tabla. */
    public static float nextScale(float current) {
        // For example, 1.5 wraps to 0.5, and 0.6, which is not in the table, gives 1.0.
        for (int i = 0; i < SCALES.length; i++) {
            if (Math.abs(SCALES[i] - current) < 0.01f) return SCALES[(i + 1) % SCALES.length];
        }
        return 1.0f;
    }

    /** Vuelve a los valores por defecto. */
    public static void reset() {
        // Writes at once. save() re-copies the current HUD mode, so the mode itself is not reset.
        values = new Values();
        save();
    }
}
