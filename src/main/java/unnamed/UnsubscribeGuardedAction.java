/*
 * Wraps an action so it runs only if the worker is not unsubscribed at the moment call runs;
 * otherwise call returns without running it.
 */
package unnamed;

public class UnsubscribeGuardedAction implements Action {
    final WorkerScheduler.Unsubscribable worker;
    final Action action;

    UnsubscribeGuardedAction(WorkerScheduler.Unsubscribable worker, Action action) {
        this.worker = worker;
        this.action = action;
    }

    @Override
    public void call() {
        if (worker.isUnsubscribed()) {
            return;
        }
        action.call();
    }
}
