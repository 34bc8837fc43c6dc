/*
 * Shows a 54-slot, six-row chest screen whose top 27 slots hold the items stored in Rika and whose
 * slots 27-53 are clickable icons drawn from CopyTechnique's equipped list, library and imbued
 * copy. Opening builds a fresh view, loads the stored stacks into it and draws the icons with
 * refreshIcons. Every click on an icon slot is routed by method_7593 to forgetIcon or clickIcon,
 * and the icons are then redrawn from current state. On close, only slots 0-26 are written back to
 * the player's data. The page number and the pending forget live only as long as this open menu.
 */
package com.garsadex.jjk.ritual.impl.copy;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.item.JjkUiIcons;
import com.garsadex.jjk.ritual.TechniqueRegistry;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.JjkMenuIcons;

import java.util.List;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3917;
import net.minecraft.class_747;
import net.minecraft.class_9334;

/**
 * Menú de Rika — todo a la vista y con clic:
 *  • Slots 0-26: los objetos guardados en Rika.
 *  • Slots 27-31: el REPERTORIO equipado (5). Clic → quitarse del
 *    repertorio; se remplaza escogiendo otra de la biblioteca (abajo).
 *  • Slot 33: golpe garantizado del DOMINIO — una copia impregnada que tu
 *    dominio lanza a intervalos.
 *  • Slot 35: información del repertorio y la biblioteca.
 *  • Slots 36-52: la BIBLIOTECA (17 por página). Clic → equipar/quitar
 *    del repertorio. Muestra usos restantes.
 *  • Slot 53: siguiente página si tienes más de 17.
 *  • Abajo: tu inventario.
 */
public class RikaMenu extends class_1707 {

    /**
     * Holds both the number of stored slots and the index where icons begin, so the storage,
     * quick-move and close loops all depend on it staying 27.
     */
    private static final int STORAGE = 27;   // objetos guardados de Rika
    private static final int EQUIP_START = 27; // repertorio equipado (5 huecos)
    private static final int IMBUE = 33;       // golpe garantizado del dominio
    private static final int INFO = 35;
    private static final int LIB_START = 36;
    /**
     * Library icons fill slots 36-52, so LIB_START + LIB_SIZE must stay at NEXT.
     */
    private static final int LIB_SIZE = 17;  // 2 filas menos el hueco de página siguiente
    private static final int NEXT = 53;

    private final PlayerCursedData data;
    private final class_1277 view;
    /**
     * Zero-based. refreshIcons resets it to 0 once it passes the last page, which is how the
     * next-page button wraps around.
     */
    private int page = 0;

    /** Segundo clic con SHIFT en una copia la OLVIDA (confirmación). */
    private TechniqueAbility pendingForget;
    /**
     * World time in ticks of the first shift-click, compared against the second in forgetIcon.
     */
    private long pendingForgetAt;

    /**
     * The view is filled before refreshIcons runs, and the stored list must have at least 27
     * entries for the loop below.
     */
    private RikaMenu(int syncId, class_1661 playerInv, class_1277 view, PlayerCursedData data) {
        super(class_3917.field_17327, syncId, playerInv, view, 6);
        this.view = view;
        this.data = data;
        for (int i = 0; i < STORAGE; i++)
            view.method_5447(i, data.getRikaStorage().get(i).method_7972());
        refreshIcons();
    }

    /**
     * Each opening creates a new menu and view, so the page and any pending forget never carry
     * over from an earlier opening.
     */
    public static void open(class_3222 player) {
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        player.method_17355(new class_747(
                (syncId, inv, p) -> new RikaMenu(syncId, inv, new class_1277(54), data),
                class_2561.method_43470("§dRika")));
        player.method_51469().method_8396(null, player.method_24515(),
                class_3417.field_38371, class_3419.field_15248, 0.8f, 0.6f);
    }

    private JjkCaster caster() {
        return data.getCaster();
    }

    /**
     * Rewrites every icon slot from 27 to 53 on each call, so any change made through
     * CopyTechnique appears on the next redraw.
     */
    private void refreshIcons() {
        JjkCaster c = caster();
        List<TechniqueAbility> eq = CopyTechnique.equipped(c);
        List<TechniqueAbility> lib = CopyTechnique.library(c);
        TechniqueAbility imbued = CopyTechnique.imbued(c);

        // Fila repertorio equipado.
        for (int i = 0; i < 5; i++) {
            // Only the first five equipped copies are shown. For example, with three equipped,
            // slots 27-29 show icons and slots 30-31 show the free-slot placeholder.
            if (i < eq.size())
                view.method_5447(EQUIP_START + i,
                        icon(eq.get(i), true, eq.get(i) == imbued, "§7Clic: quitar del repertorio"));
            else
                view.method_5447(EQUIP_START + i,
                        JjkMenuIcons.named(JjkUiIcons.SLOT_FREE,
                        "§8Hueco libre", "§7Elige una copia de la biblioteca (abajo)"));
        }
        // Separadores alrededor del golpe garantizado del dominio.
        for (int i = 32; i < 35; i++)
            view.method_5447(i, JjkMenuIcons.named(class_1802.field_8739, " "));
        view.method_5447(IMBUE, imbued == null
                ? JjkMenuIcons.named(JjkUiIcons.STRIKE_NONE,
                "§dGolpe garantizado del dominio", "§7Ahora: §fninguno",
                "§7Clic derecho en una copia para impregnarla", "§7en Amor Mutuo Auténtico.")
                : JjkMenuIcons.named(JjkUiIcons.STRIKE,
                "§dGolpe garantizado del dominio", "§7Impregnada: §f" + imbued.getName(),
                "§7Tu dominio la lanza cada §f" + CopyConfig.LOVE_DOMAIN_IMBUE_INTERVAL / 20
                        + " s §7contra una víctima",
                "§7Clic: quitarla (sin golpe garantizado)"));

        // Info.
        int pages = Math.max(1, (lib.size() + LIB_SIZE - 1) / LIB_SIZE);
        // The page count is a ceiling division with a minimum of one. For example, 35 copies give
        // (35 + 16) / 17 = 3 pages, and an empty library still gives 1.
        if (page >= pages)
            page = 0;
        view.method_5447(INFO, JjkMenuIcons.named(JjkUiIcons.INFO,
                        "§dRepertorio " + eq.size() + "/" + CopyConfig.EQUIPPED_MAX,
                        "§7Biblioteca: §f" + lib.size() + " copias",
                        "§7Fase de Rika: §f" + CopyTechnique.phase(c),
                        "§8Arriba: objetos guardados en Rika"));

        // Biblioteca.
        for (int i = 0; i < LIB_SIZE; i++) {
            // Library index for the slot. For example, page 1 and i = 0 give index 17, the first
            // copy on the second page.
            int idx = page * LIB_SIZE + i;
            if (idx < lib.size()) {
                TechniqueAbility a = lib.get(idx);
                boolean on = eq.contains(a);
                view.method_5447(LIB_START + i, icon(a, on, a == imbued,
                        on ? "§7Clic: quitar" : "§7Clic: equipar"));
            } else {
                // Slots past the end of the library are left empty, so copyAt and clickIcon find
                // nothing there.
                view.method_5447(LIB_START + i, class_1799.field_8037);
            }
        }

        // The page button appears only when there is more than one page. Otherwise a plain filler
        // takes its place.
        view.method_5447(NEXT, pages > 1
                ? JjkMenuIcons.named(JjkUiIcons.NEXT,
                "§fPágina " + (page + 1) + "/" + pages, "§7Clic: siguiente")
                : JjkMenuIcons.named(class_1802.field_8157, " "));

        method_7623();
    }

    /**
     * When the caster is null, the uses line shows the full COPY_USES. The last lore line turns
     * red while this copy is the one waiting for a forget confirmation.
     */
    private class_1799 icon(TechniqueAbility a, boolean equipped, boolean imbued, String action) {
        JjkCaster c = caster();
        class_1799 s = JjkMenuIcons.named(
                equipped ? JjkUiIcons.ABILITY_ACTIVE : JjkUiIcons.ABILITY,
                (equipped ? "§d§l" : "§f") + a.getName() + (imbued ? " §5⚔" : ""),
                "§8" + TechniqueRegistry
                        .getTechniqueName(CopyTechnique.sourceOf(a)) + " · "
                        + a.getActivationType().displayName,
                action,
                "§7Usos: §f" + (c == null ? CopyConfig.COPY_USES : CopyTechnique.usesLeft(c, a))
                        + "/" + CopyConfig.COPY_USES + " §8(se recargan al manifestar a Rika)",
                imbued ? "§5⚔ Impregnada en tu dominio §8(clic derecho: quitar)"
                        : "§8Clic derecho: impregnar en tu dominio",
                a == pendingForget ? "§c§lMayús + clic otra vez: olvidarla"
                        : "§8Mayús + clic (dos veces): olvidarla");
        // The glint marks equipped copies in both the repertoire row and the library.
        if (equipped)
            s.method_57379(class_9334.field_49641, true); // brillo = equipada
        return s;
    }

    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        // This check runs before the slot test, so the double-click collect action is blocked
        // everywhere, including the storage row and the player's inventory.
        if (actionType == class_1713.field_7793)
            return; // recoger todo (doble clic) no se permite
        // Slots 27-53: iconos del menú. No permitir que el jugador ponga objetos reales
        // ni robar íconos con shift-clic.
        if (slotIndex >= 27 && slotIndex < 54) {
            // In the icon range, only QUICK_MOVE and PICKUP do anything. Every other action type
            // just redraws and returns, so the base class never moves an icon stack.
            if (actionType == class_1713.field_7794) { // QUICK_MOVE = mayús + clic
                forgetIcon(slotIndex, player);
            } else if (actionType == class_1713.field_7790) { // PICKUP = clic izquierdo/derecho
                clickIcon(slotIndex, player, button == 1);
            }
            refreshIcons();
            return;
        }
        // Storage slots 0-26 and the player's inventory keep the normal chest behaviour.
        super.method_7593(slotIndex, button, actionType, player);
    }

    /** Copia del slot que apunta, sea del repertorio o de la biblioteca. */
    private TechniqueAbility copyAt(int slot) {
        JjkCaster c = caster();
        // Returns null for free repertoire slots, empty library slots, separators, the info slot,
        // IMBUE and NEXT, so forgetIcon ignores those slots.
        if (slot >= EQUIP_START && slot < EQUIP_START + 5) {
            List<TechniqueAbility> eq = CopyTechnique.equipped(c);
            int i = slot - EQUIP_START;
            return i < eq.size() ? eq.get(i) : null;
        }
        if (slot >= LIB_START && slot < LIB_START + LIB_SIZE) {
            List<TechniqueAbility> lib = CopyTechnique.library(c);
            int idx = page * LIB_SIZE + (slot - LIB_START);
            return idx < lib.size() ? lib.get(idx) : null;
        }
        return null;
    }

    /** Mayús + clic dos veces seguidas = olvidar la copia. */
    private void forgetIcon(int slot, class_1657 player) {
        TechniqueAbility target = copyAt(slot);
        if (target == null)
            return;
        // Ticks of the player's world, the same clock stored in pendingForgetAt.
        long now = player.method_37908().method_8510();
        // A second shift-click on the same copy within 100 ticks forgets it. For example, a first
        // click at tick 1000 and a second at 1080 forget the copy, while a second click at 1101
        // only re-arms the timer.
        if (target == pendingForget && now - pendingForgetAt <= 100) { // 5 s
            // The pending state is cleared before forgetting, so a later shift-click on another
            // copy starts a new confirmation.
            pendingForget = null;
            player.method_7353(class_2561.method_43470(
                    CopyTechnique.forget(caster(), target)), true);
            if (player instanceof class_3222 sp)
                sp.method_51469().method_8396(null, sp.method_24515(), class_3417.field_17482,
                        class_3419.field_15248, 1.0f, 0.6f);
        } else {
            // Shift-clicking a different copy replaces the pending one and restarts the window.
            pendingForget = target;
            pendingForgetAt = now;
            player.method_7353(class_2561.method_43470("§cMayús + clic otra vez en §f"
                    + target.getName() + " §cpara olvidarla."), true);
        }
    }

    private void clickIcon(int slot, class_1657 player, boolean rightClick) {
        JjkCaster c = caster();
        TechniqueAbility target = null;
        // Either mouse button on this slot passes the current imbued copy back to toggleImbue.
        // With nothing imbued, the click does nothing.
        if (slot == IMBUE) {
            TechniqueAbility current = CopyTechnique.imbued(c);
            if (current != null)
                player.method_7353(class_2561.method_43470(
                        CopyTechnique.toggleImbue(c, current)), true);
            return;
        } else if (slot >= EQUIP_START && slot < EQUIP_START + 5) {
            List<TechniqueAbility> eq = CopyTechnique.equipped(c);
            int i = slot - EQUIP_START;
            if (i < eq.size())
                target = eq.get(i);
        } else if (slot >= LIB_START && slot < LIB_START + LIB_SIZE) {
            List<TechniqueAbility> lib = CopyTechnique.library(c);
            int idx = page * LIB_SIZE + (slot - LIB_START);
            if (idx < lib.size())
                target = lib.get(idx);
        } else if (slot == NEXT) {
            // There is no upper bound here, because refreshIcons, which always runs after this
            // method, wraps an out-of-range page back to 0.
            page++;
            return;
        }
        if (target == null)
            return;
        // Button 1 (right click) toggles imbuing and any other button toggles equipping. The text
        // returned by CopyTechnique is shown to the player either way.
        player.method_7353(class_2561.method_43470(rightClick
                ? CopyTechnique.toggleImbue(c, target)
                : CopyTechnique.toggleEquip(c, target)), true);
        if (player instanceof class_3222 sp)
            sp.method_51469().method_8396(null, sp.method_24515(),
                    class_3417.field_17481, class_3419.field_15248, 1.0f, 1.0f);
    }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        class_1735 slot = (class_1735) this.field_7761.get(index);
        if (slot == null || !slot.method_7681())
            return class_1799.field_8037;
        class_1799 stack = slot.method_7677();
        class_1799 original = stack.method_7972();
        // Stacks from storage go only into the player's inventory slots, which begin at index 54.
        if (index < STORAGE) {
            if (!this.method_7616(stack, 54, this.field_7761.size(), true))
                return class_1799.field_8037;
        } else if (index < 54) {
            // Returning an empty stack here means shift-moving an icon moves nothing.
            return class_1799.field_8037; // iconos decorativos: no se mueven
        } else if (!this.method_7616(stack, 0, STORAGE, false)) {
            return class_1799.field_8037;
        }
        if (stack.method_7960())
            slot.method_53512(class_1799.field_8037);
        else
            slot.method_7668();
        // Returns the stack as it was before the move, taken before method_7616 changed it.
        return original;
    }

    @Override
    public void method_7595(class_1657 player) {
        // Solo la fila de Rika se guarda; los íconos (27-53) nunca se dropean.
        for (int i = 0; i < STORAGE; i++)
            data.getRikaStorage().set(i, view.method_5438(i).method_7972());
        // Runs after the storage row has been saved and before the base close handling, so that
        // handling only ever sees empty icon slots.
        for (int i = STORAGE; i < 54; i++)
            view.method_5447(i, class_1799.field_8037);
        super.method_7595(player);
    }
}
