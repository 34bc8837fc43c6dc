/*
 * Handles the altar block and the one gestation it holds. On use, the server first tries a relic
 * offering and opens the altar screen only when no offering was made. The block entity stores
 * owner, curse id, start world tick and duration; it counts as busy while the curse id is
 * non-empty. Remaining time is world time measured against the stored start, and collect hands the
 * owner an orb once it is ready, then clears every field. All fields round-trip through NBT, with
 * the owner written only when set.
 */
package com.garsadex.jjk.block;

import com.garsadex.jjk.entity.curse.CurseDefinition;
import com.garsadex.jjk.entity.curse.CurseRegistry;
import com.garsadex.jjk.item.JjkItems;
import com.garsadex.jjk.item.custom.gestation.AltarNet;
import com.garsadex.jjk.item.custom.gestation.CursedOrbItem;
import com.garsadex.jjk.item.custom.gestation.RelicOffering;
import com.mojang.serialization.MapCodec;

import java.util.UUID;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_7225;

/**
 * Altar de Gestación: con una reliquia en la mano, la ofrece; si no, abre su pantalla
 * ({@link AltarNet}). Cada altar gesta una maldición a la vez en su {@link Entity}.
 */
public class GestationAltarBlock extends class_2237 {
    public static final MapCodec<GestationAltarBlock> CODEC = method_54094(GestationAltarBlock::new);

    public GestationAltarBlock(class_4970.class_2251 settings) { super(settings); }

    @Override protected MapCodec<? extends class_2237> method_53969() { return CODEC; }

    @Override
    protected class_2464 method_9604(class_2680 state) { return class_2464.field_11458; }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) { return new Entity(pos, state); }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player,
            class_3965 hit) {
        // The client just reports success; offering and the screen state come from the server.
        if (world.field_9236) return class_1269.field_5812;
        // A true result from tryOffer means the use was spent on an offering, so the screen is not
        // sent; players that are not server players get neither.
        if (player instanceof class_3222 sp && !RelicOffering.tryOffer(sp, pos)) AltarNet.send(sp, pos);
        return class_1269.field_5812;
    }

    /** La gestación en curso: quién, qué maldición y desde cuándo (tiempo del mundo). */
    public static class Entity extends class_2586 {
        private UUID owner;
        private String ownerName = "";
        private String curseId = "";
        private long startTick;
        private int ticks;

        public Entity(class_2338 pos, class_2680 state) { super(JjkBlocks.GESTATION_ALTAR_ENTITY, pos, state); }

        /**
         * An empty curse id marks a free altar; collect and a load with no "Curse" tag both leave
         * it empty.
         */
        public boolean busy() { return !curseId.isEmpty(); }

        /**
         * A null owner, from a free altar or a tag without "Owner", never matches.
         */
        public boolean isOwner(class_3222 player) { return owner != null && owner.equals(player.method_5667()); }

        public String ownerName() { return ownerName; }

        public String curseId() { return curseId; }

        /** Nombre de la maldición; el id si el registro ya no la conoce. */
        public String curseName() {
            CurseDefinition d = CurseRegistry.get(curseId);
            return d == null ? curseId : d.name();
        }

        /**
         * Returns the duration fixed by start; the world argument does not change it.
         */
        public long totalTicks(class_3218 world) { return ticks; }

        /** The clock is world time, so the gestation goes on while nobody is near. */
        public long ticksLeft(class_3218 world) {
            // Example: start 1000, ticks 600, world time 1300 gives 300 left; any time past 1600
            // clamps to 0.
            return busy() ? Math.max(0L, startTick + ticks - world.method_8510()) : 0L;
        }

        public boolean ready(class_3218 world) { return busy() && ticksLeft(world) == 0L; }

        /** 0..1. */
        public float progress(class_3218 world) {
            if (!busy()) return 0f;
            // A duration of zero or less counts as complete and avoids dividing by zero; 300 left
            // of 600 gives 0.5.
            return ticks <= 0 ? 1f : 1f - (float) ticksLeft(world) / ticks;
        }

        public void start(class_3222 player, String curseId, int ticks) {
            this.owner = player.method_5667();
            this.ownerName = player.method_5477().getString();
            this.curseId = curseId;
            // Stamped with the player's world time, which ticksLeft later compares against the
            // world it is given.
            this.startTick = player.method_51469().method_8510();
            this.ticks = ticks;
            method_5431();
        }

        /** Da el Orbe de Maldición a su dueño cuando está lista y deja el altar libre. */
        public void collect(class_3222 player) {
            class_3218 world = player.method_51469();
            // Readiness is checked before ownership, so until the curse is ready everyone sees the
            // not-ready message.
            if (!ready(world)) {
                player.method_7353(class_2561.method_43470("§7La maldición aún no está lista."), true);
                return;
            }
            if (!isOwner(player)) {
                player.method_7353(class_2561.method_43470("§8Solo su dueño puede llevársela."), true);
                return;
            }
            class_1799 orb = CursedOrbItem.of(JjkItems.CURSED_ORB, curseId);
            // When the inventory cannot take the orb, it is dropped at the player instead.
            if (!player.method_7270(orb)) player.method_7328(orb, false);
            world.method_8396(null, field_11867, class_3417.field_43154, class_3419.field_15245, 1f, 0.7f);
            // curseName is read here, before the id is cleared below.
            player.method_7353(class_2561.method_43470("§5Te llevas el Orbe de Maldición: §f" + curseName()), true);
            // Clearing curseId makes busy false, and method_5431 marks the entity changed so the
            // free state is saved.
            owner = null;
            ownerName = "";
            curseId = "";
            startTick = 0L;
            ticks = 0;
            method_5431();
        }

        @Override
        protected void method_11007(class_2487 nbt, class_7225.class_7874 lookup) {
            super.method_11007(nbt, lookup);
            if (owner != null) nbt.method_25927("Owner", owner);
            nbt.method_10582("OwnerName", ownerName);
            nbt.method_10582("Curse", curseId);
            nbt.method_10544("Start", startTick);
            nbt.method_10569("Ticks", ticks);
        }

        @Override
        protected void method_11014(class_2487 nbt, class_7225.class_7874 lookup) {
            super.method_11014(nbt, lookup);
            // Missing number or string keys read as 0 or "", so a blank tag loads as a free altar.
            owner = nbt.method_25928("Owner") ? nbt.method_25926("Owner") : null;
            ownerName = nbt.method_10558("OwnerName");
            curseId = nbt.method_10558("Curse");
            startTick = nbt.method_10537("Start");
            ticks = nbt.method_10550("Ticks");
        }
    }
}
