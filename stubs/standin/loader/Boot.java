// Stand-in for Fabric Loader's start: boots sponge-mixin with the mod's configs once per JVM and hands out the game loader.
package standin.loader;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Boot {
    private static GameClassLoader loader;

    private Boot() { }

    public static synchronized ClassLoader loader() {
        if (loader == null) {
            MixinBootstrap.init();
            Mixins.addConfiguration("jjk.mixins.json");
            GameClassLoader created = new GameClassLoader(Boot.class.getClassLoader(),
                    StandInMixinService.transformerFactory.createTransformer());
            MixinExtrasBootstrap.init();
            StandInMixinService.phaseConsumer.accept(MixinEnvironment.Phase.INIT);
            StandInMixinService.phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
            loader = created;
        }
        return loader;
    }

    /** The game loader once booted; the app loader while mixin boots. */
    static ClassLoader current() {
        return loader != null ? loader : Boot.class.getClassLoader();
    }

    /** Runs the host's code in the game loader: the class is loaded there and its static method called. */
    public static Object call(String className, String method, Class<?>[] types, Object... args) throws Exception {
        Class<?> c = Class.forName(className, true, loader());
        return c.getMethod(method, types).invoke(null, args);
    }
}
