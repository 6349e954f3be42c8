/*
 * Presents mail search: it reads and edits the keyword history, runs a keyword search over cached
 * mails of one folder, and opens a result, marking it read on the way. Asynchronous model calls
 * return Observables, and their subscriptions are collected in one CompositeSubscription. Results
 * are copied into the model's history and search lists and then shown from the model, so the view
 * receives the model's own lists. start does nothing, so the view must request the history and
 * searches itself. setInboxMails only hands mails to the model.
 */
package com.draderix.view.module.main.presenter;

import com.draderix.view.api.result.HttpException;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.module.main.MailSearchContact;
import com.draderix.view.module.main.model.MailSearchModel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

import rx.subscriptions.CompositeSubscription;
import unnamed.SimpleSubscriber;
import rx.Observable;

public class MailSearchPresenter implements MailSearchContact.Presenter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private MailSearchModel mModel;
    /**
     * unSubscribe calls unsubscribe(), not clear(). In RxJava 1 any subscription added after that
     * is unsubscribed at once, so this presenter cannot issue new requests after unSubscribe.
     */
    private CompositeSubscription mSubscription;
    private MailSearchContact.View mView;

    public MailSearchPresenter(MailSearchContact.View view) {
        mView = view;
        mView.setPresenter(this);
        mModel = new MailSearchModel();
        mSubscription = new CompositeSubscription();
    }

    /**
     * Subscribes to a background operation whose String result is not used; only a failure reaches
     * the view, as an alert.
     */
    private void operateSync(Observable<String> observable) {
        if (PatchProxy.proxy(new Object[]{observable}, this, changeQuickRedirect, false, 3657, new Class[]{Observable.class}, Void.TYPE).isSupported) {
            return;
        }
        mSubscription.add(observable.subscribe(new SimpleSubscriber<String>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onNext(String result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 3662, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onNext(result);
            }

            @Override
            public void onError(Throwable e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 3663, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A network HttpException shows its own message. Any other error, including a
                // non-network HttpException, shows the fixed failure text.
                if ((e instanceof HttpException) && ((HttpException) e).isNetError()) {
                    mView.showAlert(e.getMessage());
                } else {
                    mView.showAlert("标记已读失败");
                }
            }
        }));
    }

    @Override
    public void addHistory(String keyword) {
        if (PatchProxy.proxy(new Object[]{keyword}, this, changeQuickRedirect, false, 3655, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        mSubscription.add(mModel.addHistory(keyword)
                .subscribe(new SimpleSubscriber<List<String>>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onNext(List<String> list) {
                        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 3661, new Class[]{List.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onNext(list);
                        // Shows the list emitted by addHistory directly, without storing it
                        // through setHistoryList as getSearchHistory does.
                        mView.showHistory(list);
                    }
                }));

    }

    @Override
    public void clearHistory() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3656, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Runs synchronously, so the emptied list from getHistoryList can be shown right away.
        mModel.clearHistory();
        mView.showHistory(mModel.getHistoryList());
    }

    @Override
    public void getSearchHistory() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3654, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        mSubscription.add(mModel.getSearchHistoryList()
                .subscribe(new SimpleSubscriber<List<String>>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onNext(List<String> list) {
                        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 3660, new Class[]{List.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onNext(list);
                        // A null emission leaves both the stored history and the view unchanged.
                        if (list == null) return;
                        mModel.setHistoryList(list);
                        mView.showHistory(mModel.getHistoryList());
                    }
                }));
    }

    @Override
    public void readMail(Mail mail, int folderType, String folderName) {
        if (PatchProxy.proxy(new Object[]{mail, new Integer(folderType), folderName}, this, changeQuickRedirect, false, 3653, new Class[]{Mail.class, Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Folder type 1 opens the draft editor instead of the detail view and skips the read
        // marking.
        if (1 == folderType) {
            mView.openDraftActivity(mail);
            return;
        }
        // Only unread mails trigger the mark-read call. The detail view opens at once without
        // waiting for that call, so the read state may still be pending.
        if (mail.getUnread()) {
            operateSync(mModel.setMailRead(mail, folderName, folderType));
        }
        // Passes the current search result list along with the chosen mail. searchMail fills that
        // list, so opening a mail before any search passes whatever the model holds.
        mView.showMailDetail(mModel.getSearchList(), mail);
    }

    @Override
    public void searchMail(int folderType, int searchCategory, String folderName, String keyword) {
        if (PatchProxy.proxy(new Object[]{new Integer(folderType), new Integer(searchCategory), folderName, keyword}, this, changeQuickRedirect, false, 3651, new Class[]{Integer.TYPE, Integer.TYPE, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        mSubscription.add(mModel.searchMailsFromCache(keyword, folderName, folderType, searchCategory)
                .subscribe(new SimpleSubscriber<List<Mail>>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onNext(List<Mail> list) {
                        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 3659, new Class[]{List.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onNext(list);
                        if (list != null) {
                            // The model's list is emptied and refilled in place rather than
                            // replaced. A reference the view kept from an earlier showSearchResult
                            // therefore sees the new results; for example, 5 old hits followed by
                            // 2 new ones leave exactly 2.
                            mModel.clearSearchList();
                            mModel.getSearchList().addAll(list);
                            mView.showSearchResult(mModel.getSearchList());
                        } else {
                            // null reaches the view as is, and the previous results stay in the
                            // model's list.
                            mView.showSearchResult(null);
                        }
                    }
                }));
    }

    @Override
    public void setInboxMails(List<Mail> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 3652, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        mModel.setInboxMails(list);
    }

    @Override
    public void start() {
    }

    @Override
    public void unSubscribe() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3658, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        mSubscription.unsubscribe();
    }
}
