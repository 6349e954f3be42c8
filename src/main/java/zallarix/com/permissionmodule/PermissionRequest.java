package zallarix.com.permissionmodule;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Holds one request at a time. callback and requestCode are overwritten by each requestPermissions
 * call, and the callback is cleared after its first notification.
 */
public class PermissionRequest {

    private int requestCode;

    private PermissionsFragment fragment = null;

    private PermissionCallback callback;

    public PermissionRequest(Activity activity) {
        // The fragment is only attached to an activity when a request is sent on API 23 and above.
        fragment = new PermissionsFragment();
    }

    /**
     * Checks if the app-op for the given permission allows access.
     *
     * @param context    The context to use.
     * @param permission The permission to check.
     * @return Whether this permission is granted with care to app-ops. By default the
     * permission is allowed.
     * @see AppOpsManagerCompat#MODE_ALLOWED
     * @see AppOpsManagerCompat#MODE_IGNORED
     * @see AppOpsManagerCompat#MODE_ERRORED
     */
    private static boolean isAppOpAllowed(Context context, String permission) {
        // A permission with no matching app-op is reported as allowed without any further check.
        final String op = AppOpsManagerCompat.permissionToOp(permission);
        if (op == null) {
            return true;
        }

        // Both the op mode and the plain permission check must pass. noteOp records an access as
        // well as reading the mode.
        return (AppOpsManagerCompat.noteOp(context, op, android.os.Process.myUid(),
                context.getPackageName()) == AppOpsManagerCompat.MODE_ALLOWED
                && PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Request permissions.
     *
     * @param activity    activity.
     * @param permissions need request permissions.
     * @param callback    PermissionCallback.
     */
    public void requestPermissions(final Activity activity, final String[] permissions, final PermissionCallback callback) {
        requestPermissions(activity, permissions, callback, null);
    }

    /**
     * Request permissions.
     *
     * @param activity      activity.
     * @param permissions   need request permissions.
     * @param callback      PermissionCallback.
     * @param deniedMessage message shown when the permissions can no longer be requested; a default one is built if empty.
     */
    public void requestPermissions(final Activity activity, final String[] permissions, final PermissionCallback callback, String deniedMessage) {
        this.callback = callback;

        // Null below API 23, which the next check treats as all granted.
        final String[] deniedPermissions = filterDenied(activity, permissions);

        // If all of the applying permissions already granted.
        if (deniedPermissions == null || deniedPermissions.length <= 0) {
            // Notify granted.
            notifyGranted();
            return;
        }

        // False if any group was marked as asked before and the system would show no rationale for
        // it. Then only the rationale callback or the settings message is used.
        if (shouldShowRationale(activity, deniedPermissions)) {
            // Random code.
            Random r = new Random(System.currentTimeMillis());
            // Code in 0..254. It must be set before the request, because handleResult compares the
            // returned code with it.
            requestCode = r.nextInt(255);

            //mark 该权限皆已提示
            PermissionUtils.markAsked(activity, deniedPermissions);

            requestSystemPermissions(activity, deniedPermissions);
        } else {
            // notifyRationale clears the callback, so neither onGranted nor onDenied follows on
            // this branch.
            if (!notifyRationale(deniedPermissions)) {
                // A null or empty deniedMessage falls back to a text built from the denied groups.
                String finalDeniedMessage = TextUtils.isEmpty(deniedMessage) ? PermissionUtils.buildDeniedMessage(deniedPermissions) : deniedMessage;

                PermissionUtils.showMessage(activity, finalDeniedMessage);
            }
        }
    }

    /**
     * Checks application's runtime permissions.
     *
     * @param context     context.
     * @param permissions The permissions names.
     * @return true will be returned if all permissions of the parameters are granted.
     */
    public static boolean allGranted(final Context context, String[] permissions) {
        // An empty array yields true.
        for (String permission : permissions) {
            boolean grant = isGranted(context, permission);
            if (!grant) {
                return false;
            }
        }
        return true;
    }

    /**
     * Begin request the permissions.
     *
     * @param activity    activity.
     * @param permissions permissions.
     */
    public void requestSystemPermissions(final Activity activity, final String[] permissions) {
        // Only reached by a direct call below API 23, since requestPermissions returns earlier
        // there. The result then goes to the activity, not to handleResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        } else {
            // Registered before the request, so the fragment can route the result back by its
            // code.
            fragment.addRequest(activity, requestCode, this);
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    private void notifyDenied() {
        if (callback != null) {
            callback.onDenied();
            callback = null;
        }
    }

    /**
     * Filter the denied permissions.
     *
     * @param context     context.
     * @param permissions The permissions names.
     * @return Need to request permissions.
     */
    public static String[] filterDenied(final Context context, String[] permissions) {
        // Below API 23 nothing needs to be requested at runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }

        // Null permissions give an empty array, which the caller treats as all granted.
        List<String> deniedPermissionList = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                boolean isGranted = isGranted(context, permission);
                if (!isGranted) {
                    deniedPermissionList.add(permission);
                }
            }
        }

        return deniedPermissionList.toArray(new String[0]);
    }

    /**
     * Check one runtime permission is granted or denied.
     *
     * @param context    The specified context.
     * @param permission Required permission.
     * @return true the permission is granted, otherwise is denied.
     */
    public static boolean isGranted(final Context context, final String permission) {
        boolean isGranted;
        // For that manufacturer on API 23 and above, the app-op mode must also be allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            isGranted = isAppOpAllowed(context, permission);
        } else {
            isGranted = PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return isGranted;
    }

    /**
     * Check whether the system request may be shown for these permissions: false if one of them
     * was already requested before and the system no longer shows a rationale for it.
     *
     * @param activity    activity.
     * @param permissions permissions.
     */
    public static boolean shouldShowRationale(final Activity activity, String[] permissions) {
        boolean shouldShow = false;

        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {

                // Reads the stored "asked" flag for the permission's group, not the runtime grant.
                boolean alreadyRequested = PermissionUtils.wasAsked(activity, permission);

                boolean needShow = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);

                if (alreadyRequested && !needShow) {
                    return false;
                }
            }

            // Reached only for non-empty input. Null or empty input returns false.
            shouldShow = true;
        }
        return shouldShow;
    }


    /**
     * Handle request result.
     *
     * @param activity     activity.
     * @param requestCode  request code.
     * @param permissions  permissions.
     * @param grantResults grant state.
     */
    protected void handleResult(final Activity activity, final int requestCode, String[] permissions, int[] grantResults) {
        // A result for another code is ignored and leaves the callback set.
        if (requestCode != this.requestCode) return;

        boolean isGranted = grantResults.length > 0;
        // Granted only if there is a result and every result is granted.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                isGranted = false;
                break;
            }
        }

        // For apps targeting below API 23, re-check the permissions instead of trusting grantResults.
        if (activity != null) {
            // Stays -1 if reading fails, which counts as below API 23 and triggers the re-check.
            int targetSdkVersion = -1;
            try {
                targetSdkVersion = activity.getApplicationInfo().targetSdkVersion;
            } catch (Exception e) {
            }

            if (targetSdkVersion < Build.VERSION_CODES.M) {
                isGranted = allGranted(activity, permissions);

            }
        }

        if (isGranted) {
            // Notify granted.
            notifyGranted();
        } else {
            // Notify denied.
            notifyDenied();
        }
    }

    /**
     * Clearing the callback makes each notification fire at most once per request.
     */
    private void notifyGranted() {
        if (callback != null) {
            callback.onGranted();
            callback = null;
        }
    }

    /**
     * The callback is cleared even if onShowRationale throws. Returning false with no callback
     * lets the default message show.
     */
    private boolean notifyRationale(String[] permissions) {
        if (callback != null) {
            try {
                return callback.onShowRationale(permissions);
            } finally {
                callback = null;
            }
        }
        return false;
    }
}
