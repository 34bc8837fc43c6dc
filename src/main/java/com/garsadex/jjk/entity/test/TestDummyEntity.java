package com.garsadex.jjk.entity.test;

import com.garsadex.jjk.item.JjkItems;

import java.util.Collections;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

/**
 * Maniqui de entrenamiento. No muere (la vida se rellena y nunca baja de 1),
 * suma el dano recibido en un combo que muestra como nombre y lanza un
 * holograma por golpe. Se recoge con sneak + click con la mano vacia.
 *
 * <p>Ni se mueve (sin IA y sin retroceso), ni saca armas (sin equipamiento)
 * — puro yunque de practica.
 */
public class TestDummyEntity extends class_1309 {
    /** Ticks sin golpes para reiniciar el combo. */
    private static final int COMBO_RESET_TICKS = 60;

    /**
     * The combo lives in memory only and is not written to NBT.
     */
    private float comboTotal;
    private int comboHits;
    /**
     * Starting far in the past makes the first hit always reset the combo.
     */
    private long lastHitTime = -1000;

    public TestDummyEntity(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
    }

    public static class_5132.class_5133 createAttributes() {
        return class_1309.method_26827()
                .method_26868(class_5134.field_23716, 1024.0)
                .method_26868(class_5134.field_23718, 1.0);
    }

    /** Registra el dano, rellena la vida y lo acumula en el combo. */
    protected void method_6074(class_1282 source, float amount) {
        // Ignored sources return before armor, so they never count toward the combo.
        if (method_5679(source)) return;
        // Armadura y modificadores, como el dano vanilla.
        amount = method_6132(source, amount);
        amount = method_6036(source, amount);
        // A fully absorbed hit neither refills health nor counts as a hit.
        if (amount <= 0) return;

        if (!method_37908().field_9236) {
            method_6066().method_5547(source, amount);
            // The hit is logged, then health goes straight back to max.
            method_6033(method_6063());

            long now = method_37908().method_8510();
            // The gap must be strictly more than 60 ticks. A hit exactly 60 ticks later still
            // extends the combo.
            if (now - lastHitTime > COMBO_RESET_TICKS) {
                comboTotal = 0.0F;
                comboHits = 0;
            }
            lastHitTime = now;
            comboTotal += amount;
            comboHits += 1;

            spawnDamageHologram(amount);
            // The combo total is shown as the custom name.
            method_5665(class_2561.method_43470("§7Combo: §f" + format(comboTotal)
                    + " §8(" + comboHits + " golpes)"));
            method_5880(true);
        }
    }

    /** Inmortal de verdad: si algo lo baja, lo sube de vuelta. */
    @Override
    public void method_5773() {
        super.method_5773();
        if (method_37908().field_9236) return;
        // Refilled every server tick, in case health dropped through a path that skips the
        // override above.
        if (method_6032() < method_6063()) method_6033(method_6063());
        // El nombre se va solito cuando se enfria el combo.
        if (method_16914() && method_37908().method_8510() - lastHitTime > COMBO_RESET_TICKS) {
            method_5665(null);
            method_5880(false);
        }
    }

    /** La vida nunca baja de 1. */
    @Override
    public void method_6033(float health) {
        // Every health write goes through here, including the refills, so 1 is the floor.
        super.method_6033(Math.max(health, 1.0F));
    }

    /** Sin muerte: se descarta directamente. */
    public void method_5768() {
        // It is removed without dying, so no death handling or drops.
        method_31472();
    }

    protected void method_5825() {
        method_31472();
    }

    protected void method_6087(class_1297 entity) {
        // Sin empujes por colision.
    }

    public Iterable<class_1799> method_5661() { return Collections.emptyList(); }

    @Override
    public class_1799 method_6118(class_1304 slot) { return class_1799.field_8037; }

    public void method_5673(class_1304 slot, class_1799 stack) { /* sin equipamiento */ }

    public class_1306 method_6068() { return class_1306.field_6183; }

    public boolean method_5810() {
        return false;
    }

    // ==================== HOLOGRAMA DE DANO ====================

    private static String format(float v) {
        // 100 and up is rounded to a whole number, e.g. 149.6 becomes "150"; below that it keeps
        // one decimal. The decimal separator follows the default locale.
        return v >= 100 ? String.valueOf(Math.round(v)) : String.format("%.1f", v);
    }

    /**
     * Holograma con el dano de cada golpe, con un desvio aleatorio. Color segun
     * el golpe: rojo, naranja desde 15, rojo oscuro en negrita desde 50.
     */
    private void spawnDamageHologram(float amount) {
        DamageHologram hologram = new DamageHologram(class_1299.field_42457, method_37908());

        // 50 and up is dark red and bold, 15 to 50 is orange, anything below is red.
        String color = amount >= 50 ? "§4§l" : amount >= 15 ? "§6" : "§c";
        hologram.configure(class_2561.method_43470(color + "-" + format(amount)), 0, true);

        // Up to ±0.3 blocks of horizontal offset. The height is 2.2 to 2.5 above the feet.
        double offsetX = (field_5974.method_43058() - 0.5) * 0.6;
        double offsetZ = (field_5974.method_43058() - 0.5) * 0.6;
        hologram.method_5808(
                method_23317() + offsetX,
                method_23318() + 2.2 + field_5974.method_43058() * 0.3,
                method_23321() + offsetZ,
                0, 0
        );
        method_37908().method_8649(hologram);
    }

    // ==================== INTERACCION ====================

    public class_1269 method_5688(class_1657 player, class_1268 hand) {
        // Solo el sneak + click vacio lo recoge — un click normal no hace nada.
        if (!player.method_5715() || !player.method_5998(hand).method_7960()) {
            // Returning pass leaves the click to other handlers.
            return class_1269.field_5811;
        }
        if (!method_37908().field_9236) {
            // Players with this abilities flag get no item back, but the dummy is still removed.
            if (!player.method_31549().field_7477) {
                class_1799 stack = new class_1799(JjkItems.TRAINING_DUMMY);
                if (!player.method_7270(stack)) {
                    player.method_7328(stack, false);
                }
            }
            // Sonido al recogerlo.
            method_37908().method_8396(null, method_24515(),
                    class_3417.field_15118,
                    class_3419.field_15254, 1.0F, 1.0F);
            method_31472();
        }
        return class_1269.method_29236(method_37908().field_9236);
    }
}
