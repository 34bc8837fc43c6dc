/*
 * Checks the recipe viewer dumps from the 'rei' and 'emi' commands against counts taken from
 * JjkCompatRecipes and PuppetType. Because the counts are computed rather than written in, adding
 * a puppet type or an anvil recipe needs no edit here.
 */
package com.garsadex.jjk.compat;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.ritual.impl.corpse.PuppetType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class JjkCompatRecipesTest {

    @Test
    void reiAndEmiListThePuppetAnvilAndInfoRecipes() {
        int anvil = JjkCompatRecipes.anvil().size();
        String rei = Host.run("rei");
        // (?s) lets .* cross line breaks. The puppet workbench must show one display per
        // PuppetType value.
        assertTrue(rei.matches("(?s).*category jjk:puppet_workbench .*? displays " + PuppetType.values().length + ",.*"), rei);
        assertTrue(rei.matches("(?s).*category jjk:cursed_anvil .*? displays " + anvil + ",.*"), rei);
        assertTrue(rei.matches("(?s).*category jjk:info .*? displays " + JjkCompatRecipes.info().size() + ",.*"), rei);
        // Sample cursed anvil entry: an iron sword plus an amethyst crystal gives the sword back.
        assertTrue(rei.contains("[item.minecraft.iron_sword, item.jjk.amethyst_crystal] -> [item.minecraft.iron_sword]"), rei);
        String emi = Host.run("emi");
        // EMI lists the same anvil recipes under minecraft:anvil_repairing with an empty
        // workstation list.
        assertTrue(emi.contains("category minecraft:anvil_repairing workstations [] recipes " + anvil), emi);
        assertTrue(emi.contains("jjk:/puppet_workbench/mega [item.jjk.core_combat_puppet, item.minecraft.netherite_block, block.jjk.ce_tank] -> [item.jjk.core_mega_mechamaru]"), emi);
        assertTrue(emi.contains("jjk:/info/soul_core [item.jjk.soul_core]"), emi);
    }

}
