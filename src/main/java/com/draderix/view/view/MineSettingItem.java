/*
 * Builds a settings row by inflating a fixed layout into this LinearLayout and filling its title,
 * right-hand text, dividers and icon from XML attributes. initAttrs must run first because every
 * setter works on the child views it looks up; the public setters then let code change the text,
 * its color and its visibility later.
 */
package com.draderix.view.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draderix.view.R;


public class MineSettingItem extends LinearLayout {
    private int leftTitleRes;
    private int rightTextRes;
    private int rightTextColorRes;

    private TextView leftTitleView, rightTextView;
    private View topDivider, bottomDivider, arrowView;
    private ImageView iconView;

    public MineSettingItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    private void initAttrs(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Inflating before findViewById is needed, since the child views only exist once inflate
        // attaches them to this view.
        inflate(context, R.layout.jv, this);

        leftTitleView = findViewById(R.id.a1q);
        rightTextView = findViewById(R.id.a1s);
        topDivider = findViewById(R.id.a1t);
        bottomDivider = findViewById(R.id.a1o);
        arrowView = findViewById(R.id.a1r);
        iconView = findViewById(R.id.a1p);

        // Attributes are read by position in the SettingItem styleable array; each resource id
        // defaults to 0, which leaves that child as the layout defines it.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.SettingItem);
        leftTitleRes = typedArray.getResourceId(1, 0);
        rightTextRes = typedArray.getResourceId(3, 0);
        // The top divider is only shown when its attribute is true, default false; the bottom one
        // is only hidden when its attribute is false, default true.
        boolean topDividerVisibility = typedArray.getBoolean(5, false);
        boolean bottomDividerVisibility = typedArray.getBoolean(4, true);
        int settingIconId = typedArray.getResourceId(0, 0);
        rightTextColorRes = typedArray.getResourceId(2, 0);

        if (leftTitleRes != 0) setLeftTitle(leftTitleRes);
        if (rightTextRes != 0) setRightText(rightTextRes);
        if (topDividerVisibility) topDivider.setVisibility(VISIBLE);
        if (!bottomDividerVisibility) bottomDivider.setVisibility(GONE);
        if (rightTextColorRes != 0) setRightTextColor(rightTextColorRes);
        // The icon view is made visible only when an icon resource is given.
        if (settingIconId != 0) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(getResources().getDrawable(settingIconId));
        }
        typedArray.recycle();
    }

    public void setLeftTitle(int resourceId) {
        // Resolves a string resource and passes the text on; an id that doesn't exist makes
        // getString throw.
        setLeftTitle(getResources().getString(resourceId));
    }

    public void setRightText(int resourceId) {
        setRightText(getResources().getString(resourceId));
    }

    public void setRightTextColor(int colorRes) {
        // Takes a color resource id, not a color value.
        this.rightTextView.setTextColor(getResources().getColor(colorRes));
    }

    public void setRightTextVisibility(boolean visibility) {
        this.rightTextView.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setLeftTitle(String leftTitle) {
        leftTitleView.setText(leftTitle);
    }

    public void setRightText(String rightText) {
        rightTextView.setText(rightText);
    }

    /**
     * Same setup as the two-argument constructor; the style attribute only goes to the superclass.
     */
    public MineSettingItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }
}
