package com.garsadex.jjk.ritual.impl.cursemanip;

import com.garsadex.jjk.cursed.ExorcismRegistry;
import com.garsadex.jjk.entity.curse.CurseDefinition;
import com.garsadex.jjk.entity.curse.CurseRegistry;
import com.garsadex.jjk.item.custom.gestation.CursedOrbItem;
import com.garsadex.jjk.ritual.base.HudGauge;
import com.garsadex.jjk.ritual.base.RitualTechnique;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.ritual.base.TechniqueRarity;
import com.garsadex.jjk.ritual.base.summon.SummonTracker;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.CurseFx;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_8103;

/**
 * Manipulación de Espíritus Malditos.
 *
 * <p>Se debilita a la maldición y se la <em>traga</em>; luego lucha para el dueño. Cuantas más y más
 * fuertes guarde, más poderosa es su técnica máxima. Si el dueño muere, sus maldiciones se
 * descontrolan ({@link #onOwnerDeath}).
 */
public class CurseManipTechnique extends RitualTechnique {

    public static final AbsorbAbility ABSORB = new AbsorbAbility();
    public static final ReleaseAbility RELEASE = new ReleaseAbility();
    public static final NightParadeAbility PARADE = new NightParadeAbility();
    public static final UzumakiAbility UZUMAKI = new UzumakiAbility();
    public static final PandemoniumDomain PANDEMONIUM = new PandemoniumDomain();
    public static final CurseShotAbility SHOT = new CurseShotAbility();
    public static final RainbowDragonAbility DRAGON = new RainbowDragonAbility();
    public static final CurseCrushAbility CRUSH = new CurseCrushAbility();
    public static final FlyingCurseAbility FLY = new FlyingCurseAbility();
    public static final SmallpoxDeityAbility SMALLPOX = new SmallpoxDeityAbility();
    public static final KurourushiAbility PLAGUE = new KurourushiAbility();
    public static final ExtractedTechniqueAbility EXTRACTED = new ExtractedTechniqueAbility();

    /** La orbe maldita llama por aquí para que se la trague quien tenga esta técnica. */
    static {
        // This runs when the class loads, so an orb can be swallowed only once this class has been
        // initialised. Until then the hook keeps whatever value it had before.
        CursedOrbItem.GETO_SWALLOW = CurseManipTechnique::swallowOrb;
    }

    private static final List<TechniqueAbility> ABILITIES = progression(List.<TechniqueAbility>of(
            ABSORB, RELEASE, PARADE, UZUMAKI, PANDEMONIUM, SHOT, DRAGON, CRUSH, FLY,
            SMALLPOX, PLAGUE, EXTRACTED));

    private static final String STORE = "Curses";

    /** Maldiciones que descansan: "Id", "Until" y "From" (tiempo del mundo). */
    private static final String RESTING = "Resting";
    /** Maldición que sale con Liberar. Vacío = la más fuerte. */
    private static final String SELECTED = "Selected";
    /** Si Uzumaki va a fuerza máxima. */
    private static final String UZUMAKI_STRONG = "UzumakiStrong";

    @Override
    public List<TechniqueAbility> getAbilities() {
        return ABILITIES;
    }

    @Override
    public String getDisplayName() {
        return "Manipulación de Espíritus Malditos";
    }

    @Override
    public String getTechniqueId() {
        return "jjk:curse_manipulation";
    }

    @Override
    public TechniqueRarity getRarity() {
        return TechniqueRarity.LEGENDARY;
    }

    @Override
    public String getDescription() {
        return "La técnica de Geto: debilitas a las maldiciones, te las tragas y luego luchan para ti. "
                + "Cuantas más y más fuertes guardes, más poderosa es tu Técnica Máxima.";
    }

    // ---- Almacén por jugador ----

    /** Se traga la maldición de una orbe si el jugador tiene esta técnica y cabe en el almacén. */
    public static boolean swallowOrb(class_3222 player, String curseId) {
        JjkCaster caster = JjkCaster.of(player);
        // The check compares the id string directly, so it must stay equal to the value returned
        // by getTechniqueId.
        if (caster == null || caster.technique() == null
                || !"jjk:curse_manipulation".equals(caster.technique().getTechniqueId())) return false;
        // Capacity applies here because force is false. The exorcism record, effects and message
        // all happen only after the store succeeds.
        if (CurseRegistry.get(curseId) == null || !store(caster, curseId, false)) return false;
        ExorcismRegistry.record(player, curseId);
        class_3218 w = player.method_51469();
        // Punto de la mano: delante de los ojos y algo más abajo
        class_243 hand = player.method_33571()
                .method_1019(player.method_5828(1f).method_1021(0.7d)).method_1023(0, 0.5d, 0);
        CurseFx.absorb(w, hand, player.method_33571().method_1023(0, 0.25d, 0),
                CurseManipConfig.CURSE_COLOR, 0.45d);
        w.method_8396(null, player.method_24515(), class_3417.field_20613,
                class_3419.field_15248, 1.2f, 0.5f);
        player.method_7353(class_2561.method_43470(
                "§5Te tragas: §f" + CurseRegistry.get(curseId).name()
                        + " §8(" + storeText(caster) + ")"), true);
        return true;
    }

    public static List<String> stored(JjkCaster caster) {
        List<String> ids = new ArrayList<>();
        for (class_2520 t : caster.data().technique().getTechniqueState().method_10554(STORE, 8)) {
            // Ids that the registry no longer knows are skipped. Any later save writes the
            // filtered list, which drops them for good.
            if (CurseRegistry.get(t.method_10714()) != null) ids.add(t.method_10714());
        }
        return ids;
    }

    private static void save(JjkCaster caster, List<String> ids) {
        class_2499 list = new class_2499();
        for (String id : ids) list.add(class_2519.method_23256(id));
        caster.data().technique().getTechniqueState().method_10566(STORE, list);
        caster.markDirty();
    }

    /** Quita la maldición del almacén y de su descanso. */
    public static void removeForever(JjkCaster caster, String id) {
        List<String> ids = stored(caster);
        // Only the first matching copy is removed. The resting entry is cleared even when the id
        // was not stored.
        if (ids.remove(id)) save(caster, ids);
        unrest(caster, id);
    }

    // ---- Descanso ----

    /** Descanso acortado según el grado de hechicero (como mínimo un 10 % y un tick). */
    public static void rest(JjkCaster caster, String id, int baseTicks) {
        // Grade 1 or lower gets no reduction. For example, with a reduction of 0.1 at grade 3 the
        // factor is 1 - 0.1*2 = 0.8, so 200 base ticks become 160. The factor never drops below
        // 0.1, and the result is never below 1 tick.
        restFixed(caster, id, Math.max(1, Math.round(baseTicks * Math.max(0.1f,
                1f - CurseManipConfig.REST_GRADE_REDUCTION * Math.max(0, caster.sorcererGrade() - 1)))));
    }

    /** Descanso sin reducción por grado. */
    public static void restFixed(JjkCaster caster, String id, int ticks) {
        var state = caster.data().technique().getTechniqueState();
        class_2499 list = state.method_10554(RESTING, 10);
        class_2487 e = new class_2487();
        e.method_10582("Id", id);
        e.method_10544("Until", caster.worldTime() + ticks);
        // Entries without "From" report a total duration of 0 in restInfo.
        e.method_10544("From", caster.worldTime()); // para calcular la duración total
        list.add(e);
        state.method_10566(RESTING, list);
        caster.markDirty();
    }

    /** Quita el primer descanso registrado de esa maldición. */
    public static void unrest(JjkCaster caster, String id) {
        var state = caster.data().technique().getTechniqueState();
        class_2499 list = state.method_10554(RESTING, 10);
        for (int i = 0; i < list.size(); i++) {
            // Only one entry is removed per call. A curse stored twice with two rests needs two
            // calls.
            if (list.method_10602(i).method_10558("Id").equals(id)) {
                list.method_10536(i);
                break;
            }
        }
        state.method_10566(RESTING, list);
        caster.markDirty();
    }

    private static List<String> resting(JjkCaster caster) {
        var state = caster.data().technique().getTechniqueState();
        class_2499 list = state.method_10554(RESTING, 10);
        class_2499 kept = new class_2499();
        List<String> ids = new ArrayList<>();
        long now = caster.worldTime();
        for (class_2520 t : list) {
            class_2487 e = (class_2487) t;
            // The comparison is strict, so a rest whose Until equals the current time is already
            // treated as finished.
            if (e.method_10537("Until") > now) {
                kept.add(e);
                ids.add(e.method_10558("Id"));
            }
        }
        // The list is written back, and the caster marked dirty, only when something actually
        // expired.
        if (kept.size() != list.size()) { // expirados: fuera enseguida
            state.method_10566(RESTING, kept);
            caster.markDirty();
        }
        return ids;
    }

    /** Por id: cuántas descansan, cuánto le queda a la que vuelve antes y la duración total de su descanso. */
    public static java.util.Map<String, long[]> restInfo(JjkCaster caster) {
        // Purging first means every entry read below has a positive time left.
        resting(caster); // purga los ya despiertos
        java.util.Map<String, long[]> out = new java.util.HashMap<>();
        long now = caster.worldTime();
        for (class_2520 t : caster.data().technique().getTechniqueState()
                .method_10554(RESTING, 10)) {
            class_2487 e = (class_2487) t;
            long left = e.method_10537("Until") - now;
            long total = e.method_10545("From") ? e.method_10537("Until") - e.method_10537("From") : 0;
            // The array holds [count resting, smallest time left, total rest length of that
            // soonest one]. MAX_VALUE is a starting value that the first entry always replaces.
            long[] v = out.computeIfAbsent(e.method_10558("Id"), k -> new long[]{0, Long.MAX_VALUE, 0});
            v[0]++;
            if (left < v[1]) {
                v[1] = left;
                v[2] = total;
            }
        }
        return out;
    }

    /** Las que están disponibles para salir (guardadas y no descansando). */
    public static List<String> available(JjkCaster caster) {
        List<String> ids = stored(caster);
        // remove(Object) takes out one occurrence per resting entry. With two copies stored and
        // one resting, one copy stays available.
        for (String r : resting(caster)) ids.remove(r);
        return ids;
    }

    /** Multiplicador de poder según el grado de la maldición. */
    public static float power(String id) {
        CurseDefinition def = CurseRegistry.get(id);
        if (def == null) return 1f;
        // The grade is clamped to 0..4, so GRADE_POWER needs at least five entries. An unknown id
        // gives 1.
        return CurseManipConfig.GRADE_POWER[Math.max(0, Math.min(4, def.grade()))];
    }

    /**
     * Muere un poseedor de la técnica: las maldiciones que tenía fuera se vuelven salvajes y, si no era
     * jugador, también suelta salvajes algunas de las guardadas.
     */
    public static void onOwnerDeath(class_1309 dead) {
        JjkCaster caster = JjkCaster.of(dead);
        // Nothing happens on the client side, or when this is not the caster's active technique.
        if (caster == null || !(caster.activeTechnique() instanceof CurseManipTechnique)
                || dead.method_37908().field_9236) return;
        int wild = 0;
        for (class_1297 e : SummonTracker.alive(caster, SUMMON_TYPE)) {
            if (e instanceof class_1308 mob && GetoAllies.goWild(mob)) wild++;
        }
        if (!caster.isPlayer()) {
            // Un Geto no jugador suelta sus guardadas más débiles como maldiciones salvajes
            List<String> ids = takeWeakest(caster, CurseManipConfig.WILD_ON_DEATH, 0);
            for (String id : ids) {
                if (GetoAllies.spawnWild(caster.serverWorld(), id, dead.method_19538())) wild++;
            }
        }
        if (wild > 0 && dead.method_37908() instanceof class_3218 sw) {
            sw.method_8396(null, dead.method_24515(), class_3417.field_14792,
                    class_3419.field_15251, 0.8f, 1.4f);
            // The squared distance is compared against 48*48, so only players within 48 blocks get
            // the message.
            for (var p : sw.method_18766(near -> near.method_5858(dead) < 48 * 48)) {
                p.method_7353(class_2561.method_43470("§5§l¡Las maldiciones de "
                        + dead.method_5477().getString() + " se descontrolan! §7(" + wild + ")"), false);
            }
        }
    }

    private static final String SUMMON_TYPE = "geto_curse";

    /** STORE_BASE <= 0 en la config = capacidad ilimitada. */
    public static int capacity(JjkCaster caster) {
        // Example: with a base of 5, 2 per grade and grade 3, the capacity is 5 + 2*3 = 11.
        // Negative grades count as 0.
        return CurseManipConfig.STORE_BASE <= 0
                ? Integer.MAX_VALUE
                : CurseManipConfig.STORE_BASE + CurseManipConfig.STORE_PER_GRADE * Math.max(0, caster.sorcererGrade());
    }

    public static boolean unlimited(JjkCaster caster) {
        return capacity(caster) == Integer.MAX_VALUE;
    }

    public static String storeText(JjkCaster caster) {
        int n = stored(caster).size();
        return unlimited(caster) ? String.valueOf(n) : n + "/" + capacity(caster);
    }

    /** Cuántas salen por tanda: crece con el grado de hechicero, con tope OUT_MAX. */
    public static int batchSize(JjkCaster caster) {
        // Grade 0 releases 1 per batch and grade 3 releases 4, but never more than OUT_MAX.
        return Math.min(CurseManipConfig.OUT_MAX, 1 + Math.max(0, caster.sorcererGrade()));
    }

    /** Guarda la maldición; con {@code force} ignora la capacidad. Las que descansan también ocupan sitio. */
    public static boolean store(JjkCaster caster, String id, boolean force) {
        List<String> ids = stored(caster);
        // The stored list includes resting curses, so they use capacity too. With force set, the
        // list can grow past capacity.
        if (!force && ids.size() >= capacity(caster)) return false;
        ids.add(id);
        save(caster, ids);
        return true;
    }

    /** La elegida para salir con Liberar; vacío si no hay ninguna. */
    public static String selected(JjkCaster caster) {
        // A missing key reads as an empty string, and callers treat that as "no selection".
        return caster.data().technique().getTechniqueState().method_10558(SELECTED);
    }

    public static void select(JjkCaster caster, String id) {
        caster.data().technique().getTechniqueState().method_10582(SELECTED, id);
        caster.markDirty();
    }

    /** Liberar saca la ELEGIDA si está disponible; si no, la más fuerte. */
    public static String takeForRelease(JjkCaster caster) {
        String sel = selected(caster);
        // A selection that is resting or no longer stored falls through to the strongest. The
        // selection itself is kept.
        if (!sel.isEmpty() && available(caster).contains(sel)) {
            List<String> ids = stored(caster);
            if (ids.remove(sel)) {
                save(caster, ids);
                return sel;
            }
        }
        return takeStrongest(caster);
    }

    /** Saca del almacén la más fuerte disponible (la de menor grado). */
    public static String takeStrongest(JjkCaster caster) {
        List<String> ids = stored(caster);
        List<String> free = available(caster);
        if (free.isEmpty()) return null;
        // A lower grade number means a stronger curse. The registry lookup cannot be null here
        // because stored() already filtered unknown ids.
        String best = free.stream()
                .min(Comparator.comparingInt(id -> CurseRegistry.get(id).grade()))
                .orElse(null);
        // Only the first occurrence of the chosen id is removed from the full list.
        ids.remove(best);
        save(caster, ids);
        return best;
    }

    /** Saca hasta {@code max} de las más débiles disponibles con grado ≥ {@code minGrade}. */
    public static List<String> takeWeakest(JjkCaster caster, int max, int minGrade) {
        List<String> ids = stored(caster);
        List<String> sorted = new ArrayList<>(available(caster));
        // The negated grade sorts the highest grade number, meaning the weakest, first.
        sorted.sort(Comparator.comparingInt(id -> -CurseRegistry.get(id).grade()));
        List<String> taken = new ArrayList<>();
        for (String id : sorted) {
            if (taken.size() >= max) break;
            // Curses below minGrade are skipped without ending the loop, so weaker ones later in
            // the order can still be taken.
            if (CurseRegistry.get(id).grade() >= minGrade) taken.add(id);
        }
        for (String id : taken) ids.remove(id);
        // The list is saved even when nothing was taken.
        save(caster, ids);
        return taken;
    }

    // ---- Un Geto no jugador llena su almacén una sola vez ----
    @Override
    public void onTick(JjkCaster caster) {
        // This check runs once a second, counting by the entity's tick count.
        if (caster.isPlayer() || caster.entity().field_6012 % 20 != 0) return;
        var state = caster.data().technique().getTechniqueState();
        if (state.method_10577("NpcFilled")) return;
        // The flag is set before any storing, so the fill happens only once, even if the random
        // pool turns out empty.
        state.method_10556("NpcFilled", true);
        // Las que llevan habilidad propia (ver curseFor), sin mirar la capacidad
        store(caster, "dragon_arcoiris", true);
        store(caster, "calamar_maldito", true);
        store(caster, "mole_aplastante", true);
        store(caster, "raya_maldita", true);
        if (CurseRegistry.get("maldicion_semigrado_geto") != null)
            store(caster, "maldicion_semigrado_geto", true);
        if (caster.sorcererGrade() >= 3)
            store(caster, "kurourushi", true);
        if (caster.sorcererGrade() >= 4)
            store(caster, "dios_viruela", true);
        List<CurseDefinition> pool = CurseRegistry.all().stream()
                .filter(d -> d.grade() >= 2 && d.spawnWeight() > 0 && !d.id().equals("kechizu"))
                .toList();
        if (pool.isEmpty()) return;
        var random = caster.entity().method_59922();
        for (int i = 0; i < 4 + caster.sorcererGrade(); i++) {
            // Random picks can repeat. They respect capacity, so the forced entries above can
            // leave no room for any of them.
            store(caster, pool.get(random.method_43048(pool.size())).id(), false);
        }
    }

    /** Barra del almacén; con capacidad ilimitada se mide contra PANDEMONIUM_CURSE_CAP. */
    @Override
    public HudGauge getHudGauge(JjkCaster caster) {
        int n = stored(caster).size();
        int cap = capacity(caster);
        int free = available(caster).size();
        // In unlimited mode the bar fills against the Pandemonium cap and stops at 1. A capacity
        // of 0 shows an empty bar.
        float fill = unlimited(caster)
                ? Math.min(1f, (float) n / CurseManipConfig.PANDEMONIUM_CURSE_CAP)
                : (cap == 0 ? 0f : (float) n / cap);
        return new HudGauge("Maldiciones", fill, CurseManipConfig.CURSE_COLOR,
                "§f" + storeText(caster) + (free < n ? " §8(" + (n - free) + " descansan)" : ""));
    }

    @Override
    public List<String> describeState(JjkCaster caster) {
        List<String> ids = stored(caster);
        Map<String, Integer> counts = new LinkedHashMap<>();
        ids.stream()
                .sorted(Comparator.comparingInt(id -> CurseRegistry.get(id).grade()))
                .forEach(id -> counts.merge(CurseRegistry.get(id).name(), 1, Integer::sum));

        List<String> lines = new ArrayList<>();
        lines.add("§7Maldiciones guardadas §f" + storeText(caster)
                + " §8· fuera: " + outCount(caster) + " "
                + "§8· por tanda: " + batchSize(caster) + " §8· descansando: " + (ids.size() - available(caster).size()));
        // Una sola línea en vez de una fila por maldición
        StringBuilder sb = new StringBuilder("§8");
        for (var e : counts.entrySet()) {
            // The 2 is the length of the colour prefix, so a comma goes only between entries.
            if (sb.length() > 2) sb.append(", ");
            sb.append(e.getKey()).append(e.getValue() > 1 ? " ×" + e.getValue() : "");
        }
        if (!counts.isEmpty()) lines.add(sb.toString());
        String sel = selected(caster);
        lines.add("§7Liberar saca: " + (sel.isEmpty() || CurseRegistry.get(sel) == null
                ? "§fla más fuerte" : "§d" + CurseRegistry.get(sel).name())
                + " §8(Absorber sin mirar a ninguna maldición para elegir)");
        return lines;
    }

    /** Habilidad → maldición que hay que tener guardada para usarla. */
    public static String curseFor(TechniqueAbility ability) {
        if (ability == SHOT) return "calamar_maldito";
        if (ability == DRAGON) return "dragon_arcoiris";
        if (ability == CRUSH) return "mole_aplastante";
        if (ability == FLY) return "raya_maldita";
        if (ability == SMALLPOX) return "dios_viruela";
        if (ability == PLAGUE) return "kurourushi";
        return null;
    }

    /** Oculta las habilidades cuya maldición no está guardada. */
    @Override
    public boolean hiddenFromList(JjkCaster caster, TechniqueAbility ability) {
        String curse = curseFor(ability);
        if (curse == null) return false;
        if (ability == FLY && caster.data().technique().isToggleActive(FLY.getName()))
            return false; // activo: siempre visible
        if (ability == FLY) // vale raya_maldita o gran_ave_maldita
            return !stored(caster).contains("raya_maldita") && !stored(caster).contains("gran_ave_maldita");
        return !stored(caster).contains(curse);
    }

    /** Uzumaki a fuerza máxima (true) o no (false). */
    public static boolean uzumakiStrong(JjkCaster caster) {
        return caster.data().technique().getTechniqueState().method_10577(UZUMAKI_STRONG);
    }

    public static void setUzumakiStrong(JjkCaster caster, boolean strong) {
        caster.data().technique().getTechniqueState().method_10556(UZUMAKI_STRONG, strong);
        caster.markDirty();
    }

    /** Saca hasta {@code max} de las más fuertes disponibles (menor grado primero). */
    public static List<String> takeStrongest(JjkCaster caster, int max) {
        List<String> ids = stored(caster);
        List<String> sorted = new ArrayList<>(available(caster));
        sorted.sort(Comparator.comparingInt(id -> CurseRegistry.get(id).grade()));
        // The sublist is copied so that it does not depend on the sorted list.
        List<String> taken = new ArrayList<>(sorted.subList(0, Math.min(max, sorted.size())));
        for (String id : taken) ids.remove(id);
        save(caster, ids);
        return taken;
    }

    /** Guardadas más las que están fuera. */
    public static int domainCount(JjkCaster caster) {
        // Las efímeras ({@link GetoAllies#isEphemeral}) no cuentan
        int out = (int) SummonTracker.alive(caster, SUMMON_TYPE).stream()
                .filter(e -> !GetoAllies.isEphemeral(e)).count();
        return stored(caster).size() + out;
    }

    /** Liberar con {@code altAction} saca una tanda y cuesta {@link CurseManipConfig#RELEASE_BATCH_COST_PER_CURSE} por maldición (mínimo ×1). */
    @Override
    public float costMultiplier(JjkCaster caster, TechniqueAbility ability) {
        if (ability == RELEASE && caster.altAction()) {
            int n = Math.min(batchSize(caster), available(caster).size());
            // Example: with a batch of 3, 2 available and a per-curse cost of 0.4, the result is
            // 0.8, which is raised to 1. The multiplier never goes below 1.
            return Math.max(1f, n * CurseManipConfig.RELEASE_BATCH_COST_PER_CURSE);
        }
        return 1f;
    }

    @Override
    public int cooldownOverride(JjkCaster caster, TechniqueAbility ability) {
        return ability == RELEASE && caster.altAction() ? CurseManipConfig.RELEASE_BATCH_COOLDOWN : -1;
    }

    /** Una maldición propia cercana recibe parte del daño que va al dueño (con enfriamiento). */
    @Override
    public float modifyIncomingDamage(JjkCaster caster, class_1282 source, float amount) {
        if (amount <= 0f || CurseManipConfig.SHIELD_FRACTION <= 0f
                || source.method_5529() == null || source.method_48789(class_8103.field_42242)) return amount;
        class_1309 self = caster.entity();
        var state = caster.data().technique().getTechniqueState();
        long now = caster.worldTime();
        // A missing ShieldAt reads as 0, so the first hit can be shielded once world time reaches
        // the cooldown.
        if (now - state.method_10537("ShieldAt") < CurseManipConfig.SHIELD_COOLDOWN) return amount;
        class_1309 guard = null;
        // The search starts at the squared range, so only summons within SHIELD_RANGE qualify.
        // Because of <=, a later summon at an equal distance wins.
        double best = CurseManipConfig.SHIELD_RANGE * CurseManipConfig.SHIELD_RANGE;
        for (class_1297 e : SummonTracker.alive(caster, SUMMON_TYPE)) {
            if (!(e instanceof class_1309 l) || !l.method_5805()
                    || l == source.method_5529() || GetoAllies.isEphemeral(l) || l.method_5655()) continue;
            double d = l.method_5858(self);
            if (d <= best) { best = d; guard = l; }
        }
        if (guard == null) return amount;
        // The cooldown is stamped only when a guard actually absorbs part of the hit.
        state.method_10544("ShieldAt", now);
        // Example: 10 damage with a fraction of 0.3 sends 3 to the guard and 7 to the owner.
        float taken = amount * CurseManipConfig.SHIELD_FRACTION;
        guard.method_5643(source, taken);
        if (self.method_37908() instanceof class_3218 sw) {
            class_243 c = guard.method_5829().method_1005();
            FxBatch.spawn(sw,
                    JjkColors.dust(CurseManipConfig.CURSE_COLOR, 1.4f),
                    c.field_1352, c.field_1351, c.field_1350, 10, 0.3, 0.4, 0.3, 0.02);
        }
        return amount - taken;
    }

    public static int outCount(JjkCaster caster) {
        // Las temporales no cuentan como fuera
        return (int) SummonTracker.alive(caster, SUMMON_TYPE).stream()
                .filter(e -> !GetoAllies.isTemporary(e)).count();
    }
}
