/*
 * Binds the four views that MarkActivity reads in bindData and setListener to its fields, and
 * clears them on unbind. The one-argument constructor searches the activity's decor view; each
 * lookup throws if its id is missing, and the quoted text serves only the error message.
 */
package com.draderix.view.module.mail.activity;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.draderix.view.R;
import com.draderix.view.view.ReloadView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.Utils;

public class MarkActivity_ViewBinding implements Unbinder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private MarkActivity target;

    public MarkActivity_ViewBinding(MarkActivity source) {
        this(source, source.getWindow().getDecorView());
    }

    public MarkActivity_ViewBinding(MarkActivity target, View source) {
        this.target = target;
        target.mClNewTag = Utils.findRequiredViewAsType(source, R.id.ff, "field 'mClNewTag'", ConstraintLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.za, "field 'mRecyclerView'", RecyclerView.class);
        target.mNoInternetView = Utils.findRequiredViewAsType(source, R.id.wu, "field 'mNoInternetView'", ReloadView.class);
        // mNoTagView is only switched between visible and gone, so it is bound as a plain View
        // with no cast.
        target.mNoTagView = Utils.findRequiredView(source, R.id.x1, "field 'mNoTagView'");
    }

    @Override
    public void unbind() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2733, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        MarkActivity target = this.target;
        // The target is nulled before the fields, so a second unbind hits this check and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mClNewTag = null;
        target.mRecyclerView = null;
        target.mNoInternetView = null;
        target.mNoTagView = null;
    }
}
