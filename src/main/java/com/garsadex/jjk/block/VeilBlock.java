package com.garsadex.jjk.block;

import com.garsadex.jjk.cursed.handler.JjkVeil;
import com.mojang.serialization.MapCodec;

import net.minecraft.class_1309;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3726;
import net.minecraft.class_3727;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

/** Veil block: checks every 5s and removes itself once no veil owns it. */
public class VeilBlock extends class_2248 {
    public static final MapCodec<VeilBlock> CODEC = method_54094(VeilBlock::new);

    private static final int CHECK_TICKS = 100; // 5s

    public VeilBlock(class_4970.class_2251 settings) { super(settings); }

    @Override protected MapCodec<? extends class_2248> method_53969() { return CODEC; }

    /** Solid, except to living entities that {@link JjkVeil} lets cross. */
    @Override
    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // Only entity-based contexts can pass; any other context gets the full cube.
        if (context instanceof class_3727 ctx
                && ctx.method_32480() instanceof class_1309 e
                && JjkVeil.canCross(e)) {
            return class_259.method_1073();
        }
        return class_259.method_1077();
    }

    @Override
    protected boolean method_9522(class_2680 state, class_2680 stateFrom, class_2350 direction) {
        // Merge with adjacent veils: no inner faces rendering against each other.
        return stateFrom.method_27852(this) || super.method_9522(state, stateFrom, direction);
    }

    /**
     * Absorbs full light, so it never lets light through.
     */
    @Override protected int method_9505(class_2680 state, class_1922 world, class_2338 pos) { return 15; } // blocks all light
    @Override protected float method_9575(class_2680 state, class_1922 world, class_2338 pos) { return 1.0F; }

    @Override
    protected void method_9615(class_2680 state, class_1937 world, class_2338 pos, class_2680 oldState, boolean notify) {
        super.method_9615(state, world, pos, oldState, notify);
        // Server arms the first check; without it an orphaned veil block would never go away.
        if (!world.field_9236) world.method_39279(pos, this, CHECK_TICKS);
    }

    /** Keeps the block while a veil owns it; otherwise removes it. */
    @Override
    protected void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
        if (JjkVeil.ownsBlock(world, pos)) {
            world.method_39279(pos, this, CHECK_TICKS); // still owned: check again later
        } else {
            // Flag 3 updates neighbours and clients when the block is cleared.
            world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
        }
    }
}
