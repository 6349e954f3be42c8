/*
 * Searches mail and shows the results on four swipeable pages, one per category: all, subject,
 * sender and recipient. A history list is shown while the search box is empty. bindData wires the
 * presenter, passes in the mails from the intent, loads history, then builds the four page lists
 * and the ViewPager2 adapter. Typed text is debounced and sent to the presenter together with the
 * folder and the current category. Results come back through showSearchResult, which replaces that
 * category's list. Opening a mail takes a snapshot of the list, so that after the detail screen
 * returns, missing mails can be collected and handed back when cancel is tapped.
 */
package com.draderix.view.module.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.PendingKey;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.module.mail.activity.MailDetailActivity;
import com.draderix.view.module.mail.adapter.MailAdapterNew;
import com.draderix.view.module.mail.send.DraftMailActivity;
import com.draderix.view.module.main.MailSearchContact;
import com.draderix.view.module.main.adapter.SearchHistoryAdapter;
import com.draderix.view.module.main.presenter.MailSearchPresenter;
import com.draderix.view.view.DividerItemDecoration;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

import unnamed.AppLogger;
import unnamed.BaseActivity;
import unnamed.BaseRecyclerAdapter;
import unnamed.DialogUtils;
import com.jakewharton.rxbinding.widget.RxTextView;
import unnamed.SimpleSubscriber;

/**
 * 搜索界面
 */
public class MailSearchActivity extends BaseActivity implements View.OnClickListener, MailSearchContact.View, TextView.OnEditorActionListener {

    /**
     * Matched in onActivityResult so that only returns from the detail screen recompute the
     * deleted list.
     */
    private static final int REQUEST_MAIL_DETAIL = 16;

    /**
     * Used as the tag of the history footer view.
     */
    private static final int TYPE_FOOTER_SEARCH = 1;
    private static final int TYPE_FOOTER_HISTORY = 2;

    /**
     * These values are also ViewPager2 page positions and indexes into mData and TABS, so their
     * order must match the tab titles.
     */
    private static final int SEARCH_CATEGORY_ALL = 0;
    private static final int SEARCH_CATEGORY_SUBJECTS = 1;
    private static final int SEARCH_CATEGORY_SENT = 2;
    private static final int SEARCH_CATEGORY_RECIPIENTS = 3;

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Tab titles, picked by page position in the TabLayoutMediator callback.
     */
    private static final String[] TABS = {"全部", "主题", "发件人", "收件人"};

    private EditText searchEt;
    private TextView cancelTv;
    private RecyclerView historyRv;
    TabLayout mTableLayout;
    ViewPager2 mViewPager2;
    private SearchHistoryAdapter historyAdapter;
    private MailSearchContact.Presenter mPresenter;

    private TextView historyFooter;
    /**
     * Set in getIntentData and passed unchanged to every presenter search and to readMail.
     */
    private int searchFolder;
    private String searchFolderName;
    AppCompatImageView mIvClose;

    /**
     * Changed by the page-change callback. showSearchResult and onActivityResult read it to choose
     * which page list to use.
     */
    private int searchCategory = SEARCH_CATEGORY_ALL;

    /**
     * Snapshot taken in showMailDetail and compared against the current page list when the detail
     * screen returns.
     */
    private List<Mail> beforeEnterDetailList = new ArrayList<>();  // 进邮件详情之前的列表
    private List<Mail> afterEnterDetailList = new ArrayList<>();   // 从邮件详情返回后的列表
    /**
     * Starts empty, so tapping cancel without a detail round trip returns an empty list under
     * "deleted_mail".
     */
    private ArrayList<Mail> deletedList = new ArrayList<>();     // 经过对比前后差异，得到的被删除的列表
    private BaseQuickAdapter mPageAdapter;

    /**
     * One list per category page. This object is the page adapter's data, so it is changed in
     * place and never reassigned.
     */
    private List<List<Mail>> mData = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3457, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b8);
    }

    @Override
    public void findView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3460, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setStatusBar();
        searchEt = findViewById(R.id.u7);
        cancelTv = findViewById(R.id.u6);
        historyRv = findViewById(R.id.u8);
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3462, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.bindData();
        // mPresenter is only assigned in setPresenter, so this constructor must call it back
        // before the next lines use mPresenter.
        new MailSearchPresenter(this);
        // A missing extra becomes an empty list, so the presenter never receives null.
        ArrayList<Mail> inboxMails = (ArrayList<Mail>) getIntent().getSerializableExtra("InboxMails");
        if (inboxMails == null) {
            inboxMails = new ArrayList<>();
        }
        mPresenter.setInboxMails(inboxMails);
        mPresenter.getSearchHistory();
        // initData must run before initVp, because the page adapter is built over mData. The
        // mediator then creates one tab per page, four in all, titled from TABS.
        initData();
        initVp();
        new TabLayoutMediator(mTableLayout, mViewPager2, (tab, position) -> {
            if (PatchProxy.proxy(new Object[]{tab, new Integer(position)}, null, changeQuickRedirect, true, 3481, new Class[]{TabLayout.Tab.class, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            tab.setText(TABS[position]);
        }).attach();
    }

    /**
     * Slots 0 to 3 must exist before showSearchResult replaces a list by index; with fewer
     * entries, remove(searchCategory) would go out of range.
     */
    private void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3463, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // 默认 4 个搜索列表
        mData.add(new ArrayList());
        mData.add(new ArrayList());
        mData.add(new ArrayList());
        mData.add(new ArrayList());
    }

    @Override
    public void getIntentData(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 3461, new Class[]{Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.getIntentData(intent);
        // folder defaults to 0 when absent; folderName may be null.
        searchFolder = intent.getIntExtra("folder", 0);
        searchFolderName = intent.getStringExtra("folderName");
    }

    private void initVp() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3464, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Each page is one item in this adapter, inflated from layout fv. convert runs whenever a
        // page is bound, including after notifyDataSetChanged, and builds a new MailAdapterNew
        // over that page's list each time.
        mPageAdapter = new BaseQuickAdapter<List<Mail>, BaseViewHolder>(R.layout.fv, mData) {
            @Override
            public void convert(BaseViewHolder helper, List<Mail> item) {
                if (PatchProxy.proxy(new Object[]{helper, item}, this, changeQuickRedirect, false, 3482, new Class[]{BaseViewHolder.class, List.class}, Void.TYPE).isSupported) {
                    return;
                }
                RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.za);
                BaseQuickAdapter<Mail, BaseViewHolder> mailAdapter =
                        new MailAdapterNew(R.layout.fq, item);
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                recyclerView.setAdapter(mailAdapter);
                recyclerView.setLayoutManager(layoutManager);


                // On a tap, the unread badge is cleared directly on the row view, the keyboard is
                // hidden, the presenter opens the mail, and the current query is recorded in
                // history.
                mailAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if (PatchProxy.proxy(new Object[]{adapter, view,
                                new Integer(position)}, this, changeQuickRedirect, false, 3483, new Class[]{BaseQuickAdapter.class, View.class, Integer.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        ((TextView) view.findViewById(R.id.oa)).setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                                null, null, null);  // 去掉“Unread”徽章
                        Mail mail = (Mail) adapter.getItem(position);
                        // getItem can return null for a position outside the list; such taps are
                        // ignored.
                        if (mail == null) {
                            return;
                        }
                        // 把软键盘去掉
                        cancelInputFocus();
                        mPresenter.readMail(mail, searchFolder, searchFolderName);
                        // 添加查找历史
                        mPresenter.addHistory(searchEt.getText().toString());
                    }
                });

                // 设置没有数据时的占位图
                mailAdapter.setEmptyView(R.layout.d6, recyclerView);
            }
        };

        mViewPager2.setAdapter(mPageAdapter);
        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageSelected(int position) {
                if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 3484, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                super.onPageSelected(position);
                // Swiping to a page selects its category and reruns the search for the current
                // text, so each page is filled when it is shown.
                setSearchType(position);
            }
        });
        // Leaves a 10 dp gap between pages while swiping.
        mViewPager2.setPageTransformer(new MarginPageTransformer(SizeUtils.dp2px(10)));
    }

    /**
     * 设置查找邮件的类型
     *
     * @param type {@link #SEARCH_CATEGORY_ALL}代表在全文中搜索，其他值代表在对应类型中搜索
     */
    private void setSearchType(int type) {
        if (PatchProxy.proxy(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 3470, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        searchCategory = type;
        // With an empty query only the category is stored; no search runs.
        if (searchEt.getText().toString().isEmpty()) {
            return;
        }
        mPresenter.searchMail(searchFolder, searchCategory, searchFolderName, searchEt.getText().toString());
    }

    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3465, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setListener();
        cancelTv.setOnClickListener(this);

        // A burst of keystrokes within 150 ms produces a single search with the latest text.
        // observeOn moves the handling back to the main thread, because debounce emits on RxJava's
        // computation scheduler and the handler touches views.
        RxTextView.textChanges(searchEt)
                .debounce(150L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<CharSequence>() {
                    @Override
                    public void onNext(CharSequence charSequence) {
                        if (PatchProxy.proxy(new Object[]{charSequence}, this, changeQuickRedirect, false, 3485, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Empty text returns to the history view and hides the clear button. mData
                        // keeps the last results until the next search.
                        if (charSequence.length() <= 0) {
                            hideSearchLv();
                            mIvClose.setVisibility(View.GONE);
                            return;
                        }
                        mIvClose.setVisibility(View.VISIBLE);
                        mPresenter.searchMail(searchFolder, searchCategory, searchFolderName, charSequence.toString());
                    }
                });
        // Tapping the field calls getInputFocus, which makes it focusable again after
        // cancelInputFocus turned that off.
        searchEt.setOnClickListener(this);  //使edittext获取焦点
        searchEt.setOnEditorActionListener(this);
        // Clearing the text fires textChanges, so after the debounce the history view is shown
        // again.
        mIvClose.setOnClickListener(v -> {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3480, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            // clear text
            searchEt.setText("");
        });
    }

    /**
     * 显示搜索结果列表
     */
    private void showSearchLv() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3467, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        historyRv.setVisibility(View.GONE);
        mTableLayout.setVisibility(View.VISIBLE);
        mViewPager2.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏搜索结果列表
     */
    private void hideSearchLv() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3466, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        historyRv.setVisibility(View.VISIBLE);
        mTableLayout.setVisibility(View.GONE);
        mViewPager2.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3468, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        switch (v.getId()) {
            // Cancel always returns RESULT_OK with the current deleted list, even when nothing was
            // removed.
            case R.id.u6:
                cancelInputFocus();
                Intent data = new Intent();
                data.putExtra("deleted_mail", deletedList);
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
            case R.id.u7:
                getInputFocus();
                break;
            default:
        }
    }

    /** 给输入框一个焦点，呼出软键盘 */
    private void getInputFocus() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3469, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        searchEt.setFocusable(true);
        searchEt.setFocusableInTouchMode(true);
        searchEt.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEt, 0);
    }

    /** 取消输入框焦点，收起软键盘 */
    private void cancelInputFocus() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3476, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchEt.getWindowToken(), 0);
        // Turning focusable off drops the focus, so the field stays inactive until tapped.
        // getInputFocus must restore both focus flags before requestFocus can succeed.
        searchEt.setFocusable(false);
    }

    @Override
    public void showSearchResult(List<Mail> mails) {
        if (PatchProxy.proxy(new Object[]{mails}, this, changeQuickRedirect, false, 3471, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null result is ignored and the pages stay as they were.
        if (mails == null) {
            return;
        }
        // 显示列表
        showSearchLv();
        // remove(int) removes by index. Removing and then inserting at the same index swaps only
        // this category's list and keeps the other pages in place.
        mData.remove(searchCategory);
        mData.add(searchCategory, mails);
        mPageAdapter.notifyDataSetChanged();
    }

    @Override
    public void openDraftActivity(Mail currMail) {
        if (PatchProxy.proxy(new Object[]{currMail}, this, changeQuickRedirect, false, 3472, new Class[]{Mail.class}, Void.TYPE).isSupported) {
            return;
        }
        // The whole Mail is parked in AppContext under DRAFT_MAIL; only its id goes into the
        // intent.
        AppContext.getInstance().putPending(PendingKey.DRAFT_MAIL, currMail);
        DraftMailActivity.startToMe(this, currMail.getMailId());
    }

    @Override
    public void showMailDetail(List<Mail> mails, Mail currMail) {
        if (PatchProxy.proxy(new Object[]{mails, currMail}, this, changeQuickRedirect, false, 3473, new Class[]{List.class, Mail.class}, Void.TYPE).isSupported) {
            return;
        }
        // A separate list, so later changes to the shown list leave the snapshot as it is.
        beforeEnterDetailList = new ArrayList<>(mails);
        Intent intent = MailDetailActivity.getStartIntent(this, mails, currMail);
        // In multi-window mode on API 24 and later, the detail screen opens in the adjacent
        // window. FLAG_ACTIVITY_LAUNCH_ADJACENT is combined with NEW_TASK for this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
        }
        startActivityForResult(intent, REQUEST_MAIL_DETAIL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode),
                data}, this, changeQuickRedirect, false, 3479, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // 从邮件详情页面返回，更新邮件列表
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_MAIL_DETAIL) {
            mPageAdapter.notifyDataSetChanged();
            // 得到被删除的邮件列表
            afterEnterDetailList = (List<Mail>) mPageAdapter.getData().get(searchCategory);
            deletedList = diff(beforeEnterDetailList, afterEnterDetailList);
        }
    }

    /** 对比两个邮件列表，获取列表1对列表2的差异（列表1中有，列表2中没有的项） */
    private ArrayList<Mail> diff(List<Mail> originList, List<Mail> targetList) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{originList, targetList}, this, changeQuickRedirect, false, 3459, new Class[]{List.class, List.class}, ArrayList.class);
        if (result.isSupported) {
            return (ArrayList) result.result;
        }
        // A null or empty target counts every origin mail as deleted and returns a copy of
        // originList.
        if (targetList == null || targetList.size() == 0) {
            return new ArrayList<>(originList);
        }
        ArrayList<Mail> deletedMails = new ArrayList<>();
        for (Mail originMail : originList) {
            // contains relies on Mail.equals. Mails missing from targetList are collected in
            // originList order.
            if (!targetList.contains(originMail)) {
                deletedMails.add(originMail);
            }
        }
        return deletedMails;
    }

    @Override
    public void setPresenter(MailSearchContact.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showHistory(List<String> history) {
        if (PatchProxy.proxy(new Object[]{history}, this, changeQuickRedirect, false, 3475, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // The first call creates the adapter, footer, click listener and divider. Later calls only
        // swap the data, so the listener and the decoration are attached once.
        if (historyAdapter == null) {
            historyRv.setLayoutManager(new LinearLayoutManager(this));
            historyAdapter = new SearchHistoryAdapter(history);

            if (historyFooter == null) {
                // initHistoryFooter adds the footer to historyAdapter, so it must run after the
                // adapter is assigned.
                historyFooter = initHistoryFooter();
            }
            historyAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseRecyclerAdapter<?> adapter, View v, int pos) {
                    if (PatchProxy.proxy(new Object[]{adapter, v,
                            new Integer(pos)}, this, changeQuickRedirect, false, 3486, new Class[]{BaseRecyclerAdapter.class, View.class, Integer.TYPE}, Void.TYPE).isSupported) {
                        return;
                    }
                    // 最后一项是“清除历史记录”
                    if (pos == adapter.getItemCount() - 1) {
                        mPresenter.clearHistory();
                        return;
                    }
                    cancelInputFocus();
                    // Setting the text fires textChanges, so the debounced subscriber runs the
                    // search. The chosen entry is also passed to addHistory.
                    searchEt.setText((String) adapter.getItem(pos));
                    mPresenter.addHistory((String) adapter.getItem(pos));
                }
            });

            historyRv.setAdapter(historyAdapter);
            DividerItemDecoration decoration = new DividerItemDecoration(this, R.drawable.ar, 1);
            decoration.setLeftPadding(SizeUtils.dp2px(15));
            historyRv.addItemDecoration(decoration);
        } else {
            historyAdapter.setData(history);
        }
        // With no history, the footer is hidden so no "clear history" row appears.
        if (history.isEmpty()) {
            historyFooter.setVisibility(View.GONE);
        } else {
            historyFooter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showAlert(String alert) {
        if (PatchProxy.proxy(new Object[]{alert}, this, changeQuickRedirect, false, 3474, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        DialogUtils.showAlert(this, alert);
    }

    private TextView initHistoryFooter() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3477, new Class[0], TextView.class);
        if (result.isSupported) {
            return (TextView) result.result;
        }
        TextView textView = new TextView(this);
        // 25 dp of padding on every side.
        int padding = ScreenUtil.dpToPxSigned(25);
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackgroundColor(Color.WHITE);
        textView.setTextColor(Color.parseColor("#211F20"));
        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setText("清除历史记录");
        textView.setTag(TYPE_FOOTER_SEARCH);
        historyAdapter.addFooterView(textView);
        return textView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{v, new Integer(actionId), event}, this, changeQuickRedirect, false, 3478, new Class[]{TextView.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Returning true consumes every editor action. The search key only hides the keyboard,
        // because searching already follows text changes.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            cancelInputFocus();
        }
        return true;
    }


    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3458, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onStart();
        AppLogger.debug2("开始", "onStart ");
    }


}
