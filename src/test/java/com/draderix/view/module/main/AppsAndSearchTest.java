/*
 * Exercises the home screen's apps tab and the mail search screen under Robolectric, with a user
 * already logged in through AppRig. The tests read private state (the home's fragment array,
 * presenter models, result pages) through AppRig.field instead of the views, and wait on it with
 * AppRig.until. Intents the code under test starts are then taken one at a time from the shadow
 * activity and checked. A search history saved by one search screen is checked for in a second one
 * built from the same intent.
 */
package com.draderix.view.module.main;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.main.activity.AppFragment;
import com.draderix.view.module.main.activity.AppItemContentActivity;
import com.draderix.view.module.main.activity.MailSearchActivity;
import com.draderix.view.module.main.activity.MainActivity;
import com.draderix.view.module.reglogin.LoginState;
import com.youth.banner.Banner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * S8 the apps tab and S9 mail search, against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsAndSearchTest {

    /**
     * Runs once before any test in the class, so whatever AppRig.start prepares is shared by all
     * three tests.
     */
    @BeforeClass
    public static void standIns() throws Exception {
        AppRig.start();
    }

    private static AppFragment appsTab(MainActivity main) {
        // Index 1 of MainActivity's fragments array is taken as the apps tab; if the tab order
        // changes, this cast throws ClassCastException.
        return (AppFragment) ((Fragment[]) AppRig.field(main, "fragments"))[1];
    }

    /**
     * S8: the banner comes from v5/2980ad (one put up while the app was in the background shows
     * once it is back) and opens its link; tiles open their screens.
     */
    @Test
    public void appsTabShowsBannerAndOpensTiles() throws Exception {
        AppRig.loggedIn();
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        AppFragment apps = appsTab(main);
        // The banner data is read from the presenter's model, two private fields deep, so the test
        // can wait on the data rather than on the Banner view.
        com.draderix.view.module.main.model.ImageDataModel banners = (com.draderix.view.module.main.model.ImageDataModel)
                AppRig.field(AppRig.field(apps, "mPresenter"), "model");
        // The first load must finish before the screen is stopped, so the banner added next can
        // only come in through the reload when the screen comes back.
        AppRig.until("no banner yet", () -> !banners.isNull());
        // Pausing and stopping, then restarting and resuming, walks the lifecycle of a trip to the
        // background and back; the banner is added while the screen is stopped.
        mainScreen.pause().stop();
        AppRig.state.addBanner("http://127.0.0.1/none.png", "Spring event", "https://example.org/event");
        mainScreen.restart().start().resume();
        AppRig.until("the banner", () -> banners.getSize() == 1);
        // Lets the looper run so the Banner view has taken the model's one entry before its count
        // is read.
        AppRig.settle();
        assertEquals(1, ((Banner) AppRig.field(apps, "mBanner")).getRealCount());

        ((com.draderix.view.module.main.AppContract.Presenter) AppRig.field(apps, "mPresenter")).bannerClick(0);
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals("https://example.org/event", link.getStringExtra("url"));
        assertEquals("Spring event", link.getStringExtra("name"));

        // Each getNextStartedActivity call removes the intent it returns, so every check sees only
        // the screen opened by the click just before it.
        apps.getView().findViewById(R.id.ab0).performClick();
        Intent exchange = shadowOf(main).getNextStartedActivity();
        assertEquals(AppItemContentActivity.class.getName(), exchange.getComponent().getClassName());
        // The extra "fragment_id" carries the clicked tile's view id; the default 0 would show
        // that it was missing.
        assertEquals(R.id.ab0, exchange.getIntExtra("fragment_id", 0));
        AppRig.settle(); // the tiles take one click per looper turn (debounced)
        apps.getView().findViewById(R.id.abc).performClick();
        assertEquals(R.id.abc, shadowOf(main).getNextStartedActivity().getIntExtra("fragment_id", 0));
    }

    /** S8: the own-service tiles are hidden for a third-party account. */
    @Test
    public void ownServiceTilesHiddenForThirdPartyAccount() throws Exception {
        User user = AppRig.loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tiles = appsTab(main).getView();
        assertEquals(View.VISIBLE, tiles.findViewById(R.id.abc).getVisibility());

        // The user object is changed in place to an id with the prefix followed by another name,
        // still logged in, to make it a third-party account.
        user.setUserid(User.USER_ID_PREFIX + "other");
        user.setLoginState(LoginState.STATE_LOGINED);
        // onStart is called by hand, not through the lifecycle, so the tab re-reads the changed
        // user; without this call, the visibility set during setup would still be in place.
        appsTab(main).onStart();
        assertEquals(View.GONE, tiles.findViewById(R.id.abc).getVisibility());
        assertEquals(View.GONE, tiles.findViewById(R.id.ab0).getVisibility());
        // One tile stays visible, so the check shows that only some tiles are hidden, not the
        // whole grid.
        assertEquals(View.VISIBLE, tiles.findViewById(R.id.aab).getVisibility());
    }

    /** S9: typing searches the folder's local mails; the chosen result opens and the text is kept. */
    @Test
    public void searchFindsLocalMailsOpensResultAndKeepsHistory() throws Exception {
        User user = AppRig.loggedIn();
        // With "invoice" searched in Inbox, s1 matches by subject and s2 by sender, while s3 is in
        // Sent and is left out: 2 results on page 0, and only s1 on the subject page.
        AppRig.localMail(user, "s1", "Inbox", "Invoice for March", "Carol");
        AppRig.localMail(user, "s2", "Inbox", "Lunch", "Invoice Team");
        AppRig.localMail(user, "s3", "Sent", "Invoice copy", "Dave");
        Intent intent = new Intent(AppContext.getInstance(), MailSearchActivity.class);
        intent.putExtra("folder", 0);
        intent.putExtra("folderName", "Inbox");
        MailSearchActivity search = Robolectric.buildActivity(MailSearchActivity.class, intent).setup().get();

        ((EditText) search.findViewById(R.id.u7)).setText("invoice");
        // mData holds one result list per page of the pager, and it is read live while the results
        // load.
        @SuppressWarnings("unchecked") List<List<Mail>> pages = (List<List<Mail>>) AppRig.field(search, "mData");
        AppRig.until("the results", () -> pages.get(0).size() == 2);
        // Subject only (tab 1): just the first.
        ((androidx.viewpager2.widget.ViewPager2) search.findViewById(R.id.a0h)).setCurrentItem(1, false);
        AppRig.until("the subject results", () -> pages.get(1).size() == 1);
        assertEquals("s1", pages.get(1).get(0).getMailId());

        com.draderix.view.module.main.MailSearchContact.Presenter presenter =
                (com.draderix.view.module.main.MailSearchContact.Presenter) AppRig.field(search, "mPresenter");
        presenter.readMail(pages.get(1).get(0), 0, "Inbox");
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals("com.draderix.view.module.mail.activity.MailDetailActivity", detail.getComponent().getClassName());
        // The history is saved through the presenter; a second search screen built from the same
        // intent must then show "invoice", so it outlasts the first screen.
        presenter.addHistory("invoice");
        AppRig.settle();

        MailSearchActivity again = Robolectric.buildActivity(MailSearchActivity.class, intent).setup().get();
        AppRig.until("the history", () -> AppRig.texts(again).contains("invoice"));
        assertTrue(AppRig.texts(again).contains("invoice"));
    }
}
