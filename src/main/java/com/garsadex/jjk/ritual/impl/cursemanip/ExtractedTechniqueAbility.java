/*
 * Turns a strong technique-bearing curse into a single-use beam. pickForExtraction chooses the
 * strongest eligible curse in the storehouse, and extract removes it for good and writes its id
 * under KEY in the caster's technique state. execute reads that id, clears it before firing, and
 * fires a beam whose damage depends on the curse grade and whose on-hit effect depends on the
 * curse id. Only one charge is held at a time: both pickForExtraction and getUseBlockReason go by
 * whether charge() is empty.
 */
package com.garsadex.jjk.ritual.impl.cursemanip;

import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.curse.CurseDefinition;
import com.garsadex.jjk.entity.curse.CurseRegistry;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Técnica Extraída — the technique of a G1+ curse broken down in Uzumaki is kept
 * as a single-use charge and released as a beam carrying that technique's effect.
 */
public class ExtractedTechniqueAbility extends TechniqueAbility {

    /** Curse ids that carry an extractable technique. */
    public static final Set<String> TECHNIQUE_CURSES = Set.of(
            "eso", "dragon_arcoiris", "kurourushi", "dios_viruela", "portador_del_dedo",
            // Disaster curses also carry their innate technique:
            "jogo", "hanami", "dagon", "mahito");
    /**
     * The NBT key in the technique state that holds the extracted curse id; only one id fits, so
     * there is one charge at a time.
     */
    private static final String KEY = "Extracted";

    public ExtractedTechniqueAbility() {
        super("Técnica Extraída", CurseManipConfig.EXTRACT_COST,
                CurseManipConfig.UZUMAKI_GRADE, CurseManipConfig.UZUMAKI_MASTERY,
                CurseManipConfig.EXTRACT_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    @Override public String getDescription() {
        return "Usa Uzumaki agachado para descomponer en el remolino a tu maldición G1+ con "
                + "técnica más fuerte (Eso, Dragón Arcoíris, Kurourushi, Dios de la Viruela, "
                + "Portador del Dedo o una catástrofe: Jogo, Hanami, Dagon, Mahito): se pierde para "
                + "siempre y te deja una carga de su técnica. "
                + "Esta habilidad la gasta (un solo uso): un rayo garantizado de su energía con "
                + "el efecto de su técnica.";
    }

    @Override
    public List<com.garsadex.jjk.ritual.base.scaling.ScalingValue> getScalingValues() {
        return List.of(
                com.garsadex.jjk.ritual.base.scaling.ScalingValue.of("Daño (Grado Especial)", "",
                        c -> CurseManipConfig.UZUMAKI_VALUE[0] * CurseManipConfig.EXTRACT_DAMAGE_MULT
                                * (1f + CurseManipConfig.DAMAGE_PER_OUTPUT * c.output())),
                com.garsadex.jjk.ritual.base.scaling.ScalingValue.of("Alcance", " bloques",
                        c -> CurseManipConfig.EXTRACT_RANGE));
    }

    /** The extracted technique curse id, or "" when empty. */
    public static String charge(JjkCaster caster) {
        // Reads the stored id through method_10558 on the technique-state tag; callers treat an
        // empty result as no charge.
        return caster.data().technique().getTechniqueState().method_10558(KEY);
    }

    /** Picks the extractable curse from the storehouse: the strongest G1+ technique curse held. */
    public static String pickForExtraction(JjkCaster caster) {
        // Returns null when a charge is already held, so a second extraction cannot overwrite it.
        if (!charge(caster).isEmpty()) return null;             // one charge already held
        // A lower grade means a stronger curse: the filter keeps grade 1 and below, and min picks
        // the lowest. If a grade 0 and a grade 1 curse are both held, the grade 0 one is chosen.
        // Returns null when none qualify.
        return CurseManipTechnique.available(caster).stream()
                .filter(id -> TECHNIQUE_CURSES.contains(id) && CurseRegistry.get(id).grade() <= 1)
                .min(Comparator.comparingInt(id -> CurseRegistry.get(id).grade()))
                .orElse(null);
    }

    /** Consumes the curse and stores its technique as the charge. */
    public static void extract(JjkCaster caster, String curseId) {
        // The curse is removed first and its id then stored, both before markDirty so the change
        // to the caster's data is flagged together.
        CurseManipTechnique.removeForever(caster, curseId);
        caster.data().technique().getTechniqueState().method_10582(KEY, curseId);
        caster.markDirty();
        caster.message(class_2561.method_43470("§5§l✦ Técnica extraída: §f"
                + CurseRegistry.get(curseId).name() + " §7(un solo uso: «Técnica Extraída»)."));
    }

    @Override public String getUseBlockReason(JjkCaster caster) {
        return charge(caster).isEmpty()
                ? "§7No tienes ninguna técnica extraída: usa Uzumaki agachado con una maldición G1+ con técnica."
                : null;
    }

    /**
     * If the stored id has no registry entry, execute returns before clearing KEY, so the charge
     * stays in place and nothing fires.
     */
    @Override public void execute(JjkCaster caster, PowerContext ctx) {
        String id = charge(caster);
        CurseDefinition def = CurseRegistry.get(id);
        if (def == null) return;
        // The charge is cleared before the beam fires, so each extraction can be spent only once.
        caster.data().technique().getTechniqueState().method_10551(KEY); // single use
        caster.markDirty();

        // The grade is clamped to 0..4 to index UZUMAKI_VALUE: grade 1 reads index 1, a grade of 7
        // reads index 4 and a negative grade reads index 0. Unlike the scaling display, which
        // always shows index 0 and leaves out effort, this value also multiplies by effort.
        float dmg = CurseManipConfig.UZUMAKI_VALUE[Math.max(0, Math.min(4, def.grade()))]
                * CurseManipConfig.EXTRACT_DAMAGE_MULT
                * (1f + CurseManipConfig.DAMAGE_PER_OUTPUT * ctx.output()) * ctx.effort();
        class_243 dir = caster.aimDirection();
        class_243 origin = caster.eyePos().method_1019(dir.method_1021(0.8));
        // The Dragón Arcoíris charge fires a beam 2.5 wide instead of 1.2.
        double width = "dragon_arcoiris".equals(id) ? 2.5 : 1.2;
        var world = caster.serverWorld();
        com.garsadex.jjk.ritual.base.TechniqueFx.beam(caster, this, origin, dir,
                CurseManipConfig.EXTRACT_RANGE, width, dmg, 8, true, 3f, 60,
                // Beam in the curse's aura color; each hit gets its technique's effect.
                def.auraColor(), e -> effect(id, e, dir));
        // Dust trail along the beam in the curse's aura color.
        for (int i = 0; i < 30; i++) {
            class_243 p = origin.method_1019(dir.method_1021(i * 0.6));
            FxBatch.spawn(world, com.garsadex.jjk.util.JjkColors.dust(def.auraColor(), 1.4f), p.field_1352, p.field_1351, p.field_1350, 2, 0.1, 0.1, 0.1, 0);
        }
        com.garsadex.jjk.util.CurseFx.vortex(world, origin, 0.7, def.auraColor(), 8, 3);
        world.method_8396(null, caster.entity().method_24515(),
                class_3417.field_38830, class_3419.field_15248, 1.2f, 0.8f);
        caster.message(class_2561.method_43470("§5Liberas la técnica de §f" + def.name() + "§5: ya no queda nada de ella."));
    }

    /** Applies the innate technique's own effect to the hit target. */
    private static void effect(String id, class_1309 e, class_243 dir) {
        // Each listed id gets its own status effect, fire or knockback. Any other id falls through
        // to the default effect, which can happen because extract stores whatever id it is given.
        switch (id) {
            case "eso" -> e.method_6092(new class_1293(JjkStatusEffects.ROT, 200, 1));
            // Dragón Arcoíris pushes the target along the horizontal aim at twice its strength
            // with a fixed upward 0.6, then sets field_6037 on it.
            case "dragon_arcoiris" -> { e.method_5762(dir.field_1352 * 2, 0.6, dir.field_1350 * 2); e.field_6037 = true; }
            case "kurourushi" -> e.method_6092(new class_1293(class_1294.field_5899, 160, 2));
            case "dios_viruela" -> e.method_6092(new class_1293(JjkStatusEffects.SMALLPOX, 200, 0));
            case "portador_del_dedo" -> e.method_6092(new class_1293(JjkStatusEffects.STUNNED, 40, 0, false, false, false));
            case "jogo" -> e.method_5639(CurseManipConfig.EXTRACT_JOGO_FIRE_SECONDS);
            case "hanami" -> e.method_6092(new class_1293(JjkStatusEffects.ROOTED, CurseManipConfig.EXTRACT_HANAMI_ROOT_TICKS, 0, false, false, true));
            case "dagon" -> e.method_6092(new class_1293(class_1294.field_5909, CurseManipConfig.EXTRACT_DAGON_SLOW_TICKS, 2));
            case "mahito" -> { e.method_6092(new class_1293(class_1294.field_5920, CurseManipConfig.EXTRACT_MAHITO_TICKS, 1));
                               e.method_6092(new class_1293(class_1294.field_5916, CurseManipConfig.EXTRACT_MAHITO_TICKS, 0)); }
            default -> e.method_6092(new class_1293(class_1294.field_5911, 160, 1));
        }
    }

    /**
     * As with the shot, AI users keep 6 blocks inside the beam's reach.
     */
    @Override public double getAiRange() { return CurseManipConfig.EXTRACT_RANGE - 6; }
}
