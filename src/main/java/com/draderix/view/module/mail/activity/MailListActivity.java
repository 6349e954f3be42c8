/*
 * An Android activity that shows the mails of one folder in a pull-to-refresh RecyclerView and
 * keeps that list in sync with the server and the local database. Mails load from the server in
 * three ways: a full first page, mails newer than the first shown uid, and mails older than the
 * last shown uid. If loading older mails fails, it falls back to the local DaoManager. Rows have
 * swipe buttons for single-mail actions. A long press enters a batch editing mode, whose bottom
 * tab marks, moves, deletes or rejects the selection in checkedMails. A separate search panel
 * queries the local database. The status field switches between normal, editing and searching, and
 * back presses, broadcasts and activity results all branch on it; server calls change the shared
 * Mail objects and the database only after they succeed, then refresh the adapter.
 */
package com.draderix.view.module.mail.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.draderix.base.widget.FileOptTipLayout;
import com.draderix.base.widget.SettingView;
import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.api.result.HttpException;
import com.draderix.view.api.result.TypeResult;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.AppHelper;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.mail.Constant;
import com.draderix.view.module.mail.adapter.MailAdapterNew;
import com.draderix.view.module.mail.model.MailDetailModel;
import com.draderix.view.utils.third.ImapMailUtils;
import com.draderix.view.view.DividerItemDecoration;
import com.draderix.view.view.FastScrollLayoutManager;
import com.draderix.view.view.MotionEventListener;
import com.draderix.view.view.ReloadView;
import com.draderix.view.view.SearchLayout;
import com.draderix.view.view.picker.TimePickerPopup;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;
import com.draderix.view.view.ultra.header.Header2980;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import unnamed.AppLogger;
import unnamed.BaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import unnamed.BottomMenuHelper;
import unnamed.BottomMenuItem;
import unnamed.BroadcastUtils;
import unnamed.ClientState;
import unnamed.DateFormatter;
import unnamed.DaoManager;
import unnamed.DialogUtils;
import unnamed.FileSizeFormatter;
import rx.functions.Func1;
import unnamed.IoScheduler;
import com.trello.rxlifecycle.android.ActivityEvent;
import rx.Observable;
import rx.Subscription;
import unnamed.RecyclerTouchListener;
import unnamed.SimpleSubscriber;
import unnamed.TextSlideAnimator;
import unnamed.TitleBarActivity2;

public class MailListActivity extends TitleBarActivity2 implements PtrHandler, BaseQuickAdapter
        .OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener, BaseQuickAdapter
        .OnItemChildClickListener {
    private static final String TAG = "MailListActivity";
    /**
     * Positions of the five entries in the bottom menu built by showMarkDialog; they must stay in
     * the same order in which that method adds its items, because the click handler switches on
     * the tapped position.
     */
    private static final int ITEM_STAR = 0;
    private static final int ITEM_NOT_STAR = 1;
    private static final int ITEM_READ = 2;
    private static final int ITEM_UNREAD = 3;

    private static final int ITEM_TAG = 4;

    /**
     * Values of the status field: normal list, batch editing with the bottom tab shown, and the
     * search panel open. Back press, long press, the broadcast receiver and the mail-detail result
     * each branch on this value.
     */
    private static final int STATUS_NORMAL = 0x0;
    private static final int STATUS_EDITING = 0x1;
    private static final int STATUS_SEARCHING = 0x2;

    FileOptTipLayout mTip;
    LinearLayout mLlMark;
    AppCompatImageView mIvMark;
    AppCompatTextView mTvMark;

    LinearLayout mLlMove;
    AppCompatImageView mIvMove;
    AppCompatTextView mTvMove;

    LinearLayout mLlDelete;
    AppCompatImageView mIvDelete;
    AppCompatTextView mTvDelete;

    LinearLayout mLlReject;
    AppCompatImageView mIvReject;
    AppCompatTextView mTvReject;

    /**
     * markPw is dismissed by onClick after each mark action; starPw is not used by the code here.
     */
    private PopupWindow markPw;
    private PopupWindow starPw;

    private PtrFrameLayout contentPtr;
    private RecyclerView mailLv;
    /**
     * Swipe-to-reveal handler for the main list. setListener creates it, onPause detaches it,
     * onResume reattaches it, it is closed before dialogs open, and swiping is turned off while
     * editing.
     */
    private RecyclerTouchListener mRecyclerTouchListener;
    private View bottomEditTab;
    private SearchLayout searchBar;
    private View searchView;
    private RecyclerView mailSearchLv;
    /**
     * adapter is built over inboxMails, and searchAdapter is built over searchMails the first time
     * results arrive. Both lists are the live data the adapters display, so they are cleared and
     * refilled in place rather than replaced.
     */
    private MailAdapterNew adapter;
    private MailAdapterNew searchAdapter;

    /**
     * The empty-list view is also a pull-to-refresh container, so the user can pull to reload when
     * there are no mails; onRefreshBegin tells it apart from contentPtr by identity.
     */
    private PtrFrameLayout noMailView;
    private ReloadView noInternetView;

    private View searchCategoryView;
    private ProgressBar bottomProgress;
    private TextView bottomHintTextView;

    private PopupWindow mMorePw;

    /**
     * Read from the intent extra "type". The values -5 and 6 change how mails are queried and how
     * the server folder key is built, and 3 or 4 disable star and tag items in showMarkDialog.
     */
    private int folderType;
    /**
     * Read from the intent extra "folder"; used as the title, as the server folder, and as the
     * local query folder for most folder types.
     */
    private String fromFolderName;

    /**
     * Mails selected in editing mode, in the order they were tapped. getMailIds and getFolderNames
     * read it to build batch requests, and setMailRead briefly puts a single mail into it.
     */
    private List<Mail> checkedMails;
    /**
     * The main list, with the newest mails first: refresh results are inserted at index 0, and
     * load-more results are appended at the end.
     */
    private List<Mail> inboxMails;
    private List<Mail> searchMails;
    private String keyword;
    /**
     * The running search query. It is unsubscribed before each new query, so results for an older
     * keyword cannot be appended after newer ones.
     */
    private Subscription searchSubscription;

    /**
     * Search category buttons, indexed by the SEARCH_CATEGORY_* value they select; findView fills
     * each index.
     */
    private TextView[] searchTypeBtns;
    private int status = STATUS_NORMAL;
    private TextView footer;
    private MotionEventListener touchListener;
    private int searchCategory = 0;
    private static final int SEARCH_CATEGORY_ALL = 0;
    private static final int SEARCH_CATEGORY_SUBJECTS = 1;
    private static final int SEARCH_CATEGORY_SENT = 2;
    private static final int SEARCH_CATEGORY_RECIPIENTS = 3;

    /**
     * True when every mail in inboxMails is selected. It decides whether the select-all button
     * clears or fills the selection, and it switches the left text between R.string.f6 and
     * R.string.f7.
     */
    private boolean checkAll;

    /**
     * Set when a pull starts on noMailView. getMailListFromNet then leaves that view visible, and
     * the response handlers call its refreshComplete and reset this flag.
     */
    private boolean noMailRefresh = false;
    /**
     * Set by refresh(isFirst) and cleared at the end of setList; while true, setList skips most of
     * its new-mail tips.
     */
    private boolean autoRefresh = false;

    private TextView refreshTip;
    private TimePickerPopup datePickerWindow;
    private BroadcastReceiver broadcastReceiver;

    /**
     * Builds the load-more footer. It holds a progress bar and a hint whose text is the footer's
     * only state, and it starts invisible until setFooterVisible shows it once the list is longer
     * than the screen.
     */
    private View buildFootView() {
        View footView = LayoutInflater.from(this).inflate(R.layout.jt, mailLv,
                false);
        this.bottomProgress = footView.findViewById(R.id.dw);
        this.bottomHintTextView = footView.findViewById(R.id.dx);
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the idle load-more text, state 1 of changeFooterState, starts a load. Taps
                // while loading or after the last page do nothing, so this literal must match the
                // one set in changeFooterState.
                if (bottomHintTextView.getText().toString().equals("加载更多")) {
                    changeFooterState(0);
                    refreshMore();
                }
            }
        });
        footView.setVisibility(View.INVISIBLE);
        return footView;
    }

    /**
     * Builds an invisible, disabled 44dp SearchLayout used as the list header. It keeps the list's
     * top space, and checkCanDoRefresh shows it in place of the floating searchBar while the list
     * is pulled down.
     */
    private View buildHeadView() {
        SearchLayout headView = new SearchLayout(this);
        headView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPxSigned(44)));
        headView.setVisibility(View.INVISIBLE);
        headView.setEnabled(false);
        return headView;
    }

    /**
     * State 1 is idle with a tappable load-more hint, state 0 shows the progress bar and loading
     * text, and state 2 means no more pages, so the hint is hidden. Other values change nothing.
     */
    private void changeFooterState(int state) {
        switch (state) {
            case 1:
                bottomProgress.setVisibility(View.GONE);
                bottomHintTextView.setText("加载更多");
                bottomHintTextView.setVisibility(View.VISIBLE);
                break;
            case 0:
                bottomProgress.setVisibility(View.VISIBLE);
                bottomHintTextView.setText("正在加载...");
                bottomHintTextView.setVisibility(View.VISIBLE);
                break;
            case 2:
                bottomProgress.setVisibility(View.GONE);
                bottomHintTextView.setText("没有更多了");
                bottomHintTextView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Long press and the search bar's right button both come here. From normal mode with at least
     * one mail it enters editing; from searching it closes the search panel first and only then
     * sets normal mode; in editing mode it does nothing.
     */
    private void changeState() {
        if (status == STATUS_NORMAL && inboxMails.size() > 0) {
            Log.d(TAG, "changeState: editing xxxx");
            status = STATUS_EDITING;
            showEditingStatus();
        } else if (status == STATUS_SEARCHING) {
            Log.d(TAG, "changeState: normal xxx");
            hideSearchView();
            status = STATUS_NORMAL;
        }
    }

    /**
     * Deletes a mail through MailDetailModel with every boolean option false. The error alert
     * shows R.string.g8, except for network errors, where it shows the exception's own message.
     */
    private void delMail(Mail mail) {
        MailDetailModel detailModel = new MailDetailModel();
        detailModel.deleteMail(AppHelper.getCurrentUser(), mail, false, false, false, false)
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        String msg = getString(R.string.g8);
                        if (e instanceof HttpException) {
                            HttpException he = (HttpException) e;
                            if (he.isNetError()) {
                                msg = e.getMessage();
                            }
                        }
                        showError(msg);
                    }

                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        // The mail object is stored again before its row is removed, and the row
                        // goes away only after the server call succeeds.
                        DaoManager.getInstance().saveMail(mail);
                        deleteComplete(mail);
                    }
                });
    }

    /**
     * In drafts, junk or deleted folders, the user must confirm (R.string.g2) and the mail is then
     * deleted permanently. In every other folder it goes through delMail at once, with no prompt.
     */
    private void deleteMail(Mail mail) {
        if (ImapMailUtils.isDraftsFolder(mail.getFolder()) || ImapMailUtils.isJunkFolder(mail.getFolder())
                || ImapMailUtils.isDeletedFolder(mail.getFolder())) {
            DialogUtils.showCharSequenceAlert((BaseActivity) getContext(), getString(R.string.g2),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The swipe row stays open while the confirmation dialog is showing,
                            // and closes only when the user confirms.
                            mRecyclerTouchListener.close();
                            deleteMailCompletely(mail);
                        }
                    });
        } else {
            mRecyclerTouchListener.close();
            delMail(mail);
        }
    }

    private void dismiss() {
        if (mMorePw == null || !mMorePw.isShowing()) return;
        mMorePw.dismiss();
    }

    /**
     * Leaves editing mode: restores the title bar, slides the bottom tab away, allows swiping
     * again and clears the selection. The adapter's editing flag turns off only when the hide
     * animation ends, in hideBottomTab.
     */
    private void editingToNormal() {
        status = STATUS_NORMAL;
        initTitle();
        hideBottomTab();
        mRecyclerTouchListener.setSwipeable(true);
        // Each mail's selected flag is reset before the list is cleared, otherwise those rows
        // would still draw as checked after the list is emptied.
        for (Mail mail : checkedMails) {
            mail.setSelected(false);
        }
        checkedMails.clear();
        searchBar.setFog(false);
    }

    /**
     * Runs on the io scheduler from loadLocalMails. With nothing shown yet it reads the first
     * page: for folderType 6, Inbox mails before the current time, otherwise the whole folder.
     */
    private List<Mail> getLocalMailsFromDb(User user) {
        List<Mail> loadMails;
        if (inboxMails.isEmpty()) {
            if (folderType == 6) {
                loadMails = DaoManager.getInstance().findMailsByFolderBefore(user.getUserid(), "Inbox",
                        DateFormatter.currentTime() + "");
            } else {
                loadMails = DaoManager.getInstance().findMailsByFolder(user.getUserid(), fromFolderName);
            }
        } else {
            // With mails already shown, this reads the next older page: rows sent before the last
            // displayed mail's send date. For example, if the last row was sent at time T, only
            // mails before T are returned, so rows already shown are not added again.
            loadMails = DaoManager.getInstance().findMailsByFolderBefore(user.getUserid(), folderType == 6 ? "Inbox" : fromFolderName,
                    inboxMails.get(inboxMails.size() - 1).getSendDate());
        }
        return loadMails;
    }

    /**
     * A full first load: uid 0, direction 1, loadType 1.
     */
    private void getMailListFromNet() {
        getMailListFromNet(0, 1, 1);
    }

    /**
     * Keeps only the mails whose sender is in senders, and moves each of them into the "已删除"
     * folder on the Mail object so that updateMails saves the move. The same objects are returned,
     * so removeAll on inboxMails can remove them.
     */
    private List<Mail> getRejectedMails(List<Mail> sourceMails, HashSet<String> senders) {
        List<Mail> result = new ArrayList<>();
        for (Mail mail : sourceMails) {
            if (senders.contains(mail.getMailFromAddr())) {
                if (!"已删除".equals(mail.getFolder()))
                    mail.setFolder("已删除");
                result.add(mail);
            }
        }
        return result;
    }

    /**
     * The buttons are disabled first, so the tab cannot be used while it is sliding out.
     */
    private void hideBottomTab() {
        setBottomTabEnable(false);
        bottomEditTab.setVisibility(View.VISIBLE);
        // The tab slides down by its own height over 100 ms. It is made visible first so the slide
        // shows, and set GONE only at the end.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        animation.setDuration(100);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomEditTab.setVisibility(View.GONE);
                adapter.setEditing(false);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        bottomEditTab.startAnimation(animation);
    }

    /**
     * Switches the list into editing visuals: it fogs the search bar, lets the adapter draw
     * selection state, and slides the bottom tab in.
     */
    private void hideSearchBar() {
        searchBar.setFog(true);
        adapter.setEditing(true);
        adapter.notifyDataSetChanged();
        showBottomTab();
    }

    /**
     * Restores the title views and hides the search panel, the header placeholder and the
     * no-results footer.
     */
    private void hideSearchView() {
        searchBar.slideViewsIn(titlebar);
        searchView.setVisibility(View.GONE);
        setHeaderVisible(false);
        // Clicking the All button goes through onClick to setSearchType(0). When changeState calls
        // this, status is still searching, so the current keyword is searched again under the
        // reset category.
        searchTypeBtns[0].performClick();
        if (footer != null)
            footer.setVisibility(View.GONE);
    }

    /**
     * A full-width popup at the bottom of the screen. The ColorDrawable background together with
     * outside touch lets a tap outside dismiss it, and dismissing fades the window from 0.6 back
     * to 1.0 over 250 ms, undoing the dim applied when it is shown.
     */
    private void initMorePw() {
        mMorePw = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        mMorePw.setBackgroundDrawable(new ColorDrawable());
        mMorePw.setOutsideTouchable(true);
        mMorePw.setFocusable(true);
        mMorePw.setAnimationStyle(R.style.sy);
        mMorePw.setOnDismissListener(() -> {
            ((BaseActivity) getContext()).setBackgroundAlpha(0.6f, 1.0f, 250);
        });
    }

    /**
     * 初始化下拉刷新的头部
     */
    private void initRefreshHeader(PtrFrameLayout container) {
        // Used for both contentPtr and noMailView, with this activity as the refresh handler. The
        // header closes in 200 ms, pulling meets resistance 2.3, and horizontal moves are ignored
        // so that swiping a row does not start a pull.
        Header2980 headerView = new Header2980(this);
        container.setDurationToCloseHeader(200);
        container.setHeaderView(headerView);
        container.addPtrUIHandler(headerView);
        container.setPtrHandler(this);
        container.setResistance(2.3f);
        container.disableWhenHorizontalMove(true);
        // The header reset reaches onUIRest, which puts the search bar back.
        container.addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                onUIRest(frame);
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
            }
        });
        // A ratio of 1 means the user must pull the header's full height before a refresh starts.
        container.setRatioOfHeaderHeightToRefresh(1f);
    }

    /**
     * The "no results" footer is added only once, when searchAdapter is created; after that
     * showSearchResults only toggles its visibility.
     */
    private void initSearchFooter() {
        footer = new TextView(this);
        int padding = ScreenUtil.dpToPxSigned(25);
        footer.setPadding(padding, padding, padding, padding);
        footer.setBackgroundColor(Color.WHITE);
        footer.setTextColor(getColorByResId(R.color.hn));
        footer.setText("没有您要搜索的内容");
        footer.setTextSize(16);
        footer.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footer.setLayoutParams(layoutParams);
        searchAdapter.addFooterView(footer);
    }

    /**
     * Fallback used when loading older mails from the server fails. It reads the database off the
     * main thread, applies the result on the main thread, and stops delivering results once the
     * activity is destroyed.
     */
    private void loadLocalMails(User user) {
        Observable.just(user).map(new Func1<User, List<Mail>>() {
            @Override
            public List<Mail> call(User user) {
                return getLocalMailsFromDb(user);
            }
        }).subscribeOn(IoScheduler.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<List<Mail>>() {
                    @Override
                    public void call(List<Mail> mails) {
                        // An empty result shows the failure alert every time, but shows the
                        // no-internet view only when the list is still empty, so mails already
                        // shown stay visible.
                        if (mails == null || mails.size() <= 0) {
                            if (inboxMails.isEmpty()) {
                                noInternetView.setVisibility(View.VISIBLE);
                            }
                            showAlert("加载失败，请检查网络");
                            return;
                        }
                        noInternetView.setVisibility(View.GONE);
                        inboxMails.addAll(mails);
                        adapter.notifyDataSetChanged();
                        // The fling waits 50 ms so that the list can lay out the new rows first,
                        // then scrolls at Constant.FLING_VELOCITY_Y to bring them into view.
                        mailLv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mailLv.fling(0, Constant.FLING_VELOCITY_Y);
                            }
                        }, 50);
                    }
                });
    }

    /**
     * 批量同步操作
     *
     * @param type  该批量同步操作类型
     * @param flags 该批量同步操作flags
     */
    private void operateMails(int type, String flags) {
        // Builds one value per selected mail from that mail's current state, separated by commas.
        // For types 0 and 1 each mail gives 64 if unread and 2 if read; for types 2 and 3 it gives
        // 10 if starred and 0 if not. For example, [unread, read] under type 0 gives "64,2," and,
        // after the trailing comma is removed, "64,2".
        StringBuilder sbFlags = new StringBuilder();
        for (int i = 0; i < checkedMails.size(); i++) {
            if (type == 0 || type == 1) {
                sbFlags.append(checkedMails.get(i).getUnread() ? 64 : 2);
            } else if (type == 2 || type == 3) {
                sbFlags.append(checkedMails.get(i).getIsStar() ? 10 : 0);
            } else {
                sbFlags.append(',');
                break;
            }
            sbFlags.append(',');
        }
        // An empty selection leaves the builder empty, so no request is sent.
        if (sbFlags.length() > 0) {
            sbFlags.deleteCharAt(sbFlags.length() - 1);
            operateSync(type, flags, sbFlags.toString());
        }
    }

    /**
     * 操作同步
     *
     * @param type  该批量同步操作类型
     * @param flags 该批量同步操作flags
     * @param value 该批量同步操作值
     */
    private void operateSync(final int type, String flags, String value) {
        // Sends one batch flag request for checkedMails. The ids come from getMailIds at call
        // time, so the selection must already be in place. On success updateMailList applies the
        // same change locally; network errors show the exception text, and other errors show a
        // message for the type.
        User user = AppContext.getInstance().getCurrentUser();
        Http.build().markMails(user.getToken(), type, flags, fromFolderName, getMailIds(), value)
                .compose(bindToLifecycle()).subscribe(new SimpleSubscriber<String>() {
            @Override
            public void onError(Throwable e) {
                if (e instanceof HttpException) {
                    HttpException he = (HttpException) e;
                    if (he.isNetError()) {
                        showAlert(e.getMessage());
                        return;
                    }
                }
                String msg;
                switch (type) {
                    case 0:
                        msg = "标记已读失败";
                        break;
                    case 1:
                        msg = "标记未读失败";
                        break;
                    case 3:
                        msg = "取消星标失败";
                        break;
                    case 2:
                        msg = "标记星标失败";
                        break;
                    case 10:
                        msg = "邮件删除失败";
                        break;
                    default:
                        msg = "操作失败";
                        break;
                }
                showAlert(msg);
            }

            @Override
            public void onNext(String s) {
                updateMailList(type);
            }
        });
    }

    /**
     * With no mails shown this does a full load; otherwise it asks for mails newer than the first
     * row's uid (direction 1, loadType 2). For example, if the first uid is 500, setList later
     * compares the returned uids against 500.
     */
    private void refresh(boolean isFirst) {
        autoRefresh = isFirst;
        if (inboxMails == null || inboxMails.isEmpty()) {
            getMailListFromNet();
            return;
        }
        int firstUid = inboxMails.get(0).getUid();
        getMailListFromNet(firstUid, 1, 2);
    }

    /**
     * Runs in two steps. The bottom tab calls it with isSync false, which only opens the
     * confirmation dialog; confirming calls it again with isSync true and isDelete taken from the
     * dialog's checkbox.
     */
    private void rejectMail(boolean isSync, boolean isDelete) {
        if (checkedMails.isEmpty()) {
            return;
        }
        if (!isSync) {
            showRejectMailDialog();
            return;
        }
        Observable<String> rejectObservable = rejectMails(fromFolderName, isDelete);
        if (rejectObservable == null) {
            editingToNormal();
            status = STATUS_NORMAL;
            return;
        }
        // onCompleted leaves editing mode and shows the empty view if rejection emptied the list.
        // onError leaves the list and the editing mode as they were.
        rejectObservable.subscribe(new SimpleSubscriber<String>() {
            @Override
            public void onError(Throwable throwable) {
                AppLogger.info2(TAG, "rejectOnError: " + throwable.getMessage());
                if (throwable instanceof HttpException) {
                    HttpException he = (HttpException) throwable;
                    if (he.isNetError()) {
                        showAlert(throwable.getMessage());
                        return;
                    }
                }
                showAlert("设置拒收邮件失败");
            }

            @Override
            public void onNext(String s) {
                AppLogger.info2(TAG, "rejectOnNext: " + s);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                AppLogger.info2(TAG, "rejectOnCompleted: ");
                adapter.notifyDataSetChanged();
                editingToNormal();
                status = STATUS_NORMAL;
                noMailView.setVisibility(inboxMails.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * concatMap handles the selected mails one at a time. Mails sent from the user's own address,
     * or with getSysFlag set, emit "" instead of making a request. Each request emits its sender,
     * and doOnNext collects these values into fromAddrs.
     */
    private Observable<String> rejectMails(String folder, boolean isDelete) {
        User user = AppContext.getInstance().getCurrentUser();
        final HashSet<String> fromAddrs = new HashSet<>();
        return Observable.from(checkedMails)
                .concatMap(new Func1<Mail, Observable<String>>() {
                    @Override
                    public Observable<String> call(Mail mail) {
                        if (mail.getMailFromAddr().equals(user.getMailAddress()) || mail.getSysFlag()) {
                            return Observable.just("");
                        }
                        return rejectMail(folder, isDelete, mail.getMailFromAddr(), mail.getMailId());
                    }
                })
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String fromAddr) {
                        fromAddrs.add(fromAddr);
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // With isDelete true, every shown mail from a rejected sender is moved and
                        // removed, not only the selected ones; otherwise only selected mails are
                        // affected. For example, rejecting one selected mail from a sender who has
                        // three mails in the list removes all three when isDelete is true.
                        List<Mail> rejectedMails = getRejectedMails(isDelete ? inboxMails : checkedMails, fromAddrs);
                        DaoManager.getInstance().updateMails(rejectedMails);
                        inboxMails.removeAll(rejectedMails);
                    }
                });
    }

    /**
     * Clears the old results in place, because searchAdapter holds this same list, cancels the
     * previous query and stores the keyword. Empty input shows nothing; any other input queries
     * the database on the io scheduler.
     */
    private void searchMailByInput(CharSequence input) {
        if (searchMails != null) {
            searchMails.clear();
        } else {
            searchMails = new ArrayList<>();
        }
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
            searchSubscription = null;
        }
        keyword = input.toString();
        if (input.length() == 0) {
            mailSearchLv.setBackgroundColor(Color.TRANSPARENT);
            if (searchAdapter != null) {
                searchAdapter.notifyDataSetChanged();
            }
            if (footer != null)
                footer.setVisibility(View.GONE);
        } else {
            searchSubscription = Observable.just(keyword)
                    .subscribeOn(IoScheduler.io())
                    .map(new Func1<String, List<Mail>>() {
                        @Override
                        public List<Mail> call(String s) {
                            // The query depends on folderType: -5 searches by tag, 6 searches
                            // Inbox mails up to now, and any other value searches fromFolderName.
                            // Each one filters by searchCategory and the current user.
                            if (folderType == -5) {
                                return DaoManager.getInstance().searchMailsWithTag(searchCategory,
                                        keyword, AppContext.getInstance().getCurrentUser().getUserid(), fromFolderName);
                            } else if (folderType == 6) {
                                return DaoManager.getInstance()
                                        .searchMailsAtTime("Inbox", searchCategory, keyword, AppContext.getInstance()
                                                .getCurrentUser().getUserid(), DateFormatter.currentTime());
                            } else {
                                return DaoManager.getInstance().searchMails(fromFolderName,
                                        searchCategory, keyword, AppContext.getInstance()
                                                .getCurrentUser().getUserid());
                            }
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new Action1<List<Mail>>() {
                        @Override
                        public void call(List<Mail> mails) {
                            showSearchResults(mails);
                        }
                    });
        }
    }

    /**
     * The delete label's enabled state stands for the whole tab, so repeated calls with the same
     * value return early instead of reloading icons and colours. Enabling uses the base_* or ja
     * icons, and disabling uses the l* icons.
     */
    private void setBottomTabEnable(boolean enable) {
        if (enable == mTvDelete.isEnabled())
            return;
        mTvMark.setEnabled(enable);
        mTvMove.setEnabled(enable);
        mTvDelete.setEnabled(enable);
        mTvReject.setEnabled(enable);
        mIvMark.setImageResource(enable ? R.drawable.base_mark : R.drawable.ld);
        mIvMove.setImageResource(enable ? R.drawable.base_move : R.drawable.le);
        mIvDelete.setImageResource(enable ? R.drawable.ja : R.drawable.lb);
        mIvReject.setImageResource(enable ? R.drawable.base_reject : R.drawable.lh);
        ColorStateList tab_color = ContextCompat.getColorStateList(this, R.color.dy);
        mTvMark.setTextColor(tab_color);
        mTvMove.setTextColor(tab_color);
        mTvDelete.setTextColor(tab_color);
        mTvReject.setTextColor(tab_color);
    }

    /**
     * A page shorter than MailListFragmentNew.PAGE_SIZE means the server has nothing older, so the
     * footer moves to the no-more state. A full page leaves the load-more hint tappable.
     */
    private void setCanLoadMore(int count) {
        if (count < MailListFragmentNew.PAGE_SIZE) {
            changeFooterState(2);
        } else {
            changeFooterState(1);
        }
    }

    /**
     * Toggles the children of the adapter's footer container. INVISIBLE keeps the footer's height,
     * so hiding it does not move the rows above.
     */
    private void setFooterVisible(boolean isVisible) {
        final LinearLayout footer = adapter.getFooterLayout();
        if (footer == null)
            return;
        int childCount = footer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            footer.getChildAt(i).setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Same approach as setFooterVisible, applied to the header placeholder that buildHeadView
     * created.
     */
    private void setHeaderVisible(boolean visible) {
        final LinearLayout header = adapter.getHeaderLayout();
        if (header == null)
            return;
        int childCount = header.getChildCount();
        for (int i = 0; i < childCount; i++) {
            header.getChildAt(i).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * The mail is put into checkedMails only long enough for operateSync to read its id through
     * getMailIds, which runs while the request is being built. The read state and the database are
     * updated before the server replies.
     */
    private void setMailRead(Mail mail) {
        checkedMails.add(mail);
        mail.setUnread(false);
        DaoManager.getInstance().saveMail(mail);
        operateSync(0, "2", "64");
        checkedMails.remove(mail);
    }

    private void setMarkMenuItem(View view) {
    }

    /**
     * Records the category, draws the chosen button white and the others in R.color.hp, and picks
     * the background drawable by name: for example, category 2 loads "i_4xuanze_02". The search
     * runs again only if the search panel is open.
     */
    private void setSearchType(int searchType) {
        searchCategory = searchType;
        for (int i = 0; i < searchTypeBtns.length; i++) {
            if (i == searchType) {
                searchTypeBtns[i].setTextColor(Color.WHITE);
            } else {
                searchTypeBtns[i].setTextColor(getColorByResId(R.color.hp));
            }
        }
        int resId = getResources().getIdentifier("i_4xuanze_0" + searchType, "drawable", getPackageName());
        searchCategoryView.setBackgroundResource(resId);
        if (status == STATUS_SEARCHING) {
            searchMailByInput(searchBar.getKeyword());
        }
    }

    /**
     * The title shows the selection count: for example, three selected mails give "已选择 3 封".
     */
    private void setSelectedCount() {
        setTitle("已选择 " + checkedMails.size() + " 封");
    }

    private void showAlert(String msg) {
        DialogUtils.showAlert(this, msg);
    }

    /**
     * The tab slides up from one tab height below over 100 ms. Its buttons are enabled only when
     * at least one mail is selected.
     */
    private void showBottomTab() {
        setBottomTabEnable(checkedMails.size() > 0);
        bottomEditTab.setVisibility(View.VISIBLE);
        Log.d(TAG, "bottomEditTab: " + bottomEditTab.getVisibility());
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(100);
        bottomEditTab.startAnimation(animation);
    }

    /**
     * Closes any open swipe row, switches the title bar to editing labels, resets select-all,
     * enters the adapter's editing display and disables swiping.
     */
    private void showEditingStatus() {
        mRecyclerTouchListener.close();
        setTitle("批量编辑");
        setRightText(R.string.gp);
        setLeftText(R.string.f6);
        setLeftImageVisible(false);
        checkAll = false;
        hideSearchBar();
        mRecyclerTouchListener.setSwipeable(false);
        // The selection is emptied here, so callers such as onItemLongClick must add the pressed
        // mail after this runs.
        if (checkedMails.size() > 0) {
            checkedMails.clear();
        }
    }

    /**
     * Builds the batch mark menu in the ITEM_* order and enables each item from the current
     * selection.
     */
    private void showMarkDialog() {
        List<BottomMenuItem> menuItems = new ArrayList<>();
        BottomMenuItem starItem = new BottomMenuItem(getString(R.string.jm), R.drawable.k6);
        menuItems.add(starItem);
        BottomMenuItem unStarItem = new BottomMenuItem(getString(R.string.jn), R.drawable.jx);
        menuItems.add(unStarItem);
        BottomMenuItem readItem = new BottomMenuItem(getString(R.string.jq), R.drawable.jz);
        menuItems.add(readItem);
        BottomMenuItem unreadItem = new BottomMenuItem(getString(R.string.jr), R.drawable.k8);
        menuItems.add(unreadItem);
        BottomMenuItem tagItem = new BottomMenuItem(getString(R.string.o4), R.drawable.k7);
        menuItems.add(tagItem);

        // For folderType 3 or 4, star, unstar and tag are all disabled. Otherwise, users for whom
        // is2980() is true get all three, and other users lose only the tag item.
        if (folderType == 3 || folderType == 4) {
            starItem.setEnabled(false);
            unStarItem.setEnabled(false);
            tagItem.setEnabled(false);

        } else {
            if (AppContext.getInstance().getCurrentUser().is2980()) {
                starItem.setEnabled(true);
                unStarItem.setEnabled(true);
                tagItem.setEnabled(true);
            } else {
                tagItem.setEnabled(false);
            }
        }

        int unreadCountFiles = 0;
        for (Mail mail : checkedMails) {
            if (mail.getUnread()) {
                unreadCountFiles++;
            }
        }
        // If every selected mail is unread, only mark-read is offered; if none is unread, only
        // mark-unread is offered; a mix enables both. For example, 3 selected with 1 unread
        // enables both items.
        if (unreadCountFiles == checkedMails.size()) {
            unreadItem.setEnabled(false);
            readItem.setEnabled(true);
        } else if (unreadCountFiles == 0) {
            unreadItem.setEnabled(true);
            readItem.setEnabled(false);
        } else {
            unreadItem.setEnabled(true);
            readItem.setEnabled(true);
        }

        // The star counts are checked only if star is still enabled, so a disabled star item is
        // not turned back on here.
        if (starItem.isEnabled()) {
            int starCountFiles = 0;
            for (Mail mail : checkedMails) {
                if (mail.getIsStar()) {
                    starCountFiles++;
                }
            }
            if (starCountFiles == checkedMails.size()) {
                starItem.setEnabled(false);
                unStarItem.setEnabled(true);
            } else if (starCountFiles == 0) {
                starItem.setEnabled(true);
                unStarItem.setEnabled(false);
            } else {
                starItem.setEnabled(true);
                unStarItem.setEnabled(true);
            }
        }
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), R.drawable.ar, 1);
        decoration.setLeftPadding(SizeUtils.dp2px(15));
        BottomMenuHelper.show((Activity) getContext(), menuItems, new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each menu choice passes its type and flag value to operateMails. Tagging opens
                // MarkActivity with the current selection, and its result comes back under
                // REQUEST_MARK_TAGS.
                switch (position) {
                    case ITEM_STAR: //标记星标
                        operateMails(2, "10");
                        break;
                    case ITEM_NOT_STAR: //取消星标
                        operateMails(3, "0");
                        break;
                    case ITEM_READ: //标记已读
                        operateMails(0, "2");
                        break;
                    case ITEM_UNREAD: //标记未读
                        operateMails(1, "64");
                        break;
                    case ITEM_TAG: //添加标签
                        MailListActivity.this.startActivityForResult(MarkActivity.toStartMe(MailListActivity.this, checkedMails), MailListFragmentNew.REQUEST_MARK_TAGS);
                        break;
                }
            }
        }, decoration);
    }

    private void showMarkMenu() {
    }

    /**
     * Builds the per-mail "more" popup, reusing mMorePw with new content each time. Each action
     * closes the popup first. The mark and star labels show the opposite of the mail's current
     * state, and the background is dimmed to 0.6 over 250 ms until initMorePw's dismiss listener
     * restores it.
     */
    private void showMoreDialog(final Mail mail) {
        if (getContext() == null) {
            return;
        }
        if (mMorePw == null) {
            initMorePw();
        }
        View moreItemView = LayoutInflater.from(getContext()).inflate(R.layout.gk, null);
        SettingView mark = moreItemView.findViewById(R.id.ab7);
        ViewGroup tag = moreItemView.findViewById(R.id.abu);
        SettingView star = moreItemView.findViewById(R.id.ab8);
        ViewGroup move = moreItemView.findViewById(R.id.aba);
        ViewGroup remind = moreItemView.findViewById(R.id.abg);
        TextView mMorePwCancel = moreItemView.findViewById(R.id.a6o);
        mark.setOnClickListener(v -> {
            dismiss();
            // An unread mail goes to type 0 with new flag "2" and current flag "64", and a read
            // mail goes the other way. Star, below, uses 10 and 0 in the same way.
            if (mail.getUnread()) {
                markMail(mail, 0, String.valueOf(2), String.valueOf(64));
            } else {
                markMail(mail, 1, String.valueOf(64), String.valueOf(2));
            }
        });
        tag.setOnClickListener(v -> {
            dismiss();
            ArrayList<Mail> mails = new ArrayList<>();
            mails.add(mail);
            ((BaseActivity) getContext()).startActivityForResult(MarkActivity.toStartMe(getContext(), mails), MailListFragmentNew.REQUEST_MARK_TAGS);
        });
        star.setOnClickListener(v -> {
            dismiss();
            if (mail.getIsStar()) {
                markMail(mail, 3, String.valueOf(0), String.valueOf(10));
            } else {
                markMail(mail, 2, String.valueOf(10), String.valueOf(0));
            }
        });
        move.setOnClickListener(v -> {
            dismiss();
            MoveMailsActivity.toStartMe((BaseActivity) getContext(), mail.getMailId(),
                    mail.getFolder(), mail.getUid());
        });
        remind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // If a reminder is already set, its time is shown with options to cancel or edit;
                // otherwise the time picker opens directly.
                if (mail.getAlarmTime() > 0) {
                    showPreTips(mail);
                } else {
                    showTipsDialog(mail);
                }
            }
        });
        mMorePwCancel.setOnClickListener(v -> {
            dismiss();
        });
        mark.setTitle(mail.getUnread() ? R.string.jq : R.string.jr);
        mark.setIcon(mail.getUnread() ? R.drawable.jz : R.drawable.k8);
        star.setTitle(mail.getIsStar() ? R.string.jn : R.string.jl);
        star.setIcon(mail.getIsStar() ? R.drawable.jx : R.drawable.k6);

        // Mails in deleted or junk folders get no tag, star or reminder options. In other folders
        // the tag option is hidden for users for whom is2980() is false.
        if (ImapMailUtils.isDeletedFolder(mail.getFolder()) || ImapMailUtils.isJunkFolder(mail.getFolder())) {
            tag.setVisibility(View.GONE);
            star.setVisibility(View.GONE);
            remind.setVisibility(View.GONE);
        } else {
            if (!AppContext.getInstance().getCurrentUser().is2980()) {
                tag.setVisibility(View.GONE);
            }
        }

        mMorePw.setContentView(moreItemView);
        mMorePw.showAtLocation(((Activity) getContext()).getWindow().getDecorView(), Gravity
                .BOTTOM, 0, 0);
        ((BaseActivity) getContext()).setBackgroundAlpha(1.0f, 0.6f, 250);
    }

    /**
     * Shows the mail's existing reminder time, with options to close, to cancel the reminder, or
     * to choose a new time.
     */
    private void showPreTips(final Mail mail) {
        if (mMorePw == null) {
            initMorePw();
        }
        String finalStr = DateFormatter.formatTime(mail.getAlarmTime());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.e3, null);
        AppCompatTextView remindTv = view.findViewById(R.id.a8c);
        remindTv.setText(String.format("提醒时间：%s", finalStr));
        View mMorePwCancel = view.findViewById(R.id.a6o);
        mMorePwCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMorePw != null) {
                    mMorePw.dismiss();
                }
            }
        });

        View remind_cancel = view.findViewById(R.id.aaj);
        // Cancelling stops the alarm, sets the stored time to 0 so that getAlarmTime no longer
        // counts as set, removes the mail from Mail's alarm registry, and saves it.
        remind_cancel.setOnClickListener(v -> {
            mail.cancelAlarm();
            mail.setAlarmTime(0L);
            Mail.removeAnAlarmMail(mail.getMailId());
            DaoManager.getInstance().updateMail(mail);
            adapter.notifyDataSetChanged();
        });

        View editTip = view.findViewById(R.id.ab_);
        editTip.setOnClickListener(v -> {
            if (mMorePw != null) {
                mMorePw.dismiss();
            }
            showTipsDialog(mail);
        });

        mMorePw.setContentView(view);
        mMorePw.showAtLocation(((Activity) getContext()).getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
        ((BaseActivity) getContext()).setBackgroundAlpha(1.0f, 0.6f, 250);
    }

    /**
     * The message names the sender when one mail is selected, and uses a general wording when more
     * are selected. The checkbox, which is the layout's first child, decides the isDelete argument
     * of the real reject.
     */
    private void showRejectMailDialog() {
        if (checkedMails == null || checkedMails.isEmpty()) {
            return;
        }
        ViewGroup view = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.e9, null, false);
        final CheckBox check = (CheckBox) view.getChildAt(0);
        StringBuilder msg = new StringBuilder("拒收后，您将不再收到来自\n");
        if (checkedMails.size() > 1)
            msg.append("这些邮箱");
        else
            msg.append("<").append(checkedMails.get(0).getMailFromAddr()).append(">");
        msg.append("的邮件");
        DialogUtils.showViewAlert(this, "确认拒收", msg.toString(), "确认拒收", view, v
                -> {
            rejectMail(true, check.isChecked());
        });
    }

    /**
     * The white background is set even when the result is null, so the panel covers the list as
     * soon as a search returns.
     */
    private void showSearchResults(List<Mail> mails) {
        mailSearchLv.setBackgroundColor(Color.WHITE);

        if (mails == null) {
            return;
        }
        searchMails.addAll(mails);
        // The search adapter and its footer are created on the first result, and later searches
        // only notify it of changes.
        if (searchAdapter == null) {
            searchAdapter = new MailAdapterNew(R.layout.fq, searchMails);
            searchAdapter.setOnItemClickListener(this);
            initSearchFooter();
            mailSearchLv.setAdapter(searchAdapter);
        } else {
            searchAdapter.notifyDataSetChanged();
        }
        // The no-results footer shows only when this search found nothing.
        if (searchMails.size() > 0) {
            footer.setVisibility(View.GONE);
        } else {
            footer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes any open swipe row, moves the title views aside, and clears the previous results so
     * that stale matches don't show before the next query returns.
     */
    private void showSearchView() {
        mRecyclerTouchListener.close();
        searchBar.slideViewsOut(titlebar);
        searchView.setVisibility(View.VISIBLE);
        if (searchAdapter != null) {
            searchMails.clear();
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the time picker, preset to the existing reminder time if there is one, otherwise with
     * no preset.
     */
    private void showTipsDialog(final Mail mail) {
        if (mail.getAlarmTime() > 0) {
            Long remindTime = mail.getAlarmTime();
            datePickerWindow = new TimePickerPopup(getContext(), remindTime);
        } else {
            datePickerWindow = new TimePickerPopup(getContext(), null);
        }
        datePickerWindow.setOnTimeSelectedListener(new TimePickerPopup.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(String timeStr, String hour, String minute) {
                AppLogger.debug2("", "lh--选择时间" + timeStr + " " + hour + " " + minute);
                Calendar calendar = new GregorianCalendar();
                Calendar nowCalendar = new GregorianCalendar();
                int currentYear = DateFormatter.getCurrentYear();
                // The date text is parsed as "<month>月<day>日": for example, "3月15日" gives month 3
                // and day 15.
                int timeMonth = Integer.parseInt(timeStr.substring(0, timeStr.indexOf("月")));
                int timeDay = Integer.parseInt(timeStr.substring(timeStr.indexOf("月") + 1, timeStr.indexOf("日")));
                // A date earlier than today's month and day is taken as next year. For example, on
                // 20 December, "1月5日" becomes 5 January of the following year; today's date with
                // an earlier hour stays in this year and is rejected by the check below.
                if (timeMonth < DateFormatter.getCurrentMonth() || (timeMonth == DateFormatter.getCurrentMonth() && timeDay < DateFormatter.getCurrentDay())) {
                    currentYear = DateFormatter.getCurrentYear() + 1;
                }
                int timeHour = FileSizeFormatter.toInt(hour);
                int timeMin = FileSizeFormatter.toInt(minute);
                // Calendar months count from 0, hence timeMonth - 1; seconds are set to 0.
                calendar.set(currentYear, timeMonth - 1, timeDay, timeHour, timeMin, 0);
                long timeSelect = calendar.getTimeInMillis();
                if (timeSelect < nowCalendar.getTimeInMillis()) {
                    DialogUtils.showAlert((BaseActivity) getContext(), "提醒时间不能小于当前时间");
                    return;
                }
                // The time is saved before the alarm is set, and the mail is then added to Mail's
                // alarm registry so that later lookups find it.
                mail.setAlarmTime(timeSelect);
                DaoManager.getInstance().updateMail(mail);
                mail.setAlarm();

                Mail.putAnAlarmMail(mail);
                adapter.notifyDataSetChanged();
                AppLogger.info2("", "lh--选择时间： " + calendar.getTime() + " " + timeSelect);
            }

            public void onCancelTips() {
            }
        });

        datePickerWindow.showAtLocation(new TextView(getContext()), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 更新列表
     *
     * @param type 该批量同步操作类型
     */
    private void updateMailList(int type) {
        // Applies a server-confirmed batch change to checkedMails: 2 stars, 3 unstars, 0 marks
        // read and 1 marks unread, each saved with updateMails. Type 10 deletes the mails from the
        // database and from the list and empties the selection.
        switch (type) {
            case 2:
                for (Mail mail : checkedMails) {
                    mail.setIsStar(true);
                }
                DaoManager.getInstance().updateMails(checkedMails);
                break;
            case 3:
                for (Mail mail : checkedMails) {
                    mail.setIsStar(false);
                }
                DaoManager.getInstance().updateMails(checkedMails);
                break;
            case 0:
                for (Mail mail : checkedMails) {
                    mail.setUnread(false);
                }
                DaoManager.getInstance().updateMails(checkedMails);
                break;
            case 1:
                for (Mail mail : checkedMails) {
                    mail.setUnread(true);
                }
                DaoManager.getInstance().updateMails(checkedMails);
                break;
            case 10:
                DaoManager.getInstance().deleteMails(checkedMails);
                inboxMails.removeAll(checkedMails);
                checkedMails.clear();
                break;
            default:
                break;
        }
        // Leaves editing mode only if the adapter is still in it, then shows the empty view when
        // nothing is left.
        if (adapter.isEditing()) {
            editingToNormal();
        }
        adapter.notifyDataSetChanged();
        if (inboxMails.isEmpty()) {
            noMailView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finishes at once if the user is logged out. Otherwise it builds the main adapter with the
     * header placeholder and load-more footer, reads the folder extras, starts the first load and
     * registers for the "mail_back" and remove-alarm broadcasts.
     */
    @Override
    public void bindData() {
        if (AppContext.getInstance().isLoggedOut()) {
            finish();
            return;
        }
        // 添加数据
        inboxMails = new ArrayList<>();
        mailLv.setLayoutManager(new FastScrollLayoutManager(this));
        mailSearchLv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MailAdapterNew(R.layout.fq, inboxMails);
        adapter.addHeaderView(buildHeadView());
        adapter.addFooterView(buildFootView());
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        adapter.setOnItemChildClickListener(this);
        mailLv.setAdapter(adapter);

        // These must be read before getMailListFromNet, which builds the folder key and request
        // from them.
        folderType = getIntent().getIntExtra("type", 0);
        fromFolderName = getIntent().getStringExtra("folder");

        getMailListFromNet();
        checkedMails = new ArrayList<Mail>();

        if (broadcastReceiver == null) {
            broadcastReceiver = new MailListActivity.MailListReceiver();
        }
        BroadcastUtils.register(this, broadcastReceiver, "mail_back",
                "com.draderix.view.broadcast.ACTION_REMOVE_ALARM");

        super.bindData();
    }

    /**
     * Runs the default "can pull" check. For the main list it refuses pulls while editing or while
     * a row is swiped open.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        boolean can_scroll = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        if (can_scroll && frame == contentPtr) {
            if (adapter.isEditing() || mRecyclerTouchListener.isOpen())
                return false;
            else if (header.getBottom() > 1) {
                searchBar.setVisibility(View.GONE);
                setHeaderVisible(true);
            }
        }
        return can_scroll;
    }

    /**
     * adapter.getData() is inboxMails, so this also removes the mail from the main list.
     */
    public void deleteComplete(Mail mail) {
        adapter.getData().remove(mail);
        adapter.notifyDataSetChanged();
    }

    /**
     * Permanent delete. On success every local row with this mail id is removed before the row
     * leaves the list.
     */
    public void deleteMailCompletely(final Mail mail) {
        MailDetailModel detailModel = new MailDetailModel();
        detailModel.deleteMailCompletely(AppHelper.getCurrentUser(), mail)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onError(Throwable e) {
                        String msg = "邮件删除失败";
                        if (e instanceof HttpException) {
                            HttpException he = (HttpException) e;
                            if (he.isNetError()) {
                                msg = e.getMessage();
                            }
                        }
                        showError(msg);
                    }

                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        DaoManager.getInstance().deleteMailsByMailId(mail.getMailId());
                        deleteComplete(mail);
                    }
                });
    }

    /**
     * Gives every touch event to touchListener, when one is set, before normal dispatch, so it
     * sees events that child views may consume.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            touchListener.handleMotionEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Both pull containers get the same header setup. Each searchTypeBtns index matches the
     * category value that its button selects in onClick.
     */
    @Override
    public void findView() {
        super.findView();
        contentPtr = findViewById(R.id.tn);
        initRefreshHeader(contentPtr);
        mailLv = findViewById(R.id.tp);
        bottomEditTab = findViewById(R.id.th);
        searchBar = findViewById(R.id.u9);
        searchView = findViewById(R.id.a12);
        mailSearchLv = findViewById(R.id.ty);
        searchCategoryView = findViewById(R.id.tt);
        searchTypeBtns = new TextView[4];
        searchTypeBtns[3] = findViewById(R.id.tx);
        searchTypeBtns[2] = findViewById(R.id.tr);
        searchTypeBtns[1] = findViewById(R.id.tz);
        searchTypeBtns[0] = findViewById(R.id.ts);
        noInternetView = findViewById(R.id.wu);
        noMailView = findViewById(R.id.wx);
        initRefreshHeader(noMailView);
        refreshTip = findViewById(R.id.u4);
    }

    /**
     * One folder name per selected mail, in the same order as getMailIds. For folderType -5 each
     * mail's own folder is used; otherwise fromFolderName is repeated, for example "Inbox,Inbox"
     * for two mails.
     */
    public String getFolderNames() {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < checkedMails.size(); i++) {
            if (folderType == -5) {
                builder.append(checkedMails.get(i).getFolder());
            } else {
                builder.append(fromFolderName);
            }
            builder.append(',');
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Joins the selected mail ids with commas, for example "a,b,c"; an empty selection gives "".
     */
    public String getMailIds() {
        final StringBuilder builder = new StringBuilder();
        for (Mail mail : checkedMails) {
            builder.append(mail.getMailId());
            builder.append(',');
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);

        }
        return builder.toString();
    }

    @Override
    public void initTitle() {
        setTitle(fromFolderName);
        setLeftImage(R.drawable.iz);
        setRightTextVisible(false);
        setLeftTextVisible(false);
    }

    /**
     * Changes flags on one mail through MailDetailModel, passing newFlags and hasFlag as given.
     */
    public void markMail(final Mail mail, final int type, String newFlags, String
            hasFlag) {
        MailDetailModel detailModel = new MailDetailModel();
        detailModel.markMails(AppHelper.getCurrentUser(), mail, type, newFlags, hasFlag)
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        String msg = "";
                        // The failure text depends on the type and is replaced by the exception
                        // message for network errors; an unmatched type leaves it empty.
                        switch (type) {
                            case 0:
                                msg = "标记已读失败";
                                break;
                            case 1:
                                msg = "标记未读失败";
                                break;
                            case 3:
                                msg = "取消星标失败";
                                break;
                            case 2:
                                msg = "标记星标失败";
                                break;
                            default:
                                break;
                        }
                        if (e instanceof HttpException) {
                            HttpException he = (HttpException) e;
                            if (he.isNetError()) {
                                msg = e.getMessage();
                            }
                        }
                        showError(msg);
                    }

                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        markMailComplete(mail, type);
                    }
                });
    }

    /**
     * Applies the confirmed change to the Mail object and redraws the rows. The database is
     * updated here only for users for whom is2980() is false.
     */
    public void markMailComplete(Mail mail, int type) {
        switch (type) {
            case 3:
                mail.setIsStar(false);
                break;
            case 2:
                mail.setIsStar(true);
                break;
            case 0:
                mail.setUnread(false);
                break;
            case 1:
                mail.setUnread(true);
                break;
        }
        adapter.notifyDataSetChanged();
        if (!AppHelper.getCurrentUser().is2980()) {
            DaoManager.getInstance().saveMail(mail);
        }
    }

    /**
     * Activity-level check, separate from the adapter's method of the same name: it shows the
     * empty view only when the adapter holds no mails.
     */
    public void notifyDataSetChanged() {
        if (adapter != null && adapter.getData().isEmpty()) {
            noMailView.setVisibility(View.VISIBLE);
        } else {
            noMailView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only for RESULT_OK. The detail result updates the lists, the move result removes moved
     * mails, and the tag result leaves editing mode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case MailListFragmentNew.REQUEST_MAIL_DETAIL://邮件详情返回结果
                    // In search mode, a returned mail that is not among the current search results
                    // is removed from the main list.
                    if (status == STATUS_SEARCHING) {            // 搜索状态
                        searchAdapter.notifyDataSetChanged();
                        Mail returnedMail = (Mail) data.getSerializableExtra("mail");
                        if (returnedMail != null) {
                            if (!searchMails.contains(returnedMail)) {
                                inboxMails.remove(returnedMail);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // An empty list after viewing a detail triggers a fresh load, with autoRefresh
                    // set.
                    if (inboxMails.size() > 0) {
                        adapter.notifyDataSetChanged();
                    } else {
                        refresh(true);
                    }
                    break;
                case MailListFragmentNew.REQUEST_MOVE_MAILS://邮件移动返回结果
                    String destFolder = data.getStringExtra("folderName");
                    // A non-empty "folderName" extra means a batch move: each selected mail gets
                    // the new folder, is removed and saved, and editing ends. Otherwise a single
                    // moved mail comes back in the "mail" extra.
                    if (!TextUtils.isEmpty(destFolder)) {   // 批量移动
                        for (Mail mail : checkedMails) {
                            mail.setFolder(destFolder);
                            inboxMails.remove(mail);
                        }
                        DaoManager.getInstance().updateMails(checkedMails);
                        editingToNormal();
                        adapter.notifyDataSetChanged();
                    } else {
                        Mail movedMail = (Mail) data.getSerializableExtra("mail");
                        if (movedMail != null) {
                            // 如果来自标签页，则只有被移动到“已删除”或“垃圾箱”中的邮件才从列表移除
                            if (folderType == -5 && !movedMail.getFolder().equals("已删除") && !movedMail.getFolder().equals("垃圾箱")) {
                                // Returning here also skips the empty-view check at the end of
                                // this case.
                                return;
                            }
                            inboxMails.remove(movedMail);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    notifyDataSetChanged();
                    break;
                case MailListFragmentNew.REQUEST_MARK_TAGS:
                    editingToNormal();
                    adapter.notifyDataSetChanged();
                    break;
            }
    }

    /**
     * Editing mode ends editing, searching mode hands the back press to the search bar, and only
     * normal mode leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (status == STATUS_EDITING) {
            editingToNormal();
        } else if (status == STATUS_SEARCHING) {
            searchBar.clickRightButtonIfEditing();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * R.id.rt is the select-all toggle while editing and closes the activity otherwise. The
     * category buttons, the reload button, cancel-editing and the mark popup entries are handled
     * below.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rt:
                if (adapter.isEditing()) {
                    if (checkAll) {
                        for (Mail mail : inboxMails) {
                            mail.setSelected(false);
                        }
                        checkedMails.clear();
                        checkAll = false;
                        setLeftText(R.string.f6);
                        setBottomTabEnable(false);
                    } else {
                        for (Mail mail : inboxMails) {
                            mail.setSelected(true);
                        }
                        // The selection is cleared before all mails are added, so mails already
                        // selected are not listed twice.
                        checkedMails.clear();
                        checkedMails.addAll(inboxMails);
                        checkAll = true;
                        setLeftText(R.string.f7);
                        setBottomTabEnable(true);
                    }
                    adapter.notifyDataSetChanged();
                    setSelectedCount();
                } else {
                    finish();
                }
                break;
            case R.id.ts:
                setSearchType(SEARCH_CATEGORY_ALL);
                break;
            case R.id.tz:
                setSearchType(SEARCH_CATEGORY_SUBJECTS);
                break;
            case R.id.tr:
                setSearchType(SEARCH_CATEGORY_SENT);
                break;
            case R.id.tx:
                setSearchType(SEARCH_CATEGORY_RECIPIENTS);
                break;
            case R.id.wu:
                getMailListFromNet();
                break;
            case R.id.zj:
                if (adapter.isEditing()) {
                    editingToNormal();
                }
                break;
            case R.id.um:  //添加标签
                startActivityForResult(MarkActivity.toStartMe(MailListActivity.this,
                        checkedMails), 18);
                markPw.dismiss();
                break;
            case R.id.uo:   //标记星标
                operateMails(2, "10");
                markPw.dismiss();
                break;
            case R.id.un:  //标记已读
                operateMails(0, "2");
                markPw.dismiss();
                break;
            case R.id.uq:  //标记未读
                operateMails(1, "64");
                markPw.dismiss();
                break;
            case R.id.ul:  //取消星标
                operateMails(3, "0");
                markPw.dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_);
    }

    @Override
    public void onDestroy() {
        if (broadcastReceiver != null)
            BroadcastUtils.unregister(this, broadcastReceiver);
        super.onDestroy();
    }

    /**
     * Handles the swipe buttons: o7 opens the more popup, o6 toggles the star, and oe deletes. A
     * null item, such as one for an out-of-range position, is ignored.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Mail mail = (Mail) adapter.getItem(position);
        if (mail == null)
            return;
        switch (view.getId()) {
            case R.id.o7:
                mRecyclerTouchListener.close();
                showMoreDialog(mail);
                break;
            case R.id.o6:
                mRecyclerTouchListener.close();
                if (mail.getIsStar()) {
                    markMail(mail, 3, String.valueOf(0), String.valueOf(10));
                } else {
                    markMail(mail, 2, String.valueOf(10), String.valueOf(0));
                }
                break;
            case R.id.oe:
                deleteMail(mail);
                break;
            default:
                break;
        }
    }

    /**
     * Taps are ignored while a row is swiped open. In editing mode a tap toggles selection;
     * otherwise it opens the mail detail.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (mRecyclerTouchListener.isOpen())
            return;
        Mail mail = (Mail) adapter.getItem(position);
        if (mail == null) //防止越界
            return;
        if (((MailAdapterNew) adapter).isEditing()) {
            if (mail.isSelected()) {
                mail.setSelected(false);
                checkedMails.remove(mail);
                if (checkAll) {
                    checkAll = false;
                    setLeftText(R.string.f6);
                }
            } else {
                mail.setSelected(true);
                checkedMails.add(mail);
                // Selecting the last unselected mail turns on select-all. For example, with 5
                // mails and 4 selected, tapping the fifth makes both sizes 5.
                if (checkedMails.size() == inboxMails.size()) {
                    checkAll = true;
                    setLeftText(R.string.f7);
                }
            }
            setSelectedCount();
            adapter.notifyDataSetChanged();
            if (checkedMails.size() > 0) {
                setBottomTabEnable(true);
            } else {
                setBottomTabEnable(false);
            }
        } else {
            // Opening an unread mail marks it read locally and on the server before the detail
            // screen starts.
            if (mail.getUnread()) {
                setMailRead(mail);
                // 重新设置未读图标
                TextView senderView = view.findViewById(R.id.oa);
                senderView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            }
            // The detail screen receives the list currently shown, search results or the inbox,
            // together with the tapped mail.
            Intent intent = MailDetailActivity.getStartIntent(this, status == STATUS_SEARCHING ?
                    searchMails : inboxMails, mail);
            intent.putExtra("mail", mail);
            startActivityForResult(intent, MailListFragmentNew.REQUEST_MAIL_DETAIL);
        }
    }

    /**
     * Every path but a null item consumes the long press. It closes an open swipe row, and does
     * nothing while editing or refreshing; otherwise it enters editing and selects the pressed
     * mail.
     */
    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (mRecyclerTouchListener.isOpen()) {
            mRecyclerTouchListener.close();
            return true;
        }
        if (((MailAdapterNew) adapter).isEditing()) {
            return true;
        } else if (contentPtr.isRefreshing()) {
            return true;
        }
        Mail mail = (Mail) adapter.getItem(position);
        if (mail == null) //防止越界
            return false;

        changeState();
        // The mail is added after changeState, because showEditingStatus clears checkedMails;
        // adding it earlier would lose it.
        mail.setSelected(true);
        checkedMails.add(mail);
        if (checkedMails.size() == inboxMails.size()) {
            checkAll = true;
            setLeftText(R.string.f7);
        }
        setSelectedCount();
        setBottomTabEnable(checkedMails.size() > 0);
        return true;
    }

    /**
     * Detaches the swipe handler while paused; onResume adds it back.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mailLv != null && mRecyclerTouchListener != null)
            mailLv.removeOnItemTouchListener(mRecyclerTouchListener);
    }

    /**
     * A pull on the empty view is flagged so that the response handlers finish that view's refresh
     * too.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (frame == noMailView) {
            noMailRefresh = true;
        }
        refreshList();
    }

    /**
     * Removing before adding means the handler is never registered twice, including on the first
     * resume after setListener already added it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mailLv != null && mRecyclerTouchListener != null) {
            mailLv.removeOnItemTouchListener(mRecyclerTouchListener);
            mailLv.addOnItemTouchListener(mRecyclerTouchListener);
        }
    }

    /**
     * The 200 ms delay equals the header close duration set in initRefreshHeader.
     */
    public void onUIRest(PtrFrameLayout frame) {
        // 下拉头复位后延迟显示搜索框
        if (frame == contentPtr) {
            searchBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchBar.setVisibility(View.VISIBLE);
                }
            }, 200);
        }
    }

    /**
     * Bottom tab buttons, each needing a non-empty selection: s8 opens the mark menu, s9 starts
     * MoveMailsActivity with the ids, the current folder and the per-mail folders, s5
     * batch-deletes, and s_ starts the reject flow, which checks for itself.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.s8: {
                if (checkedMails.size() > 0)
                    showMarkDialog();
            }
            break;
            case R.id.s9: {
                if (checkedMails.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(MailListActivity.this,
                        MoveMailsActivity.class);
                intent.putExtra("mailId", getMailIds());
                intent.putExtra("folder", fromFolderName);
                intent.putExtra("folders", getFolderNames());
                startActivityForResult(intent, 17);
            }
            break;
            case R.id.s5: {
                if (checkedMails.size() > 0)
                    deleteMail(getMailIds());
            }
            break;
            case R.id.s_: {
                rejectMail(false, false);
            }
            break;
        }
    }

    /**
     * Waits 1000 ms before refreshing; autoRefresh is false, so setList shows its tips.
     */
    public void refreshList() {
        mailLv.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh(false);
            }
        }, 1000);
    }

    /**
     * Asks for mails older than the last row's uid (direction 0, loadType 3); with no mails shown
     * it does a full load instead.
     */
    public void refreshMore() {
        if (inboxMails == null || inboxMails.isEmpty()) {
            getMailListFromNet();
            return;
        }
        int lastUid = inboxMails.get(inboxMails.size() - 1).getUid();
        getMailListFromNet(lastUid, 0, 3);
    }

    /**
     * Merges the result of a new-mail refresh, where remoteMaxMailId is the first uid that was
     * sent.
     */
    public void setList(List<Mail> list, int remoteMaxMailId) {
        if (noInternetView.getVisibility() == View.VISIBLE) {
            noInternetView.setVisibility(View.GONE);
        }
        int size = list.size();
        if (size == 0) {
            if (!autoRefresh)
                TextSlideAnimator.slideInText(refreshTip, "没有新邮件");
            if (inboxMails.isEmpty())
                noMailView.setVisibility(View.VISIBLE);
        } else {
            // If the last returned uid is at or below the sent uid, nothing is added. For example,
            // after sending 500, uids [503, 502, 501] are all inserted at the top with a "3封新邮件"
            // tip, while a result ending at 500 adds nothing.
            if (list.get(size - 1).getUid() <= remoteMaxMailId) {
                TextSlideAnimator.slideInText(refreshTip, "没有新邮件");
            } else {
                if (!autoRefresh)
                    TextSlideAnimator.slideInText(refreshTip, size + "封新邮件");
                inboxMails.addAll(0, list);
                adapter.notifyDataSetChanged();
            }
            if (noMailView.getVisibility() == View.VISIBLE) {
                noMailView.setVisibility(View.GONE);
            }
        }
        if (autoRefresh) {
            autoRefresh = false;
        }
    }

    /**
     * Wires the swipe handler, the scroll listener, the search bar callbacks, the category
     * buttons, the touch-to-exit-search behaviour, the reload button and the double tap on the
     * title.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setListener() {
        super.setListener();
        mRecyclerTouchListener = new RecyclerTouchListener(mailLv);
        mRecyclerTouchListener.setViewIds(R.id.o9, R.id.o6, R.id.o8);
        mRecyclerTouchListener.setSwipeable(true);
        mailLv.addOnItemTouchListener(mRecyclerTouchListener);
        mailLv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                // Once the first fully visible position is past 0, the header placeholder is off
                // screen, so the real searchBar is shown again.
                int first = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (first > 0) {
                    searchBar.setVisibility(View.VISIBLE);
                }
            }
        });
        searchBar.setOnSearchingListener(new SearchLayout.SearchListener() {
            @Override
            public void onInputBoxClick() {
                showSearchView();
                status = STATUS_SEARCHING;
            }

            @Override
            public void onInputChanged(CharSequence input) {
                searchMailByInput(input);
            }

            @Override
            public void onRightBtnClicked() {
                changeState();
            }
        });
        for (TextView btn : searchTypeBtns) {
            btn.setOnClickListener(this);
        }

        mailSearchLv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the results area while the keyword is empty leaves the search, and the
                // event is consumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN &&
                        status == STATUS_SEARCHING && TextUtils.isEmpty(searchBar.getKeyword())) {
                    searchBar.clickRightButtonIfEditing();
                    return true;
                }
                return false;
            }
        });
        noInternetView.setOnLoadBtnClickListener(this);

        titleTv.setOnTouchListener(new View.OnTouchListener() {
            long lastTime = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Two ACTION_UP events within the double-tap timeout scroll to the top. lastTime
                // is reset after a match, so a third tap starts a new pair. Every touch on the
                // title is consumed.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastTime < ViewConfiguration.getDoubleTapTimeout()) {
                        mailLv.smoothScrollToPosition(0);
                        lastTime = 0;
                    } else {
                        lastTime = currentTime;
                    }
                }
                return true;
            }
        });
    }

    public void showError(String msg) {
        DialogUtils.showAlert((BaseActivity) getContext(), msg);
    }

    /**
     * Builds the server folder key, prepares the footer and the empty view, then runs one of three
     * requests chosen by loadType.
     */
    private void getMailListFromNet(final int uid, int direction, int loadType) {
        final User user = AppContext.getInstance().getCurrentUser();
        String folderKey;
        if (folderType == -5) {
            // 标签文件夹按最近解锁时间区分加锁状态
            String lockSuffix = SystemClock.uptimeMillis() - ClientState.unlockTime <= 1800000L ? "_unlock" : "_lock";
            folderKey = "#tag_" + getIntent().getIntExtra("tagValue", 0) + lockSuffix;
        } else {
            folderKey = "" + folderType;
        }
        if (direction > 0) {
            setFooterVisible(false);
        }
        // During a pull from the empty view, the view stays visible so that its pull header can
        // finish.
        if (!noMailRefresh) {
            noMailView.setVisibility(View.GONE);
        }
        switch (loadType) {
            case 1:
                Http.build().getMailList(user.getToken(), fromFolderName, folderKey, uid, direction, false, 0)
                        .compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new MailObserver() {
                    // Shared by the cached and network callbacks of this one request, so the
                    // network result can close the loading dialog that the cached result opened.
                    DialogFragment dialog;

                    @Override
                    public void onError(Throwable e) {
                        if (dialog != null) {
                            dialog.dismiss();
                            searchBar.setVisibility(View.VISIBLE);
                            ((View) searchBar.getParent()).setBackgroundColor(Color.TRANSPARENT);
                        }
                        super.onError(e);
                        if (noMailRefresh) {
                            noMailRefresh = false;
                            noMailView.refreshComplete();
                        }
                        if (inboxMails.size() > 0) {
                            noInternetView.setVisibility(View.GONE);
                        } else {
                            noInternetView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onNext(TypeResult<List<Mail>> r) {
                        if (r.isCache) {
                            super.onNext(r);
                            // A loading dialog is shown only if the cache left the list empty, the
                            // no-internet view is hidden, and the pull did not come from the empty
                            // view; the search bar is hidden behind a white background until the
                            // dialog closes.
                            if (inboxMails.isEmpty() && noInternetView.getVisibility() != View.VISIBLE
                                    && !noMailRefresh) {
                                dialog = DialogUtils.showLoadingDialog(MailListActivity.this, "正在加载...");
                                searchBar.setVisibility(View.INVISIBLE);
                                ((View) searchBar.getParent()).setBackgroundColor(Color.WHITE);
                            } else {
                                dialog = null;
                            }
                            return;
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                            searchBar.setVisibility(View.VISIBLE);
                            ((View) searchBar.getParent()).setBackgroundColor(Color.TRANSPARENT);
                        }
                        super.onNext(r);
                        if (r.result != null) {
                            AppLogger.debug2(getClass().getSimpleName(), "切换文件夹刷新");
                            // The network result replaces the list completely, including rows from
                            // the cache.
                            inboxMails.clear();
                            inboxMails.addAll(r.result);
                            adapter.notifyDataSetChanged();
                            final int size = inboxMails.size();
                            setCanLoadMore(size);
                            if (size == 0) {
                                noMailView.setVisibility(View.VISIBLE);
                            }
                            mailLv.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The footer is shown only if there are more mails than the
                                    // visible child views minus the header and footer. For
                                    // example, 20 mails with 12 child views gives 20 > 10, so it
                                    // is shown.
                                    if (size > mailLv.getChildCount() - 2) {//减去header和footer
                                        AppLogger.debug2("TAG", "mailLv.getChildCount() : " + mailLv.getChildCount());
                                        setFooterVisible(true);
                                    }
                                }
                            }, 50);
                        }
                    }
                });
                break;
            case 2:
                Http.build().getNewMails(fromFolderName, folderKey, user.getToken(), uid, direction, 0)
                        .compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new MailObserver() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (noMailRefresh) {
                            noMailRefresh = false;
                            noMailView.refreshComplete();
                        }
                        TextSlideAnimator.slideInText(refreshTip, "刷新失败");
                    }

                    @Override
                    public void onNext(TypeResult<List<Mail>> r) {
                        super.onNext(r);
                        if (r.result != null) {
                            AppLogger.debug2(getClass().getSimpleName(), "刷新");
                            // The uid sent in the request is passed on, so setList can tell
                            // whether anything newer came back.
                            setList(r.result, uid);
                        }
                        if (inboxMails.size() > mailLv.getChildCount() - 2) {//减去header和footer
                            AppLogger.debug2("TAG", "mailLv.getChildCount() : " + mailLv.getChildCount());
                            setFooterVisible(true);
                        }
                    }
                });
                break;
            case 3:
                Http.build().getMoreMails(fromFolderName, folderKey, user.getToken(), uid, direction, 0)
                        .compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new MailObserver() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure, older mails are read from the local database instead.
                        loadLocalMails(user);
                    }

                    @Override
                    public void onNext(TypeResult<List<Mail>> r) {
                        super.onNext(r);
                        if (r.result != null) {
                            AppLogger.debug2(getClass().getSimpleName(), "加载更多");
                            inboxMails.addAll(r.result);
                            // A page shorter than PAGE_SIZE marks the end; a full page keeps
                            // load-more available.
                            if (r.result.size() < MailListFragmentNew.PAGE_SIZE) {
                                changeFooterState(2);
                            } else {
                                changeFooterState(1);
                            }
                            adapter.notifyDataSetChanged();
                            mailLv.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mailLv.fling(0, Constant.FLING_VELOCITY_Y);
                                }
                            }, 50);
                        }
                    }
                });
                break;
        }
    }

    /**
     * With isDelete true, a single reject request is made with arguments 1, 1. Otherwise a reject
     * with arguments 1, 0 is zipped with a delete request, and the pair emits only when both
     * succeed. Either way the result is mapped to the sender so that rejectMails can collect it.
     */
    public Observable<String> rejectMail(String fromFolderName, boolean isDelete, String sender,
                                         String mailIds) {
        User user = AppHelper.getCurrentUser();
        Observable<String> ob;
        if (isDelete) {
            ob = Http.build().rejectMail(user.getToken(), sender, 1, 1, false, fromFolderName,
                    mailIds);
        } else {
            Observable<String> rejectObservable = Http.build().rejectMail(user.getToken(), sender,
                    1, 0, false, fromFolderName, mailIds);
            Observable<String> deleteObservable = Http.build().deleteMails(user.getToken(), mailIds
                    , fromFolderName);
            ob = Observable.zip(rejectObservable, deleteObservable, (s1, s2) -> {
                return s1 + s2;
            });
        }

        return ob.map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                return sender;
            }
        });
    }

    /**
     * Batch-deletes the selected ids, with each mail's folder from getFolderNames. On success the
     * mails are moved to "已删除" locally, removed from the list and saved, and editing ends.
     */
    private void deleteMail(String mailIds) {
        User user = AppContext.getInstance().getCurrentUser();
        Http.build().deleteMails(user.getToken(), mailIds, getFolderNames())
                .compose(bindToLifecycle()).subscribe(new SimpleSubscriber<String>() {
            @Override
            public void onError(Throwable e) {
                if (e instanceof HttpException) {
                    HttpException he = (HttpException) e;
                    if (he.isNetError()) {
                        showAlert(e.getMessage());
                        return;
                    }
                }
                showAlert("邮件删除失败");
            }

            @Override
            public void onNext(String r) {
                for (Mail mail : checkedMails) {
                    mail.setFolder("已删除");
                    inboxMails.remove(mail);
                }
                DaoManager.getInstance().updateMails(checkedMails);
                adapter.notifyDataSetChanged();
                editingToNormal();
                if (inboxMails.isEmpty()) {
                    noMailView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The remove-alarm action redraws rows so that reminder icons update. Any other received
     * action, here "mail_back", ends editing or search mode.
     */
    private class MailListReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.draderix.view.broadcast.ACTION_REMOVE_ALARM".equals(intent.getAction())) {
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            } else {
                switch (status) {
                    case STATUS_EDITING:
                        editingToNormal();
                        break;
                    case STATUS_SEARCHING:
                        searchBar.clickRightButtonIfEditing();
                        status = STATUS_NORMAL;
                        break;
                }
            }
        }
    }

    /**
     * Shared base for the three list requests; each subclass calls super before its own handling.
     */
    private class MailObserver extends SimpleSubscriber<TypeResult<List<Mail>>> {
        @Override
        public void onError(Throwable e) {
            // Ends the pull, shows the footer if the list overflows the screen, and puts it back
            // into the tappable load-more state so the user can retry.
            super.onError(e);
            contentPtr.refreshComplete();
            if (inboxMails.size() > mailLv.getChildCount() - 2) {//减去header和footer
                AppLogger.debug2("TAG", "mailLv.getChildCount() : " + mailLv.getChildCount());
                setFooterVisible(true);
            }
            changeFooterState(1);
        }

        @Override
        public void onNext(TypeResult<List<Mail>> r) {
            // A cached result replaces the list at once. A network result finishes any empty-view
            // pull and the main pull, and hides the no-internet view.
            if (r.isCache) {
                inboxMails.clear();
                AppLogger.info2("debug", "readCache : " + r.result.size());
                inboxMails.addAll(r.result);
                adapter.notifyDataSetChanged();
            } else {
                if (noMailRefresh) {
                    noMailRefresh = false;
                    noMailView.refreshComplete();
                }
                contentPtr.refreshComplete();
                noInternetView.setVisibility(View.GONE);
            }
        }
    }
}
