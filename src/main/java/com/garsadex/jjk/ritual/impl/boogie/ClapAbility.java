/*
 * Performs the cheap single swap. It first looks for a swappable creature inside the clap cone,
 * then falls back to a cursed-energy object, then plays the clap and swaps the caster with what it
 * found. The static target lookup is shared with the barrage. The block reason repeats both
 * lookups, so the ability is refused in the same situation where execute would return without
 * acting.
 */
package com.garsadex.jjk.ritual.impl.boogie;

import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1309;

/** Palmada: intercambio de posición con lo que miras. Instantáneo y barato. */
public class ClapAbility extends TechniqueAbility {

    public ClapAbility() {
        super("Palmada", BoogieConfig.CLAP_COST, BoogieConfig.CLAP_GRADE, BoogieConfig.CLAP_MASTERY,
                BoogieConfig.CLAP_COOLDOWN);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    @Override
    public String getDescription() {
        // CLAP_RANGE is cast to int, so 24.0 reads as "24" and any fractional part would be
        // dropped.
        return "Das una palmada e intercambias tu posición con la de quien miras (hasta "
                + (int) BoogieConfig.CLAP_RANGE + " bloques). También con objetos con energía maldita: "
                + "lo que sueltas o disparas tú (queda marcado), las flechas y tridentes lanzados con "
                + "Reforzamiento y las herramientas malditas tiradas. Casi no gasta CE y se recarga enseguida.";
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of(
                        "Alcance", " bloques", c -> BoogieConfig.CLAP_RANGE));
    }

    /** Criatura a la que miras, si se puede intercambiar; si no, null. */
    static class_1309 target(JjkCaster caster) {
        // Finds a creature within CLAP_RANGE blocks and CLAP_ANGLE degrees of the aim direction.
        class_1309 t = TechniqueCombat.lookTarget(
                caster, BoogieConfig.CLAP_RANGE, BoogieConfig.CLAP_ANGLE);
        // Creative or spectator players become null here, so execute and the block reason move on
        // to the object lookup instead.
        return t != null && BoogieTechnique.swappable(t) ? t : null;
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // A reason is returned only when both lookups come back empty; the § code colours the
        // message.
        return target(caster) == null && BoogieTechnique.lookObject(
                caster, BoogieConfig.CLAP_RANGE, BoogieConfig.CLAP_ANGLE) == null
                ? "§7No miras a nadie ni a nada con energía maldita." : null;
    }

    @Override
    public void execute(JjkCaster caster, PowerContext ctx) {
        class_1309 target = target(caster);
        if (target == null) {
            // ¿Miras a un objeto marcado (o una herramienta maldita)? Intercambio de objetos.
            class_1297 obj = BoogieTechnique.lookObject(caster,
                    BoogieConfig.CLAP_RANGE, BoogieConfig.CLAP_ANGLE);
            if (obj == null) return;
            // Plays the sound at the caster's position before the swap, so the clap effects appear
            // where the caster stood.
            BoogieTechnique.clapSound(caster.serverWorld(), caster.entity().method_19538());
            BoogieTechnique.swap(caster.entity(), obj);
            // Returns early, so onTechniqueHit is skipped for objects, because it takes a
            // creature.
            return;
        }
        BoogieTechnique.clapSound(caster.serverWorld(), caster.entity().method_19538());
        BoogieTechnique.swap(caster.entity(), target);
        // Runs after the swap; the Palmada itself deals no damage.
        caster.onTechniqueHit(this, target);
    }

    @Override
    public double getAiRange() {
        // With default values the AI aims for 20 blocks, a 4-block margin inside the real reach.
        return BoogieConfig.CLAP_RANGE - 4;
    }

    @Override
    public boolean isAiSwap() {
        return true;
    }
}
