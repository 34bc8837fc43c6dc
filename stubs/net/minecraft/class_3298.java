// Stand-in for Minecraft's Resource (class_3298): only what this mod uses.
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class class_3298 {
    @FunctionalInterface public interface InputSupplier { InputStream get() throws IOException; }

    private final String packId;
    private final InputSupplier supplier;

    public class_3298(String packId, InputSupplier supplier) { this.packId = packId; this.supplier = supplier; }

    public String method_14480() { return packId; }
    public InputStream method_14482() throws IOException { return supplier.get(); }
    public BufferedReader method_43039() throws IOException { return new BufferedReader(new InputStreamReader(method_14482(), StandardCharsets.UTF_8)); }
}
