package com.draderix.view.module.fileStorage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.module.authenticator.AuthenticatorJobsTest;
import com.draderix.view.module.fileStorage.activity.FileListActivity;
import com.draderix.view.module.fileStorage.activity.FileMoveActivity;
import com.draderix.view.module.fileStorage.activity.FileStorageActivity;
import com.draderix.view.module.fileStorage.model.FileStorageModel;
import com.draderix.view.module.fileStorage.util.FileStorageManager;
import com.draderix.view.module.mail.MailRig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import unnamed.DaoManager;
import unnamed.RecyclerTouchListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F1, F2, F5: storage home, a folder created, a file shared in from another app copied into it. */
@RunWith(RobolectricTestRunner.class)
public class FileStorageJobsTest {

    @BeforeClass
    public static void standIns() throws Exception {
        AppRig.start();
    }

    /** The row of a file list that shows the text (lays the list out first). */
    public static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 4000);
    }

    public static View row(Activity activity, int listId, String text) {
        RecyclerView rv = activity.findViewById(listId);
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (AuthenticatorJobsTest.find(rv.getChildAt(i), text) != null) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + ":" + AppRig.texts(rv));
    }

    private static boolean shows(Activity screen, int list, String text) {
        try {
            row(screen, list, text);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /**
     * The home's new folder is in the records when createFolder returns, before the list is read
     * again. The test holds a transaction, so an insert left to another thread could not land.
     */
    @Test
    public void createdFolderIsRecordedBeforeTheListReloads() throws Exception {
        AppRig.loggedIn();
        SQLiteDatabase db = DaoManager.getInstance().getDaoSession().getDatabase();
        db.beginTransaction();
        try {
            assertTrue(new FileStorageModel().createFolder("Work"));
            assertTrue(DaoManager.getInstance().hasFileStorage(
                    FileStorageManager.getInstance().getRootPath() + File.separator + "Work"));
        } finally {
            db.endTransaction();
        }
    }

    /** A finger's tap on a folder gone from disk only offers to delete its row; nothing opens. */
    @Test
    public void tapOnAFolderGoneFromDiskOnlyOffersItsDeletion() throws Exception {
        AppRig.loggedIn();
        assertTrue(new FileStorageModel().createFolder("Gone"));
        assertTrue(new File(FileStorageManager.getInstance().getRootDir(), "Gone").delete());
        FileStorageActivity home = Robolectric.buildActivity(FileStorageActivity.class).setup().get();
        AppRig.settle();
        MailRig.tap(home, row(home, R.id.l1, "Gone"));
        assertTrue(AuthenticatorJobsTest.dialogTexts(home).contains(home.getString(R.string.h2)));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void createFolderReceiveSharedFileCopyIntoIt() throws Exception {
        AppRig.loggedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        File root = FileStorageManager.getInstance().getRootDir();
        FileStorageActivity home = Robolectric.buildActivity(FileStorageActivity.class).setup().get();
        AppRig.settle();

        // New folder through the dialog; its row shows.
        home.findViewById(R.id.kz).performClick();
        AppRig.settle();
        ((EditText) AuthenticatorJobsTest.findById(home, R.id.i7)).setText("Trips");
        AuthenticatorJobsTest.clickText(home, "确定");
        AppRig.until("the Trips row", () -> shows(home, R.id.l1, "Trips"));
        assertTrue(new File(root, "Trips").isDirectory());
        // The same name again is refused with a tip.
        home.findViewById(R.id.kz).performClick();
        AppRig.settle();
        ((EditText) AuthenticatorJobsTest.findById(home, R.id.i7)).setText("Trips");
        AuthenticatorJobsTest.clickText(home, "确定");
        AppRig.until("the refusal tip", () -> AppRig.texts(home).contains(home.getString(R.string.go)));

        // Another app shares a file: storage opens, the mover lists the folders, the user picks
        // Trips and moves it there; the file is copied in.
        File shared = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        Files.write(shared.toPath(), "packing list".getBytes(StandardCharsets.UTF_8));
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        FileStorageActivity receiving = Robolectric.buildActivity(FileStorageActivity.class, send).setup().get();
        AppRig.until("the mover", () -> shadowOf(receiving).peekNextStartedActivityForResult() != null);
        FileMoveActivity mover = AppRig.next(receiving, FileMoveActivity.class);
        AppRig.until("the Trips row", () -> shows(mover, R.id.lz, "Trips"));
        row(mover, R.id.lz, "Trips").findViewById(R.id.gn).performClick();
        AppRig.settle();
        mover.findViewById(R.id.kf).performClick();
        File copied = new File(root, "Trips/notes.txt");
        AppRig.until("the copy", copied::exists);
        AppRig.settle();
        assertEquals("packing list", new String(Files.readAllBytes(copied.toPath()), StandardCharsets.UTF_8));
        assertTrue(shared.exists());

        // On the storage home a finger's tap on Trips opens its list; swiped left, the row shows
        // 删除, which deletes it once confirmed.
        MailRig.tap(home, row(home, R.id.l1, "Trips"));
        assertEquals(FileListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        MailRig.swipe(home, row(home, R.id.l1, "Trips"), -150);
        assertTrue(((RecyclerTouchListener) AppRig.field(home, "mItemTouchListener")).isOpen());
        MailRig.tap(home, row(home, R.id.l1, "Trips").findViewById(R.id.gs));
        AuthenticatorJobsTest.clickText(home, "确定");
        AppRig.until("Trips deleted", () -> !new File(root, "Trips").exists() && !shows(home, R.id.l1, "Trips"));
    }
}
