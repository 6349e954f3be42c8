/*
 * Shows one list of spam rules, picked by the "spamType" argument, inside the hosting
 * SpamRefuseActivity, and lets the user jump by letter, search, open or swipe-delete a rule.
 * bindData creates the presenter, which is expected to hand itself back through setPresenter. It
 * then binds SpamRuleAdapter to the presenter's rule list and asks for that list to be loaded, and
 * the presenter answers through the SpamRefuseContract.View callbacks near the end. Searching uses
 * a second, lazily built adapter over the presenter's separate search list, shown in searchRv
 * above the main list. Most methods first ask PatchProxy whether changeQuickRedirect takes the
 * call; if so, its result is returned and the body is skipped.
 */
package com.draderix.view.module.setting.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.draderix.view.R;
import com.draderix.view.module.setting.SpamRefuseContract;
import com.draderix.view.module.setting.model.SpamRule;
import com.draderix.view.module.setting.model.SpamRuleAdapter;
import com.draderix.view.module.setting.presenter.SpamRefusePresenter;
import com.draderix.view.view.DividerItemDecoration;
import com.draderix.view.view.ReloadView;
import com.draderix.view.view.SearchLayout;
import com.draderix.view.view.SideBar;
import com.draderix.view.view.SwipeMenuTouchListener;
import in.srain.cube.views.ptr.PtrFrameLayout;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import com.chad.library.adapter.base.BaseQuickAdapter;
import unnamed.BaseRecyclerAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.draderix.view.base.BaseFragment2980;
import unnamed.DialogUtils;

public class SpamRuleFragment extends BaseFragment2980 implements SpamRefuseContract.View, SideBar.OnTouchingLetterChangedListener, View.OnClickListener {

    /**
     * Rule kinds. The value kept in dataType is one of these and is passed to the presenter for
     * loading and deleting, and to getTitle for the search hint.
     */
    public static final int TYPE_BLACK_LIST = 1;
    public static final int TYPE_WHITE_LIST = 2;
    public static final int TYPE_BLACK_DOMAIN = 3;
    public static final int TYPE_WHITE_DOMAIN = 4;
    /**
     * Built in bindData for spamRulesRv. It is attached as an item touch listener only between
     * onResume and onPause, and it also gets the events forwarded by the listener added in
     * setListener. Row clicks are dropped while its menu is open.
     */
    private SwipeMenuTouchListener rtlistener;
    /**
     * Search result adapter, null until the first non-empty query. It renders
     * mPresenter.getSearchList(), so clearing that list and notifying empties the results.
     */
    private BaseQuickAdapter sAdapter;

    /**
     * Opens the search overlay through the host and shows searchRv. Results left from an earlier
     * search are cleared from the shared search list, so the overlay starts empty.
     */
    public void showSearchView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4898, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        mContext.showSearchView();
        searchRv.setVisibility(View.VISIBLE);
        if (sAdapter != null) {
            mPresenter.getSearchList().clear();
            sAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Hides only searchRv and lets the host end its search state. Unlike hideSearchViewNoAnim, it
     * does not reset the translations or the no-result text.
     */
    private void hideSearchView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4896, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        searchRv.setVisibility(View.GONE);
        mContext.hideSearchView();
    }

    /**
     * Public entry for the host to end searching; the work is done by
     * searchLayout.clickRightButtonIfEditing.
     */
    public void searchViewToNomal() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4899, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        searchLayout.clickRightButtonIfEditing();
    }


    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4905, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        // Paired with the removal in onPause, so the swipe listener is not added a second time
        // after each pause and resume.
        spamRulesRv.addOnItemTouchListener(rtlistener);
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4906, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onPause();
        spamRulesRv.removeOnItemTouchListener(rtlistener);
    }

    @Override
    public void onTouchingLetterChanged(String current, String previous) {
        if (PatchProxy.proxy(new Object[]{current, previous}, this, changeQuickRedirect, false, 4907, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Out-parameter for the two-letter lookup; in the single-letter case it stays 0.
        AtomicInteger atomicInteger = new AtomicInteger(0);
        int position = 0;
        if (adapter != null) {
            if (previous == null) {
                // current must hold at least one character. With no second letter, only the first
                // letter of current is matched.
                position = adapter.getPositionForSection(current.charAt(0));
            } else {
                position = adapter.getPositionForSection(current.charAt(0), previous.charAt(0), atomicInteger);
            }
        }
        int offset = 0;
        if (position != -1) {
            if (atomicInteger.get() == 1) {
                // scrollToPositionWithOffset places the row's top this far from the list's top, so
                // a negative value puts the row partly above it. If dpToPxSigned(39) gives 117,
                // the row starts 117 px above the top edge.
                offset = -ScreenUtil.dpToPxSigned(39.0F);
            }
            ((LinearLayoutManager) spamRulesRv.getLayoutManager()).scrollToPositionWithOffset(position, offset);
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4909, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        switch (v.getId()) {
            case R.id.wu:
                mPresenter.getSpamRules(this, dataType);
                break;
        }
    }

    /**
     * Called by the host with the results of screens it started. Code 307 reloads the whole list
     * through the presenter. Code 309 removes the rule passed back in the "rule" extra, so for 309
     * data must be non-null.
     */
    public void updateDataFromActivity(int requestCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), data}, this, changeQuickRedirect, false, 4908, new Class[]{Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        switch (requestCode) {
            case 307:
                mPresenter.getSpamRules(this, dataType);
                break;
            case 309:
                SpamRule spamRule = data.getParcelableExtra("rule");
                // List.remove matches by equals. If no listed rule equals the returned one, the
                // list and its row count stay unchanged.
                mPresenter.getSpamRulesList().remove(spamRule);
                adapter.notifyDataSetChanged();
                // This branch only shows the empty view; nothing here hides it again.
                if (mPresenter.getSpamRulesList().isEmpty()) {
                    noDataView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Rule kind for this fragment, one of the TYPE_ constants, read from the "spamType" argument
     * in bindData.
     */
    private int dataType;
    /**
     * Main list adapter over mPresenter.getSpamRulesList(). Changes made to that list by the
     * presenter or by updateDataFromActivity appear after a notify call.
     */
    private SpamRuleAdapter adapter;

    private SpamRefuseContract.Presenter mPresenter;
    private TextView searchNoDataTv;
    private TextView noDataViewText;

    /**
     * Empty-list view, shown by showNoDataView or after the last rule is removed in
     * updateDataFromActivity.
     */
    private PtrFrameLayout noDataView;
    private ReloadView noNetView;
    private SearchLayout searchLayout;
    private RecyclerView searchRv;
    private RecyclerView spamRulesRv;
    private SideBar sideBar;
    private TextView searchHintTv;
    /**
     * Host activity, cast in onCreateView. Its search and title bar methods are called directly,
     * so the cast throws unless the fragment sits in a SpamRefuseActivity.
     */
    private SpamRefuseActivity mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 4889, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        mContext = (SpamRefuseActivity) getActivity();
        return inflater.inflate(R.layout.f6, container, false);
    }

    @Override
    public void findView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4890, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        super.findView(view);
        searchLayout = view.findViewById(R.id.a2o);
        searchRv = view.findViewById(R.id.a0y);
        searchNoDataTv = view.findViewById(R.id.a2p);
        spamRulesRv = view.findViewById(R.id.a2n);
        sideBar = view.findViewById(R.id.a2q);
        noDataView = view.findViewById(R.id.wt);
        noNetView = view.findViewById(R.id.wu);
        noDataViewText = view.findViewById(R.id.ws);
        searchHintTv = searchLayout.findViewById(R.id.a0q);
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4891, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.bindData();
        // The new presenter is not kept here. mPresenter is assigned only in setPresenter, so the
        // next line needs the constructor to have called it.
        new SpamRefusePresenter(this);
        mPresenter.start();
        searchLayout.setRightBtnVisible(false);
        // Read before getSpamRules so the load uses the right kind. A missing key gives 0, for
        // which getTitle returns an empty hint.
        dataType = getArguments().getInt("spamType");
        spamRulesRv.setLayoutManager(new LinearLayoutManager(mContext));
        searchRv.setLayoutManager(new LinearLayoutManager(mContext));
        // Built after the presenter exists, because it is given the presenter's rule list.
        adapter = new SpamRuleAdapter(mPresenter.getSpamRulesList(),R.layout.g_);
        spamRulesRv.setAdapter(adapter);
        // Created here so that onResume and setListener find it set.
        rtlistener = new SwipeMenuTouchListener(mContext, spamRulesRv);
        mPresenter.getSpamRules(this, dataType);

        searchHintTv.setText(getTitle(dataType));
    }

    /**
     * Maps a TYPE_ constant to its hint string resource; any other value gives an empty string.
     */
    private String getTitle(int type) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 4892, new Class[]{Integer.TYPE}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        switch (type) {
            case TYPE_BLACK_LIST:
                return getResources().getString(R.string.eu);
            case TYPE_WHITE_LIST:
                return getResources().getString(R.string.or);
            case TYPE_BLACK_DOMAIN:
                return getResources().getString(R.string.et);
            case TYPE_WHITE_DOMAIN:
                return getResources().getString(R.string.oq);
            default:
                return "";
        }
    }

    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4893, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setListener();
        sideBar.setOnTouchingLetterChangedListener(this);
        // A row tap opens DelSpamRuleActivity for that rule, unless a swipe menu is open.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemClick(BaseRecyclerAdapter<?> adapter, View view, int position) {
                if (PatchProxy.proxy(new Object[]{adapter, view, new Integer(position)}, this, changeQuickRedirect, false, 4911, new Class[]{BaseRecyclerAdapter.class, View.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // Ignore clicks while a swipe menu is open
                if (rtlistener.isMenuOpen()) {
                    return;
                }
                // The outer field is named in full because the callback's own parameter is also
                // called adapter.
                DelSpamRuleActivity.start(mContext, dataType, SpamRuleFragment.this.adapter.getItem(position));
            }
        });
        // With an empty keyword, searchRv shows only the dark overlay set in queryRule, and a
        // touch-down on it ends searching and is consumed. With text, false is returned so the
        // list handles scrolling and clicks itself.
        searchRv.setOnTouchListener(new View.OnTouchListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 4912, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE);
                if (result.isSupported) {
                    return ((Boolean) result.result).booleanValue();
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN && TextUtils.isEmpty(searchLayout.getKeyword())) {
                    searchLayout.clickRightButtonIfEditing();
                    return true;
                }
                return false;
            }
        });
        // Right button hides results, a tap on the box opens them, and each text change runs
        // queryRule.
        searchLayout.setOnSearchingListener(new SearchLayout.SearchListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onRightBtnClicked() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4913, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                hideSearchView();
            }

            @Override
            public void onInputBoxClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4915, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                showSearchView();
            }

            @Override
            public void onInputChanged(CharSequence key) {
                if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 4914, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
                    return;
                }
                queryRule(key);
            }
        });
        // The reload button of noNetView goes to onClick in this fragment.
        noNetView.setOnLoadBtnClickListener(this);
        rtlistener.setSwipeOptionViews(new Integer[]{R.id.fm});
        // When a swipe option is tapped, the second value the listener reports goes to delSpam,
        // which uses it as a row position.
        rtlistener.setSwipeable(R.id.zx, R.id.fm, new SwipeMenuTouchListener.OnSwipeOptionClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSwipeOptionClicked(int menuID, int viewID) {
                if (PatchProxy.proxy(new Object[]{new Integer(menuID), new Integer(viewID)}, this, changeQuickRedirect, false, 4916, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                delSpam(viewID);
            }
        });
        // Forwards every intercept and touch event on the main list to rtlistener, after first
        // telling the enclosing ViewPager not to intercept.
        spamRulesRv.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{rv, e}, this, changeQuickRedirect, false, 4917, new Class[]{RecyclerView.class, MotionEvent.class}, Boolean.TYPE);
                if (result.isSupported) {
                    return ((Boolean) result.result).booleanValue();
                }
                // Keep the enclosing ViewPager from taking over horizontal swipes
                ViewParent p = rv;
                // The loop stops only at a ViewPager ancestor, so the list has to be nested inside
                // one.
                while (true) {
                    p = p.getParent();
                    if (p instanceof ViewPager) {
                        p.requestDisallowInterceptTouchEvent(true);
                        break;
                    }
                }
                // The swipe listener decides whether the list takes over the gesture.
                return rtlistener.onInterceptTouchEvent(rv, e);
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                if (PatchProxy.proxy(new Object[]{rv, e}, this, changeQuickRedirect, false, 4918, new Class[]{RecyclerView.class, MotionEvent.class}, Void.TYPE).isSupported) {
                    return;
                }
                rtlistener.onTouchEvent(rv, e);
            }
        });
    }

    /**
     * Refreshes search results for the keyword. With text, it builds sAdapter on first use, lets
     * the presenter refill the shared search list from key, and shows the no-result text when that
     * list stays empty. With no text, it turns searchRv into a dim overlay and clears old results.
     */
    private void queryRule(CharSequence key) {
        if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 4895, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
            return;
        }
        boolean isEmpty = key.length() <= 0;
        if (!isEmpty) {
            searchRv.setBackgroundColor(Color.WHITE);
            // Built once and then reused, and the divider is added in the same block, so later
            // queries do not stack more dividers.
            if (sAdapter == null) {
                sAdapter = new BaseQuickAdapter<SpamRule, BaseViewHolder>(R.layout.ig, mPresenter.getSearchList()) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void convert(BaseViewHolder helper, SpamRule item) {
                        if (PatchProxy.proxy(new Object[]{helper, item}, this, changeQuickRedirect, false, 4919, new Class[]{BaseViewHolder.class, SpamRule.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        helper.setText(R.id.a6k, item.getExpression());
                    }
                };
                // Closes search without animation before opening the rule, so the shifted views
                // are back in place on return.
                sAdapter.setOnItemClickListener((adapter, view, position) -> {
                    if (PatchProxy.proxy(new Object[]{adapter, view, new Integer(position)}, this, changeQuickRedirect, false, 4910, new Class[]{BaseQuickAdapter.class, View.class, Integer.TYPE}, Void.TYPE).isSupported) {
                        return;
                    }
                    hideSearchViewNoAnim();
                    DelSpamRuleActivity.start(mContext, dataType, (SpamRule) sAdapter.getItem(position));
                });
                DividerItemDecoration decoration = new DividerItemDecoration(getContext(), R.drawable.ar, 1);
                // Dividers start 15 dp in from the left edge.
                decoration.setLeftPadding(com.blankj.utilcode.util.SizeUtils.dp2px(15.0F));
                searchRv.addItemDecoration(decoration);
                searchRv.setAdapter(sAdapter);
            }
            // The presenter refills the list that sAdapter renders, so the notify must follow it.
            mPresenter.updateSearchList(key);
            sAdapter.notifyDataSetChanged();
            if (mPresenter.getSearchList().isEmpty()){
                searchNoDataTv.setVisibility(View.VISIBLE);
            }else {
                searchNoDataTv.setVisibility(View.GONE);
            }
        } else {
            // #99000000 is black with alpha 0x99, which is 153 of 255 or about 60%, so the rule
            // list shows dimmed beneath an empty search.
            searchRv.setBackgroundColor(Color.parseColor("#99000000"));
            if (sAdapter != null) {
                mPresenter.getSearchList().clear();
                sAdapter.notifyDataSetChanged();
            }
            searchNoDataTv.setVisibility(View.GONE);
        }

    }

    /**
     * Ends search at once. It cancels the search box, moves the title bar, the search bar's parent
     * and the rule list back to translationY 0, and hides the result views.
     */
    private void hideSearchViewNoAnim() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4897, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        searchLayout.cancelSearch(true);
        mContext.getTitlebar().setTranslationY(0);
        ((View)searchLayout.getParent()).setTranslationY(0);
        searchRv.setVisibility(View.GONE);
        spamRulesRv.setTranslationY(0);
        searchNoDataTv.setVisibility(View.GONE);
    }

    /**
     * Looks up the rule at a row position and asks the presenter to delete it; with no rule there,
     * nothing happens. The position is passed on so removeDeletedSpam can animate that row away.
     */
    private void delSpam(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 4894, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        SpamRule spamRule = adapter.getItem(position);
        if (spamRule == null) {
            return;
        }
        mPresenter.deleteSpam(this, dataType, spamRule, position);
    }

    @Override
    public void setPresenter(SpamRefuseContract.Presenter presenter) {
        // The only place mPresenter is assigned; this method has no PatchProxy check.
        mPresenter = presenter;
    }


    @Override
    public void updateListData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4901, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        noNetView.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void reloadSideBar(List<String> letters) {
        if (PatchProxy.proxy(new Object[]{letters}, this, changeQuickRedirect, false, 4900, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        String[] array = new String[letters.size()];
        sideBar.setReArray(letters.toArray(array));
        sideBar.requestLayout();
    }

    @Override
    public void showErrorView(boolean isExist) {
        if (PatchProxy.proxy(new Object[]{new Byte(isExist ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4902, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (isExist) {
            DialogUtils.showAlert(mContext, "删除失败");
        } else {
            noNetView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showNoDataView(boolean show) {
        if (PatchProxy.proxy(new Object[]{new Byte(show ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4903, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        noDataViewText.setText("没有数据");
        noDataView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void removeDeletedSpam(List<SpamRule> spamRules, int position) {
        if (PatchProxy.proxy(new Object[]{spamRules, new Integer(position)}, this, changeQuickRedirect, false, 4904, new Class[]{List.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position, adapter.getItemCount() - position);
    }
}
