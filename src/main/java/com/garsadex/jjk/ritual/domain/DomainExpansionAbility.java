package com.garsadex.jjk.ritual.domain;

import com.garsadex.jjk.block.DomainBarrierBlock;
import com.garsadex.jjk.block.DomainProp;
import com.garsadex.jjk.block.DomainPropBlock;
import com.garsadex.jjk.block.DomainStyle;
import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MeleeModifierAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.IntToDoubleFunction;

import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

public abstract class DomainExpansionAbility extends TechniqueAbility {

    /**
     * These keys live in the technique state NBT. Renaming them drops any stored fatigue.
     */
    private static final String FATIGUE = "DomainFatigue";
    private static final String FATIGUE_TIME = "DomainFatigueTime";

    public DomainExpansionAbility(String name, int gradeRequirement,
                                  int masteryRequirement, int baseCooldownTicks) {
        // MIN_COST is only the constructor's base. getBaseCost below computes the real cost.
        super(name, JjkConfig.Domain.MIN_COST, gradeRequirement, masteryRequirement, baseCooldownTicks);
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.INSTANT;
    }

    // --- dos fases: barrera → conjuración ---------------------------------

    /** Si la subclase tiene una conjuración abierta. Falso por defecto. */
    public boolean isOpen() { return false; }

    /** Ticks tras los que la conjuración se abre sola. -1 = no se abre nunca sola. */
    public int opensAfterTicks(JjkCaster caster) { return -1; }

    /** Radio de la barrera abierta. Por defecto el mismo que {@link #radius}. */
    public double openRadius(JjkCaster caster) { return radius(caster); }

    /** Se llama al abrirse la conjuración. */
    public void onOpen(DomainInstance domain) {}

    // --- la barrera ---------------------------------------------------------

    /** Color RGB (0xRRGGBB) del dominio. */
    public int domainColor() { return 0x8A3FE0; }

    // --- contrato que toda técnica implementa ------------------------------

    /** Radio de la esfera. */
    public abstract double radius(JjkCaster caster);

    /**
     * La cáscara del dominio: el shell es el cascarón de la esfera, el suelo
     * el plano bajo los pies. Una subclase varía el aspecto pisando
     * {@link #shellStyle}/{@link #floorStyle}.
     */
    public class_2680 shellState() { return DomainBarrierBlock.styled(shellStyle(), false); }
    public class_2680 floorState() { return DomainBarrierBlock.styled(floorStyle(), true); }

    /** Estilo del cascarón. */
    public DomainStyle shellStyle() { return DomainStyle.BLACK; }

    /** Estilo del suelo. */
    public DomainStyle floorStyle() { return DomainStyle.BLACK; }

    /** Estilo del suelo en una posición. Por defecto {@link #floorStyle}. */
    public DomainStyle floorStyleAt(DomainInstance d, class_2338 pos) { return floorStyle(); }

    /** Estilo de la cáscara en una posición. Por defecto {@link #shellStyle}. */
    public DomainStyle shellStyleAt(DomainInstance d, class_2338 pos) { return shellStyle(); }

    /** Cáscara en {@code pos}, con el estilo de {@link #shellStyleAt}. */
    public class_2680 shellStateAt(DomainInstance d, class_2338 pos) {
        return DomainBarrierBlock.styled(shellStyleAt(d, pos), false);
    }

    /** 0 en el suelo de la esfera → 1 a la altura de su radio. */
    protected static double heightFraction(DomainInstance d, class_2338 pos) {
        // Math.max keeps a zero or tiny radius from dividing by ~0. With floorY 64, radius 10 and
        // y 69, the result is 0.5. Below the floor it clamps to 0, above the radius to 1.
        return class_3532.method_15350((pos.method_10264() - d.floorY()) / Math.max(1.0, d.radius()), 0.0, 1.0);
    }

    /** Suelo en {@code pos}, con el estilo de {@link #floorStyleAt}. */
    public class_2680 floorStateAt(DomainInstance d, class_2338 pos) {
        return DomainBarrierBlock.styled(floorStyleAt(d, pos), true);
    }

    // --- vocabulario de espacio vivo (heredables por toda técnica) ----------

    /** Distancia horizontal al centro del dominio, con decimal. */
    protected static double flatDistance(DomainInstance d, class_2338 pos) {
        // The +0.5 measures from the block's centre, not its corner.
        double x = pos.method_10263() + 0.5 - d.center().field_1352;
        double z = pos.method_10260() + 0.5 - d.center().field_1350;
        return Math.sqrt(x * x + z * z);
    }

    /** Anillo de periodo {@code every}: marca cada {@code every}-ésimo
     *  escalón de distancia desde el centro. */
    protected static boolean ring(DomainInstance d, class_2338 pos, int every) {
        // With every = 4, the marked cells are those at floored distance 3, 7, 11 and so on. every
        // must not be 0, because int % 0 throws.
        return (int) Math.floor(flatDistance(d, pos)) % every == every - 1;
    }

    /** Alternancia de dos estilos por paridad (damero). */
    protected static boolean checker(class_2338 pos) {
        // & 1 gives the right parity for negative coordinates too, where % 2 would give -1.
        return ((pos.method_10263() + pos.method_10260()) & 1) == 0;
    }

    /** Dispersión determinista: la misma celda da siempre la misma respuesta.
     *  {@code chance} en 0..1. */
    protected static boolean dots(class_2338 pos, float chance) {
        // Same cell, same answer. The low 16 bits are compared against chance scaled to 0..65536:
        // chance 0.25 gives a threshold of 16384, about one cell in four. A chance of 0 never
        // matches, and 1 always does.
        long h = pos.method_10063() * 0x9E3779B97F4A7C15L;
        h ^= h >>> 29;
        return (h & 0xFFFF) < chance * 0x10000;
    }

    /** Celda para un prop: justo sobre el suelo, con distancia horizontal en
     *  {@code [minFlat, radius−edge]} y elegida por {@link #dots} con {@code chance}. */
    protected static boolean propSpot(DomainInstance d, class_2338 pos,
                                      double minFlat, double edge, float chance) {
        // Props go only on the single layer directly above the floor.
        if (pos.method_10264() != d.floorY() + 1) return false;
        double r = flatDistance(d, pos);
        // The cell is hashed 7919 blocks higher, so prop placement does not follow the dots()
        // result that floor or shell patterns get on the same column.
        return r >= minFlat && r <= d.radius() - edge
                && dots(pos.method_10069(0, 7919, 0), chance);
    }

    // --- mobiliario ---------------------------------------------------------

    /** Orientación estable de un prop en la celda, determinista por posición. */
    protected static class_2350 facingAt(class_2338 pos) {
        long h = pos.method_10063() * 0x2545F4914F6CDD1DL;
        // Bits 40–41 of the hash give 0..3, which is passed to class_2350.method_10139.
        return class_2350.method_10139((int) ((h >>> 40) & 3));
    }

    /** Estado de un prop en la celda, orientado con {@link #facingAt}. */
    protected static class_2680 prop(DomainProp p, class_2338 pos) {
        return DomainPropBlock.of(p, facingAt(pos));
    }

    /** Bloque del interior en {@code pos}. Por defecto aire. */
    public class_2680 interiorState(DomainInstance domain, class_2338 pos) {
        return class_2246.field_10124.method_9564();
    }

    // --- interfaz ----------------------------------------------------------

    /** Lógica de combate dentro de la esfera, aplicada a cada entidad viva. */
    public abstract void affectVictim(DomainInstance domain, class_1309 victim);

    /** Estructura del núcleo del dominio. null = sin núcleo. */
    public Map<class_2338, class_2680> coreStructure(DomainInstance domain) {
        return null;
    }

    /** Multiplicador de la vida del núcleo. */
    public float coreHealthMult() { return 1f; }

    /** Golpes por segundo de la simulación. */
    public double simHitsPerSecond() { return 1.0; }

    /** Rango de daño de la simulación. null = sin golpe simulado. */
    public double[] simDamageRange() { return null; }

    /** Tick del interior del dominio. Por defecto no hace nada. */
    public void tickInterior(DomainInstance domain) {}

    // --- ganchos opcionales con comportamiento por defecto -----------------

    /** Se llama una vez al desplegarse. */
    public void onStart(DomainInstance domain) {}

    /** Se llama una vez al caer el dominio. */
    public void onEnd(DomainInstance domain) {}

    /** Ataque automático del dueño dentro del dominio. null (default) = ninguno. */
    public MeleeModifierAbility ownerAutoStrike() { return null; }
    public boolean ownerMeleeIsSureHit() { return false; }
    public float ownerBlackFlashBonus() { return 0f; }

    // --- economía: coste escalado, fatiga, upkeep, resistencia ---------------

    /** Coste de encender un dominio: el mayor entre el mínimo y una fracción
     *  del maxCE, encarecido por la fatiga acumulada. */
    @Override
    public float getBaseCost(JjkCaster caster) {
        // Say base is 100, FATIGUE_COST_PER_USE is 0.5 and fatigue is 2: the cost is 100 × 2 =
        // 200. With no recent use it is just base.
        float base = Math.max(JjkConfig.Domain.MIN_COST,
                caster.maxCE() * JjkConfig.Domain.COST_FRACTION);
        // Cada expansión reciente en la ventana encarece el coste linealmente.
        return base * (1f + JjkConfig.Domain.FATIGUE_COST_PER_USE * fatigue(caster));
    }

    /** Expansiones que el caster ha desplegado dentro de la ventana de fatiga. */
    public static int fatigue(JjkCaster caster) {
        class_2487 s = caster.data().technique().getTechniqueState();
        // Once more ticks than the window have passed since the last expansion, the stored count
        // is ignored. At exactly the window length it still counts. A missing time reads as 0.
        if (caster.worldTime() - s.method_10537(FATIGUE_TIME)
                > JjkConfig.Domain.FATIGUE_WINDOW_TICKS) return 0;
        return s.method_10550(FATIGUE);
    }

    /** Suma una expansión a la fatiga (la ventana se reinicia desde la última).
     *  Se llama desde {@link #execute} cuando el dominio se despliega. */
    static void addFatigue(JjkCaster caster) {
        class_2487 s = caster.data().technique().getTechniqueState();
        // This goes through fatigue() rather than the raw int, so an expired count restarts at 1.
        // It must read before the time is rewritten on the next line, or a stale count would come
        // back.
        s.method_10569(FATIGUE, fatigue(caster) + 1);
        s.method_10544(FATIGUE_TIME, caster.worldTime());
        caster.markDirty();
    }

    /** Multiplicador de burnout por fatiga: crece con cada dominio reciente
     *  después del primero. */
    public static float fatigueBurnoutMult(JjkCaster caster) {
        // The first expansion in the window adds nothing. Fatigue 3 with 0.25 per use gives 1.5.
        return 1f + JjkConfig.Domain.FATIGUE_BURNOUT_PER_USE
                * Math.max(0, fatigue(caster) - 1);
    }

    /** Coste de mantener la esfera encendida (CE/s). */
    public float upkeepPerSecond(JjkCaster caster) {
        // El atributo BARRIER rebaja el sostén; se suma la reserva sobre el maxCE.
        return upkeepFor(caster.data().stats().get(JjkStat.BARRIER))
                + JjkScalingEngine.reserveCharge(
                        caster.maxCE(), JjkConfig.Energy.DOMAIN_UPKEEP_MAX_CE_FRACTION);
    }

    /** Sostén por segundo para un valor de BARRIER concreto. */
    public static float upkeepFor(int barrierPts) {
        // The reduction is capped at UPKEEP_REDUCTION_MAX, so extra BARRIER points stop lowering
        // upkeep past that cap.
        float r = Math.min(JjkConfig.Domain.UPKEEP_REDUCTION_MAX,
                barrierPts * JjkConfig.Domain.UPKEEP_REDUCTION_PER_BARRIER);
        return JjkConfig.Domain.UPKEEP_PER_SECOND * (1f - r);
    }

    /** Filas de escalado dadas, seguidas de radio, mantenimiento y vida de la barrera. */
    protected static List<ScalingValue> withDomainRows(IntToDoubleFunction radiusFor, ScalingValue... first) {
        // List.of is immutable, hence the ArrayList copy. Both List.of and List.copyOf reject null
        // rows. The list returned cannot be modified.
        List<ScalingValue> rows = new ArrayList<>(List.of(first));
        rows.add(ScalingValue.of("Radio", " bloques", c -> radiusFor.applyAsDouble(c.barrier())));
        rows.add(ScalingValue.of("Mantener", " CE/s", c -> upkeepFor(c.barrier())));
        rows.add(ScalingValue.of("Vida de la barrera", "", c -> barrierHealthFor(c.barrier())));
        return List.copyOf(rows);
    }

    /** Vida de la barrera para un valor de BARRIER: la base más el escalado por punto. */
    public static float barrierHealthFor(int barrierPts) {
        return JjkConfig.Domain.BARRIER_HP + JjkConfig.Domain.BARRIER_HP_PER_BARRIER * barrierPts;
    }

    /** Resistencia de la víctima al dominio ajeno, según su propia barrera. 0 = nada. */
    public static float victimResistance(class_1309 v) {
        JjkCaster vc = JjkCaster.of(v);
        // Entities that are not casters take the full effect.
        if (vc == null) return 0f;
        return Math.min(JjkConfig.Domain.RESIST_MAX,
                vc.data().stats().get(JjkStat.BARRIER)
                        * JjkConfig.Domain.RESIST_PER_BARRIER);
    }

    public int getBurnoutTicks() {
        return JjkConfig.Domain.BURNOUT_TICKS;
    }

    /** "Expansión de Dominio: <nombre>". */
    public String getIncantation() { return "Expansión de Dominio: " + getName(); }

    /** Con el dominio desplegado, cerrarlo. */
    @Override
    public boolean releaseIfActive(JjkCaster caster) {
        // Returning false lets the caller go on with a normal use.
        if (!DomainManager.hasDomain(caster)) return false;
        DomainManager.close(caster);
        return true;
    }

    /** Bloquea el uso si el caster ya tiene su dominio desplegado. */
    @Override
    public String getUseBlockReason(JjkCaster caster) {
        return DomainManager.hasDomain(caster)
                ? "§7Tu dominio ya está desplegado."
                : null;
    }

    /** Uso alternativo de la subclase; si devuelve true, no se despliega el dominio. */
    protected boolean alternateUse(JjkCaster caster, PowerContext ctx) {
        return false;
    }

    /**
     * This is final, so subclasses change casting only through alternateUse and the domain hooks.
     */
    @Override
    public final void execute(JjkCaster caster, PowerContext ctx) {
        // An alternate use skips the announcement, the gather effect and fatigue altogether.
        if (alternateUse(caster, ctx)) return;
        // The mask drops any bits above 0xFFFFFF, so the title and gather effect get a plain RGB
        // value.
        int col = domainColor() & 0xFFFFFF;
        class_2561 title = class_2561.method_43470("「 " + getIncantation() + " 」")
                .method_27694(s -> s.method_36139(col).method_10982(true));
        class_1309 self = caster.entity();
        double range = JjkConfig.Domain.ANNOUNCE_RANGE;
        // Anuncia la incantación a los jugadores en rango.
        for (class_3222 sp : caster.serverWorld().method_18766(p -> p.method_5858(self) <= range * range)) {
            sp.method_7353(title, true);
        }
        // The gather effect plays even when expand then fails.
        DomainFx.gather(caster.serverWorld(), self, col);
        // La fatiga solo se suma si el dominio llega a desplegarse.
        if (DomainManager.expand(caster, this)) {
            addFatigue(caster);
        }
    }

    /** La IA solo usa el dominio si el objetivo queda bien dentro del radio. */
    @Override
    public boolean aiShouldUse(JjkCaster caster, class_1309 target) {
        // The 3-block margin keeps the AI from expanding when the target is near the edge.
        return caster.entity().method_5739(target) < radius(caster) - 3.0;
    }

    @Override
    public double getAiRange() { return 10.0; }
}
