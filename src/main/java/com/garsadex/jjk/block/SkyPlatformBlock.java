/*
 * Keeps an invisible, walkable block in place only while a living entity stands on it. Placing it
 * on the server schedules a tick after life() ticks. Each tick looks for living entities in a box
 * just above the block and either schedules the next check or replaces the block with air. The
 * block therefore vanishes at most one life span after the last entity steps off.
 */
package com.garsadex.jjk.block;

import com.garsadex.jjk.ritual.impl.sky.SkyConfig;
import com.mojang.serialization.MapCodec;

import net.minecraft.class_1309;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2464;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3726;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

/** Walkable invisible plane: solid to walk on, removes itself once nobody
 * stands on it any more. */
public class SkyPlatformBlock extends class_2248 {
    public static final MapCodec<SkyPlatformBlock> CODEC = method_54094(SkyPlatformBlock::new);

    public SkyPlatformBlock(class_4970.class_2251 settings) { super(settings); }

    /**
     * Delay between occupancy checks, never below 2 ticks: a configured 0 or 1 gives 2, and a
     * configured 40 gives 40.
     */
    private static int life() { return Math.max(2, SkyConfig.WALK_PLATFORM_TICKS); }

    @Override protected MapCodec<? extends class_2248> method_53969() { return CODEC; }

    @Override protected class_2464 method_9604(class_2680 state) { return class_2464.field_11455; }
    @Override protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos,
                                              class_3726 context) { return class_259.method_1073(); }
    @Override protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos,
                                              class_3726 context) { return class_259.method_1077(); }
    @Override protected boolean method_9579(class_2680 state, class_1922 world, class_2338 pos) { return true; }
    @Override protected float method_9575(class_2680 state, class_1922 world, class_2338 pos) { return 1.0F; }

    @Override
    protected void method_9615(class_2680 state, class_1937 world, class_2338 pos, class_2680 oldState, boolean notify) {
        super.method_9615(state, world, pos, oldState, notify);
        // Only the server schedules the first check; without it the block would never look for
        // occupants and never remove itself.
        if (!world.field_9236) world.method_39279(pos, this, life());
    }

    /** Stand on it → keep it a moment longer; leave → gone. */
    @Override
    protected void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
        // The box is the block space above, widened by 0.3 on each horizontal side and lowered
        // half a block. For a platform at y=64 it spans y 64.5 to 65.5, so feet resting on the top
        // face at 65 fall inside, as do entities overhanging an edge by up to 0.3.
        boolean standing = !world.method_8390(class_1309.class,
                new class_238(pos.method_10084()).method_1009(0.3, 0, 0.3).method_989(0, -0.5, 0),
                class_1309::method_5805).isEmpty();
        if (standing) world.method_39279(pos, this, life());
        else world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
    }
}
