/*
 * Writes each animated value into the same layout params and hands them back to the window, since
 * changing lp alone does not update the window.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.WindowManager;

/**
 * Applies each animated value as the alpha of the activity's window.
 */
public class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final BaseActivity activity;
    final WindowManager.LayoutParams lp;

    AlphaUpdateListener(BaseActivity activity, WindowManager.LayoutParams lp) {
        this.activity = activity;
        this.lp = lp;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values; any other type fails this cast.
        lp.alpha = (float) animation.getAnimatedValue();
        activity.getWindow().setAttributes(lp);
    }
}
