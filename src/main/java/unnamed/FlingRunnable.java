/*
 * Drives a fling one frame at a time: each run advances the Scroller, moves the RecyclerView
 * vertically to the scroller's current Y, records the new top in ScrollState and hands the view to
 * the CoordinatorLayout. It then posts itself for the next animation frame, and stops once
 * computeScrollOffset returns false.
 */
package unnamed;

import android.widget.Scroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class FlingRunnable implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    final RecyclerView recyclerView;
    final Scroller scroller;
    final CoordinatorLayout coordinatorLayout;

    FlingRunnable(Scroller scroller, RecyclerView recyclerView, CoordinatorLayout coordinatorLayout) {
        this.scroller = scroller;
        this.recyclerView = recyclerView;
        this.coordinatorLayout = coordinatorLayout;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5586, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.scroller.computeScrollOffset()) {
            // The offset is the target Y minus the current top, so the top ends at getCurrY();
            // with top 100 and currY 80 the view moves by -20.
            this.recyclerView.offsetTopAndBottom(this.scroller.getCurrY() - this.recyclerView.getTop());
            ScrollState.setCurrentTop(this.recyclerView.getTop());
            this.coordinatorLayout.a(this.recyclerView);
            // Reposting only inside this branch is what ends the loop when the scroll is done.
            ViewCompat.postOnAnimation(this.recyclerView, this);
        }
    }
}
