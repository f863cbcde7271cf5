/*
 * Fetches the URL off the main thread and hands the response text to poIAsync on the main thread,
 * so poIAsync must be set before the task finishes.
 */
package com.meltatix.cmxsdk.pointofinterest;

import android.content.Context;
import android.os.AsyncTask;

import com.meltatix.cmxsdk.utils.Logger;
import com.meltatix.cmxsdk.utils.ServiceCall;

public class PoIService extends AsyncTask<String, Void, String> {

	private Context context;

	private String url;

	public PoIAsync poIAsync;

	private final String TAG = "PoIService";

	public PoIService(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	@Override
	protected String doInBackground(String... params) {

		// Stays null when the call throws, so processPoI can receive null.
		String result = null;
		try {
			result = ServiceCall.initializeClient(url);
		} catch (Exception e) {
			Logger.debug(TAG, e);
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
		// result is the string response from the AsyncTask
		poIAsync.processPoI(s);
	}

}
