package com.draderix.view.module.fileStorage.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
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
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String TAG = "fileStorage#FileStorageUtil";
    private FileFilter mDocFilter;
    private FileFilter mMusicFilter;
    private FileFilter mOtherFilter;
    private FileFilter mPicFilter;
    private FileFilter mVideoFilter;
    private FileFilter mZipFilter;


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

    private String formatFileSize(long paramLong)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { new Long(paramLong) }, this, changeQuickRedirect, false, 1711, new Class[] { Long.TYPE }, String.class);
        if (result.isSupported) {
            return (String)result.result;
        }
        DecimalFormat format = new DecimalFormat("#.0");
        if (paramLong == 0L) {
            return "0B";
        }
        return paramLong < 1024L ? format.format((double)paramLong) + "B" : (paramLong < 1048576L ? format.format((double)paramLong / 1024.0D) + "KB" : (paramLong < 1073741824L ? format.format((double)paramLong / 1048576.0D) + "MB" : format.format((double)paramLong / 1.073741824E09D) + "GB"));
    }

    private String getDataColum(Context paramContext, Uri paramUri, String paramString, String[] paramArrayOfString)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramContext, paramUri, paramString, paramArrayOfString }, this, changeQuickRedirect, false, 1719, new Class[] { Context.class, Uri.class, String.class, String[].class }, String.class);
        if (result.isSupported)
        {
            return (String)result.result;
        }
        String[] projection = { "_data" };
        try (Cursor cursor = paramContext.getContentResolver().query(paramUri, projection, paramString, paramArrayOfString, null))
        {
            if (cursor != null && cursor.moveToFirst())
            {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
            return null;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    private String getFilePathFromContentUri(Uri paramUri)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramUri }, this, changeQuickRedirect, false, 1718, new Class[] { Uri.class }, String.class);
        if (result.isSupported)
        {
            return (String)result.result;
        }
        if (paramUri == null) {
            return null;
        }
        AppContext localContext = AppContext.getInstance();
        if ((Build.VERSION.SDK_INT >= 19) && (DocumentsContract.isDocumentUri(localContext, paramUri)))
        {
            if ("com.android.externalstorage.documents".equals(paramUri.getAuthority()))
            {
                String[] split = DocumentsContract.getDocumentId(paramUri).split(":");
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1)
                {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            }
            else if ("com.android.providers.downloads.documents".equals(paramUri.getAuthority()))
            {
                String documentId = DocumentsContract.getDocumentId(paramUri);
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
                if (documentId != null && TextUtils.isDigitsOnly(documentId))
                {
                    Uri downloadUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
                    return getDataColum(localContext, downloadUri, null, null);
                }
            }
            else if ("com.android.providers.media.documents".equals(paramUri.getAuthority()))
            {
                String[] split = DocumentsContract.getDocumentId(paramUri).split(":");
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
                if (split.length > 1)
                {
                    return getDataColum(localContext, contentUri, "_id=?", new String[] { split[1] });
                }
            }
        }
        return getDataColum(localContext, paramUri, null, null);
    }

    private String pathOutsideAppData(Context paramContext, String paramPath)
    {
        if (paramPath == null) {
            return null;
        }
        try
        {
            String canonical = new File(paramPath).getCanonicalPath();
            String dataDir = new File(paramContext.getApplicationInfo().dataDir).getCanonicalPath();
            if (canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator)) {
                return null;
            }
        }
        catch (IOException e)
        {
            return null;
        }
        return paramPath;
    }

    private long getFileSize(File paramFile)
            throws IOException
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramFile }, this, changeQuickRedirect, false, 1710, new Class[] { File.class }, Long.TYPE);
        if (result.isSupported) {
            return ((Long)result.result).longValue();
        }
        long l = 0L;
        if (paramFile == null)
        {
            return 0L;
        }
        if (paramFile.exists())
        {
            try (FileInputStream localFileInputStream = new FileInputStream(paramFile))
            {
                l = localFileInputStream.getChannel().size();
            }
        }
        return l;
    }

    private List<FileStorageBean> searchFilesFromDir(File paramFile, FileFilter paramFileFilter, boolean paramBoolean, String paramString)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramFile, paramFileFilter, new Byte(paramBoolean ? (byte) 1 : (byte) 0), paramString }, this, changeQuickRedirect, false, 1688, new Class[] { File.class, FileFilter.class, Boolean.TYPE, String.class }, List.class);
        if (result.isSupported)
        {
            return (List)result.result;
        }
        List<FileStorageBean> list = new ArrayList<>();
        if (paramFile.isDirectory())
        {
            File[] arrayOfFile = paramFile.listFiles(paramFileFilter);
            if ((arrayOfFile == null) || (arrayOfFile.length == 0)) {
                return list;
            }
            int j = arrayOfFile.length;
            int i = 0;
            while (i < j)
            {
                File localFile = arrayOfFile[i];
                if (paramBoolean) {
                    list.add(new FileStorageBean(localFile, getFileType(localFile)));
                } else {
                    if ((localFile.isDirectory()) && (localFile.getName().toLowerCase().contains(paramString))) {
                        list.add(new FileStorageBean(localFile, FileType.FILE_TYPE_DIR));
                    }
                    list.addAll(searchFilesFromDir(localFile, paramFileFilter, paramBoolean, paramString));
                }
                i += 1;
            }
        }
        if (paramFile.isFile()) {
            list.add(new FileStorageBean(paramFile, getFileType(paramFile)));
        }
        return list;
    }

    private void zipFiles(String paramString, File paramFile, ZipOutputStream paramZipOutputStream)
            throws Exception
    {
        if (PatchProxy.proxy(new Object[]{paramString, paramFile, paramZipOutputStream}, this, changeQuickRedirect, false, 1722, new Class[]{String.class, File.class, ZipOutputStream.class}, Void.TYPE).isSupported) {
            return;
        }
        if (paramZipOutputStream == null)
        {
            AppLogger.info2(this.TAG, " zip folder while zipOutputSteam is null");
            throw new Exception("zip folder Error ! cause by zipOutputSteam is null");
        }
        if (!paramFile.isFile())
        {
            File[] arrayOfFile = paramFile.listFiles();
            paramZipOutputStream.putNextEntry(new ZipEntry(paramString + paramFile.getName() + File.separator));
            paramZipOutputStream.closeEntry();
            if (arrayOfFile != null)
            {
                int j = arrayOfFile.length;
                int i = 0;
                while (i < j)
                {
                    File localFile = arrayOfFile[i];
                    zipFiles(paramString + paramFile.getName() + File.separator, localFile, paramZipOutputStream);
                    i += 1;
                }
            }
        }
        else
        {
            ZipEntry localZipEntry = new ZipEntry(paramString + paramFile.getName());
            FileInputStream localFileInputStream = new FileInputStream(paramFile);
            paramZipOutputStream.putNextEntry(localZipEntry);
            byte[] arrayOfByte = new byte[4096];
            try
            {
                for (;;)
                {
                    int i = localFileInputStream.read(arrayOfByte);
                    if (i == -1) {
                        break;
                    }
                    paramZipOutputStream.write(arrayOfByte, 0, i);
                }
            }
            finally
            {
                localFileInputStream.close();
            }
            paramZipOutputStream.closeEntry();
        }
    }

    public File copyFile(File paramFile, String paramString)
            throws Exception
    {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[] { paramFile, paramString }, this, changeQuickRedirect, false, 1714, new Class[] { File.class, String.class }, File.class);
        if (localPatchProxyResult.isSupported) {
            return (File)localPatchProxyResult.result;
        }
        File localFile = new File(paramString + File.separator + paramFile.getName());
        if (!paramFile.exists())
        {
            AppLogger.info2(this.TAG, "copy srcFile not exists");
            throw new Exception("copy File Error ! cause by src files not exists");
        }
        if (!paramFile.isFile())
        {
            AppLogger.info2(this.TAG, " copy srcFile is not a file");
            throw new Exception("copy File Error ! cause by src files is not a file");
        }
        if (!paramFile.canRead())
        {
            AppLogger.info2(this.TAG, " copy srcFile can not read");
            throw new Exception("copy File Error ! cause by src files can not read");
        }
        String str1 = paramFile.getName();
        String str2;
        if (!str1.contains("."))
        {
            str2 = "";
        }
        else
        {
            str2 = str1.substring(str1.indexOf("."));
            str1 = str1.substring(0, str1.indexOf("."));
        }
        // append a counter to the name until it no longer collides
        int i = 1;
        while (localFile.exists())
        {
            localFile = new File(paramString + File.separator + str1 + i + str2);
            i += 1;
        }
        try (FileInputStream localFileInputStream = new FileInputStream(paramFile);
             FileOutputStream localFileOutputStream = new FileOutputStream(localFile))
        {
            byte[] arrayOfByte = new byte[1024];
            for (;;)
            {
                i = localFileInputStream.read(arrayOfByte);
                if (i <= 0) {
                    break;
                }
                localFileOutputStream.write(arrayOfByte, 0, i);
            }
        }
        return localFile;
    }

    public boolean deleteFile(File paramFile)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramFile }, this, changeQuickRedirect, false, 1715, new Class[] { File.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        if ((paramFile.isFile()) && (paramFile.exists())) {
            return paramFile.delete();
        }
        if ((paramFile.isDirectory()) && (paramFile.exists()))
        {
            File[] arrayOfFile = paramFile.listFiles();
            if (arrayOfFile == null) {
                return false;
            }
            for (File localFile : arrayOfFile)
            {
                if (!deleteFile(localFile)) {
                    return false;
                }
            }
            return paramFile.delete();
        }
        return false;
    }

    public List<FileStorageBean> getAllDoc(File paramFile)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramFile }, this, changeQuickRedirect, false, 1680, new Class[] { File.class }, List.class);
        if (result.isSupported) {
            return (List)result.result;
        }
        if (this.mDocFilter == null) {
            this.mDocFilter = new FileFilter()
            {
                @Override
                public boolean accept(File paramAnonymousFile)
                {
                    PatchProxyResult acceptResult = PatchProxy.proxy(new Object[]{paramAnonymousFile}, this, changeQuickRedirect, false, 1728, new Class[]{File.class}, Boolean.TYPE);
                    if (acceptResult.isSupported) {
                        return ((Boolean)acceptResult.result).booleanValue();
                    }
                    return (paramAnonymousFile.isDirectory()) || (FileStorageUtil.this.isDoc(paramAnonymousFile));
                }
            };
        }
        List<FileStorageBean> list = new ArrayList<>();
        if (paramFile.isDirectory())
        {
            File[] arrayOfFile = paramFile.listFiles(this.mDocFilter);
            if ((arrayOfFile == null) || (arrayOfFile.length == 0)) {
                return list;
            }
            int j = arrayOfFile.length;
            int i = 0;
            while (i < j)
            {
                list.addAll(getAllDoc(arrayOfFile[i]));
                i += 1;
            }
        }
        if (paramFile.isFile()) {
            list.add(new FileStorageBean(paramFile, getFileType(paramFile)));
        }
        return list;
    }

    public List<FileStorageBean> getAllFilesFromDir(String paramString, FileFilter paramFileFilter)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramString, paramFileFilter }, this, changeQuickRedirect, false, 1685, new Class[] { String.class, FileFilter.class }, List.class);
        if (result.isSupported) {
            return (List)result.result;
        }
        return getAllFilesFromDir(new File(paramString), paramFileFilter, true);
    }

    public List<FileStorageBean> getAllMusic(File paramFile)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramFile }, this, changeQuickRedirect, false, 1679, new Class[] { File.class }, List.class);
        if (result.isSupported) {
            return (List)result.result;
        }
        if (this.mMusicFilter == null) {
            this.mMusicFilter = new FileFilter()
            {
                @Override
                public boolean accept(File paramAnonymousFile)
                {
                    PatchProxyResult acceptResult = PatchProxy.proxy(new Object[]{paramAnonymousFile}, this, changeQuickRedirect, false, 1727, new Class[]{File.class}, Boolean.TYPE);
                    if (acceptResult.isSupported) {
                        return ((Boolean)acceptResult.result).booleanValue();
                    }
                    return (paramAnonymousFile.isDirectory()) || (FileStorageUtil.this.isMusic(paramAnonymousFile));
                }
            };
        }
        List<FileStorageBean> list = new ArrayList<>();
        if (paramFile.isDirectory())
        {
            File[] arrayOfFile = paramFile.listFiles(this.mMusicFilter);
            if ((arrayOfFile == null) || (arrayOfFile.length == 0)) {
                return list;
            }
            int j = arrayOfFile.length;
            int i = 0;
            while (i < j)
            {
                list.addAll(getAllMusic(arrayOfFile[i]));
                i += 1;
            }
        }
        if (paramFile.isFile()) {
            list.add(new FileStorageBean(paramFile, FileType.FILE_TYPE_MUSIC));
        }
        return list;
    }

    public List<FileStorageBean> getAllPictures(File paramFile)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramFile }, this, changeQuickRedirect, false, 1677, new Class[] { File.class }, List.class);
        if (result.isSupported) {
            return (List)result.result;
        }
        if (this.mPicFilter == null) {
            this.mPicFilter = new FileFilter()
            {
                @Override
                public boolean accept(File paramAnonymousFile)
                {
                    PatchProxyResult acceptResult = PatchProxy.proxy(new Object[]{paramAnonymousFile}, this, changeQuickRedirect, false, 1725, new Class[]{File.class}, Boolean.TYPE);
                    if (acceptResult.isSupported) {
                        return ((Boolean)acceptResult.result).booleanValue();
                    }
                    return (paramAnonymousFile.isDirectory()) || (FileStorageUtil.this.isPic(paramAnonymousFile));
                }
            };
        }
        List<FileStorageBean> list = new ArrayList<>();
        if (paramFile.isDirectory())
        {
            File[] arrayOfFile = paramFile.listFiles(this.mPicFilter);
            if ((arrayOfFile == null) || (arrayOfFile.length == 0)) {
                return list;
            }
            int j = arrayOfFile.length;
            int i = 0;
            while (i < j)
            {
                list.addAll(getAllPictures(arrayOfFile[i]));
                i += 1;
            }
        }
        if (paramFile.isFile()) {
            list.add(new FileStorageBean(paramFile, FileType.FILE_TYPE_PIC));
        }
        return list;
    }

    public List<FileStorageBean> getAllVideos(File paramFile)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramFile }, this, changeQuickRedirect, false, 1678, new Class[] { File.class }, List.class);
        if (result.isSupported) {
            return (List)result.result;
        }
        if (this.mVideoFilter == null) {
            this.mVideoFilter = new FileFilter()
            {
                @Override
                public boolean accept(File paramAnonymousFile)
                {
                    PatchProxyResult acceptResult = PatchProxy.proxy(new Object[]{paramAnonymousFile}, this, changeQuickRedirect, false, 1726, new Class[]{File.class}, Boolean.TYPE);
                    if (acceptResult.isSupported) {
                        return ((Boolean)acceptResult.result).booleanValue();
                    }
                    return (paramAnonymousFile.isDirectory()) || (FileStorageUtil.this.isVideo(paramAnonymousFile));
                }
            };
        }
        List<FileStorageBean> list = new ArrayList<>();
        if (paramFile.isDirectory())
        {
            File[] arrayOfFile = paramFile.listFiles(this.mVideoFilter);
            if ((arrayOfFile == null) || (arrayOfFile.length == 0)) {
                return list;
            }
            int j = arrayOfFile.length;
            int i = 0;
            while (i < j)
            {
                list.addAll(getAllVideos(arrayOfFile[i]));
                i += 1;
            }
        }
        if (paramFile.isFile()) {
            list.add(new FileStorageBean(paramFile, FileType.FILE_TYPE_VIDEO));
        }
        return list;
    }

    public List<FileStorageBean> getAllZip(File paramFile)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramFile }, this, changeQuickRedirect, false, 1681, new Class[] { File.class }, List.class);
        if (result.isSupported) {
            return (List)result.result;
        }
        if (this.mZipFilter == null) {
            this.mZipFilter = new FileFilter()
            {
                @Override
                public boolean accept(File paramAnonymousFile)
                {
                    PatchProxyResult acceptResult = PatchProxy.proxy(new Object[]{paramAnonymousFile}, this, changeQuickRedirect, false, 1729, new Class[]{File.class}, Boolean.TYPE);
                    if (acceptResult.isSupported) {
                        return ((Boolean)acceptResult.result).booleanValue();
                    }
                    return (paramAnonymousFile.isDirectory()) || (FileStorageUtil.this.isZip(paramAnonymousFile));
                }
            };
        }
        List<FileStorageBean> list = new ArrayList<>();
        if (paramFile.isDirectory())
        {
            File[] arrayOfFile = paramFile.listFiles(this.mZipFilter);
            if ((arrayOfFile == null) || (arrayOfFile.length == 0)) {
                return list;
            }
            int j = arrayOfFile.length;
            int i = 0;
            while (i < j)
            {
                list.addAll(getAllZip(arrayOfFile[i]));
                i += 1;
            }
        }
        if (paramFile.isFile()) {
            list.add(new FileStorageBean(paramFile, FileType.FILE_TYPE_ZIP));
        }
        return list;
    }

    public String getFileMimeType(Context paramContext, Uri paramUri)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramContext, paramUri }, this, changeQuickRedirect, false, 1712, new Class[] { Context.class, Uri.class }, String.class);
        if (result.isSupported)
        {
            return (String)result.result;
        }
        String str;
        if ((paramUri.getScheme() != null) && (paramUri.getScheme().equals("content")))
        {
            str = paramContext.getContentResolver().getType(paramUri);
        }
        else
        {
            String extension = MimeTypeMap.getFileExtensionFromUrl(paramUri.toString());
            str = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        }
        AppLogger.info2(this.TAG, "FileStorageManager getFileMimeType: " + str);
        return str;
    }

    public String getFilePathByFileProviderUri(Uri paramUri)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramUri }, this, changeQuickRedirect, false, 1720, new Class[] { Uri.class }, String.class);
        if (result.isSupported) {
            return (String)result.result;
        }
        AppContext localContext = AppContext.getInstance();
        String str1 = "";
        List<PackageInfo> installedPackages = localContext.getPackageManager().getInstalledPackages(8);
        if (installedPackages != null)
        {
            String str2 = FileProvider.class.getName();
            for (PackageInfo localPackageInfo : installedPackages)
            {
                ProviderInfo[] providers = localPackageInfo.providers;
                if (providers == null) {
                    continue;
                }
                for (ProviderInfo localProviderInfo : providers)
                {
                    if ((paramUri.getAuthority() != null) && (paramUri.getAuthority().equals(localProviderInfo.authority)) && ((localProviderInfo.name.equalsIgnoreCase(str2)) || ("android.support.v4.content.FileProvider".equalsIgnoreCase(localProviderInfo.name))))
                    {
                        // FileProvider keeps its uri-to-file mapping private, so it is reached through reflection
                        try
                        {
                            Method localMethod1 = FileProvider.class.getDeclaredMethod("getPathStrategy", new Class[] { Context.class, String.class });
                            localMethod1.setAccessible(true);
                            Object pathStrategy = localMethod1.invoke(null, new Object[] { localContext, paramUri.getAuthority() });
                            if (pathStrategy != null)
                            {
                                Class localClass = Class.forName(FileProvider.class.getName() + "$PathStrategy");
                                Method localMethod2 = localClass.getDeclaredMethod("getFileForUri", new Class[] { Uri.class });
                                localMethod2.setAccessible(true);
                                Object fileForUri = localMethod2.invoke(pathStrategy, new Object[] { paramUri });
                                if ((fileForUri instanceof File)) {
                                    str1 = ((File)fileForUri).getAbsolutePath();
                                }
                            }
                        }
                        catch (NoSuchMethodException e)
                        {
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
                        break;
                    }
                }
            }
        }
        return str1;
    }

    public String getFileSizeString(File paramFile)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramFile }, this, changeQuickRedirect, false, 1709, new Class[] { File.class }, String.class);
        if (result.isSupported) {
            return (String)result.result;
        }
        long l = 0L;
        if (paramFile != null)
        {
            try
            {
                l = getFileSize(paramFile);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                AppLogger.error2(this.TAG, "get file size error \uff01");
            }
        }
        return formatFileSize(l);
    }

    public String getFileTime(long paramLong)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { new Long(paramLong) }, this, changeQuickRedirect, false, 1706, new Class[] { Long.TYPE }, String.class);
        if (result.isSupported) {
            return (String)result.result;
        }
        String str = DateFormatter.formatRecent(paramLong);
        if (str != null) {
            return str;
        }
        return DateFormatter.formatFull(paramLong);
    }

    public FileType getFileType(File paramFile)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramFile }, this, changeQuickRedirect, false, 1705, new Class[] { File.class }, FileType.class);
        if (result.isSupported) {
            return (FileType)result.result;
        }
        if (paramFile.isDirectory()) {
            return FileType.FILE_TYPE_DIR;
        }
        String str = paramFile.getName().toLowerCase(Locale.ROOT);
        if (isDocText(str)) {
            return FileType.FILE_TYPE_DOC_TEXT;
        }
        if (isDocWord(str)) {
            return FileType.FILE_TYPE_DOC;
        }
        if (isDocPPT(str)) {
            return FileType.FILE_TYPE_DOC_PPT;
        }
        if (isDocXLS(str)) {
            return FileType.FILE_TYPE_DOC_XLS;
        }
        if (isDocPDF(str)) {
            return FileType.FILE_TYPE_DOC_PDF;
        }
        if (isPic(str)) {
            return FileType.FILE_TYPE_PIC;
        }
        if (isVideo(str)) {
            return FileType.FILE_TYPE_VIDEO;
        }
        if (isMusic(str)) {
            return FileType.FILE_TYPE_MUSIC;
        }
        if (isZip(str)) {
            return FileType.FILE_TYPE_ZIP;
        }
        return FileType.FILE_TYPE_OTHER;
    }

    public String getFileTypeString(FileType paramFileType)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramFileType }, this, changeQuickRedirect, false, 1708, new Class[] { FileType.class }, String.class);
        if (result.isSupported) {
            return (String)result.result;
        }
        switch (paramFileType)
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

    public String getNameByFileType(Context paramContext, FileType paramFileType)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramContext, paramFileType }, this, changeQuickRedirect, false, 1707, new Class[] { Context.class, FileType.class }, String.class);
        if (result.isSupported) {
            return (String)result.result;
        }
        switch (paramFileType)
        {
            case FILE_TYPE_PIC:
                return paramContext.getString(R.string.file_type_pic);
            case FILE_TYPE_VIDEO:
                return paramContext.getString(R.string.file_type_video);
            case FILE_TYPE_MUSIC:
                return paramContext.getString(R.string.file_type_music);
            case FILE_TYPE_DOC:
                return paramContext.getString(R.string.file_type_doc);
            case FILE_TYPE_ZIP:
                return paramContext.getString(R.string.file_type_zip);
            case FILE_TYPE_OTHER:
                return paramContext.getString(R.string.file_type_other);
            default:
                return paramContext.getString(R.string.file_type_default);
        }
    }

    public List<FileStorageBean> getOthersFiles(File paramFile)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramFile }, this, changeQuickRedirect, false, 1682, new Class[] { File.class }, List.class);
        if (result.isSupported) {
            return (List)result.result;
        }
        this.mOtherFilter = new FileFilter()
        {
            @Override
            public boolean accept(File paramAnonymousFile)
            {
                PatchProxyResult acceptResult = PatchProxy.proxy(new Object[]{paramAnonymousFile}, this, changeQuickRedirect, false, 1730, new Class[]{File.class}, Boolean.TYPE);
                if (acceptResult.isSupported) {
                    return ((Boolean)acceptResult.result).booleanValue();
                }
                return (paramAnonymousFile.isDirectory()) || (!FileStorageUtil.this.isSupportedFileType(paramAnonymousFile));
            }
        };
        List<FileStorageBean> list = new ArrayList<>();
        if (paramFile.isDirectory())
        {
            File[] arrayOfFile = paramFile.listFiles(this.mOtherFilter);
            if ((arrayOfFile == null) || (arrayOfFile.length == 0)) {
                return list;
            }
            int j = arrayOfFile.length;
            int i = 0;
            while (i < j)
            {
                list.addAll(getOthersFiles(arrayOfFile[i]));
                i += 1;
            }
        }
        if (paramFile.isFile()) {
            list.add(new FileStorageBean(paramFile, FileType.FILE_TYPE_OTHER));
        }
        return list;
    }

    public String getRealFilePath(Uri paramUri)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramUri }, this, changeQuickRedirect, false, 1717, new Class[] { Uri.class }, String.class);
        if (result.isSupported) {
            return (String)result.result;
        }
        String path = null;
        if (paramUri == null) {
            return null;
        }
        AppLogger.info2(this.TAG, "get real file path start , cur uri is " + paramUri);
        String str = paramUri.getScheme();
        if (str == null)
        {
            path = paramUri.getPath();
        }
        else if ("file".equals(str))
        {
            path = paramUri.getPath();
        }
        else if ("content".equals(str))
        {
            path = pathOutsideAppData(AppContext.getInstance(), getFilePathFromContentUri(paramUri));
        }
        if (path == null) {
            path = pathOutsideAppData(AppContext.getInstance(), getFilePathByFileProviderUri(paramUri));
        }
        return path == null ? "" : path;
    }

    public List<File> getShareFile(FileStorageBean paramFileStorageBean)
            throws Exception
    {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[] { paramFileStorageBean }, this, changeQuickRedirect, false, 1723, new Class[] { FileStorageBean.class }, List.class);
        if (localPatchProxyResult.isSupported) {
            return (List)localPatchProxyResult.result;
        }
        List<File> localArrayList = new ArrayList<>();
        if (!paramFileStorageBean.getFile().exists())
        {
            AppLogger.info2(this.TAG, " getShareFile error while srcFile not exists");
            throw new Exception("getShareFile Error ! cause by srcFile not exists");
        }
        new Intent().setAction("android.intent.action.SEND");
        File localFile = paramFileStorageBean.getFile();
        localArrayList.add(localFile.isDirectory() ? zipFolder(localFile) : localFile);
        return localArrayList;
    }

    public List<File> getShareFiles(List<FileStorageBean> paramList)
            throws Exception
    {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[] { paramList }, this, changeQuickRedirect, false, 1724, new Class[] { List.class }, List.class);
        if (localPatchProxyResult.isSupported) {
            return (List)localPatchProxyResult.result;
        }
        List<File> localArrayList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 24)
        {
            StrictMode.VmPolicy.Builder localBuilder = new StrictMode.VmPolicy.Builder();
            localBuilder.detectAll();
            StrictMode.setVmPolicy(localBuilder.build());
        }
        for (FileStorageBean localFileStorageBean : paramList)
        {
            if (!localFileStorageBean.getFile().exists())
            {
                AppLogger.info2(this.TAG, " getShareFiles error while srcFile not exists");
                throw new Exception("getShareFiles Error ! cause by srcFile not exists");
            }
            if (localFileStorageBean.getFile().isDirectory()) {
                localArrayList.add(zipFolder(localFileStorageBean.getFile()));
            } else {
                localArrayList.add(localFileStorageBean.getFile());
            }
        }
        return localArrayList;
    }

    public boolean isDoc(File paramFile)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramFile }, this, changeQuickRedirect, false, 1694, new Class[] { File.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        if ((paramFile != null) && (paramFile.exists()) && (!paramFile.isDirectory())) {
            return isDoc(paramFile.getName().toLowerCase(Locale.ROOT));
        }
        return false;
    }

    public boolean isDocPDF(String paramString)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramString }, this, changeQuickRedirect, false, 1704, new Class[] { String.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        return paramString.endsWith(".pdf");
    }

    public boolean isDocPPT(String paramString)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramString }, this, changeQuickRedirect, false, 1702, new Class[] { String.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        return (paramString.endsWith(".ppt")) || (paramString.endsWith(".pptx"));
    }

    public boolean isDocText(String paramString)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramString }, this, changeQuickRedirect, false, 1700, new Class[] { String.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        return (paramString.endsWith(".txt")) || (paramString.endsWith(".text"));
    }

    public boolean isDocWord(String paramString)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramString }, this, changeQuickRedirect, false, 1701, new Class[] { String.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        return (paramString.endsWith(".doc")) || (paramString.endsWith(".docx")) || (paramString.endsWith(".wps"));
    }

    public boolean isDocXLS(String paramString)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramString }, this, changeQuickRedirect, false, 1703, new Class[] { String.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        return (paramString.endsWith(".xls")) || (paramString.endsWith(".xlsx"));
    }

    public boolean isMusic(File paramFile)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramFile }, this, changeQuickRedirect, false, 1696, new Class[] { File.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        if ((paramFile != null) && (paramFile.exists()) && (!paramFile.isDirectory())) {
            return isMusic(paramFile.getName().toLowerCase(Locale.ROOT));
        }
        return false;
    }

    public boolean isPic(File paramFile)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramFile }, this, changeQuickRedirect, false, 1690, new Class[] { File.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        if ((paramFile != null) && (paramFile.exists()) && (!paramFile.isDirectory())) {
            return isPic(paramFile.getName().toLowerCase(Locale.ROOT));
        }
        return false;
    }

    public boolean isSupportedFileType(File paramFile)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramFile }, this, changeQuickRedirect, false, 1683, new Class[] { File.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        if ((paramFile != null) && (paramFile.exists()) && (!paramFile.isDirectory())) {
            return isSupportedFileType(paramFile.getName().toLowerCase(Locale.ROOT));
        }
        return false;
    }

    public boolean isVideo(File paramFile)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramFile }, this, changeQuickRedirect, false, 1692, new Class[] { File.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        if ((paramFile != null) && (paramFile.exists()) && (!paramFile.isDirectory())) {
            return isVideo(paramFile.getName().toLowerCase(Locale.ROOT));
        }
        return false;
    }

    public boolean isZip(File paramFile)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramFile }, this, changeQuickRedirect, false, 1698, new Class[] { File.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        if ((paramFile != null) && (paramFile.exists()) && (!paramFile.isDirectory())) {
            return isZip(paramFile.getName().toLowerCase(Locale.ROOT));
        }
        return false;
    }

    public File moveFile(File paramFile, String paramString)
            throws Exception
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramFile, paramString }, this, changeQuickRedirect, false, 1713, new Class[] { File.class, String.class }, File.class);
        if (result.isSupported) {
            return (File)result.result;
        }
        if (!paramFile.exists()) {
            throw new Exception("move File Error ! cause by src files not exists");
        }
        File localFile = new File(paramString + File.separator + paramFile.getName());
        String str2 = paramFile.getName();
        String str1;
        if (!str2.contains("."))
        {
            str1 = "";
        }
        else
        {
            str1 = str2.substring(str2.indexOf("."));
            str2 = str2.substring(0, str2.indexOf("."));
        }
        // append a counter to the name until it no longer collides
        int i = 1;
        while (localFile.exists())
        {
            localFile = new File(paramString + File.separator + str2 + i + str1);
            i += 1;
        }
        if (paramFile.renameTo(localFile)) {
            return localFile;
        }
        return null;
    }

    public boolean renameFile(File paramFile, String paramString)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramFile, paramString }, this, changeQuickRedirect, false, 1716, new Class[] { File.class, String.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        return paramFile.renameTo(new File(paramFile.getParent(), paramString));
    }

    public List<FileStorageBean> searchFiles(File paramFile, final String key, final boolean onlyCurrentDir)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramFile, key, new Byte(onlyCurrentDir ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 1687, new Class[] { File.class, String.class, Boolean.TYPE }, List.class);
        if (result.isSupported) {
            return (List)result.result;
        }
        return searchFilesFromDir(paramFile, new FileFilter()
        {
            @Override
            public boolean accept(File paramAnonymousFile)
            {
                PatchProxyResult acceptResult = PatchProxy.proxy(new Object[]{paramAnonymousFile}, this, changeQuickRedirect, false, 1731, new Class[]{File.class}, Boolean.TYPE);
                if (acceptResult.isSupported) {
                    return ((Boolean)acceptResult.result).booleanValue();
                }
                if (TextUtils.isEmpty(key)) {
                    return false;
                }
                boolean contains = paramAnonymousFile.getName().toLowerCase().contains(key);
                if (onlyCurrentDir) {
                    return (paramAnonymousFile.exists()) && (contains);
                }
                // directories are kept so that the search can descend into them
                return (paramAnonymousFile.exists()) && ((paramAnonymousFile.isDirectory()) || (contains));
            }
        }, onlyCurrentDir, key);
    }

    public File zipFolder(File paramFile)
            throws Exception
    {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[] { paramFile }, this, changeQuickRedirect, false, 1721, new Class[] { File.class }, File.class);
        if (localPatchProxyResult.isSupported) {
            return (File)localPatchProxyResult.result;
        }
        if (!paramFile.exists())
        {
            AppLogger.info2(this.TAG, " zip folder error while srcFile not exists");
            throw new Exception("zip folder Error ! cause by src file not exists");
        }
        String absolutePath = paramFile.getAbsolutePath();
        File localFile = new File(absolutePath + ".zip");
        int i = 1;
        while (localFile.exists())
        {
            localFile = new File(absolutePath + i + ".zip");
            i += 1;
        }
        ZipOutputStream localZipOutputStream = new ZipOutputStream(new FileOutputStream(localFile));
        boolean done = false;
        try
        {
            zipFiles("", paramFile, localZipOutputStream);
            localZipOutputStream.finish();
            done = true;
        }
        finally
        {
            localZipOutputStream.close();
            if (!done) {
                localFile.delete();
            }
        }
        return localFile;
    }

    public List<FileStorageBean> getAllFilesFromDir(File paramFile, FileFilter paramFileFilter, boolean paramBoolean)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramFile, paramFileFilter, new Byte(paramBoolean ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 1686, new Class[] { File.class, FileFilter.class, Boolean.TYPE }, List.class);
        if (result.isSupported) {
            return (List)result.result;
        }
        List<FileStorageBean> list = new ArrayList<>();
        if (!paramFile.exists()) {
            return list;
        }
        if (paramFile.isDirectory())
        {
            File[] arrayOfFile = paramFile.listFiles(paramFileFilter);
            if ((arrayOfFile == null) || (arrayOfFile.length == 0)) {
                return list;
            }
            int j = arrayOfFile.length;
            int i = 0;
            while (i < j)
            {
                File localFile = arrayOfFile[i];
                if ((paramBoolean) && (localFile.exists())) {
                    list.add(new FileStorageBean(localFile, getFileType(localFile)));
                } else {
                    list.addAll(getAllFilesFromDir(localFile, paramFileFilter, paramBoolean));
                }
                i += 1;
            }
        }
        if (paramFile.isFile())
        {
            list.add(new FileStorageBean(paramFile, getFileType(paramFile)));
        }
        return list;
    }

    public List<FileStorageBean> searchFiles(String paramString, List<FileStorageBean> paramList)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramString, paramList }, this, changeQuickRedirect, false, 1689, new Class[] { String.class, List.class }, List.class);
        if (result.isSupported) {
            return (List)result.result;
        }
        List<FileStorageBean> list = new ArrayList<>();
        if (TextUtils.isEmpty(paramString)) {
            return list;
        }
        for (FileStorageBean localFileStorageBean : paramList)
        {
            if (localFileStorageBean.getFileName().toLowerCase().contains(paramString)) {
                list.add(localFileStorageBean);
            }
        }
        return list;
    }

    private boolean isSupportedFileType(String paramString)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramString }, this, changeQuickRedirect, false, 1684, new Class[] { String.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        return (isPic(paramString)) || (isVideo(paramString)) || (isMusic(paramString)) || (isDoc(paramString)) || (isZip(paramString));
    }

    public boolean isDoc(String paramString)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramString }, this, changeQuickRedirect, false, 1695, new Class[] { String.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        return (isDocText(paramString)) || (isDocWord(paramString)) || (isDocPPT(paramString)) || (isDocXLS(paramString)) || (isDocPDF(paramString));
    }

    public boolean isMusic(String paramString)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramString }, this, changeQuickRedirect, false, 1697, new Class[] { String.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        return (paramString.endsWith(".ape")) || (paramString.endsWith(".cd")) || (paramString.endsWith(".mp3")) || (paramString.endsWith(".wav")) || (paramString.endsWith(".wma"));
    }

    public boolean isPic(String paramString)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramString }, this, changeQuickRedirect, false, 1691, new Class[] { String.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        return (paramString.endsWith(".bmp")) || (paramString.endsWith(".gif")) || (paramString.endsWith(".jpeg")) || (paramString.endsWith(".jpg")) || (paramString.endsWith(".png")) || (paramString.endsWith(".svg"));
    }

    public boolean isVideo(String paramString)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramString }, this, changeQuickRedirect, false, 1693, new Class[] { String.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        return (paramString.endsWith(".asf")) || (paramString.endsWith(".avi")) || (paramString.endsWith(".mkv")) || (paramString.endsWith(".mp4")) || (paramString.endsWith(".mpg")) || (paramString.endsWith(".rmvb"));
    }

    public boolean isZip(String paramString)
    {
        PatchProxyResult result = PatchProxy.proxy(new Object[] { paramString }, this, changeQuickRedirect, false, 1699, new Class[] { String.class }, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean)result.result).booleanValue();
        }
        return (paramString.endsWith(".7z")) || (paramString.endsWith(".jar")) || (paramString.endsWith(".rar")) || (paramString.endsWith(".zip"));
    }
}
