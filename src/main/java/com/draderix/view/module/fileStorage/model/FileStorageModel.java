/*
 * Backs a file list under FileStorageManager's root path, pairing disk operations with DaoManager
 * records. getFilesFromDir loads the first page of a directory in a given sort order.
 * loadMoreFiles appends later pages, taking the last loaded record's pinyin key, time and folder
 * flag as its cursor. deleteFile removes the disk item, then hands removal of its record tree to
 * Schedulers.io. The handleMultiReceive methods turn Uris into beans on the io scheduler and
 * deliver them on the main thread.
 */
package com.draderix.view.module.fileStorage.model;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.draderix.view.module.fileStorage.bean.FileStorageBean;
import com.draderix.view.module.fileStorage.util.FileStorageManager;

import java.io.File;
import java.util.List;

import rx.functions.Action0;
import unnamed.DaoManager;
import rx.functions.Func1;
import rx.Observable;
import unnamed.PinyinUtil;
import unnamed.Schedulers;

public class FileStorageModel {
    /**
     * loadMoreFiles adds to this list in place, so the list that getFilesFromDir emitted grows as
     * well.
     */
    private List<FileStorageBean> files;
    private boolean hasLoadAll = false;

    /**
     * 递归删除数据库记录
     *
     * @param fileStorageBean
     */
    private void deleteDbData(final FileStorageBean fileStorageBean) {
        // Deletes this record by key, then each child record that findFilesInDir gives, depth
        // first.
        File rootPath = fileStorageBean.getFile();
        DaoManager.getInstance().deleteFileStorageByKey(fileStorageBean.getFilePath());
        List<FileStorageBean> innerFiles = DaoManager.getInstance().findFilesInDir(rootPath);
        if (innerFiles != null && innerFiles.size() > 0) {
            for (FileStorageBean fileStorage : innerFiles) {
                deleteDbData(fileStorage);
            }
        }
    }

    public boolean createFolder(final String newFolderName) {
        // The record is inserted before true is returned, so a list read at once holds it.
        boolean result = FileStorageManager.getInstance().createFolderInRootPath(newFolderName);
        // When folder creation under the root fails, no record is written.
        if (!result) {
            return false;
        }
        String rootDir = FileStorageManager.getInstance().getRootPath();
        String filePath = rootDir + File.separator + newFolderName;
        final FileStorageBean fileStorageBean = new FileStorageBean(
                filePath,
                rootDir,
                0,
                System.currentTimeMillis(),
                true,
                PinyinUtil.toPinyin(newFolderName) + newFolderName,
                newFolderName
        );
        DaoManager.getInstance().insertFileStorage(fileStorageBean);
        return true;
    }

    /**
     * Record cleanup runs when the delete succeeded or the file is already gone, so a missing file
     * still loses its records. True is returned right after the cleanup is handed to
     * Schedulers.io.
     */
    public boolean deleteFile(final FileStorageBean fileStorageBean) {
        // 先删除文件
        boolean result = FileStorageManager.getInstance().getFileUtil().deleteFile(fileStorageBean.getFile());
        if (result || !fileStorageBean.getFile().exists()) {
            Schedulers.io(new Action0() {
                @Override
                public void call() {
                    // A bean with an empty filePath has no usable key, so the record keyed by the
                    // File's absolute path is removed as well.
                    if (TextUtils.isEmpty(fileStorageBean.getFilePath())) {
                        DaoManager.getInstance().deleteFileStorageByKey(fileStorageBean.getFile().getAbsolutePath());
                    }
                    deleteDbData(fileStorageBean);
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike FileMoveModel, the argument itself is the key, so callers must pass the full path.
     */
    public boolean duplicateFileName(String fileName) {
        return DaoManager.getInstance().hasFileStorage(fileName);
    }

    public Observable<List<FileStorageBean>> getFilesFromDir(final File dir, final int sortWay) {
        return Observable.just(dir)
                .map(new Func1<File, List<FileStorageBean>>() {

                    @Override
                    public List<FileStorageBean> call(File dir) {
                        hasLoadAll = false;
                        // The null key and Long.MAX_VALUE stand where loadMoreFiles passes the
                        // last record's pinyin key and time.
                        files = DaoManager.getInstance().findFileStorageFiles(dir, sortWay, null, Long.MAX_VALUE);
                        // Example: 4 records set hasLoadAll true; 10 or more leave it false.
                        hasLoadAll = files.size() >= 10 ? false : true;
                        Log.d("getFilesFromDir 0721", "call: " + hasLoadAll);
                        return files;
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.mainThread());
    }

    public Observable<FileStorageBean> handleMultiReceiveUri(Uri uri) {
        return Observable.just(uri)
                .map(new Func1<Uri, FileStorageBean>() {
                    @Override
                    public FileStorageBean call(Uri uri) {
                        // Runs on the io scheduler; the resulting bean is delivered on the main
                        // thread.
                        return FileStorageManager.getInstance().getReceivedFile(uri);
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.mainThread());
    }


    public Observable<List<FileStorageBean>> handleMultiReceiveUris(List<Uri> uris) {
        return Observable.just(uris)
                .map(new Func1<List<Uri>, List<FileStorageBean>>() {
                    @Override
                    public List<FileStorageBean> call(List<Uri> uris) {
                        // The whole list is handled in one call and emitted as one list.
                        return FileStorageManager.getInstance().getReceivedFiles(uris);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(Schedulers.mainThread());
    }

    public boolean isHasLoadAll() {
        return hasLoadAll;
    }

    public Observable<List<FileStorageBean>> loadMoreFiles(final File dir, final int sortWay) {
        return Observable.just(dir)
                .map(new Func1<File, List<FileStorageBean>>() {
                    @Override
                    public List<FileStorageBean> call(File dir) {
                        // With nothing loaded, returns that list as is, null or empty, and
                        // hasLoadAll stays unchanged.
                        if (files == null || files.size() == 0) {
                            return files;
                        }
                        String loadMoreKey = files.get(files.size() - 1).getFilePathPinyin();
                        // The cursor is the last record's pinyin key, its getLastTime value, and
                        // the inverse of its folder flag.
                        List<FileStorageBean> moreResult = DaoManager.getInstance()
                                .findFileStoragePage(dir, sortWay, loadMoreKey, files.get(files.size() - 1).getLastTime(), !files.get(files.size() - 1).getIsFolder());
                        Log.d("loadMoreFiles 0721 ", "call:  moredata size : " + (moreResult == null ? 0 : moreResult.size()));
                        if (moreResult != null) {
                            hasLoadAll = moreResult.size() >= 10 ? false : true;
                            files.addAll(moreResult);
                        }
                        return files;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(Schedulers.mainThread());
    }
}
