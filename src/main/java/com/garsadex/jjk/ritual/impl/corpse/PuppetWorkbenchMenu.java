/*
 * Builds and runs a 27-slot, display-only crafting menu tied to a table position, where each of
 * four icons crafts one puppet core. The constructor lays out a filler background, an info icon
 * and the recipe icons, using the material lists from needs. Clicks inside the view are caught by
 * the click override and routed to craft. craft checks every cost first, then takes materials and
 * CE and hands out the core. count and remove scan the player's own inventory, and needs and
 * craftCe are the single source of the item and CE costs.
 */
package com.garsadex.jjk.ritual.impl.corpse;

import com.garsadex.jjk.block.CeTankBlock;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.item.JjkUiIcons;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.JjkMenuIcons;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3489;
import net.minecraft.class_3917;
import net.minecraft.class_6862;
import net.minecraft.class_747;

/**
 * Mesa del Titiritero: recipes for the puppet cores. Crafting costs the
 * player's CE on top of the materials. MEGA additionally needs a full CE tank
 * near the table.
 */
public class PuppetWorkbenchMenu extends class_1707 {

    public static final String TITLE = "§6Mesa del Titiritero";

    /**
     * View slot indices in a 3-row, 9-wide grid: 10, 12, 14 and 16 are the even columns of the
     * middle row, and the click switch maps exactly these four back to puppet types.
     */
    private static final int SLOT_YAGA = 10;
    private static final int SLOT_COMBAT = 12;
    private static final int SLOT_ANOMALOUS = 14;
    private static final int SLOT_MEGA = 16;

    /** A material requirement: a specific item, or an item tag. */
    public record Need(String label, class_1792 item, class_6862<class_1792> tag, int count) {
        /**
         * Exactly one of item and tag is non-null, and match relies on that to pick its test.
         */
        public static Need of(String label, class_1792 i, int n) { return new Need(label, i, null, n); }
        public static Need of(String label, class_6862<class_1792> t, int n) { return new Need(label, null, t, n); }

        public Predicate<class_1799> match() {
            // A tag match wins whenever a tag is set, so a Need built with both would ignore its
            // item.
            return tag != null ? s -> s.method_31573(tag) : s -> s.method_31574(item);
        }
    }

    private final class_1277 view;
    /**
     * The block position the menu was opened for; craft uses it as the centre for the Mega tank
     * search and the crafting sounds.
     */
    private final class_2338 table;

    private PuppetWorkbenchMenu(int id, class_1661 inv, class_1277 view, class_2338 table) {
        super(class_3917.field_17326, id, inv, view, 3);
        this.view = view;
        this.table = table;

        // Fills every slot with a blank-named filler first, so the icons placed below only
        // overwrite slots 4, 10, 12, 14 and 16.
        for (int i = 0; i < 27; i++) view.method_5447(i, JjkMenuIcons.named(class_1802.field_8501, " "));
        view.method_5447(4, JjkMenuIcons.named(JjkUiIcons.INFO, TITLE,
            "§7Fabrica núcleos de títere. Llevarlos encima te deja",
            "§7desplegar esos títeres con §fCadáver Maldito§7.",
            "§7Tu capacidad de títeres sube con la Maestría."));
        // The CE shown in the lore comes straight from the CorpseConfig constants, not from
        // craftCe, so the two switches must be kept in step or the icon will show a cost that
        // differs from the charge.
        view.method_5447(SLOT_YAGA, recipe(PuppetType.YAGA, CorpseConfig.YAGA_CRAFT_CE, needs(PuppetType.YAGA)));
        view.method_5447(SLOT_COMBAT, recipe(PuppetType.COMBAT, CorpseConfig.COMBAT_CRAFT_CE, needs(PuppetType.COMBAT)));
        view.method_5447(SLOT_ANOMALOUS, recipe(PuppetType.ANOMALOUS, CorpseConfig.ANOMALOUS_CRAFT_CE,
            needs(PuppetType.ANOMALOUS)));
        view.method_5447(SLOT_MEGA, recipe(PuppetType.MEGA, CorpseConfig.MEGA_CRAFT_CE, needs(PuppetType.MEGA)));
    }

    /** Opens the workbench for a player at its table. */
    public static void open(class_3222 player, class_2338 table) {
        // Each opening gets a fresh 27-slot view, so icons are rebuilt per player and never shared
        // between open menus.
        player.method_17355(new class_747(
            (id, inv, p) -> new PuppetWorkbenchMenu(id, inv, new class_1277(27), table),
            class_2561.method_43470(TITLE)));
    }

    // ----- recipe data -----

    public static List<Need> needs(PuppetType type) {
        return switch (type) {
            case YAGA -> List.of(Need.of("Lana", class_3489.field_15544, CorpseConfig.YAGA_WOOL));
            case COMBAT -> List.of(
                Need.of("Núcleo de Muñeco de Yaga", JjkItems.CORE_YAGA_DOLL, 1),
                Need.of("Lingote de hierro", class_1802.field_8620, CorpseConfig.COMBAT_IRON),
                Need.of("Polvo de redstone", class_1802.field_8725, CorpseConfig.COMBAT_REDSTONE));
            case ANOMALOUS -> List.of(
                Need.of("Núcleo de Muñeco de Yaga", JjkItems.CORE_YAGA_DOLL, 1),
                Need.of("Núcleo de alma", JjkItems.SOUL_CORE, CorpseConfig.ANOMALOUS_SOULS));
            case MEGA -> List.of(
                Need.of("Núcleo de Títere de Combate", JjkItems.CORE_COMBAT_PUPPET, 1),
                Need.of("Bloque de netherita", class_1802.field_22018, 1));
        };
    }

    public static float craftCe(PuppetType type) {
        return switch (type) {
            case YAGA -> CorpseConfig.YAGA_CRAFT_CE;
            case COMBAT -> CorpseConfig.COMBAT_CRAFT_CE;
            case ANOMALOUS -> CorpseConfig.ANOMALOUS_CRAFT_CE;
            case MEGA -> CorpseConfig.MEGA_CRAFT_CE;
        };
    }

    private static class_1799 recipe(PuppetType type, float ce, List<Need> needs) {
        List<String> lore = new ArrayList<>();
        lore.add("§7Necesita:");
        for (Need n : needs) lore.add("§8· §f" + n.count() + " × " + n.label());
        // The cast truncates the CE value, so a cost of 12.7 is shown as "12 CE".
        lore.add("§8· §b" + (int) ce + " CE §7(tuya)");
        if (type == PuppetType.MEGA)
            lore.add("§8· §bUn Tanque de CE lleno §7a " + (int) CorpseConfig.MEGA_TANK_RADIUS
                + " bloques de la mesa");
        // The switch covers every PuppetType with no default, so adding a type makes this, needs
        // and craftCe fail to compile until each has a case.
        lore.add(switch (type) {
            case YAGA -> "§7Muñeco de lana: débil y barato. Hasta " + CorpseConfig.YAGA_MAX + " a la vez.";
            case COMBAT -> "§7Títere de Mechamaru: resistente, dispara un cañón de CE.";
            case ANOMALOUS -> "§7Como Panda: tres núcleos (Cambio de Núcleo).";
            case MEGA -> "§7Para la técnica máxima Mega Mechamaru.";
        });
        lore.add("§eClic: fabricar");
        return JjkMenuIcons.named(type.core(), "§6" + type.displayName, lore.toArray(new String[0]));
    }

    // ----- interaction -----

    @Override
    public void method_7593(int slotIndex, int button, class_1713 type, class_1657 player) {
        // Any click on a view slot ends here without reaching the parent, so icons can never be
        // picked up. Only a server-side player can trigger a craft, and filler or info slots do
        // nothing.
        if (slotIndex >= 0 && slotIndex < 27) {
            if (player instanceof class_3222 sp) {
                PuppetType pt = switch (slotIndex) {
                    case SLOT_YAGA -> PuppetType.YAGA;
                    case SLOT_COMBAT -> PuppetType.COMBAT;
                    case SLOT_ANOMALOUS -> PuppetType.ANOMALOUS;
                    case SLOT_MEGA -> PuppetType.MEGA;
                    default -> null;
                };
                if (pt != null) craft(sp, table, pt);
            }
            return;
        }
        // Slots from 27 upward are the player's own inventory. These two click types are dropped
        // there as well; every other click there goes to the parent handler.
        if (type == class_1713.field_7794 || type == class_1713.field_7793) return;
        super.method_7593(slotIndex, button, type, player);
    }

    /** Crafts one puppet core: checks materials + CE (+ the Mega tank), consumes, returns it. */
    public static boolean craft(class_3222 player, class_2338 table, PuppetType type) {
        JjkCaster caster = JjkCaster.of(player);
        float ce = craftCe(type);
        List<Need> needs = needs(type);

        // Pre-check everything before consuming anything
        class_1661 inv = player.method_31548();
        // Every material is counted before anything is removed. For example, with 3 iron in hand
        // and 5 needed, the craft fails here and nothing is taken.
        for (Need n : needs) {
            if (count(inv, n.match()) < n.count()) {
                fail(player, "§cTe falta: §f" + n.count() + " × " + n.label());
                return false;
            }
        }
        // A player with no caster data fails with the CE message, which also keeps consumeCE below
        // from running on null.
        if (caster == null || caster.currentCE() < ce) {
            fail(player, "§cTe falta energía: §f" + (int) ce + " CE");
            return false;
        }
        // The tank check runs only after materials and CE have passed, and a false result aborts
        // before any item or CE is taken from the player.
        if (type == PuppetType.MEGA
            && !CeTankBlock.drainFull(player.method_51469(), table, CorpseConfig.MEGA_TANK_RADIUS)) {
            fail(player, "§cNecesitas §f" + (int) CorpseConfig.TANK_CAPACITY
                + " CE §cen los Tanques de CE de cerca de la mesa.");
            return false;
        }

        // Safe to consume in a loop because the checks above guarantee each count is available.
        // Needs with different items or tags do not compete for the same stacks.
        for (Need n : needs) remove(inv, n.match(), n.count());
        caster.consumeCE(ce);
        caster.markDirty();

        class_1799 out = new class_1799(type.core());
        // The second call runs only when the first returns false.
        if (!player.method_7270(out)) player.method_7328(out, false);

        player.method_51469().method_8396(null, table, class_3417.field_22463, class_3419.field_15245, 1f, 0.9f);
        player.method_51469().method_8396(null, table, class_3417.field_14975,
            class_3419.field_15245, 0.8f, 1.2f);
        player.method_7353(class_2561.method_43470("§6Fabricado: §f" + type.displayName), true);
        return true;
    }

    private static void fail(class_3222 player, String msg) {
        player.method_7353(class_2561.method_43470(msg), true);
        player.method_51469().method_8396(null, player.method_24515(),
            (class_3414) class_3417.field_14624.comp_349(), class_3419.field_15248, 0.8f, 0.6f);
    }

    // ----- inventory helpers -----

    public static int count(class_1661 inv, Predicate<class_1799> match) {
        int n = 0;
        for (int i = 0; i < inv.method_5439(); i++)
            if (match.test(inv.method_5438(i))) n += inv.method_5438(i).method_7947();
        return n;
    }

    private static void remove(class_1661 inv, Predicate<class_1799> match, int amount) {
        // Drains matching slots in slot order and stops as soon as the amount is met. Needing 50
        // from stacks of 40 and 30 empties the first and leaves 20 in the second. With too few
        // items it takes every match it finds and stops without error.
        for (int i = 0; i < inv.method_5439() && amount > 0; i++) {
            class_1799 s = inv.method_5438(i);
            if (match.test(s)) {
                int take = Math.min(amount, s.method_7947());
                s.method_7934(take);
                amount -= take;
            }
        }
    }

    // ----- menu boilerplate: display-only slots -----

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        // Returns the empty stack for every index, so this path moves no items out of any slot.
        return class_1799.field_8037;
    }

    @Override
    public void method_7595(class_1657 player) {
        // Clears the icon stacks before the parent's close handling runs, so the view is left
        // empty.
        for (int i = 0; i < 27; i++) view.method_5447(i, class_1799.field_8037);
        super.method_7595(player);
    }

}
