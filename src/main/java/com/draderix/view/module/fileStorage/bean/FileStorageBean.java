/*
 * Holds one file-list entry: paths, name, type, modification time, a pinyin-prefixed search key
 * and a checked flag read by the list adapter. Entries are built from a File, filling fields from
 * disk when it exists, or from stored column values. The File object is created lazily by getFile
 * from filePath, and equality and hashing use its absolute path.
 */
package com.draderix.view.module.fileStorage.bean;

import android.text.TextUtils;

import com.draderix.view.module.fileStorage.util.FileStorageManager;

import java.io.File;

import unnamed.BaseBean;
import unnamed.PinyinUtil;

/**
 * 文件列表项数据
 */
public class FileStorageBean extends BaseBean {
    public static final int PAGE_SIZE = 10;
    //    该条记录所引用的文件的路径
    private String filePath;
    //    该条记录所引用的文件的上级目录的路径
    private String parentPath;
    //    该条记录所引用的文件类型索引
    private int fileTypeIndex = 0;
    //    最后修改时间
    private long lastTime;
    //    是否为文件夹
    private Boolean isFolder;
    //    该条记录所引用的文件的路径的拼音
    private String filePathPinyin;
    //    该条记录所引用的文件的名称
    private String fileName;
    private FileType fileType = FileType.FILE_TYPE_DIR;
    private boolean mIsChecked;
    private File mFile;

    /**
     * This constructor always marks the entry as FILE_TYPE_DIR with isFolder true, whatever the
     * File is; the two-argument form sets another type.
     */
    public FileStorageBean(File file) {
        this.mFile = file;
        mIsChecked = false;
        // For a null or missing file, path, parent, name and time stay unset, so getFile later
        // returns null and getLastTime returns 0.
        if (file != null && file.exists()) {
            filePath = mFile.getAbsolutePath();
            parentPath = mFile.getParent();
            lastTime = mFile.lastModified();
            fileName = mFile.getName();
        }
        fileTypeIndex = FileType.FILE_TYPE_DIR.ordinal();
        fileType = FileType.FILE_TYPE_DIR;
        isFolder = Boolean.valueOf(this.fileTypeIndex == FileType.FILE_TYPE_DIR.ordinal());
        filePathPinyin = PinyinUtil.toPinyin(getFileName()) + getFileName();
    }

    public FileStorageBean(File file, FileType fileType) {
        this.mFile = file;
        mIsChecked = false;
        if (file != null && file.exists()) {
            filePath = mFile.getAbsolutePath();
            parentPath = mFile.getParent();
            lastTime = mFile.lastModified();
            fileName = mFile.getName();
        }
        this.fileType = fileType;
        fileTypeIndex = fileType.ordinal();
        isFolder = Boolean.valueOf(this.fileTypeIndex == FileType.FILE_TYPE_DIR.ordinal() || fileType == FileType.FILE_TYPE_DIR);
        filePathPinyin = PinyinUtil.toPinyin(getFileName()) + getFileName();
    }

    /**
     * Restores an entry from stored values; fileTypeIndex must be non-null and a valid FileType
     * ordinal (0 to 10), or unboxing or the values() lookup throws.
     */
    public FileStorageBean(String filePath,
                           String parentPath,
                           Integer fileTypeIndex,
                           long lastTime,
                           Boolean isFolder,
                           String filePathPinyin,
                           String fileName) {
        this.filePath = filePath;
        this.parentPath = parentPath;
        this.fileTypeIndex = fileTypeIndex;
        this.fileType = FileType.values()[fileTypeIndex];
        this.lastTime = lastTime;
        this.isFolder = isFolder;
        this.filePathPinyin = filePathPinyin;
        this.fileName = fileName;
    }

    @Override
    public boolean equals(Object o) {
        // Entries whose paths both resolve are equal when the absolute paths match, whichever
        // constructor built them; otherwise BaseBean's equals decides.
        if (o instanceof FileStorageBean) {
            String path = absolutePath();
            String otherPath = ((FileStorageBean) o).absolutePath();
            if (path != null && otherPath != null) {
                return path.equals(otherPath);
            }
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        String path = absolutePath();
        return path != null ? path.hashCode() : super.hashCode();
    }

    private String absolutePath() {
        File file = getFile();
        return file != null ? file.getAbsolutePath() : null;
    }

    public String getDateString() {
        // FileAdapter compares this formatted string between neighbouring rows to group them by
        // date.
        return FileStorageManager.getInstance().getFileUtil().getFileTime(getLastTime());
    }

    //获取时间戳
    public long getDateTimeStrap() {
        return getLastTime();
    }

    public File getFile() {
        // A null or empty filePath yields null; otherwise the File is created once and cached
        // until setFilePath clears it.
        if (filePath == null || TextUtils.isEmpty(filePath)) {
            return null;
        }
        if (mFile == null) {
            mFile = new File(filePath);
        }
        return mFile;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFilePathPinyin() {
        return filePathPinyin;
    }

    public FileType getFileType() {
        return fileType;
    }

    public Integer getFileTypeIndex() {
        return fileTypeIndex;
    }

    public Boolean getIsFolder() {
        return isFolder;
    }

    public long getLastTime() {
        // Zero is treated as not yet known: when a File is available its lastModified time is
        // stored and returned; with no file the result stays 0.
        if (lastTime == 0) {
            if (getFile() != null) {
                setLastTime(getFile().lastModified());
            } else {
                return lastTime;
            }
        }
        return lastTime;
    }

    public String getParentPath() {
        return parentPath;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean checked) {
        mIsChecked = checked;
    }

    /**
     * mFile must be non-null. The pinyin key is rebuilt from the current fileName, which this
     * method does not change, so the name should be set first when replacing the file.
     */
    public void setFile(File mFile) {
        this.mFile = mFile;
        filePath = mFile.getAbsolutePath();
        parentPath = mFile.getParent();
        lastTime = mFile.lastModified();
        setFilePathPinyin(PinyinUtil.toPinyin(getFileName()) + getFileName());
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
        // Dropping the cached File makes the next getFile build one from the new path.
        mFile = null;
    }

    public void setFilePathPinyin(String filePathPinyin) {
        this.filePathPinyin = filePathPinyin;
    }

    /**
     * fileType and fileTypeIndex are set independently; neither setter updates the other or
     * isFolder.
     */
    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public void setFileTypeIndex(Integer fileTypeIndex) {
        this.fileTypeIndex = fileTypeIndex;
    }

    public void setIsFolder(Boolean isFolder) {
        this.isFolder = isFolder;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    @Override
    public String toString() {
        return String.valueOf(absolutePath());
    }
}
