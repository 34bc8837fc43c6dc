/*
 * Decides each entity's species and innate traits and turns them into multipliers for cost,
 * damage, area, max CE and healing. Callers apply these to their own numbers. Lookups go through
 * species() and has(): a SorcererEntity answers from its own fields, a player from
 * PlayerCursedData, and any other entity counts as HUMAN with no traits. Players roll species and
 * traits at birth, while NPC traits are rolled into a set supplied by the caller. tick() runs per
 * player: it rolls traits once the birth roll exists, and every 20 ticks it syncs a species
 * modifier and applies curse or hybrid regeneration. One shared Random drives every roll,
 * including onPlayerDeath's chance to turn a graded human sorcerer into a curse.
 */
package com.garsadex.jjk.cursed.innate;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.origin.PlayerOrigin;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.data.StatsPart;
import com.garsadex.jjk.cursed.handler.JjkCursedDamage;
import com.garsadex.jjk.cursed.handler.JjkPassiveArts;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.boss.BossProfile;
import com.garsadex.jjk.entity.boss.JjkBossEntity;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.sorcerer.SorcererConfig;
import com.garsadex.jjk.entity.sorcerer.SorcererEntity;
import com.garsadex.jjk.entity.sorcerer.SorcererFaction;
import com.garsadex.jjk.item.custom.GojoBlindfoldItem;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;
import net.minecraft.class_6880;

public final class JjkInnate {

    private JjkInnate() {}

    public static final boolean HIDE_HYBRID_SIMURIAN = true;
    /**
     * Species thresholds that rollAtBirth stacks on a single uniform draw. With 0.01, 0.0 and 0.0,
     * a draw below 0.01 makes a curse, and any other draw leaves the species as it was before the
     * call.
     */
    public static final double CHANCE_CURSE = 0.01;
    public static final double CHANCE_HYBRID = 0.0;
    public static final double CHANCE_SIMURIAN = 0.0;

    /**
     * Used by onPlayerDeath as a 10% roll, offered only to sorcerers whose getSorcererGrade is at
     * least 3.
     */
    public static final double CURSE_REBIRTH_CHANCE = 0.1;
    public static final int CURSE_REBIRTH_MIN_GRADE = 3;

    /**
     * Each curse regeneration step heals 0.5 plus 0.01 times (CONTROL + PRODUCTION) and pays 5 CE
     * per point healed. For example, CONTROL 30 and PRODUCTION 20 heal 1.0 for 5 CE.
     */
    public static final float CURSE_REGEN_BASE = 0.5f, CURSE_REGEN_PER_STAT = 0.01f;
    public static final float CURSE_REGEN_CE_PER_HP = 5f;

    /**
     * Hybrid values: HYBRID_REGEN is added every 20 ticks in tick() at no CE cost, RCT healing is
     * scaled to one half, and 4 goes into the species_health modifier.
     */
    public static final float HYBRID_REGEN = 0.4f;
    public static final float HYBRID_RCT_MULT = 0.5f;
    public static final float HYBRID_HEALTH = 4f;

    /**
     * SIMURIAN_CE_MULT feeds maxCeFactor, SIMURIAN_HEALTH feeds the species_health modifier, and
     * SIMURIAN_RCT_MULT feeds rctHealMultiplier.
     */
    public static final float SIMURIAN_CE_MULT = 2.5f;
    public static final float SIMURIAN_HEALTH = 8f;
    public static final float SIMURIAN_DAMAGE = 0.10f;
    public static final float SIMURIAN_RCT_MULT = 0.4f;

    public static final float SIX_EYES_COST = 0.5f;
    public static final float SIX_EYES_SENSING_RANGE = 2f;
    public static final float SIX_EYES_INFINITY = 1f;
    /**
     * GREAT_OUTPUT raises both technique damage and cost. Combined with SIX_EYES, costFactor gives
     * 0.5 × 1.20 = 0.6.
     */
    public static final float GREAT_OUTPUT_DAMAGE = 1.25f, GREAT_OUTPUT_COST = 1.20f;
    public static final float ROUGH_DAMAGE = 1.10f, ROUGH_GUARD_COST = 1.50f;
    public static final float ROUGH_BARRIER = 2f;
    public static final float IMMENSE_CE = 2f;
    public static final float ELECTRIC_DAMAGE = 2f;
    /**
     * electricSpark scales ELECTRIC_DAMAGE by 1 + 0.02 × OUTPUT. OUTPUT 50 gives 2 × 2 = 4 on the
     * struck target and 2 on the chained one.
     */
    public static final float ELECTRIC_PER_OUTPUT = 0.02f;
    public static final int ELECTRIC_STUN = 6;
    /**
     * Radius by which the struck target's box is grown when searching for a chain target.
     */
    public static final double ELECTRIC_CHAIN = 4.0;

    /**
     * Cap shared by rollTraits and rollNpc; a lineage trait counts toward it.
     */
    public static final int MAX_TRAITS = 2;

    /**
     * Only players carry PlayerCursedData here. Every other entity yields null, which the callers
     * below read as a human with no traits.
     */
    public static PlayerCursedData data(class_1309 entity) {
        return entity instanceof class_1657 player ? JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player) : null;
    }

    /**
     * Curse mobs without a SorcererEntity fall through to HUMAN, which is why isCurse also checks
     * CurseEntity.
     */
    public static JjkSpecies species(class_1309 entity) {
        if (entity instanceof SorcererEntity sorcerer) return sorcerer.getSpecies();
        PlayerCursedData d = data(entity);
        return d == null ? JjkSpecies.HUMAN : d.getSpecies();
    }

    /**
     * A JjkBossEntity with the GOJO profile reports SIX_EYES without any stored data. All other
     * checks go to SorcererEntity or player data, and anything else returns false.
     */
    public static boolean has(class_1309 entity, JjkTrait trait) {
        if (trait == JjkTrait.SIX_EYES && entity instanceof JjkBossEntity boss
                && boss.getProfile() == BossProfile.GOJO) return true;
        if (entity instanceof SorcererEntity sorcerer) return sorcerer.hasTrait(trait);
        PlayerCursedData d = data(entity);
        return d != null && d.hasTrait(trait);
    }

    public static boolean has(JjkCaster caster, JjkTrait trait) {
        return has(caster.entity(), trait);
    }

    /**
     * Non-sorcerer origins are only flagged as rolled, so tick() never rolls them later. Sorcerers
     * draw a species, then traits, and are told in chat only when the species is not HUMAN.
     */
    public static void rollAtBirth(PlayerCursedData data) {
        if (data.getOrigin() != PlayerOrigin.SORCERER) {
            data.setTraitsRolled(true);
            return;
        }
        double r = RANDOM.nextDouble();
        if (r < CHANCE_CURSE) data.setSpecies(JjkSpecies.CURSE);
        else if (r < CHANCE_CURSE + CHANCE_HYBRID) data.setSpecies(JjkSpecies.HYBRID);
        else if (r < CHANCE_CURSE + CHANCE_HYBRID + CHANCE_SIMURIAN) data.setSpecies(JjkSpecies.SIMURIAN);

        rollTraits(data);

        if (data.getSpecies() != JjkSpecies.HUMAN) {
            data.getPlayer().method_7353(class_2561.method_43470(
                    "§5[Especie] " + data.getSpecies().color + "§l" + data.getSpecies().displayName
                            + " §7— " + data.getSpecies().description), false);
        }
    }

    /**
     * The rolled flag is set before the origin check, so non-sorcerers are also marked and never
     * rerolled. Traits are drawn in enum order in two passes, each announced in chat, and max CE
     * is recomputed at the end.
     */
    public static void rollTraits(PlayerCursedData data) {
        data.setTraitsRolled(true);
        if (data.getOrigin() != PlayerOrigin.SORCERER) return;
        List<JjkTrait> got = new ArrayList<>();
        // At most one lineage trait
        for (JjkTrait tr : JjkTrait.values()) {
            if (!tr.lineage) continue;
            // Once a lineage trait is taken the loop stops, so lineage traits later in enum order
            // never get a draw.
            if (got.stream().anyMatch(g -> g.lineage)) break;
            if (RANDOM.nextDouble() < tr.chance) got.add(tr);
        }
        boolean gojo = got.contains(JjkTrait.LINEAGE_GOJO);
        for (JjkTrait tr : JjkTrait.values()) {
            // The cap uses continue, so after MAX_TRAITS are held the remaining entries are
            // skipped without drawing.
            if (tr.lineage || got.size() >= MAX_TRAITS) continue;
            // Gojo lineage quadruples the SIX_EYES roll; for example, a 0.02 chance becomes 0.08.
            double chance = (tr == JjkTrait.SIX_EYES && gojo) ? tr.chance * 4 : tr.chance;
            if (RANDOM.nextDouble() < chance) got.add(tr);
        }

        for (JjkTrait tr : got) {
            data.addTrait(tr);
            data.getPlayer().method_7353(class_2561.method_43470(
                    "§6[Rasgo innato] " + tr.color + "§l" + tr.displayName + " §7— " + tr.description), false);
        }
        data.updateMaxCE();
    }

    /**
     * Fills the caller's set and reports a species through the callback instead of changing the
     * NPC. Only RENEGADE NPCs can roll CURSE, lineage traits are never given, and entries already
     * in the set count toward MAX_TRAITS.
     */
    public static void rollNpc(SorcererEntity npc, Set<JjkTrait> out,
                               Consumer<JjkSpecies> species) {
        if (npc.getFaction() == SorcererFaction.RENEGADE
                && RANDOM.nextDouble() < SorcererConfig.NPC_CURSE_CHANCE) {
            species.accept(JjkSpecies.CURSE);
        }
        for (JjkTrait tr : JjkTrait.values()) {
            if (tr.lineage) continue;
            if (out.size() >= MAX_TRAITS) break;
            // Trait chances are scaled by the NPC multiplier before the draw.
            if (RANDOM.nextDouble() < tr.chance * SorcererConfig.NPC_TRAIT_CHANCE_MULT) {
                out.add(tr);
            }
        }
    }

    /**
     * Each trait whose favors accepts the technique multiplies the weight by 4, and a hybrid gets
     * another ×4 for jjk:blood. A hybrid with one favoring trait therefore weighs blood at 16.
     */
    public static int techniqueWeightMultiplier(PlayerCursedData data, String techniqueId) {
        int mult = 1;
        for (JjkTrait tr : data.getTraits()) if (tr.favors(techniqueId)) mult *= 4;
        if (data.getSpecies() == JjkSpecies.HYBRID && "jjk:blood".equals(techniqueId)) mult *= 4;
        return mult;
    }

    /**
     * SIX_EYES halves the cost, the blindfold factor applies only on top of SIX_EYES, and
     * GREAT_OUTPUT adds 20%. A caster with none of these gets 1.
     */
    public static float costFactor(JjkCaster caster) {
        float factor = 1f;
        if (has(caster, JjkTrait.SIX_EYES)) {
            factor *= SIX_EYES_COST;
            if (GojoBlindfoldItem.worn(caster.entity())) {
                factor *= JjkConfig.Weapons.BLINDFOLD_SIX_EYES_COST;
            }
        }
        if (has(caster, JjkTrait.GREAT_OUTPUT)) factor *= GREAT_OUTPUT_COST;
        return factor;
    }

    /**
     * Bosses whose profile is ceRestricted and players of HEAVENLY_RESTRICTION origin are
     * restricted; SorcererEntity and other entities return false.
     */
    public static boolean isCeRestricted(class_1309 entity) {
        if (entity instanceof JjkBossEntity boss
                && boss.getProfile().ceRestricted()) return true;
        PlayerCursedData d = data(entity);
        if (d == null) return false;
        return d.getOrigin() == PlayerOrigin.HEAVENLY_RESTRICTION;
    }

    public static boolean hasBodyRestriction(class_1309 entity) {
        PlayerCursedData d = data(entity);
        return d != null && d.hasBodyRestriction();
    }

    public static float areaFactor(JjkCaster caster) {
        return hasBodyRestriction(caster.entity())
                ? JjkConfig.Birth.BODY_RESTRICTION_AREA : 1f;
    }

    /**
     * The factors multiply, so IMMENSE_RESERVE with SIMURIAN gives 2 × 2.5 = 5 before any body
     * restriction factor.
     */
    public static float maxCeFactor(PlayerCursedData data) {
        float factor = 1f;
        if (data.hasTrait(JjkTrait.IMMENSE_RESERVE)) factor *= IMMENSE_CE;
        if (data.getSpecies() == JjkSpecies.SIMURIAN) factor *= SIMURIAN_CE_MULT;
        if (data.hasBodyRestriction()) factor *= JjkConfig.Birth.BODY_RESTRICTION_CE;
        return factor;
    }

    /**
     * GREAT_OUTPUT and ROUGH stack: 10 damage becomes 10 × 1.25 × 1.10 = 13.75.
     */
    public static float techniqueDamage(JjkCaster caster, float damage) {
        if (has(caster, JjkTrait.GREAT_OUTPUT)) damage *= GREAT_OUTPUT_DAMAGE;
        if (has(caster, JjkTrait.ROUGH)) damage *= ROUGH_DAMAGE;
        return damage;
    }

    /**
     * Melee ignores GREAT_OUTPUT. ROUGH and SIMURIAN each add 10%, giving 1.21 together.
     */
    public static float meleeMultiplier(JjkCaster caster) {
        float mult = 1f;
        if (has(caster, JjkTrait.ROUGH)) mult *= ROUGH_DAMAGE;
        if (species(caster.entity()) == JjkSpecies.SIMURIAN) mult *= 1.10f;
        return mult;
    }

    public static float rctHealMultiplier(class_1309 target) {
        return switch (species(target)) {
            case HYBRID -> HYBRID_RCT_MULT;
            case SIMURIAN -> SIMURIAN_RCT_MULT;
            default -> 1f;
        };
    }


    /**
     * Covers both curse mobs and players or sorcerers whose species is CURSE.
     */
    public static boolean isCurse(class_1309 e) {
        return e instanceof CurseEntity || species(e) == JjkSpecies.CURSE;
    }

    public static boolean rctHurts(class_1309 target) {
        return isCurse(target);
    }

    /**
     * A non-null result is the refusal text for a curse caster; null means RCT is allowed.
     */
    public static String blocksRct(JjkCaster caster) {
        if (isCurse(caster.entity()))
            return "§5Eres una maldición: §7la energía positiva te destruye. Te regeneras sola.";
        return null;
    }

    /**
     * Does nothing when method_6032 already reaches method_6063 or the caster is burnt out. The
     * heal is clamped to the gap so CE is paid only for what is restored. If the full cost cannot
     * be paid, nothing is healed at all.
     */
    public static void curseRegen(JjkCaster caster) {
        class_1309 e = caster.entity();
        if (e.method_6032() >= e.method_6063() || caster.isEnergyBurnout()) return;
        StatsPart stats = caster.data().stats();

        float heal = CURSE_REGEN_BASE
                + CURSE_REGEN_PER_STAT * (stats.get(JjkStat.CONTROL) + stats.get(JjkStat.PRODUCTION));
        // With a gap of 0.4 and a computed heal of 1.0, only 0.4 is restored, for 2 CE.
        heal = Math.min(heal, e.method_6063() - e.method_6032());
        float cost = heal * CURSE_REGEN_CE_PER_HP;
        if (caster.currentCE() < cost) return;

        caster.data().energy().setCurrentCE(caster.currentCE() - cost);
        // The CE was written straight into the energy part, so the caster is flagged for sync.
        caster.markDirty();
        e.method_6025(heal);
        if (e.method_37908() instanceof class_3218 sw)
            FxBatch.spawn(sw, JjkColors.dust(0x6A2A8A, 0.9f),
                    e.method_23317(), e.method_23318() + 1.0, e.method_23321(), 3, 0.3, 0.5, 0.3, 0.0);
    }

    // Curses leave curse-species targets alone, and hybrids when the curse is grade 3 or above,
    // unless the target attacked the curse.
    public static boolean curseIgnores(class_1308 curse, class_1309 target) {
        // Any target that is neither a player nor a SorcererEntity is never ignored.
        if (!(target instanceof class_1657) && !(target instanceof SorcererEntity)) return false;
        if (curse.method_6065() == target) return false;
        JjkSpecies sp = species(target);
        if (sp == JjkSpecies.CURSE) return true;
        // Only a CurseEntity with spirit grade 3 or more ignores hybrids; other mobs passed as the
        // curse still target them.
        return sp == JjkSpecies.HYBRID && curse instanceof CurseEntity ce && ce.getSpiritGrade() >= 3;
    }

    /**
     * Fixed ids let setModifier find and replace the same modifier each time instead of stacking
     * new ones.
     */
    private static final class_2960 HEALTH_ID = class_2960.method_60655("jjk", "species_health");
    private static final class_2960 DAMAGE_ID = class_2960.method_60655("jjk", "species_damage");

    public static void tick(PlayerCursedData data) {
        class_1657 player = data.getPlayer();
        // Returns at once when the world's field_9236 is set.
        if (player.method_37908().field_9236) return;

        // Catches players whose traits were never rolled, but only after the birth roll has
        // happened.
        if (!data.hasTraitsRolled() && data.hasBirthRolled()) rollTraits(data);

        // Everything below runs once every 20 ticks, and only while method_5805 holds.
        if (player.field_6012 % 20 != 0 || !player.method_5805()) return;
        JjkSpecies species = data.getSpecies();

        // HUMAN and CURSE pass 0, which removes the modifier.
        setModifier(player, class_5134.field_23716, HEALTH_ID,
                species == JjkSpecies.SIMURIAN ? SIMURIAN_HEALTH : species == JjkSpecies.HYBRID ? HYBRID_HEALTH : 0,
                class_1322.class_1323.field_6328);

        if (player.method_6032() < player.method_6063()) {
            // Same heal and cost formula as curseRegen, but stats and CE are read through
            // PlayerCursedData.
            if (species == JjkSpecies.CURSE) {
                if (!data.getCaster().isEnergyBurnout()) {
                    float heal = CURSE_REGEN_BASE + CURSE_REGEN_PER_STAT * (data.getCeControl() + data.getCeProduction());
                    heal = Math.min(heal, player.method_6063() - player.method_6032());
                    float cost = heal * CURSE_REGEN_CE_PER_HP;
                    if (data.getCurrentCE() >= cost) {
                        data.setCurrentCE(data.getCurrentCE() - cost);
                        player.method_6025(heal);
                        if (player.method_37908() instanceof class_3218 sw)
                            FxBatch.spawn(sw,
                                    JjkColors.dust(0x6A2A8A, 0.9f),
                                    player.method_23317(), player.method_23318() + 1.0, player.method_23321(),
                                    3, 0.3, 0.5, 0.3, 0.0);
                    }
                }
            } else if (species == JjkSpecies.HYBRID) {
                // Hybrid regeneration is free and is not clamped to the gap.
                player.method_6025(HYBRID_REGEN);
            }
        }
    }

    /**
     * Returns when the attribute instance is missing, and a zero value removes any existing
     * modifier. An equal existing value is kept so the modifier is not rebuilt every 20 ticks;
     * otherwise the old id is removed first, so the add never meets an existing one.
     */
    private static void setModifier(class_1657 player, class_6880<class_1320> attr,
                                    class_2960 id, double value, class_1322.class_1323 op) {
        class_1324 inst = player.method_5996(attr);
        if (inst == null) return;
        class_1322 cur = inst.method_6199(id);
        if (value == 0) {
            if (cur != null) inst.method_6200(id);
            return;
        }
        if (cur != null && cur.comp_2449() == value) return;
        inst.method_6200(id);
        inst.method_26837(new class_1322(id, value, op));
    }

    /**
     * Acts only for ELECTRIC casters against a living target in a class_3218 world. Both sparks
     * are scheduled through JjkPassiveArts rather than applied here.
     */
    public static void electricSpark(JjkCaster caster, class_1309 target) {
        if (!has(caster, JjkTrait.ELECTRIC)) return;
        if (!(target.method_37908() instanceof class_3218 world) || !target.method_5805()) return;
        float damage = ELECTRIC_DAMAGE * (1f + ELECTRIC_PER_OUTPUT * caster.data().stats().get(JjkStat.OUTPUT));
        JjkPassiveArts.scheduleSpark(caster, target, damage);
        // Chain to the nearest other valid target
        class_1309 jump = world.method_8390(class_1309.class,
                target.method_5829().method_1014(ELECTRIC_CHAIN),
                e -> e != target && TechniqueCombat.isValidTarget(caster.entity(), e)
        ).stream().min((a, b) -> Double.compare(a.method_5858(target), b.method_5858(target))).orElse(null);
        // When nothing qualifies there is no second spark and no lightning visual; otherwise the
        // bolt runs between the two box centers at half damage.
        if (jump != null) {
            JjkPassiveArts.scheduleSpark(caster, jump, damage * 0.5f);
            class_243 from = target.method_5829().method_1005();
            class_243 to = jump.method_5829().method_1005();
            TechniqueBeamEntity.spawnLightning(world, from, to, 0.08, 0x9FD8FF, 4);
        }
    }

    public static void sparkEffect(class_3218 world, class_1309 target) {
        // The stun lasts ELECTRIC_STUN with amplifier 0 and all three flags off; particles and a
        // sound follow at the target.
        target.method_6092(new class_1293(JjkStatusEffects.STUNNED, ELECTRIC_STUN, 0, false, false, false));
        FxBatch.spawn(world, JjkParticles.spark(0x9FD8FF, 0.8f),
                target.method_23317(), target.method_23323(0.5), target.method_23321(), 10, 0.3, 0.5, 0.3, 0.12);
        world.method_8396(null, target.method_24515(), class_3417.field_14865,
                class_3419.field_15248, 0.15F, 2f);
    }


    /**
     * One unseeded generator shared by every roll in this class.
     */
    private static final Random RANDOM = new Random();

    /**
     * Only a HUMAN sorcerer of grade 3 or more, killed by damage that isCursedEnergyDamage
     * accepts, gets the 10% roll. On success the species is switched in place and the player is
     * told.
     */
    public static void onPlayerDeath(class_3222 player,
                                     class_1282 source) {
        PlayerCursedData data = data(player);
        if (data == null || data.getSpecies() != JjkSpecies.HUMAN
                || data.getOrigin() != PlayerOrigin.SORCERER) return;
        if (data.getSorcererGrade() < CURSE_REBIRTH_MIN_GRADE) return;
        if (!JjkCursedDamage.isCursedEnergyDamage(source)) return;
        if (RANDOM.nextDouble() >= CURSE_REBIRTH_CHANCE) return;
        data.setSpecies(JjkSpecies.CURSE);
        player.method_7353(class_2561.method_43470(
                "§5§l✦ Tu energía maldita no se disipó al morir… §7Renaces como §5§lmaldición§7."), false);
    }
}
