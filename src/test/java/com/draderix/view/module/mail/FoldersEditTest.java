/*
 * Checks the mail folder editor with the bottom group that MailDataHandler gives from
 * getPartFolders(false) after getFolders(1) has loaded. One test checks that startToMe launches an
 * editor whose list shows 标签. The other drags the first row below the second, clicks 垃圾箱, and
 * confirms with R.id.zj. It then reads both the result intent and the positions a freshly built
 * handler loads.
 */
package com.draderix.view.module.mail;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.Folder;
import com.draderix.view.module.mail.activity.FoldersEditActivity;
import com.draderix.view.module.mail.model.MailDataHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job M21: the bottom folder group (as MailDataHandler builds it) is reordered by dragging and a
 * folder unchecked in FoldersEditActivity; the confirmed order is what the folder list is built
 * with next time.
 */
@RunWith(RobolectricTestRunner.class)
public class FoldersEditTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts logged in.
        AppRig.loggedIn();
    }

    @Test
    public void starterOpensTheEditorOverTheFolders() throws Exception {
        MailDataHandler handler = new MailDataHandler();
        // Waiting on the load means getPartFolders reads folders that are already loaded.
        AppRig.await(handler.getFolders(1));
        // startToMe only asks the context to start the screen. The test builds the activity from
        // the intent that call recorded.
        FoldersEditActivity.startToMe(AppContext.getInstance(), 0, 1, new ArrayList<>(handler.getPartFolders(false)));
        Intent open = shadowOf(AppContext.getInstance()).getNextStartedActivity();
        FoldersEditActivity edit = Robolectric.buildActivity(FoldersEditActivity.class, open).setup().get();
        assertFalse(edit.isFinishing());
        // MailRig.row gives null when no row matches. The screen's texts serve as the failure
        // message.
        assertTrue(AppRig.texts(edit), MailRig.row(edit.findViewById(R.id.lt), "标签") != null);
    }

    @Test
    public void draggedAndUncheckedFoldersAreKeptForTheFolderList() throws Exception {
        MailDataHandler handler = new MailDataHandler();
        AppRig.await(handler.getFolders(1));
        ArrayList<Folder> bottom = new ArrayList<>(handler.getPartFolders(false));
        // This is a precondition: the order expected after the drag holds only if 标签 starts first.
        assertEquals("标签", bottom.get(0).getFolder());

        // The extras "type" and "folders" are set by hand here rather than through startToMe.
        Intent open = new Intent(AppContext.getInstance(), FoldersEditActivity.class)
                .putExtra("type", 1).putExtra("folders", bottom);
        FoldersEditActivity edit = Robolectric.buildActivity(FoldersEditActivity.class, open).setup().get();
        RecyclerView list = edit.findViewById(R.id.lt);
        MailRig.row(list, "标签"); // lays the rows out
        // Drag the first row one step down, as ItemTouchHelper reports it to the screen's callback.
        ItemTouchHelper.Callback drag = (ItemTouchHelper.Callback) AppRig.field(AppRig.field(edit, "helper"), "mCallback");
        drag.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        MailRig.row(list, "垃圾箱").performClick();
        edit.findViewById(R.id.zj).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        @SuppressWarnings("unchecked")
        List<Folder> result = (List<Folder>) shadowOf(edit).getResultIntent().getSerializableExtra("folders");
        // After swapping rows 0 and 1, 已发送 leads and 标签 follows, so 已发送 must have been second in
        // the loaded group.
        assertEquals("已发送", result.get(0).getFolder());
        assertEquals("标签", result.get(1).getFolder());

        // A new handler reloads the folders, so these checks read what was kept, not the editor's
        // list in memory.
        MailDataHandler next = new MailDataHandler();
        AppRig.await(next.getFolders(1));
        for (Folder f : next.getPartFolders(false)) {
            if (f.getFolder().equals("已发送")) {
                // The kept positions are consecutive, 11 for 已发送 then 12 for 标签, matching the
                // confirmed order.
                assertEquals(11, f.position);
            } else if (f.getFolder().equals("标签")) {
                assertEquals(12, f.position);
            } else if (f.getFolder().equals("垃圾箱")) {
                // A negative position marks the clicked 垃圾箱 as hidden.
                assertTrue("unchecked folder stays hidden", f.position < 0);
            }
        }
    }
}
