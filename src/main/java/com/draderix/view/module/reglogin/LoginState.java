/*
 * Integer codes stored on a User through setLoginState. Login sets them when a token sign-in
 * starts, succeeds or fails.
 */
package com.draderix.view.module.reglogin;

public interface LoginState {
    /**
     * 已登录
     */
    int STATE_LOGINED = 10000;

    /**
     * 未登录
     */
    int STATE_UN_LOGIN = 10001;

    /**
     * 登录中
     */
    int STATE_LOGINING = 10002;

    /**
     * 密码错误或用户不存在
     */
    int STATE_PASS_ERROR = 10003;

    /**
     * 未知错误
     */
    int STATE_OTHER_ERROR = 10004;

    int STATE_LOGIN_VERIFY = 10005;
}
