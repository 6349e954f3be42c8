package unnamed;

import com.draderix.view.app.ShakeDetector;

/**
 * Shows the activity's shake dialog when the device is shaken while the activity is visible and
 * the dialog is not already up.
 */
public class ShakeDetectorListener implements ShakeDetector.OnShakeListener {

    final BaseActivity activity;

    ShakeDetectorListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShake() {
        if (activity.isFinishing() || !activity.isActivityVisible() || activity.dialog.isAdded()) {
            return;
        }
        activity.dialog.show(activity.getSupportFragmentManager(), "shake");
    }
}
