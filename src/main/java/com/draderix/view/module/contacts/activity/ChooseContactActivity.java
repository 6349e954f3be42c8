/*
 * Lets the user pick mail recipients from two pager pages: page 0 holds individual contacts and
 * page 1 holds recipient groups. Each page is a ChooseContactFragment cached by the nested pager
 * adapter, and the picks go back to the caller as an activity result. Setup runs through onCreate,
 * findView, bindData and setListener, and bindData starts an AddressBookPresenter that talks back
 * through the AddressBookContract view callbacks. Search text goes to the presenter, and its
 * results fill one shared result list. The side bar, search bar and title button follow the
 * visible page and the total chosen across both pages.
 */
package com.draderix.view.module.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.Contact;
import com.draderix.view.model.dao.ReceiveGroup;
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

import unnamed.BaseRecyclerAdapter;
import unnamed.DaoManager;
import unnamed.DialogUtils;
import unnamed.TitleBarActivity2;

public class ChooseContactActivity extends TitleBarActivity2 implements AddressBookContract.View,
        SideBar.OnTouchingLetterChangedListener,
        BaseRecyclerAdapter.OnItemClickListener {
    /**
     * Upper bound on chosen items across both pages: checkNum refuses a new pick once the total
     * reaches it, and setSelectedText shows it as the denominator of the counter.
     */
    private static final int MAX_CONTACT = 99;
    /**
     * Static hook handed to every PatchProxy.proxy guard in this class; when the guard reports the
     * call as supported, its result is used and the body below it is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private ViewPager viewPager;
    private SideBar sideBar;
    private SearchLayout searchLayout;
    private RecyclerView searchLv;
    private TextView noDataTip;
    private DecryptionLayout decryptionLayout;
    /**
     * Both search adapters stay null until the first non-empty result of their kind arrives, so
     * the refresh paths check for null before notifying.
     */
    private ContactAdapter cSearchAdapter;
    private GroupAdapter gSearchAdapter;
    private AddressBookContract.Presenter mPresenter;
    /**
     * Pager adapter holding both pages; getCurrentFragment and getTotalNum read through it, so
     * both need bindData to have run first.
     */
    private AddressBookAdapter adapter;

    /**
     * Opens the picker for a result; the chosen recipients come back to the caller's
     * onActivityResult under the given requestCode, packed by setResult.
     */
    public static void startToMe(Activity activity, int requestCode) {
        if (PatchProxy.proxy(new Object[]{activity, new Integer(requestCode)}, null, changeQuickRedirect, true, 1051, new Class[]{Activity.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent(activity, ChooseContactActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns the cached fragment for the visible page, 0 for contacts and 1 for groups, which the
     * search, side-bar and item-click paths all forward to.
     */
    private ChooseContactFragment getCurrentFragment() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1041, new Class[0], ChooseContactFragment.class);
        if (result.isSupported) {
            return (ChooseContactFragment) result.result;
        }
        return adapter.getItem(viewPager.getCurrentItem());
    }

    @Override
    public void setPresenter(AddressBookContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Sums the chosen counts of both pages, e.g. 3 contacts and 2 groups give 5; calling getItem
     * here also creates either fragment if it does not exist yet.
     */
    private int getTotalNum() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1053, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return adapter.getItem(0).getChosenNum() + adapter.getItem(1).getChosenNum();
    }

    public void showSearchLayout(boolean isShow) {
        if (PatchProxy.proxy(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1037, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        searchLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Only acts when listType matches the page on screen, so a call made for the other page leaves
     * the bar as it is.
     */
    public void showSearchLayout(boolean isShow, int listType) {
        if (PatchProxy.proxy(new Object[]{new Byte(isShow ? (byte) 1 : (byte) 0), new Integer(listType)}, this, changeQuickRedirect, false, 1038, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (viewPager.getCurrentItem() != listType) {
            return;
        }
        searchLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Enters search mode: the search bar slides over the title bar, the result list appears, the
     * current fragment is told a search is running, and the result adapter for the kind in
     * isContact redraws if it exists.
     */
    @Override
    public void showSearchView(boolean isContact) {
        if (PatchProxy.proxy(new Object[]{new Byte(isContact ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1039, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        searchLayout.slideViewsOut(titlebar);
        searchLv.setVisibility(View.VISIBLE);
        getCurrentFragment().onSearching();
        if (isContact) {
            if (cSearchAdapter != null) cSearchAdapter.notifyDataSetChanged();
        } else {
            if (gSearchAdapter != null) gSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Leaves search mode in the reverse order of showSearchView; setSelectedText runs first so the
     * counter and title button match the picks made while searching.
     */
    private void hideSearchView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1040, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setSelectedText();
        searchLayout.slideViewsIn(titlebar);
        searchLv.setVisibility(View.GONE);
        getCurrentFragment().onSearchDone(false);
    }

    /**
     * Shows contact hits on a white list. A null or empty list only shows the no-data tip and
     * keeps whatever adapter is attached. The adapter is built from the first non-empty list,
     * flagged for search and checked display, given this activity as click listener, and reused on
     * later calls.
     */
    @Override
    public void showContactSearchResult(List<Contact> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 1042, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        searchLv.setBackgroundColor(Color.WHITE);
        if (list == null || list.isEmpty()) {
            noDataTip.setVisibility(View.VISIBLE);
            return;
        }
        noDataTip.setVisibility(View.GONE);
        if (cSearchAdapter == null) {
            cSearchAdapter = new ContactAdapter(list, R.layout.g5);
            cSearchAdapter.isSearching = true;
            cSearchAdapter.isChecked = true;
            cSearchAdapter.setOnItemClickListener(this);
        }
        searchLv.setAdapter(cSearchAdapter);
    }

    /**
     * Group counterpart of showContactSearchResult, with the same empty-list handling and the same
     * build-once adapter.
     */
    @Override
    public void showGroupSearchResult(List<ReceiveGroup> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 1043, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        searchLv.setBackgroundColor(Color.WHITE);
        if (list == null || list.isEmpty()) {
            noDataTip.setVisibility(View.VISIBLE);
            return;
        }
        noDataTip.setVisibility(View.GONE);
        if (gSearchAdapter == null) {
            gSearchAdapter = new GroupAdapter(list, R.layout.g5);
            gSearchAdapter.isSearching = true;
            gSearchAdapter.isChecked = true;
            gSearchAdapter.setOnItemClickListener(this);
        }
        searchLv.setAdapter(gSearchAdapter);
    }

    /**
     * Dims the result list with translucent black and hides the no-data tip, then redraws the
     * adapter of the matching kind if it exists.
     */
    @Override
    public void clearSearchView(int listType) {
        if (PatchProxy.proxy(new Object[]{new Integer(listType)}, this, changeQuickRedirect, false, 1044, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        noDataTip.setVisibility(View.GONE);
        // listType 0 refreshes the contact results. Any other value refreshes the group results.
        searchLv.setBackgroundColor(Color.parseColor("#99000000"));
        if (listType == 0) {
            if (cSearchAdapter != null) cSearchAdapter.notifyDataSetChanged();
        } else {
            searchLv.setBackgroundColor(Color.parseColor("#99000000"));
            if (gSearchAdapter != null) gSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the side-bar index letters for page listType and ignores calls for the page not on
     * screen; requestLayout makes the bar measure again for the new letter count.
     */
    public void reloadSideBar(List<String> list, int listType) {
        if (PatchProxy.proxy(new Object[]{list, new Integer(listType)}, this, changeQuickRedirect, false, 1046, new Class[]{List.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (viewPager.getCurrentItem() != listType) {
            return;
        }
        String[] strings = new String[list.size()];
        sideBar.setReArray(list.toArray(strings));
        sideBar.requestLayout();
    }

    @Override
    public void showDecryptView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1035, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        decryptionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Refreshes the title button and counter from the current total. With 3 chosen the button is
     * enabled and the text reads (3/99). With 0 chosen the button is disabled: inside search the
     * text reads (0/99), and outside search the search bar's right button is hidden.
     */
    public void setSelectedText() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1045, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        int total = getTotalNum();
        setRightEnable(total != 0);
        if (total != 0 || isSearching()) {
            searchLayout.setRightText("(" + total + "/" + MAX_CONTACT + ")");
        } else {
            setSearchBtnVisible(false);
        }
    }

    /**
     * Wires the pager, search bar, side bar and result list; it relies on the views bound in
     * findView.
     */
    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1036, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setListener();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // Moves the tab indicator with the swipe, centred under each of two equal tab slots.
            // With a 720 px tab layout and a 40 px indicator, itemWidth is 360 and draw2Left is
            // 160. Halfway from page 0 (offset 0.5) gives 0.5 * 360 + 160 = 340, and page 1 pins
            // it at 160 + 360 = 520.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (PatchProxy.proxy(new Object[]{new Integer(position), new Float(positionOffset), new Integer(positionOffsetPixels)}, this, changeQuickRedirect, false, 1060, new Class[]{Integer.TYPE, Float.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                int itemWidth = tabLayout.getWidth() / 2;  // positionOffset 从0-1, 于是1个itemWith距离 = 100%, 滑动距离对应该值乘以正向比例
                int draw2Left = itemWidth / 2 - tabIndicator.getDrawWidth() / 2;
                if (position == 1) {
                    tabIndicator.setDrawLeft(draw2Left + itemWidth);
                    return;
                }
                tabIndicator.setDrawLeft((int) (positionOffset * itemWidth + draw2Left));
            }

            // Tells the presenter which list is now active, then shows the search bar only when
            // the new page's fragment already holds data.
            @Override
            public void onPageSelected(int position) {
                if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 1061, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                mPresenter.setListType(position);
                if (getCurrentFragment().getData().size() > 0) {
                    showSearchLayout(true);
                } else {
                    showSearchLayout(false);
                }
            }

            // State 0 is ViewPager's idle state, so the side bar is hidden while a page is dragged
            // or settling and shown again once it stops.
            @Override
            public void onPageScrollStateChanged(int state) {
                if (PatchProxy.proxy(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, 1062, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                if (state == 0) {
                    sideBar.setVisibility(View.VISIBLE);
                } else {
                    sideBar.setVisibility(View.GONE);
                }
            }
        });
        searchLayout.setOnSearchingListener(new SearchLayout.SearchListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // Each change of text starts a presenter search; results come back through
            // showContactSearchResult or showGroupSearchResult.
            @Override
            public void onInputChanged(CharSequence input) {
                if (PatchProxy.proxy(new Object[]{input}, this, changeQuickRedirect, false, 1064, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
                    return;
                }
                mPresenter.search(input);
            }

            // The search bar's right button closes search mode.
            @Override
            public void onRightBtnClicked() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1063, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                hideSearchView();
            }

            // Tapping the input box asks the presenter to switch into search mode.
            @Override
            public void onInputBoxClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1065, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                mPresenter.changeToSearch();
            }
        });
        sideBar.setOnTouchingLetterChangedListener(this);
        // Touching the result list while the keyword is empty leaves search mode
        searchLv.setOnTouchListener(new View.OnTouchListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // Returning true on ACTION_DOWN consumes the gesture, so the list neither scrolls nor
            // clicks for it. Other events, and any touch while a keyword is typed, return false
            // and reach the list.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 1066, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN &&
                        TextUtils.isEmpty(searchLayout.getKeyword())) {
                    searchLayout.clickRightButtonIfEditing();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Binds this screen's views after the base class binds its own; every later method assumes
     * these fields are set.
     */
    @Override
    public void findView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1033, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.findView();
        viewPager = findViewById(R.id.cn);
        sideBar = findViewById(R.id.he);
        searchLayout = findViewById(R.id.a0s);
        searchLv = findViewById(R.id.a0t);
        noDataTip = findViewById(R.id.a11);
        decryptionLayout = findViewById(R.id.j4);
    }

    /**
     * Builds the two-page pager and links it to the tab strip before anything reads adapter;
     * setTabMode(0) is the fixed tab mode, so both tabs share the strip's width.
     */
    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1034, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.bindData();
        adapter = new AddressBookAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(0);
        viewPager.setCurrentItem(0);

        searchLv.setLayoutManager(new LinearLayoutManager(getContext()));
        // Checked after the pager is set up but before any presenter exists, so a missing user
        // ends the screen without starting a load.
        if (AppContext.getInstance().getCurrentUser() == null) {
            finish();
            return;
        }
        // mPresenter is assigned only in setPresenter, so start() needs setPresenter to have been
        // called by the time this constructor returns.
        new AddressBookPresenter(this);
        mPresenter.start();
        searchLayout.setRightBtnVisible(false);
    }

    /**
     * Inflates the layout and plays the opening animation; finish plays the matching closing one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1032, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai);
        openFromBottomAnim();
    }

    /**
     * Shows the tab strip and indicator and leaves the right title button disabled until
     * setSelectedText finds a pick. The indicator starts 29 dp from the left, and onPageScrolled
     * recomputes that offset from the tab width once the pager moves.
     */
    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1050, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        tabLayout.setVisibility(View.VISIBLE);
        tabIndicator.setVisibility(View.VISIBLE);
        setLeftText(R.string.ew);
        setRightText(R.string.gp);
        setRightTextColorState(R.color.ad);
        setRightEnable(false);
        tabIndicator.setDrawLeft(ScreenUtil.dpToPxSigned(29.0F));
        tabIndicator.setDrawWidth(ScreenUtil.dpToPxSigned(13.0F));
        tabIndicator.setRadius(ScreenUtil.dpToPxSigned(1.0F));
    }

    /**
     * Returns whether one more pick still fits. With 98 chosen it returns true. With 99 it shows
     * the alert (at most 99 contacts as recipients at once) and returns false.
     */
    public boolean checkNum() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1058, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean canAdd = getTotalNum() < MAX_CONTACT;
        if (!canAdd) {
            DialogUtils.showAlert(this, "一次最多允许添加" + MAX_CONTACT + "个联系人为收件人");
        }
        return canAdd;
    }

    public void setSearchBtnVisible(boolean isVisible) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVisible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1057, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        searchLayout.setRightBtnVisible(isVisible);
    }

    /**
     * Every exit, including the no-user path in bindData, plays the closing animation after
     * super.finish.
     */
    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1054, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.finish();
        backToBottomAnim();
    }

    /**
     * Search mode is read directly from whether the search bar is editing.
     */
    public boolean isSearching() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1059, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return searchLayout.isEditing();
    }

    /**
     * While searching, back leaves search mode instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1055, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (searchLayout.isEditing()) {
            searchLayout.clickRightButtonIfEditing();
        } else super.onBackPressed();
    }

    /**
     * Hides the right button only when the combined total is zero and search is not active; in
     * every other case the button stays as it is.
     */
    public void onCancelChosen(int listType) {
        if (PatchProxy.proxy(new Object[]{new Integer(listType)}, this, changeQuickRedirect, false, 1056, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // This looks at the total of both pages, not only at the page named by listType.
        if (getTotalNum() == 0 && !searchLayout.isEditing()) {
            searchLayout.setRightBtnVisible(false);
        }
    }

    /**
     * The id that sets RESULT_CANCELED unmarks every loaded contact before closing, so no contact
     * stays selected; the other id packs the picks through setResult().
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1048, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        switch (v.getId()) {
            case R.id.rt:
                setResult(RESULT_CANCELED);
                for (Contact c : adapter.getItem(0).<Contact>getData()) {
                    if (c.isSelected) {
                        c.isSelected = false;
                    }
                }
                finish();
                break;
            case R.id.zj:
                setResult();
                break;
        }
    }

    /**
     * Packs the picks for the caller. Selected contacts from page 0 go into contacts and are
     * unmarked in the same pass. Each selected group on page 1 is expanded by DaoManager into its
     * to, cc and bcc contacts, keeping duplicates across groups. The casts to ArrayList hold
     * because each list was created as one, and the four lists go into the Bundle stored under
     * data.
     */
    private void setResult() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1049, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        List<Contact> tos = new ArrayList<>();
        List<Contact> ccs = new ArrayList<>();
        List<Contact> bccs = new ArrayList<>();
        List<Contact> contacts = new ArrayList<>();
        for (Contact contact : adapter.getItem(0).<Contact>getData()) {
            if (contact.isSelected) {
                contacts.add(contact);
                contact.isSelected = false;
            }
        }
        List<ReceiveGroup> groups = adapter.getItem(1).getData();
        if (groups != null && groups.size() > 0) {
            for (ReceiveGroup r : groups) {
                if (r.isSelected) {
                    tos.addAll(DaoManager.getInstance().buildContactsFromAddresses(r.getToAddress()));
                    ccs.addAll(DaoManager.getInstance().buildContactsFromAddresses(r.getCcAddress()));
                    bccs.addAll(DaoManager.getInstance().buildContactsFromAddresses(r.getBccAddress()));
                }
            }
        }
        bundle.putSerializable("contacts", ((ArrayList<Contact>) contacts));
        bundle.putSerializable("toContacts", ((ArrayList<Contact>) tos));
        bundle.putSerializable("ccContacts", ((ArrayList<Contact>) ccs));
        bundle.putSerializable("bccContacts", ((ArrayList<Contact>) bccs));

        intent.putExtra("data", bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Handles taps in the search result list. presenter.isContact decides whether the item is cast
     * to Contact or ReceiveGroup, and the choice is applied to the current fragment before the
     * matching search adapter redraws. The right text becomes Done when anything is chosen on
     * either page, and Cancel otherwise.
     */
    @Override
    public void onItemClick(BaseRecyclerAdapter<?> adapter, View root, int position) {
        if (PatchProxy.proxy(new Object[]{adapter, root, new Integer(position)}, this, changeQuickRedirect, false, 1052, new Class[]{BaseRecyclerAdapter.class, View.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Object itemData = adapter.getItem(position);
        if (mPresenter.isContact()) {
            Contact contact = (Contact) itemData;
            getCurrentFragment().chooseContact(contact);
            cSearchAdapter.notifyDataSetChanged();
        } else {
            ReceiveGroup receiveGroup = (ReceiveGroup) itemData;
            getCurrentFragment().chooseGroup(receiveGroup);
            gSearchAdapter.notifyDataSetChanged();
        }
        if (getTotalNum() > 0) {
            searchLayout.setRightText("完成");
        } else {
            searchLayout.setRightText("取消");
        }
    }

    /**
     * Side-bar letter touches are forwarded to the visible page's fragment.
     */
    @Override
    public void onTouchingLetterChanged(String s, String pinyin) {
        if (PatchProxy.proxy(new Object[]{s, pinyin}, this, changeQuickRedirect, false, 1047, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        getCurrentFragment().onTouchingLetterChanged(s, pinyin);
    }

    /**
     * Fixed two-page pager that keeps its fragments in an array, so repeated getItem calls for a
     * position return one cached instance.
     */
    private static class AddressBookAdapter extends FragmentPagerAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        private ChooseContactFragment[] fragments = new ChooseContactFragment[2];

        AddressBookAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Creates the fragment for position 0 or 1 on first request; a position outside 0..1
         * throws ArrayIndexOutOfBoundsException.
         */
        @Override
        public ChooseContactFragment getItem(int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 1067, new Class[]{Integer.TYPE}, ChooseContactFragment.class);
            if (result.isSupported) {
                return (ChooseContactFragment) result.result;
            }
            if (fragments[position] == null) {
                fragments[position] = ChooseContactFragment.newInstance(position);
            }
            return fragments[position];
        }

        /**
         * Page count is the array length, 2.
         */
        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.length;
        }

        /**
         * Position 0 is titled Contacts and any other position Recipient groups.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "联系人" : "收件组";
        }
    }
}
