package com.garsadex.jjk.block;

import com.garsadex.jjk.ritual.domain.DomainManager;
import com.mojang.serialization.MapCodec;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_2754;
import net.minecraft.class_3218;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

/**
 * Shell barrier of the Domain Expansion. While a live domain owns it, it re-checks
 * every {@link #CHECK_TICKS} ticks; once no domain owns it, it turns into air.
 */
public class DomainBarrierBlock extends class_2248 {

    /** true = suelo del dominio (luz floorLight); false = cascarón (luz glow). */
    public static final class_2746 LIT = class_2746.method_11825("lit");
    /** Aspecto del bloque. */
    public static final class_2754<DomainStyle> STYLE = class_2754.method_11850("style", DomainStyle.class);

    /**
     * Block codec built from the settings constructor and returned by method_53969.
     */
    public static final MapCodec<DomainBarrierBlock> CODEC =
            method_54094(DomainBarrierBlock::new);

    @Override
    protected MapCodec<? extends class_2248> method_53969() {
        return CODEC;
    }

    public DomainBarrierBlock(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9595().method_11664().method_11657(LIT, false).method_11657(STYLE, DomainStyle.BLACK));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(LIT, STYLE);
    }

    /** Estado de la barrera con un estilo; {@code lit} marca el suelo. */
    public static class_2680 styled(DomainStyle style, boolean lit) {
        return JjkBlocks.DOMAIN_BARRIER.method_9564().method_11657(STYLE, style).method_11657(LIT, lit);
    }

    private static final int CHECK_TICKS = 40; // 2s: intervalo de comprobación de la barrera

    @Override
    protected void method_9615(class_2680 state, class_1937 world, class_2338 pos,
                               class_2680 oldState, boolean notify) {
        super.method_9615(state, world, pos, oldState, notify);
        // Only the server schedules the first check; client copies of the block schedule nothing.
        if (!world.field_9236) world.method_39279(pos, this, CHECK_TICKS);
    }

    @Override
    protected void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
        // Each check either removes the block or schedules the next check, so the chain of checks
        // ends when the block goes.
        if (!DomainManager.ownsShellBlock(world, pos)) {
            // No domain owns this block anymore: don't leave the barrier lying around.
            world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
            return;
        }
        // A domain still alive owns this shell tile. Keep checking cheaply.
        world.method_39279(pos, this, CHECK_TICKS);
    }
}
