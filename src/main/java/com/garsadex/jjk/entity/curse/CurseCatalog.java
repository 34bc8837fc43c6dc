/*
 * Builds the whole curse catalog as fluent CurseDefinition chains, hands each entry to
 * CurseRegistry and then starts biome registration. definitions() points the static collecting
 * field at a fresh list and runs fill(), whose statements each pass one built definition to add().
 * It then returns an unmodifiable copy and clears the field, even when fill() throws.
 * registerAll() walks that list in insertion order, registering each entry before calling
 * CurseBiomes.registerAll(). add() writes to the shared static field, so it only works while
 * definitions() is running; that method is synchronized so concurrent callers can't mix their
 * entries into one list.
 */
package com.garsadex.jjk.entity.curse;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.entity.curse.behavior.CurseBehaviors;
import com.garsadex.jjk.entity.curse.behavior.CurseBestiary;
import com.garsadex.jjk.entity.curse.behavior.CurseDomains;
import com.garsadex.jjk.entity.curse.behavior.CurseTechniques;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no instance state and cannot be instantiated. Every member is static, and the mutable static
 * field is only non-null during a definitions() call.
 */
public final class CurseCatalog {

    // Target list for add() while definitions() is building the catalog; null otherwise.
    private static List<CurseDefinition> collecting;

    /**
     * Private and empty, so the class can't be constructed from outside and no code here creates
     * an instance.
     */
    private CurseCatalog() {}

    /**
     * Each call goes through definitions(), which builds brand-new CurseDefinition objects.
     * Calling this twice therefore passes a second, distinct set of objects with the same ids to
     * CurseRegistry.register; how repeats are handled is up to the registry.
     */
    public static void registerAll() {
        // Iterates in the order fill() added entries, because both ArrayList and List.copyOf keep
        // insertion order. The first registration is cursed_spirit_g4 and the last is
        // gusano_de_inventario.
        for (CurseDefinition def : definitions()) {
            CurseRegistry.register(def);
        }
        // Placed after the loop, so it runs only once every definition has been passed to the
        // registry. If register throws for some entry, the loop stops there and this call is never
        // reached.
        CurseBiomes.registerAll();
    }

    /**
     * Synchronized on the class because collecting is one static field. Without the lock, two
     * callers could append into the same list, or one caller's finally could null the field while
     * another is still inside fill(). Each call returns a new list whose size equals the number of
     * add() calls in fill().
     */
    public static synchronized List<CurseDefinition> definitions() {
        // A fresh list on every call, so no entries from an earlier call can carry over into this
        // result.
        collecting = new ArrayList<>();
        try {
            fill();
            // The return expression runs before the finally block, so the copy is taken while
            // collecting still refers to the filled list. List.copyOf yields an unmodifiable list
            // in the same order and would throw NullPointerException if any added element were
            // null. If fill() throws, no partial list is returned and the exception propagates.
            return List.copyOf(collecting);
        } finally {
            // Clearing in finally also covers the exception path. Afterwards, any stray add() call
            // fails with NullPointerException instead of quietly appending to a list that has
            // already been copied.
            collecting = null;
        }
    }

    /**
     * One add() per catalog entry; this statement order becomes the order of the returned list and
     * of registration. Some entries name others by their id string (summon, brother, mature), so
     * renaming an id means updating every string that refers to it. In every entry the geo name
     * equals the entry's own id, and every entry passes 0xFFFFFF to tint; the colour argument that
     * differs between entries is aura.
     */
    private static void fill() {
        // The integer after the display name runs 4, 3, 2, 1, 0 across these first five entries,
        // matching the grade number written in their display names. None of the five calls stats
        // or exp, so they keep whatever CurseDefinition holds when those setters are not called.
        add(new CurseDefinition("cursed_spirit_g4", "Espíritu Maldito de Grado 4", 4).geo("cursed_spirit_g4")
                .tint(0xFFFFFF).aura(0xCDC4D4).temperament(CurseTemperament.PACK)
                .spawn(40, 1, 2));
        // Across the five-step run, scale grows from unset to 1.08, 1.18, 1.28 and then 1.4. The
        // first spawn argument falls from 40 to 20, 8, 3 and then 1.
        add(new CurseDefinition("cursed_spirit_g3", "Espíritu Maldito de Grado 3", 3).scale(1.08f).geo("cursed_spirit_g3")
                .tint(0xFFFFFF).aura(0xC4B8D3).temperament(CurseTemperament.COWARD)
                .spawn(20, 1, 2));
        add(new CurseDefinition("cursed_spirit_g2", "Espíritu Maldito de Grado 2", 2).scale(1.18f).geo("cursed_spirit_g2")
                .tint(0xFFFFFF).aura(0xBCACCC).temperament(CurseTemperament.GLUTTON)
                .spawn(8, 1, 1));
        // The grade-1 spirit gets CurseDomains.SIMPLE_DOMAIN, while the next entry gets
        // CurseDomains.DOMAIN; the lower three spirits set a temperament instead of behaviors.
        add(new CurseDefinition("cursed_spirit_g1", "Espíritu Maldito de Grado 1", 1).scale(1.28f).geo("cursed_spirit_g1")
                .tint(0xFFFFFF).aura(0xB4A4C4)
                .behaviors(CurseDomains.SIMPLE_DOMAIN)
                .spawn(3, 1, 1));
        // The only entry in the whole catalog that calls boss(). It is also the only one of the
        // first five with both a domain behaviour and no temperament call.
        add(new CurseDefinition("cursed_spirit_special", "Espíritu Maldito de Grado Especial", 0).scale(1.4f).geo("cursed_spirit_special")
                .tint(0xFFFFFF).aura(0xB040FF)
                .boss()
                .behaviors(CurseDomains.DOMAIN)
                .spawn(1, 1, 1));

        // Grade-4 group. Like the later grade-4 groups, these entries take exp from
        // JjkConfig.Spirits.G4_SMALL_EXP rather than a literal, so changing that config value
        // retunes all of them at once. Every stats call in these groups ends with 0.
        add(new CurseDefinition("cabeza_de_mosca", "Cabeza de Mosca", 4).body(CurseBody.FLYING)
                .scale(0.80f).geo("cabeza_de_mosca").tint(0xFFFFFF).aura(0xC88A96)
                .stats(10, 2, 0.45, 0)
                .exp(JjkConfig.Spirits.G4_SMALL_EXP)
                .behaviors(CurseBehaviors.SWARM)
                .temperament(CurseTemperament.PACK)
                .spawn(45, 1, 3));
        // This id is the one portador_del_dedo's summon behaviour names further down. Because it
        // is added earlier, it also appears earlier in the returned list.
        add(new CurseDefinition("maldicion_rastrera", "Maldición Rastrera", 4).body(CurseBody.ARACHNID)
                .scale(0.50f).geo("maldicion_rastrera").tint(0xFFFFFF).aura(0x9070D0)
                .stats(14, 3, 0.35, 0)
                .exp(JjkConfig.Spirits.G4_SMALL_EXP)
                .temperament(CurseTemperament.PACK)
                .spawn(50, 1, 2));
        // The chained setters don't follow one fixed order: here geo comes after aura, while most
        // entries call geo right after scale or the constructor.
        add(new CurseDefinition("ojo_flotante", "Ojo Flotante", 4).body(CurseBody.FLYING)
                .scale(0.90f).tint(0xFFFFFF).aura(0xE0C040).geo("ojo_flotante")
                .stats(12, 2, 0.40, 0)
                .exp(JjkConfig.Spirits.G4_SMALL_EXP)
                .behaviors(CurseBehaviors.GAZE)
                .temperament(CurseTemperament.STALKER)
                .spawn(35, 1, 2));
        // BLOB body paired with blobSize(2). In this catalog each BLOB entry calls blobSize, and
        // no entry with another body does. This entry also uses the two-argument form of geo, with
        // 0.87f.
        add(new CurseDefinition("rana_maldita", "Sapo de Verrugas", 4).body(CurseBody.BLOB).blobSize(2)
                .tint(0xFFFFFF).aura(0x8A9A4A).pitch(0.7f).geo("rana_maldita", 0.87f)
                .stats(18, 3, 0.45, 0)
                .exp(JjkConfig.Spirits.G4_SMALL_EXP)
                .behaviors(CurseBehaviors.TONGUE)
                .temperament(CurseTemperament.COWARD)
                .spawn(30, 1, 3));
        add(new CurseDefinition("maldicion_del_hombro", "Maldición del Hombro", 4).scale(0.55f)
                .geo("maldicion_del_hombro").tint(0xFFFFFF).aura(0xB8B0C8).pitch(1.6f)
                .stats(12, 2, 0.40, 0)
                .exp(JjkConfig.Spirits.G4_SMALL_EXP)
                .behaviors(CurseBehaviors.GRAB)
                .temperament(CurseTemperament.COWARD)
                .spawn(25, 1, 2));
        // One of the few entries passing two behaviours plus a habitat. Its last spawn argument is
        // 1, where most grade-4 entries use 2 or 3.
        add(new CurseDefinition("mano_del_desague", "Mano del Desagüe", 4).body(CurseBody.ARACHNID)
                .scale(0.60f).geo("mano_del_desague").tint(0xFFFFFF).aura(0x70A0A0).pitch(0.8f)
                .stats(16, 3, 0.35, 0)
                .exp(JjkConfig.Spirits.G4_SMALL_EXP)
                .behaviors(CurseBehaviors.AMBUSH, CurseBehaviors.GRAB)
                .habitat(CurseHabitat.NEAR_WATER)
                .temperament(CurseTemperament.STALKER)
                .spawn(30, 1, 1));
        // FLEE_SUN from CurseTechniques is combined with the NIGHT habitat, the same pairing that
        // novia_abandonada uses later.
        add(new CurseDefinition("polilla_maldita", "Polilla Maldita", 4).body(CurseBody.FLYING)
                .scale(0.80f).geo("polilla_maldita").tint(0xFFFFFF).aura(0xE8D27A).pitch(1.4f)
                .stats(8, 2, 0.50, 0)
                .exp(JjkConfig.Spirits.G4_SMALL_EXP)
                .behaviors(CurseBehaviors.SWARM, CurseTechniques.FLEE_SUN)
                .habitat(CurseHabitat.NIGHT)
                .temperament(CurseTemperament.PACK)
                .spawn(25, 1, 3));

        // Grade-3 group. None of these calls exp, and the last stats argument is now non-zero (1
        // to 4 here), unlike the grade-4 entries.
        add(new CurseDefinition("gusano_maldito", "Gusano de Boca Roja", 3).body(CurseBody.ARACHNID)
                .scale(0.8f).tint(0xFFFFFF).aura(0xB83A2E).pitch(0.6f).geo("gusano_maldito", 3.5f)
                .stats(70, 6, 0.32, 3)
                .behaviors(CurseBehaviors.BURROW)
                .spawn(18, 1, 2));
        // BLOB body with blobSize(3), following the rule that each BLOB entry sets a blob size.
        add(new CurseDefinition("escupidora", "Escupidora", 3).body(CurseBody.BLOB).blobSize(3)
                .geo("escupidora").tint(0xFFFFFF).aura(0x9AFF5A)
                .stats(60, 5, 0.45, 2)
                .behaviors(CurseBehaviors.SPIT)
                .temperament(CurseTemperament.COWARD)
                .spawn(25, 1, 2));
        // Unlike its grade-3 neighbours, this entry never calls stats or scale, so it keeps the
        // CurseDefinition values for both.
        add(new CurseDefinition("maldicion_de_la_boca", "Maldición de la Boca", 3).tint(0xFFFFFF).geo("maldicion_de_la_boca").aura(0xFF5050)
                .behaviors(CurseBehaviors.LEAP)
                .temperament(CurseTemperament.SCAVENGER)
                .spawn(25, 1, 2));
        // Scale 2.0 together with knockbackResistance(0.5), chained directly after stats.
        add(new CurseDefinition("maldicion_rehen", "Maldición Rehén", 3).scale(2.0f).geo("maldicion_rehen")
                .tint(0xFFFFFF).aura(0x9A9AB0).pitch(0.7f)
                .stats(100, 6, 0.28, 3).knockbackResistance(0.5)
                .behaviors(CurseBehaviors.GRAB, CurseBehaviors.LEAP)
                .temperament(CurseTemperament.SCAVENGER)
                .spawn(15, 1, 1));
        add(new CurseDefinition("ciempies_maldito", "Ciempiés Maldito", 3).body(CurseBody.ARACHNID)
                .scale(0.90f).geo("ciempies_maldito", 1.7f).tint(0xFFFFFF).aura(0xC03A30).pitch(1.3f)
                .stats(55, 5, 0.38, 4)
                .behaviors(CurseBehaviors.BURROW)
                .spawn(18, 1, 2));
        // knockbackResistance is chained before stats here, which is another case of the setter
        // order varying from entry to entry.
        add(new CurseDefinition("ahogado_del_rio", "Ahogado del Río", 3).scale(1.05f)
                .geo("ahogado_del_rio").tint(0xFFFFFF).aura(0x6AA8A8).pitch(0.6f).knockbackResistance(0.4)
                .stats(80, 6, 0.28, 3)
                .behaviors(CurseBehaviors.GRAB)
                .habitat(CurseHabitat.IN_WATER)
                .temperament(CurseTemperament.STALKER)
                .spawn(20, 1, 2));
        // Two behaviours (LEAP and TONGUE) and no temperament call.
        add(new CurseDefinition("paraguas_maldito", "Paraguas Maldito", 3).scale(0.80f).geo("paraguas_maldito")
                .tint(0xFFFFFF).aura(0xE07060).pitch(1.5f)
                .stats(50, 5, 0.42, 1)
                .behaviors(CurseBehaviors.LEAP, CurseBehaviors.TONGUE)
                .spawn(18, 1, 2));

        // Grade-2 group. The stats values rise again (first argument 120 to 170) and the first
        // spawn argument drops to between 5 and 10.
        add(new CurseDefinition("arana_de_los_techos", "Araña de los Techos", 2).body(CurseBody.ARACHNID)
                .scale(1.6f).geo("arana_de_los_techos").tint(0xFFFFFF).aura(0x8A60FF)
                .stats(140, 9, 0.32, 6)
                .behaviors(CurseBehaviors.WEB)
                .temperament(CurseTemperament.STALKER)
                .spawn(10, 1, 1));
        add(new CurseDefinition("boca_rajada", "Boca Rajada", 2).scale(1.05f)
                .tint(0xFFFFFF).aura(0xB01020).pitch(1.2f).geo("boca_rajada")
                .stats(130, 10, 0.34, 5)
                .behaviors(CurseBehaviors.SCISSORS)
                .temperament(CurseTemperament.STALKER)
                .spawn(6, 1, 1));
        // pitch sits on its own continuation line; it is the same setter used inline on other
        // entries.
        add(new CurseDefinition("ko_guy", "Ko-Guy", 2).scale(1.1f).geo("ko_guy")
                .tint(0xFFFFFF).aura(0x7AC040)
                .pitch(1.4f)
                .stats(120, 9, 0.36, 5)
                .behaviors(CurseBehaviors.LEAP, CurseBehaviors.SPIT)
                .temperament(CurseTemperament.SCAVENGER)
                .spawn(8, 1, 1));
        // Mixes CurseBehaviors.GRAB with CurseTechniques.SLAM. behaviors() accepts entries from
        // several holder classes, as other entries also pass CurseDomains and CurseBestiary
        // constants.
        add(new CurseDefinition("maldicion_gigante_instituto", "Maldición Gigante del Instituto", 2).scale(2.0f)
                .geo("maldicion_gigante_instituto").tint(0xFFFFFF).aura(0x5E8486).pitch(0.4f).knockbackResistance(0.7)
                .stats(170, 11, 0.25, 8)
                .behaviors(CurseBehaviors.GRAB, CurseTechniques.SLAM)
                .temperament(CurseTemperament.TERRITORIAL)
                .spawn(5, 1, 1));

        // Grade-1 group, which also holds one entry with 0 after its name (portador_del_dedo).
        add(new CurseDefinition("maldicion_brazos", "Maldición de Muchos Brazos", 1).scale(1.6f)
                .tint(0xFFFFFF).aura(0xD06040).pitch(0.6f).geo("maldicion_brazos").knockbackResistance(0.8)
                .stats(240, 14, 0.27, 12)
                .behaviors(CurseBehaviors.GRAB, CurseBehaviors.LEAP)
                .temperament(CurseTemperament.GLUTTON)
                .spawn(3, 1, 1));
        // Uses a literal exp(8000) instead of a config constant, along with
        // physicalResistance(0.9f). summon("maldicion_rastrera", 2, 4) names the grade-4 id added
        // earlier in fill, so the two strings must change together.
        add(new CurseDefinition("portador_del_dedo", "Portador del Dedo", 0).scale(1.5f).geo("portador_del_dedo")
                .tint(0xFFFFFF).aura(0xFF3030).pitch(0.5f)
                .stats(270, 21, 0.32, 13).physicalResistance(0.9f).exp(8000)
                .behaviors(CurseBehaviors.SCREAM,
                        CurseBehaviors.summon("maldicion_rastrera", 2, 4),
                        CurseDomains.SIMPLE_DOMAIN)
                .temperament(CurseTemperament.TERRITORIAL)
                .spawn(1, 1, 1));
        // Two-argument geo with 2.35f; as with every geo call here, the name still equals the id.
        add(new CurseDefinition("gran_ave_maldita", "Pelícano Maldito", 1).body(CurseBody.FLYING)
                .scale(1.8f).geo("gran_ave_maldita", 2.35f).tint(0xFFFFFF).aura(0x8A9AB0).pitch(0.7f)
                .stats(200, 13, 0.45, 9)
                .behaviors(CurseTechniques.SWOOP)
                .habitat(CurseHabitat.OPEN_SKY)
                .temperament(CurseTemperament.SCAVENGER)
                .spawn(3, 1, 1));
        // Three behaviours and the UNDER_COVER habitat.
        add(new CurseDefinition("ahorcado_maldito", "Ahorcado Maldito", 1).scale(1.2f).geo("ahorcado_maldito")
                .tint(0xFFFFFF).aura(0x8A7AA8).pitch(0.6f)
                .stats(210, 13, 0.28, 8)
                .behaviors(CurseBehaviors.HANG, CurseBehaviors.GRAB, CurseBehaviors.SCREAM)
                .habitat(CurseHabitat.UNDER_COVER)
                .temperament(CurseTemperament.TERRITORIAL)
                .spawn(5, 1, 1));
        // knockbackResistance(0.9) on its own line, before stats; scale 2.6.
        add(new CurseDefinition("gashadokuro", "Gashadokuro", 1).scale(2.6f)
                .geo("gashadokuro").tint(0xFFFFFF).aura(0xFF5030).pitch(0.4f)
                .knockbackResistance(0.9)
                .stats(300, 16, 0.22, 16)
                .behaviors(CurseTechniques.SLAM, CurseBehaviors.GRAB)
                .temperament(CurseTemperament.TERRITORIAL)
                .spawn(2, 1, 1));

        // Has no spawn call; it uses noNaturalSpawn() and noGradeKill() instead. This id is the
        // target of kurourushi's summon further down. Its exp comes from
        // JjkConfig.Spirits.ROACH_EXP rather than G4_SMALL_EXP.
        add(new CurseDefinition("cucaracha_maldita", "Cucaracha Maldita", 4).body(CurseBody.ARACHNID)
                .scale(0.3f).geo("cucaracha_maldita").tint(0xFFFFFF).aura(0xA048E0).pitch(1.8f)
                .stats(6, 2, 0.42, 0)
                .exp(JjkConfig.Spirits.ROACH_EXP)
                .behaviors(CurseBehaviors.SWARM)
                .temperament(CurseTemperament.PACK)
                .noNaturalSpawn().noGradeKill());

        // kechizu and eso reference each other through CurseTechniques.brother. Each passes the
        // other's id, so renaming either entry means updating the string in its partner.
        add(new CurseDefinition("kechizu", "Kechizu", 2).scale(0.9f).geo("kechizu").tint(0xFFFFFF).aura(0x3F8E85).pitch(0.8f)
                .behaviors(CurseTechniques.BLOOD_SPIT, CurseTechniques.brother("eso"))
                .spawn(3, 1, 1));
        // The second half of the brother pair, naming "kechizu" from the entry just above.
        add(new CurseDefinition("eso", "Eso", 1).scale(1.05f).geo("eso").tint(0xFFFFFF).aura(0xB02020)
                .behaviors(CurseTechniques.BLOOD_WINGS, CurseTechniques.brother("kechizu"))
                .spawn(2, 1, 1));

        // Mixed group with grades 3, 2, 3 and 1, each with its own stats call.
        add(new CurseDefinition("calamar_maldito", "Calamar Maldito", 3).body(CurseBody.FLYING)
                .scale(1.3f).tint(0xFFFFFF).aura(0x9AB8D0).pitch(0.8f).geo("calamar_maldito", 0.45f)
                .stats(50, 5, 0.50, 2)
                .behaviors(CurseTechniques.INK_JET)
                .spawn(20, 1, 2));
        // physicalResistance(0.3f) is the lowest physical resistance value in the catalog.
        add(new CurseDefinition("mole_aplastante", "Mole Aplastante", 2).scale(1.9f).tint(0xFFFFFF).aura(0x9A7AB0).pitch(0.5f)
                .geo("mole_aplastante").physicalResistance(0.3f).knockbackResistance(0.8)
                .stats(170, 11, 0.24, 10)
                .behaviors(CurseTechniques.SLAM)
                .temperament(CurseTemperament.TERRITORIAL)
                .spawn(8, 1, 1));
        add(new CurseDefinition("raya_maldita", "Raya Maldita", 3).body(CurseBody.FLYING)
                .scale(1.2f).tint(0xFFFFFF).aura(0xE8908C).pitch(0.7f).geo("raya_maldita", 0.37f)
                .stats(80, 6, 0.45, 3)
                .behaviors(CurseTechniques.SWOOP)
                .spawn(8, 1, 1));
        // The only entry that calls sizeRange, here with (0.8f, 2.2f), on top of scale(3.0f). It
        // also sets both physical and knockback resistance.
        add(new CurseDefinition("dragon_arcoiris", "Dragón Arcoíris", 1).body(CurseBody.FLYING)
                .scale(3.0f).sizeRange(0.8f, 2.2f)
                .geo("dragon_arcoiris", 0.78f).tint(0xFFFFFF).aura(0x70E0FF).pitch(0.6f)
                .physicalResistance(0.6f).knockbackResistance(0.9)
                .stats(260, 15, 0.5, 18)
                .behaviors(CurseTechniques.RAINBOW_CHARGE)
                .spawn(2, 1, 1));

        // summon("cucaracha_maldita", 5, 14) names the entry added earlier with noNaturalSpawn().
        // The domain comes from CurseDomains.DOMAIN_PLAGUE_NEST, and the entry has no stats call.
        add(new CurseDefinition("kurourushi", "Kurourushi", 0).scale(1.3f).geo("kurourushi").tint(0xFFFFFF).aura(0xC03A24)
                .pitch(1.5f)
                .behaviors(CurseBehaviors.summon("cucaracha_maldita", 5, 14), CurseBehaviors.LEAP, CurseDomains.DOMAIN_PLAGUE_NEST)
                .temperament(CurseTemperament.GLUTTON)
                .spawn(1, 1, 1));

        // Grade-0 group. None of these four calls stats, and each carries a CurseDomains domain
        // constant among its behaviours.
        add(new CurseDefinition("dios_viruela", "Dios de la Viruela", 0).scale(1.5f)
                .geo("dios_viruela").tint(0xFFFFFF).aura(0xA8C060).pitch(0.6f)
                .behaviors(CurseTechniques.COFFIN, CurseDomains.DOMAIN_CEMETERY)
                .spawn(1, 1, 1));
        // Combines SIMPLE_DOMAIN and DOMAIN_FOX_SHRINE in one behaviors call, alongside SCREAM.
        add(new CurseDefinition("tamamo_no_mae", "Tamamo-no-Mae Encarnada", 0).scale(1.4f)
                .geo("tamamo_no_mae").tint(0xFFFFFF).aura(0xE8806A).pitch(1.3f)
                .behaviors(CurseBehaviors.SCREAM, CurseDomains.SIMPLE_DOMAIN, CurseDomains.DOMAIN_FOX_SHRINE)
                .spawn(1, 1, 1));
        add(new CurseDefinition("akuro_o", "Akuro-o", 0).scale(1.9f)
                .geo("akuro_o").tint(0xFFFFFF).aura(0xE04030).pitch(0.5f)
                .behaviors(CurseBehaviors.LEAP, CurseBehaviors.GRAB, CurseDomains.DOMAIN_ONI_FORTRESS)
                .spawn(1, 1, 1));
        // knockbackResistance(1.0) is the highest value used in the catalog, and the same value
        // recurs on several larger entries below.
        add(new CurseDefinition("ganesha", "Ganesha", 0).scale(2.2f)
                .geo("ganesha").tint(0xFFFFFF).aura(0xC83A3A).pitch(0.5f)
                .knockbackResistance(1.0)
                .behaviors(CurseTechniques.OBSTACLE_REMOVAL, CurseDomains.DOMAIN_OBSTACLE_TEMPLE)
                .spawn(1, 1, 1));

        // Also has no spawn call, only noNaturalSpawn(). mature("portador_del_dedo") names the
        // grade-0 entry added further up. Its 0.00 third stats argument is the only zero in that
        // position in the catalog.
        add(new CurseDefinition("utero_maldito_eishu", "Útero Maldito de Eishū", 3)
                .body(CurseBody.BLOB).blobSize(3)
                .geo("utero_maldito_eishu").tint(0xFFFFFF).aura(0xE8A848).pitch(0.5f)
                .stats(90, 2, 0.00, 4)
                .knockbackResistance(1.0)
                .behaviors(CurseTechniques.mature("portador_del_dedo"))
                .noNaturalSpawn());

        // Sets temperament before habitat, whereas most entries call habitat after temperament.
        add(new CurseDefinition("ubusunagami", "Ubusunagami", 1).scale(1.7f).geo("ubusunagami")
                .tint(0xFFFFFF).aura(0x8AA050).pitch(0.4f)
                .knockbackResistance(0.8)
                .behaviors(CurseTechniques.SLAM, CurseBehaviors.BURROW, CurseBehaviors.GRAB)
                .temperament(CurseTemperament.TERRITORIAL)
                .habitat(CurseHabitat.OPEN_SKY)
                .spawn(2, 1, 1));
        // No stats call, so it relies on the CurseDefinition values, as other entries without
        // stats do.
        add(new CurseDefinition("maldicion_semigrado_geto", "Maldición Semigrado 1 de Geto", 1).scale(1.5f)
                .geo("maldicion_semigrado_geto").tint(0xFFFFFF).aura(0xC82A24).pitch(0.6f)
                .behaviors(CurseBehaviors.LEAP, CurseBehaviors.GRAB, CurseBehaviors.SPIT)
                .spawn(2, 1, 1));
        // scale(3.2f), stats(340, ...) and knockbackResistance(1.0) chained directly after stats.
        add(new CurseDefinition("maldicion_cabezas", "Maldición del Collar de Cabezas", 1).scale(3.2f)
                .geo("maldicion_cabezas").tint(0xFFFFFF).aura(0x2EA478).pitch(0.5f)
                .stats(340, 18, 0.22, 14).knockbackResistance(1.0)
                .behaviors(CurseBehaviors.GRAB, CurseTechniques.SLAM, CurseBehaviors.GAZE)
                .temperament(CurseTemperament.TERRITORIAL)
                .habitat(CurseHabitat.OPEN_SKY)
                .spawn(2, 1, 1));

        // Second grade-4 group; each entry uses G4_SMALL_EXP and ends its stats call with 0.
        add(new CurseDefinition("mosca_amarilla", "Mosca Maldita Amarilla", 4).body(CurseBody.FLYING)
                .scale(0.60f).geo("mosca_amarilla", 1.25f).tint(0xFFFFFF).aura(0xB8303A).pitch(1.6f)
                .stats(10, 2, 0.45, 0)
                .exp(JjkConfig.Spirits.G4_SMALL_EXP)
                .behaviors(CurseBehaviors.SWARM)
                .temperament(CurseTemperament.PACK)
                .spawn(40, 1, 3));
        add(new CurseDefinition("ojos_andantes", "Ojos Andantes", 4).body(CurseBody.ARACHNID)
                .scale(0.35f).geo("ojos_andantes", 1.27f).tint(0xFFFFFF).aura(0x2E3E6A).pitch(1.8f)
                .stats(8, 2, 0.42, 0)
                .exp(JjkConfig.Spirits.G4_SMALL_EXP)
                .behaviors(CurseBehaviors.SWARM, CurseBehaviors.GAZE)
                .temperament(CurseTemperament.PACK)
                .spawn(35, 1, 3));
        // spawn(25, 2, 4). This is one of three entries (with perro_del_rencor and hojas_examen)
        // whose middle spawn argument is above 1; in each of the three, the middle value is still
        // no larger than the last.
        add(new CurseDefinition("susurro", "Susurro", 4).body(CurseBody.FLYING)
                .scale(0.40f).geo("susurro", 1.25f).tint(0xFFFFFF).aura(0x6A3440).pitch(1.7f)
                .stats(8, 1, 0.45, 0)
                .exp(JjkConfig.Spirits.G4_SMALL_EXP)
                .behaviors(CurseBehaviors.SWARM, CurseBehaviors.SCREAM)
                .temperament(CurseTemperament.PACK)
                .habitat(CurseHabitat.NEAR_VILLAGE)
                .spawn(25, 2, 4));
        // Second grade-3 group.
        add(new CurseDefinition("maldicion_cresta", "Maldición de la Cresta", 3).body(CurseBody.ARACHNID)
                .scale(1.0f).geo("maldicion_cresta", 1.22f).tint(0xFFFFFF).aura(0xC8A838).pitch(0.8f)
                .stats(80, 6, 0.32, 3)
                .behaviors(CurseBehaviors.LEAP)
                .temperament(CurseTemperament.SCAVENGER)
                .spawn(18, 1, 2));
        add(new CurseDefinition("maldicion_peluda", "Maldición Peluda de un Ojo", 3).scale(0.65f)
                .geo("maldicion_peluda", 0.87f).tint(0xFFFFFF).aura(0xD8C8A0).pitch(1.1f)
                .stats(75, 5, 0.26, 3)
                .behaviors(CurseBehaviors.GRAB)
                .temperament(CurseTemperament.COWARD)
                .spawn(18, 1, 2));
        add(new CurseDefinition("maldicion_famelica", "Maldición Famélica", 3).scale(1.1f)
                .geo("maldicion_famelica", 0.93f).tint(0xFFFFFF).aura(0x7A4A9A).pitch(0.9f)
                .stats(70, 6, 0.30, 2)
                .behaviors(CurseBehaviors.GRAB, CurseBehaviors.TONGUE)
                .temperament(CurseTemperament.GLUTTON)
                .spawn(15, 1, 2));
        add(new CurseDefinition("cara_de_caballo", "Cara de Caballo", 3).scale(1.2f).geo("cara_de_caballo", 0.94f)
                .tint(0xFFFFFF).aura(0x6A8AA8).pitch(0.6f)
                .stats(100, 7, 0.24, 4)
                .behaviors(CurseBehaviors.GRAB)
                .temperament(CurseTemperament.TERRITORIAL)
                .spawn(12, 1, 1));
        // spawn(15, 2, 3) is the second entry whose middle spawn argument is above 1.
        add(new CurseDefinition("perro_del_rencor", "Perro del Rencor", 3).body(CurseBody.ARACHNID)
                .scale(0.8f).geo("perro_del_rencor", 1.39f).tint(0xFFFFFF).aura(0x8A2A2A).pitch(0.8f)
                .stats(70, 6, 0.38, 2)
                .behaviors(CurseBehaviors.LEAP, CurseBehaviors.GRAB)
                .temperament(CurseTemperament.PACK)
                .spawn(15, 2, 3));

        // BLOB body with blobSize(4). It is one of the grade-2 and grade-1 BLOB entries that use
        // size 4.
        add(new CurseDefinition("maldicion_daruma", "Maldición Daruma", 2).body(CurseBody.BLOB).blobSize(4)
                .geo("maldicion_daruma", 1.25f).tint(0xFFFFFF).aura(0xD8C060).pitch(0.5f)
                .stats(170, 11, 0.25, 8)
                .knockbackResistance(1.0)
                .behaviors(CurseTechniques.SLAM, CurseTechniques.ROLY_POLY)
                .temperament(CurseTemperament.TERRITORIAL)
                .spawn(5, 1, 1));
        // Four behaviours, FLEE_SUN among them, paired with the NIGHT habitat, as polilla_maldita
        // also does.
        add(new CurseDefinition("novia_abandonada", "Novia Abandonada", 2).scale(1.1f).geo("novia_abandonada", 0.93f)
                .tint(0xFFFFFF).aura(0x5A3A5A).pitch(1.2f)
                .stats(150, 10, 0.30, 6)
                .behaviors(CurseBehaviors.SCREAM, CurseBehaviors.TONGUE, CurseBehaviors.GRAB, CurseTechniques.FLEE_SUN)
                .temperament(CurseTemperament.TERRITORIAL)
                .habitat(CurseHabitat.NIGHT)
                .spawn(6, 1, 1));
        // FLYING body at scale 3.0 with knockbackResistance(1.0).
        add(new CurseDefinition("bagre_gigante", "Bagre Gigante", 1).body(CurseBody.FLYING)
                .scale(3.0f).geo("bagre_gigante", 0.83f).tint(0xFFFFFF).aura(0x6A4A8A).pitch(0.4f)
                .stats(320, 16, 0.35, 12)
                .knockbackResistance(1.0)
                .behaviors(CurseTechniques.SWOOP, CurseTechniques.QUAKE)
                .temperament(CurseTemperament.TERRITORIAL)
                .habitat(CurseHabitat.OPEN_SKY)
                .spawn(2, 1, 1));
        // GROW_ON_KILL from CurseTechniques, paired with GRAB.
        add(new CurseDefinition("gaki_del_hambre", "Gaki del Hambre", 1).scale(1.35f).geo("gaki_del_hambre", 0.91f)
                .tint(0xFFFFFF).aura(0xD8C040).pitch(0.7f)
                .stats(230, 14, 0.30, 8)
                .behaviors(CurseBehaviors.GRAB, CurseTechniques.GROW_ON_KILL)
                .temperament(CurseTemperament.GLUTTON)
                .spawn(3, 1, 1));

        // Third grade-4 group.
        add(new CurseDefinition("calavera_voladora", "Calavera Voladora", 4).body(CurseBody.FLYING)
                .scale(0.55f).geo("calavera_voladora", 1.14f).tint(0xFFFFFF).aura(0x5A3E7A).pitch(1.5f)
                .stats(10, 2, 0.45, 0)
                .exp(JjkConfig.Spirits.G4_SMALL_EXP)
                .behaviors(CurseBehaviors.SWARM)
                .temperament(CurseTemperament.PACK)
                .spawn(30, 1, 3));
        // A grade-4 entry that uses SWOOP with no temperament call.
        add(new CurseDefinition("pez_volador", "Pez Volador Maldito", 4).body(CurseBody.FLYING)
                .scale(0.70f).geo("pez_volador", 1.07f).tint(0xFFFFFF).aura(0xC8905A).pitch(1.3f)
                .stats(14, 3, 0.45, 0)
                .exp(JjkConfig.Spirits.G4_SMALL_EXP)
                .behaviors(CurseTechniques.SWOOP)
                .spawn(25, 1, 2));
        // Third grade-3 group.
        add(new CurseDefinition("cara_llorona", "Cara Llorona Voladora", 3).body(CurseBody.FLYING)
                .scale(1.2f).geo("cara_llorona", 1.04f).tint(0xFFFFFF).aura(0x3A4A9A).pitch(1.6f)
                .stats(60, 5, 0.42, 2)
                .behaviors(CurseBehaviors.SCREAM)
                .temperament(CurseTemperament.COWARD)
                .spawn(15, 1, 2));
        add(new CurseDefinition("maldicion_moteada", "Maldición Moteada", 3).scale(0.65f).geo("maldicion_moteada", 0.95f)
                .tint(0xFFFFFF).aura(0xD8A830).pitch(1.0f)
                .stats(70, 5, 0.30, 3)
                .behaviors(CurseBehaviors.SPIT)
                .spawn(15, 1, 2));
        // BLOB body with blobSize(3).
        add(new CurseDefinition("masa_carnosa", "Masa Carnosa", 3).body(CurseBody.BLOB).blobSize(3)
                .geo("masa_carnosa", 0.83f).tint(0xFFFFFF).aura(0x6E4436).pitch(0.6f)
                .stats(95, 5, 0.30, 3)
                .behaviors(CurseBehaviors.GRAB)
                .temperament(CurseTemperament.GLUTTON)
                .spawn(12, 1, 1));
        add(new CurseDefinition("larva_cara_humana", "Larva de Cara Humana", 3).body(CurseBody.ARACHNID)
                .scale(0.75f).geo("larva_cara_humana", 1.33f).tint(0xFFFFFF).aura(0x8A5A3A).pitch(0.7f)
                .stats(70, 5, 0.26, 3)
                .behaviors(CurseBehaviors.GRAB)
                .temperament(CurseTemperament.COWARD)
                .spawn(15, 1, 2));
        add(new CurseDefinition("maldicion_raices", "Maldición de Raíces", 3).body(CurseBody.ARACHNID)
                .scale(0.80f).geo("maldicion_raices", 1.39f).tint(0xFFFFFF).aura(0x8A6A40).pitch(0.8f)
                .stats(75, 6, 0.30, 4)
                .behaviors(CurseBehaviors.AMBUSH)
                .temperament(CurseTemperament.STALKER)
                .habitat(CurseHabitat.UNDER_COVER)
                .spawn(12, 1, 1));

        // Grade-2 group; mosca_gigante uses the ARACHNID body despite its flying namesake entries
        // elsewhere using FLYING.
        add(new CurseDefinition("mosca_gigante", "Mosca Maldita Gigante", 2).body(CurseBody.ARACHNID)
                .scale(1.4f).geo("mosca_gigante", 1.43f).tint(0xFFFFFF).aura(0xC82A3A).pitch(1.1f)
                .stats(150, 10, 0.34, 6)
                .behaviors(CurseBehaviors.LEAP, CurseBehaviors.GRAB)
                .temperament(CurseTemperament.STALKER)
                .spawn(6, 1, 1));
        add(new CurseDefinition("maldicion_melon", "Maldición Melón", 2).body(CurseBody.BLOB).blobSize(4)
                .geo("maldicion_melon", 0.77f).tint(0xFFFFFF).aura(0xD86A6A).pitch(0.6f)
                .stats(170, 10, 0.26, 7)
                .knockbackResistance(0.8)
                .behaviors(CurseTechniques.RAINBOW_CHARGE)
                .spawn(6, 1, 1));
        // Uses CurseBestiary.SHELL, one of several constants drawn from CurseBestiary rather than
        // CurseBehaviors.
        add(new CurseDefinition("maldicion_acorazada", "Maldición Acorazada de Ojos", 2).body(CurseBody.ARACHNID)
                .scale(1.1f).geo("maldicion_acorazada", 1.21f).tint(0xFFFFFF).aura(0x7AC8E8).pitch(0.7f)
                .stats(160, 10, 0.26, 10)
                .knockbackResistance(0.8)
                .behaviors(CurseBehaviors.BURROW, CurseBestiary.SHELL)
                .temperament(CurseTemperament.TERRITORIAL)
                .spawn(6, 1, 1));
        add(new CurseDefinition("cara_morada", "Cara Morada Gigante", 2).body(CurseBody.BLOB).blobSize(4)
                .geo("cara_morada", 0.87f).tint(0xFFFFFF).aura(0x8A5AA8).pitch(0.5f)
                .stats(160, 9, 0.24, 6)
                .behaviors(CurseBehaviors.SCREAM)
                .temperament(CurseTemperament.TERRITORIAL)
                .spawn(5, 1, 1));
        add(new CurseDefinition("hocico_largo", "Maldición del Hocico Largo", 2).body(CurseBody.FLYING)
                .scale(2.4f).geo("hocico_largo", 1.03f).tint(0xFFFFFF).aura(0xB82A2A).pitch(0.7f)
                .stats(165, 11, 0.30, 6)
                .behaviors(CurseBehaviors.GRAB, CurseBehaviors.TONGUE)
                .temperament(CurseTemperament.TERRITORIAL)
                .spawn(6, 1, 1));

        // Grade-1 group; this entry uses the NIGHT_OR_UNDERGROUND habitat, which maldicion_tunel
        // and gusano_de_inventario share.
        add(new CurseDefinition("gran_gusano_verde", "Gran Gusano Verde", 1).body(CurseBody.ARACHNID)
                .scale(2.6f).geo("gran_gusano_verde", 1.11f).tint(0xFFFFFF).aura(0x4E7A3A).pitch(0.4f)
                .stats(300, 15, 0.26, 12)
                .knockbackResistance(1.0)
                .behaviors(CurseBehaviors.BURROW, CurseTechniques.COFFIN)
                .temperament(CurseTemperament.GLUTTON)
                .habitat(CurseHabitat.NIGHT_OR_UNDERGROUND)
                .spawn(2, 1, 1));
        add(new CurseDefinition("orbe_cuatro_ojos", "Maldición del Orbe de Cuatro Ojos", 1).body(CurseBody.FLYING)
                .scale(2.2f).geo("orbe_cuatro_ojos", 1.14f).tint(0xFFFFFF).aura(0x7AC8B8).pitch(0.6f)
                .stats(240, 13, 0.36, 9)
                .behaviors(CurseBehaviors.GAZE, CurseBehaviors.SCREAM)
                .spawn(2, 1, 1));
        // physicalResistance(0.95f) is the highest physical resistance in the catalog, shared only
        // with fuego_azul.
        add(new CurseDefinition("oni_de_piedra", "Oni de Piedra", 1).body(CurseBody.BLOB).blobSize(4)
                .geo("oni_de_piedra", 1.15f).tint(0xFFFFFF).aura(0x6A7488).pitch(0.4f)
                .physicalResistance(0.95f).knockbackResistance(1.0)
                .stats(280, 16, 0.24, 16)
                .behaviors(CurseTechniques.SLAM, CurseBehaviors.LEAP)
                .temperament(CurseTemperament.TERRITORIAL)
                .spawn(2, 1, 1));
        add(new CurseDefinition("maldicion_vendada", "Maldición Vendada", 1).scale(1.95f).geo("maldicion_vendada")
                .tint(0xFFFFFF).aura(0x4E4460).pitch(0.6f)
                .stats(250, 14, 0.26, 10)
                .behaviors(CurseBehaviors.GRAB, CurseBehaviors.GAZE, CurseBestiary.TENTACLES)
                .temperament(CurseTemperament.TERRITORIAL)
                .spawn(2, 1, 1));
        // scale(3.8f) is the largest scale in the catalog.
        add(new CurseDefinition("samurai_maldito", "Samurái Maldito", 1).scale(3.8f).geo("samurai_maldito")
                .tint(0xFFFFFF).aura(0x9A2A2A).pitch(0.6f)
                .stats(320, 16, 0.26, 12)
                .behaviors(CurseBehaviors.SCISSORS, CurseBehaviors.LEAP)
                .temperament(CurseTemperament.TERRITORIAL)
                .spawn(2, 1, 1));
        // The id fuego_azul differs from the display name; lookups by id use the first constructor
        // argument, so the display text can change without touching references.
        add(new CurseDefinition("fuego_azul", "Nenshō", 1).body(CurseBody.ARACHNID)
                .scale(3.0f).geo("fuego_azul", 1.48f).tint(0xFFFFFF).aura(0x5AC8F0).pitch(0.4f)
                .physicalResistance(0.95f).knockbackResistance(1.0)
                .stats(340, 18, 0.24, 14)
                .behaviors(CurseBestiary.BLUE_FIRE, CurseTechniques.SLAM)
                .temperament(CurseTemperament.TERRITORIAL)
                .habitat(CurseHabitat.OPEN_SKY)
                .spawn(1, 1, 1));

        // Fourth grade-4 group; each entry again uses G4_SMALL_EXP and ends stats with 0.
        add(new CurseDefinition("maldicion_insomnio", "Maldición del Insomnio", 4).body(CurseBody.FLYING)
                .scale(0.85f).geo("maldicion_insomnio", 1.18f).tint(0xFFFFFF).aura(0xB84A4A).pitch(1.2f)
                .stats(12, 2, 0.40, 0)
                .exp(JjkConfig.Spirits.G4_SMALL_EXP)
                .behaviors(CurseBehaviors.GAZE, CurseBestiary.INSOMNIA)
                .temperament(CurseTemperament.STALKER)
                .habitat(CurseHabitat.NIGHT)
                .spawn(20, 1, 1));
        // spawn(20, 2, 4) is the third entry whose middle spawn argument is above 1.
        add(new CurseDefinition("hojas_examen", "Hojas del Examen", 4).body(CurseBody.FLYING)
                .scale(0.55f).geo("hojas_examen", 1.36f).tint(0xFFFFFF).aura(0xB83A3A).pitch(1.7f)
                .stats(8, 2, 0.45, 0)
                .exp(JjkConfig.Spirits.G4_SMALL_EXP)
                .behaviors(CurseBehaviors.SWARM)
                .temperament(CurseTemperament.PACK)
                .habitat(CurseHabitat.UNDER_COVER)
                .spawn(20, 2, 4));
        add(new CurseDefinition("muneca_olvidada", "Muñeca Olvidada", 4).scale(0.42f).geo("muneca_olvidada", 0.98f)
                .tint(0xFFFFFF).aura(0x6A7A9A).pitch(1.8f)
                .stats(12, 2, 0.30, 0)
                .exp(JjkConfig.Spirits.G4_SMALL_EXP)
                .behaviors(CurseBehaviors.LEAP)
                .temperament(CurseTemperament.COWARD)
                .habitat(CurseHabitat.UNDER_COVER)
                .spawn(20, 1, 1));
        // BLOB body with blobSize(2) and the NEAR_VILLAGE habitat.
        add(new CurseDefinition("maldicion_basura", "Maldición de la Basura", 4).body(CurseBody.BLOB).blobSize(2)
                .geo("maldicion_basura", 0.96f).tint(0xFFFFFF).aura(0x7A6A3A).pitch(0.9f)
                .stats(16, 3, 0.40, 0)
                .exp(JjkConfig.Spirits.G4_SMALL_EXP)
                .behaviors(CurseBehaviors.SPIT)
                .temperament(CurseTemperament.GLUTTON)
                .habitat(CurseHabitat.NEAR_VILLAGE)
                .spawn(20, 1, 2));
        add(new CurseDefinition("ojo_cerradura", "Ojo de la Cerradura", 4).body(CurseBody.ARACHNID)
                .scale(0.50f).geo("ojo_cerradura", 1.78f).tint(0xFFFFFF).aura(0x4A6A3A).pitch(1.4f)
                .stats(12, 2, 0.32, 0)
                .exp(JjkConfig.Spirits.G4_SMALL_EXP)
                .behaviors(CurseBehaviors.AMBUSH, CurseBehaviors.GAZE)
                .temperament(CurseTemperament.STALKER)
                .habitat(CurseHabitat.UNDER_COVER)
                .spawn(15, 1, 1));

        // Fourth grade-3 group.
        add(new CurseDefinition("hora_punta", "Maldición de la Hora Punta", 3).scale(1.05f)
                .geo("hora_punta", 0.98f).tint(0xFFFFFF).aura(0x9A9EA8).pitch(0.7f)
                .stats(105, 7, 0.30, 4)
                .knockbackResistance(0.6)
                .behaviors(CurseTechniques.RAINBOW_CHARGE)
                .temperament(CurseTemperament.TERRITORIAL)
                .spawn(12, 1, 1));
        add(new CurseDefinition("maldicion_espejo", "Maldición del Espejo", 3).scale(1.0f)
                .geo("maldicion_espejo", 1.03f).tint(0xFFFFFF).aura(0xD8E4F0).pitch(1.4f)
                .stats(80, 6, 0.30, 4)
                .behaviors(CurseBehaviors.GRAB, CurseBestiary.MIRROR)
                .temperament(CurseTemperament.STALKER)
                .habitat(CurseHabitat.UNDER_COVER)
                .spawn(10, 1, 1));
        add(new CurseDefinition("maldicion_deuda", "Maldición de la Deuda", 3).body(CurseBody.ARACHNID)
                .scale(0.70f).geo("maldicion_deuda", 1.27f).tint(0xFFFFFF).aura(0x5A7A5A).pitch(0.8f)
                .stats(80, 6, 0.32, 4)
                .behaviors(CurseBehaviors.GRAB, CurseBehaviors.WEB)
                .temperament(CurseTemperament.SCAVENGER)
                .spawn(12, 1, 1));
        add(new CurseDefinition("enfermera_espera", "Enfermera de la Sala de Espera", 3).scale(1.08f)
                .geo("enfermera_espera", 1.0f).tint(0xFFFFFF).aura(0x7AA84A).pitch(1.3f)
                .stats(75, 6, 0.30, 3)
                .behaviors(CurseBehaviors.SPIT, CurseBehaviors.GRAB)
                .habitat(CurseHabitat.UNDER_COVER)
                .spawn(12, 1, 1));
        // FLYING body whose only behaviour is CurseBestiary.FORGET.
        add(new CurseDefinition("niebla_olvido", "Niebla del Olvido", 3).body(CurseBody.FLYING)
                .scale(1.6f).geo("niebla_olvido", 1.17f).tint(0xFFFFFF).aura(0x7A7A8E).pitch(0.8f)
                .stats(70, 4, 0.30, 2)
                .behaviors(CurseBestiary.FORGET)
                .temperament(CurseTemperament.COWARD)
                .spawn(10, 1, 1));

        // Fourth grade-2 group.
        add(new CurseDefinition("el_que_te_sigue", "El que te Sigue", 2).scale(1.35f).geo("el_que_te_sigue", 0.99f)
                .tint(0xFFFFFF).aura(0xC8C0B4).pitch(0.5f)
                .stats(150, 11, 0.32, 6)
                .behaviors(CurseBestiary.FOLLOWER, CurseBehaviors.GRAB)
                .temperament(CurseTemperament.STALKER)
                .habitat(CurseHabitat.NIGHT)
                .spawn(5, 1, 1));
        add(new CurseDefinition("maldicion_tunel", "Maldición del Túnel", 2).body(CurseBody.ARACHNID)
                .scale(1.9f).geo("maldicion_tunel", 1.05f).tint(0xFFFFFF).aura(0xF0D890).pitch(0.5f)
                .stats(175, 11, 0.30, 8)
                .knockbackResistance(0.9)
                .behaviors(CurseBehaviors.BURROW, CurseTechniques.RAINBOW_CHARGE)
                .temperament(CurseTemperament.TERRITORIAL)
                .habitat(CurseHabitat.NIGHT_OR_UNDERGROUND)
                .spawn(5, 1, 1));
        add(new CurseDefinition("sombra_comparacion", "Sombra de la Comparación", 2).scale(0.95f)
                .geo("sombra_comparacion", 0.97f).tint(0xFFFFFF).aura(0xE0DCE8).pitch(1.0f)
                .stats(150, 10, 0.32, 6)
                .behaviors(CurseBestiary.SHADOW, CurseBehaviors.LEAP)
                .spawn(5, 1, 1));
        add(new CurseDefinition("oni_ira", "Oni de la Ira", 2).scale(1.2f).geo("oni_ira", 0.98f).tint(0xFFFFFF)
                .aura(0xF09040).pitch(0.5f)
                .stats(170, 12, 0.30, 7)
                .behaviors(CurseBestiary.RAGE, CurseBehaviors.LEAP, CurseBehaviors.GRAB)
                .spawn(6, 1, 1));
        // Grade-1 entries that each pass a habitat (NIGHT, OPEN_SKY, RAIN).
        add(new CurseDefinition("coro_duelo", "Coro del Duelo", 1).scale(1.05f).geo("coro_duelo").tint(0xFFFFFF)
                .aura(0xC8C0B8).pitch(0.8f)
                .stats(230, 12, 0.24, 8)
                .behaviors(CurseBehaviors.SCREAM, CurseBestiary.SOULS)
                .temperament(CurseTemperament.TERRITORIAL)
                .habitat(CurseHabitat.NIGHT)
                .spawn(2, 1, 1));
        add(new CurseDefinition("edificio_vacio", "Maldición del Edificio Vacío", 1).scale(2.05f)
                .geo("edificio_vacio").tint(0xFFFFFF).aura(0xE8C870).pitch(0.4f)
                .stats(320, 16, 0.22, 14)
                .knockbackResistance(1.0)
                .behaviors(CurseTechniques.SLAM, CurseTechniques.COFFIN)
                .temperament(CurseTemperament.TERRITORIAL)
                .habitat(CurseHabitat.OPEN_SKY)
                .spawn(2, 1, 1));
        add(new CurseDefinition("mujer_lluvia", "Mujer de la Lluvia", 1).scale(1.03f).geo("mujer_lluvia")
                .tint(0xFFFFFF).aura(0x6AA8D8).pitch(1.2f)
                .stats(220, 13, 0.32, 8)
                .behaviors(CurseBestiary.NEEDLES, CurseBehaviors.GRAB)
                .temperament(CurseTemperament.STALKER)
                .habitat(CurseHabitat.RAIN)
                .spawn(3, 1, 1));

        // Final grade-0 group. Their domain constants come from CurseBestiary (DOMAIN_TRENCH,
        // DOMAIN_ROOM, DOMAIN_DARK_CITY) rather than CurseDomains, and none of them calls stats.
        add(new CurseDefinition("maldicion_guerra", "Maldición de la Guerra", 0).scale(2.3f)
                .geo("maldicion_guerra").tint(0xFFFFFF).aura(0xC84A2A).pitch(0.4f)
                .knockbackResistance(1.0)
                .behaviors(CurseBestiary.BOMBARD, CurseTechniques.SLAM, CurseBestiary.DOMAIN_TRENCH)
                .temperament(CurseTemperament.TERRITORIAL)
                .spawn(1, 1, 1));
        add(new CurseDefinition("maldicion_soledad", "Maldición de la Soledad", 0).scale(1.8f)
                .geo("maldicion_soledad").tint(0xFFFFFF).aura(0x5A3E2A).pitch(0.5f)
                .knockbackResistance(1.0)
                .behaviors(CurseBestiary.ISOLATE, CurseTechniques.COFFIN, CurseBestiary.DOMAIN_ROOM)
                .temperament(CurseTemperament.TERRITORIAL)
                .spawn(1, 1, 1));
        add(new CurseDefinition("maldicion_apagon", "Maldición del Apagón", 0).scale(2.05f)
                .geo("maldicion_apagon").tint(0xFFFFFF).aura(0xE8E070).pitch(0.6f)
                .knockbackResistance(1.0)
                .behaviors(CurseBestiary.BLACKOUT, CurseBehaviors.GAZE, CurseBestiary.DOMAIN_DARK_CITY)
                .temperament(CurseTemperament.STALKER)
                .habitat(CurseHabitat.NIGHT)
                .spawn(1, 1, 1));

        // Last entry added, so it is last in the returned list and last to be registered. Its
        // stats second argument is 0, the only zero in that position. It calls noGradeKill() like
        // cucaracha_maldita but, unlike that entry, still calls spawn.
        add(new CurseDefinition("gusano_de_inventario", "Gusano de Inventario", 3).body(CurseBody.ARACHNID)
                .scale(0.70f).geo("gusano_de_inventario").tint(0xFFFFFF).aura(0xE8E0C8).pitch(1.6f)
                .stats(20, 0, 0.36, 0)
                .behaviors(CurseTechniques.FLEE_AND_ESCAPE)
                .noGradeKill()
                .habitat(CurseHabitat.NIGHT_OR_UNDERGROUND)
                .spawn(1, 1, 1));
    }

    /**
     * Appends to whatever list definitions() has installed. It must only be reached from fill()
     * during a definitions() call.
     */
    private static void add(CurseDefinition def) {
        // Outside definitions(), collecting is null, so this line throws NullPointerException
        // instead of adding. Duplicate ids are not checked here; they are appended like any other
        // entry.
        collecting.add(def);
    }
}
