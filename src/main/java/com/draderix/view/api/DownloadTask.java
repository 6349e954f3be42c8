/*
 * Downloads files over HTTP as RxJava Observables, writes each response body to a given path, and
 * builds APK update flows on top. The constructor builds an IRequest from HttpModule with a
 * progress callback that forwards to the optional DownloadListener. downloadFile and
 * downloadAttach share writeToFile, which turns an empty body into an HttpException with code -1.
 * updateApkBg and updateApkFg first look for an already valid APK in the external cache's download
 * folder and download only when none is found. Each method starts with a PatchProxy check; when it
 * reports the call as supported, the patched result replaces the body.
 */
package com.draderix.view.api;

import android.app.Activity;
import android.view.View;

import com.draderix.view.api.result.NetInterceptor;
import com.draderix.view.api.result.HttpException;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.ResponseBody;
import rx.Observable;
import rx.functions.Func1;

import unnamed.ApkInstaller;
import unnamed.AppLogger;
import unnamed.BaseActivity;
import unnamed.DialogUtils;
import unnamed.FileDeleter;
import com.trello.rxlifecycle.android.ActivityEvent;
import unnamed.SimpleSubscriber;

public class DownloadTask {
    /**
     * Redirect slot read by each PatchProxy.proxy call in this class; the numeric argument in each
     * call tells the methods apart.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = "DownloadTask";
    /**
     * Retrofit service built once per task; its client reports download progress through the
     * callback set up in the constructor.
     */
    private IRequest request;
    private DownloadListener listener;

    public DownloadTask(DownloadListener listener) {
        this.listener = listener;
        // The progress callback is bound into the Retrofit client here, so every request made
        // through this task's IRequest reports to the same listener.
        request = HttpModule.provideRetrofit(new NetInterceptor.DownloadProgressListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onProgress(long bytesRead, long contentLength, int progress, boolean done) {
                // The boolean done is boxed as a Byte (1 or 0) to fit PatchProxy's Object[]
                // argument list, while the Class[] still declares boolean.
                if (PatchProxy.proxy(new Object[]{new Long(bytesRead), new Long(contentLength), new Integer(progress), new Byte(done ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8, new Class[]{long.class, long.class, int.class, boolean.class}, Void.TYPE).isSupported) {
                    return;
                }
                // With a null listener the progress is dropped and the download carries on.
                if (DownloadTask.this.listener != null) {
                    DownloadTask.this.listener.onProgress(bytesRead, contentLength, progress, done);
                }
            }
        }).create(IRequest.class);
    }

    /**
     * Static factory, equivalent to the constructor unless a patch supplies the instance.
     */
    public static DownloadTask build(DownloadListener listener) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{listener}, null, changeQuickRedirect, true, 2, new Class[]{DownloadListener.class}, DownloadTask.class);
        if (proxyResult.isSupported) {
            return (DownloadTask) proxyResult.result;
        }
        return new DownloadTask(listener);
    }

    /**
     * Emits the written File once. The whole body is buffered before writing, so nothing is
     * emitted until the transfer ends. handleResult is not applied here, unlike downloadAttach, so
     * the update methods compose it themselves.
     */
    public Observable<File> downloadFile(String path, String filePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path, filePath}, this, changeQuickRedirect, false, 3, new Class[]{String.class, String.class}, Observable.class);
        if (proxyResult.isSupported) {
            return (Observable) proxyResult.result;
        }
        return request.downloadFile(path).flatMap(new Func1<ResponseBody, Observable<File>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Observable<File> call(ResponseBody body) {
                PatchProxyResult callResult = PatchProxy.proxy(new Object[]{body}, this, changeQuickRedirect, false, 9, new Class[]{ResponseBody.class}, Observable.class);
                if (callResult.isSupported) {
                    return (Observable) callResult.result;
                }
                // writeToFile returns null only for a null or empty body. An IOException is
                // rethrown as a RuntimeException, which flatMap delivers to the subscriber's
                // onError.
                File file = writeToFile(body, filePath);
                if (file == null) {
                    return Observable.error(new HttpException("文件大小为0，下载失败", -1));
                }
                return Observable.just(file);
            }
        });
    }

    /**
     * Reads the entire body into memory with bytes() and then writes it to filePath, creating or
     * overwriting the file. A null or zero-length body returns null without touching the disk; any
     * other failure throws.
     */
    private File writeToFile(ResponseBody body, String filePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{body, filePath}, this, changeQuickRedirect, false, 4, new Class[]{ResponseBody.class, String.class}, File.class);
        if (proxyResult.isSupported) {
            return (File) proxyResult.result;
        }
        byte[] bytes;
        BufferedOutputStream bos = null;
        try {
            bytes = body.bytes();
            if (bytes == null || bytes.length <= 0) {
                return null;
            }
            File file = new File(filePath);
            // FileOutputStream truncates an existing file at this path, so an earlier partial
            // download is overwritten.
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bos.write(bytes);
            bos.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            // Wrapped as an unchecked exception so it can leave Func1.call; the stack trace is
            // printed first.
            throw new RuntimeException(e);
        } finally {
            // bos is still null if body.bytes() failed or the body was empty, so close is
            // attempted only once the stream was opened. A close failure is printed and does not
            // replace the returned file.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fire-and-forget update. It resolves the target path and offers an install dialog right away
     * when a valid APK is already cached; otherwise it downloads in the background and shows the
     * same dialog when done. Missing storage ends the call silently.
     */
    public void updateApkBg(final BaseActivity activity, String path) {
        if (PatchProxy.proxy(new Object[]{activity, path}, this, changeQuickRedirect, false, 5, new Class[]{BaseActivity.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        AppLogger.debug2(TAG, "apk download url : " + path);
        // getExternalCacheDir returns null when external storage is unavailable, which ends this
        // flow with no error shown.
        File downloads = activity.getExternalCacheDir();
        if (downloads == null) {
            return;
        }
        String dirDownloadPath = downloads.getAbsolutePath() + File.separator + "download";
        if (!FileDeleter.ensureDirectory(dirDownloadPath)) {
            return;
        }
        // substring keeps the leading '/'. A URL ending in /update.apk gives dir + "/" +
        // "/update.apk", which File resolves with a single separator. A path with no '/' makes
        // lastIndexOf return -1, and substring then throws.
        String apkPath = dirDownloadPath + File.separator + path.substring(path.lastIndexOf('/'));
        final File file = new File(apkPath);
        // A cached file is reused only if ApkInstaller accepts it. An invalid or partial file
        // falls through and is downloaded over.
        if (file.exists() && ApkInstaller.isApkValid(apkPath)) {
            DialogUtils.showCharSequenceAlert(activity, "wifi条件下，已下载最新安装包", new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 10, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    ApkInstaller.install(activity, file);
                }
            });
            return;
        }
        // handleResult is applied first. bindUntilEvent(DESTROY) then unsubscribes when the
        // activity is destroyed, so no dialog is attempted after that point.
        this.downloadFile(path, apkPath)
                .compose(Http.<File>handleResult())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SimpleSubscriber<File>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onNext(final File downloadFile) {
                        if (PatchProxy.proxy(new Object[]{downloadFile}, this, changeQuickRedirect, false, 11, new Class[]{File.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Checks the file on disk again before offering it; a missing or empty
                        // file shows nothing.
                        if (downloadFile == null || !downloadFile.exists() || downloadFile.length() == 0) {
                            return;
                        }
                        AppLogger.debug2(TAG, "apk has downloaded");
                        DialogUtils.showCharSequenceAlert(activity, "wifi条件下，已下载最新安装包", new View.OnClickListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onClick(View v) {
                                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 12, new Class[]{View.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                ApkInstaller.install(activity, downloadFile);
                            }
                        });
                    }
                });
    }

    /**
     * Foreground variant with the same path resolution as updateApkBg, but it returns an
     * Observable so the caller controls subscription, lifecycle and error display. Storage
     * problems become an HttpException with code -1. A valid cached APK is emitted at once with no
     * network call.
     */
    public Observable<File> updateApkFg(Activity activity, String path) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity, path}, this, changeQuickRedirect, false, 6, new Class[]{Activity.class, String.class}, Observable.class);
        if (proxyResult.isSupported) {
            return (Observable) proxyResult.result;
        }
        AppLogger.debug2(TAG, "apk download url : " + path);
        File downloads = activity.getExternalCacheDir();
        if (downloads == null) {
            return Observable.error(new HttpException("找不到外部存储器", -1));
        }
        String dirDownloadPath = downloads.getAbsolutePath() + File.separator + "download";
        if (!FileDeleter.ensureDirectory(dirDownloadPath)) {
            return Observable.error(new HttpException("找不到外部存储器", -1));
        }
        String apkPath = dirDownloadPath + File.separator + path.substring(path.lastIndexOf('/'));
        File file = new File(apkPath);
        if (file.exists() && ApkInstaller.isApkValid(apkPath)) {
            return Observable.just(file);
        }
        // Not bound to any lifecycle here; the caller must unsubscribe if the activity can go away
        // first.
        return this.downloadFile(path, apkPath).compose(Http.<File>handleResult());
    }

    /**
     * Passes the token and the two ids unchanged to IRequest.downloadAttach and writes the body to
     * filePath the same way downloadFile does. handleResult is applied inside, so callers get the
     * processed stream directly.
     */
    public Observable<File> downloadAttach(String token, String mailIdEncoded, String attachIdEncoded, String filePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{token, mailIdEncoded, attachIdEncoded, filePath}, this, changeQuickRedirect, false, 7, new Class[]{String.class, String.class, String.class, String.class}, Observable.class);
        if (proxyResult.isSupported) {
            return (Observable) proxyResult.result;
        }
        return request.downloadAttach(token, mailIdEncoded, attachIdEncoded).flatMap(new Func1<ResponseBody, Observable<File>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Observable<File> call(ResponseBody body) {
                PatchProxyResult callResult = PatchProxy.proxy(new Object[]{body}, this, changeQuickRedirect, false, 13, new Class[]{ResponseBody.class}, Observable.class);
                if (callResult.isSupported) {
                    return (Observable) callResult.result;
                }
                File file = writeToFile(body, filePath);
                if (file == null) {
                    return Observable.error(new HttpException("文件大小为0，下载失败", -1));
                }
                return Observable.just(file);
            }
        }).compose(Http.<File>handleResult());
    }

    /**
     * 下载进度监听
     */
    public interface DownloadListener {
        /**
         * Receives the client's progress values as they are: bytes so far, total length, a
         * progress int and whether the transfer is done.
         */
        void onProgress(long current, long contentLength, int progress, boolean done);
    }
}
