/*
 * Carries a count, the login-verification switch and the list of login devices.
 */
package com.draderix.view.module.setting.model;

import java.util.List;

/**
 * 登录设备管理
 */
public class LoginVerifyInfo {
    public int count;
    /**
     * 是否开启登陆验证：true表示开启，false表示关闭。
     */
    public boolean isSetting;
    public List<DeviceInfo> data;
}
