/*
 * Declares the contract between the main screen and the logic behind it as two nested interfaces:
 * View, parameterised through BaseView with this contract's Presenter, and Presenter, which
 * extends BasePresenter. View methods push results to the screen, such as login progress, folder
 * and user lists, titles, update prompts, alerts and navigation. Presenter methods are the
 * requests the screen makes, such as switching folders, logging in, switching accounts, and
 * handling tokens and push messages.
 */
package com.draderix.view.module.common;

import com.zallarix.lib.update.UpdateInfo;
import com.draderix.view.base.BasePresenter;
import com.draderix.view.base.BaseView;
import com.draderix.view.model.dao.Folder;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.User;
import com.draderix.view.push.PushMessage;

import java.util.List;

public interface MainContract {

    interface View extends BaseView<Presenter> {

        void checkReportUp();

        void onLoginStart();

        /**
         * Paired with onLoginStart; success tells the screen whether the login attempt worked.
         */
        void onLoginFinish(boolean success);

        void handleRefreshToMailDetail(String mailID, int folderId);

        void notifyFoldersChanged(boolean isSuccess, List<Folder> folders);

        void initUserAdapter(List<User> userList);

        void setTitle(String title);

        void showFolderList(boolean isShow, List<Folder> data);

        void showUpdate(boolean isShow, UpdateInfo info);

        void showAlert(String msg);

        void showUserList();

        void toMailDetail(Mail mail);

        void updateApkBg(String apkBg);

        void updateUserList();

        void onLoadFoldersFinish();

        void registerBroadCast();

        void switchUserView(User user);

        void updateEncryptFolders(int uid, int encryptVerson);

        void showSystemEnterTip(String title, String des, String icon, int type, String urlType);

        void onSwitchUserFailed(Throwable throwable, User user, boolean reLogin);

        void openToSendActivity();

        void dismissFolderList();

        void hideUserList();

        void showUserInfo(User user);

        /**
         * One of two View methods, with isLogining, that return screen state instead of updating
         * the screen.
         */
        boolean isUserListShown();

        void showMailList(int folderId, String selectedMailId);

        boolean isLogining();

    }

    interface Presenter extends BasePresenter {

        String getFolderFullName();

        void initFolderList();

        /**
         * Overloaded with the variant below: this one selects a folder by numeric id, the other
         * takes the Folder object itself.
         */
        void switchFolder(int folderId, boolean checkConn);

        void switchFolder(Folder folder, boolean isOpenEncrypt);

        List<Folder> getFolders();

        void setTitleFromFragment(int folderId, String folderName);

        void refreshFolders();

        void toSendFolderBack();

        void checkAccount(User user);

        void setUserInfo(User user);

        void openPushNews(User user, String tag);

        void updateToken(String id, String token);

        void setUserListVisible();

        void newMailArrived(PushMessage message, String email);

        void switchAccount(User user);

        void login(User user, boolean isServer, Mail mail, boolean switchEmailByTag);

        void hideUserList();

        void updateNickname(User user);

        void continueRead(Mail mail);

        void showFolders();

        void updateUsers();
    }
}
