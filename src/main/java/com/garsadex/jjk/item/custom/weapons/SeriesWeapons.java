/*
 * Item classes for series weapons and tools, plus static helpers for counting and spending nail
 * ammunition. Each item reads its tuning values from JjkConfig.Weapons and gets the wielder's
 * cursed energy and technique through JjkCaster. Most actions run only on the server: the client
 * side returns early, and the server then spends CE or inventory items, applies damage, and sends
 * particles through FxBatch. Several CursedToolItem subclasses only set a grade, a technique id or
 * a strike multiplier and inherit the rest of their behaviour. Fragment stacks keep their owner's
 * UUID and name in the stack's custom data component.
 */
package com.garsadex.jjk.item.custom.weapons;

import com.garsadex.jjk.config.JjkConfig;
import com.garsadex.jjk.cursed.JjkStat;
import com.garsadex.jjk.cursed.innate.JjkInnate;
import com.garsadex.jjk.entity.curse.CurseEntity;
import com.garsadex.jjk.mixin.ServerPlayNetworkHandlerAccessor;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.cursemanip.GetoAllies;
import com.garsadex.jjk.util.FxBatch;
import com.garsadex.jjk.util.JjkColors;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1665;
import net.minecraft.class_1676;
import net.minecraft.class_1753;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1832;
import net.minecraft.class_1836;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_2390;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_5134;
import net.minecraft.class_5151;
import net.minecraft.class_9279;
import net.minecraft.class_9285;
import net.minecraft.class_9334;

/**
 * Armas directas del universo de la serie. Umbrales en JjkConfig.Weapons.
 */
public final class SeriesWeapons {

    private SeriesWeapons() {}

    /**
     * True only if the entity has a caster with a technique whose id exactly matches the given id.
     * Any missing caster or technique gives false, so callers need no null checks of their own.
     */
    private static boolean hasTechnique(class_1309 entity, String id) {
        JjkCaster caster = JjkCaster.of(entity);
        return caster != null && caster.technique() != null
                && id.equals(caster.technique().getTechniqueId());
    }

    /**
     * Builds a melee damage source. A player gets the player-attack source and any other living
     * entity gets the mob-attack source, so the damage is credited to the attacker.
     */
    private static class_1282 melee(class_1309 attacker) {
        return attacker instanceof class_1657 p
                ? attacker.method_48923().method_48802(p)
                : attacker.method_48923().method_48812(attacker);
    }

    /* ---------------------------------------------------------------------- */
    /* Arco de sangre de Kamo.                                                 */
    /* ---------------------------------------------------------------------- */

    /**
     * Arco de Noritoshi Kamo: con Manipulación de Sangre refuerza el daño de sus
     * flechas y las marca como imbuidas.
     */
    public static class KamoBowItem extends class_1753 {
        /**
         * Takes plain bow settings. Draw and charge behaviour is inherited from the bow.
         */
        public KamoBowItem(class_1792.class_1793 settings) {
            super(settings);
        }

        /**
         * Runs for each arrow the bow creates. The boost applies only to persistent-projectile
         * arrows shot by a user of the "jjk:blood" technique.
         */
        @Override
        protected class_1676 method_57344(class_1937 world, class_1309 shooter,
                                          class_1799 weapon, class_1799 projectile, boolean critical) {
            class_1676 arrow = super.method_57344(world, shooter, weapon, projectile, critical);
            if (hasTechnique(shooter, "jjk:blood") && arrow instanceof class_1665 a) {
                // The multiplier scales whatever base damage the parent already set. For example,
                // a base of 2.0 with a multiplier of 1.5 gives 3.0.
                a.method_7438(a.method_7448() * JjkConfig.Weapons.KAMO_BLOOD_ARROW_MULT);
                a.method_5780("jjk_imbued"); // marca de flecha imbuida
            }
            return arrow;
        }

        /**
         * Fixed tooltip line; it does not check the viewer's technique.
         */
        public void method_7851(class_1799 stack, class_1792.class_9635 context,
                                List<class_2561> tooltip, class_1836 type) {
            tooltip.add(class_2561.method_43470("§5Arco de Noritoshi Kamo · con Manipulación de Sangre, flechas más fuertes con energía maldita"));
        }
    }

    /* ---------------------------------------------------------------------- */
    /* Clavos de Nobara (munición).                                            */
    /* ---------------------------------------------------------------------- */

    public static class NobaraNailItem extends class_1792 {
        /**
         * Ammunition only: it has no use action and only adds a tooltip.
         */
        public NobaraNailItem(class_1792.class_1793 settings) {
            super(settings);
        }

        public void method_7851(class_1799 stack, class_1792.class_9635 context,
                                List<class_2561> tooltip, class_1836 type) {
            tooltip.add(class_2561.method_43470("§5Munición de Clavos (Muñeco de Paja): se gastan antes que la bolsa y pegan más."));
        }
    }

    /** Retira hasta cantidad de clavos del inventario (en creativo no los gasta). */
    public static int takeNails(class_1309 entity, class_1792 nail, int amount) {
        // A non-player, or a request of zero or fewer nails, takes nothing and returns 0.
        if (!(entity instanceof class_1657 player) || amount <= 0) return 0;
        int taken = 0;
        class_1661 inv = player.method_31548();
        // Scans slots in order and stops as soon as the request is met. The return value can be
        // lower than amount when fewer nails exist, so callers should check it.
        for (int i = 0; i < inv.method_5439() && taken < amount; i++) {
            class_1799 slot = inv.method_5438(i);
            if (slot.method_31574(nail)) {
                // For example, asking for 5 nails with stacks of 3 and 4 takes 3 from the first
                // stack and then 2 from the second, and returns 5.
                int take = Math.min(amount - taken, slot.method_7947());
                // In creative mode nothing is removed, but the count still adds up as if it were,
                // so creative players always get up to the full amount.
                if (!player.method_7337()) slot.method_7934(take);
                taken += take;
            }
        }
        return taken;
    }

    /** Cuántos clavos hay disponibles. */
    public static int countNails(class_1309 entity, class_1792 nail) {
        // Counts the same item across the whole inventory; any non-player counts as having none.
        return (entity instanceof class_1657 player)
                ? player.method_31548().method_18861(nail) : 0;
    }

    /* ---------------------------------------------------------------------- */
    /* Gafas de Maki (revelación pasiva en la cabeza).                         */
    /* ---------------------------------------------------------------------- */

    public static class MakiGlassesItem extends class_1792 implements class_5151 {
        /**
         * Stack size is forced to 1 whatever the settings passed in.
         */
        public MakiGlassesItem(class_1792.class_1793 settings) {
            super(settings.method_7889(1));
        }

        /**
         * Declares the head as the equip slot, so the glasses can be worn like a helmet.
         */
        public class_1304 method_7685() {
            return class_1304.field_6169;
        }

        /**
         * Right-click equips the glasses to the head, swapping with whatever is worn there.
         */
        public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
            return method_48576(this, world, user, hand);
        }

        /**
         * Called every tick while the stack sits in an inventory. The real work runs only on the
         * server and only once every 20 ticks of the holder's age.
         */
        public void method_7888(class_1799 stack, class_1937 world, class_1297 entity,
                                int slot, boolean selected) {
            // Skips client worlds and non-living holders, which also cuts the per-tick cost down
            // to one scan a second.
            if (world.field_9236 || !(entity instanceof class_1309 le) || le.field_6012 % 20 != 0) return;
            // Solo funcionan en la cabeza.
            if (le.method_6118(class_1304.field_6169) != stack) return;
            // A CE-restricted wearer gets the radius multiplied by the restricted factor; everyone
            // else uses the base radius.
            double range = JjkConfig.Weapons.MAKI_GLASSES_RADIUS
                    * (JjkInnate.isCeRestricted(le) ? JjkConfig.Weapons.MAKI_GLASSES_RESTRICTED_MULT : 1.0);
            // The query uses a cube around the wearer. The squared-distance check then trims it to
            // a sphere, so curses in the cube's corners are left out.
            for (class_1309 e : world.method_8390(class_1309.class, le.method_5829().method_1014(range),
                    en -> en instanceof CurseEntity && en.method_5805()
                            && en.method_5858(le) <= range * range)) {
                // Glowing lasts 30 ticks, longer than the 20-tick refresh, so it stays on while a
                // curse remains in range and fades soon after it leaves.
                e.method_6092(new class_1293(class_1294.field_5912, 30, 0, false, false, false));
            }
        }

        /**
         * The tooltip shows the radius truncated to an int and ignores the restricted multiplier.
         */
        public void method_7851(class_1799 stack, class_1792.class_9635 context,
                                List<class_2561> tooltip, class_1836 type) {
            tooltip.add(class_2561.method_43470("§5Gafas de Maki · en la cabeza, las maldiciones a "
                    + (int) JjkConfig.Weapons.MAKI_GLASSES_RADIUS
                    + " bloques brillan (con Restricción Celestial, más lejos)."));
        }
    }

    /* ---------------------------------------------------------------------- */
    /* Grado 2: revólver de Mai (bala de energía o pepita).                    */
    /* ---------------------------------------------------------------------- */

    /**
     * Revólver de Mai. Con energía maldita dispara una bala de energía; sin ella,
     * gasta una pepita de hierro del inventario.
     */
    public static class MaiRevolverItem extends CursedTools.CursedToolItem {
        /**
         * Ties the revolver to the "jjk:construction" technique id and the "mai_revolver" key in
         * the parent.
         */
        public MaiRevolverItem(class_1832 material, class_9285 attributes, class_1792.class_1793 settings) {
            super(material, attributes, settings, "jjk:construction", "mai_revolver");
        }

        @Override
        public int defaultGrade() {
            return 2;
        }

        /**
         * On the server it picks the ammunition (CE round or iron nugget), resolves a hitscan
         * shot, draws the trail, and then sets the cooldown and wears the item.
         */
        @Override
        public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
            class_1799 stack = user.method_5998(hand);
            if (world.field_9236) return class_1271.method_22427(stack);

            JjkCaster caster = JjkCaster.of(user);
            // Without a caster the shot fails outright, even if nuggets are available.
            if (caster == null) return class_1271.method_22431(stack);
            boolean construction = hasTechnique(user, "jjk:construction");
            // For example, a base cost of 10, a cost factor of 0.8 and an affinity factor of 0.5
            // gives 4 CE. Without construction the last factor is 1.
            float cost = JjkConfig.Weapons.REVOLVER_COST * caster.ceCostFactor()
                    * (construction ? JjkConfig.Weapons.REVOLVER_AFFINITY_COST : 1f);
            // A CE round needs the user to be neither CE-restricted nor CE-locked, and to have at
            // least the full cost. Otherwise the nugget path is taken.
            boolean round = !JjkInnate.isCeRestricted(user)
                    && !caster.isCeLocked() && caster.currentCE() >= cost;

            float damage;
            if (round) {
                caster.consumeCE(cost);
                // Damage grows with the OUTPUT stat. For example, a base of 4 plus 0.5 per point
                // at OUTPUT 10 gives 9, and construction users then multiply it by the affinity
                // factor.
                damage = JjkConfig.Weapons.REVOLVER_BASE
                        + JjkConfig.Weapons.REVOLVER_PER_OUTPUT * caster.data().stats().get(JjkStat.OUTPUT);
                if (construction) damage *= JjkConfig.Weapons.REVOLVER_AFFINITY_MULT;
            } else {
                // Looks for a slot holding a plain iron nugget stack.
                int slot = user.method_31548().method_7395(new class_1799(class_1802.field_8675));
                // Fails only for non-creative users with no nugget. Creative users fire nugget
                // damage even with an empty inventory.
                if (slot < 0 && !user.method_7337()) {
                    user.method_7353(class_2561.method_43470("§7Revólver: sin CE para la bala y sin pepitas de hierro."), true);
                    return class_1271.method_22431(stack);
                }
                if (slot >= 0 && !user.method_7337())
                    user.method_31548().method_5438(slot).method_7934(1);
                damage = JjkConfig.Weapons.REVOLVER_NUGGET_DAMAGE;
            }

            // This cast is safe because the client returned early.
            class_3218 sw = (class_3218) world;
            double range = JjkConfig.Weapons.REVOLVER_RANGE;
            class_243 eye = user.method_33571();
            class_243 look = user.method_5828(1f);

            // Blanco = entidad bajo la mirada; si no hay, solo el chispazo al aire.
            class_3965 wall = world.method_17742(new class_3959(
                    eye, eye.method_1019(look.method_1021(range)),
                    class_3959.class_3960.field_17558,
                    class_3959.class_242.field_1348, user));
            // On a miss the full range is used. Otherwise the distance to the block hit caps how
            // far an entity target can be, so shots do not go through walls.
            double maxDist = wall.method_17783() == class_239.class_240.field_1333
                    ? range : wall.method_17784().method_1022(eye);
            class_1309 hit = TechniqueCombat.lookTarget(caster, maxDist, 3.0);
            class_243 end = hit != null ? hit.method_5829().method_1005() : eye.method_1019(look.method_1021(maxDist));
            // Clearing the hurt cooldown lets every shot land even on a target that was just hit.
            // CE rounds and nugget rounds use different damage sources.
            if (hit != null) {
                hit.field_6008 = 0;
                hit.method_5643(round ? user.method_48923().method_48815(user, user)
                        : user.method_48923().method_48811(user, user), damage);
            }

            // Estela: chispa en la boca y rastro de polvo energía/hierro hasta el fin.
            class_243 muzzle = eye.method_1019(look.method_1021(0.8)).method_1031(0, -0.15, 0);
            // Two bursts at the muzzle, which sits 0.8 blocks ahead of the eyes and 0.15 below
            // them: yellow sparks and dark embers.
            FxBatch.spawn(sw, JjkParticles.spark(0xFFD27A, 0.7f), muzzle.field_1352, muzzle.field_1351, muzzle.field_1350, 2, 0.02, 0.02, 0.02, 0.01);
            FxBatch.spawn(sw, JjkParticles.ember(0x140B1C, 0.8f), muzzle.field_1352, muzzle.field_1351, muzzle.field_1350, 3, 0.03, 0.03, 0.03, 0.01);
            double len = end.method_1022(muzzle);
            // A CE round's trail takes the caster's energy colour; a nugget round uses grey.
            class_2390 trail = round ? JjkColors.dust(caster.energyColor(), 0.5f) : JjkColors.dust(0xC8C8C8, 0.4f);
            // Places one dust particle every 0.6 blocks, starting 0.5 from the muzzle. For
            // example, a 5-block shot places points at 0.5, 1.1 and so on up to 4.7, which is 8
            // particles.
            for (double d = 0.5; d < len; d += 0.6) {
                class_243 p = muzzle.method_35590(end, d / len);
                FxBatch.spawn(sw, trail, p.field_1352, p.field_1351, p.field_1350, 1, 0, 0, 0, 0);
            }
            FxBatch.spawn(sw, JjkParticles.spark(0xFFD27A, 0.8f), end.field_1352, end.field_1351, end.field_1350, 6, 0.1, 0.1, 0.1, 0.2);
            sw.method_8396(null, user.method_24515(), class_3417.field_15152.comp_349(),
                    class_3419.field_15248, 0.35f, 1.9f);

            // The cooldown and 1 point of wear are applied only after a shot actually fires. The
            // wear goes to whichever hand holds the revolver.
            user.method_7357().method_7906(this, JjkConfig.Weapons.REVOLVER_COOLDOWN);
            stack.method_7970(1, user, hand == class_1268.field_5808
                    ? class_1304.field_6173 : class_1304.field_6171);
            return class_1271.method_22427(stack);
        }
    }

    /* ---------------------------------------------------------------------- */
    /* Grado 3 (armas): katana de Miwa, dominio simple con espada.             */
    /* ---------------------------------------------------------------------- */

    public static class MiwaKatanaItem extends CursedTools.CursedToolItem {
        /**
         * No technique id is passed, so no technique affinity is declared for the katana.
         */
        public MiwaKatanaItem(class_1832 material, class_9285 attributes, class_1792.class_1793 settings) {
            super(material, attributes, settings, null, "miwa_katana");
        }

        @Override
        public int defaultGrade() {
            return 3;
        }

        /**
         * Hits are multiplied only while the attacker's simple domain is active. Attackers without
         * a caster always get 1.
         */
        @Override
        public float strikeMultiplier(class_1799 stack, class_1309 attacker, class_1297 target) {
            JjkCaster caster = JjkCaster.of(attacker);
            return (caster != null && caster.data().combat().isSimpleDomainActive())
                    ? JjkConfig.Weapons.MIWA_SIMPLE_DOMAIN_MULT : 1f;
        }
    }

    /* ---------------------------------------------------------------------- */
    /* Grado 2 (armas): naginata de Maki (barrida en área).                    */
    /* ---------------------------------------------------------------------- */

    /**
     * Naginata de Maki: al impactar, una barrida en área daña a los objetivos
     * válidos alrededor del blanco con una fracción del daño de ataque.
     */
    public static class MakiNaginataItem extends CursedTools.CursedToolItem {
        /**
         * No technique id is passed, so the sweep works for any wielder.
         */
        public MakiNaginataItem(class_1832 material, class_9285 attributes, class_1792.class_1793 settings) {
            super(material, attributes, settings, null, "maki_naginata");
        }

        @Override
        public int defaultGrade() {
            return 2;
        }

        /**
         * Runs after a hit and only in a server world. It adds an area sweep and leaves the main
         * hit's damage unchanged.
         */
        @Override
        public void onStrike(class_1799 stack, class_1309 target, class_1309 attacker) {
            if (!(attacker.method_37908() instanceof class_3218 sw)) return;
            double r = JjkConfig.Weapons.NAGINATA_SWEEP_RADIUS;
            // Sweep damage is a fraction of the attacker's attack-damage attribute. For example, 8
            // attack damage with a fraction of 0.5 deals 4 to each extra target.
            float dmg = (float) attacker.method_45325(class_5134.field_23721)
                    * JjkConfig.Weapons.NAGINATA_SWEEP_FRACTION;
            // A zero or negative result skips both the damage and the effects, so unarmed or
            // weakened attackers make no sweep.
            if (dmg <= 0f) return;
            // El golpe principal ya salió por el flujo normal; acá solo la barrida.
            for (class_1309 e : sw.method_8390(class_1309.class,
                    target.method_5829().method_1014(r),
                    en -> en != target && en != attacker && TechniqueCombat.isValidTarget(attacker, en))) {
                // Each swept entity takes a normal melee source, so its hurt cooldown still
                // applies.
                e.method_5643(melee(attacker), dmg);
            }
            // One slash particle and a sound at the target's centre show the sweep.
            class_243 p = target.method_5829().method_1005();
            FxBatch.spawn(sw, JjkParticles.slash(0xEDE0C4, 1.4f), p.field_1352, p.field_1351, p.field_1350, 1, 0, 0, 0, 0);
            sw.method_8396(null, target.method_24515(), class_3417.field_14706,
                    class_3419.field_15248, 0.8f, 0.9f);
        }
    }

    /* ---------------------------------------------------------------------- */
    /* Espada de Megumi (grado según la instancia).                            */
    /* ---------------------------------------------------------------------- */

    public static class MegumiSwordItem extends CursedTools.CursedToolItem {
        /**
         * Grade fixed per item instance, so one class can register several swords with different
         * grades.
         */
        private final int grade;

        public MegumiSwordItem(class_1832 material, class_9285 attributes, class_1792.class_1793 settings,
                               String id, int grade) {
            // Every instance belongs to "jjk:ten_shadows" and uses the given id as its key.
            super(material, attributes, settings, "jjk:ten_shadows", id);
            this.grade = grade;
        }

        @Override
        public int defaultGrade() {
            return grade;
        }
    }

    /* ---------------------------------------------------------------------- */
    /* Escoba de Momo — vuelo controlado con energía maldita.                  */
    /* ---------------------------------------------------------------------- */

    public static class MomoBroomItem extends class_1792 {
        public MomoBroomItem(class_1792.class_1793 settings) {
            // Stack size is forced to 1.
            super(settings.method_7889(1));
        }

        public class_1839 method_7853(class_1799 stack) {
            return class_1839.field_8952;
        }

        /**
         * A very long use time, so the flight lasts until the player releases the button or the CE
         * check stops it.
         */
        public int method_7881(class_1799 stack, class_1309 user) {
            return 72000; // sostener hasta soltar
        }

        /**
         * Creative players can always fly. Others need a caster, no CE restriction or lock, and
         * strictly more than 1 CE to start.
         */
        private static boolean canFly(class_1657 player) {
            if (player.method_7337()) return true;
            JjkCaster caster = JjkCaster.of(player);
            return caster != null && !JjkInnate.isCeRestricted(player)
                    && !caster.isCeLocked() && caster.currentCE() > 1f;
        }

        /**
         * Starting use only begins the hold. Flying and paying the cost happen each tick in the
         * usage callback.
         */
        public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
            class_1799 stack = user.method_5998(hand);
            if (!canFly(user)) {
                // The refusal message goes to the action bar and is sent only from the server, so
                // it is not shown twice.
                if (!world.field_9236)
                    user.method_7353(class_2561.method_43470("§7La escoba necesita energía maldita para volar."), true);
                return class_1271.method_22431(stack);
            }
            user.method_6019(hand);
            return class_1271.method_22428(stack);
        }

        /**
         * Called every tick while held, on both client and server. Both sides set the velocity so
         * movement feels responsive. Particles are client-only; the keep-alive and CE cost are
         * server-only.
         */
        public void method_7852(class_1937 world, class_1309 user, class_1799 stack, int remainingUseTicks) {
            if (!(user instanceof class_1657 player)) return;
            // Vuelo: se fija la velocidad a la dirección de la mirada (maniobrable, sin
            // inercia) y se cancela la caída.
            class_243 look = player.method_5828(1f);
            double sp = JjkConfig.Weapons.BROOM_SPEED;
            // Horizontal speed follows the look direction with no cap. The vertical part is
            // clamped to between -0.35 and 0.5 and then raised by 0.02; for example, a vertical
            // value of 0.8 becomes 0.52.
            player.method_18800(look.field_1352 * sp, Math.max(-0.35, Math.min(0.5, look.field_1351 * sp)) + 0.02, look.field_1350 * sp);
            // Clearing fall distance every tick means landing during or right after flight does no
            // fall damage.
            player.field_6017 = 0;
            if (world.field_9236) {
                // Embers every third tick of the player's age keep the trail visible without a
                // particle each tick.
                if (player.field_6012 % 3 == 0)
                    world.method_8406(JjkParticles.ember(0xE8C766, 0.7f),
                            player.method_23317(), player.method_23318() + 0.2, player.method_23321(), 0, 0, 0);
                return;
            }
            // Reinicia el contador de vuelo del servidor para que no expulse al jugador.
            if (player instanceof class_3222 sp2)
                ((ServerPlayNetworkHandlerAccessor) sp2.field_13987)
                        .jjk$setFloatingTicks(0);
            // Creative players fly for free.
            if (player.method_7337()) return;
            JjkCaster caster = JjkCaster.of(player);
            // The per-second cost is spread over 20 ticks. For example, 10 CE a second takes 0.5
            // each tick.
            float cost = JjkConfig.Weapons.BROOM_CE_PER_SECOND / 20f;
            // Running short or becoming locked ends the use immediately. Unlike starting, this
            // does not check CE restriction.
            if (caster == null || caster.currentCE() < cost || caster.isCeLocked()) {
                player.method_7353(class_2561.method_43470("§7Sin energía: la escoba deja de volar."), true);
                player.method_6075();
                return;
            }
            // CE is taken only after all checks pass, so a tick that stops the flight costs
            // nothing.
            caster.consumeCE(cost);
        }

        /**
         * Runs when use ends, whether the player released the button or the CE check stopped it.
         */
        public void method_7840(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks) {
            // Se bajó la escoba: caída suave hasta el suelo.
            if (!world.field_9236)
                user.method_6092(new class_1293(
                        class_1294.field_5906, JjkConfig.Weapons.BROOM_SLOW_FALL_TICKS, 0, false, false, true));
        }

        /**
         * Both tooltip lines read their numbers straight from config.
         */
        public void method_7851(class_1799 stack, class_1792.class_9635 context,
                                List<class_2561> tooltip, class_1836 type) {
            tooltip.add(class_2561.method_43470("§5Escoba de Momo Nishimiya · mantén clic derecho para volar hacia donde miras"));
            tooltip.add(class_2561.method_43470("§7Gasta " + JjkConfig.Weapons.BROOM_CE_PER_SECOND
                    + " CE por segundo; al soltarla, caída lenta."));
        }
    }

    /* ---------------------------------------------------------------------- */
    /* Guitarra de Gakuganji — onda de presión en cono.                        */
    /* ---------------------------------------------------------------------- */

    /**
     * Guitarra de Gakuganji: gasta energía maldita y descarga una onda de ruido en
     * cono frente al usuario que daña y empuja a los objetivos.
     */
    public static class GakuganjiGuitarItem extends CursedTools.CursedToolItem {
        /**
         * No technique id is passed, but the solo still needs cursed energy.
         */
        public GakuganjiGuitarItem(class_1832 material, class_9285 attributes, class_1792.class_1793 settings) {
            super(material, attributes, settings, null, "gakuganji_guitar");
        }

        @Override
        public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
            class_1799 stack = user.method_5998(hand);
            if (world.field_9236) return class_1271.method_22427(stack);

            JjkCaster caster = JjkCaster.of(user);
            // With no caster the cost is Float.MAX_VALUE, so the later checks fail whatever the CE
            // value.
            float cost = caster == null ? Float.MAX_VALUE : JjkConfig.Weapons.GUITAR_COST * caster.ceCostFactor();
            if (caster == null || JjkInnate.isCeRestricted(user) || caster.isCeLocked()
                    || caster.currentCE() < cost) {
                user.method_7353(class_2561.method_43470("§7Guitarra: hace falta energía maldita para el solo."), true);
                return class_1271.method_22431(stack);
            }
            caster.consumeCE(cost);

            class_3218 sw = (class_3218) world;
            class_243 eye = user.method_33571();
            class_243 look = user.method_5828(1f);
            double range = JjkConfig.Weapons.GUITAR_RANGE;
            // GUITAR_ANGLE is the largest angle from the look direction, so a target is inside
            // when the dot product of unit vectors reaches its cosine. For example, 30 degrees
            // needs at least about 0.866.
            double cos = Math.cos(Math.toRadians(JjkConfig.Weapons.GUITAR_ANGLE));
            // Computed once before the loop, so every target in the cone takes the same damage.
            float dmg = JjkConfig.Weapons.GUITAR_BASE
                    + JjkConfig.Weapons.GUITAR_PER_OUTPUT * caster.data().stats().get(JjkStat.OUTPUT);

            // The cube query is only a rough filter. The distance and angle checks below shape the
            // real cone.
            for (class_1309 e : sw.method_8390(class_1309.class,
                    user.method_5829().method_1014(range),
                    en -> en != user && TechniqueCombat.isValidTarget(user, en))) {
                class_243 toEntity = e.method_5829().method_1005().method_1020(eye);
                double dist = toEntity.method_1033();
                // Targets past the range are dropped. Targets whose centre is almost at the eye
                // are also dropped, because normalizing a near-zero vector has no usable
                // direction.
                if (dist > range || dist < 0.001) continue;
                if (toEntity.method_1029().method_1026(look) < cos) continue;
                e.field_6008 = 0; // el solo ignora la invulnerabilidad tras un golpe
                e.method_5643(user.method_48923().method_48815(user, user), dmg);
                // Knockback takes the negated look vector, which pushes the target away from the
                // user along the look direction.
                e.method_6005(JjkConfig.Weapons.GUITAR_KNOCKBACK, -look.field_1352, -look.field_1350);
            }

            // Onda de presión: anillos de nota que se abren al frente.
            for (int ring = 1; ring <= 4; ring++) {
                double rdist = range * ring / 4.0;
                // The ring radius is the cone's half-width at that distance, scaled by 0.8 so the
                // particles stay inside the damage zone.
                double rradius = rdist * Math.tan(Math.toRadians(JjkConfig.Weapons.GUITAR_ANGLE)) * 0.8;
                class_243 c = eye.method_1019(look.method_1021(rdist));
                // A vector sideways to the look, made from its cross product with world up.
                // Looking straight up or down makes this near zero, so a fixed X axis takes its
                // place.
                class_243 side = look.method_1036(new class_243(0, 1, 0));
                if (side.method_1027() < 1e-4) side = new class_243(1, 0, 0);
                side = side.method_1029();
                // The second axis is perpendicular to both the look and the side vector. Together
                // they span the ring's plane, where 16 points are placed at equal angles.
                class_243 up = side.method_1036(look).method_1029();
                for (int i = 0; i < 16; i++) {
                    double ang = Math.PI * 2 * i / 16;
                    class_243 p = c.method_1019(side.method_1021(Math.cos(ang) * rradius))
                            .method_1019(up.method_1021(Math.sin(ang) * rradius));
                    FxBatch.spawn(sw, JjkParticles.spark(0xC2453B, 0.8f),
                            p.field_1352, p.field_1351, p.field_1350, 1, 0, 0, 0, 0);
                }
            }
            sw.method_8396(null, user.method_24515(), class_3417.field_14903.comp_349(),
                    class_3419.field_15248, 2f, 0.6f);
            sw.method_8396(null, user.method_24515(), class_3417.field_38830,
                    class_3419.field_15248, 0.6f, 1.6f);

            // The cooldown is set only after a successful solo. A failed CE check returns before
            // this line and starts no cooldown.
            user.method_7357().method_7906(this, JjkConfig.Weapons.GUITAR_COOLDOWN);
            return class_1271.method_22427(stack);
        }
    }

    public static class EnemyFragmentItem extends class_1792 {
        public EnemyFragmentItem(class_1792.class_1793 settings) {
            // Stack size is forced to 1, so each fragment keeps its own owner data.
            super(settings.method_7889(1)); // no apila
        }

        /** Crea el fragmento etiquetado con dueño y nombre del enemigo. */
        public static class_1799 of(class_1792 item, class_1309 enemy) {
            class_1799 frag = new class_1799(item);
            class_2487 tag = new class_2487();
            tag.method_25927("JjkFragmentOf", enemy.method_5667());
            tag.method_10582("JjkFragmentName", enemy.method_5477().getString());
            frag.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
            return frag;
        }

        /** Dueño del fragmento, o null si no trae etiqueta. */
        public static UUID owner(class_1799 stack) {
            class_9279 c = stack.method_57824(class_9334.field_49628);
            if (c == null) return null;
            class_2487 tag = c.method_57461();
            return tag.method_25928("JjkFragmentOf") ? tag.method_25926("JjkFragmentOf") : null;
        }

        public void method_7851(class_1799 stack, class_1792.class_9635 context,
                                List<class_2561> tooltip, class_1836 type) {
            class_9279 c = stack.method_57824(class_9334.field_49628);
            // A stack with no custom data shows "?" as the name.
            String name = c == null ? "?" : c.method_57461().method_10558("JjkFragmentName");
            tooltip.add(class_2561.method_43470("§5Trozo de §f" + name));
            tooltip.add(class_2561.method_43470("§7En la otra mano, la Resonancia lo alcanza a cualquier distancia (se gasta)."));
        }
    }

    /**
     * Pintura de la Muerte: al usarla libera a Eso o Kechizu como aliado temporal
     * frente al usuario; se consume una unidad.
     */
    public static class DeathPaintingItem extends class_1792 {
        /**
         * Paintings stack up to 9, and each successful use consumes one.
         */
        public DeathPaintingItem(class_1792.class_1793 settings) {
            super(settings.method_7889(9));
        }

        public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
            class_1799 stack = user.method_5998(hand);
            // The client reports success at once. The ally is spawned only on the server.
            if (world.field_9236) return class_1271.method_22427(stack);
            JjkCaster caster = JjkCaster.of(user);
            if (caster == null) return class_1271.method_22431(stack);
            // A server-side coin flip chooses which ally to release, so the player cannot choose.
            String id = world.field_9229.method_43056() ? "eso" : "kechizu";
            // The spawn point is 2 blocks along the look vector with its vertical part zeroed, so
            // the offset is not normalized. Looking more steeply up or down brings the ally
            // closer, and looking straight down puts it at the user's feet.
            class_243 at = user.method_19538().method_1019(user.method_5828(1f).method_1021(2.0)
                    .method_18805(1, 0, 1));
            class_1308 mob = GetoAllies.releaseAt(caster, id,
                    JjkConfig.Weapons.DEATH_PAINTING_TICKS, at, true);
            // If the release fails, nothing is consumed and no cooldown starts.
            if (mob == null) return class_1271.method_22431(stack);
            if (!user.method_7337()) stack.method_7934(1);
            // A fixed 40-tick cooldown after each successful release.
            user.method_7357().method_7906(this, 40);
            // Seconds are shown using integer division. For example, 300 ticks and 310 ticks both
            // show as 15 s.
            user.method_7353(class_2561.method_43470("§4" + mob.method_5477().getString()
                    + " §7sale de la pintura y lucha a tu lado "
                    + JjkConfig.Weapons.DEATH_PAINTING_TICKS / 20 + " s."), true);
            return class_1271.method_22428(stack);
        }

        public void method_7851(class_1799 stack, class_1792.class_9635 context,
                                List<class_2561> tooltip, class_1836 type) {
            // Same integer-division seconds as the release message.
            tooltip.add(class_2561.method_43470("§5Clic derecho: Eso o Kechizu luchan a tu lado "
                    + JjkConfig.Weapons.DEATH_PAINTING_TICKS / 20 + " s (un uso)."));
        }
    }
}
