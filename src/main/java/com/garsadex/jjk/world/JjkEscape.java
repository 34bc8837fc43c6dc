package com.garsadex.jjk.world;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.CombatLog;
import com.garsadex.jjk.util.FxBatch;

import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;

/**
 * Utilidades de ESCAPE de encierros:
 *
 *  1) {@link #enclosed}: comprueba si las columnas del perímetro alrededor del
 *     cuerpo están, en la proporción configurada, bloqueadas por algo con colisión.
 *
 *  2) {@link #breakOut}: rompe una esfera alrededor del cuerpo con
 *     {@code TerrainDamage}, sin tocar lo que queda por debajo de los pies.
 */
public final class JjkEscape {

    private JjkEscape() {}

    /** ¿El cuerpo está atrapado dentro de muros macizos? */
    public static boolean enclosed(class_1309 e) {
        class_1937 world = e.method_37908();
        class_238 b = e.method_5829();
        // These bounds form a ring one block outside the body's box. The -1e-4 stops a box edge
        // lying on a block boundary from reaching the next block: maxX 10.0 gives 9, then 10.
        int minX = class_3532.method_15357(b.field_1323) - 1;
        int maxX = class_3532.method_15357(b.field_1320 - 1e-4) + 1;
        int minZ = class_3532.method_15357(b.field_1321) - 1;
        int maxZ = class_3532.method_15357(b.field_1324 - 1e-4) + 1;
        // The +0.01 tolerance stops feet resting on a block top from counting the block below.
        int y0 = class_3532.method_15357(b.field_1322 + 0.01);
        int y1 = class_3532.method_15357(b.field_1325 - 1e-4);
        int total = 0, blocked = 0;
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int x = minX; x <= maxX; x++) for (int z = minZ; z <= maxZ; z++) {
            // A body 0.6 wide inside one block gives a 3×3 ring of 8 columns.
            if (x != minX && x != maxX && z != minZ && z != maxZ) continue; // solo el perímetro
            total++;
            for (int y = y0; y <= y1; y++) {
                pos.method_10103(x, y, z);
                // basta un bloque con colisión a la altura del cuerpo para contar la columna
                if (!world.method_8320(pos).method_26220(world, pos).method_1110()) { blocked++; break; }
            }
        }
        // ESCAPE_ENCLOSED is a fraction: at 0.75, 6 of 8 columns must be blocked.
        return total > 0 && blocked >= total * JjkConfig.Arts.ESCAPE_ENCLOSED;
    }

    /**
     * Abre una salida rompiendo los bloques alrededor del cuerpo. Devuelve los
     * bloques rotos; sin {@code caster} no se rompe nada.
     */
    public static int breakOut(JjkCaster caster, class_1309 body) {
        // This only runs on a server world.
        if (caster == null || !(body.method_37908() instanceof class_3218 world)) return 0;
        class_238 b = body.method_5829();
        class_243 center = b.method_1005();
        double radius = Math.max(b.method_17939(), b.method_17940()) / 2.0 + JjkConfig.Arts.ESCAPE_RADIUS;
        // The feet layer stays eligible to break; the filter below protects everything under it.
        int floorY = class_3532.method_15357(b.field_1322 + 0.01);
        int broken = TerrainDamage.breakSphere(caster, center, radius,
                JjkConfig.Arts.ESCAPE_MAX_HARDNESS, 1.0f, 0.0f, JjkConfig.Arts.ESCAPE_MAX_BLOCKS,
                // nada por debajo de los pies
                p -> p.method_10264() >= floorY);
        // Particles, sound and the log entry happen only when something broke.
        if (broken > 0) {
            FxBatch.spawn(world, class_2398.field_11236,
                    center.field_1352, center.field_1351, center.field_1350, 3, 0.6, 0.6, 0.6, 0.0);
            world.method_43128(null, center.field_1352, center.field_1351, center.field_1350,
                    class_3417.field_14742, class_3419.field_15251, 1f, 0.8f);
            CombatLog.event(body, "SE LIBERA del encierro (" + broken + " bloques)");
        }
        return broken;
    }
}
