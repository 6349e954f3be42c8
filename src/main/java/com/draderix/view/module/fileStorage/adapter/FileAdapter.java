/*
 * Binds FileStorageBean items to list rows, using one layout for directories and another for every
 * other file type. The constructor registers that mapping, convert fills each row, and two pieces
 * of adapter state steer binding: mSortType, set through setNewData, turns date grouping on for
 * any nonzero value, and isEditing, set through setEditing, shows selection state. Date grouping
 * compares each item's getDateString with its neighbours in mData, so rows group correctly only
 * when the data arrive already ordered by date.
 */
package com.draderix.view.module.fileStorage.adapter;

import android.view.View;
import android.widget.ImageView;

import com.draderix.view.R;
import com.draderix.view.module.fileStorage.bean.FileStorageBean;
import com.draderix.view.module.fileStorage.bean.FileType;
import com.draderix.view.module.fileStorage.util.FileStorageManager;
import com.draderix.view.module.image.glideloader.support.GlideApp;

import java.util.List;

import unnamed.DateFormatter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 文件列表适配器
 */
public class FileAdapter extends BaseQuickAdapter<FileStorageBean, BaseViewHolder> {

    /**
     * Zero means no date grouping; any other value enables date headers and per-date vFileLine
     * logic in convert.
     */
    private int mSortType;
    //当前是否是编辑模式
    private boolean isEditing;
    private final int ITEM_TYPE_DIR = 0;
    private final int ITEM_TYPE_FILE = 1;

    public FileAdapter(List<FileStorageBean> data) {
        super(data);
        setMultiTypeDelegate(new MultiTypeDelegate<FileStorageBean>() {
            @Override
            public int getItemType(FileStorageBean entity) {
                // Only FILE_TYPE_DIR gets the directory layout; every other FileType,
                // FILE_TYPE_OTHER included, uses the file layout.
                if (entity.getFileType() == FileType.FILE_TYPE_DIR) {
                    return ITEM_TYPE_DIR;
                }
                return ITEM_TYPE_FILE;
            }
        });

        getMultiTypeDelegate()
                .registerItemType(ITEM_TYPE_DIR, R.layout.fm)
                .registerItemType(ITEM_TYPE_FILE, R.layout.fl);
    }

    /**
     * 获取文件类型的默认图标
     */
    private int getCategoryDefaultDrawable(FileType type) {
        // The resource name is a fixed prefix plus the file util's type string, looked up by name
        // at runtime; Android's getIdentifier returns 0 when no such drawable exists.
        String drawable = "base_ic_default_" + FileStorageManager.getInstance().getFileUtil().getFileTypeString(type);
        return mContext.getResources().getIdentifier(drawable, "drawable", mContext.getPackageName());
    }

    public boolean isEditing() {
        return isEditing;
    }

    /**
     * Turning editing off clears every item's checked flag, while turning it on keeps existing
     * flags; nothing is refreshed here, so visible rows change only when rebound.
     */
    public void setEditing(boolean editing) {
        isEditing = editing;
        if (!editing) {
            for (FileStorageBean bean : getData()) {
                bean.setChecked(false);
            }
        }
    }

    public void setNewData(List<FileStorageBean> data, int sortType) {
        // The sort type is stored before the base call because super.setNewData refreshes the
        // list, and convert reads mSortType during that rebind.
        mSortType = sortType;
        super.setNewData(data);
    }

    @Override
    public void convert(BaseViewHolder helper, FileStorageBean item) {
        helper.addOnClickListener(R.id.gn);
        helper.addOnLongClickListener(R.id.gn);
        helper.addOnClickListener(R.id.gs);
        View vFileLine = helper.getView(R.id.nh);
        // The last row never shows vFileLine; this check also keeps the position + 1 lookup below
        // in range.
        if (helper.getAdapterPosition() == (getData().size() - 1)) {
            vFileLine.setVisibility(View.GONE);
        } else {
            if (mSortType == 0) {
                vFileLine.setVisibility(View.VISIBLE);
            } else {
                // With date grouping, vFileLine shows only between two rows of the same date: for
                // dates A, A, B, row 0 shows it and row 1 hides it because row 2 starts a new
                // date.
                if (item.getDateString().equals(mData.get(helper.getAdapterPosition() + 1).getDateString())) {
                    vFileLine.setVisibility(View.VISIBLE);
                } else {
                    vFileLine.setVisibility(View.GONE);
                }
            }
        }
        View vTime = helper.getView(R.id.go);

        if (mSortType == 0) {
            vTime.setVisibility(View.GONE);
        } else {
            // A date header appears on the first row of each date run: row 0 always, and any row
            // whose date string differs from the previous row's.
            if (helper.getAdapterPosition() != 0 && item.getDateString().equals(mData.get(helper.getAdapterPosition() - 1).getDateString())) {
                vTime.setVisibility(View.GONE);
            } else {
                helper.setVisible(R.id.gp, helper.getAdapterPosition() != 0);

                helper.setText(R.id.gq, item.getDateString());
                vTime.setVisibility(View.VISIBLE);
            }
        }
        // Check state lives on the bean, so it survives view recycling and is reapplied on each
        // bind.
        if (isEditing) {
            helper.setVisible(R.id.gm, true);
            //选中
            helper.getView(R.id.gl).setSelected(item.isChecked());
        } else {
            // Leaving edit mode clears the checked flag on every item, rebound rows included.
            item.setChecked(false);
            helper.setVisible(R.id.gm, false);
        }
        switch (helper.getItemViewType()) {
            case ITEM_TYPE_DIR: //文件夹
                //设置文件夹名
                String dirName = item.getFileName();
                helper.setText(R.id.nj, dirName == null ? mContext.getString(R.string.lk) : dirName);
                break;
            case ITEM_TYPE_FILE: //文件
                //设置文件名
                String fileName = item.getFileName();
                helper.setText(R.id.gu, fileName == null ? mContext.getString(R.string.lk) : fileName);

                fileName = fileName == null ? "" : fileName;

                ImageView vIv = (ImageView) helper.getView(R.id.gw);
                ImageView vSvg = (ImageView) helper.getView(R.id.gr);
                if (item.getFileType() == FileType.FILE_TYPE_PIC) {
                    // SVG files skip the bitmap decode and show the default picture drawable in
                    // vSvg instead.
                    if (!fileName.endsWith(".svg")) {
                        vIv.setVisibility(View.VISIBLE);
                        vSvg.setVisibility(View.GONE);
                        // Thumbnails are decoded at 48x48 with memory and disk caching both off,
                        // so each bind reloads from the file.
                        GlideApp.with(mContext).asBitmap().load(item.getFile())
                                .placeholder(R.drawable.base_ic_default_pic).override(48, 48).skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE).into(vIv);
                    } else {
                        vIv.setVisibility(View.GONE);
                        vSvg.setVisibility(View.VISIBLE);
                        GlideApp.with(mContext).load(R.drawable.base_ic_default_pic).into(vSvg);
                    }
                } else {
                    vIv.setVisibility(View.GONE);
                    vSvg.setVisibility(View.VISIBLE);
                    GlideApp.with(mContext).load(getCategoryDefaultDrawable(item.getFileType())).into(vSvg);
                }
                //设置文件大小
                helper.setText(R.id.gx, FileStorageManager.getInstance().getFileUtil().getFileSizeString(item.getFile()));
                //设置文件时间
                helper.setText(R.id.gz, DateFormatter.format(item.getLastTime()));
                break;
        }

    }
}
