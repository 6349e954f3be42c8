/*
 * Loads the current user's mails from the local database for one category fixed at construction.
 */
package com.draderix.view.utils.third;

import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.User;

import java.util.List;
import java.util.concurrent.Callable;

import unnamed.DaoManager;

/**
 * NOTE:-加载本地邮件
 */
public final class LocalMailLoader implements Callable<List<Mail>> {

    final String category;

    LocalMailLoader(String category) {
        this.category = category;
    }

    @Override
    public List<Mail> call() throws Exception {
        User user = AppContext.getInstance().getCurrentUser();
        // Two fixed category strings select starred mails and mails with an alarm, and any other
        // value is treated as a folder name. category must be non-null, since equals is called on
        // it.
        return category.equals("\u661f\u6807\u90ae\u4ef6") ? DaoManager
                .getInstance().findStarredMails(user.getUserid())
                : category.equals("\u5f85\u529e\u90ae\u4ef6") ? DaoManager
                .getInstance().findMailsWithAlarm(user.getUserid())
                : DaoManager.getInstance().findMailsByFolder(user.getUserid
                (), category);
    }
}
