/*
 * Turns a human sorcerer into a hybrid when used on the server side. It reads the player's cursed
 * data and requires the SORCERER origin and the HUMAN species. Only then does it set the species
 * to HYBRID, consume one item unless field_7477 is set, play a sound and announce the change. Any
 * other player gets a message and a fail result, and the stack is kept.
 */
package com.garsadex.jjk.item.custom;

import com.garsadex.jjk.config.origin.PlayerOrigin;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.innate.JjkSpecies;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Útero maldito: um sorcerer humano que o consome passa a Híbrido
 * de forma permanente.
 */
public class CursedWombItem extends class_1792 {

    public CursedWombItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (world.field_9236) return class_1271.method_22427(stack);

        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(user);

        // Both checks must pass, so a player who is already HYBRID fails the species test and
        // cannot use a second womb.
        if (data.getOrigin() != PlayerOrigin.SORCERER
                || data.getSpecies() != JjkSpecies.HUMAN) {
            user.method_7353(class_2561.method_43470("§7El útero no reacciona contigo: solo un "
                    + "hechicero humano puede absorberlo."), true);
            return class_1271.method_22431(stack);
        }

        // Species is the only data changed; origin and stats stay as they were.
        data.setSpecies(JjkSpecies.HYBRID);
        if (!user.method_31549().field_7477) stack.method_7934(1);

        world.method_8396(null, user.method_24515(), class_3417.field_38068,
                class_3419.field_15248, 1.0f, 0.6f);
        user.method_7353(class_2561.method_43470(
                "§4§l✦ El útero maldito se funde contigo… §7Ahora eres un §4§lHíbrido§7."),
                false);
        return class_1271.method_22428(stack);
    }
}
