/*
 * One bottom-navigation button: an icon that switches between a normal and a checked image, a
 * red-point badge and a press animation. setData sets both icons and the item's position and shows
 * it unchecked. On a tap the icon shrinks to 80% on press and grows back on release, then the
 * BottomNavigation listener gets the position before performClick runs. The red count is only
 * stored; the badge is shown or hidden separately through setRedPoint.
 */
package com.draderix.view.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.draderix.view.R;

public class NavItem extends ConstraintLayout {
    private @DrawableRes
    int normalIconRes;

    private @DrawableRes
    int checkedIconRes;

    private int position;
    private int redCount;

    private ImageView iconView;
    private View redPointView;
    private AnimatorSet pressAnimator, releaseAnimator;

    private BottomNavigation.OnBottomNavClickListener navClickListener;

    public NavItem(@NonNull Context context) {
        this(context, null);
    }

    public NavItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Scales the icon from full size to 0.8 over 100 ms. The AnimatorSet is created once and
     * reused; a release still running is ended first, so the icon jumps to full size before
     * shrinking again.
     */
    private void playPressAnimation() {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(iconView, View.SCALE_X, 1f, 0.8f).setDuration(100);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(iconView, View.SCALE_Y, 1f, 0.8f).setDuration(100);
        if (pressAnimator == null) {
            pressAnimator = new AnimatorSet();
        }
        if (releaseAnimator != null && releaseAnimator.isRunning()) {
            releaseAnimator.end();
        }
        pressAnimator.playTogether(scaleX, scaleY);
        pressAnimator.start();
    }

    /**
     * Reverse of the press, from 0.8 back to 1. Precondition: playPressAnimation has run at least
     * once, since pressAnimator is read here; a running press is ended so the release starts from
     * 0.8.
     */
    private void playReleaseAnimation() {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(iconView, View.SCALE_X, 0.8f, 1f).setDuration(100);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(iconView, View.SCALE_Y, 0.8f, 1f).setDuration(100);
        if (releaseAnimator == null) {
            releaseAnimator = new AnimatorSet();
        }
        if (pressAnimator.isRunning()) {
            pressAnimator.end();
        }
        releaseAnimator.playTogether(scaleX, scaleY);
        releaseAnimator.start();
    }

    public NavItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(@NonNull Context context) {
        // Inflates the item layout into this view, then looks up the icon and badge views that
        // every later setter uses.
        inflate(context, R.layout.jm, this);

        iconView = findViewById(R.id.wh);
        redPointView = findViewById(R.id.wi);
    }

    private void setPosition(int position) {
        this.position = position;
    }

    public void setData(@DrawableRes int normalIconId, @DrawableRes int checkedIconId, int position) {
        // Both icons must be stored before setChecked, which picks between them; the item then
        // starts unchecked.
        this.normalIconRes = normalIconId;
        this.checkedIconRes = checkedIconId;
        setPosition(position);
        setChecked(false);
    }

    public int getRedCount() {
        return redCount;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always consuming the event keeps UP coming. Only DOWN, UP and CANCEL are handled, and
        // nothing happens while disabled, except that CANCEL restores a pressed icon.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (isEnabled()) {
                    playPressAnimation();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (isEnabled()) {
                    playReleaseAnimation();
                    if (navClickListener != null) {
                        // The listener gets the position before performClick, so both run on one
                        // tap.
                        navClickListener.onBottomNavClick(position);
                    }
                    performClick();
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // Release only runs if a press animation was ever created, which also meets
                // playReleaseAnimation's need for pressAnimator.
                if (pressAnimator != null) {
                    playReleaseAnimation();
                }
                break;
            }
        }
        return true;
    }

    public void setChecked(boolean checked) {
        // Checked shows the checked icon unless it equals R.drawable.so, in which case the normal
        // icon is shown as for unchecked.
        int iconRes = (checked && checkedIconRes != R.drawable.so) ? checkedIconRes : normalIconRes;
        setIcon(iconRes);
    }

    public void setIcon(@DrawableRes int iconRes) {
        iconView.setImageResource(iconRes);
    }

    public void setNavClickListener(BottomNavigation.OnBottomNavClickListener navClickListener) {
        this.navClickListener = navClickListener;
    }

    public void setRedCount(int redCount) {
        // Only stores the count; the badge view isn't touched here, setRedPoint controls it.
        this.redCount = redCount;
    }

    public void setRedPoint(boolean visible) {
        redPointView.setVisibility(visible ? VISIBLE : GONE);
    }
}
