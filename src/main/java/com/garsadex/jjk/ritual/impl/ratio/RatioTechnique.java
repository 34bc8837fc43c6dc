package com.garsadex.jjk.ritual.impl.ratio;

import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

/**
 * RATIO 7:3. Define su progresión de habilidades y resuelve en
 * {@link #onTick} la ráfaga de Siete Golpes.
 */
public class RatioTechnique extends RitualTechnique {

    /**
     * Shared instance. RatioSevenStrikes prepares its strikes under STRIKE's name, so this must be
     * the same object listed in the progression.
     */
    public static final RatioStrike STRIKE = new RatioStrike();
    public static final RatioSevenStrikes SEVEN_STRIKES = new RatioSevenStrikes();
    public static final RatioDomain DOMAIN = new RatioDomain();

    /** Progresión de Ratio: Golpe Proporcional, Colapso, Lanzamiento
     *  Envolvente, Residual 7:3, Siete Golpes y Dominio. */
    private final List<TechniqueAbility> abilities = progression(List.<TechniqueAbility>of(
            STRIKE,
            new RatioCollapse(),
            new ToolThrow(),
            new ResidualShikigami(),
            SEVEN_STRIKES,
            DOMAIN));

    @Override
    public List<TechniqueAbility> getAbilities() {
        return abilities;
    }

    /** El combo de Siete Golpes se resuelve por tick. */
    @Override
    public void onTick(JjkCaster caster) {
        // Runs every tick for a Ratio caster and returns at once when no combo is active. A combo
        // only advances while this is called.
        RatioSevenStrikes.tickCombo(caster);
    }

    @Override
    public String getDisplayName() {
        return "Proporción 7:3";
    }

    @Override
    public String getTechniqueId() {
        return "jjk:ratio";
    }

    @Override
    public String getDescription() {
        return "Divides a tu objetivo en diez partes: el punto 7:3 es su debilidad. "
                + "Golpes precisos, ningún efecto especial: pura eficiencia.";
    }
}
