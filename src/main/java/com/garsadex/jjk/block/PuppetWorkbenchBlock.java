package com.garsadex.jjk.block;

import com.garsadex.jjk.ritual.impl.corpse.PuppetNet;
import com.mojang.serialization.MapCodec;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

/** Mesa del Titiritero: clic derecho abre su pantalla ({@link PuppetNet}). */
public class PuppetWorkbenchBlock extends class_2248 {
    public static final MapCodec<PuppetWorkbenchBlock> CODEC = method_54094(PuppetWorkbenchBlock::new);

    public PuppetWorkbenchBlock(class_4970.class_2251 settings) { super(settings); }

    @Override protected MapCodec<? extends class_2248> method_53969() { return CODEC; }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player,
            class_3965 hit) {
        // The client just reports success; the recipe snapshot is built on the server.
        if (world.field_9236) return class_1269.field_5812;
        if (player instanceof class_3222 sp) PuppetNet.send(sp, pos.method_10062());
        return class_1269.field_5812;
    }
}
