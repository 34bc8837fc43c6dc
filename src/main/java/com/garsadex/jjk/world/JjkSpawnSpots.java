package com.garsadex.jjk.world;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_5819;

/**
 * Búsqueda de suelo firme para colocar entidades cerca del jugador. Solo
 * usa chunks ya cargados. Devuelve null si no encuentra sitio.
 */
public final class JjkSpawnSpots {
    private JjkSpawnSpots() {}

    /**
     * Intenta colocar una entidad nueva en un punto al azar alrededor del
     * jugador a una distancia entre {@code minDist} y {@code maxDist} (sobre un
     * bloque de cara superior sólida y sin fluido) y la añade al mundo.
     * {@code factory} crea la entidad; si devuelve null se abandona la búsqueda.
     *
     * @return la entidad spawneada, o null si no halló sitio en {@code attempts} intentos.
     */
    public static <T extends class_1297> T placeNear(class_3218 world, class_1657 player,
            double minDist, double maxDist, int attempts, java.util.function.Supplier<T> factory) {
        class_5819 r = world.field_9229;
        for (int attempt = 0; attempt < attempts; attempt++) {
            double a = r.method_43058() * Math.PI * 2;
            // The distance is uniform along the radius, not over the area, so points cluster
            // toward minDist.
            double d = minDist + r.method_43058() * (maxDist - minDist);
            int x = (int) Math.floor(player.method_23317() + Math.cos(a) * d);
            int z = (int) Math.floor(player.method_23321() + Math.sin(a) * d);
            // Unloaded chunks are skipped so the height lookup below only reads chunks that are
            // already loaded. x >> 4 is the chunk coordinate.
            if (!world.method_8393(x >> 4, z >> 4)) continue;

            int y = world.method_8624(class_2902.class_2903.field_13203, x, z);
            class_2338 pos = new class_2338(x, y, z);
            if (!world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074())
                    || !world.method_8316(pos.method_10074()).method_15769()) continue;

            T entity = factory.get();
            // A null from the factory ends the whole search, not just this attempt.
            if (entity == null) return null;
            entity.method_5808(x + 0.5, y, z + 0.5, r.method_43057() * 360f, 0f);
            // If adding fails, that entity is discarded and the next attempt creates a fresh one.
            if (world.method_17892(entity)) return entity;
        }
        return null;
    }
}
