// Stand-in for Fabric's Knot class loader: defines the game stand-ins, the mod and the host child-first, through mixin.
package standin.loader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public class GameClassLoader extends ClassLoader {
    static { registerAsParallelCapable(); }

    /** Packages that stay with the parent: the JDK, mixin, ASM, MixinExtras, this loader, JUnit. */
    private static final String[] PARENT_FIRST = {
        "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.", "org.objectweb.", "com.llamalad7.",
        "standin.loader.", "org.junit.", "org.opentest4j.", "org.apiguardian.", "org.slf4j.", "com.google.",
        "it.unimi.", "org.joml.", "io.netty.", "org.lwjgl.", "org.jetbrains.", "org.intellij."
    };

    private final IMixinTransformer transformer;

    GameClassLoader(ClassLoader parent, IMixinTransformer transformer) {
        super("game", parent);
        this.transformer = transformer;
    }

    static byte[] readClassBytes(String name) throws IOException {
        try (InputStream in = GameClassLoader.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static boolean parentFirst(String name) {
        for (String prefix : PARENT_FIRST) if (name.startsWith(prefix)) return true;
        return false;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (parentFirst(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes;
                try {
                    bytes = readClassBytes(name);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                if (bytes == null) return super.loadClass(name, resolve);
                bytes = transformer.transformClassBytes(name, name, bytes);
                URL url = getParent().getResource(name.replace('.', '/') + ".class");
                CodeSource source = new CodeSource(url, (java.security.cert.Certificate[]) null);
                c = defineClass(name, bytes, 0, bytes.length, new ProtectionDomain(source, null, this, null));
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    @Override public URL getResource(String name) { return getParent().getResource(name); }
}
