/*
 * Draws up to four defense effects on a sorcerer NPC. Each effect is gated by one bit of
 * getDefenseFlags, and all of them share the entity's age plus tickDelta as an animation clock. CE
 * flow flames and amplification need a biped model. The flames also need the auraLayers client
 * setting and CeFlowFlames.visibleTo. Simple domain and basket are keyed by the entity id.
 */
package com.garsadex.jjk.client.render;

import com.garsadex.jjk.client.JjkClientSettings;
import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.CeFlow;
import com.garsadex.jjk.entity.sorcerer.SorcererEntity;

import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_572;
import net.minecraft.class_583;

/**
 * Defense effects for sorcerer NPCs, driven by {@link SorcererEntity#getDefenseFlags}:
 * 8 CE flow flames, 4 amplification, 2 simple domain, 1 basket.
 */
public class NpcDefenseFeatureRenderer<T extends SorcererEntity, M extends class_583<T>>
        extends class_3887<T, M> {

    public NpcDefenseFeatureRenderer(class_3883<T, M> context) {
        super(context);
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 consumers, int light, T entity,
                            float limbAngle, float limbDistance, float tickDelta,
                            float animationProgress, float headYaw, float headPitch) {
        int flags = entity.getDefenseFlags();
        // A zero flag set, or a true method_5767, ends the call before any effect is drawn.
        if (flags == 0 || entity.method_5767()) return;
        // Adding tickDelta smooths motion between ticks, for example age 40 and delta 0.5 give
        // 40.5.
        float t = entity.field_6012 + tickDelta;

        // With a non-biped model both the flames and amplification are skipped silently.
        if ((flags & SorcererEntity.REINFORCING) != 0 && method_17165() instanceof class_572<?> biped
                && JjkClientSettings.get().auraLayers && CeFlowFlames.visibleTo(entity)) {
            // The entity id seeds the flame scatter, so each NPC keeps its own pattern.
            CeFlowFlames.render(matrices, consumers, biped, entity.method_5628(),
                    entity.getClientCeColor(), CeFlow.npcStage(entity), t);
        }

        if ((flags & SorcererEntity.DEFENSE_AMPLIFICATION) != 0
                && method_17165() instanceof class_572<?> biped) {
            AntiDomainFx.amplification(matrices, consumers, biped, t, entity.getDefenseWear());
        }

        if ((flags & SorcererEntity.DEFENSE_SIMPLE) != 0) {
            // Wear is inverted here, so wear 0.25 passes 0.75. Amplification and basket receive
            // wear unchanged.
            AntiDomainFx.simpleDomain(matrices, consumers, entity.method_5628(), t,
                    (float) JjkConfig.DomainDefense.SIMPLE_RADIUS, 1f - entity.getDefenseWear());
        }

        if ((flags & SorcererEntity.DEFENSE_BASKET) != 0) {
            AntiDomainFx.basket(matrices, consumers, entity.method_5628(), t, entity.getDefenseWear());
        }
    }
}
