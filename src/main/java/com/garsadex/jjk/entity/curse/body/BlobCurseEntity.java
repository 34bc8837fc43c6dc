/*
 * Runs a slime-bodied curse through the vanilla slime sizing system. The size is forced to the
 * definition's blob size at spawn, and after every resize that passes through the override,
 * CurseLogic.applyStats re-applies the definition's stats. A dying server-side body larger than
 * size 1 is shrunk to 1 before removal so splitting yields no children. Damage, ticks, name, pitch
 * and particle colour come from the definition, and the constructor's cooldown array goes to
 * CurseLogic.tickBehaviors each tick.
 */
package com.garsadex.jjk.entity.curse.body;

import com.garsadex.jjk.entity.curse.CurseDefinition;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.entity.curse.CurseLogic;
import com.garsadex.jjk.entity.curse.CurseRegistry;
import com.garsadex.jjk.util.JjkColors;

import net.minecraft.class_1266;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1315;
import net.minecraft.class_1621;
import net.minecraft.class_1937;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3730;
import net.minecraft.class_5425;

/**
 * Slime-bodied curse. Runs the vanilla slime sizing system, reapplying the
 * curse's stats from its definition on every resize.
 */
public class BlobCurseEntity extends class_1621 implements CurseEntity {

    private final CurseDefinition def;
    private final int[] cooldowns;

    public BlobCurseEntity(class_1299<? extends class_1621> type, class_1937 world) {
        super(type, world);
        this.def = CurseRegistry.definitionOf(type);
        this.cooldowns = CurseLogic.initialCooldowns(this, def);
    }

    @Override
    public CurseDefinition getCurseDefinition() {
        return def;
    }

    @Override
    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 spawnReason,
            class_1315 data) {
        class_1315 result = super.method_5943(world, difficulty, spawnReason, data);
        // Curses always spawn at their definition's size, not the vanilla roll.
        method_7161(def.blobSize(), true);
        CurseLogic.onSpawned(this, def, world, difficulty, spawnReason);
        return result;
    }

    @Override
    public void method_7161(int size, boolean heal) {
        super.method_7161(size, heal);
        if (def == null) {
            // Can run inside super() before the definition field exists.
            return;
        }
        // Applied after the superclass resize so the definition's values replace whatever the
        // size-based stats set.
        CurseLogic.applyStats(this, def);
        if (heal) {
            // The refill comes after applyStats, so it uses the definition's maximum health rather
            // than the size-based one.
            method_6033(method_6063());
        }
    }

    @Override
    public void method_5650(class_1297.class_5529 reason) {
        // Shrink to size 1 before removal so vanilla slime splitting spawns
        // no children.
        if (!method_37908().field_9236 && method_29504() && method_7152() > 1) {
            // Calls the superclass directly, skipping this class's override, so stats are not
            // re-applied and no heal happens on a dying body.
            super.method_7161(1, false);
        }
        super.method_5650(reason);
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        boolean hurt = super.method_5643(source, CurseLogic.adjustIncomingDamage(this, def, source, amount));
        if (hurt) {
            CurseLogic.afterDamaged(this, def, source);
        }
        return hurt;
    }

    @Override
    protected void method_5958() {
        super.method_5958();
        CurseLogic.tickBehaviors(this, def, cooldowns);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        CurseLogic.clientTick(this, def);
    }

    @Override
    public void method_6007() {
        super.method_6007();
        method_6119();
    }

    @Override
    protected class_2394 method_7162() {
        // def can still be null while superclass construction runs, as in the resize guard; then a
        // fixed particle is used instead of dust in the definition's aura colour at scale 1.2.
        return def == null ? class_2398.field_11246
                : JjkColors.dust(def.auraColor(), 1.2F);
    }

    @Override
    protected class_2561 method_23315() {
        return class_2561.method_43470(def.name());
    }

    @Override
    public float method_6017() {
        // Superclass pitch times the definition's factor.
        return super.method_6017() * def.soundPitch();
    }
}
