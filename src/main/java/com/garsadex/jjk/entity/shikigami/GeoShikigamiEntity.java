/*
 * Abstract base for shikigami mobs. Owner linking, behaviour, riding and death bookkeeping go to
 * ShikigamiLogic, BeastBrain, ShikigamiMount and SummonTracker. Subclasses give each beast its
 * identity through override points such as isFlyer, destroyedTicks, ability, mountSpeed and
 * fusedKeys. Each tick, ShikigamiLogic.serverTick may stop the rest; otherwise the client, brain
 * and mount steps run in that order. The BeastState object holds the ritual flag and busy time,
 * which this class and its subclasses read.
 */
package com.garsadex.jjk.entity.shikigami;

import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.summon.SummonTracker;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsConfig;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1331;
import net.minecraft.class_1407;
import net.minecraft.class_1408;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

/**
 * Shared base for shikigami: owner linking via {@link ShikigamiLogic},
 * behaviour via {@link BeastBrain} and riding via {@link ShikigamiMount}.
 */
public abstract class GeoShikigamiEntity extends class_1314 implements ShikigamiBeast {

    /**
     * Shared with subclasses and exposed through beastState; the ritual flag and busyTicks are
     * read in this class.
     */
    protected final BeastState state = new BeastState();
    private final SummonData summon = new SummonData();

    @Override public SummonData summonData() { return summon; }

    protected GeoShikigamiEntity(class_1299<? extends class_1314> type, class_1937 world) {
        super(type, world);
        // Flyers get a flight move control and no gravity. isFlyer runs inside the constructor,
        // before subclass fields are initialized, so overrides must not read them.
        if (isFlyer()) {
            this.field_6207 = new class_1331(this, 20, true);
            method_5875(true);
        }
    }

    /** Default attributes for a shikigami body. */
    public static class_5132.class_5133 attributes(double speed, boolean flyer) {
        // Base body: 40 health, 5 attack, the given speed, 32 follow range and 0.5 knockback
        // resistance.
        class_5132.class_5133 b = class_1308.method_26828()
                .method_26868(class_5134.field_23716, 40.0)
                .method_26868(class_5134.field_23721, 5.0)
                .method_26868(class_5134.field_23719, speed)
                .method_26868(class_5134.field_23717, 32.0)
                .method_26868(class_5134.field_23718, 0.5);
        // Flying speed is 1.6 times the walk speed; e.g. 0.3 gives 0.48.
        if (flyer) b.method_26868(class_5134.field_23720, speed * 1.6);
        return b;
    }

    // ==================================================================
    // Override points (per-beast identity)
    // ==================================================================

    protected boolean isFlyer() { return false; }

    /**
     * A positive mountSpeed is the only switch for riding in method_5992, method_5818, method_5642
     * and method_6091.
     */
    protected double mountSpeed() { return 0; }
    protected int mountSeats() { return 1; }

    /** Cooldown after being destroyed outside a ritual. */
    protected abstract int destroyedTicks();

    /** Keys of the shikigami fused into this one; they are destroyed together
     *  with it. Empty for plain shikigami. */
    protected String[] fusedKeys() { return new String[0]; }

    /** False for a body of a fused set whose death does NOT destroy the set;
     *  only that body is untracked. */
    protected boolean isLastBody() { return true; }

    protected abstract TechniqueAbility ability();

    // ==================================================================
    // Navigation: flyers get air navigation
    // ==================================================================

    @Override
    protected class_1408 method_5965(class_1937 world) {
        // Ground beasts keep the inherited navigation; flyers get bird navigation with three path
        // flags set.
        if (!isFlyer()) {
            return super.method_5965(world);
        }
        class_1407 nav = new class_1407(this, world);
        nav.method_6332(false);
        nav.method_6354(true);
        nav.method_6331(true);
        return nav;
    }

    /** No cooldown when destroyed during a ritual. */
    @Override public int getDestroyedCooldownTicks() {
        // Deaths during a ritual cost no cooldown.
        return state.ritual ? 0 : destroyedTicks();
    }

    // ==================================================================
    // Appearance
    // ==================================================================

    @Override public int getJjkTint() { return 0x3C3644; }
    @Override public int getJjkAuraColor() { return TenShadowsConfig.SHADOW_AURA; }

    @Override public BeastState beastState() { return state; }

    /**
     * Empty goal setup: all behaviour comes from BeastBrain.tick in method_5773.
     */
    protected void method_5959() { /* brain-driven only */ }

    // ==================================================================
    // Tick
    // ==================================================================

    @Override
    public void method_6007() {
        method_6119();
        super.method_6007();
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // When serverTick returns true, the client, brain and mount steps and the lift-off are
        // skipped for this tick.
        if (ShikigamiLogic.serverTick(this)) return;
        ShikigamiLogic.clientTick(this);
        BeastBrain.tick(this);
        ShikigamiMount.serverTick(this);
        // idle flyers resting on the ground lift off again
        if (isFlyer() && !method_37908().field_9236 && method_5942().method_6357()
                && state.busyTicks <= 0 && method_24828()) {
            method_18799(method_18798().method_1031(0.0, 0.25, 0.0));
            field_6037 = true;
        }
    }

    // ==================================================================
    // Ritual contract
    // ==================================================================

    /** In a ritual the hit is plain mob-attack damage; otherwise it goes through the technique. */
    protected void techHit(JjkCaster owner, class_1309 target, float damage, boolean ritual) {
        if (ritual) {
            // Ritual hits use mob-attack damage from this entity instead of the technique's hit
            // path.
            target.method_5643(method_48923().method_48812(this), damage);
        } else {
            TechniqueCombat.hit(owner, ability(), target, damage);
        }
    }

    protected boolean affects(JjkCaster owner, class_1309 e, boolean ritual) {
        // Self, dead entities and creative or spectator players are never affected.
        if (e == this || !e.method_5805()) return false;
        if (e instanceof class_1657 p && (p.method_7337() || p.method_7325())) return false;
        class_1309 self = owner.entity();
        // In a ritual only the owner counts; outside one, anyone but the owner that
        // TechniqueCombat.isValidTarget accepts.
        return ritual ? e == self
                : e != self && TechniqueCombat.isValidTarget(self, e);
    }

    // ==================================================================
    // Damage reactions
    // ==================================================================

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // The brain is told about the damage before the inherited handling, even if that handling
        // rejects it.
        BeastBrain.onDamaged(this, source);
        return super.method_5643(source, amount);
    }

    @Override
    public void method_6078(class_1282 source) {
        super.method_6078(source);
        // Death bookkeeping runs only on the server.
        if (method_37908().field_9236) return;
        // A non-ritual death of a body that is not the last only untracks that body and returns,
        // skipping fused destruction and BeastBrain.onDeath.
        if (!state.ritual && !isLastBody()) {
            // one body of a fused set falls: only this body is untracked
            JjkCaster owner = ShikigamiLogic.ownerOf(this);
            if (owner != null) SummonTracker.untrack(owner, getSummonKey(), method_5667());
            return;
        }
        if (!state.ritual && fusedKeys().length > 0) {
            JjkCaster owner = ShikigamiLogic.ownerOf(this);
            if (owner != null) {
                // All fused parts share one expiry tick. The message shows seconds by integer
                // division, e.g. 300 ticks show as 15 s.
                long until = method_37908().method_8510() + TenShadowsConfig.FUSION_PARTS_DESTROYED_TICKS;
                for (String part : fusedKeys())
                    SummonTracker.markDestroyed(owner, part, until);
                owner.message(class_2561.method_43470("§7Los shikigamis que formaban §8"
                        + method_5477().getString() + " §7también quedan destruidos. §8("
                        + TenShadowsConfig.FUSION_PARTS_DESTROYED_TICKS / 20 + " s)"));
            }
        }
        // Reached for ritual deaths and for the last or only body.
        BeastBrain.onDeath(this, source);
    }

    @Override public boolean method_5747(float fallDistance, float damageMultiplier, class_1282 source) {
        // Always false, so these bodies take no fall damage.
        return false;
    }

    /** Riding: mountable shikigami take riders on interaction. */
    @Override
    protected class_1269 method_5992(class_1657 player, class_1268 hand) {
        // Bodies that cannot be ridden return PASS.
        return mountSpeed() > 0
                ? ShikigamiMount.tryMount(this, player, mountSeats()) : class_1269.field_5811;
    }

    @Override protected boolean method_5818(class_1297 passenger) {
        // On mountable bodies the seat count caps the passengers.
        return mountSpeed() > 0 ? method_5685().size() < mountSeats()
                : super.method_5818(passenger);
    }

    @Override
    public class_1309 method_5642() {
        class_1657 rider =
                mountSpeed() > 0 ? ShikigamiMount.rider(this) : null;
        // Without a rider, control falls back to the inherited passenger rule.
        return rider != null ? rider : super.method_5642();
    }

    @Override
    public void method_6091(class_243 movementInput) {
        class_1657 rider =
                mountSpeed() > 0 ? ShikigamiMount.rider(this) : null;
        // With a rider, ShikigamiMount.travel replaces normal movement.
        if (rider != null) { ShikigamiMount.travel(this, rider, mountSpeed()); return; }
        super.method_6091(movementInput);
    }

    /**
     * Empty, so the inherited drop step produces nothing.
     */
    protected void method_16077(class_1282 source, boolean causedByPlayer) {}

    public boolean method_6054() {
        return false;
    }

    public boolean method_31746() {
        return false;
    }

    /**
     * Empty, so the inherited despawn check does nothing here.
     */
    public void method_5982() {
    }
}
