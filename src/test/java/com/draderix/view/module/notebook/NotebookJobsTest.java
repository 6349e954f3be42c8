/*
 * Runs notebook jobs end to end under Robolectric: notes are seeded through PimRig's HTTP API with
 * addNote, the notes screen is built with openNotes, and each outcome is checked on screen by
 * polling with await or in the notes PimRig.state keeps for AppRig.ACCOUNT. PimRig.start runs once
 * for the class and PimRig.login before every test, so each test posts with a current user token.
 * Robolectric does not launch the screens a tap starts, so each test reads the started intent from
 * the shadow, builds that activity itself and hands results back with receiveResult. The row and
 * findWebView helpers find the views the tests act on.
 */
package com.draderix.view.module.notebook;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.module.contacts.ContactsJobsTest;
import com.draderix.view.module.contacts.PimRig;
import com.draderix.view.module.main.activity.AppItemContentActivity;
import com.draderix.view.module.mail.MailRig;
import com.draderix.view.module.mail.activity.CreateFolderActivity;
import com.draderix.view.module.notebook.activity.ClassifyNoteActivity;
import com.draderix.view.module.notebook.activity.NoteDetailActivity;
import com.draderix.view.module.notebook.activity.NoteEditActivity;
import com.draderix.view.view.localAlbum.SystemAlbumActivity;
import com.draderix.view.module.notebook.activity.NoteListActivity;
import com.draderix.view.view.picker.MarkCalendar;
import com.draderix.view.model.dao.Notebook;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.RecyclerTouchListener;

import static com.draderix.view.module.contacts.PimRig.await;
import static com.draderix.view.module.contacts.PimRig.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs N1-N6: the notebook against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class NotebookJobsTest {

    /**
     * Runs once for the class; login and every request below depend on it.
     */
    @BeforeClass
    public static void standIns() throws Exception {
        PimRig.start();
    }

    /**
     * Runs before each test so that PimRig.user, whose token addNote sends, is set for every test.
     */
    @Before
    public void logIn() throws Exception {
        PimRig.login();
    }

    /**
     * Posts subject and body with an empty categoryId and returns the reply's "message" object,
     * from which tests read the new note's id and body.
     */
    static JsonObject addNote(String subject, String body) throws Exception {
        return PimRig.post("v5/notebook", "token", PimRig.user.getToken(), "subject", subject, "body", body,
                "categoryId", "").getAsJsonObject("message");
    }

    /**
     * The tests compare its size and read its first or last entry, so they depend on the order in
     * which PimRig.state returns the notes.
     */
    static List<JsonObject> notes() {
        return PimRig.state.notes(AppRig.ACCOUNT);
    }

    /**
     * setup drives the activity through create, start and resume, so the notes fragment chosen by
     * fragment_id is live when this returns.
     */
    static Activity openNotes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppItemContentActivity.class);
        intent.putExtra("fragment_id", R.id.abc);
        return Robolectric.buildActivity(AppItemContentActivity.class, intent).setup().get();
    }

    /**
     * Reflection reads the calendar's private markedDates; the unchecked cast takes it to be a map
     * from String to Integer.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Integer> marks(Activity a) throws Exception {
        Field f = MarkCalendar.class.getDeclaredField("markedDates");
        f.setAccessible(true);
        // The view with id ro must be a MarkCalendar, or Field.get throws
        // IllegalArgumentException.
        return (Map<String, Integer>) f.get(a.findViewById(R.id.ro));
    }

    /** N1 + N2: the month shows today marked and today's notes; a quick note is kept by the backend. */
    @Test
    public void n1n2CalendarShowsDayNotesAndTakesQuickNote() throws Exception {
        // Seeded before the screen opens, so the screen's first load of today's notes already
        // includes it.
        addNote("Buy milk", "Buy milk");
        final Activity home = openNotes();
        await("today's notes", () -> texts(home).contains("Buy milk"));
        // Only one note exists, dated today, so exactly one marked date is expected; the checked
        // exception from marks is wrapped because the polling lambda throws only unchecked ones.
        await("today marked", () -> {
            try {
                return marks(home).size() == 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        ((EditText) home.findViewById(R.id.jd)).setText("Call Ann");
        // Two checks follow: the backend holds two notes (Buy milk plus the quick note), and the
        // screen lists the new one.
        home.findViewById(R.id.sa).performClick();
        await("the quick note kept", () -> notes().size() == 2);
        await("the quick note listed", () -> texts(home).contains("Call Ann"));
        // The quick note is expected to be the last entry in notes().
        assertEquals("Call Ann", notes().get(notes().size() - 1).get("subject").getAsString());

        // A finger's tap on a note opens it; swiped right, its row shows 星标, which stars it.
        // (a reload of the day's notes that lands under the finger takes the tap: the finger taps again)
        await("the note opened", () -> {
            // The tap is repeated on each poll until a start is queued; peek leaves the intent
            // queued, so the getNext call below still finds it.
            MailRig.tap(home, row(home, R.id.a02, "Buy milk"));
            return shadowOf(home).peekNextStartedActivityForResult() != null;
        });
        assertEquals(NoteDetailActivity.class.getName(),
                shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // A 150 px swipe to the right; the next lines find the row again, because the list may
        // have rebound its views.
        MailRig.swipe(home, row(home, R.id.a02, "Buy milk"), 150);
        View open = row(home, R.id.a02, "Buy milk");
        // The row counts as open when R.id.g6 is scrolled by minus the width of R.id.fs; for
        // example, an fs 120 px wide gives a scrollX of -120.
        assertEquals(-open.findViewById(R.id.fs).getWidth(), open.findViewById(R.id.g6).getScrollX());
        MailRig.tap(home, open.findViewById(R.id.fs));
        // Waits until the first stored note, Buy milk, has status 2.
        await("the star kept", () -> notes().get(0).get("status").getAsInt() == 2);
    }

    /** Turned back to an earlier month, its week strip reads the 1st's week and a tap on the 1st lists its note. */
    @Test
    @SuppressWarnings("unchecked")
    public void earlierMonthsFirstTakesATap() throws Exception {
        // Noon on the 1st keeps the time stamp well inside that day.
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        first.set(Calendar.HOUR_OF_DAY, 12);
        // The loop steps back at least one month, then again for as long as the 1st falls on a
        // Sunday; if last month's 1st is a Sunday, the month before it is used.
        do {   // a month whose 1st is a Sunday starts with the 1st checked, so taps on it are ignored
            first.add(Calendar.MONTH, -1);
        } while (first.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        // Moves the seeded note into the chosen month by rewriting createTime in the backend's
        // notes map, found by the note's id.
        String id = addNote("Pay rent", "Pay rent").get("id").getAsString();
        ((Map<String, JsonObject>) AppRig.field(PimRig.state, "notes")).get(id).addProperty("createTime", first.getTimeInMillis());
        Activity home = openNotes();
        // Waits until R.id.dj exists and is enabled, so the single tap below is not lost.
        await("an earlier month", () -> home.findViewById(R.id.dj) != null && home.findViewById(R.id.dj).isEnabled());
        MarkCalendar calendar = home.findViewById(R.id.ro);
        // getCalendarMonth counts from 1 and Calendar.MONTH from 0, hence the +1 in the wait:
        // March is 2 in Calendar and 3 here.
        MailRig.tap(home, home.findViewById(R.id.dj));
        await("the earlier month shown", () -> calendar.getCalendarMonth() == first.get(Calendar.MONTH) + 1);

        // Indexed by DAY_OF_WEEK - 1, so Sunday (1) reads index 0 and Saturday (7) reads index 6;
        // the 1st's column must show "1".
        assertEquals("1", calendar.getWeekdays()[first.get(Calendar.DAY_OF_WEEK) - 1].text);
        View day1 = null;
        // Keeps the last touchable whose texts are exactly ["1"]; if none matches, day1 stays null
        // when it is tapped.
        for (View v : calendar.getCurrentView().getTouchables()) {
            if (texts(v).equals(Arrays.asList("1"))) {
                day1 = v;
            }
        }
        MailRig.tap(home, day1);
        await("the 1st's note", () -> texts(home).contains("Pay rent"));
    }

    /** The shown row of the list that holds this text. */
    static View row(Activity screen, int list, String text) {
        // Laying out first makes the children match the adapter's current data; only attached
        // children are searched, so a row scrolled off screen is reported as not shown.
        AppRig.layOut(screen);
        RecyclerView rows = screen.findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        // The message lists every text in the list, to show what was on screen instead.
        throw new AssertionError(text + " not shown in " + texts(rows));
    }

    /** N3 + N4: a category lists its notes, search finds one, it is read, starred and deleted. */
    @Test
    public void n3n4ListSearchReadStarDelete() throws Exception {
        // Two notes, so the search below has one note to match and one to leave out.
        addNote("Alpha plan", "first");
        addNote("Beta plan", "second");
        final Activity home = openNotes();
        await("the tabs", () -> home.findViewById(R.id.a26) != null
                && ((ViewPager) home.findViewById(R.id.a26)).getAdapter() != null);
        ((ViewPager) home.findViewById(R.id.a26)).setCurrentItem(1);
        // The categories page (index 1) must show 全部记事 before it can be clicked.
        await("the categories", () -> texts(home).contains("全部记事"));
        PimRig.clickText(home.findViewById(R.id.a26), "全部记事");
        // The click only queues the start; NoteListActivity is built from that intent on the next
        // lines.
        ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(NoteListActivity.class.getName(), open.intent.getComponent().getClassName());
        final NoteListActivity list = Robolectric.buildActivity(NoteListActivity.class, open.intent).setup().get();
        await("the notes listed", () -> texts(list).contains("Alpha plan") && texts(list).contains("Beta plan"));

        // The click opens the search before text is typed; results are checked in R.id.a04, where
        // Beta must appear and Alpha must not.
        list.findViewById(R.id.a0o).performClick();
        ((EditText) list.findViewById(R.id.a0o)).setText("Beta");
        await("the search hit", () -> texts(list.findViewById(R.id.a04)).contains("Beta plan"));
        assertFalse(texts(list.findViewById(R.id.a04)).contains("Alpha plan"));
        // After R.id.a0n is clicked, the test waits for R.id.a12 to be hidden, so the tap lands on
        // the list R.id.a03 and not on search results.
        list.findViewById(R.id.a0n).performClick();

        await("the search closed", () -> !list.findViewById(R.id.a12).isShown());
        MailRig.tap(list, row(list, R.id.a03, "Alpha plan"));
        ShadowActivity.IntentForResult read = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(NoteDetailActivity.class.getName(), read.intent.getComponent().getClassName());
        final NoteDetailActivity detail = Robolectric.buildActivity(NoteDetailActivity.class, read.intent).setup().get();
        // Waits for the backend to store status 2 on Alpha plan.
        detail.findViewById(R.id.ip).performClick();
        await("the star kept", () -> notes().stream().anyMatch(n -> n.get("subject").getAsString().equals("Alpha plan")
                && n.get("status").getAsInt() == 2));
        // The confirmation dialog, if one shows, is answered with its R.string.fl button; only
        // Beta plan should remain.
        detail.findViewById(R.id.zj).performClick();
        ContactsJobsTest.clickDialogIfShown(detail.getString(R.string.fl));
        await("the note deleted", () -> notes().size() == 1);
        assertEquals("Beta plan", notes().get(0).get("subject").getAsString());
    }

    /** N5: a new note with a picture from the album; the picture is uploaded and the note saved. */
    @Test
    public void n5WriteNoteWithAlbumPicture() throws Exception {
        // No notes are seeded, so the single saved note checked at the end must come from the
        // editor.
        final Activity home = openNotes();
        await("the tabs", () -> home.findViewById(R.id.a26) != null
                && ((ViewPager) home.findViewById(R.id.a26)).getAdapter() != null);
        home.findViewById(R.id.zj).performClick();
        ShadowActivity.IntentForResult write = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(NoteEditActivity.class.getName(), write.intent.getComponent().getClassName());
        final NoteEditActivity edit = Robolectric.buildActivity(NoteEditActivity.class, write.intent).setup().get();
        WebView web = findWebView(edit.getWindow().getDecorView());
        // The editor page is loaded from the app's assets.
        assertEquals("file:///android_asset/input.html", shadowOf(web).getLastLoadedUrl());

        // Granted before R.id.k2 is tapped; the menu that should follow is awaited.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.k2).performClick();
        await("the picture menu", () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("从相册选择"));
        PimRig.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        await("the album opened", () -> shadowOf(edit).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult album = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(SystemAlbumActivity.class.getName(), album.intent.getComponent().getClassName());
        // A 40 by 30 PNG in the cache dir stands as the picked picture.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "park.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent chosen = new Intent();
        chosen.putStringArrayListExtra("selectedPaths", new ArrayList<String>(Arrays.asList(picture.getAbsolutePath())));
        // Returns the pick as the album would, with the file path in the selectedPaths list.
        shadowOf(edit).receiveResult(album.intent, Activity.RESULT_OK, chosen);
        await("the picture put in the editor", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:m.img("));
        // Pulls the first quoted number after "javascript:m.img({'"; for example
        // "javascript:m.img({'-12', …" gives "-12".
        String key = shadowOf(web).getLastLoadedUrl().replaceAll("^javascript:m.img\\(\\{'(-?\\d+)'.*$", "$1");

        // what the page does (Robolectric runs no JavaScript): counts the content, hands back m.result
        ((EditText) edit.findViewById(R.id.jm)).setText("Picnic");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "editor://count?6");
        edit.findViewById(R.id.zj).performClick();
        // Saving first asks the page for m.result, and does not yet save.
        assertEquals("javascript:control.getInput(m.result)", shadowOf(web).getLastLoadedUrl());
        Object control = shadowOf(web).getJavascriptInterface("control");
        // Looked up on the interface object's runtime class, then called as the page would call
        // it.
        Method getInput = control.getClass().getMethod("getInput", String.class);
        getInput.setAccessible(true);
        // The html holds a placeholder comment carrying the key, and images lists that key; the
        // saved body must have the placeholder replaced by an http image, with exactly one upload
        // to file/images/note.
        getInput.invoke(control,
                "{\"html\":\"<p>Sunny</p><p><!-" + key + "-></p>\",\"images\":[\"" + key + "\"]}");
        await("the note saved", () -> notes().size() == 1);
        String body = notes().get(0).get("body").getAsString();
        assertTrue(body, body.contains("<p>Sunny</p>") && body.contains("<img src=\"http") && !body.contains("<!-"));
        assertEquals("Picnic", notes().get(0).get("subject").getAsString());
        assertEquals(1, PimRig.state.requestsTo("file/images/note").size());
    }

    /** N6: a note is moved to a category created on the way. */
    @Test
    public void n6ClassifyIntoNewCategory() throws Exception {
        // A single note, so notes().get(0) below is this note.
        addNote("Gamma plan", "third");
        final Activity home = openNotes();
        await("the tabs", () -> home.findViewById(R.id.a26) != null
                && ((ViewPager) home.findViewById(R.id.a26)).getAdapter() != null);
        ((ViewPager) home.findViewById(R.id.a26)).setCurrentItem(1);
        await("the categories", () -> texts(home).contains("全部记事"));
        PimRig.clickText(home.findViewById(R.id.a26), "全部记事");
        ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        final NoteListActivity list = Robolectric.buildActivity(NoteListActivity.class, open.intent).setup().get();
        await("the notes listed", () -> texts(list).contains("Gamma plan"));
        // a finger swipes the row left and taps its 分类
        MailRig.swipe(list, row(list, R.id.a03, "Gamma plan"), -200);
        assertTrue(((RecyclerTouchListener) AppRig.field(list, "mRecyclerTouchListener")).isOpen());
        MailRig.tap(list, row(list, R.id.a03, "Gamma plan").findViewById(R.id.fi));
        ShadowActivity.IntentForResult classify = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(ClassifyNoteActivity.class.getName(), classify.intent.getComponent().getClassName());
        final ClassifyNoteActivity chooser = Robolectric.buildActivity(ClassifyNoteActivity.class, classify.intent).setup().get();

        // R.id.a7z starts CreateFolderActivity for result; it is built from that intent.
        chooser.findViewById(R.id.a7z).performClick();
        ShadowActivity.IntentForResult create = shadowOf(chooser).getNextStartedActivityForResult();
        final CreateFolderActivity name = Robolectric.buildActivity(CreateFolderActivity.class, create.intent).setup().get();
        ((EditText) name.findViewById(R.id.jc)).setText("Trips");
        name.findViewById(R.id.zl).performClick();
        // Once the name screen returns OK, its result intent is handed to the chooser as the
        // system would.
        await("the category created", () -> shadowOf(name).getResultCode() == Activity.RESULT_OK);
        shadowOf(chooser).receiveResult(create.intent, Activity.RESULT_OK, shadowOf(name).getResultIntent());
        await("the new category listed", () -> texts(chooser).contains("Trips"));
        // Confirming must both store the category on the note in the backend and return cName to
        // the caller.
        chooser.findViewById(R.id.zj).performClick();
        await("the note moved", () -> "Trips".equals(notes().get(0).get("categoryName").getAsString()));
        await("the choice returned", () -> shadowOf(chooser).getResultCode() == Activity.RESULT_OK);
        assertEquals("Trips", shadowOf(chooser).getResultIntent().getStringExtra("cName"));
    }

    /** The new-note button tapped at once, before the tabs are built, does not crash the screen. */
    @Test
    public void newNoteTappedAtOnceDoesNotCrash() {
        // Taps before anything is awaited; the test passes if no exception is thrown.
        Activity home = openNotes();
        MailRig.tap(home, home.findViewById(R.id.zj));
    }

    /** Turned, the notes screen shows its content once. */
    @Test
    public void notesShownOnceAfterTurning() {
        // A second activity is built from the first's intent and recreated as a configuration
        // change would; R.id.hg must then hold one child, not two.
        ActivityController<AppItemContentActivity> turned = Robolectric.buildActivity(AppItemContentActivity.class,
                openNotes().getIntent()).setup().recreate();
        assertEquals(1, ((ViewGroup) turned.get().findViewById(R.id.hg)).getChildCount());
    }

    /** N5: the picture sheet, closed, stays closed when the subject is tapped. */
    @Test
    public void pictureSheetStaysClosedWhenSubjectTapped() {
        Intent write = new Intent(RuntimeEnvironment.getApplication(), NoteEditActivity.class);
        write.putExtra("categoryId", "c1");   // written in a category: no default category is fetched
        NoteEditActivity edit = Robolectric.buildActivity(NoteEditActivity.class, write).setup().get();
        // Back down and up together close the sheet; the tap on R.id.jm that follows must not show
        // it again.
        MailRig.tap(edit, edit.findViewById(R.id.k2));
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        sheet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(sheet.isShowing());
        MailRig.tap(edit, edit.findViewById(R.id.jm));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** N5: a note being edited shows a picture from another server; that server gets no token of the user. */
    @Test
    public void pictureFromAnotherServerGetsNoToken() throws Exception {
        // A copy-on-write list, because the server's thread adds to it while the test thread reads
        // it.
        List<String> tokens = new CopyOnWriteArrayList<String>();
        byte[] png = MailRig.qrPng("park");
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            // String.valueOf turns a missing header into "null", so the expected ["null"] means
            // exactly one request, sent without a token.
            tokens.add(String.valueOf(exchange.getRequestHeaders().getFirst("token")));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        other.start();
        try {
            String url = "http://127.0.0.1:" + other.getAddress().getPort() + "/park.png";
            JsonObject added = addNote("Park", "<p><img src=\"" + url + "\"/></p>");
            // The note's body points at the other server, so opening the editor makes it ask for
            // that picture.
            Notebook note = new Notebook(added.get("id").getAsString());
            note.setSubject("Park");
            note.setBody(added.get("body").getAsString());
            Intent edit = new Intent(RuntimeEnvironment.getApplication(), NoteEditActivity.class);
            // from 1 with the note extra opens the editor on an existing note.
            edit.putExtra("from", 1);
            edit.putExtra("note", note);
            NoteEditActivity screen = Robolectric.buildActivity(NoteEditActivity.class, edit).setup().get();
            WebView web = findWebView(screen.getWindow().getDecorView());
            // the web view asks for the page's picture off the main thread
            Thread ask = new Thread(() -> shadowOf(web).getWebViewClient().shouldInterceptRequest(web, url));
            // Waiting for the thread to end means the request is finished before tokens is read.
            ask.start();
            await("the picture asked for", () -> !ask.isAlive());
            assertEquals(Arrays.asList("null"), tokens);
        } finally {
            // Stops at once even when an assertion fails, so the port is freed.
            other.stop(0);
        }
    }

    /**
     * Searches depth first and returns the first WebView in child order, or null if there is none.
     */
    static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) view).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
