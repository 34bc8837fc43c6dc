package com.garsadex.jjk.client.render.shikigami;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garsadex.jjk.Jjk;
import com.garsadex.jjk.client.render.curse.geo.BedrockAnimation;
import com.garsadex.jjk.client.render.curse.geo.BedrockGeometry;
import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.fx.RikaArmEntity;

import java.io.Reader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_630;
import net.minecraft.class_6344;
import net.minecraft.class_7833;
import net.minecraft.class_897;

/**
 * Renderer del brazo de Rika. Usa el {@code .geo.json} de Rika y solo dibuja el brazo
 * derecho; en modo agarre (si el modelo tiene brazo izquierdo) dibuja también el brazo
 * izquierdo y la cabeza junto a la criatura agarrada.
 * <p>
 * Si el modelo no se puede cargar o no tiene el hueso {@code arm_r}, se usa un renderer vacío.
 */
public class RikaArmRenderer extends class_897<RikaArmEntity> {

    /**
     * The texture stays fixed whatever the entity state, so every arm entity draws with the same
     * sheet.
     */
    private static final class_2960 TEXTURE = class_2960.method_60655("jjk", "textures/entity/shikigami/rika.png");
    private static final float MAX_REACH = 4.5F;

    private final class_630 root;
    private final class_630 arm;
    /** Brazo izquierdo: en modo agarre también se dibuja. */
    private final class_630 leftArm;
    /** Cabeza: en modo agarre también se dibuja. */
    private final class_630 head;
    private final Map<String, class_630> bones;
    private final Map<String, BedrockAnimation> anims;
    /** Pivot del hombro (hueso {@code arm_r}) en píxeles del modelo. */
    private final float shoulderX;
    private final float shoulderY;
    private final float shoulderZ;
    private final float baseScale;
    private final float armLength;
    /** Distancia del centro de la criatura hacia el invocador, en unidades de la escala base. */
    private static final float HUG_FORWARD = 0.97F;
    /** Distancia bajo el centro de la criatura donde quedan los pies, en unidades de la escala base. */
    private static final float HUG_UP = 1.5F;

    private RikaArmRenderer(class_5617.class_5618 ctx, BedrockGeometry.Built geo,
                            Map<String, BedrockAnimation> anims, JsonObject json) {
        super(ctx);
        this.root = geo.root();
        this.bones = geo.bones();
        this.arm = bones.get("arm_r");
        this.leftArm = bones.get("arm_l");
        this.head = bones.get("head");
        this.anims = anims;

        // pivot del hueso arm_r (hombro)
        float[] pivot = {0, 0, 0};
        float minY = Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        // Y mínima de los cubos del brazo
        float armMin = Float.MAX_VALUE;
        JsonObject g = json.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();

        // arm_r y los huesos que cuelgan de él (si aparecen después de su padre)
        Set<String> armSet = new HashSet<>(List.of("arm_r"));
        for (JsonElement el : g.getAsJsonArray("bones")) {
            JsonObject b = el.getAsJsonObject();
            String name = b.get("name").getAsString();
            if (b.has("parent") && armSet.contains(b.get("parent").getAsString())) {
                armSet.add(name);
            }
            if (name.equals("arm_r") && b.has("pivot")) {
                for (int i = 0; i < 3; i++) {
                    pivot[i] = b.getAsJsonArray("pivot").get(i).getAsFloat();
                }
            }
            // Bones without cubes still have to pass the parent check above, otherwise their own
            // children would be missed.
            if (!b.has("cubes")) {
                continue;
            }
            for (JsonElement c : b.getAsJsonArray("cubes")) {
                JsonObject co = c.getAsJsonObject();
                float y = co.getAsJsonArray("origin").get(1).getAsFloat();
                float h = co.getAsJsonArray("size").get(1).getAsFloat();
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y + h);
                if (armSet.contains(name)) {
                    armMin = Math.min(armMin, y);
                }
            }
        }
        this.shoulderX = pivot[0];
        this.shoulderY = pivot[1];
        this.shoulderZ = pivot[2];

        // Model pixels divided by 16 give blocks. For cubes spanning y 0 to 40, the height is 2.5.
        // With no cubes at all, 2.5 is used so the division below never hits zero.
        float adultHeight = maxY > minY ? (maxY - minY) / 16.0F : 2.5F;
        this.baseScale = JjkEntities.RIKA.method_17686() / adultHeight;
        // del hombro a la punta del brazo, escalado al tamaño de la entidad
        this.armLength = Math.max(0.5F, (shoulderY - (armMin == Float.MAX_VALUE ? 0 : armMin)) / 16.0F * baseScale);
    }

    public static class_897<RikaArmEntity> create(class_5617.class_5618 ctx) {
        class_3300 resourceManager = ctx.method_32169();
        try {
            Optional<class_3298> geoRes = resourceManager.method_14486(class_2960.method_60655("jjk", "geo/shikigami/rika.geo.json"));
            // A missing geometry or missing arm_r falls back to the empty renderer instead of
            // failing later on a null bone.
            if (geoRes.isEmpty()) {
                return new class_6344<>(ctx);
            }
            JsonObject json;
            try (Reader r = geoRes.get().method_43039()) {
                json = JsonParser.parseReader(r).getAsJsonObject();
            }

            Map<String, BedrockAnimation> anims = new HashMap<>();
            Optional<class_3298> animRes = resourceManager.method_14486(
                    class_2960.method_60655("jjk", "animations/shikigami/rika.animation.json"));
            // Animations are optional. With none, pose() leaves the bones in their reset pose.
            if (animRes.isPresent()) {
                try (Reader r = animRes.get().method_43039()) {
                    anims.putAll(BedrockAnimation.parseAll(JsonParser.parseReader(r).getAsJsonObject()));
                }
            }

            BedrockGeometry.Built geo = BedrockGeometry.parse(json);
            if (!geo.bones().containsKey("arm_r")) {
                return new class_6344<>(ctx);
            }
            return new RikaArmRenderer(ctx, geo, anims, json);
        } catch (Exception e) {
            Jjk.LOGGER.error("[JJK] No se pudo cargar el brazo de Rika: {}", e.toString());
            return new class_6344<>(ctx);
        }
    }

    @Override
    public class_2960 method_3931(RikaArmEntity entity) {
        return TEXTURE;
    }

    @Override
    public boolean method_3933(RikaArmEntity entity, class_4604 frustum, double x, double y, double z) {
        // Never culled, because the stretched arm can reach well outside the entity's own bounds.
        return true;
    }

    @Override
    public void method_3936(RikaArmEntity entity, float yaw, float tickDelta,
                            class_4587 matrices, class_4597 consumers, int light) {
        float age = entity.field_6012 + tickDelta;
        // grow eases out over the first 3 ticks, and shrink fades over the last 4 ticks before
        // getLife. At age 1.5, grow is 0.5, so k = 1 - 0.25 = 0.75.
        float grow = class_3532.method_15363(age / 3.0F, 0, 1);
        float shrink = class_3532.method_15363((entity.getLife() - age) / 4.0F, 0, 1);
        float k = (1.0F - (1.0F - grow) * (1.0F - grow)) * shrink;
        if (k <= 0.01F) {
            return;
        }

        // modo agarre con brazo izquierdo: Rika se coloca junto a la criatura, en el lado que
        // mira al invocador, y encarada hacia ella
        if (entity.getMode() == RikaArmEntity.GRAB && leftArm != null
                && entity.method_37908().method_8469(entity.getTargetId()) instanceof class_1309 target
                && target.method_5805()) {
            class_243 from = entity.method_30950(tickDelta);
            class_243 center = target.method_30950(tickDelta).method_1031(0, target.method_17682() * 0.5, 0);

            // dirección horizontal de la criatura hacia el invocador; si coinciden, la contraria a su mirada
            class_243 toCaster = new class_243(from.field_1352 - center.field_1352, 0, from.field_1350 - center.field_1350);
            // When the caster is almost straight above the target, the horizontal vector is near
            // zero and cannot be normalized.
            if (toCaster.method_1027() < 1.0E-4) {
                toCaster = class_243.method_1030(0, entity.method_36454()).method_1021(-1);
            }
            toCaster = toCaster.method_1029();
            // Same yaw formula as the aiming branch below, so both modes face the same way for the
            // same direction.
            float faceYaw = (float) Math.toDegrees(class_3532.method_15349(-toCaster.field_1352, toCaster.field_1350));
            class_243 feet = center.method_1020(toCaster.method_1021(HUG_FORWARD * baseScale)).method_1023(0, HUG_UP * baseScale, 0);

            matrices.method_22903();
            // Offsets are relative to the arm entity's interpolated position, which is where the
            // stack starts.
            matrices.method_22904(feet.field_1352 - from.field_1352, feet.field_1351 - from.field_1351, feet.field_1350 - from.field_1350);
            matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F - faceYaw));
            float sh = baseScale * k;
            matrices.method_22905(sh, sh, sh);
            // Flipping X and Y turns the model the right way up. The rotation above was chosen
            // with this flip in mind.
            matrices.method_22905(-1.0F, -1.0F, 1.0F);
            matrices.method_46416(0, -1.501F, 0);

            // Ticks divided by 20 give seconds, the time unit of the animations.
            pose(entity, age / 20.0);
            root.method_22698(matrices, consumers.getBuffer(class_1921.method_23578(TEXTURE)),
                    light, class_4608.field_21444);
            matrices.method_22909();
            // Runs after the pop, so it sees the matrix stack as it was passed in.
            super.method_3936(entity, yaw, tickDelta, matrices, consumers, light);
            return;
        }

        // orientación interpolada por cuadro
        float dirYaw = class_3532.method_17821(tickDelta, entity.field_5982, entity.method_36454());
        float dirPitch = class_3532.method_16439(tickDelta, entity.field_6004, entity.method_36455());
        float reach = 1.0F;

        // Reached in grab mode only when the model has no left arm. Then the single arm is aimed
        // and stretched at the target.
        if (entity.getMode() == RikaArmEntity.GRAB
                && entity.method_37908().method_8469(entity.getTargetId()) instanceof class_1309 target
                && target.method_5805()) {
            class_243 from = entity.method_30950(tickDelta);
            class_243 to = target.method_30950(tickDelta).method_1031(0, target.method_17682() * 0.5, 0);
            class_243 d = to.method_1020(from);
            dirYaw = (float) Math.toDegrees(class_3532.method_15349(-d.field_1352, d.field_1350));
            dirPitch = (float) Math.toDegrees(-class_3532.method_15349(d.field_1351, d.method_37267()));
            // estirar el brazo hasta el objetivo, como mucho MAX_REACH veces su largo
            reach = class_3532.method_15363((float) d.method_1033() / armLength, 1.0F, MAX_REACH);
        }

        float s = baseScale * reach * k;
        matrices.method_22903();
        // Order matters: rotate, then scale, then move the shoulder to the origin, so the arm
        // pivots around the shoulder.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F - dirYaw));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(-dirPitch));
        matrices.method_22905(s, s, s);

        // llevar el hombro al origen; en agarre sin desplazamiento lateral
        boolean hug = entity.getMode() == RikaArmEntity.GRAB && leftArm != null;
        // Pixel offsets are applied after the scale, so they grow with reach and k.
        matrices.method_46416((hug ? 0.0F : shoulderX) / 16.0F, -shoulderY / 16.0F, -shoulderZ / 16.0F);
        matrices.method_22905(-1.0f, -1.0f, 1.0f);
        // compensar el desplazamiento de 24 píxeles del modelo
        matrices.method_46416(0, -1.501f, 0);

        pose(entity, age / 20.0);

        root.method_22698(matrices, consumers.getBuffer(class_1921.method_23578(TEXTURE)),
                light, class_4608.field_21444);
        matrices.method_22909();

        super.method_3936(entity, yaw, tickDelta, matrices, consumers, light);
    }

    /**
     * Prepara la pose: solo se dibuja el brazo derecho (en agarre también el brazo izquierdo
     * y la cabeza, sin el hueso {@code opt_eye}); lo demás se oculta. Luego aplica la animación.
     */
    private void pose(RikaArmEntity entity, double t) {
        // The same bone tree serves every entity this renderer draws. Visibility and transforms
        // are rebuilt on each call so one entity's pose never carries over to the next.
        root.method_32088().forEach(p -> {
            p.method_41923();
            p.field_38456 = true;
        });
        arm.method_32088().forEach(p -> p.field_38456 = false);
        if (entity.getMode() == RikaArmEntity.GRAB && leftArm != null) {
            leftArm.method_32088().forEach(p -> p.field_38456 = false);
            if (head != null) {
                head.method_32088().forEach(p -> p.field_38456 = false);
            }
            class_630 eye = bones.get("opt_eye");
            if (eye != null) {
                // Set after the head subtree is shown, so it overrides the head's visibility.
                eye.field_38456 = true;
            }
        }

        if (entity.getMode() == RikaArmEntity.GRAB) {
            BedrockAnimation grab = anim("grab", "attack");
            double grabLen = grab != null ? grab.length : 0.5;
            // grab plays once, then hold loops from where grab ended. Without a hold animation,
            // grab stays on its last frame. grabLen is 0.5 s when there is no grab animation.
            if (t < grabLen || anim("grab_hold", "idle") == null) {
                if (grab != null) {
                    grab.apply(bones, Math.min(t, grabLen), t, 1.0F);
                }
            } else {
                BedrockAnimation hold = anim("grab_hold", "idle");
                // The floor stops a zero-length hold from making the modulo NaN.
                double len = Math.max(0.05, hold.length);
                hold.apply(bones, (t - grabLen) % len, t, 1.0F);
            }
        } else {
            BedrockAnimation claw = anim("claw", "attack");
            if (claw != null) {
                // Clamped rather than looped, so the claw stays on its final frame.
                claw.apply(bones, Math.min(t, claw.length), t, 1.0F);
            }
        }
    }

    private BedrockAnimation anim(String name, String fallback) {
        BedrockAnimation a = anims.get(name);
        return a != null ? a : anims.get(fallback);
    }
}
