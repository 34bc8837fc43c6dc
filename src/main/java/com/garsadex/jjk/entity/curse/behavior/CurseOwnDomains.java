/*
 * Defines five curse-owned domains as nested subclasses of CurseDomainAbility inside a holder
 * class that is never instantiated. Each domain opens with a sound and an intro line, runs
 * affectVictim on its victims, draws particles and sounds in tickInterior, and picks shell, floor
 * and prop blocks per position. The helpers at the top are shared by all five: the curse
 * exemption, block offsets from the centre, and player announcements. Per-victim state lives in
 * static weak-keyed maps timed by world ticks, so each map is shared by every live domain of that
 * kind.
 */
package com.garsadex.jjk.entity.curse.behavior;

import com.garsadex.jjk.block.DomainProp;
import com.garsadex.jjk.block.DomainPropBlock;
import com.garsadex.jjk.block.DomainStyle;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.entity.curse.CurseRegistry;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.ritual.impl.cursemanip.CurseManipConfig;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;

/**
 * <strong>Dominios propios de las maldiciones</strong>:
 * <ul>
 *   <li><b>Cementerio</b> (Dios de la Viruela): el ataúd es el golpe garantizado.</li>
 *   <li><b>Nido de la Plaga</b> (Kurourushi, inventado): el daño escala por capa.</li>
 *   <li><b>Santuario de los Nueve Zorros</b> (Tamamo, inventado): te quema, te
 *       marea y te hace girar la cabeza.</li>
 *   <li><b>Fortaleza del Oni</b> (Akuro-o, inventado): terremotos que te levantan
 *       y te aplastan contra el suelo.</li>
 *   <li><b>Templo de los Obstáculos</b> (Ganesha, inventado): la Eliminación de
 *       Obstáculos total — todo lo pequeño a volar y estrellarse.</li>
 * </ul>
 */
public final class CurseOwnDomains {

    /**
     * Private constructor, so the class only serves as a holder for the nested domains and the
     * static helpers.
     */
    private CurseOwnDomains() {
    }

    /**
     * Curse entities are exempt from every domain effect in this file: each affectVictim returns
     * at once for them, and the plague swarm skips them when it picks a target.
     */
    private static boolean spared(class_1309 v) {
        return v instanceof CurseEntity;
    }

    /**
     * Gives a block's X offset from the domain centre after flooring the centre to a block. With a
     * centre at x = 10.7 and a block at x = 13 the result is 3. A centre at -0.5 floors to -1, not
     * 0.
     */
    private static int relX(DomainInstance d, class_2338 pos) {
        return pos.method_10263() - (int) Math.floor(d.center().field_1352);
    }

    /**
     * Z counterpart of relX, using the same flooring of the centre.
     */
    private static int relZ(DomainInstance d, class_2338 pos) {
        return pos.method_10260() - (int) Math.floor(d.center().field_1350);
    }

    /**
     * Only victims that are players receive the line, sent with the overlay flag set; other
     * victims get nothing.
     */
    private static void announce(DomainInstance d, String line) {
        for (class_1309 v : d.victims()) {
            if (v instanceof class_1657 p) {
                p.method_7353(class_2561.method_43470(line), true);
            }
        }
    }

    // ------------------------------------------------------------ CEMENTERIO

    /**
     * Cementerio. El ataúd es un efecto garantizado: las víctimas quedan
     * encerradas periódicamente.
     */
    public static final class Cemetery extends CurseDomainAbility {

        public Cemetery() {
            super("Cementerio");
        }

        @Override
        public String getDescription() {
            return "Dominio del Dios de la Viruela: un cementerio; el ataúd es su "
                    + "golpe garantizado y ni el Infinito lo detiene.";
        }

        /**
         * Maps each victim to the world tick from which the coffin may trap it again. Weak keys
         * let entities that are no longer referenced drop out. The map is static, so all Cemetery
         * domains share it.
         */
        private static final Map<class_1309, Long> FREED =
                new WeakHashMap<>();

        @Override
        public int domainColor() {
            return 0x6A7A4A;
        }

        @Override
        public String behaviorText() {
            return "un cementerio donde el ataúd no falla.";
        }

        /**
         * Only plays the opening sound at the centre and announces; no blocks or entities change
         * here.
         */
        @Override
        public void onStart(DomainInstance d) {
            class_243 c = d.center();
            d.world().method_43128(null, c.field_1352, c.field_1351, c.field_1350,
                    class_3417.field_17265, class_3419.field_15251, 2.0F, 0.5F);
            announce(d, "§2§oLápidas hasta donde alcanza la vista. Algo empieza a contar.");
        }

        @Override
        public void affectVictim(DomainInstance d, class_1309 victim) {
            // Runs every 10 ticks of domain age.
            if (spared(victim) || d.age() % 10 != 0) {
                return;
            }
            // The effect lasts 25 ticks but is reapplied every 10, so it never lapses while the
            // victim stays inside, and it runs out soon after the victim leaves.
            victim.method_6092(new class_1293(class_1294.field_5909, 25, 0, false, false, true));
            // Victims already in a coffin, or with restricted cursed energy, still get the effect
            // but skip the trap bookkeeping, so FREED stays untouched while they are trapped.
            if (SmallpoxCoffin.isTrapped(victim) || JjkInnate.isCeRestricted(victim)) {
                return;
            }
            // Periodic trapping: the coffin is the guaranteed hit, but the caught
            // victim gets a breather afterwards to actually break out.
            long now = d.world().method_8510();
            // Worked timing: the first pulse at tick T stores T - RETRAP and returns. The pulse at
            // T + 10 then sees a gap of RETRAP + 10, which is at least RETRAP, so it traps.
            Long freed = FREED.get(victim);
            if (freed == null) {
                // First sight: register the victim so the next pulse traps them.
                FREED.put(victim, now - CurseTechniqueConfig.CEMETERY_RETRAP_TICKS);
                return;
            }
            if (now - freed < CurseTechniqueConfig.CEMETERY_RETRAP_TICKS) {
                return; // taking their turn to break out
            }
            // This stores the coffin's end tick, not now, so the retrap wait starts when the
            // coffin time is over. A trap at tick N allows the next one only from N + COFFIN_TICKS
            // + RETRAP.
            FREED.put(victim, now + CurseTechniqueConfig.COFFIN_TICKS);
            SmallpoxCoffin.trap(d.owner().entity(), victim,
                    CurseManipConfig.GRADE_POWER[0], true);
        }

        /**
         * Ten particles per tick, spread over a disc of radius radius - 2. The square root of the
         * uniform sample spreads them evenly by area instead of crowding the centre. Every third
         * one (i = 0, 3, 6, 9) is an ember, the rest are fog.
         */
        @Override
        public void tickInterior(DomainInstance d) {
            class_3218 w = d.world();
            class_243 c = d.center();
            class_2390 fog = JjkColors.dust(0xB8C0A8, 1.8F);
            for (int i = 0; i < 10; i++) {
                double a = w.field_9229.method_43058() * Math.PI * 2;
                double r = (d.radius() - 2) * Math.sqrt(w.field_9229.method_43058());
                FxBatch.spawn(w, i % 3 == 0 ? JjkParticles.ember(0x6A6058, 1.2F) : fog,
                        c.field_1352 + Math.cos(a) * r, d.floorY() + 1 + w.field_9229.method_43058() * 2,
                        c.field_1350 + Math.sin(a) * r, 1, 0, 0, 0, 0);
            }
            // Ambient sound every 60 ticks of age, starting at age 0.
            if (d.age() % 60 == 0) {
                w.method_43128(null, c.field_1352, c.field_1351, c.field_1350,
                        class_3417.field_15174, class_3419.field_15251, 1.2F, 0.5F);
            }
        }

    @Override public DomainStyle shellStyle() { return DomainStyle.DEEPSLATE; }
    @Override public DomainStyle floorStyle() { return DomainStyle.MOSS; }
    /**
     * The floor is MOSS except where dots(pos, 0.08) holds, which gives DEEPSLATE_TILES.
     */
    @Override public DomainStyle floorStyleAt(DomainInstance d, class_2338 pos) {
        return dots(pos, 0.08F) ? DomainStyle.DEEPSLATE_TILES : floorStyle();
    }
    @Override public net.minecraft.class_2680 interiorState(DomainInstance d, class_2338 pos) {
        // Props go only on the layer one block above the floor, and only in the ring from 4 to
        // radius - 2.5 flat distance from the centre; every other block uses the default.
        if (pos.method_10264() != d.floorY() + 1) return super.interiorState(d, pos);
        double r = flatDistance(d, pos);
        if (r < 4 || r > d.radius() - 2.5) return super.interiorState(d, pos);
        // floorMod keeps the grid period on negative offsets: relX -1 gives 2, while % would give
        // -1 and match no row. Rows with z ≡ 0 mod 4 hold gravestones at x ≡ 0 and sotobas at x ≡
        // 1 mod 3. Rows with z ≡ 2 can hold corpses.
        int x = Math.floorMod(relX(d, pos), 3);
        int z = Math.floorMod(relZ(d, pos), 4);
        if (z == 0 && x == 0 && dots(pos, 0.8F))
            return DomainPropBlock.of(DomainProp.GRAVESTONE, class_2350.field_11035);
        // The sotoba test passes dots a position 31 blocks higher, so its input differs from the
        // gravestone test's input at the neighbouring column.
        if (z == 0 && x == 1 && dots(pos.method_10069(0, 31, 0), 0.3F))
            return DomainPropBlock.of(DomainProp.SOTOBA, class_2350.field_11035);
        if (z == 2 && propSpot(d, pos, 4.0, 2.5, 0.08F)) return prop(DomainProp.CORPSE, pos);
        return super.interiorState(d, pos);
    }
}

// --------------------------------------------------------- NIDO DE LA PLAGA

/**
 * Nido de la Plaga (inventado). Cucarachas malditas. El detalle técnico que
 * importa: el daño de cada víctima escala con las capas de mordida acumuladas
 * encima.
 */
public static final class PlagueNest extends CurseDomainAbility {

    public PlagueNest() {
        super("Nido de la Plaga");
    }

    @Override
    public String getDescription() {
        return "Dominio de Kurourushi (inventado): un nido de cucarachas; cada "
                + "segundo se te suben más y muerden más fuerte.";
    }

    /**
     * Maps each victim to {stack count, tick of last bite}. Weak keys, shared by every nest.
     */
    private static final Map<class_1309, long[]> STACKS =
            new WeakHashMap<>(); // {stacks, lastTick}

    @Override
    public int domainColor() {
        return 0x6A4A20;
    }

    @Override
    public String behaviorText() {
        return "un nido donde las cucarachas te cubren.";
    }

    @Override
    public void onStart(DomainInstance d) {
        class_3218 w = d.world();
        class_243 c = d.center();
        w.method_43128(null, c.field_1352, c.field_1351, c.field_1350,
                class_3417.field_14786, class_3419.field_15251, 2.0F, 0.5F);
        announce(d, "§6§oEl suelo se mueve. Son cucarachas. Miles.");
        // The swarm spawns only if the roach type is registered and at least one victim is not a
        // curse. The first such victim, in victims() order, becomes every bug's target.
        class_1299<? extends class_1308> type = CurseRegistry.typeOf("cucaracha_maldita");
        if (type == null || d.victims().isEmpty()) return;
        class_1309 prey = d.victims().stream()
                .filter(v -> !spared(v)).findFirst().orElse(null);
        if (prey == null) return;
        // Each bug is placed at a random angle, 2 to 5 blocks from the centre, one block above the
        // floor, with a random yaw, and initialised before it is added to the world. A created
        // entity that is not a mob is skipped, so fewer than PLAGUE_NEST_SWARM bugs may appear.
        for (int i = 0; i < CurseTechniqueConfig.PLAGUE_NEST_SWARM; i++) {
            if (type.method_5883(w) instanceof class_1308 bug) {
                double a = w.field_9229.method_43058() * Math.PI * 2;
                double r = 2 + w.field_9229.method_43058() * 3;
                bug.method_5808(c.field_1352 + Math.cos(a) * r, d.floorY() + 1,
                        c.field_1350 + Math.sin(a) * r, w.field_9229.method_43057() * 360, 0);
                bug.method_5943(w, w.method_8404(bug.method_24515()),
                        class_3730.field_16471, null);
                bug.method_5980(prey); // the whole swarm goes for the first victim
                w.method_30771(bug);
            }
        }
    }

    @Override
    public void affectVictim(DomainInstance d, class_1309 victim) {
        // Bites come every 20 ticks of domain age.
        if (spared(victim) || d.age() % 20 != 0) return;
        long now = d.world().method_8510();
        // A new victim starts with 0 stacks and its last tick set to now, so its first bite leaves
        // it at 1 stack.
        long[] s = STACKS.computeIfAbsent(victim, k -> new long[] {0, now});
        // The reset needs a gap over 40 ticks. With bites every 20 ticks, one missed bite (gap 40)
        // keeps the stacks and two missed bites (gap 60) clear them.
        if (now - s[1] > 40) s[0] = 0;  // stacks fall off if they escape for 2s
        s[0] = Math.min(CurseTechniqueConfig.PLAGUE_NEST_MAX_STACKS, s[0] + 1);
        s[1] = now;
        // Damage grows linearly with stacks. For example, a per-stack factor of 0.25 at 3 stacks
        // gives 1 + 0.75 = 1.75 times PLAGUE_NEST_DAMAGE. The stack count is capped at
        // PLAGUE_NEST_MAX_STACKS, so damage stops growing there.
        pulse(d, victim, CurseTechniqueConfig.PLAGUE_NEST_DAMAGE
                * (1 + CurseTechniqueConfig.PLAGUE_NEST_PER_STACK * s[0]));
        // The 40-tick effect is refreshed every 20 ticks, so it stays on while biting continues.
        victim.method_6092(new class_1293(class_1294.field_5899, 40, 0, false, false, true));
        if (victim instanceof class_1657 p) {
            p.method_7353(class_2561.method_43470("§6Cucarachas encima: §f" + s[0]), true);
        }
        // The particle count scales with stacks, computed as a long and then cast: 3 stacks give 4
        // + 9 = 13 particles.
        FxBatch.spawn(d.world(), JjkColors.dust(0x4A3018, 0.8F), victim.method_23317(),
                victim.method_23323(0.5), victim.method_23321(), (int) (4 + 3L * s[0]),
                0.3, 0.6, 0.3, 0.02);
    }

    @Override
    public void tickInterior(DomainInstance d) {
        class_3218 w = d.world();
        class_243 c = d.center();
        class_2390 bug = JjkColors.dust(0x3A2410, 0.7F);
        // Sixteen bug particles per tick, spread evenly by area just above the floor; a sound
        // plays every 30 ticks.
        for (int i = 0; i < 16; i++) {
            double a = w.field_9229.method_43058() * Math.PI * 2;
            double r = (d.radius() - 2) * Math.sqrt(w.field_9229.method_43058());
            FxBatch.spawn(w, bug, c.field_1352 + Math.cos(a) * r, d.floorY() + 1.05,
                    c.field_1350 + Math.sin(a) * r, 1, 0, 0, 0, 0);
        }
        if (d.age() % 30 == 0) {
            w.method_43128(null, c.field_1352, c.field_1351, c.field_1350,
                    class_3417.field_15084, class_3419.field_15251, 2.0F, 0.6F);
        }
    }

    @Override public DomainStyle shellStyle() { return DomainStyle.DEEPSLATE_TILES; }
    @Override public DomainStyle floorStyle() { return DomainStyle.BLACK_POWDER; }
    @Override public DomainStyle floorStyleAt(DomainInstance d, class_2338 pos) {
        return dots(pos, 0.12F) ? DomainStyle.GRANITE : floorStyle();
    }
    @Override public net.minecraft.class_2680 interiorState(DomainInstance d, class_2338 pos) {
        // Scattered rusty pipes and roach piles.
        if (propSpot(d, pos, 3, 2.0, 0.03F)) return prop(DomainProp.RUSTY_PIPE, pos);
        if (propSpot(d, pos, 3, 2.0, 0.14F)) return prop(DomainProp.ROACH_PILE, pos);
        return super.interiorState(d, pos);
    }
}

// ----------------------------------------------------- SANTUARIO ZORRO

/**
 * Santuario de los Nueve Zorros (inventado). Fuego zorro e ilusión: cada víctima
 * se quema, se marea y de vez en cuando gira entre 90 y 270° de golpe y pierde
 * el rumbo.
 */
public static final class FoxShrine extends CurseDomainAbility {

    public FoxShrine() {
        super("Santuario de los Nueve Zorros");
    }

    @Override
    public String getDescription() {
        return "Dominio de Tamamo-no-Mae (inventado): un santuario de fuego zorro; "
                + "quema, marea y la ilusión te hace perder el rumbo.";
    }

    @Override
    public int domainColor() {
        return 0xF08030;
    }

    @Override
    public String behaviorText() {
        return "un santuario de fuego zorro e ilusiones.";
    }

    @Override
    public void onStart(DomainInstance d) {
        class_243 c = d.center();
        d.world().method_43128(null, c.field_1352, c.field_1351, c.field_1350,
                class_3417.field_18265, class_3419.field_15251, 2.0F, 0.6F);
        announce(d, "§6§oNueve colas de fuego azul. Nada aquí es lo que parece.");
    }

    @Override
    public void affectVictim(DomainInstance d, class_1309 victim) {
        if (spared(victim)) return;
        // The 80-tick nausea is reapplied on every call, so it lingers about four seconds after
        // the victim leaves.
        victim.method_6092(new class_1293(class_1294.field_5916, 80, 0, false, false, true)); // nausea
        // Damage, fire for FOX_SHRINE_FIRE_SECONDS, and blue embers come every 20 ticks.
        if (d.age() % 20 == 0) {
            pulse(d, victim, CurseTechniqueConfig.FOX_SHRINE_DAMAGE);
            victim.method_5639(CurseTechniqueConfig.FOX_SHRINE_FIRE_SECONDS);
            FxBatch.spawn(d.world(), JjkParticles.ember(0x4FA8FF, 1.4F), victim.method_23317(),
                    victim.method_23323(0.5), victim.method_23321(), 10, 0.3, 0.5, 0.3, 0.02);
        }
        // The sideways blow: yaw spin, offset per victim id so it doesn't land
        // on everyone the same tick.
        if ((d.age() + victim.method_5628() * 7) % CurseTechniqueConfig.FOX_SHRINE_TURN_TICKS == 0) {
            // The new heading is the current yaw plus 90 to 270 degrees. Timing example: with
            // TURN_TICKS 100 and entity id 3 the offset is 21, so the turn fires at ages 79, 179
            // and so on.
            float yaw = victim.method_36454() + 90 + victim.method_59922().method_43057() * 180;
            // Server players are turned through their network handler with their current position
            // and pitch, so only their facing changes. Other living entities get body and head yaw
            // set directly, and mobs also lose their target.
            if (victim instanceof class_3222 sp) {
                sp.field_13987.method_14363(sp.method_23317(), sp.method_23318(), sp.method_23321(),
                        yaw, sp.method_36455());
                sp.method_7353(class_2561.method_43470("§6§o…¿por dónde viniste?"), true);
            } else {
                victim.method_36456(yaw);
                victim.method_5847(yaw);
                if (victim instanceof class_1308 m) m.method_5980(null);
            }
        }
    }

    @Override
    public void tickInterior(DomainInstance d) {
        class_3218 w = d.world();
        class_243 c = d.center();
        // Nine ember points sit 40 degrees apart on a ring at 0.6 radius and rotate 0.04 radians
        // per tick. Each one's height swings ±1 around floor + 2.5, with a per-tail phase of i.
        for (int i = 0; i < 9; i++) {   // nine tails of slow blue fire
            double a = d.age() * 0.04 + i * Math.PI * 2 / 9;
            double r = d.radius() * 0.6;
            FxBatch.spawn(w, JjkParticles.ember(0x4FA8FF, 1.4F),
                    c.field_1352 + Math.cos(a) * r, d.floorY() + 2.5 + Math.sin(d.age() * 0.1 + i),
                    c.field_1350 + Math.sin(a) * r, 2, 0.1, 0.1, 0.1, 0.01);
        }
        class_2390 mist = JjkColors.dust(0xF0B060, 1.4F);
        // Six mist particles per tick, spread evenly by area; a sound plays every 50 ticks.
        for (int i = 0; i < 6; i++) {
            double a = w.field_9229.method_43058() * Math.PI * 2;
            double r = (d.radius() - 2) * Math.sqrt(w.field_9229.method_43058());
            FxBatch.spawn(w, mist, c.field_1352 + Math.cos(a) * r,
                    d.floorY() + 1 + w.field_9229.method_43058() * 3,
                    c.field_1350 + Math.sin(a) * r, 1, 0, 0, 0, 0);
        }
        if (d.age() % 50 == 0) {
            w.method_43128(null, c.field_1352, c.field_1351, c.field_1350,
                    class_3417.field_18056, class_3419.field_15251, 1.5F, 0.5F);
        }
    }

    @Override public DomainStyle shellStyle() { return DomainStyle.RED; }
    @Override public DomainStyle floorStyle() { return DomainStyle.DARK_OAK; }
    @Override public DomainStyle floorStyleAt(DomainInstance d, class_2338 pos) {
        return dots(pos, 0.06F) ? DomainStyle.RED_NETHER : floorStyle();
    }

    /** Outward-facing direction of the torii at this position, or null. */
    private static class_2350 toriiAt(DomainInstance d, class_2338 pos) {
        // Nine gates sit on a ring at radius - 3.5, each snapped to the nearest block with floor(x
        // + 0.5). The facing comes from the unrounded offset, which points away from the centre.
        // At radius 20 the ring is 16.5, and gate 0 at (16.5, 0) lands on block offset (17, 0) and
        // faces along +X.
        double ring = d.radius() - 3.5;
        for (int i = 0; i < 9; i++) {
            double a = i * Math.PI * 2 / 9;
            double dx = Math.cos(a) * ring, dz = Math.sin(a) * ring;
            if (relX(d, pos) == (int) Math.floor(dx + 0.5)
                    && relZ(d, pos) == (int) Math.floor(dz + 0.5)) {
                return class_2350.method_10142(dx, 0, dz);
            }
        }
        return null;
    }

    /**
     * True when the block is closer than 2.5 blocks (2.5² = 6.25) to any gate's exact ring point.
     */
    private static boolean nearTorii(DomainInstance d, class_2338 pos) {
        double ring = d.radius() - 3.5;
        for (int i = 0; i < 9; i++) {
            double a = i * Math.PI * 2 / 9;
            double dx = relX(d, pos) - Math.cos(a) * ring, dz = relZ(d, pos) - Math.sin(a) * ring;
            if (dx * dx + dz * dz < 6.25) return true;
        }
        return false;
    }

    @Override public net.minecraft.class_2680 interiorState(DomainInstance d, class_2338 pos) {
        if (pos.method_10264() != d.floorY() + 1) return super.interiorState(d, pos);
        class_2350 torii = toriiAt(d, pos);
        // toriiAt runs before nearTorii because each gate block is itself within 2.5 blocks of its
        // ring point (rounding moves it under 0.71), so the clear zone would otherwise remove it.
        if (torii != null) return DomainPropBlock.of(DomainProp.TORII, torii);
        // Keep the area around each torii clear of other props. nearTorii uses
        // the same ring geometry as toriiAt.
        if (nearTorii(d, pos)) return super.interiorState(d, pos);
        // Statues are tested before lanterns; the first match wins.
        if (propSpot(d, pos, 4, 2.0, 0.015F)) return prop(DomainProp.FOX_STATUE, pos);
        if (propSpot(d, pos, 4, 2.0, 0.045F)) return prop(DomainProp.FOX_LANTERN, pos);
        return super.interiorState(d, pos);
    }
}

// ---------------------------------------------------- FORTALEZA DEL ONI

/**
 * Fortaleza del Oni (inventado). Cada pocos segundos el suelo ruge, sales
 * despedido hacia arriba y te estrellas contra la piedra.
 */
public static final class OniFortress extends CurseDomainAbility {

    public OniFortress() {
        super("Fortaleza del Oni");
    }

    @Override
    public String getDescription() {
        return "Dominio de Akuro-o (inventado): la cueva del oni; cada pocos "
                + "segundos un terremoto te levanta y te aplasta contra el suelo.";
    }

    @Override
    public int domainColor() {
        return 0xC03020;
    }

    @Override
    public String behaviorText() {
        return "la cueva de un oni que tiembla sin parar.";
    }

    @Override
    public void onStart(DomainInstance d) {
        class_243 c = d.center();
        d.world().method_43128(null, c.field_1352, c.field_1351, c.field_1350,
                class_3417.field_14733, class_3419.field_15251, 2.0F, 0.5F);
        announce(d, "§c§oRoca, huesos y un rugido que hace temblar la montaña.");
    }

    @Override
    public void affectVictim(DomainInstance d, class_1309 victim) {
        if (spared(victim)) return;
        // Worked cycle with QUAKE_TICKS 60: the lift happens at ages 0, 60 and so on, and the slam
        // check at 10, 70. A victim airborne at phase 0 misses the quake, and one already landed
        // by phase 10 misses the slam. The slam branch is only reachable when QUAKE_TICKS is above
        // 10.
        int phase = d.age() % CurseTechniqueConfig.ONI_FORTRESS_QUAKE_TICKS;
        if (phase == 0 && victim.method_24828()) {
            pulse(d, victim, CurseTechniqueConfig.ONI_FORTRESS_DAMAGE);
            // Horizontal speed keeps 30 percent and vertical speed is set to ONI_FORTRESS_LIFT.
            // The flag set after it marks the velocity as changed.
            victim.method_18800(victim.method_18798().field_1352 * 0.3,
                    CurseTechniqueConfig.ONI_FORTRESS_LIFT, victim.method_18798().field_1350 * 0.3);
            victim.field_6037 = true;
            FxBatch.spawn(d.world(), new class_2388(class_2398.field_11217,
                    class_2246.field_22091.method_9564()), victim.method_23317(),
                    victim.method_23318(), victim.method_23321(), 20, 0.5, 0.1, 0.5, 0.1);
        } else if (phase == 10 && !victim.method_24828()) {
            // While airborne, slam them down.
            victim.method_18800(victim.method_18798().field_1352, -1.6,
                    victim.method_18798().field_1350);
            victim.field_6037 = true;
            pulse(d, victim, CurseTechniqueConfig.ONI_FORTRESS_SLAM_DAMAGE);
            // The effect lasts 30 ticks at amplifier 2.
            victim.method_6092(new class_1293(class_1294.field_5909, 30, 2, false, false, true));
        }
    }

    @Override
    public void tickInterior(DomainInstance d) {
        class_3218 w = d.world();
        class_243 c = d.center();
        // On quake ticks a sound plays and 40 rock bursts scatter over the floor. Separately, one
        // ember rises every 5 ticks.
        if (d.age() % CurseTechniqueConfig.ONI_FORTRESS_QUAKE_TICKS == 0) {
            w.method_43128(null, c.field_1352, c.field_1351, c.field_1350,
                    class_3417.field_15152.comp_349(), class_3419.field_15251, 1.4F, 0.4F);
            class_2388 rock = new class_2388(class_2398.field_11217,
                    class_2246.field_22091.method_9564());
            for (int i = 0; i < 40; i++) {
                double a = w.field_9229.method_43058() * Math.PI * 2;
                double r = (d.radius() - 2) * Math.sqrt(w.field_9229.method_43058());
                FxBatch.spawn(w, rock, c.field_1352 + Math.cos(a) * r, d.floorY() + 1.1,
                        c.field_1350 + Math.sin(a) * r, 2, 0.2, 0.05, 0.2, 0.1);
            }
        }
        if (d.age() % 5 == 0) {
            double a = w.field_9229.method_43058() * Math.PI * 2;
            double r = (d.radius() - 2) * Math.sqrt(w.field_9229.method_43058());
            FxBatch.spawn(w, JjkParticles.ember(0xFF6A1F, 1.4F), c.field_1352 + Math.cos(a) * r,
                    d.floorY() + 1.1, c.field_1350 + Math.sin(a) * r, 1, 0, 0.04, 0, 1.0);
        }
    }

    @Override public DomainStyle shellStyle() { return DomainStyle.POLISHED_BLACKSTONE; }
    @Override public DomainStyle floorStyle() { return DomainStyle.BASALT; }
    @Override public DomainStyle floorStyleAt(DomainInstance d, class_2338 pos) {
        return dots(pos, 0.05F) ? DomainStyle.MAGMA : floorStyle();
    }
    @Override public net.minecraft.class_2680 interiorState(DomainInstance d, class_2338 pos) {
        // Boulder, then stalagmite, then bone heap; the first match wins.
        if (propSpot(d, pos, 4, 2.0, 0.025F)) return prop(DomainProp.BOULDER, pos);
        if (propSpot(d, pos, 4, 2.0, 0.05F)) return prop(DomainProp.STALAGMITE, pos);
        if (propSpot(d, pos, 3, 2.0, 0.085F)) return prop(DomainProp.BONE_HEAP, pos);
        return super.interiorState(d, pos);
    }
}

// ---------------------------------------------------- TEMPLO DE OBSTÁCULOS

/**
 * Templo de los Obstáculos (inventado). La Eliminación de Obstáculos al máximo:
 * periódicamente, todo lo que no supere el volumen máximo sale disparado por los
 * aires y se estampa al caer.
 */
public static final class ObstacleTemple extends CurseDomainAbility {

    public ObstacleTemple() {
        super("Templo de los Obstáculos");
    }

    @Override
    public double radius(JjkCaster caster) {
        // The radius comes from config alone; the caster does not affect it.
        return CurseTechniqueConfig.OBSTACLE_TEMPLE_RADIUS;
    }

    @Override
    public String getDescription() {
        return "Dominio de Ganesha (inventado): la Eliminación de Obstáculos se "
                + "vuelve garantizada: manda al cielo a todo lo que no sea enorme y "
                + "lo estampa contra el suelo al caer.";
    }

    /** victim → tick of the launch (for the landing slam). */
    private static final Map<class_1309, Long> LAUNCHED =
            new WeakHashMap<>();

    /** victim → last tick it was inside a temple. */
    private static final Map<class_1309, Long> SEEN =
            new WeakHashMap<>();

    @Override
    public int domainColor() {
        return 0x3ADCA0;
    }

    @Override
    public String behaviorText() {
        return "un templo donde nada le estorba.";
    }

    @Override
    public void onStart(DomainInstance d) {
        class_243 c = d.center();
        d.world().method_43128(null, c.field_1352, c.field_1351, c.field_1350,
                class_3417.field_14858, class_3419.field_15251, 2.0F, 0.4F);
        announce(d, "§a§oUn templo de arenisca... y tú, que le estorbas.");
    }

    @Override
    public void affectVictim(DomainInstance d, class_1309 victim) {
        if (spared(victim)) return;
        long now = d.world().method_8510();
        // SEEN.put returns the previous tick. A gap over 1 means the victim missed at least one
        // tick inside a temple, so any pending landing slam is dropped. Last seen at 100: now 101
        // keeps it, now 103 drops it.
        Long seen = SEEN.put(victim, now);
        Long up = LAUNCHED.get(victim);
        if (up != null && (seen == null || now - seen > 1)) {
            // Not inside a temple on the previous tick: the launch no longer applies.
            LAUNCHED.remove(victim);
            up = null;
        }
        if (up != null) {
            victim.field_6017 = 0; // the landing slam replaces fall damage
            // The landing check waits more than 6 ticks after launch, so the ground test is not
            // met while the victim may still be touching the ground.
            if (now - up > 6 && victim.method_24828()) {
                LAUNCHED.remove(victim);
                pulse(d, victim, CurseTechniqueConfig.OBSTACLE_TEMPLE_LAND_DAMAGE);
                FxBatch.spawn(d.world(), new class_2388(class_2398.field_11217,
                        class_2246.field_9979.method_9564()), victim.method_23317(),
                        victim.method_23318(), victim.method_23321(), 24, 0.5, 0.1, 0.5, 0.1);
                d.world().method_8396(null, victim.method_24515(), class_3417.field_14928,
                        class_3419.field_15251, 1.2F, 0.7F);
            } else if (now - up > 200) {
                LAUNCHED.remove(victim); // safety timeout
            }
        }
        // Landing runs on every call, before this strike gate. A victim that lands on a strike
        // tick is therefore slammed first and then relaunched in the same call.
        if (d.age() % CurseTechniqueConfig.OBSTACLE_TEMPLE_TICKS != 0) return;
        // Only entities up to the volume cap get launched.
        class_238 b = victim.method_5829();
        // Volume is the product of the three box sizes: a 0.6 by 1.8 by 0.6 box gives 0.648.
        // Anything over the cap gets only a particle cloud, with no damage or launch.
        if (b.method_17939() * b.method_17940() * b.method_17941()
                > CurseTechniqueConfig.OBSTACLE_MAX_VOLUME) {
            FxBatch.spawn(d.world(), JjkColors.dust(0x3AB888, 1.6F), victim.method_23317(),
                    victim.method_23323(0.5), victim.method_23321(), 16, 0.8, 0.8, 0.8, 0);
            return;
        }
        pulse(d, victim, CurseTechniqueConfig.OBSTACLE_TEMPLE_DAMAGE);
        class_243 v = victim.method_18798();
        // Horizontal speed keeps 20 percent and vertical speed is set to OBSTACLE_LAUNCH.
        victim.method_18800(v.field_1352 * 0.2, CurseTechniqueConfig.OBSTACLE_LAUNCH,
                v.field_1350 * 0.2);
        victim.field_6037 = true;
        // A relaunch while still airborne overwrites the tick, which restarts the 6-tick landing
        // wait.
        LAUNCHED.put(victim, d.world().method_8510());
        FxBatch.spawn(d.world(), JjkColors.dust(0x3AB888, 1.4F), victim.method_23317(),
                victim.method_23318() + 0.1, victim.method_23321(), 24, 0.4, 0.1, 0.4, 0.02);
        FxBatch.spawn(d.world(), JjkParticles.ember(0x8A7A66, 1.1F), victim.method_23317(),
                victim.method_23318(), victim.method_23321(), 8, 0.3, 0.05, 0.3, 0.05);
    }

    @Override
    public void tickInterior(DomainInstance d) {
        class_3218 w = d.world();
        class_243 c = d.center();
        // Effects run only every 4 ticks. Eight jade columns sit 45 degrees apart on a ring at
        // 0.75 radius, at random heights up to 6 above the centre.
        if (d.age() % 4 != 0) return;
        class_2390 jade = JjkColors.dust(0x3ADCA0, 1.2F);
        for (int i = 0; i < 8; i++) {
            double a = i * Math.PI / 4;
            double r = d.radius() * 0.75;
            FxBatch.spawn(w, jade, c.field_1352 + Math.cos(a) * r,
                    c.field_1351 + w.field_9229.method_43058() * 6,
                    c.field_1350 + Math.sin(a) * r, 2, 0.15, 0.3, 0.15, 0);
        }
        // One sound per strike.
        if (d.age() % CurseTechniqueConfig.OBSTACLE_TEMPLE_TICKS == 0) {
            // Because of the earlier return, this is reached only on ages divisible by both 4 and
            // OBSTACLE_TEMPLE_TICKS.
            w.method_43128(null, c.field_1352, c.field_1351, c.field_1350,
                    class_3417.field_14891, class_3419.field_15251, 1.5F, 0.6F);
        }
    }

    @Override public net.minecraft.class_2680 interiorState(DomainInstance d, class_2338 pos) {
        // The elephant idol of the temple, north of the centre, facing south.
        if (pos.method_10264() == d.floorY() + 1) {
            // The idol is placed from the base block, dist blocks toward negative Z. dist =
            // round(min(CORE_DISTANCE, radius - 3)). Example: radius 12 with a core distance of 15
            // gives 9, which keeps the idol about 3 blocks inside the edge.
            class_2338 c = d.base();
            int dist = (int) Math.round(Math.min(
                    CurseTechniqueConfig.OBSTACLE_TEMPLE_CORE_DISTANCE, d.radius() - 3));
            if (pos.method_10263() == c.method_10263()
                    && pos.method_10260() == c.method_10260() - dist) {
                return DomainPropBlock.of(DomainProp.ELEPHANT_IDOL, class_2350.field_11035);
            }
        }
        return super.interiorState(d, pos);
    }

    @Override public DomainStyle shellStyle() { return DomainStyle.QUARTZ; }
    @Override public DomainStyle floorStyle() { return DomainStyle.SAND; }
    @Override public DomainStyle floorStyleAt(DomainInstance d, class_2338 pos) {
        // Sand floor, with GOLD wherever dots(pos, 0.04) holds.
        return dots(pos, 0.04F) ? DomainStyle.GOLD : floorStyle();
    }
}
}
