package com.garsadex.jjk.cursed.handler;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.data.CombatPart;
import com.garsadex.jjk.cursed.data.EnergyPart;
import com.garsadex.jjk.cursed.data.TechniquePart;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.cursed.vow.JjkVows;
import com.garsadex.jjk.effect.BrainDamageStatusEffect;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.shikigami.RikaEntity;
import com.garsadex.jjk.entity.shikigami.ShikigamiEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.arts.JjkArts;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.TechniqueFx;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.AbilityExecutor;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainExpansionAbility;
import com.garsadex.jjk.ritual.impl.copy.CopyTechnique;
import com.garsadex.jjk.util.CombatLog;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkEffects;
import com.garsadex.jjk.util.JjkScheduler;
import com.garsadex.jjk.util.TechniqueFlash;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4081;
import net.minecraft.class_6025;

/** Servicio de la Técnica Inversa: mantenimiento por tick y curación de objetivo. */
public final class JjkRct {

    /** Color de las auras/halos de Técnica Inversa. */
    public static final int RCT_COLOR = 16054256;

    private JjkRct() {}

    private static int rct(JjkCaster c) {
        return c.data().stats().get(JjkStat.RCT);
    }

    private static int control(JjkCaster c) {
        return c.data().stats().get(JjkStat.CONTROL);
    }

    // ── Mantenimiento ─────────────────────────────────────────────────────────

    public static void tick(JjkCaster caster) {
        // Los ataques mentales pueden romper la RCT a mitad de activación.
        if (caster.data().combat().isRctActive() && AbilityExecutor.isMindBroken(caster.entity())) {
            caster.data().combat().setRctActive(false);
            caster.markDirty();
        }
        tickRestore(caster);
        tickStrain(caster);
        tickHealing(caster);
    }

    /**
     * Desgaste de la RCT. Curar con la técnica acumula desgaste, que decae mientras está apagada.
     * Al llegar a 100 la técnica se apaga y queda bloqueada un rato; pasado el umbral de riesgo,
     * cada segundo hay probabilidad de daño cerebral.
     */
    private static void tickStrain(JjkCaster caster) {
        CombatPart cp = caster.data().combat();
        // The lock counts down before the zero-strain return, so it expires even with no strain.
        if (cp.getRctLockTicks() > 0) cp.setRctLockTicks(cp.getRctLockTicks() - 1);
        float strain = cp.getRctStrain();
        if (strain <= 0f) return;
        class_1309 self = caster.entity();

        if (!cp.isRctActive()) {
            // Decay is configured per second and applied in twentieths each tick.
            cp.setRctStrain(strain - JjkConfig.RCT.RCT_STRAIN_DECAY / 20f); // decae mientras está desactivada
            if (self.method_37908().method_8510() % 20 == 0) caster.markDirty();   // sync lento al decaer
            return;
        }

        if (strain >= 100f) {
            // Saturas el cerebro usando la técnica: se apaga y no puedes usarla un rato.
            cp.setRctActive(false);
            cp.setRctLockTicks(JjkConfig.RCT.RCT_OVERLOAD_LOCK_TICKS);
            caster.markDirty();
            caster.message(class_2561.method_43470(String.format(
                    "§c§l✖ Cerebro saturado §7— la Técnica Inversa se apaga (%.0f s sin poder usarla).",
                    JjkConfig.RCT.RCT_OVERLOAD_LOCK_TICKS / 20f)));
            CombatLog.event(self, "RCT SATURADA (desgaste 100)");
            return;
        }

        // The risk roll happens once every 20 ticks. The overload check above runs every tick
        // while active.
        if (self.method_37908().method_8510() % 20 != 0) return;
        if (strain < JjkConfig.RCT.RCT_STRAIN_RISK_START) return;

        // Daño cerebral por desgaste: más probable cuanto más saturado estés.
        float progress = (strain - JjkConfig.RCT.RCT_STRAIN_RISK_START)
                / (100f - JjkConfig.RCT.RCT_STRAIN_RISK_START);
        float chance = progress * JjkConfig.RCT.RCT_STRAIN_BRAIN_CHANCE;
        if (self.method_59922().method_43057() >= chance) return;
        // An existing brain damage effect is left as is, not stacked or refreshed.
        if (self.method_6059(JjkStatusEffects.BRAIN_DAMAGE)) return;

        self.method_6092(new class_1293(
                JjkStatusEffects.BRAIN_DAMAGE,
                JjkConfig.RCT.BRAIN_DAMAGE_TICKS, 0, false, true, true));
        caster.message(class_2561.method_43470(
                "§d§l✖ Daño cerebral §7— llevas demasiado rato con la Técnica Inversa: sin técnica ni dominio un rato."));
        CombatLog.event(self,
                String.format("DAÑO CEREBRAL por desgaste de la RCT (%.0f)", strain));
    }

    public static boolean setActive(JjkCaster caster, boolean active, boolean external) {
        CombatPart cp = caster.data().combat();

        // Aún bloqueada por una saturación anterior.
        if (active && !cp.isRctActive() && cp.getRctLockTicks() > 0) {
            caster.feedback(class_2561.method_43470(String.format(
                    "§cCerebro saturado §7— Técnica Inversa en %.0f s",
                    Math.ceil(cp.getRctLockTicks() / 20.0))));
            return false;
        }
        // Con la energía bloqueada tampoco hay Técnica Inversa.
        if (active && caster.isCeLocked()) {
            caster.feedback(class_2561.method_43470(caster.energyLockedMessage()));
            active = false;
        }
        // Ataques mentales: la RCT exige un cerebro funcional.
        if (active && AbilityExecutor.isMindBroken(caster.entity())) {
            caster.feedback(class_2561.method_43470("§dTu mente no responde: §7no puedes "
                    + "usar la Técnica Inversa."));
            active = false;
        }
        // Votos y rasgos innatos que bloquean la RCT.
        String voided = active ? JjkVows.blocksRct(caster) : null;
        // Innate traits are asked only when no vow blocks.
        if (voided == null && active) voided = JjkInnate.blocksRct(caster);
        if (voided != null) {
            caster.feedback(class_2561.method_43470(voided));
            active = false;
        }

        // La cura a distancia es un arte propio.
        if (active && external && !JjkArts.knowsExternalRct(caster)) {
            caster.feedback(class_2561.method_43470("§7RCT externa: requiere RCT "
                    + JjkConfig.RCT.EXTERNAL_MIN_RCT + " y Grado 2."));
            external = false; // cae a RCT sobre uno mismo, no bloquea la activación
        }

        // Al activar se comprueban el nivel de RCT y la energía disponible.
        if (active && !cp.isRctActive()) {
            JjkScalingEngine.RCTResult check =
                    JjkScalingEngine.checkRCTActivation(rct(caster), caster.currentCE(), caster.maxCE());
            if (check != JjkScalingEngine.RCTResult.SUCCESS) {
                String msg = switch (check) {
                    case LOW_LEVEL -> "§c§l! §7Nivel de RCT insuficiente";
                    case LOW_ENERGY -> "§c§l! §7Energía insuficiente (mín. "
                            + Math.round(JjkConfig.RCT.MIN_CE_PERCENT * 100) + "%)";
                    // Any other non-success result still refuses, with an empty message.
                    default -> "";
                };
                caster.feedback(class_2561.method_43470(msg));
                active = false;
            }
        }

        boolean was = cp.isRctActive();
        cp.setRctActive(active);
        // External is stored only while active.
        cp.setRctExternal(active && external);
        caster.markDirty();
        // Pulso: al activarla sobre uno mismo llega una cura inmediata.
        if (active && !was && !external) tryPulse(caster);
        return active;
    }

    /**
     * Curación porcentual que aporta la RCT, como fracción de la vida máxima del objetivo por
     * segundo. Crece con el nivel de RCT hasta el límite blando.
     */
    public static float percentHealPerSecond(JjkCaster caster, class_1309 target) {
        // The float cast avoids integer division. Progress stops at 1 at SOFT_CAP. For example,
        // RCT at half the cap gives half of HEAL_PERCENT_MAX_HEALTH × max health.
        float progress = Math.min(1f, rct(caster) / (float) JjkConfig.Stats.SOFT_CAP);
        return target.method_6063() * JjkConfig.RCT.HEAL_PERCENT_MAX_HEALTH * progress;
    }

    // ── Pulso ─────────────────────────────────────────────────────────────────

    /** UUID → tick en el que vuelve a estar listo el pulso. */
    private static final Map<UUID, Long> PULSE_READY = new HashMap<>();

    /** Olvida los enfriamientos del pulso. */
    public static void clearSession() {
        PULSE_READY.clear();
    }

    /** El pulso al activar la RCT: una cura inmediata con su propio enfriamiento. */
    private static void tryPulse(JjkCaster caster) {
        class_1309 self = caster.entity();
        if (!caster.isPlayer() || rct(caster) < JjkConfig.RCT.PULSE_MIN_RCT) return;
        if (self.method_37908().field_9236) return;
        long now = self.method_37908().method_8510();
        Long ready = PULSE_READY.get(self.method_5667());
        if (ready != null && now < ready) return;
        // The cooldown is stamped before healing, so a pulse at full health is still spent.
        PULSE_READY.put(self.method_5667(), now + JjkConfig.RCT.PULSE_COOLDOWN);

        // Cura directa, pagada como cualquier otra curación de la RCT.
        healPaid(caster, self, self.method_6063() * JjkConfig.RCT.PULSE_HEAL
                * JjkInnate.rctHealMultiplier(self), 1f);

        if (self.method_37908() instanceof class_3218 sl) {
            // Tres anillos escalonados a lo largo del cuerpo.
            for (int i = 0; i < 3; i++) {
                // Rings at heights 0.2, 0.8 and 1.4, delayed 1, 3 and 5 ticks.
                class_243 at = self.method_19538().method_1031(0, 0.2 + i * 0.6, 0);
                int delay = 1 + i * 2;
                JjkScheduler.later(sl, delay,
                        () -> TechniqueBeamEntity
                                .spawnSoundRing(sl, at, new class_243(0, 1, 0),
                                        0.5, 0.7, RCT_COLOR, 8));
            }
            FxBatch.spawn(sl, JjkParticles.ember(RCT_COLOR, 1.0f),
                    self.method_23317(), self.method_23318() + 1.0, self.method_23321(), 12, 0.4, 0.7, 0.4, 0.03);
            sl.method_8396(null, self.method_24515(),
                    class_3417.field_43154,
                    class_3419.field_15248, 1f, 1.4f);
        }
    }

    /**
     * Cura pagando energía. Aplica el coste base, el encarecimiento por desgaste y el multiplicador
     * de coste indicado. La curación se recorta si la energía no llega.
     */
    private static void healPaid(JjkCaster caster, class_1309 target,
                                 float desired, float costMult) {
        // A target at full health heals nothing here, so it costs no energy and adds no strain.
        float missing = Math.max(0f, target.method_6063() - target.method_6032());
        float heal = Math.min(desired, missing);
        if (heal <= 0f) return;
        CombatPart cp = caster.data().combat();
        // El coste por punto de vida sube con el desgaste acumulado.
        float perHp = JjkConfig.RCT.CE_PER_HP_HEALED * caster.ceCostFactor() * costMult
                * (1f + cp.getRctStrain() / JjkConfig.RCT.RCT_STRAIN_COST_HALF);
        if (perHp > 0f) {
            float energy = caster.currentCE();
            // When energy cannot cover the whole heal, the heal shrinks to what it affords. For
            // example, 10 CE at 4 per HP against a 5 HP heal gives 2.5 HP and leaves 0 CE.
            if (energy < heal * perHp) heal = Math.max(0f, energy / perHp);
            caster.data().energy().setCurrentCE(Math.max(0f, energy - heal * perHp));
        }
        if (heal > 0f) {
            target.method_6025(heal);
            // La curación suma desgaste a la RCT: salvarte con la técnica tiene consecuencias.
            cp.setRctStrain(cp.getRctStrain()
                    + (heal / Math.max(1f, caster.entity().method_6063()))
                    * JjkConfig.RCT.RCT_STRAIN_PER_MAX_HEALTH);
        }
    }

    // ── Curación ──────────────────────────────────────────────────────────────

    private static void tickHealing(JjkCaster caster) {
        CombatPart cp = caster.data().combat();
        if (!cp.isRctActive()) return;
        class_1309 self = caster.entity();
        if (rct(caster) < JjkConfig.RCT.MIN_LEVEL || caster.isEnergyBurnout()) {
            cp.setRctActive(false);
            caster.markDirty();
            return;
        }

        boolean external = cp.isRctExternal();
        class_1309 target = external ? findExternalTarget(caster) : self;
        // With no target this returns before the drain, so aiming at nothing costs no energy. The
        // reminder repeats every 20 ticks.
        if (target == null) {
            if (self.method_37908().method_8510() % 20 == 0)
                caster.feedback(class_2561.method_43470(
                        "§7RCT externa: mira a un jugador, tu mascota o una maldición (≤ "
                                + (int) JjkConfig.RCT.EXTERNAL_RANGE + " bloques)."));
            return;
        }

        // La RCT drena energía continuamente; al curar a otro, el coste se multiplica.
        float drainPerTick = JjkScalingEngine.getRCTDrainPerSecond(rct(caster), control(caster))
                * caster.ceCostFactor() / 20f
                * (external ? JjkConfig.RCT.EXTERNAL_COST_MULTIPLIER
                           * CopyTechnique.externalRctCost(caster) : 1f);
        // If energy cannot pay a single tick, the technique shuts off with burnout instead of
        // draining to zero.
        if (caster.currentCE() < drainPerTick) {
            cp.setRctActive(false);
            caster.setBurnout(JjkConfig.Energy.BURNOUT_TICKS_RCT);
            caster.feedback(class_2561.method_43470("§c¡Agotamiento de técnica!"));
            return;
        }
        EnergyPart energy = caster.data().energy();
        energy.setCurrentCE(energy.getCurrentCE() - drainPerTick);
        caster.markEnergyDirty();

        // La técnica de copia puede reforzar la curación externa.
        float yutaHeal = external
                ? CopyTechnique.externalRctHeal(caster) : 1f;
        // Per-second healing converted to per tick, scaled by effort.
        float healPerTick = JjkScalingEngine.calculateRCTHealAmount(rct(caster), control(caster))
                * caster.effort() / 20f
                * (external ? JjkConfig.RCT.EXTERNAL_HEAL_MULTIPLIER * yutaHeal : 1f);

        // A algunos objetivos la RCT los daña en lugar de curarlos.
        if (JjkInnate.rctHurts(target)) {
            // Targets hurt by the technique take one second's worth of healing as damage every 10
            // ticks, which is double the healing rate. For example, 0.5 per tick means 10 damage
            // twice a second. This path skips healPaid, so no per-HP cost and no strain.
            if (self.method_37908().method_8510() % 10 == 0)
                target.method_5643(TechniqueCombat.source(caster), healPerTick * 20f);
        } else {
            // Percent-of-max-health healing applies only to player casters.
            float percent = caster.isPlayer()
                    ? percentHealPerSecond(caster, target) * caster.effort() / 20f
                      * (external ? JjkConfig.RCT.EXTERNAL_HEAL_MULTIPLIER * yutaHeal : 1f) : 0f;
            float heal = (healPerTick + percent) * JjkInnate.rctHealMultiplier(target);
            // External healing is charged the external multiplier twice: once on the drain above
            // and once on the per-HP cost here.
            healPaid(caster, target, heal, external ? JjkConfig.RCT.EXTERNAL_COST_MULTIPLIER : 1f);
        }
        if (self.method_37908() instanceof class_3218 sl) {
            JjkEffects.spawnRCTEffect(sl, target);
            // A distancia: un hilo de energía curativa une al técnico con el paciente.
            if (external && sl.method_8510() % 4 == 0) spawnLink(sl, caster, target);
        }
        // La RCT acorta el daño cerebral del objetivo.
        if (self.method_37908().method_8510() % 20 == 0)
            BrainDamageStatusEffect.shorten(
                    target, JjkConfig.RCT.BRAIN_DAMAGE_RCT_EXTRA_PER_SECOND);
        // Purga: la técnica elimina efectos negativos activos.
        if (JjkArts.knowsPurge(caster)
                && self.method_37908().method_8510() % JjkConfig.RCT.PURGE_INTERVAL_TICKS == 0)
            purge(caster, target);
    }

    /**
     * El paciente de la RCT externa: un jugador, una maldición, un shikigami propio o tu mascota,
     * a la vista y dentro del cono de mirada.
     */
    private static class_1309 findExternalTarget(JjkCaster caster) {
        class_1309 self = caster.entity();
        double range = JjkConfig.RCT.EXTERNAL_RANGE;
        class_243 eye = caster.eyePos();
        class_243 look = caster.aimDirection();
        // bestCos starts at the cone edge and is raised to each accepted candidate's cosine. A
        // later candidate must therefore be more centred to replace the current one.
        double bestCos = Math.cos(Math.toRadians(JjkConfig.RCT.EXTERNAL_MAX_ANGLE));
        class_1309 best = null;
        List<class_1309> cands =
                self.method_37908().method_8390(class_1309.class,
                        self.method_5829().method_1014(range + 1.0),
                        e -> e != self && e.method_5805() && isValidPatient(e, self));
        for (class_1309 e : cands) {
            class_243 to = e.method_5829().method_1005().method_1020(eye);
            double dist = to.method_1033();
            // Distance is to the bounding-box centre, with half the width as allowance. Near-zero
            // vectors are skipped before normalizing.
            if (dist > range + e.method_17681() / 2.0F || dist < 0.001) continue;
            double cos = to.method_1029().method_1026(look);
            if (cos < bestCos) continue;
            // Line of sight is tested only for candidates that already passed the angle check.
            if (self.method_6057(e)) { best = e; bestCos = cos; }
        }
        return best; // el más centrado en tu mirada
    }

    private static boolean isValidPatient(class_1309 e, class_1309 healer) {
        // Players pass unless method_7325 is true.
        if (e instanceof class_1657 p) return !p.method_7325();
        if (JjkInnate.isCurse(e)) return true;
        // Shikigami invocados por el propio técnico.
        if (e instanceof ShikigamiEntity s
                && healer.method_5667().equals(s.getSummonerUuid())) {
            // Rika solo en la fase 2 de la técnica de copia.
            if (e instanceof RikaEntity) {
                JjkCaster c = JjkCaster.of(healer);
                // Without a caster for the healer, Rika is rejected.
                return c != null && CopyTechnique.phase(c) == 2;
            }
            return !s.isHostileToSummoner(); // los rebeldes no reciben curación
        }
        // Pets qualify only when owned by the healer.
        return e instanceof class_6025 pet && healer.equals(pet.method_35057());
    }

    /** Hilo de energía curativa entre la mano y el paciente a distancia. */
    private static void spawnLink(class_3218 sl, JjkCaster caster, class_1309 target) {
        class_1309 self = caster.entity();
        class_243 to = target.method_5829().method_1005();
        class_243 hand = TechniqueFx.castPoint(caster, to.method_1020(self.method_33571()));
        FxBatch.spawn(sl, JjkParticles.ember(RCT_COLOR, 1.6f),
                hand.field_1352, hand.field_1351, hand.field_1350, 3, 0.08, 0.08, 0.08, 0.0);
        // The squared distance test means the thread is drawn only when hand and target are over
        // 0.5 blocks apart.
        if (hand.method_1025(to) > 0.25)
            TechniqueBeamEntity.spawnThread(sl, hand, to, RCT_COLOR, 6);
    }

    /** Borra un efecto negativo del objetivo pagando energía. */
    private static void purge(JjkCaster caster, class_1309 target) {
        float cost = JjkConfig.RCT.PURGE_COST * caster.ceCostFactor();
        // Affordability is checked first. Energy is spent only if an effect is actually removed.
        if (caster.currentCE() < cost) return;
        // El primer efecto negativo; veneno y marchitez tienen prioridad.
        class_1293 victim = null;
        for (class_1293 inst : new ArrayList<>(target.method_6026())) {
            // Effects outside category field_18272 are skipped, and brain damage is never purged.
            if (inst.method_5579().comp_349().method_18792()
                    != class_4081.field_18272) continue;
            if (inst.method_5579().equals(JjkStatusEffects.BRAIN_DAMAGE)) continue;
            boolean lethal = inst.method_5579().equals(class_1294.field_5899)
                    || inst.method_5579().equals(class_1294.field_5920);
            // Keep the first match, but poison or wither overrides it and ends the search.
            if (victim == null || lethal) victim = inst;
            if (lethal) break;
        }
        if (victim == null) return;
        target.method_6016(victim.method_5579());
        caster.consumeCE(cost);
        if (target.method_37908() instanceof class_3218 sl) {
            FxBatch.spawn(sl, JjkParticles.spark(RCT_COLOR, 0.8f),
                    target.method_23317(), target.method_23318() + 1.0, target.method_23321(), 6, 0.3, 0.4, 0.3, 0.0);
            sl.method_8396(null, target.method_24515(), class_3417.field_43154,
                    class_3419.field_15248, 0.6f, 1.6f);
        }
        if (target instanceof class_1657 p)
            p.method_7353(class_2561.method_43470("§aLa Técnica Inversa purgó: §f")
                    .method_10852(victim.method_5579().comp_349().method_5560()), true);
    }

    // ── Restauración ──────────────────────────────────────────────────────────

    /** Inicia la canalización. La restauración termina cuando se acaba la canalización. */
    public static void tryStartRestore(JjkCaster caster) {
        CombatPart cp = caster.data().combat();
        if (!JjkArts.knowsRestore(caster)) {
            caster.feedback(class_2561.method_43470("§c✘ Técnica agotada"));
            return;
        }
        String vow = JjkVows.blocksRct(caster);
        if (vow == null) vow = JjkInnate.blocksRct(caster);
        if (vow != null) { caster.feedback(class_2561.method_43470(vow)); return; }
        if (cp.getRestoreCooldownTicks() > 0) {
            caster.feedback(class_2561.method_43470(String.format(
                    "§7Restaurar técnica: enfriamiento §f%.0fs",
                    Math.ceil(cp.getRestoreCooldownTicks() / 20f))));
            return;
        }
        // A second start while channeling is ignored silently.
        if (cp.getRestoreChannelTicks() > 0) return;
        cp.setRestoreChannelTicks(JjkConfig.RCT.RESTORE_CHANNEL_TICKS);
        caster.markDirty();
        caster.feedback(class_2561.method_43470("§aRestaurando técnica… §7(mantén C)"));
        class_1309 self = caster.entity();
        self.method_37908().method_8396(null, self.method_24515(),
                class_3417.field_15045, class_3419.field_15248, 0.8f, 1.6f);
    }

    private static void tickRestore(JjkCaster caster) {
        CombatPart cp = caster.data().combat();
        if (cp.getRestoreCooldownTicks() > 0) cp.setRestoreCooldownTicks(cp.getRestoreCooldownTicks() - 1);
        int t = cp.getRestoreChannelTicks();
        if (t <= 0) return;
        class_1309 self = caster.entity();
        // The channel only continues while in burnout. Leaving burnout cancels it without a
        // message.
        if (!caster.isInBurnout()) { cp.setRestoreChannelTicks(0); caster.markDirty(); return; }
        if (!cp.isRctKeyHeld()) {
            cp.setRestoreChannelTicks(0);
            caster.markDirty();
            caster.feedback(class_2561.method_43470("§7Restauración interrumpida."));
            return;
        }
        t--;
        cp.setRestoreChannelTicks(t);

        if (self.method_37908() instanceof class_3218 sl) {
            // The spiral turns 0.6 rad per tick and rises from 0.2 to 1.8 blocks as t reaches 0.
            double ang = t * 0.6, yy = self.method_23318() + 0.2 + (1.0 - t / (double) JjkConfig.RCT.RESTORE_CHANNEL_TICKS) * 1.6;
            FxBatch.spawn(sl, JjkParticles.spark(RCT_COLOR, 0.8f),
                    self.method_23317() + Math.cos(ang) * 0.6, yy, self.method_23321() + Math.sin(ang) * 0.6,
                    1, 0, 0, 0, 0);
        }

        // Completion fires once, on the tick t reaches 0.
        if (t > 0) return;

        // ── Restauración completa ──
        int skippedBurnout = caster.data().energy().getBurnoutTimer(); // lo capturamos antes de borrarlo
        float chance = brainDamageChance(caster); // calculada con las restauraciones PREVIAS
        if (JjkArts.restoreLevel(caster) >= 2) {
            // La racha se actualiza SIEMPRE: se olvida sola si pasó tiempo entre restauraciones.
            cp.setRestoreStrain(recentRestores(caster) + 1);
            cp.setLastRestoreTime(caster.worldTime());
        }
        caster.setBurnout(0);
        cp.setDomainBurnoutEnd(-1L);
        caster.addCE(caster.maxCE() * JjkConfig.RCT.RESTORE_CE_PERCENT);
        CombatLog.event(caster.entity(),
                "RESTAURA TÉCNICA (nivel " + JjkArts.restoreLevel(caster)
                + ", se salta " + (skippedBurnout / 20) + " s de Burnout)");
        // Level 2 gets its own cooldown plus a brain damage roll. Level 1 never rolls.
        boolean lvl2 = JjkArts.restoreLevel(caster) >= 2;
        resetCooldowns(caster, lvl2);
        if (lvl2) {
            cp.setRestoreCooldownTicks(JjkConfig.RCT.RESTORE2_COOLDOWN_TICKS);
            rollBrainDamage(caster, skippedBurnout, chance);
        } else {
            cp.setRestoreCooldownTicks(JjkConfig.RCT.RESTORE_COOLDOWN_TICKS);
        }
        caster.markDirty();
        caster.feedback(class_2561.method_43470(
                "§a§l✦ Técnica restaurada §7(enfriamientos reiniciados, salvo Dominio y Técnica Máxima)"));
        if (self.method_37908() instanceof class_3218 sl) {
            TechniqueBeamEntity.spawnLightPillar(sl, self.method_19538(), 10.0, 0.9,
                    RCT_COLOR, 14);
            TechniqueBeamEntity.spawnFloorWave(sl, self.method_19538(), 2.6,
                    RCT_COLOR, 12);
            FxBatch.spawn(sl, JjkParticles.spark(RCT_COLOR, 1.0f),
                    self.method_23317(), self.method_23318() + 1.0, self.method_23321(), 24, 0.4, 0.6, 0.4, 0.3);
            TechniqueFlash.flash(sl, self.method_19538(), 12.0, 0.35f, RCT_COLOR);
            sl.method_8396(null, self.method_24515(), class_3417.field_14703,
                    class_3419.field_15248, 1f, 1.4f);
        }
    }

    /** Reinicia todos los enfriamientos, salvo Dominio y Técnica Máxima: esos no se tocan, salvo
     *  con restauración 2, que les quita {@link JjkConfig.RCT#RESTORE2_BIG_COOLDOWN_REDUCTION una fracción del tiempo restante}. */
    private static void resetCooldowns(JjkCaster caster, boolean lvl2) {
        TechniquePart tech = caster.data().technique();
        long now = caster.worldTime();
        for (TechniqueAbility ab : caster.unlockedAbilities()) {
            String id = ab.getName();
            long end = tech.getCooldownEnd(id);
            // Expired cooldowns are left alone.
            if (end <= now) continue;
            boolean big = ab instanceof DomainExpansionAbility
                    || ab instanceof MaxTechniqueAbility;
            // Normal abilities become ready now. Level 1 leaves Domain and Max Technique
            // untouched.
            if (!big) { tech.setCooldownEnd(id, now); continue; }
            if (lvl2) // Dominio y Técnica Máxima: no se resetean, pero pierden parte del tiempo restante
                tech.setCooldownEnd(id, now + Math.round((end - now) * (1f - JjkConfig.RCT.RESTORE2_BIG_COOLDOWN_REDUCTION)));
        }
    }

    /** Restauraciones recientes — el contador se olvida si pasó demasiado tiempo entre ellas. */
    private static int recentRestores(JjkCaster caster) {
        CombatPart cp = caster.data().combat();
        boolean domain = skippingDomainBurnout(caster);
        // The window widens or narrows depending on whether a Domain burnout is being skipped.
        int window = domain ? JjkConfig.RCT.RESTORE_DOMAIN_WINDOW_TICKS
                            : JjkConfig.RCT.RESTORE_STRAIN_WINDOW_TICKS;
        if (caster.worldTime() - cp.getLastRestoreTime() > window) return 0;
        return cp.getRestoreStrain();
    }

    /** ¿El Burnout que se saltaría viene de un Dominio? */
    public static boolean skippingDomainBurnout(JjkCaster caster) {
        return caster.isInBurnout()
                && caster.data().combat().getDomainBurnoutEnd() > caster.worldTime();
    }

    /**
     * Probabilidad de daño cerebral para una restauración 2 ahora mismo: una base, más un extra por
     * cada restauración reciente y otro si se salta el Burnout de un Dominio. El Control la reduce.
     */
    public static float brainDamageChance(JjkCaster caster) {
        float pct = JjkConfig.RCT.RESTORE_BRAIN_BASE_CHANCE
                + JjkConfig.RCT.RESTORE_BRAIN_CHANCE_PER_RECENT * recentRestores(caster)
                + (skippingDomainBurnout(caster) ? JjkConfig.RCT.RESTORE_DOMAIN_BRAIN_CHANCE : 0f);
        // Control scales up to SOFT_CAP. For example, at full cap with reduction 0.5, a 0.4 chance
        // drops to 0.2. The result is clamped to [0, 1].
        float p = Math.min(1f, control(caster) / (float) JjkConfig.Stats.SOFT_CAP);
        pct *= (1f - JjkConfig.RCT.RESTORE_BRAIN_CONTROL_REDUCTION * p);
        return Math.max(0f, Math.min(1f, pct));
    }

    private static void rollBrainDamage(JjkCaster caster, int skippedBurnout, float chance) {
        class_1309 self = caster.entity();
        if (self.method_59922().method_43057() >= chance) return;
        // Si ya hay daño cerebral, empeora a grave.
        boolean severe = self.method_6059(JjkStatusEffects.BRAIN_DAMAGE);
        // Duration is the longer of the base and the scaled skipped burnout. For example, 400
        // skipped ticks × factor 0.5 = 200, which is used only if it exceeds BRAIN_DAMAGE_TICKS.
        int ticks = Math.max(JjkConfig.RCT.BRAIN_DAMAGE_TICKS,
                Math.round(skippedBurnout * JjkConfig.RCT.BRAIN_DAMAGE_BURNOUT_FACTOR));
        // Fetch the existing instance before the removal on the severe path, so the new duration
        // is at least what remained.
        class_1293 existing = self.method_6112(JjkStatusEffects.BRAIN_DAMAGE);
        if (existing != null) ticks = Math.max(ticks, existing.method_5584());
        if (severe) {
            // Severe path: clear, re-add level 0 with the merged duration, then add level 1 for
            // SEVERE_TICKS.
            self.method_6016(JjkStatusEffects.BRAIN_DAMAGE);
            self.method_6092(new class_1293(
                    JjkStatusEffects.BRAIN_DAMAGE, ticks, 0, false, true, true));
            self.method_6092(new class_1293(
                    JjkStatusEffects.BRAIN_DAMAGE,
                    JjkConfig.RCT.BRAIN_DAMAGE_SEVERE_TICKS, 1, false, true, true));
        } else {
            self.method_6092(new class_1293(
                    JjkStatusEffects.BRAIN_DAMAGE, ticks, 0, false, true, true));
        }
        caster.message(class_2561.method_43470(severe
                ? "§5§l✖ Daño cerebral grave §7— tu cerebro no da más: no puedes moverte."
                : "§d§l✖ Daño cerebral §7— forzaste demasiado la Técnica Inversa: sin técnica ni dominio un rato."));
        if (self.method_37908() instanceof class_3218 sl) {
            sl.method_8396(null, self.method_24515(), class_3417.field_15203,
                    class_3419.field_15248, 0.5f, 1.4f);
        }
    }
}
