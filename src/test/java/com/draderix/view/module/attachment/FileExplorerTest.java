/*
 * Starts FileExplorerActivity the way the composer does and walks into a folder created on
 * external storage. It picks a file there and checks that the choice survives leaving and
 * re-entering the folder. It also checks that the choice comes back as a path the composer turns
 * into an attachment. The click helper finds rows by their shown text, since the list content
 * changes as folders are entered.
 */
package com.draderix.view.module.attachment;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.module.attachment.activity.FileExplorerActivity;
import com.draderix.view.module.mail.send.NewMailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job M18: the composer's "手机文件" opens FileExplorerActivity; a file picked in a sub folder comes back in "files". */
@RunWith(RobolectricTestRunner.class)
public class FileExplorerTest {

    @Before
    public void setUp() throws Exception {
        AppRig.loggedIn();
    }

    @Test
    public void fileChosenInASubFolderIsAddedToTheMail() throws Exception {
        // A sub folder holding one file, so the pick must happen one level below the storage root.
        File docs = new File(Environment.getExternalStorageDirectory(), "Docs");
        docs.mkdirs();
        File plan = new File(docs, "plan.txt");
        Files.write(plan.toPath(), "step one".getBytes());

        NewMailActivity compose = Robolectric.buildActivity(NewMailActivity.class).setup().get();
        compose.findViewById(R.id.ph).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The fourth dialog item (index 3) starts the explorer for a result; both position and id
        // are passed as 3.
        items.performItemClick(items.getChildAt(3), 3, 3);
        ShadowActivity.IntentForResult pick = shadowOf(compose).getNextStartedActivityForResult();
        FileExplorerActivity explorer = Robolectric.buildActivity(FileExplorerActivity.class, pick.intent).setup().get();

        ListView files = explorer.findViewById(R.id.l7);
        click(files, "Docs");
        shadowOf(files).populateItems();
        // Inside Docs, a header row names the folder above, taken from
        // docs.getParentFile().getName().
        assertTrue(AppRig.texts(explorer), AppRig.texts(explorer).contains("[返回" + docs.getParentFile().getName() + "]"));
        click(files, "plan.txt");
        TextView add = explorer.findViewById(R.id.kv);
        assertEquals("添加到邮件（1）", add.getText().toString());
        // Back up through the header row and into the folder again: the file stays chosen.
        click(files, "返回" + docs.getParentFile().getName());
        // Lets the list reload after going up, before Docs is entered again.
        AppRig.settle();
        click(files, "Docs");
        // The count is still 1, so the chosen path outlives the folder change.
        assertEquals("添加到邮件（1）", add.getText().toString());
        add.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(explorer).getResultCode());
        Intent result = shadowOf(explorer).getResultIntent();
        // "files" carries absolute paths; the first must be the plan file.
        assertEquals(plan.getAbsolutePath(), result.getStringArrayListExtra("files").get(0));
        shadowOf(compose).receiveResult(pick.intent, Activity.RESULT_OK, result);
        assertEquals("plan.txt", ((com.draderix.view.model.dao.DownloadAttachFileModel) compose.mAttachmentLv.getAdapter().getItem(0)).getName());
    }

    /** Taps the row of the list that shows this text. */
    private static void click(ListView list, String text) {
        // Makes the shadow ListView create child views for the current adapter, since no real
        // layout pass runs.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRig.texts(list.getChildAt(i)).contains("[" + text + "]")) {
                // Child index i is offset by the first visible position to give the adapter
                // position that performItemClick expects.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // The failure message lists every row's texts.
        throw new AssertionError("no row " + text + " in" + AppRig.texts(list));
    }
}
