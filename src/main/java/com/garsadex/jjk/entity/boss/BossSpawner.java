package com.garsadex.jjk.entity.boss;

import com.garsadex.jjk.cursed.JjkComponents;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1267;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;

/**
 * Spawns naturales de los jefes en el Overworld. De día aparece Yuta, Maki o
 * Gojo; de noche Kenjaku, Toji, Geto o Sukuna, según las probabilidades de
 * {@link BossConfig}. Cada jugador tiene un cooldown tras recibir un boss.
 */
public final class BossSpawner {
    private BossSpawner() {
    }

    /** Próximo tick de juego en que cada jugador puede recibir un boss. */
    private static final Map<UUID, Long> NEXT_ALLOWED = new HashMap<>();

    /** Borra el cooldown por jugador (p. ej. al empezar un mundo nuevo). */
    public static void clearSession() {
        NEXT_ALLOWED.clear();
    }

    /** Recorre los jugadores de la dimensión y posiblemente spawnea un boss junto a cada uno. */
    public static void tick(class_3218 world) {
        // Bosses never spawn on Peaceful.
        if (!BossConfig.NATURAL_SPAWNS || world.method_8407() == class_1267.field_5801) {
            return;
        }
        if (world.method_27983() != class_1937.field_25179) {
            return; // solo en el OVERWORLD
        }
        if (world.method_8510() % BossConfig.SPAWN_CHECK_TICKS != 0L) {
            return;
        }
        if (!world.method_8450().method_8355(class_1928.field_19390)) {
            return; // regla de spawn de mobs desactivada
        }
        long now = world.method_8510();
        for (class_3222 player : world.method_18456()) {
            // Creative and spectator players never receive bosses.
            if (player.method_7337() || player.method_7325()) {
                continue;
            }
            if (JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player).getSorcererGrade() < BossConfig.SPAWN_MIN_PLAYER_GRADE) {
                continue;
            }
            // Cooldown por jugador
            if (now < NEXT_ALLOWED.getOrDefault(player.method_5667(), 0L)) {
                continue;
            }
            // Probabilidad de spawn
            if (world.field_9229.method_43057() >= BossConfig.SPAWN_CHANCE) {
                continue;
            }
            // No repetir si ya hay un boss cerca
            if (!world.method_8390(JjkBossEntity.class, new class_238(player.method_24515()).method_1014(BossConfig.SPAWN_EXCLUSION_RADIUS),
                    b -> true).isEmpty()) {
                continue;
            }
            // Elección del jefe según sea de día o de noche
            float lottery = world.field_9229.method_43057();
            BossProfile chosen;
            if (!world.method_8530()) {
                chosen = lottery < BossConfig.KENJAKU_NIGHT_CHANCE ? BossProfile.KENJAKU
                        : world.field_9229.method_43057() < BossConfig.TOJI_NIGHT_CHANCE ? BossProfile.TOJI
                        : world.field_9229.method_43057() < BossConfig.GETO_NIGHT_CHANCE ? BossProfile.GETO
                        : BossProfile.SUKUNA;
            } else {
                // Día: Yuta, Maki o, si no, Gojo.
                chosen = lottery < BossConfig.YUTA_DAY_CHANCE ? BossProfile.YUTA
                        : world.field_9229.method_43057() < BossConfig.MAKI_DAY_CHANCE ? BossProfile.MAKI
                        : BossProfile.GOJO;
            }
            if (trySpawn(world, player, chosen)) {
                // A Minecraft day is 24000 ticks, so 2 days gives 48000. The cooldown is set only
                // after a successful spawn.
                NEXT_ALLOWED.put(player.method_5667(), now + BossConfig.PLAYER_COOLDOWN_DAYS * 24000L);
            }
        }
    }

    /** Coloca el boss cerca del jugador, lo inicializa y lo fija sobre él como objetivo. */
    private static boolean trySpawn(class_3218 world, class_3222 player, BossProfile profile) {
        JjkBossEntity boss = com.garsadex.jjk.world.JjkSpawnSpots.placeNear(world, player,
                BossConfig.SPAWN_MIN_DISTANCE, BossConfig.SPAWN_MAX_DISTANCE, 8,
                () -> BossRegistry.type(profile).method_5883(world));
        // A failed placement leaves no cooldown, so the player is tried again at the next check.
        if (boss == null) {
            return false;
        }
        // The boss is initialized and targeted before it is added to the world, so it enters
        // already hunting the player.
        boss.method_5943(world, world.method_8404(boss.method_24515()), class_3730.field_16467, null);
        boss.method_5980(player);
        world.method_8649(boss);
        return true;
    }
}
