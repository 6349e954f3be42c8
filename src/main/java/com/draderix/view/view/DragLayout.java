/*
 * Two-pane sliding layout: child 0 is a side panel fixed at the left, and child 1 is a
 * DragFrameLayout shifted right by offset pixels, from 0 up to maxOffset. ViewDragHelper performs
 * the animated slides and computeScroll keeps them settling. updateOffset turns an offset into a
 * 0–1 fraction, restyles both children and reports drag, open and close to the listener. getStatus
 * derives status from offset and stores it, a side effect that updateOffset depends on. Touches
 * are intercepted only for downs in the left edge zone below the top bar, unless the panel is
 * already off Close.
 */
package com.draderix.view.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ch_2;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.a.c.a_2;
import com.zallarix.lib.showlargeimage.showimage.DensityUtil;

public class DragLayout extends FrameLayout {

	private ViewDragHelper viewDragHelper;// 拖拽器
	private GestureDetectorCompat gestureDetector; // 手势判断器
	private DragListener dragListener; // 状态改变的监听器

	DragFrameLayout mainView;
	ViewGroup leftView;

	float downX;
	private float scaleRatio; // 压缩距离/屏幕高度
	private float compressDistance = 50; // 压缩距离

	/**
	 * leftWidth and viewHeight are copied from the side panel's measured size in onSizeChanged,
	 * and maxOffset is derived there too.
	 */
	int leftWidth, maxOffset, offset, viewHeight;
	private DragStatus status = DragStatus.Close; // 默认是关闭状态
	/**
	 * Static, so it is shared by every DragLayout; when it is false, onInterceptTouchEvent never
	 * intercepts.
	 */
	public static boolean dragEnabled = true;
	private ViewDragHelper.Callback dragCallback = new ViewDragCallback(this);
	private int topThreshold;
	/**
	 * As the fraction goes from 0 to 1, scaleMain goes from 1 to 1 - scaleRatio, and the panel
	 * values go from -width/2.3, 0.7 and 0.3 to 0, 1 and 1.
	 */
	private void applyDragFraction(float dragFraction) {

		// 主面板缩放
		float scaleMain = 1.0f - dragFraction * scaleRatio;
		a_2.b(mainView, 0); // 设置缩放点
		a_2.c(mainView, mainView.getHeight()/2);
		a_2.d(mainView, scaleMain);
		a_2.e(mainView, scaleMain);

		// 主面板保持间距	
		a_2.f(leftView, -leftView.getWidth() / 2.3f + leftView.getWidth() / 2.3f * dragFraction);
		//甩过去那个view的缩放
		a_2.d(leftView, 0.7f + 0.3f * dragFraction);
		a_2.e(leftView, 0.7f + 0.3f * dragFraction);
		//甩过去那个view的渐变透明度
		a_2.a(leftView, 0.3f + 0.7f * dragFraction);

	}
	/**
	 * 设置状态, 并执行回调
	 */
	private void updateOffset(int offset) {
		// For example, offset 150 with maxOffset 300 gives 0.5.
		float dragFraction = (float) offset / maxOffset;
		applyDragFraction(dragFraction);

		if (dragListener != null)
			dragListener.onDrag(dragFraction);

		// The field is read before getStatus() overwrites it, so a difference means a transition;
		// entering Drag fires no callback.
		DragStatus preStatus = this.status; // 获取之前的状态
		if (preStatus != getStatus()) {
			// getStatus() 已把 status 更新为当前状态
			if (this.status == DragStatus.Close && dragListener != null) {
				dragListener.onClose();
			} else if (this.status == DragStatus.Open && dragListener != null) {
				dragListener.onOpen();
			}
		}

	}

	/**
	 * For example, a 1080 px wide screen gives 432, so downs at raw X up to 432 count as edge
	 * touches.
	 */
	final int edgeThreshold = (int) (DensityUtil.getScreenWidth()*0.4);
	public DragLayout(Context context) {
		this(context, null);
	}
	public DragLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);



		int screenWidth = DensityUtil.getScreenHeight();
		// The context is cast to Activity, so this view must be created with an Activity context.
		int statePaddingHeight = DensityUtil.getStatusBarHeight((Activity)context);
		topThreshold = statePaddingHeight + DensityUtil.dp2px(44);
		int sWith = android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT ? screenWidth - statePaddingHeight : screenWidth;

		// For example, 50 dp at density 2 is 100 px; divided by a 1920 px divisor that gives about
		// 0.052, so the fully open main pane scales to about 0.948.
		scaleRatio = DensityUtil.dp2px(compressDistance)/(1f)/sWith;
		gestureDetector = new GestureDetectorCompat(context, new DragGestureListener(this));

		viewDragHelper = ViewDragHelper.create(this,
				0.2f, // 灵敏度
				dragCallback);
		viewDragHelper.setMinVelocity(2000);
	}


	public float getCompressHeight()
	{
		// compressDistance is returned unconverted, giving 25 by default.
		return compressDistance/2;
	}
	/**
	 * 打开面板动画
	 */
	public void open() {
		open(true);
	}// end of open

	public void open(boolean animate) {

		if (animate) { // 平滑动画
			// A true result means the motion has started, and computeScroll continues it on later
			// frames.
			if (viewDragHelper.smoothSlideViewTo(mainView, maxOffset, 0))
				ch_2.d(DragLayout.this);
		} else {
			offset = maxOffset;
			mainView.layout(maxOffset, 0, maxOffset + leftWidth, viewHeight);
			updateOffset(maxOffset);
		}
	}

	/**
	 * 关闭面板动画
	 */
	public void close() {
		close(true);
	}

	public void close(boolean animate) {

		if (animate) { // 平滑动画
			if (viewDragHelper.smoothSlideViewTo(mainView, 0, 0))
				ch_2.d(DragLayout.this);
		} else {
			offset = 0;
			mainView.layout(0, 0, leftWidth, viewHeight); // 直接摆放到左侧
			updateOffset(0);
		}
	}

	/**
	 * 切换面板
	 */
	public void toggle() {
		// Drag counts as not closed, so toggling mid-slide closes the panel.
		if (getStatus() == DragStatus.Close)
			open();
		else
			close();
	}

	@Override
	public void computeScroll() {
		if (viewDragHelper.continueSettling(true)) {
			ch_2.d(DragLayout.this);
		}

	}// end of computeScroll()

	public DragStatus getStatus() {
		// Only exact ends match, so even 1 px short of either end reports Drag.
		if (offset == 0) {
			status = DragStatus.Close;
		} else if (offset == maxOffset) {
			status = DragStatus.Open;
		} else {
			status = DragStatus.Drag;
		}
		return status;
	}// end of getStatus()

	public ViewGroup getVg_left() {
		return leftView;
	}

	public ViewGroup getVg_main() {
		return mainView;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		leftView = (ViewGroup) getChildAt(0);
		// Child order is fixed, and index 1 must be a DragFrameLayout for this cast to succeed.
		mainView = (DragFrameLayout) getChildAt(1);
		mainView.setDragLayout(this);
		leftView.setClickable(true);
		mainView.setClickable(true);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// 以下两条情况直接返回false, 不拦截
		//该page使能
		//将要删除时  外部使能
		//满足2个条件
		//0. dragEnabled == true
		//1. SlideDeleteListView.isSliding == false 否则不能拖动侧滑界面

		if(!dragEnabled|| SlideDeleteListView.isSliding )
		{
			return false;
		}

		boolean intercept = false;

		try {
			if(ev.getAction()== MotionEvent.ACTION_DOWN)
			{
				// The down's raw X is kept for the later events of the same gesture.
				downX = ev.getRawX(); // 相对于屏幕的绝对坐标
				if(downX <= edgeThreshold&&ev.getRawY() > topThreshold){// 在左侧边缘区域按下时交给viewDragHelper判断
					return this.viewDragHelper.shouldInterceptTouchEvent(ev);
				}
			}


			// 关闭状态下, 按下点不在左侧边缘区域时不拦截
			if (downX > edgeThreshold&&status==DragStatus.Close)
			{
				// While closed, a gesture that starts away from the edge is left entirely to the
				// children.
				return false;
			}

			// 交给viewDragHelper和手势判断器共同决定是否拦截

			if(this.viewDragHelper.shouldInterceptTouchEvent(ev)&& gestureDetector.onTouchEvent(ev)) {
				// Because of short-circuiting, the gesture detector only sees events the helper
				// already wants to intercept.
				intercept = true;
			}


		} catch (Exception e) {
			e.printStackTrace();
			// Any exception falls back to the default interception decision.
			intercept = super.onInterceptTouchEvent(ev);
		}

		return intercept;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		leftView.layout(0, 0, leftWidth, viewHeight);
		// The main pane reuses the panel's width and height and is shifted horizontally only.
		mainView.layout(offset, 0, offset + leftWidth, viewHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		leftWidth = leftView.getMeasuredWidth();
		viewHeight = leftView.getMeasuredHeight();

		// For example, an 800 px panel with 80 px right padding opens the main pane to x = 720.
		maxOffset = leftWidth - leftView.getPaddingRight();
	}// end of onSizeChanged()

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// 之前决定是否拦截, 现在要做的就是同步触摸数据
		try {
			this.viewDragHelper.processTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}

		int action = event.getAction();
		// Only an edge down returns true, which claims the gesture so the helper receives its
		// later events.
		return downX <= edgeThreshold && action == MotionEvent.ACTION_DOWN;
	}// end of onTouchEvent()

	// -------------------------------------用户交互监听---------------------------

	public void setDragListener(DragListener dragListener) {
		this.dragListener = dragListener;
	}

}
