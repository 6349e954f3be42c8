package com.draderix.view.module.main.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.zallarix.lib.update.UpdateInfo;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.Folder;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.model.MainDataHandler;
import com.draderix.view.module.common.model.PublicTip;
import com.draderix.view.module.mail.activity.MailListFragmentNew;
import com.draderix.view.module.main.MainContract;
import com.draderix.view.module.reglogin.LoginState;
import com.draderix.view.push.PushNews;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;
import unnamed.AppLogger;
import unnamed.SimpleSubscriber;

/**
 * 首页的 Presenter：自动登录、帐号列表与切换、文件夹切换、升级与广告检查、推送跳转
 */
public class MainPresenter implements MainContract.Presenter {
    private static final String TAG = "MainPresenter";

    private MainContract.View mView;
    private MainDataHandler mDataHandler;
    private CompositeSubscription mSubscription;

    /**
     * -4 表示还没有选中过文件夹，setSelected 第一次使用时改为 0（收件箱）
     */
    private int currentFolderType = -4;
    private String currentFolder = "收件箱";

    private List<Folder> folderList = null;

    public MainPresenter(MainContract.View view) {
        this.mView = view;
        mDataHandler = new MainDataHandler();
        mSubscription = new CompositeSubscription();
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        User u = AppContext.getInstance().getCurrentUser();
        if (u != null && u.getLoginState() == LoginState.STATE_UN_LOGIN) {
            //当前帐号需登录时，不显示登录状态直接登录
            login(u, false, null, false);
        }

        mView.registerBroadCast();

        setUserInfo(u);

        mDataHandler.checkAlarmMails();

        //加载用户列表，并初始化用户列表
        loadUsers();

        //清理本地缓存
        mDataHandler.clearCache();

        //1秒后检查上报、升级信息、广告和首页提示
        mSubscription.add(Observable.timer(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        mView.checkReportUp();
                        doCheckUpdate();
                        mDataHandler.checkAd();
                        getEnterTip();
                    }
                }));

        openPushNews(u, null);

        //第三方帐号定时检查新邮件
        mDataHandler.schedulePull(u);

        initFolderList();
    }

    /**
     * 获取新首页提示信息
     */
    private void getEnterTip() {
        mSubscription.add(mDataHandler.getEnterTip().subscribe(new SimpleSubscriber<PublicTip>() {
            @Override
            public void onNext(PublicTip publicTip) {
                if (publicTip != null && publicTip.getActionType() != 0) {
                    mView.showSystemEnterTip(publicTip.getTitle(), publicTip.getContent(), publicTip.getButton(), publicTip.getActionType(), publicTip.getUrl());
                }
            }
        }));
    }

    /**
     * 选中帐号：若为当前帐号则收起帐号列表，否则登录并切换到该帐号
     */
    @Override
    public void checkAccount(User u) {
        if (u.getIsSelected() && u.getUserid().equals(AppContext.getInstance().getCurrentUser().getUserid())) {
            hideUserList();
            return;
        }
        //当前不在登录中时，登录并切换到该帐号
        if (!mView.isLogining()) {
            login(u, true, null, true);
        }
    }

    /**
     * 登录
     *
     * @param isLoading     是否显示正在登录
     * @param mail          登录后要打开的邮件，可为 null
     * @param switchAccount 登录后是否切换到该帐号
     */
    @Override
    public void login(final User u, final boolean isLoading, final Mail mail, final boolean switchAccount) {
        if (isLoading) {
            mView.onLoginStart();
        }
        mSubscription.add(mDataHandler.login(u).subscribe(new SimpleSubscriber<User>() {
            @Override
            public void onNext(User user) {
                mView.onLoginFinish(switchAccount);
                if (switchAccount) {
                    switchAccount(user);
                }
                if (mail != null) {
                    mView.toMailDetail(mail);
                }
            }

            @Override
            public void onError(Throwable e) {
                mView.onSwitchUserFailed(e, u, switchAccount);
            }
        }));
    }

    /**
     * 切换到指定帐号：更新帐号列表的选中状态，设置当前用户并重新加载文件夹
     */
    @Override
    public void switchAccount(User u) {
        List<User> users = mDataHandler.getUsers();
        if (users != null) {
            for (int i = 0; i < users.size(); i++) {
                User item = users.get(i);
                if (u.getUserid().equals(item.getUserid())) {
                    u.setIsSelected(true);
                    users.set(i, u);
                } else {
                    item.setIsSelected(false);
                }
            }
            mView.updateUserList();
            hideUserList();
        }

        mDataHandler.setUser(u);
        setUserInfo(u);
        mDataHandler.schedulePull(u);

        //切换后重新加载文件夹并打开列表中的第二个文件夹
        getFolders(0, true);

        mView.switchUserView(u);
    }

    private void loadUsers() {
        mSubscription.add(mDataHandler.loadUsers(true).subscribe(new SimpleSubscriber<List<User>>() {
            @Override
            public void onNext(List<User> users) {
                mView.initUserAdapter(users);
            }
        }));
    }

    @Override
    public void setUserInfo(User user) {
        mView.showUserInfo(user);
    }

    @Override
    public void continueRead(final Mail mail) {
        mSubscription.add(mDataHandler.loadUsers(false).subscribe(new SimpleSubscriber<List<User>>() {
            @Override
            public void onNext(List<User> users) {
                for (User u : users) {
                    if (u.getUserid().equals(mail.getUserId())) {
                        login(u, true, mail, true);
                        return;
                    }
                }
                //不在当前帐号列表内
                mView.showAlert("该帐号已被移除");
            }
        }));
    }

    @Override
    public void hideUserList() {
        if (mView.isUserListShown()) {
            mView.hideUserList();
        }
    }

    @Override
    public void openPushNews(User currentUser, String sign) {
        mDataHandler.openPushNews(currentUser, sign);
    }

    /**
     * 按文件夹在列表中的位置切换
     */
    @Override
    public void switchFolder(int position, boolean ignoreFolder) {
        if (folderList == null) {
            folderList = mDataHandler.updateFolders(0, null);
        }
        switchFolder(folderList.get(position), ignoreFolder);
    }

    @Override
    public void switchFolder(Folder folder, boolean ignoreFolder) {
        if (folder == null) {
            return;
        }
        //该类型文件夹不支持切换
        if (folder.getFolderType() <= -10) {
            return;
        }
        switch (folder.getFolderType()) {
            case -6:
            case -5:
            case -1:    //自定义文件夹
            case 0:     //收件箱
            case 1:     //草稿箱
            case 2:     //已发送
            case 3:     //已删除
            case 4:     //垃圾箱
            case 5:
            case 7:     //星标邮件
            case 64:    //未读邮件
            case 100:   //待办邮件
                //非强制切换，并且点击的是当前文件夹时，不切换
                boolean isSame = !ignoreFolder && ((currentFolderType != -1 && folder.getFolderType() == currentFolderType)
                        || (currentFolderType == -1 && currentFolder.equals(folder.getFolder())));
                if (isSame) {
                    return;
                }
                switchToSelectFolder(folder);
                break;
            case -2:
                switchToSelectFolder(folder);
                break;
            case 9:
                //待发箱不切换邮件列表，只打开待发界面
                currentFolderType = 9;
                mView.openToSendActivity();
                break;
            default:
                break;
        }
    }

    private void switchToSelectFolder(Folder folder) {
        currentFolder = folder.getFolder();
        currentFolderType = folder.getFolderType();
        setSelected();
        mView.showMailList(currentFolderType, currentFolder);
    }

    @Override
    public void initFolderList() {
        getFolders(0, false);
    }

    /**
     * 显示文件夹列表，再获取各文件夹的未读数
     */
    @Override
    public void showFolders() {
        folderList = mDataHandler.updateFolders(0, null);
        setSelected();
        mView.showFolderList(folderList);
        getFolderNotRead();
    }

    @Override
    public void refreshFolders() {
        //300毫秒后重新加载
        mSubscription.add(Observable.timer(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        getFolders(1, false);
                    }
                }));
    }

    @Override
    public void setTitleFromFragment(int position, String title) {
        this.currentFolderType = position;
        this.currentFolder = title;
    }

    @Override
    public List<Folder> getFolders() {
        return folderList;
    }

    @Override
    public void toSendFolderBack() {
        setToSendFolderNum();
        mView.notifyFoldersChanged(false, folderList);
    }

    /**
     * 当前选中文件夹在服务器上的全名，自有帐号或无需全名时返回 null
     */
    @Override
    public String getFolderFullName() {
        if (AppContext.getInstance().getCurrentUser().is2980()) {
            return null;
        }
        //只处理类型为-1到5的文件夹
        if (currentFolderType < -1 || currentFolderType > 5) {
            return null;
        }
        for (Folder folder : mDataHandler.getCurrentFolders()) {
            if (currentFolderType == -1 && currentFolder.equals(folder.getFolder())) {
                return folder.getFolderName();
            }
            if (currentFolderType > -1 && folder.getFolderType() == currentFolderType) {
                return folder.getFolderName();
            }
        }
        return null;
    }

    /**
     * 更新待发箱显示的数字，没有待发邮件时移除待发箱
     */
    private void setToSendFolderNum() {
        if (folderList == null) {
            return;
        }
        Folder f = null;
        for (Folder folder : folderList) {
            if (folder.getFolderType() == 9) {
                f = folder;
                break;
            }
        }
        if (f == null) {
            return;
        }
        if (MailListFragmentNew.toSendNum <= 0) {
            folderList.remove(f);
        } else {
            f.setNum(MailListFragmentNew.toSendNum);
        }
    }

    private void setSelected() {
        if (folderList == null) {
            return;
        }
        if (currentFolderType == -4) {
            currentFolderType = 0;
        }
        for (Folder folder : folderList) {
            folder.isSelected = (currentFolder.equals(folder.getFolderName()) || currentFolder.equals(folder.getFolder()))
                    && currentFolderType == folder.getFolderType();
        }
    }

    /**
     * 获取文件夹列表
     *
     * @param loadType        加载类型，为 1 时还会获取未读数
     * @param isSwitchAccount 是否为切换帐号后的加载，是则切换到列表中的第二个文件夹
     */
    private void getFolders(final int loadType, final boolean isSwitchAccount) {
        mSubscription.add(mDataHandler.getFolders(loadType).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<List<Folder>>() {
            @Override
            public void onNext(List<Folder> folders) {
                if (folders != null && !folders.isEmpty()) {
                    folderList = folders;
                }
                mView.onLoadFoldersFinish(folderList);
                if (isSwitchAccount) {
                    if (folderList == null) {
                        folderList = mDataHandler.updateFolders(0, null);
                    }
                    switchToSelectFolder(folderList.get(1));
                }
                setSelected();
                if (loadType == 1) {
                    mView.notifyFoldersChanged(true, folderList);
                    getFolderNotRead();
                } else {
                    mView.notifyFoldersChanged(true, folderList);
                }
            }

            @Override
            public void onError(Throwable e) {
                AppLogger.error2(TAG, "load folders: " + e.getMessage());
                mView.onLoadFoldersFinish(folderList);
            }
        }));
    }

    private void getFolderNotRead() {
        mSubscription.add(mDataHandler.getAllUnreadNum().observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<List<Folder>>() {
            @Override
            public void onNext(List<Folder> folders) {
                mView.notifyFoldersChanged(false, folders);
                mView.updateEncryptFolders(mDataHandler.getCollectMailUnreadNum(), mDataHandler.getOldMailUnreadNum());
            }
        }));
    }

    /**
     * 有新邮件到达：其它帐号的邮件先登录并切换到该帐号，再打开邮件
     *
     * @param news             推送的邮件，可为 null
     * @param currentLoginName 推送所属的帐号
     */
    @Override
    public void newMailArrived(final PushNews news, final String currentLoginName) {
        String account = AppContext.getInstance().getCurrentUser().getAccount();
        if (news != null) {
            final String target = currentLoginName != null ? currentLoginName : news.toAccount;
            if (!account.equals(target)) {
                //非当前帐户，则先登录，再显示
                mSubscription.add(mDataHandler.loadUsers(false).subscribe(new SimpleSubscriber<List<User>>() {
                    @Override
                    public void onNext(List<User> users) {
                        for (User u : users) {
                            if (u.getAccount().equals(target) || u.getMailAddress().equals(target)) {
                                final User finalU = u;
                                mSubscription.add(mDataHandler.getMail(news.mailId).subscribe(new SimpleSubscriber<Mail>() {
                                    @Override
                                    public void onNext(Mail mail) {
                                        login(finalU, true, mail, true);
                                    }
                                }));
                                return;
                            }
                        }
                    }
                }));
                return;
            }
            mSubscription.add(mDataHandler.getMail(news.mailId).subscribe(new SimpleSubscriber<Mail>() {
                @Override
                public void onNext(Mail mail) {
                    if (mail != null) {
                        mView.toMailDetail(mail);
                    } else {
                        //本地没有该邮件时，刷新列表后再打开
                        mView.handleRefreshToMailDetail(news.mailId, currentFolderType);
                    }
                }
            }));
        } else if (!TextUtils.isEmpty(account) && !account.equals(currentLoginName)) {
            //非当前帐户，则登录并切换到该帐户
            mSubscription.add(mDataHandler.loadUsers(false).subscribe(new SimpleSubscriber<List<User>>() {
                @Override
                public void onNext(List<User> users) {
                    for (User u : users) {
                        if (u.getAccount().equals(currentLoginName)) {
                            login(u, true, null, true);
                            return;
                        }
                    }
                }
            }));
        }
    }

    @Override
    public void updateNickname(User u) {
        List<User> users = mDataHandler.getUsers();
        if (users == null) {
            return;
        }
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getUserid().equals(u.getUserid())) {
                users.set(i, u);
                mView.updateUserList();
                break;
            }
        }
    }

    @Override
    public void updateUsers() {
        mSubscription.add(mDataHandler.loadUsers(true).subscribe(new SimpleSubscriber<List<User>>() {
            @Override
            public void onNext(List<User> users) {
                mView.updateUserList();
            }
        }));
    }

    @Override
    public void updateToken(String deviceId, String deviceToken) {
        // MainActivity 传入的是修改密码后的旧 token 和新 token
        List<User> users = mDataHandler.getUsers();
        if (users == null) {
            return;
        }
        for (User u : users) {
            if (deviceId != null && deviceId.equals(u.getToken())) {
                u.setToken(deviceToken);
                mView.updateUserList();
                return;
            }
        }
    }

    /**
     * 根据升级信息提示升级或在后台更新
     */
    private void doCheckUpdate() {
        mSubscription.add(mDataHandler.checkUpdate().subscribe(new SimpleSubscriber<UpdateInfo>() {
            @Override
            public void onNext(UpdateInfo updateInfo) {
                if (updateInfo == null) {
                    return;
                }
                if (!TextUtils.isEmpty(updateInfo.forcever)) {
                    //强制升级：WiFi 下弹出升级对话框，否则只提示
                    mView.showUpdate(NetworkUtils.isWifiConnected(), updateInfo);
                } else if (!TextUtils.isEmpty(updateInfo.appver)) {
                    if (mDataHandler.checkAutoUpdate()) {
                        //在后台完成更新
                        mView.updateApkBg(updateInfo.url);
                    } else {
                        mView.showUpdate(false, updateInfo);
                    }
                }
            }
        }));
    }

    @Override
    public void unSubscribe() {
        mSubscription.unsubscribe();
    }
}
