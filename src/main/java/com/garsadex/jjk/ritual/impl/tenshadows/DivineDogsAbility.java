/*
 * Toggle ability that summons two dog shikigami and keeps them working while it stays on. They are
 * tracked under the WHITE and BLACK keys. Turning it on calls spawnDog for each key. A dog is
 * skipped if it is destroyed, lost or already alive, otherwise it is summoned and given its owner,
 * tint, name, health from Mastery and bite damage from Output. Turning it off dismisses both dogs.
 * Every 20 ticks tickActive switches the toggle off once neither dog is alive, and turns idle dogs
 * toward the nearest living curse. The static health, damage and upkeep formulas feed both the
 * displayed scaling values and the spawned dogs.
 */
package com.garsadex.jjk.ritual.impl.tenshadows;

import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.entity.shikigami.ShadowDogEntity;
import com.garsadex.jjk.entity.shikigami.ShikigamiLogic;
import com.garsadex.jjk.ritual.TechniqueRuntime;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.summon.SummonTracker;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_5134;

/**
 * Toggle: summon the White and Black Divine Dogs. Every second, dogs without a target look toward the
 * nearest cursed spirit within tracking range. They cost CE per second while out; if one dies it is
 * destroyed for a while.
 */
public class DivineDogsAbility extends TechniqueAbility {

    /**
     * Summon keys that tie each dog to SummonTracker, TenShadowsCanon and fusion part lookups.
     * Upkeep is charged under WHITE alone.
     */
    public static final String WHITE = "dog_white";
    public static final String BLACK = "dog_black";

    public DivineDogsAbility() {
        super("Perros Divinos", TenShadowsConfig.DOGS_COST, TenShadowsConfig.DOGS_GRADE,
                TenShadowsConfig.DOGS_MASTERY, TenShadowsConfig.DOGS_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.TOGGLE; }

    @Override public boolean isSummon() { return true; }

    @Override public int getMasteryXpPerHit() { return TenShadowsConfig.DOGS_MASTERY_XP_PER_HIT; }

    @Override
    public String getDescription() {
        return "Invocas a los dos Perros Divinos, blanco y negro: te siguen y atacan a tus enemigos. "
                + "Rastrean: mientras están fuera ves las maldiciones a " + (int) TenShadowsConfig.DOGS_TRACK_RANGE
                + " bloques, a través de las paredes, y los perros miran hacia la más cercana. Si uno "
                + "muere queda destruido 1 min. Gastan CE por segundo mientras están fuera.";
    }

    /**
     * Upkeep for both dogs is computed and started under the WHITE key, so it matches
     * ShikigamiUpkeep.started in onToggle.
     */
    @Override
    public float getUpkeepPerSecond(JjkCaster caster) { return ShikigamiUpkeep.of(caster, this, WHITE, TenShadowsConfig.DOGS_UPKEEP); }

    /** Base upkeep at a given Control. */
    public static float upkeep(int control) { return TenShadowsConfig.DOGS_UPKEEP * ShikigamiUpkeep.controlFactor(control); }

    /** Health of each dog at a given Mastery. */
    public static double health(int masteryRank) { return TenShadowsConfig.DOGS_HEALTH * (1f + TenShadowsConfig.HEALTH_PER_MASTERY * masteryRank); }

    /** Bite damage at a given Output and press strength. */
    public static double damage(int output, float effort) {
        // With Output 0 and effort 1 this is exactly DOGS_DAMAGE, and effort 0.5 halves whatever
        // the Output term gives.
        return TenShadowsConfig.DOGS_DAMAGE * (1f + TenShadowsConfig.DAMAGE_PER_OUTPUT * output) * effort;
    }

    @Override
    public List<SimSummonHit> simSummonHits(PowerContext ctx) {
        // Uses the same label as the bite entry in getScalingValues.
        return List.of(SimSummonHit.melee("Mordisco", figure("Daño por mordisco", ctx), 2));
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño por mordisco", "", c -> damage(c.output(), c.effort())),
                ScalingValue.of("Vida de cada perro", "", c -> health(c.masteryRank())),
                ScalingValue.of("Rastreo", " bloques", c -> TenShadowsConfig.DOGS_TRACK_RANGE),
                ScalingValue.of("Mantenimiento base", " CE/s", c -> upkeep(c.control())));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // Dogs that currently make up a live fusion can't be summoned on their own, so this check
        // runs before any cooldown check.
        String fusion = FusionSummonAbility.partInUse(caster, WHITE);
        if (fusion != null) return "\u00a77Tus Perros Divinos forman parte de \u00a7f" + fusion + "\u00a77 ahora mismo.";

        boolean whiteLost = TenShadowsCanon.isLost(caster, WHITE), blackLost = TenShadowsCanon.isLost(caster, BLACK);
        if (whiteLost && blackLost) return TenShadowsCanon.lostText("Perros Divinos"); //canon: they're never coming back - say so plainly

        // A lost dog counts as endlessly unavailable, so only the other dog's timer matters. For
        // example, white lost and black with 400 ticks left gives min(MAX, 400) / 20 = 20 s.
        // Integer division rounds down, so 39 ticks shows 1 s.
        long white = whiteLost ? Long.MAX_VALUE : SummonTracker.destroyedRemaining(caster, WHITE);
        long black = blackLost ? Long.MAX_VALUE : SummonTracker.destroyedRemaining(caster, BLACK);
        // Use is blocked only while neither dog can come out. If one dog is ready, null is
        // returned and onToggle summons just that one.
        if (white > 0 && black > 0) {
            return "\u00a77Tus Perros Divinos fueron destruidos \u00a78(vuelven en " + Math.min(white, black) / 20 + " s)";
        }
        return null;
    }

    @Override
    public void onToggle(JjkCaster caster, boolean on) {
        if (!on) {
            SummonTracker.dismiss(caster, WHITE);
            SummonTracker.dismiss(caster, BLACK);
            return;
        }
        // Upkeep starts even if spawnDog ends up summoning neither dog. In that case the next
        // whole-second tick turns the toggle off.
        ShikigamiUpkeep.started(caster, WHITE);
        spawnDog(caster, WHITE, TenShadowsConfig.DOG_WHITE_TINT, "Perro Divino Blanco");
        spawnDog(caster, BLACK, TenShadowsConfig.DOG_BLACK_TINT, "Perro Divino Negro");
    }

    private void spawnDog(JjkCaster caster, String key, int tint, String name) {
        // Each dog checks its own key, so one dog on cooldown doesn't stop the other.
        if (SummonTracker.destroyedRemaining(caster, key) > 0 || TenShadowsCanon.isLost(caster, key)) return; //on cooldown, or gone for good
        if (!SummonTracker.alive(caster, key).isEmpty()) return; //already out

        // The summon can fail and return null, and then this dog is simply left out.
        ShadowDogEntity dog = ShikigamiLogic.summon(caster, JjkEntities.SHADOW_DOG, key, getName(), 1.5);
        if (dog == null) return;
        dog.method_6173(true, true); //tamed
        // The owner is the caster's UUID. hasDogsOut finds the dogs by this same owner link.
        dog.method_6174(caster.entity().method_5667());
        dog.setTint(tint);
        dog.method_5665(class_2561.method_43470(name));
        // Stats are fixed here at spawn, so later Mastery or Output gains only apply after the
        // dogs are summoned again.
        ShikigamiLogic.setStats(dog, health(caster.masteryRank()),
                damage(caster.data().stats().get(JjkStat.OUTPUT), caster.effort()));

        // Not every entity has this attribute, so it may be absent and speed is then left at its
        // default.
        class_1324 move = dog.method_5996(class_5134.field_23719);
        if (move != null) move.method_6192(TenShadowsConfig.DOGS_SPEED);
    }

    @Override
    public void tickActive(JjkCaster caster) {
        if (caster.entity().field_6012 % 20 != 0) return; //retarget once a second
        List<class_1297> white = SummonTracker.alive(caster, WHITE);
        List<class_1297> black = SummonTracker.alive(caster, BLACK);
        if (white.isEmpty() && black.isEmpty()) { TechniqueRuntime.toggleOff(caster, this); return; } //no dogs left out
        class_1309 me = caster.entity();
        // Candidates come from a box around the caster widened by the tracking range, so a curse
        // in a corner can be farther than the range. Among living curses the one nearest the
        // caster wins.
        class_1309 curse = me.method_37908().method_8390(class_1309.class,
                me.method_5829().method_1014(TenShadowsConfig.DOGS_TRACK_RANGE),
                e -> e instanceof CurseEntity && e.method_5805()).stream()
                .min(Comparator.comparingDouble(e -> e.method_5858(me))).orElse(null);
        if (curse == null) return; //nothing to track
        // Both lists are merged so the same retarget loop handles each dog.
        List<class_1297> dogs = new ArrayList<>(white);
        dogs.addAll(black);
        for (class_1297 e : dogs) {
            // Only mobs with no attack target are turned. A dog already fighting keeps its own
            // aim.
            if (e instanceof class_1308 dog && dog.method_5968() == null) {
                dog.method_5988().method_6226(curse, 30f, 30f); //look toward the nearest curse
            }
        }
    }

    /** Whether any living Divine Dog of the owner is within tracking range of them. */
    public static boolean hasDogsOut(class_1657 owner) {
        // Matches by entity class and owner, not by summon key, so any living shadow dog owned by
        // this player inside the box counts.
        var found = owner.method_37908().method_8390(ShadowDogEntity.class,
                owner.method_5829().method_1014(TenShadowsConfig.DOGS_TRACK_RANGE),
                d -> d.method_5805() && owner.method_5667().equals(d.method_6139()));
        return !found.isEmpty();
    }

    /**
     * All the work happens in onToggle and tickActive.
     */
    @Override public void execute(JjkCaster caster, PowerContext ctx) { }

    @Override public double getAiRange() { return 24.0; }

    @Override public TechniqueAbility altVariant(JjkCaster caster) {
        // The alternate form of this ability is Dog Totality.
        return TenShadowsTechnique.DOG_TOTALITY;
    }
}
