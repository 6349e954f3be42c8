/*
 * Binds file entries to two row layouts in a list. Directories get one layout showing only the
 * name. Files get another showing the name, the size and modification time, an icon chosen from
 * the extension, and a highlighted background when checked. The item-type support given to the
 * superclass picks the layout and view type from isDirectory(), and getViewItem repeats that test
 * so each branch writes only to views in its own layout.
 */
package com.draderix.view.module.attachment.adapter;

import android.content.Context;
import android.graphics.Color;

import com.draderix.view.R;
import com.draderix.view.module.attachment.model.FileBean;

import java.util.List;

import unnamed.DateFormatter;
import unnamed.FileExtUtils;
import unnamed.FileSizeFormatter;
import unnamed.MultiItemTypeAdapter;
import unnamed.MultiItemTypeSupport;
import unnamed.ViewHolder;

public class FileAdapter extends MultiItemTypeAdapter<FileBean> {
    /**
     * DIR and FILE are the view-type values and must stay within 0 to getViewTypeCount()-1.
     */
    private static final int DIR = 0;
    private static final int FILE = 1;

    public FileAdapter(Context context, List<FileBean> datas) {
        super(context, datas, new MultiItemTypeSupport<FileBean>() {
            @Override
            public int getLayoutId(int position, FileBean fileBean) {
                if (fileBean.file.isDirectory()) {
                    return R.layout.g1;
                }
                return R.layout.g2;
            }

            @Override
            public int getViewTypeCount() {
                // Must equal the number of distinct values getItemViewType can return, here DIR
                // and FILE.
                return 2;
            }

            @Override
            public int getItemViewType(int position, FileBean fileBean) {
                if (fileBean.file.isDirectory()) {
                    return DIR;
                }
                return FILE;
            }
        });
    }

    @Override
    public void getViewItem(ViewHolder holder, FileBean fileBean, int position) {
        String fileName = fileBean.file.getName();
        if (fileBean.file.isDirectory()) {
            holder.setText(R.id.lr, fileName);
        } else {
            holder.setText(R.id.nx, fileName);
            String fileSize = FileSizeFormatter.format(fileBean.file.length()) + ", ";
            holder.setText(R.id.nt, fileSize + DateFormatter.format(fileBean.file.lastModified(), "yyyy-MM-dd HH:mm:ss"));
            String fileExtraName = "";
            // The extension is the text after the last dot, so "report.tar.gz" gives "gz"; a name
            // with no dot, or one ending in a dot, leaves it empty.
            int index = fileName.lastIndexOf('.');
            if (index >= 0) {
                fileExtraName = fileName.substring(index + 1);
            }
            fileExtraName = FileExtUtils.normalizeExtension(fileExtraName);
            // getIdentifier returns 0 when no drawable named "p_" plus the extension exists; for
            // example "pdf" looks up p_pdf.
            int type_id = mContext.getResources().getIdentifier("p_" + fileExtraName, "drawable", mContext.getPackageName());
            if (type_id != 0) {
                holder.setImageResource(R.id.nw, type_id);
            } else {
                holder.setImageResource(R.id.nw, R.drawable.p_weizhi);
            }
            // Both branches set the background because list rows are reused; without the else, a
            // recycled row would keep an earlier row's highlight.
            if (fileBean.isChecked) {
                holder.getConvertView().setBackgroundColor(Color.parseColor("#ECF6FF"));
            } else {
                holder.getConvertView().setBackgroundColor(Color.WHITE);
            }
        }
    }


}
