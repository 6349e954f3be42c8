/*
 * Headless fragment that receives system permission results for PermissionRequest objects, keyed
 * by request code. addRequest records the request and attaches the fragment under a fixed tag
 * before the permission request is issued. A result removes the matching entry and forwards it to
 * handleResult. The fragment detaches itself once no requests are pending.
 */
package zallarix.com.permissionmodule;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PermissionsFragment extends Fragment {

    /**
     * A second request with the same code replaces the first one, which is then never notified.
     */
    private HashMap<Integer, PermissionRequest> pendingRequests = new LinkedHashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the instance across configuration changes preserves pendingRequests while a
        // system dialog is showing.
        setRetainInstance(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Removing the entry before dispatch ensures each code is handled at most once. Codes with
        // no entry are only logged.
        PermissionRequest request = pendingRequests.remove(requestCode);
        if (request != null) {
            request.handleResult(getActivity(), requestCode, permissions, grantResults);
        } else {
            Log.w("Permission", "no find requestCode " + requestCode);
        }
        removeIfIdle(getActivity());
    }

    private void removeIfIdle(Activity activity) {
        //条件：其父activity已被销毁，或者其未被加入父activity
        if (activity == null) return;

        //条件：如果已发起权限申请
        if (pendingRequests.size() != 0) return;

        Fragment fragment = activity.getFragmentManager().findFragmentByTag("PermissionController");
        if (fragment == null) return;

        activity.getFragmentManager().beginTransaction().remove(this).commit();
    }

    public void addRequest(Activity activity, int requestCode, PermissionRequest request) {
        pendingRequests.put(requestCode, request);
        addFragmentIfNeeded(activity);
    }

    private void addFragmentIfNeeded(Activity activity) {
        if (activity == null) return;
        //条件：无权限申请
        if (pendingRequests.size() == 0) return;

        //条件：已被加入
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("PermissionController");
        if (fragment != null) return;

        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Allowing state loss avoids an exception after the activity saved its state. Executing
        // pending transactions immediately attaches the fragment before PermissionRequest calls
        // requestPermissions on it.
        ft.add(this, "PermissionController").commitAllowingStateLoss();
        fm.executePendingTransactions();
    }
}
