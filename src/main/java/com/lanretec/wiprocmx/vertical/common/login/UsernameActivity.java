/*
 * First login step: takes a user name, finds the server base address through PingSynchronize, then
 * asks the getUserAuthMode service for that user's authentication mode. On success it opens
 * LoginActivity with the "authMode" and "username" extras. processFinish performs the lookup
 * through a Volley GET in userAcuthmode, sending the name as a header. LoginAsynTask does the same
 * lookup through ServiceCall with the name as a parameter and handles the result the same way. The
 * back button sends the user to the home screen instead of leaving the app's task.
 */
package com.lanretec.wiprocmx.vertical.common.login;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.meltatix.cmxsdk.utils.CommonParse;
import com.meltatix.cmxsdk.utils.CommonProgress;
import com.meltatix.cmxsdk.utils.Logger;
import com.meltatix.cmxsdk.utils.ToastMessage;
import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.utils.MobileConnectivity;
import com.lanretec.wiprocmx.utils.ServiceCall;
import com.lanretec.wiprocmx.vertical.InternetConnection.ConnectionDetector;
import com.lanretec.wiprocmx.vertical.common.AsyncResponse;
import com.lanretec.wiprocmx.vertical.common.PingSynchronize;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UsernameActivity extends AppCompatActivity implements View.OnClickListener, AsyncResponse {

    private String TAG = "UsernameActivity";
    private Context mContext;
    private EditText userNameET;
    private String userName;
    private String[] paramKeys, paramValues;
    private ImageView settings;
    private ConnectionDetector cd;
    /**
     * Holds the last parsed lookup response; the Volley listener writes it on the main thread.
     */
    private String authModeResult[] = null;
    /** One queue serves every lookup from this screen. */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_username);

        mContext = this;
        // Click-time connectivity checks go through this detector, while onResume uses
        // MobileConnectivity.
        cd = new ConnectionDetector(mContext);

        userNameET = (EditText) findViewById(R.id.loginUsernameEditText);

        final Button loginBTN = (Button) findViewById(R.id.loginButton);
        settings = (ImageView) findViewById(R.id.loginSettingsImageView);

        loginBTN.setOnClickListener(this);
        settings.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground; it only shows a popup and does not
        // block input.
        if (!MobileConnectivity.checkConnection(mContext)) {
            MobileConnectivity.InternetFailrePOpUp(mContext);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.loginButton) {
            validate();
        }
    }

    private void validate() {

        userName = userNameET.getText().toString();

        // The name is not trimmed, so only a completely empty field is rejected.
        if (userName.equals("")) {
            showToast("Enter username");
        } else {
            runLoginService();
        }
    }

    private void showToast(String message) {
        ToastMessage.show(mContext, message);
    }

    private void runLoginService() {
        if (cd.isConnectingToInternet()) {
            PingSynchronize asyncTasks = new PingSynchronize(mContext);
            asyncTasks.delegate = this;
            asyncTasks.execute();
        } else {
            MobileConnectivity.InternetFailrePOpUp(mContext);
        }
    }

    @Override
    public void processFinish(String output) {
        // Logs the resolved base address before the lookup starts.
        Log.e(TAG, "response ::: " + output);
        userAcuthmode(output);
    }

    @Override
    public void onBackPressed() {
        // Starting the home screen leaves this activity in its task instead of finishing it, so
        // reopening the app returns here.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private class LoginAsynTask extends AsyncTask<String, Void, String[]> {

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
                String URL = IP + "CMX/ws/getUserAuthMode";

                paramKeys = new String[]{"userName"};
                paramValues = new String[]{userName};
                String response = ServiceCall.initializeClient(URL, paramKeys, paramValues);
                resultData = CommonParse.parseResponse(response);
            } catch (Exception e) {
                // Any failure leaves resultData null, which onPostExecute reports as the generic
                // error.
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
                    // Status "1" with a non-empty object opens LoginActivity. Any other status is
                    // reported as a wrong user name, and an empty object means the user was not
                    // found.
                    if (s[0].equals("1")) {
                        JSONObject jsonObject = new JSONObject(s[1]);
                        if (jsonObject.length() > 0) {
                            String authMode = jsonObject.getString("authMode");
                            startActivity(new Intent(mContext, LoginActivity.class).putExtra("authMode", authMode).putExtra("username", userName));
                        } else {
                            showToast("User not available");
                        }
                    } else {
                        showToast("Username is incorrect.");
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

    private void userAcuthmode(String IP) {
        // Both the success and error listeners cancel this dialog, so it closes whichever way the
        // request ends.
        CommonProgress.showProgress(mContext, "Loading...");
        // Built by concatenation, so IP must end with the path separator, just as in
        // LoginActivity.
        String URL = IP + "CMX/ws/getUserAuthMode";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        CommonProgress.cancelProgress();
                        authModeResult = CommonParse.parseResponse(response);
                        try {
                            if (authModeResult != null) {
                                if (authModeResult[0].equals("1")) {
                                    JSONObject jsonObject = new JSONObject(authModeResult[1]);
                                    if (jsonObject.length() > 0) {
                                        String authMode = jsonObject.getString("authMode");
                                        // userName is read when the response arrives, so it is the
                                        // value from the most recent validate call.
                                        startActivity(new Intent(mContext, LoginActivity.class).putExtra("authMode", authMode).putExtra("username", userName));
                                    } else {
                                        showToast("User not available");
                                    }
                                } else {
                                    showToast("Username is incorrect.");
                                }
                            } else {
                                ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                            ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and error responses both end here with a generic toast; nothing
                // is retried.
                CommonProgress.cancelProgress();
                Toast.makeText(mContext, "Service temporarily unavailable.",
                        Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // No form parameters are added; the user name travels only in the headers.
                Map<String, String> params = new HashMap<>();
                return params;
            }

            // The user name is sent as a request header
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The service receives the name under the header key "userName", and the map is
                // also written to the info log.
                params.put("userName", userName);
                Log.i("RAV", "getHeaders params :" + params);
                return params;
            }
        };
        // The queue is created on the first lookup with the application context and reused for
        // every later lookup from this screen.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(stringRequest);
    }
}
