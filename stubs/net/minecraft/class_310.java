// Stand-in for Minecraft's MinecraftClient (class_310): only what this mod uses; the host creates one per process.
package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;

public class class_310 extends class_1255<Runnable> {
    private static class_310 instance;

    public class_638 field_1687;
    public class_746 field_1724;
    public class_437 field_1755;
    public final class_315 field_1690;
    public final class_327 field_1772;
    public final class_329 field_1705;
    public final class_312 field_1729;
    public class_634 standinNetworkHandler;
    public class_3300 standinResourceManager;

    private final class_1041 window = new class_1041();
    private final class_374 toastManager;
    private final class_1144 soundManager = new class_1144();
    private final class_1076 languageManager = new class_1076();
    private final class_1060 textureManager = new class_1060();
    private final class_9779.Standin tickCounter = new class_9779.Standin();
    private final class_898 entityRenderDispatcher;
    private final class_757 gameRenderer;
    private final class_276 framebuffer;
    private class_1657 serverPlayer;
    private long ticks;

    public class_310() {
        instance = this;
        this.setThread(Thread.currentThread());
        this.standinResourceManager = class_3300.ofClasspath(class_3264.field_14188, class_310.class.getClassLoader());
        this.field_1690 = new class_315();
        this.field_1772 = new class_327();
        this.field_1705 = new class_329(this);
        this.field_1729 = new class_312(this);
        this.toastManager = new class_374(this);
        this.entityRenderDispatcher = new class_898(this);
        this.gameRenderer = new class_757(this);
        this.framebuffer = new class_276(window.method_4489(), window.method_4506());
    }

    public static class_310 method_1551() { return instance; }

    public void method_1507(class_437 screen) {
        if (this.field_1755 != null) this.field_1755.method_25432();
        this.field_1755 = screen;
        if (screen != null) {
            class_304.method_1437();
            screen.method_25423(this, window.method_4486(), window.method_4502());
        } else {
            class_304.method_1424();
        }
    }

    public void method_18858(Runnable task) { execute(task); }

    public class_3300 method_1478() { return standinResourceManager; }
    public class_1144 method_1483() { return soundManager; }
    /** Host: true while this client plays on its own integrated server; false as if joined to a remote server. */
    public boolean standinIntegrated = true;
    public boolean method_1496() { return standinIntegrated; }
    public boolean method_1493() { return method_1496() && field_1755 != null && field_1755.method_25421(); }
    public class_276 method_1522() { return framebuffer; }
    public class_1076 method_1526() { return languageManager; }
    public class_1060 method_1531() { return textureManager; }
    public class_898 method_1561() { return entityRenderDispatcher; }
    public class_757 standinGameRenderer() { return gameRenderer; }
    public class_374 method_1566() { return toastManager; }
    public boolean method_1569() { return true; }
    public class_1041 method_22683() { return window; }
    public class_9779 method_60646() { return tickCounter; }
    public class_634 method_1562() { return standinNetworkHandler; }

    /** Host: milliseconds of client time (50 per client tick), used for toasts. */
    public long standinTimeMs() { return ticks * 50L; }

    /** Host: the server-side player this client plays as (for slot clicks and following). */
    public class_1657 standinServerPlayer() { return serverPlayer; }

    public void standinSetServerPlayer(class_1657 player) { this.serverPlayer = player; }

    /** Host: one client tick: queued tasks, the player follows the server player and takes its input, screen, HUD, END_CLIENT_TICK; then a frame. */
    public void standinTick() {
        this.method_5383();
        if (field_1724 != null && serverPlayer != null) {
            field_1724.standinFollow(serverPlayer);
            field_1724.standinTickInput();
        }
        while (field_1690.field_1824.method_1436()) field_1690.method_31043(field_1690.method_31044().method_31036()); // F5
        if (field_1755 != null) field_1755.method_25393();
        field_1705.method_1742(method_1493());
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        toastManager.standinTick();
        ticks++;
        standinRenderFrame();
    }

    /** Host: one frame: the world render through the GameRenderer (mixins hook it), then the HUD and screen. */
    public void standinRenderFrame() {
        gameRenderer.method_3192(tickCounter, true);
    }

    /**
     * Host entry for a game message to this client (ServerPlayerEntity.sendMessage): fabric's
     * ClientReceiveMessageEvents.MODIFY_GAME, then the action bar (overlay) or the chat HUD.
     */
    public static void standinGameMessage(class_2561 message, boolean overlay) {
        class_310 mc = instance;
        if (mc == null || message == null) return;
        Runnable deliver = () -> {
            class_2561 m = ClientReceiveMessageEvents.MODIFY_GAME.invoker().modifyReceivedGameMessage(message, overlay);
            if (m == null) return;
            if (overlay) mc.field_1705.method_1758(m, false);
            else mc.field_1705.standinAddChat(m);
        };
        mc.execute(deliver);
    }
    /** Host entry: the server opened a handled screen for this client's player; shows it (generic container or plain). */
    public static void standinOpenHandledScreen(class_1703 handler, class_2561 title) {
        class_310 mc = instance;
        if (mc == null || handler == null) return;
        mc.execute(() -> {
            class_1661 inv = mc.serverPlayer != null ? mc.serverPlayer.method_31548()
                    : mc.field_1724 != null ? mc.field_1724.method_31548() : null;
            if (handler instanceof class_1707 gc) mc.method_1507(new class_476(gc, inv, title));
            else if (handler instanceof class_1706 anvil) mc.method_1507(new class_471(anvil, inv, title));
            else mc.method_1507(new Standin(handler, inv, title));
        });
    }

    /** Host entry: the server closed the player's handled screen. */
    public static void standinCloseHandledScreen() {
        class_310 mc = instance;
        if (mc == null) return;
        mc.execute(() -> { if (mc.field_1755 instanceof class_465<?>) mc.method_1507(null); });
    }

    static final class Standin extends class_465<class_1703> {
        Standin(class_1703 handler, class_1661 inventory, class_2561 title) { super(handler, inventory, title); }

        @Override
        protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {}
    }
}
