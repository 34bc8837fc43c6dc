/*
 * Registers a per-player cursed data component with the Cardinal Components API, under the
 * jjk:cursed_data identifier.
 */
package com.garsadex.jjk.cursed;

import net.minecraft.class_2960;

import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.entity.EntityComponentFactoryRegistry;
import org.ladysnake.cca.api.v3.entity.EntityComponentInitializer;

public class JjkComponents implements EntityComponentInitializer {

    /**
     * The static key is built when the class loads, so other code can look up the component
     * through it.
     */
    public static final ComponentKey<PlayerCursedData> CURSED_DATA_COMPONENT_KEY =
            ComponentRegistry.getOrCreate(class_2960.method_60655("jjk", "cursed_data"), PlayerCursedData.class);

    @Override
    public void registerEntityComponentFactories(EntityComponentFactoryRegistry registry) {
        // Each player entity gets its own PlayerCursedData, built with that player.
        registry.registerForPlayers(CURSED_DATA_COMPONENT_KEY, player -> new PlayerCursedData(player));
    }

}
