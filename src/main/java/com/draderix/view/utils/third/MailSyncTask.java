/*
 * Moves the given message UIDs from a source folder to a target folder on the server for the
 * supplied user, via ImapMailUtils. Returns null, and any failure propagates out of call.
 */
package com.draderix.view.utils.third;

import com.draderix.view.model.dao.User;

import java.util.concurrent.Callable;

/**
 * NOTE:-提供邮件移动的异步操作
 */
public final class MailSyncTask implements Callable<String> {

    final User user;
    final long[] uids;
    final String sourceFolder;
    final String targetFolder;

    MailSyncTask(User user, String sourceFolder,
                 String targetFolder, long[] uids) {
        this.user = user;
        this.sourceFolder = sourceFolder;
        this.targetFolder = targetFolder;
        this.uids = uids;
    }

    @Override
    public String call() throws Exception {
        ImapMailUtils.moveMessages(user.getHost(), user.getMailAddress
                (), user.getDecodePassword(), user.isSSL(), sourceFolder, targetFolder, uids);
        return null;
    }
}
