/*
 * Rx Action0 that queues a NewMail in the local database, keyed by its time. It saves only when no
 * NewMail with that time exists yet, then increments MailListFragmentNew.toSendNum and saves any
 * attachments.
 */
package com.draderix.view.utils.third;

import com.draderix.view.model.dao.NewMail;
import com.draderix.view.module.mail.activity.MailListFragmentNew;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

import unnamed.DaoManager;
import rx.functions.Action0;

public final class SaveMailAction implements Action0 {
    public static ChangeQuickRedirect changeQuickRedirect;
    final NewMail mail;
    final List attachments;

    SaveMailAction(NewMail newMail, List attachments) {
        this.mail = newMail;
        this.attachments = attachments;
    }

    @Override // rx.functions.Action0
    public void call() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5721, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Because of this check, repeated calls for the same mail save and count it once.
        // mail.getTime() must be non-null.
        if (DaoManager.getInstance().findNewMailByTime(this.mail.getTime().longValue()) == null) {
            DaoManager.getInstance().saveNewMail(this.mail);
            MailListFragmentNew.toSendNum++;
            List list = this.attachments;
            if (list != null && list.size() > 0) {
                DaoManager.getInstance().saveAttachments(this.attachments);
            }
        }
    }
}
