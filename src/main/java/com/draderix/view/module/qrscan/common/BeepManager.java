/*
 * Gives feedback after a successful read: updatePrefs decides from the ringer mode whether a tone
 * may play and creates one ToneGenerator when needed. playBeepSoundAndVibrate then plays that tone
 * and vibrates, and close releases the generator. All three methods are synchronized on the
 * instance, so the generator is never used and released at the same moment.
 */
package com.draderix.view.module.qrscan.common;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * Beeps and vibrates briefly when a code has been read. The beep is played only in normal ring
 * mode.
 */
public final class BeepManager {
    private static final long VIBRATE_DURATION = 200L;

    private final Activity activity;
    private ToneGenerator toneGenerator;
    private boolean playBeep;
    /**
     * Always true here, since nothing in this class assigns it again.
     */
    private boolean vibrate = true;

    public BeepManager(Activity activity) {
        this.activity = activity;
        updatePrefs();
    }

    /**
     * Reads again whether a beep may sound now.
     */
    public synchronized void updatePrefs() {
        AudioManager audioService = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // A missing audio service counts as normal mode, so the beep stays on. Silent or vibrate
        // mode turns the beep off but does not release a generator that already exists.
        playBeep = audioService == null || audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        if (playBeep && toneGenerator == null) {
            try {
                // The volume is a tenth of MAX_VOLUME, that is 10 of 100. If creation throws,
                // toneGenerator stays null, the beep is skipped, and a later updatePrefs call
                // tries again.
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 10);
            } catch (RuntimeException e) {
                toneGenerator = null;
            }
        }
    }

    public synchronized void playBeepSoundAndVibrate() {
        if (playBeep && toneGenerator != null) {
            // startTone returns at once, so the vibration below starts while the 150 ms tone is
            // still playing.
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_DURATION);
            }
        }
    }

    public synchronized void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            // Setting it to null lets updatePrefs build a fresh generator if the manager is used
            // again after close.
            toneGenerator = null;
        }
    }
}
