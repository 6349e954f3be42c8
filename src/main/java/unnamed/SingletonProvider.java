/*
 * Returns one shared instance, unless DecodeException.createNewInstances requests a fresh one on
 * every getInstance call.
 */
package unnamed;

public final class SingletonProvider extends DecodeException {

    private static final SingletonProvider INSTANCE = new SingletonProvider();

    private SingletonProvider() {}

    public static SingletonProvider getInstance() {
        return DecodeException.createNewInstances ? new SingletonProvider() : INSTANCE;
    }

}
