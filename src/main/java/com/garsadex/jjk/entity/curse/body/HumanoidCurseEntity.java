/*
 * Zombie-bodied curse with its own goal set, an optional boss bar, and several vanilla zombie
 * extras turned off. Only boss definitions get a boss bar, and it is shown and updated only while
 * the curse is not wild. wild is set at spawn for two spawn reasons and saved to and read from
 * NBT, and it also stops boss curses from being forced persistent. Spawn setup undoes vanilla
 * attribute scaling, zeroes one attribute's base value and refills health before
 * CurseLogic.onSpawned runs.
 */
package com.garsadex.jjk.entity.curse.body;

import com.garsadex.jjk.entity.curse.CurseDefinition;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.entity.curse.CurseLogic;
import com.garsadex.jjk.entity.curse.CurseRegistry;
import com.garsadex.jjk.entity.curse.CurseTemperamentGoal;

import java.util.List;

import net.minecraft.class_1259;
import net.minecraft.class_1266;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1315;
import net.minecraft.class_1320;
import net.minecraft.class_1324;
import net.minecraft.class_1361;
import net.minecraft.class_1376;
import net.minecraft.class_1394;
import net.minecraft.class_1396;
import net.minecraft.class_1399;
import net.minecraft.class_1400;
import net.minecraft.class_1642;
import net.minecraft.class_1657;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3213;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_3988;
import net.minecraft.class_5134;
import net.minecraft.class_5425;
import net.minecraft.class_5819;
import net.minecraft.class_6880;

/**
 * Zombie-bodied curse. Boss definitions get a boss bar, unless the curse
 * spawned wild.
 */
public class HumanoidCurseEntity extends class_1642 implements CurseEntity {

    private final CurseDefinition def;
    private final int[] cooldowns;
    /**
     * Null for non-boss definitions; every use checks for null first.
     */
    private final class_3213 bossBar;
    /**
     * False by default; set only at spawn or when read from saved data.
     */
    private boolean wild;

    public HumanoidCurseEntity(class_1299<? extends class_1642> type, class_1937 world) {
        super(type, world);
        this.def = CurseRegistry.definitionOf(type);
        this.cooldowns = CurseLogic.initialCooldowns(this, def);
        // def is read here, so definitionOf must return a definition for this type, or isBoss
        // throws a NullPointerException.
        this.bossBar = def.isBoss()
                ? new class_3213(class_2561.method_43470(def.name()), class_1259.class_1260.field_5783, class_1259.class_1261.field_5791)
                : null;
    }

    @Override
    public CurseDefinition getCurseDefinition() {
        return def;
    }

    @Override
    protected void method_5959() {
        // The superclass is not called, so only these goals exist; lower priority numbers win when
        // goals compete.
        this.field_6201.method_6277(1, new CurseTemperamentGoal(this));
        this.field_6201.method_6277(2, new class_1396(this, 1.0D, false));
        this.field_6201.method_6277(7, new class_1394(this, 1.0D));
        this.field_6201.method_6277(8, new class_1361(this, class_1657.class, 8.0F));
        this.field_6201.method_6277(8, new class_1376(this));
        // The goal at target priority 1 outranks both class_1400 targeting goals; player targeting
        // passes true and the class_3988 one passes false.
        this.field_6185.method_6277(1, new class_1399(this));
        this.field_6185.method_6277(2, new class_1400<>(this, class_1657.class, true));
        this.field_6185.method_6277(3, new class_1400<>(this, class_3988.class, false));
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
        if (bossBar != null && !wild) {
            // Bar progress is current over maximum health, e.g. 30 of 60 gives 0.5.
            bossBar.method_5408(method_6032() / method_6063());
        }
    }

    @Override
    public void method_5773() {
        super.method_5773();
        CurseLogic.clientTick(this, def);
    }

    @Override
    protected class_2561 method_23315() {
        return class_2561.method_43470(def.name());
    }

    @Override
    public float method_6017() {
        return super.method_6017() * def.soundPitch();
    }

    @Override
    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 spawnReason,
            class_1315 data) {
        class_1315 result = super.method_5943(world, difficulty, spawnReason, data);
        // Curses spawned for these reasons are wild: no boss bar, no forced persistence.
        if (spawnReason == class_3730.field_16459 || spawnReason == class_3730.field_16472) {
            wild = true;
        }
        // Undo the random attribute scaling vanilla spawns zombies with.
        for (class_6880<class_1320> attribute : List.of(
                class_5134.field_23716,
                class_5134.field_23717,
                class_5134.field_23718,
                class_5134.field_23727)) {
            class_1324 instance = method_5996(attribute);
            if (instance != null) {
                instance.method_6203();
            }
        }
        // After the loop, this attribute's base value is forced to 0.0 as well.
        class_1324 reinforcements = method_5996(class_5134.field_23727);
        if (reinforcements != null) {
            reinforcements.method_6192(0.0);
        }
        // Refilled after the attribute changes, so health matches the maximum that remains.
        method_6033(method_6063());
        // Runs last, after vanilla spawn extras are undone.
        CurseLogic.onSpawned(this, def, world, difficulty, spawnReason);
        return result;
    }

    /**
     * Empty, so door-breaking requests are ignored.
     */
    @Override
    public void method_7217(boolean canBreakDoors) {
    }

    /**
     * Empty, so the curse gets no starting equipment.
     */
    @Override
    protected void method_5964(class_5819 random, class_1266 difficulty) {
    }

    @Override
    public boolean method_5936() {
        return false;
    }

    @Override
    protected boolean method_7216() {
        return false;
    }

    @Override
    protected boolean method_7209() {
        return false;
    }

    @Override
    public boolean method_5979(class_1936 world, class_3730 spawnReason) {
        return true;
    }

    @Override
    public boolean method_17326() {
        // Boss curses persist unless they spawned wild.
        return def.isBoss() && !wild || super.method_17326();
    }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        if (wild) {
            // Written only when true; a missing key reads back as false.
            nbt.method_10556("JjkWild", true);
        }
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        // Always overwrites wild, so a save without the tag restores false.
        wild = nbt.method_10577("JjkWild");
    }

    @Override
    public void method_5837(class_3222 player) {
        super.method_5837(player);
        // Players start seeing the bar only while the curse is not wild.
        if (bossBar != null && !wild) {
            bossBar.method_14088(player);
        }
    }

    @Override
    public void method_5742(class_3222 player) {
        super.method_5742(player);
        // Removal does not check wild, so any player the bar shows is taken off it.
        if (bossBar != null) {
            bossBar.method_14089(player);
        }
    }
}
