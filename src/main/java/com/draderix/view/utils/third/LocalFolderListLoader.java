/*
 * Reads the current user's folders from the local database rather than the server, passing true as
 * the second findFolders argument.
 */
package com.draderix.view.utils.third;

import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.Folder;
import com.draderix.view.model.dao.User;

import java.util.List;
import java.util.concurrent.Callable;

import unnamed.DaoManager;

/**
 * NOTE:-加载本地邮件目录
 */
public final class LocalFolderListLoader implements Callable<List<Folder>> {

    LocalFolderListLoader() {}

    @Override
    public List<Folder> call() throws Exception {
        User user = AppContext.getInstance().getCurrentUser();
        return DaoManager.getInstance().findFolders(user.getUserid(), true);
    }
}
