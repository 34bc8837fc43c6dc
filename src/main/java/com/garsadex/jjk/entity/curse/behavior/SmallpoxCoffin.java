/*
 * Runs a timed trap: trap() checks a victim, builds a coffin from tagged block-display parts plus
 * one interaction box, and registers it in static collections that every other method shares. The
 * per-world tick() pins the victim in place, renews the stun and resolves the trap. Domain defense
 * or a coffin whose health reached zero shatters it, while reaching COFFIN_TICKS infects the
 * victim. Player hits on the box arrive through onAttack(), which only lowers the coffin's health
 * for tick() to act on. end() tears one coffin down, and onEntityLoad() discards tagged entities
 * not recorded in PARTS.
 */
package com.garsadex.jjk.entity.curse.behavior;

import com.garsadex.jjk.balance.JjkPower;
import com.garsadex.jjk.cursed.handler.JjkDomainDefense;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.impl.limitless.LimitlessTechnique;
import com.garsadex.jjk.util.FxBatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2246;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2494;
import net.minecraft.class_2499;
import net.minecraft.class_2512;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;
import net.minecraft.class_8113;
import net.minecraft.class_8150;

/**
 * Ataúd del Dios de la Viruela: encierra a una víctima en una estructura que
 * aguanta golpes. Si nadie la rompe antes de que termine la cuenta de tres,
 * la víctima contrae la viruela.
 */
public final class SmallpoxCoffin {
    /**
     * Holds only static state and methods, so it is never instantiated.
     */
    private SmallpoxCoffin() {
    }

    /** Tag común a toda la estructura para poder limpiarla como sesión. */
    public static final String TAG = "jjk_coffin";

    /**
     * tick() indexes this with the count's second minus one, so only the first three seconds have
     * distinct words.
     */
    private static final String[] COUNT = {"Uno…", "Dos…", "Tres."};

    /** Estado de un ataúd activo: víctima, vida de la caja y partes. */
    private static final class Coffin {
        final UUID target;
        final class_3218 world;
        /**
         * Fixed at trap time; the victim is pulled back to this point, and every effect and
         * message of the coffin is centered on it.
         */
        final class_243 pos;
        /**
         * maxHp is used only to print the health fraction in onAttack(); hp is lowered there and
         * can drop below zero.
         */
        final float maxHp;
        /**
         * Becomes the amplifier of the smallpox effect in infect().
         */
        final int level;
        float hp;
        /**
         * Counts the ticks processed by tick() since trapping; it drives the stun renewal, the
         * count and the infection.
         */
        int ticks;
        /**
         * May hold null entries when a display could not be created; every loop over it skips
         * them.
         */
        final List<class_1297> parts = new ArrayList<>();

        Coffin(UUID target, class_3218 world, class_243 pos, float hp, int level) {
            this.target = target;
            this.world = world;
            this.pos = pos;
            this.maxHp = hp;
            this.hp = hp;
            this.level = level;
        }
    }

    /**
     * Keyed by victim UUID; trap() refuses anyone already present, so a victim has at most one
     * coffin.
     */
    private static final Map<UUID, Coffin> ACTIVE = new HashMap<>();
    /**
     * Keyed by the interaction box UUID and holding the same Coffin objects as ACTIVE, so
     * onAttack() can go from the entity hit to its coffin.
     */
    private static final Map<UUID, Coffin> BY_BOX = new HashMap<>();
    /** UUIDs de las partes vivas de esta sesión; las demás con la etiqueta se purgan. */
    private static final Set<UUID> PARTS = new HashSet<>();

    public static boolean isTrapped(class_1309 entity) {
        return ACTIVE.containsKey(entity.method_5667());
    }

    // ------------------------------------------------------------------
    //  Ciclo de servidor
    // ------------------------------------------------------------------

    /** Al cerrar sesión: descarta todas las partes y olvida los ataúdes. */
    public static void clearSession() {
        // Each part is discarded before PARTS is cleared; any of these entities that loads again
        // afterwards carries the tag but is unknown, so onEntityLoad() discards it.
        for (Coffin c : new ArrayList<>(ACTIVE.values())) {
            for (class_1297 p : c.parts) {
                if (p != null) {
                    p.method_31472();
                }
            }
        }
        ACTIVE.clear();
        BY_BOX.clear();
        PARTS.clear();
    }

    /**
     * Encierra a la víctima: construye el ataúd y arranca la cuenta de tres.
     */
    public static boolean trap(class_1309 source, class_1309 target, float power) {
        // Passes sureHit as false, so the Infinity check applies.
        return trap(source, target, power, false);
    }

    /**
     * @param sureHit si es verdadero, el Infinito no detiene el ataúd.
     */
    public static boolean trap(class_1309 source, class_1309 target, float power,
                               boolean sureHit) {
        // Only a class_3218 world can host a coffin; for any other world nothing is built and
        // false is returned.
        if (!(target.method_37908() instanceof class_3218 world)) {
            return false;
        }
        // Rejects a victim failing the method_5805 check or already in ACTIVE, keeping one coffin
        // per victim.
        if (!target.method_5805() || isTrapped(target)) {
            return false;
        }
        // Players for which method_7337 or method_7325 holds are never trapped.
        if (target instanceof class_1657 p && (p.method_7337() || p.method_7325())) {
            return false;
        }
        // When repelled, only the message is sent and no part is built.
        if (!sureHit && LimitlessTechnique.repels(target, source)) {
            say(world, target.method_19538(), "§7El ataúd del Dios de la Viruela §fse detiene en el Infinito §7de "
                    + target.method_5477().getString() + ".");
            return false;
        }
        // Una víctima bastante más fuerte que el invocador rompe el ataúd al instante.
        float ps = JjkPower.power(source);
        float pt = JjkPower.power(target);
        // Needs a positive source power; if the ratio were 1.5, a source of 10 would let any
        // target of 15 or more break free. It returns true with only the shatter effects and
        // message, and no coffin is built.
        if (ps > 0 && pt >= ps * CurseTechniqueConfig.COFFIN_ESCAPE_POWER_RATIO) {
            shatterFx(world, target.method_19538(), target.method_17682());
            say(world, target.method_19538(), "§7" + target.method_5477().getString()
                    + " §frompe el ataúd del Dios de la Viruela §7con su fuerza.");
            return true;
        }

        class_243 pos = target.method_19538();
        // Power 2.0 and above gives amplifier 1 in infect(); lower power gives 0.
        int level = power >= 2.0F ? 1 : 0;
        // Health scales with power but never below the base: power 0.5 gives COFFIN_HEALTH, power
        // 3 gives three times it.
        Coffin c = new Coffin(target.method_5667(), world, pos,
                CurseTechniqueConfig.COFFIN_HEALTH * Math.max(1.0F, power), level);
        // A victim 0.6 wide gets w = 1.0 from the floor, one 1.4 wide gets 1.8; the height adds
        // 0.3 above the victim.
        float w = Math.max(1.0F, target.method_17681() + 0.4F);
        float h = target.method_17682() + 0.3F;
        // Bloque central alrededor de la víctima y tres piezas detrás de ella;
        // la entidad de interacción recibe los golpes.
        c.parts.add(display(world, pos, class_2246.field_10075.method_9564(), w, h, w, 0));
        float yaw = target.method_36454();
        // Angles of yaw plus 130, 180 and 230 place the pieces in an arc behind the victim's
        // facing, each w/2 + 1.4 from the center, which is 1.9 for w = 1.0.
        for (int i = -1; i <= 1; i++) {
            class_243 dir = class_243.method_1030(0.0F, yaw + 180.0F + i * 50.0F)
                    .method_1021(w / 2.0D + 1.4D);
            c.parts.add(display(world, pos.method_1019(dir), class_2246.field_10059.method_9564(),
                    0.7F, 1.1F, 0.7F, yaw));
        }
        // Only when this box exists is the coffin entered in BY_BOX, so hits on it can reach
        // onAttack(); without it the coffin still runs its count.
        class_8150 box = class_1299.field_42623.method_5883(world);
        if (box != null) {
            box.method_5808(pos.field_1352, pos.field_1351, pos.field_1350, 0.0F, 0.0F);
            class_2487 n = box.method_5647(new class_2487());
            // The box is 0.2 wider and taller than the central display; the settings are written
            // into its data and read back into the entity.
            n.method_10548("width", w + 0.2F);
            n.method_10548("height", h + 0.2F);
            n.method_10556("response", true);
            box.method_5651(n);
            box.method_5780(TAG);
            // Etiqueta y UUID antes del spawn: onEntityLoad ya lo reconoce como propio.
            PARTS.add(box.method_5667());
            world.method_8649(box);
            c.parts.add(box);
            BY_BOX.put(box.method_5667(), c);
        }
        // Entering ACTIVE makes isTrapped() true and hands the coffin to tick().
        ACTIVE.put(target.method_5667(), c);

        // Aturdida mientras dura la cuenta.
        target.method_6092(new class_1293(JjkStatusEffects.STUNNED,
                CurseTechniqueConfig.COFFIN_TICKS + 10, 0, false, false, true));
        // This effect and the stun above last COFFIN_TICKS + 10 so they cover the whole count;
        // shatter() removes both early.
        target.method_6092(new class_1293(class_1294.field_5919,
                CurseTechniqueConfig.COFFIN_TICKS + 10, 0, false, false, false));
        if (target instanceof class_3222 sp) {
            sp.method_7353(class_2561.method_43470("§5☩ El Dios de la Viruela te encierra en un ataúd. "
                    + "§7Escapa antes de que cuente tres: rómpelo a golpes o usa tu Dominio Simple o la Canasta."), false);
        }
        say(world, pos, "§5☩ ¡Un ataúd encierra a §f" + target.method_5477().getString()
                + "§5! §7Golpéalo para sacarlo.");
        world.method_8396(null, target.method_24515(), class_3417.field_14541,
                class_3419.field_15251, 1.5F, 0.5F);
        world.method_8396(null, target.method_24515(), class_3417.field_19167,
                class_3419.field_15251, 1.0F, 0.6F);
        FxBatch.spawn(world, JjkParticles.ember(0x9A8A6A, 1.3F),
                pos.field_1352, pos.field_1351 + 0.2D, pos.field_1350, 14, w / 2.0D, 0.1D, w / 2.0D, 0.02D);
        return true;
    }

    /**
     * Spawns one tagged block display of state, scaled by sx, sy and sz and turned by yaw; its
     * UUID joins PARTS before spawning so onEntityLoad() keeps it. Returns null without spawning
     * if the entity cannot be created.
     */
    private static class_8113.class_8115 display(
            class_3218 world, class_243 pos, class_2680 state, float sx, float sy, float sz, float yaw) {
        var d = class_1299.field_42460.method_5883(world);
        if (d == null) {
            return null;
        }
        d.method_5808(pos.field_1352, pos.field_1351, pos.field_1350, yaw, 0.0F);
        class_2487 n = d.method_5647(new class_2487());
        n.method_10566("block_state", class_2512.method_10686(state));
        class_2487 t = new class_2487();
        // (0, 0, 0, 1) is the identity quaternion, so the only rotation comes from the entity yaw.
        t.method_10566("left_rotation", floats(0, 0, 0, 1));
        t.method_10566("right_rotation", floats(0, 0, 0, 1));
        // Shifting by half the width and depth centers the scaled block on pos horizontally: sx =
        // 1.0 spans x from -0.5 to 0.5, and the bottom stays at pos.
        t.method_10566("translation", floats(-sx / 2.0F, 0, -sz / 2.0F));
        t.method_10566("scale", floats(sx, sy, sz));
        n.method_10566("transformation", t);
        d.method_5651(n);
        d.method_5780(TAG);
        PARTS.add(d.method_5667());
        world.method_8649(d);
        return d;
    }

    /**
     * Wraps the values in an NBT list of float tags, the form used for the quaternions and for the
     * translation and scale vectors.
     */
    private static class_2499 floats(float... values) {
        class_2499 list = new class_2499();
        for (float v : values) {
            list.add(class_2494.method_23244(v));
        }
        return list;
    }

    /** Cada tick: retiene a la víctima, anima la cuenta y resuelve la tanda. */
    public static void tick(class_3218 world) {
        if (ACTIVE.isEmpty()) {
            return;
        }
        // Iterates over a copy because end(), reached from this loop, removes entries from ACTIVE.
        for (Coffin c : new ArrayList<>(ACTIVE.values())) {
            // tick() is called per world; coffins of other worlds wait for their own world's call.
            if (c.world != world) {
                continue;
            }
            // A victim no longer found in this world, or failing method_5805, ends the coffin with
            // no shatter effects or message.
            class_1309 target = world.method_14190(c.target) instanceof class_1309 l ? l : null;
            if (target == null || !target.method_5805()) {
                end(c);
                continue;
            }
            c.ticks++;
            // Atada al ataúd: vuelve si se mueve.
            if (target.method_5707(c.pos) > 0.25D) {
                target.method_6082(c.pos.field_1352, c.pos.field_1351, c.pos.field_1350, false);
            }
            // A 15-tick stun renewed every 10 ticks overlaps by 5, leaving no gap between
            // renewals.
            if (c.ticks % 10 == 0) {
                target.method_6092(new class_1293(JjkStatusEffects.STUNNED,
                        15, 0, false, false, true));
            }
            // Defensa de dominio de la víctima deshace el conjuro.
            if (JjkDomainDefense.blocksSureHit(target)) {
                shatter(c, target, "§7La defensa de dominio de §f" + target.method_5477().getString()
                        + " §7deshace el ataúd.");
                continue;
            }
            // onAttack() lowers hp but the break is resolved only here, on the next tick; it comes
            // before the count so a broken coffin never infects.
            if (c.hp <= 0.0F) {
                shatter(c, target, "§f¡El ataúd se rompe! §7" + target.method_5477().getString()
                        + " escapa.");
                continue;
            }
            // Animación de la cuenta.
            if (c.ticks % 20 == 0 && c.ticks <= CurseTechniqueConfig.COFFIN_TICKS) {
                int n = Math.min(COUNT.length, c.ticks / 20);
                say(world, c.pos, "§5☩ " + COUNT[n - 1]);
                world.method_8396(null, target.method_24515(), class_3417.field_17265,
                        class_3419.field_15251, 1.4F, 0.5F + 0.1F * n);
            }
            // Se cumplió la tanda: el conjuro completa y siembra la viruela.
            if (c.ticks >= CurseTechniqueConfig.COFFIN_TICKS) {
                // If COFFIN_TICKS is a multiple of 20 this runs on the same tick as the last count
                // line; infect() ends the coffin, so it fires once.
                infect(c, target);
            }
        }
    }

    /** Se cumplió la cuenta: contagia la viruela y abre el ataúd. */
    private static void infect(Coffin c, class_1309 target) {
        // The amplifier of the smallpox effect is the level chosen in trap(); the two effects
        // below share its duration at amplifier 1.
        target.method_6092(new class_1293(JjkStatusEffects.SMALLPOX,
                CurseTechniqueConfig.SMALLPOX_TICKS, c.level));
        target.method_6092(new class_1293(class_1294.field_5911,
                CurseTechniqueConfig.SMALLPOX_TICKS, 1));
        target.method_6092(new class_1293(class_1294.field_5909,
                CurseTechniqueConfig.SMALLPOX_TICKS, 1));
        target.method_6092(new class_1293(class_1294.field_5916, 120, 0));
        FxBatch.spawn(c.world, JjkParticles.ember(0x9A8A6A, 1.5F),
                c.pos.field_1352, c.pos.field_1351 + 1.0D, c.pos.field_1350, 24, 0.6D, 0.6D, 0.6D, 0.03D);
        c.world.method_8396(null, target.method_24515(), class_3417.field_14905,
                class_3419.field_15251, 1.2F, 0.5F);
        say(c.world, c.pos, "§4☩ §f" + target.method_5477().getString() + " §4contrae la viruela.");
        // Runs after the effects and messages, which use the coffin's world and position.
        end(c);
    }

    /** Retira los efectos del encierro a la vez que la tapa revienta. */
    private static void shatter(Coffin c, class_1309 target, String message) {
        // Removes the two effects trap() applied, so the victim can act at once.
        target.method_6016(class_1294.field_5919);
        target.method_6016(JjkStatusEffects.STUNNED);
        shatterFx(c.world, c.pos, target.method_17682());
        say(c.world, c.pos, message);
        end(c);
    }

    /**
     * Shared by the instant escape in trap() and by shatter(); the particle spread follows the
     * victim's height, e.g. height 1.8 centers them 0.9 above pos.
     */
    private static void shatterFx(class_3218 world, class_243 pos, float height) {
        class_2388 wood = new class_2388(class_2398.field_11217, class_2246.field_10075.method_9564());
        FxBatch.spawn(world, wood, pos.field_1352, pos.field_1351 + height / 2.0D, pos.field_1350, 40,
                0.5D, height / 2.0D, 0.5D, 0.10D);
        world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350, class_3417.field_14742,
                class_3419.field_15251, 1.2F, 0.8F);
    }

    /**
     * Removes the victim from ACTIVE and each part from BY_BOX and PARTS before discarding it, so
     * a stale copy that loads later is purged by onEntityLoad().
     */
    private static void end(Coffin c) {
        ACTIVE.remove(c.target);
        for (class_1297 p : c.parts) {
            if (p == null) {
                continue;
            }
            BY_BOX.remove(p.method_5667());
            PARTS.remove(p.method_5667());
            p.method_31472();
        }
    }

    /**
     * Los golpes de un jugador sobre la caja de interacción dañan el ataúd.
     * Devuelve true si la entidad golpeada era una caja de ataúd.
     */
    public static boolean onAttack(class_1657 player, class_1297 entity) {
        // Any entity not registered as a coffin box returns false and leaves every coffin
        // unchanged.
        Coffin c = BY_BOX.get(entity.method_5667());
        if (c == null) {
            return false;
        }
        // An attribute of 7 at full charge deals 7; at charge 0.1 the factor floors at 0.2, giving
        // 1.4; an attribute of 2 at that floor gives 0.4, raised to the minimum of 1.
        float dmg = (float) Math.max(1.0D, player.method_45325(class_5134.field_23721)
                * Math.max(0.2F, player.method_7261(0.5F)));
        c.hp -= dmg;
        class_2388 wood = new class_2388(class_2398.field_11217, class_2246.field_10075.method_9564());
        FxBatch.spawn(c.world, wood, c.pos.field_1352, c.pos.field_1351 + 1.0D, c.pos.field_1350, 8,
                0.4D, 0.5D, 0.4D, 0.05D);
        c.world.method_43128(null, c.pos.field_1352, c.pos.field_1351, c.pos.field_1350,
                class_3417.field_14562, class_3419.field_15251, 0.8F, 1.0F);
        if (player instanceof class_3222 sp) {
            // Health is rounded and floored at zero for display, so hp of -1.4 shows 0 out of the
            // rounded maximum.
            sp.method_7353(class_2561.method_43470("§5Ataúd: §f" + Math.max(0, Math.round(c.hp))
                    + "§7/" + Math.round(c.maxHp)), true);
        }
        return true;
    }

    // ------------------------------------------------------------------
    //  Higiene
    // ------------------------------------------------------------------

    /**
     * Descarta las partes con la etiqueta del ataúd que no pertenecen a la
     * sesión actual.
     */
    public static void onEntityLoad(class_1297 entity) {
        // Untagged entities are ignored; tagged ones survive only if trap() or display() recorded
        // their UUID in PARTS.
        if (!entity.method_5752().contains(TAG)) {
            return;
        }
        if (!PARTS.contains(entity.method_5667())) {
            entity.method_31472();
        }
    }

    /**
     * Reaches players within 32 blocks by comparing squared distance with 1024, and sends with the
     * flag true, as onAttack() does.
     */
    private static void say(class_3218 world, class_243 pos, String message) {
        for (var p : world.method_18766(s -> s.method_5707(pos) < 32.0D * 32.0D)) {
            p.method_7353(class_2561.method_43470(message), true);
        }
    }
}
