/*
 * Drives the authenticator key list through a QR scan. openScanner clicks through the list to
 * start CaptureActivity for a result, then builds that activity from the same intent. A greyscale
 * frame holding a ZXing-encoded code is offered to CameraManager. answer waits for the scanner to
 * finish and feeds its result back into the list. The single test scans twice in order against one
 * list and user, so the second scan's checks rely on the key the first one stored.
 */
package com.draderix.view.module.qrscan;

import android.Manifest;
import android.content.Intent;
import android.view.SurfaceView;
import android.widget.PopupWindow;

import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.module.authenticator.AuthenticatorJobsTest;
import com.draderix.view.model.dao.KeyData;
import com.draderix.view.module.authenticator.activity.AuthenticatorListActivity;
import com.draderix.view.module.qrscan.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


import unnamed.DaoManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A3: a key added from an otpauth QR code the camera (stand-in frames) reads. */
@RunWith(RobolectricTestRunner.class)
public class QrScanJobsTest {

    /**
     * Side length in pixels of both the QR matrix and the frame; frame indexes the matrix over
     * SIZE by SIZE, and offerFrame is given the same dimensions.
     */
    static final int SIZE = 400;

    @BeforeClass
    public static void standIns() throws Exception {
        AppRig.start();
    }

    /**
     * Encodes text as a SIZE by SIZE QR bit matrix in which set bits are the dark modules.
     */
    static BitMatrix qr(String text) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
    }

    /** A greyscale preview frame (one byte a pixel) showing the code. */
    static byte[] frame(BitMatrix m) {
        // Row-major, one byte per pixel at index y*SIZE+x; with SIZE 400 the pixel at x=3, y=2
        // sits at index 803.
        byte[] frame = new byte[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // Dark modules become 0 and light ones 255, which is stored as byte -1.
                frame[y * SIZE + x] = (byte) (m.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    /** The scan screen as the key list opens it from its menu. */
    static CaptureActivity openScanner(AuthenticatorListActivity list) {
        // Two clicks reach the scanner: zj on the list, then g7 inside the PopupWindow that the
        // list holds in its popupWindow field, read by name through AppRig.field.
        list.findViewById(R.id.zj).performClick();
        ((PopupWindow) AppRig.field(list, "popupWindow")).getContentView().findViewById(R.id.g7).performClick();
        AppRig.settle();
        // peek leaves the started request queued, so answer can later take the same record and
        // hand it to receiveResult.
        Intent scan = shadowOf(list).peekNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        return Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
    }

    /** Hands the scanner's answer back to the list, as the system does. */
    static void answer(AuthenticatorListActivity list, CaptureActivity capture) {
        // Decoding and finishing happen asynchronously, so this polls with settling for up to 10
        // seconds of wall-clock time; the deadline keeps a failed decode from hanging the test.
        long end = System.currentTimeMillis() + 10000;
        while (!capture.isFinishing() && System.currentTimeMillis() < end) {
            AppRig.settle();
        }
        assertTrue("scanner still open: " + AuthenticatorJobsTest.dialogTexts(capture), capture.isFinishing());
        Intent scan = shadowOf(list).getNextStartedActivityForResult().intent;
        // Delivers the scanner's result code and intent to the list for the original request, as
        // Android would on return.
        shadowOf(list).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        AppRig.settle();
    }

    @Test
    public void cameraFrameAddsKeyOtherCodeIsRefused() throws Exception {
        String uid = AppRig.loggedIn().getUserid();
        // Permissions are granted first so the scanner can reach the camera without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AuthenticatorListActivity list = Robolectric.buildActivity(AuthenticatorListActivity.class).setup().get();
        AppRig.settle();

        // Camera: the surface comes up, the device hands a preview frame with the code in it.
        CaptureActivity capture = openScanner(list);
        // surfaceCreated is called directly with the ek view's holder, before any frame is
        // offered.
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.ek)).getHolder());
        // The otpauth label becomes the stored key's name and the secret parameter its value, as
        // the asserts below check.
        CameraManager.offerFrame(frame(qr("otpauth://totp/Example:alice@example.com?secret=JBFHX9CSUMMI2IFV&issuer=Example")), SIZE, SIZE);
        answer(list, capture);
        List<KeyData> keys = DaoManager.getInstance().findKeyDataByUid(uid);
        assertEquals(1, keys.size());
        assertEquals("Example:alice@example.com", keys.get(0).getSecretKey());
        assertEquals("JBFHX9CSUMMI2IFV", keys.get(0).getSecretValue());

        // A code that carries no key is read, and refused by the list.
        capture = openScanner(list);
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.ek)).getHolder());
        // A valid QR that is not an otpauth URI: it decodes, and the list rejects it.
        CameraManager.offerFrame(frame(qr("https://example.com/hello")), SIZE, SIZE);
        answer(list, capture);
        assertEquals("扫描的二维码不是用于身份验证的", ShadowToast.getTextOfLatestToast());
        // The count is still the one key from the first scan, so the refused code added nothing.
        assertEquals(1, DaoManager.getInstance().findKeyDataByUid(uid).size());
    }
}
