/*
 * Loads, deletes and searches spam rules and loads recent contacts for a settings screen, passing
 * results to a view through the SpamRefuseContract interfaces. Each request comes from
 * SpamRefuseModel as an Rx stream, is added to one CompositeSubscription, and its subscriber
 * updates the presenter's lists before telling the view to refresh. The view reads those same list
 * objects through the getters, so presenter and view share the data rather than copies. start()
 * must run before any loading, searching or getter use, because the lists are null until then.
 */
package com.draderix.view.module.setting.presenter;

import com.draderix.view.api.Http;
import com.draderix.view.api.result.HttpException;
import com.draderix.view.model.dao.Contact;
import com.draderix.view.module.setting.SpamRefuseContract;
import com.draderix.view.module.setting.activity.SpamRuleFragment;
import com.draderix.view.module.setting.model.SpamRefuseModel;
import com.draderix.view.module.setting.model.SpamRule;
import com.draderix.view.module.setting.model.SpamRules;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import rx.subscriptions.CompositeSubscription;
import unnamed.SimpleSubscriber;
import unnamed.RxUtils;
import unnamed.AppLogger;

public class SpamRefusePresenter implements SpamRefuseContract.Presenter {
    /**
     * The view is given this presenter in the constructor, so both hold references to each other
     * from the start.
     */
    private SpamRefuseContract.View mView;
    private SpamRefuseModel mModel;
    private CompositeSubscription mSubscription;
    private List<Contact> contacts;
    private List<SpamRule> spamRules;
    private List<SpamRule> searchRules;
    /**
     * Stays null until the first non-empty rule list is checked; after that the same list object
     * is cleared and refilled on each check.
     */
    private List<String> sections;

    public SpamRefusePresenter(SpamRefuseContract.View view) {
        mView = view;
        mView.setPresenter(this);
        mModel = new SpamRefuseModel();
        mSubscription = new CompositeSubscription();
    }

    @Override
    public void start() {
        // Creates empty lists, replacing any earlier contents; every later method adds to these
        // objects and does not create its own.
        contacts = new ArrayList<>();
        spamRules = new ArrayList<>();
        searchRules = new ArrayList<>();
    }

    @Override
    public void unSubscribe() {
        // Cancels every request added below at once, including any still in flight.
        mSubscription.unsubscribe();
    }

    @Override
    public void getSpamRules(final SpamRuleFragment fragment, int roleCode) {
        // The stream is bound to the fragment's lifecycle, so results that arrive after the
        // fragment is gone are not delivered to these callbacks.
        mSubscription.add(mModel.getSpamRules(roleCode)
                .compose(fragment.bindToLifecycle())
                .subscribe(new SimpleSubscriber<SpamRules>() {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        mView.showErrorView(false);
                    }

                    @Override
                    public void onNext(SpamRules spamRules) {
                        super.onNext(spamRules);
                        // A null response or rule list returns early, leaving the current rules
                        // and the view as they were.
                        if (spamRules == null || spamRules.rules == null) {
                            return;
                        }
                        // The list is cleared and refilled in place, not replaced, because the
                        // view holds a reference to this same list.
                        SpamRefusePresenter.this.spamRules.clear();
                        SpamRefusePresenter.this.spamRules.addAll(spamRules.rules);
                        mView.updateListData();
                        checkData();
                    }
                }));
    }

    /**
     * Shows the empty state when there are no rules; otherwise it sorts the rules in place and
     * rebuilds the side-bar sections from them.
     */
    private void checkData() {
        if (spamRules.isEmpty()) {
            mView.showNoDataView(true);
        } else {
            Collections.sort(spamRules);
            // A LinkedHashSet drops duplicates but keeps first-seen order, so sorted rules
            // starting with a, a, b give the sections ["a", "b"].
            LinkedHashSet<String> tempSections = new LinkedHashSet<>();
            for (SpamRule spamRule : spamRules) {
                tempSections.add("" + spamRule.getFirstChar());
            }
            if (sections == null) {
                sections = new ArrayList<>();
            }
            sections.clear();
            sections.addAll(tempSections);
            mView.reloadSideBar(sections);
            mView.showNoDataView(false);
        }
    }

    /**
     * 删除垃圾规则
     */
    @Override
    public void deleteSpam(final SpamRuleFragment fragment, int roleCode, final SpamRule spamRule, final int position) {
        // Deletion is sent to the model first; the local list changes only after the request
        // succeeds.
        mSubscription.add(mModel.deleteSpam(roleCode, spamRule)
                .compose(fragment.bindToLifecycle())
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        AppLogger.error2("error", t.getMessage());
                        // Unlike a failed rule load, which passes false, a failed delete passes
                        // true to the error view.
                        mView.showErrorView(true);
                    }

                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        // Removal uses the rule's equals, while the view is given the original
                        // position so it can update that row.
                        spamRules.remove(spamRule);
                        mView.removeDeletedSpam(spamRules, position);
                        // Run after removal so that deleting the last rule switches to the empty
                        // view and the side bar loses any letter no longer used.
                        checkData();
                    }
                }));
    }

    @Override
    public void getRecentContacts(final boolean force) {
        // Unlike the rule requests, this one is not tied to a fragment lifecycle; it sets its
        // threads with applySchedulers and unwraps the response with handleResult.
        mSubscription.add(mModel.getRecentContacts(force)
                .compose(RxUtils.applySchedulers())
                .compose(Http.handleResult())
                .subscribe(new SimpleSubscriber<List<Contact>>() {
                    @Override
                    public void onNext(List<Contact> contactList) {
                        super.onNext(contactList);
                        if (contactList == null) {
                            return;
                        }
                        setContacts(contactList);
                        if (contacts.isEmpty()) {
                            mView.showNoDataView(true);
                        } else {
                            mView.showNoDataView(false);
                            mView.updateListData();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        //HttpException时强制刷新联系人
                        if (t instanceof HttpException && !force) {
                            getRecentContacts(true);
                        }
                        mView.showErrorView(false);
                    }
                }));
    }

    @Override
    public List<SpamRule> getSpamRulesList() {
        return spamRules;
    }

    @Override
    public List<SpamRule> getSearchList() {
        return searchRules;
    }

    @Override
    public List<Contact> getContactList() {
        return contacts;
    }

    /**
     * An empty incoming list only fills the contacts if they are already empty, so a later empty
     * result does not wipe contacts already shown. For example, with three stored contacts, an
     * empty result keeps all three, while a two-item result replaces them.
     */
    public void setContacts(List<Contact> contacts) {
        if (this.contacts.isEmpty()) {
            this.contacts.addAll(contacts);
        } else if (!contacts.isEmpty()) {
            this.contacts.clear();
            this.contacts.addAll(contacts);
        }
    }

    @Override
    public void updateSearchList(CharSequence s) {
        // Rebuilds the search results from scratch on each call. It keeps rules whose expression
        // contains the typed text as a case-sensitive substring, so empty text matches every rule.
        getSearchList().clear();
        for (SpamRule spamRule : getSpamRulesList()) {
            if (spamRule.getExpression().contains(s.toString())) {
                getSearchList().add(spamRule);
            }
        }
    }
}
