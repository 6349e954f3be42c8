/*
 * Exposes a static debug mode flag through a getter only.
 */
package unnamed;

public class DebugState {
    private static boolean sDebugMode;

    public static boolean getDebugMode() {
        return sDebugMode;
    }
}
