package com.garsadex.jjk.ritual.impl.corpse;

import com.garsadex.jjk.entity.shikigami.YagaDollEntity;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;

/**
 * Ejército de Muñecos - técnica máxima: invoca un enjambre de muñecos temporales.
 */
public class PuppetArmyAbility extends MaxTechniqueAbility {

    public PuppetArmyAbility() {
        super("Ejército de Muñecos", CorpseConfig.ARMY_COST, CorpseConfig.ARMY_GRADE,
                CorpseConfig.ARMY_MASTERY, CorpseConfig.ARMY_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    @Override
    public String getIncantation() {
        return "Manipulación de Cadáveres: Ejército de Muñecos";
    }

    @Override
    public String getDescription() {
        // Both figures come from CorpseConfig; ARMY_TICKS / 20 is integer division, so 150 ticks
        // would show as 7 s.
        return "Técnica Máxima. " + CorpseConfig.ARMY_COUNT + " muñecos más (con Fuerza I) "
                + "luchan a tu lado " + (CorpseConfig.ARMY_TICKS / 20) + " s y luego se deshacen. "
                + "Te deja en Burnout.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Muñecos", "", c -> CorpseConfig.ARMY_COUNT),
                ScalingValue.of("Duración", " s", c -> CorpseConfig.ARMY_TICKS / 20.0)
        );
    }

    @Override
    protected void unleash(JjkCaster caster, PowerContext ctx) {
        // Each iteration spawns on its own; a null result skips that puppet and the loop goes on,
        // so fewer than ARMY_COUNT may appear.
        for (int i = 0; i < CorpseConfig.ARMY_COUNT; i++) {
            class_1308 c =
                    CorpseTechnique.spawn(caster, "corpse_army", getName());
            if (c != null) {
                // Entities that are not dolls get no lifetime here, only the timed strength
                // effect.
                if (c instanceof YagaDollEntity doll) {
                    doll.setLifeTicks(CorpseConfig.ARMY_TICKS);  // se deshacen al expirar
                }
                // Fuerza I mientras dura la invocación.
                c.method_6092(new class_1293(class_1294.field_5910,
                        CorpseConfig.ARMY_TICKS, 0));
            }
        }
    }

    @Override
    public double getAiRange() {
        return 16.0;
    }
}
