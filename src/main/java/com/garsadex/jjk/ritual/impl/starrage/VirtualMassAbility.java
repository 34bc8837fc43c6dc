package com.garsadex.jjk.ritual.impl.starrage;

import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.AbilityExecutor;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkShake;
import com.garsadex.jjk.util.TechniqueFlash;
import com.garsadex.jjk.world.CalamityTerrain;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;

/**
 * Masa Virtual — toggle. {@code MassLevel} 1..MAX: cada uso de la tecla AÑADE
 * un nivel (hasta el máximo) y cuesta CE; mantener paga el mantenimiento, que
 * sube con el nivel. May+uso la suelta toda.
 *
 * <p>El nivel manda donde lo lee:</p>
 * <ul>
 *   <li><b>Golpes</b> ({@code StarRageTechnique.getAttackMultiplier}): ×(1 + MASS_MELEE_PER_LEVEL·nivel).</li>
 *   <li><b>Técnicas</b> ({@code StarRageTechnique.massMult}): ×(1 + MASS_SKILL_PER_LEVEL·nivel).</li>
 *   <li><b>Cuerpo</b>: el atributo de kb-res sube con el nivel (más cuesta empujarte).</li>
 *   <li><b>Nivel {@link StarRageConfig#MASS_EXTRA_LEVEL} o más</b>: tus golpes abren
 *       un CRÁTER (mayor con OUTPUT) y el blanco despedido va arando el suelo;
 *       y al caer desde altura agrietas el suelo.</li>
 * </ul>
 */
public class VirtualMassAbility extends TechniqueAbility {

    /** Clave del nivel en el estado de la técnica (la leen las habilidades). */
    static final String LEVEL_KEY = "MassLevel";
    private static final class_2960 HEAVY =
            class_2960.method_60655("jjk", "virtual_mass");

    public VirtualMassAbility() {
        super("Masa Virtual", StarRageConfig.MASS_COST, StarRageConfig.MASS_GRADE,
                StarRageConfig.MASS_MASTERY, StarRageConfig.MASS_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.TOGGLE; }

    @Override
    public String getDescription() {
        return "Cada uso añade un nivel de masa virtual a tu cuerpo (hasta "
                + StarRageConfig.MASS_MAX_LEVEL + "; cada nivel cuesta CE y sube el "
                + "mantenimiento). Mayús: la sueltas toda. Por nivel, tus golpes hacen +"
                + Math.round(StarRageConfig.MASS_MELEE_PER_LEVEL * 100) + " % y tus técnicas "
                + "de Furia Estelar +" + Math.round(StarRageConfig.MASS_SKILL_PER_LEVEL * 100)
                + " %; pesas y cuesta empujarte. Desde el nivel "
                + StarRageConfig.MASS_EXTRA_LEVEL + ", tus golpes abren un cráter y lanzan "
                + "lejos atravesando paredes, y al caer desde altura agrietas el suelo.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Golpes (nivel máx.)", "×",
                        c -> StarRageTechnique.meleeMult(StarRageConfig.MASS_MAX_LEVEL)),
                ScalingValue.of("Técnicas (nivel máx.)", "×",
                        c -> 1f + StarRageConfig.MASS_SKILL_PER_LEVEL * StarRageConfig.MASS_MAX_LEVEL),
                ScalingValue.of("Mantenimiento por nivel", " CE/s", c -> StarRageConfig.MASS_UPKEEP));
    }

    private static float controlDiscount(JjkCaster caster) {
        // The discount is CONTROL × 0.005, capped at 0.5. CONTROL 40 gives 0.8; 100 or more gives
        // 0.5.
        return 1f - Math.min(0.5f, caster.data().stats().get(JjkStat.CONTROL) * 0.005f);
    }

    /** Mantenimiento escala con el nivel actual. */
    @Override
    public float getUpkeepPerSecond(JjkCaster caster) {
        // max(1, …) keeps upkeep from ever being zero, even when massLevel reads 0.
        return StarRageConfig.MASS_UPKEEP
                * Math.max(1, StarRageTechnique.massLevel(caster)) * controlDiscount(caster);
    }

    /** Uso con la masa activa: sube un nivel. Mayús: suelta la masa ENTERA. */
    @Override
    public boolean releaseIfActive(JjkCaster caster) {
        // Returning true consumes the key press here. Returning false leaves the default toggle
        // handling to run.
        boolean on = caster.data().technique().isToggleActive(getName());
        boolean alt = caster.isPlayer() && caster.altAction();
        if (!on) {
            // toggle apagado: con Mayús solo avisa
            if (!alt) return false;
            caster.feedback(class_2561.method_43470("§7Tu masa ya está en 0."));
            return true;
        }
        // On + alt returns false, so the default path switches the toggle off and releases all
        // mass.
        if (alt) return false;   // encendida + Mayús: se suelta toda
        class_1309 self = caster.entity();
        if (caster.isInBurnout() || caster.isCeLocked() || AbilityExecutor.isParalyzed(self)) return false;
        int level = StarRageTechnique.massLevel(caster);
        // At the cap the press is consumed without changing the level.
        if (level >= StarRageConfig.MASS_MAX_LEVEL) {
            caster.feedback(class_2561.method_43470("§7Masa al máximo §f("
                    + StarRageConfig.MASS_MAX_LEVEL + "/" + StarRageConfig.MASS_MAX_LEVEL
                    + ")§7. Mayús para soltarla."));
            return true;
        }
        // cada nivel cuesta el coste de la habilidad: sin energía no sube
        float cost = caster.abilityCost(this);
        // Without enough CE, the player is told and the level stays as it is.
        if (caster.currentCE() < cost) {
            caster.feedback(class_2561.method_43470(
                    "§cEnergía insuficiente: §7" + (int) cost + " CE"));
            return true;
        }
        caster.consumeCE(cost);
        setLevel(caster, level + 1);
        if (self.method_37908() instanceof class_3218 sw)
            StarRageFx.sink(sw, self, level + 1 >= StarRageConfig.MASS_EXTRA_LEVEL);
        caster.feedback(class_2561.method_43470(
                "§dMasa §f" + (level + 1) + "/" + StarRageConfig.MASS_MAX_LEVEL));
        return true;
    }

    private void setLevel(JjkCaster caster, int level) {
        caster.data().technique().getTechniqueState().method_10569(LEVEL_KEY, level);
        caster.markDirty();
        heavy(caster.entity(), level);
    }

    /** Pone el atributo de kb-res según el nivel (0 la quita). */
    private static void heavy(class_1309 self, int level) {
        class_1324 inst = self.method_5996(class_5134.field_23718);
        if (inst == null) return;
        // The old modifier is removed first, so re-adding the same id replaces the value instead
        // of stacking.
        inst.method_6200(HEAVY);
        // Level 1 gives no resistance. Each further level adds PER_LEVEL, capped at 1.0; with 0.2
        // per level, level 3 gives 0.4.
        double v = Math.min(1.0, StarRageConfig.MASS_KNOCKBACK_RES_PER_LEVEL * Math.max(0, level - 1));
        if (v > 0)
            inst.method_26835(new class_1322(
                    HEAVY, v, class_1322.class_1323.field_6328));
    }

    /** Distancia de caída por entidad (-1 en el suelo), para detectar el aterrizaje. */
    private static final Map<UUID, Float> FALLING =
            new HashMap<>();

    @Override
    public void onToggle(JjkCaster caster, boolean on) {
        class_1309 self = caster.entity();
        if (!on) {
            // Clears the fall record, the stored level and the attribute, so turning back on
            // starts fresh.
            FALLING.remove(self.method_5667());
            caster.data().technique().getTechniqueState()
                    .method_10551(VirtualMassAbility.LEVEL_KEY);
            caster.markDirty();
            heavy(self, 0);
            return;
        }
        // Switching on always starts at level 1.
        setLevel(caster, 1);
        if (self.method_37908() instanceof class_3218 sw) {
            if (self instanceof class_3222 sp)
                TechniqueFlash.send(sp, StarRageConfig.STAR_COLOR, TechniqueFlash.TITLE, 0.6F, "「質量」", getName());
            StarRageFx.sink(sw, self, true);
            return;
        }
    }

    @Override
    public void tickActive(JjkCaster caster) {
        class_1309 self = caster.entity();
        class_3218 sw = caster.serverWorld();
        int level = StarRageTechnique.massLevel(caster);

        // Re-applied every 20 ticks, which restores the modifier if it was lost.
        if (self.field_6012 % 20 == 0) heavy(self, level);   // refresca el atributo

        // caída: registra la distancia; al aterrizar, efecto de hundirse y, con masa extrema, cráter
        Float prevY = FALLING.put(self.method_5667(), self.method_24828() ? -1f : self.field_6017);
        if (self.method_24828() && prevY != null && prevY >= 0) {
            StarRageFx.sink(sw, self, false);
            // The landing crater needs the extreme level, a fall of at least MASS_LAND_MIN_FALL,
            // and terrain damage being allowed.
            if (level >= StarRageConfig.MASS_EXTRA_LEVEL
                    && prevY >= StarRageConfig.MASS_LAND_MIN_FALL && TerrainDamage.allowed(caster)) {
                double r = StarRageConfig.MASS_LAND_CRATER
                        + StarRageConfig.MASS_LAND_PER_LEVEL * level;
                class_243 feet = self.method_19538();
                // se respeta la columna justo bajo los pies
                class_2338 keep = self.method_24515().method_10074();
                CalamityTerrain.erase(caster,
                        CalamityTerrain.sphere(feet, 0, r,
                                p -> p.method_10264() < feet.field_1351
                                        && (p.method_10263() != keep.method_10263() || p.method_10260() != keep.method_10260())),
                        StarRageConfig.MASS_TERRAIN_HARDNESS, new CalamityTerrain.Fling(0.15F, feet, 0.6, false));
                // Shake strength grows with the crater radius.
                JjkShake.at(sw, feet, 12 + r * 2, 0.4F);
            }
        }

        // masa evidente: partículas que caen, más frecuentes con el nivel
        if (self.field_6012 % Math.max(1, 5 - level) == 0)
            FxBatch.spawn(sw, JjkParticles.ember(StarRageConfig.STAR_COLOR, 0.9f + 0.1f * level),
                    self.method_23317(), self.method_23323(0.4), self.method_23321(), 0, 0, -0.5, 0, 1);
        // onda en el suelo cada segundo mientras pisas; crece con el nivel
        if (self.field_6012 % 20 == 0 && self.method_24828())
            TechniqueBeamEntity.spawnFloorWave(sw, self.method_19538(), 1.2 + 0.3 * level,
                    StarRageConfig.STAR_COLOR, 10);
    }

    @Override public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        // la AI sube la masa hasta el nivel extremo si el blanco está cerca
        return caster.entity().method_5739(target) < 8.0f
                && StarRageTechnique.massLevel(caster) < StarRageConfig.MASS_EXTRA_LEVEL;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) { /* toggle — nada al activar */ }

    @Override public double getAiRange() { return 8.0; }
}
