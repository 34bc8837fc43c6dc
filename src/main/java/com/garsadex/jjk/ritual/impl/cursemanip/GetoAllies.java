/*
 * Marks summoned curse mobs as allies of a caster by writing the caster's UUID into the mob's
 * string tags, plus an optional ephemeral flag or an expiry world time, so ownership is read back
 * from the entity itself. releaseAt creates, tags, scales and tracks a mob. tickAlly, run each
 * tick for an ally, keeps it near its owner, copies the owner's target and removes it once the
 * owner is gone or its time is up. recall, onAllyDeath and goWild end an ally in different ways,
 * while friendly and blocksDamage decide whether two entities share an owner. PREPARED is the only
 * in-memory state, used by prepare and tickAlly.
 */
package com.garsadex.jjk.ritual.impl.cursemanip;

import com.garsadex.jjk.entity.boss.BossConfig;
import com.garsadex.jjk.entity.boss.JjkBossEntity;
import com.garsadex.jjk.entity.curse.CurseCompanions;
import com.garsadex.jjk.entity.curse.CurseDefinition;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.entity.curse.CurseRegistry;
import com.garsadex.jjk.entity.curse.catastrophe.CatastropheEntity;
import com.garsadex.jjk.entity.projectile.TechniqueBeamEntity;
import com.garsadex.jjk.entity.shikigami.ShikigamiLogic;
import com.garsadex.jjk.mixin.MobEntityGoalsAccessor;
import com.garsadex.jjk.ritual.base.summon.StoredHealth;
import com.garsadex.jjk.ritual.base.summon.SummonTracker;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.caster.ai.AiLog;
import com.garsadex.jjk.util.CombatLog;
import com.garsadex.jjk.util.CurseFx;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;
import net.minecraft.class_5819;
import net.minecraft.class_6880;

public final class GetoAllies {
    public static final String KEY = "geto_curse";

    /**
     * The owner tag is this prefix followed by the owner's UUID string; ownerUuid, ownerTag and
     * releaseAt all rely on the same format.
     */
    private static final String OWNER_TAG = "jjk_geto:";
    /**
     * The suffix is an absolute world time in ticks, not a duration.
     */
    private static final String UNTIL_TAG = "jjk_geto_until:";
    private static final String EPHEMERAL_TAG = "jjk_geto_ephemeral";

    private GetoAllies() {}

    /** Mobs ya configurados (objetivo limpio) — para no repetir cada tick. */
    private static final Map<class_1308, Boolean> PREPARED = new WeakHashMap<>();

    /** UUID del invocador, o null si no es aliada de Geto. Sobrevive al reinicio. */
    public static UUID ownerUuid(class_1297 entity) {
        // A null entity has no owner, and only the first tag with the owner prefix is read: if it
        // fails to parse, the result is null even when a later tag would parse.
        if (entity == null) return null;
        for (String tag : entity.method_5752()) {
            if (tag.startsWith(OWNER_TAG)) {
                try {
                    return UUID.fromString(tag.substring(OWNER_TAG.length()));
                } catch (IllegalArgumentException ignored) {
                    return null;
                }
            }
        }
        return null;
    }

    public static boolean isAlly(class_1297 entity) {
        return ownerUuid(entity) != null;
    }

    /** Etiqueta de dueño para una aliada. */
    public static String ownerTag(UUID owner) {
        return OWNER_TAG + owner;
    }

    public static boolean isEphemeral(class_1297 entity) {
        return entity.method_5752().contains(EPHEMERAL_TAG);
    }

    /** Temporales: efímeras o con fecha de caducidad. */
    public static boolean isTemporary(class_1297 entity) {
        if (isEphemeral(entity)) return true;
        // A missing or unparsable expiry tag reads as 0, which counts as not temporary.
        return until(entity) > 0L;
    }

    private static long until(class_1297 entity) {
        for (String tag : entity.method_5752()) {
            if (tag.startsWith(UNTIL_TAG)) {
                try {
                    // The value is the world time at which the ally expires, written by releaseAt
                    // as the current time plus the requested ticks.
                    return Long.parseLong(tag.substring(UNTIL_TAG.length()));
                } catch (NumberFormatException ignored) {
                    return 0L;
                }
            }
        }
        return 0L;
    }

    /** Aliada de Geto de por medio (propia o de su dueño), para friendly-fire. */
    public static boolean friendly(class_1297 a, class_1297 b) {
        // True when one entity is the other's owner or both have the same owner. Example: an ally
        // owned by player P checked against P matches the first test, and two allies of P match
        // the third. Two entities without owner tags are never friendly.
        if (a == null || b == null) return false;
        UUID ownerA = ownerUuid(a);
        UUID ownerB = ownerUuid(b);
        if (ownerA == null && ownerB == null) return false; // ninguno es aliado
        return (ownerA != null && ownerA.equals(b.method_5667()))
                || (ownerB != null && ownerB.equals(a.method_5667()))
                || (ownerA != null && ownerA.equals(ownerB));
    }

    /** true si {@code victim} debe ignorar {@code damage} por alianza. */
    public static boolean blocksDamage(class_1309 victim, class_1282 damage) {
        // Checks the causing entity first and the direct entity only when it is a different one,
        // such as a projectile; if either is friendly with the victim, the damage is blocked.
        return friendly(victim, damage.method_5529())
                || (damage.method_5526() != damage.method_5529() && friendly(victim, damage.method_5526()));
    }

    /** Invocador de una aliada: jugador conectado o entidad viva del mundo. */
    public static class_1309 owner(class_1297 ally) {
        UUID id = ownerUuid(ally);
        // Resolving the owner needs a server, so an ally without an owner tag or without a server
        // gives null.
        if (id == null || ally.method_5682() == null) return null;
        // Connected players are looked up server-wide by UUID first; any other owner is searched
        // only in the ally's own world, so a non-player owner in another dimension resolves to
        // null.
        class_3222 player = ally.method_5682().method_3760().method_14602(id);
        if (player != null) return player;
        // si no es jugador: buscarlo en el mundo de la aliada
        return ally.method_37908() instanceof class_3218 sw
                && sw.method_14190(id) instanceof class_1309 living ? living : null;
    }

    /* ==================== liberar ==================== */

    /** Suelta una maldición cerca del invocador. null si falló. */
    public static class_1308 release(JjkCaster caster, String curseId, int temporaryTicks) {
        class_1309 owner = caster.entity();
        class_5819 random = caster.serverWorld().field_9229;
        // The spawn point is offset by up to 2 blocks on each horizontal axis, since (r - 0.5) * 4
        // with r in [0, 1) lies in [-2, 2).
        class_243 origin = owner.method_19538().method_1031((random.method_43058() - 0.5) * 4,
                0, (random.method_43058() - 0.5) * 4);
        return releaseAt(caster, curseId, temporaryTicks, origin, false);
    }

    /** Aparece una maldición aliada en {@code at}. */
    public static class_1308 releaseAt(JjkCaster caster, String curseId, int temporaryTicks,
                                       class_243 at, boolean ephemeral) {
        class_1299<? extends class_1308> type = CurseRegistry.typeOf(curseId);
        CurseDefinition def = CurseRegistry.get(curseId);
        // Returns null when the id is missing from either registry lookup.
        if (type == null || def == null) return null;

        class_3218 world = caster.serverWorld();
        class_1309 owner = caster.entity();
        class_1308 mob = type.method_5883(world);
        if (mob == null) return null;
        mob.method_5808(at.field_1352, at.field_1351, at.field_1350, owner.method_36454(), 0);
        // Tags are written before the mob is added to the world, so the first tickAlly and any
        // damage check already see the owner.
        mob.method_5780(OWNER_TAG + owner.method_5667());
        if (ephemeral) {
            mob.method_5780(EPHEMERAL_TAG);
        }
        if (temporaryTicks > 0) {
            // Stores the absolute expiry time: at world time 1000 with 200 ticks the tag holds
            // 1200, and tickAlly recalls the ally once the time reaches 1200.
            mob.method_5780(UNTIL_TAG + (world.method_8510() + temporaryTicks));
        }
        mob.method_5971();
        mob.method_5665(class_2561.method_43470("§5" + def.name() + " §8(" + owner.method_5477().getString() + ")"));
        world.method_8649(mob);
        // Scaling runs after the spawn and fills health to the new maximum; the stored-health step
        // below comes after that fill.
        scaleWithOwner(caster, mob, CurseManipConfig.ALLY_OWNER_SCALING);
        // memoria de salud: solo las que nacen del almacén (no las efímeras)
        if (mob instanceof CurseEntity curse && !ephemeral) {
            // Ephemeral allies skip this, so they never read the health fraction that recall saves
            // under the same "geto:" key.
            StoredHealth.apply(caster, "geto:" + curse.getCurseDefinition().id(), mob);
        }
        // Targeting is cleared now so the new ally cannot pick its own target before its first
        // tick.
        prepare(mob); // inmediato, sin esperar al siguiente tick
        // tickAlly checks this tracking to keep the ally anchored, and it removes an untracked
        // ally.
        SummonTracker.track(caster, KEY, mob);
        burst(world, mob, false);
        return mob;
    }

    /* ==================== escalado ==================== */

    private static final class_2960 SCALE_ID =
            class_2960.method_60655("jjk", "geto_owner_scale");

    /** Escala el daño de la aliada con el multiplicador melee del dueño; las Catastrophe
     *  no escalan. Tras escalar, la salud se llena al máximo. */
    public static void scaleWithOwner(JjkCaster caster, class_1308 mob, float scaling) {
        // A scaling of zero or less, or a Catastrophe mob, leaves attributes and health untouched.
        if (scaling <= 0 || mob instanceof CatastropheEntity) return;
        // Only the owner's bonus above 1 counts: a melee multiplier of 1.5 with scaling 0.5 gives
        // 0.25, while a multiplier of 1 or less gives 0 or less, and addScale then adds nothing.
        double atk = (ShikigamiLogic.ownerMeleeMultiplier(caster) - 1f) * scaling;
        addScale(mob, class_5134.field_23721, atk);
        mob.method_6033(mob.method_6063());
    }

    private static void addScale(class_1308 mob, class_6880<class_1320> attr, double extra) {
        class_1324 inst = mob.method_5996(attr);
        // Mobs without the attribute are skipped.
        if (inst == null || extra <= 0) return;
        // The old modifier is removed by its fixed id first, so repeated calls replace the value
        // instead of stacking it.
        inst.method_6200(SCALE_ID); // re-escalado: sin acumular
        inst.method_26837(new class_1322(
                SCALE_ID, extra, class_1322.class_1323.field_6331));
    }

    /* ==================== recall ==================== */

    /** El invocador la retira: vuelve a su almacén. */
    public static void recall(JjkCaster caster, class_1308 mob) {
        // Only non-ephemeral curses go back to the store, together with their health fraction: 30
        // of 40 health saves 0.75, which releaseAt later passes on through StoredHealth.apply.
        if (mob instanceof CurseEntity curse && !isEphemeral(mob)) {
            CurseManipTechnique.store(caster, curse.getCurseDefinition().id(), true);
            StoredHealth.save(caster, "geto:" + curse.getCurseDefinition().id(),
                    mob.method_6032() / mob.method_6063());
        }
        // The mob is untracked before removal, so SummonTracker.alive and tickAlly's anchoring no
        // longer count it.
        SummonTracker.untrack(caster, KEY, mob.method_5667());
        if (mob.method_37908() instanceof class_3218 sw) burst(sw, mob, true);
        // The burst runs before discard, while the entity still has a position and size.
        mob.method_31472();
    }

    /** Retira a todas las maldiciones fuera de un golpe. Devuelve cuántas. */
    public static int recallAll(JjkCaster caster) {
        int n = 0;
        // Tracked entities that are not mobs are neither recalled nor counted.
        for (class_1297 entity : SummonTracker.alive(caster, KEY)) {
            if (entity instanceof class_1308 mob) {
                recall(caster, mob);
                n++;
            }
        }
        return n;
    }

    /** Suelta a la aliada como maldición salvaje sin dueño; las efímeras solo desaparecen. */
    public static boolean goWild(class_1308 mob) {
        // Only a curse on the server side is handled; anything else is left alone and returns
        // false.
        if (!(mob instanceof CurseEntity curse) || !(mob.method_37908() instanceof class_3218 sw)) {
            return false;
        }
        // An ephemeral ally is removed without a replacement and reports false.
        if (isEphemeral(mob)) {
            mob.method_31472();
            return false;
        }
        // The wild curse is a new entity with no owner tag, so none of this file's ally checks
        // apply to it. The ally is discarded whether or not the spawn worked.
        boolean ok = spawnWild(sw, curse.getCurseDefinition().id(), mob.method_19538());
        mob.method_31472();
        return ok;
    }

    /** Aparece una maldición salvaje cerca de {@code at}. */
    public static boolean spawnWild(class_3218 world, String curseId, class_243 at) {
        class_1299<? extends class_1308> type = CurseRegistry.typeOf(curseId);
        if (type == null) return false;
        class_1308 wild = type.method_5883(world);
        if (wild == null) return false;
        // Offsets the spawn by up to 1.5 blocks per horizontal axis and gives it a random yaw.
        double ox = (world.field_9229.method_43058() - 0.5) * 3;
        double oz = (world.field_9229.method_43058() - 0.5) * 3;
        wild.method_5808(at.field_1352 + ox, at.field_1351, at.field_1350 + oz,
                world.field_9229.method_43057() * 360, 0);
        world.method_8649(wild);
        burst(world, wild, false);
        return true;
    }

    /** Muere en combate: vuelve al almacén a descansar (salvo las efímeras). */
    public static void onAllyDeath(class_1309 ally) {
        // Companion curses have their own death handling and skip the store logic entirely.
        if (CurseCompanions.isCompanion(ally)) {
            CurseCompanions.onDeath(ally);
            return;
        }

        if (!(ally instanceof CurseEntity curse) || isEphemeral(ally)) return;

        class_1309 owner = owner(ally);
        JjkCaster caster = owner == null ? null : JjkCaster.of(owner);
        // The curse returns to the store only when the owner still resolves and its active
        // technique is CurseManipTechnique; otherwise the death is final.
        if (!(caster != null && caster.activeTechnique() instanceof CurseManipTechnique)) return;

        String id = curse.getCurseDefinition().id();
        CurseManipTechnique.store(caster, id, true);
        // A boss gets a fixed rest and a log entry in seconds (ticks / 20). Other owners get the
        // configured rest and a message in whole minutes, e.g. 6000 ticks becomes 6000 / 20 / 60 =
        // 5, with integer division dropping any remainder.
        if (owner instanceof JjkBossEntity) {
            // jefe: descanso fijo
            CurseManipTechnique.restFixed(caster, id, BossConfig.BOSS_CURSE_REST_TICKS);
            CombatLog.event(owner,
                    "PIERDE " + id + " " + (BossConfig.BOSS_CURSE_REST_TICKS / 20) + " s (exorcizada)");
        } else {
            CurseManipTechnique.rest(caster, id, CurseManipConfig.REST_ALLY_DEATH);
            caster.feedback(class_2561.method_43470("§8" + ally.method_5477().getString()
                    + " §7fue exorcizada: vuelve a tu almacén a descansar "
                    + (CurseManipConfig.REST_ALLY_DEATH / 20 / 60) + " min."));
        }
    }

    /* ==================== objetivo + seguimiento ==================== */

    /** Quita sus goals de objetivo y limpia el objetivo actual, una vez por mob. */
    public static void prepare(class_1308 mob) {
        // PREPARED has weak keys, so its entry goes away with the mob object, and a mob loaded
        // again is prepared again.
        if (PREPARED.containsKey(mob)) return;
        ((MobEntityGoalsAccessor) mob).jjk$getTargetSelector().method_35113(goal -> true);
        mob.method_5980(null);
        PREPARED.put(mob, Boolean.TRUE);
    }

    /* ==================== fx ==================== */

    public static void burst(class_3218 world, class_1297 entity, boolean inward) {
        // Particles start at half the entity's height, and the sign of the last argument makes
        // them move inward for a recall and outward for a spawn.
        FxBatch.spawn(world, JjkColors.dust(CurseManipConfig.CURSE_COLOR, 1.3f),
                entity.method_23317(), entity.method_23318() + entity.method_17682() / 2, entity.method_23321(),
                20, 0.4, 0.5, 0.4, inward ? -0.05 : 0.05);
        class_243 center = entity.method_5829().method_1005();
        // A recall or removal gets a void flash at least 0.5 in size; a spawn gets a ground pool
        // and a splat instead.
        if (inward) {
            TechniqueBeamEntity.spawnVoidFlash(world, center,
                    Math.max(0.5, entity.method_17681() * 0.7), CurseManipConfig.CURSE_COLOR, 8);
        } else {
            TechniqueBeamEntity.spawnPool(world, entity.method_19538(),
                    entity.method_17681() * 0.8 + 0.6, 18);
            CurseFx.splat(world, center, CurseManipConfig.CURSE_COLOR);
        }
        // The sound differs between the two cases, and the inward case plays at a higher pitch.
        world.method_8396(null, entity.method_24515(),
                inward ? class_3417.field_14879 : class_3417.field_15193,
                class_3419.field_15251, 0.8f, inward ? 1.4f : 0.8f);
    }

    /** Mantiene a la aliada junto al dueño y con su objetivo. {@code true} = es aliada de Geto. */
    public static boolean tickAlly(class_1308 self) {
        // Returns false on the client and for mobs without an owner tag, telling the caller the
        // mob is not handled here.
        if (self.method_37908().field_9236 || !isAlly(self)) return false;
        // prepare is called on every tick but does its work only once per mob, because of
        // PREPARED.
        prepare(self);

        // las compañeras llevan su propio tick
        if (CurseCompanions.isCompanion(self)) return CurseCompanions.tick(self);

        class_1309 owner = owner(self);
        JjkCaster caster = owner == null ? null : JjkCaster.of(owner);
        // Anchored means the owner resolves, is alive, is in the same world and still tracks this
        // mob. If any of these fails, the ally goes to the removal branch below.
        boolean anchored = caster != null
                && owner.method_5805()
                && owner.method_37908() == self.method_37908()
                && SummonTracker.isTracked(caster, KEY, self.method_5667());

        if (anchored) {
            long until = until(self);
            // Expiry is checked first, so a timed-out ally is recalled instead of being moved.
            if (until > 0 && self.method_37908().method_8510() >= until) {
                recall(caster, self); // se les acabó el tiempo
                return true;
            }
            // Compares squared distances to avoid a square root; past the leash, the ally is
            // placed one block off the owner on x and z and its current path is stopped.
            if (self.method_5858(owner) > CurseManipConfig.ALLY_LEASH
                    * CurseManipConfig.ALLY_LEASH) {
                // lejos: junto al dueño
                self.method_5808(owner.method_23317() + 1, owner.method_23318(), owner.method_23321() + 1,
                        self.method_36454(), 0);
                self.method_5942().method_6340();
            }
            // retirada táctica de dueños no jugadores: las efímeras no
            if (!(owner instanceof class_1657) && !isEphemeral(self)
                    && self.field_6012 % 10 == 0
                    && self.method_6032() < self.method_6063() * CurseManipConfig.AI_RECALL_HEALTH) {
                AiLog.log(owner,
                        "retira a " + self.method_5477().getString() + " antes de que la exorcicen");
                recall(caster, self);
                return true;
            }
            // Copies the owner's target within 24 blocks and drops it if it is dead or friendly to
            // this ally; setting null also clears any old target.
            class_1309 target = ShikigamiLogic.ownerTarget(owner, 24);
            if (target != null && (friendly(self, target) || !target.method_5805())) target = null;
            self.method_5980(target);
            // sin pelea: seguir al dueño
            if (target == null && self.field_6012 % 10 == 0 && self.method_5858(owner) > 36) {
                self.method_5942().method_6335(owner, 1.1);
            }
            return true;
        }

        // dueño ausente, muerto, en otro mundo o sin seguimiento: desaparece.
        if (self.field_6012 % 20 == 0) {
            if (self.method_37908() instanceof class_3218 sw) burst(sw, self, true);
            self.method_31472();
        }
        return true;
    }
}
