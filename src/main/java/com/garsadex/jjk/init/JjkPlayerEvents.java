package com.garsadex.jjk.init;

import com.garsadex.jjk.cursed.JjkComponents;
import com.garsadex.jjk.cursed.PlayerCursedData;
import com.garsadex.jjk.cursed.vessel.JjkVessel;
import com.garsadex.jjk.ritual.arts.impl.HeavenlyArtsRuntime;
import com.garsadex.jjk.ritual.impl.tenshadows.ShadowHideAbility;
import com.garsadex.jjk.world.JjkLoot;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;

/** Reacciones al mundo del jugador: dominio (bloques), interacciones (respawn, ataques). */
public final class JjkPlayerEvents {
    /**
     * Only static handlers; no instance is created.
     */
    private JjkPlayerEvents() {}

    /** Último tick en que cada acompañante recibió residuo (por entidad). */
    private static final java.util.Map<net.minecraft.class_1297, Long> RESIDUE_HEALED =
            new java.util.WeakHashMap<>();

    /** Bloques de dominio: golpear daña la barrera; y los del caparazón no se rompen. */
    public static void registerDomainBlocks() {
        // Golpear un bloque dañable del dominio daña la barrera con el ataque del jugador
        // (escalado por la carga del ataque, que se reinicia).
        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> {
            // Runs on every block hit; only server worlds with a damageable domain block at pos
            // are affected.
            if (world instanceof net.minecraft.class_3218 sw
                    && com.garsadex.jjk.ritual.domain.DomainShell.isDamageableDomainBlock(sw, pos)) {
                // The damage is read before method_7350 resets the charge, so these two lines must
                // keep their order; swapped, the barrier would be scaled by the reset value.
                float caliber = (float) player.method_45325(net.minecraft.class_5134.field_23721)
                        * player.method_7261(0.5F);
                player.method_7350();
                com.garsadex.jjk.ritual.domain.DomainBarrierDamage.damageBarrierAt(sw, pos, caliber,
                        player, false);
            }
            // Returns the fall-through result even after damaging the barrier, so later callbacks
            // and the normal block hit still run.
            return net.minecraft.class_1269.field_5811;
        });
        // Los bloques del caparazón de un dominio no se pueden romper.
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, be) ->
                !(world instanceof net.minecraft.class_3218 sw
                        && com.garsadex.jjk.ritual.domain.DomainManager.ownsShellBlock(sw, pos)));
    }

    /** Handlers de interacción del jugador: respawn, ataques y clicks a entidades. */
    public static void registerInteractions() {
        // Respawn tras morir: CE llena.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            if (alive) return; // no murió (p. ej. vuelta del End)
            PlayerCursedData data = JjkComponents.CURSED_DATA_COMPONENT_KEY.get(newPlayer);
            data.setCurrentCE(data.getMaxCE());
        });

        // Cuerpo tomado por el vessel: el jugador no puede atacar.
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hit) ->
                JjkVessel.isTakenOver(player)
                        ? net.minecraft.class_1269.field_5814 : net.minecraft.class_1269.field_5811);

        // Botín.
        JjkLoot.register();

        // Smallpox coffin: reacción al golpe (solo servidor).
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            // On the client the hit always falls through; a non-default result from the server
            // stops later callbacks on this event, including the fly capture below.
            if (world.field_9236) return net.minecraft.class_1269.field_5811;
            return com.garsadex.jjk.entity.curse.behavior.SmallpoxCoffin.onAttack(player, entity)
                    ? net.minecraft.class_1269.field_5812
                    : net.minecraft.class_1269.field_5811;
        });

        // Heavenly arts: capturar una mosca al golpearla (solo servidor).
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            // Registered after the SmallpoxCoffin handler, so it is only reached when that one
            // fell through.
            if (world.field_9236) return net.minecraft.class_1269.field_5811;
            return HeavenlyArtsRuntime.captureFly(player, entity)
                    ? net.minecraft.class_1269.field_5812
                    : net.minecraft.class_1269.field_5811;
        });

        // Oculto en la sombra: el jugador no puede atacar.
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hit) ->
                ShadowHideAbility.isHidden(player)
                        ? net.minecraft.class_1269.field_5814 : net.minecraft.class_1269.field_5811);

        // Con la cesta en la mano no se usan objetos.
        UseItemCallback.EVENT.register((player, world, hand) ->
                com.garsadex.jjk.cursed.handler.JjkDomainDefense.holdsBasket(player)
                        ? net.minecraft.class_1271.method_22431(player.method_5998(hand))
                        : net.minecraft.class_1271.method_22430(player.method_5998(hand)));

        // Ni se usan bloques.
        UseBlockCallback.EVENT.register((player, world, hand, hit) ->
                com.garsadex.jjk.cursed.handler.JjkDomainDefense.holdsBasket(player)
                        ? net.minecraft.class_1269.field_5814 : net.minecraft.class_1269.field_5811);

        // Talismán del discord: uso sobre una entidad.
        UseEntityCallback.EVENT.register((player, world, hand, entity, hit) ->
                com.garsadex.jjk.item.custom.early.DiscordTalismanItem.useOn(player, world, hand, entity));
        // Tick del talismán.
        ServerTickEvents.END_WORLD_TICK.register(
                com.garsadex.jjk.item.custom.early.DiscordTalismanItem::tick);

        // Condensar: shift+click derecho a tu acompañante lo convierte en un orbe maldito
        // que va al inventario (o se suelta si no cabe).
        UseEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            // Needs the main hand and a sneaking player; the sneak check keeps this exclusive with
            // the residue heal below.
            if (hand != net.minecraft.class_1268.field_5808 || !player.method_5715()
                    || !com.garsadex.jjk.entity.curse.CurseCompanions.isCompanion(entity)
                    || !(entity instanceof net.minecraft.class_1308 mob)) return net.minecraft.class_1269.field_5811;
            // The client returns the success result without acting, so the click is consumed on
            // both sides and the server does the work.
            if (world.field_9236) return net.minecraft.class_1269.field_5812;
            if (!(player instanceof net.minecraft.class_3222 sp)) return net.minecraft.class_1269.field_5811;
            // Position and width are taken before condense turns the companion into an orb; width
            // is capped at 2.5 for the effect.
            net.minecraft.class_243 from = mob.method_5829().method_1005();
            double size = Math.min(2.5, mob.method_17681());
            String id = com.garsadex.jjk.entity.curse.CurseCompanions.condense(sp, mob);
            // A null id means nothing was condensed: no effect, orb or sound, and the click falls
            // through.
            if (id == null) return net.minecraft.class_1269.field_5811;
            com.garsadex.jjk.entity.curse.CurseDefinition def =
                    com.garsadex.jjk.entity.curse.CurseRegistry.get(id);
            // The target is offset 0.7 along method_5828(1.0F) from method_33571, then lowered by
            // 0.5; without a definition the colour falls back to 0x6A3FA0.
            com.garsadex.jjk.util.CurseFx.absorb((net.minecraft.class_3218) world, from,
                    player.method_33571().method_1019(
                            player.method_5828(1.0F).method_1021(0.7)).method_1023(0, 0.5, 0),
                    def == null ? 0x6A3FA0 : def.auraColor(), size);
            net.minecraft.class_1799 orb = com.garsadex.jjk.item.custom.gestation
                    .CursedOrbItem.of(com.garsadex.jjk.item.JjkItems.CURSED_ORB, id);
            if (!player.method_7270(orb)) player.method_7328(orb, false);
            world.method_8396(null, player.method_24515(),
                    net.minecraft.class_3417.field_43154, net.minecraft.class_3419.field_15248, 1.0f, 1.2f);
            return net.minecraft.class_1269.field_5812;
        });

        // Residuo maldito: click derecho (sin agacharse) a tu acompañante herido le cura
        // una parte de su vida máxima, con enfriamiento.
        UseEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            // Needs the main hand, no sneaking, and the residue item in the method_6047 stack.
            if (hand != net.minecraft.class_1268.field_5808 || player.method_5715()
                    || !com.garsadex.jjk.entity.curse.CurseCompanions.isCompanion(entity)
                    || !player.method_6047().method_31574(com.garsadex.jjk.item.JjkItems.CURSED_RESIDUE)
                    || !(entity instanceof net.minecraft.class_1308 mob)) return net.minecraft.class_1269.field_5811;
            if (world.field_9236) return net.minecraft.class_1269.field_5812;
            // Only the player's current companion can be fed, not any other companion.
            if (!(player instanceof net.minecraft.class_3222 sp)
                    || com.garsadex.jjk.entity.curse.CurseCompanions.current(sp) != mob) return net.minecraft.class_1269.field_5811;
            // At full health the click is consumed with a message, but no item is used and the
            // cooldown is not started.
            if (mob.method_6032() >= mob.method_6063()) {
                player.method_7353(net.minecraft.class_2561.method_43470("§7Tu acompañante no está herida."), true);
                return net.minecraft.class_1269.field_5812;
            }
            // Enfriamiento por acompañante.
            long now = world.method_8510();
            // RESIDUE_HEALED is a WeakHashMap keyed by entity, so entries drop once the companion
            // is no longer referenced; a missing entry means no cooldown.
            Long last = RESIDUE_HEALED.get(mob);
            if (last != null && now - last < com.garsadex.jjk.item.custom.gestation.GestationConfig.COMPANION_RESIDUE_COOLDOWN) {
                // Remaining ticks rounded up to whole seconds at 20 ticks each: 50 ticks left
                // gives (50 + 19) / 20 = 3 s, and 1 tick left still shows 1 s.
                long secs = (com.garsadex.jjk.item.custom.gestation.GestationConfig.COMPANION_RESIDUE_COOLDOWN - (now - last) + 19) / 20;
                player.method_7353(net.minecraft.class_2561.method_43470("§7Aún está digiriendo el último residuo (" + secs + " s)."), true);
                return net.minecraft.class_1269.field_5812;
            }
            // The time is stored only here, after every refusal, so the cooldown starts only on a
            // feed that goes through.
            RESIDUE_HEALED.put(mob, now);
            // Heals a fraction of max health, not a fixed amount: a fraction of 0.25 on 40 max
            // health restores 10.
            mob.method_6025(mob.method_6063()
                    * com.garsadex.jjk.item.custom.gestation.GestationConfig.COMPANION_RESIDUE_HEAL);
            // One item is consumed unless method_7337 is true for the player.
            if (!player.method_7337()) player.method_6047().method_7934(1);
            com.garsadex.jjk.entity.curse.CurseDefinition def =
                    com.garsadex.jjk.entity.curse.CurseRegistry.definitionOf(mob.method_5864());
            com.garsadex.jjk.util.CurseFx.absorb((net.minecraft.class_3218) world,
                    player.method_33571().method_1023(0, 0.4, 0), mob.method_5829().method_1005(),
                    def == null ? 0x6A3FA0 : def.auraColor(), 0.6);
            world.method_8396(null, mob.method_24515(),
                    net.minecraft.class_3417.field_20614, net.minecraft.class_3419.field_15254, 0.8f, 0.7f);
            return net.minecraft.class_1269.field_5812;
        });

        // ── Menú de Rika: click derecho a tu Rika ──
        UseEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            if (hand != net.minecraft.class_1268.field_5808
                    || !(entity instanceof com.garsadex.jjk.entity.shikigami.RikaEntity rika))
                return net.minecraft.class_1269.field_5811;
            // The client succeeds for any Rika before the owner check; only the server checks the
            // summoner.
            if (world.field_9236) return net.minecraft.class_1269.field_5812;
            // Anyone other than the summoner falls through to later callbacks.
            if (!player.method_5667().equals(rika.getSummonerUuid())) return net.minecraft.class_1269.field_5811;
            if (player instanceof net.minecraft.class_3222 sp) {
                com.garsadex.jjk.ritual.impl.copy.RikaMenu.open(sp);
            }
            return net.minecraft.class_1269.field_5812;
        });
    }
}
