/*
 * Performs a pending long click for a SwipeMenuTouchListener, reading and writing that owner's
 * shared fields.
 */
package com.draderix.view.view;

public class ScrollCheckRunnable implements Runnable {
    final SwipeMenuTouchListener owner;

    ScrollCheckRunnable(SwipeMenuTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.longClickable) {
            return;
        }
        // The flag is set before the checks below, so the owner sees a long click as performed
        // even when no listener is called.
        owner.longClickPerformed = true;
        if (!owner.menuOpen && owner.touchedPosition >= 0 && !owner.unclickablePositions.contains(owner.touchedPosition) && !owner.scrolling) {
            owner.longClickListener.onLongClick(owner.touchedPosition);
        }
    }
}
