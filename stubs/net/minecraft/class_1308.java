// Stand-in for Minecraft's MobEntity (class_1308): only what this mod uses.
package net.minecraft;

import java.util.Arrays;

public abstract class class_1308 extends class_1309 implements class_9460, class_9817 {
    public final class_1355 field_6201;
    protected final class_1355 field_6185;
    public int field_6194;
    protected class_1335 field_6207;
    protected class_1333 field_6206;
    protected class_1408 field_6189;
    private final class_1413 visibilityCache;
    private final class_1799[] handItems = {class_1799.field_8037, class_1799.field_8037};
    private final class_1799[] armorItems = {class_1799.field_8037, class_1799.field_8037, class_1799.field_8037, class_1799.field_8037};
    private class_1799 bodyArmor = class_1799.field_8037;
    private final float[] dropChances = new float[7];
    private class_1309 target;
    private boolean persistent;
    private boolean aiDisabled;
    private boolean attackingFlag;
    private boolean canPickUpLoot;
    private boolean leftHanded;
    private int despawnCounter;
    private class_2338 positionTarget;
    private float positionTargetRange = -1.0F;

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
        Arrays.fill(dropChances, 0.085F);
        this.field_6201 = new class_1355();
        this.field_6185 = new class_1355();
        this.field_6207 = new class_1335(this);
        this.field_6206 = new class_1333(this);
        this.field_6189 = method_5965(world);
        this.visibilityCache = new class_1413(this);
        if (world != null && !world.field_9236) method_5959();
    }

    public static class_5132.class_5133 method_26828() {
        return class_1309.method_26827().method_26868(class_5134.field_23717, 16.0).method_26867(class_5134.field_23722);
    }

    protected void method_5959() {}

    protected class_1408 method_5965(class_1937 world) { return new class_1409(this, world); }

    public class_1408 method_5942() { return field_6189; }

    public class_1335 method_5962() { return field_6207; }

    public class_1333 method_5988() { return field_6206; }

    public class_1413 method_5985() { return visibilityCache; }

    public class_1355 standin$goalSelector() { return field_6201; }

    // targeting

    public class_1309 method_5968() { return target; }

    public void method_5980(class_1309 target) { this.target = target; }

    public boolean method_6510() { return attackingFlag; }

    public void method_19540(boolean attacking) { this.attackingFlag = attacking; }

    public void method_5951(class_1297 entity, float maxYawChange, float maxPitchChange) {
        double dx = entity.method_23317() - method_23317();
        double dz = entity.method_23321() - method_23321();
        double dy = entity.method_23320() - method_23320();
        double h = Math.sqrt(dx * dx + dz * dz);
        float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
        float pitch = (float) -(Math.atan2(dy, h) * (180.0 / Math.PI));
        method_36457(step(method_36455(), pitch, maxPitchChange));
        method_36456(step(method_36454(), yaw, maxYawChange));
    }

    private static float step(float from, float to, float max) {
        float d = to - from;
        while (d < -180.0F) d += 360.0F;
        while (d >= 180.0F) d -= 360.0F;
        return from + Math.max(-max, Math.min(max, d));
    }

    public void method_18408(class_2338 pos, int range) {
        this.positionTarget = pos;
        this.positionTargetRange = range;
    }

    public class_2338 method_18412() { return positionTarget; }

    public float method_18413() { return positionTargetRange; }

    public boolean method_18410() { return positionTargetRange != -1.0F; }

    // spawning and despawning

    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 reason, class_1315 entityData) {
        // Only handedness is rolled here, while Minecraft also gives the mob a random follow-range
        // bonus modifier when it spawns.
        leftHanded = field_5974.method_43057() < 0.05F;
        return entityData;
    }

    protected void method_5964(class_5819 random, class_1266 difficulty) {}

    public static boolean method_20636(class_1299<? extends class_1308> type, class_1936 world, class_3730 reason, class_2338 pos, class_5819 random) {
        // This stub accepts a position that is air or that has any non-air block below it, while
        // Minecraft accepts spawner spawns or a block below that allows spawning for the type.
        return world.method_22347(pos) || !world.method_8320(pos.method_10074()).method_26215();
    }

    public boolean method_5979(class_1936 world, class_3730 reason) { return true; }

    /**
     * This stub always returns true, while Minecraft refuses a spot whose box holds fluid or
     * overlaps other entities.
     */
    public boolean method_5957(class_4538 world) { return true; }

    public boolean method_17326() { return false; }

    public boolean method_5974(double distanceSquared) { return true; }

    protected boolean method_23734() { return false; }

    public void method_5971() { persistent = true; }

    public boolean method_17809() { return persistent; }

    @Override
    public void method_5982() {
        if (method_37908().method_8407() == class_1267.field_5801 && method_23734()) {
            method_31472();
            return;
        }
        if (persistent || method_17326()) {
            despawnCounter = 0;
            return;
        }
        if (!(method_37908() instanceof class_3218 world)) return;
        double best = Double.MAX_VALUE;
        for (class_3222 p : world.method_18766(p -> !p.method_7325())) best = Math.min(best, p.method_5858(this));
        if (best == Double.MAX_VALUE) return;
        // The 128 and 32 block radii are fixed here and there is no random despawn. A mob between
        // those distances stays, while Minecraft may randomly despawn it once its counter grows.
        if (best > 128.0 * 128.0 && method_5974(best)) method_31472();
        else if (best < 32.0 * 32.0) despawnCounter = 0;
    }

    public void method_5977(boolean disabled) { this.aiDisabled = disabled; }

    public boolean method_5987() { return aiDisabled; }

    public void method_7217(boolean baby) {}

    // loot and equipment

    public boolean method_5936() { return canPickUpLoot; }

    public void method_5952(boolean canPickUpLoot) { this.canPickUpLoot = canPickUpLoot; }

    public boolean method_20820(class_1799 stack) { return true; }

    @Override
    public Iterable<class_1799> method_5661() { return Arrays.asList(armorItems); }

    @Override
    public class_1799 method_6118(class_1304 slot) {
        return switch (slot) {
            case field_6173 -> handItems[0];
            case field_6171 -> handItems[1];
            case field_48824 -> bodyArmor;
            default -> armorItems[slot.method_5927()];
        };
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
        switch (slot) {
            case field_6173 -> handItems[0] = stack;
            case field_6171 -> handItems[1] = stack;
            case field_48824 -> bodyArmor = stack;
            default -> armorItems[slot.method_5927()] = stack;
        }
    }

    @Override
    public void method_5946(class_1304 slot, float chance) { dropChances[slot.ordinal()] = chance; }

    @Override
    public class_1306 method_6068() { return leftHanded ? class_1306.field_6182 : class_1306.field_6183; }

    @Override
    protected void method_16078() {
        super.method_16078();
        if (method_37908().field_9236) return;
        for (class_1304 slot : class_1304.values()) {
            class_1799 stack = method_6118(slot);
            // Only slots whose chance is above 1 drop here, with no random roll. Minecraft also
            // rolls lower chances when a player caused the death.
            if (!stack.method_7960() && dropChances[slot.ordinal()] > 1.0F) {
                method_5775(stack);
                method_5673(slot, class_1799.field_8037);
            }
        }
    }

    @Override
    protected int standin$xpToDrop() { return field_6194; }

    // interaction and combat

    @Override
    public class_1269 method_5688(class_1657 player, class_1268 hand) {
        if (!method_5805()) return class_1269.field_5811;
        return method_5992(player, hand);
    }

    protected class_1269 method_5992(class_1657 player, class_1268 hand) { return class_1269.field_5811; }

    @Override
    public boolean method_6121(class_1297 target) {
        float damage = attributesHave(class_5134.field_23721) ? (float) method_45325(class_5134.field_23721) : 0.0F;
        class_1282 source = method_48923().method_48812(this);
        boolean hit = target.method_5643(source, damage);
        if (hit) {
            float kb = attributesHave(class_5134.field_23722) ? (float) method_45325(class_5134.field_23722) : 0.0F;
            if (kb > 0.0F && target instanceof class_1309 living) {
                double r = method_36454() * (Math.PI / 180.0);
                living.method_6005(kb * 0.5F, Math.sin(r), -Math.cos(r));
                method_18799(method_18798().method_18805(0.6, 1.0, 0.6));
            }
            method_6114(target);
        }
        return hit;
    }

    private boolean attributesHave(class_6880<class_1320> a) { return method_6127().method_45331(a); }

    // AI ticking

    @Override
    protected void method_6023() {
        despawnCounter++;
        method_5982();
        if (method_31481()) return;
        if (aiDisabled) return;
        visibilityCache.method_6367();
        field_6185.method_6275();
        field_6201.method_6275();
        field_6189.method_6360();
        method_5958();
        field_6207.method_6240();
        field_6206.method_6231();
    }

    protected void method_5958() {}

    @Override
    public void method_6007() {
        if (!method_37908().field_9236) method_6125((float) (method_6127().method_45331(class_5134.field_23719) ? method_45325(class_5134.field_23719) : 0.0));
        super.method_6007();
    }

    // NBT

    @Override
    protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        // Equipment and drop chances are not written or read here, unlike Minecraft, so a reloaded
        // mob comes back without its gear.
        nbt.method_10556("PersistenceRequired", persistent);
        nbt.method_10556("CanPickUpLoot", canPickUpLoot);
        nbt.method_10556("LeftHanded", leftHanded);
        if (aiDisabled) nbt.method_10556("NoAI", true);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        persistent = nbt.method_10577("PersistenceRequired");
        canPickUpLoot = nbt.method_10577("CanPickUpLoot");
        leftHanded = nbt.method_10577("LeftHanded");
        aiDisabled = nbt.method_10577("NoAI");
    }
}
