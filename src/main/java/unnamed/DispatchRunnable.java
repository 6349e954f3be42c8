/*
 * Runnable that delivers one event when run, handing the subscriber's target and the event's data
 * and flags to the subscriber's dispatcher.
 */
package unnamed;

public final class DispatchRunnable implements Runnable {
    final Subscriber holder;
    final ResultInfo event;

    DispatchRunnable(Subscriber holder, ResultInfo event) {
        this.holder = holder;
        this.event = event;
    }

    @Override
    public final void run() {
        // 执行事件分发
        holder.dispatcher.dispatch(holder.target, event.getData(), event.getFlags());
    }
}
