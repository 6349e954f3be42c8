/*
 * MVP contract for the storage root screen. The Presenter lists root folders, pages search
 * results, sorts, creates and deletes folders, and takes in incoming content Uris. The View shows
 * folders and reports how imports and folder creation turned out.
 */
package com.draderix.view.module.fileStorage;

import android.net.Uri;

import com.draderix.view.module.fileStorage.bean.FileStorageBean;

import java.util.List;

import unnamed.BasePresenter;
import unnamed.BaseView;

public interface FileStorageContract {

    interface Presenter extends BasePresenter {
        /**
         * 获得根目录下的文件
         */
        void getRootFiles();

        /**
         * 加载更多的搜索文件内容
         */
        void loadMoreData();

        int getSortType();

        void setSortType(int sortType);

        /**
         * Single-Uri and list forms of the same intake; the View offers handleReceiveUrisSucc and
         * handleReceiveUrisFailed for the outcome.
         */
        void handleReceiveUri(Uri fileUri);

        void handleReceiveUris(List<Uri> filesUri);

        /**
         * 创建文件夹
         */
        void createNewFolder(String folderName);

        /**
         * 删除文件
         */
        boolean deleteFile(FileStorageBean fileStorageBean);
    }

    interface View extends BaseView<Presenter> {
        void showFolders(List<FileStorageBean> folders, boolean isLastPage);

        void handleReceiveUrisSucc(List<FileStorageBean> list);

        void handleReceiveUrisFailed();

        /**
         * 创建文件夹 展示的是创建失败
         */
        void showCreateDirError();

        /**
         * 在当前目录下创建了重复名称的文件夹
         */
        void showDuplicateFileName();

        /**
         * 创建文件成功
         */
        void showCreateDirSuccess();
    }
}
