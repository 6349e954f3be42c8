/*
 * Horizontal strip with an icon and a text, inflated from a layout and styled from XML attributes.
 * Two 500 ms value animators move an integer between 0 and minus 34 dp, and both pass their
 * updates and lifecycle events to listeners that receive this layout. hideTip records the autoHide
 * flag and runs the animator from 0 to the negative offset. showTip runs the one back to 0, but
 * only while autoHide is true, normally after a 2000 ms start delay. showTip(true) clears that
 * delay, and the next hideTip restores it.
 */
package com.draderix.base.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.SizeUtils;

import com.draderix.view.R;
import unnamed.ViewIds;

public class FileOptTipLayout extends LinearLayout {
    /**
     * Passed to SizeUtils.dp2px; the tip slides between 0 and the negated result.
     */
    private final int slideDistance = 34;
    private AppCompatImageView tipIcon;
    private AppCompatTextView tipText;
    private int iconRes;
    private String tipString;
    private int backgroundColor;
    ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    /**
     * Set only by hideTip; showTip starts showAnimator only while this is true.
     */
    boolean autoHide;
    //显示时间
    private final int showDelay = 2000;

    public FileOptTipLayout(Context context) {
        this(context, null);
    }

    public void setTipIcon(int resId) {
        // Forces the icon visible, even after setTipIconVisible(false) hid it.
        tipIcon.setVisibility(View.VISIBLE);
        tipIcon.setImageResource(resId);
    }

    public void setTipIconVisible(boolean show) {
        tipIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setTipString(int resId) {
        tipText.setText(resId);
    }

    public void setTipStringColor(int colorRes) {
        // Takes a color resource id, resolved through Resources.getColor; a raw color value here
        // would be looked up as a resource id.
        tipText.setTextColor(getResources().getColor(colorRes));
    }

    public FileOptTipLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void hideTip(boolean autoHideTip) {
        // Restores the 2000 ms delay only when showTip(true) has zeroed it, so the next showTip
        // waits again. A delay of any other value is left alone.
        if (showAnimator.getStartDelay() == 0) {
            showAnimator.setStartDelay(showDelay);
        }
        autoHide = autoHideTip;
        hideAnimator.start();
    }

    public void setTipString(String tipString) {
        tipText.setText(tipString);
    }

    public FileOptTipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FileOptTipLayout);
        // initViews reads these fields, so they must be filled before it runs.
        iconRes = typedArray.getResourceId(R.styleable.FileOptTipLayout_icon, 0);
        tipString = typedArray.getString(R.styleable.FileOptTipLayout_tip);
        // 0 (fully transparent) counts as unset, and initViews then leaves the background
        // unchanged.
        backgroundColor = typedArray.getColor(R.styleable.FileOptTipLayout_background, 0);
        initViews(context);
        typedArray.recycle();
    }

    private void initViews(Context context) {
        // Inflates the children straight into this layout, so the lookups below find them.
        View.inflate(context, R.layout.base_view_tip_layout, this);
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        tipText=findViewById(ViewIds.file_opt_tip_tv);
        tipIcon=findViewById(ViewIds.file_opt_tip_iv);
        if (backgroundColor != 0) {
            setBackgroundColor(backgroundColor);
        }
        if (iconRes != 0) {
            tipIcon.setImageResource(iconRes);
        }

        if (tipString != null) {
            tipText.setText(tipString);
        }
        // 初始化隐藏的动画
        hideAnimator = ValueAnimator.ofInt(0, -SizeUtils.dp2px(slideDistance));
        // Example: where 34 dp is 102 px (density 3), this runs from 0 to -102 in 500 ms, speeding
        // up toward the end.
        hideAnimator.setDuration(500);
        hideAnimator.setInterpolator(new AccelerateInterpolator());
        hideAnimator.addUpdateListener(new FileOptTipScrollListener(this));
        hideAnimator.addListener(new FileOptTipRestartListener(this));

        //初始化显示动画
        showAnimator = ValueAnimator.ofInt(-SizeUtils.dp2px(slideDistance), 0);
        showAnimator.setInterpolator(new DecelerateInterpolator());
        showAnimator.addUpdateListener(new FileOptTipScrollListenerCopy(this));
        showAnimator.addListener(new FileOptTipEndListener(this));
        showAnimator.setDuration(500);
        // The initial delay equals showDelay, so hideTip's zero check passes it by until
        // showTip(true) runs.
        showAnimator.setStartDelay(showDelay);
    }

    public boolean isAutoHide() {
        return autoHide;
    }

    public void showTip() {
        showTip(false);
    }

    public void showTip(boolean resetShowStartTime) {
        // Zeroing the delay makes the animation start at once; it stays zero until the next
        // hideTip.
        if (resetShowStartTime){
        showAnimator.setStartDelay(0);
        }
        // Without an earlier hideTip(true), autoHide is false and nothing animates.
        if (autoHide)
            showAnimator.start();
    }

    /** True while the strip is in place (shown and not slid away). */
    public boolean isTipShowing() {
        // Exact float comparison: any partial translation counts as not showing.
        return getVisibility() == View.VISIBLE && getTranslationY() == 0;
    }
}
