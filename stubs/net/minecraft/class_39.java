// Stand-in for Minecraft's LootTables (class_39): only what this mod uses.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import com.google.gson.JsonParser;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;

public final class class_39 {
    private class_39() {}
    private static final java.util.Set<class_5321<class_52>> BUILT_IN = new java.util.LinkedHashSet<>();
    private static class_5321<class_52> of(String id) {
        class_5321<class_52> k = class_5321.method_29179(class_7924.field_50079, class_2960.method_60656(id));
        BUILT_IN.add(k);
        return k;
    }

    public static java.util.Set<class_5321<class_52>> method_270() { return java.util.Collections.unmodifiableSet(BUILT_IN); }

    /**
     * Builds every built-in loot table (empty, as no vanilla data is loaded) and every table in the mod's resources
     * (data/<namespace>/loot_table/<path>.json, read from JSON), lets Fabric's LootTableEvents.MODIFY listeners add their
     * pools, and puts the tables in the loot_table registry of class_5455.field_40585.
     * Tables already there are left alone, so calling it twice is harmless. The server calls it once at start.
     */
    public static synchronized void loadAll(class_7225.class_7874 registries) {
        class_2378<class_52> reg = class_5455.field_40585.method_30530(class_7924.field_50079);
        for (class_5321<class_52> key : BUILT_IN) add(reg, key, class_52.method_324(), LootTableSource.VANILLA, registries);
        class_3300.ofClasspath(class_3264.field_14190, class_39.class.getClassLoader())
                .method_14488("loot_table", id -> id.method_12832().endsWith(".json")).forEach((file, resource) -> {
                    String path = file.method_12832();
                    class_5321<class_52> key = class_5321.method_29179(class_7924.field_50079,
                            class_2960.method_60655(file.method_12836(), path.substring("loot_table/".length(), path.length() - 5)));
                    try (var in = resource.method_43039()) {
                        add(reg, key, class_52.fromJson(JsonParser.parseReader(in).getAsJsonObject()), LootTableSource.MOD, registries);
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                });
    }

    private static void add(class_2378<class_52> reg, class_5321<class_52> key, class_52.class_53 builder, LootTableSource source,
                            class_7225.class_7874 registries) {
        if (reg.method_35842(key)) return;
        LootTableEvents.MODIFY.invoker().modifyLootTable(key, builder, source, registries);
        reg.add(key, builder.method_338());
    }

    public static final class_5321<class_52> field_356 = of("chests/simple_dungeon");
    public static final class_5321<class_52> field_885 = of("chests/abandoned_mineshaft");
    public static final class_5321<class_52> field_803 = of("chests/desert_pyramid");
    public static final class_5321<class_52> field_665 = of("chests/jungle_temple");
    public static final class_5321<class_52> field_683 = of("chests/stronghold_library");
    public static final class_5321<class_52> field_484 = of("chests/end_city_treasure");
    public static final class_5321<class_52> field_16593 = of("chests/pillager_outpost");
    public static final class_5321<class_52> field_24046 = of("chests/bastion_treasure");
    public static final class_5321<class_52> field_38438 = of("chests/ancient_city");
    /**
     * From here on, the ids are the field names themselves, not the table paths Minecraft uses for
     * these keys.
     */
    public static final class_5321<class_52> field_472 = of("chests/field_472");
    public static final class_5321<class_52> field_842 = of("chests/field_842");
    public static final class_5321<class_52> field_274 = of("chests/field_274");
    public static final class_5321<class_52> field_841 = of("chests/field_841");
    public static final class_5321<class_52> field_47415 = of("chests/field_47415");
    public static final class_5321<class_52> field_50194 = of("chests/field_50194");
}
