/*
 * Slowly produces charged fragments in a per-position Entity. The server-side tick adds mult to
 * progress each tick and stores one fragment each time progress reaches GEODE_TICKS, up to
 * GEODE_MAX. Every 100 world ticks mult is recomputed from method_23886 and from living
 * CurseEntity instances within GEODE_CURSE_RADIUS. Using the block on the server hands over all
 * stored fragments as one stack, or shows the charge percentage when none are ready.
 */
package com.garsadex.jjk.block;

import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.item.custom.early.EarlyItemsConfig;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.util.FxBatch;
import com.mojang.serialization.MapCodec;

import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2464;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_7225;

/*
 * Geoda maldita: acumula Fragmentos cargados automáticamente (más rápido de
 * noche o con una maldición cerca) y se recolectan con click derecho. Valores
 * en {@link com.garsadex.jjk.item.custom.early.EarlyItemsConfig}.
 */
public class CursedGeodeBlock extends class_2237 {
    public static final MapCodec<CursedGeodeBlock> CODEC = method_54094(CursedGeodeBlock::new);

    public CursedGeodeBlock(class_4970.class_2251 settings) { super(settings); }

    @Override protected MapCodec<? extends class_2237> method_53969() { return CODEC; }

    @Override
    protected class_2464 method_9604(class_2680 state) { return class_2464.field_11458; }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) { return new Entity(pos, state); }

    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        // The ticker is attached only when world.field_9236 is false, so tick always gets a
        // class_3218.
        return world.field_9236 ? null
                : method_31618(type, JjkBlocks.CURSED_GEODE_ENTITY, (w, pos, s, be) -> be.tick((class_3218) w, pos));
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player,
            class_3965 hit) {
        if (world.field_9236) return class_1269.field_5812;
        // With no geode Entity at pos, this returns field_5811 instead of field_5812.
        if (!(world.method_8321(pos) instanceof Entity geode)) return class_1269.field_5811;
        if (geode.stored <= 0) {
            // Shows progress toward the next fragment, e.g. GEODE_TICKS 1200 and progress 300
            // shows 25 %.
            player.method_7353(class_2561.method_43470(String.format("§5Geoda maldita: §7cargando §f%d %%",
                    Math.round(geode.progress * 100f / EarlyItemsConfig.GEODE_TICKS))), true);
            return class_1269.field_5812;
        }
        int n = geode.stored;
        // The counter is cleared and method_5431 called before the stack is built. If method_7270
        // returns false, the same stack goes to method_7328, so the fragments still leave with the
        // player.
        geode.stored = 0;
        geode.method_5431();
        class_1799 out = new class_1799(JjkItems.CHARGED_FRAGMENT, n);
        if (!player.method_7270(out)) player.method_7328(out, false);
        world.method_8396(null, pos, class_3417.field_26942,
                class_3419.field_15245, 1.0f, 1.2f);
        player.method_7353(class_2561.method_43470("§5Fragmentos cargados: §f+" + n), true);
        return class_1269.field_5812;
    }

    /** Tiempo acumulado para el siguiente fragmento + fragmentos listos para recoger. */
    public static class Entity extends class_2586 {
        int stored = 0;
        float progress = 0f;
        /**
         * A speed factor applied every tick. It is recomputed only every 100 world ticks and is
         * not saved, so after loading it is 1 until the next recompute.
         */
        private float mult = 1f;

        public Entity(class_2338 pos, class_2680 state) { super(JjkBlocks.CURSED_GEODE_ENTITY, pos, state); }

        void tick(class_3218 world, class_2338 pos) {
            // The multipliers combine by product, e.g. night 2 and curse 1.5 give 3.
            if (world.method_8510() % 100 == 0) {
                // bonificadores de velocidad: noche y maldiciones vivas cercanas
                class_238 box = new class_238(pos).method_1014(EarlyItemsConfig.GEODE_CURSE_RADIUS);
                // Only living CurseEntity instances inside the box grown by GEODE_CURSE_RADIUS
                // count.
                boolean curse = !world.method_8390(class_1309.class, box,
                        e -> e instanceof CurseEntity && e.method_5805()).isEmpty();
                mult = (world.method_23886() ? EarlyItemsConfig.GEODE_NIGHT_MULT : 1f)
                        * (curse ? EarlyItemsConfig.GEODE_CURSE_MULT : 1f);
                // fragmentos listos → brasas para que se vea que algo hay
                if (stored > 0) FxBatch.spawn(world, JjkParticles.ember(0xB07FE0, 0.7f),
                        pos.method_10263() + 0.5, pos.method_10264() + 1.05, pos.method_10260() + 0.5, 2 * stored, 0.3, 0.05, 0.3, 0.0);
            }
            // At GEODE_MAX progress freezes, neither growing nor resetting until the fragments are
            // collected.
            if (stored >= EarlyItemsConfig.GEODE_MAX) return;

            // E.g. mult 3 and GEODE_TICKS 1200 give a fragment every 400 ticks. Overshoot is
            // discarded because progress resets to 0 instead of subtracting.
            progress += mult;
            if (progress >= EarlyItemsConfig.GEODE_TICKS) {
                progress = 0f;
                stored++;
                world.method_8396(null, pos, class_3417.field_43154,
                        class_3419.field_15245, 0.8f, 0.7f);
            }
            // Tick changes call method_5431 only every 200 world ticks; collection calls it at
            // once in method_55766.
            if (world.method_8510() % 200 == 0) method_5431();
        }

        @Override
        protected void method_11007(class_2487 nbt, class_7225.class_7874 lookup) {
            super.method_11007(nbt, lookup);
            // Both counters are saved under their own keys and read back under the same keys
            // below.
            nbt.method_10569("Stored", stored);
            nbt.method_10548("Progress", progress);
        }

        @Override
        protected void method_11014(class_2487 nbt, class_7225.class_7874 lookup) {
            super.method_11014(nbt, lookup);
            stored = nbt.method_10550("Stored");
            progress = nbt.method_10583("Progress");
        }
    }
}
