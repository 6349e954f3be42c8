/*
 * Binds Notebook rows for a BaseQuickAdapter list. convert fills each row's subject, digest,
 * category, formatted creation time and selection image from the note, then caps the subject
 * width. Two flags, set through a constructor or the setters, are read on every bind: mShowTime
 * shows or hides the time view, and mIsEditing shows the selection image and narrows the subject.
 * The setters only assign the flag, so rows change only when they are bound again. Clicks on three
 * child views are registered with BaseQuickAdapter's child click handling.
 */
package com.draderix.view.module.notebook.adapter;

import android.content.res.ColorStateList;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.draderix.view.R;
import com.draderix.view.model.dao.Notebook;
import com.draderix.view.module.notebook.m.NotesDataHandler;

import java.util.List;

import unnamed.DateFormatter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class NewNoteAdapter extends BaseQuickAdapter<Notebook, BaseViewHolder> {

    /**
     * Defaults to true; the three-argument constructor can set it to false.
     */
    private boolean mShowTime = true;
    private boolean mIsEditing = false;

    public NewNoteAdapter(int layoutResId, List<Notebook> data) {
        super(layoutResId, data);
    }

    public NewNoteAdapter(int layoutResId, List<Notebook> data, boolean showTime) {
        super(layoutResId, data);
        mShowTime = showTime;
    }

    public boolean isEditing() {
        return mIsEditing;
    }

    public boolean isShowTime() {
        return mShowTime;
    }

    public void setEditing(boolean isEditing) {
        mIsEditing = isEditing;
    }

    public void setShowTime(boolean showTime) {
        mShowTime = showTime;
    }

    @Override
    public void convert(BaseViewHolder viewHolder, Notebook item) {
        // Only categories found in the classification colour map get a colour call; an unmapped or
        // null category name gets the layout's original text colour back.
        Integer nameColor = NotesDataHandler.getInstance().sClassificationColorMap.get(item.getCategoryName());
        TextView categoryView = viewHolder.getView(R.id.a6s);
        // The view's first text colours are stored in a tag keyed by the same id before any
        // recolouring. Holders are recycled and may already carry a mapped colour, so without this
        // stored value an unmapped category would keep the previous row's colour.
        if (categoryView.getTag(R.id.a6s) == null) {
            categoryView.setTag(R.id.a6s, categoryView.getTextColors());
        }
        if (nameColor != null) {
            viewHolder.setTextColor(R.id.a6s, nameColor);
        } else {
            categoryView.setTextColor((ColorStateList) categoryView.getTag(R.id.a6s));
        }
        viewHolder.setText(R.id.a93, item.getSubject());
        viewHolder.setVisible(R.id.qu, item.getStatus() == 2);
        viewHolder.setText(R.id.a6w, item.getDigest());
        viewHolder.setText(R.id.a6s, item.getCategoryName());
        // The time text is set even while hidden, so turning mShowTime back on needs no extra
        // data.
        viewHolder.setVisible(R.id.a97, mShowTime);
        viewHolder.setText(R.id.a97, DateFormatter.formatTime(item.getCreateTime()));
        viewHolder.setVisible(R.id.qn, mIsEditing);
        viewHolder.setImageResource(R.id.qn, item.isSelected()
                ? R.drawable.jr
                : R.drawable.au);

        // Shrink the subject so it leaves room for the star and edit-mode icons
        int maxWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(110.0F);
        // For a 1080 px screen at density 3, 110 dp is 330 px, so the base width is 750. Status 2
        // takes off 72 more and edit mode takes off 117, leaving 561 when both apply.
        if (item.getStatus() == 2) {
            maxWidth -= SizeUtils.dp2px(24.0F);
        }
        if (mIsEditing) {
            maxWidth -= SizeUtils.dp2px(39.0F);
        }

        ((AppCompatTextView) viewHolder.getView(R.id.a93)).setMaxWidth(maxWidth);
        // These listeners are added on every bind, so each recycled row reports clicks on these
        // children with its current position.
        viewHolder.addOnClickListener(R.id.fs);
        viewHolder.addOnClickListener(R.id.fi);
        viewHolder.addOnClickListener(R.id.fm);
    }
}
