/*
 * Downloads the still-missing attachments of one IMAP message, found by UID in a named folder,
 * into a new timestamped directory and records each saved file's path on its model. It connects
 * through MailConnector with the current user's host, address and decoded password, opens the
 * folder read-write and hands each attachment to MailParser.saveAttachment. Results travel back
 * only through the models' absolute paths. call always returns null, and any exception is printed
 * and swallowed.
 */
package com.draderix.view.utils.third;

import android.text.TextUtils;

import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.model.dao.User;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import javax.mail.Folder;
import javax.mail.Store;

import unnamed.StorageUtils2;

public final class AttachmentDownloadTask implements Callable<Object> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds DownloadAttachFileModel items that are updated in place, so holders of the same list
     * see the new paths.
     */
    final List attachments;
    final String folderName;
    final Integer uid;

    AttachmentDownloadTask(String folderName, List attachments, Integer uid) {
        this.folderName = folderName;
        this.attachments = attachments;
        this.uid = uid;
    }

    @Override // java.util.concurrent.Callable
    public Object call() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5720, new Class[0], Object.class);
        if (proxy.isSupported) {
            return proxy.result;
        }
        User currentUser = AppContext.getInstance().getCurrentUser();
        Store store = null;
        IMAPFolder folder = null;
        try {
            String decodePassword = currentUser.getDecodePassword();
            store = MailConnector.getImapSession(currentUser.getHost(), currentUser.getMailAddress(), decodePassword, currentUser.isSSL()).getStore();
            // Hosts ending in "gmail" connect with explicit host and credentials. Others use the
            // no-argument connect.
            if (currentUser.getHost().endsWith("gmail")) {
                store.connect(currentUser.getHost(), currentUser.getMailAddress(), decodePassword);
            } else {
                store.connect();
            }
            folder = (IMAPFolder) store.getFolder(this.folderName);
            folder.open(Folder.READ_WRITE);
            // Only attachments without a local file still need downloading.
            ArrayList pending = new ArrayList();
            for (DownloadAttachFileModel downloadAttachFileModel : (List<DownloadAttachFileModel>) this.attachments) {
                if (TextUtils.isEmpty(downloadAttachFileModel.getAbsolutePath())) {
                    pending.add(downloadAttachFileModel);
                }
            }
            IMAPMessage message = (IMAPMessage) folder.getMessageByUID((long) this.uid.intValue());
            String storageDir = StorageUtils2.getStorageDir();
            // The millisecond timestamp gives each run its own subdirectory. mkdir creates only
            // this last level, so the storage directory must already exist.
            String dirPath = storageDir + File.separator + System.currentTimeMillis();
            File file = new File(dirPath);
            if (!file.exists()) {
                file.mkdir();
            }
            String dirCanonical = file.getCanonicalPath() + File.separator;
            Iterator iterator = pending.iterator();
            while (iterator.hasNext()) {
                DownloadAttachFileModel model = (DownloadAttachFileModel) iterator.next();
                // File.getName drops any directory parts, so "a/b/report.pdf" becomes
                // "report.pdf".
                String fileName = model.getName() == null ? null : new File(model.getName()).getName();
                // Skips a name whose canonical path falls outside the new directory, such as "..".
                // The trailing separator in dirCanonical stops a sibling like "<dir>x" from
                // matching by prefix.
                if (fileName != null && !new File(dirPath, fileName).getCanonicalPath().startsWith(dirCanonical)) {
                    continue;
                }
                File savedFile = MailParser.saveAttachment(message, model.getName(), dirPath, fileName);
                // Only a non-empty saved file sets the path, so an empty or missing file leaves
                // that attachment pending.
                if (savedFile.exists() && savedFile.length() > 0) {
                    model.setAbsolutePath(savedFile.getAbsolutePath());
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (folder != null && folder.isOpen()) {
                    // close(false) closes the folder without expunging. Each close has its own
                    // try, so a folder failure still lets the store close.
                    folder.close(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (store != null) {
                    store.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
