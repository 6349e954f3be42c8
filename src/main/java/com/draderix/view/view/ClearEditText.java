/*
 * EditText that shows a clear icon in its right compound-drawable slot while it holds text and is
 * enabled, and empties itself when that icon is tapped. The view is its own TextWatcher, so every
 * text change, including one from setText, re-decides the icon. A focus listener hides the icon on
 * blur and re-decides it on focus. The icon drawable is dropped on detach and restored on attach.
 */
package com.draderix.view.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.draderix.view.R;

public class ClearEditText extends AppCompatEditText
        implements TextWatcher {
    private Context context;

    private Drawable clearDrawable;

    private Drawable detachedClearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initClearIcon();
    }

    private void initClearIcon() {
        // An icon set in XML as the right drawable is used; otherwise R.drawable.la.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(context, R.drawable.la);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // intrinsic size here.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(new ClearIconFocusListener());
        addTextChangedListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the drawable stashed on detach, so a view attached again shows its icon.
        if (clearDrawable == null) {
            clearDrawable = detachedClearDrawable;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detachedClearDrawable = clearDrawable;
        clearDrawable = null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //输入框改变的时候，是否更换清除按钮
        setClearIconVisible(s.length() > 0 && isEnabled());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //移除按钮是否可见
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The hit area is the icon's width just inside the right padding: with width 600,
                // right padding 20 and a 48 px icon, an x between 532 and 580 clears the text, and
                // the text watcher then hides the icon. The event still goes on to the superclass.
                boolean touchedClearIcon = event.getX() > (getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth())
                        &&
                        (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchedClearIcon) {
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setClearIconVisible(boolean visible) {
        // The left, top and bottom drawables are read back and passed through unchanged.
        Drawable right = visible ? clearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 设置文本，同时保持清除图标的状态不变：显示或隐藏
     *
     * @param text        带设置的文本
     * @param keepDisplay 清除图标可见性是否保持不变
     */
    public void setTextKeepIconState(String text, boolean keepDisplay) {
        // This setText goes through the text watcher, so the icon first follows the new text's
        // length and the enabled state; only keepDisplay false then forces it hidden.
        super.setText(text);
        if (!keepDisplay) {
            setClearIconVisible(false);
        }
    }

    public class ClearIconFocusListener implements OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                setClearIconVisible(getText().length() > 0 && isEnabled());
            } else {
                setClearIconVisible(false);
            }
        }
    }
}
