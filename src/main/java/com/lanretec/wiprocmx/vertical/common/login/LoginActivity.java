/*
 * Second login step: takes the password for a user name that the launching Intent supplies, then
 * posts the credentials to the login service. On success it registers the device for push messages
 * using the returned token. Control runs from validate to runLoginService, then PingSynchronize
 * hands the server base address to processFinish, which starts LoginAsynTask, and a successful
 * result reaches registerWithServer. The caller must set the Intent extras "username" and
 * "authMode", as UsernameActivity does. The fields password and IP are written on the main thread
 * before the background task or registerWithServer reads them.
 */
package com.lanretec.wiprocmx.vertical.common.login;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meltatix.cmxsdk.utils.CommonParse;
import com.meltatix.cmxsdk.utils.CommonProgress;
import com.meltatix.cmxsdk.utils.Logger;
import com.meltatix.cmxsdk.utils.ToastMessage;
import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.fcm.FCMServerRegister;
import com.lanretec.wiprocmx.utils.HashingSha1;
import com.lanretec.wiprocmx.utils.MobileConnectivity;
import com.lanretec.wiprocmx.utils.ServiceCall;
import com.lanretec.wiprocmx.utils.SharedPreferencesData;
import com.lanretec.wiprocmx.vertical.common.AsyncResponse;
import com.lanretec.wiprocmx.vertical.common.PingSynchronize;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, AsyncResponse {

    private String TAG = "LoginActivity";
    private Context mContext;
    private EditText userNameET, passwordET;
    private TextView usernameTV;
    /**
     * IP holds the base address delivered to processFinish; registerWithServer reuses it, so it is
     * only set once a ping has finished.
     */
    private String userName, password, IP;
    private String[] paramKeys, paramValues;
    /**
     * Both values are read once in onCreate and passed unchanged to FCMServerRegister, so later
     * preference changes are not seen by this screen.
     */
    private String macId, regId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mContext = this;

        userNameET = (EditText) findViewById(R.id.loginUsernameEditText);
        passwordET = (EditText) findViewById(R.id.loginPasswordEditText);
        usernameTV = (TextView) findViewById(R.id.username);

        final Button loginBTN = (Button) findViewById(R.id.loginButton);

        macId = SharedPreferencesData.getSharedPrefStringValue(mContext, "macAddress");
        regId = SharedPreferencesData.getSharedPrefStringValue(mContext, "fcmToken");

        // The request also takes the user name from this extra rather than from the text field, so
        // the name chosen on the previous screen is the one sent.
        usernameTV.setText("Hello, " + getIntent().getStringExtra("username"));

        loginBTN.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.loginButton) {
            validate();
        }
    }

    /**
     * Only the password is checked; the value is not trimmed, so a password made only of spaces
     * passes this check.
     */
    private void validate() {

        userName = userNameET.getText().toString();
        password = passwordET.getText().toString();

        if (password.equals("")) {
            showToast("Enter password");
        } else {
            runLoginService();
        }
    }

    private void showToast(String message) {
        ToastMessage.show(mContext, message);
    }

    private void runLoginService() {
        if (MobileConnectivity.checkConnection(mContext)) {
            PingSynchronize asyncTasks = new PingSynchronize(mContext);
            // Setting delegate before execute makes PingSynchronize report its result to
            // processFinish on this activity.
            asyncTasks.delegate = this;
            asyncTasks.execute();
        } else {
            MobileConnectivity.InternetFailrePOpUp(mContext);
        }
    }

    /**
     * The base address is joined to "CMX/ws/login" by plain concatenation, so output must already
     * end with the path separator for the URL to be well formed.
     */
    @Override
    public void processFinish(String output) {
        IP = output;
        LoginAsynTask tasks = new LoginAsynTask();
        tasks.execute(output);
    }

    private class LoginAsynTask extends AsyncTask<String, Void, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonProgress.showProgress(mContext, "Loading...");
        }

        @Override
        protected String[] doInBackground(String... params) {
            // Stays null when any step throws, and onPostExecute turns null into the generic error
            // toast.
            String[] resultData = null;
            try {
                String IP = params[0];
                String URL = IP + "CMX/ws/login";

                HashingSha1 hashing = new HashingSha1();
                String hashCode = hashing.getCypherText(password);

                // LDAP users send the plain password instead of the hash
                if (getIntent().getStringExtra("authMode").equals("ldap")) {
                    // For "ldap" the password is only trimmed, whereas the hashed value is
                    // computed from the untrimmed text.
                    hashCode = password.trim();
                }

                // The name is saved before the call, so it is stored even when login then fails.
                SharedPreferencesData.saveSharedPreference(mContext, "userName", getIntent().getStringExtra("username"));

                paramKeys = new String[]{"userName", "password"};
                paramValues = new String[]{getIntent().getStringExtra("username"), hashCode};
                String response = ServiceCall.initializeClient(URL, paramKeys, paramValues);
                // As onPostExecute reads it, index 0 holds a status code and index 1 a JSON object
                // text.
                resultData = CommonParse.parseResponse(response);
            } catch (Exception e) {
                Logger.error(TAG, e);
                // A toast needs the main thread; this runs on a worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
                    }
                });
            }
            return resultData;
        }

        @Override
        protected void onPostExecute(String[] s) {
            super.onPostExecute(s);
            // Cancelling first ensures the progress dialog closes on every outcome below.
            CommonProgress.cancelProgress();
            try {
                if (s != null) {
                    // Status "1" means success and any other status is reported as a wrong
                    // password. An empty JSON object means the user was not found, and a payload
                    // without "token" throws, so it lands in the generic error branch.
                    if (s[0].equals("1")) {
                        JSONObject jsonObject = new JSONObject(s[1]);
                        if (jsonObject.length() > 0) {
                            String token = jsonObject.getString("token");
                            registerWithServer(token);
                        } else {
                            showToast("User not available");
                        }
                    } else {
                        showToast("password is incorrect.");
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

    /**
     * Stores the push registration id under "regId", then starts FCMServerRegister with the login
     * token, MAC address and registration id against the same base address used for login.
     */
    private void registerWithServer(String token) {
        SharedPreferencesData.saveSharedPreference(getApplicationContext(), new String[]{"regId"}, new String[]{regId});
        FCMServerRegister asyncTasks = new FCMServerRegister(mContext, token, macId, regId);
        asyncTasks.execute(IP);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
