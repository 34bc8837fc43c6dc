/*
 * Tiger Funeral shikigami that leaps at a target from middle range. trySpecial starts the pounce
 * and sets a busy counter and a cooldown. tickBusy then checks for a landing: first any affected
 * entity touching the tiger, and otherwise the target itself if it is within 3 blocks once
 * busyTicks reaches zero. land applies the technique hit and the stun, then clears busyTicks.
 */
package com.garsadex.jjk.entity.shikigami;

import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsConfig;
import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsTechnique;
import com.garsadex.jjk.ritual.impl.tenshadows.TigerFuneralAbility;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Tiger Funeral shikigami: closes in on its target and pounces, stunning
 * whatever it lands on.
 */
public class TigerFuneralEntity extends GeoShikigamiEntity {
    public TigerFuneralEntity(class_1299<? extends class_1314> type, class_1937 level) { super(type, level); }

    /** Ticks before a destroyed Tiger can be summoned again. */
    @Override protected int destroyedTicks() { return TenShadowsConfig.TIGER_DESTROYED_TICKS; }
    @Override protected TechniqueAbility ability() { return TenShadowsTechnique.TIGER_FUNERAL; }

    @Override public double meleeReach() { return 2.6; }
    @Override public int getJjkTint() { return 0xFFFFFFFF; } // hand-painted texture: never recolored

    @Override public double navSpeed() { return 1.3; }

    @Override
    public boolean trySpecial(class_1309 target, JjkCaster owner, boolean onRitual) {
        double d = method_5858(target);
        // The pounce starts only between 3.5 blocks (12.25 squared) and the configured range, with
        // line of sight. Closer targets are left to melee.
        if (d < 12.25 || d > TenShadowsConfig.TIGER_POUNCE_RANGE * TenShadowsConfig.TIGER_POUNCE_RANGE
                || !method_6057(target)) return false;
        class_243 dir = target.method_19538().method_1020(method_19538());
        // The launch is 0.2 of the horizontal offset plus 0.5 upward. A target 5 blocks away gives
        // 1.0 horizontal speed.
        method_18800(dir.field_1352 * 0.2, 0.5, dir.field_1350 * 0.2);
        this.field_6037 = true;
        // Pathing stops so navigation does not override the leap.
        this.method_5942().method_6340();
        state.busyTicks = 16;
        state.specialCooldown = TenShadowsConfig.TIGER_POUNCE_COOLDOWN;
        method_37908().method_8396(null, method_24515(),
                class_3417.field_14733, class_3419.field_15254, 0.8f, 1.6f);
        return true;
    }

    @Override
    public void tickBusy(class_1309 target, JjkCaster owner, boolean onRitual) {
        if (!(method_37908() instanceof class_3218 level)) return;
        if (state.busyTicks % 2 == 0) {
            FxBatch.spawn(level, JjkColors.dust(TenShadowsConfig.SHADOW_AURA, 1.2f),
                    method_23317(), method_23318() + 0.6, method_23321(),
                    2, 0.3, 0.2, 0.3, 0.0);
        }
        class_1309 hit = level.method_8390(class_1309.class, method_5829().method_1014(0.6),
                        e -> affects(owner, e, onRitual)).stream().findFirst().orElse(null);

        if (hit != null) {
            land(level, owner, hit, onRitual);
        } else if (state.busyTicks == 0 && target != null && method_5858(target) < 9.0
                && affects(owner, target, onRitual)) {
            land(level, owner, target, onRitual);
        }
    }

    /** The pounce landing: swing, technique hit and a stun unless the target is shielded. */
    private void land(class_3218 level, JjkCaster owner, class_1309 hit, boolean onRitual) {
        method_6104(class_1268.field_5808);
        techHit(owner, hit, TigerFuneralAbility.pounceDamage(owner), onRitual);
        // A target shielded by Limitless still takes the hit but is not stunned.
        if (!LimitlessTechnique.shields(hit, this)) {
            hit.method_6092(new class_1293(JjkStatusEffects.STUNNED,
                    TenShadowsConfig.TIGER_POUNCE_STUN_TICKS, 0, false, false, true));
        }
        FxBatch.spawn(level, JjkParticles.slash(0xF2C14E, 1.0f),
                hit.method_23317(), hit.method_23318() + 1.0, hit.method_23321(),
                2, 0.3, 0.2, 0.3, 0.0);
        level.method_8396(null, hit.method_24515(), class_3417.field_14840, class_3419.field_15254, 1f, 0.6f);
        // Clearing busyTicks ends the pounce window after the landing is applied.
        state.busyTicks = 0;
    }

}
