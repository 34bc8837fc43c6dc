// Stand-in for Minecraft's NbtIo (class_2507): only what this mod uses.
package net.minecraft;

import java.io.*;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class class_2507 {
    private class_2507() {}

    public static void method_30614(class_2487 nbt, Path path) throws IOException {
        try (OutputStream o = Files.newOutputStream(path)) { method_10634(nbt, o); }
    }
    public static void method_10634(class_2487 nbt, OutputStream stream) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(stream)))) { method_10628(nbt, out); }
    }
    public static class_2487 method_30613(Path path, class_2505 tracker) throws IOException {
        try (InputStream in = Files.newInputStream(path)) { return method_10629(in, tracker); }
    }
    public static class_2487 method_10629(InputStream stream, class_2505 tracker) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(stream)))) { return method_10625(in, tracker); }
    }
    public static void method_10628(class_2487 nbt, DataOutput out) throws IOException {
        out.writeByte(class_2520.field_33260);
        out.writeUTF("");
        nbt.method_10713(out);
    }
    public static class_2487 method_10625(DataInput in, class_2505 tracker) throws IOException {
        byte t = in.readByte();
        if (t != class_2520.field_33260) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        return (class_2487) read(t, in, 0, tracker);
    }

    public static class_2487 method_10627(DataInput in) throws IOException { return method_10625(in, class_2505.method_53898()); }

    static class_2520 read(byte type, DataInput in, int depth, class_2505 tracker) throws IOException {
        if (depth > tracker.maxDepth()) throw new IOException("Tried to read NBT tag with too high complexity, depth > " + tracker.maxDepth());
        switch (type) {
            case 0: return class_2491.field_21033;
            case 1: tracker.method_10623(9); return new class_2481(in.readByte());
            case 2: tracker.method_10623(10); return new class_2516(in.readShort());
            case 3: tracker.method_10623(12); return new class_2497(in.readInt());
            case 4: tracker.method_10623(16); return new class_2503(in.readLong());
            case 5: tracker.method_10623(12); return new class_2494(in.readFloat());
            case 6: tracker.method_10623(16); return new class_2489(in.readDouble());
            case 7: { int n = in.readInt(); tracker.method_10623(24L + n); byte[] b = new byte[n]; in.readFully(b); return new class_2479(b); }
            case 8: { String s = in.readUTF(); tracker.method_10623(36L + 2L * s.length()); return class_2519.method_23256(s); }
            case 9: {
                // A list whose element type is 0 but whose count is above zero fails here only
                // when list.add rejects the end tag, throwing UnsupportedOperationException,
                // whereas the game's reader rejects this case up front as invalid NBT.
                byte et = in.readByte(); int n = in.readInt();
                tracker.method_10623(37L + 4L * n);
                class_2499 list = new class_2499();
                for (int i = 0; i < n; i++) list.add(read(et, in, depth + 1, tracker));
                return list;
            }
            case 10: {
                tracker.method_10623(48);
                class_2487 c = new class_2487();
                byte t;
                while ((t = in.readByte()) != 0) {
                    String k = in.readUTF();
                    tracker.method_10623(28L + 2L * k.length());
                    c.method_10566(k, read(t, in, depth + 1, tracker));
                }
                return c;
            }
            case 11: { int n = in.readInt(); tracker.method_10623(24L + 4L * n); int[] a = new int[n]; for (int i = 0; i < n; i++) a[i] = in.readInt(); return new class_2495(a); }
            case 12: { int n = in.readInt(); tracker.method_10623(24L + 8L * n); long[] a = new long[n]; for (int i = 0; i < n; i++) a[i] = in.readLong(); return new class_2501(a); }
            default: throw new IOException("Invalid tag id: " + type);
        }
    }
}
