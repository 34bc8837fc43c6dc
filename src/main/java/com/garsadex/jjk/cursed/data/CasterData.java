/*
 * Holds one stats, energy, technique and combat part, and forwards NBT reads and writes to each in
 * that fixed order, passing all four the same tag.
 */
package com.garsadex.jjk.cursed.data;

import net.minecraft.class_2487;

/**
 * Aggregates every persisted part.
 */
public final class CasterData implements DataPart {

    /**
     * Final fields: accessors always return these same part objects, even after later reads.
     */
    private final StatsPart stats = new StatsPart();
    private final EnergyPart energy = new EnergyPart();
    private final TechniquePart technique = new TechniquePart();
    private final CombatPart combat = new CombatPart();

    public StatsPart stats() { return stats; }

    public EnergyPart energy() { return energy; }

    public TechniquePart technique() { return technique; }

    public CombatPart combat() { return combat; }

    @Override
    public void readNbt(class_2487 tag) {
        // No subtags are made here, so all parts share the tag's top-level keys.
        stats.readNbt(tag);
        energy.readNbt(tag);
        technique.readNbt(tag);
        combat.readNbt(tag);
    }

    @Override
    public void writeNbt(class_2487 tag) {
        stats.writeNbt(tag);
        energy.writeNbt(tag);
        technique.writeNbt(tag);
        combat.writeNbt(tag);
    }

}
