package com.draderix.view.module.main;

import com.draderix.view.AppRig;
import com.draderix.view.module.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * S7: the home screen asks for the folders (POST v3/mail/folder) a few times, not over and over.
 * The mail tab asks again whenever its folder list comes back empty, so the home's data handler
 * must answer an own-domain user with its top folders built.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderRequestsTest {

    @Test
    public void homeAsksForTheFoldersOnlyAFewTimes() throws Exception {
        AppRig.loggedIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        AppRig.until("the folders asked", () -> !AppRig.state.requestsTo("v3/mail/folder").isEmpty());
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            AppRig.settle();
        }
        int asked = AppRig.state.requestsTo("v3/mail/folder").size();
        assertTrue("folder requests after 3 s: " + asked, asked <= 3);
    }
}
