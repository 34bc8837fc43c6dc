// Stand-in for Minecraft's Blocks (class_2246): only what this mod uses.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public final class class_2246 {
    private class_2246() {}

    public static final class_2248 field_10124 = register("air", new class_2248(class_4970.class_2251.method_9637().method_26250().method_51371().method_9634().method_42327()));
    /**
     * Stone and the many blocks below built with hardness 1.5, resistance 6.0 and this map color
     * are plain copies, whereas Minecraft gives them their own strengths, such as 50 and 1200 for
     * obsidian or 0.5 for dirt, and their own behaviour, such as magma block hurting entities that
     * stand on it.
     */
    public static final class_2248 field_10340 = register("stone", new class_2248(class_4970.class_2251.method_9637().method_9629(1.5f, 6.0f).method_31710(class_3620.field_16023)));
    /**
     * Water and lava here carry no level property and always report a still fluid, unlike
     * Minecraft's fluid blocks, whose fluid state follows the level.
     */
    public static final class_2248 field_10382 = register("water", new Fluid(class_4970.class_2251.method_9637().method_9634().method_51371().method_42327().method_9632(100f), false));
    public static final class_2248 field_10164 = register("lava", new Fluid(class_4970.class_2251.method_9637().method_9634().method_51371().method_42327().method_9632(100f).method_9631(s -> 15), true));
    public static final class_2248 field_10036 = register("fire", new Fire(class_4970.class_2251.method_9637().method_9634().method_51371().method_9618().method_42327().method_9631(s -> 15)));
    public static final class_2248 field_10033 = register("glass", new class_2248(class_4970.class_2251.method_9637().method_9632(0.3f).method_22488()));
    public static final class_2248 field_10034 = register("chest", new Chest(class_4970.class_2251.method_9637().method_9632(2.5f)));
    public static final class_2248 field_10535 = register("anvil", new Anvil(class_4970.class_2251.method_9637().method_9629(5.0f, 1200.0f)));
    public static final class_2248 field_10219 = register("grass_block", new class_2248(class_4970.class_2251.method_9637().method_9629(1.5f, 6.0f).method_31710(class_3620.field_16023)));
    public static final class_2248 field_10566 = register("dirt", new class_2248(class_4970.class_2251.method_9637().method_9629(1.5f, 6.0f).method_31710(class_3620.field_16023)));
    public static final class_2248 field_10253 = register("coarse_dirt", new class_2248(class_4970.class_2251.method_9637().method_9629(1.5f, 6.0f).method_31710(class_3620.field_16023)));
    public static final class_2248 field_10445 = register("cobblestone", new class_2248(class_4970.class_2251.method_9637().method_9629(1.5f, 6.0f).method_31710(class_3620.field_16023)));
    public static final class_2248 field_10540 = register("obsidian", new class_2248(class_4970.class_2251.method_9637().method_9629(1.5f, 6.0f).method_31710(class_3620.field_16023)));
    public static final class_2248 field_10092 = register("magma_block", new class_2248(class_4970.class_2251.method_9637().method_9629(1.5f, 6.0f).method_31710(class_3620.field_16023)));
    /**
     * Ice is a plain see-through block here, without Minecraft's slipperiness or melting.
     */
    public static final class_2248 field_10295 = register("ice", new class_2248(class_4970.class_2251.method_9637().method_9632(0.3f).method_22488()));
    public static final class_2248 field_10225 = register("packed_ice", new class_2248(class_4970.class_2251.method_9637().method_9629(1.5f, 6.0f).method_31710(class_3620.field_16023)));
    public static final class_2248 field_10384 = register("blue_ice", new class_2248(class_4970.class_2251.method_9637().method_9629(1.5f, 6.0f).method_31710(class_3620.field_16023)));
    public static final class_2248 field_10110 = register("frosted_ice", new class_2248(class_4970.class_2251.method_9637().method_9632(0.3f).method_22488()));
    public static final class_2248 field_10477 = register("snow", new class_2248(class_4970.class_2251.method_9637().method_9634().method_51371().method_9618()));
    public static final class_2248 field_10491 = register("snow_block", new class_2248(class_4970.class_2251.method_9637().method_9629(1.5f, 6.0f).method_31710(class_3620.field_16023)));
    public static final class_2248 field_27879 = register("powder_snow", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9632(0.25f)));
    public static final class_2248 field_10597 = register("vine", new class_2541(class_4970.class_2251.method_9637().method_9634().method_51371().method_9632(0.2f)));
    public static final class_2248 field_10335 = register("jungle_leaves", new class_2397(class_4970.class_2251.method_9637().method_9632(0.2f).method_22488()));
    public static final class_2248 field_10306 = register("jungle_log", new class_2248(class_4970.class_2251.method_9637().method_9629(1.5f, 6.0f).method_31710(class_3620.field_16023)));
    public static final class_2248 field_23869 = register("blackstone", new class_2248(class_4970.class_2251.method_9637().method_9629(1.5f, 6.0f).method_31710(class_3620.field_16023)));
    /**
     * Minecraft's cobweb has strength 4.0 and slows entities inside it; this one is a plain block
     * with no collision and strength 0.25.
     */
    public static final class_2248 field_10343 = register("cobweb", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9632(0.25f)));
    public static final class_2248 field_10576 = register("iron_bars", new class_2248(class_4970.class_2251.method_9637().method_9632(0.3f).method_22488()));
    public static final class_2248 field_37546 = register("mangrove_roots", new class_2248(class_4970.class_2251.method_9637().method_9632(0.3f).method_22488()));
    public static final class_2248 field_10520 = register("podzol", new class_2248(class_4970.class_2251.method_9637().method_9629(1.5f, 6.0f).method_31710(class_3620.field_16023)));
    public static final class_2248 field_10402 = register("mycelium", new class_2248(class_4970.class_2251.method_9637().method_9629(1.5f, 6.0f).method_31710(class_3620.field_16023)));
    public static final class_2248 field_10194 = register("dirt_path", new class_2248(class_4970.class_2251.method_9637().method_9629(1.5f, 6.0f).method_31710(class_3620.field_16023)));
    /**
     * Grass, ferns, bushes and the flowers below are plain blocks here, so nothing requires soil
     * beneath them, which Minecraft's plant blocks check on placement and after neighbour changes.
     */
    public static final class_2248 field_10479 = register("short_grass", new class_2248(class_4970.class_2251.method_9637().method_9634().method_51371().method_9618()));
    public static final class_2248 field_10112 = register("fern", new class_2248(class_4970.class_2251.method_9637().method_9634().method_51371().method_9618()));
    public static final class_2248 field_10428 = register("dead_bush", new class_2248(class_4970.class_2251.method_9637().method_9634().method_51371().method_9618()));
    public static final class_2248 field_10214 = register("tall_grass", new class_2248(class_4970.class_2251.method_9637().method_9634().method_51371().method_9618()));
    public static final class_2248 field_10313 = register("large_fern", new class_2248(class_4970.class_2251.method_9637().method_9634().method_51371().method_9618()));
    public static final class_2248 field_10449 = register("poppy", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9618()));
    public static final class_2248 field_10182 = register("dandelion", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9618()));
    public static final class_2248 field_9995 = register("cornflower", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9618()));
    public static final class_2248 field_10226 = register("allium", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9618()));
    public static final class_2248 field_10554 = register("oxeye_daisy", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9618()));
    public static final class_2248 field_10573 = register("azure_bluet", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9618()));
    public static final class_2248 field_10548 = register("lily_of_the_valley", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9618()));
    public static final class_2248 field_10315 = register("pink_tulip", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9618()));
    public static final class_2248 field_10156 = register("white_tulip", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9618()));
    public static final class_2248 field_28679 = register("block_28679", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9618()));
    public static final class_2248 field_28681 = register("moss_block", new class_2248(class_4970.class_2251.method_9637().method_9629(1.5f, 6.0f).method_31710(class_3620.field_16023)));
    public static final class_2248 field_28685 = register("block_28685", new class_2248(class_4970.class_2251.method_9637().method_9629(1.5f, 6.0f).method_31710(class_3620.field_16023)));
    public static final class_2248 field_10059 = register("block_10059", new class_2248(class_4970.class_2251.method_9637().method_9629(1.5f, 6.0f).method_31710(class_3620.field_16023)));
    public static final class_2248 field_10075 = register("dark_oak_planks", new class_2248(class_4970.class_2251.method_9637().method_9629(1.5f, 6.0f).method_31710(class_3620.field_16023)));
    public static final class_2248 field_10250 = register("block_10250", new class_2248(class_4970.class_2251.method_9637().method_9629(1.5f, 6.0f).method_31710(class_3620.field_16023)));
    public static final class_2248 field_10444 = register("block_10444", new class_2248(class_4970.class_2251.method_9637().method_9629(1.5f, 6.0f).method_31710(class_3620.field_16023)));
    public static final class_2248 field_10541 = register("nether_wart_block", new class_2248(class_4970.class_2251.method_9637().method_9629(1.5f, 6.0f).method_31710(class_3620.field_16023)));
    public static final class_2248 field_22091 = register("basalt", new class_2248(class_4970.class_2251.method_9637().method_9629(1.5f, 6.0f).method_31710(class_3620.field_16023)));
    public static final class_2248 field_22120 = register("crimson_nylium", new class_2248(class_4970.class_2251.method_9637().method_9629(1.5f, 6.0f).method_31710(class_3620.field_16023)));
    public static final class_2248 field_22122 = register("shroomlight", new class_2248(class_4970.class_2251.method_9637().method_9629(1.5f, 6.0f).method_31710(class_3620.field_16023)));
    public static final class_2248 field_22505 = register("block_22505", new class_2248(class_4970.class_2251.method_9637().method_9634().method_9618()));
    public static final class_2248 field_27114 = register("calcite", new class_2248(class_4970.class_2251.method_9637().method_9629(1.5f, 6.0f).method_31710(class_3620.field_16023)));
    public static final class_2248 field_9979 = register("sandstone", new class_2248(class_4970.class_2251.method_9637().method_9629(1.5f, 6.0f).method_31710(class_3620.field_16023)));

    private static class_2248 register(String id, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60656(id), block);
    }

    static final class Fluid extends class_2248 {
        private final boolean lava;
        Fluid(class_4970.class_2251 settings, boolean lava) { super(settings); this.lava = lava; }
        @Override protected class_3610 method_9545(class_2680 state) {
            return (lava ? class_3612.field_15908 : class_3612.field_15910).method_15785();
        }
        @Override protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { return class_259.method_1073(); }
        @Override protected class_2464 method_9604(class_2680 state) { return class_2464.field_11455; }
    }

    static final class Fire extends class_4770 {
        Fire(class_4970.class_2251 settings) { super(settings); }
        @Override protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { return class_259.method_1073(); }
        /**
         * Minecraft's fire can also stay where a neighbouring block is flammable; here only a
         * solid top face on the block below lets it stay.
         */
        @Override protected boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
            class_2338 below = pos.method_10074();
            return world.method_8320(below).method_26206(world, below, class_2350.field_11036);
        }
        @Override protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) {
            return method_9558(state, world, pos) ? state : field_10124.method_9564();
        }
    }

    /**
     * Unlike Minecraft's chest, this one has no facing, double-chest or waterlogged properties,
     * never joins a neighbour, and opens one 27-slot grid with no blocked-lid check or open
     * statistic.
     */
    static final class Chest extends class_2237 {
        private static final MapCodec<Chest> CODEC = method_54094(Chest::new);
        Chest(class_4970.class_2251 settings) { super(settings); }
        @Override protected MapCodec<? extends class_2237> method_53969() { return CODEC; }
        @Override protected class_2464 method_9604(class_2680 state) { return class_2464.field_11456; }
        @Override public class_2586 method_10123(class_2338 pos, class_2680 state) { return new class_2595(pos, state); }
        @Override protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
            if (world.field_9236) return class_1269.field_5812;
            if (world.method_8321(pos) instanceof class_2595 chest)
                player.method_17355(new class_747((syncId, inv, p) -> class_1707.method_19251(syncId, inv, chest), class_2561.method_43471("container.chest")));
            return class_1269.field_21466;
        }
    }

    /**
     * Minecraft's anvil also has a facing property and counts an interact statistic on use; this
     * one has neither.
     */
    static final class Anvil extends class_2346 {
        private static final MapCodec<Anvil> CODEC = method_54094(Anvil::new);
        Anvil(class_4970.class_2251 settings) { super(settings); }
        @Override protected MapCodec<? extends class_2248> method_53969() { return CODEC; }
        @Override protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
            if (world.field_9236) return class_1269.field_5812;
            player.method_17355(new class_747((syncId, inv, p) -> new class_1706(syncId, inv, class_3914.method_17392(world, pos)),
                    class_2561.method_43471("container.repair")));
            return class_1269.field_21466;
        }
    }
}
