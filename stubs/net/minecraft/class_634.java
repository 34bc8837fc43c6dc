// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): only what this mod uses.
package net.minecraft;

public class class_634 implements class_2602 {
    private final class_310 field_3690;
    private class_638 field_3699;
    private final class_5819 field_3687 = class_5819.method_43049(System.nanoTime());

    public class_634(class_310 client, class_638 world) {
        this.field_3690 = client;
        this.field_3699 = world;
    }

    public class_638 method_2890() { return field_3699; }

    @Override
    public void method_11077(class_2675 packet) {
        class_2600.method_11074(packet, this, field_3690);
        // Unlike Minecraft's handler, neither branch catches a failure to add a particle and logs
        // a warning in its place, so any exception propagates out of this method.
        if (packet.method_11545() == 0) {
            double vx = packet.method_11543() * packet.method_11548();
            double vy = packet.method_11543() * packet.method_11549();
            double vz = packet.method_11543() * packet.method_11550();
            field_3699.method_8466(packet.method_11551(), packet.method_11552(),
                    packet.method_11544(), packet.method_11547(), packet.method_11546(), vx, vy, vz);
            return;
        }
        for (int i = 0; i < packet.method_11545(); i++) {
            double ox = field_3687.method_43059() * packet.method_11548();
            double oy = field_3687.method_43059() * packet.method_11549();
            double oz = field_3687.method_43059() * packet.method_11550();
            double vx = field_3687.method_43059() * packet.method_11543();
            double vy = field_3687.method_43059() * packet.method_11543();
            double vz = field_3687.method_43059() * packet.method_11543();
            field_3699.method_8466(packet.method_11551(), packet.method_11552(),
                    packet.method_11544() + ox, packet.method_11547() + oy, packet.method_11546() + oz, vx, vy, vz);
        }
    }
}
