// Stand-in for Minecraft's ClientPlayerEntity (class_746): only what this mod uses; it follows the server player.
package net.minecraft;

import java.util.Collection;
import java.util.Map;

public class class_746 extends class_742 {
    public final class_310 field_3937;
    public class_744 field_3913;
    private class_1657 server;

    public class_746(class_310 client, class_638 world, class_1657 serverPlayer) {
        super(world, serverPlayer.method_5667(), serverPlayer.method_5477().getString());
        this.field_3937 = client;
        this.field_3913 = new class_743(client.field_1690);
        standinFollow(serverPlayer);
    }

    public boolean method_20303() {
        return this.method_18276();
    }

    /** As the game: a message to the client player goes through the client's game-message handling (chat, or the action bar when overlay). */
    @Override
    public void method_7353(class_2561 message, boolean overlay) { class_310.standinGameMessage(message, overlay); }

    /** Host: the server player this client player follows. */
    public class_1657 standinServerPlayer() { return server; }

    /** Host: copy the server player's state (id, inventory, position, rotation, velocity, health, sneaking, age) onto this client copy. */
    public void standinFollow(class_1657 server) {
        this.server = server;
        if (this.method_5628() != server.method_5628()) this.method_5838(server.method_5628());
        if (this.method_31548() != server.method_31548()) this.standin$setInventory(server.method_31548());
        this.method_5814(server.method_23317(), server.method_23318(), server.method_23321());
        this.field_6014 = server.field_6014; this.field_6036 = server.field_6036; this.field_5969 = server.field_5969;
        this.method_36456(server.method_36454());
        this.method_36457(server.method_36455());
        this.method_18799(server.method_18798());
        this.field_6012 = server.field_6012;
        this.method_6033(server.method_6032());
        this.method_5660(server.method_5715());
    }

    /** Host: the client tick's movement input follows the keys; the server player takes it, as from the game's input packet. */
    public void standinTickInput() {
        field_3913.method_3129(method_5715(), 0.3F);
        field_6212 = field_3913.field_3907;
        field_6250 = field_3913.field_3905;
        field_6282 = field_3913.field_3904;
        server.field_6212 = field_6212;
        server.field_6250 = field_6250;
        server.method_6100(field_6282);
    }

    @Override
    public class_5131 method_6127() { return server != null ? server.method_6127() : super.method_6127(); }

    @Override
    public double method_45325(class_6880<class_1320> attribute) { return server != null ? server.method_45325(attribute) : super.method_45325(attribute); }

    @Override
    public class_1324 method_5996(class_6880<class_1320> attribute) { return server != null ? server.method_5996(attribute) : super.method_5996(attribute); }

    @Override
    public Collection<class_1293> method_6026() { return server != null ? server.method_6026() : super.method_6026(); }

    @Override
    public Map<class_6880<class_1291>, class_1293> method_6088() { return server != null ? server.method_6088() : super.method_6088(); }

    @Override
    public boolean method_6059(class_6880<class_1291> effect) { return server != null ? server.method_6059(effect) : super.method_6059(effect); }

    @Override
    public class_1293 method_6112(class_6880<class_1291> effect) { return server != null ? server.method_6112(effect) : super.method_6112(effect); }

    @Override
    public class_1656 method_31549() { return server != null ? server.method_31549() : super.method_31549(); }
}
