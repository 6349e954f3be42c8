/*
 * Holds the state behind a mail list screen and turns user actions into requests. The state is the
 * open folder's mails (inboxMails), the current selection (checkedMails), the folder lists and the
 * tags. When the current user's is2980() is true, requests go through Http. Otherwise they go
 * through ImapMailUtils. Results are mirrored into the in-memory lists and through DaoManager into
 * the database. Top and bottom folder lists are merged into allFolders, keeping only folders with
 * a positive position. Most operations return Observables whose map/doOnNext callbacks change the
 * shared lists, so nothing changes until the caller subscribes and an item arrives.
 */
package com.draderix.view.module.mail.model;

import android.os.SystemClock;
import android.text.TextUtils;

import com.draderix.view.api.Http;
import com.draderix.view.api.result.TypeResult;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.AppHelper;
import com.draderix.view.model.dao.Folder;
import com.draderix.view.model.dao.Lock;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.Tag;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.mail.MailUtil;
import com.draderix.view.module.mail.activity.MailListFragmentNew;
import com.draderix.view.utils.third.ImapMailUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import unnamed.Action;
import unnamed.AddTimeStore;
import unnamed.AppLogger;
import unnamed.ClientState;
import unnamed.DaoManager;
import rx.functions.Func1;
import unnamed.IoScheduler;
import rx.Observable;
import unnamed.Schedulers;
import unnamed.StringMap;
import unnamed.TagCache;
import rx.functions.Action1;

public class MailDataHandler {

    /**
     * Both counters are written only by getAllUnreadNum, from the "OldMail" and "Collect" entries
     * of its response, and stay 0 until such a response carries them.
     */
    private int oldMailUnreadNum = 0;
    private int collectMailUnreadNum = 0;

    /**
     * 当前文件夹所有邮件
     */
    private List<Mail> inboxMails = new ArrayList<>();
    /**
     * 所有选中的邮件
     */
    private List<Mail> checkedMails = new ArrayList<>();
    /**
     * 所有文件夹
     */
    private List<Folder> allFolders = new ArrayList<>();

    /**
     * 底部的文件夹列表
     */
    private List<Folder> bottomFolders;

    /**
     * 顶部的文件夹列表
     */
    private List<Folder> topFolders;

    /**
     * 搜索邮件缓存列表
     */
    private List<Mail> searchMails;

    /**
     * 标签列表
     */
    private List<Tag> tags;

    /**
     * Rebuilds allFolders from topFolders followed by bottomFolders, keeping the existing list
     * instance. A folder with position <= 0 is left out; this is how the to-send folder is hidden
     * by flipping its sign. If either part list is still null, allFolders is left as it was.
     */
    private void fillAllFolders() {
        if (topFolders == null || bottomFolders == null) {
            return;
        }
        allFolders.clear();
        for (Folder folder : topFolders) {
            if (folder.position > 0) {
                allFolders.add(folder);
            }
        }
        for (Folder folder : bottomFolders) {
            if (folder.position > 0) {
                allFolders.add(folder);
            }
        }
    }

    /**
     * 将底部文件夹重置为默认的系统文件夹
     */
    private void fillBottomFolders() {
        // Reuses the existing list instance when there is one, so a reference held from
        // getPartFolders(false) sees the reset.
        if (bottomFolders == null) {
            bottomFolders = new ArrayList<>();
        }
        bottomFolders.clear();

        // Each folder's position is read from the "mail_folders" store under the folder name, and
        // the literal is only the fallback. With nothing stored, 标签, 已发送, 草稿箱, 已删除 and 垃圾箱 take 11
        // to 15 in that order. The fourth Folder argument is the value later read through
        // getFolderType().
        AddTimeStore addTimeStore = new AddTimeStore(AppHelper.getContext(), "mail_folders");
        User user = AppContext.getInstance().getCurrentUser();
        Folder tagFolder = new Folder(user.getUserid() + "标签", "标签", "标签", -5, 0, user.getUserid(), addTimeStore.getInt("标签", 11));
        bottomFolders.add(tagFolder);

        Folder sentFolder = new Folder(user.getUserid() + "已发送", "已发送", "已发送", 2, 0, user.getUserid(), addTimeStore.getInt("已发送", 12));
        bottomFolders.add(sentFolder);

        Folder draftFolder = new Folder(user.getUserid() + "草稿箱", "草稿箱", "草稿箱", 1, 0, user.getUserid(), addTimeStore.getInt("草稿箱", 13));
        bottomFolders.add(draftFolder);

        Folder deleteFolder = new Folder(user.getUserid() + "已删除", "已删除", "已删除", 3, 0, user.getUserid(), addTimeStore.getInt("已删除", 14));
        bottomFolders.add(deleteFolder);

        Folder rubbishFolder = new Folder(user.getUserid() + "垃圾箱", "垃圾箱", "垃圾箱", 4, 0, user.getUserid(), addTimeStore.getInt("垃圾箱", 15));
        bottomFolders.add(rubbishFolder);
    }

    private void fillTopFolders() {
        // Always a new list, unlike fillBottomFolders. A caller that kept the old topFolders
        // reference does not see the rebuild.
        topFolders = new ArrayList<>();
        AddTimeStore addTimeStore = new AddTimeStore(AppHelper.getContext(), "mail_folders");
        User user = AppContext.getInstance().getCurrentUser();

        // When is2980() is true this builds seven folders with default positions 1 to 7. Otherwise
        // only 星标邮件, 待办邮件 and 待发送 are added, at defaults 2, 6 and 7. A value stored in
        // "mail_folders" replaces each default.
        if (user.is2980()) {
            Folder zallarixFolder = new Folder(user.getUserid() + "多益邮件", "多益邮件", "多益邮件", 5, 0, user.getUserid(), addTimeStore.getInt("多益邮件", 1));
            topFolders.add(zallarixFolder);
        }

        Folder collectFolder = new Folder(user.getUserid() + "星标邮件", "星标邮件", "星标邮件", 7, 0, user.getUserid(), addTimeStore.getInt("星标邮件", 2));
        topFolders.add(collectFolder);

        if (user.is2980()) {
            Folder inboxFolder = new Folder(user.getUserid() + "收件箱", "收件箱", "Inbox", 0, 0, user.getUserid(), addTimeStore.getInt("收件箱", 3));
            topFolders.add(inboxFolder);

            Folder unreadFolder = new Folder(user.getUserid() + "未读邮件", "未读邮件", "未读邮件", 64, 0, user.getUserid(), addTimeStore.getInt("未读邮件", 4));
            topFolders.add(unreadFolder);

            Folder lockFolder = new Folder(user.getUserid() + "加密邮件", "加密邮件", "加密邮件", -6, 0, user.getUserid(), addTimeStore.getInt("加密邮件", 5));
            topFolders.add(lockFolder);
        }

        Folder taskFolder = new Folder(user.getUserid() + "待办邮件", "待办邮件", "待办邮件", 100, 0, user.getUserid(), addTimeStore.getInt("待办邮件", 6));
        topFolders.add(taskFolder);

        Folder sendFolder = new Folder(user.getUserid() + "待发送", "待发送", "待发送", 9, 0, user.getUserid(), addTimeStore.getInt("待发送", 7));
        topFolders.add(sendFolder);
    }

    /**
     * 从数据库拿本地邮件列表
     *
     * @param folderName 文件夹名称
     * @return 邮件列表
     */
    private List<Mail> getLocalMailsFromDb(String folderName) {
        // Paging rule: an empty inboxMails fetches the folder's first batch. Otherwise it fetches
        // mails sent before the send date of the last mail now in inboxMails, so repeated calls
        // continue from the end of the shown list. 星标邮件 and 多益邮件 are matched exactly, "Inbox"
        // ignoring case, and any other name is looked up as a folder name.
        User user = AppHelper.getCurrentUser();

        List<Mail> localMails;
        if (folderName.equals("星标邮件")) {
            if (inboxMails.isEmpty()) {
                localMails = DaoManager.getInstance().findStarredMails(user.getUserid());
            } else {
                localMails = DaoManager.getInstance().findStarredMailsBefore(user.getUserid(), inboxMails.get(inboxMails.size() - 1).getSendDate());
            }
        } else if (folderName.equals("多益邮件")) {
            if (inboxMails.isEmpty()) {
                localMails = DaoManager.getInstance().findSysFlagMailsAfterNow(user.getUserid());
            } else {
                localMails = DaoManager.getInstance().findSysFlagMailsBefore(user.getUserid(), inboxMails.get(inboxMails.size() - 1).getSendDate());
            }
        } else if (folderName.equalsIgnoreCase("Inbox")) {
            if (inboxMails.isEmpty()) {
                localMails = DaoManager.getInstance().findInboxMails(user.getUserid());
            } else {
                localMails = DaoManager.getInstance().findInboxMailsBefore(user.getUserid(), inboxMails.get(inboxMails.size() - 1).getSendDate());
            }
        } else {
            if (inboxMails.isEmpty()) {
                localMails = DaoManager.getInstance().findMailsByFolder(user.getUserid(), folderName);
            } else {
                localMails = DaoManager.getInstance().findMailsByFolderBefore(user.getUserid(), folderName, inboxMails.get(inboxMails.size() - 1).getSendDate());
            }
        }
        return localMails;
    }

    /**
     * Mutates the matching Mail objects in place. Each mail whose sender is in fromAddrs gets
     * folder 已删除 and is returned; mails from other senders are untouched.
     */
    private List<Mail> getRejectedMails(List<Mail> srcMails, HashSet<String> fromAddrs) {
        List<Mail> rejectedMails = new ArrayList<>();
        for (Mail mail : srcMails) {
            if (fromAddrs.contains(mail.getMailFromAddr())) {
                if (!"已删除".equals(mail.getFolder())) {
                    mail.setFolder("已删除");
                }
                rejectedMails.add(mail);
            }
        }
        return rejectedMails;
    }

    private void saveToDb(List<Mail> mails) {
        // The selection is copied before the hand-off to the IO scheduler. A later
        // checkedMails.clear() or removal therefore does not change what gets saved.
        Observable.just(new ArrayList<>(mails)).observeOn(IoScheduler.io()).subscribe(new Action1<List<Mail>>() {
            @Override
            public void call(List<Mail> mailList) {
                DaoManager.getInstance().saveMails(mailList);
            }
        });
    }

    /**
     * 根据操作类型更新本地邮件状态
     *
     * @param folderType    文件夹类型
     * @param markFromState 操作类型 0-已读取|1-未读取|2-设为星标|3-取消星标|10-删除
     */
    private void updateMailList(int folderType, int markFromState) {
        // Applies a mark to every selected mail and saves it. Read (0) in the unread view (type
        // 64) and unstar (3) in the star view (type 7) also drop those mails from inboxMails,
        // because they no longer belong to that view. Any code not listed is ignored.
        switch (markFromState) {
            case 0:
                for (Mail checkedMail : checkedMails) {
                    checkedMail.setUnread(false);
                }
                if (folderType == 64) {
                    inboxMails.removeAll(checkedMails);
                }
                saveToDb(checkedMails);
                break;
            case 1:
                for (Mail checkedMail : checkedMails) {
                    checkedMail.setUnread(true);
                }
                saveToDb(checkedMails);
                break;
            case 2:
                for (Mail checkedMail : checkedMails) {
                    checkedMail.setIsStar(true);
                }
                saveToDb(checkedMails);
                break;
            case 3:
                for (Mail checkedMail : checkedMails) {
                    checkedMail.setIsStar(false);
                }
                if (folderType == 7) {
                    inboxMails.removeAll(checkedMails);
                }
                saveToDb(checkedMails);
                break;
            case 10:
                // Delete is the only case that also clears the selection. deleteFromDb runs
                // synchronously, so the clear cannot race with it.
                inboxMails.removeAll(checkedMails);
                deleteFromDb(checkedMails);
                checkedMails.clear();
                break;
        }
    }

    /**
     * 删除邮件信息
     *
     * @param mails 邮件
     */
    private void deleteFromDb(List<Mail> mails) {
        DaoManager.getInstance().deleteMails(mails);
    }

    /**
     * Unsets each mail's selected flag before emptying the list, so rows still on screen do not
     * stay highlighted.
     */
    public void clearCheckedMails() {
        for (Mail checkedMail : checkedMails) {
            checkedMail.setSelected(false);
        }
        checkedMails.clear();
    }

    public int getOldMailUnreadNum() {
        return oldMailUnreadNum;
    }

    public int getCollectMailUnreadNum() {
        return collectMailUnreadNum;
    }

    /**
     * Returns the live list, not a copy. Every removal done by the operations below shows up
     * through this reference.
     */
    public List<Mail> getInboxMails() {
        return inboxMails;
    }

    /**
     * Copies into the same instance rather than replacing it, so earlier getInboxMails()
     * references stay valid.
     */
    public void setInboxMails(List<Mail> mails) {
        this.inboxMails.clear();
        this.inboxMails.addAll(mails);
    }

    public void setFolderFulName(String folderFullName) {
        this.folderFullName = folderFullName;
    }

    private String folderFullName;

    /**
     * Only users whose is2980() is false get a value, and only for folder types -1 to 5. For
     * example, type 3 returns the name last passed to setFolderFulName, while type 7 or any is2980
     * user gets null.
     */
    public String check2980AndGetFolder(int folderType, String folderName) {
        AppLogger.i2("第三方邮箱检查:", "type: " + folderType + "name: " + folderName + "folder: user is 2980" + AppHelper.getCurrentUser().is2980());
        String folder = null;
        if (!AppHelper.getCurrentUser().is2980()) {
            if (folderType >= -1 && folderType <= 5) {
                folder = folderFullName;
            }
        }
        return folder;
    }


    /**
     * For users whose is2980() is false, maps a display name to the folder value of the first
     * matching entry in allFolders. Names with no match, and every is2980 user, get the argument
     * back unchanged.
     */
    public String getFolderName(String folderName) {
        if (!AppHelper.getCurrentUser().is2980()) {
            for (Folder folder : allFolders) {
                if (folderName.equals(folder.getFolderName())) {
                    folderName = folder.getFolder();
                    break;
                }
            }
        }
        return folderName;
    }

    public List<Folder> getCurrentFolders() {
        return allFolders;
    }

    public boolean checkDecryptedTime() {
        // True within 30 minutes (1000*60*30 = 1,800,000 ms) of ClientState.decryptedAt, measured
        // on the uptime clock. For example, decryptedAt at 10,000 ms stays valid until uptime
        // 1,810,000 ms.
        return SystemClock.uptimeMillis() - ClientState.decryptedAt <= 1000 * 60 * 30;
    }

    public boolean needShowLockView() {
        return ClientState.locked;
    }

    public Observable<String> checkUserLock() {
        User user = AppContext.getInstance().getCurrentUser();
        // Lock info is fetched only when the user has no lock or an empty lock key. The map stores
        // it on the user and emits "". Otherwise the Observable completes without items, so
        // callers should act on completion rather than on an item.
        if (user.getLock_() == null || TextUtils.isEmpty(user.getLock_().getKey())) {
            return Http.build().getLockInfo(user.getToken()).map(new Func1<Lock, String>() {
                @Override
                public String call(Lock lock) {
                    user.setLock_(lock);
                    return "";
                }
            });
        }
        return Observable.empty();
    }

    /**
     * Comma-joins the UIDs of the selected mails and strips the trailing comma. For example, UIDs
     * 5 and 9 give "5,9", and an empty selection gives "". getMailIds and getFolderNames build
     * their strings the same way.
     */
    public String getMailsUidString() {
        StringBuilder builder = new StringBuilder();
        for (Mail mail : checkedMails) {
            builder.append(mail.getUid());
            builder.append(',');
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    public String getMailIds() {
        StringBuilder builder = new StringBuilder();
        for (Mail mail : checkedMails) {
            builder.append(mail.getMailId());
            builder.append(',');
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * Same order as checkedMails. Each UID is unboxed from getUid() into the primitive array that
     * ImapMailUtils calls take.
     */
    public long[] getMailsUid() {
        long[] uidList = new long[checkedMails.size()];
        for (int i = 0; i < checkedMails.size(); i++) {
            uidList[i] = checkedMails.get(i).getUid().longValue();
        }
        return uidList;
    }

    public String getFolderNames() {
        StringBuilder builder = new StringBuilder();
        for (Mail mail : checkedMails) {
            builder.append(mail.getFolder());
            builder.append(',');
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    public Observable<List<Folder>> getFolders(final int flag) {
        User user = AppHelper.getCurrentUser();
        // For is2980 users, the bottom list is reset to the five system folders before the fetched
        // folders are appended. A fetched folder's default position is i + 15, so with nothing
        // stored the first gets 15 and the third 17. A null response returns null before
        // allFolders is touched.
        if (user.is2980()) {
            return Http.build().getAllFolders(user, flag).map(new Func1<List<Folder>, List<Folder>>() {
                @Override
                public List<Folder> call(List<Folder> folders) {
                    fillBottomFolders();
                    if (folders == null) {
                        return null;
                    }
                    AddTimeStore addTimeStore = new AddTimeStore(AppHelper.getContext(), "mail_folders");
                    for (int i = 0; i < folders.size(); i++) {
                        Folder folder = folders.get(i);
                        folder.position = addTimeStore.getInt(folder.getFolder(), i + 1 + 14);
                        bottomFolders.add(folder);
                    }

                    fillAllFolders();
                    return allFolders;
                }
            });
        }
        // As Http.getAllFolders does for is2980, the folders kept locally stand in when the server can't be reached.
        return ImapMailUtils.loadFolders(flag).onErrorResumeNext(ImapMailUtils.loadFolders(0)).map(new Func1<List<Folder>, List<Folder>>() {
            @Override
            public List<Folder> call(List<Folder> folders) {
                if (folders == null) {
                    return null;
                }
                // Rebuilds topFolders and flips the sign of the to-send (type 9) position so that
                // it is positive only while MailListFragmentNew.toSendNum > 0. For example,
                // position 7 with toSendNum 0 becomes -7 and fillAllFolders hides it; toSendNum 3
                // later turns -7 back into 7. A negative toSendNum leaves the sign as it is.
                fillTopFolders();
                Folder sendFolder = null;
                for (Folder topFolder : topFolders) {
                    if (9 == topFolder.getFolderType()) {
                        sendFolder = topFolder;
                        break;
                    }
                }
                if (sendFolder != null) {
                    if ((MailListFragmentNew.toSendNum > 0 && sendFolder.position < 0)
                            || (MailListFragmentNew.toSendNum == 0 && sendFolder.position > 0)) {
                        sendFolder.position = sendFolder.position * -1;
                    }
                    sendFolder.setNum(MailListFragmentNew.toSendNum);
                }

                // The type-0 folder goes to the front of topFolders with default position 1. Every
                // other fetched folder goes to a new bottom list with default position i + 10,
                // where i is its index in the response. For example, the folder at index 2
                // defaults to 12.
                bottomFolders = new ArrayList<>();
                Folder inboxFolder;
                AddTimeStore addTimeStore = new AddTimeStore(AppHelper.getContext(), "mail_folders");
                for (int i = 0; i < folders.size(); i++) {
                    Folder folder = folders.get(i);
                    if (folder.getFolderType() == 0) {
                        inboxFolder = folder;
                        folder.position = addTimeStore.getInt(folder.getFolder(),1);
                        topFolders.add(0, inboxFolder);
                    } else {
                        folder.position = addTimeStore.getInt(folder.getFolder(), i + 10);
                        bottomFolders.add(folder);
                    }
                }
                // Only flag 1 rebuilds allFolders. For any other flag, the lists are refreshed but
                // the returned allFolders still holds the previous merge.
                if (flag == 1) {
                    fillAllFolders();
                }
                return allFolders;
            }
        });
    }

    /**
     * Returns the live lists, which can be null before getFolders or updateFolders has run.
     */
    public List<Folder> getPartFolders(boolean isTop) {
        if (isTop) {
            return topFolders;
        } else {
            return bottomFolders;
        }
    }

    /**
     * The selected mails take the new folder name, but they stay in checkedMails. The list drop is
     * skipped when the target id is 100, 7 or 64. It still happens if ImapMailUtils classes the
     * target name as a deleted or junk folder. The save runs on the calling thread.
     */
    public void moveCheckedMails(String folderName, int folderId) {
        for (Mail checkedMail : checkedMails) {
            checkedMail.setFolder(folderName);
        }
        //移出当前列表
        boolean removeFromList = folderId != 100 && folderId != 7 && folderId != 64;
        removeFromList = removeFromList || ImapMailUtils.isDeletedFolder(folderName) || ImapMailUtils.isJunkFolder(folderName);
        if (removeFromList) {
            inboxMails.removeAll(checkedMails);
        }
        DaoManager.getInstance().saveMails(checkedMails);
    }

    public Observable<String> deleteMails(final String sourceFolderName) {
        User user = AppHelper.getCurrentUser();
        final String targetFolderName;
        Observable<String> observable;
        if (user.is2980()) {
            targetFolderName = "已删除";
            observable = Http.build().deleteMails(user.getToken(), getMailIds(), getFolderNames());
        } else {
            // For users whose is2980() is false, the target is the name of the stored folder with
            // type 3, falling back to 已删除 when none is stored. The request moves the mails by UID
            // from sourceFolderName to that target.
            Folder targetFolder = DaoManager.getInstance().findFolder(user.getUserid(), 3);
            targetFolderName = targetFolder != null ? targetFolder.getFolderName() : "已删除";
            observable = ImapMailUtils.moveMails(getMailsUid(), sourceFolderName, targetFolderName, user);
        }
        return observable.doOnNext(new Action1<String>() {
            @Override
            public void call(String s) {
                // Runs only after the request emits. Local folder change, list removal and
                // database save therefore follow a successful response, and the selection is left
                // for the caller to clear.
                for (Mail mail : checkedMails) {
                    mail.setFolder(targetFolderName);
                    inboxMails.remove(mail);
                }
                DaoManager.getInstance().saveMails(checkedMails);
            }
        });
    }


    public Observable<List<Tag>> getTagsFromNet() {
        String token = AppHelper.getCurrentUser().getToken();
        return Http.build().getTagList(token, 2);
    }

    /**
     * 从cache中获取标签
     *
     * @return 缓存的标签列表
     */
    public List<Tag> getTagListFromCache() {
        // Tags are cached per account, so switching users reads a different entry. The result is
        // null if nothing has been saved for the current account.
        return TagCache.tagsByAccount.get(AppHelper.getCurrentUser().getAccount());
    }

    /**
     * 将服务器中的数据缓存到内存中
     *
     * @param tags 标签列表
     * @return 标签列表
     */
    public List<Tag> saveTags(List<Tag> tags) {
        // The cache gets the caller's list itself, while this.tags is a copy. Once created,
        // this.tags stays the same instance, so a list returned earlier sees the new contents.
        TagCache.tagsByAccount.put(AppHelper.getCurrentUser().getAccount(), tags);
        if (this.tags != null) {
            this.tags.clear();
            this.tags.addAll(tags);
        } else {
            this.tags = new ArrayList<>(tags);
        }
        return this.tags;
    }

    /**
     * 标签更新
     *
     * @param tags 新标签列表
     * @return 标签列表
     */
    public List<Tag> updateTags(List<Tag> tags) {
        // A null argument leaves the tags unchanged. On the first call the argument list itself is
        // adopted, not copied, so later changes by the caller show through.
        if (tags != null) {
            if (this.tags == null) {
                this.tags = tags;
            } else {
                this.tags.clear();
                this.tags.addAll(tags);
            }
        }
        return this.tags;
    }

    /**
     * Works on allFolders directly, without going through fillAllFolders. A count of zero or less
     * drops the to-send folder from the merged list. A positive count is written as its badge
     * number.
     */
    public void setToSendNum() {
        Folder toSendFolder = null;
        for (Folder folder : allFolders) {
            if (9 == folder.getFolderType()) {
                toSendFolder = folder;
                break;
            }
        }
        if (toSendFolder == null) return;
        if (MailListFragmentNew.toSendNum <= 0) {
            allFolders.remove(toSendFolder);
        } else {
            toSendFolder.setNum(Integer.valueOf("" + MailListFragmentNew.toSendNum));
        }
    }


    /**
     * 更新顶部或底部的文件夹列表
     *
     * @param groupId 0-顶部，其他-底部，小于0时不更新
     * @param folders 文件夹列表
     * @return 完整的文件夹列表
     */
    public List<Folder> updateFolders(int groupId, List<Folder> folders) {
        // Group 0 replaces the top list, but only with a non-null argument. It rebuilds the
        // defaults only if no top list exists yet. Any positive group replaces the bottom list
        // with the argument even when that is null; fillAllFolders then returns early and
        // allFolders keeps its old contents. The to-send sign flip is the same rule as in
        // getFolders.
        if (groupId < 0) {
            return null;
        }
        if (groupId == 0) {
            if (folders != null) {
                topFolders = folders;
            }
            if (topFolders == null) {
                fillTopFolders();
            }
        } else {
            bottomFolders = folders;
        }
        Folder sendFolder = null;
        for (Folder topFolder : topFolders) {
            if (9 == topFolder.getFolderType()) {
                sendFolder = topFolder;
                break;
            }
        }
        if (sendFolder != null) {
            if ((MailListFragmentNew.toSendNum > 0 && sendFolder.position < 0)
                    || (MailListFragmentNew.toSendNum == 0 && sendFolder.position > 0)) {
                sendFolder.position = sendFolder.position * -1;
            }
            sendFolder.setNum(MailListFragmentNew.toSendNum);
        }
        fillAllFolders();
        return allFolders;
    }

    /**
     * Guarantees a non-null, empty list. getSearchMails can still return null before this has run
     * once.
     */
    public void clearSearchMails() {
        if (searchMails != null) {
            searchMails.clear();
        } else {
            searchMails = new ArrayList<>();
        }
    }

    public List<Mail> getSearchMails() {
        return searchMails;
    }

    /**
     * 从本地搜索邮件列表
     *
     * @param keyword      关键词
     * @param folderName   文件夹名称
     * @param folderId     文件夹ID
     * @param searchNature 搜索类别
     * @return 用于显示的邮件列表
     */
    public Observable<List<Mail>> searchMailsFromCache(final String keyword, final String folderName,
                                                       final int folderId, final int searchNature) {
        // Chooses the source by folder id. For 7 it uses DaoManager.findSysFlagMailsBySearch. For
        // 64 and 100 it filters the in-memory inboxMails with MailUtil.queryMails. Any other id
        // gets a database search by folder name. The map runs on the subscribing thread; only the
        // result is delivered on the main thread.
        return Observable.just(keyword).map(new Func1<String, List<Mail>>() {
            @Override
            public List<Mail> call(String key) {
                switch (folderId) {
                    case 7:
                        return DaoManager.getInstance().findSysFlagMailsBySearch(searchNature, key, AppContext.getInstance().getCurrentUser().getUserid());
                    case 64:
                    case 100:
                        return MailUtil.queryMails(searchNature, key, inboxMails);
                    default:
                        return DaoManager.getInstance().searchMails(folderName, searchNature, key, AppContext.getInstance().getCurrentUser().getUserid());
                }
            }
        }).observeOn(Schedulers.mainThread());
    }

    /**
     * 从数据库获取本地邮件列表
     *
     * @param folderName 文件夹名称
     * @return 用于显示的邮件列表
     */
    public Observable<List<Mail>> loadLocalMails(final String folderName) {
        // The database read in getLocalMailsFromDb runs on whatever thread subscribes. observeOn
        // moves only the delivery to the main thread.
        return Observable.just(folderName).map(new Func1<String, List<Mail>>() {
            @Override
            public List<Mail> call(String name) {
                return getLocalMailsFromDb(name);
            }
        }).observeOn(Schedulers.mainThread());
    }

    /**
     * 从服务器上获取邮件列表
     *
     * @param folderType 文件夹id
     * @param startIndex 起始位置
     * @param folderName 文件夹名称
     * @param num        每页邮件数量
     * @param loadType   加载类型 1-刷新|2-拉取新邮件|3-加载更多
     * @return 邮件列表请求，加载类型未知时为null
     */
    public Observable<TypeResult<List<Mail>>> getMailListFromNet(final int folderType, final int startIndex,
                                                                 final String folderName, final int num, final int loadType) {
        final User user = AppHelper.getCurrentUser();
        // Only the unread view (type 64) sends 64 as the keyword; every other folder sends 0.
        final int keyword = folderType == 64 ? 64 : 0;

        Observable<TypeResult<List<Mail>>> localMails;
        // For users whose is2980() is false, the star folder is served from the database rather
        // than the network. The list is wrapped in a TypeResult with true. A null query result
        // completes the stream without items.
        if (folderType == 7 && !user.is2980()) {
            localMails = Observable.fromCallable(new Callable<List<Mail>>() {
                @Override
                public List<Mail> call() throws Exception {
                    return DaoManager.getInstance().findStarredMails(user.getUserid());
                }
            }).flatMap(new Func1<List<Mail>, Observable<TypeResult<List<Mail>>>>() {
                @Override
                public Observable<TypeResult<List<Mail>>> call(List<Mail> mails) {
                    if (mails == null) {
                        return Observable.empty();
                    }
                    return Observable.just(new TypeResult<>(mails, true));
                }
            });
            return localMails;
        }

        // Load type 1 refreshes, 2 fetches new mails and 3 loads more. ImapMailUtils.loadMails
        // gets only startIndex, folderName and loadType; num and folderType go to the Http calls
        // alone. Any other load type returns null, so callers must check before subscribing.
        switch (loadType) {
            case 3:
                if (user.is2980()) {
                    localMails = Http.build().getMoreMails(folderName, "" + folderType, user.getToken(), startIndex, num, keyword);
                } else {
                    localMails = ImapMailUtils.loadMails(startIndex, folderName, loadType);
                }
                break;
            case 2:
                if (user.is2980()) {
                    localMails = Http.build().getNewMails(folderName, "" + folderType, user.getToken(), startIndex, num, keyword);
                } else {
                    localMails = ImapMailUtils.loadMails(startIndex, folderName, loadType);
                }
                break;
            case 1:
                if (user.is2980()) {
                    localMails = Http.build().getMailList(user.getToken(), folderName, "" + folderType, startIndex, num, false, keyword);
                } else {
                    localMails = ImapMailUtils.loadMails(startIndex, folderName, loadType);
                }
                break;
            default:
                localMails = null;
                break;
        }
        return localMails;

    }

    /**
     * 邮件操作的网络请求
     *
     * @param folderType    文件夹id
     * @param oldMarkType   操作类型 0-已读取|1-未读取|2-设为星标|3-取消星标|10-删除
     * @param filterType    过滤条件
     * @param newSearchNAme 过滤文件夹名称
     * @param folderName    文件夹名称
     * @return 操作请求，成功后更新本地邮件状态
     */
    public Observable<String> operateSync(final int folderType, final int oldMarkType, String filterType,
                                          String newSearchNAme, String folderName) {
        final User user = AppContext.getInstance().getCurrentUser();

        Observable<String> netResult;
        // Selected mails are named by mail id for is2980 users and by UID array otherwise. Both
        // paths use the current checkedMails, so the selection must not change before this call.
        if (user.is2980()) {
            netResult = Http.build().markMails(user.getToken(), oldMarkType, filterType, folderName, getMailIds(), newSearchNAme);
        } else {
            netResult = ImapMailUtils.operateMails(oldMarkType, getMailsUid(), folderName, user);
        }
        return netResult.doOnNext(new Action1<String>() {
            @Override
            public void call(String s) {
                // Local state is updated only when the request emits. A failed request leaves the
                // mails and the database as they were.
                updateMailList(folderType, oldMarkType);
            }
        });
    }

    /**
     * 获取各文件夹的未读邮件数
     */
    public Observable<List<Folder>> getAllUnreadNum() {
        User user = AppContext.getInstance().getCurrentUser();

        // Users whose is2980() is false get an Observable that completes without items, so their
        // counts and the two counters are never updated.
        if (!user.is2980()) {
            return Observable.empty();
        }

        return Http.build().getAllUnreadNum(user.getToken()).map(new Func1<StringMap<String, StringMap<String, Integer>>, List<Folder>>() {
            @Override
            public List<Folder> call(StringMap<String, StringMap<String, Integer>> unreadCounts) {
                // A response with fewer than 8 entries is treated as unusable and yields null,
                // with no folder counts changed.
                if (unreadCounts == null || unreadCounts.size() < 8) {
                    return null;
                }

                if (allFolders == null) {
                    return null;
                }

                for (Folder folder : allFolders) {
                    String key = null;
                    // Maps each folder type to its key in the response. Types -1 and -2 use the
                    // folder's own folder value. Types with no case here, such as -5, -6 and 9,
                    // keep their current number.
                    switch (folder.getFolderType()) {
                        case 0:
                            key = "Inbox";
                            break;
                        case 3:
                            key = "Deleted";
                            break;
                        case 7:
                            key = "Star";
                            break;
                        case 2:
                            key = "Sent";
                            break;
                        case 4:
                            key = "Dustbin";
                            break;
                        case 1:
                            key = "Draft";
                            break;
                        case 100:
                            key = "ToDo";
                            break;
                        case 64:
                            key = "all";
                            break;
                        case 5:
                            key = "Zallarix";
                            break;
                        case -2:
                        case -1:
                            key = folder.getFolder();
                            break;
                    }

                    if (key == null) {
                        continue;
                    }
                    StringMap<String, Integer> map = unreadCounts.get(key);
                    if (map == null) {
                        continue;
                    }
                    // Takes the first value of the inner map as the folder's count, whatever its
                    // key.
                    folder.setNum(map.valueAt(0));
                }

                StringMap<String, Integer> map = unreadCounts.get("OldMail");
                if (map != null) {
                    oldMailUnreadNum = map.get("unread");
                }
                map = unreadCounts.get("Collect");
                if (map != null) {
                    collectMailUnreadNum = map.get("unread");
                }
                return allFolders;
            }
        });
    }

    /**
     * 拒收发件人
     *
     * @param from         当前文件夹名称
     * @param isReject     为false时同时删除该封邮件
     * @param mailFromAddr 发件人地址
     * @param mailId       邮件id
     * @return 发件人地址
     */
    public Observable<String> rejectMail(String from, boolean isReject, final String mailFromAddr, String mailId) {
        User user = AppHelper.getCurrentUser();
        Observable<String> result;
        // A true isReject sends a single reject request. False runs a reject request with
        // different flags and a delete request together, and zip waits for both. Either way the
        // emitted value is replaced by the sender address, which rejectMails collects.
        if (isReject) {
            result = Http.build().rejectMail(user.getToken(), mailFromAddr, 1, 1, false, from, mailId);
        } else {
            result = Observable.zip(Http.build().rejectMail(user.getToken(), mailFromAddr, 1, 0, false, from, mailId),
                    Http.build().deleteMails(user.getToken(), mailId, from), (s, s2) -> s + s2);
        }
        return result.map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                return mailFromAddr;
            }
        });

    }

    /**
     * 拒收多封邮件
     *
     * @param from     来自哪
     * @param isDelete 是否删除
     * @return 拒收的发件人地址
     */
    public Observable<String> rejectMails(final String from, final boolean isDelete) {
        final User user = AppContext.getInstance().getCurrentUser();
        final HashSet<String> fromAddrs = new HashSet<>();
        // concatMap sends one request per selected mail, in order, each waiting for the previous
        // one. Mails from the user's own address or with the system flag are skipped and emit "",
        // which is added to fromAddrs along with the real addresses. isDelete is passed to
        // rejectMail as isReject.
        return Observable.from(getCheckedMails()).concatMap(new Func1<Mail, Observable<String>>() {
            @Override
            public Observable<String> call(Mail mail) {
                if (mail.getMailFromAddr().equals(user.getMailAddress()) || mail.getSysFlag()) {
                    return Observable.just("");
                }
                return rejectMail(from, isDelete, mail.getMailFromAddr(), mail.getMailId());
            }
        }).doOnNext(new Action1<String>() {
            @Override
            public void call(String s) {
                fromAddrs.add(s);
            }
        }).doOnCompleted(new Action() {
            @Override
            public void call() {
                // Runs only when every request has completed. With isDelete true it scans the
                // whole inboxMails, so unselected mails from a rejected sender are also moved to
                // 已删除, saved and removed. With false only the selected mails are scanned.
                List<Mail> rejectedMails = getRejectedMails(isDelete ? inboxMails : checkedMails, fromAddrs);
                DaoManager.getInstance().saveMails(rejectedMails);
                inboxMails.removeAll(rejectedMails);
            }
        });
    }

    /**
     * The read flag is saved locally before the request is even subscribed, so a failed request
     * still leaves the mail marked read in the database. The mail leaves the list only in the
     * unread view (type 64), and only after the request emits.
     */
    public Observable<String> setMailRead(Mail mail, String folderName, int folderType) {
        // The request names this mail alone, whatever else is selected.
        mail.setUnread(false);
        DaoManager.getInstance().saveMail(mail);
        final User user = AppContext.getInstance().getCurrentUser();
        Observable<String> sync;
        if (user.is2980()) {
            sync = Http.build().markMails(user.getToken(), 0, "2", folderName, mail.getMailId(), "64");
        } else {
            sync = ImapMailUtils.operateMails(0, new long[]{mail.getUid().longValue()}, folderName, user);
        }
        return sync.doOnNext(s -> {
            if (folderType == 64) {
                inboxMails.remove(mail);
            }
        });
    }

    public List<Mail> getCheckedMails() {
        return checkedMails;
    }

    public boolean is2980() {
        return AppHelper.getCurrentUser().is2980();
    }

    public void deleteMailById(String mailId) {
        // The break right after the removal is what keeps the for-each loop from reading the list
        // again after it changed, which would throw ConcurrentModificationException. The database
        // delete runs even when no listed mail has that id.
        for (Mail mail : inboxMails) {
            if (mail.getMailId().equals(mailId)) {
                inboxMails.remove(mail);
                break;
            }
        }
        DaoManager.getInstance().deleteMailsByMailId(mailId);
    }

    public Observable<Integer> getToDoMails(String alarmTime) {
        String token = AppContext.getInstance().getCurrentUser().getToken();
        // alarmTime is passed in the position where getMailListFromNet passes the folder type,
        // with start index 0, page size 1 and the flag true. The result replaces the contents of
        // inboxMails, and the emitted value is the new list size.
        return Http.build().getMailList(token, "待办邮件", alarmTime, 0, 1, true, 0).map(new Func1<TypeResult<List<Mail>>, Integer>() {
            @Override
            public Integer call(TypeResult<List<Mail>> data) {
                inboxMails.clear();
                inboxMails.addAll(data.result);
                return inboxMails.size();
            }
        });
    }

    /**
     * Rebuilds inboxMails from the alarms held by Mail, keeping only non-null mails whose user id
     * matches the current user. The shared list itself is returned, not a copy.
     */
    public List<Mail> getToDoMails() {
        StringMap<String, Mail> mailAlarms = Mail.getMailAlarms();
        inboxMails.clear();
        User user = AppContext.getInstance().getCurrentUser();
        if (mailAlarms != null && mailAlarms.size() > 0) {
            for (Map.Entry<String, Mail> ent : mailAlarms.entrySet()) {
                Mail mail = ent.getValue();
                if (mail != null && mail.getUserId().equals(user.getUserid())) {
                    inboxMails.add(mail);
                }
            }
        }
        return inboxMails;
    }
}
