/*
 * Maximum technique that pulls up to UZUMAKI_MAX available curses, prices them by grade into one
 * damage total, fires a wide beam, and carves terrain along it with a blast at the far end.
 * unleash takes the ids and returns each one except an extracted curse to the store with a rest.
 * It sums their values for damage and counts them for beam width, then hands the same total to
 * terrain for the carve radius. With the alternate action a player may also break one curse down
 * into a one-use extracted technique; that curse adds to the damage but is not stored again. The
 * beam briefly switches the shared TechniqueFx.beamStyle and restores it afterwards.
 */
package com.garsadex.jjk.ritual.impl.cursemanip;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.entity.curse.CurseRegistry;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.CurseFx;
import com.garsadex.jjk.util.JjkShake;
import com.garsadex.jjk.world.CalamityTerrain;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Uzumaki (Máxima): comprime maldiciones guardadas en un remolino que arrasa a lo largo del
 * rayo y revienta al final. El daño es la suma de lo que vale cada una, escalada por Output.
 * El radio es mayor cuanto más valgan.
 */
public class UzumakiAbility extends MaxTechniqueAbility {
    public UzumakiAbility() {
        super("Uzumaki", CurseManipConfig.UZUMAKI_COST, CurseManipConfig.UZUMAKI_GRADE,
                CurseManipConfig.UZUMAKI_MASTERY, CurseManipConfig.UZUMAKI_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    @Override
    public String getIncantation() {
        return "Manipulación de Espíritus Malditos: Uzumaki";
    }

    @Override
    public String getDescription() {
        return "Técnica Máxima. Comprimes hasta " + CurseManipConfig.UZUMAKI_MAX + " maldiciones guardadas (las más débiles; en tu menú puedes elegir las más fuertes) en un remolino y lo disparas: el daño es la suma de lo que vale cada una (G4 4 · G3 7 · G2 12 · G1 20 · Especial 35, más con Output). Con una de G1 o Especial dentro, es golpe garantizado. Arrasa el terreno a lo largo del rayo (más ancho cuanto más valen) y revienta al final. No se pierden: quedan descansando "
                + (CurseManipConfig.REST_UZUMAKI / 1200) + " min. Te deja en Burnout."
                + " Agachado: además descompone a tu maldición G1+ con técnica más fuerte y te deja su técnica"
                + " para un solo uso (Técnica Extraída).";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Maldiciones", " máx.", c -> CurseManipConfig.UZUMAKI_MAX),
                ScalingValue.of("Daño (10 de G3)", "",
                        c -> CurseManipConfig.UZUMAKI_MAX * CurseManipConfig.UZUMAKI_VALUE[3]
                                * (1.0f + CurseManipConfig.DAMAGE_PER_OUTPUT * c.output()) * c.effort()),
                ScalingValue.of("Daño (10 de G1)", "",
                        c -> CurseManipConfig.UZUMAKI_MAX * CurseManipConfig.UZUMAKI_VALUE[1]
                                * (1.0f + CurseManipConfig.DAMAGE_PER_OUTPUT * c.output()) * c.effort()),
                ScalingValue.of("Alcance", " bloques", c -> CurseManipConfig.UZUMAKI_RANGE * JjkScalingEngine.area(c)));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // Blocked only when no curse is available.
        return CurseManipTechnique.available(caster).isEmpty()
                ? "§7No tienes maldiciones disponibles (descansan o no tienes)." : null;
    }

    @Override
    protected void unleash(JjkCaster caster, PowerContext ctx) {
        // Agachado: extrae la técnica de una maldición si no queda otra extraída sin usar.
        String extracted = (caster.isPlayer() && caster.altAction())
                ? ExtractedTechniqueAbility.pickForExtraction(caster) : null;
        if (extracted != null) {
            ExtractedTechniqueAbility.extract(caster, extracted);
        } else if (caster.isPlayer() && caster.altAction()
                && !ExtractedTechniqueAbility.charge(caster).isEmpty()) {
            caster.message(class_2561.method_43470("§7Ya tienes una técnica extraída sin usar."));
        }

        // Por defecto se toman las más débiles; el menú permite elegir las más fuertes.
        List<String> ids = (caster.isPlayer() && CurseManipTechnique.uzumakiStrong(caster))
                ? CurseManipTechnique.takeStrongest(caster, CurseManipConfig.UZUMAKI_MAX)
                : CurseManipTechnique.takeWeakest(caster, CurseManipConfig.UZUMAKI_MAX, 0);
        // The extracted curse goes first so it counts toward damage, the sure hit and width; when
        // it is present the list cannot be empty.
        if (extracted != null) ids.add(0, extracted);
        // An empty list is possible only when nothing was extracted or taken, so nothing rests and
        // no beam fires.
        if (ids.isEmpty()) return;

        // No se pierden: vuelven al almacén y quedan descansando.
        for (String id : ids) {
            // Skipped because extract already handled this curse, so it is neither stored nor
            // rested.
            if (id.equals(extracted)) continue; // su maldición se descompuso arriba
            CurseManipTechnique.store(caster, id, true);
            CurseManipTechnique.rest(caster, id, CurseManipConfig.REST_UZUMAKI);
        }

        float total = 0;
        boolean sure = false;
        for (String id : ids) {
            int g = CurseRegistry.get(id).grade();
            // Grade is clamped to 0..4 before indexing UZUMAKI_VALUE; two grade-3 curses and one
            // grade-1 give 2·VALUE[3] + VALUE[1] and set sure, since 1 ≤ 1.
            total += CurseManipConfig.UZUMAKI_VALUE[Math.max(0, Math.min(4, g))];
            if (g <= 1) sure = true;
        }
        int output = caster.data().stats().get(JjkStat.OUTPUT);
        // Damage grows linearly with the OUTPUT stat and is multiplied by effort; with output 0 it
        // is total times effort.
        float damage = total * (1.0f + CurseManipConfig.DAMAGE_PER_OUTPUT * output) * ctx.effort();
        // Width grows by a fixed step per curse, and the extracted one counts too.
        double width = CurseManipConfig.UZUMAKI_WIDTH + CurseManipConfig.UZUMAKI_WIDTH_PER_CURSE * ids.size();

        var dir = caster.aimDirection();
        var world = caster.serverWorld();
        var eye = caster.eyePos();

        // Remolino delante del ojo; crece con el número de maldiciones consumidas.
        class_243 core = eye.method_1019(dir.method_1021(1.5));
        // Vortex radius is 0.9 plus 0.09 per curse, so 10 curses give 1.8.
        CurseFx.vortex(world, core, 0.9 + 0.09 * ids.size(),
                CurseManipConfig.CURSE_COLOR, 10, 4.5);
        int style = TechniqueFx.beamStyle;
        // beamStyle is static shared state; the finally block restores it even if beam throws, so
        // later beams keep their own style.
        TechniqueFx.beamStyle = TechniqueBeamEntity.BEAM_INKED; // estilo solo para este rayo; se restaura después
        try {
        // Reach is UZUMAKI_RANGE scaled by area; terrain gets the same length, so the carve
        // matches the beam.
        TechniqueFx.beam(caster, this, eye.method_1019(dir.method_1021(1.0)), dir,
                CurseManipConfig.UZUMAKI_RANGE * JjkScalingEngine.area(caster),
                width, damage, 99, sure, 3.0f, 120, CurseManipConfig.CURSE_COLOR, null);
        } finally { TechniqueFx.beamStyle = style; }

        // Terreno a lo largo del rayo + final de explosión, más ancho cuanto más valgan las maldiciones.
        terrain(caster, eye.method_1019(dir.method_1021(1.0)), dir, CurseManipConfig.UZUMAKI_RANGE * JjkScalingEngine.area(caster), total);
        world.method_8396(null, caster.entity().method_24515(), class_3417.field_14588, class_3419.field_15248, 2.0f, 0.5f);
    }

    /** Destruye el terreno a lo largo del rayo y explota al final. */
    private static void terrain(JjkCaster caster,
                                class_243 origin, class_243 dir,
                                double length, float value) {
        // When terrain damage is not allowed, the end vortex, the shake and the blast sound are
        // skipped as well.
        if (!TerrainDamage.allowed(caster)) return;
        var world = caster.serverWorld();
        double area = JjkScalingEngine.area(caster);
        // The cap applies before area scaling, so with area above 1 the radius can exceed
        // UZUMAKI_TERRAIN_MAX.
        double r = Math.min(CurseManipConfig.UZUMAKI_TERRAIN_MAX, CurseManipConfig.UZUMAKI_TERRAIN_BASE + CurseManipConfig.UZUMAKI_TERRAIN_PER_VALUE * value) * area;
        class_243 d = dir.method_1029();
        // Distance over which the tube widens, never less than 1 block.
        double open = Math.max(1.0, r * 1.5);

        // The filter keeps any block more than one off the feet horizontally or at or above foot
        // level, which leaves intact the 3×3 column below the caster.
        class_2338 feet = caster.entity().method_24515();
        // Tube radius ramps from 0.8 at the start up to r at distance open; r = 4 gives open 6 and
        // a radius of 2.4 at t = 3.
        List<class_2338> tube = CalamityTerrain.tube(origin, d, length,
                t -> 0.8 + (r - 0.8) * Math.min(1.0, t / open),
                // No bajo los pies: el caster no cava el suelo que pisa.
                p -> Math.abs(p.method_10263() - feet.method_10263()) > 1
                        || Math.abs(p.method_10260() - feet.method_10260()) > 1
                        || p.method_10264() >= feet.method_10264());

        class_243 end = origin.method_1019(d.method_1021(length));
        // The end sphere has radius r times UZUMAKI_END_BLAST, and its blocks join the same list
        // so a single erase pass handles both the tube and the blast.
        tube.addAll(CalamityTerrain.sphere(end, 0, r * CurseManipConfig.UZUMAKI_END_BLAST, null));
        // Thrown blocks launch from the beam origin with chance UZUMAKI_FLING_CHANCE.
        CalamityTerrain.erase(caster, tube, CurseManipConfig.UZUMAKI_TERRAIN_HARDNESS,
                new CalamityTerrain.Fling(CurseManipConfig.UZUMAKI_FLING_CHANCE, origin, 1.0, false));
        CurseFx.vortex(world, end, r * 0.8, CurseManipConfig.CURSE_COLOR, 14, 4.5);
        // Shake reach is 4r + 16 blocks, so r = 4 gives 32.
        JjkShake.at(world, end, r * 4 + 16.0, 0.7f);

        world.method_43128(null, end.field_1352, end.field_1351, end.field_1350, class_3417.field_15152.comp_349(),
                class_3419.field_15248, 4.0f, 0.5f);
    }

    @Override
    public double getAiRange() {
        // Uses the unscaled range minus 8, unlike the beam, whose reach is multiplied by area.
        return CurseManipConfig.UZUMAKI_RANGE - 8;
    }
}
