/*
 * Shadow dog shikigami whose colour is a synced tracked value that defaults to the black tint.
 * setTint changes that colour, and isBlackDog classifies it by perceived brightness. Summon
 * ownership is held in its own SummonData. Ticking and death hand off to ShikigamiLogic, and on
 * the server the reported owner is the summoner that ShikigamiLogic resolves. Breeding, feeding,
 * player interaction and loot drops are all disabled.
 */
package com.garsadex.jjk.entity.shikigami;

import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsConfig;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1296;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1429;
import net.minecraft.class_1493;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;

public class ShadowDogEntity extends class_1493 implements ShikigamiEntity {

    // Synced dog tint; isBlackDog classifies it by luminance.
    private static final class_2940<Integer> TINT =
            class_2945.method_12791(ShadowDogEntity.class, class_2943.field_13327);

    private final SummonData summon = new SummonData();

    @Override
    public SummonData summonData() {
        return summon;
    }

    public ShadowDogEntity(class_1299<? extends class_1493> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        // Registers TINT with the black tint as default, so a dog that never receives setTint
        // counts as black.
        builder.method_56912(TINT, TenShadowsConfig.DOG_BLACK_TINT);
    }

    public void setTint(int rgb) {
        field_6011.method_12778(TINT, rgb);
    }

    public boolean isBlackDog() {
        int c = getJjkTint();
        // Weighted luma 0.299R + 0.587G + 0.114B in integer thousandths, ignoring any alpha bits;
        // under 128 counts as black. Example: 0x202020 gives 32 (black), 0xDCDCE6 gives 221 (not
        // black).
        int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
        return (r * 299 + g * 587 + b * 114) / 1000 < 128;
    }

    @Override
    public void method_6007() {
        method_6119();
        super.method_6007();
    }

    @Override
    public int getDestroyedCooldownTicks() {
        return TenShadowsConfig.DOGS_DESTROYED_TICKS;
    }

    @Override
    public int getJjkTint() {
        return field_6011.method_12789(TINT);
    }

    @Override
    public int getJjkAuraColor() {
        return TenShadowsConfig.SHADOW_AURA;
    }

    @Override
    public class_1309 method_35057() {
        // The summoner is resolved through ShikigamiLogic only on the server; the client, or a
        // summon whose owner is not found, falls back to the superclass owner.
        if (!method_37908().field_9236) {
            class_1309 owner = ShikigamiLogic.ownerEntityOf(this);
            if (owner != null) return owner;
        }
        return super.method_35057();
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // When serverTick returns true the rest of the tick is skipped, so clientTick does not
        // run.
        if (ShikigamiLogic.serverTick(this)) return;
        ShikigamiLogic.clientTick(this);
    }

    @Override
    public void method_6078(class_1282 source) {
        // Superclass death handling runs first, then ShikigamiLogic is notified.
        super.method_6078(source);
        ShikigamiLogic.onDeath(this);
    }

    @Override
    public class_1269 method_5992(class_1657 player, class_1268 hand) {
        // Returns a pass result, so player interaction with the dog does nothing here.
        return class_1269.field_5811;
    }

    @Override
    public boolean method_6481(class_1799 stack) {
        return false;
    }

    @Override
    public boolean method_6474(class_1429 other) {
        return false;
    }

    @Override
    public class_1493 method_6717(class_3218 world, class_1296 entity) {
        // Returns no child entity, which, together with the false breeding checks above, keeps the
        // dog from breeding.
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
