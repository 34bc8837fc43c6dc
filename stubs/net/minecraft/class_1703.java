// Stand-in for Minecraft's ScreenHandler (class_1703): only what this mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a menu's slots, cursor stack and a revision counter that each click bumps, and handles
 * plain clicks, shift-moves, number-key swaps and double-click gathering; drag, clone and throw
 * clicks do nothing here, unlike in Minecraft.
 */
public abstract class class_1703 {
    public final class_2371<class_1735> field_7761 = class_2371.method_10211();
    private final List<class_3915> properties = new ArrayList<>();
    private final class_3917<?> field_17493;
    public final int field_7763;
    private class_1799 cursorStack = class_1799.field_8037;
    private int revision;

    protected class_1703(class_3917<?> type, int syncId) {
        this.field_17493 = type;
        this.field_7763 = syncId;
    }

    public class_3917<?> method_17358() {
        if (field_17493 == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return field_17493;
    }

    public class_3917<?> typeOrNull() { return field_17493; }

    protected static void method_17359(class_1263 inventory, int expectedSize) {
        if (inventory.method_5439() < expectedSize)
            throw new IllegalArgumentException("Container size " + inventory.method_5439() + " is smaller than expected " + expectedSize);
    }

    protected class_1735 method_7621(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        return slot;
    }

    protected class_3915 method_17362(class_3915 property) {
        properties.add(property);
        return property;
    }

    public List<class_3915> getProperties() { return properties; }

    public class_1735 method_7611(int index) { return field_7761.get(index); }

    public int method_37421() { return revision; }

    public class_1799 method_34255() { return cursorStack; }

    public void method_34254(class_1799 stack) { cursorStack = stack == null ? class_1799.field_8037 : stack; }

    public void method_7623() { revision++; }

    /**
     * Only bumps the revision; Minecraft sends the changed contents to watchers.
     */
    public void method_7609(class_1263 inventory) { method_7623(); }

    public abstract class_1799 method_7601(class_1657 player, int slot);

    public abstract boolean method_7597(class_1657 player);

    public void method_7595(class_1657 player) {
        // Returns the cursor stack for any player and ignores disconnection; Minecraft does this
        // only for server players and drops it if they have disconnected.
        if (!cursorStack.method_7960()) {
            class_1799 s = cursorStack;
            cursorStack = class_1799.field_8037;
            if (player.method_5805()) player.method_31548().method_7398(s);
            else player.method_7328(s, false);
        }
    }

    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        try {
            internalOnSlotClick(slotIndex, button, actionType, player);
        } finally {
            method_7623();
        }
    }

    private void internalOnSlotClick(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        if (actionType == class_1713.field_7790) {
            if (button != 0 && button != 1) return;
            if (slotIndex == -999) {
                if (cursorStack.method_7960()) return;
                class_1799 drop = button == 0 ? cursorStack : cursorStack.method_7971(1);
                if (button == 0) cursorStack = class_1799.field_8037;
                player.method_7328(drop, true);
                return;
            }
            if (slotIndex < 0 || slotIndex >= field_7761.size()) return;
            class_1735 slot = field_7761.get(slotIndex);
            class_1799 slotStack = slot.method_7677();
            class_1799 cursor = cursorStack;
            class_5536 click = button == 0 ? class_5536.field_27013 : class_5536.field_27014;
            // Only the slot item's own click handler is tried; Minecraft first lets the cursor
            // item handle the click.
            if (!slotStack.method_7960() && slotStack.method_7909().method_31566(slotStack, cursor, slot, click, player,
                    class_5630.of(this::method_34255, this::method_34254))) {
                slot.method_7668();
                return;
            }
            if (slotStack.method_7960()) {
                if (!cursor.method_7960()) {
                    int n = button == 0 ? cursor.method_7947() : 1;
                    cursorStack = slot.method_32756(cursor, n);
                }
            } else if (slot.method_7674(player)) {
                if (cursor.method_7960()) {
                    int n = button == 0 ? slotStack.method_7947() : (slotStack.method_7947() + 1) / 2;
                    class_1799 taken = slot.method_7671(n);
                    cursorStack = taken;
                    slot.method_7667(player, taken);
                } else if (slot.method_7680(cursor)) {
                    if (class_1799.method_31577(slotStack, cursor)) {
                        int n = button == 0 ? cursor.method_7947() : 1;
                        cursorStack = slot.method_32756(cursor, n);
                    } else if (cursor.method_7947() <= slot.method_7675(cursor)) {
                        slot.method_7673(cursor);
                        cursorStack = slotStack;
                    }
                } else if (class_1799.method_31577(slotStack, cursor)) {
                    int room = cursor.method_7914() - cursor.method_7947();
                    int n = Math.min(room, slotStack.method_7947());
                    if (n > 0) {
                        class_1799 taken = slot.method_7671(n);
                        cursor.method_7939(cursor.method_7947() + taken.method_7947());
                        slot.method_7667(player, taken);
                    }
                }
            }
            slot.method_7668();
        } else if (actionType == class_1713.field_7794) {
            if (slotIndex < 0 || slotIndex >= field_7761.size()) return;
            class_1735 slot = field_7761.get(slotIndex);
            if (!slot.method_7674(player)) return;
            class_1799 moved = method_7601(player, slotIndex);
            // Stops after 64 repeats; Minecraft's loop has no such cap.
            for (int guard = 0; guard < 64 && !moved.method_7960()
                    && class_1799.method_31577(slot.method_7677(), moved); guard++) {
                moved = method_7601(player, slotIndex);
            }
        } else if (actionType == class_1713.field_7791) {
            if (slotIndex < 0 || slotIndex >= field_7761.size()) return;
            if (!(button >= 0 && button < 9) && button != 40) return;
            class_1661 inv = player.method_31548();
            class_1735 slot = field_7761.get(slotIndex);
            class_1799 hot = inv.method_5438(button);
            class_1799 slotStack = slot.method_7677();
            if (hot.method_7960() && slotStack.method_7960()) return;
            if (!slotStack.method_7960() && !slot.method_7674(player)) return;
            if (!hot.method_7960() && !slot.method_7680(hot)) return;
            inv.method_5447(button, slotStack);
            slot.method_7673(hot);
            if (!slotStack.method_7960()) slot.method_7667(player, slotStack);
        } else if (actionType == class_1713.field_7793) {
            if (slotIndex < 0 || cursorStack.method_7960()) return;
            // Always scans from the first slot, ignoring the button; Minecraft scans from the last
            // slot when the button is not 0.
            for (int pass = 0; pass < 2; pass++) {
                for (class_1735 s : field_7761) {
                    if (cursorStack.method_7947() >= cursorStack.method_7914()) return;
                    class_1799 st = s.method_7677();
                    if (st.method_7960() || !class_1799.method_31577(st, cursorStack) || !s.method_7674(player)) continue;
                    if (pass == 0 && st.method_7947() == st.method_7914()) continue;
                    int n = Math.min(st.method_7947(), cursorStack.method_7914() - cursorStack.method_7947());
                    class_1799 taken = s.method_7671(n);
                    cursorStack.method_7939(cursorStack.method_7947() + taken.method_7947());
                    s.method_7667(player, taken);
                }
            }
        }
    }

    public boolean method_7616(class_1799 stack, int startIndex, int endIndex, boolean fromLast) {
        boolean moved = false;
        int i = fromLast ? endIndex - 1 : startIndex;
        while (!stack.method_7960() && (fromLast ? i >= startIndex : i < endIndex)) {
            class_1735 slot = field_7761.get(i);
            class_1799 cur = slot.method_7677();
            if (!cur.method_7960() && class_1799.method_31577(stack, cur)) {
                int max = slot.method_7675(cur);
                int total = cur.method_7947() + stack.method_7947();
                if (total <= max) {
                    stack.method_7939(0);
                    cur.method_7939(total);
                    slot.method_7668();
                    moved = true;
                } else if (cur.method_7947() < max) {
                    stack.method_7934(max - cur.method_7947());
                    cur.method_7939(max);
                    slot.method_7668();
                    moved = true;
                }
            }
            i += fromLast ? -1 : 1;
        }
        if (!stack.method_7960()) {
            i = fromLast ? endIndex - 1 : startIndex;
            while (fromLast ? i >= startIndex : i < endIndex) {
                class_1735 slot = field_7761.get(i);
                if (slot.method_7677().method_7960() && slot.method_7680(stack)) {
                    int max = slot.method_7675(stack);
                    slot.method_7673(stack.method_7971(Math.min(stack.method_7947(), max)));
                    moved = true;
                    break;
                }
                i += fromLast ? -1 : 1;
            }
        }
        return moved;
    }
}
