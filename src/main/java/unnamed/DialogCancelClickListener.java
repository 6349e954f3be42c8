package unnamed;

import android.content.DialogInterface;

/**
 * The cancel button of a view dialog: tells the listener, when there is one.
 */
public class DialogCancelClickListener implements DialogInterface.OnClickListener {

    final DialogUtils.OkCancelListener listener;

    DialogCancelClickListener(DialogUtils.OkCancelListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onCancelClick();
        }
    }
}
