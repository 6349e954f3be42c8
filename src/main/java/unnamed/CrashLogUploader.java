/*
 * Uploads crash log files. upload hands each entry to uploadCrashLog, which skips any file whose
 * path lacks "crash". It then sends that file in a non-silent, uncompressed request carrying the
 * current user's mail address and the app version.
 */
package unnamed;

import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.User;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CrashLogUploader extends BaseLogUploader {
    public static ChangeQuickRedirect changeQuickRedirect;

    private void uploadCrashLog(LogEntry log) {
        // When the robust patch proxy reports the call as handled, the patched code has run and
        // this body is skipped.
        if (PatchProxy.proxy(new Object[]{log}, this, changeQuickRedirect, false, 5530, new Class[]{LogEntry.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!log.file.getAbsolutePath().contains("crash")) {
            return;
        }

        User user = AppContext.getInstance().getCurrentUser();
        AppLogger.info2("LogSender2980", "upload log " + log.description);
        // With no signed-in user an empty address is sent, so the upload still proceeds.
        String userAddress = user == null ? "" : user.getMailAddress();
        UploadRequest request = UploadRequest.create("2980");
        request.setSilent(false);
        request.setUserInfo(userAddress, AppContext.getInstance().getVersionName());
        final UploadRequest crashRequest = request.addItems("CrashMD5_file", 2, new String[]{log.file.getAbsolutePath()});
        crashRequest.addExtra("CrashMD5_file", "", -1);
        crashRequest.setCompress(false);
        crashRequest.submit();
    }

    @Override
    public void upload(LogEntry logEntry) {
        if (PatchProxy.proxy(new Object[]{logEntry}, this, changeQuickRedirect, false, 5529, new Class[]{LogEntry.class}, Void.TYPE).isSupported) {
            return;
        }
        this.uploadCrashLog(logEntry);
    }
}
