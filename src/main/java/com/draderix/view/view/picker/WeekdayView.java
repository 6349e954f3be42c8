/*
 * A horizontal strip that draws one equal-width column per DayItem and tracks its own visibility.
 * setDates replaces every child and rebuilds the columns from the given array, keeping the array
 * in days so WeekdayClickListener can find and restyle other days by index. Only marked days get a
 * tap handler. setVisibility forwards real shown/hidden transitions to an optional listener.
 */
package com.draderix.view.view.picker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.draderix.view.R;

public class WeekdayView extends LinearLayout {
    /**
     * Starts false, so the first call with VISIBLE notifies the listener, while a first call with
     * GONE or INVISIBLE does not.
     */
    private boolean visible = false;
    private OnVisibleChangeListener visibilityListener;
    private static final int horizontalPadding = ScreenUtil.dpToPxSigned(15.0F);
    DayItem[] days;
    OnDayClickListener dayClickListener;

    public void setDates(DayItem[] dates) {
        // A null array leaves the current children and days unchanged.
        if (dates == null) {
            return;
        }

        days = dates;

        this.removeAllViews();

        setPadding(horizontalPadding, 0, horizontalPadding, 0);

        for (DayItem day : dates) {
            RelativeLayout frame = new RelativeLayout(getContext());
            // A width of 0 with weight 1 splits the row evenly among all entries.
            frame.setLayoutParams(new LayoutParams(0,
                    LayoutParams.MATCH_PARENT, 1));
            addView(frame);
            // Empty entries still get a blank frame, so later columns keep their positions and
            // child indexes stay aligned with days.
            if (day == null || day.text.length() == 0) {
                continue;
            }

            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            textParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            TextView textView = new TextView(getContext());
            textView.setLayoutParams(textParams);
            textView.setText(day.text);
            textView.setGravity(Gravity.CENTER);
            // Selected takes priority over enabled: a selected day shows white text on the
            // selected background whether or not it is enabled. Otherwise, disabled days show
            // light gray text.
            if (day.selected) {
                textView.setBackgroundResource(R.drawable.f4);
                textView.setTextColor(Color.WHITE);
            } else {
                if (day.enabled) {
                    textView.setTextColor(Color.BLACK);
                } else {
                    textView.setTextColor(Color.LTGRAY);
                }
                textView.setBackgroundColor(Color.TRANSPARENT);
            }
            frame.addView(textView);

            if (day.marked) {
                ImageView imageView = new ImageView(getContext());

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                params.bottomMargin = ScreenUtil.dpToPxSigned(4.0F);
                imageView.setLayoutParams(params);

                imageView.setImageResource(R.drawable.f2);

                frame.addView(imageView);
                // Only marked days receive a click listener; unmarked ones never respond to taps.
                frame.setOnClickListener(new WeekdayClickListener(this, day, textView));
            }
        }

        setBackgroundColor(Color.WHITE);
    }

    public void setListener(OnVisibleChangeListener listener) {
        visibilityListener = listener;
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        dayClickListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any state other than VISIBLE counts as hidden, so switching between INVISIBLE and GONE
        // does not notify.
        boolean visible = visibility == VISIBLE;
        if (this.visible != visible) {
            if (null != visibilityListener) {
                visibilityListener.onVisibleChanged(visible);
            }
        }

        this.visible = visible;
    }

    public int indexOfDay(DayItem day) {
        for (int i = 0; i < days.length; i++) {
            // Matches by reference, so an equal but separate DayItem is not found and gives -1.
            if (days[i] == day) {
                return i;
            }
        }

        return -1;
    }

    public WeekdayView(Context context) {
        this(context, null);
    }

    public WeekdayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekdayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnVisibleChangeListener {
        void onVisibleChanged(boolean visible);
    }

    public interface OnDayClickListener {
        void onDayClicked(DayItem day);
    }
}
