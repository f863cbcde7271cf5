/*
 * Builds the floor view for one entry of a room search: rooms of the selected floor are taken from
 * AvailableRoomsActivity's static lists, their coordinate text is parsed, and a server ping
 * supplies the base address from which Glide loads the floor map. When the map arrives it is
 * greyed, its scale inside the view is measured, and a chair button is placed over each room's
 * first point. A 300 ms timer keeps resizing and moving the chairs with the zoom. Tapping a free
 * chair opens BookDialog, whose Book button pings again so that processFinish runs
 * BookConferenceTask, followed by the invite prompt.
 */
package com.lanretec.wiprocmx.vertical.it.conferences.bookconference;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.meltatix.cmxsdk.utils.CommonParse;
import com.meltatix.cmxsdk.utils.CommonProgress;
import com.meltatix.cmxsdk.utils.Logger;
import com.meltatix.cmxsdk.utils.ToastMessage;
import com.meltatix.cmxsdk.utils.TouchImageView;
import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.utils.KillTopActivity;
import com.lanretec.wiprocmx.utils.MobileConnectivity;
import com.lanretec.wiprocmx.utils.ServiceCall;
import com.lanretec.wiprocmx.utils.SharedPreferencesData;
import com.lanretec.wiprocmx.vertical.common.AsyncResponse;
import com.lanretec.wiprocmx.vertical.common.BookConferencePOJO;
import com.lanretec.wiprocmx.vertical.common.PingSynchronize;
import com.lanretec.wiprocmx.vertical.common.dashboard.DashboardActivity;
import com.lanretec.wiprocmx.vertical.it.desk.bookdesk.DeskFloorFragment;
import com.lanretec.wiprocmx.vertical.it.invitecalendar.InviteAttendeesActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * One floor's plan with a button per room of the search result: green when free, red when
 * booked. Tapping a free room opens the booking dialog; a booking made here is followed by the
 * invite prompt, as in ConferenceListAdapter. Buttons follow the zoomable map by a repeating
 * timer.
 */
public class ConferenceFloorFragment extends Fragment implements View.OnClickListener, AsyncResponse {

    /**
     * Tag for the error logs written in this fragment.
     */
    private String TAG = ConferenceFloorFragment.class.getSimpleName();
    /**
     * The host activity, set in onCreateView; the timer casts it to Activity to reach the UI
     * thread.
     */
    private Context mContext;
    /**
     * Index into AvailableRoomsActivity.mapViewList, set before this fragment is created.
     */
    public static int position = 0;
    /**
     * Rooms of the selected floor that have coordinate text, each with coordinatesList filled;
     * addImageButtons draws from it and onClick searches it by id.
     */
    private List<BookConferencePOJO> list;
    /**
     * The map as Glide delivered it; it is painted onto a blank bitmap of the same size, and its
     * width and height feed the scale.
     */
    private Bitmap bitmap;
    private String floorMap;
    private int bitmapWidth, bitmapHeight;
    /**
     * Bitmap pixels per view pixel; a map coordinate divided by them gives an unzoomed view
     * position. They are zero until the map has loaded.
     */
    private float proportionateWidth, proportionateHeight;
    /**
     * Null until a booking starts, then "BookConferenceTask" for the rest of the fragment's life,
     * which is how processFinish tells a booking ping from the map ping.
     */
    private String getServiceCall;
    /**
     * The dialog most recently opened from a chair; BookConferenceTask closes it when the response
     * arrives.
     */
    private BookDialog bookDialog;
    /**
     * Half the chair drawable's size, used as the offset that centres a chair on its point.
     */
    private int chairHalfWidth, chairHalfHeight;
    private static final String BOOKED = "BOOKED";
    private static final String AVAILABLE = "AVAILABLE";
    /**
     * View id given to every booked chair, so all booked chairs share it and never collide with a
     * room id; it equals View.NO_ID, the id a view has when none is set.
     */
    private static final int BOOKED_ID = -1;
    /**
     * Last zoom read from the image view by reCalibratePosition; getButtonsAndRecalibrate sizes
     * the chairs by it.
     */
    private float currentZoom = 1;
    /**
     * Created in viewButtonPosition during onCreateView and cancelled in onDestroyView.
     */
    private Timer timer;
    /**
     * One entry per chair placed, kept so each timer tick can resize and move it.
     */
    private List<ImageButtonPOJO> imageButtonList;
    private RelativeLayout layout;
    private TouchImageView imageView;
    /**
     * Read from shared preferences under "token" and "macAddress" on each view creation and sent
     * with the booking.
     */
    private String token, macAddress;
    /**
     * The room being booked, and the details of the invite that follows.
     */
    private BookConferencePOJO bookingRoom;
    /**
     * The booked room as "building, floor, room", passed to the invite screen.
     */
    private String location;

    /**
     * The lists are rebuilt on every view creation. AvailableRoomsActivity.mapViewList must
     * already hold an entry at position, and that entry's floor id must not be null, since equals
     * is called on it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_floor_view, container, false);
        layout = (RelativeLayout) view.findViewById(R.id.fragmentFloorImageLayout);
        imageView = (TouchImageView) view.findViewById(R.id.tempFragmentImageView);

        mContext = getActivity();
        token = SharedPreferencesData.getSharedPrefStringValue(mContext, "token");
        macAddress = SharedPreferencesData.getSharedPrefStringValue(mContext, "macAddress");
        // A 48 by 48 decoded chair gives halves of 24, the offset later used to centre each
        // button.
        Bitmap greenChairBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_chair_green);
        chairHalfWidth = greenChairBitmap.getWidth() / 2;
        chairHalfHeight = greenChairBitmap.getHeight() / 2;

        list = new ArrayList<>();
        imageButtonList = new ArrayList<>();

        String floorId = AvailableRoomsActivity.mapViewList.get(position).getFloorId();

        for (BookConferencePOJO pojo : AvailableRoomsActivity.checkAvailabilityList) {
            if (floorId.equals(pojo.getFloorId())) {
                // Every room of the floor overwrites floorMap, including rooms without
                // coordinates, so the last matching room decides which map is loaded.
                floorMap = pojo.getFloorMap();
                String coordinates = pojo.getConferenceCoordinates();
                // Rooms without coordinates get no button.
                if (coordinates != null) {
                    // "x,y" pairs separated by ';'; a malformed pair is skipped.
                    List<float[]> pointsList = new ArrayList<>();
                    // "120.5,40;300,80" gives two points; a piece such as "abc", or one with no y
                    // value, throws and is only logged.
                    for (String multipleCoordinate : coordinates.split(";")) {
                        try {
                            String[] coordinate = multipleCoordinate.split(",");
                            // Values after the second comma of a pair are ignored.
                            pointsList.add(new float[]{Float.parseFloat(coordinate[0]), Float.parseFloat(coordinate[1])});
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }
                    // Writes into the shared object from checkAvailabilityList, so the parsed
                    // points are also visible to other readers of that list.
                    pojo.setCoordinatesList(pointsList);
                    list.add(pojo);
                }
            }
        }

        // Only a toast: the ping and the timer still start and the map still loads.
        if (list.size() == 0) {
            ToastMessage.show(mContext, "Conference not available.");
        }

        // The ping resolves the server address and reports back through processFinish.
        PingSynchronize synchronize = new PingSynchronize(mContext);
        synchronize.delegate = this;
        synchronize.execute();

        // Started before any chair exists; ticks do nothing until the map has loaded and chairs
        // are added.
        viewButtonPosition();

        return view;
    }

    /**
     * Stops the repeating ticks; a new Timer is made if the view is created again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        timer.cancel();
    }

    /**
     * A chair's id is either BOOKED_ID or the room id set in createImageButton; the id is matched
     * as decimal text against each room's id, and only the first match opens a dialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == BOOKED_ID) {
            ToastMessage.show(mContext, "This room is already booked, please find another.");
        } else {
            for (BookConferencePOJO bookConferencePOJO : list) {
                if (String.valueOf(id).equals(bookConferencePOJO.getConferenceId())) {
                    bookDialog = new BookDialog(mContext, bookConferencePOJO);
                    bookDialog.show();
                    // The width is widened to the screen only after show, once the dialog has a
                    // window.
                    bookDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    break;
                }
            }
        }
    }

    /**
     * One dialog per tapped room showing its name, capacity and facility icons. Close only
     * dismisses it; Book starts the booking, and the dialog stays open until BookConferenceTask
     * cancels it.
     */
    private class BookDialog extends Dialog {
        private BookConferencePOJO bookConferencePOJO;

        public BookDialog(Context context, BookConferencePOJO bookConferencePOJO) {
            super(context);
            this.bookConferencePOJO = bookConferencePOJO;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must run before setContentView, which comes next.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            View mView = LayoutInflater.from(mContext).inflate(R.layout.custom_book_dialog, null);
            setContentView(mView);

            ImageButton closeIB = (ImageButton) findViewById(R.id.customCloseImageButton);
            Button bookBTN = (Button) findViewById(R.id.customBookButton);

            closeIB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            bookBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bookConference(bookConferencePOJO);
                }
            });

            ((TextView) findViewById(R.id.customTitleTextView)).setText("Book Room");
            ((TextView) findViewById(R.id.customZoneNameTextView)).setText(bookConferencePOJO.getConferenceRoom());
            ((TextView) findViewById(R.id.customCapacityTextView)).setText(bookConferencePOJO.getCapacity());

            bindImageView(mView, bookConferencePOJO);
        }
    }

    /**
     * Each of the six facility flags picks the normal icon when true and the disabled icon when
     * false.
     */
    private void bindImageView(View mView, BookConferencePOJO pojo) {
        ((ImageView) mView.findViewById(R.id.popUpAudioImageView)).setImageResource(
                pojo.isAudio() ? R.drawable.ic_facility_audio : R.drawable.ic_facility_disable_audio);
        ((ImageView) mView.findViewById(R.id.popUpVideoImageView)).setImageResource(
                pojo.isVideo() ? R.drawable.ic_facility_video : R.drawable.ic_facility_disable_video);
        ((ImageView) mView.findViewById(R.id.popUpWifiImageView)).setImageResource(
                pojo.isWifi() ? R.drawable.ic_facility_wifi : R.drawable.ic_facility_disable_wifi);
        ((ImageView) mView.findViewById(R.id.popUpProjectorImageView)).setImageResource(
                pojo.isProjector() ? R.drawable.ic_facility_projector : R.drawable.ic_facility_disable_projector);
        ((ImageView) mView.findViewById(R.id.popUpWhiteBoardImageView)).setImageResource(
                pojo.isWhiteboard() ? R.drawable.ic_facility_white_board : R.drawable.ic_facility_disable_white_board);
        ((ImageView) mView.findViewById(R.id.popUpLanImageView)).setImageResource(
                pojo.isLan() ? R.drawable.ic_facility_lan : R.drawable.ic_facility_disable_lan);
    }

    /**
     * IP is the base address from the ping and is joined to "CMX/" with no separator added, so it
     * has to end in one for the paths to be valid.
     */
    @Override
    public void processFinish(String IP) {
        // The first ping loads the map; every ping after a booking attempt books.
        if ("BookConferenceTask".equals(getServiceCall)) {
            new BookConferenceTask().execute(IP);
        } else {
            Glide.with(mContext)
                    .load(IP + "CMX/" + floorMap)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            bitmap = resource;
                            bitmapWidth = bitmap.getWidth();
                            bitmapHeight = bitmap.getHeight();

                            // A blank ARGB_8888 bitmap of the map's size is shown first;
                            // addImageButtons later paints the map onto this same bitmap.
                            final Bitmap drawBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                            imageView.setImageBitmap(drawBitmap);
                            // Posted so the image view is laid out before the proportions are taken.
                            imageView.post(new Runnable() {
                                @Override
                                public void run() {
                                    ColorMatrix matrix = new ColorMatrix();
                                    // Saturation 0 turns every colour into its grey level.
                                    matrix.setSaturation(0);
                                    // Only the map turns grey; the room buttons keep their colours.
                                    imageView.setColorFilter(new ColorMatrixColorFilter(matrix));

                                    // The scale must be set before the chairs are added, because
                                    // createImageButton divides by it.
                                    bitmapProportionate();
                                    addImageButtons(drawBitmap);
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Stores the room and its location for the task and the invite, then books only through a
     * fresh ping, so the booking uses the current server address.
     */
    private void bookConference(BookConferencePOJO bookConferencePOJO) {
        bookingRoom = bookConferencePOJO;
        location = bookConferencePOJO.getBuildingName() + ", " +
                bookConferencePOJO.getFloorName() + ", " +
                bookConferencePOJO.getConferenceRoom();

        // Set before the ping so that processFinish books; with no connection only the popup
        // appears and the flag stays set.
        getServiceCall = "BookConferenceTask";
        if (MobileConnectivity.checkConnection(mContext)) {
            PingSynchronize synchronize = new PingSynchronize(mContext);
            synchronize.delegate = this;
            synchronize.execute();
        } else {
            MobileConnectivity.InternetFailrePOpUp(mContext);
        }
    }

    /**
     * Posts the booking with the same keys as ConferenceListAdapter; the meeting details come from
     * the host activity's intent.
     */
    private class BookConferenceTask extends AsyncTask<String, Void, String[]> {
        /**
         * Taken when the task object is built on the UI thread, so its extras are the meeting
         * details the host activity was started with.
         */
        private Intent intent = getActivity().getIntent();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommonProgress.showProgress(mContext, "Loading...");
        }

        @Override
        protected String[] doInBackground(String... params) {
            String[] resultData = null;
            try {
                // The ping's base address followed by the save endpoint.
                String URL = params[0] + "CMX/ws/booking/cmx/conference/save";
                // Keys and values pair by position, eleven of each: userId is the literal "01",
                // the capacity extra travels as noOfAttendees, and the room id and times come from
                // bookingRoom.
                String result = ServiceCall.initializeClient(URL,
                        new String[]{"confId",
                                "dateFromTime", "dateToTime", "macId",
                                "userId", "facilities", "additionalFacilities",
                                "subject", "noOfAttendees", "token",
                                "meetingName"}, new String[]
                                {bookingRoom.getConferenceId(), bookingRoom.getFromTime(), bookingRoom.getToTime(), macAddress, "01",
                                        intent.getStringExtra("facilities"), intent.getStringExtra("additionalFacilities"),
                                        intent.getStringExtra("subject"), intent.getStringExtra("capacity"), token,
                                        intent.getStringExtra("meetingName")});
                // The parsed result holds a status code at index 0 and a JSON body at index 1.
                resultData = CommonParse.parseResponse(result);
            } catch (Exception e) {
                // Any failure leaves the result null, which onPostExecute reports with the generic
                // error toast.
                Logger.error(TAG, e);
            }
            return resultData;
        }

        @Override
        protected void onPostExecute(String[] s) {
            super.onPostExecute(s);
            // The progress is cleared before any message, and the booking dialog is closed
            // whatever the outcome.
            CommonProgress.cancelProgress();
            if (bookDialog.isShowing())
                bookDialog.cancel();
            try {
                if (s != null) {
                    // Code "1" with saveStatus "Success" leads to the invite prompt; any other
                    // saveStatus gives the retry toast.
                    if (s[0].equals("1")) {
                        JSONObject jsonObject = new JSONObject(s[1]);
                        if (jsonObject.getString("saveStatus").equals("Success")) {
                            Toast.makeText(mContext, "Successfully booked.", Toast.LENGTH_SHORT).show();
                            inviteDialog();
                        } else {
                            Toast.makeText(mContext, "No Response, please try again.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Any other code is treated as a server error: a non-empty body has its
                        // errMsg shown through SessionExpired, which logs the user out, and an
                        // empty body shows nothing.
                        JSONObject jsonObject = new JSONObject(s[1]);
                        if (jsonObject.length() > 0) {
                            MobileConnectivity.SessionExpired(mContext, jsonObject.getString("errMsg"));
                        }
                    }
                } else {
                    ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
                }
            } catch (Exception e) {
                // A body that is not JSON or lacks the expected key lands here.
                Logger.error(TAG, e);
                ToastMessage.show(mContext, "Unexpected error occurred, please try again.");
            }
        }
    }

    /**
     * Not cancelable, so the user must choose: Yes opens InviteAttendeesActivity with the
     * location, start, end, time range and the host intent's meetingDate; No returns to the
     * dashboard.
     */
    private void inviteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle);
        builder.setMessage("Do you want to invite people for meeting?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The time range as ConferenceListFragment shows it: the times without the date.
                String meetingTime = bookingRoom.getFromTime().substring(10) + " To " + bookingRoom.getToTime().substring(10);
                mContext.startActivity(new Intent(mContext, InviteAttendeesActivity.class)
                        .putExtra("location", location)
                        .putExtra("dtStart", bookingRoom.getFromTime())
                        .putExtra("dtEnd", bookingRoom.getToTime())
                        .putExtra("meetingTime", meetingTime)
                        .putExtra("meetingDate", getActivity().getIntent().getStringExtra("meetingDate")));
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                KillTopActivity.move(mContext, DashboardActivity.class);
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Bitmap pixels per view pixel, from the bitmap's drawn width and height inside the view.
     */
    private void bitmapProportionate() {
        // With a 2000 by 1500 map drawn at 1000 by 750, both proportions are 2.0.
        int[] offset = DeskFloorFragment.getBitmapPositionInsideImageView(imageView);
        proportionateWidth = ((float) bitmapWidth / offset[2]);
        proportionateHeight = ((float) bitmapHeight / offset[3]);
    }

    /**
     * The map is painted at full size from the top-left corner of the blank bitmap, then one chair
     * is added per room that has at least one point.
     */
    private void addImageButtons(Bitmap drawBitmap) {
        Canvas canvas = new Canvas(drawBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);

        for (BookConferencePOJO bookConferencePOJO : list) {
            List<float[]> coordinatesList = bookConferencePOJO.getCoordinatesList();
            // Room ids are plain integers; the id becomes the button's view id.
            int id = Integer.parseInt(bookConferencePOJO.getConferenceId());
            // " available " becomes "AVAILABLE" here.
            String status = bookConferencePOJO.getConferenceStatus().toUpperCase().trim();
            // A room whose pairs were all malformed has an empty list and gets no chair.
            if (coordinatesList.size() > 0) {
                // The button sits on the room's first point.
                createImageButton(id, status, coordinatesList.get(0)[0], coordinatesList.get(0)[1]);
            }
        }
    }

    /**
     * Chairs start at their natural size; the timer later replaces their layout size with the
     * zoomed one.
     */
    private void createImageButton(int id, String status, float locationX, float locationY) {
        ImageButton imageButton = new ImageButton(mContext);
        imageButton.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        // A status other than AVAILABLE or BOOKED leaves the button with no id and no image, but
        // it is still added and tracked.
        if (status.equals(AVAILABLE)) {
            imageButton.setId(id);
            imageButton.setImageResource(R.drawable.ic_chair_green);
        } else if (status.equals(BOOKED)) {
            imageButton.setId(BOOKED_ID);
            imageButton.setImageResource(R.drawable.ic_chair_red);
        }

        imageButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageButton.setBackgroundColor(Color.TRANSPARENT);

        // Map coordinates to unzoomed view pixels.
        float xPx = locationX / proportionateWidth;
        // With a proportion of 2.0, the map point (120, 40) becomes (60, 20) in the unzoomed view.
        float yPx = locationY / proportionateHeight;

        reCalibratePosition(imageButton, xPx, yPx);
        imageButton.setOnClickListener(this);
        layout.addView(imageButton);

        ImageButtonPOJO imageButtonPOJO = new ImageButtonPOJO();
        imageButtonPOJO.imageButton = imageButton;
        // The full chair size is stored, and each tick scales it by the zoom.
        imageButtonPOJO.buttonWidth = chairHalfWidth * 2;
        imageButtonPOJO.buttonHeight = chairHalfHeight * 2;
        imageButtonPOJO.x = xPx;
        imageButtonPOJO.y = yPx;
        imageButtonList.add(imageButtonPOJO);
    }

    /**
     * Places the button's centre on the point, through the image's current zoom and pan.
     */
    private void reCalibratePosition(ImageButton imageButton, float x, float y) {
        // Mapping (0, 0) through the image matrix gives where the image's origin sits after pan.
        // Example: zoom 1.5, x 60, origin at -30 and a half width of 24 give a translation of 90 -
        // 30 - 24 = 36.
        Matrix matrix = imageView.getImageMatrix();
        currentZoom = imageView.getCurrentZoom();
        float[] pts = new float[]{0, 0};
        matrix.mapPoints(pts);
        imageButton.setTranslationX((currentZoom * x) + pts[0] - chairHalfWidth);
        imageButton.setTranslationY((currentZoom * y) + pts[1] - chairHalfHeight);
    }

    /**
     * Runs immediately and then every 300 ms on the UI thread, so buttons follow pinch and pan.
     */
    private void viewButtonPosition() {
        // Ticks run on the timer's own thread, so each one hands its work to the UI thread, where
        // views may be changed.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getButtonsAndRecalibrate();
                    }
                });
            }
        }, 0, 300);
    }

    /**
     * The size uses the zoom stored by the previous recalibration, and reCalibratePosition then
     * reads the current one; at zoom 1.5 a 48-pixel chair becomes 72 by 72.
     */
    private void getButtonsAndRecalibrate() {
        for (ImageButtonPOJO imageButtonPOJO : imageButtonList) {
            imageButtonPOJO.imageButton.setLayoutParams(new RelativeLayout.LayoutParams(
                    (int) (imageButtonPOJO.buttonWidth * currentZoom), (int) (imageButtonPOJO.buttonHeight * currentZoom)));
            reCalibratePosition(imageButtonPOJO.imageButton, imageButtonPOJO.x, imageButtonPOJO.y);
        }
    }

    /**
     * x and y are unzoomed view pixels of the chair's point; the width and height are the chair's
     * unzoomed size.
     */
    private static class ImageButtonPOJO {
        ImageButton imageButton;
        float x, y;
        int buttonWidth, buttonHeight;
    }
}
