/*
 * Cancels whatever the owner posted under notificationId, so posting and cancelling must use the
 * same id.
 */
package unnamed;

/**
 * Takes the finished-download notification away again.
 */
public class FollowUpNotifyTask implements Action {

    final DialogUtils.DownloadNotifier owner;

    FollowUpNotifyTask(DialogUtils.DownloadNotifier owner) {
        this.owner = owner;
    }

    @Override
    public void call() {
        owner.notificationManager.cancel(owner.notificationId);
    }
}
