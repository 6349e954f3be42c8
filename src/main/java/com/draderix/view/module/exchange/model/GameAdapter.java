/*
 * Binds a Game to a list row by loading its picture URL with Glide into an image view, then
 * switching between that image and a fallback view depending on whether the load succeeds. The
 * RequestManager can be injected through setGlide. Otherwise it is created from the adapter's
 * context on the first bind and reused for later rows. Each overridden method first offers the
 * call to Robust's PatchProxy, and when that reports a supported redirect the normal body is
 * skipped.
 */
package com.draderix.view.module.exchange.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.draderix.view.R;
import com.draderix.view.model.dao.Game;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

import unnamed.AppLogger;
import unnamed.BaseListAdapter;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import unnamed.ViewHolder;

public class GameAdapter extends BaseListAdapter<Game> {

    /**
     * Robust patch hook; while it holds no redirect, PatchProxy reports the call as unsupported
     * and the normal code runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Shared Glide request manager for all rows; null until setGlide is called or the first
     * getViewItem creates one.
     */
    private RequestManager glide;

    public GameAdapter(Context context, List<Game> list, int layoutResId) {
        super(context, list, layoutResId);
    }

    public void setGlide(RequestManager glide) {
        this.glide = glide;
    }

    @Override
    public void getViewItem(ViewHolder holder, Game game, int position) {
        if (PatchProxy.proxy(new Object[]{holder, game, new Integer(position)}, this, changeQuickRedirect, false, 1367, new Class[]{ViewHolder.class, Game.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        ImageView imageView = (ImageView) holder.getView(R.id.ju);
        // A row whose image was hidden by an earlier failed load (see onLoadFailed) gets it shown
        // again before the next request starts.
        imageView.setVisibility(View.VISIBLE);
        View view = holder.getView(R.id.sj);
        // Lazy creation means rows can bind without setGlide ever being called; the manager then
        // follows the adapter's context.
        if (this.glide == null) {
            this.glide = Glide.with(this.context);
        }
        // The listener captures this bind's image view, fallback view and holder, so each callback
        // updates the views that were bound here.
        this.glide.load(game.getPicurl()).listener(new RequestListener<Drawable>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // The boolean argument is boxed as a Byte holding 1 or 0 for the patch call, while
                // its declared type stays Boolean.TYPE.
                Object[] objArr = {e, model, target, new Byte(isFirstResource ? (byte) 1 : (byte) 0)};
                ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
                Class[] clsArr = new Class[4];
                clsArr[0] = GlideException.class;
                clsArr[1] = Object.class;
                clsArr[2] = Target.class;
                clsArr[3] = Boolean.TYPE;
                PatchProxyResult proxy = PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 1368, clsArr, Boolean.TYPE);
                if (proxy.isSupported) {
                    return ((Boolean) proxy.result).booleanValue();
                }
                AppLogger.debug2("GameAdapter", "游戏列表图片加载失败");
                // Returning true below tells Glide the failure is handled, so the target gets no
                // Glide error handling; instead the image is hidden and the fallback view shows a
                // load-failed text and the pk drawable.
                imageView.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
                holder.setText(R.id.so, "加载失败");
                holder.setImageResource(R.id.sk, R.drawable.pk);
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                Object[] objArr = {drawable, model, target, dataSource, new Byte(isFirstResource ? (byte) 1 : (byte) 0)};
                ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
                Class[] clsArr = new Class[5];
                clsArr[0] = Drawable.class;
                clsArr[1] = Object.class;
                clsArr[2] = Target.class;
                clsArr[3] = DataSource.class;
                clsArr[4] = Boolean.TYPE;
                PatchProxyResult proxy = PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 1369, clsArr, Boolean.TYPE);
                if (proxy.isSupported) {
                    return ((Boolean) proxy.result).booleanValue();
                }
                AppLogger.debug2("GameAdapter", "游戏列表图片加载完成 ");
                imageView.setVisibility(View.VISIBLE);
                // Returning false lets Glide go on to put the drawable into imageView, after the
                // fallback view is hidden.
                view.setVisibility(View.GONE);
                return false;
            }
        }).into(imageView);
    }
}
