/*
 * Gives each joining player a starter bundle, once: a backpack, a written-book manual in Spanish
 * or English, six onigiri, four bandages and four seal talismans, followed by a chat notice.
 * onJoin is the entry point. It checks a config switch and a tag stored on the player, then passes
 * each stack to give, which drops at the player whatever the inventory refuses. The book is built
 * by manual from one of two fixed page arrays, chosen by the player's language code.
 */
package com.garsadex.jjk.item.custom.early;

import com.garsadex.jjk.item.JjkItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_9262;
import net.minecraft.class_9302;
import net.minecraft.class_9334;

/** Kit de hechicero: mochila, manual y consumibles, una sola vez por jugador. */
public final class StarterKit {
    /**
     * Static helpers only; never instantiated.
     */
    private StarterKit() {}

    /**
     * Marker recorded on the player once the kit has been handed out; its presence is what makes
     * the kit a one-time gift.
     */
    private static final String TAG = "jjk_starter_kit";

    public static void onJoin(class_3222 player) {
        // With the config switch off, nothing happens and the tag is not written, so a player who
        // joins while it is off can still get the kit after it is turned on.
        if (!EarlyItemsConfig.STARTER_KIT || player.method_5752().contains(TAG)) return;
        // The tag is written before any item is given, so any later join finds it and skips the
        // whole kit.
        player.method_5780(TAG);
        give(player, new class_1799(JjkItems.BACKPACK));
        // Any language code not starting with "es" gets the English book: "es_mx" gives Spanish,
        // while "en_us" or "fr_fr" give English.
        give(player, manual(!player.method_53823().comp_1951().startsWith("es")));
        give(player, new class_1799(JjkItems.ONIGIRI, 6));
        give(player, new class_1799(JjkItems.BANDAGE, 4));
        give(player, new class_1799(JjkItems.SEAL_TALISMAN, 4));
        player.method_7353(class_2561.method_43470("§6✦ Kit de hechicero §7en el inventario: empieza por el manual."), false);
    }

    private static void give(class_3222 player, class_1799 stack) {
        // When inserting into the inventory reports failure, the stack is dropped at the player
        // instead, so a full inventory does not swallow the gift.
        if (!player.method_31548().method_7394(stack)) player.method_7328(stack, false);
    }

    // Páginas del manual; cada cadena es una página del libro. El idioma del
    // jugador decide qué juego de páginas se usa.
    private static final String[] PAGES_ES = {
            "§lManual del Instituto§r\n\nBienvenido, hechicero.\n\n"
            + "§8K§r: tus stats, técnica y Artes.\n"
            + "§8V§r: usar la habilidad (mantén para cargar).\n"
            + "§8G§r: cambiar de habilidad.\n"
            + "§8Z§r: cambiar entre Técnica y Artes.",

            "§lSubir de nivel§r\n\nMatar maldiciones da EXP (también si ayudas a otro). "
            + "Cada nivel da puntos de stat: gástalos en §8K§r.\n\n"
            + "Al matar suficientes maldiciones de cada grado asciendes de grado y desbloqueas habilidades.",

            "§lMaldiciones§r\n\nLas débiles (Grado 4 y 3) salen en cualquier parte, también de día. "
            + "Las fuertes solo cerca de hechiceros de grado alto.\n\n"
            + "Las de Grado 2 o más apenas notan el daño físico: usa Reforzamiento o técnicas.",

            "§lTu origen§r\n\n§8Origen§r: cómo progresas (Hechicero, Restricción Celestial o Vasija).\n"
            + "§8Genética§r: cuánto talento traes.\n§8Especie§r: qué eres.\n§8Rasgos§r: bendiciones raras.\n\n"
            + "En §8K → Perfil§r, pasa el ratón por cada fila para ver qué te da.",

            "§lObjetos útiles§r\n\n"
            + "§8Onigiri§r: comida y CE.\n§8Vendas§r: regeneración.\n§8Talismán de sello§r: deja quieta "
            + "a una maldición débil (útil con las voladoras).\n§8Sal purificadora§r, §8kunai maldito§r, "
            + "§8gafas§r y §8cristal de amatista§r: se fabrican.",

            "§lMisiones del Instituto§r\n\n"
            + "Tu misión actual está en §8K → Cacería§r, con su pista. "
            + "Cada una enseña algo básico: Reforzamiento (R), Sensing (X), Guardia de CE (B), "
            + "tu técnica… y da EXP y objetos.",
    };
    /**
     * Used for every player whose language code is not Spanish, so it acts as the default page
     * set; it mirrors PAGES_ES page for page.
     */
    private static final String[] PAGES_EN = {
            "§lJujutsu High Manual§r\n\nWelcome, sorcerer.\n\n"
            + "§8K§r: your stats, technique and Arts.\n"
            + "§8V§r: use the ability (hold to charge).\n"
            + "§8G§r: change ability.\n"
            + "§8Z§r: switch between Technique and Arts.",

            "§lLeveling up§r\n\nKilling curses gives EXP (also when you help someone). "
            + "Every level gives stat points: spend them in §8K§r.\n\n"
            + "Kill enough curses of each grade to rise in grade and unlock abilities.",

            "§lCurses§r\n\nWeak ones (Grade 4 and 3) show up anywhere, even by day. Strong ones only near "
            + "high-grade sorcerers.\n\nGrade 2+ curses barely feel physical damage: use Reinforcement or techniques.",

            "§lYour origin§r\n\n§8Origin§r: how you progress (Sorcerer, Heavenly Restriction or Vessel).\n"
            + "§8Genetics§r: how much talent you have.\n§8Species§r: what you are.\n§8Traits§r: rare blessings.\n\n"
            + "In §8K → Profile§r, hover each row to see what it gives you.",

            "§lUseful items§r\n\n"
            + "§8Onigiri§r: food and CE.\n§8Bandages§r: regeneration.\n§8Seal talisman§r: holds a weak curse "
            + "still (handy with flying ones).\n§8Purifying salt§r, §8cursed kunai§r, §8goggles§r and "
            + "§8amethyst crystal§r: craftable.",

            "§lJujutsu High missions§r\n\n"
            + "Your current mission is in §8K → Hunt§r, with a hint. Each one teaches a basic: "
            + "Reinforcement (R), Sensing (X), CE Guard (B), your technique… and gives EXP and items.",
    };

    /** Manual del Instituto: libro escrito con sus páginas. */
    private static class_1799 manual(boolean english) {
        // The flag comes from the language check in onJoin.
        String[] pages = english ? PAGES_EN : PAGES_ES;
        List<class_9262<class_2561>> list = new ArrayList<>();
        // Each page string becomes a literal text wrapped in a single-value pair, the form the
        // book content takes for its pages.
        for (String p : pages)
            list.add(class_9262.method_57137(class_2561.method_43470(p)));
        // Starts from a written book and attaches the content component: title, author, generation
        // 0 and the pages. Title and author follow the same language flag as the pages.
        class_1799 book = new class_1799(class_1802.field_8360);
        book.method_57379(class_9334.field_49606, new class_9302(
                class_9262.method_57137(english ? "Jujutsu High Manual" : "Manual del Instituto"),
                english ? "Tokyo Jujutsu High" : "Instituto de Tokio", 0, list, true));
        return book;
    }
}
