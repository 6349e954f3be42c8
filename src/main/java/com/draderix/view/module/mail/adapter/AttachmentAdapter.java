/*
 * Binds downloaded mail attachments to list rows, drawing each row's selection icon, date, size,
 * name and thumbnail. onBindViewHolder attaches click and long-click listeners to data rows, then
 * passes each row's record to onBind, offsetting the position by the header count. For images,
 * onBind loads the local file if one exists; otherwise it tries Glide's cache for a server URL
 * built by getImageInfo. Other files get an icon chosen by extension. Every method first asks
 * PatchProxy and, when the result is supported, returns that instead of running its own body.
 */
package com.draderix.view.module.mail.adapter;

import android.animation.LayoutTransition;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.draderix.view.R;
import com.draderix.view.api.Constant;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.AppHelper;
import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.module.image.transfer.ImageInfo;
import com.draderix.view.module.mail.activity.MailDetailActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.RecyclerViewHolder;
import com.bumptech.glide.request.RequestOptions;
import unnamed.FileExtUtils;
import unnamed.GlideUtils;
import unnamed.ImageUrlUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.FileSizeFormatter;
import unnamed.DateFormatter;

/**
 * 已下载附件列表适配器
 */
public class AttachmentAdapter extends BaseRecyclerAdapter<DownloadAttachFileModel> {
	/**
	 * Read by every PatchProxy.proxy call in this class, including the anonymous listeners.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	private RequestManager glide;

	/**
	 * When true, onBind shows the selection icon qn and animates layout changes; a change only
	 * shows on rows bound afterwards.
	 */
	public boolean isedit = false;

	public AttachmentAdapter(List<DownloadAttachFileModel> datas, int layoutResId) {
		super(datas, layoutResId);
	}

	/**
	 * Returns null only for a null item. Null parts become empty strings, so token null,
	 * mailIDEncode "abc", picIdEncode "x" gives ...show?token=&m=abc&f=x.
	 */
	private ImageInfo getImageInfo(DownloadAttachFileModel item) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 2806, new Class[]{DownloadAttachFileModel.class}, ImageInfo.class);
		if (result.isSupported) {
			return (ImageInfo) result.result;
		}
		if (item==null) {
			return null;
		}
		// getCurrentUser() is dereferenced directly, so a null user throws here; onBind's catch
		// then swallows it.
		String token = AppHelper.getCurrentUser().getToken();
		ImageInfo imageInfo = new ImageInfo();
		imageInfo.url = Constant.HOST.URL_BASE+ "v3"+
				"/mail/attachment/show?"+
				"token="+(token!=null?token:"")+"&"+
				"m="+(MailDetailActivity.mailIDEncode!=null?MailDetailActivity.mailIDEncode:"")+"&"+
				"f="+(item.getPicIdEncode()!=null?item.getPicIdEncode():"")+"";
		// cacheUrl is derived from the URL and the screen's width and height in pixels.
		imageInfo.cacheUrl = ImageUrlUtils.getCacheUrl(imageInfo.url,
				true, AppContext.getInstance()
						.getResources().getDisplayMetrics().widthPixels,
				AppContext.getInstance()
						.getResources().getDisplayMetrics().heightPixels);
		return imageInfo;
	}
	
	/**
	 * With onlyRetrieveFromCache(true), Glide never goes to the network, so an uncached URL shows
	 * the error drawable jo, centre-cropped like a hit.
	 */
	private void getImgFromCache(String cacheUrl,ImageView imageView) {
		if (PatchProxy.proxy(new Object[]{cacheUrl, imageView}, this, changeQuickRedirect, false, 2805, new Class[]{String.class, ImageView.class}, Void.TYPE).isSupported) {
			return;
		}
		RequestOptions requestOptions = GlideUtils
				.createOptionsWithPlaceholderAndError(DiskCacheStrategy.ALL, R.drawable.jo, R.drawable.jo)
				.centerCrop().onlyRetrieveFromCache(true);
		Glide.with(mContext).asBitmap().load(cacheUrl)
				.apply(requestOptions)
				.into(imageView);
	}

	/**
	 * Header positions (below getHeadNum()) get neither listeners nor onBind.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 2803, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		RecyclerViewHolder dq=(RecyclerViewHolder)holder;
		if (mListener != null && position >= getHeadNum()) {
			// The listener keeps the position handed to setPosition at bind time; each bind
			// replaces the listener, so a click reports the latest bound position.
			dq.getView(R.id.fk).setOnClickListener(new View.OnClickListener() {
				int position;
				@Override
				public void onClick(View view) {
					if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 2807, new Class[]{View.class}, Void.TYPE).isSupported) {
						return;
					}
					// position is the adapter position, headers included, not the index into
					// mDatas.
					mListener.onItemClick(AttachmentAdapter.this, view, position);
				}

				View.OnClickListener setPosition(int position) {
					this.position = position;
					return this;
				}
			}.setPosition(position));
		}
		if (mLongClickListener != null && position >= getHeadNum()) {
			dq.getView(R.id.fk).setOnLongClickListener(new View.OnLongClickListener() {
				int position;
				@Override
				public boolean onLongClick(View view) {
					PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 2808, new Class[]{View.class}, Boolean.TYPE);
					if (result.isSupported) {
						return ((Boolean) result.result).booleanValue();
					}
					// The listener's boolean decides whether the long press is consumed.
					return mLongClickListener.onItemLongClick(AttachmentAdapter.this, view, position);
				}

				View.OnLongClickListener setPosition(int position) {
					this.position = position;
					return this;
				}
			}.setPosition(position));
		}

		// Binds only rows that map to data. With one header and three items, positions 1 to 3 bind
		// mDatas 0 to 2; position 4 is skipped.
		if (position >= getHeadNum() && position < getHeadNum() + mDatas.size()) {
			onBind(dq, mDatas.get(position - getHeadNum()), position);
		}
	}

	public void setGlide(RequestManager glide) {
		this.glide = glide;
	}

	@Override
	public void onBind(RecyclerViewHolder holder, DownloadAttachFileModel item,int p) {
		if (PatchProxy.proxy(new Object[]{holder, item, new Integer(p)}, this, changeQuickRedirect, false, 2804, new Class[]{RecyclerViewHolder.class, DownloadAttachFileModel.class, Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		ViewGroup layout=holder.getView(R.id.fk);
		if(isedit){
			// The transition is created once per layout and reused on later binds, with a 200 ms
			// duration.
			if(layout.getLayoutTransition()==null){
				LayoutTransition mTransition = new LayoutTransition();		
		        mTransition.setDuration(200);
		        mTransition.setAnimator(LayoutTransition.CHANGE_APPEARING, mTransition.getAnimator(LayoutTransition.CHANGE_APPEARING));
			    layout.setLayoutTransition(mTransition);
			}
			holder.setVisible(R.id.qn, true);
			// jr marks a selected item, au an unselected one.
			if(item.isSelected()){
				holder.setImageResource(R.id.qn, R.drawable.jr);
			}else{
				holder.setImageResource(R.id.qn, R.drawable.au);
			}
		}else{
			holder.setVisible(R.id.qn, false);
		}
		
		holder.setText(R.id.a8i, DateFormatter.format(item.getDownloadTime(),"yyyy/MM/dd"));
		holder.setText(R.id.a6n, FileSizeFormatter.format(item.getAttachFileSize()));
		@SuppressWarnings("unused")
		int staticIdentifier = layout.getContext().getResources().getIdentifier(
				"p_" + item.getType(), "drawable",layout.getContext().getPackageName());
		holder.setText(R.id.a6m, item.getName());

		// Any exception, such as a null name reaching endsWith, is printed and leaves the
		// thumbnail as it was.
		try {
			String fileName = item.getName();
			ImageView iv = (ImageView) holder
					.getView(R.id.q0);
			RequestOptions requestOptions = GlideUtils
					.createOptionsWithPlaceholder(DiskCacheStrategy.RESOURCE, R.drawable.jo);
			// Order for images: a non-empty local file, then the cache-only server URL, then the
			// placeholder on yb.
			if (FileExtUtils.isImageFile(fileName)) {
				String path = item.getAbsolutePath();
				ImageInfo imageInfo =getImageInfo(item);
				if (!TextUtils.isEmpty(path)) {
					File f = new File(path);
					// The length check rejects zero-byte files, which fall through to the cache
					// lookup.
					if (f.exists() && f.length() > 0) {
						// 本地已存在
						Glide.with(mContext).asBitmap().load(path)
								.apply(requestOptions.error(R.drawable.jo))
								.into(iv);
					} else if(imageInfo!=null && imageInfo.url != null) {
						getImgFromCache(imageInfo.url,iv);
					} else {
						holder.setDrawableResource(R.id.yb, R.drawable.jo);
					}
				} else if(imageInfo!=null && imageInfo.url != null) {
						getImgFromCache(imageInfo.url,iv);
				} else {
					holder.setDrawableResource(R.id.yb, R.drawable.jo);
				}

			} else {
				// Clearing cancels any Glide load still pending for this recycled view, so it
				// cannot overwrite the type icon set next.
				Glide.with(mContext).clear(iv);
				iv.setImageResource(R.drawable.jo);
				// The checks are case-sensitive, so "report.PDF" matches none of them and gets the
				// fallback icon.
				if (fileName.endsWith(".doc") || fileName.endsWith(".docx")) {
					iv.setImageResource(R.drawable.base_ic_default_doc);

				} else if (fileName.endsWith(".rar") || fileName.endsWith(".zip")) {
					iv.setImageResource(R.drawable.base_ic_default_zip);

				} else if(fileName.endsWith(".pptx") || fileName.endsWith(".ppt")){
					iv.setImageResource(R.drawable.base_ic_default_ppt);

				} else if(FileExtUtils.isMusicFile(fileName)){
					iv.setImageResource(R.drawable.base_ic_default_music);

				}  else if(fileName.endsWith(".pdf")){
					iv.setImageResource(R.drawable.base_ic_default_pdf);

				} else if(fileName.endsWith(".txt")){
					iv.setImageResource(R.drawable.base_ic_default_text);

				} else if(FileExtUtils.isVideoFile(fileName)){
					iv.setImageResource(R.drawable.base_ic_default_video);

				} else if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx")) {
					iv.setImageResource(R.drawable.base_ic_default_xls);

				} else if (fileName.endsWith(".eml")) {
					iv.setImageResource(R.drawable.base_ic_default_other);

				} else{
					iv.setImageResource(R.drawable.base_ic_default_other);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
