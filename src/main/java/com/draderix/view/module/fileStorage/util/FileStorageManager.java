/*
 * Holds one shared manager that picks a storage root under the app's files area, creates a default
 * subfolder there, and forwards listing, search, copy, move, delete and rename work to one
 * FileStorageUtil. The constructor runs init, so the root directory, default folder name and util
 * are set up on the first getInstance call and later calls reuse them. Paths from getRootPath,
 * getDefaultFolderPath and the category listings all derive from the mRootDir chosen in init. Most
 * methods first call PatchProxy.proxy and, when its result is marked isSupported, return that
 * result instead of running their own body.
 */
package com.draderix.view.module.fileStorage.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.UriUtils;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.module.fileStorage.bean.FileStorageBean;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.DaoManager;

public class FileStorageManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Subdirectory name appended to the base directory chosen in init, in both the external and
     * the internal case.
     */
    public static final String PATH = "fileStorage";
    private static final String TAG = "FileStorageManager";
    private static FileStorageManager mInstance;
    /**
     * Set to true only when init falls back to the internal files directory; stays false
     * otherwise.
     */
    private boolean isInternal;
    /**
     * Name of the default subfolder, read from a string resource in init and joined to the root
     * path by getDefaultFolderPath.
     */
    private String mDefaultFolder;
    private FileStorageUtil mFileUtil;
    /**
     * Assigned in init only once the directory exists or was created; it stays null if creating it
     * fails.
     */
    private File mRootDir;

    private FileStorageManager() {
        init();
    }

    private String getFileMimeType(Context context, Uri uri) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, uri}, this, changeQuickRedirect, false, 1671, new Class[]{Context.class, Uri.class}, String.class);
        return proxy.isSupported ? (String) proxy.result : getFileUtil().getFileMimeType(context, uri);
    }

    public static FileStorageManager getInstance() {
        // Static call, so PatchProxy gets null as the target and true as the static flag.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1654, new Class[0], FileStorageManager.class);
        if (proxy.isSupported) {
            return (FileStorageManager) proxy.result;
        }
        // Lazy creation: the first call builds the instance, which runs init through the
        // constructor.
        if (mInstance == null) {
            mInstance = new FileStorageManager();
        }
        return mInstance;
    }

    public File copyFile(File file, String destDir) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file, destDir}, this, changeQuickRedirect, false, 1673, new Class[]{File.class, String.class}, File.class);
        // Copying and moving are left entirely to FileStorageUtil; any exception it throws reaches
        // the caller unchanged.
        return proxy.isSupported ? (File) proxy.result : mFileUtil.copyFile(file, destDir);
    }

    public boolean createFolder(File parent, String folderName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parent, folderName}, this, changeQuickRedirect, false, 1667, new Class[]{File.class, String.class}, Boolean.TYPE);
        // File.mkdirs returns false when the folder already exists as well as when creation fails,
        // so false alone does not mean an error.
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : new File(parent, folderName).mkdirs();
    }

    public boolean createFolderInRootPath(String folderName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{folderName}, this, changeQuickRedirect, false, 1668, new Class[]{String.class}, Boolean.TYPE);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : createFolder(getRootDir(), folderName);
    }

    public List<FileStorageBean> deleteFileBeans(List<FileStorageBean> list) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 1670, new Class[]{List.class}, List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        // Collects only the beans whose deletion reported false; an empty result means every file
        // was deleted, and an empty input gives an empty result.
        ArrayList failed = new ArrayList();
        for (FileStorageBean fileStorageBean : list) {
            if (!mFileUtil.deleteFile(fileStorageBean.getFile())) {
                failed.add(fileStorageBean);
            }
        }
        return failed;
    }

    public List<FileStorageBean> getAllDoc() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1662, new Class[0], List.class);
        // Like the other category listings, this scans from the root directory chosen in init, not
        // from the default folder.
        return proxy.isSupported ? (List) proxy.result : mFileUtil.getAllDoc(getRootDir());
    }

    public List<FileStorageBean> getAllMusic() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1661, new Class[0], List.class);
        return proxy.isSupported ? (List) proxy.result : mFileUtil.getAllMusic(getRootDir());
    }

    public List<FileStorageBean> getAllPics() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1659, new Class[0], List.class);
        return proxy.isSupported ? (List) proxy.result : mFileUtil.getAllPictures(getRootDir());
    }

    public List<FileStorageBean> getAllVideos() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1660, new Class[0], List.class);
        return proxy.isSupported ? (List) proxy.result : mFileUtil.getAllVideos(getRootDir());
    }

    public List<FileStorageBean> getAllZip() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1663, new Class[0], List.class);
        return proxy.isSupported ? (List) proxy.result : mFileUtil.getAllZip(getRootDir());
    }

    public File getDefaulFolderDir() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1658, new Class[0], File.class);
        // Builds a new File from the path string on each call, so it reflects mRootDir and
        // mDefaultFolder at that moment.
        return proxy.isSupported ? (File) proxy.result : new File(getDefaultFolderPath());
    }

    public String getDefaultFolderPath() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1657, new Class[0], String.class);
        // For example, root /x/fileStorage and default folder name d give /x/fileStorage/d, joined
        // with the platform separator.
        return proxy.isSupported ? (String) proxy.result : getRootPath() + File.separator + mDefaultFolder;
    }

    public FileStorageUtil getFileUtil() {
        return mFileUtil;
    }

    public List<FileStorageBean> getOthersFiles() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1666, new Class[0], List.class);
        return proxy.isSupported ? (List) proxy.result : mFileUtil.getOthersFiles(getRootDir());
    }

    public FileStorageBean getReceivedFile(Uri uri) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, 1675, new Class[]{Uri.class}, FileStorageBean.class);
        if (proxy.isSupported) {
            return (FileStorageBean) proxy.result;
        }
        // URIs whose string contains "utilcode" are converted with UriUtils.uri2File; any other
        // URI is resolved through FileStorageUtil.getRealFilePath and wrapped in a File.
        File file = uri.toString().contains("utilcode") ? UriUtils.uri2File(uri) : new File(getFileUtil().getRealFilePath(uri));
        AppLogger.info2(TAG, "getReceivedFiles07071922 : single file " + file.getAbsolutePath() + " exits: " + file.exists());
        // A missing file yields null rather than a bean, which getReceivedFiles relies on to skip
        // it.
        if (file.exists()) {
            return new FileStorageBean(file, getFileUtil().getFileType(file));
        }
        return null;
    }

    public List<FileStorageBean> getReceivedFiles(List<Uri> list) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 1674, new Class[]{List.class}, List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        // Output keeps the input order but drops URIs whose file does not exist, so it can be
        // shorter than the input.
        ArrayList receivedFiles = new ArrayList();
        for (Uri uri : list) {
            FileStorageBean receivedFile = getReceivedFile(uri);
            if (receivedFile != null) {
                receivedFiles.add(receivedFile);
            }
        }
        return receivedFiles;
    }

    public File getRootDir() {
        return mRootDir;
    }

    public String getRootPath() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1656, new Class[0], String.class);
        return proxy.isSupported ? (String) proxy.result : mRootDir.getAbsolutePath();
    }

    public void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1655, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // AppContext.getInstance supplies the context for resources, directories and toasts, so
        // init needs no Context argument.
        AppContext appContext = AppContext.getInstance();
        mFileUtil = new FileStorageUtil();
        mDefaultFolder = appContext.getString(R.string.h4);
        File rootDir = null;
        // getExternalStorageState returns "mounted" (Environment.MEDIA_MOUNTED) when external
        // storage is usable; only then is the app-specific external directory tried.
        if (Environment.getExternalStorageState().equals("mounted")) {
            rootDir = appContext.getExternalFilesDir(PATH);
        }
        // Fallback when external storage is not mounted or getExternalFilesDir returned null:
        // <files dir>/fileStorage/ in internal storage, and isInternal is set.
        if (rootDir == null) {
            rootDir = new File(appContext.getFilesDir() + File.separator + PATH + File.separator);
            isInternal = true;
        }
        // On mkdirs failure a toast is shown and init returns early, so mRootDir stays null, the
        // default folder is not created and nothing is passed to DaoManager.
        if (!rootDir.exists()) {
            if (!rootDir.mkdirs()) {
                Toast.makeText(appContext, appContext.getString(R.string.h5), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        this.mRootDir = rootDir;
        File defaultFolder = new File(mRootDir, mDefaultFolder);
        if (!defaultFolder.exists()) {
            // Failing to create the default folder only shows a toast; init still goes on to hand
            // the folder's bean to DaoManager.saveFileStorage.
            if (!defaultFolder.mkdirs()) {
                Toast.makeText(appContext, appContext.getString(R.string.h3), Toast.LENGTH_SHORT).show();
            }
        }
        // Runs on every init that gets this far, including when the default folder already
        // existed.
        DaoManager.getInstance().saveFileStorage(new FileStorageBean(defaultFolder));
    }

    public void installApk(Context context, File file) {
        if (PatchProxy.proxy(new Object[]{context, file}, this, changeQuickRedirect, false, 1676, new Class[]{Context.class, File.class}, Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        // FLAG_ACTIVITY_NEW_TASK is needed because context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(context, "com.draderix.view.FileProvider", file), "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    public boolean isInternal() {
        return isInternal;
    }

    public File moveFile(File file, String destDir) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file, destDir}, this, changeQuickRedirect, false, 1672, new Class[]{File.class, String.class}, File.class);
        return proxy.isSupported ? (File) proxy.result : mFileUtil.moveFile(file, destDir);
    }

    public boolean renameFile(FileStorageBean fileStorageBean, String newName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{fileStorageBean, newName}, this, changeQuickRedirect, false, 1669, new Class[]{FileStorageBean.class, String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // A missing file returns false before any rename is tried, leaving the bean unchanged.
        if (!fileStorageBean.getFile().exists()) {
            return false;
        }
        // The bean is pointed at the new name only when renameFile returns true.
        boolean renameFile = mFileUtil.renameFile(fileStorageBean.getFile(), newName);
        if (renameFile) {
            // The new path keeps the old parent directory, and the file type is recomputed from
            // the renamed file because the new name may give a different type.
            fileStorageBean.setFile(new File(fileStorageBean.getFile().getParent(), newName));
            fileStorageBean.setFileType(getFileUtil().getFileType(fileStorageBean.getFile()));
        }
        return renameFile;
    }

    public List<FileStorageBean> searchFiles(File file, String key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file, key}, this, changeQuickRedirect, false, 1664, new Class[]{File.class, String.class}, List.class);
        // The third argument is true unless the search starts exactly at the root path, compared
        // as absolute path strings.
        return proxy.isSupported ? (List) proxy.result : mFileUtil.searchFiles(file, key, !file.getAbsolutePath().equals(getRootPath()));
    }

    public List<FileStorageBean> searchFiles(String key, List<FileStorageBean> list) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key, list}, this, changeQuickRedirect, false, 1665, new Class[]{String.class, List.class}, List.class);
        // Searches within the given beans instead of scanning a directory; the matching is done by
        // FileStorageUtil.searchFiles.
        return proxy.isSupported ? (List) proxy.result : mFileUtil.searchFiles(key, list);
    }
}
