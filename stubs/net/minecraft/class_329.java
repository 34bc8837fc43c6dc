// Stand-in for Minecraft's InGameHud (class_329): only what this mod uses; keeps chat, action bar and title.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

public class class_329 {
    private final class_310 client;
    private final class_337 bossBarHud;
    private final List<class_2561> chat = new ArrayList<>();
    private class_2561 overlayMessage;
    private int overlayRemaining;
    private boolean overlayTinted;
    private class_2561 title, subtitle;
    private int titleRemaining;
    private int ticks;

    public class_329(class_310 client) {
        this.client = client;
        this.bossBarHud = new class_337(client);
    }

    public void method_1758(class_2561 message, boolean tinted) {
        this.overlayMessage = message;
        this.overlayRemaining = 60;
        this.overlayTinted = tinted;
    }

    /**
     * In this stub the title lasts 70 ticks with no fade, unlike Minecraft, which shows it for the
     * fade-in, stay and fade-out times together.
     */
    public void method_34004(class_2561 title) { this.title = title; this.titleRemaining = 70; }

    public void method_34002(class_2561 subtitle) { this.subtitle = subtitle; }

    public class_337 method_1740() { return bossBarHud; }

    public int method_1738() { return ticks; }

    public void method_1753(class_332 context, class_9779 tickCounter) {
        if (!client.field_1690.field_1842) {
            method_55800(context, tickCounter);
            bossBarHud.method_1796(context);
            int w = context.method_51421(), h = context.method_51443();
            if (title != null && titleRemaining > 0) {
                context.method_51448().method_22903();
                context.method_51448().method_46416(w / 2f, h / 2f, 0f);
                context.method_51448().method_22905(4f, 4f, 4f);
                context.method_27535(client.field_1772, title, -client.field_1772.method_27525(title) / 2, -10, 0xFFFFFF);
                context.method_51448().method_22909();
                // In this stub the subtitle is drawn at normal size, unlike Minecraft, which draws
                // it scaled up below the title.
                if (subtitle != null) context.method_27534(client.field_1772, subtitle, w / 2, h / 2 + 10, 0xFFFFFF);
            }
            int y = h - 48;
            // This stub shows only the last 10 chat lines, and they never fade, unlike Minecraft's
            // chat HUD.
            List<class_2561> recent = chat.subList(Math.max(0, chat.size() - 10), chat.size());
            for (int i = recent.size() - 1; i >= 0; i--) {
                context.method_27535(client.field_1772, recent.get(i), 2, y, 0xFFFFFF);
                y -= 9;
            }
        }
        HudRenderCallback.EVENT.invoker().onHudRender(context, tickCounter);
    }

    public void method_55800(class_332 context, class_9779 tickCounter) {
        if (overlayMessage != null && overlayRemaining > 0) {
            class_327 tr = client.field_1772;
            int w = tr.method_27525(overlayMessage);
            context.method_51439(tr, overlayMessage, context.method_51421() / 2 - w / 2, context.method_51443() - 68, 0xFFFFFF, true);
        }
    }

    public void method_1742(boolean paused) {
        ticks++;
        if (overlayRemaining > 0) overlayRemaining--;
        if (titleRemaining > 0 && --titleRemaining == 0) { title = null; subtitle = null; }
    }

    /** Host: adds a line to the chat HUD. */
    public void standinAddChat(class_2561 message) { chat.add(message); }

    /** Host: every chat line received so far. */
    public List<class_2561> standinChat() { return chat; }

    /** Host: the action-bar text on screen now, or null. */
    public class_2561 standinOverlay() { return overlayRemaining > 0 ? overlayMessage : null; }

    /** Host: the title on screen now, or null. */
    public class_2561 standinTitle() { return titleRemaining > 0 ? title : null; }

    public class_2561 standinSubtitle() { return titleRemaining > 0 ? subtitle : null; }

    /** Host: renders the HUD into a fresh DrawContext and returns the drawn text lines. */
    public List<String> standinRender() {
        class_332 ctx = new class_332(client);
        method_1753(ctx, client.method_60646());
        return ctx.standinLines();
    }
}
