// Stand-in for Cardinal Components' EntityComponentFactoryRegistry: binds component factories to entity classes.
package org.ladysnake.cca.api.v3.entity;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import org.ladysnake.cca.api.v3.component.Component;
import org.ladysnake.cca.api.v3.component.ComponentKey;

public interface EntityComponentFactoryRegistry {
    <C extends Component, E extends class_1297> void registerFor(Class<E> target, ComponentKey<? super C> key,
                                                                  EntityComponentFactory<C, E> factory);

    <C extends Component> void registerForPlayers(ComponentKey<? super C> key, EntityComponentFactory<C, class_1657> factory,
                                                  RespawnCopyStrategy<? super C> respawnStrategy);

    default <C extends Component> void registerForPlayers(ComponentKey<? super C> key, EntityComponentFactory<C, class_1657> factory) {
        registerForPlayers(key, factory, RespawnCopyStrategy.LOSSLESS_ONLY);
    }
}
