package unnamed;

import java.util.ArrayList;

/**
 * Base animator whose listener list is created lazily and shared out through getListeners.
 */
public abstract class Animator2 implements Cloneable {

    public static interface AnimatorListener
    {
        void onAnimationCancel(Animator2 animation);

        void onAnimationEnd(Animator2 animation);

        void onAnimationRepeat(Animator2 animation);

        void onAnimationStart(Animator2 animation);
    }

    /**
     * The set of listeners to be sent events through the life of an animation.
     */
    ArrayList<AnimatorListener> listeners = null;

    /**
     * Starts this animation; does nothing by default.
     */
    public void start() {
    }

    /**
     * Returns whether this animator is currently running.
     *
     * @return Whether the animator is running.
     */
    public abstract boolean isRunning();


    /**
     * Cancels the animation; does nothing by default.
     *
     * @see #end()
     */
    public void cancel() {

    }

    /**
     * Ends the animation; does nothing by default.
     *
     * @see #cancel()
     */
    public void end() {

    }


    public abstract Animator2 setDuration(long duration);

    /**
     * Adds a listener to the current set of listeners for this animation.
     *
     * @param listener the listener to be added to the current set of listeners
     *                 for this animation.
     */
    public void addListener(AnimatorListener listener) {
        // The list exists only while it holds at least one listener. Adding the same listener
        // twice stores it twice.
        if (listeners == null)
        {
            listeners = new ArrayList<AnimatorListener>();
        }
        listeners.add(listener);
    }


    public void removeListener(AnimatorListener listener) {
        // Removal drops one occurrence. The list goes back to null once it is empty, so callers
        // must handle a null getListeners result.
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);
        if (listeners.size() == 0) {
            listeners = null;
        }
    }

    /**
     * Creates a copy of this animator with its own copy of the listener list.
     */
    @Override
    public Animator2 clone() {
        try {
            final Animator2 anim = (Animator2) super.clone();
            // The clone gets its own list, so adding to or removing from it leaves the original
            // untouched. The listener objects themselves are shared.
            if (listeners != null) {
                ArrayList<AnimatorListener> oldListeners = listeners;
                anim.listeners = new ArrayList<AnimatorListener>();
                int numListeners = oldListeners.size();
                for (int i = 0; i < numListeners; ++i) {
                    anim.listeners.add(oldListeners.get(i));
                }
            }
            return anim;
        } catch (CloneNotSupportedException e) {
        }
        // Unreachable while this class implements Cloneable.
        throw new AssertionError();
    }


    /**
     * Returns the live list or null; changes to it affect this animator.
     */
    public ArrayList<AnimatorListener> getListeners() {
        return listeners;
    }
}
