package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * Debounces the values
 */
public final class OperatorDebounce<T> implements Observable.Operator<T, T>
{
    /**
     * The debounce timeout.
     */
    final long timeout;
    /**
     * The time unit of the timeout.
     */
    final TimeUnit unit;
    /**
     * The scheduler where to wait.
     */
    final Scheduler scheduler;

    public OperatorDebounce(long value, TimeUnit unit, Scheduler scheduler)
    {
        this.timeout = value;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    @Override
    public Emitter<? super T> call(Emitter<? super T> observer)
    {
        Scheduler.Worker worker = scheduler.createWorker();
        CompositeSubscription2 composite = new CompositeSubscription2<>(observer);
        SerialSubscription serial = new SerialSubscription();

        // Worker and serial are registered with the composite so they are released with it.
        composite.add(worker);
        composite.add(serial);

        return new DebounceSubscriber(this, observer, serial, worker, composite);
    }

    /**
     * Holds the state of the current emission index and
     * pending value for delayed emissions.
     */
    static final class EmitterState<T>
    {

        boolean emitting;
        boolean hasPending;
        boolean done;
        T pending;
        int index;

        /**
         * Sets the new value and returns the index to use for the subscriber.
         *
         * @param value the value to store
         * @return the index to use
         */
        public synchronized int offer(T value)
        {
            // Each offer replaces any older pending value. The returned index lets a delayed
            // emission detect that a newer value came later.
            pending = value;
            hasPending = true;
            return ++index;
        }

        /**
         * Called by the delayed emission to see whether it should emit the
         * pending value.
         *
         * @param index    the expected index of the current value
         * @param observer the observer to emit to
         * @param self     subscription for unsubscribing once the value is emitted
         */
        public void emitIfCurrent(int index, Emitter<T> observer, Emitter<?> self)
        {
            T value;

            synchronized (this)
            {
                // A mismatched index means a newer offer or reset happened, so this delayed
                // emission is stale. The emitting flag keeps onNext calls from overlapping.
                if (emitting || !hasPending || index != this.index)
                {
                    return;
                }

                value = pending;
                pending = null;
                hasPending = false;
                emitting = true;
            }

            try
            {
                // Called outside the lock so a slow or reentrant observer cannot block offer.
                observer.onNext(value);
            } catch (Throwable ex)
            {
                ErrorLogger.report(ex, self, value);
                // After a failed onNext, emitting stays true, so no later value or completion is
                // sent.
                return;
            }

            synchronized (this)
            {
                // in case the completion arrived while emitting
                if (!done)
                {
                    // Completion did not arrive during onNext, so the next value may be emitted.
                    emitting = false;
                    return;
                }
            }

            // emitLast saw an emission in progress and only set done, so completion is delivered
            // here.
            observer.onCompleted();
        }

        /**
         * Emits the pending value, if any, and completes; if an emission is
         * in progress, only marks the state as done.
         *
         * @param observer where to emit the pending last value
         * @param self     subscription for unsubscribing
         */
        public void emitLast(Emitter<T> observer, Emitter<?> self)
        {
            T value;
            boolean has;

            synchronized (this)
            {
                if (emitting)
                {
                    // The running emission will complete the stream when it finishes.
                    done = true;
                    return;
                }

                value = pending;
                has = hasPending;

                pending = null;
                hasPending = false;
                // emitting is never cleared afterwards, so any later emitIfCurrent returns early.
                emitting = true;
            }

            if (has)
            {
                try
                {
                    observer.onNext(value);
                } catch (Throwable ex)
                {
                    ErrorLogger.report(ex, self, value);
                    return;
                }
            }
            // will not arrive here if the onNext failed above
            observer.onCompleted();
        }

        /**
         * Clears the state.
         */
        public synchronized void reset()
        {
            // Advancing the index invalidates every scheduled emission. For example, a timer
            // holding index 3 finds 4 and does nothing.
            index++;
            pending = null;
            hasPending = false;
        }
    }
}
