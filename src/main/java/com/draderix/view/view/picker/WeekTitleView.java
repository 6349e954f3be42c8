/*
 * Draws the seven weekday labels, Sunday to Saturday, in one row spaced to match the calendar's
 * seven columns. The spacing comes from onMeasure, which runs before onDraw.
 */
package com.draderix.view.view.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;

/**
 * 日历表头：描述周日~周六
 */
public class WeekTitleView extends View {
    /**
     * Sunday comes first, matching column 0 of the calendar grid.
     */
    private String[] dayLabels = {"日", "一", "二", "三", "四",
            "五", "六"};
    private int textSize = 15,
            textColor = Color.parseColor("#222428");
    private float cellWidth = 0;//每个字符串的显示宽度
    private int verticalOffset = 0,//垂直方向到顶部的偏移量
                leftPadding = 0,
                rightPadding = 0;
    private Paint paint ;
    public WeekTitleView(Context context) {
        this(context,null);
    }

    public WeekTitleView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public WeekTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        // The 15 set above is replaced by its pixel size. That size is also used as the text
        // height for centering and as the gap between labels.
        textSize = ScreenUtil.dpToPxTruncated(15);
        paint.setTextSize(textSize);
        leftPadding = ScreenUtil.dpToPxSigned(15);
        rightPadding = leftPadding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With the default left alignment, x is each label's left edge. For example, width 1080,
        // 45 px padding on each side and textSize 45 give cellWidth 96 and a first x of 93.
        float x = leftPadding + (cellWidth / 2);
        float y = textSize + verticalOffset;
        for(String label : dayLabels){
            canvas.drawText(label,x , y, paint);
            // Each step is cellWidth + textSize, one seventh of the padded width, which is 141 px
            // in the example above.
            x += cellWidth + textSize;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();//测量宽度
        int height = getMeasuredHeight();
        // Integer division by 7 happens before the float assignment, so any fraction of a column
        // is dropped.
        cellWidth = (width - leftPadding - rightPadding) / 7 - textSize;
        // Centers a band textSize tall, whose baseline is drawn at textSize + verticalOffset.
        verticalOffset = (height - textSize) / 2;
    }

}
