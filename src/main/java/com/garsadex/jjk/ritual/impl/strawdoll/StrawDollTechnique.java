/*
 * Defines the Straw Doll technique: it lists its five abilities and keeps a per-caster nail pouch
 * in the technique state. Each server tick it refills the pouch for cursed energy and, every 10
 * ticks, walks the caster's live marks from StrawDollMarks to draw particles and cache a
 * Marked/Nails summary. getHudGauge reads that cached summary and the live pouch to build the
 * gauge. The static helpers (pouch, setPouch, holdsHammer, nailFx, resonanceFx) are shared with
 * the abilities and the domain, which call resonanceFx after a resonance hit.
 */
package com.garsadex.jjk.ritual.impl.strawdoll;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.HudGauge;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueRarity;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.InkWord;
import com.garsadex.jjk.util.JjkColors;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.ModelFx;

import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_3218;

/**
 * Muñeco de Paja. Martillo + CE → Clavos. La bolsa de clavos se regenera sola.
 *
 * El estado vive dentro de {@code TechniqueState}:
 * {@code Pouch} (0-{@value StrawDollConfig#POUCH_MAX}) y {@code Marked}/{@code
 * Nails} (resumen de marcas para el HUD).
 */
public class StrawDollTechnique extends RitualTechnique {

    public static final NailsAbility NAILS = new NailsAbility();
    public static final HairpinAbility HAIRPIN = new HairpinAbility();
    public static final ResonanceAbility RESONANCE = new ResonanceAbility();
    public static final AbsoluteResonanceAbility ABSOLUTE = new AbsoluteResonanceAbility();
    public static final ThousandNailsDomain DOMAIN = new ThousandNailsDomain();

    /**
     * The list is handed to progression in this order, from NAILS to DOMAIN.
     */
    private static final List<TechniqueAbility> ABILITIES =
            progression(List.of(NAILS, HAIRPIN, RESONANCE, ABSOLUTE, DOMAIN));

    @Override
    public List<TechniqueAbility> getAbilities() {
        return ABILITIES;
    }

    private static final String STATE_MARKED = "Marked";
    private static final String STATE_NAILS = "Nails";
    private static final String STATE_POUCH = "Pouch";

    @Override
    public String getDisplayName() {
        return "Muñeco de Paja";
    }

    @Override
    public String getTechniqueId() {
        return "jjk:straw_doll";
    }

    @Override
    public TechniqueRarity getRarity() {
        return TechniqueRarity.COMMON;
    }

    @Override
    public String getDescription() {
        return "La técnica de Nobara Kugisaki: con martillo y clavos de energía marcas a tus enemigos. Los clavos estallan con la Horquilla y, golpeando el muñeco de paja, la Resonancia los hiere estén donde estén.";
    }

    /** ¿Lleva el martillo de Nobara en alguna mano? (acelera la regeneración de la bolsa) */
    public static boolean holdsHammer(JjkCaster caster) {
        // Both the main and the off hand are checked, so the hammer counts wherever it is held.
        var e = caster.entity();
        return e.method_6047().method_31574(JjkItems.NOBARA_HAMMER)
                || e.method_6079().method_31574(JjkItems.NOBARA_HAMMER);
    }

    public static int pouch(JjkCaster caster) {
        var state = caster.data().technique().getTechniqueState();
        // When the Pouch key check fails, the full POUCH_MAX is returned, so a caster with nothing
        // stored starts with a full pouch.
        return state.method_10545(STATE_POUCH) ? state.method_10550(STATE_POUCH) : StrawDollConfig.POUCH_MAX;
    }

    public static void setPouch(JjkCaster caster, int value) {
        // Every write is clamped to 0..POUCH_MAX, so callers may pass pouch(caster) + 1 or a
        // negative spend without checking bounds; markDirty is needed for the change to be saved
        // or synced.
        caster.data().technique().getTechniqueState()
                .method_10569(STATE_POUCH, Math.max(0, Math.min(StrawDollConfig.POUCH_MAX, value)));
        caster.markDirty();
    }

    @Override
    public void onTick(JjkCaster caster) {
        // When the world's field_9236 flag is set, nothing below runs: no regeneration, no CE
        // spend and no state writes.
        if (caster.entity().method_37908().field_9236) {
            return;
        }
        // La bolsa se rellena sola (con martillo en mano, la mitad del intervalo).
        int regen = holdsHammer(caster) ? Math.max(1, StrawDollConfig.POUCH_REGEN_TICKS / 2)
                : StrawDollConfig.POUCH_REGEN_TICKS;
        // Math.max(1, …) keeps the halved interval above zero, so an interval of 1 cannot become
        // 1/2 = 0 and a modulo by zero. With an interval of 40, the hammer gives 20, so one nail
        // every 20 ticks instead of 40.
        if (caster.entity().field_6012 % regen == 0 && pouch(caster) < StrawDollConfig.POUCH_MAX) {
            float cost = StrawDollConfig.POUCH_REGEN_COST * caster.ceCostFactor();
            // If CE is short, nothing is spent and the pouch stays as it is; the refill is tried
            // again at the next multiple of the interval.
            if (caster.currentCE() >= cost) {
                caster.consumeCE(cost);
                setPouch(caster, pouch(caster) + 1);
            }
        }

        // Cada 10 ticks: partículas sobre los marcados y resumen para el HUD.
        if (caster.entity().field_6012 % 10 != 0) {
            return;
        }
        var world = caster.serverWorld();
        int marked = 0;
        int nails = 0;
        // marked() also deletes expired marks it meets, and limits targets to RESONANCE_RANGE, so
        // the HUD counts only targets a resonance could reach.
        for (var target : StrawDollMarks.marked(caster.entity(), StrawDollConfig.RESONANCE_RANGE)) {
            var c = target.method_5829().method_1005();
            int n = StrawDollMarks.nails(caster.entity(), target);
            marked++;
            nails += n;
            // The nail count n is the particle count, so a target with more nails shows a denser
            // cloud.
            FxBatch.spawn(world, JjkColors.dust(StrawDollConfig.NAIL_COLOR, 0.6f),
                    c.field_1352, c.field_1351, c.field_1350, n, 0.3, 0.4, 0.3, 0.0);
        }
        var state = caster.data().technique().getTechniqueState();
        // The state is written, and marked dirty, only when a value changed. Targets with 3 and 2
        // nails give marked 2 and nails 5.
        if (state.method_10550(STATE_MARKED) != marked || state.method_10550(STATE_NAILS) != nails) {
            state.method_10569(STATE_MARKED, marked);
            state.method_10569(STATE_NAILS, nails);
            caster.markDirty();
        }
    }

    @Override
    public HudGauge getHudGauge(JjkCaster caster) {
        var state = caster.data().technique().getTechniqueState();
        int marked = state.method_10550(STATE_MARKED);
        int nails = state.method_10550(STATE_NAILS);
        // The pouch is read live here, while marks come from the cached summary that onTick
        // refreshes every 10 ticks.
        String bag = " §8· §7bolsa §f" + pouch(caster);
        String value = (marked == 0 ? "§7sin marcas"
                : "§f" + marked + " §7obj. · §f" + nails + " §7clavos") + bag;
        // The cast to float avoids integer division. The bar is full at twice MARK_MAX: with
        // MARK_MAX 5, 7 nails fill 0.7 and 12 nails are capped at 1.
        return new HudGauge("Clavos", Math.min(1f, (float) nails / (StrawDollConfig.MARK_MAX * 2)),
                StrawDollConfig.NAIL_COLOR, value);
    }

    @Override
    public List<String> describeState(JjkCaster caster) {
        // Unlike the HUD, the marks are scanned directly, so the count is current and expired
        // marks are pruned.
        int n = StrawDollMarks.marked(caster.entity(), StrawDollConfig.RESONANCE_RANGE).size();
        return n > 0 ? List.of("§6Objetivos con clavos: §f" + n) : List.of();
    }

    /** Chispas y un anillo pequeño donde entra un clavo. */
    static void nailFx(class_3218 world, class_243 pos) {
        FxBatch.spawn(world, JjkParticles.spark(0xFFF0D0, 0.8f), pos.field_1352, pos.field_1351, pos.field_1350,
                6, 0.1, 0.1, 0.1, 0.2);
        TechniqueBeamEntity.spawnRing(world, pos, 0.6, StrawDollConfig.NAIL_COLOR, 5);
    }

    /**
     * Resonancia: un clavo del modelo cae sobre el objetivo con su propia
     * animación y, tras unos ticks, anillos y agujas radiales que crecen con
     * el número de clavos que resuenan.
     */
    static void resonanceFx(class_3218 world, class_243 pos, int strength) {
        // La aparición: el clavo, más grande cuantos más clavos, cayendo desde lo alto.
        float s = Math.min(2.2f, 1.1f + 0.08f * strength);
        // The scale grows 0.08 per nail from 1.1 and stops at 2.2: strength 5 gives 1.5, and 14 or
        // more gives the cap. The yaw is random.
        var nail = ModelFx.Pose.of(world.field_9229.method_43057() * 360f, 90f, 0f, s)
                .moved(new class_243(0, 1.4, 0));
        var d = ModelFx.spawn(world, pos, JjkItems.FX_NAIL, nail, 16, true);
        ModelFx.animate(d, nail.moved(new class_243(0, 0.1, 0)), 3, 1);
        // The impact waits 4 ticks, just after the 3-tick fall animation started above.
        JjkScheduler.later(world, 4, () -> {
            // El impacto.
            double r = Math.min(4.5, 1.6 + 0.2 * strength);
            // The outer ring radius is min(4.5, 1.6 + 0.2·strength), so strength 5 gives 2.6; an
            // inner dark ring sits at three quarters of it.
            TechniqueBeamEntity.spawnRing(world, pos, r, StrawDollConfig.RESONANCE_COLOR, 9);
            TechniqueBeamEntity.spawnRing(world, pos, r * 0.75, 0x140B1C, 8);
            // Agujas repartidas en círculo alrededor del objetivo.
            int needles = Math.min(10, 4 + strength / 2);
            // The needle count is min(10, 4 + strength/2) with integer division: strength 5 gives
            // 6, and 12 or more gives 10.
            for (int i = 0; i < needles; i++) {
                // The needles are evenly spaced round the circle, each jittered by up to 0.4
                // radians so the pattern is not regular.
                double a = Math.PI * 2 * i / needles + world.field_9229.method_43058() * 0.4;
                var dir = new class_243(Math.cos(a),
                        (world.field_9229.method_43058() - 0.5) * 0.8, Math.sin(a)).method_1029();
                // Each needle is 0.5 to 0.8 times the ring radius. It is centred 0.4 + len/2 along
                // its direction, so it starts about 0.4 out from the target.
                double len = r * (0.5 + 0.3 * world.field_9229.method_43058());
                TechniqueBeamEntity.spawnRatioMark(world, pos.method_1019(dir.method_1021(0.4 + len / 2)),
                        dir, len, 0x140B1C, 8);
            }
            // The spark count is 12 + 3·min(strength, 12), from 12 up to 48.
            FxBatch.spawn(world, JjkParticles.spark(StrawDollConfig.RESONANCE_COLOR, 1.1f),
                    pos.field_1352, pos.field_1351, pos.field_1350, 12 + 3 * Math.min(strength, 12), 0.3, 0.4, 0.3, 0.25);
            InkWord.show(world, pos.method_1031(0, 1.6, 0),
                    "共鳴り", StrawDollConfig.RESONANCE_COLOR, 18);
        });
    }
}
