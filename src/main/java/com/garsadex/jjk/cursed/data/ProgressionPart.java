/*
 * Holds one player's progression state in mutable fields behind getters and setters, and copies it
 * to and from a Minecraft NBT compound through readNbt and writeNbt. The two methods use the same
 * key names, so a key renamed in one must be renamed in the other. readNbt replaces every field
 * and clears each collection before refilling it. Where a key may be absent, it supplies a
 * default. The collection getters return the live sets and list, so callers change this state
 * directly. Apart from readNbt, kill counters change only through their increment methods, and the
 * best hit changes only through recordHit.
 */
package com.garsadex.jjk.cursed.data;

import com.garsadex.jjk.config.origin.GeneticProfile;
import com.garsadex.jjk.config.origin.PlayerOrigin;
import com.garsadex.jjk.cursed.MobCategory;
import com.garsadex.jjk.cursed.innate.JjkSpecies;
import com.garsadex.jjk.cursed.innate.JjkTrait;
import com.garsadex.jjk.cursed.vessel.JjkHost;

import java.util.EnumSet;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2520;

/** The player's progression: level, stat points, origin/profile, species, traits, latent awakening, the vessel host, the exorcism registry, quest state, and progression counters. */
public final class ProgressionPart implements DataPart {

	/**
	 * A new part starts at level 1, but readNbt stores whatever the tag holds, and a missing int
	 * key reads as 0.
	 */
	private int level = 1;
	private int totalExp = 0;
	private int availableStatPoints = 0;
	private PlayerOrigin origin = PlayerOrigin.POTENTIAL_VESSEL;
	private GeneticProfile geneticProfile = GeneticProfile.NORMAL;
	/**
	 * This class never checks any of the rolled flags; they are only set, saved and loaded, so
	 * callers decide when a roll may run.
	 */
	private boolean birthRolled = false;
	private JjkSpecies species = JjkSpecies.HUMAN;
	/**
	 * EnumSet keeps each trait once and iterates in enum order, so the Traits list is written in
	 * that order, not in the order traits were added.
	 */
	private final EnumSet<JjkTrait> traits = EnumSet.noneOf(JjkTrait.class);
	private boolean traitsRolled = false;
	/**
	 * Unlike traits, latent is a list, so it keeps its order and may hold the same trait twice;
	 * latentAwakened is a separate count, and nothing here ties it to the list's size.
	 */
	private final java.util.List<JjkTrait> latent = new java.util.ArrayList<>();
	private int latentAwakened = 0;
	private boolean latentRolled = false;
	private boolean bodyRestriction = false;
	/**
	 * HashSet drops duplicate relic ids, and its iteration order decides the order of the written
	 * Relics list.
	 */
	private final java.util.Set<String> relics = new java.util.HashSet<>();
	private int sukunaFingers = 0;
	private JjkHost host = JjkHost.NONE;
	/** Set when bonding Ryu granted Great Output, so breaking the seal takes back only that. */
	private boolean hostGreatOutput = false;
	private long takeoverUntil = 0L;
	private int takeoverLength = 0;
	private long hostPactDay = 0L;
	/**
	 * -1 stands for no stored step; readNbt gives -1 only when the QuestStep key is absent.
	 */
	private int questStep = -1;
	private int questProgress = 0;
	/**
	 * -1 marks no recorded day; setScrollDay changes the day and the count together so they stay
	 * paired.
	 */
	private long scrollDay = -1L;
	private int scrollsToday = 0;
	private int ceColorIndex = 0;
	private int sorcererGrade = 0;
	private int killsG4, killsG3, killsG2, killsG1, killsSpecial;
	/**
	 * Indexed by MobCategory ordinal and sized to the number of categories, but saved by category
	 * name, so reordering the enum keeps saved counts with the right category.
	 */
	private final int[] mobKills = new int[MobCategory.values().length];
	private int techniqueKills = 0;
	private float maxHitDamage = 0.0F;
	private int blackFlashCount = 0;

	public int getLevel() { return this.level; }
	public void setLevel(int level) { this.level = level; }
	public int getTotalExp() { return this.totalExp; }
	public void setTotalExp(int exp) { this.totalExp = exp; }
	public int getAvailableStatPoints() { return this.availableStatPoints; }
	public void setAvailableStatPoints(int points) { this.availableStatPoints = points; }
	public PlayerOrigin getOrigin() { return this.origin; }
	public void setOrigin(PlayerOrigin origin) { this.origin = origin; }
	public GeneticProfile getGeneticProfile() { return this.geneticProfile; }
	public void setGeneticProfile(GeneticProfile profile) { this.geneticProfile = profile; }
	public JjkSpecies getSpecies() { return this.species; }
	public void setSpecies(JjkSpecies species) { this.species = species; }
	public java.util.Set<JjkTrait> getTraits() { return this.traits; }
	public java.util.Set<String> getRelics() { return this.relics; }
	/**
	 * The defaults of -1 and 3 differ from 0, so readNbt restores them explicitly when the key is
	 * missing instead of taking a plain int read.
	 */
	private int ceFlowPractice = -1;
	private int ceFlowStage = 3;
	public int getCeFlowPractice() { return this.ceFlowPractice; }
	public void setCeFlowPractice(int ticks) { this.ceFlowPractice = ticks; }
	public int getCeFlowStage() { return this.ceFlowStage; }
	public void setCeFlowStage(int stage) { this.ceFlowStage = stage; }
	/**
	 * LinkedHashSet writes ExorcismRegistry in first-insertion order; re-adding an id already
	 * present does not move it.
	 */
	private final java.util.Set<String> exorcised = new java.util.LinkedHashSet<>();
	public java.util.Set<String> getExorcised() { return this.exorcised; }
	public JjkHost getHost() { return this.host; }
	public void setHost(JjkHost host) { this.host = host; }
	public boolean hasHostGreatOutput() { return this.hostGreatOutput; }
	public void setHostGreatOutput(boolean granted) { this.hostGreatOutput = granted; }
	public int getSukunaFingers() { return this.sukunaFingers; }
	public void setSukunaFingers(int fingers) { this.sukunaFingers = fingers; }
	public long getTakeoverUntil() { return this.takeoverUntil; }
	public void setTakeoverUntil(long until) { this.takeoverUntil = until; }
	public int getTakeoverLength() { return this.takeoverLength; }
	public void setTakeoverLength(int length) { this.takeoverLength = length; }
	public long getHostPactDay() { return this.hostPactDay; }
	public int getQuestStep() { return this.questStep; }
	public int getQuestProgress() { return this.questProgress; }
	/**
	 * Step and progress are always set together, so a caller cannot change the step and keep stale
	 * progress by accident.
	 */
	public void setQuest(int step, int progress) { this.questStep = step; this.questProgress = progress; }
	public void setHostPactDay(long day) { this.hostPactDay = day; }
	public long getScrollDay() { return this.scrollDay; }
	public int getScrollsToday() { return this.scrollsToday; }
	public void setScrollDay(long day, int count) { this.scrollDay = day; this.scrollsToday = count; }
	public boolean hasTraitsRolled() { return this.traitsRolled; }
	public java.util.List<JjkTrait> getLatent() { return this.latent; }
	public int getLatentAwakened() { return this.latentAwakened; }
	public void setLatentAwakened(int a) { this.latentAwakened = a; }
	public boolean hasLatentRolled() { return this.latentRolled; }
	public void setLatentRolled(boolean r) { this.latentRolled = r; }
	public boolean hasBodyRestriction() { return this.bodyRestriction; }
	public void setBodyRestriction(boolean r) { this.bodyRestriction = r; }
	public void setTraitsRolled(boolean rolled) { this.traitsRolled = rolled; }
	public boolean hasBirthRolled() { return this.birthRolled; }
	public void setBirthRolled(boolean rolled) { this.birthRolled = rolled; }
	public int getCeColorIndex() { return this.ceColorIndex; }
	public void setCeColorIndex(int index) { this.ceColorIndex = index; }
	public int getSorcererGrade() { return this.sorcererGrade; }
	public void setSorcererGrade(int grade) { this.sorcererGrade = grade; }
	public int getKillsG4() { return this.killsG4; }
	public int getKillsG3() { return this.killsG3; }
	public int getKillsG2() { return this.killsG2; }
	public int getKillsG1() { return this.killsG1; }
	public int getKillsSpecial() { return this.killsSpecial; }
	public void incrementKillsG4() { this.killsG4++; }
	public void incrementKillsG3() { this.killsG3++; }
	public void incrementKillsG2() { this.killsG2++; }
	public void incrementKillsG1() { this.killsG1++; }
	public void incrementKillsSpecial() { this.killsSpecial++; }
	/**
	 * Five slots cover spirit grades 0 to 4; for any other grade the getter returns 0 and the
	 * increment does nothing. For example, grade 5 reads as 0 and is never counted.
	 */
	private final int[] sorcererKills = new int[5];
	public int getSorcererKills(int spiritGrade) { return spiritGrade >= 0 && spiritGrade <= 4 ? this.sorcererKills[spiritGrade] : 0; }
	public void incrementSorcererKills(int spiritGrade) { if (spiritGrade >= 0 && spiritGrade <= 4) { this.sorcererKills[spiritGrade]++; } }
	public int getMobKills(MobCategory category) { return this.mobKills[category.ordinal()]; }
	public void incrementMobKills(MobCategory category) { this.mobKills[category.ordinal()]++; }
	public int getTechniqueKills() { return this.techniqueKills; }
	public void incrementTechniqueKills() { this.techniqueKills++; }
	public float getMaxHitDamage() { return this.maxHitDamage; }

	/**
	 * Only a strictly larger hit replaces the record. With a best of 10, a hit of 10 returns false
	 * and changes nothing; a hit of 12 returns true and raises the best to 12.
	 */
	public boolean recordHit(float damage) {
		if (damage <= this.maxHitDamage) {
			return false;
		}
		this.maxHitDamage = damage;
		return true;
	}
	public int getBlackFlashCount() { return this.blackFlashCount; }
	public void incrementBlackFlashCount() { this.blackFlashCount++; }

	@Override
	public void readNbt(class_2487 tag) {
		// Missing int, long, float and boolean keys read as zero or false, so a fresh tag gives
		// level 0 and no points.
		this.level = tag.method_10550("Level");
		this.totalExp = tag.method_10550("TotalExp");
		this.availableStatPoints = tag.method_10550("availablePoints");

		// An empty string, which is what a missing key reads as, falls back to POTENTIAL_VESSEL;
		// otherwise valueOf needs the exact constant name that writeNbt stores with name().
		String originStr = tag.method_10558("origin");
		this.origin = PlayerOrigin.valueOf(originStr.isEmpty() ? "POTENTIAL_VESSEL" : originStr);
		String profileStr = tag.method_10558("geneticProfile");
		this.geneticProfile = profileStr.isEmpty() ? GeneticProfile.NORMAL : GeneticProfile.valueOf(profileStr);
		this.birthRolled = tag.method_10577("birthRolled");

		this.species = JjkSpecies.byId(tag.method_10558("Species"));
		this.traits.clear();
		// List type 8 picks string elements; an id that byId does not recognise returns null and
		// is dropped rather than stored.
		for (class_2520 el : tag.method_10554("Traits", 8)) {
			JjkTrait t = JjkTrait.byId(el.method_10714());
			if (t != null)
				this.traits.add(t);
		}
		this.traitsRolled = tag.method_10577("TraitsRolled");

		this.latent.clear();
		for (class_2520 el : tag.method_10554("LatentTraits", 8)) {
			JjkTrait t = JjkTrait.byId(el.method_10714());
			if (t != null)
				this.latent.add(t);
		}
		this.latentAwakened = tag.method_10550("LatentAwakened");
		this.latentRolled = tag.method_10577("LatentRolled");
		this.bodyRestriction = tag.method_10577("BodyRestriction");

		this.relics.clear();
		for (class_2520 el : tag.method_10554("Relics", 8)) {
			this.relics.add(el.method_10714());
		}
		// contains is checked first, because a plain read of a missing key would give 0 instead of
		// the -1 and 3 defaults.
		this.ceFlowPractice = tag.method_10545("CeFlowPractice") ? tag.method_10550("CeFlowPractice") : -1;
		this.ceFlowStage = tag.method_10545("CeFlowStage") ? tag.method_10550("CeFlowStage") : 3;
		this.exorcised.clear();
		for (class_2520 el : tag.method_10554("ExorcismRegistry", 8)) {
			this.exorcised.add(el.method_10714());
		}
		this.sukunaFingers = tag.method_10550("SukunaFingers");
		this.takeoverUntil = tag.method_10537("SukunaTakeover");
		this.takeoverLength = tag.method_10550("SukunaTakeoverLen");
		this.hostPactDay = tag.method_10537("HostPactDay");
		// The stored step is passed to JjkQuests.migrate along with its QuestVer; a tag without
		// QuestVer passes 0, while writeNbt always writes 1.
		this.questStep = tag.method_10545("QuestStep")
				? com.garsadex.jjk.cursed.quest.JjkQuests.migrate(tag.method_10550("QuestStep"), tag.method_10550("QuestVer"))
				: -1;
		this.questProgress = tag.method_10550("QuestProgress");
		// As with the flow fields, contains keeps the -1 default, because a missing long would
		// otherwise read as 0.
		this.scrollDay = tag.method_10545("ScrollDay") ? tag.method_10537("ScrollDay") : -1L;
		this.scrollsToday = tag.method_10550("ScrollsToday");
		this.host = JjkHost.byId(tag.method_10558("VesselHost"));
		this.hostGreatOutput = tag.method_10577("HostGreatOutput");
		// A tag that records Sukuna fingers but resolves to no host is loaded with SUKUNA as the
		// host, so finger count and host agree.
		if (this.host == JjkHost.NONE && this.sukunaFingers > 0) {
			this.host = JjkHost.SUKUNA;
		}

		this.ceColorIndex = tag.method_10545("CeColor") ? tag.method_10550("CeColor") : 0;

		this.sorcererGrade = tag.method_10550("sorcererGrade");
		this.killsG4 = tag.method_10550("killsG4");
		this.killsG3 = tag.method_10550("killsG3");
		this.killsG2 = tag.method_10550("killsG2");
		this.killsG1 = tag.method_10550("killsG1");
		this.killsSpecial = tag.method_10550("killsSpecial");

		// A missing key reads as an empty array, so every slot becomes 0; a shorter array leaves
		// its missing grades at 0, and entries past index 4 are ignored.
		int[] kills = tag.method_10561("SorcererKills");
		for (int i = 0; i < 5; i++) {
			this.sorcererKills[i] = i < kills.length ? kills[i] : 0;
		}

		// A missing MobKills compound reads as empty, so each category lookup by name gives 0.
		class_2487 mobKillsTag = tag.method_10562("MobKills");
		for (MobCategory category : MobCategory.values()) {
			this.mobKills[category.ordinal()] = mobKillsTag.method_10550(category.name());
		}
		this.techniqueKills = tag.method_10550("TechniqueKills");
		this.maxHitDamage = tag.method_10583("MaxHitDamage");
		this.blackFlashCount = tag.method_10550("BlackFlashCount");
	}

	@Override
	public void writeNbt(class_2487 tag) {
		tag.method_10569("Level", this.level);
		tag.method_10569("TotalExp", this.totalExp);
		tag.method_10569("availablePoints", this.availableStatPoints);
		// Enums are written with name(), which matches the valueOf call in readNbt.
		tag.method_10582("origin", this.origin.name());
		tag.method_10582("geneticProfile", this.geneticProfile.name());
		tag.method_10556("birthRolled", this.birthRolled);

		tag.method_10582("Species", this.species.id);
		class_2499 traitList = new class_2499();
		for (JjkTrait t : this.traits)
			traitList.add(class_2519.method_23256(t.id));
		tag.method_10566("Traits", traitList);
		tag.method_10556("TraitsRolled", this.traitsRolled);
		class_2499 latentList = new class_2499();
		for (JjkTrait t : this.latent)
			latentList.add(class_2519.method_23256(t.id));
		tag.method_10566("LatentTraits", latentList);
		tag.method_10569("LatentAwakened", this.latentAwakened);
		tag.method_10556("LatentRolled", this.latentRolled);
		tag.method_10556("BodyRestriction", this.bodyRestriction);
		class_2499 relicList = new class_2499();
		for (String relic : this.relics)
			relicList.add(class_2519.method_23256(relic));
		tag.method_10566("Relics", relicList);
		// Writing the flow fields unconditionally lets -1 round-trip, since readNbt then finds the
		// key present.
		tag.method_10569("CeFlowPractice", this.ceFlowPractice);
		tag.method_10569("CeFlowStage", this.ceFlowStage);

		class_2499 exorcismList = new class_2499();
		for (String id : this.exorcised)
			exorcismList.add(class_2519.method_23256(id));
		tag.method_10566("ExorcismRegistry", exorcismList);

		tag.method_10569("SukunaFingers", this.sukunaFingers);
		tag.method_10544("SukunaTakeover", this.takeoverUntil);
		tag.method_10569("SukunaTakeoverLen", this.takeoverLength);
		tag.method_10544("HostPactDay", this.hostPactDay);
		tag.method_10569("QuestStep", this.questStep);
		// The constant 1 marks the quest step format, so readNbt can pass it to JjkQuests.migrate
		// on the next load.
		tag.method_10569("QuestVer", 1);
		tag.method_10569("QuestProgress", this.questProgress);
		tag.method_10544("ScrollDay", this.scrollDay);
		tag.method_10569("ScrollsToday", this.scrollsToday);
		// Written by id and read back through JjkHost.byId.
		tag.method_10582("VesselHost", this.host.id);
		tag.method_10556("HostGreatOutput", this.hostGreatOutput);

		tag.method_10569("CeColor", this.ceColorIndex);

		tag.method_10569("sorcererGrade", this.sorcererGrade);
		tag.method_10569("killsG4", this.killsG4);
		tag.method_10569("killsG3", this.killsG3);
		tag.method_10569("killsG2", this.killsG2);
		tag.method_10569("killsG1", this.killsG1);
		tag.method_10569("killsSpecial", this.killsSpecial);
		// The cloned array is a separate copy, so later increments to sorcererKills cannot reach
		// the written tag.
		tag.method_10539("SorcererKills", this.sorcererKills.clone());

		class_2487 mobKillsTag = new class_2487();
		for (MobCategory category : MobCategory.values()) {
			mobKillsTag.method_10569(category.name(), this.mobKills[category.ordinal()]);
		}
		tag.method_10566("MobKills", mobKillsTag);
		tag.method_10569("TechniqueKills", this.techniqueKills);
		tag.method_10548("MaxHitDamage", this.maxHitDamage);
		tag.method_10569("BlackFlashCount", this.blackFlashCount);
	}
}
