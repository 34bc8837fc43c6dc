/*
 * Runs a held technique that keeps an attraction orb moving toward the caster's aim point until
 * the hold ends. Turning the toggle on spawns the orb. It also stores the orb's UUID and a tick
 * counter in the caster's technique state. While the toggle is held, tickActive advances that
 * counter and findOrb locates the orb again by its UUID. The orb's behavior callback does the
 * per-tick work: it steers the orb, rips blocks into debris, and pulses damage or pulls nearby
 * entities. Releasing the toggle makes the orb finish, which implodes it, and then clears both
 * state keys.
 */
package com.garsadex.jjk.ritual.impl.limitless;

import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.projectile.TechniqueOrbEntity;
import com.garsadex.jjk.ritual.TechniqueRuntime;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.sound.JjkSounds;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Azul a máxima potencia, dirigido por la mirada: V mantenida invoca una esfera el doble de ancha que
 *  la común que la sigue a la vista, arrastrando y, sobre todo, ARRANCANDO el entorno —los bloques que
 *  roza se rompen y vuelan hacia el centro— y dañando a los seres cercanos con pulsos de Azul cargado.
 *  Al soltar, implosiona. Gasto por segundo. */
public class BlueDirectedAbility extends TechniqueAbility {

    /**
     * Keys in the shared technique-state compound; onToggle, tickActive and findOrb all read them,
     * so renaming one breaks the link between the hold and its orb.
     */
    private static final String STATE_ORB = "BlueDirectedOrb";
    private static final String STATE_TICKS = "BlueDirectedTicks";
    @Override public String castPose() { return "blue_hold"; }

    public BlueDirectedAbility() {
        super("Azul Dirigido", LimitlessConfig.BLUE_DIRECTED_COST, LimitlessConfig.BLUE_DIRECTED_GRADE,
                LimitlessConfig.BLUE_DIRECTED_MASTERY, LimitlessConfig.BLUE_DIRECTED_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.HOLD; }

    @Override
    public String getDescription() {
        return "Azul a máxima potencia. Mantén V: una esfera de atracción el doble de amplia que la de Azul " +
                "aparece donde miras, cerca de ti, y sigue tu mira, arrastrando todo lo que toca (arranca " +
                "estructuras enteras, que vuelan hacia ella) y dañándolo en pulsos como un Azul cargado. " +
                "Al soltar implosiona. Gasta CE por segundo (máx. " + LimitlessConfig.BLUE_DIRECTED_MAX_TICKS / 20 + " s).";
    }

    //region Números

    private static float power(PowerContext ctx) {
        // Multiplies base Blue damage by a directed multiplier, an output bonus and effort. For
        // example, 10 × 2 × (1 + 0.1 × 5) × 1 gives 30, and zero effort gives zero damage.
        return LimitlessConfig.BLUE_DAMAGE * LimitlessConfig.BLUE_DIRECTED_POWER
                * (1f + LimitlessConfig.BLUE_DAMAGE_PER_OUTPUT * ctx.output()) * ctx.effort();
    }
    public static float pulseDamage(PowerContext ctx) { return power(ctx) * LimitlessConfig.BLUE_DIRECTED_PULSE_FRACTION; }
    public static float radius(PowerContext ctx) {
        return LimitlessConfig.BLUE_RADIUS * LimitlessConfig.BLUE_DIRECTED_RADIUS_MULT * LimitlessOrbs.area(ctx);
    }
    /**
     * The range is fixed by config; ctx is accepted only to fit the ScalingValue function shape.
     */
    public static double range(PowerContext ctx) { return LimitlessConfig.BLUE_DIRECTED_RANGE; }
    /** Máximo de bloques que la esfera arranca. */
    public static int ripMax(PowerContext ctx) { return LimitlessOrbs.blocks(LimitlessConfig.BLUE_DIRECTED_RIP_MAX, ctx, false); }
    public static float finalDamage(PowerContext ctx) { return power(ctx) * LimitlessConfig.BLUE_FINAL_FRACTION; }

    /** Los pulsos = duración total ÷ intervalo (la implosión es aparte). */
    @Override public double simImpacts(ScalingValue v, PowerContext ctx) {
        // The label must match the string in getScalingValues exactly. With 200 max ticks and a
        // 10-tick interval this yields 20 pulses; both Math.max calls keep the count at least 1
        // and avoid dividing by zero.
        return v.label().equals("Daño por pulso")
                ? Math.max(1, LimitlessConfig.BLUE_DIRECTED_MAX_TICKS / Math.max(1, LimitlessConfig.BLUE_DIRECTED_PULSE_TICKS))
                : 1;
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño por pulso", "", BlueDirectedAbility::pulseDamage),
                ScalingValue.of("Daño de la implosión", "", BlueDirectedAbility::finalDamage),
                ScalingValue.of("Radio", " bloques", BlueDirectedAbility::radius),
                ScalingValue.of("Alcance", " bloques", BlueDirectedAbility::range),
                ScalingValue.of("Bloques arrancados (máx.)", "", c -> ripMax(c)),
                ScalingValue.of("Dureza que arranca", "", BlueAbility::ripHardness));
    }

    /** Mantener cuesta CE por segundo. */
    @Override public float getUpkeepPerSecond(JjkCaster caster) {
        return LimitlessConfig.BLUE_DIRECTED_UPKEEP * LimitlessTechnique.orbCostFactor(caster);
    }

    //endregion

    @Override public void execute(JjkCaster caster, PowerContext ctx) { /* invocación en toggle on + sigue la mirada */ }

    @Override
    public void onToggle(JjkCaster caster, boolean turningOn) {
        class_2487 root = caster.data().technique().getTechniqueState();
        // The release path removes both keys even when the orb is already gone, so a later hold
        // starts from a clean state.
        if (!turningOn) {                                    // al soltar: implosiona donde esté
            TechniqueOrbEntity orb = findOrb(caster);
            if (orb != null) orb.finishNow();
            root.method_10551(STATE_ORB); root.method_10551(STATE_TICKS);
            return;
        }
        class_3218 world = caster.serverWorld();
        // All numbers are computed once here and captured by the behavior below, so stat changes
        // during the hold do not alter the current orb.
        PowerContext ctx = caster.powerContext(this, 0);
        final float pulse = pulseDamage(ctx);
        final float last = finalDamage(ctx);
        final float radius = radius(ctx);
        final BlueDirectedAbility self = this;
        final double range = range(ctx);
        class_243 spawn = caster.aimPoint(range);
        TechniqueOrbEntity orb = JjkEntities.TECHNIQUE_ORB.method_5883(world);
        // If creation fails, nothing is stored, so findOrb returns null and the next tickActive
        // call switches the hold off.
        if (orb == null) return;
        // The debris holds up to ripMax blocks for the hold duration; it rips blocks at the
        // ripHardness level, and maximum() sets a hardness ceiling.
        LimitlessOrbs.BlueDebris debris = new LimitlessOrbs.BlueDebris(
                ripMax(ctx), LimitlessConfig.BLUE_DIRECTED_MAX_TICKS, BlueAbility.ripHardness(ctx))
                .maximum(LimitlessOrbs.hardness(LimitlessConfig.BLUE_MAX_HARDNESS, ctx));
        // The orb lifetime is 40 ticks longer than the hold limit that tickActive enforces, so the
        // hold limit comes first in tick count.
        orb.setup(caster.entity(), new TechniqueOrbEntity.OrbBehavior() {
            @Override public boolean tick(TechniqueOrbEntity o) {
                // Returning false ends the orb's tick loop once the toggle is inactive or the
                // caster is dead.
                if (!caster.data().technique().isToggleActive(self.getName()) || !caster.entity().method_5805()) return false;
                class_243 goal = caster.aimPoint(range);
                class_243 d = goal.method_1020(o.method_19538());
                double len = d.method_1033();
                // The step is capped at the configured speed. With a speed of 0.5, a goal 2 blocks
                // away gives d × 0.25, a 0.5-block step, while a goal 0.3 away is reached in one
                // step.
                class_243 v = len <= LimitlessConfig.BLUE_DIRECTED_SPEED ? d
                        : d.method_1021(LimitlessConfig.BLUE_DIRECTED_SPEED / len);
                class_243 hit = TechniqueOrbEntity.domainCrossing(caster.serverWorld(), o.method_19538(), o.method_19538().method_1019(v));
                // When domainCrossing reports a point on the path, the velocity is shortened to
                // stop exactly there instead of passing through.
                o.method_18799(hit != null ? hit.method_1020(o.method_19538()) : v);
                // Cada tick arranca lo que la esfera engulle; en los ticks de pulso, además daña.
                debris.tick(caster, o.center(), o.method_18798(), radius);
                // The orb's age picks the mode: with a 10-tick interval, ages 0, 10, 20… pulse
                // damage plus pull, and all other ticks only pull.
                if (o.field_6012 % LimitlessConfig.BLUE_DIRECTED_PULSE_TICKS == 0) {
                    LimitlessOrbs.pulse(caster, self, o.center(), radius, pulse, LimitlessConfig.BLUE_PULL);
                } else {
                    LimitlessOrbs.pull(caster, self, o.center(), radius, LimitlessConfig.BLUE_PULL);
                }
                return true;
            }
            @Override public void finish(TechniqueOrbEntity o, class_243 pos) {
                // Suelta los escombros que lleva e implosiona.
                debris.crushAll();
                LimitlessOrbs.implode(caster, self, pos, radius, last);
            }
            @Override public void cancel(TechniqueOrbEntity o) {
                // Cancelada: suelta los escombros que lleva.
                debris.crushAll();
            }
            @Override public boolean stopsOnBlock() { return false; }
            @Override public boolean stopsOnEntity() { return false; }
        }, LimitlessConfig.BLUE_COLOR, 0.8f, LimitlessConfig.BLUE_DIRECTED_MAX_TICKS + 40);
        // The orb must be positioned before it is added to the world and before its UUID is
        // stored.
        orb.method_5808(spawn.field_1352, spawn.field_1351, spawn.field_1350, 0f, 0f);
        world.method_8649(orb);

        root.method_25927(STATE_ORB, orb.method_5667());
        // The counter restarts at 0 for each new hold; tickActive compares it against the maximum
        // duration.
        root.method_10569(STATE_TICKS, 0);
        JjkSounds.play(world, spawn, JjkSounds.BLUE,
                () -> world.method_43128(null, spawn.field_1352, spawn.field_1351, spawn.field_1350,
                        class_3417.field_14703, class_3419.field_15248, 1f, 0.7f));
    }

    @Override
    public void tickActive(JjkCaster caster) {
        class_2487 root = caster.data().technique().getTechniqueState();
        int ticks = root.method_10550(STATE_TICKS) + 1;
        root.method_10569(STATE_TICKS, ticks);
        // The hold ends either when the orb can no longer be found or when the counter reaches the
        // maximum duration.
        if (findOrb(caster) == null || ticks >= LimitlessConfig.BLUE_DIRECTED_MAX_TICKS) {
            TechniqueRuntime.toggleOff(caster, this);   // se apagó sola → implosión y limpieza
        }
    }

    private static TechniqueOrbEntity findOrb(JjkCaster caster) {
        class_2487 root = caster.data().technique().getTechniqueState();
        if (!root.method_25928(STATE_ORB)) return null;
        UUID uuid = root.method_25926(STATE_ORB);
        // Returns null when the key is missing, the entity is not loaded, it is not a
        // TechniqueOrbEntity, or it is no longer alive.
        return caster.serverWorld().method_14190(uuid) instanceof TechniqueOrbEntity orb && orb.method_5805()
                ? orb : null;
    }

    @Override public double getAiRange() { return LimitlessConfig.BLUE_DIRECTED_RANGE; }
}
