// Stand-in for Minecraft's NativeImage (class_1011): only what this mod uses; pixels kept in a Java array (ABGR ints).
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
    private final class_1012 format;
    private final int width, height;
    private final int[] pixels;

    public class_1011(class_1012 format, int width, int height, boolean useStb) {
        this.format = format; this.width = width; this.height = height;
        this.pixels = new int[width * height];
    }

    public class_1011(int width, int height, boolean useStb) { this(class_1012.field_4997, width, height, useStb); }

    public static class_1011 method_4310(class_1012 format, InputStream stream) throws IOException {
        BufferedImage img = ImageIO.read(stream);
        if (img == null) throw new IOException("Not an image");
        class_1011 out = new class_1011(format, img.getWidth(), img.getHeight(), false);
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++) {
                int argb = img.getRGB(x, y);
                int abgr = (argb & 0xFF00FF00) | ((argb >> 16) & 0xFF) | ((argb & 0xFF) << 16);
                out.pixels[y * out.width + x] = abgr;
            }
        return out;
    }

    public int method_4307() { return width; }

    public int method_4323() { return height; }

    /**
     * This stub has no bounds check, so an x past the row edge reads the next row, where Minecraft
     * throws.
     */
    public int method_4315(int x, int y) { return pixels[y * width + x]; }

    public void method_4305(int x, int y, int color) { pixels[y * width + x] = color; }

    public class_1012 method_4318() { return format; }

    @Override
    public void close() {}

    public enum class_1012 {
        field_4997(4),
        field_5001(3);

        private final int channels;

        class_1012(int channels) { this.channels = channels; }

        public int method_4335() { return channels; }
    }
}
