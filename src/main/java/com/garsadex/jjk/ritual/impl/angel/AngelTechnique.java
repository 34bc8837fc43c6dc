package com.garsadex.jjk.ritual.impl.angel;

import com.garsadex.jjk.balance.JjkBoss;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.entity.curse.catastrophe.CatastropheEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.TechniqueRuntime;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueRarity;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Técnica Ángel: su luz anula las técnicas malditas que toca y castiga más a las maldiciones.
 *
 * Grados base (0-5): Luz Purificadora 0, Toque Nulificador 1, Halo 2, Juicio 2, Escalera de Jacob 3,
 * Paraíso Inmaculado 4.
 */
public class AngelTechnique extends RitualTechnique {

    public static final PurifyingLightAbility LIGHT = new PurifyingLightAbility();
    public static final NullifyingTouchAbility TOUCH = new NullifyingTouchAbility();
    public static final HaloAbility HALO = new HaloAbility();
    public static final LightJudgementAbility JUDGEMENT = new LightJudgementAbility();
    public static final JacobsLadderAbility LADDER = new JacobsLadderAbility();
    public static final ImmaculateParadiseDomain PARADISE = new ImmaculateParadiseDomain();
    public static final AngelWingsAbility WINGS = new AngelWingsAbility();
    public static final CelestialChoirAbility CHOIR = new CelestialChoirAbility();

    /**
     * Every ability must appear in this list to be offered.
     */
    private static final List<TechniqueAbility> ABILITIES = progression(List.of(
            LIGHT, TOUCH, HALO, JUDGEMENT, LADDER, PARADISE, WINGS, CHOIR));

    @Override public List<TechniqueAbility> getAbilities() { return ABILITIES; }

    @Override public String getDisplayName() { return "Ángel"; }
    @Override public String getTechniqueId() { return "jjk:angel"; }
    @Override public TechniqueRarity getRarity() { return TechniqueRarity.LEGENDARY; }
    @Override public String getDescription() {
        return "La técnica del Ángel que habita en Hana Kurusu: su luz anula cualquier técnica maldita que "
                + "toca. Apaga el Infinito, sella técnicas y deshace dominios. Las maldiciones la temen.";
    }

    /** Halo: con el toggle activo reduce el daño recibido, solo cuando proviene de una habilidad en curso. */
    @Override
    public float modifyIncomingDamage(JjkCaster caster, class_1282 source, float amount) {
        // Reduction only applies while an ability is executing. Plain hits pass through unchanged
        // even with the Halo on.
        if (TechniqueCombat.currentAbility() == null) return amount;
        // The toggle is looked up by the Halo's display name, so renaming the ability changes this
        // key.
        if (caster.data().technique().isToggleActive(HALO.getName())) return amount * (1f - AngelConfig.HALO_REDUCTION);
        return amount;
    }

    // =========================================================================================
    // Helpers compartidos por las habilidades del Ángel.
    // =========================================================================================

    /** Daño de la luz: multiplicado por CURSE_MULT contra maldiciones. */
    public static float lightDamage(float base, class_1309 target) {
        // Against a curse, base 7 becomes 14 with CURSE_MULT 2.
        return JjkInnate.isCurse(target) ? base * AngelConfig.CURSE_MULT : base;
    }

    /**
     * Apaga las técnicas activas del objetivo y, si {@code seal} > 0, le impone CONFISCATED durante
     * {@code seal} ticks. Si hubo efecto, avisa al objetivo y muestra chispas y sonido.
     */
    public static void dispel(class_1309 target, int seal) {
        // A target with no caster data gets no deactivation and no seal, so nothing visible
        // happens.
        JjkCaster c = JjkCaster.of(target);
        boolean hit = false;
        if (c != null && !c.data().technique().getActiveToggles().isEmpty()) {
            TechniqueRuntime.deactivateAll(c);
            hit = true;
        }
        // Sealing also requires caster data, even when seal is above 0.
        if (seal > 0 && c != null) {
            target.method_6092(new class_1293(JjkStatusEffects.CONFISCATED, seal, 0, false, true, true));
            hit = true;
        }
        // Feedback and effects run only if something was removed or sealed, and only on a server
        // world.
        if (hit && target.method_37908() instanceof class_3218 sw) {
            if (c != null) c.feedback(class_2561.method_43470("§e✦ La luz del Ángel anula tu técnica."));
            FxBatch.spawn(sw, JjkParticles.spark(0xFFFFFF, 0.8f), target.method_23317(), target.method_23323(0.6), target.method_23321(), 14, 0.4, 0.5, 0.4, 0.05);
            sw.method_8396(null, target.method_24515(), class_3417.field_43154, class_3419.field_15248, 1.2f, 1.5f);
        }
    }

    /** ¿Es una maldición que la luz puede exorcizar? Requiere grado espiritual de al menos
     *  LADDER_EXORCISE_GRADE y excluye bosses y catástrofes. */
    static boolean exorcisable(class_1309 e) {
        // All checks must hold. Bosses are excluded both by their curse definition flag and by the
        // JjkBoss type.
        return e instanceof CurseEntity c
                && c.getSpiritGrade() >= AngelConfig.LADDER_EXORCISE_GRADE
                && !c.getCurseDefinition().isBoss() && !(e instanceof JjkBoss)
                && !(e instanceof CatastropheEntity);
    }

    /** Objetivos válidos cercanos a la línea que parte de origin en dirección dir, hasta range y con el
     *  ancho dado (excluye jugadores en creativo o espectador). */
    public static List<class_1309> inLine(JjkCaster caster,
                                          class_243 origin,
                                          class_243 dir, double range, double width) {
        class_1309 self = caster.entity();
        // Normalised so t below is a distance in blocks along the line.
        class_243 d = dir.method_1029();
        class_243 end = origin.method_1019(d.method_1021(range));
        List<class_1309> out = new ArrayList<>();
        // The box spanning origin to end, widened by width + 1, is a coarse prefilter. The exact
        // distance test follows.
        for (class_1309 e : caster.serverWorld().method_8390(class_1309.class,
                new class_238(origin, end).method_1014(width + 1.0),
                x -> TechniqueCombat.isValidTarget(self, x)
                        && !(x instanceof class_1657 p && (p.method_7337() || p.method_7325())))) {
            class_243 c = e.method_5829().method_1005();
            // Projection of the entity centre onto the line. Entities behind the origin or past
            // range are skipped.
            double t = c.method_1020(origin).method_1026(d);
            if (t < 0 || t > range) continue;
            // Tolerance grows with the entity's size: width 0.8 and entity width 0.6 allow 0.8 +
            // 0.3 + 0.3 = 1.4 blocks.
            if (c.method_1022(origin.method_1019(d.method_1021(t))) <= width + e.method_17681() / 2.0 + 0.3) out.add(e);
        }
        return out;
    }

    /** Destello de polvo de luz con chispas blancas. */
    static void glow(class_3218 world, double x, double y, double z, int count, double spread) {
        FxBatch.spawn(world, JjkColors.dust(AngelConfig.LIGHT_COLOR, 1.4f), x, y, z, count, spread, spread, spread, 0.02);
        // Sparks are a third of the dust count, with at least one: count 2 gives 1 spark.
        FxBatch.spawn(world, JjkParticles.spark(0xFFFFFF, 0.8f), x, y, z, Math.max(1, count / 3), spread, spread, spread, 0.04);
    }
}
