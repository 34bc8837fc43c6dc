package com.garsadex.jjk.ritual.impl.sky;

import com.garsadex.jjk.block.JjkBlocks;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3532;

// No mueve al jugador: solo coloca plataformas invisibles (jjk:sky_platform) bajo sus pies y deja
// que el movimiento de vanilla haga el resto. Agachado en el suelo, retira las plataformas cercanas.
public class SkyWalkAbility extends TechniqueAbility {

    public SkyWalkAbility() {
        super("Pisar el Cielo", SkyConfig.WALK_COST, SkyConfig.WALK_GRADE, SkyConfig.WALK_MASTERY,
                SkyConfig.WALK_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.TOGGLE;
    }

    @Override
    public String getDescription() {
        return "Pisas el cielo de verdad: al caer o al llegar arriba de un salto, un trozo de cielo "
                + "invisible aparece bajo tus pies y puedes caminar por el aire. Salta para subir "
                + "(Salto II); agáchate para bajar (caes despacio). Sin daño de caída. Gasta CE por segundo.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Mantenimiento", " CE/s", ctx -> SkyConfig.WALK_UPKEEP));
    }

    // Mantenimiento por segundo: la constante, rebajada por Control (como mucho a la mitad).
    @Override
    public float getUpkeepPerSecond(JjkCaster caster) {
        // Each point of CONTROL takes 0.5% off the upkeep. CONTROL 40 pays 80%; from 100 on, the
        // cost stays at half.
        return SkyConfig.WALK_UPKEEP
                * (1f - Math.min(0.5f, caster.data().stats().get(JjkStat.CONTROL) * 0.005f));
    }

    @Override
    public void tickActive(JjkCaster caster) {
        class_1309 player = caster.entity();
        // Reset every active tick, so no fall distance builds up while walking on air.
        player.field_6017 = 0.0f;
        class_3218 world = caster.serverWorld();
        boolean descending = player.method_5715();

        // En el aire, sin agacharse y sin subir: coloca plataformas invisibles bajo los pies.
        if (!player.method_24828() && !descending && player.method_18798().field_1351 <= 0.05
                && !player.method_5799() && !player.method_5765()) {
            // The row is the block under the feet: feet at Y 64.3 give row 63.
            int y = class_3532.method_15357(player.method_23318()) - 1, cx = class_3532.method_15357(player.method_23317()),
                    cz = class_3532.method_15357(player.method_23321()),
                    r = Math.max(0, SkyConfig.WALK_PLATFORM_RADIUS);
            boolean placed = false;
            class_2680 pane = JjkBlocks.SKY_PLATFORM.method_9564();
            for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) {
                class_2338 pos = new class_2338(cx + dx, y, cz + dz);
                // Only air positions are filled, so existing blocks are never replaced.
                if (world.method_22347(pos) && world.method_24794(pos)) {
                    world.method_8652(pos, pane, 2);
                    placed = true;
                }
            }
            // The visual pane shows at most once every 3 ticks, and only when a block was actually
            // placed.
            if (placed && player.field_6012 % 3 == 0) {
                SkyTechnique.pane(world, player);
            }
        }
        // Agachado y en el suelo: retira las plataformas del área.
        if (descending && player.method_24828()) {
            class_2338 below = player.method_24515().method_10074();
            // Clears one block wider than placement covers: radius 1 places 3x3 but clears 5x5.
            int r = Math.max(0, SkyConfig.WALK_PLATFORM_RADIUS) + 1;
            for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) {
                class_2338 pos = below.method_10069(dx, 0, dz);
                // Only sky platform blocks are removed; any other block in the area is left alone.
                if (world.method_8320(pos).method_27852(JjkBlocks.SKY_PLATFORM)) {
                    world.method_8650(pos, false);
                }
            }
        }

        // Effects last 30 ticks and are renewed every 20, so they never lapse while the toggle is
        // on.
        if (player.field_6012 % 20 != 0) return;
        // Cada segundo: Salto II; al agacharse, además caída lenta.
        player.method_6092(new class_1293(class_1294.field_5913, 30, 1, false, false, false));
        if (descending) {
            player.method_6092(new class_1293(class_1294.field_5906, 30, 0, false, false, false));
        }
    }

    @Override
    public void onToggle(JjkCaster caster, boolean on) {
        // Switching on needs no setup; only switching off does.
        if (on) return;
        // Al apagarse: caída lenta un momento y se quita el Salto II.
        caster.entity().method_6092(new class_1293(class_1294.field_5906, 60, 0, false, false, false));
        caster.entity().method_6016(class_1294.field_5913);
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) { }

    // No usable por la IA.
    @Override
    public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        return false;
    }
}
