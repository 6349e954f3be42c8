/*
 * Closes the bottom dialog and then notifies the dialog's listener, unless the patch proxy takes
 * over the click.
 */
package unnamed;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class DismissClickListener implements View.OnClickListener
{
    final BottomDialog dialog;

    DismissClickListener(BottomDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // When the proxy reports the call as supported, the default dismiss-and-notify body is
        // skipped.
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5423, new Class[]{View.class}, Void.TYPE).isSupported)
        {
            return;
        }
        // Dismissal comes before the callback, so the listener runs after dismiss has been called.
        dialog.dialog.dismiss();
        dialog.listener.OnBottomClick();
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
