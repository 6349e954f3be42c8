package unnamed;

import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * One choice of a bottom sheet: closes the sheet, then runs the choice. A null listener leaves
 * the choice inert, and the sheet stays open.
 */
public class BottomChoiceClickListener implements View.OnClickListener {

    final DialogFragment dialog;
    final DialogUtils.BottomClickListener listener;

    BottomChoiceClickListener(DialogFragment dialog, DialogUtils.BottomClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            dialog.dismiss();
            listener.OnBottomClick();
        }
    }
}
