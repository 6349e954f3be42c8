/*
 * Email field that offers domain completions. Once a name is typed, the drop-down lists the name
 * joined with each known suffix, filtered by whatever follows the first "@", and picking one keeps
 * the name and swaps in the suffix. suffixMode, set in setAdapter, turns this on for SuffixAdapter
 * and MailboxAdapter; with any other adapter, filtering is left to the superclass and a chosen
 * entry is split at its first ";". A clear icon in the right compound-drawable slot empties the
 * field when tapped.
 */
package com.draderix.view.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.draderix.view.R;
import com.draderix.view.module.common.adapter.MailboxAdapter;

public class EmailAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    //外部验证是否需要为off状态
    boolean unfocused = false;
    private String[] suffixes = new String[]{"@ourmail.example", "@163.com", "@qq.com", "@126.com", "@gmail.com", "@foxmail" +
            ".com", "@139.com", "@sina.com", "@hotmail.com", "@yahoo.com"};
    private boolean suffixMode = true;

    private Drawable clearDrawable;


    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public EmailAutoCompleteTextView(Context context) {
        super(context);
        init(context);
    }


    /**
     * The icon is dropped here; onAttachedToWindow reloads R.drawable.s6, so an icon from XML or
     * setClearDrawable is not restored.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearDrawable = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.s6);
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        }
    }

    private void init(Context context) {
        setDropDownBackgroundDrawable(new BitmapDrawable());
        setAdapter(new SuffixAdapter(context, R.layout.jb, suffixes));
        // Filtering starts at the second character typed.
        setThreshold(2);
        setOnFocusChangeListener(new EmailFocusChangeListener(this));

        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.s6);
        }
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
    }


    protected void performFiltering(CharSequence text, int keyCode) {
        if (!suffixMode) {
            super.performFiltering(text, keyCode);
        } else {
            if (!isEnabled()) {
                dismissDropDown();
                return;
            }

            // Since this runs only from the threshold on, the icon appears at the second character
            // and is not hidden by deleting down to one.
            setClearIconVisible(text.length() > 0);

            String s = text.toString();
            int index = s.indexOf("@");
            // Without "@", a name of letters, digits and underscores is filtered with "@", which
            // every suffix starts with, so "tom" lists all ten and "tom.x" closes the list. With
            // "@", the part from it on is the filter: "tom@q" gives "@q", which matches only
            // "@qq.com".
            if (index == -1) {
                if (s.matches("^[a-zA-Z0-9_]+$")) {
                    super.performFiltering("@", keyCode);
                } else {
                    dismissDropDown();
                }
            } else {
                String realFilterText = s.substring(index);
                super.performFiltering(realFilterText, keyCode);
            }
        }
    }

    protected void replaceText(CharSequence text) {
        if (suffixMode) {
            String s = getText().toString();
            int index = s.indexOf("@");
            if (index != -1) {
                s = s.substring(0, index);
            }
            super.replaceText(s + text);
        } else {
            String historyEmail = text.toString();
            String addr = historyEmail.substring(historyEmail.indexOf(";") + 1);
            super.replaceText(addr + ";");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //移除按钮是否可见
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The hit area is the icon's width inside the right padding. No text watcher is
                // attached, and an empty text is below the threshold, so the icon is hidden
                // explicitly after clearing.
                boolean touchedClearIcon = event.getX() > (getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth())
                        &&
                        (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchedClearIcon) {
                    setText("");
                    setClearIconVisible(false);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        // Decides the mode for every later filter and replacement; init passes a SuffixAdapter, so
        // the field starts in suffix mode.
        suffixMode = adapter instanceof SuffixAdapter || adapter instanceof MailboxAdapter;
        super.setAdapter(adapter);
    }

    /**
     * Null or empty input keeps the current field. The adapter is refilled from the field, and
     * only when it is a SuffixAdapter.
     */
    public void setSuffixes(String[] suffixes) {
        if (suffixes != null && suffixes.length > 0) {
            this.suffixes = suffixes;
        }
        ListAdapter adapter = getAdapter();
        if (adapter instanceof SuffixAdapter) {
            SuffixAdapter suffixAdapter = (SuffixAdapter) adapter;
            suffixAdapter.clear();
            suffixAdapter.addAll(this.suffixes);
        }
    }

    public void setClearDrawable(Drawable clearDrawable) {
        this.clearDrawable = clearDrawable;
    }

    public void setUnfocus(boolean unfocused) {
        this.unfocused = unfocused;
    }

    private class SuffixAdapter extends ArrayAdapter<String> {

        SuffixAdapter(Context context, int layoutId, String[] data) {
            // Copied into an ArrayList because clear and addAll in setSuffixes need a list that
            // can grow and shrink.
            super(context, layoutId, new ArrayList<>(Arrays.asList(data)));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.jb, parent,
                        false);
            }

            TextView suffixTv = convertView.findViewById(R.id.a6j);
            // getText() is the enclosing field's text, as ArrayAdapter has no such method; each
            // row shows the typed name before "@" plus its suffix, such as "tom" + "@qq.com".
            String inputBeforeAt = getText().toString();
            int index = inputBeforeAt.indexOf('@');
            if (index != -1) {
                inputBeforeAt = inputBeforeAt.substring(0, index);
            }
            suffixTv.setText(inputBeforeAt + getItem(position));
            return convertView;
        }
    }

}
