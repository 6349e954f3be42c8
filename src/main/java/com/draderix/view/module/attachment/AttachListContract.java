/*
 * Declares the two sides of the attachment list screen. The View is driven by the presenter with
 * data, previews, selection changes, removals and search results. The Presenter is called by the
 * view on clicks, deletion, sending, search input and back presses, and it reports the mode
 * through isNormal, isEditing and isSearching.
 */
package com.draderix.view.module.attachment;

import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.module.image.transfer.ImageInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.BaseView;

public class AttachListContract {
    public interface View extends BaseView<Presenter> {
        void setData(List<DownloadAttachFileModel> list);

        void previewFile(DownloadAttachFileModel file);

        void previewPic(List<DownloadAttachFileModel> list, ArrayList<ImageInfo> photos, int position);

        void showDrawer();

        void showEditingStatus(int status);

        void editingToNormal();

        /**
         * The three flags carry the item's own check state, whether the row is a header, and
         * whether every item is now checked.
         */
        void onItemCheckChanged(boolean singleChecked, boolean isHeader, boolean hasCheckedAll);

        void onCheckAllChanged(boolean isChecked);

        void checkPermission(int i);

        void onItemRemoved(int position, int itemCount);

        void openSendView(List<DownloadAttachFileModel> list );

        void showSearchView();

        void hideSearchView();

        void clearSearchView();

        void showSearchResults(List<DownloadAttachFileModel> list, boolean isSearching);

        void showAlertMsg(String msg, boolean showTitle);

        void searchingToNormal();
    }

    public interface Presenter extends BasePresenter {
        void getAttaches(int type);
        void clickItem(DownloadAttachFileModel itemData);

        void onLeftClicked();

        boolean isEditing();

        boolean isNormal();

        void changeStatus();

        void deleteAttaches();

        void editingToNormal();

        void sendAttaches();

        /**
         * Returns a boolean so the caller can tell whether the back press was consumed.
         */
        boolean onBackPressed();

        void deleteItem(DownloadAttachFileModel itemData, int position);

        void searchAttaches(CharSequence s);

        void showSearchStatus();

        void clickSearchItem(DownloadAttachFileModel item);

        boolean isSearching();
    }
}
