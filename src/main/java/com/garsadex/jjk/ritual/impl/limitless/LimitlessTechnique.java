package com.garsadex.jjk.ritual.impl.limitless;

import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.cursed.innate.JjkTrait;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.test.TestDummyEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.TechniqueRuntime;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueRarity;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.caster.ai.AiKnowledge;
import com.garsadex.jjk.ritual.impl.tenshadows.MahoragaWheelAbility;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.List;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_8103;

/**
 * The Limitless technique: Infinity, Flight, Blue, Red, Hollow Purple and
 * Unlimited Void.
 *
 * Infinity blocks damage at a CE cost per point; on players, Red and both
 * Hollow Purples are gated by Reverse Cursed Technique.
 */
public class LimitlessTechnique extends RitualTechnique {

    public static final InfinityAbility INFINITY = new InfinityAbility();
    public static final FlightAbility FLIGHT = new FlightAbility();
    public static final BlueAbility BLUE = new BlueAbility();
    public static final RedAbility RED = new RedAbility();
    public static final BlueDirectedAbility BLUE_DIRECTED = new BlueDirectedAbility();
    public static final HollowPurpleAbility HOLLOW_PURPLE = new HollowPurpleAbility();
    public static final HollowPurpleBlastAbility HOLLOW_PURPLE_BLAST = new HollowPurpleBlastAbility();
    public static final UnlimitedVoidAbility UNLIMITED_VOID = new UnlimitedVoidAbility();

    /**
     * This must stay below the ability fields. Static fields initialise in order, and List.of
     * rejects the nulls it would otherwise receive.
     */
    private static final List<TechniqueAbility> ABILITIES = progression(List.of(
            INFINITY, FLIGHT,
            BLUE, RED,
            BLUE_DIRECTED,
            HOLLOW_PURPLE, HOLLOW_PURPLE_BLAST,
            UNLIMITED_VOID));
    /** Number of hits the Infinity has blocked. */
    private static final String STATE_BLOCKED = "Blocked";
    /** World-time stamp of the last blocked-hit mastery grant. */
    private static final String STATE_LAST_XP = "LastBlockXp";

    @Override
    public List<TechniqueAbility> getAbilities() {
        return ABILITIES;
    }

    @Override
    public String getDisplayName() {
        return "Ilimitado";
    }

    @Override
    public String getTechniqueId() {
        return "jjk:limitless";
    }

    @Override
    public TechniqueRarity getRarity() {
        return TechniqueRarity.LEGENDARY;
    }

    @Override
    public String getDescription() {
        return "Manipulas el espacio a nivel atómico. El Infinito te rodea: todo se ralentiza al acercarse y nunca llega a tocarte. Azul atrae (lanzado o dirigido con tu mira), Rojo repele y Vacío Púrpura, su unión, lo borra todo.";
    }

    @Override
    public void onAwaken(JjkCaster caster) {
        caster.message(class_2561.method_43470(
                "§b§oEl mundo se ralentiza a tu alrededor…"));
    }

    /** The orb-firing gestures, priced by {@link #orbCostFactor}. */
    private static boolean isOrb(TechniqueAbility a) {
        // Infinity, Flight and Unlimited Void are not orbs, so they keep the base factor.
        return a == BLUE || a == RED || a == BLUE_DIRECTED
                || a == HOLLOW_PURPLE || a == HOLLOW_PURPLE_BLAST;
    }

    /** Whether the caster has the Six Eyes trait. */
    private static boolean sixEyes(JjkCaster caster) {
        return JjkInnate.has(caster, JjkTrait.SIX_EYES);
    }

    /** The Unlimited Void flash release has its own multiplier; the orb
     *  gestures use the orb cost factor. */
    @Override
    public float costMultiplier(JjkCaster caster, TechniqueAbility ability) {
        // The Void flash check comes first, so Unlimited Void never gets the orb factor. A flash
        // is either the alternate action or npcFlash.
        if (ability == UNLIMITED_VOID
                && (caster.altAction() || UnlimitedVoidAbility.npcFlash(caster))) {
            return LimitlessConfig.VOID_FLASH_COST_MULT;
        }
        return isOrb(ability) ? orbCostFactor(caster) : 1.0f;
    }

    /** Orb cost factor for Six Eyes casters, eyeless players, and everyone else. */
    static float orbCostFactor(JjkCaster caster) {
        if (sixEyes(caster)) {
            // The configured Six Eyes cost is divided by 0.5, i.e. doubled: a setting of 0.25
            // yields 0.5.
            return LimitlessConfig.SIX_EYES_ORB_COST
                    / 0.5f;
        }
        // Without Six Eyes, players pay the no-eyes factor and non-players pay the full price.
        return caster.isPlayer() ? LimitlessConfig.NO_EYES_ORB_COST : 1.0f;
    }

    /** Players need enough RCT for Red and both Hollow Purples. */
    @Override
    public String useBlockReason(JjkCaster caster, TechniqueAbility ability) {
        // null means the ability may be used. Non-players, and abilities other than Red and the
        // two Purples, are never held back here.
        if (!caster.isPlayer()) return null;
        if (ability != RED && ability != HOLLOW_PURPLE && ability != HOLLOW_PURPLE_BLAST) return null;
        int rct = caster.data().stats().get(JjkStat.RCT);
        if (rct >= LimitlessConfig.RED_MIN_RCT) return null;
        return "§7" + ability.getName() + " necesita energía inversa: §cRCT "
                + rct + "/" + LimitlessConfig.RED_MIN_RCT;
    }

    /** After a Void flash, Unlimited Void takes the flash cooldown once. */
    @Override
    public int cooldownOverride(JjkCaster caster, TechniqueAbility ability) {
        // -1 leaves the normal cooldown in place.
        if (ability != UNLIMITED_VOID) return -1;
        // The VoidFlash flag is consumed as soon as it is read.
        class_2487 state = caster.data().technique().getTechniqueState();
        // A missing flag reads as false. Removing it means the flash cooldown applies to a single
        // use.
        if (!state.method_10577("VoidFlash")) return -1;
        state.method_10551("VoidFlash");
        return LimitlessConfig.VOID_FLASH_COOLDOWN;
    }

    /** Blue as a close-range fist while Cursed Reinforcement is active: each hit
     *  drains CE and pulls the target a step closer. */
    @Override
    public float getAttackMultiplier(JjkCaster caster, class_1309 target) {
        if (!caster.data().combat().isReinforcementActive()
                || !caster.unlockedAbilities().contains(BLUE)) return 1.0f;

        // Price of one fist hit, e.g. fist cost 10 × factor 1 × orb factor 0.5 = 5 CE.
        float cost = LimitlessConfig.BLUE_FIST_COST * caster.ceCostFactor() * orbCostFactor(caster);
        if (caster.currentCE() < cost) return 1.0f; // no CE: a normal punch

        caster.consumeCE(cost);
        class_1309 self = caster.entity();
        // Self minus target points from the target to the caster, so the pull draws the target in.
        // The length check avoids normalising when both stand on the same spot. Immune targets
        // still cost CE and take the multiplied hit.
        class_243 toward = self.method_19538().method_1020(target.method_19538());
        if (toward.method_1027() > 1.0E-3 && !LimitlessOrbs.immune(target)) {
            class_243 pull = toward.method_1029().method_1021(LimitlessConfig.BLUE_FIST_PULL);
            // Horizontal velocity is replaced, not added to, with a fixed 0.1 lift.
            target.method_18800(pull.field_1352, 0.1, pull.field_1350);
            // Marks the velocity as changed so it is sent to clients.
            target.field_6037 = true;
        }
        if (self.method_37908() instanceof class_3218 sw) {
            class_243 mid = target.method_5829().method_1005();
            FxBatch.spawn(sw,
                    JjkColors.dust(
                            LimitlessConfig.BLUE_COLOR, 1.2f),
                    mid.field_1352, mid.field_1351, mid.field_1350, 10, 0.3, 0.3, 0.3, 0.02);
        }
        return LimitlessConfig.BLUE_FIST_MULT;
    }

    /** Infinity, the toggle: every blockable hit costs CE per point of damage
     *  instead of health. Run out of CE and the Infinity drops. */
    @Override
    public float modifyIncomingDamage(JjkCaster caster, class_1282 source, float amount) {
        // The early returns (toggle off, unblockable source, spear, adapted wheel) let the full
        // hit through without spending CE.
        if (!caster.data().technique().isToggleActive(INFINITY.getName())) {
            return amount;
        }
        if (!isBlockable(source)) return amount;

        class_1309 self = caster.entity();
        // The Inverted Spear pierces the Infinity. Only the main-hand spear counts.
        if (source.method_5529() instanceof class_1309 attacker
                && attacker.method_6047().method_31574(JjkItems.INVERTED_SPEAR)) {
            caster.feedback(class_2561.method_43470(
                    "§c¡La Lanza Invertida atraviesa tu Infinito!"));
            return amount;
        }
        // A Mahoraga wheel adapted to the Infinity cuts straight through.
        if (source.method_5529() instanceof class_1309 attacker
                && MahoragaWheelAbility.hitInfinity(attacker)) {
            caster.feedback(class_2561.method_43470(
                    "§6⚙ §c¡Se ha adaptado a tu Infinito y lo atraviesa!"));
            return amount;
        }
        // Cost scales with damage: 8 damage at 0.5 CE per point and factor 1 costs 4 CE. If CE
        // falls short, nothing is spent, the toggle drops and the hit lands in full.
        float cost = amount * InfinityAbility.costPerBlocked(caster) * caster.ceCostFactor();
        if (caster.currentCE() < cost) {
            // The guard collapses and the blow goes in.
            TechniqueRuntime.toggleOff(caster, INFINITY);
            caster.feedback(class_2561.method_43470(
                    "§c¡Tu Infinito colapsa! §7Sin energía para detener el golpe."));
            return amount;
        }
        caster.consumeCE(cost);
        AiKnowledge.learnWithOwner(source.method_5529(), self,
                AiKnowledge.Fact.INFINITY, "su ataque se detiene en el aire");
        // Missing integer and long keys read as 0. The first block therefore stores 1, and the
        // first real attacker grants mastery as soon as world time reaches the interval.
        var state = caster.data().technique().getTechniqueState();
        // Count the blocked hit.
        state.method_10569(STATE_BLOCKED, state.method_10550(STATE_BLOCKED) + 1);
        // Mastery per blocked hit from a real attacker (not a test dummy), throttled.
        long now = caster.worldTime();
        // Test dummy hits still count as blocked but never grant mastery. Grants are at least
        // INFINITY_XP_INTERVAL apart in world time.
        if (source.method_5529() instanceof class_1309 attacker
                && !(attacker instanceof TestDummyEntity)
                && now - state.method_10537(STATE_LAST_XP) >= LimitlessConfig.INFINITY_XP_INTERVAL) {
            state.method_10544(STATE_LAST_XP, now);
            caster.grantMastery(LimitlessConfig.INFINITY_XP);
        }
        caster.markDirty();
        // Effects need a server world and a source position. The impact sits 0.9 blocks from the
        // body centre toward the source, or at the centre when the source is at the centre.
        if (self.method_37908() instanceof class_3218 sw && source.method_5510() != null) {
            class_243 center = self.method_5829().method_1005();
            class_243 toward = source.method_5510().method_1020(center);
            class_243 impact = center.method_1019(toward.method_1027() > 1.0E-4
                    ? toward.method_1029().method_1021(0.9) : class_243.field_1353);
            stopFx(sw, impact, toward);
            sw.method_8396(null, self.method_24515(),
                    class_3417.field_26980, class_3419.field_15248, 1f, 1.8f);
        }
        // This is zero for any finite amount: the blocked hit deals no damage.
        return amount - (amount * 1.0f);
    }

    /** The Infinity halting the blow — white and blue sound-ring bursts at
     *  the impact point, oriented toward the attacker, plus a few sparks. */
    static void stopFx(class_3218 sw, class_243 impact, class_243 toward) {
        // Falls back to +Z when impact and attacker coincide.
        class_243 dir = toward.method_1027() > 1.0E-4 ? toward.method_1029()
                : new class_243(0, 0, 1);
        TechniqueBeamEntity.spawnSoundRing(sw, impact, dir, 0.5, 0.55, 0xFFFFFF, 6);
        TechniqueBeamEntity.spawnSoundRing(sw, impact, dir, 0.35, 0.4, LimitlessConfig.BLUE_COLOR, 5);
        FxBatch.spawn(sw, JjkParticles.spark(0xDDEEFF, 0.6f),
                impact.field_1352, impact.field_1351, impact.field_1350, 4, 0.1, 0.1, 0.1, 0.05);
    }

    /** Repels an attack like the Infinity does. Drains CE; a dry guard collapses. */
    public static boolean repels(class_1309 target, class_1297 attacker) {
        // Null targets, the client side and self-hits are never repelled.
        if (target == null || target.method_37908().field_9236 || attacker == target) return false;
        JjkCaster caster = JjkCaster.of(target);
        if (caster == null || !caster.data().technique().isToggleActive(INFINITY.getName())) return false;
        // The Inverted Spear tears through the Infinity here too.
        if (attacker instanceof class_1309 la
                && la.method_6047().method_31574(JjkItems.INVERTED_SPEAR)) return false;
        // So does Mahoraga's adapted wheel.
        if (attacker instanceof class_1309 ma
                && MahoragaWheelAbility.adaptedToInfinity(ma)) return false;
        // Unlike a blocked hit, a repelled effect costs a flat amount, not an amount per point of
        // damage.
        float cost = LimitlessConfig.INFINITY_EFFECT_COST * caster.ceCostFactor();
        if (caster.currentCE() < cost) {
            TechniqueRuntime.toggleOff(caster, INFINITY);
            caster.feedback(class_2561.method_43470(
                    "§c¡Tu Infinito colapsa! §7Sin energía para detenerlo."));
            return false;
        }
        caster.consumeCE(cost);
        AiKnowledge.learnWithOwner(attacker, target,
                AiKnowledge.Fact.INFINITY, "su efecto se detiene en el aire");
        if (target.method_37908() instanceof class_3218 sw) {
            class_243 center = target.method_5829().method_1005();
            class_243 toward = attacker.method_19538().method_1020(center);
            stopFx(sw, center.method_1019(toward.method_1027() > 1.0E-4
                    ? toward.method_1029().method_1021(0.9) : class_243.field_1353), toward);
            sw.method_8396(null, target.method_24515(),
                    class_3417.field_26980, class_3419.field_15248, 0.8f, 1.8f);
        }
        // true only after the CE has been spent.
        return true;
    }

    /** Creative and spectator players are always shielded; everyone else
     *  goes through {@link #repels}. */
    public static boolean shields(class_1309 target, class_1297 attacker) {
        // Creative and spectator players short-circuit: no CE is spent, no effects play, and the
        // toggle need not be on.
        if (target instanceof class_1657 player
                && (player.method_7337() || player.method_7325())) return true;
        return repels(target, attacker);
    }

    /** Damage the Infinity can stop: two damage tags never, one tag always,
     *  anything else only if it has a source position. */
    private static boolean isBlockable(class_1282 source) {
        // The two excluded tags are checked before the included one, so a source carrying both
        // kinds is not blocked.
        if (source.method_48789(class_8103.field_42242)) return false;
        if (source.method_48789(class_8103.field_42250)) return false;
        if (source.method_48789(class_8103.field_42249)) return true;
        // Damage without a source position is not blocked.
        return source.method_5510() != null;
    }

    @Override
    public List<String> describeState(JjkCaster caster) {
        // %.2f shows the per-point cost to two decimals, e.g. 0.5 as 0.50.
        return List.of(String.format(
                        "§7Infinito: detiene todo el daño con origen por §f%.2f CE §7por punto (según Maestría)",
                        InfinityAbility.costPerBlocked(caster)),
                "§7Golpes detenidos por el Infinito: §f"
                        + caster.data().technique().getTechniqueState().method_10550(STATE_BLOCKED));
    }
}
