/*
 * Gives the account screen two operations. One loads all users in the order
 * DaoManager.loadUsersSorted returns them. The other sends a device-token removal request through
 * Http with a SimpleSubscriber attached.
 */
package com.draderix.view.module.main.model;

import com.draderix.view.api.Http;
import com.draderix.view.model.dao.User;

import java.util.List;

import unnamed.DaoManager;
import unnamed.SimpleSubscriber;
import unnamed.nB;
import unnamed.wB;

public class MineModel {
    public nB<List<User>> getAllAccounts() {
        // Users are loaded synchronously on the calling thread before being wrapped.
        List<User> list = DaoManager.getInstance().loadUsersSorted();
        return nB.<List<User>>a(list);
    }

    /**
     * 解绑deviceToken
     * @param token 调用后台服务器的Token
     * @param userId 当前用户的Id
     * @param deviceToken 设备Id
     */
    public wB removeDeviceToken(String token, String userId, String deviceToken) {
        return Http.build().removeDeviceToken(token, userId, deviceToken)
                    .a(new SimpleSubscriber());
    }
}
