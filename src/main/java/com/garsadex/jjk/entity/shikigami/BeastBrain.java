/*
 * Runs the server-side behaviour of shikigami beasts once per tick. It counts down cooldowns and
 * calls the beast's ritual or ally hook. It then picks a target and either lets a running maneuver
 * finish, uses a special, chases and strikes, or follows the owner. Following can teleport the
 * beast or make it jump when it gets stuck. All memory lives in the BeastState that each beast
 * exposes, so every mob passed in must implement ShikigamiBeast. The damage and death hooks send
 * ritual beasts to ShikigamiRitual and all other beasts to ShikigamiLogic.
 */
package com.garsadex.jjk.entity.shikigami;

import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.tenshadows.ShikigamiRitual;
import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsConfig;
import com.garsadex.jjk.util.FxBatch;

import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2394;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;

/** Brain de bestias: objetivo dueño-lazo y peleas simples. */
public final class BeastBrain {
    /**
     * Static helpers only; never instantiated.
     */
    private BeastBrain() {
    }

    /** Rango para buscar enemigos. */
    private static final double TARGET_RANGE = 24.0;
    /**
     * Beyond this distance from the owner (squared compare, 36) an idle beast paths back to it.
     */
    private static final double FOLLOW_DISTANCE = 6.0;
    /**
     * Beyond this distance (squared 576) the beast teleports next to its owner instead of walking.
     */
    private static final double TELEPORT_DISTANCE = 24.0;
    /**
     * Stuck checks run every 20 ticks, so a beast that stalls for 2 checks in a row (about 40
     * ticks) starts hopping toward its goal.
     */
    private static final int STUCK_JUMP_CHECKS = 2;
    /**
     * Five stalled checks in a row, about 100 ticks, while chasing a target teleports the beast
     * beside it.
     */
    private static final int STUCK_TELEPORT_CHECKS = 5;
    private static final double CATCHUP_DISTANCE = 12.0;
    /**
     * Speed multiplier used only past CATCHUP_DISTANCE, e.g. a navSpeed of 1.25 becomes 2.0.
     */
    private static final double CATCHUP_SPEED = 1.6;

    /** Comprobaciones de atasco antes de reaparecer junto al dueño. */
    private static final int OWNER_STUCK_SHADOW_CHECKS = 3;

    /**
     * Expects a server-side mob that implements ShikigamiBeast, because the cast below fails
     * otherwise.
     */
    public static void tick(class_1308 mob) {
        if (mob.method_37908().field_9236) return;
        ShikigamiBeast ability = (ShikigamiBeast) mob;
        BeastState state = ability.beastState();
        // Cooldowns tick down before the owner check, so they keep counting even while the beast
        // has no owner.
        if (state.attackCooldown > 0) state.attackCooldown--;
        if (state.specialCooldown > 0) state.specialCooldown--;
        if (state.extraCooldown > 0) state.extraCooldown--;
        if (state.defendCooldown > 0) state.defendCooldown--;

        JjkCaster owner = ShikigamiLogic.ownerOf(mob);
        if (owner == null) return;
        class_1309 ownerEntity = owner.entity();

        // Estado propio: ritual o aliado.
        if (state.ritual) {
            // The hooks may kill or remove the beast, hence the alive check right after them.
            ability.ritualTick(owner);
        } else {
            ability.allyTick(owner);
        }
        if (!mob.method_5805()) return;

        // Defensa ritual: termina al agotarse, si el objetivo muere o si se aleja demasiado.
        if (state.defendTarget != null
                && (--state.defendTicks <= 0 || !state.defendTarget.method_5805()
                || state.defendTarget.method_5858(mob) > 24.0 * 24.0)) {
            // Defense lasts until defendTicks runs out, the attacker dies, or the attacker is more
            // than 24 blocks away (squared 576).
            endDefense(state);
        }
        // Priority: a ritual beast fights its defend target, else the ritual target; an ally uses
        // the guard search when guardCurseRange is positive, otherwise the owner's target.
        class_1309 target;
        if (state.ritual) {
            target = state.defendTarget != null ? state.defendTarget : ability.ritualTarget(owner);
        } else if (ability.guardCurseRange() > 0) {
            target = ShikigamiLogic.guardTarget(ownerEntity, TARGET_RANGE, ability.guardCurseRange());
        } else {
            target = ShikigamiLogic.ownerTarget(ownerEntity, TARGET_RANGE);
        }
        if (target != null && (!target.method_5805()
                || target instanceof class_1657 tp && (tp.method_7337() || tp.method_7325()))) {
            // Dead targets and players in creative or spectator mode are dropped so the beast
            // never swings at them.
            target = null;
        }
        // Sin ritual: si no va por el objetivo del dueño, caza hostiles salvajes.
        if (target == null && !state.ritual) {
            target = ability.wildTarget(owner);
        }
        // Sets the target, and the flag beside it is true only while a target exists.
        mob.method_5980(target);
        mob.method_19540(target != null);

        // Montura: un jinete lleva las riendas, la bestia no hace su IA.
        if (ShikigamiMount.rider(mob) != null) {
            // Target bookkeeping above still runs while ridden, but movement and attacks are left
            // to the rider.
            return;
        }

        // Esquiva/slam/lanzamiento: el brain no interfiere durante la maniobra.
        if (state.busyTicks > 0) {
            state.busyTicks--;
            ability.tickBusy(target, owner, state.ritual);
            // A maneuver owns the whole tick; tickBusy gets the current target so it can steer.
            return;
        }

        if (target != null) {
            mob.method_5988().method_6226(target, 30.0F, 30.0F);
            // A defend target is identified by reference, so only the ally shikigami that hit this
            // beast counts.
            boolean defendHit = target == state.defendTarget;
            // Defendiendo no usa especiales: solo el golpe básico.
            if (!defendHit && state.specialCooldown <= 0 && ability.trySpecial(target, owner, state.ritual)) {
                // A special that fires uses up the tick; no melee swing follows it.
                return;
            }
            // Fuera de alcance: perseguir, rehaciendo la ruta cada 5 ticks.
            double reach = ability.meleeReach() + target.method_17681() / 2.0;
            if (mob.method_5858(target) > reach * reach) {
                if (mob.field_6012 % 5 == 0) {
                    mob.method_5942().method_6335(target, ability.navSpeed());
                }
                unstick(mob, state, target);
            } else {
                state.stuckChecks = 0;
                mob.method_5942().method_6340();
                if (state.attackCooldown <= 0) {
                    mob.method_6104(class_1268.field_5808);
                    mob.method_6121(target);
                    // Fixed 20-tick gap between swings, whether the swing landed or not.
                    state.attackCooldown = 20;
                    if (defendHit) {
                        // One swing settles the defense and starts its cooldown, so a defending
                        // beast retaliates once.
                        endDefense(state);
                    }
                }
            }
            return;
        }

        // Ritual: plantado en el anillo, no sigue al dueño.
        if (state.ritual) return;

        // Sin objetivo: seguir al dueño.
        double distSq = mob.method_5858(ownerEntity);
        if (distSq > TELEPORT_DISTANCE * TELEPORT_DISTANCE) {
            class_243 pos = ownerEntity.method_19538();
            // Lands one block off on X and Z so the beast does not stand inside its owner, with
            // pitch reset to 0.
            mob.method_5808(pos.field_1352 + 1.0, pos.field_1351, pos.field_1350 + 1.0,
                    mob.method_36454(), 0.0F);
            mob.method_5942().method_6340();
            ShikigamiLogic.emerge((class_3218) mob.method_37908(), mob);
        } else if (distSq > FOLLOW_DISTANCE * FOLLOW_DISTANCE) {
            // Se rezagó: sprint para alcanzarlo antes de que se le pierda.
            double speed = ability.navSpeed()
                    * (distSq > CATCHUP_DISTANCE * CATCHUP_DISTANCE && !ability.slowByNature()
                    ? CATCHUP_SPEED : 1.0);
            if (mob.field_6012 % 10 == 0) {
                mob.method_5942().method_6335(ownerEntity, speed);
            }
            unstick(mob, state, ownerEntity, OWNER_STUCK_SHADOW_CHECKS);
        } else if (distSq < 9.0) {
            state.stuckChecks = 0;
            mob.method_5942().method_6340();
        }
    }

    /** Detecta atascos (apenas se movió desde la última comprobación) y se destraba. */
    private static void unstick(class_1308 mob, BeastState state, class_1309 goal) {
        unstick(mob, state, goal, STUCK_TELEPORT_CHECKS);
    }

    /**
     * Stall detection that samples the beast's position only every 20 ticks and compares it with
     * the previous sample in BeastState.
     */
    private static void unstick(class_1308 mob, BeastState state, class_1309 goal, int teleportChecks) {
        if (mob.field_6012 % 20 != 0) return;
        class_243 now = mob.method_19538();
        class_243 last = state.lastCheckPos;
        state.lastCheckPos = now;
        // A first sample, or a move of more than 0.5 blocks (squared 0.25), resets the count.
        if (last == null || now.method_1020(last).method_37268() > 0.25) {
            state.stuckChecks = 0;
            return;
        }
        state.stuckChecks++;
        class_243 to = goal.method_19538().method_1020(now);
        if (state.stuckChecks >= teleportChecks) {
            // With no horizontal offset to the goal a fixed vector is used instead, so the code
            // never normalizes a zero-length vector.
            class_243 dir = to.method_37268() < 0.0001
                    ? class_243.field_1353 : new class_243(to.field_1352, 0.0, to.field_1350).method_1029();
            // Lands 1.5 blocks from the goal on the side facing the beast, at the goal's height.
            class_243 land = goal.method_19538().method_1020(dir.method_1021(1.5));
            mob.method_5808(land.field_1352, goal.method_23318(), land.field_1350, mob.method_36454(), 0.0F);
            mob.method_5942().method_6340();
            ShikigamiLogic.emerge((class_3218) mob.method_37908(), mob);
            state.stuckChecks = 0;
        } else if (state.stuckChecks >= STUCK_JUMP_CHECKS && mob.method_24828()) {
            class_243 h = new class_243(to.field_1352, 0.0, to.field_1350);
            if (h.method_1027() > 0.0001) h = h.method_1029().method_1021(0.35);
            mob.method_18800(h.field_1352, 0.55, h.field_1350);
            // Marks the new velocity as changed so the hop is sent out.
            mob.field_6037 = true;
        }
    }

    private static void endDefense(BeastState state) {
        state.defendTarget = null;
        state.defendTicks = 0;
        // The cooldown stops onDamaged from arming a new defense right away.
        state.defendCooldown = TenShadowsConfig.RITUAL_DEFEND_COOLDOWN;
    }

    /** Algo ataca a la bestia de ritual: defensa contra aliados o interferencia externa. */
    public static void onDamaged(class_1308 mob, class_1282 source) {
        // Only ritual beasts react, and only to damage from a living entity.
        if (mob.method_37908().field_9236) return;
        BeastState state = ((ShikigamiBeast) mob).beastState();
        if (!state.ritual) return;
        if (!(source.method_5529() instanceof class_1309 attacker)) return;

        // Shikigami del lado del dueño la atacó → marcar para defender.
        if (attacker instanceof ShikigamiEntity && attacker != mob && ShikigamiRitual.isOwnerSide(mob, attacker)
                && state.defendTarget == null && state.defendCooldown <= 0) {
            state.defendTarget = attacker;
            state.defendTicks = TenShadowsConfig.RITUAL_DEFEND_TICKS;
        }
        // The interference flag is set at most once, so the owner gets the message only the first
        // time.
        if (state.interfered) return;
        if (ShikigamiRitual.isOwnerSide(mob, attacker)) return;
        if (ShikigamiRitual.isOpenRitual(mob)) return; // Ritual abierto: los ataques externos no lo anulan
        if (attacker == mob) return;
        state.interfered = true;
        JjkCaster owner = ShikigamiLogic.ownerOf(mob);
        if (owner != null) {
            owner.message(net.minecraft.class_2561.method_43470("§c¡Alguien interfirió! §7Este ritual ya no cuenta."));
        }
    }

    /** Muerte de la bestia: ritual o invocación normal. */
    public static void onDeath(class_1308 mob, class_1282 source) {
        if (mob.method_37908().field_9236) return;
        if (((ShikigamiBeast) mob).beastState().ritual) {
            ShikigamiRitual.onBeastDeath(mob, source);
        } else {
            ShikigamiLogic.onDeath(mob);
        }
    }

    /** Línea de partículas entre dos puntos (estelas, cables, proyectiles). */
    public static void line(class_3218 world, class_243 a, class_243 b,
                             net.minecraft.class_2394 particle, int steps) {
        // Spawns steps + 1 particles evenly from a to b inclusive, e.g. steps 4 gives fractions 0,
        // 0.25, 0.5, 0.75 and 1.
        for (int i = 0; i <= steps; i++) {
            class_243 p = a.method_35590(b, (double) i / steps);
            com.garsadex.jjk.util.FxBatch.spawn(world, particle, p.field_1352, p.field_1351, p.field_1350,
                    1, 0, 0, 0, 0);
        }
    }
}
