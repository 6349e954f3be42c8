package unnamed;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Sets the positive button's click once the dialog shows, so a click runs okListener without
 * closing the dialog by itself.
 */
public class PositiveButtonShowListener implements DialogInterface.OnShowListener {

    final DialogInterface.OnClickListener okListener;

    PositiveButtonShowListener(DialogInterface.OnClickListener okListener) {
        this.okListener = okListener;
    }

    @Override
    public void onShow(final DialogInterface dialog) {
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okListener != null) {
                    okListener.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
                }
            }
        });
    }
}
