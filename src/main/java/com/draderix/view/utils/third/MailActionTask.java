/*
 * Applies one server-side action, through ImapMailUtils, to messages identified by UID in a named
 * folder of the given user. Returns null when done.
 */
package com.draderix.view.utils.third;

import com.draderix.view.model.dao.User;

import java.util.concurrent.Callable;

/**
 * NOTE:-执行邮件的删除或标记操作
 */
public final class MailActionTask implements Callable<String> {

    final long[] uids;
    final String folderName;
    final User user;
    //0、1-已读/未读,2、3-标记/取消标记,10-删除
    final int actionType;

    MailActionTask(int actionType, User user, String folderName, long[]
            uids) {
        this.actionType = actionType;
        this.user = user;
        this.folderName = folderName;
        this.uids = uids;
    }

    @Override
    public String call() throws Exception {
        // Each pair of codes shares one call, and the even code sets the flag: 0 marks seen, 1
        // unseen, 2 starred and 3 unstarred.
        switch (actionType) {
            case 0:
            case 1:
                ImapMailUtils.setSeen(user.getHost(), user.getMailAddress(), user.getDecodePassword
                        (), user.isSSL(), folderName, uids, actionType == 0);
                break;
            case 2:
            case 3:
                ImapMailUtils.setStarred(user.getHost(), user
                        .getMailAddress(), user.getDecodePassword(), user.isSSL(), folderName, uids, actionType ==
                        2);
                break;
            case 10:
                ImapMailUtils.deleteMessages(user
                        .getHost(), user.getMailAddress(), user.getDecodePassword(), user.isSSL(), folderName, uids);
                break;
            // Any other code does nothing and still returns null, so an unknown action is not
            // reported as an error.
            default:
                break;
        }
        return null;
    }
}
