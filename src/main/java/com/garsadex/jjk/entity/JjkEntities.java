/*
 * Registers each custom entity type of the mod under the "jjk" namespace, one static final field
 * per type, so registration happens as a side effect of initializing the class rather than inside
 * a method. Each field builds a type from the entity class's constructor reference, a spawn group,
 * a hitbox size and, for some, tracking settings. It then hands the built type to the entity
 * registry and keeps the returned reference for the rest of the code to spawn and match against.
 * The helper beast covers the auspicious beast types, which share one entity class and differ only
 * by id and size. Calling registerEntities is what forces the class to initialize, and so it fixes
 * the point in startup where all these registrations run.
 */
package com.garsadex.jjk.entity;

import com.garsadex.jjk.Jjk;
import com.garsadex.jjk.entity.fx.AuspiciousBeastEntity;
import com.garsadex.jjk.entity.fx.RikaArmEntity;
import com.garsadex.jjk.entity.fx.WaterJetEntity;
import com.garsadex.jjk.entity.projectile.CursedEnergyBlastEntity;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.projectile.TechniqueOrbEntity;
import com.garsadex.jjk.entity.shikigami.AgitoEntity;
import com.garsadex.jjk.entity.shikigami.AngelMinionEntity;
import com.garsadex.jjk.entity.shikigami.CombatPuppetEntity;
import com.garsadex.jjk.entity.shikigami.CursedCorpseEntity;
import com.garsadex.jjk.entity.shikigami.DivineDogTotalityEntity;
import com.garsadex.jjk.entity.shikigami.FlyingCurseEntity;
import com.garsadex.jjk.entity.shikigami.GamaEntity;
import com.garsadex.jjk.entity.shikigami.GarudaEntity;
import com.garsadex.jjk.entity.shikigami.GiantNueEntity;
import com.garsadex.jjk.entity.shikigami.GreatSerpentEntity;
import com.garsadex.jjk.entity.shikigami.MahoragaEntity;
import com.garsadex.jjk.entity.shikigami.MaxElephantEntity;
import com.garsadex.jjk.entity.shikigami.MegaMechamaruEntity;
import com.garsadex.jjk.entity.shikigami.NueEntity;
import com.garsadex.jjk.entity.shikigami.PiercingOxEntity;
import com.garsadex.jjk.entity.shikigami.RikaEntity;
import com.garsadex.jjk.entity.shikigami.RoundDeerEntity;
import com.garsadex.jjk.entity.shikigami.RyuDragonEntity;
import com.garsadex.jjk.entity.shikigami.ShadowDogEntity;
import com.garsadex.jjk.entity.shikigami.ShadowRabbitEntity;
import com.garsadex.jjk.entity.shikigami.TigerFuneralEntity;
import com.garsadex.jjk.entity.shikigami.TransfiguredHumanEntity;
import com.garsadex.jjk.entity.shikigami.WingedToadEntity;
import com.garsadex.jjk.entity.shikigami.YagaDollEntity;
import com.garsadex.jjk.entity.sorcerer.SorcererEntity;
import com.garsadex.jjk.entity.test.TestDummyEntity;

import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Static fields initialize top to bottom in source order, so registration order follows the
 * declarations. Each id string must differ from every other one, because two fields using the same
 * id would target the same registry key.
 */
public class JjkEntities {

    /**
     * The two floats are the hitbox width and height in blocks; 0.6 by 1.8 is the player-sized
     * box, which the sorcerer and transfigured human reuse. Fields with no tracking calls keep the
     * builder's default tracking range and update interval.
     */
    public static final class_1299<TestDummyEntity> TEST_DUMMY = class_2378.method_10230(
            class_7923.field_41177,
            class_2960.method_60655("jjk", "test_dummy"),
            class_1299.class_1300.method_5903(TestDummyEntity::new, class_1311.field_17715)
                    .method_17687(0.6f, 1.8f).method_5905(null));

    public static final class_1299<ShadowDogEntity> SHADOW_DOG = class_2378.method_10230(
            class_7923.field_41177,
            class_2960.method_60655("jjk", "shadow_dog"),
            class_1299.class_1300.method_5903(ShadowDogEntity::new, class_1311.field_17715)
                    .method_17687(0.9f, 1.3f).method_5905(null));

    public static final class_1299<ShadowRabbitEntity> SHADOW_RABBIT = class_2378.method_10230(
            class_7923.field_41177,
            class_2960.method_60655("jjk", "shadow_rabbit"),
            class_1299.class_1300.method_5903(ShadowRabbitEntity::new, class_1311.field_17715)
                    .method_17687(0.4f, 0.5f).method_5905(null));

    public static final class_1299<NueEntity> NUE = class_2378.method_10230(
            class_7923.field_41177,
            class_2960.method_60655("jjk", "nue"),
            class_1299.class_1300.method_5903(NueEntity::new, class_1311.field_17715)
                    .method_17687(1.0f, 1.2f).method_5905(null));

    public static final class_1299<GamaEntity> GAMA = class_2378.method_10230(
            class_7923.field_41177,
            class_2960.method_60655("jjk", "gama"),
            class_1299.class_1300.method_5903(GamaEntity::new, class_1311.field_17715)
                    .method_17687(1.6f, 1.4f).method_5905(null));

    public static final class_1299<PiercingOxEntity> PIERCING_OX = class_2378.method_10230(
            class_7923.field_41177,
            class_2960.method_60655("jjk", "piercing_ox"),
            class_1299.class_1300.method_5903(PiercingOxEntity::new, class_1311.field_17715)
                    .method_17687(2.0f, 2.0f).method_5905(null));

    public static final class_1299<RoundDeerEntity> ROUND_DEER = class_2378.method_10230(
            class_7923.field_41177,
            class_2960.method_60655("jjk", "round_deer"),
            class_1299.class_1300.method_5903(RoundDeerEntity::new, class_1311.field_17715)
                    .method_17687(2.6f, 4.0f).method_5905(null));

    public static final class_1299<MaxElephantEntity> MAX_ELEPHANT = class_2378.method_10230(
            class_7923.field_41177,
            class_2960.method_60655("jjk", "max_elephant"),
            class_1299.class_1300.method_5903(MaxElephantEntity::new, class_1311.field_17715)
                    .method_17687(2.6f, 3.2f).method_5905(null));

    public static final class_1299<GarudaEntity> GARUDA = class_2378.method_10230(
            class_7923.field_41177,
            class_2960.method_60655("jjk", "garuda"),
            class_1299.class_1300.method_5903(GarudaEntity::new, class_1311.field_17715)
                    .method_17687(0.8f, 0.7f).method_5905(null));

    /**
     * These four fields call beast before its declaration further down. Java allows this because
     * static methods are usable during field initialization, and beast reads no static field that
     * could still be null at that point.
     */
    public static final class_1299<AuspiciousBeastEntity> KAICHI = beast("kaichi", 0.9f, 1.1f);
    public static final class_1299<AuspiciousBeastEntity> REIKI  = beast("reiki",  0.9f, 0.7f);
    public static final class_1299<AuspiciousBeastEntity> KIRIN  = beast("kirin",  0.7f, 1.0f);
    public static final class_1299<AuspiciousBeastEntity> RYU     = beast("ryu",     1.2f, 1.0f);

    /**
     * Besides the 0.5 box, this effect entity sets a tracking range of 6 chunks, so clients within
     * about 96 blocks receive it. It also sets a tracking interval of 1, so its movement is sent
     * to clients every tick.
     */
    public static final class_1299<RikaArmEntity> RIKA_ARM = class_2378.method_10230(
            class_7923.field_41177, class_2960.method_60655("jjk", "rika_arm"),
            class_1299.class_1300.method_5903(RikaArmEntity::new, class_1311.field_17715)
                    .method_17687(0.5f, 0.5f).method_27299(6).method_27300(1).method_5905(null));
    /**
     * Water jet uses the same box and tracking values as the Rika arm; the two differ only in id
     * and entity class.
     */
    public static final class_1299<WaterJetEntity> WATER_JET = class_2378.method_10230(
            class_7923.field_41177, class_2960.method_60655("jjk", "water_jet"),
            class_1299.class_1300.method_5903(WaterJetEntity::new, class_1311.field_17715)
                    .method_17687(0.5f, 0.5f).method_27299(6).method_27300(1).method_5905(null));

    /**
     * Judgeman is declared apart from the other beasts but goes through the same helper, so it
     * also gets a tracking range of 5 and an interval of 1. At 1.2 by 3.4 it is the tallest type
     * built by beast.
     */
    public static final class_1299<AuspiciousBeastEntity> JUDGEMAN = beast("judgeman", 1.2f, 3.4f);

    /**
     * Builds and registers one AuspiciousBeastEntity type under "jjk" plus id, so every caller
     * shares that entity class, a tracking range of 5 chunks and an update interval of 1 tick;
     * only the id and hitbox differ. For example, beast("reiki", 0.9f, 0.7f) yields a type 0.9
     * wide and 0.7 tall registered as jjk:reiki. Because each call registers something, calling it
     * again with an id already used would register that id a second time.
     */
    private static class_1299<AuspiciousBeastEntity> beast(String id, float w, float h) {
        // Returns the registry's result, so the field holds the same instance the game resolves
        // from the id.
        return class_2378.method_10230(class_7923.field_41177, class_2960.method_60655("jjk", id),
                class_1299.class_1300.method_5903(AuspiciousBeastEntity::new, class_1311.field_17715)
                        .method_17687(w, h).method_27299(5).method_27300(1).method_5905(null));
    }

    public static final class_1299<CursedCorpseEntity> CURSED_CORPSE = class_2378.method_10230(
            class_7923.field_41177, class_2960.method_60655("jjk", "cursed_corpse"),
            class_1299.class_1300.method_5903(CursedCorpseEntity::new, class_1311.field_17715)
                    .method_17687(0.9f, 2.0f).method_5905(null));

    /**
     * Mahoraga and Agito both use a 2.24 by 4.32 box, but each field passes its own literals, so
     * changing one size leaves the other unchanged.
     */
    public static final class_1299<MahoragaEntity> MAHORAGA = class_2378.method_10230(
            class_7923.field_41177, class_2960.method_60655("jjk", "mahoraga"),
            class_1299.class_1300.method_5903(MahoragaEntity::new, class_1311.field_17715)
                    .method_17687(2.24f, 4.32f).method_5905(null));

    public static final class_1299<RikaEntity> RIKA = class_2378.method_10230(
            class_7923.field_41177, class_2960.method_60655("jjk", "rika"),
            class_1299.class_1300.method_5903(RikaEntity::new, class_1311.field_17715)
                    .method_17687(1.9599999f, 3.9199998f).method_5905(null));

    public static final class_1299<TigerFuneralEntity> TIGER_FUNERAL = class_2378.method_10230(
            class_7923.field_41177, class_2960.method_60655("jjk", "tiger_funeral"),
            class_1299.class_1300.method_5903(TigerFuneralEntity::new, class_1311.field_17715)
                    .method_17687(1.4f, 1.6f).method_5905(null));

    public static final class_1299<DivineDogTotalityEntity> DIVINE_DOG_TOTALITY = class_2378.method_10230(
            class_7923.field_41177, class_2960.method_60655("jjk", "divine_dog_totality"),
            class_1299.class_1300.method_5903(DivineDogTotalityEntity::new, class_1311.field_17715)
                    .method_17687(1.8f, 2.6f).method_5905(null));

    public static final class_1299<WingedToadEntity> WINGED_TOAD = class_2378.method_10230(
            class_7923.field_41177, class_2960.method_60655("jjk", "winged_toad"),
            class_1299.class_1300.method_5903(WingedToadEntity::new, class_1311.field_17715)
                    .method_17687(1.6f, 1.4f).method_5905(null));

    /**
     * At 4.0 blocks, Giant Nue has the widest box in the class.
     */
    public static final class_1299<GiantNueEntity> GIANT_NUE = class_2378.method_10230(
            class_7923.field_41177, class_2960.method_60655("jjk", "giant_nue"),
            class_1299.class_1300.method_5903(GiantNueEntity::new, class_1311.field_17715)
                    .method_17687(4.0f, 4.5f).method_5905(null));

    public static final class_1299<AgitoEntity> AGITO = class_2378.method_10230(
            class_7923.field_41177, class_2960.method_60655("jjk", "agito"),
            class_1299.class_1300.method_5903(AgitoEntity::new, class_1311.field_17715)
                    .method_17687(2.24f, 4.32f).method_5905(null));

    /**
     * Great Serpent has the tallest box here at 6.0 blocks, while being only 1.6 wide.
     */
    public static final class_1299<GreatSerpentEntity> GREAT_SERPENT = class_2378.method_10230(
            class_7923.field_41177, class_2960.method_60655("jjk", "great_serpent"),
            class_1299.class_1300.method_5903(GreatSerpentEntity::new, class_1311.field_17715)
                    .method_17687(1.6f, 6.0f).method_5905(null));

    /**
     * Ryu dragon sets only a tracking range of 5 and leaves the update interval at the builder
     * default. The beast types, by contrast, also force an interval of 1.
     */
    public static final class_1299<RyuDragonEntity> RYU_DRAGON = class_2378.method_10230(
            class_7923.field_41177, class_2960.method_60655("jjk", "ryu_dragon"),
            class_1299.class_1300.method_5903(RyuDragonEntity::new, class_1311.field_17715)
                    .method_17687(1.4f, 1.2f).method_27299(5).method_5905(null));

    public static final class_1299<YagaDollEntity> YAGA_DOLL = class_2378.method_10230(
            class_7923.field_41177, class_2960.method_60655("jjk", "yaga_doll"),
            class_1299.class_1300.method_5903(YagaDollEntity::new, class_1311.field_17715)
                    .method_17687(0.6f, 1.0f).method_5905(null));

    public static final class_1299<CombatPuppetEntity> COMBAT_PUPPET = class_2378.method_10230(
            class_7923.field_41177, class_2960.method_60655("jjk", "combat_puppet"),
            class_1299.class_1300.method_5903(CombatPuppetEntity::new, class_1311.field_17715)
                    .method_17687(0.8f, 1.9f).method_5905(null));

    /**
     * Mega Mechamaru and the transfigured human set a range of 6 chunks without an interval, so
     * both update at the default rate.
     */
    public static final class_1299<MegaMechamaruEntity> MEGA_MECHAMARU = class_2378.method_10230(
            class_7923.field_41177, class_2960.method_60655("jjk", "mega_mechamaru"),
            class_1299.class_1300.method_5903(MegaMechamaruEntity::new, class_1311.field_17715)
                    .method_17687(2.0f, 4.2f).method_27299(6).method_5905(null));

    public static final class_1299<TransfiguredHumanEntity> TRANSFIGURED_HUMAN = class_2378.method_10230(
            class_7923.field_41177, class_2960.method_60655("jjk", "transfigured_human"),
            class_1299.class_1300.method_5903(TransfiguredHumanEntity::new, class_1311.field_17715)
                    .method_17687(0.6f, 1.8f).method_27299(6).method_5905(null));
    /**
     * Angel minion shares the 0.6 by 1.0 box of the Yaga doll. Its tracking range of 4 chunks is
     * the smallest range set explicitly here, equal to the energy blast's.
     */
    public static final class_1299<AngelMinionEntity> ANGEL_MINION = class_2378.method_10230(
            class_7923.field_41177, class_2960.method_60655("jjk", "angel_minion"),
            class_1299.class_1300.method_5903(AngelMinionEntity::new, class_1311.field_17715)
                    .method_17687(0.6f, 1.0f).method_27299(4).method_5905(null));

    public static final class_1299<FlyingCurseEntity> FLYING_CURSE = class_2378.method_10230(
            class_7923.field_41177, class_2960.method_60655("jjk", "flying_curse"),
            class_1299.class_1300.method_5903(FlyingCurseEntity::new, class_1311.field_17715)
                    .method_17687(2.4f, 0.8f).method_5905(null));

    /**
     * Sorcerer is the only type built with a spawn group other than the one every other field
     * uses, so spawning logic groups it separately.
     */
    public static final class_1299<SorcererEntity> SORCERER = class_2378.method_10230(
            class_7923.field_41177, class_2960.method_60655("jjk", "sorcerer"),
            class_1299.class_1300.method_5903(SorcererEntity::new, class_1311.field_6302)
                    .method_17687(0.6f, 1.8f).method_5905(null));

    // ── Técnicas (proyectiles) ─────────────────────────────────────────────
    public static final class_1299<CursedEnergyBlastEntity> CURSED_ENERGY_BLAST = class_2378.method_10230(
            class_7923.field_41177, class_2960.method_60655("jjk", "cursed_energy_blast"),
            class_1299.class_1300.method_5903(CursedEnergyBlastEntity::new, class_1311.field_17715)
                    .method_17687(0.3f, 0.3f).method_27299(4).method_27300(10).method_5905(null));
    /**
     * The blast above sends updates every 10 ticks (twice a second at 20 ticks per second) within
     * 4 chunks. The orb instead sends updates every tick within 6 chunks.
     */
    public static final class_1299<TechniqueOrbEntity> TECHNIQUE_ORB = class_2378.method_10230(
            class_7923.field_41177, class_2960.method_60655("jjk", "technique_orb"),
            class_1299.class_1300.method_5903(TechniqueOrbEntity::new, class_1311.field_17715)
                    .method_17687(0.5f, 0.5f).method_27299(6).method_27300(1).method_5905(null));
    /**
     * The beam has the widest tracking range in the class, 8 chunks or 128 blocks, but also the
     * slowest update interval. Its 20 ticks come to one update per second at 20 ticks per second.
     */
    public static final class_1299<TechniqueBeamEntity> TECHNIQUE_BEAM = class_2378.method_10230(
            class_7923.field_41177, class_2960.method_60655("jjk", "technique_beam"),
            class_1299.class_1300.method_5903(TechniqueBeamEntity::new, class_1311.field_17715)
                    .method_17687(0.5f, 0.5f).method_27299(8).method_27300(20).method_5905(null));

    /**
     * The body only logs; the registrations happen because invoking a static method first
     * initializes the class, which runs every field initializer above. A second call logs again
     * but registers nothing new, since class initialization runs only once.
     */
    public static void registerEntities() {
        Jjk.LOGGER.info("Registrando entidades para jjk");
    }

}
