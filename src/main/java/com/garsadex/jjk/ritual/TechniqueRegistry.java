/*
 * Keeps one shared instance of each ritual technique in a map keyed by technique id, filled once
 * in the static initializer. Lookups and name queries read that map, and all() exposes its values
 * read-only in registration order. Random selection walks the same order twice: first it sums the
 * weights, then it subtracts them from a roll. Each weight is the rarity weight times a per-id
 * multiplier, with both factors clamped at zero.
 */
package com.garsadex.jjk.ritual;

import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.impl.angel.AngelTechnique;
import com.garsadex.jjk.ritual.impl.beasts.BeastsTechnique;
import com.garsadex.jjk.ritual.impl.blood.BloodTechnique;
import com.garsadex.jjk.ritual.impl.bodytransfer.BodyTransferTechnique;
import com.garsadex.jjk.ritual.impl.boogie.BoogieTechnique;
import com.garsadex.jjk.ritual.impl.comedian.ComedianTechnique;
import com.garsadex.jjk.ritual.impl.construction.ConstructionTechnique;
import com.garsadex.jjk.ritual.impl.copy.CopyTechnique;
import com.garsadex.jjk.ritual.impl.corpse.CorpseTechnique;
import com.garsadex.jjk.ritual.impl.crow.CrowTechnique;
import com.garsadex.jjk.ritual.impl.cursedspeech.CursedSpeechTechnique;
import com.garsadex.jjk.ritual.impl.cursemanip.CurseManipTechnique;
import com.garsadex.jjk.ritual.impl.flames.FlamesTechnique;
import com.garsadex.jjk.ritual.impl.granite.GraniteTechnique;
import com.garsadex.jjk.ritual.impl.hakari.HakariTechnique;
import com.garsadex.jjk.ritual.impl.ice.IceTechnique;
import com.garsadex.jjk.ritual.impl.judgement.JudgementTechnique;
import com.garsadex.jjk.ritual.impl.kashimo.KashimoTechnique;
import com.garsadex.jjk.ritual.impl.kenjaku.KenjakuTechnique;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.ritual.impl.plants.PlantsTechnique;
import com.garsadex.jjk.ritual.impl.projection.ProjectionTechnique;
import com.garsadex.jjk.ritual.impl.ratio.RatioTechnique;
import com.garsadex.jjk.ritual.impl.shrine.ShrineTechnique;
import com.garsadex.jjk.ritual.impl.shrine.SukunaVesselTechnique;
import com.garsadex.jjk.ritual.impl.sky.SkyTechnique;
import com.garsadex.jjk.ritual.impl.soul.SoulTechnique;
import com.garsadex.jjk.ritual.impl.starrage.StarRageTechnique;
import com.garsadex.jjk.ritual.impl.stars.StarsTechnique;
import com.garsadex.jjk.ritual.impl.strawdoll.StrawDollTechnique;
import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsTechnique;
import com.garsadex.jjk.ritual.impl.tides.TidesTechnique;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.ToIntFunction;

/**
 * Catálogo global de técnicas rituales. Cada {@link RitualTechnique} se registra
 * una única vez; {@link #get(String)} resuelve un ID al comportamiento compartido.
 */
public final class TechniqueRegistry {

	private TechniqueRegistry() {}

	/**
	 * Insertion order is the order all() returns, the first entry used as a fallback id, and the
	 * order of the weight ranges the roll falls into.
	 */
	private static final Map<String, RitualTechnique> TECHNIQUES = new LinkedHashMap<>();
	private static final Random RANDOM = new Random();

	static {
		// The order of these calls is the order of all(), and RatioTechnique's id is the fallback
		// when every weight is zero. A duplicate id throws here during static initialization, so
		// the class fails to load.
		register(new RatioTechnique());
		register(new LimitlessTechnique());
		register(new TenShadowsTechnique());
		register(new CursedSpeechTechnique());
		register(new ShrineTechnique());
		register(new GraniteTechnique());
		register(new BloodTechnique());
		register(new FlamesTechnique());
		register(new PlantsTechnique());
		register(new TidesTechnique());
		register(new SoulTechnique());

		register(new CurseManipTechnique());
		register(new CopyTechnique());
		register(new JudgementTechnique());
		register(new StrawDollTechnique());
		register(new BoogieTechnique());
		register(new ProjectionTechnique());
		register(new HakariTechnique());

		register(new ConstructionTechnique());
		register(new AngelTechnique());
		register(new KashimoTechnique());
		register(new StarRageTechnique());
		register(new IceTechnique());
		register(new ComedianTechnique());
		register(new SkyTechnique());
		register(new CrowTechnique());

		register(new BeastsTechnique());
		register(new StarsTechnique());
		register(new CorpseTechnique());
		register(new KenjakuTechnique());
		register(new BodyTransferTechnique());
		register(new SukunaVesselTechnique());
	}

	// ─── Registro ───────────────────────────────────────────────────────────

	private static void register(RitualTechnique technique) {
		// Ids must be unique, so a second technique can never silently replace the first under the
		// same key.
		if (TECHNIQUES.containsKey(technique.getTechniqueId())) {
			throw new IllegalStateException("Técnica duplicada: " + technique.getTechniqueId());
		}
		TECHNIQUES.put(technique.getTechniqueId(), technique);
	}

	// ─── API pública ────────────────────────────────────────────────────────

	/**
	 * @return la técnica con ese ID, o {@code null} si es desconocida — quien la
	 *         llame decide el fallback.
	 */
	public static RitualTechnique get(String id) {
		return TECHNIQUES.get(id);
	}

	/** Todas las técnicas registradas, en orden de registro (no modificable). */
	public static Collection<RitualTechnique> all() {
		return Collections.unmodifiableCollection(TECHNIQUES.values());
	}

	// Utilidades para UI/comandos sin tener que tocar el objeto.

	public static String getTechniqueName(String id) {
		RitualTechnique rt = TECHNIQUES.get(id);
		// An unregistered id gives the fixed placeholder name instead of null, so callers can
		// print it directly.
		return rt != null ? rt.getDisplayName() : "Sin Técnica";
	}

	/** Elige una técnica al azar, ponderada por {@code Rarity.weight}. */
	public static String getRandomTechniqueId() {
		// A multiplier of 1 for every id leaves each technique's weight equal to its rarity
		// weight.
		return getRandomTechniqueId(id -> 1);
	}

	/**
	 * Like {@link #getRandomTechniqueId()} but weights each technique by
	 * {@code rarity.weight × weightMultiplier}, letting a caller boost or suppress
	 * individual techniques on top of the rarity tier.
	 */
	public static String getRandomTechniqueId(ToIntFunction<String> weightMultiplier) {
		// With an empty map the literal "none" is returned instead of a registered id.
		if (TECHNIQUES.isEmpty()) return "none";
		int total = 0;
		for (RitualTechnique t : TECHNIQUES.values()) total += weightOf(t, weightMultiplier);
		if (total <= 0) return TECHNIQUES.keySet().iterator().next(); // every weight is 0 — fall back to a valid one
		// nextInt(total) gives a value from 0 to total-1. Example with weights 5, 3 and 2 (total
		// 10): rolls 0 to 4 pick the first, 5 to 7 the second and 8 to 9 the third. A roll of 6
		// minus 5 is 1, then minus 3 is -2, so the second is picked.
		int roll = RANDOM.nextInt(total);
		for (RitualTechnique t : TECHNIQUES.values()) {
			roll -= weightOf(t, weightMultiplier);
			if (roll < 0) return t.getTechniqueId();
		}
		return TECHNIQUES.keySet().iterator().next(); // unreachable with total > 0
	}

	private static int weightOf(RitualTechnique t, ToIntFunction<String> mult) {
		// Clamping both factors keeps a negative rarity weight or multiplier from lowering the
		// total. For example, weight 4 with multiplier -2 gives 4 × 0 = 0, which drops that
		// technique from selection. The multiplier is called once in each pass, so it must return
		// the same value both times for the two passes to agree.
		return Math.max(0, t.getRarity().weight) * Math.max(0, mult.applyAsInt(t.getTechniqueId()));
	}
}
