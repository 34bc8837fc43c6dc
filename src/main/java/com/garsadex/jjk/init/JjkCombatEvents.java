package com.garsadex.jjk.init;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.ExorcismRegistry;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.handler.JjkMasterySystem;
import com.garsadex.jjk.cursed.handler.JjkProgressionSystem;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.cursed.quest.JjkQuests;
import com.garsadex.jjk.cursed.vessel.JjkVessel;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.entity.curse.CurseLogic;
import com.garsadex.jjk.entity.curse.behavior.CurseTechniques;
import com.garsadex.jjk.entity.curse.catastrophe.CatastropheEntity;
import com.garsadex.jjk.entity.shikigami.ShikigamiEntity;
import com.garsadex.jjk.entity.shikigami.ShikigamiLogic;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.item.custom.base.JjkWeaponItem;
import com.garsadex.jjk.item.custom.early.EarlyItemsConfig;
import com.garsadex.jjk.item.custom.gestation.CursedResidueItem;
import com.garsadex.jjk.item.custom.weapons.CursedTools;
import com.garsadex.jjk.ritual.impl.bodytransfer.BodyTransferTechnique;
import com.garsadex.jjk.ritual.impl.copy.CopyTechnique;
import com.garsadex.jjk.ritual.impl.corpse.CorpseConfig;
import com.garsadex.jjk.ritual.impl.cursemanip.CurseManipTechnique;
import com.garsadex.jjk.ritual.impl.cursemanip.GetoAllies;
import com.garsadex.jjk.ritual.impl.judgement.JudgementTrials;
import com.garsadex.jjk.ritual.impl.judgement.ObjectionAbility;
import com.garsadex.jjk.ritual.impl.kashimo.KashimoTechnique;
import com.garsadex.jjk.ritual.impl.tenshadows.ShadowHideAbility;
import com.garsadex.jjk.world.JjkLoot;

import java.util.List;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

public final class JjkCombatEvents {
    private JjkCombatEvents() {}

    public static void register() {
        // Tras un golpe con dano: cadena de la herramienta maldita
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamage, damageTaken, blocked) -> {
            // Only hits that actually dealt damage trigger the chain.
            if (damageTaken > 0) {
                CursedTools.offhandChain(entity, source);
            }
        });

        // Antes del dano: bloqueos de tecnicas y reacciones al golpe.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register(JjkCombatEvents::allowDamage);

        // Muerte: botin de maldiciones, hooks de tecnicas y recompensas del asesino.
        ServerLivingEntityEvents.AFTER_DEATH.register(JjkCombatEvents::onDeath);
    }

    /** {@code false} cancela el dano; el resto de sistemas solo observa el golpe. */
    private static boolean allowDamage(class_1309 entity, class_1282 source, float amount) {
        // Tecnicas que consumen el golpe
        if (GetoAllies.blocksDamage(entity, source)) return false;
        // The first blocker that cancels stops the rest. Later blockers and the observers below
        // never see that hit.
        if (JudgementTrials.blocksDamage(entity, source)) return false;
        if (ObjectionAbility.intercepts(entity, source)) return false;
        if (ShadowHideAbility.blocksDamage(entity, source)) return false;

        // The observers run before the damage is applied.
        JjkMasterySystem.onDamage(entity, source);
        JjkVessel.onDamaged(entity, source);
        JjkWeaponItem.onDamaged(entity, amount);
        ShikigamiLogic.onShikigamiHit(entity, source);

        // Dormido se despierta con el dano.
        if (amount > 0.0f && entity.method_6059(JjkStatusEffects.ASLEEP)) {
            entity.method_6016(JjkStatusEffects.ASLEEP);
            entity.method_6016(class_1294.field_38092);
        }
        return true;
    }

    /** Muerte de una entidad: botin, hooks de tecnicas y recompensas para el jugador
     *  que la mato (directo o a traves de su shikigami o aliado). */
    private static void onDeath(class_1309 livingEntity, class_1282 damageSource) {
        if (livingEntity instanceof class_3222 dead) {
            JjkInnate.onPlayerDeath(dead, damageSource);
        }

        // Loot is dropped only on the server.
        if (livingEntity instanceof CurseEntity womb
                && !livingEntity.method_37908().field_9236) {
            dropCurseLoot(livingEntity, womb, damageSource);
        }

        // Quien mato: el jugador directo, o el dueño del shikigami o del aliado.
        class_3222 killer =
                damageSource.method_5529() instanceof class_3222 directKiller ? directKiller :
                        ShikigamiLogic.ownerEntityOf(damageSource.method_5529()) instanceof class_3222 owner ? owner :
                                GetoAllies.owner(damageSource.method_5529()) instanceof class_3222 geto ? geto : null;

        // Hooks de tecnicas ante la muerte
        CopyTechnique.onKill(livingEntity, damageSource);
        BodyTransferTechnique.onKill(livingEntity, damageSource);
        GetoAllies.onAllyDeath(livingEntity);
        CurseManipTechnique.onOwnerDeath(livingEntity);
        CurseTechniques.onDeath(livingEntity);
        CurseTechniques.onKill(livingEntity, damageSource);
        KashimoTechnique.onDeath(livingEntity);

        if (livingEntity instanceof CurseEntity fallen
                && livingEntity instanceof class_1308 mob) {
            // Assists are handed out even when the killer is null.
            CurseLogic.rewardAssists(mob, fallen, killer);
        }

        // Killing a shikigami gives no rewards.
        if (killer == null || livingEntity instanceof ShikigamiEntity) return;

        // Players without the component are skipped silently.
        JjkComponents.CURSED_DATA_COMPONENT_KEY.maybeGet(killer).ifPresent(data -> {
            JjkMasterySystem.onEntityKilled(killer, data, livingEntity);
            if (livingEntity instanceof CurseEntity spirit) {
                // Refuerzo activo: multiplica la exp por maldicion
                float mult = data.isReinforcementActive()
                    ? JjkConfig.Level.REINFORCEMENT_EXP_MULT : 1.0f;
                // Rounded after scaling: 7 exp with a 1.5 multiplier gives 11.
                JjkProgressionSystem.addExp(data, Math.round(spirit.getJjkExp() * mult));
                // Solo las maldiciones que cuentan para el grado registran la kill
                if (spirit.getCurseDefinition().countsForGrade()) {
                    JjkProgressionSystem.registerCursedSpiritKill(data, spirit.getSpiritGrade());
                }
                ExorcismRegistry.record(killer, livingEntity);
            } else {
                // Non-curse kills go here instead; registerSorcererKill below still sees every
                // kill.
                data.onKilledEntity(livingEntity);
            }
            JjkProgressionSystem.registerSorcererKill(data, livingEntity);
            // Misiones
            JjkQuests.onKill(data, livingEntity);
        });
    }

    /** Botin de maldiciones por grado. Dedo de Sukuna: el portador lo suelta la mitad de las veces. */
    private static void dropCurseLoot(class_1309 livingEntity,
            CurseEntity womb, class_1282 damageSource) {
        int g = womb.getSpiritGrade();
        double chance = g == 0 ? 0.3 : g == 1 ? 0.05 : 0.0;

        double finger = 0.0;
        // The finger chance depends only on the definition id, not on grade.
        if ("portador_del_dedo".equals(womb.getCurseDefinition().id())) finger = 0.5;
        if (finger > 0 && livingEntity.method_59922().method_43058() < finger) {
            livingEntity.method_5775(new class_1799(JjkItems.SUKUNA_FINGER));
        }

        // Nucleos del alma: solo grados 0 a 2 y solo si mato un jugador
        double soul = g == 0 ? CorpseConfig.SOUL_DROP_SPECIAL
            : g == 1 ? CorpseConfig.SOUL_DROP_G1
            : g == 2 ? CorpseConfig.SOUL_DROP_G2 : 0.0;
        // Only a player as the direct attacker counts here, so shikigami and ally kills never drop
        // souls.
        if (soul > 0 && damageSource.method_5529() instanceof class_1657
                && livingEntity.method_59922().method_43058() < soul) {
            livingEntity.method_5775(new class_1799(JjkItems.SOUL_CORE));
        }

        // Restos malditos: ni aliados ni extras de enjambre
        if (!GetoAllies.isAlly(livingEntity) && !CurseLogic.isSwarmExtra(livingEntity)) {
            CursedResidueItem.drop(livingEntity, g, JjkItems.CURSED_RESIDUE);
        }

        // Herramientas malditas: los aliados no sueltan
        if (!GetoAllies.isAlly(livingEntity)) {
            // Grade 2 and below the chance is 0.
            JjkLoot.dropCursedTool(livingEntity,
                g == 0 ? JjkConfig.Weapons.CURSE_TOOL_DROP_SPECIAL
                    : g == 1 ? JjkConfig.Weapons.CURSE_TOOL_DROP_G1
                    : 0.0);
        }

        // Pergaminos: catastrofes, grado especial y grado 1
        double scroll = livingEntity instanceof CatastropheEntity
            ? EarlyItemsConfig.SCROLL_DROP_CATASTROPHE
            : g == 0 ? EarlyItemsConfig.SCROLL_DROP_SPECIAL
            : g == 1 ? EarlyItemsConfig.SCROLL_DROP_G1 : 0.0;
        JjkLoot.dropScroll(livingEntity, scroll);

        // Reliquias de recipiente: solo grado especial
        if (g == 0 && livingEntity.method_59922().method_43058() < 0.16) {
            List<class_1792> relics = JjkItems.VESSEL_RELICS;
            livingEntity.method_5775(new class_1799(
                relics.get(livingEntity.method_59922().method_43048(relics.size()))));
        }
    }
}
