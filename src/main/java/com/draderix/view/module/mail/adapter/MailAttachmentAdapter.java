/*
 * Binds attachment rows with a thumbnail, the name, a formatted size and an action icon chosen by
 * mType. With UPLOAD_ATTACHMENT, image files load from their local path. Otherwise a downloaded,
 * non-empty local file is used, or failing that, Glide's cache only, for a URL built from mToken,
 * MailDetailActivity.mailIDEncode and the attachment's encoded id. Non-image files show a fixed
 * placeholder. setType and setToken change state without rebinding.
 */
package com.draderix.view.module.mail.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.draderix.view.R;
import com.draderix.view.api.Constant;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.module.image.transfer.ImageInfo;
import com.draderix.view.module.mail.activity.MailDetailActivity;

import java.io.File;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.FileExtUtils;
import unnamed.FileSizeFormatter;
import com.bumptech.glide.request.RequestOptions;
import unnamed.GlideUtils;
import unnamed.ImageUrlUtils;

/**
 * 邮件附件适配器
 *
 */

public class MailAttachmentAdapter extends BaseQuickAdapter<DownloadAttachFileModel, BaseViewHolder> {

    /**
     * With the two-argument constructor this stays 0, which equals UPLOAD_ATTACHMENT. mToken stays
     * null, and getImageInfo turns that into an empty string.
     */
    private int mType;
    private String mToken;
    public static final int UPLOAD_ATTACHMENT = 0;
    public static final int UPDATE_ATTACHMENT = 1;

    public void setToken(String token) {
        mToken = token;
    }

    public void setType(int type) {
        mType = type;
    }

    public MailAttachmentAdapter(int layoutResId, List<DownloadAttachFileModel> data, int type, String token) {
        super(layoutResId, data);
        mType = type;
        mToken = token;
    }

    public MailAttachmentAdapter(int layoutResId, List<DownloadAttachFileModel> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, DownloadAttachFileModel item) {
        // Any exception while loading the thumbnail is printed and swallowed, so the name, size
        // and icon below are still bound.
        try {
            String attachName = item.getName();
            ImageView imageView = helper.getView(R.id.qd);
            RequestOptions options = GlideUtils.createOptionsWithPlaceholder(DiskCacheStrategy.AUTOMATIC, R.drawable.jo);
            // Image detection goes by the file name alone.
            if (FileExtUtils.isImageFile(attachName)) {
                if (mType == UPLOAD_ATTACHMENT) {	// 本地图片
                    com.bumptech.glide.Glide.with(mContext).asBitmap().load(item.getAbsolutePath()).apply(options).into(imageView);
                } else {	// 网络图片
                    String path = item.getAbsolutePath();
                    // 获取缓存图片
                    ImageInfo info = getImageInfo(item);
                    // 若已下载到本地，则从本地加载图片；否则展示缓存的图片
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        // A zero-length file fails this test and falls through to the cache path.
                        if (file.exists() && file.length() > 0) {
                            com.bumptech.glide.Glide.with(mContext).asBitmap().load(path)
                                    .apply(options.error(R.drawable.jo)).into(imageView);
                        } else {
                            // If there is no usable local file, only the cached copy of the remote
                            // image is tried.
                            if (info != null && info.url != null) {
                                getImgFromCache(info.url, imageView);
                            } else {
                                helper.setImageResource(R.id.yb, R.drawable.jo);
                            }
                        }
                    } else {
                        if (info != null && info.url != null) {
                            getImgFromCache(info.url, imageView);
                        } else {
                            helper.setImageResource(R.id.yb, R.drawable.jo);
                        }
                    }
                }
            } else {
                // Clearing cancels any pending Glide load on this recycled view, so an earlier
                // thumbnail cannot arrive over the placeholder.
                com.bumptech.glide.Glide.with(mContext).clear(imageView);
                imageView.setImageResource(R.drawable.jo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        helper.setText(R.id.a7u, item.getName())
                .setText(R.id.a90, FileSizeFormatter.format(item.getAttachFileSize()));

        // Any other mType value leaves the icon as the layout or the previous bind left it.
        if (mType == UPLOAD_ATTACHMENT) {
            helper.setImageResource(R.id.qb, R.drawable.q_);
        } else if (mType == UPDATE_ATTACHMENT) {
            helper.setImageResource(R.id.qb, R.drawable.nn);
        }
        // This sends taps on the action icon to the adapter's item-child click listener.
        helper.addOnClickListener(R.id.qb);
    }

    // 从缓存读取图片数据
    private void getImgFromCache(String url, ImageView imageView) {
        // Because only the cache is consulted, no network request is made; a miss shows the error
        // drawable.
        RequestOptions options = GlideUtils.createOptionsWithPlaceholderAndError(DiskCacheStrategy.AUTOMATIC, R.drawable.jo, R.drawable.jo)
                .centerCrop()
                .onlyRetrieveFromCache(true); // 只从缓存读取
        com.bumptech.glide.Glide.with(mContext).asBitmap().load(url).apply(options).into(imageView);
    }


    // 构建附件图片的地址信息
    private ImageInfo getImageInfo(DownloadAttachFileModel item) {
        // A null item yields null, which sends callers to the placeholder branch.
        if (item == null) {
            return null;
        }
        ImageInfo info = new ImageInfo();
        // 1. 添加原图地址
        String url = Constant.HOST.URL_BASE + "v3" +
                "/mail/attachment/show" + '?' +
                "token=" + (mToken == null ? "" : mToken) + '&' +
                "m=" + (MailDetailActivity.mailIDEncode == null ? "" : MailDetailActivity.mailIDEncode) + '&' +
                "f=" + (item.getPicIdEncode() != null ? item.getPicIdEncode() : "");
        info.url = url;
        // 2. 根据屏幕尺寸生成缓存图地址
        int width = AppContext.getInstance().getResources().getDisplayMetrics().widthPixels;
        int height = AppContext.getInstance().getResources().getDisplayMetrics().heightPixels;
        info.cacheUrl = ImageUrlUtils.getCacheUrl(url, true, width, height);
        return info;
    }
}
