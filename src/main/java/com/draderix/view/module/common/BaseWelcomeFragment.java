/*
 * Base for welcome pages that turns two signals, the pager's setUserVisibleHint and the host's
 * onResume and onPause, into onFragmentResume and onFragmentPause calls for the page actually
 * shown. Subclasses call createView from onCreateView, which inflates the layout, runs findViews,
 * setViewsContent and setViewsListener in that order, and then reports the page as resumed.
 */
package com.draderix.view.module.common;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draderix.view.R;

public abstract class BaseWelcomeFragment extends Fragment {
	protected View fragmentView = null;// 存放fragment的view
	private boolean isFristVisbile = false;// 第一次初始化，会走到setUserVisibleHint方法，此时fragment还未执行过onCreateView，因此会出现空指针
	/**
	 * True until the setup steps have run; while true, a hidden hint does not report a pause.
	 */
	private boolean fristFlag = true;
	private boolean isVisibleToUser;

	/**
	 * Needs an attached fragment, since getActivity() is null otherwise; call it right after
	 * starting or finishing an activity so the transition applies to that change.
	 */
	public void openFromBottomAnim() {
		getActivity().overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.not_change);
	}

	public void backToBottomAnim() {
		getActivity().overridePendingTransition(R.anim.not_change,R.anim.slide_out_to_bottom);
	}

	public void openAnim() {
		getActivity().overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
	}

	public boolean getVisible() {
		return isVisibleToUser;
	}

	/**
	 * Fragment对用户可见时回调
	 */
	protected void onFragmentResume() {
	};

	protected void onFragmentPause() {
	};

	/**
	 * 子类调用这个表示Fragment全部初始化完成
	 * @param inflater
	 * @param container
	 * @param resId
	 */
	protected void createView(LayoutInflater inflater, ViewGroup container, int resId) {
		fragmentView = inflater.inflate(resId, container, false);
		this.findViews();
		this.setViewsContent();
		this.setViewsListener();
		// Clearing the flag stops setUserVisibleHint from running the setup steps a second time.
		fristFlag = false;
		this.onFragmentResume();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;

		if(isVisibleToUser){
			if (fragmentView == null) {
				// 第一次创建，摆脱getActivity空指针
				this.isFristVisbile = true;				
			} else {
				if (this.fristFlag) {
					this.findViews();
					this.setViewsContent();
					this.setViewsListener();
					this.fristFlag = false;
				}
				if (isVisibleToUser) {
					this.onFragmentResume();
				}
			}
		}else{
			if (!this.fristFlag) {
				this.onFragmentPause();
			}
		}
	}

	/**
	 * 让子类去事件监听函数
	 */
	protected abstract void setViewsListener();

	/**
	 * 设置视图内容
	 */
	protected abstract void setViewsContent();

	protected abstract void findViews();


	@Override
	public void onPause() {
		super.onPause();
		if (this.isVisibleToUser) {
			this.onFragmentPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.isVisibleToUser) {
			// A visible hint that came before the view existed already got its resume from
			// createView, so the first onResume only clears the flag instead of reporting twice.
			if (this.isFristVisbile) {
				this.isFristVisbile = false;
			} else {
				this.onFragmentResume();
			}
		}
	}
}
