/*
 * Robolectric tests drive PermissionRequest for the camera permission on a live Activity and
 * record each PermissionCallback call, in order, in the events list, so a missing, extra or
 * repeated callback changes the list the assertions compare. The system dialog is never shown:
 * answer() takes the request code from the intent the permission request started and passes the
 * chosen permissions and results straight to the PermissionsFragment found by its tag. Permission
 * state is set with the application shadow's grantPermissions, either before a request or between
 * the request and its answer. Tests that ask twice use a new PermissionRequest each time, so the
 * state that changes the second outcome lives outside the instance.
 */
package zallarix.com.permissionmodule;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** U8: a runtime permission request reports granted or denied once, and a rationale when asked again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionRequestTest {

    /**
     * Every request in these tests asks for this one permission, and answer(int) pairs it with a
     * single result.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    private Activity activity;
    /**
     * JUnit creates a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<String> events = new ArrayList<String>();
    /**
     * Returns true from onShowRationale, so the library treats the rationale as shown by the
     * caller; compare plain below, which returns false and gets the settings dialog instead.
     */
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onGranted() {
            events.add("granted");
        }

        @Override
        public void onDenied() {
            events.add("denied");
        }

        @Override
        public boolean onShowRationale(String[] permissions) {
            // Records the first permission passed, so a test can check that the rationale names
            // the camera permission.
            events.add("rationale " + permissions[0]);
            return true;
        }
    };

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it is live when a
        // request adds its fragment.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The storage is a process-wide singleton: forget what an earlier test asked.
        PermissionStorage.getInstance(activity).preferences.edit().clear().commit();
    }

    /** The system dialog's answer, delivered to the headless fragment the request added. */
    private void answer(int result) {
        answer(CAMERA, new int[]{result});
    }

    private void answer(String[] permissions, int[] results) {
        // Taking the next started activity for result also removes it from the shadow's queue,
        // which lets a later assertNull prove that no further request was started.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // If the request added no fragment under this tag, fragment is null and the next line
        // fails the test with an exception.
        PermissionsFragment fragment = (PermissionsFragment) activity.getFragmentManager().findFragmentByTag("PermissionController");
        // The arrays are passed on unchanged, so empty arrays here model a dialog that was
        // cancelled.
        fragment.onRequestPermissionsResult(request.requestCode, permissions, results);
    }

    @Test
    public void grantedRequestReportsGrantedOnce() {
        new PermissionRequest(activity).requestPermissions(activity, CAMERA, callback);
        // The grant comes after the request, so a real request is still made, and before the
        // answer, so the state matches the granted result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answer(PackageManager.PERMISSION_GRANTED);

        assertEquals(1, events.size());
        assertEquals("granted", events.get(0));
        // An empty array means filterDenied finds nothing still denied among CAMERA.
        assertArrayEquals(new String[0], PermissionRequest.filterDenied(activity, CAMERA));
    }

    /** The system dialog cancelled (empty results) counts as denied, not granted. */
    @Test
    public void cancelledRequestReportsDenied() {
        new PermissionRequest(activity).requestPermissions(activity, CAMERA, callback);
        answer(new String[0], new int[0]);

        // singletonList equality requires exactly one event, and that event must be "denied".
        assertEquals(java.util.Collections.singletonList("denied"), events);
    }

    /** Denied, then asked again with no system rationale: the callback's rationale, no second system request. */
    @Test
    public void deniedThenAskedAgainShowsRationaleInsteadOfRequest() {
        new PermissionRequest(activity).requestPermissions(activity, CAMERA, callback);
        answer(PackageManager.PERMISSION_DENIED);
        new PermissionRequest(activity).requestPermissions(activity, CAMERA, callback);

        assertEquals(2, events.size());
        assertEquals("denied", events.get(0));
        assertEquals("rationale " + Manifest.permission.CAMERA, events.get(1));
        // Null here means the second call started no system request, since answer() had already
        // consumed the first one.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /**
     * Denied, then asked again by a caller that shows no rationale of its own: the settings dialog
     * (pinned app_name, cancle, go_setting) names the denied group, and its button opens this app's
     * settings page.
     */
    @Test
    public void deniedThenAskedAgainWithoutRationaleShowsSettingsDialog() {
        // Returning false tells the library that no rationale was shown, which leads it to its own
        // settings dialog.
        PermissionCallback plain = new PermissionCallback() {
            @Override
            public void onGranted() {
                events.add("granted");
            }

            @Override
            public void onDenied() {
                events.add("denied");
            }

            @Override
            public boolean onShowRationale(String[] permissions) {
                return false;
            }
        };
        new PermissionRequest(activity).requestPermissions(activity, CAMERA, plain);
        answer(PackageManager.PERMISSION_DENIED);
        new PermissionRequest(activity).requestPermissions(activity, CAMERA, plain);
        // Runs the main looper's pending tasks, so a dialog shown through a posted task exists
        // before getLatestDialog looks for it.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        org.robolectric.shadows.ShadowAlertDialog shown = shadowOf(dialog);
        assertEquals(activity.getString(ResourceIds.app_name), shown.getTitle().toString());
        // Ties the dialog text to buildDeniedMessage, so both must change together.
        assertEquals(PermissionUtils.buildDeniedMessage(CAMERA), shown.getMessage().toString());
        assertEquals(activity.getString(ResourceIds.cancle), dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling again lets the button's work start the settings activity before it is read back.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.content.Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The package data URI points the settings screen at this app's own details page.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        // The second request added no event, so neither denied nor granted is reported while the
        // settings dialog handles it.
        assertEquals(java.util.Collections.singletonList("denied"), events);
    }

    /** A permission already granted is reported at once, without a request. */
    @Test
    public void alreadyGrantedIsReportedWithoutRequest() {
        // Granted before the request, so no system request is expected and the test asserts that
        // none was started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        new PermissionRequest(activity).requestPermissions(activity, CAMERA, callback);

        assertEquals(1, events.size());
        assertEquals("granted", events.get(0));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
