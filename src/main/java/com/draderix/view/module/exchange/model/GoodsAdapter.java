/*
 * Fills a Goods row by loading the item picture with Glide and setting the points label and item
 * name. A selection icon reflects getIsChoose. All of this runs only when no Robust patch takes
 * over the call.
 */
package com.draderix.view.module.exchange.model;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

import unnamed.BaseListAdapter;
import com.bumptech.glide.request.RequestOptions;
import unnamed.ViewHolder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class GoodsAdapter extends BaseListAdapter<Goods> {

    public static ChangeQuickRedirect changeQuickRedirect;

    public GoodsAdapter(Context context, List<Goods> list, int layoutResId) {
        super(context, list, layoutResId);
    }

    @Override
    public void getViewItem(ViewHolder holder, Goods goods, int position) {

        if (PatchProxy.proxy(new Object[]{holder, goods, new Integer(position)}, this, changeQuickRedirect, false, 1372, new Class[]{ViewHolder.class, Goods.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The pj drawable shows until the picture arrives, and the picture then cross-fades in
        // over 150 ms.
        RequestOptions requestOptions = RequestOptions.placeholderOf(R.drawable.pj);
        Glide.with(this.context).load(goods.getGS_itemPic()).apply(requestOptions).transition(DrawableTransitionOptions.withCrossFade(150)).into((ImageView) holder.getView(R.id.pz));
        holder.setChecked(R.id.a7k, true);
        // The label is the points value followed by 积分, e.g. 200 gives "200积分".
        holder.setText(R.id.a7k, goods.getM_Jifen() + "积分");
        holder.setText(R.id.a7g, goods.getGS_itemName());
        // Chosen items get o2 and others get lj, so every bind overwrites whatever icon the row
        // showed before.
        if (goods.getIsChoose()) {
            holder.setImageResource(R.id.qn, R.drawable.o2);
        } else {
            holder.setImageResource(R.id.qn, R.drawable.lj);
        }
    }
}
