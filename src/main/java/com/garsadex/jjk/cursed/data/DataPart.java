package com.garsadex.jjk.cursed.data;

import net.minecraft.class_2487;

/**
 * One focused slice of a caster's persisted data. The facade {@link CasterData} aggregates these parts.
 */
public interface DataPart {

    /**
     * CasterData hands every part the same compound, so key names must stay unique across parts.
     */
    void readNbt(class_2487 tag);

    void writeNbt(class_2487 tag);

}
