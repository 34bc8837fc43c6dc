package com.garsadex.jjk.mixin;

import com.garsadex.jjk.config.origin.PlayerOrigin;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.innate.JjkHeavenly;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.cursed.vessel.JjkHost;
import com.garsadex.jjk.entity.boss.JjkBossEntity;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.entity.fx.VisualOnly;
import com.garsadex.jjk.entity.shikigami.ShikigamiEntity;
import com.garsadex.jjk.entity.sorcerer.SorcererEntity;
import com.garsadex.jjk.entity.sorcerer.SorcererFaction;
import com.garsadex.jjk.item.custom.gear.JjkGear;
import com.garsadex.jjk.ritual.arts.JjkArts;
import com.garsadex.jjk.ritual.impl.tenshadows.DivineDogsAbility;
import com.garsadex.jjk.ritual.impl.tenshadows.TenShadowsConfig;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1543;
import net.minecraft.class_1569;
import net.minecraft.class_1640;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_3988;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The sensing effect: living entities the local player senses are outlined through walls.
 * {@code method_5851} forces the glow for those entities, and {@code method_22861} gives the
 * outline a built-in colour — a Heavenly Restriction player sees human life versus everything
 * else, any other player sees what the sensed entity is.
 */
@Mixin(value = class_1297.class, priority = 1000)
public abstract class EntitySensingMixin {

    /** Built-in outline colours (0xRRGGBB). */
    @Unique private static final int SENSE_HUMAN = 0xF2E6C8; // pale warm — human life
    /**
     * SENSE_HUMAN and SENSE_OTHER are used only when the local player is Heavenly Restriction;
     * everyone else gets the palette below.
     */
    @Unique private static final int SENSE_OTHER = 0xE04848; // red — not human
    // Sensing palette (the colour reflects what the glowing thing IS):
    @Unique private static final int CURSE      = 0xB040FF;
    @Unique private static final int SORCERER   = 0x30E0FF;
    @Unique private static final int ROGUE      = 0xFF9020;
    @Unique private static final int SHIKIGAMI  = 0x50FF80;
    @Unique private static final int HOSTILE    = 0xFF2828;
    /**
     * Suppressed players get this dim grey before any other check about them is made.
     */
    @Unique private static final int SUPPRESSED = 0x505050;
    @Unique private static final int OTHER      = 0xC8C8C8;

    /**
     * Forcing true at HEAD makes sensed entities glow with no glowing effect; unsensed entities
     * fall through to the normal result.
     */
    @Inject(method = "method_5851", at = @At("HEAD"), cancellable = true)
    private void jjk$forceSensingGlow(CallbackInfoReturnable<Boolean> cir) {
        class_1297 self = (class_1297) (Object) this;
        // Only class_1309 entities can be sensed; any other entity keeps its normal glow.
        if (self instanceof class_1309 && jjk$isSensedByLocalPlayer(self)) {
            cir.setReturnValue(true);
        }
    }

    /**
     * This uses the same test as the glow hook, so a sensed entity both glows and gets a sensing
     * colour, and an unsensed one gets neither.
     */
    @Inject(method = "method_22861", at = @At("HEAD"), cancellable = true)
    private void jjk$setSensingColor(CallbackInfoReturnable<Integer> cir) {
        class_1297 self = (class_1297) (Object) this;
        if (self instanceof class_1309 && jjk$isSensedByLocalPlayer(self)) {
            // The viewer's type picks the palette, not the target's.
            cir.setReturnValue(jjk$localHeavenly() ? jjk$senseColor(self) : jjk$sensingColor(self));
            return;
        }
    }

    /** Is the LOCAL player the sensing (Heavenly Restriction) type? */
    @Unique
    private static boolean jjk$localHeavenly() {
        // field_1724 can be null, so it is checked before the component lookup.
        class_310 client = class_310.method_1551();
        return client.field_1724 != null
                && JjkHeavenly.is(JjkComponents.CURSED_DATA_COMPONENT_KEY.get(client.field_1724));
    }

    /** The Heavenly Restriction player's glow: one colour for human life, another for
     *  everything else. */
    @Unique
    private static int jjk$senseColor(class_1297 entity) {
        // A player who is a curse is not human life, even though it is a class_1657.
        boolean human = (entity instanceof class_1657 p && !JjkInnate.isCurse(p))
                || entity instanceof SorcererEntity
                || entity instanceof class_3988
                || entity instanceof class_1543
                || entity instanceof class_1640
                // Bosses with a CE-restricted profile read as human life.
                || (entity instanceof JjkBossEntity b && b.getProfile().ceRestricted());
        return human ? SENSE_HUMAN : SENSE_OTHER;
    }

    /**
     * The ordinary sensing colour: tells the local player what this entity IS.
     * Suppressed players are faint; a potential vessel shows its host's colour.
     */
    @Unique
    private static int jjk$sensingColor(class_1297 entity) {
        // Order matters: suppression overrides everything, and a curse in a vessel shows as CURSE
        // before its origin is read.
        if (entity instanceof class_1657 target) {
            PlayerCursedData td = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(target);
            if (td.isSuppressed()) return SUPPRESSED;     // a faint ring
            if (JjkInnate.isCurse(target)) return CURSE;  // a curse inside a vessel: like a curse
            PlayerOrigin origin = td.getOrigin();
            // Every origin except POTENTIAL_VESSEL reads as SORCERER; Heavenly Restriction players
            // never get here, because they are never sensed by a non-Heavenly viewer.
            if (origin != PlayerOrigin.POTENTIAL_VESSEL) return SORCERER;
            // A vessel shows in its HOST's colour, with a fixed colour for Sukuna.
            return td.getHost() == JjkHost.SUKUNA ? 0xE8308C : td.getHost().rgb;
        }
        // The checks run in order, so an entity that is also a class_1569 keeps its curse,
        // shikigami or sorcerer colour instead of HOSTILE.
        if (entity instanceof CurseEntity) return CURSE;
        if (entity instanceof ShikigamiEntity) return SHIKIGAMI;     // a SHIKIGAMI, whatever it serves
        if (entity instanceof SorcererEntity s)
            return s.getFaction() == SorcererFaction.JUJUTSU ? SORCERER : ROGUE;
        if (entity instanceof class_1569) return HOSTILE;
        return OTHER;
    }

    /**
     * The local player's divine-dog state, refreshed at most every 10 world ticks instead of
     * per entity: the glow check runs per visible entity every frame.
     */
    @Unique private static long jjk$dogsCheckedAt = Long.MIN_VALUE;
    @Unique private static boolean jjk$dogsOut;

    @Unique
    private static boolean jjk$dogsTracking(class_310 client) {
        long now = client.field_1687.method_8510();
        if (jjk$dogsCheckedAt == Long.MIN_VALUE || now - jjk$dogsCheckedAt >= 10L
                || now < jjk$dogsCheckedAt) {
            jjk$dogsCheckedAt = now;
            jjk$dogsOut = DivineDogsAbility.hasDogsOut(client.field_1724);
        }
        return jjk$dogsOut;
    }

    /**
     * Called per entity every frame from both hooks; a false return leaves vanilla glow and colour
     * in place.
     */
    private static boolean jjk$isSensedByLocalPlayer(class_1297 self) {
        // Client side only — the local player on the same (client) world.
        if (!self.method_37908().field_9236) return false;
        class_310 client = class_310.method_1551();
        // The local player never outlines itself.
        if (client.field_1724 == null || self == client.field_1724) return false;
        // Visual-only effect entities are never sensed.
        if (self instanceof VisualOnly) return false;

        // A Heavenly Restriction player senses everything in range while sensing is active.
        PlayerCursedData localData = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(client.field_1724);
        // A Heavenly viewer skips every hiding rule below: restricted bosses, other Heavenly
        // players and hidden targets are all sensed within range.
        if (JjkHeavenly.is(localData)) {
            if (!localData.isSensingActive()) return false;
            // Compared squared to avoid a square root, e.g. a range of 16 checks a squared
            // distance of at most 256.
            double range = localData.getSensingRange();
            return self.method_5858(client.field_1724) <= range * range;
        }

        // A boss with a CE-restricted profile stays invisible to sensing like a restricted player;
        // CE-unrestricted ones sense like any CE user.
        if (self instanceof JjkBossEntity boss && boss.getProfile().ceRestricted()) return false;
        // A Heavenly Restriction player is ALSO invisible to sensing.
        if (self instanceof class_1657 targetP
                && JjkComponents.CURSED_DATA_COMPONENT_KEY.get(targetP).getOrigin()
                        == PlayerOrigin.HEAVENLY_RESTRICTION) return false;
        // While the local player's divine dogs are out, curses within their tracking range are
        // revealed even without the sensing technique.
        if (self instanceof CurseEntity
                && jjk$dogsTracking(client) && self.method_5858(client.field_1724)
                        <= TenShadowsConfig.DOGS_TRACK_RANGE * TenShadowsConfig.DOGS_TRACK_RANGE) {
            return true;
        }

        // The dog rule runs before this, so curses near the dogs show even while sensing is off.
        if (!localData.isSensingActive()) return false;

        // Only players can be hidden by arts; other entities go straight to the range test.
        if (self instanceof class_1657 targetPlayer) {
            PlayerCursedData targetData = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(targetPlayer);
            // A target hidden from the local player is not sensed.
            if (JjkArts.isHiddenFrom(targetData, localData)) return false;
        }

        // Otherwise distance is the gate; the target's gear can change the sensed range.
        double range = localData.getSensingRange();
        // Gear only changes the range for class_1309 targets, and the adjusted range is squared
        // like the base one.
        if (self instanceof class_1309 le) range = JjkGear.sensedRange(le, range);
        return self.method_5858(client.field_1724) <= range * range;
    }
}
