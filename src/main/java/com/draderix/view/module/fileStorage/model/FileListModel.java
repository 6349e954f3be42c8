/*
 * Holds the current page of file-storage records and the user's checked selection, and wraps each
 * database or disk operation in an RxJava Observable whose work runs inside map. All of them
 * except createFolder also pass through RxUtils.applySchedulersDelayError. Initial loads and
 * searches replace the shared files list and set hasLoadAll when fewer than 10 rows come back. The
 * loadMore variants take the last record of that list as a cursor and append the next page, so a
 * load or search must run before its matching loadMore. The checkedFiles list, built by
 * selectedFileItem, feeds delete, rename, share and the default-folder check.
 */
package com.draderix.view.module.fileStorage.model;

import com.draderix.view.module.fileStorage.bean.FileStorageBean;
import com.draderix.view.module.fileStorage.bean.FileType;
import com.draderix.view.module.fileStorage.util.FileStorageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.exceptions.Exceptions;
import unnamed.RxUtils;
import unnamed.DaoManager;
import rx.functions.Func1;
import unnamed.PinyinUtil;
import rx.Observable;

/**
 * 本地文件列表model
 */

public class FileListModel {
    private static final String TAG = "FileListModel";
    /**
     * Current result list: replaced by each load or search, grown in place by loadMore, read by
     * getFileList and emptied by clearAllFiles. The Observables emit this same list object, so a
     * subscriber's reference changes when a later loadMore appends to it.
     */
    private List<FileStorageBean> files;
    /**
     * Created lazily by selectedFileItem and null until the first selection; renameFile,
     * selectedDefaultFolder and duplicateFileName with a null rootDir read it without a null
     * check.
     */
    private List<FileStorageBean> checkedFiles;

    /**
     * True once the last query returned fewer than 10 rows, which is taken as there being no
     * further page; for example, a page of 10 rows leaves it false and a page of 7 sets it true.
     */
    private boolean hasLoadAll = false;


    /**
     * 获取数据库文件列表
     * @param rootDir 文件夹，若filePathPinyin不传递，则获取该目录下最顶层的
     */
    public Observable<List<FileStorageBean>> getFilesFromDir(final File rootDir,
                                                     final int sortType) {
        return Observable.just(rootDir)
                .map(new Func1<File, List<FileStorageBean>>() {
                    @Override
                    public List<FileStorageBean> call(File file) {
                        // Reset before querying so a true left by an earlier, shorter result does
                        // not carry over to this one.
                        hasLoadAll = false;
                        // A null pinyin cursor and Long.MAX_VALUE as the time cursor are what a
                        // first page passes; loadMoreFiles(File, int) passes the last record's
                        // values in their place.
                        files = DaoManager.getInstance().findFileStorageFiles(rootDir, sortType, null, Long.MAX_VALUE);
                        if (files.size() < 10) {
                            hasLoadAll = true;
                        }
                        return files;
                    }
                })
                .compose(RxUtils.applySchedulersDelayError());
    }


    /**
     * 获取全部文件
     *
     * @param fileType  查询的文件类型
     */
    public Observable<List<FileStorageBean>> getAllCategoryFiles(FileType fileType, int sortType) {
        return Observable.just(fileType)
                .map(type -> {
                    hasLoadAll = false;
                    // The enum's ordinal is the type code passed to the query, so reordering
                    // FileType constants changes which code is queried.
                    files = DaoManager.getInstance().findFilesByType((int) fileType.ordinal(), sortType, null, Long.MAX_VALUE);
                    if (files.size() < 10) {
                        hasLoadAll = true;
                    }
                    return files;
                })
                .compose(RxUtils.applySchedulersDelayError());
    }


    /**
     * 加载更多
     */
    public Observable<List<FileStorageBean>> loadMoreFiles(FileType mFileType, int sortType) {
        return Observable.just(mFileType)
                .map(new Func1<FileType, List<FileStorageBean>>() {

                    @Override
                    public List<FileStorageBean> call(FileType fileType) {
                        // With no current list there is no last record to page from, so no query
                        // runs and the null or empty list is emitted as is.
                        if (files == null || files.size() == 0) {
                            return files;
                        }
                        // Paging cursor: the last loaded record's pinyin path here and its last
                        // time below, so loadMore depends on files still holding the previous
                        // page.
                        String filePathPinyin = files.get(files.size() - 1).getFilePathPinyin();
                        List<FileStorageBean> fileStorageBeans = DaoManager.getInstance()
                                .findFilesByType((int) fileType.ordinal(), sortType, filePathPinyin,
                                        files.get(files.size() - 1).getLastTime());
                        if (fileStorageBeans != null) {
                            // Only a non-null page updates the flag; a null result leaves
                            // hasLoadAll and files as they were.
                            hasLoadAll = fileStorageBeans.size() < 10;
                            // Appends to the existing list, so the emitted value is the whole
                            // accumulated list, not just the new rows.
                            files.addAll(fileStorageBeans);
                        }
                        return files;
                    }
                })
                .compose(RxUtils.applySchedulersDelayError());
    }


    public Observable<List<FileStorageBean>> loadMoreFiles(File file, int sortType) {
        return Observable.just(file)
                .map(new Func1<File, List<FileStorageBean>>() {
                    @Override
                    public List<FileStorageBean> call(File file) {
                        if (files == null || files.size() == 0) {
                            return files;
                        }
                        String filePathPinyin = files.get(files.size() - 1).getFilePathPinyin();
                        // Besides the pinyin and time cursors, this passes true when the last
                        // loaded record is not a folder.
                        List<FileStorageBean> fileStorageBeans = DaoManager.getInstance()
                                .findFileStoragePage(file, sortType, filePathPinyin,
                                        files.get(files.size() - 1).getLastTime(),
                                        !files.get(files.size() - 1).getIsFolder());
                        if (fileStorageBeans != null) {
                            hasLoadAll = fileStorageBeans.size() < 10;
                            files.addAll(fileStorageBeans);
                        }
                        return files;
                    }
                })
                .compose(RxUtils.applySchedulersDelayError());
    }


    public Observable<List<FileStorageBean>> searchFilesFromCategory(FileType mFileType, String searchKey) {
        return Observable.just(searchKey)
                .map(new Func1<String, List<FileStorageBean>>() {

                    @Override
                    public List<FileStorageBean> call(String key) {
                        hasLoadAll = false;
                        // Search passes only a key, a type and a pinyin cursor (null for the first
                        // page); it takes no sort type, unlike getAllCategoryFiles.
                        files = DaoManager.getInstance().searchFilesByType(key, mFileType, null);
                        if (files.size() < 10) {
                            hasLoadAll = true;
                        }
                        return files;
                    }
                })
                .compose(RxUtils.applySchedulersDelayError());

    }

    public Observable<List<FileStorageBean>> searchFilesInDir(String dirPath, String searchKey) {
        return Observable.just(searchKey)
                .map(new Func1<String, List<FileStorageBean>>() {

                    @Override
                    public List<FileStorageBean> call(String key) {
                        hasLoadAll = false;
                        // Same first-page pattern as searchFilesFromCategory, but the query is
                        // limited by the directory path instead of a file type.
                        files = DaoManager.getInstance().searchFileStorage(dirPath, key, null);
                        if (files.size() < 10) {
                            hasLoadAll = true;
                        }
                        return files;
                    }
                })
                .compose(RxUtils.applySchedulersDelayError());

    }


    /**
     * 加载更多search
     */
    public Observable<List<FileStorageBean>> loadMoreFromSearch(FileType fileType, String searchKey) {
        return Observable.just(searchKey)
                .map(new Func1<String, List<FileStorageBean>>() {

                    @Override
                    public List<FileStorageBean> call(String key) {
                        if (files == null || files.size() == 0) {
                            return files;
                        }
                        String filePathPinyin = files.get(files.size() - 1).getFilePathPinyin();
                        // Search paging uses only the last record's pinyin path as its cursor,
                        // with no time value.
                        List<FileStorageBean> fileStorageBeans = DaoManager.getInstance().searchFilesByType(key, fileType, filePathPinyin);
                        if (fileStorageBeans != null) {
                            hasLoadAll = fileStorageBeans.size() < 10;
                            files.addAll(fileStorageBeans);
                        }
                        return files;
                    }
                })
                .compose(RxUtils.applySchedulersDelayError());

    }

    public Observable<List<FileStorageBean>> loadMoreFromSearch(String rootPath, String searchKey) {
        return Observable.just(searchKey)
                .map(new Func1<String, List<FileStorageBean>>() {

                    @Override
                    public List<FileStorageBean> call(String key) {
                        if (files == null || files.size() == 0) {
                            return files;
                        }
                        String filePathPinyin = files.get(files.size() - 1).getFilePathPinyin();
                        List<FileStorageBean> fileStorageBeans = DaoManager.getInstance().searchFileStorage(rootPath, key, filePathPinyin);
                        if (fileStorageBeans != null) {
                            hasLoadAll = fileStorageBeans.size() < 10;
                            files.addAll(fileStorageBeans);
                        }
                        return files;
                    }
                })
                .compose(RxUtils.applySchedulersDelayError());

    }


    /**
     * Counts matches for the key and type; it reads and writes neither files nor hasLoadAll, so it
     * can run alongside a search.
     */
    public Observable<Long> getSearchFilesCount(FileType fileType, String search) {
        return Observable.just(search)
                .map(new Func1<String, Long>() {
                    @Override
                    public Long call(String key) {
                        return DaoManager.getInstance().countFilesByType(key, fileType);
                    }
                })
                .compose(RxUtils.applySchedulersDelayError());
    }

    public Observable<Long> getSearchFilesCount(String dirPath, String search) {
        return Observable.just(search)
                .map(new Func1<String, Long>() {

                    @Override
                    public Long call(String key) {
                        return DaoManager.getInstance().countFileStorage(dirPath, key);
                    }
                })
                .compose(RxUtils.applySchedulersDelayError());
    }


    public List<FileStorageBean> getFileList() {
        return files;
    }

    /**
     * Clearing before dropping the reference also empties the list that subscribers received;
     * afterwards every loadMore emits null until a new load or search runs.
     */
    public void clearAllFiles(){
        if (files != null) {
            files.clear();
        }
        files=null;
    }

    public boolean isHasLoadAll() {
        return hasLoadAll;
    }

    /**
     * Toggles membership: a second call with an equal bean removes it, since contains and remove
     * use equals.
     */
    public void selectedFileItem(FileStorageBean fileStorageBean) {
        if (checkedFiles == null) {
            checkedFiles = new ArrayList<>();
        }
        if (checkedFiles.contains(fileStorageBean)) {
            checkedFiles.remove(fileStorageBean);
        } else {
            checkedFiles.add(fileStorageBean);
        }
    }

    /**
     * Keeps the list instance and only empties it; before any selection it does nothing.
     */
    public void clearSelectedFileItem() {
        if (getCheckedFiles() != null) {
            getCheckedFiles().clear();
        }
    }

    public List<FileStorageBean> getCheckedFiles() {
        return checkedFiles;
    }

    /**
     * Emits checkedFiles itself, so the changes made in map show up in the selection too; it fails
     * on an empty selection's null list if nothing was ever selected.
     */
    public Observable<List<FileStorageBean>> deleteFiles() {
        return Observable.<List<FileStorageBean>>just(getCheckedFiles())
                .map(new Func1<List<FileStorageBean>, List<FileStorageBean>>() {

                    // removeAll drops every bean that deleteFileBeans returns; the database
                    // cleanup below runs only for the beans left, and the same list, now holding
                    // only those, is emitted.
                    @Override
                    public List<FileStorageBean> call(List<FileStorageBean> fileStorageBeen) {
                        //先删除文件列表
                        fileStorageBeen.removeAll(FileStorageManager.getInstance().deleteFileBeans
                                (fileStorageBeen));
                        //文件夹则继续删除
                        deleteFile(fileStorageBeen);
                        return fileStorageBeen;
                    }
                })
                .compose(RxUtils.applySchedulersDelayError());

    }

    /**
     * 批量删除
     */
    private void deleteFile(List<FileStorageBean> list) {
        // A null or empty list is a no-op.
        if (list == null || list.size() == 0) {
            return;
        }
        for (FileStorageBean fileStorageBean : list) {
            deleteFile(fileStorageBean);
        }
    }

    /**
     * 递归删除文件
     */
    private void deleteFile(FileStorageBean fileStorageBean) {
        // Removes this record by its path key, then looks up records inside its file and recurses
        // into each, so a folder's whole subtree is removed and recursion depth equals nesting
        // depth.
        File file = fileStorageBean.getFile();
        DaoManager.getInstance().deleteFileStorageByKey(fileStorageBean.getFilePath());
        List<FileStorageBean> list = DaoManager.getInstance().findFilesInDir(file);
        if (list != null && list.size()>0) {
            for (FileStorageBean child : list) {
                deleteFile(child);
            }
        }
    }


    /**
     * No scheduler transformer is applied here, so the work runs on whatever thread subscribes
     * unless the caller adds one.
     */
    public Observable<Boolean> createFolder(File mRootDir, String folderName) {
        return Observable.just(folderName)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        // The duplicate check asks the database, not the disk, whether the target
                        // path is already recorded.
                        if (duplicateFileName(mRootDir, s)) {
                            return false;
                        }
                        if (!FileStorageManager.getInstance().createFolder(mRootDir, folderName)) {
                            return false;
                        }

                        // The new path joins the root's absolute path and the folder name; the
                        // seventh constructor argument is the pinyin of the name followed by the
                        // name itself.
                        String filePath = mRootDir.getAbsolutePath() + File.separator + folderName;
                        FileStorageBean fileStorageBean = new FileStorageBean(
                                filePath,
                                mRootDir.getAbsolutePath(),
                                0,
                                System.currentTimeMillis(),
                                true,
                                PinyinUtil.toPinyin(folderName) + folderName,
                                folderName
                        );
                        // Reached only after createFolder on disk succeeds, so a failed creation
                        // leaves the database untouched.
                        DaoManager.getInstance().insertFileStorage(fileStorageBean);
                        return true;
                    }
                });


    }

    /**
     * The rename acts on the first checked item; the file argument is only the directory for the
     * duplicate check, and a null one falls back to that item's parent. The result is emitted 1000
     * ms later.
     */
    public Observable<Boolean> renameFile(File file, String name) {
        return Observable.just(name)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        if (duplicateFileName(file, s)) {
                            return false;
                        }
                        // Captured before renaming because afterwards the same bean's getFile() is
                        // read as the renamed file.
                        String oldPath= checkedFiles.get(0).getFilePath();
                        //还是下面的先改名再执行数据库文件
                        if(!FileStorageManager.getInstance().renameFile(checkedFiles.get(0), name)){
                            return false;
                        }
                        // The old record is deleted and a new one is built from the renamed file
                        // and its detected type; if the disk rename fails, the database is not
                        // touched.
                        DaoManager.getInstance().deleteFileStorageByKey(oldPath);
                        File renamedFile = checkedFiles.get(0).getFile();
                        FileStorageBean renamedBean = new FileStorageBean(
                                renamedFile,
                                FileStorageManager.getInstance().getFileUtil().getFileType(renamedFile));
                        DaoManager.getInstance().insertFileStorage(renamedBean);
                        return true;
                    }
                })
                .delay(1000,TimeUnit.MILLISECONDS)
                .compose(RxUtils.applySchedulersDelayError());
    }

    /**
     * Builds the candidate path as directory, separator and name (directory /a and name b give
     * /a/b) and reports whether a record with that path key exists.
     */
    public boolean duplicateFileName(File rootDir, String name) {
        if (rootDir == null) {
            rootDir = checkedFiles.get(0).getFile().getParentFile();
        }
        return DaoManager.getInstance()
                .hasFileStorage(rootDir.getAbsolutePath() + File.separator + name);
    }

    public Observable<List<File>> getShareFiles() {
        return Observable.<List<FileStorageBean>>just(getCheckedFiles())
                .map(new Func1<List<FileStorageBean>, List<File>>() {
                    @Override
                    public List<File> call(List<FileStorageBean> fileStorageBeen) {
                        // One checked item goes through getShareFile; any other count, empty
                        // included, goes through getShareFiles with the whole list.
                        if (fileStorageBeen.size() == 1) {
                            try {
                                return FileStorageManager.getInstance().getFileUtil().getShareFile(getCheckedFiles().get(0));

                            } catch (Exception e) {
                                // Exceptions.propagate rethrows the failure unchecked so it
                                // reaches the subscriber's onError; the throw null after it is
                                // never reached and only ends the branch as Java requires.
                                Exceptions.propagate(e);
                                throw null;
                            }
                        } else {
                            try {
                                return FileStorageManager.getInstance().getFileUtil().getShareFiles(getCheckedFiles());
                            } catch (Exception e) {
                                Exceptions.propagate(e);
                                throw null;
                            }
                        }
                    }
                })
                .compose(RxUtils.applySchedulersDelayError());
    }

    /**
     * True if any selected bean that is also flagged checked has the default folder's absolute
     * path; it needs checkedFiles to be non-null.
     */
    public boolean selectedDefaultFolder() {
        for (FileStorageBean fileStorageBean : checkedFiles) {
            if (fileStorageBean.isChecked() &&
                    fileStorageBean.getFile().getAbsolutePath().equals(FileStorageManager.getInstance().getDefaultFolderPath())) {
                return true;
            }
        }
        return false;
    }
}
