/*
 * Ties the puppet abilities together and provides the shared puppet helpers they call. `corpses`
 * and `anomalous` read the `SummonTracker` entries under the puppet keys. `cores` counts the core
 * items a player carries, and `spawn` turns a type into an entity with stats scaled by mastery,
 * OUTPUT and effort. `modifyIncomingDamage` sends a Mega Mechamaru rider's damage to the mech.
 * `strings` draws a particle line between two entities.
 */
package com.garsadex.jjk.ritual.impl.corpse;

import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.shikigami.CursedCorpseEntity;
import com.garsadex.jjk.entity.shikigami.MegaMechamaruEntity;
import com.garsadex.jjk.entity.shikigami.ShikigamiLogic;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueRarity;
import com.garsadex.jjk.ritual.base.summon.SummonTracker;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_8103;
import net.minecraft.class_8111;

/** The Cursed Corpse / Puppeteer technique — a root technique with its own puppet entities. */
public class CorpseTechnique extends RitualTechnique {

	/**
	 * Summon tracker keys: `KEY` holds the Yaga dolls deployed without cores, and `ARMY_KEY` holds
	 * the army's dolls.
	 */
	public static final String KEY = "corpse";
	public static final String ARMY_KEY = "corpse_army";

	public static final CursedCorpseAbility CORPSE = new CursedCorpseAbility();
	public static final RepairAbility REPAIR = new RepairAbility();
	public static final PuppetRushAbility RUSH = new PuppetRushAbility();
	public static final GorillaModeAbility GORILLA = new GorillaModeAbility();
	public static final PuppetArmyAbility ARMY = new PuppetArmyAbility();
	public static final PuppeteerWorkshopDomain WORKSHOP = new PuppeteerWorkshopDomain();
	public static final CoreSwapAbility CORE_SWAP = new CoreSwapAbility();
	public static final MegaMechamaruAbility MEGA = new MegaMechamaruAbility();

	/**
	 * The abilities are passed to `progression` in this order, which is also the order
	 * `getAbilities` returns them.
	 */
	private static final List<TechniqueAbility> ABILITIES = progression(List.of(
			CORPSE, REPAIR, RUSH, GORILLA, ARMY, WORKSHOP, CORE_SWAP, MEGA));

	@Override
	public List<TechniqueAbility> getAbilities() {
		return ABILITIES;
	}

	@Override
	public String getDisplayName() {
		return "Manipulación de Cadáveres";
	}

	@Override
	public String getTechniqueId() {
		return "jjk:cursed_corpse";
	}

	@Override
	public TechniqueRarity getRarity() {
		return TechniqueRarity.COMMON;
	}

	@Override
	public String getDescription() {
		return "La técnica de Yaga, Mechamaru y Panda: das vida a títeres con un núcleo de energía maldita. Los fabricas en la Mesa del Titiritero (muñecos de lana, títeres de combate, cadáveres anómalos) y luchan a tu lado.";
	}

	/** All living puppets this caster owns. */
	public static List<class_1308> corpses(JjkCaster caster) {
		List<class_1308> list = new ArrayList<>();
		// Collects from five tracker keys: the two doll keys plus the combat, anomalous and mega
		// keys. Only living mob entities are added, so an empty list means nothing usable is out.
		for (String key : List.of(KEY, ARMY_KEY, PuppetType.COMBAT.key, PuppetType.ANOMALOUS.key, PuppetType.MEGA.key))
			for (class_1297 e : SummonTracker.alive(caster, key))
				if (e instanceof class_1308 m && m.method_5805())
					list.add(m);
		return list;
	}

	/** The caster's living anomalous corpse (Panda), if any. */
	public static CursedCorpseEntity anomalous(JjkCaster caster) {
		// Returns the first living `CursedCorpseEntity` under the anomalous key. Callers treat
		// null as "no corpse deployed".
		for (class_1297 e : SummonTracker.alive(caster, PuppetType.ANOMALOUS.key))
			if (e instanceof CursedCorpseEntity c && c.method_5805())
				return c;
		return null;
	}

	/** Owner-scaled puppet health. */
	public static double health(int masteryRank) {
		// Mastery raises base health linearly. For example, rank 3 gives 20 × (1 + 0.1 × 3) = 26.
		return CorpseConfig.CORPSE_HEALTH * (1f + CorpseConfig.HEALTH_PER_MASTERY * masteryRank);
	}

	/** Owner-scaled puppet combat damage: base × OUTPUT scaling × casting effort. */
	public static double damage(int output, float effort) {
		// Same formula as `CorpseConfig.scaled` with base `CORPSE_DAMAGE`. For example, OUTPUT 40
		// and effort 1 gives 4 × (1 + 0.025 × 40) × 1 = 8.
		return CorpseConfig.CORPSE_DAMAGE * (1f + CorpseConfig.DAMAGE_PER_OUTPUT * output) * effort;
	}

	/** Puppet cores in the caster's inventory, by type. */
	public static Map<PuppetType, Integer> cores(JjkCaster caster) {
		Map<PuppetType, Integer> out = new EnumMap<>(PuppetType.class);
		// Only players have an inventory to search, so any other caster gets an empty map.
		if (!(caster.entity() instanceof class_1657 player))
			return out;
		for (PuppetType t : PuppetType.values()) {
			int n = 0;
			var inv = player.method_31548();
			// Sums the stack counts of every slot whose item matches this type's core. Types with
			// no cores are left out of the map, not stored as zero.
			for (int i = 0; i < inv.method_5439(); i++)
				if (inv.method_5438(i).method_31574(t.core()))
					n += inv.method_5438(i).method_7947();
			if (n > 0)
				out.put(t, n);
		}
		return out;
	}

	private static class_1299<? extends class_1308> entityType(PuppetType type) {
		return switch (type) {
		case YAGA -> JjkEntities.YAGA_DOLL;
		case COMBAT -> JjkEntities.COMBAT_PUPPET;
		case ANOMALOUS -> JjkEntities.CURSED_CORPSE;
		case MEGA -> JjkEntities.MEGA_MECHAMARU;
		};
	}

	/**
	 * While riding a living Mega Mechamaru, incoming damage is passed on to the mech instead of
	 * the rider, except for sources in the exempt tag. One damage type is absorbed without harming the mech.
	 */
	@Override
	public float modifyIncomingDamage(JjkCaster caster, class_1282 source, float amount) {
		// Damage passes through unchanged unless the caster is riding a living Mega Mechamaru and
		// the source is outside the exempt tag.
		if (!(caster.entity().method_5854() instanceof MegaMechamaruEntity mega)
				|| !mega.method_5805() || source.method_48789(class_8103.field_42242))
			return amount;
		// For the one excluded damage type the mech takes nothing, yet the rider still gets 0.
		if (!source.method_49708(class_8111.field_42340))
			mega.method_5643(source, amount);
		return 0;
	}

	/** Spawns a puppet of the given type at the caster and applies its scaled stats. */
	static class_1308 spawn(JjkCaster caster, PuppetType type, String key, String abilityName) {
		// Returns null when the summon fails, and callers get that null back with no name or stats
		// applied.
		var puppet = ShikigamiLogic.summon(caster, entityType(type), key, abilityName, 2.0);
		if (puppet == null)
			return null;
		puppet.method_5665(class_2561.method_43470(type == PuppetType.ANOMALOUS ? "Cadáver Anómalo · Panda" : type.displayName));
		// Per-type multipliers are applied on top of the shared scaling. For example, at rank 0 a
		// type with a health multiplier of 1.75 gets 20 × 1.75 = 35 health.
		ShikigamiLogic.setStats(puppet,
				health(caster.masteryRank()) * type.healthMult(),
				damage(caster.data().stats().get(JjkStat.OUTPUT), caster.effort()) * type.damageMult());
		return puppet;
	}

	/** Spawns a Yaga doll. */
	static class_1308 spawn(JjkCaster caster, String key, String abilityName) {
		// The key decides which tracker group the doll joins, such as `KEY` for fallback dolls or
		// `ARMY_KEY` for the army.
		return spawn(caster, PuppetType.YAGA, key, abilityName);
	}

	static boolean hasCorpses(JjkCaster caster) {
		return !corpses(caster).isEmpty();
	}

	/** A CE string from one entity to another (Puppet Rush / Army). */
	static void strings(class_1309 from, class_1309 to) {
		// Particles are spawned only on the server world, so a client-side call draws nothing.
		if (!(from.method_37908() instanceof class_3218 sw))
			return;
		class_243 a = from.method_19538().method_1031(0, from.method_17682() * 0.8, 0);
		class_243 b = to.method_19538().method_1031(0, to.method_17682() * 0.6, 0);
		// Steps by a tenth from the source's upper body to the target's middle, placing eleven
		// dust points including both ends.
		for (double f = 0; f <= 1.0; f += 0.1) {
			class_243 p = a.method_35590(b, f);
			FxBatch.spawn(sw, JjkColors.dust(
					CorpseConfig.CORPSE_COLOR, 0.6f), p.field_1352, p.field_1351, p.field_1350, 1, 0, 0, 0, 0);
		}
	}
}
