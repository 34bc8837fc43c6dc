package com.garsadex.jjk.cursed.handler;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.data.CombatPart;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Destello negro: tirada al impactar (según la suerte y la zona), CE extra,
 * feedback y zona de duración configurada.
 */
public final class JjkBlackFlash {

    private JjkBlackFlash() {
    }

    public static boolean tryTrigger(JjkCaster caster) {
        // Roll with no extra chance bonus.
        return tryTrigger(caster, 0.0F);
    }

    /** @param extra bono de probabilidad que se suma a la tirada. */
    public static boolean tryTrigger(JjkCaster caster, float extra) {
        class_1309 entity = caster.entity();
        // The zone state feeds the chance, so an active zone changes the odds of the next flash.
        float chance = JjkScalingEngine.calculateBlackFlashChance(
                caster.data().stats().get(JjkStat.LUCK),
                caster.data().combat().isInZone()) + extra;
        // The flash happens only when the roll is below chance. A chance of 0 or less never
        // triggers.
        if (entity.method_59922().method_43057() >= chance) {
            return false;
        }

        // CE extra al impactar, se reinicia el agotamiento y se abre la zona
        caster.onBlackFlash();
        com.garsadex.jjk.util.CombatLog.event(entity, "DESTELLO NEGRO ("
                + "+" + Math.round(com.garsadex.jjk.config.JjkScalingEngine.calculateBlackFlashCE(caster.maxCE())) + " CE, Zona)");
        caster.addCE(com.garsadex.jjk.config.JjkScalingEngine.calculateBlackFlashCE(caster.maxCE()));
        // Burnout is reset to 0 as part of the flash.
        caster.setBurnout(0);
        // The zone is set to the full duration, not added to, so a flash inside the zone restarts
        // the countdown instead of extending it.
        caster.data().combat().setZoneTicks(JjkConfig.BlackFlash.ZONE_DURATION_TICKS);
        caster.markDirty();

        caster.feedback(class_2561.method_43470("§0§l> §4§lDESTELLO NEGRO §0§l<"));
        // Los NPC no tienen chat: avisar a los jugadores cercanos
        if (!(entity instanceof class_1657) && entity.method_37908() instanceof class_3218 sw) {
            class_2561 msg = class_2561.method_43470("§0§l> §4§lDESTELLO NEGRO §0§l< §7de §f"
                    + entity.method_5477().getString());
            for (class_3222 sp : sw.method_18766(p -> p.method_5858(entity) <= 1024)) {
                sp.method_7353(msg, true);
            }
        }
        if (entity.method_37908() instanceof class_3218 sw) {
            com.garsadex.jjk.util.JjkEffects.playBlackFlashEffect(sw, entity);
        }

        // Efecto de pantalla para el jugador que conecta
        if (entity instanceof class_3222 sp
                && net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.canSend(
                sp, com.garsadex.jjk.network.JjkNetworking.BlackFlashFxPayload.ID)) {
            net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(sp,
                    new com.garsadex.jjk.network.JjkNetworking.BlackFlashFxPayload());
        }
        // sacudida de cámara alrededor y para el propio jugador
        if (entity.method_37908() instanceof class_3218 sw) {
            com.garsadex.jjk.util.JjkShake.at(sw, entity.method_19538(), 10, 0.3f);
            // The nearby shake applies to everyone. The flashing player also gets a personal
            // shake.
            if (entity instanceof class_3222 sp) com.garsadex.jjk.util.JjkShake.player(sp, 0.15f, 1.0f);
        }
        return true;
    }

    /** Cuenta atrás de la zona (llamar 1 vez por tick desde {@link JjkArtsTicker}). */
    public static void tickZone(JjkCaster caster) {
        CombatPart combat = caster.data().combat();
        int ticks = combat.getZoneTicks();
        if (ticks > 0) {
            combat.setZoneTicks(ticks - 1);
            // markDirty runs once, on the tick the zone reaches 0. For example, starting at 3, the
            // third call marks it dirty.
            if (ticks - 1 == 0) {
                caster.markDirty();
            }
        }
    }
}
