/*
 * Ties the four-beast technique together: it lists its seven abilities in a fixed order and, each
 * tick, hands the Kaichi charge state of a caster whose entity is a class_3222 to
 * KaichiAbility.chargeTick. Incoming damage becomes zero whenever ReikiShieldAbility.tryBlock
 * reports a block. combo keeps one piece of shared state, the name of the last beast used, in the
 * caster's technique state; the beast abilities call it on use to record themselves and to scale
 * their damage.
 */
package com.garsadex.jjk.ritual.impl.beasts;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueRarity;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1282;
import net.minecraft.class_2487;
import net.minecraft.class_3222;

/** <b>Bestias Auspiciosas</b> — Takuma Ino: cuatro bestias, con la máscara puesta. */
public class BeastsTechnique extends RitualTechnique {
    public static final KaichiAbility KAICHI = new KaichiAbility();
    public static final ReikiAbility REIKI = new ReikiAbility();
    public static final KirinAbility KIRIN = new KirinAbility();
    public static final RyuAbility RYU = new RyuAbility();
    public static final AuspiciousParadeAbility PARADE = new AuspiciousParadeAbility();
    public static final AuspiciousTempleDomain TEMPLE = new AuspiciousTempleDomain();
    public static final ReikiShieldAbility REIKI_SHIELD = new ReikiShieldAbility();

    private static final List<TechniqueAbility> ABILITIES = progression(List.of(
            KAICHI, REIKI, KIRIN, RYU, PARADE, TEMPLE, REIKI_SHIELD));

    @Override public List<TechniqueAbility> getAbilities() { return ABILITIES; }
    @Override public String getDisplayName() { return "Bestias Auspiciosas"; }
    @Override public String getTechniqueId() { return "jjk:auspicious_beasts"; }
    @Override public TechniqueRarity getRarity() { return TechniqueRarity.COMMON; }

    @Override
    public String getDescription() {
        return "La técnica de Takuma Ino: con la máscara puesta manifiestas a cuatro bestias de buen augurio. "
                + "Alternarlas (no repetir la anterior) las hace más fuertes.";
    }

    @Override
    public void onTick(JjkCaster caster) {
        // Returns before any charge bookkeeping when the world's field_9236 flag is set, so
        // chargeTick and its static session maps are only touched where the flag is clear.
        if (caster.entity().method_37908().field_9236) return;
        if (caster.entity() instanceof class_3222 p) {
            PlayerCursedData c = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(p);
            // Runs every tick, including when nothing is held: the false case discards the held
            // horn and resets the tick count, so releasing or switching the selection away from
            // Kaichi ends the charge session.
            KaichiAbility.chargeTick(caster,
                    c.getCasterData().combat().isChargingNow() && c.getSelectedAbility() == KAICHI);
        }
    }

    @Override
    public float modifyIncomingDamage(JjkCaster caster, class_1282 source, float amount) {
        return ReikiShieldAbility.tryBlock(caster, source) ? 0f : amount;
    }

    /** Combo de alternancia: devuelve el multiplicador y registra la bestia actual. */
    public static float combo(JjkCaster caster, String beast) {
        class_2487 st = caster.data().technique().getTechniqueState();
        // Alternation needs a stored beast that differs from this one. Kaichi then Reiki gives
        // COMBO_MULT, Reiki twice gives 1, and a first use with nothing stored also gives 1.
        boolean alt = !st.method_10558(LAST).isEmpty() && !st.method_10558(LAST).equals(beast);
        // The current beast is stored in every case, so each call moves the chain forward even
        // when no bonus applies.
        st.method_10582(LAST, beast);
        caster.markDirty();
        return alt ? BeastsConfig.COMBO_MULT : 1f;
    }

    /**
     * Key of the technique-state string holding the last beast name; as a static final constant it
     * is usable by combo even though it is declared below it.
     */
    private static final String LAST = "LastBeast";
}
