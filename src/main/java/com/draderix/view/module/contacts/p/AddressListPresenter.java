/*
 * Presenter for a list screen that shows either contacts or receive groups, with listType deciding
 * which one start, refresh, getData and the error handlers act on. start creates sections and the
 * adapter, then subscribes to the data model's remote fetch. Each result replaces the model's
 * list, sorts it, rebuilds the sidebar letters from first characters and hands them to the view.
 * Local edits change the model's list in place and recompute sections. All subscriptions share one
 * CompositeSubscription that unSubscribe cancels.
 */
package com.draderix.view.module.contacts.p;

import com.draderix.view.model.dao.Contact;
import com.draderix.view.model.dao.ReceiveGroup;
import com.draderix.view.module.contacts.AddressListContract;
import com.draderix.view.module.contacts.m.ContactDataModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import rx.subscriptions.CompositeSubscription;
import unnamed.SimpleSubscriber;

public class AddressListPresenter implements AddressListContract.Presenter {

    private ContactDataModel mDataModel;
    private CompositeSubscription mSubscription;
    private AddressListContract.View mView;

    /**
     * Starts at -1, which matches neither constant, so isContact is false and start takes the
     * group branch until setListType runs.
     */
    private int listType = -1;
    private static final int LIST_TYPE_CONTACT = 0;
    private static final int LIST_TYPE_GROUP = 1;

    /**
     * Sidebar index letters; null until start, and every set method calls sections.clear() first,
     * so start must run before any of them.
     */
    private List<String> sections;

    public AddressListPresenter(AddressListContract.View view) {
        mView = view;
        mView.setPresenter(this);

        mDataModel = new ContactDataModel();
        mSubscription = new CompositeSubscription();
    }

    /**
     * Returns true for a null or empty list so callers can skip reading its last element; the
     * no-data view is toggled only when type matches the current listType, so a result for the
     * other list leaves the visible empty state alone.
     */
    private boolean checkData(List list, int type, boolean isRefresh) {
        if (list == null || list.isEmpty()) {
            if (type == listType) {
                mView.setNoDataViewVisible(true, isContact(), listType, isRefresh);
            }
            return true;
        } else {
            if (type == listType) {
                mView.setNoDataViewVisible(false, isContact(), listType, isRefresh);
            }
            return false;
        }
    }

    /**
     * isRefresh both shows the load indicator and is passed to the model; refresh passes false.
     */
    private void getAllContact(boolean isRefresh) {
        if (isRefresh) {
            mView.onLoadStart();
        }
        mSubscription.add(mDataModel.getContactsRemote(isRefresh)
                .subscribe(new SimpleSubscriber<List<Contact>>() {
                    @Override
                    public void onNext(List<Contact> contacts) {
                        super.onNext(contacts);
                        mView.onLoadFinish();
                        setContacts(contacts);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The no-net view appears only if onLoadFinish reports false, no contacts
                        // are cached and the contact list is showing, so a failed fetch keeps
                        // stale data on screen.
                        if (!mView.onLoadFinish() && mDataModel.getContacts().isEmpty()) {
                            if (isContact())
                                mView.showNoNetView(listType);
                        }
                    }
                }));
    }

    /**
     * Unlike getAllContact this never calls onLoadStart; showGroups is called here because
     * setGroups(List) does not hand data to the view.
     */
    private void getGroups(boolean isRefresh) {
        mSubscription.add(mDataModel.getGroupsFromNet(isRefresh).subscribe(new SimpleSubscriber<List<ReceiveGroup>>() {
            @Override
            public void onNext(List<ReceiveGroup> receiveGroups) {
                super.onNext(receiveGroups);
                mView.onLoadFinish();
                setGroups(receiveGroups);
                mView.showGroups(mDataModel.getGroups(), sections, listType);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (!mView.onLoadFinish() && mDataModel.getGroups().isEmpty()) {
                    if (!isContact())
                        mView.showNoNetView(listType);
                }
            }
        }));
    }

    /**
     * Rebuilds sections from the model's current order without sorting. TreeSet gives unique
     * letters in string order; '#' and '常' get no letter, and '#' is appended last only when the
     * final contact starts with '#'. Example: first chars B, A, A, # give [A, B, #].
     */
    private void setContacts() {
        sections.clear();
        Set<String> treeSet = new TreeSet<>();
        for (Contact contact : mDataModel.getContacts()) {
            char first = contact.getFirstChar();
            if (first != '#' && first != '常') {
                treeSet.add(String.valueOf(first));
            }
        }
        sections = new ArrayList();
        mView.updateView(true);
        sections.addAll(treeSet);
        // The checkData guard keeps get(size - 1) from running on an empty list.
        if (!checkData(mDataModel.getContacts(), LIST_TYPE_CONTACT, false)) {
            if (mDataModel.getContacts().get(mDataModel.getContacts().size() - 1).getFirstChar() == '#')
                sections.add("#");
        }
        mView.reloadSidebar(sections, LIST_TYPE_CONTACT);
    }

    /**
     * Same as setContacts() but only '#' is excluded and the view is told false for groups.
     */
    private void setGroups() {
        sections.clear();
        Set<String> treeSet = new TreeSet<>();
        for (ReceiveGroup group : mDataModel.getGroups()) {
            char first = group.getFirstChar();
            if (first != '#') {
                treeSet.add(String.valueOf(first));
            }
        }
        mView.updateView(false);
        sections = new ArrayList<>(treeSet);
        if (!checkData(mDataModel.getGroups(), LIST_TYPE_GROUP, false)) {
            if (mDataModel.getGroups().get(mDataModel.getGroups().size() - 1).getFirstChar() == '#')
                sections.add("#");
        }
        mView.reloadSidebar(sections, LIST_TYPE_GROUP);
    }

    /**
     * Inserts before the first contact that compares greater, so an equal contact lands after
     * existing equals; if none is greater it is appended. Example: [A, C] plus B puts B at index
     * 1. The list stays sorted only if it already was.
     */
    @Override
    public void addContact(Contact contact) {
        boolean appendLast = true;
        for (int i = 0, count = mDataModel.getContacts().size(); i < count; ++i) {
            Contact existing = mDataModel.getContacts().get(i);
            if (existing.compareTo(contact) > 0) {
                mDataModel.getContacts().add(i, contact);
                appendLast = false;
                break;
            }
        }
        if (appendLast) {
            mDataModel.getContacts().add(contact);
        }
        setContacts();
    }

    /**
     * Same ordered insert as addContact, applied to the model's group list.
     */
    @Override
    public void addGroup(ReceiveGroup receiveGroup) {
        boolean appendLast = true;
        for (int i = 0, count = mDataModel.getGroups().size(); i < count; ++i) {
            ReceiveGroup existing = mDataModel.getGroups().get(i);
            if (existing.compareTo(receiveGroup) > 0) {
                mDataModel.getGroups().add(i, receiveGroup);
                appendLast = false;
                break;
            }
        }
        if (appendLast) {
            mDataModel.getGroups().add(receiveGroup);
        }
        setGroups();
    }

    /**
     * Unchecked cast; the caller's T must match the list chosen by isContact.
     */
    @Override
    public <T> List<T> getData() {
        if (isContact())
            return (List<T>) mDataModel.getContacts();
        else
            return (List<T>) mDataModel.getGroups();
    }

    @Override
    public List<String> getSections() {
        return sections;
    }

    @Override
    public boolean isContact() {
        return listType == LIST_TYPE_CONTACT;
    }

    @Override
    public void refresh() {
        if (isContact()) {
            getAllContact(false);
        } else {
            getGroups(false);
        }
    }

    @Override
    public void setListType(int type) {
        listType = type;
    }

    @Override
    public void start() {
        sections = new ArrayList<>();
        if (isContact()) {
            mView.initAdapter(true, mDataModel.getContacts(), null);
            getAllContact(true);
        } else {
            mView.initAdapter(false, null, mDataModel.getGroups());
            getGroups(true);
        }
    }

    /**
     * mDataModel is null afterwards, so any later call that reads the model throws
     * NullPointerException.
     */
    @Override
    public void unSubscribe() {
        mSubscription.unsubscribe();
        mDataModel = null;
    }

    /**
     * position must be a valid index in the model's contact list.
     */
    @Override
    public void updateContact(int position, boolean isEdit, Contact contact) {
        if (isEdit) {
            String oldName = mDataModel.getContacts().get(position).getDisplayName();
            mDataModel.getContacts().set(position, contact);
            // An unchanged display name keeps the order as is, so only the view is refreshed; a
            // new name may move the contact, so the list is re-sorted and sections rebuilt.
            if (oldName.equals(contact.getDisplayName())) {
                mView.updateView(true);
            } else {
                Collections.sort(mDataModel.getContacts());
                setContacts();
            }
        } else {
            // Not an edit means a delete at position.
            mDataModel.getContacts().remove(position);
            setContacts();
        }
    }

    @Override
    public void updateGroup(List<ReceiveGroup> groups, int index, ReceiveGroup group, boolean isEdit) {
        // New groups are appended at the end, so index still points at the same existing group.
        boolean isAdd = groups != null && groups.size() > 0;
        if (isAdd)
            mDataModel.getGroups().addAll(groups);
        if (isEdit) {
            String oldName = mDataModel.getGroups().get(index).getGroupName();
            mDataModel.getGroups().set(index, group);
            // Appended groups or a renamed group can break the order, so both force a sort and a
            // section rebuild.
            if (isAdd || !oldName.equals(group.getGroupName())) {
                Collections.sort(mDataModel.getGroups());
                setGroups();
            } else {
                mView.updateView(false);
            }
        } else {
            mDataModel.getGroups().remove(index);
            // Removal alone keeps order, so sorting is needed only when groups were appended.
            if (isAdd)
                Collections.sort(mDataModel.getGroups());
            setGroups();
        }
    }

    /**
     * Copies list into the model's own group list, so callers keep a list separate from the
     * model's; passes isRefresh true to checkData.
     */
    private void setGroups(List<ReceiveGroup> list) {
        List<ReceiveGroup> groups = mDataModel.getGroups();
        groups.clear();
        sections.clear();
        Set<String> treeSet = new TreeSet<>();
        for (ReceiveGroup group : list) {
            groups.add(group);
            char first = group.getFirstChar();
            if (first != '#') {
                treeSet.add(String.valueOf(first));
            }
        }
        // Sorting comes after the letters are collected; the TreeSet already orders the letters,
        // but the '#' check below needs the sorted groups.
        Collections.sort(groups);
        sections = new ArrayList<>(treeSet);
        if (!checkData(groups, LIST_TYPE_GROUP, true)) {
            if (groups.get(groups.size() - 1).getFirstChar() == '#')
                sections.add("#");
        }
    }

    /**
     * Same rebuild as setGroups(List), with '常' also excluded, and it ends by handing the contacts
     * and sections to the view.
     */
    private void setContacts(List<Contact> list) {
        List<Contact> contacts = mDataModel.getContacts();
        contacts.clear();
        sections.clear();
        Set<String> treeSet = new TreeSet<>();
        for (Contact contact : list) {
            contacts.add(contact);
            char first = contact.getFirstChar();
            if (first != '#' && first != '常') {
                treeSet.add(String.valueOf(first));
            }
        }
        Collections.sort(contacts);
        sections = new ArrayList();
        sections.addAll(treeSet);
        // Empty results show the no-data view with isRefresh true; otherwise a trailing '#'
        // section is added when the last sorted contact starts with '#'.
        if (!checkData(contacts, LIST_TYPE_CONTACT, true)) {
            if (contacts.get(contacts.size() - 1).getFirstChar() == '#')
                sections.add("#");
        }
        mView.showContacts(contacts, sections);
    }
}
