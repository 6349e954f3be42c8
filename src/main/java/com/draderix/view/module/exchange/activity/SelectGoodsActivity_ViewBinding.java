/*
 * Wires the activity's view fields to views found by id and sends taps on the goods row, the clear
 * icon and the Next button to onViewClicked. The constructor fills each field with a required
 * lookup and keeps the three clickable views in separate fields. unbind then nulls the activity's
 * fields and detaches those listeners. After one unbind the target is null, and a second call
 * throws IllegalStateException.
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

public class SelectGoodsActivity_ViewBinding implements Unbinder {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Nulled by unbind; a null target is how a repeated unbind is detected.
     */
    private SelectGoodsActivity target;
    /**
     * Kept apart from the activity's fields so unbind can still reach these views to remove their
     * listeners.
     */
    private View clGoodsClickView;
    private View ivCloseClickView;
    private View tvNextClickView;

    public SelectGoodsActivity_ViewBinding(SelectGoodsActivity target) {
        // The window's decor view is the lookup root, so the activity's layout must already be set
        // or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public SelectGoodsActivity_ViewBinding(final SelectGoodsActivity target, View source) {
        this.target = target;

        target.mTvGoodsLabel = Utils.findRequiredViewAsType(source, R.id.a7f, "field 'mTvGoodsLabel'", AppCompatTextView.class);
        target.mTvNumLabel = Utils.findRequiredViewAsType(source, R.id.a84, "field 'mTvNumLabel'", AppCompatTextView.class);
        target.mTvGoodsVal = Utils.findRequiredViewAsType(source, R.id.a7h, "field 'mTvGoodsVal'", AppCompatTextView.class);
        // findRequiredView throws when the id is absent; the description string names the field
        // and method for that error message.
        View clGoodsView = Utils.findRequiredView(source, R.id.fp, "field 'mClGoods' and method 'onViewClicked'");
        target.mClGoods = Utils.castView(clGoodsView, R.id.fp, "field 'mClGoods'", ConstraintLayout.class);
        clGoodsClickView = clGoodsView;
        // ButterKnife's debouncing listener drops repeated taps arriving together before calling
        // doClick, which forwards the tapped view to the activity.
        clGoodsView.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View p0) {
                if (PatchProxy.proxy(new Object[]{p0}, this, changeQuickRedirect, false, 1364, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(p0);
            }
        });
        target.mEtInputNum = Utils.findRequiredViewAsType(source, R.id.jf, "field 'mEtInputNum'", AppCompatEditText.class);
        View ivCloseView = Utils.findRequiredView(source, R.id.po, "field 'mIvClose' and method 'onViewClicked'");
        target.mIvClose = Utils.castView(ivCloseView, R.id.po, "field 'mIvClose'", AppCompatImageView.class);
        ivCloseClickView = ivCloseView;
        ivCloseView.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View p0) {
                if (PatchProxy.proxy(new Object[]{p0}, this, changeQuickRedirect, false, 1365, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(p0);
            }
        });
        View tvNextView = Utils.findRequiredView(source, R.id.a82, "field 'mTvNext' and method 'onViewClicked'");
        target.mTvNext = Utils.castView(tvNextView, R.id.a82, "field 'mTvNext'", AppCompatTextView.class);
        tvNextClickView = tvNextView;
        tvNextView.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View p0) {
                if (PatchProxy.proxy(new Object[]{p0}, this, changeQuickRedirect, false, 1366, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(p0);
            }
        });
        target.mTvIntegral = Utils.findRequiredViewAsType(source, R.id.a7k, "field 'mTvIntegral'", AppCompatTextView.class);
    }

    @Override
    public void unbind() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1363, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        SelectGoodsActivity target = this.target;
        if (target == null) {
            // A second unbind fails loudly instead of silently doing nothing.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTvGoodsLabel = null;
        target.mTvNumLabel = null;
        target.mTvGoodsVal = null;
        target.mClGoods = null;
        target.mEtInputNum = null;
        target.mIvClose = null;
        target.mTvNext = null;
        target.mTvIntegral = null;

        // Removing the listeners stops these views from keeping references to the activity through
        // the click callbacks.
        clGoodsClickView.setOnClickListener(null);
        clGoodsClickView = null;
        ivCloseClickView.setOnClickListener(null);
        ivCloseClickView = null;
        tvNextClickView.setOnClickListener(null);
        tvNextClickView = null;
    }
}
