/*
 * A server-driven projectile that damages the first entity it strikes and, when its rot level is
 * above zero, applies rot to a living target the damage landed on. Each server tick it sheds
 * colored sparks and counts its age. Any collision, or outliving the configured lifetime, ends it
 * in burst(), which spawns rings, sparks, an optional floor wave and a sound before discarding it.
 * Color lives both in a plain field, used for server effects and saving, and in tracked data read
 * by getDrawColor, so color setters write both.
 */
package com.garsadex.jjk.entity.projectile;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.curse.behavior.CurseTechniques;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_2390;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3857;
import net.minecraft.class_3966;

public class CursedEnergyBlastEntity extends class_3857 {

	private static final class_2940<Integer> COLOR =
			class_2945.method_12791(CursedEnergyBlastEntity.class, class_2943.field_13327);
	private static final class_2940<Float> SIZE =
			class_2945.method_12791(CursedEnergyBlastEntity.class, class_2943.field_13320);

	/**
	 * Stays 0 for blasts built by the type-only constructor until readout from NBT restores it.
	 */
	private float damage = 0f;
	private int color = JjkConfig.CeColor.RGB[0];
	/**
	 * Server ticks lived; only advanced in method_5773 and persisted so a reloaded blast keeps its
	 * remaining time.
	 */
	private int life = 0;
	private int rot = 0;   // >0: hits apply rot at that many levels

	public CursedEnergyBlastEntity(class_1299<? extends CursedEnergyBlastEntity> type, class_1937 level) {
		super(type, level);
	}

	public CursedEnergyBlastEntity(class_1937 level, class_1309 shooter, float damage, int color) {
		super(JjkEntities.CURSED_ENERGY_BLAST, shooter, level);
		this.damage = damage;
		this.color = color;
		// Overwrites the default registered in method_5693 so the tracked value matches the
		// shooter-chosen color.
		this.field_6011.method_12778(COLOR, color);
	}

	@Override
	protected void method_5693(class_2945.class_9222 builder) {
		super.method_5693(builder);
		builder.method_56912(COLOR, JjkConfig.CeColor.RGB[0]);
		// With this default size, burst() gets radius 0.9 + 0.45 * 1.4 = 1.53 and 8 + 0.45 * 14 =
		// 14.3, truncated to 14 sparks.
		builder.method_56912(SIZE, 0.45f);
	}

	public int getDrawColor() { return this.field_6011.method_12789(COLOR); }

	public void setDrawColor(int rgb) {
		this.color = rgb;
		this.field_6011.method_12778(COLOR, rgb);
	}

	public float getSize() { return this.field_6011.method_12789(SIZE); }

	public void setSize(float size) { this.field_6011.method_12778(SIZE, size); }

	public void setRot(int levels) {
		this.rot = levels;
		// Rot shots carry a different item for their look.
		if (levels > 0) this.method_16940(new class_1799(class_1802.field_8725));
	}

	/** Dust particle in this blast's color. */
	private class_2390 trail(float size) {
		return JjkColors.dust(color, size);
	}

	@Override
	protected class_1792 method_16942() {
		return class_1802.field_27063;
	}

	@Override
	protected double method_7490() {
		return 0.0;      // straight comets
	}

	@Override
	public void method_5773() {
		super.method_5773();
		// The class_3218 check keeps clients from counting life or bursting; they only render.
		if (this.method_37908() instanceof class_3218 sw) {
			// Glittering comet: a bright core, a short lively trail.
			FxBatch.spawn(sw, JjkParticles.spark(color, 0.6f + this.getSize() * 0.5f),
					this.method_23317(), this.method_23318(), this.method_23321(), 2, 0.05, 0.05, 0.05, 0.01);
			// Burn out after the configured lifetime instead of flying forever on a miss.
			if (++life > JjkConfig.Arts.CE_BLAST_LIFETIME) {
				burst(sw);
				this.method_31472();
			}
		}
	}

	@Override
	protected void method_7454(class_3966 hit) {
		super.method_7454(hit);
		if (!this.method_37908().field_9236) {
			// The source names this blast as the direct cause and its owner as attacker; hurt is
			// false when the target rejects the damage.
			boolean hurt = hit.method_17782().method_5643(this.method_48923().method_48815(this, this.method_24921()), damage);
			if (hurt && rot > 0 && hit.method_17782() instanceof class_1309 living) {
				// Rot only applies on hits that landed.
				CurseTechniques.rot(living, rot, this.method_24921());
			}
		}
	}

	@Override
	protected void method_7488(class_239 result) {
		super.method_7488(result);
		if (this.method_37908() instanceof class_3218 sw) {
			burst(sw);
			this.method_31472();
		}
	}

	/**
	 * Shared ending for lifetime expiry and collision; callers discard the entity right after.
	 */
	private void burst(class_3218 sw) {
		class_243 at = this.method_19538();
		double r = 0.9 + this.getSize() * 1.4;
		TechniqueBeamEntity.spawnRing(sw, at, r, color, 8);
		// Smaller, near-black inner ring drawn inside the colored one.
		TechniqueBeamEntity.spawnRing(sw, at, r * 0.75, 0x140B1C, 7);    // dark heart of the sphere
		FxBatch.spawn(sw, JjkParticles.spark(color, 1.0f), at.field_1352, at.field_1351, at.field_1350, (int) (8 + this.getSize() * 14), 0.15, 0.15, 0.15, 0.3);
		class_243 g = TechniqueFx.ground(sw, at.method_1031(0, 0.5, 0));
		// The ground point is searched from half a block above the blast; a blast at y 65.0 over
		// ground at 64.0 differs by 1.0, under 1.2, so a wave of radius r * 1.2 is laid.
		if (at.field_1351 - g.field_1351 < 1.2) TechniqueBeamEntity.spawnFloorWave(sw, g, r * 1.2, color, 8);
		sw.method_43128(null, this.method_23317(), this.method_23318(), this.method_23321(),
				class_3417.field_15152.comp_349(), class_3419.field_15248, 0.3f, 1.8f);
	}

	@Override
	public void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		nbt.method_10548("JjkDamage", damage);
		nbt.method_10569("JjkLife", life);
		nbt.method_10569("JjkColor", color);
		nbt.method_10569("JjkRot", rot);
	}

	@Override
	public void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		damage = nbt.method_10583("JjkDamage");
		life = nbt.method_10550("JjkLife");
		// A missing key leaves the current color; setDrawColor also re-syncs the tracked COLOR so
		// clients draw the saved color.
		if (nbt.method_10545("JjkColor")) setDrawColor(nbt.method_10550("JjkColor"));
		rot = nbt.method_10550("JjkRot");
	}
}
