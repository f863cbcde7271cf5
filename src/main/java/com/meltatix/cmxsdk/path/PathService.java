/*
 * Background task that fetches route text from a fixed URL, showing a progress dialog while it
 * runs if asked to. The fetched text goes to pathAsync; a null or empty result, or any exception
 * while handing it over, shows a Path not found toast instead.
 */
package com.meltatix.cmxsdk.path;

import android.content.Context;
import android.os.AsyncTask;

import com.meltatix.cmxsdk.utils.CommonProgress;
import com.meltatix.cmxsdk.utils.Logger;
import com.meltatix.cmxsdk.utils.ServiceCall;
import com.meltatix.cmxsdk.utils.ToastMessage;

public class PathService extends AsyncTask<String, Void, String> {

    // TAG: Class name
    private final String TAG = "PathService";
    /**
     * LOADING_PATH: "Loading path...",
     * PATH_NOT_FOUND: "Path not found.".
     */
    private final String LOADING_PATH = "Loading path...", PATH_NOT_FOUND = "Path not found.";

    // Public Object of PathAsync.
    public PathAsync pathAsync;

    private String url;
    /**
     * Context: To get activity context.
     */
    private Context context;
    private boolean showProgress;


    /**
     * url is fixed per task; execute parameters are ignored.
     */
    public PathService(Context context, String url, boolean showProgress) {
        this.context = context;
        this.url = url;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showProgress)
            CommonProgress.showProgress(context, LOADING_PATH);
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        try {
            // Invoke service.
            result = ServiceCall.initializeClient(url);
        } catch (Exception e) {
            // A failed call is logged here and leaves result null, which onPostExecute turns into
            // the toast.
            e.printStackTrace();
            Logger.debug(TAG, e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (showProgress)
            CommonProgress.cancelProgress();

        // The try also covers the callback, so an unset pathAsync or an exception thrown by
        // processPath ends in the same toast.
        try {
            if (result != null && !result.equals("")) {
                // Passing data by interface
                pathAsync.processPath(result);
            } else {
                ToastMessage.show(context, PATH_NOT_FOUND);
            }
        } catch (Exception e) {
            ToastMessage.show(context, PATH_NOT_FOUND);
            e.printStackTrace();
            Logger.debug(TAG, e);
        }
    }
}
