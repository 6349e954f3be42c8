package com.draderix.view.utils.third;

import com.draderix.view.model.dao.Folder;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.push.PushNews;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

import unnamed.DaoManager;
import unnamed.ZB;
import unnamed.nB;

/**
 * Maps a folder to the push items that ImapMailUtils loads, starting from a stored mail's UID.
 */
public class FolderMailLoader implements ZB<Folder, nB<List<PushNews>>> {
    public static ChangeQuickRedirect changeQuickRedirect;
    final PullService service;

    FolderMailLoader(PullService pullService) {
        this.service = pullService;
    }

    @Override // unnamed.ZB
    public nB<List<PushNews>> call(Folder folder) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{folder}, this, changeQuickRedirect, false, 5711, new Class[]{Folder.class}, nB.class);
        if (proxy.isSupported) {
            return (nB) proxy.result;
        }
        if (folder == null) {
            // A null folder yields nB.c() and skips the database lookup.
            return nB.c();
        }
        // Start from the UID of the first stored mail in this folder, or 0 if there is none.
        int uid = 0;
        List<Mail> mails = DaoManager.getInstance().findMailsByFolder(folder.getUserId(), folder.getFolderName());
        if (!(mails == null || mails.size() == 0)) {
            // The UID comes from whichever mail findMailsByFolder lists first, so the order of
            // that list decides the starting point.
            uid = mails.get(0).getUid().intValue();
        }
        return ImapMailUtils.loadPushItems(uid, folder.getFolderName());
    }
}
