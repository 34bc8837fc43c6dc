/*
 * Runs on every tick; on the server it keeps a short stun applied while its amplifier is 1 or more
 * and emits pink dust every 15 ticks. shorten trims an existing level-0 instance instead of
 * stacking a second one.
 */
package com.garsadex.jjk.effect;

import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_3218;
import net.minecraft.class_4081;

/** Brain damage: a daze that also stuns at higher levels. */
public class BrainDamageStatusEffect extends class_1291 {
    /** Neural pink. */
    public static final int COLOR = 0xD0567A;

    public BrainDamageStatusEffect() {
        super(class_4081.field_18272, COLOR);
    }

    /** Applies on every tick. */
    @Override
    public boolean method_5552(int duration, int amplifier) {
        return true;
    }

    @Override
    public boolean method_5572(class_1309 entity, int amplifier) {
        if (entity.method_37908().field_9236) {
            return true;
        }
        // The 3-tick stun is reapplied on every tick, so it lasts as long as this effect and
        // lapses about 3 ticks after it ends.
        if (amplifier >= 1) {
            // A severe concussion brings the stagger with it
            entity.method_6092(new class_1293(JjkStatusEffects.STUNNED, 3, 0, false, false, false));
        }
        if (entity.method_37908() instanceof class_3218 world && entity.field_6012 % 15 == 0) {
            FxBatch.spawn(world, JjkColors.dust(COLOR, 0.9f), entity.method_23317(),
                    entity.method_23320() + 0.25, entity.method_23321(), 3, 0.2, 0.1, 0.2, 0d);
        }
        return true;
    }

    /** Shortens the existing brain damage instead of stacking a second one. */
    public static void shorten(class_1309 entity, int ticks) {
        class_1293 inst = entity.method_6112(JjkStatusEffects.BRAIN_DAMAGE);
        // Only an existing level-0 instance for which method_48559 is false is shortened; in every
        // other case nothing changes.
        if (inst == null || inst.method_5578() > 0 || inst.method_48559()) {
            return;
        }
        // The instance is removed and re-added with the same three flags: 100 ticks shortened by
        // 40 leaves 60, while 30 shortened by 40 is simply removed.
        int left = inst.method_5584() - ticks;
        entity.method_6016(JjkStatusEffects.BRAIN_DAMAGE);
        if (left > 0) {
            entity.method_6092(new class_1293(JjkStatusEffects.BRAIN_DAMAGE, left, 0,
                    inst.method_5591(), inst.method_5581(), inst.method_5592()));
        }
    }
}
