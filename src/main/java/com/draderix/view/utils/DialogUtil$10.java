package com.draderix.view.utils;

import android.view.View;
import android.widget.TextView;

import com.draderix.view.R;
import com.draderix.view.utils.DialogUtil.BottomClickCallback;
import com.draderix.view.utils.DialogUtil.BottomDialogFragmentImpl;
import com.draderix.view.utils.DialogUtil.BottomDialogFragmentImpl.ViewBinder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Wires the three text views of a bottom dialog to three click callbacks, one callback per view.
 */
public final class DialogUtil$10 implements ViewBinder {
    public static ChangeQuickRedirect changeQuickRedirect;
    final /* synthetic */ BottomClickCallback val$bottomClickCallback1;
    final /* synthetic */ BottomClickCallback val$bottomClickCallback2;
    final /* synthetic */ BottomClickCallback val$bottomClickCallback3;
    final /* synthetic */ BottomDialogFragmentImpl val$dialog;

    /**
     * Arguments come in the order callback1, dialog, callback2, callback3, not the order the
     * fields are declared in.
     */
    DialogUtil$10(BottomClickCallback bottomClickCallback, BottomDialogFragmentImpl bottomDialogFragmentImpl, BottomClickCallback bottomClickCallback2, BottomClickCallback bottomClickCallback3) {
        this.val$bottomClickCallback1 = bottomClickCallback;
        this.val$dialog = bottomDialogFragmentImpl;
        this.val$bottomClickCallback2 = bottomClickCallback2;
        this.val$bottomClickCallback3 = bottomClickCallback3;
    }

    @Override
    public void bindView(View view) {
        // When PatchProxy reports the call as supported, the body is skipped and no listeners are
        // attached.
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4273, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        TextView text1 = view.findViewById(R.id.ys);
        TextView text2 = view.findViewById(R.id.jd);
        TextView text3 = view.findViewById(R.id.h_);
        // A null callback leaves its view inert: clicking it does nothing and the dialog stays
        // open.
        text1.setOnClickListener(v -> {
            if (this.val$bottomClickCallback1 != null) {
                // The dialog is dismissed before the callback runs.
                this.val$dialog.dismiss();
                this.val$bottomClickCallback1.OnBottomClick();
            }
        });
        text2.setOnClickListener(v -> {
            if (this.val$bottomClickCallback2 != null) {
                this.val$dialog.dismiss();
                this.val$bottomClickCallback2.OnBottomClick();
            }
        });
        text3.setOnClickListener(v -> {
            if (this.val$bottomClickCallback3 != null) {
                this.val$dialog.dismiss();
                this.val$bottomClickCallback3.OnBottomClick();
            }
        });
    }
}
