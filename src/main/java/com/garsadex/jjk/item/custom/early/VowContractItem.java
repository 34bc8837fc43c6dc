/*
 * Consumable that, on the server, clears the player's Binding Vow lock early. It reads the lock
 * end time from the cursed data. When no lock is active, it fails and keeps the item; otherwise it
 * clears the lock, plays a sound and consumes one.
 */
package com.garsadex.jjk.item.custom.early;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Contrato quemado: quita el bloqueo de Votos Vinculantes (un día entero
 * tras cambiar un voto).
 */
public class VowContractItem extends class_1792 {
    public VowContractItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (world.field_9236) return class_1271.method_22427(stack);
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(user);
        // The lock counts as active only while its end time is later than the world time; a lock
        // ending at 24000 is already over at time 24000.
        if (data.getVowLockUntil() <= world.method_8510()) {
            user.method_7353(class_2561.method_43470("§7Tus votos no están bloqueados."), true);
            return class_1271.method_22431(stack);
        }
        // Clearing happens before the item is consumed, so the item is spent only when a lock was
        // actually lifted.
        data.clearVowLock();
        world.method_8396(null, user.method_24515(), class_3417.field_15013,
                class_3419.field_15248, 0.8F, 1.2F);
        user.method_7353(class_2561.method_43470("§5Contrato quemado: §7ya puedes cambiar tus votos."), true);
        stack.method_57008(1, user);
        return class_1271.method_22427(stack);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context,
                            List<class_2561> tooltip, class_1836 type) {
        // Fixed text; it does not reflect whether the player currently has a lock.
        tooltip.add(class_2561.method_43470("§7Clic derecho: quita el bloqueo de un día tras cambiar un Voto Vinculante."));
    }
}
