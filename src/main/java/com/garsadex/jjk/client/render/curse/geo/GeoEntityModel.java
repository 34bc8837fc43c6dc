package com.garsadex.jjk.client.render.curse.geo;

import com.garsadex.jjk.entity.GeoOptionalBones;
import com.garsadex.jjk.entity.JjkGiantVehicle;
import com.garsadex.jjk.entity.JjkPoseHolder;
import com.garsadex.jjk.entity.sorcerer.SorcererEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.ToIntFunction;

import net.minecraft.class_1268;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_5597;
import net.minecraft.class_630;

/**
 * Entidad animada desde {@code .animation.json}: el estado lo da la función {@code state}
 * (0 reposo · 1 combate · 2 TÉCNICA · 3 DOMINIO) y según él se mezclan las animaciones.
 */
public class GeoEntityModel<T extends class_1309> extends class_5597<T> {

    /**
     * One STRIDE of limbAngle covers one full walk animation: limbAngle 4.7157 gives half of
     * walk.length.
     */
    private static final float STRIDE = 9.43138F; // ángulo de extremidad por ciclo de caminata
    private final class_630 root;
    private final Map<String, class_630> bones;
    private final Map<String, List<class_630>> chains;
    private final Map<String, BedrockAnimation> anims;
    private final class_630 head;
    private final ToIntFunction<T> state;

    /** 1 si la entidad está atacando, si no 0. */
    public static <T extends class_1309> ToIntFunction<T> attackingState() {
        // Entities that are not class_1308 always return 0.
        return e -> e instanceof class_1308 m && m.method_6510() ? 1 : 0;
    }

    public GeoEntityModel(BedrockGeometry.Built geometry, Map<String, BedrockAnimation> anims,
                          ToIntFunction<T> state) {
        this.root = geometry.root();
        this.bones = geometry.bones();
        this.chains = geometry.chains();
        this.anims = anims;
        // Keys are lowercase, so the head bone is found only under "head". If it is absent, the
        // head is not turned.
        this.head = bones.get("head");
        this.state = state;
        // The field initializers below run before this body, so the lists already exist when this
        // loop fills them.
        for (Map.Entry<String, class_630> e : bones.entrySet()) {
            // Prefixes are checked in this order and the first match wins. Only the one digit
            // after "tipo" is read, so "tipo12" joins group 1.
            if (e.getKey().startsWith("opt_")) optional.put(e.getKey(), e.getValue());
            else if (e.getKey().startsWith("calma")) calmBones.add(e.getValue());
            else if (e.getKey().startsWith("pelea")) fightBones.add(e.getValue());
            else if (e.getKey().length() > 4 && e.getKey().startsWith("tipo") && Character.isDigit(e.getKey().charAt(4)))
                typeBones.computeIfAbsent(e.getKey().charAt(4) - '0', k -> new ArrayList<>()).add(e.getValue());
        }
    }

    /** Huesos {@code calma*} / {@code pelea*}: visibles según el estado. */
    private final List<class_630> calmBones = new ArrayList<>();
    private final List<class_630> fightBones = new ArrayList<>();
    /** Grupos {@code tipoN}: se muestra uno solo, elegido por el UUID de la entidad. */
    private final Map<Integer, List<class_630>> typeBones = new TreeMap<>();
    /** Huesos {@code opt_<clave>}: visibles sólo si la entidad lo indica
     *  (ver {@link GeoOptionalBones}). */
    private final Map<String, class_630> optional = new HashMap<>();

    /** Parte raíz del modelo. */
    public class_630 method_32008() {
        return root;
    }

    /** {@code true} si el modelo tiene un hueso con ese nombre (en minúsculas). */
    public boolean hasBone(String name) {
        return bones.containsKey(name);
    }

    /**
     * Aplica al {@code matrices} la transformación acumulada hasta el hueso {@code name} en
     * orden raíz → hijo. Devuelve {@code false} si el hueso no existe.
     */
    public boolean transformTo(String name, class_4587 matrices) {
        List<class_630> chain = chains.get(name);
        if (chain == null) return false;
        // Root goes first, then each part from the top down. The matrices end up in the bone's own
        // space.
        root.method_22703(matrices);
        for (class_630 part : chain) part.method_22703(matrices);
        return true;
    }

    @Override
    public void method_2819(T entity, float limbAngle, float limbDistance,
                            float animationProgress, float headYaw, float headPitch) {
        // This must stay first: every later step writes visibility or rotation on top of what it
        // leaves.
        root.method_32088().forEach(class_630::method_41923);

        // Huesos opcionales: la entidad decide cuáles se muestran.
        for (Map.Entry<String, class_630> e : optional.entrySet())
            e.getValue().field_3665 = entity instanceof GeoOptionalBones o && o.showGeoBone(e.getKey());

        // Grupos calma/pelea según el estado (>= 1 = pelea); de los grupos tipoN se muestra
        // uno, elegido por el UUID.
        if (!calmBones.isEmpty() || !fightBones.isEmpty()) {
            // An entity that is not GeoOptionalBones hides every opt_ bone. The state is only read
            // when calma or pelea groups exist.
            boolean fighting = this.state.applyAsInt(entity) >= 1;
            for (class_630 p : calmBones) p.field_3665 = !fighting;
            for (class_630 p : fightBones) p.field_3665 = fighting;
        }
        if (!typeBones.isEmpty()) {
            // TreeMap keeps groups in number order, so the same UUID always picks the same group,
            // even when numbers are missing. floorMod keeps negative hashes in range: -7 with 3
            // groups gives 2.
            int shown = Math.floorMod(entity.method_5667().hashCode(), typeBones.size());
            int i = 0;
            for (List<class_630> list : typeBones.values()) {
                for (class_630 p : list) p.field_3665 = i == shown;
                i++;
            }
        }

        // Vehículos gigantes: se ocultan los huesos del piloto cuando el jugador local va
        // montado y en primera persona.
        if (entity instanceof JjkGiantVehicle giant) {
            class_310 mc = class_310.method_1551();
            boolean inside = mc.field_1724 != null && mc.field_1724.method_5854() == entity
                    && mc.field_1690.method_31044().method_31034();
            for (String name : giant.pilotHiddenBones()) {
                class_630 part = bones.get(name);
                if (part != null) part.field_3665 = !inside;
            }
        }

        // animationProgress va en tics (con partial tick); se pasa a segundos.
        final double life = animationProgress / 20.0;
        int state = this.state.applyAsInt(entity); // 0 reposo · 1 combate · 2 TÉCNICA · 3 DOMINIO

        // Pose: la entidad da opciones separadas por '|'; se usa la primera con animación.
        BedrockAnimation pose = null;
        double poseTime = 0;
        float poseWeight = 0;
        if (entity instanceof JjkPoseHolder holder && !holder.getJjkPose().isEmpty()) {
            // If no option has a pose_ animation, pose stays null and its weight stays 0.
            for (String option : holder.getJjkPose().split("\\|")) {
                pose = anims.get("pose_" + option);
                if (pose != null) break;
            }
            if (pose != null) {
                // partial tick para que el tiempo de la pose avance suave entre tics
                float tickDelta = animationProgress - entity.field_6012;
                // If the pose start is later than the current time, poseTime is negative and a
                // non-looping pose gets weight 0.
                poseTime = (entity.method_37908().method_8510() - holder.getJjkPoseStart() + tickDelta) / 20.0;
                // Examples: a looping pose at 0.075 s weighs 0.5. A one-shot pose of 1 s at 0.9 s
                // weighs min(1, 9) * min(1, 0.5) = 0.5.
                if (pose.loop) {
                    // en bucle sólo con la técnica (state 2), entrando en 0.15 s
                    poseWeight = state == 2 ? (float) Math.min(1, poseTime / 0.15) : 0f;
                } else if (poseTime >= 0 && poseTime < pose.length) {
                    // sin bucle: se funde al entrar y al salir
                    poseWeight = (float) (Math.min(1, poseTime / 0.1) * Math.min(1, (pose.length - poseTime) / 0.2));
                }
            }
        }
        // Defensa activa (bit 1): se impone pose_basket a peso completo, sin fundido.
        if (entity instanceof SorcererEntity s
                && (s.getDefenseFlags() & SorcererEntity.DEFENSE_BASKET) != 0 && anims.containsKey("pose_basket")) {
            // This replaces any chosen pose and runs on life time, so it does not restart when the
            // pose changes.
            pose = anims.get("pose_basket");
            poseTime = life;
            poseWeight = 1f;
        }
        // Combat, air, cast and domain are scaled down by the pose weight; idle, walk, attack and
        // death are not.
        float rest = 1f - poseWeight;

        play("idle", life, life, 1f);
        if (state >= 1) play("combat", life, life, rest);
        // Walk is driven by limb movement, not by time, and its weight is capped at 1.
        BedrockAnimation walk = anims.get("walk");
        if (walk != null)
            walk.apply(bones, limbAngle / STRIDE * walk.length, life, Math.min(1f, limbDistance));
        // en el aire (ni en el suelo, ni montado, ni en el agua)
        if (!entity.method_24828() && !entity.method_5765() && !entity.method_5799()) {
            play("air", life, life, rest);
        }
        // el DOMINIO (3) prevalece sobre la técnica (2); si no tiene animación, cae a la técnica
        if (state == 3 && !play("domain", life, life, rest)) play("cast", life, life, rest);
        else if (state == 2) play("cast", life, life, rest);
        // la pose va encima de cast/domain con su peso
        if (poseWeight > 0) pose.apply(bones, poseTime, life, poseWeight);
        // con la mano izquierda usa attack_l si existe (si no, attack)
        BedrockAnimation attack = anims.get("attack");
        if (entity.field_6266 == class_1268.field_5810 && anims.containsKey("attack_l")) attack = anims.get("attack_l");
        // field_3447 is used as a fraction of the attack's length, and only while it is above 0.
        if (attack != null && field_3447 > 0)
            attack.apply(bones, field_3447 * attack.length, life, 1f);
        // field_6213 ticks are turned into seconds: 10 ticks give 0.5 s.
        if (entity.field_6213 > 0) play("death", entity.field_6213 / 20.0, life, 1f);

        if (head != null) {
            // The rotation is converted from degrees to radians and added to whatever the
            // animations left.
            head.field_3675 += headYaw * 0.017453292F;
            head.field_3654 += headPitch * 0.017453292F;
        }
    }

    /** Aplica una .animation con su peso; {@code false} si no existe. */
    private boolean play(String name, double time, double life, float weight) {
        BedrockAnimation a = anims.get(name);
        if (a == null) return false;
        a.apply(bones, time, life, weight);
        return true;
    }
}
