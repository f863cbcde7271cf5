package com.lanretec.wiprocmx.vertical.it.desk.bookdesk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltatix.cmxsdk.utils.ToastMessage;
import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.utils.KillTopActivity;
import com.lanretec.wiprocmx.utils.SharedPreferencesData;
import com.lanretec.wiprocmx.vertical.common.AsyncResponse;
import com.lanretec.wiprocmx.vertical.common.PingSynchronize;
import com.lanretec.wiprocmx.vertical.common.dashboard.DashboardActivity;

/**
 * Shows the server's desk map page in a WebView. The page books by itself and reports the result
 * through the "Android" bridge; a successful booking returns to the dashboard.
 */
public class DeskWebFragment extends Fragment implements AsyncResponse {

    private WebView webView;
    private String token;
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_floor_web, container, false);

        mContext = getActivity();
        token = SharedPreferencesData.getSharedPrefStringValue(mContext, "token");

        webView = (WebView) view.findViewById(R.id.webView);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        WebSettings webSettings = webView.getSettings();
        // The page needs JavaScript to reach the bridge below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new WebAppInterface(), "Android");

        // The map URL is loaded once the server address is known, see processFinish
        PingSynchronize pingSync = new PingSynchronize(mContext);
        pingSync.delegate = this;
        pingSync.execute();

        return view;
    }

    @Override
    public void processFinish(String IP) {
        // mapUrl already holds a query string, so the token is added with "&".
        webView.loadUrl(IP + "CMX/" + AvailableDeskActivity.mapUrl + "&token=" + token);
    }

    public class WebAppInterface {

        /**
         * Page script calls this on the WebView's bridge thread, so the toast and the move to the
         * dashboard are handed to the UI thread.
         */
        @JavascriptInterface
        @SuppressWarnings("unused")
        public void showToast(String status, String location) {
            if ("success".equalsIgnoreCase(status)) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastMessage.show(mContext, "Successfully booked.");
                        KillTopActivity.move(mContext, DashboardActivity.class);
                    }
                });
            }
        }
    }
}
