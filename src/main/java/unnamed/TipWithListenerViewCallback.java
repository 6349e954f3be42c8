package unnamed;

import android.view.View;
import android.widget.TextView;

import com.draderix.view.R;

/**
 * Fills the tip with its text. After one second the tip closes, the listener (if any) hears of it,
 * and the activity finishes when finish is set.
 */
public class TipWithListenerViewCallback implements DialogUtils.ContentDialogFragment.ViewCallback {

    final String msg;
    final DialogUtils.ContentDialogFragment dialog;
    final DialogUtils.DismissListener listener;
    final boolean finish;
    final BaseActivity activity;

    TipWithListenerViewCallback(String msg, DialogUtils.ContentDialogFragment dialog, DialogUtils.DismissListener listener, boolean finish, BaseActivity activity) {
        this.msg = msg;
        this.dialog = dialog;
        this.listener = listener;
        this.finish = finish;
        this.activity = activity;
    }

    @Override
    public void onViewCreated(View view) {
        TextView contentTV = view.findViewById(R.id.a_o);
        contentTV.setText(msg);
        TaskScheduler.postDelayed(1000L, new Action() {
            @Override
            public void call() {
                dialog.dismiss();
                if (listener != null) {
                    listener.onDismiss();
                }
                if (finish && activity != null) {
                    activity.finish();
                }
            }
        });
    }
}
