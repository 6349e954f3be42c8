/*
 * Thin delegates: io and get both return RxJava's shared io scheduler, a growing thread pool for
 * blocking work, while the transformer and execute come from RxUtils.
 */
package unnamed;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;

/**
 * The io scheduler and the io-to-main transformer.
 */
public class IoScheduler {

    public static Scheduler io() {
        return rx.schedulers.Schedulers.io();
    }

    public static Scheduler get() {
        return io();
    }

    public static <T> Observable.Transformer<T, T> applyScheduler() {
        return RxUtils.applySchedulers();
    }

    public static Subscription execute(Action0 action) {
        return RxUtils.runOnIo(action);
    }
}
