/*
 * Scans a code with the camera and sends it to the server to confirm presence for a desk booking.
 * At creation the activity sets up the scanner view and reads the saved token. Each decoded code
 * is stored in a field, connectivity is checked, and PingSynchronize reports the server base
 * address back through processFinish. That address starts ConfirmPresenceTask, which posts the
 * code with the token and the booking id from the launching intent. Back on the UI thread, the
 * result either closes the screen, shows the server's error in a dialog, or resumes the preview so
 * the next scan is delivered.
 */
package com.lanretec.wiprocmx.vertical.it.scanner;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.google.zxing.Result;
import com.meltatix.cmxsdk.utils.CommonParse;
import com.meltatix.cmxsdk.utils.CommonProgress;
import com.meltatix.cmxsdk.utils.Logger;
import com.meltatix.cmxsdk.utils.ToastMessage;
import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.utils.MobileConnectivity;
import com.lanretec.wiprocmx.utils.ServiceCall;
import com.lanretec.wiprocmx.utils.SharedPreferencesData;
import com.lanretec.wiprocmx.vertical.common.AsyncResponse;
import com.lanretec.wiprocmx.vertical.common.PingSynchronize;
import com.lanretec.wiprocmx.vertical.common.dashboard.DashboardActivity;

import java.io.IOException;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONObject;

/**
 * Real-time QR code Scanner
 */

public class CodeScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler, AsyncResponse {

    private Context mContext;
    private String TAG = "CodeScannerActivity";
    private ZXingScannerView mScannerView;
    /**
     * Set on the UI thread by handleResult and read later by the background task, so it holds the
     * code from the most recent scan.
     */
    private String qrcode_data;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScannerView = new ZXingScannerView(this);   // Programmatically initialize the scanner view
        setContentView(mScannerView);                // Set the scanner view as the content view
        mContext = this;
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();  // Start camera on create
        // Read once here, so every request from this screen sends this same value.
        token = SharedPreferencesData.getSharedPrefStringValue(mContext, "token");
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
        // Finishing on pause means the screen never survives going to the background. It is also
        // how the screen closes when onBackPressed opens the dashboard on top of it.
        finish();
    }

    @Override
    public void handleResult(Result rawResult) {
        Log.e("handler", rawResult.getText()); // Prints scan results
        Log.e("handler", rawResult.getBarcodeFormat().toString());
        // Trimmed so surrounding whitespace is not sent, and kept in a field because the request
        // only runs after the ping completes.
        qrcode_data = rawResult.toString().trim();
        confirmPresence();
    }

    private void confirmPresence() {
        // The ping starts only when a connection is available; its result arrives in processFinish
        // because this activity is the delegate.
        if (MobileConnectivity.checkConnection(mContext)) {
            PingSynchronize check = new PingSynchronize(mContext);
            check.delegate = this;
            check.execute();
        } else {
            MobileConnectivity.InternetFailrePOpUp(mContext);
            // The scanner delivers no further results after a scan until the preview is resumed,
            // so every path that keeps the screen open calls this.
            mScannerView.resumeCameraPreview(CodeScannerActivity.this);
        }
    }

    @Override
    public void processFinish(String output) {
        new ConfirmPresenceTask().execute(output);
    }

    private class ConfirmPresenceTask extends AsyncTask<String, Void, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonProgress.showProgress(mContext, "Loading...");
        }

        @Override
        protected String[] doInBackground(String... params) {
            String ip = params[0];
            // The path is appended with no separator, so the base address from the ping must
            // already end with one.
            String url = ip + "CMX/ws/qr/check";
            String[] responseData = null;
            try {
                // Names and values are matched by position. The booking id comes from the extra
                // the screen was started with.
                String response = ServiceCall.initializeClient(url, new String[]{"action", "qrCode", "token", "deskBookingId"}, new String[]{"up", qrcode_data, token, getIntent().getStringExtra("deskBookingId")});
                responseData = CommonParse.parseResponse(response);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return responseData;
        }

        @Override
        protected void onPostExecute(String[] s) {
            super.onPostExecute(s);
            CommonProgress.cancelProgress();
            try {
                if (s != null) {
                    // The first element is the status, and "1" means confirmed. Any other status
                    // takes the else branch: a second element of {"errMsg":"x"} shows x in a
                    // dialog.
                    if (s[0].equals("1")) {
                        Toast.makeText(mContext, "Thank you for confirming, please go ahead.", Toast.LENGTH_LONG).show();
                        onBackPressed();
                    } else {
                        JSONObject jsonObject = new JSONObject(s[1]);
                        // An empty object shows nothing and leaves the screen open, scanning again.
                        if (jsonObject.length() > 0) {
                            String error = jsonObject.getString("errMsg");
                            Confirmpresence(mContext, error);
                        } else {
                            mScannerView.resumeCameraPreview(CodeScannerActivity.this);
                        }
                    }
                } else {
                    ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
                    mScannerView.resumeCameraPreview(CodeScannerActivity.this);
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
                ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
                mScannerView.resumeCameraPreview(CodeScannerActivity.this);
            }
        }
    }

    /**
     * Shows the server message in a dialog whose single button leaves the screen the same way the
     * back key does. "" + msg turns a null message into the text null rather than failing.
     */
    public void Confirmpresence(final Context context, String msg) throws IOException {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setMessage("" + msg);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                onBackPressed();

            }
        });
        builder.show();
    }

    @Override
    public void onBackPressed() {
        try {
            // Only when started with a status of FCM does leaving open the dashboard; otherwise
            // the screen just finishes.
            if (!getIntent().getStringExtra("status").equals("null") && getIntent().getStringExtra("status").equals("FCM")) {
                Intent in = new Intent(mContext, DashboardActivity.class);
                startActivity(in);
            } else {
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
