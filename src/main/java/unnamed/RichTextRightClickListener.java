package unnamed;

import android.view.View;

/**
 * The right button of the rich text dialog: closes it, then calls onOkClick.
 */
public class RichTextRightClickListener implements View.OnClickListener {

    final DialogUtils.OkCancelListener listener;
    final DialogUtils.ContentDialogFragment dialog;

    RichTextRightClickListener(DialogUtils.OkCancelListener listener, DialogUtils.ContentDialogFragment dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (listener != null) {
            listener.onOkClick();
        }
    }
}
