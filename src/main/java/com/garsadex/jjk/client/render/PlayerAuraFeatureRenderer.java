package com.garsadex.jjk.client.render;

import com.garsadex.jjk.client.JjkClientSettings;
import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.CeFlow;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.data.CombatPart;
import com.garsadex.jjk.ritual.impl.blood.BloodConfig;
import com.garsadex.jjk.ritual.impl.blood.BloodTechnique;
import com.garsadex.jjk.util.JjkColors;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_572;
import net.minecraft.class_591;
import net.minecraft.class_742;

/**
 * Player aura effects: CE flow flames while reinforcement is active, swirling body layers for RCT and
 * Red Scale, and the anti-domain defense effects (amplification, basket, simple domain).
 */
public class PlayerAuraFeatureRenderer
        extends class_3887<class_742, class_591<class_742>> {

    private static final class_2960 SWIRL = class_2960.method_60655("jjk", "textures/entity/orb/aura_swirl.png");
    private static final int FULL_BRIGHT = 0xF000F0;

    public PlayerAuraFeatureRenderer(
            class_3883<class_742, class_591<class_742>> context) {
        super(context);
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 consumers, int light, class_742 player,
                            float limbAngle, float limbDistance, float tickDelta, float animationProgress,
                            float headYaw, float headPitch) {
        // Nothing is drawn for invisible players or spectators.
        if (player.method_5767() || player.method_7325()) return;
        if (!JjkClientSettings.get().auraLayers) return; // the whole lining is cosmetic — dropping it is safe
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.getNullable(player);
        if (data == null) return;

        CombatPart combat = data.getCasterData().combat();
        float t = player.field_6012 + tickDelta; // entity age as the animation clock
        // Body flames while reinforcement is active, shaped by the CE flow stage.
        if (combat.isReinforcementActive() && CeFlowFlames.visibleTo(player)) {
            // The model is a class_591, which extends class_572, so this cast always holds.
            CeFlowFlames.render(matrices, consumers, (class_572<?>) method_17165(), player.method_5628(),
                    JjkColors.ceColor(data), CeFlow.stage(data), t);
        }

        // RCT: a pulsing pale sheen, a little larger than the Red Scale layer so they stack legibly.
        if (combat.isRctActive()) {
            // Pulse runs from 0.18 to 0.42.
            float pulse = 0.30f + 0.12f * class_3532.method_15374(t * 0.25f);
            // Scale 1.11 sits just outside Red Scale's 1.08, so both layers stay visible when
            // active together.
            layer(matrices, consumers, JjkColors.darken(0xF4F7F0, pulse), 1.11f, t * -0.005f, t * 0.006f);
        }

        if (combat.isAmplificationActive())
            AntiDomainFx.amplification(matrices, consumers, (class_572<?>) method_17165(), t, combat.getDefenseWear());
        if (combat.isBasketActive())
            AntiDomainFx.basket(matrices, consumers, player.method_5628(), t, combat.getDefenseWear());
        // Blood: Red Scale adds a beating red layer over the body
        if (data.isToggleActive(BloodTechnique.RED_SCALE))
            layer(matrices, consumers, JjkColors.darken(BloodConfig.BLOOD_COLOR, 0.35f + 0.15f * Math.max(0f, class_3532.method_15374(t * 0.32f))),
                    1.08f, t * 0.01f, t * -0.006f);
        if (combat.isSimpleDomainActive()) AntiDomainFx.simpleDomain(matrices, consumers,
                player.method_5628(), t, (float) JjkConfig.DomainDefense.SIMPLE_RADIUS, 1f - combat.getDefenseWear());
    }

    private void layer(class_4587 matrices, class_4597 consumers, int rgb, float scale, float u, float v) {
        // Offsets wrap with % 1 to keep the texture scroll inside 0 to 1.
        class_4588 buffer = consumers.getBuffer(class_1921.method_23018(SWIRL, u % 1f, v % 1f));
        matrices.method_22903();
        // Inflate about the waist so the parts spread without leaving the body.
        matrices.method_22904(0.0, 0.75, 0.0);
        // Y is scaled a little less than X and Z, so the layer grows less vertically.
        matrices.method_22905(scale, scale * 0.98f, scale);
        matrices.method_22904(0.0, -0.75, 0.0);
        ((class_591<?>) method_17165()).method_2828(
                matrices, buffer, FULL_BRIGHT, class_4608.field_21444, 0xFF000000 | rgb);
        matrices.method_22909();
    }

}
