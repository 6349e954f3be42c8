/*
 * Loads the current user's mail rules of one kind from the server and shows them sorted in a list,
 * with a letter side bar built from the rules' first characters. bindData reads the kind from the
 * launching intent, builds the list adapter over the shared spamRules list and starts the first
 * load. setListener then wires taps, search and swipe-to-delete, and it needs the adapter and
 * swipe listener that bindData creates. Search filters the loaded rules in memory. Deleting goes
 * to the server and then edits spamRules in place, while adding opens AddSpamRuleActivity and
 * reloads on its result. Most methods first ask PatchProxy whether a replacement handles the call.
 */
package com.draderix.view.module.setting.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.app.AppContext;
import com.draderix.view.module.setting.model.SpamRule;
import com.draderix.view.module.setting.model.SpamRuleAdapter;
import com.draderix.view.module.setting.model.SpamRules;
import com.draderix.view.view.MotionEventListener;
import com.draderix.view.view.ReloadView;
import com.draderix.view.view.SearchLayout;
import com.draderix.view.view.SideBar;
import com.draderix.view.view.SwipeMenuTouchListener;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.BaseRecyclerAdapter;
import unnamed.DialogUtils;
import android.animation.ObjectAnimator;
import unnamed.SimpleSubscriber;
import unnamed.TitleBarActivity2;

/**
 * 邮件规则列表（黑名单、白名单、域名黑名单、域名白名单）
 */
public class SpamRuleActivity extends TitleBarActivity2 implements SideBar.OnTouchingLetterChangedListener, PtrHandler,
        SwipeMenuTouchListener.ActivityTouchHandler {

    /**
     * Type codes run 1 to 4 in declaration order: black list 1, white list 2, domain black list 3,
     * domain white list 4. The value is passed unchanged in intents and in the server calls.
     */
    public static final int TYPE_BLACK_LIST = 1;
    public static final int TYPE_WHITE_LIST = TYPE_BLACK_LIST + 1;
    public static final int TYPE_BLACK_DOMAIN = TYPE_WHITE_LIST + 1;
    public static final int TYPE_WHITE_DOMAIN = TYPE_BLACK_DOMAIN + 1;

    /**
     * Static hook handed to every PatchProxy.proxy call in this class; when a call reports
     * isSupported, the method returns that result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Defaults to the black list, and bindData overwrites it from the intent. initTitle, onClick,
     * delSpam, getSpamRules and both item-click handlers read it.
     */
    private int type = TYPE_BLACK_LIST;

    private RecyclerView ruleRv;
    /**
     * Overlay list for search results; showSearchView makes it visible and hideSearchView or
     * hideSearchViewNoAnim hide it again.
     */
    private RecyclerView searchRv;
    private SideBar sideBar;
    private SearchLayout searchLayout;

    private PtrFrameLayout noDataView;
    private TextView noDataViewText;
    private TextView noDataTip;
    private ReloadView noNetView;

    /**
     * Shared with adapter, which was built over this same list; it is cleared and refilled in
     * place and never reassigned, so the adapter always sees the current rules.
     */
    private List<SpamRule> spamRules;
    private SpamRuleAdapter adapter;
    /**
     * searchRules and sAdapter stay null until the first non-empty query in queryRule creates
     * them, which is why other methods test sAdapter before touching searchRules.
     */
    private List<SpamRule> searchRules;
    private SpamRuleAdapter sAdapter;

    /**
     * Distinct first characters of the sorted rules, in sorted order; checkData rebuilds it and
     * hands it to the side bar.
     */
    private List<String> sections; //所有的section

    /**
     * Created in bindData, attached to ruleRv in onResume and detached in onPause.
     */
    private SwipeMenuTouchListener rtlistener;
    private MotionEventListener touchListener;

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4860, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Intent intent = getIntent();
        // Without an intent or a logged-in user the screen closes at once, before any view setup
        // or network call.
        if (intent == null || AppContext.getInstance().isLoggedOut()) {
            finish();
            return;
        }
        // A missing extra falls back to the black list (1). It is read before super.bindData(), so
        // anything the superclass does in that call already sees the requested type.
        type = intent.getIntExtra("type", TYPE_BLACK_LIST);
        super.bindData();

        ruleRv.setLayoutManager(new LinearLayoutManager(this));
        searchRv.setLayoutManager(new LinearLayoutManager(this));
        spamRules = new ArrayList<>();
        adapter = new SpamRuleAdapter(spamRules, R.layout.g_);
        // Blank 44dp header row at the top of the list. It shifts rule positions by the header
        // count, which delSpam accounts for through getHeadNum.
        View headView = new View(this);
        headView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPxSigned(44.0F)));
        adapter.addHeaderView(headView);

        ruleRv.setAdapter(adapter);
        // setListener uses this listener and the adapter, so bindData must have run first or
        // setListener fails on null fields.
        rtlistener = new SwipeMenuTouchListener(this, ruleRv);
        getSpamRules();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 4875, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // Each touch is first passed to the listener registered through
        // setOnActivityTouchListener, then dispatched normally; until a listener is set, events go
        // straight to the superclass.
        if (touchListener != null)
            touchListener.handleMotionEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void findView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4859, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.findView();
        ruleRv = findViewById(R.id.a2n);
        searchRv = findViewById(R.id.a0y);
        sideBar = findViewById(R.id.he);
        searchLayout = findViewById(R.id.a0s);
        searchLayout.setRightBtnVisible(false);
        noDataView = findViewById(R.id.wt);
        noDataTip = findViewById(R.id.a11);
        noDataViewText = findViewById(R.id.ws);
        noNetView = findViewById(R.id.wu);
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4871, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        int titleStringRes;
        // An unknown type falls back to the black list title, matching the default used in
        // bindData.
        switch (type) {
            case TYPE_BLACK_LIST:
                titleStringRes = R.string.eu;
                break;
            case TYPE_WHITE_LIST:
                titleStringRes = R.string.or;
                break;
            case TYPE_BLACK_DOMAIN:
                titleStringRes = R.string.et;
                break;
            case TYPE_WHITE_DOMAIN:
                titleStringRes = R.string.oq;
                break;
            default:
                titleStringRes = R.string.eu;
                break;
        }
        setTitle(titleStringRes);
        setLeftImage(R.drawable.iz);
        setRightText(R.string.ad);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 4873, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        // Cancelled results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 307: //添加规则成功
                    // Reloads from the server instead of inserting locally, so the new rule is
                    // sorted and the side bar is rebuilt through checkData.
                    getSpamRules();
                    break;
                case 309: //删除规则成功
                    // List.remove matches by equals, so the unparcelled rule must compare equal to
                    // the listed one for anything to be removed. The side bar is not rebuilt on
                    // this path.
                    SpamRule delRule = data.getParcelableExtra("rule");
                    spamRules.remove(delRule);
                    adapter.notifyDataSetChanged();
                    if (spamRules.isEmpty())
                        noDataView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4874, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Back first closes an open search and only leaves the screen when no search is being
        // edited.
        if (searchLayout.isEditing())
            searchLayout.clickRightButtonIfEditing();
        else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4869, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        switch (v.getId()) {
            // The add button passes the current type. An OK result with request code 307 makes
            // onActivityResult reload the list.
            case R.id.zj:
                Intent addIntent = new Intent(this, AddSpamRuleActivity.class);
                addIntent.putExtra("type", type);
                startActivityForResult(addIntent, 307);
                break;
            case R.id.rt:
                finish();
                break;
            // Same id as noNetView, so its load button, registered in setListener, retries the
            // load here.
            case R.id.wu:
                getSpamRules();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4858, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c3);
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4877, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onPause();
        // Paired with onResume so the swipe listener is attached exactly once while the screen is
        // in front and never added twice.
        ruleRv.removeOnItemTouchListener(rtlistener);
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4876, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        ruleRv.addOnItemTouchListener(rtlistener);
    }

    @Override
    public void onTouchingLetterChanged(String current, String previous) {
        if (PatchProxy.proxy(new Object[]{current, previous}, this, changeQuickRedirect, false, 4872, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Counter filled in by the two-letter lookup; its value decides the scroll offset below.
        AtomicInteger count = new AtomicInteger(0);      //找到字段所在位置标识
        // With no previous letter, the one-argument lookup is used and count stays 0. Without an
        // adapter the position is 0.
        int position = adapter != null ?
                (previous == null ? adapter.getPositionForSection(current.charAt(0))
                        : adapter.getPositionForSection(current.charAt(0), previous.charAt(0), count)) : 0;
        // -1 means no rule starts with that letter, and the list does not move.
        if (position != -1) {
            int offset = 0;
            // When count is 1, the offset is -39dp, so the item's top is placed 39dp above the
            // list's top edge instead of flush with it.
            if (count.get() == 1) {       //往下挪一位以露出首字母
                offset = -ScreenUtil.dpToPxSigned(39.0F);
            }
            ((LinearLayoutManager) ruleRv.getLayoutManager()).scrollToPositionWithOffset(position, offset);
        }
    }

    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4861, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setListener();
        // noDataView uses this activity as its pull handler; checkCanDoRefresh returns false, so
        // pulling it never starts a refresh.
        noDataView.setPtrHandler(this);
        sideBar.setOnTouchingLetterChangedListener(this);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemClick(BaseRecyclerAdapter<?> parent, View view, int position) {
                if (PatchProxy.proxy(new Object[]{parent, view, position}, this, changeQuickRedirect, false, 4878, new Class[]{BaseRecyclerAdapter.class, View.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // A tap while a swipe menu is open is ignored, so closing the menu does not also
                // open the delete screen.
                if (rtlistener.isMenuOpen())
                    return;
                // Opens the delete screen for the tapped rule and the current type; the position
                // is resolved through adapter.getItem, which handles the header row.
                DelSpamRuleActivity.start(SpamRuleActivity.this, type, adapter.getItem(position));
            }
        });
        searchRv.setOnTouchListener(new View.OnTouchListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 4879, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE);
                if (proxyResult.isSupported) {
                    return (boolean) proxyResult.result;
                }
                // A touch-down on the overlay while the keyword is empty closes the search and
                // consumes the event; with a keyword it returns false so the result rows receive
                // the touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN && TextUtils.isEmpty(searchLayout.getKeyword())) {
                    searchLayout.clickRightButtonIfEditing();
                    return true;
                }
                return false;
            }
        });
        searchLayout.setOnSearchingListener(new SearchLayout.SearchListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onRightBtnClicked() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4880, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                hideSearchView();
            }

            @Override
            public void onInputChanged(CharSequence cs) {
                if (PatchProxy.proxy(new Object[]{cs}, this, changeQuickRedirect, false, 4881, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Each change of the input re-runs the in-memory filter; no server call is made.
                queryRule(cs);
            }

            @Override
            public void onInputBoxClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4882, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                showSearchView();
            }
        });
        //无网络
        noNetView.setOnLoadBtnClickListener(this);
        //左划删除
        rtlistener.setSwipeOptionViews(new Integer[]{R.id.fm});
        // Clicking the swipe option passes the row position to delSpam, which maps it to a rule
        // through adapter.getItem.
        rtlistener.setSwipeable(R.id.zx, R.id.fm, new SwipeMenuTouchListener.OnSwipeOptionClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSwipeOptionClicked(int viewID, int position) {
                if (PatchProxy.proxy(new Object[]{viewID, position}, this, changeQuickRedirect, false, 4883, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                delSpam(position);
            }
        });
    }

    @Override
    public void setOnActivityTouchListener(MotionEventListener listener) {
        touchListener = listener;
    }



    /**
     * Sorts by SpamRule's natural ordering, then rebuilds the side-bar letters. With no rules it
     * shows the "没有数据" (no data) view and leaves the side bar as it was.
     */
    private void checkData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4865, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (spamRules.isEmpty()) {
            noDataView.setVisibility(View.VISIBLE);
            noDataViewText.setText("没有数据");
        } else {
            Collections.sort(spamRules);
            // LinkedHashSet keeps first-seen order and drops repeats; sorted rules starting a, a,
            // b, d give sections [a, b, d].
            LinkedHashSet<String> tmp = new LinkedHashSet<>();
            for (SpamRule r : spamRules)
                tmp.add(r.getFirstChar() + "");
            if (sections == null)
                sections = new ArrayList<>();
            sections.clear();
            sections.addAll(tmp);
            reloadSideBar(sections);
            noDataView.setVisibility(View.GONE);
        }
    }

    private void delSpam(final int position) {
        if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 4862, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // A position that maps to no rule sends nothing.
        final SpamRule spamRule = adapter.getItem(position);
        if (spamRule == null) {
            return;
        }
        // Deletes by rule id for the current type with the user's token; bindToLifecycle ties the
        // subscription to this activity's lifecycle.
        Http.build().delSpamRule(AppContext.getInstance().getCurrentUser().getToken(), type, spamRule.getRid())
                .compose(SpamRuleActivity.this.<String>bindToLifecycle())
                .subscribe(new SimpleSubscriber<String>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onError(Throwable t) {
                        if (PatchProxy.proxy(new Object[]{t}, this, changeQuickRedirect, false, 4885, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onError(t);
                        // On failure the list is left unchanged and only an alert saying the
                        // delete failed is shown.
                        DialogUtils.showAlert(SpamRuleActivity.this, "删除失败");
                    }

                    @Override
                    public void onNext(String result) {
                        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 4884, new Class[]{String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onNext(result);
                        // The rule is removed by object, not index. The later range update rebinds
                        // every remaining row after the header rows so their positions stay
                        // current.
                        spamRules.remove(spamRule);
                        adapter.notifyItemRemoved(position);
                        adapter.notifyItemRangeChanged(adapter.getHeadNum(), spamRules.size());
                        // Re-sorts and rebuilds the side bar, or shows the empty view once the
                        // last rule is gone.
                        checkData();
                    }
                });
    }

    private void getSpamRules() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4864, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Fetches all rules of the current type for the logged-in user.
        Http.build().getSpamRules(AppContext.getInstance().getCurrentUser().getToken(), type)
                .compose(SpamRuleActivity.this.<SpamRules>bindToLifecycle())
                .subscribe(new SimpleSubscriber<SpamRules>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onError(Throwable t) {
                        if (PatchProxy.proxy(new Object[]{t}, this, changeQuickRedirect, false, 4888, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onError(t);
                        // The no-network view appears; its load button calls this method again
                        // through onClick.
                        noNetView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(SpamRules result) {
                        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 4887, new Class[]{SpamRules.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onNext(result);
                        // A null result or rule list leaves the list and views untouched, and the
                        // no-network view is not hidden.
                        if (result != null && result.rules != null) {
                            noNetView.setVisibility(View.GONE);
                            // Refilled in place because the adapter holds this same list object.
                            spamRules.clear();
                            spamRules.addAll(result.rules);
                            adapter.notifyDataSetChanged();
                            checkData();
                        }
                    }
                });
    }

    /**
     * 重新加载侧边栏
     */
    private void reloadSideBar(List<String> sections) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{sections}, this, changeQuickRedirect, false, 4870, new Class[]{List.class}, Void.TYPE);
        if (proxyResult.isSupported) {
            return;
        }
        // The array is sized to the list so toArray fills it instead of allocating another one.
        String[] reSections = new String[sections.size()];
        sideBar.setReArray(sections.toArray(reSections));
        // Requests layout so the side bar is measured again with the new number of letters.
        sideBar.requestLayout();
    }

    private void hideSearchView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4866, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Reverses showSearchView: the search bar brings the title bar back, the overlay is
        // hidden, and the list slides from -44dp back to 0 over 200 ms.
        searchLayout.slideViewsIn(titlebar);
        searchRv.setVisibility(View.GONE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(ruleRv, "translationY", -ScreenUtil.dpToPxSigned(44.0F), 0);
        animator.setDuration(200);
        animator.start();
    }

    private void hideSearchViewNoAnim() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4867, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Used before leaving for the delete screen from a search result. It cancels the search
        // and zeroes the title bar, search bar container and list offsets at once, hiding the
        // overlay and the no-result tip.
        searchLayout.cancelSearch(true);
        titlebar.setTranslationY(0);
        ((View) searchLayout.getParent()).setTranslationY(0);
        searchRv.setVisibility(View.GONE);
        ruleRv.setTranslationY(0);
        noDataTip.setVisibility(View.GONE);
    }

    private void showSearchView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4868, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The list slides up 44dp over 200 ms while the overlay appears. Results from an earlier
        // query are cleared so they do not show before the user types.
        searchLayout.slideViewsOut(titlebar);
        ObjectAnimator animator = ObjectAnimator.ofFloat(ruleRv, "translationY", 0, -ScreenUtil.dpToPxSigned(44.0F));
        animator.setDuration(200);
        animator.start();
        searchRv.setVisibility(View.VISIBLE);
        if (sAdapter != null) {
            searchRules.clear();
            sAdapter.notifyDataSetChanged();
        }
    }

    private void queryRule(CharSequence cs) {
        if (PatchProxy.proxy(new Object[]{cs}, this, changeQuickRedirect, false, 4863, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
            return;
        }
        // Non-empty input gives the overlay a white background for the result rows. The search
        // adapter is created on the first such call only.
        if (cs.length() > 0) {
            searchRv.setBackgroundColor(Color.WHITE);
            if (sAdapter == null) {
                searchRules = new ArrayList<>();
                sAdapter = new SpamRuleAdapter(searchRules, R.layout.g_);
                // Marks the adapter as serving search results.
                sAdapter.isSearching = true;    //标记搜索模式
                sAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onItemClick(BaseRecyclerAdapter<?> parent, View view, int position) {
                        if (PatchProxy.proxy(new Object[]{parent, view, position}, this, changeQuickRedirect, false, 4886, new Class[]{BaseRecyclerAdapter.class, View.class, Integer.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        // The search is reset instantly, then the rule is taken from sAdapter,
                        // whose positions index the filtered list, not the full one.
                        hideSearchViewNoAnim();
                        DelSpamRuleActivity.start(SpamRuleActivity.this, type, sAdapter.getItem(position));
                    }
                });
                searchRv.setAdapter(sAdapter);
            }
            searchRules.clear();
            // Case-sensitive substring test on the expression: "abc" matches "xabcx" but not
            // "ABC". Only rules already loaded into spamRules are searched.
            for (SpamRule originR : spamRules) {
                if (originR.getExpression().contains(cs.toString())) {
                    searchRules.add(originR);
                }
            }
            sAdapter.notifyDataSetChanged();
            // The no-result tip shows only when the input is non-empty and nothing matches.
            if (searchRules.isEmpty()) {
                noDataTip.setVisibility(View.VISIBLE);
            } else {
                noDataTip.setVisibility(View.GONE);
            }
        } else {
            // Empty input turns the overlay into a translucent black layer (ARGB alpha 0x99) and
            // clears the results, so the full list shows dimmed underneath.
            searchRv.setBackgroundColor(Color.parseColor("#99000000"));
            if (sAdapter != null) {
                searchRules.clear();
                sAdapter.notifyDataSetChanged();
            }
            noDataTip.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning false means a pull gesture on noDataView does not start a refresh.
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
    }

    public void onUIRest(PtrFrameLayout frame) {
    }
}
