/*
 * Defines the blood manipulation technique: it gathers eleven ability singletons into one
 * progression list and holds the blood-payment helpers that those abilities share. Abilities first
 * ask bloodBlock whether the caster can afford a cost, then call payBlood. Both go through
 * bloodCost, so the Kamo/Hybrid discount and the free cost inside the caster's own Altar are
 * applied in one place. The drops and splash helpers are particle and entity effects that the
 * abilities reuse. getAttackMultiplier hooks melee: while the BLADE toggle is on, each strike is
 * marked and forwarded to BLADE before the multiplier is returned.
 */
package com.garsadex.jjk.ritual.impl.blood;

import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.cursed.innate.JjkSpecies;
import com.garsadex.jjk.cursed.innate.JjkTrait;
import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.fx.WaterJetEntity;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueRarity;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.ritual.domain.DomainManager;
import com.garsadex.jjk.util.FxBatch;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;

public class BloodTechnique extends RitualTechnique {
    public static final PiercingBloodAbility PIERCING = new PiercingBloodAbility();
    public static final SupernovaAbility SUPERNOVA = new SupernovaAbility();
    public static final FlowingRedScaleAbility RED_SCALE = new FlowingRedScaleAbility();
    public static final PiercingRainAbility RAIN = new PiercingRainAbility();
    public static final BloodAltarDomain ALTAR = new BloodAltarDomain();
    public static final CrimsonBindingAbility BINDING = new CrimsonBindingAbility();
    public static final SlicingExorcismAbility SLICING = new SlicingExorcismAbility();
    public static final BloodMeteoriteAbility METEOR = new BloodMeteoriteAbility();
    public static final BloodEdgeAbility BLADE = new BloodEdgeAbility();
    public static final BloodPlatformAbility PLATFORM = new BloodPlatformAbility();
    public static final WingKingAbility WING_KING = new WingKingAbility();

    /**
     * The list is handed to progression in this order. ALTAR here must be the same instance that
     * bloodCost compares by identity.
     */
    private static final List<TechniqueAbility> ABILITIES = progression(List.of(
            PIERCING, SUPERNOVA, RED_SCALE, RAIN, ALTAR, BINDING,
            SLICING, METEOR, BLADE, PLATFORM, WING_KING));

    @Override
    public List<TechniqueAbility> getAbilities() {
        return ABILITIES;
    }

    @Override
    public String getDisplayName() {
        return "Manipulación de Sangre";
    }

    @Override
    public String getTechniqueId() {
        return "jjk:blood";
    }

    @Override
    public TechniqueRarity getRarity() {
        return TechniqueRarity.RARE;
    }

    @Override
    public String getDescription() {
        return "Tu sangre es tu arma: la comprimes, la disparas y la haces hervir. "
                + "Cada habilidad cuesta CE y algo de vida (la mitad con linaje Kamo o siendo Híbrido).";
    }

    @Override
    public float getAttackMultiplier(JjkCaster caster, class_1309 target) {
        // Without the BLADE toggle the multiplier is a neutral 1.0 and nothing else runs. With it,
        // markCeStrike and BLADE.onStrike both run before BLADE_MELEE_MULT is returned, so one
        // call yields both the side effect and the multiplier.
        if (!caster.data().technique().isToggleActive(BLADE.getName())) return 1.0f;
        caster.data().combat().markCeStrike();
        BLADE.onStrike(caster, target);
        return BloodConfig.BLADE_MELEE_MULT;
    }

    // ─── Compartidos por toda la técnica ───

    /** Coste en sangre con el descuento Kamo/Híbrido. Gratis dentro del Altar propio. */
    public static float bloodCost(JjkCaster caster, float base) {
        class_1309 self = caster.entity();
        DomainInstance domain = DomainManager.ownActiveDomain(self);
        // The comparison is by identity with the ALTAR singleton, and only the domain returned by
        // ownActiveDomain for the caster counts. Standing inside someone else's Altar still costs
        // blood.
        if (domain != null && domain.ability() == ALTAR) return 0;
        // Either the Kamo lineage trait or the hybrid species grants the discount. Having both
        // does not stack, because the result is a single boolean. Example: if BLOOD_DISCOUNT were
        // 0.5, a base of 4 would cost 2.
        boolean discount = JjkInnate.has(self, JjkTrait.LINEAGE_KAMO)
                || JjkInnate.species(self) == JjkSpecies.HYBRID;
        return discount ? base * BloodConfig.BLOOD_DISCOUNT : base;
    }

    /** Aviso si no queda sangre suficiente, o null si puede costearlo. */
    public static String bloodBlock(JjkCaster caster, float base) {
        float cost = bloodCost(caster, base);
        // A zero cost never blocks, even at low health. Otherwise the check blocks when paying
        // would leave less than MIN_HEALTH_LEFT. Example: health 6, cost 3 and MIN_HEALTH_LEFT 4
        // give 3 < 4, so the warning string is returned; null means the cast is allowed.
        return cost > 0 && caster.entity().method_6032() - cost < BloodConfig.MIN_HEALTH_LEFT
                ? "§4No te queda sangre suficiente." : null;
    }

    /** Paga la sangre: quita vida y deja gotas en el mundo. */
    public static void payBlood(JjkCaster caster, float base) {
        float cost = bloodCost(caster, base);
        // Free casts, such as those inside the caster's own Altar, skip both the health loss and
        // the drop particles.
        if (cost <= 0) return;
        class_1309 self = caster.entity();
        // The new value is clamped so that paying never sets it below MIN_HEALTH_LEFT.
        self.method_6033(Math.max(BloodConfig.MIN_HEALTH_LEFT, self.method_6032() - cost));
        drops(caster.serverWorld(), new class_243(self.method_23317(), self.method_23318() + 1.0, self.method_23321()),
                6, 0.3);
    }

    /** Gotas de sangre con algunas chispas claras. */
    public static void drops(class_3218 world, class_243 at, int count, double spread) {
        // Two layers are spawned at the same point: count dark embers, and a quarter as many pale
        // sparks, with at least one spark. Example: count 6 gives 6 embers and 1 spark, since 6 /
        // 4 is 1 in integer division.
        FxBatch.spawn(world, JjkParticles.ember(0x6A0A12, 1.0f),
                at.field_1352, at.field_1351, at.field_1350, count, spread, spread, spread, 0.02);
        FxBatch.spawn(world, JjkParticles.spark(0xFFE8E8, 0.5f),
                at.field_1352, at.field_1351, at.field_1350, Math.max(1, count / 4), spread, spread, spread, 0.05);
    }

    /** Salpicón de sangre con anillo y gotas, usando las piezas de agua. */
    public static void splash(class_1309 owner, class_243 at, double size) {
        // Effects run only when the owner's world is the class_3218 type that serverWorld returns;
        // otherwise the call does nothing.
        if (!(owner.method_37908() instanceof class_3218 world)) return;
        WaterJetEntity.bloodSplash(world, JjkEntities.WATER_JET, owner, at, size, 8);
        TechniqueBeamEntity.spawnRing(world, at, size * 1.6, 0x140B1C, 7);
        // The drop count and spread grow with size, and the ring radius is 1.6 × size. Example:
        // size 0.7 gives (int)(6 + 7) = 13 drops with spread 0.35 and a ring of radius 1.12.
        drops(world, at, (int) (6 + 10 * size), size * 0.5);
    }
}
