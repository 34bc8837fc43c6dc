package com.garsadex.jjk.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.garsadex.jjk.JjkDataGenerator;
import com.garsadex.jjk.config.JjkTuning;
import com.garsadex.jjk.ritual.impl.corpse.PuppetType;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
    void modMenuOpensTheBalanceScreenWhichSavesTheFile() throws Exception {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("jjk.json");
        Host.start();
        String original = Files.readString(file);
        try {
            JsonObject root = JsonParser.parseString(original).getAsJsonObject();
            root.getAsJsonObject("Multiplicadores").addProperty("COST", 2.0);
            Files.writeString(file, root.toString());
            Host.run("/ce config reload");
            assertEquals(2.0f, JjkTuning.COST);
            assertTrue(Host.run("modmenu").contains("[screen] BalanceScreen"));
            assertTrue(Host.run("screen").contains("Multiplicadores"));
            Host.run("click Restablecer sección");
            Host.run("click Guardar y aplicar");
            assertTrue(Host.run("screen").contains("Guardado y aplicado"));
            assertEquals(1.0f, JjkTuning.COST);
            root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            assertEquals(1.0, root.getAsJsonObject("Multiplicadores").get("COST").getAsDouble());
        } finally {
            Host.run("close");
            Files.writeString(file, original);
            Host.run("/ce config reload");
        }
    }

    @Test
    void dataGeneratorEntrypointIsListedAndCallable() {
        List<DataGeneratorEntrypoint> gens = FabricLoader.getInstance().getEntrypoints("fabric-datagen", DataGeneratorEntrypoint.class);
        assertEquals(List.of(JjkDataGenerator.class), gens.stream().map(Object::getClass).toList());
        gens.get(0).onInitializeDataGenerator(new FabricDataGenerator());
    }
}
