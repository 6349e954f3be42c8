/*
 * Rx Func1 that maps a user to the Folder that DaoManager finds for the user's id and the fixed
 * value 0.
 */
package com.draderix.view.utils.third;

import com.draderix.view.model.dao.Folder;
import com.draderix.view.model.dao.User;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import unnamed.DaoManager;
import rx.functions.Func1;

public class UserFolderLoader implements Func1<User, Folder> {
    public static ChangeQuickRedirect changeQuickRedirect;
    final PullService service;

    UserFolderLoader(PullService pullService) {
        this.service = pullService;
    }

    @Override // rx.functions.Func1
    public Folder call(User user) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{user}, this, changeQuickRedirect, false, 5712, new Class[]{User.class}, Folder.class);
        // When PatchProxy reports the call as supported, its result is returned. Otherwise the DAO
        // lookup runs and its result is passed on.
        return proxy.isSupported ? (Folder) proxy.result : DaoManager.getInstance().findFolder(user.getUserid(), 0);
    }
}
