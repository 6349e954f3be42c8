package unnamed;

import android.view.View;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Hides the tip once it has slid out and clears its tag, so the next tip slides in from the
 * start offset.
 */
public class SlideOutYListener extends AnimatorListenerAdapter {

    final TextView textView;
    final ObjectAnimator move;

    SlideOutYListener(TextView textView, ObjectAnimator move) {
        this.textView = textView;
        this.move = move;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        textView.setVisibility(View.GONE);
        textView.setTag(null);
    }
}
