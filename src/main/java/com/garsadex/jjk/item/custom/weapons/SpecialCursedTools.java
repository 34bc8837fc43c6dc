/*
 * Defines four special items and the menu behind one of them. Black Rope's static absorb scales
 * incoming damage when the given rope item is in the off-hand or main hand, and wears that stack
 * down by one point per hit. Kusakabe's Katana raises its strike multiplier while the target's
 * caster data shows charging, toggles or an active ability. Kamutoke's use spends CE, picks an aim
 * point, and then either sends the bolt into a nearby rod or damages living entities around that
 * point. The Inventory Worm opens a WormMenu that copies the stack's container component into 27
 * slots and writes every change back to that same stack.
 */
package com.garsadex.jjk.item.custom.weapons;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.handler.JjkElectric;
import com.garsadex.jjk.item.custom.early.BackpackItem;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.arts.impl.HeavenlyArtsRuntime;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkMenuTitles;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1277;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1538;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1832;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3917;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_747;
import net.minecraft.class_9285;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

/** Cursed tools with bespoke behaviours: Black Rope (damage absorber), Kusakabe's
 *  Katana (counter against technique users), Kamutoke (lightning strike), and the
 *  Inventory Worm (a portable storage bag). */
public final class SpecialCursedTools {
    private SpecialCursedTools() {}

    /** Black Rope: reduces incoming hits while held in either hand, losing
     *  durability as it soaks damage. */
    public static class BlackRopeItem extends class_1792 {
        /**
         * Stack size is 1, and the configured max damage is the number of hits that absorb can
         * soak before the rope breaks.
         */
        public BlackRopeItem(class_1792.class_1793 settings) { super(settings.method_7889(1).method_7895(JjkConfig.Weapons.BLACK_ROPE_DURABILITY)); }

        @Override
        public void method_7851(class_1799 stack, class_1792.class_9635 ctx, List<class_2561> tooltip, class_1836 type) {
            tooltip.add(class_2561.method_43471("tooltip.jjk.black_rope").method_27692(class_124.field_1064));
        }

        /** Scale {@code damage} if a Black Rope is held in the off-hand or main hand;
         *  consumes rope durability. */
        public static float absorb(class_1309 target, float damage, class_1792 rope) {
            // The off-hand is checked before the main hand. Only the first matching stack loses
            // durability, and the multiplier is applied once even if both hands hold a rope.
            for (class_1304 slot : new class_1304[] {class_1304.field_6171, class_1304.field_6173}) {
                class_1799 stack = target.method_6118(slot);
                // A broken rope leaves an empty stack, so it no longer matches and later hits pass
                // through.
                if (stack.method_31574(rope)) {
                    stack.method_7970(1, target, slot);
                    if (target.method_37908() instanceof class_3218 sw)
                        FxBatch.spawn(sw, JjkParticles.ember(0x140B1C, 1.2f),
                                target.method_23317(), target.method_23318() + 1.0, target.method_23321(), 6, 0.3, 0.4, 0.3, 0.02);
                    // For example, with a configured multiplier of 0.5, a 10-point hit becomes 5.
                    return damage * JjkConfig.Weapons.BLACK_ROPE_MULT;
                }
            }
            return damage;
        }
    }

    /** Kusakabe's Katana: hits harder against a target that is charging or using a technique. */
    public static class KusakabeKatanaItem extends com.garsadex.jjk.item.custom.weapons.CursedTools.CursedToolItem {
        public KusakabeKatanaItem(class_1832 material, class_9285 attributes, class_1792.class_1793 settings) {
            super(material, attributes, settings, null, "kusakabe_katana");
        }

        @Override
        public float strikeMultiplier(class_1799 stack, class_1309 user, class_1297 target) {
            // Non-living targets and targets without caster data keep the neutral multiplier of 1.
            if (!(target instanceof class_1309 le)) return 1f;
            JjkCaster caster = JjkCaster.of(le);
            if (caster == null) return 1f;
            // Any one of the three conditions counts as busy.
            boolean busy = caster.data().combat().isChargingNow()
                    || !caster.data().technique().getActiveToggles().isEmpty() || caster.data().technique().isAbilityActive();
            return busy ? JjkConfig.Weapons.KUSAKABE_COUNTER : 1f;
        }
    }

    /** Kamutoke: spends CE to call down a lightning strike at the aimed point. */
    public static class KamutokeItem extends com.garsadex.jjk.item.custom.weapons.CursedTools.CursedToolItem {
        public KamutokeItem(class_1832 material, class_9285 attributes, class_1792.class_1793 settings) {
            super(material, attributes, settings, null, "kamutoke");
        }
        @Override public int defaultGrade() { return 0; }

        @Override
        public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
            class_1799 stack = user.method_5998(hand);
            // On the client this returns success with no effect; CE, aiming, the bolt and damage
            // are all handled on the server.
            if (world.field_9236) return class_1271.method_22427(stack);
            JjkCaster caster = JjkCaster.of(user);
            // A missing caster gets an unreachable cost. The check below then rejects it before
            // caster is used, and the cost is scaled by the caster's own factor.
            float cost = caster == null ? Float.MAX_VALUE : JjkConfig.Weapons.KAMUTOKE_COST * caster.ceCostFactor();
            // Refuses on missing caster, too little CE or a CE lock, shows the message on the
            // action bar, and fails the use without setting a cooldown.
            if (caster == null || caster.currentCE() < cost || caster.isCeLocked()) {
                user.method_7353(class_2561.method_43471("message.jjk.kamutoke_no_ce"), true);
                return class_1271.method_22431(stack);
            }
            // CE is spent before aiming, so the charge is paid even if the strike finds nothing to
            // hit.
            caster.consumeCE(cost);

            class_3218 sw = (class_3218) world;
            // Aim at the looked-at target if any, otherwise along the look ray.
            class_243 eye = user.method_33571();
            class_243 look = user.method_5828(1.0f);
            double range = JjkConfig.Weapons.KAMUTOKE_RANGE;
            class_1309 lock = TechniqueCombat.lookTarget(caster, range, 8.0);
            class_243 aim;
            if (lock != null) aim = lock.method_19538();
            else {
                // Raycasts against blocks from the eye out to the configured range.
                class_3965 hit = world.method_17742(new class_3959(eye, eye.method_1019(look.method_1021(range)),
                        class_3959.class_3960.field_17558, class_3959.class_242.field_1348, user));
                // On a miss, the aim falls at full range along the look vector; with a range of
                // 32, that is 32 blocks ahead of the eye.
                aim = hit.method_17783() == class_239.class_240.field_1333 ? eye.method_1019(look.method_1021(range)) : hit.method_17784();
            }

            // A rod near the aim point takes the strike and discharges it; otherwise
            // the bolt lands on the aim point and damages everything around it.
            class_2338 rod = JjkElectric.rodNear(sw, aim);
            // A rod found near the aim point pulls the bolt to its tip.
            class_243 strike = rod != null ? JjkElectric.tip(rod) : aim;
            class_1538 bolt = class_1299.field_6112.method_5883(sw);
            // If the entity cannot be created, only the visual is skipped; the rod discharge or
            // area damage still happens.
            if (bolt != null) { bolt.method_29498(true); bolt.method_29495(strike); sw.method_8649(bolt); }
            // The rod path discharges the rod, sets the cooldown and returns, with no area damage
            // and no thunder sound.
            if (rod != null) {
                JjkElectric.discharge(sw, rod);
                user.method_7357().method_7906(this, JjkConfig.Weapons.KAMUTOKE_COOLDOWN);
                return class_1271.method_22427(stack);
            }

            // Caster is non-null here because of the earlier check. For example, base 10 plus 2
            // per point of output, with output 5, gives 20.
            float dmg = JjkConfig.Weapons.KAMUTOKE_BASE + JjkConfig.Weapons.KAMUTOKE_PER_OUTPUT * caster.data().stats().get(JjkStat.OUTPUT);
            double r = JjkConfig.Weapons.KAMUTOKE_CHAIN_RADIUS;
            // Takes a box around the aim expanded by r, then the squared-distance filter trims it
            // to a sphere of radius r.
            for (class_1309 e : sw.method_8390(class_1309.class, new class_238(aim, aim).method_1014(r),
                    e -> TechniqueCombat.isValidTarget(user, e) && e.method_5707(aim) <= r * r)) {
                // Clears the hit-cooldown timer so entities hurt moments earlier still take this
                // damage.
                e.field_6008 = 0;
                // The locked target takes full damage and everything else in the radius takes
                // half, so 20 becomes 10.
                float d = (e == lock) ? dmg : dmg * 0.5f;
                JjkElectric.run(() -> e.method_5643(user.method_48923().method_48815(user, user), d));
            }
            sw.method_8396(null, user.method_24515(), class_3417.field_14896.comp_349(),
                    class_3419.field_15248, 1.2f, 1.2f);
            // The same cooldown is used on the rod path, so both outcomes lock the item for the
            // same time.
            user.method_7357().method_7906(this, JjkConfig.Weapons.KAMUTOKE_COOLDOWN);
            return class_1271.method_22427(stack);
        }
    }

    /** Inventory Worm: a 27-slot storage bag openable in hand (right-click). */
    public static class InventoryWormItem extends class_1792 {
        public InventoryWormItem(class_1792.class_1793 settings) {
            // Stack size is 1, and each new worm starts with the default container component.
            super(settings.method_7889(1).method_57349(class_9334.field_49622, class_9288.field_49334));
        }

        @Override
        public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
            class_1799 stack = user.method_5998(hand);
            if (world.field_9236) return class_1271.method_22427(stack);
            // The factory captures this exact hand stack; the menu edits its component in place.
            user.method_17355(new class_747(
                    (syncId, inv, player) -> new WormMenu(syncId, inv, stack),
                    JjkMenuTitles.mark(class_2561.method_43471("item.jjk.inventory_worm"))));
            world.method_8396(null, user.method_24515(), class_3417.field_15095,
                    class_3419.field_15248, 0.8f, 0.6f);
            return class_1271.method_22427(stack);
        }

        @Override
        public boolean method_31568() {
            return false; // can't be nested inside other containers
        }

        @Override
        public void method_7851(class_1799 stack, class_1792.class_9635 ctx, List<class_2561> tooltip, class_1836 type) {
            tooltip.add(class_2561.method_43471("tooltip.jjk.inventory_worm").method_27692(class_124.field_1064));
            class_9288 c = stack.method_57824(class_9334.field_49622);
            // Counts non-empty stored stacks; with no component the count is 0 and the line is
            // left out.
            long filled = c == null ? 0 : c.method_57489().filter(s -> !s.method_7960()).count();
            if (filled > 0) tooltip.add(class_2561.method_43469("tooltip.jjk.inventory_worm.count",
                    filled).method_27692(class_124.field_1080));
            int flies = HeavenlyArtsRuntime.flies(stack);
            // The fly line appears only when the runtime reports a positive count for this stack.
            if (flies > 0) tooltip.add(class_2561.method_43470("Cabezas de Mosca: " + flies).method_27692(class_124.field_1077));
        }
    }

    /** The worm's own 27-slot view over its container component items; the view
     *  writes back to the stack as it changes and when the menu closes. Clicks that
     *  would move a worm are blocked while the menu is open. */
    public static class WormMenu extends class_1707 {
        /**
         * The live worm stack held by the player; it is written to on every change and checked for
         * identity in canUse.
         */
        private final class_1799 worm;
        /**
         * A working copy of the 27 stored stacks. It also serves as the menu's container, so slot
         * edits land here first.
         */
        private final class_1277 view;

        WormMenu(int syncId, class_1661 playerInv, class_1799 worm) {
            // Creates a fresh 27-slot inventory so the same object is both the parent's container
            // and the view field.
            this(syncId, playerInv, worm, new class_1277(27));
        }

        private WormMenu(int syncId, class_1661 playerInv, class_1799 worm, class_1277 view) {
            super(class_3917.field_17326, syncId, playerInv, view, 3);
            this.worm = worm;
            this.view = view;
            BackpackItem.nestableOnly(this, view);
            // Starts with 27 empty stacks and copies the component over them. Slots the component
            // does not fill stay empty.
            class_2371<class_1799> items = class_2371.method_10213(27, class_1799.field_8037);
            class_9288 c = worm.method_57824(class_9334.field_49622);
            if (c != null) c.method_57492(items);
            // The contents are loaded before the listener is attached, so loading does not trigger
            // 27 saves.
            for (int i = 0; i < 27; i++) view.method_5447(i, items.get(i));
            view.method_5489(inv -> save()); // write back to the stack on change
        }

        private void save() {
            // Once the worm stack is empty, save stops writing so nothing is put on an empty
            // stack.
            if (worm.method_7960()) return;
            class_2371<class_1799> items = class_2371.method_10213(27, class_1799.field_8037);
            for (int i = 0; i < 27; i++) items.set(i, view.method_5438(i));
            // Replaces the whole component with a fresh one built from the current view.
            worm.method_57379(class_9334.field_49622, class_9288.method_57493(items));
        }

        private static boolean isWorm(class_1799 s) { return s.method_7909() instanceof InventoryWormItem; }

        @Override
        public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
            // Lock worms against nesting/moving while the GUI is open: block any
            // operation touching one (on the cursor, in the clicked slot, or the
            // hotbar/off-hand stack of a swap).
            if (isWorm(this.method_34255())) return;
            // The bounds check guards negative indices such as clicks outside the window before a
            // slot is read.
            if (slotIndex >= 0 && slotIndex < this.field_7761.size() && isWorm(this.field_7761.get(slotIndex).method_7677())) return;
            // In a swap, button is the hotbar index 0 to 8, or 40 for the off-hand, so the stack
            // being swapped in is checked as well.
            if (actionType == class_1713.field_7791) {
                if (button == 40 ? isWorm(player.method_6079())
                        : (button >= 0 && button < 9 && isWorm(player.method_31548().method_5438(button)))) return;
            }
            // Only clicks that touch no worm reach the normal click handling.
            super.method_7593(slotIndex, button, actionType, player);
        }

        @Override
        public boolean method_7597(class_1657 player) {
            // Compares by identity, so the menu stays usable only while this same stack object is
            // in the main hand or off-hand.
            return !worm.method_7960() && (player.method_6047() == worm || player.method_6079() == worm);
        }

        /**
         * Saves once more before the parent close logic runs, so the last state reaches the stack.
         */
        @Override
        public void method_7595(class_1657 player) { save(); super.method_7595(player); }
    }

}
