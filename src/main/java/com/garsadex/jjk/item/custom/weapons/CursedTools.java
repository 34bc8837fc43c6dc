/*
 * Groups the cursed tool weapons as nested subclasses of one base item that builds the tooltip
 * line and the optional affinity line. Several subclasses override hooks inherited from
 * JjkWeaponItem (onStrike, extraDamage, strikeMultiplier, onHolderDamaged, defaultGrade). Their
 * strike effects scale caster stats by JjkConfig.Weapons values. The Thousand-Mile Chain has a
 * main-hand onStrike and a static offhandChain entry point. Both use chainFx and the same pull
 * rule, and the offhand pull is skipped when the main hand also holds the chain. The Dragon Bone
 * keeps a stored amount in the stack's NBT: onHolderDamaged fills it, extraDamage reads it and
 * onStrike clears it.
 */
package com.garsadex.jjk.item.custom.weapons;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.vessel.JjkVessel;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.item.custom.base.JjkWeaponItem;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1832;
import net.minecraft.class_1836;
import net.minecraft.class_2390;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_9279;
import net.minecraft.class_9285;
import net.minecraft.class_9334;

/**
 * Cursed tool weapons and their on-strike effects.
 */
public final class CursedTools {

    /**
     * Private, so the class only serves as a namespace for the nested items and the static chain
     * helpers.
     */
    private CursedTools() {}

    /**
     * Base for cursed tools: a tooltip line from {@code tooltip.jjk.<id>}, plus an affinity line
     * when the tool has an affinity technique.
     */
    public static class CursedToolItem extends JjkWeaponItem {
        /**
         * Technique id the tool has affinity with, or null for none; the tooltip relies on this
         * null check.
         */
        private final String affinity;
        private final String tooltipKey;

        public CursedToolItem(class_1832 material, class_9285 attributes, class_1792.class_1793 settings, String affinity, String id) {
            // Every cursed tool's settings get method_7889(1) and the given attributes before the
            // parent constructor sees them.
            super(material, settings.method_7889(1).method_57348(attributes));
            this.affinity = affinity;
            // The key comes from the id, so id "dragon_bone" gives "tooltip.jjk.dragon_bone".
            this.tooltipKey = "tooltip.jjk." + id;
        }

        @Override public String affinityTechnique() { return affinity; }

        @Override
        public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
            tooltip.add(class_2561.method_43471(tooltipKey).method_27692(class_124.field_1064));
            // The affinity line is a generic key and does not name the technique.
            if (affinity != null) {
                tooltip.add(class_2561.method_43471("tooltip.jjk.affinity").method_27692(class_124.field_1080));
            }
        }
    }

    public static class SplitSoulKatanaItem extends CursedToolItem {
        public SplitSoulKatanaItem(class_1832 material, class_9285 attributes, class_1792.class_1793 settings) {
            super(material, attributes, settings, null, "split_soul_katana");
        }
        @Override public int defaultGrade() { return 0; }

        @Override
        public void onStrike(class_1799 stack, class_1309 target, class_1309 attacker) {
            JjkCaster caster = JjkCaster.of(attacker);
            // Without a caster, reinforcement counts as 0, so only the base soul amount is
            // applied.
            int r = caster == null ? 0 : caster.data().stats().get(JjkStat.REINFORCEMENT);
            // The amount grows linearly with reinforcement: with r = 4 it is SOUL_BASE + 4 ×
            // SOUL_PER_REINFORCEMENT, before the vessel multiplier.
            float soul = JjkConfig.Weapons.SOUL_BASE + JjkConfig.Weapons.SOUL_PER_REINFORCEMENT * r;
            if (isIncarnationVessel(target)) soul *= JjkConfig.Weapons.SOUL_VESSEL_MULT;
            target.field_6008 = 0; // reset invulnerability frames so the soul strike lands
            // The soul amount goes through its own method_5643 call, with the attacker as both
            // arguments of the source builder.
            target.method_5643(attacker.method_48923().method_48815(attacker, attacker), soul);
            // Particles are spawned only when the target's world is a server world.
            if (target.method_37908() instanceof class_3218 server) {
                class_243 c = target.method_5829().method_1005();
                FxBatch.spawn(server, JjkParticles.ember(0xDDEBFF, 1.0f), c.field_1352, c.field_1351, c.field_1350, 6, 0.3, 0.4, 0.3, 0.02);
                FxBatch.spawn(server, JjkParticles.ember(0x140B1C, 1.1f), c.field_1352, c.field_1351, c.field_1350, 3, 0.35, 0.45, 0.35, 0.01);
            }
        }

        /** A target counts as an incarnation vessel when it is taken over, or when it is a player hosting a vessel. */
        private static boolean isIncarnationVessel(class_1309 target) {
            // The takeover check comes first, so non-player targets can still qualify.
            if (JjkVessel.isTakenOver(target)) return true;
            if (target instanceof class_1657 player) {
                return JjkVessel.isHost(JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player));
            }
            return false;
        }
    }

    public static class SlaughterDemonItem extends CursedToolItem {
        public SlaughterDemonItem(class_1832 material, class_9285 attributes, class_1792.class_1793 settings) {
            super(material, attributes, settings, null, "slaughter_demon");
        }
        @Override public int defaultGrade() { return 3; }
        @Override
        public float strikeMultiplier(class_1799 stack, class_1309 wielder, class_1297 target) {
            // Only curse entities of spirit grade 3 or higher get the multiplier. Every other
            // target, players included, gets 1.0.
            return (target instanceof CurseEntity curse && curse.getSpiritGrade() >= 3)
                    ? JjkConfig.Weapons.SLAUGHTER_DEMON_LOW_GRADE_MULT : 1.0f;
        }
    }

    public static class PlayfulCloudItem extends CursedToolItem {
        public PlayfulCloudItem(class_1832 material, class_9285 attributes, class_1792.class_1793 settings) {
            super(material, attributes, settings, null, "playful_cloud");
        }
        @Override public int defaultGrade() { return 0; }

        @Override
        public float extraDamage(class_1309 wielder) {
            // Players read physical prowess from their cursed data component. Other wielders use
            // the caster's PHYSICAL stat, or 0 when there is no caster.
            int physical = 0;
            if (wielder instanceof class_1657 player) {
                physical = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(player).getPhysicalProwess();
            } else {
                JjkCaster caster = JjkCaster.of(wielder);
                if (caster != null) physical = caster.data().stats().get(JjkStat.PHYSICAL);
            }
            // Adds a flat bonus to the parent's value: physical 10 adds 10 × CLOUD_PER_PHYSICAL.
            return super.extraDamage(wielder) + physical * JjkConfig.Weapons.CLOUD_PER_PHYSICAL;
        }

        @Override
        public void onStrike(class_1799 stack, class_1309 target, class_1309 attacker) {
            class_243 dir = target.method_19538().method_1020(attacker.method_19538());
            // Skips the push when method_37268 of the offset is under 1.0e-4, because attacker and
            // target then give no usable direction.
            if (dir.method_37268() < 1.0e-4) return;
            // Only the x and z parts of the attacker-to-target offset are passed, both negated.
            target.method_6005(JjkConfig.Weapons.CLOUD_KNOCKBACK, -dir.field_1352, -dir.field_1350);
        }
    }

    public static class ThousandMileChainItem extends CursedToolItem {
        public ThousandMileChainItem(class_1832 material, class_9285 attributes, class_1792.class_1793 settings) {
            super(material, attributes, settings, null, "thousand_mile_chain");
        }

        @Override
        public void onStrike(class_1799 stack, class_1309 target, class_1309 attacker) {
            // Chain particles play on every strike, even when the target is too close to be
            // pulled.
            chainFx(attacker, target);
            class_243 pull = attacker.method_19538().method_1020(target.method_19538());
            // The check uses squared length, so 4.0 leaves targets within a distance of 2
            // unpulled.
            if (pull.method_1027() < 4.0) return; // already close
            // Normalised first, so the pull strength is CHAIN_PULL at any distance.
            pull = pull.method_1029().method_1021(JjkConfig.Weapons.CHAIN_PULL);
            // Adds to the current velocity rather than replacing it: the horizontal pull plus a
            // fixed 0.25 on y.
            target.method_18799(target.method_18798().method_1031(pull.field_1352, 0.25, pull.field_1350));
            target.field_6037 = true;
            attacker.method_37908().method_8396(null, target.method_24515(), class_3417.field_24062, class_3419.field_15248, 1.0f, 0.8f);
        }
    }

    /**
     * Offhand grip of the Thousand-Mile Chain: a direct hit pulls the struck target towards the
     * attacker, unless the chain is also held in the main hand.
     */
    public static void offhandChain(class_1309 target, class_1282 source) {
        // Only sources whose causing entity is living are handled.
        if (!(source.method_5529() instanceof class_1309 attacker)) return;
        if (source.method_5526() != attacker) return;                     // direct hits only
        if (attacker.method_37908().field_9236) return;                   // server side only
        if (!attacker.method_6079().method_31574(JjkItems.THOUSAND_MILE_CHAIN)) return;
        if (attacker.method_6047().method_31574(JjkItems.THOUSAND_MILE_CHAIN)) return; // main hand pulls already

        chainFx(attacker, target);
        class_243 pull = attacker.method_19538().method_1020(target.method_19538());
        if (pull.method_1027() < 4.0) return; // already close
        // Same rule as the main-hand pull, but with CHAIN_OFFHAND_PULL, a 0.2 lift and different
        // sound volume and pitch.
        pull = pull.method_1029().method_1021(JjkConfig.Weapons.CHAIN_OFFHAND_PULL);
        target.method_18799(target.method_18798().method_1031(pull.field_1352, 0.2, pull.field_1350));
        target.field_6037 = true;
        attacker.method_37908().method_8396(null, target.method_24515(), class_3417.field_24062, class_3419.field_15248, 0.8f, 0.9f);
    }

    /** Particle chain from the wielder's hand to the struck target. */
    static void chainFx(class_1309 attacker, class_1309 target) {
        // Particles are spawned only in a server world.
        if (!(attacker.method_37908() instanceof class_3218 server)) return;
        float yaw = (float) Math.toRadians(attacker.method_43078());
        // Sideways offset of length 0.35 computed from the yaw, so the chain does not start at the
        // body's centre line.
        class_243 side = new class_243(-Math.cos(yaw), 0, -Math.sin(yaw)).method_1021(0.35);
        // The start point sits at 0.62 of the attacker's height, plus that sideways offset.
        class_243 from = attacker.method_19538().method_1031(0, attacker.method_17682() * 0.62, 0).method_1019(side);
        class_243 to = target.method_5829().method_1005();
        double len = from.method_1022(to);
        // Segments shorter than 0.5 are not drawn, which also keeps s / len away from a near-zero
        // divisor.
        if (len < 0.5) return;
        class_2390 dark = JjkColors.dust(0x2B2B33, 0.7f);
        class_2390 light = JjkColors.dust(0x6E6E7A, 0.55f);
        int i = 0;
        // Steps 0.22 along the line from 0.3, alternating dark and light dust. A length of 2.0
        // gives points at 0.30, 0.52 … 1.84, eight in all.
        for (double s = 0.3; s < len; s += 0.22, i++) {
            // s / len is the fraction from start to end passed to method_35590.
            class_243 p = from.method_35590(to, s / len);
            FxBatch.spawn(server, (i % 2 == 0) ? dark : light, p.field_1352, p.field_1351, p.field_1350, 1, 0, 0, 0, 0);
        }
    }

    public static class YutaKatanaItem extends CursedToolItem {
        public YutaKatanaItem(class_1832 material, class_9285 attributes, class_1792.class_1793 settings) {
            // Only sets the affinity technique; it adds no strike behaviour of its own.
            super(material, attributes, settings, "jjk:copy", "yuta_katana");
        }
    }

    /** With affinity, a hit may give the wielder a fragment of the struck enemy. */
    public static class NobaraHammerItem extends CursedToolItem {
        public NobaraHammerItem(class_1832 material, class_9285 attributes, class_1792.class_1793 settings) {
            super(material, attributes, settings, "jjk:straw_doll", "nobara_hammer");
        }

        @Override
        public void onStrike(class_1799 stack, class_1309 target, class_1309 attacker) {
            // Only players with affinity qualify, and hitting yourself gives nothing.
            if (!(attacker instanceof class_1657 player) || !hasAffinity(attacker) || target == attacker) return;
            // Goes on only when the random roll from method_43057 is below FRAGMENT_CHANCE.
            if (attacker.method_59922().method_43057() >= JjkConfig.Weapons.FRAGMENT_CHANCE) return;
            class_1799 trophy = SeriesWeapons.EnemyFragmentItem.of(JjkItems.ENEMY_FRAGMENT, target);
            // If method_7394 reports failure, the trophy goes to method_7328 instead.
            if (!player.method_31548().method_7394(trophy)) player.method_7328(trophy, false);
            // The message is a literal string with the target's name inserted, not a translation
            // key.
            player.method_7353(class_2561.method_43470("§c¡Te quedas con un trozo de §f"
                    + target.method_5477().getString() + "§c!"), true);
        }
    }

    public static class MeiAxeItem extends CursedToolItem {
        public MeiAxeItem(class_1832 material, class_9285 attributes, class_1792.class_1793 settings) {
            super(material, attributes, settings, "jjk:crow_manipulation", "mei_axe");
        }
    }

    public static class NanamiBladeItem extends CursedToolItem {
        public NanamiBladeItem(class_1832 material, class_9285 attributes, class_1792.class_1793 settings) {
            super(material, attributes, settings, "jjk:ratio", "nanami_blade");
        }
    }

    /** Stores part of the damage its holder takes and releases it on the next strike. */
    public static class DragonBoneItem extends CursedToolItem {
        public DragonBoneItem(class_1832 material, class_9285 attributes, class_1792.class_1793 settings) {
            super(material, attributes, settings, null, "dragon_bone");
        }

        /**
         * NBT key for the stored amount; when the key is absent, the amount reads as 0.
         */
        private static final String NBT_STORED = "JjkStored";

        private static float stored(class_1799 stack) {
            class_9279 data = stack.method_57824(class_9334.field_49628);
            // A stack without the custom data component reads as 0.
            return data == null ? 0 : data.method_57461().method_10583(NBT_STORED);
        }

        private static void setStored(class_1799 stack, float value) {
            class_9279 existing = stack.method_57824(class_9334.field_49628);
            // Starts from the existing compound, so other keys in it are kept.
            class_2487 nbt = existing == null ? new class_2487() : existing.method_57461();
            // Zero or a negative value removes the key instead of storing it.
            if (value <= 0) nbt.method_10551(NBT_STORED);
            else nbt.method_10548(NBT_STORED, value);
            // The component is cleared entirely once the compound is empty, so a spent bone
            // carries no data.
            stack.method_57379(class_9334.field_49628, nbt.method_33133() ? null : class_9279.method_57456(nbt));
        }

        @Override
        public float extraDamage(class_1309 wielder) {
            // This hook gets no stack, so it reads the stack that method_6047 returns on the
            // wielder.
            return super.extraDamage(wielder) + stored(wielder.method_6047());
        }

        @Override
        public void onStrike(class_1799 stack, class_1309 target, class_1309 attacker) {
            float s = stored(stack);
            // With nothing stored, the strike has no particles and no sound.
            if (s <= 0) return;
            // The charge is cleared here; the bonus itself was added through extraDamage.
            setStored(stack, 0);
            if (target.method_37908() instanceof class_3218 server) {
                class_243 c = target.method_5829().method_1005();
                FxBatch.spawn(server, JjkColors.dust(0xFFE08A, 1.4f), c.field_1352, c.field_1351, c.field_1350, 20, 0.4, 0.4, 0.4, 0.05);
                server.method_8396(null, target.method_24515(), class_3417.field_49785, class_3419.field_15248, 1.0f, 1.2f);
            }
        }

        @Override
        public void onHolderDamaged(class_1799 stack, class_1309 wielder, float amount) {
            // Stores a share of the damage taken, up to DRAGON_MAX. With DRAGON_STORE 0.5, taking
            // 8 adds 4, and at the cap further hits add nothing.
            setStored(stack, Math.min(JjkConfig.Weapons.DRAGON_MAX, stored(stack) + amount * JjkConfig.Weapons.DRAGON_STORE));
        }

        @Override
        public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
            super.method_7851(stack, context, tooltip, type);
            float s = stored(stack);
            // The line appears only when something is stored, and the amount is rounded to a whole
            // number.
            if (s > 0) tooltip.add(class_2561.method_43469("tooltip.jjk.dragon_bone.stored", Math.round(s))
                    .method_27692(class_124.field_1065));
        }
    }
}
