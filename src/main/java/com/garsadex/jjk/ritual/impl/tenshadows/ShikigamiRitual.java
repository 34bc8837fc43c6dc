package com.garsadex.jjk.ritual.impl.tenshadows;

import com.garsadex.jjk.cursed.GradeManager;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.shikigami.MahoragaEntity;
import com.garsadex.jjk.entity.shikigami.ShikigamiBeast;
import com.garsadex.jjk.entity.shikigami.ShikigamiEntity;
import com.garsadex.jjk.entity.shikigami.ShikigamiLogic;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.summon.SummonTracker;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;
import com.garsadex.jjk.util.TechniqueFlash;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Ritual de domado:
 *  1. Se invoca el shikigami en modo ritual.
 *  2. Debe derrotarlo el propio caster o sus shikigami. Si alguien interfiere → fallo.
 *  3. Al vencerlo, el shikigami queda DOMADO (persistente por caster+llave).
 *  4. Si el caster cae, se aleja demasiado o se agota el tiempo → fallo; puede reintentarlo.
 * La Serpiente Mayor no se derrota: se SOBREVIVE los segundos fijados (golpea su marca).
 */
public final class ShikigamiRitual {
    /** NBT donde se guardan las llaves de shikigami ya domados. */
    private static final String TAMED = "Tamed";
    /** Llave de seguimiento de la invocación del ritual. */
    public static final String RITUAL_KEY = "ritual";

    private ShikigamiRitual() {}

    /** endTime: caster.worldTime() al que expira (Long.MAX_VALUE = sin tiempo); beast null = supervivencia. */
    private static final class Ritual {
        final String key;
        final String name;
        final long endTime;
        final UUID beast;
        /**
         * Counts down once per survival tick. The mark is set when it reaches
         * SERPENT_RITUAL_WARNING and the strike lands at 0, then it restarts from the interval.
         */
        int strikeTimer = TenShadowsConfig.SERPENT_RITUAL_INTERVAL;
        class_243 mark;

        Ritual(String key, String name, long endTime, UUID beast) {
            this.key = key;
            this.name = name;
            this.endTime = endTime;
            this.beast = beast;
        }
    }

    /**
     * One ritual per caster, keyed by the caster's entity UUID. It is held only in memory, so
     * nothing here outlives clearSession.
     */
    private static final Map<UUID, Ritual> ACTIVE = new HashMap<>();

    /** Limpia los rituales en curso al finalizar la sesión. */
    public static void clearSession() {
        ACTIVE.clear();
        RitualLog.clearSession();
    }

    // ── persistencia de domados ────────────────────────────────────────────
    public static boolean isTamed(JjkCaster caster, String key) {
        // Non-player casters always count as tamed, so they never go through a ritual.
        if (!caster.isPlayer()) {
            return true;
        }
        // A missing Tamed compound or a missing key reads as false, meaning not tamed.
        return caster.data().technique().getTechniqueState().method_10562(TAMED).method_10577(key);
    }

    private static void setTamed(JjkCaster caster, String key) {
        class_2487 state = caster.data().technique().getTechniqueState();
        class_2487 tamed = state.method_10562(TAMED);
        tamed.method_10556(key, true);
        // Written back explicitly, because when Tamed was absent the compound fetched above is not
        // yet part of state.
        state.method_10566(TAMED, tamed);
        caster.markDirty();
    }

    // ── estado del ritual ──────────────────────────────────────────────────
    public static boolean inRitual(JjkCaster caster) {
        return ACTIVE.containsKey(caster.entity().method_5667());
    }

    /** ¿Es un shikigami de "ritual abierto" (se doma al caer, sin importar quién lo derrote)? */
    public static boolean isOpenRitual(class_1297 beast) {
        return beast instanceof MahoragaEntity;
    }

    /** Motivo de bloqueo, o null si puede invocarlo (ya domado o sin ritual en curso). */
    public static String blockReason(JjkCaster caster, String key) {
        // A tamed shikigami is never blocked here. An untamed one is blocked only while this
        // caster already has a ritual running.
        if (isTamed(caster, key)) return null;
        return inRitual(caster) ? "§7Ya estás en un ritual de domado." : null;
    }

    /** Versión completa: si ya estás domado pero no cumples el requisito (grado/mastery) da aviso claro. */
    public static String blockReason(JjkCaster caster, String key, TechniqueAbility ability) {
        String blocked = blockReason(caster, key);
        // The extra message applies only when nothing else blocks, the shikigami is tamed and the
        // requirement fails. For the grade label, a requirement of 4 or more shows "GE", otherwise
        // G(4 - requirement), e.g. 1 gives "G3".
        if (blocked != null || !isTamed(caster, key) || meetsRequirement(caster, ability)) return blocked;
        return "§7Ya domaste a §f" + ability.getName() + "§7, pero aún no puedes invocarlo §8("
                + (ability.getGradeRequirement() >= 4 ? "GE" : "G" + (4 - ability.getGradeRequirement()))
                + " · M" + ability.getMasteryRequirement() + ")";
    }

    /** ¿El hechicero cumple grado + mastery de la habilidad? */
    public static boolean meetsRequirement(JjkCaster caster, TechniqueAbility ability) {
        int grade = GradeManager.toGradeIndex(caster.sorcererGrade());
        // A negative grade index means no valid grade, and that never meets a requirement.
        return grade >= 0 && ability.isUnlockedFor(grade, caster.masteryRank());
    }

    /** Llave de domado de la habilidad, o null si no tiene ritual propio. */
    public static String ritualKey(TechniqueAbility ability) {
        // The fusion test comes first, so fusions get no key even when a later check would match
        // them.
        if (ability instanceof FusionSummonAbility) return null;
        if (ability instanceof BeastSummonAbility b) return b.summonKey();
        if (ability instanceof MaxElephantAbility) return "max_elephant";
        if (ability instanceof GreatSerpentAbility) return "great_serpent";
        if (ability instanceof MahoragaAbility) return "mahoraga";
        return null;
    }

    /**
     * Inicia un ritual de derrota real: invoca la bestia en modo ritual y arranca la vigilancia.
     */
    public static <T extends class_1308> T startBeast(JjkCaster caster, class_1299<T> type,
                                                      String key, String name, String abilityName,
                                                      double health, double damage) {
        // Defaults to a timed ritual.
        return startBeast(caster, type, key, name, abilityName, health, damage, true);
    }

    /**
     * @param timed true = el reto tiene límite de tiempo. false = sin límite de tiempo.
     */
    public static <T extends class_1308> T startBeast(JjkCaster caster, class_1299<T> type,
                                                      String key, String name, String abilityName,
                                                      double health, double damage, boolean timed) {
        // Summoned under RITUAL_KEY, so it is tracked apart from regular summons and is what fail
        // dismisses. If the summon returns null, no ritual is recorded.
        T beast = ShikigamiLogic.summon(caster, type, RITUAL_KEY, abilityName, 3.0);
        if (beast == null) return null;
        ((ShikigamiBeast) beast).beastState().ritual = true;
        beast.method_5665(class_2561.method_43470("§c" + name + " §7(ritual)"));
        ShikigamiLogic.setStats(beast, health * TenShadowsConfig.RITUAL_HEALTH_MULT, damage);
        // Replaces any ritual already recorded for this caster. An untimed ritual ends at
        // Long.MAX_VALUE, which the timeout check in tick never passes.
        ACTIVE.put(caster.entity().method_5667(), new Ritual(key, name,
                timed ? caster.worldTime() + TenShadowsConfig.RITUAL_TIMEOUT_TICKS : Long.MAX_VALUE,
                beast.method_5667()));
        if (isOpenRitual(beast)) RitualLog.start(caster, beast, name); // crónica del ritual abierto (Mahoraga)
        announce(caster, name, "Derrótalo tú solo para domarlo.");
        return beast;
    }

    /** Inicia una supervivencia (Serpiente Mayor): sin invocación, sin vínculo; sobrevive N segundos. */
    public static void startSurvival(JjkCaster caster, String key, String name, int durationTicks) {
        // A null beast marks this as a survival ritual, and tick turns its timeout into success.
        ACTIVE.put(caster.entity().method_5667(), new Ritual(key, name,
                caster.worldTime() + durationTicks, null));
        // Seconds come from integer division, e.g. both 300 and 310 ticks show "15 s".
        announce(caster, name, "Sobrevive a sus emboscadas " + durationTicks / 20 + " s: ¡no te quedes quieto!");
    }

    private static void announce(JjkCaster caster, String name, String how) {
        caster.message(class_2561.method_43470("§5§lRitual de domado: §f" + name + " §7— " + how));
        if (caster.entity() instanceof class_3222 player) {
            player.method_7353(class_2561.method_43470("§5§l「 Ritual de domado: " + name + " 」"), true); // ActionBar
        }
        // sonido y efectos de apertura del ritual
        class_1309 s = caster.entity();
        caster.serverWorld().method_8396(null, s.method_24515(), class_3417.field_38067,
                class_3419.field_15248, 0.8f, 1.2f);
        class_3218 w = caster.serverWorld();
        TechniqueBeamEntity.spawnPool(w, s.method_19538(), 4.5, 60);
        TechniqueBeamEntity.spawnFloorWave(w, s.method_19538(), 7.0, 0x140B1C, 18);
        TechniqueBeamEntity.spawnRing(w, s.method_19538().method_1031(0.0, 1.0, 0.0), 3.5, 0x6A4FA0, 12);
        if (s instanceof class_3222 selfPlayer)
            TechniqueFlash.send(selfPlayer, 0x6A4FA0, TechniqueFlash.TITLE, 1f, "「調伏」", name);
    }

    // ── vigilancia del ritual ──────────────────────────────────────────────
    public static void tick(JjkCaster caster) {
        class_1309 self = caster.entity();
        Ritual r = ACTIVE.get(self.method_5667());
        if (r == null) return;
        // Death is checked before the timeout, so dying on the final tick of a survival still
        // fails.
        if (!self.method_5805()) { fail(caster, r, "caíste en el ritual"); return; }
        if (caster.worldTime() > r.endTime) {
            if (r.beast == null) succeed(caster, r); // sin beast = supervivencia (Serpiente)
            else fail(caster, r, "se acabó el tiempo");
            return;
        }
        if (r.beast != null) {
        class_1297 beast = caster.serverWorld().method_14190(r.beast); // solo se resuelve en misma dim
        // A beast left in another dimension also resolves to null, so changing dimension fails the
        // ritual.
        if (beast == null || !beast.method_5805()) {
            fail(caster, r, "el shikigami volvió a la sombra");
            return;
        }
        // alejarse de la bestia rompe el ritual
        double distSq = beast.method_5858(self);
        // Comparing squared distances avoids a square root.
        if (distSq > TenShadowsConfig.RITUAL_MAX_DISTANCE * TenShadowsConfig.RITUAL_MAX_DISTANCE) {
            fail(caster, r, "te alejaste demasiado");
            return;
        }
        } else {
            tickSerpent(caster, r); // supervivencia: la Serpiente golpea bajo los pies
        }
    }

    private static void tickSerpent(JjkCaster caster, Ritual r) {
        class_1309 self = caster.entity();
        class_3218 world = caster.serverWorld();
        r.strikeTimer--;
        // The mark records where the caster stood at the warning. The pool lasts WARNING + 4 ticks
        // so it stays visible until the strike.
        if (r.strikeTimer == TenShadowsConfig.SERPENT_RITUAL_WARNING) {
            r.mark = self.method_19538(); // marca bajo tus pies al avisar
            TechniqueBeamEntity.spawnPool(world, r.mark, 1.8, TenShadowsConfig.SERPENT_RITUAL_WARNING + 4);
            world.method_8396(null, self.method_24515(), class_3417.field_38066,
                    class_3419.field_15251, 1f, 0.7f);
        } else if (r.strikeTimer <= 0 && r.mark != null) {
            GreatSerpentAbility.burst(world, r.mark);
            double dx = self.method_23317() - r.mark.field_1352, dz = self.method_23321() - r.mark.field_1350;
            // The strike hits only within 1.6 blocks horizontally and 2.5 vertically of the mark.
            // Moving off it after the warning dodges the hit.
            if (dx * dx + dz * dz < 1.6 * 1.6 && Math.abs(self.method_23318() - r.mark.field_1351) < 2.5) { // solo si sigues sobre la marca
                self.method_5643(world.method_48963().method_48831(), TenShadowsConfig.SERPENT_RITUAL_DAMAGE);
                self.method_6092(new class_1293(JjkStatusEffects.STUNNED, 20, 0, false, false, true));
                // Keeps the horizontal velocity and sets the upward speed to 0.8.
                self.method_18800(self.method_18798().field_1352, 0.8, self.method_18798().field_1350);
                self.field_6037 = true;
            }
            // Clearing the mark and resetting the timer starts the next warning cycle.
            r.mark = null;
            r.strikeTimer = TenShadowsConfig.SERPENT_RITUAL_INTERVAL;
        }
    }

    /** Resuelve el ritual cuando cae la bestia. */
    public static void onBeastDeath(class_1308 beast, class_1282 source) {
        JjkCaster owner = ShikigamiLogic.ownerOf(beast);
        if (owner == null) return;
        // El shikigami que cae ya no es invocación activa del summoner.
        SummonTracker.untrack(owner, RITUAL_KEY, beast.method_5667());
        Ritual r = ACTIVE.get(owner.entity().method_5667());
        // Only the beast recorded for this caster's ritual can resolve it.
        if (r == null || !beast.method_5667().equals(r.beast)) return;
        boolean interfered = ((ShikigamiBeast) beast).beastState().interfered;
        // Credit goes to the source's attacker when it is living, otherwise to the beast's
        // method_6065().
        class_1309 killer = source.method_5529() instanceof class_1309 l ? l : beast.method_6065();
        // An open ritual succeeds no matter who killed the beast or whether anyone interfered.
        if (isOpenRitual(beast)) { succeed(owner, r); return; } // ritual abierto: se doma al caer
        // Interference is checked before the killer, so it fails the ritual even if the owner
        // landed the last blow. An unknown killer also fails.
        if (interfered) fail(owner, r, "alguien interfirió");
        else if (killer != null && isOwnerSide(beast, killer)) succeed(owner, r);
        else fail(owner, r, "no lo venciste tú");
    }

    /**
     * ¿Este atacante cuenta como «lado del duelo» para el ritual? El jugador directo o cualquier
     * shikigami SUYO.
     */
    public static boolean isOwnerSide(class_1297 beast, class_1309 attacker) {
        // The beast must be a ShikigamiEntity. With no summoner recorded, no attacker counts as
        // owner side.
        UUID owner = ((ShikigamiEntity) beast).getSummonerUuid();
        if (owner == null) return false;
        if (owner.equals(attacker.method_5667())) return true; // golpe directo del jugador
        return attacker instanceof ShikigamiEntity s
                && owner.equals(s.getSummonerUuid()); // shikigami del mismo jugador
    }

    // ── desenlaces ─────────────────────────────────────────────────────────
    private static void succeed(JjkCaster caster, Ritual r) {
        // Removed first, so the caster is already out of the ritual when the tamed flag and
        // messages follow.
        ACTIVE.remove(caster.entity().method_5667());
        if (r.beast != null) RitualLog.end(r.beast, caster.entity(), "DOMADO");
        setTamed(caster, r.key);
        caster.message(class_2561.method_43470("§a§l✦ ¡Has domado a " + r.name
                + "! §7Ya puedes invocarlo."));
        class_1309 s = caster.entity();
        class_3218 sw = caster.serverWorld();
        FxBatch.spawn(sw, JjkColors.dust(TenShadowsConfig.SHADOW_AURA, 1.4f),
                s.method_23317(), s.method_23318() + 1.0, s.method_23321(), 40, 0.6, 0.8, 0.6, 0.05);
        sw.method_8396(null, s.method_24515(), class_3417.field_15195,
                class_3419.field_15248, 0.8f, 1.0f);
    }

    private static void fail(JjkCaster caster, Ritual r, String why) {
        // The entry is removed without setTamed, so the shikigami stays untamed and blockReason
        // lets the caster try again.
        ACTIVE.remove(caster.entity().method_5667());
        if (r.beast != null) RitualLog.end(r.beast, caster.entity(), "FALLIDO (" + why + ")");
        if (r.beast != null) {
            // The beast is only found in the caster's current world. A living one is vanished, and
            // the ritual summon is dismissed either way.
            class_1297 e = caster.serverWorld().method_14190(r.beast);
            if (e != null && e.method_5805()) ShikigamiLogic.vanish(e);
            SummonTracker.dismiss(caster, RITUAL_KEY);
        }
        caster.message(class_2561.method_43470("§c✘ Ritual de " + r.name
                + " fallido: §7" + why + ". Puedes intentarlo de nuevo."));
    }
}
