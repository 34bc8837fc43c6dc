/*
 * Casts a defensive buff on the caster: two timed effects whose durations and level come from
 * PlantsConfig, a root burst and a sound at the caster, and, when TerrainDamage.allowed permits, a
 * two-block-tall ring of blocks handed to PlantsTechnique.temporary. getDescription and
 * getScalingValues both derive the heart count as 2 * (BARK_ABSORPTION_LEVEL + 1), so a level of 1
 * reports 4 hearts in both places.
 */
package com.garsadex.jjk.ritual.impl.plants;

import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Defensa: piel de madera viva. Absorción + Resistencia I, y un cerco de
 *  raíces brota a tu alrededor. */
public class BarkArmorAbility extends TechniqueAbility {
    @Override public String castPose() { return "bark_armor"; }


    public BarkArmorAbility() {
        super("Coraza de Madera", PlantsConfig.BARK_COST, PlantsConfig.BARK_GRADE,
                PlantsConfig.BARK_MASTERY, PlantsConfig.BARK_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    @Override
    public String getDescription() {
        // Tick values are divided by 20 with integer division, so 100 ticks shows as 5 s and 30
        // ticks shows as 1 s.
        return "Madera viva te cubre: " + 2 * (PlantsConfig.BARK_ABSORPTION_LEVEL + 1)
            + " corazones de Absorción durante " + PlantsConfig.BARK_ABSORPTION_TICKS / 20
            + " s y Resistencia I durante " + PlantsConfig.BARK_RESISTANCE_TICKS / 20
            + " s, y un cerco de raíces brota a tu alrededor.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Absorción", " corazones",
            c -> 2 * (PlantsConfig.BARK_ABSORPTION_LEVEL + 1)));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_1309 self = caster.entity();
        self.method_6092(new class_1293(class_1294.field_5898,
            PlantsConfig.BARK_ABSORPTION_TICKS, PlantsConfig.BARK_ABSORPTION_LEVEL));
        // Amplifier 0 matches the "Resistencia I" that getDescription names, and
        // BARK_RESISTANCE_TICKS is reused below as the ring's duration.
        self.method_6092(new class_1293(class_1294.field_5907,
            PlantsConfig.BARK_RESISTANCE_TICKS, 0));
        PlantsTechnique.rootBurst(caster.serverWorld(), self.method_19538(), 1.2f);
        caster.serverWorld().method_8396(null, self.method_24515(),
            class_3417.field_14718, class_3419.field_15248, 1.5f, 0.6f);

        if (TerrainDamage.allowed(caster)) {
            class_3218 world = caster.serverWorld();
            List<class_2338> ring = new ArrayList<>();
            class_2338 feet = self.method_24515();
            // The scan square's half-width is the radius rounded up, so a radius of 2.5 scans dx
            // and dz from -3 to 3.
            int r = (int) Math.ceil(PlantsConfig.BARK_WALL_RADIUS);
            for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                // Keeps only columns within 0.5 of the radius, giving a band about one block wide;
                // with radius 3, column (3,0) at distance 3 passes and (1,1) at about 1.41 is
                // skipped.
                if (Math.abs(d - PlantsConfig.BARK_WALL_RADIUS) > 0.5) continue;
                // Each column in the band survives only when the random float is below
                // BARK_WALL_FILL, so a value under 1 leaves gaps in the ring.
                if (world.field_9229.method_43057() >= PlantsConfig.BARK_WALL_FILL) continue;
                // Each chosen column adds the feet level and one block above, making the wall two
                // blocks tall.
                ring.add(feet.method_10069(dx, 0, dz));
                ring.add(feet.method_10069(dx, 1, dz));
            }
            PlantsTechnique.temporary(caster, ring,
                class_2246.field_37546.method_9564(), PlantsConfig.BARK_RESISTANCE_TICKS);
        }
    }

    @Override public double getAiRange() { return 10; }
}
