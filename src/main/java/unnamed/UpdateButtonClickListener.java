package unnamed;

import android.view.View;

/**
 * The button of the update dialog: closes it, then runs the given click listener.
 */
public class UpdateButtonClickListener implements View.OnClickListener {

    final DialogUtils.ContentDialogFragment dialog;
    final View.OnClickListener listener;

    UpdateButtonClickListener(DialogUtils.ContentDialogFragment dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
