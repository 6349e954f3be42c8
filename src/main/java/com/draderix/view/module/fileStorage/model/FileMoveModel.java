/*
 * Keeps the state of a move or copy screen: the records picked by setMovedFiles and a paged
 * listing of the target directory. getFiles loads the first page of records under a parent path
 * and loadMoreFiles adds later pages; hasLoadAll turns true once a page holds fewer than 10
 * records. moveFiles and copyFiles work on the stored selection, so setMovedFiles must be called
 * before either one runs. Each changes files on disk, rewrites their DaoManager records on the io
 * scheduler, and emits one combined boolean on the main thread after a one-second delay.
 */
package com.draderix.view.module.fileStorage.model;

import com.blankj.utilcode.util.FileUtils;
import com.draderix.view.module.fileStorage.bean.FileStorageBean;
import com.draderix.view.module.fileStorage.util.FileStorageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.DaoManager;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.Observable;
import unnamed.PinyinUtil;
import unnamed.Schedulers;

public class FileMoveModel {
    /**
     * False until a fetched page holds fewer than 10 records; getFiles sets it back to false
     * before each first-page query.
     */
    private boolean hasLoadAll = false;
    /**
     * Records shown for the directory being browsed; getFiles replaces it and loadMoreFiles swaps
     * in a longer copy.
     */
    private List<FileStorageBean> mCurrentDirFiles;
    /**
     * Selection that moveFiles and copyFiles iterate; it stays null until setMovedFiles is called.
     */
    private List<FileStorageBean> mMovedFiles;

    /**
     * 迁移文件
     *
     * @param fileStorageBean 被迁移文件
     * @param path            新的父文件夹路径
     */
    private void modify(FileStorageBean fileStorageBean, String path) {
        // Read before the path fields are rewritten below, so the later child lookup uses what
        // getFile gave for the old record. Example: record /r/a with child /r/a/f.txt moved to /x
        // becomes /x/a with parent /x, and the child is then moved to /x/a, giving /x/a/f.txt.
        File newFile = fileStorageBean.getFile();
        // 删除旧record
        DaoManager.getInstance().deleteFileStorageByKey(fileStorageBean.getFilePath());
        // 插入新record
        fileStorageBean.setFilePath(path + File.separator + fileStorageBean.getFile().getName());
        // The old key was deleted before setFilePath changed it; done the other way round, the old
        // record would stay behind.
        fileStorageBean.setParentPath(path);
        DaoManager.getInstance().insertFileStorage(fileStorageBean);
        // The recursion ends when the lookup gives null or an empty list, as it does for plain
        // files.
        List<FileStorageBean> innerFiles = DaoManager.getInstance().findFilesInDir(newFile);
        if (innerFiles != null && innerFiles.size() > 0) {
            for (FileStorageBean innerBean : innerFiles) {
                // Each child's new parent is this record's new path, which is path plus separator
                // plus this file's name.
                modify(innerBean, path + File.separator + newFile.getName());
            }
        }
    }

    public Observable<Boolean> copyFiles(final String toPath) {
        // The selected beans are changed in place, so callers holding mMovedFiles see the new
        // paths. An empty selection emits true.
        return Observable.just(mMovedFiles)
                .map(new Func1<List<FileStorageBean>, Boolean>() {
                    @Override
                    public Boolean call(List<FileStorageBean> files) {
                        boolean result = true;
                        for (FileStorageBean file : files) {
                            try {
                                // A null result marks only this item as failed; the loop goes on,
                                // so the emitted value is true only if every copy returned a file.
                                File newFile = FileStorageManager.getInstance().copyFile(file.getFile(), toPath);
                                if (newFile != null) {
                                    file.setFilePath(newFile.getAbsolutePath());
                                    file.setParentPath(newFile.getParent());
                                    DaoManager.getInstance().saveFileStorage(file);
                                } else {
                                    result = false;
                                }
                            } catch (Exception e) {
                                // rethrows the exception to the subscriber; does not return
                                Exceptions.propagate(e);
                                // Only there so the catch block ends in a throw; propagate already
                                // throws, so it never runs. Items copied before the exception keep
                                // their saved records.
                                throw null;
                            }
                        }
                        return result;
                    }
                }).delay(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.mainThread());
    }

    /**
     * Returns false, with no record written, when basePath is not an existing directory or the
     * folder can't be made.
     */
    public boolean createFolder(String basePath, String newFolderName) {
        File path = new File(basePath);
        if (path.exists() && path.isDirectory()) {
            boolean result = FileStorageManager.getInstance().createFolder(path, newFolderName);
            if (!result) {
                return false;
            }
            String filePath = basePath + File.separator + newFolderName;
            // The sort key is the name's pinyin followed by the name itself, the same form
            // FileStorageModel.createFolder builds.
            FileStorageBean fileStorageBean = new FileStorageBean(
                    filePath,
                    basePath,
                    0,
                    System.currentTimeMillis(),
                    true,
                    PinyinUtil.toPinyin(newFolderName) + newFolderName,
                    newFolderName
            );
            DaoManager.getInstance().insertFileStorage(fileStorageBean);
            return true;

        } else {
            return false;
        }
    }

    public boolean duplicateFileName(String path, String fileName) {
        // The key is built as path plus separator plus name, the same form that modify and
        // createFolder write.
        return DaoManager.getInstance().hasFileStorage(path + File.separator + fileName);
    }

    public Observable<List<FileStorageBean>> getFiles(final String pathName) {
        return Observable.just(pathName)
                .map(new Func1<String, List<FileStorageBean>>() {
                    @Override
                    public List<FileStorageBean> call(String path) {
                        hasLoadAll = false;
                        // The null key asks for the first page; the result is used without a null
                        // check.
                        mCurrentDirFiles = DaoManager.getInstance().findFileStorageByParent(path, null);
                        // Example: 7 records mark everything loaded; exactly 10 leave hasLoadAll
                        // false, so one more page may still be asked for.
                        if (mCurrentDirFiles.size() < 10) {
                            hasLoadAll = true;
                        }
                        return mCurrentDirFiles;
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.mainThread());
    }

    public List<FileStorageBean> getMovedFiles() {
        return mMovedFiles;
    }

    public boolean isHasLoadAll() {
        return hasLoadAll;
    }

    public Observable<List<FileStorageBean>> loadMoreFiles(final String pathName) {
        return Observable.just(pathName)
                .map(new Func1<String, List<FileStorageBean>>() {
                    @Override
                    public List<FileStorageBean> call(String path) {
                        // With nothing loaded, the list is returned as is, null or empty, and
                        // hasLoadAll stays unchanged.
                        if (mCurrentDirFiles == null || mCurrentDirFiles.size() == 0) {
                            return mCurrentDirFiles;
                        }
                        // The last shown record's pinyin key goes in as the paging key where
                        // getFiles passed null.
                        String loadMoreKey = mCurrentDirFiles.get(mCurrentDirFiles.size() - 1).getFilePathPinyin();
                        List<FileStorageBean> moreResult = DaoManager.getInstance().findFileStorageByParent(path, loadMoreKey);
                        if (moreResult != null) {
                            // If moreResult is null, neither the flag nor the list changes.
                            hasLoadAll = moreResult.size() >= 10 ? false : true;
                            // Appends to a copy, so a list already handed to subscribers is
                            // not changed on this thread.
                            List<FileStorageBean> merged = new ArrayList<>(mCurrentDirFiles);
                            merged.addAll(moreResult);
                            mCurrentDirFiles = merged;
                        }
                        return mCurrentDirFiles;
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.mainThread());
    }

    /**
     * Each item is moved to toPath plus separator plus its own name; its records are rewritten
     * only when FileUtils.move reports success. A failed move sets the result to false but the
     * loop goes on.
     */
    public Observable<Boolean> moveFiles(final String toPath) {
        return Observable.just(mMovedFiles)
                .map(new Func1<List<FileStorageBean>, Boolean>() {
                    @Override
                    public Boolean call(List<FileStorageBean> files) {
                        boolean result = true;
                        for (FileStorageBean innerFile : files) {
                            try {
                                File file = innerFile.getFile();
                                String toNewFile = toPath + File.separator + file.getName();
                                boolean success = FileUtils.move(file, new File(toNewFile));
                                if (success) {
                                    modify(innerFile, toPath);
                                } else {
                                    result = false;
                                }
                            } catch (Exception e) {
                                // rethrows the exception to the subscriber; does not return
                                Exceptions.propagate(e);
                                // As in copyFiles, this line never runs; items moved before the
                                // exception keep their rewritten records.
                                throw null;
                            }
                        }
                        return result;
                    }
                }).delay(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.mainThread());
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list change what gets
     * moved.
     */
    public void setMovedFiles(List<FileStorageBean> movedFiles) {
        mMovedFiles = movedFiles;
    }
}
