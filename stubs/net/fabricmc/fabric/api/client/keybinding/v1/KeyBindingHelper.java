// Stand-in for Fabric API's KeyBindingHelper: keeps the mod's key bindings for the launcher.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_304;
import net.minecraft.class_3675;

public final class KeyBindingHelper {
    private KeyBindingHelper() {}

    private static final List<class_304> BINDINGS = new ArrayList<>();

    public static synchronized class_304 registerKeyBinding(class_304 keyBinding) {
        // Duplicates are caught only by identity here; Fabric API also rejects a new binding whose
        // translation key equals an existing one.
        for (class_304 b : BINDINGS)
            if (b == keyBinding) throw new IllegalArgumentException("Key binding already registered");
        BINDINGS.add(keyBinding);
        return keyBinding;
    }

    public static class_3675.class_306 getBoundKeyOf(class_304 keyBinding) {
        return keyBinding.field_1655;
    }

    public static synchronized List<class_304> all() {
        return List.copyOf(BINDINGS);
    }
}
