/*
 * Fires the Calamar Maldito curse from the caster's storehouse in one of two modes and then puts
 * that curse to rest. A player using the alternate action, or a non-player mob whose target is
 * close, sprays a cone that damages everything inside it. Otherwise a single projectile flies
 * along the aim direction, carrying the squid that GetoAllies releases, and on impact it splats
 * ink, removes the squid and blinds the struck target. Both damage values come from the shared
 * scale() factor multiplied by CurseManipTechnique.power of the curse. Both modes end with the
 * same sound, the same rest of REST_SHOT ticks and the same feedback message.
 */
package com.garsadex.jjk.ritual.impl.cursemanip;

import com.garsadex.jjk.entity.curse.CurseRegistry;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Disparo de maldición: el Calamar Maldito del almacén sale volando con el disparo,
 * revienta en tinta donde cae y ciega a lo que golpea. Agachado: "disparo general" —
 * un abanico de tinta que alcanza a varios a la vez, pero corto y más débil que el
 * disparo preciso.
 */
public class CurseShotAbility extends TechniqueAbility {

    /** Curse id (not technique id) shot. */
    public static final String CURSE = "calamar_maldito";

    public CurseShotAbility() {
        super("Disparo de Calamar", CurseManipConfig.SHOT_COST, CurseManipConfig.SHOT_GRADE,
                CurseManipConfig.SHOT_MASTERY, CurseManipConfig.SHOT_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    /**
     * Damage multiplier shared by execute and the scaling display: one plus DAMAGE_PER_OUTPUT per
     * point of output, then times effort. If DAMAGE_PER_OUTPUT were 0.1, an output of 5 at effort
     * 1 gives (1 + 0.5) * 1 = 1.5.
     */
    static float scale(PowerContext c) {
        return (1f + CurseManipConfig.DAMAGE_PER_OUTPUT * c.output()) * c.effort();
    }

    /**
     * REST_SHOT is divided by 20 to show ticks as seconds; the integer division drops any
     * remainder.
     */
    @Override public String getDescription() {
        return "Necesitas al Calamar Maldito en tu almacén. Lo disparas desde tu mano: sale volando "
                + "hasta " + (int) CurseManipConfig.SHOT_RANGE + " bloques, revienta en tinta contra lo "
                + "que toca y ciega un momento; agachado, disparo general en abanico ("
                + (int) CurseManipConfig.SHOT_SPRAY_RANGE + " bloques), impreciso. No lo pierdes: "
                + "descansa " + (CurseManipConfig.REST_SHOT / 20) + " s.";
    }

    /**
     * These display values leave out the curse power factor that execute also applies, so they
     * show damage before power.
     */
    @Override
    public List<com.garsadex.jjk.ritual.base.scaling.ScalingValue> getScalingValues() {
        return List.of(
                com.garsadex.jjk.ritual.base.scaling.ScalingValue.of("Daño del disparo preciso", "",
                        c -> CurseManipConfig.SHOT_DAMAGE * scale(c)),
                com.garsadex.jjk.ritual.base.scaling.ScalingValue.of("Daño del disparo general", "",
                        c -> CurseManipConfig.SHOT_SPRAY_DAMAGE * scale(c)));
    }

    /**
     * Returns null when use is allowed and a message when it is not; the check is whether CURSE is
     * among the available, non-resting curses.
     */
    @Override public String getUseBlockReason(JjkCaster caster) {
        return CurseManipTechnique.available(caster).contains(CURSE) ? null
                : "§7Necesitas al §fCalamar Maldito §7disponible en tu almacén.";
    }

    @Override public void execute(JjkCaster caster, PowerContext ctx) {
        String id = CURSE;
        // The availability check is repeated here, so execute returns before any effect, sound or
        // rest when the squid is not available.
        if (!CurseManipTechnique.available(caster).contains(id)) return;
        float power = CurseManipTechnique.power(id);
        var world = caster.serverWorld();
        class_243 dir = caster.aimDirection();
        // The shot starts 0.6 along the aim direction from the eye position, so both the cone and
        // the projectile begin just in front of the caster.
        class_243 origin = caster.eyePos().method_1019(dir.method_1021(0.6));

        // Agachado, o un mob con su objetivo cerca: abanico de tinta que golpea todo el cono.
        boolean mobAiSpray = !caster.isPlayer() && caster.entity() instanceof class_1308 mob
                && mob.method_5968() != null
                && mob.method_5739(mob.method_5968()) <= CurseManipConfig.SHOT_SPRAY_RANGE * 0.7;
        // A mob sprays only if it has a method_5968 result and its method_5739 distance to it is
        // at most 70% of SHOT_SPRAY_RANGE. Players never reach the mob branch and spray only
        // through altAction.
        if (caster.altAction() || mobAiSpray) {
            float sprayDmg = CurseManipConfig.SHOT_SPRAY_DAMAGE * scale(ctx) * power;
            com.garsadex.jjk.ritual.base.TechniqueFx.hitCone(caster, this, origin, dir,
                    CurseManipConfig.SHOT_SPRAY_RANGE, CurseManipConfig.SHOT_SPRAY_ANGLE, sprayDmg, null);
            // Two overlapping particle cones are drawn at 70% of the damage angle: 70 dark ember
            // particles and 40 dust particles in CURSE_COLOR.
            com.garsadex.jjk.ritual.base.TechniqueFx.drawCone(world, origin, dir, CurseManipConfig.SHOT_SPRAY_RANGE,
                    CurseManipConfig.SHOT_SPRAY_ANGLE * 0.7, com.garsadex.jjk.particle.JjkParticles.ember(0x140B1C, 1.6f), 70);
            com.garsadex.jjk.ritual.base.TechniqueFx.drawCone(world, origin, dir, CurseManipConfig.SHOT_SPRAY_RANGE,
                    CurseManipConfig.SHOT_SPRAY_ANGLE * 0.7, com.garsadex.jjk.util.JjkColors.dust(CurseManipConfig.CURSE_COLOR, 1.2f), 40);
        } else {
            // Disparo preciso: el calamar viaja con el proyectil.
            float d = CurseManipConfig.SHOT_DAMAGE * scale(ctx) * power;
            // Keeps the ability in a local so the impact callback can pass it to
            // TechniqueCombat.hit and fullyAdapted.
            var self = this;
            // The squid is released at the muzzle and carried along with the shot.
            class_1308 squid = GetoAllies.releaseAt(caster, CURSE, 40,
                    origin.method_1031(0, -0.4, 0), true);
            // When release fails, squid stays null. The shot still flies and hits, and every later
            // squid step is skipped.
            if (squid != null) {
                squid.method_5977(true); squid.method_5875(true); squid.method_5684(true);
            }
            // Yaw and pitch in degrees taken from the aim vector, used to face the carried squid.
            // With field_1352 = 0 and field_1350 = 1 the yaw is 0; with field_1352 = -1 and
            // field_1350 = 0 it is 90. With field_1351 = 1 the pitch is -90.
            float ty = (float)(Math.toDegrees(Math.atan2(-dir.field_1352, dir.field_1350)));
            float tp = (float)(Math.toDegrees(-Math.asin(dir.field_1351)));
            TechniqueFx.projectile(caster, origin, dir, CurseManipConfig.SHOT_SPEED, CurseManipConfig.SHOT_RANGE, null, 0.0,
                    // Ink trail with a dark ember tail.
                    CurseManipConfig.SHOT_INK_COLOR, 0.30f, com.garsadex.jjk.particle.JjkParticles.ember(0x140B1C, 1.3f),
                    null, o -> { // as the shot flies, the squid follows it
                        // On each flight step the squid is moved onto the projectile, lowered by
                        // half its method_17682 value so it sits centred on the shot, and given
                        // velocity field_1353. Once method_5805 is false it is no longer moved.
                        if (squid != null && squid.method_5805()) {
                            squid.method_5808(o.method_23317(), o.method_23318() - squid.method_17682() / 2.0F,
                                    o.method_23321(), ty, tp);
                            squid.method_5847(ty); squid.method_5636(ty); squid.method_18799(class_243.field_1353);
                        }
                    },
                    (pos, hit) -> {
                // The carried squid is removed where the shot ends.
                if (squid != null) squid.method_31472();
                // The splat and its sound happen wherever the shot ends, whether or not an entity
                // was struck.
                com.garsadex.jjk.util.CurseFx.splat(world, pos, CurseManipConfig.CURSE_COLOR);
                world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350, class_3417.field_15095,
                        class_3419.field_15248, 1f, 0.8f);
                // Blindness needs both a damaging hit, since TechniqueCombat.hit returns whether
                // it hurt, and a target that is not fully adapted to this ability.
                if (hit != null) {
                    boolean hurt = com.garsadex.jjk.ritual.base.TechniqueCombat.hit(caster, self, hit, d);
                    // Ink blinds the target unless it is fully adapted.
                    if (hurt && !com.garsadex.jjk.ritual.base.TechniqueCombat.fullyAdapted(hit, self))
                        hit.method_6092(new class_1293(class_1294.field_5919,
                                CurseManipConfig.SHOT_BLIND_TICKS, 0));
                }
            });
        }
        // This launch sound plays for both the spray and the precise shot.
        world.method_8396(null, caster.entity().method_24515(), class_3417.field_15121,
                class_3419.field_15248, 1.2f, 0.7f);
        // The rest is applied in both modes, so the squid becomes unavailable for REST_SHOT ticks
        // even after a spray that released no squid.
        CurseManipTechnique.rest(caster, id, CurseManipConfig.REST_SHOT);
        caster.feedback(class_2561.method_43470("§5" + CurseRegistry.get(id).name()
                + " §7dispara §8(descansa " + CurseManipConfig.REST_SHOT / 20 + " s)"));
    }

    /**
     * AI users aim to fight from 6 blocks inside the precise shot's range.
     */
    @Override public double getAiRange() { return CurseManipConfig.SHOT_RANGE - 6; }
}
