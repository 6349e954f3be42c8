/*
 * Handles a click on a bottom dialog. Unless PatchProxy reports the call as handled, it dismisses
 * the dialog first and then calls the dialog listener's OnBottomClick.
 */
package unnamed;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class BottomDialogClickListener implements View.OnClickListener {
    /**
     * Starts null and is passed to PatchProxy.proxy on every click.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    final BottomDialog bottomDialog;

    BottomDialogClickListener(BottomDialog bottomDialog) {
        this.bottomDialog = bottomDialog;
    }

    @Override
    public void onClick(View view) {
        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 5425, new Class[]{View.class}, Void.TYPE).isSupported) {
            this.bottomDialog.dialog.dismiss();
            this.bottomDialog.listener.OnBottomClick();
        }
    }
}
