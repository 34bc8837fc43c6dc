package com.garsadex.jjk.client;

import com.garsadex.jjk.item.JjkUiIcons;
import com.garsadex.jjk.mixin.SlotPosAccessor;
import com.garsadex.jjk.util.JjkMenuTitles;

import net.minecraft.class_124;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_476;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

/**
 * Rika's screen, JJK-themed like the Puppet Workbench: the chest slots are laid out as the
 * Repertorio row, the Dominio slot, the Biblioteca, Rika's storage and the player inventory,
 * and the screen works in CG-scaled virtual pixels.
 */
public class RikaScreen extends class_476 implements JjkScaled {
    private static final int X0 = 8, W = 178, H = 248;     // + the top band for the title
    private static final int Y_REP = 34;                   // the Repertorio row
    private static final int Y_LIB = 68;                   // the Biblioteca
    private static final int Y_STORE = 118;                // Rika's storage
    private static final int Y_INV = 184;
    private static final int Y_HOT = 242;

    public RikaScreen(class_1707 handler, class_1661 inv, class_2561 title) {
        super(handler, inv, title);
        // The panel is 6px taller than H.
        this.field_2792 = W;
        this.field_2779 = H + 6;
        this.field_25269 = 8;
        this.field_25267 = 8;
        this.field_25268 = 7;
        this.field_25270 = 173;
        // Slot positions are set once, here, relative to the panel origin.
        place();
    }

    /** Moves the slots into this screen's layout; each slot's item sits 1px inside its cell. */
    private void place() {
        class_2371<class_1735> slots = this.field_2797.field_7761;
        for (int i = 0; i < slots.size(); i++) {
            int x, y;
            // Index map: 0-26 storage, 27-31 Repertorio at a 20px pitch, 33 and 35 at fixed x, 32
            // and 34 hidden, 36-53 Biblioteca, 54-80 inventory, 81 and up hotbar. For example,
            // i=40 gives k=4, so (80,68).
            if (i < 27) { x = X0 + (i % 9) * 18; y = Y_STORE + (i / 9) * 18; }
            else if (i <= 31) { x = X0 + (i - 27) * 20; y = Y_REP; }              // slots 27-31 in a row
            else if (i == 33) { x = 136; y = Y_REP; }      // flush right
            else if (i == 35) { x = 160; y = Y_REP; }      // flush right
            else if (i == 32 || i == 34) { x = -2000; y = -2000; }                // moved offscreen
            else if (i < 54) { int k = i - 36; x = X0 + (k % 9) * 18; y = Y_LIB + (k / 9) * 18; }
            else if (i < 81) { int k = i - 54; x = X0 + (k % 9) * 18; y = Y_INV + (k / 9) * 18; }
            else { x = X0 + (i - 81) * 18; y = Y_HOT; }
            ((SlotPosAccessor) slots.get(i)).jjk$setX(x + 1);
            ((SlotPosAccessor) slots.get(i)).jjk$setY(y + 1);
        }
    }

    /**
     * The screen works in CG-scaled virtual pixels: its width and height are the scaled window size
     * divided by the scale, so the panel stays centred.
     */
    @Override
    protected void method_25426() {
        if (this.field_22787 != null) {
            float s = JjkScaled.scale();
            // Width and height are in virtual pixels. For example, a scaled width of 480 at scale
            // 1.5 gives 320.
            this.field_22789 = Math.round(this.field_22787.method_22683().method_4486() / s);
            this.field_22790 = Math.round(this.field_22787.method_22683().method_4502() / s);
        }
        super.method_25426();
    }

    /** The screen lives in CG-scaled virtual pixels; map real mouse -> virtual before vanilla handles it. */
    private static double unscale(double real) { return real / JjkScaled.scale(); }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        return super.method_25402(unscale(mx), unscale(my), button);
    }

    @Override
    public boolean method_25406(double mx, double my, int button) {
        return super.method_25406(unscale(mx), unscale(my), button);
    }

    @Override
    public boolean method_25403(double mx, double my, int button, double dx, double dy) {
        // The drag delta is a distance in the same pixel space, so it is rescaled too. Scroll
        // amounts are not positions and pass through unchanged.
        return super.method_25403(unscale(mx), unscale(my), button, unscale(dx), unscale(dy));
    }

    @Override
    public boolean method_25401(double mx, double my, double hAmount, double vAmount) {
        return super.method_25401(unscale(mx), unscale(my), hAmount, vAmount);
    }

    @Override
    public void method_16014(double mx, double my) {
        super.method_16014(unscale(mx), unscale(my));
    }

    // Whether a stack is one of the shared menu fillers.
    private static boolean filler(class_1799 s) { return JjkMenuTitles.isFiller(s); }

    @Override
    protected void method_2389(class_332 ctx, float delta, int mouseX, int mouseY) {
        JjkGui.sprite(ctx, JjkGui.PANEL, this.field_2776, this.field_2800, W, H + 6);
        for (int i = 0; i < this.field_2797.field_7761.size(); i++) {
            class_1735 s = this.field_2797.field_7761.get(i);
            // Slot 53 gets no frame while it holds a filler.
            if (s.field_7873 < 0 || (i == 53 && filler(s.method_7677()))) continue; // offscreen slots and the slot-53 filler get no frame
            // A 20px frame with a 2px offset keeps slot 33's larger cell centred on the 16px item.
            int size = i == 33 ? 20 : 18, off = i == 33 ? 2 : 1; // slot 33 gets a bigger frame
            JjkGui.sprite(ctx, JjkGui.SLOT, this.field_2776 + s.field_7873 - off, this.field_2800 + s.field_7872 - off, size, size);
        }
    }

    // Drawn with JjkGui.liftGray set, like the Workbench.
    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float partialTick) {
        JjkGui.liftGray = true;
        try { super.method_25394(ctx, mouseX, mouseY, partialTick); }
        finally { JjkGui.liftGray = false; }
    }

    @Override
    protected void method_2388(class_332 ctx, int mouseX, int mouseY) {
        var f = this.field_22793;
        // Coordinates here are relative to the panel's top-left corner.
        ctx.method_25303(f, JjkI18n.done("§l" + JjkI18n.whole("Rika")), 8, 7, 0xE88CC8);
        ctx.method_25294(6, 18, W - 6, 19, 0x40C2453B);

        // Section captions.
        JjkGui.section(ctx, f, 8, 22, 112, "Repertorio");
        JjkGui.section(ctx, f, 134, 22, 44, "Dominio");
        JjkGui.section(ctx, f, 8, 56, 120, "Biblioteca");
        JjkGui.section(ctx, f, 8, 106, 162, "Almacén de Rika");
        ctx.method_25303(f, JjkI18n.whole("Inventario"), 8, Y_INV - 10, 0x958AA0);

        // The Biblioteca page number, right-aligned, taken from the digits and '/' of slot 53's name.
        class_1799 next = this.field_2797.field_7761.get(53).method_7677();
        if (!filler(next) && !next.method_7960()) {
            // Formatting is stripped, then everything except digits and '/' is dropped. For
            // example, "Página 2/5" gives "2/5". An empty result draws nothing.
            String p = class_124.method_539(next.method_7964().getString()).replaceAll("[^0-9/]", "");
            if (!p.isEmpty()) ctx.method_25303(f, p, W - 8 - f.method_1727(p), 56, 0x958AA0);
        }
        // Slot 35's name, right-aligned in the title band.
        class_1799 info = this.field_2797.field_7761.get(35).method_7677();
        if (!info.method_7960()) {
            String r = class_124.method_539(info.method_7964().getString());
            String t = JjkI18n.whole(r);
            ctx.method_25303(f, t, W - 8 - f.method_1727(t), 7, 0xE88CC8);
        }
    }

    /**
     * Custom icons: an ability copy draws its ability's icon, found by name; a live Biblioteca copy
     * also gets a small green mark. Slot 33's strike item takes its name from the lore
     * ("Impregnada: X"). Slot 33 and copies whose name carries ⚔ get a small strike icon.
     */
    @Override
    protected void method_2385(class_332 ctx, class_1735 slot) {
        // -1 if the slot is not in the list. That falls outside every range and ends in the
        // vanilla draw.
        int i = this.field_2797.field_7761.indexOf(slot);
        class_1799 s = slot.method_7677();
        if (i >= 27 && i < 54 && filler(s)) return; // fillers in slots 27-53 stay blank
        boolean copy = s.method_31574(JjkUiIcons.ABILITY) || s.method_31574(JjkUiIcons.ABILITY_ACTIVE);
        if (copy || (i == 33 && s.method_31574(JjkUiIcons.STRIKE))) {
            // Slot 33 takes its name from its lore and copies from their display name. A null
            // name, or a name with no texture, falls back to vanilla drawing.
            String name = i == 33 ? imbuedName(s) : copyName(s);
            class_2960 tex = name == null ? null : AbilityIcons.textureByName(name);
            if (tex != null) {
                JjkGui.icon(ctx, tex, slot.field_7873, slot.field_7872, 16);
                ctx.method_51448().method_22903();
                ctx.method_51448().method_46416(0.0F, 0.0F, 200.0F);
                if (i >= 36 && i < 54 && s.method_31574(JjkUiIcons.ABILITY_ACTIVE)) // a live Biblioteca copy: green mark
                    ctx.method_25294(slot.field_7873 + 12, slot.field_7872 + 1, slot.field_7873 + 15, slot.field_7872 + 4, 0xFF6AD06A);
                // The ⚔ strike icon: slot 33, or a copy whose name carries ⚔.
                if (i == 33 || (copy && class_124.method_539(s.method_7964().getString()).contains("⚔"))) {
                    // These transforms stack on the z 200 shift. Scaling by 0.5 draws the 16px
                    // item as 8px at the slot's top-right (x+9, y-3).
                    ctx.method_51448().method_46416(slot.field_7873 + 9, slot.field_7872 - 3, 0.0F);
                    ctx.method_51448().method_22905(0.5f, 0.5f, 1f);
                    ctx.method_51427(new class_1799(JjkUiIcons.STRIKE), 0, 0);
                }
                // One pop undoes the z shift, the translate and the scale together.
                ctx.method_51448().method_22909();
                return;
            }
        }
        super.method_2385(ctx, slot);
    }

    /** A copy's plain name, without formatting and the ⚔ mark. */
    private static String copyName(class_1799 s) {
        // Never returns null. Only the first and last whitespace left after removing ⚔ is trimmed.
        return class_124.method_539(s.method_7964().getString()).replace("⚔", "").trim();
    }

    /** An imbued item's word, parsed from its lore ("Impregnada: X") for the icon lookup. */
    private static String imbuedName(class_1799 s) {
        class_9290 lore = s.method_57824(class_9334.field_49632);
        if (lore == null) return null;
        for (class_2561 t : lore.comp_2400()) {
            String l = class_124.method_539(t.getString());
            int k = l.indexOf("Impregnada:");
            // Uses the first lore line containing the marker. "… Impregnada: X" gives "X".
            if (k >= 0) return l.substring(k + "Impregnada:".length()).trim();
        }
        return null;
    }
}
