/*
 * Keeps a toggled shield for the caster: tickActive applies an effect every tenth tick and keeps
 * one Reiki beast orbiting, tracked per caster UUID in the static ORBIT map. The static tryBlock
 * handles incoming damage sources and returns true when it stops one. It checks that the toggle is
 * on, that the source matches one of four blockable kinds, and that the ready-at time saved in the
 * technique state has passed. It then stores a new ready time and plays the pop effects. execute
 * is empty, so orbit and tryBlock are the only places the shield acts.
 */
package com.garsadex.jjk.ritual.impl.beasts;

import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.fx.AuspiciousBeastEntity;
import com.garsadex.jjk.entity.fx.WaterJetEntity;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_8103;
import net.minecraft.class_8111;

/**
 * Toggle: Reiki orbits the caster, grants <b>Speed&nbsp;I</b> and stops the
 * <b>next single blockable hit</b> (projectile, explosion or magic damage).
 * Once it pops, the shield recharges before it can block again, and while
 * active it drains CE over time.
 */
public class ReikiShieldAbility extends TechniqueAbility {

    /**
     * Key in the technique-state compound where tryBlock stores the world time from which the next
     * block is allowed.
     */
    private static final String READY_AT = "ReikiShieldReady";

    /** The orbiting Reiki per caster while the shield is up. */
    private static final Map<UUID, AuspiciousBeastEntity> ORBIT =
            new HashMap<>();

    /** Drops all tracked orbiting beasts. */
    public static void clearSession() {
        // Only forgets the references and removes no entities, so the next orbit call for each
        // caster spawns a fresh beast.
        ORBIT.clear();
    }

    public ReikiShieldAbility() {
        super("Escudo de Reiki", BeastsConfig.REIKI_SHIELD_COST,
                BeastsConfig.REIKI_SHIELD_GRADE, BeastsConfig.REIKI_SHIELD_MASTERY,
                BeastsConfig.REIKI_SHIELD_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.TOGGLE;
    }

    @Override
    public float getUpkeepPerSecond(JjkCaster caster) {
        return BeastsConfig.REIKI_SHIELD_UPKEEP;
    }

    @Override
    public String getDescription() {
        return "Reiki nada a tu alrededor: Velocidad I y para el siguiente proyectil"
                + " o golpe de técnica que te llegue (no los golpes garantizados ni"
                + " los puñetazos); vuelve a estar listo a los "
                + BeastsConfig.REIKI_SHIELD_RECHARGE / 20 + " s. Gasta CE por segundo.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Recarga", " s", c -> BeastsConfig.REIKI_SHIELD_RECHARGE / 20f),
                ScalingValue.of("Mantenimiento", " CE/s", c -> BeastsConfig.REIKI_SHIELD_UPKEEP));
    }

    @Override
    public void onToggle(JjkCaster caster, boolean active) {
        // Only switching on counts toward the beast combo. The multiplier that combo returns is
        // not used, since the shield deals no damage.
        if (active) BeastsTechnique.combo(caster, getName()); // alternating beasts × stack
    }

    @Override
    public void tickActive(JjkCaster caster) {
        class_1309 self = caster.entity();
        // Speed I while the shield is up.
        if (self.field_6012 % 10 == 0) {
            self.method_6092(new class_1293(
                    class_1294.field_5904, 30, 0,
                    false, false, true));
        }
        // Reiki orbiting the caster — single-instance, gated on the toggle.
        if (self.field_6012 % 10 == 0) orbit(caster);
    }

    /** Keep ONE Reiki spinning around the caster while the shield is up. */
    private void orbit(JjkCaster caster) {
        class_1309 self = caster.entity();
        // A tracked beast is kept while it exists and method_31481 is false; otherwise a new one
        // is spawned, so each caster UUID has at most one beast in ORBIT.
        AuspiciousBeastEntity cur = ORBIT.get(self.method_5667());
        if (cur != null && !cur.method_31481()) return;
        class_3218 world = caster.serverWorld();
        String name = getName();
        // The lambda gets the beast and its age. It returns null when the caster is not alive, is
        // in another world, or has the toggle off, and otherwise returns the next point around the
        // caster.
        AuspiciousBeastEntity ball = AuspiciousBeastEntity.spawn(world, JjkEntities.REIKI,
                self.method_19538().method_1031(1.5, 1.0, 0.0), new class_243(0, 0, 1), 36000,
                (b, age) -> {
                    if (!self.method_5805() || b.method_37908() != self.method_37908()
                            || !caster.data().technique().isToggleActive(name)) return null;
                    // The angle grows by 0.12 rad per age step, so one circle of radius 1.4 takes
                    // about 52 steps (2π/0.12 ≈ 52.4). Height bobs ±0.15 around 55% of the
                    // method_17682 value.
                    double a = age * 0.12;
                    if (age % 8 == 0)
                        FxBatch.spawn(world, JjkParticles.ember(0x2F8FD0, 0.7f),
                            b.method_23317(), b.method_23318(), b.method_23321(), 1, 0.2, 0.1, 0.2, 0.0);
                    return self.method_19538().method_1031(Math.cos(a) * 1.4,
                            self.method_17682() * 0.55 + Math.sin(age * 0.2) * 0.15,
                            Math.sin(a) * 1.4);
                });
        // If spawn returns null, the old entry stays in the map, and the next ten-tick gate tries
        // again.
        if (ball != null) ORBIT.put(self.method_5667(), ball);
    }

    /** Consume the single block charge on a blockable hit. */
    static boolean tryBlock(JjkCaster caster, class_1282 source) {
        // Because this method is static, the toggle name comes from the shared
        // BeastsTechnique.REIKI_SHIELD instance.
        if (!caster.data().technique().isToggleActive(BeastsTechnique.REIKI_SHIELD.getName()))
            return false;
        // A hit counts if it matches either tag or either damage-type key. Any other source
        // returns false and leaves the charge untouched.
        boolean blockable = source.method_48789(class_8103.field_42247)
                || source.method_48789(class_8103.field_42249)
                || source.method_49708(class_8111.field_42329)
                || source.method_49708(class_8111.field_42349);
        if (!blockable) return false;

        class_2487 state = caster.data().technique().getTechniqueState();
        long now = caster.worldTime();
        // With a recharge of 200 ticks, a block at time 5000 stores 5200. A hit at 5199 is
        // rejected, and one at 5200 passes because the check is strictly greater.
        if (state.method_10537(READY_AT) > now) return false; // on cooldown

        state.method_10544(READY_AT, now + BeastsConfig.REIKI_SHIELD_RECHARGE);
        // The compound was changed in place, so the caster is marked dirty straight after the new
        // ready time is written.
        caster.markDirty();
        class_1309 self = caster.entity();
        class_3218 world = caster.serverWorld();
        // Reiki pop: water blast + shockwave ring + sounds.
        WaterJetEntity.once(world, JjkEntities.WATER_JET, self, WaterJetEntity.SPHERE,
                self.method_5829().method_1005(), 1.4, 0.0, 8);
        TechniqueBeamEntity.spawnRing(world, self.method_5829().method_1005(),
                1.8, 0x140B1C, 7);
        world.method_8396(null, self.method_24515(),
                class_3417.field_15150, class_3419.field_15248,
                1.0f, 1.3f);
        world.method_8396(null, self.method_24515(),
                class_3417.field_14737, class_3419.field_15248,
                0.8f, 1.5f);
        caster.feedback(class_2561
                .method_43470("§bReiki para el golpe."));
        // Only this path changes state; every false return leaves the ready time as it was.
        return true;
    }

    @Override
    public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        // The AI turns the shield on only against a target more than 6 away, measured with
        // method_5739.
        return target != null && caster.entity().method_5739(target) > 6f;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        // Reiki has no press-to-use form; while toggled on, tryBlock eats the
        // next blockable hit and starts the recharge.
    }
}
