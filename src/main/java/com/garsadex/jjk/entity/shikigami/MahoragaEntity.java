package com.garsadex.jjk.entity.shikigami;

import com.garsadex.jjk.balance.JjkBoss;
import com.garsadex.jjk.entity.GeoOptionalBones;
import com.garsadex.jjk.entity.boss.BossScripts;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.entity.curse.catastrophe.CatastropheEntity;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.ritual.domain.DomainManager;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.ritual.impl.tenshadows.RitualLog;
import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsConfig;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;
import com.garsadex.jjk.util.TechniqueFlash;
import com.garsadex.jjk.world.TerrainDamage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1324;
import net.minecraft.class_1439;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2390;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5134;
import net.minecraft.class_8103;

/**
 * Mahoraga: shikigami que adapta su rueda a cada tipo de daño. Tiene:
 *
 *  - **Espada de Exterminio**: especial cuerpo a cuerpo — remata de un tajo a
 *    las maldiciones comunes y multiplica el daño contra el resto (más contra
 *    jefes). Contra la Infinidad ya adaptada, el tajo es seguro (sureHit).
 *
 *  - **Adaptación (la rueda)**: cada nivel reduce el daño de ese tipo; la
 *    rueda gira al acumular daño real de ese tipo y cada vuelta cura una parte.
 *
 *  - **Contra dominios**: dentro de un dominio enemigo gira la rueda con su
 *    técnica; al llegar al tope rompe el dominio.
 */
public class MahoragaEntity extends class_1439 implements ShikigamiBeast, GeoOptionalBones {

    // --- Espada: animación del bone `opt_sword` (alza cuando la saca) ----
    private static final class_2940<Boolean> SWORD_OUT =
            class_2945.method_12791(MahoragaEntity.class, class_2943.field_13323);
    private int swordTicks;

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(SWORD_OUT, false);
    }

    @Override
    public boolean showGeoBone(String boneName) {
        // La espada solo se muestra mientras está fuera.
        return boneName.equals("opt_sword") && this.field_6011.method_12789(SWORD_OUT);
    }

    private final BeastState state = new BeastState();
    private final SummonData summon = new SummonData();

    @Override
    public SummonData summonData() {
        return this.summon;
    }

    /** Nota de adaptación por fuente de daño (0..MAHORAGA_ADAPT_MAX). */
    private final Map<String, Integer> adaptation = new HashMap<>();

    /** ¿Adaptada a este tipo de daño? */
    public boolean adaptedTo(String kind) {
        // A kind that is not in the map counts as level 0.
        return adaptation.getOrDefault(kind, 0) >= TenShadowsConfig.MAHORAGA_ADAPT_MAX;
    }

    private final Map<String, Integer> lastTurn = new HashMap<>();
    private final Map<String, Float> adaptDamage = new HashMap<>();

    /** "atacante|tipo" -> último tick de golpe: i-frames por técnica en modo ritual. */
    private final Map<String, Integer> ritualHits = new HashMap<>();
    /** Víctima ritual ya elegida (recalculada cada RETARGET_TICKS). */
    private class_1309 ritualTarget;

    /** Ticks de vida en modo ritual (-1 = sin límite). */
    private int lifeTicks = -1;

    /** Motivo de la curación del frame (regeneración / turno de la rueda) — solo
     *  para la consola ritual; null = curación de otra fuente. */
    private String healReason;

    @Override
    public void method_6025(float amount) {
        float before = method_6032();
        // The logged amount is the real health gained, which is less than the requested amount
        // when the heal is capped at max health.
        super.method_6025(amount);
        if (state.ritual && !method_37908().field_9236) {
            RitualLog.healed(this, healReason != null ? healReason : "otra", method_6032() - before);
        }
    }

    public MahoragaEntity(class_1299<? extends class_1439> type, class_1937 world) {
        super(type, world);
        class_1324 speed = this.method_5996(class_5134.field_23719);
        // The attribute lookup can return null, in which case the speed is left as it is.
        if (speed != null) speed.method_6192(TenShadowsConfig.MAHORAGA_SPEED);
    }

    @Override
    public double navSpeed() {
        return TenShadowsConfig.MAHORAGA_NAV_SPEED;
    }

    /**
     * Hereda la rueda como piso: cada nivel da la adaptación EQUIVALENTE en
     * Mahoraga, topada al máximo — nunca baja lo ya adaptado.
     */
    public void inheritWheel(Map<String, Integer> wheel) {
        wheel.forEach((kind, lvl) -> {
            // The conversion keeps the total reduction equal: inherited levels times the wheel's
            // per-level value, divided by this class's per-level value, rounded and capped. An
            // existing higher level is never lowered.
            int equiv = Math.min(TenShadowsConfig.MAHORAGA_ADAPT_MAX, Math.round(lvl
                    * TenShadowsConfig.WHEEL_PER_LEVEL / TenShadowsConfig.MAHORAGA_ADAPT_PER_LEVEL));
            if (equiv > adaptation.getOrDefault(kind, 0)) adaptation.put(kind, equiv);
        });
    }

    // --- Brecha ante obstáculos --------------------------------------------
    /**
     * Hacia el objetivo, Mahoraga ROMPE los bloques del frente que caigan
     * dentro de su caja desplazada (desde medio bloque sobre el suelo hasta la
     * cabeza), con tope por llamada; respeta el permiso de terreno del dueño.
     */
    private void breakTowards(class_1309 target) {
        JjkCaster owner = ShikigamiLogic.ownerOf(this);
        if (owner == null || !TerrainDamage.allowed(owner)) return;

        class_243 dir = target.method_19538().method_1020(this.method_19538()).method_18805(1.0, 0.0, 1.0);
        // Target directly above or below: there is no horizontal direction to normalise, so
        // nothing is broken.
        if (dir.method_1027() < 0.0001) return;
        dir = dir.method_1029();

        // Zona a barrer: la caja de Mahoraga empujada una brecha hacia delante.
        class_238 box = this.method_5829().method_997(dir.method_1021(0.9)).method_1009(0.2, 0.0, 0.2);
        // The bottom row is taken 0.6 above her feet. Standing at y 64.0 gives row 64, so the
        // block she stands on is never broken.
        int y0 = class_3532.method_15357(box.field_1322 + 0.6); // ras del suelo (sube altura de paso)
        int y1 = class_3532.method_15357(box.field_1325);       // cabeza
        int broken = 0;
        for (class_2338 p : class_2338.method_10094(
                class_3532.method_15357(box.field_1323), y0, class_3532.method_15357(box.field_1321),
                class_3532.method_15357(box.field_1320), y1, class_3532.method_15357(box.field_1324))) {
            // At most MAHORAGA_BREAK_MAX blocks are broken per call, and calls come every 5 ticks.
            if (broken >= TenShadowsConfig.MAHORAGA_BREAK_MAX) break;
            if (TerrainDamage.canBreak(owner, p, TenShadowsConfig.MAHORAGA_BREAK_HARDNESS)) {
                this.method_37908().method_8651(p, false, this);
                broken++;
            }
        }
    }

    /**
     * Contra DOMINIOS: dentro de un dominio enemigo gira la rueda con su
     * técnica cada MAHORAGA_DOMAIN_ADAPT_TICKS. Al llegar al tope la
     * adaptación rompe el dominio ajeno.
     */
    private void adaptToDomain() {
        DomainInstance domain = DomainManager.enemyDomainAt(this);
        JjkCaster owner = ShikigamiLogic.ownerOf(this);
        // Her owner's own domain is ignored. With no owner, every domain found counts as hostile.
        if (domain == null || (owner != null && domain.owner() == owner)) return;
        String kind = domain.ability().getName();

        // This only runs on ticks that are multiples of 5, so a turn needs a tick that is also a
        // multiple of the domain interval. An interval of 20 turns every 20 ticks, and an interval
        // of 7 only every 35.
        if (this.field_6012 % TenShadowsConfig.MAHORAGA_DOMAIN_ADAPT_TICKS == 0) turnWheel(kind);

        // This is checked on every call, not just on turn ticks, so an inherited maximum breaks
        // the domain on the next check.
        if (adaptation.getOrDefault(kind, 0) >= TenShadowsConfig.MAHORAGA_ADAPT_MAX) {
            DomainManager.collapse(domain, DomainInstance.EndReason.BROKEN);
            if (method_37908() instanceof class_3218 sw) {
                sw.method_8396(null, method_24515(),
                        class_3417.field_15081,
                        class_3419.field_15251, 2.0f, 0.5f);
                for (class_3222 pl : sw.method_18766(pl -> pl.method_5858(this) < 48 * 48)) {
                    pl.method_7353(class_2561.method_43470("§6⚙ Mahoraga se ha adaptado a §f" + kind
                            + "§6 y rompe el dominio."), true);
                }
            }
        }
    }

    // --- ShikigamiBeast ----------------------------------------------------
    @Override public int getJjkTint() { return 0xFFFFFF; }   // blanco crudo -> su textura
    @Override public int getJjkAuraColor() { return 0xFFE9A0; }
    @Override public BeastState beastState() { return this.state; }
    @Override public double meleeReach() { return 2.6; }

    public void setLifeTicks(int ticks) { this.lifeTicks = ticks; }

    protected void method_5959() { /* cerebro propio: BeastBrain */ }

    @Override
    public void method_6007() {
        this.method_6119();
        super.method_6007();
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // When the server tick returns true, the rest of the tick is skipped.
        if (ShikigamiLogic.serverTick(this)) return;
        ShikigamiLogic.clientTick(this);
        if (this.method_37908().field_9236) return;

        // Espada: baja sola tras el corte.
        if (swordTicks > 0 && --swordTicks == 0) this.field_6011.method_12778(SWORD_OUT, false);

        // Contra dominios: cada 5 ticks.
        if (this.field_6012 % 5 == 0) adaptToDomain();

        // Brecha: si su objetivo está más allá de la zancada, rompe el frente.
        // Cada 5 ticks, como la rueda.
        var tgt = this.method_5968();
        if (tgt != null && tgt.method_5805() && this.field_6012 % 5 == 0
                && this.method_5858(tgt) > (meleeReach() + 1.5) * (meleeReach() + 1.5)) {
            breakTowards(tgt);
        }

        // Vida limitada en modo ritual: al agotarse se desvanece.
        if (lifeTicks > 0 && --lifeTicks == 0) { ShikigamiLogic.vanish(this); return; }

        // Regeneración cada segundo.
        if (this.field_6012 % 20 == 0 && this.method_5805() && this.method_6032() < this.method_6063()) {
            healReason = "regeneración";
            // Each heal is a fraction of max health, once every 20 ticks and only while she is
            // alive and below max health.
            this.method_6025(this.method_6063() * TenShadowsConfig.MAHORAGA_REGEN);
            healReason = null;
        }

        // Consola del modo ritual.
        if (state.ritual) RitualLog.tick(this, adaptation);

        BeastBrain.tick(this);
    }

    @Override
    public boolean trySpecial(class_1309 target, JjkCaster owner, boolean ritual) {
        // The reach grows with the target's width. A target 0.6 wide gives 2.6 + 1 + 0.3 = 3.9
        // blocks.
        double reach = meleeReach() + 1.0 + target.method_17681() / 2.0f;
        if (this.method_5858(target) > reach * reach) return false;
        state.specialCooldown = TenShadowsConfig.MAHORAGA_SWORD_COOLDOWN;
        state.attackCooldown = 20;
        swordStrike(target);
        return true;
    }

    private static boolean exterminates(class_1309 t) {
        if (!(t instanceof CurseEntity c)) return false;
        return !(t instanceof CatastropheEntity) && !(t instanceof JjkBoss)
                && !c.getCurseDefinition().isBoss();
    }

    private static boolean isBossLike(class_1309 t) {
        if (t instanceof JjkBoss || t instanceof CatastropheEntity) return true;
        return t instanceof CurseEntity c && c.getCurseDefinition().isBoss();
    }

    private void swordStrike(class_1309 target) {
        if (!(method_37908() instanceof class_3218 sw)) return;
        this.field_6011.method_12778(SWORD_OUT, true);
        swordTicks = TenShadowsConfig.MAHORAGA_SWORD_SHOW_TICKS;
        this.method_6104(class_1268.field_5808);
        // Tajo visible a distancia + chispazo en el blanco.
        class_243 from = this.method_33571();
        class_243 dir = target.method_5829().method_1005().method_1020(from).method_1029();
        TechniqueBeamEntity.spawnSlash(sw, from.method_1019(dir.method_1021(0.4)), dir,
                4.5, 1.8, 0xFFF2C8, 8, false);
        var at = target.method_5829().method_1005();
        FxBatch.spawn(sw, JjkParticles.slash(0xFFF2C8, 1.6f),
                at.field_1352, at.field_1351, at.field_1350, 3, 0.3, 0.3, 0.3, 0.0);
        FxBatch.spawn(sw, JjkParticles.spark(0xFFE9A0, 1.0f),
                at.field_1352, at.field_1351, at.field_1350, 14, 0.4, 0.5, 0.4, 0.15);
        sw.method_8396(null, this.method_24515(), class_3417.field_14706,
                class_3419.field_15251, 1.6f, 0.5f);
        sw.method_8396(null, this.method_24515(), class_3417.field_19167,
                class_3419.field_15251, 1.0f, 1.6f);

        class_1282 src = this.method_48923().method_48812(this);
        float hpBefore = target.method_6032();
        if (exterminates(target)) {
            // Tajo letal: sin absorción ni i-frames y con la vida al mínimo.
            target.method_6073(0.0f);
            target.method_6033(Math.min(target.method_6032(), 0.5f));
            target.field_6008 = 0;
            // La Infinidad lo desvía salvo adaptada (sureHit).
            strike(target, src, Math.max(1, (float) this.method_45325(class_5134.field_23721)));
            if (state.ritual) RitualLog.strike(this, target, "Espada de Exterminio (tajo letal)", hpBefore);
            for (class_3222 pl : sw.method_18766(p -> p.method_5858(this) < 32 * 32)) {
                pl.method_7353(class_2561.method_43470("§6⚔ La Espada de Exterminio acabó con §f"
                        + target.method_5477().getString() + "§6."), true);
            }
        } else {
            float base = (float) this.method_45325(class_5134.field_23721);
            strike(target, src, base * (isBossLike(target)
                    ? TenShadowsConfig.MAHORAGA_SWORD_BOSS_MULT
                    : TenShadowsConfig.MAHORAGA_SWORD_MULT));
            if (state.ritual) RitualLog.strike(this, target, "Espada de Exterminio", hpBefore);
        }
    }

    /** Golpe de Mahoraga: contra la Infinidad ya adaptada, el golpe es seguro
     *  (sureHit); si no, daño normal. */
    private void strike(class_1309 target, class_1282 src, float amount) {
        JjkCaster defender = JjkCaster.of(target);
        boolean infinity = defender != null
                && defender.data().technique().isToggleActive(LimitlessTechnique.INFINITY.getName());
        if (infinity && adaptation.getOrDefault("Infinito", 0)
                >= TenShadowsConfig.MAHORAGA_ADAPT_MAX) {
            TechniqueCombat.asSureHit(() -> target.method_5643(src, amount));
        } else {
            target.method_5643(src, amount);
        }
    }

    // --- Ritual: los i-frames de golpe-por-técnica ----------------------------

    /** Cache: elegir la víctima escanea la caja y ordena por distancia, así que
     *  se RECALCULA solo sin blanco vivo o cada RETARGET_TICKS. Elige el ser
     *  vivo más cercano, salvo jugadores en creativo o espectador. */
    @Override
    public class_1309 ritualTarget(JjkCaster owner) {
        // The cached victim is kept while it is alive and the age is not a multiple of the
        // retarget interval.
        if (ritualTarget != null && ritualTarget.method_5805()
                && this.field_6012 % TenShadowsConfig.MAHORAGA_RETARGET_TICKS != 0)
            return ritualTarget;
        double r = TenShadowsConfig.MAHORAGA_RITUAL_RANGE;
        ritualTarget = this.method_37908().method_8390(
                        class_1309.class, this.method_5829().method_1014(r),
                        e -> e != this && e.method_5805()
                                && !(e instanceof class_1657 pl
                                && (pl.method_7337() || pl.method_7325())))
                .stream().min((a, b) -> Double.compare(a.method_5858(this), b.method_5858(this))).orElse(null);
        return ritualTarget;
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // Primero avisa al cerebro (reacción al atacante).
        BeastBrain.onDamaged(this, source);
        // Client-side calls, non-positive amounts and sources with this tag go straight to
        // vanilla. They get no reduction, no logging and no wheel progress.
        if (this.method_37908().field_9236 || amount <= 0 || source.method_48789(class_8103.field_42242))
            return super.method_5643(source, amount);

        String kind = damageKind(source);
        int level = adaptation.getOrDefault(kind, 0);
        // Reducción acumulada por adaptación.
        float dealt = amount * (1f - TenShadowsConfig.MAHORAGA_ADAPT_PER_LEVEL * level);
        float hpBefore = this.method_6032();
        boolean hurt;
        float lost;
        int iframes = 0;
        float lastTaken = this.field_6253;

        if (state.ritual && TenShadowsConfig.MAHORAGA_RITUAL_HIT_FRAMES > 0) {
            // En ritual, cada atacante + tipo de daño tiene SUS propios
            // i-frames con ella; los i-frames vanilla se anulan.
            String key = (source.method_5529() != null ? source.method_5529().method_5845()
                    : source.method_5525()) + "|" + kind;
            Integer last = ritualHits.get(key);
            // A negative difference means a stored tick that is ahead of the current age. It is
            // not treated as a cooldown, and the hit goes through.
            if (last != null && this.field_6012 - last >= 0
                    && this.field_6012 - last < TenShadowsConfig.MAHORAGA_RITUAL_HIT_FRAMES) {
                if (state.ritual) RitualLog.hit(this, source, amount, dealt, kind, level, -1, 0f, hpBefore,
                        false);
                return false; // aún en sus i-frames con esa técnica
            }
            ritualHits.put(key, this.field_6012);
            // Vanilla invulnerability ticks are cleared so that the per-key window above is the
            // only gate on ritual hits.
            this.field_6008 = 0;
        } else {
            iframes = this.field_6008;
        }
        hurt = super.method_5643(source, dealt);
        // Los i-frames vanilla pueden absorber el golpe: manda la pérdida de
        // salud real.
        lost = Math.max(0, hpBefore - this.method_6032());
        if (state.ritual) RitualLog.hit(this, source, amount, dealt, kind, level, iframes, lastTaken,
                hpBefore, hurt);
        // Once the kind is at its maximum, or the hit killed her or did nothing, no damage is
        // accumulated.
        if (!hurt || lost <= 0 || !this.method_5805() || level >= TenShadowsConfig.MAHORAGA_ADAPT_MAX) return hurt;

        // Adaptación: se acumula lo realmente perdido; al llegar al umbral
        // gira la rueda y se gasta ese bloque.
        if (lost > 0) {
            // The loss carries over between hits, and a successful turn spends one threshold and
            // keeps the rest. With max health 100 and a threshold fraction of 0.2, 20 is needed,
            // and a total of 27 leaves 7 toward the next turn. If the turn is refused by its
            // cooldown, the total keeps growing until a later hit turns it.
            float total = adaptDamage.merge(kind, lost, Float::sum);
            float needed = this.method_6063() * TenShadowsConfig.MAHORAGA_ADAPT_DAMAGE;
            if (total >= needed && turnWheel(kind)) {
                adaptDamage.put(kind, total - needed);
                BossScripts.onWheelTurn(ShikigamiLogic.ownerEntityOf(this));
            }
        }
        return hurt;
    }

    /**
     * "Tipo funcional de daño" que adapta a Mahoraga: la técnica en curso, o
     * una categoría / el nombre vainilla del source.
     */
    public static String damageKind(class_1282 source) {
        // A technique in progress takes priority over the tags. The tags are checked in order, so
        // a source tagged both projectile and fire counts as "proyectiles".
        TechniqueAbility tech = TechniqueCombat.currentAbility();
        if (tech != null) return tech.getName();
        if (source.method_48789(class_8103.field_42247)) return "proyectiles";
        if (source.method_48789(class_8103.field_42246)) return "fuego";
        if (source.method_48789(class_8103.field_42249)) return "explosiones";
        // Golpe directo: el atacante es también la fuente del daño.
        if (source.method_5529() != null && source.method_5526() == source.method_5529())
            return "golpes";
        // Otherwise the raw message id is returned, and kindLabel translates it.
        return source.method_5525();
    }

    /** Etiqueta en cristiano del tipo vainilla (los nombres de técnica pasan
     *  tal cual). */
    public static String kindLabel(String kind) {
        return switch (kind) {
            case "mob", "player", "mobAttack", "playerAttack" -> "golpes";
            case "magic", "indirectMagic" -> "magia";
            case "wither", "witherSkull" -> "marchitamiento";
            case "inFire", "onFire", "lava", "hotFloor" -> "fuego";
            case "lightningBolt" -> "rayos";
            case "drown" -> "ahogo";
            case "freeze" -> "congelación";
            case "thorns" -> "espinas";
            case "sonic_boom" -> "onda sónica";
            case "cactus", "sweetBerryBush" -> "pinchos";
            // Unknown lowercase-led ids collapse into "otros daños". Names such as "Infinito"
            // start with an uppercase letter and pass through unchanged.
            default -> kind.matches("[a-z][a-zA-Z_.]*") ? "otros daños" : kind;
        };
    }

    /**
     * Da una vuelta de la rueda a un TIPO DE DAÑO (respeta el tope y el
     * cooldown). true = giró: sube la adaptación, cura una parte y lanza el
     * aviso a los jugadores cercanos.
     */
    private boolean turnWheel(String kind) {
        int level = adaptation.getOrDefault(kind, 0);
        if (level >= TenShadowsConfig.MAHORAGA_ADAPT_MAX) return false;
        // A default of -1000 lets the first turn of a kind pass the cooldown from tick 0, as long
        // as the cooldown is at most 1000 ticks.
        int last = lastTurn.getOrDefault(kind, -1000);
        if (field_6012 - last < TenShadowsConfig.MAHORAGA_ADAPT_TURN_COOLDOWN) return false;
        // The turn is recorded before the heal and the effects, so a new entry into this method
        // during them already sees the cooldown.
        lastTurn.put(kind, field_6012);
        adaptation.put(kind, level + 1);
        if (state.ritual) RitualLog.wheel(this, kind, level + 1);
        // Setting the reason around the heal makes the heal override log it as "rueda". Resetting
        // it afterwards makes later unrelated heals log as "otra".
        healReason = "rueda";
        method_6025(this.method_6063() * TenShadowsConfig.MAHORAGA_ADAPT_HEAL);
        healReason = null;

        if (method_37908() instanceof class_3218 sw) {
            // Engranajes dorados girando + anillo “adaptando…”.
            double y = this.method_23318() + this.method_17682() + 0.6;
            class_2390 gear = JjkColors.dust(0xFFE9A0, 1.2f);
            for (int i = 0; i < 8; i++) {
                // There are eight gears 45 degrees apart, and the whole ring advances 0.2 radians
                // per tick of age.
                double a = i * Math.PI / 4 + this.field_6012 * 0.2;
                FxBatch.spawn(sw, gear, this.method_23317() + Math.cos(a) * 0.9, y, this.method_23321() + Math.sin(a) * 0.9,
                        1, 0, 0, 0, 0);
            }
            TechniqueBeamEntity.spawnRing(sw, new class_243(this.method_23317(), y, this.method_23321()),
                    1.4, 0xFFE9A0, 12);
            FxBatch.spawn(sw, JjkParticles.spark(0xFFE9A0, 0.8f),
                    this.method_23317(), y, this.method_23321(), 8, 0.3, 0.1, 0.3, 0.05);
            sw.method_8396(null, this.method_24515(), class_3417.field_17265,
                    class_3419.field_15251, 1.6f, 0.5f + 0.1f * level);
            String text = (level + 1 >= TenShadowsConfig.MAHORAGA_ADAPT_MAX)
                    ? "§6⚙ La rueda de Mahoraga gira: §f§lse ha adaptado a " + kindLabel(kind) + "."
                    : "§6⚙ La rueda de Mahoraga gira §7(" + kindLabel(kind) + " " + (level + 1) + "/" + TenShadowsConfig.MAHORAGA_ADAPT_MAX + ")";
            for (class_3222 pl : sw.method_18766(p -> p.method_5858(this) < 32 * 32)) {
                pl.method_7353(class_2561.method_43470(text), true);
                TechniqueFlash.send(pl, 0xFFE9A0, TechniqueFlash.TITLE,
                        level + 1 >= TenShadowsConfig.MAHORAGA_ADAPT_MAX ? 0.8f : 0.45f, "「適応」", kindLabel(kind));
            }
        }
        return true;
    }

    // --- Golpes físicos contra la Infinidad -----------------------------------

    @Override
    public boolean method_6121(class_1297 target) {
        // Health is read before the attack for the log. A non-living target records 0.
        float before = target instanceof class_1309 l ? l.method_6032() : 0f;
        boolean hit = attackAdaptingToInfinity(target);
        // Modo ritual: registra el golpe en la consola.
        if (state.ritual && target instanceof class_1309 hitE
                && !method_37908().field_9236) RitualLog.strike(this, hitE, "golpe", before);
        return hit;
    }

    /** Contra la Infinidad: sin adaptar, el golpe normal gira la rueda hacia
     *  "Infinito"; ya adaptada, el golpe es seguro (sureHit). */
    private boolean attackAdaptingToInfinity(class_1297 target) {
        // Client-side calls and non-living targets use the vanilla attack untouched.
        if (!(target instanceof class_1309 living) || method_37908().field_9236)
            return super.method_6121(target);
        JjkCaster defender = JjkCaster.of(living);
        boolean infinity = defender != null
                && defender.data().technique().isToggleActive(LimitlessTechnique.INFINITY.getName());
        if (!infinity) return super.method_6121(target);

        // This must be the same key that strike checks, so melee adaptation also unlocks the sure
        // hit of the sword.
        String kind = "Infinito";
        if (adaptation.getOrDefault(kind, 0) >= TenShadowsConfig.MAHORAGA_ADAPT_MAX) {
            return TechniqueCombat.asSureHit(() -> super.method_6121(target));
        }
        boolean hit = super.method_6121(target);
        // The wheel is turned whether or not the hit landed. Only the cooldown limits how often it
        // turns.
        turnWheel(kind);
        return hit;
    }

    @Override
    public void method_6078(class_1282 source) {
        super.method_6078(source);
        BeastBrain.onDeath(this, source);
    }

    protected class_1269 method_5992(class_1657 player, class_1268 hand) {
        return class_1269.field_5811;
    }
    protected void method_16077(class_1282 source, boolean causedByPlayer) { }
    public boolean method_6054() { return false; }
    public boolean method_31746() { return false; }
    public void method_5982() { }
}
