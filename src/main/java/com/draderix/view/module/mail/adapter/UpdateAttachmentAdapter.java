/*
 * Binds rows for mail attachments in one of two modes, chosen at construction: UPLOAD_ATTACHMENT
 * for files being attached and UPDATE_ATTACHMENT for attachments already on a mail. getViewItem
 * loads a thumbnail for image names and then sets the name, the formatted size and an action icon.
 * The thumbnail comes from the local path, or in the second mode from Glide's cache through a URL
 * that getImageInfo builds. The icon's tag is what onClick reads back. In upload mode a tap
 * removes the item and sends a local broadcast; in the other mode it opens a three-entry bottom
 * menu whose choice goes to the listener given to setOnMenuClickListenter. The URL also reads the
 * static MailDetailActivity.mailIDEncode, so that value matters before rows are bound.
 */
package com.draderix.view.module.mail.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.draderix.view.R;
import com.draderix.view.api.Constant;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.module.image.transfer.ImageInfo;
import com.draderix.view.module.mail.activity.MailDetailActivity;
import com.draderix.view.view.DividerItemDecoration;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.BottomMenuHelper;
import unnamed.BottomMenuItem;
import unnamed.BroadcastUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.FileExtUtils;
import unnamed.FileSizeFormatter;
import unnamed.GlideUtils;
import com.bumptech.glide.request.RequestOptions;
import unnamed.ImageUrlUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import unnamed.ViewHolder;

/**
 * 上传的邮件附件列表
 */
public class UpdateAttachmentAdapter extends BaseListAdapter<DownloadAttachFileModel> implements View.OnClickListener {

    /**
     * Checked through PatchProxy at the start of each method; when the result reports isSupported,
     * the method returns that result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Put into the attachment URL as the token parameter; it stays null with the four-argument
     * constructor, and the URL then carries an empty token.
     */
    private String token;

    /**
     * Same list reference that is passed to the base adapter; onClick removes rows from it in
     * upload mode and opens the menu only when it is non-null.
     */
    private List<DownloadAttachFileModel> datas;

    public static final int UPLOAD_ATTACHMENT = 0;

    public static final int UPDATE_ATTACHMENT = 1;

    /**
     * Holds UPLOAD_ATTACHMENT or UPDATE_ATTACHMENT; any other value gets no action icon or click
     * listener in getViewItem.
     */
    private int type;



    /**
     * Without a token, images fetched by URL in UPDATE_ATTACHMENT mode send an empty token
     * parameter.
     */
    public UpdateAttachmentAdapter(Context context, ArrayList<DownloadAttachFileModel> datas, int resId, int type) {
        super(context, datas, resId);
        this.type = type;
        this.datas = datas;
    }

    public UpdateAttachmentAdapter(Context context, List<DownloadAttachFileModel> datas, int resId, int type, String token) {
        super(context, datas, resId);
        this.type = type;
        this.datas = datas;
        this.token = token;
    }

    /**
     * Callbacks for the UPDATE_ATTACHMENT bottom menu; each receives the position stored as the
     * icon's tag when the row was bound.
     */
    public interface OnMenuClickListenter {

        void forward(int index);

        void share(int index);

        void download(int index);
    }

    @Override
    public void getViewItem(ViewHolder holder, final DownloadAttachFileModel item,
                            final int position) {
        if (PatchProxy.proxy(new Object[]{holder, item, new Integer(position)}, this, changeQuickRedirect, false, 2856, new Class[]{ViewHolder.class, DownloadAttachFileModel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Only the thumbnail work sits inside the try, so an exception there still leaves the
        // name, size and action icon set below.
        try {
            String name = item.getName();
            final ImageView imageView = (ImageView) holder.findView(R.id.yb);
            RequestOptions options = GlideUtils.getOptions(DiskCacheStrategy.DATA,R.drawable.ig);

            // Names that are not images skip loading and get the generic drawable in the else
            // branch.
            if (FileExtUtils.isImageFile(name)) {
                if (type == UPLOAD_ATTACHMENT) {
                    Glide.with(context).asBitmap().load(item.getAbsolutePath()).apply(options).into(imageView);//本地附件，直接获取本地图片
                } else {
                    String path = item.getAbsolutePath();
                    ImageInfo info = getImageInfo(item);
                    // A local copy is used only when the path names an existing file of non-zero
                    // length; otherwise the remote URL is tried from cache, or the generic
                    // drawable is shown when no URL could be built.
                    if (!TextUtils.isEmpty(path)) {
                        File f = new File(path);
                        if (f.exists() && f.length() > 0) {
                            Glide.with(context).asBitmap().load(path).apply(options.error(R.drawable.ig)).into(imageView);
                        } else {
                            if (info != null && info.url != null) { //参数不为空且缓存过，取缓存加快加载速度
                                getImgFromCache(info.url, imageView);
                            } else {
                                holder.setImageResource(R.id.yb, R.drawable.ig);
                            }
                        }
                    } else {
                        if (info != null && info.url != null) { //参数不为空且缓存过，取缓存加快加载速度
                            getImgFromCache(info.url, imageView);
                        } else {
                            holder.setImageResource(R.id.yb, R.drawable.ig);
                        }
                    }

                }
            } else {
                // Cancels any earlier Glide request on this view so that its result cannot later
                // replace the drawable set next.
                Glide.with(context).clear(imageView);
                imageView.setImageResource(R.drawable.ig);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.setText(R.id.wf, item.getName());
        holder.setText(R.id.a2a, FileSizeFormatter.format(item.getAttachFileSize()));

        // The tag type differs by mode (the item here, the position below), and onClick casts the
        // tag to match, so the two must change together.
        if (type == UPLOAD_ATTACHMENT) {//上传邮件附件界面
            holder.setImageResource(R.id.qb, R.drawable.j9);
            AppCompatImageView imageView = (AppCompatImageView) holder.findView(R.id.qb);
            imageView.setOnClickListener(this);
            imageView.setTag(item);
        } else if (type == UPDATE_ATTACHMENT) {//已上传邮件附件显示界面
            holder.setImageResource(R.id.qb, R.drawable.nn);
            AppCompatImageView imageView = (AppCompatImageView) holder.findView(R.id.qb);
            imageView.setOnClickListener(this);
            imageView.setTag(position);

        }
    }

    /**
     * Builds the attachment URL. For example, token abc, mailIDEncode m1 and picIdEncode p9 give
     * URL_BASE + v3/mail/attachment/show?token=abc&m=m1&f=p9. Any null part becomes an empty
     * value, and the method returns null only for a null item.
     */
    private ImageInfo getImageInfo(DownloadAttachFileModel item) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 2859, new Class[]{DownloadAttachFileModel.class}, ImageInfo.class);
        if (result.isSupported) {
            return (ImageInfo) result.result;
        }
        if (item == null) {
            return null;
        }
        ImageInfo info = new ImageInfo();
        info.url = Constant.HOST.URL_BASE + "v3"
                + "/mail/attachment/show" + '?'
                + "token=" + (token != null ? token : "") + '&'
                + "m=" + (MailDetailActivity.mailIDEncode != null ? MailDetailActivity.mailIDEncode : "") + '&'  //参数列表
                + "f=" + (item.getPicIdEncode() != null ? item.getPicIdEncode() : "");
        // cacheUrl is derived from the same URL and the current screen width and height through
        // ImageUrlUtils.
        info.cacheUrl = ImageUrlUtils.getCacheUrl(info.url, true,
                AppContext.getInstance().getResources().getDisplayMetrics().widthPixels,
                AppContext.getInstance().getResources().getDisplayMetrics().heightPixels);
        return info;
    }

    /**
     * 从缓存加载图片
     */
    private void getImgFromCache(String url, final ImageView imageView) {
        if (PatchProxy.proxy(new Object[]{url, imageView}, this, changeQuickRedirect, false, 2857, new Class[]{String.class, ImageView.class}, Void.TYPE).isSupported) {
            return;
        }
        // onlyRetrieveFromCache keeps Glide from fetching over the network, so an image that was
        // never cached shows the error drawable instead.
        final RequestOptions myOptions = GlideUtils.getOptionsWithError(DiskCacheStrategy.RESOURCE, R.drawable.ig, R.drawable.ig).centerCrop().onlyRetrieveFromCache(true);

        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(myOptions)
                .into(imageView);
    }


    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 2858, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (view.getId() == R.id.qb) {
            if (type == 0) {
                if (datas != null) {
                    // In upload mode the tag is the item, so List.remove(Object) drops the first
                    // equal element; the broadcast below carries that same item under ATTACH,
                    // whether or not a match was removed.
                    datas.remove(view.getTag());
                    notifyDataSetChanged();
                    Intent intent = new Intent("com.draderix.view.broadcast.ACTION_REMOVE_ATTACMENT");
                    intent.putExtra("ATTACH", (DownloadAttachFileModel) view.getTag());
                    BroadcastUtils.sendLocalBroadcast(intent);
                }
            }
            // Both ifs are evaluated, but type holds a single value, so at most one branch acts.
            if (type == 1) {
                if (datas != null && onMenuClickListenter != null) {
                    // index is captured here and used later, when a menu entry is picked.
                    final int index = (Integer) view.getTag();
                    List<BottomMenuItem> menuItemList = new ArrayList<>();
                    // Entry order matters because the handler maps positions 0, 1 and 2 to
                    // download, share and forward; reordering these lines needs the switch changed
                    // too.
                    menuItemList.add(new BottomMenuItem(context.getString(R.string.mt), R.drawable.k1));
                    menuItemList.add(new BottomMenuItem(context.getString(R.string.nb), R.drawable.k5));
                    menuItemList.add(new BottomMenuItem(context.getString(R.string.h_), R.drawable.ju));
                    DividerItemDecoration itemDecoration = new DividerItemDecoration(context, R.drawable.ar, 1);
                    itemDecoration.setLeftPadding(SizeUtils.dp2px(15f));
                    // The cast requires the adapter's context to be an Activity.
                    BottomMenuHelper.show((Activity) context, menuItemList, (adapter, view1, position) -> {
                        if (PatchProxy.proxy(new Object[]{index, adapter, view1, position}, this, changeQuickRedirect, false, 2860, new Class[]{Integer.TYPE, BaseQuickAdapter.class, View.class, Integer.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Checked again because the listener can be replaced or cleared between
                        // showing the menu and the tap.
                        if (onMenuClickListenter == null) return;
                        switch (position) {
                            case 0:
                                onMenuClickListenter.download(index);
                                break;
                            case 1:
                                onMenuClickListenter.share(index);
                                break;
                            case 2:
                                onMenuClickListenter.forward(index);
                                break;
                        }
                    }, itemDecoration);
                }
            }
        }
    }

    private OnMenuClickListenter onMenuClickListenter;

    public void setOnMenuClickListenter(OnMenuClickListenter onMenuClickListenter) {
        this.onMenuClickListenter = onMenuClickListenter;
    }
}
