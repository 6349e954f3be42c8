package unnamed;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * The app's schedulers and ways to run a piece of work off or on the main thread.
 */
public class Schedulers {

    public static Scheduler io() {
        return rx.schedulers.Schedulers.io();
    }

    /** Runs action once on an io thread. */
    public static Subscription io(Action0 action) {
        return RxUtils.runOnIo(action);
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler scheduler() {
        return AndroidSchedulers.mainThread();
    }

    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return RxUtils.applySchedulers();
    }

    public static <T> Observable.Transformer<T, T> ioToMain() {
        return RxUtils.applySchedulers();
    }

    public static Subscription runInBackground(Action0 action) {
        return RxUtils.runOnIo(action);
    }

    public static Subscription runAsync(Action0 action) {
        return RxUtils.runOnIo(action);
    }

    public static Subscription execute(Action0 action) {
        return RxUtils.runOnIo(action);
    }

    public static Subscription schedule(Action0 action) {
        return RxUtils.runOnIo(action);
    }

    public static Subscription runDelayed(long delay, Action0 action) {
        return RxUtils.runDelayed(delay, action);
    }

    /** Hands value to subscriber on the main thread after delay milliseconds. */
    public static <T> Subscription timer(long delay, final T value, Subscriber<? super T> subscriber) {
        return RxUtils.timer(delay).map(new rx.functions.Func1<Long, T>() {
            @Override
            public T call(Long tick) {
                return value;
            }
        }).subscribe(subscriber);
    }
}
