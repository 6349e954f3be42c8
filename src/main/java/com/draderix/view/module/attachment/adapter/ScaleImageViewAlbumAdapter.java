package com.draderix.view.module.attachment.adapter;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zallarix.lib.showlargeimage.showimage.RoundProgressBar;
import com.draderix.view.R;
import com.draderix.view.api.Constant;
import com.draderix.view.app.AppHelper;
import com.draderix.view.module.image.glideloader.support.ProgressTarget;
import com.draderix.view.module.image.transfer.ImageInfo;
import com.draderix.view.permission.PermissionChecker2;

import java.io.File;
import java.util.List;

import unnamed.AppLogger;
import unnamed.BaseActivity;
import unnamed.CacheStrategy;
import unnamed.DialogUtils;
import unnamed.DownloadRequest;
import unnamed.FileDeleter;
import unnamed.FileUtils;
import unnamed.GlideUtils;
import unnamed.Me;
import unnamed.SimpleSubscriber;
import unnamed.ToastUtil;
import unnamed.Vg;

/**
 * Pages for ImageInfo items. An item is local when a file exists at its url.
 */
public class ScaleImageViewAlbumAdapter extends ScaleImageViewAdapter<ImageInfo> {
    public ScaleImageViewAlbumAdapter(Context context, List<ImageInfo> data) {
        super(context, data);
    }

    @Override
    public boolean isLocal(ImageInfo imageInfo) {
        return FileDeleter.exists(imageInfo.url);
    }

    @Override
    public Object initImage(final FrameLayout frameLayout, View imageView, final View loadingView, final int position) {
        final ImageInfo imageInfo = data.get(position);
        if (isLocal(imageInfo)) {
            loadLocalImage(imageView, loadingView, position);
        } else {
            loadNetworkImage(imageView, loadingView, imageInfo);
        }
        return frameLayout;
    }

    private void loadNetworkImage(final View imageView, final View loadingView, final ImageInfo downloadAttachFileModel) {
        loadingView.setVisibility(View.VISIBLE);

        // This cast holds because non-local items get a RoundProgressBar in instantiateItem, which
        // uses the same isLocal check.
        final RoundProgressBar bar = (RoundProgressBar) loadingView;
        String url = downloadAttachFileModel.url;
        DownloadRequest url_ = null;
        // Only URLs under the API base carry the authorization and token headers. Other hosts are
        // requested without headers.
        if (downloadAttachFileModel.url.startsWith(Constant.HOST.URL_BASE)) {
            Me.a headersBuilder = new Me.a();
            headersBuilder.a("authorization", Constant.AUTHORIZATION);
            headersBuilder.a("token", AppHelper.getCurrentUser().getToken());
            url_ = new DownloadRequest(url, headersBuilder.a());
        } else {
            url_ = new DownloadRequest(url);
        }

        Glide.with(context)
                .load(url_)
                .apply(GlideUtils.createOptionsWithPlaceholderAndError(CacheStrategy.ALL_CACHE, View.NO_ID, R.drawable.pk))
                .into(new ProgressTarget<String, Drawable>(url, new Vg((ImageView) imageView)) {
                    @Override
                    public void onDownloading(long bytesRead, long expectedLength) {
                        // Multiplying before dividing keeps integer division from rounding to 0:
                        // 512 of 2048 bytes gives 25.
                        int progress = (int) (bytesRead * 100 / expectedLength);
                        AppLogger.debug2("ScaleImageView", progress);
                        bar.setProgress(progress);
                    }

                    @Override
                    public void onStartDownload() {

                    }

                    @Override
                    public void onDelivered(int status) {
                        loadingView.setVisibility(View.GONE);
                        // Status 0 is treated as failure. The frame is tagged with the item so the
                        // next tap reloads it in ScaleImageViewAdapter.onClick, and empty files in
                        // pic_cache are removed.
                        if (status == 0) {
                            ((ViewGroup) imageView.getParent()).setTag(downloadAttachFileModel); //设置模型数据
                            ToastUtil.showToast("图片加载失败，点击重试");
                            FileUtils.deleteEmptyFiles(context.getExternalCacheDir().getAbsolutePath() + File.separator + "pic_cache");
                        }
                    }

                    @Override
                    public void onDownloaded() {

                    }
                });
    }

    private void loadLocalImage(final View imageView, View loadingView, final int position) {
        loadingView.setVisibility(View.GONE);
        // The local file loads only after storage write permission is granted, and a dialog is
        // shown otherwise. context must be a BaseActivity.
        PermissionChecker2.with(context).request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}).subscribe(new SimpleSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    Glide.with(context)
                            .load(data.get(position).url)
                            .apply(GlideUtils.createOptions(CacheStrategy.DEFAULT_CACHE))
                            .into((ImageView) imageView);
                } else {
                    DialogUtils.showMessage((BaseActivity) context, "图片已下载，请授予读写存储卡的权限");
                }
            }
        });

    }
}
