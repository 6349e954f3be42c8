package com.draderix.view.utils.third;

import com.draderix.view.model.dao.Folder;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.push.PushNews;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

import unnamed.DaoManager;
import rx.functions.Func1;
import rx.Observable;

/**
 * Maps a folder to the push items that ImapMailUtils loads, starting from a stored mail's UID.
 */
public class FolderMailLoader implements Func1<Folder, Observable<List<PushNews>>> {
    public static ChangeQuickRedirect changeQuickRedirect;
    final PullService service;

    FolderMailLoader(PullService pullService) {
        this.service = pullService;
    }

    @Override // rx.functions.Func1
    public Observable<List<PushNews>> call(Folder folder) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{folder}, this, changeQuickRedirect, false, 5711, new Class[]{Folder.class}, Observable.class);
        if (proxy.isSupported) {
            return (Observable) proxy.result;
        }
        if (folder == null) {
            // A null folder yields an empty Observable and skips the database lookup.
            return Observable.empty();
        }
        // Start from the UID of the first stored mail in this folder, or 0 if there is none.
        int uid = 0;
        List<Mail> mails = DaoManager.getInstance().findMailsByFolder(folder.getUserId(), folder.getFolderName());
        if (!(mails == null || mails.size() == 0)) {
            // The UID comes from whichever mail findMailsByFolder lists first, so the order of
            // that list decides the starting point.
            uid = mails.get(0).getUid().intValue();
        }
        return ImapMailUtils.loadPushMails(uid, folder.getFolderName());
    }
}
