package com.garsadex.jjk.ritual.impl.copy;

import com.garsadex.jjk.Jjk;
import com.garsadex.jjk.block.DomainProp;
import com.garsadex.jjk.block.DomainStyle;
import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.handler.JjkDomainDefense;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.item.ManifestedWeapons;
import com.garsadex.jjk.particle.JjkParticleEffect;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.TechniqueRuntime;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.PowerContext;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.scaling.ScalingValue;
import com.garsadex.jjk.ritual.base.types.MeleeModifierAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.caster.MobCaster;
import com.garsadex.jjk.ritual.domain.DomainExpansionAbility;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.ritual.impl.cursedspeech.CursedSpeech;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;
import com.garsadex.jjk.util.JjkScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Amor Mutuo Auténtico: un campo de katanas clavadas en el suelo, cada una con una copia al
 * azar del repertorio del dueño. El dueño las toma con la mano vacía (clic derecho) y con clic
 * derecho despliega la técnica guardada; los dueños que no son jugadores las desenfundan solos.
 *
 * Cada {@code LOVE_DOMAIN_IMBUE_INTERVAL} ticks el dominio lanza la técnica impregnada contra
 * cada víctima como golpe garantizado; sin técnica impregnada no hay golpe de dominio.
 */
public class MutualLoveDomain extends DomainExpansionAbility {

    @Override
    public String castPose() {
        return "domain_love";
    }

    /** Una katana del campo: la copia que guarda, sus entidades en el mundo y su posición. */
    private static final class Katana {
        /** Posición fija en el suelo. */
        class_243 pos;
        /** La técnica copiada que guarda esta katana; se elige al azar del repertorio. */
        TechniqueAbility copy;
        DomainKatana.Blade blade;
        DomainKatana.Label label;
        DomainKatana.Hitbox hitbox;
        /** Tick para reaparecer; -1 = sin reaparición pendiente. */
        int respawnAt = -1;
    }

    private static final class State {
        final List<Katana> katanas = new ArrayList<>();
        /** Cuenta regresiva hasta que un dueño no jugador desenfunde una katana. */
        int nextNpcDraw = CopyConfig.LOVE_DOMAIN_NPC_DRAW;
    }

    /**
     * Weak keys mean this map does not keep a DomainInstance alive by itself. The normal cleanup
     * is still the remove in onEnd.
     */
    private static final Map<DomainInstance, State> STATES = new WeakHashMap<>();

    static {
        // La katana entregada solo es válida mientras el dueño está en su propio dominio.
        ManifestedWeapons.registerValidator("love_katana", CopyTechnique::inOwnDomain);
    }

    public MutualLoveDomain() {
        super("Amor Mutuo Auténtico", CopyConfig.LOVE_DOMAIN_GRADE, CopyConfig.LOVE_DOMAIN_MASTERY,
                CopyConfig.LOVE_DOMAIN_COOLDOWN);
    }

    @Override
    public String getDescription() {
        // The interval is divided by 20 in integer math, so whole seconds are shown truncated: 100
        // ticks shows 5 s, and 30 ticks shows 1 s.
        return "Expansión de Dominio. Un campo de katanas: dentro usas tus copias sin Rika, "
                + "a mitad de costo y con golpe garantizado. Su golpe garantizado es la técnica "
                + "que impregnes antes en el menú de Rika (clic derecho en una copia): cada "
                + (CopyConfig.LOVE_DOMAIN_IMBUE_INTERVAL / 20) + " s la lanza contra cada víctima; "
                + "sin técnica impregnada no tiene. "
                + CopyConfig.LOVE_DOMAIN_KATANAS + " katanas guardan copias al azar de tu repertorio: "
                + "tómalas con la mano vacía (clic derecho); cortan como una katana y con clic derecho "
                + "despliegan su técnica. "
                + "Cuesta el 40 % de tu CE y gasta CE por segundo.";
    }

    @Override
    public String getUseBlockReason(JjkCaster caster) {
        // Phase 1 blocks the domain before the inherited checks run.
        if (CopyTechnique.phase(caster) == 1) {
            return "§7Bloqueado: Rika debe pasar a la fase 2 (usa el Rayo de Amor Puro).";
        }
        return super.getUseBlockReason(caster);
    }

    /**
     * The barrier grows the radius linearly until it reaches LOVE_DOMAIN_RADIUS_MAX, and it never
     * goes past it.
     */
    public static double radiusFor(int barrier) {
        return Math.min(CopyConfig.LOVE_DOMAIN_RADIUS_MAX,
                CopyConfig.LOVE_DOMAIN_RADIUS + CopyConfig.LOVE_DOMAIN_RADIUS_PER_BARRIER * barrier);
    }

    @Override
    public double radius(JjkCaster caster) {
        return radiusFor(caster.data().stats().get(JjkStat.BARRIER));
    }

    @Override
    public List<ScalingValue> getScalingValues() {
        return List.of(
                ScalingValue.of("Técnica impregnada cada", " s", c -> CopyConfig.LOVE_DOMAIN_IMBUE_INTERVAL / 20.0),
                ScalingValue.of("Costo de las copias", "×", c -> CopyConfig.COPY_COST_DOMAIN),
                ScalingValue.of("Katanas", "", c -> CopyConfig.LOVE_DOMAIN_KATANAS),
                ScalingValue.of("Radio", " bloques", c -> radiusFor(c.barrier())),
                ScalingValue.of("Mantener", " CE/s", c -> upkeepFor(c.barrier())));
    }

    /** La técnica impregnada del dueño, o null si no hay. */
    private static TechniqueAbility imbued(DomainInstance d) {
        return CopyTechnique.imbued(d.owner());
    }

    /** {@inheritDoc} */
    @Override
    public void onStart(DomainInstance d) {
        class_243 c = d.center();
        d.world().method_43128(null, c.field_1352, c.field_1351, c.field_1350, class_3417.field_14833,
                class_3419.field_15248, 1.2F, 0.6F);
        State s = new State();
        STATES.put(d, s);

        // Las katanas se clavan en un anillo alrededor del centro. Sin copias no hay nada que
        // guardar y no se clava ninguna.
        int n = pool(d.owner()).isEmpty() ? 0 : CopyConfig.LOVE_DOMAIN_KATANAS;
        // The ring sits at 55 % of the radius, so a 20-block domain places the katanas 11 blocks
        // from the centre.
        double r = d.radius() * 0.55;
        for (int i = 0; i < n; i++) {
            // The katanas are spaced evenly around the ring. For example, n = 8 puts them 45°
            // apart.
            double a = (Math.PI * 2 * i) / n;
            Katana k = new Katana();
            k.pos = new class_243(c.field_1352 + Math.cos(a) * r, d.floorY() + 1, c.field_1350 + Math.sin(a) * r);
            s.katanas.add(k);
            spawnKatana(d, k);
        }

        // This is read once here, only for the start message.
        TechniqueAbility imbued = imbued(d);
        String line = "§d§oCientos de katanas. Cada una guarda una técnica.";
        for (class_1309 v : d.victims()) {
            if (v instanceof class_1657 p) {
                p.method_7353(class_2561.method_43470(line), true);
            }
        }
        if (n > 0) {
            d.owner().message(class_2561.method_43470(
                    "§dToma una katana con la mano vacía (clic derecho): con clic derecho despliega su técnica."));
        }
        d.owner().message(class_2561.method_43470(imbued != null
                ? "§dGolpe garantizado impregnado: §f" + imbued.getName()
                : "§7Sin técnica impregnada (menú de Rika): tu dominio no tiene golpe garantizado."));
    }

    /** {@inheritDoc} */
    @Override
    public void onEnd(DomainInstance d) {
        // A null result means there is no state for this domain, and then there is nothing to
        // remove.
        State s = STATES.remove(d);
        if (s == null) {
            return;
        }
        for (Katana k : s.katanas) {
            removeKatana(k);
        }
    }

    /**
     * Equipped copies take priority. The whole library is used only when nothing is equipped.
     */
    private static List<TechniqueAbility> pool(JjkCaster owner) {
        List<TechniqueAbility> eq = CopyTechnique.equipped(owner);
        return eq.isEmpty() ? CopyTechnique.library(owner) : eq;
    }

    /** Clava una katana en su posición, guardando una copia nueva al azar. */
    private static void spawnKatana(DomainInstance d, Katana k) {
        List<TechniqueAbility> lib = pool(d.owner());
        // With an empty pool the katana is not respawned. respawnAt stays set, so tickInterior
        // tries again every tick until copies exist.
        if (lib.isEmpty()) {
            return;
        }
        class_3218 w = d.world();
        // The pool is read again on every spawn, so a respawned katana picks from the current
        // repertoire.
        k.copy = lib.get(w.method_8409().method_43048(lib.size()));
        k.respawnAt = -1;
        DomainKatana.Blade blade = new DomainKatana.Blade(class_1299.field_42456, w);
        // The yaw comes from the katana's offset from the centre, so each blade lines up with its
        // ray from the centre.
        float yaw = (float) Math.toDegrees(Math.atan2(k.pos.field_1350 - d.center().field_1350,
                k.pos.field_1352 - d.center().field_1352));
        blade.configureKatana(new class_1799(JjkItems.LOVE_KATANA), yaw);
        blade.method_5808(k.pos.field_1352, k.pos.field_1351, k.pos.field_1350, 0.0F, 0.0F);
        w.method_8649(blade);

        DomainKatana.Label label = new DomainKatana.Label(class_1299.field_42457, w);
        label.configure(class_2561.method_43470("§d" + k.copy.getName()));
        label.method_5808(k.pos.field_1352, k.pos.field_1351 + 1.9, k.pos.field_1350, 0.0F, 0.0F);
        w.method_8649(label);

        DomainKatana.Hitbox hitbox = new DomainKatana.Hitbox(class_1299.field_42623, w);
        hitbox.configure(0.9F, (float) CopyConfig.LOVE_DOMAIN_DRAW_RANGE, player -> take(d, k, player));
        hitbox.method_5808(k.pos.field_1352, k.pos.field_1351, k.pos.field_1350, 0.0F, 0.0F);
        w.method_8649(hitbox);

        k.blade = blade;
        k.label = label;
        k.hitbox = hitbox;

        // Tajo y ondas en el suelo al clavarse la katana.
        class_243 at = k.pos;
        FxBatch.spawn(w, JjkParticles.slash(CopyConfig.RIKA_COLOR, 2.0F), at.field_1352, at.field_1351 + 1.0,
                at.field_1350, 1, 0.0, 0.0, 0.0, 0.0);
        TechniqueBeamEntity.spawnFloorWave(w, at.method_1031(0.0, 0.05, 0.0), 1.6, CopyConfig.RIKA_COLOR, 9);
        JjkScheduler.later(w, 2, () -> {
            TechniqueBeamEntity.spawnFloorWave(w, at.method_1031(0.0, 0.05, 0.0), 1.4, 0x140B1C, 12);
        });
        FxBatch.spawn(w, JjkParticles.spark(0xFFE4F0, 0.9F),
                at.field_1352, at.field_1351 + 0.2, at.field_1350, 8, 0.15, 0.1, 0.15, 0.2);
    }

    /**
     * The null checks let this run twice without harm, for example after a take and then onEnd.
     */
    private static void removeKatana(Katana k) {
        if (k.blade != null) {
            k.blade.method_31472();
        }
        if (k.label != null) {
            k.label.method_31472();
        }
        if (k.hitbox != null) {
            k.hitbox.method_31472();
        }
        k.blade = null;
        k.label = null;
        k.hitbox = null;
    }

    /** Cada rato el dominio lanza la técnica impregnada contra todos los atrapados. */
    @Override
    public void affectVictim(DomainInstance d, class_1309 victim) {
        // Age 0 is skipped so there is no hit on the first tick. After that, the hit fires on
        // every multiple of the interval. This runs once per victim, so each victim gets its own
        // cast.
        if (d.age() != 0 && d.age() % CopyConfig.LOVE_DOMAIN_IMBUE_INTERVAL == 0) {
            // The imbued technique is read again at each interval, so a change made after the
            // domain started still takes effect.
            TechniqueAbility imbued = imbued(d);
            if (imbued != null) {
                // El golpe de dominio entra solo contra esta víctima.
                TechniqueCombat.onlyAgainst(victim,
                        () -> {
                            cast(d.owner(), imbued, victim);
                            return null;
                        });
            }
        }
    }

    /** Cuando el dueño interactúa con una katana, la toma en la mano con su copia. */
    private static void take(DomainInstance d, Katana k, class_1657 player) {
        // Only the owner's own entity can take a katana. A null blade means it was already taken
        // and has not come back yet.
        if (k.copy == null || k.blade == null || player != d.owner().entity()) {
            return;
        }
        TechniqueAbility copy = k.copy;
        // If the weapon cannot be handed over, the katana stays in the ground with the same copy
        // and no respawn timer.
        if (!ManifestedWeapons.give(d.owner(), JjkItems.LOVE_KATANA,
                "love_katana", katanaMaxTicks())) {
            return; // no se pudo entregar: la katana se queda en el suelo
        }
        // La katana entregada se marca con la copia que guardaba.
        class_1661 inv = player.method_31548();
        // Only the first LOVE_KATANA stack in slot order gets the copy imprinted.
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (s.method_31574(JjkItems.LOVE_KATANA)) {
                LoveKatanaItem.imprint(s, copy);
                break;
            }
        }
        // removeKatana nulls the blade, and that is what tickInterior uses to start waiting for
        // respawnAt.
        removeKatana(k);
        k.respawnAt = d.age() + CopyConfig.LOVE_DOMAIN_KATANA_RESPAWN;
        d.world().method_8396(null, player.method_24515(), class_3417.field_21866.comp_349(),
                class_3419.field_15248, 1.0F, 1.2F);
        drawFx(d.world(), k.pos);
        d.owner().feedback(class_2561.method_43470("§dTomas la katana de §f" + copy.getName()
                + " §7(clic derecho: desplegarla)"));
    }

    /**
     * The handed-over katana is given the domain's maximum duration in ticks. The "love_katana"
     * validator also limits it to the owner's own domain.
     */
    private static int katanaMaxTicks() {
        return JjkConfig.Domain.MAX_DURATION_TICKS;
    }

    /** Resultado de intentar liberar una copia guardada. */
    public enum Release {
        /** Se usó, se activó o se soltó. */
        USED,
        /** Es melee: el arma se queda en tu mano. */
        KEEP,
        /** No se pudo usar nada. */
        FAILED
    }

    /**
     * Libera (o usa) la técnica copiada guardada en un arma de Amor Mutuo.
     */
    public static Release release(JjkCaster owner, TechniqueAbility copy) {
        // Sostenida que ya sostenés = la soltás.
        if (copy.releaseIfActive(owner)) {
            return Release.USED;
        }
        String blocked = copy.getUseBlockReason(owner);
        if (blocked != null) {
            owner.feedback(class_2561.method_43470(blocked));
            return Release.FAILED;
        }
        ActivationType type = copy.getActivationType();
        if (type.isSustained()) {
            if (owner.data().technique().isToggleActive(copy.getName())) {
                owner.feedback(class_2561.method_43470("§7" + copy.getName() + " ya está activa."));
                return Release.FAILED;
            }
            TechniqueRuntime.activate(owner, copy);
            return Release.USED;
        }
        // Activation types other than sustained, INSTANT or CHARGE cannot be deployed from a
        // katana.
        if (type != ActivationType.INSTANT
                && type != ActivationType.CHARGE) {
            return Release.FAILED;
        }
        // CHARGE techniques fire at the maximum charge for the owner's mastery rank. INSTANT
        // techniques use 0.
        int charge = type == ActivationType.CHARGE
                ? JjkScalingEngine.getMaxChargeTicks(owner.masteryRank()) : 0;
        PowerContext ctx = owner.powerContext(copy, charge);
        try {
            // Estás en tu dominio: tus técnicas son sure hit automáticamente.
            if (CopyTechnique.inOwnDomain(owner)) {
                TechniqueCombat.asSureHit(() -> {
                    copy.execute(owner, ctx);
                    return true;
                });
            } else {
                copy.execute(owner, ctx);
            }
        } catch (Exception e) {
            Jjk.LOGGER.warn("[JJK] Katana de Yuta: no se pudo desplegar {}: {}", copy.getName(), e.toString());
            owner.feedback(class_2561.method_43470("§c" + copy.getName() + " §7no se pudo desplegar."));
            return Release.FAILED;
        }
        // Las melee se quedan en la mano.
        return copy instanceof MeleeModifierAbility
                ? Release.KEEP : Release.USED;
    }

    /** {@inheritDoc} */
    @Override
    public void tickInterior(DomainInstance d) {
        State s = STATES.get(d);
        class_3218 world = d.world();
        JjkCaster owner = d.owner();
        owner.entity();

        if (s != null) {
            // Las tomadas esperan hasta reaparecer con copia nueva.
            for (Katana k : s.katanas) {
                // A katana with no blade was taken, drawn or could not spawn. It comes back only
                // once a respawn tick is set and reached.
                if (k.blade == null) {
                    if (k.respawnAt >= 0 && d.age() >= k.respawnAt) {
                        spawnKatana(d, k);
                    }
                    continue;
                }
                // Las clavadas brillan con su partícula, de a pocas → muy barato.
                if (d.age() % 10 == 0) {
                    FxBatch.spawn(world, JjkColors.dust(
                            CopyConfig.RIKA_COLOR, 1.0F), k.pos.field_1352, k.pos.field_1351 + 1.0, k.pos.field_1350,
                            2, 0.15, 0.4, 0.15, 0.0);
                }
            }
            // Un dueño que no es jugador desenfunda una katana al azar por su cuenta.
            if (!owner.isPlayer() && --s.nextNpcDraw <= 0) {
                s.nextNpcDraw = CopyConfig.LOVE_DOMAIN_NPC_DRAW;
                List<Katana> ready = s.katanas.stream().filter(k -> k.blade != null).toList();
                if (!ready.isEmpty()) {
                    draw(d, s, ready.get(world.method_8409().method_43048(ready.size())));
                }
            }
        }

        // Ambient effects run every 4 ticks. 12 is a multiple of 4, so the slash below still fires
        // at ages 12, 24 and so on.
        if (d.age() % 4 != 0) {
            return;
        }
        // Ceniza cayendo sobre el campo.
        class_243 c = d.center();
        // Embers stay 2 blocks inside the domain's edge.
        double r = d.radius() - 2.0;
        JjkParticleEffect ember = JjkParticles.ember(CopyConfig.RIKA_COLOR, 1.3F);
        for (int i = 0; i < 4; i++) {
            double a = world.field_9229.method_43058() * Math.PI * 2.0;
            // The square root of a uniform random value spreads points evenly over the disc's
            // area. Without it, points bunch near the centre. For example, 0.25 gives dist = r *
            // 0.5.
            double dist = r * Math.sqrt(world.field_9229.method_43058());
            FxBatch.spawn(world, ember, c.field_1352 + Math.cos(a) * dist,
                    d.floorY() + 1.2, c.field_1350 + Math.sin(a) * dist,
                    1, 0.2, 0.1, 0.2, 0.01);
        }
        // Un tajo blanco ocasional en algún punto del campo.
        if (d.age() % 12 == 0) {
            double a = world.field_9229.method_43058() * Math.PI * 2.0;
            double dist = r * Math.sqrt(world.field_9229.method_43058());
            FxBatch.spawn(world, JjkParticles.slash(0xFFFFFF, 1.4F),
                    c.field_1352 + Math.cos(a) * dist, d.floorY() + 1.6, c.field_1350 + Math.sin(a) * dist,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    private static void drawFx(class_3218 w, class_243 at) {
        FxBatch.spawn(w, JjkParticles.slash(
                CopyConfig.RIKA_COLOR, 2.2F), at.field_1352, at.field_1351 + 1.1, at.field_1350, 1, 0.0, 0.0, 0.0, 0.0);
        FxBatch.spawn(w, JjkParticles.spark(0xFFE4F0, 1.0F),
                at.field_1352, at.field_1351 + 1.0, at.field_1350, 12, 0.2, 0.4, 0.2, 0.3);
        class_243 c = at.method_1031(0.0, 1.0, 0.0);
        TechniqueBeamEntity.spawnRing(w, c, 1.1, CopyConfig.RIKA_COLOR, 8);
        JjkScheduler.later(w, 2, () -> {
            TechniqueBeamEntity.spawnRing(w, c, 0.9, 0x140B1C, 11);
        });
    }

    /** Desenfunda una katana y lanza su copia contra la víctima más cercana. */
    private static void draw(DomainInstance d, State s, Katana k) {
        if (k.copy == null) {
            return;
        }
        JjkCaster owner = d.owner();
        class_1309 self = owner.entity();
        TechniqueAbility copy = k.copy;
        // The copy is kept before removal. The respawn timer is set even when no target is found.
        removeKatana(k);
        k.respawnAt = d.age() + CopyConfig.LOVE_DOMAIN_KATANA_RESPAWN;
        d.world().method_8396(null, self.method_24515(), class_3417.field_14698,
                class_3419.field_15248, 1.2F, 0.8F);
        drawFx(d.world(), k.pos);

        // Objetivo: la víctima más cercana que no bloquea el golpe garantizado.
        class_1309 target = d.victims().stream()
                .filter(v -> !JjkDomainDefense.blocksSureHit(v))
                .min((a, b) -> Double.compare(a.method_5858(self), b.method_5858(self)))
                .orElse(null);
        if (target != null) {
            cast(owner, copy, target);
        }
    }

    /**
     * Dispara {@code copy} hacia {@code target} como golpe garantizado, apuntando al dueño hacia
     * él mientras se ejecuta. Las sostenidas se sueltan o se activan.
     */
    private static void cast(JjkCaster owner,
                             TechniqueAbility copy, class_1309 target) {
        ActivationType type = copy.getActivationType();
        // Sustained copies are never aimed. They are turned off if running, otherwise activated
        // unless already on or blocked.
        if (copy.releaseIfActive(owner)) {
            return;
        }
        if (type.isSustained()) {
            if (!owner.data().technique().isToggleActive(copy.getName())
                    && copy.getUseBlockReason(owner) == null) {
                TechniqueRuntime.activate(owner, copy);
            }
            return;
        }
        if (type != ActivationType.INSTANT
                && type != ActivationType.CHARGE) {
            return;
        }
        class_1309 self = owner.entity();
        // This is the unit vector from the owner's eyes to the centre of the target's bounding
        // box.
        class_243 dir = target.method_5829().method_1005().method_1020(owner.eyePos()).method_1029();
        // The original facing is saved and put back in finally, so the owner only turns during the
        // cast.
        float yaw0 = self.method_36454();
        float pitch0 = self.method_36455();
        // yaw = atan2(-x, z), so a target straight along +Z gives 0°.
        self.method_36456((float) Math.toDegrees(Math.atan2(-dir.field_1352, dir.field_1350)));
        // The clamp keeps asin inside [-1, 1] despite rounding. A target directly above (y = 1)
        // gives a pitch of -90°.
        self.method_36457((float) -Math.toDegrees(Math.asin(Math.max(-1.0, Math.min(1.0, dir.field_1351)))));
        if (owner instanceof MobCaster mc) {
            mc.setAimOverride(dir);
        }
        // The flag stays set only for the duration of the cast. finally clears it even after an
        // early return or an exception.
        CursedSpeech.setDomainCarried(true);
        try {
            // The block check comes after aiming. If it returns early, finally still restores the
            // aim and the flag.
            if (copy.getUseBlockReason(owner) != null) {
                return;
            }
            int charge = type == ActivationType.CHARGE
                    ? JjkScalingEngine.getMaxChargeTicks(owner.masteryRank()) : 0;
            PowerContext ctx = owner.powerContext(copy, charge);
            // Todo lo que salga de acá es golpe garantizado.
            TechniqueCombat.asSureHit(() -> {
                copy.execute(owner, ctx);
                return true;
            });
        } catch (Exception e) {
            Jjk.LOGGER.warn("[JJK] Amor Mutuo: no se pudo lanzar {}: {}", copy.getName(), e.toString());
        } finally {
            CursedSpeech.setDomainCarried(false);
            if (owner instanceof MobCaster mc) {
                mc.setAimOverride(null);
            }
            self.method_36456(yaw0);
            self.method_36457(pitch0);
        }
        // An early return in the try skips these rings. A caught exception still reaches them.
        class_243 v = target.method_5829().method_1005();
        class_3218 ow = owner.serverWorld();
        TechniqueBeamEntity.spawnRing(ow, v, 1.3, CopyConfig.RIKA_COLOR, 8);
        JjkScheduler.later(ow, 2, () -> {
            TechniqueBeamEntity.spawnRing(ow, v, 1.1, 0x140B1C, 11);
        });
    }

    @Override
    public int domainColor() {
        return CopyConfig.RIKA_COLOR;
    }

    @Override
    public DomainStyle shellStyle() {
        return DomainStyle.LOVE_SKY_MID;
    }

    @Override
    public DomainStyle floorStyle() {
        return DomainStyle.LOVE_ASH;
    }

    @Override
    public DomainStyle shellStyleAt(DomainInstance d, class_2338 pos) {
        // El cielo cambia de tono según la altura dentro de la cúpula.
        double h = heightFraction(d, pos);
        // Below 30 % of the height the sky is LOW, from 30 % to under 65 % it is MID, and above
        // that it is HIGH.
        return h < 0.3 ? DomainStyle.LOVE_SKY_LOW
                : h < 0.65 ? DomainStyle.LOVE_SKY_MID
                : DomainStyle.LOVE_SKY_HIGH;
    }

    @Override
    public DomainStyle floorStyleAt(DomainInstance d, class_2338 pos) {
        return ring(d, pos, 5) ? DomainStyle.LOVE_RING : floorStyle();
    }

    @Override
    public class_2680 interiorState(DomainInstance d, class_2338 pos) {
        // Scatter of stuck katanas across the floor
        if (propSpot(d, pos, 4.0, 2.0, 0.07f)) {
            // The variant depends only on the block position, so a given spot always shows the
            // same one. (0,0) gives 0, which is tilted. (1,0) gives 31, which is upright.
            boolean tilted = ((pos.method_10263() * 31 + pos.method_10260() * 17) & 1) == 0;
            return prop(tilted
                    ? DomainProp.STUCK_KATANA_TILTED
                    : DomainProp.STUCK_KATANA, pos);
        }
        return super.interiorState(d, pos);
    }
}
