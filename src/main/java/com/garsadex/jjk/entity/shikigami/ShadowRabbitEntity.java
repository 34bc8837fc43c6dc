/*
 * Short-lived shadow rabbit shikigami with a fixed pale tint and the shadow aura, built with one
 * fixed variant. On the server it vanishes once its age passes the configured lifetime. Before
 * that, ticking and death defer to ShikigamiLogic as for the other shikigami. Breeding and loot
 * drops are turned off.
 */
package com.garsadex.jjk.entity.shikigami;

import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsConfig;

import net.minecraft.class_1282;
import net.minecraft.class_1296;
import net.minecraft.class_1299;
import net.minecraft.class_1463;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3218;

public class ShadowRabbitEntity extends class_1463 implements ShikigamiEntity {

    private final SummonData summon = new SummonData();

    @Override
    public SummonData summonData() {
        return summon;
    }

    public ShadowRabbitEntity(class_1299<? extends class_1463> type, class_1937 world) {
        super(type, world);
        // Every rabbit gets the same variant when constructed.
        method_47853(class_1463.class_7990.field_41562);
    }

    @Override
    public int getJjkTint() {
        return 0xDCDCE6;
    }

    @Override
    public int getJjkAuraColor() {
        return TenShadowsConfig.SHADOW_AURA;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // Age is checked only on the server; once it is over RABBITS_LIFETIME the rabbit vanishes,
        // and the return skips the usual summon tick.
        if (!method_37908().field_9236 && field_6012 > TenShadowsConfig.RABBITS_LIFETIME) {
            ShikigamiLogic.vanish(this);
            return;
        }
        if (ShikigamiLogic.serverTick(this)) return;
        ShikigamiLogic.clientTick(this);
    }

    @Override
    public void method_6078(class_1282 source) {
        super.method_6078(source);
        ShikigamiLogic.onDeath(this);
    }

    @Override
    public boolean method_6481(class_1799 stack) {
        return false;
    }

    @Override
    public class_1463 method_6620(class_3218 world, class_1296 entity) {
        return null;
    }

    @Override
    protected void method_16077(class_1282 source, boolean causedByPlayer) {
    }

    @Override
    public boolean method_6054() {
        return false;
    }

    @Override
    public boolean method_31746() {
        return false;
    }
}
