/*
 * Every few server ticks, picks the living entity a Six Eyes player is looking at and sends that
 * player a formatted reading of it, or an empty payload when nothing qualifies. tick checks the
 * interval, the trait and the channel, then look chooses the target. aim first tries entities
 * whose enlarged box the sight line crosses before the first obstacle, then the visible entity
 * nearest the view center within MAX_ANGLE. If neither is found, look falls back to the player's
 * previous target stored in LAST. read turns the target into a title, a newline-joined body built
 * section by section (list sections through emit) and numeric fields. LAST is static state keyed
 * by player UUID, emptied by clearSession or trimmed per player by tick and look.
 */
package com.garsadex.jjk.cursed.innate;

import com.garsadex.jjk.balance.JjkPower;
import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.GradeManager;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.data.CombatPart;
import com.garsadex.jjk.cursed.data.StatsPart;
import com.garsadex.jjk.cursed.handler.JjkDomainDefense;
import com.garsadex.jjk.effect.JjkStatusEffects;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.network.JjkNetworking;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.domain.DomainInstance;
import com.garsadex.jjk.ritual.domain.DomainManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3959;

/**
 * Los Seis Ojos: cada pocos ticks el servidor busca la entidad que mira el vidente
 * y le envía una lectura de su energía, técnica, estado y estadísticas.
 */
public final class SixEyesVision {
    private SixEyesVision() {}

    /**
     * Reach in blocks, used for the sight line's length, the candidate search box and valid's
     * limit on center distance.
     */
    public static final double RANGE = 32;
    /**
     * Half-angle in degrees of the fallback cone; STICKY_ANGLE is wider, so a held target survives
     * drifting further off-center than a new one could be picked.
     */
    public static final double MAX_ANGLE = 10;
    public static final double STICKY_ANGLE = 20;
    /**
     * The box margin is max(AIM_MARGIN, distance * AIM_MARGIN_PER_BLOCK), so both terms meet at 15
     * blocks: at 10 blocks it is 0.3, at 30 blocks 0.6.
     */
    public static final double AIM_MARGIN = 0.3;
    public static final double AIM_MARGIN_PER_BLOCK = 0.02;
    public static final int INTERVAL = 4;

    /**
     * Added as a body line of its own between sections of the reading.
     */
    public static final String SEP = "-";

    /** Última mira por vidente: si el blanco se aparta un poco de la mira sigue
     *  leyéndose mientras quede dentro de {@link #STICKY_ANGLE} (histéresis). */
    private static final Map<UUID, class_1309> LAST = new HashMap<>();

    /**
     * Drops every stored target at once, for all players.
     */
    public static void clearSession() { LAST.clear(); }

    /** Reevaluación periódica, cada {@link #INTERVAL} ticks. */
    public static void tick(PlayerCursedData data) {
        if (!(data.getPlayer() instanceof class_3222 sp)) return;
        // Runs only when field_6012 is a multiple of INTERVAL, so with 4 one call in four does
        // work.
        if (sp.field_6012 % INTERVAL != 0) return;
        if (!data.hasTrait(JjkTrait.SIX_EYES)) {
            // Losing the trait forgets the stored target, so no stale sticky target is reused if
            // the trait returns.
            LAST.remove(sp.method_5667());
            return;
        }
        // el cliente no registró el canal: no se le envía nada.
        if (!ServerPlayNetworking.canSend(sp, JjkNetworking.SixEyesPayload.ID)) return;
        class_1309 target = look(sp);
        // Past the gates, something is always sent, so EMPTY replaces the previous reading when
        // nothing is targeted.
        ServerPlayNetworking.send(sp, target == null ? JjkNetworking.SixEyesPayload.EMPTY : read(target));
    }

    /**
     * Returns aim's result if any, otherwise the stored target if it still qualifies, and records
     * whichever comes out (or clears the entry on null).
     */
    private static class_1309 look(class_3222 sp) {
        class_1309 target = aim(sp, RANGE);
        if (target == null) {
            class_1309 last = LAST.get(sp.method_5667());
            // Only consulted when aim found nothing, which includes nothing visible within 10°;
            // e.g. a held target that drifts to 15° off-center is kept, while at 25° it is
            // dropped.
            if (last != null && valid(sp, last, RANGE)
                    && angleTo(sp, last) <= STICKY_ANGLE && visible(sp, last))
                target = last;
        }
        if (target == null) LAST.remove(sp.method_5667()); else LAST.put(sp.method_5667(), target);
        return target;
    }

    /**
     * Shared filter for the candidate search and the sticky check: excludes self, fails five state
     * checks on the entity, requires the same world object and box center within range of self's
     * method_33571 point.
     */
    private static boolean valid(class_3222 self, class_1309 e, double range) {
        return e != self
                && e.method_5805()
                && !e.method_31481()
                && !e.method_7325()
                && !e.method_5767()
                && e.method_37908() == self.method_37908()
                && e.method_5829().method_1005().method_1022(self.method_33571()) <= range;
    }

    /** Mirada precisa con margen por distancia; si nada cae en la línea de mira,
     *  la entidad visible más cercana al centro dentro de {@link #MAX_ANGLE}. */
    public static class_1309 aim(class_3222 self, double range) {
        class_243 eye = self.method_33571();
        class_243 look = self.method_5828(1f);
        class_243 end = eye.method_1019(look.method_1021(range));

        class_239 wall = self.method_37908().method_17742(new class_3959(
                eye, end, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, self
        ));
        // Distance to the first obstacle on the sight line; a result of type field_1333 counts as
        // unobstructed, giving the full range.
        double wallDist = wall.method_17783() == class_239.class_240.field_1333 ? range
                : wall.method_17784().method_1022(eye);

        class_1309 exact = null;
        class_1309 near = null;
        double exactDist = Double.MAX_VALUE;
        // Holds the best cosine so far, starting at cos(10°) ≈ 0.985; only entities closer to the
        // view center replace near.
        double nearCos = Math.cos(Math.toRadians(MAX_ANGLE));

        // Candidates come from self's box grown by range on every side, then filtered through
        // valid.
        for (class_1309 e : self.method_37908().method_8390(class_1309.class,
                self.method_5829().method_1014(range),
                t -> valid(self, t, range))) {
            class_238 box = e.method_5829();
            double eDist = box.method_1005().method_1022(eye);
            double margin = Math.max(AIM_MARGIN, eDist * AIM_MARGIN_PER_BLOCK);
            class_238 grown = box.method_1014(margin);
            // An eye inside the grown box counts as distance 0 and beats any line hit; among
            // several such entities the first one found stays, since later ones fail 0 < 0.
            if (grown.method_1006(eye)) {
                if (0 < exactDist) { exact = e; exactDist = 0; }
                continue;
            }
            Optional<class_243> hit = grown.method_992(eye, end);
            if (hit.isPresent()) {
                double d = hit.get().method_1022(eye);
                // Hits up to wallDist + margin are accepted, so a box partly behind the obstacle
                // still counts; the nearest accepted hit wins.
                if (d <= wallDist + margin) {
                    if (d < exactDist) { exact = e; exactDist = d; }
                    continue;
                }
            }
            // Cosine between the unit vector to the box center and the look vector; this path has
            // no obstacle check of its own, hence the visible call.
            double cos = box.method_1005().method_1020(eye).method_1029().method_1026(look);
            if (cos > nearCos && visible(self, e)) { nearCos = cos; near = e; }
        }
        // A line hit always outranks a cone match, however central.
        return exact != null ? exact : near;
    }

    private static boolean visible(class_3222 self, class_1309 e) {
        class_243 eye = self.method_33571();
        class_238 box = e.method_5829();
        class_243 center = box.method_1005();
        // Three probe points: the entity's method_33571 point, its box center, and a point 0.15
        // above the box's field_1322 edge at the center's x and z.
        class_243[] probes = {e.method_33571(), center,
                new class_243(center.field_1352, box.field_1322 + 0.15, center.field_1350)};
        for (class_243 probe : probes) {
            class_239 hit = self.method_37908().method_17742(new class_3959(
                    eye, probe, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, self
            ));
            // The first probe whose cast returns type field_1333 makes the entity visible; all
            // three must return another type to reject it.
            if (hit.method_17783() == class_239.class_240.field_1333) return true;
        }
        return false;
    }

    private static double angleTo(class_3222 self, class_1309 e) {
        class_243 to = e.method_5829().method_1005().method_1020(self.method_33571());
        double len = to.method_1033();
        // An eye at the box center would make the vector length zero, so the angle is treated as 0
        // instead of dividing by it.
        if (len < 1.0E-4) return 0;
        double cos = to.method_1021(1.0 / len).method_1026(self.method_5828(1f));
        // Rounding can push the dot product slightly outside [-1, 1], where acos returns NaN, so
        // it is clamped first.
        return Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, cos))));
    }

    private static JjkNetworking.SixEyesPayload read(class_1309 e) {
        String name = e.method_5477().getString();
        List<String> sec = new ArrayList<>();
        PlayerCursedData pd = JjkInnate.data(e);
        JjkCaster caster = JjkCaster.of(e);

        // Restricción celestial: sin energía maldita los Seis Ojos no tienen nada que leer.
        if (JjkInnate.isCeRestricted(e)) {
            // This branch returns early with ce and maxCe at -1 and a grey accent, skipping every
            // other section.
            sec.add("§8Sin energía maldita: los Seis Ojos no lo leen.");
            sec.add("§7Restricción: §fde energía §8(cuerpo sobrehumano)");
            return new JjkNetworking.SixEyesPayload(true, "§7" + name + " §8· Restricción Celestial",
                    String.join("\n", sec), e.method_6032(), e.method_6063(), -1, -1, 0x888888);
        }

        String t1;
        int accent = 0x6FD3FF;
        float ce = -1, maxCe = -1;
        // The title prefers the curse grade, then the caster's sorcerer grade, then the bare name;
        // species is appended afterwards for any non-human with data.
        if (e instanceof CurseEntity curse) {
            t1 = "§5" + name + " §8· §d" + curse.getCurseDefinition().gradeName();
        } else if (caster != null) {
            t1 = "§f" + name + " §8· " + GradeManager.getGradeColor(caster.sorcererGrade())
                    + GradeManager.getGradeName(caster.sorcererGrade());
        } else {
            t1 = "§f" + name;
        }
        if (pd != null && pd.getSpecies() != JjkSpecies.HUMAN) {
            t1 += " §8(" + pd.getSpecies().color + pd.getSpecies().displayName + "§8)";
        }

        // Casters get the full reading: technique, traits, what is in use, state, then stats, with
        // SEP lines between these groups; ce and maxCe stay -1 for everyone else.
        if (caster != null) {
            accent = caster.energyColor();
            ce = caster.currentCE();
            maxCe = caster.maxCE();
            RitualTechnique t = caster.technique();
            sec.add(t == null ? "§7Técnica: §8ninguna"
                    : "§7Técnica: §6" + t.getDisplayName()
                    + " §dM" + caster.data().technique().getMasteryRank());
            if (pd != null) {
                List<String> traits = new ArrayList<>();
                for (JjkTrait tr : pd.getTraits()) traits.add(tr.color + tr.displayName);
                List<JjkTrait> latent = pd.getLatentTraits();
                // Latent traits from index getLatentAwakened onward are listed in grey with a
                // latent tag; earlier entries of that list are skipped.
                for (int i = pd.getLatentAwakened(); i < latent.size(); i++) {
                    traits.add("§8" + latent.get(i).displayName + " (latente)");
                }
                if (!traits.isEmpty()) SixEyesVision.emit(sec, "§7Rasgos: ", traits);
                if (pd.hasBodyRestriction()) {
                    sec.add("§7Restricción: §5de cuerpo §8(frágil · CE ×"
                            + JjkConfig.Birth.BODY_RESTRICTION_CE
                            + " · área ×" + JjkConfig.Birth.BODY_RESTRICTION_AREA + ")");
                }
            }

            sec.add(SEP);
            List<String> using = new ArrayList<>();
            CombatPart cb = caster.data().combat();
            if (cb.isReinforcementActive()) using.add("§bReforzamiento");
            if (cb.isRctActive()) using.add(cb.isRctExternal() ? "§aRCT externa" : "§aTécnica Inversa");
            if (cb.isGuardActive()) using.add("§eGuardia de CE");
            if (cb.isSensingActive()) using.add("§dSensing");
            if (cb.isBasketActive()) using.add("§7Canasta de Mimbre");
            if (cb.isSimpleDomainActive()) using.add("§fDominio Simple");
            if (cb.isAmplificationActive()) using.add("§bAmplificación de Dominio");
            if (JjkDomainDefense.petalsActive(e)) using.add("§dPétalos Caídos");
            // Listed while any restore-channel ticks remain, independent of the toggles below.
            if (cb.getRestoreChannelTicks() > 0) using.add("§aRestaurando técnica");
            for (String toggle : caster.data().technique().getActiveToggles()) using.add("§6" + toggle);
            if (cb.isChargingNow()) {
                // The charged ability's name is appended only when player data exists and an
                // ability is selected.
                TechniqueAbility ab = pd != null ? pd.getSelectedAbility() : null;
                using.add("§c▸ cargando" + (ab != null ? " " + ab.getName() : ""));
            }
            if (using.isEmpty()) sec.add("§7Usando: §8nada");
            else SixEyesVision.emit(sec, "§7Usando: ", using);

            List<String> state = new ArrayList<>();
            DomainInstance dom = DomainManager.ownActiveDomain(e);
            if (dom != null) state.add("§5◆ " + dom.ability().getName());
            // Energy burnout takes precedence; the technique-exhaustion line shows only without
            // it.
            if (caster.isEnergyBurnout()) state.add("§cBurnout");
            else if (caster.isInBurnout()) state.add("§cTécnica agotada");
            if (cb.isInZone()) state.add("§4La Zona");
            if (caster.isCeLocked()) state.add("§7Energía suprimida");
            if (e.method_6059(JjkStatusEffects.CONFISCATED)) state.add("§6Técnica confiscada");
            if (e.method_6059(JjkStatusEffects.BRAIN_DAMAGE)) state.add("§dDaño cerebral");
            // Effort appears only strictly between 0 and 100, so 0% and full effort add nothing.
            if (pd != null && pd.getEffortPercent() < 100 && pd.getEffortPercent() > 0) {
                state.add("§eEsfuerzo " + pd.getEffortPercent() + "%");
            }
            if (!state.isEmpty()) SixEyesVision.emit(sec, "§7Estado: ", state);

            sec.add(SEP);
            StatsPart st = caster.data().stats();
            sec.add("§7Output §f" + st.get(JjkStat.OUTPUT)
                    + " §8· §7Control §f" + st.get(JjkStat.CONTROL)
                    + " §8· §7Producción §f" + st.get(JjkStat.PRODUCTION));
            sec.add("§7Barrera §f" + st.get(JjkStat.BARRIER)
                    + " §8· §7Ref. §f" + st.get(JjkStat.REINFORCEMENT)
                    + " §8· §7Físico §f" + st.get(JjkStat.PHYSICAL)
                    + " §8· §7RCT §f" + st.get(JjkStat.RCT));
        } else if (e instanceof CurseEntity curse) {
            // Technique-less curses show physical resistance as a rounded percentage, e.g. 0.25
            // becomes 25%; at 0 the clause is omitted.
            accent = curse.getCurseDefinition().auraColor();
            float res = curse.getCurseDefinition().physicalResistance();
            sec.add("§7Maldición sin técnica"
                    + (res > 0 ? " §8· §7resiste el §f" + Math.round(res * 100) + "% §7del daño físico" : ""));
        } else if (!(e instanceof class_1657)) {
            // Entities matching class_1657 without caster data get no line here.
            sec.add("§8Sin energía maldita.");
        }

        float power = JjkPower.power(e);
        // Power and defense are shown only for positive power; defense is scaled to a percent,
        // e.g. 0.4 becomes 40%.
        if (power > 0) {
            sec.add("§7Poder §f" + Math.round(power)
                    + " §8· §7Defensa §f" + Math.round(JjkPower.defense(e) * 100) + "%");
        }

        return new JjkNetworking.SixEyesPayload(true, t1, String.join("\n", sec),
                e.method_6032(), e.method_6063(), ce, maxCe, accent);
    }

    /** Separador entre los ítems de una misma línea. */
    private static final String SIX_EYES_ITEM_SEP = "§8, ";

    /** Reparte los ítems de una sección en líneas de a tres; la primera lleva la
     *  etiqueta y las siguientes van sangradas. */
    private static void emit(List<String> sec, String head, List<String> items) {
        // Items go three per line: five items give one labeled row of three, then an indented row
        // of two; an empty list adds nothing.
        for (int i = 0; i < items.size(); i += 3) {
            String row = String.join(SIX_EYES_ITEM_SEP, items.subList(i, Math.min(items.size(), i + 3)));
            sec.add((i == 0 ? head : "   ") + row);
        }
    }
}
