/*
 * Runs a domain in which each victim is damaged in proportion to how far it moved since the
 * previous check. A static map keyed by victim UUID holds the last sampled position. onStart seeds
 * it, affectVictim swaps in a new position every 10 ticks and measures the gap, and onEnd, forget
 * and clearSession remove entries. The radius grows with the owner's Barrier stat up to a cap, and
 * damage per block grows with Output. tickInterior and the floor overrides only add moon and frame
 * visuals.
 */
package com.garsadex.jjk.ritual.impl.projection;

import com.garsadex.jjk.block.DomainStyle;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainExpansionAbility;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2390;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Palacio Lunar de la Celda del Tiempo: cada medio segundo cada víctima recibe daño
 * según cuánto se haya MOVIDO desde la última comprobación (cap por salto). Quedarse
 * quieto es lo único seguro. Atraviesa Infinito y Guardia.
 */
public class MoonPalaceDomain extends DomainExpansionAbility {

    public MoonPalaceDomain() {
        super("Palacio Lunar de la Celda del Tiempo", ProjectionConfig.PALACE_GRADE,
                ProjectionConfig.PALACE_MASTERY, ProjectionConfig.PALACE_COOLDOWN);
    }

    /** Última posición conocida por víctima. */
    private static final Map<UUID, class_243> LAST = new ConcurrentHashMap<>();

    /** Limpia el estado de sesión. */
    public static void clearSession() {
        LAST.clear();
    }

    /** Olvida la posición de una víctima. */
    public static void forget(UUID id) {
        LAST.remove(id);
    }

    @Override
    public String getDescription() {
        return "Expansión de Dominio. Tu Proyección se impone a cada célula de las víctimas: cada medio"
                + " segundo, cuanto más se hayan movido, más daño reciben desde dentro (golpe garantizado;"
                + " atraviesa Infinito y Guardia). Quedarse quieto es lo único seguro. Cuesta el 40 % de tu CE"
                + " y gasta CE por segundo.";
    }

    /**
     * 12 blocks plus 0.05 per Barrier point, capped at 17. Barrier 40 gives 14, and from Barrier
     * 100 upward the result stays at 17.
     */
    public static double radiusFor(int barrera) {
        return Math.min(ProjectionConfig.PALACE_RADIUS_MAX,
                ProjectionConfig.PALACE_RADIUS + ProjectionConfig.PALACE_RADIUS_PER_BARRIER * barrera);
    }

    /**
     * 5 damage per block, scaled by 2.5 % per Output point. Output 20 gives 5 × 1.5 = 7.5 per
     * block.
     */
    public static float perBlock(int salida) {
        return ProjectionConfig.PALACE_DAMAGE_PER_BLOCK * (1f + ProjectionConfig.DAMAGE_PER_OUTPUT * salida);
    }

    @Override
    public double radius(JjkCaster caster) {
        return radiusFor(caster.data().stats().get(JjkStat.BARRIER));
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return withDomainRows(MoonPalaceDomain::radiusFor,
                ScalingValue.of("Daño por bloque recorrido", "", c -> perBlock(c.output())));
    }

    @Override
    public void onStart(DomainInstance d) {
        class_243 c = d.center();
        d.world().method_43128(null, c.field_1352, c.field_1351, c.field_1350,
                class_3417.field_19167, class_3419.field_15248, 2.0F, 0.6F);
        for (class_1309 v : d.victims()) {
            // Seeding the start position lets the first check measure movement instead of only
            // recording where the victim stands.
            LAST.put(v.method_5667(), v.method_19538());
            if (v instanceof class_1657 p)
                p.method_7353(class_2561.method_43470(
                        "§b§oUn palacio bajo la luna. Cada movimiento te desgarra por dentro: no te muevas."), true);
        }
    }

    @Override
    public void affectVictim(DomainInstance d, class_1309 victim) {
        // Evalúa el movimiento cada 0,5 s.
        if (d.age() % 10 != 0) return;
        class_243 now = victim.method_19538();
        // put stores the new position and returns the previous one in a single step, so each check
        // compares against the sample taken one check earlier.
        class_243 antes = LAST.put(victim.method_5667(), now);
        // A victim with no stored sample, for example one removed by forget, has its position
        // recorded on this check but takes no damage.
        if (antes == null) return;
        // Travel is the straight line between samples, capped at 4 blocks, and anything under 0.15
        // counts as standing still. At Output 20 a full 4-block move deals 7.5 × 4 = 30.
        double mov = Math.min(ProjectionConfig.PALACE_MAX_BLOCKS, now.method_1022(antes));
        if (mov < ProjectionConfig.PALACE_MIN_MOVE) return;
        float dano = (float) (perBlock(d.owner().data().stats().get(JjkStat.OUTPUT)) * mov);
        // Daño garantizado: atraviesa Infinito y Guardia.
        if (TechniqueCombat.sureHit(d.owner(), this, victim, dano)) {
            class_243 c = victim.method_5829().method_1005();
            // The spark count grows with distance as 6 + 4 × mov, so a capped 4-block move spawns
            // 22.
            FxBatch.spawn(d.world(), JjkParticles.spark(0xFFFFFF, 0.8f),
                    c.field_1352, c.field_1351, c.field_1350, 6 + (int) (mov * 4), 0.3, 0.5, 0.3, 0.05);
            d.world().method_8396(null, victim.method_24515(), class_3417.field_15081,
                    class_3419.field_15248, 0.6F, 1.6F);
        }
    }

    @Override
    public void onEnd(DomainInstance d) {
        // Only the current victims are cleared here; entries for anyone else are left to forget or
        // clearSession.
        for (class_1309 v : d.victims()) LAST.remove(v.method_5667());
    }

    @Override
    public void tickInterior(DomainInstance d) {
        class_3218 world = d.world();
        class_243 c = d.center();
        double r = d.radius() - 2.0;
        class_2390 luna = JjkColors.dust(0xEFEFD0, 1.4f);
        if (d.age() % 4 == 0)
            FxBatch.spawn(world, luna, c.field_1352, d.floorY() + r * 0.7, c.field_1350, 10, 1.0, 1.0, 1.0, 0.0);
        class_2390 fotograma = JjkColors.dust(ProjectionConfig.FRAME_COLOR, 0.8f);
        for (int i = 0; i < 4; i++) {
            double a = world.field_9229.method_43058() * Math.PI * 2;
            // Taking the square root of the random value spreads the four frame particles evenly
            // over the disc's area instead of bunching them near the centre.
            double dist = Math.sqrt(world.field_9229.method_43058()) * r;
            FxBatch.spawn(world, fotograma, c.field_1352 + Math.cos(a) * dist, d.floorY() + 1.05,
                    c.field_1350 + Math.sin(a) * dist, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    @Override
    public int domainColor() {
        return ProjectionConfig.FRAME_COLOR;
    }

    @Override
    public DomainStyle shellStyle() {
        return DomainStyle.BLACK;
    }

    /** Suelo base del dominio. */
    @Override
    public DomainStyle floorStyle() {
        return DomainStyle.END_STONE;
    }

    /** Anillo gris claro sobre el suelo base. */
    @Override
    public DomainStyle floorStyleAt(DomainInstance d, class_2338 pos) {
        return ring(d, pos, 5) ? DomainStyle.LIGHT_GRAY : floorStyle();
    }
}
