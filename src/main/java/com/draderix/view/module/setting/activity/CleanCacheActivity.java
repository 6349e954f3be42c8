/*
 * Shows how much space the app's internal and external cache folders use and lets the user wipe
 * them. onResume and a successful clean both recompute the size and show it on the single row. A
 * click on the row asks for confirmation with the current size. On OK, a background job first
 * deletes files in the attachment folder that are no longer recorded as downloaded, then clears
 * both cache folders and the image loader's disk cache, and the outcome is shown on the main
 * thread. startToMe opens the screen without expecting a result.
 */
package com.draderix.view.module.setting.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.draderix.base.widget.SettingView;
import com.draderix.view.R;
import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.permission.PermissionChecker2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.FileFilter;
import java.util.List;
import java.util.concurrent.Callable;

import rx.functions.Action1;
import unnamed.DaoManager;
import unnamed.DialogUtils;
import unnamed.FileUtils;
import rx.Observable;
import unnamed.Schedulers;
import unnamed.SimpleSubscriber;
import unnamed.StorageUtils;
import unnamed.StringMap;
import unnamed.TitleBarActivity2;
import unnamed.ToastUtil;

public class CleanCacheActivity extends TitleBarActivity2 {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Row whose description shows the cache size; the binding class fills it and makes it
     * clickable to start a clean.
     */
    SettingView mCleanCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4489, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ak);
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4491, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        // Recomputed on every resume so the size is current after returning from other screens;
        // the folder walk runs on the main thread.
        mCleanCache.setDesc(getCacheSize());
    }


    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4490, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setTitle(R.string.c9);
        setLeftImage(R.drawable.iz);

    }


    public void onViewClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4492, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        switch (view.getId()) {
            case R.id.rs://标题栏返回键
                finish();
                break;
            case R.id.aai://清除缓存
                clearCache();
                break;
        }
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4494, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Kept as finals so the background callable clears the same folders whose size the dialog
        // showed.
        final File localCacheDir = this.getExternalCacheDir();
        final File fileCacheDir = this.getCacheDir();
        final long totalSize = FileUtils.getDirSize(localCacheDir) + FileUtils.getDirSize(fileCacheDir);
        // Only the two cache folders count here, so leftover attachments alone do not open the
        // dialog, and the background job never runs when both folders are empty.
        if (totalSize <= 0) {
            ToastUtil.show("暂无缓存");
            return;
        }
        DialogUtils.showDialog(this, "提示", "当前缓存" + FileUtils.formatSize(totalSize) + "，确定清除？", new DialogUtils.EmptyOkCancelListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onOkClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4496, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // The work runs on the io scheduler and the result is shown on the main thread.
                // clearDiscardAttaches() runs first, but the success flag comes only from
                // clearCacheDirs().
                Observable.fromCallable(new Callable<Boolean>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public Boolean call() {
                        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4499, new Class[0], Boolean.class);
                        if (result.isSupported) {
                            return (Boolean) result.result;
                        }
                        clearDiscardAttaches();

                        // This Boolean is the single item emitted, and so becomes the flag that
                        // onNext reads.
                        return FileUtils.clearCacheDirs(localCacheDir, fileCacheDir, CleanCacheActivity.this);
                    }
                }).subscribeOn(Schedulers.io())
                        .doOnNext(new Action1<Boolean>() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void call(Boolean aBoolean) {
                                if (PatchProxy.proxy(new Object[]{aBoolean}, this, changeQuickRedirect, false, 4498, new Class[]{Boolean.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                // doOnNext sits before observeOn, so this runs on the io thread,
                                // which Glide's clearDiskCache requires. It ignores the flag and
                                // runs whether or not the folders were cleared.
                                com.bumptech.glide.Glide.get(CleanCacheActivity.this).clearDiskCache();
                            }
                        }).observeOn(Schedulers.mainThread()).subscribe(new SimpleSubscriber<Boolean>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onNext(Boolean succeed) {
                        if (PatchProxy.proxy(new Object[]{succeed}, this, changeQuickRedirect, false, 4497, new Class[]{Boolean.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // The size is refreshed only on success; after a failure the row keeps its
                        // old text until the next onResume.
                        if (succeed) {
                            DialogUtils.showTip(CleanCacheActivity.this, "清理成功");
                            mCleanCache.setDesc(getCacheSize());
                        } else {
                            DialogUtils.showTip(CleanCacheActivity.this, "清理失败");
                        }
                    }
                });

            }
        });


    }

    /**
     * Deletes the direct entries of the attachment folder whose absolute path is not in the
     * database list of downloaded attachments. It does nothing without write-storage permission or
     * when the folder is absent.
     */
    private void clearDiscardAttaches() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4495, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (!PermissionChecker2.with(CleanCacheActivity.this).hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) return;
        List<DownloadAttachFileModel> list = DaoManager.getInstance().findDownloadedAttachments();
        // Only the keys matter: accept() uses containsKey, and the Integer value is never read.
        final StringMap<String, Integer> map = new StringMap<>();
        if (list != null && list.size() > 0) {
            for (DownloadAttachFileModel m : list) {
                if (!TextUtils.isEmpty(m.getAbsolutePath())) {
                    map.put(m.getAbsolutePath(), 1);
                }
            }
        }

        File attachDir = StorageUtils.getAttachDir();
        // A missing folder, or a plain file in its place, leaves nothing to scan.
        if (!attachDir.exists() || attachDir.isFile()) return;
        File[] files = null;
        // With no recorded downloads the filter is skipped and every entry in the folder is
        // deleted.
        if (map.size() > 0) {
            // Keep files that are still recorded as downloaded attachments
            files = attachDir.listFiles(new FileFilter() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean accept(File pathname) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{pathname}, this, changeQuickRedirect, false, 4500, new Class[]{File.class}, Boolean.TYPE);
                    if (result.isSupported) {
                        return (Boolean) result.result;
                    }
                    // Matching is by exact absolute path. For example, a recorded /x/a.pdf is
                    // kept, while /x/b.pdf with no record is returned and deleted.
                    return !map.containsKey(pathname.getAbsolutePath());
                }
            });
        } else {
            files = attachDir.listFiles();
        }
        // listFiles returns null when the folder cannot be read.
        if (files == null || files.length == 0) return;
        for (int i = 0, length = files.length; i < length; i++) {
            File f = files[i];
            // The return value is ignored, and only top-level entries are touched; File.delete
            // removes a directory only when it is empty, so subfolders that still hold files stay.
            f.delete();
        }
    }

    /**
     * 获取缓存大小
     */
    private String getCacheSize() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4493, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        File localCacheDir = this.getExternalCacheDir();
        File fileCacheDir = this.getCacheDir();
        // Same two folders as clearCache, so the row and the dialog agree. For example, 0 bytes in
        // both shows the literal "无", while any positive total is formatted by FileUtils.
        long totalSize = FileUtils.getDirSize(localCacheDir) + FileUtils.getDirSize(fileCacheDir);
        if (totalSize <= 0L) {
            return "无";
        }
        return FileUtils.formatSize(totalSize);
    }

    /**
     * 跳转到本页
     */
    public static void startToMe(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 4488, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // Plain startActivity: unlike the cache-time screen, nothing is sent back to the caller.
        context.startActivity(new Intent(context, CleanCacheActivity.class));
    }

    @Override
    public void onClick(View v) {

    }

}
