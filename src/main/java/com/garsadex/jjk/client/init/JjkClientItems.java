package com.garsadex.jjk.client.init;

import com.garsadex.jjk.client.ItemSources;
import com.garsadex.jjk.client.JjkI18n;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.item.custom.base.JjkToolGrade;
import com.garsadex.jjk.item.custom.weapons.ManifestedWeaponItem;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5272;
import net.minecraft.class_7923;

/**
 * Tooltips y render de predicados. Centraliza todo lo que cuelga de los items del
 * cliente.
 */
public final class JjkClientItems {

    private JjkClientItems() {}

    /** Pinta los tooltips y predicados de render. Hooks en {@code ItemTooltipCallback} (Fabric)
     *  y predicados de tensado del arco de Kamo. */
    public static void register() {
        // Traducir los mensajes del juego que llegan al cliente.
        ClientReceiveMessageEvents.MODIFY_GAME.register(
                (message, overlay) -> JjkI18n.text(message));

        // Tensado del arco: el modelo lo lee de estos predicados.
        class_5272.method_27879(JjkItems.KAMO_BOW, class_2960.method_60656("pull"),
                (stack, world, entity, seed) -> entity == null || entity.method_6030() != stack
                        ? 0.0f : (stack.method_7935(entity) - entity.method_6014()) / 20.0f);
        // This is 1.0 only while method_6115() is true and the used stack is this one.
        class_5272.method_27879(JjkItems.KAMO_BOW, class_2960.method_60656("pulling"),
                (stack, world, entity, seed) -> entity != null && entity.method_6115()
                        && entity.method_6030() == stack ? 1.0f : 0.0f);

        // Tooltip de herramienta con grado: grado y fragmentos cargados.
        ItemTooltipCallback.EVENT.register((stack, context,
                type, lines) -> {
            int g = JjkToolGrade.grade(stack);
            // A negative grade marks a stack with no grade, and it gets no lines.
            if (g < 0) return;
            if (stack.method_7909() instanceof ManifestedWeaponItem)
                return; // las armas manifestadas se saltan aquí
            // Inserta las líneas justo debajo del nombre.
            List<class_2561> add = new ArrayList<>();
            add.add(class_2561.method_43470(
                    "§5Herramienta maldita · " + JjkToolGrade.name(g)));
            // Fragmentos cargados: se usan en el Yunque (hacia el grado siguiente).
            int need = JjkToolGrade.upgradable(stack)
                    ? JjkToolGrade.fragmentsToUpgrade(g) : 0;
            if (need > 0) add.add(class_2561.method_43470(
                    "§8Yunque: " + need + " fragmentos cargados para subir de grado"));
            // Ítems ajenos al mod se traducen siempre; los del mod solo en español
            // o con la traducción activa.
            boolean mod = class_7923.field_41178
                    .method_10221(stack.method_7909()).method_12836().equals("jjk");
            // Together with the last listener, each mod item's lines are translated exactly once.
            if (!mod || JjkI18n.isSpanish()
                    || JjkI18n.shouldTranslate()) {
                add.replaceAll(JjkI18n::text);
            }
            // Math.min keeps the insert below the name line, or at index 0 when the list is empty.
            lines.addAll(Math.min(1, lines.size()), add);
        });

        // Procedencia: añade al final las líneas de ItemSources del ítem.
        ItemTooltipCallback.EVENT.register((stack, context,
                type, lines) -> lines.addAll(ItemSources.lines(stack)));

        // Ítems del mod: fuera del español y sin traducción activa, todas las líneas
        // del tooltip pasan por JjkI18n.
        ItemTooltipCallback.EVENT.register((stack, context,
                type, lines) -> {
            // This runs after the two listeners above, so it also rewrites their grade and source
            // lines.
            if (JjkI18n.isSpanish()
                    || JjkI18n.shouldTranslate()) return;
            if (!class_7923.field_41178
                    .method_10221(stack.method_7909()).method_12836().equals("jjk")) return;
            for (int i = 0; i < lines.size(); i++) {
                lines.set(i, JjkI18n.text(lines.get(i)));
            }
        });

    }
}
