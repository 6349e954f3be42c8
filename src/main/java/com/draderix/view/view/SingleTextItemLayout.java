/*
 * Settings-style row that inflates its own child views and sets up its icon, title, divider and
 * arrow from XML attributes. It has two looks, normal and pressed. A click toggles the pressed
 * look only when a pressed icon resource is set, while setPress sets it directly. updateColors
 * applies a whole look at once: icon, background, title, count and divider colours.
 */
package com.draderix.view.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.draderix.view.R;
import com.draderix.view.app.AppHelper;


public class SingleTextItemLayout extends ConstraintLayout {
    private int defaultImageRes;
    /**
     * Resource id of the icon for the pressed look, read from attribute index 1; it is 0 if
     * absent.
     */
    private int pressImageRes;

    private ImageView icon;
    private TextView titleView;
    private ImageView arrowImage;
    private TextView hintNumView;
    private View divider;
    private View clickArea;

    /**
     * Until the first click or setPress call, the colours are whatever the inflated layout
     * defines, since updateColors has not run yet.
     */
    private boolean pressed = false;

    /**
     * The value is only stored; the icon changes at the next updateColors, which a click or
     * setPress triggers.
     */
    public void setDefaultImageRes(int defaultImageRes) {
        this.defaultImageRes = defaultImageRes;
    }

    public void setHintNum(int num) {
        // Zero or less hides the count but leaves the arrow as it is, so an arrow hidden by an
        // earlier positive count stays hidden.
        if (num <= 0) {
            hintNumView.setVisibility(GONE);
        } else {
            arrowImage.setVisibility(GONE);
            hintNumView.setVisibility(VISIBLE);
            hintNumView.setText(String.valueOf(num));
        }
    }

    public void setPress(boolean pressed) {
        this.pressed = pressed;
        updateColors();
    }

    public void setPressImageRes(int pressImageRes) {
        this.pressImageRes = pressImageRes;
    }

    public void setTitleTv(String title) {
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
    }

    public SingleTextItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView must run first, because applyAttributes writes to the views it finds.
        initView(context);
        applyAttributes(context, attrs);
    }

    public SingleTextItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        applyAttributes(context, attrs);
    }

    private void updateColors() {
        int bgColorRes;
        int imageRes;
        int textColorRes;
        int hintColorRes;
        int dividerColorRes;

        if (pressed) {
            imageRes = pressImageRes;
            bgColorRes = R.color.ba;

            textColorRes = R.color.i8;
            hintColorRes = R.color.i8;
            dividerColorRes = R.color.ba;

        } else {
            imageRes = defaultImageRes;
            bgColorRes = R.color.i8;

            textColorRes = R.color.hr;
            hintColorRes = R.color.hl;
            dividerColorRes = R.color.dd;
        }
        // Colours resolve through the application context from AppHelper, not through this view's
        // context.
        int bgColor = ContextCompat.getColor(AppHelper.getContext(), bgColorRes);
        clickArea.setBackgroundColor(bgColor);

        icon.setImageResource(imageRes);
        int textColor = ContextCompat.getColor(AppHelper.getContext(), textColorRes);
        titleView.setTextColor(textColor);
        int hintColor = ContextCompat.getColor(AppHelper.getContext(), hintColorRes);
        hintNumView.setTextColor(hintColor);
        int dividerColor = ContextCompat.getColor(AppHelper.getContext(), dividerColorRes);
        divider.setBackgroundColor(dividerColor);
    }

    private void initView(Context context) {
        // Inflates into this layout itself, so the returned view is this instance and the lookups
        // search its new children.
        View view = View.inflate(context, R.layout.j2, SingleTextItemLayout.this);
        icon = view.findViewById(R.id.a3h);
        titleView = view.findViewById(R.id.a5i);
        arrowImage = view.findViewById(R.id.jx);
        hintNumView = view.findViewById(R.id.my);
        divider = view.findViewById(R.id.ij);
        clickArea = view.findViewById(R.id.zt);
        clickArea.setOnClickListener(v -> {
            // Without a pressed icon, a click changes nothing.
            if (pressImageRes != 0) {
                pressed = !pressed;
                updateColors();
            }
        });
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SingleTextItemLayout);
        // Indexes 0 to 4 are read as default icon, pressed icon, title, divider flag and arrow
        // flag. The divider defaults to shown and the arrow to hidden.
        defaultImageRes = typedArray.getResourceId(0, 0);
        pressImageRes = typedArray.getResourceId(1, 0);
        int titleRes = typedArray.getResourceId(2, 0);
        boolean showDivider = typedArray.getBoolean(3, true);
        boolean showArrow = typedArray.getBoolean(4, false);
        typedArray.recycle();

        // A missing default icon hides the image view rather than leaving it empty.
        if (defaultImageRes == 0) {
            icon.setVisibility(GONE);
        } else {
            icon.setImageResource(defaultImageRes);
        }

        if (titleRes == 0) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setText(titleRes);
        }
        divider.setVisibility(showDivider ? VISIBLE : GONE);
        arrowImage.setVisibility(showArrow ? VISIBLE : GONE);
    }

}
