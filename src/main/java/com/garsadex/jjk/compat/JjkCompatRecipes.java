/*
 * Builds display data for the mod's crafting rules without reimplementing them: Puppet Workbench
 * inputs, CE cost and tooltips, anvil imbue and upgrade chains, and info pages. Each piece comes
 * from running the real rule code on sample stacks. Every user-facing string goes through tr,
 * which passes Spanish source text to JjkI18n.
 */
package com.garsadex.jjk.compat;

import com.garsadex.jjk.client.JjkI18n;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.item.custom.base.JjkToolGrade;
import com.garsadex.jjk.item.custom.base.JjkWeaponItem;
import com.garsadex.jjk.ritual.impl.corpse.CorpseConfig;
import com.garsadex.jjk.ritual.impl.corpse.PuppetType;
import com.garsadex.jjk.ritual.impl.corpse.PuppetWorkbenchMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1935;
import net.minecraft.class_2561;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/**
 * Recetas derivadas de las reglas existentes (mesa del titiritero, yunque
 * de JjkToolGrade, drops): se visualiza la regla en vez de reimplementar
 * el cálculo.
 */
public final class JjkCompatRecipes {
    private JjkCompatRecipes() {}

    /** Entradas de la Mesa del Titiritero para una marioneta; la MEGA añade el Tanque de CE. */
    public static List<List<class_1799>> puppetInputs(PuppetType type) {
        List<List<class_1799>> list = new ArrayList<>();
        // Each need becomes one input slot, in the order needs() returns them. The MEGA type then
        // gets an extra slot holding the CE tank.
        for (PuppetWorkbenchMenu.Need n : PuppetWorkbenchMenu.needs(type)) list.add(stacks(n));
        if (type == PuppetType.MEGA) list.add(List.of(new class_1799(JjkItems.CE_TANK)));
        return list;
    }

    /** Opciones intercambiables de un coste (ítem suelto o tag). */
    public static List<class_1799> stacks(PuppetWorkbenchMenu.Need need) {
        // A need without a tag is a single stack of its item in the required count.
        if (need.tag() == null) return List.of(new class_1799(need.item(), need.count()));
        List<class_1799> list = new ArrayList<>();
        // A tagged need gives one stack per item in the tag, each with the same count, so the slot
        // shows the alternatives. An empty tag gives an empty list.
        for (class_6880<class_1792> e : class_7923.field_41178.method_40286(need.tag())) {
            list.add(new class_1799((class_1935) e.comp_349(), need.count()));
        }
        return list;
    }

    public static class_2561 puppetCe(PuppetType type) {
        // The int cast truncates the cost, so a cost of 12.9 is shown as "12 CE".
        return tr("§3" + (int) PuppetWorkbenchMenu.craftCe(type) + " CE (tuya)");
    }

    public static List<class_2561> puppetTooltip(PuppetType type) {
        List<class_2561> tip = new ArrayList<>();
        tip.add(tr("§7Gasta tu energía maldita al fabricarlo."));
        if (type == PuppetType.MEGA) {
            tip.add(tr("§7Vacía un Tanque de CE lleno a "
                    + (int) CorpseConfig.MEGA_TANK_RADIUS + " bloques de la mesa."));
        }
        return tip;
    }

    /**
     * Receta de yunque: embuido con cristal de amatista o mejora con
     * fragmentos cargados, según JjkToolGrade.
     */
    public record AnvilRecipe(String id, class_1799 left, class_1799 right,
                              class_1799 output, int levels) {
        public class_2561 label() {
            // The grade name is read from the output stack, so it shows the grade the recipe
            // produces.
            return tr("§a" + levels + " niveles §8· §6"
                    + JjkToolGrade.name(JjkToolGrade.grade(output)));
        }
    }

    public static List<AnvilRecipe> anvil() {
        List<AnvilRecipe> list = new ArrayList<>();
        // Every registered item is tested. Its id is made path-safe for recipe ids, so
        // "minecraft:iron_sword" becomes "minecraft/iron_sword".
        for (class_1792 item : class_7923.field_41178) {
            class_1799 stack = new class_1799(item);
            String path = class_7923.field_41178.method_10221(item).toString().replace(':', '/');
            if (JjkToolGrade.imbuable(stack)) {
                class_1799 crystal = new class_1799(JjkItems.AMETHYST_CRYSTAL);
                var r = JjkToolGrade.anvil(stack, crystal,
                        JjkItems.AMETHYST_CRYSTAL, JjkItems.CHARGED_FRAGMENT);
                // Items for which JjkToolGrade.anvil returns no result with a crystal get no imbue
                // recipe, and no upgrade chain either.
                if (r == null) continue;
                // The cost shown is at least one level, so a rule result of 0 levels is displayed
                // as 1.
                list.add(new AnvilRecipe("anvil/imbue/" + path, stack, crystal,
                        r.output(), Math.max(1, r.levels())));
                // The upgrade chain starts from the imbued output, not from the plain item.
                upgrades(list, r.output(), path);
            } else if (item instanceof JjkWeaponItem w && w.upgradable()) {
                upgrades(list, stack, path);
            }
        }
        return list;
    }

    /** Encadena como mucho cinco mejoras mientras el grado de la herramienta baje. */
    private static void upgrades(List<AnvilRecipe> list, class_1799 tool, String path) {
        // method_7972 copies the stack, so the upgrade loop works on its own copy of the tool.
        class_1799 left = tool.method_7972();
        // The guard caps the chain at five steps, even if the grade rules would allow more.
        for (int guard = 0; guard < 5 && JjkToolGrade.upgradable(left); guard++) {
            int g = JjkToolGrade.grade(left);
            int need = JjkToolGrade.fragmentsToUpgrade(g);
            if (need <= 0) break;
            class_1799 fragments = new class_1799(JjkItems.CHARGED_FRAGMENT, need);
            var r = JjkToolGrade.anvil(left, fragments,
                    JjkItems.AMETHYST_CRYSTAL, JjkItems.CHARGED_FRAGMENT);
            // The chain stops when the anvil gives no result or the grade does not drop. For
            // example, a grade 3 tool needing 4 fragments that comes out at grade 2 adds ".../g3"
            // and continues from the grade 2 output.
            if (r == null || JjkToolGrade.grade(r.output()) >= g) break;
            list.add(new AnvilRecipe("anvil/upgrade/" + path + "/g" + g,
                    left, fragments, r.output(), Math.max(1, r.levels())));
            left = r.output();
        }
    }

    /**
     * Páginas informativas: probabilidades de drop del núcleo de alma y
     * para qué sirven los núcleos de títere.
     */
    public record InfoEntry(String id, List<class_1792> items, List<String> lines) {}

    public static List<InfoEntry> info() {
        return List.of(
                new InfoEntry("info/soul_core", List.of(JjkItems.SOUL_CORE), List.of(
                        "Lo sueltan los espíritus malditos de Grado 2 o más al morir"
                                + " a manos de un jugador (" + pct(CorpseConfig.SOUL_DROP_G2)
                                + " % G2, " + pct(CorpseConfig.SOUL_DROP_G1) + " % G1, "
                                + pct(CorpseConfig.SOUL_DROP_SPECIAL) + " % Grado Especial).",
                        "Se usa en la Mesa del Titiritero para el núcleo de Cadáver"
                                + " Anómalo.")),
                new InfoEntry("info/puppet_cores", List.of(
                        JjkItems.CORE_YAGA_DOLL, JjkItems.CORE_COMBAT_PUPPET,
                        JjkItems.CORE_ANOMALOUS_CORPSE, JjkItems.CORE_MEGA_MECHAMARU),
                        List.of(
                        "Núcleos de títere: llevarlos encima te deja desplegar ese"
                                + " títere con Cadáver Maldito (Manipulación de Cadáveres).",
                        "Se fabrican en la Mesa del Titiritero con materiales y tu"
                                + " propia CE."))
        );
    }

    private static int pct(double chance) {
        // Rounds to the nearest whole percent, so 0.125 is shown as 13.
        return (int) Math.round(chance * 100);
    }

    public static class_2561 tr(String spanish) {
        // The Spanish text is the lookup key for JjkI18n.t, and the translated result is wrapped
        // as literal text.
        return class_2561.method_43470(JjkI18n.t(spanish));
    }
}
