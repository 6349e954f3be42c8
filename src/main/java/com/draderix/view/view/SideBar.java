/*
 * Vertical index bar that draws one letter per fixed-height row and maps touches to a letter.
 * Touch down and move report the letter under the finger, and the one above it, to a listener, and
 * show that letter enlarged in a centred popup. Lifting the finger queues the popup's dismissal.
 * The bar's height is the row height times the number of letters, so a new array set through
 * setReArray relayouts it.
 */
package com.draderix.view.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.draderix.view.R;

/**
 * 字母表View
 */
public class SideBar extends View {
    public String[] letters = new String[0];
    public PopupWindow popupWindow;
    Runnable dismissRunnable = new SideBarDismissTask(this);
    /**
     * Index of the letter last touched, or -1 before any touch; lifting the finger does not reset
     * it.
     */
    int selectedIndex = -1;
    Paint paint = new Paint();
    private Handler handler = new Handler();
    private TextView letterHint;
    /**
     * Side length of the square popup, read only by the two-argument constructor; it stays 0
     * otherwise.
     */
    private int popupSize;
    private OnTouchingLetterChangedListener touchListener;
    private float textSize;
    private int itemHeight;

    public void showLetter(int position) {
        // The one-argument constructor never builds the popup, so here only pending posts of
        // dismissRunnable are dropped.
        if (popupWindow == null) {
            handler.removeCallbacks(dismissRunnable);
            return;
        }
        letterHint.setText(letters[position]);
        // A popup that is already visible is updated in place rather than shown a second time.
        if (popupWindow.isShowing()) {
            popupWindow.update();
        } else {
            //设置popupWindow显示位置
            popupWindow.showAtLocation(this.getRootView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final OnTouchingLetterChangedListener listener = touchListener;
        // Scales the touch y into a row index. Example: a height of 560, 28 letters and a y of 100
        // give 100/560*28 = 5. The cast truncates toward zero, so a y just above the top still
        // yields 0.
        final int position = (int) (y / getHeight() * letters.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
                dismissPopup();
                invalidate();
                break;

            case MotionEvent.ACTION_DOWN:
                // Events are handled only when a listener is set and the index is inside the
                // array; otherwise the touch is still consumed, because true is returned below.
                if (listener != null && position >= 0 && position < letters.length) {
                    notifyLetterChanged(position);
                    selectedIndex = position;
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (listener != null && position >= 0 && position < letters.length) {
                    notifyLetterChanged(position);
                    selectedIndex = position;
                    invalidate();
                }
                break;
        }
        return true;
    }

    /**
     * 通知当前触摸的字母
     */
    private void notifyLetterChanged(int index) {
        if (touchListener != null) {
            // The first letter has no predecessor, so previous is null for index 0.
            String lastLetter = (index > 0) ? letters[index - 1] : null;
            touchListener.onTouchingLetterChanged(letters[index], lastLetter);
            showLetter(index);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth(); // 获取对应宽度
        int itemHeight = this.itemHeight; // 获取对应高度
        // Each letter's baseline sits at the bottom of its row, (i + 1) * itemHeight, with the
        // text centred on the view's width.
        for (int i = 0; i < letters.length; i++) {
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#5673FF")); //颜色
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(textSize);//字体大小
            // 选中的状态
            if (i == selectedIndex) {
                // Only the selected row gets fake bold, because the paint is reset after every
                // letter.
                paint.setFakeBoldText(true);
            }
            if (i >= 0) {
                float posX = width / 2 - paint.measureText(letters[i]) / 2;
                float posY = (i + 1) * itemHeight;
                canvas.drawText(letters[i], posX, posY, paint);
            }
            paint.reset();//重置画笔
        }
    }

    /**
     * Forces the height spec to itemHeight * letters.length while keeping the parent's mode, so an
     * empty array measures 0 tall.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 父类进行宽高重新设定
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(itemHeight * letters.length, MeasureSpec.getMode(heightMeasureSpec)));


    }

    /**
     * 设置监听接口
     */
    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setReArray(String[] letters) {
        this.letters = letters;
        // The height and the letters drawn follow the array.
        requestLayout();
        invalidate();
    }

    private void initPopup() {
        letterHint = new TextView(getContext());
        letterHint.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        letterHint.setBackgroundResource(R.drawable.bz);
        letterHint.setTextColor(Color.WHITE);
        letterHint.setTypeface(Typeface.DEFAULT_BOLD);// 设置字体为默认粗体
        letterHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        letterHint.setGravity(Gravity.CENTER);

        popupWindow = new PopupWindow(letterHint, popupSize, popupSize);
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * A zero delay still defers dismissRunnable to a later message on this handler's looper, after
     * the current touch dispatch returns.
     */
    public void dismissPopup() {
        //将关闭PopupWindow的任务加入消息队列
        handler.postDelayed(dismissRunnable, 0);
    }

    /**
     * 向外公开的监听接口类
     */
    public interface OnTouchingLetterChangedListener {
        /**
         * 触摸监听
         *
         * @param current  当前字母
         * @param previous 上一个字母
         */
        void onTouchingLetterChanged(String current, String previous);

    }

    /**
     * context must be an Activity, as for the two-argument constructor.
     */
    public SideBar(Context context) {
        super(context);
        textSize = context.getResources().getDimension(R.dimen.v1);
        // 行高与两参构造相同
        itemHeight = (ScreenUtil.getMaxScreenSize() - ScreenUtil.getStatusBarHeight((Activity) context)
                - ScreenUtil.dpToPxSigned(44.0F)) / 28;

    }

    public SideBar(Context context, AttributeSet attr) {
        super(context, attr);
        textSize = context.getResources().getDimension(R.dimen.v1);
        popupSize = (int) context.getResources().getDimension(R.dimen.vb);
        // 屏幕高度减去状态栏高度和44dp后，按28行等分
        itemHeight = ScreenUtil.getMaxScreenSize() - ScreenUtil.getStatusBarHeight((Activity) context);
        itemHeight = itemHeight - ScreenUtil.dpToPxSigned(44.0F);
        // Example for the row height: a 2000 px screen, an 80 px status bar and 44 dp at density 3
        // (132 px) leave 1788 px, and integer division by 28 gives 63 px per row.
        itemHeight = itemHeight / 28;
        initPopup();

    }

}
