/*
 * Carries the result of a successful login: tokens, avatar, web domain and the logged-in User.
 */
package com.draderix.view.module.common.model;

import com.draderix.view.model.dao.User;

/**
 * 用户信息
 */
public class UserInfo {

    /**
     * 登录成功后返回的参数
     */
    public String token;
    public String webToken;
    public String headimg;
    public String webDomain;

    public User user;

}
