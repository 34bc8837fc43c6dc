/*
 * Builds a six-row chest-style menu for a gestation altar block and handles its clicks. On opening
 * it checks the altar's block entity. If that entity is busy, the menu shows a status view that is
 * redrawn from the entity's progress. Otherwise it lists the curses the player may gestate, with
 * costs checked against nearby CE tanks and the inventory. A click on a listed curse goes through
 * the static gestate method, which validates, charges, and then either starts the entity's timer
 * or, for a Geto player, hands over the orb at once; collecting a finished curse is left to the
 * entity's collect.
 */
package com.garsadex.jjk.item.custom.gestation;

import com.garsadex.jjk.block.CeTankBlock;
import com.garsadex.jjk.block.GestationAltarBlock;
import com.garsadex.jjk.cursed.ExorcismRegistry;
import com.garsadex.jjk.entity.curse.CurseDefinition;
import com.garsadex.jjk.entity.curse.CurseRegistry;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.item.JjkUiIcons;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.JjkMenuIcons;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3917;
import net.minecraft.class_747;

/**
 * El menú del altar, con dos vistas:
 * <p>
 * - Libre: lista las maldiciones gestables que conoces en el registro de exorcismos;
 * clic en una → la CE se paga de los tanques cercanos + residuos + núcleos de alma,
 * y empieza la gestación (Geto recibe el Orbe de Maldición al momento).
 * <p>
 * - Gestando: vista de progreso; cuando está lista, su dueño puede llevarse el orbe.
 */
public class GestationAltarMenu extends class_1707 {

    public static final String TITLE = "§5Altar de Gestación";

    /**
     * Slot layout of the 54-slot view: curse buttons start on the second row (slot 9), the orb
     * sits in the middle of the third row, and the progress bar takes the whole fifth row
     * (36..44).
     */
    private static final int FIRST = 9;
    private static final int ORB_SLOT = 22;
    private static final int BAR_FIRST = 36;

    private final class_2338 altar;
    /**
     * Curse ids in button order, so slot FIRST + i maps to types.get(i); this list stays empty in
     * the status view.
     */
    private final List<String> types = new ArrayList<>();
    private final class_1277 view;
    private final class_3222 viewer;
    /**
     * Fixed at construction: a menu opened on a free altar never switches to the status view, even
     * if someone starts a gestation while it is open.
     */
    private final boolean statusView;
    /**
     * Counts update calls so the status view is redrawn only on every 20th one.
     */
    private int ticker = 0;

    private GestationAltarMenu(int syncId, class_1661 inv, class_1277 view,
                               class_2338 altar, class_3222 player) {
        super(class_3917.field_17327, syncId, inv, view, 6);
        this.altar = altar;
        this.view = view;
        this.viewer = player;

        boolean geto = isGeto(player);

        // Relleno neutro.
        for (int i = 0; i < 54; i++) {
            // Every slot first gets a nameless filler, so slots that neither view uses are never
            // blank.
            view.method_5447(i, JjkMenuIcons.named(class_1802.field_8739, " "));
        }

        // ¿El altar ya está gestando? → vista de estado.
        statusView = player.method_51469().method_8321(altar) instanceof GestationAltarBlock.Entity e && e.busy();
        if (statusView) {
            refreshStatus();
            return;
        }

        // ── Vista libre ──
        float ce = CeTankBlock.availableNear(player.method_51469(), class_243.method_24953(altar), GestationConfig.ALTAR_TANK_RADIUS);
        view.method_5447(4, JjkMenuIcons.named(JjkUiIcons.INFO, TITLE,
                "§7Gesta una maldición de las que ya exorcizaste.",
                "§7La CE sale de los Tanques de CE a " + (int) GestationConfig.ALTAR_TANK_RADIUS
                        + " bloques: §b" + (int) ce + " CE",
                "§7Sale un Orbe de Maldición: rómpelo y será tu acompañante.",
                geto ? "§6Geto: sin gestación, ×" + GestationConfig.GETO_CE_MULT
                        + " de CE y hasta Grado " + GestationConfig.GETO_MAX_GRADE + "."
                     : "§8(Grado 4 y 3)"));

        // Solo maldiciones de tu registro de exorcismos, entre el grado más alto permitido y el 4.
        List<CurseDefinition> defs = new ArrayList<>();
        // Lower grade numbers are stronger, so the filter keeps grades from maxGrade up to 4: with
        // the defaults, 3 and 4 for most players and 1 to 4 for Geto. Curses whose type lookup
        // returns null are skipped.
        int maxGrade = geto ? GestationConfig.GETO_MAX_GRADE : GestationConfig.MAX_GRADE;
        for (String id : ExorcismRegistry.known(player)) {
            CurseDefinition d = CurseRegistry.get(id);
            if (d != null && d.grade() >= maxGrade && d.grade() <= 4
                    && CurseRegistry.typeOf(id) != null) defs.add(d);
        }
        // Sorted by grade number descending, then by name, so all grade 4 curses come first in
        // alphabetical order, followed by the grade 3 ones.
        defs.sort(Comparator.comparingInt(CurseDefinition::grade).reversed()
                .thenComparing(CurseDefinition::name));

        class_1661 inventory = player.method_31548();
        int residues = inventory.method_18861(JjkItems.CURSED_RESIDUE);
        int souls = inventory.method_18861(JjkItems.SOUL_CORE);

        // Buttons fill slots 9..53, so at most 45 curses are listed; any extra get neither a
        // button nor a types entry, which keeps slot and index aligned.
        for (int i = 0; i < defs.size() && FIRST + i < 54; i++) {
            CurseDefinition d = defs.get(i);
            types.add(d.id());
            int g = d.grade();
            // With the shown defaults a grade 3 curse costs 6000 CE, or 6000 × 0.6 = 3600 CE for
            // Geto.
            float cost = cost(g, geto);
            List<String> lore = new ArrayList<>();
            lore.add("§7Grado " + g);
            lore.add("§8· " + color(ce >= cost) + (int) cost + " CE §7(de los tanques)");
            lore.add("§8· " + color(residues >= GestationConfig.GESTATE_RESIDUES[g])
                    + GestationConfig.GESTATE_RESIDUES[g] + " × Residuo maldito §8(tienes " + residues + ")");
            if (GestationConfig.GESTATE_SOUL_CORES[g] > 0) {
                lore.add("§8· " + color(souls >= GestationConfig.GESTATE_SOUL_CORES[g])
                        + GestationConfig.GESTATE_SOUL_CORES[g] + " × Núcleo de alma §8(tienes " + souls + ")");
            }
            // Integer minutes at 1200 ticks each: grade 4 gives 24000 / 1200 = 20 min and grade 3
            // gives 40 min.
            lore.add(geto ? "§7Al momento (Geto)"
                    : "§7Gestación: " + GestationConfig.GESTATE_TICKS[g] / 1200 + " min");
            lore.add("§eClic: gestar");

            class_1799 button = CursedOrbItem.of(JjkItems.CURSED_ORB, d.id());
            view.method_5447(FIRST + i, JjkMenuIcons.named(button, "§5" + d.name(), lore.toArray(new String[0])));
        }

        if (defs.isEmpty()) {
            view.method_5447(ORB_SLOT, JjkMenuIcons.named(JjkUiIcons.EMPTY,
                    "§7No conoces ninguna maldición que puedas gestar",
                    "§7Exorciza maldiciones de Grado 4 o 3: entran en tu Registro de exorcismos."));
        }
    }

    /** Vista de estado mientras el altar gesta: barra de progreso, orbe de la conjuración y botón de recoger. */
    private void refreshStatus() {
        class_3218 world = viewer.method_51469();
        // The altar may have been broken or emptied since the last redraw; in that case the menu
        // closes itself instead of showing stale data.
        if (!(world.method_8321(altar) instanceof GestationAltarBlock.Entity e) || !e.busy()) {
            viewer.method_7346();
            return;
        }
        boolean ready = e.ready(world);
        boolean mine = e.isOwner(viewer);
        float p = e.progress(world);
        int pct = Math.round(p * 100f);
        String left = timeLeft(e.ticksLeft(world));
        // An empty owner name drops the owner line from the lore.
        String owner = e.ownerName().isEmpty() ? null : "§7De §f" + e.ownerName();

        view.method_5447(4, JjkMenuIcons.named(JjkUiIcons.INFO, TITLE,
                ready ? "§aLa maldición está lista." : "§7Gestando una maldición.",
                "§7El tiempo corre aunque te vayas."));

        List<String> lore = new ArrayList<>();
        lore.add(ready ? "§a¡Lista!" : "§7Faltan §f" + left);
        if (owner != null) lore.add(owner);
        if (ready) lore.add(mine ? "§eClic: llevarte el Orbe de Maldición"
                : "§8Solo su dueño puede llevársela.");
        view.method_5447(ORB_SLOT, JjkMenuIcons.named(
                CursedOrbItem.of(JjkItems.CURSED_ORB, e.curseId()),
                "§5" + e.curseName(), lore.toArray(new String[0])));

        // The bar is full only when ready, because progress is floored to ninths and capped at 8
        // cells. For example, p = 0.5 fills (int) 4.5 = 4 cells, and p = 0.99 still fills only 8.
        int filled = ready ? 9 : Math.min(8, (int) (p * 9));
        String barName = ready ? "§aGestación completa" : "§5Gestación: §f" + pct + " %";
        String barLore = ready ? "§7Rompe el orbe y será tu acompañante." : "§7Faltan §f" + left;
        for (int i = 0; i < 9; i++) {
            view.method_5447(BAR_FIRST + i, JjkMenuIcons.named(
                    i < filled ? JjkUiIcons.BAR_FULL : JjkUiIcons.BAR_EMPTY, barName, barLore));
        }
    }

    private static String timeLeft(long ticks) {
        // Rounds ticks up to whole seconds at 20 per second, so 1 tick shows "1 s" and 1500 ticks
        // become 75 s, shown as "1 min 15 s".
        long s = (ticks + 19) / 20;
        return s >= 60 ? (s / 60) + " min " + String.format("%02d", s % 60) + " s" : s + " s";
    }

    @Override
    public void method_7623() {
        // Only the status view changes over time; the free view is never redrawn.
        if (statusView && ++ticker % 20 == 0) refreshStatus();
        super.method_7623();
    }

    private static String color(boolean ok) { return ok ? "§a" : "§c"; }

    /** ¿El jugador tiene la técnica de manipulación de maldiciones (Geto)? */
    public static boolean isGeto(class_1657 p) {
        JjkCaster c = JjkCaster.of(p);
        // The null checks cover players without caster data or without a technique; any other
        // technique id counts as not Geto.
        return c != null && c.technique() != null && "jjk:curse_manipulation".equals(c.technique().getTechniqueId());
    }

    /** Costo en CE de gestar: base del grado × {@link GestationConfig#GETO_CE_MULT} si eres Geto. */
    public static float cost(int grade, boolean geto) {
        // The grade indexes the config arrays directly, so it must lie within 0..4.
        return GestationConfig.GESTATE_CE[grade] * (geto ? GestationConfig.GETO_CE_MULT : 1f);
    }

    public static void open(class_3222 player, class_2338 altar) {
        // Each opening gets its own 54-slot inventory, so two players viewing the same altar share
        // no item state; the altar position is captured for later clicks.
        player.method_17355(new class_747(
                (syncId, inv, p) -> new GestationAltarMenu(syncId, inv, new class_1277(54), altar, player),
                class_2561.method_43470(TITLE)));
    }

    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        // Indexes outside the view, such as the player inventory or negative indexes for clicks
        // outside the window, get the default handling. The two listed action types are the
        // exception and are ignored.
        if (slotIndex < 0 || slotIndex >= 54) {
            if (actionType != class_1713.field_7794 && actionType != class_1713.field_7793) {
                super.method_7593(slotIndex, button, actionType, player);
            }
            return;
        }
        if (statusView) {
            // The entity is fetched again here rather than taken from the last redraw. Only the
            // orb slot reacts, and only for the owner once the entity reports ready.
            if (slotIndex == ORB_SLOT && player instanceof class_3222 sp
                    && sp.method_51469().method_8321(altar) instanceof GestationAltarBlock.Entity e
                    && e.ready(sp.method_51469()) && e.isOwner(sp)) {
                sp.method_7346();
                e.collect(sp);
            }
            return;
        }
        // Slots before FIRST, filler slots past the last button and non-server players fall
        // through with no effect.
        int i = slotIndex - FIRST;
        if (i < 0 || i >= types.size() || !(player instanceof class_3222 sp)) return;
        gestate(sp, types.get(i));
    }

    private void gestate(class_3222 player, String id) {
        // The boolean result is ignored, so the menu closes whether or not gestation started.
        gestate(player, altar, id);
        player.method_7346();
    }

    /** Gestar 'id' en el altar en 'pos', con validación completa. */
    public static boolean gestate(class_3222 player, class_2338 pos, String id) {
        class_3218 world = player.method_51469();
        // Checks run in order: entity, busy state, id, items, and CE last. Because CE is taken
        // only after both item checks pass, a missing residue never drains the tanks.
        if (!(world.method_8321(pos) instanceof GestationAltarBlock.Entity entity)) return false;
        if (entity.busy()) { fail(player, "§cEl altar ya está gestando."); return false; }

        CurseDefinition d = CurseRegistry.get(id);
        // Repeats the known-curse check, because this public method accepts any id, not only those
        // from the menu's filtered list.
        if (d == null || !ExorcismRegistry.knows(player, id)) return false;

        boolean geto = isGeto(player);
        int g = d.grade();
        float cost = cost(g, geto);
        class_1661 inv = player.method_31548();

        // Creative players skip every cost, both items and CE, but still get the orb or the timed
        // gestation.
        boolean creative = player.method_7337();
        if (!creative) {
            if (inv.method_18861(JjkItems.CURSED_RESIDUE) < GestationConfig.GESTATE_RESIDUES[g]) {
                fail(player, "§cTe faltan residuos malditos: §f" + GestationConfig.GESTATE_RESIDUES[g]);
                return false;
            }
            if (inv.method_18861(JjkItems.SOUL_CORE) < GestationConfig.GESTATE_SOUL_CORES[g]) {
                fail(player, "§cTe faltan núcleos de alma: §f" + GestationConfig.GESTATE_SOUL_CORES[g]);
                return false;
            }
            if (!CeTankBlock.takeNear(world, class_243.method_24953(pos),
                    GestationConfig.ALTAR_TANK_RADIUS, cost)) {
                fail(player, "§cFalta energía en los Tanques de CE cercanos: §f" + (int) cost + " CE");
                return false;
            }
            // Items are removed only after takeNear succeeded, and the counts were checked above.
            remove(inv, JjkItems.CURSED_RESIDUE, GestationConfig.GESTATE_RESIDUES[g]);
            remove(inv, JjkItems.SOUL_CORE, GestationConfig.GESTATE_SOUL_CORES[g]);
        }

        // Geto bypasses the entity, so the altar is not marked busy. The orb goes to the
        // inventory, or is dropped at the player when it does not fit.
        if (geto) {
            // Geto invoca a voluntad: la maldición nace al momento, sin gestación.
            class_1799 orb = CursedOrbItem.of(JjkItems.CURSED_ORB, id);
            if (!player.method_7270(orb)) player.method_7328(orb, false);
            world.method_8396(null, pos, class_3417.field_43154, class_3419.field_15245, 1f, 0.7f);
            player.method_7353(class_2561.method_43470(
                    "§6La maldición se condensa al momento: §f" + d.name()), true);
            return true;
        }

        // With the shown defaults only grades 3 and 4 have a nonzero duration, which matches the
        // grade limit for non-Geto players.
        entity.start(player, id, GestationConfig.GESTATE_TICKS[g]);
        world.method_8396(null, pos, class_3417.field_14703, class_3419.field_15245, 1f, 0.6f);
        player.method_7353(class_2561.method_43470(
                "§5Empieza la gestación de §f" + d.name() + "§5: "
                        + GestationConfig.GESTATE_TICKS[g] / 1200 + " min"), true);
        return true;
    }

    private static void remove(class_1661 inv, class_1792 item, int count) {
        // Walks the slots in order and shrinks each matching stack until count reaches zero; a
        // count of 0 removes nothing.
        for (int i = 0; i < inv.method_5439() && count > 0; i++) {
            class_1799 s = inv.method_5438(i);
            if (s.method_31574(item)) {
                int n = Math.min(count, s.method_7947());
                s.method_7934(n);
                count -= n;
            }
        }
    }

    static void fail(class_3222 player, String msg) {
        // The true flag shows the text as an action-bar message rather than in chat.
        player.method_7353(class_2561.method_43470(msg), true);
        player.method_17356(class_3417.field_15008, class_3419.field_15248, 0.6f, 1.0f);
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }

    @Override
    public boolean method_7597(class_1657 player) {
        // Squared distance, so the menu stays valid while the player is within 8 blocks of the
        // altar block's center.
        return player.method_5707(class_243.method_24953(altar)) < 64.0;
    }
}
