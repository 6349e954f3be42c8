package unnamed;

import android.view.View;

/**
 * The confirm button of the two-button dialog: closes it, then calls the listener's onOkClick and
 * the click listener, each when set.
 */
public class ConfirmClickListener implements View.OnClickListener {

    final DialogUtils.ContentDialogFragment dialog;
    final DialogUtils.OkCancelListener listener;
    final View.OnClickListener clickListener;

    ConfirmClickListener(DialogUtils.ContentDialogFragment dialog, DialogUtils.OkCancelListener listener, View.OnClickListener clickListener) {
        this.dialog = dialog;
        this.listener = listener;
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (listener != null) {
            listener.onOkClick();
        }
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }
}
