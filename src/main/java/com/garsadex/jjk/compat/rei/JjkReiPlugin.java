/*
 * Registers the mod's REI content. The three category ids tie each category class to its display
 * class, since every display returns one of them from getCategoryIdentifier. registerCategories
 * adds the three categories and their workstation items. registerDisplays creates one display per
 * PuppetType, per anvil recipe and per info entry from JjkCompatRecipes.
 */
package com.garsadex.jjk.compat.rei;

import com.garsadex.jjk.compat.JjkCompatRecipes;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.ritual.impl.corpse.PuppetType;

import me.shedaniel.rei.api.client.plugins.REIClientPlugin;
import me.shedaniel.rei.api.client.registry.category.CategoryRegistry;
import me.shedaniel.rei.api.client.registry.display.DisplayRegistry;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.util.EntryStacks;

import net.minecraft.class_1802;

/**
 * REI client plugin entry point: registers the JJK categories, workstations and displays.
 */
public class JjkReiPlugin implements REIClientPlugin {

    public static final CategoryIdentifier<PuppetCoreDisplay> PUPPET =
            CategoryIdentifier.of("jjk", "puppet_workbench");
    public static final CategoryIdentifier<CursedAnvilDisplay> ANVIL =
            CategoryIdentifier.of("jjk", "cursed_anvil");
    public static final CategoryIdentifier<InfoDisplay> INFO =
            CategoryIdentifier.of("jjk", "info");

    @Override
    public void registerCategories(CategoryRegistry registry) {
        registry.add(new PuppetCoreCategory(), new CursedAnvilCategory(), new InfoCategory());
        registry.addWorkstations(PUPPET, EntryStacks.of(JjkItems.PUPPET_WORKBENCH));
        // The cursed anvil category lists three class_1802 items as workstations; the info
        // category gets none.
        registry.addWorkstations(ANVIL,
                EntryStacks.of(class_1802.field_8782),
                EntryStacks.of(class_1802.field_8750),
                EntryStacks.of(class_1802.field_8427));
    }

    @Override
    public void registerDisplays(DisplayRegistry registry) {
        // The displays match the EMI plugin's recipes, except that anvil recipes go to the mod's
        // own ANVIL category here rather than a vanilla one.
        for (PuppetType type : PuppetType.values())
            registry.add(new PuppetCoreDisplay(type));
        for (JjkCompatRecipes.AnvilRecipe recipe : JjkCompatRecipes.anvil())
            registry.add(new CursedAnvilDisplay(recipe));
        for (JjkCompatRecipes.InfoEntry e : JjkCompatRecipes.info())
            registry.add(new InfoDisplay(e));
    }
}
