/*
 * Casts a delayed area strike at the aimed ground point: a warning ring and a descending ladder
 * model appear at once, and after LADDER_DELAY ticks a callback hits everything in the disc. The
 * damage is computed from the PowerContext before the wait and captured by the callback. Inside
 * the callback, each target is sealed, exorcisable ones are left on the edge of death, and each
 * then takes a sure hit. Afterwards, every domain near the point that belongs to someone else is
 * collapsed and announced to nearby players.
 */
package com.garsadex.jjk.ritual.impl.angel;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.ritual.domain.DomainManager;
import com.garsadex.jjk.util.JjkShake;
import com.garsadex.jjk.util.ModelFx;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_8113;

/**
 * Escalera de Jacob — Técnica Máxima
 * <p>Una columna de luz cae sobre un disco de LADDER_RADIUS bloques bajo la
 * mira: al impactar golpea a todos los de dentro, deja a las maldiciones
 * exorcizables a punto de morir, sella la técnica de los alcanzados
 * LADDER_SEAL_TICKS ticks y deshace los dominios ajenos que toca.</p>
 */
public class JacobsLadderAbility extends MaxTechniqueAbility {

    public JacobsLadderAbility() {
        super("Escalera de Jacob", AngelConfig.LADDER_COST, AngelConfig.LADDER_GRADE,
                AngelConfig.LADDER_MASTERY, AngelConfig.LADDER_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }
    @Override public String getIncantation() { return "Escalera de Jacob"; }

    /**
     * Scales LADDER_DAMAGE by output and effort through AngelConfig.scaled; unlike the charged
     * judgement, no charge multiplier applies.
     */
    public static float damage(PowerContext c) {
        return AngelConfig.scaled(AngelConfig.LADDER_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        return "Técnica Máxima. Una columna de luz baja del cielo donde miras (radio "
                + AngelConfig.LADDER_RADIUS + "): golpe garantizado a todo lo de dentro, "
                + "exorciza al instante a las maldiciones de Grado 2 o menos, sella la técnica "
                + "de los alcanzados " + (AngelConfig.LADDER_SEAL_TICKS / 20) + " s y deshace "
                + "los dominios que toca. Te deja en Burnout.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño", "", JacobsLadderAbility::damage),
                ScalingValue.of("Radio", " bloques", c -> AngelConfig.LADDER_RADIUS));
    }

    @Override
    protected void unleash(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        // The aim point is capped at LADDER_RANGE and then dropped to the ground, so every later
        // offset is measured from floor level.
        class_243 at = TechniqueFx.ground(world, caster.aimPoint(AngelConfig.LADDER_RANGE));
        float dmg = damage(ctx);

        // Aviso: anillo en el suelo mientras dura la espera
        TechniqueBeamEntity.spawnRing(world, at.method_1031(0, 0.1, 0),
                AngelConfig.LADDER_RADIUS, AngelConfig.LIGHT_COLOR, AngelConfig.LADDER_DELAY + 10);
        world.method_43128(null, at.field_1352, at.field_1351, at.field_1350,
                class_3417.field_15045, class_3419.field_15248, 3.0f, 0.6f);

        // Escalera modelada que baja del cielo hasta clavarse en el punto
        float yaw = caster.entity().method_36454();
        ModelFx.Pose pose = ModelFx.Pose.of(yaw, 0, 0, AngelConfig.LADDER_MODEL_SCALE);
        // The model sits half a scaled height above the point and starts a further 1.6 times that
        // offset higher, so it descends onto the target.
        double half = 1.5 * AngelConfig.LADDER_MODEL_SCALE;
        class_8113.class_8122 ladder = ModelFx.spawn(world, at.method_1031(0, half, 0),
                JjkItems.FX_JACOB_LADDER,
                pose.moved(new class_243(0, half * 1.6, 0)), // cae desde el cielo
                AngelConfig.LADDER_DELAY + 45, true);
        // The first animation settles the model onto its resting pose across the wait; the second
        // shrinks it to 5 % of its size near the end, inside the LADDER_DELAY + 45 tick lifetime
        // set at spawn.
        ModelFx.animate(ladder, pose, AngelConfig.LADDER_DELAY, 1);
        ModelFx.animate(ladder, pose.scaled(0.05f).moved(new class_243(0, half, 0)),
                8, AngelConfig.LADDER_DELAY + 36);

        TechniqueFx.delayed(caster, at.method_1031(0, 1, 0), AngelConfig.LADDER_DELAY, AngelConfig.LIGHT_COLOR, 0.8f, () -> {
            // Columna de luz que cae sobre el punto
            TechniqueBeamEntity.spawn(world, at.method_1031(0, 40, 0), new class_243(0, -1, 0),
                    42, AngelConfig.LADDER_RADIUS, AngelConfig.LIGHT_COLOR, 40);
            TechniqueBeamEntity.spawnRing(world, at.method_1031(0, 0.2, 0),
                    AngelConfig.LADDER_RADIUS + 2, AngelConfig.LIGHT_COLOR, 30);

            // The box reaches LADDER_RADIUS horizontally and 40 blocks up and down, a coarse
            // square filter that the loop narrows to a circle.
            List<class_1309> all = world.method_8390(class_1309.class,
                    new class_238(at, at)
                            .method_1009(AngelConfig.LADDER_RADIUS, 40, AngelConfig.LADDER_RADIUS),
                    e -> TechniqueCombat.isValidTarget(caster.entity(), e));
            for (class_1309 e : all) {
                double dx = e.method_23317() - at.field_1352;
                double dz = e.method_23321() - at.field_1350;
                // Trims the square's corners: with a radius of 5, an entity 4 blocks off on both
                // axes gives 32 > 25 and is skipped even though the box contained it.
                if (dx * dx + dz * dz > AngelConfig.LADDER_RADIUS * AngelConfig.LADDER_RADIUS) continue;
                // Entities up to 3 blocks below the point still count, so targets on slightly
                // lower ground are hit.
                if (e.method_23318() < at.field_1351 - 3) continue; // la columna no atraviesa el suelo
                // The seal is applied before the hit, so the target's technique is already off
                // when the damage lands.
                AngelTechnique.dispel(e, AngelConfig.LADDER_SEAL_TICKS);
                if (AngelTechnique.exorcisable(e)) {
                    // For exorcisable targets, these three writes leave health at 0.5 or less and
                    // the other two values at zero, so the sure hit that follows can finish them;
                    // a target already below 0.5 keeps its lower health.
                    e.method_6073(0.0f);
                    e.method_6033(Math.min(e.method_6032(), 0.5f));
                    e.field_6008 = 0;
                }
                TechniqueCombat.sureHit(caster, this, e, AngelTechnique.lightDamage(dmg, e));
            }

            // Deshace los dominios ajenos que toca
            for (DomainInstance d : DomainManager.domainsNear(world, at, AngelConfig.LADDER_RADIUS)) {
                // Entities are compared by identity, so the caster's own domain survives even when
                // it overlaps the point.
                if (d.owner().entity() == caster.entity()) continue; // nunca al propio
                DomainManager.collapse(d, DomainInstance.EndReason.BROKEN);
                // Every player within 64 blocks of the impact gets one message per broken domain,
                // and the squared distance is compared with 64 * 64.
                for (class_3222 p : world.method_18766(pl -> pl.method_5707(at) < 64 * 64)) {
                    p.method_7353(class_2561.method_43470("§e✦ La Escalera de Jacob deshace "
                            + d.ability().getName() + "."), false);
                }
            }

            AngelTechnique.glow(world, at.field_1352, at.field_1351 + 2, at.field_1350, 80,
                    AngelConfig.LADDER_RADIUS * 0.6);
            JjkShake.at(world, at, 40, 0.8f);

            world.method_43128(null, at.field_1352, at.field_1351, at.field_1350,
                    class_3417.field_15152.comp_349(), class_3419.field_15248, 2.0f, 1.4f);
            world.method_43128(null, at.field_1352, at.field_1351, at.field_1350,
                    class_3417.field_14891, class_3419.field_15248, 3.0f, 0.5f);
        });
    }

    @Override
    public double getAiRange() {
        // AI casters get a range 8 blocks shorter than LADDER_RANGE, leaving a margin inside the
        // aim limit.
        return AngelConfig.LADDER_RANGE - 8;
    }
}
