/*
 * Lets the user pick recipients from a list that holds either contacts or receive groups, chosen
 * once from the "type" argument, and shows each picked item as a small chip in a flow layout above
 * the list. A tap on a list row goes through onItemClick to chooseContact or chooseGroup, which
 * flip the item's isSelected flag, keep chosenSize in step and add or remove the chip whose view
 * id is the item's hashCode. The host ChooseContactActivity is called back for the selection
 * limit, the selected-count text, the side bar letters and the empty state. A chip can be
 * highlighted by a tap and then removed with the delete key. Each server response fills the
 * existing list and derives the side bar sections from the sorted items.
 */
package com.draderix.view.module.contacts.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.Contact;
import com.draderix.view.model.dao.ReceiveGroup;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.contacts.adapter.ContactAdapter;
import com.draderix.view.module.contacts.adapter.GroupAdapter;
import com.draderix.view.view.FlowLayout;
import com.draderix.view.view.SideBar;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import com.draderix.view.base.BaseFragment2980;
import unnamed.BaseRecyclerAdapter;
import com.trello.rxlifecycle.android.FragmentEvent;
import android.animation.ObjectAnimator;
import unnamed.Selectable;
import unnamed.SimpleSubscriber;
import unnamed.ToastUtil;

public class ChooseContactFragment extends BaseFragment2980
        implements SideBar.OnTouchingLetterChangedListener, PtrHandler,
        BaseRecyclerAdapter.OnItemClickListener {


    /**
     * 联系人
     */
    private static final int LIST_TYPE_CONTACT = 0;

    /**
     * 收件组
     */
    private static final int LIST_TYPE_GROUP = 1;

    /**
     * Kept as a field so onTouchingLetterChanged can scroll the list to the first row of a letter.
     */
    private LinearLayoutManager mLayoutManager;

    /**
     * Holds one EditText chip per selected item; hidden while chosenSize is zero or a search is
     * running.
     */
    private FlowLayout flowLayout;
    private RecyclerView contactLv;

    /**
     * Pull-to-refresh frame used only to show the empty-data message; checkCanDoRefresh returns
     * false, so a pull never starts.
     */
    private PtrFrameLayout noDataView;
    private TextView noDataTv;

    /**
     * Only the adapter that matches listType is created; the other stays null.
     */
    private ContactAdapter contactAdapter;
    private GroupAdapter groupAdapter;

    /**
     * Read from the arguments in bindData; the server callbacks return early when it no longer
     * matches the list they loaded.
     */
    private int listType = LIST_TYPE_CONTACT;
    /**
     * Number of items currently selected, and so of chips in flowLayout; every add or remove path
     * must change it together with the chip and the item's isSelected flag.
     */
    private int chosenSize = 0;


    //存放接收联系人数据
    private List<Contact> contacts;
    //存放收件组数据
    private List<ReceiveGroup> groups;

    /**
     * The chip currently highlighted by ChosenClickListener, or null when none is.
     */
    private TextView preTv;

    /**
     * Last side bar letters passed to the activity, sent again whenever the page becomes visible;
     * it is an empty list until the first response arrives.
     */
    private List<String> sections;
    private final ChosenClickListener clickListener = new ChosenClickListener();
    private final DeleteKeyListener keyListener = new DeleteKeyListener();
    private final ClickFocusListener mFocusListener = new ClickFocusListener();

    /**
     * Set when the page becomes visible so that ClickFocusListener ignores the next focus change
     * instead of turning it into a click.
     */
    private boolean isResume = false;

    /**
     * type must be LIST_TYPE_CONTACT (0) or LIST_TYPE_GROUP (1); bindData reads it back from the
     * "type" key.
     */
    public static ChooseContactFragment newInstance(int type) {

        // type : LIST_TYPE_CONTACT, LIST_TYPE_GROUP
        ChooseContactFragment fragment = new ChooseContactFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void findView(View rootView) {
        super.findView(rootView);
        contactLv = rootView.findViewById(R.id.hc);
        flowLayout = rootView.findViewById(R.id.li);
        noDataView = rootView.findViewById(R.id.wt);
        noDataView.setPtrHandler(this);
        noDataTv = rootView.findViewById(R.id.ws);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ep, container, false);
    }

    /**
     * listType is read before super.bindData so that it is already set for anything the base class
     * runs from there.
     */
    @Override
    public void bindData() {
        listType = getArguments().getInt("type");
        super.bindData();
        sections = new ArrayList<>();
        mLayoutManager = new LinearLayoutManager(getContext());
        contactLv.setLayoutManager(mLayoutManager);

        // The load is started first and the adapter is built on the same list object; onNext
        // clears and refills that list rather than replacing it.
        if (listType == LIST_TYPE_CONTACT) {
            contacts = new ArrayList<>();
            getAllContact();
            contactAdapter = new ContactAdapter(contacts, R.layout.g5);
            contactAdapter.isChecked = true;
            contactAdapter.setOnItemClickListener(this);
            contactLv.setAdapter(contactAdapter);
        } else {
            groups = new ArrayList<>();
            getGroups();
            groupAdapter = new GroupAdapter(groups, R.layout.g5);
            groupAdapter.setOnItemClickListener(this);
            groupAdapter.isChecked = true;
            contactLv.setAdapter(groupAdapter);
        }
    }


    /**
     * Toggles one contact. Deselecting always succeeds; selecting first asks the activity's
     * checkNum and does nothing if it returns false.
     */
    public void chooseContact(Contact contact) {

        if (contact.isSelected) {
            contact.isSelected = false;
            --chosenSize;
            // The chip was given the contact's hashCode as its view id in addView, so that id
            // finds it here.
            flowLayout.removeView(flowLayout.findViewById(contact.hashCode()));
            flowLayout.requestLayout();
            // When the last chip goes, the flow layout is hidden and the activity is told, with 1
            // for contacts; chooseGroup passes 0.
            if (chosenSize == 0) {
                flowLayout.setVisibility(View.GONE);
                ((ChooseContactActivity) getActivity()).onCancelChosen(1);
            }
        } else {
            if (!((ChooseContactActivity) getActivity()).checkNum()) {
                return;
            }
            contact.isSelected = true;
            ++chosenSize;
            String viewTxt = contact.getDisplayName();
            addView(contact, viewTxt);
            // The chips stay hidden during a search, and onSearchDone shows them again once
            // chosenSize > 0.
            if (flowLayout.getVisibility() == View.GONE && !((ChooseContactActivity) getActivity()).isSearching()) {
                flowLayout.setVisibility(View.VISIBLE);
                ((ChooseContactActivity) getActivity()).setSearchBtnVisible(true);
            }
        }

        // Redraws the rows so their checked state follows isSelected.
        contactAdapter.notifyDataSetChanged();
        ((ChooseContactActivity) getActivity()).setSelectedText();

    }


    /**
     * Same toggle as chooseContact for receive groups: the chip text is the group name, and 0 is
     * passed to onCancelChosen.
     */
    public void chooseGroup(ReceiveGroup group) {
        if (group.isSelected) {
            group.isSelected = false;
            --chosenSize;
            flowLayout.removeView(flowLayout.findViewById(group.hashCode()));
            flowLayout.requestLayout();
            if (chosenSize == 0) {
                flowLayout.setVisibility(View.GONE);
                ((ChooseContactActivity) getActivity()).onCancelChosen(0);
            }
        } else {
            if (!((ChooseContactActivity) getActivity()).checkNum()) {
                return;
            }
            group.isSelected = true;
            ++chosenSize;
            String viewTxt = group.getGroupName();
            addView(group, viewTxt);
            if (flowLayout.getVisibility() == View.GONE && !((ChooseContactActivity) getActivity()).isSearching()) {
                flowLayout.setVisibility(View.VISIBLE);
                ((ChooseContactActivity) getActivity()).setSearchBtnVisible(true);
            }
        }

        groupAdapter.notifyDataSetChanged();
        ((ChooseContactActivity) getActivity()).setSelectedText();
    }


    /**
     * Loads the whole address book for the current user's token. On failure, a contact-type page
     * closes its activity and shows a toast.
     */
    private void getAllContact() {
        noDataView.setVisibility(View.GONE);
        final User user = AppContext.getInstance().getCurrentUser();
        // The subscription lasts until the fragment's DESTROY event; getGroups binds to the
        // lifecycle instead.
        Http.build().getAllContact(user.getToken(), "getbook", true)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new SimpleSubscriber<List<Contact>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (listType != LIST_TYPE_CONTACT)
                            return;
                        getActivity().finish();
                        ToastUtil.show("获取联系人失败");
                    }

                    @Override
                    public void onNext(List<Contact> contacts) {
                        // An empty list shows the no-data message and asks the activity to hide
                        // the search layout.
                        if (contacts.size() > 0) {
                            ChooseContactFragment.this.contacts.clear();
                            // A TreeSet keeps the letters sorted and without duplicates; for first
                            // characters A, C, A it gives [A, C].
                            Set<String> sectionTmp = new TreeSet<>();
                            for (Contact contact : contacts) {
                                contact.isSelected = false;
                                ChooseContactFragment.this.contacts.add(contact);
                                char firstChar = contact.getFirstChar();
                                // Items starting with '#' or '常' add no letter here; '#' may be
                                // added at the end by setSections, while '常' never appears on the
                                // side bar.
                                if (firstChar != '#' && firstChar != '常') {
                                    sectionTmp.add(String.valueOf(firstChar));
                                }
                            }

                            // Sorting relies on Contact's natural order, which also decides which
                            // item ends up last for the '#' check in setSections.
                            Collections.sort(ChooseContactFragment.this.contacts);
                            List<String> sectionList = new ArrayList<>();
                            contactAdapter.notifyDataSetChanged();
                            sectionList.addAll(sectionTmp);
                            setSections(sectionList);
                            if (listType != LIST_TYPE_CONTACT)
                                return;
                            ((ChooseContactActivity) getActivity()).setSelectedText();
                        } else {
                            if (listType != LIST_TYPE_CONTACT)
                                return;
                            noDataView.setVisibility(View.VISIBLE);
                            noDataTv.setText(R.string.l5);
                            ((ChooseContactActivity) getActivity()).showSearchLayout(false, LIST_TYPE_CONTACT);
                        }
                    }
                });
    }


    /**
     * Loads the receive groups for the current user's token. The steps mirror getAllContact,
     * except that '常' is not skipped and the listType check comes before the adapter refresh.
     */
    private void getGroups() {
        final User user = AppContext.getInstance().getCurrentUser();
        noDataView.setVisibility(View.GONE);
        Http.build().getGroups(user.getToken(), true)
                .compose(bindToLifecycle())
                .subscribe(new SimpleSubscriber<List<ReceiveGroup>>() {
                    @Override
                    public void onError(Throwable e) {
                        if (listType != LIST_TYPE_GROUP)
                            return;
                        ToastUtil.show("获取收件组失败");
                        groups = new ArrayList<>();
                        contactLv.setAdapter(groupAdapter);
                    }

                    @Override
                    public void onNext(List<ReceiveGroup> receiveGroups) {
                        // Unlike the contact path, a null response is treated the same as an empty
                        // one.
                        if (receiveGroups != null && receiveGroups.size() > 0) {
                            groups.clear();
                            Set<String> sectionTmp = new TreeSet<>();

                            for (ReceiveGroup group : receiveGroups) {
                                group.isSelected = false;
                                groups.add(group);
                                char firstChar = group.getFirstChar();
                                if (firstChar != '#') {
                                    sectionTmp.add(String.valueOf(firstChar));
                                }
                            }
                            Collections.sort(groups);
                            if (listType != LIST_TYPE_GROUP)
                                return;
                            groupAdapter.notifyDataSetChanged();
                            setSections(new ArrayList<>(sectionTmp));
                        } else {
                            if (listType != LIST_TYPE_GROUP)
                                return;
                            noDataView.setVisibility(View.VISIBLE);
                            noDataTv.setText(R.string.l9);
                            ((ChooseContactActivity) getActivity()).showSearchLayout(false, LIST_TYPE_GROUP);
                        }
                    }
                });
    }

    //----------------------------- 显示选中联系人/收件组
    private void addView(Selectable selectable, String viewTxt) {

        // Width wraps the text and height fills the row; the 10 dp left margin spaces the chips
        // apart.
        ViewGroup.MarginLayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.MATCH_PARENT);

        layoutParams.leftMargin = ScreenUtil.dpToPxSigned(10);
        // An EditText is used so the chip can take focus and receive delete key events;
        // setKeyListener(null) below stops it from being edited.
        final EditText textView = new EditText(getContext());
        textView.setText(viewTxt);
        textView.setTag(selectable);
        // The tag and the id tie the chip back to its item: the delete key uses the tag, and the
        // choose methods find the chip by id.
        textView.setId(selectable.hashCode());

        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#FF5673FF"));
        textView.setBackground(null);

        int padding = SizeUtils.dp2px(5);
        textView.setPadding(padding, 0, padding, 0);
        textView.setLayoutParams(layoutParams);

        textView.setOnClickListener(clickListener);

        textView.setOnKeyListener(keyListener);
        textView.setKeyListener(null);
        textView.setOnFocusChangeListener(mFocusListener);

        flowLayout.addView(textView);
        // Runs after layout. It sets the auto flag so that ClickFocusListener does not turn the
        // next focus gain into a click, then scrolls to the newest chip; the parent of flowLayout
        // must be a ScrollView or the cast throws.
        flowLayout.post(new Runnable() {
            @Override
            public void run() {
                mFocusListener.setAuto(true);
                ((ScrollView) flowLayout.getParent()).fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }


    /**
     * Unchecked cast: the caller's T must match listType, Contact for contacts and ReceiveGroup
     * for groups.
     */
    public <T> List<T> getData() {
        if (listType == LIST_TYPE_CONTACT)
            return (List<T>) contacts;
        else
            return (List<T>) groups;
    }

    public int getChosenNum() {
        return chosenSize;
    }


    /**
     * Adds "#" as the last letter when the last sorted item starts with '#', then passes the
     * letters to the activity with 0 for contacts or 1 for groups.
     */
    private void setSections(List<String> sections) {
        if (listType == LIST_TYPE_CONTACT) {
            // No size check on this branch; the only caller reaches it after adding at least one
            // contact.
            if (contacts.get(contacts.size() - 1).getFirstChar() == '#')
                sections.add("#");
            ((ChooseContactActivity) getActivity()).reloadSideBar(sections, 0);
        } else {
            if (groups.size() <= 0) {
                return;
            }
            if (groups.get(groups.size() - 1).getFirstChar() == '#')
                sections.add("#");
            ((ChooseContactActivity) getActivity()).reloadSideBar(sections, 1);
        }
        // Not reached when the group list is empty, so sections keeps its earlier value.
        this.sections = sections;
    }

    // ----------------------- 事件监听器 --------------------------//

    @Override
    public void onItemClick(BaseRecyclerAdapter<?> adapter, View view, int position) {
        // The adapter's item type follows listType, which makes the cast match.
        if (listType == LIST_TYPE_CONTACT) {
            chooseContact((Contact) adapter.getItem(position));
        } else {
            chooseGroup((ReceiveGroup) adapter.getItem(position));
        }
    }


    /**
     * Only the first character of s is used. The adapter returns -1 when no row starts with it,
     * and then the list does not move.
     */
    @Override
    public void onTouchingLetterChanged(String s, String fullSection) {
        int position = 0;
        if (listType == LIST_TYPE_CONTACT) {
            // 该字母首次出现的位置
            if (contactAdapter != null) {
                position = contactAdapter.getPositionForSection(s.charAt(0));
            }
        } else {
            if (groupAdapter != null) {
                position = groupAdapter.getPositionForSection(s.charAt(0));
            }
        }
        if (position != -1) {
            // An offset of 0 puts the matching row at the top of the list.
            mLayoutManager.scrollToPositionWithOffset(position, 0);
        }
    }


    /**
     * Hides the chips and slides the list up by 44 dp over 200 ms.
     */
    public void onSearching() {
        flowLayout.setVisibility(View.GONE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(contactLv,
                "translationY", new float[]{0f, -ScreenUtil.dpToPxSigned(44)});
        animator.setDuration(200);
        animator.start();
    }

    /**
     * When result is true the list slides back down over 200 ms; otherwise it jumps straight back
     * to its resting place.
     */
    public void onSearchDone(boolean result) {
        // 设置动画
        if (result) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(contactLv,
                    "translationY", new float[]{-ScreenUtil.dpToPxSigned(44), 0f});
            animator.setDuration(200);
            animator.start();
        } else {
            contactLv.setTranslationY(0);
        }

        if (chosenSize > 0)
            flowLayout.setVisibility(View.VISIBLE);
    }

    // 页面可见时刷新侧边栏
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() skips the call made while the fragment's view is not showing, when
        // getActivity and the views may not be ready.
        if (isVisibleToUser && this.isVisible()) {
            ((ChooseContactActivity) getActivity()).reloadSideBar(sections, listType);
            contactLv.setFocusable(true);
            isResume = true;
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

    }

    public void onUIRest(PtrFrameLayout frame) {

    }

    /**
     * Tapping a chip highlights it (white text, drawable background, selected state, focus and
     * soft keyboard). Tapping the same chip again clears the highlight and hides the keyboard, and
     * tapping another chip moves the highlight to it.
     */
    class ChosenClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Chips are EditTexts, which are TextViews, so other views are ignored.
            if (!(v instanceof TextView))
                return;
            TextView tv = (TextView) v;
            if (preTv == tv) {
                preTv.setSelected(false);
                tv.setTextColor(Color.parseColor("#FF5673FF"));
                tv.setBackground(null);
                preTv = null;
                InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(tv.getWindowToken(), 0);
            } else {
                // Resets the colours of the chip that was highlighted before.
                if (preTv != null) {
                    preTv.setTextColor(Color.parseColor("#FF5673FF"));
                    preTv.setBackground(null);
                }
                tv.setTextColor(Color.parseColor("#FFFFFF"));
                tv.setBackgroundResource(R.drawable.bs);
                preTv = tv;
                preTv.setSelected(true);
                tv.requestFocus();
                InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(tv, 0);
            }
        }
    }

    /**
     * Removes a chip with the delete key, but only once ChosenClickListener has marked it
     * selected. The event is then consumed so the system takes no further action on it.
     */
    class DeleteKeyListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // Acts on key release only, so one press removes one chip.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                if (!v.isSelected())
                    return false;
                // Mirrors the deselect branch of chooseContact or chooseGroup, using the chip's
                // tag to find the item instead of a row click.
                --chosenSize;
                ((ChooseContactActivity) getActivity()).setSelectedText();
                flowLayout.removeView(v);
                if (listType == LIST_TYPE_CONTACT) {
                    ((Contact) v.getTag()).isSelected = false;
                    contactAdapter.notifyDataSetChanged();
                    if (chosenSize == 0) {
                        flowLayout.setVisibility(View.GONE);
                        ((ChooseContactActivity) getActivity()).onCancelChosen(1);
                    }
                } else {
                    ((ReceiveGroup) v.getTag()).isSelected = false;
                    groupAdapter.notifyDataSetChanged();
                    if (chosenSize == 0) {
                        flowLayout.setVisibility(View.GONE);
                        ((ChooseContactActivity) getActivity()).onCancelChosen(0);
                    }
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Turns a focus gain on a chip into a click so that it highlights. Two cases are skipped: the
     * one focus change after the page becomes visible, and the one after addView, which is marked
     * by the auto flag.
     */
    class ClickFocusListener implements View.OnFocusChangeListener {
        private boolean isAuto = false;

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Takes in a single event whether it is a gain or a loss of focus, then clears the
            // flag.
            if (isResume) {
                isResume = false;
                return;
            }
            // A focus gain with the auto flag set clears the flag and performs no click.
            if (hasFocus && !isAuto) v.performClick();
            if (hasFocus && isAuto) setAuto(false);
        }

        public void setAuto(boolean result) {
            isAuto = result;
        }
    }
}
