package unnamed;

import android.view.View;

import java.io.File;

/**
 * The button of the install prompt after an update download: installs the downloaded APK.
 */
public class InstallClickListener implements View.OnClickListener {

    final DialogUtils.DownloadProgressDialog owner;
    final File file;

    InstallClickListener(DialogUtils.DownloadProgressDialog owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void onClick(View v) {
        ApkInstaller.install(owner.activity, file);
    }
}
