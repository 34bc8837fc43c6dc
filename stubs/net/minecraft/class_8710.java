// Stand-in for Minecraft's CustomPayload (class_8710): a mod payload with its id.
package net.minecraft;

public interface class_8710 {
    class_9154<? extends class_8710> method_56479();

    static <T extends class_8710> class_9154<T> method_56483(String path) {
        return new class_9154<>(class_2960.method_60654(path));
    }

    record class_9154<T extends class_8710>(class_2960 comp_2242) {
        /**
         * Prints just the identifier, unlike Minecraft's default record text.
         */
        @Override public String toString() { return comp_2242.toString(); }
    }

    record class_9155<B extends class_2540, T extends class_8710>(class_9154<T> comp_2243, class_9139<B, T> comp_2244) {}
}
