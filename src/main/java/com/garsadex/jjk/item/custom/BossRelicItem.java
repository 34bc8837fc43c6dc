/*
 * Applies a one-time stat bonus when the item is used on the server side. It reads the player's
 * cursed data, rejects a relic id that is already recorded, redirects the stat and clamps the new
 * value, then writes the stat and records the id. After that it plays a sound, reports the before
 * and after values and consumes one item unless keepOnUse() says otherwise. The tooltip shows the
 * configured bonus together with the unredirected stat name.
 */
package com.garsadex.jjk.item.custom;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.innate.JjkHeavenly;
import com.garsadex.jjk.entity.boss.BossConfig;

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
import net.minecraft.class_7923;

/**
 * Reliquia de chefe: ao usar, soma BossConfig.RELIC_STAT_BONUS ao stat (redirecionado
 * e limitado por JjkHeavenly), uma so vez por reliquia. So atua no servidor.
 */
public class BossRelicItem extends class_1792 {

    /**
     * The stat this relic was built for; the stat actually raised may differ after
     * JjkHeavenly.redirect.
     */
    private final JjkStat stat;

    public BossRelicItem(JjkStat stat, class_1792.class_1793 settings) {
        super(settings);
        this.stat = stat;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // With field_9236 set the stack comes back untouched, so data is only read and changed on
        // the other side.
        if (world.field_9236) return class_1271.method_22427(stack);

        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(user);
        // The key is the item's registry id, not anything on the stack, so all stacks of one relic
        // item share a single used flag per player.
        String id = class_7923.field_41178.method_10221(this).toString();
        if (data.hasUsedRelic(id)) {
            user.method_7353(class_2561.method_43470(
                    "§7Ya absorbiste el poder de esta reliquia: no te da nada más."), true);
            // A used relic yields a fail result and is not consumed.
            return class_1271.method_22431(stack);
        }
        JjkStat target = JjkHeavenly.redirect(data, stat);
        int before = data.getStat(target);
        // The new value is the smaller of the cap and before plus the bonus; with a bonus of 10, a
        // cap of 50 and before 45 the result is min(50, 55) = 50.
        int after = Math.min(JjkHeavenly.statCap(data, target),
                before + BossConfig.RELIC_STAT_BONUS);
        data.setStat(target, after);
        // The id is recorded even when the cap leaves after equal to before, so such a use still
        // spends the relic's one chance.
        data.markRelicUsed(id);
        world.method_8396(null, user.method_24515(), class_3417.field_14931,
                class_3419.field_15248, 0.8f, 1.2f);
        user.method_7353(class_2561.method_43470("§6§l✦ §e" + stack.method_7964().getString()
                + "§6: §f" + target.displayName + " " + before + " → " + after), false);
        // Both conditions must allow it: the field_7477 flag on the player's abilities must be
        // unset and keepOnUse() must return false.
        if (!user.method_31549().field_7477 && !keepOnUse()) stack.method_7934(1);
        return class_1271.method_22428(stack);
    }

    /** Se verdadeiro, o item nao se gasta ao ser usado. */
    protected boolean keepOnUse() {
        return false;
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context,
            List<class_2561> tooltip, class_1836 type) {
        tooltip.add(class_2561.method_43469("tooltip.jjk.boss_relic",
                BossConfig.RELIC_STAT_BONUS, stat.displayName)
                .method_27692(class_124.field_1065));
        tooltip.add(class_2561.method_43471("tooltip.jjk.boss_relic_once")
                .method_27692(class_124.field_1080));
    }
}
