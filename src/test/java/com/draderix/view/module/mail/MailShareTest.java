/*
 * Checks that sharing a mail from its detail screen produces one saved image and offers it to
 * other apps. Graphics run natively and ShadowBodyWebView shadows the body web view, so the mail
 * can be drawn into a bitmap. setUp seeds one mail, logs in, grants the storage write permission
 * and opens that mail. The test chooses the share item and takes the chooser the screen starts. It
 * follows the chooser's ACTION_SEND stream Uri to a file in StorageUtils2.getShareImageDir() and
 * decodes that file.
 */
package com.draderix.view.module.mail;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.draderix.view.app.AppContext;
import com.draderix.view.module.mail.activity.MailDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import unnamed.StorageUtils2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job M13: a mail shared as one image of its header and body. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowBodyWebView.class)
public class MailShareTest {

    private MailDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        MailRig.standIns();
        MailRig.state.addMail(MailRig.ACCOUNT, "Inbox", "Carol", "carol@mail.example", "Quarterly report", "Numbers attached");
        MailRig.login();
        // The permission is granted before the screen opens, so the share path can write its image
        // to external storage.
        shadowOf(AppContext.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // openInbox(1) waits for the one seeded mail, and row 0 opens it.
        detail = MailRig.openMail(MailRig.openInbox(1), 0);
    }

    @Test
    public void shareRendersTheMailIntoOneSavedImageAndOffersIt() {
        MailRig.menu(detail, MailDetailActivity.INDEX_SHATE);
        // The chooser starts after the image has been rendered and saved, so the looper is polled
        // until an activity is started.
        MailRig.until("the share chooser", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and the image Uri is read from
        // that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is found by the Uri's last path segment inside the share directory.
        File image = new File(StorageUtils2.getShareImageDir(), uri.getLastPathSegment());
        // The name must begin with the subject and an underscore, and the file must already exist.
        assertTrue(image.getName(), image.getName().startsWith("Quarterly report_") && image.exists());
        Bitmap saved = BitmapFactory.decodeFile(image.getAbsolutePath());
        // A null bitmap would mean the file is not a decodable image.
        assertNotNull(saved);
        // logo, header, the 300 px tall body and logo stacked at one width
        assertTrue(saved.getWidth() + "x" + saved.getHeight(), saved.getHeight() > 2 * saved.getWidth());
    }
}
