package com.garsadex.jjk.cursed.handler;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.config.origin.JjkAptitudes;
import com.garsadex.jjk.config.origin.JjkBirthEngine;
import com.garsadex.jjk.cursed.CeFlow;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.innate.JjkHeavenly;
import com.garsadex.jjk.cursed.innate.JjkLatent;
import com.garsadex.jjk.cursed.innate.JjkTrait;
import com.garsadex.jjk.cursed.quest.JjkQuests;
import com.garsadex.jjk.cursed.vessel.JjkVessel;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.item.custom.early.EarlyItemsConfig;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.caster.PlayerCaster;

import net.minecraft.class_1309;
import net.minecraft.class_3222;

/**
 * Orquestador del tick del jugador en el servidor: llama en orden a los
 * subsistemas por jugador (nacimiento, rasgos innatos, fatiga, regeneración,
 * artes, técnicas, Sensing, misiones) y sincroniza periódicamente.
 */
public final class JjkPlayerTickHandler {

    private JjkPlayerTickHandler() {}

    /** En Creativo la CE y la fatiga se reponen al tope. */
    private static void creativeRefill(PlayerCursedData data) {
        net.minecraft.class_1657 player = data.getPlayer();
        // Outside Creative nothing changes.
        if (!player.method_7337()) return; // solo Creativo
        if (data.getCurrentCE() < data.getMaxCE()) {
            data.setCurrentCE(data.getMaxCE());
        }
        if (data.getBurnoutTimer() > 0) {
            data.setBurnoutTimer(0);
        }
    }

    /** Al despertar de día: el descanso repone la CE al máximo + aviso. */
    public static void onWakeUp(class_1309 entity) {
        // Only server players waking during the day are refilled; waking at night restores
        // nothing.
        if (!(entity instanceof class_3222 player)
                || !player.method_37908().method_8530()) return;
        var data = com.garsadex.jjk.cursed.JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        // If CE is already full, there is neither a refill nor a message.
        if (data.getCurrentCE() >= data.getMaxCE()) return;
        data.setCurrentCE(data.getMaxCE());
        player.method_7353(net.minecraft.class_2561.method_43470(
                "§9Has descansado: §fenergía maldita al máximo."), true);
    }

    public static void tick(PlayerCursedData data) {
        net.minecraft.class_1657 player = data.getPlayer();
        // Client-side copies and data without a player are skipped, so all state changes happen on
        // the server.
        if (player == null || player.method_37908().field_9236) return;

        // 1. Tirada de nacimiento y migraciones pendientes
        tickBirthRoll(data);

        // 2. Creativo: CE y fatiga al tope
        creativeRefill(data);

        // 3. Rasgos innatos
        com.garsadex.jjk.cursed.innate.JjkInnate.tick(data);

        // 3b. Six Eyes y lectura de Sensing
        com.garsadex.jjk.cursed.innate.SixEyesVision.tick(data);
        com.garsadex.jjk.cursed.innate.SensingReading.tick(data);

        // 3c. Recipiente
        JjkVessel.tick(data);

        // 4. Sistemas de Regeneración y Fatiga
        tickBurnout(data);
        data.tickSuppression();
        tickPassiveRegen(data);

        PlayerCaster caster = data.getCaster();

        // 5. Artes y técnicas
        JjkArtsTicker.tick(caster);
        com.garsadex.jjk.ritual.TechniqueRuntime.tick(caster);
        JjkBlackFlash.tickZone(caster);

        // 6. Sensing del jugador (si está activo): drenaje continuo de CE.
        tickSensing(data);

        // 6b. Flujo de energía maldita y Heavenly Restriction
        CeFlow.tick(data);
        com.garsadex.jjk.cursed.innate.JjkHeavenly.tick(data);

        // Refill creativo de nuevo DESPUÉS del drenaje.
        creativeRefill(data);

        // Quests.
        JjkQuests.tick(data);

        // 7. Sincronización esporádica
        if (player.method_37908().method_8510() % 20 == 0) {
            // Keyed on world time, so every player syncs on the same tick once per second.
            data.sync();
        }
        // La comida sube stats base solo mientras dura su efecto.
        if (player.method_37908().method_8510() % 10 == 0) {
            // Runs every 10 ticks. Without the effect the bonus is set back to 0, so the bonus
            // ends within 10 ticks of the effect expiring.
            foodBonus(caster, JjkStat.CONTROL, JjkStatusEffects.FOCUSED);
            foodBonus(caster, JjkStat.OUTPUT, JjkStatusEffects.EMPOWERED);
        }

        // 8. Aplicación de Buffs de Atributos Base de Minecraft
        if (player.method_37908().method_8510() % 5 == 0) {
            JjkBuffManager.applyBuffs(data);
        }
    }

    /** Sets the food bonus of a base stat from the effect's presence. */
    private static void foodBonus(JjkCaster caster, JjkStat stat, net.minecraft.class_6880<net.minecraft.class_1291> fx) {
        var sp = caster.data().stats();
        // For example, base 30 at 10 % rounds to 3, which is raised to FOOD_STAT_BONUS_MIN if that
        // is higher.
        int bonus = 0;
        if (caster.entity().method_6059(fx))
            bonus = Math.max(
                    EarlyItemsConfig.FOOD_STAT_BONUS_MIN,
                    Math.round(sp.base(stat)
                            * EarlyItemsConfig.FOOD_STAT_BONUS_PCT));
        // Overwrites rather than adds, so repeated calls never stack.
        sp.setBonus(stat, bonus);
    }

    private static void tickBirthRoll(PlayerCursedData data) {
        // Each step returns, so at most one of these steps runs per tick, in this order. The birth
        // roll syncs at once.
        if (!data.hasBirthRolled()) {
            JjkBirthEngine.rollBirth(data);
            data.setBirthRolled(true);
            data.sync();
            return;
        }
        if (!data.hasLatentRolled()) {
            // Tirada latente para jugadores preexistentes (una vez).
            JjkLatent.catchUp(data);
            return;
        }
        if (data.getLatentAwakened() < 1 && !data.getLatentTraits().isEmpty()) {
            // Despertar diferido de rasgos latentes ya sorteados.
            JjkLatent.onTechniqueAwakened(
                    data);
            return;
        }
        // This step does not return, and its message is sent on every tick where hasAptitudes is
        // still false.
        if (!data.hasAptitudes()) {
            // Migración: genera las aptitudes que faltan y las informa.
            JjkAptitudes.migrate(data);
            data.getPlayer()
                    .method_7353(
                            net.minecraft.class_2561.method_43470(
                                    "§6✦ Aptitudes genéticas: §f"
                                            + JjkAptitudes.summary(data)
                                            + " §8(K → Stats)"),
                            false);
        }
    }

    private static void tickBurnout(PlayerCursedData data) {
        // The sync and the message happen only on the tick the timer reaches zero.
        if (data.getBurnoutTimer() <= 0) return;
        data.tickBurnout();
        if (data.getBurnoutTimer() == 0) {
            data.sync();
            data.getPlayer()
                    .method_7353(
                            net.minecraft.class_2561.method_43470(
                                    "§aTu técnica se ha recuperado."),
                            true);
        }
    }

    private static void tickPassiveRegen(PlayerCursedData data) {
        // Una vez por segundo (20 ticks)
        if (data.getPlayer().method_37908().method_8510() % 20 != 0) return;
        // En agotamiento no se regenera.
        if (data.getCaster().isEnergyBurnout()) return;
        // Regen is skipped when CE is full; otherwise it runs once every 20 world ticks.
        if (data.getCurrentCE() >= data.getMaxCE()) return;

        // Regeneración escalada por CE Control y CE Production
        // (ver {@link JjkScalingEngine#getRegenPerSecond}).
        data.addCE(JjkScalingEngine.getRegenPerSecond(
                data.getCeControl(),
                data.getCeProduction()));
    }

    private static void tickSensing(PlayerCursedData data) {
        if (!data.isSensingActive()) return;

        // Si el jugador está muerto, desactivar Sensing
        if (!data.getPlayer().method_5805()) {
            data.setSensingActive(false);
            return;
        }

        // Con Six Eyes / Heavenly Restriction es gratis; sin ellos drena CE
        // por tick y se apaga cuando no alcanza.
        boolean free = data.hasTrait(JjkTrait.SIX_EYES)
                || JjkHeavenly.is(data);
        // For example, DRAIN_PER_SECOND 10 costs 0.5 per tick. With Six Eyes or Heavenly
        // Restriction the cost is 0.
        float perTick = free ? 0f : JjkConfig.Sensing.DRAIN_PER_SECOND / 20f;
        if (data.getCurrentCE() >= perTick) {
            data.setCurrentCE(data.getCurrentCE() - perTick);
        } else {
            // If there is not enough CE for one tick, Sensing turns off and the remainder is
            // emptied.
            data.setSensingActive(false);
            data.setCurrentCE(0);
        }
    }

}
