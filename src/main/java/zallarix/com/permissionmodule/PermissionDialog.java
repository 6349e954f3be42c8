package zallarix.com.permissionmodule;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Posted to the main thread by PermissionUtils.showMessage: tells the user the permissions were
 * denied for good and offers the app's settings page.
 */
public class PermissionDialog implements Runnable {
    final Context context;
    final String message;

    PermissionDialog(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(context)
                .setTitle(ResourceIds.app_name)
                .setMessage(message)
                .setNegativeButton(ResourceIds.cancle, new CancelClickListener(this))
                .setPositiveButton(ResourceIds.go_setting, new SettingsClickListener(this))
                .show();
    }
}
