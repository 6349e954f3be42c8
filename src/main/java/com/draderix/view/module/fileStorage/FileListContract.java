/*
 * MVP contract for a file listing screen. The Presenter loads, sorts, searches, pages, selects,
 * renames, creates, deletes and shares files, and the View receives lists, titles, operation
 * results and option-bar state through its callbacks. BaseView ties each View to its Presenter
 * type.
 */
package com.draderix.view.module.fileStorage;

import android.content.Intent;

import com.draderix.view.module.fileStorage.bean.FileStorageBean;
import com.draderix.view.module.fileStorage.bean.FileType;

import java.io.File;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.BaseView;

public interface FileListContract {


    interface Presenter extends BasePresenter {
        FileType getFileType();

        void getFiles();

        List<FileStorageBean> getCheckedFiles();  //获得选中的item

        int getSortType();

        void setSortType(int sortType);

        String getCurrentDirPath();

        void initParams(Intent intent);

        /**
         * 文件重命名
         */
        void renameFile(String newFilePath);

        void createFolder(String folderName);

        /**
         * Unlike deleteFiles, which returns nothing, this single-item delete reports success
         * through its boolean.
         */
        boolean deleteFile(FileStorageBean fileStorageBean);

        boolean currentIsSearch();

        /**
         * 刷新文件
         */
        void updateFiles();

        void clearSelectedFileItem();

        //文件搜索
        void searchFiles(String searchText);

        boolean isEnterFromSearch();

        void shareFiles();
        void selectedFileItem(FileStorageBean fileStorageBean);

        boolean isFileCategoryDir();

        void loadMoreData();

        void deleteFiles();
    }

    interface View extends BaseView<Presenter> {
        /**
         * isLastPage tells the View whether more pages may still be requested through
         * loadMoreData.
         */
        void showFileList(List<FileStorageBean> files, boolean isLastPage);

        /**
         * Two overloads: the title comes either from a FileType or from a directory path.
         */
        void initTitle(FileType fileType, boolean createdLayout, boolean showOptLayoutNeedTip);

        void initTitle(String path, boolean createdLayout, boolean showOptLayoutNeedTip);

        void showCreateFolderResult(Boolean result);

        void deleteFileResult(List<FileStorageBean> fileStorageBeans);

        /**
         * 改变底部小图标的状态
         */
        void changeFileOptLayoutState(boolean hasCheck, boolean isSingleCheck, boolean isRootPath, boolean collect);

        /**
         * 清楚文件操作的提示
         */
        void cancelOptLayoutTip();

        /**
         * 重命名
         */
        void renameResult(boolean isSuccess);

        void shareFileStart();

        void showShareDialog(List<File> files);

        void setTopSearchCountTv(long count);//顶部搜索统计view
    }
}
