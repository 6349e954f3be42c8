/*
 * Takes progress callbacks from a DownloadTask, writes them into the owner's RemoteViews and
 * reposts the owner's notification under the same id.
 */
package unnamed;

import com.draderix.view.R;
import com.draderix.view.api.DownloadTask;

/**
 * Moves the download notification's bar and percent text forward; only a higher percent is
 * posted again.
 */
public class NotificationDownloadListener implements DownloadTask.DownloadListener {

    final DialogUtils.DownloadNotifier owner;

    NotificationDownloadListener(DialogUtils.DownloadNotifier owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(long current, long contentLength, int progress, boolean done) {
        // Dropping equal or lower values keeps reposts to about one hundred per download; many
        // callbacks at 42 post only once.
        if (progress <= owner.progress) {
            return;
        }
        owner.progress = progress;
        owner.remoteViews.setProgressBar(R.id.is, 100, progress, false);
        owner.remoteViews.setTextViewText(R.id.yw, progress + "%");
        owner.notificationManager.notify(owner.notificationId, owner.notification);
    }
}
