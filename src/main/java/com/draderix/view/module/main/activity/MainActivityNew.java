/*
 * Runs a screen built from a pager of four fragments (mail list, app, to-do and "mine") driven by
 * a bottom navigation bar, plus a second bar for acting on selected mails. onCreate forwards any
 * launch intent and sends the user to account selection when no current user exists. setListener
 * relies on views assigned in findView, and onClick and the other mail calls rely on the fragments
 * that bindData creates. The mail fragment calls showEditingStatus, editingToNormal and
 * setBottomTabEnable to swap and update the bars. A receiver registered in bindData handles
 * logout, exit, mail alarms, nickname, token and push-device broadcasts until onDestroy.
 */
package com.draderix.view.module.main.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.IntDef;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.C;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zallarix.lib.base.BaseFragment;
import com.zallarix.lib.update.UpdateInfo;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.AppHelper;
import com.draderix.view.model.dao.Folder;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.TodoBean;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.activity.SelectMailActivity;
import com.draderix.view.module.common.adapter.TabPagerAdapter;
import com.draderix.view.module.mail.MailAlarmHandle;
import com.draderix.view.module.mail.activity.MailListFragmentNew;
import com.draderix.view.module.mail.send.ShareMailActivity;
import com.draderix.view.module.main.MainContract;
import com.draderix.view.module.main.presenter.MainPresenter;
import com.draderix.view.module.mine.fragment.MineFragment;
import com.draderix.view.module.todo.activity.TodoFragment;
import com.draderix.view.view.BottomNavigation;
import com.draderix.view.view.NavItem;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import unnamed.AddTimeStore;
import unnamed.AppLogger;
import unnamed.BaseActivity;
import unnamed.BroadcastUtils;
import unnamed.ClientState;
import unnamed.DaoManager;
import unnamed.DialogUtils;
import unnamed.NotificationHelper;
import unnamed.SimpleSubscriber;
import unnamed.TaskRunner;

/**
 * 主页
 */
public class MainActivityNew extends BaseActivity
        implements BottomNavigation.OnBottomNavClickListener,
        MailListFragmentNew.OnMainViewListener, View.OnClickListener, MainContract.View {
    
    /**
     * Consulted by every PatchProxy.proxy call in this class; when the proxy reports isSupported,
     * the method returns, or returns the proxy's result, without running its own body. The
     * anonymous and inner classes each keep their own such field.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    //fragments
    private BaseFragment[] mFragments;
    
    /**
     * Casts the MAIL slot of mFragments, so it works only after bindData has filled the array;
     * before that mFragments is null.
     */
    private MailListFragmentNew getMailFragment() {
        return (MailListFragmentNew) mFragments[FRAGMENT_INDEX.MAIL];
    }
    
    /**
     * current user
     */
    private User currentUser;
    private ViewPager mMainVp;
    private BottomNavigation mBottomNavigation;
    //VIEW PAGER ADAPTER
    private C mPageAdapter;
    /**
     * Created and started in bindData, replaceable through setPresenter, used by the broadcast
     * receiver, and released in onDestroy.
     */
    private MainContract.Presenter mPresenter;
    private RecyclerView mSwitchAccountRv;
    
    //广播接收器
    BroadcastReceiver broadcastReceiver;
    
    //底部导航栏
    private BottomNavigation mailBottomEditTab;
    //底部导航栏，邮件编辑模式布局里面的按钮
    private NavItem markTv, refuseTv, moveTv, deleteTv;
    //需要切换用户的标志
    private boolean needSwitchUser = false;
    
    /**
     * Walks every stored to-do once. Those already reminded are skipped, overdue ones get a
     * reminder dialog now, and future ones are passed to setSystemAlert. For example, a to-do due
     * at 9:00 checked at 9:05 gets a dialog, while one due at 10:00 does not.
     */
    private void handleAlertTodo() {
    
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3564, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        DaoManager.getInstance().loadTodos().subscribe(new SimpleSubscriber<TodoBean>() {
            
            public static ChangeQuickRedirect changeQuickRedirect;
            
            @Override
            public void onNext(TodoBean todo) {
                if (PatchProxy.proxy(new Object[]{todo}, this, changeQuickRedirect, false, 3578, new Class[]{TodoBean.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onNext(todo);
                if (todo.getHasReminded())
                    return;//提醒过就不做处理
                // Setting and saving hasReminded before showing the dialog makes a later run of
                // handleAlertTodo skip this to-do instead of showing it again.
                if (todo.getRemindTime() <= (System.currentTimeMillis())) {//弹出提醒框
                    todo.setHasReminded(true);
                    DaoManager.getInstance().updateTodo(todo);
                    DialogUtils.showTodoReminder(MainActivityNew.this, todo);
                } else {
                    todo.setSystemAlert();
                }
            }
        });
    }
    
    /**
     * Starts the activity with a plain explicit intent that carries no extras.
     */
    public static void startToMe(Context from) {
        if (PatchProxy.proxy(new Object[]{from}, null, changeQuickRedirect, true, 3561, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        from.startActivity(new Intent(from, MainActivityNew.class));
    }
    
    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3563, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.bindData();
        
        // The presenter is built and started before the receiver is registered, so broadcasts that
        // call mPresenter find it set.
        mPresenter = new MainPresenter(this);
        mPresenter.start();
        // Captured here and compared later in the quit-client branch to detect an account
        // change.
        currentUser = AppHelper.getCurrentUser();
        registerBroadCast();
        
        // Slots are filled by FRAGMENT_INDEX so that page position, tab position and array index
        // agree; the title array passed to the adapter follows the same order.
        mFragments = new BaseFragment[4];
        mFragments[FRAGMENT_INDEX.MAIL] = MailListFragmentNew.newInstance();
        mFragments[FRAGMENT_INDEX.APP] = AppFragment.newInstance();
        mFragments[FRAGMENT_INDEX.CALENDAR] = TodoFragment.newInstance();
        mFragments[FRAGMENT_INDEX.MINE] = MineFragment.newInstance();
        mPageAdapter = new TabPagerAdapter(getSupportFragmentManager(), mFragments, new String[]{getString(R.string.iy), getString(R.string.aq), getString(R.string.o_), getString(R.string.js)});
        mMainVp.setAdapter(mPageAdapter);
        // Runs the to-do check once per bindData, after the pages exist.
        handleAlertTodo();
    }
    
    /**
     * 显示出普通模式的底部tab
     */
    @Override
    public void editingToNormal() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3575, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The normal bar is made visible first so it can be seen sliding back while the edit bar
        // moves down; the edit bar is hidden only when the 200 ms animation ends. With an edit bar
        // 150 px tall, the edit bar moves 0→150 and the normal bar moves −150→0.
        mBottomNavigation.setVisibility(View.VISIBLE);
        //翻译的动画
        ObjectAnimator tabAnim = ObjectAnimator.ofFloat(mailBottomEditTab, View.TRANSLATION_Y, 0, mailBottomEditTab.getHeight());
        ObjectAnimator listAnim = ObjectAnimator.ofFloat(mBottomNavigation, View.TRANSLATION_Y, -mailBottomEditTab.getHeight(), 0);
        //动画组
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            public static ChangeQuickRedirect changeQuickRedirect;
            
            @Override
            public void onAnimationEnd(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 3581, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onAnimationEnd(animation);
                mailBottomEditTab.setVisibility(View.GONE);
            }
        });
        animatorSet.setDuration(200);
        animatorSet.playTogether(tabAnim, listAnim);
        animatorSet.start();
        
    }
    
    @Override
    public void findView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3566, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Runs before the fields below are set; it touches only the status-bar view and the window
        // flags.
        setStatusBar();
        mMainVp = findViewById(R.id.ui);
        mBottomNavigation = findViewById(R.id.ue);
        mailBottomEditTab = findViewById(R.id.uh);
        // Edit-bar positions map to actions as 0 mark, 1 delete, 2 move and 3 reject; onClick
        // tells the buttons apart by view id, not by these positions.
        markTv = mailBottomEditTab.getNavItem(0);
        refuseTv = mailBottomEditTab.getNavItem(3);
        moveTv = mailBottomEditTab.getNavItem(2);
        deleteTv = mailBottomEditTab.getNavItem(1);
    }
    
    public int getFolderType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3572, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (int) result.result;
        }
        // The folder type comes straight from the mail fragment, whatever page is showing.
        return getMailFragment().getFolderType();
    }
    
    public void notifyMailAdapter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3570, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Refreshes the pager adapter that holds the four pages, not the list inside the mail
        // fragment.
        mPageAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onBottomNavClick(int index) {
        if (PatchProxy.proxy(new Object[]{index}, this, changeQuickRedirect, false, 3569, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Page selection from the bar; the page-change listener in setListener reflects swipes
        // back to the bar, so both stay on the same index.
        mMainVp.setCurrentItem(index);
    }
    
    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3576, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Each edit-bar button forwards to the mail fragment, whatever page is showing; ids that
        // match none of the cases are ignored.
        switch (v.getId()) {
            case R.id.ds://标记按钮
                getMailFragment().startShowMarkMenuFrom();
                break;
            case R.id.du://移动按钮
                getMailFragment().startMoveMails();
                break;
            case R.id.dt://删除按钮
                getMailFragment().deleteMails();
                break;
            case R.id.dv://退回按钮
                getMailFragment().rejectMail();
                break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3562, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);

        // A pending launch intent is re-targeted at ShareMailActivity and started before the user
        // check, so it is forwarded even when the user must then pick an account.
        Intent intent = AppHelper.getLaunchIntent();
        if (intent != null) {
            intent.setClass(this, ShareMailActivity.class);
            startActivity(intent);
        }
    
        // With no current user, the activity opens SelectMailActivity with 0 and finishes; the
        // return skips setContentView, so no layout is set.
        if (AppHelper.getCurrentUser() == null) {
            SelectMailActivity.startToMe(this, 0);
            finish();
            return;
        }
        setContentView(R.layout.ba);
    }
    
    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3568, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // mPresenter can be null here if bindData never ran, for example after the early finish in
        // onCreate.
        if (mPresenter != null) {
            mPresenter.unSubscribe();
            mPresenter = null;
        }
        super.onDestroy();
        // broadcastReceiver stays null when registerBroadCast never ran, and unregistering is then
        // skipped.
        if (broadcastReceiver != null) {
            BroadcastUtils.unregister(this, broadcastReceiver);
        }
        
    }
    
    @Override
    public void registerBroadCast() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3577, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Each call stores a new receiver in the field. It listens for six actions, the last one
        // without the package prefix the others share, and onReceive matches each by exact string.
        broadcastReceiver = new MainBroadcastReceiver();
        BroadcastUtils.register(this, broadcastReceiver, "com.draderix.view.broadcast.ACTION_QUIT_CLIENT",
                "com.draderix.view.broadcast.ACTION_ALARM", "com.draderix.view.broadcast.ACTION_AD_ARRIVED",
                "com.draderix.view.broadcast.ACTION_UPDATE_NICKNAME", "com.draderix.view.broadcast.ACTION_CHANGE_PASS",
                "PushEventHandler2980");
        Log.e("MainActivity", "register");
    }
    
    
    ///////////////////////////////////////////////////////////////////////////
    //// 设置底部tab按钮可用或不可用
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void setBottomTabEnable(boolean enable, int folderType) {
        if (PatchProxy.proxy(new Object[]{(byte) (enable ? 1 : 0), folderType}, this, changeQuickRedirect, false, 3573, new Class[]{boolean.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Returns early when the delete button already matches enable, using that button as the
        // marker for the whole bar's state.
        if (enable == deleteTv.isEnabled()) {
            return;
        }
        // In folder type 1 only delete is switched on, so mark, move and reject keep their
        // disabled state and icons. For example, from a disabled bar, (true, 1) enables delete
        // alone; a later (true, 5) then returns at the check above, because delete is already
        // enabled.
        if (enable && folderType == 1) {
            deleteTv.setEnabled(true);
            return;
        }
        markTv.setEnabled(enable);
        moveTv.setEnabled(enable);
        deleteTv.setEnabled(enable);
        refuseTv.setEnabled(enable);
        // Each button gets the drawable that matches its new state; reject's state and icon are
        // then set again below.
        if (enable) {//图标处理
            markTv.setIcon(R.drawable.de);
            moveTv.setIcon(R.drawable.dg);
            refuseTv.setIcon(R.drawable.di);
            deleteTv.setIcon(R.drawable.db);
        } else {
            markTv.setIcon(R.drawable.dd);
            moveTv.setIcon(R.drawable.df);
            refuseTv.setIcon(R.drawable.dh);
            deleteTv.setIcon(R.drawable.dc);
        }
        // Reject stays off when disabling, in folder types 3 and 4, or when the current user's
        // is2980() is false; in every other case it is on with its active icon.
        if (!enable || folderType == 3 || folderType == 4 || !AppHelper.getCurrentUser().is2980()) {
            refuseTv.setEnabled(false);
            refuseTv.setIcon(R.drawable.dh);
        } else {
            refuseTv.setEnabled(true);
            refuseTv.setIcon(R.drawable.di);
        }
        
    }
    
    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3565, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setListener();
        // Keeps the bottom bar's checked item in step with swipes; the scroll callbacks have empty
        // bodies.
        mMainVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            public static ChangeQuickRedirect changeQuickRedirect;
            
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            
            }
            
            @Override
            public void onPageSelected(int i) {
                if (PatchProxy.proxy(new Object[]{i}, this, changeQuickRedirect, false, 3579, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                mBottomNavigation.setCurrentCheckedView(i);
            }
            
            @Override
            public void onPageScrollStateChanged(int i) {
            
            }
        });
        mBottomNavigation.setBottomNavClickListener(this);
        // All four edit buttons share onClick, which tells them apart by view id.
        markTv.setOnClickListener(this);
        refuseTv.setOnClickListener(this);
        moveTv.setOnClickListener(this);
        deleteTv.setOnClickListener(this);
    }
    
    @Override
    public void setStatusBar() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3567, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // On KitKat and later, a status-bar placeholder view, if the layout has one, is sized to
        // the system status bar height and shown.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            View statusBar = findViewById(R.id.a35);
            if (statusBar != null) {
                //设置高度和颜色
                statusBar.setLayoutParams(new
                        ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, com.zallarix.lib.showlargeimage.showimage.ScreenUtils.getStatusBarHeight(this)));
                statusBar.setVisibility(View.VISIBLE);
            }
        }
        // On Marshmallow and later, the window draws its own status-bar background in color b2
        // with dark status icons, and content is laid out behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.b2));
        }
    }
    
    /**
     * 显示出邮件列表中的编辑模式，底部UI
     */
    @Override
    public void showEditingStatus() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3574, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Mirror of editingToNormal: the edit bar rises from its own height to 0 while the normal
        // bar moves up by the same height. The normal bar is set GONE once the 200 ms animation
        // ends.
        mailBottomEditTab.setVisibility(View.VISIBLE);
        //翻译的动画
        ObjectAnimator tabAnim = ObjectAnimator.ofFloat(mailBottomEditTab, View.TRANSLATION_Y, mailBottomEditTab.getHeight(), 0);
        ObjectAnimator listAnim = ObjectAnimator.ofFloat(mBottomNavigation, View.TRANSLATION_Y, 0, -mailBottomEditTab.getHeight());
        //动画组
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            public static ChangeQuickRedirect changeQuickRedirect;
            
            @Override
            public void onAnimationEnd(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 3580, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onAnimationEnd(animation);
                mBottomNavigation.setVisibility(View.GONE);
            }
        });
        animatorSet.setDuration(200);
        animatorSet.playTogether(tabAnim, listAnim);
        animatorSet.start();
    }
    
    /**
     * 刷新邮件列表
     *
     * @param result        返回的结果
     * @param requestedMail 被请求的邮件
     */
    public void updateMailList(final int result, final Intent requestedMail) {
        
        if (PatchProxy.proxy(new Object[]{result, requestedMail}, this, changeQuickRedirect, false, 3571, new Class[]{Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        // Passes the result code and intent unchanged to the mail fragment, which does the
        // refresh.
        getMailFragment().notifyDataSetChanged(result, requestedMail);
        
    }
    
    
    /**
     * These MainContract.View callbacks have empty bodies here, and isLogining and isUserListShown
     * return false, so presenter calls to them change nothing on this screen.
     */
    @Override
    public void checkReportUp() {
    
    }
    
    @Override
    public void hideUserList() {
    
    }
    
    @Override
    public void initUserAdapter(List<User> users) {
    
    }
    
    @Override
    public boolean isLogining() {
        return false;
    }
    
    @Override
    public boolean isUserListShown() {
        return false;
    }
    
    @Override
    public void notifyFoldersChanged(boolean isDeleteOrAppend, List<Folder> data) {
    
    }
    
    @Override
    public void omLoadMailsFinish() {
    
    }
    
    @Override
    public void onLoadFoldersFinish(List<Folder> data) {
    
    }
    
    @Override
    public void onLoginFinish(boolean result) {
    
    }
    
    @Override
    public void onLoginStart() {
    
    }
    
    @Override
    public void onSwitchUserFailed(Throwable e, User user, boolean isAuto) {
    
    }
    
    @Override
    public void openToSendActivity() {
    
    }
    
    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        // Replaces the presenter built in bindData; onDestroy unsubscribes whichever presenter is
        // held last.
        this.mPresenter = presenter;
    }

    @Override
    public void showAccountDialog() {

    }

    @Override
    public void showAlert(String info) {

    }

    @Override
    public void showFolderList(List<Folder> data) {

    }

    @Override
    public void handleRefreshToMailDetail(String mailId, int position) {

    }

    @Override
    public void showMailList(int mailListType, String title) {

    }

    @Override
    public void showSystemEnterTip(String title, String content, String picUrl, int bussType, String openLink) {

    }

    @Override
    public void showUpdate(boolean showOrDownload, UpdateInfo updateInfo) {

    }

    @Override
    public void showUserInfo(User user) {

    }

    @Override
    public void switchUserView(User user) {

    }

    @Override
    public void toMailDetail(Mail mail) {

    }

    @Override
    public void updateApkBg(String url) {

    }

    @Override
    public void updateEncryptFolders(int folderType, int newCount) {

    }

    @Override
    public void updateUserList() {

    }


    /**
     * Source-only int constants naming the page positions. They index mFragments, and because
     * onBottomNavClick passes the bar index straight to the pager, they also match the bar's item
     * order.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({FRAGMENT_INDEX.MAIL, FRAGMENT_INDEX.APP, FRAGMENT_INDEX.CALENDAR, FRAGMENT_INDEX.MINE})
    public @interface FRAGMENT_INDEX {
        int MAIL = 0, APP = 1, CALENDAR = 2, MINE = 3;
    }
    
    /**
     * A non-static inner receiver, so it can reach the activity's presenter and fields; it lives
     * from registerBroadCast until onDestroy.
     */
    private class MainBroadcastReceiver extends BroadcastReceiver {
        
        public static ChangeQuickRedirect changeQuickRedirect;
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 3582, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported) {
                return;
            }
            // Any exception thrown while handling a broadcast is printed and dropped, so one bad
            // intent does not crash the activity.
            try {
                String action = intent.getAction();
                AppLogger.error("MainActivity", action);
                // Intents without an action are ignored.
                if (action == null) {
                    return;
                }
                switch (action) {
                    // Both branches of this case begin by clearing the mail store held by
                    // AppContext.
                    case "com.draderix.view.broadcast.ACTION_QUIT_CLIENT":
                        //如果是“注销还是退出”
                        AppContext.getInstance().setMailStore(null);
            
                        if (intent.getIntExtra("TODO", 2) == 0) {//注销
                            User currentUser = AppContext.getInstance().getCurrentUser();
                            // Stores the current user's new-mail count in the mail fragment's
                            // static toSendNum before the accounts are compared.
                            MailListFragmentNew.toSendNum = DaoManager.getInstance().countNewMails(currentUser.getUserid());
                            String newMailAddress = currentUser.getMailAddress();
                            // Compares against the last known user's address. Only when the
                            // account changed does the presenter get the new user, the field
                            // get updated and needSwitchUser get set. The user list is refreshed
                            // either way.
                            if (!MainActivityNew.this.currentUser.getMailAddress().equals(newMailAddress)) {
                                MainActivityNew.this.currentUser = currentUser;
                                mPresenter.setUserInfo(currentUser);
                                needSwitchUser = true;
                            }
                            mPresenter.updateUsers();
                        } else {//退出
                            AppContext.getInstance().setCurrentUser(null);
                            ClientState.hasQuit = true;
                            // Removing the saved userId and resetting the DAO go through
                            // TaskRunner, while finish is called right away, so the activity can
                            // close before that work completes.
                            TaskRunner.run(() -> {
                                if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3583, new Class[0], Void.TYPE).isSupported) {
                                    return;
                                }
                                new AddTimeStore(AppContext.getInstance(), "user").remove("userId");
                                DaoManager.getInstance().reset();
                            });
                            MainActivityNew.this.finish();
                        }
                        break;
                    case "com.draderix.view.broadcast.ACTION_ALARM"://邮件通知回调接收器
                        String mailId = intent.getStringExtra("mailId");
                        // When isActivityVisible() is true, the alarm is handled here: the mail
                        // leaves the alarm list, its alarm time is set to 0 and saved, and its
                        // notification, whose id is mailId.hashCode(), is cancelled. Otherwise
                        // MailAlarmHandle.doNotify takes the mail id.
                        if (isActivityVisible()) {
                            Mail.removeAnAlarmMail(mailId);
                            Mail mail = DaoManager.getInstance().findMailByMailId(mailId);
                            // Stops here if the mail id is not in the database, even though it was
                            // already removed from the alarm list.
                            if (mail == null) {
                                return;
                            }
                            mail.setAlarmTime(0);
                            DaoManager.getInstance().updateMail(mail);
                            NotificationHelper.cancel(mail.getMailId().hashCode());
                        } else {
                            MailAlarmHandle.doNotify(mailId);
                        }
                        break;
                    case "com.draderix.view.broadcast.ACTION_UPDATE_NICKNAME":
                        User user = AppContext.getInstance().getCurrentUser();
                        // The nickname update uses AppContext's current user rather than anything
                        // carried in the intent.
                        mPresenter.updateNickname(user);
                        break;
                    case "com.draderix.view.broadcast.ACTION_CHANGE_PASS":
                        String oldToken = intent.getStringExtra("oldtoken");
                        String token = intent.getStringExtra("token");
                        AppLogger.debug("", "token changed");
                        // Both the old and the new token come from the intent extras and go to the
                        // presenter as given.
                        mPresenter.updateToken(oldToken, token);
                        break;
                    case "PushEventHandler2980":
                        AppLogger.error("MainActivity", "receive deviceId Broadcast");
                        String deviceId = intent.getStringExtra("device_token");
                        // The device token from the push broadcast is paired with AppContext's
                        // current user for the presenter.
                        mPresenter.openPushNews(AppContext.getInstance().getCurrentUser(), deviceId);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
