/*
 * Grants the SIX_EYES trait once. On the server it refuses CE-restricted users and users who
 * already have the trait. Otherwise it adds the trait to the player's PlayerCursedData, consumes
 * one item unless the field_7477 ability flag is set, and plays a sound with a chat message.
 */
package com.garsadex.jjk.item.custom;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.cursed.innate.JjkTrait;

import java.util.List;

import net.minecraft.class_124;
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

/** Da el Rasgo innato Seis Ojos. Consumible. */
public class SixEyesItem extends class_1792 {

    public SixEyesItem(class_1792.class_1793 settings) { super(settings); }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (world.field_9236) return class_1271.method_22427(stack);

        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(user);
        // The restriction check comes first, so a restricted user who already has the trait still
        // gets the energy message.
        if (JjkInnate.isCeRestricted(user)) {
            user.method_7353(class_2561.method_43470("§7Los ojos no se abren: tu cuerpo no tiene energía maldita."), true);
            return class_1271.method_22431(stack);
        }
        if (data.hasTrait(JjkTrait.SIX_EYES)) {
            user.method_7353(class_2561.method_43470("§7Ya tienes los Seis Ojos."), true);
            // Both refusals return before the stack is shrunk, so the item is kept.
            return class_1271.method_22431(stack);
        }

        // The trait is written before the stack is consumed, so the item is spent only once the
        // grant has happened.
        data.addTrait(JjkTrait.SIX_EYES);
        if (!user.method_31549().field_7477) stack.method_7934(1);
        world.method_8396(null, user.method_24515(), class_3417.field_14703,
                class_3419.field_15248, 1.0f, 1.6f);
        user.method_7353(class_2561.method_43470("§b§l✦ Los Seis Ojos se abren. §7Ves el flujo de la energía maldita con "
                + "una precisión absoluta."), false);
        return class_1271.method_22428(stack);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context,
            List<class_2561> tooltip, class_1836 type) {
        // Unlike the literal strings used elsewhere, this tooltip comes from a translation key,
        // colored with class_124.field_1075.
        tooltip.add(class_2561.method_43471("tooltip.jjk.six_eyes").method_27692(class_124.field_1075));
    }
}
