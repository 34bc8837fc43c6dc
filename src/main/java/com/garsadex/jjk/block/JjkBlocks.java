/*
 * Registers the mod's blocks, and the block entity types bound to some of them, in the game
 * registries under the "jjk" namespace, all as static final field initializers. The registration
 * runs when the class is first initialized, and register() exists only to trigger that. Fields
 * initialize in textual order, so each block entity type is declared after the block it is built
 * from. Several domain blocks share one setup: hardness -1 so they cannot be mined, a huge blast
 * resistance, no drops, immovable by pistons and no mob spawning on top. The rest are ordinary
 * breakable blocks.
 */
package com.garsadex.jjk.block;

import com.garsadex.jjk.Jjk;

import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_3619;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

/** Registro de los bloques del mod. */
public final class JjkBlocks {

    /**
     * Private so the class is never instantiated; it only holds registered constants.
     */
    private JjkBlocks() {
    }

    /**
     * Barrier block whose light level comes from its own state. When LIT is true it uses the
     * STYLE's floorLight, otherwise that style's glow, so one block covers every domain style.
     * Hardness -1 makes it unbreakable outside creative, 3,600,000 resistance keeps explosions
     * from removing it, it drops nothing, pistons cannot push it, and the spawn predicate always
     * returns false so no mob spawns on it.
     */
    public static final class_2248 DOMAIN_BARRIER = class_2378.method_10230(class_7923.field_41175,
            class_2960.method_60655("jjk", "domain_barrier"),
            new DomainBarrierBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16009)
                    .method_9631(state -> state.method_11654(DomainBarrierBlock.LIT)
                            ? state.method_11654(DomainBarrierBlock.STYLE).floorLight
                            : state.method_11654(DomainBarrierBlock.STYLE).glow)
                    .method_9629(-1.0F, 3_600_000.0F)
                    .method_42327()
                    .method_26235((state, world, pos, type) -> false)
                    .method_50012(class_3619.field_15972)
                    .method_9626(class_2498.field_11537)));

    /**
     * Same unbreakable, no-drop, no-spawn and piston-proof setup as the barrier, but the light
     * level is read from the PROP state property's light value. It is also marked non-opaque, so
     * neighbouring faces are not culled behind its model.
     */
    public static final class_2248 DOMAIN_PROP = class_2378.method_10230(class_7923.field_41175,
            class_2960.method_60655("jjk", "domain_prop"),
            new DomainPropBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16009)
                    .method_9631(state -> state.method_11654(DomainPropBlock.PROP).light)
                    .method_9629(-1.0F, 3_600_000.0F)
                    .method_42327()
                    .method_22488()
                    .method_26235((state, world, pos, type) -> false)
                    .method_50012(class_3619.field_15972)
                    .method_9626(class_2498.field_22149)));

    /** Velo: no es sólido, no asfixia ni tapa la visión. */
    public static final class_2248 VEIL = class_2378.method_10230(class_7923.field_41175,
            class_2960.method_60655("jjk", "veil"),
            new VeilBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16009)
                    .method_9629(-1.0F, 3_600_000.0F)
                    .method_42327()
                    .method_22488()
                    .method_26236((state, world, pos) -> false)
                    .method_26243((state, world, pos) -> false)
                    .method_26245((state, world, pos) -> false)
                    .method_26235((state, world, pos, type) -> false)
                    .method_50012(class_3619.field_15972)
                    .method_9626(class_2498.field_11537)));

    /** Placa del cielo. */
    public static final class_2248 SKY_PLATFORM = class_2378.method_10230(class_7923.field_41175,
            class_2960.method_60655("jjk", "sky_platform"),
            new SkyPlatformBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16008)
                    .method_9629(-1.0F, 3_600_000.0F)
                    .method_42327()
                    .method_22488()
                    .method_45477()
                    .method_26236((state, world, pos) -> false)
                    .method_26243((state, world, pos) -> false)
                    .method_26245((state, world, pos) -> false)
                    .method_26235((state, world, pos, type) -> false)
                    .method_50012(class_3619.field_15972)
                    .method_9626(class_2498.field_27197)));

    /**
     * Unlike the domain blocks this one can be broken with a low hardness of 0.2 and drops
     * normally, because no drop suppression is set. It must stay declared before
     * CURSED_LIGHTNING_ROD_ENTITY, which reads this field.
     */
    public static final class_2248 CURSED_LIGHTNING_ROD = class_2378.method_10230(class_7923.field_41175,
            class_2960.method_60655("jjk", "cursed_lightning_rod"),
            new CursedLightningRodBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_15987)
                    .method_9629(0.2F, 6.0F)
                    .method_22488()
                    .method_9626(class_2498.field_27204)));

    /**
     * Block entity type for the lightning rod, built from the block above. The null passed to
     * build is the data-fixer type, and the suppression only silences the nullness warning for
     * that argument. It reuses the block's id, which is allowed because blocks and block entity
     * types live in separate registries.
     */
    @SuppressWarnings("DataFlowIssue")
    public static final class_2591<CursedLightningRodBlock.Entity> CURSED_LIGHTNING_ROD_ENTITY =
            class_2378.method_10230(class_7923.field_41181,
                    class_2960.method_60655("jjk", "cursed_lightning_rod"),
                    class_2591.class_2592.method_20528(
                            CursedLightningRodBlock.Entity::new, CURSED_LIGHTNING_ROD).method_11034(null));

    // --- Geoda maldita ---
    public static final class_2248 CURSED_GEODE = class_2378.method_10230(class_7923.field_41175,
            class_2960.method_60655("jjk", "cursed_geode"),
            new CursedGeodeBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16014)
                    .method_9629(1.5F, 6.0F)
                    .method_29292()
                    .method_9631(state -> 4)
                    .method_9626(class_2498.field_27197)));

    /**
     * Block entity type tied to CURSED_GEODE, so that block must be initialized first. It is built
     * with a null data-fixer type like the other entity types here.
     */
    @SuppressWarnings("DataFlowIssue")
    public static final class_2591<CursedGeodeBlock.Entity> CURSED_GEODE_ENTITY =
            class_2378.method_10230(class_7923.field_41181,
                    class_2960.method_60655("jjk", "cursed_geode"),
                    class_2591.class_2592.method_20528(
                            CursedGeodeBlock.Entity::new, CURSED_GEODE).method_11034(null));

    /** Marca de tiza. */
    public static final class_2248 CHALK_MARK = class_2378.method_10230(class_7923.field_41175,
            class_2960.method_60655("jjk", "chalk_mark"),
            new ChalkMarkBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16022)
                    .method_9634()
                    .method_9618()
                    .method_42327()
                    .method_22488()
                    .method_50012(class_3619.field_15971)
                    .method_9626(class_2498.field_27203)));

    // --- Altar del jefe ---
    public static final class_2248 BOSS_ALTAR = class_2378.method_10230(class_7923.field_41175,
            class_2960.method_60655("jjk", "boss_altar"),
            new BossAltarBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16009)
                    .method_9629(-1.0F, 3_600_000.0F)
                    .method_42327()
                    .method_9631(state -> 7)
                    .method_50012(class_3619.field_15972)
                    .method_9626(class_2498.field_23265)));

    /**
     * Block entity type for the boss altar, created from BOSS_ALTAR just above it. It shares the
     * altar's id in the block entity registry.
     */
    @SuppressWarnings("DataFlowIssue")
    public static final class_2591<BossAltarBlock.Entity> BOSS_ALTAR_ENTITY =
            class_2378.method_10230(class_7923.field_41181,
                    class_2960.method_60655("jjk", "boss_altar"),
                    class_2591.class_2592.method_20528(
                            BossAltarBlock.Entity::new, BOSS_ALTAR).method_11034(null));

    /** Mesa de trabajo de marionetas. */
    public static final class_2248 PUPPET_WORKBENCH = class_2378.method_10230(class_7923.field_41175,
            class_2960.method_60655("jjk", "puppet_workbench"),
            new PuppetWorkbenchBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_15977)
                    .method_9632(2.5F)
                    .method_9626(class_2498.field_11547)));

    // --- Altares ---
    public static final class_2248 CE_TANK = class_2378.method_10230(class_7923.field_41175,
            class_2960.method_60655("jjk", "ce_tank"),
            new CeTankBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16024)
                    .method_9629(3.0F, 6.0F)
                    .method_29292()
                    .method_9631(CeTankBlock::luminance)
                    .method_9626(class_2498.field_11533)));

    /**
     * Block entity type for the tank. The tank block's light level is delegated to
     * CeTankBlock::luminance, so its brightness follows whatever state that method reads.
     */
    @SuppressWarnings("DataFlowIssue")
    public static final class_2591<CeTankBlock.Entity> CE_TANK_ENTITY =
            class_2378.method_10230(class_7923.field_41181,
                    class_2960.method_60655("jjk", "ce_tank"),
                    class_2591.class_2592.method_20528(
                            CeTankBlock.Entity::new, CE_TANK).method_11034(null));

    /**
     * Altar that needs the proper tool to drop, glows at a constant level 4 and is non-opaque. Its
     * hardness of 3.5 and resistance of 9.0 are higher than those of the tank and the core.
     */
    public static final class_2248 GESTATION_ALTAR = class_2378.method_10230(class_7923.field_41175,
            class_2960.method_60655("jjk", "gestation_altar"),
            new GestationAltarBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16014)
                    .method_9629(3.5F, 9.0F)
                    .method_29292()
                    .method_9631(state -> 4)
                    .method_9626(class_2498.field_29033)
                    .method_22488()));

    /**
     * Block entity type for the gestation altar, created from GESTATION_ALTAR. Moving it above
     * that field would hand the builder a null block.
     */
    @SuppressWarnings("DataFlowIssue")
    public static final class_2591<GestationAltarBlock.Entity> GESTATION_ALTAR_ENTITY =
            class_2378.method_10230(class_7923.field_41181,
                    class_2960.method_60655("jjk", "gestation_altar"),
                    class_2591.class_2592.method_20528(
                            GestationAltarBlock.Entity::new, GESTATION_ALTAR).method_11034(null));

    // --- Núcleo de residuos ---
    public static final class_2248 RESIDUE_CORE = class_2378.method_10230(class_7923.field_41175,
            class_2960.method_60655("jjk", "residue_core"),
            new ResidueCoreBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16014)
                    .method_9629(3.0F, 6.0F)
                    .method_9631(state -> 6)
                    .method_9626(class_2498.field_37646)));

    /**
     * Block entity type for the residue core. ResidueCoreBlock's ticker validates against this
     * exact type, so the core only ticks when its entity was created with it.
     */
    @SuppressWarnings("DataFlowIssue")
    public static final class_2591<ResidueCoreBlock.Entity> RESIDUE_CORE_ENTITY =
            class_2378.method_10230(class_7923.field_41181,
                    class_2960.method_60655("jjk", "residue_core"),
                    class_2591.class_2592.method_20528(
                            ResidueCoreBlock.Entity::new, RESIDUE_CORE).method_11034(null));

    /** Marcador de estructura. */
    public static final class_2248 STRUCTURE_MARKER = class_2378.method_10230(class_7923.field_41175,
            class_2960.method_60655("jjk", "structure_marker"),
            new StructureMarkerBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16008)
                    .method_9629(-1.0F, 3_600_000.0F)
                    .method_42327()
                    .method_9634()
                    .method_22488()));

    /**
     * Block entity type for the structure marker. The marker block has no collision, no drops and
     * cannot be broken, but unlike the domain blocks it sets neither a spawn rule nor a piston
     * behaviour.
     */
    @SuppressWarnings("DataFlowIssue")
    public static final class_2591<StructureMarkerBlock.Entity> STRUCTURE_MARKER_ENTITY =
            class_2378.method_10230(class_7923.field_41181,
                    class_2960.method_60655("jjk", "structure_marker"),
                    class_2591.class_2592.method_20528(
                            StructureMarkerBlock.Entity::new, STRUCTURE_MARKER).method_11034(null));

    /** Fuerza la carga de la clase y, con ella, el registro de los bloques. */
    public static void register() {
        // Any static access loads the class, so calling this from the mod initializer is enough to
        // run every registration above exactly once. The log line gives the call a body.
        Jjk.LOGGER.info("Registrando bloques de jjk");
    }
}
