/*
 * Domain expansion that fills its radius with shadow, sinks victims, and clones the caster's live
 * shikigami for as long as it lasts. Radius grows with the Barrier stat up to a cap, while cost
 * and upkeep are the parent's values scaled down by the garden multipliers. onStart clones each
 * live summon under the listed keys into a shared copy key, and onEnd dismisses everything under
 * that key, so the two calls bracket the copies' lifetime. While open, affectVictim reapplies the
 * sink effect on a tick cadence, tickInterior scatters particles and sound, and interiorState
 * decorates the floor with rare shadow props.
 */
package com.garsadex.jjk.ritual.impl.tenshadows;

import com.garsadex.jjk.block.DomainProp;
import com.garsadex.jjk.block.DomainStyle;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.shikigami.ShadowDogEntity;
import com.garsadex.jjk.entity.shikigami.ShikigamiEntity;
import com.garsadex.jjk.entity.shikigami.ShikigamiLogic;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.summon.SummonTracker;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainExpansionAbility;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.ritual.domain.DomainManager;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2390;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;
import net.minecraft.class_5819;

/**
 * Jardín Sombrío de Quimeras: floods the area with shadow —
 * enemies sink, your shikigami don't spend CE and the ones
 * you have out duplicate. You can use "Paso de Sombra" inside.
 */
public class ChimeraShadowGardenAbility extends DomainExpansionAbility {

    /**
     * Every clone is tracked under this single key, which lets onEnd remove all of them in one
     * dismiss call and leaves the originals under their own keys untouched.
     */
    public static final String COPY_KEY = "garden_copy";
    /** summon keys whose live shikigami get a shadow copy when the garden opens */
    private static final List<String> DUPLICABLE = List.of("dog_white", "dog_black", "nue", "gama", "piercing_ox",
            "round_deer");

    public ChimeraShadowGardenAbility() {
        super("Jardín Sombrío de Quimeras", TenShadowsConfig.GARDEN_GRADE,
                TenShadowsConfig.GARDEN_MASTERY, TenShadowsConfig.GARDEN_COOLDOWN);
    }

    /** Whether the caster's own active domain is this garden. */
    public static boolean inOwnGarden(JjkCaster caster) {
        // Only the caster's own active domain counts; being inside another caster's garden returns
        // false.
        var d = DomainManager.ownActiveDomain(caster.entity());
        return d != null && d.ability() instanceof ChimeraShadowGardenAbility;
    }

    @Override public String getDescription() { return
            "Expansión de Dominio (incompleta: sin golpe garantizado, pero cuesta y mantiene un 40 % menos). "
            + "Inundas la zona de sombra: tus enemigos se hunden (muy lentos y sin saltar), "
            + "tus shikigamis no gastan CE y los que tengas fuera se duplican. "
            + "Dentro puedes usar Paso de Sombra. V otra vez para cerrarlo."; }

    /** Radius grows with Barrier, capped at GARDEN_RADIUS_MAX. */
    public static double radiusFor(int barrier) {
        // At Barrier 0 the radius is GARDEN_RADIUS, and it grows by GARDEN_RADIUS_PER_BARRIER per
        // point until the min clamps it at GARDEN_RADIUS_MAX, after which more Barrier adds
        // nothing.
        return Math.min(TenShadowsConfig.GARDEN_RADIUS_MAX,
                TenShadowsConfig.GARDEN_RADIUS + TenShadowsConfig.GARDEN_RADIUS_PER_BARRIER * barrier);
    }

    @Override public double radius(JjkCaster caster) {
        return radiusFor(caster.data().stats().get(
                JjkStat.BARRIER));
    }

    // Jardín incompleto: cuesta y mantiene menos (GARDEN_*_MULT)
    @Override public float getBaseCost(JjkCaster caster) {
        // The multiplier is applied on top of whatever the parent computes, so any parent cost
        // scaling still carries through.
        return super.getBaseCost(caster) * TenShadowsConfig.GARDEN_COST_MULT;
    }

    @Override public float upkeepPerSecond(JjkCaster caster) {
        return super.upkeepPerSecond(caster) * TenShadowsConfig.GARDEN_UPKEEP_MULT;
    }

    /**
     * Display figures mirror the live overrides: the upkeep line applies the same
     * GARDEN_UPKEEP_MULT to the Barrier-based upkeep that upkeepPerSecond applies at runtime.
     */
    @Override public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Radio", " bloques",
                        c -> radiusFor(c.barrier())),
                ScalingValue.of("Mantener", " CE/s",
                        c -> upkeepFor(c.barrier()) * TenShadowsConfig.GARDEN_UPKEEP_MULT),
                ScalingValue.of("Vida de la barrera", "",
                        c -> barrierHealthFor(c.barrier())));
    }

    @Override public void onStart(DomainInstance d) {
        JjkCaster owner = d.owner();
        class_3218 world = d.world();
        class_243 c = d.center();
        world.method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_38067,
                class_3419.field_15248, 2.0F, 0.6F);

        // Duplicate the shikigami you have out under the copy key,
        // so copies are never duplicated themselves.
        int copies = 0;
        // Counts only clones that actually spawned; tracked entities that are not mobs, or whose
        // summon fails, are skipped without error.
        for (String key : DUPLICABLE) {
            for (class_1297 original : SummonTracker.alive(owner, key)) {
                if (original instanceof class_1308 mob && duplicate(owner, mob)) copies++;
            }
        }
        // No message is sent when nothing was duplicated, for example when the caster had no
        // listed shikigami out.
        if (copies > 0) {
            owner.message(class_2561.method_43470("§5Tus shikigamis se duplican en la sombra §7("
                    + copies + ")."));
        }
        // Only players get the sinking text; non-player victims are affected without notice.
        for (class_1309 victim : d.victims()) {
            if (victim instanceof class_1657 p) {
                p.method_7353(class_2561.method_43470("§8§oEl suelo se vuelve sombra y te traga…"), true);
            }
        }
    }

    /** Clones one tracked shikigami (same entity type and ability, cloned
        base stats, shadowed display name; dogs keep owner and tint). */
    private static boolean duplicate(JjkCaster owner, class_1308 original) {
        // Entities that are not ShikigamiEntity get an empty ability name for their clone.
        String ability = original instanceof ShikigamiEntity s ? s.getAbilityName() : "";
        class_1308 copy = ShikigamiLogic.summon(owner, original.method_5864(),
                COPY_KEY, ability, 1.5);
        if (copy == null) return false;
        // Max health and attack are read as attribute base values, so temporary modifiers on the
        // original are not carried over; a missing attribute falls back to 20 health or 0 attack.
        class_1324 maxHp = original.method_5996(
                class_5134.field_23716);
        class_1324 atk = original.method_5996(
                class_5134.field_23721);
        ShikigamiLogic.setStats(copy,
                maxHp != null ? maxHp.method_6201() : 20.0,
                atk != null ? atk.method_6201() : 0.0,
                false);
        // The clone is renamed only when the original has a custom name; an unnamed original gives
        // an unnamed clone.
        if (original.method_16914()) {
            copy.method_5665(class_2561.method_43470("§8" + original.method_5797().getString()
                    + " (sombra)"));
        }
        if (original instanceof ShadowDogEntity dog && copy instanceof ShadowDogEntity copyDog) {
            // Marked tamed and bound to the caster's UUID so the cloned dog sides with the same
            // owner as the original.
            copyDog.method_6173(true, true);
            copyDog.method_6174(owner.entity().method_5667());
            copyDog.setTint(dog.getJjkTint());
        }
        return true;
    }

    @Override public void affectVictim(DomainInstance d, class_1309 victim) {
        // Runs on ages 0, 5, 10 and so on, so each victim is touched at most once every five
        // ticks.
        if (d.age() % 5 != 0) return;
        // A victim shielded by Limitless against this owner gets neither the sink effect nor the
        // visuals.
        if (LimitlessTechnique.shields(victim, d.owner().entity())) return;
        // Reapplied each pass at amplifier 0; as long as GARDEN_SINK_TICKS exceeds 5, the effect
        // never lapses while the victim stays inside.
        victim.method_6092(new class_1293(JjkStatusEffects.SHADOW_SINK,
                TenShadowsConfig.GARDEN_SINK_TICKS, 0, false, false, true));
        // shadow pool and embers under the victim
        if (d.age() % 10 == 0 && d.world() instanceof class_3218 sw) {
            // Pool radius follows the victim's width: a width of 0.6 gives 0.6 × 0.8 + 0.5 = 0.98
            // blocks, so larger bodies get wider pools. Because 10 is a multiple of 5, this runs
            // on every second sink pass.
            TechniqueBeamEntity.spawnPool(sw, victim.method_19538(), victim.method_17681() * 0.8 + 0.5, 12);
            FxBatch.spawn(sw,
                    JjkParticles.ember(0x140B1C, 1.5F),
                    victim.method_23317(), victim.method_23318() + 0.1, victim.method_23321(),
                    3, 0.3, 0.02, 0.3, 0.01);
        }
    }

    @Override public void tickInterior(DomainInstance d) {
        class_3218 world = d.world();
        class_243 c = d.center();
        // Shrinking by 2 keeps particles clear of the shell; the +1.05 lifts them just above the
        // floor level.
        double r = d.radius() - 2;
        double y = d.floorY() + 1.05;
        class_5819 random = world.field_9229;
        class_2390 shadow = JjkColors.dust(TenShadowsConfig.SHADOW_AURA, 1.4F);
        for (int i = 0; i < 16; i++) {
            double a = random.method_43058() * Math.PI * 2;
            // Taking the square root of the random value spreads points evenly over the disc's
            // area instead of crowding them near the centre.
            double dist = r * Math.sqrt(random.method_43058());
            double x = c.field_1352 + Math.cos(a) * dist;
            double z = c.field_1350 + Math.sin(a) * dist;
            // Indices 0, 4, 8 and 12 give embers, so 4 of the 16 particles each tick are embers
            // and 12 are shadow dust.
            FxBatch.spawn(world,
                    i % 4 == 0 ? JjkParticles.ember(0x140B1C, 1.5F) : shadow,
                    x, y, z, 1, 0.1, 0.02, 0.1, 0);
        }
        if (d.age() % 50 == 0) {
            // Ambient sound plays once every 50 ticks at the domain centre.
            world.method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_37333,
                    class_3419.field_15248, 1.5F, 0.5F);
        }
    }

    @Override public void onEnd(DomainInstance d) {
        // Only the clones are dismissed; the original shikigami stay out after the domain closes.
        SummonTracker.dismiss(d.owner(), COPY_KEY);
    }

    // ---- shell veiled in ink, floor paved with shadow ----

    @Override public int domainColor() { return 0x5A3A8A; }
    @Override public DomainStyle shellStyle() { return DomainStyle.SHADOW_INK; }
    @Override public DomainStyle floorStyle() { return DomainStyle.SHADOW_POOL; }

    @Override public class_2680 interiorState(DomainInstance d, class_2338 pos) {
        // The checks run from mask to eyes to sprouts and the first match wins, so a spot passing
        // more than one check gets the earlier prop; spots passing none fall back to the parent's
        // interior block.
        int r = 5, h = 2;
        // rare masks and eyes among the sprouts
        if (propSpot(d, pos, r, h, 0.006F)) return prop(DomainProp.SHIKIGAMI_MASK, pos);
        if (propSpot(d, pos, r, h, 0.02F)) return prop(DomainProp.SHADOW_EYES, pos);
        if (propSpot(d, pos, r, h, 0.06F)) return prop(DomainProp.SHADOW_SPROUT, pos);
        return super.interiorState(d, pos);
    }
}
