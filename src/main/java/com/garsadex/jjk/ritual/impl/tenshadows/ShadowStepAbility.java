/*
 * Teleports the caster behind the enemy they are looking at, but only inside their own active
 * domain. target() picks the enemy from the caster's domain and gaze. getUseBlockReason and
 * execute both call it, so the block message and the jump use the same checks. execute first tries
 * a spot behind the target, then falls back to the target's own position, and plays shadow effects
 * where the caster leaves and where it arrives.
 */
package com.garsadex.jjk.ritual.impl.tenshadows;

import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.ritual.domain.DomainManager;
import com.garsadex.jjk.util.FxBatch;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Paso de Sombra — solo dentro de tu Jardín Sombrío de Quimeras: te hundes en la sombra y sales a la
 * espalda del enemigo que miras, en cualquier punto del dominio (teletransporte de combate).
 */
public class ShadowStepAbility extends TechniqueAbility {

    public ShadowStepAbility() {
        super("Paso de Sombra", TenShadowsConfig.SHADOW_STEP_COST,
                TenShadowsConfig.GARDEN_GRADE, TenShadowsConfig.GARDEN_MASTERY,
                TenShadowsConfig.SHADOW_STEP_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    @Override
    public String getDescription() {
        return "Solo dentro de tu Jardín Sombrío de Quimeras: te hundes en la sombra y sales a la "
                + "espalda del enemigo que miras, en cualquier punto del dominio.";
    }

    /**
     * Returns null if the caster has no active domain of their own, is not looking at an entity,
     * or the entity is outside the domain. The search passes twice the domain radius, so a radius
     * of 20 gives 40.0.
     */
    private static class_1309 target(JjkCaster caster) {
        DomainInstance d = DomainManager.ownActiveDomain(caster.entity());
        if (d == null) return null;
        class_1309 t = TechniqueCombat.lookTarget(caster, d.radius() * 2.0, 30.0);
        return t != null && d.contains(t) ? t : null;
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        if (!ChimeraShadowGardenAbility.inOwnGarden(caster)) {
            return "§7Paso de Sombra: solo dentro de tu Jardín Sombrío de Quimeras.";
        }
        return target(caster) == null ? "§7Paso de Sombra: mira a un enemigo dentro del Jardín." : null;
    }

    @Override
    public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        // Only the garden and a distance over 4 blocks are checked here. execute finds its own
        // target and just returns if there is none.
        return ChimeraShadowGardenAbility.inOwnGarden(caster)
                && caster.entity().method_5739(target) > 4f;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_1309 target = target(caster);
        if (target == null) return;
        class_1309 self = caster.entity();
        class_3218 world = caster.serverWorld();
        // This is a horizontal unit vector from the target's yaw with pitch forced to 0, so a
        // target looking up or down does not tilt the offset. Yaw 0 gives (0, 0, 1).
        class_243 facing = class_243.method_1030(0.0F, target.method_36454()).method_1029();
        // Moves SHADOW_STEP_BEHIND blocks against the facing. With 2 and facing (0, 0, 1), a
        // target at z=10 gives z=8. Only x and z are used below, with the target's own y.
        class_243 behind = target.method_19538().method_1020(facing.method_1021(TenShadowsConfig.SHADOW_STEP_BEHIND));
        // These effects are spawned before the teleport, so they mark the departure point.
        TechniqueBeamEntity.spawnPool(world, self.method_19538(), 1.2, 18);
        FxBatch.spawn(world, JjkParticles.ember(0x140B1C, 1.5f), self.method_23317(), self.method_23318() + 0.1, self.method_23321(), 14, 0.4, 0.05, 0.4, 0.03);
        // Si no cabe a la espalda, sale sobre la posición del objetivo.
        if (!self.method_6082(behind.field_1352, target.method_23318(), behind.field_1350, false)) {
            self.method_6082(target.method_23317(), target.method_23318(), target.method_23321(), false);
        }
        // The same effects run again, now at the arrival point because self has moved.
        TechniqueBeamEntity.spawnPool(world, self.method_19538(), 1.2, 18);
        FxBatch.spawn(world, JjkParticles.ember(0x140B1C, 1.5f), self.method_23317(), self.method_23318() + 0.1, self.method_23321(), 14, 0.4, 0.05, 0.4, 0.03);
        world.method_8396(null, self.method_24515(), class_3417.field_38066, class_3419.field_15248, 0.8f, 1.6f);
    }

    @Override
    public double getAiRange() {
        return 18.0;
    }
}
