/*
 * Subscriber for a statistics upload. It logs success or failure. On success, if it was built with
 * uploadVersion set, it stores the current version name under app_version in ClientState. Each
 * callback first defers to the PatchProxy hook.
 */
package unnamed;

import com.draderix.view.app.AppContext;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class StatisticsSubscriber extends SimpleSubscriber<String>
{
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Fixed per subscriber; when it is true, a successful upload records the version.
     */
    final boolean uploadVersion;

    StatisticsSubscriber(boolean uploadVersion)
    {
        super();
        this.uploadVersion = uploadVersion;
    }

    @Override
    public void onCompleted()
    {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5289, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AppLogger.info2("AppStatistics", "统计数据上传成功");
        if (uploadVersion)
        {
            // Runs only after success, so a failed upload leaves the stored version as it was.
            ClientState.put("app_version", AppContext.getInstance().getVersionName(), false);
        }
    }

    @Override
    public void onError(Throwable throwable)
    {
        if (PatchProxy.proxy(new Object[]{throwable}, this, changeQuickRedirect, false, 5290, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
            return;
        }
        AppLogger.info2("AppStatistics", "统计数据上传失败");
        // After logging, failure handling is left to SimpleSubscriber.
        super.onError(throwable);
    }
}
