/*
 * Lists roles and lets each row be deleted. Binding stores the role in the delete button's tag. A
 * click sends the row view and the role to a server delete call, and only after that call succeeds
 * does the row collapse and the role leave the backing list. The adapter's context must be a
 * BaseActivity2980, because it is cast to that type for lifecycle binding and dialogs.
 */
package com.draderix.view.module.exchange;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.app.AppContext;
import com.draderix.view.base.BaseActivity2980;
import com.draderix.view.base.BaseListAdapter;
import com.draderix.view.base.ViewHolder;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.exchange.model.Role;
import com.draderix.view.utils.AnimationUtil;
import com.draderix.view.utils.DialogUtil;
import com.draderix.view.utils.subscriber.ProgressSubscriber;

import java.util.List;

public class RoleAdapter extends BaseListAdapter<Role> implements View.OnClickListener {


    public RoleAdapter(Context context, List<Role> list, int layoutId) {
        super(context, list, layoutId);
    }

    /**
     * The height is captured before the collapse changes it, so onAnimationEnd can put it back.
     */
    final void deleteCell(final View view, final Role role) {
        final int measuredHeight = view.getMeasuredHeight();
        AnimationUtil.collapse(view, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // restore the row so it can be reused, then drop the role from the list
                view.getLayoutParams().height = measuredHeight;
                view.requestLayout();
                view.setVisibility(View.VISIBLE);
                view.clearAnimation();
                // Removal and refresh wait until the animation has ended, so the list does not
                // redraw in the middle of the collapse.
                list.remove(role);
                notifyDataSetChanged();
            }
        });
    }

    private void deleteRole(final View view, final Role role) {
        User user = AppContext.getInstance().getCurrentUser();
        // Sends the current user's token with the role's id, and binds the request to the activity
        // lifecycle so it is dropped when that lifecycle ends.
        Http.build().deleteRole(user.getToken(), role.getGaid())
                .compose(((BaseActivity2980) context).<String>bindToLifecycle()).subscribe(new ProgressSubscriber<String>(true) {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure the row stays in place and only a message is shown.
                DialogUtil.showMessage(((BaseActivity2980) context), "删除失败");
            }

            @Override
            public void onNext(String s) {
                deleteCell(view, role);
            }
        });
    }

    @Override
    public void getViewItem(ViewHolder holder, Role t, int position) {
        holder.setText(R.id.role_server_name_tv, t.getServerName());
        // The role id is concatenated into a String for display, and the check icon shows whether
        // this role is the default.
        holder.setText(R.id.role_id_tv, t.getRoleId() + "");
        holder.setImageResource(R.id.role_selected_iv, t.isDefault() ? R.drawable.d_gouxuan2 : R.drawable.d_kongxuan);
        holder.setTag(R.id.role_del_btn, t);
        holder.setOnClickListener(R.id.role_del_btn, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.role_del_btn:
                // The button's parent is the row that collapses, and its tag is the role set in
                // getViewItem.
                deleteRole((View) view.getParent(), (Role) view.getTag());
                break;
        }
    }
}
