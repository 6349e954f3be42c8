/*
 * Holds the mail screen's in-memory state and turns user actions into Rx Observables. That state
 * covers the displayed mail list, the checked selection, search results, tags and three folder
 * lists. Operations choose a back end by the current user's is2980() flag: Http requests for those
 * users, and ThirdMailHelper or the local MailDbHelper database otherwise. Batch operations read
 * ids, uids or folders from checkedMails while the request is built, then update inboxMails and
 * the database once it emits or completes, so the selection must be filled before the call.
 * Folders are kept as a top group and a bottom group, which fillAllFolders merges into allFolders,
 * keeping only entries with a positive position. Most methods first offer the call to Robust's
 * PatchProxy and return the patch's result when it reports isSupported.
 */
package com.draderix.view.module.mail.m;

import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.draderix.view.api.Http;
import com.draderix.view.api.result.TypeResult;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.UserProvider;
import com.draderix.view.model.dao.Folder;
import com.draderix.view.model.dao.Lock;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.Tag;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.mail.MailUtil;
import com.draderix.view.module.mail.activity.MailListFragment;
import com.draderix.view.utils.third.ThirdMailHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.functions.Action0;
import rx.functions.Action1;
import unnamed.FolderPositionStore;
import rx.functions.Func1;
import unnamed.LockState;
import unnamed.LogUtil;
import unnamed.MailDbHelper;
import rx.Observable;
import unnamed.SchedulerHelper;
import unnamed.TagCache;
import unnamed.UiScheduler;

public class MailDataHandler {
    /**
     * Redirect handed to every PatchProxy.proxy call in this class; each anonymous class below
     * declares its own field of the same name for its own calls.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set only by getAllUnreadNum from the "unread" value of the "OldMail" entry, and 0 until that
     * runs; collectMailUnreadNum below works the same way with the "Collect" entry.
     */
    private int oldMailUnreadNum;
    private int collectMailUnreadNum;
    /**
     * The displayed mail list. It is created once and never reassigned, so loaders replace its
     * contents and callers that hold the reference from getInboxMails see each change. Its last
     * element's send date is the paging cursor in getLocalMailsFromDb.
     */
    private List<Mail> inboxMails;
    /**
     * Current selection. getMailIds, getMailsUid and getFolderNames read it to build requests, and
     * updateMailList, deleteMails and rejectMails apply results to these same Mail objects.
     */
    private List<Mail> checkedMails;
    /**
     * Stays null until clearSearchMails first runs, so getSearchMails can return null.
     */
    private List<Mail> searchMails;
    /**
     * Built by fillTopFolders or replaced through updateFolders(0, ...); null until one of them
     * runs.
     */
    private List<Folder> topFolders;
    /**
     * Filled with fixed entries by fillBottomFolders, rebuilt in the third-party branch of
     * getFolders, or replaced by updateFolders with a non-zero part.
     */
    private List<Folder> bottomFolders;
    /**
     * One list instance returned by getFolders, updateFolders and getAllUnreadNum. fillAllFolders
     * clears and refills it in place, so earlier callers see every rebuild.
     */
    private List<Folder> allFolders;
    /**
     * Null until updateTags receives a non-null list or saveTags runs.
     */
    private List<Tag> tags;
    /**
     * Written only by setFolderFulName and read only by check2980AndGetFolder.
     */
    private String folderFullName;

    /**
     * Only inboxMails, checkedMails and allFolders are created here. searchMails, tags, topFolders
     * and bottomFolders start null and are filled lazily by the methods that use them.
     */
    public MailDataHandler() {
        oldMailUnreadNum = 0;
        collectMailUnreadNum = 0;
        inboxMails = new ArrayList<Mail>();
        checkedMails = new ArrayList<Mail>();
        allFolders = new ArrayList<Folder>();
    }

    public int getOldMailUnreadNum() {
        return oldMailUnreadNum;
    }

    public int getCollectMailUnreadNum() {
        return collectMailUnreadNum;
    }

    public boolean is2980() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2315, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        return UserProvider.getCurrentUser().is2980();
    }

    public List<Mail> getInboxMails() {
        return inboxMails;
    }

    /**
     * Copies into the existing list instead of replacing it, so references to inboxMails stay
     * valid. Passing inboxMails itself leaves the list empty, because clear runs before addAll
     * reads it.
     */
    public void setInboxMails(List<Mail> mails) {
        if (PatchProxy.proxy(new Object[]{mails}, this, changeQuickRedirect, false, 2316, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        inboxMails.clear();
        inboxMails.addAll(mails);
    }

    public List<Mail> getCheckedMails() {
        return checkedMails;
    }

    /**
     * Clears each mail's selected flag before emptying the list, so mails still in inboxMails no
     * longer show as selected.
     */
    public void clearCheckedMails() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2317, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        for (Mail mail : checkedMails) {
            mail.setSelected(false);
        }
        checkedMails.clear();
    }

    public List<Mail> getSearchMails() {
        return searchMails;
    }

    /**
     * Chooses the source from folderType, the user kind and refreshType. refreshType 1 calls
     * getMailList, 2 calls getNewMails and 3 calls getMoreMails for is2980 users. Third-party
     * users always go to ThirdMailHelper.loadMails with refreshType passed through. Any other
     * refreshType leaves mailsObservable null, and null is returned.
     */
    public Observable<TypeResult<List<Mail>>> getMailListFromNet(int folderType, int adapterType, String folder, int responseType, int refreshType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(folderType), new Integer(adapterType), folder, new Integer(responseType), new Integer(refreshType)},
                this, changeQuickRedirect, false, 2318, new Class[]{Integer.TYPE, Integer.TYPE, String.class, Integer.TYPE, Integer.TYPE}, Observable.class);
        if (proxyResult.isSupported) {
            return (Observable) proxyResult.result;
        }
        final User user = UserProvider.getCurrentUser();
        // Only folderType 64 is forwarded in the unread argument. For example, folderType 64 gives
        // unread 64, while folderType 7 or 0 gives 0.
        int unread = folderType == 64 ? 64 : 0;
        // Type 7 is the type fillTopFolders gives to the "星标邮件" folder; this branch returns before
        // the refreshType switch, so refreshType is ignored here.
        if (folderType == 7 && !user.is2980()) {
            // 在邮件第三方情况下，星标从本地数据库取
            return Observable.fromCallable(new Callable<List<Mail>>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public List<Mail> call() throws Exception {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2363, new Class[0], List.class);
                    if (proxyResult.isSupported) {
                        return (List) proxyResult.result;
                    }
                    return MailDbHelper.getInstance().getStarMails(user.getUserid());
                }
            }).flatMap(new Func1<List<Mail>, Observable<TypeResult<List<Mail>>>>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public Observable<TypeResult<List<Mail>>> call(List<Mail> mails) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{mails}, this, changeQuickRedirect, false, 2356, new Class[]{List.class}, Observable.class);
                    if (proxyResult.isSupported) {
                        return (Observable) proxyResult.result;
                    }
                    // A null list becomes an empty Observable, so subscribers see completion
                    // without any item instead of a TypeResult holding null.
                    if (mails == null)
                        return Observable.empty();
                    return Observable.just(new TypeResult<List<Mail>>(mails, true));
                }
            });
        }
        Observable<TypeResult<List<Mail>>> mailsObservable = null;
        switch (refreshType) {
            case 1:
                if (user.is2980()) {
                    mailsObservable = Http.build().getMailList(user.getToken(), folder, folderType + "", adapterType, responseType, false, unread);
                } else {
                    mailsObservable = ThirdMailHelper.loadMails(adapterType, folder, refreshType);
                }
                break;
            case 2:
                if (user.is2980()) {
                    mailsObservable = Http.build().getNewMails(folder, folderType + "", user.getToken(), adapterType, responseType, unread);
                } else {
                    mailsObservable = ThirdMailHelper.loadMails(adapterType, folder, refreshType);
                }
                break;
            case 3:
                if (user.is2980()) {
                    mailsObservable = Http.build().getMoreMails(folder, folderType + "", user.getToken(), adapterType, responseType, unread);
                } else {
                    mailsObservable = ThirdMailHelper.loadMails(adapterType, folder, refreshType);
                }
                break;
        }
        return mailsObservable;
    }

    public Observable<List<Mail>> loadLocalMails(String folder) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{folder}, this, changeQuickRedirect, false, 2319, new Class[]{String.class}, Observable.class);
        if (proxyResult.isSupported) {
            return (Observable) proxyResult.result;
        }
        // Only observeOn is applied, so the database query in map runs on whichever thread
        // subscribes, and the resulting list is delivered on the main thread.
        return Observable.just(folder).map(new Func1<String, List<Mail>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public List<Mail> call(String folderName) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{folderName}, this, changeQuickRedirect, false, 2364,
                        new Class[]{String.class}, List.class);
                if (proxyResult.isSupported) {
                    return (List) proxyResult.result;
                }
                return getLocalMailsFromDb(folderName);
            }
        }).observeOn(UiScheduler.mainThread());
    }

    /**
     * Pages through the local database. While inboxMails is empty, the first page comes from the
     * plain query. After that, the last mail's send date goes to the matching *Before query, so
     * the next call continues from the end of the current list. folder must be non-null because
     * equals is called on it.
     */
    private List<Mail> getLocalMailsFromDb(String folder) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{folder}, this, changeQuickRedirect, false, 2320, new Class[]{String.class}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        User user = UserProvider.getCurrentUser();
        if (folder.equals("星标邮件")) {
            if (inboxMails.isEmpty()) {
                return MailDbHelper.getInstance().getStarMails(user.getUserid());
            } else {
                return MailDbHelper.getInstance().getStarMailsBefore(user.getUserid(), inboxMails.get(inboxMails.size() - 1).getSendDate());
            }
        } else if (folder.equals("多益邮件")) {
            if (inboxMails.isEmpty()) {
                return MailDbHelper.getInstance().getOfficialMails(user.getUserid());
            } else {
                return MailDbHelper.getInstance().getOfficialMailsBefore(user.getUserid(), inboxMails.get(inboxMails.size() - 1).getSendDate());
            }
        } else if (folder.equalsIgnoreCase("Inbox")) {
            if (inboxMails.isEmpty()) {
                return MailDbHelper.getInstance().getInboxMails(user.getUserid());
            } else {
                return MailDbHelper.getInstance().getInboxMailsBefore(user.getUserid(), inboxMails.get(inboxMails.size() - 1).getSendDate());
            }
        } else {
            if (inboxMails.isEmpty()) {
                return MailDbHelper.getInstance().getFolderMails(user.getUserid(), folder);
            } else {
                return MailDbHelper.getInstance().getFolderMailsBefore(user.getUserid(), folder, inboxMails.get(inboxMails.size() - 1).getSendDate());
            }
        }
    }

    /**
     * Joins the checked mails' ids in selection order and drops the trailing comma. For example,
     * ids "a" and "b" build "a,b," and then "a,b". An empty selection returns an empty string.
     */
    public String getMailIds() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2321, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        StringBuilder builder = new StringBuilder();
        for (Mail mail : checkedMails) {
            builder.append(mail.getMailId()).append(',');
        }
        if (builder.length() > 0)
            builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * Same joining as getMailIds, applied to getUid(). A selection with uids 5 and 9 gives "5,9".
     */
    public String getMailsUidString() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2322, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        StringBuilder builder = new StringBuilder();
        for (Mail mail : checkedMails) {
            builder.append(mail.getUid()).append(',');
        }
        if (builder.length() > 0)
            builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * Same joining applied to each mail's folder. Entries are not de-duplicated, so two mails in
     * one folder repeat its name.
     */
    public String getFolderNames() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2323, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        StringBuilder builder = new StringBuilder();
        for (Mail mail : checkedMails) {
            builder.append(mail.getFolder()).append(',');
        }
        if (builder.length() > 0)
            builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * Unboxes each getUid() into a primitive array in selection order; the array length equals
     * checkedMails.size().
     */
    public long[] getMailsUid() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2324, new Class[0], long[].class);
        if (proxyResult.isSupported) {
            return (long[]) proxyResult.result;
        }
        long[] result = new long[checkedMails.size()];
        for (int i = 0; i < checkedMails.size(); i++) {
            result[i] = checkedMails.get(i).getUid().longValue();
        }
        return result;
    }

    /**
     * Deletes the checked mails. On each emission of the request, it marks them with the deleted
     * folder name, removes them from inboxMails and writes them to the database. checkedMails
     * itself is not cleared here.
     */
    public Observable<String> deleteMails(String folder) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{folder}, this, changeQuickRedirect, false, 2325, new Class[]{String.class}, Observable.class);
        if (proxyResult.isSupported) {
            return (Observable) proxyResult.result;
        }
        User user = UserProvider.getCurrentUser();
        String deleteName;
        Observable<String> deleteObservable;
        // is2980 users always use the literal "已删除". Others use the name of the database folder of
        // type 3 for this user, and fall back to the same literal when there is none.
        if (user.is2980()) {
            deleteName = "已删除";
            deleteObservable = Http.build().deleteMails(user.getToken(), getMailIds(), getFolderNames());
        } else {
            Folder delFolder = MailDbHelper.getInstance().getFolderByType(user.getUserid(), 3);
            if (delFolder != null) {
                deleteName = delFolder.getFolderName();
            } else {
                deleteName = "已删除";
            }
            deleteObservable = ThirdMailHelper.deleteMails(getMailsUid(), folder, deleteName, user);
        }
        // Runs once for each emitted value, on whatever thread the request emits on, so the
        // database write happens on that thread too.
        return deleteObservable.doOnNext(new Action1<String>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void call(String str) {
                if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 2365, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                for (Mail mail : checkedMails) {
                    mail.setFolder(deleteName);
                    inboxMails.remove(mail);
                }
                MailDbHelper.getInstance().updateMails(checkedMails);
            }
        });
    }

    /**
     * Updates the mail locally and in the database before any request is made. The mail joins
     * checkedMails only while operateSync builds its request, because getMailIds and getMailsUid
     * are evaluated as arguments at that moment.
     */
    public Observable<String> setMailRead(Mail mail, String folder, int type) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{mail, folder, new Integer(type)}, this, changeQuickRedirect, false, 2326, new Class[]{Mail.class, String.class, Integer.TYPE}, Observable.class);
        if (proxyResult.isSupported) {
            return (Observable) proxyResult.result;
        }
        checkedMails.add(mail);
        mail.setUnread(false);
        MailDbHelper.getInstance().updateMail(mail);
        // oprType 0 sends markBit "2" and oprObj "64"; when the request emits, updateMailList
        // handles it as case 0 with the given type.
        Observable<String> setReadResult = operateSync(type, 0, "2", "64", folder);
        checkedMails.remove(mail);
        return setReadResult;
    }

    /**
     * Sends a mark operation for the current selection, through Http.markMails for is2980 users
     * and ThirdMailHelper.markMails otherwise. Each emission then reapplies the operation to the
     * local mails via updateMailList. The user comes from AppContext rather than UserProvider
     * here.
     */
    public Observable<String> operateSync(final int type, final int oprType, String markBit, String oprObj, String folder) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(type), new Integer(oprType),
        markBit, oprObj, folder}, this, changeQuickRedirect, false, 2327,
                new Class[]{Integer.TYPE, Integer.TYPE, String.class, String.class, String.class}, Observable.class);
        if (proxyResult.isSupported) {
            return (Observable) proxyResult.result;
        }
        User user = AppContext.getInstance().getUser();
        return (user.is2980() ?
                Http.build().markMails(user.getToken(), oprType, markBit, folder, getMailIds(), oprObj)
                : ThirdMailHelper.markMails(oprType, getMailsUid(), folder, user))
                .doOnNext(new Action1<String>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void call(String str) {
                        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 2366, new Class[]{String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        updateMailList(type, oprType);
                    }
                });
    }

    /**
     * Applies oprType to the Mail objects in checkedMails. Cases 0 and 1 set the unread flag, 2
     * and 3 set the star flag, and 10 removes the mails. Only cases 0 to 3 reach saveToDb; case 10
     * and unknown values return first.
     */
    private void updateMailList(final int type, int oprType) {
        List<Mail> mails;
        if (PatchProxy.proxy(new Object[]{new Integer(type), new Integer(oprType)}, this, changeQuickRedirect, false, 2328, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        switch (oprType) {
            case 0: {
                for (Mail mail : checkedMails)
                    mail.setUnread(false);
                if (type == 64)
                    inboxMails.removeAll(checkedMails);
                mails = checkedMails;
                break;
            }
            case 1: {
                for (Mail mail : checkedMails)
                    mail.setUnread(true);
                mails = checkedMails;
                break;
            }
            case 2: {
                for (Mail mail : checkedMails)
                    mail.setIsStar(true);
                mails = checkedMails;
                break;
            }
            case 3: {
                for (Mail mail : checkedMails)
                    mail.setIsStar(false);
                if (type == 7)
                    inboxMails.removeAll(checkedMails);
                mails = checkedMails;
                break;
            }
            // Runs the database delete synchronously on the calling thread, then clears the
            // selection. This is the only case that empties checkedMails.
            case 10: {
                inboxMails.removeAll(checkedMails);
                deleteFromDb(checkedMails);
                checkedMails.clear();
                return;
            }
            default:
                return;
        }
        saveToDb(mails);
    }

    /**
     * Writes a copy of the list, not the list itself. The database update runs later on the IO
     * scheduler, and clearing checkedMails in the meantime must not empty what gets written.
     */
    private void saveToDb(final List<Mail> mails) {
        if (PatchProxy.proxy(new Object[]{mails}, this, changeQuickRedirect, false, 2329, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        Observable.just(new ArrayList<Mail>(mails))
                .observeOn(SchedulerHelper.io())
                .subscribe(new Action1<List<Mail>>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void call(List<Mail> mails) {
                        if (PatchProxy.proxy(new Object[]{mails}, this, changeQuickRedirect, false, 2367, new Class[]{List.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        MailDbHelper.getInstance().updateMails(mails);
                    }
                });
    }

    private void deleteFromDb(List<Mail> mails) {
        if (PatchProxy.proxy(new Object[]{mails}, this, changeQuickRedirect, false, 2330, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        MailDbHelper.getInstance().deleteMails(mails);
    }

    /**
     * Creates the list lazily on first use and clears it afterwards; nothing in this class adds
     * search results to it.
     */
    public void clearSearchMails() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2331, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (searchMails != null)
            searchMails.clear();
        else
            searchMails = new ArrayList<Mail>();
    }

    /**
     * Chooses where to search by type. Type 7 runs a database star search. Types 64 and 100 filter
     * only the in-memory inboxMails through MailUtil.queryMails. Every other type runs a database
     * folder search scoped by fromName. The search runs on the subscribing thread, and results
     * arrive on the main thread.
     */
    public Observable<List<Mail>> searchMailsFromCache(String keyword, final String fromName, final int type, final int bit) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{keyword, fromName, new Integer(type), new Integer(bit)}, this, changeQuickRedirect,
                false, 2332, new Class[]{String.class, String.class, Integer.TYPE, Integer.TYPE}, Observable.class);
        if (proxyResult.isSupported) {
            return (Observable) proxyResult.result;
        }
        return Observable.just(keyword).map(new Func1<String, List<Mail>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public List<Mail> call(String keyword) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{keyword}, this, changeQuickRedirect, false, 2368, new Class[]{String.class}, List.class);
                if (proxyResult.isSupported) {
                    return (List) proxyResult.result;
                }
                switch (type) {
                    case 7:
                        return MailDbHelper.getInstance().searchStarMails(bit, keyword, AppContext.getInstance().getUser().getUserid());
                    case 64:
                    case 100:
                        return MailUtil.queryMails(bit, keyword, inboxMails);
                    default:
                        return MailDbHelper.getInstance().searchFolderMails(fromName, bit, keyword, AppContext.getInstance().getUser().getUserid());
                }
            }
        }).observeOn(UiScheduler.mainThread());
    }

    /**
     * Requests the "待办邮件" list for userAccount. The map step replaces inboxMails with the result
     * and emits the new size, so a result of 3 mails emits 3.
     */
    public Observable<Integer> getToDoMails(String userAccount) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{userAccount}, this, changeQuickRedirect, false, 2333, new Class[]{String.class}, Observable.class);
        if (proxyResult.isSupported) {
            return (Observable) proxyResult.result;
        }
        String token = AppContext.getInstance().getUser().getToken();
        return Http.build().getMailList(token, "待办邮件", userAccount, 0, 1, true, 0).map(new Func1<TypeResult<List<Mail>>, Integer>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public Integer call(TypeResult<List<Mail>> typeResult) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{typeResult}, this, changeQuickRedirect, false, 2369, new Class[]{TypeResult.class}, Integer.class);
                if (proxyResult.isSupported) {
                    return (Integer) proxyResult.result;
                }
                inboxMails.clear();
                inboxMails.addAll(typeResult.result);
                return inboxMails.size();
            }
        });
    }

    /**
     * Rebuilds inboxMails from the alarms held by Mail.getMailAlarms, keeping only non-null mails
     * whose user id equals the current user's. With no alarms, the list is left empty and
     * returned.
     */
    public List<Mail> getToDoMails() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2334, new Class[0], List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        ArrayMap<String, Mail> alarmMails = Mail.getMailAlarms();
        inboxMails.clear();
        User user = AppContext.getInstance().getUser();
        if (alarmMails != null && alarmMails.size() > 0) {
            for (Map.Entry<String, Mail> entry : alarmMails.entrySet()) {
                Mail mail = entry.getValue();
                if (mail != null && mail.getUserId().equals(user.getUserid())) {
                    inboxMails.add(mail);
                }
            }
        }
        return inboxMails;
    }

    /**
     * Fetches lock info only when the user has no lock or its key is empty. It stores the result
     * on the user and emits "". Otherwise it returns an empty Observable that completes without
     * emitting.
     */
    public Observable<String> checkUserLock() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2335, new Class[0], Observable.class);
        if (proxyResult.isSupported) {
            return (Observable) proxyResult.result;
        }
        final User user = AppContext.getInstance().getUser();
        if (user.getLock_() == null || TextUtils.isEmpty(user.getLock_().getKey())) {
            return Http.build()
                    .getLockInfo(user.getToken())
                    .map(new Func1<Lock, String>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public String call(Lock lock) {
                            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{lock},
                                    this, changeQuickRedirect, false, 2370, new Class[]{Lock.class}, String.class);
                            if (proxyResult.isSupported) {
                                return (String) proxyResult.result;
                            }
                            user.setLock_(lock);
                            return "";
                        }
                    });
        }
        return Observable.empty();
    }

    /**
     * uptimeMillis counts from boot, so the result is true when LockState.decryptTime is at most
     * 1,800,000 ms (30 minutes) in the past. For example, decryptTime 1,000,000 and uptime
     * 2,500,000 differ by 1,500,000, giving true. A decryptTime later than now also yields true.
     */
    public boolean checkDecryptedTime() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2336, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        return (SystemClock.uptimeMillis() - LockState.decryptTime) <= 1800000L;
    }

    /**
     * Returns what TagCache holds for the current account, which saveTags writes; this instance's
     * tags field is not consulted.
     */
    public List<Tag> getTagListFromCache() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2337, new Class[0], List.class);
        return proxyResult.isSupported ? (List) proxyResult.result
                : TagCache.accountTags.get(UserProvider.getCurrentUser().getAccount());
    }

    /**
     * A null tagList leaves tags unchanged. The first non-null list is adopted by reference, so
     * later calls that clear and refill tags also change that caller's list.
     */
    public List<Tag> updateTags(List<Tag> tagList) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tagList}, this, changeQuickRedirect, false, 2338, new Class[]{List.class}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        if (tagList != null) {
            if (tags == null)
                tags = tagList;
            else {
                tags.clear();
                tags.addAll(tagList);
            }
        }
        return tags;
    }

    public Observable<List<Tag>> getTagsFromNet() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2339, new Class[0], Observable.class);
        if (proxyResult.isSupported) {
            return (Observable) proxyResult.result;
        }
        return Http.build().getTagList(UserProvider.getCurrentUser().getToken(), 2);
    }

    /**
     * Caches the caller's list under the current account. The tags field keeps its own copy, or
     * refills the list it already holds.
     */
    public List<Tag> saveTags(List<Tag> tagList) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tagList}, this, changeQuickRedirect, false, 2340, new Class[]{List.class}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        TagCache.accountTags.put(UserProvider.getCurrentUser().getAccount(), tagList);
        if (tags != null) {
            tags.clear();
            tags.addAll(tagList);
        } else
            tags = new ArrayList<>(tagList);
        return tags;
    }

    /**
     * Sets the target folder on every checked mail and saves them all. Mails leave inboxMails only
     * when the rule below holds.
     */
    public void moveCheckedMails(String folderName, int currentFolder) {
        if (PatchProxy.proxy(new Object[]{folderName, new Integer(currentFolder)}, this, changeQuickRedirect, false, 2341, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        for (Mail mail : checkedMails) {
            mail.setFolder(folderName);
        }
        // && binds tighter than ||, so mails are removed when the current folder is none of 100, 7
        // and 64, or when the target is a deleted or spam folder. For example, currentFolder 7
        // moving to a spam folder removes them, while currentFolder 7 moving to an ordinary folder
        // keeps them listed.
        if (currentFolder != 100 && currentFolder != 7 && currentFolder != 64
                || ThirdMailHelper.isDeletedFolder(folderName) || ThirdMailHelper.isSpamFolder(folderName)) {
            inboxMails.removeAll(checkedMails);
        }
        /* 更新数据库 */
        MailDbHelper.getInstance().updateMails(checkedMails);
    }

    /**
     * delete mail from inbox & db
     */
    public void deleteMailById(String mailId) {
        // Only the first inbox mail with a matching id is removed. Breaking right after remove
        // keeps the for-each from advancing over the modified ArrayList, which would throw
        // ConcurrentModificationException. The database delete runs even when no inbox mail
        // matches.
        if (PatchProxy.proxy(new Object[]{mailId}, this, changeQuickRedirect, false, 2342, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        for (Mail mail : inboxMails) {
            if (mail.getMailId().equals(mailId)) {
                inboxMails.remove(mail);
                break;
            }
        }
        MailDbHelper.getInstance().deleteMailById(mailId);
    }

    /**
     * Loads the folder list from the server for is2980 users and from ThirdMailHelper otherwise.
     * Loaded folders are merged with the fixed entries, and a position comes from a
     * FolderPositionStore named "mail_folders", keyed by folder id with a numeric second argument.
     */
    public Observable<List<Folder>> getFolders(int refreshType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(refreshType)}, this, changeQuickRedirect, false, 2343, new Class[]{Integer.TYPE}, Observable.class);
        if (proxyResult.isSupported) {
            return (Observable) proxyResult.result;
        }
        final User user = UserProvider.getCurrentUser();
        if (user.is2980()) {
            return Http.build().getAllFolders(user, refreshType).map(
                    new Func1<List<Folder>, List<Folder>>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public List<Folder> call(List<Folder> folders) {
                            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{folders}, this, changeQuickRedirect, false, 2357, new Class[]{List.class}, List.class);
                            if (proxyResult.isSupported) {
                                return (List) proxyResult.result;
                            }
                            // Runs before the null check, so the bottom group is reset to its
                            // fixed entries even when the server returns no folders.
                            fillBottomFolders();
                            if (folders == null) {
                                return null;
                            }
                            FolderPositionStore store = new FolderPositionStore(UserProvider.getContext(),
                                    "mail_folders");
                            // Server folders follow the fixed entries, with second arguments 15,
                            // 16, 17 and so on by index.
                            for (int i = 0; i < folders.size(); ++i) {
                                Folder folder = folders.get(i);
                                folder.position = store.getPosition(folder.getFolder(), i + 15);
                                bottomFolders.add(folder);
                            }
                            // This branch never builds topFolders. If nothing has set it yet,
                            // fillAllFolders returns without change and the previous allFolders is
                            // returned.
                            fillAllFolders();
                            return allFolders;
                        }
                    });
        } else {
            return ThirdMailHelper.getFolders(refreshType).map(
                    new Func1<List<Folder>, List<Folder>>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public List<Folder> call(List<Folder> folders) {
                            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{folders}, this, changeQuickRedirect, false, 2358, new Class[]{List.class}, List.class);
                            if (proxyResult.isSupported) {
                                return (List) proxyResult.result;
                            }
                            if (folders == null) {
                                return null;
                            }
                            fillTopFolders();
                            // A type 9 folder's sign tracks MailListFragment.toSendNum. For
                            // example, position -7 with 3 mails to send becomes 7 and is shown,
                            // while position 7 with 0 to send becomes -7 and is hidden. A position
                            // of 0 stays 0.
                            for (Folder folder : topFolders) {
                                if (folder.getFolderType() == 9) {
                                    if (MailListFragment.toSendNum > 0 && folder.position < 0
                                            || MailListFragment.toSendNum == 0 && folder.position > 0)
                                        folder.position *= -1;
                                    folder.setNum(MailListFragment.toSendNum);
                                    break;
                                }
                            }
                            // Replaces the bottom group outright, so in this branch it holds only
                            // server folders, without fillBottomFolders' fixed entries.
                            bottomFolders = new ArrayList<>();
                            FolderPositionStore store = new FolderPositionStore(UserProvider.getContext(),
                                    "mail_folders");
                            for (int i = 0; i < folders.size(); ++i) {
                                Folder folder = folders.get(i);
                                // Each type 0 folder is inserted at index 0. If two type 0 folders
                                // A then B arrive, the top group starts with B, A.
                                if (folder.getFolderType() == 0) {
                                    folder.position = store.getPosition(folder.getFolder(), 1);
                                    topFolders.add(0, folder);
                                } else {
                                    folder.position = store.getPosition(folder.getFolder(), i + 10);
                                    bottomFolders.add(folder);
                                }
                            }
                            // Only refreshType 1 rebuilds allFolders. Other values update the two
                            // groups but return allFolders as it was.
                            if (refreshType == 1)
                                fillAllFolders();
                            return allFolders;
                        }
                    });
        }
    }

    /**
     * Replaces topFolders with a new list. is2980 users get seven fixed entries; other users get
     * only "星标邮件", "待办邮件" and "待发送". Each id is the user id followed by the folder name, and the
     * store lookup passes the numbers 1 to 7.
     */
    private void fillTopFolders() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2344, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        topFolders = new ArrayList<>();
        FolderPositionStore store = new FolderPositionStore(UserProvider.getContext(),
                "mail_folders");
        User user = AppContext.getInstance().getUser();
        int position;
        Folder folder;
        if (user.is2980()) {
            position = store.getPosition("收件箱", 1);
            folder = new Folder(user.getUserid() + "收件箱", "收件箱", "Inbox", 0, 0, user.getUserid(), position);
            topFolders.add(folder);
            position = store.getPosition("多益邮件", 2);
            folder = new Folder(user.getUserid() + "多益邮件", "多益邮件", "多益邮件", 5, 0, user.getUserid(), position);
            topFolders.add(folder);
        }
        position = store.getPosition("星标邮件", 3);
        folder = new Folder(user.getUserid() + "星标邮件", "星标邮件", "星标邮件", 7, 0, user.getUserid(), position);
        topFolders.add(folder);
        if (user.is2980()) {
            position = store.getPosition("未读邮件", 4);
            folder = new Folder(user.getUserid() + "未读邮件", "未读邮件", "未读邮件", 64, 0, user.getUserid(), position);
            topFolders.add(folder);
            position = store.getPosition("加密邮件", 5);
            folder = new Folder(user.getUserid() + "加密邮件", "加密邮件", "加密邮件", -6, 0, user.getUserid(), position);
            topFolders.add(folder);
        }
        position = store.getPosition("待办邮件", 6);
        folder = new Folder(user.getUserid() + "待办邮件", "待办邮件", "待办邮件", 100, 0, user.getUserid(), position);
        topFolders.add(folder);

        position = store.getPosition("待发送", 7);
        folder = new Folder(user.getUserid() + "待发送", "待发送", "待发送", 9, 0, user.getUserid(), position);
        topFolders.add(folder);
    }

    /**
     * Reuses the existing list when there is one, then fills it with five fixed entries whose
     * lookup numbers run from 11 to 15.
     */
    private void fillBottomFolders() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2345, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (bottomFolders == null)
            bottomFolders = new ArrayList<>();
        bottomFolders.clear();
        FolderPositionStore store = new FolderPositionStore(UserProvider.getContext(),
                "mail_folders");
        User user = AppContext.getInstance().getUser();
        int position;
        Folder folder;
        position = store.getPosition("标签", 11);
        folder = new Folder(user.getUserid() + "标签", "标签", "标签", -5, 0, user.getUserid(), position);
        bottomFolders.add(folder);
        position = store.getPosition("已发送", 12);
        folder = new Folder(user.getUserid() + "已发送", "已发送", "已发送", 2, 0, user.getUserid(), position);
        bottomFolders.add(folder);
        position = store.getPosition("草稿箱", 13);
        folder = new Folder(user.getUserid() + "草稿箱", "草稿箱", "草稿箱", 1, 0, user.getUserid(), position);
        bottomFolders.add(folder);
        position = store.getPosition("已删除", 14);
        folder = new Folder(user.getUserid() + "已删除", "已删除", "已删除", 3, 0, user.getUserid(), position);
        bottomFolders.add(folder);
        position = store.getPosition("垃圾箱", 15);
        folder = new Folder(user.getUserid() + "垃圾箱", "垃圾箱", "垃圾箱", 4, 0, user.getUserid(), position);
        bottomFolders.add(folder);
    }

    /**
     * Rebuilds allFolders as: a type -10 entry at position 0, the top folders with a positive
     * position, a type -10 entry at position 10, and then the positive bottom folders. Order
     * follows the lists, not the position values. For example, top positions 1, 3 and -7 with
     * bottom 11 and 12 give marker, 1, 3, marker, 11, 12.
     */
    private void fillAllFolders() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2346, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (topFolders == null || bottomFolders == null)
            return;
        allFolders.clear();
        Folder folder = new Folder();
        folder.position = 0;
        folder.setFolderType(-10);
        allFolders.add(folder);
        for (Folder f : topFolders) {
            if (f.position > 0) {
                allFolders.add(f);
            }
        }
        folder = new Folder();
        folder.position = 10;
        folder.setFolderType(-10);
        allFolders.add(folder);
        for (Folder f : bottomFolders) {
            if (f.position > 0) {
                allFolders.add(f);
            }
        }
    }

    public List<Folder> updateFolders(int part, List<Folder> folders) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(part), folders}, this, changeQuickRedirect,
                false, 2347, new Class[]{Integer.TYPE, List.class}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        // A negative part returns null and changes nothing.
        if (part < 0)
            return null;
        if (part == 0) {
            if (folders != null)
                topFolders = folders;
            if (topFolders == null) {
                fillTopFolders();
            }
        } else {
            // Any non-zero part replaces bottomFolders, null included, in which case
            // fillAllFolders leaves allFolders as it was. topFolders must already be set here,
            // because the loop below iterates it.
            bottomFolders = folders;
        }
        for (Folder folder : topFolders) {
            if (folder.getFolderType() == 9) {
                if (MailListFragment.toSendNum > 0 && folder.position < 0
                        || MailListFragment.toSendNum == 0 && folder.position > 0)
                    folder.position *= -1;
                folder.setNum(MailListFragment.toSendNum);
                break;
            }
        }
        fillAllFolders();
        return allFolders;
    }

    /**
     * Third-party users get an empty Observable. For others, the server's per-folder unread map
     * sets the count on each matching folder in allFolders and fills the two extra counters.
     */
    public Observable<List<Folder>> getAllUnreadNum() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2348, new Class[0], Observable.class);
        if (proxyResult.isSupported) {
            return (Observable) proxyResult.result;
        }
        User user = AppContext.getInstance().getUser();
        if (!user.is2980()) {
            return Observable.empty();
        }
        return Http.build().getAllUnreadNum(user.getToken()).map(new Func1<ArrayMap<String, ArrayMap<String, Integer>>, List<Folder>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public List<Folder> call(ArrayMap<String, ArrayMap<String, Integer>> arrayMap) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{arrayMap}, this, changeQuickRedirect, false, 2359, new Class[]{ArrayMap.class}, List.class);
                if (proxyResult.isSupported) {
                    return (List) proxyResult.result;
                }
                if (arrayMap == null)
                    return null;
                // Maps with fewer than 8 entries produce null, and no counts are changed.
                if (arrayMap.size() < 8)
                    return null;
                if (allFolders == null)
                    return null;
                for (Folder folder : allFolders) {
                    String type = null;
                    // Folder types -1 and -2 look themselves up by their own folder id; the others
                    // use fixed keys. Types without a case, such as 9 or -10, are skipped.
                    switch (folder.getFolderType()) {
                        case -2:
                        case -1:
                            type = folder.getFolder();
                            break;
                        case 0:
                            type = "Inbox";
                            break;
                        case 1:
                            type = "Draft";
                            break;
                        case 2:
                            type = "Sent";
                            break;
                        case 3:
                            type = "Deleted";
                            break;
                        case 4:
                            type = "Dustbin";
                            break;
                        case 5:
                            type = "Zallarix";
                            break;
                        case 7:
                            type = "Star";
                            break;
                        case 64:
                            type = "all";
                            break;
                        case 100:
                            type = "ToDo";
                            break;
                    }
                    if (type == null)
                        continue;
                    ArrayMap<String, Integer> foldInfo = arrayMap.get(type);
                    if (foldInfo == null)
                        continue;
                    // Takes the first value of the folder's inner map, whatever its key.
                    folder.setNum(foldInfo.valueAt(0).intValue());
                }
                ArrayMap<String, Integer> foldInfo = arrayMap.get("OldMail");
                if (foldInfo != null)
                    oldMailUnreadNum = foldInfo.get("unread");
                foldInfo = arrayMap.get("Collect");
                if (foldInfo != null)
                    collectMailUnreadNum = foldInfo.get("unread");
                return allFolders;
            }
        });
    }

    /**
     * Returns the live lists, so callers can change them; changes reach allFolders only after the
     * next fillAllFolders.
     */
    public List<Folder> getPartFolders(boolean isTop) {
        return isTop ? topFolders : bottomFolders;
    }

    // Set number to 'toSend' folder, or remove it when there is nothing to send.
    public void setToSendNum() {
        // Acts only on allFolders. Removing the entry there leaves it in topFolders, so a later
        // fillAllFolders adds it back when its position is positive.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2349, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Folder toSendfolder = null;
        for (Folder f : allFolders) {
            if (f.getFolderType() == 9) {
                toSendfolder = f;
                break;
            }
        }
        if (toSendfolder == null)
            return;
        if (MailListFragment.toSendNum <= 0) {
            allFolders.remove(toSendfolder);
        } else {
            toSendfolder.setNum(Integer.valueOf("" + MailListFragment.toSendNum));
        }
    }

    /**
     * Returns folderFullName only for third-party users whose folderType lies between -1 and 5
     * inclusive. For example, type 3 returns the stored name and type 7 returns null. The call is
     * logged in every case.
     */
    public String check2980AndGetFolder(int folderType, String folderName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(folderType), folderName}, this, changeQuickRedirect, false, 2350, new Class[]{Integer.TYPE, String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        LogUtil.log("第三方邮箱检查:", "type: " + folderType + "name: " + folderName + "folder: user is 2980" + UserProvider.getCurrentUser().is2980());
        if (UserProvider.getCurrentUser().is2980() || folderType < -1 || folderType > 5
                || folderFullName == null)
            return null;

        return folderFullName;
    }

    /**
     * For third-party users, returns the id of the first folder in allFolders whose display name
     * equals folder. Without a match, or for is2980 users, the input is returned unchanged.
     */
    public String getFolderName(String folder) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{folder}, this, changeQuickRedirect, false, 2351, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (!UserProvider.getCurrentUser().is2980()) { // try to change folder display name to folder identity.
            for (Folder f : allFolders) {
                if (folder.equals(f.getFolderName()))
                    return f.getFolder();
            }
        }
        return folder;
    }

    /*
     * Reject some emails or just one email, and sync these operation to the email server.
     */
    public Observable<String> rejectMails(final String folder, final boolean isDelete) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{folder, new Byte(isDelete ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                2352, new Class[]{String.class, Boolean.TYPE}, Observable.class);
        if (proxyResult.isSupported) {
            return (Observable) proxyResult.result;
        }
        // Collects the sender address of each checked mail whose request succeeds. On completion,
        // mails from those senders are moved to "已删除" in the database and dropped from inboxMails.
        final User user = AppContext.getInstance().getUser();
        final HashSet<String> fromAddrs = new HashSet<>();
        // concatMap sends one request at a time, in selection order, so the senders arrive in the
        // same order as the mails.
        return Observable.from(getCheckedMails())
                .concatMap(new Func1<Mail, Observable<String>>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public Observable<String> call(Mail mail) {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{mail}, this, changeQuickRedirect, false, 2362, new Class[]{Mail.class}, Observable.class);
                        if (proxyResult.isSupported) {
                            return (Observable) proxyResult.result;
                        }
                        // The user's own mails and mails with the system flag are not sent. They
                        // emit "" so the stream continues, and "" goes into fromAddrs.
                        if (mail.getMailFromAddr().equals(user.getMailAddress()) || mail.getSysFlag()) {
                            return Observable.just("");
                        }
                        return rejectMail(folder, isDelete, mail.getMailFromAddr(), mail.getMailId());
                    }
                })
                .doOnNext(new Action1<String>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void call(String str) {
                        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 2361, new Class[]{String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        fromAddrs.add(str);
                    }
                })
                .doOnCompleted(new Action0() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void call() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2360, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        // With isDelete, every displayed mail from a collected sender is moved,
                        // not only the checked ones. This step runs only after a normal
                        // completion, so an error in any request skips it.
                        List<Mail> mails = getRejectedMails(
                                isDelete ? inboxMails : checkedMails,
                                fromAddrs);
                        MailDbHelper.getInstance().updateMails(mails);
                        inboxMails.removeAll(mails);
                    }
                });
    }

    /**
     * With isDelete true, a single rejectMail request is made. With false, a rejectMail request
     * and a deleteMails request are zipped, emitting once both have answered. Either way the
     * response text is replaced by addrFrom.
     */
    public Observable<String> rejectMail(String folder, boolean isDelete, final String addrFrom, String mailId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{folder, new Byte(isDelete ? (byte) 1 : (byte) 0), addrFrom, mailId},
                this, changeQuickRedirect, false, 2353,
                new Class[]{String.class, Boolean.TYPE, String.class, String.class}, Observable.class);
        if (proxyResult.isSupported) {
            return (Observable) proxyResult.result;
        }
        final User user = UserProvider.getCurrentUser();
        Observable<String> rejectObs;
        if (isDelete) {
            rejectObs = Http.build().rejectMail(user.getToken(),
                    addrFrom, 1, 1, false, folder, mailId);
        } else {
            rejectObs = Observable.zip(
                    Http.build().rejectMail(user.getToken(),
                            addrFrom, 1, 0, false, folder, mailId),
                    Http.build().deleteMails(user.getToken(), mailId, folder),
                    (backList, msg) -> backList + msg);
        }
        return rejectObs.map(new Func1<String, String>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public String call(String str) {
                return addrFrom;
            }
        });
    }

    /**
     * Changes the given mails in place. Each mail whose sender is in fromAddrs gets the folder
     * "已删除" and is returned. For example, senders {x} over mails from x, y and x return the first
     * and third.
     */
    private List<Mail> getRejectedMails(List<Mail> mails, HashSet<String> fromAddrs) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{mails, fromAddrs}, this, changeQuickRedirect,
                false, 2354, new Class[]{List.class, HashSet.class}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        List<Mail> rejectedMails = new ArrayList<>();
        for (Mail mail : mails) {
            if (fromAddrs.contains(mail.getMailFromAddr())) {
                if (!"已删除".equals(mail.getFolder()))
                    mail.setFolder("已删除");
                rejectedMails.add(mail);
            }
        }
        return rejectedMails;
    }

    public boolean needShowLockView() {
        // Reads the shared LockState flag directly, with no PatchProxy check.
        return LockState.showLockView;
    }

    public void setFolderFulName(String folderFulName) {
        // Stores the name that check2980AndGetFolder later returns; null makes that method return
        // null.
        this.folderFullName = folderFulName;
    }
}
