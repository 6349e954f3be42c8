/*
 * Every click dismisses the dialog first, so it closes even when there is nothing to open. A
 * non-empty actionData is parsed as a URI and opened with ACTION_VIEW through the activity. When
 * no app can handle it, a warning is logged under the DialogUtils tag and the click ends without
 * an error.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

/**
 * The button of the action dialog: closes it, then opens actionData (an address) when there is
 * one.
 */
public class ActionButtonClickListener implements View.OnClickListener {

    final int actionType;
    final String actionData;
    final BaseActivity activity;
    final DialogUtils.ContentDialogFragment dialog;

    ActionButtonClickListener(int actionType, String actionData, BaseActivity activity, DialogUtils.ContentDialogFragment dialog) {
        this.actionType = actionType;
        this.actionData = actionData;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Null or empty data stops here, after the dialog is already gone.
        if (TextUtils.isEmpty(actionData)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(actionData)));
        } catch (ActivityNotFoundException e) {
            AppLogger.warn("DialogUtils", "no activity for " + actionData, e);
        }
    }
}
