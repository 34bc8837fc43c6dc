package com.garsadex.jjk.ritual.impl.plants;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.projectile.TechniqueOrbEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.JjkShake;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2390;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3532;
import net.minecraft.class_5819;

/**
 * Rayo de la Flor.
 *
 * <p>Mientras cargas, la flor del brazo marchita la vegetación de alrededor y acumula la vida
 * absorbida. Al soltar, un rayo largo atraviesa la línea y perfora el terreno. Cuanta más vida
 * absorbida y más carga, más daño; la carga además ensancha el rayo.
 */
public class FlowerBeamAbility extends TechniqueAbility {

    @Override public String castPose() { return "flower_release"; }
    @Override public String chargePose() { return "flower_charge"; }

    /** Vida marchita acumulada durante la carga, por lanzador. */
    private static final Map<class_1309, Integer> LIFE = new WeakHashMap<>();

    public FlowerBeamAbility() {
        super("Rayo de la Flor", PlantsConfig.FLOWER_COST, PlantsConfig.FLOWER_GRADE,
                PlantsConfig.FLOWER_MASTERY, PlantsConfig.FLOWER_COOLDOWN);
    }

    /** Daño de impacto. */
    public static float damage(PowerContext c) {
        return PlantsConfig.scaled(PlantsConfig.FLOWER_DAMAGE, c.output(), c.effort())
                * c.chargeMultiplier();
    }

    /** Proporción de carga 0..1. */
    static float charge(PowerContext c) {
        // A charge multiplier of 1..2 maps to 0..1. For example, 1.6 gives 0.6, and anything below
        // 1 gives 0.
        return class_3532.method_15363(c.chargeMultiplier() - 1.0F, 0.0F, 1.0F);
    }

    @Override
    public String getDescription() {
        return "Mientras cargas, la flor de tu brazo chupa la vida de alrededor ("
                + (int) PlantsConfig.FLOWER_WITHER_RADIUS + " bloques): la hierba se seca, las hojas "
                + "caen y las flores y cultivos se marchitan; cuanta más vida absorbe, más fuerte el "
                + "rayo (hasta +" + Math.round(PlantsConfig.FLOWER_LIFE_MAX * 100) + " %). Al soltar, "
                + "un rayo enorme de " + (int) PlantsConfig.FLOWER_RANGE + " bloques atraviesa a todos "
                + "en la línea y perfora el terreno.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño", "", FlowerBeamAbility::damage),
                ScalingValue.of("Daño máximo con vida absorbida", "",
                        c -> damage(c) * (1.0F + PlantsConfig.FLOWER_LIFE_MAX))
        );
    }

    /** Modelo de la flor: su escala va de 0,2 a 1,0 según lo abierta que esté. */
    private static TechniqueOrbEntity.OrbModel flowerModel(float open) {
        return new TechniqueOrbEntity.OrbModel(JjkItems.FX_HANAMI_FLOWER,
                0.2F + 0.8F * open, 0.0F, false);
    }

    // Punto junto al hombro izquierdo donde está la flor; el rayo sale del mismo sitio al soltar.
    static class_243 shoulder(JjkCaster caster) {
        class_1309 self = caster.entity();
        class_243 look = caster.aimDirection();
        // This is the horizontal perpendicular of the aim. When aiming straight up or down it is
        // near zero, so a fixed vector replaces it to avoid normalising a zero vector.
        class_243 left = new class_243(look.field_1350, 0, -look.field_1352);
        left = left.method_1027() < 1.0E-4 ? class_243.field_1353 : left.method_1029();
        // The flower sits 0.4 below the eyes, 0.45 to the side and 0.3 forward.
        return self.method_33571().method_1031(0, -0.4, 0).method_1019(left.method_1021(0.45))
                .method_1019(look.method_1021(0.3));
    }

    @Override
    public void onChargeStart(JjkCaster caster) {
        class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();
        // The counter restarts at 0 so absorbed life from an earlier charge is never carried over.
        LIFE.put(self, 0);
        TechniqueOrbEntity bud = JjkEntities.TECHNIQUE_ORB.method_5883(world);
        // If the orb can't be created there is no flower and no draining, so life stays 0 for this
        // cast.
        if (bud == null) return;
        // Terrain permission is read once per charge, not on every pulse.
        boolean terrain = TerrainDamage.allowed(caster);
        bud.setup(self, new TechniqueOrbEntity.OrbBehavior() {
            @Override
            public boolean tick(TechniqueOrbEntity o) {
                // Mientras el lanzador siga vivo, en el mismo mundo y cargando, la flor sigue su
                // hombro, se va abriendo y chupa vida.
                if (self.method_5805() && self.method_37908() == world
                        && caster.data().combat().isChargingNow()) {
                    var s = shoulder(caster);
                    o.method_33574(s);
                    o.face(caster.aimDirection());
                    // The flower is fully open after 30 ticks. At tick 15, open is 0.5 and the
                    // scale is 0.6.
                    if (o.field_6012 % 2 == 0) o.setModel(flowerModel(Math.min(1.0F, o.field_6012 / 30.0F)));
                    // A drain pulse runs every 5 ticks, which is four pulses a second.
                    if (o.field_6012 % 5 == 0) drain(caster, s, terrain);
                    if (o.field_6012 % 20 == 0) world.method_43128(null, s.field_1352, s.field_1351, s.field_1350,
                            class_3417.field_28607, class_3419.field_15248, 0.8F, 0.5F);
                    return true;
                }
                // Ya no carga (soltó, murió o canceló) -> la flor termina.
                return false;
            }
            @Override public void finish(TechniqueOrbEntity o, class_243 pos) {}
            @Override public boolean stopsOnBlock() { return false; }
            @Override public boolean stopsOnEntity() { return false; }
        }, PlantsConfig.FLOWER_COLOR, 0.35F, 1200);
        var s = shoulder(caster);
        bud.setModel(flowerModel(0));
        bud.method_5808(s.field_1352, s.field_1351, s.field_1350, 0, 0);
        bud.face(caster.aimDirection());
        // The orb is added to the world only after its position, model and facing are set.
        world.method_8649(bud);
        world.method_8396(null, self.method_24515(), class_3417.field_28610,
                class_3419.field_15248, 1.5F, 0.5F);
    }

    /** La flor chupa: marchita el terreno alrededor y tira hilos de vida hacia el hombro. */
    private static void drain(JjkCaster caster, class_243 flower, boolean terrain) {
        class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();
        class_5819 random = world.field_9229;
        double radius = PlantsConfig.FLOWER_WITHER_RADIUS
                * JjkScalingEngine.area(caster);
        int threads = 0;
        class_2390 green = JjkColors.dust(PlantsConfig.PLANT_COLOR, 1.0F);
        for (int k = 0; k < 14; k++) {
            double a = random.method_43058() * Math.PI * 2;
            // Sample columns lie between 2 blocks and the scaled radius from the caster.
            double d = 2.0 + random.method_43058() * (radius - 2.0);
            var column = self.method_24515().method_10069(class_3532.method_15357(Math.cos(a) * d), 0,
                    class_3532.method_15357(Math.sin(a) * d));
            var withered = terrain ? wither(caster, column) : null;
            // Los hilos salen del bloque marchito; si no hubo ninguno, del centro de la columna,
            // medio bloque más arriba.
            class_243 from = withered != null ? class_243.method_24953(withered)
                    : class_243.method_24953(column).method_1031(0, 0.5, 0);
            // Los hilos van hacia la flor; sin bloque marchito solo se dibujan los primeros, y nunca
            // hay más de 5 hilos por pulso.
            if (withered != null || threads < 2) {
                // The counter rises on each drawn sample, so at most 5 threads appear per pulse
                // while the dust below still spawns.
                if (threads++ < 5)
                    TechniqueBeamEntity.spawnThread(world, from, flower, 0x9BE07A, 12);
                FxBatch.spawn(world, green, from.field_1352, from.field_1351, from.field_1350, 2, 0.15, 0.15, 0.15, 0.0);
            }
            // Solo alimenta la vida si de verdad se marchitó algo: sin permiso no absorbe.
            if (withered != null) LIFE.merge(self, 1, Integer::sum);
        }
    }

    /** Marchita el bloque más alto de la columna (de 8 bloques por encima a 6 por debajo) y
     *  devuelve su posición, o null si no hubo nada que marchitar. */
    private static class_2338 wither(JjkCaster caster, class_2338 column) {
        class_3218 world = caster.serverWorld();
        class_2338.class_2339 p = new class_2338.class_2339();
        // The column is scanned top-down, and only the first non-empty block is considered.
        for (int dy = 8; dy >= -6; dy--) {
            p.method_10103(column.method_10263(), column.method_10264() + dy, column.method_10260());
            class_2680 s = world.method_8320(p);
            if (s.method_26215()) continue;
            class_2680 to = null;
            if (s.method_26164(class_3481.field_15503)) to = class_2246.field_10124.method_9564();
            else if (s.method_26204() instanceof class_2302 || s.method_26164(class_3481.field_20339)
                    || s.method_26164(class_3481.field_15462) || s.method_27852(class_2246.field_10479)
                    || s.method_27852(class_2246.field_10112)) to = class_2246.field_10428.method_9564();
            else if (s.method_27852(class_2246.field_10214) || s.method_27852(class_2246.field_10313)
                    || s.method_27852(class_2246.field_10597)) to = class_2246.field_10124.method_9564();
            else if (s.method_27852(class_2246.field_10219) || s.method_27852(class_2246.field_28681)
                    || s.method_27852(class_2246.field_10520) || s.method_27852(class_2246.field_10402))
                to = class_2246.field_10253.method_9564();
            if (to == null) return null;                                    // el primer bloque no vacío manda
            // La planta seca solo se coloca si puede sostenerse ahí; si no, aire.
            if (to.method_27852(class_2246.field_10428) && !to.method_26184(world, p)) to = class_2246.field_10124.method_9564();
            // The replacement can be refused, in which case nothing counts as withered.
            return TerrainDamage.replace(caster, p, to, 2.0F)
                    ? p.method_10062() : null;
        }
        return null;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();
        int life = LIFE.getOrDefault(self, 0);
        // The entry is removed on release so the next cast starts from zero.
        LIFE.remove(self);
        // Cuanta más vida absorbió, más golpea al soltar.
        float bonus = 1.0F + Math.min(PlantsConfig.FLOWER_LIFE_MAX,
                life * PlantsConfig.FLOWER_LIFE_PER_BLOCK);
        float damage = damage(ctx) * bonus;
        // Full charge widens the beam by up to 50%.
        double width = PlantsConfig.FLOWER_WIDTH * (1.0 + 0.5 * charge(ctx))
                * JjkScalingEngine.area(ctx);
        class_243 origin = shoulder(caster);
        // Duración 30 y estilo 10 solo para este rayo; después la duración vuelve a 12 y el estilo
        // al que había.
        TechniqueFx.beamLife = 30;
        int style = TechniqueFx.beamStyle;
        TechniqueFx.beamStyle = TechniqueBeamEntity.FLOWER_BEAM;
        try {
            TechniqueFx.beam(caster, this, origin, caster.aimDirection(), PlantsConfig.FLOWER_RANGE,
                    width, damage, 99, false, PlantsConfig.FLOWER_HARDNESS,
                    PlantsConfig.FLOWER_MAX_BLOCKS, PlantsConfig.FLOWER_COLOR, null);
        } finally {
            TechniqueFx.beamLife = TechniqueBeamEntity.DEFAULT_LIFE;
            TechniqueFx.beamStyle = style;
        }

        // La flor estalla en el hombro: anillos, un destello y brasas.
        TechniqueBeamEntity.spawnRing(world, origin, 1.4 + width, PlantsConfig.FLOWER_COLOR, 10);
        TechniqueBeamEntity.spawnRing(world, origin, 1.1 + width, PlantsConfig.PLANT_COLOR, 12);
        // The dark ring follows 2 ticks after the first two.
        JjkScheduler.later(world, 2,
                () -> TechniqueBeamEntity.spawnRing(world, origin, 1.2 + width, 0x140B1C, 14));
        FxBatch.spawn(world, JjkParticles.spark(0xFFFFFF, 1.8F),
                origin.field_1352, origin.field_1351, origin.field_1350, 1, 0, 0, 0, 0);
        FxBatch.spawn(world, JjkParticles.ember(0xF4B8CC, 1.0F),
                origin.field_1352, origin.field_1351, origin.field_1350, 30, 0.5, 0.5, 0.5, 0.0);
        world.method_8396(null, self.method_24515(), class_3417.field_14891,
                class_3419.field_15248, 2.0F, 0.5F);
        world.method_8396(null, self.method_24515(), class_3417.field_15152.comp_349(),
                class_3419.field_15248, 1.2F, 1.2F);
        JjkShake.at(world, origin, 24.0, 0.4F);
    }

    @Override
    public double getAiRange() {
        // The AI engages 10 blocks inside the beam's range so the target stays within reach.
        return PlantsConfig.FLOWER_RANGE - 10.0;
    }
}
