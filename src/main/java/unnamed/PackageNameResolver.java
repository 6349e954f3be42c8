package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.List;

/**
 * Picks the package whose ZallarixPushService runs for every SDK app on the device: the one
 * installed first, leaving out the package given (one being removed). Returns null when none is
 * found; callers then use their own package.
 */
public class PackageNameResolver {

    public static String selectPackage(Context context, String excludePackageName) {
        String selected = null;
        long selectedTime = Long.MAX_VALUE;
        try {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_SERVICES);
            if (packages == null) {
                return null;
            }
            for (PackageInfo info : packages) {
                if (info.packageName.equals(excludePackageName) || !hasPushService(info)) {
                    continue;
                }
                if (selected == null || info.firstInstallTime < selectedTime
                        || (info.firstInstallTime == selectedTime && info.packageName.compareTo(selected) < 0)) {
                    selected = info.packageName;
                    selectedTime = info.firstInstallTime;
                }
            }
        } catch (Exception e) {
            PushLog.warning("PackageNameResolver, selectPackage error: " + e.getMessage());
        }
        return selected;
    }

    private static boolean hasPushService(PackageInfo info) {
        if (info.services == null) {
            return false;
        }
        for (ServiceInfo service : info.services) {
            if ("com.zallarix.pushservice.sdk.global.ZallarixPushService".equals(service.name)) {
                return true;
            }
        }
        return false;
    }
}
