// Stand-in for Minecraft's Angerable (class_5354): only what this mod uses.
package net.minecraft;

import java.util.UUID;

public interface class_5354 {
    int method_29507();

    void method_29514(int angerTime);

    UUID method_29508();

    void method_29513(UUID angryAt);

    void method_29509();

    default void method_29922() {
        method_29513(null);
        method_29514(0);
    }
}
