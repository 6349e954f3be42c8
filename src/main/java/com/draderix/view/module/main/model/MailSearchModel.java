/*
 * Backs mail search by keeping a per-account keyword history, running keyword searches and marking
 * mails read. History is held in memory and also saved as a JSON string list in an AddTimeStore. A
 * search queries the local database, or for folder type 100 the in-memory inbox list. Marking a
 * mail read saves it locally, syncs it to the server, and saves it again once the sync emits.
 * getSearchHistoryList does not fill historyList, so loaded entries reach addHistory only through
 * setHistoryList; otherwise the next addHistory writes just the entries added since construction.
 */
package com.draderix.view.module.main.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draderix.view.api.Http;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.mail.MailUtil;
import com.draderix.view.utils.third.ImapMailUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.AddTimeStore;
import unnamed.DaoManager;
import unnamed.RxUtils;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 首页搜索model
 */

public class MailSearchModel {
    private static final String SEARCH_HISTORY_FILE_NAME = "search_history";
    private static final String SEARCH_HISTORY_KEY = "mail";

    private AddTimeStore dataShared;

    private List<Mail> searchList;//搜索到的集合列表
    private List<Mail> inboxMails;
    private List<String> historyList;//历史搜索记录
    /**
     * Built once from the account current when the model is created, so it keeps that account's
     * history even if the current user changes later.
     */
    private final String CURRENT_USER_SEARCH_HISTORY_KEY = SEARCH_HISTORY_KEY + AppContext.getInstance().getCurrentUser().getAccount();

    public MailSearchModel() {
        this.dataShared = new AddTimeStore(AppContext.getInstance(), SEARCH_HISTORY_FILE_NAME);
        this.searchList = new ArrayList<>();
        this.inboxMails = new ArrayList<Mail>();
        this.historyList = new ArrayList<String>();
    }

    /**
     * 只做了已读未读的同步
     */
    private Observable<String> operateSync(int folderType, int action, String flag, String uId, String folderName, Mail mail) {
        // Accounts for which is2980 is true go through Http.markMails with the token, flag, mail
        // id and uId; the others go through ImapMailUtils using the mail's uid.
        User currentUser = AppContext.getInstance().getCurrentUser();
        Observable<String> observable;
        if (currentUser.is2980()) {
            observable = Http.build().markMails(currentUser.getToken(), action, flag, folderName, mail.getMailId(), uId);
        } else {
            observable = ImapMailUtils.operateMails(action,
                    new long[]{mail.getUid().intValue()}, folderName, currentUser);
        }
        // These side effects run only when the sync emits a value; on an error the list removal
        // and this second save are skipped.
        return observable.doOnNext(new Action1<String>() {
            @Override
            public void call(String s) {
                mail.setUnread(false);
                // In folder type 64 a read mail no longer belongs in the list, so it is removed,
                // using Mail's equals.
                if (folderType == 64){
                    //如果是未读folder 将邮件从集合中移除
                    inboxMails.remove(mail);
                }
                saveToDb(mail);
            }
        });
    }

    /**
     * 保存到数据库
     * @param mail 目标邮件
     */
    private void saveToDb(Mail mail) {
        // Wraps the one mail in a list and writes it on the io scheduler; the method returns
        // before the write happens.
        List<Mail> mails = new ArrayList<>();
        mails.add(mail);
        Observable.<List<Mail>>just(mails).observeOn(Schedulers.io()).subscribe(new Action1<List<Mail>>() {
            @Override
            public void call(List<Mail> mails) {
                DaoManager.getInstance().saveMails(mails);
            }
        });
    }

    /**
     * 添加搜索关键字到SharePhrefrence
     * @param key 搜索关键字
     */
    public Observable<List<String>> addHistory(final String key) {
        // Work is deferred until subscription. Removing before inserting at index 0 moves a
        // repeated keyword to the front without duplicating it; for example [a, b, c] plus b gives
        // [b, a, c]. The list has no size cap. The emitted value is the live historyList itself.
        return Observable.fromCallable(new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                historyList.remove(key);
                historyList.add(0, key);
                String json = new Gson().toJson(historyList);
                dataShared.putString(CURRENT_USER_SEARCH_HISTORY_KEY, json);
                return getHistoryList();
            }
        });
    }

    /**
     * 清空历史记录
     */
    public void clearHistory() {
        // Clears both the in-memory list and the stored entry so they stay consistent.
        historyList.clear();
        dataShared.remove(CURRENT_USER_SEARCH_HISTORY_KEY);
    }

    /**
     * Leaves searchList as an empty, non-null list either way.
     */
    public void clearSearchList() {
        if (searchList != null) {
            searchList.clear();
        } else {
            searchList = new ArrayList<>();
        }
    }

    public List<String> getHistoryList() {
        return historyList;
    }

    public List<Mail> getInboxMails() {
        return inboxMails;
    }

    /**
     * 从SharePhrefrence中读取历史缓存记录
     */
    public Observable<List<String>> getSearchHistoryList() {
        return Observable.fromCallable(new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                // An empty stored string emits null rather than an empty list, so subscribers must
                // handle null.
                String json = dataShared.getString(CURRENT_USER_SEARCH_HISTORY_KEY);
                if ("".equals(json)) {
                    return null;
                }
                Gson gson = new Gson();
                return gson.fromJson(json, new TypeToken<List<String>>() {
                }.getType());
            }
        }).compose(RxUtils.applySchedulersDelayError());
    }

    public List<Mail> getSearchList() {
        return searchList;
    }

    /**
     * 从缓存中搜索邮件
     */
    public Observable<List<Mail>> searchMailsFromCache(final String key, final String folderName, final int folderType, final int searchCategory) {
        // Types 5, 7 and 64 use dedicated DaoManager queries by user id, type 100 filters the
        // in-memory inboxMails given to setInboxMails, and any other type searches the named
        // folder in the database.
        return Observable.just(key).map(new Func1<String, List<Mail>>() {
            @Override
            public List<Mail> call(String key) {
                switch (folderType){
                    case 5:
                        return DaoManager.getInstance().findStarredMailsBySearch(searchCategory, key, AppContext.getInstance().getCurrentUser().getUserid());
                    case 7:
                        return DaoManager.getInstance().findSysFlagMailsBySearch(searchCategory, key, AppContext.getInstance().getCurrentUser().getUserid());
                    case 64:
                        return DaoManager.getInstance().findUnreadMailsBySearch(searchCategory, key, AppContext.getInstance().getCurrentUser().getUserid());
                    case 100:
                        return MailUtil.queryMails(searchCategory, key, inboxMails);
                    default:
                        return DaoManager.getInstance().searchMails(folderName, searchCategory, key, AppContext.getInstance().getCurrentUser().getUserid());
                }

            }
        }).compose(RxUtils.applySchedulersDelayError());
    }

    public void setHistoryList(List<String> historyList) {
        this.historyList = historyList;
    }

    public void setInboxMails(List<Mail> inboxMails) {
        this.inboxMails = inboxMails;
    }


    /**
     * 设置邮件读取状态
     *
     * @param mail         邮件
     * @param targetFolder 当前文件夹名称
     */
    public Observable<String> setMailRead(Mail mail, String targetFolder, int folderType) {
        // The local save comes before the sync, so the mail stays read locally even if the sync
        // fails. The fixed arguments 0, "2" and "64" are passed on as action, flag and uId, and
        // uId is used only on the Http path.
        mail.setUnread(false);
        DaoManager.getInstance().saveMail(mail);
        return operateSync(folderType, 0, "2", "64", targetFolder, mail);
    }

    public void setSearchList(List<Mail> searchList) {
        this.searchList = searchList;
    }

}
