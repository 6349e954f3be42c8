/*
 * Shows one folder tab as an inflated icon image that swaps between an unchecked and a checked
 * drawable. It can be built in code by ScrollerTabLayout, which passes the tab's position and the
 * layout, or from XML through styled attributes. Both paths end in initialize, which sets the icon
 * and background and installs a click listener that sends the tab's position back to the tab
 * layout.
 */
package com.draderix.view.view.folder;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.draderix.view.R;


public class FolderView extends ConstraintLayout {
    private FolderImageView imageView;
    private int checkedIconRes;
    private int uncheckedIconRes;

    int position;
    ScrollerTabLayout tabLayout;

    public FolderView(Context context, ScrollerTabLayout tabLayout, int uncheckedIcon, int checkedIcon, int position) {
        // Chaining with null attrs skips the styled-attribute branch, so initialize runs once,
        // here, with the given icons and the default background.
        this(context, null);
        this.position = position;
        this.tabLayout = tabLayout;
        initialize(uncheckedIcon, checkedIcon, 0);
    }

    public void setChecked(boolean state) {
        setIconRes(state ? checkedIconRes : uncheckedIconRes);
    }

    public void setIconAlpha(float alpha) {
        imageView.setIconAlpha(0);
    }

    public void setIconRes(int resId) {
        imageView.setIconBitmap(resId);
    }

    private void initialize(int iconRes, int checkedIconRes, int backgroundColor) {
        View.inflate(getContext(), R.layout.jr, this);
        imageView = findViewById(R.id.ny);
        imageView.setIconBitmap(iconRes);
        uncheckedIconRes = iconRes;
        this.checkedIconRes = checkedIconRes;

        // A color of 0 counts as unset and becomes R.color.c0, so an all-zero color cannot be
        // chosen this way.
        if (backgroundColor == 0) {
            backgroundColor = getResources().getColor(R.color.c0);
        }
        imageView.setIconBackgroundColor(backgroundColor);
        setupClickListener();
    }

    private void setupClickListener() {
        setOnClickListener(new FolderClickListener(this));
    }

    public FolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FolderView);
            // Index 1 becomes the unchecked icon and index 2 the checked one; tabLayout and
            // position stay unset on this path.
            int focusIconRes = a.getResourceId(1, 0);
            int unFocusIconRes = a.getResourceId(2, 0);
            int backgroundColor = a.getColor(0, getResources().getColor(R.color.c0));
            a.recycle();
            initialize(focusIconRes, unFocusIconRes, backgroundColor);
        }
    }
}
