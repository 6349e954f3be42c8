package unnamed;

import android.content.DialogInterface;

/**
 * The button of the permission dialog: opens the app's settings page, where the permission can
 * be granted; the page finishes afterwards when the observer says so.
 */
public class PermissionDialogClickListener implements DialogInterface.OnClickListener {

    final PermissionDialogObserver observer;

    PermissionDialogClickListener(PermissionDialogObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogUtils.openAppSettings(observer.activity, observer.finishOnDeny);
    }
}
