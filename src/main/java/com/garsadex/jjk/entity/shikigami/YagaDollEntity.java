/*
 * Runs a corpse-technique doll whose life limit is optional: at -1 it never expires, and
 * setLifeTicks with a positive value starts a countdown. On each server-side method_5773 call the
 * counter drops by one and calls ShikigamiLogic.vanish when it hits 0. destroyedTicks follows the
 * same setting.
 */
package com.garsadex.jjk.entity.shikigami;

import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.corpse.CorpseConfig;
import com.garsadex.jjk.ritual.impl.corpse.CorpseTechnique;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1937;

/** Marioneta de Yaga: se desvanece al agotar su vida si se le asignó una */
public class YagaDollEntity extends GeoShikigamiEntity {

    private int lifeTicks = -1;   // -1: sin límite de vida

    public YagaDollEntity(class_1299<? extends class_1314> type, class_1937 world) {
        super(type, world);
    }

    public void setLifeTicks(int ticks) { this.lifeTicks = ticks; }

    /** Con vida limitada no queda tiempo de destrucción */
    @Override protected int destroyedTicks() {
        // Any positive lifeTicks gives 0, while unlimited or spent life gives
        // CORPSE_DESTROYED_TICKS.
        return lifeTicks > 0 ? 0 : CorpseConfig.CORPSE_DESTROYED_TICKS;
    }

    @Override protected TechniqueAbility ability() { return CorpseTechnique.CORPSE; }

    @Override public int getJjkTint() { return 0xFFFFFFFF; }
    @Override public int getJjkAuraColor() { return CorpseConfig.CORPSE_COLOR; }
    @Override public double navSpeed() { return 1.25; }
    @Override public double meleeReach() { return 1.8; }

    @Override
    public boolean trySpecial(class_1309 target, JjkCaster owner, boolean ritual) {
        return false;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // A lifeTicks of zero or below stops the count, so vanish fires once. For example,
        // setLifeTicks(3) counts 2, 1, 0 and vanishes on the third server call.
        if (method_37908().field_9236 || lifeTicks <= 0) return;
        if (--lifeTicks == 0) ShikigamiLogic.vanish(this);
    }
}
