/*
 * Coordinates a main mail screen between a view and a data handler, covering accounts, folders,
 * push-opened mails and app updates. start() logs in a pending user, loads users and folders, and
 * schedules delayed report, update and ad checks. The fields currentFolderType, currentFolder and
 * folderList are shared by folder switching, titles and the selected flags. Switching accounts
 * runs login, then switchAccount, then a folder reload that opens the folder at index 1. Every
 * asynchronous call is added to one CompositeSubscription, which unSubscribe releases.
 */
package com.draderix.view.module.common.presenter;

import android.text.TextUtils;

import com.zallarix.lib.update.UpdateInfo;
import com.draderix.view.app.UserProvider;
import com.draderix.view.model.dao.Folder;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.MainContract;
import com.draderix.view.module.common.model.MainDataHandler;
import com.draderix.view.module.common.model.PublicTip;
import com.draderix.view.module.mail.activity.MailListFragment;
import com.draderix.view.push.PushMessage;
import com.draderix.view.utils.NetworkUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.CompositeSubscription;
import unnamed.Callback;
import unnamed.DelayObservable;
import unnamed.Logger;
import unnamed.Schedulers;
import unnamed.SwitchState;
import unnamed.Subscriber;
import unnamed.TimerObservable;

public class MainPresenter implements MainContract.Presenter {
    private MainContract.View mView;
    private MainDataHandler mDataHandler;
    /**
     * Collects every subscription made here so that unSubscribe can cancel them all at once.
     */
    private CompositeSubscription mSubscription;

    /**
     * -4 marks that no folder has been chosen yet; setSelected turns it into 0 on its first pass.
     */
    private int currentFolderType = -4;
    /**
     * Compared with folder names and identifiers in setSelected, and used as the identity of a
     * custom folder when the type is -1.
     */
    private String currentFolder = "收件箱";

    /**
     * Stays null until a load returns a non-empty list; readers that find it null fall back to
     * mDataHandler.updateFolders(0, null).
     */
    private List<Folder> folderList = null;

    public MainPresenter(MainContract.View  mView){
        this.mView = mView;
        mDataHandler = new MainDataHandler();
        mSubscription = new CompositeSubscription();
    }

    @Override
    public void start() {
        // The user may be null here; setUserInfo skips the contact fetch but still passes null to
        // the view.
        User u = UserProvider.getCurrentUser();
        if(u != null && u.getLoginState() == 10001) {
            //当前帐号需登录时，不显示登录状态直接登录
            login(u, false, null, false);
        }

        mView.registerBroadCast();

        setUserInfo(u);

        mDataHandler.checkAlarmMails();

        /**
         * 加载用户列表，并初始化用户列表.
         */
        loadUsers();
        /**
         * 清理本地缓存
         */
        mDataHandler.clearCache();

        /**
         * 1秒后检查上报、升级信息和广告
         */
        mSubscription.add(TimerObservable.timer(1000).subscribe(new Callback<Long>() {
            @Override
            public void call(Long aLong) {
                mView.checkReportUp();
                doCheckUpdate();
                mDataHandler.checkAd();
            }

        }));

        // Loads folders with loadType 0, so no selection pass or unread-count fetch follows.
        initFolderList();
    }

    /**
     * 获取新首页提示信息
     */
    private void getEnterTip() {
        mSubscription.add(mDataHandler.getEnterTip().subscribe(new Subscriber<PublicTip>() {
            @Override
            public void onNext(PublicTip publicTip) {
                // An action type of 0 means nothing is shown.
                if(publicTip.getActionType() != 0) {
                    mView.showSystemEnterTip(publicTip.getTitle(), publicTip.getContent(), publicTip.getButton(), publicTip.getActionType(), publicTip.getUrl());
                }
            }

        }));

    }

    /**
     * 选中帐号：若为当前帐号则收起帐号列表，否则登录并切换到该帐号.
     *
     * @param u 选中的帐号
     */
    @Override
    public void checkAccount(User u) {
        // Both the selected flag and an id match with the current user are required; otherwise the
        // click falls through to a login.
        if(u.getIsSelected() && u.getUserid().equals(UserProvider.getCurrentUser().getUserid())) {
            hideUserList();
            return ;
        }
        /**
         * 当前不在登录中时，登录并切换到该帐号.
         */
        if(!mView.isLogining()) {
            login(u, true, null, true);
        }
    }

    /**
     * 登录.
     *
     * @param isLoading 是否显示正在登录
     * @param u 登录用户
     */
    @Override
    public void login(User u, final boolean isLoading, final Mail mail, final boolean switchAccount) {
        // The loading indicator is opt-in; start() logs in silently while account clicks pass
        // true.
        if(isLoading) {
            mView.onLoginStart();
        }
        mSubscription.add(mDataHandler.login(u).subscribe(new Subscriber<User>() {
            @Override
            public void onNext(User user) {
                super.onNext(user);
                // onLoginFinish runs before the switch, and the mail detail opens only after the
                // switch, so the mail is shown under the new account.
                mView.onLoginFinish(switchAccount);
                if(switchAccount) {
                    switchAccount(user);
                }
                if(mail != null) {
                    mView.toMailDetail(mail);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The failed user and the switch flag go to the view, which decides how to report
                // the error.
                mView.onSwitchUserFailed(e, u, switchAccount);
            }

        }));
    }

    /**
     * 切换到指定帐号：更新帐号列表的选中状态，设置当前用户并重新加载文件夹.
     *
     * @param u 要切换到的帐号
     */
    @Override
    public void switchAccount(User u) {
        // The global flag is raised before the user list and folders change.
        SwitchState.switching = true;
        List<User> users = mDataHandler.getUsers();
        if(users != null) {
            for(int i = 0; i < users.size(); i++) {
                User item = users.get(i);
                // The matching entry is replaced by u itself, marked selected, so the list holds
                // the object that becomes current; every other entry is deselected.
                if(u.getUserid().equals(item.getUserid())) {
                    u.setIsSelected(true);
                    users.set(i, u);
                }else {
                    item.setIsSelected(false);
                }
            }

            mView.updateUserList();
            hideUserList();
        }

        mDataHandler.setUser(u);
        setUserInfo(u);

        // Reloads folders for the new account; on success getFolders opens folderList.get(1).
        getFolders(0, true);

        mView.switchUserView(u);
    }

    private void loadUsers() {
        mSubscription.add(mDataHandler.loadUsers(true).subscribe(new Subscriber<List<User>>() {
            @Override
            public void onNext(List<User> users) {
                mView.initUserAdapter(users);
            }

        }));
    }

    /**
     * 设置用户信息.
     */
    @Override
    public void setUserInfo(User user) {
        if(user != null) {
            mDataHandler.getContact(user);
        }
        mView.showUserInfo(user);
    }

    @Override
    public void continueRead(final Mail mail) {
        // Looks up the mail's owner by user id and logs in with a switch, so the mail opens under
        // that account.
        mSubscription.add(mDataHandler.loadUsers(false).subscribe(new Subscriber<List<User>>() {
            @Override
            public void onNext(List<User> users) {
                boolean has = false;
                for(User u : users) {
                    if(u.getUserid().equals(mail.getUserId())) {
                        has = true;
                        login(u, true, mail, true);
                        break;
                    }
                }

                // No user id matched, so no login is attempted and only an alert is shown.
                if(!has) {
                    //不在当前帐号列表内
                    mView.showAlert("该帐号已被移除");
                }
            }
        }));
    }

    @Override
    public void setUserListVisible() {
        // Toggles the account list: hides it when shown, shows it otherwise.
        if(mView.isUserListShown()) {
            mView.hideUserList();
        }else {
            mView.showUserList();
        }
    }

    @Override
    public void hideUserList() {
        if(mView.isUserListShown())
            mView.hideUserList();
    }

    @Override
    public void openPushNews(User user, String email) {
        mDataHandler.openPushNews(user, email);
    }

    /**
     * 切换文件夹.
     *
     * @param index 文件夹索引
     */
    @Override
    public void switchFolder(int index, boolean init) {
        // Lazily fills the list; index must be inside it or get throws IndexOutOfBoundsException.
        if(folderList == null) {
            folderList = mDataHandler.updateFolders(0, null);
        }
        Folder folder = folderList.get(index);
        switchFolder(folder, init);
    }

    @Override
    public void switchFolder(Folder folder, boolean init) {
        if(folder == null) return;
        // Types of -10 and below cannot be selected and are silently ignored.
        if(folder.getFolderType() <= -10) {
            //该类型文件夹不支持切换
            return ;
        }

        switch (folder.getFolderType()) {
            case -6:
            case -5:
            case -1:    ///自定义文件夹
            case 0:     ///收件箱
            case 1:     ///草稿箱
            case 2:     ///已发送
            case 3:     ///已删除
            case 4:     ///垃圾箱
            case 5:
            case 7:     ///星标邮件
            case 64:    ///未读邮件
            case 100:   ///待办邮件
                //非强制切换，并且点击的是当前文件夹时，只收起文件夹列表
                boolean isSame = !init && ((currentFolderType != -1 && folder.getFolderType() == currentFolderType)
                        || (currentFolderType == -1 && currentFolder.equals(folder.getFolder())));
                // Example: with init false and the current type 0, tapping the type-0 folder only
                // closes the folder list. Custom folders share type -1, so they are compared by
                // identifier instead; init true always forces a switch.
                if(isSame) {
                    mView.dismissFolderList();
                    return ;
                }
                switchToSelectFolder(folder);
                break;
            // Type -2 always switches, with no same-folder check.
            case -2:
                switchToSelectFolder(folder);
                break;
            case 9:
                /**
                 * 待发箱不切换邮件列表，只打开待发界面
                 */
                currentFolderType = 9;
                setTitle(9, folder.getFolderName());
                mView.openToSendActivity();
                break;
            // Any other type, such as 6 or 8, does nothing.
            default:break;
        }
    }

    private void switchToSelectFolder(Folder folder) {
        // State is updated first because setTitle, setSelected and showMailList all read it.
        currentFolder = folder.getFolder();
        currentFolderType = folder.getFolderType();
        setTitle(currentFolderType, currentFolder);
        setSelected();
        mView.showMailList(currentFolderType, currentFolder);
    }

    private void setTitle(int type, String folder) {
        // System types get a fixed title whatever name is passed; for example type 2 shows its
        // fixed text. Other types, such as -1, -2 or 9, show the given name.
        switch (type) {
            case 0:
                folder = "Inbox";
                break;
            case 1:
                folder = "草稿箱";
                break;
            case 2:
                folder = "已发送";
                break;
            case 3:
                folder = "已删除";
                break;
            case 4:
                folder = "垃圾箱";
                break;
            case 5:
                folder = "示例邮件";
                break;
            case 7:
                folder = "星标邮件";
                break;
            case 64:
                folder = "未读邮件";
                break;
            case 100:
                folder = "待办邮件";
                break;
            default:
                break;
        }
        mView.setTitle(folder);
    }

    @Override
    public void initFolderList() {
        getFolders(0, false);

    }

    /**
     * 显示文件夹列表.
     */
    @Override
    public void showFolders() {
        // Reloads the list from the handler before marking the selection; the first argument tells
        // the view whether the current type is -6.
        folderList = mDataHandler.updateFolders(0, null);
        setSelected();
        mView.showFolderList(currentFolderType == -6, folderList);

        //再获取各文件夹的未读数
        getFolderNotRead();
    }

    @Override
    public void refreshFolders() {
        // Waits 300 ms on the handler's scheduler, then reloads with loadType 1, which also
        // reselects and fetches unread counts.
        mSubscription.add(DelayObservable.delay(300, TimeUnit.MILLISECONDS, Schedulers.scheduler()).subscribe(new Callback<Long>() {
            @Override
            public void call(Long aLong) {
                getFolders(1, false);
            }

        }));

    }

    @Override
    public void setTitleFromFragment(int folderType, String folder) {
        // Adopts the fragment's folder as current without refreshing the selected flags or the
        // mail list.
        this.currentFolderType = folderType;
        this.currentFolder = folder;
        setTitle(currentFolderType, currentFolder);
    }

    @Override
    public List<Folder> getFolders() {
        return folderList;
    }

    @Override
    public void toSendFolderBack() {
        // Updates or removes the to-send entry before the view is told the list changed.
        setToSendFolderNum();

        mView.notifyFoldersChanged(false, folderList);
    }

    /**
     * 获取当前选中的文件夹的全名.
     *
     * @return 返回当前文件夹的全名，无需显示时返回 null
     */
    @Override
    public String getFolderFullName() {
        String title = null;

        // Users for whom is2980() is true never get a full name.
        if(UserProvider.getCurrentUser().is2980())
            return null;
        // Types outside -1..5, such as 7, 64, 100, 9 or -2, return null.
        if(currentFolderType < -1 || currentFolderType > 5)  //只处理类型为-1到5的文件夹
            return null;

        Logger.d("第三方邮箱检查:", "allFolders: " + mDataHandler.getCurrentFolders().size());
        for (Folder folder : mDataHandler.getCurrentFolders()) {
            Logger.d("Out Mail Folder:", "name: " + folder.getFolderName() + "folder: " + folder.getFolder());
            // Custom folders (type -1) match by identifier, system folders 0..5 by type; the first
            // match wins and null is returned if none matches.
            if((currentFolderType == -1) && currentFolder.equals(folder.getFolder())) {
                title = folder.getFolderName();
                break;
            }
            if(currentFolderType > -1) {
                if(folder.getFolderType() == currentFolderType) {
                    title = folder.getFolderName();
                    break;
                }
            }
        }

        return title;
    }

    /**
     * 更新待发箱显示的数字，没有待发邮件时移除待发箱.
     */
    private void setToSendFolderNum() {
        Folder f = null;
        // Only the first type-9 folder is considered.
        for(Folder folder : folderList) {
            if(folder.getFolderType() == 9) {
                f = folder;
                break;
            }
        }
        if(f == null) return ;
        // A count of zero or less removes the entry; otherwise its number is set to the count.
        if(MailListFragment.toSendNum <= 0) {
            folderList.remove(f);
        }else {
            f.setNum(Integer.valueOf(MailListFragment.toSendNum + ""));
        }
    }

    private void setSelected() {
        if(folderList == null) return ;
        // Replaces the start sentinel with 0 so the first selection pass selects a type-0 folder.
        if(currentFolderType == -4) {
            currentFolderType = 0;
        }
        for(Folder folder : folderList) {
            // Needs both a name-or-identifier match and a type match; for example type -1 with "X"
            // selects only custom folders named or identified as "X".
            folder.isSelected = (currentFolder.equals(folder.getFolderName()) || currentFolder.equals(folder.getFolder()))
                    && currentFolderType == folder.getFolderType();
        }
    }

    /**
     * 获取文件夹列表.
     *
     * @param loadType 加载类型，为{@code 1}时还会更新选中状态并获取未读数
     * @param isSwitchAccount 是否为切换帐号后的加载，是则切换到列表中的第二个文件夹
     */
    private void getFolders(final int loadType, final boolean isSwitchAccount) {
        mSubscription.add(mDataHandler.getFolders(loadType).subscribe(new Subscriber<List<Folder>>() {
            @Override
            public void onNext(final List<Folder> folders) {
                super.onNext(folders);
                // A null or empty result keeps the previous list, so a failed refresh does not
                // blank the folders.
                if(folders != null && !folders.isEmpty()) {
                    folderList = folders;
                }

                // Called in both onNext and onError so the view can always end its loading state.
                mView.onLoadFoldersFinish();
                if(isSwitchAccount) {
                    if(folderList == null) {
                        folderList = mDataHandler.updateFolders(0, null);
                    }
                    // Opens the second folder after an account switch; this needs at least two
                    // folders or get throws.
                    switchToSelectFolder(folderList.get(1));
                }

                // Only loadType 1 reselects and fetches unread counts; both branches notify the
                // view with true.
                if(loadType == 1) {
                    setSelected();
                    mView.notifyFoldersChanged(true, folderList);
                    getFolderNotRead();
                }else {
                    mView.notifyFoldersChanged(true, folderList);

                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.onLoadFoldersFinish();
            }
        }));
    }

    private void getFolderNotRead() {
        mSubscription.add(mDataHandler.getAllUnreadNum().subscribe(new Subscriber<List<Folder>>() {
            @Override
            public void onNext(final List<Folder> folders) {
                Logger.e("folderTest", "getFolderNotRead 381 : " + String.valueOf(folders.size()));
                // The unread-count list is sent to the view with false, not the stored folderList.
                mView.notifyFoldersChanged(false, folders);

                // The two extra counts come from the handler after getAllUnreadNum has emitted.
                mView.updateEncryptFolders(mDataHandler.getCollectMailUnreadNum(), mDataHandler.getOldMailUnreadNum());
            }

        }));
    }

    /**
     * 有新邮件到达，客户端接收到推送.
     */
    @Override
    public void newMailArrived(final PushMessage pushMessage, final String act) {
        String account = UserProvider.getCurrentUser().getAccount();
        if(pushMessage != null) {
            // A push for another account finds that user by account, fetches the mail and logs in
            // with a switch so the detail opens under that account. Nothing happens if no user
            // matches.
            if(!account.equals(pushMessage.account)) {
                //非当前账户，则先登录，再显示
                mSubscription.add(mDataHandler.loadUsers(false).subscribe(new Subscriber<List<User>>() {
                    @Override
                    public void onNext(List<User> users) {
                        User target = null;
                        for(User u : users) {
                            if(u.getAccount().equals(pushMessage.account)) {
                                target = u;
                                break;
                            }
                        }
                        if(target != null) {
                            final User finalU = target;
                            mSubscription.add(mDataHandler.getMail(pushMessage.mailId).subscribe(new Subscriber<Mail>() {
                                @Override
                                public void onNext(Mail mail) {
                                    login(finalU, true, mail, true);
                                }
                            }));

                        }
                    }
                }));
                // Stops here so the mail is not also opened under the current account.
                return ;
            }

            mSubscription.add(mDataHandler.getMail(pushMessage.mailId).subscribe(new Subscriber<Mail>() {
                @Override
                public void onNext(Mail mail) {
                    if(mail != null) {
                        mView.toMailDetail(mail);
                    }else {
                        // The mail was not found locally, so the view refreshes the current folder
                        // to reach it by id.
                        mView.handleRefreshToMailDetail(pushMessage.mailId, currentFolderType);
                    }
                }
            }));
        }else {
            // Without a push message, act names the account; nothing happens when the current
            // account is empty or already equals act.
            if(!TextUtils.isEmpty(account) && !account.equals(act)) {
                //非当前账户，则登录并切换到该账户
                mSubscription.add(mDataHandler.loadUsers(false).subscribe(new Subscriber<List<User>>() {
                    @Override
                    public void onNext(List<User> users) {
                        User target = null;
                        for(User u : users) {
                            if(u.getAccount().equals(act)) {
                                target = u;
                                break;
                            }
                        }
                        if(target != null) {
                            login(target, true, null, true);
                        }
                    }
                }));

            }
        }
    }

    @Override
    public void updateNickname(User u) {
        List<User> users = mDataHandler.getUsers();
        if(users == null) return ;

        // Replaces the first entry with the same user id by u and refreshes the list once; with no
        // match nothing changes.
        for(int i = 0; i < users.size(); i++) {
            if(users.get(i).getUserid().equals(u.getUserid())) {
                users.set(i, u);
                mView.updateUserList();
                break;
            }
        }
    }

    @Override
    public void updateUsers() {
        mSubscription.add(mDataHandler.loadUsers(true).subscribe(new Subscriber<List<User>>() {
            @Override
            public void onNext(List<User> users) {
                // The emitted list is not used; the view only redraws its user list.
                mView.updateUserList();
            }
        }));
    }

    @Override
    public void updateToken(String oldToken, String newToken) {
        List<User> users = mDataHandler.getUsers();
        if(users == null) return ;
        for(User u : users) {
            // Only the first user holding the old token is updated, then the method returns.
            if(u.getToken().equals(oldToken)) {
                u.setToken(newToken);
                mView.updateUserList();
                return;
            }
        }
    }

    private void doCheckUpdate() {
        mSubscription.add(mDataHandler.checkUpdate()
                .subscribe(new Subscriber<UpdateInfo>() {

                    /**
                     * 根据升级信息提示升级或在后台更新
                     * @param updateInfo 升级信息
                     */
                    @Override
                    public void onNext(UpdateInfo updateInfo) {
                        // A non-empty forcever wins over appver; its second argument is true only
                        // on Wi-Fi.
                        if(!TextUtils.isEmpty(updateInfo.forcever)) {
                            if(NetworkUtils.NetworkType.NETWORK_TYPE_WIFI.equals(NetworkUtils.getNetworkType())) {
                                mView.showUpdate(true, updateInfo);
                            }else {
                                mView.showUpdate(false, updateInfo);
                            }
                        }else if(!TextUtils.isEmpty(updateInfo.appver)){
                            // For an optional update the auto-update setting picks a background
                            // download of updateInfo.url or a prompt. If both versions are empty,
                            // nothing happens.
                            boolean auto = mDataHandler.checkAutoUpdate();
                            if(auto) {
                                //在后台完成更新
                                mView.updateApkBg(updateInfo.url);
                            }else {
                                mView.showUpdate(false, updateInfo);
                            }
                        }
                    }
                })
        );

    }

    @Override
    public void unSubscribe() {
        // Cancels every request added above; call it when the view goes away so no callbacks reach
        // it.
        mSubscription.unsubscribe();
    }

}
