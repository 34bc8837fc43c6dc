package com.garsadex.jjk.ritual.impl.bodytransfer;

import com.garsadex.jjk.cursed.GradeManager;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.innate.JjkTrait;
import com.garsadex.jjk.particle.JjkParticleEffect;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.TechniqueRegistry;
import com.garsadex.jjk.ritual.TechniqueRuntime;
import com.garsadex.jjk.ritual.base.HudGauge;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueRarity;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.kenjaku.KenjakuTechnique;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2561;

/**
 * Brain transplant technique. When the user kills someone who has a technique, the
 * victim's body can be taken: its technique, grade, mastery, technique state and innate
 * traits are stored as a body. Several bodies are kept (capacity grows with RCT) and the
 * user picks which one is active; the active body's technique drives the kit.
 *
 *   • Take Body    — take the body of the last technique-user killed.
 *   • Switch Body  — change which saved body is active.
 *   • Total Sync   — all saved bodies' techniques at once for a short window.
 *   • Kenjaku's Womb — shared with the Kenjaku technique.
 *
 * Every held body beyond the first costs CE each second (automatic reverse ritual);
 * without enough CE the brain overloads.
 */
public class BodyTransferTechnique extends RitualTechnique {

    public static final String ID = "jjk:body_transfer";

    // Technique-state keys (this technique's own slice of data.technique state).
    private static final String BODIES = "BT_Bodies";    // ListTag: {Tech, Grade, Mastery, Name, State, Traits, Until, Spot}
    private static final String ACTIVE = "BT_Active";    // index of the active body, -1 = none
    private static final String PENDING = "BT_Pending";  // last technique-user just killed
    private static final String SYNC = "BT_SyncUntil";   // Total Sync window end (world time)
    private static final String OVERLOAD = "BT_Overload"; // brain-overload (no CE) window end
    // Prefix marking this technique's own keys inside the technique state.
    private static final String PREFIX = "BT_";

    /** Techniques that can never be taken with a body. */
    private static final Set<String> EXCLUDED = Set.of(
            BodyTransferTechnique.ID, "jjk:copy", "jjk:ten_shadows", "jjk:sukuna_vessel",
            "none");

    /**
     * These three must be declared before ABILITIES, because static fields initialize in textual
     * order and List.of rejects null elements.
     */
    public static final TakeBodyAbility TAKE = new TakeBodyAbility();
    public static final SwitchBodyAbility SWITCH = new SwitchBodyAbility();
    public static final TotalSyncAbility SYNC_ABILITY = new TotalSyncAbility();

    private static final List<TechniqueAbility> ABILITIES = progression(List.of(
            BodyTransferTechnique.TAKE, BodyTransferTechnique.SWITCH,
            BodyTransferTechnique.SYNC_ABILITY, KenjakuTechnique.WOMB));

    // Key of the death location stored with a pending body.
    static final String SPOT = "Spot";

    @Override
    public List<TechniqueAbility> getAbilities() {
        return ABILITIES;
    }

    @Override
    public String getDisplayName() {
        return "Trasplante de Cerebro";
    }

    @Override
    public String getTechniqueId() {
        return ID;
    }

    @Override
    public TechniqueRarity getRarity() {
        return TechniqueRarity.LEGENDARY;
    }

    @Override
    public String getDescription() {
        return "La técnica de Kenjaku: cuando matas a alguien con técnica, tu cerebro puede "
                + "pasar a su cuerpo. Usas ese cuerpo (con sus rasgos innatos) y conservas las "
                + "técnicas de los cuerpos anteriores: eliges cuál usar. Cuántas sostiene tu "
                + "cerebro depende de tu RCT (hasta " + BodyTransferConfig.TECHNIQUES_MAX + "); "
                + "un ritual inverso automático gasta CE para que no se sobrecargue.";
    }

    // ===== Book availability =====================================================
    /** A technique can be taken if it is registered and not excluded. */
    public static boolean allowed(String techId) {
        return techId != null && !EXCLUDED.contains(techId)
                && TechniqueRegistry.get(techId) != null;
    }

    /** How many bodies the brain can hold: 1 plus one per RCT step, capped at
     *  {@link BodyTransferConfig#TECHNIQUES_MAX}. */
    public static int capacity(JjkCaster caster) {
        int rct = caster.data().stats().get(JjkStat.RCT);
        // The divisor is clamped to at least 1 so a zero or negative config cannot divide by zero.
        // The outer max keeps capacity at 1 or more. Example: RCT 7 with 3 RCT per technique gives
        // 1 + 2 = 3, then the cap applies.
        return Math.max(1, Math.min(BodyTransferConfig.TECHNIQUES_MAX,
                1 + rct / Math.max(1, BodyTransferConfig.RCT_PER_TECHNIQUE)));
    }

    // ===== State helpers (this technique's own slice of technique state) =========
    static net.minecraft.class_2487 state(JjkCaster caster) {
        return caster.data().technique().getTechniqueState();
    }

    static net.minecraft.class_2499 bodies(JjkCaster caster) {
        return state(caster).method_10554(BODIES, 10);
    }

    /** Index of the active body in the list, -1 while none is active (or unset). */
    static int activeIndex(JjkCaster caster) {
        net.minecraft.class_2487 s = state(caster);
        return s.method_10545(ACTIVE) ? s.method_10550(ACTIVE) : -1;
    }

    /** The technique of the active body, or {@code null} if no valid body is active. */
    public RitualTechnique activeBody(JjkCaster caster) {
        int index = activeIndex(caster);
        net.minecraft.class_2499 list = bodies(caster);
        // The stored index can be stale after bodies are removed, so out-of-range indexes count as
        // no body.
        if (index < 0 || index >= list.size()) {
            return null;
        }
        return TechniqueRegistry.get(list.method_10602(index).method_10558("Tech"));
    }

    static String bodyLabel(net.minecraft.class_2487 body) {
        return TechniqueRegistry.getTechniqueName(body.method_10558("Tech"))
                + " §8(de " + body.method_10558("Name") + ")";
    }

    /** Move to the body at targetIndex (-1 = none). Snapshots the current technique state
     *  (all keys not owned by this technique) into the current body, then restores the
     *  target body's saved state. Toggles of the body being left are switched off. */
    static void switchTo(JjkCaster caster, int targetIndex) {
        net.minecraft.class_2487 s = state(caster);
        net.minecraft.class_2499 list = bodies(caster);
        int from = activeIndex(caster);
        // A target past the end of the list means no body.
        if (targetIndex >= list.size()) targetIndex = -1;
        // Reselecting the current body does nothing, so no toggles are switched off and no state
        // is re-snapshotted.
        if (from == targetIndex) return;

        // Lapse the toggles of the body we're leaving (so no leaked buffs).
        RitualTechnique oldBody = from >= 0 && from < list.size()
                ? TechniqueRegistry.get(list.method_10602(from).method_10558("Tech")) : null;
        // Toggles are switched off before the snapshot is taken, so anything toggleOff changes in
        // the technique state is what gets saved with the body being left.
        if (oldBody != null) {
            for (TechniqueAbility a : oldBody.getAbilities()) {
                if (caster.data().technique().isToggleActive(a.getName())) {
                    TechniqueRuntime.toggleOff(caster, a);
                }
            }
        }

        // Snapshot the outgoing state and clear it from the live technique state.
        net.minecraft.class_2487 snap = new net.minecraft.class_2487();
        // Iterate over a copy of the key set because keys are removed inside the loop. Only keys
        // without the "BT_" prefix move into the snapshot, so the body list, active index, pending
        // body and the sync and overload windows stay in the live state.
        for (String key : new ArrayList<>(s.method_10541())) {
            if (!key.startsWith(PREFIX)) {
                snap.method_10566(key, s.method_10580(key).method_10707());
                s.method_10551(key);
            }
        }
        // With no valid outgoing body (for example from == -1), the snapshot is discarded, but the
        // non-prefixed keys have already been cleared from the live state.
        if (from >= 0 && from < list.size()) {
            list.method_10602(from).method_10566("State", snap);
        }
        // Restore the incoming body's saved state.
        if (targetIndex >= 0) {
            net.minecraft.class_2487 saved = list.method_10602(targetIndex).method_10562("State");
            for (String key : saved.method_10541()) {
                s.method_10566(key, saved.method_10580(key).method_10707());
            }
        }
        // Write the list back so it is stored even when it was just created.
        s.method_10566(BODIES, list);
        s.method_10569(ACTIVE, targetIndex);
        caster.markDirty();
    }

    /** Add a body. A body with the same technique is replaced; when the list is full the
     *  oldest body that isn't the active one at index 0 is dropped. Returns the name of
     *  the body lost, if any. */
    static String addBody(JjkCaster caster, net.minecraft.class_2487 body) {
        net.minecraft.class_2487 s = state(caster);
        net.minecraft.class_2499 list = bodies(caster);
        String evicted = null;
        // Same technique again → remove the old entry (the new one goes to the end).
        for (int i = 0; i < list.size(); i++) {
            if (list.method_10602(i).method_10558("Tech").equals(body.method_10558("Tech"))) {
                // Leaving the duplicate first means its toggles lapse and the live state is
                // cleared before the entry is removed.
                if (activeIndex(caster) == i) switchTo(caster, -1);
                // Re-read the list after switchTo, because switchTo writes the list back into the
                // state.
                list = bodies(caster);
                evicted = list.method_10602(i).method_10558("Name");
                list.method_10536(i);
                int a = activeIndex(caster);
                // Removing an entry before the active one shifts the active index down by one so
                // it still points at the same body.
                if (a > i) s.method_10569(ACTIVE, a - 1);
                break;
            }
        }
        // Re-read the active index, because the duplicate removal above may have changed it.
        int active = activeIndex(caster);
        if (list.size() >= capacity(caster)) {
            // Evict index 0 unless it is the active body, in which case evict index 1. The evicted
            // entry is never the active one, so no switchTo is needed. Example: capacity 3, bodies
            // [A,B,C] with A active drops B and gives [A,C,new]. With C active it drops A, and the
            // active index moves from 2 to 1.
            int drop = active == 0 ? 1 : 0;
            // If capacity is 1 and the only body is active, drop is 1 and nothing is removed, so
            // the list ends one entry over capacity.
            if (drop < list.size()) {
                evicted = list.method_10602(drop).method_10558("Name");
                list.method_10536(drop);
                if (active > drop) s.method_10569(ACTIVE, active - 1);
            }
        }
        // The new body is appended at the end and is not made active. Call switchTo to use it.
        list.add(body);
        s.method_10566(BODIES, list);
        caster.markDirty();
        return evicted;
    }

    /** Where the pending body's owner died, or {@code null} if unknown or in another
     *  dimension. */
    static net.minecraft.class_243 spot(JjkCaster caster, net.minecraft.class_2487 pending) {
        if (pending == null || !pending.method_10545(SPOT)) return null;
        net.minecraft.class_2487 s = pending.method_10562(SPOT);
        // Dimension ids are compared as strings, so a death in another dimension shows no spot.
        if (!caster.entity().method_37908().method_27983().method_29177().toString()
                .equals(s.method_10558("Dim"))) {
            return null;
        }
        return new net.minecraft.class_243(s.method_10574("X"), s.method_10574("Y"),
                s.method_10574("Z"));
    }

    /** While a body can be taken, shows particles at the death spot to the caster only,
     *  every 5 ticks; they shrink as the offer runs out. */
    private static void spotTick(JjkCaster caster) {
        if (!(caster.entity() instanceof net.minecraft.class_3222 player)) return;
        if (!(player.method_37908() instanceof net.minecraft.class_3218 world)) return;
        // Particles are drawn only every 5 ticks.
        if (caster.worldTime() % 5 != 0) return;
        net.minecraft.class_2487 pending = pending(caster);
        net.minecraft.class_243 at = spot(caster, pending);
        if (at == null) return;
        // Time left as 0..1.
        float left = net.minecraft.class_3532.method_15363(
                (float) (pending.method_10537("Until") - caster.worldTime())
                        / BodyTransferConfig.PENDING_TICKS, 0f, 1f);
        JjkParticleEffect col = JjkParticles.ember(BodyTransferConfig.BODY_COLOR, 1.0F + 0.5F * left);
        JjkParticleEffect ink = JjkParticles.ember(0x140B1C, 1.3F);
        JjkParticleEffect spark = JjkParticles.spark(BodyTransferConfig.BODY_COLOR, 0.6F);
        double y = at.field_1351 + 0.08;
        world.method_14166(player, ink, true, at.field_1352, y, at.field_1350, 4,
                0.35, 0.0, 0.35, 0.0);
        // A rotating ring, with fewer points as time runs out.
        int n = 4 + Math.round(8 * left);
        double off = caster.worldTime() * 0.05;
        for (int i = 0; i < n; i++) {
            double a = off + 6.2831855F * i / n;
            world.method_14166(player, col, true,
                    at.field_1352 + Math.cos(a) * 0.85, y, at.field_1350 + Math.sin(a) * 0.85,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
        // A spark column whose height shrinks as time runs out.
        double h = 1.0 + 3.0 * left;
        world.method_14166(player, spark, true, at.field_1352, y + h * 0.5, at.field_1350,
                2 + Math.round(3 * left), 0.06, h * 0.5, 0.06, 0.0);
        // A one-shot flash when 100 ticks remain.
        if (pending.method_10537("Until") - caster.worldTime() <= 100L
                && pending.method_10537("Until") - caster.worldTime() > 95L) {
            world.method_14166(player, JjkParticles.spark(0xF4F2FF, 0.8F), true,
                    at.field_1352, y + 0.5, at.field_1350, 12, 0.4, 0.4, 0.4, 0.1);
        }
    }

    /** The unclaimed last kill, or {@code null} once its "Until" time has passed. */
    static net.minecraft.class_2487 pending(JjkCaster caster) {
        net.minecraft.class_2487 p = state(caster).method_10562(PENDING);
        // An expired pending body stays in the state but reads as null. It is still valid on the
        // tick equal to Until.
        if (p.method_33133() || p.method_10537("Until") < caster.worldTime()) return null;
        return p;
    }

    static void clearPending(JjkCaster caster) {
        state(caster).method_10551(PENDING);
        caster.markDirty();
    }

    static void startSync(JjkCaster caster) {
        state(caster).method_10544(SYNC, caster.worldTime() + BodyTransferConfig.SYNC_TICKS);
        caster.markDirty();
    }

    static boolean syncing(JjkCaster caster) {
        // This is a strict comparison, so sync is already over on the tick equal to the stored
        // end.
        return state(caster).method_10537(SYNC) > caster.worldTime();
    }

    // ===== Body-taking trigger ===================================================
    /** Death hook: when a technique user is killed by a living entity using this
     *  technique, the victim's body is offered as pending. */
    public static void onKill(net.minecraft.class_1309 dead, net.minecraft.class_1282 source) {
        if (dead.method_37908().field_9236) return;
        if (!(source.method_5529() instanceof net.minecraft.class_1309 killer)) return;
        JjkCaster kenjaku = JjkCaster.of(killer);
        // Only killers whose current technique is this one get an offer.
        if (kenjaku == null || !(kenjaku.technique() instanceof BodyTransferTechnique)) return;

        JjkCaster victim = JjkCaster.of(dead);
        if (victim == null) return; // not a technique user — nothing to take
        String tech = victim.data().technique().getTechniqueId();
        if (!allowed(tech)) return;

        net.minecraft.class_2487 body = new net.minecraft.class_2487();
        body.method_10582("Tech", tech);
        // Grade is stored as an index clamped to at least 0.
        body.method_10569("Grade", Math.max(0, GradeManager.toGradeIndex(victim.sorcererGrade())));
        body.method_10569("Mastery", victim.masteryRank());
        body.method_10582("Name", dead.method_5477().getString());
        // The victim's whole technique state becomes the body's State. switchTo restores it when
        // this body becomes active.
        body.method_10566("State", victim.data().technique().getTechniqueState().method_10553());
        body.method_10566("Traits", traitsOf(dead, tech));
        // The offer window is measured in the killer's world time.
        body.method_10544("Until", kenjaku.worldTime() + BodyTransferConfig.PENDING_TICKS);
        net.minecraft.class_2487 spot = new net.minecraft.class_2487();
        spot.method_10549("X", dead.method_23317());
        spot.method_10549("Y", dead.method_23318());
        spot.method_10549("Z", dead.method_23321());
        spot.method_10582("Dim", dead.method_37908().method_27983()
                .method_29177().toString());
        body.method_10566(SPOT, spot);
        // A new kill replaces any body still pending.
        state(kenjaku).method_10566(PENDING, body);
        kenjaku.markDirty();
        kenjaku.feedback(class_2561.method_43470("§6Trasplante de Cerebro: §fpuedes tomar el cuerpo "
                + "de " + body.method_10558("Name") + " §7(Tomar Cuerpo, "
                + BodyTransferConfig.PENDING_TICKS / 20 + " s) §8· técnica: §f"
                + TechniqueRegistry.getTechniqueName(tech) + " §8· rasgos: "
                + traitNames(body)));
    }

    /** The victim's traits: a player's own traits; otherwise every trait that favors the
     *  technique, plus Six Eyes for the Gojo boss. */
    private static net.minecraft.class_2499 traitsOf(net.minecraft.class_1309 dead, String tech) {
        net.minecraft.class_2499 out = new net.minecraft.class_2499();
        // Players return their own traits early, so the trait-favoring and boss rules apply only
        // to non-players.
        if (dead instanceof net.minecraft.class_1657 p) {
            for (JjkTrait t : JjkComponents.CURSED_DATA_COMPONENT_KEY.get(p).getTraits()) {
                out.add(net.minecraft.class_2519.method_23256(t.id));
            }
            return out;
        }
        for (JjkTrait t : JjkTrait.values()) {
            if (t.favors(tech)) out.add(net.minecraft.class_2519.method_23256(t.id));
        }
        if (dead instanceof com.garsadex.jjk.entity.boss.JjkBossEntity boss
                && boss.getProfile() == com.garsadex.jjk.entity.boss.BossProfile.GOJO) {
            out.add(net.minecraft.class_2519.method_23256(JjkTrait.SIX_EYES.id));
        }
        return out;
    }

    static String traitNames(net.minecraft.class_2487 body) {
        net.minecraft.class_2499 list = body.method_10554("Traits", 8);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            JjkTrait t = JjkTrait.byId(list.method_10608(i));
            if (t == null) continue;
            if (sb.length() > 0) sb.append("§7, ");
            sb.append(t.color).append(t.displayName);
        }
        return sb.length() == 0 ? "§8ninguno" : sb.toString();
    }

    /** Replace the player's traits with the body's traits. */
    static void takeTraits(JjkCaster caster, net.minecraft.class_2487 body) {
        if (!(caster.entity() instanceof net.minecraft.class_1657 player)) return;
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player);
        // Copy the traits before removing them, since removal changes the collection being
        // iterated. Unknown ids in the body are skipped below.
        for (JjkTrait t : new ArrayList<>(data.getTraits())) data.removeTrait(t);
        net.minecraft.class_2499 list = body.method_10554("Traits", 8);
        for (int i = 0; i < list.size(); i++) {
            JjkTrait t = JjkTrait.byId(list.method_10608(i));
            if (t != null) data.addTrait(t);
        }
    }

    // ===== The reverse ritual (automatic CE drain) ===============================
    /** CE/s for holding bodies: {@link BodyTransferConfig#TECHNIQUE_UPKEEP} per body
     *  beyond the first, scaled by the caster's CE cost factor. */
    public static float brainUpkeep(JjkCaster caster) {
        // With zero or one body, extra is at most 0 and there is no upkeep. Example: 3 bodies,
        // upkeep 2 and cost factor 1 give 4 CE/s.
        int extra = bodies(caster).size() - 1;
        return extra <= 0 ? 0f
                : BodyTransferConfig.TECHNIQUE_UPKEEP * extra * caster.ceCostFactor();
    }

    /** Once per second drains the upkeep from CE. Without enough CE the brain overloads:
     *  Brain Damage for the overload window, applied once per window. */
    private static void brainTick(JjkCaster caster) {
        net.minecraft.class_1309 self = caster.entity();
        // Runs only when the counter is a multiple of 20, which is the once-per-second drain.
        if (self.field_6012 % 20 != 0) return;
        float cost = brainUpkeep(caster);
        if (cost <= 0f) return;
        net.minecraft.class_6880<net.minecraft.class_1291> brain =
                com.garsadex.jjk.effect.JjkStatusEffects.BRAIN_DAMAGE;
        // There is no partial payment. With less CE than the cost, nothing is spent and the
        // overload path runs instead.
        if (caster.currentCE() >= cost) {
            caster.data().energy().setCurrentCE(caster.currentCE() - cost);
            caster.markDirty();
            // Paid up: clear level-0 brain damage once the overload window is over.
            net.minecraft.class_1293 bd = self.method_6112(brain);
            // Only a level-0 Brain Damage effect is removed, and only after the overload window
            // has ended, so a stronger effect from elsewhere is kept.
            if (bd != null && bd.method_5578() == 0
                    && state(caster).method_10537(OVERLOAD) < caster.worldTime()) {
                self.method_6016(brain);
            }
            return;
        }
        // Not enough CE: brain damage for the overload window, once per window.
        if (state(caster).method_10537(OVERLOAD) >= caster.worldTime()) return;
        state(caster).method_10544(OVERLOAD, caster.worldTime() + BodyTransferConfig.OVERLOAD_TICKS);
        caster.markDirty();
        // The effect lasts exactly the window length, so both end on the same tick.
        self.method_6092(new net.minecraft.class_1293(brain,
                BodyTransferConfig.OVERLOAD_TICKS, 0));
        caster.feedback(class_2561.method_43470("§cTrasplante de Cerebro: §7sin energía "
                + "para el ritual inverso, tu cerebro se sobrecarga."));
    }

    // ===== Composition contract ==================================================
    /** The selectable, unlocked abilities of the active body's technique, once each;
     *  during Total Sync those of every saved body. */
    @Override
    public List<TechniqueAbility> extraAbilities(JjkCaster caster) {
        net.minecraft.class_2499 list = bodies(caster);
        if (list.isEmpty()) return List.of();
        List<TechniqueAbility> out = new ArrayList<>();
        int active = activeIndex(caster);
        boolean all = syncing(caster);
        for (int i = 0; i < list.size(); i++) {
            if (!all && i != active) continue;
            net.minecraft.class_2487 b = list.method_10602(i);
            RitualTechnique t = TechniqueRegistry.get(b.method_10558("Tech"));
            if (t == null) continue;
            for (TechniqueAbility a : t.getAbilities()) {
                // Abilities of this technique (including the shared Womb) are skipped so they are
                // not listed twice. out.contains removes duplicates across bodies during Total
                // Sync. Unlocking uses the body's stored Grade and Mastery, not the caster's.
                if (a.isSelectable() && !out.contains(a) && !ABILITIES.contains(a)
                        && a.isUnlockedFor(b.method_10550("Grade"), b.method_10550("Mastery"))) {
                    out.add(a);
                }
            }
        }
        return out;
    }

    @Override
    public void onTick(JjkCaster caster) {
        brainTick(caster);
        spotTick(caster);
        RitualTechnique body = activeBody(caster);
        // Only the active body ticks, even during Total Sync.
        if (body != null) body.onTick(caster);
    }

    @Override
    public float modifyIncomingDamage(JjkCaster caster, net.minecraft.class_1282 source,
            float amount) {
        RitualTechnique body = activeBody(caster);
        return body != null ? body.modifyIncomingDamage(caster, source, amount) : amount;
    }

    @Override
    public float getAttackMultiplier(JjkCaster caster, net.minecraft.class_1309 target) {
        RitualTechnique body = activeBody(caster);
        return body != null ? body.getAttackMultiplier(caster, target) : 1.0f;
    }

    @Override
    public float costMultiplier(JjkCaster caster, TechniqueAbility ability) {
        RitualTechnique body = activeBody(caster);
        // This technique's own abilities never reach the body's hooks and get the neutral value
        // instead: 1.0, null, no call, -1 or false.
        return body != null && !ABILITIES.contains(ability)
                ? body.costMultiplier(caster, ability) : 1.0f;
    }

    @Override
    public String useBlockReason(JjkCaster caster, TechniqueAbility ability) {
        RitualTechnique body = activeBody(caster);
        return body != null && !ABILITIES.contains(ability)
                ? body.useBlockReason(caster, ability) : null;
    }

    @Override
    public void onAbilityUsed(JjkCaster caster, TechniqueAbility ability) {
        RitualTechnique body = activeBody(caster);
        if (body != null && !ABILITIES.contains(ability)) {
            body.onAbilityUsed(caster, ability);
        }
    }

    @Override
    public int cooldownOverride(JjkCaster caster, TechniqueAbility ability) {
        RitualTechnique body = activeBody(caster);
        return body != null && !ABILITIES.contains(ability)
                ? body.cooldownOverride(caster, ability) : -1;
    }

    @Override
    public boolean forceSureHit(JjkCaster caster, TechniqueAbility ability) {
        RitualTechnique body = activeBody(caster);
        return body != null && !ABILITIES.contains(ability)
                && body.forceSureHit(caster, ability);
    }

    // ===== HUD + readability =====================================================
    @Override
    public HudGauge getHudGauge(JjkCaster caster) {
        net.minecraft.class_2487 p = pending(caster);
        if (p != null) {
            // The pending body takes priority over the repertoire gauge. Seconds round up, so 21
            // ticks shows 2 s.
            long left = java.lang.Math.max(0, p.method_10537("Until") - caster.worldTime());
            return new HudGauge("Cuerpo", left / (float) BodyTransferConfig.PENDING_TICKS,
                    BodyTransferConfig.BODY_COLOR, "§f" + p.method_10558("Name")
                            + " §7· " + ((left + 19) / 20) + " s");
        }
        net.minecraft.class_2499 list = bodies(caster);
        int cap = capacity(caster);
        int active = activeIndex(caster);
        String label = active >= 0 && active < list.size()
                ? TechniqueRegistry.getTechniqueName(list.method_10602(active).method_10558("Tech"))
                : "solo el Trasplante";
        return new HudGauge("Técnicas",
                cap == 0 ? 0f : list.size() / (float) cap, BodyTransferConfig.BODY_COLOR,
                "§f" + list.size() + "/" + cap + " §7· " + label);
    }

    @Override
    public List<String> describeState(JjkCaster caster) {
        List<String> lines = new ArrayList<>();
        net.minecraft.class_2499 list = bodies(caster);
        int active = activeIndex(caster);
        lines.add("§7Repertorio §f" + list.size() + "/" + capacity(caster)
                + " §8(más con RCT, máx. " + BodyTransferConfig.TECHNIQUES_MAX + ")"
                + (active < 0 ? " §8· ahora: solo el Trasplante" : ""));
        for (int i = 0; i < list.size(); i++) {
            net.minecraft.class_2487 b = list.method_10602(i);
            lines.add((i == active ? "§6▶ " : "§8· ") + "§f" + bodyLabel(b) + " §8"
                    + (b.method_10550("Grade") >= 4 ? "GE" : ("G" + (4 - b.method_10550("Grade"))))
                    + " · M" + b.method_10550("Mastery"));
        }
        float up = brainUpkeep(caster);
        if (up > 0f) {
            lines.add("§7Ritual inverso automático: §f" + String.format("%.1f", up) + " CE/s");
        }
        net.minecraft.class_2487 p = pending(caster);
        if (p != null) {
            lines.add("§6Disponible: §f" + bodyLabel(p));
        }
        RitualTechnique body = activeBody(caster);
        if (body != null) {
            lines.addAll(body.describeState(caster));
        }
        return lines;
    }
}
