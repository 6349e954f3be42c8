/*
 * Saves a draft over IMAP in the background. onHandleIntent reads the user, new mail, previous
 * draft, forwarded source mail and attachment list from the intent, and fetches attachments that
 * are still missing. It appends a MimeMessage from MailSender.buildMimeMessage to the folder
 * DaoManager returns for type 1, then flags the previous draft deleted and expunges it. Failures
 * are only printed, and the store and a temporary directory are released in finally.
 */
package com.draderix.view.utils.third;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.model.dao.Folder;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.NewMail;
import com.draderix.view.model.dao.User;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;

import unnamed.AppLogger;
import unnamed.DaoManager;
import unnamed.StorageUtils2;

public class SyncDraftService extends IntentService {
    public static ChangeQuickRedirect changeQuickRedirect;

    public SyncDraftService() {
        super("SyncDraftService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        Object[] args = {intent};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = {Intent.class};
        Class returnType = Void.TYPE;
        if (!PatchProxy.proxy(args, this, redirect, false, 5725, paramTypes, returnType).isSupported) {
            IMAPMessage deleteMsg;
            AppLogger.debug2("SyncDraftService", "开始保存草稿");
            // mail and source may be null. A missing user or newMail ends in an exception that the
            // catch below only prints.
            User user = (User) intent.getSerializableExtra("user");
            NewMail newMail = (NewMail) intent.getSerializableExtra("newMail");
            Mail mail = (Mail) intent.getSerializableExtra("mail");
            Mail source = (Mail) intent.getSerializableExtra("source");
            ArrayList<DownloadAttachFileModel> attaches = (ArrayList) intent.getSerializableExtra("attaches");
            // A directory named by the current time in milliseconds under the storage base path
            // holds attachments fetched from the old draft. It is created only when needed and
            // deleted in finally.
            String tempPath = StorageUtils2.getBasePath() + File.separator + System.currentTimeMillis();
            Store store = null;
            try {
                // attachments of a forward not downloaded yet come from the mail forwarded, as when it is sent
                if (source != null) {
                    // call() runs on this worker thread, so the downloaded files exist before the
                    // message is built.
                    new AttachmentDownloadTask(source.getFolder(), attaches, source.getUid()).call();
                }
                // If no folder of type 1 is stored for the user, no server is contacted and
                // nothing is saved; only the temp cleanup runs.
                Folder folder = DaoManager.getInstance().findFolder(user.getUserid(), 1);
                if (folder != null) {
                    String password = user.getDecodePassword();
                    Session session = MailConnector.getImapSession(user.getHost(), user.getMailAddress(), password, user.isSSL());
                    store = session.getStore();
                    // This follows the same host rule as MailSender.sendMail: gmail.com hosts get
                    // explicit credentials, and other hosts use the session's settings.
                    if (user.getHost().endsWith("gmail.com")) {
                        store.connect(user.getHost(), user.getMailAddress(), password);
                    } else {
                        store.connect();
                    }
                    IMAPFolder draftFolder = (IMAPFolder) store.getFolder(folder.getFolderName());
                    draftFolder.open(javax.mail.Folder.READ_WRITE);
                    if (mail != null) {
                        // attachments of the old draft without a local file are fetched from the server first
                        List<DownloadAttachFileModel> attachFileModels = new ArrayList();
                        Iterator it = attaches.iterator();
                        while (it.hasNext()) {
                            DownloadAttachFileModel fileModel = (DownloadAttachFileModel) it.next();
                            if (TextUtils.isEmpty(fileModel.getAbsolutePath())) {
                                attachFileModels.add(fileModel);
                            }
                        }
                        // The old draft is looked up by its stored UID, and its attachments are
                        // saved under their names into tempPath.
                        deleteMsg = (IMAPMessage) draftFolder.getMessageByUID(mail.getUid().intValue());
                        File file = new File(tempPath);
                        if (!file.exists()) {
                            file.mkdir();
                        }
                        for (DownloadAttachFileModel model : attachFileModels) {
                            File savedFile = MailParser.saveAttachment(deleteMsg, model.getName(), tempPath, model.getName());
                            // Only a non-empty saved file gives the model a path. Otherwise the
                            // attachment keeps an empty path, and buildMultipart leaves it out of
                            // the new draft.
                            if (savedFile.exists() && savedFile.length() > 0) {
                                model.setAbsolutePath(savedFile.getAbsolutePath());
                            }
                        }
                    } else {
                        deleteMsg = null;
                    }
                    // The new draft is appended before the old one is flagged, so if building or
                    // appending throws, the old draft stays untouched. Its file data sources read
                    // the temp files during the append, before finally deletes them.
                    draftFolder.appendMessages(new Message[]{MailSender.buildMimeMessage(newMail, attaches, user, session)});
                    // the new draft replaces the old one
                    if (deleteMsg != null) {
                        draftFolder.setFlags(new Message[]{deleteMsg}, new Flags(Flags.Flag.DELETED), true);
                    }
                    // close(true) expunges, removing the message flagged DELETED above.
                    draftFolder.close(true);
                    store.close();
                    AppLogger.debug2("SyncDraftService", "保存草稿成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This is reached on success too, but store.close() above has already
                // disconnected, so it acts only when an exception left the store open.
                if (store != null && store.isConnected()) {
                    try {
                        store.close();
                    } catch (Exception closeError) {
                        closeError.printStackTrace();
                    }
                }
                File tempDir = new File(tempPath);
                if (tempDir.exists()) {
                    // Direct children are deleted before the directory, because File.delete cannot
                    // remove a non-empty directory.
                    File[] files = tempDir.listFiles();
                    if (files != null) {
                        for (File child : files) {
                            child.delete();
                        }
                    }
                    tempDir.delete();
                }
                stopSelf();
            }
        }
    }
}
