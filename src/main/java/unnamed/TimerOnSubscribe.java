/*
 * For each subscriber, takes a fresh worker from the scheduler and registers it on the emitter
 * through add. It then schedules a TimerAction, built from this source and the emitter, to run
 * after delay in unit.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public final class TimerOnSubscribe implements Observable.OnSubscribe<Long> {
    final long delay;

    final TimeUnit unit;

    final Scheduler scheduler;

    public TimerOnSubscribe(long delay, TimeUnit unit, Scheduler scheduler) {
        this.delay = delay;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    @Override
    public void call(Emitter<? super Long> s) {
        Scheduler.Worker worker = scheduler.createWorker();
        s.add(worker);
        worker.schedule(new TimerAction(this, s), delay, unit);
    }
}
