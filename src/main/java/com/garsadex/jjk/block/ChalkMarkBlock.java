/*
 * A thin floor mark, 0.5 of 16 units tall over the full block area, that survives only while the
 * block below passes class_2248.method_20044 on its upward face. It becomes the default state of
 * class_2246.field_10124 once a change from below makes that check fail.
 */
package com.garsadex.jjk.block;

import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;
import net.minecraft.class_4538;
import net.minecraft.class_4970;

public class ChalkMarkBlock extends class_2248 {
    private static final class_265 SHAPE = method_9541(0, 0, 0, 16, 0.5, 16);

    public ChalkMarkBlock(class_4970.class_2251 s) { super(s); }

    @Override
    protected class_265 method_9530(class_2680 s, class_1922 w, class_2338 p, class_3726 c) { return SHAPE; }

    @Override
    protected boolean method_9558(class_2680 s, class_4538 w, class_2338 p) {
        return class_2248.method_20044(w, p.method_10074(), class_2350.field_11036);
    }

    @Override
    protected class_2680 method_9559(class_2680 state, class_2350 dir, class_2680 nState, class_1936 world,
            class_2338 pos, class_2338 nPos) {
        // Only an update from below re-checks support; updates on the other five sides go to the
        // parent.
        return dir == class_2350.field_11033 && !method_9558(state, world, pos)
                ? class_2246.field_10124.method_9564()
                : super.method_9559(state, dir, nState, world, pos, nPos);
    }
}
