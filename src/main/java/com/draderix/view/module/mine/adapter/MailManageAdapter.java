/*
 * Renders each account User as a list row showing the nickname, the account, an avatar, and a
 * marker that is visible only on the signed-in user's row. A tap on the fm child is reported
 * through BaseQuickAdapter's child-click mechanism.
 */
package com.draderix.view.module.mine.adapter;

import android.graphics.Bitmap;

import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.User;
import com.draderix.view.view.HeadStrokeImageView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

import unnamed.AvatarLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MailManageAdapter extends BaseQuickAdapter<User, BaseViewHolder> {
    public static ChangeQuickRedirect changeQuickRedirect;

    public MailManageAdapter(int layoutResId, List<User> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, User item) {
        if (PatchProxy.proxy(new Object[]{helper, item}, this, changeQuickRedirect, false, 3795, new Class[]{BaseViewHolder.class, User.class}, Void.TYPE).isSupported) {
            return;
        }
        helper.getAdapterPosition();
        helper.addOnClickListener(R.id.fm);
        helper.setText(R.id.a7u, item.getNickname());
        helper.setText(R.id.a76, item.getAccount());
        HeadStrokeImageView imageView = (HeadStrokeImageView) helper.getView(R.id.pi);
        // A bitmap already available for the account is used directly. Otherwise loadAvatar fills
        // the view from the nickname and mail address.
        Bitmap bitmap = AvatarLoader.getAvatarBitmap(item.getAccount());
        if (bitmap != null){
            imageView.setImageBitmap(bitmap);
        }else {
            AvatarLoader.loadAvatar(item.getNickname(), item.getMailAddress(), imageView);
        }
        // The marker is visible only when the row's userid equals the current user's. This
        // requires a signed-in user and a non-null userid, since both are dereferenced.
        helper.setVisible(R.id.qo, item.getUserid().equals(AppContext.getInstance().getCurrentUser().getUserid()));
    }
}
