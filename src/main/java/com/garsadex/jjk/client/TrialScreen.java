/*
 * Shows a timed choice between three cards for a judgement, opened and closed by state payloads
 * passed to receive. A payload with negative ticks closes the screen only if a TrialScreen is
 * showing. Any other payload opens a new TrialScreen when no screen is open or a TrialScreen is
 * already open, which restarts its countdown. Rendering shows the charge, three clickable cards
 * and a bar counting down from the world tick recorded at construction. A left click on a card
 * sends its number from 1 to 3 and closes the screen.
 */
package com.garsadex.jjk.client;

import com.garsadex.jjk.item.JjkUiIcons;
import com.garsadex.jjk.ritual.impl.judgement.TrialNet;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5481;

/**
 * La elección del Juicio: tres cartas y un tiempo límite.
 */
public class TrialScreen extends JjkScaledScreen {

    /**
     * This is the panel size, and initScaled centres it in the screen.
     */
    private static final int W = 236, H = 140;
    private static final int CARD_W = 70, CARD_H = 70;

    private final String charge;
    private final int total;
    /**
     * The countdown is measured from this world tick, so each new payload and screen starts its
     * timer over.
     */
    private final long openedAt;
    private int left, top;

    public TrialScreen(TrialNet.StatePayload state) {
        super(class_2561.method_43470("Sentencia Mortal"));
        this.charge = state.charge();
        // Forcing the total to at least 1 prevents a division by zero when the remaining fraction
        // is computed.
        this.total = Math.max(1, state.ticks());
        var cc = class_310.method_1551();
        this.openedAt = cc.field_1687 == null ? 0L : cc.field_1687.method_8510();
    }

    public static void receive(TrialNet.StatePayload state) {
        var mc = class_310.method_1551();
        if (state.ticks() < 0) {
            // Fin: solo se cierra si seguía abierta — si el jugador ya decidió,
            // ya la cerró él, y un segundo cierre mataría alguna otra pantalla.
            if (mc.field_1755 instanceof TrialScreen) mc.method_1507(null);
            return;
        }
        // A new payload never replaces an unrelated screen that is open.
        if (mc.field_1755 == null || mc.field_1755 instanceof TrialScreen) {
            mc.method_1507(new TrialScreen(state));
        }
    }

    @Override
    protected void initScaled() {
        this.left = (this.field_22789 - W) / 2;
        this.top = (this.field_22790 - H) / 2;
    }

    @Override
    public boolean method_25421() { return false; } // el Juicio sigue corriendo de verdad

    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float partial) {
        super.method_25420(g, mouseX, mouseY, partial);
        JjkGui.sprite(g, JjkGui.PANEL, left, top, W, H);
    }

    private int cardX(int i) {
        // The cards start at x offsets 8, 82 and 156; the last one ends at 226, inside the panel
        // width of 236.
        return left + 8 + i * (CARD_W + 4);
    }

    private int cardY() {
        // The cards span from top+50 to top+120, above the countdown text at top+118 and the bar
        // at top+128.
        return top + 50;
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partial) {
        super.method_25394(g, mouseX, mouseY, partial);
        // liftGray is on only during this drawing, and the finally block turns it off even if
        // drawing throws.
        JjkGui.liftGray = true;
        try {
            class_327 f = this.field_22793;

            // ── Título ──
            g.method_25303(f, JjkI18n.done("§l" + JjkI18n.whole("Sentencia Mortal")), left + 8, top + 7, 0xEDE0C4);
            JjkGui.icon(g, AbilityIcons.emblemFor("jjk:judgement"), left + W - 22, top + 4, 14);
            g.method_25294(left + 6, top + 18, left + W - 6, top + 19, 0x40C2453B);

            // ── Acusación ──
            String head = JjkI18n.whole("Judgeman te acusa de:");
            g.method_25303(f, head, left + W / 2 - f.method_1727(head) / 2, top + 24, 0xAAAAAA);
            String accusation = JjkI18n.done("§l" + JjkI18n.whole(charge));
            // An accusation wider than W-16 is cut to W-22 pixels and an ellipsis is added, so the
            // result fits inside the panel.
            if (f.method_1727(accusation) > W - 16)
                accusation = JjkI18n.done(f.method_27523(accusation, W - 22) + "…");
            g.method_25303(f, accusation, left + W / 2 - f.method_1727(accusation) / 2, top + 36, 0xFF7060);

            // ── Las tres salidas ──
            card(g, 0, JjkUiIcons.CONFESS, "Confesar", "Culpable, sin muerte",
                    0x55FF55, mouseX, mouseY);
            card(g, 1, JjkUiIcons.DENY, "Negar", "Deciden las pruebas",
                    0xFF5555, mouseX, mouseY);
            card(g, 2, JjkUiIcons.SILENCE, "Callar", "Pareces más culpable",
                    0xAAAAAA, mouseX, mouseY);

            // ── Tiempo límite ──
            var cc = class_310.method_1551();
            long elapsed = cc.field_1687 == null ? 0L : cc.field_1687.method_8510() - openedAt;
            // This is the fraction of time remaining. Example: with total 200, elapsed 150 gives
            // exactly 0.25, which still shows yellow; elapsed 151 turns the bar and text red.
            float left01 = Math.max(0f, 1f - (float) elapsed / total);
            int bx = left + 8, by = top + H - 12, bw = W - 16;
            JjkGui.bar(g, bx, by, bw, 5, left01, left01 < 0.25f ? 0xFFE05A50 : 0xFFE8C050);
            // Adding 19 before dividing by 20 rounds up, so 21 remaining ticks show as 2 s and 1
            // tick shows as 1 s. The value is floored at 0 once time runs out.
            String secs = Math.max(0L, (total - elapsed + 19L) / 20L) + " s";
            g.method_25303(f, secs, bx + bw - f.method_1727(secs), by - 10, left01 < 0.25f ? 0xFF5555 : 0x958AA0);
            g.method_25303(f, JjkI18n.whole("Si no eliges, callas."), bx, by - 10, 0x958AA0);

        } finally {
            JjkGui.liftGray = false;
        }
    }

    private void card(class_332 g, int i, class_1792 icon, String name, String desc, int nameColor, int mouseX, int mouseY) {
        class_327 f = this.field_22793;
        int x = cardX(i), y = cardY();
        // The same bounds are used in clicked, so the hover highlight matches the area that
        // actually responds to a click.
        boolean hov = mouseX >= x && mouseX < x + CARD_W && mouseY >= y && mouseY < y + CARD_H;
        JjkGui.sprite(g, hov ? JjkGui.BUTTON_HOVER : JjkGui.BUTTON, x, y, CARD_W, CARD_H);
        if (hov) g.method_25294(x + 1, y + CARD_H - 2, x + CARD_W - 1, y + CARD_H - 1, 0xFFC2453B);

        // Icono centrado
        g.method_51448().method_22903();
        // The icon is offset 10 px left of the card's centre, then scaled by 1.25 from that
        // corner. The push and pop confine this transform to the icon.
        g.method_51448().method_46416(x + CARD_W / 2f - 10, y + 5, 0f);
        g.method_51448().method_22905(1.25f, 1.25f, 1f);
        g.method_51427(new class_1799(icon), 0, 0);
        g.method_51448().method_22909();

        String n = JjkI18n.done("§l" + JjkI18n.whole(name));
        g.method_25303(f, n, x + CARD_W / 2 - f.method_1727(n) / 2, y + 28, nameColor);

        int ty = y + 41;
        // The description wraps to CARD_W-6, with each line centred and placed 10 px below the
        // previous one, starting at y+41.
        for (class_5481 line : f.method_1728(class_2561.method_43470(JjkI18n.whole(desc)), CARD_W - 6)) {
            g.method_35720(f, line, x + CARD_W / 2 - f.method_30880(line) / 2, ty, 0x958AA0);
            ty += 10;
        }
    }

    @Override
    protected boolean clicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            for (int i = 0; i < 3; i++) {
                int x = cardX(i), y = cardY();
                if (mouseX >= x && mouseX < x + CARD_W && mouseY >= y && mouseY < y + CARD_H) {
                    // The number sent is the card index plus 1: Confesar is 1, Negar is 2 and
                    // Callar is 3.
                    ClientPlayNetworking.send(new TrialNet.PickPayload(i + 1));
                    method_25419(); // se cierra ya
                    return true;
                }
            }
        }
        // Other buttons and clicks outside the cards fall through to the default handling.
        return super.clicked(mouseX, mouseY, button);
    }

}
