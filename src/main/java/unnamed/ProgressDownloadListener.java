/*
 * Keeps the highest percent shown in owner.progress. View updates are posted through the
 * activity's runOnUiThread, so they run on the UI thread whichever thread calls onProgress.
 */
package unnamed;

import com.draderix.view.api.DownloadTask;

/**
 * Moves the update dialog's bar and percent text forward; only a higher percent is shown.
 */
public class ProgressDownloadListener implements DownloadTask.DownloadListener {

    final DialogUtils.DownloadProgressDialog owner;

    ProgressDownloadListener(DialogUtils.DownloadProgressDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(long current, long contentLength, final int progress, boolean done) {
        // An equal or lower percent is dropped. For example, a second 42 after 42 posts nothing,
        // so each step is posted only once.
        if (progress <= owner.progress) {
            return;
        }
        owner.progress = progress;
        owner.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                owner.progressBar.setProgress(progress);
                owner.progressText.setText(progress + "%");
            }
        });
    }
}
