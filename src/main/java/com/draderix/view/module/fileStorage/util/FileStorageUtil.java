/*
 * Classifies files by lowercase name suffix, collects FileStorageBean lists from directory trees
 * by category, by name search or as a plain listing, copies, moves, renames, deletes and zips
 * files, formats sizes and times, and maps uris to filesystem paths. Every method but
 * pathOutsideAppData, and each anonymous filter's accept, first hands its arguments to PatchProxy
 * with changeQuickRedirect and a fixed id, and returns the proxy's result as is when it reports
 * isSupported. The category walks recurse through listFiles with filters that keep directories, so
 * descent continues. Uri resolution runs from getRealFilePath into getFilePathFromContentUri and
 * getDataColum, then a reflective FileProvider lookup, with pathOutsideAppData screening each
 * result.
 */
package com.draderix.view.module.fileStorage.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.module.fileStorage.bean.FileStorageBean;
import com.draderix.view.module.fileStorage.bean.FileType;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.AppLogger;
import unnamed.DateFormatter;

public class FileStorageUtil {
    /**
     * Static hook handed to every PatchProxy.proxy call in this class. The anonymous filters have
     * no field of that name, so their calls read this one too.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Log tag passed to every AppLogger call here.
     */
    private final String TAG = "fileStorage#FileStorageUtil";
    /**
     * Category filters. Each is built on the first call of its getAll method and reused on later
     * calls and in the recursion; mOtherFilter alone is rebuilt on every getOthersFiles call.
     */
    private FileFilter mDocFilter;
    private FileFilter mMusicFilter;
    private FileFilter mOtherFilter;
    private FileFilter mPicFilter;
    private FileFilter mVideoFilter;
    private FileFilter mZipFilter;


    /**
     * Extension suffixes by category, each lowercase with a leading dot. The is methods below test
     * lowercase names against the same suffixes written as literals.
     */
    private static final String AUDIO_APE = ".ape";
    private static final String AUDIO_CD = ".cd";
    private static final String AUDIO_MP3 = ".mp3";
    private static final String AUDIO_WAV = ".wav";
    private static final String AUDIO_WMA = ".wma";
    private static final String DOC_DOC = ".doc";
    private static final String DOC_DOCX = ".docx";
    private static final String DOC_PDF = ".pdf";
    private static final String DOC_PPT = ".ppt";
    private static final String DOC_PPTX = ".pptx";
    private static final String DOC_TEXT = ".text";
    private static final String DOC_TXT = ".txt";
    private static final String DOC_WPS = ".wps";
    private static final String DOC_XLS = ".xls";
    private static final String DOC_XLSX = ".xlsx";
    private static final String VIDEO_ASF = ".asf";
    private static final String VIDEO_AVI = ".avi";
    private static final String VIDEO_MKV = ".mkv";
    private static final String VIDEO_MP4 = ".mp4";
    private static final String VIDEO_MPG = ".mpg";
    private static final String VIDEO_RMVB = ".rmvb";
    private static final String PIC_BMP = ".bmp";
    private static final String PIC_GIF = ".gif";
    private static final String PIC_JPEG = ".jpeg";
    private static final String PIC_JPG = ".jpg";
    private static final String PIC_PNG = ".png";
    public static final String PIC_SVG = ".svg";
    private static final String ZIP_7Z = ".7z";
    private static final String ZIP_JAR = ".jar";
    private static final String ZIP_RAR = ".rar";
    private static final String ZIP_ZIP = ".zip";

    /**
     * Turns a byte count into text with one decimal place and a binary unit, stepping at 1024 B,
     * 1024 KB and 1024 MB. Sizes of a GB or more stay in GB however large they are.
     */
    private String formatFileSize(long size)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { new Long(size) }, this, changeQuickRedirect, false, 1711, new Class[] { Long.TYPE }, String.class);
        if (result.isSupported) {
            return (String)result.result;
        }
        // "#.0" prints an integer part only when it is nonzero, so zero would come out as ".0";
        // the early return gives "0B" instead.
        DecimalFormat format = new DecimalFormat("#.0");
        if (size == 0L) {
            return "0B";
        }
        // Worked values: 512 gives "512.0B"; 1536 gives 1536 / 1024 = 1.5 and "1.5KB"; 5242880
        // gives 5242880 / 1048576 = 5.0 and "5.0MB"; 3221225472 gives "3.0GB".
        return size < 1024L ? format.format((double)size) + "B" : (size < 1048576L ? format.format((double)size / 1024.0D) + "KB" : (size < 1073741824L ? format.format((double)size / 1048576.0D) + "MB" : format.format((double)size / 1.073741824E09D) + "GB"));
    }

    /**
     * Reads the "_data" column of the first row the resolver returns for the uri and selection,
     * giving that value or null. It is used both for the original uri and for MediaStore or
     * download uris built from a document id.
     */
    private String getDataColum(Context context, Uri uri, String selection, String[] selectionArgs)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { context, uri, selection, selectionArgs }, this, changeQuickRedirect, false, 1719, new Class[] { Context.class, Uri.class, String.class, String[].class }, String.class);
        if (result.isSupported)
        {
            return (String)result.result;
        }
        // Only the "_data" column is requested, since it is the only one read below.
        String[] projection = { "_data" };
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null))
        {
            // A provider may return a null cursor or no rows, and both give null. The
            // try-with-resources closes the cursor on every path.
            if (cursor != null && cursor.moveToFirst())
            {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
            return null;
        }
        catch (Exception e)
        {
            // Any failure is turned into null. This includes getColumnIndexOrThrow when the
            // provider has no "_data" column, and a SecurityException from the resolver.
            return null;
        }
    }

    /**
     * Maps a content uri to a filesystem path and returns null when nothing is found. Document
     * uris from the external storage, downloads and media providers are decoded from their
     * document id. Other uris, and document uris those branches do not settle, fall through to a
     * plain "_data" query on the uri itself.
     */
    private String getFilePathFromContentUri(Uri uri)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { uri }, this, changeQuickRedirect, false, 1718, new Class[] { Uri.class }, String.class);
        if (result.isSupported)
        {
            return (String)result.result;
        }
        if (uri == null) {
            return null;
        }
        AppContext context = AppContext.getInstance();
        // DocumentsContract exists from API 19 on, so older devices go straight to the final
        // query.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && (DocumentsContract.isDocumentUri(context, uri)))
        {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority()))
            {
                // A document id such as "primary:Download/a.txt" splits to ["primary",
                // "Download/a.txt"] and yields the external storage directory plus
                // "/Download/a.txt". Any parts after a second ":" are dropped.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                // Ids for other volumes, or ids with nothing after the colon, leave this branch
                // and reach the final query on the original uri.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1)
                {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            }
            else if ("com.android.providers.downloads.documents".equals(uri.getAuthority()))
            {
                // A downloads id is handled in three shapes: a bare number such as "42", "raw:"
                // followed by a path, and some other prefix before a number. In the prefixed
                // shapes the prefix is stripped first.
                String documentId = DocumentsContract.getDocumentId(uri);
                if (documentId != null && documentId.contains(":"))
                {
                    String[] split = documentId.split(":");
                    if (split.length > 1)
                    {
                        documentId = split[1];
                        // "raw:" ids and ids holding a path already point at the file
                        if ("raw".equalsIgnoreCase(split[0]) || documentId.contains("/")) {
                            return documentId;
                        }
                    }
                }
                // After stripping, "prefix:42" leaves "42". That is digits only, so it is looked
                // up as row 42 of the public downloads table. Ids that are neither a path nor
                // digits fall to the final query.
                if (documentId != null && TextUtils.isDigitsOnly(documentId))
                {
                    Uri downloadUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
                    return getDataColum(context, downloadUri, null, null);
                }
            }
            else if ("com.android.providers.media.documents".equals(uri.getAuthority()))
            {
                // An id such as "image:57" selects the image table and queries it with "_id=?"
                // bound to "57". The "video" and "audio" prefixes pick their own tables.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                Uri contentUri = null;
                if ("image".equals(type))
                {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                else if ("video".equals(type))
                {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }
                else if ("audio".equals(type))
                {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // An id without a part after the colon has no row id to bind, so it falls through
                // to the final query.
                if (split.length > 1)
                {
                    return getDataColum(context, contentUri, "_id=?", new String[] { split[1] });
                }
            }
        }
        // Fallback for non-document uris and unresolved document ids: the uri's own provider is
        // asked for its "_data" column.
        return getDataColum(context, uri, null, null);
    }

    /**
     * Returns path unchanged unless it resolves to the app's own data directory or somewhere under
     * it; that case gives null. Null input and canonicalization failures also give null.
     */
    private String pathOutsideAppData(Context context, String path)
    {
        if (path == null) {
            return null;
        }
        try
        {
            // Canonical forms resolve "." and ".." segments and symbolic links, so a path that
            // reaches the data directory through them is still caught by the prefix test.
            String canonical = new File(path).getCanonicalPath();
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            // The separator is appended so that siblings sharing a prefix are kept. With the data
            // dir at "/data/data/app", "/data/data/app/files/a" gives null, while
            // "/data/data/app2/a" is returned.
            if (canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator)) {
                return null;
            }
        }
        catch (IOException e)
        {
            // When either path cannot be canonicalized, the path is treated as rejected.
            return null;
        }
        return path;
    }

    /**
     * Returns a file's byte length, read through an opened stream's channel; null or nonexistent
     * files give 0. Opening the stream can throw, which the caller must handle.
     */
    private long getFileSize(File file)
            throws IOException
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { file }, this, changeQuickRedirect, false, 1710, new Class[] { File.class }, Long.TYPE);
        if (result.isSupported) {
            return ((Long)result.result).longValue();
        }
        long size = 0L;
        if (file == null)
        {
            return 0L;
        }
        // A directory passes exists() but cannot be opened as a FileInputStream. The constructor
        // throws, so getFileSizeString reports "0B" for it.
        if (file.exists())
        {
            try (FileInputStream input = new FileInputStream(file))
            {
                // The channel size is the file length in bytes at the moment of reading. The
                // stream is closed by the try-with-resources.
                size = input.getChannel().size();
            }
        }
        return size;
    }

    /**
     * Name-search worker for searchFiles. The filter already limits which children come back, and
     * onlyCurrentDir picks between one flat level and a recursive walk. When the starting file is
     * a regular file, it is added itself.
     */
    private List<FileStorageBean> searchFilesFromDir(File file, FileFilter filter, boolean onlyCurrentDir, String key)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { file, filter, new Byte(onlyCurrentDir ? (byte) 1 : (byte) 0), key }, this, changeQuickRedirect, false, 1688, new Class[] { File.class, FileFilter.class, Boolean.TYPE, String.class }, List.class);
        if (result.isSupported)
        {
            return (List)result.result;
        }
        List<FileStorageBean> list = new ArrayList<>();
        // A non-directory skips listing and only meets the isFile check below.
        if (file.isDirectory())
        {
            File[] children = file.listFiles(filter);
            // An unreadable directory gives a null array and an empty one a zero-length array;
            // both end the walk here with no entries.
            if ((children == null) || (children.length == 0)) {
                return list;
            }
            int j = children.length;
            int i = 0;
            while (i < j)
            {
                File child = children[i];
                // Flat mode: in this mode the filter requires the name to contain the key, so
                // every child returned is added with its detected type.
                if (onlyCurrentDir) {
                    list.add(new FileStorageBean(child, getFileType(child)));
                } else {
                    // In recursive mode the filter also passes directories that do not match, so a
                    // directory is listed itself only when its lowercased name contains key. Key
                    // is never empty here: an empty key makes the filter reject every child, which
                    // returns at the check above.
                    if ((child.isDirectory()) && (child.getName().toLowerCase().contains(key))) {
                        list.add(new FileStorageBean(child, FileType.FILE_TYPE_DIR));
                    }
                    // Every accepted child is walked. Matching regular files add themselves
                    // through the isFile branch of the recursive call, and directories contribute
                    // their matching contents. For a tree holding "a/notes.txt" and key "note",
                    // the result holds only notes.txt.
                    list.addAll(searchFilesFromDir(child, filter, onlyCurrentDir, key));
                }
                i += 1;
            }
        }
        if (file.isFile()) {
            list.add(new FileStorageBean(file, getFileType(file)));
        }
        return list;
    }

    /**
     * Writes file into zipOut under the name prefix parentPath, recursing into directories. For a
     * folder "photos" holding "a.jpg" and "sub/b.png", the entries are "photos/", "photos/a.jpg",
     * "photos/sub/" and "photos/sub/b.png", in listFiles order.
     */
    private void zipFiles(String parentPath, File file, ZipOutputStream zipOut)
            throws Exception
    {
        if (PatchProxy.proxy(new Object[]{parentPath, file, zipOut}, this, changeQuickRedirect, false, 1722, new Class[]{String.class, File.class, ZipOutputStream.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null stream is reported as an exception before anything is written.
        if (zipOut == null)
        {
            AppLogger.info2(this.TAG, " zip folder while zipOutputSteam is null");
            throw new Exception("zip folder Error ! cause by zipOutputSteam is null");
        }
        if (!file.isFile())
        {
            File[] children = file.listFiles();
            // Anything that is not a regular file gets an empty entry whose name ends with the
            // separator, which marks a directory in the archive. This entry is written even when
            // listFiles returned null.
            zipOut.putNextEntry(new ZipEntry(parentPath + file.getName() + File.separator));
            zipOut.closeEntry();
            if (children != null)
            {
                int j = children.length;
                int i = 0;
                while (i < j)
                {
                    File child = children[i];
                    // Each child's prefix gains this directory's name plus the separator, which
                    // builds the nested entry paths.
                    zipFiles(parentPath + file.getName() + File.separator, child, zipOut);
                    i += 1;
                }
            }
        }
        else
        {
            ZipEntry entry = new ZipEntry(parentPath + file.getName());
            // The input is opened before the entry is started, so an unreadable file throws before
            // any entry for it is written. Data is copied in 4096-byte chunks, and the finally
            // block closes the input even when a read or write fails.
            FileInputStream input = new FileInputStream(file);
            zipOut.putNextEntry(entry);
            byte[] buffer = new byte[4096];
            try
            {
                for (;;)
                {
                    int i = input.read(buffer);
                    if (i == -1) {
                        break;
                    }
                    zipOut.write(buffer, 0, i);
                }
            }
            finally
            {
                input.close();
            }
            // closeEntry is reached only when the copy succeeds. On failure, zipFolder closes the
            // stream and deletes the partial archive.
            zipOut.closeEntry();
        }
    }

    /**
     * Copies a readable regular file into destDir under a name that is free there, and returns the
     * new File. A missing, non-regular or unreadable source is logged and throws. destDir itself
     * is not created here.
     */
    public File copyFile(File srcFile, String destDir)
            throws Exception
    {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[] { srcFile, destDir }, this, changeQuickRedirect, false, 1714, new Class[] { File.class, String.class }, File.class);
        if (localPatchProxyResult.isSupported) {
            return (File)localPatchProxyResult.result;
        }
        // The first candidate is the source's own name; the loop below changes it only on a clash.
        File destFile = new File(destDir + File.separator + srcFile.getName());
        if (!srcFile.exists())
        {
            AppLogger.info2(this.TAG, "copy srcFile not exists");
            throw new Exception("copy File Error ! cause by src files not exists");
        }
        if (!srcFile.isFile())
        {
            AppLogger.info2(this.TAG, " copy srcFile is not a file");
            throw new Exception("copy File Error ! cause by src files is not a file");
        }
        if (!srcFile.canRead())
        {
            AppLogger.info2(this.TAG, " copy srcFile can not read");
            throw new Exception("copy File Error ! cause by src files can not read");
        }
        String baseName = srcFile.getName();
        String extension;
        // The name splits at its first dot, so "report.final.pdf" has base "report" and extension
        // ".final.pdf". A dot-leading name such as ".nomedia" has an empty base.
        if (!baseName.contains("."))
        {
            extension = "";
        }
        else
        {
            extension = baseName.substring(baseName.indexOf("."));
            baseName = baseName.substring(0, baseName.indexOf("."));
        }
        // append a counter to the name until it no longer collides
        int i = 1;
        while (destFile.exists())
        {
            // If "report.final.pdf" and "report1.final.pdf" both exist, the loop tries
            // "report1.final.pdf" and then settles on "report2.final.pdf". The counter starts
            // again from 1 on each call.
            destFile = new File(destDir + File.separator + baseName + i + extension);
            i += 1;
        }
        // The output is created only after a free name is found. Both streams close through
        // try-with-resources, even when a read or write fails.
        try (FileInputStream input = new FileInputStream(srcFile);
             FileOutputStream output = new FileOutputStream(destFile))
        {
            byte[] buffer = new byte[1024];
            for (;;)
            {
                // The counter is reused as the byte count of each 1024-byte read. The loop ends
                // when read returns -1 at end of file.
                i = input.read(buffer);
                if (i <= 0) {
                    break;
                }
                output.write(buffer, 0, i);
            }
        }
        // The returned File carries the final name, which may be numbered.
        return destFile;
    }

    /**
     * Deletes a file, or a directory depth first, and returns true only if everything was removed.
     * A missing path gives false.
     */
    public boolean deleteFile(File file)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { file }, this, changeQuickRedirect, false, 1715, new Class[] { File.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        if ((file.isFile()) && (file.exists())) {
            return file.delete();
        }
        if ((file.isDirectory()) && (file.exists()))
        {
            File[] children = file.listFiles();
            // A directory whose listing fails is left in place and reported as false.
            if (children == null) {
                return false;
            }
            for (File child : children)
            {
                // The walk stops at the first child that cannot be removed and returns false.
                // Children deleted before it stay deleted.
                if (!deleteFile(child)) {
                    return false;
                }
            }
            // The directory itself is removed last, once it has been emptied.
            return file.delete();
        }
        return false;
    }

    /**
     * Collects every document under file, recursing through subdirectories, and tags each with its
     * exact document type from getFileType. Only listed children are filtered, so a plain file
     * passed in directly is returned whatever its name.
     */
    public List<FileStorageBean> getAllDoc(File file)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { file }, this, changeQuickRedirect, false, 1680, new Class[] { File.class }, List.class);
        if (result.isSupported) {
            return (List)result.result;
        }
        // Built once and kept in mDocFilter for later calls and for the recursion below.
        if (this.mDocFilter == null) {
            this.mDocFilter = new FileFilter()
            {
                @Override
                public boolean accept(File candidate)
                {
                    PatchProxyResult acceptResult = PatchProxy.proxy(new Object[]{candidate}, this, changeQuickRedirect, false, 1728, new Class[]{File.class}, Boolean.TYPE);
                    if (acceptResult.isSupported) {
                        return ((Boolean)acceptResult.result).booleanValue();
                    }
                    // Directories are accepted so the walk can enter them. Files must exist and
                    // carry a document suffix.
                    return (candidate.isDirectory()) || (FileStorageUtil.this.isDoc(candidate));
                }
            };
        }
        List<FileStorageBean> list = new ArrayList<>();
        if (file.isDirectory())
        {
            File[] children = file.listFiles(this.mDocFilter);
            // Empty or unreadable directories contribute nothing.
            if ((children == null) || (children.length == 0)) {
                return list;
            }
            int j = children.length;
            int i = 0;
            while (i < j)
            {
                // The recursion returns an empty list for a directory without documents and a
                // one-element list for a document file.
                list.addAll(getAllDoc(children[i]));
                i += 1;
            }
        }
        if (file.isFile()) {
            // getFileType splits documents into text, word, ppt, xls and pdf types rather than
            // giving them one fixed type.
            list.add(new FileStorageBean(file, getFileType(file)));
        }
        return list;
    }

    public List<FileStorageBean> getAllFilesFromDir(String dirPath, FileFilter filter)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { dirPath, filter }, this, changeQuickRedirect, false, 1685, new Class[] { String.class, FileFilter.class }, List.class);
        if (result.isSupported) {
            return (List)result.result;
        }
        return getAllFilesFromDir(new File(dirPath), filter, true);
    }

    /**
     * Same walk as getAllDoc but for audio suffixes. Every file found is tagged FILE_TYPE_MUSIC
     * without a further type check.
     */
    public List<FileStorageBean> getAllMusic(File file)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { file }, this, changeQuickRedirect, false, 1679, new Class[] { File.class }, List.class);
        if (result.isSupported) {
            return (List)result.result;
        }
        // Created on the first call and reused afterwards.
        if (this.mMusicFilter == null) {
            this.mMusicFilter = new FileFilter()
            {
                @Override
                public boolean accept(File candidate)
                {
                    PatchProxyResult acceptResult = PatchProxy.proxy(new Object[]{candidate}, this, changeQuickRedirect, false, 1727, new Class[]{File.class}, Boolean.TYPE);
                    if (acceptResult.isSupported) {
                        return ((Boolean)acceptResult.result).booleanValue();
                    }
                    return (candidate.isDirectory()) || (FileStorageUtil.this.isMusic(candidate));
                }
            };
        }
        List<FileStorageBean> list = new ArrayList<>();
        if (file.isDirectory())
        {
            File[] children = file.listFiles(this.mMusicFilter);
            if ((children == null) || (children.length == 0)) {
                return list;
            }
            int j = children.length;
            int i = 0;
            while (i < j)
            {
                list.addAll(getAllMusic(children[i]));
                i += 1;
            }
        }
        if (file.isFile()) {
            // The root argument is not filtered, so a plain file passed in directly is also tagged
            // as music.
            list.add(new FileStorageBean(file, FileType.FILE_TYPE_MUSIC));
        }
        return list;
    }

    /**
     * Same recursive walk for image suffixes, .svg included; every file found is tagged
     * FILE_TYPE_PIC.
     */
    public List<FileStorageBean> getAllPictures(File file)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { file }, this, changeQuickRedirect, false, 1677, new Class[] { File.class }, List.class);
        if (result.isSupported) {
            return (List)result.result;
        }
        if (this.mPicFilter == null) {
            this.mPicFilter = new FileFilter()
            {
                @Override
                public boolean accept(File candidate)
                {
                    PatchProxyResult acceptResult = PatchProxy.proxy(new Object[]{candidate}, this, changeQuickRedirect, false, 1725, new Class[]{File.class}, Boolean.TYPE);
                    if (acceptResult.isSupported) {
                        return ((Boolean)acceptResult.result).booleanValue();
                    }
                    return (candidate.isDirectory()) || (FileStorageUtil.this.isPic(candidate));
                }
            };
        }
        List<FileStorageBean> list = new ArrayList<>();
        if (file.isDirectory())
        {
            File[] children = file.listFiles(this.mPicFilter);
            if ((children == null) || (children.length == 0)) {
                return list;
            }
            int j = children.length;
            int i = 0;
            while (i < j)
            {
                list.addAll(getAllPictures(children[i]));
                i += 1;
            }
        }
        if (file.isFile()) {
            // A plain file passed as the root is tagged as a picture whatever its name.
            list.add(new FileStorageBean(file, FileType.FILE_TYPE_PIC));
        }
        return list;
    }

    /**
     * Same recursive walk for video suffixes; every file found is tagged FILE_TYPE_VIDEO.
     */
    public List<FileStorageBean> getAllVideos(File file)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { file }, this, changeQuickRedirect, false, 1678, new Class[] { File.class }, List.class);
        if (result.isSupported) {
            return (List)result.result;
        }
        if (this.mVideoFilter == null) {
            this.mVideoFilter = new FileFilter()
            {
                @Override
                public boolean accept(File candidate)
                {
                    PatchProxyResult acceptResult = PatchProxy.proxy(new Object[]{candidate}, this, changeQuickRedirect, false, 1726, new Class[]{File.class}, Boolean.TYPE);
                    if (acceptResult.isSupported) {
                        return ((Boolean)acceptResult.result).booleanValue();
                    }
                    return (candidate.isDirectory()) || (FileStorageUtil.this.isVideo(candidate));
                }
            };
        }
        List<FileStorageBean> list = new ArrayList<>();
        if (file.isDirectory())
        {
            File[] children = file.listFiles(this.mVideoFilter);
            if ((children == null) || (children.length == 0)) {
                return list;
            }
            int j = children.length;
            int i = 0;
            while (i < j)
            {
                list.addAll(getAllVideos(children[i]));
                i += 1;
            }
        }
        if (file.isFile()) {
            // As in the other walks, the root file is not filtered and is tagged as video.
            list.add(new FileStorageBean(file, FileType.FILE_TYPE_VIDEO));
        }
        return list;
    }

    /**
     * Same recursive walk for archive suffixes (.7z, .jar, .rar, .zip); every file found is tagged
     * FILE_TYPE_ZIP.
     */
    public List<FileStorageBean> getAllZip(File file)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { file }, this, changeQuickRedirect, false, 1681, new Class[] { File.class }, List.class);
        if (result.isSupported) {
            return (List)result.result;
        }
        if (this.mZipFilter == null) {
            this.mZipFilter = new FileFilter()
            {
                @Override
                public boolean accept(File candidate)
                {
                    PatchProxyResult acceptResult = PatchProxy.proxy(new Object[]{candidate}, this, changeQuickRedirect, false, 1729, new Class[]{File.class}, Boolean.TYPE);
                    if (acceptResult.isSupported) {
                        return ((Boolean)acceptResult.result).booleanValue();
                    }
                    return (candidate.isDirectory()) || (FileStorageUtil.this.isZip(candidate));
                }
            };
        }
        List<FileStorageBean> list = new ArrayList<>();
        if (file.isDirectory())
        {
            File[] children = file.listFiles(this.mZipFilter);
            if ((children == null) || (children.length == 0)) {
                return list;
            }
            int j = children.length;
            int i = 0;
            while (i < j)
            {
                list.addAll(getAllZip(children[i]));
                i += 1;
            }
        }
        if (file.isFile()) {
            list.add(new FileStorageBean(file, FileType.FILE_TYPE_ZIP));
        }
        return list;
    }

    /**
     * Content uris are asked of their provider. Other uris, including file and scheme-less ones,
     * get a type from the extension in the uri string. The result is logged and may be null when
     * neither source knows the type.
     */
    public String getFileMimeType(Context context, Uri uri)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { context, uri }, this, changeQuickRedirect, false, 1712, new Class[] { Context.class, Uri.class }, String.class);
        if (result.isSupported)
        {
            return (String)result.result;
        }
        String mimeType;
        if ((uri.getScheme() != null) && (uri.getScheme().equals("content")))
        {
            mimeType = context.getContentResolver().getType(uri);
        }
        else
        {
            // The extension is lowercased before lookup, so "a.PDF" is looked up as "pdf" and
            // yields "application/pdf".
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        }
        AppLogger.info2(this.TAG, "FileStorageManager getFileMimeType: " + mimeType);
        return mimeType;
    }

    /**
     * Finds the installed provider that owns the uri's authority. When it is an androidx or
     * support-library FileProvider, FileProvider's own path strategy is asked which file the uri
     * names. Returns that file's absolute path, or "" when no provider matches or the reflection
     * fails.
     */
    public String getFilePathByFileProviderUri(Uri uri)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { uri }, this, changeQuickRedirect, false, 1720, new Class[] { Uri.class }, String.class);
        if (result.isSupported) {
            return (String)result.result;
        }
        AppContext context = AppContext.getInstance();
        String path = "";
        // GET_PROVIDERS fills PackageInfo.providers, which the loop needs. Packages without
        // providers have it null and are skipped.
        List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
        if (installedPackages != null)
        {
            String fileProviderName = FileProvider.class.getName();
            for (PackageInfo packageInfo : installedPackages)
            {
                ProviderInfo[] providers = packageInfo.providers;
                if (providers == null) {
                    continue;
                }
                for (ProviderInfo providerInfo : providers)
                {
                    // The uri must carry an authority equal to the provider's, and the provider
                    // class must have one of the two FileProvider names, compared ignoring case.
                    if ((uri.getAuthority() != null) && (uri.getAuthority().equals(providerInfo.authority)) && ((providerInfo.name.equalsIgnoreCase(fileProviderName)) || ("android.support.v4.content.FileProvider".equalsIgnoreCase(providerInfo.name))))
                    {
                        // FileProvider keeps its uri-to-file mapping private, so it is reached through reflection
                        try
                        {
                            // getPathStrategy is looked up with a context and an authority and
                            // invoked with a null receiver, as a static method. The strategy it
                            // returns is then passed to getFileForUri on the nested PathStrategy
                            // type. setAccessible lifts Java access checks on both lookups.
                            Method getPathStrategyMethod = FileProvider.class.getDeclaredMethod("getPathStrategy", new Class[] { Context.class, String.class });
                            getPathStrategyMethod.setAccessible(true);
                            Object pathStrategy = getPathStrategyMethod.invoke(null, new Object[] { context, uri.getAuthority() });
                            if (pathStrategy != null)
                            {
                                Class pathStrategyClass = Class.forName(FileProvider.class.getName() + "$PathStrategy");
                                Method getFileForUriMethod = pathStrategyClass.getDeclaredMethod("getFileForUri", new Class[] { Uri.class });
                                getFileForUriMethod.setAccessible(true);
                                Object fileForUri = getFileForUriMethod.invoke(pathStrategy, new Object[] { uri });
                                // Only a File result sets the path; anything else leaves it as "".
                                if ((fileForUri instanceof File)) {
                                    path = ((File)fileForUri).getAbsolutePath();
                                }
                            }
                        }
                        catch (NoSuchMethodException e)
                        {
                            // Each reflection failure is logged and leaves path as "", the same
                            // result as finding no provider.
                            AppLogger.error2(this.TAG, "get out file real url failed ! by " + e.getMessage());
                            e.printStackTrace();
                        }
                        catch (InvocationTargetException e)
                        {
                            AppLogger.error2(this.TAG, "get out file real url failed ! by " + e.getMessage());
                            e.printStackTrace();
                        }
                        catch (IllegalAccessException e)
                        {
                            AppLogger.error2(this.TAG, "get out file real url failed ! by " + e.getMessage());
                            e.printStackTrace();
                        }
                        catch (ClassNotFoundException e)
                        {
                            AppLogger.error2(this.TAG, "get out file real url failed ! by " + e.getMessage());
                            e.printStackTrace();
                        }
                        // break leaves only this package's provider loop; the outer loop still
                        // visits the remaining packages.
                        break;
                    }
                }
            }
        }
        // An empty string, not null, signals that nothing was found.
        return path;
    }

    /**
     * Returns the size of file as text via getFileSize and formatFileSize. A null file, or any
     * failure to open it such as a directory, is shown as "0B".
     */
    public String getFileSizeString(File file)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { file }, this, changeQuickRedirect, false, 1709, new Class[] { File.class }, String.class);
        if (result.isSupported) {
            return (String)result.result;
        }
        long size = 0L;
        if (file != null)
        {
            try
            {
                size = getFileSize(file);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                AppLogger.error2(this.TAG, "get file size error \uff01");
            }
        }
        return formatFileSize(size);
    }

    /**
     * Uses the text from DateFormatter.formatRecent, and falls back to formatFull when that
     * returns null.
     */
    public String getFileTime(long time)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { new Long(time) }, this, changeQuickRedirect, false, 1706, new Class[] { Long.TYPE }, String.class);
        if (result.isSupported) {
            return (String)result.result;
        }
        String recent = DateFormatter.formatRecent(time);
        if (recent != null) {
            return recent;
        }
        return DateFormatter.formatFull(time);
    }

    /**
     * Classifies by the directory flag first, then by lowercase name suffix. The document groups
     * are tested before pictures, video, audio and archives, and anything unmatched is
     * FILE_TYPE_OTHER.
     */
    public FileType getFileType(File file)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { file }, this, changeQuickRedirect, false, 1705, new Class[] { File.class }, FileType.class);
        if (result.isSupported) {
            return (FileType)result.result;
        }
        // A directory is FILE_TYPE_DIR even when its name ends in a known suffix, as with a folder
        // named "backup.zip".
        if (file.isDirectory()) {
            return FileType.FILE_TYPE_DIR;
        }
        // Locale.ROOT keeps lowercasing independent of the device language. "Report.PDF" becomes
        // "report.pdf" and returns FILE_TYPE_DOC_PDF.
        String name = file.getName().toLowerCase(Locale.ROOT);
        if (isDocText(name)) {
            return FileType.FILE_TYPE_DOC_TEXT;
        }
        if (isDocWord(name)) {
            return FileType.FILE_TYPE_DOC;
        }
        if (isDocPPT(name)) {
            return FileType.FILE_TYPE_DOC_PPT;
        }
        if (isDocXLS(name)) {
            return FileType.FILE_TYPE_DOC_XLS;
        }
        if (isDocPDF(name)) {
            return FileType.FILE_TYPE_DOC_PDF;
        }
        if (isPic(name)) {
            return FileType.FILE_TYPE_PIC;
        }
        if (isVideo(name)) {
            return FileType.FILE_TYPE_VIDEO;
        }
        if (isMusic(name)) {
            return FileType.FILE_TYPE_MUSIC;
        }
        if (isZip(name)) {
            return FileType.FILE_TYPE_ZIP;
        }
        return FileType.FILE_TYPE_OTHER;
    }

    /**
     * Returns a short fixed key for each type. Types without a case, such as FILE_TYPE_DIR, give
     * "other", the same as FILE_TYPE_OTHER itself.
     */
    public String getFileTypeString(FileType fileType)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { fileType }, this, changeQuickRedirect, false, 1708, new Class[] { FileType.class }, String.class);
        if (result.isSupported) {
            return (String)result.result;
        }
        // A null fileType cannot be switched on and throws NullPointerException.
        switch (fileType)
        {
            case FILE_TYPE_PIC:
                return "pic";
            case FILE_TYPE_VIDEO:
                return "video";
            case FILE_TYPE_MUSIC:
                return "music";
            case FILE_TYPE_DOC:
                return "doc";
            case FILE_TYPE_ZIP:
                return "zip";
            case FILE_TYPE_OTHER:
                return "other";
            case FILE_TYPE_DOC_PPT:
                return "ppt";
            case FILE_TYPE_DOC_XLS:
                return "xls";
            case FILE_TYPE_DOC_PDF:
                return "pdf";
            case FILE_TYPE_DOC_TEXT:
                return "text";
            default:
                return "other";
        }
    }

    /**
     * Returns a localized label from string resources. Only PIC, VIDEO, MUSIC, DOC, ZIP and OTHER
     * have their own labels; the ppt, xls, pdf and text types and directories all get
     * file_type_default.
     */
    public String getNameByFileType(Context context, FileType fileType)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { context, fileType }, this, changeQuickRedirect, false, 1707, new Class[] { Context.class, FileType.class }, String.class);
        if (result.isSupported) {
            return (String)result.result;
        }
        switch (fileType)
        {
            case FILE_TYPE_PIC:
                return context.getString(R.string.file_type_pic);
            case FILE_TYPE_VIDEO:
                return context.getString(R.string.file_type_video);
            case FILE_TYPE_MUSIC:
                return context.getString(R.string.file_type_music);
            case FILE_TYPE_DOC:
                return context.getString(R.string.file_type_doc);
            case FILE_TYPE_ZIP:
                return context.getString(R.string.file_type_zip);
            case FILE_TYPE_OTHER:
                return context.getString(R.string.file_type_other);
            default:
                return context.getString(R.string.file_type_default);
        }
    }

    /**
     * Collects files under file whose names match none of the known suffix groups, and tags each
     * FILE_TYPE_OTHER.
     */
    public List<FileStorageBean> getOthersFiles(File file)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { file }, this, changeQuickRedirect, false, 1682, new Class[] { File.class }, List.class);
        if (result.isSupported) {
            return (List)result.result;
        }
        // Unlike the other category filters, this one is replaced on every call, including each
        // recursive call.
        this.mOtherFilter = new FileFilter()
        {
            @Override
            public boolean accept(File candidate)
            {
                PatchProxyResult acceptResult = PatchProxy.proxy(new Object[]{candidate}, this, changeQuickRedirect, false, 1730, new Class[]{File.class}, Boolean.TYPE);
                if (acceptResult.isSupported) {
                    return ((Boolean)acceptResult.result).booleanValue();
                }
                // isSupportedFileType(File) is false for missing files as well as for unknown
                // suffixes, so both are accepted here.
                return (candidate.isDirectory()) || (!FileStorageUtil.this.isSupportedFileType(candidate));
            }
        };
        List<FileStorageBean> list = new ArrayList<>();
        if (file.isDirectory())
        {
            File[] children = file.listFiles(this.mOtherFilter);
            if ((children == null) || (children.length == 0)) {
                return list;
            }
            int j = children.length;
            int i = 0;
            while (i < j)
            {
                list.addAll(getOthersFiles(children[i]));
                i += 1;
            }
        }
        if (file.isFile()) {
            // As with the other walks, a plain file passed as the root is included whatever its
            // suffix.
            list.add(new FileStorageBean(file, FileType.FILE_TYPE_OTHER));
        }
        return list;
    }

    /**
     * Turns a uri into a path string. It returns null for a null uri, and otherwise "" when no
     * path is found. File and scheme-less uris use their path as is; content uris go through the
     * content lookup and the data-directory check; anything still unresolved tries the
     * FileProvider lookup.
     */
    public String getRealFilePath(Uri uri)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { uri }, this, changeQuickRedirect, false, 1717, new Class[] { Uri.class }, String.class);
        if (result.isSupported) {
            return (String)result.result;
        }
        String path = null;
        if (uri == null) {
            return null;
        }
        AppLogger.info2(this.TAG, "get real file path start , cur uri is " + uri);
        String scheme = uri.getScheme();
        if (scheme == null)
        {
            // A scheme-less uri such as "/sdcard/a.txt" gives that path directly, with no
            // data-directory check.
            path = uri.getPath();
        }
        else if ("file".equals(scheme))
        {
            path = uri.getPath();
        }
        else if ("content".equals(scheme))
        {
            // A content path inside the app's own data directory is dropped here, which sends the
            // uri on to the FileProvider lookup below.
            path = pathOutsideAppData(AppContext.getInstance(), getFilePathFromContentUri(uri));
        }
        // Also reached for schemes other than file and content, and for file uris without a path.
        // The FileProvider result is screened the same way.
        if (path == null) {
            path = pathOutsideAppData(AppContext.getInstance(), getFilePathByFileProviderUri(uri));
        }
        // Callers get "" instead of null for an unresolved non-null uri.
        return path == null ? "" : path;
    }

    /**
     * Prepares one item for sharing. A file is returned as is, while a directory is zipped beside
     * itself via zipFolder and the archive takes its place in the one-element list. A missing file
     * throws.
     */
    public List<File> getShareFile(FileStorageBean bean)
            throws Exception
    {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[] { bean }, this, changeQuickRedirect, false, 1723, new Class[] { FileStorageBean.class }, List.class);
        if (localPatchProxyResult.isSupported) {
            return (List)localPatchProxyResult.result;
        }
        List<File> files = new ArrayList<>();
        if (!bean.getFile().exists())
        {
            AppLogger.info2(this.TAG, " getShareFile error while srcFile not exists");
            throw new Exception("getShareFile Error ! cause by srcFile not exists");
        }
        new Intent().setAction("android.intent.action.SEND");
        File file = bean.getFile();
        files.add(file.isDirectory() ? zipFolder(file) : file);
        return files;
    }

    /**
     * Same as getShareFile but for a list. Input order is kept, and directories are replaced by
     * new zip archives.
     */
    public List<File> getShareFiles(List<FileStorageBean> beans)
            throws Exception
    {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[] { beans }, this, changeQuickRedirect, false, 1724, new Class[] { List.class }, List.class);
        if (localPatchProxyResult.isSupported) {
            return (List)localPatchProxyResult.result;
        }
        List<File> files = new ArrayList<>();
        // From API 24 on, this replaces the process-wide StrictMode VM policy with one built by
        // detectAll. The change outlasts this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            builder.detectAll();
            StrictMode.setVmPolicy(builder.build());
        }
        // The first missing file throws. Archives already made for earlier directories stay on
        // disk.
        for (FileStorageBean bean : beans)
        {
            if (!bean.getFile().exists())
            {
                AppLogger.info2(this.TAG, " getShareFiles error while srcFile not exists");
                throw new Exception("getShareFiles Error ! cause by srcFile not exists");
            }
            if (bean.getFile().isDirectory()) {
                files.add(zipFolder(bean.getFile()));
            } else {
                files.add(bean.getFile());
            }
        }
        return files;
    }

    /**
     * True only for an existing non-directory whose lowercased name has a document suffix; null
     * gives false.
     */
    public boolean isDoc(File file)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { file }, this, changeQuickRedirect, false, 1694, new Class[] { File.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        if ((file != null) && (file.exists()) && (!file.isDirectory())) {
            return isDoc(file.getName().toLowerCase(Locale.ROOT));
        }
        return false;
    }

    /**
     * endsWith is case-sensitive, so the name must already be lowercase; the callers in this class
     * lowercase it first. "A.PDF" passed directly does not match.
     */
    public boolean isDocPDF(String name)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { name }, this, changeQuickRedirect, false, 1704, new Class[] { String.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        return name.endsWith(".pdf");
    }

    /**
     * Both ".ppt" and ".pptx" are tested, since ".pptx" does not end with ".ppt".
     */
    public boolean isDocPPT(String name)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { name }, this, changeQuickRedirect, false, 1702, new Class[] { String.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        return (name.endsWith(".ppt")) || (name.endsWith(".pptx"));
    }

    /**
     * ".txt" and ".text" both count as plain text.
     */
    public boolean isDocText(String name)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { name }, this, changeQuickRedirect, false, 1700, new Class[] { String.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        return (name.endsWith(".txt")) || (name.endsWith(".text"));
    }

    /**
     * ".wps" counts alongside ".doc" and ".docx".
     */
    public boolean isDocWord(String name)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { name }, this, changeQuickRedirect, false, 1701, new Class[] { String.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        return (name.endsWith(".doc")) || (name.endsWith(".docx")) || (name.endsWith(".wps"));
    }

    /**
     * ".xls" and ".xlsx" both count.
     */
    public boolean isDocXLS(String name)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { name }, this, changeQuickRedirect, false, 1703, new Class[] { String.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        return (name.endsWith(".xls")) || (name.endsWith(".xlsx"));
    }

    /**
     * Same guard as isDoc(File): null, missing files and directories give false before the suffix
     * test.
     */
    public boolean isMusic(File file)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { file }, this, changeQuickRedirect, false, 1696, new Class[] { File.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        if ((file != null) && (file.exists()) && (!file.isDirectory())) {
            return isMusic(file.getName().toLowerCase(Locale.ROOT));
        }
        return false;
    }

    /**
     * Same guard as isDoc(File), followed by the picture suffixes.
     */
    public boolean isPic(File file)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { file }, this, changeQuickRedirect, false, 1690, new Class[] { File.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        if ((file != null) && (file.exists()) && (!file.isDirectory())) {
            return isPic(file.getName().toLowerCase(Locale.ROOT));
        }
        return false;
    }

    /**
     * True only for an existing non-directory whose suffix falls in any known group;
     * getOthersFiles negates it.
     */
    public boolean isSupportedFileType(File file)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { file }, this, changeQuickRedirect, false, 1683, new Class[] { File.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        if ((file != null) && (file.exists()) && (!file.isDirectory())) {
            return isSupportedFileType(file.getName().toLowerCase(Locale.ROOT));
        }
        return false;
    }

    /**
     * Same guard as isDoc(File), followed by the video suffixes.
     */
    public boolean isVideo(File file)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { file }, this, changeQuickRedirect, false, 1692, new Class[] { File.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        if ((file != null) && (file.exists()) && (!file.isDirectory())) {
            return isVideo(file.getName().toLowerCase(Locale.ROOT));
        }
        return false;
    }

    /**
     * Same guard as isDoc(File), followed by the archive suffixes.
     */
    public boolean isZip(File file)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { file }, this, changeQuickRedirect, false, 1698, new Class[] { File.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        if ((file != null) && (file.exists()) && (!file.isDirectory())) {
            return isZip(file.getName().toLowerCase(Locale.ROOT));
        }
        return false;
    }

    /**
     * Moves srcFile into destDir by renaming, using the same collision-free naming as copyFile.
     * Returns the new File, or null when the rename fails. Unlike copyFile it only checks that the
     * source exists, so directories can be moved too.
     */
    public File moveFile(File srcFile, String destDir)
            throws Exception
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { srcFile, destDir }, this, changeQuickRedirect, false, 1713, new Class[] { File.class, String.class }, File.class);
        if (result.isSupported) {
            return (File)result.result;
        }
        if (!srcFile.exists()) {
            throw new Exception("move File Error ! cause by src files not exists");
        }
        // Naming starts from the source's own name. The dot split and counter below give
        // "a1.tar.gz" for "a.tar.gz" when that name is taken.
        File destFile = new File(destDir + File.separator + srcFile.getName());
        String baseName = srcFile.getName();
        String extension;
        if (!baseName.contains("."))
        {
            extension = "";
        }
        else
        {
            extension = baseName.substring(baseName.indexOf("."));
            baseName = baseName.substring(0, baseName.indexOf("."));
        }
        // append a counter to the name until it no longer collides
        int i = 1;
        while (destFile.exists())
        {
            // Each pass builds the next candidate, so if "a.txt" and "a1.txt" are taken the result
            // is "a2.txt".
            destFile = new File(destDir + File.separator + baseName + i + extension);
            i += 1;
        }
        // renameTo signals failure by returning false rather than throwing, and that becomes null
        // here. It can fail, for example, when the target is on another filesystem.
        if (srcFile.renameTo(destFile)) {
            return destFile;
        }
        return null;
    }

    /**
     * Renames within the same parent directory and returns renameTo's success flag. newName is
     * used as given.
     */
    public boolean renameFile(File file, String newName)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { file, newName }, this, changeQuickRedirect, false, 1716, new Class[] { File.class, String.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        return file.renameTo(new File(file.getParent(), newName));
    }

    /**
     * Searches dir for names containing key, among its direct children or through the whole tree.
     * It calls searchFilesFromDir with a filter built here.
     */
    public List<FileStorageBean> searchFiles(File dir, final String key, final boolean onlyCurrentDir)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { dir, key, new Byte(onlyCurrentDir ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 1687, new Class[] { File.class, String.class, Boolean.TYPE }, List.class);
        if (result.isSupported) {
            return (List)result.result;
        }
        return searchFilesFromDir(dir, new FileFilter()
        {
            @Override
            public boolean accept(File candidate)
            {
                PatchProxyResult acceptResult = PatchProxy.proxy(new Object[]{candidate}, this, changeQuickRedirect, false, 1731, new Class[]{File.class}, Boolean.TYPE);
                if (acceptResult.isSupported) {
                    return ((Boolean)acceptResult.result).booleanValue();
                }
                // An empty or null key rejects every child, so searching a directory returns no
                // entries.
                if (TextUtils.isEmpty(key)) {
                    return false;
                }
                // Only the name is lowercased; key is compared as given.
                boolean contains = candidate.getName().toLowerCase().contains(key);
                if (onlyCurrentDir) {
                    // In flat mode, only existing children whose names match are kept.
                    return (candidate.exists()) && (contains);
                }
                // directories are kept so that the search can descend into them
                return (candidate.exists()) && ((candidate.isDirectory()) || (contains));
            }
        }, onlyCurrentDir, key);
    }

    /**
     * Packs folder, or a single file, into a new archive beside it and returns the archive. A
     * missing source throws. If packing fails, the partial archive is deleted and the exception is
     * passed on.
     */
    public File zipFolder(File folder)
            throws Exception
    {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[] { folder }, this, changeQuickRedirect, false, 1721, new Class[] { File.class }, File.class);
        if (localPatchProxyResult.isSupported) {
            return (File)localPatchProxyResult.result;
        }
        if (!folder.exists())
        {
            AppLogger.info2(this.TAG, " zip folder error while srcFile not exists");
            throw new Exception("zip folder Error ! cause by src file not exists");
        }
        String absolutePath = folder.getAbsolutePath();
        // For "/sdcard/photos" the first choice is "/sdcard/photos.zip", then
        // "/sdcard/photos1.zip", "/sdcard/photos2.zip" and so on until a name is free.
        File zipFile = new File(absolutePath + ".zip");
        int i = 1;
        while (zipFile.exists())
        {
            zipFile = new File(absolutePath + i + ".zip");
            i += 1;
        }
        // The output stream is created before the try, so if the archive cannot be created the
        // call throws with nothing to remove.
        ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(zipFile));
        boolean done = false;
        try
        {
            // Entries start with an empty prefix, so the archive's top level is the folder's own
            // name.
            zipFiles("", folder, zipOut);
            zipOut.finish();
            done = true;
        }
        finally
        {
            // done is set only after finish succeeds. close always runs, but the archive is kept
            // only after a complete write.
            zipOut.close();
            if (!done) {
                zipFile.delete();
            }
        }
        return zipFile;
    }

    /**
     * Lists file through the given filter. With onlyCurrentDir, direct children that pass the
     * filter are returned with their types. Otherwise the tree is walked and only regular files
     * are returned, since directories are entered but not listed. The filter applies at every
     * level, so one that rejects directories also stops the descent.
     */
    public List<FileStorageBean> getAllFilesFromDir(File file, FileFilter filter, boolean onlyCurrentDir)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { file, filter, new Byte(onlyCurrentDir ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 1686, new Class[] { File.class, FileFilter.class, Boolean.TYPE }, List.class);
        if (result.isSupported) {
            return (List)result.result;
        }
        List<FileStorageBean> list = new ArrayList<>();
        // A missing path gives an empty list.
        if (!file.exists()) {
            return list;
        }
        if (file.isDirectory())
        {
            File[] children = file.listFiles(filter);
            if ((children == null) || (children.length == 0)) {
                return list;
            }
            int j = children.length;
            int i = 0;
            while (i < j)
            {
                File child = children[i];
                // In flat mode, a child that no longer exists falls to the recursive call, which
                // returns nothing for it.
                if ((onlyCurrentDir) && (child.exists())) {
                    list.add(new FileStorageBean(child, getFileType(child)));
                } else {
                    list.addAll(getAllFilesFromDir(child, filter, onlyCurrentDir));
                }
                i += 1;
            }
        }
        // A regular file, whether given as the root or reached by recursion, is added with its
        // detected type.
        if (file.isFile())
        {
            list.add(new FileStorageBean(file, getFileType(file)));
        }
        return list;
    }

    /**
     * Filters an existing bean list by name, keeping the original order and bean instances. An
     * empty or null key gives an empty list.
     */
    public List<FileStorageBean> searchFiles(String key, List<FileStorageBean> beans)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { key, beans }, this, changeQuickRedirect, false, 1689, new Class[] { String.class, List.class }, List.class);
        if (result.isSupported) {
            return (List)result.result;
        }
        List<FileStorageBean> list = new ArrayList<>();
        if (TextUtils.isEmpty(key)) {
            return list;
        }
        for (FileStorageBean bean : beans)
        {
            // The bean name is lowercased with the default locale, and key is used as given.
            if (bean.getFileName().toLowerCase().contains(key)) {
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Union of the five suffix groups; the name must already be lowercase.
     */
    private boolean isSupportedFileType(String name)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { name }, this, changeQuickRedirect, false, 1684, new Class[] { String.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        return (isPic(name)) || (isVideo(name)) || (isMusic(name)) || (isDoc(name)) || (isZip(name));
    }

    /**
     * Union of the five document subtypes that getFileType tells apart.
     */
    public boolean isDoc(String name)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { name }, this, changeQuickRedirect, false, 1695, new Class[] { String.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        return (isDocText(name)) || (isDocWord(name)) || (isDocPPT(name)) || (isDocXLS(name)) || (isDocPDF(name));
    }

    /**
     * Audio suffixes. ".cd" matches any name ending in those three characters.
     */
    public boolean isMusic(String name)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { name }, this, changeQuickRedirect, false, 1697, new Class[] { String.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        return (name.endsWith(".ape")) || (name.endsWith(".cd")) || (name.endsWith(".mp3")) || (name.endsWith(".wav")) || (name.endsWith(".wma"));
    }

    /**
     * Picture suffixes, ".svg" included.
     */
    public boolean isPic(String name)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { name }, this, changeQuickRedirect, false, 1691, new Class[] { String.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        return (name.endsWith(".bmp")) || (name.endsWith(".gif")) || (name.endsWith(".jpeg")) || (name.endsWith(".jpg")) || (name.endsWith(".png")) || (name.endsWith(".svg"));
    }

    /**
     * Video suffixes, each tested as a plain lowercase ending.
     */
    public boolean isVideo(String name)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { name }, this, changeQuickRedirect, false, 1693, new Class[] { String.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        return (name.endsWith(".asf")) || (name.endsWith(".avi")) || (name.endsWith(".mkv")) || (name.endsWith(".mp4")) || (name.endsWith(".mpg")) || (name.endsWith(".rmvb"));
    }

    /**
     * Archive suffixes, ".jar" included.
     */
    public boolean isZip(String name)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { name }, this, changeQuickRedirect, false, 1699, new Class[] { String.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        return (name.endsWith(".7z")) || (name.endsWith(".jar")) || (name.endsWith(".rar")) || (name.endsWith(".zip"));
    }
}
