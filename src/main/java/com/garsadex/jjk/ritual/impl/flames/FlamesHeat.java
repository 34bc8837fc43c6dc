package com.garsadex.jjk.ritual.impl.flames;

import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;

/**
 * Calor acumulado por la técnica Llamas: dañar a alguien lo calienta; al
 * llegar al 100 % estalla en llamas con un daño fuerte. El crecimiento es
 * relativo a la diferencia de poder entre quien lanza y el objetivo.
 */
public final class FlamesHeat {
    /**
     * Static helper only; never instantiated.
     */
    private FlamesHeat() {
    }

    /** Poder = vida máxima + stats + Sorcerer Grade. */
    public static float power(net.minecraft.class_1309 entity) {
        // Worked example: base 20, stat sum 10, grade 2 gives 20 + 2*10 + 30*2 = 100.
        float p = entity.method_6063();
        JjkCaster c = JjkCaster.of(entity);
        if (c != null) {
            int sum = 0;
            for (com.garsadex.jjk.cursed.JjkStat s : com.garsadex.jjk.cursed.JjkStat.values())
                sum += c.data().stats().get(s);
            p += 2f * sum + 30f * c.sorcererGrade();
        }
        // The floor of 1 keeps ratioFactor's division finite, even if the sum is negative or the
        // base is zero.
        return Math.max(1f, p);
    }

    /** Multiplicador segun ratio de poder, acotado entre HEAT_FACTOR_MIN y HEAT_FACTOR_MAX. */
    public static float ratioFactor(JjkCaster caster, net.minecraft.class_1309 target) {
        // Caster power over target power. For example, 100 vs 50 gives r = 2, which is then raised
        // to the exponent and clamped.
        double r = power(caster.entity()) / power(target);
        return (float) Math.max(FlamesConfig.HEAT_FACTOR_MIN,
                Math.min(FlamesConfig.HEAT_FACTOR_MAX, Math.pow(r, FlamesConfig.HEAT_POWER_EXPONENT)));
    }

    /**
     * Heat of one entity, plus the world tick up to which its decay has been applied.
     */
    private static final class Heat {
        float value;
        long last;
    }

    /**
     * Entries go away once an entity is no longer referenced. WeakHashMap is not synchronized, so
     * all access must stay on one thread.
     */
    private static final java.util.Map<net.minecraft.class_1309, Heat> HEAT =
            new java.util.WeakHashMap<>();
    /** Reentrancia: mientras dure el estallido, su propio daño no suma calor. */
    private static boolean bursting;

    /**
     * Decay is lazy: nothing ticks heat, so every read applies it and writes the result back.
     */
    public static float get(net.minecraft.class_1309 e) {
        Heat h = HEAT.get(e);
        // An entity that was never heated reads 0 without creating an entry.
        if (h == null) return 0f;
        long idle = e.method_37908().method_8510() - h.last;
        // Example: delay 40, rate 10 per second, idle 100 ticks. It loses 10 * (100 - 40) / 20 =
        // 30.
        if (idle > FlamesConfig.HEAT_DECAY_DELAY) {
            h.value = Math.max(0f, h.value
                    - FlamesConfig.HEAT_DECAY_PER_SECOND * (idle - FlamesConfig.HEAT_DECAY_DELAY) / 20f);
            // Advancing last by the decayed span stops the same interval from being subtracted
            // twice. Later reads keep decaying with no second grace period.
            h.last = e.method_37908().method_8510() - FlamesConfig.HEAT_DECAY_DELAY;
        }
        return h.value;
    }

    public static void add(JjkCaster caster, net.minecraft.class_1309 target, float amount) {
        add(caster, target, amount, false);
    }

    /**
     * Suma calor (escalado por poder). {@code sure} = ataque seguro: ignora el
     * escudo de Limitless y el estallido usa un golpe seguro.
     */
    public static void add(JjkCaster caster, net.minecraft.class_1309 target, float amount,
                           boolean sure) {
        // Heat is only tracked in class_3218 worlds.
        if (!(target.method_37908() instanceof net.minecraft.class_3218 sw)) return;
        if (!target.method_5805() || target == caster.entity()) return;
        if (target.method_5753()) return; // inmune al fuego
        if (target instanceof net.minecraft.class_1657 pl
                && (pl.method_7337() || pl.method_7325())) return; // creativo / espectador: intocable
        // sure only bypasses the Limitless check; the other exclusions still apply.
        if (!sure && LimitlessTechnique.shields(target, caster.entity())) return;
        float factor = ratioFactor(caster, target);
        // get() runs first so decay is applied before adding. Example: 40 + 10 * 1.5 = 55.
        float now = get(target) + amount * factor;
        // An entry is created only after every exclusion check has passed.
        Heat h = HEAT.computeIfAbsent(target, k -> new Heat());
        // Every accepted add restarts the decay grace period, including the one that bursts.
        h.last = sw.method_8510();
        if (now < 100f) {
            h.value = now;
            if (target instanceof net.minecraft.class_1657 pl) {
                // Heat is below 100 here, so bars stays within 0..10. Example: 55 rounds to 6
                // filled bars.
                int bars = Math.round(now / 10f);
                pl.method_7353(net.minecraft.class_2561.method_43470(
                        "§6Calor §c" + "█".repeat(bars) + "§8" + "█".repeat(10 - bars)
                        + " §6" + Math.round(now) + " %"), true);
            }
            // chispitas que suben del enemigo para que se vea que se calienta
            if (sw.field_9229.method_43057() < now / 100f) {
                // The spark chance equals the heat fraction, about 55% per add at 55 heat.
                com.garsadex.jjk.util.FxBatch.spawn(sw, com.garsadex.jjk.particle.JjkParticles.ember(0x4A4550, 1.2f),
                        target.method_23317(), target.method_23323(0.6), target.method_23321(),
                        2, 0.25, 0.4, 0.25, 0.01);
            }
            return;
        }
        // ¡ESTALLA! daño base escalado por output; si el factor pasa de 1 suma
        // daño proporcional a la vida máxima.
        h.value = 0f;
        // Overflow above 100 is discarded. Example: base 10, 0.05 per output, output 20 gives 10 *
        // (1 + 1) = 20.
        float damage = FlamesConfig.HEAT_BURST_DAMAGE
                * (1f + FlamesConfig.DAMAGE_PER_OUTPUT
                * caster.data().stats().get(com.garsadex.jjk.cursed.JjkStat.OUTPUT));
        // Bonus only when the caster outpowers the target. It grows linearly from 0 at factor 1 to
        // the full share at HEAT_FACTOR_MAX.
        if (factor > 1f) {
            damage += target.method_6063() * FlamesConfig.HEAT_BURST_MAX_HEALTH
                    * Math.min(1f, (factor - 1f) / (FlamesConfig.HEAT_FACTOR_MAX - 1f));
        }
        // The burst hits with BLAZE, which onHit would otherwise count as fresh heat. finally
        // clears the flag even if the hit throws.
        bursting = true;
        try {
            if (sure) TechniqueCombat.sureHit(caster, FlamesTechnique.BLAZE, target, damage);
            else TechniqueCombat.hit(caster, FlamesTechnique.BLAZE, target, damage);
        } finally {
            bursting = false;
        }
        // "incinerado": queda ardiendo
        target.method_5639(FlamesConfig.HEAT_BURST_FIRE_SECONDS);
        // llamas y lava sobre el objetivo
        com.garsadex.jjk.util.FxBatch.spawn(sw, FlamesTechnique.flame(), target.method_23317(),
                target.method_23323(0.5), target.method_23321(), 20, 0.4, 0.7, 0.4, 0.06);
        com.garsadex.jjk.util.FxBatch.spawn(sw, FlamesTechnique.lava(), target.method_23317(),
                target.method_23323(0.5), target.method_23321(), 8, 0.3, 0.5, 0.3, 0.30);
        sw.method_8396(null, target.method_24515(),
                net.minecraft.class_3417.field_15013, net.minecraft.class_3419.field_15248, 1.2f, 0.6f);
        if (target instanceof net.minecraft.class_1657 pl) {
            pl.method_7353(net.minecraft.class_2561.method_43470("§c§l¡El calor te consume!"), true);
        }
    }

    /**
     * Un golpe de Flames acierta: +HEAT_PER_HIT. Solo las habilidades listadas
     * suman calor; el domain no. La reentrancia del estallido nunca acumula.
     */
    public static void onHit(JjkCaster caster, com.garsadex.jjk.ritual.base.TechniqueAbility ability,
                             net.minecraft.class_1309 target) {
        // Stops the burst's own BLAZE hit from re-entering add.
        if (bursting) return;
        // el domain no acumula ni mantiene en guardia
        if (ability == null || ability == FlamesTechnique.COFFIN) return;
        // solo estas habilidades suman calor y mantienen en guardia
        if (ability == FlamesTechnique.EMBERS || ability == FlamesTechnique.ERUPTION
                || ability == FlamesTechnique.BLAZE || ability == FlamesTechnique.METEOR
                || ability == FlamesTechnique.MAGMA || ability == FlamesTechnique.HANDS
                || ability == FlamesTechnique.HEAT_WAVE) {
            // Only listed abilities refresh the guard window. SWARM is not listed, so it neither
            // heats nor keeps the aura on.
            LAST_COMBAT.put(caster.entity(), caster.entity().method_37908().method_8510());
            // Always non-sure, so Limitless can still block this heat.
            add(caster, target, FlamesConfig.HEAT_PER_HIT);
        }
    }

    /** Tick del último golpe Flames de cada atacante. */
    private static final java.util.Map<net.minecraft.class_1309, Long> LAST_COMBAT =
            new java.util.WeakHashMap<>();

    /** En guardia = aura activa. */
    public static boolean inCombat(net.minecraft.class_1309 self) {
        // For class_1308 only its live method_5968 target counts; LAST_COMBAT is ignored.
        if (self instanceof net.minecraft.class_1308 mob) {
            return mob.method_5968() != null && mob.method_5968().method_5805();
        }
        long now = self.method_37908().method_8510();
        Long last = LAST_COMBAT.get(self);
        // HEAT_COMBAT_WINDOW is in ticks, compared against world time here.
        if (last != null && now - last <= FlamesConfig.HEAT_COMBAT_WINDOW) return true;
        // These checks measure against field_6012, not world time. method_6083() > 0 excludes the
        // unset case.
        int age = self.field_6012;
        return (self.method_6083() > 0
                && age - self.method_6083() <= FlamesConfig.HEAT_COMBAT_WINDOW)
                || (self.method_6065() != null
                && age - self.method_6117() <= FlamesConfig.HEAT_COMBAT_WINDOW);
    }

    /**
     * Quién recibe el calor del aura: agresores y objetivos siempre; del resto,
     * salvo animales, golems y criaturas acuáticas, los monstruos, jugadores y
     * casters.
     */
    private static boolean auraTarget(net.minecraft.class_1309 self, net.minecraft.class_1309 e) {
        // los agresores SIEMPRE calientan, vengan de donde vengan — propio o ajeno
        if (e == self.method_6065() || e == self.method_6052()
                || e.method_6065() == self) return true;
        if (self instanceof net.minecraft.class_1308 mob && e == mob.method_5968()) return true;
        if (e instanceof net.minecraft.class_1308 m && m.method_5968() == self) return true;
        // animales, golems y criaturas acuáticas quedan fuera
        if (e instanceof net.minecraft.class_1296 || e instanceof net.minecraft.class_1421
                || e instanceof net.minecraft.class_1480) return false;
        // Anything not matched above gets heat only if it is a class_1657, a class_1569 or a
        // caster.
        return e instanceof net.minecraft.class_1657
                || e instanceof net.minecraft.class_1569
                || com.garsadex.jjk.ritual.caster.JjkCaster.of(e) != null;
    }

    /**
     * onTick calls this every 20 ticks, so each call adds one second's worth of aura heat.
     */
    public static void aura(JjkCaster caster) {
        net.minecraft.class_1309 self = caster.entity();
        if (!(self.method_37908() instanceof net.minecraft.class_3218 sw)) return;
        if (!inCombat(self)) return; // fuera de combate no hay aura
        // The box query is cut to a sphere by the squared-distance test.
        for (var e : sw.method_8390(net.minecraft.class_1309.class,
                self.method_5829().method_1014(FlamesConfig.HEAT_AURA_RADIUS),
                e -> TechniqueCombat.isValidTarget(self, e)
                        && e.method_5858(self) <= FlamesConfig.HEAT_AURA_RADIUS
                        * FlamesConfig.HEAT_AURA_RADIUS
                        && auraTarget(self, e))) {
            // a los que ya arden se les aplica HEAT_ON_FIRE_MULT
            add(caster, e, FlamesConfig.HEAT_AURA_PER_SECOND
                    * (e.method_5809() ? FlamesConfig.HEAT_ON_FIRE_MULT : 1f));
        }
    }
}
