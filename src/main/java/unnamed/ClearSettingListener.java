/*
 * A main-thread subscription tied to a SettingView. When it is unsubscribed, it clears the view's
 * click listener by passing null, unless PatchProxy reports the call as handled.
 */
package unnamed;

import com.draderix.base.widget.SettingView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class ClearSettingListener extends rx.android.MainThreadSubscription {
    public static ChangeQuickRedirect changeQuickRedirect;
    final SettingView settingView;

    ClearSettingListener(SettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public void onUnsubscribe() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5617, new Class[0], Void.TYPE).isSupported) {
            this.settingView.setClickListener(null);
        }
    }
}
