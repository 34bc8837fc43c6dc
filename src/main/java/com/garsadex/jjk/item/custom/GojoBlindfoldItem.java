/*
 * A boss relic for the CONTROL stat that overrides keepOnUse() to true, so absorbing it never uses
 * up the item. Use first looks up the same registry-id key that BossRelicItem records. Once that
 * key is present, the click goes to method_48576 instead of granting the bonus again. method_7685
 * names field_6169 as its slot, and worn() checks that same slot. The tooltip appends a line with
 * the cost reduction taken from JjkConfig.
 */
package com.garsadex.jjk.item.custom;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.PlayerCursedData;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_5151;
import net.minecraft.class_7923;

/**
 * A venda de Gojo: relíquia de chefe de CONTROL que não se gasta. Depois de
 * absorvida, clique direito equipa-a na cabeça.
 */
public class GojoBlindfoldItem extends BossRelicItem implements class_5151 {

    public GojoBlindfoldItem(class_1792.class_1793 settings) {
        super(JjkStat.CONTROL, settings);
    }

    @Override
    protected boolean keepOnUse() {
        return true;                          // não se gasta ao ser usada
    }

    @Override
    public class_1304 method_7685() {
        return class_1304.field_6169;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        // Já absorvida: o clique passa a equipá-la na cabeça.
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(user);
        // This must be the same key string that BossRelicItem.method_7836 marks, or the item would
        // never switch to the equip behaviour.
        if (data.hasUsedRelic(class_7923.field_41178.method_10221(this).toString()))
            return method_48576(this, world, user, hand);
        // The first use runs the parent logic, and because keepOnUse() is true the stack survives
        // to be equipped afterwards.
        return super.method_7836(world, user, hand);
    }

    /** Porta a venda na cabeça? */
    public static boolean worn(class_1309 entity) {
        // Null-safe, and the instanceof test also accepts any subclass of this item worn in
        // field_6169.
        return entity != null
                && entity.method_6118(class_1304.field_6169).method_7909() instanceof GojoBlindfoldItem;
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context,
            List<class_2561> tooltip, class_1836 type) {
        super.method_7851(stack, context, tooltip, type);
        // Shows the saving as a whole percent of one minus the configured factor; a factor of 0.75
        // would read as 25.
        tooltip.add(class_2561.method_43470("§7Después se lleva en la cabeza: con los Seis Ojos, "
                + "tus técnicas cuestan un " + Math.round((1f - JjkConfig.Weapons
                .BLINDFOLD_SIX_EYES_COST) * 100) + " % menos."));
    }
}
