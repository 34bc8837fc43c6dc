/*
 * Defines the Construcción technique. It holds one static instance of each of its seven abilities
 * in progression order, runs incoming damage through the shield and then the insect armor, and
 * discounts other abilities while its own domain runs. It also supplies the construct plume that
 * the weapon, bullet and insect armor use.
 */
package com.garsadex.jjk.ritual.impl.construction;

import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueRarity;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.ritual.domain.DomainManager;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.List;

import net.minecraft.class_1282;
import net.minecraft.class_243;
import net.minecraft.class_3218;

/** Construcción — matter built from cursed energy: a weapon, a bullet, liquid metal, a shield,
 *  insect armor, a true sphere and a domain, in progression order. */
public class ConstructionTechnique extends RitualTechnique {

    public static final String ID = "jjk:construction";

    /**
     * costMultiplier compares against these singletons by reference, so a separately created
     * domain ability would not count as the caster's own domain.
     */
    public static final ConstructWeaponAbility  WEAPON = new ConstructWeaponAbility();
    public static final ConstructedBulletAbility BULLET = new ConstructedBulletAbility();
    public static final LiquidMetalAbility      METAL = new LiquidMetalAbility();
    public static final LiquidMetalShieldAbility SHIELD = new LiquidMetalShieldAbility();
    public static final InsectArmorAbility      INSECT_ARMOR = new InsectArmorAbility();
    public static final TrueSphereAbility       SPHERE = new TrueSphereAbility();
    public static final ThreefoldAfflictionDomain DOMAIN = new ThreefoldAfflictionDomain();

    /**
     * The order passed to progression is the listed order, weapon first and domain last.
     */
    private static final List<TechniqueAbility> ABILITIES = progression(List.of(
            WEAPON, BULLET, METAL, SHIELD, INSECT_ARMOR, SPHERE, DOMAIN));

    @Override public List<TechniqueAbility> getAbilities() { return ABILITIES; }
    @Override public String getDisplayName() { return "Construcción"; }
    @Override public String getTechniqueId() { return ID; }
    @Override public TechniqueRarity getRarity() { return TechniqueRarity.RARE; }

    @Override
    public String getDescription() {
        return "La técnica de Mai Zenin y, dominada, de Yorozu: creas materia de la nada con energía"
                + " maldita. Al principio cuesta muchísimo (una sola bala); con Maestría, metal líquido,"
                + " armas a voluntad y una esfera perfecta.";
    }

    /** The shield reduces damage first, then the insect armor (if worn). */
    @Override
    public float modifyIncomingDamage(JjkCaster caster, class_1282 source, float amount) {
        // The shield's output is the armor's input, so the two reductions compound: if the shield
        // let 8 of 20 through, the armor's 35 % cut would leave 5.2.
        return INSECT_ARMOR.absorb(caster, source, SHIELD.absorb(caster, source, amount));
    }

    /** While the caster's own domain is active, every other ability costs less. */
    @Override
    public float costMultiplier(JjkCaster caster, TechniqueAbility ability) {
        DomainInstance d = DomainManager.ownActiveDomain(caster.entity());
        // Both conditions are needed: a domain from another ability, or casting the domain itself
        // while it runs, keeps the full multiplier of 1.
        return (d != null && d.ability() == DOMAIN && ability != DOMAIN) ? ConstructionConfig.DOMAIN_COST_MULT : 1f;
    }

    /** Shared FX: a pale plume where matter forms. */
    static void constructFx(class_3218 world, class_243 pos, int count) {
        FxBatch.spawn(world, JjkColors.dust(ConstructionConfig.COLOR, 1f),
                pos.field_1352, pos.field_1351, pos.field_1350, count, 0.3, 0.3, 0.3, 0.02);
        // There are half as many sparks as dust particles, using integer division, so a count of
        // 16 gives 8 and a count of 1 gives none.
        FxBatch.spawn(world, JjkParticles.spark(0xFFFFFF, 0.7f),
                pos.field_1352, pos.field_1351, pos.field_1350, count / 2, 0.3, 0.3, 0.3, 0.1);
    }
}
