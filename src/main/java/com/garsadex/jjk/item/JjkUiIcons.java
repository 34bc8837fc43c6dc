/*
 * Registers a fixed set of icon items in the "jjk" namespace, each id being "ui_" plus a short
 * name and each item limited to a stack of one. Every icon is a static final field built through
 * ui(), so all of them are registered as soon as the class is first loaded. That is why the empty
 * register() method is enough to trigger registration at startup. grade() turns a number into one
 * of the grade icons, and isUi() recognises any id of this family by its namespace and prefix.
 */
package com.garsadex.jjk.item;

import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Itens de icone para a interface, registados como jjk:ui_&lt;nome&gt; com pilha maxima de 1.
 */
public final class JjkUiIcons {

    private JjkUiIcons() {}

    /**
     * Builds the id, creates an item whose settings cap the stack at 1, registers it and returns
     * the registered item for the field to keep; for example ui("info") yields jjk:ui_info.
     */
    private static class_1792 ui(String name) {
        return class_2378.method_10230(class_7923.field_41178,
                class_2960.method_60655("jjk", "ui_" + name),
                new class_1792(new class_1792.class_1793().method_7889(1)));
    }

    public static final class_1792 INFO = ui("info");
    public static final class_1792 EMPTY = ui("empty");
    public static final class_1792 BAR_FULL = ui("bar_full");
    public static final class_1792 BAR_EMPTY = ui("bar_empty");
    public static final class_1792 SLOT_FREE = ui("slot_free");

    public static final class_1792 NEXT = ui("next");
    public static final class_1792 CLOCK = ui("clock");

    public static final class_1792 SPIRAL = ui("spiral");
    public static final class_1792 RECALL = ui("recall");
    public static final class_1792 DENY = ui("deny");
    public static final class_1792 CONFESS = ui("confess");
    public static final class_1792 SILENCE = ui("silence");

    // Strikes / habilidades / cerebro / grau
    public static final class_1792 STRIKE_NONE = ui("strike_none");
    public static final class_1792 STRIKE = ui("strike");
    public static final class_1792 ABILITY = ui("ability");
    public static final class_1792 ABILITY_ACTIVE = ui("ability_active");
    public static final class_1792 BRAIN = ui("brain");
    public static final class_1792 TECHNIQUE = ui("technique");
    public static final class_1792 GRADE_SPECIAL = ui("grade_special");
    public static final class_1792 GRADE_1 = ui("grade_1");
    public static final class_1792 GRADE_2 = ui("grade_2");
    public static final class_1792 GRADE_3 = ui("grade_3");
    public static final class_1792 GRADE_4 = ui("grade_4");

    /**
     * Only 0 maps to the special icon and 1 to 3 to their own icons; every other value, including
     * 4, negatives and anything above 4, falls through to GRADE_4, so grade(-1) and grade(9) both
     * give GRADE_4.
     */
    public static class_1792 grade(int grade) {
        return grade == 0 ? GRADE_SPECIAL : grade == 1 ? GRADE_1
                : grade == 2 ? GRADE_2 : grade == 3 ? GRADE_3 : GRADE_4;
    }

    /**
     * Matches by namespace and path prefix alone, so any jjk id whose path starts with "ui_"
     * passes, whether or not it is one of the fields here.
     */
    public static boolean isUi(class_2960 id) {
        return id.method_12836().equals("jjk") && id.method_12832().startsWith("ui_");
    }

    /** Chamado no arranque para carregar a classe e registar os icones. */
    public static void register() {
    }
}
