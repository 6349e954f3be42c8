/*
 * Binds AccountInfoActivity's views. The constructor finds each required view in the source view,
 * stores typed references in the activity's fields and attaches debounced click listeners, all of
 * which forward to target.onViewClicked. The views are also kept here so that unbind can detach
 * the listeners. unbind may run once; a second call throws because target is already null.
 */
package com.draderix.view.module.setting.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.draderix.view.R;
import com.draderix.view.view.HeadStrokeImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * 账号信息
 */
public class AccountInfoActivity_ViewBinding implements Unbinder {

	/**
	 * Non-null from construction until unbind, which uses null here as its "already cleared"
	 * marker.
	 */
	private AccountInfoActivity target;
	private View avatarView;
	private View closeNameView;
	private View closeSignatureView;
	private View serverSettingView;
	private View methodOnlyView;
	private View secondMethodOnlyView;

	public AccountInfoActivity_ViewBinding(AccountInfoActivity target) {
		// Searches from the window's decor view, so the activity's content view must already be
		// set.
		this(target, target.getWindow().getDecorView());
	}

	public AccountInfoActivity_ViewBinding(final AccountInfoActivity target, View source) {
		this.target = target;

		// findRequiredView throws with the quoted description if the id is missing, so a layout
		// that lacks one of these views fails at bind time.
		avatarView = Utils.findRequiredView(source, R.id.pi, "field 'mIvAvatar' and method 'onViewClicked'");
		target.mIvAvatar = Utils.castView(avatarView, R.id.pi, "field 'mIvAvatar'", HeadStrokeImageView.class);
		// The debouncing listener ignores a click that arrives before the previous one's re-enable
		// has run on the main thread, so a fast double tap calls onViewClicked once.
		avatarView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});

		// The name field is only looked up and cast; it gets no click listener.
		target.mEtName = Utils.findRequiredViewAsType(source, R.id.jj, "field 'mEtName'", AppCompatEditText.class);

		closeNameView = Utils.findRequiredView(source, R.id.pp, "field 'mIvCloseName' and method 'onViewClicked'");
		target.mIvCloseName = Utils.castView(closeNameView, R.id.pp, "field 'mIvCloseName'", AppCompatImageView.class);
		closeNameView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}

		});

		target.mEtSignature = Utils.findRequiredViewAsType(source, R.id.jl, "field 'mEtSignature'", AppCompatEditText.class);
		closeSignatureView = Utils.findRequiredView(source, R.id.pq, "field 'mIvCloseSignature' and method 'onViewClicked'");
		target.mIvCloseSignature = Utils.castView(closeSignatureView, R.id.pq, "field 'mIvCloseSignature'", AppCompatImageView.class);
		closeSignatureView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});

		serverSettingView = Utils.findRequiredView(source, R.id.ar, "field 'mAccountInfoServerSettingTv' and method 'onViewClicked'");
		target.mAccountInfoServerSettingTv = Utils.castView(serverSettingView, R.id.ar, "field 'mAccountInfoServerSettingTv'",
				AppCompatTextView.class);
		serverSettingView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});

		// These two views are bound for clicks only and the activity keeps no field for them, so
		// this class holds them just so unbind can unhook them.
		methodOnlyView = Utils.findRequiredView(source, R.id.rs, "method 'onViewClicked'");
		methodOnlyView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});

		secondMethodOnlyView = Utils.findRequiredView(source, R.id.zl, "method 'onViewClicked'");
		secondMethodOnlyView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
	}

	@Override
	public void unbind() {
		AccountInfoActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Clears the activity's fields first, then detaches each listener, so that the views no
		// longer reach the activity through their listeners.
		target.mIvAvatar = null;
		target.mEtName = null;
		target.mIvCloseName = null;
		target.mEtSignature = null;
		target.mIvCloseSignature = null;
		target.mAccountInfoServerSettingTv = null;

		avatarView.setOnClickListener(null);
		avatarView = null;

		closeNameView.setOnClickListener(null);
		closeNameView = null;

		closeSignatureView.setOnClickListener(null);
		closeSignatureView = null;

		serverSettingView.setOnClickListener(null);
		serverSettingView = null;

		methodOnlyView.setOnClickListener(null);
		methodOnlyView = null;

		secondMethodOnlyView.setOnClickListener(null);
		secondMethodOnlyView = null;
	}
}
