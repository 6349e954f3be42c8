/*
 * Anything with a single shutdown operation that takes no arguments and returns nothing.
 */
package unnamed;

public interface Shutdownable {

    void shutdown();
}
