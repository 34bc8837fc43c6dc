package com.garsadex.jjk.ritual.impl.hakari;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.HudGauge;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueRarity;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainManager;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.InkWord;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.TechniqueFlash;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1282;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4081;

/**
 * <b>Apuesta Pasiva Mortal</b> — Kinji Hakari. El acto de pegarle es la habilidad:
 * cada golpe calienta la Fiebre, y con Fiebre se puede tirar. Si sale el jackpot,
 * durante un tiempo la CE es ilimitada y el cuerpo se cura solo
 * (<b>inmortalidad</b>: cualquier golpe que pueda matarte te restaura y sigues vivo).
 */
public class HakariTechnique extends RitualTechnique {

    /**
     * Returned by getTechniqueId.
     */
    public static final String ID = "jjk:idle_gamble";

    public static final ShutterDoorsAbility SHUTTER = new ShutterDoorsAbility();
    public static final PachinkoAbility PACHINKO = new PachinkoAbility();
    public static final SpinAbility SPIN = new SpinAbility();
    public static final FeverExpressAbility EXPRESS = new FeverExpressAbility();
    public static final IdleGambleDomain DOMAIN = new IdleGambleDomain();

    /**
     * Abilities are handed to progression in this order, using the same instances as the static
     * fields above.
     */
    private static final List<TechniqueAbility> ABILITIES =
            progression(List.of(SHUTTER, PACHINKO, SPIN, EXPRESS, DOMAIN));

    /** Fiebre 0..MAX, decae si no se pega. */
    private static final String FEVER = "Fever";

    /** Último tick de mundo en que subió la Fiebre (para la decay). */
    private static final String LAST_FEVER = "FeverTime";

    /** Tick de mundo hasta el que dura el jackpot. */
    private static final String UNTIL = "JackpotUntil";

    /** Marca de jackpot activo, para avisar una vez al terminar. */
    private static final String ON = "JackpotOn";

    /** El jackpot cierra el dominio en el siguiente tick (sin Burnout). */
    private static final String CLOSE_DOMAIN = "JackpotCloseDomain";

    @Override public List<TechniqueAbility> getAbilities() { return ABILITIES; }

    @Override public String getDisplayName() { return "Apuesta Pasiva Mortal"; }

    @Override public String getTechniqueId() { return ID; }

    @Override public TechniqueRarity getRarity() { return TechniqueRarity.RARE; }

    @Override
    public String getDescription() {
        return "La técnica de Kinji Hakari: cada golpe calienta la Fiebre, y con Fiebre "
                + "se tira. Si sale el jackpot, durante " + HakariConfig.JACKPOT_TICKS / 20
                + " s tu energía es ilimitada y tu cuerpo se cura solo de cualquier cosa: "
                + "eres inmortal.";
    }

    // =================================================================
    //  Estado (en técnica persistente)
    // =================================================================

    public static int fever(JjkCaster c) {
        // A state that never stored a fever value reads as 0.
        return c.data().technique().getTechniqueState().method_10550(FEVER);
    }

    public static void setFever(JjkCaster c, int value) {
        // Every write is clamped to 0..FEVER_MAX, so an overshoot stops at the cap and decay never
        // goes negative.
        c.data().technique().getTechniqueState().method_10569(FEVER,
                Math.max(0, Math.min(HakariConfig.FEVER_MAX, value)));
        c.markDirty();
    }

    /** Sumar fiebre (no durante un jackpot activo). */
    public static void addFever(JjkCaster c, int amount) {
        // While a jackpot runs, fever is frozen: neither the value nor the decay timestamp
        // changes.
        if (jackpot(c)) return;
        class_2487 state = c.data().technique().getTechniqueState();
        // The timestamp is refreshed even when the fever is already at the cap or the amount is 0,
        // which still postpones the idle decay.
        state.method_10544(LAST_FEVER, c.worldTime());
        setFever(c, fever(c) + amount);
    }

    public static boolean jackpot(JjkCaster c) {
        // The comparison is strict, so the jackpot is over on the tick the world time reaches
        // UNTIL. An UNTIL that was never written reads as 0.
        return c.data().technique().getTechniqueState().method_10537(UNTIL) > c.worldTime();
    }

    /** Dispara el JACKPOT: estado, CE y vida llenas, sonidos, FX y aviso a los cercanos. */
    public static void startJackpot(JjkCaster c) {
        class_2487 state = c.data().technique().getTechniqueState();
        // There is no check for a jackpot that is already running, so a new start restarts the
        // full duration from now.
        state.method_10544(UNTIL, c.worldTime() + HakariConfig.JACKPOT_TICKS);
        state.method_10556(ON, true);
        // This writes the state directly because addFever would refuse during the jackpot that has
        // just been set.
        state.method_10569(FEVER, 0);
        // This only raises the flag. The domain itself is closed by onTick on a later tick.
        if (DomainManager.hasDomain(c)) {
            state.method_10556(CLOSE_DOMAIN, true); // el jackpot cierra el dominio, sin Burnout
        }
        c.markDirty();
        c.setBurnout(0);
        c.addCE(c.maxCE());
        class_1309 self = c.entity();
        // Health is set straight to its maximum instead of being healed.
        self.method_6033(self.method_6063());

        class_3218 world = c.serverWorld();
        world.method_8396(null, self.method_24515(), class_3417.field_15195,
                class_3419.field_15248, 1.5F, 1.0F);
        world.method_8396(null, self.method_24515(), class_3417.field_17265,
                class_3419.field_15248, 1.5F, 1.4F);

        jackpotFx(world, self);

        class_2561 title = class_2561.method_43470("§6§l¡JACKPOT! §e"
                + self.method_5477().getString() + " §7se vuelve inmortal.");
        // This compares squared distance, so 48 * 48 selects players within 48 blocks without
        // taking a square root.
        for (class_1657 p : world.method_18766(
                e -> e.method_5858(self) <= 48 * 48)) {
            p.method_7353(title, true);
        }
    }

    /** VFX del JACKPOT: explosión de lotería dorada con "大当たり". */
    static void jackpotFx(class_3218 world, class_1309 self) {
        class_243 c = self.method_5829().method_1005();
        TechniqueFlash.burst(world, c, 32, 0.8F, HakariConfig.JACKPOT_COLOR, self,
                "「大当たり」", "¡JACKPOT!");
        InkWord.show(world, self.method_19538().method_1031(0, self.method_17682() + 1.2, 0),
                "FEVER!!", HakariConfig.JACKPOT_COLOR, 50);
        // espectáculo de lotería
        class_243 floor = self.method_19538().method_1031(0, 0.05, 0);
        TechniqueBeamEntity.spawnFloorWave(world, floor, 7.0D, HakariConfig.JACKPOT_COLOR, 12);
        // The second floor wave and the second ring are delayed by 2 and 3 ticks so they follow
        // the first ones instead of overlapping them.
        JjkScheduler.later(world, 2, () ->
                TechniqueBeamEntity.spawnFloorWave(world, floor, 6.4D, 0x140B1C, 16));
        TechniqueBeamEntity.spawnRing(world, c, 2.6D, HakariConfig.JACKPOT_COLOR, 12);
        JjkScheduler.later(world, 3, () ->
                TechniqueBeamEntity.spawnRing(world, c, 3.4D, HakariConfig.COLOR, 12));
        FxBatch.spawn(world, JjkParticles.spark(HakariConfig.JACKPOT_COLOR, 1.3F),
                c.field_1352, c.field_1351, c.field_1350, 40, 0.5D, 0.6D, 0.5D, 0.45D);
        // bolas de pachinko cayendo sobre el caster
        var ball = JjkParticles.spark(0xE6ECF2, 1.6F);
        JjkScheduler.repeat(world, 0, 2, 10, i -> {
            // The position is read on every repeat, so the falling balls follow a caster who
            // moves.
            FxBatch.spawn(world, ball, self.method_23317(), self.method_23318() + 4.5,
                    self.method_23321(), 8, 2.5D, 0.4D, 2.5D, 0.02D);
            return true;
        });
    }

    // =================================================================
    //  Tick (server) — jackpot activo / decay de Fiebre
    // =================================================================

    @Override
    public void onTick(JjkCaster c) {
        class_1309 self = c.entity();
        // Only the server ticks this state. Clients return at once.
        if (self.method_37908().field_9236) return;
        class_2487 state = c.data().technique().getTechniqueState();

        // This branch always returns, so the end-of-jackpot message and fever decay only run once
        // the jackpot is over.
        if (jackpot(c)) {
            if (state.method_10577(CLOSE_DOMAIN)) {
                // The flag is removed before closing so the close happens once. If the domain is
                // already gone, the flag is simply dropped.
                state.method_10551(CLOSE_DOMAIN);
                if (DomainManager.hasDomain(c)) DomainManager.close(c);
            }
            // Inmortalidad del jackpot: sin Burnout, CE infinita.
            if (c.isInBurnout()) c.setBurnout(0);
            // CE is topped up on any tick where it is below maximum.
            if (c.currentCE() < c.maxCE()) c.addCE(c.maxCE());
            // Curación extra mientras juegas.
            if (self.field_6012 % 4 == 0 && self.method_6032() < self.method_6063()) {
                self.method_6025(self.method_6063()
                        * HakariConfig.JACKPOT_HEAL_PER_SECOND / 5.0F); // 5 veces por segundo
            }
            // Harmful effects are purged once per second, not every tick.
            if (self.field_6012 % 20 == 0) purge(self);
            // FX de jackpot en curso
            if (self.field_6012 % 5 == 0 && self.method_37908() instanceof class_3218 w) {
                FxBatch.spawn(w, JjkParticles.spark(
                        self.field_6012 % 10 == 0 ? HakariConfig.JACKPOT_COLOR : HakariConfig.COLOR,
                        0.9F), self.method_23317(),
                        self.method_23318() + 1.1, self.method_23321(), 2,
                        0.45D, 0.6D, 0.45D, 0.08D);
                FxBatch.spawn(w, JjkParticles.ember(HakariConfig.JACKPOT_COLOR, 1.2F),
                        self.method_23317(), self.method_23318() + 0.6, self.method_23321(),
                        2, 0.4D, 0.3D, 0.4D, 0.01D);
            }
            // Plays every 40 ticks with pitch 0.8 plus a random 0 to 0.8, so the pitch falls
            // between 0.8 and 1.6.
            if (self.field_6012 % 40 == 0) {
                self.method_37908().method_8396(null, self.method_24515(),
                        (class_3414) class_3417.field_14725.comp_349(),
                        class_3419.field_15248, 0.6F, 0.8F
                                + self.method_59922().method_43057() * 0.8F);
            }
            return;
        }

        // Salida del jackpot: se avisa una vez.
        if (state.method_10577(ON)) {
            // ON outlives UNTIL, so the message fires on the first tick after the jackpot ends.
            // The flag is then removed so it does not fire again.
            state.method_10551(ON);
            c.markDirty();
            c.message(class_2561.method_43470("§7El jackpot termina. §8(vuelve a calentar la Fiebre)"));
        }

        // Decay ocioso de la Fiebre.
        if (self.field_6012 % 20 == 0 && fever(c) > 0
                && c.worldTime() - state.method_10537(LAST_FEVER) > HakariConfig.FEVER_DECAY_DELAY) {
            setFever(c, fever(c) - HakariConfig.FEVER_DECAY);
        }
    }

    /** Quita los efectos dañinos del caster. */
    private static void purge(class_1309 self) {
        // Effects are collected first and removed afterwards, so the active-effect collection is
        // not changed while it is being iterated.
        List<class_1293> bad = new ArrayList<>();
        for (class_1293 e : self.method_6026())
            if (((class_1291) e.method_5579().comp_349()).method_18792() == class_4081.field_18272)
                bad.add(e);
        for (class_1293 e : bad) self.method_6016(e.method_5579());
    }

    // =================================================================
    //  Hooks
    // =================================================================

    /**
     * La inmortalidad del jackpot: un golpe que dejaría tus HP en 0 te regala una
     * curación enorme y te deja con vida, con flash dorado.
     */
    @Override
    public float modifyIncomingDamage(JjkCaster c, class_1282 source, float amount) {
        // Outside a jackpot, incoming damage passes through unchanged.
        if (!jackpot(c)) return amount;
        class_1309 self = c.entity();
        // Only hits strictly below current health pass unchanged. A hit equal to current health is
        // treated as lethal.
        if (amount < self.method_6032()) return amount; // golpe normal: ni te enteras
        // The heal happens before the damage is worked out. Example: at 6/20 HP with a heal
        // fraction of 0.5, the caster heals to 16 and the returned damage is 15. If applied
        // unreduced, that leaves 1 HP.
        self.method_6025(self.method_6063() * HakariConfig.JACKPOT_LETHAL_HEAL);
        if (self.method_37908() instanceof class_3218 w) {
            class_243 c2 = self.method_5829().method_1005();
            TechniqueBeamEntity.spawnRing(w, c2, 1.8D, HakariConfig.JACKPOT_COLOR, 10);
            JjkScheduler.later(w, 2, () ->
                    TechniqueBeamEntity.spawnRing(w, c2, 1.5D, 0x140B1C, 12));
            FxBatch.spawn(w, JjkParticles.spark(HakariConfig.JACKPOT_COLOR, 1.2F),
                    c2.field_1352, c2.field_1351, c2.field_1350, 20, 0.4D, 0.6D, 0.4D, 0.35D);
        }
        c.feedback(class_2561.method_43470("§6¡Jackpot! §7Tu cuerpo se regenera antes de caer."));
        // The floor at 0 keeps the returned damage non-negative when health is below 1.
        return Math.max(0.0F, self.method_6032() - 1.0F);
    }

    /** Pegarle en combate cuerpo a cuerpo calienta la Fiebre. */
    @Override
    public float getAttackMultiplier(JjkCaster c, class_1309 target) {
        // On the client there is no fever gain and no multiplier.
        if (c.entity().method_37908().field_9236) return 1.0F;
        // During a jackpot, the bonus multiplier replaces fever gain.
        if (jackpot(c)) return HakariConfig.JACKPOT_MELEE_MULT;
        // On the server, fever is added every time this multiplier is requested outside a jackpot.
        addFever(c, HakariConfig.FEVER_PER_MELEE);
        return 1.0F;
    }

    // =================================================================
    //  HUD / describe
    // =================================================================

    /** Fiebre, o el tiempo de jackpot si hay uno. */
    @Override
    public HudGauge getHudGauge(JjkCaster c) {
        // This uses the same test as jackpot(): the value is positive only while the world time is
        // before UNTIL.
        long left = c.data().technique().getTechniqueState().method_10537(UNTIL) - c.worldTime();
        if (left > 0) {
            // The bar fills by the fraction of the jackpot left. The label shows m:ss. Example:
            // 1250 ticks left gives 1250 / 1200 = 1 minute and (1250 / 20) % 60 = 2 seconds, shown
            // as "1:02".
            return new HudGauge("¡JACKPOT!",
                    (float) left / HakariConfig.JACKPOT_TICKS, HakariConfig.JACKPOT_COLOR,
                    String.format("§f%d:%02d", left / (60 * 20), (left / 20) % 60));
        }
        int f = fever(c);
        // The bar fill is fever / FEVER_MAX, and the label shows the raw fever value.
        return new HudGauge("Fiebre",
                (float) f / HakariConfig.FEVER_MAX, HakariConfig.COLOR, "§f" + f + " %");
    }

    @Override
    public List<String> describeState(JjkCaster c) {
        List<String> lines = new ArrayList<>();
        if (jackpot(c)) {
            lines.add("§6¡JACKPOT! §7— CE ilimitada, RCT automática, sin Burnout e inmortal.");
        } else {
            lines.add("§aFiebre: §f" + fever(c) + " % §7— golpea para subirla; con al menos "
                    + HakariConfig.SPIN_MIN_FEVER + " % puedes tirar (más Fiebre, más jackpot).");
        }
        return lines;
    }
}
