/*
 * Subscriber that reacts to each emitted item by building an alert dialog with the given message
 * and one positive button. It shows the dialog as a non-cancelable fragment tagged "permissions"
 * while the activity is live and visible. Otherwise it shows the message as a toast instead.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;

import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class PermissionDialogObserver extends SimpleSubscriber<Object> {//请求权限观察
    public static ChangeQuickRedirect changeQuickRedirect;
    final BaseActivity activity;
    final boolean finishOnDeny;
    final String message;

    PermissionDialogObserver(BaseActivity activity, String message, boolean finishOnDeny) {
        this.activity = activity;
        this.message = message;
        this.finishOnDeny = finishOnDeny;
    }

    @Override
    public void onNext(Object ignored) {
        // A patch registered through PatchProxy can take over this call, in which case nothing
        // below runs.
        if (PatchProxy.proxy(new Object[]{ignored}, this, changeQuickRedirect, false, 5405, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        DialogUtils.ContentDialogFragment dialogFragment = new DialogUtils.ContentDialogFragment();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.fb);
        builder.setTitle(activity.getString(R.string.o8));
        builder.setMessage(message);
        // The button handler receives this observer, giving it access to the activity and the
        // finishOnDeny flag.
        builder.setPositiveButton(R.string.fl, new PermissionDialogClickListener(this));
        dialogFragment.setDialog(builder.create());
        // The dialog is built first. If the activity is finishing or not visible, that dialog is
        // discarded and a toast is shown instead.
        if (activity != null && !activity.isFinishing() && activity.isActivityVisible()) {
            dialogFragment.setCancelable(false);
            dialogFragment.show(activity.getSupportFragmentManager(), "permissions");
            return;
        }
        ToastUtil.show(message);
    }
}
