package com.draderix.view.view;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.draderix.view.R;
import com.draderix.view.module.fileStorage.activity.FileStorageActivity;
import com.draderix.view.module.fileStorage.util.FileStorageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppListComparator;
import unnamed.ShareTarget;
import unnamed.ShareTargetAdapter;

public class ShareDialog extends BottomSheetDialog {
    private String mimeType = "*/*";
    /**
     * Set only by setupView, which must run before queryShareIntents reads it.
     */
    private String action;
    /**
     * Set only by the File constructor. When both flags are false, the dialog was built from a
     * list of exactly one file.
     */
    private boolean singleFileMode = false;
    private boolean multipleFilesMode = false;
    private String logTag = "ShareFIle";

    private TextView titleView;
    private RecyclerView gridView;

    /**
     * Used only in single-file (view) mode; files is used only by the list constructor's modes.
     */
    private File file;
    private List<File> files;
    private List<ShareTarget> shareTargets;
    private ShareTargetAdapter shareAdapter;

    /**
     * Filled in by loadShareTargets before any icon is loaded, because getIconForDensity reads it.
     */
    private int launcherIconDensity;

    /**
     * 供列表点击监听器调用
     */
    static void dispatchItemClick(ShareDialog dialog, int position) {
        dialog.handleItemClick(position);
    }

    /**
     * The position indexes shareTargets directly. The adapter was built from that same sorted
     * list, so grid positions and list indices match.
     */
    private void handleItemClick(int position) {
        if (singleFileMode) {
            openFile(shareTargets.get(position));
        } else if (multipleFilesMode){
            shareMultipleFiles(shareTargets.get(position));
        } else {
            shareSingleFile(shareTargets.get(position));
        }
    }

    /**
     * 分享单个文件
     *
     * @param shareTarget 选择的分享目标
     */
    private void shareSingleFile(ShareTarget shareTarget) {
        // Only the first entry is shared. This path runs only when the list holds exactly one
        // file. A missing file is just logged, and nothing is launched.
        File srcFile = files.get(0);
        if (!srcFile.exists()) {
            Log.i(logTag, " share file error while srcFile not exists");
        } else {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setComponent(new ComponentName(shareTarget.getPackageName(), shareTarget.getClassName()));
            // FileProvider throws IllegalArgumentException if the file lies outside the paths
            // configured for this authority.
            Uri fileUri = FileProvider.getUriForFile(getContext(), "com.draderix.view.FileProvider", srcFile);
            Log.i(logTag, "shareSingleFile: " + fileUri.toString());
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            // The type comes from the same helper setupView used for the query, so the intent
            // matches the filter the target was found with.
            shareIntent.setType(FileStorageManager.getInstance().getFileUtil().getFileMimeType(getContext(), fileUri));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Besides the intent flag, the permission is granted directly to the chosen package.
            getContext().grantUriPermission(shareTarget.getPackageName(), fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            getContext().startActivity(shareIntent);
        }
    }

    /**
     * 查询应用数据
     */
    private void loadShareTargets() {
        // A fresh list on each call, so the retry in setupView replaces the first result instead
        // of appending to it.
        this.shareTargets = new ArrayList<>();
        PackageManager packageManager = getContext().getPackageManager();

        List<ResolveInfo> shareLists = queryShareIntents();
        if (shareLists != null) {
            ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            // Read once per load and used for every target's icon.
            launcherIconDensity =  activityManager.getLauncherLargeIconDensity();

            for (ResolveInfo info : shareLists) {
                // Leaves out this app's own file storage screen, so it is not offered as a target.
                if ((FileStorageActivity.class.getName()).equals(info.activityInfo.name)){
                    continue;
                }

                ShareTarget shareTarget = new ShareTarget();
                shareTarget.setPackageName(info.activityInfo.packageName);
                shareTarget.setClassName(info.activityInfo.name);
                shareTarget.setLabel(info.loadLabel(packageManager).toString());
                shareTarget.setIcon(loadTargetIcon(packageManager, info));
                this.shareTargets.add(shareTarget);
            }
        }
    }

    /**
     * 查询到能处理type类型的应用
     */
    private List<ResolveInfo> queryShareIntents() {
        Intent targetShareIntent = new Intent(action);
        targetShareIntent.setType(mimeType);
        // MATCH_DEFAULT_ONLY keeps only activities that a plain startActivity could resolve.
        return getContext().getPackageManager().queryIntentActivities(targetShareIntent, PackageManager.MATCH_DEFAULT_ONLY);
    }

    /**
     * 初始化View
     */
    private void setupView() {
        titleView = findViewById(R.id.id);
        gridView = findViewById(R.id.ic);
        // View mode uses the single file's own type and ACTION_VIEW. A one-file list uses that
        // file's type with ACTION_SEND.
        if (singleFileMode) {
            Uri uri = FileProvider.getUriForFile(getContext(), "com.draderix.view.FileProvider", file);
            mimeType = FileStorageManager.getInstance().getFileUtil().getFileMimeType(getContext(), uri);
            action = Intent.ACTION_VIEW;
            titleView.setText(R.string.c5);
        } else if (!multipleFilesMode) {
            Uri uri = FileProvider.getUriForFile(getContext(), "com.draderix.view.FileProvider", files.get(0));
            mimeType = FileStorageManager.getInstance().getFileUtil().getFileMimeType(getContext(), uri);
            action = Intent.ACTION_SEND;
            titleView.setText(R.string.e9);
        } else {
            // 应用共享多个文件
            action = Intent.ACTION_SEND_MULTIPLE;
            titleView.setText(R.string.e9);
        }
        loadShareTargets();
        if (shareTargets.isEmpty()){
            mimeType = "*/*";
            loadShareTargets();
        }
        // Sorting happens before the adapter is created, so the click positions refer to the
        // sorted order.
        Collections.sort(shareTargets, new AppListComparator());
        this.shareAdapter = new ShareTargetAdapter(shareTargets);
        shareAdapter.setOnItemClickListener(new ShareItemClickListener(this));
        gridView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        gridView.setAdapter(shareAdapter);
    }

    /**
     * 打开文件
     *
     * @param target 选择的打开目标
     */
    private void openFile(ShareTarget target) {
        // A missing file only produces a log line; the dialog does nothing more.
        if (!file.exists()) {
            Log.i(logTag, " open file error while srcFile not exists");
        } else {
            Intent openIntent = new Intent();
            openIntent.setAction(Intent.ACTION_VIEW);
            openIntent.setComponent(new ComponentName(target.getPackageName(), target.getClassName()));
            Uri uri = FileProvider.getUriForFile(getContext(), "com.draderix.view.FileProvider", file);
            // ACTION_VIEW targets read the file from the intent data rather than EXTRA_STREAM, so
            // URI and type are set together here.
            openIntent.setDataAndType(uri, FileStorageManager.getInstance().getFileUtil().getFileMimeType(getContext(), uri));
            Log.i(logTag, "openFile: " + uri.toString());
            openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().grantUriPermission(target.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            getContext().startActivity(openIntent);
        }
    }

    /**
     * 分享多个文件
     *
     * @param target 选择的分享目标
     */
    private void shareMultipleFiles(ShareTarget target) {
        ArrayList<Uri> fileUrisList = new ArrayList<>();

        // If any file is missing, the method returns before launching, so none of the files are
        // shared.
        for (File file : files) {
            if (!file.exists()) {
                return;
            } else {
                Uri fileUri = FileProvider.getUriForFile(getContext(), "com.draderix.view.FileProvider", file);
                Log.i("fileStorageManager", "shareMultipleFiles: " + fileUri.toString());
                fileUrisList.add(fileUri);
            }
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setComponent(new ComponentName(target.getPackageName(), target.getClassName()));
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUrisList);
        shareIntent.setType("*/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Each URI is granted to the target package one at a time.
        for (Uri uri : fileUrisList) {
            getContext().grantUriPermission(target.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        getContext().startActivity(shareIntent);
    }

    /**
     * Tries icons in this order: the resolve package's icon, the activity icon, the application
     * icon (each at launcher density), then the application's default icon. An id of 0 means no
     * icon was declared. If the package's resources cannot be found, it falls back to the
     * ResolveInfo's own icon.
     */
    private Drawable loadTargetIcon(PackageManager packageManager, ResolveInfo info) {
        Drawable icon = null;
        try {
            if (info.resolvePackageName != null && info.icon != 0) {
                final Resources resources = packageManager.getResourcesForApplication(
                        info.resolvePackageName);
                icon = getIconForDensity(resources, info.icon);
            }
            // Fall back to the activity icon, then to the application icon.
            if (icon == null && info.activityInfo.icon != 0) {
                final Resources resources = packageManager.getResourcesForApplication(
                        info.activityInfo.applicationInfo);
                icon = getIconForDensity(resources, info.activityInfo.icon);
            }
            if (icon == null && info.activityInfo.applicationInfo.icon != 0) {
                final Resources resources = packageManager.getResourcesForApplication(
                        info.activityInfo.applicationInfo);
                icon = getIconForDensity(resources, info.activityInfo.applicationInfo.icon);
            }
            if (icon == null) {
                icon = info.activityInfo.applicationInfo.loadIcon(packageManager);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(logTag,"SUBSTITUTE_SHARE_TARGET_APP_NAME_AND_ICON permission granted but couldn't "
                            + "find resources for package", e);
        }
        if (icon == null) {
            icon = info.loadIcon(packageManager);
        }
        return icon;
    }

    /**
     * Uses the launcher's large-icon density so target icons are drawn at launcher quality, not at
     * the screen's default density.
     */
    private Drawable getIconForDensity(Resources resources, int resourceId) {
        return resources.getDrawableForDensity(resourceId, launcherIconDensity);
    }

    /**
     * 单个文件分享构造方法
     */
    public ShareDialog(Context context, File file) {
        super(context);
        // The mode flag must be set before setupView, which branches on it. The content view must
        // be set first so findViewById finds the title and grid.
        this.singleFileMode = true;
        this.file = file;
        setCancelable(true);
        setContentView(R.layout.cl);
        setupView();
    }

    /**
     * 多个文件分享构造方法
     */
    public ShareDialog(Context context, List<File> files) {
        super(context);
        this.files = files;
        // Any size other than one, including zero, selects multiple-file mode.
        if (this.files.size() != 1) this.multipleFilesMode = true;
        setCancelable(true);
        setContentView(R.layout.cl);
        setupView();
    }
}
