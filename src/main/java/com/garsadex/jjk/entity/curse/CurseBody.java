package com.garsadex.jjk.entity.curse;

/** Tipo de cuerpo: define la hitbox base. */
public enum CurseBody {
    /** Dos patas, dos brazos. */
    HUMANOID(0.6F, 1.95F),
    /** Cuerpo ancho y bajo. */
    ARACHNID(1.4F, 0.9F),
    /** Hitbox base; su escala no se aplica (ver CurseDefinition.scale). */
    BLOB(0.52F, 0.52F),
    /** Volador. */
    FLYING(0.4F, 0.8F);

    /**
     * Base hitbox in blocks, before the definition's scale is applied. BLOB ignores scale.
     */
    public final float width;
    public final float height;

    CurseBody(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
