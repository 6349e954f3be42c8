/*
 * Dialog button listener that opens this app's system settings page, using the context held by its
 * owning dialog.
 */
package zallarix.com.permissionmodule;

import android.content.DialogInterface;

public class SettingsClickListener implements DialogInterface.OnClickListener {
  final PermissionDialog dialog;

  SettingsClickListener(PermissionDialog dialog) {
    this.dialog = dialog;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    PermissionUtils.openAppSettings(this.dialog.context);
  }
}
