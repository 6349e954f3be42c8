package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * The answer to the terms and privacy dialog: agreeing stores true for this version, so the dialog
 * does not come again; refusing closes the page.
 */
public class PrivacyAgreementListener implements DialogUtils.OkCancelListener {

    final AddTimeStore addTimeStore;
    final String version;
    final Context context;

    PrivacyAgreementListener(AddTimeStore addTimeStore, String version, Context context) {
        this.addTimeStore = addTimeStore;
        this.version = version;
        this.context = context;
    }

    @Override
    public void onOkClick() {
        addTimeStore.putBoolean(version, true);
    }

    @Override
    public void onCancelClick() {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
