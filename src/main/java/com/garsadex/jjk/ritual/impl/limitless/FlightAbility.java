package com.garsadex.jjk.ritual.impl.limitless;

import com.garsadex.jjk.balance.JjkBoss;
import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.data.TechniquePart;
import com.garsadex.jjk.ritual.TechniqueRuntime;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;
import com.garsadex.jjk.util.JjkScheduler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;

/**
 * Vuelo: el Infinito bajo los pies sostiene al usuario. Toggle con mantenimiento por segundo,
 * gobernado por Control:
 *  • coste — el Control reduce el mantenimiento, con tope;
 *  • velocidad — más rápido según Control, con tope.
 *
 * Jugadores: reciben allowFlying al activar y se revoca al apagar; si se apaga en el aire caen
 * con Slow Falling. Mientras vuelan dejan una estela.
 *
 * NPCs: se los guía moviendo su velocidad directamente, orbitando al objetivo, con un tiempo
 * máximo de vuelo seguido.
 */
public class FlightAbility extends TechniqueAbility {

    public FlightAbility() {
        this("Vuelo", LimitlessConfig.FLIGHT_COST, LimitlessConfig.FLIGHT_GRADE, LimitlessConfig.FLIGHT_MASTERY,
                LimitlessConfig.FLIGHT_COOLDOWN);
    }

    /** Constructor con nombre propio, para variantes del mismo vuelo: sus toggles se registran
     *  en {@link #FLIGHT_TOGGLES} y el resto las trata por el mismo camino. */
    protected FlightAbility(String name, float cost, int grade, int mastery, int cooldown) {
        super(name, cost, grade, mastery, cooldown);
        // Every instance registers its name, the default one included. A set makes duplicate names
        // from repeated construction harmless.
        FLIGHT_TOGGLES.add(name);
    }

    @Override public ActivationType getActivationType() { return ActivationType.TOGGLE; }

    /** Etiqueta que marca a los jugadores con el vuelo otorgado por esta técnica. */
    public static final String TAG = "jjk_flight";

    @Override
    public String getDescription() {
        return "El Infinito bajo tus pies te sostiene: vuelas libremente (salta dos veces para despegar). "
                + "Más rápido con Control. Gasta CE por segundo; si se apaga en el aire, caes despacio.";
    }

    @Override public float getUpkeepPerSecond(JjkCaster caster) {
        return upkeep(caster.data().stats().get(JjkStat.CONTROL));
    }

    /** El Control reduce el mantenimiento base, hasta un tope. */
    public static float upkeep(int control) {
        // The reduction is capped. With 0.01 per point, 50 Control gives 0.5; a cap of 0.4 leaves
        // 60% of the base upkeep.
        float frac = Math.min(LimitlessConfig.FLIGHT_UPKEEP_MAX_REDUCTION,
                control * LimitlessConfig.FLIGHT_UPKEEP_REDUCTION_PER_CONTROL);
        return LimitlessConfig.FLIGHT_UPKEEP * (1f - frac);
    }

    /** Velocidad por Control, con rendimiento decreciente y tope. */
    public static float speed(int control) {
        // Progress is clamped to 1, so the bonus never exceeds FLIGHT_SPEED_BONUS_MAX. A max of 1
        // at most doubles FLIGHT_SPEED.
        float sp = Math.min(1f, JjkScalingEngine.getDiminishingProgress(control));
        return LimitlessConfig.FLIGHT_SPEED * (1f + LimitlessConfig.FLIGHT_SPEED_BONUS_MAX * sp);
    }

    /** Velocidad de vuelo según el Control del usuario. Las variantes pueden cambiarla. */
    protected float flySpeed(JjkCaster caster) {
        return speed(caster.data().stats().get(JjkStat.CONTROL));
    }

    /** Color de la estela mientras se vuela. Las variantes lo cambian para diferenciarse. */
    protected int trailColor() { return 0x99D9FF; }

    @Override public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Velocidad (creativo = 1)", "", c -> speed(c.control()) / 0.05f),
                ScalingValue.of("Mantenimiento base", " CE/s", c -> upkeep(c.control())));
    }

    // === Distancia para el NPC =============================================================

    @Override public double getAiRange() { return LimitlessConfig.FLIGHT_NPC_DISTANCE + 8.0; }

    //region Activación

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // Solo jugadores y mobs pueden volar.
        if (caster.entity() instanceof class_3222 || caster.entity() instanceof class_1308) {
            return null;
        }
        return "No puede volar.";
    }

    @Override
    public void onToggle(JjkCaster caster, boolean turningOn) {
        class_1309 self = caster.entity();
        if (self instanceof class_1308 mob) {
            // The counter is dropped on both on and off, so a flight never inherits ticks from an
            // earlier one.
            NPC_FLIGHT_TICKS.remove(mob.method_5667());                // cada vuelo, su reloj
            mob.method_5875(turningOn);
            mob.field_6017 = 0f;
            if (turningOn) {
                self.method_37908().method_8396(null, self.method_24515(),
                        class_3417.field_47196, class_3419.field_15251, 0.8f, 1.4f);
            } else {
                // Caída amortiguada como los jugadores.
                self.method_6092(new class_1293(class_1294.field_5906,
                        LimitlessConfig.FLIGHT_SLOW_FALL_TICKS, 0, false, false, true));
            }
            return;
        }
        // Players are only marked and given flight here; casters that are neither mobs nor players
        // get nothing.
        if (self instanceof class_3222 player) {
            if (turningOn) {
                // The tag is how enforce finds players whose flight came from a technique.
                player.method_5780(TAG);  // marca el vuelo otorgado por la técnica
                player.method_31549().field_7478 = true;
                player.method_31549().method_7248(flySpeed(caster));
                player.method_7355();
                self.method_37908().method_8396(null, self.method_24515(),
                        class_3417.field_47196, class_3419.field_15248, 0.8f, 1.4f);
            } else {
                revoke(player);
            }
        }
    }

    /** Ticks de vuelo seguidos de cada NPC, por id. Solo en memoria. */
    private static final Map<UUID, Integer> NPC_FLIGHT_TICKS = new HashMap<>();

    /** Borra el registro de vuelo de los NPCs. */
    public static void clearSession() { NPC_FLIGHT_TICKS.clear(); }

    @Override
    public void tickActive(JjkCaster caster) {
        if (caster.entity() instanceof class_1308 mob) {
            tickMob(caster, mob);
            // Tope de vuelo: al pasarse de tiempo, se apaga y descansa.
            boolean boss = mob instanceof JjkBoss;
            int max = boss ? LimitlessConfig.FLIGHT_NPC_BOSS_MAX_TICKS : LimitlessConfig.FLIGHT_NPC_MAX_TICKS;
            int rest = boss ? LimitlessConfig.FLIGHT_NPC_BOSS_REST_TICKS : LimitlessConfig.FLIGHT_NPC_REST_TICKS;
            // merge starts an unseen mob at 1.
            int t = NPC_FLIGHT_TICKS.merge(mob.method_5667(), 1, Integer::sum);
            if (t >= max) {
                // Sobre líquido no se apaga: se le da una prórroga.
                if (overLiquid(mob)) {
                    // The counter is set back 20 ticks, so the liquid check repeats every 20 ticks
                    // until the mob leaves the liquid.
                    NPC_FLIGHT_TICKS.put(mob.method_5667(), max - 20);
                    return;
                }
                NPC_FLIGHT_TICKS.remove(mob.method_5667());
                // Se apaga en el tick siguiente y arranca el descanso.
                FlightAbility self = this;
                class_3218 serverWorld = caster.serverWorld();
                // The scheduled task re-checks the toggle because it may have been closed in the
                // meantime. Only then is the cooldown end set to now plus rest.
                JjkScheduler.later(serverWorld, 1, () -> {
                    // Ya está cerrado: sin cooldown doble.
                    if (!caster.data().technique().isToggleActive(self.getName())) return;
                    TechniqueRuntime.toggleOff(caster, self);
                    caster.data().technique().setCooldownEnd(self.getName(), caster.worldTime() + rest);
                });
            }
            return;
        }
        if (!(caster.entity() instanceof class_3222 player)) return;

        // Re-asegura el vuelo si algo le quitó allowFlying.
        if (!player.method_31549().field_7478) {
            player.method_31549().field_7478 = true;
            player.method_31549().method_7248(flySpeed(caster));
            player.method_7355();
        }

        // Estela solo mientras vuela.
        if (player.method_31549().field_7479 && player.field_6012 % 4 == 0) {
            class_3218 world = caster.serverWorld();
            FxBatch.spawn(world, JjkColors.dust(trailColor(), 0.8f),
                    player.method_23317(), player.method_23318() - 0.1, player.method_23321(),
                    2, 0.25, 0.05, 0.25, 0.0);
        }
    }

    /** ¿Hay líquido bajo el NPC (hasta 6 bloques, sin bloque sólido por medio)? */
    static boolean overLiquid(class_1308 mob) {
        // The scan goes from the mob's own block down 6 blocks. Fluid is tested before solidity,
        // and the starting block is exempt from the solid-block cut.
        class_2338.class_2339 p = mob.method_24515().method_25503();
        for (int i = 0; i < 6; i++) {
            if (!mob.method_37908().method_8316(p).method_15769()) return true;   // agua/lava
            // Un bloque sólido corta la búsqueda.
            if (!mob.method_37908().method_8320(p).method_26215() && i > 0) return false;
            p.method_10100(0, -1, 0);
        }
        return false;
    }

    /**
     * Guiado del NPC: orbita el objetivo a una altura sobre él, acercándose o alejándose hasta
     * la distancia de combate. Sin objetivo, frena y desciende despacio.
     */
    private void tickMob(JjkCaster caster, class_1308 mob) {
        mob.field_6017 = 0f;
        if (!mob.method_5740()) mob.method_5875(true);     // sin gravedad mientras vuela

        class_1309 target = mob.method_5968();
        class_243 v = mob.method_18798();
        class_243 want;
        if (target != null && target.method_5805()) {
            class_243 to = new class_243(target.method_23317() - mob.method_23317(), 0,
                    target.method_23321() - mob.method_23321());
            // The 0.1 floor avoids dividing by zero when the mob is directly above the target.
            double dist = Math.max(0.1, to.method_1033());
            class_243 toward = to.method_1021(1.0 / dist);
            // Sentido de giro según el id.
            class_243 tangent = new class_243(-toward.field_1350, 0, toward.field_1352)
                    .method_1021((mob.method_5628() & 1) == 0 ? 1 : -1);
            // The NPC speed is the player-speed ratio times FLIGHT_NPC_SPEED.
            float speed = flySpeed(caster) / 0.05f * (float) LimitlessConfig.FLIGHT_NPC_SPEED;
            // Radial suave: acerca si está lejos, aleja si está cerca; la tangente lo hace girar.
            double radial = class_3532.method_15350((dist - LimitlessConfig.FLIGHT_NPC_DISTANCE) * 0.08, -1.0, 1.0);
            class_243 desired = tangent.method_1021(0.6).method_1019(toward.method_1021(radial));
            // The tangent part is always 0.6 and perpendicular to toward, so the sum is never
            // zero. Normalising then keeps horizontal speed equal to speed whatever the radial
            // mix.
            class_243 horiz = desired.method_1029().method_1021(speed);
            // Chocó con algo en horizontal: invierte el rumbo.
            if (mob.field_5976) horiz = horiz.method_1021(-1.0);
            // Altura: sobre el objetivo, con velocidad vertical acotada.
            double targetY = target.method_23318() + LimitlessConfig.FLIGHT_NPC_HEIGHT;
            // Gain is 0.12 per block of height error. At 2.5 blocks or more it hits the ±0.3
            // limit.
            double vy = class_3532.method_15350((targetY - mob.method_23318()) * 0.12, -0.3, 0.3);
            want = new class_243(horiz.field_1352, vy, horiz.field_1350);
            mob.method_5988().method_6226(target, 30f, 30f);   // mira al objetivo
        } else {
            // Sin objetivo: frena y desciende despacio.
            want = new class_243(v.field_1352 * 0.8, -0.12, v.field_1350 * 0.8);
        }
        // En el agua sube; sin objetivo sobre líquido se mantiene a la misma altura.
        if (mob.method_5799()) {
            // In water the vertical speed is forced to at least 0.3, overriding a descent.
            want = new class_243(want.field_1352, Math.max(want.field_1351, 0.3), want.field_1350);
        } else if ((target == null || !target.method_5805()) && overLiquid(mob)) {
            want = new class_243(want.field_1352, 0.0, want.field_1350);
        }
        // Aceleración suave (el mob no tiene "input" de vuelo: se maneja por la velocidad).
        mob.method_18799(v.method_35590(want, 0.25));
        mob.field_6037 = true;
        if (mob.field_6012 % 4 == 0) {
            class_3218 world = caster.serverWorld();
            FxBatch.spawn(world, JjkColors.dust(trailColor(), 0.8f),
                    mob.method_23317(), mob.method_23318() - 0.1, mob.method_23321(),
                    2, 0.25, 0.05, 0.25, 0.0);
        }
    }

    /** Quita la marca de vuelo y, salvo en creativo o espectador, la capacidad de volar; si estaba
     *  en el aire, cae despacio. */
    public static void revoke(class_3222 player) {
        // The tag is removed before the creative/spectator return, so enforce stops revisiting
        // those players too.
        player.method_5738(TAG);
        if (player.method_7337() || player.method_7325()) {
            player.method_31549().method_7248(0.05f);
            player.method_7355();
            return;
        }
        // Also true when the player is merely off the ground, so a mid-jump release still gets
        // slow falling.
        boolean wasFlying = player.method_31549().field_7479 || !player.method_24828();
        player.method_31549().field_7478 = false;
        player.method_31549().field_7479 = false;
        // 0.05 matches the divisor used for the speed ratios.
        player.method_31549().method_7248(0.05f);
        player.method_7355();
        if (wasFlying) {
            player.method_6092(new class_1293(class_1294.field_5906,
                    LimitlessConfig.FLIGHT_SLOW_FALL_TICKS, 0, false, false, true));
        }
    }

    //endregion

    // === Control del vuelo otorgado ==========================================================

    /** Nombres de todos los toggles que dan vuelo. */
    public static final Set<String> FLIGHT_TOGGLES = new HashSet<>();

    /** ¿Hay algún toggle de vuelo activo? */
    public static boolean anyFlightActive(TechniquePart technique) {
        for (String name : FLIGHT_TOGGLES) {
            if (technique.isToggleActive(name)) return true;
        }
        return false;
    }

    /** Cada 20 ticks revoca el vuelo a los jugadores marcados con {@link #TAG} que no tienen
     *  ningún toggle de vuelo activo. */
    public static void enforce(class_3218 world) {
        // Checked once per 20 ticks of world time, not per player.
        if (world.method_8510() % 20 != 0) return;
        for (class_3222 player : world.method_18456()) {
            if (!player.method_5752().contains(TAG)) continue;
            // The cast assumes this component is always PlayerCursedData for players.
            PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
            if (!anyFlightActive(data.getCasterData().technique())) {
                revoke(player);
            }
        }
    }

    @Override public void execute(JjkCaster caster, PowerContext ctx) {}
}
