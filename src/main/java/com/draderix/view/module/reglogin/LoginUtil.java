/*
 * Turns a server login reply into the current user: copies the reply's token and head image onto
 * its User, marks it logged in, and stores it in AppContext.
 */
package com.draderix.view.module.reglogin;

import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.model.UserInfo;

public class LoginUtil {
    public static User loginSuccess(UserInfo userInfo) {
        User user = userInfo.user;
        user.setToken(userInfo.token);
        user.setHeadimg(userInfo.headimg);
        user.setLoginState(LoginState.STATE_LOGINED);
        AppContext.getInstance().setCurrentUser(user);
        return user;
    }
}
