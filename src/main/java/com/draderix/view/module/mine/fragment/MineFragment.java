/*
 * Shows the signed-in user's nickname, account and avatar, and turns taps on its buttons and
 * setting rows into launches of other screens. setUserInfo reads the current user from AppContext
 * and fills the bound views; it runs on every onResume and on each updateAccount call.
 * MineFragment_ViewBinding fills the view fields and sends debounced clicks to onViewClicked,
 * which picks the target by view id. Each method except initTitle and onClick first asks
 * PatchProxy whether a loaded Robust patch handles it, and if so returns without running its own
 * body.
 */
package com.draderix.view.module.mine.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.draderix.base.widget.SettingView;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.mine.activity.ManageAccountActivity;
import com.draderix.view.module.mine.activity.MessageCenterActivity;
import com.draderix.view.module.mine.activity.TransitionActivity;
import com.draderix.view.module.setting.activity.AccountInfoActivity;
import com.draderix.view.module.setting.activity.SettingActivity;
import com.draderix.view.view.HeadStrokeImageView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import unnamed.AvatarLoader;
import unnamed.BaseActivity;
import unnamed.BaseTitleFragment;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import unnamed.DialogUtils;
import com.bumptech.glide.request.RequestOptions;

public class MineFragment extends BaseTitleFragment
{
	public static MineFragment newInstance()
	{
		// The argument array is empty and the receiver is null because the method is static, which
		// the true flag also marks; the number differs from every other hook in these files, so a
		// patch can replace just this method.
		PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3797, new Class[0],
				MineFragment.class);
		if (result.isSupported)
		{
			return (MineFragment) result.result;
		}
		return new MineFragment();
	}

	/**
	 * Alert text for a tap on the aaa row when the current user's is2980 is false.
	 */
	private static final String THIRD_PARTY_MAIL = "第三方邮箱暂不支持该功能";

	// Robust 热修复的重定向入口
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * These fields are package-private so MineFragment_ViewBinding can set them; they stay null
	 * until binding and become null again after unbind.
	 */
	AppCompatImageView			mIvSetting;		// 设置按钮
	AppCompatImageView			mIvMineMsg;		// 消息列表
	AppCompatImageView			mIvNewMsgTip;	// 新消息提醒

	HeadStrokeImageView			mIvAvatar;		// 头像
	AppCompatTextView			mTvName;		// 昵称
	AppCompatTextView			mTvEmailAddress;// 邮箱账号

	SettingView					mAccountInfo;	// 账号信息

	SettingView					mMailManagement;// 邮箱管理

	SettingView					mAntiSpam;		// 反垃圾信设置

	SettingView					mSafetyVerification;// 安全认证

	SettingView					mFeedback;		// 用户反馈

	@Override
	public void initTitle()
	{

	}

	@Override
	public void findView(View view)
	{
		// Apart from the patch hook, this adds nothing to the base findView.
		if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 3799, new Class[]{View.class},
				void.class).isSupported)
		{
			return;
		}
		super.findView(view);
	}

	@Override
	public void bindData()
	{
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3800, new Class[0], void.class).isSupported)
		{
			return;
		}
		super.bindData();
	}

	@Override
	public void onClick(View view)
	{

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// When patched, the patch supplies the root view and the layout below is not inflated.
		PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this,
				changeQuickRedirect, false, 3798, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class},
				View.class);
		if (result.isSupported)
		{
			return (View) result.result;
		}
		// attachToRoot is false because the fragment manager attaches the returned view to
		// container itself.
		return inflater.inflate(R.layout.cp, container, false);
	}

	@Override
	public void onResume()
	{
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3801, new Class[0], void.class).isSupported)
		{
			return;
		}
		super.onResume();
		// Runs after super.onResume on every resume, so any change to the current user shows when
		// the fragment comes back; it needs mTvName and the other views bound, or it throws
		// NullPointerException.
		setUserInfo();
	}

	/**
	 * A cached bitmap for the account is shown circle-cropped through Glide; without one,
	 * AvatarLoader draws a default avatar from the nickname and mail address.
	 */
	private void setAvatar()
	{
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3803, new Class[0], void.class).isSupported)
		{
			return;
		}
		// getCurrentUser is used without a null check, so a user must be signed in whenever this
		// runs.
		User user = AppContext.getInstance().getCurrentUser();
		Bitmap avatar_bitmap = AvatarLoader.getAvatarBitmap(user.getAccount());

		if (null != avatar_bitmap)
		{
			// Glide.with(this) ties the request to the fragment's lifecycle, so the load stops
			// when the fragment is destroyed.
			com.bumptech.glide.Glide.with(this)
					.load(avatar_bitmap)
					.apply(new RequestOptions().transform(new CircleCrop()))
					.into(mIvAvatar);
		}
		else
		{
			AvatarLoader.setDefaultAvatar(user.getNickname(), user.getMailAddress(), mIvAvatar);
		}
	}

	private void setUserInfo()
	{
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3802, new Class[0], void.class).isSupported)
		{
			return;
		}
		User user = AppContext.getInstance().getCurrentUser();

		mTvName.setText(user.getNickname());
		// The email label shows getAccount, not getMailAddress.
		mTvEmailAddress.setText(user.getAccount());

		setAvatar();
	}

	/**
	 * Reached through the binding's debounced listeners; a view whose id matches no case does
	 * nothing.
	 */
	public void onViewClicked(View view)
	{
		if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 3805, new Class[]{View.class},
				void.class).isSupported)
		{
			return;
		}
		switch (view.getId())
		{
			case R.id.qr:
				SettingActivity.startToMe(getContext());
				break;

			case R.id.q7:
				MessageCenterActivity.startToMe(getContext());
				break;

			case R.id.aa9:
				AccountInfoActivity.startToMe(getContext(), AppContext.getInstance().getCurrentUser());
				break;

			case R.id.ab5:
				ManageAccountActivity.startToMe(getContext());
				break;

			case R.id.aaa:
				// A user whose is2980 is false gets an alert and no screen is opened; the cast
				// assumes the host activity is a BaseActivity and throws ClassCastException
				// otherwise.
				if (!AppContext.getInstance().getCurrentUser().is2980())
				{
					DialogUtils.showAlert((BaseActivity) getContext(), THIRD_PARTY_MAIL);
					return;
				}
				// TransitionActivity gets 0, 1 or 2 for the aaa, abh and aas rows, so one activity
				// serves all three.
				TransitionActivity.startToMe(getContext(), 0);
				break;

			case R.id.abh:
				TransitionActivity.startToMe(getContext(), 1);
				break;

			case R.id.aas:
				TransitionActivity.startToMe(getContext(), 2);
				break;
		}
	}

	/**
	 * Public way for other code to redraw the name, account and avatar without waiting for the
	 * next onResume.
	 */
	public void updateAccount()
	{
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3804, new Class[0], void.class).isSupported)
		{
			return;
		}
		setUserInfo();
	}
}
