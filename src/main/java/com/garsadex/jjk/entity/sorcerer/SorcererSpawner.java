/*
 * Spawns sorcerer NPCs near players on a fixed tick interval. `tick` checks a config flag, the
 * difficulty, the dimension, the tick interval and a gamerule. It then gives each eligible player
 * a random roll and a cap on nearby non-boss sorcerers before calling `trySpawn`. `trySpawn`
 * places the entity, derives its grade from the player's grade, picks a faction and technique, and
 * only then adds it to the world.
 */
package com.garsadex.jjk.entity.sorcerer;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.ritual.TechniqueRegistry;
import com.garsadex.jjk.world.JjkSpawnSpots;

import net.minecraft.class_1267;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5819;

/**
 * Spawn natural de hechiceros: solo en el Overworld, fuera de la dificultad
 * pacifica y con la gamerule {@code doMobSpawning} activa. No nacen junto al
 * jugador (minimo {@link SorcererConfig#SPAWN_MIN_DISTANCE}) ni se acumulan
 * (tope de {@link SorcererConfig#SPAWN_MAX_NEARBY} alrededor, sin contar jefes).
 */
public final class SorcererSpawner {
    private SorcererSpawner() {}

    /** Llamado en cada tick del mundo; solo actua cada {@link SorcererConfig#SPAWN_CHECK_TICKS}. */
    public static void tick(class_3218 world) {
        if (!SorcererConfig.NATURAL_SPAWNS) return;
        if (world.method_8407() == class_1267.field_5801) return;
        if (world.method_27983() != class_1937.field_25179) return;
        // Runs only when world time is a multiple of SPAWN_CHECK_TICKS; every other tick returns
        // here.
        if (world.method_8510() % SorcererConfig.SPAWN_CHECK_TICKS != 0) return;
        if (!world.method_8450().method_8355(class_1928.field_19390)) return;

        for (class_3222 player : world.method_18456()) {
            if (player.method_7325() || player.method_7337()) continue;
            // Each player passes with probability SPAWN_CHANCE per check.
            if (world.field_9229.method_43057() >= SorcererConfig.SPAWN_CHANCE) continue;

            // Bosses are excluded from the count, so they never block spawns.
            int nearby = world.method_8390(SorcererEntity.class,
                    new class_238(player.method_24515()).method_1014(SorcererConfig.SPAWN_MAX_RADIUS),
                    e -> e.getFaction() != SorcererFaction.BOSS).size();
            if (nearby >= SorcererConfig.SPAWN_MAX_NEARBY) continue;

            trySpawn(world, player);
        }
    }

    private static void trySpawn(class_3218 world, class_3222 player) {
        class_5819 random = world.field_9229;
        SorcererEntity npc = JjkSpawnSpots.placeNear(world, player,
                SorcererConfig.SPAWN_MIN_DISTANCE, SorcererConfig.SPAWN_MAX_DISTANCE, 6,
                () -> JjkEntities.SORCERER.method_5883(world));
        // Null means no valid spot was found, so nothing spawns this check.
        if (npc == null) return;

        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        // The grade is the player's grade (at least 1) plus -1, 0 or 1, clamped to
        // 1..SPAWN_MAX_GRADE; for example, player grade 0 with offset -1 gives 1 - 1 = 0, which is
        // raised back to 1.
        int grade = Math.max(1, Math.min(SorcererConfig.SPAWN_MAX_GRADE,
                Math.max(1, data.getSorcererGrade()) + random.method_43048(3) - 1));
        SorcererFaction faction = random.method_43057() < SorcererConfig.JUJUTSU_SPAWN_FRACTION
                ? SorcererFaction.JUJUTSU : SorcererFaction.RENEGADE;
        npc.setFaction(faction);
        npc.configure(TechniqueRegistry.getRandomTechniqueId(), grade, 0, false);
        // Added only after setFaction and configure, so the entity enters the world fully set up.
        world.method_8649(npc);
    }
}
