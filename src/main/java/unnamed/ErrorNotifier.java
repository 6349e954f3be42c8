/*
 * Delivers one error to a SafeSubscriber's downstream and then unsubscribes. The done flag makes
 * the call do nothing once the subscriber has finished.
 */
package unnamed;

public class ErrorNotifier implements Action {
    final SafeSubscriber subscriber;
    final Throwable error;

    ErrorNotifier(SafeSubscriber subscriber, Throwable error) {
        this.subscriber = subscriber;
        this.error = error;
    }

    @Override
    public void call() {
        if (!subscriber.done) {
            subscriber.done = true;
            subscriber.downstream.onError(error);
            subscriber.subscription.unsubscribe();
        }
    }

}
