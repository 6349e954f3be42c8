/*
 * Shows the user's contacts and receive groups in one slide list, with two title tabs to switch
 * between them, a side bar of initial letters, keyword search, pull-to-refresh and an add menu. On
 * bind it builds the adapters, checks whether the contact lock requires the decryption layout, and
 * then requests both lists through Http; later refreshes reload only the list in view. Add and
 * detail screens report back through onActivityResult, which edits the in-memory lists in place
 * and rebuilds the letter sections. The shared field listType selects the adapter, side bar
 * letters, empty view and search source, and isRefreshing blocks tab switching while a reload is
 * pending.
 */
package com.draderix.view.module.contacts.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.b.a.b_2;
import com.zallarix.lib.log.LogUtil;
import com.zallarix.lib.showlargeimage.showimage.DensityUtil;
import com.draderix.view.R;
import com.draderix.view.global.AppLockState;
import com.draderix.view.api.Http;
import com.draderix.view.app.AppContext;
import com.draderix.view.db.AccountStore;
import com.draderix.view.base.BaseActivity;
import com.draderix.view.base.TitleBarFragment;
import com.draderix.view.model.dao.Contact;
import com.draderix.view.model.dao.Lock;
import com.draderix.view.model.dao.ReceiveGroup;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.activity.MainActivity;
import com.draderix.view.module.contacts.adapter.AddressBookAdapter;
import com.draderix.view.module.contacts.adapter.ContactAdapter;
import com.draderix.view.module.contacts.adapter.GroupAdapter;
import com.draderix.view.utils.BroadcastHelper;
import com.draderix.view.utils.DialogUtil;
import com.draderix.view.utils.rx.ProgressSubscriber;
import com.draderix.view.utils.rx.ThreadUtil;
import com.draderix.view.view.DecryptionLayout;
import com.draderix.view.view.ListRefreshListener;
import com.draderix.view.view.ListScrollListener;
import com.draderix.view.view.ReloadView;
import com.draderix.view.view.SearchInputListener;
import com.draderix.view.view.SearchLayout;
import com.draderix.view.view.SideBar;
import com.draderix.view.view.SlideDeleteListView;
import com.draderix.view.view.ultra.PtrDefaultHandler;
import com.draderix.view.view.ultra.PtrFrameLayout;
import com.draderix.view.view.ultra.PtrHandler;
import com.draderix.view.view.ultra.header.RefreshHeaderView;

import d.c.f;
import d.k;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself as the listener for the main list, the search list, the side bar, the empty
 * view's pull handler and the reload view, so all their callbacks arrive in the methods below.
 */
public class ContactFragment extends TitleBarFragment implements AdapterView.OnItemClickListener, AddressBookAdapter.OnItemClickedListener, ListScrollListener, PtrHandler, ListRefreshListener {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; each must
     * stay distinct.
     */
    private static final int REQUEST_CONTACT_DETAIL = 21;
    private static final int REQUEST_GROUP_DETAIL = 22;
    private static final int REQUEST_CONTACT_ADD = 23;
    private static final int REQUEST_GROUP_ADD = 24;
    /**
     * Values of listType: 0 means the contacts tab is in view, 1 the groups tab.
     */
    private static final int LIST_TYPE_CONTACT = 0;
    private static final int LIST_TYPE_GROUP = 1;
    /**
     * Backing list of contactAdapter. setContacts and onActivityResult change this same instance
     * rather than replacing it, so the adapter keeps seeing the current data.
     */
    List<Contact> contacts;
    /**
     * Created on the first non-empty contact search result and reused afterwards, because it wraps
     * searchContacts, which is only ever cleared and refilled.
     */
    ContactAdapter cSearchAdapter;
    List<ReceiveGroup> groups;
    GroupAdapter gSearchAdapter;
    /**
     * Created by the first queryContacts call and cleared on each later call; clearing rather than
     * replacing keeps cSearchAdapter pointed at it.
     */
    List<Contact> searchContacts;
    List<ReceiveGroup> searchGroups;
    SlideDeleteListView contactLv;
    private SideBar sideBar;
    SearchLayout searchLayout;
    ListView searchLv;
    TextView noDataTip;
    private ContactAdapter contactAdapter;
    private GroupAdapter groupAdapter;
    /**
     * Sorted initial letters for the contacts tab, handed to the side bar by reloadSideBar;
     * rebuilt by both setContacts methods.
     */
    private List<String> cSections;
    private List<String> gSections;
    int listType = LIST_TYPE_CONTACT;
    /**
     * Pull-to-refresh frame shown in place of the list when the list for the current tab is empty;
     * its pull runs onRefreshBegin.
     */
    PtrFrameLayout noDataView;
    private TextView noDataViewText;
    private DecryptionLayout decryptionLayout;
    ReloadView noNetView;
    /**
     * Set true when refreshDelayed schedules a reload and false when that request ends, with or
     * without an error; while true, the tab switches in onClick are ignored.
     */
    boolean isRefreshing = false;
    /**
     * Registered for "contact_back" in initData and unregistered in onDetach; it only closes the
     * search bar, and only if the bar is showing.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (searchLayout.isSearchShowing()) {
                searchLayout.cancelSearch();
            }
        }
    };

    public static ContactFragment newInstance() {
        ContactFragment fragment = new ContactFragment();
        return fragment;
    }

    @Override
    protected void initTitle() {
        setCenterText("联系人", "收件组");
        setLeftImage(R.drawable.c_zuo);
        setRightText(R.string.add);
    }

    @Override
    protected void bindData() {
        super.bindData();
        initData();
        checkEncrypted();
        loadData();
    }

    /**
     * Creates the two backing lists and their adapters, and the section lists. The contact adapter
     * is attached to the list later, by showView.
     */
    private void initData() {
        contacts = new ArrayList<>();
        contactAdapter = new ContactAdapter(getActivity(), contacts, R.layout.list_contact_item);
        contactAdapter.setClickListener(this);
        // Only pulling for new data is enabled on the list; loading more is off, which matches the
        // empty refreshMore.
        contactLv.setTextVisible(false);
        contactLv.setNewRefreshable(true);
        contactLv.setMoreRefreshable(false);
        contactLv.initHeader();

        groups = new ArrayList<>();
        groupAdapter = new GroupAdapter(getActivity(), groups, R.layout.list_contact_item);
        groupAdapter.setClickListener(this);
        // The matching unregister is in onDetach.
        BroadcastHelper.registerReceiver(getActivity(), broadcastReceiver, "contact_back");
        cSections = new ArrayList<>();
        gSections = new ArrayList<>();
    }

    /**
     * Builds a chain on k with 250 milliseconds as its argument; its callback requests both lists
     * with showDialog true, so the first load fills both tabs.
     */
    private void loadData() {
        k
                .a(250L, TimeUnit.MILLISECONDS, d.a.b.a_2.a())
                .b(new d.c.b_2<Long>() {
                    @Override
                    public void call(Long aLong) {
                        getAllContact(true);
                        getGroups(true);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CONTACT_ADD:
                    Contact contact = (Contact) data.getSerializableExtra("contact");
                    // Inserts the new contact before the first entry that compares greater, or
                    // appends it, so the list stays ordered without a full sort. Example: A, C, D
                    // with new B: A compares not greater, C does, so B goes in at index 1, giving
                    // A, B, C, D.
                    int size = contacts.size();
                    int i;
                    boolean flag = false;
                    for (i = 0; i < size; i++) {
                        if (contacts.get(i).compareTo(contact) > 0) {
                            contacts.add(i, contact);
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        contacts.add(contact);
                    }
                    // Rebuilds the letter sections and redraws the list; no sort is needed because
                    // the insertion kept the order.
                    setContacts();
                    // The search bar's parent is made visible now that there is at least one
                    // entry, as getAllContact does after a non-empty load.
                    View recyclerView = (View) searchLayout.getParent();
                    if (recyclerView.getVisibility() != View.VISIBLE) {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    // The empty view is hidden only if the contacts tab is in view; otherwise it
                    // belongs to the groups tab.
                    if (listType == LIST_TYPE_CONTACT) {
                        noDataView.setVisibility(View.GONE);
                    }
                    break;

                case REQUEST_CONTACT_DETAIL:
                    // An open search is rerun so its results show the edited contact.
                    if (searchLv.getVisibility() == View.VISIBLE) {
                        queryContacts(searchLayout.getKeyword());
                    }
                    // The position was taken from indexOf in the full contacts list when the
                    // detail screen was opened. A false "update" means the contact was deleted.
                    int position = data.getIntExtra("position", -1);
                    boolean update = data.getBooleanExtra("update", true);
                    if (update) {
                        contact = (Contact) data.getSerializableExtra("contact");
                        String oldName = contacts.get(position).getDisplayName();
                        contacts.set(position, contact);
                        // With the display name unchanged, only the rows are redrawn; otherwise
                        // the list is resorted and setContacts rebuilds the letters, since the
                        // entry may belong under another letter and index.
                        if (oldName.equals(contact.getDisplayName())) {
                            contactAdapter.notifyDataSetChanged();
                        } else {
                            Collections.sort(contacts);
                            setContacts();
                        }
                    } else {
                        contacts.remove(position);
                        setContacts();
                    }
                    break;

                case REQUEST_GROUP_ADD:
                    // Same ordered insertion as for a new contact, applied to the groups list.
                    ReceiveGroup group = (ReceiveGroup) data.getSerializableExtra("group");
                    size = groups.size();
                    flag = false;
                    for (i = 0; i < size; i++) {
                        if (groups.get(i).compareTo(group) > 0) {
                            groups.add(i, group);
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        groups.add(group);
                    }
                    setGroups();
                    recyclerView = (View) searchLayout.getParent();
                    if (recyclerView.getVisibility() != View.VISIBLE) {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    // 1 is LIST_TYPE_GROUP.
                    if (listType == 1) {
                        noDataView.setVisibility(View.GONE);
                    }
                    break;

                case REQUEST_GROUP_DETAIL:
                    if (searchLv.getVisibility() == View.VISIBLE) {
                        queryGroups(searchLayout.getKeyword());
                    }
                    position = data.getIntExtra("position", -1);
                    // Groups created on the detail screen are appended at the end of the list.
                    // flag2 records that this happened, which forces a sort later even when the
                    // edited group kept its name.
                    ArrayList<ReceiveGroup> newGroups = (ArrayList<ReceiveGroup>) data.getSerializableExtra("newGroups");
                    boolean flag2 = false;
                    if (newGroups != null && newGroups.size() > 0) {
                        flag2 = true;
                    }
                    if (flag2) {
                        groups.addAll(newGroups);
                    }
                    update = data.getBooleanExtra("update", true);
                    if (update) {
                        ReceiveGroup receiveGroup = (ReceiveGroup) data.getSerializableExtra("group");
                        // The position is the group's index in the full groups list, taken with
                        // indexOf when the detail screen was opened.
                        String oldName = groups.get(position).getGroupName();
                        groups.set(position, receiveGroup);
                        if (flag2 || !oldName.equals(receiveGroup.getGroupName())) {
                            Collections.sort(groups);
                            setGroups();
                        } else {
                            groupAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // After a removal the remaining order still holds, so a sort is needed
                        // only when new groups were appended.
                        groups.remove(position);
                        if (flag2) {
                            Collections.sort(groups);
                        }
                        setGroups();
                    }
                    break;
            }
        }
    }

    @Override
    protected void findView(View rootView) {
        super.findView(rootView);
        contactLv = (SlideDeleteListView) rootView.findViewById(R.id.contact_list);
        sideBar = (SideBar) rootView.findViewById(R.id.contact_sidebar);
        searchLayout = (SearchLayout) rootView.findViewById(R.id.search_layout);
        searchLayout.setRightBtnVisible(false);
        searchLv = (ListView) rootView.findViewById(R.id.search_list_lv2);
        noDataTip = (TextView) rootView.findViewById(R.id.search_tips);
        decryptionLayout = (DecryptionLayout) rootView.findViewById(R.id.encrypt_layout);
        noDataView = (PtrFrameLayout) rootView.findViewById(R.id.no_contact_view);
        noDataViewText = (TextView) rootView.findViewById(R.id.no_contact_tip);
        initRefreshHeader();
        noNetView = (ReloadView) rootView.findViewById(R.id.no_internet_view);
    }

    /**
     * 无数据视图的下拉刷新头
     */
    private void initRefreshHeader() {
        // The header stays up 1500 ms before closing. Adding it as a UI handler lets it follow the
        // pull state, and this fragment, as the pull handler, decides whether a pull may start and
        // loads data when it does.
        RefreshHeaderView header = new RefreshHeaderView(getActivity());
        noDataView.setDurationToCloseHeader(1500);
        noDataView.setHeaderView(header);
        noDataView.addPtrUIHandler(header);
        noDataView.setPtrHandler(this);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The list's pull and the side bar letter touches both report to this fragment.
        contactLv.setRefreshListener(this);
        sideBar.setOnTouchingLetterChangedListener(this);
        searchLv.setOnItemClickListener(this);
        // A press on the search list while the keyword is empty closes the search and consumes the
        // event. Otherwise false is returned, so the touch still reaches the list and item clicks
        // work.
        searchLv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (TextUtils.isEmpty(searchLayout.getKeyword())) {
                        searchLayout.cancelSearch();
                        return true;
                    }
                }
                return false;
            }
        });
        searchLayout.setOnSearchingListener(new SearchInputListener() {

            @Override
            public void onRightBtnClicked() {
                hideSearchView();
            }

            @Override
            public void onInputChanged(CharSequence keyword) {
                // The keyword searches whichever list the active tab shows.
                if (listType == LIST_TYPE_CONTACT) {
                    queryContacts(keyword);
                } else {
                    queryGroups(keyword);
                }
            }

            @Override
            public void onInputBoxClick() {
                showSearchView();
            }
        });
        // onClick handles no_internet_view by calling refreshDelayed(0), which reloads at once.
        noNetView.setOnLoadBtnClickListener(this);
    }

    /**
     * Shows the search bar over the title bar and hides the list header. Any earlier results for
     * the active tab are cleared so old matches are not shown before a new keyword is typed.
     */
    final void showSearchView() {
        searchLayout.showSearchBar(titlebar);
        contactLv.setHeadViewVisible(false);
        searchLv.setVisibility(View.VISIBLE);
        if (listType == LIST_TYPE_CONTACT) {
            if (cSearchAdapter != null) {
                searchContacts.clear();
                cSearchAdapter.notifyDataSetChanged();
            }
        } else {
            if (gSearchAdapter != null) {
                searchGroups.clear();
                gSearchAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reverses showSearchView: the title bar and list header return and the search list is hidden.
     */
    final void hideSearchView() {
        searchLayout.hideSearchBar(titlebar);
        contactLv.setHeadViewVisible(true);
        searchLv.setVisibility(View.GONE);
    }

    /**
     * Clears or creates searchContacts and hides the "no result" tip before each query. An empty
     * keyword only darkens the list and redraws the now-empty adapter. A non-empty keyword goes
     * through a chain whose mapping step calls searchContactsByKeyword and whose final callback
     * fills the results.
     */
    final void queryContacts(CharSequence charSequence) {
        if (searchContacts != null) {
            searchContacts.clear();
        } else {
            searchContacts = new ArrayList<>();
        }
        noDataTip.setVisibility(View.GONE);
        if (charSequence.length() != 0) {
            k
                    .a(charSequence)
                    .b(d.h.a_2.b())
                    .d(new f<CharSequence, List<Contact>>() {
                        @Override
                        public List<Contact> call(CharSequence charSequence) {
                            LogUtil.d("TAG",Thread.currentThread());
                            return AccountStore.getInstance().searchContactsByKeyword(charSequence.toString());
                        }
                    })
                    .a(d.a.b.a_2.a())
                    .a(bindUntilEvent(b_2.DESTROY_VIEW))
                    .b(new d.c.b_2<List<Contact>>() {
                        @Override
                        public void call(List<Contact> contacts) {
                            // Results replace the dark overlay with white. The adapter is created
                            // once, marked as a search adapter and set again on each result.
                            searchLv.setBackgroundColor(Color.WHITE);
                            if (contacts != null && contacts.size() != 0) {
                                searchContacts.addAll(contacts);
                                if (cSearchAdapter == null) {
                                    cSearchAdapter = new ContactAdapter(getActivity(), searchContacts, R.layout.list_contact_item);
                                    cSearchAdapter.isSearching = true;
                                }
                                searchLv.setAdapter(cSearchAdapter);
                            } else {
                                // No match: searchContacts was already cleared, so only the tip
                                // shows.
                                noDataTip.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        } else {
            // #99000000 is black with 0x99 alpha, a translucent overlay over the list below while
            // no keyword is typed.
            searchLv.setBackgroundColor(Color.parseColor("#99000000"));
            if (cSearchAdapter != null) {
                cSearchAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Mirrors queryContacts, but searches groups and fills searchGroups and gSearchAdapter.
     */
    final void queryGroups(CharSequence charSequence) {
        if (searchGroups != null) {
            searchGroups.clear();
        } else {
            searchGroups = new ArrayList<>();
        }
        noDataTip.setVisibility(View.GONE);
        if (charSequence.length() != 0) {
            k
                    .a(charSequence)
                    .b(d.h.a_2.b())
                    .d(new f<CharSequence, List<ReceiveGroup>>() {
                        @Override
                        public List<ReceiveGroup> call(CharSequence charSequence) {
                            return AccountStore.getInstance().searchGroupsByKeyword(charSequence.toString());
                        }
                    })
                    .a(d.a.b.a_2.a())
                    .a(bindUntilEvent(b_2.DESTROY_VIEW))
                    .b(new d.c.b_2<List<ReceiveGroup>>() {
                        @Override
                        public void call(List<ReceiveGroup> groups) {
                            searchLv.setBackgroundColor(Color.WHITE);
                            if (groups != null && groups.size() != 0) {
                                searchGroups.addAll(groups);
                                if (gSearchAdapter == null) {
                                    gSearchAdapter = new GroupAdapter(getActivity(), searchGroups, R.layout.list_contact_item);
                                    gSearchAdapter.isSearching = true;
                                }
                                searchLv.setAdapter(gSearchAdapter);
                            } else {
                                noDataTip.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        } else {
            searchLv.setBackgroundColor(Color.parseColor("#99000000"));
            if (gSearchAdapter != null) {
                gSearchAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The popup and its view are created once, 150 by 82 dp. Both item clicks go to onClick. The
     * background drawable with outside touch enabled lets a tap outside close the popup. It drops
     * below rightTv, shifted 110 dp left and 10 dp down.
     */
    private void showAddMenu() {
        if (addPw == null) {
            addPw = new PopupWindow(DensityUtil.dp2px(150), DensityUtil.dp2px(82));
            addMenuView = LayoutInflater.from(getActivity()).inflate(R.layout.menu_item_add_contact, null);
        }
        addMenuView.findViewById(R.id.add_contact_tv).setOnClickListener(this);
        addMenuView.findViewById(R.id.add_group_tv).setOnClickListener(this);
        addPw.setContentView(addMenuView);
        addPw.setBackgroundDrawable(new BitmapDrawable());
        addPw.setFocusable(true);
        addPw.setOutsideTouchable(true);
        addPw.showAsDropDown(rightTv, -DensityUtil.dp2px(110), DensityUtil.dp2px(10));
    }

    private PopupWindow addPw;
    private View addMenuView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_contact_tv:
                Intent intent = new Intent(getActivity(), AddContactActivity.class);
                startActivityForResult(intent, REQUEST_CONTACT_ADD);
                ((MainActivity) getActivity()).openFromBottomAnim();
                addPw.dismiss();
                break;

            case R.id.add_group_tv:
                intent = new Intent(getActivity(), AddGroupActivity.class);
                // The cast holds because initData creates contacts as an ArrayList, which is
                // serializable as an extra.
                intent.putExtra("contacts", (ArrayList) contacts);
                startActivityForResult(intent, REQUEST_GROUP_ADD);
                ((MainActivity) getActivity()).openFromBottomAnim();
                addPw.dismiss();
                break;

            case R.id.center_left_tv:
                // Ignored when the tab is already active or a reload is pending. Otherwise it
                // swaps the adapter, marks the tab, loads its side bar letters and shows or hides
                // the empty view for the new list.
                if (listType != LIST_TYPE_CONTACT && !isRefreshing) {
                    listType = LIST_TYPE_CONTACT;
                    contactLv.setAdapter(contactAdapter);
                    setCenterLeftClicked();
                    reloadSideBar(cSections, listType);
                    setNoDataViewVisible(contacts, LIST_TYPE_CONTACT, true);
                }
                break;

            case R.id.center_right_tv:
                if (listType != LIST_TYPE_GROUP && !isRefreshing) {
                    listType = LIST_TYPE_GROUP;
                    setCenterRightClicked();
                    contactLv.setAdapter(groupAdapter);
                    reloadSideBar(gSections, listType);
                    setNoDataViewVisible(groups, LIST_TYPE_GROUP, true);
                }
                break;

            case R.id.left_rl:
                // listener is not set in this class, so the null check guards against an unset
                // listener.
                if (listener != null) {
                    listener.onFragmentInteraction();
                }
                break;

            case R.id.right_rl:
                showAddMenu();
                break;

            case R.id.no_internet_view:
                refreshDelayed(0);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listType == LIST_TYPE_CONTACT) {
            Intent intent = new Intent(getActivity(), ContactDetailsActivity.class);
            Contact contact = (Contact) parent.getAdapter().getItem(position);
            intent.putExtra("contact", contact);
            intent.putExtra("position", contacts.indexOf(contact));
            startActivityForResult(intent, REQUEST_CONTACT_DETAIL);
        } else {
            Intent intent = new Intent(getActivity(), GroupDetailActivity.class);
            ReceiveGroup group = (ReceiveGroup) parent.getAdapter().getItem(position);
            intent.putExtra("contacts", (ArrayList) contacts);
            intent.putExtra("group", group);
            intent.putExtra("position", groups.indexOf(group));
            startActivityForResult(intent, REQUEST_GROUP_DETAIL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact, container, false);
    }

    @Override
    public void onDetach() {
        BroadcastHelper.unregisterReceiver(getActivity(), broadcastReceiver);
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            k
                    .a(new Callable<List<Contact>>() {
                        @Override
                        public List<Contact> call() throws Exception {
                            return AccountStore.getInstance().getAllLocalContacts();
                        }
                    })
                    .c(150L, TimeUnit.MILLISECONDS, d.h.a_2.b())
                    .a(ThreadUtil.mainThread())
                    .a(bindToLifecycle())
                    .b(new d.c.b_2<List<Contact>>() {
                        @Override
                        public void call(List<Contact> contacts) {
                            if (contacts != null) {
                                setContacts(contacts, true);
                            }
                        }
                    });
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        noDataRefresh = true;
        refreshList();
    }

    @Override
    public void onUIRest(PtrFrameLayout frame) {

    }

    @Override
    public void onScroll(int firstVisibleItem) {
        // For list state 0 the fragment's own search layout is shown and the list's search view
        // hidden; for state 3 it is the reverse; any other state decides by the first visible
        // position.
        if (contactLv.getState() == 0) {
            searchLayout.setVisibility(View.VISIBLE);
            contactLv.setSearchViewVisible(false);
        } else if (contactLv.getState() == 3) {
            searchLayout.setVisibility(View.GONE);
            contactLv.setSearchViewVisible(true);
        } else {
            checkSearchBarVisible(contactLv.getFirstVisiblePosition());
        }
    }

    /**
     * 自定义搜索栏的布局,用于显示正确的位置
     *
     * @param position 列表第一项的位置
     */
    private void checkSearchBarVisible(int position) {
        // Beyond the first item, the fragment's search layout is shown. At item 0, the first
        // child's top is compared with the header content height. Example: height 120, top -130
        // gives -130 <= -120, so the layout is shown; at top -50 the list's own search view stays
        // instead.
        if (contactLv.getVisibility() != View.GONE) {
            int top = contactLv.getChildAt(0).getTop();
            int height = contactLv.getHeadContentHeight();
            if (position != 0) {
                searchLayout.setVisibility(View.VISIBLE);
                contactLv.setSearchViewVisible(false);
            } else {
                if (top <= -height) {
                    searchLayout.setVisibility(View.VISIBLE);
                    contactLv.setSearchViewVisible(false);
                } else {
                    searchLayout.setVisibility(View.GONE);
                    contactLv.setSearchViewVisible(true);
                }
            }
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        int position = 0;
        if (listType == LIST_TYPE_CONTACT) {
            if (contactAdapter != null) {
                position = contactAdapter.getPositionForSection(s.charAt(0));
            }
        } else {
            if (groupAdapter != null) {
                position = groupAdapter.getPositionForSection(s.charAt(0));
            }
        }
        if (position != -1) {
            contactLv.setSelection(position);
        }
    }

    @Override
    public void refreshList() {
        refreshDelayed(1500);
    }

    /**
     * Marks the reload as pending and posts it on contactLv. listType is read when the runnable
     * runs, so a reload reaches only the tab in view at that moment.
     */
    private void refreshDelayed(int delayInMs) {
        isRefreshing = true;
        contactLv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listType == LIST_TYPE_CONTACT) {
                    getAllContact();
                } else {
                    getGroups();
                }
            }
        }, delayInMs);
    }

    @Override
    public void refreshMore() {

    }

    /**
     * Set only by onRefreshBegin and reset by whichever request callback finishes first.
     */
    boolean noDataRefresh = false;

    /**
     * 请求所有联系人
     */
    final void getAllContact() {
        getAllContact(false);
    }

    /**
     * 请求所有联系人
     */
    final void getAllContact(boolean showDialog) {
        User user = AppContext.getInstance().getUser();
        final DialogFragment dlg = showDialog && decryptionLayout.getVisibility() != View.VISIBLE && noNetView.getVisibility() != View.VISIBLE ? DialogUtil.showProgressDialog((BaseActivity) getActivity(), "正在加载...") : null;
        Http.build().getAllContact(user.getToken(), "getbook", showDialog).
                a(bindUntilEvent(b_2.DESTROY_VIEW)).
                b(new ProgressSubscriber<List<Contact>>() {
                    @Override
                    public void onError(Throwable e) {
                        if (dlg != null) {
                            dlg.dismiss();
                        }
                        isRefreshing = false;
                        contactLv.setNewRefreshable(true);
                        if (noDataRefresh) {
                            noDataRefresh = false;
                            noDataView.refreshComplete();
                        } else if (contacts.size() == 0 && listType == LIST_TYPE_CONTACT) {
                            noNetView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onNext(List<Contact> obj) {
                        if (dlg != null) {
                            dlg.dismiss();
                        }
                        if (noDataRefresh) {
                            noDataRefresh = false;
                            noDataView.refreshComplete();
                        }
                        contactLv.setNewRefreshable(true);
                        isRefreshing = false;
                        noNetView.setVisibility(View.GONE);
                        setContacts(obj, true);
                        View rl = (View) searchLayout.getParent();
                        if (obj.size() > 0 && rl.getVisibility() != View.VISIBLE) {
                            rl.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * 请求联系人组
     */
    final void getGroups() {
        // Refresh path; showDialog false is passed to Http.
        getGroups(false);
    }

    /**
     * 请求联系人组
     */
    final void getGroups(boolean showDialog) {
        User user = AppContext.getInstance().getUser();
        Http.build().getGroups(user.getToken(), showDialog).
                a(bindToLifecycle()).
                b(new ProgressSubscriber<List<ReceiveGroup>>() {
                    @Override
                    public void onError(Throwable e) {
                        isRefreshing = false;
                        contactLv.setNewRefreshable(true);
                        if (noDataRefresh) {
                            noDataRefresh = false;
                            noDataView.refreshComplete();
                        } else if (groups.size() == 0 && listType == LIST_TYPE_GROUP) {
                            noNetView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onNext(List<ReceiveGroup> obj) {
                        if (noDataRefresh) {
                            noDataRefresh = false;
                            noDataView.refreshComplete();
                        }
                        isRefreshing = false;
                        contactLv.setNewRefreshable(true);
                        setGroups(obj, true);
                        noNetView.setVisibility(View.GONE);
                        View rl = (View) searchLayout.getParent();
                        if (obj.size() > 0 && rl.getVisibility() != View.VISIBLE) {
                            rl.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * 给解密布局设置可见性
     */
    final void showView() {
        User user = AppContext.getInstance().getUser();
        if (user.getLock_() != null && user.getLock_().getContact() && (System.currentTimeMillis() - AppLockState.lastUnlockTime) > 1800000L) {
            decryptionLayout.setVisibility(View.VISIBLE);
        }
        if (contactAdapter == null) {
            initData();
        }
        contactLv.setAdapter(contactAdapter);
    }

    /**
     * 检测是否需要解密
     */
    private void checkEncrypted() {
        final User user = AppContext.getInstance().getUser();
        if (user.getLock_() == null || TextUtils.isEmpty(user.getLock_().getKey())) {
            Http.build().getLockInfo(user.getToken()).
                    b(new ProgressSubscriber<Lock>() {
                        @Override
                        public void onError(Throwable e) {
                            showView();
                        }

                        @Override
                        public void onNext(Lock obj) {
                            user.setLock(obj);
                            showView();
                        }
                    });
        } else {
            showView();
        }
    }

    /**
     * 重新设置右边的侧边栏
     *
     * @param s    字母集合
     * @param type 加载数据的类型
     */
    private void reloadSideBar(List<String> s, int type) {
        if (this.listType == type) {
            String[] reArray = new String[s.size()];
            sideBar.setReArray(s.toArray(reArray));
            sideBar.requestLayout();
        }
    }

    /**
     * Rebuilds sections from the current contacts without sorting, so callers must keep the list
     * ordered. The TreeSet gives unique letters in order, skipping '#' and '常'. '#' is appended
     * only if the last contact's initial is '#'. Example: initials A, B, B, # give A, B, #.
     */
    private void setContacts() {
        cSections.clear();
        Set<String> set = new TreeSet<>();
        char initial;
        for (Contact contact : contacts) {
            if ((initial = contact.getFirstChar()) != '#'
                    && initial != '常') {
                set.add(String.valueOf(contact.getFirstChar()));
            }
        }
        contactAdapter.notifyDataSetChanged();
        cSections.addAll(set);
        // The last-element check runs only when the list is not empty, because
        // setNoDataViewVisible returned false.
        if (!setNoDataViewVisible(contacts, LIST_TYPE_CONTACT, true)) {
            if (contacts.get(contacts.size() - 1).getFirstChar() == '#') {
                this.cSections.add("#");
            }
            reloadSideBar(cSections, LIST_TYPE_CONTACT);
        }
    }

    /**
     * 传入网络加载数据，重新加载填充列表数据
     *
     * @param s            数据集合
     * @param shouldUpdate 数据为空时是否更新无数据的标识
     */
    final void setContacts(List<Contact> s, boolean shouldUpdate) {
        contacts.clear();
        cSections.clear();
        Set<String> set = new TreeSet<>();
        char initial;
        for (Contact contact : s) {
            contacts.add(contact);
            if ((initial = contact.getFirstChar()) != '#'
                    && initial != '常') {
                set.add(String.valueOf(contact.getFirstChar()));
            }
        }
        Collections.sort(contacts);
        contactAdapter.notifyDataSetChanged();
        cSections.addAll(set);
        if (!setNoDataViewVisible(contacts, LIST_TYPE_CONTACT, shouldUpdate)) {
            if (contacts.get(contacts.size() - 1).getFirstChar() == '#') {
                this.cSections.add("#");
            }
            reloadSideBar(cSections, LIST_TYPE_CONTACT);
        }
    }

    /**
     * 根据当前的组列表刷新列表和侧边栏
     */
    private void setGroups() {
        gSections.clear();
        Set<String> set = new TreeSet<>();
        char initial;
        for (ReceiveGroup group : groups) {
            if ((initial = group.getFirstChar()) != '#') {
                set.add(String.valueOf(initial));
            }
        }
        groupAdapter.notifyDataSetChanged();
        gSections.addAll(set);
        if (!setNoDataViewVisible(groups, LIST_TYPE_GROUP, true)) {
            if (groups.get(groups.size() - 1).getFirstChar() == '#') {
                this.gSections.add("#");
            }
            reloadSideBar(gSections, LIST_TYPE_GROUP);
        }
    }

    /**
     * 传入网络加载数据，重新加载填充列表数据
     *
     * @param s            数据集合
     * @param shouldUpdate 数据为空时是否更新无数据的标识
     */
    final void setGroups(List<ReceiveGroup> s, boolean shouldUpdate) {
        groups.clear();
        gSections.clear();
        Set<String> set = new TreeSet<>();
        char initial;
        for (ReceiveGroup group : s) {
            groups.add(group);
            if ((initial = group.getFirstChar()) != '#') {
                set.add(String.valueOf(initial));
            }
        }
        gSections.addAll(set);
        Collections.sort(groups);
        groupAdapter.notifyDataSetChanged();
        if (!setNoDataViewVisible(groups, LIST_TYPE_GROUP, shouldUpdate)) {
            if (groups.get(groups.size() - 1).getFirstChar() == '#') {
                this.gSections.add("#");
            }
            reloadSideBar(gSections, LIST_TYPE_GROUP);
        }
    }

    /**
     * 加载数据为空时设置无数据的标识
     *
     * @param update 是否更新无数据的标识
     * @return 是否为空
     */
    private boolean setNoDataViewVisible(List l, int type, boolean update) {
        boolean isEmpty;
        if (l == null || l.size() == 0) {
            isEmpty = true;
            if (update && type == listType) {
                noDataView.setVisibility(View.VISIBLE);
                if (listType == LIST_TYPE_CONTACT) {
                    noDataViewText.setText(R.string.no_contact_tip);
                } else {
                    noDataViewText.setText(R.string.no_group_tip);
                }
            }
        } else {
            isEmpty = false;
            if (update && type == listType) {
                noDataView.setVisibility(View.GONE);
            }
        }
        return isEmpty;
    }

    @Override
    public void onItemClicked(int position) {
        if (listType == LIST_TYPE_CONTACT) {
            Intent intent = new Intent(getActivity(), ContactDetailsActivity.class);
            Contact contact = contacts.get(position);
            intent.putExtra("contact", contact);
            intent.putExtra("position", contacts.indexOf(contact));
            startActivityForResult(intent, REQUEST_CONTACT_DETAIL);
        } else {
            Intent intent = new Intent(getActivity(), GroupDetailActivity.class);
            ReceiveGroup group = groups.get(position);
            intent.putExtra("contacts", (ArrayList) contacts);
            intent.putExtra("group", group);
            intent.putExtra("position", groups.indexOf(group));
            startActivityForResult(intent, REQUEST_GROUP_DETAIL);
        }
    }
}
