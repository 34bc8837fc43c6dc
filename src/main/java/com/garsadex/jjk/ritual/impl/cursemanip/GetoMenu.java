/*
 * Builds a six-row chest menu of 54 slots that shows the caster's stored curses grouped by id with
 * counts, where a click chooses which curse the release action takes. open creates the menu over a
 * new empty 54-slot inventory. The constructor and every click on a menu slot call refresh, which
 * rebuilds all icons from CurseManipTechnique state. The only state the menu keeps is shownIds,
 * the slot-to-id mapping that refresh writes and click reads. Slot actions are filtered so icons
 * cannot be taken out, and closing empties the inventory.
 */
package com.garsadex.jjk.ritual.impl.cursemanip;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.entity.curse.CurseDefinition;
import com.garsadex.jjk.entity.curse.CurseRegistry;
import com.garsadex.jjk.item.JjkUiIcons;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.JjkMenuIcons;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3917;
import net.minecraft.class_747;
import net.minecraft.class_7923;
import net.minecraft.class_9334;

/**
 * El cuaderno de maldiciones: muestra lo guardado agrupado por tipo; el clic elige la que
 * saca el Liberar (y si la elegida se acaba, Liberar saca la más fuerte).
 */
public class GetoMenu extends class_1707 {
    /**
     * Type icons fill slots 0 to 44, the first five rows; the bottom row holds the separator and
     * the buttons.
     */
    private static final int TYPES = 45;
    /**
     * Slot 45, the first slot of the bottom row, which the type loop never reaches because it
     * stops at 44.
     */
    private static final int INFO = 45;
    private static final int UZUMAKI = 47;
    private static final int RECALL = 49;
    private static final int AUTO = 53;

    private final JjkCaster caster;
    private final class_1277 view;
    /**
     * shownIds.get(i) is the curse id shown in slot i; it is rebuilt on each refresh and has to
     * match the view for click to select the right curse.
     */
    private final List<String> shownIds = new ArrayList<>();

    private GetoMenu(int syncId, class_1661 playerInv, class_1277 view, JjkCaster caster) {
        super(class_3917.field_17327, syncId, playerInv, view, 6);
        this.view = view;
        this.caster = caster;
        refresh();
    }

    public static void open(class_3222 player) {
        // The caster is read once when the menu opens and is used for the menu's whole lifetime.
        JjkCaster caster = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player).getCaster();
        player.method_17355(new class_747(
                (syncId, inv, p) -> new GetoMenu(syncId, inv, new class_1277(54), caster),
                class_2561.method_43470("§5Maldiciones guardadas")));
        player.method_51469().method_8396(null, player.method_24515(),
                class_3417.field_15193, class_3419.field_15248, 0.6f, 1.4f);
    }

    private void refresh() {
        // agrupar por tipo de maldición: especiales (grado 0) primero, luego por grado.
        Map<String, Integer> counts = new LinkedHashMap<>();
        // Sorting by grade before counting puts grade 0 first, and the LinkedHashMap keeps
        // first-seen order. For example, stored ids [a (grade 2), b (grade 0), a] produce b ×1
        // followed by a ×2.
        CurseManipTechnique.stored(caster).stream()
                .sorted(Comparator.comparingInt(
                        (String id) -> CurseRegistry.get(id).grade()))
                .forEach(id -> counts.merge(id, 1, Integer::sum));
        String selected = CurseManipTechnique.selected(caster);
        shownIds.clear();

        int i = 0;
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            // When there are more than 45 distinct types, the rest are not shown and cannot be
            // selected here.
            if (i >= TYPES) break;
            CurseDefinition def = CurseRegistry.get(entry.getKey());
            boolean sel = entry.getKey().equals(selected);
            class_1799 stack = JjkMenuIcons.named(iconFor(def),
                    (sel ? "§d§l" : "§f") + def.name() + " §8×" + entry.getValue(),
                    "§7" + gradeName(def.grade()),
                    sel ? "§dLiberar saca esta" : "§7Clic: que Liberar saque esta");
            // The selected type is highlighted with the glint component.
            if (sel) {
                stack.method_57379(class_9334.field_49641, true);
            }
            // The stack size is capped at 64 while the name shows the full count, e.g. 70 stored
            // curses show 64 items labelled ×70.
            stack.method_7939(Math.min(64, entry.getValue()));
            view.method_5447(i, stack);
            shownIds.add(entry.getKey());
            i++;
        }
        // Clears type slots left over from an earlier refresh that had more types.
        for (; i < TYPES; i++) {
            view.method_5447(i, class_1799.field_8037);
        }

        // separador
        for (int k = 46; k < 53; k++) {
            view.method_5447(k, JjkMenuIcons.named(class_1802.field_8739, " "));
        }
        view.method_5447(INFO, JjkMenuIcons.named(JjkUiIcons.INFO,
                "§5Almacén " + CurseManipTechnique.storeText(caster),
                "§7Fuera ahora: §f" + CurseManipTechnique.outCount(caster)
                        + " §8· por tanda: §f" + CurseManipTechnique.batchSize(caster),
                "§8Si la elegida se acaba, Liberar saca la más fuerte"));
        boolean fuertes = CurseManipTechnique.uzumakiStrong(caster);
        view.method_5447(UZUMAKI, JjkMenuIcons.named(JjkUiIcons.SPIRAL,
                "§5Uzumaki: §f" + (fuertes ? "las más fuertes" : "las más débiles"),
                fuertes ? "§7Más daño y golpe garantizado si va una G1+; descansan 3 min"
                        : "§7Por defecto: guarda las fuertes para pelear",
                "§7Clic: cambiar"));
        view.method_5447(RECALL, JjkMenuIcons.named(JjkUiIcons.RECALL,
                "§cRetirar todas", "§7Las que tengas fuera vuelven al almacén"));
        // An empty selected id means automatic mode, in which release takes the strongest curse.
        class_1799 auto = JjkMenuIcons.named(JjkUiIcons.CLOCK,
                (selected.isEmpty() ? "§d§l" : "§f") + "Automático: la más fuerte",
                selected.isEmpty() ? "§dActivo" : "§7Clic: volver al modo automático");
        if (selected.isEmpty()) {
            auto.method_57379(class_9334.field_49641, true);
        }
        view.method_5447(AUTO, auto);
        // Sends the changed slots to the client.
        method_7623();
    }

    /** Ícono por criatura: su huevo de invocación, o el del grado si no existe. */
    private static class_1792 iconFor(CurseDefinition def) {
        // Uses the item registered as "jjk:<id>_spawn_egg" when it exists, and otherwise a grade
        // icon.
        class_2960 id = class_2960.method_60655("jjk", def.id() + "_spawn_egg");
        return class_7923.field_41178.method_10250(id)
                ? class_7923.field_41178.method_10223(id)
                : JjkUiIcons.grade(def.grade());
    }

    private static String gradeName(int grade) {
        return grade == 0 ? "Grado Especial" : "Grado " + grade;
    }

    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        // This action type is refused before any slot check, so it can never move menu icons.
        if (actionType == class_1713.field_7793) {
            return; // acción ignorada: no mover los íconos del menú
        }
        // Menu slots act only on plain clicks or shift-clicks. Every action on them ends with
        // refresh, which rewrites all slots in case the client changed them.
        if (slotIndex >= 0 && slotIndex < 54) {
            if (actionType == class_1713.field_7790 || actionType == class_1713.field_7794) {
                click(slotIndex, player);
            }
            refresh();
            return;
        }
        // Shift-clicks in the player's own inventory are dropped, and other actions there go to
        // the base handler.
        if (actionType == class_1713.field_7794) {
            return; // shift+clic en el inventario propio: no pasar nada al menú
        }
        super.method_7593(slotIndex, button, actionType, player);
    }

    private void click(int slot, class_1657 player) {
        // Slots beyond shownIds are empty type slots; like any other unhandled slot, they reach
        // the final branch, which returns without a sound.
        if (slot < TYPES && slot < shownIds.size()) {
            String id = shownIds.get(slot);
            CurseManipTechnique.select(caster, id);
            player.method_7353(class_2561.method_43470("§5Liberar sacará: §f" + CurseRegistry.get(id).name()), true);
        } else if (slot == AUTO) {
            // Selecting the empty id switches to automatic mode.
            CurseManipTechnique.select(caster, "");
            player.method_7353(class_2561.method_43470("§5Liberar sacará la más fuerte."), true);
        } else if (slot == UZUMAKI) {
            boolean fuertes = !CurseManipTechnique.uzumakiStrong(caster);
            CurseManipTechnique.setUzumakiStrong(caster, fuertes);
            player.method_7353(class_2561.method_43470("§5Uzumaki tomará "
                    + (fuertes ? "las más fuertes." : "las más débiles.")), true);
        } else if (slot == RECALL) {
            int n = GetoAllies.recallAll(caster);
            player.method_7353(class_2561.method_43470(n > 0
                    ? "§5Retiras " + n + " maldición(es)."
                    : "§7No tienes maldiciones fuera."), true);
        } else {
            return;
        }
        // The click sound plays only after a handled button and only for a server player.
        if (player instanceof class_3222 sp) {
            sp.method_51469().method_8396(null, sp.method_24515(),
                    class_3417.field_15015.comp_349(), class_3419.field_15248, 0.5f, 1.2f);
        }
    }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        // A shift-transfer never moves anything.
        return class_1799.field_8037;
    }

    @Override
    public void method_7595(class_1657 player) {
        // vaciar todo el inventario del menú antes de cerrar
        for (int i = 0; i < 54; i++) {
            // Every slot is emptied before the base close runs, so no icon stack stays in the
            // inventory.
            view.method_5447(i, class_1799.field_8037);
        }
        super.method_7595(player);
    }
}
