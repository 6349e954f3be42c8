/*
 * Drives the mail list screen: it tracks the current folder, the selection mode and the refresh
 * flags, requests mail, folder, tag and lock data from MailDataHandler as RxJava Observables, and
 * passes each result to MailListContract.View. Folder switches, refreshes and load-more requests
 * all reach getMailListFromNet. That method renames the folder through setFolderType, then
 * subscribes one of three observers picked by listType. Each of those observers extends
 * MailObserver, which stores cached results before the subclass handles network results. Most
 * subscriptions go into one CompositeSubscription. Operations on checked mails usually finish with
 * editingToNormal and a list update.
 */
package com.draderix.view.module.mail.p;

import android.util.Log;

import com.draderix.view.api.result.HttpException;
import com.draderix.view.api.result.TypeResult;
import com.draderix.view.app.AppHelper;
import com.draderix.view.model.dao.Folder;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.Tag;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.mail.MailListContract;
import com.draderix.view.module.mail.model.MailDataHandler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.AppLogger;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.DelayHelper;
import rx.subscriptions.CompositeSubscription;
import unnamed.RxSubscriber;
import rx.Observable;

/**
 * <p>
 * Description: 邮件列表页的控制
 */

public class MailListPresenter implements MailListContract.Presenter {

    private static final String TAG = "MailListPresenter";

    /**
     * Values of the status field. Only changeState, changeToSearch and the operation callbacks
     * move between them, and searchMails and readMail read the searching value.
     */
    private static final int STATUS_NORMAL = 0;
    private static final int STATUS_EDITING = 1;
    private static final int STATUS_SEARCHING = 2;

    /**
     * Receives every UI update. It is passed in once by the constructor and never replaced.
     */
    private MailListContract.View mView;
    /**
     * Collects the subscriptions of data loads and mail operations. After unSubscribe, RxJava 1
     * unsubscribes anything added later straight away, so the presenter starts no further loads.
     */
    private CompositeSubscription mSubscription;
    /**
     * Starts as a literal name. setFolderType later replaces it with the fixed name for known
     * folder types, or with the caller's name otherwise.
     */
    private String currentFolder = "收件箱";
    /**
     * Starts at -4, the same default initMailList uses before checking validity. It is changed
     * mainly through setFolderType, but also directly by getTags and isFolderEncrypted.
     */
    private int currentFolderType = -4;//所在文件夹

    /**
     * When true, getMailListFromNet leaves the no-mail and encrypt-button views alone.
     * MailObserver and RefreshObserver reset it to false once a network result or an error
     * arrives.
     */
    private boolean noMailRefresh = false;
    /**
     * Guards refresh against a second refresh while a RefreshObserver is pending. Only
     * RefreshObserver clears it.
     */
    private boolean isRefresh;
    /**
     * True while a refresh was started automatically. RefreshObserver then skips the "no new mail"
     * tip.
     */
    private boolean autoRefresh = false;
    private int status = 0;//当前状态：正常、编辑、搜索
    /**
     * Mirrors whether every inbox mail is checked. The view always receives the negation of this
     * flag through setCheckAll.
     */
    private boolean checkAll;

    private MailDataHandler mDataHandler;
    /**
     * Filled lazily from updateFolders(0, null) by switchFolder(int) and showFolders, and reused
     * after that.
     */
    private List<Folder> folderList = null;

    /**
     * Mail id from a tapped notification. checkToDetail opens that mail once a refresh brings it
     * in, then clears the id.
     */
    private String toDetailId;

    public MailListPresenter(MailListContract.View view) {
        this.mView = view;
        mSubscription = new CompositeSubscription();
        mDataHandler = new MailDataHandler();
    }

    @Override
    public void start() {
        // Shows whatever inbox list the data handler already holds before the network load starts,
        // so the screen is not empty while waiting. The receiver is registered only after the load
        // has been started.
        mView.initMailList(mDataHandler.getInboxMails());
        initMailList();
        mView.registerReceiver();
        if (!mDataHandler.is2980()) {
            mView.setGoToEncryptButtonVisible(false);
        }
    }

    /**
     * 初始化邮件列表
     */
    private void initMailList() {
        // Used when the view supplies no start data. The map must contain a numeric folderType,
        // because Integer.parseInt throws NumberFormatException on null or non-numeric text.
        int type = -4;
        Map<String, String> startData = mView.checkStartMailType();
        if (startData != null) {
            String folderType = startData.get("folderType");
            type = Integer.parseInt(folderType);
            currentFolder = startData.get("folderName");
        }

        // Invalid types fall back to 0, which setFolderType names "Inbox". The load runs with
        // listType 1, the initial-load observer.
        getMailListFromNet(Folder.checkFolderValid(type) ? type : 0);
        //更新邮箱、文件夹信息
        getFolders(0);
    }

    @Override
    public void refreshFolders() {
        // Waits 300 ms on the main thread, then reloads folders with loadType 1 so the view
        // receives the new list.
        Observable.timer(300L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe((Long aLong) -> getFolders(1));
    }

    /**
     * 网络加载文件夹
     *
     * @param loadType 0 表示常规加载; 1 表示更新界面
     */
    private void getFolders(int loadType) {
        // Both callbacks end the folder-loading indicator. Only loadType 1 also sends the folder
        // list to the view, so a loadType 0 call just updates the data handler's folder data.
        mSubscription.add(mDataHandler.getFolders(loadType).subscribe(new RxSubscriber<List<Folder>>() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.onLoadFoldersFinish();
            }

            @Override
            public void onNext(List<Folder> folderList) {
                super.onNext(folderList);
                mView.onLoadFoldersFinish();
                if (loadType == 1) {
                    mView.notifyFoldersChanged(true, folderList);
                }
            }
        }));
    }

    @Override
    public void unSubscribe() {
        mSubscription.unsubscribe();
    }

    @Override
    public void refresh(boolean auto) {
        // Drops the request while a refresh is already running. isRefresh is set only when the
        // list is non-empty, because only that path uses RefreshObserver.
        if (isRefresh) {
            return;
        }

        autoRefresh = auto;
        if (mDataHandler.getInboxMails() != null && !mDataHandler.getInboxMails().isEmpty()) {
            isRefresh = true;
            Mail mail = mDataHandler.getInboxMails().get(0);
            // Asks for mail newer than the top mail of the list, with listType 2. RefreshObserver
            // gets this uid so it can tell whether anything newer came back. An empty list instead
            // does a full initial load.
            getMailListFromNet(currentFolderType, mail.getUid(), currentFolder, 1, 2);
        } else {
            getMailListFromNet(currentFolderType);
        }
    }

    @Override
    public void refreshMails(boolean noMailRefresh) {
        this.noMailRefresh = noMailRefresh;
        // Runs a manual refresh after 1000 ms. The stored flag changes how the view reports the
        // loading and the result.
        DelayHelper.runDelayed(1000L, () -> refresh(false));
    }

    @Override
    public void loadMore() {
        if (mDataHandler.getInboxMails() != null && !mDataHandler.getInboxMails().isEmpty()) {
            // Pages from the uid of the last mail in the list, with flag 0 and listType 3.
            // LoadMoreObserver appends the result to the end of the list.
            Mail mail = mDataHandler.getInboxMails().get(mDataHandler.getInboxMails().size() - 1);
            getMailListFromNet(currentFolderType, mail.getUid(), currentFolder, 0, 3);
        } else {
            getMailListFromNet(currentFolderType);
        }
    }

    @Override
    public void readMail(Mail mail) {
        // Folder type 1 is the one setFolderType names 草稿箱. Its mails open in the draft editor,
        // not in the detail view.
        if (currentFolderType == 1) {
            mView.openDraftActivity(mail);
        } else {
            // Only unread mails send a read-sync request, and its failure is reported with the
            // type 0 message.
            if (mail.getUnread()) {
                operateSync(0, mDataHandler.setMailRead(mail, currentFolder, currentFolderType));
            }

            // In search mode the detail view pages through the search results instead of the
            // folder list.
            List<Mail> list = status == STATUS_SEARCHING ? mDataHandler.getSearchMails() : mDataHandler.getInboxMails();
            mView.showMailDetail(list, mail);
        }
    }

    @Override
    public void showMarkMenu() {
        // With no mails checked, the mark menu is not shown at all.
        if (mDataHandler.getCheckedMails().isEmpty()) {
            return;
        }

        mView.showMarkMenu(currentFolderType, mDataHandler.getCheckedMails());
    }

    @Override
    public void showStarMenu() {
        if (mDataHandler.getCheckedMails().isEmpty()) {
            return;
        }

        mView.showStarMenu(mDataHandler.getCheckedMails());
    }

    @Override
    public void changeState() {
        // Editing can only be entered from the normal state with a non-empty list. From searching,
        // the call closes search. In the editing state it does nothing.
        if (status == STATUS_NORMAL) {
            if (mDataHandler.getInboxMails().isEmpty()) {
                return;
            }

            status = STATUS_EDITING;

            // Enables the bottom tab from the checked list as it was before that list is cleared
            // just below.
            mView.setBottomTabEnable(mDataHandler.getCheckedMails().size() > 0);
            mView.showEditingStatus();
            checkAll = false;
            // Starts every edit session with an empty selection. The selected flags on the Mail
            // objects themselves are not reset here.
            if (mDataHandler.getCheckedMails().size() > 0) {
                mDataHandler.getCheckedMails().clear();
            }
        } else if (status == STATUS_SEARCHING) {
            mView.hideSearchView();
            status = STATUS_NORMAL;
        }
    }

    @Override
    public void selectMail(Mail mail, int position) {
        // Toggles one mail, keeps the checked list in step with its selected flag, and updates
        // checkAll. Example: with 3 mails and 2 checked, checking the third makes the sizes equal
        // (3 == 3), so checkAll becomes true and the view gets false.
        if (mail.isSelected()) {
            mail.setSelected(false);
            mDataHandler.getCheckedMails().remove(mail);
            // Unchecking any mail while all were checked ends the all-checked state.
            if (checkAll) {
                checkAll = false;
                mView.setCheckAll(true);
            }
        } else {
            mail.setSelected(true);
            mDataHandler.getCheckedMails().add(mail);
            if (mDataHandler.getCheckedMails().size() == mDataHandler.getInboxMails().size()) {
                checkAll = true;
                mView.setCheckAll(false);
            }
        }
        mView.updateDataList();
        mView.showCheckedMailCount(mDataHandler.getCheckedMails().size());
        mView.setBottomTabEnable(!mDataHandler.getCheckedMails().isEmpty());
    }

    @Override
    public void setMailRead(String uid) {
        if (mDataHandler.getInboxMails() == null) {
            return;
        }

        Mail checkedMail = null;
        int length = mDataHandler.getInboxMails().size();
        // Linear search by mail id. Only the first match is marked read.
        for (int i = 0; i < length; i++) {
            Mail mail = mDataHandler.getInboxMails().get(i);
            if (mail.getMailId().equals(uid)) {
                checkedMail = mail;
                break;
            }
        }

        if (checkedMail != null) {
            operateSync(0, mDataHandler.setMailRead(checkedMail, currentFolder, currentFolderType));
        }
    }

    @Override
    public void operateMails(int optType, String message) {
        StringBuilder builder = new StringBuilder();
        // The label lets the default case leave the whole loop, not just the switch.
        checkedMails:
        for (int i = 0; i < mDataHandler.getCheckedMails().size(); i++) {
            switch (optType) {
                case 0:
                case 1:
                    // Appends one flag per checked mail in list order. Example: optType 0 with an
                    // unread mail then a read mail builds "64,2,", which is trimmed to "64,2"
                    // below.
                    builder.append(mDataHandler.getCheckedMails().get(i).getUnread() ? 64 : 2).append(',');
                    break;
                case 2:
                case 3:
                    builder.append(mDataHandler.getCheckedMails().get(i).getIsStar() ? 10 : 0).append(',');
                    break;
                // Any other optType appends a single comma and stops. If at least one mail is
                // checked, trimming then leaves an empty flag string.
                default:
                    builder.append(',');
                    break checkedMails;
            }
        }

        // With no checked mails the builder stays empty, and no sync request is sent.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
            operateSync(optType, mDataHandler.operateSync(currentFolderType, optType, message, builder.toString(), currentFolder));
        }
    }

    /**
     * 执行邮件状态同步操作，失败时提示
     *
     * @param operateType 0 表示标记已读；1 标记未读；2 标记星标；3 取消星标；10 删除邮件
     * @param observable  同步操作
     */
    private void operateSync(int operateType, Observable<String> observable) {
        // On success this leaves editing mode whatever the operation was, and shows the no-mail
        // view if the list became empty.
        mSubscription.add(observable.subscribe(new RxSubscriber<String>() {

            @Override
            public void onError(Throwable e) {
                // Network errors show the exception's own message. Other errors show a message
                // picked by operateType, and types outside 0–3 and 10 keep the generic text.
                if (e instanceof HttpException && ((HttpException) e).isNetError()) {
                    mView.showAlert(e.getMessage());
                } else {
                    String toastTxt = "操作失败";
                    switch (operateType) {
                        case 0:
                            toastTxt = "标记已读失败";
                            break;
                        case 1:
                            toastTxt = "标记未读失败";
                            break;
                        case 2:
                            toastTxt = "标记星标失败";
                            break;
                        case 3:
                            toastTxt = "取消星标失败";
                            break;
                        case 10:
                            toastTxt = "邮件删除失败";
                            break;
                    }
                    mView.showAlert(toastTxt);
                }
            }

            @Override
            public void onNext(String s) {
                super.onNext(s);

                editingToNormal();
                status = STATUS_NORMAL;
                mView.updateDataList();
                if (mDataHandler.getInboxMails().isEmpty()) {
                    mView.setNoMailViewVisible(true);
                }
            }
        }));
    }

    @Override
    public void moveMails() {
        if (mDataHandler.getCheckedMails().isEmpty()) {
            return;
        }
        // The id string depends on the current user's is2980 flag: mail ids in that mode, uids
        // otherwise.
        String uid = AppHelper.getCurrentUser().is2980() ? mDataHandler.getMailIds() : mDataHandler.getMailsUidString();
        // 星标、待办文件夹单独处理
        String folder = currentFolderType == 7 || currentFolderType == 100 ? "" : currentFolder;
        String folders = mDataHandler.getFolderNames();
        mView.openMoveActivity(uid, folder, folders);
    }

    @Override
    public void deleteMails() {
        if (mDataHandler.getCheckedMails().isEmpty()) {
            return;
        }

        // Folder types 1, 3 and 4 show a delete dialog instead of deleting at once. The other
        // folders delete immediately below.
        if (currentFolderType == 1 ||
                currentFolderType == 4 ||
                currentFolderType == 3) {
            mView.showDeleteDialog();
        } else {
            // Deletes the checked mails from currentFolder. On success the list is redrawn, the
            // selection is cleared and the empty view is updated.
            mSubscription.add(mDataHandler.deleteMails(currentFolder).subscribe(new RxSubscriber<String>() {
                @Override
                public void onError(Throwable e) {
                    if (e instanceof HttpException && ((HttpException) e).isNetError()) {
                        mView.showAlert(e.getMessage());
                    } else {
                        mView.showAlert("邮件删除失败");
                    }
                }

                @Override
                public void onNext(String s) {
                    mView.updateDataList();
                    editingToNormal();
                    status = STATUS_NORMAL;
                    checkMailSize(mDataHandler.getInboxMails().isEmpty());
                }
            }));
        }
    }

    @Override
    public void rejectMail(boolean confirmed, boolean rejectFlag) {
        if (mDataHandler.getCheckedMails().isEmpty()) {
            return;
        }
        // First step of a two-step call: without confirmation only the dialog is shown, and
        // nothing is rejected.
        if (!confirmed) {
            mView.showRejectMailDialog(mDataHandler.getCheckedMails());
            return;
        }
        Observable<String> observable = mDataHandler.rejectMails(currentFolder, rejectFlag);
        // A null Observable means no request was needed. The presenter just leaves editing mode.
        if (observable == null) {
            editingToNormal();
            status = STATUS_NORMAL;
            return;
        }
        // The list update runs in onCompleted, not in onNext, so it happens once the stream ends.
        // onNext only logs.
        mSubscription.add(observable.subscribe(new RxSubscriber<String>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
                AppLogger.info2(TAG, "rejectOnCompleted: ");
                mView.updateDataList();
                editingToNormal();
                status = STATUS_NORMAL;
                checkMailSize(mDataHandler.getInboxMails().isEmpty());
            }

            @Override
            public void onError(Throwable e) {
                AppLogger.info2(TAG, "rejectOnError: " + e.getMessage());
                if (e instanceof HttpException && ((HttpException) e).isNetError()) {
                    mView.showAlert(e.getMessage());
                } else {
                    mView.showAlert("设置拒收邮件失败");
                }
            }

            @Override
            public void onNext(String s) {
                AppLogger.info2(TAG, "rejectOnNext: " + s);
            }
        }));
    }

    /**
     * 文件夹移动返回结果，需判断结果非null，并删除已移动邮件刷新列表；然后更新文件夹列表
     *
     * @param result 以逗号分隔的移动邮件uid字符串
     */
    @Override
    public void handleMoveResult(String result) {
        // Null or empty results skip the list changes, but the folder list is still reloaded below
        // so its counts update.
        if (result != null && !result.isEmpty()) {
            mDataHandler.moveCheckedMails(result, currentFolderType);
            editingToNormal();
            mView.updateDataList();
            checkMailSize(mDataHandler.getInboxMails().isEmpty());
        }
        getFolders(1);
    }

    /**
     * 回到普通状态。清空已选邮件列表，退出编辑状态
     */
    @Override
    public void editingToNormal() {
        // Clears the data handler's checked list and also sets status, so callers that set
        // STATUS_NORMAL again after this call repeat work already done.
        mDataHandler.clearCheckedMails();
        mView.editingToNormal();
        status = STATUS_NORMAL;
    }

    @Override
    public void switchFolder(int position) {
        // Builds the cached folder list on first use. Later calls reuse it until showFolders or
        // this method loads it again. position must be a valid index into it.
        if (folderList == null) {
            folderList = mDataHandler.updateFolders(0, null);
        }
        Folder folder = folderList.get(position);
        switchFolder(folder.getFolderType(), folder.getFolder());
    }

    @Override
    public void switchFolder(int folderType, String folderName) {
        // Types at or below -10 are ignored.
        if (folderType <= -10) {
            return;
        }
        // Type -5 opens tags, 9 opens the to-send screen, 100 shows the to-do list, and -2 and -1
        // go through the lock check. Only the listed regular types fall through to a reload, and
        // every other type is ignored.
        switch (folderType) {
            case -5:
                if (!mView.showTagsView()) {
                    getTags();
                }
                return;
            case 9:
                mView.openToSendActivity();
                return;
            case 100:
                showTodo(100, "待办邮件");
                return;
            case -2:
                checkFolderEncrypted(folderType, folderName);
                return;
            case -1:
                // When the current user's is2980 flag is false, folder -1 loads directly without
                // the lock check.
                if (!AppHelper.getCurrentUser().is2980()) {
                    getMailListFromNet(folderType, 0, folderName, 1, 1);
                    return;
                }
                checkFolderEncrypted(folderType, folderName);
                return;
            case -6:
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 64:
                break;
            default:
                return;
        }
        // Reselecting the current folder does nothing. This check runs before the -6 branch, so
        // reselecting -6 while inside it is also ignored.
        if (folderType == currentFolderType) {
            return;
        }
        if (folderType == -6) {
            checkFolderEncrypted(-6, "加密邮件");
            return;
        }
        getMailListFromNet(folderType);
    }

    @Override
    public void editFolders(int operateType) {
    }

    @Override
    public void handleFolderEdited(int operateType, List<Folder> folders) {
        // updateFolders decides the new list from the operation type. A null result leaves the
        // view as it is.
        List<Folder> list = mDataHandler.updateFolders(operateType, folders);
        if (list != null) {
            mView.notifyFoldersChanged(true, list);
        }
    }

    @Override
    public void switchFolderFromWidget(String folderName, String folderTypeStr) {
        if (folderName == null || folderTypeStr == null) {
            return;
        }

        // The widget's name and title are applied before the type is parsed. folderTypeStr must be
        // numeric, or Integer.parseInt throws NumberFormatException.
        currentFolder = folderName;
        mView.setTitleOnSwitch(folderName);
        int folderType = Integer.parseInt(folderTypeStr);
        if (folderType == -1 || folderType == -2) {
            checkFolderEncrypted(folderType, folderName);
        } else if (folderType == 100) {
            setFolderType(folderType, "待办邮件");
            // The to-do count comes back as an Integer, and the view uses it to show or hide the
            // to-do list.
            mSubscription.add(mDataHandler.getToDoMails(folderTypeStr).subscribe(new RxSubscriber<Integer>() {
                @Override
                public void onNext(Integer num) {
                    mView.updateDataList();
                    mView.setTodoListVisible(num);
                }
            }));
        } else {
            getMailListFromNet(folderType);
        }
    }

    @Override
    public void decryptSuccess() {
        // After unlocking, folder -6 shows its sub-folder list with unread counts, while -2 and -1
        // reload their mails. Other types do nothing.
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
    public void longClickItem(Mail selectedMail) {
        if (selectedMail == null) {
            return;
        }
        // From the normal state this enters editing with an empty selection. The pressed mail is
        // then added, and the contains check prevents adding it twice.
        changeState();
        selectedMail.setSelected(true);
        if (!mDataHandler.getCheckedMails().contains(selectedMail)) {
            mDataHandler.getCheckedMails().add(selectedMail);
        }
        showCheckedMailCount();
        // Updates checkAll the same way selectMail does. Example: a one-mail list becomes fully
        // checked by this single long press.
        if (mDataHandler.getCheckedMails().size() == mDataHandler.getInboxMails().size()) {
            checkAll = true;
            mView.setCheckAll(false);
        } else {
            checkAll = false;
            mView.setCheckAll(true);
        }
        mView.setBottomTabEnable(mDataHandler.getCheckedMails().size() > 0);
    }

    @Override
    public void deleteMailCompletely(Mail mail, int position) {

    }

    @Override
    public void deleteMail(Mail mail, int position) {

    }

    @Override
    public void markMails() {
        mView.openMarkActivity(mDataHandler.getCheckedMails());
    }

    @Override
    public void markMail(Mail mail, int position, String finalMarkResult, String markResult) {
    }

    @Override
    public void setCurrentFullName(String uid) {
        mDataHandler.setFolderFulName(uid);
    }

    @Override
    public void handleMailRead(String mailId) {
        // Mails are matched by id string when is2980 is true, and otherwise by integer uid parsed
        // from mailId. Only the first match changes. In uid mode mailId must be numeric.
        for (Mail mail : mDataHandler.getInboxMails()) {
            if (AppHelper.getCurrentUser().is2980()) {
                if (mail.getMailId().equals(mailId)) {
                    mail.setUnread(false);
                    break;
                }
            } else {
                if (mail.getUid() == Integer.parseInt(mailId)) {
                    mail.setUnread(false);
                    break;
                }
            }
        }
        mView.updateDataList();
    }

    @Override
    public void handleMailDeleted(String mailId) {
        // Removes only the first match. It breaks right after the removal, so shifting indexes
        // cannot skip an element.
        for (int i = 0; i < mDataHandler.getInboxMails().size(); i++) {
            if (AppHelper.getCurrentUser().is2980()) {
                if (mDataHandler.getInboxMails().get(i).getMailId().equals(mailId)) {
                    mDataHandler.getInboxMails().remove(i);
                    break;
                }
            } else {
                if (mDataHandler.getInboxMails().get(i).getUid() == Integer.parseInt(mailId)) {
                    mDataHandler.getInboxMails().remove(i);
                    break;
                }
            }
        }
        mView.updateDataList();
    }

    /**
     * 邮件读取成功后，判断是否需要更新列表（搜索状态、未读信列表、星标邮件列表）
     *
     * @param mail 已读取的邮件
     */
    @Override
    public void handleReadResult(Mail mail) {
        // In search mode, if the view reports that the search data changed, a read mail that has
        // dropped out of the search results is also removed from the list.
        if (status == STATUS_SEARCHING) {
            if (mView.updateSearchData()) {
                if (mail != null && !mDataHandler.getSearchMails().contains(mail)) {
                    mDataHandler.getInboxMails().remove(mail);
                }
                mView.updateDataList();
            }
        }

        // An empty list triggers an automatic refresh, which shows no "no new mail" tip.
        if (mDataHandler.getInboxMails().isEmpty()) {
            refresh(true);
        } else {
            // Folders 64 and 7 are the ones setFolderType names 未读邮件 and 星标邮件. Mails that stopped
            // being unread, or stopped being starred, are dropped. remove(i--) keeps the index on
            // the element that moved into the removed slot.
            if (currentFolderType == 64) {
                for (int i = 0; i < mDataHandler.getInboxMails().size(); i++) {
                    if (!mDataHandler.getInboxMails().get(i).getUnread()) {
                        mDataHandler.getInboxMails().remove(i--);
                    }
                }
            } else if (currentFolderType == 7) {
                for (int i = 0; i < mDataHandler.getInboxMails().size(); i++) {
                    if (!mDataHandler.getInboxMails().get(i).getIsStar()) {
                        mDataHandler.getInboxMails().remove(i--);
                    }
                }
            }
            mView.notifyDataSetChanged(-1, null);
        }
    }

    @Override
    public void handleMailBodyLoaded(String folder) {
        // Compares names exactly (case-sensitive), unlike isCurrentFolder, which ignores case.
        if (currentFolder.equals(folder) && mDataHandler.getInboxMails().size() > 0) {
            mView.updateDataList();
        }
    }

    /**
     * 邮件被移走时更新文件夹，并将其从列表中移除
     *
     * @param mail 被移走的邮件
     */
    @Override
    public void handleSingleMailMoved(Mail mail) {
        // Folder counts are reloaded even when mail is null.
        getFolders(1);
        if (mail != null) {
            // In folders 100, 7 and 64 the moved mail stays in the list.
            if (currentFolderType != 100 && currentFolderType != 7 && currentFolderType != 64) {
                mDataHandler.getInboxMails().remove(mail);
                mView.updateDataList();
            }
        }
    }

    @Override
    public void handleRemoveAlarm() {
        // Folder 100 keeps only mails whose alarm time is not 0. The count given to
        // setTodoListVisible is taken after this filtering.
        if (currentFolderType == 100 && mDataHandler.getInboxMails() != null) {
            for (int i = 0; i < mDataHandler.getInboxMails().size(); i++) {
                Mail mail = mDataHandler.getInboxMails().get(i);
                if (mail.getAlarmTime() == 0) {
                    mDataHandler.getInboxMails().remove(i--);
                }
            }
        }
        mView.updateDataList();

        if (currentFolderType == 100 && mDataHandler.getInboxMails() != null) {
            mView.setTodoListVisible(mDataHandler.getInboxMails().size());
        }
    }

    @Override
    public void setToDetailId(String uid) {
        toDetailId = uid;
    }

    @Override
    public void handleToSendBack() {
        // Updates the to-send count, then tells the view to redraw the folders without passing a
        // new list.
        mDataHandler.setToSendNum();
        mView.notifyFoldersChanged(false, null);
    }

    /**
     * 草稿发送成功后，通过判断文件夹信息来判断是否需要通过网络刷新邮件列表
     */
    @Override
    public void handleSendDraftSuccess(int currentType, Mail draft, String uid) {
        // A negative currentType deletes the mail by uid. Otherwise, type 3 while the drafts
        // folder (type 1) is shown triggers an automatic refresh, type 1 removes the draft from
        // the list, and any other value only redraws the list.
        if (currentType >= 0) {
            if (currentFolderType == 1 && currentType == 3) {
                refresh(true);
            } else {
                if (currentType == 1) {
                    mDataHandler.getInboxMails().remove(draft);
                }
                mView.updateDataList();
                checkMailSize(mDataHandler.getInboxMails().isEmpty());
            }
        } else {
            mDataHandler.deleteMailById(uid);
            mView.updateDataList();
            checkMailSize(mDataHandler.getInboxMails().isEmpty());
        }
    }

    /**
     * 草稿发送失败后，将其添加到草稿箱列表
     */
    @Override
    public void handleSendDraftFailure(Mail draft) {
        if (currentFolderType != 1) {
            return;
        }
        int i;
        int size = mDataHandler.getInboxMails().size();
        // Inserts the draft before the first mail with a smaller uid. Example: uids [9,7,4] and
        // draft 5 give [9,7,5,4].
        for (i = 0; i < size; i++) {
            Mail temp = mDataHandler.getInboxMails().get(i);
            if (draft.getUid() > temp.getUid()) {
                mDataHandler.getInboxMails().add(i, draft);
                break;
            }
        }

        // When no smaller uid exists, the loop ends with i == size and the draft is appended.
        // Example: draft 2 with [9,7,4] gives [9,7,4,2].
        if (i == size) {
            mDataHandler.getInboxMails().add(draft);
        }

        mView.updateDataList();
        mView.setNoMailViewVisible(false);
    }

    @Override
    public void showFolders() {
        // Shows the cached folders first. The unread counts arrive later through the subscription
        // below.
        if (folderList == null) {
            folderList = mDataHandler.updateFolders(0, null);
        }
        mView.showFolderList(currentFolderType == -6, folderList);
        mSubscription.add(mDataHandler.getAllUnreadNum().subscribe(new RxSubscriber<List<Folder>>() {
            @Override
            public void onNext(List<Folder> folders) {
                mView.notifyFoldersChanged(false, folders);
                mView.updateEncryptFolders(mDataHandler.getCollectMailUnreadNum(), mDataHandler.getOldMailUnreadNum());
            }
        }));
    }

    @Override
    public String getCurrentFolder() {
        return mDataHandler.getFolderName(currentFolder);
    }

    @Override
    public String getFolderFullName(int folderType, String folderName) {
        return null;
    }

    @Override
    public int getCurrentFolderType() {
        return currentFolderType;
    }

    @Override
    public void searchMails(String input, int searchType) {
        // Searching only runs in search mode. Old results are cleared before every new query.
        if (status != STATUS_SEARCHING) {
            return;
        }
        mDataHandler.clearSearchMails();
        if (input.isEmpty()) {
            mView.showBlankSearchList();
        } else {
            mSubscription.add(mDataHandler.searchMailsFromCache(input, currentFolder, currentFolderType, searchType)
                    .subscribe(new RxSubscriber<List<Mail>>() {
                        @Override
                        public void onNext(List<Mail> result) {
                            // A null result passes null to the view. A non-null result is appended
                            // to the cleared search list, and that list is shown.
                            if (result != null) {
                                mDataHandler.getSearchMails().addAll(result);
                                mView.showSearchResult(mDataHandler.getSearchMails());
                            } else {
                                mView.showSearchResult(null);
                            }
                        }
                    }));
        }
    }

    @Override
    public List<Mail> getIndexMails() {
        return mDataHandler.getInboxMails();
    }

    @Override
    public void noNetRefresh(boolean refreshTag) {
        // Retries whichever load failed without a network: tags, or the mails of the current
        // folder.
        if (refreshTag) {
            getTags();
        } else {
            getMailListFromNet(currentFolderType);
        }
    }

    @Override
    public void changeToSearch() {
        mView.showSearchView();
        status = STATUS_SEARCHING;
    }

    private void showTodo(int folderType, String folderName) {
        // Does nothing if folder type and name both already match.
        if (folderType == currentFolderType && currentFolder.equals(folderName)) {
            return;
        }
        setFolderType(folderType, folderName);
        // The count comes from the no-argument getToDoMails list, not from a network request.
        int result = mDataHandler.getToDoMails().size();
        mView.updateDataList();
        mView.setTodoListVisible(result);
    }

    private void getTags() {
        mView.setTagLvVisible(true);
        List<Tag> localTags = mDataHandler.getTagListFromCache();
        // With no cached tags, they are fetched from the network and saved. Cached tags go through
        // updateTags and are shown at once.
        if (localTags == null) {
            mView.onLoadTagStart();
            mSubscription.add(mDataHandler.getTagsFromNet().subscribe(new RxSubscriber<List<Tag>>() {
                @Override
                public void onError(Throwable e) {
                    mView.onLoadTagFinish(true);
                }

                @Override
                public void onNext(List<Tag> result) {
                    mView.onLoadTagFinish(false);
                    if (result != null) {
                        mView.showTags(mDataHandler.saveTags(result));
                    }
                }
            }));
        } else {
            mView.showTags(mDataHandler.updateTags(localTags));
        }
        // Set as soon as the request starts, not when tags arrive, so folder type -1 is in effect
        // even if the network fetch fails.
        currentFolderType = -1;
    }

    @Override
    public void checkAllMails() {
        // Toggles the selection. Every inbox mail's selected flag and the checked list are rebuilt
        // to match, so earlier partial selections are replaced.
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

    /**
     * 通过网络获取邮件列表
     *
     * @param folderType 文件夹类型
     */
    private void getMailListFromNet(int folderType) {
        // Initial load from uid 0 with flag 1, using the LoadListObserver path.
        getMailListFromNet(folderType, 0, currentFolder, 1, 1);
    }

    private void getMailListFromNet(int folderType, int beginUID, String folder, int onlyUnreadFlag, int listType) {
        // Must run first: it sets currentFolderType and, for types it knows, replaces the folder
        // name. The request below then uses currentFolder, not the folder argument.
        setFolderType(folderType, folder);
        // Any flag above 0 hides the load-more control before the request starts.
        if (onlyUnreadFlag > 0) {
            mView.setLoadMoreVisible(false);
        }

        if (!noMailRefresh) {
            mView.setGoToEncryptButtonVisible(false);
            mView.setNoMailViewVisible(false);
        }

        AppLogger.info2(TAG, "--folderType : " + folderType + " folder: " + currentFolder);
        // A non-null result from the data handler overrides the folder name used for the request.
        // Null keeps the name set by setFolderType.
        String check2980AndGetFolder = mDataHandler.check2980AndGetFolder(folderType, currentFolder);
        if (check2980AndGetFolder != null) {
            currentFolder = check2980AndGetFolder;
        }
        AppLogger.info2(TAG, "aftercheck2980AndGetFolder--folderType : " + folderType + " folder: " + currentFolder);
        Observable<TypeResult<List<Mail>>> resultObservable =
                mDataHandler.getMailListFromNet(folderType, beginUID, currentFolder, onlyUnreadFlag, listType);
        // 1 初始加载；2 刷新；3 加载更多
        switch (listType) {
            // listType picks the observer: 1 replaces the list, 2 inserts new mail at the top, and
            // 3 appends a page. Any other value builds the Observable without subscribing to it.
            case 1:
                mSubscription.add(resultObservable.subscribe(new LoadListObserver()));
                break;
            case 2:
                mSubscription.add(resultObservable.subscribe(new RefreshObserver(beginUID)));
                break;
            case 3:
                mSubscription.add(resultObservable.subscribe(new LoadMoreObserver()));
                break;
        }
    }

    private void checkFolderEncrypted(int folderType, String folderName) {
        // The lock state is evaluated whether the lock check completes or fails, so a failed check
        // still leads to the folder load.
        mSubscription.add(mDataHandler.checkUserLock().subscribe(new RxSubscriber<String>() {
            @Override
            public void onCompleted() {
                isFolderEncrypted(folderType, folderName);
            }

            @Override
            public void onError(Throwable e) {
                isFolderEncrypted(folderType, folderName);
            }
        }));
    }

    private void isFolderEncrypted(int folderType, String folderName) {
        boolean isFolderLock;
        // Saved before the loads below, because those loads change currentFolder.
        String previousFolder = currentFolder;
        User user = AppHelper.getCurrentUser();
        // Without lock data nothing happens at all, including the -1 and -2 loads.
        if (user.getLock_() == null) {
            return;
        }
        switch (folderType) {
            case -1:
                isFolderLock = user.getLock_().getMyfolder();
                getMailListFromNet(-1, 0, folderName, 1, 1);
                break;
            case -2:
                isFolderLock = user.getLock_().getOthermail();
                getMailListFromNet(-2, 0, folderName, 1, 1);
                break;
            case -6:
                // Folder -6 sets its title directly instead of loading mails, and always counts as
                // locked.
                currentFolder = "加密邮件";
                currentFolderType = -6;
                mView.setTitleBar(currentFolderType, currentFolder);
                mView.showEncryptFolderList(mDataHandler.getOldMailUnreadNum(), mDataHandler.getCollectMailUnreadNum());
                isFolderLock = true;
                break;
            default:
                isFolderLock = false;
        }

        String key = user.getLock_().getKey();

        mView.setTagLvVisible(false);
        // For -1 and -2 the load above has already run setFolderType, so the folder shown before
        // the load is compared instead of currentFolder.
        if (isFolderLock && mDataHandler.needShowLockView() && (!previousFolder.equals(folderName)||folderType==-6)) {
            //加密文件夹，显示锁定页面
            mView.setTitle(folderName);
            // Overrides the folder state that the load set, so the lock screen belongs to the
            // requested folder.
            currentFolder = folderName;
            currentFolderType = folderType;

            mView.showLockView(key);
        }
    }

    /**
     * 显示已选邮件数量
     */
    private void showCheckedMailCount() {
        mView.showCheckedMailCount(mDataHandler.getCheckedMails().size());
    }

    /**
     * 根据文件夹类型设置当前文件夹名和标题
     *
     * @param folderType 目标文件夹类型
     * @param folderName 目标文件夹名
     */
    private void setFolderType(int folderType, String folderName) {
        // Types 0–5, 7, 64 and 100 get fixed names, and the folderName argument is ignored for
        // them. Any other type uses folderName as given.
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
                currentFolder = "多益邮件";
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
                currentFolder = folderName;
        }

        // Every folder switch and list load goes through here, so stale overlay views are hidden
        // before the title changes.
        mView.hideOtherViews();
        mView.setTitle(currentFolder);
    }

    /**
     * 邮件列表首次加载，处理本次返回结果，更新列表并判断邮件数是否为0
     */
    private class LoadListObserver extends MailObserver {
        @Override
        public void onError(Throwable e) {
            // Ends the loading indicator before the base class reports the error. The no-network
            // view then appears only if nothing is cached.
            mView.onLoadMailsFinish();
            super.onError(e);
            AppLogger.info2(TAG, "错误: 是否有数据" + mDataHandler.getInboxMails().isEmpty());
            mView.setNoNetViewVisible(mDataHandler.getInboxMails().isEmpty());
        }

        @Override
        public void onNext(TypeResult<List<Mail>> result) {
            AppLogger.debug2(TAG, "onNext: 加载数据 : " + result.result);
            // Cached data arrives before the network result. The base class has already stored it
            // in the list.
            if (result.isCache) {
                AppLogger.info2(TAG, "从缓存中获取的数据");
                super.onNext(result);
                // For folder 7 when is2980 is false, the cached result is handled as the final
                // list: paging and the empty view are set from it.
                if (currentFolderType == 7 && !mDataHandler.is2980()) {
                    AppLogger.info2(TAG, "从缓存中获取的星标数据");
                    mView.setCanLoadMore(result.result.size());
                    checkMailSize(result.result.isEmpty());
                } else {
                    // The loading indicator is shown only when there is nothing cached to display
                    // and no no-mail refresh is pending.
                    mView.onLoadMailsFromNetStart(mDataHandler.getInboxMails().isEmpty() && !noMailRefresh);
                }
            } else {
                mView.onLoadMailsFinish();
                super.onNext(result);
                if (result.result != null) {
                    // Discards a result that does not match the folder now shown, such as a late
                    // response after the user switched folders.
                    if (!isCurrentFolder(result.result)) {
                        return;
                    }
                    mDataHandler.setInboxMails(result.result);
                    mView.updateDataList(1);
                    mView.setCanLoadMore(result.result.size());
                    checkMailSize(result.result.isEmpty());
                    // Waits 50 ms before checking the footer, so the redraw requested by
                    // updateDataList(1) comes first.
                    DelayHelper.runDelayed(50L, () -> mView.checkFooter(mDataHandler.getInboxMails().size()));
                }
            }
        }
    }

    /**
     * 刷新邮件，将最新邮件插入当前列表
     */
    private class RefreshObserver extends MailObserver {
        /**
         * Uid of the top mail when the refresh started. refresh passes it in as the request's
         * start point.
         */
        private int uid;

        RefreshObserver(int uid) {
            this.uid = uid;
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Clears both flags on error, so a later refresh is not blocked.
            mView.onRefreshError(noMailRefresh);
            noMailRefresh = false;
            isRefresh = false;
        }

        @Override
        public void onNext(TypeResult<List<Mail>> result) {
            super.onNext(result);
            if (result.result != null) {
                // isRefresh is cleared even when a result is dropped. Otherwise refresh would
                // ignore every later call.
                if (!isCurrentFolder(result.result)) {
                    isRefresh = false;
                    return;
                }
                AppLogger.debug2(TAG, "刷新");
                mView.setNoNetViewVisible(false);

                // The last mail of the result decides whether anything is new. Example: top uid
                // 500 and result uids [503,502,501] insert 3 mails at the top, while a result
                // ending in 500 shows "no new mail".
                int size = result.result.size();
                if (size == 0) {
                    //没有收到新的邮件，不需要刷新
                    if (!autoRefresh) {
                        mView.showRefreshTip("没有新邮件");
                    }
                    setToDetailId(null);
                    checkMailSize(mDataHandler.getInboxMails().isEmpty());
                } else {
                    //获取到新的邮件列表
                    if (result.result.get(size - 1).getUid() <= uid) {
                        if (!autoRefresh) {
                            mView.showRefreshTip("没有新邮件");
                        }
                        setToDetailId(null);
                    } else {
                        //更新当前邮箱邮件列表并刷新
                        mView.showRefreshTip(size + "封新邮件");
                        // Runs before the insert so a notification target found among the new
                        // mails opens at once.
                        checkToDetail(result.result);
                        mDataHandler.getInboxMails().addAll(0, result.result);
                        mView.updateDataList();
                    }
                    mView.setNoMailViewVisible(false);
                }
                autoRefresh = false;
            }
            // Runs for every result, including a null list, so the next refresh can start.
            isRefresh = false;
            mView.checkFooter(mDataHandler.getInboxMails().size());
        }
    }

    /**
     * loadMore后返回列表时，只加载数据分页
     */
    private class LoadMoreObserver extends MailObserver {
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // On error, falls back to mails stored locally for currentFolder and appends them. If
            // there are none and the list is empty, the no-network view and an alert are shown.
            mSubscription.add(mDataHandler.loadLocalMails(currentFolder).subscribe(new RxSubscriber<List<Mail>>() {
                @Override
                public void onNext(List<Mail> mails) {
                    if (mails != null && !mails.isEmpty()) {
                        mView.setNoNetViewVisible(false);
                        mDataHandler.getInboxMails().addAll(mails);
                        mView.updateDataList();
                    } else {
                        if (mDataHandler.getInboxMails().isEmpty()) {
                            mView.setNoNetViewVisible(true);
                        }
                        mView.showAlert("加载失败，请检查网络");
                    }
                }
            }));
        }

        @Override
        public void onNext(TypeResult<List<Mail>> result) {
            super.onNext(result);
            if (result.result != null) {
                if (!isCurrentFolder(result.result)) {
                    return;
                }
                AppLogger.debug2(TAG, "加载更多");
                // Appends the page to the end of the list. setCanLoadMore gets the page size so
                // the view can decide whether more pages exist.
                mDataHandler.getInboxMails().addAll(result.result);
                mView.setCanLoadMore(result.result.size());
                mView.updateDataList(2);
            }
        }
    }

    /**
     * 检测新添加邮件列表中是否有点击通知，有则让他跳转到对应详情页
     *
     * @param list 新添加的邮件
     */
    private void checkToDetail(List<Mail> list) {
        // Only active when is2980 is true and a notification id is waiting. The first mail whose
        // id matches opens its detail view and clears the id.
        if (!mDataHandler.is2980()) {
            return;
        }

        if (toDetailId == null) {
            return;
        }

        for (Mail refreshedMail : list) {
            if (refreshedMail.getMailId().equals(toDetailId)) {
                mView.toMailDetail(refreshedMail);
                Log.e(TAG, "refresh click notify mail, to detail!");
                setToDetailId(null);
                return;
            }
        }

        Log.e(TAG, "no notify mail");
    }

    /**
     * 判断返回的邮件是否属于当前文件夹
     */
    public boolean isCurrentFolder(List<Mail> list) {
        // An empty list matches any folder.
        if (list.isEmpty()) {
            return true;
        }
        // Folder types 0–4 compare the first mail's folder name with currentFolder, ignoring case.
        // Folder 5 needs every mail's sys flag, 7 needs every mail starred, and 64 needs every
        // mail unread. Other types accept any list.
        switch (currentFolderType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                if (!list.get(0).getFolder().equalsIgnoreCase(currentFolder)) {
                    return false;
                }
                break;
            case 5:
                for (Mail mail : list) {
                    if (!mail.getSysFlag()) {
                        return false;
                    }
                }
                break;
            case 7:
                for (Mail mail : list) {
                    if (!mail.getIsStar()) {
                        return false;
                    }
                }
                break;
            case 64:
                for (Mail mail : list) {
                    if (!mail.getUnread()) {
                        return false;
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 邮件列表加载的基础观察者，处理缓存数据和加载状态
     */
    private class MailObserver extends RxSubscriber<TypeResult<List<Mail>>> {
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            mView.onLoadMailsError(mDataHandler.getInboxMails().size());
        }

        @Override
        public void onNext(TypeResult<List<Mail>> result) {
            // A cached result replaces the whole inbox list. A network result is left for the
            // subclass to apply.
            if (result.isCache) {
                AppLogger.info2(TAG, "readCache : " + result.result.size());
                mDataHandler.setInboxMails(result.result);
                mView.onLoadMailsSuccess(result.isCache, noMailRefresh);
            } else {
                mView.onLoadMailsSuccess(false, noMailRefresh);
                // Clears the no-mail refresh flag once a network result has been reported to the
                // view.
                if (noMailRefresh) {
                    noMailRefresh = false;
                }
            }
        }
    }

    /**
     * 根据邮件列表是否为空切换空视图
     */
    private void checkMailSize(boolean isMailsEmpty) {
        mView.setNoMailViewVisible(isMailsEmpty);
        // The encrypt button is only shown, never hidden, here. It appears when folder 0 is empty
        // and the current user's is2980 flag is true. getMailListFromNet hides it when a new load
        // starts.
        if (isMailsEmpty && AppHelper.getCurrentUser().is2980() && currentFolderType == 0) {
            mView.setGoToEncryptButtonVisible(true);
        }
    }
}
