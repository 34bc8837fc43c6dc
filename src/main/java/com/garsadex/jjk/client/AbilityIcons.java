/*
 * Picks and draws the icon for each ability in the ability bar. draw is the entry point: it checks
 * the client setting, paints a bordered gradient tile coloured by palette, then draws either the
 * ability's own texture from ownIcon or its technique emblem from emblem with an item from of
 * inset in the corner, and finally adds corner marks for MAX and domain abilities. The item comes
 * from the name-to-id table ICONS, falling back to an item per ability type. Item choices, texture
 * existence checks and the ability-to-technique table live in static maps that are filled on first
 * use and never cleared, so their results stay fixed for the life of the client.
 */
package com.garsadex.jjk.client;

import com.garsadex.jjk.ritual.TechniqueRegistry;
import com.garsadex.jjk.ritual.arts.ArtAbility;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.domain.DomainExpansionAbility;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_7923;

/**
 * Icons for ability bar capsules: the ability's own texture when one ships, otherwise its
 * technique emblem with a vanilla item inset. Abilities without a listed item fall back to
 * one item per ability type.
 */
public final class AbilityIcons {

    private AbilityIcons() {}

    /** Ability name -> item id. Unlisted names fall back to an item per ability type. */
    private static final Map<String, String> ICONS = new HashMap<>();

    static {
        // Keys must equal getName() exactly, including accents, case and punctuation; a name that
        // differs by one character gets the per-type item instead. Several abilities share an item
        // id, which is allowed because only keys must be unique; putting the same name twice keeps
        // the later id.
        put("Absorber", "echo_shard");
        put("Almacén de Sombras", "bundle");
        put("Altar de Sangre", "redstone_block");
        put("Amor Mutuo Auténtico", "pink_tulip");
        put("Ataúd de la Montaña de Hierro", "lava_bucket");
        put("Azul", "lapis_lazuli");
        put("Azul Dirigido", "heart_of_the_sea");
        put("Bosque Maldito", "oak_sapling");
        put("Brazo de Rika", "phantom_membrane");
        put("Brotes Malditos", "sweet_berries");
        put("Buey Perforante", "leather");
        put("Bóveda de Granito", "polished_granite");
        put("Ciervo Redondo", "hay_block");
        put("Colapso", "cracked_stone_bricks");
        put("Escape de Conejos", "rabbit_foot");
        put("Coraza de Madera", "oak_log");
        put("Corte que Divide el Mundo", "netherite_sword");
        put("Desbordamiento", "glowstone_dust");
        put("Descarga a quemarropa", "firework_star");
        put("Desfile Nocturno de los Cien Demonios", "wither_skeleton_skull");
        put("Desmantelar", "shears");
        put("Despacho 7:3", "clock");
        put("Elefante Máximo", "water_bucket");
        put("Autoencarnación de la Perfección", "sculk_catalyst");
        put("Enjambre de la Muerte", "tropical_fish");
        put("Erupción", "magma_cream");
        put("Pálpito de la Escama Carmesí", "redstone");
        // An id containing a colon, such as "jjk:executioner_sword", names its own namespace;
        // every other id here is a bare path looked up as a vanilla item.
        put("Espada del Verdugo", "jjk:executioner_sword");
        put("Espada imbuida", "iron_sword");
        put("Fauces de la Serpiente", "spider_eye");
        put("Fuga", "flint_and_steel");
        put("Sapo", "lily_pad");
        put("Garganta Entrenada", "honey_bottle");
        put("Golpe Proporcional", "target");
        put("Gran Serpiente", "turtle_scute");
        put("Horizonte del Skandha Cautivador", "conduit");
        put("Infinito", "glass");
        put("Clavos", "iron_nugget");
        put("Horquilla", "flint");
        put("Resonancia", "lightning_rod");
        put("Resonancia Absoluta", "end_rod");
        put("Santuario de los Mil Clavos", "iron_bars");
        put("Palmada", "rabbit_hide");
        put("Finta", "string");
        put("Ráfaga de Palmadas", "note_block");
        put("Gran Intercambio", "jukebox");
        put("Escenario del Ídolo", "music_disc_cat");
        put("Puertas Corredizas", "iron_door");
        put("Bolas de Pachinko", "turtle_egg");
        put("Tirada", "gold_ingot");
        put("Expreso de la Fiebre", "minecart");
        put("Luz Purificadora", "end_rod");
        put("Toque Anulador", "glowstone_dust");
        put("Halo", "gold_nugget");
        put("Alas de Ángel", "white_banner");
        put("Coro Celestial", "white_candle");
        put("Juicio de Luz", "beacon");
        put("Escalera de Jacob", "ladder");
        put("Paraíso Inmaculado", "white_concrete");
        put("Descarga", "lightning_rod");
        put("Golpe Eléctrico", "copper_ingot");
        put("Bastón Nyoi", "blaze_rod");
        put("Pulso Electromagnético", "redstone_torch");
        put("Bestia Mítica Ámbar", "raw_gold");
        put("Tormenta Ámbar", "trident");
        put("Masa Virtual", "heavy_core");
        put("Garuda", "phantom_membrane");
        put("Látigo de Garuda", "chain");
        put("Impacto Estelar", "anvil");
        put("Bola de Garuda", "heart_of_the_sea");
        put("Envoltura de Garuda", "lead");
        put("Agujero Negro", "black_concrete");
        put("Horizonte de Sucesos", "crying_obsidian");
        put("Repulsión", "wind_charge");
        put("Ingravidez", "feather");
        put("Pulso Antigravedad", "phantom_membrane");
        put("Profusión del Útero", "sculk_catalyst");
        put("Tomar Cuerpo", "zombie_head");
        put("Cambiar de Técnica", "armor_stand");
        put("Sincronía Total", "recovery_compass");
        put("Escarcha Calmante", "snowball");
        put("Lanzas de Hielo", "pointed_dripstone");
        put("Lluvia de Hielo", "ice");
        put("Congelación Directa", "blue_ice");
        put("Era Glacial", "packed_ice");
        put("Tundra Silenciosa", "powder_snow_bucket");
        put("Chiste Malo", "paper");
        put("Golpe de Gag", "slime_ball");
        put("Sorpresa", "cake");
        put("Remate", "firework_rocket");
        put("El Gran Show", "jukebox");
        put("Escenario de la Risa", "note_block");
        put("Rompehielos Fino", "light_blue_stained_glass");
        put("Pisar el Cielo", "feather");
        put("Volcar el Espacio", "piston");
        put("Desviar", "shield");
        put("Cielo Invertido", "sticky_piston");
        put("Bóveda Celeste", "glass");
        put("Cuervos", "black_dye");
        put("Bandada", "ink_sac");
        put("Hachazo", "iron_axe");
        put("Ataque de Pájaro", "arrow");
        put("Bandada Suicida", "tnt");
        put("Cielo de Cuervos", "black_banner");
        put("Kaichi", "goat_horn");
        put("Reiki", "heart_of_the_sea");
        put("Kirin", "honey_bottle");
        put("Ryu", "water_bucket");
        put("Escudo de Reiki", "prismarine_crystals");
        put("Desfile Auspicioso", "dragon_head");
        put("Templo Auspicioso", "prismarine");
        put("Estrella", "nether_star");
        put("Estrella Fugaz", "firework_star");
        put("Atracción", "lead");
        put("Constelación", "amethyst_shard");
        put("Cruz del Sur", "end_crystal");
        put("Firmamento", "purple_concrete");
        put("Cadáver Maldito", "white_wool");
        put("Reparar", "string");
        put("Embestida de Títeres", "lead");
        put("Potenciar Títeres", "bamboo");
        put("Cambio de Núcleo", "conduit");
        put("Mega Mechamaru", "netherite_block");
        put("Ejército de Muñecos", "armor_stand");
        put("Taller del Titiritero", "loom");
        put("Construir arma", "smithing_table");
        put("Bala Construida", "copper_ingot");
        put("Metal Líquido", "chain");
        put("Esfera Verdadera", "heavy_core");
        put("Triple Aflicción", "chipped_anvil");
        put("Tren del Amor Puro Privado", "emerald");
        put("Proyección", "spyglass");
        put("Fotograma", "painting");
        put("Carga a 24 Fotogramas", "item_frame");
        put("Velocidad Supersónica", "sugar");
        put("Palacio Lunar de la Celda del Tiempo", "daylight_detector");
        put("Vuelo", "elytra");
        put("Insectos de Ascuas", "blaze_powder");
        put("Vuelo de Insectos", "blaze_rod");
        put("Bombardeo de Magma", "fire_charge");
        put("Manos de Lava", "magma_block");
        put("Ola de Calor", "blaze_powder");
        put("Isómero del Alma Polimórfica", "soul_lantern");
        put("Jardín Sombrío de Quimeras", "black_concrete");
        put("Mar de Luz Ceremonial", "spore_blossom");
        put("Levitación", "phantom_membrane");
        put("Escudo de Agua", "water_bucket");
        put("Tiburón Shikigami", "cod");
        put("Inundación", "kelp");
        put("Formas del Cuerpo", "iron_sword");
        put("Alas", "elytra");
        put("Humanos Transfigurados", "zombie_head");
        put("Repulsión Corporal", "rotten_flesh");
        put("Cuerpo Espiritual Instantáneo de Matanza Distorsionada", "echo_shard");
        put("Bola de Madera", "stripped_oak_wood");
        put("Campo de Flores", "poppy");
        put("Rayo de la Flor", "flowering_azalea");
        put("Sentencia Mortal", "bell");
        put("Lanzamiento Envolvente", "lead");
        put("Lanzamiento de mazo", "jjk:judge_gavel");
        put("Liberar", "ender_pearl");
        put("Llamarada", "fire_charge");
        put("Lluvia Perforante", "arrow");
        put("Mahoraga", "totem_of_undying");
        put("Maremoto", "trident");
        put("Mazo", "jjk:judge_gavel");
        put("Mazo extendido", "stick");
        put("Meteorito", "magma_block");
        put("Nue", "feather");
        put("Ola", "prismarine_shard");
        put("Pandemonio", "zombie_head");
        put("Partir", "iron_axe");
        put("Paso de Sombra", "ink_sac");
        put("Perdigones de Granito", "granite");
        put("Perros Divinos", "bone");
        put("Prisión de Agua", "bubble_coral");
        put("Púas del Alma", "pointed_dripstone");
        put("Vacío Púrpura", "amethyst_shard");
        put("Vacío Púrpura: Estallido", "amethyst_cluster");
        put("Rayo de Amor Puro", "end_crystal");
        put("Raíces", "hanging_roots");
        put("Remodelar Cuerpo", "slime_ball");
        put("Residual 7:3", "gold_nugget");
        put("Rika: Manifestación completa", "wither_rose");
        put("Rojo", "red_dye");
        put("Ráfaga de Granito", "blaze_rod");
        put("Sangre Perforante", "nether_wart");
        put("Grillete Carmesí", "crimson_roots");
        put("Exorcismo Cortante", "music_disc_blocks");
        put("Meteorito Sanguíneo", "crimson_button");
        put("Corte de Sangre", "red_glazed_terracotta");
        put("Plataforma de Sangre", "crimson_pressure_plate");
        put("Alas de Rey", "nether_wart_block");
        put("Santuario Malévolo", "bone_block");
        put("Siete Golpes", "anvil");
        put("Supernova", "firework_rocket");
        put("Telaraña", "cobweb");
        put("Toque del Alma", "soul_torch");
        put("Uzumaki", "crying_obsidian");
        put("Vacío Infinito", "ender_eye");
        put("¡Detente!", "barrier");
        put("¡Duérmete!", "white_bed");
        put("¡Explota!", "tnt");
        put("¡Sal volando!", "wind_charge");
        put("¡Objeción!", "shield");
        put("Agarre de Rika", "tripwire_hook");
        put("Agito", "nautilus_shell");
        put("Aplastamiento", "piston");
        put("Avance del Dragón Arcoíris", "dragon_breath");
        put("Corte de Energía Maldita", "golden_sword");
        put("Empuje de aura", "wind_charge");
        put("Disparo de Calamar", "squid_spawn_egg");
        put("Maldición Voladora", "phantom_spawn_egg");
        put("Nue Gigante", "breeze_rod");
        put("Perro Divino: Totalidad", "wolf_armor");
        put("Sapo Alado", "frogspawn");
        put("Funeral del Tigre", "ochre_froglight");
        put("Vientre Maldito", "rotten_flesh");
        put("Lanzar arma", "trident");
        put("Imágenes residuales", "phantom_membrane");
        put("Desvío", "shield");
        put("Marca del cazador", "red_dye");
        put("Golpe de viento", "wind_charge");
        put("Despertar", "blaze_powder");
        put("Camuflaje entre maldiciones", "fermented_spider_eye");
        put("Cementerio", "skeleton_skull");
        put("Nido de la Plaga", "spider_eye");
        put("Santuario de los Nueve Zorros", "soul_lantern");
        put("Fortaleza del Oni", "cracked_stone_bricks");
        put("Templo de los Obstáculos", "emerald");
        put("Amplificación de Dominio", "glow_ink_sac");
        put("Destello Negro", "coal");
        put("Canasta de Mimbre Hueca", "scaffolding");
        put("Disparo de CE", "snowball");
        put("Dominio Simple", "compass");
        put("Emoción de Pétalos Caídos", "pink_petals");
        put("Encantamiento", "enchanted_book");
        put("Estallido de aura", "sunflower");
        put("Puño Divergente", "stone_sword");
        put("Guardia de CE", "iron_chestplate");
        put("Imbuir arma/objeto", "diamond_sword");
        put("Imbuir arma", "diamond_sword");
        put("La Zona", "glow_berries");
        put("Lanzamiento imbuido", "spectral_arrow");
        put("Lectura de flujo", "observer");
        put("Purga", "milk_bucket");
        put("RCT externa", "glistering_melon_slice");
        put("RCT propia", "golden_apple");
        put("Reforzamiento corporal", "iron_ingot");
        put("Restaurar técnica", "recovery_compass");
        put("Restaurar técnica II", "enchanted_golden_apple");
        put("Revelación de técnica", "written_book");
        put("Sensing", "sculk_sensor");
        put("Supresión de CE", "gray_dye");
        put("Velo", "black_banner");
        put("Velo (Cortina)", "black_banner");
        put("Votos Vinculantes", "paper");
    }

    /**
     * Called only by the static block, which runs after ICONS is created, so the table is complete
     * before any public method can read it.
     */
    private static void put(String ability, String item) {
        ICONS.put(ability, item);
    }

    /** Resolved stack, cached per ability name so the per-frame draw does no registry lookups. */
    private static final Map<String, class_1799> CACHE = new HashMap<>();

    /**
     * Returns the item inset that draw uses; after the first call for a name, each call is a
     * single map read.
     */
    public static class_1799 of(TechniqueAbility ability) {
        // The cache is keyed by name alone, so the first ability seen with a given name fixes the
        // stack, including a type fallback, for every later ability with that name.
        return CACHE.computeIfAbsent(ability.getName(), name -> {
            String id = ICONS.get(name);
            if (id != null) {
                // An id with a colon is parsed whole by method_60654 and a bare one is built by
                // method_60656. For example, "Mazo" maps to "jjk:judge_gavel" and takes the first
                // branch, while "Azul" maps to "lapis_lazuli" and takes the second.
                var item = class_7923.field_41178.method_10223(
                        id.contains(":") ? class_2960.method_60654(id) : class_2960.method_60656(id));
                // The registry result is compared against one item constant; an id that resolves
                // to that constant is treated as unresolved and falls through to the type fallback
                // below.
                if (item != class_1802.field_8162) return new class_1799(item);
            }
            // Reached both for names missing from ICONS and for listed ids rejected above.
            return new class_1799(fallback(ability));
        });
    }

    /**
     * Shared default for every case without a technique emblem: arts, abilities of no technique,
     * "none" ids and missing emblem textures.
     */
    private static final class_2960 ARTS_EMBLEM =
            class_2960.method_60655("jjk", "textures/gui/emblem/arts.png");
    /** Ability name -> owning technique id path, built once from the technique registry. */
    private static final Map<String, String> TECHNIQUE_OF = new HashMap<>();

    /** Texture id -> exists, memoized since the bar redraws every slot every frame. */
    private static final Map<class_2960, Boolean> EXISTS = new HashMap<>();

    /** The ability's own icon texture, by its name's slug, or null when none is shipped. */
    private static class_2960 ownIcon(TechniqueAbility ability) {
        // The slug comes from TechniqueAbility.iconSlug, so a texture named after that slug under
        // textures/gui/ability/ in the jjk namespace is picked up without any table entry.
        String slug = TechniqueAbility.iconSlug(ability.getName());
        // An empty slug would point at a bare ".png", so it is rejected before the existence check
        // and the caller falls back to the emblem.
        if (slug.isEmpty()) return null;
        var id = class_2960.method_60655("jjk", "textures/gui/ability/" + slug + ".png");
        return exists(id) ? id : null;
    }

    /**
     * The emblem of the ability's owning technique, from the technique registry. Arts,
     * abilities of no technique and techniques without an emblem get the arts emblem.
     */
    private static class_2960 emblem(TechniqueAbility ability) {
        // The map is built on the first emblem request rather than in a static block, so the
        // registry is read only when an icon is first needed. If the registry yields no abilities,
        // the map stays empty and this loop runs again on every call.
        if (TECHNIQUE_OF.isEmpty()) {
            for (RitualTechnique t : TechniqueRegistry.all()) {
                // Only the path part of the technique id is kept, so an id like "jjk:foo" becomes
                // "foo" and later names textures/gui/emblem/foo.png.
                String path = class_2960.method_60654(t.getTechniqueId()).method_12832();
                // putIfAbsent lets the first technique in registry order that lists a name own it;
                // a later technique with an ability of the same name does not change the emblem.
                for (TechniqueAbility a : t.getAbilities()) TECHNIQUE_OF.putIfAbsent(a.getName(), path);
            }
        }
        // Art abilities skip the lookup entirely, so they get the arts emblem even if some
        // technique also lists their name.
        String tech = (ability instanceof ArtAbility) ? null : TECHNIQUE_OF.get(ability.getName());
        if (tech == null) return ARTS_EMBLEM;
        var emblem = class_2960.method_60655("jjk", "textures/gui/emblem/" + tech + ".png");
        // A technique without a shipped emblem texture falls back to the arts emblem rather than
        // pointing at a missing file.
        return exists(emblem) ? emblem : ARTS_EMBLEM;
    }

    /** The tile texture: the ability's own icon, or its technique emblem. */
    public static class_2960 texture(TechniqueAbility ability) {
        // The ability's own icon takes precedence. draw makes the same choice itself so that it
        // adds the item inset only in the emblem case.
        var icon = ownIcon(ability);
        return icon != null ? icon : emblem(ability);
    }

    /** An ability's own icon by name, or null when it ships none. */
    public static class_2960 textureByName(String name) {
        // The path is built from the slug and checked as is; callers get null, not an emblem, when
        // nothing is found there.
        var id = class_2960.method_60655("jjk",
                "textures/gui/ability/" + TechniqueAbility.iconSlug(name) + ".png");
        return exists(id) ? id : null;
    }

    /** Texture of an art tile by its name; without an own icon, the arts emblem. */
    public static class_2960 artTexture(String name) {
        var own = class_2960.method_60655("jjk",
                "textures/gui/ability/" + TechniqueAbility.iconSlug(name) + ".png");
        // Same lookup as textureByName, but a miss returns the arts emblem, so callers get a
        // texture id and never null.
        return exists(own) ? own : ARTS_EMBLEM;
    }

    /** Emblem texture for a technique id, with the arts emblem for none or missing emblems. */
    public static class_2960 emblemFor(String techniqueId) {
        // Null, empty and the literal "none" all mean no technique. The null test comes first, so
        // isEmpty and equals never run on null.
        if (techniqueId == null || techniqueId.isEmpty() || techniqueId.equals("none")) {
            return ARTS_EMBLEM;
        }
        var emblem = class_2960.method_60655("jjk",
                "textures/gui/emblem/" + class_2960.method_60654(techniqueId).method_12832() + ".png");
        return exists(emblem) ? emblem : ARTS_EMBLEM;
    }

    private static boolean exists(class_2960 id) {
        // computeIfAbsent stores the Boolean, so each texture id is queried once and the answer,
        // present or absent, is reused on every later frame. isPresent on the returned Optional
        // turns the lookup into that flag.
        return EXISTS.computeIfAbsent(id,
                i -> class_310.method_1551().method_1478().method_14486(i).isPresent()).booleanValue();
    }

    /** Blits the whole 32px texture scaled to a size x size square. */
    private static void blit(class_332 context, class_2960 texture, int x, int y, int size) {
        RenderSystem.enableBlend();
        // The source is the full 32x32 region of a 32x32 texture drawn into a size-by-size square,
        // so at size 16 each on-screen unit covers two texels. Blending is switched on just around
        // this call so transparent pixels let the gradient below show through.
        context.method_25293(texture, x, y, size, size, 0f, 0f, 32, 32, 32, 32);
        RenderSystem.disableBlend();
    }

    private static class_1792 fallback(TechniqueAbility ability) {
        // The MAX and domain checks run before the activation switch, so those abilities get their
        // own item whatever their activation type.
        if (ability instanceof MaxTechniqueAbility) return class_1802.field_8137;
        if (ability instanceof DomainExpansionAbility) return class_1802.field_8449;
        return switch (ability.getActivationType()) {
            case TOGGLE -> class_1802.field_8530;
            case HOLD -> class_1802.field_8894;
            case CHARGE -> class_1802.field_8814;
            case PASSIVE -> class_1802.field_8601;
            // Any other activation type value lands here.
            default -> class_1802.field_27063;
        };
    }

    /**
     * Draws an ability icon as a 16x16 tile with a border and gradient in the type's colors,
     * holding the ability's own icon or its technique emblem with the item inset. MAX and
     * domain abilities get corner marks on top.
     */
    public static void draw(class_332 context, TechniqueAbility ability, float x, float y, float scale) {
        // Returns before the pose push, so with the setting off nothing is drawn and the matrix
        // stack is left untouched.
        if (!JjkClientSettings.get().abilityIcons) return;
        // The palette is chosen with the same precedence as fallback: MAX first, then domain, then
        // activation type.
        int[] colors = palette(ability);                          // border, tile top, tile bottom
        var matrices = context.method_51448();
        matrices.method_22903();
        // After this translate and scale, everything below is laid out in a local 16-unit box at
        // the origin, so x, y and scale place and size the whole tile at once.
        matrices.method_46416(x, y, 0f);
        matrices.method_22905(scale, scale, 1f);

        // Border on each side, then the gradient fill.
        context.method_25294(0, -1, 16, 0, colors[0]);            // outer top
        context.method_25294(0, 16, 16, 17, colors[0]);           // outer bottom
        context.method_25294(-1, 0, 0, 16, colors[0]);            // outer left
        context.method_25294(16, 0, 17, 16, colors[0]);           // outer right
        // The border fills sit one unit outside the 0..16 fill, so before scaling the tile spans
        // -1..17, 18 units wide. The four outer corner pixels, such as (-1,-1), are left
        // unpainted.
        context.method_25296(0, 0, 16, 16, colors[1], colors[2]); // gradient fill

        // 32px art drawn at 16.
        var own = ownIcon(ability);
        // A shipped icon replaces both the emblem and the item; no inset is drawn over it.
        if (own != null) blit(context, own, 0, 0, 16);
        else {
            // Emblem case: emblem may build TECHNIQUE_OF on its first call, and the item from of
            // is then shrunk into the lower right.
            blit(context, emblem(ability), 0, 0, 16);
            // The item inset at the emblem's lower right (0.5625 * 16 = 9px).
            matrices.method_22903();
            // Translate, then scale: the item's 16-unit box becomes 16 * 9/16 = 9 units starting
            // at 7, so it ends at 7 + 9 = 16, flush with the tile's bottom-right edge.
            matrices.method_46416(7f, 7f, 0f);
            matrices.method_22905(9f / 16f, 9f / 16f, 1f);
            // Drawn inside its own push and pop so the inset's translate and scale do not carry
            // over to the corner marks.
            context.method_51445(of(ability), 0, 0);
            matrices.method_22909();
        }

        // Corner marks, raised so they stay on top of the item just drawn.
        matrices.method_22903();
        // Lifted along z so the marks render above the item drawn just before; without this the
        // item could cover the corner.
        matrices.method_46416(0f, 0f, 250f);
        if (ability instanceof MaxTechniqueAbility) {
            // Two fills one unit thick cross at (14,0): a vertical bar from y -1 to 2 and a
            // horizontal bar from x 13 to 16. Together they form a small plus in the top-right
            // corner that pokes one unit above the tile into the border row.
            context.method_25294(14, -1, 15, 2, 0xFFFFE07A);
            context.method_25294(13, 0, 16, 1, 0xFFFFE07A);
        } else if (ability instanceof DomainExpansionAbility) {
            // A 3x3 square at the top-right corner, with its 1x1 centre at (14,1) filled in a
            // second colour drawn after it.
            context.method_25294(13, 0, 16, 3, 0xFF2A0F45);
            context.method_25294(14, 1, 15, 2, 0xFFC79AFF);
        }
        matrices.method_22909();
        // Closes the outer push from the start of draw. The three pushes and three pops must stay
        // paired, or later drawing would inherit this tile's transform.
        matrices.method_22909();
    }

    /** [border, tile top, tile bottom] argb, per ability type. */
    private static int[] palette(TechniqueAbility ability) {
        // A fresh array is returned on every call. Alpha is FF for the border and E0 for both
        // gradient stops, so the border is opaque while the fill is slightly translucent.
        if (ability instanceof MaxTechniqueAbility) {
            return new int[]{0xFFD4A537, 0xE06A4A12, 0xE02A1C06};
        }
        if (ability instanceof DomainExpansionAbility) {
            return new int[]{0xFF9A6AE0, 0xE04A2470, 0xE01C0C30};
        }
        return switch (ability.getActivationType()) {
            case TOGGLE -> new int[]{0xFF5A9AD0, 0xE01C3C5E, 0xE00C1A2E};
            case HOLD -> new int[]{0xFF5AC07A, 0xE01E4A2C, 0xE00C2414};
            case CHARGE -> new int[]{0xFFE08A3A, 0xE05A2C10, 0xE0281206};
            case PASSIVE -> new int[]{0xFF8A8A8A, 0xE0383838, 0xE01A1A1A};
            default -> new int[]{0xFFB0B4C8, 0xE0303446, 0xE0141620};
        };
    }

    /** Pixel width of one icon slot in the bar, 0 when icons are disabled. */
    public static int width(float scale) {
        // Takes 17 units at the given scale, rounded, plus 3 pixels of gap. For example, scale 1
        // gives 20, and scale 1.5 gives round(25.5) = 26, plus 3 = 29.
        return JjkClientSettings.get().abilityIcons ? Math.round(17 * scale) + 3 : 0;
    }
}
