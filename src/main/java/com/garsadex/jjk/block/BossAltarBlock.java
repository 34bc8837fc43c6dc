/*
 * Runs an altar block whose block state picks one of seven guardians, plus a server-side block
 * entity that handles the altar's zone, fight and reward. Once per second the tick first tracks
 * which non-spectator players are within the warning range and messages those who arrive or leave.
 * If a guardian is being tracked, it then checks whether that guardian is still alive and has
 * players near it. A right-click calls tryAwaken, which spawns the guardian only when none is
 * tracked, the cooldown has passed and the player's grade is at least 5. A guardian's death
 * reaches the altar through onGuardianDeath, which starts the cooldown and may fill a reward
 * chest.
 */
package com.garsadex.jjk.block;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.entity.boss.BossConfig;
import com.garsadex.jjk.entity.boss.BossProfile;
import com.garsadex.jjk.entity.boss.BossRegistry;
import com.garsadex.jjk.entity.boss.JjkBossEntity;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.domain.VeilDome;
import com.garsadex.jjk.util.FxBatch;
import com.mojang.serialization.MapCodec;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1538;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2464;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2595;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2754;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3542;
import net.minecraft.class_3730;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_5558;
import net.minecraft.class_7225;
import net.minecraft.class_7924;

public class BossAltarBlock extends class_2237 {
    /**
     * State property naming the guardian; its stored values are the lowercase enum names returned
     * by Boss.method_15434.
     */
    public static final class_2754<Boss> BOSS = class_2754.method_11850("boss", Boss.class);
    public static final MapCodec<BossAltarBlock> CODEC = method_54094(BossAltarBlock::new);

    public BossAltarBlock(class_4970.class_2251 settings) {
        super(settings);
        // New altars start as GOJO until the state is changed.
        method_9590(method_9595().method_11664().method_11657(BOSS, Boss.GOJO));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // BOSS has to be added to the state builder here, or the default state set in the
        // constructor and every method_11654(BOSS) read would have no such property.
        builder.method_11667(BOSS);
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new Entity(pos, state);
    }

    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        // Client worlds get no ticker, so tick only ever runs on the server, and the cast to
        // class_3218 cannot fail.
        return world.field_9236 ? null
                : method_31618(type, JjkBlocks.BOSS_ALTAR_ENTITY, (w, pos, s, be) -> be.tick((class_3218) w, pos, s));
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player,
                                      class_3965 hit) {
        // The client stops here; only the server may decide whether to awaken.
        if (world.field_9236) return class_1269.field_5812;
        if (player instanceof class_3222 sp && world.method_8321(pos) instanceof Entity be) {
            // The guardian type comes from the clicked block's state, not from the block entity.
            be.tryAwaken((class_3218) world, pos, state.method_11654(BOSS), sp);
        }
        // Gives the same result whether or not the guardian actually woke.
        return class_1269.field_21466;
    }

    /**
     * Llamado cuando un guardián muere: si hay un altar en esa posición, da un respiro de
     * {@link BossConfig#ALTAR_COOLDOWN} y, si lo derrotó un jugador, deja su cofre de premio.
     */
    public static void onGuardianDeath(class_3218 world, class_2338 altar, class_1282 source) {
        // Nothing happens if the block at that position is no longer an altar with this block
        // entity.
        if (world.method_8321(altar) instanceof Entity be) be.defeated(world, altar, source);
    }

    /** Las guardianas que el altar puede invocar. */
    public enum Boss implements class_3542 {
        GOJO, SUKUNA, GETO, KENJAKU, TOJI, YUTA, MAKI;

        @Override
        public String method_15434() {
            return name().toLowerCase(Locale.ROOT);
        }

        public BossProfile profile() {
            // Each Boss constant must have a BossProfile constant with the same name, or valueOf
            // throws IllegalArgumentException.
            return BossProfile.valueOf(name());
        }
    }

    /** El cerebro del altar: la zona, la invocación de la guardiana y el premio al ganarla. */
    public static class Entity extends class_2586 {
        /**
         * UUID of the spawned guardian, or null when the altar is idle; it is saved so a fight
         * survives a reload.
         */
        private UUID guardian;
        /**
         * Game time until which the altar rests; it starts at 0, so a new altar can be awakened at
         * once.
         */
        private long cooldownUntil;
        /** Segundos seguidos sin encontrar a la guardiana o sin ningún jugador cerca de ella. */
        private int emptyTicks;
        /**
         * Players that were in range on the previous check; comparing against it finds who arrived
         * or left. It is not saved, so after a reload everyone in range gets the status message
         * again.
         */
        private final Set<UUID> inside = new HashSet<>();

        public Entity(class_2338 pos, class_2680 state) {
            super(JjkBlocks.BOSS_ALTAR_ENTITY, pos, state);
        }

        /** La cúpula del altar se identifica con un UUID derivado de su posición. */
        private UUID veilId(class_2338 pos) {
            // Hashing the packed position gives the same UUID on every call, so reset and defeated
            // lower the same dome without storing its id.
            return UUID.nameUUIDFromBytes(("jjk_altar" + pos.method_10063()).getBytes());
        }

        void tick(class_3218 world, class_2338 pos, class_2680 state) {
            // Every counter that tick drives, including emptyTicks, therefore advances once per 20
            // game ticks.
            if (world.method_8510() % 20 != 0) return; // 1 vez por segundo
            Boss boss = state.method_11654(BOSS);
            class_243 center = class_243.method_24953(pos);
            tickZone(world, boss, center);
            if (guardian != null) tickFight(world, pos, boss, center);
        }

        /* ---------- Zona de altar ---------- */

        private void tickZone(class_3218 world, Boss boss, class_243 center) {
            String name = boss.profile().displayName();
            Set<UUID> now = new HashSet<>();
            // Distances are compared squared, against the range multiplied by itself, so no square
            // root is needed.
            for (class_3222 p : world.method_18766(p ->
                    !p.method_7325() && p.method_5707(center) <= BossConfig.ALTAR_WARN_RANGE * BossConfig.ALTAR_WARN_RANGE)) {
                now.add(p.method_5667());
                // The status appears in the action bar only when a player enters the zone, not
                // every second while they stay.
                if (!inside.contains(p.method_5667())) p.method_7353(class_2561.method_43470(status(world, boss, p)), true);
            }
            for (UUID id : inside) {
                if (now.contains(id)) continue;
                // A player who left by logging out is not found as a server player, so they get no
                // message.
                if (world.method_18470(id) instanceof class_3222 p)
                    p.method_7353(class_2561.method_43470("§7Dejas el altar de " + name + "§7."), true);
            }
            // The new set replaces the old one, ready for the next second's comparison.
            inside.clear();
            inside.addAll(now);
        }

        /** Lo que el altar te dice según tu grado y el estado de su guardián. */
        private String status(class_3218 world, Boss boss, class_3222 p) {
            String name = boss.profile().displayName();
            long now = world.method_8510();
            // Checks run in order: an awake guardian wins, then the rest period, then the grade.
            // tryAwaken tests the same conditions, so the message explains whichever one blocked
            // it.
            if (guardian != null) return "§6Altar de " + name + " §7· su guardián está despierto.";
            if (now < cooldownUntil) {
                // Days are 24000 ticks and the +1 rounds up: 100 ticks left gives 0+1 = 1 day, and
                // 30000 left gives 1+1 = 2 days.
                long days = (cooldownUntil - now) / 24000L + 1L;
                return days == 1 ? "§7Altar de " + name + "§7: descansa, vuelve en §f1 día§7."
                        : "§7Altar de " + name + "§7: descansa, vuelve en §f" + days + " días§7.";
            }
            int grade = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(p).getSorcererGrade();
            // Grade 5 is the only one that may awaken; gradeName shows the player their current
            // grade.
            if (grade < 5) return "§6Altar de " + name + " §7· necesitas §fGrado Especial §7para despertarlo §8(tienes "
                    + gradeName(grade) + ")";
            return "§6Altar de " + name + " §7· clic derecho al altar para despertar a su guardián.";
        }

        /* ---------- Despertar al guardián ---------- */

        void tryAwaken(class_3218 world, class_2338 pos, Boss boss, class_3222 p) {
            boolean can = guardian == null
                    && world.method_8510() >= cooldownUntil
                    && JjkComponents.CURSED_DATA_COMPONENT_KEY.get(p).getSorcererGrade() >= 5;
            if (!can) {
                p.method_7353(class_2561.method_43470(status(world, boss, p)), true);
                return;
            }
            awaken(world, pos, boss, p);
        }

        private static String gradeName(int g) {
            // Higher numbers are higher ranks; anything outside 1 to 5 is shown as having no
            // grade.
            return switch (g) {
                case 5 -> "Grado Especial";
                case 4 -> "Grado 1";
                case 3 -> "Grado 2";
                case 2 -> "Grado 3";
                case 1 -> "Grado 4";
                default -> "sin grado";
            };
        }

        private void awaken(class_3218 world, class_2338 pos, Boss boss, class_3222 player) {
            JjkBossEntity e = BossRegistry.type(boss.profile()).method_5883(world);
            // If the entity cannot be created, nothing changes and the altar stays ready.
            if (e == null) return;
            class_2338 at = spawnSpot(world, pos);
            // Centres the guardian on the chosen block with yaw 180 and pitch 0.
            e.method_5808(at.method_10263() + 0.5, at.method_10264(), at.method_10260() + 0.5, 180f, 0f);
            // The guardian is given this altar's position before it is initialized and added to
            // the world.
            e.makeGuardian(pos);
            e.method_5943(world, world.method_8404(at), class_3730.field_16474, null);
            e.method_5980(player);
            world.method_8649(e);
            // The UUID is stored only after the guardian is in the world. emptyTicks restarts so
            // the reset countdown is fresh, and method_5431 marks the block entity so the new UUID
            // gets saved.
            guardian = e.method_5667();
            emptyTicks = 0;
            method_5431();

            // El despertar: rayo cosmético + brasas sobre el altar + onda en el suelo.
            class_1538 bolt = class_1299.field_6112.method_5883(world);
            if (bolt != null) {
                // Flagged as cosmetic, as the comment above says.
                bolt.method_29498(true);
                bolt.method_29495(class_243.method_24955(pos.method_10084()));
                world.method_8649(bolt);
            }
            FxBatch.spawn(world, JjkParticles.ember(0x4FA3E0, 1.3f), pos.method_10263() + 0.5, pos.method_10264() + 1.2, pos.method_10260() + 0.5, 50, 0.6, 1.0, 0.6, 0.05);
            FxBatch.spawn(world, JjkParticles.ember(0x140B1C, 1.5f), pos.method_10263() + 0.5, pos.method_10264() + 1.2, pos.method_10260() + 0.5, 20, 0.8, 1.1, 0.8, 0.03);
            TechniqueBeamEntity.spawnFloorWave(world, class_243.method_24955(pos.method_10084()), 4.0, 0x4FA3E0, 20);
        }

        /** Donde cae la guardiana: se sube al primer hueco libre con suelo debajo. */
        private static class_2338 spawnSpot(class_3218 world, class_2338 altar) {
            // Searches upward from a point ALTAR_SPAWN_BACK blocks away from the altar.
            class_2338 base = altar.method_10076(BossConfig.ALTAR_SPAWN_BACK);
            // Tries dy 0 to 6 and takes the first spot with air there and above and a non-air
            // block below. With a solid base and air at +1 and +2, dy=1 is chosen. If no spot
            // fits, it falls back to the block above the altar even if that is occupied.
            for (int dy = 0; dy <= 6; dy++) {
                class_2338 p = base.method_10086(dy);
                if (world.method_8320(p).method_26215() && world.method_8320(p.method_10084()).method_26215()
                        && !world.method_8320(p.method_10074()).method_26215()) return p;
            }
            return altar.method_10084();
        }

        /* ---------- El duelo: reseteo o triunfo ---------- */

        private record FoundBoss(com.garsadex.jjk.entity.boss.JjkBossEntity boss) {}

        private void tickFight(class_3218 world, class_2338 pos, Boss boss, class_243 center) {
            FoundBoss e = find(world);
            // The guardian counts as missing when it is not loaded, is not a JjkBossEntity, or is
            // dead.
            if (e.boss == null) {
                // No está (no ha spawneado aún o se descargó): se da margen y se resetea.
                if (++emptyTicks * 20 >= BossConfig.GUARDIAN_RESET_TICKS) reset(world, pos);
                return;
            }
            var g = e.boss;
            // The fight only counts as ongoing if a non-spectator player is close to the guardian
            // itself, not to the altar.
            boolean anyone = !world.method_18766(p ->
                    !p.method_7325() && p.method_5858(g) <= BossConfig.GUARDIAN_RESET_RANGE * BossConfig.GUARDIAN_RESET_RANGE).isEmpty();
            if (anyone) {
                emptyTicks = 0; // la pelea sigue
            } else if (++emptyTicks * 20 >= BossConfig.GUARDIAN_RESET_TICKS) {
                // The guardian is removed and the altar reset with no cooldown, so an abandoned
                // fight can be restarted at once.
                g.method_31472(); // nadie ganó: se va, y el altar queda listo otra vez
                reset(world, pos);
            }
        }

        private FoundBoss find(class_3218 world) {
            class_1297 found = world.method_14190(guardian);
            // Looks up the entity by UUID in this world and accepts it only if it is still alive.
            return new FoundBoss(found instanceof com.garsadex.jjk.entity.boss.JjkBossEntity b && b.method_5805() ? b : null);
        }

        private void reset(class_3218 world, class_2338 pos) {
            // Unlike defeated, reset does not touch cooldownUntil.
            guardian = null;
            emptyTicks = 0;
            VeilDome.lower(veilId(pos));
            method_5431();
        }

        /** Al morir la guardiana: el altar descansa y, si la tumbó un jugador, deja el cofre de premio. */
        void defeated(class_3218 world, class_2338 pos, class_1282 source) {
            // If the altar block is gone, the reward falls back to GOJO's loot table.
            Boss boss = world.method_8320(pos).method_27852(JjkBlocks.BOSS_ALTAR)
                    ? world.method_8320(pos).method_11654(BOSS) : Boss.GOJO;
            guardian = null;
            emptyTicks = 0;
            // The rest period starts when the guardian dies, not when it was awakened.
            cooldownUntil = world.method_8510() + BossConfig.ALTAR_COOLDOWN;
            VeilDome.lower(veilId(pos));
            method_5431();
            // Sólo hay premio si la derrotó un jugador.
            if (!(source.method_5529() instanceof class_3222)) return;

            // El cofre de la victoria: la tabla de cada guardián.
            class_2338 chest = pos.method_10076(BossConfig.ALTAR_CHEST_BACK);
            // An existing chest at the spot is reused; any other block there is replaced by a
            // chest.
            if (!world.method_8320(chest).method_27852(class_2246.field_10034)) world.method_8501(chest, class_2246.field_10034.method_9564());
            if (world.method_8321(chest) instanceof class_2595 c) {
                // Sets the loot table jjk:chests/guardian_<name> with a random seed, so the items
                // are generated when the chest is first opened.
                c.method_54867(class_5321.method_29179(class_7924.field_50079,
                        class_2960.method_60655("jjk", "chests/guardian_" + boss.method_15434())), world.field_9229.method_43055());
                c.method_5431();
            }
            FxBatch.spawn(world, JjkParticles.spark(0xC9A24A, 1.0f), chest.method_10263() + 0.5, chest.method_10264() + 1, chest.method_10260() + 0.5, 30, 0.4, 0.6, 0.4, 0.25);
            FxBatch.spawn(world, JjkParticles.ember(0x140B1C, 1.1f), chest.method_10263() + 0.5, chest.method_10264() + 1, chest.method_10260() + 0.5, 10, 0.5, 0.7, 0.5, 0.05);
            world.method_8396(null, chest, class_3417.field_15195, class_3419.field_15245, 1.0f, 1.0f);
        }

        /* ---------- Persistencia ---------- */

        @Override
        protected void method_11007(class_2487 nbt, class_7225.class_7874 lookup) {
            super.method_11007(nbt, lookup);
            // The key is written only while a guardian exists; method_11014 reads its absence as
            // no guardian.
            if (guardian != null) nbt.method_25927("Guardian", guardian);
            nbt.method_10544("CooldownUntil", cooldownUntil);
        }

        @Override
        protected void method_11014(class_2487 nbt, class_7225.class_7874 lookup) {
            super.method_11014(nbt, lookup);
            // emptyTicks and inside are not stored, so after a reload the reset countdown and the
            // zone tracking start from zero.
            guardian = nbt.method_25928("Guardian") ? nbt.method_25926("Guardian") : null;
            // A missing key reads as 0, which leaves the altar ready.
            cooldownUntil = nbt.method_10537("CooldownUntil");
        }
    }
}
