package com.garsadex.jjk.item.custom.early;

import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2371;
import net.minecraft.class_2561;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3917;
import net.minecraft.class_747;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

/**
 * <b>Mochila</b>: 27 huecos que viajan con el objeto (componente de contenedor).
 * Clic derecho la abre; lo que metes se guarda en la propia mochila.
 */
public class BackpackItem extends class_1792 {
    public BackpackItem(class_1792.class_1793 settings) {
        super(settings.method_7889(1).method_57349(class_9334.field_49622, class_9288.field_49334));
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // Only the server opens the menu.
        if (world.field_9236) return class_1271.method_22427(stack);
        user.method_17355(new class_747((syncId, inv, player) -> new Menu(syncId, inv, stack),
                class_2561.method_43470("Mochila")));
        world.method_8396(null, user.method_24515(), class_3417.field_15095,
                class_3419.field_15248, 0.8f, 1.0f);
        return class_1271.method_22427(stack);
    }

    @Override
    public boolean method_31568() {
        return false; // no cabe dentro de otros contenedores
    }

    /**
     * The menu's first slots, those over {@code view}, refuse what cannot nest (another backpack,
     * a filled shulker box), as a shulker box's slots do.
     */
    public static void nestableOnly(class_1703 menu, class_1263 view) {
        for (int i = 0; i < view.method_5439(); i++) {
            class_1735 slot = menu.field_7761.get(i);
            class_1735 own = new class_1735(view, i, slot.field_7873, slot.field_7872) {
                @Override
                public boolean method_7680(class_1799 stack) { return stack.method_7909().method_31568(); }
            };
            own.field_7874 = i;
            menu.field_7761.set(i, own);
        }
    }

    /** La vista de 27 huecos sobre el contenido de la mochila; escribe en ella a cada cambio. */
    static class Menu extends class_1707 {
        private final class_1799 pack;
        private final class_1277 view;

        Menu(int syncId, class_1661 playerInv, class_1799 pack) {
            this(syncId, playerInv, pack, new class_1277(27));
        }

        private Menu(int syncId, class_1661 playerInv, class_1799 pack, class_1277 view) {
            super(class_3917.field_17326, syncId, playerInv, view, 3);
            this.pack = pack;
            this.view = view;
            nestableOnly(this, view);
            class_2371<class_1799> items = class_2371.method_10213(27, class_1799.field_8037);
            class_9288 c = pack.method_57824(class_9334.field_49622);
            if (c != null) c.method_57492(items);
            for (int i = 0; i < 27; i++) view.method_5447(i, items.get(i));
            view.method_5489(inv -> save());
        }

        private void save() {
            if (pack.method_7960()) return;
            class_2371<class_1799> items = class_2371.method_10213(27, class_1799.field_8037);
            for (int i = 0; i < 27; i++) items.set(i, view.method_5438(i));
            pack.method_57379(class_9334.field_49622, class_9288.method_57493(items));
        }

        @Override
        public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
            // The open backpack itself cannot be moved while its menu is open.
            if (slotIndex >= 0 && slotIndex < this.field_7761.size()
                    && this.field_7761.get(slotIndex).method_7677() == pack) return;
            if (actionType == class_1713.field_7791) return;
            super.method_7593(slotIndex, button, actionType, player);
        }

        @Override
        public boolean method_7597(class_1657 player) {
            return !pack.method_7960() && (player.method_6047() == pack || player.method_6079() == pack);
        }

        @Override
        public void method_7595(class_1657 player) { save(); super.method_7595(player); }
    }
}
