/*
 * Displays a floor-plan bitmap in a zoomable TouchImageView and keeps three kinds of overlay
 * aligned with it: a pulsing dot for the user's location, a destination marker, and one image
 * button per point of interest. Location updates arrive through processCoordinates.
 * CoordinateConversion turns them from floor units into bitmap pixels, and the proportionate
 * factors turn those into view pixels at zoom 1. onMove maps these through the current image
 * matrix whenever the image is panned or zoomed. Path requests built by PoIUrlGenerate go to
 * PathService, whose text result is handed to PathFloor and comes back as a PathPOJO that drawPath
 * paints onto a copy of the bitmap. The path step nearest the user then drives the direction panel
 * and optional spoken directions. setBitmap must run before locations or points of interest are
 * handled, because both need the conversion it sets up.
 */
package com.meltatix.cmxsdk.floormap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.speech.tts.TextToSpeech;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltatix.cmxsdk.R;
import com.meltatix.cmxsdk.activity.CMXFloorActivity;
import com.meltatix.cmxsdk.activity.PoIDialog;
import com.meltatix.cmxsdk.location.CallBackLocation;
import com.meltatix.cmxsdk.location.CoordinateConversion;
import com.meltatix.cmxsdk.path.NavigationPOJO;
import com.meltatix.cmxsdk.path.PathAsync;
import com.meltatix.cmxsdk.path.PathFloor;
import com.meltatix.cmxsdk.path.PathPOJO;
import com.meltatix.cmxsdk.path.PathService;
import com.meltatix.cmxsdk.path.PoIUrlGenerate;
import com.meltatix.cmxsdk.pointofinterest.PoIPOJO;
import com.meltatix.cmxsdk.utils.DrawArrow;
import com.meltatix.cmxsdk.utils.Formulas;
import com.meltatix.cmxsdk.utils.Logger;
import com.meltatix.cmxsdk.utils.MessageThrow;
import com.meltatix.cmxsdk.utils.Screen;
import com.meltatix.cmxsdk.utils.ToastMessage;
import com.meltatix.cmxsdk.utils.TouchImageView;
import com.meltatix.cmxsdk.utils.UserLocationLength;

import java.util.ArrayList;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

/**
 * Acts as its own location, path, touch, double-tap and click listener, so every callback works on
 * the shared fields below. Coordinates exist in three frames here: floor units, bitmap pixels and
 * view pixels at zoom 1.
 */
public class FloorView extends TouchImageView implements CallBackLocation, PathAsync, TouchImageView.OnTouchImageViewListener, GestureDetector.OnDoubleTapListener, View.OnClickListener {
    /**
     * Plain floor image. Path drawings are made on copies of it, and it is shown again when a path
     * is cleared or fails.
     */
    public Bitmap bitmap;
    /**
     * Window width, window height, half the height and a quarter of it, rounded; written by
     * avgProportionateWidth.
     */
    public static int resolutionwidth;
    public static int resolutionHeight;
    public static int imagHeight;
    public static int height;
    public String originalUnit;
    private String TAG = "cmxsdk." + FloorView.class.getSimpleName();
    private TouchImageView touchImageView;
    private Context context;
    /**
     * User's position in bitmap pixels. It stays 0 until the first location arrives, and it is the
     * path origin in every request URL.
     */
    private float locationX;
    private float locationY;
    /**
     * User's position in view pixels at zoom 1, kept so onMove can place the dot again after a pan
     * or zoom.
     */
    private float xPx;
    private float yPx;
    private int locationBIconSize;
    private int locationIconSize;
    /**
     * Destination in bitmap pixels, taken from the drawn path. A -1 on either axis means there is
     * no destination marker.
     */
    private float locationBX = -1;
    private float locationBY = -1;
    public PulsatorLayout pulsatorLayout;
    public ImageView locationBIV;
    public RelativeLayout directionLayout;
    private TextView directionFeetTV;
    private TextView directionDescriptionTV;
    private ImageButton volumeIB;
    private ImageView directionIV;
    private final String UNABLE_TO_CREATE_PATH = "Unable to create path.";
    public String zoneDomain;
    public String campusName;
    public String buildingName;
    public String floorName;
    private String previousLocation;
    /**
     * Bitmap pixels per view pixel at zoom 1, set after layout by bitmapProportionate. Dividing
     * bitmap pixels by these factors gives zoom-1 view pixels.
     */
    private float proportionateWidth;
    private float proportionateHeight;
    public float bitmapWidth = 0;
    public float bitmapHeight = 0;
    public float imageWidth = 0;
    public float imageHeight = 0;
    public float originalWidth = 0;
    public float originalHeight = 0;
    /**
     * Floor units per bitmap pixel, averaged over both axes. It stays 0 until the posted layout
     * step runs.
     */
    private float AVG_PROPORTIONATE_IN_PX = 0;
    public String categoryName;
    /**
     * Tap scale, computed on the first tap and reused afterwards. Both being 0 means it has not
     * been computed yet.
     */
    private float pWidth = 0;
    private float pHeight = 0;
    /**
     * Destination in view pixels at zoom 1, used by onMove to move the marker.
     */
    private float xBPx;
    private float yBPx;
    /**
     * Filled from getBitmapPositionInsideImageView: the left and top offsets and the drawn size of
     * the bitmap inside the view.
     */
    private int bitmapLeft;
    private int bitmapTop;
    private int bitmapDrawnWidth;
    private int bitmapDrawnHeight;
    /**
     * Steps of the current path and their key points. enableDirections uses the same index in both
     * lists, so they must line up.
     */
    private ArrayList<NavigationPOJO> directionList;
    private TextToSpeech textToSpeech;
    private final String VOICE_OVER_ENABLE = "Voice over enabled.";
    private final String VOICE_OVER_DISABLE = "Voice over disabled.";
    private boolean isVoiceOverEnable = true;
    /**
     * Last distance spoken aloud, used to avoid repeating the same distance.
     */
    private int speekedDistance = 0;
    private CoordinateConversion coordinateConversion;
    /**
     * One-shot path requests taken from the FloorPOJO. Each is started on the first location and
     * then cleared.
     */
    public boolean isPathByCategory;
    public boolean isPathByPoi;
    public boolean isPathByCoordinate;
    private String poiName;
    private int xCoordinate;
    private int yCoordinate;
    private Canvas pathCanvas;
    /**
     * Copy of bitmap that carries the drawn path; it is replaced and recycled for each new path.
     */
    private Bitmap drawBitmap;
    private ArrayList<float[]> directionKeyList;
    private boolean isZoomed = false;
    /**
     * True from a drawn path until clearPath. pathRefresh only reloads while it is set.
     */
    private boolean isPathDraw = false;
    /**
     * Passed to PathService and PathFloor. Requests made by the user show progress; automatic
     * refreshes do not.
     */
    private boolean showPathProgress = true;
    /**
     * Floor-unit position at the last path refresh, truncated to int. It is the reference point
     * for the 10-unit move threshold.
     */
    private int locationXFeet;
    private int locationYFeet;

    public FloorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FloorView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * Only this constructor stores the context and overlays, hides the dot and marker until they
     * have positions, registers the listeners and binds the direction views. The other two
     * constructors pass straight to TouchImageView.
     */
    public FloorView(Context context, PulsatorLayout pulsatorLayout, ImageView locationBIV, RelativeLayout directionLayout, FloorPOJO floorPOJO) {
        super(context);
        this.context = context;
        this.pulsatorLayout = pulsatorLayout;
        this.pulsatorLayout.setVisibility(GONE);
        this.locationBIV = locationBIV;
        this.locationBIV.setVisibility(GONE);
        this.directionLayout = directionLayout;
        zoneDomain = floorPOJO.getPoiDomain();
        campusName = floorPOJO.getCampusName();
        buildingName = floorPOJO.getBuildingName();
        floorName = floorPOJO.getFloorName();
        categoryName = floorPOJO.getCategoryName();
        poiName = floorPOJO.getPoiName();
        isPathByCategory = floorPOJO.isPathByCategory();
        isPathByPoi = floorPOJO.isPathByPoi();
        isPathByCoordinate = floorPOJO.isPathByCoordinate();
        xCoordinate = floorPOJO.getXCoordinate();
        yCoordinate = floorPOJO.getYCoordinate();
        touchImageView = this;
        touchImageView.setOnTouchImageViewListener(this);
        touchImageView.setOnDoubleTapListener(this);
        bindDirectionViews();
    }

    private void bindDirectionViews() {
        // Looks up the direction panel's views in the hosting Activity, so context must be an
        // Activity whose layout holds these ids.
        directionIV = (ImageView) ((Activity) context).findViewById(R.id.directionImageView);
        directionFeetTV = (TextView) ((Activity) context).findViewById(R.id.distanceFeetTextView);
        directionDescriptionTV = (TextView) ((Activity) context).findViewById(R.id.directionDescriptionTextView);
        volumeIB = (ImageButton) ((Activity) context).findViewById(R.id.volumeImageButton);
        // The tag holds the drawable id currently shown and is the toggle state that onClick
        // reads. It starts at volume_on to match isVoiceOverEnable being true.
        volumeIB.setTag(R.drawable.volume_on);
        volumeIB.setOnClickListener(this);
    }

    /**
     * The volume button flips both its icon and the voice-over flag and toasts the new state. Any
     * other click comes from a PoI button, whose view id is its index from setPoIOnFloor.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        String message = null;
        if (id == R.id.volumeImageButton) {
            int drawableESourceId = (int) volumeIB.getTag();

            if (drawableESourceId == R.drawable.volume_on) {
                volumeIB.setTag(R.drawable.volume_off);
                volumeIB.setImageResource(R.drawable.volume_off);
                isVoiceOverEnable = false;
                message = VOICE_OVER_DISABLE;
            } else {
                volumeIB.setTag(R.drawable.volume_on);
                volumeIB.setImageResource(R.drawable.volume_on);
                isVoiceOverEnable = true;
                message = VOICE_OVER_ENABLE;
            }
            ToastMessage.show(context, message);
        } else {
            // The first PoI whose stored id equals the view id opens the menu. Repeated
            // setPoIOnFloor calls restart ids at 0, so earlier entries win a match.
            for (PoIPOJO poIPOJO : poiList) {
                if (poIPOJO.getPoiId() == id) {

                    PoIDialog.showMenu(this, context, v, poIPOJO.getPoiName());
                    break;
                }
            }
        }
    }

    /**
     * Returns this view as the CallBackLocation that location updates should be reported to.
     */
    public CallBackLocation setCallBackLocation() {
        return this;
    }

    @Override
    public void onMove() {
        // Pan or zoom changed the image matrix, so all overlays are placed again from their zoom-1
        // view positions. The user's dot only once a location has shown it.
        if (pulsatorLayout.getVisibility() == VISIBLE) {
            reCalibratePosition(xPx, yPx);
        }
        reCalibrateBPosition(xBPx, yBPx);
        reCalibratePoIPosition();
    }


    /**
     * GestureDetector passes the down event of a confirmed single tap, so the ACTION_DOWN check in
     * loadPathOnTap passes. Returning false leaves the event unconsumed.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        loadPathOnTap(e);
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    /**
     * Requests a path from the user's current bitmap position to the tapped point. The old
     * destination marker stays hidden until the new path arrives.
     */
    private void loadPathOnTap(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            showPathProgress = true;
            String[] tap = calculateTapPositionOnFloor(event);
            String pathURL = PoIUrlGenerate.pathByPoiOrTap(zoneDomain, campusName,
                    buildingName, floorName, String.valueOf((int) locationX), String.valueOf((int) locationY), null,
                    tap[0], tap[1]);
            disableLocationB();
            loadPath(pathURL, showPathProgress);
        }
    }

    /**
     * Converts a tap from view pixels to bitmap pixels. The matrix maps (0,0) to the image's
     * current top-left corner; the tap minus that offset, divided by the zoom, gives zoom-1
     * pixels, which are then scaled by pWidth and pHeight.
     */
    private String[] calculateTapPositionOnFloor(MotionEvent event) {
        float currentZoom = getCurrentZoom();
        Matrix matrix = getImageMatrix();
        float m[] = new float[]{0, 0};
        matrix.mapPoints(m);
        // The scale is computed once, from the drawn width at the first tap. Example: bitmapWidth
        // 2000, imageWidth 1080 and m[0] 40 give 2000 / 1000 = 2.
        if (pWidth == 0 && pHeight == 0) {
            pWidth = bitmapWidth / (imageWidth - (m[0] * 2));
            pHeight = bitmapHeight / (imageHeight - (m[1] * 2));
        }
        // Example with pWidth 2: coordinateX 540 at zoom 1 with m[0] 40 gives (540 - 40) / 1 × 2 =
        // 1000. At zoom 2 with m[0] -500 it gives (540 + 500) / 2 × 2 = 1040.
        int poiX = (int) (((coordinateX - m[0]) / currentZoom) * pWidth);
        int poiY = (int) (((coordinateY - m[1]) / currentZoom) * pHeight);
        String tapPoiX = String.valueOf(poiX);
        String tapPoiY = String.valueOf(poiY);
        return new String[]{tapPoiX, tapPoiY};
    }

    /**
     * Path from the current location to the named PoI. The origin is truncated to whole bitmap
     * pixels.
     */
    public void loadPathOnSelectedPoI(String poiName) {
        showPathProgress = true;
        String pathURL = PoIUrlGenerate.pathByPoiOrTap(zoneDomain, campusName,
                buildingName, floorName, String.valueOf((int) locationX), String.valueOf((int) locationY), poiName, null, null);
        disableLocationB();
        loadPath(pathURL, showPathProgress);
    }

    /**
     * Path from the current location to the given category, with progress shown.
     */
    public void loadPathByCategory(String categoryName) {
        showPathProgress = true;
        String pathURL = PoIUrlGenerate.pathByCategory(zoneDomain, campusName, buildingName, floorName, String.valueOf((int) locationX),
                String.valueOf((int) locationY), categoryName);
        disableLocationB();
        loadPath(pathURL, showPathProgress);
    }

    public void loadPathByCoordinate(int x, int y) {
        showPathProgress = true;
        String pathURL = PoIUrlGenerate.pathByPoiOrTap(zoneDomain, campusName,
                buildingName, floorName, String.valueOf((int) locationX), String.valueOf((int) locationY), null, String.valueOf(x), String.valueOf(y));
        Log.e(TAG, "pathURL ::::" + pathURL);
        disableLocationB();
        loadPath(pathURL, showPathProgress);
    }

    /**
     * Starts PathService on the UI thread with this view as its pathAsync, so the service's result
     * comes back through processPath(String).
     */
    private void loadPath(final String pathURL, final boolean showProgress) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PathService pathService = new PathService(context, pathURL, showProgress);
                pathService.pathAsync = FloorView.this;
                pathService.execute();
            }
        });
    }

    /**
     * Second stage of a request. The raw path text goes to PathFloor together with the bitmap size
     * and AVG_PROPORTIONATE_IN_PX, and PathFloor reports back through processPath(PathPOJO).
     */
    @Override
    public void processPath(String result) {
        PathFloor floorPath = new PathFloor(context, bitmapWidth, bitmapHeight, AVG_PROPORTIONATE_IN_PX, showPathProgress);
        floorPath.pathAsync = this;
        floorPath.execute(result);
    }

    @Override
    public void processPath(PathPOJO pathPOJO) {
        // A null PathPOJO means no usable path. The direction panel is turned off and hidden, and
        // the plain floor bitmap is restored.
        if (pathPOJO != null) {
            drawPath(pathPOJO);
        } else {
            ToastMessage.show(context, UNABLE_TO_CREATE_PATH);
            CMXFloorActivity.isDirectionEnable = false;
            directionLayout.setVisibility(GONE);
            setImageBitmap(bitmap);
        }
    }

    /**
     * Paints the path onto a fresh copy of the floor bitmap and shows that copy. It then enables
     * directions, shows the menu item and places the destination marker.
     */
    private void drawPath(PathPOJO pathPOJO) {
        pathCanvas = initialiseCanvas();
        if (pathCanvas != null) {
            directionList = pathPOJO.getDirectionList();
            directionKeyList = pathPOJO.getDirectionKeysList();
            Path[] path = pathPOJO.getPath();
            Paint[] pathPaint = pathPOJO.getPathPaint();
            Paint[] blurPaint = pathPOJO.getBlurPaint();
            ArrayList<Path> arrowList = pathPOJO.getArrowList();
            // Paths are drawn from last to first, so path[0] ends up on top. Each path gets its
            // main paint and then its blur paint, and the three arrays share one index.
            for (int k = path.length - 1; k >= 0; k--) {
                pathCanvas.drawPath(path[k], pathPaint[k]);
                pathCanvas.drawPath(path[k], blurPaint[k]);
                // The end points are the same on every pass. A -1 on either axis keeps the
                // previous destination, which disableLocationB set to -1 before the request.
                float[] endPoints = pathPOJO.getEndPoints();
                if ((endPoints[0] != -1 && endPoints[1] != -1)) {
                    locationBX = endPoints[0];
                    locationBY = endPoints[1];
                }
            }
            // Arrows are drawn last so they lie over all the path layers.
            for (int k = 0; k < arrowList.size(); k++) {
                Path arrow = arrowList.get(k);
                pathCanvas.drawPath(arrow, DrawArrow.arrowPaint(DrawArrow.color, DrawArrow.strokeWidth));
            }
            // Shows the copy rather than bitmap, so the plain image stays untouched for clearPath.
            setImageDrawable(new BitmapDrawable(getResources(), drawBitmap));

            isPathDraw = true;
            CMXFloorActivity.isDirectionEnable = true;
            CMXFloorActivity.menuItem.setVisible(true);
            enableLocationB();
        } else {
            ToastMessage.show(context, UNABLE_TO_CREATE_PATH);
        }
    }



    /**
     * result holds the location name path, then x and y in floor units. x and y are converted to
     * bitmap pixels, then to zoom-1 view pixels for the dot.
     */
    @Override
    public void processCoordinates(String[] result) {
        String currentLocation = result[0];
        String xCoordinate = result[1];
        String yCoordinate = result[2];
        try {
            float[] locationInPx = coordinateConversion.locationInPx(xCoordinate, yCoordinate);
            locationX = locationInPx[0];
            locationY = locationInPx[1];
            // Example: locationX 1000 with proportionateWidth 1.85 gives an xPx of about 540.
            xPx = locationX / proportionateWidth;
            yPx = locationY / proportionateHeight;
            reCalibratePosition(xPx, yPx);
            showLocationText(currentLocation);

            // Only the first pending path request (category, then PoI, then coordinate) is started
            boolean flag = isPathByCategory();
            if (flag == false) {
                flag = isPathByPoi();
                if (flag == false) {
                    flag = isPathByCoordinate();
                }
            }
            // Directions update on every location, after any pending path request has been
            // started. pathRefresh then gets the raw floor-unit strings.
            enableDirections();
            pathRefresh(xCoordinate, yCoordinate);
        } catch (MessageThrow messageThrow) {
            // A conversion failure is printed and skips the rest of this update, leaving the dot
            // and directions where they were.
            messageThrow.printStackTrace();
        }
    }

    /**
     * While a path is drawn, this requests an updated path without progress once the user has
     * moved more than 10 floor units on either axis from the last refresh point. Example: the last
     * point is 100, 50 and the new one is 111, 50; since 111 > 110 a reload starts, and 111, 50
     * becomes the new reference.
     */
    private void pathRefresh(String xCoordinate, String yCoordinate) {
        try {
            if (isPathDraw) {
                float xFeet = Float.parseFloat(xCoordinate);
                float yFeet = Float.parseFloat(yCoordinate);
                if (locationXFeet != -1 && locationYFeet != -1) {
                    int changeInFeet = 10;
                    if (xFeet > locationXFeet + changeInFeet || xFeet < locationXFeet - changeInFeet || yFeet > locationYFeet + changeInFeet || yFeet < locationYFeet - changeInFeet) {
                        showPathProgress = false;
                        // The update URL carries only the new origin, in bitmap pixels.
                        String pathURL = PoIUrlGenerate.updatePath(String.valueOf((int) locationX),
                                String.valueOf((int) locationY));
                        loadPath(pathURL, showPathProgress);
                        locationXFeet = (int) xFeet;
                        locationYFeet = (int) yFeet;
                    }
                } else {
                    locationXFeet = (int) xFeet;
                    locationYFeet = (int) yFeet;
                }
            }
        } catch (NullPointerException ne) {
            // A NullPointerException, such as from a null coordinate string passed to
            // Float.parseFloat, is printed and the refresh is skipped.
            ne.printStackTrace();
        }
    }

    /**
     * Keeps the last '>'-separated segment and toasts it only when it differs from the previous
     * one. Example: Campus>Building>Floor>Lobby shows "You are in Lobby" once, and not again until
     * the segment changes.
     */
    private void showLocationText(String currentLocation) {
        if (currentLocation != null) {
            // The backslash escapes > in the regex passed to split.
            final String[] strArr = currentLocation.split("\\" + ">");
            final String finalCurrentLocation = strArr[strArr.length - 1];
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // previousLocation is read and written only inside this UI-thread runnable.
                    if (previousLocation == null || !previousLocation.equals(finalCurrentLocation)) {
                        ToastMessage.show(context, "You are in " + finalCurrentLocation);
                    }
                    previousLocation = finalCurrentLocation;
                }
            });
        }
    }

    /**
     * The order of steps matters: the bitmap is shown first so the posted layout step finds a
     * drawable, then the sizes are read, then the conversion and icon sizes are set up. Failures
     * become MessageThrow codes: a NullPointerException means no bitmap, and an OutOfMemoryError
     * means the bitmap is too large.
     */
    public void setBitmap(Bitmap bitmap, float originalWidth, float originalHeight, String originalUnit) throws MessageThrow {
        try {
            this.bitmap = bitmap;
            setImageBitmap(bitmap);
            bitmapDimension();
            originalDimension(originalWidth, originalHeight, originalUnit);
            // This call only posts work. The proportionate factors and AVG_PROPORTIONATE_IN_PX are
            // filled in later on the UI thread, not by the time setBitmap returns.
            imageDimension();
            locationIconSize = locationIconSize();
            locationBIconSize = imageViewIconSize(locationBIV);
            // Converts from floor units to bitmap pixels by comparing the original size and unit
            // with the bitmap size.
            coordinateConversion = new CoordinateConversion(originalUnit, bitmapWidth, bitmapHeight, originalWidth, originalHeight);
            Log.d(TAG, "setBitmap: jordan");
        } catch (NullPointerException ne) {
            Logger.debug(TAG, ne.getMessage());
            throw new MessageThrow(MessageThrow.BITMAP_IS_NULL);
        } catch (OutOfMemoryError e) {
            Logger.debug(TAG, e.getMessage());
            throw new MessageThrow(MessageThrow.BITMAP_IS_TOO_LARGE);
        } catch (Exception e) {
            Logger.debug(TAG, e);
            throw new MessageThrow(MessageThrow.UN_EXPECTED_ERROR);
        }
    }

    /**
     * Also records window-based sizes in the static fields: width, height, half the height and a
     * quarter of it. Example: a 1080 × 1920 window gives 1080, 1920, 960 and 480.
     */
    private void avgProportionateWidth() {
        float[] windowDimension = Screen.windowSize(context);
        float resizedWidth = windowDimension[0];
        float resizedHeight = windowDimension[1];
        float screenHeight = resizedHeight / 2;
        float h1 = screenHeight / 2;
        resolutionwidth = Math.round(resizedWidth);
        resolutionHeight = Math.round(resizedHeight);
        imagHeight = Math.round(screenHeight);
        height = Math.round(h1);
        // Original units per bitmap pixel on each axis, averaged. Example: 200/1000 = 0.2 and
        // 120/600 = 0.2 give 0.2. The result converts bitmap-pixel distances (the user's position
        // and the path's points) to the feet shown in directions.
        float avgProportionateWidth = originalWidth / bitmapWidth;
        float avgProportionateHeight = originalHeight / bitmapHeight;

        AVG_PROPORTIONATE_IN_PX = Formulas.avgOfTwoNumbers(avgProportionateWidth, avgProportionateHeight);
        Log.e(TAG, "AVG_PROPORTIONATE_IN_PX : " + AVG_PROPORTIONATE_IN_PX);
    }

    /**
     * Recycles the previous path bitmap, then copies the floor bitmap into a new RGB_565 bitmap of
     * the same size, so every path is drawn on a clean base.
     */
    @SuppressWarnings("SuspiciousNameCombination")
    private Canvas initialiseCanvas() {
        if (drawBitmap != null) {
            drawBitmap.recycle();
        }
        drawBitmap = Bitmap.createBitmap((int) bitmapWidth, (int) bitmapHeight, Bitmap.Config.RGB_565);
        pathCanvas = new Canvas(drawBitmap);
        pathCanvas.drawBitmap(bitmap, 0, 0, null);
        return pathCanvas;
    }

    /**
     * Maps a zoom-1 view position to its current place on screen. Mapping (0,0) through the image
     * matrix gives the translation, so the point is x × zoom plus that translation, moved left and
     * up by locationIconSize. Example: x 500, zoom 2, translation -300 and icon 30 give 670. Views
     * are moved on the UI thread, which is also where the dot first becomes visible.
     */
    private void reCalibratePosition(float x, float y) {
        Matrix matrix = getImageMatrix();
        float currentZoom = getCurrentZoom();
        float m[] = new float[]{0, 0};
        matrix.mapPoints(m);
        float newTagX = (x * currentZoom) + m[0];
        float newTagY = (y * currentZoom) + m[1];
        newTagX = newTagX - locationIconSize;
        newTagY = newTagY - locationIconSize;
        final float finalNewTagX = newTagX;
        final float finalNewTagY = newTagY;
        Log.e(TAG, "xPx : " + finalNewTagX + " , " + finalNewTagY);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int[] posXY = new int[2];
                pulsatorLayout.getLocationOnScreen(posXY);
                pulsatorLayout.setVisibility(VISIBLE);
                pulsatorLayout.setX(finalNewTagX);
                pulsatorLayout.setY(finalNewTagY);
            }
        });
    }

    /**
     * Same mapping for the destination marker. It is moved left by locationBIconSize and up by
     * twice that, and is skipped while either coordinate is -1.
     */
    private void reCalibrateBPosition(float x, float y) {
        if (x != -1 && y != -1) {
            Matrix matrix = getImageMatrix();
            float currentZoom = getCurrentZoom();
            float m[] = new float[]{0, 0};
            matrix.mapPoints(m);
            float newTagX = (x * currentZoom) + m[0];
            float newTagY = (y * currentZoom) + m[1];
            Logger.debug(TAG, "pts[0] : " + newTagX + "pts[1] : " + newTagY);
            newTagX = newTagX - locationBIconSize;
            newTagY = newTagY - (locationBIconSize * 2);
            final float finalNewTagX = newTagX;
            final float finalNewTagY = newTagY;
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    locationBIV.setX(finalNewTagX);
                    locationBIV.setY(finalNewTagY);
                }
            });
        }
    }

    /**
     * Repositions every PoI button from its stored zoom-1 view position with the same matrix
     * mapping. Each button is moved left by half the icon's intrinsic width and up by the full
     * width.
     */
    private void reCalibratePoIPosition() {
        for (int i = 0; i < poiList.size(); i++) {
            final PoIPOJO poIPOJO = poiList.get(i);
            float x = poIPOJO.getPoiX();
            float y = poIPOJO.getPoiY();
            if (x != -1 && y != -1) {
                Matrix matrix = getImageMatrix();
                float currentZoom = getCurrentZoom();
                float m[] = new float[]{0, 0};
                matrix.mapPoints(m);
                float newTagX = (x * currentZoom) + m[0];
                float newTagY = (y * currentZoom) + m[1];
                newTagX = newTagX - locationPoiIconSize;
                newTagY = newTagY - (locationPoiIconSize * 2);
                final float finalNewTagX = newTagX;
                final float finalNewTagY = newTagY;
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int[] posXY = new int[2];
                        pulsatorLayout.getLocationOnScreen(posXY);
                        pulsatorLayout.setVisibility(VISIBLE);
                        poIPOJO.getImageButton().setX(finalNewTagX);
                        poIPOJO.getImageButton().setY(finalNewTagY);
                    }
                });
            }
        }
    }


    /**
     * Offset for the dot: the first value from UserLocationLength.userLocationScale for the
     * pulsator.
     */
    private int locationIconSize() {
        int[] userLocationScale = UserLocationLength.userLocationScale(pulsatorLayout);
        int locationWidth = userLocationScale[0];
        return locationWidth;
    }

    private int imageViewIconSize(ImageView imageView) {
        int[] userLocationScale = UserLocationLength.imageViewScale(imageView);
        int locationWidth = userLocationScale[0];
        return locationWidth;
    }

    /**
     * Bitmap pixels per zoom-1 view pixel. The width factor uses the view width less the two side
     * margins; the height factor uses the drawn height. Example: a 2000 × 1000 bitmap drawn at
     * 1080 × 540 in a 1080-wide view gives about 1.85 on both axes.
     */
    private void bitmapProportionate() {
        proportionateWidth = bitmapWidth / (imageWidth - (bitmapLeft * 2));
        proportionateHeight = bitmapHeight / (bitmapDrawnHeight);
    }

    /**
     * Reads the drawn bitmap's position and size into fields. It must run after layout and before
     * bitmapProportionate.
     */
    private void bitmapOffset() {
        int[] offset = getBitmapPositionInsideImageView(this);
        bitmapLeft = offset[0];
        bitmapTop = offset[1];
        bitmapDrawnWidth = offset[2];
        bitmapDrawnHeight = offset[3];
    }

    /**
     * Turns a null bitmap into MessageThrow BITMAP_IS_NULL.
     */
    public void bitmapDimension() throws MessageThrow {
        try {
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            Logger.debug(TAG, "***BitmapWidth***" + bitmapWidth);
            Logger.debug(TAG, "***BitmapHeight***" + bitmapHeight);
        } catch (NullPointerException ne) {
            Logger.debug(TAG, ne.getMessage());
            throw new MessageThrow(MessageThrow.BITMAP_IS_NULL);
        } catch (Exception e) {
            Logger.debug(TAG, e);
            throw new MessageThrow(MessageThrow.UN_EXPECTED_ERROR);
        }
    }

    /**
     * Posts to the view's queue so getWidth and getHeight are read after layout. The order inside
     * matters, because bitmapProportionate reads the fields that bitmapOffset sets. The try covers
     * only the posting, so errors inside the runnable are not turned into MessageThrow.
     */
    public void imageDimension() throws MessageThrow {
        try {
            post(new Runnable() {
                @Override
                public void run() {
                    imageWidth = getWidth();
                    imageHeight = getHeight();
                    Logger.debug(TAG, "***ImageWidth***" + imageWidth);
                    Logger.debug(TAG, "***ImageHeight***" + imageHeight);
                    bitmapOffset();
                    bitmapProportionate();
                    avgProportionateWidth();
                }
            });
        } catch (NullPointerException ne) {
            Logger.debug(TAG, ne.getMessage());
            throw new MessageThrow(MessageThrow.IMAGE_IS_NULL);
        } catch (Exception e) {
            Logger.debug(TAG, e);
            throw new MessageThrow(MessageThrow.UN_EXPECTED_ERROR);
        }
    }

    private void originalDimension(float originalWidth, float originalHeight, String originalUnit) {
        this.originalWidth = originalWidth;
        this.originalHeight = originalHeight;
        this.originalUnit = originalUnit;
        Logger.debug(TAG, "***OriginalWidth***" + originalWidth);
        Logger.debug(TAG, "***OriginalHeight***" + originalHeight);
        Logger.debug(TAG, "***OriginalUnit***" + originalUnit);
    }

    /**
     * Returns left, top, drawn width and drawn height; all four are zero when the view or its
     * drawable is null. Example: a 1080 × 1920 view with a 2000 × 1000 drawable at scale 0.54 is
     * drawn at 1080 × 540, with top (1920 - 540) / 2 = 690 and left 0.
     */
    public static int[] getBitmapPositionInsideImageView(ImageView imgView) {
        int[] ret = new int[4];
        if (imgView == null || imgView.getDrawable() == null)
            return ret;
        // Get image matrix values and place them in an array
        float[] f = new float[9];
        imgView.getImageMatrix().getValues(f);
        // Extract the scale values using the constants (if aspect ratio maintained, scaleX == scaleY)
        final float scaleX = f[Matrix.MSCALE_X];
        final float scaleY = f[Matrix.MSCALE_Y];
        // Get the drawable (could also get the bitmap behind the drawable and getWidth/getHeight)
        final Drawable d = imgView.getDrawable();
        final int origW = d.getIntrinsicWidth();
        final int origH = d.getIntrinsicHeight();
        // Calculate the actual dimensions
        final int actW = Math.round(origW * scaleX);
        final int actH = Math.round(origH * scaleY);
        ret[2] = actW;
        ret[3] = actH;
        // Get image position
        // We assume that the image is centered into ImageView
        int imgViewW = imgView.getWidth();
        int imgViewH = imgView.getHeight();
        int top = (imgViewH - actH) / 2;
        int left = (imgViewW - actW) / 2;
        ret[0] = left;
        ret[1] = top;
        return ret;
    }

    /**
     * Starts the pending category path once. The flag is cleared before posting so later locations
     * don't repeat the request; the return value says whether a request was started.
     */
    private boolean isPathByCategory() {
        boolean flag = false;
        if (isPathByCategory) {
            isPathByCategory = false;
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadPathByCategory(categoryName);
                }
            });
            flag = true;
        }
        return flag;
    }

    /**
     * Same one-shot pattern for the pending PoI path.
     */
    private boolean isPathByPoi() {
        boolean flag = false;
        if (isPathByPoi) {
            flag = true;
            isPathByPoi = false;
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadPathOnSelectedPoI(poiName);
                }
            });
        }
        return flag;
    }

    /**
     * Same one-shot pattern for the pending coordinate path.
     */
    private boolean isPathByCoordinate() {
        boolean flag = false;
        if (isPathByCoordinate) {
            flag = true;
            isPathByCoordinate = false;
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadPathByCoordinate(xCoordinate, yCoordinate);
                }
            });
        }
        return flag;
    }

    /**
     * Finds the path key point nearest the user and shows that step's text, distance and icon,
     * then triggers voice-over. The panel is shown only while CMXFloorActivity.isDirectionEnable
     * is set.
     */
    private void enableDirections() {
        final DirectionPOJO directionPOJO = new DirectionPOJO();
        try {
            if (directionList != null && directionList.size() > 0) {
                float distances[] = calculateDistance();
                // The nearest key's index selects the step in directionList. An empty key list
                // gives -1, and get then throws, which the catch below logs.
                int positionOfPoi = getIndexOfMin(distances);
                Logger.debug(TAG, "***Nearest to current POI****  " + positionOfPoi);
                final NavigationPOJO navigationPOJO = directionList.get(positionOfPoi);
                final String direction = navigationPOJO.getDirection();
                float[] reachedXY = navigationPOJO.getReachedXY();
                // Pixel distance from the current location to the step's reached point, times
                // AVG_PROPORTIONATE_IN_PX. Example: 200 px × 0.2 gives 40.
                final int distance = Math.round(Formulas.distanceOfTwoPoints(reachedXY[0], reachedXY[1], locationX, locationY) * AVG_PROPORTIONATE_IN_PX);

                directionPOJO.setDirection(direction);
                directionPOJO.setDirectionDistance(distance);
                directionPOJO.setDirectionImage(navigationPOJO.getImageResource());
                Logger.debug(TAG, "***View On Screen***  Direction - " + direction + "Feet - " + distance);
                if (CMXFloorActivity.isDirectionEnable) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            directionDescriptionTV.setText(direction);
                            directionFeetTV.setText(distance + " - feet");
                            directionIV.setImageResource(navigationPOJO.getImageResource());
                            directionLayout.setVisibility(VISIBLE);
                            enableVoiceOver(distance, direction);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any failure is logged and the panel is left as it was.
            Logger.debug(TAG, e);
        }
    }

    private void enableVoiceOver(final int distance, final String direction) {
        // Speaks only when the rounded distance differs from the last spoken one, so repeated
        // readings at the same distance stay silent. Each call shuts the previous TextToSpeech
        // down and creates a new one; the last one is shut down when the view leaves the window.
        if (isVoiceOverEnable && speekedDistance != distance) {
            speekedDistance = distance;
            if (textToSpeech != null) {
                textToSpeech.shutdown();
            }
            textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // The closing step is not spoken. QUEUE_FLUSH drops anything still queued.
                    if (!direction.equals("To reach your destination")) {
                        String textToSpeechStr = setDirection(distance, direction);
                        if (status == TextToSpeech.SUCCESS) {
                            textToSpeech.speak(textToSpeechStr, TextToSpeech.QUEUE_FLUSH, null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Example: 40 and "turn left" give "Go 40 feet and turn left".
     */
    private String setDirection(int distance, String direction) {
        return "Go " + distance + " feet and " + direction;
    }

    private void setZoom() {
        if (isZoomed == false) {
            isZoomed = false;
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    float maxScale = 1.0f;
                    if (bitmapWidth > bitmapHeight) {
                        maxScale = bitmapWidth / imageWidth;
                    } else if (bitmapWidth < bitmapHeight) {
                        maxScale = bitmapHeight / imageHeight;
                    }
                    if (maxScale > 3.0f) {
                        maxScale = 3.0f;
                    } else if (maxScale < 1.0f) {
                        maxScale = 1.0f;
                    }
                    int[] posXY = new int[2];
                    pulsatorLayout.getLocationOnScreen(posXY);
                    pulsatorLayout.setVisibility(VISIBLE);
                    final int focusX = posXY[0];
                    final int focusY = posXY[1];
                    final float f = (normalizedScale == minScale) ? maxScale : minScale;
                    DoubleTapZoom doubleTap = new DoubleTapZoom(f, focusX, focusY, false);
                    compatPostOnAnimation(doubleTap);
                }
            });
        }
    }

    /**
     * Straight-line bitmap-pixel distances from the user to each path key point, in list order.
     */
    private float[] calculateDistance() {
        float[] distances = new float[directionKeyList.size()];
        for (int i = 0; i < directionKeyList.size(); i++) {
            float currentXY[] = directionKeyList.get(i);
            float x1 = currentXY[0];
            float y1 = currentXY[1];
            float distance = Formulas.distanceOfTwoPoints(x1, y1, locationX, locationY);
            distances[i] = distance;
        }
        return distances;
    }

    /**
     * Returns the index of the smallest value, or -1 for an empty array. Ties keep the first
     * index, and NaN never wins because Float.compare ranks it above MAX_VALUE. Example: 5, 2, 2
     * gives 1.
     */
    public int getIndexOfMin(float data[]) {
        float min = Float.MAX_VALUE;
        int index = -1;
        for (int i = 0; i < data.length; i++) {
            Float f = data[i];
            if (Float.compare(f, min) < 0) {
                min = f;
                index = i;
            }
        }
        return index;
    }

    /**
     * Releases the last speech engine along with the view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
    }

    /**
     * Shows the plain floor bitmap, stops path refreshes and hides the destination marker.
     */
    public void clearPath() {
        setImageBitmap(bitmap);
        isPathDraw = false;
        disableLocationB();
    }

    /**
     * -1 marks no destination, so enableLocationB and drawPath know that none is set.
     */
    private void disableLocationB() {
        locationBX = -1;
        locationBY = -1;
        locationBIV.setVisibility(GONE);
    }

    /**
     * Converts the destination from bitmap pixels to zoom-1 view pixels and stores them so onMove
     * can move the marker, then shows the marker at the current zoom.
     */
    private void enableLocationB() {
        if (locationBX != -1 && locationBY != -1) {
            xBPx = locationBX / proportionateWidth;
            yBPx = locationBY / proportionateHeight;
            reCalibrateBPosition(xBPx, yBPx);
            locationBIV.setVisibility(VISIBLE);
        }
    }

    /**
     * PoI entries holding zoom-1 view positions and their buttons. setPoIOnFloor appends to it;
     * onClick and reCalibratePoIPosition read it.
     */
    private ArrayList<PoIPOJO> poiList = new ArrayList<PoIPOJO>();
    /**
     * Half the PoI icon's intrinsic width, used to offset the buttons.
     */
    private int locationPoiIconSize;

    /**
     * Creates one transparent button per PoI in mapLayout, converts each bitmap-pixel position to
     * zoom-1 view pixels, then places all the buttons for the current zoom. proportionateWidth and
     * proportionateHeight must already be set by the posted layout step.
     */
    public void setPoIOnFloor(RelativeLayout mapLayout, ArrayList<PoIPOJO> arrayList) {
        Drawable drawable = getResources().getDrawable(R.drawable.ic_location_poi);
        locationPoiIconSize = drawable.getIntrinsicWidth() / 2;
        for (int i = 0; i < arrayList.size(); i++) {
            PoIPOJO poIPOJO = arrayList.get(i);
            float poiX = poIPOJO.getPoiX();
            float poiY = poIPOJO.getPoiY();
            String poiName = poIPOJO.getPoiName();
            poiX = poiX / proportionateWidth;
            poiY = poiY / proportionateHeight;

            ImageButton imageButton = new ImageButton(context);
            // The id is the list index, which onClick matches against the stored PoI id.
            imageButton.setId(i);
            imageButton.setBackgroundColor(Color.TRANSPARENT);
            imageButton.setImageDrawable(drawable);
            imageButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageButton.setX(poiX);
            imageButton.setY(poiY);
            imageButton.setOnClickListener(this);
            mapLayout.addView(imageButton);
            poiList.add(new PoIPOJO(poiName, poiX, poiY, i, imageButton));
        }
        // Moves the new buttons to match any current pan or zoom.
        reCalibratePoIPosition();
    }

}
