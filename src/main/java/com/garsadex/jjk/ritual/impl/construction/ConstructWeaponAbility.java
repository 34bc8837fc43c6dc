/*
 * Gives the caster a timed constructed weapon. execute picks the spear or blade item together with
 * its matching id string, hands both to ManifestedWeapons.give with the configured lifetime, and
 * then shows the shared plume from ConstructionTechnique.constructFx at the caster.
 */
package com.garsadex.jjk.ritual.impl.construction;

import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.item.ManifestedWeapons;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1309;

/** Constructs a real weapon in hand for a limited time — a blade, or a spear when crouching. */
public class ConstructWeaponAbility extends TechniqueAbility {

    public ConstructWeaponAbility() {
        super("Construir arma", ConstructionConfig.WEAPON_COST, ConstructionConfig.WEAPON_GRADE,
                ConstructionConfig.WEAPON_MASTERY, ConstructionConfig.WEAPON_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.INSTANT; }

    @Override
    public String getDescription() {
        // Integer division by 20 ticks per second turns the default 1200 ticks into "60 s"; a
        // lifetime that is not a multiple of 20 is shown rounded down.
        return "Construyes un arma real en tu mano durante " + (ConstructionConfig.WEAPON_TICKS / 20)
                + " s: una hoja, o agachado una lanza (más alcance). Desaparece si la sueltas o la"
                + " toma otro; lo que tenías en la mano vuelve después.";
    }

    @Override public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Duración", " s", c -> ConstructionConfig.WEAPON_TICKS / 20));
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        // The flag is read once, so the item and its id string always agree; the class comment
        // says this flag is the crouch state.
        boolean spear = caster.entity().method_5715();
        ManifestedWeapons.give(caster,
                spear ? JjkItems.CONSTRUCTED_SPEAR : JjkItems.CONSTRUCTED_BLADE,
                spear ? "constructed_spear" : "constructed_blade",
                ConstructionConfig.WEAPON_TICKS);
        var self = caster.entity();
        // The plume of 16 dust and 8 sparks sits part way up the caster's body rather than at the
        // feet.
        ConstructionTechnique.constructFx(caster.serverWorld(),
                self.method_19538().method_1031(0, self.method_17682() * 0.6, 0), 16);
    }

    @Override public double getAiRange() { return 16; }
    @Override public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        // The AI casts this only while this stack on the caster reports empty.
        return caster.entity().method_6047().method_7960();
    }
}
