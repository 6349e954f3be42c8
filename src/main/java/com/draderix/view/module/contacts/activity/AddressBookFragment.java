/*
 * Shows an address book as two ViewPager pages, contacts at index 0 and receive groups at index 1,
 * each an AddressListFragment, with a letter side bar and a search overlay list above them. It is
 * the View side of AddressBookContract: bindData builds AddressBookPresenter, which hands itself
 * back through setPresenter before mPresenter.start() runs, and the presenter then drives
 * searching through showContactSearchResult, showGroupSearchResult, showSearchView and
 * clearSearchView. Results from detail and add screens return through onActivityResult and are
 * passed to the page that owns that kind of item. All methods but setPresenter first offer their
 * call to PatchProxy.proxy and return its result instead of running their body when that result
 * reports isSupported.
 */
package com.draderix.view.module.contacts.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SizeUtils;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.draderix.view.R;
import com.draderix.view.model.dao.Contact;
import com.draderix.view.model.dao.ReceiveGroup;
import com.draderix.view.module.common.adapter.TabPagerAdapter;
import com.draderix.view.module.contacts.AddressBookContract;
import com.draderix.view.module.contacts.adapter.ContactAdapter;
import com.draderix.view.module.contacts.adapter.GroupAdapter;
import com.draderix.view.module.contacts.p.AddressBookPresenter;
import com.draderix.view.view.DecryptionLayout;
import com.draderix.view.view.SearchLayout;
import com.draderix.view.view.SideBar;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.BaseActivity;
import unnamed.BaseRecyclerAdapter;
import unnamed.BaseTitleFragment;
import unnamed.RxUtils;
import unnamed.SimpleSubscriber;

/**
 * Serves as the side bar's letter listener, the item click listener of both search adapters, and
 * the contract's view.
 */
public class AddressBookFragment extends BaseTitleFragment implements SideBar.OnTouchingLetterChangedListener,
        BaseRecyclerAdapter.OnItemClickListener, AddressBookContract.View {

    /**
     * Request codes for startActivityForResult; onActivityResult sends 21 and 23 to the contacts
     * page and 22 and 24 to the groups page, so the four values must stay distinct.
     */
    private static final int REQUEST_CONTACT_DETAIL = 21;
    private static final int REQUEST_GROUP_DETAIL = 22;
    private static final int REQUEST_CONTACT_ADD = 23;
    private static final int REQUEST_GROUP_ADD = 24;

    /**
     * Passed to every PatchProxy.proxy call in the outer class; each anonymous inner class
     * declares its own field of the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private ViewPager viewPager;
    private SideBar sideBar;
    private TabPagerAdapter adapter;
    private SearchLayout searchLayout;
    private RecyclerView searchLv;
    private TextView noDataTip;
    private GroupAdapter gSearchAdapter;
    private ContactAdapter cSearchAdapter;
    private DecryptionLayout decryptionLayout;
    /**
     * The menu view and its popup are created together on the first showAddMenu and reused
     * afterwards; onClick dismisses addPw after an add entry is chosen.
     */
    private View addMenuView;
    private PopupWindow addPw;

    /**
     * Null until the presenter's constructor calls setPresenter in bindData, and set back to null
     * in onDetach.
     */
    private AddressBookContract.Presenter mPresenter;
    //是否是滑动切换的联系人列表
    private boolean isSlideSwitch = false;

    public static AddressBookFragment newInstance() {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 971, new Class[0], AddressBookFragment.class);
        if (localPatchProxyResult.isSupported) {
            return (AddressBookFragment) localPatchProxyResult.result;
        }

        return new AddressBookFragment();
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 974, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        super.bindData();

        // The array order fixes the index rule the whole class relies on: getItem(0) is the
        // contacts page, getItem(1) the groups page.
        AddressListFragment[] mFragments = new AddressListFragment[2];
        mFragments[0] = AddressListFragment.newInstance(0);
        mFragments[1] = AddressListFragment.newInstance(1);
        adapter = new TabPagerAdapter(getChildFragmentManager(), mFragments, new String[]{"联系人", "收件组"});

        // 延迟绑定ViewPager
        RxUtils.timer(250L).subscribe(new SimpleSubscriber<Long>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onNext(Long aLong) {
                if (PatchProxy.proxy(new Object[]{aLong}, this, changeQuickRedirect, false, 995, new Class[]{Long.class}, Void.TYPE).isSupported) {
                    return;
                }

                // Until this timer fires 250 ms later the pager has no adapter; getCurrentFragment
                // still works then because getCurrentItem is 0.
                viewPager.setAdapter(adapter);
                tabLayout.setupWithViewPager(viewPager);
                tabLayout.setTabMode(0);
            }
        });

        // The search list needs a layout manager before either search adapter is attached to it.
        searchLv.setLayoutManager(new LinearLayoutManager(getContext()));

        // Presenter通过setPresenter回设给当前View
        new AddressBookPresenter(this);
        // mPresenter is non-null here only because the presenter constructor on the previous line
        // already called setPresenter.
        mPresenter.start();
    }

    /**
     * Uses a back press to leave search editing and returns false so the caller stays put; returns
     * true, allowing the back action, only when not editing.
     */
    @Override
    public boolean canBack() {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 990, new Class[0], boolean.class);
        if (localPatchProxyResult.isSupported) {
            return (boolean) localPatchProxyResult.result;
        }

        if (this.searchLayout.isEditing()) {
            this.searchLayout.clickRightButtonIfEditing();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Resets the overlay to a translucent black backdrop (alpha 0x99) with the no-data tip hidden,
     * then refreshes the adapter for index 0 (contacts) or any other index (groups); an adapter
     * that was never built is skipped.
     */
    @Override
    public void clearSearchView(int index) {
        if (PatchProxy.proxy(new Object[]{index}, this, changeQuickRedirect, false, 978, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        noDataTip.setVisibility(View.GONE);
        searchLv.setBackgroundColor(Color.parseColor("#99000000"));
        if (index == 0) {
            if (cSearchAdapter != null) {
                cSearchAdapter.notifyDataSetChanged();
            }
        } else {
            if (gSearchAdapter != null) {
                gSearchAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Looks up the child views once; the search bar's right button starts hidden.
     */
    @Override
    public void findView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 973, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }

        super.findView(view);
        viewPager = view.findViewById(R.id.cn);
        sideBar = view.findViewById(R.id.he);
        searchLayout = view.findViewById(R.id.a0s);
        searchLayout.setRightBtnVisible(false);
        searchLv = view.findViewById(R.id.a0t);
        noDataTip = view.findViewById(R.id.a11);
        decryptionLayout = view.findViewById(R.id.j4);
    }

    /**
     * The cast holds because both pages are AddressListFragment instances; the result follows the
     * pager's current item, so it changes as soon as a swipe selects another page.
     */
    private AddressListFragment getCurrentFragment() {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 984, new Class[0], AddressListFragment.class);
        if (localPatchProxyResult.isSupported) {
            return (AddressListFragment) localPatchProxyResult.result;
        }

        return (AddressListFragment) adapter.getItem(viewPager.getCurrentItem());
    }

    /**
     * Animated exit from search, used by the search bar's right button; passes true to the page's
     * onSearchDone.
     */
    private void hideSearchView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 980, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        searchLayout.slideViewsIn(titlebar);
        searchLv.setVisibility(View.GONE);
        getCurrentFragment().onSearchDone(true);
    }

    /**
     * Exit without animation, used before leaving for a detail screen: the title bar and the
     * search bar's parent are put straight back to translation 0 instead of sliding, and
     * onSearchDone gets false.
     */
    private void hideSearchViewNoAnim() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 981, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        searchLayout.cancelSearch(true);
        titlebar.setTranslationY(0.0F);
        ((View) (searchLayout.getParent())).setTranslationY(0.0F);
        searchLv.setVisibility(View.GONE);
        getCurrentFragment().onSearchDone(false);
    }

    /**
     * Sets the first indicator position to 29 dp with a 13 dp width and 1 dp radius;
     * onPageScrolled later recomputes the left edge from the tab layout width.
     */
    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 987, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        tabLayout.setVisibility(View.VISIBLE);
        setLeftImage(R.drawable.iz);
        setRightImage(R.drawable.j1);
        tabIndicator.setVisibility(View.VISIBLE);
        tabIndicator.setDrawLeft(ScreenUtil.dpToPxSigned(29.0F));
        tabIndicator.setDrawWidth(ScreenUtil.dpToPxSigned(13.0F));
        tabIndicator.setRadius(ScreenUtil.dpToPxSigned(1.0F));
    }

    /**
     * Only RESULT_OK results are forwarded, with the original request code kept, so the page can
     * tell a detail result from an add result; any other result code is dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 989, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
        if (localPatchProxyResult.isSupported) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CONTACT_DETAIL:
                case REQUEST_CONTACT_ADD:
                    adapter.getItem(0).onActivityResult(requestCode, resultCode, data);
                    break;
                case REQUEST_GROUP_DETAIL:
                case REQUEST_GROUP_ADD:
                    adapter.getItem(1).onActivityResult(requestCode, resultCode, data);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 983, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }

        // fa and fb are the two entries of the popup built in showAddMenu; rt and zj are handled
        // as click targets of this fragment.
        switch (view.getId()) {
            case R.id.rt:
                if (listener != null) {
                    listener.onFragmentInteraction();
                }
                break;
            case R.id.zj:
                showAddMenu();
                break;
            case R.id.fa:
                startActivityForResult(new Intent(getActivity(), AddContactActivity.class), REQUEST_CONTACT_ADD);
                ((BaseActivity) getActivity()).openFromBottomAnim();
                addPw.dismiss();
                break;
            case R.id.fb:
                Intent intent = new Intent(getActivity(), AddGroupActivity.class);
                // The cast requires the contacts page's getData to return an ArrayList; the full
                // contact list goes to the new-group screen under "contacts".
                ArrayList contacts = (ArrayList) ((AddressListFragment) adapter.getItem(0)).getData();
                intent.putExtra("contacts", contacts);
                startActivityForResult(intent, REQUEST_GROUP_ADD);
                ((BaseActivity) getActivity()).openFromBottomAnim();
                addPw.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 972, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (localPatchProxyResult.isSupported) {
            return (View) localPatchProxyResult.result;
        } else {
            return inflater.inflate(R.layout.ej, container, false);
        }
    }

    @Override
    public void onDetach() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 991, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Unsubscribes and drops the presenter before the base detach, so later calls find
        // mPresenter null.
        if (mPresenter != null) {
            mPresenter.unSubscribe();
            mPresenter = null;
        }

        super.onDetach();
    }

    /**
     * Reached only from the search result adapters, which register this fragment in
     * showContactSearchResult and showGroupSearchResult; the adapter parameter hides the field,
     * which is why the group branch uses this.adapter.
     */
    @Override
    public void onItemClick(BaseRecyclerAdapter<?> adapter, View view, int position) {
        if (PatchProxy.proxy(new Object[]{adapter, view, Integer.valueOf(position)}, this, changeQuickRedirect, false, 994, new Class[]{BaseRecyclerAdapter.class, View.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // Search is closed without animation before the detail screen opens.
        hideSearchViewNoAnim();

        // The presenter's list type, updated in onPageSelected, decides whether the tapped item is
        // cast to Contact or ReceiveGroup.
        if (mPresenter.isContact()) {
            Intent intent = new Intent(getActivity(), ContactDetailsActivity.class);
            Contact contact = (Contact) adapter.getItem(position);
            intent.putExtra("contact", contact);

            // 取源数据的位置
            int originPosition = getCurrentFragment().getData().indexOf(contact);
            // indexOf turns the search list position into the position in the full list, for
            // example result 0 may be item 7 of the page data; it is -1 if the item is not in that
            // list.
            intent.putExtra("position", originPosition);
            startActivityForResult(intent, REQUEST_CONTACT_DETAIL);
        } else {
            Intent intent = new Intent(getActivity(), GroupDetailActivity.class);
            ReceiveGroup group = (ReceiveGroup) adapter.getItem(position);
            ArrayList contacts = (ArrayList) ((AddressListFragment) this.adapter.getItem(0)).getData();
            intent.putExtra("contacts", contacts);
            intent.putExtra("group", group);

            // 取源数据的位置
            int originPosition = getCurrentFragment().getData().indexOf(group);
            intent.putExtra("position", originPosition);
            startActivityForResult(intent, REQUEST_GROUP_DETAIL);
        }
    }

    /**
     * Letters from the side bar always go to the page currently shown.
     */
    @Override
    public void onTouchingLetterChanged(String s, String searchTip) {
        if (PatchProxy.proxy(new Object[]{s, searchTip}, this, changeQuickRedirect, false, 988, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }

        getCurrentFragment().onTouchingLetterChanged(s, searchTip);
    }

    private void showAddMenu() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 986, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Built once; later calls reuse both objects and only re-register the two click listeners
        // and show again.
        if (addPw == null) {
            addPw = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addMenuView = LayoutInflater.from(getActivity()).inflate(R.layout.i7, null);
        }

        addMenuView.findViewById(R.id.fa).setOnClickListener(this);
        addMenuView.findViewById(R.id.fb).setOnClickListener(this);
        addPw.setContentView(addMenuView);
        addPw.setBackgroundDrawable(new BitmapDrawable());
        addPw.setFocusable(true);
        addPw.setOutsideTouchable(true);
        // Measuring with 0, 0 (unspecified) gives the menu's natural width before it is ever
        // shown, which the offset below needs.
        addMenuView.measure(0, 0);

        // The x offset right-aligns the menu with the right icon: with a 48 px icon and a 300 px
        // menu the offset is 48 - 300 = -252; the menu drops 10 dp below the icon.
        addPw.showAsDropDown(rightIv, -addMenuView.getMeasuredWidth() + rightIv.getWidth(), SizeUtils.dp2px(10.0F));
    }

    /**
     * A page passes its index; calls from a page that is not showing are ignored so it cannot
     * overwrite the visible page's letters.
     */
    public void reloadSideBar(List<String> letters, int page) {
        if (PatchProxy.proxy(new Object[]{letters, Integer.valueOf(page)}, this, changeQuickRedirect, false, 985, new Class[]{List.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        if (viewPager.getCurrentItem() != page) {
            return;
        }

        String[] aa = new String[letters.size()];
        sideBar.setReArray(letters.toArray(aa));

        // A visible bar only needs relayout for the new letters; a hidden one is shown and faded
        // in over 150 ms.
        if (sideBar.getVisibility() == View.VISIBLE) {
            sideBar.requestLayout();
        } else {
            sideBar.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(sideBar, "alpha", 0, 1).setDuration(150).start();
        }
    }

    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 976, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        super.setListener();

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (PatchProxy.proxy(new Object[]{position, positionOffset, positionOffsetPixels}, this, changeQuickRedirect, false, 996, new Class[]{Integer.TYPE, Float.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }

                // With two tabs, totalWidth is one tab's width and left centers the indicator in
                // the first tab: a 1000 px layout and 40 px indicator give totalWidth 500 and left
                // 230, so offset 0.5 on page 0 gives 480, and page 1 gives 730.
                int totalWidth = tabLayout.getWidth() / 2;
                int left = totalWidth / 2 - tabIndicator.getDrawWidth() / 2;

                if (position == 1) {
                    tabIndicator.setDrawLeft(left + totalWidth);
                } else {
                    tabIndicator.setDrawLeft((int) (totalWidth * positionOffset + left));
                }

                // While dragging from page 0 toward page 1 the side bar is hidden at once and
                // isSlideSwitch is reset.
                if (position != 1 && positionOffsetPixels > 0 && sideBar.isShown()) {
                    // 滑动前的位置Fragment消失
                    AppLogger.debug2("ViewPager", " fragment gone");

                    isSlideSwitch = false;
                    sideBar.setVisibility(View.GONE);
                    ObjectAnimator.ofFloat(sideBar, "alpha", 1, 0).setDuration(150).start();
                } else if (positionOffsetPixels == 0 && !sideBar.isShown()) {
                    // 滑动目标的位置Fragment显示
                    AppLogger.debug2("ViewPager", " fragment visible");
                    // When the pager settles at offset 0 with the bar hidden, it returns only if
                    // no page was selected during the swipe, for example a drag released back onto
                    // the same page; after a real switch the bar is left hidden here.
                    if (!isSlideSwitch) {
                        sideBar.setVisibility(View.VISIBLE);
                        ObjectAnimator.ofFloat(sideBar, "alpha", 0, 1).setDuration(150).start();
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 997, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }

                // 当前状态为滑动切换
                AppLogger.debug2("ViewPager", " fragment selected");
                // Marks that a swipe changed the page, which stops onPageScrolled from re-showing
                // the side bar when the scroll settles.
                isSlideSwitch = true;
                mPresenter.setListType(position);

                // The new page's search bar is shown only when that page has at least one item.
                if(getCurrentFragment().getData().size() > 0) {
                    showSearchLayout(true);
                } else {
                    showSearchLayout(false);
                }
            }
        });

        sideBar.setOnTouchingLetterChangedListener(this);
        searchLv.setOnTouchListener(new View.OnTouchListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[]{view, event}, this, changeQuickRedirect, false, 998, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE);
                if (localPatchProxyResult.isSupported) {
                    return (boolean) localPatchProxyResult.result;
                }

                // A touch down on the overlay with an empty keyword ends search editing and
                // consumes the event; with a keyword it returns false so the list handles the
                // touch normally.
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
            public void onInputBoxClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1001, new Class[0], Void.TYPE).isSupported) {
                    return;
                }

                // Tapping the input box asks the presenter to enter search mode.
                mPresenter.changeToSearch();
            }

            @Override
            public void onInputChanged(CharSequence charSequence) {
                if (PatchProxy.proxy(new Object[]{charSequence}, this, changeQuickRedirect, false, 1000, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
                    return;
                }

                // Every change to the input text goes to the presenter.
                mPresenter.search(charSequence);
            }

            @Override
            public void onRightBtnClicked() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 999, new Class[0], Void.TYPE).isSupported) {
                    return;
                }

                hideSearchView();
            }
        });
    }

    /**
     * White replaces the dim backdrop set by clearSearchView once results arrive; a null or empty
     * list shows the no-data tip and leaves the list's adapter as it was.
     */
    @Override
    public void showContactSearchResult(List<Contact> contacts) {
        if (PatchProxy.proxy(new Object[]{contacts}, this, changeQuickRedirect, false, 977, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }

        searchLv.setBackgroundColor(Color.WHITE);
        if (contacts == null || contacts.isEmpty()) {
            noDataTip.setVisibility(View.VISIBLE);
        } else {
            noDataTip.setVisibility(View.GONE);
            // The contacts argument is used only when the adapter is first built; later calls only
            // call notifyDataSetChanged.
            if (cSearchAdapter == null) {
                cSearchAdapter = new ContactAdapter(contacts, R.layout.g5);
                cSearchAdapter.isSearching = true;
                cSearchAdapter.setOnItemClickListener(this);
                searchLv.setAdapter(cSearchAdapter);
            }
            // Puts the contact adapter back if an earlier group search had replaced it on the
            // shared list.
            if (searchLv.getAdapter() != cSearchAdapter) {
                searchLv.setAdapter(cSearchAdapter);
            }

            cSearchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showDecryptView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 975, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Only shows the layout; nothing in this class hides it again.
        decryptionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors showContactSearchResult for groups, sharing the same list view, tip and white
     * background.
     */
    @Override
    public void showGroupSearchResult(List<ReceiveGroup> groups) {
        if (PatchProxy.proxy(new Object[]{groups}, this, changeQuickRedirect, false, 979, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }

        searchLv.setBackgroundColor(Color.WHITE);
        if (groups == null || groups.isEmpty()) {
            noDataTip.setVisibility(View.VISIBLE);
        } else {
            noDataTip.setVisibility(View.GONE);
            if (gSearchAdapter == null) {
                gSearchAdapter = new GroupAdapter(groups, R.layout.g5);
                gSearchAdapter.isSearching = true;
                gSearchAdapter.setOnItemClickListener(this);
                searchLv.setAdapter(gSearchAdapter);
            }
            // Puts the group adapter back if an earlier contact search had replaced it on the
            // shared list.
            if (searchLv.getAdapter() != gSearchAdapter) {
                searchLv.setAdapter(gSearchAdapter);
            }

            gSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Unlike the two-argument overload, this one applies to whichever page is showing.
     */
    public void showSearchLayout(boolean visible) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf((byte) (visible ? 1 : 0))}, this, changeQuickRedirect, false, 992, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        searchLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Slides the search bar over the title bar, shows the overlay list, refreshes the adapter
     * matching isContact when it exists, and tells the current page that search has started.
     */
    @Override
    public void showSearchView(boolean isContact) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf((byte) (isContact ? 1 : 0))}, this, changeQuickRedirect, false, 982, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        searchLayout.slideViewsOut(titlebar);

        searchLv.setVisibility(View.VISIBLE);
        if (isContact) {
            if (cSearchAdapter != null) {
                cSearchAdapter.notifyDataSetChanged();
            }
        } else {
            if (gSearchAdapter != null) {
                gSearchAdapter.notifyDataSetChanged();
            }
        }

        getCurrentFragment().onSearching();
    }

    /**
     * Called by the AddressBookPresenter constructor; the only method here without a PatchProxy
     * check.
     */
    @Override
    public void setPresenter(AddressBookContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Lets a page report whether it has data; the change applies only if that page is the one on
     * screen.
     */
    public void showSearchLayout(boolean visible, int page) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf((byte) (visible ? 1 : 0)), Integer.valueOf(page)}, this, changeQuickRedirect, false, 993, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        if (viewPager.getCurrentItem() != page) {
            return;
        }

        searchLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
