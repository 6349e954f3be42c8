/*
 * Rx Action1 for a successful send that records a true "send"/"smtp" stat for the current user's
 * account through AppStatsReporter. The result string is not read.
 */
package com.draderix.view.utils.third;

import com.draderix.view.app.AppContext;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import unnamed.AppStatsReporter;
import rx.functions.Action1;

public final class SendSuccessHandler implements Action1<String> {
    public static ChangeQuickRedirect changeQuickRedirect;

    SendSuccessHandler() {
    }

    @Override // rx.functions.Action1
    public void call(String result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 5723, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // A current user is required, because the account is read from AppContext at call time.
        AppStatsReporter.buildBooleanStats(AppContext.getInstance().getCurrentUser().getAccount(), true, "send", "smtp");
    }
}
