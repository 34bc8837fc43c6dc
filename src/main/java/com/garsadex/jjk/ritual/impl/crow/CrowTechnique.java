/*
 * Defines the crow technique: six static ability instances go through progression into the list
 * getAbilities returns, next to fixed name, id, rarity and description. The static helpers are
 * shared by the abilities: crow fires an orb projectile through TechniqueFx, sized by crowModel;
 * burst draws rings, floor waves and particles at an impact; caw plays two layered sounds. The
 * helpers keep no state and work only from their arguments and the world's random source.
 */
package com.garsadex.jjk.ritual.impl.crow;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.projectile.TechniqueOrbEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.TechniqueRarity;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * MANIPULACIÓN DE CUERVOS: la técnica de Mei Mei. Controla una bandada de cuervos que
 * sirven de proyectiles, y un hacha.
 */
public class CrowTechnique extends RitualTechnique {
    public static final CrowFlockAbility FLOCK = new CrowFlockAbility();
    public static final CrowSwarmAbility SWARM = new CrowSwarmAbility();
    public static final AxeCleaveAbility AXE = new AxeCleaveAbility();
    public static final BirdStrikeAbility STRIKE = new BirdStrikeAbility();
    public static final KamikazeFlockAbility KAMIKAZE = new KamikazeFlockAbility();
    public static final CrowSkyDomain ROOST = new CrowSkyDomain();

    /**
     * Built once at class load; progression receives the abilities in the order FLOCK through
     * ROOST.
     */
    private static final List<TechniqueAbility> ABILITIES =
            progression(List.of(FLOCK, SWARM, AXE, STRIKE, KAMIKAZE, ROOST));

    @Override public List<TechniqueAbility> getAbilities() { return ABILITIES; }
    @Override public String getDisplayName() { return "Manipulación de Cuervos"; }
    @Override public String getTechniqueId() { return "jjk:crow_manipulation"; }
    @Override public TechniqueRarity getRarity() { return TechniqueRarity.RARE; }

    @Override
    public String getDescription() {
        return "La técnica de Mei Mei: controlas cuervos, ves a través de sus ojos y puedes obligar a "
                + "uno a sacrificarse en un Ataque de Pájaro que atraviesa casi cualquier defensa. Y tienes un hacha.";
    }

    // --- utilidades compartidas por las distintas acciones de la técnica ---

    /** Lanza un cuervo-proyectil de tamaño {@code size} en la dirección {@code dir}. */
    static void crow(JjkCaster caster, class_243 from, class_243 dir, double speed, double range,
                     class_1309 target, float size, TechniqueFx.Impact onImpact) {
        // Every crow shares the same color, ember particle and the fixed 0.25 argument; only size
        // changes its look, through crowModel.
        TechniqueFx.projectile(caster, from, dir, speed, range, target, 0.25, CrowConfig.CROW_COLOR, size,
                JjkParticles.ember(0x140B1C, 0.9f), crowModel(size), onImpact);
    }

    /** Modelo de orbe para un proyectil de cuervo de tamaño {@code size}. */
    static TechniqueOrbEntity.OrbModel crowModel(float size) {
        // Model scale grows linearly with size: 0.55 + size*1.8, so size 0.3 (used by Kamikaze)
        // gives 1.09, and size 0 still gives 0.55.
        return new TechniqueOrbEntity.OrbModel(JjkItems.FX_CROW, 0.55f + size * 1.8f, 0f, false);
    }

    /** Estallido de plumas + anillos cuando un cuervo impacta (mayor si {@code big}). */
    static void burst(class_3218 world, class_243 pos, boolean big) {
        // Outer ring radius is 2.6 for big bursts and 1.4 for small ones; the inner ring uses 75%
        // of it (1.95 or 1.05).
        double r = big ? 2.6 : 1.4;
        TechniqueBeamEntity.spawnRing(world, pos, r, CrowConfig.CROW_COLOR, big ? 10 : 7);
        TechniqueBeamEntity.spawnRing(world, pos, r * 0.75, 0x140B1C, big ? 9 : 6);
        if (big) {
            // Si el impacto está cerca del suelo, la onda también recorre el piso.
            TechniqueBeamEntity.spawnRing(world, pos, r * 1.6, 0xE8E0F0, 6);
            class_243 ground = TechniqueFx.ground(world, pos.method_1031(0, 0.5, 0));
            // Only the vertical gap counts: an impact at y=66.5 over ground at y=64 passes (2.5 <
            // 3).
            if (pos.field_1351 - ground.field_1351 < 3) {
                TechniqueBeamEntity.spawnFloorWave(world, ground, 3.5, CrowConfig.CROW_COLOR, 12);
                TechniqueBeamEntity.spawnFloorWave(world, ground, 2.8, 0x140B1C, 10);
            }
        }
        int n = big ? 28 : 12;
        for (int i = 0; i < n; i++) {
            // Random Gaussian direction whose vertical part is scaled by 0.6 and raised by 0.3, so
            // most feathers go upward; after normalizing, speed is 0.27*(2.4 or 1.4)*(0.6 to 1.6),
            // about 0.39–1.04 for big bursts and 0.23–0.60 for small.
            class_243 v = new class_243(world.field_9229.method_43059(), world.field_9229.method_43059() * 0.6 + 0.3, world.field_9229.method_43059())
                    .method_1029().method_1021((big ? 2.4 : 1.4) * 0.27 * (0.6 + world.field_9229.method_43058()));
            // Every third particle (i = 0, 3, 6…) uses CROW_COLOR, so 10 of 28 in a big burst and
            // 4 of 12 in a small one.
            FxBatch.spawn(world, JjkParticles.ember(i % 3 == 0 ? CrowConfig.CROW_COLOR : 0x140B1C, 1.3f), pos.field_1352, pos.field_1351, pos.field_1350, 0, v.field_1352, v.field_1351, v.field_1350, 1.0);
        }
        FxBatch.spawn(world, JjkParticles.spark(0xE8E0F0, 1.0f), pos.field_1352, pos.field_1351, pos.field_1350, big ? 14 : 6, 0.2, 0.2, 0.2, 0.3);
    }

    /** Graznido de cuervo. */
    static void caw(class_3218 world, class_243 at, float volume) {
        // Passing null as the player plays the sound for everyone nearby; the second layer is at
        // 60% volume and a slightly higher pitch.
        world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_15073, class_3419.field_15248, volume, 1.3f);
        world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_14869, class_3419.field_15248, volume * 0.6f, 1.4f);
    }
}
