package com.garsadex.jjk.entity.shikigami;

import net.minecraft.class_1309;
import net.minecraft.class_243;

/** Estado que los brains guardan en cada bestia (nunca en el dueño). */
public final class BeastState {
    /** true = bestia de ritual: planta, sin seguir al dueño. */
    public boolean ritual;
    /** Ritual roto: alguien ajeno atacó a la bestia. */
    public boolean interfered;
    /**
     * Cooldowns are in ticks and BeastBrain.tick lowers them by one each tick while they are above
     * zero.
     */
    public int attackCooldown;
    public int specialCooldown;
    /** Ticks ocupada en una maniobra fija (slam, esquiva, lanzamiento). */
    public int busyTicks;
    public class_243 busyDir = class_243.field_1353;
    public class_243 busyStart = class_243.field_1353;
    /** Enfriamiento (ticks) del ataque secundario de cada bestia. */
    public int extraCooldown;
    /** Defensa ritual: el shikigami aliado que atacó a esta bestia, y su guardia. */
    public class_1309 defendTarget;
    /**
     * Counts down only while defendTarget is set.
     */
    public int defendTicks;
    public int defendCooldown;
    /**
     * Null until the first stuck check, which only records a position.
     */
    public class_243 lastCheckPos = null;
    public int stuckChecks;
}
