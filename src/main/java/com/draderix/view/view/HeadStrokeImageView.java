/*
 * Shows an image cropped to a circle inside a filled or stroked outer circle, or, in text mode, a
 * stroked ring with centered text. Every setter that changes the image, border or shadow goes
 * through updatePaint, which rebuilds the paints, the content and border rectangles and the radii
 * from the current size and padding. updateMatrix then maps the bitmap onto the inner circle
 * center-crop style, and onDraw only reads that state. Setting any image leaves text mode and
 * showTextMode drops the bitmap; setText and setTextColor only store values, so text appears only
 * after showTextMode.
 */
package com.draderix.view.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.draderix.view.R;


public class HeadStrokeImageView extends AppCompatImageView {

    private static final ScaleType defaultScaleType = ScaleType.CENTER_CROP;

    private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    private int shadowColor;
    private int shadowWidth;

    private float borderWidth;

    private Paint textPaint;
    private Rect textBounds;
    private String text;
    private float textSize;
    private float textStrokeWidth;
    private int textColor;

    private boolean showText;

    private float outerRadius;
    private float imageRadius;
    private final RectF borderRect = new RectF();
    private final RectF contentRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint paint = new Paint();
    private int bitmapWidth;
    private int bitmapHeight;

    private Bitmap bitmap;
    private BitmapShader shader;
    private float defaultBorderWidth;
    private boolean viewReady;
    private boolean pendingInit;

    //region 便利构造函数

    public HeadStrokeImageView(Context context) {
        this(context, null);
        applyScaleType();
    }

    public HeadStrokeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadStrokeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    //endregion

    //region 方法
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // A BitmapDrawable's own bitmap is used directly; any other drawable is rendered into a
        // new bitmap.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            // A single pixel is enough here: the shader's CLAMP mode spreads that colour over the
            // whole circle.
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(1, 1, bitmapConfig);
            } else {
                // Intrinsic sizes can be -1, so each side is held to at least 1 pixel.
                bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1), Math.max(drawable.getIntrinsicHeight(), 1), bitmapConfig);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * sp转px
     */
    private float spToPx(float sp) {
        return ScreenUtil.dpToPxTruncated(sp);
    }


    private float dpToPx(float dp) {
        return ScreenUtil.dpToPx(getContext(), dp);
    }

    private void resetText() {
        if (this.text != null) {
            this.text = null;
            // Leaving text mode restores the colour R.color.dq and drops the text-mode border
            // width.
            this.textColor = getResources().getColor(R.color.dq);
            this.borderWidth = 0;
            showText = false;
        }
    }

    private void applyScaleType() {
        super.setScaleType(defaultScaleType);

        viewReady = true;

        if (pendingInit) {
            updatePaint();
            pendingInit = false;
        }
    }

    private void updatePaint() {
        // Calls made before applyScaleType runs, including any while the superclass constructor is
        // still running and the final rectangles and paints are unassigned, only set pendingInit,
        // and applyScaleType replays them once.
        if (!viewReady) {
            pendingInit = true;
            return;
        }

        paint.setAntiAlias(true);
        paint.setColor(textColor);

        // With an image, the outer paint fills a disc behind it; without one, it strokes a ring of
        // borderWidth.
        if (bitmap != null) {
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            imagePaint.setAntiAlias(true);
            imagePaint.setShader(shader);

            bitmapHeight = bitmap.getHeight();
            bitmapWidth = bitmap.getWidth();
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
        }

        contentRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // The outer radius fits the padded content box; for example, a 100x80 content box gives
        // 40.
        outerRadius = Math.min(contentRect.height() / 2, contentRect.width() / 2);

        if (shadowWidth != 0) {
            paint.setShadowLayer(shadowWidth, 0, 0, shadowColor);
        } else {
            paint.clearShadowLayer();
        }

        // borderRect shrinks both sides by twice borderWidth, so imageRadius always equals
        // outerRadius minus borderWidth.
        borderRect.set(contentRect.left + borderWidth, contentRect.top + borderWidth, contentRect.right - borderWidth, contentRect.bottom - borderWidth);
        imageRadius = Math.min(borderRect.height() / 2, borderRect.width() / 2);

        updateMatrix();
        invalidate();
    }

    /**
     * 按centerCrop方式缩放并平移图片，使其填满borderRect
     */
    private void updateMatrix() {
        if (bitmap == null) {
            return;
        }

        float scale;
        float dx = 0;
        float dy = 0;

        shaderMatrix.set(null);

        // Cross-multiplied aspect comparison: a relatively wider bitmap is scaled to the height
        // and shifted left by half its overflow. Example: a 200x100 bitmap in an 80x80 rect gives
        // scale 0.8, width 160 and dx -40.
        if (bitmapWidth * borderRect.height() > borderRect.width() * bitmapHeight) {
            scale = borderRect.height() / (float) bitmapHeight;
            dx = (borderRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = borderRect.width() / (float) bitmapWidth;
            dy = (borderRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // The offset is rounded to whole pixels and then moved past the border and padding, so the
        // image lines up with borderRect.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth + getPaddingLeft(), (int) (dy + 0.5f) + borderWidth + getPaddingTop());

        shader.setLocalMatrix(shaderMatrix);
    }

    private void init(Context context, AttributeSet attrs) {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textBounds = new Rect();

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.HeadStrokeImageView);
        this.defaultBorderWidth = a.getDimension(0, 0.5f);
        this.textSize = a.getDimension(3, spToPx(16));

        this.textStrokeWidth = a.getDimension(4, 3);
        this.shadowWidth = a.getDimensionPixelSize(2, 0);
        this.shadowColor = a.getColor(1, Color.GRAY);

        this.textColor = getResources().getColor(R.color.dq);
        a.recycle();

        applyScaleType();
    }

    //endregion

    //region 属性

    public float getBorderWidth() {
        return this.borderWidth;
    }

    @Override
    public ScaleType getScaleType() {
        return defaultScaleType;
    }
    //endregion

    //region 重写父类方法
    @Override
    protected void onDraw(Canvas canvas) {
        // Draws in a software layer so the paint's shadow layer is rendered around the circle.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Inset by half the border because a stroke straddles its path. Example: radius 50 and
        // border 4 give a 48 circle whose stroke reaches 50.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, outerRadius - (borderWidth / 2f), paint);

        if (!showText && bitmap != null) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, imageRadius, imagePaint);
        }

        if (showText && text != null) {
            float textHCenter = getWidth() / 2f;
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
            textPaint.setStrokeWidth(dpToPx(textStrokeWidth));
            textPaint.getTextBounds(text, 0, Math.min(1, text.length()), textBounds);
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            // Centers the font's top-to-bottom extent vertically; a height of 100 with top -30 and
            // bottom 8 gives baseline 61.
            int baseLine = (getMeasuredHeight() - fontMetrics.bottom - fontMetrics.top) / 2;
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, textHCenter, baseLine, textPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The radii and the shader matrix depend on the view size, so they are rebuilt on every
        // size change.
        updatePaint();
    }

    public void setBorderWidth(float borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        updatePaint();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);

        resetText();
        bitmap = bm;

        updatePaint();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        resetText();
        bitmap = getBitmapFromDrawable(drawable);

        updatePaint();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);

        resetText();
        bitmap = getBitmapFromDrawable(getDrawable());

        updatePaint();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);

        resetText();
        bitmap = getBitmapFromDrawable(getDrawable());
        updatePaint();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any requested type is replaced by CENTER_CROP, matching what getScaleType always
        // reports.
        if (scaleType != defaultScaleType) {
            super.setScaleType(defaultScaleType);
        }
    }

    public void setShadowColor(int shadowColor) {
        if (shadowColor == this.shadowColor) {
            return;
        }

        this.shadowColor = shadowColor;

        // With a zero shadow width only the colour is stored; updatePaint applies it once a width
        // is set.
        if (shadowWidth != 0) {
            paint.setShadowLayer(shadowWidth, 0, 0, this.shadowColor);
            invalidate();
        }
    }

    public void setShadowWidth(int shadowWidth) {
        if (shadowWidth == this.shadowWidth) {
            return;
        }

        this.shadowWidth = shadowWidth;
        updatePaint();
    }
    //endregion

    public HeadStrokeImageView setText(String text) {
        this.text = text;
        return this;
    }

    public HeadStrokeImageView setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public void showTextMode() {
        // Text mode restores the default border width read in init and drops the bitmap, so onDraw
        // skips the image circle.
        borderWidth = defaultBorderWidth;
        showText = true;
        bitmap = null;
        updatePaint();
    }
}
