// Stand-in for Fabric API's PlayerLookup: players of the server or of a server world.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Collection;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class PlayerLookup {
    private PlayerLookup() {}

    public static Collection<class_3222> all(MinecraftServer server) {
        return List.copyOf(server.method_3760().method_14571());
    }

    /** Players in the entity's server world other than the entity itself. */
    public static Collection<class_3222> tracking(class_1297 entity) {
        if (!(entity.method_37908() instanceof class_3218 world)) return List.of();
        return List.copyOf(world.method_18766(p -> p != entity));
    }

    public static Collection<class_3222> around(class_3218 world, class_243 pos, double radius) {
        double r2 = radius * radius;
        return List.copyOf(world.method_18766(p -> p.method_5707(pos) <= r2));
    }
}
