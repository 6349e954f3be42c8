/*
 * Declares the login screen contract. The presenter picks a server and logs in. The view supplies
 * the account, password and mail host, reports progress and errors, opens main or server settings,
 * starts SMS verification and shows update prompts.
 */
package com.draderix.view.module.common;

import com.zallarix.lib.update.UpdateInfo;

import unnamed.BasePresenter;
import unnamed.BaseView;

public interface LoginContract {
    interface Presenter extends BasePresenter {
        void setServer();
        void login();
    }

    interface View extends BaseView<Presenter> {
        void openMain();
        void openServerSetting();
        void notifyLoginSuccess();
        String getAccount();
        String getPassword();
        String getMailHost();
        void verifySms(String phone, String smsCodeKey);
        void onLoginCompleted();
        void onLoginStart();
        void showError(String error, boolean shake);
        int getFrom();
        void showUpdate(boolean force, UpdateInfo updateInfo);
    }
}
