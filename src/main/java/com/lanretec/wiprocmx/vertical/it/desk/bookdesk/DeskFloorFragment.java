/*
 * Shows a zoomable floor map for one floor and places a chair button over each desk on it, so the
 * user can book a free desk. onCreateView picks the floor at the static position from
 * AvailableDeskActivity's static lists, keeps that floor's desks with parsed coordinates, starts a
 * PingSynchronize and starts a 300 ms timer. The first processFinish callback loads the map
 * through Glide, turns it grey, computes the bitmap-to-view ratios and adds one ImageButton per
 * desk; the timer then keeps resizing and moving those buttons to follow zoom and pan. Tapping a
 * free chair opens BookDialog, whose book button sets getServiceCall and pings again, so the next
 * processFinish runs BookDeskTask instead of loading the map.
 */
package com.lanretec.wiprocmx.vertical.it.desk.bookdesk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.lanretec.wiprocmx.vertical.common.DeskBookingPOJO;
import com.lanretec.wiprocmx.vertical.common.PingSynchronize;
import com.lanretec.wiprocmx.vertical.common.dashboard.DashboardActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class DeskFloorFragment extends Fragment implements View.OnClickListener, AsyncResponse {

    private String TAG = DeskFloorFragment.class.getSimpleName();
    private Context mContext;
    /**
     * Static, so every instance reads the same index into AvailableDeskActivity.mapViewList when
     * it builds its view.
     */
    public static int position = 0;
    /**
     * Desks on this floor whose coordinates were not null, each carrying its parsed points; drawn
     * by addImageButtons and searched by checkDesk.
     */
    private List<DeskBookingPOJO> list;
    private Bitmap bitmap;
    private String floorMap;
    private int imageWidth;
    private int bitmapWidth, bitmapHeight;
    /**
     * Bitmap pixels per view pixel at zoom 1; dividing a map coordinate by them gives a view
     * position, e.g. a 2000 px bitmap drawn 1080 px wide gives about 1.85, so map x 500 lands near
     * 270.
     */
    private float proportionateWidth, proportionateHeight;
    /**
     * Filled by bitmapOffset from getBitmapPositionInsideImageView: left, top, width and height of
     * the drawn image.
     */
    private int offsetLeft, offsetTop, drawnWidth, drawnHeight;
    /**
     * paramKeys and paramValues are filled by bookDesk on the UI thread and read by BookDeskTask
     * on its background thread.
     */
    private String[] paramKeys;
    private String[] paramValues;
    /**
     * Null until bookDesk sets it to "BookDeskTask"; processFinish branches on it, and nothing in
     * this class resets it.
     */
    private String getServiceCall;
    private BookDialog bookDialog;
    private Bitmap greenChairBitmap;
    /**
     * Half the green chair size; reCalibratePosition lifts each button by chairHalfHeight, and
     * twice chairHalfWidth is stored as a button's base size.
     */
    private int chairHalfWidth, chairHalfHeight;
    private String URL;
    /**
     * BOOKED and AVAILABLE are compared against desk statuses after upper-casing and trimming.
     */
    private static final String BOOKED = "BOOKED";
    private static final String AVAILABLE = "AVAILABLE";
    /**
     * Last zoom read from imageView by reCalibratePosition; getButtonsAndRecalibrate scales button
     * sizes by it.
     */
    private float currentZoom = 1;
    private Timer timer;

    /**
     * One entry per placed chair with its zoom-1 view position and base size; empty until the map
     * loads, and re-read on every timer tick.
     */
    List<ImageButtonPOJO> imageButtonList;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_floor_view, container, false);
        layout = (RelativeLayout) view.findViewById(R.id.fragmentFloorImageLayout);
        imageView = (TouchImageView) view.findViewById(R.id.tempFragmentImageView);

        mContext = getActivity();
        // Session token sent with each booking request.
        token = SharedPreferencesData.getSharedPrefStringValue(mContext, "token");
        // Decoded only to measure the chair icon; the buttons load the drawable themselves.
        greenChairBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_chair_green);
        chairHalfWidth = greenChairBitmap.getWidth() / 2;
        chairHalfHeight = greenChairBitmap.getHeight() / 2;

        list = new ArrayList<>();
        imageButtonList = new ArrayList<>();

        // Throws if position is outside mapViewList.
        DeskBookingPOJO deskBookingPOJO = AvailableDeskActivity.mapViewList.get(position);
        String floorId = deskBookingPOJO.getFloorId();

        for (DeskBookingPOJO pojo : AvailableDeskActivity.checkAvailabilityList) {
            // A fresh list per desk, so each desk keeps only its own points.
            List<float[]> pointsList = new ArrayList<>();
            if (floorId.equals(pojo.getFloorId())) {
                String coordinates = pojo.getDeskCoordinates();
                // Overwritten by every matching desk, so the last match supplies the map path used
                // in processFinish.
                floorMap = pojo.getFloorMap();
                // Desks with null coordinates are skipped and never get a chair.
                if (coordinates != null) {
                    // Expected form is "x,y;x,y"; e.g. "120.5,40;130,45" yields points [120.5, 50]
                    // and [130, 55].
                    for (String multipleCoordinate : coordinates.split(";")) {
                        // A bad pair (too few parts or not a number) is logged and skipped while
                        // the rest are kept; an empty string gives no points, so the desk is
                        // listed but gets no chair.
                        try {
                            String[] coordinate = multipleCoordinate.split(",");
                            Log.e(TAG, Arrays.toString(coordinate));
                            float x = Float.parseFloat(coordinate[0]);
                            float y = Float.parseFloat(coordinate[1]);
                            // Each y is moved down by 10 map units before it is scaled to the
                            // view.
                            pointsList.add(new float[]{x, (y + 10)});
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }

                    pojo.setCoordinatesList(pointsList);
                    list.add(pojo);
                }
            }
        }

        // With no desks the message is shown, but the map still loads and simply has no chairs.
        if (list.size() == 0) {
            ToastMessage.show(mContext, "Conference not available.");
        }


        // getServiceCall is still null here, so processFinish takes the map-loading branch.
        PingSynchronize synchronize = new PingSynchronize(mContext);
        synchronize.delegate = this;
        synchronize.execute();

        // The timer starts before the map exists; its ticks do nothing until buttons are added.
        viewButtonPosition();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ticks so no more UI work is posted once the view is gone.
        timer.cancel();
    }

    /**
     * Returns only the first point of the shape: the loop body runs once and breaks, e.g.
     * [[10,20],[30,40]] gives [10,20]; an empty list returns [0,0].
     */
    public float[] centroid(List<float[]> pointsList) {
        float totalPoints = pointsList.size();

        float[] centroid = new float[2];

        // Uses the first point of the shape
        for (int i = 0; i < totalPoints; ) {
            centroid[0] = pointsList.get(i)[0];
            centroid[1] = pointsList.get(i)[1];
            break;
        }

        return centroid;
    }


    @Override
    public void onClick(View v) {
        // Button ids carry the state: a free chair has its desk id, a booked one BOOKED_ID and any
        // other NOT_AVAILABLE_ID.
        int id = v.getId();
        if (id == BOOKED_ID) {
            ToastMessage.show(mContext, "This desk is already booked, please find another.");
        } else if (id == NOT_AVAILABLE_ID) {
            ToastMessage.show(mContext, "Desk not available.");
        } else {
            checkDesk(v, id);
        }
    }

    private void checkDesk(View v, int id) {
        // Turns the view id back into text to match getDeskId; the first match opens the dialog,
        // and no match does nothing.
        String deskId = String.valueOf(id);
        for (DeskBookingPOJO deskBookingPOJO : list) {
            if (deskId.equals(deskBookingPOJO.getDeskId())) {
                String zoneNameStr = deskBookingPOJO.getDeskName();
                // Capacity is always shown as "1" for a desk.
                String capacityStr = "1";
                showPopupWindow(v, id, zoneNameStr, capacityStr, deskBookingPOJO);
                break;
            }
        }
    }

    private void showPopupWindow(View v, int id, String zoneNameStr,
                                 String capacityStr, DeskBookingPOJO deskBookingPOJO) {
        // Kept in a field so BookDeskTask can close it when the request finishes.
        bookDialog = new BookDialog(mContext, zoneNameStr, capacityStr, deskBookingPOJO);
        bookDialog.show();
        // Set after show() so the window spans the screen width and fits its content in height.
        bookDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Booking dialog for one desk; its views are built in onCreate, which runs on the first
     * show().
     */
    private class BookDialog extends Dialog {
        private ImageButton closeIB;
        private Button bookBTN;
        private String zoneName, capacity;
        private TextView zoneNameTV, capacityTV;
        private DeskBookingPOJO deskBookingPOJO;

        public BookDialog(Context context, String zoneName, String capacity, DeskBookingPOJO deskBookingPOJO) {
            super(context);
            this.deskBookingPOJO = deskBookingPOJO;
            this.zoneName = zoneName;
            this.capacity = capacity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before setContentView, since Android rejects window features requested
            // after content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);//Dialog Box
            View mView = LayoutInflater.from(mContext).inflate(R.layout.custom_book_dialog, null);
            setContentView(mView);

            closeIB = (ImageButton) findViewById(R.id.customCloseImageButton);
            bookBTN = (Button) findViewById(R.id.customBookButton);

            closeIB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            bookBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the ping-then-book flow; the dialog stays open until BookDeskTask
                    // closes it.
                    bookDesk(deskBookingPOJO);
                }
            });

            TextView titleTV = (TextView) findViewById(R.id.customTitleTextView);
            zoneNameTV = (TextView) findViewById(R.id.customZoneNameTextView);
            capacityTV = (TextView) findViewById(R.id.customCapacityTextView);

            titleTV.setText("Book Desk");
            zoneNameTV.setText(zoneName);
            capacityTV.setText(capacity);

            // Sets which facility icons appear for this desk.
            bindImageView(mView, deskBookingPOJO);
        }
    }

    @Override
    public void processFinish(String IP) {
        if ("BookDeskTask".equals(getServiceCall)) {
            new BookDeskTask().execute(IP);
        } else {
            URL = IP + "CMX/" + floorMap;
            // Glide decodes the map as a Bitmap and hands it to the SimpleTarget on the main
            // thread.
            Glide.with(mContext)
                    .load(URL)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            bitmap = resource;
                            bitmapWidth = bitmap.getWidth();
                            bitmapHeight = bitmap.getHeight();

                            // A blank bitmap the size of the map is shown first so the view sizes
                            // itself to the map; addImageButtons later paints the map into this
                            // same bitmap.
                            final Bitmap drawBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                            imageView.setImageBitmap(drawBitmap);
                            imageView.post(new Runnable() { // Post to the image view's queue so it is laid out first
                                @Override
                                public void run() {
                                    imageView.setImageBitmap(drawBitmap);
                                    ColorMatrix matrix = new ColorMatrix();
                                    // Saturation 0 makes the map grey; the filter is on imageView
                                    // only, so the chair buttons keep their colours.
                                    matrix.setSaturation(0);

                                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                                    imageView.setColorFilter(filter);

                                    // Ratios must be known before addImageButtons, because
                                    // createImageButton divides map coordinates by them.
                                    bitmapProportionate();
                                    addImageButtons(drawBitmap);
                                }
                            });
                        }
                    });

        }
    }

    /**
     * Hides audio, video, projector and whiteboard icons; the wifi and lan views keep their layout
     * image unless the desk flag sets the facility icon.
     */
    private void bindImageView(View mView, DeskBookingPOJO deskBookingPOJO) {
        ImageView audioIV = (ImageView) mView.findViewById(R.id.popUpAudioImageView);
        ImageView videoIV = (ImageView) mView.findViewById(R.id.popUpVideoImageView);
        ImageView wifiIV = (ImageView) mView.findViewById(R.id.popUpWifiImageView);
        ImageView projectorIV = (ImageView) mView.findViewById(R.id.popUpProjectorImageView);
        ImageView whiteBoardIV = (ImageView) mView.findViewById(R.id.popUpWhiteBoardImageView);
        ImageView lanIV = (ImageView) mView.findViewById(R.id.popUpLanImageView);

        audioIV.setVisibility(View.GONE);
        videoIV.setVisibility(View.GONE);
        projectorIV.setVisibility(View.GONE);
        whiteBoardIV.setVisibility(View.GONE);

        if (deskBookingPOJO.isWifi()) {
            wifiIV.setImageResource(R.drawable.ic_facility_wifi);
        }

        if (deskBookingPOJO.isLan()) {
            lanIV.setImageResource(R.drawable.ic_facility_lan);
        }
    }

    private void bookDesk(DeskBookingPOJO deskBookingPOJO) {
        // Times are sent as stored on the desk record, without reformatting.
        String getDateFromTime = deskBookingPOJO.getFromTime();
        String getDateToTime = deskBookingPOJO.getToTime();
        String deskId = deskBookingPOJO.getDeskId();

        paramKeys = new String[]{"fromTime", "toTime", "deskId", "token"};
        paramValues = new String[]{getDateFromTime, getDateToTime, deskId, token};

        // Tells the coming processFinish to book rather than reload the map.
        getServiceCall = "BookDeskTask";
        if (MobileConnectivity.checkConnection(mContext)) {
            PingSynchronize synchronize = new PingSynchronize(mContext);
            synchronize.delegate = this;
            synchronize.execute();
        } else {
            // Without a connection only the failure popup shows; no request is made and the dialog
            // stays open.
            MobileConnectivity.InternetFailrePOpUp(mContext);
        }

    }

    /**
     * Posts the booking on a background thread and reports the result; it is only started by
     * processFinish after bookDesk, so bookDialog is set by then.
     */
    private class BookDeskTask extends AsyncTask<String, Void, String[]> {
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
                String URL = IP + "CMX/ws/desk/booking";

                String result = ServiceCall.initializeClient(URL, paramKeys, paramValues);
                // Any failure in the call or parse is logged and leaves resultData null, which
                // onPostExecute reports as a generic error.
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
            if (bookDialog.isShowing())
                bookDialog.cancel();
            try {
                if (s != null) {
                    // "1" in the first element means success; the toast shows and the app moves to
                    // DashboardActivity.
                    if (s[0].equals("1")) {

                        Toast.makeText(mContext, "Successfully booked.", Toast.LENGTH_SHORT).show();
                        KillTopActivity.move(mContext, DashboardActivity.class);

                    } else {

                        // On failure the second element is read as JSON; an empty object does
                        // nothing, otherwise errMsg goes to SessionExpired.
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

    /**
     * Width uses the view width minus the left margin on both sides, which equals the drawn width
     * when the image is centred; e.g. a 2000x1000 bitmap drawn 1080x540 with no margin gives about
     * 1.85 for both.
     */
    private void bitmapProportionate() {
        float newBitmapWidth = bitmapWidth;
        float newBitmapHeight = bitmapHeight;

        imageWidth = imageView.getWidth();

        bitmapOffset();

        proportionateWidth = (newBitmapWidth / (imageWidth - (offsetLeft * 2)));
        proportionateHeight = (newBitmapHeight / (drawnHeight));
    }

    private void bitmapOffset() {
        int[] offset = getBitmapPositionInsideImageView(imageView);
        offsetLeft = offset[0];
        offsetTop = offset[1];
        drawnWidth = offset[2];
        drawnHeight = offset[3];
    }

    /**
     * Gets the position and size of the bitmap within the image view, assuming the image is centered.
     *
     * @param imageView Target image view
     * @return array with left, top, width and height of the bitmap within the imageview
     */
    public static int[] getBitmapPositionInsideImageView(ImageView imageView) {
        int[] ret = new int[4];

        // Without a view or drawable all four values stay 0.
        if (imageView == null || imageView.getDrawable() == null)
            return ret;


        // Get image dimensions
        // Get image mainMatrix values and place them in an array
        float[] f = new float[9];
        // The image matrix holds the current scale and translation, so the result matches the zoom
        // at call time.
        imageView.getImageMatrix().getValues(f);

        // Extract the scale values using the constants (if aspect ratio maintained, scaleX == scaleY)
        float scaleX = f[Matrix.MSCALE_X];
        float scaleY = f[Matrix.MSCALE_Y];

        // Get the drawable (could also get the bitmap behind the drawable and getWidth/getHeight)
        Drawable d = imageView.getDrawable();
        int origW = d.getIntrinsicWidth();
        int origH = d.getIntrinsicHeight();

        // Calculate the actual dimensions
        int actW = Math.round(origW * scaleX);
        int actH = Math.round(origH * scaleY);

        ret[2] = actW;
        ret[3] = actH;

        // Get image position
        // We assume that the image is centered into ImageView
        int imgViewW = imageView.getWidth();
        int imgViewH = imageView.getHeight();

        // e.g. a 1920 px tall view showing 540 px gives top 690; the value goes negative when the
        // image is larger than the view.
        int top = (imgViewH - actH) / 2;
        int left = (imgViewW - actW) / 2;

        ret[0] = left;
        ret[1] = top;

        return ret;
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void addImageButtons(Bitmap drawBitmap) {
        final Canvas canvas = new Canvas(drawBitmap);
        // Paints the downloaded map into the bitmap already shown, so the map appears without a
        // second setImageBitmap.
        canvas.drawBitmap(bitmap, 0, 0, null);

        for (DeskBookingPOJO deskBookingPOJO : list) {
            List<float[]> coordinatesList = deskBookingPOJO.getCoordinatesList();
            // Desk ids must parse as integers, since each becomes a free chair's view id.
            int id = Integer.parseInt(deskBookingPOJO.getDeskId());
            String status = deskBookingPOJO.getDeskStatus().toUpperCase().trim();
            // Desks with no valid points get no chair.
            if (coordinatesList.size() > 0) {
                final float[] centroid = centroid(coordinatesList);
                createImageButton(id, status, centroid[0], centroid[1]);
            }
        }
    }

    /**
     * Negative sentinel ids mark chairs that must not open the dialog; onClick matches them before
     * trying a desk lookup.
     */
    private int BOOKED_ID = -1, NOT_AVAILABLE_ID = -2;

    private void createImageButton(int id, String status, float locationX, float locationY) {
        ImageButton imageButton = new ImageButton(mContext);
        imageButton.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        // Any other status is not available: a red chair that onClick reports as not available.
        if (status.equals(AVAILABLE)) {
            imageButton.setId(id);
            imageButton.setImageResource(R.drawable.ic_chair_green);
        } else if (status.equals(BOOKED)) {
            imageButton.setId(BOOKED_ID);
            imageButton.setImageResource(R.drawable.ic_chair_red);
        } else {
            imageButton.setId(NOT_AVAILABLE_ID);
            imageButton.setImageResource(R.drawable.ic_chair_red);
        }

        imageButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageButton.setBackgroundColor(Color.TRANSPARENT);

        // Converts map coordinates to zoom-1 view pixels, e.g. x 500 at ratio 1.85 gives about
        // 270.
        float xPx = locationX / proportionateWidth;
        float yPx = locationY / proportionateHeight;

        reCalibratePosition(imageButton, xPx, yPx);
        imageButton.setOnClickListener(this);
        layout.addView(imageButton);

        ImageButtonPOJO imageButtonPOJO = new ImageButtonPOJO();
        imageButtonPOJO.setImageButton(imageButton);
        // Base size saved for the timer, which multiplies it by the current zoom.
        imageButtonPOJO.setButtonWidth(chairHalfWidth * 2);
        imageButtonPOJO.setButtonHeight(chairHalfWidth * 2);
        imageButtonPOJO.setX(xPx);
        imageButtonPOJO.setY(yPx);
        imageButtonList.add(imageButtonPOJO);
    }

    /**
     * Places a button by mapping the bitmap origin through the image matrix to find the pan
     * offset, then adding zoom times the zoom-1 position; e.g. zoom 2, x 270 and origin -100 give
     * 440. It also stores the zoom in currentZoom as a side effect.
     */
    private ImageButton reCalibratePosition(ImageButton imageButton, float x, float y) {
        final ImageButton finalImageButton = imageButton;

        Matrix matrix = imageView.getImageMatrix();
        currentZoom = imageView.getCurrentZoom();
        float[] pts = new float[]{0, 0};
        matrix.mapPoints(pts);
        float newTagX = (currentZoom * x) + pts[0];
        float newTagY = (currentZoom * y) + pts[1];

        // Lifts the button by half the chair height.
        newTagY -= chairHalfHeight;

        final float finalNewTagX = newTagX;
        final float finalNewTagY = newTagY;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                finalImageButton.setTranslationX(finalNewTagX);
                finalImageButton.setTranslationY(finalNewTagY);
            }
        });

        return finalImageButton;
    }

    /**
     * Runs immediately and then every 300 ms on the UI thread, so buttons follow pinch and pan.
     * imageButtonList is empty until the map loads, so early ticks do nothing. onDestroyView stops
     * it.
     */
    private void viewButtonPosition() {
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
                       }
                , 0, 300);
    }

    private void getButtonsAndRecalibrate() {
        // Any exception is printed and ends this tick's pass; the next tick tries all buttons
        // again.
        try {
            for (ImageButtonPOJO imageButtonPOJO : imageButtonList) {
                float xPx = imageButtonPOJO.getX();
                float yPx = imageButtonPOJO.getY();
                ImageButton imageButton = imageButtonPOJO.getImageButton();
                int imageButtonWidth = imageButtonPOJO.getButtonWidth();
                int imageButtonHeight = imageButtonPOJO.getButtonHeight();

                // int times float truncates, e.g. 48 at zoom 1.3 becomes 62.
                imageButtonWidth *= currentZoom;
                imageButtonHeight *= currentZoom;

                // Replacing the layout params resizes the button; reCalibratePosition then moves
                // it to the current pan and zoom.
                imageButton.setLayoutParams(new RelativeLayout.LayoutParams(imageButtonWidth, imageButtonHeight));

                reCalibratePosition(imageButton, xPx, yPx);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Per-chair record of its zoom-1 view position and base size, kept so each tick can recompute
     * size and placement.
     */
    private class ImageButtonPOJO {
        private ImageButton imageButton;
        private float x, y;
        private int buttonWidth, buttonHeight;

        public ImageButton getImageButton() {
            return imageButton;
        }

        public void setImageButton(ImageButton imageButton) {
            this.imageButton = imageButton;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public int getButtonWidth() {
            return buttonWidth;
        }

        public void setButtonWidth(int buttonWidth) {
            this.buttonWidth = buttonWidth;
        }

        public int getButtonHeight() {
            return buttonHeight;
        }

        public void setButtonHeight(int buttonHeight) {
            this.buttonHeight = buttonHeight;
        }
    }

    /**
     * Container holding imageView and all chair buttons; the buttons are positioned by translation
     * inside it.
     */
    private RelativeLayout layout;
    /**
     * Zoomable image view whose matrix and zoom drive chair placement.
     */
    private TouchImageView imageView;
    private String token;
}
