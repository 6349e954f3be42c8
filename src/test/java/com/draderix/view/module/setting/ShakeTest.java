/*
 * Drives the shake feature of the help centre under Robolectric. helpWithShakeOn logs in, adds an
 * accelerometer to the shadow sensor manager, opens the help centre and turns its shake switch on,
 * so it must run before shake(), which uses both fields. shake() feeds one accelerometer event to
 * the listeners, and the dialog it leads to is read as windows(help).get(0), since windows lists
 * showing dialog windows before the activity's own. One test follows the screenshot through the
 * editor's pen, mosaic, undo and done into the feedback composer. The other declines in the dialog
 * and checks that the stored flag, the sensor listener and the switch all turn off.
 */
package com.draderix.view.module.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.draderix.base.widget.SettingView;
import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.module.mail.send.FeedbackMailActivity;
import com.draderix.view.module.setting.activity.HelpActivity;
import com.draderix.view.module.setting.activity.ScreenShotActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;

import unnamed.ClientState;
import unnamed.ViewIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** G8 and S14: the shake switch of the help centre; a shake leads to the screenshot editor and the feedback composer. */
@RunWith(RobolectricTestRunner.class)
public class ShakeTest {

    /**
     * Set by helpWithShakeOn; shake() and the listener assertions read it.
     */
    private ShadowSensorManager sensors;
    private Sensor accelerometer;

    /** The help centre with its shake switch turned on by the user. */
    private HelpActivity helpWithShakeOn() throws Exception {
        SettingsRig.loggedIn();
        SensorManager sm = (SensorManager) AppContext.getInstance().getSystemService(Context.SENSOR_SERVICE);
        sensors = shadowOf(sm);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor is added before the switch is clicked, so the listener registration checked
        // below has an accelerometer to attach to.
        sensors.addSensor(accelerometer);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // The click goes to the switch widget inside the abm setting row, not to the row itself.
        help.findViewById(R.id.abm).findViewById(ViewIds.widgetSwitch).performClick();
        // Turning the switch on stores 1 under "isshake"; the decline test expects 0 there
        // afterwards.
        assertEquals(1, ClientState.get("isshake", 0, false));
        assertTrue(sensors.hasListener(AppContext.getInstance().shakeDetector));
        return help;
    }

    /**
     * One reading with a large x value of 30 is sent; the test relies on a single event being
     * enough to trigger the dialog.
     */
    private void shake() {
        SensorEvent event = SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{30f, 5f, 9.8f}).setTimestamp(1L).build();
        sensors.sendSensorEventToListeners(event);
        // Settling lets the main looper run the work the event posted.
        SettingsRig.settle();
    }

    /** A finger drawn across the middle of the view. */
    private static void stroke(View view) {
        // Three events, DOWN, MOVE and UP, 20 ms apart at mid height and at 1/4, 2/4 and 3/4 of
        // the width; for a view 400 wide that is x = 100, 200, 300. The view needs a laid-out
        // size, or every point is 0.
        long down = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(down, down + 20 * i, actions[i],
                    view.getWidth() * (1 + i) / 4f, view.getHeight() / 2f, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void shakeTakesScreenshotToEditorAndFeedback() throws Exception {
        HelpActivity help = helpWithShakeOn();
        shake();
        // Commits the dialog fragment now, so its dialog is showing when windows() looks for it.
        help.getSupportFragmentManager().executePendingTransactions();
        SettingsRig.windows(help).get(0).findViewById(R.id.a7a).performClick();
        SettingsRig.settle();

        Intent shot = shadowOf(help).getNextStartedActivity();
        // The shake dialog's a7a button starts the screenshot editor, and its intent's "path"
        // points at a capture already written to disk.
        assertEquals(ScreenShotActivity.class.getName(), shot.getComponent().getClassName());
        String path = shot.getStringExtra("path");
        assertTrue(new File(path).length() > 0);

        // The editor is built from that same intent, so it opens the captured file.
        ScreenShotActivity editor = Robolectric.buildActivity(ScreenShotActivity.class, shot).setup().get();
        // Gives the editor's views real sizes, which stroke() needs for its coordinates.
        AppRig.layOut(editor);
        // the pen's colour is picked among the swatches it opens
        SettingsRig.click(editor, "画笔");
        PopupWindow colours = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(colours.isShowing());
        // Picking the m8 swatch must close the popup and turn the ra background green.
        colours.getContentView().findViewById(R.id.m8).performClick();
        assertFalse(colours.isShowing());
        assertEquals(Color.GREEN, ((ColorDrawable) editor.findViewById(R.id.ra).getBackground()).getColor());
        // a mosaic stroke hides the bars while it is drawn; they come back, and the stroke is undone
        SettingsRig.click(editor, "马赛克");
        View picture = editor.findViewById(R.id.vt);
        View bottom = editor.findViewById(R.id.dy);
        stroke(picture);
        // The bottom bar's translationY returning to 0 marks the end of the stroke's hiding of the
        // bars.
        SettingsRig.until("the bars back", () -> bottom.getTranslationY() == 0);
        // "strokes" is read reflectively from the picture view: one recorded stroke, then none
        // after undo.
        assertEquals(1, ((java.util.List<?>) AppRig.field(picture, "strokes")).size());
        SettingsRig.click(editor, "撤销");
        assertEquals(0, ((java.util.List<?>) AppRig.field(picture, "strokes")).size());
        SettingsRig.click(editor, "完成");
        // "完成" starts the feedback composer with the same path, keeps the file and finishes the
        // editor.
        Intent feedback = shadowOf(editor).getNextStartedActivity();
        assertEquals(FeedbackMailActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals(path, feedback.getStringExtra("imagePath"));
        assertTrue(new File(path).exists());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void declineInShakeDialogTurnsShakeOffEverywhere() throws Exception {
        HelpActivity help = helpWithShakeOn();
        shake();
        help.getSupportFragmentManager().executePendingTransactions();
        SettingsRig.windows(help).get(0).findViewById(R.id.a6t).performClick();
        SettingsRig.settle();
        // Declining with a6t turns shake off in three places: the stored flag, the sensor listener
        // and the help centre's switch.
        assertEquals(0, ClientState.get("isshake", 0, false));
        assertFalse(sensors.hasListener(AppContext.getInstance().shakeDetector));
        assertFalse(((SettingView) help.findViewById(R.id.abm)).isChecked());
    }
}
