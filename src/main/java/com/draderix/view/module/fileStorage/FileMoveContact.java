/*
 * MVP contract for moving files. The Presenter browses folders, pages through them, creates
 * folders and performs the move. The View shows listings, folder entry, duplicate names and the
 * outcomes of moves and folder creation.
 */
package com.draderix.view.module.fileStorage;

import android.content.Intent;

import com.draderix.view.module.fileStorage.bean.FileStorageBean;

import java.util.List;

import unnamed.BasePresenter;
import unnamed.BaseView;

public interface FileMoveContact {

    public interface Presenter extends BasePresenter {
        void getFiles();

        void setCurrentPath(String path);

        /**
         * 返回上级目录(存在上级目录返回true)否则返回false
         */
        boolean backPressed();

        void moveFiles();

        void loadMoreData();

        void createNewFolder(String folderName);

        /**
         * 初始化数据
         */
        void initParams(Intent intent);
    }

    public interface View extends BaseView<Presenter> {
        /**
         * isLastPage tells the View whether loadMoreData may still fetch more entries.
         */
        void showFileList(List<FileStorageBean> files, boolean isLastPage);

        //在当前目录下创建了重复名称的文件夹
        void showDuplicateFileName();

        //创建文件成功
        void showCreateDirSuccess();

        //进入文件夹的操作
        void enterFolder(String currentPath, boolean isRoot);

        void showMoveErrorTip();

        void showMoveSuccessTip();

        void showCreateDirError();

        void initParams(String path, String uers, int type);
    }
}
