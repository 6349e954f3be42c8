/*
 * Pages through images described by ImageInfo, treating an item as local when its url names an
 * existing file. Local images load through Glide once storage permission is granted; if it is
 * refused, a dialog is shown instead. Remote images load through Glide with a ProgressTarget that
 * drives the round progress bar, and urls on the app's own base host get authorization and token
 * headers. On a failed delivery the page is tagged with its ImageInfo so a tap reloads it through
 * the base class, and empty files in the external cache's pic_cache directory are deleted.
 */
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.DialogUtils;
import com.bumptech.glide.load.model.GlideUrl;
import unnamed.FileDeleter;
import unnamed.FileUtils;
import unnamed.GlideUtils;
import com.bumptech.glide.load.model.LazyHeaders;
import unnamed.SimpleSubscriber;
import unnamed.ToastUtil;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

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

        // The cast relies on the base class having built a RoundProgressBar for an item that
        // isLocal reported as remote when the page was created.
        final RoundProgressBar bar = (RoundProgressBar) loadingView;
        String url = downloadAttachFileModel.url;
        GlideUrl url_ = null;
        // Only urls starting with the base host get the authorization and token headers; other
        // urls are requested without them.
        if (downloadAttachFileModel.url.startsWith(Constant.HOST.URL_BASE)) {
            LazyHeaders.Builder headersBuilder = new LazyHeaders.Builder();
            headersBuilder.addHeader("authorization", Constant.AUTHORIZATION);
            // Needs a current user, or the token lookup fails.
            headersBuilder.addHeader("token", AppHelper.getCurrentUser().getToken());
            url_ = new GlideUrl(url, headersBuilder.build());
        } else {
            url_ = new GlideUrl(url);
        }

        Glide.with(context)
                .load(url_)
                .apply(GlideUtils.createOptionsWithPlaceholderAndError(DiskCacheStrategy.ALL, View.NO_ID, R.drawable.pk))
                .into(new ProgressTarget<String, Drawable>(url, new DrawableImageViewTarget((ImageView) imageView)) {
                    @Override
                    public void onDownloading(long bytesRead, long expectedLength) {
                        // Multiplies before dividing to keep whole-number precision, so 512 of
                        // 2048 bytes gives 25; expectedLength must be positive.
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
                        // Status 0 is handled as a failure; any other status leaves the page as it
                        // was delivered.
                        if (status == 0) {
                            ((ViewGroup) imageView.getParent()).setTag(downloadAttachFileModel); //设置模型数据
                            ToastUtil.showToast("图片加载失败，点击重试");
                            // getExternalCacheDir returns null when external storage is
                            // unavailable, so the cleanup is skipped then.
                            File cacheDir = context.getExternalCacheDir();
                            if (cacheDir != null) {
                                FileUtils.deleteEmptyFiles(cacheDir.getAbsolutePath() + File.separator + "pic_cache");
                            }
                        }
                    }

                    @Override
                    public void onDownloaded() {

                    }
                });
    }

    private void loadLocalImage(final View imageView, View loadingView, final int position) {
        loadingView.setVisibility(View.GONE);
        // Permission is requested every time a local page is loaded, and the image loads only if
        // it is granted.
        PermissionChecker2.with(context).request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}).subscribe(new SimpleSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    Glide.with(context)
                            .load(data.get(position).url)
                            .apply(GlideUtils.createOptions(DiskCacheStrategy.AUTOMATIC))
                            .into((ImageView) imageView);
                } else {
                    // Requires the context to be a BaseActivity, or the cast throws.
                    DialogUtils.showMessage((BaseActivity) context, "图片已下载，请授予读写存储卡的权限");
                }
            }
        });

    }
}
