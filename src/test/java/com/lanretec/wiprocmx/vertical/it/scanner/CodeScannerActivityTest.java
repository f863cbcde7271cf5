/*
 * Drives the desk and conference-room QR scanner screens against the backend that
 * pointAppAtBackend sets up. Each test first books through callBackend directly, then opens a
 * scanner with the booking id and a status extra. It then gives the scanner a code in one of two
 * ways: straight to handleResult, or as a synthetic camera frame that the ZXing view has to decode
 * itself. The token goes into the "hclcmx" preferences before the activity is built. A confirmed
 * check shows as the CONFIRMED toast plus a finishing activity, and a refused one as an alert
 * dialog whose OK button finishes the screen.
 */
package com.lanretec.wiprocmx.vertical.it.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import testsupport.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class CodeScannerActivityTest extends StandInTest {

    /**
     * Both scanner screens show this toast after a successful check, whether the booking is a desk
     * or a room.
     */
    private static final String CONFIRMED = "Thank you for confirming, please go ahead.";

    /** Books a desk or room for alice straight at the stand-in and returns the booking id. */
    private String book(String path, String idKey, String id) throws Exception {
        // The booking starts five minutes from now and lasts one hour, in day-first format. For
        // example, at 09:00 on 20/05/2030 it sends "20/05/2030 09:05:00" to "20/05/2030 10:05:00".
        DateTimeFormatter format = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
        LocalDateTime from = LocalDateTime.now().plusMinutes(5);
        String reply = callBackend("ws/" + path, idKey, id, "fromTime", from.format(format), "toTime", from.plusHours(1).format(format));
        // A reply without msg.bookingId throws JSONException, which fails the test before any
        // scanner opens.
        return new JSONObject(reply).getJSONObject("msg").getString("bookingId");
    }

    /**
     * The bound requires an Activity that is also a ZXing ResultHandler, which lets scan call
     * handleResult on the returned screen. setClass changes the caller's intent in place and keeps
     * its extras.
     */
    private static <T extends Activity & ZXingScannerView.ResultHandler> T open(Class<T> type, Intent extras) {
        Context context = RuntimeEnvironment.getApplication();
        pointAppAtBackend(context);
        context.getSharedPreferences("hclcmx", Context.MODE_PRIVATE).edit().putString("token", TOKEN).commit();
        return Robolectric.buildActivity(type, extras.setClass(context, type)).setup().get();
    }

    private static <T extends Activity & ZXingScannerView.ResultHandler> T scan(Class<T> type, Intent extras, String code) {
        T activity = open(type, extras);
        // Passes the decoded QR result directly, with no raw bytes or result points, so camera
        // decoding is skipped entirely.
        activity.handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
        return activity;
    }

    /** Shows the scanner's camera a 640x480 preview frame with the code as a QR in its middle. */
    private static void show(Activity scanner, String code) throws Exception {
        // Each QR module maps to one pixel of a 200 x 200 matrix, so the code fits inside the 640
        // x 480 frame.
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
        // 640*480*3/2 = 460800 bytes is the NV21 preview layout: a 307200-byte luminance plane
        // followed by half as many chroma bytes.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Only the luminance plane is written. The offsets centre the square: (480-200)/2
                // = 140 rows down and (640-200)/2 = 220 columns in. For example, module (0,0)
                // lands at 140*640+220 = 89820, and dark modules become 0 (black).
                frame[(y + 140) * 640 + x + 220] = qr.get(x, y) ? 0 : (byte) 255;
            }
        }
        // The frame goes to the scanner view, which is the first child of the content view,
        // together with a camera whose preview size is set to the 640 x 480 layout built above.
        Camera camera = Camera.open();
        camera.getParameters().setPreviewSize(640, 480);
        ((ZXingScannerView) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0)).onPreviewFrame(frame, camera);
    }

    @Test
    public void deskCodeConfirmsTheDeskBooking() throws Exception {
        // Desk 101 is booked and the scanned code QR-DESK-101 names the same desk, so the check
        // must pass.
        String id = book("desk/booking", "deskId", "101");
        Activity activity = scan(CodeScannerActivity.class,
                new Intent().putExtra("deskBookingId", id).putExtra("status", "desk"), "QR-DESK-101");
        waitForToast(CONFIRMED);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void roomCodeConfirmsTheConferenceBooking() throws Exception {
        // Room 501 is booked and QR-ROOM-501 names it, so the conference scanner must confirm the
        // booking.
        String id = book("booking/cmx/conference/save", "confId", "501");
        Activity activity = scan(Conference_CodeScannerActivity.class,
                new Intent().putExtra("cnfBookingId", id).putExtra("status", "conferenceRoom"), "QR-ROOM-501");
        waitForToast(CONFIRMED);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterAFailedCheckTheNextScanIsChecked() throws Exception {
        // Both bookings are made before either scanner opens, so each screen checks its own
        // booking id.
        String desk = book("desk/booking", "deskId", "101"), room = book("booking/cmx/conference/save", "confId", "501");
        Activity[] scanners = {open(CodeScannerActivity.class, new Intent().putExtra("deskBookingId", desk).putExtra("status", "desk")),
                open(Conference_CodeScannerActivity.class, new Intent().putExtra("cnfBookingId", room).putExtra("status", "conferenceRoom"))};
        String[] codes = {"QR-DESK-101", "QR-ROOM-501"};
        for (int i = 0; i < 2; i++) {
            Activity scanner = scanners[i];
            // The server cannot be reached for the first scan.
            scanner.getSharedPreferences("hclcmx", Context.MODE_PRIVATE).edit().putString("IP", "127.0.0.1:1/").commit();
            // The first frame goes to an address where nothing answers and must produce the error
            // toast.
            show(scanner, codes[i]);
            waitForToast("Unexpected error occurred, please try again.");
            // With the backend restored, showing the same code again must trigger a new check
            // instead of being ignored.
            pointAppAtBackend(scanner);
            show(scanner, codes[i]);
            waitForToast(CONFIRMED);
            assertTrue(scanner.isFinishing());
            // Clearing the toasts stops the next round's waitForToast from matching this round's
            // CONFIRMED.
            ShadowToast.reset();
        }
    }

    @Test
    public void aRefusedCodeShowsTheServersMessageAndOkCloses() throws Exception {
        String id = book("desk/booking", "deskId", "101");
        // The booking is for desk 101 but the code names desk 102, so the backend refuses it.
        Activity activity = scan(CodeScannerActivity.class,
                new Intent().putExtra("deskBookingId", id).putExtra("status", "desk"), "QR-DESK-102");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("This QR code does not belong to the booked desk.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Pressing OK on the refusal dialog must close the scanner, which waitFor then checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
    }
}
