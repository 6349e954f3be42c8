/*
 * Maps runtime permissions to permission groups and records by group whether a request was already
 * made. It also builds a Chinese denial message from the denied groups, shows that message in a
 * dialog on the main thread, and opens the app's system settings page. PermissionStorage holds the
 * asked flags, so a permission and its group share one flag.
 */
package zallarix.com.permissionmodule;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.HashSet;

public class PermissionUtils {

    private static String[] permissionGroups = new String[]{
            Manifest.permission_group.CALENDAR,
            Manifest.permission_group.CONTACTS,
            Manifest.permission_group.LOCATION,
            Manifest.permission_group.SENSORS,
            Manifest.permission_group.SMS,
            Manifest.permission_group.STORAGE
    };

    /**
     * First compares the text after the last '_' with the last dotted segment of each listed
     * group. For example, ACCESS_FINE_LOCATION yields "LOCATION" and maps to the LOCATION group.
     * Unmatched permissions go to the switch. A permission with no mapping returns itself, so it
     * becomes its own storage key.
     */
    public static String toPermissionGroup(String permission) {

        String name = permission.substring(permission.lastIndexOf('_') + 1);

        for (String group : permissionGroups) {

            if (name.equals(group.substring(group.lastIndexOf('.') + 1))) {

                return group;

            }

        }

        String group;

        switch (permission) {

            // GET_ACCOUNTS yields "ACCOUNTS", and CAMERA has no '_', so the whole name is
            // compared. Neither matches above, which is why they are handled explicitly here.
            case Manifest.permission.RECEIVE_WAP_PUSH:

            case Manifest.permission.RECEIVE_MMS:

            case "android.permission.READ_CELL_BROADCASTS":

                group = Manifest.permission_group.SMS;

                break;

            case Manifest.permission.READ_PHONE_STATE:

            case Manifest.permission.CALL_PHONE:

            case Manifest.permission.READ_CALL_LOG:

            case Manifest.permission.WRITE_CALL_LOG:

            case Manifest.permission.ADD_VOICEMAIL:

            case Manifest.permission.USE_SIP:

            case Manifest.permission.PROCESS_OUTGOING_CALLS:

                group = Manifest.permission_group.PHONE;

                break;

            case Manifest.permission.CAMERA:

                group = Manifest.permission_group.CAMERA;

                break;

            case Manifest.permission.RECORD_AUDIO:

                group = Manifest.permission_group.MICROPHONE;

                break;

            case Manifest.permission.GET_ACCOUNTS:

                group = Manifest.permission_group.CONTACTS;

                break;

            default:

                group = permission;

                break;

        }

        return group;

    }

    public static void showMessage(Context context, String deniedMessage) {
        // Posting the dialog to the main looper lets callers on any thread trigger it. The dialog
        // then runs asynchronously, after this method returns.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new PermissionDialog(context, deniedMessage));
    }

    protected static boolean wasAsked(Context context, String permission) {
        // Converting to the group means asking for one permission counts as asking for every
        // permission that maps to the same group.
        String group = PermissionUtils.toPermissionGroup(permission);
        return PermissionStorage.getInstance(context).wasAsked(group);
    }

    /**
     * Each permission marks its group, and each mark is committed separately.
     */
    protected static void markAsked(Context context, String[] permissions) {
        for (String permission : permissions) {
            String group = PermissionUtils.toPermissionGroup(permission);

            PermissionStorage.getInstance(context).setAsked(group, true);
        }
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Targets this app's own details page through a package: URI.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK is required when the context is not an Activity. The other two flags keep the
        // settings screen out of the back stack and the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    protected static String buildDeniedMessage(String[] permissions) {

        if (permissions == null || permissions.length < 0) return null;
        // The set collapses permissions of the same group into one label. Its iteration order is
        // unspecified, so label order can vary.
        HashSet<String> deniedGroup = new HashSet<>();
        for (String permission : permissions) {
            deniedGroup.add(PermissionUtils.toPermissionGroup(permission));
        }

        StringBuilder sb = new StringBuilder();

        for (String group : deniedGroup) {
            // Each known group adds a Chinese label and a space. Groups without a case, including
            // unmapped permission names, add nothing, so the message may hold only the fixed
            // suffix.
            switch (group) {
                case Manifest.permission_group.SMS:
                    sb.append("短信").append(" ");
                    break;
                case Manifest.permission_group.SENSORS:
                    sb.append("传感器").append(" ");
                    break;
                case Manifest.permission_group.CALENDAR:
                    sb.append("日历").append(" ");
                    break;
                case Manifest.permission_group.LOCATION:
                    sb.append("位置").append(" ");
                    break;
                case Manifest.permission_group.STORAGE:
                    sb.append("存储").append(" ");
                    break;
                case Manifest.permission_group.MICROPHONE:
                    sb.append("录音").append(" ");
                    break;
                case Manifest.permission_group.CAMERA:
                    sb.append("相机").append(" ");
                    break;
                case Manifest.permission_group.CONTACTS:
                    sb.append("通讯录").append(" ");
                    break;
                case Manifest.permission_group.PHONE:
                    sb.append("电话").append(" ");
                    break;
            }
        }

        // The suffix says the permission request was denied and asks the user to grant it under
        // "App info -> Permissions".
        sb
                .append("权限申请被拒绝，请到 “应用信息 -> 权限”").append(" ")
                .append("中授予！");

        return sb.toString();
    }
}
