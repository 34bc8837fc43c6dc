package com.garsadex.jjk.ritual.impl.shrine;

import com.garsadex.jjk.block.DomainBarrierBlock;
import com.garsadex.jjk.block.DomainProp;
import com.garsadex.jjk.block.DomainPropBlock;
import com.garsadex.jjk.block.DomainStyle;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainBarrierDamage;
import com.garsadex.jjk.ritual.domain.DomainExpansionAbility;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

/**
 * Santuario Malévolo: nace cerrado (radio {@code SHRINE_CLOSED_*}); con Barrera ≥
 * {@link ShrineConfig#SHRINE_OPEN_MIN_BARRIER} se abre al momento, sin barrera, hasta
 * {@code SHRINE_RADIUS*}. Cada {@link ShrineConfig#SHRINE_SLASH_INTERVAL} ticks corta a
 * todo lo de dentro (Partir a quien tiene CE, Desmantelar a lo demás) y, abierto, parte el
 * terreno en columnas que avanzan desde el centro y presiona las barreras cerradas que toca.
 * El santuario queda detrás de ti; Fuga lanzada cerca de él sale de su centro
 * ({@link #fugaZone}).
 */
public class MalevolentShrineAbility extends DomainExpansionAbility {

    public MalevolentShrineAbility() {
        super("Santuario Malévolo", ShrineConfig.SHRINE_GRADE, ShrineConfig.SHRINE_MASTERY,
                ShrineConfig.SHRINE_COOLDOWN);
    }

    /** Zona de un santuario para Fuga: su centro y su radio. */
    public record Zone(class_243 center, double radius) {
    }

    /** Último santuario de cada dueño; {@code end} es Long.MAX_VALUE mientras sigue en pie. */
    private record Live(class_3218 world, class_243 center, double radius, long end) {
    }

    private static final Map<UUID, Live> ZONES = new ConcurrentHashMap<>();

    /** Limpia el estado de sesión. */
    public static void clearSession() {
        ZONES.clear();
    }

    /**
     * El santuario de {@code caster} si está dentro de él y sigue en pie, o cayó hace menos de
     * {@link ShrineConfig#FUGA_SHRINE_WINDOW} ticks; si no, null.
     */
    public static Zone fugaZone(class_1309 caster) {
        Live z = ZONES.get(caster.method_5667());
        if (z == null || z.world() != caster.method_37908()) return null;
        if (z.end() != Long.MAX_VALUE && z.world().method_8510() - z.end() > ShrineConfig.FUGA_SHRINE_WINDOW) return null;
        if (caster.method_19538().method_1022(z.center()) > z.radius()) return null;
        return new Zone(z.center(), z.radius());
    }

    // --- radio ---------------------------------------------------------------

    /** Radio cerrado. */
    public static double radiusFor(int barrier) {
        return Math.min(ShrineConfig.SHRINE_CLOSED_RADIUS_MAX,
                ShrineConfig.SHRINE_CLOSED_RADIUS + ShrineConfig.SHRINE_CLOSED_RADIUS_PER_BARRIER * barrier);
    }

    /** Radio abierto. */
    public static double openRadiusFor(int barrier) {
        return Math.min(ShrineConfig.SHRINE_RADIUS_MAX,
                ShrineConfig.SHRINE_RADIUS + ShrineConfig.SHRINE_RADIUS_PER_BARRIER * barrier);
    }

    @Override
    public double radius(JjkCaster caster) { return radiusFor(caster.data().stats().get(JjkStat.BARRIER)); }

    @Override
    public double openRadius(JjkCaster caster) { return openRadiusFor(caster.data().stats().get(JjkStat.BARRIER)); }

    /** Se abre en el primer tick activo si la Barrera llega; si no, queda cerrado. */
    @Override
    public int opensAfterTicks(JjkCaster caster) {
        return caster.data().stats().get(JjkStat.BARRIER) >= ShrineConfig.SHRINE_OPEN_MIN_BARRIER ? 1 : -1;
    }

    @Override
    public float upkeepPerSecond(JjkCaster caster) {
        return super.upkeepPerSecond(caster) * ShrineConfig.SHRINE_UPKEEP_MULT;
    }

    @Override
    public float coreHealthMult() { return ShrineConfig.SHRINE_CORE_HEALTH_MULT; }

    // --- daño ----------------------------------------------------------------

    /** Daño de un corte, escalado por el output. */
    public static float slashDamage(int output) {
        return ShrineConfig.SHRINE_SLASH_DAMAGE * (1f + ShrineConfig.DAMAGE_PER_OUTPUT * output);
    }

    @Override
    public double simHitsPerSecond() { return 20.0 / Math.max(1, ShrineConfig.SHRINE_SLASH_INTERVAL); }

    @Override
    public double[] simDamageRange() {
        return new double[]{slashDamage(0) * ShrineConfig.SHRINE_DAMAGE_EDGE_MULT,
                slashDamage(0) * ShrineConfig.SHRINE_DAMAGE_CENTER_MULT};
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return withDomainRows(MalevolentShrineAbility::openRadiusFor,
                ScalingValue.of("Daño por corte", "", c -> slashDamage(c.output())));
    }

    @Override
    public void affectVictim(DomainInstance d, class_1309 victim) {
        if (d.age() % Math.max(1, ShrineConfig.SHRINE_SLASH_INTERVAL) != 0) return;
        // From CENTER_MULT at the centre down to EDGE_MULT at the radius.
        double f = Math.min(1.0, victim.method_19538().method_1022(d.center()) / Math.max(1.0, d.radius()));
        float mult = (float) (ShrineConfig.SHRINE_DAMAGE_CENTER_MULT
                + (ShrineConfig.SHRINE_DAMAGE_EDGE_MULT - ShrineConfig.SHRINE_DAMAGE_CENTER_MULT) * f);
        float damage = slashDamage(d.owner().data().stats().get(JjkStat.OUTPUT)) * mult;
        // Partir a quien tiene CE (una fracción de su vida máxima); Desmantelar a lo demás.
        if (JjkCaster.of(victim) != null) damage += victim.method_6063() * ShrineConfig.SHRINE_CLEAVE_HP_FRACTION;
        else damage *= ShrineConfig.SHRINE_DISMANTLE_MULT;
        if (TechniqueCombat.sureHit(d.owner(), this, victim, damage)) {
            class_243 c = victim.method_5829().method_1005();
            double a = d.world().field_9229.method_43058() * Math.PI * 2;
            TechniqueBeamEntity.spawnSlash(d.world(), c, new class_243(Math.cos(a), 0, Math.sin(a)),
                    2.0, 0.3, ShrineConfig.SLASH_COLOR, 5, d.world().field_9229.method_43056());
        }
    }

    // --- ciclo de vida -----------------------------------------------------

    @Override
    public void onStart(DomainInstance d) {
        ZONES.put(d.owner().entity().method_5667(), new Live(d.world(), d.center(), d.radius(), Long.MAX_VALUE));
    }

    @Override
    public void onOpen(DomainInstance d) {
        ZONES.put(d.owner().entity().method_5667(), new Live(d.world(), d.center(), d.radius(), Long.MAX_VALUE));
    }

    @Override
    public void onEnd(DomainInstance d) {
        // Fuga still finds the shrine for FUGA_SHRINE_WINDOW ticks after it falls.
        ZONES.put(d.owner().entity().method_5667(), new Live(d.world(), d.center(), d.radius(), d.world().method_8510()));
    }

    @Override
    public void tickInterior(DomainInstance d) {
        if (!d.isOpen()) return;
        // Once a second the open shrine presses every closed barrier it overlaps.
        if (d.age() % 20 == 0) DomainBarrierDamage.pressBarriers(d, ShrineConfig.SHRINE_BARRIER_PRESSURE);
        if (d.age() % Math.max(1, ShrineConfig.SHRINE_SLASH_INTERVAL) != 0) return;
        JjkCaster owner = d.owner();
        if (!TerrainDamage.allowed(owner)) return;
        class_3218 world = d.world();
        // The cut terrain spreads out from the safe ring at TERRAIN_EXPAND_SPEED blocks per second.
        double reach = Math.min(d.radius(), ShrineConfig.SHRINE_SAFE_RADIUS
                + ShrineConfig.SHRINE_TERRAIN_EXPAND_SPEED * d.age() / 20.0);
        if (reach <= ShrineConfig.SHRINE_SAFE_RADIUS) return;
        class_243 look = owner.entity().method_5720();
        class_243 front = new class_243(look.field_1352, 0, look.field_1350);
        front = front.method_1027() < 1.0E-6 ? new class_243(0, 0, 1) : front.method_1029();
        int n = Math.round(ShrineConfig.SHRINE_TERRAIN_SLASHES
                * (1f + ShrineConfig.SHRINE_TERRAIN_PER_BARRIER * owner.data().stats().get(JjkStat.BARRIER)));
        for (int i = 0; i < n; i++) {
            double a = world.field_9229.method_43058() * Math.PI * 2;
            class_243 dir = new class_243(Math.cos(a), 0, Math.sin(a));
            if (ShrineConfig.SHRINE_TERRAIN_FRONT_ONLY && dir.method_1026(front) < ShrineConfig.SHRINE_FRONT_DOT) continue;
            double dist = ShrineConfig.SHRINE_SAFE_RADIUS
                    + world.field_9229.method_43058() * (reach - ShrineConfig.SHRINE_SAFE_RADIUS);
            cutColumn(owner, d, d.center().method_1019(dir.method_1021(dist)));
        }
    }

    /** Corta una columna: busca la superficie y abre el hueco de TERRAIN_DOWN bloques bajo ella. */
    private void cutColumn(JjkCaster owner, DomainInstance d, class_243 at) {
        class_3218 world = d.world();
        int half = ShrineConfig.SHRINE_COLUMN_DEPTH / 2;
        class_2338 top = class_2338.method_49637(at.field_1352, d.floorY() + half, at.field_1350);
        int surface = Integer.MIN_VALUE;
        for (int y = 0; y < ShrineConfig.SHRINE_COLUMN_DEPTH; y++) {
            class_2338 p = top.method_10069(0, -y, 0);
            if (!world.method_8320(p).method_26215()) {
                surface = p.method_10264();
                break;
            }
        }
        if (surface == Integer.MIN_VALUE) return;
        class_2680 air = class_2246.field_10124.method_9564();
        // TERRAIN_UP is counted from the block above the surface: -1 starts at the surface itself.
        int from = surface + ShrineConfig.SHRINE_TERRAIN_UP + 1;
        int to = surface - ShrineConfig.SHRINE_TERRAIN_DOWN + 1;
        for (int y = from; y >= to; y--) {
            TerrainDamage.replace(owner, class_2338.method_49637(at.field_1352, y, at.field_1350), air,
                    ShrineConfig.CUT_MAX_HARDNESS);
        }
        TechniqueBeamEntity.spawnSlash(world, new class_243(at.field_1352, surface + 1.0, at.field_1350),
                new class_243(0, -1, 0), 2.5, 0.4, ShrineConfig.SLASH_COLOR, 6, true);
    }

    /** El santuario: un templo lacado sobre sangre, con calaveras, detrás del dueño. */
    @Override
    public Map<class_2338, class_2680> coreStructure(DomainInstance d) {
        if (ShrineConfig.SHRINE_CORE_HEALTH_MULT <= 0) return null;
        class_1309 owner = d.owner().entity();
        class_243 look = owner.method_5720();
        class_243 flat = new class_243(look.field_1352, 0, look.field_1350);
        flat = flat.method_1027() < 1.0E-6 ? new class_243(0, 0, 1) : flat.method_1029();
        class_2338 base = class_2338.method_49637(owner.method_23317() - flat.field_1352 * ShrineConfig.SHRINE_CORE_DISTANCE,
                owner.method_23318(), owner.method_23321() - flat.field_1350 * ShrineConfig.SHRINE_CORE_DISTANCE);
        class_2680 blood = DomainBarrierBlock.styled(DomainStyle.SHRINE_BLOOD, true);
        class_2680 lacquer = DomainBarrierBlock.styled(DomainStyle.SHRINE_LACQUER, false);
        Map<class_2338, class_2680> cells = new LinkedHashMap<>();
        // Suelo de sangre 5x5, cuatro pilares lacados y un tejado 5x5 a 4 de altura.
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
            cells.put(base.method_10069(dx, -1, dz), blood);
            cells.put(base.method_10069(dx, 4, dz), lacquer);
        }
        for (int dy = 0; dy < 4; dy++) {
            cells.put(base.method_10069(-2, dy, -2), lacquer);
            cells.put(base.method_10069(2, dy, -2), lacquer);
            cells.put(base.method_10069(-2, dy, 2), lacquer);
            cells.put(base.method_10069(2, dy, 2), lacquer);
        }
        cells.put(base.method_10084().method_10086(4), lacquer);
        cells.put(base, DomainPropBlock.of(DomainProp.SKULL_PILE, class_2350.field_11035));
        return cells;
    }

    @Override
    public String getDescription() {
        return "Expansión de Dominio. Un santuario a tu espalda corta sin parar todo lo que hay dentro: "
                + "Partir a quien tiene energía maldita, Desmantelar a lo demás (golpe garantizado, más fuerte "
                + "cerca del centro). Con Barrera " + ShrineConfig.SHRINE_OPEN_MIN_BARRIER + " o más se abre "
                + "sin barrera, crece hasta " + (int) ShrineConfig.SHRINE_RADIUS_MAX + " bloques, parte el "
                + "terreno y presiona las barreras cercanas. Fuga lanzada dentro sale del santuario.";
    }

    @Override public int domainColor() { return ShrineConfig.SLASH_COLOR; }

    @Override public DomainStyle shellStyle() { return DomainStyle.SHRINE_LACQUER; }

    @Override public DomainStyle floorStyle() { return DomainStyle.SHRINE_BLOOD; }

    /** Anillos negros en el suelo de sangre. */
    @Override
    public DomainStyle floorStyleAt(DomainInstance d, class_2338 pos) {
        return ring(d, pos, 6) ? DomainStyle.BLACK : floorStyle();
    }
}
