// Stand-in for Minecraft's PacketByteBuf (class_2540): a netty ByteBuf wrapper with Minecraft's encodings.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class class_2540 extends ByteBuf {
    public static final int DEFAULT_MAX_STRING_LENGTH = 32767;
    protected final ByteBuf parent;

    public class_2540(ByteBuf parent) { this.parent = parent; }

    public static int readVarInt(ByteBuf buf) {
        int value = 0, size = 0;
        byte b;
        do {
            b = buf.readByte();
            value |= (b & 0x7F) << size++ * 7;
            // An overlong VarInt raises IllegalStateException here, where Minecraft throws a plain
            // RuntimeException, so a catch for IllegalStateException behaves differently against
            // the real class.
            if (size > 5) throw new IllegalStateException("VarInt too big");
        } while ((b & 0x80) != 0);
        return value;
    }

    public static ByteBuf writeVarInt(ByteBuf buf, int value) {
        while ((value & 0xFFFFFF80) != 0) {
            buf.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
        return buf;
    }

    public static long readVarLong(ByteBuf buf) {
        long value = 0;
        int size = 0;
        byte b;
        do {
            b = buf.readByte();
            value |= (long) (b & 0x7F) << size++ * 7;
            // As with VarInts, an overlong VarLong raises IllegalStateException here rather than
            // Minecraft's plain RuntimeException.
            if (size > 10) throw new IllegalStateException("VarLong too big");
        } while ((b & 0x80) != 0);
        return value;
    }

    public static ByteBuf writeVarLong(ByteBuf buf, long value) {
        while ((value & 0xFFFFFFFFFFFFFF80L) != 0L) {
            buf.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte((int) value);
        return buf;
    }

    /**
     * Each failed length check here raises IllegalStateException or IndexOutOfBoundsException.
     * Minecraft throws netty's DecoderException for all of them, so a caller that catches
     * DecoderException catches none of these in this stub.
     */
    public static String readString(ByteBuf buf, int maxLength) {
        int maxBytes = maxLength * 3;
        int length = readVarInt(buf);
        if (length > maxBytes) {
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxBytes + ")");
        }
        if (length < 0) throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        if (length > buf.readableBytes()) throw new IndexOutOfBoundsException("Not enough bytes in buffer, expected " + length + ", but got " + buf.readableBytes());
        String s = buf.toString(buf.readerIndex(), length, StandardCharsets.UTF_8);
        buf.readerIndex(buf.readerIndex() + length);
        if (s.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        }
        return s;
    }

    /**
     * A string over either the character limit or the encoded-byte limit raises
     * IllegalStateException here. Minecraft throws netty's EncoderException for both limits.
     */
    public static ByteBuf writeString(ByteBuf buf, CharSequence string, int maxLength) {
        if (string.length() > maxLength) {
            throw new IllegalStateException("String too big (was " + string.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = string.toString().getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxLength * 3) {
            throw new IllegalStateException("String too big (was " + bytes.length + " bytes encoded, max " + maxLength * 3 + ")");
        }
        writeVarInt(buf, bytes.length);
        buf.writeBytes(bytes);
        return buf;
    }

    public int method_10816() { return readVarInt(parent); }
    public class_2540 method_10804(int value) { writeVarInt(parent, value); return this; }
    public long method_10792() { return readVarLong(parent); }
    public class_2540 method_10791(long value) { writeVarLong(parent, value); return this; }
    public String method_19772() { return readString(parent, DEFAULT_MAX_STRING_LENGTH); }
    public String method_10800(int maxLength) { return readString(parent, maxLength); }
    public class_2540 method_10814(String s) { writeString(parent, s, DEFAULT_MAX_STRING_LENGTH); return this; }
    public class_2540 method_10788(String s, int maxLength) { writeString(parent, s, maxLength); return this; }

    public class_2338 method_10811() { return class_2338.method_10092(parent.readLong()); }
    public class_2540 method_10807(class_2338 pos) { parent.writeLong(pos.method_10063()); return this; }

    public byte[] method_10795() { return method_10803(parent.readableBytes()); }
    /**
     * A length over maxSize raises IllegalStateException here, where Minecraft throws netty's
     * DecoderException with the same message.
     */
    public byte[] method_10803(int maxSize) {
        int length = method_10816();
        if (length > maxSize) throw new IllegalStateException("ByteArray with size " + length + " is bigger than allowed " + maxSize);
        byte[] bytes = new byte[length];
        parent.readBytes(bytes);
        return bytes;
    }
    public class_2540 method_10813(byte[] bytes) { method_10804(bytes.length); parent.writeBytes(bytes); return this; }

    public class_2540 method_10797(UUID uuid) {
        parent.writeLong(uuid.getMostSignificantBits());
        parent.writeLong(uuid.getLeastSignificantBits());
        return this;
    }
    public UUID method_10790() { return new UUID(parent.readLong(), parent.readLong()); }

    public class_2540 method_10812(class_2960 id) { return method_10814(id.toString()); }
    public class_2960 method_10810() { return class_2960.method_60654(method_19772()); }

    /**
     * Minecraft's writeNbt accepts any NbtElement, not only compounds, while this stub throws
     * IllegalArgumentException for any other element type. An IOException is wrapped in
     * UncheckedIOException here, where Minecraft throws netty's EncoderException.
     */
    public class_2540 method_10794(class_2520 nbt) {
        if (nbt == null) {
            parent.writeByte(0);
            return this;
        }
        if (!(nbt instanceof class_2487 compound)) throw new IllegalArgumentException("Only compounds travel in packets here: " + nbt);
        try {
            class_2507.method_10628(compound, new ByteBufOutputStream(parent));
        } catch (IOException e) {
            throw new UncheckedIOException("Failed to write NBT", e);
        }
        return this;
    }

    /**
     * Minecraft's readNbt reads under a size tracker capped at 2 MiB, throws DecoderException when
     * the element is not a compound, and throws EncoderException on an IOException. This stub sets
     * no size cap, makes no compound check of its own, and throws UncheckedIOException. It also
     * peeks with getByte, which checks only capacity and not the writer index, so on an exhausted
     * buffer it can read a stale byte where Minecraft's read fails.
     */
    public class_2487 method_10798() {
        if (parent.getByte(parent.readerIndex()) == 0) {
            parent.readByte();
            return null;
        }
        try {
            return class_2507.method_10627(new ByteBufInputStream(parent));
        } catch (IOException e) {
            throw new UncheckedIOException("Failed to read NBT", e);
        }
    }

    public class_2540 method_52964(boolean value) { parent.writeBoolean(value); return this; }
    public class_2540 method_52997(int value) { parent.writeByte(value); return this; }
    public class_2540 method_53002(int value) { parent.writeInt(value); return this; }
    public class_2540 method_52974(long value) { parent.writeLong(value); return this; }
    public class_2540 method_52941(float value) { parent.writeFloat(value); return this; }
    public class_2540 method_52940(double value) { parent.writeDouble(value); return this; }

    @Override public io.netty.buffer.ByteBufAllocator alloc() { return parent.alloc(); }
    @Override public byte[] array() { return parent.array(); }
    @Override public int arrayOffset() { return parent.arrayOffset(); }
    @Override public io.netty.buffer.ByteBuf asReadOnly() { ByteBuf r = parent.asReadOnly(); return r == parent ? this : r; }
    @Override public int bytesBefore(byte a0) { return parent.bytesBefore(a0); }
    @Override public int bytesBefore(int a0, byte a1) { return parent.bytesBefore(a0, a1); }
    @Override public int bytesBefore(int a0, int a1, byte a2) { return parent.bytesBefore(a0, a1, a2); }
    @Override public int capacity() { return parent.capacity(); }
    @Override public io.netty.buffer.ByteBuf capacity(int a0) { ByteBuf r = parent.capacity(a0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf clear() { ByteBuf r = parent.clear(); return r == parent ? this : r; }
    @Override public int compareTo(io.netty.buffer.ByteBuf a0) { return parent.compareTo(a0); }
    @Override public io.netty.buffer.ByteBuf copy() { ByteBuf r = parent.copy(); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf copy(int a0, int a1) { ByteBuf r = parent.copy(a0, a1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf discardReadBytes() { ByteBuf r = parent.discardReadBytes(); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf discardSomeReadBytes() { ByteBuf r = parent.discardSomeReadBytes(); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf duplicate() { ByteBuf r = parent.duplicate(); return r == parent ? this : r; }
    @Override public int ensureWritable(int a0, boolean a1) { return parent.ensureWritable(a0, a1); }
    @Override public io.netty.buffer.ByteBuf ensureWritable(int a0) { ByteBuf r = parent.ensureWritable(a0); return r == parent ? this : r; }
    /**
     * This stub returns true for the wrapper itself before asking the parent; Minecraft's
     * PacketByteBuf delegates equals straight to the wrapped buffer.
     */
    @Override public boolean equals(java.lang.Object a0) { return this == a0 || parent.equals(a0); }
    @Override public int forEachByte(int a0, int a1, io.netty.util.ByteProcessor a2) { return parent.forEachByte(a0, a1, a2); }
    @Override public int forEachByte(io.netty.util.ByteProcessor a0) { return parent.forEachByte(a0); }
    @Override public int forEachByteDesc(int a0, int a1, io.netty.util.ByteProcessor a2) { return parent.forEachByteDesc(a0, a1, a2); }
    @Override public int forEachByteDesc(io.netty.util.ByteProcessor a0) { return parent.forEachByteDesc(a0); }
    @Override public boolean getBoolean(int a0) { return parent.getBoolean(a0); }
    @Override public byte getByte(int a0) { return parent.getByte(a0); }
    @Override public io.netty.buffer.ByteBuf getBytes(int a0, byte[] a1, int a2, int a3) { ByteBuf r = parent.getBytes(a0, a1, a2, a3); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf getBytes(int a0, byte[] a1) { ByteBuf r = parent.getBytes(a0, a1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf getBytes(int a0, io.netty.buffer.ByteBuf a1, int a2, int a3) { ByteBuf r = parent.getBytes(a0, a1, a2, a3); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf getBytes(int a0, io.netty.buffer.ByteBuf a1, int a2) { ByteBuf r = parent.getBytes(a0, a1, a2); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf getBytes(int a0, io.netty.buffer.ByteBuf a1) { ByteBuf r = parent.getBytes(a0, a1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf getBytes(int a0, java.io.OutputStream a1, int a2) throws java.io.IOException { ByteBuf r = parent.getBytes(a0, a1, a2); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf getBytes(int a0, java.nio.ByteBuffer a1) { ByteBuf r = parent.getBytes(a0, a1); return r == parent ? this : r; }
    @Override public int getBytes(int a0, java.nio.channels.FileChannel a1, long a2, int a3) throws java.io.IOException { return parent.getBytes(a0, a1, a2, a3); }
    @Override public int getBytes(int a0, java.nio.channels.GatheringByteChannel a1, int a2) throws java.io.IOException { return parent.getBytes(a0, a1, a2); }
    @Override public char getChar(int a0) { return parent.getChar(a0); }
    @Override public java.lang.CharSequence getCharSequence(int a0, int a1, java.nio.charset.Charset a2) { return parent.getCharSequence(a0, a1, a2); }
    @Override public double getDouble(int a0) { return parent.getDouble(a0); }
    @Override public float getFloat(int a0) { return parent.getFloat(a0); }
    @Override public int getInt(int a0) { return parent.getInt(a0); }
    @Override public int getIntLE(int a0) { return parent.getIntLE(a0); }
    @Override public long getLong(int a0) { return parent.getLong(a0); }
    @Override public long getLongLE(int a0) { return parent.getLongLE(a0); }
    @Override public int getMedium(int a0) { return parent.getMedium(a0); }
    @Override public int getMediumLE(int a0) { return parent.getMediumLE(a0); }
    @Override public short getShort(int a0) { return parent.getShort(a0); }
    @Override public short getShortLE(int a0) { return parent.getShortLE(a0); }
    @Override public short getUnsignedByte(int a0) { return parent.getUnsignedByte(a0); }
    @Override public long getUnsignedInt(int a0) { return parent.getUnsignedInt(a0); }
    @Override public long getUnsignedIntLE(int a0) { return parent.getUnsignedIntLE(a0); }
    @Override public int getUnsignedMedium(int a0) { return parent.getUnsignedMedium(a0); }
    @Override public int getUnsignedMediumLE(int a0) { return parent.getUnsignedMediumLE(a0); }
    @Override public int getUnsignedShort(int a0) { return parent.getUnsignedShort(a0); }
    @Override public int getUnsignedShortLE(int a0) { return parent.getUnsignedShortLE(a0); }
    @Override public boolean hasArray() { return parent.hasArray(); }
    @Override public boolean hasMemoryAddress() { return parent.hasMemoryAddress(); }
    @Override public int hashCode() { return parent.hashCode(); }
    @Override public int indexOf(int a0, int a1, byte a2) { return parent.indexOf(a0, a1, a2); }
    @Override public java.nio.ByteBuffer internalNioBuffer(int a0, int a1) { return parent.internalNioBuffer(a0, a1); }
    @Override public boolean isDirect() { return parent.isDirect(); }
    @Override public boolean isReadOnly() { return parent.isReadOnly(); }
    @Override public boolean isReadable() { return parent.isReadable(); }
    @Override public boolean isReadable(int a0) { return parent.isReadable(a0); }
    @Override public boolean isWritable() { return parent.isWritable(); }
    @Override public boolean isWritable(int a0) { return parent.isWritable(a0); }
    @Override public io.netty.buffer.ByteBuf markReaderIndex() { ByteBuf r = parent.markReaderIndex(); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf markWriterIndex() { ByteBuf r = parent.markWriterIndex(); return r == parent ? this : r; }
    @Override public int maxCapacity() { return parent.maxCapacity(); }
    @Override public int maxWritableBytes() { return parent.maxWritableBytes(); }
    @Override public long memoryAddress() { return parent.memoryAddress(); }
    @Override public java.nio.ByteBuffer nioBuffer() { return parent.nioBuffer(); }
    @Override public java.nio.ByteBuffer nioBuffer(int a0, int a1) { return parent.nioBuffer(a0, a1); }
    @Override public int nioBufferCount() { return parent.nioBufferCount(); }
    @Override public java.nio.ByteBuffer[] nioBuffers() { return parent.nioBuffers(); }
    @Override public java.nio.ByteBuffer[] nioBuffers(int a0, int a1) { return parent.nioBuffers(a0, a1); }
    @Override public java.nio.ByteOrder order() { return parent.order(); }
    @Override public io.netty.buffer.ByteBuf order(java.nio.ByteOrder a0) { ByteBuf r = parent.order(a0); return r == parent ? this : r; }
    @Override public boolean readBoolean() { return parent.readBoolean(); }
    @Override public byte readByte() { return parent.readByte(); }
    @Override public io.netty.buffer.ByteBuf readBytes(byte[] a0, int a1, int a2) { ByteBuf r = parent.readBytes(a0, a1, a2); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf readBytes(byte[] a0) { ByteBuf r = parent.readBytes(a0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf readBytes(io.netty.buffer.ByteBuf a0, int a1, int a2) { ByteBuf r = parent.readBytes(a0, a1, a2); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf readBytes(io.netty.buffer.ByteBuf a0, int a1) { ByteBuf r = parent.readBytes(a0, a1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf readBytes(io.netty.buffer.ByteBuf a0) { ByteBuf r = parent.readBytes(a0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf readBytes(java.io.OutputStream a0, int a1) throws java.io.IOException { ByteBuf r = parent.readBytes(a0, a1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf readBytes(java.nio.ByteBuffer a0) { ByteBuf r = parent.readBytes(a0); return r == parent ? this : r; }
    @Override public int readBytes(java.nio.channels.FileChannel a0, long a1, int a2) throws java.io.IOException { return parent.readBytes(a0, a1, a2); }
    @Override public io.netty.buffer.ByteBuf readBytes(int a0) { ByteBuf r = parent.readBytes(a0); return r == parent ? this : r; }
    @Override public int readBytes(java.nio.channels.GatheringByteChannel a0, int a1) throws java.io.IOException { return parent.readBytes(a0, a1); }
    @Override public char readChar() { return parent.readChar(); }
    @Override public java.lang.CharSequence readCharSequence(int a0, java.nio.charset.Charset a1) { return parent.readCharSequence(a0, a1); }
    @Override public double readDouble() { return parent.readDouble(); }
    @Override public float readFloat() { return parent.readFloat(); }
    @Override public int readInt() { return parent.readInt(); }
    @Override public int readIntLE() { return parent.readIntLE(); }
    @Override public long readLong() { return parent.readLong(); }
    @Override public long readLongLE() { return parent.readLongLE(); }
    @Override public int readMedium() { return parent.readMedium(); }
    @Override public int readMediumLE() { return parent.readMediumLE(); }
    @Override public io.netty.buffer.ByteBuf readRetainedSlice(int a0) { ByteBuf r = parent.readRetainedSlice(a0); return r == parent ? this : r; }
    @Override public short readShort() { return parent.readShort(); }
    @Override public short readShortLE() { return parent.readShortLE(); }
    @Override public io.netty.buffer.ByteBuf readSlice(int a0) { ByteBuf r = parent.readSlice(a0); return r == parent ? this : r; }
    @Override public short readUnsignedByte() { return parent.readUnsignedByte(); }
    @Override public long readUnsignedInt() { return parent.readUnsignedInt(); }
    @Override public long readUnsignedIntLE() { return parent.readUnsignedIntLE(); }
    @Override public int readUnsignedMedium() { return parent.readUnsignedMedium(); }
    @Override public int readUnsignedMediumLE() { return parent.readUnsignedMediumLE(); }
    @Override public int readUnsignedShort() { return parent.readUnsignedShort(); }
    @Override public int readUnsignedShortLE() { return parent.readUnsignedShortLE(); }
    @Override public int readableBytes() { return parent.readableBytes(); }
    @Override public int readerIndex() { return parent.readerIndex(); }
    @Override public io.netty.buffer.ByteBuf readerIndex(int a0) { ByteBuf r = parent.readerIndex(a0); return r == parent ? this : r; }
    @Override public int refCnt() { return parent.refCnt(); }
    @Override public boolean release() { return parent.release(); }
    @Override public boolean release(int a0) { return parent.release(a0); }
    @Override public io.netty.buffer.ByteBuf resetReaderIndex() { ByteBuf r = parent.resetReaderIndex(); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf resetWriterIndex() { ByteBuf r = parent.resetWriterIndex(); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf retain() { ByteBuf r = parent.retain(); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf retain(int a0) { ByteBuf r = parent.retain(a0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf retainedDuplicate() { ByteBuf r = parent.retainedDuplicate(); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf retainedSlice() { ByteBuf r = parent.retainedSlice(); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf retainedSlice(int a0, int a1) { ByteBuf r = parent.retainedSlice(a0, a1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf setBoolean(int a0, boolean a1) { ByteBuf r = parent.setBoolean(a0, a1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf setByte(int a0, int a1) { ByteBuf r = parent.setByte(a0, a1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf setBytes(int a0, byte[] a1, int a2, int a3) { ByteBuf r = parent.setBytes(a0, a1, a2, a3); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf setBytes(int a0, byte[] a1) { ByteBuf r = parent.setBytes(a0, a1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf setBytes(int a0, io.netty.buffer.ByteBuf a1, int a2, int a3) { ByteBuf r = parent.setBytes(a0, a1, a2, a3); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf setBytes(int a0, io.netty.buffer.ByteBuf a1, int a2) { ByteBuf r = parent.setBytes(a0, a1, a2); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf setBytes(int a0, io.netty.buffer.ByteBuf a1) { ByteBuf r = parent.setBytes(a0, a1); return r == parent ? this : r; }
    @Override public int setBytes(int a0, java.io.InputStream a1, int a2) throws java.io.IOException { return parent.setBytes(a0, a1, a2); }
    @Override public io.netty.buffer.ByteBuf setBytes(int a0, java.nio.ByteBuffer a1) { ByteBuf r = parent.setBytes(a0, a1); return r == parent ? this : r; }
    @Override public int setBytes(int a0, java.nio.channels.FileChannel a1, long a2, int a3) throws java.io.IOException { return parent.setBytes(a0, a1, a2, a3); }
    @Override public int setBytes(int a0, java.nio.channels.ScatteringByteChannel a1, int a2) throws java.io.IOException { return parent.setBytes(a0, a1, a2); }
    @Override public io.netty.buffer.ByteBuf setChar(int a0, int a1) { ByteBuf r = parent.setChar(a0, a1); return r == parent ? this : r; }
    @Override public int setCharSequence(int a0, java.lang.CharSequence a1, java.nio.charset.Charset a2) { return parent.setCharSequence(a0, a1, a2); }
    @Override public io.netty.buffer.ByteBuf setDouble(int a0, double a1) { ByteBuf r = parent.setDouble(a0, a1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf setFloat(int a0, float a1) { ByteBuf r = parent.setFloat(a0, a1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf setIndex(int a0, int a1) { ByteBuf r = parent.setIndex(a0, a1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf setInt(int a0, int a1) { ByteBuf r = parent.setInt(a0, a1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf setIntLE(int a0, int a1) { ByteBuf r = parent.setIntLE(a0, a1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf setLong(int a0, long a1) { ByteBuf r = parent.setLong(a0, a1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf setLongLE(int a0, long a1) { ByteBuf r = parent.setLongLE(a0, a1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf setMedium(int a0, int a1) { ByteBuf r = parent.setMedium(a0, a1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf setMediumLE(int a0, int a1) { ByteBuf r = parent.setMediumLE(a0, a1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf setShort(int a0, int a1) { ByteBuf r = parent.setShort(a0, a1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf setShortLE(int a0, int a1) { ByteBuf r = parent.setShortLE(a0, a1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf setZero(int a0, int a1) { ByteBuf r = parent.setZero(a0, a1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf skipBytes(int a0) { ByteBuf r = parent.skipBytes(a0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf slice() { ByteBuf r = parent.slice(); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf slice(int a0, int a1) { ByteBuf r = parent.slice(a0, a1); return r == parent ? this : r; }
    @Override public java.lang.String toString() { return parent.toString(); }
    @Override public java.lang.String toString(java.nio.charset.Charset a0) { return parent.toString(a0); }
    @Override public java.lang.String toString(int a0, int a1, java.nio.charset.Charset a2) { return parent.toString(a0, a1, a2); }
    @Override public io.netty.buffer.ByteBuf touch() { ByteBuf r = parent.touch(); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf touch(java.lang.Object a0) { ByteBuf r = parent.touch(a0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf unwrap() { ByteBuf r = parent.unwrap(); return r == parent ? this : r; }
    @Override public int writableBytes() { return parent.writableBytes(); }
    @Override public io.netty.buffer.ByteBuf writeBoolean(boolean a0) { ByteBuf r = parent.writeBoolean(a0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf writeByte(int a0) { ByteBuf r = parent.writeByte(a0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf writeBytes(byte[] a0, int a1, int a2) { ByteBuf r = parent.writeBytes(a0, a1, a2); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf writeBytes(byte[] a0) { ByteBuf r = parent.writeBytes(a0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf writeBytes(io.netty.buffer.ByteBuf a0, int a1, int a2) { ByteBuf r = parent.writeBytes(a0, a1, a2); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf writeBytes(io.netty.buffer.ByteBuf a0, int a1) { ByteBuf r = parent.writeBytes(a0, a1); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf writeBytes(io.netty.buffer.ByteBuf a0) { ByteBuf r = parent.writeBytes(a0); return r == parent ? this : r; }
    @Override public int writeBytes(java.io.InputStream a0, int a1) throws java.io.IOException { return parent.writeBytes(a0, a1); }
    @Override public io.netty.buffer.ByteBuf writeBytes(java.nio.ByteBuffer a0) { ByteBuf r = parent.writeBytes(a0); return r == parent ? this : r; }
    @Override public int writeBytes(java.nio.channels.FileChannel a0, long a1, int a2) throws java.io.IOException { return parent.writeBytes(a0, a1, a2); }
    @Override public int writeBytes(java.nio.channels.ScatteringByteChannel a0, int a1) throws java.io.IOException { return parent.writeBytes(a0, a1); }
    @Override public io.netty.buffer.ByteBuf writeChar(int a0) { ByteBuf r = parent.writeChar(a0); return r == parent ? this : r; }
    @Override public int writeCharSequence(java.lang.CharSequence a0, java.nio.charset.Charset a1) { return parent.writeCharSequence(a0, a1); }
    @Override public io.netty.buffer.ByteBuf writeDouble(double a0) { ByteBuf r = parent.writeDouble(a0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf writeFloat(float a0) { ByteBuf r = parent.writeFloat(a0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf writeInt(int a0) { ByteBuf r = parent.writeInt(a0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf writeIntLE(int a0) { ByteBuf r = parent.writeIntLE(a0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf writeLong(long a0) { ByteBuf r = parent.writeLong(a0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf writeLongLE(long a0) { ByteBuf r = parent.writeLongLE(a0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf writeMedium(int a0) { ByteBuf r = parent.writeMedium(a0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf writeMediumLE(int a0) { ByteBuf r = parent.writeMediumLE(a0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf writeShort(int a0) { ByteBuf r = parent.writeShort(a0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf writeShortLE(int a0) { ByteBuf r = parent.writeShortLE(a0); return r == parent ? this : r; }
    @Override public io.netty.buffer.ByteBuf writeZero(int a0) { ByteBuf r = parent.writeZero(a0); return r == parent ? this : r; }
    @Override public int writerIndex() { return parent.writerIndex(); }
    @Override public io.netty.buffer.ByteBuf writerIndex(int a0) { ByteBuf r = parent.writerIndex(a0); return r == parent ? this : r; }
}
