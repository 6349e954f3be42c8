/*
 * Callable that sends a mail synchronously and then clears its queued copy. After
 * MailSender.sendMail returns, a stored NewMail with the same time is deleted and
 * MailListFragmentNew.toSendNum is decremented, undoing the increment SaveMailAction makes when it
 * saves that mail.
 */
package com.draderix.view.utils.third;

import com.draderix.view.model.dao.NewMail;
import com.draderix.view.module.mail.activity.MailListFragmentNew;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;
import java.util.concurrent.Callable;

import unnamed.DaoManager;

public final class MailSendTask implements Callable<String> {
    public static ChangeQuickRedirect changeQuickRedirect;
    final ProgressWritingListener callback;
    final NewMail mail;
    final List attachments;

    MailSendTask(NewMail newMail, List attachments, ProgressWritingListener progressWritingListener) {
        this.mail = newMail;
        this.attachments = attachments;
        this.callback = progressWritingListener;
    }

    @Override // java.util.concurrent.Callable
    public String call() throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5724, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // If sending throws, call exits before the cleanup, so the stored mail and the counter
        // stay unchanged.
        MailSender.sendMail(this.mail, this.attachments, this.callback);
        // A mail with no time or no stored copy leaves the counter unchanged.
        if (!(this.mail.getTime() == null || DaoManager.getInstance().findNewMailByTime(this.mail.getTime().longValue()) == null)) {
            MailListFragmentNew.toSendNum--;
            DaoManager.getInstance().deleteNewMailByTime(this.mail.getTime().longValue());
        }
        return null;
    }
}
