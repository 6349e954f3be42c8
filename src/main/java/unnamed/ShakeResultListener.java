package unnamed;

import android.content.Intent;

import com.draderix.view.app.AppContext;

/**
 * The answer to the shake dialog. Yes saves a screenshot and opens it; no turns shake detection
 * off for the whole app, tells the other components with ACTION_CLOSE_SHAKE and stores the choice
 * under "isshake".
 */
public class ShakeResultListener implements BaseActivity.ShakeDialog.ResultCallback {

    final BaseActivity activity;

    ShakeResultListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Boolean result) {
        activity.dialog.dismiss();
        if (result) {
            activity.drawShotView();
        } else {
            Intent toOffIntent = new Intent();
            toOffIntent.setAction("com.draderix.view.broadcast.ACTION_CLOSE_SHAKE");
            BroadcastUtils.send(toOffIntent);
            try {
                AppContext.getInstance().shakeDetector.stop();
            } catch (Exception e) {
            }
            ClientState.put("isshake", 0, false);
        }
    }
}
