// Stand-in for Minecraft's LivingEntity (class_1309): only what this mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public abstract class class_1309 extends class_1297 {
    public final class_8080 field_42108 = new class_8080();
    public float field_6212, field_6227, field_6250;
    public int field_6213, field_6235, field_6254, field_6238;
    public float field_6220, field_6241, field_6259, field_6283, field_6253;
    public class_1657 field_6258;
    public class_1268 field_6266;
    public boolean field_6282, field_6252;
    public int field_6279;
    public float field_6229, field_6251;
    protected boolean field_6272;
    private final class_5131 attributes;
    private final java.util.Set<class_1324> pendingAttributes = new java.util.LinkedHashSet<>();
    private final Map<class_6880<class_1291>, class_1293> activeStatusEffects = new LinkedHashMap<>();
    private final class_1283 damageTracker = new class_1283(this);
    private float health;
    private float absorption;
    private float movementSpeed;
    private class_1309 attacker;
    private int lastAttackedTime;
    private class_1297 attacking;
    private int lastAttackTime;
    private class_1282 lastDamageSource;
    private long lastDamageTime;
    private int jumpingCooldown;
    protected class_1799 field_6277 = class_1799.field_8037;
    protected int field_6222;
    private class_2338 sleepingPosition;
    private boolean fallFlying;
    private class_4095<?> brain;

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        @SuppressWarnings("unchecked")
        class_1299<? extends class_1309> t = type;
        this.attributes = new class_5131(class_5135.method_26873(t), pendingAttributes::add);
        this.health = method_6063();
        this.field_6283 = (float) (Math.random() * 360.0);
        this.field_6241 = field_6283;
        method_18382();
    }

    /** As LivingEntity.updateAttributes: the attribute changes since the last tick, handled once after the entity's updates. */
    private void standin$updateAttributes() {
        for (class_1324 inst : pendingAttributes) {
            if (inst.method_6198() == class_5134.field_23716 && health > method_6063()) health = method_6063();
            if (inst.method_6198() == class_5134.field_47760) method_18382();
        }
        pendingAttributes.clear();
    }

    public static class_5132.class_5133 method_26827() {
        return class_5132.method_26861()
                .method_26867(class_5134.field_23716)
                .method_26867(class_5134.field_23718)
                .method_26867(class_5134.field_23719)
                .method_26867(class_5134.field_23724)
                .method_26867(class_5134.field_23725)
                .method_26867(class_5134.field_45124)
                .method_26867(class_5134.field_47761)
                .method_26867(class_5134.field_47760)
                .method_26867(class_5134.field_47762)
                .method_26867(class_5134.field_23728);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {}

    // equipment

    public abstract Iterable<class_1799> method_5661();

    public abstract class_1799 method_6118(class_1304 slot);

    public abstract void method_5673(class_1304 slot, class_1799 stack);

    public abstract class_1306 method_6068();

    public class_1799 method_6047() { return method_6118(class_1304.field_6173); }

    public class_1799 method_6079() { return method_6118(class_1304.field_6171); }

    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? method_6118(class_1304.field_6173) : method_6118(class_1304.field_6171);
    }

    public void method_6122(class_1268 hand, class_1799 stack) { method_5673(method_56079(hand), stack); }

    public static class_1304 method_56079(class_1268 hand) { return hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171; }

    // attributes and health

    public class_5131 method_6127() { return attributes; }

    public class_1324 method_5996(class_6880<class_1320> attribute) { return attributes.method_45329(attribute); }

    public double method_45325(class_6880<class_1320> attribute) { return attributes.method_45327(attribute); }

    public double method_45326(class_6880<class_1320> attribute) { return attributes.method_45330(attribute); }

    public float method_6032() { return health; }

    public void method_6033(float health) { this.health = Math.max(0.0F, Math.min(method_6063(), health)); }

    public float method_6063() { return (float) method_45325(class_5134.field_23716); }

    public void method_6025(float amount) {
        float h = method_6032();
        if (h > 0.0F) method_6033(h + amount);
    }

    public boolean method_29504() { return method_6032() <= 0.0F; }

    @Override
    public boolean method_5805() { return !method_31481() && method_6032() > 0.0F; }

    public float method_6067() { return absorption; }

    public void method_6073(float amount) { this.absorption = Math.max(0.0F, Math.min(method_52541(), amount)); }

    public float method_52541() { return attributes.method_45331(class_5134.field_45124) ? (float) method_45325(class_5134.field_45124) : 0.0F; }

    public float method_55693() {
        return attributes.method_45331(class_5134.field_47760) ? (float) method_45325(class_5134.field_47760) : 1.0F;
    }

    protected class_4048 method_55694(class_4050 pose) { return method_5864().method_18386(); }

    @Override
    public class_4048 method_18377(class_4050 pose) {
        if (pose == class_4050.field_18078) return class_4048.method_18385(0.2F, 0.2F).method_55685(0.2F);
        return method_55694(pose).method_18383(method_55693());
    }

    @Override
    public float method_49476() {
        return attributes == null || !attributes.method_45331(class_5134.field_47761) ? 0.6F : (float) method_45325(class_5134.field_47761);
    }

    public float method_6029() { return movementSpeed; }

    public void method_6125(float speed) { this.movementSpeed = speed; }

    /**
     * Babies are not pitched higher here, while Minecraft centres their sound pitch well above
     * that of adults.
     */
    public float method_6017() { return 1.0F + (field_5974.method_43057() - field_5974.method_43057()) * 0.2F; }

    // rotation

    @Override
    public float method_5791() { return field_6241; }

    @Override
    public void method_5847(float headYaw) { this.field_6241 = headYaw; }

    @Override
    public float method_43078() { return field_6283; }

    @Override
    public void method_5636(float bodyYaw) { this.field_6283 = bodyYaw; }

    // status effects

    public Collection<class_1293> method_6026() { return activeStatusEffects.values(); }

    public Map<class_6880<class_1291>, class_1293> method_6088() { return activeStatusEffects; }

    public boolean method_6059(class_6880<class_1291> effect) { return activeStatusEffects.containsKey(effect); }

    public class_1293 method_6112(class_6880<class_1291> effect) { return activeStatusEffects.get(effect); }

    public boolean method_6092(class_1293 effect) { return method_37222(effect, null); }

    public boolean method_37222(class_1293 effect, class_1297 source) {
        if (effect == null || !method_6049(effect)) return false;
        class_1293 existing = activeStatusEffects.get(effect.method_5579());
        if (existing == null) {
            activeStatusEffects.put(effect.method_5579(), effect);
            method_6020(effect, source);
            return true;
        }
        if (existing.method_5590(effect)) {
            effect.method_5579().comp_349().standin$removeModifiers(attributes);
            existing.method_5579().comp_349().standin$applyModifiers(attributes, existing.method_5578());
            return true;
        }
        return false;
    }

    public boolean method_6049(class_1293 effect) { return true; }

    protected void method_6020(class_1293 effect, class_1297 source) {
        effect.method_5579().comp_349().standin$applyModifiers(attributes, effect.method_5578());
        effect.method_5579().comp_349().method_58614(this, effect.method_5578());
        standin$updateVisibility();
    }

    protected void method_6129(Collection<class_1293> effects) {
        for (class_1293 e : effects) e.method_5579().comp_349().standin$removeModifiers(attributes);
        standin$updateVisibility();
    }

    private void standin$updateVisibility() {
        method_5648(method_6059(class_1294.field_5905));
        method_5834(method_6059(class_1294.field_5912));
    }

    public boolean method_6016(class_6880<class_1291> effect) {
        class_1293 removed = activeStatusEffects.remove(effect);
        if (removed == null) return false;
        method_6129(List.of(removed));
        return true;
    }

    public boolean method_6012() {
        if (method_37908().field_9236 || activeStatusEffects.isEmpty()) return false;
        List<class_1293> all = new ArrayList<>(activeStatusEffects.values());
        activeStatusEffects.clear();
        method_6129(all);
        return true;
    }

    protected void method_6050() {
        List<class_1293> ended = new ArrayList<>();
        Iterator<Map.Entry<class_6880<class_1291>, class_1293>> it = new ArrayList<>(activeStatusEffects.entrySet()).iterator();
        while (it.hasNext()) {
            Map.Entry<class_6880<class_1291>, class_1293> e = it.next();
            if (activeStatusEffects.get(e.getKey()) != e.getValue()) continue;
            if (!e.getValue().method_5585(this, null)) {
                if (activeStatusEffects.remove(e.getKey(), e.getValue())) ended.add(e.getValue());
            }
        }
        if (!ended.isEmpty()) method_6129(ended);
    }

    // combat

    public class_1283 method_6066() { return damageTracker; }

    public class_1309 method_6065() { return attacker; }

    public void method_6015(class_1309 attacker) {
        this.attacker = attacker;
        this.lastAttackedTime = field_6012;
    }

    public int method_6117() { return lastAttackedTime; }

    public class_1309 method_6052() { return attacking instanceof class_1309 l ? l : null; }

    public int method_6083() { return lastAttackTime; }

    public void method_6114(class_1297 target) {
        if (target instanceof class_1309 l) {
            this.attacking = l;
            this.lastAttackTime = field_6012;
        }
    }

    public class_1282 method_6081() {
        if (lastDamageSource != null && method_37908().method_8510() - lastDamageTime > 40L) lastDamageSource = null;
        return lastDamageSource;
    }

    public boolean method_33190() { return true; }

    @Override
    public void method_5768() { method_5643(method_48923().method_51847(), Float.MAX_VALUE); }

    public boolean method_6086() { return true; }

    public boolean method_6121(class_1297 target) {
        method_6114(target);
        return false;
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (method_5679(source)) return false;
        if (method_37908().field_9236) return false;
        if (method_29504()) return false;
        if (source.method_48789(class_8103.field_42246) && method_6059(class_1294.field_5918)) return false;
        if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) return false;
        float base = amount;
        field_42108.method_48567(1.5F);
        boolean fresh = true;
        if (field_6008 > 10 && !source.method_48789(class_8103.field_42969)) {
            if (amount <= field_6253) return false;
            method_6074(source, amount - field_6253);
            field_6253 = amount;
            fresh = false;
        } else {
            field_6253 = amount;
            field_6008 = 20;
            method_6074(source, amount);
            field_6254 = 10;
            field_6235 = field_6254;
        }
        class_1297 who = source.method_5529();
        if (who != null) {
            if (who instanceof class_1309 l && !source.method_49708(class_8111.field_42319)) method_6015(l);
            if (who instanceof class_1657 p) {
                field_6238 = 100;
                field_6258 = p;
            }
        }
        if (fresh) {
            field_6037 = true;
            class_1297 pusher = source.method_5526();
            if (pusher != null && !source.method_48789(class_8103.field_42249)) {
                double dx = pusher.method_23317() - method_23317();
                double dz = pusher.method_23321() - method_23321();
                while (dx * dx + dz * dz < 1.0E-4) {
                    dx = (Math.random() - Math.random()) * 0.01;
                    dz = (Math.random() - Math.random()) * 0.01;
                }
                method_6005(0.4, dx, dz);
            }
        }
        lastDamageSource = source;
        lastDamageTime = method_37908().method_8510();
        // Fabric's ALLOW_DEATH event is never invoked here, so no listener can cancel a death,
        // unlike the real Fabric API.
        if (method_29504()) {
            method_6078(source);
        } else {
            ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, base, amount, false);
        }
        return true;
    }

    protected void method_6074(class_1282 source, float amount) {
        if (method_5679(source)) return;
        amount = method_6132(source, amount);
        amount = method_6036(source, amount);
        float before = amount;
        amount = Math.max(amount - method_6067(), 0.0F);
        method_6073(method_6067() - (before - amount));
        if (amount != 0.0F) {
            damageTracker.method_5547(source, amount);
            method_6033(method_6032() - amount);
        }
    }

    protected float method_6132(class_1282 source, float amount) {
        if (source.method_48789(class_8103.field_42241)) return amount;
        // Worn armor takes no durability damage here, while Minecraft damages the armor pieces
        // while reducing the hit.
        float armor = attributes.method_45331(class_5134.field_23724) ? (float) method_45325(class_5134.field_23724) : 0.0F;
        float toughness = attributes.method_45331(class_5134.field_23725) ? (float) method_45325(class_5134.field_23725) : 0.0F;
        float f = 2.0F + toughness / 4.0F;
        float g = Math.max(armor * 0.2F, Math.min(armor - amount / f, 20.0F));
        return amount * (1.0F - g / 25.0F);
    }

    protected float method_6036(class_1282 source, float amount) {
        // Only Resistance lowers damage here, and enchantment protection is skipped, unlike
        // Minecraft.
        if (source.method_48789(class_8103.field_42242)) return amount;
        class_1293 res = method_6112(class_1294.field_5907);
        if (res != null) {
            int i = (res.method_5578() + 1) * 5;
            amount = Math.max(amount * (25 - i) / 25.0F, 0.0F);
        }
        if (amount <= 0.0F) return 0.0F;
        return amount;
    }

    public void method_6005(double strength, double x, double z) {
        if (attributes.method_45331(class_5134.field_23718)) strength *= 1.0 - method_45325(class_5134.field_23718);
        if (strength > 0.0) {
            field_6037 = true;
            class_243 v = method_18798();
            double len = Math.sqrt(x * x + z * z);
            double dx = len < 1.0E-4 ? 0 : x / len * strength, dz = len < 1.0E-4 ? 0 : z / len * strength;
            method_18800(v.field_1352 / 2.0 - dx, method_24828() ? Math.min(0.4, v.field_1351 / 2.0 + strength) : v.field_1351, v.field_1350 / 2.0 - dz);
        }
    }

    public void method_6078(class_1282 source) {
        if (method_31481() || field_6272) return;
        field_6272 = true;
        if (method_6113()) method_18400();
        if (method_37908() instanceof class_3218 world) {
            method_16080(world, source);
            ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        }
        method_18380(class_4050.field_18082);
    }

    protected void method_16080(class_3218 world, class_1282 source) {
        boolean byPlayer = field_6238 > 0;
        method_16077(source, byPlayer);
        method_16078();
        if (method_6054() && (byPlayer || standin$alwaysDropsXp())) {
            int xp = standin$xpToDrop();
            if (xp > 0) class_1303.method_31493(world, method_19538(), xp);
        }
    }

    protected boolean standin$alwaysDropsXp() { return false; }

    protected int standin$xpToDrop() { return 0; }

    /**
     * Nothing drops here, while Minecraft rolls the entity's loot table at this point.
     */
    protected void method_16077(class_1282 source, boolean causedByPlayer) {}

    protected void method_16078() {}

    public boolean method_6054() { return !method_6109(); }

    public boolean method_6109() { return false; }

    protected void method_6108() {
        field_6213++;
        if (field_6213 >= 20 && !method_37908().field_9236 && !method_31481()) method_5650(class_5529.field_26998);
    }

    // hands and items

    public void method_6104(class_1268 hand) { method_23667(hand, false); }

    public void method_23667(class_1268 hand, boolean fromServerPlayer) {
        // The swing length is fixed at six ticks here, while Minecraft shortens it with Haste and
        // lengthens it with Mining Fatigue.
        if (!field_6252 || field_6279 >= 3 || field_6279 < 0) {
            field_6279 = -1;
            field_6252 = true;
            field_6266 = hand;
        }
    }

    protected void method_6119() {
        if (field_6252) {
            field_6279++;
            if (field_6279 >= 6) {
                field_6279 = 0;
                field_6252 = false;
            }
        } else {
            field_6279 = 0;
        }
        field_6251 = field_6229;
        field_6229 = field_6252 ? field_6279 / 6.0F : 0.0F;
    }

    public boolean method_6115() { return !field_6277.method_7960() && field_6222 > 0; }

    public class_1799 method_6030() { return field_6277; }

    public int method_6014() { return field_6222; }

    public void method_6019(class_1268 hand) {
        class_1799 stack = method_5998(hand);
        if (!stack.method_7960() && !method_6115()) {
            field_6277 = stack;
            field_6222 = stack.method_7935(this);
        }
    }

    public void method_6075() {
        if (!field_6277.method_7960()) field_6277.method_7909().method_7840(field_6277, method_37908(), this, field_6222);
        method_6021();
    }

    public void method_6021() {
        field_6277 = class_1799.field_8037;
        field_6222 = 0;
    }

    private final java.util.EnumMap<class_1304, class_1799> standin$worn = new java.util.EnumMap<>(class_1304.class);

    /** As LivingEntity.sendEquipmentChanges: a changed slot swaps the item's attribute modifiers. */
    private void standin$equipmentChanges() {
        if (method_37908() == null || method_37908().field_9236) return;
        for (class_1304 slot : class_1304.values()) {
            class_1799 now = method_6118(slot), was = standin$worn.getOrDefault(slot, class_1799.field_8037);
            if (class_1799.method_7973(was, now)) continue;
            standin$modifiers(was, slot, false);
            standin$modifiers(now, slot, true);
            standin$worn.put(slot, now.method_7972());
        }
    }

    private void standin$modifiers(class_1799 stack, class_1304 slot, boolean add) {
        class_9285 mods = stack.method_7960() ? null : stack.method_57824(class_9334.field_49636);
        if (mods == null) return;
        mods.method_57482(slot, (attribute, modifier) -> {
            class_1324 instance = method_6127().method_45329(attribute);
            if (instance == null) return;
            instance.method_6200(modifier.comp_2447());
            if (add) instance.method_26835(modifier);
        });
    }

    private void standin$tickActiveItem() {
        if (!method_6115()) return;
        class_1799 stack = field_6277;
        stack.method_7909().method_7852(method_37908(), this, stack, field_6222);
        if (--field_6222 == 0 && !method_37908().field_9236) {
            class_1799 result = stack.method_7909().method_7861(stack, method_37908(), this);
            // The used item's result goes to the hand that last swung, or to the main hand if none
            // did, because the stub never records which hand started using the item. Minecraft
            // puts it in the hand doing the using.
            if (result != stack) method_6122(field_6266 == null ? class_1268.field_5808 : field_6266, result);
            method_6021();
        }
    }

    public class_1799 method_18866(class_1937 world, class_1799 stack, class_4174 food) {
        // Only one item is taken here, while Minecraft also plays the eating sound and applies the
        // food's effects.
        stack.method_57008(1, this);
        return stack;
    }

    // sleeping, climbing, misc state

    public boolean method_6113() { return sleepingPosition != null; }

    public void method_18403(class_2338 pos) {
        sleepingPosition = pos;
        method_18380(class_4050.field_18078);
    }

    public void method_18400() {
        sleepingPosition = null;
        method_18380(class_4050.field_18076);
    }

    public boolean method_6101() { return false; }

    public boolean method_6128() { return fallFlying; }

    public boolean method_6094() { return false; }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public class_4095<?> method_18868() {
        if (brain == null) brain = new class_4095();
        return brain;
    }

    public boolean method_6057(class_1297 entity) {
        if (entity.method_37908() != method_37908()) return false;
        class_243 from = method_33571();
        class_243 to = entity.method_33571();
        if (to.method_1022(from) > 128.0) return false;
        return method_37908().method_17742(new class_3959(from, to, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this)).method_17783() == class_239.class_240.field_1333;
    }

    public boolean method_6082(double x, double y, double z, boolean particleEffects) {
        // This stub moves the entity without checking for ground or free space and always returns
        // true. Minecraft looks for a valid spot and returns false when there is none.
        method_5859(x, y, z);
        return true;
    }

    // movement

    @Override
    protected double method_7490() {
        return attributes != null && attributes.method_45331(class_5134.field_47762) ? method_45325(class_5134.field_47762) : 0.08;
    }

    protected float method_6106() {
        return attributes.method_45331(class_5134.field_23728) ? (float) method_45325(class_5134.field_23728) : 0.42F;
    }

    public void method_6043() {
        float f = method_6106();
        class_1293 boost = method_6112(class_1294.field_5913);
        if (boost != null) f += 0.1F * (boost.method_5578() + 1);
        if (f > 1.0E-5F) {
            class_243 v = method_18798();
            method_18800(v.field_1352, Math.max(f, v.field_1351), v.field_1350);
            if (method_5624()) {
                float r = method_36454() * ((float) Math.PI / 180F);
                method_5762(-Math.sin(r) * 0.2, 0.0, Math.cos(r) * 0.2);
            }
            field_6037 = true;
        }
    }

    public void method_6100(boolean jumping) { this.field_6282 = jumping; }

    protected void method_6023() {}

    protected boolean standin$immobile() { return method_29504() || method_6113(); }

    public void method_6007() {
        if (jumpingCooldown > 0) jumpingCooldown--;
        class_243 v = method_18798();
        double vx = Math.abs(v.field_1352) < 0.003 ? 0 : v.field_1352;
        double vy = Math.abs(v.field_1351) < 0.003 ? 0 : v.field_1351;
        double vz = Math.abs(v.field_1350) < 0.003 ? 0 : v.field_1350;
        method_18800(vx, vy, vz);
        if (standin$immobile()) {
            field_6282 = false;
            field_6212 = 0;
            field_6250 = 0;
        } else if (!method_37908().field_9236) {
            method_6023();
        }
        // Jumping only works on the ground here, so holding jump in water or lava never swims
        // upward as it does in Minecraft.
        if (field_6282 && method_24828() && jumpingCooldown == 0) {
            method_6043();
            jumpingCooldown = 10;
        }
        field_6212 *= 0.98F;
        field_6250 *= 0.98F;
        method_6091(new class_243(field_6212, field_6227, field_6250));
        if (!method_37908().field_9236) standin$tickCramming();
    }

    private void standin$tickCramming() {
        // Entities are only pushed here, and Minecraft's gamerule-based cramming damage is never
        // dealt.
        for (class_1297 e : method_37908().method_8333(this, method_5829(), x -> x.method_5810())) method_6087(e);
    }

    protected void method_6087(class_1297 entity) { entity.method_5697(this); }

    @Override
    public boolean method_5810() { return method_5805() && !method_7325() && !method_6101(); }

    @Override
    public boolean method_30948() { return false; }

    @Override
    public boolean method_5863() { return !method_31481(); }

    public void method_6091(class_243 input) {
        double g = method_23313();
        class_243 v0 = method_18798();
        if (v0.field_1351 <= 0.0 && method_6059(class_1294.field_5906)) g = Math.min(g, 0.01);
        if (method_5799() && !standin$walksOnFluid()) {
            standin$applyInput(input, 0.02F);
            method_5784(class_1313.field_6308, method_18798());
            class_243 w = method_18798().method_1021(0.8);
            method_18800(w.field_1352, w.field_1351 - g / 16.0, w.field_1350);
            field_6017 = 0.0F;
            return;
        }
        boolean ground = method_24828();
        // Ground friction always uses a slipperiness of 0.6 here, while Minecraft reads it from
        // the block below, so ice is no different.
        float slip = ground ? 0.6F : 1.0F;
        float friction = slip * 0.91F;
        float speed = ground ? method_6029() * (0.21600002F / (slip * slip * slip)) : 0.02F;
        standin$applyInput(input, speed);
        method_5784(class_1313.field_6308, method_18798());
        class_243 v = method_18798();
        double y = v.field_1351;
        class_1293 lev = method_6112(class_1294.field_5902);
        if (lev != null) y += (0.05 * (lev.method_5578() + 1) - y) * 0.2;
        else y -= g;
        method_18800(v.field_1352 * friction, y * 0.98F, v.field_1350 * friction);
    }

    @Override
    public boolean method_5747(float fallDistance, float damageMultiplier, class_1282 source) {
        class_1293 boost = method_6112(class_1294.field_5913);
        float reduce = boost == null ? 0.0F : boost.method_5578() + 1.0F;
        // The safe distance is a fixed 3 blocks, less the Jump Boost level plus one. Minecraft
        // reads the safe-fall-distance and fall-damage-multiplier attributes instead.
        int damage = (int) Math.ceil((fallDistance - 3.0F - reduce) * damageMultiplier);
        if (damage > 0) {
            method_5643(source, damage);
            return true;
        }
        return false;
    }

    private void standin$applyInput(class_243 input, float speed) {
        double len = input.method_1027();
        if (len < 1.0E-7) return;
        class_243 in = (len > 1.0 ? input.method_1029() : input).method_1021(speed);
        float s = (float) Math.sin(method_36454() * (Math.PI / 180.0));
        float c = (float) Math.cos(method_36454() * (Math.PI / 180.0));
        method_18799(method_18798().method_1031(in.field_1352 * c - in.field_1350 * s, in.field_1351, in.field_1350 * c + in.field_1352 * s));
    }

    protected boolean standin$walksOnFluid() { return false; }

    protected void method_48565(float posDelta) {
        float f = Math.min(posDelta * 4.0F, 1.0F);
        field_42108.method_48568(f, 0.4F);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        standin$equipmentChanges();
        standin$tickActiveItem();
        if (!method_37908().field_9236) method_6050();
        method_6007();
        double dx = method_23317() - field_6014, dz = method_23321() - field_5969;
        method_48565((float) Math.sqrt(dx * dx + dz * dz));
        field_6220 = field_6283;
        field_6259 = field_6241;
        standin$updateAttributes();
    }

    /**
     * There is no drowning, suffocation in walls or fire handling in this base tick, unlike
     * Minecraft.
     */
    @Override
    public void method_5670() {
        super.method_5670();
        if (field_6235 > 0) field_6235--;
        if (field_6008 > 0) field_6008--;
        if (field_6238 > 0) field_6238--;
        else field_6258 = null;
        if (attacker != null && (!attacker.method_5805() || field_6012 - lastAttackedTime > 100)) attacker = null;
        if (method_29504() && method_37908() != null && !method_31481()) method_6108();
        damageTracker.method_5539();
    }

    // NBT

    @Override
    protected void method_5652(class_2487 nbt) {
        // The sleeping position, fall-flying state and brain are not saved here, so a reloaded
        // entity is awake and not gliding.
        nbt.method_10548("Health", health);
        nbt.method_10548("AbsorptionAmount", absorption);
        nbt.method_10569("HurtTime", field_6235);
        nbt.method_10569("DeathTime", field_6213);
        class_2499 attrs = new class_2499();
        for (class_1324 inst : attributes.standin$instances()) {
            class_2960 id = class_7923.field_41190.method_10221(inst.method_6198().comp_349());
            if (id == null) continue;
            class_2487 a = new class_2487();
            a.method_10582("id", id.toString());
            a.method_10549("base", inst.method_6201());
            class_2499 mods = new class_2499();
            for (class_1322 m : inst.standin$persistentModifiers()) {
                class_2487 mc = new class_2487();
                mc.method_10582("id", m.comp_2447().toString());
                mc.method_10549("amount", m.comp_2449());
                mc.method_10569("operation", m.comp_2450().ordinal());
                mods.add(mc);
            }
            a.method_10566("modifiers", mods);
            attrs.add(a);
        }
        nbt.method_10566("attributes", attrs);
        if (!activeStatusEffects.isEmpty()) {
            class_2499 effects = new class_2499();
            for (class_1293 e : activeStatusEffects.values()) effects.add(e.method_5582(new class_2487()));
            nbt.method_10566("active_effects", effects);
        }
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        if (nbt.method_10545("attributes")) {
            class_2499 attrs = nbt.method_10554("attributes", 10);
            for (int i = 0; i < attrs.size(); i++) {
                class_2487 a = attrs.method_10602(i);
                class_2960 id = class_2960.method_12829(a.method_10558("id"));
                if (id == null || !class_7923.field_41190.method_10250(id)) continue;
                class_1324 inst = attributes.method_45329(class_7923.field_41190.method_47983(class_7923.field_41190.method_10223(id)));
                if (inst == null) continue;
                inst.method_6192(a.method_10574("base"));
                class_2499 mods = a.method_10554("modifiers", 10);
                for (int j = 0; j < mods.size(); j++) {
                    class_2487 mc = mods.method_10602(j);
                    class_2960 mid = class_2960.method_12829(mc.method_10558("id"));
                    if (mid == null) continue;
                    inst.method_6200(mid);
                    inst.method_26837(new class_1322(mid, mc.method_10574("amount"), class_1322.class_1323.values()[mc.method_10550("operation")]));
                }
            }
        }
        if (nbt.method_10545("active_effects")) {
            class_2499 effects = nbt.method_10554("active_effects", 10);
            for (int i = 0; i < effects.size(); i++) {
                class_1293 e = class_1293.method_5583(effects.method_10602(i));
                if (e != null) {
                    activeStatusEffects.put(e.method_5579(), e);
                    e.method_5579().comp_349().standin$applyModifiers(attributes, e.method_5578());
                }
            }
        }
        if (nbt.method_10545("Health")) method_6033(nbt.method_10583("Health"));
        absorption = nbt.method_10583("AbsorptionAmount");
        field_6235 = nbt.method_10550("HurtTime");
        field_6213 = nbt.method_10550("DeathTime");
    }
}
