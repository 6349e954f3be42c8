/*
 * Presents the root storage folder as a sorted, paged list and handles actions on it. Each load
 * passes the current sort type to the model, and changing the sort type reloads the first page.
 * Folders are created directly under the root, and files can be deleted through the model. Content
 * received as one or more Uris is turned into file beans by the model, and the view is told
 * whether this succeeded. All asynchronous work is held in one CompositeSubscription so that
 * unSubscribe can cancel it.
 */
package com.draderix.view.module.fileStorage.presenter;

import android.net.Uri;

import com.draderix.view.module.fileStorage.FileStorageContract;
import com.draderix.view.module.fileStorage.bean.FileStorageBean;
import com.draderix.view.module.fileStorage.model.FileStorageModel;
import com.draderix.view.module.fileStorage.util.FileStorageManager;
import com.draderix.view.module.fileStorage.util.SortUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import rx.subscriptions.CompositeSubscription;
import unnamed.SimpleSubscriber;

public class FileStoragePresenter implements FileStorageContract.Presenter {
    private FileStorageContract.View mView;
    private FileStorageModel mModel;
    private SortUtil mSortUtil;

    private CompositeSubscription mSubscription;
    /**
     * Starts at 0 and is sent to the model on every load and load-more call.
     */
    private int mSortType = 0;


    public FileStoragePresenter(FileStorageContract.View view) {
        this.mView = view;
        this.mView.setPresenter(this);

        mModel = new FileStorageModel();
        mSubscription = new CompositeSubscription();
    }

    @Override
    public void start() {
        getRootFiles();
    }

    @Override
    public void getRootFiles() {
        // Loads the first page of the root folder; isHasLoadAll lets the view know whether paging
        // should continue.
        mSubscription.add(mModel.getFilesFromDir(FileStorageManager.getInstance().getRootDir(), getSortType()).subscribe(new SimpleSubscriber<List<FileStorageBean>>() {
            @Override
            public void onNext(List<FileStorageBean> fileStorageBeans) {
                super.onNext(fileStorageBeans);
                mView.showFolders(fileStorageBeans, mModel.isHasLoadAll());
            }
        }));
    }

    @Override
    public void loadMoreData() {
        // Loads the next page with the same sort type, so pages stay in one order.
        mSubscription.add(mModel.loadMoreFiles(FileStorageManager.getInstance().getRootDir(), getSortType()).subscribe(new SimpleSubscriber<List<FileStorageBean>>() {
            @Override
            public void onNext(List<FileStorageBean> fileStorageBeans) {
                super.onNext(fileStorageBeans);
                mView.showFolders(fileStorageBeans, mModel.isHasLoadAll());
            }
        }));
    }

    @Override
    public void unSubscribe() {
        // Cancels pending loads and Uri handling but keeps the composite reusable.
        mSubscription.clear();
    }

    @Override
    public void setSortType(int type) {
        // Picking the current sort type again does nothing, which avoids a needless reload.
        if (mSortType == type) {
            return;
        }

        mSortType = type;
        getRootFiles();    //重新获取排序后的文件
    }

    @Override
    public int getSortType() {
        return mSortType;
    }

    @Override
    public boolean deleteFile(FileStorageBean fileStorageBean) {
        return mModel.deleteFile(fileStorageBean);
    }

    @Override
    public void createNewFolder(String name) {
        // The duplicate check takes the full path (root path, separator, name), while createFolder
        // below takes only the name.
        if (mModel.duplicateFileName(FileStorageManager.getInstance().getRootPath() + File.separator + name)) {
            mView.showDuplicateFileName();
            return;
        }

        if (mModel.createFolder(name)) {
            mView.showCreateDirSuccess();
            // Reloads the root listing so the new folder appears.
            getRootFiles();
        } else {
            mView.showCreateDirError();
        }
    }

    @Override
    public void handleReceiveUris(List<Uri> data) {
        mSubscription.add(mModel.handleMultiReceiveUris(data).subscribe(new SimpleSubscriber<List<FileStorageBean>>() {
            @Override
            public void onNext(List<FileStorageBean> fileStorageBeans) {
                super.onNext(fileStorageBeans);
                // A null or empty result counts as a failure, the same as an error.
                if (fileStorageBeans == null || fileStorageBeans.size() == 0) {
                    mView.handleReceiveUrisFailed();
                    return;
                }
                mView.handleReceiveUrisSucc(fileStorageBeans);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.handleReceiveUrisFailed();
            }
        }));
    }

    @Override
    public void handleReceiveUri(Uri data) {
        mSubscription.add(mModel.handleMultiReceiveUri(data).subscribe(new SimpleSubscriber<FileStorageBean>() {
            @Override
            public void onNext(FileStorageBean fileStorageBean) {
                super.onNext(fileStorageBean);
                if (fileStorageBean != null) {
                    // Logs the bean and whether its file exists on disk.
                    AppLogger.info2("handleReceiveUri 07071922 : ", fileStorageBean.toString() + "---- : " + fileStorageBean.getFile().exists());
                }

                // A bean whose file does not exist is also treated as a failure.
                if (fileStorageBean == null || !fileStorageBean.getFile().exists()) {
                    mView.handleReceiveUrisFailed();
                    return;
                }

                // The single bean is wrapped in a list so the view has one success callback for
                // both Uri paths.
                List<FileStorageBean> fileStorageBeans = new ArrayList<>();
                fileStorageBeans.add(fileStorageBean);
                mView.handleReceiveUrisSucc(fileStorageBeans);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.handleReceiveUrisFailed();
            }
        }));
    }

    /**
     * Builds the SortUtil on first use and sorts by the current mSortType.
     */
    private List<FileStorageBean> sortFiles(List<FileStorageBean> fileStorageBeans) {
        if (mSortUtil == null) {
            mSortUtil = new SortUtil();
        }
        return mSortUtil.sortFile(getSortType(), fileStorageBeans);
    }
}
