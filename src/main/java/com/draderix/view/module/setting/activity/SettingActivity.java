/*
 * Builds the mail client's settings screen, showing current values for gesture lock, automatic
 * download, attachment cache age and app version, and routing each tapped row to its own settings
 * screen. bindData fills in the stored values, and onResume and onActivityResult refresh the texts
 * when a child screen returns. clearCache measures both cache folders, asks for confirmation, then
 * deletes cache files, orphaned attachment files and Glide's disk cache off the dialog callback
 * and reports success or failure. removeDeviceToken unregisters the push device for the listed
 * accounts and then calls quitClient, which resets the lock state and restarts at the mail
 * selection screen in a fresh task. Every method first asks the patch proxy, and returns early
 * with the patch's result when a patch handles it.
 */
package com.draderix.view.module.setting.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.draderix.base.widget.SettingView;
import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.activity.SelectMailActivity;
import com.draderix.view.permission.PermissionChecker2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.FileFilter;
import java.util.List;
import java.util.concurrent.Callable;

import rx.android.schedulers.AndroidSchedulers;
import unnamed.TitleBarActivity2;
import unnamed.RxUtils;
import rx.functions.Action1;
import unnamed.ClientState;
import unnamed.SimpleSubscriber;
import unnamed.DaoManager;
import unnamed.StorageUtils;
import unnamed.DialogUtils;
import unnamed.StringMap;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import unnamed.ToastUtil;
import unnamed.BroadcastUtils;
import unnamed.FileUtils;
import rx.Observable;
import unnamed.AppLogger;
import unnamed.MarketUtil;
import com.trello.rxlifecycle.android.ActivityEvent;
import rx.schedulers.Schedulers;

public class SettingActivity extends TitleBarActivity2 {
    /**
     * Patch hook shared by every method of this class: when PatchProxy reports a method as
     * supported, that method returns right away and runs none of its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    // request code
    private final int REQUEST_CODE_FOR_ADD_ACCOUNT = 1;
    /**
     * Request codes 274, 275 and 276 are matched in onActivityResult to refresh one status text
     * each; codes 1 and 2 are skipped there.
     */
    private final int REQUEST_CODE_FOR_ACCOUNT_INFO = 2;
    private final int REQUEST_CODE_FOR_SET_CACHE_TIME = 276;
    private final int REQUEST_CODE_FOR_GESTURE_CODE = 274;
    private final int REQUEST_CODE_FOR_AUTO_UPDATE = 275;

    /**
     * Alert text shown when the current account fails the is2980 check and the new-mail
     * notification row is tapped; it says third-party mailboxes do not support this feature yet.
     */
    private static final String THIRD_PARTY_MAIL = "第三方邮箱暂不支持该功能";

    private static final String CACHE_TIME = "cache_time";

    private static final String AUTO_UPDATE = "auto_update";
    private static final String AUTO_UPDATE_ALWAYS = "auto_update_always";

    SettingView mHelpCenter;
    SettingView mEvaluation;
    SettingView mAboutDy;
    SettingView mVersionInfo;
    ImageView leftIv;
    SettingView mCleanAttachment;

    SettingView mCleanCache;

    SettingView mGesturePwd;
    // 自动下载设置
    SettingView mAutoDownload;
    // 图片浏览
    private int imgLoadType;

    SettingView mDisplay;

    SettingView mNewMailNotification;

    /**
     * Filled only by getAccounts, together with the adapter built from it.
     */
    private List<User> users;
    private AccountAdapter adapter;

    // 清除多余（本地记录中不存在的）附件
    private void clearDiscardAttaches() {
        // Patch hook; a supported patch replaces the whole cleanup.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4779, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Without write permission on external storage nothing is listed or deleted.
        if (!PermissionChecker2.with(this).hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        // Paths of attachments the local database still records become keys of keptPaths; entries
        // with an empty path are skipped, so they protect no file.
        List<DownloadAttachFileModel> allLocalAttaches = DaoManager.getInstance().findDownloadedAttachments();
        final StringMap keptPaths = new StringMap<>();
        if (allLocalAttaches != null && allLocalAttaches.size() > 0) {
            for (DownloadAttachFileModel af : allLocalAttaches) {
                if (!TextUtils.isEmpty(af.getAbsolutePath())) {
                    keptPaths.put(af.getAbsolutePath(), 1);
                }
            }
        }
        File attachmentDir = StorageUtils.getAttachmentDir();
        // A missing attachment folder, or a plain file in its place, means there is nothing to
        // scan.
        if (attachmentDir.exists() && !attachmentDir.isFile()) {
            File[] discardAttaches;
            // With no recorded paths the filter would keep nothing anyway, so every entry of the
            // folder is taken as discardable; for example, if the database records one of three
            // files, only the other two are deleted.
            if (keptPaths.size() > 0) {
                discardAttaches = attachmentDir.listFiles(new FileFilter() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public boolean accept(File pathname) {
                        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{pathname}, this, changeQuickRedirect, false, 4796, new Class[]{File.class}, Boolean.TYPE);
                        // A file is discarded when its absolute path is not a key in keptPaths, so
                        // the comparison depends on the stored paths being absolute in the same
                        // form.
                        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : !keptPaths.containsKey(pathname.getAbsolutePath());
                    }
                });
            } else {
                discardAttaches = attachmentDir.listFiles();
            }
            // listFiles returns null on an I/O error, which is treated like an empty folder.
            if (discardAttaches != null && discardAttaches.length != 0) {
                for (File discardFile : discardAttaches) {
                    discardFile.delete();
                }
                AppLogger.debug2("SettingActivity", "clear discard " + discardAttaches.length + " files");
            }
        }
    }

    public void clearCache() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4778, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Both the external and the internal cache folder count toward the size and are both
        // cleared.
        final File localCacheDir = getExternalCacheDir();
        final File fileCacheDir = getCacheDir();
        long cacheSize = FileUtils.getFolderSize(localCacheDir) + FileUtils.getFolderSize(fileCacheDir);
        // A total of zero shows a toast that there is no cache and skips the dialog.
        if (cacheSize <= 0) {
            ToastUtil.show("暂无缓存");
            return;
        }
        // The dialog shows the size as formatted by FileUtils and asks whether to clear it;
        // nothing is deleted unless the user confirms.
        DialogUtils.showDialog(this, "提示", "当前缓存" + FileUtils.formatFileSize(cacheSize) + "，确定清除？", new DialogUtils.EmptyOkCancelListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onOkClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4792, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // The callable runs once per confirmation and emits a single Boolean telling
                // whether FileUtils.clearCache succeeded.
                Observable.fromCallable(new Callable<Boolean>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public Boolean call() {
                        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4795, new Class[0], Boolean.class);
                        if (proxy.isSupported) {
                            return (Boolean) proxy.result;
                        }
                        // Orphaned attachments are removed before the cache folders, and their
                        // outcome does not affect the emitted Boolean.
                        SettingActivity.this.clearDiscardAttaches();
                        return FileUtils.clearCache(localCacheDir, fileCacheDir, SettingActivity.this);
                    }
                }).compose(RxUtils.applySchedulersDelayError()).doOnNext(new Action1<Boolean>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void call(Boolean aBoolean) {
                        if (PatchProxy.proxy(new Object[]{aBoolean}, this, changeQuickRedirect, false, 4794, new Class[]{Boolean.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Runs for each emitted value, before onNext, so the Glide disk cache is
                        // cleared whether or not clearCache reported success.
                        com.bumptech.glide.Glide.get(SettingActivity.this).clearDiskCache();
                    }
                }).subscribe(new SimpleSubscriber<Boolean>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onNext(Boolean value) {
                        if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 4793, new Class[]{Boolean.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // true shows a tip that cleaning succeeded, false one that it failed.
                        if (value) {
                            DialogUtils.showTip(SettingActivity.this, "清理成功");
                        } else {
                            DialogUtils.showTip(SettingActivity.this, "清理失败");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4772, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The superclass is assumed to have bound the row views first, since the lines below
        // dereference them.
        super.bindData();
        FingerprintManagerCompat checker = FingerprintManagerCompat.from(this);
        // The gesture row title is swapped only when the device has fingerprint hardware and at
        // least one enrolled fingerprint.
        if (checker.isHardwareDetected() && checker.hasEnrolledFingerprints()) {
            mGesturePwd.setTitle(R.string.hb);
        }
        // Stored settings are read here once; later changes arrive through onActivityResult.
        setCacheTimeText(getCacheTime());
        setAutoUpdateText(isAutoUpdate(), isAutoUpdateAlways());
        // Looking up this app's own package should not fail; if it does, the version row keeps its
        // default text.
        try {
            mVersionInfo.setDesc(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException ne) {
            ne.printStackTrace();
        }
    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4781, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.finish();
    }

    private void getAccounts() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4774, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Observable.fromCallable(new Callable<List<User>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public List<User> call() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4791, new Class[0], List.class);
                // Users are loaded on the io scheduler and delivered on the main thread; the
                // subscription is dropped when the activity is destroyed.
                return proxy.isSupported ? (List) proxy.result : DaoManager.getInstance().loadUsersSorted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new SimpleSubscriber<List<User>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onNext(List<User> value) {
                if (!PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 4790, new Class[]{List.class}, Void.TYPE).isSupported) {
                    // Replaces both the list and the adapter on each load, so the adapter always
                    // wraps the latest list.
                    SettingActivity.this.users = value;
                    SettingActivity.this.adapter = new AccountAdapter(SettingActivity.this, SettingActivity.this.users, R.layout.iu);
                }
            }
        });
    }

    private int getCacheTime() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4788, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // Defaults to 0 when unset, which setCacheTimeText shows as the R.string.gk text instead
        // of a day count.
        return ClientState.getInt("cache_time", 0, false);
    }

    private boolean isAutoUpdate() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4785, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Defaults to true when the setting has never been stored.
        return ClientState.getBoolean("auto_update", true, false);
    }

    private boolean isAutoUpdateAlways() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4786, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Defaults to false when unset, so a fresh install reads as auto update on, always off.
        return ClientState.getBoolean("auto_update_always", false, false);
    }

    private void quitClient() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4780, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The in-memory flag and the stored pattern_lock_enable flag are both cleared, so the lock
        // stays off after a restart as well.
        AppContext.getInstance().patternLockEnabled = false;
        // finish is called before the broadcast and the new activity; the rest of this method
        // still runs because finish only schedules the close.
        finish();
        ClientState.putBoolean("pattern_lock_enable", false, false);
        // Zero resets the last active time kept in ClientState.
        ClientState.lastActiveTime = 0L;
        Intent intent = new Intent("com.draderix.view.broadcast.ACTION_QUIT_CLIENT");
        intent.putExtra("TODO", 2);
        BroadcastUtils.send(intent);
        Intent selectMailIntent = new Intent(this, SelectMailActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity of the old task, so the user
        // cannot navigate back into the settings screens.
        selectMailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(selectMailIntent);
    }

    // 注销所有账户
    private void removeDeviceToken() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4789, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Accounts passing is2980 are joined with a trailing comma; for example accounts a and c
        // passing out of a, b, c give "a,c,".
        StringBuilder sb = new StringBuilder();
        List<User> localUsers = DaoManager.getInstance().loadUsersSorted();
        String token = "";
        if (localUsers != null && localUsers.size() > 0) {
            for (int i = 0; i < localUsers.size(); i++) {
                User user = localUsers.get(i);
                // The token kept is the first non-empty token among passing accounts in sorted
                // order.
                if (user.is2980()) {
                    if (TextUtils.isEmpty(token)) {
                        token = user.getToken();
                    }
                    sb.append(user.getAccount());
                    sb.append(',');
                }
            }
        }
        User currentUser = AppContext.getInstance().getCurrentUser();
        // When the current account passes is2980 and holds a different token, its token is sent
        // instead; with a first token t1 and a current-user token t2, t2 is used.
        if (currentUser.is2980() && !token.equals(currentUser.getToken())) {
            token = currentUser.getToken();
        }
        // The request is tied to the activity lifecycle and its result is ignored; quitClient then
        // runs at once without waiting for it.
        Http.build().removeDeviceToken(token, AppContext.getInstance().getPushDeviceId(), sb.toString()).compose(bindToLifecycle()).subscribe(new SimpleSubscriber());
        quitClient();
    }

    private void setAutoUpdateText(final boolean autoUpdate, final boolean autoUpdateAlways) {
        if (PatchProxy.proxy(new Object[]{new Byte(autoUpdate ? (byte) 1 : (byte) 0), new Byte(autoUpdateAlways ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4784, new Class[]{Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Three states: both false picks R.string.bb; autoUpdate true picks R.string.bc whatever
        // autoUpdateAlways is; only autoUpdateAlways true picks R.string.bz.
        if (!autoUpdate && !autoUpdateAlways) {
            this.mAutoDownload.setDesc(R.string.bb);
        } else if (autoUpdate) {
            this.mAutoDownload.setDesc(R.string.bc);
        } else {
            this.mAutoDownload.setDesc(R.string.bz);
        }
    }

    private void setCacheTimeText(int cacheTime) {
        if (PatchProxy.proxy(new Object[]{new Integer(cacheTime)}, this, changeQuickRedirect, false, 4787, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // A positive value reads as that many days ago, e.g. 7 gives "7天前"; zero or below uses the
        // R.string.gk text.
        String cacheTimeText = cacheTime > 0 ? cacheTime + "天前" : getResources().getString(R.string.gk);
        // The cache time is shown on the clean-attachment row.
        this.mCleanAttachment.setDesc(cacheTimeText);
    }

    private void setGestureCodeStatusText() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4783, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Reads the in-memory flag, which quitClient and the pattern settings screen can change.
        this.mGesturePwd.setDesc(AppContext.getInstance().patternLockEnabled ? R.string.lm : R.string.fi);
    }

    public static void startToMe(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 4775, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // Started without flags, so a non-activity context would need FLAG_ACTIVITY_NEW_TASK for
        // this call to succeed.
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4776, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setTitle("设置");
        setLeftImage(R.drawable.iz);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isUpdate;
        boolean isUpdateAlways;
        int cacheTime;
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 4782, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave all status texts as they were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Results for the add-account and account-info request codes are ignored here.
        if (requestCode != REQUEST_CODE_FOR_ADD_ACCOUNT && requestCode != REQUEST_CODE_FOR_ACCOUNT_INFO) {
            switch (requestCode) {
                case REQUEST_CODE_FOR_GESTURE_CODE /*274*/:
                    setGestureCodeStatusText();
                    return;
                case REQUEST_CODE_FOR_AUTO_UPDATE /*275*/:
                    // When an extra is missing, the currently stored value is used, so the text
                    // matches stored state.
                    isUpdate = data.getBooleanExtra("autoUpdate", isAutoUpdate());
                    isUpdateAlways = data.getBooleanExtra("autoUpdateAlways", isAutoUpdateAlways());
                    setAutoUpdateText(isUpdate, isUpdateAlways);
                    return;
                case REQUEST_CODE_FOR_SET_CACHE_TIME /*276*/:
                    // The stored cache time, default 0, fills in when the result carries no
                    // cacheTime extra.
                    cacheTime = data.getIntExtra("cacheTime", getCacheTime());
                    setCacheTimeText(cacheTime);
                    return;
                default:
                    return;
            }
        } else {
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4771, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Only sets the layout; the row values are filled later in bindData.
        setContentView(R.layout.bt);
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4773, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        // Refreshed on every resume so the text follows lock changes made on other screens.
        setGestureCodeStatusText();
    }

    public void onViewClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4777, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Click ids map to screens; the auto update, cache time and pattern screens are opened for
        // a result so their rows can be refreshed on return.
        switch (view.getId()) {
            case R.id.rs:
                finish();
                return;
            case R.id.aa8:
                AboutProductActivity.startToMe(this, 2);
                return;
            case R.id.aad:
                Intent intent = new Intent(this, AutoUpdateSettingActivity.class);
                startActivityForResult(intent, REQUEST_CODE_FOR_AUTO_UPDATE);
                return;
            case R.id.aah:
                Intent cacheTimeIntent = new Intent(this, CacheTimeSettingActivity.class);
                startActivityForResult(cacheTimeIntent, REQUEST_CODE_FOR_SET_CACHE_TIME);
                return;
            case R.id.aai:
                CleanCacheActivity.startToMe(this);
                return;
            case R.id.aao:
                Intent displayIntent = new Intent(this, DisplaySettingActivity.class);
                startActivity(displayIntent);
                return;
            case R.id.aaq:
                // When no market app is installed, a toast says so.
                if (!MarketUtil.hasMarketApp(this)) {
                    ToastUtil.show("没有安装应用市场");
                    return;
                }
                return;
            case R.id.aaw:
                Intent patternIntent = new Intent(this, PatternSettingsActivity.class);
                startActivityForResult(patternIntent, REQUEST_CODE_FOR_GESTURE_CODE);
                return;
            case R.id.aaz:
                HelpActivity.startToMe(this);
                return;
            case R.id.abb:
                // Needs a current user that passes is2980; a missing user or one that fails it
                // gets the third-party alert instead.
                if (AppContext.getInstance().getCurrentUser() != null && AppContext.getInstance().getCurrentUser().is2980()) {
                    MailAlertActivity.startToMe(this, MailAlertActivity.FROM_SETTING);
                    return;
                } else {
                    DialogUtils.showAlert(this, THIRD_PARTY_MAIL);
                    return;
                }
            case R.id.abx:
                VersionInfoActivity.startToMe(this);
                return;
            default:
                return;
        }
    }

    /**
     * Left empty; row taps are handled in onViewClicked.
     */
    @Override
    public void onClick(View v) {
    }
}
