package com.lanretec.wiprocmx.vertical.it.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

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

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import testsupport.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class CodeScannerActivityTest extends StandInTest {

    private static final String CONFIRMED = "Thank you for confirming, please go ahead.";

    /** Books a desk or room for alice straight at the stand-in and returns the booking id. */
    private String book(String path, String idKey, String id) throws Exception {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
        LocalDateTime from = LocalDateTime.now().plusMinutes(5);
        String reply = callBackend("ws/" + path, idKey, id, "fromTime", from.format(format), "toTime", from.plusHours(1).format(format));
        return new JSONObject(reply).getJSONObject("msg").getString("bookingId");
    }

    private static <T extends Activity & ZXingScannerView.ResultHandler> T scan(Class<T> type, Intent extras, String code) {
        Context context = RuntimeEnvironment.getApplication();
        pointAppAtBackend(context);
        context.getSharedPreferences("hclcmx", Context.MODE_PRIVATE).edit().putString("token", TOKEN).commit();
        T activity = Robolectric.buildActivity(type, extras.setClass(context, type)).setup().get();
        activity.handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
        return activity;
    }

    @Test
    public void deskCodeConfirmsTheDeskBooking() throws Exception {
        String id = book("desk/booking", "deskId", "101");
        Activity activity = scan(CodeScannerActivity.class,
                new Intent().putExtra("deskBookingId", id).putExtra("status", "desk"), "QR-DESK-101");
        waitFor(() -> CONFIRMED.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void roomCodeConfirmsTheConferenceBooking() throws Exception {
        String id = book("booking/cmx/conference/save", "confId", "501");
        Activity activity = scan(Conference_CodeScannerActivity.class,
                new Intent().putExtra("cnfBookingId", id).putExtra("status", "conferenceRoom"), "QR-ROOM-501");
        waitFor(() -> CONFIRMED.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedCodeShowsTheServersMessageAndOkCloses() throws Exception {
        String id = book("desk/booking", "deskId", "101");
        Activity activity = scan(CodeScannerActivity.class,
                new Intent().putExtra("deskBookingId", id).putExtra("status", "desk"), "QR-DESK-102");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("This QR code does not belong to the booked desk.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
    }
}
