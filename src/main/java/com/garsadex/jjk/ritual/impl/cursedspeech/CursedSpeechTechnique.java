/*
 * Registers Cursed Speech as a ritual technique and lists its six abilities in unlock order
 * through progression. Each tick it hands strain recovery to CursedSpeech once per 20-tick cycle.
 * It also turns the stored strain and silence into the HUD gauge and the state description that
 * the player sees. The ability instances are static, so CursedSpeech.isTrained can look up TRAINED
 * without needing a technique instance.
 */
package com.garsadex.jjk.ritual.impl.cursedspeech;

import com.garsadex.jjk.ritual.base.HudGauge;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueRarity;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

public class CursedSpeechTechnique extends RitualTechnique {

    public static final StopAbility STOP = new StopAbility();
    public static final SleepAbility SLEEP = new SleepAbility();
    public static final ExplodeAbility EXPLODE = new ExplodeAbility();
    public static final TrainedThroatAbility TRAINED = new TrainedThroatAbility();
    public static final BlastAwayAbility BLAST_AWAY = new BlastAwayAbility();
    public static final SerpentMawAbility SERPENT_MAW = new SerpentMawAbility();

    /**
     * The order of this list is the order passed to progression.
     */
    private static final List<TechniqueAbility> ABILITIES = progression(
            List.of(STOP, SLEEP, EXPLODE, TRAINED, BLAST_AWAY, SERPENT_MAW));

    @Override
    public List<TechniqueAbility> getAbilities() {
        return ABILITIES;
    }

    @Override
    public String getDisplayName() {
        return "Discurso Maldito";
    }

    @Override
    public String getTechniqueId() {
        return "jjk:cursed_speech";
    }

    @Override
    public TechniqueRarity getRarity() {
        return TechniqueRarity.RARE;
    }

    @Override
    public String getDescription() {
        return "Tus palabras cargadas de energía obligan a quien las oye. Cada orden desgasta tu garganta; "
                + "ordenar a alguien más fuerte que tú te hace daño.";
    }

    @Override
    public void onTick(JjkCaster caster) {
        // Recovery runs only when field_6012 is a multiple of 20, which matches recover
        // subtracting a whole per-second amount at once.
        if (caster.entity().field_6012 % 20 == 0)
            CursedSpeech.recover(caster);
    }

    @Override
    public HudGauge getHudGauge(JjkCaster caster) {
        float strain = CursedSpeech.strain(caster);
        long silenced = CursedSpeech.silencedTicks(caster);

        // Green below 50, yellow from 50 up to 79.99, red from 80. For example, a strain of 65
        // gives yellow with a gauge fill of 0.65.
        int color = strain < 50 ? 0x5FD05F : strain < 80 ? 0xE0C040 : 0xE04040;
        // While silenced, the label shows the remaining seconds instead of the percentage, rounded
        // up in the same way as blockReason.
        String value = silenced > 0 ? "§c§lMUDO " + (silenced / 20 + 1) + "s" : "§f" + Math.round(strain) + "%";
        return new HudGauge("Garganta", strain / CursedSpeechConfig.STRAIN_MAX, color, value);
    }

    @Override
    public List<String> describeState(JjkCaster caster) {
        // The RCT factor is printed from the config even when RCT is off, while the listed rate
        // already includes any active multipliers.
        return List.of(
                String.format("§7Garganta §f%.0f%% §7· se recupera §f%.1f/s §8(×%.0f con RCT)",
                        CursedSpeech.strain(caster), CursedSpeech.recoveryPerSecond(caster),
                        CursedSpeechConfig.RECOVERY_RCT_MULT),
                "§7Ordenar a alguien de grado superior: dura/daña menos, desgasta más y te hiere.");
    }
}
