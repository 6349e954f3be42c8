package com.draderix.view.view.folder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The round icon of a folder tab (FolderView): the folder's icon over a circle of the tab's
 * background colour.
 */
public class FolderImageView extends AppCompatImageView {

    private final GradientDrawable background = new GradientDrawable();

    public FolderImageView(Context context) {
        this(context, null);
    }

    public FolderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FolderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.TRANSPARENT);
        setBackground(background);
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    public void setIconBitmap(int resId) {
        if (resId != 0) {
            setImageResource(resId);
        }
    }

    /**
     * The fade of the checked look of the tab under the strip's centre while it scrolls (0 for a tab
     * left behind). FolderView hands 0 whatever the scroll, and the checked look is the checked icon
     * setChecked sets, so the icon itself stays shown.
     */
    public void setIconAlpha(float alpha) {
    }

    public void setIconBackgroundColor(int color) {
        background.setColor(color);
        invalidate();
    }
}
