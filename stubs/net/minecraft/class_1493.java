// Stand-in for Minecraft's WolfEntity (class_1493): only what this mod uses.
package net.minecraft;

import java.util.UUID;

public class class_1493 extends class_1321 implements class_5354 {
    private int angerTime;
    private UUID angryAt;

    public class_1493(class_1299<? extends class_1493> type, class_1937 world) {
        super(type, world);
    }

    public static class_5132.class_5133 method_26897() {
        return class_1308.method_26828().method_26868(class_5134.field_23719, 0.3).method_26868(class_5134.field_23716, 8.0)
                .method_26868(class_5134.field_23721, 4.0);
    }

    @Override
    protected void method_5959() {
        this.field_6201.method_6277(1, new class_1347(this));
        this.field_6201.method_6277(4, new class_1366(this, 1.0, true));
        this.field_6201.method_6277(5, new FollowOwnerGoal(1.0, 10.0f, 2.0f));
        this.field_6201.method_6277(8, new class_1394(this, 1.0));
        this.field_6201.method_6277(10, new class_1361(this, class_1657.class, 8.0f));
        this.field_6201.method_6277(10, new class_1376(this));
        this.field_6185.method_6277(1, new OwnerTargetGoal(true));
        this.field_6185.method_6277(2, new OwnerTargetGoal(false));
        this.field_6185.method_6277(3, new class_1399(this));
    }

    /**
     * Minecraft's wolf creates a baby wolf here; this stub returns null.
     */
    public class_1493 method_6717(class_3218 world, class_1296 entity) { return null; }

    @Override
    public class_1296 method_5613(class_3218 world, class_1296 entity) { return method_6717(world, entity); }

    @Override public int method_29507() { return angerTime; }
    @Override public void method_29514(int angerTime) { this.angerTime = angerTime; }
    @Override public UUID method_29508() { return angryAt; }
    @Override public void method_29513(UUID angryAt) { this.angryAt = angryAt; }
    @Override public void method_29509() { method_29514(400 + method_59922().method_43048(400)); }

    @Override
    public void method_29922() {
        class_5354.super.method_29922();
        method_5980(null);
        method_6015(null);
    }

    class FollowOwnerGoal extends class_1352 {
        private final double speed;
        private final float minDistance, maxDistance;
        private class_1309 owner;
        private int countdown;

        FollowOwnerGoal(double speed, float minDistance, float maxDistance) {
            this.speed = speed;
            this.minDistance = minDistance;
            this.maxDistance = maxDistance;
            method_6265(java.util.EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
        }

        @Override
        public boolean method_6264() {
            class_1309 o = method_35057();
            if (o == null || o.method_7325() || o.method_37908() != method_37908()) return false;
            // Minecraft's goal also refuses to start while the wolf sits, rides or is leashed;
            // this stub checks none of these.
            if (method_5858(o) < (double) minDistance * minDistance) return false;
            owner = o;
            return true;
        }

        @Override
        public boolean method_6266() {
            return owner != null && !method_5942().method_6357() && method_5858(owner) > (double) maxDistance * maxDistance;
        }

        @Override
        public void method_6269() { countdown = 0; }

        @Override
        public void method_6270() {
            owner = null;
            method_5942().method_6340();
        }

        @Override
        public void method_6268() {
            if (owner == null) return;
            method_5988().method_6226(owner, 10.0f, 40.0f);
            if (--countdown > 0) return;
            countdown = 10;
            if (method_5858(owner) >= 144.0) {
                // Minecraft tries several random spots near the owner that are safe to stand on;
                // this stub moves the wolf onto the owner's exact position.
                method_5808(owner.method_23317(), owner.method_23318(), owner.method_23321(), method_36454(), method_36455());
                method_5942().method_6340();
            } else {
                method_5942().method_6335(owner, speed);
            }
        }
    }

    class OwnerTargetGoal extends class_1405 {
        private final boolean defend;
        private int lastTime;

        OwnerTargetGoal(boolean defend) {
            super(class_1493.this, false);
            this.defend = defend;
            method_6265(java.util.EnumSet.of(class_1352.class_4134.field_18408));
        }

        @Override
        public boolean method_6264() {
            if (!method_6181()) return false;
            class_1309 o = method_35057();
            if (o == null) return false;
            class_1309 t = defend ? o.method_6065() : o.method_6052();
            int time = defend ? o.method_6117() : o.method_6083();
            // Minecraft also skips a sitting wolf and applies the wolf's own owner-attack rule,
            // which spares creepers and ghasts; this stub relies only on method_6181 and the
            // inherited target test.
            if (t == null || time == lastTime || t == class_1493.this || !method_6328(t)) return false;
            field_6664 = t;
            return true;
        }

        @Override
        public void method_6269() {
            field_6660.method_5980(field_6664);
            class_1309 o = method_35057();
            if (o != null) lastTime = defend ? o.method_6117() : o.method_6083();
            super.method_6269();
        }
    }
}
