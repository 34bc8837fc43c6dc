// Stand-in for Cardinal Components' EntityComponentFactory: makes a component for one entity.
package org.ladysnake.cca.api.v3.entity;

import net.minecraft.class_1297;
import org.ladysnake.cca.api.v3.component.Component;

@FunctionalInterface
public interface EntityComponentFactory<C extends Component, E extends class_1297> {
    C createComponent(E entity);
}
