// Stand-in for Fabric Loader's launcher main: boots the loader and hands over to the host in the game loader.
package standin.loader;

public final class Launch {
    private Launch() { }

    public static void main(String[] args) throws Exception {
        Thread.currentThread().setContextClassLoader(Boot.loader());
        Boot.call("standin.host.Host", "main", new Class<?>[]{String[].class}, (Object) args);
    }
}
