/*
 * Rx Action1 for a failed send that records a false "send"/"smtp" stat for the current user's
 * account through AppStatsReporter. The throwable itself is not read.
 */
package com.draderix.view.utils.third;

import com.draderix.view.app.AppContext;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import unnamed.AppStatsReporter;
import rx.functions.Action1;

public final class SendErrorHandler implements Action1<Throwable> {
    public static ChangeQuickRedirect changeQuickRedirect;

    SendErrorHandler() {
    }

    @Override // rx.functions.Action1
    public void call(Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{throwable}, this, changeQuickRedirect, false, 5722, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
            return;
        }
        // A current user is required, because the account is read from AppContext at call time.
        AppStatsReporter.buildBooleanStats(AppContext.getInstance().getCurrentUser().getAccount(), false, "send", "smtp");
    }
}
