/*
 * Picks the server base URL in the background and passes it to a delegate. doInBackground reads
 * the saved "IP" preference and, only when none is saved, pings the private domain. onPostExecute
 * then builds Constants.HTTP plus the host, saves the chosen host under "IP" and calls
 * delegate.processFinish. A progress indicator is shown before the work starts and cancelled once
 * it ends. The delegate must be set before execute, because onPostExecute calls it without a null
 * check.
 */
package com.lanretec.wiprocmx.vertical.common;

import android.content.Context;
import android.os.AsyncTask;

import com.meltatix.cmxsdk.utils.CommonProgress;
import com.lanretec.wiprocmx.utils.ServiceCall;
import com.lanretec.wiprocmx.utils.SharedPreferencesData;

public class PingSynchronize extends AsyncTask<String, Void, String[]> {
    private String TAG = "PingSynchronize";
    public AsyncResponse delegate = null;
    private String pingresponse;
    private String[] paramKeys;
    private String[] paramValues;
    private Context mContext;
    public PingSynchronize() {
    }

    public PingSynchronize(Context context) {
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        CommonProgress.showProgress(mContext, Constants.LOADING);
    }

    @Override
    protected String[] doInBackground(final String... strings) {
        String IP = SharedPreferencesData.getSharedPrefStringValue(mContext, "IP");
        try {
            if (IP == null || IP.equals("")) {
                String URL = Constants.HTTP + Constants.DOMAIN_PRIVATE + Constants.PING;
                paramKeys = new String[]{""};
                paramValues = new String[]{""};
                pingresponse = ServiceCall.initializeClient(URL, paramKeys, paramValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When a saved IP exists no ping is made, so pingresponse stays null and the result
        // carries only the IP.
        return new String[]{pingresponse, IP};
    }

    @Override
    protected void onPostExecute(String[] s) {
        super.onPostExecute(s);
        CommonProgress.cancelProgress();
        String URL = Constants.HTTP;
        try {
            // A saved host wins. Otherwise a ping reply that parses as "true" picks the private
            // domain, and any other reply, null included, picks the public one. For example
            // {"true", ""} gives HTTP + DOMAIN_PRIVATE, and {null, null} gives HTTP + DOMAIN.
            if (s[1] != null && !s[1].equals("")) {
                URL = URL + s[1];
            } else {
                if (Boolean.parseBoolean(s[0])) {
                    SharedPreferencesData.saveSharedPreference(mContext, "IP", Constants.DOMAIN_PRIVATE);
                    URL = URL + Constants.DOMAIN_PRIVATE;
                } else {
                    SharedPreferencesData.saveSharedPreference(mContext, "IP", Constants.DOMAIN);
                    URL = URL + Constants.DOMAIN;
                }
            }
            delegate.processFinish(URL);
        } catch (Exception e) {
            // Any exception falls back to the public domain, so the delegate still receives a URL.
            e.printStackTrace();
            SharedPreferencesData.saveSharedPreference(mContext, "IP", Constants.DOMAIN);
            URL = URL + Constants.DOMAIN;
            delegate.processFinish(URL);
        }
    }
}
