/*
 * Two instant, cost-free arts for casters that JjkInnate marks as CE-restricted, both scaling with
 * physique. Dodge launches the caster horizontally with a short strong resistance effect.
 * FullBodyStrike only writes state into the caster's TechniquePart: the active flag, a multiplier
 * and STRIKE_NAME as the prepared melee. preparedStrike is the read side, called with the attacker
 * and the struck entity; it returns a bonus only once execute has armed the strike and while both
 * the flag and the name are still in place.
 */
package com.garsadex.jjk.ritual.arts.impl;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.data.TechniquePart;
import com.garsadex.jjk.cursed.innate.JjkHeavenly;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.arts.ArtAbility;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Artes de cuerpo para quienes tienen restricción de CE (isCeRestricted);
 * escalan con el Físico.
 */
public final class BodyArts {
    private BodyArts() {
    }

    /** Acceso a las artes de cuerpo: solo con restricción de CE. */
    static boolean restricted(JjkCaster c) {
        return JjkInnate.isCeRestricted(c.entity());
    }

    /** Esquiva sobrehumana — impulso al frente (o atrás) + invulnerabilidad breve. */
    public static final class Dodge extends ArtAbility {
        public Dodge() {
            super("Esquiva sobrehumana", 0f, JjkConfig.Arts.DODGE_COOLDOWN);
        }

        @Override
        public ActivationType getActivationType() {
            return ActivationType.INSTANT;
        }

        @Override
        public boolean isAvailableFor(JjkCaster c) {
            return restricted(c) && c.sorcererGrade() >= JjkConfig.Arts.DODGE_MIN_GRADE;
        }

        @Override
        public String getDescription() {
            return "Un salto explosivo hacia delante (agachado, hacia atrás). "
                    + "Durante un instante nada te hiere. Cuanto más Físico, más lejos.";
        }

        @Override
        public void execute(JjkCaster caster, PowerContext ctx) {
            class_1309 self = caster.entity();
            // The look direction is flattened to the horizontal plane; looking straight up or down
            // leaves almost nothing, so the fallback is +z.
            class_243 look = self.method_5720().method_18805(1, 0, 1);
            class_243 dir = look.method_1027() < 1.0E-4 ? new class_243(0, 0, 1) : look.method_1029();
            if (caster.altAction()) dir = dir.method_1021(-1); // esquiva hacia atrás
            // Los NPCs con el objetivo cerca esquivan hacia atrás
            if (!caster.isPlayer() && self instanceof class_1308 mm && mm.method_5968() != null
                    && mm.method_5858(mm.method_5968()) < JjkConfig.Arts.DODGE_NPC_BACK_RANGE * JjkConfig.Arts.DODGE_NPC_BACK_RANGE) {
                dir = dir.method_1021(-1);
            }
            float progress = JjkHeavenly.physicalProgress(caster.data().stats());
            // With progress 0 the speed is exactly DODGE_SPEED; each unit of progress adds
            // DODGE_SPEED_PER_PROGRESS of that base.
            double speed = JjkConfig.Arts.DODGE_SPEED * (1.0f + JjkConfig.Arts.DODGE_SPEED_PER_PROGRESS * progress);
            // The vertical part starts at 0.25 and grows with physical progress, independent of
            // the horizontal speed.
            self.method_18800(dir.field_1352 * speed, 0.25 + JjkConfig.Arts.DODGE_LIFT_PER_PROGRESS * progress, dir.field_1350 * speed);
            self.field_6037 = true;
            self.field_6017 = 0f;
            // Invulnerabilidad de un instante: resistencia con amplificador 4
            self.method_6092(new class_1293(class_1294.field_5907, JjkConfig.Arts.DODGE_INVULN_TICKS, 4, false, false, false));

            class_3218 level = caster.serverWorld();
            FxBatch.spawn(level, JjkParticles.ember(0xC8C8D0, 1.2f), self.method_23317(), self.method_23318() + 1.0, self.method_23321(),
                    14, 0.25, 0.6, 0.25, 0.02);
            TechniqueBeamEntity.spawnFloorWave(level, self.method_19538(), 1.6, 0xE8E8F0, 7);
            level.method_43128(null, self.method_23317(), self.method_23318(), self.method_23321(), class_3417.field_14706, class_3419.field_15248, 0.7f, 1.6f);
        }

        @Override
        public double getAiRange() {
            return 4;
        }
    }

    /** Golpe de cuerpo entero — arma el siguiente golpe cuerpo a cuerpo: mucho más daño + voleo. */
    public static final class FullBodyStrike extends ArtAbility {
        public FullBodyStrike() {
            super("Golpe de cuerpo entero", 0f, JjkConfig.Arts.STRIKE_COOLDOWN);
        }

        @Override
        public ActivationType getActivationType() {
            return ActivationType.INSTANT;
        }

        @Override
        public boolean isAvailableFor(JjkCaster c) {
            return restricted(c) && c.sorcererGrade() >= JjkConfig.Arts.STRIKE_MIN_GRADE;
        }

        @Override
        public String getDescription() {
            return "Tu siguiente golpe lleva todo el peso de tu cuerpo: mucho más daño y lanza lejos al golpeado.";
        }

        /** Multiplicador preparado escalado con el Físico. */
        public static float multiplier(PowerContext ctx) {
            // Linear in physical prowess: prowess 0 arms exactly STRIKE_MULT.
            return JjkConfig.Arts.STRIKE_MULT + JjkConfig.Arts.STRIKE_MULT_PER_PHYSICAL * ctx.physicalProwess();
        }

        @Override
        public List<ScalingValue> getScalingValues() {
            return List.of(ScalingValue.of("Daño del golpe ×", "", FullBodyStrike::multiplier));
        }

        @Override
        public void execute(JjkCaster caster, PowerContext ctx) {
            TechniquePart technique = caster.data().technique();
            // All three writes are needed, since preparedStrike checks both the active flag and
            // the stored melee name before giving any bonus.
            technique.setAbilityActive(true);
            technique.setNextAttackMultiplier(multiplier(ctx));
            technique.setPreparedMelee(STRIKE_NAME);
            // Marks the caster's data as changed after the three technique writes.
            caster.markDirty();
            caster.feedback(class_2561.method_43470("§6Golpe de cuerpo entero §7listo: el siguiente golpe lo lleva."));
            class_1309 self = caster.entity();
            caster.serverWorld().method_43128(null, self.method_23317(), self.method_23318(), self.method_23321(),
                    class_3417.field_14649, class_3419.field_15248, 0.6f, 0.7f);
        }

        @Override
        public double getAiRange() {
            return 3;
        }
    }

    /**
     * Shared key: execute stores it as the prepared melee and preparedStrike compares against it;
     * it matches the strike's display name.
     */
    public static final String STRIKE_NAME = "Golpe de cuerpo entero";

    /**
     * Si el atacante lleva el golpe armado, aplica el voleo y devuelve el
     * multiplicador de daño (1 si no hay armado).
     */
    public static float preparedStrike(JjkCaster caster, class_1297 target) {
        TechniquePart technique = caster.data().technique();
        // Returns 1 when nothing is armed or a different prepared melee is stored, so callers can
        // always multiply damage by the result.
        if (!technique.isAbilityActive() || !STRIKE_NAME.equals(technique.getPreparedMelee())) return 1;
        class_1309 self = caster.entity();
        // Non-living targets get no knockback or effects, but the armed multiplier is still
        // returned.
        if (target instanceof class_1309 living) {
            class_243 away = living.method_19538().method_1020(self.method_19538()).method_18805(1, 0, 1);
            // A target overlapping the attacker horizontally is pushed along the attacker's
            // flattened look direction instead.
            class_243 dir = away.method_1027() < 1.0E-4 ? self.method_5720().method_18805(1, 0, 1).method_1029() : away.method_1029();
            double kb = JjkConfig.Arts.STRIKE_KNOCKBACK;
            living.method_5762(dir.field_1352 * kb, 0.35, dir.field_1350 * kb);
            living.field_6037 = true;
            // Visual and sound effects are spawned only when the attacker's world is a class_3218.
            if (self.method_37908() instanceof class_3218 level) {
                class_243 hit = living.method_5829().method_1005();
                TechniqueBeamEntity.spawnRing(level, hit, 2.0, 0xFFF0D0, 8);
                TechniqueBeamEntity.spawnRing(level, hit, 1.6, 0x140B1C, 8);
                TechniqueBeamEntity.spawnFloorWave(level, living.method_19538(), 2.4, 0x140B1C, 10);
                FxBatch.spawn(level, JjkParticles.spark(0xFFF0D0, 1.0f), hit.field_1352, hit.field_1351, hit.field_1350, 14, 0.2, 0.2, 0.2, 0.35);
                level.method_43128(null, living.method_23317(), living.method_23318(), living.method_23321(),
                        class_3417.field_14999, class_3419.field_15248, 1.0f, 0.6f);
            }
        }
        // Clamped to at least 1, so a stored multiplier below 1, say 0.5, never weakens the hit.
        return Math.max(1, technique.getNextAttackMultiplier());
    }
}
