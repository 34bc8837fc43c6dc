// Stand-in for Minecraft's PersistentProjectileEntity (class_1665): only what this mod uses.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

/**
 * Moves the arrow each tick by casting along its velocity, handling the first block or entity it
 * meets, then adding drag and 0.05 gravity; stuck in ground, it waits for a player within one
 * block to collect it or disappears after 1200 ticks.
 */
public abstract class class_1665 extends class_1676 {
    public enum class_1666 { field_7592, field_7593, field_7594 }

    public class_1666 field_7572 = class_1666.field_7592;
    private double damage = 2.0;
    private byte pierceLevel;
    private boolean critical;
    private boolean inGround;
    private int inGroundTime;
    private final Set<Integer> pierced = new HashSet<>();
    private class_1799 stack = class_1799.field_8037;
    private class_1799 weapon;

    protected class_1665(class_1299<? extends class_1665> type, class_1937 world) {
        super(type, world);
    }

    protected class_1665(class_1299<? extends class_1665> type, double x, double y, double z, class_1937 world,
                         class_1799 stack, class_1799 weapon) {
        this(type, world);
        this.stack = stack == null ? class_1799.field_8037 : stack.method_7972();
        this.weapon = weapon == null ? null : weapon.method_7972();
        method_5814(x, y, z);
    }

    protected class_1665(class_1299<? extends class_1665> type, class_1309 owner, class_1937 world,
                         class_1799 stack, class_1799 shotFrom) {
        this(type, owner.method_23317(), owner.method_23320() - 0.1, owner.method_23321(), world, stack, shotFrom);
        method_7432(owner);
        if (owner instanceof class_1657) field_7572 = class_1666.field_7593;
    }

    public void method_7438(double damage) { this.damage = damage; }

    public double method_7448() { return damage; }

    public void method_7439(boolean critical) { this.critical = critical; }

    public boolean method_7443() { return critical; }

    public byte method_7447() { return pierceLevel; }

    private void method_7451(byte level) { this.pierceLevel = level; }

    public boolean isInGround() { return inGround; }

    public class_1799 method_54759() { return stack; }

    public class_1799 method_58958() { return weapon; }

    @Override
    protected double method_7490() { return 0.05; }

    @Override
    public void method_5773() {
        super.method_5773();
        // Once stuck it stays stuck even if its block is gone, unlike Minecraft, where the arrow
        // falls again.
        if (inGround) {
            if (++inGroundTime >= 1200) method_31472();
            else tryPickup();
            return;
        }
        class_243 v = method_18798();
        class_239 hit = class_1675.method_49997(this, e -> method_26958(e) && !pierced.contains(e.method_5628()));
        if (hit.method_17783() != class_239.class_240.field_1333) method_7488(hit);
        if (method_31481()) return;
        if (inGround) return;
        v = method_18798();
        method_5814(method_23317() + v.field_1352, method_23318() + v.field_1351, method_23321() + v.field_1350);
        updateRotation(v);
        double drag = method_5799() ? 0.6 : 0.99;
        method_18799(v.method_1021(drag).method_1031(0, -method_23313(), 0));
    }

    private void tryPickup() {
        class_1937 world = method_37908();
        if (world == null || world.field_9236 || field_7572 == class_1666.field_7592 || inGroundTime < 10) return;
        for (class_1297 e : world.method_8333(this, method_5829().method_1014(1.0), x -> x instanceof class_1657)) {
            class_1657 p = (class_1657) e;
            if (!p.method_5805() || p.method_7325()) continue;
            boolean ok = p.method_7337()
                    || (field_7572 == class_1666.field_7593 && !stack.method_7960() && p.method_31548().method_7394(stack.method_7972()));
            if (ok) {
                method_31472();
                return;
            }
        }
    }

    @Override
    protected void method_7454(class_3966 hit) {
        class_1297 target = hit.method_17782();
        double speed = method_18798().method_1033();
        int amount = (int) Math.ceil(Math.max(0.0, Math.min(speed * damage, 2.147483647E9)));
        if (critical) amount = (int) Math.min((long) method_59922().method_43048(amount / 2 + 2) + amount, 2147483647L);
        if (pierceLevel > 0) {
            pierced.add(target.method_5628());
        }
        class_1297 owner = method_24921();
        class_1282 source = method_48923().method_48811(this, owner == null ? this : owner);
        if (target.method_5643(source, amount)) {
            if (pierceLevel <= 0 || pierced.size() > pierceLevel) method_31472();
        } else if (pierceLevel <= 0) {
            method_18799(method_18798().method_1021(-0.1));
            method_36456(method_36454() + 180.0f);
        }
    }

    @Override
    protected void method_24920(class_3965 hit) {
        class_243 p = hit.method_17784();
        class_243 v = method_18798();
        class_243 back = v.method_1033() > 1e-6 ? v.method_1029().method_1021(0.05) : class_243.field_1353;
        method_5814(p.field_1352 - back.field_1352, p.field_1351 - back.field_1351, p.field_1350 - back.field_1350);
        method_18799(class_243.field_1353);
        inGround = true;
        pierced.clear();
    }

    /**
     * Saves no item stack or ground time, so after a reload the stack is empty and the 1200-tick
     * count restarts; Minecraft saves both.
     */
    @Override
    protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10549("damage", damage);
        nbt.method_10567("PierceLevel", pierceLevel);
        nbt.method_10567("pickup", (byte) field_7572.ordinal());
        nbt.method_10556("inGround", inGround);
        nbt.method_10556("crit", critical);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        if (nbt.method_10545("damage")) damage = nbt.method_10574("damage");
        pierceLevel = nbt.method_10571("PierceLevel");
        field_7572 = class_1666.values()[Math.max(0, Math.min(2, nbt.method_10571("pickup")))];
        inGround = nbt.method_10577("inGround");
        critical = nbt.method_10577("crit");
    }
}
