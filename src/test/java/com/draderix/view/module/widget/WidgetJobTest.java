/*
 * Covers setting up the home-screen widget under Robolectric's AppWidgetManager shadow. A widget
 * is created and its id handed to SelectUserActivity; with one logged-in account, that screen
 * starts SelectFolderActivity on its own. Choosing a folder row must finish the picker with
 * RESULT_OK, after which the widget view is fetched by id and checked for the mail's subject. A
 * click on the first mail row must lead MainActivity to start MailDetailActivity. The second test
 * repeats the flow for a folder whose stored name differs from the path its mail is filed under,
 * and finds that folder's row by name.
 */
package com.draderix.view.module.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.Folder;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.mail.MailRig;
import com.draderix.view.module.main.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;
import java.util.Collections;

import unnamed.DaoManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * S13: the home-screen widget is set up (account, then folder), shows the folder's mails, and a
 * tap on a mail opens it in home.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetJobTest {

    @BeforeClass
    public static void standIns() throws Exception {
        // AppRig.start runs once for the whole class, before the first test.
        AppRig.start();
    }

    @Test
    public void widgetShowsInboxAndOpensTappedMail() throws Exception {
        User user = AppRig.loggedIn();
        // The mail is filed under "Inbox", which the widget must later show as 收件箱.
        AppRig.localMail(user, "w1", "Inbox", "Widget news", "Erin");
        AppWidgetManager awm = AppWidgetManager.getInstance(AppContext.getInstance());
        ShadowAppWidgetManager widgets = shadowOf(awm);
        // createWidget binds WidgetProvider with the given layout and returns the id. The
        // configure intent must carry this id, and the rendered view is later fetched by the same
        // id.
        int widgetId = widgets.createWidget(WidgetProvider.class, R.layout.home_widget_mail_list);

        Intent configure = new Intent(AppContext.getInstance(), SelectUserActivity.class);
        configure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // One account: the folder choice opens at once.
        SelectUserActivity pickUser = Robolectric.buildActivity(SelectUserActivity.class, configure).setup().get();
        // No click is needed here: with one account, SelectUserActivity starts the folder screen
        // during setup. The intent it started carries that account's user id.
        Intent toFolder = shadowOf(pickUser).getNextStartedActivity();
        assertEquals(user.getUserid(), toFolder.getStringExtra("user_id"));

        SelectFolderActivity pickFolder = Robolectric.buildActivity(SelectFolderActivity.class, toFolder).setup().get();
        ListView folders = pickFolder.findViewById(R.id.lq);
        // The folder list may fill after setup, so the test waits for a non-null adapter with at
        // least one row before clicking.
        AppRig.until("the folders", () -> folders.getAdapter() != null && folders.getAdapter().getCount() > 0);
        // Position 0 is clicked through the ListView with no child view. The assertions below
        // expect that first folder to be the one holding the mail.
        folders.performItemClick(null, 0, 0);
        // Choosing a folder must make the picker finish itself with RESULT_OK.
        assertTrue(pickFolder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pickFolder).getResultCode());

        // The widget is read back by the id it was created with. Its texts must hold both the
        // mail's subject and the folder's shown name.
        View shown = widgets.getViewFor(widgetId);
        String texts = AppRig.texts(shown);
        assertTrue(texts, texts.contains("Widget news") && texts.contains("收件箱"));

        shown.findViewById(R.id.home_widget_row0).performClick();
        // The row's click starts its activity from the application context, so the started intent
        // is read from the application's shadow, not from a screen.
        Intent open = shadowOf(AppContext.getInstance()).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(MainActivity.ACTION_WIDGET_TO_MAIL_DETAIL, open.getAction());
        // Building MainActivity with that intent stands in for the system delivering it. The wait
        // below then looks for MailDetailActivity among the activities MainActivity starts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        AppRig.until("the mail opened", () -> {
            // peekNextStartedActivity leaves the intent in place, so every poll sees the same next
            // activity until it appears.
            Intent next = shadowOf(main).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().endsWith("MailDetailActivity");
        });
    }

    /** S13: a widget on a folder whose full name differs from its shown name lists that folder's mails and opens the tapped one. */
    @Test
    public void widgetOnASubfolderShowsItsMailsAndOpensTappedMail() throws Exception {
        User user = AppRig.loggedIn();
        // The folder is saved with getFolder() "Projects", while the mail below is filed under
        // "Work/Projects". The widget must therefore list mails under the path rather than under
        // the shown name.
        DaoManager.getInstance().saveFolders(Collections.singletonList(
                new Folder(user.getUserid() + "Projects", "Projects", "Work/Projects", -1, 0, user.getUserid())));
        AppRig.localMail(user, "w2", "Work/Projects", "Project plan", "Erin");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(AppContext.getInstance()));
        int widgetId = widgets.createWidget(WidgetProvider.class, R.layout.home_widget_mail_list);

        Intent configure = new Intent(AppContext.getInstance(), SelectUserActivity.class);
        configure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        SelectUserActivity pickUser = Robolectric.buildActivity(SelectUserActivity.class, configure).setup().get();
        SelectFolderActivity pickFolder = Robolectric.buildActivity(SelectFolderActivity.class,
                shadowOf(pickUser).getNextStartedActivity()).setup().get();
        ListView folders = pickFolder.findViewById(R.id.lq);
        AppRig.until("the folders", () -> folders.getAdapter() != null && folders.getAdapter().getCount() > 9);
        // Laying out the window gives the ListView child row views; without them, the getChildAt
        // lookup below would have nothing to tap.
        AppRig.layOut(pickFolder);
        int row = 0;
        // The loop walks adapter positions until the row whose getFolder() is "Projects". It has
        // no upper bound, so that folder must be listed.
        while (!"Projects".equals(((Folder) folders.getAdapter().getItem(row)).getFolder())) {
            row++;
        }
        // getChildAt counts from the first visible row, so the adapter position is offset by
        // getFirstVisiblePosition. For example, position 12 with 3 as the first visible row is
        // child 9.
        MailRig.tap(pickFolder, folders.getChildAt(row - folders.getFirstVisiblePosition()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));   // the list clicks once the press shows
        assertTrue(pickFolder.isFinishing());

        View shown = widgets.getViewFor(widgetId);
        assertTrue(AppRig.texts(shown), AppRig.texts(shown).contains("Project plan"));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Attaching the widget view to a plain activity gives the tap a window to go through,
        // standing in for the home screen.
        home.setContentView(shown);
        MailRig.tap(home, shown.findViewById(R.id.home_widget_row0));
        Intent open = shadowOf(AppContext.getInstance()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        AppRig.until("the mail opened", () -> {
            Intent next = shadowOf(main).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().endsWith("MailDetailActivity");
        });
    }
}
