package com.garsadex.jjk.ritual.impl.boogie;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.item.custom.base.JjkToolGrade;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.TechniqueRarity;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.sound.JjkSounds;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.InkWord;
import com.garsadex.jjk.util.JjkColors;

import java.util.List;
import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Boogie Woogie: la técnica y los helpers estáticos de intercambio y FX que
 * comparten sus habilidades.
 */
public class BoogieTechnique extends RitualTechnique {

    /**
     * One shared instance per ability for every caster. Their costs and cooldowns are fixed when
     * this class initialises.
     */
    public static final ClapAbility CLAP = new ClapAbility();
    public static final FeintAbility FEINT = new FeintAbility();
    public static final ClapBarrageAbility BARRAGE = new ClapBarrageAbility();
    public static final GrandShuffleAbility SHUFFLE = new GrandShuffleAbility();
    public static final IdolStageDomain STAGE = new IdolStageDomain();

    private static final List<TechniqueAbility> ABILITIES = progression(List.of(
            CLAP, FEINT, BARRAGE, SHUFFLE, STAGE));

    private static final int INK = 0x140B1C;
    /**
     * The same literal is also written out in onEntityLoad and imbued. All three must stay
     * identical or marked objects stop being found.
     */
    public static final String MARK_TAG = "jjk_boogie_mark";

    @Override
    public List<TechniqueAbility> getAbilities() {
        return ABILITIES;
    }

    @Override
    public String getDisplayName() {
        return "Boogie Woogie";
    }

    @Override
    public String getTechniqueId() {
        return "jjk:boogie_woogie";
    }

    @Override
    public TechniqueRarity getRarity() {
        return TechniqueRarity.COMMON;
    }

    @Override
    public String getDescription() {
        return "La técnica de Aoi Todo: una palmada intercambia tu posición con la de otro. "
                + "Sencilla y temible: tus enemigos nunca saben si la próxima palmada será real.";
    }

    // ── Intercambio ──────────────────────────────────────────────────────

    /** Intercambia las posiciones de dos entidades del mismo mundo, con FX en cada origen. */
    public static void swap(class_1297 first, class_1297 second) {
        // Across different worlds, or when the world is not a class_3218, nothing happens: no move
        // and no FX.
        if (first.method_37908() != second.method_37908()
                || !(first.method_37908() instanceof class_3218 world)) return;
        // Both positions are read before either entity moves, so the second move still uses the
        // first entity's original spot.
        class_243 pa = first.method_19538();
        class_243 pb = second.method_19538();

        // GrandShuffleAbility.unleash repeats these per-entity steps, except method_5848, for
        // every entity it moves.
        first.method_5848();
        second.method_5848();
        first.method_5859(pb.field_1352, pb.field_1351, pb.field_1350);
        second.method_5859(pa.field_1352, pa.field_1351, pa.field_1350);
        first.method_18799(class_243.field_1353);
        second.method_18799(class_243.field_1353);
        first.field_6037 = true;
        second.field_6037 = true;
        first.field_6017 = 0;
        second.field_6017 = 0;

        // FX at both original spots, one block up.
        swapFx(world, pa.method_1031(0, 1, 0));
        swapFx(world, pb.method_1031(0, 1, 0));

        // La marca del trayecto solo aparece si la distancia supera un bloque.
        class_243 d = pb.method_1020(pa);
        if (d.method_1027() > 1.0) {
            TechniqueBeamEntity.spawnRatioMark(world,
                    pa.method_1019(pb).method_1021(0.5).method_1031(0, 1, 0), d, d.method_1033(), INK, 7);
        }
    }

    /** Sonido y FX de una palmada en {@code pos}. */
    public static void clapSound(class_3218 world, class_243 pos) {
        JjkSounds.play(world, pos, JjkSounds.CLAP, () -> {
            world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350,
                    class_3417.field_14999,
                    class_3419.field_15248, 1.4f, 1.6f);
            world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350,
                    (class_3414) class_3417.field_14708.comp_349(),
                    class_3419.field_15248, 1.0f, 1.2f);
        });
        // The FX runs after JjkSounds.play, whichever sound path it takes.
        clapFx(world, pos);
    }

    /** FX de una palmada emitida en {@code pos}. */
    static void clapFx(class_3218 world, class_243 pos) {
        // Onomatopeya con un pequeño desplazamiento aleatorio.
        double ox = (world.field_9229.method_43058() - 0.5) * 0.8;
        double oz = (world.field_9229.method_43058() - 0.5) * 0.8;
        InkWord.show(world, pos.method_1031(ox, 2.5, oz), "パン!",
                BoogieConfig.CLAP_COLOR, 14);
        // Dos ondas sobre el suelo bajo la palmada.
        class_243 g = TechniqueFx.ground(world,
                pos.method_1031(0, 0.5, 0));
        TechniqueBeamEntity.spawnFloorWave(
                world, g, 2.6, BoogieConfig.CLAP_COLOR, 8);
        TechniqueBeamEntity.spawnFloorWave(
                world, g, 2.1, INK, 7);
        // Chispas a la altura de las palmas.
        FxBatch.spawn(world,
                JjkParticles.spark(
                        BoogieConfig.CLAP_COLOR, 0.9f),
                pos.field_1352, pos.field_1351 + 1.3, pos.field_1350, 8, 0.3, 0.2, 0.3, 0.15);
    }

    /** FX en un punto de intercambio: anillos + chispas. */
    static void swapFx(class_3218 world, class_243 pos) {
        TechniqueBeamEntity.spawnRing(
                world, pos, 1.3, BoogieConfig.CLAP_COLOR, 6);
        TechniqueBeamEntity.spawnRing(
                world, pos, 1.0, INK, 5);
        FxBatch.spawn(world,
                JjkParticles.spark(
                        BoogieConfig.CLAP_COLOR, 1.0f),
                pos.field_1352, pos.field_1351, pos.field_1350, 12, 0.3, 0.6, 0.3, 0.12);
    }

    /** Se puede intercambiar salvo que sea un jugador en creativo o espectador. */
    static boolean swappable(class_1309 e) {
        // Anything that is not a class_1657 is always swappable.
        return !(e instanceof class_1657 p
                && (p.method_7337() || p.method_7325()));
    }

    /**
     * Marca recién aparecidos los objetos soltados y proyectiles disparados por
     * un usuario de Boogie Woogie que no esté en Burnout, para poder
     * intercambiarse con ellos.
     */
    public static void onEntityLoad(class_1297 entity, class_3218 world) {
        // Entities with field_6012 above 1, or already tagged, are skipped. The tag and its dust
        // therefore appear at most once per entity.
        if (entity.field_6012 > 1 || entity.method_5752().contains("jjk_boogie_mark")) return;
        // Only dropped items and projectiles have an owner here. Any other type returns
        // immediately.
        class_1297 owner = entity instanceof class_1542 item
                ? item.method_24921()
                : entity instanceof class_1676 p ? p.method_24921() : null;
        if (owner == null) return;
        JjkCaster c = JjkCaster.of(owner);
        // Burnout and technique are checked only at this moment. The tag stays even if the owner
        // later changes state.
        if (c == null || c.isEnergyBurnout() || !(c.technique() instanceof BoogieTechnique)) return;
        entity.method_5780("jjk_boogie_mark");
        FxBatch.spawn(world,
                JjkColors.dust(BoogieConfig.CLAP_COLOR, 0.9f),
                entity.method_23317(), entity.method_23318() + 0.2, entity.method_23321(), 6, 0.1, 0.1, 0.1, 0.01);
    }

    /** {@code true} si es un objeto vivo (no una criatura) con energía maldita: marcado,
     *  imbuido o una herramienta maldita tirada. */
    public static boolean imbued(class_1297 e) {
        if (e instanceof class_1309 || !e.method_5805()) return false;
        Set<String> tags = e.method_5752();
        return tags.contains("jjk_boogie_mark") || tags.contains("jjk_imbued")
                || e instanceof class_1542 item && JjkToolGrade.isCursedTool(item.method_6983());
    }

    /** Objeto con energía maldita al que mira el caster (±{@code maxAngle} de la mirada), o null. */
    public static class_1297 lookObject(JjkCaster caster, double range, double maxAngle) {
        class_243 eye = caster.eyePos();
        class_243 look = caster.aimDirection();
        // The bar starts at the cone edge (12° gives about 0.978) and rises with each match. The
        // result is the object closest to the line of sight, not the nearest one. On equal cosines
        // the later entity wins.
        double bestCos = Math.cos(Math.toRadians(maxAngle));
        class_1297 best = null;
        for (class_1297 e : caster.entity().method_37908().method_8333(caster.entity(),
                caster.entity().method_5829().method_1014(range), BoogieTechnique::imbued)) {
            class_243 to = e.method_5829().method_1005().method_1020(eye);
            double dist = to.method_1033();
            // Near-zero distances are skipped so that normalising the vector never divides by
            // zero.
            if (dist > range || dist < 0.001) continue;
            double cos = to.method_1029().method_1026(look);
            if (cos >= bestCos && caster.entity().method_6057(e)) {
                best = e;
                bestCos = cos;
            }
        }
        return best;
    }
}
