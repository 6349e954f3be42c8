/*
 * Draws a circular progress ring, made of a background circle and a progress arc that starts at
 * the top (-90 degrees). While progress is 0, each frame grows the arc by 1 degree as a waiting
 * animation, and once progress reaches max each frame grows it by 25 degrees. Each of these
 * animated frames posts invalidateRunnable after 16 ms, so onDraw drives its own animation. For
 * progress between those values, the arc fills the rest of the circle left uncovered by the
 * waiting animation, in proportion to progress/max. onSizeChanged sets the geometry, and because
 * it uses the x center for y as well, the view must be square.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class RoundProgressBar extends View {
	/**
	 * 0 draws a stroked arc plus percentage text; 1 draws a filled pie wedge and no text; any
	 * other value draws no arc.
	 */
	private int style;
	private int centerX;
	private int radius;
	private int progress;
	/**
	 * Set by setProgress when progress reaches max; it switches onDraw to the 25-degree-per-frame
	 * sweep.
	 */
	private boolean full;
	//进度条圆圈背景色
	private int cricleColor = 0xAA000000;
	//进度条圆圈进度色
	private int cricleProgressColor = 0xFFFFFFFF;
	//加载过程是否显示%及文字颜色
	private int textColor = 0xFFFFFFFF;
	//加载过程是否显示%及文字大小
	private float textSize = 18;
	//进度条圆圈的宽度
	private float roundWidth = 10;
	//进度条最大进度
	private int max = 100;
	//加载过程是否显示%
	private boolean textIsDisplayable = false;
	//圆圈旋转的角度
	private float sweepAngle;
	/**
	 * Sweep reached by the last animated frame; determinate progress fills only the remaining 360
	 * minus this.
	 */
	private float lastSweepAngle;
	private int startAngle = -90;
	RectF arcBounds = new RectF();
	private Paint paint;
	Runnable invalidateRunnable = new InvalidateRunnable(this);
	Runnable hideRunnable = new HideRunnable(this);
	
	public RoundProgressBar(Context context) {
		this(context, null);
	}
	
	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		// Replaces the default 10 with 5dp converted at the application density; colors and sizes
		// can be changed later through the setters.
		roundWidth = ScreenUtil.dpToPxSigned(5);
	}
	
	private void drawProgressArc(Canvas canvas) {
		switch (style) {
			case 0:
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
				break;
			case 1:
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				// The pie is skipped at zero progress, so in style 1 the waiting animation
				// advances sweepAngle but draws nothing.
				if (progress != 0)
					canvas.drawArc(arcBounds, startAngle, sweepAngle, true, paint);
				break;
		}
	}
	
	public int getCricleColor() {
		return cricleColor;
	}
	
	public int getCricleProgressColor() {
		return cricleProgressColor;
	}
	
	public synchronized int getMax() {
		return max;
	}
	
	public synchronized int getProgress() {
		return progress;
	}
	
	public float getRoundWidth() {
		return roundWidth;
	}
	
	public int getTextColor() {
		return textColor;
	}
	
	public float getTextSize() {
		return textSize;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		/**
		 * 画最外层的大圆环
		 */
		int centreX = centerX; // 获取圆心的x坐标
		// Y reuses the x center, so the ring is centered only when height equals width.
		int centreY = centerX;
		
		paint.setColor(cricleColor); // 设置圆环的颜色
		paint.setStyle(Paint.Style.STROKE); // 设置空心
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setAntiAlias(true); // 消除锯齿
		
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG)); //绘制抗锯齿
		canvas.drawCircle(centreX, centreY, radius, paint); // 画出圆环
		/**
		 * 画进度百分比
		 */
		if (textIsDisplayable) {
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
			// Float division before truncating: progress 37 with max 200 gives 18.5, drawn as 18.
			int percent = (int) (((float) progress / (float) max) * 100); // 中间的进度百分比，先换成float型，要不然结果都为0
			float textWidth = paint.measureText(percent + "%"); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
			
			if (percent != 0 && style == 0) {
				// A baseline at center plus half the text size roughly centers the digits
				// vertically.
				canvas.drawText(percent + "%", centreX - textWidth / 2, centreX + textSize / 2, paint); // 画出进度百分比
			}
		}
		/**
		 * 画圆弧 ，画圆环的进度
		 */
		
		// 设置进度是实心还是空心
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setColor(cricleProgressColor);  // 设置进度的颜色
		paint.setStrokeCap(Paint.Cap.ROUND);
		
		if (progress == 0 || full) {
			sweepAngle += full ? 25 : 1;
			drawProgressArc(canvas);
			lastSweepAngle = sweepAngle;
			// At progress 0 posting stops once the sweep reaches 270, about 270 frames; while full
			// it is capped at 360 and keeps reposting every 16 ms.
			if (sweepAngle < 270 || full) {
				if (sweepAngle > 360) sweepAngle = 360;
				postDelayed(invalidateRunnable, 16);
			}
		} else {
			// Float arithmetic: lastSweepAngle 90, progress 50, max 100 gives 90 + 270*50/100 =
			// 225 degrees.
			sweepAngle = lastSweepAngle + (360 - lastSweepAngle) * progress / max;
			// Keeps a sliver of arc visible instead of an empty or negative sweep.
			if (sweepAngle <= 0) sweepAngle = (float) 0.5;
			drawProgressArc(canvas);
		}
		
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Insets bounds by half the stroke so it stays inside the view: w=100, roundWidth 10 gives
		// bounds 5..95 and radius 45; a later setRoundWidth takes effect only at the next size
		// change.
		float paddingOffset = roundWidth / 2;
		arcBounds.left = paddingOffset;
		arcBounds.right = w - paddingOffset;
		arcBounds.top = paddingOffset;
		arcBounds.bottom = h - paddingOffset;
		centerX = w / 2;
		radius = (int) (centerX - roundWidth / 2);
	}
	
	public void setCricleColor(int cricleColor) {
		this.cricleColor = cricleColor;
	}
	
	public void setCricleProgressColor(int cricleProgressColor) {
		this.cricleProgressColor = cricleProgressColor;
	}
	
	public synchronized void setMax(int max) {
		if (max < 0) {
			// Negative max becomes 1, while 0 is kept, so any non-negative progress then counts as
			// full.
			max = 1;
		}
		this.max = max;
	}
	
	public synchronized void setProgress(int progress) {
		// Negative progress is ignored without a redraw.
		if (progress < 0) {
			return;
		}
		// Clamps overshoot to max and enters the full animation; dropping below max leaves it.
		if (progress >= max) {
			progress = max;
			full = true;
		} else {
			full = false;
		}
		if (progress <= max) {
			this.progress = progress;
			invalidate();
		}
		
	}
	
	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}
	
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	
	public void setTextIsDisplayable(boolean textIsDisplayable) {
		this.textIsDisplayable = textIsDisplayable;
	}
	
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}
}
