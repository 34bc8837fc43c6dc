/*
 * Launches the stored dragon curse as a straight damaging beam that throws hit entities forward
 * and up. It then draws a wavy, colour-cycling particle trail along the same line and sends the
 * curse to rest. execute first requires the curse id to be in the caster's available set, the same
 * check getUseBlockReason reports to the player, so without the curse nothing fires and nothing
 * rests. The description and scaling values read the same config constants that the beam uses.
 */
package com.garsadex.jjk.ritual.impl.cursemanip;

import com.garsadex.jjk.entity.curse.CurseRegistry;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Avance del Dragón Arcoíris: arrolla, daña y empuja en línea recta. */
public class RainbowDragonAbility extends TechniqueAbility {
    /**
     * Palette cycled along the trail; the index wraps with the array length, so the number of
     * entries can change without touching the loop.
     */
    private static final int[] RAINBOW = { 0xFF4A4A, 0xFF9A3A, 0xFFE24A, 0x5AE06A, 0x4AB8FF, 0x8A5AFF };
    public static final String CURSE = "dragon_arcoiris";

    public RainbowDragonAbility() {
        super("Avance del Dragón Arcoíris", CurseManipConfig.DRAGON_COST, CurseManipConfig.DRAGON_GRADE, CurseManipConfig.DRAGON_MASTERY, CurseManipConfig.DRAGON_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    @Override
    public String getDescription() {
        return "Necesitas al Dragón Arcoíris en tu almacén. Lo lanzas en línea recta: arrolla todo lo que hay en "
                + (int) CurseManipConfig.DRAGON_RANGE + " bloques, lo daña y lo empuja. No lo pierdes: descansa "
                + (CurseManipConfig.REST_DRAGON / 1200) + " min.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        // The displayed damage uses the fixed GRADE_POWER[1], while execute multiplies by
        // CurseManipTechnique.power for the actual curse id.
        return List.of(
                ScalingValue.of("Daño", "", c -> CurseManipConfig.DRAGON_DAMAGE * CurseShotAbility.scale(c) * CurseManipConfig.GRADE_POWER[1]),
                ScalingValue.of("Alcance", " bloques", c -> CurseManipConfig.DRAGON_RANGE));
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        return CurseManipTechnique.available(caster).contains(CURSE) ? null
                : "§7Necesitas al §fDragón Arcoíris §7disponible en tu almacén.";
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        String id = CURSE;
        if (!CurseManipTechnique.available(caster).contains(id)) return;
        var world = caster.serverWorld();
        var dir = caster.aimDirection();
        // Beam and trail both start one unit ahead of the eyes along the aim direction.
        var origin = caster.eyePos().method_1019(dir.method_1021(1.0));

        float dmg = CurseManipConfig.DRAGON_DAMAGE * CurseShotAbility.scale(ctx) * CurseManipTechnique.power(id);
        TechniqueFx.beam(caster, this, origin, dir, CurseManipConfig.DRAGON_RANGE,
                CurseManipConfig.DRAGON_WIDTH, dmg, 20, false, 2.0f, 60, CurseManipConfig.CURSE_COLOR, e -> {
                    // Push uses the aim's x and z times DRAGON_PUSH with a fixed upward 0.45, so
                    // aiming up or down does not change the vertical launch, and it replaces the
                    // entity's velocity instead of adding to it.
                    e.method_18800(dir.field_1352 * CurseManipConfig.DRAGON_PUSH, 0.45, dir.field_1350 * CurseManipConfig.DRAGON_PUSH);
                    e.field_6037 = true;
                });

        // Sideways axis for the wave is perpendicular to both the aim and the vertical; when
        // aiming almost straight up or down that product is near zero, so a fixed x axis is used
        // instead before normalizing.
        class_243 side = dir.method_1036(new class_243(0, 1, 0));
        if (side.method_1027() < 1.0E-4) side = new class_243(1, 0, 0);
        side = side.method_1029();
        for (double t = 0; t < CurseManipConfig.DRAGON_RANGE; t += 0.4) {
            // Points every 0.4 blocks sway sideways up to 0.9 and bob vertically up to 0.4, on
            // different periods.
            double wave = Math.sin(t * 0.7) * 0.9;
            var p = origin.method_1019(dir.method_1021(t)).method_1019(side.method_1021(wave)).method_1031(0, Math.cos(t * 0.5) * 0.4, 0);
            // Colour switches about every 0.83 blocks: t = 1.2 gives index 1, and t = 5.2 gives
            // (int) 6.24 = 6, which wraps to 0.
            int color = RAINBOW[(int) (t * 1.2) % RAINBOW.length];
            FxBatch.spawn(world, JjkColors.dust(color, 2.0f), p.field_1352, p.field_1351, p.field_1350, 3, 0.25, 0.25, 0.25, 0);
        }
        world.method_8396(null, caster.entity().method_24515(), class_3417.field_14671, class_3419.field_15248, 1.2f, 1.2f);

        // The curse is rested, not consumed; the message divides the rest ticks by 20 to show
        // seconds.
        CurseManipTechnique.rest(caster, id, CurseManipConfig.REST_DRAGON);
        caster.feedback(class_2561.method_43470("§5" + CurseRegistry.get(id).name() + " §7arrolla §8(descansa " + (CurseManipConfig.REST_DRAGON / 20) + " s)"));
    }

    /**
     * AI engages from 6 blocks inside the beam's reach.
     */
    @Override public double getAiRange() { return CurseManipConfig.DRAGON_RANGE - 6; }
}
