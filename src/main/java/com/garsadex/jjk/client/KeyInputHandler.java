package com.garsadex.jjk.client;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.network.JjkNetworking;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.arts.JjkArts;
import com.garsadex.jjk.ritual.base.ActivationType;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.util.JjkColors;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;

/**
 * Handles keybinding registration and client-side tick processing.
 * Keybinds trigger actions locally and send to server via networking.
 */
public class KeyInputHandler {

    // Declared keybinds, in registration order, for the controls help screen
    public record KeyHelp(class_304 key, String modifier, String suffix, String description) {}
    public static final List<KeyHelp> KEY_HELP = new ArrayList<>();

    /**
     * Every registered key also gets a help line, so KEY_HELP keeps registration order.
     */
    private static class_304 registerKey(String name, int key, String description) {
        class_304 binding = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.jjk." + name, class_3675.class_307.field_1668, key, "category.jjk.cursed_energy"));
        KEY_HELP.add(new KeyHelp(binding, "", "", description));
        return binding;
    }

    /**
     * Registers an extra help line for a key registered earlier (combo
     * usage: a modifier shown before the key and a suffix shown after it).
     */
    private static void addComboHelp(class_304 key, String modifier, String suffix, String description) {
        KEY_HELP.add(new KeyHelp(key, modifier, suffix, description));
    }

    public static class_304 reinforcementKey;
    public static class_304 statsKey;
    public static class_304 rctKey;
    public static class_304 sensingKey;
    // Ability selection keys
    public static class_304 abilityKey;
    public static class_304 selectionWheelKey;

    // Last sent held states, so only transitions are sent
    private static boolean wasRctPressed = false;
    private static boolean wasRctExternal = false; // Shift + RCT = heal the target
    private static boolean wasSensingPressed = false;

    // B = guard (hold)
    private static boolean wasGuardPressed = false;

    // last sent alt-held state
    private static boolean wasAltHeld = false;

    public static class_304 guardKey;
    // Holding V starts the charge; releasing fires it; list/slot changes
    // mid-charge cancel it
    private static boolean chargeCancelled = false;
    private static boolean holdSent = false;     // a HOLD ability was started (release sends the stop)
    private static boolean holdArts = false;     // which list that held ability belongs to
    private static class_304 switchListKey;       // Z = swap ability/arts list
    private static class_304 hudModeKey;          // H = HUD display mode

    // G: a tap (shorter than PEEK_MS, no scrolling) steps the shown list by
    // one, Shift+G steps back; while G is held the mouse wheel scrolls.
    // Z: switches the list on press; held for TAP_MS or longer, it switches
    // back on release.
    private static final long TAP_MS = 250;
    private static final long PEEK_MS = 400;
    private static boolean gDown = false;        // G held (real state)
    private static boolean gScrolled = false;    // used scroll this hold
    private static boolean gShift = false;       // shift chord at press
    private static long gPressedAt = 0L;
    private static boolean zDown = false;        // Z held (real state)
    private static long zPressedAt = 0L;
    private static JjkHudState.AbilityList zPreviousList = JjkHudState.AbilityList.TECHNIQUE;

    // which list the running charge belongs to
    private static boolean chargeArts = false;

    // Slot predicted locally after a change request; shown for 20 ticks
    // until the server's value catches up.
    private static int pendingSlot = -1;
    private static boolean pendingSlotArts = false;
    private static long pendingSlotTime = 0L;
    // Effort keys
    public static class_304 effortModifierKey;
    public static class_304 effortUpKey;
    public static class_304 effortDownKey;
    // Effort predicted locally, same as pendingSlot
    private static int pendingEffort = -1;
    private static long pendingEffortTime = 0L;

    /**
     * The help screen lists KEY_HELP in this order, and each combo line must come right after its
     * key's own line.
     */
    public static void register() {
        reinforcementKey = registerKey("toggle_reinforcement", GLFW.GLFW_KEY_R, "Reforzamiento (encender / apagar)");
        statsKey = registerKey("view_stats", GLFW.GLFW_KEY_K, "Pantalla del Hechicero");
        rctKey = registerKey("rct_heal", GLFW.GLFW_KEY_C, "Técnica Inversa: curarte (mantener)");
        addComboHelp(rctKey, "Shift + ", "", "RCT externa: cura a quien miras (mantener)");
        addComboHelp(rctKey, "", " en Burnout", "Restaurar técnica (mantener 1 s)");
        sensingKey = registerKey("sensing", GLFW.GLFW_KEY_X, "Sensing (mantener)");
        abilityKey = registerKey("use_ability", GLFW.GLFW_KEY_V, "Usar la habilidad seleccionada (mantener = cargar)");
        selectionWheelKey = registerKey("ability_wheel", GLFW.GLFW_KEY_G, "Siguiente habilidad");
        addComboHelp(selectionWheelKey, "Shift + ", "", "Habilidad anterior");
        addComboHelp(selectionWheelKey, "", " (mantener) + rueda", "Recorrer las habilidades; al final, pasa a la otra lista");
        guardKey = registerKey("guard", GLFW.GLFW_KEY_B, "Guardia de CE (mantener)");
        switchListKey = registerKey("switch_list", GLFW.GLFW_KEY_Z, "Cambiar de lista: Técnica ↔ Artes");
        addComboHelp(switchListKey, "", " (mantener)", "La otra lista solo mientras la mantienes (Z + V = usar un Arte)");
        hudModeKey = registerKey("hud_mode", GLFW.GLFW_KEY_H, "Modo del HUD: automático / compacto / expandido / oculto");
        // The modifier is listed only with its combo help line
        effortModifierKey = registerKey("effort_modifier", GLFW.GLFW_KEY_LEFT_ALT, "");
        // registerKey always adds a help line; this drops the empty one it just added so the Alt
        // modifier is listed only by the combo line below.
        KEY_HELP.remove(KEY_HELP.size() - 1);
        addComboHelp(effortModifierKey, "", " + rueda", "Esfuerzo ±10 %");
        effortUpKey = registerKey("effort_up", GLFW.GLFW_KEY_UP, "Esfuerzo +10 %");
        effortDownKey = registerKey("effort_down", GLFW.GLFW_KEY_DOWN, "Esfuerzo −10 %");
        registerTickEvents();
    }

    private static void registerTickEvents() {
        ClientTickEvents.END_CLIENT_TICK.register(KeyInputHandler::onClientTick);
    }

    private static void onClientTick(class_310 client) {
        // Every handler below dereferences the player, so nothing runs before a world is joined.
        if (client.field_1724 == null) return;

        // Effort ± keys
        while (effortUpKey.method_1436()) adjustEffort(1);
        while (effortDownKey.method_1436()) adjustEffort(-1);

        // R = reinforcement toggle
        while (reinforcementKey.method_1436()) {
            JjkClientNetworking.sendToggleReinforcement();
        }
        // K = sorcerer screen
        while (statsKey.method_1436()) {
            client.method_1507(new StatsScreen());
        }

        // Runs before tickAbilityKey so that a Z press that cancels a charge also sets
        // chargeCancelled before V is read in the same tick.
        tickSelectionKeys(client);
        // H = cycle the HUD mode
        while (hudModeKey.method_1436()) {
            JjkHudState.cycleHudMode();
            // Persists the new HUD mode right away, so it survives a restart.
            com.garsadex.jjk.client.JjkClientSettings.save();
            client.field_1724.method_7353(class_2561.method_43470(
                    "§7HUD: §f" + JjkHudState.hudMode.label), true);
        }

        // Shift, the player-list key or sneaking count as "alt held";
        // only in-game (no screen open)
        boolean altHeld = client.field_1755 == null
                && (class_437.method_25442()
                    || client.field_1690.field_1832.method_1434()
                    || physicallyPressed(client.field_1690.field_1832)
                    || client.field_1724.method_5715());
        // Only changes are sent; holding Shift for many ticks sends a single true.
        if (altHeld != wasAltHeld) {
            JjkClientNetworking.sendAltHeld(altHeld);
            wasAltHeld = altHeld;
        }

        tickAbilityKey(client);
        tickHeldKeys();
    }

    /**
     * G = step the shown list (tap; Shift reverses), scroll it while held;
     * Z = switch the list (held = only while held). Both keys are read from
     * their held state every tick instead of the press queue.
     */
    private static void tickSelectionKeys(class_310 client) {
        // Drain the press queue; only the held state matters
        while (selectionWheelKey.method_1436()) { }

        // Either the binding's held state or the raw key counts; an open screen always reads as
        // released.
        boolean gNow = client.field_1755 == null
                && (selectionWheelKey.method_1434() || physicallyPressed(selectionWheelKey));
        if (gNow && !gDown) {
            gDown = true;
            gScrolled = false;
            // Shift at press time reverses the tap step
            gShift = class_437.method_25442();
            gPressedAt = System.currentTimeMillis();
        } else if (!gNow && gDown) {
            gDown = false;
            // A tap steps only if the wheel wasn't used, no screen is open and the hold was short:
            // released after 300 ms it steps, after 450 ms it doesn't.
            if (!gScrolled && client.field_1755 == null
                    && System.currentTimeMillis() - gPressedAt < PEEK_MS) {
                stepSelection(gShift ? -1 : 1, false);
            }
            // Set on every release, stepped or not.
            JjkHudState.lastSelectionChange = client.field_1724.method_37908().method_8510();
        }

        while (switchListKey.method_1436()) { }
        boolean zNow = client.field_1755 == null
                && (switchListKey.method_1434() || physicallyPressed(switchListKey));
        if (zNow && !zDown) {
            zDown = true;
            zPressedAt = System.currentTimeMillis();
            // The list before the toggle is kept so a long hold can restore it on release.
            zPreviousList = JjkHudState.activeList;
            JjkHudState.toggleList();       // instant preview
            JjkHudState.lastSelectionChange = client.field_1724.method_37908().method_8510();
            cancelCharge();                 // drop a charge from the other list
        } else if (!zNow && zDown) {
            zDown = false;
            // A press of 250 ms or more is a peek and restores the earlier list; a shorter tap
            // keeps the switch. Nothing happens if the list already matches.
            if (System.currentTimeMillis() - zPressedAt >= TAP_MS
                    && JjkHudState.activeList != zPreviousList) {
                JjkHudState.activeList = zPreviousList;
                JjkHudState.lastSelectionChange = client.field_1724.method_37908().method_8510();
            }
        }
    }

    /** V = use the ability on the shown list; holding charges it. */
    private static void tickAbilityKey(class_310 client) {
        boolean isAbilityPressed = client.field_1755 == null
                && client.method_1569()
                && (abilityKey.method_1434()
                || physicallyPressed(abilityKey));
        // Releasing V re-arms the key, so one-shot abilities fire once per press.
        if (!isAbilityPressed) chargeCancelled = false;

        // Releasing a HOLD ability sends its stop (-1)
        if (!isAbilityPressed && holdSent) {
            JjkClientNetworking.sendUseAbility(JjkNetworking.UseAbilityPayload.RELEASE_HOLD, holdArts);
            holdSent = false;
        }

        // Once chargeCancelled is set, the rest of this hold does nothing; cancelCharge relies on
        // this too.
        if (isAbilityPressed && !chargeCancelled) {
            boolean arts = JjkHudState.activeList == JjkHudState.AbilityList.ARTS;
            PlayerCursedData chargeData = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(client.field_1724);
            // No arts unlocked yet: tell the player
            if (arts && chargeData.getUnlockedArts().isEmpty()) {
                client.field_1724.method_7353(JjkI18n.text(class_2561.method_43470(
                        "§7Aún no tienes Artes Jujutsu activas. Pulsa Z para volver a la Técnica.")), true);
                chargeCancelled = true;
            }
            // HOLD ability: sent once on press, stopped on release
            else if (isHoldSelection(chargeData, arts)) {
                JjkClientNetworking.sendUseAbility(0, arts);
                holdSent = true;
                holdArts = arts;
                chargeCancelled = true;
            }
            // Other non-charge abilities fire on the first tick like a press
            else if (isInstantSelection(chargeData, arts)) {
                JjkClientNetworking.sendUseAbility(0, arts);
                chargeCancelled = true;
            } else {
                // Charge ability: count ticks while held
                if (JjkHudState.chargeTicks == 0) {
                    JjkClientNetworking.sendCharging(true);
                    chargeArts = arts;
                }
                JjkHudState.chargeTicks++;

                // Charging particles every 5 ticks
                if (JjkHudState.chargeTicks % 5 == 0) {
                    spawnChargingParticles(client.field_1724);
                }
            }
        } else {
            // On release: send the final charge so the server fires it
            if (JjkHudState.chargeTicks > 0) {
                JjkClientNetworking.sendUseAbility(JjkHudState.chargeTicks, chargeArts);
                JjkClientNetworking.sendCharging(false);
                JjkHudState.chargeTicks = 0;
            }
        }
    }

    /**
     * Held-state trackers: run every tick regardless of open screen. Each
     * state is sent only on a pressed/released transition.
     * Shift + RCT = heal the target instead of yourself.
     */
    private static void tickHeldKeys() {
        // Only the binding state is read here, with no screen check, so these holds carry on while
        // a screen is open.
        boolean isRctCurrentlyPressed = rctKey.method_1434();
        boolean isRctExternal = isRctCurrentlyPressed && class_437.method_25442();
        // Pressing or releasing Shift during a hold resends, switching between self and target
        // healing.
        if (isRctCurrentlyPressed != wasRctPressed || isRctExternal != wasRctExternal) {
            JjkClientNetworking.sendRCTState(isRctCurrentlyPressed, isRctExternal);
            wasRctPressed = isRctCurrentlyPressed;
            wasRctExternal = isRctExternal;
        }

        boolean isSensingCurrentlyPressed = sensingKey.method_1434();
        if (isSensingCurrentlyPressed != wasSensingPressed) {
            JjkClientNetworking.sendSensingState(isSensingCurrentlyPressed);
            wasSensingPressed = isSensingCurrentlyPressed;
        }

        // B = guard (hold)
        boolean isGuardCurrentlyPressed = guardKey.method_1434();
        if (isGuardCurrentlyPressed != wasGuardPressed) {
            JjkClientNetworking.sendGuardState(isGuardCurrentlyPressed);
            wasGuardPressed = isGuardCurrentlyPressed;
        }
    }

    private static boolean isHoldSelection(PlayerCursedData data, boolean arts) {
        com.garsadex.jjk.ritual.base.TechniqueAbility ability =
                arts ? data.getSelectedArt() : data.getSelectedAbility();
        return ability != null
                && ability.getActivationType() == ActivationType.HOLD;
    }

    /**
     * Any non-CHARGE type counts, HOLD included. With no selection both checks fail and V takes
     * the charge path.
     */
    private static boolean isInstantSelection(PlayerCursedData data, boolean arts) {
        com.garsadex.jjk.ritual.base.TechniqueAbility ability =
                arts ? data.getSelectedArt() : data.getSelectedAbility();
        return ability != null
                && ability.getActivationType() != com.garsadex.jjk.ritual.base.ActivationType.CHARGE;
    }

    /**
     * True only while the physical key behind a binding is down, read
     * straight from GLFW for mouse buttons and keyboard keys; other key
     * types fall back to the binding's own state.
     */
    private static boolean physicallyPressed(class_304 binding) {
        class_3675.class_306 key = KeyBindingHelper.getBoundKeyOf(binding);
        // An unbound key never reads as pressed.
        if (key == null || key.equals(class_3675.field_16237)) return false;
        long window = class_310.method_1551().method_22683().method_4490();
        switch (key.method_1442()) {
            case field_1672:
                return GLFW.glfwGetMouseButton(window, key.method_1444()) == GLFW.GLFW_PRESS;
            case field_1668:
                return class_3675.method_15987(window, key.method_1444());
            default:
                return binding.method_1434();
        }
    }

    public static boolean isBrowsing() { return gDown; }

    /**
     * Mouse scroll while G is held steps the ability selection. Returns true
     * when the scroll was used.
     */
    public static boolean scrollAbilities(double vertical) {
        class_310 client = class_310.method_1551();
        // Returning false passes the scroll on; a zero delta is ignored.
        if (client.field_1724 == null || client.field_1755 != null || vertical == 0) return false;
        // Without Z held, scrolling past either end crosses to the other list
        if (gDown) {
            gScrolled = true;   // a scrolled hold doesn't step on release
            // Wheel up steps back. While Z is held the step doesn't cross lists, so the peeked
            // list stays shown.
            stepSelection(vertical > 0 ? -1 : 1, !zDown);
            return true;
        }
        return false;
    }

    /**
     * The slot to show for the given list: the locally predicted one for
     * 20 ticks after a change request, otherwise the synced one.
     */
    public static int shownSlot(PlayerCursedData data, boolean arts) {
        class_310 client = class_310.method_1551();
        // The prediction applies only to the list it was made for, and only for 20 ticks: a
        // request at tick 100 is shown through tick 119.
        if (pendingSlot >= 0 && pendingSlotArts == arts && client.field_1724 != null
                && client.field_1724.method_37908().method_8510() - pendingSlotTime < 20L) {
            return pendingSlot;
        }
        return arts ? data.getSelectedArtSlot() : data.getSelectedAbilitySlot();
    }

    /**
     * Steps the shown list's slot by {@code step} (±1), sends it and
     * predicts it locally. With {@code crossLists}, stepping past either end
     * moves to the other list instead.
     */
    private static void stepSelection(int step, boolean crossLists) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;
        PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(client.field_1724);

        boolean arts = JjkHudState.activeList == JjkHudState.AbilityList.ARTS;
        int size = arts ? data.getUnlockedArts().size() : data.getUnlockedAbilities().size();
        int otherSize = arts ? data.getUnlockedAbilities().size() : data.getUnlockedArts().size();
        // without a technique, the technique list counts as empty
        if (!arts && data.getTechniqueId().equals("none")) size = 0;
        if (arts && data.getTechniqueId().equals("none")) otherSize = 0;

        int current = shownSlot(data, arts);
        // Keeps the start in range: slot 5 of 3 becomes 2, and an empty list gives 0.
        current = Math.floorMod(current, Math.max(1, size));
        int target = current + step;

        // leaving either end crosses to the other list, if it has entries
        if (crossLists && otherSize > 0 && (target < 0 || target >= size)) {
            JjkHudState.toggleList();
            arts = !arts;
            target = step > 0 ? 0 : otherSize - 1;
        } else {
            // Nothing is sent or predicted here, so a charge keeps running.
            if (size < 2) return;           // nothing to step to
            // Wraps around: slot 0 stepped by −1 in a list of 4 becomes 3.
            target = Math.floorMod(target, size);
        }
        JjkClientNetworking.sendChangeSlot(target, arts);

        // Predict the shown slot until the server's value catches up
        pendingSlot = target;
        pendingSlotArts = arts;
        pendingSlotTime = client.field_1724.method_37908().method_8510();
        JjkHudState.lastSelectionChange = client.field_1724.method_37908().method_8510();
        // A slot change drops a running charge so the release can't fire the new selection.
        cancelCharge();
    }

    /** Drops a running charge. */
    public static void interruptCharge() {
        cancelCharge();
    }

    private static void cancelCharge() {
        // Without a running charge this does nothing; a started HOLD ability isn't stopped here.
        if (JjkHudState.chargeTicks > 0) {
            JjkHudState.chargeTicks = 0;
            chargeCancelled = true; // key stays held - no re-entry
            JjkClientNetworking.sendCharging(false);
        }
    }

    /** Steps the effort by STEP_PERCENT per step, clamped to the allowed range. */
    public static void adjustEffort(int steps) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;
        // clamp locally and predict the value so rapid steps accumulate
        // before the server's value catches up
        long now = client.field_1724.method_37908().method_8510();
        // Uses the predicted value within 20 ticks of the last step, so fast presses stack instead
        // of all starting from the stale synced value.
        int base = pendingEffort >= 0 && now - pendingEffortTime < 20
                ? pendingEffort
                : JjkComponents.CURSED_DATA_COMPONENT_KEY.get(client.field_1724).getEffortPercent();
        PlayerCursedData effortData = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(client.field_1724);
        // Knowing suppression allows 0, below the normal minimum.
        int min = JjkArts.knowsSuppression(effortData) ? 0 : JjkConfig.Effort.MIN_PERCENT;
        int target = Math.max(min, Math.min(JjkConfig.Effort.MAX_PERCENT,
                base + steps * JjkConfig.Effort.STEP_PERCENT));
        // A value between 0 and MIN_PERCENT can only occur when min is 0; it snaps up to
        // MIN_PERCENT when raising and down to 0 when lowering, so effort is either 0 or in the
        // normal range.
        if (target > 0 && target < JjkConfig.Effort.MIN_PERCENT) {
            target = steps > 0 ? JjkConfig.Effort.MIN_PERCENT : min;
        }
        // At a bound the value doesn't change, and nothing is sent.
        if (target == base) return;
        pendingEffort = target;
        pendingEffortTime = now;
        JjkClientNetworking.sendSetEffort(target);
    }

    /** Charging particles around the player (client side). */
    public static void spawnChargingParticles(class_746 player) {
        class_1937 world = player.method_37908();
        double x = player.method_23317();
        double y = player.method_23318() + 1.0;
        double z = player.method_23321();
        int rgb = JjkColors.ceColor(JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player));
        // An ember in the player's colour and a dark one at the mirrored offset
        double ox = world.field_9229.method_43058() - 0.5, oz = world.field_9229.method_43058() - 0.5;
        world.method_8406(com.garsadex.jjk.particle.JjkParticles.ember(rgb, 1.0f),
                x + ox, y, z + oz, 0, 0.1, 0);
        world.method_8406(com.garsadex.jjk.particle.JjkParticles.ember(0x140B1C, 1.2f),
                x - ox * 0.6, y - 0.1, z - oz * 0.6, 0, 0.08, 0);
    }
}
