/*
 * Creates every item of the "jjk" namespace as a static final field, together with four armor
 * materials, and then builds the creative tabs that list these items. Each item field calls
 * registerItem, or a helper that ends in registerItem, while the class initializes. So all
 * registrations run in declaration order the first time the class is touched, for example by the
 * call to registerJjkItems. Later fields read earlier ones: the weight map, the relic lists, and
 * the armor helpers that read their materials. That makes the field order load-bearing.
 * registerJjkItems then registers the helper classes it names, builds the main and decor tabs, and
 * appends chosen items to three existing tabs through ItemGroupEvents.
 */
package com.garsadex.jjk.item;

import com.garsadex.jjk.Jjk;
import com.garsadex.jjk.block.DomainProp;
import com.garsadex.jjk.block.JjkBlocks;
import com.garsadex.jjk.block.JjkDecorBlocks;
import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.vessel.JjkHost;
import com.garsadex.jjk.item.custom.BossRelicItem;
import com.garsadex.jjk.item.custom.CursedEnergyItem;
import com.garsadex.jjk.item.custom.CursedWombItem;
import com.garsadex.jjk.item.custom.GojoBlindfoldItem;
import com.garsadex.jjk.item.custom.HostRelicItem;
import com.garsadex.jjk.item.custom.PrisonRealmItem;
import com.garsadex.jjk.item.custom.RyuCombItem;
import com.garsadex.jjk.item.custom.SeveranceSealItem;
import com.garsadex.jjk.item.custom.SixEyesItem;
import com.garsadex.jjk.item.custom.SukunaFingerItem;
import com.garsadex.jjk.item.custom.base.JjkToolGrade;
import com.garsadex.jjk.item.custom.base.JjkWeaponItem;
import com.garsadex.jjk.item.custom.early.AmethystCatalystItem;
import com.garsadex.jjk.item.custom.early.AmethystLensItem;
import com.garsadex.jjk.item.custom.early.AncientScrollItem;
import com.garsadex.jjk.item.custom.early.ArtScrollItem;
import com.garsadex.jjk.item.custom.early.BackpackItem;
import com.garsadex.jjk.item.custom.early.BandageItem;
import com.garsadex.jjk.item.custom.early.ChalkItem;
import com.garsadex.jjk.item.custom.early.ChargedFragmentItem;
import com.garsadex.jjk.item.custom.early.CopperArmorItem;
import com.garsadex.jjk.item.custom.early.CopperBellItem;
import com.garsadex.jjk.item.custom.early.CopperKunaiItem;
import com.garsadex.jjk.item.custom.early.CurseGogglesItem;
import com.garsadex.jjk.item.custom.early.CursedCrystalItem;
import com.garsadex.jjk.item.custom.early.CursedFoodItem;
import com.garsadex.jjk.item.custom.early.DiscordTalismanItem;
import com.garsadex.jjk.item.custom.early.EarlyItemsConfig;
import com.garsadex.jjk.item.custom.early.OnigiriItem;
import com.garsadex.jjk.item.custom.early.PurifyingSaltItem;
import com.garsadex.jjk.item.custom.early.SealTalismanItem;
import com.garsadex.jjk.item.custom.early.StatScrollItem;
import com.garsadex.jjk.item.custom.early.TrainingDummyItem;
import com.garsadex.jjk.item.custom.early.TuffMortarItem;
import com.garsadex.jjk.item.custom.early.VeilTalismanItem;
import com.garsadex.jjk.item.custom.early.VowContractItem;
import com.garsadex.jjk.item.custom.gear.CopperChainItem;
import com.garsadex.jjk.item.custom.gear.CursedPlateItem;
import com.garsadex.jjk.item.custom.gear.GearArmorItem;
import com.garsadex.jjk.item.custom.gear.GearGrade;
import com.garsadex.jjk.item.custom.gear.GrapplingHookItem;
import com.garsadex.jjk.item.custom.gear.SlottedBladeItem;
import com.garsadex.jjk.item.custom.gear.ToolPouchItem;
import com.garsadex.jjk.item.custom.gestation.CursedOrbItem;
import com.garsadex.jjk.item.custom.gestation.CursedResidueItem;
import com.garsadex.jjk.item.custom.weapons.CursedTools;
import com.garsadex.jjk.item.custom.weapons.InvertedSpearItem;
import com.garsadex.jjk.item.custom.weapons.ManifestedWeaponItem;
import com.garsadex.jjk.item.custom.weapons.SeriesWeapons;
import com.garsadex.jjk.item.custom.weapons.SpecialCursedTools;
import com.garsadex.jjk.ritual.impl.copy.LoveKatanaItem;
import com.garsadex.jjk.ritual.impl.judgement.ExecutionerSwordAbility;
import com.garsadex.jjk.ritual.impl.kashimo.NyoiStaffAbility;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1322;
import net.minecraft.class_156;
import net.minecraft.class_1738;
import net.minecraft.class_1741;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1814;
import net.minecraft.class_1834;
import net.minecraft.class_1856;
import net.minecraft.class_1935;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3417;
import net.minecraft.class_4174;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_9274;

/**
 * All state here is static and final and initialized inline, so Java runs the initializers from
 * top to bottom during class initialization. A field that reads another field declared below it
 * would see null at that moment. Each registered item is kept in a field so that other code refers
 * to the exact instance that was registered.
 */
public class JjkItems {

    //Cursed Energy
    public static final class_1792 CURSED_TESTER = registerItem("cursed_tester",
            new CursedEnergyItem(new class_1792.class_1793().method_7889(1)));

    //Cursed Tools
    public static final class_1792 INVERTED_SPEAR = registerItem("inverted_spear",
            new InvertedSpearItem(class_1834.field_22033,
                    JjkWeaponItem.sword(class_1834.field_22033, 3, -2.6F),
                    new class_1792.class_1793().method_7894(class_1814.field_8904)));
    /**
     * Like INVERTED_SPEAR, each cursed tool passes the same class_1834 constant both to its item
     * and to JjkWeaponItem.sword, and only the int and float arguments change per weapon. The pair
     * 3 and -2.2F used here is also used by SPLIT_SOUL_KATANA and LOVE_KATANA, and by MIWA_KATANA
     * with the other material.
     */
    public static final class_1792 YUTA_KATANA = registerItem("yuta_katana",
            new CursedTools.YutaKatanaItem(class_1834.field_22033,
                    JjkWeaponItem.sword(class_1834.field_22033, 3, -2.2F),
                    new class_1792.class_1793().method_7894(class_1814.field_8903)));
    /**
     * NOBARA_HAMMER uses class_1834.field_8923 where YUTA_KATANA and NANAMI_BLADE use field_22033.
     * The material appears twice in each definition, and both places must be changed together.
     */
    public static final class_1792 NOBARA_HAMMER = registerItem("nobara_hammer",
            new CursedTools.NobaraHammerItem(class_1834.field_8923,
                    JjkWeaponItem.sword(class_1834.field_8923, 4, -2.8F),
                    new class_1792.class_1793().method_7894(class_1814.field_8903)));
    public static final class_1792 NANAMI_BLADE = registerItem("nanami_blade",
            new CursedTools.NanamiBladeItem(class_1834.field_22033,
                    JjkWeaponItem.sword(class_1834.field_22033, 4, -2.6F),
                    new class_1792.class_1793().method_7894(class_1814.field_8903)));
    public static final class_1792 SPLIT_SOUL_KATANA = registerItem("split_soul_katana",
            new CursedTools.SplitSoulKatanaItem(class_1834.field_22033,
                    JjkWeaponItem.sword(class_1834.field_22033, 3, -2.2F),
                    new class_1792.class_1793().method_7894(class_1814.field_8904)));
    public static final class_1792 PLAYFUL_CLOUD = registerItem("playful_cloud",
            new CursedTools.PlayfulCloudItem(class_1834.field_8923,
                    JjkWeaponItem.sword(class_1834.field_8923, 2, -2.2F),
                    new class_1792.class_1793().method_7894(class_1814.field_8904)));
    /**
     * The chain stacks two reach values. JjkConfig.Weapons.CHAIN_REACH goes through
     * JjkWeaponItem.reach. method_57484 then appends one more modifier on class_5134.field_47759,
     * with the id "jjk:chain_offhand_reach", the amount CHAIN_OFFHAND_REACH and the slot group
     * class_9274.field_49218. Both config values are read once, when this field initializes, so
     * later changes to them do not reach this item.
     */
    public static final class_1792 THOUSAND_MILE_CHAIN = registerItem("thousand_mile_chain",
            new CursedTools.ThousandMileChainItem(class_1834.field_8923,
                    JjkWeaponItem.reach(class_1834.field_8923, 1, -2.6F, JjkConfig.Weapons.CHAIN_REACH)
                            .method_57484(class_5134.field_47759,
                                    new class_1322(class_2960.method_60655("jjk", "chain_offhand_reach"),
                                            JjkConfig.Weapons.CHAIN_OFFHAND_REACH,
                                            class_1322.class_1323.field_6328),
                                    class_9274.field_49218),
                    new class_1792.class_1793().method_7894(class_1814.field_8903)));
    /**
     * Among the cursed tools, MEI_AXE has the largest int given to sword, 5, and it shares the
     * lowest float, -3.0F, with DRAGON_BONE.
     */
    public static final class_1792 MEI_AXE = registerItem("mei_axe",
            new CursedTools.MeiAxeItem(class_1834.field_22033,
                    JjkWeaponItem.sword(class_1834.field_22033, 5, -3.0F),
                    new class_1792.class_1793().method_7894(class_1814.field_8903)));
    public static final class_1792 DRAGON_BONE = registerItem("dragon_bone",
            new CursedTools.DragonBoneItem(class_1834.field_22033,
                    JjkWeaponItem.sword(class_1834.field_22033, 4, -3.0F),
                    new class_1792.class_1793().method_7894(class_1814.field_8903)));
    /**
     * SLAUGHTER_DEMON is the only cursed tool whose settings call method_7895, here with 400. It
     * also has the largest weight, 6, in CURSED_TOOL_WEIGHTS.
     */
    public static final class_1792 SLAUGHTER_DEMON = registerItem("slaughter_demon",
            new CursedTools.SlaughterDemonItem(class_1834.field_8923,
                    JjkWeaponItem.sword(class_1834.field_8923, 2, -1.8F),
                    new class_1792.class_1793().method_7895(400).method_7894(class_1814.field_8907)));

    //Series Weapons
    public static final class_1792 MAKI_NAGINATA = registerItem("maki_naginata",
            new SeriesWeapons.MakiNaginataItem(class_1834.field_22033,
                    JjkWeaponItem.reach(class_1834.field_22033, 3, -3.0F, JjkConfig.Weapons.NAGINATA_REACH),
                    new class_1792.class_1793().method_7894(class_1814.field_8903)));
    /**
     * Both Megumi swords are SeriesWeapons.MegumiSwordItem instances. They differ in material, in
     * their sword numbers and in the trailing string and int, 1 here and 2 for the shadow blade.
     * The string repeats the name passed to registerItem.
     */
    public static final class_1792 MEGUMI_BLACK_SWORD = registerItem("megumi_black_sword",
            new SeriesWeapons.MegumiSwordItem(class_1834.field_22033,
                    JjkWeaponItem.sword(class_1834.field_22033, 3, -2.4F),
                    new class_1792.class_1793().method_7894(class_1814.field_8903), "megumi_black_sword", 1));
    /**
     * This sword differs from the black sword in its material, field_8923, in its float, -2.0F,
     * and in the trailing int, 2.
     */
    public static final class_1792 MEGUMI_SHADOW_BLADE = registerItem("megumi_shadow_blade",
            new SeriesWeapons.MegumiSwordItem(class_1834.field_8923,
                    JjkWeaponItem.sword(class_1834.field_8923, 3, -2.0F),
                    new class_1792.class_1793().method_7894(class_1814.field_8907), "megumi_shadow_blade", 2));
    public static final class_1792 MIWA_KATANA = registerItem("miwa_katana",
            new SeriesWeapons.MiwaKatanaItem(class_1834.field_8923,
                    JjkWeaponItem.sword(class_1834.field_8923, 3, -2.2F),
                    new class_1792.class_1793().method_7894(class_1814.field_8907)));
    /**
     * MAI_REVOLVER and KAMO_BOW are the series weapons given 600 in method_7895.
     */
    public static final class_1792 MAI_REVOLVER = registerItem("mai_revolver",
            new SeriesWeapons.MaiRevolverItem(class_1834.field_8923,
                    JjkWeaponItem.sword(class_1834.field_8923, -1, -2.4F),
                    new class_1792.class_1793().method_7895(600).method_7894(class_1814.field_8903)));
    /**
     * KAMO_BOW, MOMO_BROOM, NOBARA_NAIL, MAKI_GLASSES, DEATH_PAINTING and ENEMY_FRAGMENT take only
     * settings, with no material and no attribute set from JjkWeaponItem.
     */
    public static final class_1792 KAMO_BOW = registerItem("kamo_bow",
            new SeriesWeapons.KamoBowItem(new class_1792.class_1793().method_7895(600).method_7894(class_1814.field_8907)));
    public static final class_1792 MOMO_BROOM = registerItem("momo_broom",
            new SeriesWeapons.MomoBroomItem(new class_1792.class_1793().method_7894(class_1814.field_8903)));
    /**
     * NOBARA_NAIL and ENEMY_FRAGMENT are the two weapons in the three weapon groups that
     * CURSED_TOOL_WEIGHTS leaves out. Both are built with default settings.
     */
    public static final class_1792 NOBARA_NAIL = registerItem("nobara_nail",
            new SeriesWeapons.NobaraNailItem(new class_1792.class_1793()));
    public static final class_1792 MAKI_GLASSES = registerItem("maki_glasses",
            new SeriesWeapons.MakiGlassesItem(new class_1792.class_1793().method_7894(class_1814.field_8907)));
    public static final class_1792 GAKUGANJI_GUITAR = registerItem("gakuganji_guitar",
            new SeriesWeapons.GakuganjiGuitarItem(class_1834.field_8923,
                    JjkWeaponItem.sword(class_1834.field_8923, 4, -3.0F),
                    new class_1792.class_1793().method_7894(class_1814.field_8903)));
    public static final class_1792 DEATH_PAINTING = registerItem("death_painting",
            new SeriesWeapons.DeathPaintingItem(new class_1792.class_1793().method_7894(class_1814.field_8903)));
    public static final class_1792 ENEMY_FRAGMENT = registerItem("enemy_fragment",
            new SeriesWeapons.EnemyFragmentItem(new class_1792.class_1793()));

    //Special Cursed Tools
    public static final class_1792 BLACK_ROPE = registerItem("black_rope",
            new SpecialCursedTools.BlackRopeItem(new class_1792.class_1793().method_7894(class_1814.field_8903)));
    public static final class_1792 KUSAKABE_KATANA = registerItem("kusakabe_katana",
            new SpecialCursedTools.KusakabeKatanaItem(class_1834.field_8923,
                    JjkWeaponItem.sword(class_1834.field_8923, 4, -2.4F),
                    new class_1792.class_1793().method_7894(class_1814.field_8903)));
    /**
     * KAMUTOKE gives sword the int 1 and holds weight 1 in the table below, the lowest weight used
     * there.
     */
    public static final class_1792 KAMUTOKE = registerItem("kamutoke",
            new SpecialCursedTools.KamutokeItem(class_1834.field_22033,
                    JjkWeaponItem.sword(class_1834.field_22033, 1, -2.4F),
                    new class_1792.class_1793().method_7894(class_1814.field_8904)));
    /**
     * The weight map after this field names 24 weapon fields declared above it, and it reads their
     * values at that point. Map.entry throws NullPointerException for a null key, so moving a
     * weapon below the map would make class initialization fail. Map.ofEntries also throws
     * IllegalArgumentException for a repeated key. The weights add up to 64, so SLAUGHTER_DEMON
     * holds 6 of 64 and each weight-1 entry (INVERTED_SPEAR, KAMUTOKE, MEGUMI_SHADOW_BLADE) holds
     * 1 of 64. The resulting map has no defined iteration order.
     */
    public static final class_1792 INVENTORY_WORM = registerItem("inventory_worm",
            new SpecialCursedTools.InventoryWormItem(new class_1792.class_1793().method_7894(class_1814.field_8903)));

    /** Weight table for cursed tools. */
    public static final Map<class_1792, Integer> CURSED_TOOL_WEIGHTS = Map.ofEntries(
            Map.entry(SLAUGHTER_DEMON, 6),
            Map.entry(MIWA_KATANA, 4),
            Map.entry(MAKI_NAGINATA, 3),
            Map.entry(MAI_REVOLVER, 3),
            Map.entry(KAMO_BOW, 3),
            Map.entry(MOMO_BROOM, 2),
            Map.entry(MAKI_GLASSES, 2),
            Map.entry(GAKUGANJI_GUITAR, 2),
            Map.entry(DEATH_PAINTING, 2),
            Map.entry(YUTA_KATANA, 4),
            Map.entry(NOBARA_HAMMER, 4),
            Map.entry(NANAMI_BLADE, 4),
            Map.entry(KUSAKABE_KATANA, 3),
            Map.entry(MEI_AXE, 3),
            Map.entry(THOUSAND_MILE_CHAIN, 3),
            Map.entry(DRAGON_BONE, 3),
            Map.entry(BLACK_ROPE, 2),
            Map.entry(INVENTORY_WORM, 2),
            Map.entry(PLAYFUL_CLOUD, 2),
            Map.entry(SPLIT_SOUL_KATANA, 2),
            Map.entry(INVERTED_SPEAR, 1),
            Map.entry(KAMUTOKE, 1),
            Map.entry(MEGUMI_BLACK_SWORD, 2),
            Map.entry(MEGUMI_SHADOW_BLADE, 1)
    );

    //Cursed Womb
    public static final class_1792 CURSED_WOMB = registerItem("cursed_womb",
            new CursedWombItem(new class_1792.class_1793().method_7889(16)));

    //Vessels & Hosts
    public static final class_1792 SUKUNA_FINGER = registerItem("sukuna_finger",
            new SukunaFingerItem(new class_1792.class_1793().method_7889(20).method_7894(class_1814.field_8904)));
    /**
     * SUKUNA_FINGER, above, is the one item in this file given 20 in method_7889. RYU_COMB and
     * each host relic below take 1, and SEVERANCE_SEAL takes 16.
     */
    public static final class_1792 RYU_COMB = registerItem("ryu_comb",
            new RyuCombItem(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904)));
    // Host relics
    public static final class_1792 URAUME_FROST = registerItem("uraume_frost",
            new HostRelicItem(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904), JjkHost.URAUME,
                    "Escarcha que no se derrite: guarda a Uraume, la sirviente de Sukuna."));
    /**
     * Each HostRelicItem gets the same settings, one JjkHost constant and a description string.
     * Each relic maps to a different JjkHost value.
     */
    public static final class_1792 ANGEL_FEATHER = registerItem("angel_feather",
            new HostRelicItem(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904), JjkHost.ANGEL,
                    "Una pluma que brilla sola: guarda al Ángel, el que borra las técnicas."));
    public static final class_1792 YOROZU_SPHERE = registerItem("yorozu_sphere",
            new HostRelicItem(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904), JjkHost.YOROZU,
                    "Una esfera perfecta de metal líquido: guarda a Yorozu, la que construye."));
    public static final class_1792 URO_SKY_SHARD = registerItem("uro_sky_shard",
            new HostRelicItem(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904), JjkHost.URO,
                    "Un trozo de cielo que se dobla en la mano: guarda a Takako Uro."));
    public static final class_1792 KASHIMO_HORN = registerItem("kashimo_horn",
            new HostRelicItem(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904), JjkHost.KASHIMO,
                    "Un cuerno de ámbar que chisporrotea: guarda a Hajime Kashimo, el que busca a alguien más fuerte."));
    /**
     * KENJAKU_BRAIN is built like the other host relics, but it is absent from both HOST_RELICS
     * and VESSEL_RELICS. That is why the combat tab adds it on its own line right after looping
     * over HOST_RELICS.
     */
    public static final class_1792 KENJAKU_BRAIN = registerItem("kenjaku_brain",
            new HostRelicItem(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904), JjkHost.KENJAKU,
                    "Un cerebro con boca y una sutura en la frente: guarda a Kenjaku, que lleva mil años cambiando de cuerpo."));
    public static final class_1792 SEVERANCE_SEAL = registerItem("severance_seal",
            new SeveranceSealItem(new class_1792.class_1793().method_7889(16).method_7894(class_1814.field_8903)));
    /**
     * HOST_RELICS lists the five relics above in declaration order, and the combat tab adds them
     * in that order. VESSEL_RELICS, below, puts SUKUNA_FINGER and RYU_COMB in front of the same
     * five. Both lists come from List.of, so they are immutable and reject null. Like the weight
     * map, they must follow every field they name.
     */
    public static final List<class_1792> HOST_RELICS = List.of(URAUME_FROST, ANGEL_FEATHER, YOROZU_SPHERE, URO_SKY_SHARD, KASHIMO_HORN);

    //All relics that carry a vessel.
    public static final List<class_1792> VESSEL_RELICS = List.of(SUKUNA_FINGER, RYU_COMB, URAUME_FROST, ANGEL_FEATHER, YOROZU_SPHERE, URO_SKY_SHARD, KASHIMO_HORN);

    public static final class_1792 SIX_EYES = registerItem("six_eyes",
            new SixEyesItem(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904)));
    public static final class_1792 GOJO_BLINDFOLD = registerItem("gojo_blindfold",
            new GojoBlindfoldItem(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904)));

    /**
     * BossRelicItem pairs one JjkStat with settings: GETO_CURSE_ORB with BARRIER,
     * CURSED_KING_HEART with PRODUCTION and RIKA_RING with RCT. PRISON_REALM, between them, has
     * its own class and no stat.
     */
    public static final class_1792 GETO_CURSE_ORB = registerItem("geto_curse_orb",
            new BossRelicItem(JjkStat.BARRIER, new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904)));
    public static final class_1792 PRISON_REALM = registerItem("prison_realm",
            new PrisonRealmItem(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904)));
    public static final class_1792 CURSED_KING_HEART = registerItem("cursed_king_heart",
            new BossRelicItem(JjkStat.PRODUCTION, new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904)));
    public static final class_1792 RIKA_RING = registerItem("rika_ring",
            new BossRelicItem(JjkStat.RCT, new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904)));

    //Manifested weapons
    public static final class_1792 JUDGE_GAVEL = registerItem("judge_gavel",
            new ManifestedWeaponItem(class_1834.field_8923,
                    JjkWeaponItem.sword(class_1834.field_8923, 5, -3.0F),
                    new class_1792.class_1793(), null));
    /**
     * The callback receives (target, attacker) but calls strikeWithSword(attacker, target), so the
     * ability takes its arguments in the reverse order of the callback. Dropping the swap would
     * hand the ability the wrong entity in each slot. NYOI_STAFF swaps the same way for staffHit.
     */
    public static final class_1792 EXECUTIONER_SWORD = registerItem("executioner_sword",
            new ManifestedWeaponItem(class_1834.field_22033,
                    JjkWeaponItem.sword(class_1834.field_22033, 5, -2.6F),
                    new class_1792.class_1793().method_7894(class_1814.field_8904),
                    (target, attacker) -> ExecutionerSwordAbility.strikeWithSword(attacker, target)));
    /**
     * LOVE_KATANA is a LoveKatanaItem from the ritual package and is not built as a
     * ManifestedWeaponItem. The main tab filter therefore tests for it with a second instanceof to
     * keep it out.
     */
    public static final class_1792 LOVE_KATANA = registerItem("love_katana",
            new LoveKatanaItem(class_1834.field_22033,
                    JjkWeaponItem.sword(class_1834.field_22033, 3, -2.2F),
                    new class_1792.class_1793().method_7894(class_1814.field_8904)));
    /**
     * JUDGE_GAVEL, CONSTRUCTED_BLADE and CONSTRUCTED_SPEAR pass null in the place where
     * EXECUTIONER_SWORD and NYOI_STAFF pass a callback. These three also use default settings.
     */
    public static final class_1792 CONSTRUCTED_BLADE = registerItem("constructed_blade",
            new ManifestedWeaponItem(class_1834.field_8923,
                    JjkWeaponItem.sword(class_1834.field_8923, 3, -2.4F),
                    new class_1792.class_1793(), null));
    /**
     * CONSTRUCTED_SPEAR and NYOI_STAFF give reach a fixed 1.5. MAKI_NAGINATA and
     * THOUSAND_MILE_CHAIN read their reach from JjkConfig.Weapons instead.
     */
    public static final class_1792 CONSTRUCTED_SPEAR = registerItem("constructed_spear",
            new ManifestedWeaponItem(class_1834.field_8923,
                    JjkWeaponItem.reach(class_1834.field_8923, 2, -2.8f, 1.5),
                    new class_1792.class_1793(), null));
    public static final class_1792 NYOI_STAFF = registerItem("nyoi_staff",
            new ManifestedWeaponItem(class_1834.field_22033,
                    JjkWeaponItem.reach(class_1834.field_22033, 4, -2.6f, 1.5),
                    new class_1792.class_1793().method_7894(class_1814.field_8903),
                    (target, attacker) -> NyoiStaffAbility.staffHit(attacker, target)));

    //Model-only items for technique effects; kept out of the creative tabs.
    public static final class_1792 FX_ICE_SPEAR = registerItem("fx_ice_spear", new class_1792(new class_1792.class_1793()));
    /**
     * Each fx_ item is a bare class_1792 with default settings. The "fx_" prefix of its name is
     * exactly what the main tab filter tests, so a new effect model must keep that prefix or the
     * main tab will list it.
     */
    public static final class_1792 FX_FUGA_ARROW = registerItem("fx_fuga_arrow", new class_1792(new class_1792.class_1793()));
    public static final class_1792 FX_MAGMA_ROCK = registerItem("fx_magma_rock", new class_1792(new class_1792.class_1793()));
    public static final class_1792 FX_LAVA_HAND = registerItem("fx_lava_hand", new class_1792(new class_1792.class_1793()));
    public static final class_1792 FX_HANAMI_FLOWER = registerItem("fx_hanami_flower", new class_1792(new class_1792.class_1793()));
    public static final class_1792 FX_WOOD_BALL = registerItem("fx_wood_ball", new class_1792(new class_1792.class_1793()));
    public static final class_1792 FX_WOOD_SPIKE = registerItem("fx_wood_spike", new class_1792(new class_1792.class_1793()));
    public static final class_1792 FX_ICICLE = registerItem("fx_icicle", new class_1792(new class_1792.class_1793()));
    public static final class_1792 FX_FLESH_SPIKE = registerItem("fx_flesh_spike", new class_1792(new class_1792.class_1793()));
    public static final class_1792 FX_CROW = registerItem("fx_crow", new class_1792(new class_1792.class_1793()));
    public static final class_1792 FX_CROW_FLAP = registerItem("fx_crow_flap", new class_1792(new class_1792.class_1793()));
    public static final class_1792 FX_SKY_SHARD = registerItem("fx_sky_shard", new class_1792(new class_1792.class_1793()));
    public static final class_1792 FX_NYOI_STAFF = registerItem("fx_nyoi_staff", new class_1792(new class_1792.class_1793()));

    /**
     * The blank lines only group the effect models; all of them are registered the same way,
     * through registerItem.
     */
    public static final class_1792 FX_FISH = registerItem("fx_fish", new class_1792(new class_1792.class_1793()));
    public static final class_1792 FX_SHARK = registerItem("fx_shark", new class_1792(new class_1792.class_1793()));
    public static final class_1792 FX_SHARK_BITE = registerItem("fx_shark_bite", new class_1792(new class_1792.class_1793()));
    public static final class_1792 FX_FISH_SCHOOL = registerItem("fx_fish_school", new class_1792(new class_1792.class_1793()));

    public static final class_1792 FX_AMBER_DRUMS = registerItem("fx_amber_drums", new class_1792(new class_1792.class_1793()));

    public static final class_1792 FX_MAHORAGA_WHEEL = registerItem("fx_mahoraga_wheel", new class_1792(new class_1792.class_1793()));
    public static final class_1792 FX_JACOB_LADDER = registerItem("fx_jacob_ladder", new class_1792(new class_1792.class_1793()));

    public static final class_1792 FX_BLOOD_DISC = registerItem("fx_blood_disc", new class_1792(new class_1792.class_1793()));
    public static final class_1792 FX_BLOOD_BULLET = registerItem("fx_blood_bullet", new class_1792(new class_1792.class_1793()));
    public static final class_1792 FX_BLOOD_ORB = registerItem("fx_blood_orb", new class_1792(new class_1792.class_1793()));
    public static final class_1792 FX_BLOOD_SHACKLE = registerItem("fx_blood_shackle", new class_1792(new class_1792.class_1793()));
    public static final class_1792 FX_BLOOD_PLATFORM = registerItem("fx_blood_platform", new class_1792(new class_1792.class_1793()));
    public static final class_1792 FX_NAIL = registerItem("fx_nail", new class_1792(new class_1792.class_1793()));

    public static final class_1792 FX_LIQUID_METAL_SHIELD = registerItem("fx_liquid_metal_shield", new class_1792(new class_1792.class_1793()));
    public static final class_1792 FX_LIQUID_METAL_JET = registerItem("fx_liquid_metal_jet", new class_1792(new class_1792.class_1793()));
    public static final class_1792 FX_TRUE_SPHERE = registerItem("fx_true_sphere", new class_1792(new class_1792.class_1793()));

    public static final class_1792 FX_KAICHI_HORN = registerItem("fx_kaichi_horn", new class_1792(new class_1792.class_1793()));

    //Equipment
    public static final class_1792 BACKPACK = registerItem("backpack",
            new BackpackItem(new class_1792.class_1793()));

    //Utility
    public static final class_1792 ONIGIRI = registerItem("onigiri",
            new OnigiriItem(new class_1792.class_1793()
                    .method_19265(new class_4174.class_4175().method_19238(5).method_19237(0.6f).method_19242())));
    /**
     * BANDAGE is registered in the utility block, but the food tab lists it. Its settings set only
     * method_7889, with 16.
     */
    public static final class_1792 BANDAGE = registerItem("bandage",
            new BandageItem(new class_1792.class_1793().method_7889(16)));
    /**
     * DISCORD_TALISMAN's method_7895 value comes from EarlyItemsConfig.DISCORD_USES and is read
     * once, during class initialization. CALCITE_CHALK and TUFF_MORTAR take their values from the
     * same config class in the same way.
     */
    public static final class_1792 DISCORD_TALISMAN = registerItem("discord_talisman",
            new DiscordTalismanItem(new class_1792.class_1793().method_7895(EarlyItemsConfig.DISCORD_USES)
                    .method_7894(class_1814.field_8907)));
    public static final class_1792 SEAL_TALISMAN = registerItem("seal_talisman",
            new SealTalismanItem(new class_1792.class_1793().method_7889(16)));

    // ---- Early game: copper & amethyst tier ----
    public static final class_1792 COPPER_KUNAI    = registerItem("copper_kunai", new CopperKunaiItem(new class_1792.class_1793()));
    public static final class_1792 CURSE_GOGGLES   = registerItem("curse_goggles", new CurseGogglesItem(new class_1792.class_1793()));
    /**
     * This item is registered under "amethyst_crystal" but built as CursedCrystalItem. The tabs
     * and other code reach it through the field and the id, not through the class name.
     */
    public static final class_1792 AMETHYST_CRYSTAL = registerItem("amethyst_crystal", new CursedCrystalItem(new class_1792.class_1793()));
    public static final class_1792 PURIFYING_SALT   = registerItem("purifying_salt", new PurifyingSaltItem(new class_1792.class_1793().method_7889(16)));

    //Copper armor material
    public static final class_6880<class_1741> COPPER_MATERIAL = class_2378.method_47985(
            class_7923.field_48976, class_2960.method_60655("jjk", "copper"),
            new class_1741(
                    class_156.method_654(new EnumMap<>(class_1738.class_8051.class), m -> {
                        // The five slot values for copper are 2, 5, 6, 2 and 5.
                        // CURSED_PLATE_MATERIAL repeats them except for field_48838, which it sets
                        // to 6. The cloth materials use 1, 2, 3, 1 and 3. Each constant is put
                        // exactly once into the EnumMap.
                        m.put(class_1738.class_8051.field_41937, 2);
                        m.put(class_1738.class_8051.field_41936, 5);
                        m.put(class_1738.class_8051.field_41935, 6);
                        m.put(class_1738.class_8051.field_41934, 2);
                        // COPPER_MATERIAL is registered in class_7923.field_48976 under
                        // "jjk:copper", and its single class_9196 entry reuses that id. Its repair
                        // ingredient is built from class_1802.field_27022 by a supplier, so that
                        // item is read only when the supplier runs.
                        m.put(class_1738.class_8051.field_48838, 5);
                    }),
                    12, class_3417.field_14862,
                    () -> class_1856.method_8091(class_1802.field_27022),
                    List.of(new class_1741.class_9196(class_2960.method_60655("jjk", "copper"))), 0f, 0f));
    /**
     * copperArmor reads COPPER_MATERIAL, so these four fields must stay below it. Each one passes
     * its slot constant both as the armor type and as the receiver of method_56690 with 12.
     */
    public static final class_1792 COPPER_HELMET     = copperArmor("copper_helmet", class_1738.class_8051.field_41934);
    public static final class_1792 COPPER_CHESTPLATE = copperArmor("copper_chestplate", class_1738.class_8051.field_41935);
    public static final class_1792 COPPER_LEGGINGS   = copperArmor("copper_leggings", class_1738.class_8051.field_41936);
    public static final class_1792 COPPER_BOOTS      = copperArmor("copper_boots", class_1738.class_8051.field_41937);
    //Cursed Lightning Rod
    public static final class_1792 CURSED_LIGHTNING_ROD = registerItem("cursed_lightning_rod",
            new class_1747(JjkBlocks.CURSED_LIGHTNING_ROD, new class_1792.class_1793()));

    //Boss altar
    public static final class_1792 BOSS_ALTAR = registerItem("boss_altar",
            new class_1747(JjkBlocks.BOSS_ALTAR, new class_1792.class_1793().method_7894(class_1814.field_8904)));

    //jjk puppets craft block
    public static final class_1792 PUPPET_WORKBENCH = registerItem("puppet_workbench",
            new class_1747(JjkBlocks.PUPPET_WORKBENCH, new class_1792.class_1793()));

    //Cursed energy tank block
    public static final class_1792 CE_TANK = registerItem("ce_tank",
            new class_1747(JjkBlocks.CE_TANK, new class_1792.class_1793().method_7894(class_1814.field_8907)));

    //Puppet cores
    public static final class_1792 CORE_YAGA_DOLL       = registerItem("core_yaga_doll", new class_1792(new class_1792.class_1793().method_7889(16)));
    public static final class_1792 CORE_COMBAT_PUPPET   = registerItem("core_combat_puppet", new class_1792(new class_1792.class_1793().method_7889(16).method_7894(class_1814.field_8907)));
    /**
     * CORE_ANOMALOUS_CORPSE and CORE_MEGA_MECHAMARU take 1 in method_7889, where the two cores
     * above take 16. SOUL_CORE below leaves that setting at its default.
     */
    public static final class_1792 CORE_ANOMALOUS_CORPSE = registerItem("core_anomalous_corpse", new class_1792(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8903)));
    public static final class_1792 CORE_MEGA_MECHAMARU  = registerItem("core_mega_mechamaru", new class_1792(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904)));
    public static final class_1792 SOUL_CORE             = registerItem("soul_core", new class_1792(new class_1792.class_1793().method_7894(class_1814.field_8907)));

    //Gestation line
    public static final class_1792 CURSED_RESIDUE = registerItem("cursed_residue",
            new CursedResidueItem(new class_1792.class_1793()));
    public static final class_1792 CURSED_ORB     = registerItem("cursed_orb",
            new CursedOrbItem(new class_1792.class_1793().method_7894(class_1814.field_8903)));
    /**
     * RESIDUE_CORE, GESTATION_ALTAR and CURSED_GEODE wrap blocks from JjkBlocks in class_1747, the
     * same way the lightning rod, altar, workbench and tank above do. Reading a JjkBlocks field
     * initializes that class first if it has not run yet. Each block must therefore be held in its
     * JjkBlocks field when this line runs.
     */
    public static final class_1792 RESIDUE_CORE   = registerItem("residue_core",
            new class_1747(JjkBlocks.RESIDUE_CORE, new class_1792.class_1793()));
    public static final class_1792 GESTATION_ALTAR = registerItem("gestation_altar",
            new class_1747(JjkBlocks.GESTATION_ALTAR, new class_1792.class_1793()));
    public static final class_1792 CURSED_GEODE   = registerItem("cursed_geode",
            new class_1747(JjkBlocks.CURSED_GEODE, new class_1792.class_1793().method_7894(class_1814.field_8907)));
    public static final class_1792 COPPER_BELL        = registerItem("copper_bell", new CopperBellItem(new class_1792.class_1793()));
    /**
     * TRAINING_DUMMY is given 16 in method_7889, where COPPER_BELL keeps default settings.
     */
    public static final class_1792 TRAINING_DUMMY      = registerItem("training_dummy", new TrainingDummyItem(new class_1792.class_1793().method_7889(16)));

    public static final class_1792 AMETHYST_LENS    = registerItem("amethyst_lens", new AmethystLensItem(new class_1792.class_1793()));

    public static final class_1792 AMETHYST_CATALYST = registerItem("amethyst_catalyst", new AmethystCatalystItem(new class_1792.class_1793()));
    public static final class_1792 CHARGED_FRAGMENT  = registerItem("charged_fragment", new ChargedFragmentItem(new class_1792.class_1793()));

    //Cursed food
    public static final class_1792 DANGO = cursedFood("dango", CursedFoodItem.Kind.DANGO,
            new class_4174.class_4175().method_19238(4).method_19237(0.4f).method_19240(), 64);
    /**
     * cursedFood receives each builder unbuilt and finishes it itself. THROAT_SYRUP and
     * CURSED_MUSHROOM_STEW also pass an item from class_1802 to method_60500. The last argument
     * goes to method_7889: 16 for the syrup, 1 for the stew and 64 for the other three.
     */
    public static final class_1792 THROAT_SYRUP = cursedFood("throat_syrup", CursedFoodItem.Kind.THROAT_SYRUP,
            new class_4174.class_4175().method_19238(1).method_19237(0.2f).method_19240()
                    .method_60500(class_1802.field_8469), 16);
    public static final class_1792 CURSED_MUSHROOM_STEW = cursedFood("cursed_mushroom_stew", CursedFoodItem.Kind.MUSHROOM_STEW,
            new class_4174.class_4175().method_19238(6).method_19237(0.6f).method_19240()
                    .method_60500(class_1802.field_8428), 1);
    /**
     * CANDIED_GLOW_BERRIES is the one food whose builder also calls method_19241.
     */
    public static final class_1792 CANDIED_GLOW_BERRIES = cursedFood("candied_glow_berries", CursedFoodItem.Kind.GLOW_BERRIES,
            new class_4174.class_4175().method_19238(3).method_19237(0.3f).method_19240().method_19241(), 64);
    /**
     * SORCERER_RATION is the one cursed food whose builder skips method_19240, and it has the
     * largest numbers passed to method_19238 and method_19237: 8 and 1.0f.
     */
    public static final class_1792 SORCERER_RATION = cursedFood("sorcerer_ration", CursedFoodItem.Kind.RATION,
            new class_4174.class_4175().method_19238(8).method_19237(1.0f), 64);

    //Tool & utility line
    public static final class_1792 CALCITE_CHALK           = registerItem("calcite_chalk", new ChalkItem(new class_1792.class_1793().method_7895(EarlyItemsConfig.CHALK_USES)));
    /**
     * TUFF_MORTAR, like CALCITE_CHALK above, reads its method_7895 value from EarlyItemsConfig
     * once, at class initialization.
     */
    public static final class_1792 TUFF_MORTAR             = registerItem("tuff_mortar", new TuffMortarItem(new class_1792.class_1793().method_7895(EarlyItemsConfig.MORTAR_USES)));
    /**
     * STRONG_SALT reuses PurifyingSaltItem with the same settings as PURIFYING_SALT. The extra
     * true argument is the only thing that sets it apart, apart from its id.
     */
    public static final class_1792 STRONG_SALT            = registerItem("strong_salt", new PurifyingSaltItem(new class_1792.class_1793().method_7889(16), true));
    public static final class_1792 VEIL_TALISMAN           = registerItem("veil_talisman", new VeilTalismanItem(new class_1792.class_1793().method_7889(16)));
    public static final class_1792 ART_SCROLL              = registerItem("art_scroll", new ArtScrollItem(new class_1792.class_1793().method_7889(16).method_7894(class_1814.field_8907)));
    public static final class_1792 VOW_CONTRACT            = registerItem("vow_contract", new VowContractItem(new class_1792.class_1793().method_7889(16).method_7894(class_1814.field_8907)));

    //Gear line: Jujutsu Uniform + Renegade apparel
    private static class_6880<class_1741> clothMaterial(String id, class_1792 repair) {
        // Builds and registers one cloth material under "jjk:" plus id, and reuses that id for its
        // single class_9196 entry. Only the id and the repair item vary between calls. The repair
        // item is captured by the supplier lambda and read only when that supplier runs.
        return class_2378.method_47985(class_7923.field_48976,
                class_2960.method_60655("jjk", id),
                new class_1741(
                        class_156.method_654(new EnumMap<>(class_1738.class_8051.class), m -> {
                            // These values, together with 15, class_3417.field_14581 and the two
                            // trailing 0f, are shared by the uniform and renegade materials. A
                            // change here affects both sets.
                            m.put(class_1738.class_8051.field_41937, 1);
                            m.put(class_1738.class_8051.field_41936, 2);
                            m.put(class_1738.class_8051.field_41935, 3);
                            m.put(class_1738.class_8051.field_41934, 1);
                            m.put(class_1738.class_8051.field_48838, 3);
                        }),
                        15, class_3417.field_14581,
                        () -> class_1856.method_8091(repair),
                        List.of(new class_1741.class_9196(class_2960.method_60655("jjk", id))), 0f, 0f));
    }
    /**
     * UNIFORM_MATERIAL and RENEGADE_MATERIAL differ only in id and repair item. They must be
     * declared before the gear armor fields, because gearArmor reads them while those fields
     * initialize.
     */
    public static final class_6880<class_1741> UNIFORM_MATERIAL  = clothMaterial("jujutsu_uniform", class_1802.field_19059);
    public static final class_6880<class_1741> RENEGADE_MATERIAL = clothMaterial("renegade", class_1802.field_19051);
    /**
     * CURSED_PLATE_MATERIAL is registered inline, not through clothMaterial. It differs from
     * COPPER_MATERIAL in its sound, its repair item, its field_48838 value (6) and its first
     * trailing float (1f instead of 0f).
     */
    public static final class_6880<class_1741> CURSED_PLATE_MATERIAL = class_2378.method_47985(
            class_7923.field_48976, class_2960.method_60655("jjk", "cursed_plate"),
            new class_1741(
                    class_156.method_654(new EnumMap<>(class_1738.class_8051.class), m -> {
                        m.put(class_1738.class_8051.field_41937, 2);
                        m.put(class_1738.class_8051.field_41936, 5);
                        m.put(class_1738.class_8051.field_41935, 6);
                        m.put(class_1738.class_8051.field_41934, 2);
                        m.put(class_1738.class_8051.field_48838, 6);
                    }),
                    12, class_3417.field_21866,
                    () -> class_1856.method_8091(class_1802.field_27063),
                    List.of(new class_1741.class_9196(class_2960.method_60655("jjk", "cursed_plate"))), 1f, 0f));
    /**
     * Each helper call registers one piece, so the uniform and renegade sets come to four items
     * each, one per slot constant.
     */
    public static final class_1792 UNIFORM_HELMET     = gearArmor("uniform_helmet", GearArmorItem.Kind.UNIFORM, class_1738.class_8051.field_41934);
    public static final class_1792 UNIFORM_CHESTPLATE = gearArmor("uniform_chestplate", GearArmorItem.Kind.UNIFORM, class_1738.class_8051.field_41935);
    public static final class_1792 UNIFORM_LEGGINGS   = gearArmor("uniform_leggings", GearArmorItem.Kind.UNIFORM, class_1738.class_8051.field_41936);
    public static final class_1792 UNIFORM_BOOTS      = gearArmor("uniform_boots", GearArmorItem.Kind.UNIFORM, class_1738.class_8051.field_41937);
    public static final class_1792 RENEGADE_HELMET    = gearArmor("renegade_helmet", GearArmorItem.Kind.RENEGADE, class_1738.class_8051.field_41934);
    public static final class_1792 RENEGADE_CHESTPLATE = gearArmor("renegade_chestplate", GearArmorItem.Kind.RENEGADE, class_1738.class_8051.field_41935);
    public static final class_1792 RENEGADE_LEGGINGS  = gearArmor("renegade_leggings", GearArmorItem.Kind.RENEGADE, class_1738.class_8051.field_41936);
    public static final class_1792 RENEGADE_BOOTS     = gearArmor("renegade_boots", GearArmorItem.Kind.RENEGADE, class_1738.class_8051.field_41937);

    /**
     * CURSED_PLATE is a single item. Its settings derive from field_41935 with 18 passed to
     * method_56690; the copper set uses 12 and the cloth sets use 8.
     */
    public static final class_1792 CURSED_PLATE = registerItem("cursed_plate", new CursedPlateItem(
            CURSED_PLATE_MATERIAL,
            new class_1792.class_1793().method_7895(class_1738.class_8051.field_41935.method_56690(18)).method_7894(class_1814.field_8907)));
    //Gear line: Chain + Grappling Hook + Slotted Blade + Tool Pouch
    public static final class_1792 COPPER_CHAIN    = registerItem("copper_chain", new CopperChainItem(new class_1792.class_1793()));
    /**
     * COPPER_CHAIN, GRAPPLING_HOOK and TOOL_POUCH use default settings, while SLOTTED_BLADE also
     * sets method_7894.
     */
    public static final class_1792 GRAPPLING_HOOK  = registerItem("grappling_hook", new GrapplingHookItem(new class_1792.class_1793()));
    public static final class_1792 SLOTTED_BLADE   = registerItem("slotted_blade", new SlottedBladeItem(new class_1792.class_1793().method_7894(class_1814.field_8907)));
    public static final class_1792 TOOL_POUCH      = registerItem("tool_pouch", new ToolPouchItem(new class_1792.class_1793()));

    /**
     * Kind.UNIFORM selects UNIFORM_MATERIAL and any other Kind falls to RENEGADE_MATERIAL. A new
     * constant added to GearArmorItem.Kind would get the renegade material unless this ternary
     * changes. The same slot constant serves as the armor type and as the receiver of method_56690
     * with 8.
     */
    private static class_1792 gearArmor(String name, GearArmorItem.Kind kind, class_1738.class_8051 type) {
        class_6880<class_1741> mat = kind == GearArmorItem.Kind.UNIFORM ? UNIFORM_MATERIAL : RENEGADE_MATERIAL;
        return registerItem(name, new GearArmorItem(kind, mat, type,
                new class_1792.class_1793().method_7895(type.method_56690(8))));
    }
    //Scrolls
    public static final class_1792 ANCIENT_SCROLL = registerItem("ancient_scroll",
            new AncientScrollItem(new class_1792.class_1793().method_7889(16).method_7894(class_1814.field_8903)));
    /**
     * STAT_SCROLLS is filled by statScrolls when this line initializes, which registers one scroll
     * per JjkStat at that point. ANCIENT_SCROLL, just above, is a separate item and is not part of
     * the map.
     */
    public static final Map<JjkStat, class_1792> STAT_SCROLLS = statScrolls();
    /**
     * Loops over JjkStat.values() and registers each scroll as "stat_scroll_" plus stat.id. For
     * example, a stat whose id is "x" gives the item "jjk:stat_scroll_x". An EnumMap keeps its
     * keys in enum declaration order, so lookups and iteration follow that order.
     */
    private static Map<JjkStat, class_1792> statScrolls() {
        EnumMap<JjkStat, class_1792> map = new EnumMap<>(JjkStat.class);
        for (JjkStat stat : JjkStat.values()) {
            map.put(stat, registerItem("stat_scroll_" + stat.id,
                    new StatScrollItem(stat, new class_1792.class_1793().method_7889(16).method_7894(class_1814.field_8907))));
        }
        // The unmodifiable view stops callers from adding or removing scrolls through
        // STAT_SCROLLS. The EnumMap behind it is not stored anywhere else.
        return Collections.unmodifiableMap(map);
    }
    /**
     * Builds the food component from the given builder, passes it to method_19265, and applies max
     * through method_7889 before registering. The builder is not used again after this.
     */
    private static class_1792 cursedFood(String name, CursedFoodItem.Kind kind, class_4174.class_4175 food, int max) {
        return registerItem(name, new CursedFoodItem(kind, new class_1792.class_1793().method_19265(food.method_19242()).method_7889(max)));
    }

    /**
     * Every copper piece shares COPPER_MATERIAL. Only the name and the slot constant change
     * between calls.
     */
    private static class_1792 copperArmor(String name, class_1738.class_8051 type) {
        return registerItem(name, new CopperArmorItem(
                COPPER_MATERIAL, type,
                new class_1792.class_1793().method_7895(type.method_56690(12))));
    }

    /**
     * Stores item in class_7923.field_41178 under "jjk:" plus name through
     * class_2378.method_10230, and returns what that call returns so the field can keep it. Every
     * class_1792 field in this class passes through here, either directly or through a helper.
     */
    private static class_1792 registerItem(String name, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("jjk", name), item);
    }

    /**
     * This is a static method of this class, so calling it first runs class initialization. Every
     * field above is therefore already registered before the log line prints. Four register calls
     * on other classes follow, then the two new tabs are registered and three existing tabs get
     * extra entries.
     */
    public static void registerJjkItems() {
        Jjk.LOGGER.info("Registering mod items for" + "jjk");
        JjkToolGrade.register();
        GearGrade.register();
        JjkUiIcons.register();
        JjkDecorBlocks.register();

        //Main tab: every jjk item except effect models, UI icons, manifested weapons and decor.
        class_2378.method_10230(class_7923.field_44687, class_2960.method_60655("jjk", "main"),
                FabricItemGroup.builder()
                        .method_47320(() -> new class_1799(SUKUNA_FINGER))
                        .method_47321(class_2561.method_43471("itemGroup.jjk.main"))
                        .method_47317((context, entries) -> class_7923.field_41178.forEach(item -> {
                            // Walks the entire item registry, entries from other namespaces
                            // included, and looks up each item's id. method_12836 is compared with
                            // "jjk", the same first part that method_60655 receives in
                            // registerItem, so only ids under "jjk" pass.
                            class_2960 id = class_7923.field_41178.method_10221(item);
                            if (!id.method_12836().equals("jjk")) return;
                            // method_12832 is the part that registerItem received as name, so an
                            // item such as "fx_ice_spear" stops here. No item in this class starts
                            // with "ui_"; that prefix only filters ids registered from other
                            // classes.
                            if (id.method_12832().startsWith("fx_") || id.method_12832().startsWith("ui_")) return;
                            // Skips the five fields built with new ManifestedWeaponItem, and any
                            // other instance of that class. LOVE_KATANA needs the second test
                            // because it is built as LoveKatanaItem.
                            if (item instanceof ManifestedWeaponItem || item instanceof LoveKatanaItem) return;
                            // Items that JjkDecorBlocks.isDecor accepts are left out of this tab.
                            // The decor tab below lists JjkDecorBlocks.ITEMS instead.
                            if (JjkDecorBlocks.isDecor(item)) return;
                            // Entries are added in whatever order the registry's forEach yields,
                            // not in this file's grouping.
                            entries.method_45421(item);
                        }))
                        .method_47324());

        //Decor tab
        class_2378.method_10230(class_7923.field_44687, class_2960.method_60655("jjk", "decor"),
                FabricItemGroup.builder()
                        .method_47320(() -> new class_1799((class_1935) JjkDecorBlocks.PROPS.get(DomainProp.SKULL_PILE)))
                        .method_47321(class_2561.method_43471("itemGroup.jjk.decor"))
                        .method_47317((context, entries) -> JjkDecorBlocks.ITEMS.forEach(entries::method_45421))
                        .method_47324());

        //Functional tab
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).register(entries -> {
            // None of these ids begins with fx_ or ui_, and none is a manifested weapon. Unless
            // isDecor accepts one of them, each also shows up in the main tab, which ignores the
            // lists below.
            entries.method_45421(BACKPACK);
            entries.method_45421(SEAL_TALISMAN);
            entries.method_45421(DISCORD_TALISMAN);
            entries.method_45421(CURSE_GOGGLES);
            entries.method_45421(AMETHYST_CRYSTAL);
            entries.method_45421(PURIFYING_SALT);
            entries.method_45421(CURSED_LIGHTNING_ROD);
            entries.method_45421(COPPER_BELL);
            entries.method_45421(TRAINING_DUMMY);
            entries.method_45421(AMETHYST_LENS);
            entries.method_45421(AMETHYST_CATALYST);
            entries.method_45421(CURSED_GEODE);
            entries.method_45421(CHARGED_FRAGMENT);
            entries.method_45421(CALCITE_CHALK);
            entries.method_45421(TUFF_MORTAR);
            entries.method_45421(STRONG_SALT);
            entries.method_45421(VEIL_TALISMAN);
            entries.method_45421(ART_SCROLL);
            entries.method_45421(VOW_CONTRACT);
        });

        //Food tab
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41061).register(entries -> {
            // ONIGIRI is built inline while the other five foods go through cursedFood. BANDAGE
            // sits among them although its settings give it no food component.
            entries.method_45421(ONIGIRI);
            entries.method_45421(BANDAGE);
            entries.method_45421(DANGO);
            entries.method_45421(THROAT_SYRUP);
            entries.method_45421(CURSED_MUSHROOM_STEW);
            entries.method_45421(CANDIED_GLOW_BERRIES);
            entries.method_45421(SORCERER_RATION);
        });

        //Combat tab
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40202).register(entries -> {
            // The combat list runs from the copper and gear pieces through the series weapons,
            // then CURSED_TESTER and the cursed tools, and ends with the relics.
            entries.method_45421(COPPER_KUNAI);
            entries.method_45421(COPPER_HELMET);
            entries.method_45421(COPPER_CHESTPLATE);
            entries.method_45421(COPPER_LEGGINGS);
            entries.method_45421(COPPER_BOOTS);
            entries.method_45421(UNIFORM_HELMET);
            entries.method_45421(UNIFORM_CHESTPLATE);
            entries.method_45421(UNIFORM_LEGGINGS);
            entries.method_45421(UNIFORM_BOOTS);
            entries.method_45421(RENEGADE_HELMET);
            entries.method_45421(RENEGADE_CHESTPLATE);
            entries.method_45421(RENEGADE_LEGGINGS);
            entries.method_45421(RENEGADE_BOOTS);
            entries.method_45421(CURSED_PLATE);
            entries.method_45421(COPPER_CHAIN);
            entries.method_45421(GRAPPLING_HOOK);
            entries.method_45421(SLOTTED_BLADE);
            entries.method_45421(TOOL_POUCH);
            // The series weapons start with SLAUGHTER_DEMON, although its field is declared among
            // the cursed tools. NOBARA_NAIL and ENEMY_FRAGMENT are listed here even though they
            // have no weight.
            entries.method_45421(SLAUGHTER_DEMON);
            entries.method_45421(MAKI_NAGINATA);
            entries.method_45421(MEGUMI_BLACK_SWORD);
            entries.method_45421(MEGUMI_SHADOW_BLADE);
            entries.method_45421(MIWA_KATANA);
            entries.method_45421(MAI_REVOLVER);
            entries.method_45421(KAMO_BOW);
            entries.method_45421(MOMO_BROOM);
            entries.method_45421(NOBARA_NAIL);
            entries.method_45421(MAKI_GLASSES);
            entries.method_45421(GAKUGANJI_GUITAR);
            entries.method_45421(DEATH_PAINTING);
            entries.method_45421(ENEMY_FRAGMENT);
            // CURSED_TESTER, the first field in the class, is placed here between the series
            // weapons and the cursed tools.
            entries.method_45421(CURSED_TESTER);
            entries.method_45421(INVERTED_SPEAR);
            entries.method_45421(YUTA_KATANA);
            entries.method_45421(NOBARA_HAMMER);
            entries.method_45421(NANAMI_BLADE);
            entries.method_45421(SPLIT_SOUL_KATANA);
            entries.method_45421(PLAYFUL_CLOUD);
            entries.method_45421(THOUSAND_MILE_CHAIN);
            entries.method_45421(DRAGON_BONE);
            entries.method_45421(BLACK_ROPE);
            entries.method_45421(KUSAKABE_KATANA);
            entries.method_45421(KAMUTOKE);
            entries.method_45421(INVENTORY_WORM);
            entries.method_45421(CURSED_WOMB);
            entries.method_45421(SUKUNA_FINGER);
            entries.method_45421(RYU_COMB);
            // The five host relics come from HOST_RELICS, so adding a relic to that list also adds
            // it to this tab. KENJAKU_BRAIN is not in the list and is added explicitly on the next
            // line.
            for (class_1792 relic : HOST_RELICS) entries.method_45421(relic);
            entries.method_45421(KENJAKU_BRAIN);
            entries.method_45421(SEVERANCE_SEAL);
            entries.method_45421(SIX_EYES);
            entries.method_45421(GOJO_BLINDFOLD);
            // The boss relics appear in a different order from their declarations:
            // CURSED_KING_HEART, RIKA_RING, GETO_CURSE_ORB and then PRISON_REALM.
            entries.method_45421(CURSED_KING_HEART);
            entries.method_45421(RIKA_RING);
            entries.method_45421(GETO_CURSE_ORB);
            entries.method_45421(PRISON_REALM);
        });
    }

}
