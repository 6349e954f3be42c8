package com.draderix.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.draderix.view.module.common.activity.SelectMailActivity;
import com.draderix.view.module.common.activity.SplashActivity;
import com.zallarix.pushservice.sdk.global.PushRig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job S1: the app starts from its launcher (AppContext, then SplashActivity) against the stand-ins.
 * Also the README's start command: it prints the texts of the first screen and saves it to
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /**
     * Runs once before the tests, so the properties are set before the app's classes first read
     * them; these are the same steps as AppRig.start.
     */
    @BeforeClass
    public static void standIns() throws Exception {
        PushRig.start();
        System.setProperty("api.host", PushRig.api.baseUrl());
        System.setProperty("api.public", PushRig.api.hostUrl());
    }

    @Test
    public void firstRunShowsGuideAndStartOpensProviderPicker() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.draderix.view");
        // A null intent means the package declares no launcher activity.
        assertNotNull(launch);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        View start = splash.findViewById(R.id.a92);
        assertEquals(View.VISIBLE, start.getVisibility());
        show(splash);

        start.performClick();
        // The started intent is only recorded, not opened, so the check covers the target class
        // and leaves the picker itself untouched.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SelectMailActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Prints the texts the screen shows and saves a PNG of it. */
    static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("screen " + activity.getClass().getSimpleName() + ":" + AppRig.texts(root));
        // Exact specs give a fixed 720x1280 frame that matches the bitmap drawn below.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if target does not exist there,
        // FileOutputStream throws FileNotFoundException.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }
}
