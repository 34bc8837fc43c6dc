package com.garsadex.jjk.entity.curse;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.entity.curse.body.ArachnidCurseEntity;
import com.garsadex.jjk.entity.curse.body.BlobCurseEntity;
import com.garsadex.jjk.entity.curse.body.FlyingCurseEntity;
import com.garsadex.jjk.entity.curse.body.HumanoidCurseEntity;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_1317;
import net.minecraft.class_1588;

/**
 * Registro de maldiciones: da de alta cada ficha como tipo de entidad, con los
 * atributos de su familia de cuerpo y la regla de aparición natural, limitada
 * por cuántas maldiciones hay cerca.
 */
public final class CurseRegistry {
    private CurseRegistry() {}

    /**
     * Kept in registration order, so all() lists curses in the order they were registered.
     */
    private static final Map<String, CurseDefinition> BY_ID = new LinkedHashMap<>();
    private static final Map<net.minecraft.class_1299<?>, CurseDefinition> BY_TYPE = new HashMap<>();
    private static final Map<String, net.minecraft.class_1299<? extends net.minecraft.class_1308>> TYPES = new LinkedHashMap<>();

    /**
     * The duplicate check runs before the game registry is touched, so a repeated id fails without
     * registering anything. The maps are filled only after registration returns.
     */
    public static void register(CurseDefinition def) {
        if (BY_ID.containsKey(def.id())) {
            throw new IllegalStateException("Maldición duplicada: " + def.id());
        }
        net.minecraft.class_1299<? extends net.minecraft.class_1308> type = net.minecraft.class_2378.method_10230(
            net.minecraft.class_7923.field_41177,
            net.minecraft.class_2960.method_60655("jjk", def.id()),
            buildType(def)
        );
        BY_ID.put(def.id(), def);
        BY_TYPE.put(type, def);
        TYPES.put(def.id(), type);

        FabricDefaultAttributeRegistry.register(type, attributes(def));
        // Regla de aparición natural: sobre el suelo para las terrestres,
        // dentro del agua para las acuáticas.
        ensureSpawnRule(type, def);

        // Aparición en el Overworld y en los biomas cursados. El peso de las de
        // Grado 3 o más se escala por configuración.
        if (def.spawnWeight() > 0) {
            // A positive weight never drops to zero for grade 3 or above. For example, 10 × 0.5
            // rounds to 5, and 10 × 0.04 rounds to 0 but is raised to 1. Lower grades keep their
            // raw weight.
            int weight = def.grade() >= 3
                ? Math.max(1, Math.round(def.spawnWeight() * JjkConfig.Spirits.SMALL_SPAWN_WEIGHT_MULT))
                : def.spawnWeight();
            // Biome spawns are added only for a positive spawnWeight. The spawn rule above is
            // bound in every case.
            net.fabricmc.fabric.api.biome.v1.BiomeModifications.addSpawn(
                net.fabricmc.fabric.api.biome.v1.BiomeSelectors.foundInOverworld()
                    .or(net.fabricmc.fabric.api.biome.v1.BiomeSelectors.tag(CurseBiomes.CURSED_BIOMES)),
                net.minecraft.class_1311.field_6302,
                type, weight, def.minGroup(), def.maxGroup()
            );
            ensureSpawnRule(type, def);
        }
    }

    /**
     * Registra una maldición cuyo tipo de entidad ya existe. Se vincula por
     * id/tipo igual que las genéricas, pero no se genera tipo, atributos ni
     * regla de aparición.
     */
    public static void registerCustom(CurseDefinition def, net.minecraft.class_1299<? extends net.minecraft.class_1308> type) {
        // No type, attributes or spawn rule are created here; the caller owns all three. A type
        // that is already linked is re-pointed to this definition.
        if (BY_ID.containsKey(def.id())) {
            throw new IllegalStateException("Maldición duplicada: " + def.id());
        }
        BY_ID.put(def.id(), def);
        BY_TYPE.put(type, def);
        TYPES.put(def.id(), type);
    }

    /**
     * Types whose spawn rule is already bound. This keeps each rule to a single binding.
     */
    private static final java.util.Set<net.minecraft.class_1299<?>> RULED = new java.util.HashSet<>();

    /**
     * Vincula la regla de aparición natural a un tipo de maldición, una sola vez
     * por tipo. Las acuáticas usan el muestreo dentro del agua.
     */
    public static void ensureSpawnRule(net.minecraft.class_1299<? extends net.minecraft.class_1308> type, CurseDefinition def) {
        // A null type is ignored. Set.add returns false for a type already present, which makes
        // repeat calls no-ops.
        if (type == null || !RULED.add(type)) return;
        registerSpawnRule(type, def);
    }

    /**
     * The generic T ties the rule to the type's own mob class, so canNaturallySpawn can be passed
     * as a method reference. Water habitats and ground habitats use different placement and
     * heightmap settings.
     */
    private static <T extends net.minecraft.class_1308> void registerSpawnRule(net.minecraft.class_1299<T> type, CurseDefinition def) {
        if (def.habitat().inWater()) {
            class_1317.method_20637(type, net.minecraft.class_9169.field_48743, net.minecraft.class_2902.class_2903.field_13200, CurseRegistry::canNaturallySpawn);
        } else {
            class_1317.method_20637(type, net.minecraft.class_9169.field_48745, net.minecraft.class_2902.class_2903.field_13203, CurseRegistry::canNaturallySpawn);
        }
    }

    /** ¿El jugador más cercano tiene el Grado de hechicero mínimo que la configuración pide para esta maldición? */
    public static boolean playerGradeAllows(net.minecraft.class_4538 world, net.minecraft.class_2338 pos, CurseDefinition def) {
        // Clamps the grade into the array bounds. With four entries, grade 7 reads index 3 and
        // grade -1 reads index 0. An empty array still reads index 0 and throws.
        int grade = Math.max(0, Math.min(JjkConfig.Spirits.SPAWN_MIN_PLAYER_GRADE.length - 1, def.grade()));
        int need = JjkConfig.Spirits.SPAWN_MIN_PLAYER_GRADE[grade];
        // A requirement of 0 or less skips the player lookup entirely.
        if (need <= 0) return true;
        // The search is centred on the middle of the block within SPAWN_PLAYER_RADIUS. No player
        // in range, or a world without this lookup, blocks the spawn.
        if (world instanceof net.minecraft.class_1924 viewer) {
            net.minecraft.class_1657 player = viewer.method_18459(
                pos.method_10263() + .5, pos.method_10264(), pos.method_10260() + .5,
                JjkConfig.Spirits.SPAWN_PLAYER_RADIUS, false);
            return player != null && JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player).getSorcererGrade() >= need;
        }
        return false;
    }

    /**
     * Never returns null. A type registered through neither register nor registerCustom throws.
     */
    public static CurseDefinition definitionOf(net.minecraft.class_1299<?> type) {
        CurseDefinition def = BY_TYPE.get(type);
        if (def == null) {
            throw new IllegalStateException("Tipo sin ficha de maldición: " + type);
        }
        return def;
    }

    public static CurseDefinition get(String id) {
        return BY_ID.get(id);
    }

    public static net.minecraft.class_1299<? extends net.minecraft.class_1308> typeOf(String id) {
        return TYPES.get(id);
    }

    /**
     * A read-only live view. It reflects later registrations and must not be iterated while a
     * registration is running.
     */
    public static Collection<CurseDefinition> all() {
        return Collections.unmodifiableCollection(BY_ID.values());
    }

    private static net.minecraft.class_1299<? extends net.minecraft.class_1308> buildType(CurseDefinition def) {
        float scale = def.scale();
        // Hitbox is body size × scale. For example, width 0.6 at scale 2 gives 1.2.
        net.minecraft.class_4048 dims = net.minecraft.class_4048.method_18385(def.body().width * scale, def.body().height * scale);
        return switch (def.body()) {
            case HUMANOID -> net.minecraft.class_1299.class_1300.method_5903(HumanoidCurseEntity::new, net.minecraft.class_1311.field_6302)
                .method_17687(dims.comp_2185(), dims.comp_2186())
                .method_5905(null);
            case ARACHNID -> net.minecraft.class_1299.class_1300.method_5903(ArachnidCurseEntity::new, net.minecraft.class_1311.field_6302)
                .method_17687(dims.comp_2185(), dims.comp_2186())
                .method_5905(null);
            // Las de cuerpo masa no se escalan.
            case BLOB -> net.minecraft.class_1299.class_1300.method_5903(BlobCurseEntity::new, net.minecraft.class_1311.field_6302)
                .method_17687(def.body().width, def.body().height)
                .method_5905(null);
            case FLYING -> net.minecraft.class_1299.class_1300.method_5903(FlyingCurseEntity::new, net.minecraft.class_1311.field_6302)
                .method_17687(dims.comp_2185(), dims.comp_2186())
                .method_19947()
                .method_5905(null);
        };
    }

    private static net.minecraft.class_5132.class_5133 attributes(CurseDefinition def) {
        // The base attribute set depends on the body family, and the definition then overrides
        // these six values.
        net.minecraft.class_5132.class_5133 base = switch (def.body()) {
            case HUMANOID -> net.minecraft.class_1642.method_26940();
            case ARACHNID -> net.minecraft.class_1628.method_26923();
            case BLOB -> net.minecraft.class_1588.method_26918();
            case FLYING -> net.minecraft.class_1634.method_26925();
        };
        return base
            .method_26868(net.minecraft.class_5134.field_23716, def.health())
            .method_26868(net.minecraft.class_5134.field_23721, def.attack())
            .method_26868(net.minecraft.class_5134.field_23719, def.speed())
            .method_26868(net.minecraft.class_5134.field_23724, def.armor())
            .method_26868(net.minecraft.class_5134.field_23718, def.knockbackResistance())
            .method_26868(net.minecraft.class_5134.field_23717, def.followRange());
    }

    /**
     * Aparición natural: nunca en pacífico, respetando el hábitat de cada
     * maldición; con luz (salvo en el páramo, si la configuración lo permite)
     * solo con cierta probabilidad, y con tope de maldiciones por radio.
     */
    private static <T extends net.minecraft.class_1308> boolean canNaturallySpawn(
        net.minecraft.class_1299<T> type,
        net.minecraft.class_5425 world,
        net.minecraft.class_3730 reason,
        net.minecraft.class_2338 pos,
        net.minecraft.class_5819 random
    ) {
        // This check comes first, so it rejects every spawn reason.
        if (world.method_8407() == net.minecraft.class_1267.field_5801) {
            return false;
        }
        CurseDefinition habitatDef = BY_TYPE.get(type);
        // Las acuáticas no pasan por la comprobación genérica de suelo.
        boolean water = habitatDef != null && habitatDef.habitat().inWater();
        // Non-water types must also pass the generic mob check.
        if (!water && !net.minecraft.class_1308.method_20636(type, world, reason, pos, random)) {
            return false;
        }
        // Only this spawn reason goes on to the habitat, light, grade and crowd checks. All other
        // reasons are accepted at this point.
        if (reason != net.minecraft.class_3730.field_16459) {
            return true;
        }
        if (habitatDef != null && !habitatDef.habitat().allows(world, pos)) {
            return false;
        }
        boolean dark = class_1588.method_20679(world, pos, random);
        net.minecraft.class_6880<net.minecraft.class_1959> biome = world.method_23753(pos);
        boolean cursedBiome = biome.method_40220(CurseBiomes.CURSED_BIOMES);
        boolean dayAllowed = JjkConfig.Spirits.BIOME_WASTELAND_DAY
            && biome.method_40225(CurseBiomes.WASTELAND);
        // definitionOf throws for an unregistered type, so only registered curses get past this
        // line.
        CurseDefinition def = definitionOf(type);
        // Con luz, las de Grado 3 o más usan su propia probabilidad; el resto, la general.
        float dayChance = def != null && def.grade() >= 3
            ? JjkConfig.Spirits.SMALL_DAY_SPAWN_CHANCE : JjkConfig.Spirits.DAY_SPAWN_CHANCE;
        // A lit spot passes when dark, when daytime is allowed in the biome, or on a random draw
        // below dayChance. A chance of 0.1 lets about one lit attempt in ten continue.
        if (!dark && !dayAllowed && random.method_43057() >= dayChance) {
            return false;
        }
        // El Grado de hechicero del jugador más cercano limita qué maldiciones aparecen.
        if (def != null && !playerGradeAllows(world, pos, def)) {
            return false;
        }
        // Counts every CurseEntity mob in the box around pos grown by SPAWN_CHECK_RADIUS, and
        // spawns only while the count is below max. For example, 6 × 1.5 gives 9 and 6 × 0.4
        // rounds to 2. A max of 0 blocks every spawn.
        int max = (dark || dayAllowed) ? JjkConfig.Spirits.NIGHT_MAX_NEARBY : JjkConfig.Spirits.DAY_MAX_NEARBY;
        if (cursedBiome) max = Math.round(max * JjkConfig.Spirits.BIOME_MAX_NEARBY_MULT);
        net.minecraft.class_238 area = new net.minecraft.class_238(pos).method_1014(JjkConfig.Spirits.SPAWN_CHECK_RADIUS);
        return world.method_8390(net.minecraft.class_1308.class, area, e -> e instanceof CurseEntity).size() < max;
    }
}
