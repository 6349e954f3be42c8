/*
 * Turns an ApiCall into a Completable that completes on a successful response and errors
 * otherwise. adapt wraps the call in CallOnSubscribe and, when a scheduler is given, subscribes on
 * it. Each subscription first hands the subscriber its subscription, then executes the call
 * synchronously and reports the outcome only while still subscribed.
 */
package unnamed;

import java.lang.reflect.Type;

// Completable 适配器
public final class CallCompletableAdapter {

    static CallAdapter<Completable> createAdapter(Scheduler scheduler) {
        return new CompletableCallAdapter(scheduler);
    }

    static class CompletableCallAdapter implements CallAdapter<Completable> {
        private final Scheduler scheduler;

        CompletableCallAdapter(Scheduler scheduler) {
            this.scheduler = scheduler;
        }

        @Override
        public Type responseType() {
            return Void.class;
        }

        @Override
        public Completable adapt(ApiCall call) {
            Completable completable = Completable.create(new CallOnSubscribe(call));
            return scheduler != null ? completable.subscribeOn(scheduler) : completable;
        }

    }

    static final class CallOnSubscribe implements Completable.OnSubscribe {
        private final ApiCall call;

        CallOnSubscribe(ApiCall call) {
            this.call = call;
        }

        @Override
        public void call(Completable.CompletableSubscriber subscriber) {
            // Each subscription executes its own clone rather than the stored call.
            ApiCall call = this.call.clone();
            final Subscription subscription = Subscriptions.create(new CancelCall(this, call));
            subscriber.onSubscribe(subscription);

            try {
                ApiRequest response = call.execute();
                if (!subscription.isUnsubscribed()) {
                    if (response.isSuccessful()) {
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new HttpException(response));
                    }
                }
            } catch (Throwable t) {
                // Every Throwable is logged, even when the subscriber has unsubscribed and so
                // receives nothing.
                ErrorLogger.log(t);
                if (!subscription.isUnsubscribed()) {
                    subscriber.onError(t);
                }
            }
        }
    }
}
