package com.garsadex.jjk.util;

import java.util.Set;

import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_7923;

/**
 * Marks the titles of the mod's menus and tells them apart from other inventories:
 * by the mark stored as the title's insertion, or by one of the known plain titles.
 */
public final class JjkMenuTitles {
    private JjkMenuTitles() {}

    /** Plain titles that identify a menu even when it carries no mark. */
    private static final Set<String> PLAIN = Set.of(
            "Trasplante de Cerebro", "Rika", "Mesa del Titiritero", "Maldiciones guardadas",
            "⚖ Juicio", "Almacén de Sombras", "Altar de Gestación");

    /** The mark of a menu title, kept as the title style's insertion. */
    public static final String MARK = "jjk:menu";

    /** Filler glass: a glass pane with a blank name. */
    public static boolean isFiller(class_1799 stack) {
        if (stack == null || stack.method_7960()) return false;
        // Only the id path is tested, so a pane from any namespace whose path ends in glass_pane
        // counts.
        String id = class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
        // Glass panes only, not every item with a blank name.
        return id.endsWith("glass_pane")
                && stack.method_7964().getString().isBlank();
    }

    /** A copy of the title carrying the mark. */
    public static class_2561 mark(class_2561 title) {
        // Marks a copy, so the title passed in keeps its own style.
        return title.method_27661().method_27694(s -> s.method_10975(MARK));
    }

    /** A menu of the mod — by its mark, or by one of the known plain titles. */
    public static boolean isJjkMenu(class_2561 title) {
        if (title == null) return false;
        if (MARK.equals(title.method_10866().method_10955())) return true;
        // The text goes through class_124.method_539 and is trimmed before the lookup, which is
        // exact and case-sensitive; a null result is no match.
        String plain = class_124.method_539(title.getString());
        return plain != null && PLAIN.contains(plain.trim());
    }
}
