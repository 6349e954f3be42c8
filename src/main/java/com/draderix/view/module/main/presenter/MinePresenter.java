/*
 * Backs the account page. It loads all accounts into the view, reports and clears the app's cache
 * folders, and requests device token removal for the stored accounts. Cache clearing first deletes
 * leftover files in the temp directory that no downloaded attachment record points to. It then
 * calls FileUtils.clearCache on the two folders passed in. getCacheSize hands the external and
 * internal cache folders to showClearCacheTip together with their total size. Each asynchronous
 * chain is handed to mSubscription, and unSubscribe calls mSubscription.a().
 */
package com.draderix.view.module.main.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.c;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.main.MineContract;
import com.draderix.view.module.main.model.MineModel;
import com.draderix.view.permission.PermissionChecker2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.FileFilter;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.GF;
import unnamed.RxUtils;
import unnamed.MB;
import unnamed.SimpleSubscriber;
import unnamed.DaoManager;
import unnamed.StorageUtils;
import unnamed.Y;
import unnamed.FileUtils;
import unnamed.nB;
import unnamed.AppLogger;

public class MinePresenter implements MineContract.Presenter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private MineModel mModel;
    private GF mSubscription;
    private MineContract.View mView;

    public MinePresenter(MineContract.View view) {
        mView = view;
        mView.setPresenter(this);
        mModel = new MineModel();
        mSubscription = new GF();
    }

    /**
     * Deletes temp directory files that no downloaded attachment record references. Without write
     * permission on external storage it does nothing.
     */
    private void clearDiscardAttaches(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 3714, new Class[]{Context.class}, Void.TYPE).isSupported || !PermissionChecker2.with(context).hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            return;
        }
        // Paths of downloaded attachments become keys of stringMap. Empty paths are skipped, and
        // the stored value 1 is never read; only the presence of a key matters.
        List<DownloadAttachFileModel> findDownloadedAttachments = DaoManager.getInstance().findDownloadedAttachments();
        final Y stringMap = new Y<>();
        if (findDownloadedAttachments != null && findDownloadedAttachments.size() > 0) {
            for (DownloadAttachFileModel next : findDownloadedAttachments) {
                if (!TextUtils.isEmpty(next.getAbsolutePath())) {
                    stringMap.put(next.getAbsolutePath(), 1);
                }
            }
        }
        // Nothing happens when the temp path is missing or is a plain file.
        File tempDir = StorageUtils.getTempDir();
        File[] fileArr = null;
        if (tempDir.exists() && !tempDir.isFile()) {
            // With no recorded attachments the filter is skipped and every entry is listed. For
            // example, records for a.pdf and b.pdf, in a temp dir holding a.pdf, b.pdf and c.tmp,
            // leave only c.tmp to delete.
            if (stringMap.size() > 0) {
                // keep files that still belong to downloaded attachments
                fileArr = tempDir.listFiles(new FileFilter() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public boolean accept(File file) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 3721, new Class[]{File.class}, Boolean.TYPE);
                        if (result.isSupported) {
                            return (Boolean) result.result;
                        } else if (stringMap.containsKey(file.getAbsolutePath())) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                });
            } else {
                fileArr = tempDir.listFiles();
            }
            if (fileArr != null && fileArr.length != 0) {
                // delete() results are ignored, and a subdirectory is removed only if it is
                // already empty. The logged count is therefore the number of entries listed, not
                // the number actually deleted.
                for (File file : fileArr) {
                    file.delete();
                }
                AppLogger.debug2("MineFragment", "clear discard " + fileArr.length + " files");
            }
        }
    }

    private boolean isClearCacheSuccess(Context context, File file, File file2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, file, file2}, this, changeQuickRedirect, false, 3713, new Class[]{Context.class, File.class, File.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Runs the temp cleanup before FileUtils.clearCache. The cleanup does not affect the
        // returned value, which is clearCache's result alone.
        clearDiscardAttaches(context);
        return FileUtils.clearCache(file, file2, context);
    }

    @Override
    public void getAllAccounts() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3709, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        mSubscription.a(mModel.getAllAccounts()
                .a(RxUtils.applySchedulersDelayError())
                .a(new SimpleSubscriber<List<User>>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onNext(List<User> list) {
                        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 3717, new Class[]{List.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // The list goes straight to the view without being kept here.
                        mView.setAccounts(list);
                    }
                }));
    }

    @Override
    public void getCacheSize(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 3710, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        File externalCacheDir = context.getExternalCacheDir();
        File cacheDir = context.getCacheDir();
        // The tip receives the combined byte count of both folders plus the two folders
        // themselves.
        long folderSize = FileUtils.getFolderSize(externalCacheDir) + FileUtils.getFolderSize(cacheDir);
        mView.showClearCacheTip(folderSize, externalCacheDir, cacheDir);
    }

    @Override
    public void removeDeviceToken() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3711, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // sb collects the account of every user for which is2980 is true, each followed by a
        // comma. str takes the token of the first such user in sorted order.
        StringBuilder sb = new StringBuilder();
        List<User> loadUsersSorted = DaoManager.getInstance().loadUsersSorted();
        String str = "";
        if (loadUsersSorted != null && loadUsersSorted.size() > 0) {
            for (int i = 0; i < loadUsersSorted.size(); i++) {
                User user = loadUsersSorted.get(i);
                if (user.is2980()) {
                    if (TextUtils.isEmpty(str)) {
                        str = user.getToken();
                    }
                    sb.append(user.getAccount());
                    sb.append(',');
                }
            }
        }
        User currentUser = AppContext.getInstance().getCurrentUser();
        // The current user's token wins when that user passes is2980. For example, if users A
        // (token t1) and C (token t2) both pass, str is t1 and sb is "A,C,"; with C as the current
        // user, str becomes t2. If no user passes and the current user does not pass either, an
        // empty token is sent.
        if (currentUser.is2980() && !str.equals(currentUser.getToken())) {
            str = currentUser.getToken();
        }
        // The device id comes from AppContext, and the account list keeps its trailing comma.
        mSubscription.a(mModel.removeDeviceToken(str, AppContext.getInstance().getDeviceId(), sb.toString()));
    }

    @Override
    public void start() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3715, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        getAllAccounts();
    }

    @Override
    public void startClearCache(final Context context, final File file, final File file2) {
        if (PatchProxy.proxy(new Object[]{context, file, file2}, this, changeQuickRedirect, false, 3712, new Class[]{Context.class, File.class, File.class}, Void.TYPE).isSupported) {
            return;
        }
        // The Callable yields true only when FileUtils.clearCache reported success, after the temp
        // cleanup. That value reaches clearCacheReturn through onNext.
        mSubscription.a(nB.a(new Callable<Boolean>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Boolean call() throws Exception {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3720, new Class[0], Boolean.class);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                return Boolean.valueOf(isClearCacheSuccess(context, file, file2));
            }
        }).a(RxUtils.applySchedulersDelayError())
                .b(new MB<Boolean>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void call(Boolean bool) {
                        if (PatchProxy.proxy(new Object[]{bool}, this, changeQuickRedirect, false, 3719, new Class[]{Boolean.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // This step ignores the Boolean and runs for both true and false.
                        c.a(context).b();
                    }
                }).a(new SimpleSubscriber<Boolean>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onNext(Boolean bool) {
                        if (PatchProxy.proxy(new Object[]{bool}, this, changeQuickRedirect, false, 3718, new Class[]{Boolean.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        mView.clearCacheReturn(bool.booleanValue());
                    }
                }));
    }

    @Override
    public void unSubscribe() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3716, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        mSubscription.a();
    }
}
