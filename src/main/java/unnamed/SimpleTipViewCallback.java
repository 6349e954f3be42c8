package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.draderix.view.R;

/**
 * Fills the simple tip (a loading note the caller closes) with its text, on a clear window that
 * does not dim the page.
 */
public class SimpleTipViewCallback implements DialogUtils.ContentDialogFragment.ViewCallback {

    final DialogUtils.ContentDialogFragment dialog;
    final String msg;

    SimpleTipViewCallback(DialogUtils.ContentDialogFragment dialog, String msg) {
        this.dialog = dialog;
        this.msg = msg;
    }

    @Override
    public void onViewCreated(View view) {
        TextView contentTV = view.findViewById(R.id.a_o);
        contentTV.setText(msg);
        if (dialog.getDialog() == null || dialog.getDialog().getWindow() == null) {
            return;
        }
        Window window = dialog.getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.0f;
        window.setAttributes(lp);
        window.setBackgroundDrawable(null);
    }
}
