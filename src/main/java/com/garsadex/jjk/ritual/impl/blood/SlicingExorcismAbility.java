/*
 * Throws a spinning blood disc as an orb entity whose custom behaviour runs every tick. The disc
 * flies straight along the aim and turns back once it meets a block with a non-empty collision
 * shape or has flown outTicks ticks. On the way back it homes on the caster and ends within 1.3
 * blocks of the caster's upper body, or at once if the caster dies. Each tick it cuts valid living
 * targets within SLICING_RADIUS and skips creative and spectator players. A UUID set blocks repeat
 * cuts within one leg and is cleared at the turn. A shared counter caps the total cuts at twice
 * SLICING_MAX_TARGETS.
 */
package com.garsadex.jjk.ritual.impl.blood;

import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.projectile.TechniqueOrbEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Exorcismo Cortante: un disco de sangre que corta a la ida
 *  y vuelve a la mano del lanzador cortando otra vez. */
public class SlicingExorcismAbility extends TechniqueAbility {

    public SlicingExorcismAbility() {
        super("Exorcismo Cortante",
                BloodConfig.SLICING_COST, BloodConfig.SLICING_GRADE, BloodConfig.SLICING_MASTERY,
                BloodConfig.SLICING_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }
    /** Daño por corte. */
    public static float damage(PowerContext c) {
        // Cut damage is SLICING_DAMAGE scaled by output and effort and is computed once per throw,
        // so stats that change mid-flight do not affect it.
        return BloodConfig.scaled(BloodConfig.SLICING_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        return "Lanzas un disco de sangre giratorio: corta a todo lo que cruza (hasta "
                + BloodConfig.SLICING_MAX_TARGETS + ") en " + (int) BloodConfig.SLICING_RANGE
                + " bloques y vuelve a ti cortando otra vez. Cuesta " + BloodConfig.SLICING_HP + " de vida.";
    }

    // todos los discos comparten este modelo, no uno por disparo.
    private static final TechniqueOrbEntity.OrbModel DISC =
            new TechniqueOrbEntity.OrbModel(JjkItems.FX_BLOOD_DISC, 1.1f, 40f, false);

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño por corte", "", SlicingExorcismAbility::damage),
                ScalingValue.of("Alcance", " bloques", c -> BloodConfig.SLICING_RANGE));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        return BloodTechnique.bloodBlock(caster, BloodConfig.SLICING_HP);
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        // Health is taken before the orb is created, so the cost stands even when creation returns
        // null below.
        BloodTechnique.payBlood(caster, BloodConfig.SLICING_HP);
        class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();

        TechniqueOrbEntity orb = JjkEntities.TECHNIQUE_ORB.method_5883(world);
        // If the entity type yields no orb, the method stops with nothing spawned and no sound.
        if (orb == null) return;

        float damage = damage(ctx);
        SlicingExorcismAbility ability = this;
        // The aim is normalized so the launch velocity has a magnitude of exactly SLICING_SPEED.
        class_243 dir = caster.aimDirection().method_1029();
        Set<UUID> cut = new HashSet<>();   // no cortar al mismo dos veces
        // Single-element arrays give the anonymous behaviour mutable state while the captured
        // variables stay effectively final.
        boolean[] back = {false};
        int[] hits = {0};

        // The outbound leg lasts the range divided by the speed, rounded up. A range of 20 at
        // speed 1.5 gives 13.33, so 14 ticks.
        int outTicks = (int) Math.ceil(BloodConfig.SLICING_RANGE / BloodConfig.SLICING_SPEED);

        // The lifetime passed after the behaviour is outTicks * 3 + 40, which is 82 ticks when
        // outTicks is 14.
        orb.setup(self, new TechniqueOrbEntity.OrbBehavior() {
            @Override
            public boolean tick(TechniqueOrbEntity o) {
                class_243 pos = o.method_19538();

                // de ida: vuelve al toparse con un bloque o al agotar su alcance
                if (!back[0] && (o.field_6012 >= outTicks
                        || !world.method_8320(class_2338.method_49638(pos)).method_26220(world, class_2338.method_49638(pos)).method_1110())) {
                    // Nothing resets the flag, so the disc turns back at most once.
                    back[0] = true;
                    cut.clear();     // en la vuelta puede volver a cortar a los mismos
                    world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350, class_3417.field_14698, class_3419.field_15248, 0.7f, 1.4f);
                }
                if (back[0]) {
                    // regresa a la mano del lanzador y se guarda
                    if (!self.method_5805()) return false;
                    // The homing point is 0.6 of the caster's height above their feet, and the
                    // vector runs from the disc to that point.
                    class_243 to = self.method_19538().method_1031(0.0, self.method_17682() * 0.6, 0.0).method_1020(pos);
                    // A false result ends the return leg here, and the same applies above when the
                    // caster is no longer alive.
                    if (to.method_1033() < 1.3) return false;     // llegó a la mano: desaparece
                    // Velocity is re-aimed every tick at 1.15 times the outbound speed, so the
                    // disc follows a moving caster.
                    o.method_18799(to.method_1029().method_1021(BloodConfig.SLICING_SPEED * 1.15));
                }

                // el corte (sin tocar a jugadores en creativo o espectador)
                for (class_1309 e : world.method_8390(class_1309.class,
                        new class_238(pos, pos).method_1014(BloodConfig.SLICING_RADIUS),
                        e -> TechniqueCombat.isValidTarget(self, e)
                                && (!(e instanceof class_1657 p) || !p.method_7337() && !p.method_7325()))) {
                    // The cap is checked before cut.add, and the UUID is recorded even if hit then
                    // fails, so that entity is not retried in the same leg. With a cap of 5, at
                    // most 10 cuts land over both legs.
                    if (hits[0] < BloodConfig.SLICING_MAX_TARGETS * 2 && cut.add(e.method_5667())
                            && TechniqueCombat.hit(caster, ability, e, damage)) {
                        hits[0]++;
                        BloodTechnique.splash(caster.entity(),
                                new class_243(e.method_23317(), e.method_23323(0.5), e.method_23321()), 0.5);
                    }
                }

                BloodTechnique.drops(world, pos, 2, 0.3);
                // Entity age is used as the clock, so the whoosh sound plays every fifth tick.
                if (o.field_6012 % 5 == 0) {
                    world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350, class_3417.field_14606.comp_349(), class_3419.field_15248, 0.25f, 2f);
                }
                return true;
            }

            @Override public void finish(TechniqueOrbEntity o, class_243 pos) {
                BloodTechnique.splash(caster.entity(), pos, 0.5);
            }

            // The built-in block stop is disabled because tick already turns the disc at blocks
            // instead of ending it. stopsOnEntity is false so the disc passes through the targets
            // it cuts.
            @Override public boolean stopsOnBlock()  { return false; }   // ya hace su propio chequeo
            @Override public boolean stopsOnEntity() { return false; }
        }, BloodConfig.BLOOD_COLOR, 0.4f, outTicks * 3 + 40);

        // The disc spawns 0.8 blocks ahead of the eyes and 0.3 below them.
        class_243 start = caster.eyePos().method_1019(dir.method_1021(0.8)).method_1031(0.0, -0.3, 0.0);
        orb.method_5808(start.field_1352, start.field_1351, start.field_1350, 0, 0);
        orb.method_18799(dir.method_1021(BloodConfig.SLICING_SPEED));
        orb.setModel(DISC);                               // el disco de sangre
        orb.face(dir);
        world.method_8649(orb);

        world.method_8396(null, self.method_24515(), class_3417.field_15001.comp_349(), class_3419.field_15248, 1.0f, 1.3f);
    }

    /**
     * The AI range is SLICING_RANGE minus 3.
     */
    @Override
    public double getAiRange() { return BloodConfig.SLICING_RANGE - 3; }
}
