package com.garsadex.jjk.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.garsadex.jjk.JjkDataGenerator;
import com.garsadex.jjk.ritual.impl.corpse.PuppetType;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.loader.api.FabricLoader;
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
        assertTrue(rei.matches("(?s).*category jjk:puppet_workbench .*? displays " + PuppetType.values().length + ",.*"), rei);
        assertTrue(rei.matches("(?s).*category jjk:cursed_anvil .*? displays " + anvil + ",.*"), rei);
        assertTrue(rei.matches("(?s).*category jjk:info .*? displays " + JjkCompatRecipes.info().size() + ",.*"), rei);
        assertTrue(rei.contains("[item.minecraft.iron_sword, item.jjk.amethyst_crystal] -> [item.minecraft.iron_sword]"), rei);
        String emi = Host.run("emi");
        assertTrue(emi.contains("category minecraft:anvil_repairing workstations [] recipes " + anvil), emi);
        assertTrue(emi.contains("jjk:/puppet_workbench/mega [item.jjk.core_combat_puppet, item.minecraft.netherite_block, block.jjk.ce_tank] -> [item.jjk.core_mega_mechamaru]"), emi);
        assertTrue(emi.contains("jjk:/info/soul_core [item.jjk.soul_core]"), emi);
    }

    @Test
    void dataGeneratorEntrypointIsListedAndCallable() {
        List<DataGeneratorEntrypoint> gens = FabricLoader.getInstance().getEntrypoints("fabric-datagen", DataGeneratorEntrypoint.class);
        assertEquals(List.of(JjkDataGenerator.class), gens.stream().map(Object::getClass).toList());
        gens.get(0).onInitializeDataGenerator(new FabricDataGenerator());
    }
}
