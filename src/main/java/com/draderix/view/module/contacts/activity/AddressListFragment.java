/*
 * Shows one page of an address book, either contacts or groups, inside a parent
 * AddressBookFragment, and acts as the view half of AddressListContract. bindData reads the list
 * type from the arguments and builds an AddressListPresenter. That presenter then drives the
 * fragment through initAdapter, onLoadStart and onLoadFinish, showContacts or showGroups,
 * setNoDataViewVisible and showNoNetView. The list and the empty view are both pull-to-refresh
 * layouts that funnel into a delayed mPresenter.refresh(). The parent's search bar and letter
 * sidebar are kept in step through its showSearchLayout and reloadSideBar, where 0 means contacts
 * and 1 means groups.
 */
package com.draderix.view.module.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.draderix.view.R;
import com.draderix.view.model.dao.Contact;
import com.draderix.view.model.dao.ReceiveGroup;
import com.draderix.view.module.contacts.AddressListContract;
import com.draderix.view.module.contacts.adapter.ContactAdapter;
import com.draderix.view.module.contacts.adapter.GroupAdapter;
import com.draderix.view.module.contacts.p.AddressListPresenter;
import com.draderix.view.view.ReloadView;
import com.draderix.view.view.SearchLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;
import com.draderix.view.view.ultra.header.Header2980;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.BaseActivity;
import com.draderix.view.base.BaseFragment2980;
import unnamed.BaseRecyclerAdapter;
import unnamed.DialogUtils;
import unnamed.AppLogger;
import android.animation.ObjectAnimator;

/**
 * Every method starts with a PatchProxy.proxy call. If that call reports isSupported, the method
 * returns the proxy's result and its own body does not run.
 */
public class AddressListFragment extends BaseFragment2980 implements PtrHandler, View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener, AddressListContract.View {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult. In this class
     * only the two detail codes are passed to startActivityForResult.
     */
    private static final int REQUEST_CONTACT_DETAIL = 21;
    private static final int REQUEST_GROUP_DETAIL = 22;
    private static final int REQUEST_CONTACT_ADD = 23;
    private static final int REQUEST_GROUP_ADD = 24;
    private RecyclerView contactLv;
    private LinearLayoutManager layoutManager;
    private ContactAdapter contactAdapter;
    private PtrFrameLayout refreshLayout;
    private ReloadView noNetView;
    private PtrFrameLayout noDataView;
    private TextView noDataViewText;
    private DialogFragment loadContactDialog;
    private AddressListContract.Presenter mPresenter;
    /**
     * Set to true by onRefreshBegin for either refresh layout. onLoadFinish reads it to also
     * complete noDataView's refresh, then clears it and returns it.
     */
    private boolean noDataRefresh = false;
    /**
     * Only one of contactAdapter and groupAdapter is built per instance, chosen in initAdapter by
     * mPresenter.isContact(). The other one stays null.
     */
    private GroupAdapter groupAdapter;
    //下拉超过该距离时显示列表头部
    private float pullY = ScreenUtil.dpToPxPrecise(5);

    /**
     * Builds an invisible, disabled search bar 44dp tall that sits as the list's header row.
     * checkCanDoRefresh later asks the adapter to show it while the real search bar in the parent
     * is hidden.
     */
    private View buildHeadView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1008, new Class[0], View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // A width of -1 is MATCH_PARENT. The 44dp height matches the distance onSearching and
        // onSearchDone slide the list by.
        RecyclerView.LayoutParams ret = new RecyclerView.LayoutParams(-1, ScreenUtil.dpToPxSigned(44));
        SearchLayout view = new SearchLayout(getContext());
        view.setLayoutParams(ret);
        view.setVisibility(View.INVISIBLE);
        //占位用的搜索头部 不可点击
        view.setEnabled(false);
        view.setRightBtnVisible(false);
        return view;

    }

    /**
     * Called once for the list layout and once for noDataView, so each gets its own header
     * instance and both report pulls to this fragment's onRefreshBegin.
     */
    private void initRefreshHeader(PtrFrameLayout refreshLayout) {
        if (PatchProxy.proxy(new Object[]{refreshLayout}, this, changeQuickRedirect, false, 1005, new Class[]{PtrFrameLayout.class}, Void.TYPE).isSupported) {
            return;
        }
        Header2980 header = new Header2980(getActivity());
        // This 200ms close time is matched by the 200ms delay in onUIRest, so the search bar
        // returns only after the header has finished closing.
        refreshLayout.setDurationToCloseHeader(200);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setPtrHandler(this);
        // ultra-ptr's PtrHandler has no reset callback: the reset of the header calls onUIRest.
        refreshLayout.addPtrUIHandler(new PtrUIHandler() {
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
        // The finger's travel is divided by 2.3 to get the header offset, so a 46px drag moves the
        // header about 20px.
        refreshLayout.setResistance(2.3f);
        // Mostly horizontal drags are not treated as pulls, which leaves sideways swipes to the
        // container around this page.
        refreshLayout.disableWhenHorizontalMove(true);
    }

    public AddressListFragment() {
    }

    /**
     * The type is stored in the arguments Bundle rather than in a field, so the fragment framework
     * keeps it when it recreates the fragment. bindData reads it back under the same "listType"
     * key.
     */
    public static AddressListFragment newInstance(int listType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{listType}, null, changeQuickRedirect, true, 1002, new Class[]{Integer.TYPE}, AddressListFragment.class);
        if (result.isSupported) {
            return (AddressListFragment) result.result;
        }
        AddressListFragment fragment = new AddressListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("listType", listType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Posting on contactLv runs the refresh on the UI thread after the delay. The no-network
     * reload button uses 0 and a pull uses 1000.
     */
    private void refreshDelayed(int delay) {
        if (PatchProxy.proxy(new Object[]{delay}, this, changeQuickRedirect, false, 1021, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        contactLv.postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1030, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                mPresenter.refresh();
            }
        }, delay);
    }


    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1006, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.bindData();
        // getArguments() is non-null only for instances made through newInstance. A plain
        // constructor call would fail here.
        int type = getArguments().getInt("listType");

        // The new presenter is not stored here. mPresenter is assigned only in setPresenter, so
        // the presenter must hand itself back through that callback during construction, or the
        // next line throws.
        new AddressListPresenter(this);

        mPresenter.setListType(type);
        mPresenter.start();
    }

    /**
     * Uses the library's default check of whether the content is scrolled to its top. For the main
     * list only, once the content has been dragged more than pullY (5dp) down, it also hides the
     * parent's search bar and shows the placeholder header in its place. At a density of 3, pullY
     * is 15px, so a content top of 16px triggers the swap.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{frame, content, header}, this, changeQuickRedirect, false, 1022, new Class[]{PtrFrameLayout.class, View.class, View.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean ret = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        if (ret) {
            if (frame == refreshLayout && content.getTop() > pullY) {
                // Like every getParentFragment() cast here, this requires the parent to be an
                // AddressBookFragment, or a ClassCastException is thrown.
                AddressBookFragment fragment = (AddressBookFragment) getParentFragment();
                fragment.showSearchLayout(false);

                if (mPresenter.isContact()) {
                    contactAdapter.setHeaderVisible(true);
                } else {
                    groupAdapter.setHeaderVisible(true);
                }
            }
        }
        return ret;
    }

    @Override
    public void findView(View rootView) {
        if (PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 1004, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        super.findView(rootView);
        // The list layout and the empty view are both refresh layouts, so pulling down on an empty
        // page also reloads it.
        refreshLayout = rootView.findViewById(R.id.hb);
        initRefreshHeader(refreshLayout);
        contactLv = rootView.findViewById(R.id.hc);
        noDataView = rootView.findViewById(R.id.wt);
        noDataViewText = rootView.findViewById(R.id.ws);
        initRefreshHeader(noDataView);
        noNetView = rootView.findViewById(R.id.wu);

    }

    /**
     * This is an unchecked generic cast. The caller must ask for Contact or ReceiveGroup to match
     * the presenter's current list type.
     */
    public <T> List<T> getData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1029, new Class[0], List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        return mPresenter.getData();
    }


    /**
     * Picks the branch from mPresenter.isContact(), not from the isContact argument. The list for
     * the other mode is ignored. layoutManager is kept in a field because onTouchingLetterChanged
     * scrolls through it.
     */
    @Override
    public void initAdapter(boolean isContact, List<Contact> contactList, List<ReceiveGroup> groupList) {
        if (PatchProxy.proxy(new Object[]{new Byte(isContact ? (byte) 1 : (byte) 0), contactList, groupList}, this, changeQuickRedirect, false, 1007, new Class[]{Boolean.TYPE, List.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        layoutManager = new LinearLayoutManager(getContext());
        contactLv.setLayoutManager(layoutManager);
        if (mPresenter.isContact()) {
            contactAdapter = new ContactAdapter(contactList, R.layout.g5);
            contactAdapter.setOnItemClickListener(this);

            contactAdapter.addHeader(buildHeadView());
            contactLv.setAdapter(contactAdapter);
        } else {
            //群发
            groupAdapter = new GroupAdapter(groupList, R.layout.g5);
            groupAdapter.setOnItemClickListener(this);
            groupAdapter.addHeader(buildHeadView());
            contactLv.setAdapter(groupAdapter);
        }
    }


    /**
     * Only RESULT_OK results are handled, so a cancelled detail or add screen leaves the list as
     * it was. The "position" extra defaults to -1 and "update" to true. How those values are
     * applied is left to the presenter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 1020, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CONTACT_DETAIL:
                    //处理联系人详情回传
                    Serializable contact = data.getSerializableExtra("contact");
                    int index = data.getIntExtra("position", -1);
                    boolean isUpdate = data.getBooleanExtra("update", true);
                    mPresenter.updateContact(index, isUpdate, (Contact) contact);
                    break;
                case REQUEST_GROUP_DETAIL:
                    //处理群组详情返回
                    int position = data.getIntExtra("position", -1);
                    ArrayList<ReceiveGroup> newContacts = (ArrayList<ReceiveGroup>) data.getSerializableExtra("newGroups");
                    Serializable group = data.getSerializableExtra("group");
                    boolean isUp = data.getBooleanExtra("update", true);
                    mPresenter.updateGroup(newContacts, position, (ReceiveGroup) group, isUp);

                    break;
                // The empty view is hidden and the parent's search bar shown only when this page
                // displays contacts, using tab index 0. The group branch below does the same with
                // index 1.
                case REQUEST_CONTACT_ADD:
                    //联系人添加
                    Serializable addContact = data.getSerializableExtra("contact");
                    mPresenter.addContact((Contact) addContact);
                    if (mPresenter.isContact()) {
                        noDataView.setVisibility(View.GONE);
                        ((AddressBookFragment) getParentFragment()).showSearchLayout(true, 0);
                    }
                    break;
                case REQUEST_GROUP_ADD:
                    mPresenter.addGroup((ReceiveGroup) data.getSerializableExtra("group"));

                    if (!mPresenter.isContact()) {
                        noDataView.setVisibility(View.GONE);
                        ((AddressBookFragment) getParentFragment()).showSearchLayout(true, 1);
                    }
                    break;

            }
        }
    }

    /**
     * Acts only when the clicked view's id equals the one noNetView was found under in findView.
     * setListener registers noNetView's load button as the only source of these clicks.
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1011, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (v.getId() == R.id.wu) {
            // 无网络页面点击重新加载
            refreshDelayed(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 1003, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        return inflater.inflate(R.layout.ek, container, false);
    }

    /**
     * position indexes the adapter's data list directly. The extra position is worked out again
     * with indexOf, which returns the first equal element, so a duplicate entry reports the
     * earlier index. That index comes back in onActivityResult as "position".
     */
    @Override
    public void onItemClick(BaseRecyclerAdapter<?> activityBaseRecyclerAdapter, View v, int position) {
        if (PatchProxy.proxy(new Object[]{activityBaseRecyclerAdapter, v, new Integer(position)}, this, changeQuickRedirect, false, 1025, new Class[]{BaseRecyclerAdapter.class, View.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (mPresenter.isContact()) {
            List<Contact> contacts = contactAdapter.getDataList();
            Intent intent = new Intent(getActivity(), ContactDetailsActivity.class);
            Contact contact = contacts.get(position);
            intent.putExtra("contact", contact);
            intent.putExtra("position", contacts.indexOf(contact));
            startActivityForResult(intent, REQUEST_CONTACT_DETAIL);
        } else {
            List<ReceiveGroup> groups = groupAdapter.getDataList();
            Intent intent = new Intent(getActivity(), GroupDetailActivity.class);
            ReceiveGroup group = groups.get(position);
            List<Contact> contactList = null;
            intent.putExtra("contacts", (Serializable) contactList);
            intent.putExtra("group", group);
            intent.putExtra("position", groups.indexOf(group));
            startActivityForResult(intent, REQUEST_GROUP_DETAIL);
        }
    }

    /**
     * Closes the loading dialog and stops both pull animations. It returns true only when the load
     * was started by a pull. For example, after a pull, onRefreshBegin sets noDataRefresh to true,
     * so this call completes noDataView, resets the flag and returns true. A load started by the
     * reload button returns false.
     */
    @Override
    public boolean onLoadFinish() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1013, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean ret = noDataRefresh;
        if (loadContactDialog != null) {
            loadContactDialog.dismiss();
            loadContactDialog = null;
        }
        if (noDataRefresh) {
            noDataRefresh = false;
            noDataView.refreshComplete();
        }
        refreshLayout.refreshComplete();
        return ret;
    }

    /**
     * When the no-network page is already on screen, no dialog is shown. The field is set to null
     * in that case so onLoadFinish does not dismiss an older dialog.
     */
    @Override
    public void onLoadStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1012, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (noNetView.getVisibility() != View.VISIBLE) {
            loadContactDialog = DialogUtils.showSimpleTip((BaseActivity) getActivity(), "正在加载...");
        } else {
            loadContactDialog = null;
        }
    }

    /**
     * Shared by both refresh layouts, so noDataRefresh is set whichever one was pulled. The
     * presenter refresh then runs 1000ms later.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (PatchProxy.proxy(new Object[]{frame}, this, changeQuickRedirect, false, 1023, new Class[]{PtrFrameLayout.class}, Void.TYPE).isSupported) {
            return;
        }
        noDataRefresh = true;
        refreshDelayed(1000);
    }


    /**
     * With isOffset set, the list slides over 200ms from 44dp up back to its resting place,
     * undoing onSearching. Otherwise it snaps back with no animation.
     */
    public void onSearchDone(boolean isOffset) {
        if (PatchProxy.proxy(new Object[]{isOffset ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 1028, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (isOffset) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(contactLv, "translationY", new float[]{-ScreenUtil.dpToPxSigned(44), 0});
            animator.setDuration(200);
            animator.start();
        } else {
            contactLv.setTranslationY(0);
        }
    }

    /**
     * Moves the list up by the 44dp search-bar height over 200ms. onSearchDone reverses this.
     */
    public void onSearching() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1027, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(contactLv, "translationY", new float[]{0, -ScreenUtil.dpToPxSigned(44)});
        animator.setDuration(200);
        animator.start();
    }

    /**
     * Maps a sidebar letter to a list position. huge must be non-empty and its first character is
     * the section letter. When small is given, its first character refines the lookup, and the
     * adapter may set offset to 1 as an out-value. If the adapter is still null, position stays 0
     * and the list scrolls to the top.
     */
    public void onTouchingLetterChanged(String huge, String small) {
        if (PatchProxy.proxy(new Object[]{huge, small}, this, changeQuickRedirect, false, 1026, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        int position = 0;
        AtomicInteger offset = new AtomicInteger(0);
        if (mPresenter.isContact()) {
            if (contactAdapter != null) {
                if (small == null)
                    position = contactAdapter.getPositionForSection(huge.charAt(0));
                else
                    position = contactAdapter.getPositionForSection(huge.charAt(0), small.charAt(0),offset);
            }
        } else {
            if (groupAdapter !=null){
                if (small == null)
                    position = groupAdapter.getPositionForSection(huge.charAt(0));
                else
                    position = groupAdapter.getPositionForSection(huge.charAt(0), small.charAt(0),offset);
            }
        }
        // A result of -1 from the adapter means no match, and the list does not move. When offset
        // was set to 1, the row is placed 43dp higher than the top edge.
        if (position != -1) {
            Log.e("TAG", "onTouchingLetterChanged: " + huge+"  "+position );
            if (offset.get() == 1)
                layoutManager.scrollToPositionWithOffset(position, -ScreenUtil.dpToPxSigned(43));
            else
                layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * Runs when a header finishes resetting, but only for the main list. After the same 200ms the
     * header needs to close, the parent's search bar is shown again if the current list has
     * entries. An empty list leaves the bar hidden.
     */
    public void onUIRest(PtrFrameLayout frame) {
        if (PatchProxy.proxy(new Object[]{frame}, this, changeQuickRedirect, false, 1024, new Class[]{PtrFrameLayout.class}, Void.TYPE).isSupported) {
            return;
        }
        AppLogger.debug2("TAG", "on ui reset");
        if (frame == refreshLayout) {
            frame.postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1031, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (mPresenter.isContact() && contactAdapter.getDataList().size() > 0) {

                        ((AddressBookFragment) getParentFragment()).showSearchLayout(true, 0);

                    } else if (!mPresenter.isContact() && groupAdapter.getDataList().size() > 0) {
                        ((AddressBookFragment) getParentFragment()).showSearchLayout(true, 1);


                    }
                }
            }, 200);
        }
    }

    /**
     * Passes the presenter's section letters straight to the parent, which owns the sidebar.
     */
    @Override
    public void reloadSidebar(List<String> sidebarSet, int isContact) {
        if (PatchProxy.proxy(new Object[]{sidebarSet, new Integer(isContact)}, this, changeQuickRedirect, false, 1016, new Class[]{List.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        AddressBookFragment fragment = (AddressBookFragment) getParentFragment();
        fragment.reloadSideBar(sidebarSet, isContact);
    }


    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1010, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setListener();
        noNetView.setOnLoadBtnClickListener(this);
    }


    /**
     * When showing the empty view, the parent's search bar is hidden and the message depends on
     * whether a search produced the empty result. When hiding the empty view, the search bar comes
     * back unless canceSearching is set.
     */
    @Override
    public void setNoDataViewVisible(boolean isVisible, boolean isSearching, int isContact, boolean canceSearching) {

        if (PatchProxy.proxy(new Object[]{isVisible ? (byte) 1 : (byte) 0, isSearching ? (byte) 1 : (byte) 0, new Integer(isContact), canceSearching ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 1018, new Class[]{Boolean.TYPE, Boolean.TYPE, Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (isVisible) {
            AddressBookFragment fragment = (AddressBookFragment) getParentFragment();
            fragment.showSearchLayout(false, isContact);
            noDataView.setVisibility(View.VISIBLE);
            if (isSearching) {
                noDataViewText.setText(R.string.l5);
            } else {
                noDataViewText.setText(R.string.l9);
            }
        } else {
            noDataView.setVisibility(View.GONE);
            if (!canceSearching) {
                AddressBookFragment fragment = (AddressBookFragment) getParentFragment();
                fragment.showSearchLayout(true, isContact);
            }
        }
    }

    /**
     * The parent has a single sidebar, so each time this page becomes visible it pushes its own
     * sections with 0 for contacts or 1 for groups. isVisible() limits this to a fragment that is
     * added and showing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (PatchProxy.proxy(new Object[]{isVisibleToUser ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 1009, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isVisible()) {
            AppLogger.debug2("ViewPager", " fragment show");
            AddressBookFragment fragment = (AddressBookFragment) getParentFragment();
            fragment.reloadSideBar(mPresenter.getSections(), mPresenter.isContact() ? 0 : 1);

        }
    }

    /**
     * The data argument is not read. The adapter already holds the list it was given in
     * initAdapter, so this only redraws the list, clears the no-network page and refreshes the
     * sidebar with index 0.
     */
    @Override
    public void showContacts(List<Contact> data, List<String> sections) {
        if (PatchProxy.proxy(new Object[]{data, sections}, this, changeQuickRedirect, false, 1014, new Class[]{List.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        noNetView.setVisibility(View.GONE);
        contactAdapter.notifyDataSetChanged();
        AddressBookFragment fragment = (AddressBookFragment) getParentFragment();
        fragment.reloadSideBar(sections, 0);
    }

    /**
     * Unlike showContacts, this also hides the parent's search bar. onUIRest or
     * setNoDataViewVisible can bring it back later.
     */
    @Override
    public void showGroups(List<ReceiveGroup> data, List<String> sections, int isContact) {
        if (PatchProxy.proxy(new Object[]{data, sections, new Integer(isContact)}, this, changeQuickRedirect, false, 1017, new Class[]{List.class, List.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        groupAdapter.notifyDataSetChanged();
        AddressBookFragment fragment = (AddressBookFragment) getParentFragment();
        fragment.reloadSideBar(sections, 1);
        noNetView.setVisibility(View.GONE);
        fragment.showSearchLayout(false, isContact);
    }

    /**
     * Hides the parent's search bar while the no-network page is shown, so the bar cannot be used
     * without data.
     */
    @Override
    public void showNoNetView(int isContact) {
        if (PatchProxy.proxy(new Object[]{new Integer(isContact)}, this, changeQuickRedirect, false, 1015, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        AddressBookFragment fragment = (AddressBookFragment) getParentFragment();
        fragment.showSearchLayout(false, isContact);
        noNetView.setVisibility(View.VISIBLE);
    }

    /**
     * Redraws only the adapter for the requested mode. It must match the mode chosen in
     * initAdapter, because the other adapter is null.
     */
    @Override
    public void updateView(boolean isContact) {
        if (PatchProxy.proxy(new Object[]{new Byte(isContact ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1019, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        if (isContact) {
            contactAdapter.notifyDataSetChanged();
        } else {
            groupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * This is the only place mPresenter is assigned. bindData relies on the presenter calling it.
     */
    @Override
    public void setPresenter(AddressListContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
