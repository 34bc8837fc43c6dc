/*
 * Binds a spider-bodied mob to the curse definition registered for its entity type. Spawning,
 * incoming damage, per-tick updates, the default name and sound pitch are then routed through
 * CurseLogic and that definition. The constructor fixes the definition and a cooldown array once,
 * and that same array is handed to CurseLogic.tickBehaviors on every call, so cooldown state lives
 * in this entity. Spawn setup strips riders and status effects before CurseLogic.onSpawned runs.
 */
package com.garsadex.jjk.entity.curse.body;

import com.garsadex.jjk.entity.curse.CurseDefinition;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.entity.curse.CurseLogic;
import com.garsadex.jjk.entity.curse.CurseRegistry;
import com.garsadex.jjk.entity.curse.CurseTemperamentGoal;

import net.minecraft.class_1266;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1315;
import net.minecraft.class_1400;
import net.minecraft.class_1628;
import net.minecraft.class_1657;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3730;
import net.minecraft.class_5425;

/**
 * Spider-bodied curse. The body entity type maps to its curse definition, so
 * one body class serves every spider-bodied definition.
 */
public class ArachnidCurseEntity extends class_1628 implements CurseEntity {

    private final CurseDefinition def;
    /**
     * Cooldown state created by CurseLogic from the definition; the reference never changes, and
     * the same array is passed to every tickBehaviors call.
     */
    private final int[] cooldowns;

    public ArachnidCurseEntity(class_1299<? extends class_1628> type, class_1937 world) {
        super(type, world);
        // def is assigned only after super() returns, so any overridden method the superclass
        // constructor calls would still see it as null.
        this.def = CurseRegistry.definitionOf(type);
        this.cooldowns = CurseLogic.initialCooldowns(this, def);
    }

    @Override
    public CurseDefinition getCurseDefinition() {
        return def;
    }

    @Override
    protected void method_5959() {
        super.method_5959();
        // These goals are added on top of the superclass's set; the temperament goal at priority 1
        // outranks any goal the superclass added at a higher number.
        this.field_6201.method_6277(1, new CurseTemperamentGoal(this));
        this.field_6185.method_6277(2, new class_1400<>(this, class_1657.class, true));
    }

    @Override
    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 spawnReason,
            class_1315 data) {
        class_1315 result = super.method_5943(world, difficulty, spawnReason, data);
        // Vanilla spiders may spawn with a rider; cursed spiders stand alone.
        for (class_1297 passenger : method_5685()) {
            passenger.method_31472();
        }
        // Drop any status effects rolled by the vanilla spawn.
        method_6012();
        // The hook runs last, so it sees the mob without riders or rolled effects.
        CurseLogic.onSpawned(this, def, world, difficulty, spawnReason);
        return result;
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // The amount is adjusted before the superclass applies it, and afterDamaged fires only
        // when the superclass reports the hit landed, so rejected hits trigger nothing.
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
    protected class_2561 method_23315() {
        return class_2561.method_43470(def.name());
    }

    @Override
    public float method_6017() {
        // The superclass pitch is scaled by the definition's factor, e.g. 1.0 times 0.8 gives 0.8.
        return super.method_6017() * def.soundPitch();
    }

    @Override
    public boolean method_5979(class_1936 world, class_3730 spawnReason) {
        // Accepts any world and spawn reason without checking conditions.
        return true;
    }
}
