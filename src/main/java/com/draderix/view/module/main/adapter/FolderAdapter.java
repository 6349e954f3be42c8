/*
 * Binds a list of Folder items to two row layouts, chosen by folder type: types at or below -10
 * use layout fp and are left unbound, and all others use j2 and are filled in. For a bound row,
 * getViewItem first stores that row's views in the shared fields, then sets the title, count and
 * divider, and finally calls changePressUI. changePressUI picks colors from the folder's selected
 * flag and an icon pair from getResFromType. The view fields always point at the row bound most
 * recently, so changePressUI is only correct right after they are assigned. setData sorts the
 * incoming list in place before showing it.
 */
package com.draderix.view.module.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.draderix.view.R;
import com.draderix.view.app.AppHelper;
import com.draderix.view.model.dao.Folder;

import java.util.Collections;
import java.util.List;

import unnamed.MultiItemTypeAdapter;
import unnamed.MultiItemTypeSupport;
import unnamed.ViewHolder;

public class FolderAdapter extends MultiItemTypeAdapter<Folder> {
    /**
     * Views of the row currently being bound; each getViewItem call overwrites them before
     * changePressUI reads them.
     */
    private ImageView tabIv;
    private TextView titleTv, hintNumTv;
    private View divideLineView, rootView;

    public FolderAdapter(Context context, List<Folder> folders) {
        super(context, folders, new MultiItemTypeSupport<Folder>() {

            @Override
            public int getLayoutId(int itemType, Folder folder) {
                // The threshold must match getItemViewType: for example -10 gives fp (type 0) and
                // -9 gives j2 (type 1).
                return folder.getFolderType() <= -10 ? R.layout.fp : R.layout.j2;
            }

            @Override
            public int getViewTypeCount() {
                // Two view types, one for each layout returned above.
                return 2;
            }

            @Override
            public int getItemViewType(int position, Folder folder) {
                // Type 0 rows are skipped by getViewItem, so only type 1 rows get the icons,
                // colors and count.
                return folder.getFolderType() > -10 ? 1 : 0;
            }
        });
    }

    /**
     * Switches all five row views between checked and unchecked colors; it needs the view fields
     * already set for the current row.
     */
    private void changePressUI(boolean isChecked, int type) {
        int[] resources = getResFromType(type);
        int tabResId = resources[0], tabCheckedResId = resources[1];
        // 根布局背景色
        rootView.setBackgroundColor(ContextCompat.getColor(AppHelper.getContext(),
                (isChecked ? R.color.ba : R.color.i8)));
        // icon
        tabIv.setImageResource(isChecked ? tabCheckedResId : tabResId);
        // title
        titleTv.setTextColor(ContextCompat.getColor(AppHelper.getContext(),
                (isChecked ? R.color.i8 : R.color.hr)));
        // hintNum
        hintNumTv.setTextColor(ContextCompat.getColor(AppHelper.getContext(),
                (isChecked ? R.color.i8 : R.color.hl)));
        // When checked, the divider takes the same color ba as the root background.
        int lineColor = isChecked ? R.color.ba : R.color.dd;
        divideLineView.setBackgroundColor(ContextCompat.getColor(AppHelper.getContext(), lineColor));
    }

    /**
     * Returns {normal icon, checked icon} for a folder type; for example 64 gives {t3, t4}, types
     * 1 and 9 keep {sp, sq}, and an unlisted type such as 42 falls to default {t8, t9}, the same
     * as -2.
     */
    private int[] getResFromType(int type) {
        int tabResId = R.drawable.sp, tabCheckedResId = R.drawable.sq;
        switch (type) {
            case 0:
                tabResId = R.drawable.t1;
                tabCheckedResId = R.drawable.t2;
                break;
            case 100:
                tabResId = R.drawable.sg;
                tabCheckedResId = R.drawable.sh;
                break;
            case 64:
                tabResId = R.drawable.t3;
                tabCheckedResId = R.drawable.t4;
                break;
            case 2:
                tabResId = R.drawable.sk;
                tabCheckedResId = R.drawable.sl;
                break;
            case -6:
                tabResId = R.drawable.st;
                tabCheckedResId = R.drawable.su;
                break;
            case 5:
                tabResId = R.drawable.sr;
                tabCheckedResId = R.drawable.ss;
                break;
            case -5:
                tabResId = R.drawable.sy;
                tabCheckedResId = R.drawable.sz;
                break;
            case 3:
                tabResId = R.drawable.si;
                tabCheckedResId = R.drawable.sj;
                break;
            case 4:
                tabResId = R.drawable.t_;
                tabCheckedResId = R.drawable.ta;
                break;
            case -2:
                tabResId = R.drawable.t8;
                tabCheckedResId = R.drawable.t9;
                break;
            case 7:
                tabResId = R.drawable.t6;
                tabCheckedResId = R.drawable.t7;
                break;
            case 1:
            case 9:
                // keep the default icons
                break;
            default:
                tabResId = R.drawable.t8;
                tabCheckedResId = R.drawable.t9;
                break;
        }
        // Index 0 is the unchecked icon and index 1 the checked one, the order changePressUI
        // unpacks.
        return new int[]{tabResId, tabCheckedResId};
    }

    /**
     * A null list is ignored and the current data stays. Otherwise the caller's list is sorted in
     * place by Folder's natural order and kept by reference, so later changes to it by the caller
     * also change what the adapter shows.
     */
    public void setData(List<Folder> folders) {
        if (folders == null) {
            return;
        }
        Collections.sort(folders);
        mDatas = folders;
        notifyDataSetChanged();
    }

    @Override
    public void getViewItem(ViewHolder holder, Folder folder, int position) {
        // Only type 1 rows are bound; type 0 rows keep their inflated layout as is.
        if (getItemViewType(position) != 0) {
            tabIv = (ImageView) holder.getView(R.id.a3h);
            titleTv = (TextView) holder.getView(R.id.a5i);
            hintNumTv = (TextView) holder.getView(R.id.my);
            divideLineView = holder.getView(R.id.ij);
            rootView = holder.getView(R.id.zt);
            // The divider is hidden on the last row, or when the next row has type -10 or lower.
            // For example, with 5 items it is hidden at position 4, and also at position 2 if item
            // 3 has type -10. The position < size - 1 test keeps get(position + 1) in range.
            if (position == mDatas.size() - 1 || (position < mDatas.size() - 1 && mDatas.get(position+1).getFolderType() <= -10)) {
                divideLineView.setVisibility(View.GONE);
            } else {
                divideLineView.setVisibility(View.VISIBLE);
            }
            titleTv.setText(folder.getFolder());
            // The count shows only when positive; zero or a negative count hides it.
            if (folder.getNum() > 0) {
                hintNumTv.setVisibility(View.VISIBLE);
                hintNumTv.setText(String.valueOf(folder.getNum()));
            } else {
                hintNumTv.setVisibility(View.GONE);
            }
            // Must come after the view fields above are set for this row.
            changePressUI(folder.isSelected, folder.getFolderType());
        }
    }
}
