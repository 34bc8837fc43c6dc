package com.garsadex.jjk.entity.curse;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.entity.shikigami.ShikigamiLogic;
import com.garsadex.jjk.item.custom.gestation.GestationConfig;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.caster.ai.AiLog;
import com.garsadex.jjk.ritual.impl.cursemanip.GetoAllies;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Maldición acompañante de un jugador: una aliada marcada con {@link #TAG} que sigue a su
 * dueño, ataca su objetivo y se guarda/restaura (tipo + vida) en {@link PlayerCursedData}.
 */
public final class CurseCompanions {

    private CurseCompanions() {
    }

    /** Tag que marca una mob como acompañante. */
    public static final String TAG = "jjk_companion";

    /**
     * Estado de temperamento por instancia (cobarde escondida, último target de la glotona).
     * Efímero: no se guarda.
     */
    private static final Map<class_1308, Boolean> HIDING = new WeakHashMap<>();
    /**
     * Weak keys let entries vanish with the mob; hiding and last-target state are lost on unload
     * or restart.
     */
    private static final Map<class_1308, class_1309> LAST_TARGET = new WeakHashMap<>();

    public static boolean isCompanion(class_1297 e) {
        return e != null && e.method_5752().contains(TAG);
    }

    /** La acompañante VIVA del dueño en cualquier dimensión, o null. */
    public static class_1308 current(class_3222 owner) {
        // Searches every world so a companion in another dimension is still found; a dead or
        // untagged entity under the stored id counts as none.
        UUID id = data(owner).getCompanionId();
        if (id == null || owner.method_5682() == null) {
            return null;
        }
        for (class_3218 w : owner.method_5682().method_3738()) {
            if (w.method_14190(id) instanceof class_1308 mob && mob.method_5805() && isCompanion(mob)) {
                return mob;
            }
        }
        return null;
    }

    /** Invoca a {@code curseId} como acompañante de {@code owner} en {@code at}. Reemplaza a la anterior. Null si no se pudo. */
    public static class_1308 spawn(class_3222 owner, String curseId, class_243 at) {
        return spawn(owner, curseId, at, 1f);
    }

    /**
     * Condensa la acompañante en su esfera y devuelve el id de su maldición.
     * Null si no se pudo.
     */
    public static String condense(class_3222 owner, class_1308 mob) {
        // Only the caller's own companion can be condensed, and only if it is a CurseEntity.
        if (!isCompanion(mob) || !owner.method_5667().equals(GetoAllies.ownerUuid(mob))
                || !(mob instanceof CurseEntity curse)) {
            return null;
        }
        String id = curse.getCurseDefinition().id();
        if (mob.method_37908() instanceof class_3218 sw) {
            GetoAllies.burst(sw, mob, true);
        }
        mob.method_31472();
        PlayerCursedData data = data(owner);
        // The stored id is cleared only when it points to this mob, so another active companion
        // stays linked.
        if (mob.method_5667().equals(data.getCompanionId())) {
            data.setCompanionId(null);
        }
        AiLog.log(mob, "acompañante condensada en esfera por " + owner.method_5477().getString());
        return id;
    }

    private static class_1308 spawn(class_3222 owner, String curseId, class_243 at, float healthFraction) {
        CurseDefinition def = CurseRegistry.get(curseId);
        class_1299<? extends class_1308> type = CurseRegistry.typeOf(curseId);
        // Unknown, custom or under-grade curses fail before the old companion is touched.
        if (def == null || type == null || def.isCustom()
                || def.grade() < GestationConfig.COMPANION_MIN_GRADE) {
            return null;
        }
        class_1308 old = current(owner);
        if (old != null) {
            dissolve(old); // solo una acompañante por dueño.
        }

        PlayerCursedData data = data(owner);
        // The stash is cleared before spawning so a later restore cannot bring back a second copy.
        data.setCompanionSaved("");

        class_3218 world = owner.method_51469();
        class_1308 mob = type.method_5883(world);
        if (mob == null) {
            return null;
        }
        mob.method_5808(at.field_1352, at.field_1351, at.field_1350, owner.method_36454(), 0f);
        // Marca de dueño + marca de acompañante.
        mob.method_5780(GetoAllies.ownerTag(owner.method_5667()));
        mob.method_5780(TAG);
        mob.method_5971();
        mob.method_5665(class_2561.method_43470("§d" + def.name() + " §8(" + owner.method_5477().getString() + ")"));
        world.method_8649(mob);

        JjkCaster caster = JjkCaster.of(owner);
        if (caster != null) {
            GetoAllies.scaleWithOwner(caster, mob, GestationConfig.COMPANION_OWNER_SCALING);
        }
        // Vida inicial: fracción guardada (1.0 = invocación nueva).
        mob.method_6033(Math.max(1f, mob.method_6063() * Math.min(1f, healthFraction)));
        GetoAllies.prepare(mob);

        // tick compares against this id; any mob not matching it treats itself as an orphan.
        data.setCompanionId(mob.method_5667());
        GetoAllies.burst(world, mob, false);
        AiLog.log(mob, "acompañante de " + owner.method_5477().getString()
                + " (temperamento domado: " + CurseInstinct.tamed(mob, def).label + ")");
        return mob;
    }

    /** Retira en silencio una acompañante (reemplazo o huérfana), sin mensaje. */
    private static void dissolve(class_1308 mob) {
        if (mob.method_37908() instanceof class_3218 sw) {
            GetoAllies.burst(sw, mob, true);
        }
        mob.method_31472();
    }

    /**
     * Guarda tipo+vida de la acompañante viva del {@code owner} y retira la entidad.
     * No-op si no hay una.
     */
    public static void stash(class_3222 owner) {
        class_1308 mob = current(owner);
        if (!(mob instanceof CurseEntity curse)) {
            return;
        }
        PlayerCursedData data = data(owner);
        // Format "<id>;<fraction>", e.g. "rana_maldita;0.5"; restore splits on ';'.
        data.setCompanionSaved(curse.getCurseDefinition().id() + ";"
                + (mob.method_6032() / mob.method_6063()));
        data.setCompanionId(null);
        mob.method_31472();
    }

    /**
     * Vuelve a invocar la acompañante guardada junto al dueño con su vida guardada.
     * No-op si no hay nada guardado.
     */
    public static void restore(class_3222 owner) {
        PlayerCursedData data = data(owner);
        String saved = data.getCompanionSaved();
        if (saved.isEmpty()) {
            return;
        }
        // A missing or unparsable fraction falls back to full health.
        String[] parts = saved.split(";");
        float health = 1f;
        try {
            if (parts.length > 1) {
                health = Float.parseFloat(parts[1]);
            }
        } catch (NumberFormatException ignored) {
        }
        if (spawn(owner, parts[0], owner.method_19538().method_1031(1.0, 0.0, 1.0), health) == null) {
            // Reached when spawn refuses the id, so the stash is not retried on every restore.
            data.setCompanionSaved(""); // tipo ya inválido, nada que esperar.
        }
    }

    /** Hook de muerte: suelta el vínculo y avisa al dueño. */
    public static void onDeath(class_1309 companion) {
        UUID ownerId = GetoAllies.ownerUuid(companion);
        if (ownerId == null || companion.method_5682() == null) {
            return;
        }
        class_3222 owner = companion.method_5682().method_3760().method_14602(ownerId);
        if (owner == null) {
            return;
        }
        PlayerCursedData data = data(owner);
        // Clears the link only if the dead mob is the current companion.
        if (companion.method_5667().equals(data.getCompanionId())) {
            data.setCompanionId(null);
        }
        owner.method_7353(class_2561.method_43470("§8" + companion.method_5477().getString()
                + " §7murió: tu maldición acompañante se perdió."), false);
    }

    /**
     * Tick de la acompañante. Devuelve siempre true: ella controla su movimiento
     * (sigue al dueño / se desvanece).
     */
    public static boolean tick(class_1308 self) {
        UUID ownerId = GetoAllies.ownerUuid(self);
        class_3222 owner = ownerId != null && self.method_5682() != null
                ? self.method_5682().method_3760().method_14602(ownerId) : null;
        // Orphan means the owner is offline or the stored id now belongs to another mob.
        if (owner == null || !self.method_5667().equals(data(owner).getCompanionId())) {
            // Huérfana (dueño desconectado o ya reemplazada): se desvanece.
            if (self.field_6012 % 20 == 0) {
                dissolve(self);
            }
            return true;
        }
        if (!owner.method_5805()) {
            // Dueño muerto: se queda quieta sin pelear.
            self.method_5980(null);
            self.method_5942().method_6340();
            return true;
        }

        if (owner.method_37908() != self.method_37908()) {
            // El dueño cambió de mundo: se reinvoca a su lado con la misma vida.
            if (self instanceof CurseEntity curse) {
                float health = self.method_6032() / self.method_6063();
                self.method_31472();
                data(owner).setCompanionId(null);
                spawn(owner, curse.getCurseDefinition().id(),
                        owner.method_19538().method_1031(1.0, 0.0, 1.0), health);
            }
            return true;
        }
        // Squared distances are compared: a leash of 16 means 256. A mob beyond it teleports next
        // to the owner.
        if (self.method_5858(owner) > GestationConfig.COMPANION_LEASH
                * GestationConfig.COMPANION_LEASH) {
            self.method_5808(owner.method_23317() + 1, owner.method_23318(), owner.method_23321() + 1,
                    self.method_36454(), 0f);
            self.method_5942().method_6340();
        }

        // Temperamento domado (efímero, por instancia).
        CurseDefinition def = self instanceof CurseEntity ce ? ce.getCurseDefinition() : null;
        CurseTemperament temper = CurseInstinct.tamed(self, def);
        float health = self.method_6032() / self.method_6063();
        boolean hiding = HIDING.getOrDefault(self, false);
        if (temper == CurseTemperament.COWARD) {
            // Hysteresis: with a threshold of 0.3 it hides below 0.3 and fights again above 0.6;
            // the resume point never exceeds 0.95.
            if (!hiding && health < GestationConfig.COMPANION_COWARD_HEALTH) {
                hiding = true;
                AiLog.log(self, "acompañante cobarde: se esconde tras su dueño");
            } else if (hiding && health > Math.min(0.95f,
                    GestationConfig.COMPANION_COWARD_HEALTH + 0.3f)) {
                hiding = false;
                AiLog.log(self, "acompañante cobarde: vuelve a pelear");
            }
            HIDING.put(self, hiding);
        }
        // Glotona: el target que acaba de morir cerca la cura al devorarlo.
        class_1309 last = LAST_TARGET.get(self);
        // The remembered target must be dead and within 6 blocks (36 squared); the entry is
        // removed so each kill heals once.
        if (temper == CurseTemperament.GLUTTON && last != null && last.method_29504()
                && self.method_5858(last) < 36.0) {
            float heal = self.method_6063() * GestationConfig.COMPANION_GLUTTON_HEAL;
            self.method_6025(heal);
            if (self.method_37908() instanceof class_3218 sw) {
                FxBatch.spawn(sw, JjkColors.dust(def != null ? def.auraColor() : 0x802020, 1.3f),
                        last.method_23317(), last.method_23323(0.5), last.method_23321(), 14, 0.4, 0.3, 0.4, 0.0);
                sw.method_43128(null, self.method_23317(), self.method_23318(), self.method_23321(),
                        class_3417.field_20614, class_3419.field_15254, 1f, 0.6f);
            }
            AiLog.log(self, "acompañante glotona: devora a " + last.method_5477().getString()
                    + " (+" + AiLog.f(heal) + " vida)");
            LAST_TARGET.remove(self);
        }

        // Ataca el objetivo del dueño, salvo si está escondida.
        class_1309 target = hiding ? null : ShikigamiLogic.ownerTarget(owner, 24.0);
        // Friendly, dead or self targets are dropped so it never attacks allies or itself.
        if (target != null && (GetoAllies.friendly(self, target) || !target.method_5805()
                || target == self)) {
            target = null;
        }
        self.method_5980(target);
        if (target != null) {
            // The last target is kept after the target clears, which lets the glutton check spot
            // its death.
            LAST_TARGET.put(self, target);
        }
        // Regeneración lenta tras ~10 s sin recibir daño.
        if (self.field_6012 % 20 == 0 && self.field_6012 - self.method_6117() > 200
                && health < 1f) {
            // One heal per second of max health times COMPANION_REGEN_PER_SECOND.
            self.method_6025(self.method_6063() * GestationConfig.COMPANION_REGEN_PER_SECOND);
        }
        // Seguimiento: la territorial se queda más cerca; la escondida, pegada al dueño.
        if (target == null && self.field_6012 % 10 == 0) {
            // Only re-paths every 10 ticks while it has no target: 2 blocks when hiding, half
            // distance when territorial, and faster movement while hiding.
            double follow = hiding ? 2.0 : temper == CurseTemperament.TERRITORIAL
                    ? GestationConfig.COMPANION_FOLLOW / 2.0 : GestationConfig.COMPANION_FOLLOW;
            if (self.method_5858(owner) > follow * follow) {
                self.method_5942().method_6335(owner, hiding ? 1.3 : 1.1);
            }
        }
        return true;
    }

    private static PlayerCursedData data(class_3222 player) {
        return JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
    }
}
