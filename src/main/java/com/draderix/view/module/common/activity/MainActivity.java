/*
 * Runs the app's main screen: a side drawer whose menu rows switch between up to seven content
 * fragments kept in one array, a header showing the active account, and an animated account list
 * used to change accounts. Widget intents, notification actions and broadcasts arrive through
 * getIntent, onNewIntent and the inner receiver. They are routed to the mail list, a mail detail,
 * the compose screen or an account switch. Account work goes through mPresenter, which answers
 * through the view methods here, such as showUserInfo, switchUserView, showUserList and
 * onSwitchUserFailed. The shared state is the fragments array and currentItem, which must name the
 * index of the fragment on screen, or -1 to force the next setFragment call to redisplay.
 */
package com.draderix.view.module.common.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.lib.update.UpdateInfo;
import com.draderix.view.R;
import com.draderix.view.api.DownloadTask;
import com.draderix.view.api.PublicAPi;
import com.draderix.view.api.result.HttpException;
import com.draderix.view.app.AppContext;
import com.draderix.view.base.BaseActivity2980;
import com.draderix.view.base.TitleBarFragment;
import com.draderix.view.base.k;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.attachment.activity.AttachmentListFragment;
import com.draderix.view.module.bill.activity.StatisticsFragment;
import com.draderix.view.module.common.MainContract;
import com.draderix.view.module.common.model.UserInfo;
import com.draderix.view.module.common.presenter.MainPresenter;
import com.draderix.view.module.contacts.activity.AddressBookFragment;
import com.draderix.view.module.exchange.activity.ExchangeListFragment;
import com.draderix.view.module.mail.MailAlarmHandle;
import com.draderix.view.module.mail.activity.MailDetailActivity;
import com.draderix.view.module.mail.activity.MailListFragment;
import com.draderix.view.module.mail.p.MailListPresenter;
import com.draderix.view.module.mail.send.NewMailActivity;
import com.draderix.view.module.mail.send.ShareMailActivity;
import com.draderix.view.module.notebook.activity.NoteFragment;
import com.draderix.view.module.reglogin.Login;
import com.draderix.view.module.reglogin.LoginUtil;
import com.draderix.view.module.setting.activity.PhoneVerificationActivity;
import com.draderix.view.module.setting.activity.SettingActivity;
import com.draderix.view.module.signin.activity.SigninFragment;
import com.draderix.view.push.b;
import com.draderix.view.utils.DialogUtil;
import com.draderix.view.utils.u;
import com.draderix.view.view.WrapHeightListView;
import com.draderix.view.view.d;
import com.draderix.view.view.e;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.mail.Store;

import unnamed.la;
import unnamed.lg;
import unnamed.lo;
import unnamed.ns;
import unnamed.nt;
import unnamed.nv;
import unnamed.nz;
import unnamed.oe;
import unnamed.ph;

public class MainActivity extends BaseActivity2980 implements View.OnClickListener,
        TitleBarFragment.a, MainContract.View, e.f {
    public static final String TAG = "MainActivity";
    /**
     * Extra key read in onNewIntent. Its int value is compared with the ACTION_ codes below, and a
     * missing extra reads as 0, which matches none of them.
     */
    public static final String KEY_ACTION = "action";
    /**
     * Intent actions compared with getAction() in bindData and onNewIntent to route widget taps to
     * widgetToMailDetail or widgetToComposeMail.
     */
    public static final String ACTION_WIDGET_TO_MAIL_DETAIL = "com.maimapp.view.widget.ACTION.TO_MAIL_DETAIL";
    public static final String ACTION_WIDGET_TO_WRITE_MAIL = "com.maimapp.view.widget.ACTION.WRITE_MAIL";

    /**
     * Values of the KEY_ACTION extra; each selects one branch in onNewIntent.
     */
    public static final int ACTION_MAIL_ALARM_TIPS = 20001;
    public static final int ACTION_AD_ARRIVE_TIPS = 20002;
    public static final int ACTION_NEW_MAIL_ARRIVE = 20003;

    /**
     * Milliseconds for the account list height animation. hideUserList also waits this long before
     * setting the list GONE, so the list only disappears after the collapse has finished.
     */
    private final static int DURATION_ACCOUNT_LIST_ANIMATOR = 300;

    /**
     * Created and started in bindData, replaceable through setPresenter, and unsubscribed and set
     * to null in onDestroy.
     */
    private MainContract.Presenter mPresenter;

    private DrawerLayout drawerLayout;
    private View sideHeader;
    private View userInfoLl;
    private ImageView switchIv;
    private TextView initialTv;
    private TextView nicknameTv;
    private TextView mailboxTv;
    private WrapHeightListView userLv;
    private FragmentManager fm;
    /**
     * Slots 0-6 match menu rows 0-6. checkFragment fills them lazily, and switchUserView clears
     * every slot except 2 and 5 when the account changes.
     */
    private TitleBarFragment[] fragments;
    private ViewGroup accountListLayout;
    private View addUserBtn;
    private com.draderix.view.base.a<User> accountAdapter;
    /**
     * Eight drawer rows. Indices 0-6 match fragment slots and index 7 opens settings.
     * setMenuItemBg expects child 0 of each row to be an ImageView and child 1 to be a TextView.
     */
    private RelativeLayout[] menuItems;
    /**
     * Non-null only between onLoginStart and onLoginFinish, which is how isLogining reports an
     * account switch in progress.
     */
    private DialogFragment loginProgressDialog;

    BroadcastReceiver broadcastReceiver;
    /**
     * Reused across showReloginDialog calls. Its close button sets it to null, so the next call
     * builds a fresh Dialog.
     */
    Dialog tipsInputPassDialog;

    private d touchListener;
    /**
     * Set by the quit-client broadcast when the header shows a different address. It is consumed
     * once in onResumeFragments, which switches to the current app user and resets it.
     */
    private boolean canSwitchUser = false;
    /**
     * Index of the fragment on screen and the highlighted row, or -1 before anything is shown.
     * setFragment and setMenuItemBg return early when asked for this same index, so writing -1
     * forces a refresh.
     */
    private int currentItem = -1;
    boolean flag = false;

    public static void startToMe(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fm = getSupportFragmentManager();


        // Allocated before the layout is set, so that checkFragment, hideAllFragments and
        // toMailDetail can index it as soon as the view callbacks run.
        fragments = new TitleBarFragment[7];


        // When this call returns an intent, its target class is replaced with ShareMailActivity.
        // Its action and extras are kept, and it is launched over this screen.
        Intent intent = com.draderix.view.app.d.c();
        if (intent != null) {
            intent.setClass(this, ShareMailActivity.class);
            startActivity(intent);
        }

        // With no user, the account selection screen opens with argument 0 and this activity
        // finishes without a content view. Only with a user is the layout set.
        User user = com.draderix.view.app.d.b();
        if (user == null) {
            SelectMailActivity.startToMe(this, 0);
            finish();
        } else
            setContentView(R.layout.aw);
    }

    @Override
    public void findView() {
        super.findView();

        drawerLayout = (DrawerLayout) findViewById(R.id.fq);
        sideHeader = findViewById(R.id.re);
        userInfoLl = findViewById(R.id.l9);
        switchIv = (ImageView) findViewById(R.id.k6);
        initialTv = (TextView) findViewById(R.id.xx);
        nicknameTv = (TextView) findViewById(R.id.xz);
        mailboxTv = (TextView) findViewById(R.id.xy);

        // Row lookup happens here, because setListener and checkIs2980 index menuItems.
        initMenuItem();
    }

    /**
     * Fills the rows in the order onClick uses. um→0, uq→1, ui→2, uj→3, us→4, ul→5 and uk→6 switch
     * fragments, while ur (index 7) opens settings.
     */
    private void initMenuItem() {
        menuItems = new RelativeLayout[8];
        menuItems[0] = (RelativeLayout) findViewById(R.id.um);
        menuItems[1] = (RelativeLayout) findViewById(R.id.uq);
        menuItems[2] = (RelativeLayout) findViewById(R.id.ui);
        menuItems[3] = (RelativeLayout) findViewById(R.id.uj);
        menuItems[4] = (RelativeLayout) findViewById(R.id.us);
        menuItems[5] = (RelativeLayout) findViewById(R.id.ul);
        menuItems[6] = (RelativeLayout) findViewById(R.id.uk);
        menuItems[7] = (RelativeLayout) findViewById(R.id.ur);
    }

    @Override
    public void bindData() {
        super.bindData();

        // The presenter is created and started before any fragment is shown, so fragment and
        // widget handling below can call it.
        mPresenter = new MainPresenter(this);
        mPresenter.start();

        Intent intent = getIntent();

        // When the launch asks for the mail list through the "click_acttion" extra, the default
        // mail list is not shown here. widgetToMailList then creates slot 0 itself with folder
        // arguments, via the widget branch below.
        if (!"action_to_mail_list".equals(intent.getStringExtra("click_acttion"))) {
            setFragment(0);
        }


        // Widget actions are handled only after the default fragment is in place, so
        // widgetToMailList can find and reuse slot 0.
        if (ACTION_WIDGET_TO_MAIL_DETAIL.equals(intent.getAction()))
            widgetToMailDetail(intent);
        else if (ACTION_WIDGET_TO_WRITE_MAIL.equals(intent.getAction())) {
            widgetToComposeMail(intent);
        }
    }

    @Override
    public void initUserAdapter(List<User> users) {
        // Each row shows nickname and address and marks itself selected when its account equals
        // the current app user's account, so the mark moves whenever the list is redrawn after a
        // switch.
        accountAdapter = new com.draderix.view.base.a<User>(this, users, R.layout.a1) {
            @Override
            public void getViewItem(k holder, final User item, final int position) {
                holder.a(R.id.v, item.getNickname());
                holder.a(R.id.t, item.getMailAddress());

                item.setIsSelected(AppContext.n().o().getAccount().equals(item.getAccount()));

                String address = item.getMailAddress();
                String icon = address.substring(address.lastIndexOf('@') + 1, address.lastIndexOf('.'));
                int resId = MainActivity.this.getResources().getIdentifier("icon_" + icon, "drawable",
                        MainActivity.this.getPackageName());
                // getIdentifier returns 0 when no drawable has that name, so an unknown domain
                // falls back to icon_other.
                if (resId != 0) {
                    holder.a(R.id.m, resId);
                } else {
                    holder.a(R.id.m, R.drawable.icon_other);
                }
            }
        };
    }

    @Override
    public void showUserInfo(User user) {
        // A null user skips the text and icon updates but still schedules the width check below.
        // An empty nickname shows the account instead.
        if (null != user) {
            if (TextUtils.isEmpty(user.getNickname())) {
                nicknameTv.setText(user.getAccount());
            } else {
                nicknameTv.setText(user.getNickname());
            }

            String address = user.getMailAddress();
            String icon = address.substring(address.lastIndexOf('@') + 1, address.lastIndexOf('.'));
            int resId = getResources().getIdentifier("icon_" + icon, "drawable", getPackageName());
            if (resId != 0) {
                initialTv.setBackgroundResource(resId);
            } else {
                initialTv.setBackgroundResource(R.drawable.icon_other);
            }

            mailboxTv.setText(address);

            checkIs2980(user);
        }

        // The deferred block reads widths measured by layout. The cap is the header width minus
        // the info block's left offset minus the value returned for 30. For example 600 - 100 - 90
        // gives 410, so a 450-wide nickname gets maxWidth 410. When the result is 0 or less,
        // nothing is capped.
        nz.a(300L, () -> {
            int maxWidth = sideHeader.getWidth() - userInfoLl.getLeft()
                    - com.zallarix.lib.showlargeimage.showimage.a.a(30.0F);
            if (maxWidth > 0) {
                if (nicknameTv.getWidth() > maxWidth)
                    nicknameTv.setMaxWidth(maxWidth);

                if (mailboxTv.getWidth() > maxWidth)
                    mailboxTv.setMaxWidth(maxWidth);
            }
        });
    }

    /**
     * For is2980 accounts the page size is 25 and rows 1 and 3-6 are visible. Otherwise the page
     * size is 10 and those rows are hidden, leaving rows 0, 2 and 7. PAGE_SIZE is static, so it
     * affects every MailListFragment.
     */
    private void checkIs2980(User user) {
        if (user.is2980()) {
            MailListFragment.PAGE_SIZE = 25;
            menuItems[1].setVisibility(View.VISIBLE);
            for (int i = 3; i < 7; i++) {
                menuItems[i].setVisibility(View.VISIBLE);
            }
        } else {
            MailListFragment.PAGE_SIZE = 10;
            menuItems[1].setVisibility(View.GONE);
            for (int i = 3; i < 7; i++) {
                menuItems[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setListener() {
        super.setListener();

        // Each drawer close goes through mPresenter.hideUserList, so the account list state is
        // reset by the presenter rather than left as it was.
        drawerLayout.a(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                mPresenter.hideUserList();
            }
        });

        for (RelativeLayout layout : menuItems) {
            layout.setOnClickListener(this);
        }

        userInfoLl.setOnClickListener(this);
        switchIv.setOnClickListener(this);

        // initUserList is handed to nz.a with 100. It reads sideHeader.getHeight() and uses
        // accountAdapter, which initUserAdapter must already have created.
        nz.a(100L, this::initUserList);
    }

    /**
     * Binds the account list. A tap passes the chosen User to mPresenter.checkAccount. The list's
     * maximum height subtracts the header height and the value returned for 50 from the value
     * returned by the no-argument call.
     */
    private void initUserList() {
        accountListLayout = (ViewGroup) findViewById(R.id.ed);
        addUserBtn = findViewById(R.id.q);
        userLv = (WrapHeightListView) findViewById(R.id.uh);

        userLv.setAdapter(accountAdapter);

        addUserBtn.setOnClickListener(this);

        userLv.setOnItemClickListener((parent, view, position, id) -> {
            User user = (User) parent.getAdapter().getItem(position);
            mPresenter.checkAccount(user);
        });

        userLv.setMaxHeight(com.zallarix.lib.showlargeimage.showimage.a.a() - sideHeader.getHeight()
                - com.zallarix.lib.showlargeimage.showimage.a.a(50.0F));
    }

    /**
     * All visible fragments are hidden and the target is shown or, on first use, added to R.id.ea
     * in one transaction. commitAllowingStateLoss lets this run after onSaveInstanceState without
     * throwing, though such a change may not be restored.
     */
    private void setFragment(int position) {
        if (currentItem == position) return;
        checkFragment(position);
        FragmentTransaction ft = fm.beginTransaction();
        hideAllFragments(ft);

        if (fragments[position].isAdded()) {
            ft.show(fragments[position]);
        } else {
            ft.add(R.id.ea, fragments[position]);
        }
        ft.commitAllowingStateLoss();
        currentItem = position;
    }

    /**
     * Creates the fragment for a slot on first request. Slot 0 gets its MailListPresenter before
     * being stored. Each new fragment gets this activity as its listener, so its callback reaches
     * onFragmentInteraction.
     */
    private void checkFragment(int position) {
        if (null == fragments) {
            fragments = new TitleBarFragment[7];
        }
        if (null == fragments[position]) {
            switch (position) {
                case 0: {
                    MailListFragment mailListFragment = MailListFragment.newInstance();
                    mailListFragment.setPresenter(new MailListPresenter(mailListFragment));

                    fragments[position] = mailListFragment;
                }
                break;
                case 1:
                    fragments[position] = NoteFragment.newInstance();
                    break;

                case 2:
                    fragments[position] = AttachmentListFragment.newInstance();
                    break;

                case 3:
                    fragments[position] = AddressBookFragment.newInstance();
                    break;

                case 4:
                    fragments[position] = SigninFragment.newInstance();
                    break;

                case 5:
                    fragments[position] = ExchangeListFragment.newInstance();
                    break;

                case 6:
                    fragments[position] = StatisticsFragment.newInstance();
                    break;
            }
            // The listener is set only when the slot was empty, so reused instances keep their
            // earlier registration.
            fragments[position].setOnFragmentInteractionListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //切换用户
            case R.id.k6:
            case R.id.l9:
                // Both header controls are disabled for 300 ms, the same length as the list
                // animation, so a quick second tap cannot toggle the list again mid-animation.
                switchIv.setClickable(false);
                userInfoLl.setClickable(false);
                userInfoLl.postDelayed(() -> {
                    switchIv.setClickable(true);
                    userInfoLl.setClickable(true);
                }, 300);
                mPresenter.setUserListVisible();
                break;

            //收件
            case R.id.um:
                switchView(0);
                break;

            //笔记
            case R.id.uq:
                switchView(1);
                break;

            //附件
            case R.id.ui:
                switchView(2);
                break;

            //通讯录
            case R.id.uj:
                switchView(3);
                break;

            //签到
            case R.id.us:
                switchView(4);
                break;

            case R.id.ul:
                switchView(5);
                break;

            //账单
            case R.id.uk:
                switchView(6);
                break;

            //设置
            case R.id.ur:
                showSettings();
                break;

            //添加用户
            case R.id.q:
                // Passes 1, whereas onCreate passes 0 when no account exists.
                SelectMailActivity.startToMe(this, 1);
                break;
        }
    }


    /**
     * The ObjectAnimator is used only for its int values. Each frame writes the animated value
     * into the layout height and reapplies the params so the view relays out. Expanding (from <
     * to) accelerates and collapsing decelerates; for example 0→1400 runs over 300 ms.
     */
    private void animateHeight(final View v, int from, int to) {
        ObjectAnimator animator = new ObjectAnimator();
        animator.setDuration(DURATION_ACCOUNT_LIST_ANIMATOR);
        animator.setIntValues(from, to);
        // getLayoutParams() is read on every frame, so the view must already have layout params
        // when the animation starts.
        animator.addUpdateListener((ValueAnimator valueAnimator) -> {
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
            v.setLayoutParams(layoutParams);
        });
        animator.setInterpolator(from < to ? new AccelerateInterpolator() : new DecelerateInterpolator());
        animator.setTarget(v);
        animator.start();
    }

    /**
     * A widget tap needs "user_id"; without it nothing happens. For the current user it navigates
     * directly. Otherwise it looks the account up, switches through the presenter and then
     * navigates. If the lookup returns null, a message is passed to la.a instead.
     */
    private void widgetToMailDetail(Intent intent) {
        String userAccount = intent.getStringExtra("user_account");
        String folderName = intent.getStringExtra("folder_name");
        String userId = intent.getStringExtra("user_id");
        lg.b("", "lh-- widget to detail " + userAccount + " " + folderName);
        if (userId == null) return;

        Mail mail = (Mail) intent.getSerializableExtra("mail");
        String clickAction = intent.getStringExtra("click_acttion");
        String folderType = intent.getStringExtra("folder_type");

        // Same user id as the app's current user, so no switch is needed before navigating.
        if (userId.equals(AppContext.n().o().getUserid())) {
            if ("action_to_mail_detail".equals(clickAction)) {
                widgetToMailDetail(userId, folderName, mail);
            } else if ("action_to_mail_list".equals(clickAction)) {
                widgetToMailList(folderName, folderType);
            }
            return;
        }

        User user = nt.b().c(userId);

        if (null != user) {
            mPresenter.switchAccount(user);
            if ("action_to_mail_detail".equals(clickAction)) {
                widgetToMailDetail(userId, folderName, mail);
            } else if ("action_to_mail_list".equals(clickAction)) {
                widgetToMailList(folderName, folderType);
            }
        } else {
            la.a("该帐号已被移除，请重新登录");
        }
    }

    /**
     * Valid only when slot 0 holds a MailListFragment; callers check slot 0 first.
     */
    public int getFolderType() {
        return ((MailListFragment) fragments[0]).getFolderType();
    }

    /**
     * Does nothing when the mail list is on screen with the requested type. For example
     * getFolderType() 1 and extra "1" return at once. Otherwise it either creates slot 0 with
     * folderName and folderType arguments, or shows the hidden list, or reuses the visible one,
     * calling switchFolder with the same bundle.
     */
    private void widgetToMailList(String folderName, String folderType) {
        lg.b("", "lh-- widget to detail " + fragments[0] + " " + folderType + " " + folderName + " old type " + (fragments[0] != null
                ? ((MailListFragment) fragments[0]).getFolderType() : ""));
        // The string extra is compared with String.valueOf of the int type; null or any other text
        // never matches.
        if (currentItem == 0 && fragments[0] != null && String.valueOf(getFolderType()).equals(folderType)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("folderName", folderName);
        bundle.putString("folderType", folderType);
        FragmentTransaction ft = fm.beginTransaction();

        // hideAllFragments only adds hide operations. They take effect in the first two branches,
        // which commit.
        hideAllFragments(ft);

        try {
            if (null == fragments[0]) {
                checkFragment(0);
                ft.add(R.id.ea, fragments[0]);

                // The arguments go on before the commit runs, so the new list reads the requested
                // folder when it starts.
                fragments[0].setArguments(bundle);
                ft.commitAllowingStateLoss();
                currentItem = 0;
            } else if (fragments[0].isHidden()) {
                lg.b("", "lh-- widget to detail hidden");
                ft.show(fragments[0]);
                ((MailListFragment) fragments[0]).switchFolder(bundle);
                ft.commitAllowingStateLoss();
                currentItem = 0;
            } else {
                // In this branch the transaction is never committed, so the hides queued above are
                // dropped and only switchFolder changes the visible list.
                lg.b("", "lh-- widget to detail show");
                ((MailListFragment) fragments[0]).switchFolder(bundle);
            }
        } catch (Exception e) {
            lo.a(e);
        }
    }

    /**
     * Loads the folder's mails on a background thread so the detail screen can page through
     * siblings. It opens the detail on the UI thread only when the loaded list contains the tapped
     * mail, as judged by Mail's equals. A null mail or a missing match opens nothing.
     */
    private void widgetToMailDetail(String userId, String folderName, Mail theMail) {
        if (theMail == null) return;

        new Thread(() -> {
            List<Mail> mailList;

            String folder = folderName;
            // Only the generic query uses the mapped name. The special folder checks below compare
            // against the original folderName.
            if (folder != null && folder.equals("收件箱")) {
                folder = "Inbox";
            }

            if ("星标邮件".equals(folderName)) {
                mailList = nt.b().i(userId);
            } else if ("待办邮件".equals(folderName)) {
                mailList = nt.b().f();
            } else if ("多益邮件".equals(folderName)) {
                mailList = nt.b().j(userId);
            } else {
                mailList = nt.b().a(userId, folder);
            }

            // mailList is not reassigned after the branches, which lets the UI-thread lambda
            // capture it.
            if (mailList != null && mailList.contains(theMail)) {
                runOnUiThread(() -> toMailDetail(mailList, theMail));
            }
        }).start();
    }

    /**
     * Opens the compose screen for the widget's account, switching first when it differs from the
     * current account. An unknown or missing user id opens nothing. The compose screen starts
     * right after switchAccount is called.
     */
    private void widgetToComposeMail(Intent intent) {
        String userId = intent.getStringExtra("user_id");
        if (userId == null) return;

        User user = nt.b().c(userId);

        if (null != user) {
            if (user.getAccount().equals(AppContext.n().o().getAccount())) {
                NewMailActivity.startToMe(MainActivity.this);
            } else {
                // The switch is only requested here, and NewMailActivity starts immediately
                // afterwards.
                mPresenter.switchAccount(user);
                NewMailActivity.startToMe(MainActivity.this);
            }
        }
    }

    /**
     * Only visible fragments are queued for hiding, and the caller's transaction is left for the
     * caller to commit.
     */
    private void hideAllFragments(FragmentTransaction ft) {
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible()) {
                ft.hide(fragment);
            }
        }
    }

    /**
     * Removes every added fragment except slots 2 and 5, whose instances switchUserView carries
     * over to the new account.
     */
    private void removeAllFragments() {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == 2 || i == 5) continue;
            if (fragments[i] != null && fragments[i].isAdded()) {
                ft.remove(fragments[i]);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Must run before setFragment, as switchView does, because both compare with currentItem. If
     * setFragment ran first, this would see the same index and return without repainting.
     */
    private void setMenuItemBg(int position) {
        if (currentItem == position) return;
        // The previous row's icon gets a fully transparent filter and the default text color d7;
        // the new row is tinted with ap.
        if (currentItem > -1) {
            ((ImageView) menuItems[currentItem].getChildAt(0)).setColorFilter(0x00000000);
            ((TextView) menuItems[currentItem].getChildAt(1)).setTextColor(getResources().getColor(R.color.d7));
        }
        ((ImageView) menuItems[position].getChildAt(0)).setColorFilter(getResources().getColor(R.color.ap));
        ((TextView) menuItems[position].getChildAt(1)).setTextColor(getResources().getColor(R.color.ap));
    }

    /**
     * Rebuilds the per-account fragments after an account change. Slots 2 and 5 are copied out,
     * the array is cleared, and the two instances are put back before the current page is
     * redisplayed.
     */
    @Override
    public void switchUserView(User user) {
        removeAllFragments();
        TitleBarFragment fragment1 = fragments[2];
        TitleBarFragment fragment2 = fragments[5];
        Arrays.fill(fragments, null);
        fragments[2] = fragment1;
        fragments[5] = fragment2;

        // For an account that is not is2980, pages 1 and 3-6 are hidden rows. If one of them is
        // open, the screen falls back to the mail list. For example currentItem 4 highlights row
        // 0, then becomes 0.
        if (!user.is2980() && currentItem > 0 && currentItem != 2) {
            setMenuItemBg(0);
            currentItem = 0;
        }
        // currentItem is reset to -1 so setFragment does not skip the index it already holds and
        // creates a fresh fragment for the new account.
        int i = currentItem;
        currentItem = -1;
        setFragment(i);
        mPresenter.openPushNews(user);
        // toSendNum is a static shared with MailListFragment, refreshed for the new account's user
        // id.
        MailListFragment.toSendNum = nt.b().r(user.getUserid());
    }

    @Override
    public void updateUserList() {
        if (accountAdapter != null) {
            accountAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Prompts for the password of an account whose login failed. On success the result goes
     * through LoginUtil.loginSuccess, and switchAccount runs only when switchUser is true. Errors
     * of type -1 map codes: 500 to a maintenance message, 602/103/102 to a wrong-password message
     * with login state 10003, and 645 to phone verification for request 256 carrying isSwitch.
     */
    public void showReloginDialog(final User user, final boolean switchUser) {
        if (null == tipsInputPassDialog) {
            tipsInputPassDialog = new Dialog(this, android.R.style.Theme_Holo_Dialog_NoActionBar);
        }
        // A new view is inflated on every call, so the listeners below capture the current user
        // and switchUser even when the Dialog object is reused.
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.fe, null);

        final ProgressBar progressBar = (ProgressBar) dialogView.findViewById(R.id.lh);
        final TextView msgTv = (TextView) dialogView.findViewById(R.id.x6);
        final View closeView = dialogView.findViewById(R.id.d7);
        final View confirmView = dialogView.findViewById(R.id.vq);
        final EditText passwordEt = (EditText) dialogView.findViewById(R.id.p_);

        tipsInputPassDialog.setContentView(dialogView);

        closeView.setOnClickListener(v -> {
            tipsInputPassDialog.dismiss();
            tipsInputPassDialog = null;
        });

        confirmView.setOnClickListener(v -> {
            String password = passwordEt.getText().toString().trim();
            // Input is trimmed, so a blank or whitespace-only password only shows a message and
            // sends no request.
            if (TextUtils.isEmpty(password)) {
                msgTv.setText("请输入密码");
                return;
            }

            progressBar.setVisibility(View.VISIBLE);
            msgTv.setText("正在验证...");
            // The request is bound with bindUntilEvent(ph.DESTROY), tying its callbacks to this
            // activity's lifecycle.
            Login.login2980(user.getAccount(), password)
                    .a(bindUntilEvent(ph.DESTROY))
                    .b(new oe<UserInfo>() {
                        @Override
                        public void onNext(UserInfo userInfo) {
                            if (null != tipsInputPassDialog && tipsInputPassDialog.isShowing()) {
                                tipsInputPassDialog.dismiss();
                            }

                            User loginUser = LoginUtil.loginSuccess(userInfo);
                            if (switchUser)
                                mPresenter.switchAccount(loginUser);
                        }

                        @Override
                        public void onError(Throwable e) {
                            progressBar.setVisibility(View.GONE);
                            // Network errors go to la.a rather than the dialog message, and any
                            // other failure shows its message text in the dialog.
                            if (e instanceof HttpException && (((HttpException) e).getType() == -1)) {
                                switch (((HttpException) e).getCode()) {
                                    case 500:
                                        msgTv.setText("服务器正在维护，请稍后再试");
                                        break;

                                    case 602:
                                    case 103:
                                    case 102:
                                        msgTv.setText("密码错误，请重新输入");
                                        // Marking the login state lets other code see that this
                                        // account needs a new password.
                                        user.setLoginState(10003);
                                        break;

                                    case 645: {
                                        Intent intent = PhoneVerificationActivity.getStartIntent(MainActivity.this, e.getMessage(), true, 4, user.getAccount());
                                        intent.putExtra("isSwitch", switchUser);
                                        MainActivity.this.startActivityForResult(intent, 256);
                                        break;
                                    }
                                    default:
                                        msgTv.setText(e.getMessage());
                                        break;
                                }
                            } else if (e instanceof HttpException && ((HttpException) e).isNetError()) {
                                la.a(e.getMessage());
                            } else {
                                msgTv.setText(e.getMessage());
                            }
                        }
                    });
        });

        tipsInputPassDialog.show();
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.g(Gravity.START)) {
            drawerLayout.f(Gravity.START);
            return;
        }
        // The drawer is closed first. Otherwise the task is moved back instead of finished, but
        // only when the current page allows it or no page is shown.
        if (currentItem < 0 || fragments[currentItem].canBack()) {
            moveTaskToBack(true);
        }
    }

    @Override
    public void onFragmentInteraction() {
        if (drawerLayout.g(Gravity.START)) {
            drawerLayout.f(Gravity.START);
        } else {
            drawerLayout.e(Gravity.START);
        }
        // Both the focused view and the manager may be null, and the keyboard is hidden only when
        // both exist.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusView = MainActivity.this.getWindow().getCurrentFocus();
        if (focusView != null && imm != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    /**
     * Shown for a mail whose alarm has come due. "Go" opens the mail directly when it belongs to
     * the current user; otherwise it first asks whether to switch accounts.
     */
    public void showAlarmTipsDialog(final Mail mail) {
        DialogUtil.a(this, "未处理邮件提示", "邮件：" + mail.getMailSubject() + "需要处理", "忽略", "前往", false, new DialogUtil.d() {
            @Override
            public void onOkClick() {
                if (mail.getUserId().equals(AppContext.n().o().getUserid())) {
                    toMailDetail(mail);
                } else {
                    showWhichAccountTips(mail);
                }
            }
        });
    }

    public void showWhichAccountTips(final Mail mail) {
        DialogUtil.a(this, "提示", "该邮件不属于当前帐号，是否要切换帐号继续阅读？", new DialogUtil.d() {
            @Override
            public void onOkClick() {
                mPresenter.continueRead(mail);
            }
        });
    }

    /**
     * Wraps the mail in a one-item list for the detail screen.
     */
    @Override
    public void toMailDetail(Mail mail) {
        List<Mail> mails = new ArrayList<>();
        mails.add(mail);
        Intent detailIntent = MailDetailActivity.getStartIntent(this, mails, mail);
        // When the mail list is attached, it launches the detail for request 16 and marks the mail
        // read, so the result returns to that fragment. Otherwise the activity launches it itself.
        if (fragments != null && fragments.length > 0 && fragments[0] != null && fragments[0].getActivity() != null) {
            fragments[0].startActivityForResult(detailIntent, 16);
            ((MailListFragment) fragments[0]).setRead(mail.getMailId());
        } else {
            startActivityForResult(detailIntent, 16);
        }
    }

    /**
     * Same launch as the single-mail version, but the detail gets the whole folder list. A null
     * list falls back to just theMail.
     */
    public void toMailDetail(final List<Mail> mailList, Mail theMail) {
        List<Mail> mails = mailList;
        if (mails == null) {
            mails = new ArrayList<>();
            mails.add(theMail);
        }
        Intent detailIntent = MailDetailActivity.getStartIntent(this, mails, theMail);
        if (fragments != null && fragments.length > 0 && fragments[0] != null && fragments[0].getActivity() != null) {
            fragments[0].startActivityForResult(detailIntent, 16);
            ((MailListFragment) fragments[0]).setRead(theMail.getMailId());
        } else {
            startActivityForResult(detailIntent, 16);
        }
    }

    /**
     * Due alarms are handled on every resume. u.a receives an id from the account: its hashCode
     * made non-negative, plus one. Math.abs(Integer.MIN_VALUE) stays negative, so that one hash
     * gives -2147483647.
     */
    @Override
    public void onResume() {
        super.onResume();
        handleAlarm();
        String account = AppContext.n().o().getAccount();
        // onNewIntent and handleAlarm pass a mail id's hashCode to the same call.
        u.a(Math.abs(account.hashCode()) + 1);
        b.b.put(account, null);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        lg.b("", "lh-- onNewIntent " + intent.getIntExtra("action", -1));
        // The KEY_ACTION int codes are checked before the widget actions, so an intent carrying
        // both takes the int branch.
        if (intent.getIntExtra(KEY_ACTION, 0) == ACTION_MAIL_ALARM_TIPS) {
            String mailId = intent.getStringExtra("mailId");
            if (mailId != null) {
                u.a(mailId.hashCode());
                Mail mail = nt.b().k(mailId);
                if (mail != null) {
                    showAlarmTipsDialog(mail);
                }
            }
        } else if (intent.getIntExtra(KEY_ACTION, 0) == ACTION_AD_ARRIVE_TIPS) {
            PublicAPi.build().getMarketingAd();
        } else if (intent.getIntExtra(KEY_ACTION, 0) == ACTION_NEW_MAIL_ARRIVE) {
            com.draderix.view.push.a push = (com.draderix.view.push.a) intent.getSerializableExtra("newMail");
            String account = intent.getStringExtra("account");
            mPresenter.newMailArrived(push, account);
        } else if (ACTION_WIDGET_TO_MAIL_DETAIL.equals(intent.getAction())) {
            widgetToMailDetail(intent);
        } else if (ACTION_WIDGET_TO_WRITE_MAIL.equals(intent.getAction())) {
            widgetToComposeMail(intent);
        }
    }

    /**
     * Looks for alarms whose time is set (above 0) and not later than now; for example time 1000
     * with now 2000 is due, and 0 is skipped. Each due mail gets a dialog, then a second loop
     * removes it from the alarm map, zeroes its time and saves it.
     */
    private void handleAlarm() {
        ArrayMap<String, Mail> alarms = Mail.getMailAlarms();
        ArrayMap<String, Mail> dueMails = new ArrayMap<>();
        long now = System.currentTimeMillis();
        if (alarms != null && alarms.size() > 0) {
            for (Map.Entry<String, Mail> mailEntry : alarms.entrySet()) {
                // Due entries are collected rather than removed here, because removing from alarms
                // while iterating its entry set would break the iteration.
                if (mailEntry.getValue() != null && mailEntry.getValue().getAlarmTime() > 0 && mailEntry.getValue().getAlarmTime() <= now) {
                    dueMails.put(mailEntry.getKey(), mailEntry.getValue());
                    u.a(mailEntry.getKey().hashCode());
                    showAlarmTipsDialog(mailEntry.getValue());
                }
            }

            // Only mails with a zeroed time are saved, so a later resume does not show the same
            // alarm again.
            if (dueMails.size() > 0) {
                for (Map.Entry<String, Mail> mail : dueMails.entrySet()) {
                    Mail.removeAnAlarmMail(mail.getKey());
                    mail.getValue().setAlarmTime(0);
                    nt.b().b(mail.getValue());
                }
                dueMails.clear();
            }
        }
    }

    /**
     * Only RESULT_OK results are handled. Requests 17 and 18 refresh the mail list when slot 0
     * exists. Request 256 returns from phone verification: it closes the password dialog and, when
     * the isSwitch flag passed in came back true, switches to the user returned by
     * com.draderix.view.app.d.b().
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        TitleBarFragment fragment = fragments[0];
        switch (requestCode) {
            case 17:
                if (fragment != null) {
                    updateMailList(17, data);
                }
                break;
            case 18:
                if (fragment != null) {
                    updateMailList(18, data);
                }
                break;
            case 256: {
                // The dialog can still be open when verification came from showReloginDialog; from
                // onSwitchUserFailed there is none.
                if (tipsInputPassDialog != null && tipsInputPassDialog.isShowing()) {
                    tipsInputPassDialog.dismiss();
                }
                // data is read without a null check, so the verification screen must return an
                // Intent with its OK result.
                if (data.getBooleanExtra("isSwitch", false)) {
                    mPresenter.switchAccount(com.draderix.view.app.d.b());
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Casts slot 0 without a check; onActivityResult calls it only after testing the slot for
     * null.
     */
    public void updateMailList(int what, Intent data) {
        ((MailListFragment) fragments[0]).notifyDataSetChanged(what, data);
    }

    /**
     * Registers one receiver for six actions. onDestroy passes the same instance to the
     * two-argument overload.
     */
    @Override
    public void registerBroadCast() {
        broadcastReceiver = new MainBroadcastReceiver();
        com.draderix.view.utils.d.a(this, broadcastReceiver,
                "com.draderix.view.broadcast.ACTION_QUIT_CLIENT",
                "com.draderix.view.broadcast.ACTION_ALARM",
                "com.draderix.view.broadcast.ACTION_AD_ARRIVED",
                "com.draderix.view.broadcast.ACTION_UPDATE_NICKNAME",
                "com.draderix.view.broadcast.ACTION_CHANGE_PASS",
                "PushEventHandler2980"
        );
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        flag = true;
    }


    /**
     * The presenter is unsubscribed and cleared before the base teardown, and the receiver is
     * handled afterwards.
     */
    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.unSubscribe();
            mPresenter = null;
        }
        super.onDestroy();

        // A receiver exists only when registerBroadCast ran.
        if (broadcastReceiver != null)
            com.draderix.view.utils.d.a(this, broadcastReceiver);
        flag = false;
    }

    /**
     * isForce selects between the two update dialogs, DialogUtil.a and DialogUtil.b.
     */
    @Override
    public void showUpdate(boolean isForce, UpdateInfo updateInfo) {
        if (isForce)
            DialogUtil.a(this, updateInfo);
        else
            DialogUtil.b(this, updateInfo);
    }

    @Override
    public void updateApkBg(String url) {
        DownloadTask.build(null).updateApkBg(this, url);
    }

    /**
     * A switch requested by the quit-client broadcast runs here, after fragments have resumed,
     * rather than inside the receiver. The flag is cleared so it runs only once.
     */
    @Override
    public void onResumeFragments() {
        super.onResumeFragments();

        if (canSwitchUser) {
            lg.b("debug", "******************切换帐号********************");
            mPresenter.switchAccount(AppContext.n().o());
            canSwitchUser = false;
        }
    }

    @Override
    public void setOnActivityTouchListener(d l) {
        touchListener = l;
    }

    /**
     * Every touch is passed to the registered listener before normal dispatch. The listener cannot
     * consume it, since super's result is always returned.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            touchListener.a(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * The list is made visible first so its first child can be animated from 0 to the drawer
     * height minus the header height. For example 1800 - 400 gives 1400. The switch icon turns
     * from 0 to 180 degrees over the same 300 ms.
     */
    @Override
    public void showUserList() {
        View animateView = accountListLayout.getChildAt(0);
        accountListLayout.setVisibility(View.VISIBLE);
        // The target height is measured now, so it tracks the current drawer size.
        animateHeight(animateView, 0, drawerLayout.getHeight() - sideHeader.getHeight());
        ObjectAnimator.ofFloat(switchIv, "rotation", 0F, 180F).setDuration(300).start();
    }

    /**
     * Reverses showUserList: the height shrinks to 0 and the icon turns back.
     */
    @Override
    public void hideUserList() {
        animateHeight(accountListLayout.getChildAt(0), drawerLayout.getHeight() - sideHeader.getHeight(), 0);
        ObjectAnimator.ofFloat(switchIv, "rotation", 180F, 0F).setDuration(300).start();

        // The list becomes GONE only after the collapse has had its full duration.
        nz.a(DURATION_ACCOUNT_LIST_ANIMATOR, () -> {
            accountListLayout.setVisibility(View.GONE);
        });
    }

    /**
     * Returns false before initUserList has found the layout.
     */
    @Override
    public boolean isUserListShown() {
        return accountListLayout != null && accountListLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Highlights the row, shows the fragment in that order, then calls drawerLayout.f(START).
     */
    @Override
    public void switchView(int position) {
        setMenuItemBg(position);
        setFragment(position);
        drawerLayout.f(Gravity.START);
    }

    @Override
    public void showSettings() {
        SettingActivity.startToMe(this);
        openFromBottomAnim();
    }

    @Override
    public void showAlert(String msg) {
        DialogUtil.a(this, "提示", msg);
    }

    /**
     * The dialog reference doubles as the in-progress flag read by isLogining.
     */
    @Override
    public void onLoginStart() {
        loginProgressDialog = DialogUtil.a(this, "切换帐号...");
    }

    @Override
    public boolean isLogining() {
        return loginProgressDialog != null;
    }

    /**
     * The progress dialog is dismissed first. Wrong-password codes mark login state 10003, and
     * codes 645 mark 10005 and open phone verification for request 256. Code 500 and all other
     * failures go to la.a.
     */
    @Override
    public void onSwitchUserFailed(Throwable e, User user, boolean switchUser) {
        onLoginFinish();
        if (e instanceof HttpException && (((HttpException) e).getType() == -1)) {
            HttpException he = (HttpException) e;
            if (he.getCode() == 602 || he.getCode() == 103 || he.getCode() == 102) {
                user.setLoginState(10003);
                // The password dialog is shown only when the failed account is not the current app
                // account.
                if (!AppContext.n().o().getAccount().equals(user.getAccount())) {
                    showReloginDialog(user, switchUser);
                }
            } else if (he.getCode() == 500) {
                la.a("服务器正在维护，请稍后再试");
            } else if (he.getCode() == 645) {
                user.setLoginState(10005);
                Intent intent = PhoneVerificationActivity.getStartIntent(MainActivity.this, e.getMessage(), true, 4, user.getAccount());
                intent.putExtra("isSwitch", switchUser);
                startActivityForResult(intent, 256);
            } else
                la.a(e.getMessage());
        } else
            la.a(e.getMessage());
    }

    @Override
    public void onLoginFinish() {
        if (loginProgressDialog != null) {
            loginProgressDialog.dismiss();
            loginProgressDialog = null;
        }
    }

    /**
     * Shows DialogUtil.a(this) only while ns.b reports "is_report_up" as false, then writes true,
     * so it appears at most once while that value is kept.
     */
    @Override
    public void checkReportUp() {
        if (!ns.b("is_report_up", false, false)) {
            DialogUtil.a(this);
            ns.a("is_report_up", true, false);
        }
    }

    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        mPresenter = presenter;
    }


    /**
     * An inner class, so it reads the activity's views and presenter directly. The private
     * constructor limits creation to this activity, as registerBroadCast does. Any exception is
     * caught and passed to lo.a rather than escaping onReceive.
     */
    public class MainBroadcastReceiver extends BroadcastReceiver {
        private MainBroadcastReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action string selects one branch; unknown actions and a null action do nothing.
            try {
                String action = intent.getAction();
                if (action != null) {
                    switch (action) {
                        case "com.draderix.view.broadcast.ACTION_QUIT_CLIENT":
                            AppContext.n().a((Store) null);
                            if (intent.getIntExtra("TODO", 2) == 0) {
                                User u = AppContext.n().o();
                                MailListFragment.toSendNum = nt.b().r(u.getUserid());
                                String email = u.getMailAddress();
                                // A header address that differs from the current user's means
                                // another account became active elsewhere. The header is updated
                                // and the full switch is left to onResumeFragments.
                                if (!mailboxTv.getText().equals(email)) {
                                    mPresenter.setUserInfo(u);
                                    canSwitchUser = true;
                                }
                                mPresenter.updateUsers();

                            } else {
                                // The user is cleared before finish(), and the cleanup calls run
                                // inside the lambda given to nz.a.
                                AppContext.n().a((User) null);
                                nz.a(() -> {
                                    new nv(AppContext.n(), "user").b("userId");
                                    nt.b().e();
                                });

                                finish();
                            }
                            break;
                        case "com.draderix.view.broadcast.ACTION_ALARM":
                            String mailId = intent.getStringExtra("mailId");
                            // While this screen is visible, the alarm is handled inline as in
                            // handleAlarm: removed from the map, time zeroed, saved and shown.
                            // Otherwise it goes to MailAlarmHandle.doNotify.
                            if (isActivityVisible()) {
                                Mail.removeAnAlarmMail(mailId);
                                Mail mail = nt.b().l(mailId);
                                if (mail != null) {
                                    mail.setAlarmTime(0);
                                    nt.b().b(mail);
                                    u.a(mail.getMailId().hashCode());
                                    showAlarmTipsDialog(mail);
                                }
                            } else {
                                MailAlarmHandle.doNotify(mailId);
                            }
                            break;

                        // The nickname is set as stored, without the account fallback that
                        // showUserInfo uses for empty names.
                        case "com.draderix.view.broadcast.ACTION_UPDATE_NICKNAME":
                            User user = AppContext.n().o();
                            nicknameTv.setText(user.getNickname());
                            mPresenter.updateNickname(user);
                            break;

                        case "com.draderix.view.broadcast.ACTION_CHANGE_PASS": {
                            String oldToken = intent.getStringExtra("oldtoken");
                            String token = intent.getStringExtra("token");
                            lg.b("", "lh-- token changed");
                            mPresenter.updateToken(oldToken, token);
                            break;
                        }
                        // A push event refreshes push news for the current app user.
                        case "PushEventHandler2980":
                            mPresenter.openPushNews(AppContext.n().o());
                            break;
                    }
                }
            } catch (Exception e) {
                lo.a(e);
            }
        }
    }
}
