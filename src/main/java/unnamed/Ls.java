package unnamed;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxCompoundButton;
import com.jakewharton.rxbinding.widget.RxTextView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscription;
import rx.functions.Action0;

/**
 * Short forms of RxUtils and of the widget streams the screens watch.
 */
public class Ls {

    /**
     * subscribeOn io, observeOn the main thread. An error waits for the items before it, so a list
     * read from the cache still shows when the server load after it fails (ImapMailUtils.loadMails).
     */
    public static <T> Observable.Transformer<T, T> a() {
        return observable -> observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), true);
    }

    /** The text of textView, now and after each change. */
    public static Observable<CharSequence> a(TextView textView) {
        return RxTextView.textChanges(textView);
    }

    /** The checked state of button, now and after each change. */
    public static Observable<Boolean> a(CompoundButton button) {
        return RxCompoundButton.checkedChanges(button);
    }

    /** Runs action on the main thread after delay milliseconds. */
    public static Subscription a(long delay, Action0 action) {
        return RxUtils.runDelayed(delay, action);
    }
}
