// Stand-in for Fabric API's BiomeSelectionContext: what a biome selector is asked about one biome.
package net.fabricmc.fabric.api.biome.v1;

import java.util.function.Predicate;

import net.minecraft.class_1959;
import net.minecraft.class_5321;
import net.minecraft.class_6862;

public interface BiomeSelectionContext {
    class_5321<class_1959> getBiomeKey();

    boolean hasTag(class_6862<class_1959> tag);

    /** True when the biome can generate in the overworld. */
    boolean isInOverworld();

    /** For the host: a context for biome key, answering tags with hasTag. */
    static BiomeSelectionContext of(class_5321<class_1959> key, Predicate<class_6862<class_1959>> hasTag, boolean overworld) {
        return new BiomeSelectionContext() {
            @Override public class_5321<class_1959> getBiomeKey() { return key; }
            @Override public boolean hasTag(class_6862<class_1959> tag) { return hasTag.test(tag); }
            @Override public boolean isInOverworld() { return overworld; }
        };
    }
}
