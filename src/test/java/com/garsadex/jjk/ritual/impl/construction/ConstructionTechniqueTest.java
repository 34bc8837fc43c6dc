/*
 * Drives the construction technique at x 900. WEAPON puts the constructed blade in the main hand,
 * BULLET and METAL hit a dummy, and SHIELD and INSECT_ARMOR switch on and then off. SPHERE costs
 * cursed energy and leaves air below y 64. DOMAIN raises a barrier, hits a dummy within 100 ticks,
 * and closes on a second cast. Dummies are discarded and summoned again between steps, so each hit
 * check starts from a fresh entity.
 */
package com.garsadex.jjk.ritual.impl.construction;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.impl.Cast;
import net.minecraft.class_1309;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.host.Host;
import standin.loader.InGame;

@ExtendWith(InGame.class)
class ConstructionTechniqueTest {

    private static String cast(TechniqueAbility a) {
        return Cast.ability(a, 1, 20);
    }

    /**
     * Reads the id after '#' in the summon output and resolves it through Host.entity. The z
     * argument sets how far in front of the player at x 900.5 the dummy stands.
     */
    private static class_1309 dummy(double z) {
        return (class_1309) Host.entity(Host.run("summon jjk:test_dummy 900.5 64 " + z).replaceAll("(?s).*#(\\d+).*", "$1"));
    }

    @Test
    void weaponBulletMetalArmoursSphereAndTheDomainBuildWhatTheySay() {
        PlayerCursedData data = Cast.sorcererAt("construction", 900);
        class_1309 dummy = dummy(6.5);
        Host.run("look 900.5 65.5 6.5");
        cast(ConstructionTechnique.WEAPON);
        assertSame(JjkItems.CONSTRUCTED_BLADE, Host.player.method_6047().method_7909());
        cast(ConstructionTechnique.BULLET);
        assertTrue(dummy.method_16914() && data.getCooldownRemaining(ConstructionTechnique.BULLET) > 0);
        // The dummy is replaced because BULLET has already hit it, and the METAL check needs one
        // that has not been hit.
        dummy.method_31472();
        dummy = dummy(6.5);
        cast(ConstructionTechnique.METAL);
        assertTrue(dummy.method_16914() && dummy.method_6059(JjkStatusEffects.STUNNED));
        assertTrue(cast(ConstructionTechnique.SHIELD).contains("Escudo de Metal Líquido activado") && data.isToggleActive(ConstructionTechnique.SHIELD));
        assertTrue(cast(ConstructionTechnique.INSECT_ARMOR).contains("Armadura de Insecto activado") && data.isToggleActive(ConstructionTechnique.INSECT_ARMOR));
        // A second cast of each toggle must switch it off again, as the next assertion checks.
        cast(ConstructionTechnique.SHIELD);
        cast(ConstructionTechnique.INSECT_ARMOR);
        assertTrue(!data.isToggleActive(ConstructionTechnique.SHIELD) && !data.isToggleActive(ConstructionTechnique.INSECT_ARMOR));
        float ce = data.getCurrentCE();
        assertTrue(cast(ConstructionTechnique.SPHERE).contains("Esfera Verdadera") && data.getCurrentCE() < ce);
        Host.run("tick 60");
        // The block report for the box below y 64 must include air there after the sphere's 60
        // ticks.
        assertTrue(Host.run("blocks 890 55 0 910 63 30").contains("minecraft:air (below 64)"));
        data.setBurnoutTimer(0);
        dummy.method_31472();
        // The domain dummy stands at z 4.5, closer than the 6.5 used for the earlier casts.
        dummy = dummy(4.5);
        assertTrue(cast(ConstructionTechnique.DOMAIN).contains("Triple Aflicción") && Host.run("blocks 885 63 -15 915 80 15").contains("jjk:domain_barrier"));
        Host.run("tick 100");
        assertTrue(dummy.method_16914());
        assertTrue(cast(ConstructionTechnique.DOMAIN).contains("Cierras tu dominio"));
        Host.run("tick 100");
        // After closing and 100 ticks, no block whose id starts with jjk:domain may be left in the
        // barrier box at x 885 to 915.
        assertTrue(!Host.run("blocks 885 63 -15 915 80 15").contains("jjk:domain"));
        dummy.method_31472();
    }
}
