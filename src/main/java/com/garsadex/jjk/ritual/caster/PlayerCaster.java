package com.garsadex.jjk.ritual.caster;

import com.garsadex.jjk.config.JjkScalingEngine;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.data.CasterData;
import com.garsadex.jjk.cursed.handler.JjkMasterySystem;
import com.garsadex.jjk.cursed.handler.JjkProgressionSystem;
import com.garsadex.jjk.cursed.quest.JjkQuests;
import com.garsadex.jjk.cursed.vessel.JjkVessel;
import com.garsadex.jjk.cursed.vow.JjkVow;
import com.garsadex.jjk.ritual.base.TechniqueAbility;
import com.garsadex.jjk.util.JjkColors;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * The player implementation of {@link JjkCaster} — a thin delegate over the player's
 * {@link PlayerCursedData}.
 */
public final class PlayerCaster implements JjkCaster {

    private final class_1657 player;
    private final PlayerCursedData playerData;

    public PlayerCaster(class_1657 player, PlayerCursedData playerData) {
        this.player = player;
        this.playerData = playerData;
    }

    /** The wrapped player. */
    public class_1657 player() { return player; }

    /** The wrapped player as a server player, or null when it is not one. */
    public class_3222 serverPlayer() {
        // On the client the player is not a server player, so the hooks below that need one do
        // nothing there.
        return player instanceof class_3222 sp ? sp : null;
    }

    /** The wrapped {@link PlayerCursedData}. */
    public PlayerCursedData playerData() { return playerData; }

    @Override public class_1309 entity() { return player; }
    /**
     * Read through playerData on every call rather than stored, so a replaced CasterData is picked
     * up.
     */
    @Override public CasterData data() { return playerData.getCasterData(); }
    @Override public int sorcererGrade() { return playerData.getSorcererGrade(); }
    @Override public class_243 aimDirection() { return player.method_5828(1.0F); }

    /** The player's CE colour. */
    @Override public int energyColor() { return JjkColors.ceColor(playerData); }

    /** A technique message reaches the player as an action-bar line. */
    @Override public void feedback(class_2561 message) { player.method_7353(message, true); }

    /** A chat message to the player. */
    @Override public void message(class_2561 message) { player.method_7353(message, false); }

    /** Re-syncs the player's data. */
    @Override public void markDirty() { playerData.sync(); }
    /** Re-syncs only the CE energy payloads (see {@code PlayerCursedData.syncEnergy}). */
    @Override public void markEnergyDirty() { playerData.syncEnergy(); }

    @Override public boolean isPlayer() { return true; }

    @Override public boolean hasVow(JjkVow vow) { return playerData.hasVow(vow); }

    @Override public boolean hasArtScroll(String artId) { return playerData.hasArtScroll(artId); }

    @Override
    public void onTechniqueHit(TechniqueAbility ability, class_1309 target) {
        class_3222 sp = serverPlayer();
        if (sp != null) {
            JjkMasterySystem.onTechniqueHit(sp, playerData, ability, target);
        }
    }

    @Override
    public void onAbilityCast(TechniqueAbility ability) {
        // Mastery, vessel and quest hooks, server side only.
        class_3222 sp = serverPlayer();
        if (sp != null) {
            // Runs in order: mastery, then vessel, then quests; all three run server side only.
            JjkMasterySystem.onAbilityCast(sp, playerData, ability);
            JjkVessel.onAbilityCast(sp, playerData, ability);
            JjkQuests.onAbilityCast(playerData, ability);
        }
    }

    /** Whether the player has cursed energy, as decided by {@code JjkVessel.hasCursedEnergy}. */
    @Override public boolean isSorcerer() {
        return JjkVessel.hasCursedEnergy(playerData);
    }

    /** Sukuna's fingers manifested for this player. */
    @Override public int sukunaFingers() {
        return JjkVessel.activeFingers(playerData);
    }

    /** Character level ({@code PlayerCursedData}). */
    @Override public int level() {
        // Uses the character level, not the grade-times-ten default.
        return playerData.getLevel();
    }

    /** Called on a Black Flash land: counts it and grants level-scaled experience. */
    @Override public void onBlackFlash() {
        // Unlike the mastery hooks, this is not gated on a server player: it counts the hit and
        // adds experience scaled by the player's level.
        playerData.incrementBlackFlashCount();
        JjkProgressionSystem.addExp(playerData,
                JjkScalingEngine.calculateBlackFlashExp(playerData.getLevel()));
    }

    @Override
    public void grantMastery(int xp) {
        class_3222 sp = serverPlayer();
        if (sp != null) {
            JjkMasterySystem.grantXp(sp, playerData, xp);
        }
    }
}
