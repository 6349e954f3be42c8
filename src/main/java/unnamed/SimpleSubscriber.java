package unnamed;

import rx.Subscriber;

/**
 * Subscriber with empty default bodies, so a caller overrides only what it needs. An error that
 * reaches the default onError is written to the log.
 */
public class SimpleSubscriber<T> extends Subscriber<T> {

    private static final String TAG = "SimpleSubscriber";

    /**
     * The flag of the (boolean) constructor. No caller reads it back; it is private so that it
     * does not hide a local named flag inside the callers' anonymous subscribers.
     */
    private final boolean flag;

    public SimpleSubscriber() {
        this(false);
    }

    public SimpleSubscriber(boolean flag) {
        super();
        this.flag = flag;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        AppLogger.warn(TAG, "onError", e);
    }

    @Override
    public void onCompleted() {
    }
}
