package com.garsadex.jjk.entity.boss;

import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.AbilityExecutor;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;

/**
 * El guion de combate de un boss: sus firmas, las reglas que bloquean técnicas
 * y el trance de aviso antes de lanzar cada firma. El trance se anuncia en
 * pantalla a los jugadores cercanos y, al cerrar, la firma se dispara. Tras
 * ejecutarla el boss queda inmóvil un tiempo (castigo).
 */
public abstract class BossScript {
    /** El boss propietario. */
    protected final JjkBossEntity boss;

    /** Una firma: nombre y arte para el anuncio, estado mínimo, trance, castigo y disparo. */
    public record Signature(String name, String kanji, String line, int minPhase,
                            int windup, int punish, int cooldown,
                            Predicate<class_1309> ready, Consumer<class_1309> run) {}

    /** Catálogo del boss. */
    private final List<Signature> signatures = new ArrayList<>();
    /** Tick a partir del cual cada firma puede volver a usarse (control de repetición). */
    private final Map<String, Long> nextUse = new HashMap<>();
    /** Multiplicadores temporales de técnica: {multiplicador}. */
    private final Map<TechniqueAbility, float[]> boosts = new HashMap<>();
    /** Tick de expiración de cada multiplicador temporal. */
    private final Map<TechniqueAbility, Long> boostEnds = new HashMap<>();

    /** Firma en marcha: su trance ocupa y vuelve frágil al boss. */
    private Signature pending;
    /** Objetivo fijado al iniciar el trance. */
    private class_1309 pendingTarget;
    /** Ticks de trance restantes. */
    private int windup;
    /** Tick a partir del cual puede iniciarse la siguiente firma (separación global). */
    private long nextSignature;
    /** Si el boss ya desplegó su dominio en esta fase. */
    protected boolean domainUsedThisPhase;
    long lastOrbDeflect = -100000L;
    UUID passedOrb;


    protected BossScript(JjkBossEntity boss) {
        this.boss = boss;
    }

    /** Registra una firma al catálogo. */
    protected void add(Signature signature) {
        this.signatures.add(signature);
    }

    /** El guion asignado al boss (según su arquetipo). */
    public static BossScript of(JjkBossEntity boss) {
        return BossScripts.create(boss);
    }

    /**
     * El boss está concentrado: en trance de una firma, o en el castigo que
     * sigue al cierre.
     */
    public boolean held() {
        // The boss counts as busy during a windup and during any remaining hold ticks. Either one
        // stops new signatures from starting.
        return this.pending != null || this.holdTicks > 0;
    }

    /** ¿Esta entidad es un boss concentrado? */
    public static boolean held(class_1297 entity) {
        // Returns false for anything that is not a boss with a script, so callers can pass any
        // entity.
        return entity instanceof JjkBossEntity boss && boss.script() != null && boss.script().held();
    }

    /**
     * ¿Bloquea el guion del boss esta técnica a su propio lanzador? Falso si el
     * lanzador no es un boss con guion.
     */
    public static boolean blocks(JjkCaster from, TechniqueAbility ability) {
        // Only a boss's own script is consulted. Any other caster is never blocked here.
        if (from.entity() instanceof JjkBossEntity enemy && enemy.script() != null) {
            return enemy.script().blocksAbility(from, ability);
        }
        return false;
    }

    /** Multiplicador de daño temporal que el script aplica a una técnica (1 si ninguno). */
    public float damageMult(TechniqueAbility ability) {
        if (ability == null) {
            return 1.0F;
        }
        float[] boost = this.boosts.get(ability);
        if (boost == null) {
            return 1.0F;
        }
        // Expired boosts are removed the first time they are looked up after expiry. The check is
        // strictly greater, so a boost still applies on its expiry tick: boost(a, 1.5F, 40) at
        // tick 100 applies through tick 140 and is dropped at 141.
        if (this.boss.method_37908().method_8510() > this.boostEnds.get(ability)) {
            this.boosts.remove(ability);
            this.boostEnds.remove(ability);
            return 1.0F;
        }
        return boost[0];
    }

    /** Sube el daño de una técnica un periodo de tiempo. */
    protected void boost(TechniqueAbility ability, float mult, int ticks) {
        // A second boost on the same ability replaces the first one rather than stacking.
        this.boosts.put(ability, new float[] {mult});
        this.boostEnds.put(ability, this.boss.method_37908().method_8510() + ticks);
    }

    /** Ticks en los que el boss queda inmóvil (castigo tras la firma o hold). */
    private int holdTicks;

    /**
     * ¿Bloquea el guion esta técnica de {@code from}? Regla base: un solo dominio
     * por fase, salvo que ya tenga dominio activo o haya un dominio enemigo donde
     * está el boss. Cada script añade sus reglas en {@link #blocksOwn}.
     */
    protected boolean blocksAbility(JjkCaster from, TechniqueAbility ability) {
        // All four conditions must hold to block. A boss already inside its own domain, or
        // standing in an enemy domain, may still expand.
        if (ability instanceof com.garsadex.jjk.ritual.domain.DomainExpansionAbility
                && this.domainUsedThisPhase && BossConfig.ONE_DOMAIN_PER_PHASE
                && !com.garsadex.jjk.ritual.domain.DomainManager.hasDomain(from)
                && com.garsadex.jjk.ritual.domain.DomainManager.enemyDomainAt(this.boss) == null) {
            return true;
        }
        return this.blocksOwn(from, ability);
    }

    /** Reglas propias del boss. */
    protected boolean blocksOwn(JjkCaster from, TechniqueAbility ability) {
        return false;
    }

    /** El boss acaba de usar una técnica; si desplegó su dominio, lo marca como usado en esta fase. */
    public void onUsed(JjkCaster from, TechniqueAbility ability) {
        // The flag is set only when the domain is actually up after the use, so a failed expansion
        // does not spend the phase's domain.
        if (ability instanceof com.garsadex.jjk.ritual.domain.DomainExpansionAbility
                && com.garsadex.jjk.ritual.domain.DomainManager.hasDomain(from)) {
            this.domainUsedThisPhase = true;
        }
    }

    /** Cambio de fase: gancho de los guiones + reinicio del dominio. */
    public void onPhase(int phase) {
        // Overrides must call this to keep the one-domain-per-phase reset.
        this.domainUsedThisPhase = false;
    }

    /** Gancho al anunciar una firma. */
    protected void onAnnounce(Signature signature, class_1309 target) {}

    /** Lógica de cada tick mientras la firma se concentra (efectos, ráfagas). */
    protected void windupTickOwn() {}

    /** Lógica del guion fuera de la firma (interceptores, patrones...). */
    protected void tickOwn(JjkCaster boss, class_1309 target) {}

    // === Persistencia: la propiedad del guion (p.ej. si ya usó su dominio esta fase) ===

    public void writeNbt(class_2487 nbt) {
        // Only this flag is saved. Windup, hold ticks, boosts and cooldowns all start empty after
        // a load.
        nbt.method_10556("DomainUsed", this.domainUsedThisPhase);
    }

    public void readNbt(class_2487 nbt) {
        this.domainUsedThisPhase = nbt.method_10577("DomainUsed");
    }

    /** Ciclo: si hay trance en marcha, lo avanza; si no, valora disparar una firma. */
    public void tick() {
        JjkCaster jjk = JjkCaster.of(this.boss);
        // Signatures run only on the server world, and only when the boss has a caster.
        if (jjk == null || !(this.boss.method_37908() instanceof class_3218 world)) {
            return;
        }
        class_1309 target = this.boss.method_5968();
        // Hold counts down before the windup check, so a hold keeps draining during a windup.
        if (this.holdTicks > 0) { // castigo: no se mueve
            this.holdTicks--;
            this.boss.method_5942().method_6340();
        }
        if (this.pending != null) {
            this.windupTick(world, jjk);
            return;
        }
        // Script logic still runs while the boss is holding. Only starting a new signature waits
        // for the hold to end.
        this.tickOwn(jjk, target);
        if (this.held()) {
            return;
        }
        if (!BossConfig.SIGNATURES || target == null || !target.method_5805()) {
            return;
        }
        long now = world.method_8510();
        // Selection happens at most every 10 ticks of the boss's age, and never before the global
        // gap since the last signature has passed.
        if (now < this.nextSignature || this.boss.field_6012 % 10 != 0) {
            return;
        }
        // Catalogue order is priority: the first eligible signature that reports ready wins.
        for (Signature signature : this.signatures) {
            if (this.boss.phase() < signature.minPhase()) {
                continue;
            }
            if (now < this.nextUse.getOrDefault(signature.name(), 0L)) {
                continue;
            }
            if (signature.ready().test(target)) {
                this.start(world, signature, target);
                return;
            }
        }
    }

    /** Inicia el trance: congela al boss y anuncia a los cercanos. */
    private void start(class_3218 world, Signature signature, class_1309 target) {
        this.pending = signature;
        this.pendingTarget = target;
        this.windup = signature.windup();
        this.boss.method_5942().method_6340();
        if (!signature.line().isEmpty()) {
            this.boss.say(signature.line());
        }
        int color = this.boss.getProfile().aura;
        // Squared distance is compared with the squared range, which avoids a square root. A range
        // of 32 compares against 1024.
        for (class_3222 player : world.method_18766(
                p -> p.method_5858(this.boss) <= BossConfig.SIGNATURE_ANNOUNCE_RANGE * BossConfig.SIGNATURE_ANNOUNCE_RANGE)) {
            com.garsadex.jjk.util.TechniqueFlash.send(player, color, com.garsadex.jjk.util.TechniqueFlash.TITLE, 1.0F, signature.kanji(), signature.name());
        }
        com.garsadex.jjk.network.JjkPlayerAnims.play(this.boss, "charge");
        world.method_8396(null, this.boss.method_24515(), class_3417.field_23116, class_3419.field_15251, 1.6F, 0.6F);
        this.onAnnounce(signature, target);
        com.garsadex.jjk.util.CombatLog.event(this.boss, "FIRMA · anuncia " + signature.name() + " (" + signature.windup() + " ticks)");
    }

    /** Mientras concentra: el boss congelado, mirando al rival, y el aura crece hacia el cierre. */
    private void windupTick(class_3218 world, JjkCaster jjk) {
        this.boss.method_5942().method_6340();
        // Horizontal motion is zeroed and only downward vertical speed is kept, so the boss can
        // fall but not rise while charging.
        this.boss.method_18800(0.0, Math.min(0.0, this.boss.method_18798().field_1351), 0.0);
        class_1309 target = this.pendingTarget;
        if (target != null && target.method_5805()) {
            this.boss.method_5988().method_6226(target, 60.0F, 60.0F);
        }
        this.windupTickOwn();
        int color = this.boss.getProfile().aura;
        if (this.windup % 4 == 0) { // anillo que se ensancha al acercarse el cierre (barato: polvo liviano)
            // The ring grows from 1.2 to 1.8 blocks as the windup drains. With a windup of 40 and
            // 20 ticks left, the radius is 1.2 + 0.6 × 0.5 = 1.5. The Math.max guards against a
            // zero windup.
            double radius = 1.2 + 0.6 * (1.0 - (double) this.windup / Math.max(1, this.pending.windup()));
            for (int i = 0; i < 12; i++) {
                double angle = i * Math.PI * 2.0 / 12 + this.boss.field_6012 * 0.15;
                com.garsadex.jjk.util.FxBatch.spawn(world, com.garsadex.jjk.util.JjkColors.dust(color, 1.4F),
                        this.boss.method_23317() + Math.cos(angle) * radius, this.boss.method_23318() + 0.1, this.boss.method_23321() + Math.sin(angle) * radius,
                        1, 0, 0.05, 0, 0);
            }
            com.garsadex.jjk.util.FxBatch.spawn(world, com.garsadex.jjk.particle.JjkParticles.spark(0xF4F2FF, 0.6F),
                    this.boss.method_23317(), this.boss.method_23323(0.6), this.boss.method_23321(), 3, 0.4, 0.6, 0.4, 0.02);
        }
        // A windup of N fires on the Nth call. A windup of 0 or 1 fires on the first call.
        if (--this.windup > 0) {
            return;
        }
        // Pending is cleared before the run, so the run and the punish below see the boss as no
        // longer in a windup.
        Signature signature = this.pending;
        this.pending = null;
        this.pendingTarget = null;
        long now = world.method_8510();
        // Cooldowns are recorded even if the target died during the windup. The signature is spent
        // either way.
        this.nextUse.put(signature.name(), now + signature.cooldown());
        this.nextSignature = now + BossConfig.SIGNATURE_GAP_TICKS;
        // A dead or missing target skips the effect, but the punish still applies.
        if (target != null && target.method_5805()) {
            this.faceTarget(target);
            signature.run().accept(target);
            com.garsadex.jjk.util.CombatLog.event(this.boss, "FIRMA · lanza " + signature.name());
        }
        this.punish(signature.punish());
    }

    /** Castigo tras cerrar una firma: el boss queda inmóvil y ralentizado. */
    protected void punish(int ticks) {
        if (ticks <= 0) {
            return;
        }
        // The effect is amplifier 2 (level III), with particles hidden and the icon shown.
        this.holdTicks = Math.max(this.holdTicks, ticks); // superpuestas, la mayor; no se apilan
        this.boss.method_6092(new class_1293(class_1294.field_5909, ticks, 2, false, false, true));
    }

    /** Deja al boss inmóvil durante los ticks indicados. */
    public void hold(int ticks) {
        // A hold only ever lengthens an existing hold; it never shortens one.
        this.holdTicks = Math.max(this.holdTicks, ticks);
    }

    protected void faceTarget(class_1309 target) {
        double dx = target.method_23317() - this.boss.method_23317();
        double dz = target.method_23321() - this.boss.method_23321();
        double dy = target.method_23320() - this.boss.method_23320();
        // Minecraft yaw 0 faces +Z, hence the −90°. A target straight along +Z gives atan2(1, 0) =
        // 90°, so the yaw is 0. Pitch is negated because negative pitch looks up.
        float yaw = (float) (class_3532.method_15349(dz, dx) * 180.0 / Math.PI) - 90.0F;
        float pitch = (float) -(class_3532.method_15349(dy, Math.sqrt(dx * dx + dz * dz)) * 180.0 / Math.PI);
        // Entity, head and body yaw are all set so the signature fires in the facing direction
        // even before the body turns.
        this.boss.method_36456(yaw);
        this.boss.method_5847(yaw);
        this.boss.method_5636(yaw);
        this.boss.method_36457(pitch);
    }

    // === util para los scripts ===

    /** ¿Disponible, con CE y sin bloqueos? */
    protected static boolean ready(JjkCaster self, TechniqueAbility ability) {
        if (self == null || ability == null) {
            return false;
        }
        RitualTechnique tech = self.technique();
        // A caster with no technique skips both technique-level checks.
        return self.cooldownRemaining(ability) == 0
                && self.currentCE() >= self.abilityCost(ability)
                && (tech == null || tech.findAbility(ability.getName()) != null)
                && (tech == null || tech.useBlockReason(self, ability) == null)
                && ability.getUseBlockReason(self) == null
                && !self.isInBurnout();
    }

    /** Intenta usar la técnica; devuelve si se ejecutó. */
    protected boolean use(TechniqueAbility ability) {
        JjkCaster self = JjkCaster.of(this.boss);
        return self != null && AbilityExecutor.tryUse(self, ability, 400);
    }

    protected boolean sees(class_1309 target, double range) {
        // Requires both range and line of sight.
        return this.boss.method_5739(target) <= range && this.boss.method_6057(target);
    }

    protected class_243 at(class_1309 entity) {
        return entity.method_19538();
    }
}
