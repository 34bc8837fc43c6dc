package com.garsadex.jjk.ritual.impl.shrine;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;
import com.garsadex.jjk.world.CalamityTerrain;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2390;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * TELARAÑA — tocas el suelo donde miras y una telaraña de cortes lo destroza: rompe el terreno
 * alrededor del punto, daña a quien esté en el radio y lo levanta.
 */
public class SpiderwebAbility extends TechniqueAbility {

    public SpiderwebAbility() {
        super("Telaraña", ShrineConfig.WEB_COST, ShrineConfig.WEB_GRADE, ShrineConfig.WEB_MASTERY,
                ShrineConfig.WEB_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    public static float damage(PowerContext c) {
        return ShrineCuts.scaled(ShrineConfig.WEB_DAMAGE, c.output(), c.effort());
    }

    @Override
    public String getDescription() {
        return "Tocas el suelo donde miras (≤ " + (int) ShrineConfig.WEB_RANGE + " bloques) y una "
                + "telaraña de cortes lo destroza en " + (int) ShrineConfig.WEB_TERRAIN_RADIUS
                + " bloques: daña y levanta a quien esté encima.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño", "", SpiderwebAbility::damage),
                ScalingValue.of("Radio", " bloques",
                        c -> ShrineConfig.WEB_RADIUS * JjkScalingEngine.area(c)));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_3218 world = caster.serverWorld();
        class_1309 self = caster.entity();
        // Centro: el objetivo apuntado; si no, el punto que mira; si no, el punto a alcance máximo.
        class_1309 aimed = TechniqueCombat.lookTarget(caster, ShrineConfig.WEB_RANGE, 6.0);
        // Raycast with fluids ignored, so aiming at water goes through to the bottom.
        class_239 hit = self.method_5745(ShrineConfig.WEB_RANGE, 0f, false);
        // field_1333 is the miss case. Then the center is placed at full reach in the air.
        class_243 center = aimed != null ? aimed.method_19538()
                : hit.method_17783() == class_239.class_240.field_1333
                ? caster.eyePos().method_1019(caster.aimDirection().method_1021(ShrineConfig.WEB_RANGE))
                : hit.method_17784();

        // Terreno: esfera alrededor del centro (sin lo que quede muy por debajo), con tope de
        // bloques y lanzando algunos. Sin permiso de terreno solo se golpean cúpulas de dominio.
        if (TerrainDamage.allowed(caster)) {
            double tr = ShrineConfig.WEB_TERRAIN_RADIUS * JjkScalingEngine.area(caster);
            List<class_2338> list = CalamityTerrain.sphere(center, 0.0, tr,
                    p -> p.method_10264() >= center.field_1351 - 2.5);
            if (list.size() > ShrineConfig.WEB_MAX_BLOCKS)
                list = new ArrayList<>(list.subList(0, ShrineConfig.WEB_MAX_BLOCKS));
            CalamityTerrain.erase(caster, list, ShrineConfig.CUT_MAX_HARDNESS,
                    new CalamityTerrain.Fling(0.04f, center, 0.6, false));
        } else {
            // Uses the unscaled damage radius, not the terrain radius.
            TerrainDamage.hitDomain(caster, center, ShrineConfig.WEB_RADIUS, ShrineConfig.CUT_MAX_HARDNESS);
        }
        float damage = damage(ctx);
        // Box widened by the scaled radius + 0.5, then filtered by the exact distance from each
        // entity's position to the center.
        for (class_1309 e : world.method_8390(class_1309.class,
                new class_238(center, center).method_1014(ShrineConfig.WEB_RADIUS * JjkScalingEngine.area(caster) + 0.5),
                p -> TechniqueCombat.isValidTarget(self, p)
                        && p.method_19538().method_1022(center) <= ShrineConfig.WEB_RADIUS * JjkScalingEngine.area(caster) + 0.5)) {
            // El daño no empuja: el knockback se anula alrededor del daño.
            TechniqueCombat.withoutKnockback(e, () -> TechniqueCombat.hit(caster, this, e, damage));
            // No se levanta a jugadores en creativo o espectador ni a quien repela con el Limitless.
            if (e instanceof class_1657 p && (p.method_7337() || p.method_7325())) continue;
            if (LimitlessTechnique.repels(e, self)) continue;
            // Levanta al objetivo conservando su velocidad horizontal.
            e.method_18800(e.method_18798().field_1352, 0.6, e.method_18798().field_1350);
            // Marks the velocity as changed so the new motion reaches the client.
            e.field_6037 = true;
        }

        // Arte: el radio en anillos + rayos (no un disco lleno).
        class_2390 dust = JjkColors.dust(ShrineConfig.SLASH_COLOR, 1.1f);
        // Eight rays, 45° apart.
        for (int ray = 0; ray < 8; ray++) {
            double a = ray * Math.PI / 4.0;
            for (double r = 0.3; r <= ShrineConfig.WEB_RADIUS * JjkScalingEngine.area(caster); r += 0.35)
                FxBatch.spawn(world, dust, center.field_1352 + Math.cos(a) * r, center.field_1351 + 0.15,
                        center.field_1350 + Math.sin(a) * r, 1, 0, 0, 0, 0);
        }
        // Rings every 1.3 blocks, 24 points each. A radius under 1.3 draws no ring.
        for (double r = 1.3; r <= ShrineConfig.WEB_RADIUS * JjkScalingEngine.area(caster); r += 1.3)
            for (int i = 0; i < 24; i++) {
                double a = Math.PI * 2 * i / 24;
                FxBatch.spawn(world, dust, center.field_1352 + Math.cos(a) * r, center.field_1351 + 0.15,
                        center.field_1350 + Math.sin(a) * r, 1, 0, 0, 0, 0);
            }
        world.method_43128(null, center.field_1352, center.field_1351, center.field_1350, class_3417.field_14706,
                class_3419.field_15248, 1.5f, 0.5f);
        world.method_43128(null, center.field_1352, center.field_1351, center.field_1350, class_3417.field_15026,
                class_3419.field_15248, 1.5f, 0.6f);
    }

    @Override
    public double getAiRange() {
        // The AI casts from 4 blocks inside the real reach, at 20 blocks.
        return ShrineConfig.WEB_RANGE - 4.0;
    }
}
