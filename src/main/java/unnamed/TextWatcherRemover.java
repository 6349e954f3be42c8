package unnamed;

import android.text.TextWatcher;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Removes a text watcher from a TextView when unbound.
 */
public final class TextWatcherRemover extends rx.android.MainThreadSubscription
{
    /**
     * The TextView instance.
     */
    final TextView textView;
    /**
     * The TextWatcher to remove.
     */
    final TextWatcher watcher;

    /**
     * Constructor, stores the parameters.
     *
     * @param textView the TextView      instance
     * @param watcher  the TextWatcher   to remove
     */
    TextWatcherRemover(TextView textView, TextWatcher watcher)
    {
        this.textView = textView;
        this.watcher = watcher;
    }

    @Override
    public void onUnsubscribe()
    {
        // When a patch redirect handles the call, the original body is skipped.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5615, new Class[0], Void.TYPE).isSupported)
        {
            return;
        }
        // Removes exactly the watcher given at construction. If that watcher is not attached,
        // nothing changes.
        textView.removeTextChangedListener(watcher);
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
