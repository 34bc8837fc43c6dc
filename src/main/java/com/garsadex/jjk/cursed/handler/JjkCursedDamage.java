package com.garsadex.jjk.cursed.handler;

import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.entity.projectile.CursedEnergyBlastEntity;
import com.garsadex.jjk.entity.shikigami.ShikigamiEntity;
import com.garsadex.jjk.item.custom.base.JjkToolGrade;
import com.garsadex.jjk.ritual.arts.JjkArts;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_8103;
import net.minecraft.class_8111;

/**
 * Clasificador de daño maldito para fuentes de daño.
 */
public final class JjkCursedDamage {

    private JjkCursedDamage() {
    }

    /**
     * @param source fuente de daño evaluada
     * @return true si el daño lleva energía maldita
     */
    public static boolean isCursedEnergyDamage(class_1282 source) {
        // tipos de daño etiquetados o concretos cuentan siempre como maldito
        if (source.method_48789(class_8103.field_42242)) {
            return true;
        }
        if (source.method_49708(class_8111.field_42349) || source.method_49708(class_8111.field_42329)) {
            return true;
        }

        class_1297 direct = source.method_5526();
        class_1297 attacker = source.method_5529();

        // atacante de especie maldición
        if (attacker instanceof class_1309 a
                && com.garsadex.jjk.cursed.innate.JjkInnate.species(a)
                == com.garsadex.jjk.cursed.innate.JjkSpecies.CURSE) {
            return true;
        }

        // invocaciones
        if (attacker instanceof ShikigamiEntity) {
            return true;
        }
        // maldiciones como entidad
        if (attacker instanceof CurseEntity) {
            return true;
        }

        // Every projectile case returns here. The hand item, prepared strike and reinforcement are
        // only checked for direct hits.
        if (direct != null && direct != attacker) {
            // proyectil de energía maldita
            if (direct instanceof CursedEnergyBlastEntity) {
                return true;
            }
            // proyectiles marcados como imbuidos
            if (direct.method_5752().contains("jjk_imbued")) {
                return true;
            }
            // proyectiles de técnica
            return JjkMasterySystem.isTechniqueProjectile(direct);
        }

        // golpe directo: cuenta lo que lleva el atacante en la mano
        JjkCaster caster = JjkCaster.of(attacker);
        // A null caster, such as an attacker that is not a caster, means plain damage.
        if (caster != null) {
            class_1799 hand = caster.entity().method_6047();
            if (JjkToolGrade.isCursedTool(hand)) {
                return true;
            }
            // golpe de energía maldita preparado de un solo uso
            com.garsadex.jjk.cursed.data.CombatPart combatPart = caster.data().combat();
            // This runs after the cursed-tool check, so a hit with a cursed tool leaves the
            // prepared strike unused. Calling this method spends the strike, so classifying the
            // same hit twice can give different results.
            if (combatPart.consumeCeStrike()) {
                return true;
            }
            // con refuerzo: maldito sin arma, o con arma si se sabe imbuir
            if (caster.data().combat().isReinforcementActive()) {
                // With reinforcement, a hit without a weapon counts. A weapon hit counts only if
                // the caster knows imbue.
                return !JjkArts.isWeapon(hand) || JjkArts.knowsImbue(caster);
            }
        }
        return false;
    }
}
