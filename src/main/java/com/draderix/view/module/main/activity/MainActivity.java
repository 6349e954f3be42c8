/*
 * Runs the app's main screen. It has a three-page ViewPager (mail list, apps, personal center)
 * kept in step with a bottom navigation bar, an account-switch dialog, a re-login password dialog
 * and a bottom edit bar for batch mail actions. onCreate sends a visitor with no logged-in user to
 * account selection; otherwise it wires a MainViewModel whose user list feeds the account adapter.
 * The overridden base-class hooks build the pages, create and start the MainPresenter and dispatch
 * widget and push intents. The presenter drives logins, account switches and folder changes and
 * calls back into the MainContract.View methods here, while mail-list work is forwarded to the
 * fragment at index MAIL. A private broadcast receiver reacts to quit, alarm, account, folder,
 * nickname, password and push-token broadcasts, and the needSwitchUser flag carries a pending
 * switch from it to onResumeFragments.
 */
package com.draderix.view.module.main.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.zallarix.lib.update.UpdateInfo;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.draderix.view.R;
import com.draderix.view.api.DownloadTask;
import com.draderix.view.api.PublicAPi;
import com.draderix.view.api.result.HttpException;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.AppHelper;
import com.draderix.view.model.dao.Folder;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.activity.SelectMailActivity;
import com.draderix.view.module.common.adapter.TabPagerAdapter;
import com.draderix.view.module.common.model.UserInfo;
import com.draderix.view.module.mail.MailAlarmHandle;
import com.draderix.view.module.mail.activity.MailDetailActivity;
import com.draderix.view.module.mail.activity.MailListFragmentNew;
import com.draderix.view.module.mail.activity.ToSendActivity;
import com.draderix.view.module.mail.send.NewMailActivity;
import com.draderix.view.module.mail.send.ShareMailActivity;
import com.draderix.view.module.main.MainContract;
import com.draderix.view.module.main.adapter.FolderAdapter;
import com.draderix.view.module.main.presenter.MainPresenter;
import com.draderix.view.module.main.viewmodel.MainViewModel;
import com.draderix.view.module.main.viewmodel.MainViewModelFactory;
import com.draderix.view.module.mine.fragment.MineFragment;
import com.draderix.view.module.reglogin.Login;
import com.draderix.view.module.reglogin.LoginState;
import com.draderix.view.module.reglogin.LoginUtil;
import com.draderix.view.module.setting.activity.PhoneVerificationActivity;
import com.draderix.view.push.NotificationHelper;
import com.draderix.view.push.PushNews;
import com.draderix.view.view.HeadStrokeImageView;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.trello.rxlifecycle.android.ActivityEvent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Store;

import unnamed.AddTimeStore;
import unnamed.AppLogger;
import unnamed.AvatarLoader;
import unnamed.BaseActivity;
import unnamed.BottomMenuHelper;
import unnamed.BroadcastUtils;
import unnamed.ClientState;
import unnamed.DaoManager;
import unnamed.DialogUtils;
import unnamed.SimpleSubscriber;
import unnamed.Schedulers;
import unnamed.ToastUtil;

/**
 * Serves as the presenter's view, the pull-to-refresh handler, the mail fragment's listener and
 * the bottom navigation listener, so callbacks from all four arrive on this one object.
 */
public class MainActivity extends BaseActivity implements MainContract.View,
        View.OnClickListener,
        PtrHandler,
        MailListFragmentNew.OnMainViewListener,
        BottomNavigationView.OnNavigationItemSelectedListener {
    private static final String TAG = "MainActivity";
    /**
     * Used twice: as the preferences name for the agreement dialog, and as the AddTimeStore file
     * from which "userId" is removed on logout.
     */
    private static final String FILE_NAME = "user";
    /**
     * Key passed with FILE_NAME to the agreement dialog, which records whether the user has
     * already accepted.
     */
    private static final String ACCEPT_THE_AGREEMENT = "accept_the_agreement";
    private static final int DURATION_ACCOUNT_LIST_ANIMATOR = 300;
    //事件类型
    public static final String KEY_ACTION = "action";
    /**
     * These three values are compared against the KEY_ACTION string extra, not against the intent
     * action, in bindData and onNewIntent.
     */
    public static final String ACTION_MAIL_ALARM_TIPS = "20001";
    public static final String ACTION_AD_ARRIVE_TIPS = "20002";
    public static final String ACTION_NEW_MAIL_ARRIVE = "20003";
    /**
     * The two widget constants are matched against intent.getAction(), so a widget intent must
     * carry them as its action rather than as a KEY_ACTION extra.
     */
    public static final String ACTION_WIDGET_TO_MAIL_DETAIL = "com.maimapp.view.widget.ACTION.TO_MAIL_DETAIL";
    public static final String ACTION_WIDGET_TO_WRITE_MAIL = "com.maimapp.view.widget.ACTION.WRITE_MAIL";
    /**
     * A RESULT_OK for this request makes onActivityResult call the presenter's toSendFolderBack.
     */
    public static final int REQUEST_MAIL_TO_SEND = 19;
    /**
     * A RESULT_OK for this request is passed on with its data to the mail fragment's
     * notifyDataSetChanged.
     */
    public static final int REQUEST_SEARCH_MAIL = 25;

    /**
     * Captured in onCreate before the layout is set, then handed to TabPagerAdapter in findView.
     */
    private FragmentManager fragmentManager;
    /**
     * Non-null exactly while the "switching account" progress dialog from onLoginStart is up;
     * isLogining reports this, and onLoginFinish(false) clears it.
     */
    private androidx.fragment.app.DialogFragment loginProgressDialog;
    /**
     * Created lazily by showAccountDialog; both the add-account listener and an account row click
     * dismiss it.
     */
    private Dialog mAccountDialog;
    /**
     * Built once in initUserAdapter over mUserList; the ViewModel observer and updateUserList only
     * notify it and never replace it.
     */
    private BaseQuickAdapter mAccountAdapter;

    private ViewPager mainVP;
    private BottomNavigationView mBottomNavigationView;
    private View mailBottomEditTab;
    /**
     * Holds the pages in FRAGMENT_INDEX order; it stays null until findView fills it, so
     * getMailFragment must not run before then.
     */
    private Fragment[] fragments = null;
    private MainViewModel mMainViewModel;
    /**
     * Set by the quit-client broadcast when the current user's address changed; onResumeFragments
     * consumes it once and resets it.
     */
    private boolean needSwitchUser = false;//需要切换帐号的标识
    /**
     * The same list instance is shared with mAccountAdapter, so the observer refills it in place
     * instead of assigning a new list.
     */
    private List<User> mUserList = new ArrayList<>();
    /**
     * Last non-null user passed to showUserInfo; the quit-client broadcast compares its mail
     * address with the new current user's address.
     */
    private User currentUser;

    /**
     * Created in bindData, may be replaced through setPresenter, and set to null in onDestroy
     * after unsubscribing.
     */
    MainContract.Presenter mPresenter;

    /**
     * Views of the bottom edit bar; setBottomTabEnable switches their enabled state, icons and
     * text colors as a group.
     */
    AppCompatImageView mIvDelete;
    AppCompatImageView mIvMark;
    AppCompatImageView mIvMove;
    AppCompatImageView mIvReject;
    LinearLayout mLlDelete;
    LinearLayout mLlMark;
    LinearLayout mLlMove;
    LinearLayout mLlReject;
    AppCompatTextView mTvDelete;
    AppCompatTextView mTvMark;
    AppCompatTextView mTvMove;
    AppCompatTextView mTvReject;

    /**
     * Only notifyFoldersChanged creates this, and only when it gets reload true with a non-null
     * list.
     */
    private FolderAdapter folderAdapter;

    /**
     * SOURCE retention drops the annotation at compile time; the int constants are page indices
     * that must match the fragment order and titles set in findView.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FRAGMENT_INDEX {
        int MAIL = 0;
        int APP = 1;
        int MINE = 2;
    }

    /**
     * Unchecked cast of page 0. It assumes findView has filled fragments with a
     * MailListFragmentNew at index MAIL.
     */
    private MailListFragmentNew getMailFragment() {
        return (MailListFragmentNew) fragments[FRAGMENT_INDEX.MAIL];
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        // A pending share intent is retargeted to ShareMailActivity and started before the login
        // check, so it is launched even when the activity then finishes.
        Intent shareIntent = AppHelper.getPendingShareIntent();
        if (shareIntent != null) {
            shareIntent.setClass(this, ShareMailActivity.class);
            startActivity(shareIntent);
        }
        // With no logged-in user, account selection opens with mode 0 and this activity finishes
        // before any layout or ViewModel is set up.
        if (AppHelper.getLoginUser() == null) {
            SelectMailActivity.startToMe(this, 0);
            finish();
            return;
        }
        setContentView(R.layout.eh);
        // The custom factory builds the MainViewModel, which survives configuration changes
        // through the ViewModelProvider.
        mMainViewModel = new ViewModelProvider(this, new MainViewModelFactory()).get(MainViewModel.class);
        initUserAdapter();
        mMainViewModel.userRequest.getUserLiveData().observe(this, new Observer<List<User>>() {
            @Override
            public void onChanged(List<User> users) {
                // Clearing and refilling the shared list, then notifying, shows the new users in
                // the open account dialog without rebinding the adapter.
                mUserList.clear();
                mUserList.addAll(users);
                mAccountAdapter.notifyDataSetChanged();
            }
        });
        // The folder observer only logs the count; folder data reaches the UI through the
        // presenter's notifyFoldersChanged instead.
        mMainViewModel.userRequest.getFolderLiveData().observe(this, new Observer<List<Folder>>() {
            @Override
            public void onChanged(List<Folder> folders) {
                Log.d(TAG, "onChanged: ViewModelProvider folder " + folders.size());
            }
        });
        // Starts the first folder load with argument 0; the folder-created broadcast repeats this
        // same call.
        mMainViewModel.userRequest.requestFolderListInfo(0);
    }

    @Override
    public void bindData() {
        super.bindData();
        // The presenter is created and started here, so every presenter call in the intent
        // handling below has a target.
        mPresenter = new MainPresenter(this);
        mPresenter.start();
        //处理插件与推送的跳转事件
        Intent intent = getIntent();
        // Widget actions are checked first by intent action, then push events by the KEY_ACTION
        // extra. The alarm case goes through onNewIntent, which also cancels its notification.
        if (ACTION_WIDGET_TO_MAIL_DETAIL.equals(intent.getAction())) {//插件进入邮件详情
            widgetToMailDetail(intent);
        } else if (ACTION_WIDGET_TO_WRITE_MAIL.equals(intent.getAction())) {//插件进入撰写界面
            widgetToComposeMail(intent);
        } else if (intent.getStringExtra(KEY_ACTION) != null && ACTION_NEW_MAIL_ARRIVE.equals(intent.getStringExtra(KEY_ACTION))) {//新邮件推送
            newMailArrived(intent);
        } else if (ACTION_MAIL_ALARM_TIPS.equals(intent.getStringExtra(KEY_ACTION))) {//邮件提醒
            onNewIntent(intent);
        }
        //进入首页时提示用户协议
        DialogUtils.showAgreementDialog(this, FILE_NAME, ACCEPT_THE_AGREEMENT);
    }

    @Override
    public void showMailList(int localUnread, String localStorage) {
        Log.d(TAG, "showMailList: sssss");
        // With reload false this only re-notifies an existing folder adapter and does nothing when
        // none exists yet.
        notifyFoldersChanged(false, null);
        if (mainVP != null) {
            // Switches to the mail page with animation, and only when another page is current.
            if (mainVP.getCurrentItem() != FRAGMENT_INDEX.MAIL) {
                mainVP.setCurrentItem(FRAGMENT_INDEX.MAIL, true);
            }
        }
    }

    @Override
    public void showFolderList(List<Folder> folderList) {

    }

    @Override
    public void notifyFoldersChanged(boolean reload, List<Folder> folderList) {
        // With an adapter present, a reload with data replaces its rows and any other call just
        // redraws it. Without one, only a reload with a non-null list creates it; otherwise
        // nothing happens.
        if (folderAdapter != null) {
            if (reload && folderList != null) {
                folderAdapter.setData(folderList);
            } else {
                folderAdapter.notifyDataSetChanged();
            }
        } else {
            if (reload && folderList != null) {
                folderAdapter = new FolderAdapter(this, folderList);
            }
        }
    }

    @Override
    public void hideUserList() {
      // Dismisses only a dialog that exists and is showing, so it can be called at any time.
      if (mAccountDialog != null && mAccountDialog.isShowing()) {
        mAccountDialog.dismiss();
      }
    }

    @Override
    public boolean isUserListShown() {
        return mAccountDialog != null && mAccountDialog.isShowing() ? true : false;
    }
    @Override
    public void setBottomTabEnable(boolean enable, int whichType) {
        // The delete label's enabled state stands for the whole bar. A request matching it returns
        // at once: enable true while delete is already enabled changes nothing, even if whichType
        // differs.
        if (enable == mTvDelete.isEnabled()) {
            return;
        }
        // Type 1 enables only delete, with its active icon and opaque red text, and leaves mark,
        // move and reject as they were.
        if (enable && whichType == 1) {
            mTvDelete.setEnabled(true);
            mIvDelete.setImageResource(R.drawable.ja);
            mTvDelete.setTextColor(0xffff0000);
            mLlDelete.setEnabled(true);
            return;
        }
        // For the other cases every label, container and icon follows enable, and each icon has
        // its own enabled and disabled drawable.
        mTvMark.setEnabled(enable);
        mTvMove.setEnabled(enable);
        mTvDelete.setEnabled(enable);
        mTvReject.setEnabled(enable);
        mLlDelete.setEnabled(enable);
        mLlMark.setEnabled(enable);
        mLlReject.setEnabled(enable);
        mLlMove.setEnabled(enable);
        mIvMark.setImageResource(enable ? R.drawable.base_mark : R.drawable.ld);
        mIvMove.setImageResource(enable ? R.drawable.base_move : R.drawable.le);
        mIvDelete.setImageResource(enable ? R.drawable.ja : R.drawable.lb);
        mIvReject.setImageResource(enable ? R.drawable.base_reject : R.drawable.lh);
        // One ColorStateList is applied to all four labels, so their colors follow each label's
        // enabled state.
        ColorStateList grayList = ContextCompat.getColorStateList(this, R.color.dy);
        mTvMark.setTextColor(grayList);
        mTvMove.setTextColor(grayList);
        mTvDelete.setTextColor(grayList);
        mTvReject.setTextColor(grayList);
        //这些类型或非2980帐号不可拒阅
        if (enable &&
                (whichType == 3 ||
                        whichType == 4 ||
                        whichType == 2 ||
                        !AppHelper.getLoginUser().is2980())) {
            mTvReject.setEnabled(false);
            mLlReject.setEnabled(false);
            mIvReject.setImageResource(R.drawable.lh);
        }
    }

    @Override
    public void openToSendActivity() {
        // Started for result so onActivityResult can tell the presenter when the to-send screen
        // returns RESULT_OK.
        startActivityForResult(new Intent(this, ToSendActivity.class), REQUEST_MAIL_TO_SEND);
    }

    /**
     * Asks for the password of mUser, calls login2980, and on success switches to that account
     * when isSwitch is true. One Dialog is reused across calls, but each call inflates a fresh
     * content view.
     */
    public void showReloginDialog(User mUser, boolean isSwitch) {
        if (tipsInputPassDialog == null) {
            tipsInputPassDialog = new Dialog(this, android.R.style.Theme_Holo_Dialog_NoActionBar);
        }
        View v = LayoutInflater.from(this).inflate(R.layout.jh, null);
        ProgressBar progressBar = v.findViewById(R.id.sm);
        TextView tipsTv = v.findViewById(R.id.a5d);

        View cancelLL = v.findViewById(R.id.ed);
        View okLl = v.findViewById(R.id.a3f);
        EditText passEt = v.findViewById(R.id.xq);

        tipsInputPassDialog.setContentView(v);
        // Cancel also drops the dialog reference, so the next call builds a new Dialog.
        cancelLL.setOnClickListener(v1 -> {
            tipsInputPassDialog.dismiss();//取消
            tipsInputPassDialog = null;
        });
        okLl.setOnClickListener(v12 -> {
            String pass = passEt.getText().toString().trim();
            // The trimmed password must be non-empty; otherwise the tip line shows the prompt and
            // no request is sent.
            if (TextUtils.isEmpty(pass)) {
                tipsTv.setText("请输入密码");
                return;
            }
            progressBar.setVisibility(View.VISIBLE);
            tipsTv.setText("正在验证...");
            // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so
            // late results do not reach views that are gone.
            Login.login2980(mUser.getAccount(), pass)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new SimpleSubscriber<UserInfo>() {
                        @Override
                        public void onError(Throwable e) {
                            progressBar.setVisibility(View.GONE);
                            if (e instanceof HttpException) {
                                HttpException exception = (HttpException) e;
                                // Only type -1 errors are sorted by code. Codes 102, 103 and 602
                                // show the wrong-password text and mark the user STATE_PASS_ERROR,
                                // and 500 shows the maintenance text. Code 645 opens phone
                                // verification with request 256, which onActivityResult handles.
                                if (exception.getType() == -1) {
                                    switch (exception.getCode()) {
                                        case 102:
                                        case 103:
                                        case 602:
                                            tipsTv.setText("密码错误，请重新输入");
                                            mUser.setLoginState(LoginState.STATE_PASS_ERROR);
                                            break;
                                        case 500:
                                            tipsTv.setText("服务器正在维护，请稍后再试");
                                            break;
                                        case 645:
                                            Intent intent = PhoneVerificationActivity.getStartIntent(MainActivity.this, e.getMessage(), true, 4, mUser.getAccount());
                                            intent.putExtra("isSwitch", isSwitch);
                                            startActivityForResult(intent, 256);
                                            break;
                                        default:
                                            tipsTv.setText(e.getMessage());
                                            break;
                                    }
                                } else if (exception.isNetError()) {//网络异常
                                    ToastUtil.show(e.getMessage());
                                } else {
                                    tipsTv.setText(e.getMessage());
                                }
                            } else {
                                tipsTv.setText(e.getMessage());
                            }
                        }

                        @Override
                        public void onNext(UserInfo mUserInfo) {
                            // The dialog closes before LoginUtil.loginSuccess turns the UserInfo
                            // into the stored User.
                            if (tipsInputPassDialog != null && tipsInputPassDialog.isShowing()) {
                                tipsInputPassDialog.dismiss();
                            }
                            User loginedAccount = LoginUtil.loginSuccess(mUserInfo);
                            // Only a switch request shows the progress dialog and hands the new
                            // account to the presenter; otherwise the login just refreshes the
                            // stored credentials.
                            if (isSwitch) {
                                onLoginStart();
                                mPresenter.switchAccount(loginedAccount);
                            }
                        }
                    });
        });
        tipsInputPassDialog.show();
    }
    /**
     * Null until the first showReloginDialog and reset to null by its cancel button;
     * onActivityResult dismisses it when verification returns.
     */
    Dialog tipsInputPassDialog;

    @Override
    public void checkReportUp() {
        // Writes the "is_report_up" flag once, on the first call where it reads false; later calls
        // do nothing.
        if (!ClientState.getBoolean("is_report_up", false, false)) {//为首次启动
            ClientState.putBoolean("is_report_up", true, false);
        }
    }

    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        // Replaces the presenter created in bindData when the presenter registers itself.
        mPresenter = presenter;
    }

    @Override
    public void showAlert(String msg) {
        DialogUtils.showAlertDialog(this, "提示", msg);
    }

    @Override
    public void showSystemEnterTip(String title, String content, String action, int code, String version) {
        DialogUtils.showSystemTipDialog(this, title, content, action, code, version);
    }

    @Override
    public void showUpdate(boolean force, UpdateInfo info) {
        // A forced update gets the update dialog and an optional one gets the lighter notice, both
        // built from the same UpdateInfo.
        if (force) {
            DialogUtils.showUpdateDialog(this, info);
        } else {
            DialogUtils.showUpdateNotice(this, info);
        }
    }

    @Override
    public void updateApkBg(String url) {
        // Hands the download of the package at url to DownloadTask in the background, with null as
        // the build argument.
        DownloadTask.build(null).updateApkBg(this, url);
    }

    /**
     * Asks whether to act on a mail whose reminder fired. "Go" opens the mail directly when it
     * belongs to the current user and otherwise asks about switching accounts first.
     */
    public void showAlarmTipsDialog(Mail alarmMail) {
        DialogUtils.showConfirmDialog(this, "未处理邮件提示",
                "邮件：" + alarmMail.getMailSubject() + "需要处理",
                "忽略", "前往", false,
                new DialogUtils.EmptyOkCancelListener() {
                    @Override
                    public void onOkClick() {
                        // Ownership is decided by comparing the mail's user id string with the
                        // current user's id.
                        if (alarmMail.getUserId().equals(AppContext.getInstance().getCurrentUser().getUserid())) {
                            toMailDetail(alarmMail);
                        } else {
                            showWhichAccountTips(alarmMail);
                        }
                    }
                });
    }

    public void showWhichAccountTips(Mail mail) {
        DialogUtils.showConfirmDialog(this, "提示",
                "该邮件不属于当前帐号，是否要切换帐号继续阅读？", new DialogUtils.EmptyOkCancelListener() {
                    @Override
                    public void onOkClick() {
                        // The presenter handles both switching to the mail's account and opening
                        // the mail.
                        mPresenter.continueRead(mail);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, including cancelled phone verification.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case MailListFragmentNew.REQUEST_MOVE_MAILS:
            case MailListFragmentNew.REQUEST_MARK_TAGS:
                // Move and mark results pass straight to the mail fragment with their request
                // code, so the fragment tells them apart.
                getMailFragment().notifyDataSetChanged(requestCode, data);
                break;
            case REQUEST_MAIL_TO_SEND://待发送箱
                mPresenter.toSendFolderBack();
                break;
            case REQUEST_SEARCH_MAIL:
                getMailFragment().notifyDataSetChanged(REQUEST_SEARCH_MAIL, data);
                break;
            // Request 256 is the phone-verification result started from showReloginDialog or
            // onSwitchUserFailed. It needs a non-null data intent that carries back the "isSwitch"
            // flag sent with the request.
            case 256:
                if (tipsInputPassDialog != null && tipsInputPassDialog.isShowing()) {
                    tipsInputPassDialog.dismiss();
                }
                boolean isSwitchAccount = data.getBooleanExtra("isSwitch", false);
                if (isSwitchAccount) {
                    // After verification the logged-in user from AppHelper is the account to
                    // switch to.
                    mPresenter.switchAccount(AppHelper.getLoginUser());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When the mail fragment allows it, the whole task goes to the background instead of
        // finishing. Otherwise the press is consumed here without calling super.
        if (getMailFragment().canBack()) {
            moveTaskToBack(true);
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onDestroy() {
        // The presenter is unsubscribed and released before super.onDestroy; the receiver is
        // unregistered afterwards, and only if registerBroadCast created it.
        if (mPresenter != null) {
            mPresenter.unSubscribe();
            mPresenter = null;
        }
        super.onDestroy();
        if (broadcastReceiver != null) {
            BroadcastUtils.unregisterReceiver(this, broadcastReceiver);
        }
    }

    //<editor-fold desc="登录">
    @Override
    public void onLoginStart() {
        // Storing the returned dialog is what makes isLogining report true until
        // onLoginFinish(false).
        loginProgressDialog = DialogUtils.showProgressDialog(this, "切换帐号...");
    }

    @Override
    public void onLoadFoldersFinish(List<Folder> models) {}

    @Override
    public void omLoadMailsFinish() {
        // Mails finishing loading after a switch count as the end of the login, so the progress
        // dialog closes here.
        onLoginFinish(false);
    }

    @Override
    public boolean isLogining() {
        return loginProgressDialog != null;
    }

    @Override
    public void onLoginFinish(boolean ret) {
        // Only a false result dismisses and clears the dialog; true leaves it up.
        if (loginProgressDialog != null && !ret) {
            loginProgressDialog.dismiss();
            loginProgressDialog = null;
        }
    }

    @Override
    public void onSwitchUserFailed(Throwable e, User mUser, boolean isSwitch) {
        onLoginFinish(false);
        if (e instanceof HttpException && ((HttpException) e).getType() == -1) {//对服务器的异常
            switch (((HttpException) e).getCode()) {
                case 103:
                case 602:
                case 102:
                    mUser.setLoginState(LoginState.STATE_PASS_ERROR);//密码错误
                    // The password dialog opens only when the failing account is not the current
                    // one; a wrong password on the current account just marks its state.
                    if (!AppContext.getInstance().getCurrentUser().getAccount().equals(mUser.getAccount())) {
                        AppLogger.d("显示了登录验证", "onSwitchUserFailed: ");
                        showReloginDialog(mUser, isSwitch);//密码错误,验证密码
                    }
                    break;
                case 500:
                    ToastUtil.show("服务器正在维护，请稍后再试");
                    break;
                // Marks the user STATE_LOGIN_VERIFY and opens phone verification with request 256,
                // passing isSwitch so onActivityResult can finish the switch.
                case 645://需要验证短信验证码
                    mUser.setLoginState(LoginState.STATE_LOGIN_VERIFY);
                    Intent intent = PhoneVerificationActivity.getStartIntent(MainActivity.this, e.getMessage(), true, 4, mUser.getAccount());
                    intent.putExtra("isSwitch", isSwitch);
                    startActivityForResult(intent, 256);
                    break;
                default:
                    ToastUtil.show(e.getMessage());
            }
        } else {
            ToastUtil.show(e.getMessage());
        }
    }
    //</editor-fold>
    /**
     * 进入首页
     */
    public static void startToMe(Context context) {
        // Starts the screen with a plain intent and no extras, so bindData finds no widget or push
        // action to handle.
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    public void findView() {
        super.findView();
        setStatusBar();
        mBottomNavigationView = findViewById(R.id.dq);
        // A null tint list keeps the menu icons' own colors instead of tinting them with the
        // theme.
        mBottomNavigationView.setItemIconTintList(null);
        mailBottomEditTab = findViewById(R.id.k4);
        mainVP = findViewById(R.id.uc);
        // The array type is the library base fragment. The order of the three pages must match
        // FRAGMENT_INDEX and the titles passed below.
        fragments = new com.zallarix.lib.base.BaseFragment[3];
        fragments[FRAGMENT_INDEX.MAIL] = MailListFragmentNew.newInstance();
        fragments[FRAGMENT_INDEX.APP] = AppFragment.newInstance();
        fragments[FRAGMENT_INDEX.MINE] = MineFragment.newInstance();
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(fragmentManager, fragments,
                new String[]{"邮件", "应用", "个人中心"});
        mainVP.setAdapter(tabPagerAdapter);
        // A limit of 2 keeps both neighbours of any page alive, so all three fragments stay in
        // memory and are not rebuilt when switching tabs.
        mainVP.setOffscreenPageLimit(2);
    }

    @Override
    public void setListener() {
        super.setListener();
        // The sync runs both ways: a menu tap moves the pager, and a page change checks the
        // matching menu item.
        mBottomNavigationView.setOnNavigationItemSelectedListener(this);
        mainVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                pageSwitched(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public int getFolderType() {
        // Forwards to the mail fragment; this is valid only after findView.
        return getMailFragment().getFolderType();
    }

    @Override
    public void updateEncryptFolders(int first, int second) {
        // Passes both counts unchanged to the mail fragment.
        getMailFragment().updateEncryptFolders(first, second);
    }

    public void updateMailList(int requestCode, Intent data) {
        // Lets other screens push a result into the mail list with the same request codes
        // onActivityResult uses.
        getMailFragment().notifyDataSetChanged(requestCode, data);
    }

    @Override
    public void registerBroadCast() {
        // One receiver covers all eight actions; it is kept in a field so onDestroy can unregister
        // it.
        broadcastReceiver = new MainBroadcastReceiver();
        BroadcastUtils.registerReceiver(this, broadcastReceiver, "com.draderix.view.broadcast.ACTION_QUIT_CLIENT",
                "com.draderix.view.broadcast.ACTION_ALARM", "com.draderix.view.broadcast.ACTION_AD_ARRIVED",
                "com.draderix.view.broadcast.ACTION_UPDATE_NICKNAME",
                "com.draderix.view.broadcast.ACTION_CHANGE_PASS",
                "PushEventHandler2980",
                "com.draderix.view.broadcast.ACTION_ADD_ACCOUNT", "com.draderix.view.broadcast.ACTION_CREATE_FOLDER");
        Log.e("MainActivity", "register");
    }

    /**
     * 切换菜单
     */
    private void pageSwitched(int index) {
        // Depends on the menu items being in the same order as the pager pages.
        mBottomNavigationView.getMenu().getItem(index).setChecked(true);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Any item id other than the two matched falls back to the mail page.
        int index = FRAGMENT_INDEX.MAIL;
        switch (item.getItemId()) {
            case R.id.ux:
                index = FRAGMENT_INDEX.APP;
                break;
            case R.id.uz:
                index = FRAGMENT_INDEX.MINE;
                break;
        }
        mainVP.setCurrentItem(index);
        // Each time the apps page is chosen its fragment gets switchAccount, so it reflects the
        // current account.
        if (index == 1 && fragments[index] != null) {
            ((AppFragment) fragments[index]).switchAccount();
        }
        // Returning true lets the navigation view show the tapped item as selected.
        return true;
    }

    public void onViewClicked(View v) {
        // Each bottom edit-bar button forwards to one batch action on the mail fragment; other ids
        // do nothing.
        switch (v.getId()) {
            case R.id.s9://移动
                getMailFragment().startMoveMails();
                break;
            case R.id.s8://标记
                getMailFragment().startShowMarkMenuFrom();
                break;
            case R.id.s5://删除
                getMailFragment().deleteMails();
                break;
            case R.id.s_://拒阅
                getMailFragment().rejectMail();
                break;
            default:
        }
    }

    /**
     * 展示切换帐号菜单
     */
    @Override
    public void showAccountDialog() {
        // The first call builds and shows the dialog. Later calls refresh the rows and show it again.
        if (mAccountDialog != null) {//展示
            mAccountAdapter.notifyDataSetChanged();
            mAccountDialog.show();
        } else {
            if (mAccountAdapter != null) {
                // The dialog is built only once the adapter exists. It gets the shared adapter and
                // the add-account listener, so later calls need only notify and show it.
                mAccountDialog = BottomMenuHelper.createAccountDialog(this, mAccountAdapter, mAddAccountListener);
            }
        }
    }

    /**
     * The dialog is read at click time; this listener is only attached to that dialog, so it
     * exists when the click arrives. Account selection opens with mode 1, while onCreate uses 0.
     */
    private View.OnClickListener mAddAccountListener = view -> {
        mAccountDialog.dismiss();
        SelectMailActivity.startToMe(this, 1);
    };

    /**
     * 刷新用户信息
     */
    @Override
    public void showUserInfo(User mUser) {
        // A null user is ignored and the previous currentUser is kept, which the quit-client
        // broadcast relies on.
        if (mUser != null) {
            this.currentUser = mUser;
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull gesture reloads folders through the presenter.
        mPresenter.refreshFolders();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Uses the library's default test, which allows a pull only when the content cannot scroll
        // further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    public void onUIRest(PtrFrameLayout frame) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the user list on every resume, so accounts added or removed elsewhere show in
        // the switch dialog.
        mMainViewModel.userRequest.requestUserListInfo();
    }

    /**
     * 后台切换帐号
     */
    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        // Runs the switch flagged by the quit-client broadcast once fragments have resumed, then
        // clears the flag so it happens only once.
        if (needSwitchUser) {
            AppLogger.d("debug", "******************切换帐号********************");
            mPresenter.switchAccount(AppContext.getInstance().getCurrentUser());
            needSwitchUser = false;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing action extra becomes the empty string, so the equals calls below cannot fail
        // on null.
        String action = intent.getStringExtra(KEY_ACTION) != null ? intent.getStringExtra(KEY_ACTION) : "";
        if (action.equals(ACTION_MAIL_ALARM_TIPS)) {//邮件提醒
            String mailId = intent.getStringExtra("mailId");
            // Without a mail id nothing is done. The notification is cancelled by
            // mailId.hashCode(), the same key the alarm broadcast uses.
            if (mailId == null) {
                return;
            }
            NotificationHelper.cancelNotification(mailId.hashCode());
            Mail alarmMail = DaoManager.getInstance().findMailByMailId(mailId);//本地邮件处理
            if (alarmMail != null) {
                // The dialog appears only when the mail is still in the local database.
                showAlarmTipsDialog(alarmMail);
            }
        } else if (action.equals(ACTION_AD_ARRIVE_TIPS)) {
            //官方广告
            PublicAPi.build().getMarketingAd();
        } else if (action.equals(ACTION_NEW_MAIL_ARRIVE)) {
            // With a PushNews object the account comes from "account". Without one, a PushNews is
            // built from "userName", "mailId" and "from" with an empty first field.
            PushNews pushNews = (PushNews) intent.getSerializableExtra("newMail");
            String userName = null;
            if (pushNews != null) {
                userName = intent.getStringExtra("account");
            } else {//未带推送对象时由各字段构造
                userName = intent.getStringExtra("userName");
                String mailId = intent.getStringExtra("mailId");
                String sender = intent.getStringExtra("from");
                pushNews = new PushNews("", sender, userName, mailId);
            }
            mPresenter.newMailArrived(pushNews, userName);
        } else if (ACTION_WIDGET_TO_MAIL_DETAIL.equals(intent.getAction())) {
            widgetToMailDetail(intent);
        } else if (ACTION_WIDGET_TO_WRITE_MAIL.equals(intent.getAction())) {
            widgetToComposeMail(intent);
        }
    }

    /**
     * 点击插件进入邮箱详情
     */
    private void widgetToMailDetail(Intent intent) {
        String userAccount = intent.getStringExtra("user_account");
        String folderName = intent.getStringExtra("folder_name");
        String userId = intent.getStringExtra("user_id");

        AppLogger.d("", "lh-- widget to detail " + userAccount + " " + folderName);
        // A widget intent without "user_id" is dropped. The action key is read as "click_acttion",
        // spelled as the sender must spell it.
        if (userId == null) {
            return;
        }
        Mail mail = (Mail) intent.getSerializableExtra("mail");
        String clickAction = intent.getStringExtra("click_acttion");
        String folderType = intent.getStringExtra("folder_type");
        // For the current user the detail or list opens directly. For another stored account the
        // presenter switch is requested first, then the same navigation runs right away.
        if (userId.equals(AppContext.getInstance().getCurrentUser().getUserid())) {
            if ("action_to_mail_detail".equals(clickAction)) {
                widgetToMailDetail(userId, folderName, mail);
            } else if ("action_to_mail_list".equals(clickAction)) {
                widgetToMailList(folderName, folderType);
            }
        } else {
            User user = DaoManager.getInstance().findUserByUserid(userId);//数据库存在该帐号
            if (user != null) {
                mPresenter.switchAccount(user);
                if ("action_to_mail_detail".equals(clickAction)) {
                    widgetToMailDetail(userId, folderName, mail);
                } else if ("action_to_mail_list".equals(clickAction)) {
                    widgetToMailList(folderName, folderType);
                }
            } else {
                // The account is no longer stored locally, so the user is told to log in again.
                ToastUtil.show("该帐号已被移除，请重新登录");
            }
        }

    }

    /**
     * Without a mail nothing opens. The folder query runs on a new thread, and the detail screen
     * opens on the UI thread only if the mail is in that folder's list.
     */
    private void widgetToMailDetail(String userId, String folderName, Mail mail) {
        if (mail == null) {
            return;
        }
        new Thread(() -> {
            String localName = folderName;
            // The inbox display name is mapped to the stored name "Inbox"; any other name is used
            // as the stored folder name unchanged.
            if (folderName != null && folderName.equals("收件箱")) {
                localName = "Inbox";
            }
            List<Mail> mailList = null;
            // Three display names pick special queries: starred mails, alarm mails (not filtered
            // by user), and system-flag mails after now. Every other name does a plain folder
            // lookup.
            if ("星标邮件".equals(folderName)) {
                mailList = DaoManager.getInstance().findStarredMails(userId);
            } else if ("待办邮件".equals(folderName)) {
                mailList = DaoManager.getInstance().findAlarmMails();
            } else if ("多益邮件".equals(folderName)) {
                mailList = DaoManager.getInstance().findSysFlagMailsAfterNow(userId);
            } else {
                mailList = DaoManager.getInstance().findMailsByFolder(userId, localName);
            }
            // Membership uses Mail.equals against the fresh query result, so the widget's
            // serialized copy must match a stored mail.
            if (mailList != null && mailList.contains(mail)) {
                // The copy into a new local lets the lambda capture a variable that is effectively
                // final, since mailList is reassigned above.
                List<Mail> targetList = mailList;
                runOnUiThread(() -> toMailDetail(targetList, mail));
            }
        }).start();
    }

    /**
     * 插件进入列表
     */
    private void widgetToMailList(String folderName, String folderType) {
        // Builds a bare Folder with only the name and type set. Integer.parseInt throws
        // NumberFormatException when "folder_type" is missing or not numeric.
        Folder folder = new Folder();
        folder.setFolder(folderName);
        folder.setFolderType(Integer.parseInt(folderType));
        mPresenter.switchFolder(folder, false);
    }

    /**
     * 插件进入撰写
     */
    private void widgetToComposeMail(Intent intent) {
        String userId = intent.getStringExtra("user_id");
        if (userId == null) {
            return;
        }
        // An unknown user id does nothing. Both branches open the compose screen; a different
        // account is first handed to the presenter's switchAccount.
        User user = DaoManager.getInstance().findUserByUserid(userId);//数据库存在该帐号
        if (user != null) {
            if (user.getAccount().equals(AppContext.getInstance().getCurrentUser().getAccount())) {
                NewMailActivity.startToMe(this);
            } else {
                //切换到插件对应的帐号
                mPresenter.switchAccount(user);
                //进入撰写
                NewMailActivity.startToMe(this);
            }
        }
    }

    /**
     * 刷新目标邮箱到详情
     */
    @Override
    public void handleRefreshToMailDetail(String detailMailId, int folderType) {
        // Returns when the mail fragment is missing or not attached, since the calls below need a
        // live fragment.
        if (getMailFragment() == null || getMailFragment().getActivity() == null) {
            return;
        }
        // An empty id becomes null, so the fragment gets no target mail to open.
        if ("".equals(detailMailId)) {
            detailMailId = null;
        }
        getMailFragment().setToDetailId(detailMailId);
        // Away from the mail page, it jumps without animation, and folder type 0 only triggers a
        // refresh. Example: on page 2 with type 0 it shows page 0, refreshes and stops. On page 0
        // with type 0 it only sets the target id.
        if (mainVP.getCurrentItem() != 0) {
            mainVP.setCurrentItem(0, false);
            if (folderType == 0) {
                getMailFragment().autoRefresh();
                return;
            }
        }
        // A non-zero folder type makes the presenter switch to folder 1 without the flag given as
        // false.
        if (folderType != 0) {
            mPresenter.switchFolder(1, false);
        }
    }

    /**
     * Handles a new-mail push at startup. The account in "userName" is looked up, and a stored
     * account other than the current one is logged in through the presenter.
     */
    private void newMailArrived(Intent intent) {
        String userName = intent.getStringExtra("userName");
        if (userName == null) {
            return;
        }
        User user = DaoManager.getInstance().findUserByAccount(userName);
        if (user != null) {
            if (!user.getAccount().equals(AppContext.getInstance().getCurrentUser().getAccount())) {
                mPresenter.login(user, true, null, true);
            }
        } else {
            // The account is not stored, so its mail cannot be shown; a tip dialog asks the user
            // to log in with it again.
            DialogUtils.showTipDialog(this, "帐号:" + userName + " 已被移除，无法查看消息，请重新该帐号登录");
        }
    }

    /**
     * 点击切换帐号
     */
    @Override
    public void switchUserView(User newUser) {
        // Registers push for the new user with a null device id, then refreshes the mail and
        // personal pages. The static toSendNum is recounted from the database for that user.
        mPresenter.openPushNews(newUser, null);
        getMailFragment().switchAccount();
        if (fragments[2] != null) {
            ((MineFragment) fragments[2]).updateAccount();
        }
        MailListFragmentNew.toSendNum = DaoManager.getInstance().countNewMails(newUser.getUserid());
    }

    /**
     * A null list is replaced by a one-item list holding the mail, so the detail screen always
     * gets a list to page through.
     */
    public void toMailDetail(List<Mail> mailList, Mail mail) {
        if (mailList == null) {
            mailList = new ArrayList<>();
            mailList.add(mail);
        }
        Intent intent = MailDetailActivity.getStartIntent(this, mailList, mail);
        // When the mail fragment is attached it starts the detail screen, so the result returns to
        // the fragment, and it marks the mail read. Otherwise the activity starts it and nothing
        // is marked.
        if (fragments != null && fragments.length > 0 && fragments[FRAGMENT_INDEX.MAIL] != null
                && fragments[FRAGMENT_INDEX.MAIL].getActivity() != null) {
            getMailFragment().startActivityForResult(intent, MailListFragmentNew.REQUEST_MAIL_DETAIL);
            getMailFragment().setRead(mail.getMailId());
        } else {
            startActivityForResult(intent, MailListFragmentNew.REQUEST_MAIL_DETAIL);
        }
    }

    @Override
    public void toMailDetail(Mail mail) {
        // Same launch rule as the list version, but always with a one-item list.
        List<Mail> mailList = new ArrayList<>();
        mailList.add(mail);
        Intent intent = MailDetailActivity.getStartIntent(this, mailList, mail);
        if (fragments != null && fragments.length > 0 && fragments[FRAGMENT_INDEX.MAIL] != null
                && fragments[FRAGMENT_INDEX.MAIL].getActivity() != null) {
            getMailFragment().startActivityForResult(intent, MailListFragmentNew.REQUEST_MAIL_DETAIL);
            getMailFragment().setRead(mail.getMailId());
        } else {
            startActivityForResult(intent, MailListFragmentNew.REQUEST_MAIL_DETAIL);
        }
    }


    //<editor-fold desc="切换帐号">
    @Override
    public void initUserAdapter(List<User> users) {
    }

    @Override
    public void updateUserList() {
        // Redraws the switch list only if it exists; the list contents come from the ViewModel
        // observer.
        if (mAccountAdapter != null) {
            mAccountAdapter.notifyDataSetChanged();
        }
        Fragment mineFragment = fragments[FRAGMENT_INDEX.MINE];
    }

    /**
     * 初始化帐号切换列表
     */
    private void initUserAdapter() {
        //设置帐号切换列表：Adapter、onItemClick、
        mAccountAdapter = new BaseQuickAdapter<User, BaseViewHolder>(R.layout.io, mUserList) {
            @Override
            public void convert(BaseViewHolder helper, User item) {
                HeadStrokeImageView headIv = (HeadStrokeImageView) helper.getView(R.id.qg);
                AppCompatTextView nameView = (AppCompatTextView) helper.getView(R.id.a8_);

                ConstraintLayout.LayoutParams headParam = (ConstraintLayout.LayoutParams) headIv.getLayoutParams();
                headParam.height = com.blankj.utilcode.util.SizeUtils.dp2px(50f);
                headParam.width = com.blankj.utilcode.util.SizeUtils.dp2px(50f);
                ConstraintLayout.LayoutParams paramText = (ConstraintLayout.LayoutParams) nameView.getLayoutParams();
                paramText.topMargin = com.blankj.utilcode.util.SizeUtils.dp2px(10f);

                Bitmap bm = AvatarLoader.getCachedAvatar(item.getAccount());
                if (bm == null) {
                    AvatarLoader.showTextAvatar(item.getNickname(), item.getMailAddress(), headIv);
                } else {
                    Glide.with(MainActivity.this)
                            .load(bm)
                            .apply(new RequestOptions().transform(new CircleCrop()))
                            .into(headIv);
                }
                helper.setText(R.id.a8_, item.getNickname());
                // The current account is found by comparing account strings. The result is written
                // into the item's selected flag as well as the check view, so the flag changes on
                // each bind.
                boolean isCurrent = AppContext.getInstance().getCurrentUser().getAccount().equals(item.getAccount());
                item.setIsSelected(isCurrent);
                helper.setChecked(R.id.qo, isCurrent);
            }
        };
        // Dismisses the dialog before asking the presenter to check the chosen account, which may
        // lead to a switch or a re-login.
        mAccountAdapter.setOnItemClickListener((adapter, view, position) -> {
            mAccountDialog.dismiss();
            User newUser = (User) adapter.getItem(position);
            mPresenter.checkAccount(newUser);
        });
    }

    //</editor-fold>

    //<editor-fold desc="实现接口">

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN outside the focused EditText the keyboard is hidden; the event is
        // still dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when focus is on an EditText and the touch lies outside its window bounds.
     * The bounds use strict comparisons, so a touch exactly on an edge counts as outside. Example:
     * left 100 and width 200 give right 300, and x = 300 hides the keyboard.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (!(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom)) {
                return true;
            }
        }
        return false;
    }

    //</editor-fold>

    @Override
    public void showEditingStatus() {
        // The edit bar becomes visible and slides up from its own height to 0 over 200ms with
        // acceleration. Only when that finishes is the navigation bar set GONE.
        mailBottomEditTab.setVisibility(View.VISIBLE);
        ObjectAnimator editTabIn = ObjectAnimator.ofFloat(mailBottomEditTab,
                View.TRANSLATION_Y, mailBottomEditTab.getHeight(), 0f);
        ObjectAnimator.ofFloat(mBottomNavigationView,
                View.TRANSLATION_Y, 0f, mBottomNavigationView.getHeight());
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new AccelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mBottomNavigationView.setVisibility(View.GONE);
            }
        });
        set.setDuration(200);
        set.play(editTabIn);
        set.start();
    }

    @Override
    public void editingToNormal() {
        // The navigation bar is shown first, then the edit bar slides down by its own height over
        // 200ms with deceleration and is set GONE at the end.
        mBottomNavigationView.setVisibility(View.VISIBLE);
        ObjectAnimator editTabOut = ObjectAnimator.ofFloat(mailBottomEditTab,
                View.TRANSLATION_Y, 0f, mailBottomEditTab.getHeight());
        ObjectAnimator.ofFloat(mBottomNavigationView,
                View.TRANSLATION_Y, -mBottomNavigationView.getHeight(), 0f);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mailBottomEditTab.setVisibility(View.GONE);
            }
        });
        set.setDuration(200);
        set.play(editTabOut);
        set.start();
    }
    //<editor-fold desc="广播">

    BroadcastReceiver broadcastReceiver;

    private class MainBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception in a branch is printed and swallowed, so a failing broadcast does not
            // crash the screen.
            try {
                String action = intent.getAction();
                AppLogger.i(TAG, action);
                if (action == null) {
                    return;
                }
                switch (action) {
                    case "com.draderix.view.broadcast.ACTION_QUIT_CLIENT"://退出帐号或程序
                        // Every quit broadcast first drops the shared mail Store, whether it then
                        // switches or logs out.
                        AppContext.getInstance().setMailStore((Store) null);
                        User user;
                        if (intent.getIntExtra("TODO", 2) == 0) {//切换帐号
                            user = AppContext.getInstance().getCurrentUser();
                            MailListFragmentNew.toSendNum = DaoManager.getInstance().countNewMails(user.getUserid());
                            String switchTo = user.getMailAddress();
                            String current = currentUser.getMailAddress();
                            if (!current.equals(switchTo)) {
                                mPresenter.setUserInfo(user);
                                needSwitchUser = true;
                            }
                            mPresenter.updateUsers();
                            break;
                        }
                        //注销
                        AppContext.getInstance().setCurrentUser((User) null);
                        ClientState.quitting = true;
                        Schedulers.runInBackground(() -> {
                            new AddTimeStore(AppContext.getInstance(), FILE_NAME).remove("userId");
                            DaoManager.getInstance().deleteAll();
                        });
                        finish();
                        break;
                    case "com.draderix.view.broadcast.ACTION_ALARM"://闹钟广播
                        String localMailId = intent.getStringExtra("mailId");
                        // If the screen is visible, the mail leaves the alarm set, its alarm time
                        // is reset to 0 and saved, its notification is cancelled and the dialog
                        // shown. If not, MailAlarmHandle posts a notice; a mail no longer stored
                        // ends handling.
                        if (isActivityVisible()) {
                            Mail.removeAnAlarmMail(localMailId);
                            Mail alarmMail = DaoManager.getInstance().findMailByMailId(localMailId);//本地邮件处理
                            if (alarmMail == null) {
                                return;
                            }
                            alarmMail.setAlarmTime(0L);
                            DaoManager.getInstance().updateMail(alarmMail);
                            NotificationHelper.cancelNotification(alarmMail.getMailId().hashCode());
                            showAlarmTipsDialog(alarmMail);
                        } else {
                            MailAlarmHandle.doNotify(localMailId);
                        }
                        break;
                    case "com.draderix.view.broadcast.ACTION_ADD_ACCOUNT":
                        // Both refreshes go through the ViewModel, and its observers update the
                        // account list or log the folders.
                        mMainViewModel.userRequest.requestUserListInfo();
                        break;
                    case "com.draderix.view.broadcast.ACTION_CREATE_FOLDER":
                        mMainViewModel.userRequest.requestFolderListInfo(0);
                        break;
                    case "com.draderix.view.broadcast.ACTION_UPDATE_NICKNAME"://更新昵称
                        user = AppContext.getInstance().getCurrentUser();
                        // The current user is re-read from AppContext so the presenter gets the
                        // updated nickname.
                        mPresenter.updateNickname(user);
                        break;
                    case "com.draderix.view.broadcast.ACTION_CHANGE_PASS":
                        // Both the old and new token go to the presenter so it can replace the
                        // stored one.
                        String oldToken = intent.getStringExtra("oldtoken");
                        String token = intent.getStringExtra("token");
                        AppLogger.d("", "lh-- token changed");
                        mPresenter.updateToken(oldToken,token);
                        break;
                    case "PushEventHandler2980":
                        //推送设备号
                        AppLogger.i(TAG,"receive deviceId Broadcast");
                        // The push device token is registered together with the current user
                        // through the presenter.
                        String deviceId = intent.getStringExtra("device_token");
                        mPresenter.openPushNews(AppContext.getInstance().getCurrentUser(),deviceId);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //</editor-fold>
}
