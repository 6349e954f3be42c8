/*
 * Draws a two-state toggle: a 52 by 32 dp track whose image depends on the checked flag, and a
 * square thumb as tall as the track. While pressed, the thumb follows the finger. On release the
 * flag flips, setSwitchState moves the thumb to the matching end, and the SwitchListener is told
 * if the flag changed.
 */
package com.draderix.view.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.AppLogger;
import com.zallarix.lib.showlargeimage.showimage.DensityUtil;
import com.draderix.view.R;

public class SwitchButton extends View {
    private boolean checked = false;
    float density;
    /**
     * Given in dp and converted to pixels once in init.
     */
    private int height = 32, width = 52;
    private Drawable thumbDrawable = null;
    private Drawable onBackground = null;
    private Drawable offBackground = null;
    /**
     * Thumb x in pixels, from 0 at the off end to width - height at the on end.
     */
    private int thumbLeft = 0;
    private SwitchListener listener = null;
    private float halfWidth;
    private float halfHeight;

    public SwitchButton(Context context) {
        super(context);
        init(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        density = DensityUtil.getDensity();
        // At density 2 the switch is 104 by 64 px, so the thumb can travel 40px.
        width = (int) (width * density);
        height = (int) (height * density);
        halfWidth = width / 2f;
        halfHeight = height / 2f;
        Resources res = context.getResources();
        thumbDrawable = res.getDrawable(R.drawable.l_yuan03);
        onBackground = res.getDrawable(R.drawable.l_di_02);
        offBackground = res.getDrawable(R.drawable.l_di01);
        setSwitchState(false);
    }

    private void drawBackground(Canvas canvas) {
        Drawable background = checked ? onBackground : offBackground;
        background.setBounds(0, 0, width, height);
        background.draw(canvas);
    }

    private void drawThumb(Canvas canvas) {
        // The thumb is a square with the track's height, starting at thumbLeft.
        thumbDrawable.setBounds(thumbLeft, 0, thumbLeft + height, height);
        thumbDrawable.draw(canvas);
    }

    private void toggleAt(float currentX) {
        AppLogger.log("当前坐标", "currentX=" + currentX);
        // The release position does not affect the result; the flag is flipped whatever currentX
        // is.
        setSwitchState(!getSwitchState());
    }

    public void toggle() {
        setSwitchState(!getSwitchState());
    }

    public boolean getSwitchState() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawThumb(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed size; the parent's measure specs are ignored.
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float currentX = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Centres the thumb on the finger and clamps it to the track. At density 2, x 50
                // gives 50 - 32 = 18, and x 90 gives 58, which is clamped to 40.
                thumbLeft = (int) (currentX - halfHeight);
                if (thumbLeft < 0) {
                    thumbLeft = 0;
                } else if (thumbLeft > width - height) {
                    thumbLeft = width - height;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture returns the thumb to the current state's end of the track.
                setSwitchState(checked);
                break;
            default:
                // Any action other than down, move or cancel toggles the state. The
                // release position is only logged.
                boolean wasChecked = checked;
                toggleAt(currentX);
                if (listener != null) {
                    if (wasChecked != checked) {
                        listener.onSwitched(this, checked);
                    }
                }
                break;
        }
        return true; // Indicate we have processed the touch event.
    }

    /**
     * 当开关正常闭合开启时，需要调用的监听器
     */
    public void setOnSwitchListener(SwitchListener listener) {
        this.listener = listener;
    }

    /**
     * 手动设置开关状态
     */
    public void setSwitchState(boolean checked) {
        // The thumb snaps to the right end when checked and to the left end otherwise. This method
        // does not notify the listener.
        this.checked = checked;
        if (checked) {
            thumbLeft = width - height;
        } else {
            thumbLeft = 0;
        }
        invalidate();
    }
}
