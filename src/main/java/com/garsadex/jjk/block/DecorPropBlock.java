package com.garsadex.jjk.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1750;
import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_4970;

/**
 * Prop de dominio como bloque de decoración que el jugador coloca; mira hacia quien lo pone.
 * La colisión y la luz ya vienen en los ajustes de {@link JjkDecorBlocks}.
 */
public class DecorPropBlock extends class_2248 {
    public static final class_2753 FACING = class_2741.field_12481;

    private final MapCodec<DecorPropBlock> codec;

    public DecorPropBlock(DomainProp prop, class_4970.class_2251 settings) {
        super(settings);
        this.codec = method_54094(s -> new DecorPropBlock(prop, s));
        method_9590(method_9595().method_11664().method_11657(FACING, class_2350.field_11043));
    }

    @Override protected MapCodec<? extends class_2248> method_53969() { return codec; }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        return method_9564().method_11657(FACING, ctx.method_8042().method_10153());
    }
}
