/*
 * Presents a file list for one of two sources: a file category (given a FileType) or a folder on
 * disk (given a directory path), both read from the launching Intent. initParams must run first,
 * because it sets the mode flag and, in folder mode, the root File that listing, searching, paging
 * and folder creation all read. Each request subscribes to an Observable from FileListModel and
 * passes the result to the View. Checked items, the loaded list and the "all loaded" flag live in
 * the model, so these calls share that state.
 */
package com.draderix.view.module.fileStorage.presenter;

import android.content.Intent;
import android.util.Log;

import com.draderix.view.module.fileStorage.FileListContract;
import com.draderix.view.module.fileStorage.bean.FileStorageBean;
import com.draderix.view.module.fileStorage.bean.FileType;
import com.draderix.view.module.fileStorage.model.FileListModel;
import com.draderix.view.module.fileStorage.util.FileStorageManager;
import com.draderix.view.module.fileStorage.util.SortUtil;

import java.io.File;
import java.util.List;

import rx.subscriptions.CompositeSubscription;
import unnamed.DaoManager;
import rx.Observable;
import unnamed.SimpleSubscriber;

public class FileListPresenter implements FileListContract.Presenter {
    private FileListContract.View mView;
    private FileListModel mModel;
    /**
     * Holds every subscription this presenter starts, so unSubscribe can cancel all of them at
     * once.
     */
    private CompositeSubscription mSubscription;
    /**
     * Passed through to the model on listing and paging calls; setSortType changes it and reloads.
     */
    private int mSortType = 0;
    private FileType mFileType;
    /**
     * Set only from the Intent; in folder mode initTitle turns it into mRootDir.
     */
    private String mDirPath;
    private File mRootDir;
    /**
     * When true, updateFiles and loadMoreData go through the search queries with searchKey instead
     * of the plain listing.
     */
    private boolean currentIsSearch;
    private boolean enterFromSearch;
    /**
     * Keeps the last search key so refreshes and paging repeat the same search.
     */
    private String searchKey = "";
    private SortUtil mSortUtil;
    /**
     * Chooses between category mode (true) and folder mode (false) in every method that queries
     * the model.
     */
    private boolean mIsFileCategoryDir;

    public FileListPresenter(FileListContract.View mView) {
        this.mView = mView;
        this.mView.setPresenter(this);
        mModel = new FileListModel();
        mSubscription = new CompositeSubscription();
    }

    /**
     * In folder mode this is also where mRootDir is created, so the later queries depend on it.
     * The title is shown only when that path exists and is a directory.
     */
    private void initTitle() {
        if (mIsFileCategoryDir) {
            mView.initTitle(mFileType, currentIsSearch,enterFromSearch);
        } else {
            mRootDir = new File(mDirPath);
            if (mRootDir.exists() && mRootDir.isDirectory()) {
                mView.initTitle(mRootDir.getName(), currentIsSearch,enterFromSearch);
            }
        }
    }

    @Override
    public void initParams(Intent intent) {
        // A non-null dirPath overrides fileType: with both extras present the presenter runs in
        // folder mode. With neither, the flag keeps its previous value.
        mFileType = (FileType) intent.getSerializableExtra("fileType");
        mDirPath = intent.getStringExtra("dirPath");
        if (null != mFileType) {
            mIsFileCategoryDir = true;
        }
        if (null != mDirPath) {
            mIsFileCategoryDir = false;
        }
        currentIsSearch = intent.getBooleanExtra("currentIsSearch", false);
        enterFromSearch = intent.getBooleanExtra("enterFromSearch", false);
        initTitle();
    }

    @Override
    public void getFiles() {
        if (mIsFileCategoryDir) {
            // The model's isHasLoadAll flag goes to the view along with the list, so the view can
            // tell whether more pages remain.
            mSubscription.add(mModel.getAllCategoryFiles(mFileType, getSortType()).subscribe(new SimpleSubscriber<List<FileStorageBean>>() {
                @Override
                public void onNext(List<FileStorageBean> fileStorageBeans) {
                    super.onNext(fileStorageBeans);
                    mView.showFileList(fileStorageBeans, mModel.isHasLoadAll());
                }
            }));
        } else {
            mSubscription.add(mModel.getFilesFromDir(mRootDir, getSortType()).subscribe(new SimpleSubscriber<List<FileStorageBean>>() {
                @Override
                public void onNext(List<FileStorageBean> fileStorageBeans) {
                    super.onNext(fileStorageBeans);
                    Log.d("getFiles ", "onNext: 0721 " + fileStorageBeans.size());
                    mView.showFileList(fileStorageBeans, mModel.isHasLoadAll());
                }
            }));
        }
    }

    @Override
    public String getCurrentDirPath() {
        return mDirPath;
    }

    @Override
    public boolean isFileCategoryDir() {
        return mIsFileCategoryDir;
    }

    @Override
    public FileType getFileType() {
        return mFileType;
    }

    private List<FileStorageBean> sortFiles(List<FileStorageBean> fileStorageBeans) {
        if (null == mSortUtil) {
            mSortUtil = new SortUtil();
        }
        return mSortUtil.sortFile(getSortType(), fileStorageBeans);
    }

    @Override
    public void selectedFileItem(FileStorageBean bean) {
        // The model tracks the checked set. The flags below are worked out again from that set
        // after every change.
        mModel.selectedFileItem(bean);
        boolean hasSelected = mModel.getCheckedFiles().size() > 0;
        boolean selectedDefaultFolder = mModel.selectedDefaultFolder();
        // Rename needs exactly one checked item, and no default folder among the checked ones. For
        // example, two plain files checked gives rename false, delete true, share true and
        // hasSelected true.
        boolean renameAccess = !selectedDefaultFolder && mModel.getCheckedFiles().size() == 1;
        boolean deleteAccess = hasSelected && !selectedDefaultFolder;
        boolean shareAccess = hasSelected && !selectedDefaultFolder;
        mView.changeFileOptLayoutState(renameAccess, deleteAccess, shareAccess, hasSelected);
    }

    @Override
    public void clearSelectedFileItem() {
        mModel.clearSelectedFileItem();
    }

    @Override
    public void deleteFiles() {
        mSubscription.add(mModel.deleteFiles().subscribe(new SimpleSubscriber<List<FileStorageBean>>() {
            @Override
            public void onNext(List<FileStorageBean> fileStorageBeans) {
                super.onNext(fileStorageBeans);
                mView.deleteFileResult(fileStorageBeans);
            }
        }));
    }

    @Override
    public boolean deleteFile(FileStorageBean bean) {
        // The database records are removed only after the file is deleted on disk, so a failed
        // delete leaves them in place. The result of the disk delete is returned.
        boolean deleteFile = FileStorageManager.getInstance().getFileUtil().deleteFile(bean.getFile());
        if (deleteFile) {
            deleteDbData(bean);
        }
        return deleteFile;
    }

    @Override
    public List<FileStorageBean> getCheckedFiles() {
        return mModel.getCheckedFiles();
    }

    @Override
    public void shareFiles() {
        // Returns without showing the tip or subscribing when nothing is checked.
        if (null == mModel.getCheckedFiles() || mModel.getCheckedFiles().size() == 0) {
            return;
        }
        mView.shareFileStart();
        mSubscription.add(mModel.getShareFiles().subscribe(new SimpleSubscriber<List<File>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The tip shown by shareFileStart is dismissed on both error and success, so it
                // does not stay on screen when the share preparation fails.
                mView.cancelOptLayoutTip();
            }

            @Override
            public void onNext(List<File> files) {
                super.onNext(files);
                mView.cancelOptLayoutTip();
                mView.showShareDialog(files);
            }
        }));
    }

    @Override
    public void createFolder(String folderName) {
        // The new folder is made under mRootDir, so this relies on folder mode having been set up
        // by initParams.
        mSubscription.add(mModel.createFolder(mRootDir, folderName).subscribe(new SimpleSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean created) {
                super.onNext(created);
                mView.showCreateFolderResult(created);
            }
        }));
    }

    @Override
    public void start() {

    }

    @Override
    public void searchFiles(String key) {
        this.searchKey = key;
        // The result count for the top bar is requested only in search mode. A search from a plain
        // listing still replaces the list but shows no count.
        if (currentIsSearch()) {
            Observable<Long> countSearchFiles = null;
            if (mIsFileCategoryDir) {
                countSearchFiles = mModel.getSearchFilesCount(mFileType, key);
            } else {
                countSearchFiles = mModel.getSearchFilesCount(mRootDir.getAbsolutePath(), key);
            }
            mSubscription.add(countSearchFiles.subscribe(new SimpleSubscriber<Long>() {
                @Override
                public void onNext(Long count) {
                    super.onNext(count);
                    // A null count is shown as 0.
                    if (null == count) count = 0L;
                    mView.setTopSearchCountTv(count);
                }
            }));
        }
        Observable<List<FileStorageBean>> searchFiles = null;
        if (mIsFileCategoryDir) {
            searchFiles = mModel.searchFilesFromCategory(mFileType, key);
        } else {
            // In folder mode the search is scoped to the root directory's absolute path.
            searchFiles = mModel.searchFilesInDir(mRootDir.getAbsolutePath(), key);
        }
        mSubscription.add(searchFiles.subscribe(new SimpleSubscriber<List<FileStorageBean>>() {
            @Override
            public void onNext(List<FileStorageBean> fileStorageBeans) {
                super.onNext(fileStorageBeans);
                mView.showFileList(fileStorageBeans, mModel.isHasLoadAll());
            }
        }));
    }

    @Override
    public void renameFile(String name) {
        mSubscription.add(mModel.renameFile(null, name).subscribe(new SimpleSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean renamed) {
                super.onNext(renamed);
                // The list is reloaded before the view gets the rename result, so the new name
                // shows up in the list.
                updateFiles();
                mView.renameResult(renamed);
            }
        }));
    }

    @Override
    public void unSubscribe() {
        // clear() unsubscribes the current subscriptions but leaves the composite usable, so later
        // calls can still add new ones.
        mSubscription.clear();
    }

    @Override
    public boolean currentIsSearch() {
        return currentIsSearch;
    }

    @Override
    public boolean isEnterFromSearch() {
        return enterFromSearch;
    }

    @Override
    public void updateFiles() {
        // The model's loaded list is dropped first, so the reload starts from the first page and
        // does not add to old results.
        if (null != mModel.getFileList()) {
            mModel.clearAllFiles();
        }
        if (currentIsSearch) {
            searchFiles(searchKey);
        } else {
            getFiles();
        }
    }

    @Override
    public void loadMoreData() {
        Observable<List<FileStorageBean>> listObservable = null;
        // Paging follows the same mode the list was loaded in: in search mode the next page comes
        // from the stored key, otherwise from the current sort order.
        if (currentIsSearch) {//search mode
            if (mIsFileCategoryDir) {
                listObservable = mModel.loadMoreFromSearch(mFileType, searchKey);
            } else {
                listObservable = mModel.loadMoreFromSearch(mRootDir.getAbsolutePath(), searchKey);
            }
        } else {
            if (mIsFileCategoryDir) {
                listObservable = mModel.loadMoreFiles(mFileType, getSortType());
            } else {
                listObservable = mModel.loadMoreFiles(mRootDir, getSortType());
            }
        }

        mSubscription.add(listObservable.subscribe(new SimpleSubscriber<List<FileStorageBean>>() {
            @Override
            public void onNext(List<FileStorageBean> fileStorageBeans) {
                super.onNext(fileStorageBeans);
                mView.showFileList(fileStorageBeans, mModel.isHasLoadAll());
            }
        }));
    }

    @Override
    public int getSortType() {
        return mSortType;
    }

    @Override
    public void setSortType(int sortType) {
        // Choosing the current sort order again does not trigger a reload.
        if (mSortType == sortType) {
            return;
        }
        mSortType = sortType;
        // The reload runs the plain listing even during a search, and it does not clear the
        // model's list first as updateFiles does.
        getFiles();
    }

    // Removes the stored record of the file and, recursively, of everything stored under it
    private void deleteDbData(FileStorageBean bean) {
        File file = bean.getFile();
        // The record is removed by its path key before its children are looked up. The recursion
        // stops when no records are found under a file.
        DaoManager.getInstance().deleteFileStorageByKey(bean.getFilePath());
        List<FileStorageBean> files = DaoManager.getInstance().findFilesInDir(file);
        if (null != files && files.size() > 0) {
            for (FileStorageBean child : files) {
                deleteDbData(child);
            }
        }
    }
}
