package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Takes a tip strip out of its parent when the timer it waits on fires.
 */
public class ViewRemover extends SimpleSubscriber<Long> {

    final TitleBarActivity2 activity;
    final View view;

    ViewRemover(TitleBarActivity2 activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onNext(Long tick) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
