/*
 * Binds the views of GameServerActivity's layout into its fields and wires four of them to the
 * activity's onViewClicked, following ButterKnife's Unbinder pattern. The two-argument constructor
 * looks up every view in the given root and fails if one is absent. It also keeps the four
 * clickable views in its own fields, so unbind can later clear both the activity's fields and
 * those listeners. Each entry point first asks PatchProxy whether a replacement body is registered
 * under its index, and returns at once if so.
 */
package com.draderix.view.module.exchange.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GameServerActivity_ViewBinding implements Unbinder {

    public static ChangeQuickRedirect changeQuickRedirect;

    private GameServerActivity target;

    /**
     * Holds the first clickable view only so unbind can detach its listener; the three fields
     * below do the same for the other clickable views.
     */
    private View view7f0900ec;

    private View view7f090253;

    private View view7f0904db;

    private View view7f0904f9;

    /**
     * Uses the window's decor view as the search root, so the activity's content view must already
     * be set when this runs, or the required lookups fail.
     */
    public GameServerActivity_ViewBinding(GameServerActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public GameServerActivity_ViewBinding(final GameServerActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException naming the quoted field when the id
        // is absent or the view has another type, so a layout change surfaces here rather than as
        // a later null.
        target.mTvGoodsLabel = Utils.findRequiredViewAsType(source, R.id.a7f, "field 'mTvGoodsLabel'", AppCompatTextView.class);
        target.mTvGoodsVal = Utils.findRequiredViewAsType(source, R.id.a7h, "field 'mTvGoodsVal'", AppCompatTextView.class);
        // Clickable views are found and cast in two steps so the plain View reference can be kept
        // for unbind.
        view = Utils.findRequiredView(source, R.id.fp, "field 'mClGoods' and method 'onViewClicked'");
        target.mClGoods = Utils.castView(view, R.id.fp, "field 'mClGoods'", ConstraintLayout.class);
        view7f0900ec = view;
        // The debouncing listener drops a click that arrives while an earlier debounced click is
        // still being handled, so a double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                // Each method passes its own index (1259 here) so a replacement can be registered
                // per method; when isSupported is true the call below is skipped.
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1259, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // All four clickable views call the same handler, which has to tell them apart by
                // v.getId().
                target.onViewClicked(v);
            }
        });
        target.mTvNumLabel = Utils.findRequiredViewAsType(source, R.id.a84, "field 'mTvNumLabel'", AppCompatTextView.class);
        target.mEtInputNum = Utils.findRequiredViewAsType(source, R.id.jf, "field 'mEtInputNum'", AppCompatEditText.class);
        view = Utils.findRequiredView(source, R.id.po, "field 'mIvClose' and method 'onViewClicked'");
        target.mIvClose = Utils.castView(view, R.id.po, "field 'mIvClose'", AppCompatImageView.class);
        view7f090253 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1260, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
        target.mClNum = Utils.findRequiredViewAsType(source, R.id.g1, "field 'mClNum'", ConstraintLayout.class);
        view = Utils.findRequiredView(source, R.id.a79, "field 'mTvExchangeBook' and method 'onViewClicked'");
        target.mTvExchangeBook = Utils.castView(view, R.id.a79, "field 'mTvExchangeBook'", AppCompatTextView.class);
        view7f0904db = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1261, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.a82, "field 'mTvNext' and method 'onViewClicked'");
        target.mTvNext = Utils.castView(view, R.id.a82, "field 'mTvNext'", AppCompatTextView.class);
        view7f0904f9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1262, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
        target.mTvIntegral = Utils.findRequiredViewAsType(source, R.id.a7k, "field 'mTvIntegral'", AppCompatTextView.class);
    }

    @Override
    public void unbind() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1258, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        GameServerActivity target = this.target;
        // A second unbind finds target already null and throws, so callers must unbind exactly
        // once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTvGoodsLabel = null;
        target.mTvGoodsVal = null;
        target.mClGoods = null;
        target.mTvNumLabel = null;
        target.mEtInputNum = null;
        target.mIvClose = null;
        target.mClNum = null;
        target.mTvExchangeBook = null;
        target.mTvNext = null;
        target.mTvIntegral = null;

        // Removing the listeners releases the anonymous listeners, each of which holds the
        // activity through target, so these views no longer keep the activity reachable.
        view7f0900ec.setOnClickListener(null);
        view7f0900ec = null;
        view7f090253.setOnClickListener(null);
        view7f090253 = null;
        view7f0904db.setOnClickListener(null);
        view7f0904db = null;
        view7f0904f9.setOnClickListener(null);
        view7f0904f9 = null;

    }
}
