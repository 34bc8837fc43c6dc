package com.garsadex.jjk.block;

import com.garsadex.jjk.Jjk;
import com.garsadex.jjk.entity.curse.CurseDefinition;
import com.garsadex.jjk.entity.curse.CurseRegistry;
import com.mojang.serialization.MapCodec;

import net.minecraft.class_1267;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3726;
import net.minecraft.class_3730;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_7225;
import net.minecraft.class_7923;

/**
 * Designer marker for structure builders. Invisible in game; on a server tick
 * it spawns the configured entity {@code count} times (with up to
 * {@code spread} blocks of scatter), then removes itself. Curse spawns are
 * grade-gated by {@link CurseRegistry}: while denied, the marker stays and is
 * re-checked every 2s.
 */
public class StructureMarkerBlock extends class_2237 {
    public static final MapCodec<StructureMarkerBlock> CODEC = method_54094(StructureMarkerBlock::new);

    /** Re-check cadence while a curse spawn is denied. */
    private static final int WAIT_CHECK_TICKS = 40;

    public StructureMarkerBlock(class_4970.class_2251 settings) { super(settings); }

    @Override protected MapCodec<? extends class_2237> method_53969() { return CODEC; }

    @Override protected class_2464 method_9604(class_2680 state) { return class_2464.field_11455; }

    @Override public class_2586 method_10123(class_2338 pos, class_2680 state) { return new Entity(pos, state); }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.method_1073();
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.method_1073();
    }

    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state,
                                                             class_2591<T> type) {
        // Ticker exists only on the server, since fire casts the world to class_3218.
        return world.field_9236 ? null
                : method_31618(type, JjkBlocks.STRUCTURE_MARKER_ENTITY,
                (w, pos, s, be) -> be.fire((class_3218) w, pos));
    }

    /** Block entity holding the spawn configuration; ticks until it fires. */
    public static class Entity extends class_2586 {
        /** Id of the entity type to spawn. */
        private String spawn = "";
        /** How many entities to spawn. */
        private int count = 1;
        /** Scatter radius in blocks; 0 = all on the marker. */
        private float spread = 0f;
        /** Mark spawned mobs persistent so they don't despawn. */
        private boolean persistent = true;

        public Entity(class_2338 pos, class_2680 state) {
            super(JjkBlocks.STRUCTURE_MARKER_ENTITY, pos, state);
        }

        void fire(class_3218 world, class_2338 pos) {
            // A missing or empty Spawn, or a string method_12829 cannot parse, leaves id null and
            // falls to the removal branch.
            class_2960 id = spawn.isEmpty() ? null : class_2960.method_12829(spawn);
            // On difficulty field_5801 or with an unknown id, nothing spawns and the marker is
            // removed.
            if (world.method_8407() != class_1267.field_5801 && id != null
                    && class_7923.field_41177.method_10250(id)) {
                class_1299<?> type = class_7923.field_41177.method_10223(id);
                // Grade-gate curse spawns; when denied, retry only every WAIT_CHECK_TICKS.
                CurseDefinition def = CurseRegistry.typeOf(id.method_12832()) == type ? CurseRegistry.definitionOf(type) : null;
                if (def != null) {
                    // Adding the packed position staggers markers so they don't all re-check on
                    // the same tick; each passes once per 40 ticks.
                    if ((world.method_8510() + pos.method_10063()) % WAIT_CHECK_TICKS != 0) return;
                    if (!CurseRegistry.playerGradeAllows(world, pos, def)) return;
                }
                // Removed before spawning, so the marker's own spot is air for the fallback below
                // and a spawn can never repeat.
                world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
                // Count of 0 or less still spawns one.
                for (int i = 0; i < Math.max(1, count); i++) {
                    // Each horizontal axis gets a rounded offset in about [-spread, spread];
                    // spread 2 gives -2..2. Height never changes.
                    class_2338 at = spread <= 0f ? pos
                            : pos.method_10069(Math.round((world.field_9229.method_43057() * 2 - 1) * spread), 0,
                                      Math.round((world.field_9229.method_43057() * 2 - 1) * spread));
                    // A non-air target falls back to the marker's spot, already cleared above.
                    if (!world.method_8320(at).method_26215()) at = pos;
                    class_1297 e = type.method_47821(world, at, class_3730.field_16474);
                    // Persistence applies only to class_1308 instances; other entities spawn
                    // unchanged.
                    if (e instanceof class_1308 mob && persistent) {
                        mob.method_5971();
                    }
                }
            } else {
                // Warns only for a parsed id missing from the registry; empty or unparseable ids
                // are removed silently.
                if (id != null && !class_7923.field_41177.method_10250(id)) {
                    Jjk.LOGGER.warn(
                            "Marcador de estructura en {} con entidad desconocida: {}", pos, spawn);
                }
                // Nothing to summon — don't leave dead markers in the structure.
                world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
            }
        }

        @Override
        protected void method_11014(class_2487 nbt, class_7225.class_7874 lookup) {
            super.method_11014(nbt, lookup);
            spawn = nbt.method_10558("Spawn");
            // A missing count means a single spawn.
            count = nbt.method_10545("Count") ? nbt.method_10550("Count") : 1;
            spread = nbt.method_10583("Spread");
            // Missing key means true, matching the field default.
            persistent = !nbt.method_10545("Persistent") || nbt.method_10577("Persistent");
        }

        @Override
        protected void method_11007(class_2487 nbt, class_7225.class_7874 lookup) {
            super.method_11007(nbt, lookup);
            nbt.method_10582("Spawn", spawn);
            nbt.method_10569("Count", count);
            nbt.method_10548("Spread", spread);
            nbt.method_10556("Persistent", persistent);
        }
    }
}
