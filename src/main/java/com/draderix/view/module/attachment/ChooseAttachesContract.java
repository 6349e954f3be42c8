/*
 * Pairs a View and a Presenter for picking attachments. The presenter loads attachments by type,
 * reacts to clicks, long clicks and search text, and hands back the chosen ones through
 * getCheckedAttaches. The view builds its adapter, previews files or pictures, and toggles a row
 * by position.
 */
package com.draderix.view.module.attachment;

import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.module.image.transfer.ImageInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.BaseView;

public class ChooseAttachesContract {
    public interface View extends BaseView<Presenter> {
        void initAdapter(List<DownloadAttachFileModel> list);

        void previewFile(DownloadAttachFileModel file);

        void previewPic(List<DownloadAttachFileModel> list, ArrayList<ImageInfo> photos, int position);

        void changeItemStatus(int position);

        void showSearchResults(List<DownloadAttachFileModel> list, boolean isSearching);

        void showAlertMsg(String msg, boolean showTitle);

        void clearSearchView();
    }

    public interface Presenter extends BasePresenter {
        void getAttaches(int type);
        /**
         * checkedNum passes the current number of checked items along with the click.
         */
        void clickItem(DownloadAttachFileModel itemData, int checkedNum, int type);

        void searchAttaches(CharSequence s);
        void longClickItem(DownloadAttachFileModel itemData);

        List<DownloadAttachFileModel> getCheckedAttaches();
    }
}
