package unnamed;

import android.view.View;

/**
 * The button of the failed-download alert; the alert closes by itself, nothing else is done.
 */
public class DownloadErrorClickListener implements View.OnClickListener {

    final DialogUtils.DownloadProgressDialog owner;

    DownloadErrorClickListener(DialogUtils.DownloadProgressDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    }
}
