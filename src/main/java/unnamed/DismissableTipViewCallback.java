/*
 * Serves as the view callback of a tip dialog: once the dialog's view exists it puts the message
 * in place and schedules, through TaskScheduler, one delayed close that may also end the activity.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.draderix.view.R;

/**
 * Fills the tip with its text and closes it after one second; the activity finishes too when
 * finish is set.
 */
public class DismissableTipViewCallback implements DialogUtils.ContentDialogFragment.ViewCallback {

    final String msg;
    final DialogUtils.ContentDialogFragment dialog;
    final boolean finish;
    final BaseActivity activity;

    DismissableTipViewCallback(String msg, DialogUtils.ContentDialogFragment dialog, boolean finish, BaseActivity activity) {
        this.msg = msg;
        this.dialog = dialog;
        this.finish = finish;
        this.activity = activity;
    }

    @Override
    public void onViewCreated(View view) {
        TextView contentTV = view.findViewById(R.id.a_o);
        contentTV.setText(msg);
        // The one-second delay counts from view creation; when activity is null only the dialog
        // closes, whatever finish says.
        TaskScheduler.postDelayed(1000L, new Action() {
            @Override
            public void call() {
                dialog.dismiss();
                if (finish && activity != null) {
                    activity.finish();
                }
            }
        });
    }
}
