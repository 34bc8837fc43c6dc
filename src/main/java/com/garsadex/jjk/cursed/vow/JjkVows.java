/*
 * Turns a caster's active vows into numeric modifiers and block messages, and handles a player's
 * request to seal or break a vow. Each modifier method checks only its own vow through has and
 * otherwise returns the neutral value or the input unchanged, so callers can apply them in any
 * order. request validates in a fixed order, records the change together with a new change lock,
 * then shuts off any running effect that the newly sealed vow forbids.
 */
package com.garsadex.jjk.cursed.vow;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.handler.JjkRct;
import com.garsadex.jjk.cursed.handler.JjkReinforcement;
import com.garsadex.jjk.cursed.vessel.JjkVessel;
import com.garsadex.jjk.item.custom.base.JjkWeaponItem;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.caster.PlayerCaster;

import net.minecraft.class_1309;
import net.minecraft.class_1766;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1829;
import net.minecraft.class_1835;
import net.minecraft.class_2561;
import net.minecraft.class_9362;

/** Resolves the multipliers from the active Binding Vows. */
public final class JjkVows {
    public static final float BODY_OATH_OUTPUT = 1.30f;
    public static final float OVERTIME_DAY = 0.90f;
    public static final float OVERTIME_NIGHT = 1.30f;
    public static final float BARE_HANDS_BONUS = 1.40f;
    public static final float BARE_HANDS_PENALTY = 0.50f;
    public static final float NO_HEALING_CE = 1.25f;
    public static final double DISTANCE_MIN = 5.0;
    public static final float DISTANCE_BONUS = 1.30f;

    private JjkVows() {}

    public static boolean has(JjkCaster c, JjkVow vow) {
        return c.hasVow(vow);
    }

    /** Day/night multiplier over all of this caster's technique power. */
    public static float potencyMultiplier(JjkCaster c) {
        if (!has(c, JjkVow.OVERTIME)) {
            return 1.0f;
        }
        // The value is folded into a 24000-tick cycle and the first half counts as day: 30000
        // gives 6000, so 0.90, while 18000 stays 18000, so 1.30.
        long time = c.entity().method_37908().method_8532() % 24000L;
        return time < 12000L ? OVERTIME_DAY : OVERTIME_NIGHT;
    }

    public static int output(JjkCaster c, int output) {
        // Rounds to the nearest int after the 30 % boost: 7 becomes 9.1 and then 9, and 10 becomes
        // 13.
        return has(c, JjkVow.BODY_OATH) ? Math.round(output * BODY_OATH_OUTPUT) : output;
    }

    public static float meleeMultiplier(JjkCaster c) {
        if (!has(c, JjkVow.BARE_HANDS)) {
            return 1.0f;
        }
        // An empty stack earns the bonus; a held item matching one of the listed weapon types,
        // including the mod's own weapon items, halves the blow; any other item leaves 1.0.
        class_1799 hand = c.entity().method_6047();
        if (hand.method_7960()) {
            return BARE_HANDS_BONUS;
        }
        class_1792 item = hand.method_7909();
        boolean weapon = item instanceof class_1829 || item instanceof class_1766
                || item instanceof class_1835 || item instanceof class_9362
                || item instanceof JjkWeaponItem;
        return weapon ? BARE_HANDS_PENALTY : 1.0f;
    }

    public static float techniqueDamage(JjkCaster c, class_1309 target, float damage) {
        if (!has(c, JjkVow.DISTANCE)) {
            return damage;
        }
        // Damage is zeroed, not reduced, under 5 blocks: a 10-point hit at 4.9 returns 0, and at 6
        // it returns 13.
        return c.entity().method_5739(target) < DISTANCE_MIN ? 0f : damage * DISTANCE_BONUS;
    }

    /** Reinforcement is refused for Body Oath, Reverse Cursed Technique for No Healing. */
    public static String blocksReinforcement(JjkCaster c) {
        // Both block checks return the message to show, or null when the action is allowed.
        return has(c, JjkVow.BODY_OATH)
                ? "§5Voto «Juramento del cuerpo»: §7no puedes usar Reforzamiento." : null;
    }

    public static String blocksRct(JjkCaster c) {
        return has(c, JjkVow.NO_HEALING)
                ? "§5Voto «Sin curación»: §7no puedes usar la Técnica Inversa." : null;
    }

    /** Adds or breaks a vow, enforcing grade, count and the change cooldown. */
    public static void request(PlayerCursedData data, String id, boolean active) {
        // Checks run in order: an unknown id is ignored silently, Host Pact needs a host Vessel
        // and skips the grade requirement, and every other vow needs VOW_MIN_GRADE.
        JjkVow vow = JjkVow.byId(id);
        PlayerCaster caster = data.getCaster();
        if (vow == null) {
            return;
        }
        boolean pact = vow == JjkVow.HOST_PACT;
        if (pact && !JjkVessel.isHost(data)) {
            caster.feedback(class_2561.method_43470("§7Pacto con el anfitrión: solo una Vasija con un espíritu dentro."));
            return;
        }
        if (!pact && caster.sorcererGrade() < JjkConfig.Arts.VOW_MIN_GRADE) {
            caster.feedback(class_2561.method_43470("§7Votos Vinculantes: requiere Grado 3."));
            return;
        }
        // Asking for the state already held returns before the lock check, so it neither reports
        // nor refreshes the cooldown.
        if (data.hasVow(vow) == active) {
            return;
        }
        long now = caster.worldTime();
        if (now < data.getVowLockUntil()) {
            // Remaining ticks become seconds by dividing by 20: 2500 ticks give 125 s, shown as 2
            // min 05 s.
            long left = (data.getVowLockUntil() - now) / 20;
            caster.feedback(class_2561.method_43470(String.format(
                    "§7Aún no puedes cambiar tus votos §8(%d min %02d s)", left / 60, left % 60)));
            return;
        }
        // The count limit applies only when adding; breaking is never refused for count.
        if (active && data.getVows().size() >= JjkConfig.Arts.VOW_MAX_ACTIVE) {
            caster.feedback(class_2561.method_43470("§7Ya tienes " + JjkConfig.Arts.VOW_MAX_ACTIVE
                    + " votos: rompe uno antes."));
            return;
        }
        // Sealing and breaking both set the lock, so any change delays the next one.
        data.setVow(vow, active, now + JjkConfig.Arts.VOW_CHANGE_COOLDOWN);
        caster.message(class_2561.method_43470(active
                ? "§5§l✦ Voto sellado: §f" + vow.displayName + " §7— " + vow.restriction
                    + " · §a" + vow.reward
                : "§7Rompes el voto §f" + vow.displayName + "§7."));

        // An incompatible active effect ends when its vow seals
        if (active && vow == JjkVow.BODY_OATH) {
            JjkReinforcement.setActive(caster, false);
        }
        // Host Pact calls into the vessel logic on both seal and break.
        if (pact && active) {
            JjkVessel.onPactSealed(data);
        }
        if (pact && !active) {
            JjkVessel.onPactBroken(data);
        }
        if (active && vow == JjkVow.NO_HEALING) {
            JjkRct.setActive(caster, false, false);
        }
    }
}
