/*
 * Lets the user pick one contact's email address and returns it to the calling activity as the
 * "mailbox" extra with RESULT_OK, or RESULT_CANCELED when cancelled. bindData reads the current
 * user, may show the unlock layer, and requests the full contact list over Http; the reply is
 * sorted into the shared contacts list, and its first letters become the SideBar index. Typing in
 * the search box runs a local DaoManager query on an IO thread and shows the hits in a second list
 * over the first. Both lists report item clicks to this activity. bindData uses views that
 * findView looks up, so findView must run before it.
 */
package com.draderix.view.module.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.Contact;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.contacts.adapter.ContactAdapter;
import com.draderix.view.view.DecryptionLayout;
import com.draderix.view.view.SearchLayout;
import com.draderix.view.view.SideBar;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import rx.android.schedulers.AndroidSchedulers;
import unnamed.BaseRecyclerAdapter;
import unnamed.TitleBarActivity2;
import rx.functions.Action1;
import unnamed.ClientState;
import unnamed.SimpleSubscriber;
import unnamed.DaoManager;
import rx.functions.Func1;
import unnamed.ToastUtil;
import rx.Observable;
import rx.Subscription;
import unnamed.IoScheduler;
import com.trello.rxlifecycle.android.ActivityEvent;

/**
 * 垃圾邮件联系人
 */
public class SpamContactChooseActivity extends TitleBarActivity2 implements SideBar.OnTouchingLetterChangedListener, PtrHandler, BaseRecyclerAdapter.OnItemClickListener {

    private RecyclerView contactLv;
    private RecyclerView searchLv;
    private SearchLayout searchLayout;
    private TextView noDataTip;
    private PtrFrameLayout noDataView;
    private TextView noDataTv;

    /**
     * Owned by contactAdapter: getAllContact clears and refills this same list in place rather
     * than replacing it, so the adapter keeps seeing the current data.
     */
    private List<Contact> contacts;
    /**
     * Created lazily by queryContacts and later shared with cSearchAdapter; it is cleared in place
     * before each new query so the search adapter never holds stale hits.
     */
    private List<Contact> searchContacts;
    /**
     * Index letters for the SideBar: sorted letters from the TreeSet, with "#" appended last by
     * setSections when needed.
     */
    private List<String> cSections;
    private ContactAdapter contactAdapter;
    private ContactAdapter cSearchAdapter;
    private LinearLayoutManager mLayoutManager;

    private SideBar sideBar;
    private DecryptionLayout decryptionLayout;
    /**
     * Kept so a new keyword can cancel the previous query before its result arrives and gets added
     * to searchContacts.
     */
    private Subscription searchSubscription;

    /**
     * The caller's onActivityResult gets RESULT_OK with the "mailbox" extra after a pick, and
     * RESULT_CANCELED otherwise.
     */
    public static void startToMe(Activity from, int reqCode) {
        from.startActivityForResult(new Intent(from, SpamContactChooseActivity.class), reqCode);
    }


    @Override
    public void bindData() {
        super.bindData();
        User user = AppContext.getInstance().getCurrentUser();
        // With no logged-in user there is no token to load contacts with, so the screen closes at
        // once.
        if (user == null) {
            finish();
            return;
        }
        // 距上次解锁超过30分钟时显示解锁界面
        if (user.getLock_() != null && user.getLock_().getContact() && (SystemClock.uptimeMillis() -
                ClientState.unlockTime) > 1800000L) {
            // unlockTime is compared on the uptimeMillis clock, so it must be recorded with
            // that same clock. 1800000 ms is the 30 minutes.
            decryptionLayout.setVisibility(View.VISIBLE);
        }
        // Both lists exist before getAllContact and the adapter are set up, because onNext fills
        // contacts and cSections in place.
        cSections = new ArrayList<>();
        contacts = new ArrayList<>();
        getAllContact(user.getToken());
        searchLayout.setRightBtnVisible(false);

        // The adapter wraps the same contacts list that onNext later fills.
        contactAdapter = new ContactAdapter(contacts, R.layout.g5);
        contactAdapter.setOnItemClickListener(this);
        mLayoutManager = new LinearLayoutManager(this);
        contactLv.setLayoutManager(mLayoutManager);
        contactLv.setAdapter(contactAdapter);
        searchLv.setLayoutManager(new LinearLayoutManager(this));

    }

    @Override
    public void findView() {
        super.findView();
        contactLv = findViewById(R.id.ha);
        sideBar = findViewById(R.id.he);
        searchLayout = findViewById(R.id.a0s);
        decryptionLayout = findViewById(R.id.j4);
        searchLv = findViewById(R.id.a0u);
        noDataTip = findViewById(R.id.a11);
        noDataView = findViewById(R.id.wt);
        // checkCanDoRefresh returns false, so this layout only shows the empty message and never
        // starts a pull-to-refresh.
        noDataView.setPtrHandler(this);
        noDataTv = findViewById(R.id.ws);
    }

    @Override
    public void finish() {
        // Pairs with openFromBottomAnim in onCreate, so the screen slides out the way it came in.
        super.finish();
        backToBottomAnim();
    }

    /**
     * 初始化标题
     */
    @Override
    public void initTitle() {
        setTitle(R.string.fo);
        setLeftText(R.string.ew);
    }

    @Override
    public void onBackPressed() {
        // While the search box is being edited, Back closes the search instead of leaving the
        // screen.
        if (searchLayout.isEditing()) {
            searchLayout.clickRightButtonIfEditing();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rt: {
                // Cancels explicitly, so the caller gets no address.
                setResult(RESULT_CANCELED);
                finish();
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.c0);
        openFromBottomAnim();
    }

    @Override
    public void onItemClick(BaseRecyclerAdapter<?> adapter, View view, int position) {
        // Both the full list and the search list use this listener, so position is read from
        // whichever adapter sent the click.
        Contact contact = (Contact) adapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("mailbox", contact.getEmailAddress());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onTouchingLetterChanged(String current, String previous) {

        int position = 0;
        if (contactAdapter != null) {
            // A result of -1 means no contact starts with that letter, so the check below leaves
            // the list where it is.
            position = contactAdapter.getPositionForSection(current.charAt(0));
        }
        if (position != -1) {
            // An offset of 0 puts the first contact of the section at the very top of the list.
            mLayoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * 设置监听
     */
    @Override
    public void setListener() {
        super.setListener();

        searchLayout.setOnSearchingListener(new SearchLayout.SearchListener() {

            @Override
            public void onInputBoxClick() {
                showSearchView();
            }

            @Override
            public void onInputChanged(CharSequence s) {
                queryContacts(s);
            }

            @Override
            public void onRightBtnClicked() {
                hideSearchView();
            }
        });
        sideBar.setOnTouchingLetterChangedListener(this);

        // A tap on the dimmed search list while the keyword is empty closes the search and
        // consumes the tap. With a keyword, it returns false so the list still scrolls and takes
        // clicks.
        searchLv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && TextUtils.isEmpty(searchLayout.getKeyword())) {
                    searchLayout.clickRightButtonIfEditing();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning false stops the pull-to-refresh gesture from ever starting, so onRefreshBegin
        // is left empty.
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

    }

    public void onUIRest(PtrFrameLayout frame) {

    }


    /**
     * 显示搜索联系人的界面
     */
    private void showSearchView() {
        searchLayout.slideViewsOut(titlebar);
        searchLv.setVisibility(View.VISIBLE);
        // searchContacts is always created before cSearchAdapter, so it is non-null here; old hits
        // are cleared each time search opens.
        if (cSearchAdapter != null) {
            searchContacts.clear();
            cSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 隐藏搜索联系人的界面
     */
    private void hideSearchView() {
        searchLayout.slideViewsIn(titlebar);
        searchLv.setVisibility(View.GONE);
    }

    /**
     * @param charSequence 搜索关键词
     */
    private void queryContacts(CharSequence charSequence) {
        if (searchContacts != null) {
            searchContacts.clear();
        } else {
            searchContacts = new ArrayList<>();
        }
        // Drops any query still running so its late result is not added after this clear.
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        noDataTip.setVisibility(View.GONE);
        // An empty keyword shows a dimmed overlay instead of results; #99000000 is black with
        // alpha 0x99, about 60% opacity.
        if (charSequence.length() == 0) {
            searchLv.setBackgroundColor(Color.parseColor("#99000000"));
            if (cSearchAdapter != null) {
                cSearchAdapter.notifyDataSetChanged();
            }

            return;
        }
        // The database search runs on the IO scheduler and delivers on the main thread.
        // bindUntilEvent(DESTROY) ensures the views are never touched after the activity is
        // destroyed.
        searchSubscription = Observable.just(charSequence).subscribeOn(IoScheduler.io()).map(new Func1<CharSequence,
                List<Contact>>() {
            @Override
            public List<Contact> call(CharSequence charSequence) {

                return DaoManager.getInstance().searchContacts(charSequence.toString());
            }
        }).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Action1<List<
                Contact>>() {
            @Override
            public void call(List<Contact> arr) {
                //重置背景颜色
                searchLv.setBackgroundColor(Color.WHITE);
                // searchContacts was already cleared in queryContacts, so notifying here shows an
                // empty list under the no-data tip.
                if (arr == null || arr.isEmpty()) {
                    noDataTip.setVisibility(View.VISIBLE);
                    if (cSearchAdapter != null) {
                        cSearchAdapter.notifyDataSetChanged();
                    }
                } else {
                    searchContacts.addAll(arr);
                    // The search adapter is created on the first non-empty result and shares
                    // searchContacts; later queries only refill that list and notify.
                    if (cSearchAdapter == null) {
                        cSearchAdapter = new ContactAdapter(searchContacts, R.layout.g5);
                        cSearchAdapter.isSearching = true;
                        cSearchAdapter.setOnItemClickListener(SpamContactChooseActivity.this);
                        searchLv.setAdapter(cSearchAdapter);
                    }
                    cSearchAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * 获取全部收拨件人列表
     *
     * @param mToken 当前用户accessToken
     */
    private void getAllContact(String mToken) {
        // The empty-state view stays hidden while the request is in flight and is shown only by an
        // empty reply.
        noDataView.setVisibility(View.GONE);
        Http.build().getAllContact(mToken, "getbook", true).compose(bindUntilEvent(ActivityEvent
                .DESTROY)).subscribe(new SimpleSubscriber<List<Contact>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtil.show("获取联系人失败");
                finish();
            }

            @Override
            public void onNext(List<Contact> arr) {

                if (arr.size() > 0) {
                    contacts.clear();
                    // TreeSet removes duplicate letters and sorts them; contacts starting with B,
                    // A, B give the sections [A, B].
                    Set<String> sectionTreeSet = new TreeSet<>();
                    for (Contact contact : arr) {
                        contact.isSelected = false; //设置所有的为非选择状态
                        contacts.add(contact);
                        char firstChar = contact.getFirstChar();
                        // '#' is left out here and added last by setSections; '常' is never an
                        // index letter.
                        if (firstChar != '#' && firstChar != '常') {
                            sectionTreeSet.add(String.valueOf(firstChar));
                        }
                    }
                    // Sorting uses Contact's own ordering; setSections checks only the last
                    // contact, so it relies on '#' contacts sorting to the end.
                    Collections.sort(contacts);
                    cSections.clear();
                    contactAdapter.notifyDataSetChanged();
                    cSections.addAll(sectionTreeSet);
                    setSections();
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                    noDataTv.setText(R.string.l5);
                }
            }
        });
    }

    /**
     * 设置字母索引表
     */
    private void setSections() {
        // contacts is non-empty here because onNext calls this only when arr has items. If the
        // last sorted contact starts with '#', [A, B] becomes [A, B, #].
        if (contacts.get(contacts.size() - 1).getFirstChar() == '#') {
            cSections.add("#");
        }
        reloadSideBar(cSections);
    }

    /**
     * 重载字母索引
     *
     * @param letters 索引字母列表
     */
    private void reloadSideBar(List<String> letters) {
        String[] temp = new String[letters.size()];
        sideBar.setReArray(letters.toArray(temp));
        // A new letter array can change how tall the SideBar needs to be, so it is laid out again.
        sideBar.requestLayout();
    }
}
