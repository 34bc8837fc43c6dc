package com.garsadex.jjk.entity.curse;

import net.minecraft.class_1646;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2680;
import net.minecraft.class_3486;
import net.minecraft.class_5425;

/**
 * Dónde nace una maldición de forma natural.
 */
public enum CurseHabitat {
    /** En cualquier sitio. */
    ANY("en cualquier sitio"),
    /** Junto al agua. */
    NEAR_WATER("junto al agua"),
    /** Dentro del agua. */
    IN_WATER("en el agua"),
    /** De noche. */
    NIGHT("de noche"),
    /** De noche o bajo tierra. */
    NIGHT_OR_UNDERGROUND("de noche o bajo tierra"),
    /** Bajo techos o árboles. */
    UNDER_COVER("bajo techos y árboles"),
    /** A cielo abierto. */
    OPEN_SKY("a cielo abierto"),
    /** Cerca de una aldea. */
    NEAR_VILLAGE("cerca de aldeas"),
    /** Con lluvia. */
    RAIN("con lluvia");

    /** Radio para el hábitat de aldea. */
    public static final int NEAR_VILLAGE_RADIUS = 48;

    public final String label;

    CurseHabitat(String label) {
        this.label = label;
    }

    /** true si el hábitat pide nacer en el agua. */
    public boolean inWater() {
        return this == IN_WATER;
    }

    /** Comprueba el bloque en el que va a nacer la maldición. */
    public boolean allows(class_5425 world, class_2338 pos) {
        return switch (this) {
            case ANY -> true;
            case NEAR_WATER -> nearWater(world, pos, 4);
            case IN_WATER -> world.method_8316(pos).method_15767(class_3486.field_15517);
            case NIGHT -> night(world);
            // Night anywhere, or otherwise a position with no sky visible and below the height
            // given by method_8615.
            case NIGHT_OR_UNDERGROUND -> night(world) || (!world.method_8311(pos) && pos.method_10264() < world.method_8410().method_8615());
            // Needs both conditions: no sky visible here, and a ceiling 3 to 5 blocks up.
            case UNDER_COVER -> !world.method_8311(pos) && ceiling(world, pos);
            case OPEN_SKY -> world.method_8311(pos.method_10084());
            // Cerca de una aldea = algún aldeano dentro del radio.
            case NEAR_VILLAGE -> !world.method_8390(class_1646.class,
                    new class_238(pos).method_1014(NEAR_VILLAGE_RADIUS),
                    e -> true).isEmpty();
            // Rain alone is not enough; the block above must also see the sky.
            case RAIN -> world.method_8410().method_8419() && world.method_8311(pos.method_10084());
        };
    }

    private static boolean night(class_5425 world) {
        return world.method_8410().method_23886();
    }

    private static boolean nearWater(class_5425 world, class_2338 pos, int radius) {
        class_2338.class_2339 p = new class_2338.class_2339();
        // Samples every second column from -radius to +radius on four layers, from 2 below to 1
        // above. With radius 4 that is 5×5×4 = 100 lookups, so water lying only at odd offsets is
        // missed.
        for (int dy = -2; dy <= 1; dy++) {
            for (int dx = -radius; dx <= radius; dx += 2) {
                for (int dz = -radius; dz <= radius; dz += 2) {
                    p.method_10103(pos.method_10263() + dx, pos.method_10264() + dy, pos.method_10260() + dz);
                    if (world.method_8316(p).method_15767(class_3486.field_15517)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Hay algún bloque que no es aire ni fluido entre 3 y 5 bloques por encima. */
    private static boolean ceiling(class_5425 world, class_2338 pos) {
        for (int k = 3; k <= 5; k++) {
            class_2680 state = world.method_8320(pos.method_10086(k));
            // Fluid blocks and waterlogged blocks do not count as cover. Blocks 1 and 2 above are
            // never checked.
            if (!state.method_26215() && state.method_26227().method_15769()) {
                return true;
            }
        }
        return false;
    }
}
