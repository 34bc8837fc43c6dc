package com.garsadex.jjk.ritual.caster.ai;

import com.garsadex.jjk.entity.sorcerer.SorcererConfig;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1676;
import net.minecraft.class_243;

/**
 * Esquiva proyectiles y orbes de técnica que le van a acertar, y se aparta cuando el objetivo
 * carga un golpe mirándole. La probabilidad depende del grado y de la personalidad.
 */
public class DodgeGoal extends class_1352 {
    private final class_1308 mob;
    private final java.util.function.IntSupplier grade;
    private int cooldown;

    public DodgeGoal(class_1308 mob, java.util.function.IntSupplier grade) {
        this.mob = mob;
        this.grade = grade;
        // An empty control set lets this run alongside the combat movement goal.
        method_6265(java.util.EnumSet.noneOf(class_1352.class_4134.class)); // no se riñe con el movimiento de combate
    }

    @Override public boolean method_6264() { return !mob.method_37908().field_9236 && mob.method_5968() != null; }
    @Override public boolean method_6266() { return method_6264(); }
    @Override public boolean method_38846() { return true; }

    private float chance() {
        // The grade is clamped into the table: negative uses index 0, too high uses the last
        // entry.
        int g = Math.max(0, Math.min(SorcererConfig.DODGE_CHANCE.length - 1, grade.getAsInt()));
        // La personalidad escala la probabilidad del grado, con tope 0.95.
        return (float) Math.min(0.95, SorcererConfig.DODGE_CHANCE[g] * AiState.of(mob).personality().dodge);
    }

    @Override
    public void method_6268() {
        if (cooldown > 0) { cooldown--; return; }
        // Retenido por el guion del jefe: no esquiva.
        if (com.garsadex.jjk.entity.boss.BossScript.held(mob)) return;
        // Sólo en el suelo fuera del agua, o volando.
        boolean flying = mob.method_5740();
        if (!((mob.method_24828() && !mob.method_5799()) || flying)) return;

        class_243 me = mob.method_5829().method_1005();
        for (class_1297 e : mob.method_37908().method_8333(mob,
                mob.method_5829().method_1014(SorcererConfig.DODGE_SCAN),
                ent -> ent instanceof class_1676 || ent instanceof com.garsadex.jjk.entity.projectile.TechniqueOrbEntity)) {
            // Uno suyo no le amenaza.
            if (owner(e) == mob) continue;
            class_243 vel = e.method_18798();
            double speed = vel.method_1033();
            // Near-still entities are skipped, which also keeps the division by speed below away
            // from tiny values.
            if (speed < 0.1) continue;
            // Amenaza si viene hacia él, llega dentro del margen de anticipación y pasa a 1.6 bloques o menos.
            class_243 rel = me.method_1020(e.method_19538());
            class_243 dir = vel.method_1021(1.0 / speed);
            // This is the distance ahead of the projectile along its path. Zero or less means it
            // is moving away or has passed.
            double along = rel.method_1026(dir);
            if (along <= 0) continue;
            // Ticks until closest approach: 6 blocks ahead at 1.5 per tick gives 4.
            if (along / speed > SorcererConfig.DODGE_LOOKAHEAD) continue;
            double lateral = rel.method_1020(dir.method_1021(along)).method_1033();
            if (lateral <= 1.6) {
                if (mob.method_59922().method_43057() < chance()) dodge(dir);
                // The cooldown starts even when the roll fails, so one threat gets one roll.
                cooldown = SorcererConfig.DODGE_COOLDOWN;
                return; // una esquiva por tick basta
            }
        }
        // Esquiva preventiva: el objetivo está cargando y le mira; se comprueba cada 10 ticks.
        class_1309 target = mob.method_5968();
        // The preemptive check runs on every 10th tick of the mob's age.
        if (target != null && mob.field_6012 % 10 == 0) {
            JjkCaster tc = JjkCaster.of(target);
            if (tc != null && tc.data().combat().isChargingNow() && mob.method_5739(target) < 24.0f) {
                class_243 look = target.method_5828(1.0F);
                class_243 to = me.method_1020(target.method_33571()).method_1029();
                // A dot product above 0.95 means the target looks within about 18° of the mob. The
                // chance is half the normal one.
                if (look.method_1026(to) > 0.95 && mob.method_59922().method_43057() < chance() * 0.5f) {
                    dodge(to);
                    cooldown = SorcererConfig.DODGE_COOLDOWN;
                }
            }
        }
    }

    /** Lanzador de un proyectil u orbe técnico, o null. */
    private static class_1297 owner(class_1297 e) {
        if (e instanceof class_1676 p) return p.method_24921();
        if (e instanceof com.garsadex.jjk.entity.projectile.TechniqueOrbEntity o) return o.getOwner();
        return null;
    }

    private void dodge(class_243 threat) {
        // Lateral perpendicular a la amenaza; cambia de lado si está bloqueado o, al azar, si el otro está libre.
        class_243 side = new class_243(-threat.field_1350, 0, threat.field_1352);
        // A vertical threat gives no horizontal perpendicular, so the x axis is used.
        if (side.method_1027() < 1.0e-4) side = new class_243(1, 0, 0);
        side = side.method_1029();
        // The side flips when the chosen side is blocked, even if the other is too. It also flips
        // on a coin toss when the other side is free.
        if (!mob.method_37908().method_8587(mob, mob.method_5829().method_997(side.method_1021(1.5)))
                || (mob.method_59922().method_43056()
                    && mob.method_37908().method_8587(mob, mob.method_5829().method_997(side.method_1021(-1.5))))) {
            side = side.method_1021(-1);
        }
        JjkCaster self = JjkCaster.of(mob);
        boolean simple = self != null && self.data().combat().isSimpleDomainActive();
        // Con el dominio simple activo o volando no se salta.
        boolean noJump = simple || mob.method_5740();
        // Si tiene una técnica de movilidad lista, la usa en lugar del empujón.
        if (com.garsadex.jjk.entity.sorcerer.SorcererConfig.MOBILITY_DODGE && !simple) {
            JjkCaster caster = JjkCaster.of(mob);
            com.garsadex.jjk.ritual.base.TechniqueAbility mob2 = MobilityGoal.ready(caster, mob);
            // A ready mobility ability replaces the push. Failing that, a swap is tried only with
            // line of sight to the target.
            if (mob2 != null && MobilityGoal.use(caster, mob2, side)) return; else {
                com.garsadex.jjk.ritual.base.TechniqueAbility swap = MobilityGoal.readySwap(caster, mob);
                class_1309 target = mob.method_5968();
                if (swap != null && target != null && mob.method_6057(target) && MobilityGoal.use(caster, swap, null)) return;
            }
        }
        // Con el dominio simple activo el empujón es un 30 % más fuerte.
        double strength = com.garsadex.jjk.entity.sorcerer.SorcererConfig.DODGE_STRENGTH * (simple ? 1.3 : 1.0);
        // The impulse adds to the current velocity, with a 0.32 lift unless jumping is suppressed.
        mob.method_18799(mob.method_18798().method_1031(side.field_1352 * strength,
                noJump ? 0 : 0.32, side.field_1350 * strength));
        mob.field_6037 = true;
    }
}
