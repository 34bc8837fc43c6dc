/*
 * Lets the caster switch the core of their living anomalous corpse, moving it one step along a
 * repeating cycle of three modes. The ability can only be used, and the AI only picks it, while
 * `CorpseTechnique.anomalous` finds such a corpse. It then reports the new mode's name to the
 * caster.
 */
package com.garsadex.jjk.ritual.impl.corpse;

import com.garsadex.jjk.entity.shikigami.CursedCorpseEntity;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_2561;

/** Anomalous corpse core swap: cycles Panda (regen) → Gorilla (breaks Guard/Infinity, slower) → Triceratops (fast, charger). */
public class CoreSwapAbility extends TechniqueAbility {

	public CoreSwapAbility() {
		super("Cambio de Núcleo", CorpseConfig.CORE_SWAP_COST, CorpseConfig.CORE_SWAP_GRADE,
				CorpseConfig.CORE_SWAP_MASTERY, CorpseConfig.CORE_SWAP_COOLDOWN);
	}

	@Override
	public ActivationType getActivationType() {
		return ActivationType.INSTANT;
	}

	@Override
	public String getDescription() {
		return "Tu cadáver anómalo cambia de núcleo: Panda (equilibrado, se regenera) → Gorila (golpes brutales que atraviesan la Guardia y el Infinito, más lento) → Triceratops (duro, rápido y embiste) → Panda.";
	}

	@Override
	public List<ScalingValue> getScalingValues() {
		return List.of(ScalingValue.of("Núcleos", "", c -> 3.0));
	}

	@Override
	public String getUseBlockReason(JjkCaster caster) {
		// Returning null means the ability is usable; the message is shown only when no living
		// anomalous corpse is tracked.
		return CorpseTechnique.anomalous(caster) != null ? null
				: "§7Necesitas a tu cadáver anómalo desplegado (Mesa del Titiritero).";
	}

	@Override
	public void execute(JjkCaster caster, PowerContext ctx) {
		CursedCorpseEntity panda = CorpseTechnique.anomalous(caster);
		if (panda == null)
			return;
		// Wraps after the third mode: mode 2 gives (2 + 1) % 3 = 0, so the cycle restarts at the
		// first core.
		int next = (panda.getMode() + 1) % 3;
		panda.setMode(next, -1);
		caster.feedback(class_2561.method_43470("§6Cadáver anómalo: §f" + CursedCorpseEntity.modeName(next)));
	}

	@Override
	public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
		// Uses the same check as the block reason, so the AI never casts this without a corpse to
		// switch.
		return CorpseTechnique.anomalous(caster) != null;
	}
}
