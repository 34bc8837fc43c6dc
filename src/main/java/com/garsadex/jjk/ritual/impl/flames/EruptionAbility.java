package com.garsadex.jjk.ritual.impl.flames;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.JjkShake;
import com.garsadex.jjk.world.MoltenGround;
import com.garsadex.jjk.world.TemporaryBlocks;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3532;
import net.minecraft.class_5819;

/**
 * <b>Erupción</b> — una columna de llamas estalla en el punto apuntado: lanza por los aires y quema a los que tiene encima. Durante unos
 * segundos escupe bombas de lava que caen en su área, estallan y dejan el suelo calcinado; al final el volcán se derrumba.
 */
public class EruptionAbility extends TechniqueAbility {

    /**
     * Cost, grade, mastery and cooldown are read from FlamesConfig only here, when the ability is
     * built; the other ERUPTION_ settings are read again on every cast.
     */
    public EruptionAbility() {
        super("Erupción", FlamesConfig.ERUPTION_COST, FlamesConfig.ERUPTION_GRADE, FlamesConfig.ERUPTION_MASTERY,
                FlamesConfig.ERUPTION_COOLDOWN);
    }

    /** Pose al cargar. */
    @Override
    public String chargePose() { return "eruption_charge"; }

    /** Pose al lanzar. */
    @Override
    public String castPose() { return "eruption_cast"; }

    /** Daño (escala con la carga). */
    public static float damage(PowerContext c) { return FlamesConfig.scaled(FlamesConfig.ERUPTION_DAMAGE, c.output(), c.effort()) * c.chargeMultiplier(); }

    /** Radio del volcán (crece con la carga). */
    public static double radius(PowerContext c) {
        // Charge adds up to ERUPTION_RADIUS_PER_CHARGE to the base radius before area scaling.
        // With 3 and 3, a charge fraction of 0.5 gives 4.5 blocks and full charge gives 6.
        return (FlamesConfig.ERUPTION_RADIUS + FlamesConfig.ERUPTION_RADIUS_PER_CHARGE * charge(c)) * JjkScalingEngine.area(c);
    }

    /** Daño de cada bomba (no crece con la carga). */
    public static float bombDamage(PowerContext c) { return FlamesConfig.scaled(FlamesConfig.ERUPTION_BOMB_DAMAGE, c.output(), c.effort()); }

    /** Fracción de la carga opcional sobre la mínima (0 mínima → 1 al tope). */
    static float charge(PowerContext c) { return class_3532.method_15363(c.chargeMultiplier() - 1.0f, 0.0f, 1.0f); }

    @Override
    public String getDescription() {
        return "Un volcán brota del suelo donde apuntas (hasta " + (int) FlamesConfig.ERUPTION_RANGE + " bloques): lanza por los aires"
                + " y quema a quien está encima y durante " + FlamesConfig.ERUPTION_BOMB_SECONDS + " s escupe bombas de lava que estallan"
                + " y calcinan el suelo. La carga lo hace más grande y dañino. El volcán se desmorona a los "
                + FlamesConfig.ERUPTION_VOLCANO_SECONDS + " s.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Daño", "", c -> damage(c)),
                ScalingValue.of("Daño por bomba", "", c -> bombDamage(c)),
                ScalingValue.of("Radio del volcán", " bloques", c -> radius(c)));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        class_243 at = TechniqueFx.ground(world, caster.aimPoint(FlamesConfig.ERUPTION_RANGE));
        float damage = damage(ctx);
        float bomb = bombDamage(ctx);
        double radius = radius(ctx);
        EruptionAbility ability = this;

        world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_15021, class_3419.field_15248, 1.5f, 0.6f);

        // Tras un aviso de llamas en el suelo, el pilar estalla
        TechniqueFx.delayed(caster, at.method_1031(0, 0.2, 0), FlamesConfig.ERUPTION_DELAY, FlamesConfig.FIRE_COLOR, (float) radius * 0.4f, () -> {
            // The caster is read once the warning delay ends, so the bomb loop below checks the
            // entity as it is then.
            class_1309 self = caster.entity();
            // Golpe: lanza por los aires a quien está EN la columna y lo quema
            TechniqueCombat.hitArea(caster, ability, at.method_1031(0, 1.0, 0), radius + 0.5, damage, null, hit -> {
                // Targets that Limitless shields from the caster are neither set on fire nor
                // launched.
                if (LimitlessTechnique.shields(hit, self)) return;
                hit.method_5639(FlamesConfig.ERUPTION_FIRE_SECONDS);
                class_243 out = hit.method_19538().method_1020(at).method_18805(1, 0, 1);
                // A target on the column's axis has a near-zero horizontal offset with no usable
                // direction, so it gets no sideways push. Everyone else is pushed 0.35 straight
                // outward from the centre.
                out = out.method_1027() < 1.0E-4 ? class_243.field_1353 : out.method_1029().method_1021(0.35);
                // Horizontal speed keeps 30% of the target's own plus the outward push. Vertical
                // speed is replaced by ERUPTION_LAUNCH, not added to.
                hit.method_18800(hit.method_18798().field_1352 * 0.3 + out.field_1352, FlamesConfig.ERUPTION_LAUNCH, hit.method_18798().field_1350 * 0.3 + out.field_1350);
                hit.field_6037 = true;
            });

            // FX y temblor
            FlamesTechnique.fireBurst(world, at.method_1031(0, 0.5, 0), radius, 2.5f);
            for (int h = 0; h < 10; h++) {
                FxBatch.spawn(world, FlamesTechnique.flame(), at.field_1352, at.field_1351 + h * 0.8, at.field_1350, 8, radius * 0.25, 0.2, radius * 0.25, 0.05);
            }
            FxBatch.spawn(world, FlamesTechnique.lava(), at.field_1352, at.field_1351 + 1.0, at.field_1350, 30, radius * 0.3, 0.5, radius * 0.3, 0.6);
            FxBatch.spawn(world, FlamesTechnique.smoke(), at.field_1352, at.field_1351 + 5.0, at.field_1350, 24, radius * 0.4, 1.5, radius * 0.4, 0.02);
            world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_15152.comp_349(), class_3419.field_15248, 2.0f, 0.5f);
            // The shake reach grows with the volcano: radius 3 reaches 3 * 3 + 12 = 21 blocks.
            JjkShake.at(world, at, radius * 3.0 + 12.0, 0.6f);

            // El volcán: se eleva un cono de basalto con magma y lava en el cráter y luego se desmorona
            int height = TerrainDamage.allowed(caster) ? buildVolcano(caster, at, radius) : 0;

            // El cráter escupe bombas de lava durante unos segundos
            class_243 crater = at.method_1031(0, Math.max(3, height + 1), 0);
            // Integer division: 3 bombs per second gives a 6-tick interval, so 12 bombs span about
            // 3.6 s rather than 4. The outer max avoids division by zero, and rates above 20 still
            // fire once per tick.
            int interval = Math.max(1, 20 / Math.max(1, FlamesConfig.ERUPTION_BOMBS_PER_SECOND));
            // The first bomb waits height + 2 ticks, after the cone has finished growing (top + 1
            // ticks). With no volcano it waits 2 ticks.
            JjkScheduler.repeat(world, height + 2, interval, FlamesConfig.ERUPTION_BOMB_SECONDS * FlamesConfig.ERUPTION_BOMBS_PER_SECOND,
                    i -> {
                        // No bomb is thrown once the caster is no longer alive.
                        if (!self.method_5805()) return false;
                        lavaBomb(caster, ability, crater, radius, bomb);
                        return true;
                    });
        });
    }

    /** Una bomba de lava: elige un objetivo en el área (o un punto), parte de la boca del volcán y al caer estalla y quema el terreno. */
    private static void lavaBomb(JjkCaster caster, EruptionAbility ability, class_243 crater, double radius, float damage) {
        class_3218 world = caster.serverWorld();
        class_5819 random = world.field_9229;
        // Spread is at least radius + 3, so the ring used for point targets below is always at
        // least 1 block wide.
        double spread = Math.max(radius + 3.0, FlamesConfig.ERUPTION_BOMB_SPREAD * JjkScalingEngine.area(caster));
        class_1309 self = caster.entity();

        class_243 target;
        // The search box reaches 8 blocks further up and down than sideways.
        List<class_1309> near = world.method_8390(class_1309.class,
                new class_238(crater, crater).method_1009(spread, spread + 8.0, spread),
                e -> TechniqueCombat.isValidTarget(self, e));
        // When living targets are near, 60% of bombs aim at one of them, offset by up to 1 block
        // on each horizontal axis.
        if (!near.isEmpty() && random.method_43057() < 0.6f) {
            class_1309 e = near.get(random.method_43048(near.size()));
            target = e.method_19538().method_1031((random.method_43058() - 0.5) * 2, 0, (random.method_43058() - 0.5) * 2);
        } else {
            // Point targets fall on a ring from radius + 2 to spread, outside the cone itself.
            double a = random.method_43058() * Math.PI * 2, d = radius + 2 + random.method_43058() * (spread - radius - 2);
            target = TechniqueFx.ground(world, new class_243(crater.field_1352 + Math.cos(a) * d, crater.field_1351 - 2, crater.field_1350 + Math.sin(a) * d));
        }

        class_243 start = crater.method_1031(0, 1.5, 0);
        FxBatch.spawn(world, FlamesTechnique.lava(), start.field_1352, start.field_1351, start.field_1350, 8, 0.6, 0.3, 0.6, 0.4);
        FxBatch.spawn(world, FlamesTechnique.flame(), start.field_1352, start.field_1351, start.field_1350, 10, 0.5, 0.8, 0.5, 0.06);
        world.method_43128(null, start.field_1352, start.field_1351, start.field_1350, class_3417.field_14970, class_3419.field_15248, 1.2f, 0.5f);

        double blast = FlamesConfig.ERUPTION_BOMB_RADIUS * JjkScalingEngine.area(caster);
        // The reach is the start-to-target distance plus a 3-block margin.
        TechniqueFx.projectile(caster, start, target.method_1020(start), 0.9, start.method_1022(target) + 3,
                null, 0.0, FlamesConfig.FIRE_COLOR, 0.7f, FlamesTechnique.smoke(), FlamesTechnique.rock(0.7f), (pos, hit) -> {
                    TechniqueCombat.hitArea(caster, ability, pos, blast, damage, null, h -> {
                        if (!LimitlessTechnique.shields(h, self)) h.method_5639(FlamesConfig.ERUPTION_FIRE_SECONDS);
                    });
                    // El impacto funde el terreno un momento y deja llamas
                    MoltenGround.blast(caster, class_2338.method_49638(pos), blast + 0.5, 0.35, 0.5, 0.6, 0.3, 5.0f);
                    FlamesTechnique.fireBurst(world, pos, blast, 1.0f);
                    world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350, class_3417.field_15152.comp_349(), class_3419.field_15248, 0.9f, 0.9f);
                });
    }

    /**
     * Eleva un cono de roca volcánica (basalto y piedra negra, con magma en el cráter) que crece de abajo arriba y tras un rato se
     * desmorona entero. Devuelve la altura.
     */
    private static int buildVolcano(JjkCaster caster, class_243 at, double radius) {
        class_3218 world = caster.serverWorld();
        class_5819 random = world.field_9229;
        // Example with radius 3: r = 3, height = 3.3, top = round(2.64) = 3, craterR = 1.
        int r = class_3532.method_15384(radius);
        double height = radius * FlamesConfig.ERUPTION_HEIGHT_FACTOR;
        int top = Math.max(2, (int) Math.round(height * 0.8));
        double craterR = Math.max(1.0, radius * 0.2);
        class_2338 base = class_2338.method_49638(at);

        // Columnas del cono: contorno redondo
        List<int[]> columns = new ArrayList<>();
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                if (d > radius) continue;
                // Crater columns stop at top - 1, which leaves a hole. The rest fall off linearly
                // from the centre, capped at top and never below 1. For radius 3, distance 1 gives
                // 2 blocks and distances 2 and 3 give 1.
                int h = d < craterR ? top - 1 : Math.min(top, Math.max(1, (int) Math.round(height * (1.0 - d / radius))));
                columns.add(new int[]{dx, dz, h, d < craterR ? 1 : 0});
            }
        }
        List<class_2338> placed = new ArrayList<>();
        List<class_2680> states = new ArrayList<>();
        // Aire previo del entorno: al desmoronarse se limpia lo volcánico que haya aparecido ahí
        List<class_2338> airBefore = new ArrayList<>();
        // The air snapshot is taken before any block is placed, so only air that existed
        // beforehand is cleaned up later. The box extends 3 blocks past the cone, 4 below and 2
        // above.
        for (class_2338 p : class_2338.method_10097(base.method_10069(-r - 3, -4, -r - 3), base.method_10069(r + 3, top + 2, r + 3))) {
            if (world.method_8320(p).method_26215()) airBefore.add(p.method_10062());
        }

        class_2680 magma = class_2246.field_10092.method_9564();
        class_2680 basalt = class_2246.field_22091.method_9564();
        class_2680 blackstone = class_2246.field_23869.method_9564();

        // Crece de abajo arriba
        JjkScheduler.repeat(world, 0, 1, top + 1, y -> {
            for (int[] c : columns) {
                // y runs from 0 to top. A column of height h gets blocks at y = 0 … h - 1, so the
                // last pass places nothing.
                if (y >= c[2]) continue;
                if (y == 0) { // pared hasta el subsuelo para que no floten bloques
                    for (int down = 1; down <= 4; down++) {
                        class_2338 p = base.method_10069(c[0], -down, c[1]);
                        // Filling downward stops at the first solid block, at most 4 below the
                        // base.
                        if (TerrainDamage.isSolid(world, p)) break;
                        put(caster, p, basalt, placed, states);
                    }
                }
                // Only a column's top block varies. Crater columns are always magma. Other columns
                // get magma 20% of the time, then basalt or blackstone at equal odds.
                boolean surface = y == c[2] - 1;
                class_2680 s = !surface ? basalt
                        : (c[3] == 1 ? magma : (random.method_43057() < 0.2f ? magma
                                : (random.method_43057() < 0.5f ? basalt : blackstone)));
                put(caster, base.method_10069(c[0], y, c[1]), s, placed, states);
            }
            if (y % 2 == 0) {
                FxBatch.spawn(world, new class_2388(class_2398.field_11217, basalt), at.field_1352, at.field_1351 + y, at.field_1350, 30, radius * 0.4, 0.3, radius * 0.4, 0.1);
            }
            if (y == 0) world.method_43128(null, at.field_1352, at.field_1351, at.field_1350, class_3417.field_14733, class_3419.field_15248, 1.5f, 0.4f);
            return true;
        });

        // El agujero del cráter se llena de lava un rato y luego se retira
        class_2338 lava = base.method_10086(top - 1);
        // Crater columns end at top - 2, so this lava sits in the hole just above the crater
        // floor. It is placed once growth is done.
        JjkScheduler.later(world, top + 1, () -> {
            if (TerrainDamage.place(caster, lava, class_2246.field_10164.method_9564())) {
                TemporaryBlocks.track(world, lava, class_2246.field_10164.method_9564());
            }
        });
        // The crater lava is removed when the bomb period ends, but only if that spot still holds
        // lava.
        JjkScheduler.later(world, top + 2 + FlamesConfig.ERUPTION_BOMB_SECONDS * 20, () -> {
            if (world.method_8320(lava).method_27852(class_2246.field_10164)) world.method_8501(lava, class_2246.field_10124.method_9564());
            TemporaryBlocks.untrack(world, lava);
        });

        // Y tras un rato, el volcán entero se desmorona de arriba abajo
        if (FlamesConfig.ERUPTION_VOLCANO_SECONDS > 0) {
            // With ERUPTION_VOLCANO_SECONDS at 0, the cone never crumbles and put() tracks nothing
            // as temporary.
            JjkScheduler.later(world, top + 2 + FlamesConfig.ERUPTION_VOLCANO_SECONDS * 20, () -> crumble(world, placed, states, airBefore));
        }
        return top;
    }

    /** Pone un bloque de roca y lo apunta para desmoronarlo luego; si antes no había uno igual, lo registra como temporal. */
    private static void put(JjkCaster caster, class_2338 p, class_2680 s,
                            List<class_2338> placed, List<class_2680> states) {
        class_3218 world = caster.serverWorld();
        // A spot overlapped by any living entity is skipped, so the cone can have gaps where
        // creatures stood.
        if (!world.method_8390(class_1309.class, new class_238(p), e -> true).isEmpty()) return; // no enterrar a nadie
        // This is checked before placing, so a block is tracked only when its type actually
        // changes.
        boolean same = world.method_8320(p).method_27852(s.method_26204());
        if (TerrainDamage.place(caster, p, s)) {
            // placed and states are parallel lists; index i of one matches index i of the other.
            placed.add(p.method_10062());
            states.add(s);
            if (!same && FlamesConfig.ERUPTION_VOLCANO_SECONDS > 0) TemporaryBlocks.track(world, p, s);
        }
    }

    /** ¿Es un bloque volcánico (o lo que deja la lava), para retirarlo al desmoronarse? */
    private static boolean volcanic(class_2680 s) {
        return s.method_27852(class_2246.field_22091) || s.method_27852(class_2246.field_23869)
                || s.method_27852(class_2246.field_10092) || s.method_27852(class_2246.field_10540)
                || s.method_27852(class_2246.field_10445) || s.method_27852(class_2246.field_10340)
                || s.method_27852(class_2246.field_10164) || s.method_26164(class_3481.field_21952);
    }

    /** El volcán se desmorona: los bloques se retiran de arriba abajo, algunos con partículas; luego se limpia lo volcánico donde antes había aire. */
    private static void crumble(class_3218 world, List<class_2338> placed,
                                List<class_2680> states, List<class_2338> airBefore) {
        if (placed.isEmpty()) return;
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < placed.size(); i++) order.add(i);
        // Highest blocks go first, so the cone crumbles from the top down.
        order.sort((a, b) -> Integer.compare(placed.get(b).method_10264(), placed.get(a).method_10264()));
        // Removal takes about 30 ticks whatever the size: 300 blocks gives 11 per tick over 28
        // ticks.
        int perTick = Math.max(1, placed.size() / 30 + 1);
        final int[] next = {0};
        world.method_8396(null, placed.get(0), class_3417.field_21867, class_3419.field_15245, 2.0f, 0.5f);
        JjkScheduler.repeat(world, 0, 1, (order.size() + perTick - 1) / perTick, t -> {
            for (int k = 0; k < perTick && next[0] < order.size(); k++) {
                int i = order.get(next[0]);
                class_2338 p = placed.get(i);
                TemporaryBlocks.untrack(world, p);
                // A block is removed only if it is unchanged or still volcanic, so other blocks
                // placed there since are left alone.
                if (world.method_8320(p) == states.get(i) || volcanic(world.method_8320(p))) {
                    world.method_8501(p, class_2246.field_10124.method_9564());
                    if (world.field_9229.method_43057() < 0.08f) {
                        FxBatch.spawn(world, new class_2388(class_2398.field_11217, states.get(i)),
                                p.method_10263() + 0.5, p.method_10264() + 0.5, p.method_10260() + 0.5, 6, 0.3, 0.3, 0.3, 0.05);
                    }
                }
                next[0]++;
            }
            return true;
        });
        // This runs 2 ticks after the last removal tick.
        JjkScheduler.later(world, (order.size() + perTick - 1) / perTick + 2, () -> {
            for (class_2338 p : airBefore) {
                if (volcanic(world.method_8320(p))) world.method_8652(p, class_2246.field_10124.method_9564(), 2);
            }
        });
    }

    /**
     * With the default range this is 16 blocks.
     */
    @Override
    public double getAiRange() { return FlamesConfig.ERUPTION_RANGE - 4.0; }

    /**
     * With the defaults, 4 s × 3 bombs × 0.5 counts as 6 impacts.
     */
    @Override
    public double simImpacts(ScalingValue figure, PowerContext ctx) {
        // Se cuenta medio impacto por bomba
        if (figure.label().equals("Daño por bomba")) return FlamesConfig.ERUPTION_BOMB_SECONDS * FlamesConfig.ERUPTION_BOMBS_PER_SECOND * 0.5;
        if (figure.label().equals("Daño")) return 1.0;
        // Any other figure, such as the radius, is not a damage value.
        return -1;
    }
}
