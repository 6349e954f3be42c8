/*
 * Defines the view–presenter contract for the mail list screen as two nested interfaces. View
 * exposes UI operations such as showing folders, tags, search results, editing state, menus and
 * dialogs. Presenter exposes user actions and handle methods that take results such as a read
 * mail, a move result string, edited folders, or a sent draft's old and new ids. Loading is
 * reported to the View through separate start, success, error and finish callbacks. No behaviour
 * lives here; the implementations supply it.
 */
package com.draderix.view.module.mail;

import android.content.Intent;

import com.draderix.view.model.dao.Folder;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.Tag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.BasePresenter;
import unnamed.BaseView;

public class MailListContract {

    /**
     * BaseView is parameterized with this contract's own Presenter, which ties each View to the
     * matching Presenter type.
     */
    public interface View extends BaseView<MailListContract.Presenter> {

        void showLockView(String password);

        void checkFooter(int datasType);

        void setFolderVisible(boolean visible);

        /**
         * Returns a boolean that the caller can branch on, unlike the void show methods;
         * showTagsView and updateSearchData work the same way.
         */
        boolean showFolderView();

        void showBlankSearchList();

        void showTags(List<Tag> tags);

        void rotateTitleIcon();

        void showFolders();

        void hideSearchView();

        void hideOtherViews();

        boolean showTagsView();

        void updateFolder(List<Folder> folders);

        void notifyFoldersChanged(boolean showAll, List<Folder> folders);

        void editingToNormal();

        void setTitle(String title);

        void setTagLvVisible(boolean visible);

        void setTitleBar(int id, String title);

        void setNoNetViewVisible(boolean visible);

        void initMailList(List<Mail> mails);

        void onLoadMailsError(int id);

        void onError(String msg);

        void onRefreshError(boolean needShowLoading);

        void onLoadTagStart();

        /**
         * The isEmpty flag lets the view choose between showing tags and showing an empty state
         * once tag loading ends.
         */
        void onLoadTagFinish(boolean isEmpty);

        void hideBottomTab();

        void setBottomTabEnable(boolean enable);

        void setTitleOnSwitch(String title);

        void setLoadMoreVisible(boolean load);

        void onLoadFoldersFinish();

        void setCheckAll(boolean isCheckAll);

        void setTodoListVisible(int visible);

        void showEditingStatus();

        void showDeleteDialog();

        void showMarkMenu(int action, List<Mail> selectedMails);

        /**
         * Three refresh granularities are offered: one item by position, the list given a
         * position, or the whole list with no argument.
         */
        void updateDataItem(int position);

        void updateDataList(int position);

        void updateDataList();

        void dismissFolderList();

        void toMailDetail(Mail mail);

        /**
         * This overload takes the folders and a showAll flag; the one below takes only a
         * select-all flag.
         */
        void showFolderList(boolean showAll, List<Folder> folders);

        void showFolderList(boolean isSelectAll);

        void setCanLoadMore(int size);

        void showSearchView();

        void showSearchResult(List<Mail> mails);

        void openDraftActivity(Mail mail);

        void setNoMailViewVisible(boolean visible);

        /**
         * Takes the same request code and Intent pair that an activity result delivers, so results
         * from screens started with codes such as those in Constant can be passed straight
         * through.
         */
        void notifyDataSetChanged(int requestCode, Intent data);

        void updateEncryptFolders(int countNew, int countOld);

        void showEncryptFolderList(int oldCount, int newCount);

        boolean updateSearchData();

        void registerReceiver();

        void setGoToEncryptButtonVisible(boolean visible);

        void searchToNormal();

        /**
         * Results are returned as a map keyed by string rather than as a typed object.
         */
        Map<String, String> checkStartMailType();

        void showStarMenu(List<Mail> selectedMails);

        void openFolderEditActivity(int id, ArrayList<Folder> folders);

        void openToSendActivity();

        void showCheckedMailCount(int checkedMailCount);

        void showMailDetail(List<Mail> mails, Mail selectedMail);

        void deleteComplete(Mail mail, int position);

        void openMarkActivity(List<Mail> selectedMails);

        /**
         * Two separate completion flags are reported, one for the index and one for the full load.
         */
        void onLoadMailsSuccess(boolean isCompleteLoadAllIndex, boolean isCompleteLoadAll);

        void markMailComplete(Mail mail, int operateType);

        void showAlert(String alert);

        void initMailListData(int folderType, String folderFullName, String labelId);

        void showRejectMailDialog(List<Mail> selectedMails);

        void onLoadMailsFinish();

        /**
         * Paired with onLoadMailsError and onLoadMailsFinish; needShowLoading says whether a
         * loading indicator is expected for this fetch.
         */
        void onLoadMailsFromNetStart(boolean needShowLoading);

        /**
         * The mail ids, the source folder and the target folders all travel as single strings, so
         * the caller and the opened screen must agree on how several ids are joined.
         */
        void openMoveActivity(String mailIds,String sourceFolder,String folders);

        void showRefreshTip(String tip);
    }

    /**
     * Most actions take no arguments, which implies that the implementation keeps the current
     * folder, selection and editing state itself.
     */
    public interface Presenter extends BasePresenter {

        //跳转邮件筛选页面
        void changeToSearch();

        void editFolders(int errorCode);

        void selectMail(Mail mail, int position);

        void longClickItem(Mail mail);

        void readMail(Mail mail);

        /**
         * Both deletion forms carry the position of the next mail, so the list can decide what to
         * show after the deleted item is removed.
         */
        void deleteMail(Mail mail, int nextMailPosition);

        void deleteMailCompletely(Mail mail, int nextMailPosition);

        void markMails();

        void markMail(Mail mail, int setType, String value, String toField);

        //获取邮件列表的邮件
        List<Mail> getIndexMails();

        int getCurrentFolderType();

        String getCurrentFolder();

        String getFolderFullName(int folderType, String folder);

        void moveMails();

        void checkAllMails();

        void operateMails(int errorCode, String selectedId);

        void showFolders();

        boolean handleDefaultReceiver();

        /**
         * The parameterless form matches View.showMarkMenu(int, List<Mail>), which receives the
         * action and the selection explicitly.
         */
        void showMarkMenu();

        void showStarMenu();

        void deleteMails();

        void changeState();

        void switchFolder(int id);

        /**
         * This overload also takes the folder's full name, whereas switchFolder(int) receives only
         * the id.
         */
        void switchFolder(int id, String fullName);

        void handleReadResult(Mail mail);

        void refreshMails(boolean mIsRefreshLoadMore);

        void noNetRefresh(boolean check);

        void setCurrentFullName(String fullName);

        void switchFolderFromWidget(String folderId, String folderFullName);

        void handleSingleMailMoved(Mail currentMail);

        void handleMailRead(String mailId);

        void setMailRead(String mailId);

        void loadMore();

        void refresh(boolean isFooterRefresh);

        void setToDetailId(String loadViewDataId);

        void handleMailDeleted(String mailId);

        void editingToNormal();

        /**
         * The two flags choose between acting on the whole selection and acting only on mails that
         * have already been read.
         */
        void rejectMail(boolean isSelectedAll, boolean rejectReadedMail);

        void handleFolderEdited(int id, List<Folder> folders);

        void handleToSendBack();

        void handleMailBodyLoaded(String folder);

        void decryptSuccess();

        void searchMails(String key, int mRealMailListType);

        void refreshFolders();

        /**
         * Receives the previous draft's type and object along with the id of the newly created
         * draft, so the list can swap the old entry for the new one.
         */
        void handleSendDraftSuccess(int oldDraftType, Mail oldDraft, String newDraftId);

        void handleSendDraftFailure(Mail oldDraft);

        void handleMoveResult(String result);

        void handleRemoveAlarm();
    }
}
