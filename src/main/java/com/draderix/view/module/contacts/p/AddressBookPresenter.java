/*
 * Drives the address-book screen: the list type chooses whether searches go to contacts or groups,
 * and start asks the view for the unlock screen once the contacts lock has expired. Each search
 * empties the model's result list, fills it from the database query and hands that same list to
 * the view. All Rx subscriptions go into one CompositeSubscription, which unSubscribe ends.
 */
package com.draderix.view.module.contacts.p;

import android.os.SystemClock;

import com.draderix.view.model.dao.Contact;
import com.draderix.view.model.dao.Lock;
import com.draderix.view.model.dao.ReceiveGroup;
import com.draderix.view.module.contacts.AddressBookContract;
import com.draderix.view.module.contacts.m.ContactDataModel;

import java.util.List;

import unnamed.ClientState;
import rx.subscriptions.CompositeSubscription;
import unnamed.SimpleSubscriber;
import rx.Subscription;

public class AddressBookPresenter implements AddressBookContract.Presenter {

    private static final int LIST_TYPE_GROUP = 1;
    private static final int LIST_TYPE_CONTACT = 0;

    private AddressBookContract.View mView;
    private ContactDataModel mDataModel;
    private CompositeSubscription mSubscription;
    private int listType = LIST_TYPE_CONTACT;

    public AddressBookPresenter(AddressBookContract.View v) {
        mView = v;
        mView.setPresenter(this);
        mDataModel = new ContactDataModel();
        mSubscription = new CompositeSubscription();
    }

    private void queryContacts(CharSequence keyword) {

        // Runs first so the result list exists and is empty before addAll. For the keyword "li",
        // the DAO result is appended and the view gets the model's own list, not a copy. An empty
        // result still shows the emptied list, and an empty keyword skips the query and only
        // clears the search view.
        mDataModel.clearSearchItems(0);
        if (keyword.length() != 0) {
            mSubscription.add(
                    mDataModel.searchContact(keyword)
                            .subscribe(new SimpleSubscriber<List<Contact>>() {
                                @Override
                                public void onNext(List<Contact> contacts) {

                                    if (contacts != null && !contacts.isEmpty()) {
                                        mDataModel.getSearchContacts()
                                                .addAll(contacts);
                                    }
                                    mView.showContactSearchResult(mDataModel.getSearchContacts());
                                }
                            }));
        } else {
            mView.clearSearchView(0);
        }
    }

    private void queryGroups(CharSequence keyword) {

        // Same steps as queryContacts, with list type 1 for both the clearing and the view reset.
        mDataModel.clearSearchItems(1);
        if (keyword.length() != 0) {
            mSubscription.add(
                    mDataModel.searchGroup(keyword)
                            .subscribe(new SimpleSubscriber<List<ReceiveGroup>>() {
                                @Override
                                public void onNext(List<ReceiveGroup> receiveGroups) {

                                    if (receiveGroups != null && !receiveGroups.isEmpty()) {
                                        mDataModel.getSearchGroups()
                                                .addAll(receiveGroups);
                                    }
                                    mView.showGroupSearchResult(mDataModel.getSearchGroups());
                                }
                            }));
        } else {//长度为0， 需要显示原始数据，所以不需要查询数据库
            mView.clearSearchView(1);
        }
    }

    @Override
    public void changeToSearch() {

        if (isContact()) {
            // The search lists are null until the first query of their type, hence the null
            // checks. The boolean tells the view whether it searches contacts (true) or groups
            // (false).
            if (mDataModel.getSearchContacts() != null) {
                mDataModel.getSearchContacts().clear();
            }
            mView.showSearchView(true);
        } else {
            if (mDataModel.getSearchGroups() != null) {
                mDataModel.getSearchGroups().clear();
            }
            mView.showSearchView(false);
        }
    }

    @Override
    public boolean isContact() {
        return listType == LIST_TYPE_CONTACT;
    }

    @Override
    public void search(CharSequence keyword) {

        if (isContact()) {
            queryContacts(keyword);
        } else {
            queryGroups(keyword);
        }
    }

    @Override
    public void setListType(int listType) {
        // Only LIST_TYPE_CONTACT (0) counts as contacts in isContact. Any other value sends
        // searches down the group path.
        this.listType = listType;
    }

    @Override
    public void start() {

        Subscription subscription =
                mDataModel.getLock()
                        .subscribe(new SimpleSubscriber<Lock>() {
                            @Override
                            public void onNext(Lock lock) {

                                super.onNext(lock);
                                // contacts are locked again after 30 minutes
                                if (lock != null
                                        && lock.getContact()
                                        && SystemClock.uptimeMillis() -
                                        ClientState.unlockTime > 1800000L) {
                                    // Example: unlockTime 1000000 and an uptime of 2900000 give
                                    // 1900000, which is over 1800000, so the view is shown. The
                                    // difference is only meaningful if unlockTime was taken from
                                    // SystemClock.uptimeMillis too.
                                    mView.showDecryptView();
                                }
                            }
                        });

        mSubscription.add(subscription);
    }

    @Override
    public void unSubscribe() {

        // This ends every pending search and lock request. An unsubscribed CompositeSubscription
        // also unsubscribes anything added to it later.
        mSubscription.unsubscribe();
        mDataModel = null;
    }
}
