package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Takes the tip strip of a BaseTitleFragment out of its parent once the strip's show time ends.
 */
public class AlertTipsAnimatorListener extends AnimatorListenerAdapter {

    final BaseTitleFragment fragment;
    final View tipsView;

    AlertTipsAnimatorListener(BaseTitleFragment fragment, View tipsView) {
        this.fragment = fragment;
        this.tipsView = tipsView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (tipsView.getParent() instanceof ViewGroup) {
            ((ViewGroup) tipsView.getParent()).removeView(tipsView);
        }
    }
}
