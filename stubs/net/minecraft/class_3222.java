// Stand-in for Minecraft's ServerPlayerEntity (class_3222): only what this mod uses.
package net.minecraft;

import java.util.OptionalInt;
import java.util.Set;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public class_3244 field_13987;
    public final MinecraftServer field_13995;
    private class_8791 clientOptions = class_8791.method_53821();
    private int screenHandlerSyncId;
    private java.util.Set<class_1297> tracked = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    public class_3222(MinecraftServer server, class_3218 world, UUID uuid, String name) {
        super(world, uuid, name);
        this.field_13995 = server;
    }

    @Override
    public MinecraftServer method_5682() { return field_13995; }

    public class_3218 method_51469() { return (class_3218) method_37908(); }

    public class_8791 method_53823() { return clientOptions; }

    public void method_14213(class_8791 options) { this.clientOptions = options; }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        // Only the player the one client plays reads it; another player's messages go to its own (absent) client.
        class_1657 shown = class_310.method_1551() == null ? null : class_310.method_1551().standinServerPlayer();
        if (shown == null || shown.method_5667().equals(method_5667())) class_310.standinGameMessage(message, overlay);
    }

    @Override
    public void method_43496(class_2561 message) { method_7353(message, false); }

    @Override
    public OptionalInt method_17355(class_3908 factory) {
        if (factory == null) return OptionalInt.empty();
        if (field_7512 != field_7498) method_7346();
        screenHandlerSyncId = screenHandlerSyncId % 100 + 1;
        class_1703 handler = factory.method_17357(screenHandlerSyncId, method_31548(), this);
        if (handler == null) return OptionalInt.empty();
        field_7512 = handler;
        class_310.standinOpenHandledScreen(handler, factory.method_5476());
        return OptionalInt.of(screenHandlerSyncId);
    }

    @Override
    public void method_7346() {
        field_7512.method_7595(this);
        field_7512 = field_7498;
        class_310.standinCloseHandledScreen();
    }

    /**
     * This stub adds only exhaustion at the swim and sprint rates and records no movement
     * statistics, unlike Minecraft, which also counts distance statistics.
     */
    public void method_54720(double dx, double dy, double dz) {
        if (method_5765()) return;
        if (method_5869() || method_5799()) {
            int i = (int) Math.round(Math.sqrt(dx * dx + dy * dy + dz * dz) * 100.0);
            if (i > 0) this.method_7322(0.01F * i * 0.01F);
        } else if (method_24828()) {
            int i = (int) Math.round(Math.sqrt(dx * dx + dz * dz) * 100.0);
            if (i > 0 && method_5624()) this.method_7322(0.1F * i * 0.01F);
        }
    }

    @Override
    public boolean method_48105(class_3218 world, double x, double y, double z, Set<?> flags, float yaw, float pitch) {
        boolean r = super.method_48105(world, x, y, z, flags, yaw, pitch);
        if (field_13987 != null) field_13987.method_14363(x, y, z, yaw, pitch);
        return r;
    }

    @Override
    public void method_5859(double x, double y, double z) {
        if (field_13987 != null) field_13987.method_14363(x, y, z, method_36454(), method_36455());
        else super.method_5859(x, y, z);
    }

    @Override
    public void method_6078(class_1282 source) {
        boolean wasAlive = !field_6272;
        super.method_6078(source);
        // In this stub the death message goes only to this player, with no game rule check, unlike
        // Minecraft, which broadcasts it to other players when the death-message game rule allows.
        if (wasAlive) method_7353(method_6066().method_5548(), false);
    }

    public void method_14203(class_3222 oldPlayer, boolean alive) {
        // This stub copies the inventory and the other player state even when alive is false,
        // unlike Minecraft, which keeps the inventory after death only when the keepInventory game
        // rule is on.
        for (int i = 0; i < method_31548().method_5439(); i++) method_31548().method_5447(i, oldPlayer.method_31548().method_5438(i));
        method_31548().field_7545 = oldPlayer.method_31548().field_7545;
        class_2487 abilities = new class_2487();
        oldPlayer.method_31549().method_7251(abilities);
        method_31549().method_7249(abilities);
        field_7520 = oldPlayer.field_7520;
        field_7495 = oldPlayer.field_7495;
        field_7510 = oldPlayer.field_7510;
        method_5752().addAll(oldPlayer.method_5752());
        standin$spectator = oldPlayer.standin$spectator;
        clientOptions = oldPlayer.clientOptions;
        if (alive) {
            method_6033(oldPlayer.method_6032());
            class_2487 food = new class_2487();
            oldPlayer.field_7493.method_7582(food);
            field_7493.method_7584(food);
            for (class_1293 e : oldPlayer.method_6026()) method_6092(new class_1293(e));
        }
    }

    @Override
    public void method_5773() {
        double px = method_23317(), py = method_23318(), pz = method_23321();
        super.method_5773();
        org.ladysnake.cca.internal.ComponentsHost.tickServer(this);
        if (field_13987 != null) field_13987.method_18784();
        double dx = method_23317() - px, dy = method_23318() - py, dz = method_23321() - pz;
        if (dx != 0 || dy != 0 || dz != 0) method_54720(dx, dy, dz);
        standin$updateTracking();
    }

    private void standin$updateTracking() {
        java.util.Set<class_1297> now = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        if (!method_31481()) {
            for (class_1297 e : method_37908().method_8333(this, method_5829().method_1014(256.0), e -> !e.method_31481())) {
                // The tracking range is the entity type's range in chunks times 16 blocks, with a
                // minimum of 16, checked on x and z only. Unlike Minecraft, this stub does not cap
                // the range by view distance.
                double r = Math.max(1, e.method_5864().method_18387()) * 16.0;
                if (Math.abs(e.method_23317() - method_23317()) <= r && Math.abs(e.method_23321() - method_23321()) <= r) now.add(e);
            }
        }
        for (class_1297 e : tracked) if (!now.contains(e)) e.method_5742(this);
        for (class_1297 e : now) if (!tracked.contains(e)) e.method_5837(this);
        tracked = now;
    }

    @Override
    public void method_5650(class_1297.class_5529 reason) {
        super.method_5650(reason);
        standin$stopTracking();
    }

    @Override
    public void method_31745(class_1297.class_5529 reason) {
        super.method_31745(reason);
        standin$stopTracking();
    }

    public void standin$stopTracking() {
        for (class_1297 e : tracked) e.method_5742(this);
        tracked = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    }
}
