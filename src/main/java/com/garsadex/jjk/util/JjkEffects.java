package com.garsadex.jjk.util;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.sound.JjkSounds;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5819;
import net.minecraft.class_6880;

/**
 * Utilidades para efectos visuales y su reproducción.
 */
public final class JjkEffects {

    private JjkEffects() {}

    /** Aura de refuerzo alrededor de un jugador, con el color de su CE. */
    public static void spawnReinforcementAura(class_3218 world, class_1657 player) {
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        spawnReinforcementAura(world, player, JjkColors.ceColor(data));
    }

    /** Aura de refuerzo sobre cualquier entidad viva, con el color dado. */
    public static void spawnReinforcementAura(class_3218 world, class_1309 entity, int rgb) {
        // Los jugadores solo reciben la capa lenta (cada 20 ticks); el resto de
        // entidades, también la rápida y la lenta cada 10 ticks.
        double x = entity.method_23317(), y = entity.method_23318(), z = entity.method_23321();
        boolean isPlayer = entity instanceof class_1657;
        // Non-players get a small ember on every even tick.
        if (!isPlayer && world.method_8510() % 2 == 0) {
            FxBatch.spawn(world, JjkParticles.ember(rgb, 1.0f), x, y + 1, z, 1, 0.3, 0.5, 0.3, 0.02);
        }
        if (world.method_8510() % (isPlayer ? 20 : 10) == 0) {
            FxBatch.spawn(world, JjkParticles.ember(rgb, 1.8f), x, y + 0.5, z, 1, 0.2, 0.4, 0.2, 0.02);
        }
    }

    /** Efecto visual y sonoro de RCT sobre una entidad. */
    public static void spawnRCTEffect(class_3218 world, class_1309 player) {
        long t = world.method_8510();
        // Los no jugadores reciben una capa extra y el doble de frecuencia.
        boolean isPlayer = player instanceof class_1657;
        // The extra layer appears every 4 ticks, only for non-players.
        if (!isPlayer && t % 4 == 0) {
            FxBatch.spawn(world, class_2398.field_11204, player.method_23317(), player.method_23318() + 1, player.method_23321(), 1, 0.2, 0.5, 0.2, 0.01);
        }
        if (t % (isPlayer ? 6 : 3) == 0) {
            FxBatch.spawn(world, class_2398.field_11207, player.method_23317(), player.method_23318() + 1, player.method_23321(), 1, 0.3, 0.4, 0.3, 0.01);
        }
        // Sounds play every 10 ticks for players and non-players alike.
        if (world.method_8510() % 10 == 0) {
            world.method_8396(null, player.method_24515(), class_3417.field_26980, class_3419.field_15248, 0.5f, 1.5f);
            world.method_8396(null, player.method_24515(), class_3417.field_15102, class_3419.field_15248, 0.2f, 1.8f);
        }
    }

    /** Efecto visual y sonoro completo al activarse un Black Flash. */
    public static void playBlackFlashEffect(class_3218 world, class_1309 player) {
        double x = player.method_23317();
        double y = player.method_23318() + 1;
        double z = player.method_23321();

        // All three bursts are centred one block above the feet.
        FxBatch.spawn(world, JjkParticles.spark(0x050005, 1.3f), x, y, z, 22, 0.25, 0.3, 0.25, 0.55);
        FxBatch.spawn(world, JjkParticles.spark(0xFF1A2A, 1.2f), x, y, z, 26, 0.30, 0.35, 0.30, 0.7);
        FxBatch.spawn(world, JjkParticles.ember(0xC00018, 2.2f), x, y, z, 8, 0.4, 0.4, 0.4, 0.05);

        // El impacto en sí: anillos y cortes en el punto del golpe.
        blackFlashImpact(world, player);

        // Onda expansiva por el suelo bajo sus pies.
        class_243 feet = player.method_19538();
        // The dark wave is smaller but lives longer than the red one, so it lingers after the red
        // one fades.
        TechniqueBeamEntity.spawnFloorWave(world, feet, 4.5, 0xFF1A2A, 9);
        TechniqueBeamEntity.spawnFloorWave(world, feet, 3.8, CurseFx.INK, 14);

        // Tiñe a los espectadores cercanos, no al portador.
        TechniqueFlash.flashOthers(world, feet, 14, 0.55f, 0xE0102A, player);

        JjkSounds.play(world, x, y, z, JjkSounds.BLACK_FLASH, () -> {
            world.method_8396(null, player.method_24515(), class_3417.field_14865, class_3419.field_15248, 1.0f, 1.8f);
            world.method_60511(null, x, player.method_23318(), z, (class_6880) class_3417.field_15152, class_3419.field_15248, 0.8f, 1.2f);
        });
    }

    /**
     * El impacto físico del Black Flash: dos anillos en el punto del golpe (sobre el
     * blanco si está cerca) y ocho cortes cortos disparados en abanico.
     */
    private static void blackFlashImpact(class_3218 world, class_1309 attacker) {
        // Punto del impacto: avanzando desde el portador y, si hay blanco, sobre él.
        class_243 look = attacker.method_5720();
        // With no valid target, the hit point is 1.3 blocks along the look vector, lowered by 0.3.
        class_243 hit = attacker.method_33571().method_1019(look.method_1021(1.3)).method_1031(0, -0.3, 0);
        class_1309 target = attacker.method_6052();
        // The target must be alive and within 5 blocks (squared 25). The hit point then moves to
        // the centre of its bounding box.
        if (target != null && target.method_5805() && target.method_5858(attacker) < 25.0) {
            hit = target.method_5829().method_1005();
        }

        // Anillo rojo + otro oscuro más pequeño = impacto de dos tonos.
        TechniqueBeamEntity.spawnRing(world, hit, 3.2, 0xFF1A2A, 10);
        TechniqueBeamEntity.spawnRing(world, hit, 2.4, 0x050005, 13);

        // Astillas: fragmentos cortos disparados en abanico alrededor del impacto.
        class_5819 rnd = world.field_9229;
        // Even slashes are red and 0.22 wide. Odd slashes are dark and 0.30 wide.
        for (int i = 0; i < 8; i++) {
            double yaw = rnd.method_43058() * Math.PI * 2;
            // Pitch stays within ±0.4π (±72°), so no shard points straight up or down.
            double pitch = (rnd.method_43058() - 0.5) * Math.PI * 0.8;
            class_243 dir = new class_243(Math.cos(yaw) * Math.cos(pitch), Math.sin(pitch), Math.sin(yaw) * Math.cos(pitch));
            // Length ranges from 2.0 to 4.2 blocks. Life is 7–10 ticks, since the int draw gives
            // 0..3.
            double len = 2.0 + rnd.method_43058() * 2.2;
            TechniqueBeamEntity.spawnSlash(world, hit.method_1019(dir.method_1021(0.3)), dir, len,
                    i % 2 == 0 ? 0.22 : 0.30, i % 2 == 0 ? 0xFF1A2A : 0x050005, 7 + rnd.method_43048(4), false);
        }
    }

    /** Sonido de "despertar". */
    public static void playAwakeningSound(class_3218 world, class_2338 pos) {
        world.method_8396(null, pos, class_3417.field_14865, class_3419.field_15248, 0.5f, 2.0f);
    }
}
