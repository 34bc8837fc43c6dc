// Stand-in for Minecraft's EntityRendererFactory (class_5617): only what this mod uses.
package net.minecraft;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5618 ctx);

    class class_5618 {
        private final class_898 dispatcher;
        private final class_918 itemRenderer;
        private final class_759 heldItemRenderer;
        private final class_3300 resourceManager;
        private final class_327 textRenderer;

        public class_5618(class_898 dispatcher, class_918 itemRenderer, class_759 heldItemRenderer, class_3300 resourceManager, class_327 textRenderer) {
            this.dispatcher = dispatcher;
            this.itemRenderer = itemRenderer;
            this.heldItemRenderer = heldItemRenderer;
            this.resourceManager = resourceManager;
            this.textRenderer = textRenderer;
        }

        public class_898 method_32166() { return dispatcher; }
        public class_918 method_32168() { return itemRenderer; }
        public class_759 method_43338() { return heldItemRenderer; }
        public class_3300 method_32169() { return resourceManager; }
        public class_327 method_32171() { return textRenderer; }

        /**
         * Every layer, including the enderman and zombie ones, gets the same wide-armed player
         * model, whereas the game's context loads each layer's own model.
         */
        public class_630 method_32167(class_5601 layer) {
            class_5609 data = layer.equals(class_5602.field_27577)
                    ? class_591.method_32028(class_5605.field_27715, false)
                    : class_591.method_32028(class_5605.field_27715, false);
            return class_5607.method_32110(data, 64, 64).method_32109();
        }
    }
}
