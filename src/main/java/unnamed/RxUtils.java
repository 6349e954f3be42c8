package unnamed;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * The app's thread helpers over rx: work on the io threads, results on the main thread.
 */
public class RxUtils {

    /** subscribeOn io, observeOn the main thread. */
    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * subscribeOn io, observeOn the main thread. An error waits for the items before it, so a list
     * read from the cache still shows when the server load after it fails (ImapMailUtils.loadMails).
     */
    public static <T> Observable.Transformer<T, T> applySchedulersDelayError() {
        return observable -> observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), true);
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    /** Runs action once on an io thread. */
    public static Subscription runOnIo(final Action0 action) {
        final Scheduler.Worker worker = Schedulers.io().createWorker();
        worker.schedule(new Action0() {
            @Override
            public void call() {
                try {
                    action.call();
                } finally {
                    worker.unsubscribe();
                }
            }
        });
        return worker;
    }

    public static Subscription execute(Action0 action) {
        return runOnIo(action);
    }

    /** Runs action once on the main thread. */
    public static Subscription runOnMain(Action0 action) {
        return AndroidSchedulers.mainThread().createWorker().schedule(action);
    }

    /** Runs action on the main thread after delay milliseconds. */
    public static Subscription runDelayed(long delay, Action0 action) {
        return AndroidSchedulers.mainThread().createWorker().schedule(action, delay, TimeUnit.MILLISECONDS);
    }

    /** Emits 0L once after delay milliseconds, on the main thread. */
    public static Observable<Long> timer(long delay) {
        return Observable.timer(delay, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread());
    }
}
