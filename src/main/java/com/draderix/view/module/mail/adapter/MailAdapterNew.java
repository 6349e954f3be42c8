/*
 * Binds each Mail row of a list: it chooses between a selection mark and an avatar, shows or hides
 * the star, alarm, attachment and per-folder action views, fills in the sender or recipient,
 * subject, body preview and date, and rebuilds the tag chips. Two flags drive the choice.
 * mIsEditing is set through setEditing. mShowUserHead is read from ClientState in the constructor
 * and again in updateUserHeadDisplay. setEditing does not refresh the list, so callers must notify
 * the adapter afterwards, while updateUserHeadDisplay rebinds the rows itself.
 */
package com.draderix.view.module.mail.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.draderix.view.R;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.Tag;
import com.draderix.view.utils.third.ImapMailUtils;
import com.draderix.view.view.FlowLayout;
import com.draderix.view.view.HeadStrokeImageView;
import com.noober.background.drawable.DrawableCreator;

import java.util.List;

import unnamed.AvatarLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.ClientState;
import unnamed.DateFormatter;

/**
 * 邮件列表适配器
 */

public class MailAdapterNew extends BaseQuickAdapter<Mail, BaseViewHolder> {

    /**
     * Edit mode. When true, the selection mark replaces the avatar and each item's isSelected is
     * shown.
     */
    public boolean mIsEditing;
    /**
     * Cached avatar setting, read with a default of true. It only changes when
     * updateUserHeadDisplay runs.
     */
    private boolean mShowUserHead;
    public MailAdapterNew(int layoutResId, List<Mail> data) {
        super(layoutResId, data);
        mShowUserHead = ClientState.getBoolean(ClientState.SHOW_USER_HEAD,true,false);
    }

    /**
     * The starred flag picks one of two colour pairs for the star action. The other two actions
     * always get fixed pairs. This runs on every bind, so a recycled row never keeps the previous
     * item's star colouring.
     */
    private void setLlDrawable(BaseViewHolder helper, boolean mIsStarred) {
        ((LinearLayout) helper.getView(R.id.oc)).setBackground(
                mIsStarred ? new DrawableCreator.Builder()
                        .setPressedSolidColor(Color.parseColor("#8797A2"), Color.parseColor("#9CADB9"))
                        .build()
                        : new DrawableCreator.Builder()
                        .setPressedSolidColor(Color.parseColor("#EEA945"), Color.parseColor("#F1C950"))
                        .build());
        ((LinearLayout) helper.getView(R.id.oe)).setBackground(
                new DrawableCreator.Builder()
                        .setPressedSolidColor(Color.parseColor("#E46565"), Color.parseColor("#F38484"))
                        .build());
        ((LinearLayout) helper.getView(R.id.o7)).setBackground(
                new DrawableCreator.Builder()
                        .setPressedSolidColor(Color.parseColor("#6F6CD7"), Color.parseColor("#8785E8"))
                        .build());
    }

    public boolean isEditing() {
        return mIsEditing;
    }

    /**
     * This only stores the flag; rows keep their old look until the caller calls
     * notifyDataSetChanged.
     */
    public void setEditing(boolean editing) {
        mIsEditing = editing;
    }

    /**
     * 更新头像显示设置
     */
    public void updateUserHeadDisplay() {
        // Re-reading the setting lets a changed preference apply without building a new adapter,
        // and the notify rebinds every visible row.
        mShowUserHead = ClientState.getBoolean(ClientState.SHOW_USER_HEAD,true,false);
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder helper, Mail item) {
        // 是否显示选择框
        boolean showCheckBox = mIsEditing || mShowUserHead;
        // 是否显示头像图片
        boolean showImage = mShowUserHead && !mIsEditing;
        // 是否显示选中状态
        boolean checkBoxChecked = mIsEditing && item.isSelected;
        // 是否已标星
        boolean starred = item.getIsStar();
        // 是否有提醒
        boolean isAlarm = item.getAlarmTime() > 0;
        // 是否有附件
        boolean hasAttachment = item.getHasAttrs();
        // 是否显示发/删/存
        boolean isShowSend = !ImapMailUtils.isDraftsFolder(item.getFolder());
        // 是否显示标星组
        boolean isShowStar = !ImapMailUtils.isDeletedFolder(item.getFolder())
                && !ImapMailUtils.isJunkFolder(item.getFolder())
                && !ImapMailUtils.isDraftsFolder(item.getFolder());

        // Trace of the flags. Editing on gives container shown, mark icon shown and avatar hidden.
        // Editing off with avatars on gives container shown with the avatar. Both off hides the
        // container. The send action is hidden in drafts, and the star group is hidden in deleted,
        // junk and drafts folders.
        helper.setVisible(R.id.o5, showCheckBox)
                .setVisible(R.id.o_, mIsEditing)
                .setVisible(R.id.o4, showImage)
                .setVisible(R.id.o1, checkBoxChecked)
                .setImageResource(R.id.o_, checkBoxChecked
                        ? R.drawable.pc : R.drawable.pf)
                .setVisible(R.id.ob, starred)
                .setVisible(R.id.nz, isAlarm)
                .setVisible(R.id.o0, hasAttachment)
                .setVisible(R.id.o7, isShowSend)
                .setVisible(R.id.oc, isShowStar)
                .setImageResource(R.id.qu, starred
                        ? R.drawable.os : R.drawable.ow);

        // This call must follow the visibility settings above, because it restyles those same
        // action views for the current star state.
        setLlDrawable(helper, starred);

        // 设置邮件User头像
        HeadStrokeImageView mivHead = helper.getView(R.id.o4);
        // Avatar rule: outside drafts and sent, the sender is used. A draft with no recipient name
        // uses a fixed string plus the recipient address. Sent mail, or a draft that has a name,
        // uses the recipient.
        if (showImage) {
            String folder = item.getFolder();
            boolean isDrafts = ImapMailUtils.isDraftsFolder(folder);
            boolean isSent = ImapMailUtils.isSentFolder(folder);
            if (!isDrafts && !isSent) {
                AvatarLoader.load(item.getMailFromName(), item.getMailFromAddr(), mivHead);
            } else if (isDrafts && TextUtils.isEmpty(item.getMailToName())) {
                AvatarLoader.load(mContext.getString(R.string.nv), item.getMailToAddr(), mivHead);
            } else {
                AvatarLoader.load(item.getMailToName(), item.getMailToAddr(), mivHead);
            }
        }

        // The unread marker is drawn at the start of the sender text. Passing null for read mail
        // clears a marker left by a recycled row.
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.f3);
        TextView tvSender = helper.getView(R.id.oa);
        tvSender.setCompoundDrawablesRelativeWithIntrinsicBounds(
                item.getUnread() ? drawable : null, null, null, null);
        // 设置发件人 or 收件人
        String folder = item.getFolder();
        boolean isDrafts = ImapMailUtils.isDraftsFolder(folder);
        boolean isSent = ImapMailUtils.isSentFolder(folder);
        // This follows the same folder rule as the avatar, but an unnamed draft falls back to a
        // different string.
        if (!isDrafts && !isSent) {
            helper.setText(R.id.oa, item.getMailFromName());
        } else if (isDrafts && TextUtils.isEmpty(item.getMailToName())) {
            helper.setText(R.id.oa, mContext.getString(R.string.ld));
        } else {
            helper.setText(R.id.oa, item.getMailToName());
        }
        // 设置主题、正文摘要和发送时间
        boolean isEmpty = TextUtils.isEmpty(item.getMailSubject());
        // A whitespace-only body counts as empty. For example, "  \n" shows the placeholder, while
        // "  Hi " shows "Hi".
        boolean isBodyEmpty = TextUtils.isEmpty(item.getBodyText())
                || TextUtils.isEmpty(item.getBodyText().trim());
        helper.setText(R.id.od, isEmpty ? mContext.getString(R.string.lf) : item.getMailSubject())
                .setText(R.id.o2, isBodyEmpty ? mContext.getString(R.string.l6) : item.getBodyText().trim())
                .setText(R.id.of, DateFormatter.format(item.getSendDate()));

        // 添加邮件标签
        FlowLayout flowLayout = helper.getView(R.id.a3w);
        List<Tag> tagList = item.getTags();
        // The old chips are removed before new ones are added, so recycled rows don't pile up
        // duplicates. A null or empty list hides the whole layout.
        if (tagList != null && tagList.size() > 0) {
            flowLayout.setVisibility(View.VISIBLE);
            flowLayout.removeAllViews();
            for (int i = 0; i < tagList.size(); i++) {
                TextView tvTag = (TextView) LayoutInflater.from(mContext).inflate(R.layout.j4, flowLayout, false);
                Tag tag = tagList.get(i);
                tvTag.setText(tag.getTagName());
                // The text colour comes from Tag.colorMap, keyed by the tag's colour value.
                tvTag.setTextColor(Tag.colorMap.get(tag.getTagColor()));
                flowLayout.addView(tvTag);
            }
        } else {
            flowLayout.setVisibility(View.GONE);
        }

        // These registrations route taps on the child views to the adapter's item-child click
        // listener. They are repeated on each bind.
        helper.addOnClickListener(R.id.o7);
        helper.addOnClickListener(R.id.oe);
        helper.addOnClickListener(R.id.o6);

    }
}
