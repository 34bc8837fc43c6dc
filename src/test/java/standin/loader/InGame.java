// Test helper: runs each test method on a copy of its class defined by the game loader, so the mod's mixins apply.
package standin.loader;

import java.lang.reflect.Method;

import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;

public class InGame implements InvocationInterceptor {
    @Override
    public void interceptTestMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> context,
                                    ExtensionContext extension) throws Throwable {
        invocation.skip();
        ClassLoader game = Boot.loader();
        Thread.currentThread().setContextClassLoader(game);
        Boot.call("standin.host.Host", "fresh", new Class<?>[0]);
        Class<?> copy = Class.forName(context.getExecutable().getDeclaringClass().getName(), true, game);
        java.lang.reflect.Constructor<?> constructor = copy.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object instance = constructor.newInstance();
        Method method = copy.getDeclaredMethod(context.getExecutable().getName());
        method.setAccessible(true);
        try {
            method.invoke(instance);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
