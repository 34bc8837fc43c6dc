/*
 * A toggled ability that, on each active tick, finds technique orbs and projectiles near the
 * caster that the caster does not own, and reverses their velocity once. A static UUID set shared
 * by all casters records what was already handled, so an entity is not flipped back on the next
 * tick. The set is emptied whenever the caster's age is a multiple of 200 ticks, or through
 * clearSession.
 */
package com.garsadex.jjk.ritual.impl.sky;

import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.entity.projectile.TechniqueOrbEntity;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1676;
import net.minecraft.class_243;
import net.minecraft.class_3218;

/**
 * Desviar — las esferas de técnica y los proyectiles ajenos que entran a tu
 * radio se dan la vuelta (velocidad invertida).
 * TOGGLE, gasta CE por segundo.
 */
public class DeflectAbility extends TechniqueAbility {

    // Qué ya se giró: para no revertirlo cada tick.
    private static final Set<UUID> DEFLECTED
            = new HashSet<>();

    /** Olvida todo lo ya desviado. */
    public static void clearSession() { DEFLECTED.clear(); }

    public DeflectAbility() {
        super("Desviar", SkyConfig.DEFLECT_COST, SkyConfig.DEFLECT_GRADE,
                SkyConfig.DEFLECT_MASTERY, SkyConfig.DEFLECT_COOLDOWN);
    }

    @Override public ActivationType getActivationType() { return ActivationType.TOGGLE; }
    @Override public String getDescription() {
        return "Curvas el cielo a tu alrededor: las esferas de técnica y los proyectiles"
                + " que entran a " + SkyConfig.DEFLECT_RADIUS + " bloques se dan la"
                + " vuelta, y el daño de proyectiles se reduce un "
                + Math.round(SkyConfig.DEFLECT_PROJECTILE_REDUCTION * 100) + " %. Gasta CE por segundo.";
    }
    @Override public List<ScalingValue> getScalingValues() {
        return List.of(ScalingValue.of("Mantenimiento", " CE/s",
                c -> SkyConfig.DEFLECT_UPKEEP));
    }

    @Override public float getUpkeepPerSecond(
            JjkCaster caster) {
        // Each point of CONTROL cuts upkeep by 0.5 %, capped at half. For example, CONTROL 40
        // gives 8 × 0.8 = 6.4 CE/s, and CONTROL 100 or more gives 4.
        return SkyConfig.DEFLECT_UPKEEP * (1f - Math.min(0.5f,
                caster.data().stats().get(JjkStat.CONTROL) * 0.005f));
    }

    /**
     * Does nothing on activation. All of the effect runs in tickActive while the toggle is on.
     */
    @Override public void execute(JjkCaster caster, PowerContext ctx) {}

    @Override public void tickActive(JjkCaster caster) {
        class_1309 self = caster.entity();
        class_3218 world = caster.serverWorld();
        // The filter excludes orbs the caster owns and projectiles the caster shot, so the
        // caster's own attacks are never turned back.
        for (class_1297 e : world.method_8333(self,
                self.method_5829().method_1014(SkyConfig.DEFLECT_RADIUS),
                en -> (en instanceof TechniqueOrbEntity orb
                        && orb.getOwner() != self)
                        || (en instanceof class_1676 p
                                && p.method_24921() != self))) {
            // add returns false for a UUID already in the set. The UUID is stored before the speed
            // check, so a nearly still entity is not reconsidered until the set is cleared.
            if (!DEFLECTED.add(e.method_5667())) continue;
            class_243 v = e.method_18798();
            // Skips entities whose squared speed is below 1e-4, that is, slower than 0.01 blocks
            // per tick.
            if (v.method_1027() < 1e-4) continue;
            e.method_18799(v.method_1021(-1)); // vuelve a quien lo mandó
            // Flags the velocity as changed so the reversed motion is synced.
            e.field_6037 = true;
            SkyTechnique.shatter(world, e.method_23317(), e.method_23318(), e.method_23321(), 6);
        }
        // Limpieza a bajo costo para no crecer cuentas indefinidamente.
        if (self.field_6012 % 200 == 0) DEFLECTED.clear();
    }

    @Override public boolean aiShouldUse(
            JjkCaster caster, class_1309 target) {
        // The AI toggles this only while its target is more than 6 blocks away.
        return caster.entity().method_5739(target) > 6;
    }
}
