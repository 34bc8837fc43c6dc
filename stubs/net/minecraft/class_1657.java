// Stand-in for Minecraft's PlayerEntity (class_1657): only what this mod uses.
package net.minecraft;

import java.util.OptionalInt;
import java.util.UUID;
import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;

public abstract class class_1657 extends class_1309 {
    public enum class_1658 {
        field_7528, field_7529, field_7531, field_7530, field_7532, field_7527
    }

    private class_1661 inventory = new class_1661(this);
    private final class_1656 abilities = new class_1656();
    protected class_1702 field_7493 = new class_1702();
    private final class_1796 itemCooldownManager = new class_1796();
    public final class_1723 field_7498;
    public class_1703 field_7512;
    public int field_7520;
    public int field_7495;
    public float field_7510;
    protected int field_7516;
    private final String name;
    protected boolean standin$spectator;

    public class_1657(class_1937 world, UUID uuid, String name) {
        super(class_1299.field_6097, world);
        this.field_6021 = uuid;
        this.name = name;
        this.field_7498 = new class_1723(inventory, world == null || !world.field_9236, this);
        this.field_7512 = field_7498;
    }

    public static class_5132.class_5133 method_7295() {
        return class_1309.method_26827()
                .method_26868(class_5134.field_23721, 1.0)
                .method_26868(class_5134.field_23719, 0.1)
                .method_26867(class_5134.field_23723)
                .method_26867(class_5134.field_47758)
                .method_26867(class_5134.field_47759);
    }

    public String standin$name() { return name; }

    @Override
    public class_2561 method_5477() { return class_2561.method_43470(name); }

    @Override
    public class_2561 method_5476() { return method_5797() != null ? method_5797() : method_5477(); }

    public String method_5820() { return name; }

    public class_1661 method_31548() { return inventory; }

    public void standin$setInventory(class_1661 inventory) { this.inventory = inventory; }

    public class_1656 method_31549() { return abilities; }

    public class_1702 method_7344() { return field_7493; }

    @Override
    public class_1799 method_18866(class_1937 world, class_1799 stack, class_4174 food) {
        field_7493.method_19230(food);
        return super.method_18866(world, stack, food);
    }

    public class_1796 method_7357() { return itemCooldownManager; }

    public boolean method_7337() { return abilities.field_7477; }

    @Override
    public boolean method_7325() { return standin$spectator; }

    public void standin$setSpectator(boolean spectator) { this.standin$spectator = spectator; }

    @Override
    public boolean method_5679(class_1282 source) {
        // Adds only the spectator case to the parent check. Minecraft's player also blocks
        // drowning, fall, fire and freeze damage here when the matching game rule turns that
        // damage off.
        return super.method_5679(source) || method_7325() && !source.method_48789(class_8103.field_42242);
    }

    public boolean method_7294() { return abilities.field_7476; }

    public void method_7355() {}

    public void method_7353(class_2561 message, boolean overlay) {}

    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) {}

    public OptionalInt method_17355(class_3908 factory) { return OptionalInt.empty(); }

    public void method_7346() { field_7512 = field_7498; }

    // experience

    public void method_7255(int experience) {
        // Negative amounts leave progress below zero, take no level away and leave the total
        // unclamped. Minecraft's player lowers the level and clamps the total.
        field_7495 += experience;
        field_7510 += (float) experience / method_7349();
        while (field_7510 >= 1.0F) {
            field_7510 = (field_7510 - 1.0F) * method_7349();
            field_7520++;
            field_7510 /= method_7349();
        }
    }

    public int method_7349() {
        if (field_7520 >= 30) return 112 + (field_7520 - 30) * 9;
        return field_7520 >= 15 ? 37 + (field_7520 - 15) * 5 : 7 + field_7520 * 2;
    }

    // equipment

    @Override
    public Iterable<class_1799> method_5661() { return inventory.field_7548; }

    @Override
    public class_1799 method_6118(class_1304 slot) {
        return switch (slot) {
            case field_6173 -> inventory.method_7391();
            case field_6171 -> inventory.field_7544.get(0);
            case field_48824 -> class_1799.field_8037;
            default -> inventory.field_7548.get(slot.method_5927());
        };
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
        switch (slot) {
            case field_6173 -> inventory.method_5447(inventory.field_7545, stack);
            case field_6171 -> inventory.field_7544.set(0, stack);
            case field_48824 -> {}
            default -> inventory.field_7548.set(slot.method_5927(), stack);
        }
    }

    @Override
    public class_1306 method_6068() { return class_1306.field_6183; }

    public boolean method_7270(class_1799 stack) { return inventory.method_7394(stack); }

    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) { return method_7329(stack, false, retainOwnership); }

    public class_1542 method_7329(class_1799 stack, boolean throwRandomly, boolean retainOwnership) {
        if (stack.method_7960()) return null;
        class_1542 item = new class_1542(method_37908(), method_23317(), method_23320() - 0.3, method_23321(), stack);
        item.method_6982(40);
        if (retainOwnership) item.method_48349(this);
        if (throwRandomly) {
            float f = field_5974.method_43057() * 0.5F, g = field_5974.method_43057() * (float) (Math.PI * 2);
            item.method_18800(-Math.sin(g) * f, 0.2, Math.cos(g) * f);
        } else {
            // Throws straight along the look vector, scaled by 0.3, with 0.1 added upward.
            // Minecraft adds a small random spread to this throw.
            class_243 look = method_5720().method_1021(0.3);
            item.method_18800(look.field_1352, look.field_1351 + 0.1, look.field_1350);
        }
        if (!method_37908().field_9236) method_37908().method_8649(item);
        return item;
    }

    @Override
    protected void method_16078() {
        super.method_16078();
        // Drops every slot whatever the keepInventory game rule says and keeps vanishing-cursed
        // items, unlike Minecraft.
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 s = inventory.method_5438(i);
            if (!s.method_7960()) {
                method_7329(s, true, false);
                inventory.method_5447(i, class_1799.field_8037);
            }
        }
    }

    @Override
    protected int standin$xpToDrop() { return Math.min(field_7520 * 7, 100); }

    @Override
    protected boolean standin$alwaysDropsXp() { return true; }

    @Override
    protected void method_6108() { field_6213 = Math.min(field_6213 + 1, 20); }

    // hunger

    public void method_7322(float exhaustion) {
        if (!abilities.field_7480 && !method_37908().field_9236) field_7493.method_7583(exhaustion);
    }

    @Override
    public void method_6043() {
        super.method_6043();
        if (method_5624()) this.method_7322(0.2F);
        else this.method_7322(0.05F);
    }

    // combat

    public float method_7279() { return (float) (1.0 / method_45325(class_5134.field_23723) * 20.0); }

    public float method_7261(float baseTime) {
        return Math.max(0.0F, Math.min(1.0F, (field_7516 + baseTime) / method_7279()));
    }

    public void method_7350() { field_7516 = 0; }

    /**
     * Computes no sweep attack and no enchantment damage bonus, unlike Minecraft's player attack.
     */
    public void method_7324(class_1297 target) {
        if (!target.method_5732()) return;
        float damage = (float) method_45325(class_5134.field_23721);
        float charge = method_7261(0.5F);
        damage *= 0.2F + charge * charge * 0.8F;
        method_7350();
        boolean crit = charge > 0.9F && field_6017 > 0.0F && !method_24828() && !method_6101() && !method_5799()
                && !method_6059(class_1294.field_5919) && !method_5765() && target instanceof class_1309 && !method_5624();
        if (crit) damage *= 1.5F;
        class_1282 source = method_48923().method_48802(this);
        if (target.method_5643(source, damage)) {
            float kb = (float) (method_6127().method_45331(class_5134.field_23722) ? method_45325(class_5134.field_23722) : 0.0);
            if (method_5624() && charge > 0.9F) kb += 1.0F;
            if (kb > 0.0F) {
                double r = method_36454() * (Math.PI / 180.0);
                if (target instanceof class_1309 living) living.method_6005(kb * 0.5F, Math.sin(r), -Math.cos(r));
                else target.method_5762(-Math.sin(r) * kb * 0.5F, 0.1, Math.cos(r) * kb * 0.5F);
                method_18799(method_18798().method_18805(0.6, 1.0, 0.6));
                method_5728(false);
            }
            class_1799 main = method_6047();
            if (target instanceof class_1309 living && !main.method_7960() && main.method_7909().method_7873(main, living, this))
                main.method_7909().method_59978(main, living, this);
            method_6114(target);
            this.method_7322(0.1F);
        }
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (method_5679(source)) return false;
        if (abilities.field_7480 && !source.method_48789(class_8103.field_42242)) return false;
        if (method_29504()) return false;
        if (amount < 0.0F) return false;
        if (Float.isNaN(amount)) return false;
        if (amount == 0.0F) return false;
        // Skips the difficulty scaling that Minecraft applies to difficulty-scaled damage against
        // players, which is none on peaceful and times 1.5 on hard.
        return super.method_5643(source, amount);
    }

    @Override
    public boolean method_5747(float fallDistance, float damageMultiplier, class_1282 source) {
        if (abilities.field_7478) return false;
        return super.method_5747(fallDistance, damageMultiplier, source);
    }

    // sleeping

    public class_1658 standin$trySleep(class_2338 pos) {
        // Only the Fabric ALLOW_SLEEPING event decides here. Minecraft also checks the time of
        // night, nearby monsters and the distance to the bed.
        class_1658 reason = EntitySleepEvents.ALLOW_SLEEPING.invoker().allowSleep(this, pos);
        if (reason != null) return reason;
        method_18403(pos);
        return null;
    }

    public void method_7358(boolean skipSleepTimer, boolean updateSleepingPlayers) {
        class_2338 pos = method_24515();
        boolean was = method_6113();
        // Ignores both flags. Minecraft's player uses them to reset the sleep timer and to update
        // the world's count of sleeping players.
        super.method_18400();
        if (was) EntitySleepEvents.STOP_SLEEPING.invoker().onStopSleeping(this, pos);
    }

    @Override
    public void method_18400() { method_7358(true, true); }

    // ticking and pose

    public void method_7318() {
        class_4050 pose;
        // Picks only from four poses and never checks that a pose has room. Minecraft's player can
        // also swim or spin-attack, and falls back to another pose when one does not fit.
        if (method_6113()) pose = class_4050.field_18078;
        else if (method_6128()) pose = class_4050.field_18077;
        else if (method_5715() && !abilities.field_7479) pose = class_4050.field_18081;
        else pose = class_4050.field_18076;
        if (method_18376() != pose) method_18380(pose);
    }

    @Override
    public void method_6007() {
        method_6119();
        method_6125((float) method_45325(class_5134.field_23719));
        super.method_6007();
    }

    @Override
    public void method_6091(class_243 input) {
        if (abilities.field_7479 && !method_5765()) {
            double vy = method_18798().field_1351;
            super.method_6091(input);
            class_243 v = method_18798();
            method_18800(v.field_1352, vy * 0.6, v.field_1350);
            field_6017 = 0.0F;
        } else {
            super.method_6091(input);
        }
    }

    @Override
    public void method_5773() {
        super.method_5773();
        field_7516++;
        itemCooldownManager.method_7903();
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 s = inventory.method_5438(i);
            if (!s.method_7960()) s.method_7917(method_37908(), this, i, i == inventory.field_7545);
        }
        if (!method_37908().field_9236) field_7493.method_7588(this);
        method_7318();
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        // Saves no inventory, ender chest contents or score, all of which Minecraft's player
        // writes to NBT.
        super.method_5652(nbt);
        field_7493.method_7582(nbt);
        abilities.method_7251(nbt);
        nbt.method_10569("SelectedItemSlot", inventory.field_7545);
        nbt.method_10569("XpLevel", field_7520);
        nbt.method_10569("XpTotal", field_7495);
        nbt.method_10548("XpP", field_7510);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        field_7493.method_7584(nbt);
        abilities.method_7249(nbt);
        inventory.field_7545 = nbt.method_10550("SelectedItemSlot");
        field_7520 = nbt.method_10550("XpLevel");
        field_7495 = nbt.method_10550("XpTotal");
        field_7510 = nbt.method_10583("XpP");
    }
}
