/*
 * Help-center item that inflates R.layout.fg into this LinearLayout during construction, keeps its
 * title and content text views, and fills them through setters.
 */
package com.draderix.view.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.draderix.view.R;

/**
 * 自定义视图-帮助中心项
 */
public class HelpCenterView extends LinearLayout {
    private Context context;
    private LayoutInflater inflater;
    private AppCompatImageView icon;
    private AppCompatImageView arrow;
    private AppCompatTextView titleView;
    private AppCompatTextView contentView;

    public HelpCenterView(Context context) {
        this(context, null);
    }

    private void initViews() {
        inflate(context, R.layout.fg, this);
        icon = findViewById(R.id.qe);
        arrow = findViewById(R.id.pg);
        titleView = findViewById(R.id.a88);
        contentView = findViewById(R.id.a6l);
    }

    public void setContent(String content){
        // Null or empty text is ignored, which leaves the layout's own text in place.
        if (!TextUtils.isEmpty(content))
            contentView.setText(content);
    }

    public void setContentColorResId(int contentColorResId){
        // A resource id of 0 is skipped, so callers can pass 0 to mean no change.
        if (contentColorResId != 0)
        contentView.setTextColor(ContextCompat.getColor(context, contentColorResId));
    }


    public void setContentSize(int contentSize){
        // Zero leaves the size unchanged; other values go to TextView.setTextSize, which reads
        // them as sp.
        if (contentSize != 0)
        contentView.setTextSize(contentSize);
    }

    public void setTitle(String title){
        if (!TextUtils.isEmpty(title))
        titleView.setText(title);
    }

    public void setTitleColorResId(int colorResId){
        if (colorResId != 0)
        titleView.setTextColor(ContextCompat.getColor(context, colorResId));
    }

    public void setTitleSize(int size){
        if (size != 0)
        titleView.setTextSize(size);
    }

    public HelpCenterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HelpCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        initViews();
    }

    
    public void setContent(int resId) {
        // Unlike the String overload, this applies the resource id with no check.
        contentView.setText(resId);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }
}
