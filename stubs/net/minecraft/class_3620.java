// Stand-in for Minecraft's MapColor (class_3620): only what this mod uses.
package net.minecraft;

public class class_3620 {
    public static final class_3620 field_16008 = new class_3620(0, 0);
    public static final class_3620 field_16022 = new class_3620(8, 0xFFFFFF);
    public static final class_3620 field_15987 = new class_3620(15, 0xD87F33);
    public static final class_3620 field_16024 = new class_3620(17, 0x6699D8);
    public static final class_3620 field_16014 = new class_3620(24, 0x7F3FB2);
    public static final class_3620 field_15977 = new class_3620(26, 0x664C33);
    public static final class_3620 field_16009 = new class_3620(29, 0x191919);
    public static final class_3620 field_16023 = new class_3620(11, 0x707070);

    public final int field_16021;
    public final int field_16011;

    /**
     * Public and unchecked here; Minecraft's constructor is private, checks the id range and files
     * each color by id.
     */
    public class_3620(int id, int color) { this.field_16021 = id; this.field_16011 = color; }
}
