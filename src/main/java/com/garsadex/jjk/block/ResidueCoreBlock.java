/*
 * Residue core block whose block entity, on the server, periodically spawns a curse near the core
 * while a qualifying player is close. tierAt turns the horizontal distance from the world spawn
 * and a cursed-biome bonus into a tier from 0 to 3. The entity computes that tier once on its
 * first tick and keeps it in NBT. On each spawn attempt the tier feeds pick's weighted draw over
 * CurseRegistry, and findSpot chooses where the mob appears. A countdown in the entity throttles
 * attempts, and a cap on nearby living curses limits how many build up.
 */
package com.garsadex.jjk.block;

import com.garsadex.jjk.entity.curse.CurseDefinition;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.entity.curse.CurseRegistry;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.world.StructureConfig;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1267;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2237;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2464;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_5819;
import net.minecraft.class_6862;
import net.minecraft.class_7225;
import net.minecraft.class_7924;

/**
 * Núcleo de residuos: cada cierto tiempo, con un jugador cerca, hace nacer una
 * maldición cuyo grado depende de la distancia al spawn del mundo y del bioma.
 */
public class ResidueCoreBlock extends class_2237 {

    @Override
    protected MapCodec<? extends class_2237> method_53969() { return CODEC; }

    /**
     * Codec that rebuilds the block from its settings, returned by the getter above.
     */
    public static final MapCodec<ResidueCoreBlock> CODEC = method_54094(ResidueCoreBlock::new);

    /** Biomas malditos: suben el nivel del núcleo. */
    public static final class_6862<class_1959> CURSED_BIOMES = class_6862.method_40092(class_7924.field_41236,
            class_2960.method_60655("jjk", "cursed_biomes"));

    public ResidueCoreBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    /**
     * Render as a normal block model; without this override the block would use the invisible
     * render type of blocks with entities.
     */
    @Override
    protected class_2464 method_9604(class_2680 state) { return class_2464.field_11458; }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new Entity(pos, state);
    }

    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        // Only the server world gets a ticker; the client returns null. validateTicker yields null
        // unless the requested type is RESIDUE_CORE_ENTITY, which makes the cast to Entity in the
        // lambda valid.
        return world.field_9236 ? null : method_31618(type, JjkBlocks.RESIDUE_CORE_ENTITY,
                (w, pos, s, be) -> be.tick((class_3218) w, pos));
    }

    /** Nivel de residuo según la distancia al spawn y el bioma. */
    public static int tierAt(class_3218 world, class_2338 pos) {
        class_2338 spawn = world.method_43126();
        // The spawn's Y is replaced with the core's own Y, so this is the horizontal distance
        // only: a core 100 blocks above the spawn point gets the same tier as one at spawn height.
        double d = Math.sqrt(pos.method_40081(spawn.method_10263(), pos.method_10264(), spawn.method_10260()));
        int tier = 0;
        // The tier counts how many thresholds the distance reaches. If the thresholds were 500,
        // 1500 and 3000, a distance of 2000 would pass two and give tier 2.
        for (int thr : StructureConfig.CORE_TIER_DISTANCES) {
            if (d >= thr) {
                tier++;
            }
        }
        // Cores in a biome tagged jjk:cursed_biomes add the configured bonus on top of the
        // distance tier.
        if (world.method_23753(pos).method_40220(CURSED_BIOMES)) {
            tier += StructureConfig.CORE_CURSED_BIOME_BONUS;
        }
        // Clamped to 0..3, so a large bonus cannot go past tier 3 and a negative bonus cannot fall
        // below 0.
        return Math.max(0, Math.min(3, tier));
    }

    /**
     * Sorteo ponderado: las maldiciones del grado del nivel pesan entero; las de
     * un grado más débil, con el peso reducido.
     */
    public static class_1299<? extends class_1308> pick(int tier, class_5819 random) {
        // A higher tier maps to a lower grade number, and the lower grade number is the stronger
        // curse, so tier 3 draws from grade 1.
        int grade = 4 - tier; // 0 → grado 4 ... 3 → grado 1
        List<CurseDefinition> pool = new ArrayList<>();
        List<Float> weights = new ArrayList<>();
        float total = 0.0F;
        for (CurseDefinition def : CurseRegistry.all()) {
            // Bosses, curses without a positive grade or spawn weight, and ids without a
            // registered entity type are all excluded, so every returned type is non-null.
            if (def.isBoss() || def.grade() <= 0 || def.spawnWeight() <= 0
                    || CurseRegistry.typeOf(def.id()) == null) {
                continue;
            }
            // El gusano de inventario queda fuera del sorteo.
            if (def.id().equals("gusano_de_inventario")) {
                continue;
            }
            // A curse of the target grade keeps its full weight, and one exactly one grade weaker
            // gets its weight times CORE_WEAKER_WEIGHT. Every other grade gets 0 and is dropped
            // just below.
            float w = def.grade() == grade
                    ? def.spawnWeight()
                    : def.grade() == grade + 1
                            ? def.spawnWeight() * StructureConfig.CORE_WEAKER_WEIGHT
                            : 0.0F;
            if (w <= 0.0F) {
                continue;
            }
            pool.add(def);
            weights.add(w);
            total += w;
        }
        // Null tells the caller that this tier has no candidates and nothing should spawn.
        if (pool.isEmpty()) {
            return null;
        }
        // Roulette selection. With weights 10 and 5 the total is 15; if r = 12, subtracting 10
        // leaves 2 and subtracting 5 leaves -3, so the second curse is chosen.
        float r = random.method_43057() * total;
        for (int i = 0; i < pool.size(); i++) {
            r -= weights.get(i);
            if (r <= 0.0F) {
                return CurseRegistry.typeOf(pool.get(i).id());
            }
        }
        // Reached only if float rounding leaves r slightly above zero after the last subtraction;
        // the last candidate is then chosen.
        return CurseRegistry.typeOf(pool.get(pool.size() - 1).id());
    }

    /** Lógica del núcleo: nivel persistido, brasas y goteo de maldiciones. */
    public static class Entity extends class_2586 {
        /**
         * -1 means the tier has not been computed yet, because that needs the server world, which
         * the constructor does not have.
         */
        private int tier = -1;
        /**
         * The first spawn attempt comes 40 ticks after the entity is created or loaded, since
         * cooldown is not stored in NBT.
         */
        private int cooldown = 40;

        public Entity(class_2338 pos, class_2680 state) {
            super(JjkBlocks.RESIDUE_CORE_ENTITY, pos, state);
        }

        /** Nivel de residuo de este núcleo (-1 hasta el primer tick en el mundo). */
        public int tier() {
            return tier;
        }

        /**
         * Called on the server every tick. It resolves the tier, emits ambient particles, and runs
         * a spawn attempt whenever the countdown reaches zero.
         */
        void tick(class_3218 world, class_2338 pos) {
            // The tier is computed on the first tick and marked dirty so it is saved, which keeps
            // it fixed even if the biome tag or config changes later.
            if (tier < 0) {
                tier = tierAt(world, pos);
                method_5431();
            }
            // Brasas sobre el núcleo cada segundo.
            if (world.method_8510() % 20 == 0) {
                FxBatch.spawn(world, JjkParticles.ember(0x140B1C, 1.0F),
                        pos.method_10263() + 0.5, pos.method_10264() + 1.1, pos.method_10260() + 0.5,
                        2, 0.25, 0.2, 0.25, 0.01);
            }
            // The countdown ticks down to zero; only then is a spawn attempt made.
            if (--cooldown > 0) {
                return;
            }
            // The cooldown is reset before any check, so a failed attempt still waits a full
            // interval. With an interval of 200 the wait is 200 to 299 ticks, and max(1, ...)
            // keeps nextInt's bound positive when the interval is 0 or 1.
            cooldown = StructureConfig.CORE_SPAWN_INTERVAL
                    + world.field_9229.method_43048(Math.max(1, StructureConfig.CORE_SPAWN_INTERVAL / 2));
            // No curses spawn on Peaceful, but the cooldown keeps cycling.
            if (world.method_8407() == class_1267.field_5801) {
                return;
            }
            // Only non-spectator, non-creative players within the spherical activation range
            // count, measured from the core's centre.
            class_1657 player = world.method_8604(
                    pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5,
                    StructureConfig.CORE_ACTIVATE_RANGE,
                    p -> p instanceof class_1657 pl && !pl.method_7325() && !pl.method_7337());
            if (player == null) {
                return;
            }
            // Tope de maldiciones vivas cerca.
            class_238 around = new class_238(pos).method_1014(StructureConfig.CORE_ACTIVATE_RANGE);
            if (world.method_8390(class_1309.class, around,
                    e -> e instanceof CurseEntity && e.method_5805()).size()
                    >= StructureConfig.CORE_MAX_NEARBY) {
                return;
            }
            class_1299<? extends class_1308> type = pick(tier, world.field_9229);
            if (type == null) {
                return;
            }
            // If no standing spot is found after its tries, the attempt is skipped and the next
            // one waits for the new cooldown.
            class_2338 at = findSpot(world, pos);
            if (at == null) {
                return;
            }
            // If the entity type returns no mob, for example because the spawn is refused, the
            // attempt ends without effects.
            class_1308 mob = type.method_47821(world, at, class_3730.field_16469);
            if (mob == null) {
                return;
            }
            // Brasas donde nace la maldición.
            FxBatch.spawn(world, JjkParticles.ember(0x6A3FA0, 1.2F),
                    at.method_10263() + 0.5, at.method_10264() + 0.5, at.method_10260() + 0.5, 8, 0.3, 0.5, 0.3, 0.02);
            // A second, larger and denser burst in a different colour layers over the first at the
            // spawn point; the sound that follows plays at the core, not at the mob.
            FxBatch.spawn(world, JjkParticles.ember(0x140B1C, 1.6F),
                    at.method_10263() + 0.5, at.method_10264() + 0.5, at.method_10260() + 0.5, 10, 0.35, 0.55, 0.35, 0.02);
            world.method_8396(null, pos, class_3417.field_38060, class_3419.field_15251,
                    0.6F, 0.6F + world.field_9229.method_43057() * 0.3F);
        }

        /** Hueco libre y con suelo sólido cerca del núcleo. */
        private static class_2338 findSpot(class_3218 world, class_2338 core) {
            // Up to 12 random columns are tried; null after that means no spot was found.
            for (int i = 0; i < 12; i++) {
                // nextInt(2R + 1) - R yields an offset from -R to R; with R = 4 that is -4..4.
                int dx = world.field_9229.method_43048(StructureConfig.CORE_SPAWN_RADIUS * 2 + 1)
                        - StructureConfig.CORE_SPAWN_RADIUS;
                int dz = world.field_9229.method_43048(StructureConfig.CORE_SPAWN_RADIUS * 2 + 1)
                        - StructureConfig.CORE_SPAWN_RADIUS;
                // Scanning from +2 down to -2 returns the highest fitting level within two blocks
                // of the core's Y.
                for (int dy = 2; dy >= -2; dy--) {
                    class_2338 p = core.method_10069(dx, dy, dz);
                    // A spot needs air at head and feet height, so it is two blocks tall, and a
                    // block below whose upper face is a full solid square.
                    if (world.method_8320(p).method_26215()
                            && world.method_8320(p.method_10084()).method_26215()
                            && world.method_8320(p.method_10074())
                            .method_26206(world, p.method_10074(), class_2350.field_11036)) {
                        return p;
                    }
                }
            }
            return null;
        }

        @Override
        protected void method_11014(class_2487 nbt, class_7225.class_7874 lookup) {
            super.method_11014(nbt, lookup);
            // A missing Tier key leaves -1, so the tier is recomputed on the next tick.
            tier = nbt.method_10545("Tier") ? nbt.method_10550("Tier") : -1;
        }

        @Override
        protected void method_11007(class_2487 nbt, class_7225.class_7874 lookup) {
            super.method_11007(nbt, lookup);
            // An unresolved tier is not written, so the -1 sentinel survives a save and load
            // cycle.
            if (tier >= 0) {
                nbt.method_10569("Tier", tier);
            }
        }
    }
}
