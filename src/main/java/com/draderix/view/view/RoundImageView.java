/*
 * An ImageView that draws its drawable inside a rounded rectangle whose x and y corner radii come
 * from layout attributes. On each onDraw the drawable becomes a bitmap scaled to the view's
 * measured size, then a clamped BitmapShader on the paint fills a round rect covering the whole
 * view. onSizeChanged keeps the rect in step with the view's size.
 */
package com.draderix.view.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.draderix.view.utils.quickRecognize.BitmapUtils;

import unnamed.BitmapUtils2;
import com.draderix.view.R;

public class RoundImageView extends ImageView {

    private int cornerRadiusX, cornerRadiusY;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Shader shader;
    private RectF rect;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        int size = typedArray.getIndexCount();
        for (int i = 0; i < size; i++) {
            int attr = typedArray.getIndex(i);
            // 0: x 方向圆角半径，1: y 方向圆角半径
            switch (attr) {
                case 0:
                    // getDimension returns pixels, truncated to int here. A missing attribute
                    // leaves the radius at 0, which gives square corners.
                    cornerRadiusX = (int) typedArray.getDimension(attr, 0);
                    break;
                case 1:
                    cornerRadiusY = (int) typedArray.getDimension(attr, 0);
                    break;
            }
        }
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable, normal ImageView drawing is used.
        if(getDrawable() == null){
            super.onDraw(canvas);
            return;
        }
        canvas.save();
        updateShader();
        // super.onDraw is skipped, so scaleType and padding have no effect. The resized bitmap
        // starts at (0, 0) and matches the rect's size, so it fills the rect one to one.
        canvas.drawRoundRect(rect, cornerRadiusX, cornerRadiusY, paint);
        canvas.restore();
    }

    private void updateShader(){
        // A new bitmap and shader are made on every draw.
        Bitmap bitmap = BitmapUtils.drawableToBitmap(getDrawable());
        bitmap = BitmapUtils2.resize(bitmap, getMeasuredWidth(), getMeasuredHeight());
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Covers the full view, including padding.
        rect = new RectF(0, 0, getWidth(), getHeight());
    }

}
