/*
 * Lists the current user's mail folders from the mail server and saves them through ImapMailUtils,
 * returning the saved Folder list. The user is read from the AppContext singleton, so a current
 * user must be set before call runs.
 */
package com.draderix.view.utils.third;

import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.Folder;
import com.draderix.view.model.dao.User;

import java.util.List;
import java.util.concurrent.Callable;

import javax.mail.MessagingException;

import unnamed.AppLogger;

/**
 * NOTE:-加载邮件目录集合
 */
public final class FolderListLoader implements Callable<List<Folder>> {

    FolderListLoader() {}

    @Override
    public List<Folder> call() throws Exception {
        User user = AppContext.getInstance().getCurrentUser();
        final String host = user.getHost();
        javax.mail.Folder[] folders = null;
        //第一次获取失败时再重试一次
        boolean connected = false;
        // A MessagingException on the first attempt is only logged. The second attempt then runs
        // with the same arguments, and any failure there propagates out of call.
        try {
            folders = ImapMailUtils.listFolders(host, user
                    .getMailAddress(), user.getDecodePassword(), user.isSSL(), user.isIMAP());
            connected = true;
        } catch (MessagingException e) {
            AppLogger.warn2("IMAP", e.getMessage());
        }
        if (!connected) {
            folders = ImapMailUtils.listFolders(host, user
                    .getMailAddress(), user.getDecodePassword(), user.isSSL(), user.isIMAP());
        }
        // Folders are saved under the user's id and host. What saveFolders returns is what callers
        // receive.
        return ImapMailUtils.saveFolders(folders, user.getUserid(), user.getHost
                ());
    }

}
