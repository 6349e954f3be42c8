/*
 * Action that finishes the stored BaseActivity when call() runs, unless PatchProxy.proxy reports
 * the call as supported, in which case call() returns before finish() is reached.
 */
package unnamed;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class FinishCallback implements Action {
    public static ChangeQuickRedirect changeQuickRedirect;
    final BaseActivity activity;

    FinishCallback(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void call() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5407, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.activity.finish();
    }
}
