/*
 * Runs the star, delete and move actions on one mail opened in the mail detail screen. Each test
 * starts from the same setup: a Work folder and two Inbox mails added to state, a login, then the
 * mail at index 0 of an opened inbox shown in the detail. Every check reads state.mail(report) and
 * waits with MailRig.until until state shows the action's effect.
 */
package com.draderix.view.module.mail;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.draderix.standin.StandInState;
import com.draderix.view.AppRig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.draderix.view.R;
import com.draderix.view.model.dao.Folder;
import com.draderix.view.module.mail.activity.CreateFolderActivity;
import com.draderix.view.module.mail.activity.MailDetailActivity;
import com.draderix.view.module.mail.activity.MoveMailsActivity;
import com.draderix.view.module.main.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs M5 (star), M6 (delete, then for good from 已删除) and M7 (move) on a mail open in the detail screen. */
@RunWith(RobolectricTestRunner.class)
public class MailActionsTest {

    private StandInState state;
    private String report;
    private MailDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        state = MailRig.standIns();
        state.addFolder(MailRig.ACCOUNT, "Work");
        state.addMail(MailRig.ACCOUNT, "Inbox", "Bob", "bob@mail.example", "Lunch on friday", "See you at noon");
        // report keeps the id addMail returns. The detail opened below must show this mail,
        // because every test checks state.mail(report).
        report = state.addMail(MailRig.ACCOUNT, "Inbox", "Carol", "carol@mail.example", "Quarterly report", "Numbers attached");
        MailRig.login();
        detail = MailRig.openMail(MailRig.openInbox(2), 0);
    }

    @Test
    public void starButtonStarsAndUnstarsTheMail() {
        // The wait needs both the star flag in state and R.id.qu visible. A second click on
        // R.id.ip must clear the flag again.
        detail.findViewById(R.id.ip).performClick();
        MailRig.until("the star on the server and shown", () -> state.mail(report).star
                && detail.findViewById(R.id.qu).getVisibility() == android.view.View.VISIBLE);
        detail.findViewById(R.id.ip).performClick();
        MailRig.until("the star removed", () -> !state.mail(report).star);
    }

    /** Deleted from the detail, the mail shows in the 已删除 tab, where its row's delete removes it for good. */
    @Test
    public void deleteButtonMovesTheMailToDeletedThenItIsDeletedForGood() {
        detail.findViewById(R.id.zj).performClick();
        MailRig.until("the mail in Deleted", () -> "Deleted".equals(state.mail(report).folder));
        // The other mail is still listed under Inbox, so the delete touched only the open mail.
        assertEquals("Inbox", state.mails(MailRig.ACCOUNT, "Inbox").get(0).folder);

        MainActivity main = MailRig.openInbox(1);
        // Selects tab index 3 on a newly opened main screen, where the deleted mail's row is
        // expected.
        MailRig.tab(main, 3);
        RecyclerView rows = main.findViewById(R.id.tp);
        MailRig.until("the deleted row", () -> MailRig.row(rows, "Quarterly report") != null);
        // R.id.oe on the row asks for confirmation. The dialog must warn with 彻底删除后将无法恢复 before 确定
        // is clicked.
        MailRig.row(rows, "Quarterly report").findViewById(R.id.oe).performClick();
        assertTrue(AppRig.texts(MailRig.lastDialog()).contains("彻底删除后将无法恢复"));
        MailRig.click(MailRig.lastDialog(), "确定");
        // A null from state.mail means the mail is gone entirely, not just moved to another
        // folder.
        MailRig.until("the mail gone for good", () -> state.mail(report) == null);
    }

    @Test
    public void moveScreenMovesTheMailToTheChosenFolder() {
        // The extras the detail's move menu item passes (request 5).
        Intent intent = new Intent(detail, MoveMailsActivity.class);
        // These extras name the mail and its current folder. The move screen is built from them
        // directly rather than through the detail's menu.
        intent.putExtra("mailId", report);
        intent.putExtra("folder", "Inbox");
        MoveMailsActivity move = Robolectric.buildActivity(MoveMailsActivity.class, intent).setup().get();
        RecyclerView list = move.findViewById(R.id.za);
        // The wait ends only once the adapter holds more than five folders, so the scan below sees
        // the full list.
        MailRig.until("the folders", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 5);
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<Folder, ?> folders = (BaseQuickAdapter<Folder, ?>) list.getAdapter();
        // Stays -1 when no folder is named Work; if several match, the last index wins.
        int work = -1;
        for (int i = 0; i < folders.getData().size(); i++) {
            if ("Work".equals(folders.getData().get(i).getFolder())) {
                work = i;
            }
        }
        assertTrue("Work listed", work >= 0);
        // the create-folder bar lies under the list and holds its word; a finger on it opens the new folder screen
        View create = move.findViewById(R.id.ff);
        // The bar must be both on screen and carry the text [新建文件夹]. Its texts serve as the
        // failure message.
        assertTrue(AppRig.texts(create), MailRig.onScreen(move, create) && AppRig.texts(create).contains("[新建文件夹]"));
        MailRig.tap(move, create);
        // The started CreateFolderActivity is only checked, never run, and the test goes on in the
        // move screen.
        assertEquals(CreateFolderActivity.class.getName(), shadowOf(move).getNextStartedActivity().getComponent().getClassName());
        MailRig.until("the Work row", () -> MailRig.row(list, "Work") != null);
        MailRig.tap(move, MailRig.row(list, "Work"));
        MailRig.tap(move, move.findViewById(R.id.zl));
        // The wait needs both the mail in Work and the move screen finishing.
        MailRig.until("the mail in Work and the screen closed", () -> "Work".equals(state.mail(report).folder)
                && move.isFinishing());
        // The result intent reports the chosen folder under folderName.
        assertEquals("Work", shadowOf(move).getResultIntent().getStringExtra("folderName"));
    }
}
