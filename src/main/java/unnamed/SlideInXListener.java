package unnamed;

import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Marks the tip as showing (its tag) while it slides in, and starts the slide out 1.5 seconds
 * after it has arrived.
 */
public class SlideInXListener extends AnimatorListenerAdapter {

    final TextView textView;
    final ObjectAnimator move;

    SlideInXListener(TextView textView, ObjectAnimator move) {
        this.textView = textView;
        this.move = move;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        textView.setTag(Boolean.TRUE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        textView.postDelayed(new Runnable() {
            @Override
            public void run() {
                move.start();
            }
        }, 1500L);
    }
}
