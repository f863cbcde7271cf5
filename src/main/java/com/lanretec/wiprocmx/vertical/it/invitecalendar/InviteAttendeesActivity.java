/*
 * Composes and sends a meeting invitation: it shows the date, time and location passed in the
 * launching intent, lets the user pick To and Cc attendees as chips fed by a remote email search,
 * and posts the invitation. On creation it starts a PingSynchronize with this activity as
 * delegate, and processFinish stores the result in IP, the base address both background tasks put
 * before their service paths. Typing in either chip field runs GetEmailsSynchronise, whose
 * non-empty result goes to populateMailJSON to rebuild both adapters and chip listeners, and those
 * listeners keep the attendee maps. The invite button runs checkValidation, which builds a JSON
 * body from the maps and form and hands it to InvitationTask.
 */
package com.lanretec.wiprocmx.vertical.it.invitecalendar;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meltatix.cmxsdk.utils.CommonParse;
import com.meltatix.cmxsdk.utils.CommonProgress;
import com.meltatix.cmxsdk.utils.Logger;
import com.meltatix.cmxsdk.utils.ToastMessage;
import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.utils.CommonParseDuplicate;
import com.lanretec.wiprocmx.utils.KillTopActivity;
import com.lanretec.wiprocmx.utils.MobileConnectivity;
import com.lanretec.wiprocmx.utils.ServiceCall;
import com.lanretec.wiprocmx.utils.SharedPreferencesData;
import com.lanretec.wiprocmx.utils.Validation;
import com.lanretec.wiprocmx.utils.materialchip.ContactsCompletionView;
import com.lanretec.wiprocmx.utils.materialchip.Person;
import com.lanretec.wiprocmx.vertical.common.AsyncResponse;
import com.lanretec.wiprocmx.vertical.common.PingSynchronize;
import com.lanretec.wiprocmx.vertical.common.dashboard.DashboardActivity;
import com.tokenautocomplete.FilteredArrayAdapter;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteAttendeesActivity extends AppCompatActivity implements View.OnClickListener, AsyncResponse {

    private String TAG = InviteAttendeesActivity.class.getSimpleName();
    private Context mContext;
    private Button inviteBTN;
    private TextView dateTV, timeTV, locationTV;
    private TextView organizerIdTV;
    private EditText subjectET;
    private EditText agendaET;
    private String token;
    private String dateStart;
    private String dateEnd;
    private String meetingTime;
    private String meetingDate;

    private String[] paramKeys;
    private String[] paramValues;
    private String IP;
    private static int SPLASH_TIME_OUT = 2000;
    private ContactsCompletionView toCompletionView;
    private ContactsCompletionView ccCompletionView;
    /**
     * Emails listed in the organizer popup; while this is null the popup opens with no items.
     */
    private Person[] fromPeople;
    /**
     * Search candidates rebuilt on every successful search, one array per field holding separate
     * Person objects with the same contents.
     */
    private Person[] toPeople, ccPeople;
    /**
     * Keyed by email: true while a chip for that email is in the To field, false after it is
     * removed. Entries are never deleted, so a key can outlive its chip.
     */
    private HashMap<String, Boolean> toAttendeesMap;
    /**
     * Cc emails and Cc names, tracked the same way; two Cc people with the same name share one key
     * in the name map.
     */
    private HashMap<String, Boolean> ccAttendeesMap, ccAttendeeNameMap;
    /**
     * Raw JSON of the last search whose toList was non-empty.
     */
    private String response;
    private String location;
    private ArrayAdapter<Person> toAdapter, ccAdapter;

    /**
     * Binds the views, starts the ping that supplies IP, reads the intent extras and attaches the
     * search watchers. Both searches and the invite read IP, so they depend on processFinish
     * having run first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_attendees);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mContext = this;
        inviteBTN = (Button) findViewById(R.id.inviteButton);
        dateTV = (TextView) findViewById(R.id.inviteAttendeeDateTextView);
        timeTV = (TextView) findViewById(R.id.inviteAttendeeTimeTextView);
        locationTV = (TextView) findViewById(R.id.inviteAttendeeLocationTextView);
        organizerIdTV = (TextView) findViewById(R.id.inviteAttendeeOrganizerTextView);
        subjectET = (EditText) findViewById(R.id.inviteAttendeeSubjectEditText);
        agendaET = (EditText) findViewById(R.id.inviteAttendeeDescriptionEditText);
        toCompletionView = (ContactsCompletionView) findViewById(R.id.inviteAttendeeToCompletionView);
        ccCompletionView = (ContactsCompletionView) findViewById(R.id.inviteAttendeeCcCompletionView);
        // Both prefixes are four characters long; the search task relies on this when it strips
        // the front of the text.
        toCompletionView.setPrefix("To: ");
        ccCompletionView.setPrefix("Cc: ");
        PingSynchronize ping = new PingSynchronize(mContext);
        ping.delegate = InviteAttendeesActivity.this;
        ping.execute();
        inviteBTN.setOnClickListener(this);
        // Tapping the organizer view lists the known emails in a popup, and picking one copies it
        // into the view.
        organizerIdTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(mContext, v);
                if (fromPeople != null) {
                    for (Person fillObject : fromPeople) {
                        popup.getMenu().add(fillObject.getEmail());
                    }
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        String organizerEmailId = item.getTitle().toString();
                        organizerIdTV.setText(organizerEmailId);
                        return false;
                    }
                });
                popup.show();
            }
        });

        // Sent as the token parameter with every service call made by the two tasks.
        token = SharedPreferencesData.getSharedPrefStringValue(mContext, "token");
        // dtStart and dtEnd go into the request body; meetingDate and meetingTime are only
        // displayed.
        dateStart = getIntent().getStringExtra("dtStart");
        dateEnd = getIntent().getStringExtra("dtEnd");
        meetingTime = getIntent().getStringExtra("meetingTime");
        meetingDate = getIntent().getStringExtra("meetingDate");
        location = getIntent().getStringExtra("location");
        getIntent().getStringExtra("data");
        // The intent must carry a location extra; an empty one hides the location row, while the
        // value is still sent as locationText.
        if (location.equals("")) {
            locationTV.setVisibility(View.GONE);
        }
        if (location.equals("")) {
            locationTV.setVisibility(View.GONE);
        }
        dateTV.setText(meetingDate);
        timeTV.setText(meetingTime);
        locationTV.setText(location);
        // Created before any chip listener exists, since those listeners are only attached once
        // populateMailJSON runs.
        toAttendeesMap = new HashMap<>();
        ccAttendeesMap = new HashMap<>();
        ccAttendeeNameMap = new HashMap<>();

        // Every qualifying keystroke starts its own search task; none is cancelled, and each
        // successful one replaces the suggestions of both fields.
        toCompletionView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                // The search runs once the entry being typed, after the prefix and the chips,
                // reaches the field's completion threshold of three characters.
                if (toCompletionView.enoughToFilter()) {
                    // The whole field text is passed, prefix and earlier chips included; the task
                    // cuts out the part to search for.
                    GetEmailsSynchronise search = new GetEmailsSynchronise();
                    search.execute(str);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A result found from the Cc field also rebuilds the To adapter, since populateMailJSON
        // sets up both fields together.
        ccCompletionView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                // Same rule as the To field: the search starts once the entry being typed has at
                // least three characters.
                if (ccCompletionView.enoughToFilter()) {
                    GetEmailsSynchronise search = new GetEmailsSynchronise();
                    search.execute(str);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Expects an object whose toList array holds items with name and email, builds candidate lists
     * from it and installs a filtering adapter and chip listener on each field. It is called again
     * after every successful search, so each call swaps in new adapters and listeners over the old
     * ones.
     */
    private void populateMailJSON(String response) {
        try {
            Log.e("RAV", "DATA :: +" + response);
            JSONObject object = new JSONObject(response);
            JSONArray toList = object.getJSONArray("toList");
            // Both arrays are sized to the whole toList, then cut to the n entries kept. An entry
            // with a null name or email is skipped.
            toPeople = new Person[toList.length()];
            ccPeople = new Person[toList.length()];
            int n = 0;
            for (int k = 0; k < toList.length(); k++) {
                JSONObject toMailObj = toList.getJSONObject(k);
                String name, emailId;
                if (toMailObj.isNull("name")) {
                    continue;
                } else if (toMailObj.isNull("email")) {
                    continue;
                } else {
                    name = toMailObj.getString("name");
                    emailId = toMailObj.getString("email");
                    // Each field gets its own Person instance for the same entry.
                    toPeople[n] = new Person(name, emailId);
                    ccPeople[n++] = new Person(name, emailId);
                }
            }
            // For a toList of three where the second has a null email, entries 0 and 2 land at
            // indexes 0 and 1, n ends at 2, and the copy drops the unused last slot.
            toPeople = Arrays.copyOf(toPeople, n);
            ccPeople = Arrays.copyOf(ccPeople, n);
            // Rows reuse convertView and inflate the person layout only when no recycled view is
            // given.
            toAdapter = new FilteredArrayAdapter<Person>(this, R.layout.custom_person_layout, toPeople) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {

                    if (convertView == null) {

                        LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        convertView = l.inflate(R.layout.custom_person_layout, parent, false);

                    }

                    Person p = getItem(position);
                    ((TextView) convertView.findViewById(R.id.name)).setText(p.getName());
                    ((TextView) convertView.findViewById(R.id.email)).setText(p.getEmail());

                    return convertView;

                }

                // Keeps a person when the typed mask, ignoring case, starts either the name or the
                // email; a mask of "Ab" keeps a name beginning with "ab" in any case. Neither
                // field is null here, because entries with a null name or email were skipped.
                @Override
                protected boolean keepObject(Person obj, String mask) {
                    mask = mask.toLowerCase();
                    return obj.getName().toLowerCase().startsWith(mask) || obj.getEmail().toLowerCase().startsWith(mask);
                }
            };
            toCompletionView.setAdapter(toAdapter);
            // Adding a chip marks its email true and removing it marks it false, so adding the
            // same person twice still leaves a single key.
            toCompletionView.setTokenListener(new TokenCompleteTextView.TokenListener<Person>() {
                @Override
                public void onTokenAdded(Person token) {
                    toAttendeesMap.put(token.getEmail(), true);
                }

                @Override
                public void onTokenRemoved(Person token) {
                    toAttendeesMap.put(token.getEmail(), false);
                }
            });
            toCompletionView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
            // Same row layout and prefix filter as the To adapter, over the Cc copy of the list.
            ccAdapter = new FilteredArrayAdapter<Person>(this, R.layout.custom_person_layout, ccPeople) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {

                    if (convertView == null) {

                        LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        convertView = l.inflate(R.layout.custom_person_layout, parent, false);

                    }

                    Person p = getItem(position);
                    ((TextView) convertView.findViewById(R.id.name)).setText(p.getName());
                    ((TextView) convertView.findViewById(R.id.email)).setText(p.getEmail());

                    return convertView;

                }

                @Override
                protected boolean keepObject(Person obj, String mask) {
                    mask = mask.toLowerCase();
                    return obj.getName().toLowerCase().startsWith(mask) || obj.getEmail().toLowerCase().startsWith(mask);
                }
            };
            ccCompletionView.setAdapter(ccAdapter);
            // Unlike the To listener, this one also records the Cc person's name, keyed by name.
            ccCompletionView.setTokenListener(new TokenCompleteTextView.TokenListener<Person>() {
                @Override
                public void onTokenAdded(Person token) {
                    ccAttendeesMap.put(token.getEmail(), true);
                    ccAttendeeNameMap.put(token.getName(), true);
                }

                @Override
                public void onTokenRemoved(Person token) {
                    ccAttendeesMap.put(token.getEmail(), false);
                    ccAttendeeNameMap.put(token.getName(), false);
                }
            });
            ccCompletionView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Up navigation goes to the dashboard through KillTopActivity and then still falls through to
     * the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            KillTopActivity.move(mContext, DashboardActivity.class);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks run in a fixed order, and the first failure shows its toast and stops: at least one
     * selected attendee, then subject, then agenda, then connectivity. For example, with one To
     * chip added and then removed and no Cc chip, the map holds only false and the first toast
     * shows.
     */
    private void checkValidation() {
        organizerIdTV.getText().toString();
        String tocomplete = toCompletionView.getText().toString().trim();
        String ccomplete = ccCompletionView.getText().toString().trim();
        Log.e("RAV", "tocomplete : " + tocomplete);
        // A removal keeps its key mapped to false, so this looks for a token still selected.
        if (!toAttendeesMap.containsValue(true) && !ccAttendeesMap.containsValue(true)) {
            ToastMessage.show(mContext, "Please add atleast one  email address");
        } else {
            // Only emails still marked true that Validation.email reports as valid reach the
            // request, in HashMap order rather than chip order.
            JSONArray toAttendeesIds = getAttendeesIds(toAttendeesMap);
            JSONArray ccAttendeesIds = getAttendeesIds(ccAttendeesMap);
            getAttendeesName(ccAttendeeNameMap);
            if (tocomplete.equals("To: Enter atleast 3 characters.")) {

            } else {

            }

            if (ccomplete.equals("To: Enter atleast 3 characters.")) {

            } else {

            }
            // The stored user name is sent as the sender address.
            String username = SharedPreferencesData.getSharedPrefStringValue(mContext, "userName");
            String subject = subjectET.getText().toString();
            // Only an exactly empty subject or agenda is rejected; text made only of spaces
            // passes.
            if (!subject.equals("")) {
                String description = agendaET.getText().toString();
                if (!description.equals("")) {
                    try {

                        // The key names form the body the invitation service reads, so they must
                        // keep these spellings.
                        JSONObject request = new JSONObject();
                        // dtStart and dtEnd must be present in the intent, since they are trimmed
                        // here.
                        request.put("fromDateTime", dateStart.trim());
                        request.put("toDateTime", dateEnd.trim());
                        request.put("subject", subject);
                        request.put("agenda", description);
                        request.put("locationText", location);
                        request.put("fromMailAdress", username);
                        request.put("toMailAddress", toAttendeesIds);
                        request.put("ccMailAddress", ccAttendeesIds);

                        // Without a connection no task starts and a connectivity popup is shown
                        // instead.
                        if (MobileConnectivity.checkConnection(mContext)) {
                            InvitationTask task = new InvitationTask();
                            task.execute(request.toString());
                        } else {
                            MobileConnectivity.InternetFailrePOpUp(mContext);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastMessage.show(mContext, "Please enter agenda");
                }
            } else {
                ToastMessage.show(mContext, "Please enter subject");
            }
        }
    }


    /**
     * Only the invite button is registered with this listener, so the switch has one case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inviteButton:
                checkValidation();
                break;
        }

    }

    /**
     * Stores the ping result; both tasks append their service path straight onto it, so it must
     * already end with the path separator.
     */
    @Override
    public void processFinish(String output) {
        IP = output;
    }

    /**
     * Returns, as a JSON array, every key mapped to true that Validation.email calls valid; a key
     * mapped to false or failing validation is left out, and an empty map gives an empty array.
     */
    private JSONArray getAttendeesIds(HashMap<String, Boolean> map) {

        JSONArray attendeeIds = new JSONArray();
        for (Map.Entry<String, Boolean> entry : map.entrySet()) {
            String key = entry.getKey();
            boolean value = map.get(key);
            if (value == true && Validation.email(key).equals("valid")) {
                attendeeIds.put(key);
            }
        }
        return attendeeIds;
    }

    /**
     * Joins the names mapped to true, each followed by a comma, so two selected names A and B give
     * "A,B," or "B,A," depending on HashMap order; an empty map gives an empty string.
     */
    private String getAttendeesName(HashMap<String, Boolean> map) {

        String attendeeNames = "";
        for (Map.Entry<String, Boolean> entry : map.entrySet()) {
            String key = entry.getKey();
            boolean value = map.get(key);
            if (value == true) {
                attendeeNames += key + ",";
            }
        }
        return attendeeNames;
    }


    /**
     * Posts the request body with the session token, showing a progress dialog from start to
     * result, and on success returns to the dashboard.
     */
    private class InvitationTask extends AsyncTask<String, Void, String[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonProgress.showProgress(mContext, "Loading...");
        }

        @Override
        protected String[] doInBackground(String... params) {
            String[] resultData = null;
            try {
                String body = params[0];
                // With processFinish not yet run, IP is null and the URL begins with the text
                // null.
                String URL = IP + "CMX/ws/outLookInvitation";
                Log.e(TAG, "URL :: " + URL);
                String result = ServiceCall.initializeClient(URL, new String[]{"token", "body"}, new String[]{token, body});
                // Any exception during the call or parse leaves resultData null, which leads to
                // the could-not-send toast.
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
                    // A first element of "1" means the invitation was accepted; any other code
                    // gives the invalid-email toast, and an error while reading the array falls
                    // into the catch below.
                    if (s[0].equals("1")) {
                        ToastMessage.show(mContext, "Meeting request send.");
                        KillTopActivity.move(mContext, DashboardActivity.class);
                    } else {
                        ToastMessage.show(mContext, "Invalid email detected");
                    }
                } else {
                    ToastMessage.show(mContext, "Meeting request cannot send, please try later.");
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
                ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
            }
        }
    }

    /**
     * Back always goes to the dashboard through KillTopActivity instead of the default back
     * handling.
     */
    @Override
    public void onBackPressed() {
        KillTopActivity.move(mContext, DashboardActivity.class);
    }


    /**
     * Searches the email directory for the part being typed and, on a non-empty result, refreshes
     * the suggestions; no progress dialog is shown.
     */
    private class GetEmailsSynchronise extends AsyncTask<String, Void, String[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String[] doInBackground(String... params) {
            String[] resultData = null;
            try {
                String body = params[0];
                // search only for the last entered part, or the text after the prefix
                if (body.contains(",")) {
                    String[] str = body.split(",");
                    body = str[str.length - 1];
                } else {
                    body = body.substring(3);
                }
                String URL = IP + "CMX/ws/search/email";
                String result = ServiceCall.initializeClient(URL, new String[]{"token", "searchKey"}, new String[]{token, body.trim()});
                // The search reply goes through CommonParseDuplicate, while the invitation reply
                // goes through CommonParse.
                resultData = CommonParseDuplicate.parseResponse(result);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            return resultData;
        }

        @Override
        protected void onPostExecute(String[] s) {
            super.onPostExecute(s);
            try {
                // A null result shows a toast; a code other than "1", or an empty toList, leaves
                // the previous suggestions and maps untouched.
                if (s != null) {
                    if (s[0].equals("1")) {
                        JSONArray attendeesList = new JSONObject(s[1]).getJSONArray("toList");
                        if (attendeesList.length() > 0) {
                            response = s[1];
                            populateMailJSON(s[1]);
                        }
                    }
                } else {
                    ToastMessage.show(mContext, "Invalid email detected");
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
                ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
            }
        }
    }


}
