package com.garsadex.jjk.ritual.impl.starrage;

import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.ritual.base.HudGauge;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueRarity;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.world.CalamityTerrain;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;

/**
 * 星災 Furia Estelar (Yuki Tsukumo).
 *
 * <p>Pilar: densidad de masa. El toggle suma masa virtual al cuerpo y cada golpe
 * pesa más según el nivel de masa.</p>
 */
public class StarRageTechnique extends RitualTechnique {

    /** 虚質量 Masa Virtual (toggle). */
    public static final VirtualMassAbility    MASS = new VirtualMassAbility();
    public static final GarudaAbility         GARUDA = new GarudaAbility();
    public static final StarImpactAbility     IMPACT = new StarImpactAbility();
    public static final GarudaBallAbility     BALL = new GarudaBallAbility();
    public static final GarudaWrapAbility     WRAP = new GarudaWrapAbility();
    public static final BlackHoleAbility      HOLE = new BlackHoleAbility();
    public static final EventHorizonDomain    HORIZON = new EventHorizonDomain();
    public static final GarudaWhipAbility     WHIP = new GarudaWhipAbility();

    /**
     * List order is the progression order of the abilities.
     */
    private static final List<TechniqueAbility> ABILITIES = progression(List.of(
            MASS, GARUDA, IMPACT, BALL, WRAP, HOLE, HORIZON, WHIP));

    @Override public List<TechniqueAbility> getAbilities() { return ABILITIES; }
    @Override public String getDisplayName()   { return "Furia Estelar"; }
    @Override public String getTechniqueId()   { return "jjk:star_rage"; }
    @Override public TechniqueRarity getRarity() { return TechniqueRarity.LEGENDARY; }

    @Override public String getDescription() {
        return "La técnica de Yuki Tsukumo: das masa virtual a tu cuerpo y a lo que tocas. "
                + "Tus golpes pesan como meteoritos y, en su forma más extrema, tu masa "
                + "colapsa en un agujero negro.";
    }

    /** Nivel de masa actual (0 si el toggle está apagado). Lo leen las habilidades. */
    public static int massLevel(JjkCaster caster) {
        // Reports 0 whenever the toggle is off, even if a level is still stored.
        if (!caster.data().technique().isToggleActive(MASS.getName())) return 0;
        // Clamped to 1..MASS_MAX_LEVEL. A missing key reads as 0 and so becomes 1 while the toggle
        // is on.
        return Math.max(1, Math.min(StarRageConfig.MASS_MAX_LEVEL,
                caster.data().technique().getTechniqueState().method_10550(VirtualMassAbility.LEVEL_KEY)));
    }

    public static boolean massive(JjkCaster caster) { return massLevel(caster) > 0; }

    /** Multiplicador de GOLPES según nivel. */
    public static float meleeMult(int level) { return 1f + StarRageConfig.MASS_MELEE_PER_LEVEL * level; }

    /** Multiplicador de TÉCNICAS según nivel actual. */
    public static float massMult(JjkCaster caster) {
        return 1f + StarRageConfig.MASS_SKILL_PER_LEVEL * massLevel(caster);
    }

    @Override
    public HudGauge getHudGauge(JjkCaster caster) {
        int l = massLevel(caster);
        // Returning null hides the gauge while mass is off.
        if (l <= 0) return null;
        // The fill is the level over the max. With a max of 5, level 3 fills 0.6.
        return new HudGauge("Masa",
                (float) l / StarRageConfig.MASS_MAX_LEVEL, StarRageConfig.STAR_COLOR,
                "§f" + l + "/" + StarRageConfig.MASS_MAX_LEVEL);
    }

    /** Hook global: pesa el golpe (y empuja al blanco) con el nivel actual. */
    @Override
    public float getAttackMultiplier(JjkCaster caster, class_1309 target) {
        int level = massLevel(caster);
        // Without mass the hit is unscaled and no knockback or effects are added.
        if (level <= 0) return 1f;

        class_1309 self = caster.entity();
        // Knockback, terrain and effects need a server world. The multiplier is returned either
        // way.
        if (self.method_37908() instanceof class_3218 sw) {
            // empuje que escala con el nivel, un tick después del golpe
            double push = StarRageConfig.MASS_KNOCKBACK * level / 3.0;
            // The push is deferred one tick, after the hit itself. It is skipped if the hit killed
            // the target.
            JjkScheduler.later(sw, 1, () -> {
                if (target.method_5805()) TechniqueCombat.pushAway(target, self.method_19538(), push, 0.35);
            });
            // nivel extremo: el golpe pesado ABRE el terreno
            if (level >= StarRageConfig.MASS_EXTRA_LEVEL) massTerrain(caster, target, sw, level);
            StarRageFx.massHit(sw, target);
        }
        return meleeMult(level);
    }

    /** Nivel extremo: el impacto abre un cráter bajo el blanco y, mientras sale
     *  despedido, sigue abriendo el suelo por delante. */
    private static void massTerrain(JjkCaster caster, class_1309 target, class_3218 sw, int level) {
        if (!TerrainDamage.allowed(caster)) return;
        int output = caster.data().stats().get(JjkStat.OUTPUT);
        // The cap applies before the level factor, so above MASS_EXTRA_LEVEL the radius can exceed
        // MASS_CRATER_MAX. With a cap of 4 and PER_LEVEL 0.25, two levels over gives 6.
        double crater = Math.min(StarRageConfig.MASS_CRATER_MAX,
                StarRageConfig.MASS_CRATER_RADIUS + StarRageConfig.MASS_CRATER_PER_OUTPUT * output)
                * (1.0 + StarRageConfig.MASS_CRATER_PER_LEVEL
                        * Math.max(0, level - StarRageConfig.MASS_EXTRA_LEVEL));
        class_243 feet = target.method_19538();
        // Only blocks below feet + 0.5 are erased, so the crater opens downward.
        CalamityTerrain.erase(caster,
                CalamityTerrain.sphere(feet, 0, crater, p -> p.method_10264() < feet.field_1351 + 0.5),
                StarRageConfig.MASS_TERRAIN_HARDNESS, new CalamityTerrain.Fling(0.1F, feet, 0.5, false));
        // arado: mientras la inercia se conserve, se abre el suelo al frente cada tick
        for (int i = 2; i <= StarRageConfig.MASS_PLOW_TICKS + 1; i++) {
            JjkScheduler.later(sw, i, () -> {
                // Stops if the target died or was removed.
                if (!target.method_5805() || target.method_31481()) return;
                class_243 v = target.method_18798();
                // The threshold is on squared speed: 0.09 means 0.3 blocks per tick.
                if (v.method_37268() < 0.09) return;   // se detuvo: fin del arado
                // Erases a sphere 0.9 ahead of the box centre along the direction of motion.
                class_243 ahead = target.method_5829().method_1005()
                        .method_1019(v.method_1029().method_1021(0.9));
                CalamityTerrain.erase(caster,
                        CalamityTerrain.sphere(ahead, 0, StarRageConfig.MASS_PLOW_RADIUS, null),
                        StarRageConfig.MASS_TERRAIN_HARDNESS, null);
            });
        }
    }
}
