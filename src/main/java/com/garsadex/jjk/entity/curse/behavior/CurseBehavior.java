package com.garsadex.jjk.entity.curse.behavior;

import com.garsadex.jjk.entity.curse.CurseDefinition;

import net.minecraft.class_1282;
import net.minecraft.class_1308;
import net.minecraft.class_3218;

/**
 * Um comportamento de eterenno: uma tecnica ativa, uma reacao a dano recebido ou um efeito ambiente.
 */
public interface CurseBehavior {

    /** Descricao curta do comportamento. */
    String description();

    /** Intervalo preferido entre usos, em ticks. */
    int cooldownTicks();

    /** Dados do tell da tecnica, ou null se nao tem tell. */
    default double[] telegraph() { return null; }

    /** Tenta usar a tecnica. @return true se efetivamente usou algo. */
    default boolean tryUse(class_1308 self, CurseDefinition def) { return false; }

    /** Reage a dano recebido. */
    default void onHurt(class_1308 self, CurseDefinition def, class_1282 source) { }

    /** Efeito ambiente no mundo do servidor. */
    default void ambient(class_1308 self, CurseDefinition def, class_3218 sw) { }
}
