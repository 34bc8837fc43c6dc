/*
 * Runs a pachinko domain that fires on a fixed spin period measured by the instance's age. On each
 * spin, affectVictim lands a sure hit on every victim. On the same spin, tickInterior rolls the
 * owner's jackpot chance, which rises with Fever. The roll either calls
 * HakariTechnique.startJackpot or adds Fever through HakariTechnique.addFever, so the domain and
 * the technique share the Fever and jackpot state kept in the caster's technique data. Size and
 * damage scale linearly with the Barrier and Output stats.
 */
package com.garsadex.jjk.ritual.impl.hakari;

import com.garsadex.jjk.block.DomainStyle;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainExpansionAbility;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * <b>Expansión de Dominio: Tren del Amor Puro Privado</b> — la máquina del
 * pachinko. Una sala de interior: cada giro de la máquina llueven bolas sobre las
 * víctimas (golpe garantizado que atraviesa Infinito y Guardia); tú también tiras,
 * y con la Fiebre sube la probabilidad de JACKPOT — el jackpot cierra el dominio y
 * convierte a Hakari en un ser inmortal.
 */
public class IdleGambleDomain extends DomainExpansionAbility {

    public IdleGambleDomain() {
        super("Tren del Amor Puro Privado", HakariConfig.DOMAIN_GRADE,
                HakariConfig.DOMAIN_MASTERY, HakariConfig.DOMAIN_COOLDOWN);
    }

    @Override
    public String getDescription() {
        // The seconds shown are DOMAIN_SPIN_TICKS divided by 20, and the jackpot percentage is the
        // base chance times 100, rounded.
        return "Expansión de Dominio. Una sala de pachinko: cada "
                + HakariConfig.DOMAIN_SPIN_TICKS / 20 + " s la máquina gira, las víctimas "
                + "reciben una lluvia de bolas (golpe garantizado; atraviesa Infinito y "
                + "Guardia) y tú tiras: un " + Math.round(HakariConfig.DOMAIN_JACKPOT_BASE * 100.0F)
                + " % de jackpot, más con Fiebre. El jackpot cierra el dominio sin "
                + "Burnout. Cuesta el 40 % de tu CE y gasta CE por segundo.";
    }

    @Override
    public String getIncantation() { return "Expansión de Dominio: Tren del Amor Puro Privado"; }

    /**
     * Grows linearly with the Barrier stat and is capped at DOMAIN_RADIUS_MAX, so past the cap
     * extra Barrier adds nothing.
     */
    public static double radiusFor(int barrier) {
        return Math.min(HakariConfig.DOMAIN_RADIUS_MAX,
                HakariConfig.DOMAIN_RADIUS + HakariConfig.DOMAIN_RADIUS_PER_BARRIER * barrier);
    }

    /**
     * Each point of Output adds DAMAGE_PER_OUTPUT as a fraction of the base, so the scaling is
     * linear with no cap.
     */
    public static float damage(int output) {
        return HakariConfig.DOMAIN_DAMAGE * (1.0F + HakariConfig.DAMAGE_PER_OUTPUT * output);
    }

    @Override
    public double radius(JjkCaster caster) {
        return radiusFor(caster.data().stats().get(JjkStat.BARRIER));
    }

    /**
     * Equals one hit per spin; for example, a spin every 40 ticks gives 20 / 40 = 0.5 hits per
     * second.
     */
    @Override public double simHitsPerSecond() {
        return 20.0 / HakariConfig.DOMAIN_SPIN_TICKS;
    }

    @Override public int domainColor() { return HakariConfig.COLOR; }

    @Override
    public List<ScalingValue> getScalingValues() {
        return withDomainRows(IdleGambleDomain::radiusFor, ScalingValue.of(
                "Daño por giro", "",
                c -> damage(c.output())));
    }

    @Override
    public void onStart(DomainInstance d) {
        class_243 c = d.center();
        d.world().method_43128(null, c.field_1352, c.field_1351, c.field_1350,
                (class_3414) class_3417.field_14793.comp_349(), class_3419.field_15248, 2.0F, 1.2F);
        for (class_1309 v : d.victims()) {
            // Only victims of this type get the message, and it goes to the action bar rather than
            // chat.
            if (v instanceof class_1657 p) {
                p.method_7353(class_2561.method_43470(
                        "§a§oLuces de pachinko por todas partes. La máquina empieza a girar."), true);
            }
        }
    }

    @Override
    public void affectVictim(DomainInstance d, class_1309 victim) {
        // Victims are hit on every tick whose age is a multiple of the spin period, including age
        // 0, while the jackpot roll in tickInterior skips age 0.
        if (d.age() % HakariConfig.DOMAIN_SPIN_TICKS != 0) return;
        // La máquina: golpe garantizado (Sure Hit).
        if (!TechniqueCombat.sureHit(d.owner(), this, victim, damage(
                d.owner().data().stats().get(JjkStat.OUTPUT)))) return;
        // Applied only when the sure hit lands, for 30 ticks at amplifier 1.
        victim.method_6092(new class_1293(
                class_1294.field_5909, 30, 1));
        class_3218 world = d.world();
        FxBatch.spawn(world, JjkColors.dust(HakariConfig.COLOR, 0.9F),
                victim.method_23317(), victim.method_23318() + 2.5, victim.method_23321(),
                16, 0.4D, 0.8D, 0.4D, 0.0D);
    }

    @Override
    public void tickInterior(DomainInstance d) {
        class_3218 world = d.world();
        class_243 c = d.center();
        // Keeps the lights two blocks inside the edge before the 0.7 factor below shrinks the
        // orbit further.
        double r = d.radius() - 2.0;

        // Luces de pachinko girando por la sala.
        if (d.age() % 8 == 0) {
            // Six lights sit PI/3 apart, an even hexagon, and the whole ring turns 0.04 radians
            // per tick of age.
            for (int i = 0; i < 6; i++) {
                double a = d.age() * 0.04 + i * Math.PI / 3.0;
                // The colour alternates by index and flips every 8 ticks, so neighbouring lights
                // always differ and each light blinks.
                int color = (d.age() / 8 + i) % 2 == 0
                        ? HakariConfig.COLOR : HakariConfig.JACKPOT_COLOR;
                FxBatch.spawn(world, JjkColors.dust(color, 1.3F),
                        c.field_1352 + Math.cos(a) * r * 0.7, d.floorY() + 2 + (i % 3),
                        c.field_1350 + Math.sin(a) * r * 0.7, 2, 0.1D, 0.1D, 0.1D, 0.0D);
            }
        }

        // Age 0 is excluded so the machine does not roll the moment the domain opens.
        if (d.age() % HakariConfig.DOMAIN_SPIN_TICKS == 0 && d.age() != 0) {
            JjkCaster owner = d.owner();
            // Returning here skips both the roll and the Fever gain while a jackpot is active.
            if (HakariTechnique.jackpot(owner)) return; // durante el jackpot no se tira
            world.method_43128(null, c.field_1352, c.field_1351, c.field_1350,
                    (class_3414) class_3417.field_18311.comp_349(), class_3419.field_15248,
                    1.2F, 1.0F);
            // Más Fiebre, más probabilidad de jackpot.
            float chance = HakariConfig.DOMAIN_JACKPOT_BASE
                    + HakariConfig.DOMAIN_JACKPOT_PER_FEVER
                            * HakariTechnique.fever(owner) / HakariConfig.FEVER_MAX;
            // The chance climbs linearly from the base at 0 Fever to the base plus
            // DOMAIN_JACKPOT_PER_FEVER at FEVER_MAX; at half Fever, half of the bonus is added.
            // Starting the jackpot zeroes Fever and, because a domain exists, flags it to close on
            // the next technique tick.
            if (world.field_9229.method_43057() < chance) HakariTechnique.startJackpot(owner);
            else {
                // Fever is clamped to FEVER_MAX inside setFever, so repeated misses stop adding
                // once the cap is reached.
                HakariTechnique.addFever(owner, HakariConfig.DOMAIN_FEVER_PER_SPIN);
                owner.feedback(class_2561.method_43470("§7La máquina gira… §8(Fiebre "
                        + HakariTechnique.fever(owner) + " %)"));
            }
        }
    }

    @Override public DomainStyle shellStyle() { return DomainStyle.WHITE; }
    @Override public DomainStyle floorStyle() { return DomainStyle.GOLD; }

    /** Ajedrezado dorado-rojo de luces de pachinko. */
    @Override
    public DomainStyle floorStyleAt(DomainInstance d, class_2338 pos) {
        // Blocks where checker(pos) is true use RED and the rest fall back to floorStyle, which is
        // GOLD.
        return checker(pos) ? DomainStyle.RED : floorStyle();
    }
}
