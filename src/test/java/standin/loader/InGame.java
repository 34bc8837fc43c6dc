// Test helper: runs each test (and its before/after methods) on a copy of its class defined by the game loader, so the mod's mixins apply.
package standin.loader;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;

public class InGame implements InvocationInterceptor {
    private static final ExtensionContext.Namespace GAME = ExtensionContext.Namespace.create(InGame.class);

    @Override
    public void interceptBeforeEachMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> context,
                                          ExtensionContext extension) throws Throwable {
        runInGame(invocation, context, extension);
    }

    @Override
    public void interceptTestMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> context,
                                    ExtensionContext extension) throws Throwable {
        runInGame(invocation, context, extension);
    }

    @Override
    public void interceptAfterEachMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> context,
                                         ExtensionContext extension) throws Throwable {
        runInGame(invocation, context, extension);
    }

    /** The first call of a test starts it fresh (Host.fresh), with the HUD on the technique list whatever an earlier
     *  test's last key tap left (the mod times taps by the clock), and makes the game copy of the test instance. */
    private static void runInGame(Invocation<Void> invocation, ReflectiveInvocationContext<Method> context,
                                  ExtensionContext extension) throws Throwable {
        invocation.skip();
        ClassLoader game = Boot.loader();
        Thread.currentThread().setContextClassLoader(game);
        Object instance = extension.getStore(GAME).get("instance");
        Class<?> copy = Class.forName(context.getExecutable().getDeclaringClass().getName(), true, game);
        if (instance == null) {
            Boot.call("standin.host.Host", "fresh", new Class<?>[0]);
            Class<?> list = Class.forName("com.garsadex.jjk.client.JjkHudState$AbilityList", true, game);
            Class.forName("com.garsadex.jjk.client.JjkHudState", true, game).getField("activeList").set(null, list.getEnumConstants()[0]);
            Constructor<?> constructor = copy.getDeclaredConstructor();
            constructor.setAccessible(true);
            instance = constructor.newInstance();
            extension.getStore(GAME).put("instance", instance);
        }
        Method method = copy.getDeclaredMethod(context.getExecutable().getName());
        method.setAccessible(true);
        try {
            method.invoke(instance);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
