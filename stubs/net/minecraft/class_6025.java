// Stand-in for Minecraft's Tameable (class_6025): only what this mod uses.
package net.minecraft;

import java.util.UUID;

public interface class_6025 extends class_8046 {
    UUID method_6139();

    class_1309 method_35057();

    @Override
    default class_1297 method_24921() { return method_35057(); }
}
