/*
 * Shows the list of support facilities fetched from the server and, when the user picks one and
 * taps the send button, fetches the booking history for that facility and opens
 * ConferenceStatusActivity with it. Each network step first runs PingSynchronize, whose
 * processFinish callback hands back the server base address; the serviceCallType field decides
 * which of the two inner AsyncTasks then runs with that address. The facility list is reloaded on
 * every onResume. The send button's handler fills selectedFacility, getFacility and
 * supportEmailId, which the booking task and the launched activity read afterwards.
 */
package com.lanretec.wiprocmx.vertical.it.conferences.tabs;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltatix.cmxsdk.utils.CommonParse;
import com.meltatix.cmxsdk.utils.CommonProgress;
import com.meltatix.cmxsdk.utils.Logger;
import com.meltatix.cmxsdk.utils.ToastMessage;
import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.utils.MobileConnectivity;
import com.lanretec.wiprocmx.utils.ServiceCall;
import com.lanretec.wiprocmx.utils.SharedPreferencesData;
import com.lanretec.wiprocmx.vertical.common.AsyncResponse;
import com.lanretec.wiprocmx.vertical.common.BookConferencePOJO;
import com.lanretec.wiprocmx.vertical.common.FacilitiesPOJO;
import com.lanretec.wiprocmx.vertical.common.PingSynchronize;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConferenceSupportFragment extends Fragment implements AsyncResponse {
	private String TAG = "ServiceSupport";
	private String token, macId;
	/**
	 * serviceCallType is set just before each PingSynchronize run so that processFinish knows
	 * which task to start; the other three are written by the send button's handler and read by
	 * the Synchronize task.
	 */
	private String serviceCallType, selectedFacility = "", getFacility, supportEmailId;
	private Context mContext;
	private TextView notAvailableTV;
	private RecyclerView mRecyclerView;
	private RecyclerView.Adapter mAdapter;
	private RecyclerView.LayoutManager mLayoutManager;
	/**
	 * Backing list for the adapter; it is replaced by the parsed server list once a load succeeds.
	 */
	private ArrayList<FacilitiesPOJO> arrayList;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Log.d(TAG, "onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		// The hosting activity serves as the context for preferences, progress dialogs, toasts and
		// the launch intent.
		mContext = getActivity();
		View view = inflater.inflate(R.layout.fragment_conference_support, container, false);
		notAvailableTV = (TextView) view.findViewById(R.id.serviceSupportNotAvailableTextView);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.service_support_recycler_view);
		mRecyclerView.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(mContext);
		mRecyclerView.setLayoutManager(mLayoutManager);
		// Read once per view creation and sent as request parameters in both server calls.
		token = SharedPreferencesData.getSharedPrefStringValue(mContext, "token");
		macId = SharedPreferencesData.getSharedPrefStringValue(mContext, "macAddress");

		FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.sendFab);
		assert fab != null;
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				JSONArray jsonArray = new JSONArray();
				// The cast relies on mAdapter always being a ConferenceSupportAdapter, and it
				// reads whichever adapter is current, which is the fetched list after a successful
				// load.
				ArrayList<FacilitiesPOJO> serviceArrayList = ((ConferenceSupportAdapter) mAdapter).getSupportList();
				supportEmailId = "";
				// only the first selected service is used
				for (int i = 0; i < serviceArrayList.size(); i++) {
					FacilitiesPOJO facilitiesPOJO = serviceArrayList.get(i);
					if (facilitiesPOJO.isSelected()) {
						// For a selected item with id 12, selectedFacility becomes "12," here and
						// "12" after the trim below, while jsonArray holds that single id.
						selectedFacility = facilitiesPOJO.getFacilityId() + ",";
						jsonArray.put(facilitiesPOJO.getFacilityId());
						supportEmailId = facilitiesPOJO.getEmailId();
						break;
					}
				}
				// A non-empty array means a selected item was found; only then is the booking
				// request made.
				if (jsonArray.length() != 0) {
					getFacility = String.valueOf(jsonArray);
					selectedFacility = selectedFacility.substring(0, selectedFacility.length() - 1);
					conferencebookinginfoServicecall();
				} else {
					ToastMessage.show(mContext, "Not selected any service.");
				}
			}
		});
		arrayList = new ArrayList<>();
		// An empty adapter is installed at once so the button handler and onResume can cast
		// mAdapter before any data arrives.
		mAdapter = new ConferenceSupportAdapter(arrayList);
		mRecyclerView.setAdapter(mAdapter);
		return view;
	}

	private void conferencebookinginfoServicecall() {
		// Must be set before execute so that processFinish routes the callback to the Synchronize
		// task.
		serviceCallType = "Synchronize";
		if (MobileConnectivity.checkConnection(mContext)) {
			PingSynchronize synchronize = new PingSynchronize(mContext);
			synchronize.delegate = this;
			synchronize.execute();
		} else {
			// With no connection, a popup is shown and no request is made.
			MobileConnectivity.InternetFailrePOpUp(mContext);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		// Hidden before each reload; onPostExecute shows it again if nothing usable comes back.
		notAvailableTV.setVisibility(View.GONE);
		// Runs on every resume, including on return from ConferenceStatusActivity, so the list is
		// refetched each time.
		runServiceSupportService();
		((ConferenceSupportAdapter) mAdapter).setOnItemClickListener(new ConferenceSupportAdapter.MyClickListener() {
			@Override
			public void onItemClick(int position, View v) {
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d(TAG, "onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.d(TAG, "onDetach");
	}

	private void runServiceSupportService() {
		// With no connection, this path shows only a toast and the list keeps its previous
		// contents.
		serviceCallType = "ServiceSupportAsynTask";
		if (MobileConnectivity.checkConnection(mContext)) {
			PingSynchronize synchronize = new PingSynchronize(mContext);
			synchronize.delegate = this;
			synchronize.execute();
		} else {
			ToastMessage.show(mContext, "Check your internet connection.");
		}
	}

	public void onClick() {
	}

	// output is the server base address delivered by PingSynchronize
	@Override
	public void processFinish(String output) {
		// The task is chosen by whichever call type was set last before the ping finished.
		if (serviceCallType.equals("Synchronize")) {
			new Synchronize().execute(output);
		} else if (serviceCallType.equals("ServiceSupportAsynTask")) {
			new ServiceSupportAsynTask().execute(output);
		}
	}

	/**
	 * Fetches all facilities from the server and shows them in the RecyclerView, or shows the
	 * not-available text when there are none.
	 */
	private class ServiceSupportAsynTask extends AsyncTask<String, Void, String[]> {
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
				String URL = IP + "CMX/ws/facilities/getAll";
				// Parameter names and values are passed as two parallel arrays, matched by
				// position.
				String result = ServiceCall.initializeClient(URL, new String[]{"macId", "token"}, new String[]{macId, token});
				// As read below, element 0 is "1" on success and element 1 holds the JSON payload.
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
				// A null result means the request or the parse threw and was logged in
				// doInBackground.
				if (s != null) {
					if (s[0].equals("1")) {
						// A non-empty list gets a fresh adapter, so any selection made in the old
						// one is dropped.
						arrayList = PopulateFacilityJSON.populateJSON(s[1]);
						if (arrayList.size() > 0) {
							mAdapter = new ConferenceSupportAdapter(arrayList);
							mRecyclerView.setAdapter(mAdapter);
						} else {
							notAvailableTV.setVisibility(View.VISIBLE);
						}
					} else {
						notAvailableTV.setVisibility(View.VISIBLE);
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
	 * Fetches the booking history for the chosen facility and opens the status screen with it, or
	 * shows a toast explaining why not.
	 */
	private class Synchronize extends AsyncTask<String, Void, String[]> {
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
				String URL = IP + "CMX/ws/history/cmx/bookingHistory/byFacilities";
				// getFacility is the JSON text of the one-element id array built in the click
				// handler.
				String result = ServiceCall.initializeClient(URL, new String[]{"macId", "facilities", "token"}, new String[]{macId, getFacility, token});
				resultData = CommonParse.parseResponse(result);
			} catch (IOException e) {
				e.printStackTrace();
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
						// This local list shadows the fragment's facility list field.
						ArrayList<BookConferencePOJO> arrayList = populateMyBookingsJSON(s[1]);
						if (arrayList.size() == 0) {
							ToastMessage.show(mContext, "No booking found on this service.");
						} else {
							Intent checkAvailability = new Intent(mContext, ConferenceStatusActivity.class);
							// The ArrayList goes through the Serializable overload of putExtra.
							checkAvailability.putExtra("myBookings", arrayList);
							checkAvailability.putExtra("supportEmailId", supportEmailId);
							checkAvailability.putExtra("facility", selectedFacility);
							startActivity(checkAvailability);
						}
					} else {
						// On a non-success status, the payload is expected to be a JSON object
						// whose bookingStatus text is shown to the user.
						JSONObject jsonObject = new JSONObject(s[1]);
						String status = jsonObject.getString("bookingStatus");
						ToastMessage.show(mContext, status);
					}
				} else {
					ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
				}
			} catch (Exception e) {
				Logger.error(TAG, e);
				ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
			}
		}

		/**
		 * Converts the myBookings array of the response into BookConferencePOJO objects, one per
		 * booking.
		 */
		private ArrayList<BookConferencePOJO> populateMyBookingsJSON(String result) {
			ArrayList<BookConferencePOJO> arrayList = new ArrayList<>();
			try {
				JSONObject messageObject = new JSONObject(result);
				// myBookings is read as a string and parsed again into a JSONArray.
				String getMybookings = messageObject.getString("myBookings");
				JSONArray myBookingsArray = new JSONArray(getMybookings);
				for (int i = 0; i < myBookingsArray.length(); i++) {
					JSONObject myBookingsObject = myBookingsArray.getJSONObject(i);
					String getBookingId = myBookingsObject.getString("bookingId");
					String getCampusId = myBookingsObject.getString("campusId");
					String getConferenceId = myBookingsObject.getString("confId");
					String getConferenceRoomName = myBookingsObject.getString("confRoomName");
					String getBuildingName = myBookingsObject.getString("buildingName");
					String getFloorName = myBookingsObject.getString("floorName");
					String fromTime = myBookingsObject.getString("fromTime");
					String toTime = myBookingsObject.getString("toTime");
					String getCapacity = myBookingsObject.getString("capacity");

					BookConferencePOJO bookConferencePOJO = new BookConferencePOJO();
					JSONArray jsonArray = myBookingsObject.getJSONArray("facilities");
					for (int j = 0; j < jsonArray.length(); j++) {
						JSONObject jsonObject = jsonArray.getJSONObject(j);
						// Only entries with aditionalFacility equal to "N" set flags. Names are
						// lowercased before matching, so "WiFi" sets wifi, and names not in this
						// chain are ignored.
						if (jsonObject.getString("aditionalFacility").equals("N")) {
							String getFacilityName = jsonObject.getString("facilityName");
							if (getFacilityName.toLowerCase().equals("audio")) {
								bookConferencePOJO.setAudio(true);
							} else if (getFacilityName.toLowerCase().equals("video")) {
								bookConferencePOJO.setVideo(true);
							} else if (getFacilityName.toLowerCase().equals("wifi")) {
								bookConferencePOJO.setWifi(true);
							} else if (getFacilityName.toLowerCase().equals("projector")) {
								bookConferencePOJO.setProjector(true);
							} else if (getFacilityName.toLowerCase().equals("whiteboard")) {
								bookConferencePOJO.setWhiteboard(true);
							} else if (getFacilityName.toLowerCase().equals("lan")) {
								bookConferencePOJO.setLan(true);
							}
						}
					}
					bookConferencePOJO.setConferenceRoom(getConferenceRoomName);
					bookConferencePOJO.setBuildingName(getBuildingName);
					bookConferencePOJO.setFloorName(getFloorName);
					bookConferencePOJO.setFromTime(fromTime);
					bookConferencePOJO.setToTime(toTime);
					bookConferencePOJO.setBookingId(getBookingId);
					bookConferencePOJO.setCampusId(getCampusId);
					bookConferencePOJO.setConferenceId(getConferenceId);
					bookConferencePOJO.setCapacity(getCapacity);
					arrayList.add(bookConferencePOJO);
				}
			} catch (Exception e) {
				Logger.error(TAG, e);
			}
			return arrayList;
		}
	}
}
