package com.garsadex.jjk.item;

import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.util.FxBatch;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/**
 * Armas manifestadas: itens temporarios com dono, tipo e validade guardados nos
 * dados personalizados do item. Desaparecem quando expiram, mudam de dono ou
 * falha a condicao do seu tipo.
 */
public final class ManifestedWeapons {

    private ManifestedWeapons() {}

    /**
     * Sub-compound inside the stack's custom data. It holds Owner, Until (an absolute world time),
     * Kind and PrevSlot.
     */
    private static final String KEY = "jjk_manifest";

    /** Condicao extra por tipo de arma. Ausente: ser-se o dono dentro do prazo basta. */
    private static final Map<String, Predicate<JjkCaster>> VALIDATORS = new HashMap<>();

    /** Regista a condicao extra para um tipo de arma. */
    public static void registerValidator(String kind, Predicate<JjkCaster> valid) {
        // Keeps one predicate per kind. Registering the same kind again replaces the earlier one.
        VALIDATORS.put(kind, valid);
    }

    /**
     * Returns null when the stack has no custom data or no manifest entry. Callers treat null as
     * not manifested.
     */
    private static class_2487 data(class_1799 stack) {
        class_9279 component = stack.method_57824(class_9334.field_49628);
        if (component == null) return null;
        class_2487 nbt = component.method_57461();
        return nbt.method_10545(KEY) ? nbt.method_10562(KEY) : null;
    }

    /**
     * Other custom-data keys are kept; only the manifest entry is replaced before the component is
     * stored back.
     */
    private static void write(class_1799 stack, class_2487 manifest) {
        class_9279 component = stack.method_57824(class_9334.field_49628);
        class_2487 nbt = component == null ? new class_2487() : component.method_57461();
        nbt.method_10566(KEY, manifest);
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
    }

    public static boolean isManifested(class_1799 stack) {
        // An empty stack never counts as manifested, whatever its data holds.
        return !stack.method_7960() && data(stack) != null;
    }

    /** Tipo da arma, ou "" se nao for manifestada. */
    public static String kind(class_1799 stack) {
        class_2487 tag = data(stack);
        return tag == null ? "" : tag.method_10558("Kind");
    }

    /**
     * Entrega a arma ao portador por {@code ticks} ticks; se ja tiver uma do mesmo
     * tipo, prolonga-a. Num jogador, o item que estava na mao passa para um slot
     * livre ou cai aos pes. Num mob, so substitui uma mao vazia ou outra arma
     * manifestada.
     */
    public static boolean give(JjkCaster caster, class_1792 item, String kind, int ticks) {
        class_1309 owner = caster.entity();
        // Runs only on the server; the client always gets false.
        if (owner.method_37908().field_9236) return false;
        // Until is an absolute deadline. At world time 1000 with ticks 200 it is 1200, and valid()
        // fails from tick 1200 on.
        long until = owner.method_37908().method_8510() + ticks;
        if (owner instanceof class_1657 player) {
            class_1661 inv = player.method_31548();
            // A stack of the same item and kind anywhere in the inventory keeps the later of both
            // deadlines. A shorter call never shortens it, and no second copy is made.
            for (int i = 0; i < inv.method_5439(); i++) {
                class_1799 s = inv.method_5438(i);
                if (s.method_31574(item) && kind.equals(kind(s))) {
                    class_2487 d = data(s);                 // ja manifestada: prolonga
                    d.method_10544("Until", Math.max(d.method_10537("Until"), until));
                    write(s, d);
                    return true;
                }
            }
            // O item da mao vai para um slot livre do inventario e esse slot fica
            // guardado na arma; sem slot livre, cai aos pes do jogador. Uma arma
            // manifestada que estivesse na mao e simplesmente descartada.
            int sel = inv.field_7545;
            class_1799 prev = inv.method_5438(sel);
            int prevSlot = -1;
            if (!prev.method_7960()) {
                if (isManifested(prev)) {                  // arma manifestada nao volta ao bolso
                    inv.method_5447(sel, class_1799.field_8037);
                } else {
                    // Looked up while the hand still holds prev, so the sel check stops prev from
                    // being written back under the weapon.
                    int free = inv.method_7376();
                    inv.method_5447(sel, class_1799.field_8037); // liberta SEMPRE o prev
                    if (free >= 0 && free != sel) {
                        inv.method_5447(free, prev);
                        prevSlot = free;
                    } else {
                        // Sem onde o guardar: cai aos pes do jogador.
                        player.method_7329(prev, false, true);
                    }
                }
            }
            // PrevSlot lets vanish move prev back. It is -1 when the hand was empty, held a
            // manifested weapon, or prev was dropped.
            inv.method_5447(sel, create(item, owner, kind, until, prevSlot));
            fx(owner, true);
            return true;
        }
        if (owner instanceof class_1308 mob) {
            // Nos mobs a arma so substitui a mao VAZIA ou ja MANIFESTADA: nunca uma arma
            // normal que o mob carregue (de outro modo perdia-a).
            class_1799 hand = mob.method_6047();
            if (!hand.method_7960() && !isManifested(hand)) return false;
            if (hand.method_31574(item) && kind.equals(kind(hand))) {
                class_2487 d = data(hand);
                d.method_10544("Until", Math.max(d.method_10537("Until"), until));
                write(hand, d);
                return true;
            }
            // Mobs never record a previous slot.
            mob.method_5673(class_1304.field_6173, create(item, owner, kind, until, -1));
            mob.method_5946(class_1304.field_6173, 0f); // nunca e largada ao morrer
            fx(owner, true);
            return true;
        }
        return false;
    }

    /** Cria a arma com dono, validade, tipo e o slot para onde foi o item anterior (-1 se nenhum). */
    private static class_1799 create(class_1792 item, class_1309 owner, String kind, long until, int prevSlot) {
        class_1799 stack = new class_1799(item);
        class_2487 d = new class_2487();
        d.method_25927("Owner", owner.method_5667());
        d.method_10544("Until", until);
        d.method_10582("Kind", kind);
        d.method_10569("PrevSlot", prevSlot);
        write(stack, d);
        return stack;
    }

    /** Faz desaparecer as armas do tipo dado, repondo o item anterior do jogador. */
    public static void dismiss(JjkCaster caster, String kind) {
        class_1309 owner = caster.entity();
        if (owner instanceof class_1657 player) {
            class_1661 inv = player.method_31548();
            // Only the main inventory is scanned and restored. The offhand copy is just emptied,
            // with no restore and no effects.
            for (int i = 0; i < inv.field_7547.size(); i++) {
                class_1799 s = inv.field_7547.get(i);
                if (isManifested(s) && kind.equals(kind(s))) vanish(player, s, i);
            }
            class_1799 off = player.method_6079();        // tambem desaparece da mao secundaria
            if (isManifested(off) && kind.equals(kind(off)))
                off.method_7939(0);
        } else if (owner instanceof class_1308 mob) {
            class_1799 hand = mob.method_6047();
            if (isManifested(hand) && kind.equals(kind(hand))) {
                mob.method_5673(class_1304.field_6173, class_1799.field_8037);
                fx(mob, false);
            }
        }
    }

    /** Ainda e uma arma desta entidade, dentro do prazo, e a sua condicao extra cumpre-se? */
    public static boolean valid(class_1799 stack, class_1297 holder) {
        class_2487 d = data(stack);
        // An Owner UUID and a living holder are required; a non-living holder always fails.
        if (d == null || !d.method_25928("Owner") || !(holder instanceof class_1309 living)) return false;
        if (!d.method_25926("Owner").equals(holder.method_5667())) return false;
        // Expires on the tick equal to Until, not the one after it.
        if (holder.method_37908().method_8510() >= d.method_10537("Until")) return false;
        Predicate<JjkCaster> extra = VALIDATORS.get(d.method_10558("Kind"));
        if (extra == null) return true;
        // A kind with an extra condition fails when the holder has no caster.
        JjkCaster caster = JjkCaster.of(living);
        return caster != null && extra.test(caster);
    }

    /** Remove a arma se ja nao for valida; no inventario principal do jogador repoe o item anterior. */
    public static void check(class_1799 stack, class_1297 holder, int slot) {
        if (valid(stack, holder)) return;
        // Identity check: the previous item is restored only when this exact stack sits at slot in
        // the main inventory. Any other place just empties the stack.
        if (holder instanceof class_1657 player && slot >= 0
                && slot < player.method_31548().field_7547.size()
                && player.method_31548().field_7547.get(slot) == stack) {
            vanish(player, stack, slot);
        } else {
            stack.method_7939(0);
            if (holder instanceof class_1309 l) fx(l, false);
        }
    }

    /** Apaga a arma do slot e, se possivel, devolve-lhe o item que ali estava antes. */
    private static void vanish(class_1657 player, class_1799 stack, int slot) {
        class_2487 d = data(stack);
        // Read before the slot is cleared.
        int prevSlot = d == null ? -1 : d.method_10550("PrevSlot");
        class_1661 inv = player.method_31548();
        inv.field_7547.set(slot, class_1799.field_8037);
        // So se a arma for do proprio jogador e o slot guardado ainda tiver um item normal.
        if (d != null && d.method_25928("Owner") && d.method_25926("Owner").equals(player.method_5667())
                && prevSlot >= 0 && prevSlot < inv.field_7547.size() && prevSlot != slot) {
            class_1799 prev = inv.field_7547.get(prevSlot);
            if (!prev.method_7960() && !isManifested(prev)) {
                inv.field_7547.set(prevSlot, class_1799.field_8037);
                // The previous item moves back into the weapon's slot, and its temporary slot is
                // emptied.
                inv.field_7547.set(slot, prev);
            }
        }
        fx(player, false);
    }

    /** A cada 5 ticks, retira da mao do mob a arma manifestada que ja nao seja valida. */
    public static void tickMob(class_1308 mob) {
        // Checked on every fifth tick of the mob's age, so an expired weapon can stay in hand for
        // up to 4 more ticks.
        if (mob.field_6012 % 5 != 0) return;
        class_1799 hand = mob.method_6047();
        if (isManifested(hand) && !valid(hand, mob)) {
            mob.method_5673(class_1304.field_6173, class_1799.field_8037);
            fx(mob, false);
        }
    }

    /** Uma arma manifestada largada no chao e removida assim que a entidade carrega. */
    public static void onEntityLoad(class_1297 entity, class_3218 world) {
        if (!(entity instanceof class_1542 item) || !isManifested(item.method_6983())) return;
        // Removal runs as a server task rather than inside the load callback. The removed check
        // skips items already gone by then.
        world.method_8503().execute(() -> {
            if (item.method_31481()) return;
            FxBatch.spawn(world, JjkParticles.ember(0x140B1C, 0.9f),
                    item.method_23317(), item.method_23318() + 0.2, item.method_23321(),
                    6, 0.15, 0.15, 0.15, 0.01);
            item.method_31472();
        });
    }

    private static void fx(class_1309 entity, boolean appear) {
        // Only server worlds show effects; elsewhere this returns without doing anything.
        if (!(entity.method_37908() instanceof class_3218 world)) return;
        // Effects are centred at 55% of the entity's height.
        double y = entity.method_23318() + entity.method_17682() * 0.55;
        FxBatch.spawn(world, appear ? JjkParticles.spark(0x4FA3E0, 0.9f) : JjkParticles.ember(0x140B1C, 1f),
                entity.method_23317(), y, entity.method_23321(), 8, 0.3, 0.2, 0.3, 0.02);
        world.method_8396(null, entity.method_24515(),
                appear ? class_3417.field_21866.comp_349() : class_3417.field_26979,
                class_3419.field_15248, 0.6f, appear ? 1.3f : 1.6f);
    }
}
