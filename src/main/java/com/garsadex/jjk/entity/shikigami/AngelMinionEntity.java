/*
 * Flying shikigami with a set lifetime. On the server, its tick spawns a spark every 10 ticks and
 * discards the minion once its age reaches lifeTicks. Its melee override adds a technique dispel
 * to each hit that lands. It has no special move and a destroyed time of zero.
 */
package com.garsadex.jjk.entity.shikigami;

import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.angel.AngelConfig;
import com.garsadex.jjk.ritual.impl.angel.AngelTechnique;
import com.garsadex.jjk.util.FxBatch;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1937;
import net.minecraft.class_3218;

/** A flying angel minion. Its melee hits dispel the target's techniques, and
 *  it fades itself once it reaches lifeTicks.
 */
public class AngelMinionEntity extends GeoShikigamiEntity {

    /** Lifetime in ticks, settable at release. */
    private int lifeTicks = 300;

    public AngelMinionEntity(class_1299<? extends class_1314> type, class_1937 world) {
        super(type, world);
    }

    /**
     * Takes effect through the age check in the tick. A value at or below the current age removes
     * the minion on the next server tick.
     */
    public void setLifeTicks(int ticks) {
        this.lifeTicks = ticks;
    }

    @Override
    protected boolean isFlyer() {
        return true;
    }

    @Override
    protected int destroyedTicks() {
        return 0;
    }

    @Override
    protected TechniqueAbility ability() {
        return AngelTechnique.CHOIR;
    }

    @Override
    public int getJjkTint() {
        return 0xFFFFFFFF;
    }

    @Override
    public int getJjkAuraColor() {
        return AngelConfig.LIGHT_COLOR;
    }

    @Override
    public boolean trySpecial(class_1309 target, JjkCaster owner, boolean ritual) {
        // There is no special attack, so this minion fights with melee alone.
        return false;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (!(method_37908() instanceof class_3218 world)) return;
        if (field_6012 % 10 == 0) {
            FxBatch.spawn(world,
                    JjkParticles.spark(0xFFF4C8, 0.6f),
                    method_23317(), method_23323(0.6), method_23321(), 1, 0.3, 0.3, 0.3, 0.01);
        }
        // Reaching lifeTicks ends the minion with a larger 18-particle burst and discards it
        // instead of killing it.
        if (field_6012 >= lifeTicks) {
            FxBatch.spawn(world,
                    JjkParticles.spark(0xFFF4C8, 0.8f),
                    method_23317(), method_23323(0.5), method_23321(), 18, 0.4, 0.6, 0.4, 0.08);
            this.method_31472();
        }
    }

    /** A successful hit dispels the struck entity for CHOIR_SEAL_TICKS. */
    @Override
    public boolean method_6121(class_1297 target) {
        boolean hit = super.method_6121(target);
        // The dispel follows only a hit that the base attack reports as landed, only on a living
        // target, and only on the server.
        if (hit && target instanceof class_1309 living
                && !this.method_37908().field_9236) {
            AngelTechnique.dispel(living, AngelConfig.CHOIR_SEAL_TICKS);
        }
        return hit;
    }
}
