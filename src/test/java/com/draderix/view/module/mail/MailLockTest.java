/*
 * Robolectric test of the lock over the mail tab's encrypted mail and of how long an unlock lasts.
 * setUp adds a Private folder holding the salary mail, sets the lock password lockpw, logs in and
 * marks the client locked. It also moves the simulated uptime past ClientState.unlockTime plus 30
 * minutes. The test tags salary, then reads that tag's list while locked, after a correct
 * password, and 31 minutes later. tagList opens the list with type -5 and waits for a new
 * v3/mail/list request before reading its ids.
 */
package com.draderix.view.module.mail;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.draderix.standin.StandInState;
import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.Tag;
import com.draderix.view.module.mail.activity.MailListActivity;
import com.draderix.view.module.main.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;

import unnamed.ClientState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job M12: the safety lock over the encrypted mail and personal folders, open for 30 minutes. */
@RunWith(RobolectricTestRunner.class)
public class MailLockTest {

    /**
     * Server state holding the locks, folders and recorded requests.
     */
    private StandInState state;
    /**
     * Id of the only mail in the locked Private folder.
     */
    private String salary;

    @Before
    public void setUp() throws Exception {
        state = MailRig.standIns();
        state.addFolder(MailRig.ACCOUNT, "Private");
        state.addMail(MailRig.ACCOUNT, "Inbox", "Bob", "bob@mail.example", "Lunch on friday", "See you at noon");
        salary = state.addMail(MailRig.ACCOUNT, "Private", "Carol", "carol@mail.example", "Salary", "Numbers inside");
        state.setLocks(MailRig.ACCOUNT, "lockpw", false, true, false);
        MailRig.login();
        ClientState.locked = true;
        // the device has been up longer than the 30 minutes an unlock lasts
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, ClientState.unlockTime + 1800001L - SystemClock.uptimeMillis())));
    }

    @Test
    public void lockPasswordOpensTheLockedMailForThirtyMinutes() {
        String token = AppContext.getInstance().getCurrentUser().getToken();
        // Tagged through Http first, so only the lock keeps salary out of the tag's list.
        Tag urgent = MailRig.await(Http.build().newTag(token, "Urgent"));
        MailRig.await(Http.build().changeTags(token, salary, String.valueOf(urgent.getTagValue()), Collections.singletonList(urgent)));
        // While locked, the tag list leaves out the locked folder's mail.
        assertEquals(0, tagList(urgent).size());

        MainActivity main = MailRig.openInbox(1);
        MailRig.tab(main, -6);
        View lock = main.findViewById(R.id.j4);
        MailRig.until("the lock", lock::isShown);
        ((EditText) main.findViewById(R.id.jn)).setText("wrong");
        main.findViewById(R.id.a9c).performClick();
        // A wrong password brings a dialog reading 密码不正确, and the lock stays shown.
        MailRig.until("the refusal", () -> AppRig.texts(MailRig.lastDialog()).contains("密码不正确"));
        assertTrue(lock.isShown());
        ((EditText) main.findViewById(R.id.jn)).setText("lockpw");
        main.findViewById(R.id.a9c).performClick();
        // The lock is gone and fn is shown.
        MailRig.until("the unlock", () -> !lock.isShown() && main.findViewById(R.id.fn).isShown());
        // Both the wrong and the right attempt reached the server, hence two lockmail requests.
        assertEquals(2, state.requestsTo("v3/mail/lockmail").size());

        // chosen again, the encrypted mail opens without asking; a tag list shows the locked folder's mail
        MailRig.tab(main, 0);
        // Leaving for tab 0 and coming back must not bring the lock back within the 30 minutes.
        MailRig.tab(main, -6);
        assertFalse(lock.isShown());
        assertEquals(Collections.singletonList(salary), tagList(urgent));

        // 30 minutes on, the tag list leaves it out again
        ShadowSystemClock.advanceBy(Duration.ofMinutes(31));
        assertEquals(0, tagList(urgent).size());
    }

    /** The mail ids the tag's list screen shows, as the mail tab's tag list opens it. */
    private static java.util.List<String> tagList(Tag tag) {
        Intent intent = new Intent(AppContext.getInstance(), MailListActivity.class)
                .putExtra("type", -5).putExtra("folder", tag.getTagName()).putExtra("tagValue", tag.getTagValue().intValue());
        // Counts list requests before the activity exists, so the wait below needs one made by
        // this screen.
        int asked = MailRig.state.requestsTo("v3/mail/list").size();
        MailListActivity list = Robolectric.buildActivity(MailListActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.tp);
        // A request count above asked means the adapter holds this screen's answer, not an earlier
        // one.
        MailRig.until("the tag list's answer", () -> rows.getAdapter() != null
                && MailRig.state.requestsTo("v3/mail/list").size() > asked);
        AppRig.settle();
        java.util.List<String> ids = new java.util.ArrayList<String>();
        for (Object m : ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData()) {
            ids.add(((com.draderix.view.model.dao.Mail) m).getMailId());
        }
        // Each call builds its own list screen and finishes it before returning the ids.
        list.finish();
        return ids;
    }
}
