/*
 * Runs a flying ten-shadows shikigami whose trySpecial lashes an enemy with its tongue and whose
 * allyTick pulls a badly hurt owner away from nearby class_1569 entities. Both paths draw the same
 * tongue line and sound through tongue, but they use separate cooldowns on state: specialCooldown
 * for attacks and extraCooldown for rescues. isLastBody counts only other living summons that
 * share this one's key.
 */
package com.garsadex.jjk.entity.shikigami;

import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.summon.SummonTracker;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsConfig;
import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsTechnique;
import com.garsadex.jjk.ritual.impl.tenshadows.WingedToadAbility;
import com.garsadex.jjk.util.JjkColors;

import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1569;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Sapo Alado: lengua que golpea y levanta al objetivo, y saca volando al dueño herido */
public class WingedToadEntity extends GeoShikigamiEntity {

    public WingedToadEntity(class_1299<? extends class_1314> type, class_1937 world) {
        super(type, world);
    }

    @Override protected boolean isFlyer() { return true; }
    @Override protected int destroyedTicks() { return TenShadowsConfig.FUSION_DESTROYED_TICKS; }

    @Override
    protected String[] fusedKeys() {
        return new String[] { "gama", "nue" };
    }

    @Override protected TechniqueAbility ability() { return TenShadowsTechnique.WINGED_TOAD; }
    @Override public double meleeReach() { return 1.6; }

    /** Es el último cuerpo si no queda otra invocación viva con la misma clave */
    @Override
    protected boolean isLastBody() {
        // With no owner it is always the last body. Otherwise it is the last body only when no
        // other alive entity tracked under getSummonKey exists, since the entity itself is
        // excluded.
        JjkCaster owner = ShikigamiLogic.ownerOf(this);
        return owner == null || SummonTracker.alive(owner, getSummonKey()).stream()
                .noneMatch(e -> e != this && e.method_5805());
    }

    @Override public int getJjkTint() { return 0xFFFFFFFF; }

    @Override
    public boolean trySpecial(class_1309 target, JjkCaster owner, boolean ritual) {
        // Squared distances avoid a square root. With a range of 10, a d2 from 9 to 100 passes, so
        // a target within 3 blocks or beyond the range is refused, as is one not passing
        // method_6057.
        double d2 = method_5858(target);
        if (d2 > TenShadowsConfig.WINGED_TOAD_TONGUE_RANGE * TenShadowsConfig.WINGED_TOAD_TONGUE_RANGE
                || d2 < 9 || !method_6057(target)) return false;
        // lengua al rival: golpe y elevación
        boolean shielded = LimitlessTechnique.shields(target, this);
        if (!shielded) tongue(target, true);
        method_6104(class_1268.field_5808);
        techHit(owner, target, WingedToadAbility.tongueDamage(owner), ritual);
        if (!shielded) {
            // The target keeps 30% of its horizontal velocity, and its vertical velocity is
            // replaced by WINGED_TOAD_LIFT.
            target.method_18800(target.method_18798().field_1352 * 0.3,
                    TenShadowsConfig.WINGED_TOAD_LIFT,
                    target.method_18798().field_1350 * 0.3);
            target.field_6037 = true;
            target.method_6092(new class_1293(
                    class_1294.field_5909, 40, 1));
        }
        // The cooldown is set only on this success path, so a refused attempt can be retried on
        // the next call.
        state.specialCooldown = TenShadowsConfig.WINGED_TOAD_TONGUE_INTERVAL;
        return true;
    }

    @Override
    public void allyTick(JjkCaster owner) {
        // The rescue is checked at most once every 10 counts of field_6012 and only while
        // extraCooldown is 0 or below.
        if (state.extraCooldown > 0 || field_6012 % 10 != 0) return;
        class_1309 ally = owner.entity();
        // The owner must be at or below a fraction of max health. For example, with a max of 20
        // and a fraction of 0.3, the rescue acts only at 6 or less.
        if (ally.method_6032() > ally.method_6063() * TenShadowsConfig.GAMA_RESCUE_HEALTH) return;
        if (method_5858(ally)
                > TenShadowsConfig.WINGED_TOAD_TONGUE_RANGE * TenShadowsConfig.WINGED_TOAD_TONGUE_RANGE)
            return;
        // solo lo saca cuando hay monstruos cerca
        boolean threatened = !ally.method_37908().method_8390(class_1309.class,
                ally.method_5829().method_1014(4), e -> e instanceof class_1569 && e.method_5805()).isEmpty();
        if (!threatened) return;
        tongue(ally, false);
        // lo lanza hacia atrás y hacia arriba, con caída lenta
        class_243 away = ally.method_5720()
                .method_18805(-1, 0, -1);
        ally.method_18800(away.field_1352 * 0.8, 1.0, away.field_1350 * 0.8);
        ally.field_6037 = true;
        // field_6017 is zeroed along with the new velocity.
        ally.field_6017 = 0;
        ally.method_6092(new class_1293(
                class_1294.field_5906, 80, 0, false, false, true));
        // extraCooldown is set only after a rescue actually happens, so the failed checks above
        // cost nothing.
        state.extraCooldown = TenShadowsConfig.GAMA_RESCUE_COOLDOWN;
        owner.feedback(class_2561.method_43470("§5¡El Sapo Alado te saca volando!"));
    }

    private void tongue(class_1309 target, boolean toEnemy) {
        if (!(method_37908() instanceof class_3218 sw)) return;
        // The line starts at half the toad's height above its position and ends at the target's
        // box centre. A lower pitch marks an attack and a higher one a rescue.
        class_243 mouth = method_19538().method_1031(0, method_17682() * 0.5, 0);
        BeastBrain.line(sw, mouth, target.method_5829().method_1005(),
                JjkColors.dust(0xD8708E, 1.1f), 16);
        sw.method_8396(null, method_24515(), class_3417.field_37320, class_3419.field_15254,
                1.2f, toEnemy ? 0.5f : 0.8f);
    }
}
