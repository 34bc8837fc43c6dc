package com.garsadex.jjk.ritual.impl.kashimo;

import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.projectile.TechniqueOrbEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.item.ManifestedWeapons;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.copy.CopyTechnique;
import com.garsadex.jjk.util.FxBatch;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;

/**
 * The Nyoi staff. With an empty hand, the staff is manifested for
 * {@link KashimoConfig#STAFF_HOLD_TICKS} ticks; hitting with it {@link #staffHit charges}
 * the target, and a hit on an already-charged target gives them a shock. With the staff in hand:
 * <ul>
 *   <li>it is thrown up to {@link KashimoConfig#STAFF_RANGE} blocks; where it lands it is
 *       planted as a lightning rod for {@link KashimoConfig#STAFF_TICKS} ticks, discharging every
 *       {@link KashimoConfig#STAFF_INTERVAL} ticks onto every enemy within
 *       {@link KashimoConfig#STAFF_RADIUS} blocks and charging them;</li>
 *   <li>when the rod expires, it returns to your hand if you are alive and not holding one.</li>
 * </ul>
 */
public class NyoiStaffAbility extends TechniqueAbility {

    /**
     * Key used by ManifestedWeapons to recognise this staff in hand.
     */
    public static final String KIND = "nyoi_staff";

    static { ManifestedWeapons.registerValidator(KIND, NyoiStaffAbility::canWield); }

    public NyoiStaffAbility() {
        super("Bastón Nyoi", KashimoConfig.STAFF_COST, KashimoConfig.STAFF_GRADE,
                KashimoConfig.STAFF_MASTERY, KashimoConfig.STAFF_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    @Override
    public String getDescription() {
        return "Sin el bastón en la mano, lo manifiestas (gratis, " + KashimoConfig.STAFF_HOLD_TICKS / 20
                + " s): golpear con él carga al objetivo y, si ya estaba cargado, le da una "
                + "descarga. Con él en la mano, lo lanzas (≤ " + (int) KashimoConfig.STAFF_RANGE
                + " bloques); donde se clava hace de pararrayos " + KashimoConfig.STAFF_TICKS / 20
                + " s: cada segundo descarga sobre los enemigos a " + (int) KashimoConfig.STAFF_RADIUS
                + " bloques y los deja cargados. Después vuelve a tu mano.";
    }

    private static boolean holding(JjkCaster caster) {
        return KIND.equals(ManifestedWeapons.kind(caster.entity().method_6047()));
    }

    @Override
    public boolean releaseIfActive(JjkCaster caster) {
        // Manifesting is refused in burnout or when the staff is already in hand.
        if (caster.isInBurnout() || holding(caster)) return false;
        // If the staff cannot be given, nothing is shown and false is returned.
        if (!ManifestedWeapons.give(caster, JjkItems.NYOI_STAFF,
                KIND, KashimoConfig.STAFF_HOLD_TICKS)) return false;
        class_1309 body = caster.entity();
        FxBatch.spawn(caster.serverWorld(), JjkParticles.spark(0x9FD8FF, 0.8f),
                body.method_23317(), body.method_23323(0.6), body.method_23321(), 20, 0.4, 0.5, 0.4, 0.1);
        KashimoTechnique.thunder(caster.serverWorld(), body.method_19538(), 0.4f);
        return true;
    }

    static boolean canWield(JjkCaster c) {
        // Copy technique users may also wield the staff.
        return c.activeTechnique() instanceof KashimoTechnique
                || c.activeTechnique() instanceof CopyTechnique;
    }

    /** In-hand rule: every landed hit charges; a hit on a charged target discharges on them. */
    public static void staffHit(class_1309 attacker, class_1309 target) {
        JjkCaster caster = JjkCaster.of(attacker);
        // Hits by anyone who cannot wield the staff do nothing.
        if (!(caster != null && canWield(caster))) return;
        if (KashimoTechnique.isCharged(target)) {
            // The hit that triggered this has just set the invulnerability timer; without the
            // reset the zap's damage would be ignored.
            target.field_6008 = 0; // clear invulnerability ticks so the discharge lands
            KashimoTechnique.zap(caster, KashimoTechnique.STAFF, target, KashimoConfig.STAFF_HIT_DAMAGE);
            KashimoTechnique.arc(caster.serverWorld(), attacker.method_33571(),
                    target.method_5829().method_1005());
        } else {
            // An uncharged target is only charged, with no extra damage.
            KashimoTechnique.charge(target);
        }
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño por descarga", "",
                        c -> KashimoConfig.STAFF_DAMAGE * (1f + KashimoConfig.DAMAGE_PER_OUTPUT * c.output()) * c.effort()));
    }

    private static final TechniqueOrbEntity.OrbModel FLYING =
            new TechniqueOrbEntity.OrbModel(JjkItems.FX_NYOI_STAFF, 0.9f, 30f, false);
    private static final TechniqueOrbEntity.OrbModel PLANTED =
            new TechniqueOrbEntity.OrbModel(JjkItems.FX_NYOI_STAFF, 0.9f, 0f, false);

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        TechniqueAbility ability = this;
        // The held staff is dismissed first, so the thrown staff never exists alongside one in
        // hand.
        if (holding(caster)) ManifestedWeapons.dismiss(caster, KIND);

        // Throw the staff; a struck target is zapped, and the staff is planted where it lands.
        TechniqueFx.projectile(caster, caster.eyePos(), caster.aimDirection(),
                1.4, KashimoConfig.STAFF_RANGE, null, 0, KashimoConfig.ELECTRIC_COLOR, 0.25f,
                JjkParticles.spark(0x9FD8FF, 0.8f), FLYING, (pos, hit) -> {
                    // A direct hit deals twice STAFF_DAMAGE, and the staff is planted whether or
                    // not it hit.
                    if (hit != null) KashimoTechnique.zap(caster, ability, hit, KashimoConfig.STAFF_DAMAGE * 2);
                    plant(caster, ability, world, TechniqueFx.ground(world, pos));
                });
    }

    /** Plant the shaft: a stationary lightning-rod entity that discharges on a beat, then
     *  returns the staff to the caster's hand. */
    private static void plant(JjkCaster caster, TechniqueAbility ability,
                              class_3218 world, class_243 ground) {
        class_243 top = ground.method_1031(0, 0.9, 0);
        TechniqueOrbEntity rod = JjkEntities.TECHNIQUE_ORB.method_5883(world);
        // If the entity cannot be created the staff is simply lost until it is manifested again.
        if (rod == null) return;
        rod.setup(caster.entity(), new TechniqueOrbEntity.OrbBehavior() {
            // The rod ignores blocks and entities, so it ends only when its STAFF_TICKS lifetime
            // runs out.
            @Override public boolean stopsOnBlock() { return false; }
            @Override public boolean stopsOnEntity() { return false; }
            @Override public boolean tick(TechniqueOrbEntity orb) {
                // The rod discharges only on ticks whose age is a multiple of STAFF_INTERVAL;
                // returning true keeps it alive.
                if (orb.field_6012 % KashimoConfig.STAFF_INTERVAL != 0) return true;
                class_243 at = orb.method_19538();
                for (class_1309 foe : world.method_8390(class_1309.class, orb.method_5829().method_1014(KashimoConfig.STAFF_RADIUS),
                        e -> TechniqueCombat.isValidTarget(caster.entity(), e)
                                && e.method_5707(at) <= KashimoConfig.STAFF_RADIUS * KashimoConfig.STAFF_RADIUS)) {
                    KashimoTechnique.arc(world, at, foe.method_5829().method_1005());
                    KashimoTechnique.zap(caster, ability, foe, KashimoConfig.STAFF_DAMAGE);
                }
                FxBatch.spawn(world, JjkParticles.spark(0x9FD8FF, 0.8f),
                        at.field_1352, at.field_1351, at.field_1350, 6, 0.2, 0.5, 0.2, 0.05);
                return true;
            }
            @Override public void finish(TechniqueOrbEntity orb, class_243 landing) {
                class_1309 me = caster.entity();
                // The staff comes back only to a living caster without one in hand, so a second
                // staff is never given.
                if (me.method_5805() && !holding(caster)) {
                    FxBatch.spawn(world, JjkParticles.spark(0x9FD8FF, 0.8f),
                            landing.field_1352, landing.field_1351, landing.field_1350, 12, 0.2, 0.8, 0.2, 0.1);
                    ManifestedWeapons.give(caster, JjkItems.NYOI_STAFF,
                            KIND, KashimoConfig.STAFF_HOLD_TICKS);
                }
            }
        }, KashimoConfig.ELECTRIC_COLOR, 0.3f, KashimoConfig.STAFF_TICKS);
        rod.setModel(PLANTED);
        // The rod gets the caster's yaw and a pitch of -90, and is placed 0.9 blocks above the
        // ground point.
        rod.method_5808(top.field_1352, top.field_1351, top.field_1350, caster.entity().method_36454(), -90f); // pitched upright
        // Zero velocity keeps the planted rod in place.
        rod.method_18799(class_243.field_1353);
        world.method_8649(rod);
        KashimoTechnique.thunder(world, top, 0.7f);
    }

    @Override
    public double getAiRange() { return KashimoConfig.STAFF_RANGE - 4; }
}
