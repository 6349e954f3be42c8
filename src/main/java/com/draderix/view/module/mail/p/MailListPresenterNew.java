/*
 * Drives the mail list screen: it tracks which folder is shown (a numeric type plus a name), what
 * mode the list is in (normal, editing or searching), and which mails are listed or checked, and
 * it turns user actions into calls on MailDataHandler or MailDetailModel. The listed mails live in
 * the handler's inbox list, which the view is given once in start(). Most methods change that list
 * in place and then ask the view to redraw it. Folder loads go through getMailListFromNet, and its
 * request type picks the subscriber: LoadListObserver for a first load, RefreshObserver for newer
 * mail, LoadMoreObserver for older mail; all three extend MailObserver. Encrypted folders first
 * pass through checkFolderEncrypted and isFolderEncrypted, which may show a lock view before any
 * list appears. Every subscription goes into one CompositeSubscription, so unSubscribe() ends all
 * of them together.
 */
package com.draderix.view.module.mail.p;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.draderix.view.R;
import com.draderix.view.api.result.HttpException;
import com.draderix.view.api.result.TypeResult;
import com.draderix.view.app.AppHelper;
import com.draderix.view.model.dao.Folder;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.Tag;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.mail.MailListContract;
import com.draderix.view.module.mail.model.MailDataHandler;
import com.draderix.view.module.mail.model.MailDetailModel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;
import unnamed.DaoManager;
import unnamed.AppLogger;
import rx.Observable;
import unnamed.RxUtils;
import unnamed.SimpleSubscriber;

public class MailListPresenterNew implements MailListContract.Presenter {

    /**
     * Static, so all instances share it. Most methods start by passing their arguments, this field
     * and a fixed id to PatchProxy.proxy. When the result reports isSupported, the method returns
     * at once, handing back the proxied result if it has one, and none of the code below the guard
     * runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "MailListPresenterNew";
    /**
     * The status moves from normal to editing through changeState, and to searching through
     * changeToSearch. It goes back to normal through editingToNormal, through changeState while
     * searching, or through the sync and delete callbacks. handleDefaultReceiver reads it to
     * decide whether a back action may finish the screen.
     */
    private static final int STATUS_NORMAL = 0;
    private static final int STATUS_EDITING = 1;
    private static final int STATUS_SEARCHING = 2;
    private int status = STATUS_NORMAL;
    /**
     * Holds the folder name sent with list requests, searches, moves, deletes and rejections.
     * setFolderType overwrites it with a fixed name for each built-in type, so this starting value
     * matters only until the first load.
     */
    private String currentFolder = "收件箱";
    /**
     * Set by switchFolder and setCurrentFullName. getMailListFromNet uses it in place of
     * currentFolder only when check2980AndGetFolder returns true.
     */
    private String currentFolderFullName = null;
    /**
     * Starts at -4, the same default initMailList uses when the view supplies no start folder.
     * getTags sets it to -1.
     */
    private int currentFolderType = -4;
    private CompositeSubscription mSubscription;
    private MailDataHandler mDataHandler;
    private MailDetailModel mMailDetailModel;
    /**
     * Blocks overlapping refreshes. refresh() sets it only when it sends a type-2 request, and
     * RefreshObserver clears it on every outcome.
     */
    private boolean isRefresh;
    /**
     * Set from refreshMails(init). While it is true, getMailListFromNet leaves the no-mail view
     * and the encrypt button as they are, and the view is told about the flag on success or
     * refresh error. MailObserver clears it after a network result, and RefreshObserver clears it
     * on error.
     */
    private boolean noMailRefresh = false;
    /**
     * Stored by each refresh() call. While it is true, RefreshObserver shows no tip when nothing
     * new arrived. It is reset after any refresh that returns a non-null, current-folder list.
     */
    private boolean autoRefresh = false;
    /**
     * True when every listed mail is checked. Note that the view's setCheckAll always receives the
     * opposite value.
     */
    private boolean checkAll;
    private MailListContract.View mView;
    /**
     * Id of a mail to open once a refresh brings it in. checkToDetail uses it and clears it. Any
     * refresh that finds no new mail also clears it.
     */
    private String toDetailId;

    /**
     * Builds its own handler and detail model. No data is loaded until start() runs.
     */
    public MailListPresenterNew(MailListContract.View view) {
        this.mView = view;
        mSubscription = new CompositeSubscription();
        mDataHandler = new MailDataHandler();
        mMailDetailModel = new MailDetailModel();
    }

    private void checkToDetail(List<Mail> data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 3081, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // Does nothing unless the handler reports is2980 and a target id is pending. It opens only
        // the first mail whose id matches, then clears the id so the mail opens once. If no mail
        // matches, the id stays pending for the next refresh.
        if (!mDataHandler.is2980())
            return;
        if (toDetailId == null)
            return;
        for (Mail mail : data) {
            if (mail.getMailId().equals(toDetailId)) {
                mView.toMailDetail(mail);
                Log.e(TAG, "refresh click notify mail, to detail!");
                setToDetailId(null);
                return;
            }
        }
        Log.e(TAG, "no notify mail");
    }

    /**
     * 根据不同的需求加载数据(缓存->网络) 1 初次加载 2 刷新 3加载更多
     */
    private void getMailListFromNet(int folderType) {
        if (PatchProxy.proxy(new Object[]{folderType}, this, changeQuickRedirect, false, 3027, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Initial load of the given type: pid 0, the current name, loadMore 1 (which hides the
        // footer) and request type 1, so LoadListObserver handles the result.
        getMailListFromNet(folderType, 0, currentFolder, 1, 1);
    }

    private void getMailListFromNet(int folderType, int pid, String currentFolder, int loadMore, int requestType) {
        if (PatchProxy.proxy(new Object[]{folderType, pid, currentFolder, loadMore, requestType}, this, changeQuickRedirect,
                false, 3029, new Class[]{Integer.TYPE, Integer.TYPE, String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // setFolderType runs first so that the title and this.currentFolder match folderType
        // before the request is built. For a built-in type the fixed name replaces the
        // currentFolder argument. For example, type 2 with any name gives the fixed sent-folder
        // name, while type -2 with "X" keeps "X". The parameter shadows the field, so
        // this.currentFolder is the value actually sent.
        setFolderType(folderType, currentFolder);
        // loadMore() passes 0 here, so the load-more footer stays visible while older mail is
        // fetched. Every other path passes 1 and hides it.
        if (loadMore > 0) {
            mView.setLoadMoreVisible(false);
        }
        if (!noMailRefresh) {
            mView.setGoToEncryptButtonVisible(false);
            mView.setNoMailViewVisible(false);
        }
        AppLogger.info2(TAG, "--folderType : " + folderType + " folder: " + this.currentFolder);
        // For users that are not is2980 and folder types -1 through 5, the name sent is the stored
        // full name instead of the fixed name that setFolderType just set.
        if (check2980AndGetFolder(folderType)) {
            this.currentFolder = this.currentFolderFullName;
        }
        AppLogger.info2(TAG, "aftercheck2980AndGetFolder--folderType : " + folderType + " folder: " + this.currentFolder);
        Observable<TypeResult<List<Mail>>> mailList = mDataHandler.getMailListFromNet(folderType, pid, this.currentFolder, loadMore, requestType);
        // The request type picks the subscriber. Type 2 also carries pid so that RefreshObserver
        // can compare uids. For any other value no subscriber is attached, and the built
        // observable is left unused.
        switch (requestType) {
            case 1:
                mSubscription.add(mailList.subscribe(new LoadListObserver()));
                break;
            case 2:
                mSubscription.add(mailList.subscribe(new RefreshObserver(pid)));
                break;
            case 3:
                mSubscription.add(mailList.subscribe(new LoadMoreObserver()));
                break;
            default:
                break;
        }
    }

    /**
     * Returns a new list and does not change its input. Folders are kept in order except those of
     * type -1. If at least one of those was present, a single combined entry is added at the end
     * instead. That entry has type -1, uses the current user's id, and gets folders.size() as its
     * last argument. Example: [inbox(0), a(-1), b(-1), sent(2)] gives [inbox, sent, combined] with
     * last argument 2. An empty input gives an empty list, and no user lookup happens.
     */
    private List<Folder> getFolderList(List<Folder> folderList) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{folderList}, this, changeQuickRedirect, false, 3034, new Class[]{List.class}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        List<Folder> folders = new ArrayList<>();
        boolean createMyFolder = false;//是否有用户个人文件夹
        int foldersLen = folderList.size();
        for (int i = 0; i < foldersLen; i++) {
            Folder folder = folderList.get(i);
            if (folder.getFolderType() != -1) {
                folders.add(folder);
            } else {
                createMyFolder = true;
            }
        }
        if (createMyFolder) {
            User user = AppHelper.getCurrentUser();
            Folder myFolder = new Folder(user.getUserid() + "个人文件夹", "个人文件夹", "个人文件夹", -1,
                    0, user.getUserid(), folders.size());
            folders.add(myFolder);
        }
        return folders;
    }

    private void showTodo(int folderType, String folderName) {
        if (PatchProxy.proxy(new Object[]{folderType, folderName}, this, changeQuickRedirect, false, 3038, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Returns early if the to-do folder is already showing; after the first call,
        // setFolderType has made currentFolder equal the to-do name. Only the count already held
        // by the handler is used here, with no network request. switchFolderFromWidget instead
        // subscribes to getToDoMails(folderType).
        if (folderType == currentFolderType && currentFolder.equals(folderName))
            return;
        setFolderType(folderType, folderName);
        mView.onLoadMailsFinish();
        int size = mDataHandler.getToDoMails().size();
        mView.updateDataList();
        mView.setTodoListVisible(size);
    }


    private void getTags() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3036, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // The tag list is made visible before any data is known. With no cached tags, the view
        // gets a loading state and the tags come from the network. Finish is reported with false
        // on success and true on error, and a null result only ends the loading state. Cached tags
        // go through updateTags, network tags through saveTags, and the view shows the returned
        // list.
        mView.setTagLvVisible(true);
        List<Tag> tags = mDataHandler.getTagListFromCache();
        if (tags == null) {
            mView.onLoadTagStart();
            mSubscription.add(mDataHandler.getTagsFromNet().subscribe(new SimpleSubscriber<List<Tag>>() {
                        @Override
                        public void onNext(List<Tag> tags) {
                            if (PatchProxy.proxy(new Object[]{tags}, this, changeQuickRedirect, false, 3094, new Class[]{List.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            mView.onLoadTagFinish(false);
                            if (tags == null)
                                return;
                            mView.showTags(mDataHandler.saveTags(tags));
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 3095, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            mView.onLoadTagFinish(true);
                        }
                    }
            ));
        } else {
            mView.showTags(mDataHandler.updateTags(tags));
        }
        // Runs synchronously, before any network tag result arrives, so the folder type is already
        // -1 while tags load.
        currentFolderType = -1;
    }

    private void getFolders(int loadType) {
        if (PatchProxy.proxy(new Object[]{loadType}, this, changeQuickRedirect, false, 3031, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Both success and error end the view's folder-loading state. The new list is passed on
        // only when loadType is 1; any other load type just ends the loading state.
        mSubscription.add(mDataHandler.getFolders(loadType)
                .subscribe(new SimpleSubscriber<List<Folder>>() {
                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 3087, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onError(e);
                        mView.onLoadFoldersFinish();
                    }

                    @Override
                    public void onNext(List<Folder> folders) {
                        if (PatchProxy.proxy(new Object[]{folders}, this, changeQuickRedirect, false, 3086, new Class[]{List.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onNext(folders);
                        mView.onLoadFoldersFinish();
                        if (loadType == 1)
                            mView.notifyFoldersChanged(true, folders);
                    }
                }));
    }

    private void initMailList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3026, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        int folderType = -4;
        // The view may supply a start folder as string entries. Integer.parseInt throws
        // NumberFormatException if the "folderType" entry is missing or not a number. The name
        // stored here is kept by setFolderType only for types that have no fixed name.
        Map<String, String> params = mView.checkStartMailType();
        if (params != null) {
            folderType = Integer.parseInt(params.get("folderType"));
            currentFolder = params.get("folderName");
        }
        // If Folder.checkFolderValid rejects the type, the inbox type 0 is loaded instead.
        getMailListFromNet(Folder.checkFolderValid(folderType) ? folderType : 0);
    }

    private void checkFolderEncrypted(int currentFolderType, String currentFolder) {
        if (PatchProxy.proxy(new Object[]{currentFolderType, currentFolder}, this, changeQuickRedirect, false, 3039, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The user's lock state is checked first. Whether that succeeds or fails,
        // isFolderEncrypted then runs with the same arguments, so a failed check still opens the
        // folder. Values emitted by onNext are ignored.
        mSubscription.add(mDataHandler.checkUserLock()
                .subscribe(new SimpleSubscriber<String>() {

                    @Override
                    public void onCompleted() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3097, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        isFolderEncrypted(currentFolderType, currentFolder);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 3098, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        isFolderEncrypted(currentFolderType, currentFolder);
                    }
                }));
    }

    private void isFolderEncrypted(int currentFolderType, String currentFolder) {
        if (PatchProxy.proxy(new Object[]{currentFolderType, currentFolder}, this, changeQuickRedirect, false, 3040, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Captured before the switch, because case -2 calls getMailListFromNet, and its
        // setFolderType replaces this.currentFolder with the new name. With a null lock the method
        // returns before doing anything, so a -2 folder is not loaded at all in that case.
        String previousFolder = this.currentFolder;
        User currentUser = AppHelper.getCurrentUser();
        if (currentUser.getLock_() == null)
            return;
        boolean isEncrypted = false;
        switch (currentFolderType) {
            case -1: {//个人文件夹
                isEncrypted = currentUser.getLock_().getMyfolder();
                // If the folder panel was not already showing, the panel opens and the personal
                // folder is recorded as current. The method then returns without the lock check
                // below. The check runs only when showFolderView() reports true.
                if (!mView.showFolderView()) {
                    mView.setFolderVisible(true);
                    mView.showFolders();
                    this.currentFolder = currentFolder;
                    this.currentFolderType = currentFolderType;
                    return;
                }
                break;
            }
            case -2: //其他邮箱
                isEncrypted = currentUser.getLock_().getOthermail();
                // The list is requested before the lock decision below, so a locked -2 folder
                // starts loading while the lock view may cover it.
                getMailListFromNet(-2, 0, currentFolder, 1, 1);
                break;
            case -6://加密邮件
                // The encrypted-mail folder is always treated as locked, and its own list with the
                // two unread counts is shown in place of a mail list. Any other type leaves
                // isEncrypted false, so only the tag list is hidden.
                isEncrypted = true;
                this.currentFolder = "加密邮件";
                this.currentFolderType = -6;
                mView.setTitle(this.currentFolder);
                mView.showEncryptFolderList(mDataHandler.getOldMailUnreadNum(), mDataHandler.getCollectMailUnreadNum());
                break;
        }
        mView.setTagLvVisible(false);
        // The lock view is shown only when the folder is encrypted and the handler asks for it. It
        // also needs the folder shown before this switch (-2 has already loaded and recorded the
        // new one) to differ, or the folder to be the encrypted-mail folder (-6), which always asks
        // again.
        if (isEncrypted && mDataHandler.needShowLockView()) {
            if (!previousFolder.equals(currentFolder) || currentFolderType == -6) {
                mView.setTitle(currentFolder);
                this.currentFolder = currentFolder;
                this.currentFolderType = currentFolderType;
                mView.showLockView(currentUser.getLock_().getKey());
            }
        }
    }

    /**
     * type only selects the error text; the observable does the actual work. On success the screen
     * leaves editing mode, redraws, and shows the no-mail view when the handler's list became
     * empty.
     */
    private void operateSync(final int type, Observable<String> syncObservable) {
        if (PatchProxy.proxy(new Object[]{type, syncObservable}, this, changeQuickRedirect, false, 3060, new Class[]{Integer.TYPE, Observable.class}, Void.TYPE).isSupported) {
            return;
        }
        mSubscription.add(syncObservable.subscribe(new SimpleSubscriber<String>() {
            @Override
            public void onNext(String s) {
                if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 3105, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onNext(s);
                editingToNormal();
                status = STATUS_NORMAL;
                mView.updateDataList();
                if (mDataHandler.getInboxMails().isEmpty())
                    mView.setNoMailViewVisible(true);
            }


            @Override
            public void onError(Throwable e) {
                if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 3106, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A network error shows the exception's own message. Any other failure shows a
                // message chosen by type: 0 read, 1 unread, 2 star, 3 unstar, 10 delete. Every
                // other type falls back to the generic message, so type 5, for example, shows the
                // generic text.
                if (e instanceof HttpException && ((HttpException) e).isNetError()) {
                    mView.showAlert(e.getMessage());
                } else {
                    String msg = "操作失败";
                    switch (type) {
                        case 0:
                            msg = "标记已读失败";
                            break;
                        case 1:
                            msg = "标记未读失败";
                            break;
                        case 2:
                            msg = "标记星标失败";
                            break;
                        case 3:
                            msg = "取消星标失败";
                            break;
                        case 10:
                            msg = "邮件删除失败";
                            break;
                    }
                    mView.showAlert(msg);
                }
            }
        }));
    }

    private void setFolderType(int folderType, String folderFullName) {
        if (PatchProxy.proxy(new Object[]{folderType, folderFullName}, this, changeQuickRedirect, false, 3030, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Each built-in type maps to a fixed name; 6 has none. Types 64, 7 and 100 are unread,
        // starred and to-do lists, and they map to names even though they are not one stored
        // folder. Any other type, such as -1, -2 or a custom folder, keeps folderFullName. Both
        // the title update and hideOtherViews always run, whichever branch is taken.
        currentFolderType = folderType;
        switch (currentFolderType) {
            case 0:
                currentFolder = "Inbox";
                break;
            case 1:
                currentFolder = "草稿箱";
                break;
            case 2:
                currentFolder = "已发送";
                break;
            case 3:
                currentFolder = "已删除";
                break;
            case 4:
                currentFolder = "垃圾箱";
                break;
            case 5:
                currentFolder = "星河邮件";
                break;
            case 64:
                currentFolder = "未读邮件";
                break;
            case 7:
                currentFolder = "星标邮件";
                break;
            case 100:
                currentFolder = "待办邮件";
                break;
            default:
                currentFolder = folderFullName;
        }

        mView.hideOtherViews();
        Log.d(TAG, "setFolderType: " + currentFolder);
        mView.setTitle(currentFolder);
    }

    @Override
    public void start() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3024, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The view receives the handler's own list object first. The in-place changes made later
        // by the observers then show up through updateDataList without a new list being passed.
        // The initial load and receiver registration follow.
        mView.initMailList(mDataHandler.getInboxMails());
        initMailList();
        mView.registerReceiver();
        if (!mDataHandler.is2980())
            mView.setGoToEncryptButtonVisible(false);
    }

    @Override
    public void switchFolder(int folderType) {

    }

    @Override
    public void switchFolderFromWidget(String folderName, String folderType) {
        if (PatchProxy.proxy(new Object[]{folderName, folderType}, this, changeQuickRedirect, false, 3037, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Nothing happens if either value is null. The title and currentFolder change before the
        // type is parsed, so a non-numeric type throws after the name has already been switched.
        if (folderName == null || folderType == null) return;
        currentFolder = folderName;
        mView.setTitleOnSwitch(folderName);
        int ftype = Integer.parseInt(folderType);
        // Types -1 and -2 go through the lock check. Type 100 loads the to-do mails through the
        // handler using the raw type string and shows the returned count. Any other type goes
        // through a normal first load.
        switch (ftype) {
            case -2:
            case -1:
                checkFolderEncrypted(ftype, folderName);
                break;
            case 100:
                setFolderType(100, "待办邮件");
                mSubscription.add(mDataHandler.getToDoMails(folderType).subscribe(new SimpleSubscriber<Integer>() {

                    @Override
                    public void onNext(Integer integer) {
                        if (PatchProxy.proxy(new Object[]{integer}, this, changeQuickRedirect, false, 3096, new Class[]{Integer.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        mView.updateDataList();
                        mView.setTodoListVisible(integer);
                    }
                }));
                break;
            default:
                getMailListFromNet(ftype);
        }
    }

    @Override
    public void switchFolder(int type, String folderName) {
        if (PatchProxy.proxy(new Object[]{type, folderName}, this, changeQuickRedirect, false, 3035, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Log.d(TAG, "switchFolder: " + type + " ------" + folderName);
        // The full name is stored before any early return, so even an ignored type at or below -10
        // replaces it.
        this.currentFolderFullName = folderName;
        if (type <= -10) {
            return;
        }
        if (type == 100) {
            showTodo(100, "待办邮件");
            return;
        }
        // Type 9 opens the send screen without changing the folder. Type -5 loads tags only if the
        // tag view was not already shown. Types -6 through 7 are the built-in lists. Type -2, and
        // -1 for is2980 users, go through the lock check. Any other value only records the name.
        switch (type) {
            case 9:
                mView.openToSendActivity();
                break;
            case -5:
                if (!mView.showTagsView()) {
                    getTags();
                }
                break;
            case -6:
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 64:
            case 7:
                // Choosing the folder already shown does nothing, except for the inbox (0), which
                // always reloads. For example, tapping sent (2) while in sent is ignored.
                if (type != 0 && type == currentFolderType)
                    break;
                if (type == -6) {
                    checkFolderEncrypted(-6, "加密邮件");
                } else
                    getMailListFromNet(type);
                break;
            case -2:
                checkFolderEncrypted(type, folderName);
                break;
            case -1:
                Log.d(TAG, "switchFolder:个人文件夹 ");
                // For is2980 users, the personal folder can be locked and so passes through the
                // lock check. Other users load it directly, with folderName as the name sent.
                if (AppHelper.getCurrentUser().is2980()) {
                    checkFolderEncrypted(type, folderName);
                } else {
                    getMailListFromNet(type, 0, folderName, 1, 1);
                }
                break;
        }
    }

    public boolean check2980AndGetFolder(int folderType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{folderType}, this, changeQuickRedirect, false, 3028, new Class[]{Integer.TYPE}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // True only for users that are not is2980 and types -1 through 5. For example, type 3
        // gives true, while 7 or -2 give false, as does any type for an is2980 user.
        return !(AppHelper.getCurrentUser().is2980() || folderType < -1 || folderType > 5);

    }

    public String getFolderFullName() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3032, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Returns null for is2980 users and for types outside -1 through 5. Otherwise it searches
        // the handler's current folder list. Type -1 matches a folder whose getFolder() equals
        // currentFolder; types 0 to 5 match the first folder with the same type. The result is
        // that folder's getFolderName(), or null if nothing matches.
        if (AppHelper.getCurrentUser().is2980())
            return null;
        if (currentFolderType < -1 || currentFolderType > 5)
            return null;
        AppLogger.info2("第三方邮箱检查:", "allFolders: " + mDataHandler.getCurrentFolders().size());
        for (Folder folder : mDataHandler.getCurrentFolders()) {
            AppLogger.info2("Out Mail Folder:", "name: " + folder.getFolderName() + "folder: " + folder.getFolder());
            if (currentFolderType == -1 && currentFolder.equals(folder.getFolder()))
                return folder.getFolderName();
            else if (currentFolderType > -1 && folder.getFolderType() == currentFolderType)
                return folder.getFolderName();
        }
        return null;
    }

    @Override
    public String getFolderFullName(int currentFolderType, String currentFolder) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{currentFolderType, currentFolder}, this, changeQuickRedirect, false, 3033, new Class[]{Integer.TYPE, String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Same lookup as the no-argument version, but it uses the given type and name instead of
        // the fields, so it can be asked about a folder that is not being shown.
        if (AppHelper.getCurrentUser().is2980())
            return null;
        if (currentFolderType < -1 || currentFolderType > 5)
            return null;
        AppLogger.info2("第三方邮箱检查:", "allFolders: " + mDataHandler.getCurrentFolders().size());
        for (Folder folder : mDataHandler.getCurrentFolders()) {
            AppLogger.info2("Out Mail Folder:", "name: " + folder.getFolderName() + "folder: " + folder.getFolder());
            if (currentFolderType == -1 && currentFolder.equals(folder.getFolder()))
                return folder.getFolderName();
            else if (currentFolderType > -1 && folder.getFolderType() == currentFolderType)
                return folder.getFolderName();
        }
        return null;
    }

    private class LoadListObserver extends MailObserver {
        @Override
        public void onError(Throwable e) {
            if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 3109, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                return;
            }
            // The loading state ends before the base class reports the error with the current list
            // size. The no-network view then appears only if there is no mail, cached or
            // otherwise, left to show.
            mView.onLoadMailsFinish();
            super.onError(e);
            AppLogger.info2(TAG, "错误: 是否有数据" + mDataHandler.getInboxMails().isEmpty());
            mView.setNoNetViewVisible(mDataHandler.getInboxMails().isEmpty());
        }

        @Override
        public void onNext(TypeResult<List<Mail>> mailTypeResult) {
            if (PatchProxy.proxy(new Object[]{mailTypeResult}, this, changeQuickRedirect, false, 3108, new Class[]{TypeResult.class}, Void.TYPE).isSupported) {
                return;
            }
            AppLogger.debug2(TAG, "onNext: 加载数据" + "0706 : size:" + (mailTypeResult.result == null ? 0 : mailTypeResult.result.size()) + "--data : -- " + mailTypeResult.result);
            // A cached page arrives before the network page. The base class has already put it in
            // the list. For the starred folder of users that are not is2980, the cache is final,
            // so load-more and the empty view are set from it right away. Every other folder just
            // signals that the network load is starting, and a full loading indicator is requested
            // only when nothing is listed and the call did not come from refreshMails.
            if (mailTypeResult.isCache) {
                AppLogger.info2(TAG, "从缓存中获取的数据" + "0706");
                super.onNext(mailTypeResult);
                if (currentFolderType == 7 && !mDataHandler.is2980()) {
                    AppLogger.info2(TAG, "从缓存中获取的星标数据");
                    mView.setCanLoadMore(mailTypeResult.result.size());
                    checkMailSize(mailTypeResult.result.isEmpty());
                } else {
                    mView.onLoadMailsFromNetStart(mDataHandler.getInboxMails().isEmpty() && !noMailRefresh);
                }
            } else {
                mView.onLoadMailsFinish();
                super.onNext(mailTypeResult);
                if (mailTypeResult.result == null)
                    return;
                // A network page is dropped if it does not belong to the folder now shown, for
                // example after the user switched folders while the request was running. A null
                // result is dropped as well.
                if (!isCurrentFolder(mailTypeResult.result))
                    return;
                Log.d(TAG, "onNext:加载的数据 0706" + mailTypeResult.result.size());
                // A network page replaces the whole list, unlike refresh and load-more, which add
                // to it. Its size tells the view whether more can be loaded.
                mDataHandler.setInboxMails(mailTypeResult.result);
                mView.updateDataList(1);
                mView.setCanLoadMore(mailTypeResult.result.size());
                checkMailSize(mailTypeResult.result.isEmpty());
                // The footer is checked 50 ms later, against the list size at that moment.
                RxUtils.runDelayed(50L, () -> {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3110, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    mView.checkFooter(mDataHandler.getInboxMails().size());
                });
            }

        }
    }

    private class RefreshObserver extends MailObserver {
        /**
         * The uid of the first listed mail at the time refresh() was called. A result counts as
         * new only if its uids go beyond it.
         */
        private int uid;

        RefreshObserver(int uid) {
            this.uid = uid;
        }

        @Override
        public void onError(Throwable e) {
            if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 3117, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                return;
            }
            // Both flags are cleared after the view is told, so the next refresh() call is not
            // blocked and a later load shows its empty view normally.
            super.onError(e);
            mView.onRefreshError(noMailRefresh);
            noMailRefresh = false;
            isRefresh = false;
        }

        @Override
        public void onNext(TypeResult<List<Mail>> mailTypeResult) {
            if (PatchProxy.proxy(new Object[]{mailTypeResult}, this, changeQuickRedirect, false, 3116, new Class[]{TypeResult.class}, Void.TYPE).isSupported) {
                return;
            }
            super.onNext(mailTypeResult);
            Log.d(TAG, "onNext: refresh" + " 0706");
            if (mailTypeResult.result != null) {
                // A result for another folder only clears isRefresh. autoRefresh stays as it was
                // until a refresh for the current folder completes.
                if (!isCurrentFolder(mailTypeResult.result)) {
                    isRefresh = false;
                    return;
                }
                AppLogger.debug2(TAG, "刷新");
                mView.setNoNetViewVisible(false);
                int newLen = mailTypeResult.result.size();
                // An empty result means nothing new. The tip appears only for manual refreshes,
                // the pending detail id is dropped, and the empty view reflects the list as it
                // already stands.
                if (newLen == 0) {
                    if (!autoRefresh) {
                        mView.showRefreshTip("没有新邮件");
                    }
                    setToDetailId(null);
                    checkMailSize(mDataHandler.getInboxMails().isEmpty());
                } else {
                    // The newness test uses the last element of the result, despite the variable
                    // name. Example: stored uid 120 and a three-mail result whose last uid is 125
                    // shows "3封新邮件" and puts all three, in result order, above the existing list.
                    // A last uid of 118 shows the no-new-mail tip, and nothing is added.
                    Mail firstMail = mailTypeResult.result.get(newLen - 1);
                    int newUid = firstMail.getUid();
                    if (newUid <= uid) {
                        if (!autoRefresh) {
                            mView.showRefreshTip("没有新邮件");
                        }
                        setToDetailId(null);
                    } else {
                        mView.showRefreshTip(newLen + "封新邮件");
                        checkToDetail(mailTypeResult.result);
                        mDataHandler.getInboxMails().addAll(0, mailTypeResult.result);
                        mView.updateDataList();
                    }
                    // Runs whenever the result had mail, even if none of it was new, so the
                    // no-mail view is hidden in both branches.
                    mView.setNoMailViewVisible(false);
                }
                autoRefresh = false;
            }
            // Runs for a null result too. Only the stale-folder case above returns before this
            // point.
            isRefresh = false;
            mView.checkFooter(mDataHandler.getInboxMails().size());
        }
    }

    private class LoadMoreObserver extends MailObserver {

        @Override
        public void onError(Throwable e) {
            if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 3112, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                return;
            }
            // When fetching older mail fails, mails stored locally for the current folder are
            // shown instead. If there are none, the user gets an alert, and the no-network view
            // appears only when the list itself is empty. If there are some, they are appended
            // after the existing mails.
            super.onError(e);
            mDataHandler.loadLocalMails(currentFolder).subscribe(new SimpleSubscriber<List<Mail>>() {
                @Override
                public void onNext(List<Mail> mails) {
                    if (PatchProxy.proxy(new Object[]{mails}, this, changeQuickRedirect, false, 3113, new Class[]{List.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (mails == null || mails.isEmpty()) {
                        if (mDataHandler.getInboxMails().isEmpty())
                            mView.setNoNetViewVisible(true);
                        mView.showAlert("加载失败，请检查网络");
                    } else {
                        mView.setNoNetViewVisible(false);
                        mDataHandler.getInboxMails().addAll(mails);
                        mView.updateDataList();
                    }
                }
            });
        }

        @Override
        public void onNext(TypeResult<List<Mail>> mailTypeResult) {
            if (PatchProxy.proxy(new Object[]{mailTypeResult}, this, changeQuickRedirect, false, 3111, new Class[]{TypeResult.class}, Void.TYPE).isSupported) {
                return;
            }
            super.onNext(mailTypeResult);
            // Null and stale pages are ignored. A valid page is appended at the end, and its size
            // decides whether the footer can load again; updateDataList(2) marks this as a
            // load-more update.
            if (mailTypeResult.result == null)
                return;
            if (!isCurrentFolder(mailTypeResult.result))
                return;
            AppLogger.debug2(TAG, "加载更多");
            mDataHandler.getInboxMails().addAll(mailTypeResult.result);
            mView.setCanLoadMore(mailTypeResult.result.size());
            mView.updateDataList(2);
        }
    }

    private class MailObserver extends SimpleSubscriber<TypeResult<List<Mail>>> {
        @Override
        public void onError(Throwable e) {
            if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 3115, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                return;
            }
            super.onError(e);
            // Tells the view about the failure together with the current list size, so it can tell
            // a screen with cached mail apart from an empty one.
            mView.onLoadMailsError(mDataHandler.getInboxMails().size());
        }

        @Override
        public void onNext(TypeResult<List<Mail>> mailTypeResult) {
            if (PatchProxy.proxy(new Object[]{mailTypeResult}, this, changeQuickRedirect, false, 3114, new Class[]{TypeResult.class}, Void.TYPE).isSupported) {
                return;
            }

            // A cached result replaces the list here, before any subclass code checks it, so
            // cached mail is shown even for a folder that isCurrentFolder would reject. A network
            // result does not touch the list. Subclasses decide what to do with it, and only here
            // is noMailRefresh cleared.
            if (mailTypeResult.isCache) {
                AppLogger.info2(TAG, "readCache : " + mailTypeResult.result.size());
                mDataHandler.setInboxMails(mailTypeResult.result);
                mView.onLoadMailsSuccess(mailTypeResult.isCache, noMailRefresh);
            } else {
                mView.onLoadMailsSuccess(false, noMailRefresh);
                if (noMailRefresh) {
                    noMailRefresh = false;
                }
            }
        }
    }

    @Override
    public boolean handleDefaultReceiver() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3072, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Returns true only in normal status, meaning the caller may finish. Editing mode is left
        // and reported as handled. Searching asks the view to return to normal but does not change
        // status here.
        boolean needFinish = true;
        switch (status) {
            case STATUS_EDITING:
                editingToNormal();
                needFinish = false;
                break;//处于编辑状态
            case STATUS_SEARCHING:
                mView.searchToNormal();
                needFinish = false;
                break;
        }
        return needFinish;
    }

    public boolean isCurrentFolder(List<Mail> mails) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{mails}, this, changeQuickRedirect, false, 3065, new Class[]{List.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // An empty list always counts as current. Folders 0 to 4 compare only the first mail's
        // folder with currentFolder, ignoring case. Types 64, 7 and 5 require every mail to be
        // unread, starred or to have getSysFlag() true. Any other type, such as -1, -2 or 100,
        // always passes.
        if (mails.isEmpty())
            return true;
        switch (currentFolderType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                if (!mails.get(0).getFolder().equalsIgnoreCase(currentFolder)) {
                    return false;
                }
                break;
            case 64:
                for (Mail mail : mails) {
                    if (!mail.getUnread())
                        return false;
                }
                break;
            case 7:
                for (Mail mail : mails) {
                    if (!mail.getIsStar())
                        return false;
                }
                break;
            case 5:
                for (Mail mail : mails) {
                    if (!mail.getSysFlag())
                        return false;
                }
                break;
        }
        return true;
    }

    @Override
    public void changeState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3058, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // While searching, this closes the search and returns to normal. Editing starts only from
        // normal with at least one mail listed: the bottom tab is set from the checked count read
        // before that set is cleared, and then the checked set is emptied. In editing status the
        // method does nothing.
        if (status != STATUS_SEARCHING) {
            if (status == STATUS_NORMAL && !mDataHandler.getInboxMails().isEmpty()) {
                status = STATUS_EDITING;
                mView.setBottomTabEnable(mDataHandler.getCheckedMails().size() > 0);
                mView.showEditingStatus();
                checkAll = false;
                if (mDataHandler.getCheckedMails().size() > 0)
                    mDataHandler.getCheckedMails().clear();
            }
        } else {
            mView.hideSearchView();
            status = STATUS_NORMAL;
        }
    }

    @Override
    public void editingToNormal() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3062, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The handler clears the checked mails before the view leaves editing mode, so the view
        // redraws without stale checks.
        mDataHandler.clearCheckedMails();
        mView.editingToNormal();
        status = STATUS_NORMAL;
    }

    @Override
    public void showMarkMenu() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3051, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // With nothing checked, the menu does not open. The mark menu also gets the folder type,
        // unlike the star menu.
        if (mDataHandler.getCheckedMails().isEmpty())
            return;
        mView.showMarkMenu(currentFolderType, mDataHandler.getCheckedMails());
    }

    @Override
    public void showStarMenu() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3052, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (mDataHandler.getCheckedMails().isEmpty())
            return;
        mView.showStarMenu(mDataHandler.getCheckedMails());
    }

    @Override
    public void moveMails() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3053, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (mDataHandler.getCheckedMails().isEmpty())
            return;
        // is2980 users send mail ids, other users send uids. The starred (7) and to-do (100) lists
        // send an empty source folder, and every other type sends currentFolder.
        String mailArray = AppHelper.getCurrentUser().is2980() ? mDataHandler.getMailIds() : mDataHandler.getMailsUidString();
        String sourceFolder = ((currentFolderType == 7 || currentFolderType == 100) ? "" : currentFolder);
        String folders = mDataHandler.getFolderNames();
        mView.openMoveActivity(mailArray, sourceFolder, folders);
    }

    @Override
    public void markMails() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3055, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        mView.openMarkActivity(mDataHandler.getCheckedMails());
    }

    @Override
    public void operateMails(int flagMarkDelete, String txt) {
        if (PatchProxy.proxy(new Object[]{flagMarkDelete, txt}, this, changeQuickRedirect, false, 3061, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Builds one comma-separated value per checked mail. For flags 0 and 1, each mail adds 64
        // if unread, else 2. For flags 2 and 3, each adds 10 if starred, else 0. Example: flag 0
        // with unread states [true, false, true] sends "64,2,64". Any other flag appends a single
        // comma at the first mail and stops. That comma is then removed, so an empty string is
        // sent. With no checked mail nothing is built, and no request is made.
        mailLoop:
        for (int i = 0; i < mDataHandler.getCheckedMails().size(); i++) {
            switch (flagMarkDelete) {
                default:
                    // 其他操作不需要逐封的标记值
                    sb.append(',');
                    break mailLoop;
                case 0:
                case 1:
                    sb.append(mDataHandler.getCheckedMails().get(i).getUnread() ? 64 : 2);
                    sb.append(',');
                    break;
                case 2:
                case 3:
                    sb.append(mDataHandler.getCheckedMails().get(i).getIsStar() ? 10 : 0);
                    sb.append(',');
                    break;
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
            // The same flag chooses the failure text in operateSync, so 10 shows the delete
            // message.
            operateSync(flagMarkDelete, mDataHandler.operateSync(currentFolderType, flagMarkDelete, txt, sb.toString(), currentFolder));
        }
    }

    @Override
    public void rejectMail(boolean hasWarned, boolean isMe) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasWarned ? (byte) 1 : (byte) 0), new Byte(isMe ? (byte) 1 : (byte) 0)},
                this, changeQuickRedirect, false, 3046, new Class[]{Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // With nothing checked, nothing happens. The first call with hasWarned false only opens
        // the warning dialog, and the rejection itself needs a second call with hasWarned true. If
        // the handler returns no observable, the screen just leaves editing mode.
        if (mDataHandler.getCheckedMails().isEmpty())
            return;
        if (!hasWarned) {
            mView.showRejectMailDialog(mDataHandler.getCheckedMails());
            return;
        }
        Observable<String> rejectMobs = mDataHandler.rejectMails(currentFolder, isMe);
        if (rejectMobs != null) {
            mSubscription.add(rejectMobs.subscribe(new SimpleSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 3100,
                            new Class[]{String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    AppLogger.info2(TAG, "rejectOnNext: " + s);
                    // An empty response string means the server refused the request; this happens
                    // for the official mail or the user's own mail. The alert is shown but
                    // onCompleted still runs its cleanup.
                    if (TextUtils.isEmpty(s)) {
                        mView.showAlert("请不要拒收星河官方邮件或者您自己的邮件");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 3101,
                            new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    AppLogger.info2(TAG, "rejectOnError: " + e.getMessage());
                    if (e instanceof HttpException && ((HttpException) e).isNetError()) {
                        mView.showAlert(e.getMessage());
                    } else {
                        mView.showAlert("设置拒收邮件失败");
                    }
                }

                @Override
                public void onCompleted() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3102, new Class[0],
                            Void.TYPE).isSupported) {
                        return;
                    }
                    super.onCompleted();
                    AppLogger.info2(TAG, "rejectOnCompleted: ");
                    mView.updateDataList();
                    editingToNormal();
                    status = STATUS_NORMAL;
                    checkMailSize(mDataHandler.getInboxMails().isEmpty());
                }
            }));
        } else {
            editingToNormal();
            status = STATUS_NORMAL;
        }
    }

    @Override
    public void deleteMails() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3054, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (mDataHandler.getCheckedMails().isEmpty())
            return;

        // In deleted (3), drafts (1) and junk (4) the view asks for confirmation instead of
        // deleting. In other folders the checked mails are deleted at once. Editing mode ends only
        // on success; a failure shows an alert and keeps the selection.
        if (currentFolderType == 3 || currentFolderType == 1
                || currentFolderType == 4) {
            mView.showDeleteDialog();
        } else {
            mSubscription.add(mDataHandler.deleteMails(currentFolder)
                    .subscribe(new SimpleSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 3103, new Class[]{String.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            mView.updateDataList();
                            editingToNormal();
                            status = STATUS_NORMAL;
                            checkMailSize(mDataHandler.getInboxMails().isEmpty());
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 3104, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            if (e instanceof HttpException && ((HttpException) e).isNetError()) {
                                mView.showAlert(e.getMessage());
                            } else {
                                mView.showAlert("邮件删除失败");
                            }
                        }
                    }));
        }

    }

    @Override
    public void deleteMail(Mail mail, int position) {
        if (PatchProxy.proxy(new Object[]{mail, new Integer(position)}, this, changeQuickRedirect, false, 3083, new Class[]{Mail.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        User user = AppHelper.getCurrentUser();
        // The four false arguments are passed to the model unchanged. After the server succeeds,
        // the mail object is saved to the local store, not removed, and the view removes the row
        // at position.
        mSubscription.add(mMailDetailModel.deleteMail(user, mail, false, false, false, false)
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 3091, new Class[]{String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onNext(s);
                        DaoManager.getInstance().saveMail(mail);
                        mView.deleteComplete(mail, position);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 3090, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onError(e);
                        // The default text comes from a string resource read through mView, so the
                        // view must be a Context here, or the cast throws ClassCastException. A
                        // network error replaces that text with the exception's message.
                        String errorMsg = ((Context) mView).getString(R.string.g8);
                        if (e instanceof HttpException && ((HttpException) e).isNetError()) {
                            errorMsg = e.getMessage();
                        }
                        mView.onError(errorMsg);
                    }
                }));
    }

    @Override
    public void deleteMailCompletely(Mail mail, int position) {
        if (PatchProxy.proxy(new Object[]{mail, new Integer(position)}, this, changeQuickRedirect, false, 3082, new Class[]{Mail.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        User user = AppHelper.getCurrentUser();
        mSubscription.add(mMailDetailModel.deleteMailCompletely(user, mail)
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 3089, new Class[]{String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onNext(s);
                        // After a permanent delete succeeds, every stored mail row with this id is
                        // removed before the view drops the row.
                        DaoManager.getInstance().deleteMailsByMailId(mail.getMailId());
                        mView.deleteComplete(mail, position);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 3088, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        String errorMsg = "邮件删除失败";
                        if (e instanceof HttpException && ((HttpException) e).isNetError()) {
                            errorMsg = e.getMessage();
                        }
                        mView.onError(errorMsg);
                    }
                }));
    }

    @Override
    public void markMail(Mail mail, int setType, String value, String toField) {
        if (PatchProxy.proxy(new Object[]{mail, new Integer(setType), value, toField}, this, changeQuickRedirect, false, 3084,
                new Class[]{Mail.class, Integer.TYPE, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        User user = AppHelper.getCurrentUser();
        mSubscription.add(mMailDetailModel.markMails(user, mail, setType, value, toField)
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onNext(String result) {
                        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 3093, new Class[]{String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onNext(result);
                        mView.markMailComplete(mail, setType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 3092, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onError(e);
                        String errorMsg = "";
                        // The text follows setType: 0 read, 1 unread, 2 star, 3 unstar. Any other
                        // value leaves the text empty, and a network error replaces it with the
                        // exception's message.
                        switch (setType) {
                            case 0:
                                errorMsg = "标记已读失败";
                                break;
                            case 1:
                                errorMsg = "标记未读失败";
                                break;
                            case 2:
                                errorMsg = "标记星标失败";
                                break;
                            case 3:
                                errorMsg = "取消星标失败";
                                break;
                        }
                        if (e instanceof HttpException && ((HttpException) e).isNetError()) {
                            errorMsg = e.getMessage();
                        }
                        mView.onError(errorMsg);
                    }
                }));
    }

    @Override
    public void loadMore() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3043, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Older mail is requested with the uid of the last listed mail as pid and loadMore 0, so
        // the footer stays. Example: a last uid of 500 requests mail older than 500 with request
        // type 3. An empty list falls back to a first load instead.
        if (mDataHandler.getInboxMails() != null && !mDataHandler.getInboxMails().isEmpty()) {
            getMailListFromNet(currentFolderType, mDataHandler.getInboxMails().get(mDataHandler.getInboxMails().size() - 1).getUid(),
                    currentFolder, 0, 3);
        } else {
            getMailListFromNet(currentFolderType);
        }
    }

    @Override
    public void noNetRefresh(boolean reloadTags) {
        if (PatchProxy.proxy(new Object[]{new Byte(reloadTags ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3064, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        // After a network failure, this retries either the tag list or a first load of the current
        // folder, whichever the caller asks for.
        if (reloadTags) {
            getTags();
        } else {
            getMailListFromNet(currentFolderType);
        }
    }

    /**
     * @param autoRefresh 是否是自动更新
     */
    @Override
    public void refresh(boolean autoRefresh) {
        if (PatchProxy.proxy(new Object[]{new Byte(autoRefresh ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3042, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        // A second call while a type-2 refresh is running is ignored. An empty list takes the
        // first-load path, which never sets isRefresh, so overlapping first loads are not blocked.
        if (isRefresh)
            return;
        this.autoRefresh = autoRefresh;
        if (mDataHandler.getInboxMails() == null || mDataHandler.getInboxMails().isEmpty()) {
            getMailListFromNet(currentFolderType);
        } else {
            isRefresh = true;
            // pid is the uid of the first listed mail. Example: a first uid of 120 creates
            // RefreshObserver(120).
            getMailListFromNet(currentFolderType, mDataHandler.getInboxMails().get(0).getUid(),
                    currentFolder, 1, 2);
        }
    }

    @Override
    public void refreshFolders() {

    }

    @Override
    public void editFolders(int userid) {

    }

    @Override
    public void handleFolderEdited(int pid, List<Folder> folders) {

    }

    @Override
    public void setCurrentFullName(String currentFullName) {
        if (PatchProxy.proxy(new Object[]{currentFullName}, this, changeQuickRedirect, false, 3047, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The name is stored both in the handler and in this presenter, where getMailListFromNet
        // may send it in place of the fixed name.
        mDataHandler.setFolderFulName(currentFullName);
        currentFolderFullName = currentFullName;
    }


    @Override
    public void refreshMails(boolean init) {
        if (PatchProxy.proxy(new Object[]{new Byte(init ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3041, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The flag is set right away, and the refresh itself is run 1000 ms later. That
        // refresh is always a manual one, so the no-new-mail tip can show.
        noMailRefresh = init;
        // If a refresh is still running when this fires, refresh(false) returns at once.
        // noMailRefresh then stays set until a later load or refresh error clears it.
        RxUtils.runDelayed(1000L, () -> {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3085, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            refresh(false);
        });
    }

    @Override
    public void unSubscribe() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3063, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // All subscriptions added so far are cancelled. Under RxJava 1, anything added to this
        // CompositeSubscription afterwards is unsubscribed right away, so this presenter cannot
        // load again after this call.
        mSubscription.unsubscribe();
    }

    @Override
    public String getCurrentFolder() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3025, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // The handler maps the stored name to the name returned to callers.
        return mDataHandler.getFolderName(currentFolder);
    }

    @Override
    public int getCurrentFolderType() {
        return currentFolderType;
    }

    private void checkMailSize(boolean isEmpty) {
        if (PatchProxy.proxy(new Object[]{new Byte(isEmpty ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3066, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The no-mail view always follows isEmpty. The encrypt button, by contrast, is only ever
        // shown here, never hidden: that happens for an empty inbox (type 0) of an is2980 user.
        mView.setNoMailViewVisible(isEmpty);
        if (isEmpty && AppHelper.getCurrentUser().is2980()
                && currentFolderType == 0) {
            mView.setGoToEncryptButtonVisible(true);
        }
    }

    @Override
    public void setToDetailId(String mailId) {
        // No guard call, unlike most methods here; the id is stored as given, and null cancels a
        // pending open.
        toDetailId = mailId;
    }

    @Override
    public void changeToSearch() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3067, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Search can start from any status. An editing selection is not cleared here.
        mView.showSearchView();
        status = STATUS_SEARCHING;
    }

    @Override
    public void decryptSuccess() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3069, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Log.d(TAG, "decryptSuccess: decrypt successful");
        // After an unlock, the encrypted folder shows its sub-list again, while the other-mailbox
        // (-2) and personal (-1) folders reload from the network. Any other type does nothing.
        switch (currentFolderType) {
            case -6:
                mView.showEncryptFolderList(mDataHandler.getOldMailUnreadNum(), mDataHandler.getCollectMailUnreadNum());
                break;
            case -2:
                getMailListFromNet(-2);
                break;
            case -1:
                getMailListFromNet(-1);
                break;
        }
    }

    @Override
    public void searchMails(String text, int scope) {
        if (PatchProxy.proxy(new Object[]{text, scope}, this, changeQuickRedirect, false, 3068, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Runs only in search mode. Earlier results are cleared first, so a new query never mixes
        // with old ones. text must be non-null, since isEmpty is called on it.
        if (status != STATUS_SEARCHING)
            return;
        mDataHandler.clearSearchMails();
        if (text.isEmpty()) {//显示空结果
            mView.showBlankSearchList();
        } else {//查询

            // 根据当前文件夹查询，查询方式
            mSubscription.add(
                    mDataHandler
                            .searchMailsFromCache(text, currentFolder, currentFolderType, scope)
                            .subscribe(new SimpleSubscriber<List<Mail>>() {
                                @Override
                                public void onNext(List<Mail> mails) {
                                    if (PatchProxy.proxy(new Object[]{mails}, this, changeQuickRedirect, false, 3107, new Class[]{List.class}, Void.TYPE).isSupported) {
                                        return;
                                    }
                                    // Results are appended to the handler's search list, which was
                                    // just cleared, and that list is passed to the view. A null
                                    // result is passed on as null.
                                    if (mails != null) {
                                        mDataHandler.getSearchMails().addAll(mails);
                                        mView.showSearchResult(mDataHandler.getSearchMails());
                                    } else {
                                        mView.showSearchResult(null);
                                    }
                                }
                            })
            );
        }
    }

    @Override
    public void selectMail(Mail data, int pos) {
        if (PatchProxy.proxy(new Object[]{data, new Integer(pos)}, this, changeQuickRedirect, false, 3049, new Class[]{Mail.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Unchecking a mail while all were checked also clears checkAll. Checking a mail sets it
        // once the checked count equals the list size. Example: with 5 listed and 4 checked,
        // checking the fifth gives 5 == 5, so checkAll is set. The view's setCheckAll receives the
        // opposite value in both cases.
        if (data.isSelected()) {
            data.setSelected(false);
            mDataHandler.getCheckedMails().remove(data);

            if (checkAll) {
                checkAll = false;
                mView.setCheckAll(true);
            }
        } else {
            data.setSelected(true);
            mDataHandler.getCheckedMails().add(data);
            if (mDataHandler.getCheckedMails().size() == mDataHandler.getInboxMails().size()) {
                checkAll = true;
                mView.setCheckAll(false);
            }
        }
        mView.updateDataItem(pos);
        mView.showCheckedMailCount(mDataHandler.getCheckedMails().size());
        mView.setBottomTabEnable(!mDataHandler.getCheckedMails().isEmpty());
    }

    @Override
    public void longClickItem(Mail data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 3056, new Class[]{Mail.class},
                Void.TYPE).isSupported) {
            return;
        }
        if (data == null) {
            return;
        }
        // changeState enters editing and clears earlier checks only from normal status with mail
        // listed; in editing it does nothing, and this mail is simply added. checkAll is then
        // recomputed. Example: a one-mail list gives 1 == 1, so everything counts as checked.
        changeState();
        data.setSelected(true);
        mDataHandler.getCheckedMails().add(data);
        showCheckedMailCount();
        if (mDataHandler.getCheckedMails().size() == mDataHandler.getInboxMails().size()) {
            checkAll = true;
            mView.setCheckAll(false);
        } else {
            checkAll = false;
            mView.setCheckAll(true);
        }
        mView.setBottomTabEnable(mDataHandler.getCheckedMails().size() > 0);
    }

    private void showCheckedMailCount() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3057, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        mView.showCheckedMailCount(mDataHandler.getCheckedMails().size());
    }

    @Override
    public void checkAllMails() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3048, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Flips the select-all state, sets each listed mail's selected flag to match, and rebuilds
        // the checked list from scratch: empty when turned off, and the whole list when turned on.
        // The bottom tab is enabled only in the all-checked state.
        checkAll = !checkAll;
        for (Mail mail : mDataHandler.getInboxMails()) {
            mail.setSelected(checkAll);
        }
        mDataHandler.getCheckedMails().clear();
        if (checkAll) {
            mDataHandler.getCheckedMails().addAll(mDataHandler.getInboxMails());
        }
        mView.setCheckAll(!checkAll);
        mView.showCheckedMailCount(mDataHandler.getCheckedMails().size());
        mView.setBottomTabEnable(checkAll);
        mView.updateDataList();
    }

    @Override
    public void showFolders() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3044, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The flag tells the view whether the encrypted folder is current. Unread counts are then
        // fetched, and the folder and encrypted sub-folder views are updated when they arrive.
        mView.showFolderList(currentFolderType == -6);
        mSubscription.add(mDataHandler.getAllUnreadNum().subscribe(new SimpleSubscriber<List<Folder>>() {
            @Override
            public void onNext(List<Folder> folders) {
                if (PatchProxy.proxy(new Object[]{folders}, this, changeQuickRedirect, false, 3099, new Class[]{List.class}, Void.TYPE).isSupported) {
                    return;
                }
                mView.notifyFoldersChanged(false, folders);
                mView.updateEncryptFolders(mDataHandler.getCollectMailUnreadNum(),
                        mDataHandler.getOldMailUnreadNum());
            }
        }));
    }

    @Override
    public void readMail(Mail mailInfo) {
        if (PatchProxy.proxy(new Object[]{mailInfo}, this, changeQuickRedirect, false, 3050, new Class[]{Mail.class}, Void.TYPE).isSupported) {
            return;
        }
        // Drafts open in the editor and are not marked read. For other folders, an unread mail is
        // first marked read through operateSync, whose success also ends editing mode and redraws.
        if (currentFolderType == 1) {
            mView.openDraftActivity(mailInfo);
        } else {
            if (mailInfo.getUnread()) {
                operateSync(0, mDataHandler.setMailRead(mailInfo, currentFolder, currentFolderType));
            }
            List<Mail> mails;
            // In search mode the detail view pages through the search results, otherwise through
            // the folder list.
            if (status == STATUS_SEARCHING) {
                mails = mDataHandler.getSearchMails();
            } else {
                mails = mDataHandler.getInboxMails();
            }
            mView.showMailDetail(mails, mailInfo);
        }
    }

    @Override
    public void handleMoveResult(String data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 3071, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null or empty move result means nothing moved. Otherwise the handler moves the checked
        // mails, editing mode ends, and the empty view is updated.
        if (data == null || data.isEmpty())
            return;
        mDataHandler.moveCheckedMails(data, currentFolderType);
        editingToNormal();
        mView.updateDataList();
        checkMailSize(mDataHandler.getInboxMails().isEmpty());
    }

    @Override
    public void handleSendDraftFailure(Mail data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 3074, new Class[]{Mail.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only the drafts folder reinserts a draft that failed to send. The loop puts it before
        // the first mail with a smaller uid, which keeps uids in descending order. Example: [90,
        // 70, 50] with uid 80 stops at index 1 and gives [90, 80, 70, 50]. If no mail has a
        // smaller uid, i reaches listLen and the draft is appended at the end.
        if (currentFolderType != 1)
            return;

        int listLen = mDataHandler.getInboxMails().size();
        int i = 0;
        while (i < listLen) {
            if (data.getUid() > mDataHandler.getInboxMails().get(i).getUid()) {
                mDataHandler.getInboxMails().add(i, data);
                break;
            } else {
                i++;
            }
        }
        if (i == listLen) {
            mDataHandler.getInboxMails().add(data);
        }
        mView.updateDataList();
        mView.setNoMailViewVisible(false);
    }

    @Override
    public void handleToSendBack() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3080, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Updates the to-send count in the handler. The null list tells the view to refresh its
        // folder entries without a new folder list.
        mDataHandler.setToSendNum();
        mView.notifyFoldersChanged(false, null);
    }

    @Override
    public java.util.List<com.draderix.view.model.dao.Mail> getIndexMails() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3045, new Class[0], java.util.List.class);
        if (proxyResult.isSupported) {
            return (java.util.List<com.draderix.view.model.dao.Mail>) (proxyResult.result);
        }

        // Returns the handler's own list, the same object the view was given in start().
        return this.mDataHandler.getInboxMails();
    }

    @Override
    public void handleSingleMailMoved(com.draderix.view.model.dao.Mail inboxMail) {
        if (PatchProxy.proxy(new Object[]{inboxMail}, this, changeQuickRedirect, false, 3079, new Class[]{com.draderix.view.model.dao.Mail.class}, Void.TYPE).isSupported) {
            return;
        }
        Log.d(TAG, "handleSingleMailMoved: start" + inboxMail);
        if (inboxMail == null)
            return;
        // Null is ignored. The to-do, starred and unread lists keep a moved mail. Every other
        // folder removes it, matched by equals.
        if (currentFolderType == 100 || currentFolderType == 7 || currentFolderType == 64) {
            return;
        }
        this.mDataHandler.getInboxMails().remove(inboxMail);
        Log.d(TAG, "handleSingleMailMoved: " + inboxMail.toString());
        Log.d(TAG, "handleSingleMailMoved: " + this.mDataHandler.getInboxMails().contains(inboxMail));
        this.mView.updateDataList();

    }

    @Override
    public void handleReadResult(com.draderix.view.model.dao.Mail inboxMail) {
        int i = 0;
        if (PatchProxy.proxy(new Object[]{inboxMail}, this, changeQuickRedirect, false, 3070, new Class[]{com.draderix.view.model.dao.Mail.class}, Void.TYPE).isSupported) {
            return;
        }
        // While searching, if the view reports that its search data changed, a mail that left the
        // search results is also dropped from the folder list.
        if (status == STATUS_SEARCHING && this.mView.updateSearchData()) {
            if (inboxMail != null && !this.mDataHandler.getSearchMails().contains(inboxMail)) {
                this.mDataHandler.getInboxMails().remove(inboxMail);
            }
            this.mView.updateDataList();
        }
        // An empty list triggers an automatic refresh (no no-new-mail tip) instead of the
        // filtering below.
        if (this.mDataHandler.getInboxMails().isEmpty()) {
            refresh(true);
            return;
        }
        // The unread (64) and starred (7) lists drop mails that no longer qualify. Decrementing i
        // after a removal makes the loop check the mail that moved into that index. Example:
        // [unread, read, read, unread] removes index 1 twice and ends as [unread, unread].
        if (this.currentFolderType == 64) {
            while (i < this.mDataHandler.getInboxMails().size()) {
                if (!this.mDataHandler.getInboxMails().get(i).getUnread()) {
                    this.mDataHandler.getInboxMails().remove(i);
                    i--;
                }
                i++;
            }
        } else if (this.currentFolderType == 7) {
            while (i < this.mDataHandler.getInboxMails().size()) {
                if (!this.mDataHandler.getInboxMails().get(i).getIsStar()) {
                    this.mDataHandler.getInboxMails().remove(i);
                    i--;
                }
                i++;
            }
        }
        this.mView.notifyDataSetChanged(-1, null);
    }

    @Override
    public void handleSendDraftSuccess(int result, com.draderix.view.model.dao.Mail mail, String mailId) {
        if (PatchProxy.proxy(new Object[]{result, mail, mailId}, this, changeQuickRedirect, false, 3075, new Class[]{Integer.TYPE, com.draderix.view.model.dao.Mail.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // A negative result deletes the draft by id. Result 3 in drafts starts an automatic
        // refresh instead. Result 1 removes the mail object from the list. Every other result only
        // redraws and rechecks the empty view.
        if (result < 0) {
            this.mDataHandler.deleteMailById(mailId);
            this.mView.updateDataList();
            checkMailSize(this.mDataHandler.getInboxMails().isEmpty());
            return;
        }
        if (this.currentFolderType == 1 && result == 3) {
            refresh(true);
            return;
        }
        if (result == 1) {
            this.mDataHandler.getInboxMails().remove(mail);
        }
        this.mView.updateDataList();
        checkMailSize(this.mDataHandler.getInboxMails().isEmpty());
    }

    @Override
    public void handleRemoveAlarm() {
        int i;
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3073, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Only the to-do list (100) is filtered: mails whose alarm time is 0 are removed. The
        // decrement keeps the index on the mail that moved into place. The view then gets the
        // remaining count.
        if (this.currentFolderType == 100 && this.mDataHandler.getInboxMails() != null) {
            int next = 0;
            while (true) {
                i = next;
                if (i >= this.mDataHandler.getInboxMails().size()) {
                    break;
                }
                if (this.mDataHandler.getInboxMails().get(i).getAlarmTime().longValue() == 0) {
                    this.mDataHandler.getInboxMails().remove(i);
                    i--;
                }
                next = i + 1;
            }
        }
        this.mView.updateDataList();
        if (this.currentFolderType == 100 && this.mDataHandler.getInboxMails() != null) {
            this.mView.setTodoListVisible(this.mDataHandler.getInboxMails().size());
        }
    }

    @Override
    public void handleMailRead(String mailId) {
        if (PatchProxy.proxy(new Object[]{mailId}, this, changeQuickRedirect, false, 3076, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        // is2980 users match by mail id. Other users match by uid, with mailId parsed as an int on
        // each pass, so a non-numeric id throws NumberFormatException. Only the first match is
        // marked read, and the view redraws even when nothing matched.
        for (com.draderix.view.model.dao.Mail mail : this.mDataHandler.getInboxMails()) {
            if (AppHelper.getCurrentUser().is2980()) {
                if (mail.getMailId().equals(mailId)) {
                    mail.setUnread(false);
                    break;
                }
            } else if (mail.getUid().intValue() == Integer.parseInt(mailId)) {
                mail.setUnread(false);
                break;
            }
        }
        this.mView.updateDataList();
    }

    @Override
    public void handleMailDeleted(String mailId) {
        if (PatchProxy.proxy(new Object[]{mailId}, this, changeQuickRedirect, false, 3077, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        // Uses the same matching as handleMailRead, but removes the first matching mail instead of
        // marking it read.
        for (int i = 0; i < this.mDataHandler.getInboxMails().size(); i++) {
            if (AppHelper.getCurrentUser().is2980()) {
                if (this.mDataHandler.getInboxMails().get(i).getMailId().equals(mailId)) {
                    this.mDataHandler.getInboxMails().remove(i);
                    break;
                }
            } else if (this.mDataHandler.getInboxMails().get(i).getUid().intValue() == Integer.parseInt(mailId)) {
                this.mDataHandler.getInboxMails().remove(i);
                break;
            }
        }
        this.mView.updateDataList();
    }

    @Override
    public void handleMailBodyLoaded(String folder) {
        if (PatchProxy.proxy(new Object[]{folder}, this, changeQuickRedirect, false, 3078, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Redraws only when the loaded body belongs to the folder shown and there is at least one
        // mail listed.
        if (this.currentFolder.equals(folder) && this.mDataHandler.getInboxMails().size() > 0) {
            this.mView.updateDataList();
        }
    }

    @Override
    public void setMailRead(String mailId) {
        com.draderix.view.model.dao.Mail checkedMail = null;
        if (PatchProxy.proxy(new Object[]{mailId}, this, changeQuickRedirect, false, 3059, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        if (this.mDataHandler.getInboxMails() == null) {
            return;
        }
        // Unlike handleMailRead, this always matches by mail id, whatever the user type. The first
        // match is marked read through operateSync, so success also ends editing mode. If nothing
        // matches, nothing is sent.
        int scope = this.mDataHandler.getInboxMails().size();
        int i = 0;
        while (true) {
            if (i >= scope) {
                break;
            }
            com.draderix.view.model.dao.Mail mail = this.mDataHandler.getInboxMails().get(i);
            if (mail.getMailId().equals(mailId)) {
                checkedMail = mail;
                break;
            }
            i++;
        }
        if (checkedMail != null) {
            operateSync(0, this.mDataHandler.setMailRead(checkedMail, this.currentFolder, this.currentFolderType));
        }
    }
}
