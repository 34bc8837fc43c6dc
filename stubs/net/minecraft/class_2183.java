// Stand-in for Minecraft's EntityAnchorArgumentType (class_2183): only its anchor enum is used.
package net.minecraft;

public class class_2183 {
    public enum class_2184 {
        field_9853("feet"),
        field_9851("eyes");

        private final String id;

        class_2184(String id) { this.id = id; }

        public class_243 method_9302(class_1297 entity) {
            return this == field_9851
                    ? new class_243(entity.method_23317(), entity.method_23320(), entity.method_23321())
                    : entity.method_19538();
        }

        public class_243 method_9299(class_243 pos, class_1297 entity) {
            return this == field_9851 ? new class_243(pos.field_1352, pos.field_1351 + (entity.method_23320() - entity.method_23318()), pos.field_1350) : pos;
        }

        @Override public String toString() { return id; }
    }
}
