package unnamed;

import android.view.View;

/**
 * The left button of the rich text dialog: closes it, then calls onCancelClick.
 */
public class RichTextLeftClickListener implements View.OnClickListener {

    final DialogUtils.OkCancelListener listener;
    final DialogUtils.ContentDialogFragment dialog;

    RichTextLeftClickListener(DialogUtils.OkCancelListener listener, DialogUtils.ContentDialogFragment dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (listener != null) {
            listener.onCancelClick();
        }
    }
}
