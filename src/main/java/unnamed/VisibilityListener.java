/*
 * Callback receiving a visibility change and whether it is animated.
 */
package unnamed;

public interface VisibilityListener {

    void onStateChanged(boolean visible, boolean animated);

}
