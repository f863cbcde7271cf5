/*
 * Shows the booking map in a WebView and handles the booking result that the page's script
 * reports. onCreateView reads the meeting details from the host activity's intent, derives the
 * weekday and day of month from the start time, and starts PingSynchronize; its processFinish
 * callback supplies the server address and loads the map with the stored token. The page calls
 * showToast through the "Android" bridge, and a "success" status stores the booked location and
 * opens inviteDialog. That prompt sends the user to InviteAttendeesActivity with the stored
 * booking values or hands off to KillTopActivity.move with DashboardActivity.
 */
package com.lanretec.wiprocmx.vertical.it.conferences.bookconference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltatix.cmxsdk.utils.CommonParse;
import com.meltatix.cmxsdk.utils.CommonProgress;
import com.meltatix.cmxsdk.utils.Logger;
import com.meltatix.cmxsdk.utils.ToastMessage;
import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.utils.DateUtils;
import com.lanretec.wiprocmx.utils.KillTopActivity;
import com.lanretec.wiprocmx.utils.MobileConnectivity;
import com.lanretec.wiprocmx.utils.ServiceCall;
import com.lanretec.wiprocmx.utils.SharedPreferencesData;
import com.lanretec.wiprocmx.vertical.common.AsyncResponse;
import com.lanretec.wiprocmx.vertical.common.PingSynchronize;
import com.lanretec.wiprocmx.vertical.common.dashboard.DashboardActivity;
import com.lanretec.wiprocmx.vertical.it.invitecalendar.InviteAttendeesActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class ConferenceWebFragment extends Fragment implements AsyncResponse {
    private String TAG = "ConferenceWebFragment";
    private WebView webView;
    String completeURL;
    private String token, getFacility, getAdditionalFacility, subject, capacity;
    private String dtStart, dtEnd;
    private Context mContext;
    private String location = "";

    private String dayOfWeek, dateOfMonth;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_floor_web, container, false);

        mContext = getActivity();
        // The same token is appended to the map URL in processFinish.
        token = SharedPreferencesData.getSharedPrefStringValue(mContext, "token");

        getFacility = getActivity().getIntent().getStringExtra("facilities");
        getAdditionalFacility = getActivity().getIntent().getStringExtra("additionalFacilities");
        subject = getActivity().getIntent().getStringExtra("subject");
        capacity = getActivity().getIntent().getStringExtra("capacity");
        getDateFromTime = getActivity().getIntent().getStringExtra("fromTime");
        getDateToTime = getActivity().getIntent().getStringExtra("toTime");
        // The date part "yyyy/MM/dd" is ten characters, so substring(10) keeps the leading space
        // and the time: starts " 10:30:00" and " 11:00:00" give " 10:30:00 To  11:00:00". A
        // missing fromTime or toTime extra throws here, outside the try block.
        fromToTime = getDateFromTime.substring(10) + " To " + getDateToTime.substring(10);
        meetingDate = getActivity().getIntent().getStringExtra("meetingDate");

        try {
            // If either string fails to parse, the exception is only printed, and dayOfWeek and
            // dateOfMonth stay null for the invite text.
            DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
            stParse = sdf.parse(getDateFromTime);
            endParse = sdf.parse(getDateToTime);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(stParse.getTime());
            int dayOfWeekNumber = c.get(Calendar.DAY_OF_WEEK);
            int dayOfMonthNumber = c.get(Calendar.DAY_OF_MONTH);
            dateOfMonth = String.valueOf(dayOfMonthNumber);
            // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the value passed on
            // lies in 0..6.
            dayOfWeek = DateUtils.convertToDayOfWeek(dayOfWeekNumber - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The map URL is loaded once the server address is known, see processFinish
        PingSynchronize pingSync = new PingSynchronize(mContext);
        // The delegate has to be set before execute so that the result reaches processFinish.
        pingSync.delegate = this;
        pingSync.execute();

        webView = (WebView) view.findViewById(R.id.webView);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // With a WebViewClient set, links followed on the page open inside this WebView instead of
        // in an outside browser.
        webView.setWebViewClient(new WebViewClient());

        // Page script reaches WebAppInterface as the global object "Android", and only its
        // @JavascriptInterface methods can be called from there.
        webView.addJavascriptInterface(new WebAppInterface(mContext, webView), "Android");

        return view;
    }

    @Override
    public void processFinish(String IP) {
        String mapUrl = AvailableRoomsActivity.mapUrl;
        // IP is joined to "CMX/" with nothing in between, and the token is added with "&", so it
        // becomes a query parameter only if mapUrl already carries a "?" query.
        completeURL = IP + "CMX/" + mapUrl + "&token=" + token;
        webView.loadUrl(completeURL);
    }

    public class WebAppInterface {
        /**
         * This field shadows the fragment's mContext, and it is the one showToast uses for the
         * toast.
         */
        Context mContext;
        WebView mView;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c, WebView w) {
            mContext = c;
            mView = w;
        }


        /**
         * Page script calls this on the WebView's bridge thread, so it runs itself again on the
         * main thread, where the toast and the prompt can be shown. Only a status of "success",
         * in any letter case, leads to the invite prompt, and a null status throws.
         */
        @JavascriptInterface
        @SuppressWarnings("unused")
        public void showToast(final String status, final String locationStr){
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast(status, locationStr);
                    }
                });
                return;
            }
            if (status.toLowerCase().equals("success")) {
                ToastMessage.show(mContext, "Successfully booked.");
                // A null locationStr keeps the earlier value of the fragment's location field,
                // which starts as an empty string.
                if (locationStr != null) {
                    location = locationStr;
                }
                inviteDialog();
            }
        }
    }

    private String getDateFromTime, getDateToTime;
    private String fromToTime;
    private String meetingDate;

    /**
     * Called from showToast on the main thread after a successful booking; it builds the dialog
     * with the fragment's own mContext.
     */
    private void inviteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle);
        builder.setMessage("Do you want to invite people for meeting?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // meetingTime keeps the bare time range for the intent, while fromToTime is
                // rewritten as dayOfWeek, a comma, dateOfMonth, a newline and then the range.
                String meetingTime = fromToTime;
                fromToTime = dayOfWeek + ", " + dateOfMonth + "\n" + fromToTime;
                // dtStart and dtEnd are passed on as the raw intent strings, not as the parsed
                // stParse and endParse dates.
                mContext.startActivity(new Intent(mContext, InviteAttendeesActivity.class).putExtra("location", location)
                        .putExtra("dtStart", getDateFromTime).putExtra("dtEnd", getDateToTime).
                                putExtra("meetingTime", meetingTime).putExtra("meetingDate", meetingDate));
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                KillTopActivity.move(mContext, DashboardActivity.class);

            }
        });
        // With cancelling turned off, back presses and taps outside the dialog do not dismiss it,
        // so the user has to pick Yes or No.
        builder.setCancelable(false);
        builder.show();
    }

    private void initWebView() {
        webView.setWebChromeClient(new MyWebChromeClient(mContext));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                getActivity().invalidateOptionsMenu();
            }
        });
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
    }

    private class MyWebChromeClient extends WebChromeClient {
        Context context;

        public MyWebChromeClient(Context context) {
            this.context = context;
        }
    }

    private Date stParse, endParse;

    private class MailAddressTask extends AsyncTask<String, Void, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonProgress.showProgress(mContext, "Loading...");
        }

        @Override
        protected String[] doInBackground(String... params) {
            String[] resultData = null;
            try {
                String IP = params[0];
                String URL = IP + "CMX/ws/getUserMails";
                String result = ServiceCall.initializeClient(URL, new String[]{"token"}, new String[]{token});
                resultData = CommonParse.parseResponse(result);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            return resultData;
        }

        @Override
        protected void onPostExecute(String[] s) {
            super.onPostExecute(s);
            CommonProgress.cancelProgress();
            try {
                if (s != null) {
                    if (s[0].equals("1")) {
                        String meetingTime = fromToTime;
                        fromToTime = dayOfWeek + ", " + dateOfMonth + "\n" + fromToTime;
                        mContext.startActivity(new Intent(mContext, InviteAttendeesActivity.class).putExtra("location", location)
                                .putExtra("dtStart", getDateFromTime).putExtra("dtEnd", getDateToTime).
                                        putExtra("meetingTime", meetingTime).putExtra("meetingDate", meetingDate)
                                .putExtra("data", s[1]));
                    } else {
                        JSONObject jsonObject = new JSONObject(s[1]);
                        if (jsonObject.length() > 0) {
                            String errMsg = jsonObject.getString("errMsg");
                            MobileConnectivity.SessionExpired(mContext, errMsg);
                        }
                    }
                } else {
                    ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
                ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
            }
        }
    }
}
