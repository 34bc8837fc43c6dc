package com.garsadex.jjk.block;

import com.garsadex.jjk.cursed.handler.JjkElectric;
import com.mojang.serialization.MapCodec;

import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

/**
 * Pararrayos maldito: mientras está cargado se apunta cada segundo en {@link JjkElectric},
 * que desvía hacia él las descargas eléctricas cercanas.
 */
public class CursedLightningRodBlock extends class_2237 {
    public static final MapCodec<CursedLightningRodBlock> CODEC = method_54094(CursedLightningRodBlock::new);
    private static final class_265 SHAPE = method_9541(6, 0, 6, 10, 16, 10);

    public CursedLightningRodBlock(class_4970.class_2251 settings) { super(settings); }

    @Override protected MapCodec<? extends class_2237> method_53969() { return CODEC; }

    @Override
    protected class_2464 method_9604(class_2680 state) { return class_2464.field_11458; }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { return SHAPE; }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) { return new Entity(pos, state); }

    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        // Only the server keeps the rod registry, so the client gets no ticker.
        return world.field_9236 ? null
                : method_31618(type, JjkBlocks.CURSED_LIGHTNING_ROD_ENTITY, (w, pos, s, be) -> be.tick(w, pos));
    }

    /** Mantiene el pararrayos apuntado mientras su chunk está cargado. */
    public static class Entity extends class_2586 {
        public Entity(class_2338 pos, class_2680 state) { super(JjkBlocks.CURSED_LIGHTNING_ROD_ENTITY, pos, state); }

        void tick(class_1937 world, class_2338 pos) {
            // Once a second; JjkElectric drops a rod not seen for 60 ticks.
            if (world.method_8510() % 20 == 0) JjkElectric.registerRod(world, pos);
        }
    }
}
