package com.garsadex.jjk.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_2754;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

/**
 * Mueble colocado por un dominio. Un solo bloque para todos los props: {@link #PROP} dice
 * cuál es y {@link #FACING} hacia dónde mira. Lo retira el dominio al cerrarse.
 */
public class DomainPropBlock extends class_2248 {
    public static final MapCodec<DomainPropBlock> CODEC = method_54094(DomainPropBlock::new);
    public static final class_2754<DomainProp> PROP = class_2754.method_11850("prop", DomainProp.class);
    public static final class_2753 FACING = class_2741.field_12481;

    public DomainPropBlock(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9595().method_11664().method_11657(PROP, DomainProp.BOULDER)
                .method_11657(FACING, class_2350.field_11043));
    }

    @Override protected MapCodec<? extends class_2248> method_53969() { return CODEC; }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(PROP, FACING);
    }

    /** Estado del prop {@code p} mirando a {@code facing}. */
    public static class_2680 of(DomainProp p, class_2350 facing) {
        return JjkBlocks.DOMAIN_PROP.method_9564().method_11657(PROP, p).method_11657(FACING, facing);
    }

    /** Los props no sólidos se atraviesan. */
    @Override
    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return state.method_11654(PROP).solid ? super.method_9549(state, world, pos, context) : class_259.method_1073();
    }
}
