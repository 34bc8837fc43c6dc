package com.garsadex.jjk.cursed.vessel;

import com.garsadex.jjk.config.origin.PlayerOrigin;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.innate.JjkLatent;
import com.garsadex.jjk.cursed.innate.JjkTrait;
import com.garsadex.jjk.cursed.vow.JjkVow;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.TechniqueRegistry;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.base.types.MaxTechniqueAbility;
import com.garsadex.jjk.ritual.caster.PlayerCaster;
import com.garsadex.jjk.ritual.domain.DomainExpansionAbility;
import com.garsadex.jjk.ritual.impl.angel.AngelTechnique;
import com.garsadex.jjk.ritual.impl.construction.ConstructionTechnique;
import com.garsadex.jjk.ritual.impl.granite.GraniteTechnique;
import com.garsadex.jjk.ritual.impl.ice.IceTechnique;
import com.garsadex.jjk.ritual.impl.kashimo.KashimoTechnique;
import com.garsadex.jjk.ritual.impl.kenjaku.KenjakuTechnique;
import com.garsadex.jjk.ritual.impl.shrine.ShrineTechnique;
import com.garsadex.jjk.ritual.impl.sky.SkyTechnique;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.Comparator;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1531;
import net.minecraft.class_1657;
import net.minecraft.class_2183;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;

/**
 * Hosts: spirits that inhabit vessels. Sukuna (the "finger ladder",
 * 1-20) or the relic spirits (one per object).
 *
 *   · SOLO quien es Vasija puede recibir al anfitrión (dedo o
 *     reliquia). Quien no lo es y se come un dedo, sufre.
 *   · Sukuna CRECE: cada dedo da +1 de vida máxima y habilita
 *     técnicas a medida. Los espíritus de reliquia son FIJOS.
 *   · TOMA DE CONTROL: usar una Técnica Máxima o una Expansión de
 *     Dominio desata al espíritu, que te domina por un tiempo y ataca
 *     a los que estén cerca. Romper el sello suelta al anfitrión.
 */
public final class JjkVessel {

    private JjkVessel() {}

    /** Tope de dedos posibles de Sukuna. */
    public static final int MAX_FINGERS = 20;

    /** CE base y vida extra de CADA anfitrión (a Sukuna se le suma
     *  lo que dan los dedos). */
    public static final float CE_BASE = 150f;
    public static final float CE_PER_FINGER = 40f;
    public static final float HEALTH_PER_FINGER = 1f;
    public static final float RYU_CE_BASE = 600f;
    public static final float RYU_HEALTH = 6f;
    public static final float URAUME_CE_BASE = 450f;
    public static final float URAUME_HEALTH = 4f;
    public static final float ANGEL_CE_BASE = 500f;
    public static final float ANGEL_HEALTH = 4f;
    public static final float YOROZU_CE_BASE = 550f;
    public static final float YOROZU_HEALTH = 4f;
    public static final float URO_CE_BASE = 400f;
    public static final float URO_HEALTH = 6f;
    public static final float KENJAKU_CE_BASE = 700f;
    public static final float KENJAKU_HEALTH = 6f;
    public static final float KASHIMO_CE_BASE = 650f;
    public static final float KASHIMO_HEALTH = 6f;

    /** Mal de separación: ticks de efectos al romper el sello. */
    public static final int SEPARATION_SICKNESS_TICKS = 20 * 10;

    public static final double DROP_RELIC_SPECIAL = 0.16;

    /** Duración base de la toma de control (10 s), antes del recorte
     *  por CONTROL. */
    public static final int TAKEOVER_TICKS = 20 * 10;
    /** Cada cuántos ticks el espíritu ataca a alguien cercano. */
    public static final int TAKEOVER_CAST_INTERVAL = 15;
    /** Radio en el que el espíritu busca un objetivo cercano. */
    public static final double TAKEOVER_RANGE = 16.0;
    /** Cada punto de CONTROL acorta la toma de control un 0.6%, hasta
     *  un máximo del 60%. */
    public static final float TAKEOVER_CONTROL_CUT = 0.006f;
    /**
     * 100 points of CONTROL reach this cap, so more CONTROL stops shortening the takeover.
     */
    public static final float TAKEOVER_CONTROL_MAX_CUT = 0.6f;
    /** Duración de la toma cuando el anfitrión reclama el pacto. */
    public static final int PACT_TAKEOVER_TICKS = 20 * 60;
    /** Probabilidad de que un golpe recibido dispare el reclamo del pacto. */
    public static final double PACT_CLAIM_CHANCE = 0.12;
    public static final float NON_VESSEL_DAMAGE = 0.6f;
    public static final double DROP_FINGER_BEARER = 0.5;

    // Finger ladder: which finger count grants each ability.
    public static int requiredFingers(TechniqueAbility a) {
        // Abilities not listed return 0, so they are usable from the first finger.
        if (a == ShrineTechnique.DISMANTLE)         return 1;
        if (a == ShrineTechnique.CLEAVE)            return 2;
        if (a == ShrineTechnique.SPIDERWEB)         return 4;
        if (a == ShrineTechnique.FUGA)              return 8;
        if (a == ShrineTechnique.MALEVOLENT_SHRINE) return 10;
        if (a == ShrineTechnique.WORLD_SLASH)       return 15;
        return 0;
    }

    // ---- Read the data -------------------------------------------------

    /** ¿Es esta Vasija elegible para recibir a un anfitrión? */
    public static boolean isVessel(PlayerCursedData data) {
        return data.getOrigin() == PlayerOrigin.POTENTIAL_VESSEL;
    }

    /** Who currently occupies the vessel. Always NONE for everyone else. */
    public static JjkHost host(PlayerCursedData data) {
        // A stored host is ignored unless the origin is POTENTIAL_VESSEL.
        return isVessel(data) ? data.getHost() : JjkHost.NONE;
    }

    public static boolean isHost(PlayerCursedData data) {
        return host(data) != JjkHost.NONE;
    }

    /** Powered by CE: Sorcerers and Vessels. */
    public static boolean hasCursedEnergy(PlayerCursedData data) {
        return data.getOrigin() == PlayerOrigin.SORCERER || isVessel(data);
    }

    /** Active fingers: only Sukuna has them, the rest are fixed. */
    public static int activeFingers(PlayerCursedData data) {
        // A relic host reads 0 fingers here even if a count is stored.
        return host(data) == JjkHost.SUKUNA ? data.getSukunaFingers() : 0;
    }

    /** Base CE of the occupant: base + fingers (Sukuna). */
    public static float baseCe(JjkHost host, int fingers) {
        return switch (host) {
            // 10 fingers give 150 + 40 × 10 = 550 CE.
            case SUKUNA -> CE_BASE + CE_PER_FINGER * fingers;
            case RYU -> RYU_CE_BASE;
            case URAUME -> URAUME_CE_BASE;
            case ANGEL -> ANGEL_CE_BASE;
            case YOROZU -> YOROZU_CE_BASE;
            case URO -> URO_CE_BASE;
            case KENJAKU -> KENJAKU_CE_BASE;
            case KASHIMO -> KASHIMO_CE_BASE;
            case NONE -> 0f;
        };
    }

    // ---- Hook lifecycle ------------------------------------------------

    /** True while the spirit controls the vessel's body. */
    public static boolean isTakenOver(class_1309 entity) {
        if (entity instanceof class_1657 player) {
            return JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player).getTakeoverUntil()
                    > player.method_37908().method_8510();
        }
        return false;
    }

    /** Bonds a host and grants its technique ONLY if the Vessel has
     *  no technique of its own. */
    private static void bond(PlayerCursedData data, JjkHost host, boolean announce) {
        data.setHost(host);
        // Awakening a host counts as a technique awakening.
        if (host != JjkHost.NONE) {
            // Any real host counts as a technique awakening. Unbinding to NONE does not.
            JjkLatent.onTechniqueAwakened(data);
        }
        // Its technique IS the host's — unless you already carry one of
        // your own.
        if ("none".equals(data.getTechniqueId()) || isHostTechnique(data.getTechniqueId())) {
            data.setTechniqueId(host.techniqueId);
            data.setMasteryRank(1);
            data.setMasteryXp(0);
            data.setSelectedAbilitySlot(0);
        }
        // Spirit TRAITS arrive with the binding itself: the Great Output
        // comes with Ryu.
        if (host == JjkHost.RYU && !data.hasTrait(JjkTrait.GREAT_OUTPUT)) {
            data.addTrait(JjkTrait.GREAT_OUTPUT);
            data.setHostGreatOutput(true);
        }
        // Its power fills the vessel from the first moment.
        data.setCurrentCE(data.getMaxCE());
        // Silent bonds still set the host, technique and CE. Only the chat messages are skipped.
        if (!announce) return;
        class_1657 player = data.getPlayer();
        String bar = host.color + "§l--------------------------------";
        player.method_7353(class_2561.method_43470(bar), false);
        player.method_7353(class_2561.method_43470(host.color + "§l✦ " + host.displayName.toUpperCase()
                + " DESPIERTA EN TI"), false);
        player.method_7353(class_2561.method_43470("§7Compartes su técnica: " + host.color + "§l"
                + TechniqueRegistry.getTechniqueName(host.techniqueId)), false);
        if (host == JjkHost.RYU) {
            player.method_7353(class_2561.method_43470("§7Su salida descomunal es tuya: §cGran Output§7."), false);
        }
        player.method_7353(class_2561.method_43470("§8Cuidado: tras una Técnica Máxima o el Dominio, "
                + host.displayName + " tomará el control."), false);
        player.method_7353(class_2561.method_43470(bar), false);
    }

    /** Is this technique one of the hosts'? */
    private static boolean isHostTechnique(String techniqueId) {
        for (JjkHost host : JjkHost.values()) {
            if (host != JjkHost.NONE && host.techniqueId.equals(techniqueId)) return true;
        }
        return false;
    }

    /** Sets (or removes) the host. Sukuna uses the finger logic; the
     *  others simply occupy. */
    public static void setHost(PlayerCursedData data, JjkHost host) {
        JjkHost old = data.getHost();
        if (host == JjkHost.NONE) {
            data.setSukunaFingers(0);
            // Leaving does NOT drop your own technique; but a BORROWED
            // one (its host's) does vanish.
            if (old != JjkHost.NONE && old.techniqueId.equals(data.getTechniqueId())) {
                data.setTechniqueId("none");
            }
            data.setHost(JjkHost.NONE);
        } else if (host == JjkHost.SUKUNA) {
            // Keeps the stored finger count but never less than 1, so setFingers takes the bonding
            // path instead of the zero branch that would call setHost(NONE).
            setFingers(data, Math.max(1, data.getSukunaFingers()), true);
        } else {
            // Relic spirits don't have fingers.
            data.setSukunaFingers(0);
            bond(data, host, true);
        }
    }

    // ---- Voluntary unbonding ------------------------------------------

    /** Rompes tú el sello: el anfitrión se va en el acto. Devuelve false
     *  si no había nada que separar. */
    public static boolean separate(class_3222 player) {
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        if (!isHost(data)) {
            player.method_7353(class_2561.method_43470(isVessel(data)
                    ? "§7No hay ningún espíritu en tu cuerpo que separar."
                    : "§7El sello no encuentra ningún lazo: solo sirve a una Vasija con anfitrión."), true);
            return false;
        }
        // The seal cannot be broken while the spirit controls the body. Only the owner regains it
        // when the time runs out.
        if (isTakenOver(player)) {
            // En plena toma no puedes tirar del sello.
            player.method_7353(class_2561.method_43470("§7El espíritu tiene el control: no te deja romper el sello."), true);
            return false;
        }
        JjkHost old = data.getHost();
        // El pacto de sangre MUERE con el sello.
        if (data.hasVow(JjkVow.HOST_PACT)) data.setVow(JjkVow.HOST_PACT, false, data.getVowLockUntil());
        // El Gran Output era del espíritu: con él se va.
        if (old == JjkHost.RYU && data.hasHostGreatOutput()) {
            data.removeTrait(JjkTrait.GREAT_OUTPUT);
            data.setHostGreatOutput(false);
        }
        // The takeover must be cleared before the host goes, otherwise tick would still see an end
        // time and report regained control later.
        data.setTakeoverUntil(0L);
        // Must precede updateMaxCE so the recomputed maximum no longer counts the host.
        setHost(data, JjkHost.NONE); // Borra la técnica si era prestada
        data.setSelectedAbilitySlot(0);
        data.updateMaxCE();
        data.setCurrentCE(0f);
        // Removes the health bonus at once instead of waiting for the next once-per-second refresh
        // in tick.
        setHealthModifier(player, 0);
        player.method_6092(new class_1293(class_1294.field_5909,
                SEPARATION_SICKNESS_TICKS, 1));
        player.method_6092(new class_1293(class_1294.field_5916,
                SEPARATION_SICKNESS_TICKS, 0));
        class_3218 world = player.method_51469();
        world.method_8396(null, player.method_24515(), class_3417.field_38065,
                class_3419.field_15248, 1.2f, 0.8f);
        // El color del espíritu sale del cuerpo al abrirse el sello.
        FxBatch.spawn(world, JjkColors.dust(old.rgb, 1.8f), player.method_23317(), player.method_23318() + 1,
                player.method_23321(), 60, 0.6, 0.9, 0.6, 0.08);
        FxBatch.spawn(world, JjkParticles.ember(old.rgb, 1.3f), player.method_23317(),
                player.method_23318() + 1.2, player.method_23321(), 20, 0.4, 0.6, 0.4, 0.05);
        FxBatch.spawn(world, JjkParticles.ember(0x140B1C, 1.5f), player.method_23317(),
                player.method_23318() + 1.2, player.method_23321(), 10, 0.5, 0.7, 0.5, 0.03);
        player.method_7353(class_2561.method_43470(old.color + "§l✦ " + old.displayName
                + " abandona tu cuerpo. §7Vuelves a ser una Vasija sin anfitrión."), false);
        return true;
    }

    // ---- Growth (Sukuna's finger ladder) -------------------------------

    /** Comer un dedo: solo sirve a la Vasija que no aloja ya a otro
     *  anfitrión. A cualquier otro le envenena. */
    public static void eatFinger(class_3222 player) {
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        class_3218 world = player.method_51469();
        JjkHost host = host(data);
        // Non-vessels and vessels holding a relic spirit are punished instead. Damage is 60% of
        // max health (12 on a 20-health player), plus two effects for 10 s.
        if (!isVessel(data) || (host != JjkHost.NONE && host != JjkHost.SUKUNA)) {
            player.method_5643(world.method_48963().method_48831(), player.method_6063() * 0.6f);
            player.method_6092(new class_1293(class_1294.field_5920, 20 * 10, 1));
            player.method_6092(new class_1293(class_1294.field_5916, 20 * 10, 0));
            player.method_7353(class_2561.method_43470(isVessel(data)
                    ? "§4" + host.displayName + " ya ocupa tu cuerpo: §7el veneno del dedo te consume."
                    : "§4El veneno del Rey de las Maldiciones te consume. §7Solo una Vasija puede soportarlo."), false);
            return;
        }
        // A vessel without a host goes from 0 to 1 finger, and setFingers then bonds Sukuna.
        setFingers(data, data.getSukunaFingers() + 1, true);

        world.method_8396(null, player.method_24515(), class_3417.field_38068,
                class_3419.field_15248, 1.5f, 0.5f);
        FxBatch.spawn(world, JjkColors.dust(0xC0102A, 1.6f), player.method_23317(), player.method_23318() + 1,
                player.method_23321(), 40, 0.5, 0.8, 0.5, 0.05);
    }

    /** Applies the finger count and, if it rose, reports what it unlocks. */
    public static void setFingers(PlayerCursedData data, int fingers, boolean announce) {
        int previous = data.getSukunaFingers();
        // Clamped to 0..MAX_FINGERS. Zero or less unbinds the host entirely through setHost(NONE),
        // which also drops a borrowed technique. A count above 20 saves as 20, so eating at the
        // cap announces nothing.
        fingers = Math.max(0, Math.min(MAX_FINGERS, fingers));
        if (fingers == 0) {
            setHost(data, JjkHost.NONE);
            return;
        }
        data.setSukunaFingers(fingers);

        class_1657 player = data.getPlayer();
        // bond runs only on the first finger, so mastery, slot and technique are reset once. Later
        // fingers just raise the count and keep progress.
        if (data.getHost() != JjkHost.SUKUNA) {
            // Awakening: SUKUNA bonds as the host and its TECHNIQUE
            // occupies the Vessel.
            bond(data, JjkHost.SUKUNA, announce);
        } else if (announce && fingers > previous) {
            player.method_7353(class_2561.method_43470("§4✦ Dedos de Sukuna: §c" + fingers + "§7/20"), false);
        }

        // Grows with the fingers: report the newly unlocked skills.
        if (announce && fingers > previous) {
            RitualTechnique ritual = TechniqueRegistry.get(data.getTechniqueId());
            if (ritual != null) {
                for (TechniqueAbility a : ritual.getAbilities()) {
                    int need = requiredFingers(a);
                    // Announces only abilities whose threshold lies in (previous, fingers]: going
                    // from 3 to 8 fingers reports Spiderweb (4) and Fuga (8) but not Cleave (2).
                    // Abilities that need 0 fingers are never announced, because need > previous
                    // cannot hold.
                    if (need > previous && need <= fingers) {
                        player.method_7353(class_2561.method_43470("§7Nueva habilidad: §c" + a.getName()), false);
                    }
                }
            }
        }
    }

    // ---- Comerse la comba de Ryu --------------------------------------

    /** Usar la comba: el alma de Ryu entra en ti. A diferencia de Sukuna
     *  no crece con dedos: viene completa. */
    public static boolean useComb(class_3222 player) {
        return useRelic(player, JjkHost.RYU);
    }

    /** Usar una reliquia: le abre tu VASIJA al espíritu. Solo una Vasija
     *  sin anfitrión puede recibirlo. Devuelve true si el espíritu entra. */
    public static boolean useRelic(class_3222 player, JjkHost host) {
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        if (!isVessel(data)) {
            player.method_7353(class_2561.method_43470("§7No reacciona contigo: solo una Vasija puede recibir a "
                    + host.displayName + "."), true);
            return false;
        }
        // Only one spirit at a time. A relic cannot replace Sukuna or another relic.
        if (isHost(data)) {
            player.method_7353(class_2561.method_43470("§7" + data.getHost().displayName
                    + " ya ocupa tu cuerpo: no cabe nadie más."), true);
            return false;
        }

        bond(data, host, true);

        class_3218 world = player.method_51469();
        world.method_8396(null, player.method_24515(), class_3417.field_38831,
                class_3419.field_15248, 1.5f, 0.8f);
        FxBatch.spawn(world, JjkColors.dust(host.rgb, 1.6f), player.method_23317(), player.method_23318() + 1,
                player.method_23321(), 40, 0.5, 0.8, 0.5, 0.05);
        return true;
    }

    // ---- Toma de control ----------------------------------------------

    /** Called whenever an ability is cast: if it's a Max technique or a
     *  Domain Expansion, the spirit takes over. */
    public static void onAbilityCast(class_3222 player, PlayerCursedData data, TechniqueAbility ability) {
        if (!isHost(data)) return;
        // With the pact sealed, Max techniques and Domains never start a takeover. The host takes
        // the body only through claims.
        if (data.hasVow(JjkVow.HOST_PACT)) return; // Con el pacto sellado NO hay toma
        if (ability instanceof MaxTechniqueAbility || ability instanceof DomainExpansionAbility) startTakeover(player, data);
    }

    /** For how many ticks the occupant takes over, shortened by CONTROL. */
    public static int takeoverTicks(PlayerCursedData data) {
        int control = data.getCaster().data().stats().get(JjkStat.CONTROL);
        float cut = Math.min(TAKEOVER_CONTROL_MAX_CUT, control * TAKEOVER_CONTROL_CUT);
        // CONTROL 50 cuts 0.3, so 200 × 0.7 = 140 ticks. CONTROL 100 or more hits the 0.6 cap,
        // giving 80 ticks.
        return Math.round(TAKEOVER_TICKS * (1f - cut));
    }

    /** Arranca la toma de control: el host te domina un rato y ataca a quien
     *  tenga cerca. Duración según CONTROL (ver {@link #takeoverTicks}). */
    public static void startTakeover(class_3222 player, PlayerCursedData data) {
        startTakeover(player, data, takeoverTicks(data), false);
    }

    /** {@code pact}: el reclamo del PACTO DE SANGRE, con su propio
     *  mensaje. */
    public static void startTakeover(class_3222 player, PlayerCursedData data,
                                     int ticks, boolean pact) {
        data.setTakeoverLength(ticks);
        // Overwrites any running takeover, so a new one restarts the clock instead of stacking.
        data.setTakeoverUntil(player.method_37908().method_8510() + ticks);
        class_3218 world = player.method_51469();
        world.method_8396(null, player.method_24515(), class_3417.field_38075,
                class_3419.field_15248, 1.2f, 0.7f);
        JjkHost host = data.getHost();
        class_2561 msg = class_2561.method_43470(host.color + "§l✦ " + host.displayName
                + (pact ? " reclama el pacto y toma el control de " : " ha tomado el control de ")
                + player.method_5477().getString() + "!");
        // Compares squared distance, so every player within 48 blocks gets the announcement.
        for (class_3222 p : world.method_18766(t -> t.method_5858(player) < 48.0 * 48.0)) {
            p.method_7353(msg, false);
        }
    }

    // ---- Pacto de sangre ------------------------------------------------

    private static long day(class_1657 p) {
        // Whole in-game days from the world's time of day: 50000 gives day 2.
        return p.method_37908().method_8532() / 24000L;
    }

    /** ¿Toca deuda del pacto de sangre? (una vez al día el host puede
     *  reclamar su parte). */
    public static boolean pactOwed(PlayerCursedData data) {
        // Without a player attached nothing is owed, which also keeps day() from being called on
        // null.
        return data.getPlayer() != null && data.getHostPactDay() < day(data.getPlayer());
    }

    /** Sello del pacto (al otorgar el voto): empieza a correr el reloj. */
    public static void onPactSealed(PlayerCursedData data) {
        // Records yesterday, so the debt is owed as soon as the pact is sealed. Sealed on day 5,
        // the stored day is 4 and pactOwed is true until a claim stores 5.
        if (data.getPlayer() != null) data.setHostPactDay(day(data.getPlayer()) - 1);
    }

    /** Rotura del pacto (voto roto): el espíritu te toma por la deuda
     *  impagada. */
    public static void onPactBroken(PlayerCursedData data) {
        // Breaking the vow while the day's debt is still unpaid triggers an immediate claim. A
        // debt already paid today lets the pact end quietly.
        if (data.getPlayer() instanceof class_3222 p
                && isHost(data) && pactOwed(data)) claimPact(p, data);
    }

    private static void claimPact(class_3222 player, PlayerCursedData data) {
        // Storing today's day means the host can claim at most once per in-game day (24000 ticks
        // of time of day).
        data.setHostPactDay(day(player));
        // 20 * 60 = 1200 ticks, a full minute, and not shortened by CONTROL.
        startTakeover(player, data, 20 * 60, true);
    }

    /** Golpe que recibes de un ser vivo mientras debes pacto: a veces el
     *  host reclama la deuda y toma el cuerpo. */
    public static void onDamaged(class_1309 entity, class_1282 source) {
        // Only hits whose attacker is a living entity count. Environmental damage never triggers a
        // claim.
        if (!(entity instanceof class_3222 player)
                || !(source.method_5529() instanceof class_1309)) return;
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        // Claims apply only while the pact vow is held and not during a running takeover, so a hit
        // cannot restart or extend one.
        if (!isHost(data) || !data.hasVow(JjkVow.HOST_PACT) || isTakenOver(player)) return;
        // Each qualifying hit has a 12% chance, and only while the debt is owed.
        if (pactOwed(data) && player.method_59922().method_43058() < PACT_CLAIM_CHANCE) {
            claimPact(player, data);
        }
    }

    // ---- Soft tick ---------------------------------------------------

    /** Refreshes the host's health bonus and, during a takeover, slows the
     *  body, shows the spirit's aura and casts at those around it. */
    public static void tick(PlayerCursedData data) {
        if (!(data.getPlayer() instanceof class_3222 player)) return;

        // Refresco periódico de la salud del anfitrión (cada segundo:
        // cada dedo +1 de vida, cada reliquia su salud propia).
        if (player.field_6012 % 20 == 0) {
            double health = switch (host(data)) {
                // Each finger adds HEALTH_PER_FINGER, so 20 fingers give +20 max health. Relic
                // spirits give a fixed amount.
                case SUKUNA -> data.getSukunaFingers() * HEALTH_PER_FINGER;
                case RYU -> RYU_HEALTH;
                case URAUME -> URAUME_HEALTH;
                case ANGEL -> ANGEL_HEALTH;
                case YOROZU -> YOROZU_HEALTH;
                case URO -> URO_HEALTH;
                case KENJAKU -> KENJAKU_HEALTH;
                case KASHIMO -> KASHIMO_HEALTH;
                case NONE -> 0;
            };
            setHealthModifier(player, health);
        }

        long until = data.getTakeoverUntil();
        // Zero means no takeover is running.
        if (until <= 0) return;
        // A takeover also ends early if the player dies or the host is gone. Clearing the end time
        // makes later ticks return at the guard above.
        if (player.method_37908().method_8510() >= until
                || !player.method_5805() || !isHost(data)) {
            // End of takeover: you take control back.
            data.setTakeoverUntil(0L);
            player.method_7353(class_2561.method_43470("§7Recuperas el control de tu cuerpo."), true);
            return;
        }

        // SU aura (color del host, no la tuya): durante la toma el
        // cuerpo es suyo.
        player.method_6092(new class_1293(class_1294.field_5909, 25, 1, false, false, true));
        class_3218 world = player.method_51469();
        if (player.field_6012 % 4 == 0) {
            FxBatch.spawn(world, JjkColors.dust(data.getHost().rgb, 1.2f),
                    player.method_23317(), player.method_23318() + 1, player.method_23321(),
                    4, 0.35, 0.6, 0.35, 0.01);
            FxBatch.spawn(world, JjkParticles.ember(0x140B1C, 1.2f),
                    player.method_23317(), player.method_23318() + 1.6, player.method_23321(),
                    1, 0.2, 0.2, 0.2, 0.01);
        }

        // And without asking your permission: the occupant spirit casts.
        if (player.field_6012 % TAKEOVER_CAST_INTERVAL == 0) {
            hostStrike(player, data);
        }
    }

    /** One of the occupant's spirit techniques, at whoever you're near. */
    private static void hostStrike(class_3222 player, PlayerCursedData data) {
        // Who you're fighting: the one who hit you, or whoever is nearest.
        class_1309 target = player.method_6065();
        // The last attacker is kept only if it is within 16 blocks and still a valid target.
        // Otherwise the nearest valid entity is chosen.
        if (target == null || target.method_5858(player) >= TAKEOVER_RANGE * TAKEOVER_RANGE
                || !TechniqueCombat.isValidTarget(player, target)) {
            // The fallback skips armor stands and creative or spectator players. If nothing
            // qualifies, no strike happens this interval.
            target = player.method_51469()
                    .method_8390(class_1309.class,
                            player.method_5829().method_1014(TAKEOVER_RANGE),
                            entity -> TechniqueCombat.isValidTarget(player, entity)
                                    && !(entity instanceof class_1531)
                                    && (!(entity instanceof class_1657 p)
                                    || (!p.method_7337() && !p.method_7325())))
                    .stream()
                    .min(Comparator.comparingDouble(entity -> entity.method_5858(player)))
                    .orElse(null);
        }
        if (target == null) return;
        // Turns the player's eyes toward the centre of the target's bounding box before the strike
        // is cast.
        player.method_5702(class_2183.class_2184.field_9851, target.method_5829().method_1005());

        PlayerCaster caster = data.getCaster();
        TechniqueAbility strike = switch (data.getHost()) {
            case RYU -> GraniteTechnique.BLAST;
            case URAUME -> IceTechnique.SPEARS;
            case ANGEL -> AngelTechnique.LIGHT;
            case YOROZU -> ConstructionTechnique.BULLET;
            case URO -> SkyTechnique.BREAKER;
            case KENJAKU -> KenjakuTechnique.REPEL;
            case KASHIMO -> KashimoTechnique.BOLT;
            // Covers SUKUNA, the only remaining host, since isHost already excludes NONE.
            default -> ShrineTechnique.DISMANTLE;
        };
        strike.execute(caster, caster.powerContext(strike, 0));
    }

    /** Modifies the max health via attribute modifier (add and remove cleanly). */
    private static void setHealthModifier(class_1657 player, double amount) {
        class_1324 attribute = player.method_5996(class_5134.field_23716);
        if (attribute == null) return;
        class_1322 current = attribute.method_6199(HEALTH_ID);
        if (amount == 0) {
            if (current != null) attribute.method_6200(HEALTH_ID);
            return;
        }
        // Unchanged amount: leave the modifier as it is instead of removing and re-adding it every
        // second.
        if (current != null && current.comp_2449() == amount) return;
        // The old modifier must go first, because Minecraft refuses to add a persistent modifier
        // whose id is already on the attribute.
        attribute.method_6200(HEALTH_ID);
        // ADD_VALUE adds the amount flat to max health.
        attribute.method_26837(new class_1322(
                HEALTH_ID, amount, class_1322.class_1323.field_6328));
    }

    /**
     * One fixed id, so at most one vessel health modifier ever sits on the attribute.
     */
    private static final class_2960 HEALTH_ID = class_2960.method_60655("jjk", "vessel_health");
}
