/*
 * Runs a support shikigami whose tick hands off to ShikigamiLogic and then BeastBrain, with
 * allyTick and ritualTick hooks that take the summoner's caster. In allyTick it heals the summoner
 * and its non-hostile shikigami nearby once a second. On its nullify interval it also switches off
 * every active toggle of valid targets in range. In ritualTick it heals only itself and nullifies
 * its own summoner when close. Damage and death are reported to BeastBrain, and it never starts a
 * special.
 */
package com.garsadex.jjk.entity.shikigami;

import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.TechniqueRuntime;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.tenshadows.RoundDeerAbility;
import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsConfig;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1296;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_6053;

import org.jetbrains.annotations.Nullable;

/**
 * Round Deer: support shikigami. Heals its summoner and allied shikigami nearby
 * every second and periodically nullifies the active toggles of nearby enemies.
 */
public class RoundDeerEntity extends class_6053 implements ShikigamiBeast {

    private final BeastState state = new BeastState();
    private final SummonData summon = new SummonData();

    @Override
    public SummonData summonData() {
        return this.summon;
    }

    public RoundDeerEntity(class_1299<? extends class_6053> type, class_1937 world) {
        super(type, world);
    }

    /** No destroyed cooldown while summoned for a ritual. */
    @Override
    public int getDestroyedCooldownTicks() {
        return this.state.ritual ? 0 : TenShadowsConfig.DEER_DESTROYED_TICKS;
    }

    @Override
    public int getJjkTint() {
        return 0xFFFFFFFF;
    }

    @Override
    public int getJjkAuraColor() {
        return 0xB8FFD0;
    }

    @Override
    public BeastState beastState() {
        return this.state;
    }

    @Override
    public double navSpeed() {
        return 1.4;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // A true return from serverTick skips BeastBrain for this tick.
        if (ShikigamiLogic.serverTick(this)) return;
        ShikigamiLogic.clientTick(this);
        BeastBrain.tick(this);
    }

    protected void method_5958() {
    }

    @Override
    public class_238 method_5830() {
        return super.method_5830().method_1009(1.2, 1.0, 1.2);
    }

    @Override
    public void method_6007() {
        method_6119();
        super.method_6007();
    }

    @Override
    public boolean trySpecial(class_1309 target, JjkCaster owner, boolean ritual) {
        return false; // pure support — never attacks with a special
    }

    @Override
    public void allyTick(JjkCaster owner) {
        // Does nothing outside a server world.
        if (!(this.method_37908() instanceof class_3218 serverWorld)) return;
        class_1309 self = owner.entity();
        // Cadences run off the deer's own age.
        if (this.field_6012 % 20 == 0) {
            // Read once per pulse from the summoner's caster and given to every ally alike.
            float heal = RoundDeerAbility.healPerSecond(owner);
            for (class_1309 ally : serverWorld.method_8390(class_1309.class,
                    this.method_5829().method_1014(TenShadowsConfig.DEER_HEAL_RADIUS), e -> e.method_5805() && e.method_6032() < e.method_6063()
                            && (e == self || (e instanceof ShikigamiEntity s && self.method_5667().equals(s.getSummonerUuid()) && !s.isHostileToSummoner())))) {
                ally.method_6025(heal);
                FxBatch.spawn(serverWorld, JjkColors.dust(0x9CFFB0, 1.0f),
                        ally.method_23317(), ally.method_23318() + ally.method_17682() * 0.6, ally.method_23321(), 4, 0.3, 0.3, 0.3, 0.01);
            }
        }
        // The interval runs off this deer's age, so pulses follow its spawn time, not the
        // summoner's.
        if (this.field_6012 % TenShadowsConfig.DEER_NULLIFY_INTERVAL == 0) {
            for (class_1309 enemy : serverWorld.method_8390(class_1309.class,
                    this.method_5829().method_1014(TenShadowsConfig.DEER_NULLIFY_RADIUS), e -> e != self && TechniqueCombat.isValidTarget(self, e))) {
                nullify(serverWorld, enemy);
            }
        }
    }

    @Override
    public void ritualTick(JjkCaster owner) {
        if (!(this.method_37908() instanceof class_3218 serverWorld)) return;
        // A fixed 2 health per second for itself, not the RoundDeerAbility rate.
        if (this.field_6012 % 20 == 0) this.method_6025(2f);
        // During a ritual the deer nullifies its own summoner's toggles when close.
        if (this.field_6012 % TenShadowsConfig.DEER_NULLIFY_INTERVAL == 0
                && this.method_5858(owner.entity()) < (TenShadowsConfig.DEER_NULLIFY_RADIUS + 1.0) * (TenShadowsConfig.DEER_NULLIFY_RADIUS + 1.0))
            nullify(serverWorld, owner.entity());
    }

    /** Deactivates all active toggles of the entity's technique, if it has any. */
    private static void nullify(class_3218 serverWorld, class_1309 entity) {
        JjkCaster victim = JjkCaster.of(entity);
        // Entities with no caster or no active toggles are left alone, so no message, particles or
        // sound play.
        if (victim == null || victim.data().technique().getActiveToggles().isEmpty()) return;
        TechniqueRuntime.deactivateAll(victim);
        victim.feedback(class_2561.method_43470("§a¡El Ciervo Redondo anula tu técnica!"));
        FxBatch.spawn(serverWorld, JjkParticles.spark(0xF4F7F0, 0.7f),
                entity.method_23317(), entity.method_23318() + 1, entity.method_23321(), 12, 0.4, 0.5, 0.4, 0.05);
        serverWorld.method_8396(null, entity.method_24515(), class_3417.field_26979, class_3419.field_15254, 1f, 1.4f);
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // No owner immunity or resistance here: every hit reaches BeastBrain and then passes on
        // unchanged.
        BeastBrain.onDamaged(this, source);
        return super.method_5643(source, amount);
    }

    @Override
    public void method_6078(class_1282 source) {
        super.method_6078(source);
        BeastBrain.onDeath(this, source);
    }

    public class_1269 method_5992(class_1657 player, class_1268 hand) {
        return class_1269.field_5811;
    }

    public boolean method_6481(class_1799 stack) {
        return false;
    }

    protected void method_16077(class_1282 source, boolean causedByPlayer) {
    }

    public boolean method_6054() {
        return false;
    }

    public boolean method_31746() {
        return false;
    }

    public void method_5982() {
    }

    @Nullable
    public class_1296 method_5613(class_3218 world, class_1296 mate) {
        return super.method_35177(world, mate);
    }
}
