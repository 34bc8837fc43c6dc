// Stand-in for Minecraft's Identifier (class_2960): only what this mod uses.
package net.minecraft;

public final class class_2960 implements Comparable<class_2960> {
    public static final char field_33381 = ':';
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) { this.namespace = namespace; this.path = path; }

    public static class_2960 method_60655(String namespace, String path) {
        // Throws IllegalArgumentException here, while Minecraft throws its own
        // InvalidIdentifierException, a RuntimeException that is not an IllegalArgumentException,
        // so a catch written for one misses the other.
        if (!isNamespaceValid(namespace)) throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
        if (!isPathValid(path)) throw new IllegalArgumentException("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
        return new class_2960(namespace, path);
    }
    public static class_2960 method_60656(String path) { return method_60655("minecraft", path); }
    public static class_2960 method_60654(String id) {
        int i = id.indexOf(':');
        return i >= 0 ? method_60655(i == 0 ? "minecraft" : id.substring(0, i), id.substring(i + 1)) : method_60656(id);
    }
    public static class_2960 method_43902(String namespace, String path) {
        return isNamespaceValid(namespace) && isPathValid(path) ? new class_2960(namespace, path) : null;
    }
    public static class_2960 method_12829(String id) {
        if (id == null) return null;
        int i = id.indexOf(':');
        String ns = i >= 0 ? (i == 0 ? "minecraft" : id.substring(0, i)) : "minecraft";
        String p = i >= 0 ? id.substring(i + 1) : id;
        return method_43902(ns, p);
    }

    public static boolean isNamespaceValid(String ns) {
        for (int i = 0; i < ns.length(); i++) {
            char c = ns.charAt(i);
            if (!(c == '_' || c == '-' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '.')) return false;
        }
        return true;
    }
    public static boolean isPathValid(String p) {
        for (int i = 0; i < p.length(); i++) {
            char c = p.charAt(i);
            if (!(c == '_' || c == '-' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '/' || c == '.')) return false;
        }
        return true;
    }

    public String method_12836() { return namespace; }
    public String method_12832() { return path; }
    public class_2960 method_45136(String p) { return method_60655(namespace, p); }
    public class_2960 method_45138(String prefix) { return method_45136(prefix + path); }
    public String method_42093(String prefix) { return prefix + "." + namespace + "." + path; }
    public String method_48747(String prefix) { return prefix + "." + namespace + "." + path; }

    @Override public String toString() { return namespace + ":" + path; }
    @Override public boolean equals(Object o) { return this == o || o instanceof class_2960 id && namespace.equals(id.namespace) && path.equals(id.path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public int compareTo(class_2960 o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
