package com.garsadex.jjk.entity.boss;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.caster.AbilityExecutor;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainManager;
import com.garsadex.jjk.ritual.impl.copy.CopyTechnique;
import com.garsadex.jjk.ritual.impl.cursemanip.CurseManipTechnique;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.ritual.impl.shrine.ShrineTechnique;
import com.garsadex.jjk.util.CombatLog;

/**
 * Patrones de pelea por personaje. Cada guionista declara sus firmas en
 * el constructor.
 */
public final class BossScripts {

    private BossScripts() {
    }

    /** Crea el guionista del perfil. */
    static BossScript create(JjkBossEntity boss) {
        // The enum switch must cover every profile, so a new profile needs a case here. GETO and
        // KENJAKU share one script.
        return switch (boss.getProfile()) {
            case GOJO -> new Gojo(boss);
            case SUKUNA -> new Sukuna(boss);
            case GETO, KENJAKU -> new CurseUser(boss);
            case TOJI -> new Toji(boss);
            case MAKI -> new Maki(boss);
            case YUTA -> new Yuta(boss);
        };
    }

    private static JjkCaster casterOf(JjkBossEntity boss) {
        return JjkCaster.of(boss);
    }

    /** Gojo: su firma es el Vacío Púrpura al 200 %. */
    static final class Gojo extends BossScript {

        Gojo(JjkBossEntity boss) {
            super(boss);
            add(new Signature("Vacío Púrpura al 200 %", "「茈」",
                    "Púrpura… al doscientos por ciento.",
                    3, BossConfig.GOJO_PURPLE_WINDUP, BossConfig.SIGNATURE_PUNISH_TICKS,
                    BossConfig.GOJO_PURPLE_COOLDOWN,
                    target -> sees(target, 40) && ready(casterOf(boss), LimitlessTechnique.HOLLOW_PURPLE),
                    target -> {
                        boost(LimitlessTechnique.HOLLOW_PURPLE, BossConfig.GOJO_PURPLE_MULT, 200);
                        use(LimitlessTechnique.HOLLOW_PURPLE);
                    }));
        }

        /**
         * En la fase 1 no usa el Púrpura por su cuenta (solo como firma) y
         * el Vacío Infinito únicamente si hay un dominio enemigo o ya tiene
         * uno; desde la fase 2 no bloquea nada.
         */
        @Override
        protected boolean blocksOwn(JjkCaster caster, TechniqueAbility ability) {
            // From phase 2 on, Gojo blocks none of his own abilities.
            if (boss.phase() >= 2) return false;
            if (ability == LimitlessTechnique.HOLLOW_PURPLE || ability == LimitlessTechnique.HOLLOW_PURPLE_BLAST) {
                return true;
            }
            // Dominio propio (UV) solo desde la fase 2 — contra uno enemigo sí vale.
            return ability == LimitlessTechnique.UNLIMITED_VOID
                    && DomainManager.enemyDomainAt(boss) == null && !DomainManager.hasDomain(caster);
        }
    }

    /** Sukuna: aprende el Corte que Divide el Mundo tras ver girar la rueda
     *  de Mahoraga las veces necesarias. */
    static final class Sukuna extends BossScript {

        int turns;
        boolean learned;
        private net.minecraft.class_243 mark; // firma Kamutoke: punto a fulminar

        Sukuna(JjkBossEntity boss) {
            super(boss);
            add(new Signature("Fuga", "「開」",
                    "Abre.",
                    3, BossConfig.SUKUNA_FUGA_WINDUP, BossConfig.SIGNATURE_PUNISH_TICKS,
                    BossConfig.SUKUNA_FUGA_COOLDOWN,
                    target -> sees(target, 30) && ready(casterOf(boss), ShrineTechnique.FUGA),
                    target -> use(ShrineTechnique.FUGA)));
            // Firma 2: Kamutoke — rayo sobre la posición del objetivo, solo a
            // 6 bloques o más y con CE suficiente.
            add(new Signature("Kamutoke", "「神武解」",
                    "",
                    1, BossConfig.SUKUNA_KAMUTOKE_WINDUP, 0,
                    BossConfig.SUKUNA_KAMUTOKE_COOLDOWN,
                    target -> boss.method_6047().method_31574(JjkItems.KAMUTOKE)
                            && sees(target, JjkConfig.Weapons.KAMUTOKE_RANGE)
                            && boss.method_5739(target) >= 6F
                            && casterOf(boss) != null
                            && casterOf(boss).currentCE() >= JjkConfig.Weapons.KAMUTOKE_COST,
                    target -> strike(boss)));
        }

        @Override
        protected void onAnnounce(Signature signature, net.minecraft.class_1309 target) {
            // The target's position is fixed at the announce, so the bolt lands where the target
            // stood then, not where it is at the strike.
            if (signature.name().equals("Kamutoke")) mark = target.method_19538();
        }

        @Override
        protected void windupTickOwn() {
            // Marca amarilla latiendo en el punto del rayo.
            if (mark == null || !(boss.method_37908() instanceof net.minecraft.class_3218 sw)
                    || boss.field_6012 % 2 != 0) return;
            ring(sw, mark, BossConfig.SUKUNA_KAMUTOKE_RADIUS, 0xFFE9A0);
        }

        private void strike(JjkBossEntity boss) {
            var caster = casterOf(boss);
            if (caster == null || !(boss.method_37908() instanceof net.minecraft.class_3218 sw)) {
                mark = null;
                return;
            }
            // Without a mark the current target's position is used. With neither, the strike only
            // clears state and spends no CE.
            net.minecraft.class_243 point = mark != null ? mark
                    : boss.method_5968() != null ? boss.method_5968().method_19538() : null;
            // The mark is cleared on every path, so a stale point never carries over to the next
            // Kamutoke.
            mark = null;
            if (point == null) return;

            // CE is charged before the rod check, so it is spent even when a rod takes the bolt.
            caster.consumeCE(JjkConfig.Weapons.KAMUTOKE_COST * caster.ceCostFactor());
            // Con un pararrayos cerca el rayo cae en él y descarga ahí;
            // si no, golpea en área alrededor del punto.
            var rod = com.garsadex.jjk.cursed.handler.JjkElectric.rodNear(sw, point);
            net.minecraft.class_243 hit = rod != null
                    ? com.garsadex.jjk.cursed.handler.JjkElectric.tip(rod) : point;
            var bolt = net.minecraft.class_1299.field_6112.method_5883(sw);
            if (bolt != null) {
                bolt.method_29498(true);
                bolt.method_29495(hit);
                sw.method_8649(bolt);
            }
            sw.method_8396(null, boss.method_24515(), net.minecraft.class_3417.field_14896.comp_349(),
                    net.minecraft.class_3419.field_15251, 1.4F, 1.1F);
            // A rod ends the strike after its discharge, and no area damage follows.
            if (rod != null) {
                com.garsadex.jjk.cursed.handler.JjkElectric.discharge(sw, rod);
                return;
            }

            // For example, with base 10, per-output 2, an OUTPUT of 5 and a multiplier of 1.5, the
            // hit deals (10 + 2*5) * 1.5 = 30.
            float damage = (JjkConfig.Weapons.KAMUTOKE_BASE
                    + JjkConfig.Weapons.KAMUTOKE_PER_OUTPUT * caster.data().stats().get(JjkStat.OUTPUT))
                    * BossConfig.SUKUNA_KAMUTOKE_MULT;
            double radius = BossConfig.SUKUNA_KAMUTOKE_RADIUS;
            var sources = boss.method_48923();
            // The box query is followed by a squared-distance test, so only entities within radius
            // of the hit point, a sphere, are damaged.
            for (net.minecraft.class_1309 e : sw.method_8390(net.minecraft.class_1309.class,
                    new net.minecraft.class_238(hit, hit).method_1014(radius),
                    en -> TechniqueCombat.isValidTarget(boss, en)
                            && en.method_5707(hit) <= radius * radius)) {
                e.field_6008 = 0;
                com.garsadex.jjk.cursed.handler.JjkElectric.run(() ->
                        e.method_5643(sources.method_48815(boss, boss), damage));
            }
        }

        /** La rueda acaba de girar: contador y aprendizaje al llegar al corte. */
        void onWheelTurn() {
            // The learned check comes first, so turns stops counting once the slash is known. With
            // a pre-increment and SUKUNA_SLASH_TURNS at 3, the third turn teaches it.
            if (learned || ++turns < BossConfig.SUKUNA_SLASH_TURNS) return;
            learned = true;
            boss.say("Ya veo… así que el espacio también se puede cortar.");
            if (boss.method_37908() instanceof net.minecraft.class_3218 sw) {
                var msg = net.minecraft.class_2561.method_43470(
                        "§4✦ Sukuna ha visto adaptarse a la rueda de Mahoraga "
                        + "§7— ya conoce el Corte que Divide el Mundo.");
                for (var player : sw.method_18766(
                        pl -> pl.method_5858(boss) < 64 * 64)) {
                    player.method_7353(msg, false);
                }
            }
            CombatLog.event(boss, "APRENDE el Corte que Divide el Mundo (rueda: " + turns + " giros)");
        }

        @Override
        protected boolean blocksOwn(JjkCaster caster, TechniqueAbility ability) {
            // Hasta aprenderlo no usa el Corte que Divide el Mundo, salvo
            // desde la fase 3.
            return ability == ShrineTechnique.WORLD_SLASH && !learned && boss.phase() < 3;
        }

        @Override
        public void writeNbt(net.minecraft.class_2487 nbt) {
            super.writeNbt(nbt);
            nbt.method_10569("Turns", turns);
            nbt.method_10556("Learned", learned);
        }

        @Override
        public void readNbt(net.minecraft.class_2487 nbt) {
            super.readNbt(nbt);
            // Keys that are absent read as 0 or false, so a boss saved before this state existed
            // starts fresh.
            turns = nbt.method_10550("Turns");
            learned = nbt.method_10577("Learned");
        }
    }

    /** Gancho para cada giro de la rueda de Mahoraga: cuenta para el
     *  Sukuna boss dueño de la rueda. */
    public static void onWheelTurn(net.minecraft.class_1309 owner) {
        // Turns count only when the wheel owner is a boss running the Sukuna script.
        if (owner instanceof JjkBossEntity jb && jb.script() instanceof Sukuna su) {
            su.onWheelTurn();
        }
    }

    /** Anillo de marca en el suelo, con chispas encima. */
    static void ring(net.minecraft.class_3218 sw, net.minecraft.class_243 c,
                     double r, int rgb) {
        // Sixteen points spaced pi/8 apart close the full circle, and the dust sits 0.15 above the
        // center so it stays visible on the floor.
        for (int i = 0; i < 16; i++) {
            double a = i * Math.PI / 8;
            com.garsadex.jjk.util.FxBatch.spawn(sw, com.garsadex.jjk.util.JjkColors.dust(rgb, 1.3F),
                    c.field_1352 + Math.cos(a) * r, c.field_1351 + 0.15, c.field_1350 + Math.sin(a) * r,
                    1, 0, 0.02, 0, 0);
        }
        com.garsadex.jjk.util.FxBatch.spawn(sw, com.garsadex.jjk.particle.JjkParticles.spark(0x9FD8FF, 0.6F),
                c.field_1352, c.field_1351 + 0.3, c.field_1350, 2,
                r * 0.4, 0.1, r * 0.4, 0.05);
    }

    /** Geto y Kenjaku. */
    static final class CurseUser extends BossScript {

        CurseUser(JjkBossEntity boss) {
            super(boss);
            add(new Signature("Uzumaki Máximo", "「渦」",
                    boss.getProfile() == BossProfile.GETO
                            ? "Todas mis maldiciones… en un solo remolino."
                            : "Mil a\u00f1os de maldiciones caben en una sola espiral.",
                    3, BossConfig.UZUMAKI_MAX_WINDUP, BossConfig.SIGNATURE_PUNISH_TICKS,
                    BossConfig.UZUMAKI_MAX_COOLDOWN,
                    target -> sees(target, 30) && ready(casterOf(boss), CurseManipTechnique.UZUMAKI),
                    target -> {
                        // El Uzumaki aspira maldiciones: su potencia crece con
                        // las que el boss tiene disponibles.
                        var caster = casterOf(boss);
                        // A missing caster counts as zero curses, which gives a multiplier of
                        // exactly 1.
                        int count = caster == null ? 0 : CurseManipTechnique.available(caster).size();
                        // For example, with UZUMAKI_MAX_PER_CURSE at 0.1 and 5 available curses
                        // the multiplier is 1.5.
                        boost(CurseManipTechnique.UZUMAKI,
                                1F + BossConfig.UZUMAKI_MAX_PER_CURSE * count, 200);
                        use(CurseManipTechnique.UZUMAKI);
                    }));
            if (boss.getProfile() == BossProfile.GETO && boss.method_6047().method_7960()) {
                boss.method_5673(net.minecraft.class_1304.field_6173,
                        new net.minecraft.class_1799(com.garsadex.jjk.item.JjkItems.PLAYFUL_CLOUD));
            }
        }
    }

    /** Toji: desvía proyectiles; desde la fase 2 lleva la Cadena de los Mil
     *  Kilómetros en la otra mano y en la fase 3 gana velocidad. */
    static final class Toji extends BossScript {

        private static final net.minecraft.class_2960 BERSERK =
                net.minecraft.class_2960.method_60655("jjk", "toji_berserk");

        private boolean megumiDone;

        Toji(JjkBossEntity boss) {
            super(boss);
            add(new Signature("Cadena de los Mil Kilómetros", "「鎖」",
                    "",   // sin frase de aviso
                    2, BossConfig.TOJI_CHAIN_WINDUP, 0, BossConfig.TOJI_CHAIN_COOLDOWN,
                    target -> boss.method_5739(target) <= BossConfig.TOJI_CHAIN_RANGE
                            && boss.method_6057(target)
                            && (target.method_5740()
                                || (!target.method_24828() && target.method_23318() > boss.method_23318() + 1.5)
                                || target.method_23318() > boss.method_23318() + 3),
                    target -> {
                        // A shielded target, or a player matching either flag, gets no pull and no
                        // sound.
                        if (LimitlessTechnique.shields(target, boss)) return;
                        if (target instanceof net.minecraft.class_1657 p
                                && (p.method_7337() || p.method_7325())) return;
                        var pull = boss.method_19538().method_1020(target.method_19538())
                                .method_1029().method_1021(BossConfig.TOJI_CHAIN_PULL);
                        // Tirón hacia el boss, siempre con algo de caída.
                        target.method_18800(pull.field_1352,
                                Math.min(-0.3, pull.field_1351),
                                pull.field_1350);
                        target.field_6037 = true;
                        if (target instanceof net.minecraft.class_3222 sp) {
                            // Al jugador se le envía la nueva velocidad al instante.
                            sp.field_13987.method_14364(
                                    new net.minecraft.class_2743(sp));
                        }
                        boss.method_37908().method_8396(null, target.method_24515(),
                                net.minecraft.class_3417.field_24063,
                                net.minecraft.class_3419.field_15251, 1.5F, 0.6F);
                    }));
        }

        @Override
        public void onPhase(int phase) {
            super.onPhase(phase);
            // The chain is put back on every phase call from 2 on, replacing whatever that slot
            // held.
            if (phase >= 2) {
                boss.method_5673(net.minecraft.class_1304.field_6171,
                        new net.minecraft.class_1799(com.garsadex.jjk.item.JjkItems.THOUSAND_MILE_CHAIN));
            }
            // Lo que lleva en la otra mano no se suelta al morir.
            boss.method_5946(net.minecraft.class_1304.field_6171, 0F);
            if (phase >= 3) {
                var speed = boss.method_5996(net.minecraft.class_5134.field_23719);
                // The id check means repeated phase calls add the speed modifier only once.
                if (speed != null && !speed.method_6196(BERSERK)) {
                    speed.method_26837(new net.minecraft.class_1322(BERSERK,
                            BossConfig.TOJI_BERSERK_SPEED,
                            net.minecraft.class_1322.class_1323.field_6331));
                }
            }
        }

        @Override
        protected void tickOwn(JjkCaster caster, net.minecraft.class_1309 target) {
            deflectIncoming(this, caster);

            // Canon: herido y ante Megumi con Diez Sombras a corta
            // distancia, se retira.
            if (megumiDone || !BossConfig.TOJI_MEGUMI || boss.field_6012 % 20 != 0
                    || !(target instanceof net.minecraft.class_3222 sp)
                    || boss.method_6032() > boss.method_6063() * BossConfig.TOJI_MEGUMI_HEALTH) return;
            var tc = JjkCaster.of(sp);
            if (tc == null || !"jjk:ten_shadows".equals(tc.data().technique().getTechniqueId())
                    || boss.method_5739(sp) > 12) return;

            // The flag is set before scheduling so the retreat fires only once, and the NBT keeps
            // it across reloads.
            megumiDone = true;
            boss.say("¿Fushiguro…? Ya veo. Me alegro por ti.");
            CombatLog.event(boss, "SE RETIRA ante Diez Sombras (canon con Megumi)");
            hold(60);
            // The boss is killed 50 ticks later. The lambda re-checks method_5805 first because
            // the boss may already have died.
            com.garsadex.jjk.util.JjkScheduler.later((net.minecraft.class_3218) boss.method_37908(), 50, () -> {
                if (!boss.method_5805()) return;
                // El kill cuenta para el jugador de Diez Sombras.
                boss.creditPlayer(sp);
                boss.method_5643(boss.method_48923().method_51847(),
                        Float.MAX_VALUE);
            });
        }

        @Override
        public void writeNbt(net.minecraft.class_2487 nbt) {
            super.writeNbt(nbt);
            nbt.method_10556("Megumi", megumiDone);
        }

        @Override
        public void readNbt(net.minecraft.class_2487 nbt) {
            super.readNbt(nbt);
            megumiDone = nbt.method_10577("Megumi");
        }
    }

    /**
     * Maki: desvía proyectiles, y el Hueso de Dragón guarda parte del daño
     * que recibe para devolverlo de golpe.
     */
    static final class Maki extends BossScript {

        private static final net.minecraft.class_2960 BERSERK =
                net.minecraft.class_2960.method_60655("jjk", "maki_berserk");

        float stored;

        Maki(JjkBossEntity boss) {
            super(boss);
            add(new Signature("Liberación del Hueso de Dragón", "「龍骨」",
                    "\u00a1Toma todo lo que me has dado!",
                    1, BossConfig.MAKI_BONE_WINDUP, BossConfig.SIGNATURE_PUNISH_TICKS / 2,
                    BossConfig.MAKI_BONE_COOLDOWN,
                    target -> stored >= BossConfig.MAKI_BONE_MIN
                            && boss.method_6047().method_31574(JjkItems.DRAGON_BONE)
                            && sees(target, BossConfig.MAKI_BONE_RANGE),
                    target -> {
                        var dir = target.method_19538().method_1020(boss.method_19538()).method_1029();
                        // Embestida hacia el objetivo.
                        boss.method_18800(dir.field_1352 * 1.8, 0.25, dir.field_1350 * 1.8);
                        boss.field_6037 = true;
                        // The damage and the reset store are fixed at launch. If the target is
                        // more than 4 blocks away after 5 ticks, the hit is skipped and that
                        // stored damage is not returned.
                        float dmg = (float) boss.method_45325(
                                net.minecraft.class_5134.field_23721) + stored;
                        stored = 0;   // liberado el daño guardado
                        com.garsadex.jjk.util.JjkScheduler.later(
                                (net.minecraft.class_3218) boss.method_37908(), 5, () -> {
                            if (!boss.method_5805() || !target.method_5805()
                                    || boss.method_5739(target) > 4) return;
                            target.method_5643(boss.method_48923().method_48812(boss), dmg);
                            if (boss.method_37908() instanceof net.minecraft.class_3218 sw) {
                                var at = target.method_19538().method_1031(
                                        0, target.method_17682() * 0.5, 0);
                                TechniqueBeamEntity.spawnVoidFlash(sw, at,
                                        0.9, 0xF4F2FF, 6);
                                sw.method_8396(null, target.method_24515(),
                                        net.minecraft.class_3417.field_15152.comp_349(),
                                        net.minecraft.class_3419.field_15251, 1.2F, 0.8F);
                            }
                        });
                    }));
        }

        @Override
        protected void tickOwn(JjkCaster caster, net.minecraft.class_1309 target) {
            deflectIncoming(this, caster);
        }

        /** Hueso de Dragón en mano: acumula parte del daño recibido. */
        void onHurt(float lost) {
            // Non-positive losses are ignored, as is all damage taken while the Dragon Bone is not
            // held.
            if (lost <= 0 || !boss.method_6047().method_31574(JjkItems.DRAGON_BONE)) return;
            // The store is capped at MAKI_BONE_MAX. For example, with MAKI_BONE_STORE at 0.5, a
            // loss of 8 adds 4.
            stored = Math.min(BossConfig.MAKI_BONE_MAX,
                    stored + lost * BossConfig.MAKI_BONE_STORE);
        }

        @Override
        public void onPhase(int phase) {
            super.onPhase(phase);
            if (phase >= 2) {
                // Desde la fase 2 empuña la Katana Parte-Almas.
                boss.method_5673(net.minecraft.class_1304.field_6173,
                        new net.minecraft.class_1799(com.garsadex.jjk.item.JjkItems.SPLIT_SOUL_KATANA));
            }
            if (phase >= 3) {
                // Fase 3: más velocidad de movimiento.
                var speed = boss.method_5996(net.minecraft.class_5134.field_23719);
                if (speed != null && !speed.method_6196(BERSERK)) {
                    speed.method_26837(new net.minecraft.class_1322(BERSERK,
                            BossConfig.TOJI_BERSERK_SPEED,
                            net.minecraft.class_1322.class_1323.field_6331));
                }
            }
        }

        @Override
        public void writeNbt(net.minecraft.class_2487 nbt) {
            super.writeNbt(nbt);
            nbt.method_10548("Bone", stored);
        }

        @Override
        public void readNbt(net.minecraft.class_2487 nbt) {
            super.readNbt(nbt);
            stored = nbt.method_10583("Bone");
        }
    }

    /** Gancho de daño recibido: solo la Maki boss acumula. */
    static void onHurt(JjkBossEntity boss, float lost) {
        if (boss.script() instanceof Maki m) m.onHurt(lost);
    }

    /**
     * Desvío de proyectiles que van a llegar al boss en pocos ticks dentro
     * de {@link BossConfig#DEFLECT_AI_RANGE}. Con la Lanza Invertida en mano
     * también desvía orbes de técnica, con su propio cooldown y azar.
     */
    static void deflectIncoming(BossScript script, JjkCaster caster) {
        JjkBossEntity boss = script.boss;
        // The held check comes first, so a held boss never turns or deflects.
        if (script.held() || !(boss.method_37908() instanceof net.minecraft.class_3218 sw)) return;
        var deflect = com.garsadex.jjk.ritual.arts.JjkArts.DEFLECT;
        // Each of these returns before any search, so a failed check costs no entity lookup.
        if (caster.cooldownRemaining(deflect) > 0
                || !deflect.isAvailableFor(caster)
                || deflect.getUseBlockReason(caster) != null) return;

        // Solo con la Lanza Invertida se desvían orbes de técnica.
        boolean hasSpear = boss.method_6047().method_31574(JjkItems.INVERTED_SPEAR);
        var center = boss.method_5829().method_1005();
        var box = boss.method_5829().method_1014(BossConfig.DEFLECT_AI_RANGE);
        net.minecraft.class_1297 incoming = null;
        net.minecraft.class_1297 thrower = null;

        // Primero los orbes de técnica; cada orbe tiene una tirada y, si
        // falla, se deja pasar para siempre.
        long now = sw.method_8510();
        // The orb cooldown is measured in world time. It restarts only after a successful deflect
        // of an orb, so a failed roll does not spend it.
        if (hasSpear && now - script.lastOrbDeflect
                >= BossConfig.DEFLECT_AI_ORB_COOLDOWN) {
            for (var orb : sw.method_8390(
                    com.garsadex.jjk.entity.projectile.TechniqueOrbEntity.class, box,
                    e -> e.getOwner() != boss)) {
                // Only one orb id is remembered. Another orb that fails its roll overwrites it,
                // and the earlier orb can then be rolled again.
                if (orb.method_5667().equals(script.passedOrb)
                        || !arriving(orb.method_19538(), orb.method_18798(), center)) continue;
                if (boss.method_59922().method_43057() >= BossConfig.DEFLECT_AI_ORB_CHANCE) {
                    script.passedOrb = orb.method_5667();   // este orbe se deja pasar
                    continue;
                }
                incoming = orb;
                thrower = orb.getOwner();
                break;
            }
        }
        // Plain projectiles are searched only when no orb was picked, and they get no roll or
        // cooldown of their own.
        if (incoming == null) {
            for (var p : sw.method_8390(net.minecraft.class_1676.class, box,
                    e -> e.method_24921() != boss)) {
                if (!arriving(p.method_19538(), p.method_18798(), center)) continue;
                incoming = p;
                thrower = p.method_24921();
                break;
            }
        }
        if (incoming == null) return;

        // With no thrower, the boss faces the point ten ticks back along the projectile's current
        // velocity.
        var aim = thrower != null
                ? thrower.method_33571()
                : incoming.method_19538().method_1020(incoming.method_18798().method_1021(10));
        var dir = aim.method_1020(boss.method_33571());
        // Yaw uses the -90 offset on atan2(z, x). For example, a direction of (0,0,1) gives 90 -
        // 90 = 0. A positive y in dir gives a negative pitch.
        float yaw = (float) (Math.atan2(dir.field_1350, dir.field_1352) * (180 / Math.PI)) - 90;
        float pitch = (float) -(Math.atan2(dir.field_1351,
                Math.sqrt(dir.field_1352 * dir.field_1352 + dir.field_1350 * dir.field_1350)) * (180 / Math.PI));
        // All the rotations are set before tryUse, so the deflect runs with the boss already
        // facing the aim point.
        boss.method_36456(yaw);
        boss.method_5847(yaw);
        boss.method_5636(yaw);
        boss.method_36457(pitch);

        if (AbilityExecutor.tryUse(caster, deflect, 0)) {
            if (incoming instanceof com.garsadex.jjk.entity.projectile.TechniqueOrbEntity) {
                script.lastOrbDeflect = now;
            }
            CombatLog.event(boss, "DESVÍO contra " + incoming.method_5477().getString());
        }
    }

    /** ¿Pasará este proyectil cerca del centro del boss en
     *  ≤DEFLECT_AI_ARRIVE_TICKS ticks? */
    private static boolean arriving(net.minecraft.class_243 pos,
            net.minecraft.class_243 vel, net.minecraft.class_243 center) {
        double speed = vel.method_1033();
        // Below 0.2 blocks per tick a projectile never counts as arriving.
        if (speed < 0.2) return false;   // parado/cayendo sin fuerza: no viene
        var to = center.method_1020(pos);
        // Projection of the offset onto the flight direction, in blocks. For example, vel (1,0,0)
        // and to (5,1,0) give speed 1, along 5, closest (5,0,0), miss 1 and ticks 5, so this
        // projectile counts as arriving if DEFLECT_AI_ARRIVE_TICKS is at least 5.
        double along = to.method_1026(vel) / speed;   // aproximación en bloques
        if (along <= 0) return false;                 // ya pasó de largo
        // Offset from the projectile to its nearest point on a straight path, which is along/speed
        // ticks of flight.
        var closest = vel.method_1021(along / speed);
        double miss = to.method_1020(closest).method_1033();
        // Any path passing 1.5 blocks or more from the box center is ignored, however fast it is.
        if (miss >= 1.5) return false;   // va a su lado, no hacia él
        // Tiempo estimado de llegada, en ticks.
        double ticks = along / speed;
        return ticks <= BossConfig.DEFLECT_AI_ARRIVE_TICKS;
    }

    /** Yuta: desde la fase 2 copia técnicas que su objetivo usa a la vista;
     *  Rika solo aguanta un tiempo manifestada. */
    static final class Yuta extends BossScript {

        int rikaTicks;    // tiempo que Rika ha estado manifestada
        int copies;       // técnicas copiadas
        boolean rikaSpent;

        Yuta(JjkBossEntity boss) {
            super(boss);
            add(new Signature("Rayo de Amor Puro", "「純愛砲」",
                    "Rika… préstame todo lo que tienes.",
                    3, BossConfig.YUTA_PURE_LOVE_WINDUP, BossConfig.SIGNATURE_PUNISH_TICKS,
                    BossConfig.YUTA_PURE_LOVE_COOLDOWN,
                    target -> sees(target, 40) && ready(casterOf(boss), CopyTechnique.PURE_LOVE),
                    target -> use(CopyTechnique.PURE_LOVE)));
        }

        @Override
        protected void tickOwn(JjkCaster caster, net.minecraft.class_1309 target) {
            // Desde la fase 2 cuenta el tiempo de Rika fuera; al agotarse se
            // retira para siempre y Yuta queda exhausto.
            if (!rikaSpent && boss.phase() >= 2 && CopyTechnique.rikaOut(caster)) {
                // Time counts only in phase 2 or later and while Rika is out. Reaching
                // YUTA_RIKA_TICKS ends it for good, because blocksOwn then rejects RIKA.
                if (++rikaTicks >= BossConfig.YUTA_RIKA_TICKS) {
                    rikaSpent = true;
                    // Rika is toggled off only if the toggle is active, so there is no toggleOff
                    // on an inactive toggle.
                    if (caster.data().technique().isToggleActive(CopyTechnique.RIKA.getName())) {
                        com.garsadex.jjk.ritual.TechniqueRuntime.toggleOff(caster, CopyTechnique.RIKA);
                    }
                    boss.say("Rika… descansa. Lo has dado todo.");
                    CombatLog.event(boss, "RIKA se retira (tiempo de manifestación agotado)");
                    punish(BossConfig.YUTA_EXHAUSTED_TICKS);
                }
            }
        }

        @Override
        protected boolean blocksOwn(JjkCaster caster, TechniqueAbility ability) {
            return rikaSpent && ability == CopyTechnique.RIKA;
        }

        /** El boss vio a su objetivo usar una técnica: intenta copiarla. */
        void observe(net.minecraft.class_1309 user, TechniqueAbility ability) {
            // Copying needs phase 2, a free copy slot, the user as the current target and line of
            // sight.
            if (copies >= BossConfig.YUTA_COPY_MAX || boss.phase() < 2
                    || boss.method_5968() != user || !boss.method_6057(user)) return;
            var caster = casterOf(boss);
            // copies grows only when learn reports success, so failed copies use no slot.
            if (caster == null || !CopyTechnique.learn(caster, ability)) return;
            copies++;
            boss.say("Eso… me lo quedo.");
            CombatLog.event(boss, "COPIA " + ability.getName());
        }

        @Override
        public void writeNbt(net.minecraft.class_2487 nbt) {
            super.writeNbt(nbt);
            nbt.method_10569("RikaTicks", rikaTicks);
            nbt.method_10569("Copies", copies);
            nbt.method_10556("RikaSpent", rikaSpent);
        }

        @Override
        public void readNbt(net.minecraft.class_2487 nbt) {
            super.readNbt(nbt);
            rikaTicks = nbt.method_10550("RikaTicks");
            copies = nbt.method_10550("Copies");
            rikaSpent = nbt.method_10577("RikaSpent");
        }
    }

    /** Los Yuta boss cercanos cuyo objetivo es el usuario pueden copiar la
     *  técnica que acaba de usar. */
    public static void observeUse(JjkCaster user, TechniqueAbility ability) {
        var entity = user.entity();
        if (!(entity.method_37908() instanceof net.minecraft.class_3218 sw)) return;
        // The search covers 32 blocks around the user and only bosses whose target is that user.
        for (var jb : sw.method_8390(JjkBossEntity.class,
                entity.method_5829().method_1014(32),
                b -> b.method_5968() == entity)) {
            if (jb.script() instanceof Yuta yuta) yuta.observe(entity, ability);
        }
    }
}
