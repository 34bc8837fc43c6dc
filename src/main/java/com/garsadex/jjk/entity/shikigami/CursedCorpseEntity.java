/*
 * A panda-based shikigami with three modes stored as a synced byte. Each mode changes its name,
 * effects and attacks. A timed mode switch remembers the previous mode and restores it when the
 * timer runs out. Every second the current mode reapplies its status effects. The gorilla mode
 * makes attacks sure hits and the triceratops mode adds knockback. Each tick runs the shared
 * shikigami logic, mode timers and lifetime before handing control to BeastBrain, and damage and
 * death are also passed to BeastBrain.
 */
package com.garsadex.jjk.entity.shikigami;

import com.garsadex.jjk.entity.JjkShapeshifter;
import com.garsadex.jjk.particle.JjkParticles;
import com.garsadex.jjk.ritual.base.TechniqueCombat;
import com.garsadex.jjk.ritual.caster.JjkCaster;
import com.garsadex.jjk.ritual.impl.corpse.CorpseConfig;
import com.garsadex.jjk.util.FxBatch;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1440;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

/** Cadáver maldito con modos: panda, gorila y triceratops. */
public class CursedCorpseEntity extends class_1440 implements ShikigamiBeast, JjkShapeshifter {
    /**
     * Per-entity brain state and summon data, never shared between beasts.
     */
    private final BeastState state = new BeastState();
    private final SummonData summon = new SummonData();
    /**
     * -1 means no lifetime limit; a positive value counts down to a vanish.
     */
    private int lifeTicks = -1;

    public static final int MODE_PANDA = 0;
    public static final int MODE_GORILLA = 1;
    public static final int MODE_TRICERATOPS = 2;
    private static final class_2940<Byte> MODE = class_2945.method_12791(CursedCorpseEntity.class, class_2943.field_13319);
    /**
     * -1 marks a permanent mode; modeBack is the mode restored when a timed one ends.
     */
    private int modeTicks = -1;
    private int modeBack = 0;

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(MODE, (byte) MODE_PANDA);
    }

    public int getMode() { return this.field_6011.method_12789(MODE); }

    /**
     * Any unknown value reads as Panda.
     */
    public static String modeName(int mode) {
        return switch (mode) {
            case MODE_GORILLA -> "Modo Gorila";
            case MODE_TRICERATOPS -> "Modo Triceratops";
            default -> "Modo Panda";
        };
    }

    public void setMode(int mode, int ticks) {
        if (ticks > 0) {
            // Remembers the return mode only when no timer is running, so chained timed modes
            // still return to the permanent one: Panda, then gorilla for 100 ticks, then
            // triceratops for 50 ticks, returns to Panda.
            if (modeTicks <= 0) modeBack = getMode();
            modeTicks = ticks;
        } else {
            modeTicks = -1;
        }
        this.field_6011.method_12778(MODE, (byte) mode);
        // substring(5) strips the five-character "Modo " prefix, e.g. "Modo Gorila" becomes
        // "Gorila".
        method_5665(net.minecraft.class_2561.method_43470("Cadáver Anómalo · " + modeName(mode).substring(5)));
        if (method_37908() instanceof class_3218 sw) {
            com.garsadex.jjk.util.FxBatch.spawn(sw, com.garsadex.jjk.particle.JjkParticles.ember(0x140B1C, 1.5F),
                    method_23317(), method_23323(0.5), method_23321(), 16, 0.5, 0.6, 0.5, 0.04);
            // Gorilla gets its own sound; triceratops reuses the other sound at pitch 0.6.
            sw.method_8396(null, method_24515(),
                    mode == MODE_GORILLA ? class_3417.field_14733 : class_3417.field_21077,
                    net.minecraft.class_3419.field_15254, 1.0F, mode == MODE_TRICERATOPS ? 0.6F : 1.0F);
        }
    }

    /**
     * Effects last 30 ticks and are reapplied every 20, so they never lapse between refreshes.
     */
    private void modeTick() {
        switch (getMode()) {
            case MODE_GORILLA -> {
                method_6092(new class_1293(class_1294.field_5910, 30, CorpseConfig.GORILLA_STRENGTH,
                        false, false, true));
                method_6092(new class_1293(class_1294.field_5909, 30, 0, false, false, true));
            }
            case MODE_TRICERATOPS -> {
                method_6092(new class_1293(class_1294.field_5907, 30, 1, false, false, true));
                method_6092(new class_1293(class_1294.field_5904, 30, 0, false, false, true));
            }
            default -> method_6092(new class_1293(class_1294.field_5924, 30, 0, false, false, true));
        }
    }

    @Override
    public boolean method_6121(class_1297 target) {
        int mode = getMode();
        // Gorilla mode wraps the normal attack in TechniqueCombat.asSureHit.
        boolean hit = mode == MODE_GORILLA
                ? TechniqueCombat.asSureHit(() -> super.method_6121(target))
                : super.method_6121(target);
        // Knockback applies only to a landed hit on a living target.
        if (hit && mode == MODE_TRICERATOPS && target instanceof class_1309 living) {
            TechniqueCombat.pushAway(living, method_19538(), CorpseConfig.TRICERATOPS_KNOCKBACK, 0.4);
        }
        return hit;
    }

    @Override public SummonData summonData() { return summon; }

    public CursedCorpseEntity(class_1299<? extends class_1440> type, class_1937 world) {
        super((class_1299) type, world);
        // Both genes are set to the same value here and again at tick 2.
        this.method_6529(class_1440.class_1443.field_6788);
        this.method_6547(class_1443.field_6788);
    }

    public static class_5132.class_5133 createAttributes() {
        return class_1440.method_26888()
                .method_26868(class_5134.field_23719, CorpseConfig.CORPSE_SPEED)
                .method_26868(class_5134.field_47761, 1.0)
                .method_26868(class_5134.field_23717, 32.0);
    }

    public void setLifeTicks(int ticks) { this.lifeTicks = ticks; }

    /** Con tiempo de vida limitado (lifeTicks>0) no deja enfriamiento al destruirse. */
    @Override
    public int getDestroyedCooldownTicks() {
        // While a lifetime is counting, destruction leaves no cooldown.
        return lifeTicks > 0 ? 0 : CorpseConfig.CORPSE_DESTROYED_TICKS;
    }

    // --- Identidad ---
    @Override public int getJjkTint() { return -1; }
    @Override public String getJjkForm() {
        return switch (getMode()) {
            case MODE_GORILLA -> "gorila";
            case MODE_TRICERATOPS -> "triceratops";
            default -> "";
        };
    }
    @Override public void setJjkForm(String form, int ticks) {
        // Any other string, including an empty one, maps to Panda, so setJjkForm("", 0) returns
        // the corpse to a permanent Panda.
        int mode = switch (form) {
            case "gorila" -> MODE_GORILLA;
            case "triceratops" -> MODE_TRICERATOPS;
            default -> MODE_PANDA;
        };
        setMode(mode, ticks);
    }
    @Override public int getJjkAuraColor() { return CorpseConfig.CORPSE_COLOR; }
    @Override public BeastState beastState() { return state; }
    @Override public double navSpeed() { return 1.25; }
    @Override public double meleeReach() { return 2.2; }
    /**
     * No built-in goals are registered, so BeastBrain is the only source of movement and
     * targeting.
     */
    protected void method_5959() { /* sin goals vanilla: IA 100% propia */ }

    @Override
    public void method_5773() {
        super.method_5773();
        // A true result from serverTick ends the tick here, before mode timers or the brain run.
        if (ShikigamiLogic.serverTick(this)) return;
        ShikigamiLogic.clientTick(this);
        if (method_37908().field_9236) return;
        // Fuerza los genes normales poco después de aparecer
        if (field_6012 == 2 && this.method_6525() != class_1443.field_6788) {
            this.method_6529(class_1443.field_6788);
            this.method_6547(class_1443.field_6788);
        }
        // Reverting passes -1, so the restored mode is permanent and modeBack is left unchanged.
        if (modeTicks > 0 && --modeTicks == 0) setMode(modeBack, -1);
        if (field_6012 % 20 == 0) modeTick();
        // Tiempo de vida agotado: desaparece
        if (lifeTicks > 0 && --lifeTicks == 0) { ShikigamiLogic.vanish(this); return; }
        // The brain runs last, after mode and lifetime updates for this tick.
        BeastBrain.tick(this);
    }

    @Override
    public boolean trySpecial(class_1309 target, JjkCaster owner, boolean ritual) { return false; }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // Ritual bookkeeping runs before super, even if super then rejects the damage.
        BeastBrain.onDamaged(this, source);
        return super.method_5643(source, amount);
    }

    @Override
    public void method_6078(class_1282 source) {
        super.method_6078(source);
        BeastBrain.onDeath(this, source);
    }

    /**
     * Player interaction always passes, and the remaining overrides are empty or return false.
     */
    public class_1269 method_5992(class_1657 player, class_1268 hand) { return class_1269.field_5811; }
    protected void method_16077(class_1282 source, boolean causedByPlayer) {}
    public boolean method_6054() { return false; }
    public boolean method_31746() { return false; }
    public void method_5982() {}
}
