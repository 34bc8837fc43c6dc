/*
 * Defines the Ten Shadows technique as a fixed set of shared ability instances plus the hooks the
 * base technique calls. Taming state comes from ShikigamiRitual. It unlocks ritual shikigami early
 * for players, raises their cost while untamed, and is advanced through onTick. Two rules read
 * toggles from the caster's technique data: Mahoraga Wheel damage adaptation and the Shadow Hide
 * use block. describeState builds the panel from ShikigamiRitual, TenShadowsCanon and
 * SummonTracker, using each shikigami's string key.
 */
package com.garsadex.jjk.ritual.impl.tenshadows;

import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueRarity;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

/** Diez Sombras: shikigamis invocados desde la sombra. Los nuevos shikigamis
 *  deben domarse antes de poder usarlos con normalidad. */
public class TenShadowsTechnique extends RitualTechnique {
    /**
     * Each ability is one static instance. useBlockReason compares them by identity and FUSIONS
     * reuses the same objects, so a second instance would fail those checks.
     */
    public static final DivineDogsAbility DIVINE_DOGS = new DivineDogsAbility();
    public static final RabbitEscapeAbility RABBIT_ESCAPE = new RabbitEscapeAbility();
    public static final NueAbility NUE = new NueAbility();
    public static final GamaAbility GAMA = new GamaAbility();
    public static final PiercingOxAbility PIERCING_OX = new PiercingOxAbility();
    public static final RoundDeerAbility ROUND_DEER = new RoundDeerAbility();
    public static final MaxElephantAbility MAX_ELEPHANT = new MaxElephantAbility();
    public static final GreatSerpentAbility GREAT_SERPENT = new GreatSerpentAbility();
    public static final ShadowStorageAbility SHADOW_STORAGE = new ShadowStorageAbility();
    public static final MahoragaAbility MAHORAGA = new MahoragaAbility();
    public static final ChimeraShadowGardenAbility GARDEN = new ChimeraShadowGardenAbility();
    public static final ShadowStepAbility SHADOW_STEP = new ShadowStepAbility();
    public static final TigerFuneralAbility TIGER_FUNERAL = new TigerFuneralAbility();
    public static final DivineDogTotalityAbility DOG_TOTALITY = new DivineDogTotalityAbility();
    public static final WingedToadAbility WINGED_TOAD = new WingedToadAbility();
    public static final GiantNueAbility GIANT_NUE = new GiantNueAbility();
    public static final AgitoAbility AGITO = new AgitoAbility();
    public static final ShadowHideAbility SHADOW_HIDE = new ShadowHideAbility();
    public static final MahoragaWheelAbility MAHORAGA_WHEEL = new MahoragaWheelAbility();
    public static final ElephantFloodAbility ELEPHANT_FLOOD = new ElephantFloodAbility();
    public static final NueWingsAbility NUE_WINGS = new NueWingsAbility();

    /** Las fusiones (separadas en el menú: no se listan como técnicas sueltas). */
    public static final List<FusionSummonAbility> FUSIONS =
            List.of(DOG_TOTALITY, WINGED_TOAD, GIANT_NUE, AGITO);

    /**
     * Fusions are listed here as regular abilities too. hiddenFromList keeps them out of menus,
     * not their absence from this list.
     */
    private static final List<TechniqueAbility> ABILITIES = progression(List.of(
            DIVINE_DOGS, RABBIT_ESCAPE, NUE, GAMA, PIERCING_OX, ROUND_DEER, MAX_ELEPHANT,
            GREAT_SERPENT, SHADOW_STORAGE, MAHORAGA, GARDEN, SHADOW_STEP, TIGER_FUNERAL,
            DOG_TOTALITY, WINGED_TOAD, GIANT_NUE, AGITO, SHADOW_HIDE, MAHORAGA_WHEEL,
            ELEPHANT_FLOOD, NUE_WINGS));

    @Override public List<TechniqueAbility> getAbilities() { return ABILITIES; }
    @Override public String getDisplayName() { return "Diez Sombras"; }
    @Override public String getTechniqueId() { return "jjk:ten_shadows"; }
    @Override public TechniqueRarity getRarity() { return TechniqueRarity.RARE; }

    /** Para jugadores, los shikigamis ritualizables (domables) se desbloquean
     *  desde el principio. */
    @Override
    public boolean unlockedEarly(JjkCaster caster, TechniqueAbility ability) {
        // Both conditions must hold. A non-player caster, or an ability for which ritualKey
        // returns null, gets false and follows the normal unlock rules.
        return caster.isPlayer() && ShikigamiRitual.ritualKey(ability) != null;
    }

    /** Las fusiones no se muestran como técnicas sueltas en listas y menús. */
    @Override
    public boolean hiddenFromList(TechniqueAbility ability) {
        return ability instanceof FusionSummonAbility;
    }

    /** Un shikigami ritualizable aún sin domar cuesta más de invocar
     *  ({@code TenShadowsConfig.RITUAL_START_COST_MULT}). */
    @Override
    public float costMultiplier(JjkCaster caster, TechniqueAbility ability) {
        // A null key means the ability has no taming ritual and short-circuits to 1 before isTamed
        // is asked. Only a ritual shikigami this caster has not yet tamed gets
        // RITUAL_START_COST_MULT, and taming it brings the cost back to 1.
        String key = ShikigamiRitual.ritualKey(ability);
        return key != null && !ShikigamiRitual.isTamed(caster, key)
                ? TenShadowsConfig.RITUAL_START_COST_MULT
                : 1f;
    }

    /**
     * All per-tick work is delegated to ShikigamiRitual.tick. This class holds no per-caster
     * fields of its own.
     */
    @Override public void onTick(JjkCaster caster) { ShikigamiRitual.tick(caster); }

    /** Con la Rueda de Mahoraga activa, el daño recibido pasa por la adaptación. */
    @Override
    public float modifyIncomingDamage(JjkCaster caster, net.minecraft.class_1282 source, float amount) {
        // The toggle is looked up by the Mahoraga Wheel ability's name, so renaming that ability
        // changes which toggle is read. When the toggle is off, the amount passes through
        // unchanged.
        if (caster.data().technique().isToggleActive(MAHORAGA_WHEEL.getName()))
            return MahoragaWheelAbility.adapt(caster, source, amount);
        return amount;
    }

    /** Dentro de la sombra (Shadow Hide activo) solo se pueden usar Shadow Hide
     *  y Shadow Storage. */
    @Override
    public String useBlockReason(JjkCaster caster, TechniqueAbility ability) {
        // Shadow Hide and Shadow Storage are exempted before the toggle is checked, so the caster
        // can still switch Shadow Hide off and use storage while hidden. A null return means use
        // is allowed.
        if (ability == SHADOW_HIDE || ability == SHADOW_STORAGE) return null;
        if (caster.data().technique().isToggleActive(SHADOW_HIDE.getName()))
            return "§7Estás dentro de tu sombra: §fsal primero§7 para usar técnicas.";
        return null;
    }

    @Override
    public String getDescription() {
        return "Usas tu sombra como medio para invocar shikigamis. Cada uno " +
                "lucha por ti, pero si lo destruyen tarda en volver. Los nuevos " +
                "tienes que domarlos venciéndolos tú solo.";
    }

    /** Estado de los shikigamis para el panel de la técnica. */
    @Override
    public List<String> describeState(JjkCaster caster) {
        java.util.List<String> lines = new java.util.ArrayList<>();
        // The first and third lines use status, which shows only available, destroyed or lost. The
        // middle line uses tamed, which adds the untamed case for shikigami that must be won
        // first.
        lines.add("§7Shikigamis: " + status(caster, "dog_white", "Perro Blanco") + " §8· "
                + status(caster, "dog_black", "Perro Negro") + " §8· "
                + status(caster, "nue", "Nue"));
        lines.add("§7Domados: " + tamed(caster, "gama", "Sapo") + " §8· "
                + tamed(caster, "piercing_ox", "Buey") + " §8· "
                + tamed(caster, "round_deer", "Ciervo") + " §8· "
                + tamed(caster, "max_elephant", "Elefante") + " §8· "
                + tamed(caster, "great_serpent", "Serpiente") + " §8· "
                + tamed(caster, "tiger_funeral", "Tigre") + " §8· "
                + tamed(caster, "mahoraga", "Mahoraga"));
        lines.add("§7Fusiones: " + status(caster, "dog_totality", "Totalidad")
                + " §8· " + status(caster, "winged_toad", "Sapo Alado")
                + " §8· " + status(caster, "giant_nue", "Nue Gigante")
                + " §8· " + status(caster, "agito", "Agito"));
        return lines;
    }

    /** Estado invocable/destruido/PERDIDO (muerte permanente). */
    private static String status(JjkCaster caster, String key, String name) {
        // Perdido del todo → rojo "irrecuperable".
        if (TenShadowsCanon.isLost(caster, key)) return "§4" + name + " ☠";
        // Remaining time is shown in whole seconds using integer division by 20, so 130 remaining
        // becomes 6s. Zero or less shows the name in green as available.
        long left = com.garsadex.jjk.ritual.base.summon.SummonTracker.destroyedRemaining(caster, key);
        return left > 0 ? "§c" + name + " ✖" + left / 20 + "s" : "§a" + name;
    }

    /** Estado de un DOMADO: ausente (sin domar), invocable, destruido o perdido. */
    private static String tamed(JjkCaster caster, String key, String name) {
        // Untamed is checked first, so a shikigami that is both untamed and lost shows grey ✖
        // rather than the skull. Unlike status, an available tamed one also gets ✔.
        if (!ShikigamiRitual.isTamed(caster, key)) return "§8" + name + " ✖";
        if (TenShadowsCanon.isLost(caster, key)) return "§4" + name + " ☠";
        long left = com.garsadex.jjk.ritual.base.summon.SummonTracker.destroyedRemaining(caster, key);
        return left > 0 ? "§c" + name + " ✖" + left / 20 + "s" : "§a" + name + " ✔";
    }
}
