// Stand-in for Minecraft's PacketCodecs (class_9135): the basic value codecs.
package net.minecraft;

import io.netty.buffer.ByteBuf;

public interface class_9135 {
    class_9139<ByteBuf, Boolean> field_48547 = class_9139.method_56437(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    class_9139<ByteBuf, Float> field_48552 = class_9139.method_56437(ByteBuf::writeFloat, ByteBuf::readFloat);
    class_9139<ByteBuf, Double> field_48553 = class_9139.method_56437(ByteBuf::writeDouble, ByteBuf::readDouble);
    class_9139<ByteBuf, Integer> field_49675 = class_9139.method_56437(ByteBuf::writeInt, ByteBuf::readInt);
    class_9139<ByteBuf, Integer> field_48550 = class_9139.method_56437(class_2540::writeVarInt, class_2540::readVarInt);
    class_9139<ByteBuf, Long> field_48551 = class_9139.method_56437(class_2540::writeVarLong, class_2540::readVarLong);
    class_9139<ByteBuf, String> field_48554 = method_56378(class_2540.DEFAULT_MAX_STRING_LENGTH);
    /**
     * Reads the length with no bound, where Minecraft rejects a length above the bytes left in the
     * buffer.
     */
    class_9139<ByteBuf, byte[]> field_48987 = class_9139.method_56437(
            (buf, bytes) -> { class_2540.writeVarInt(buf, bytes.length); buf.writeBytes(bytes); },
            buf -> { byte[] b = new byte[class_2540.readVarInt(buf)]; buf.readBytes(b); return b; });

    static class_9139<ByteBuf, String> method_56378(int maxLength) {
        return class_9139.method_56437((buf, s) -> class_2540.writeString(buf, s, maxLength),
                buf -> class_2540.readString(buf, maxLength));
    }
}
