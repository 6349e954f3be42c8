/*
 * Runs two Robolectric tests on the log upload library. The first writes a crash file, starts
 * AutoUploadLog with a local uploader and waits for one sendlog request. It then finds the hourly
 * alarm by its action, fires it, and checks that the resulting schedule broadcast adds no upload.
 * The second repeats RxUtils.runOnIo until a run reuses the first run's thread. Both tests poll
 * through await, and tearDown restores the static URL_BASE that the first test points at the
 * PushRig API.
 */
package com.zallarix.cc.uploadloglib.autoUpload;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.draderix.standin.StandInState;
import com.draderix.view.api.Constant;
import com.zallarix.pushservice.sdk.global.PushRig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import rx.Subscription;

import unnamed.BaseLogUploader;
import unnamed.LogEntry;
import unnamed.RxUtils;
import unnamed.StorageUtils2;
import unnamed.UploadRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * U9: the app's start hands its crash uploader to AutoUploadLog, which uploads the crash files to
 * the server's sendlog at once; its alarm asks for the next run, which waits out the 5 minutes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoUploadLogTest {

    /**
     * Captured when the instance is built, which is before any test changes it, so tearDown can
     * put the static host back for later tests.
     */
    private String base = Constant.HOST.URL_BASE;

    @After
    public void tearDown() {
        Constant.HOST.URL_BASE = base;
    }

    /** Sends crash files the way CrashLogUploader does (it needs AppContext for the user). */
    static class CrashUploader extends BaseLogUploader {
        @Override
        public void upload(LogEntry log) {
            // Entries whose absolute path lacks "crash" return without sending anything.
            if (!log.file.getAbsolutePath().contains("crash")) {
                return;
            }
            UploadRequest request = UploadRequest.create("2980");
            request.setSilent(false);
            request.setUserInfo("ann@mail.example", "1.0");
            // addItems returns the request that the extra and the compress flag are then set on,
            // and the file goes by its absolute path.
            UploadRequest crashRequest = request.addItems("CrashMD5_file", 2, new String[]{log.file.getAbsolutePath()});
            crashRequest.addExtra("CrashMD5_file", "", -1);
            crashRequest.setCompress(false);
            crashRequest.submit();
        }
    }

    @Test
    public void crashFilesAreUploadedAndTheAlarmAsksForTheNextRun() throws Exception {
        // reset hands back the recorder whose requestsTo lists calls per path, and the upload host
        // is then aimed at that same API.
        StandInState server = PushRig.reset();
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        Constant.HOST.URL_BASE = PushRig.api.baseUrl();
        // Written before start so the immediate first upload pass can find it.
        File crash = new File(StorageUtils2.getCrashDir(), "1700000000000.txt");
        try (FileOutputStream out = new FileOutputStream(crash)) {
            out.write("java.lang.IllegalStateException: boom".getBytes(StandardCharsets.UTF_8));
        }

        AutoUploadLog.start(app, new CrashUploader());
        await("the crash upload", () -> server.requestsTo("sendlog").size() == 1);
        String upload = server.requestsTo("sendlog").get(0);
        assertTrue(upload, upload.startsWith("POST sendlog "));
        assertTrue(upload, upload.contains("appid=2980") && upload.contains("user=ann@mail.example")
                && upload.contains("compress=false"));

        ShadowAlarmManager.ScheduledAlarm alarm = null;
        ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
        // Keeps the scheduled alarm whose PendingIntent carries the autoUpload alarm action and
        // skips all other alarms.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if ("com.zallarix.cc.uploadloglib.autoUpload.alarm".equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                alarm = a;
            }
        }
        assertNotNull(alarm);
        assertEquals(android.app.AlarmManager.INTERVAL_HOUR, alarm.interval);
        // Firing delivers the alarm's intent, which is expected to lead to the schedule broadcast
        // awaited next.
        alarms.fireAlarm(alarm);
        await("the schedule broadcast", () -> {
            for (Intent i : shadowOf(app).getBroadcastIntents()) {
                if ("com.zallarix.cc.uploadloglib.autoUpload.schedule".equals(i.getAction())) {
                    return true;
                }
            }
            return false;
        });
        // The pause and looper idle give any upload started by the broadcast time to land, and the
        // count must still be one because the next run waits out its interval.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.requestsTo("sendlog").size());
    }

    /** A crash report's io run (RxUtils.runOnIo) gives its thread back: a later run gets it again. */
    @Test
    public void ioRunsGiveTheirThreadBack() throws Exception {
        Thread first = null;
        for (int i = 0; i < 40; i++) {
            Thread[] ran = new Thread[1];
            Subscription run = RxUtils.runOnIo(() -> ran[0] = Thread.currentThread());
            // A run counts as finished once unsubscribed, and the short sleep lets its worker
            // become free before the next run.
            await("the run", run::isUnsubscribed);
            Thread.sleep(20);
            if (first == null) {
                first = ran[0];
            } else if (ran[0] == first) {
                return;
            }
        }
        // Reached only after 40 runs with none on the first run's thread.
        fail("each run kept an io thread of its own");
    }

    /**
     * Every 20 ms it idles the main looper so posted work runs, then checks the condition, and it
     * fails naming the awaited thing after 30 s.
     */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }
}
