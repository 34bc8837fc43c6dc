/*
 * Registers the default attribute containers for the mod's entity types with Fabric's
 * FabricDefaultAttributeRegistry. registerShikigamis and registerOthers are separate entry points;
 * neither calls the other, so initialization must call both. Each entity type gets exactly one
 * builder. The builder comes from one of three places: a static factory on another class, the
 * shared GeoShikigamiEntity.attributes(speed, flag) helper, or that helper with single attributes
 * overridden by chained method_26868 calls.
 */
package com.garsadex.jjk.init;

import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.fx.AuspiciousBeastEntity;
import com.garsadex.jjk.entity.shikigami.CursedCorpseEntity;
import com.garsadex.jjk.entity.shikigami.GeoShikigamiEntity;
import com.garsadex.jjk.entity.shikigami.GreatSerpentEntity;
import com.garsadex.jjk.entity.shikigami.RikaEntity;
import com.garsadex.jjk.entity.sorcerer.SorcererEntity;
import com.garsadex.jjk.entity.test.TestDummyEntity;

import java.util.List;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1439;
import net.minecraft.class_1463;
import net.minecraft.class_1493;
import net.minecraft.class_1584;
import net.minecraft.class_4760;
import net.minecraft.class_5134;
import net.minecraft.class_6053;
import net.minecraft.class_7102;
import net.minecraft.class_7298;

/**
 * Atributos por defecto ({@code DefaultAttributeContainer}) de cada entidad propia:
 * las shikigami y las entidades de otros sistemas (pruebas, hechicero).
 *
 * <p>
 * Las entidades GeckoLib toman sus atributos base de
 * {@link com.garsadex.jjk.entity.shikigami.GeoShikigamiEntity}.
 */
public final class JjkEntityAttributes {
    /**
     * The private constructor blocks instances, since the class only holds static registration
     * methods.
     */
    private JjkEntityAttributes() {
    }

    /** Shikigamis e invocaciones. */
    public static void registerShikigamis() {
        // Shikigami base (atributos de mobs vanilla).
        FabricDefaultAttributeRegistry.register(JjkEntities.SHADOW_DOG, class_1493.method_26897());
        FabricDefaultAttributeRegistry.register(JjkEntities.SHADOW_RABBIT, class_1463.method_26892());
        FabricDefaultAttributeRegistry.register(JjkEntities.NUE, class_7298.method_42655());
        FabricDefaultAttributeRegistry.register(JjkEntities.GAMA, class_7102.method_41355());
        FabricDefaultAttributeRegistry.register(JjkEntities.PIERCING_OX, class_4760.method_26943());
        FabricDefaultAttributeRegistry.register(JjkEntities.ROUND_DEER, class_6053.method_35179());
        FabricDefaultAttributeRegistry.register(JjkEntities.MAX_ELEPHANT, class_1584.method_26920());
        FabricDefaultAttributeRegistry.register(JjkEntities.MAHORAGA, class_1439.method_26886());
        // GARUDA passes true as the second argument, like the other winged GeckoLib types further
        // down, with its own speed of 0.35.
        FabricDefaultAttributeRegistry.register(JjkEntities.GARUDA,
                GeoShikigamiEntity.attributes(0.35, true)); // alas (GeoEntity)
        // Shikigamis auspiciosos.
        for (class_1299<AuspiciousBeastEntity> t :
                List.of(JjkEntities.KAICHI, JjkEntities.REIKI, JjkEntities.KIRIN,
                        JjkEntities.RYU, JjkEntities.JUDGEMAN)) {
            // All five auspicious types share one generic builder from class_1308. List.of throws
            // NullPointerException if any of these JjkEntities fields is still null when this
            // runs.
            FabricDefaultAttributeRegistry.register(t, class_1308.method_26828());
        }
        // RIKA_ARM reuses the auspicious beasts' generic builder, while RIKA below gets its own
        // factory from RikaEntity.
        FabricDefaultAttributeRegistry.register(JjkEntities.RIKA_ARM, class_1308.method_26828());

        // Cadáver maldito.
        FabricDefaultAttributeRegistry.register(JjkEntities.CURSED_CORPSE,
                CursedCorpseEntity.createAttributes());

        // Rika.
        FabricDefaultAttributeRegistry.register(JjkEntities.RIKA,
                RikaEntity.createAttributes());

        // GeckoLib — atributos explícitos (velocidad, vuelo).
        FabricDefaultAttributeRegistry.register(JjkEntities.TIGER_FUNERAL, GeoShikigamiEntity.attributes(0.34, false));
        // The first argument varies per type across this block, from 0.30 for WINGED_TOAD up to
        // 0.40 for RYU_DRAGON. The second argument is true only for the flying types.
        FabricDefaultAttributeRegistry.register(JjkEntities.DIVINE_DOG_TOTALITY,
                GeoShikigamiEntity.attributes(0.34, false));
        FabricDefaultAttributeRegistry.register(JjkEntities.WINGED_TOAD, GeoShikigamiEntity.attributes(0.30, true));
        FabricDefaultAttributeRegistry.register(JjkEntities.GIANT_NUE, GeoShikigamiEntity.attributes(0.30, true));
        FabricDefaultAttributeRegistry.register(JjkEntities.AGITO, GeoShikigamiEntity.attributes(0.38, false));
        FabricDefaultAttributeRegistry.register(JjkEntities.FLYING_CURSE, GeoShikigamiEntity.attributes(0.30, true));
        FabricDefaultAttributeRegistry.register(JjkEntities.RYU_DRAGON, GeoShikigamiEntity.attributes(0.40, true));
        // YAGA_DOLL is the last plain entry. The next two types start from the same helper and
        // chain method_26868 to set one attribute per call. For example, COMBAT_PUPPET gets 8.0,
        // and MEGA_MECHAMARU gets 14.0 plus a second attribute at 1.5.
        FabricDefaultAttributeRegistry.register(JjkEntities.YAGA_DOLL, GeoShikigamiEntity.attributes(0.32, false));
        // Combat puppet — armadura extra.
        FabricDefaultAttributeRegistry.register(JjkEntities.COMBAT_PUPPET,
                GeoShikigamiEntity.attributes(0.27, false).method_26868(class_5134.field_23724, 8.0));
        // Mega mechamaru — más armadura.
        FabricDefaultAttributeRegistry.register(JjkEntities.MEGA_MECHAMARU,
                GeoShikigamiEntity.attributes(0.25, false)
                        .method_26868(class_5134.field_23724, 14.0)
                        .method_26868(class_5134.field_47761, 1.5));
        // TRANSFIGURED_HUMAN goes back to the plain helper at 0.30 with no flight and no
        // overrides.
        FabricDefaultAttributeRegistry.register(JjkEntities.TRANSFIGURED_HUMAN,
                GeoShikigamiEntity.attributes(0.30, false));
        // Ángel minion.
        FabricDefaultAttributeRegistry.register(JjkEntities.ANGEL_MINION,
                GeoShikigamiEntity.attributes(0.38, true));
        // Great serpent.
        FabricDefaultAttributeRegistry.register(JjkEntities.GREAT_SERPENT,
                GreatSerpentEntity.createAttributes());
    }

    /** Otros sistemas: pruebas, hechicero. */
    public static void registerOthers() {
        // The stats for TEST_DUMMY and SORCERER live in their own createAttributes factories, so
        // tuning them means editing those classes rather than this one.
        FabricDefaultAttributeRegistry.register(JjkEntities.TEST_DUMMY,
                TestDummyEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(JjkEntities.SORCERER,
                SorcererEntity.createAttributes());
    }
}
