/*
 * Drives the file-storage screens end to end under Robolectric with native graphics. A Docs folder
 * is created under the storage root and three files are copied in and recorded through receive.
 * The test then goes from the storage home into the folder's list and exercises opening a picture
 * and a text file, rename, delete, share, move and search. Steps build on each other: agenda.txt
 * is renamed to plan.txt before it is shared and searched for, and each step waits with
 * AppRig.settle or AppRig.until before its asserts.
 */
package com.draderix.view.module.fileStorage;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.module.authenticator.AuthenticatorJobsTest;
import com.draderix.view.module.fileStorage.activity.FileListActivity;
import com.draderix.view.module.fileStorage.activity.FileMoveActivity;
import com.draderix.view.module.fileStorage.activity.FileStorageActivity;
import com.draderix.view.module.fileStorage.activity.ImagePreviewActivity;
import com.draderix.view.module.fileStorage.bean.FileStorageBean;
import com.draderix.view.module.fileStorage.model.FileMoveModel;
import com.draderix.view.module.fileStorage.util.FileStorageManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import unnamed.DaoManager;

import static com.draderix.view.module.fileStorage.FileStorageJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F3, F4, F1 search: browse a folder, open a picture and a document, rename, move, share, delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileListJobsTest {

    /**
     * Runs once for the class, so AppRig.start has run before any activity is built.
     */
    @BeforeClass
    public static void standIns() throws Exception {
        AppRig.start();
    }

    /** A file received into the folder the way the mover keeps it: copied and recorded. */
    static File receive(File dir, String name, byte[] content) throws Exception {
        // The content is first written to a file in the app cache dir, outside the target folder,
        // so copyFile has a real source file to copy.
        File src = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(src.toPath(), content);
        // copyFile returns the file placed under dir. That file, not src, is recorded and
        // returned, so callers see a path inside dir.
        File kept = FileStorageManager.getInstance().copyFile(src, dir.getAbsolutePath());
        // The bean's type comes from getFileType on the copied file, so a .png and a .txt each get
        // whatever type that util gives them.
        DaoManager.getInstance().saveFileStorage(new FileStorageBean(kept, FileStorageManager.getInstance().getFileUtil().getFileType(kept)));
        return kept;
    }

    /**
     * Every row action takes this path: long-press the row's R.id.gn view, settle so the options
     * show, click the option id, then settle again. It returns list so calls can chain, and throws
     * AssertionError through row when no row shows name.
     */
    static FileListActivity longPressAndOpt(FileListActivity list, String name, int opt) {
        row(list, R.id.kc, name).findViewById(R.id.gn).performLongClick();
        AppRig.settle();
        list.findViewById(opt).performClick();
        AppRig.settle();
        return list;
    }

    @Test
    public void browseOpenRenameShareMoveDeleteSearch() throws Exception {
        AppRig.loggedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        File root = FileStorageManager.getInstance().getRootDir();
        // Stops the test here if creating Docs fails, before any file is placed.
        assertTrue(new FileMoveModel().createFolder(root.getAbsolutePath(), "Docs"));
        File docs = new File(root, "Docs");
        // A blank 64 by 48 RGB image is encoded as real PNG bytes, so photo.png is a genuine
        // picture for the preview step.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        ImageIO.write(image, "png", png);
        // receive writes these same bytes to the same cache path, cacheDir/photo.png, before
        // copying it into Docs.
        receive(docs, "photo.png", Files.readAllBytes(png.toPath()));
        receive(docs, "agenda.txt", "monday".getBytes(StandardCharsets.UTF_8));
        receive(docs, "old.txt", "stale".getBytes(StandardCharsets.UTF_8));
        // A viewer app for text on the device.
        IntentFilter text = new IntentFilter(Intent.ACTION_VIEW);
        text.addDataType("text/plain");
        text.addCategory(Intent.CATEGORY_DEFAULT);
        // Registering this component with the text/plain ACTION_VIEW filter lets a view intent for
        // a .txt resolve to it. The chooser step later expects it as its first app.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, text);

        FileStorageActivity home = Robolectric.buildActivity(FileStorageActivity.class).setup().get();
        AppRig.settle();
        row(home, R.id.l1, "Docs").findViewById(R.id.gn).performClick();
        // The folder tap only records an intent on the home. The list is built from that intent so
        // it gets the extras the home sent, and the controller is kept so the list's lifecycle can
        // be stepped later.
        ActivityController<FileListActivity> listScreen = Robolectric.buildActivity(FileListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        FileListActivity list = listScreen.get();
        AppRig.settle();

        // A picture opens in the preview.
        row(list, R.id.kc, "photo.png").findViewById(R.id.gn).performClick();
        ImagePreviewActivity preview = AppRig.next(list, ImagePreviewActivity.class);
        AppRig.settle();
        assertFalse(preview.isFinishing());
        // Back from the preview: the list in front again (the system restarts it).
        listScreen.pause().stop();
        listScreen.restart().start().resume();

        // A document opens with an app that views it.
        row(list, R.id.kc, "agenda.txt").findViewById(R.id.gn).performClick();
        AppRig.settle();
        // A tap on a text file shows a dialog rather than starting an activity, and its R.id.ic
        // recycler holds the apps.
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertNotNull(chooser);
        RecyclerView apps = chooser.findViewById(R.id.ic);
        // The dialog's RecyclerView has no children until it is measured and laid out, so
        // getChildAt(0) needs this call first.
        FileStorageJobsTest.layout(apps);
        apps.getChildAt(0).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(viewer, view.getComponent());
        // The path ends in Docs/agenda.txt, so the viewer is given the stored copy inside Docs,
        // not the cache source.
        assertTrue(view.getData().getPath().endsWith("Docs/agenda.txt"));

        // Rename agenda.txt.
        longPressAndOpt(list, "agenda.txt", R.id.kr);
        ((EditText) AuthenticatorJobsTest.findById(list, R.id.i7)).setText("plan.txt");
        AuthenticatorJobsTest.clickText(list, "确定");
        final FileListActivity docsList = list;
        // The rename counts as done once the screen shows R.string.mn. A final copy of list is
        // used because list is reassigned later, and the lambda needs an effectively final
        // variable.
        AppRig.until("the rename", () -> AppRig.texts(docsList).contains(docsList.getString(R.string.mn)));
        AppRig.settle();
        assertTrue(new File(docs, "plan.txt").exists());
        assertFalse(new File(docs, "agenda.txt").exists());

        // Delete old.txt, confirmed.
        longPressAndOpt(list, "old.txt", R.id.ko);
        // The dialog text is captured before confirming, so a failed assert reports what was asked
        // next to the list's texts.
        String asked = AuthenticatorJobsTest.dialogTexts(list);
        AuthenticatorJobsTest.clickText(list, "确定");
        AppRig.settle();
        assertFalse(asked + " / " + AppRig.texts(list), new File(docs, "old.txt").exists());

        // Share plan.txt: the share sheet lists the apps that take it.
        ShadowDialog.reset();
        longPressAndOpt(list, "plan.txt", R.id.ks);
        AppRig.until("the share sheet", () -> ShadowDialog.getLatestDialog() != null);

        // Move photo.png to the storage root.
        list = Robolectric.buildActivity(FileListActivity.class,
                new Intent().putExtra("dirPath", docs.getAbsolutePath())).setup().get();
        // A fresh list is built directly from a dirPath extra pointing at Docs instead of going
        // through the home.
        AppRig.settle();
        longPressAndOpt(list, "photo.png", R.id.kq);
        FileMoveActivity mover = AppRig.next(list, FileMoveActivity.class);
        AppRig.settle();
        // No folder row is tapped in the mover before R.id.kf, and the wait below expects
        // photo.png at the storage root.
        mover.findViewById(R.id.kf).performClick();
        // Both conditions must hold: a copy at the root is not enough, photo.png must also be gone
        // from Docs.
        AppRig.until("the move", () -> new File(root, "photo.png").exists() && !new File(docs, "photo.png").exists());

        // Search from the storage home finds plan.txt by part of its name.
        home.findViewById(R.id.a63).performClick();
        FileListActivity search = AppRig.next(home, FileListActivity.class);
        ((EditText) search.findViewById(R.id.a62)).setText("plan");
        AppRig.settle();
        // row throws AssertionError when no row shows plan.txt, so this call is the assertion.
        row(search, R.id.kc, "plan.txt");
    }
}
