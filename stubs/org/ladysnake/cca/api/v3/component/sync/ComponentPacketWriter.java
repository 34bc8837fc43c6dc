// Stand-in for Cardinal Components' ComponentPacketWriter: writes a component's sync data for one player.
package org.ladysnake.cca.api.v3.component.sync;

import net.minecraft.class_3222;
import net.minecraft.class_9129;

@FunctionalInterface
public interface ComponentPacketWriter {
    void writeSyncPacket(class_9129 buf, class_3222 recipient);
}
