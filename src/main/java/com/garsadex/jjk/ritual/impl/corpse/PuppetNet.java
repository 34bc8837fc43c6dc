/*
 * Carries the puppet workbench screen's traffic between client and server. The client sends an
 * ActionPayload holding the block position, an action code and a puppet type index. The server
 * checks rate, reach and block, crafts when asked, then answers with a StatePayload snapshot of
 * recipes, material counts, current CE and deploy limits. registerPayloads must run before
 * registerServer or send so that both payload types and their codecs are known.
 */
package com.garsadex.jjk.ritual.impl.corpse;

import com.garsadex.jjk.block.CeTankBlock;
import com.garsadex.jjk.block.JjkBlocks;
import com.garsadex.jjk.network.NetGuard;
import com.garsadex.jjk.ritual.caster.JjkCaster;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Red de la Mesa del Titiritero.
 */
public final class PuppetNet {

    /**
     * Action codes sent by the client; any code other than CRAFT that passes the checks only
     * triggers a fresh snapshot.
     */
    public static final int REFRESH = 0;
    public static final int CRAFT = 1;

    private PuppetNet() {}

    public static void registerPayloads() {
        // State travels from server to client and actions from client to server, so each direction
        // needs its own registration.
        PayloadTypeRegistry.playS2C().register(StatePayload.ID, StatePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ActionPayload.ID, ActionPayload.CODEC);
    }

    public static void registerServer() {
        ServerPlayNetworking.registerGlobalReceiver(ActionPayload.ID, (payload, context) ->
                context.server().execute(() -> {
                    class_3222 p = context.player();
                    class_2338 pos = payload.pos();
                    if (!NetGuard.allow(p, "screen", 2)) return;
                    // Squared distance from the block's centre: over 64 means more than 8 blocks
                    // away, and the request is dropped without a reply.
                    if (p.method_5707(class_243.method_24953(pos)) > 64) return;
                    if (!p.method_51469().method_8320(pos).method_27852(JjkBlocks.PUPPET_WORKBENCH)) return;
                    // Server-authoritative: validate the chosen type even if the client is spoofed.
                    PuppetType[] types = PuppetType.values();
                    // The type index is bounds-checked against PuppetType.values(), so an index of
                    // 4 or -1 is ignored rather than throwing.
                    if (payload.action() == CRAFT && payload.type() >= 0 && payload.type() < types.length) {
                        PuppetWorkbenchMenu.craft(p, pos, types[payload.type()]);
                    }
                    // Reached for REFRESH and for crafts alike, so the client also gets a snapshot
                    // after a rejected type index.
                    send(p, pos);
                }));
    }

    /** Snapshot of the workbench for this player -> packet. */
    public static void send(class_3222 player, class_2338 pos) {
        class_1661 inv = player.method_31548();
        JjkCaster caster = JjkCaster.of(player);
        // Computed once, since the tank check depends on the workbench position and not on the
        // recipe.
        boolean tankOk = CeTankBlock.hasFull(player.method_51469(), pos, CorpseConfig.MEGA_TANK_RADIUS);

        List<Recipe> recipes = new ArrayList<>();
        for (PuppetType t : PuppetType.values()) {
            List<Mat> mats = new ArrayList<>();
            for (PuppetWorkbenchMenu.Need n : PuppetWorkbenchMenu.needs(t)) {
                // Para material por tag pintamos el primer item como icono representativo.
                class_1792 shown = n.item() != null ? n.item() : firstOf(n);
                mats.add(new Mat(class_7923.field_41178.method_10221(shown).toString(), n.label(),
                        n.count(), PuppetWorkbenchMenu.count(inv, n.match())));
            }
            // The enum ordinal identifies the recipe on the client, so reordering PuppetType
            // changes which recipe an index names; tank is true only for MEGA, while tankOk is
            // sent for every recipe.
            recipes.add(new Recipe(t.ordinal(), inv.method_18861(t.core()), mats,
                    PuppetWorkbenchMenu.craftCe(t),
                    t == PuppetType.MEGA,
                    tankOk));
        }
        // A player with no caster data reports 0 CE instead of failing.
        ServerPlayNetworking.send(player, new StatePayload(pos, caster == null ? 0 : caster.currentCE(),
                CorpseConfig.YAGA_MAX, CorpseConfig.COMBAT_MAX, recipes));
    }

    /** Representative item for a requirement (first of its tag, or a filler). */
    private static class_1792 firstOf(PuppetWorkbenchMenu.Need n) {
        // Returns on the first tag entry; an empty tag falls through to the fixed fallback item.
        for (class_6880<class_1792> e : class_7923.field_41178.method_40286(n.tag())) {
            return e.comp_349();
        }
        return class_1802.field_8077;
    }

        public record Mat(String item,
                           String label, int count, int have) {}

    public record Recipe(int type, int have,
                          List<Mat> mats, float ce,
                          boolean tank, boolean tankOk) {}

        public record StatePayload(class_2338 pos,
                                    float ce, int yagaMax, int combatMax,
                                    List<Recipe> recipes)
            implements class_8710 {

        public static final class_8710.class_9154<StatePayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("jjk", "puppet_state"));
        public static final class_9139<class_9129, StatePayload> CODEC =
                class_9139.method_56438((payload, buf) -> payload.write(buf), StatePayload::read);

        /**
         * Field order here must mirror read exactly: position, CE, the two limits and the recipe
         * count; then, for each recipe, type, have, the material count and each material's item,
         * label, count and have; and finally ce, tank and tankOk.
         */
        private void write(class_9129 b) {
            b.method_10807(pos);
            b.method_52941(ce);
            b.method_10804(yagaMax);
            b.method_10804(combatMax);
            b.method_10804(recipes.size());
            for (Recipe r : recipes) {
                b.method_10804(r.type());
                b.method_10804(r.have());
                b.method_10804(r.mats().size());
                for (Mat m : r.mats()) {
                    b.method_10814(m.item());
                    b.method_10814(m.label());
                    b.method_10804(m.count());
                    b.method_10804(m.have());
                }
                b.method_52941(r.ce());
                b.method_52964(r.tank());
                b.method_52964(r.tankOk());
            }
        }

        private static StatePayload read(class_9129 b) {
            class_2338 pos = b.method_10811();
            float ce = b.readFloat();
            // Java evaluates declarators and arguments left to right, which keeps these reads and
            // the reads inside the Mat constructor call in the written order.
            int ym = b.method_10816(), cm = b.method_10816();
            int n = b.method_10816();
            List<Recipe> list = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                int type = b.method_10816(), have = b.method_10816();
                int nm = b.method_10816();
                List<Mat> mats = new ArrayList<>(nm);
                for (int j = 0; j < nm; j++)
                    mats.add(new Mat(b.method_19772(), b.method_19772(),
                            b.method_10816(), b.method_10816()));
                // The Recipe constructor's arguments read ce and both flags after the material
                // list, matching where write put them.
                list.add(new Recipe(type, have, mats, b.readFloat(), b.readBoolean(), b.readBoolean()));
            }
            return new StatePayload(pos, ce, ym, cm, list);
        }

        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

        public record ActionPayload(class_2338 pos, int action,
                                     int type) implements class_8710 {
        public static final class_8710.class_9154<ActionPayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("jjk", "puppet_action"));
        /**
         * Position, action and type are written and read in that same order.
         */
        public static final class_9139<class_9129, ActionPayload> CODEC =
                class_9139.method_56438(
                        (v, b) -> { b.method_10807(v.pos()); b.method_10804(v.action()); b.method_10804(v.type()); },
                        b -> new ActionPayload(b.method_10811(), b.method_10816(), b.method_10816()));
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }
}
