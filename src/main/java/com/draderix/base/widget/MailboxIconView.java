/*
 * Compound view pairing a mailbox icon with a name, inflated from a layout and filled from XML
 * attributes. Construction runs in a fixed order: inflate, then child lookup, then attribute
 * reading. That order matters because the setters that apply the attributes need the looked-up
 * children. Both resource-id setters skip id 0, so an unset attribute leaves that child as the
 * layout defined it. The string overload of setMailName always shows and sets the name.
 */
package com.draderix.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.draderix.view.R;
import unnamed.ViewIds;

public class MailboxIconView extends ConstraintLayout {
    private AppCompatTextView nameView;
    private AppCompatImageView icon;
    /**
     * Kept from the constructor so init can use it after the super constructor has returned.
     */
    private AttributeSet attrs;
    private Context context;

    public MailboxIconView(Context context) {
        this(context, null);
    }

    public MailboxIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MailboxIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.attrs = attrs;
        init();
    }

    private void init() {
        View.inflate(context, R.layout.base_mail_icon_view, this);
        bindViews();
        applyAttributes();
    }

    private void applyAttributes() {
        // attrs is null when the one-argument constructor was used; both ids then fall back to 0
        // unless the theme supplies them.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BaseMailIconView);
        int nameRes = typedArray.getResourceId(R.styleable.BaseMailIconView_base_tv_mail_name, 0);
        int iconRes = typedArray.getResourceId(R.styleable.BaseMailIconView_base_iv_mail_icon, 0);

        // Both calls are safe to make with 0, which they treat as no value given.
        setMailIcon(iconRes);
        setMailName(nameRes);
        typedArray.recycle();
    }

    private void bindViews() {
        nameView = findViewById(ViewIds.tvMailName);
        icon = findViewById(ViewIds.ivMailIcon);
    }


    /**
     * 设置邮箱图标
     *
     * @param resId 图标资源
     */
    public void setMailIcon(int resId) {
        // With 0, the icon keeps whatever visibility and image the inflated layout gave it.
        if (resId == 0)
            return;
        icon.setVisibility(VISIBLE);
        icon.setImageResource(resId);
    }

    /**
     * 设置邮箱名
     *
     * @param resId 邮箱名称
     */
    public void setMailName(int resId) {
        // With 0, the name keeps the visibility and text from the layout.
        if (resId == 0)
            return;
        nameView.setVisibility(VISIBLE);
        nameView.setText(resId);
    }

    public void setMailName(String name) {
        // No check here, unlike the id overload: null goes straight to setText.
        nameView.setVisibility(VISIBLE);
        nameView.setText(name);
    }
}
