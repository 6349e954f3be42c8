/*
 * Shows the current user's mail for one folder as a swipeable list with pull-to-refresh and
 * load-more, plus a folder tab strip, tag and personal-folder lists, an encryption lock screen, a
 * multi-select editing mode and popups for marking, moving and alarms. It is the View half of a
 * presenter pair: bindData creates MailListPresenterNew when none was injected, user gestures are
 * forwarded to that presenter, and the presenter calls back the View methods here to swap
 * adapters, toggle panels, show dialogs and stop the refresh indicators. Folder lists arrive
 * through MainViewModel LiveData; each non-empty list builds or replaces the tab strip and
 * switches the presenter to a default folder. Broadcasts handled by the inner receiver drive
 * send-progress tips, new-mail refreshes and notification actions. bindData and setListener use
 * the views looked up in findView, and most callbacks assume bindData has already created the
 * presenter and the swipe helper.
 */
package com.draderix.view.module.mail.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallarix.lib.base.LayoutId;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.draderix.base.widget.FileOptTipLayout;
import com.draderix.base.widget.SettingView;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.AppHelper;
import com.draderix.view.app.PendingKey;
import com.draderix.view.model.dao.Folder;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.Tag;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.mail.Constant;
import com.draderix.view.module.mail.MailListContract;
import com.draderix.view.module.mail.adapter.MailAdapterNew;
import com.draderix.view.module.mail.p.MailListPresenterNew;
import com.draderix.view.module.mail.send.DraftMailActivity;
import com.draderix.view.module.mail.send.NewMailActivity;
import com.draderix.view.module.main.activity.MailSearchActivity;
import com.draderix.view.module.main.activity.MainActivity;
import com.draderix.view.module.main.viewmodel.MainViewModel;
import com.draderix.view.module.main.viewmodel.MainViewModelFactory;
import com.draderix.view.module.setting.activity.PhoneVerificationActivity;
import com.draderix.view.push.NotificationHelper;
import com.draderix.view.push.PushNews;
import com.draderix.view.utils.third.ImapMailUtils;
import com.draderix.view.view.DecryptionLayout;
import com.draderix.view.view.DividerItemDecoration;
import com.draderix.view.view.HeadStrokeImageView;
import com.draderix.view.view.NestedScrollGroup;
import com.draderix.view.view.ReloadView;
import com.draderix.view.view.folder.ScrollTabGroup;
import com.draderix.view.view.folder.ScrollerTabLayout;
import com.draderix.view.view.picker.TimePickerPopup;
import com.draderix.view.view.smartRefresh.SmartRefreshLayout;
import com.draderix.view.view.smartRefresh.footer.BallPulseFooter;
import com.draderix.view.view.smartRefresh.header.RefreshHeader2980;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import unnamed.AppLogger;
import unnamed.AvatarLoader;
import com.bumptech.glide.request.RequestOptions;
import unnamed.BaseActivity;
import com.draderix.view.base.BaseFragment2980;
import unnamed.BaseRecyclerAdapter;
import unnamed.BottomMenuHelper;
import unnamed.BroadcastUtils;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import unnamed.ClientState;
import unnamed.DaoManager;
import unnamed.DateFormatter;
import unnamed.DialogUtils;
import unnamed.FileSizeFormatter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.OnLoadMoreListener;
import unnamed.BottomMenuItem;
import unnamed.RecyclerTouchListener;
import unnamed.RefreshLayout;
import unnamed.RefreshListener;
import com.draderix.view.view.smartRefresh.constant.RefreshState;

/**
 * One instance is the listener for refresh, load-more, nested scrolling, tab selection, clicks and
 * item callbacks from both BaseRecyclerAdapter and BaseQuickAdapter, so the two onItemClick and
 * onItemLongClick pairs share the same logic: close an open swiped row first, then select in
 * editing mode or open the mail otherwise.
 */
@LayoutId(R.layout.ew)
public class MailListFragmentNew extends BaseFragment2980 implements MailListContract.View, RefreshListener,
        NestedScrollGroup.MoveListener, ScrollerTabLayout.TabSelectedListener,
        BaseRecyclerAdapter.OnItemClickListener, BaseRecyclerAdapter
                .OnItemLongClickListener, View.OnClickListener, ScrollTabGroup.ScrollTabClickListener, OnLoadMoreListener,
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemLongClickListener,
        BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Set as the view tag on the folder and tag RecyclerViews once their adapters are filled;
     * showFolderView and showTagsView compare against it to tell whether that list is already on
     * screen and needs no reload.
     */
    private static final String DISPLAY_TAG = "display_tag";

    private static final String TAG = "MailListFragmentNew";
    /**
     * Request codes used with startActivityForResult; onActivityResult switches on them, and
     * REQUEST_MOVE_MAILS and REQUEST_SEARCH_MAIL are also matched in notifyDataSetChanged, so the
     * values must stay distinct.
     */
    public static final int REQUEST_MAIL_DETAIL = 16;
    public static final int REQUEST_MOVE_MAILS = 17;
    public static final int REQUEST_MARK_TAGS = 18;
    public static final int REQUEST_MAIL_TO_SEND = 19;
    public static final int SET_UP_SECURITY_LOCK = 20;
    public static final int REQUEST_SEARCH_MAIL = 25;

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mMailRv;
    private NestedScrollGroup mScrollGroup;
    private ScrollTabGroup mFolderTabGroup;
    private FloatingActionButton mNewMailFab;
    private HeadStrokeImageView mUserHeadIv;
    FileOptTipLayout mTip;
    private RecyclerView mTagRv;
    private ReloadView mNoInternetView;
    private DecryptionLayout mEncryptLayout;

    private View mSearchIv;

    private SmartRefreshLayout mNoMailGroup;
    private View mNoMailView;
    private TimePickerPopup datePickerWindow;
    ConstraintLayout mClEncryptMail;
    SettingView mCollectMail;
    SettingView mOldMail;

    AppCompatImageView mIvToSend;

    private RecyclerView mFolderRv;
    private BaseQuickAdapter mFolderAdapter;
    private BaseQuickAdapter mTagAdapter;
    private List<Folder> mFolderList = new ArrayList<>();
    /**
     * Folder request held back until a presenter exists: -1 together with a null name means
     * nothing is pending. initMailListData fills both when it runs before bindData,
     * checkStartMailType reports them, and they are reset when the requested folder turns out to
     * be the current one.
     */
    private int widgetType = -1; //widget传递过来的数据
    private String widgetFolderName;//widget传递过来的数据

    private ViewGroup mTitleBar;
    private ViewGroup mailTopEditView;
    private ViewGroup checkAllRl;
    private TextView checkAllTv;
    private TextView selectedMailCountTv;
    private ViewGroup finishRl;
    private TextView finishTv;

    /**
     * Last value read from the user-head flag in ClientState; onResume redraws the adapter's head
     * display only when the flag differs from this, so an unchanged setting costs no rebind. It
     * starts as false.
     */
    private boolean needShowUserHead;
    private MailAdapterNew mMailAdapter;
    private OnMainViewListener mChangeMainViewListener;
    private MailListContract.Presenter mPresenter;
    /**
     * Swipe-to-reveal helper for mail rows; swiping is on in normal mode and off while editing,
     * and most gestures close an open row before doing anything else.
     */
    private RecyclerTouchListener mItemTouchHelper;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Page-size threshold: setCanLoadMore(int) turns load-more off when a load returns fewer items
     * than this, taking a short page as the last one.
     */
    public static int PAGE_SIZE = 25;
    /**
     * Positions of the entries in the menu built by showMarkDialog, in the order the items are
     * added there; its click handler switches on the position, so reordering the items means
     * changing these values too. ITEM_UNREAD and ITEM_TAG are also compared with the operate type
     * passed into that method.
     */
    private static final int ITEM_STAR = 0;
    private static final int ITEM_NOT_STAR = 1;
    private static final int ITEM_READ = 2;
    private static final int ITEM_UNREAD = 3;
    private static final int ITEM_TAG = 4;
    /**
     * Length in milliseconds of the fade that hides the no-mail group when the R.id.wv view is
     * clicked.
     */
    private static final long DURATION_SWITCH_ENCRYPT = 750;
    /**
     * Single popup shared by showMoreDialog and showPreTips; initMorePw creates it on first use
     * and each caller replaces its content view before showing it.
     */
    private PopupWindow mMorePw;//三个小点对应的页面
    private MainViewModel mMainViewModel;


    /**
     * True until the first onResume has passed: autoRefresh only refreshes when this is false, and
     * initMailListData sets it back to true so the resume that follows a folder switch does not
     * reload the list a second time.
     */
    private boolean isFirst = true;

    public static MailListFragmentNew newInstance() {
        return new MailListFragmentNew();
    }

    /**
     * Binds view fields by id; the edit-bar controls are searched inside mailTopEditView only, so
     * their ids need to be unique within that bar rather than the whole layout.
     */
    @Override
    public void findView(View contentView) {
        super.findView(contentView);
        mUserHeadIv = contentView.findViewById(R.id.tl);
        mInboxNameTv = contentView.findViewById(R.id.tk);
        mSearchIv = contentView.findViewById(R.id.tu);
        mMailRv = contentView.findViewById(R.id.tp);
        mScrollGroup = contentView.findViewById(R.id.tq);
        mNewMailFab = contentView.findViewById(R.id.tg);
        mFolderTabGroup = contentView.findViewById(R.id.u0);
        mRefreshLayout = contentView.findViewById(R.id.to);
        mTagRv = contentView.findViewById(R.id.u1);
        mFolderRv = contentView.findViewById(R.id.tj);
        mNoInternetView = contentView.findViewById(R.id.wu);
        mEncryptLayout = contentView.findViewById(R.id.j4);

        mNoMailGroup = contentView.findViewById(R.id.tm);
        mNoMailView = contentView.findViewById(R.id.wx);

        // 标题
        mTitleBar = contentView.findViewById(R.id.u3);

        // 编辑状态
        mailTopEditView = contentView.findViewById(R.id.ti);
        checkAllRl = mailTopEditView.findViewById(R.id.rt);
        checkAllTv = mailTopEditView.findViewById(R.id.ru);
        selectedMailCountTv = mailTopEditView.findViewById(R.id.a5o);

        finishRl = mailTopEditView.findViewById(R.id.zj);
        finishTv = mailTopEditView.findViewById(R.id.zl);
    }

    @Override
    public void bindData() {
        super.bindData();
        // The presenter is built only when none was passed in through setPresenter; start() runs
        // before the ViewModel observers below are registered, so the presenter is ready when
        // folder data first arrives.
        if (mPresenter == null)
            mPresenter = new MailListPresenterNew(this);
        mPresenter.start();

        // Gives the edit bar's second child the title bar's height and full width, so the two bars
        // cover the same area when showEditingView and hideEditingView cross-fade them; the bar
        // must have at least two children.
        ViewGroup.LayoutParams layoutParams = mailTopEditView.getChildAt(1).getLayoutParams();
        layoutParams.height = mTitleBar.getLayoutParams().height;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mailTopEditView.getChildAt(1).setLayoutParams(layoutParams);

        mRefreshLayout.setRefreshHeader(new RefreshHeader2980(getContext()));
        mRefreshLayout.setRefreshFooter(new BallPulseFooter(getContext()));
        // Load-more begins enabled; setCanLoadMore(int) turns it off once a page comes back
        // shorter than PAGE_SIZE, and editingToNormal enables it again.
        setCanLoadMore(true);
        mNoMailGroup.setRefreshHeader(new RefreshHeader2980(getContext()));
        //初始化邮件列表
        mMailRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // Swipe helper attached to the mail list and given three row view ids; R.id.o6 is also one
        // of the child ids handled in onItemChildClick, where it toggles the star.
        mItemTouchHelper = new RecyclerTouchListener(mMailRv);
        mItemTouchHelper.setViewIds(R.id.o9, R.id.o6, R.id.o8);
        mItemTouchHelper.setSwipeable(true);
        mMailRv.addOnItemTouchListener(mItemTouchHelper);

        // Edit-bar labels are set once here; setCheckAll later switches the check-all text between
        // R.string.f6 and R.string.f7, and showCheckedMailCount rewrites the count text.
        setViewVisible(checkAllTv, true);
        checkAllTv.setText(R.string.f6);
        setViewVisible(selectedMailCountTv, true);
        setViewVisible(finishTv, true);
        finishTv.setText(R.string.gp);

        // The ViewModel is scoped to the hosting activity, so the folder and to-send LiveData are
        // shared with that activity and anything else using the same provider.
        mMainViewModel = new ViewModelProvider(getActivity(), new MainViewModelFactory()).get(MainViewModel.class);
        mMainViewModel.userRequest.getUserLiveData().observe(this, new Observer<List<User>>() {
            @Override
            public void onChanged(List<User> mails) {

            }
        });
        mMainViewModel.userRequest.getToSendLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {

                // A true value shows the to-send icon and false hides it; the count of new mails
                // for the current user is then stored in the static toSendNum, which
                // onActivityResult reads after returning from the to-send screen.
                mIvToSend.setVisibility(!show ? View.GONE : View.VISIBLE);

                toSendNum = DaoManager.getInstance().countNewMails(AppHelper.getCurrentUser().getUserid());

            }
        });
        Log.d(TAG, "onChanged: ViewModelProvider " + " show to send " + toSendNum + "----- : " + DaoManager.getInstance().countNewMails(AppHelper.getCurrentUser().getUserid()));


        mMainViewModel.userRequest.getFolderLiveData().observe(this, new Observer<List<Folder>>() {
            @Override
            public void onChanged(List<Folder> folders) {
                // An empty or null folder list only asks for folders again and returns, so the tab
                // strip is built only from a non-empty list.
                if (folders == null || folders.size() == 0) {
                    Log.d(TAG, "onChanged: 0706 null");
                    mMainViewModel.userRequest.requestFolderListInfo(0);
                    return;
                }
                Log.d(TAG, "onChanged: ViewModelProvider " + " fragment folder " + folders.size());
                // The first non-empty list builds the tab strip; later lists, such as the reloads
                // requested after moving mail, replace the folders in the existing strip.
                if (mFolderTabGroup.hasNoFolders()) {
                    initFolderView(folders);
                } else {
                    updateFolder(folders);
                }

                Folder folder;
                // Users for whom is2980() is true start on the third folder of the list, others on
                // the first with the tab strip's position reset to 0, so the list has to hold at
                // least three entries for the former.
                if (AppHelper.getCurrentUser().is2980()) {
                    folder = folders.get(2);
                } else {
                    folder = folders.get(0);
                    mFolderTabGroup.setCusPosition(0);
                }
                // Every folder-list update goes through initMailListData with the chosen folder's
                // type, name and the full name computed by the presenter, which may switch the
                // presenter back to that default folder.
                initMailListData(folder.getFolderType(), folder.getFolderName(), mPresenter.getFolderFullName(folder.getFolderType(), folder.getFolder()));


            }
        });

        mMainViewModel.userRequest.getPersonalFolderLiveData().observe(this, new Observer<List<Folder>>() {
            @Override
            public void onChanged(List<Folder> folders) {
                Log.d(TAG, "onChanged: 0710 " + folders.size());
                // mFolderList is the same list object handed to mFolderAdapter in showFolders, so
                // it is cleared and refilled in place; the adapter only redraws when showFolders
                // calls notifyDataSetChanged.
                mFolderList.clear();
                mFolderList.addAll(folders);
            }
        });
    }

    @Override
    public void setListener() {
        super.setListener();
        mUserHeadIv.setOnClickListener(this);
        mSearchIv.setOnClickListener(this);

        // The casts select the listener type passed to each setter; mNoMailGroup shares the same
        // onRefresh handler, so pulling on the empty view refreshes the same folder.
        mRefreshLayout.setOnRefreshListener((RefreshListener) this);

        mRefreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        mNoMailGroup.setOnRefreshListener((RefreshListener) this);

        mFolderTabGroup.setTabSelectedListener(this);
        mScrollGroup.setMoveListener(this);
        mNoInternetView.setOnLoadBtnClickListener(this);
        mFolderTabGroup.setScrollTabClickListener(this);
        checkAllRl.setOnClickListener(this);
        finishRl.setOnClickListener(this);

        mNewMailFab.setOnClickListener(this);
        // A long press on the compose button starts NewMailActivity with a true flag, while a
        // plain click in onClick starts it without one; returning true consumes the gesture so no
        // click follows.
        mNewMailFab.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NewMailActivity.startToMe(getActivity(), true);
                return true;
            }
        });

        // The lock layout reports a passed check to the presenter, which decides what is shown
        // next.
        mEncryptLayout.setOnCheckResultListener(() -> {
            mPresenter.decryptSuccess();
        });
    }

    /**
     * With no presenter yet this answers false; otherwise the presenter's handleDefaultReceiver
     * result decides.
     */
    public boolean canBack() {
        return mPresenter != null && mPresenter.handleDefaultReceiver();
    }

    @Override
    public void setPresenter(MailListContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public boolean updateSearchData() {
        return false;
    }

    @Override
    public void searchToNormal() {

    }

    public void startShowMarkMenuFrom() {
        // These wrappers do nothing before a presenter exists, so the host can call them early
        // without a crash.
        if (mPresenter == null) {
            return;
        }
        mPresenter.showMarkMenu();
    }

    public void startMoveMails() {
        if (mPresenter == null) {
            return;
        }
        mPresenter.moveMails();
    }

    public void deleteMails() {
        if (mPresenter == null) {
            return;
        }
        mPresenter.deleteMails();
    }

    public void rejectMail() {
        if (mPresenter == null) {
            return;
        }
        mPresenter.rejectMail(false, false);
    }

    public void setRead(String mailId) {
        // Unlike the guarded wrappers above, setRead and setToDetailId call the presenter directly
        // and must only run after bindData has created it.
        mPresenter.setMailRead(mailId);
    }

    public void setToDetailId(String value) {
        mPresenter.setToDetailId(value);
    }

    /**
     * 邮箱切换账户
     */
    public void switchAccount() {
        // May run before bindData, so the activity-scoped ViewModel is fetched when missing;
        // requesting the folder list with 0 lets the folder observer rebuild the tabs and pick the
        // default folder for the new account.
        if (mMainViewModel == null) {
            mMainViewModel = new ViewModelProvider(getActivity(), new MainViewModelFactory()).get(MainViewModel.class);
        }
        mMainViewModel.userRequest.requestFolderListInfo(0);
        Log.d(TAG, "switchAccount: ViewModelProvider " + " folder ");

    }

    public ArrayList<Mail> getInboxMails() {
        // Returns null without a presenter; otherwise a new ArrayList copy of the presenter's
        // list, which onClick puts into the search intent so the search screen does not hold the
        // presenter's own list.
        if (mPresenter == null) {
            return null;
        }
        return new ArrayList<>(mPresenter.getIndexMails());
    }

    @Override
    public void updateEncryptFolders(int countNew, int countOld) {
        // Counts are shown only when positive, so zero or negative counts clear the description;
        // the parameter order is new then old, and showEncryptFolderList passes its own arguments
        // in that order.
        mCollectMail.setDesc(countNew > 0 ? String.valueOf(countNew) : "");
        mOldMail.setDesc(countOld > 0 ? String.valueOf(countOld) : "");

    }

    public int getFolderType() {
        // Without a presenter these fall back to folder type 0 and the name "Inbox".
        if (mPresenter == null) {
            return 0;
        }
        return mPresenter.getCurrentFolderType();
    }

    public String getFolderName() {
        if (mPresenter == null) {
            return "Inbox";
        }
        return mPresenter.getCurrentFolder();

    }

    @Override
    public Map<String, String> checkStartMailType() {
        // Both values must be set for a map to be returned, which also keeps a null name out of
        // Hashtable, since Hashtable rejects null values. For example widgetType 3 with name "A"
        // yields folderType "3" and folderName "A"; otherwise the result is null.
        if (widgetType != -1 && widgetFolderName != null) {
            Map<String, String> map = new Hashtable<>();
            String type = String.valueOf(widgetType);
            map.put("folderType", type);
            String folderName = widgetFolderName;
            map.put("folderName", folderName);
            AppLogger.debug("MailListFragment", "bindData type " + type + " " + folderName);
            return map;
        }
        return null;
    }

    @Override
    public void setBottomTabEnable(boolean needEnable) {
        // Forwards to the host together with the current folder type; mChangeMainViewListener is
        // only set when the activity implements OnMainViewListener, so this relies on such a host.
        mChangeMainViewListener.setBottomTabEnable(needEnable, getFolderType());
    }

    @Override
    public void setTitleBar(int titleRes, String currentUser) {

    }

    @Override
    public void initMailList(List<Mail> initList) {
        // Each call builds a new adapter around the given list, so that list becomes the adapter's
        // data and later presenter changes to it appear after notifyDataSetChanged; the adapter's
        // click, long-click and child-click callbacks all come back to this fragment.
        mMailAdapter = new MailAdapterNew(R.layout.fq, initList);
        mMailAdapter.setOnItemClickListener(this);
        mMailAdapter.setOnItemLongClickListener(this);
        mMailAdapter.setOnItemChildClickListener(this);
        mMailRv.setAdapter(mMailAdapter);
    }

    @Override
    public void notifyFoldersChanged(boolean showTitle, List<Folder> folderList) {

    }

    @Override
    public void initMailListData(int widgetType, String widgetFolderName, String currentFolderName) {
        // Reset so the next onResume skips autoRefresh, because a folder switch loads its own
        // data.
        isFirst = true;
        // Before bindData the request is only stored for checkStartMailType and nothing else runs.
        if (mPresenter == null) {
            this.widgetType = widgetType;
            this.widgetFolderName = widgetFolderName;
            return;
        }
        setUserAvatar();

        mPresenter.setCurrentFullName(currentFolderName);
        Log.d(TAG, "initMailListData: ");
        // The switch is skipped only when the type is nonzero and both type and name already match
        // the presenter's current folder, which also clears the pending widget request; a type of
        // 0 is always switched, even when already current.
        if (widgetType != 0 && widgetType == mPresenter.getCurrentFolderType() && widgetFolderName.equals(mPresenter.getCurrentFolder())) {
            this.widgetType = -1;
            this.widgetFolderName = null;
            return;
        }
        mPresenter.switchFolder(widgetType, widgetFolderName);
    }

    public void autoRefresh() {
        // Folder type -6 or a visible tag or folder list means no mail list is showing, so the
        // pending detail id is dropped instead of refreshing.
        if (mPresenter.getCurrentFolderType() == -6 || mTagRv.getVisibility() == View.VISIBLE || mFolderRv.getVisibility() == View.VISIBLE) {
            mPresenter.setToDetailId(null);
            return;
        }
        AppLogger.debug("refresh", "刷新数据" + !isFirst + "------" + getUserVisibleHint());
        // Refreshes only after the first resume and while the fragment is marked visible to the
        // user, so a hidden or freshly switched fragment does not reload.
        if (!isFirst && getUserVisibleHint()) {
            mPresenter.refresh(true);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is read again when stored, and the adapter redraws heads only when one exists,
        // which it does not before initMailList.
        if (ClientState.getFlag(ClientState.userHeadKey, true, false) != needShowUserHead) {
            if (mMailAdapter != null) {
                mMailAdapter.updateUserHeadDisplay();
            }
            needShowUserHead = ClientState.getFlag(ClientState.userHeadKey, true, false);
        }
        AppLogger.info(TAG, "maillist onResume");
        // autoRefresh runs before isFirst is cleared, so the first resume never triggers a
        // refresh; the avatar is reloaded on every resume.
        autoRefresh();
        isFirst = false;
        setUserAvatar();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host listener is kept only when the activity implements OnMainViewListener;
        // otherwise it stays null and the calls that use it without a null check depend on that
        // host.
        if (activity instanceof OnMainViewListener) {
            mChangeMainViewListener = (OnMainViewListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mChangeMainViewListener = null;
        if (mMailRv != null) {
            // Detaching removes the swipe helper from the list and unregisters the receiver that
            // registerReceiver registered, which needs the activity still reachable through
            // getActivity.
            mMailRv.removeOnItemTouchListener(mItemTouchHelper);
        }
        BroadcastUtils.unregister(getActivity(), broadcastReceiver);
    }

    private void setUserAvatar() {
        // A cached avatar bitmap is drawn through Glide with a circle crop; without one,
        // AvatarLoader draws it from the current user's nickname and mail address.
        Bitmap avatarBitmap = AvatarLoader.getCachedAvatar();

        if (avatarBitmap == null) {
            User currentUser = AppHelper.getCurrentUser();
            AvatarLoader.loadAvatar(currentUser.getNickname(), currentUser.getMailAddress(), mUserHeadIv);
        } else {
            com.bumptech.glide.Glide.with(this).load(avatarBitmap).apply(new RequestOptions().transform(new CircleCrop())).into(mUserHeadIv);
        }
    }

    @Override
    public void showFolders() {
        // Showing the folder list first hides the no-network and empty views, which would
        // otherwise sit over it.
        setNoNetViewVisible(false);
        setNoMailViewVisible(false);
        // The adapter is created once over mFolderList, with a linear layout and a divider
        // indented by 54dp; later calls only notify it, since mFolderList is refilled in place by
        // the personal-folder observer.
        if (mFolderAdapter != null) {
            mFolderAdapter.notifyDataSetChanged();
        } else {
            mFolderAdapter = new BaseQuickAdapter<Folder, BaseViewHolder>(R.layout.gb, mFolderList) {
                @Override
                public void convert(BaseViewHolder helper, Folder item) {

                    helper.setImageResource(R.id.qw, R.drawable.n3);
                    helper.setText(R.id.a96, item.getFolder());
                }
            };

            mFolderRv.setAdapter(mFolderAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            mFolderRv.setLayoutManager(layoutManager);
            DividerItemDecoration dividerItemDecoration;
            dividerItemDecoration = new DividerItemDecoration(getContext(), R.drawable.ar, 1);
            dividerItemDecoration.setLeftPadding(com.blankj.utilcode.util.SizeUtils.dp2px(54.0F));
            mFolderRv.addItemDecoration(dividerItemDecoration);
            mFolderAdapter.setOnItemClickListener((adapter, view, position) -> {
                Folder tag = (Folder) adapter.getItem(position);
                if (tag == null)
                    return;
                // A tapped folder opens MailListActivity with type -1 and that folder's name; a
                // null item does nothing.
                Intent intent = new Intent(getActivity(), MailListActivity.class);
                intent.putExtra("type", -1).putExtra("folder", tag.getFolder());
                startActivity(intent);
            });
        }
        mFolderRv.setTag(DISPLAY_TAG);

    }

    @Override
    public boolean showFolderView() {
        // The title goes through setTitle, so known folder names are shown under their display
        // names.
        setTitle(getString(R.string.m0));

        // True means the folder list is already up and tagged, so the caller needs no reload;
        // otherwise the lock screen, encrypted-mail group and tag list are hidden and false is
        // returned.
        if (mFolderRv.isShown() && DISPLAY_TAG.equals(mFolderRv.getTag())) {
            return true;
        }
        if (mEncryptLayout.isShown()) {
            setViewVisible(mEncryptLayout, false);
        }
        if (mClEncryptMail.isShown()) {
            mClEncryptMail.setVisibility(View.GONE);
        }
        if (mTagRv.isShown()) {
            mTagRv.setVisibility(View.GONE);
        }

        return false;
    }

    @Override
    public void showTags(List<Tag> tags) {
        // An empty tag list shows the no-tag variant of the empty view, a non-empty one hides the
        // empty view.
        if (tags.isEmpty()) {
            showNoTagView();
        } else {
            setNoMailViewVisible(false);
        }
        // The adapter is built only on the first call and keeps that first list; later calls just
        // notify it, so they must pass the same list object for changes to appear.
        if (mTagAdapter != null) {
            mTagAdapter.notifyDataSetChanged();
        } else {
            mTagAdapter = new BaseQuickAdapter<Tag, BaseViewHolder>(R.layout.gb, tags) {
                @Override
                public void convert(BaseViewHolder helper, Tag item) {
                    ImageView imageView = helper.getView(R.id.qw);
                    // The drawable is mutated so the color filter stays on this row instead of
                    // every row sharing the same drawable; the filter is cleared and the tag's
                    // color is then applied with MULTIPLY.
                    imageView.getDrawable().mutate().setColorFilter((android.graphics.ColorFilter) (null));
                    imageView.getDrawable().setColorFilter(item.getColor(item.getTagColor()), PorterDuff.Mode.MULTIPLY);
                    helper.setText(R.id.a96, item.getTagName());
                    // The unread badge is shown only for a positive count and hidden otherwise, so
                    // a reused row never keeps an old number.
                    if (item.getTagUnreadCount() > 0) {
                        helper.setVisible(R.id.a9b, true);
                        helper.setText(R.id.a9b, "" + item.getTagUnreadCount());
                    } else {
                        helper.setVisible(R.id.a9b, false);
                    }
                }
            };

            mTagRv.setAdapter(mTagAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            mTagRv.setLayoutManager(layoutManager);
            DividerItemDecoration dividerItemDecoration;
            dividerItemDecoration = new DividerItemDecoration(getContext(), R.drawable.ar, 1);
            dividerItemDecoration.setLeftPadding(com.blankj.utilcode.util.SizeUtils.dp2px(54.0F));
            mTagRv.addItemDecoration(dividerItemDecoration);
            mTagAdapter.setOnItemClickListener((adapter, view, position) -> {
                Tag tag = (Tag) adapter.getItem(position);
                if (tag == null)
                    return;
                // A tapped tag opens MailListActivity with type -5, the tag name and its tag
                // value.
                Intent intent = new Intent(getActivity(), MailListActivity.class);
                intent.putExtra("type", -5).putExtra("folder", tag.getTagName()).putExtra("tagValue", tag.getTagValue().intValue());
                startActivity(intent);
            });
        }
        mTagRv.setTag(DISPLAY_TAG);

    }

    @Override
    public boolean showTagsView() {
        // Same check as showFolderView, for the tag list: true when it is already shown and
        // tagged, otherwise the lock screen, encrypted-mail group and folder list are hidden and
        // false is returned.
        setTitle(getStringIfAdded(R.string.o4));

        if (mTagRv.isShown() && DISPLAY_TAG.equals(mTagRv.getTag())) {
            return true;
        }
        if (mEncryptLayout.isShown()) {
            setViewVisible(mEncryptLayout, false);
        }
        if (mClEncryptMail.isShown()) {
            mClEncryptMail.setVisibility(View.GONE);
        }
        if (mFolderRv.isShown()) {
            mFolderRv.setVisibility(View.GONE);
        }

        return false;
    }

    @Override
    public void showLockView(String content) {
        // Only the tips row visibility depends on content, hidden when it is null or empty; the
        // text itself is not set here.
        setNoMailViewVisible(false);
        setViewVisible(mEncryptLayout, true);
        Log.d(TAG, "showLockView: xxxxx " + mEncryptLayout.getVisibility());
        if (TextUtils.isEmpty(content)) {
            mEncryptLayout.setTipsVisible(false);
        } else {
            mEncryptLayout.setTipsVisible(true);
        }
        // Tapping the tips opens phone verification with the current user's token and account; a
        // RESULT_OK under SET_UP_SECURITY_LOCK hides this lock layout in onActivityResult.
        mEncryptLayout.setOnTipsTextClickListener(() -> {
            String userAccount = AppContext.getInstance().getCurrentUser().getToken();
            String account = AppContext.getInstance().getCurrentUser().getAccount();
            startActivityForResult(PhoneVerificationActivity.getStartIntent(getContext(), userAccount, true, -8, account), SET_UP_SECURITY_LOCK);
        });
    }

    @Override
    public void showEncryptFolderList(int oldCount, int newCount) {
        // Counts are passed on as new then old, the order updateEncryptFolders expects.
        mClEncryptMail.setVisibility(View.VISIBLE);
        setNoMailViewVisible(false);
        updateEncryptFolders(newCount, oldCount);
        Log.d(TAG, "showEncryptFolderList: xxxxx" + mClEncryptMail.getVisibility() + "-----" + mEncryptLayout.getVisibility() + "----" + mMailRv.getVisibility() + "-----" + mTagRv.getVisibility() + "------ " + mFolderRv.getVisibility() + "-----" + mNoMailView.getVisibility());

    }

    @Override
    public void openFolderEditActivity(int type, ArrayList<Folder> userFolders) {

    }

    @Override
    public void openToSendActivity() {

    }

    @Override
    public void showMailDetail(List<Mail> mails, Mail mail) {
        // The mail is put in the intent as well as in the list given to getStartIntent; on API 24
        // and above in multi-window mode, the detail opens next to this window in a new task.
        Intent intent = MailDetailActivity.getStartIntent(getActivity(), mails, mail);
        intent.putExtra("mail", mail);
        AppLogger.debug("点击邮件", "showMailDetail: " + mail.toString());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getActivity().isInMultiWindowMode()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivityForResult(intent, REQUEST_MAIL_DETAIL);
    }

    @Override
    public void toMailDetail(Mail mail) {
        // Opens a one-item list for this mail and then marks it read through the presenter.
        List<Mail> mails = new ArrayList<>();
        mails.add(mail);
        startActivityForResult(MailDetailActivity.getStartIntent(getActivity(), mails, mail), REQUEST_MAIL_DETAIL);
        setRead(mail.getMailId());
    }

    @Override
    public void openDraftActivity(Mail draft) {
        // The draft is placed in the app-wide pending store under DRAFT_MAIL before the draft
        // screen starts, so that screen receives only the id in its start call.
        AppContext.getInstance().putPending(PendingKey.DRAFT_MAIL, draft);
        DraftMailActivity.startToMe(getActivity(), draft.getMailId());
    }

    @Override
    public void showSearchView() {

    }

    @Override
    public void showBlankSearchList() {

    }

    @Override
    public void hideSearchView() {

    }

    @Override
    public void hideBottomTab() {
    }

    @Override
    public void setTitleOnSwitch(String name) {

    }

    @Override
    public void showRefreshTip(String info) {

    }

    @Override
    public void showStarMenu(List<Mail> mails) {

    }

    @Override
    public void openMarkActivity(List<Mail> selected) {
        // The result returns under REQUEST_MARK_TAGS, where onActivityResult ends editing and
        // redraws the list.
        startActivityForResult(MarkActivity.toStartMe(getActivity(), selected), REQUEST_MARK_TAGS);
    }

    @Override
    public void openMoveActivity(String mailIds, String sourceFolder, String folders) {
        // The mail ids, source folder and folder list are passed as strings; the result comes back
        // under REQUEST_MOVE_MAILS.
        Intent intent = new Intent(getActivity(), MoveMailsActivity.class);
        intent.putExtra("mailId", mailIds);
        intent.putExtra("folder", sourceFolder);
        intent.putExtra("folders", folders);
        startActivityForResult(intent, REQUEST_MOVE_MAILS);
    }

    @Override
    public void showAlert(String error) {
        DialogUtils.showMessage((BaseActivity) getContext(), error);
    }

    @Override
    public void checkFooter(int resultNum) {

    }

    @Override
    public void setFolderVisible(boolean needShow) {
        // The folder list and the mail refresh layout are shown one at a time; showing one hides
        // the other.
        setViewVisible(mFolderRv, needShow);
        setViewVisible(mRefreshLayout, !needShow);
    }

    @Override
    public void setTagLvVisible(boolean needShow) {
        // Same exclusive toggle for the tag list and the mail refresh layout.
        setViewVisible(mTagRv, needShow);
        setViewVisible(mRefreshLayout, !needShow);
    }

    /**
     * Handles the actions registered in registerReceiver, in two steps: the action string is
     * turned into a code, then the code selects the handling, and an unknown action keeps -1 and
     * falls to default.
     */
    private class MailListReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int todo = -1;
            String action = intent.getAction();
            switch (action) {
                case "com.draderix.view.broadcast.ACTION_UPDATE_PERCENT":
                    todo = 0;
                    break;
                case "com.draderix.view.broadcast.ACTION_REMOVE_ALARM":
                    todo = 1;
                    break;
                case "com.draderix.view.broadcast.ACTION_NEW_MAIL_ARRIVE":
                    todo = 2;
                    break;
                case "com.draderix.view.broadcast.ACTION_SEND_FAIL":
                    todo = 3;
                    break;
                case "com.draderix.view.broadcast.ACTION_SEND_SUCCESS":
                    todo = 4;
                    break;
                case "com.draderix.view.broadcast.ACTION_NOTICE_CLICKED_READ":
                    todo = 5;
                    break;
                case "com.draderix.view.broadcast.ACTION_NOTICE_CLICKED_DEL":
                    todo = 6;
                    break;
                case "ACTION_LOAD_MAIL_BODY_COMPLETED":
                    todo = 7;
                    break;

            }

            switch (todo) {
                case 0://发送中状态的变化

                    // A missing extra reads as -1 and counts as a failure. For example 40 shows
                    // the progress tip once, later values below 100 leave it as is because a tip
                    // is already showing, 100 hides it and shows success, and -1 shows an error
                    // and reloads the folder list.
                    int percent = intent.getIntExtra("percent", -1);
                    Log.d(TAG, "onReceive: send percent" + percent);
                    if (percent == 100) {
                        if (mTip.isTipShowing()) {
                            mTip.hideTip(true);
                        }
                        showSuccessTip(R.string.n6);
                    } else if (percent == -1) {
                        if (mTip.isTipShowing()) {
                            mTip.hideTip(true);
                        }
                        showErrorTip(R.string.n4);
                        mMainViewModel.userRequest.requestFolderListInfo(0);
                    } else {
                        if (percent > -1 && percent < 100 && !mTip.isTipShowing()) {
                            showProgressTip(R.string.n5);
                        }
                    }
                    break;
                case 4:
                    // A successful send reports the draft position, where a missing extra reads as
                    // -1, together with the sent mail and the draft id, to the presenter.
                    int position = intent.getIntExtra("DRAFT_TODO", -1);
                    Mail mail = (Mail) intent.getSerializableExtra("MAIL");
                    String draftId = intent.getStringExtra("MAILID");
                    mPresenter.handleSendDraftSuccess(position, mail, draftId);
                    break;
                case 1:
                    mPresenter.handleRemoveAlarm();
                    break;
                case 5:
                    // Notification actions carry the mail id in the "value" extra; read and delete
                    // are applied by the presenter to its list.
                    String mailId = intent.getStringExtra("value");
                    mPresenter.handleMailRead(mailId);
                    break;
                case 6:
                    String deletedMailId = intent.getStringExtra("value");
                    mPresenter.handleMailDeleted(deletedMailId);
                    break;
                case 7:
                    String folderName = intent.getStringExtra("value");
                    mPresenter.handleMailBodyLoaded(folderName);
                    break;
                case 2:
                    // A broadcast without a PushNews extra is ignored; otherwise the list
                    // refreshes only when the push names the current account as recipient.
                    PushNews newMail = (PushNews) intent.getSerializableExtra("newMail");
                    if (newMail == null)
                        return;

                    String fromAccount = AppContext.getInstance().getCurrentUser().getAccount();
                    String toAccount = newMail.toAccount;
                    boolean needRefresh = fromAccount.equals(toAccount);
                    if (needRefresh) {
                        mPresenter.refresh(true);
                    }

                    MainActivity mainActivity = (MainActivity) getActivity();
                    // The system notification is suppressed only when the main activity is
                    // visible, this fragment is marked visible, the current folder type is 0 and
                    // the mail is for the current account; any other case posts it.
                    if (mainActivity == null || !mainActivity.isActivityVisible() || !getUserVisibleHint() || getFolderType() != 0 || !needRefresh) {
                        NotificationHelper.notifyNewMail(newMail);
                    }
                    break;
                case 3:
                    // A failed send passes the draft from the "MAIL" extra to the presenter.
                    Mail draft = (Mail) intent.getSerializableExtra("MAIL");
                    mPresenter.handleSendDraftFailure(draft);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 收藏、旧邮件、待发送入口的点击事件
     */
    public void onViewClicked(View view) {
        // Entry points to other lists: type 8 and type 6 open MailListActivity with their fixed
        // folder labels, and the to-send screen returns under REQUEST_MAIL_TO_SEND.
        switch (view.getId()) {
            case R.id.aak:
                startActivity(new Intent(getActivity(), MailListActivity.class).putExtra("type", 8).putExtra("folder", "收藏"));
                break;
            case R.id.abd:
                startActivity(new Intent(getActivity(), MailListActivity.class).putExtra("type", 6).putExtra("folder", "旧邮件"));
                break;
            case R.id.qx:
                startActivityForResult(new Intent(getActivity(), ToSendActivity.class), REQUEST_MAIL_TO_SEND);
                break;
            default:

                break;
        }
    }

    @Override
    public void setTitle(String title) {
        // Known folder names are swapped for display names, checked in order so the first match
        // wins: "INBOX" in any case becomes 收件箱; any other name is shown unchanged.
        if ("Inbox".equalsIgnoreCase(title)) {
            title = "收件箱";
        } else if (ImapMailUtils.isDeletedFolder(title)) {
            title = "已删除";
        } else if (ImapMailUtils.isJunkFolder(title)) {
            title = "垃圾箱";
        } else if (ImapMailUtils.isSentFolder(title)) {
            title = "已发送";
        } else if (ImapMailUtils.isDraftsFolder(title)) {
            title = "草稿箱";
        }
        mInboxNameTv.setText(title);
    }

    @Override
    public void showCheckedMailCount(int checkedMailCount) {
        // The count is placed between two resource strings, for example the prefix, 3, then the
        // suffix.
        String selectedMailCountStr = getStringIfAdded(R.string.hy) + checkedMailCount + getStringIfAdded(R.string.j4);
        selectedMailCountTv.setText(selectedMailCountStr);
    }


    @Override
    public void showDeleteDialog() {
        // Confirming calls the presenter's bulk operation with type 10 and an empty value;
        // cancelling does nothing.
        DialogUtils.showTitledConfirm((BaseActivity) getActivity(), getStringIfAdded(R.string.o8), getStringIfAdded(R.string.g2), new DialogUtils.OnOkClickListener() {
            @Override
            public void onOkClick() {
                mPresenter.operateMails(10, "");
            }
        });

    }

    @Override
    public void setCheckAll(boolean isCheckAll) {
        // true shows R.string.f6 and false shows R.string.f7 on the check-all control.
        checkAllTv.setText(isCheckAll ? R.string.f6 : R.string.f7);
    }

    @Override
    public void showMarkMenu(int singleMarkValue, List<Mail> mails) {
        showMarkDialog(singleMarkValue, mails);
    }


    @Override
    public void editingToNormal() {
        // Does nothing outside editing mode; otherwise it undoes showEditingStatus, enabling tabs,
        // swipe, refresh and load-more again, and load-more is on again whatever
        // setCanLoadMore(int) last chose.
        if (!mMailAdapter.isEditing()) return;
        // 可以滑动选项卡
        mFolderTabGroup.setScrollable(true);
        hideEditingView();
        mMailAdapter.setEditing(false);
        updateDataList();
        mItemTouchHelper.setSwipeable(true);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);
    }

    @Override
    public void onError(String error) {
        DialogUtils.showMessage((BaseActivity) getContext(), error);

    }

    @Override
    public void notifyDataSetChanged(int requestCode, Intent data) {
        // A move result passes the moved mail from the "mail" extra to the presenter and reloads
        // folders with 1; a search result removes mails deleted during the search; any other code
        // just redraws the list.
        if (requestCode == REQUEST_MOVE_MAILS) {
            Log.d(TAG, "notifyDataSetChanged: move mail");
            Mail movedMail = (Mail) data.getSerializableExtra("mail");
            mPresenter.handleSingleMailMoved(movedMail);
            mMainViewModel.userRequest.requestFolderListInfo(1);
            Log.d(TAG, "notifyDataSetChanged: ViewModelProvider folder REQUEST_MOVE_MAILS 1");
        } else if (requestCode == REQUEST_SEARCH_MAIL) {
            Log.d(TAG, "notifyDataSetChanged: REQUEST_SEARCH_MAIL");
            removeDeletedMail((List<Mail>) data.getSerializableExtra("deleted_mail"), mPresenter.getIndexMails());
        } else {
            updateDataList();
        }
        // An empty adapter shows the empty view; setNoMailViewVisible(true) turns the encrypt
        // button off, so for is2980 users in folder type 0 it is turned on again afterwards, and
        // that order must be kept.
        if (mMailAdapter != null && mMailAdapter.getItemCount() == 0) {
            setNoMailViewVisible(true);
            if (AppContext.getInstance().getCurrentUser().is2980() && getFolderType() == 0) {
                setGoToEncryptButtonVisible(true);
            }
        } else {
            setNoMailViewVisible(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled screen changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_MAIL_DETAIL:
                    // The mail returned by the detail screen lets the presenter update that item's
                    // read state.
                    mPresenter.handleReadResult((Mail) data.getSerializableExtra("mail"));
                    break;
                case REQUEST_MOVE_MAILS:
                    String folderName = data.getStringExtra("folderName");
                    mPresenter.handleMoveResult(folderName);
                    mMainViewModel.userRequest.requestFolderListInfo(1);
                    Log.d(TAG, "onActivityResult: ViewModelProvider folder REQUEST_MOVE_MAILS 1");
                    break;
                case REQUEST_MARK_TAGS:
                    // After tags are marked, editing mode ends and the list is redrawn to show the
                    // new tags.
                    mPresenter.editingToNormal();
                    mMailAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_MAIL_TO_SEND:
                    mPresenter.handleToSendBack();
                    Log.d("ssssssssssss", "ssssssssss: --- : " + toSendNum);
                    // toSendNum holds the count from the last to-send observer update; zero or
                    // less hides the to-send icon.
                    if (toSendNum <= 0) {
                        mIvToSend.setVisibility(View.GONE);
                    }
                    break;
                case SET_UP_SECURITY_LOCK:
                    // A completed security setup hides the lock layout.
                    mEncryptLayout.setVisibility(View.GONE);
                    break;
                case REQUEST_SEARCH_MAIL:
                    Log.d(TAG, "notifyDataSetChanged: REQUEST_SEARCH_MAIL");
                    removeDeletedMail((List<Mail>) data.getSerializableExtra("deleted_mail"), mPresenter.getIndexMails());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 从列表中移除在搜索页删除的邮件
     */
    private void removeDeletedMail(List<Mail> deletedMails, List<Mail> mails) {
        // Works on the presenter's own list in place and matches through Mail.equals, removing the
        // first equal entry per deleted mail; nothing happens, not even a redraw, when either list
        // is null or empty.
        if (deletedMails != null && deletedMails.size() != 0 && mails != null && mails.size() != 0) {
            AppLogger.debug("清除数据之qian", mails.size());
            for (Mail mail : deletedMails) {
                if (mails.contains(mail)) {
                    mails.remove(mail);
                }
            }
            AppLogger.debug("清除数据之后", mails.size());
            mMailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateDataList() {
        // The no-argument form redraws without scrolling.
        updateDataList(0);
    }

    @Override
    public void updateDataList(int jumpTodo) {
        if (mMailAdapter != null) {
            // notifyDataSetChanged while RecyclerView is computing a layout throws
            // IllegalStateException, so the update is skipped and only logged.
            if (mMailRv.isComputingLayout()) {
                AppLogger.error("updateDataList", "the recycler view is computing layout.");
                return;
            }
            AppLogger.debug("updateDataList", "update the data list.");
            mMailAdapter.notifyDataSetChanged();

            // jumpTodo 1 scrolls to the top; 2 flings down after a 50 ms delay so the new data is
            // laid out first; any other value only redraws.
            switch (jumpTodo) {
                case 1:
                    mMailRv.scrollToPosition(0);
                    break;
                case 2:
                    mMailRv.postDelayed(() -> mMailRv.fling(0, Constant.FLING_VELOCITY_Y), 50);
                    break;
            }
        }
    }

    @Override
    public void deleteComplete(Mail mail, int position) {
        // Removal is by position, so the position must still match the adapter's current data.
        mMailAdapter.remove(position);
    }

    @Override
    public void markMailComplete(Mail mail, int operateType) {
        // Operate types 0 and 1 set the mail read and unread, 2 and 3 star and unstar it;
        // unstarring in folder type 7 also takes the mail out of the adapter data before the
        // redraw.
        switch (operateType) {
            case 0:
                mail.setUnread(false);
                break;
            case 1:
                mail.setUnread(true);
                break;
            case 2:
                mail.setIsStar(true);
                break;
            case 3:
                mail.setIsStar(false);
                if (getFolderType() == 7) {
                    mMailAdapter.getData().remove(mail);
                }
                break;
        }


        mMailAdapter.notifyDataSetChanged();
        // Only users for whom is2980() is false have the changed mail saved to the local database.
        if (!AppHelper.getCurrentUser().is2980()) {
            DaoManager.getInstance().saveMail(mail);
        }

    }

    @Override
    public void onLoadMailsError(int message) {
        // A failed load stops both refresh indicators, including the empty view's.
        finishLoad(true);
    }

    @Override
    public void onLoadMailsFromNetStart(boolean showProgressBar) {
        // The loading dialog appears only when requested and while the no-network view is hidden,
        // and at most one is kept; any other call dismisses and clears it.
        if (showProgressBar && mNoInternetView.getVisibility() != View.VISIBLE) {
            Log.d(TAG, "onLoadMailsFromNetStart: ");
            if (mLoadMailsDialog == null) {
                mLoadMailsDialog = DialogUtils.showLoading((BaseActivity) getActivity(), getStringIfAdded(R.string.it));
            }
        } else {
            if (mLoadMailsDialog != null) {
                mLoadMailsDialog.dismiss();
            }
            mLoadMailsDialog = null;
        }

    }

    @Override
    public void onLoadFoldersFinish() {
        // Once folders are loaded the presenter decides how to show them.
        mPresenter.showFolders();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // An empty list asks the presenter for a full refresh, except folder type 100, which just
        // stops the indicator; a non-empty list asks for a partial one. The adapter must already
        // exist.
        if (mMailAdapter.getData().isEmpty()) {
            if (getFolderType() == 100) {
                refreshLayout.finishRefresh();
                return;
            }
            mPresenter.refreshMails(true);
        } else {
            mPresenter.refreshMails(false);
        }
    }

    @Override
    public void onRefreshError(boolean isEmpty) {
        // Only an empty result stops the indicators here.
        if (isEmpty) {
            finishLoad(true);
        }
    }

    @Override
    public void onLoadMailsSuccess(boolean isFromCache, boolean isEmpty) {
        // A cache load while the list is computing a layout only requests a new layout, so neither
        // the indicators are stopped nor the list redrawn on that path; a network load also hides
        // the no-network view.
        if (isFromCache) {
            if (mMailRv.isComputingLayout()) {
                mRefreshLayout.requestLayout();
            } else {
                finishLoad(isEmpty);
                updateDataList();
            }
        } else {
            finishLoad(isEmpty);
            updateDataList();
            setNoNetViewVisible(false);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Load-more is left to the presenter, which ends it through finishLoad.
        mPresenter.loadMore();
    }

    @Override
    public void setLoadMoreVisible(boolean needVisible) {
    }

    @Override
    public void dismissFolderList() {

    }

    @Override
    public void showEditingStatus() {
        // An open row is closed before swiping is turned off, so no row stays half-open during
        // editing; refresh, load-more and tab scrolling are off until editingToNormal.
        mItemTouchHelper.close();
        mItemTouchHelper.setSwipeable(false);
        mMailAdapter.setEditing(true);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        mFolderTabGroup.setScrollable(false);
        updateDataList();
        showEditingView();
    }

    @Override
    public void updateDataItem(int position) {
        // Redraws one row, for example after a selection change.
        mMailAdapter.notifyItemChanged(position);
    }

    @Override
    public void onItemClick(BaseRecyclerAdapter<?> adapter, View itemView, int position) {
        // With a swiped row open, a tap only closes it; otherwise a tap selects the mail in
        // editing mode or clears the row's compound drawables and opens the mail.
        if (mItemTouchHelper.isOpen()) {
            mItemTouchHelper.close();
            return;
        }
        Mail mail = (Mail) adapter.getItem(position);
        if (mail == null) {
            return;
        }
        if (mMailAdapter.isEditing()) {
            mPresenter.selectMail(mail, position);
        } else {
            TextView tvMailText = itemView.findViewById(R.id.oa);
            tvMailText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            mPresenter.readMail(mail);
        }
    }

    @Override
    public boolean onItemLongClick(BaseRecyclerAdapter<?> baseRecyclerAdapter, View view, int position) {
        // Long press is always consumed; it does nothing while editing or while the refresh layout
        // is in any state other than None, and otherwise hands the item to the presenter.
        if (mItemTouchHelper.isOpen()) {
            mItemTouchHelper.close();
            return true;
        }
        if (mMailAdapter.isEditing() || mRefreshLayout.getState() != RefreshState.None) {
            return true;
        }
        mPresenter.longClickItem(mMailAdapter.getItem(position));
        return true;
    }

    @Override
    public void onScrollTabClick() {
        // Tapping the tab strip closes any swiped row.
        itemSwipeToNormal();
    }

    @Override
    public void onViewMoveUp() {
        // Scrolling up hides the compose and to-send buttons; scrolling down brings them back;
        // both close a swiped row.
        itemSwipeToNormal();
        startFabDisappearAnimator();
    }

    @Override
    public void onViewMoveDown() {
        itemSwipeToNormal();
        startFabAppearAnimator();
    }

    @Override
    public void onTabSelected(int position) {
        // Tab positions are assumed to match the order of the folder LiveData's current value,
        // from which the strip was built.
        Folder item = mMainViewModel.userRequest.getFolderLiveData().getValue().get(position);
        mPresenter.switchFolder(item.getFolderType(), item.getFolderName());
    }

    @Override
    public void onClick(View v) {
        // R.id.tl asks the host for the account dialog; R.id.tu opens search with the folder type,
        // name and a copy of the current mails, and the result returns under REQUEST_SEARCH_MAIL.
        switch (v.getId()) {
            case R.id.tl:
                if (mChangeMainViewListener != null) {
                    mChangeMainViewListener.showAccountDialog();
                }
                break;
            case R.id.tu:
                Intent intent = new Intent(getActivity(), MailSearchActivity.class);
                intent.putExtra("folder", getFolderType());
                intent.putExtra("folderName", getFolderName());
                intent.putExtra("InboxMails", getInboxMails());
                startActivityForResult(intent, REQUEST_SEARCH_MAIL);
                break;
            case R.id.zj:
                mPresenter.editingToNormal();
                break;
            case R.id.rt:
                mPresenter.checkAllMails();
                break;
            case R.id.tg:
                NewMailActivity.startToMe(getActivity());
                break;
            case R.id.wu:
                // The no-network retry tells the presenter whether the tag list was the visible
                // view.
                mPresenter.noNetRefresh(mTagRv.getVisibility() == View.VISIBLE);
                break;
            case R.id.wv:
                // Scrolls the tabs to their saved position and fades the empty view out; when the
                // fade ends its alpha goes back to 1 before it is hidden, so the next time it is
                // shown it is fully opaque.
                mFolderTabGroup.scrollToSavedPosition();
                ObjectAnimator noMailAlpha = ObjectAnimator.ofFloat(mNoMailGroup,
                        View.ALPHA.getName(),
                        1, 0);
                noMailAlpha.setDuration(DURATION_SWITCH_ENCRYPT);

                noMailAlpha.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mNoMailGroup.setAlpha(1f);
                        setNoMailViewVisible(false);
                        super.onAnimationEnd(animation);
                    }
                });
                noMailAlpha.start();
                break;
        }
    }

    @Override
    public void rotateTitleIcon() {
    }

    @Override
    public void setNoMailViewVisible(boolean needShow) {
        // Hiding only changes visibility; showing also resets the text to R.string.lb, enables
        // pull refresh and hides the encrypt button and the no-network view, which callers that
        // want different text or state must override afterwards.
        setViewVisible(mNoMailGroup, needShow);
        if (!needShow) return;
        TextView tvNoMail = mNoMailView.findViewById(R.id.a77);
        tvNoMail.setText(R.string.lb);

        mNoMailGroup.setEnableRefresh(true);

        setGoToEncryptButtonVisible(false);
        setNoNetViewVisible(false);
    }

    @Override
    public void setGoToEncryptButtonVisible(boolean needShow) {
    }

    @Override
    public void setNoNetViewVisible(boolean needShow) {
        // Toggles straight between VISIBLE and GONE, without setViewVisible's early return.
        mNoInternetView.setVisibility(needShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideOtherViews() {
        // Returns to the plain mail list: every overlay is hidden and the refresh layout is made
        // visible again if it was gone.
        if (mTagRv.getVisibility() == View.VISIBLE) {
            setViewVisible(mTagRv, false);
        }
        if (mFolderRv.getVisibility() == View.VISIBLE) {
            setViewVisible(mFolderRv, false);
        }
        if (mEncryptLayout.getVisibility() == View.VISIBLE) {
            setViewVisible(mEncryptLayout, false);
        }
        if (mNoMailGroup.getVisibility() == View.VISIBLE) {
            setNoMailViewVisible(false);
        }

        if (mRefreshLayout.getVisibility() == View.GONE) {
            setViewVisible(mRefreshLayout, true);
        }
        if (mClEncryptMail.getVisibility() == View.VISIBLE) {
            mClEncryptMail.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRejectMailDialog(List<Mail> mails) {
        // A null or empty selection shows nothing.
        if (mails == null || mails.isEmpty()) {
            return;
        }
        ViewGroup dialogView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.e9,
                null, false);
        // The checkbox is expected as the first child of the inflated layout.
        CheckBox isBlackFriendCb = (CheckBox) dialogView.getChildAt(0);

        StringBuilder dialogContent = new StringBuilder(getStringIfAdded(R.string.ne));
        // Several mails get a general message; a single mail names its sender in angle brackets.
        if (mails.size() > 1) {
            dialogContent.append(getStringIfAdded(R.string.nf));
        } else {
            dialogContent.append("<").append(mails.get(0).getMailFromAddr()).append(">")
                    .append(getStringIfAdded(R.string.os));
        }
        DialogUtils.showCustomConfirm((BaseActivity) getActivity(), getStringIfAdded(R.string.ml),
                dialogContent.toString(), getStringIfAdded(R.string.ml),
                dialogView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming passes the checkbox state so the presenter knows whether the
                        // sender should also be listed.
                        mPresenter.rejectMail(true, isBlackFriendCb.isChecked());
                    }
                });
    }

    public void showNoTagView() {
        // Runs setNoMailViewVisible(true) first and then overrides its text with R.string.lg and
        // turns pull refresh off, since there is nothing to refresh for tags.
        setNoMailViewVisible(true);
        TextView tvNoMail = mNoMailView.findViewById(R.id.a77);
        tvNoMail.setText(R.string.lg);

        mNoMailGroup.setEnableRefresh(false);
    }

    @Override
    public void onLoadTagStart() {
        // Same dialog rule as onLoadMailsFromNetStart: shown once while the no-network view is
        // hidden, dismissed otherwise.
        if (mNoInternetView.getVisibility() != View.VISIBLE) {
            if (mLoadTagsDialog == null) {
                mLoadTagsDialog = DialogUtils.showLoadingDialog((BaseActivity) getActivity(), R.string.it);
            }
        } else {
            if (mLoadTagsDialog != null) {
                mLoadTagsDialog.dismiss();
            }
            mLoadTagsDialog = null;
        }
    }

    @Override
    public void onLoadTagFinish(boolean hasInternet) {
        // The tag dialog is closed and the empty view hidden; the no-network view follows the
        // passed flag.
        if (mLoadTagsDialog != null) {
            mLoadTagsDialog.dismiss();
            mLoadTagsDialog = null;
        }
        setNoMailViewVisible(false);
        setNoNetViewVisible(hasInternet);
    }

    private androidx.fragment.app.DialogFragment mLoadTagsDialog;

    private androidx.fragment.app.DialogFragment mLoadMailsDialog;

    private TextView mInboxNameTv;

    private void initFolderView(List<Folder> folders) {
        Log.d(TAG, "initFolderView: test 0703 : init " + mFolderTabGroup.hasNoFolders());
        // A null list is ignored; each folder is logged before the tab strip builds its views.
        if (folders != null) {
            int size = folders.size();
            StringBuilder folderBuilder = new StringBuilder();
            for (int i = 0; i < size; i++) {
                Log.d(TAG, "initFolderViewinitFolderView: " + size + "-----: " + folders.get(i).getFolder() + "----" + folders.get(i).getFolderType());
            }
            mFolderTabGroup.setFolderViews(folders);
        }
    }

    @Override
    public void updateFolder(List<Folder> folders) {
        Log.d(TAG, "updateFolder: test 0703 : update " + mFolderTabGroup.hasNoFolders());

        // A null list is ignored; names are joined only for the log before the strip's folders are
        // replaced.
        if (folders != null) {
            int size = folders.size();
            StringBuilder folderBuilder = new StringBuilder();
            for (int i = 0; i < size; i++) {
                folderBuilder.append(folders.get(i).getFolder());
            }
            Log.d(TAG, "updateFolder: " + size + "-----: " + folderBuilder.toString());

            mFolderTabGroup.replaceFolders(folders);
        }

    }

    @Override
    public void showFolderList(boolean showTitle) {
        // Both forms only hide the keyboard when showTitle is true.
        if (showTitle) {
            hideSoftInput();
        }
    }


    @Override
    public void showFolderList(boolean showTitle, List<Folder> folderList) {
        if (showTitle) {
            hideSoftInput();
        }
    }

    @Override
    public void onLoadMailsFinish() {
        Log.d(TAG, "onLoadMailsFinish: ");
        // The loading dialog is closed and cleared so the next load can create a new one, and the
        // host is told loading finished.
        if (mLoadMailsDialog != null) {
            Log.d(TAG, "onLoadMailsFinish: 0721 dismiss dialog ");
            mLoadMailsDialog.dismiss();
            mLoadMailsDialog = null;
        }
        if (mChangeMainViewListener != null) {
            mChangeMainViewListener.omLoadMailsFinish();
        }
    }

    @Override
    public void setTodoListVisible(int todoCount) {
        // The empty view is shown exactly when the count is zero.
        setNoMailViewVisible(todoCount == 0);
    }

    private void setCanLoadMore(boolean canLoadMore) {
        mRefreshLayout.setEnableLoadMore(canLoadMore);
    }

    /**
     * pageSize是否小于25
     */
    @Override
    public void setCanLoadMore(int size) {
        // For example a load of 10 mails is below the page size of 25 and turns load-more off,
        // while 25 keeps it on.
        if (size < PAGE_SIZE) {
            setCanLoadMore(false);
        } else {
            setCanLoadMore(true);
        }
    }

    private void showPreTips(Mail mail) {

        // Reuses the shared popup, creating it on first use.
        if (mMorePw == null) {
            initMorePw();
        }
        // The mail's alarm time is formatted for the content view.
        String tips = DateFormatter.formatTime(mail.getAlarmTime());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.e3, null);
        AppCompatTextView mTipTv = view.findViewById(R.id.a8c);

        mTipTv.setText(String.format("提醒时间：%s", tips));
        // The close button only dismisses the popup.
        view.findViewById(R.id.a6o).setOnClickListener(v -> {
            if (mMorePw != null) {
                mMorePw.dismiss();
            }
        });
        // Cancelling clears the alarm, sets its time to 0, drops the mail from the alarm set,
        // saves it and redraws the list; the popup stays open.
        view.findViewById(R.id.aaj).setOnClickListener(v -> {
            mail.cancelAlarm();
            mail.setAlarmTime(0L);
            Mail.removeAnAlarmMail(mail.getMailId());
            DaoManager.getInstance().updateMail(mail);
            mMailAdapter.notifyDataSetChanged();
        });
        // Resetting dismisses the popup first and then opens the time picker.
        view.findViewById(R.id.ab_).setOnClickListener(v -> {
            if (mMorePw != null) {
                mMorePw.dismiss();
            }
            showTipsDialog(mail);
        });
        mMorePw.setContentView(view);
        // Shown at the bottom of the window while the background dims from 1 to 0.6 over 250 ms;
        // the dismiss listener set in initMorePw restores it.
        mMorePw.showAtLocation(((Activity) getContext()).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        ((BaseActivity) getContext()).setBackgroundAlpha(1f, 0.6f, 250);
    }

    private void initMorePw() {
        // Full width, content height; with a background drawable set plus outside-touchable and
        // focusable, taps outside and back dismiss the popup, which runs the listener that undims
        // the background.
        mMorePw = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mMorePw.setBackgroundDrawable(new ColorDrawable());
        mMorePw.setOutsideTouchable(true);
        mMorePw.setFocusable(true);
        mMorePw.setAnimationStyle(R.style.sy);
        mMorePw.setOnDismissListener(() -> {
            ((BaseActivity) getContext()).setBackgroundAlpha(0.6f, 1, 250);
        });
    }

    private PopupWindow markPw;

    private void showTipsDialog(Mail mail) {
        // The picker starts on the mail's alarm time when it has one above 0, otherwise on no
        // preset time.
        if (mail.getAlarmTime() > 0) {
            Long selectedTime = mail.getAlarmTime();
            datePickerWindow = new TimePickerPopup(getContext(), selectedTime);

        } else {
            datePickerWindow = new TimePickerPopup(getContext(), null);

        }

        datePickerWindow.setOnTimeSelectedListener(new TimePickerPopup.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(String date, String hour, String minute) {
                AppLogger.debug("", "lh--选择时间" + date + " " + hour + " " + minute);
                Calendar alarmCalendar = new GregorianCalendar();
                Calendar calendar = new GregorianCalendar();

                int year = DateFormatter.currentYear();
                // The date string is read as month before 月 and day between 月 and 日, so "3月15日"
                // gives month 3 and day 15.
                int selectedMonth = Integer.parseInt(date.substring(0, date.indexOf("月")));
                int selectedDay = Integer.parseInt(date.substring(date.indexOf("月") + 1, date.indexOf("日")));
                int currentMonth = DateFormatter.currentMonth();
                int currentDay = DateFormatter.currentDay();

                // 选择的日期早于今天时，提醒设在明年
                if (selectedMonth < currentMonth ||
                        selectedMonth == currentMonth && selectedDay < currentDay) {
                    // A date before today moves to next year: on 20 December, choosing "1月5日" sets
                    // the alarm for 5 January of the following year.
                    year++;
                }
                // Calendar months are 0-based, hence the -1; seconds are fixed at 0.
                alarmCalendar.set(year,
                        selectedMonth - 1,
                        selectedDay,
                        FileSizeFormatter.toInt(hour),
                        FileSizeFormatter.toInt(minute), 0);
                long alarmTime = alarmCalendar.getTimeInMillis();
                // A time that is still in the past, such as an earlier hour today, shows a message
                // and keeps the old alarm.
                if (alarmTime < calendar.getTimeInMillis()) {
                    DialogUtils.showMessage((BaseActivity) getContext(), "提醒时间不能小于当前时间");
                    return;
                }
                // The time is stored and saved before the alarm is set and the mail is added to
                // the alarm set, then the list redraws.
                mail.setAlarmTime(alarmTime);
                DaoManager.getInstance().updateMail(mail);
                mail.setAlarm();
                Mail.putAnAlarmMail(mail);
                mMailAdapter.notifyDataSetChanged();
                AppLogger.info("", "lh--选择时间： " + alarmCalendar.getTime() + " " + alarmTime);
            }

            public void onCancelTips() {
            }
        });

        datePickerWindow.showAtLocation(new TextView(getContext()), Gravity.BOTTOM, 0, 0);
    }

    private void showMarkDialog(int operateType, List<Mail> mails) {
        List<BottomMenuItem> menuItems = new ArrayList<>();
        // The five items are added in the order the ITEM_* positions expect: star, unstar, read,
        // unread, tag.
        BottomMenuItem item = new BottomMenuItem(getString(R.string.jm), R.drawable.k6);
        menuItems.add(item);
        BottomMenuItem item1 = new BottomMenuItem(getString(R.string.jn), R.drawable.jx);

        menuItems.add(item1);
        BottomMenuItem item2 = new BottomMenuItem(getString(R.string.jq), R.drawable.jz);
        menuItems.add(item2);
        BottomMenuItem item3 = new BottomMenuItem(getString(R.string.jr), R.drawable.k8);

        menuItems.add(item3);
        BottomMenuItem item4 = new BottomMenuItem(getString(R.string.o4), R.drawable.k7);
        menuItems.add(item4);

        // With an operate type of ITEM_UNREAD or ITEM_TAG, star, unstar and tag are disabled;
        // otherwise is2980 users get all three enabled and other users lose only tag.
        if (operateType == ITEM_UNREAD || operateType == ITEM_TAG) {
            item.setEnabled(false);
            item1.setEnabled(false);
            item4.setEnabled(false);
        } else {
            if (AppContext.getInstance().getCurrentUser().is2980()) {
                item.setEnabled(true);
                item1.setEnabled(true);
                item4.setEnabled(true);
            } else {
                item4.setEnabled(false);
            }

        }
        // Counts unread mails to enable only meaningful actions: all unread disables mark-unread,
        // none unread disables mark-read, a mix keeps both. For example 1 unread of 3 leaves both
        // on.
        int isUnread = 0;
        for (Mail mail : mails) {
            if (mail.getUnread()) isUnread++;
        }
        if (isUnread == mails.size()) {
            item3.setEnabled(false);
            item2.setEnabled(true);
            //全部是未读邮件
        } else if (isUnread == 0) {
            item3.setEnabled(true);
            item2.setEnabled(false);
            //全部是已读邮件
        } else {
            item3.setEnabled(true);
            item2.setEnabled(true);
        }
        // The star check runs only when star is still enabled: all starred disables star, none
        // starred disables unstar, a mix keeps both.
        if (item.isEnabled()) {
            int isStarred = 0;
            for (Mail mail : mails) {
                if (mail.getIsStar())
                    isStarred++;
            }
            if (isStarred == mails.size()) {
                item.setEnabled(false);
                item1.setEnabled(true);
            } else if (isStarred == 0) {
                item.setEnabled(true);
                item1.setEnabled(false);
            } else {
                item.setEnabled(true);
                item1.setEnabled(true);
            }
        }
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(),
                R.drawable.ar,
                1);
        itemDecoration.setLeftPadding(com.blankj.utilcode.util.SizeUtils.dp2px(15.0F));


        // Positions map to the presenter's bulk operation with the same type codes
        // markMailComplete handles, 0 read, 1 unread, 2 star, 3 unstar; the tag entry goes through
        // markMails instead.
        BottomMenuHelper.showMenu((Activity) getContext(), menuItems, (adapter, view, position) -> {
            switch (position) {
                case ITEM_STAR:
                    mPresenter.operateMails(2, String.valueOf(10));
                    break;
                case ITEM_NOT_STAR:
                    mPresenter.operateMails(3, String.valueOf(0));
                    break;
                case ITEM_READ:
                    mPresenter.operateMails(0, String.valueOf(2));
                    break;
                case ITEM_UNREAD:
                    mPresenter.operateMails(1, String.valueOf(64));
                    break;
                case ITEM_TAG:
                    mPresenter.markMails();
                    break;
            }
        }, itemDecoration);

    }


    private void showMoreDialog(Mail mail) {
        // Does nothing once detached, since there is no context to inflate the menu with.
        if (getContext() == null) return;
        if (mMorePw == null) {
            initMorePw();
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.gk, null);
        SettingView markReadSv = view.findViewById(R.id.ab7);
        ViewGroup markMenuSv = ((SettingView) view.findViewById(R.id.abu));
        SettingView markStarSv = view.findViewById(R.id.ab8);
        ViewGroup moveMailSet = ((SettingView) view.findViewById(R.id.aba));
        ViewGroup tipsSet = (SettingView) view.findViewById(R.id.abg);
        TextView mNoNetRefreshBtn = (AppCompatTextView) view.findViewById(R.id.a6o);

        // Every action dismisses the popup first. The read entry sends type 0 for an unread mail
        // and type 1 otherwise, passing the same two flag values swapped.
        markReadSv.setOnClickListener(v -> {
            dismiss();
            if (mail.getUnread()) {
                mPresenter.markMail(mail, 0, String.valueOf(2), String.valueOf(64));
            } else {
                mPresenter.markMail(mail, 1, String.valueOf(64), String.valueOf(2));
            }
        });
        // The tag screen is started through the host activity, so its result arrives at the
        // activity's onActivityResult rather than this fragment's.
        markMenuSv.setOnClickListener(v -> {
            dismiss();
            ArrayList<Mail> singleMail = new ArrayList<>();
            singleMail.add(mail);
            ((BaseActivity) getContext()).startActivityForResult(MarkActivity.toStartMe(getContext(), singleMail), REQUEST_MARK_TAGS);
        });

        // Star toggles the same way: type 3 when already starred, type 2 otherwise, with the two
        // values swapped.
        markStarSv.setOnClickListener(v -> {
            dismiss();
            if (mail.getIsStar()) {
                mPresenter.markMail(mail, 3, String.valueOf(0), String.valueOf(10));
            } else {
                mPresenter.markMail(mail, 2, String.valueOf(10), String.valueOf(0));
            }
        });
        // Moving passes the mail id, its folder and its uid as an int to MoveMailsActivity.
        moveMailSet.setOnClickListener(v -> {
            dismiss();
            MoveMailsActivity.toStartMe(((BaseActivity) getContext()), mail.getMailId(), mail.getFolder(), mail.getUid().intValue());
        });
        // A mail with an alarm above 0 gets the existing-alarm popup; one without goes straight to
        // the time picker.
        tipsSet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (mail.getAlarmTime() > 0) {
                    showPreTips(mail);
                } else {
                    showTipsDialog(mail);
                }
            }
        });
        mNoNetRefreshBtn.setOnClickListener(v -> {
            dismiss();
        });
        // Titles and icons reflect the current read and star state, so each entry offers the
        // opposite action.
        markReadSv.setTitle(mail.getUnread() ? R.string.jq : R.string.jr);
        markReadSv.setIcon(mail.getUnread() ? R.drawable.jz : R.drawable.k8);
        markStarSv.setTitle(mail.getIsStar() ? R.string.jn : R.string.jl);
        markStarSv.setIcon(mail.getIsStar() ? R.drawable.jx : R.drawable.k6);
        // Deleted and junk folders hide tag, star and alarm entries; elsewhere only is2980 users
        // keep the tag entry.
        if (ImapMailUtils.isDeletedFolder(mail.getFolder()) || ImapMailUtils.isJunkFolder(mail.getFolder())) {
            markMenuSv.setVisibility(View.GONE);
            markStarSv.setVisibility(View.GONE);
            tipsSet.setVisibility(View.GONE);
        } else if (!AppContext.getInstance().getCurrentUser().is2980()) {
            markMenuSv.setVisibility(View.GONE);
        }
        mMorePw.setContentView(view);
        mMorePw.showAtLocation(((Activity) getContext()).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        ((BaseActivity) getContext()).setBackgroundAlpha(1f, 0.6f, 250);
    }

    private void dismiss() {
        // Closes the shared popup only when it exists and is showing.
        if (mMorePw != null && mMorePw.isShowing()) {
            mMorePw.dismiss();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        int id = view.getId();
        // A null item is ignored; the star child closes the swiped row and toggles the star, the
        // more child closes it and opens the menu, and the delete child leaves closing to
        // deleteMail.
        Mail mail = (Mail) baseQuickAdapter.getItem(position);
        if (mail == null)
            return;
        switch (id) {
            case R.id.o6:
                mItemTouchHelper.close();
                if (mail.getIsStar()) {
                    mPresenter.markMail(mail, 3, String.valueOf(0), String.valueOf(10));
                } else {
                    mPresenter.markMail(mail, 2, String.valueOf(10), String.valueOf(0));
                }
                break;
            case R.id.o7:
                mItemTouchHelper.close();
                showMoreDialog(mail);
                break;
            case R.id.oe:
                deleteMail(mail, position);
                break;
        }
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Same handling as the other onItemLongClick, for the BaseQuickAdapter callback.
        if (mItemTouchHelper.isOpen()) {
            mItemTouchHelper.close();
            return true;
        }
        if (mMailAdapter.isEditing() || mRefreshLayout.getState() != RefreshState.None) {
            return true;
        }
        mPresenter.longClickItem(mMailAdapter.getItem(position));
        return true;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Same handling as the other onItemClick, for the BaseQuickAdapter callback.
        if (mItemTouchHelper.isOpen()) {
            mItemTouchHelper.close();
            return;
        }
        Mail mail = (Mail) adapter.getItem(position);
        if (mail == null) {
            return;
        }
        if (mMailAdapter.isEditing()) {
            mPresenter.selectMail(mail, position);
        } else {
            TextView tvMailText = view.findViewById(R.id.oa);
            tvMailText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            mPresenter.readMail(mail);
        }
    }

    private void deleteMail(Mail mail, int position) {
        // 草稿箱、垃圾箱、已删除中的邮件需确认后彻底删除
        if (ImapMailUtils.isDraftsFolder(mail.getFolder()) || ImapMailUtils.isJunkFolder(mail.getFolder())
                || ImapMailUtils.isDeletedFolder(mail.getFolder())) {
            // Mail in drafts, junk or deleted is removed permanently only after confirmation, with
            // the swiped row closed on confirm; elsewhere it is deleted at once.
            DialogUtils.showConfirm((BaseActivity) getContext(), getString(R.string.g2), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemTouchHelper.close();
                    mPresenter.deleteMailCompletely(mail, position);
                }
            });
        } else {
            // The swiped row is closed before the presenter removes the mail, so no open row
            // remains over a changed position.
            mItemTouchHelper.close();
            mPresenter.deleteMail(mail, position);
        }

    }

    private void showProgressTip(@StringRes int progressMessage) {
        // The three tip styles set their own icon, text and background; the progress tip passes
        // true to showTip and the success and error tips pass false.
        mTip.setTipIcon(R.drawable.m0);
        mTip.setTipString(progressMessage);
        mTip.setTipStringColor(R.color.b2);
        mTip.setBackgroundColor(Color.parseColor("#0FCE8B"));
        mTip.showTip(true);
    }

    private void showSuccessTip(@StringRes int progressMessage) {
        mTip.setTipIcon(R.drawable.m1);
        mTip.setTipString(progressMessage);
        mTip.setTipStringColor(R.color.b2);
        mTip.setBackgroundColor(Color.parseColor("#5673FF"));
        mTip.showTip(false);
    }

    private void showErrorTip(@StringRes int progressMessage) {
        mTip.setTipIcon(R.drawable.lz);
        mTip.setTipString(progressMessage);
        mTip.setTipStringColor(R.color.b2);
        mTip.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.ae));
        mTip.showTip(false);
    }

    /**
     * item在向上或向下移动的时候恢复正常状态
     */
    private void itemSwipeToNormal() {
        // Safe to call before bindData, when no swipe helper exists yet.
        if (mItemTouchHelper != null)
            mItemTouchHelper.close();
    }

    /**
     * 注册消息接收器
     */
    @Override
    public void registerReceiver() {
        // The receiver is created once and reused, and onDetach unregisters it; the actions listed
        // must match the strings in MailListReceiver's first switch, or a registered action falls
        // to its default.
        if (broadcastReceiver == null) {
            broadcastReceiver = new MailListReceiver();
        }
        BroadcastUtils.register(getActivity(), broadcastReceiver,
                "com.draderix.view.broadcast.ACTION_UPDATE_PERCENT",
                "com.draderix.view.broadcast.ACTION_REMOVE_ALARM",
                "com.draderix.view.broadcast.ACTION_NEW_MAIL_ARRIVE",
                "com.draderix.view.broadcast.ACTION_SEND_FAIL",
                "com.draderix.view.broadcast.ACTION_SEND_SUCCESS",
                "com.draderix.view.broadcast.ACTION_NOTICE_CLICKED_DEL",
                "com.draderix.view.broadcast.ACTION_NOTICE_CLICKED_READ",
                "ACTION_LOAD_MAIL_BODY_COMPLETED");

    }

    private void startFabAppearAnimator() {


        // The animator is loaded twice because one Animator drives a single target; the compose
        // button and the to-send icon then animate together.
        Animator fabAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.b);
        fabAnimator.setTarget(mNewMailFab);

        Animator toSendAnim = AnimatorInflater.loadAnimator(getContext(), R.animator.b);

        toSendAnim.setTarget(mIvToSend);


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fabAnimator, toSendAnim);
        animatorSet.start();
    }


    private void startFabDisappearAnimator() {
        // Mirrors the appear animation with R.animator.a for both buttons.
        Animator fabAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.a);
        fabAnimator.setTarget(mNewMailFab);
        Animator toSendAnim = AnimatorInflater.loadAnimator(getContext(), R.animator.a);
        toSendAnim.setTarget(mIvToSend);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fabAnimator, toSendAnim);
        animatorSet.start();
    }

    /**
     * Static, so shared by every instance; it is written by the to-send observer and read in
     * onActivityResult.
     */
    public static int toSendNum;

    private void hideSoftInput() {
        // Uses the window token of the view holding focus; with no focused view the keyboard is
        // left alone.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getWindow().getCurrentFocus();
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void showEditingView() {
        // The host is told first, then the compose buttons hide and the edit bar fades in over the
        // title bar in 200 ms; the title bar is set GONE only when the fade ends, so it fades out
        // before leaving the layout.
        mChangeMainViewListener.showEditingStatus();

        startFabDisappearAnimator();
        setViewVisible(mailTopEditView, true);
        ObjectAnimator fadeInMailTopEditAlpha = ObjectAnimator.ofFloat(mailTopEditView, View.ALPHA.getName(), 0f, 1f);
        ObjectAnimator fadeInTitleBarAlpha = ObjectAnimator.ofFloat(mTitleBar, View.ALPHA.getName(), 1f, 0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(fadeInMailTopEditAlpha, fadeInTitleBarAlpha);
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(200);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setViewVisible(mTitleBar, false);
                super.onAnimationEnd(animation);
            }
        });
        set.start();
    }

    private void setViewVisible(View view, boolean needVisible) {
        // Only switches between VISIBLE and GONE and skips the call when already in the wanted
        // state; an INVISIBLE view asked to hide stays INVISIBLE.
        boolean isVisible = view.getVisibility() == View.VISIBLE;
        if (isVisible == needVisible) {
            return;
        }
        view.setVisibility(needVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 隐藏邮件编辑选项卡
     */
    private void hideEditingView() {
        // Reverse of showEditingView: the title bar is made visible before fading in, and the edit
        // bar is set GONE only after it has faded out.
        mChangeMainViewListener.editingToNormal();
        startFabAppearAnimator();

        setViewVisible(mTitleBar, true);

        ObjectAnimator fadeInMailTopEditAlpha = ObjectAnimator.ofFloat(mailTopEditView, View.ALPHA.getName(),
                1f, 0f);
        ObjectAnimator fadeInTitleBarAlpha = ObjectAnimator.ofFloat(mTitleBar, View.ALPHA.getName(),
                0f, 1f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(fadeInMailTopEditAlpha, fadeInTitleBarAlpha);
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(200);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setViewVisible(mailTopEditView, false);
                super.onAnimationEnd(animation);
            }
        });
        set.start();
    }

    private void finishLoad(boolean isEmpty) {
        // The empty view's refresh is stopped only for an empty result, while the main layout
        // always stops both refresh and load-more.
        if (isEmpty) {
            mNoMailGroup.finishRefresh();
        }
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

    @Override
    public void showSearchResult(List<Mail> list) {
    }

    /**
     * Callbacks the hosting activity must implement to receive account, bottom-tab, load-finish
     * and editing-mode events; onAttach keeps the activity only when it implements this.
     */
    public interface OnMainViewListener {
        void showAccountDialog();

        void setBottomTabEnable(boolean needEnable, int currentFolder);

        void omLoadMailsFinish();

        void editingToNormal();

        void showEditingStatus();
    }

}
