/*
 * Click listener for a bottom dialog that closes the dialog's popup and then forwards the click to
 * the dialog's bottom-click callback.
 */
package unnamed;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PopupBottomClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    final BottomDialog owner;

    PopupBottomClickListener(BottomDialog this$0) {
        this.owner = this$0;
    }

    @Override
    public void onClick(View v) {
        // The body runs only when the patch proxy reports the call as not supported; the popup is
        // dismissed before the callback fires.
        if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5421, new Class[]{View.class}, Void.TYPE).isSupported) {
            this.owner.popup.dismiss();
            this.owner.onBottomClickListener.OnBottomClick();
        }
    }
}
