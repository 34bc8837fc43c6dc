/*
 * Implements a charged maximum technique that sends one straight cut along the caster's aim.
 * ShrineCuts.slash deals the damage and breaks blocks, and the rest of unleash adds a centred
 * mark, rings along the cut, a sound, screen shake and a flash. A chanted cast, read from
 * JjkPassiveArts.chantedCast, widens the cut, raises its height, doubles the block budget and
 * multiplies the damage. The same damage(PowerContext) feeds both the scaling table and the cast,
 * but the table shows only the unchanted value.
 */
package com.garsadex.jjk.ritual.impl.shrine;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.cursed.handler.JjkPassiveArts;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.JjkShake;
import com.garsadex.jjk.util.TechniqueFlash;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Corte que Divide el Mundo — técnica máxima. Un único corte que
 * recorre hacia donde miras ATRAVESANDO todo lo que esté en su plano:
 * Infinito y defensas. Daña a todos los seres dentro; el terreno se parte
 * (hasta la Obsidiana inclusive).
 */
public class WorldSlashAbility extends MaxTechniqueAbility {

    public WorldSlashAbility() {
        super("Corte que Divide el Mundo", ShrineConfig.WORLD_SLASH_COST,
                ShrineConfig.WORLD_SLASH_GRADE, ShrineConfig.WORLD_SLASH_MASTERY,
                ShrineConfig.WORLD_SLASH_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.CHARGE; }
    @Override public String getIncantation() {
        return JjkPassiveArts.chantedCast()
                ? "Escama de dragón. Retroceso. Meteoros gemelos. — Corte que Divide el Mundo"
                : "Técnica Máxima: Corte que Divide el Mundo";
    }

    /**
     * Scales the base damage by the context's output and effort through ShrineCuts.scaled. unleash
     * multiplies this result again when the cast is chanted.
     */
    public static float damage(PowerContext c) {
        return ShrineCuts.scaled(ShrineConfig.WORLD_SLASH_DAMAGE, c.output(), c.effort());
    }

    @Override public String getDescription() {
        return "Técnica Máxima. Cortas el espacio hacia donde miras: una lámina de "
                + (int) ShrineConfig.WORLD_SLASH_RANGE + " bloques de largo y "
                + ShrineConfig.WORLD_SLASH_HEIGHT + " por encima y por debajo de tu mira que"
                + " atraviesa el Infinito y la Guardia (golpe garantizado), da\u00f1a a todos"
                + " los de su plano y parte el terreno, obsidiana incluida (no el bedrock ni"
                + " las barreras, que desgasta). Recitada (c\u00e1rgala agachado y quieto el"
                + " doble de tiempo): m\u00e1s ancha, m\u00e1s alta y \u00d7"
                + ShrineConfig.WORLD_SLASH_CHANT_DAMAGE_MULT + " de da\u00f1o.";
    }

    @Override public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Daño", "", WorldSlashAbility::damage),
                ScalingValue.of("Alcance", " bloques", c -> ShrineConfig.WORLD_SLASH_RANGE
                        * JjkScalingEngine.area(c)));
    }

    @Override protected void unleash(JjkCaster caster, PowerContext ctx) {
        class_1309 self = caster.entity();
        // The aim is normalized, so scaling it by a distance t gives the point t blocks ahead of
        // the eyes. The marks and rings below depend on this.
        class_243 flat = caster.aimDirection().method_1029();
        class_243 origin = caster.eyePos();
        boolean chanted = JjkPassiveArts.chantedCast();
        // Recitada: más ancha y más alta.
        double width = chanted ? ShrineConfig.WORLD_SLASH_CHANT_WIDTH : 1.0;
        // Chanted height is rounded to a whole block count. For example, a base of 4 with a
        // multiplier of 1.5 gives 6.
        int height = chanted
                ? (int) Math.round(ShrineConfig.WORLD_SLASH_HEIGHT
                        * ShrineConfig.WORLD_SLASH_CHANT_HEIGHT_MULT)
                : ShrineConfig.WORLD_SLASH_HEIGHT;
        // Applies the chant multiplier on top of the scaled damage. Without a chant the factor is
        // 1.
        float dmg = damage(ctx) * (chanted ? ShrineConfig.WORLD_SLASH_CHANT_DAMAGE_MULT : 1f);
        // Un solo corte: la lámina.
        ShrineCuts.slash(caster, this, origin, flat,
                ShrineConfig.WORLD_SLASH_RANGE
                        * JjkScalingEngine.area(caster),
                width, dmg, 64, true,
                ShrineConfig.WORLD_SLASH_MAX_HARDNESS,
                chanted ? ShrineConfig.WORLD_SLASH_MAX_BLOCKS * 2
                        : ShrineConfig.WORLD_SLASH_MAX_BLOCKS,
                height);
        class_3218 world = caster.serverWorld();
        // Recomputes the same length passed to slash, so the visuals span exactly the cut that was
        // dealt. Keep the three range expressions in step if the formula changes.
        double len = ShrineConfig.WORLD_SLASH_RANGE
                * JjkScalingEngine.area(caster);
        // Centres the mark at half the length, so a mark of length len runs from the eyes to the
        // end of the cut.
        TechniqueBeamEntity.spawnRatioMark(
                world, origin.method_1019(flat.method_1021(len / 2)), flat, len,
                0x140B1C, 30);
        // Marcas del corte: un aro cada 6 bloques, a lo largo de toda la lámina.
        for (double t = 3; t <= len; t += 6) {
            // Rings sit at t = 3, 9, 15 and so on while t stays within len. For len 40 the last
            // ring is at 39, and for len under 3 there are none.
            class_243 p = origin.method_1019(flat.method_1021(t));
            // The outer ring radius grows with the slash height. For example, height 4 gives 1.2 +
            // 0.6 = 1.8.
            TechniqueBeamEntity.spawnSoundRing(world,
                    p, flat, 1.5, 1.2 + height * 0.15, ShrineConfig.SLASH_COLOR, 8);
        }
        world.method_8396(null, self.method_24515(), class_3417.field_38830,
                class_3419.field_15248, 2.0f, 0.5f);
        JjkShake.at(world, origin, 32.0, 0.5f);
        // Destello del corte en el mundo y, si lanza un jugador, en su pantalla.
        double range = ShrineConfig.WORLD_SLASH_RANGE
                * JjkScalingEngine.area(caster);
        // The flash is 8 blocks taller than the slash height, so a chanted cast also shows a
        // taller flash.
        TechniqueFlash.cut(world, origin, flat, range, 8 + height,
                ShrineConfig.SLASH_COLOR);
        // Only player casters receive the on-screen title flash. Mobs skip it.
        if (self instanceof class_3222 sp) {
            TechniqueFlash.send(sp, ShrineConfig.SLASH_COLOR, TechniqueFlash.TITLE, 0.6f,
                    "「世界を断つ斬撃」", getName()); // Sekai wo Tatsu Zangeki
        }
    }

    /**
     * The AI engages from 8 blocks short of the base range, and ignores the area scaling applied
     * when casting.
     */
    @Override public double getAiRange() { return ShrineConfig.WORLD_SLASH_RANGE - 8; }
}
