/*
 * Drives the charged horn attack. While the charge is held, BeastsTechnique.onTick calls
 * chargeTick each tick, which keeps one pass-through horn orb per caster UUID anchored in front of
 * the eyes and ramps its spin, size and sound every 8 ticks; letting go discards that orb and its
 * tick counter. When the ability executes, damage from output, effort and the charge multiplier is
 * scaled by the alternation combo, and launch fires a separate projectile toward the looked-at
 * target. A charge at or above KAICHI_FULL_CHARGE adds an area drill capped at KAICHI_TARGETS
 * victims.
 */
package com.garsadex.jjk.ritual.impl.beasts;

import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.projectile.TechniqueOrbEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Kaichi — cuerno taladrante: carga giratoria al mantenerlo y suelta, orientada al apuntado. */
public class KaichiAbility extends TechniqueAbility {
    public KaichiAbility() { super("Kaichi", BeastsConfig.KAICHI_COST, BeastsConfig.KAICHI_GRADE,
            BeastsConfig.KAICHI_MASTERY, BeastsConfig.KAICHI_COOLDOWN); }

    @Override public ActivationType getActivationType() { return ActivationType.CHARGE; }

    public static float damage(PowerContext c) {
        // The charge multiplier is applied last, so half the multiplier gives half the scaled
        // damage; the same function feeds the displayed scaling value.
        return BeastsConfig.scaled(BeastsConfig.KAICHI_DAMAGE, c.output(), c.effort()) * c.chargeMultiplier();
    }

    @Override
    public String getDescription() {
        return "Carga: el cuerno en espiral de Kaichi gira cada vez más rápido. Al soltar, sale disparado tras "
                + "quien miras (≤ " + (int) BeastsConfig.KAICHI_RANGE + " bloques) y lo taladra: más carga, más "
                + "daño; con carga completa alcanza hasta a " + BeastsConfig.KAICHI_TARGETS + " enemigos. "
                + "Alternar de bestia: ×" + BeastsConfig.COMBO_MULT + ".";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Daño", "", KaichiAbility::damage),
                ScalingValue.of("Alcance", " bloques", c -> BeastsConfig.KAICHI_RANGE));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        // The charge multiplier doubles as the charge level that launch compares with
        // KAICHI_FULL_CHARGE and uses for the projectile's spin. combo runs here, so Kaichi is
        // recorded as the last beast even if the shot misses.
        float full = ctx.chargeMultiplier();
        launch(caster, this, damage(ctx) * BeastsTechnique.combo(caster, getName()), full);
    }

    /** Dispara el cuerno tras el objetivo apuntado; con carga completa taladra en área. */
    static void launch(JjkCaster caster, TechniqueAbility src, float dmg, float charge) {
        class_3218 w = caster.serverWorld();
        class_243 dir = caster.aimDirection().method_1029();

        // The target search uses KAICHI_RANGE, while the projectile below is given KAICHI_RANGE +
        // 8, so its travel limit exceeds the search radius.
        class_1309 target = TechniqueCombat.lookTarget(caster, BeastsConfig.KAICHI_RANGE, 35);
        boolean full = charge >= BeastsConfig.KAICHI_FULL_CHARGE;
        TechniqueOrbEntity.OrbModel model = new TechniqueOrbEntity.OrbModel(
                JjkItems.FX_KAICHI_HORN, 0.9f, BeastsConfig.KAICHI_SPIN * charge, true);
        // El cuerno sale un poco delante y debajo de la cara
        class_243 start = caster.eyePos().method_1019(dir.method_1021(0.9)).method_1031(0, -0.25, 0);
        TechniqueFx.projectile(caster, start, dir, BeastsConfig.KAICHI_SPEED, BeastsConfig.KAICHI_RANGE + 8, target,
                0.35, BeastsConfig.BEAST_COLOR, 0.3f, JjkParticles.ember(0xEDE6D8, 1.0f),
                model, (pos, hit) -> {
                    // The direct target takes full damage; hit is null when the callback reports
                    // no struck entity.
                    if (hit != null) TechniqueCombat.hit(caster, src, hit, dmg);
                    if (full) { // taladra: golpea en área también a quienes venían detrás
                        // A one-element array gives the lambda a counter it can change. It starts
                        // at 1 after a direct hit, so the filter passes at most KAICHI_TARGETS − 1
                        // others: with KAICHI_TARGETS 4 and a hit, three more. The direct target
                        // is rejected before the counter is touched, so it is neither hit nor
                        // counted twice, and area victims take 60% of dmg.
                        int[] n = {hit != null ? 1 : 0};
                        TechniqueCombat.hitArea(caster, src, pos, BeastsConfig.KAICHI_BURST_RADIUS, dmg * 0.6f,
                                e -> e != hit && n[0]++ < BeastsConfig.KAICHI_TARGETS, null);
                    }
                    // Ring size follows the outcome: the burst radius for a full charge, 1.2
                    // otherwise, with a dark inner ring at 80% of that.
                    TechniqueBeamEntity.spawnRing(w, pos, full ? BeastsConfig.KAICHI_BURST_RADIUS : 1.2, BeastsConfig.BEAST_COLOR, 8);
                    TechniqueBeamEntity.spawnRing(w, pos, (full ? BeastsConfig.KAICHI_BURST_RADIUS : 1.2) * 0.8, 0x140B1C, 7);
                    FxBatch.spawn(w, JjkParticles.spark(0xFFF4D8, 1.0f), pos.field_1352, pos.field_1351, pos.field_1350, 14, 0.3, 0.3, 0.3, 0.35);
                    w.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350, class_3417.field_15213, class_3419.field_15248, 1.2f, 0.7f);
                });
        // This sound plays at the caster's block position when firing, separate from the impact
        // sound played inside the callback.
        w.method_8396(null, caster.entity().method_24515(), (class_3414) class_3417.field_15001.comp_349(),
                class_3419.field_15248, 1.2f, 0.8f);
    }

    // ── carga (estado de sesión por jugador) ───────
    private static final Map<UUID, TechniqueOrbEntity> CHARGING = new HashMap<>();
    /**
     * Charge session per caster, keyed by entity UUID: the held horn orb and the count of held
     * ticks. Both maps are static, shared by every caster, and emptied together by clearSession.
     */
    private static final Map<UUID, Integer> CHARGE_TICKS = new HashMap<>();

    public static void clearSession() { CHARGING.clear(); CHARGE_TICKS.clear(); }

    static void chargeTick(JjkCaster caster, boolean holding) {
        UUID id = caster.entity().method_5667();
        TechniqueOrbEntity orb = CHARGING.get(id);
        // Not holding ends the session: the orb is removed from the world first, then both map
        // entries, so the next hold starts counting at 1 with a fresh orb.
        if (!holding) {
            if (orb != null) orb.method_31472();
            CHARGING.remove(id); CHARGE_TICKS.remove(id);
            return;
        }
        // merge starts the count at 1 on the first held tick and adds 1 after that; it runs before
        // the orb check, so ticks keep counting even when orb creation fails below.
        int ticks = CHARGE_TICKS.merge(id, 1, Integer::sum);
        // A new orb is spawned when none is tracked or the tracked one reports method_31481, so a
        // horn that vanishes mid-charge is replaced on the next tick.
        if (orb == null || orb.method_31481()) {
            class_3218 w = caster.serverWorld();
            orb = JjkEntities.TECHNIQUE_ORB.method_5883(w);
            // If the entity type yields no orb, this tick ends here; the tick already counted
            // stays.
            if (orb == null) return;
            // The behavior never stops on blocks or entities and does nothing on finish, so the
            // held horn passes through everything and triggers nothing when it ends.
            orb.setup(caster.entity(), new TechniqueOrbEntity.OrbBehavior() {
                @Override public void finish(TechniqueOrbEntity o, class_243 p) { }
                @Override public boolean stopsOnBlock() { return false; }
                @Override public boolean stopsOnEntity() { return false; }
            }, BeastsConfig.BEAST_COLOR, 0.3f, 600);
            // The initial model uses 0.4 × KAICHI_SPIN and scale 0.7, matching the ramp formula
            // below at zero ticks.
            orb.setModel(new TechniqueOrbEntity.OrbModel(JjkItems.FX_KAICHI_HORN, 0.7f, BeastsConfig.KAICHI_SPIN * 0.4f, true));
            class_243 hold = holdPos(caster);
            orb.method_5808(hold.field_1352, hold.field_1351, hold.field_1350, 0, 0);
            w.method_8649(orb);
            CHARGING.put(id, orb);
        }
        class_243 hold = holdPos(caster); // el cuerno se re-ancla delante del jugador mientras se carga
        // Each held tick clears the velocity, resets the position to holdPos keeping the current
        // rotation, and turns the orb toward the aim, so it follows the caster's view instead of
        // drifting.
        orb.method_18799(class_243.field_1353);
        orb.method_5808(hold.field_1352, hold.field_1351, hold.field_1350, orb.method_36454(), orb.method_36455());
        orb.face(caster.aimDirection());
        // feedback: gira cada vez más rápido
        if (ticks % 8 == 0) {
            // Refreshed every 8th tick. The spin factor is 0.4 + ticks/25 capped at 3: 40 ticks
            // gives 2.0 and 65 ticks reaches the cap. Scale is 0.7 + ticks/200 up to 1.0 at 60
            // ticks, and the sound pitch 0.8 + ticks/60 up to 1.8 at 60 ticks.
            float spin = BeastsConfig.KAICHI_SPIN * Math.min(3.0f, 0.4f + ticks / 25f);
            orb.setModel(new TechniqueOrbEntity.OrbModel(JjkItems.FX_KAICHI_HORN, 0.7f + Math.min(0.3f, ticks / 200f), spin, true));
            caster.serverWorld().method_43128(null, hold.field_1352, hold.field_1351, hold.field_1350,
                    class_3417.field_16865, class_3419.field_15248, 0.25f, 0.8f + Math.min(1.0f, ticks / 60f));
        }
    }

    /** Posición del cuerno mientras se carga. */
    private static class_243 holdPos(JjkCaster caster) {
        // 1.1 blocks ahead along the normalized aim and 0.35 below the eyes, a little further out
        // and lower than launch's start point at 0.9 and 0.25.
        class_243 dir = caster.aimDirection().method_1029();
        return caster.eyePos().method_1019(dir.method_1021(1.1)).method_1031(0, -0.35, 0);
    }

    /**
     * AI range sits 2 blocks under KAICHI_RANGE, keeping targets inside the look-target search
     * radius.
     */
    @Override public double getAiRange() { return BeastsConfig.KAICHI_RANGE - 2; }
}
