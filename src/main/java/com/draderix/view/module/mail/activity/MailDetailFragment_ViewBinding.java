/*
 * Connects a MailDetailFragment to the views inside a given source view. The constructor looks up
 * each required view by id, casts it to the field's type and stores it in the fragment. Three of
 * those views also get debounced click listeners that forward to onViewClicked. unbind reverses
 * this by nulling the fragment fields and removing the three listeners, and it may run only once.
 */
package com.draderix.view.module.mail.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.draderix.base.ELinkageScroll.view.LConstraintLayout;
import com.draderix.base.ELinkageScroll.view.LRecyclerView;
import com.draderix.base.ELinkageScroll.view.LWebView;
import com.draderix.view.R;
import com.draderix.view.view.FlowLayout;
import com.draderix.view.view.HeadStrokeImageView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MailDetailFragment_ViewBinding implements Unbinder {
    /**
     * A supported PatchProxy result makes a listener or unbind skip its body; the check is
     * negated, so the body runs only when the proxy does not handle the call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private MailDetailFragment target;
    /**
     * The three clickable views are kept so unbind can still reach them to remove their listeners
     * after the fragment fields are nulled.
     */
    private View mTvDetailView;
    private View mIvDropDownView;
    private View mIvOperateView;

    public MailDetailFragment_ViewBinding(final MailDetailFragment target, View source) {
        this.target = target;
        // A missing id makes findRequiredView throw, with the quoted text naming the field. A
        // layout lacking any of these views therefore fails at bind time.
        target.mIvSenderAvatar = Utils.findRequiredViewAsType(source, R.id.qq, "field 'mIvSenderAvatar'", HeadStrokeImageView.class);
        target.mUnreadTip = Utils.findRequiredView(source, R.id.a_0, "field 'mUnreadTip'");
        target.mTvSenderName = Utils.findRequiredViewAsType(source, R.id.a8p, "field 'mTvSenderName'", AppCompatTextView.class);
        target.mIvStar = Utils.findRequiredViewAsType(source, R.id.qu, "field 'mIvStar'", AppCompatImageView.class);
        target.mTvSenderTime = Utils.findRequiredViewAsType(source, R.id.a8n, "field 'mTvSenderTime'", AppCompatTextView.class);
        // Found once as a plain View and then cast for the field, so one instance serves both the
        // field and the listener.
        View view = Utils.findRequiredView(source, R.id.a73, "field 'mTvDetail' and method 'onViewClicked'");
        target.mTvDetail = Utils.castView(view, R.id.a73, "field 'mTvDetail'", AppCompatTextView.class);
        this.mTvDetailView = view;
        // The debouncing listener drops repeat clicks that come in quick succession. doClick
        // passes the clicked view itself, which is all that distinguishes the three forwarded
        // clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2341, new Class[]{View.class}, Void.TYPE).isSupported) {
                    target.onViewClicked(v);
                }
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.pw, "field 'mIvDropDown' and method 'onViewClicked'");
        target.mIvDropDown = Utils.castView(view2, R.id.pw, "field 'mIvDropDown'", AppCompatImageView.class);
        this.mIvDropDownView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2342, new Class[]{View.class}, Void.TYPE).isSupported) {
                    target.onViewClicked(v);
                }
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.qb, "field 'mIvOperate' and method 'onViewClicked'");
        target.mIvOperate = Utils.castView(view3, R.id.qb, "field 'mIvOperate'", AppCompatImageView.class);
        this.mIvOperateView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2343, new Class[]{View.class}, Void.TYPE).isSupported) {
                    target.onViewClicked(v);
                }
            }
        });
        target.tagLayout = Utils.findRequiredViewAsType(source, R.id.a3w, "field 'tagLayout'", FlowLayout.class);
        target.mLWebView = Utils.findRequiredViewAsType(source, R.id.a_y, "field 'mLWebView'", LWebView.class);
        target.mLRecyclerView = Utils.findRequiredViewAsType(source, R.id.cy, "field 'mLRecyclerView'", LRecyclerView.class);
        target.mLConstraintLayout = Utils.findRequiredViewAsType(source, R.id.fq, "field 'mLConstraintLayout'", LConstraintLayout.class);
    }

    @Override
    public void unbind() {
        // this.target is cleared first, so a second call finds null and reaches the
        // IllegalStateException without touching the views again.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2340, new Class[0], Void.TYPE).isSupported) {
            MailDetailFragment target = this.target;
            if (target != null) {
                this.target = null;
                target.mIvSenderAvatar = null;
                target.mUnreadTip = null;
                target.mTvSenderName = null;
                target.mIvStar = null;
                target.mTvSenderTime = null;
                target.mTvDetail = null;
                target.mIvDropDown = null;
                target.mIvOperate = null;
                target.tagLayout = null;
                target.mLWebView = null;
                target.mLRecyclerView = null;
                target.mLConstraintLayout = null;
                // Each listener captures the fragment, so it is removed before the view reference
                // is dropped.
                this.mTvDetailView.setOnClickListener(null);
                this.mTvDetailView = null;
                this.mIvDropDownView.setOnClickListener(null);
                this.mIvDropDownView = null;
                this.mIvOperateView.setOnClickListener(null);
                this.mIvOperateView = null;
                return;
            }
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
