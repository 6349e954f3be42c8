/*
 * Robolectric tests of the mail detail screen's body web view: how its client routes mailto, tel
 * and https links, how it answers body image requests under each image-load setting, what the
 * recipient chips open, what a long press on an image offers, and which web view settings are off.
 * setUp adds a photos mail with two QR-code PNG attachments, then a later mail whose HTML holds a
 * mailto link, a tel link and one of those attachments. It then logs in, sets images to load and
 * opens the inbox. The helpers find the visible detail fragment, its web view and the details
 * sheet. They also ask the client for an image on a worker thread.
 */
package com.draderix.view.module.mail;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.draderix.standin.StandInState;
import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.Contact;
import com.draderix.view.module.contacts.activity.AddContactActivity;
import com.draderix.view.module.contacts.activity.ContactDetailsActivity;
import com.draderix.view.module.mail.activity.MailDetailActivity;
import com.draderix.view.module.mail.activity.MailDetailFragment;
import com.draderix.view.module.mail.activity.QuickRespondInfoActivity;
import com.draderix.view.module.mail.send.ShareMailActivity;
import com.draderix.view.module.main.activity.MainActivity;
import com.zallarix.pushservice.sdk.global.PushRig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

import unnamed.ClientState;
import unnamed.DaoManager;
import unnamed.StorageUtils2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job M4: what the detail screen does with a mail body's links, images and recipients. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowBodyWebView.class)
public class MailBodyTest {

    /**
     * Server state from MailRig.standIns(); tests add mails and attachments to it and count the
     * requests it received with requestsTo.
     */
    private StandInState state;
    /**
     * Id of the photos mail; show() builds attachment URLs from it, so it must be set before the
     * second mail's body is built.
     */
    private String photos;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        state = MailRig.standIns();
        photos = state.addMail(MailRig.ACCOUNT, "Inbox", "Eve", "eve@mail.example", "Photos", "two pictures");
        state.addAttachment(photos, "one.png", MailRig.qrPng("first picture"));
        state.addAttachment(photos, "two.png", MailRig.qrPng("second picture"));
        // Being added second, this mail is newest and sits in row 0 of the inbox; its body points
        // its image at the photos mail's one.png.
        state.addMail(MailRig.ACCOUNT, "Inbox", "Bob", "bob@mail.example", "Contacts",
                "Write to <a href=\"mailto:dan@mail.example\">Dan</a> or call <a href=\"tel:10086\">us</a>"
                        + " <img src=\"" + show("one.png") + "\">");
        MailRig.login();
        // Setting 0 loads images; the image test sets other values before opening a new detail.
        ClientState.putInt("img_load_type", 0, false);
        main = MailRig.openInbox(2);
    }

    @Test
    public void mailtoOpensTheComposerAndTelOffersTheDialer() {
        MailDetailActivity detail = MailRig.openMail(main, 0);
        WebView web = web(detail);
        // Calls the client's link handler directly, as a tap in the body would, then expects
        // ShareMailActivity with the address's local part among its texts.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:dan@mail.example");
        ShareMailActivity compose = AppRig.next(detail, ShareMailActivity.class);
        assertTrue(AppRig.texts(compose), AppRig.texts(compose).contains("dan"));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086");
        // A tel URL first raises a dialog; only its 呼叫 button starts the ACTION_VIEW intent on the
        // same tel URI.
        MailRig.click(MailRig.lastDialog(), "呼叫");
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals(Uri.parse("tel:10086"), dial.getData());

        // An https link leaves the app: the next started activity carries the URL unchanged as its
        // data.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.org/a");
        assertEquals("https://www.example.org/a", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void ownHostImagesFollowTheImageSetting() throws Exception {
        // "never load": the body's image is a placeholder and nothing is fetched
        ClientState.putInt("img_load_type", 2, false);
        MailDetailActivity never = MailRig.openMail(main, 0);
        // The placeholder must be non-empty and differ from the real PNG; it is then kept as the
        // reference for the wifi-only case.
        byte[] placeholder = intercept(never, show("one.png"));
        assertTrue(placeholder.length > 0 && !Arrays.equals(MailRig.qrPng("first picture"), placeholder));
        // Zero requests to attachment/show shows the placeholder came from the app, not the
        // network.
        assertEquals(0, state.requestsTo("v3/mail/attachment/show").size());

        // "only on wifi", on a mobile network: the placeholder too
        ClientState.putInt("img_load_type", 1, false);
        // The shadow connectivity manager reports a connected mobile network, so setting 1 must
        // still withhold the image.
        ConnectivityManager net = (ConnectivityManager) AppContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertArrayEquals(placeholder, intercept(MailRig.openMail(main, 0), show("one.png")));
        assertEquals(0, state.requestsTo("v3/mail/attachment/show").size());

        // "always load": fetched from the own host with the user's token in the headers
        ClientState.putInt("img_load_type", 0, false);
        state.addMail(MailRig.ACCOUNT, "Inbox", "Bob", "bob@mail.example", "More", "<img src=\"" + show("two.png") + "\">");
        // A third mail is added and the inbox reopened expecting three rows; row 0 is now that
        // mail, whose body is only two.png.
        MailDetailActivity always = MailRig.openMail(MailRig.openInbox(3), 0);
        assertArrayEquals(MailRig.qrPng("second picture"), intercept(always, show("two.png")));
        assertEquals(1, state.requestsTo("v3/mail/attachment/show").size());
    }

    @Test
    public void recipientChipAddsAnUnknownAddressOrOpensTheContact() {
        MailDetailActivity detail = MailRig.openMail(main, 0);
        // Row 0 is the Contacts mail; the first chip is the logged-in account's own address,
        // unknown as a contact at first.
        RecyclerView chips = openDetails(detail);
        chips.getChildAt(0).performClick();
        Intent add = shadowOf(detail).getNextStartedActivity();
        assertEquals(AddContactActivity.class.getName(), add.getComponent().getClassName());
        // Only the part before @ is compared, so the check does not depend on the account's mail
        // domain.
        assertEquals(MailRig.ACCOUNT, add.getStringExtra("ADDRESS").split("@")[0]);

        Contact me = new Contact();
        me.setUserId(AppContext.getInstance().getCurrentUser().getUserid());
        me.setAddrId("1");
        me.setDisplayName("Alice");
        me.setEmailAddress(add.getStringExtra("ADDRESS"));
        // Saving to the local DAO for the current user is enough for the next tap to find the
        // contact; the sheet is reopened to get fresh chips.
        DaoManager.getInstance().saveContact(me);
        openDetails(detail).getChildAt(0).performClick();
        Intent details = shadowOf(detail).getNextStartedActivity();
        assertEquals(ContactDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Alice", ((Contact) details.getSerializableExtra("contact")).getDisplayName());
    }

    @Test
    public void longPressOnAnImageSavesItOrOffersItsQrText() throws Exception {
        state.addAttachment(photos, "qr.png", MailRig.qrPng("https://qr.example/hello"));
        MailDetailActivity detail = MailRig.openMail(main, 0);
        WebView web = web(detail);
        // Unlike show(), this URL carries the token in its query; the saved file name is
        // everything after the last slash, e.g. show?token=...&m=...&f=qr.png.
        String url = PushRig.api.baseUrl() + "v3/mail/attachment/show?token="
                + AppContext.getInstance().getCurrentUser().getToken() + "&m=" + photos + "&f=qr.png";
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
        shadowOf(AppContext.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // ShadowBodyWebView holds the long-click listener the detail registers; it reads the
        // hit-test result set above and returns true when it consumes the press.
        assertTrue(((ShadowBodyWebView) Shadow.extract(web)).longClick.onLongClick(web));
        MailRig.click(MailRig.lastDialog(), "保存到手机");
        File saved = new File(StorageUtils2.getSaveDir(), url.substring(url.lastIndexOf('/') + 1));
        // Polls, since the file is written after the dialog click returns.
        MailRig.until("the picture saved", saved::exists);

        assertTrue(((ShadowBodyWebView) Shadow.extract(web)).longClick.onLongClick(web));
        MailRig.click(MailRig.lastDialog(), "识别图中二维码");
        QuickRespondInfoActivity info = AppRig.next(detail, QuickRespondInfoActivity.class);
        // z3 must show exactly the text qrPng encoded in the image.
        assertEquals("https://qr.example/hello", ((TextView) info.findViewById(R.id.z3)).getText().toString());
    }

    /** A received mail's body is shown with its scripts off and no reach into the device's files. */
    @Test
    public void bodyRunsNoScriptAndReadsNoFiles() {
        WebView web = web(MailRig.openMail(main, 0));
        assertFalse(web.getSettings().getJavaScriptEnabled());
        assertFalse(web.getSettings().getAllowFileAccess());
    }

    /** The detail's own-host address of an attachment of the photos mail, as a body's image. */
    private String show(String file) {
        // Example: with photos id P this gives baseUrl plus v3/mail/attachment/show?m=P&f=one.png,
        // with no token in the query.
        return PushRig.api.baseUrl() + "v3/mail/attachment/show?m=" + photos + "&f=" + file;
    }

    private static WebView web(MailDetailActivity detail) {
        return fragment(detail).getView().findViewById(R.id.a_y);
    }

    private static MailDetailFragment fragment(MailDetailActivity detail) {
        // Only a visible MailDetailFragment counts; if none is visible the test fails.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof MailDetailFragment && f.isVisible()) {
                return (MailDetailFragment) f;
            }
        }
        throw new AssertionError("no mail shown");
    }

    /** The sender/recipient sheet the detail's "详情" opens; returns its recipient chips. */
    private static RecyclerView openDetails(MailDetailActivity detail) {
        fragment(detail).getView().findViewById(R.id.a73).performClick();
        RecyclerView chips = MailRig.lastDialog().findViewById(R.id.z9);
        // Measured and laid out by hand at 720 by 200 px: a RecyclerView creates no child views
        // before layout, and getChildAt(0) would return null.
        chips.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        chips.layout(0, 0, 720, 200);
        return chips;
    }

    /** What the web view client answers for a body image, asked off the main thread as the web view does. */
    private static byte[] intercept(MailDetailActivity detail, String url) throws Exception {
        WebView web = web(detail);
        // A one-slot array lets the lambda hand back either the bytes or the exception it caught.
        final Object[] out = new Object[1];
        Thread t = new Thread(() -> {
            try {
                WebResourceResponse r = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, url);
                // A null response is recorded as zero bytes, which the placeholder check of length
                // above 0 rejects.
                out[0] = r == null ? new byte[0] : readAll(r.getData());
            } catch (Exception e) {
                out[0] = e;
            }
        });
        t.start();
        // Once isAlive is false, the worker's write to out[0] is visible to this thread.
        MailRig.until("the image answer", () -> !t.isAlive());
        if (out[0] instanceof Exception) {
            throw (Exception) out[0];
        }
        return (byte[]) out[0];
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Copies in 8192-byte chunks while read returns a positive count.
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

}
