/*
 * Wraps a click listener so the dialog is dismissed before the wrapped listener runs; a null
 * delegate leaves only the dismissal.
 */
package unnamed;

import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * calls {@link DialogUtils.ContentDialogFragment#dismiss()} before delegating the click to the wrapped OnClickListener.
 */
public final class DismissingClickListener implements View.OnClickListener {

	public static ChangeQuickRedirect changeQuickRedirect;
	final DialogUtils.ContentDialogFragment dialog;
	final View.OnClickListener delegate;

	DismissingClickListener(DialogUtils.ContentDialogFragment dialog, View.OnClickListener delegate) {
		this.dialog = dialog;
		this.delegate = delegate;
	}

	@Override
	public void onClick(View v) {
		// When the patch proxy reports the call as supported, the method returns at once, so
		// neither the dismissal nor the delegate runs.
		if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5415, new Class[]{View.class}, Void.TYPE).isSupported) {
			return;
		}
		dialog.dismiss();
		if (delegate != null) delegate.onClick(v);
	}
}
