/*
 * Inverted Spear strike: when SPEAR_DISPELS is on, a hit calls TechniqueRuntime.deactivateAll on
 * the target's caster and turns off each active domain defense. It also removes every status
 * effect whose category is field_18271. The victim gets feedback only if something was switched
 * off. Particles and a sound follow on the server.
 */
package com.garsadex.jjk.item.custom.weapons;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.handler.JjkDomainDefense;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.TechniqueRuntime;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1832;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4081;
import net.minecraft.class_9285;

/**
 * Inverted Spear: when dispelling is enabled, strikes switch off the target's active techniques
 * and domain defenses and strip its beneficial status effects.
 */
public class InvertedSpearItem extends CursedTools.CursedToolItem {
    public InvertedSpearItem(class_1832 material, class_9285 attributes, class_1792.class_1793 settings) {
        super(material, attributes, settings, null, "inverted_spear");
    }

    @Override public int defaultGrade() { return 0; }

    @Override
    public void onStrike(class_1799 stack, class_1309 target, class_1309 attacker) {
        // With dispelling disabled, onStrike does nothing at all, not even particles.
        if (!JjkConfig.Weapons.SPEAR_DISPELS) return;

        // Switch off the target's toggled techniques and domain defenses.
        JjkCaster victim = JjkCaster.of(target);
        if (victim != null) {
            // Read before deactivateAll, because afterwards the toggles would already be gone and
            // the feedback check could not see them.
            boolean severed = !victim.data().technique().getActiveToggles().isEmpty();
            TechniqueRuntime.deactivateAll(victim);
            // Checks every defense kind; each active one is switched off and counts as severed.
            for (JjkDomainDefense.Kind kind : JjkDomainDefense.Kind.values()) {
                if (JjkDomainDefense.isActive(victim, kind)) {
                    JjkDomainDefense.set(victim, kind, false);
                    severed = true;
                }
            }
            // Targets without a caster skip this block but still lose effects below.
            if (severed) victim.feedback(class_2561.method_43470("§c¡La Lanza Invertida anula tu técnica!"));
        }
        // Strip beneficial status effects from the target.
        List<class_1293> positives = new ArrayList<>();
        for (class_1293 eff : target.method_6026()) {
            // Only effects of category field_18271 are removed; all others stay.
            if (eff.method_5579().comp_349().method_18792() == class_4081.field_18271) {
                positives.add(eff);
            }
        }
        for (class_1293 eff : positives) {
            target.method_6016(eff.method_5579());
        }
        if (target.method_37908() instanceof class_3218 server) {
            FxBatch.spawn(server, JjkParticles.spark(0xD8F0FF, 1.0f), target.method_23317(),
                    target.method_23318() + 1.0, target.method_23321(), 12, 0.3, 0.5, 0.3, 0.1);
            FxBatch.spawn(server, JjkParticles.ember(0x140B1C, 1.0f), target.method_23317(),
                    target.method_23318() + 1.0, target.method_23321(), 4, 0.35, 0.5, 0.35, 0.02);
            server.method_8396(null, target.method_24515(), class_3417.field_15081, class_3419.field_15248, 0.8f, 1.6f);
        }
    }
}
