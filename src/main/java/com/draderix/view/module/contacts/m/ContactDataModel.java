/*
 * Backs the contacts screen with in-memory lists of contacts, groups and their search results,
 * plus server calls and local database lookups. The lists are created lazily: getContacts and
 * getGroups create theirs on first access, but the two search lists stay null until
 * clearSearchItems runs for their type, so that call must come before adding to them. Server
 * requests go through Http.build() with the current user's token. Database queries are wrapped in
 * Observables composed with RxUtils.applySchedulersDelayError, so they run only when subscribed.
 */
package com.draderix.view.module.contacts.m;

import com.draderix.view.api.Http;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.AppHelper;
import com.draderix.view.model.dao.Contact;
import com.draderix.view.model.dao.Lock;
import com.draderix.view.model.dao.ReceiveGroup;
import com.draderix.view.model.dao.User;

import java.util.ArrayList;
import java.util.List;

import unnamed.DaoManager;
import unnamed.RxUtils;
import rx.functions.Action1;
import unnamed.PinyinUtil2;
import unnamed.SimpleSubscriber;
import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;

public class ContactDataModel {

    private List<Contact> contacts;
    private List<Contact> searchContacts;
    private List<ReceiveGroup> groups;
    private List<ReceiveGroup> searchGroups;

    /**
     * A listType of 0 selects the contact results and any other value the group results. Existing
     * lists are cleared in place, so references already given out also become empty.
     */
    public void clearSearchItems(int listType) {

        if (listType == 0) {
            if (searchContacts == null) {
                searchContacts = new ArrayList<>();
            } else {
                searchContacts.clear();
            }

        } else {
            if (searchGroups == null) {
                searchGroups = new ArrayList<>();
            } else {
                searchGroups.clear();
            }
        }

    }

    public Observable<String> deleteContact(String id) {

        User user = AppContext.getInstance().getCurrentUser();
        return Http.build()
                .deleteContact(user.getToken(), id);
    }

    public List<Contact> getContacts() {

        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        return contacts;
    }

    public Observable<List<Contact>> getContactsRemote(boolean wipe) {

        User user = AppHelper.getCurrentUser();
        return Http.build().getAllContact(user.getToken(), "getbook", wipe);
    }

    /**
     * 获取群组列表
     */
    public List<ReceiveGroup> getGroups() {

        if (groups == null) {
            groups = new ArrayList<>();
        }
        return groups;
    }

    public Observable<List<ReceiveGroup>> getGroupsFromNet(boolean onlyFromRemote) {

        User user = AppHelper.getCurrentUser();
        return Http.build().getGroups(user.getToken(), onlyFromRemote);
    }

    /**
     * 查询是否已加锁
     */
    public Observable<Lock> getLock() {

        final User user = AppContext.getInstance().getCurrentUser();
        // The server is asked only while the user has no stored lock. The doOnNext stores the
        // emitted lock on the user, so later calls return it through Observable.just without a
        // request. Nothing is stored unless the returned Observable is subscribed.
        if (user.getLock_() == null) {
            return Http.build()
                    .getLockInfo(user.getToken())
                    .doOnNext(new Action1<Lock>() {
                        @Override
                        public void call(Lock lock) {
                            user.setLock_(lock);
                        }
                    });
        } else {
            return Observable.just(user.getLock_());
        }
    }

    /**
     * Returns null until clearSearchItems(0) has been called once.
     */
    public List<Contact> getSearchContacts() {

        return searchContacts;
    }

    public List<ReceiveGroup> getSearchGroups() {

        return searchGroups;
    }

    public Observable<Contact> queryContact(final String name) {

        return Observable.just(name).map(
                new Func1<String, Contact>() {
                    @Override
                    public Contact call(String displayName) {

                        // The lookup sits inside map, so it runs when a subscriber subscribes, not
                        // when queryContact is called.
                        return DaoManager.getInstance().findContactByDisplayName(displayName);
                    }
                }).compose(RxUtils.applySchedulersDelayError());
    }

    public void saveModifiedContact(Contact contact, String newDisplayName,
                                    String emailAddress, String phone, String company) {

        // newDisplayName must not be null, because equals is called on it. Pinyin and abbreviation
        // are recomputed only when the name changes: toPinyin returns the full pinyin and fills
        // sb, whose contents become the abbreviation.
        if (!newDisplayName.equals(contact.getDisplayName())) {
            contact.setDisplayName(newDisplayName);
            StringBuilder sb = new StringBuilder();
            String pinyin = PinyinUtil2.toPinyin(newDisplayName, sb);
            contact.setPinyin(pinyin);
            contact.setAbbreviation(sb.toString());
        }
        contact.setEmailAddress(emailAddress);
        contact.setPhone(phone);
        contact.setCompanyName(company);
        // The field changes above happen at once on the caller's object, and only the database
        // write moves to the io scheduler. The subscription is not kept, so the save cannot be
        // cancelled and the caller is not told when it ends.
        Observable.just(contact)
                .observeOn(Schedulers.io())
                .subscribe(new SimpleSubscriber<Contact>() {
                    @Override
                    public void onNext(Contact contact) {

                        DaoManager.getInstance().saveContact(contact);
                    }
                });
    }

    public Observable<List<Contact>> searchContact(final CharSequence keyword) {

        return Observable.just(keyword)
                .map(new Func1<CharSequence, List<Contact>>() {
                    @Override
                    public List<Contact> call(CharSequence k) {

                        // The DAO matches on the keyword's string form. The result is returned,
                        // not stored in searchContacts.
                        return DaoManager.getInstance().searchContacts(k.toString());
                    }
                }).compose(RxUtils.applySchedulersDelayError());
    }

    public Observable<List<ReceiveGroup>> searchGroup(final CharSequence keyword) {

        return Observable.just(keyword)
                .map(new Func1<CharSequence, List<ReceiveGroup>>() {
                    @Override
                    public List<ReceiveGroup> call(CharSequence k) {

                        return DaoManager.getInstance().searchReceiveGroups(k.toString());
                    }
                }).compose(RxUtils.applySchedulersDelayError());
    }

    public Observable<String> updateContact(String id, String name, String emailAddress, String phone, String companyName) {

        User user = AppHelper.getCurrentUser();
        // The Http call takes the company before the phone. The last argument is always an empty
        // string.
        return Http.build().updateContact(user.getToken(), id, name, emailAddress, companyName, phone, "");
    }
}
