package unnamed;

import android.view.View;

/**
 * The cancel button of the two-button dialog: calls the listener's onCancelClick when set, then
 * closes the dialog.
 */
public class CancelClickListener implements View.OnClickListener {

    final DialogUtils.OkCancelListener listener;
    final DialogUtils.ContentDialogFragment dialog;

    CancelClickListener(DialogUtils.OkCancelListener listener, DialogUtils.ContentDialogFragment dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onCancelClick();
        }
        dialog.dismiss();
    }
}
