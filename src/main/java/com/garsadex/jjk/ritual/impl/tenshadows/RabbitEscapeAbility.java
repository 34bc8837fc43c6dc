package com.garsadex.jjk.ritual.impl.tenshadows;

import com.garsadex.jjk.entity.JjkEntities;
import com.garsadex.jjk.entity.boss.JjkBossEntity;
import com.garsadex.jjk.entity.curse.catastrophe.CatastropheEntity;
import com.garsadex.jjk.entity.shikigami.ShadowRabbitEntity;
import com.garsadex.jjk.entity.shikigami.ShikigamiLogic;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.JjkScheduler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1309;

/**
 * Escape de Conejos: una manada de conejos de sombra te rodea. Los enemigos cercanos
 * que te perseguían pasan a perseguir a un conejo; los jefes y catástrofes solo quedan
 * engañados un rato y luego se revuelven contra ti. Al invocar, ganas Velocidad para
 * escapar.
 */
public class RabbitEscapeAbility extends TechniqueAbility {

    public static final String KEY = "rabbits";

    public RabbitEscapeAbility() {
        super("Escape de Conejos", TenShadowsConfig.RABBITS_COST, TenShadowsConfig.RABBITS_GRADE,
                TenShadowsConfig.RABBITS_MASTERY, TenShadowsConfig.RABBITS_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    @Override
    public String getDescription() {
        return "Una manada de conejos de sombra te rodea durante 10 s: los enemigos que te perseguían"
                + " los persiguen a ellos y tú ganas Velocidad II para escapar.";
    }

    @Override public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Conejos", "", caster -> TenShadowsConfig.RABBITS_COUNT),
                ScalingValue.of("Duración", " s", caster -> TenShadowsConfig.RABBITS_LIFETIME / 20.0),
                ScalingValue.of("Velocidad II", " s", caster -> TenShadowsConfig.RABBITS_SPEED_TICKS / 20.0));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_1309 self = caster.entity();
        List<ShadowRabbitEntity> rabbits = new ArrayList<>();
        // A summon may return null. Failed attempts are skipped, so fewer than RABBITS_COUNT
        // rabbits can appear.
        for (int i = 0; i < TenShadowsConfig.RABBITS_COUNT; i++) {
            ShadowRabbitEntity rabbit = ShikigamiLogic.summon(
                    caster, JjkEntities.SHADOW_RABBIT, KEY, getName(), 2.5);
            if (rabbit != null) rabbits.add(rabbit);
        }
        // With no rabbits the ability stops here, with no redirect and no Speed. This also keeps
        // rabbits.size() below from ever being zero.
        if (rabbits.isEmpty()) return;

        // Distrae AHORA a todo enemigo cercano que te persiga: se giran hacia un conejo.
        List<class_1308> foes = self.method_37908().method_8390(class_1308.class,
                self.method_5829().method_1014(TenShadowsConfig.RABBITS_DECOY_RADIUS),
                m -> m.method_5805() && m.method_5968() == self);
        for (class_1308 m : foes) {
            // Each mob picks a random rabbit, so several can end up on the same one.
            m.method_5980(rabbits.get(self.method_59922().method_43048(rabbits.size())));
            // Engaño a los jefes: pasado un rato, si siguen tras un conejo, vuelven contra el usuario.
            if (m instanceof JjkBossEntity || m instanceof CatastropheEntity) {
                JjkScheduler.later(caster.serverWorld(),
                        TenShadowsConfig.RABBITS_BOSS_DECOY_TICKS, () -> {
                            // Either side may have died during the delay. A mob that has moved on
                            // to something other than a shadow rabbit is left as it is.
                            if (m.method_5805() && self.method_5805() && m.method_5968() instanceof ShadowRabbitEntity) {
                                m.method_5980(self);
                            }
                        });
            }
        }

        // Speed is granted only after at least one rabbit was summoned.
        self.method_6092(new class_1293(class_1294.field_5904,
                TenShadowsConfig.RABBITS_SPEED_TICKS, TenShadowsConfig.RABBITS_SPEED_AMPLIFIER));
    }

    @Override public double getAiRange() { return TenShadowsConfig.RABBITS_DECOY_RADIUS; }
}
