/*
 * Dialog button listener that keeps a reference to its owning dialog and does nothing when
 * clicked.
 */
package zallarix.com.permissionmodule;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {
  final PermissionDialog dialog;

  CancelClickListener(PermissionDialog dialog) {
    this.dialog = dialog;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
  }
}
