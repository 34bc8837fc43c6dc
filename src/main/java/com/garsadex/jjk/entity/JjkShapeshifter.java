package com.garsadex.jjk.entity;

import net.minecraft.class_1297;

/**
 * Implementado por entidades que pueden adoptar otra forma, identificada por un String.
 */
public interface JjkShapeshifter {

    String getJjkForm();

    void setJjkForm(String formId, int touchTick);

    /** Aplica la forma solo en el lado servidor y solo si la entidad la admite. */
    static void set(class_1297 entity, String formId, int touchTick) {
        // On a client-side world, or for an entity that is not a shapeshifter, the call does
        // nothing and reports nothing back to the caller.
        if (entity instanceof JjkShapeshifter shapeshifter && !entity.method_37908().field_9236) {
            shapeshifter.setJjkForm(formId, touchTick);
        }
    }
}
