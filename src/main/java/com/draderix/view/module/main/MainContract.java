/*
 * Declares the contract between the main screen and its presenter. View lists the callbacks a
 * presenter drives: the user list, folder lists, login progress, the update dialog, mail detail,
 * alerts and push tips. Presenter lists the actions the view triggers: login, account and folder
 * switching, folder refresh, token update and opening push news. BaseView's type parameter ties
 * each View to this Presenter. Both members are interfaces, so they hold no state and fix no call
 * order; any ordering lives in the classes that implement them.
 */
package com.draderix.view.module.main;

import com.zallarix.lib.update.UpdateInfo;
import com.draderix.view.model.dao.Folder;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.User;
import com.draderix.view.push.PushNews;

import java.util.List;

import unnamed.BasePresenter;
import unnamed.BaseView;

/**
 * MainActivity 的契约接口
 */
public interface MainContract {
    /**
     * 展示功能的界面接口
     */
    interface View extends BaseView<Presenter> {
        void initUserAdapter(List<User> userList);

        void registerBroadCast();

        void showUpdate(boolean auto, UpdateInfo updateInfo);

        void checkReportUp();

        void onLoginStart();

        void onLoadFoldersFinish(List<Folder> folders);

        void onLoginFinish(boolean success);

        void onSwitchUserFailed(Throwable e, User user, boolean sync );

        void notifyFoldersChanged(boolean updateSwipe , List<Folder> folders);

        void toMailDetail(Mail mail);

        void updateEncryptFolders(int unSeen, int type );

        void switchUserView( User user );

        void openToSendActivity();

        void showFolderList(List<Folder> folders);

        void updateApkBg(String bgUrl);

        void showMailList(int pos, String folderFullName );

        void handleRefreshToMailDetail(String currentUser, final int resultCode);


        /**
         * isLogining and isUserListShown are the only View members that return a value, so a
         * presenter can read the view's state through them; every other View member is a void
         * command.
         */
        boolean isLogining();

        boolean isUserListShown();

        void hideUserList();

        void showAlert(String alert);

        void updateUserList();

        void showUserInfo(User user);
        // 系统推送模式展示
        void showSystemEnterTip(String content, String type, String url,int id,String sign);

    }

    /**
     * 功能实现类接口
     */
    interface Presenter extends BasePresenter {
        void  updateUsers();
        void newMailArrived(PushNews news, String currentLoginName);

        /**
         * getFolders and getFolderFullName are the only Presenter members that return data; every
         * other Presenter member is a void action.
         */
        List<Folder> getFolders();

        void initFolderList();

        String getFolderFullName();

        /**
         * switchFolder is overloaded: this form picks the folder by its list position, and the
         * form below takes a Folder object; both carry the same ignoreFolder flag.
         */
        void switchFolder(int position, boolean ignoreFolder);

        void refreshFolders();

        void continueRead(Mail mail);

        void switchFolder(Folder folder, boolean ignoreFolder);

        void toSendFolderBack();

        void hideUserList();

        void checkAccount(User user);

        void setUserInfo(User user);

        void updateNickname(User user);

        // 打开系统推送消息
        void openPushNews(User currentUser,String sign);

        void login(User toUser, boolean checkNew , Mail mail , boolean requestPermission );

        void setTitleFromFragment(int position, String title);

        void switchAccount( User user );

        void updateToken(String deviceId, String deviceToken);

        void showFolders();
    }


}
