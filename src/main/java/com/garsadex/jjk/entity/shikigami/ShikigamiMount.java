/*
 * Controls riding a shikigami that carries its summoner. tryMount decides who may board, and by
 * default only one rider is allowed. rider names the summoner only when the summoner is the first
 * passenger, and both the extra-rider rule and serverTick depend on that. travel turns the rider's
 * look direction and movement input into smoothed velocity for the mount. serverTick ejects
 * everyone when the summoner is not the first passenger, and otherwise protects the players who
 * are riding.
 */
package com.garsadex.jjk.entity.shikigami;

import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1313;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_3532;

/**
 * Mounting and ridden movement for shikigami that carry their summoner.
 */
public final class ShikigamiMount {
    private ShikigamiMount() {}

    public static class_1269 tryMount(class_1308 self, class_1657 player) {
        return tryMount(self, player, 1);
    }

    public static class_1269 tryMount(class_1308 self, class_1657 player, int maxRiders) {
        if (!(self instanceof ShikigamiEntity s) || s.isHostileToSummoner()
                || player.method_5715() || s.getSummonerUuid() == null || player.method_5765()) {
            return class_1269.field_5811;
        }
        boolean summoner = s.getSummonerUuid().equals(player.method_5667());
        boolean additionalRider = maxRiders > 1 && rider(self) != null
                && self.method_5685().size() < maxRiders;
        // The summoner may board only an empty mount. Anyone else boards only as an extra rider:
        // the summoner must already ride and a seat must be free. With maxRiders 2 and the
        // summoner aboard, one passenger means 1 < 2, so a second player may board; a third is
        // refused.
        if (!summoner ? !additionalRider : self.method_5782()) return class_1269.field_5811;

        if (!self.method_37908().field_9236) {
            player.method_5804(self);
            // Navigation stops on boarding so the old path does not fight the rider's input.
            self.method_5942().method_6340();
        }
        return class_1269.method_29236(self.method_37908().field_9236);
    }

    public static class_1657 rider(class_1308 self) {
        return self.method_31483() instanceof class_1657 p
                && self instanceof ShikigamiEntity s
                && p.method_5667().equals(s.getSummonerUuid()) ? p : null;
    }

    public static void travel(class_1308 self, class_1657 rider, double speed) {
        float yaw = rider.method_36454();
        self.method_36456(yaw);
        self.field_5982 = yaw;
        self.method_36457(rider.method_36455() * 0.5f);
        self.field_6283 = yaw;
        self.field_6241 = yaw;

        float f = rider.field_6250;
        float s = rider.field_6212 * 0.6f;
        // Backward input is cut to 40%, so reversing is slower than going forward.
        if (f < 0) f *= 0.4f;

        var look = rider.method_5720();
        double radians = Math.toRadians(yaw);
        var horizontalLook = new class_243(Math.cos(radians), 0, Math.sin(radians));
        // Forward motion follows the full look vector, pitch included, but strafing stays
        // horizontal.
        var wanted = look.method_1021(f * speed).method_1019(horizontalLook.method_1021(s * speed));
        // Each tick keeps 70% of the old velocity and adds 30% of the wanted one. From rest, the
        // mount reaches 0.3 of the wanted speed after one tick and 0.51 after two.
        var velocity = self.method_18798().method_1021(0.7).method_1019(wanted.method_1021(0.3));
        // With no input, vertical speed shrinks by 0.6 per tick, so the mount settles instead of
        // drifting.
        if (f == 0 && s == 0) velocity = velocity.method_18805(1, 0.6, 1);
        self.method_18799(velocity);
        self.method_5784(class_1313.field_6308, velocity);
        self.field_42108.method_48567(class_3532.method_15363((float) velocity.method_37267() * 4f, 0f, 1f));
    }

    public static void serverTick(class_1308 self) {
        if (self.method_37908().field_9236 || !self.method_5782()) return;
        if (rider(self) == null) {
            self.method_5772();
            return;
        }
        for (class_1297 passenger : self.method_5685()) {
            if (passenger instanceof class_1657 player) {
                player.field_6017 = 0;
                // The effect lasts 60 ticks and is refreshed every 20, so it never lapses during a
                // ride.
                if (self.field_6012 % 20 == 0) {
                    player.method_6092(new class_1293(class_1294.field_5906, 60, 0, false, false, false));
                }
            }
        }
    }
}
