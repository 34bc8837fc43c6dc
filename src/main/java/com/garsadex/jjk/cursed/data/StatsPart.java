/*
 * Keeps each stat's stored points, bonus and aptitude grade in arrays indexed by JjkStat ordinal,
 * and scales points by the stat's aptitude to get its effective value. get adds the bonus after
 * scaling, base leaves the bonus out, and raw returns the stored points unscaled. readNbt and
 * writeNbt save points under fixed per-stat keys and all aptitudes as one string of letters.
 * Bonuses are never saved.
 */
package com.garsadex.jjk.cursed.data;

import com.garsadex.jjk.cursed.JjkAptitude;
import com.garsadex.jjk.cursed.JjkStat;

import net.minecraft.class_2487;

/** The player's stat points and bonuses, together with the per-stat base aptitude grades. */
public final class StatsPart implements DataPart {

	private final int[] values = new int[JjkStat.values().length];
	private final JjkAptitude[] aptitudes = new JjkAptitude[JjkStat.values().length];
	private boolean aptitudesAssigned;

	public StatsPart() {
		for (JjkStat stat : JjkStat.values()) {
			this.values[stat.ordinal()] = defaultValue(stat);
		}
		java.util.Arrays.fill(this.aptitudes, JjkAptitude.B);
	}

	public int get(JjkStat stat) {
		// The bonus is added after aptitude scaling, so the aptitude never multiplies it.
		return this.effective(stat, this.values[stat.ordinal()]) + this.bonus[stat.ordinal()];
	}

	public int base(JjkStat stat) {
		return this.effective(stat, this.values[stat.ordinal()]);
	}

	private final int[] bonus = new int[JjkStat.values().length];

	public void setBonus(JjkStat stat, int value) {
		this.bonus[stat.ordinal()] = value;
	}

	public int raw(JjkStat stat) {
		return this.values[stat.ordinal()];
	}

	public void set(JjkStat stat, int value) {
		this.values[stat.ordinal()] = value;
	}

	public int effective(JjkStat stat, int points) {
		JjkAptitude aptitude = this.aptitudes[stat.ordinal()];
		// Grade B returns the points unchanged; any other grade multiplies and rounds. For
		// example, with a multiplier of 1.5, 3 points give Math.round(4.5), which is 5.
		return aptitude == JjkAptitude.B ? points : Math.round(points * aptitude.mult());
	}

	public JjkAptitude aptitude(JjkStat stat) {
		return this.aptitudes[stat.ordinal()];
	}

	public void setAptitude(JjkStat stat, JjkAptitude aptitude) {
		// A null grade is stored as B, so effective and writeNbt never meet a null.
		this.aptitudes[stat.ordinal()] = aptitude == null ? JjkAptitude.B : aptitude;
	}

	public boolean aptitudesAssigned() {
		return this.aptitudesAssigned;
	}

	public void setAptitudesAssigned(boolean assigned) {
		this.aptitudesAssigned = assigned;
	}

	private static int defaultValue(JjkStat stat) {
		return stat == JjkStat.RCT ? 0 : 1;
	}

	/**
	 * The keys are fixed per stat, so reordering JjkStat keeps the point values matched to their
	 * keys, even though the Aptitudes string is ordinal-based.
	 */
	private static String key(JjkStat stat) {
		String s;
		switch (stat) {
			case CONTROL: {
				s = "CEControl";
				break;
			}
			case OUTPUT: {
				s = "CEOutput";
				break;
			}
			case REINFORCEMENT: {
				s = "Reinforcement";
				break;
			}
			case PRODUCTION: {
				s = "CEProduction";
				break;
			}
			case RCT: {
				s = "RCTLevel";
				break;
			}
			case SENSING: {
				s = "CESensing";
				break;
			}
			case PHYSICAL: {
				s = "PhysicalProwess";
				break;
			}
			case BARRIER: {
				s = "CEBarrier";
				break;
			}
			case LUCK: {
				s = "Luck";
				break;
			}
			default:
				throw new MatchException(null, null);
		}
		return s;
	}

	@Override
	public void readNbt(class_2487 tag) {
		for (JjkStat stat : JjkStat.values()) {
			this.values[stat.ordinal()] = tag.method_10550(key(stat));
		}
		// The letter at position n gives the grade for the stat with ordinal n; if the string is
		// shorter, for example "AC", ordinals 0 and 1 get A and C and every later stat gets B.
		String apt = tag.method_10558("Aptitudes");
		for (JjkStat stat : JjkStat.values()) {
			this.aptitudes[stat.ordinal()] = stat.ordinal() < apt.length()
					? JjkAptitude.byLetter(apt.charAt(stat.ordinal())) : JjkAptitude.B;
		}
		this.aptitudesAssigned = tag.method_10577("AptitudesAssigned");
	}

	@Override
	public void writeNbt(class_2487 tag) {
		for (JjkStat stat : JjkStat.values()) {
			tag.method_10569(key(stat), this.values[stat.ordinal()]);
		}
		StringBuilder apt = new StringBuilder();
		for (JjkStat stat : JjkStat.values()) {
			// One letter per stat in ordinal order, matching the position rule readNbt uses.
			apt.append(this.aptitudes[stat.ordinal()].letter);
		}
		tag.method_10582("Aptitudes", apt.toString());
		tag.method_10556("AptitudesAssigned", this.aptitudesAssigned);
	}
}
