/*
 * Defines the Disaster Flames technique. It holds one shared instance of each ability, plus the
 * particle factories and the fireBurst effect that the abilities and FlamesHeat reuse. It also
 * fixes the ordered ability list it reports. onTick is the only driver of the heat aura: on the
 * server, every twentieth tick of the entity's age and never during energy burnout, it passes the
 * caster to FlamesHeat.aura, which then checks combat state and heats nearby targets.
 */
package com.garsadex.jjk.ritual.impl.flames;

import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueRarity;
import com.garsadex.jjk.ritual.caster.JjkCaster;

/**
 * Llamas del Desastre — la técnica de Jogo: fuego, magma, volcanes y
 * meteoritos, con el domain Coffin of the Iron Mountain.
 */
public class FlamesTechnique extends RitualTechnique {
    /**
     * FlamesHeat.onHit compares abilities to these fields by reference, and its burst hits with
     * BLAZE, so each must stay a single shared instance. SWARM is absent from that check, so it
     * never adds heat on hit.
     */
    public static final EmberInsectsAbility EMBERS = new EmberInsectsAbility();
    public static final EruptionAbility ERUPTION = new EruptionAbility();
    public static final EmberSwarmFlightAbility SWARM = new EmberSwarmFlightAbility();
    public static final BlazeAbility BLAZE = new BlazeAbility();
    public static final MagmaBarrageAbility MAGMA = new MagmaBarrageAbility();
    public static final LavaHandsAbility HANDS = new LavaHandsAbility();
    public static final HeatWaveAbility HEAT_WAVE = new HeatWaveAbility();
    public static final MeteorAbility METEOR = new MeteorAbility();
    public static final IronMountainDomain COFFIN = new IronMountainDomain();

    /** Partícula de llama. */
    public static net.minecraft.class_2394 flame() {
        // FlamesHeat's burst also spawns this particle, so changing it changes both effects.
        return com.garsadex.jjk.particle.JjkParticles.ember(
                0xFF8A2A,
                1.4f);
    }

    public static net.minecraft.class_2394 smoke() {
        return com.garsadex.jjk.particle.JjkParticles.ember(0x2E2226, 2.4f);
    }

    public static net.minecraft.class_2394 lava() {
        return com.garsadex.jjk.particle.JjkParticles.spark(0xFFC040, 1.2f);
    }

    /** Estallido de llama compartido: lava arriba, anillos de fuego, suelo que
     * brota y humazo. Usa FIRE_COLOR salvo que se pase otro color. */
    public static void fireBurst(net.minecraft.class_3218 world, net.minecraft.class_243 pos,
                                 double radius, float power) {
        fireBurst(world, pos, radius, power, FlamesConfig.FIRE_COLOR);
    }

    public static void fireBurst(net.minecraft.class_3218 world, net.minecraft.class_243 pos,
                                 double radius, float power, int color) {
        // The air ring uses the given colour, and a dark ring at 0.75 of the radius follows two
        // scheduler steps later. The delayed effects capture world, pos and radius when the burst
        // is called.
        com.garsadex.jjk.entity.projectile.TechniqueBeamEntity.spawnRing(world, pos,
                radius * 0.9, color, 10);
        com.garsadex.jjk.util.JjkScheduler.later(world, 2, () ->
                com.garsadex.jjk.entity.projectile.TechniqueBeamEntity.spawnRing(world, pos,
                        radius * 0.75, 0x140B1C, 13));
        // el suelo mismo brota: un anillo avanzando por la superficie
        net.minecraft.class_243 floor = com.garsadex.jjk.ritual.base.TechniqueFx.ground(world,
                pos).method_1031(0, 0.06, 0);
        // The floor wave plays only when the point from TechniqueFx.ground lies within radius + 1
        // of pos. For example, a ground point 5.94 away with radius 4 exceeds 5, so only the air
        // rings and particles appear.
        if (floor.method_1022(pos) < radius + 1.0) {
            com.garsadex.jjk.entity.projectile.TechniqueBeamEntity.spawnFloorWave(world, floor,
                    radius * 1.1, color, 11);
            com.garsadex.jjk.util.JjkScheduler.later(world, 2, () ->
                    com.garsadex.jjk.entity.projectile.TechniqueBeamEntity.spawnFloorWave(world, floor,
                            radius, 0x140B1C, 15));
        }
        // Particle count scales with power but never drops below 4. Power 0.25 gives round(3) = 3,
        // which is raised to 4, and power 1 gives 12. Flames use twice this count, and smoke
        // starts half a block higher.
        int n = Math.max(4, Math.round(12 * power));
        com.garsadex.jjk.util.FxBatch.spawn(world, lava(), pos.field_1352, pos.field_1351, pos.field_1350,
                n, radius * 0.25, 0.3, radius * 0.25, 0.35);
        com.garsadex.jjk.util.FxBatch.spawn(world, flame(), pos.field_1352, pos.field_1351, pos.field_1350,
                n * 2, radius * 0.35, 0.4, radius * 0.35, 0.05);
        com.garsadex.jjk.util.FxBatch.spawn(world, smoke(), pos.field_1352, pos.field_1351 + 0.5, pos.field_1350,
                n, radius * 0.3, 0.5, radius * 0.3, 0.02);
    }

    /** Modelo de roca de magma para los orbes. */
    public static com.garsadex.jjk.entity.projectile.TechniqueOrbEntity.OrbModel rock(float size) {
        return new com.garsadex.jjk.entity.projectile.TechniqueOrbEntity.OrbModel(
                com.garsadex.jjk.item.JjkItems.FX_MAGMA_ROCK,
                size * 1.5f, 9f, true);
    }

    /**
     * The list is built once from this order through progression, and getAbilities returns that
     * same list every time.
     */
    private static final java.util.List<com.garsadex.jjk.ritual.base.TechniqueAbility> ABILITIES =
            progression(java.util.List.of(EMBERS, SWARM, ERUPTION, BLAZE, MAGMA, HANDS,
                    HEAT_WAVE, METEOR, COFFIN));

    @Override
    public java.util.List<com.garsadex.jjk.ritual.base.TechniqueAbility> getAbilities() {
        return ABILITIES;
    }

    @Override
    public String getTechniqueId() {
        return "jjk:disaster_flames";
    }

    @Override
    public String getDisplayName() {
        return "Llamas del Desastre";
    }

    @Override
    public TechniqueRarity getRarity() {
        return TechniqueRarity.LEGENDARY;
    }

    @Override
    public void onTick(JjkCaster caster) {
        // Aura cada segundo en el servidor, salvo con la energía agotada.
        if (caster.entity().method_37908().field_9236 || caster.entity().field_6012 % 20 != 0) return;
        if (caster.isEnergyBurnout()) return;
        // aura repeats its own server and combat checks, so this hook only adds the
        // once-per-second rate and the burnout gate.
        FlamesHeat.aura(caster);
    }

    @Override
    public String getDescription() {
        return "La técnica de Jogo, maldición catástrofe de los volcanes: fuego, magma, volcanes "
                + "y meteoritos. Todo lo que toca arde y el terreno queda calcinado. En combate, un "
                + "aura de calor cocina a los enemigos cercanos.";
    }
}
