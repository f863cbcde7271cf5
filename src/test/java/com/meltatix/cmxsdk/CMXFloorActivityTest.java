/*
 * Runs the floor screen end to end. Each test gets the intent the floor example would start, or a
 * variant of it, and opens the screen. It waits until the map layout holds three children (floor
 * image, user dot, marker B) and the image bitmap has loaded. It then runs the location service by
 * hand so the dot appears. Overlay checks map bitmap points through the floor's image matrix, so
 * they still hold after zoom and pan. The controller field is shared between open and the @After
 * teardown.
 */
package com.meltatix.cmxsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.NavigationView;
import android.view.InputDevice;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltatix.cmxsdk.activity.CMXFloorActivity;
import com.meltatix.cmxsdk.activity.CMXInstance;
import com.meltatix.cmxsdk.floormap.FloorMapService;
import com.meltatix.cmxsdk.floormap.FloorPOJO;
import com.meltatix.cmxsdk.floormap.FloorView;
import com.meltatix.cmxsdk.location.UserLocationService;
import com.meltatix.cmxsdk.utils.ParseJson;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import testsupport.StandInTest;

/**
 * The floor example and the floor screen it opens, against the stand-in: floor
 * F-A1 (200 x 120 ft, image 1000 x 600 px), device 02:00:00:00:00:00 at 40,30 ft = 200,150 px.
 */
@RunWith(RobolectricTestRunner.class)
public class CMXFloorActivityTest extends StandInTest {

    /**
     * Set by open or by a test that builds the screen itself. It is reset to null when a test
     * destroys the screen on its own, so the teardown does not destroy it a second time.
     */
    private ActivityController<CMXFloorActivity> controller;
    private CMXFloorActivity activity;
    /**
     * floor, dot and markerB are the map layout's children 0, 1 and 2, bound by open.
     */
    private FloorView floor;
    private View dot, markerB;

    @After
    public void closeScreen() {
        // Some tests never open a floor screen, so the teardown runs only when one was built.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void floorExampleFindsTheFloorByMacAndOpensItWithTheEmergencyPath() throws Exception {
        Intent intent = exampleFloorIntent();
        assertEquals(CMXFloorActivity.class.getName(), intent.getComponent().getClassName());
        FloorPOJO pojo = (FloorPOJO) intent.getSerializableExtra("floor");
        assertEquals("F-A1 Floor 1 EMERGENCY", pojo.getFloorId() + " " + pojo.getFloorName() + " " + pojo.getCategoryName());

        open(intent);
        // locate has to run before the path check, because the marker and route are tested only
        // after the user's dot is shown.
        locate();
        until(() -> markerB.getVisibility() == View.VISIBLE);
        assertOn(markerB, 20, 580, 2); // Fire Exit West (route 610 px), nearer than Fire Exit East (1210 px)
    }

    @Test
    public void showsTheFloorImageAndTheUserPolledOnIt() throws Exception {
        open(floorIntent());
        // The drawable keeps the floor image's own 1000 x 600 px size.
        assertEquals(1000, floor.getDrawable().getIntrinsicWidth());
        assertEquals(600, floor.getDrawable().getIntrinsicHeight());
        // The dot stays hidden until the first location arrives.
        assertEquals(View.GONE, dot.getVisibility());
        locate();
        // At 1000 px / 200 ft = 5 px per foot, the device at 40,30 ft is drawn at bitmap point
        // 200,150.
        assertOn(dot, 200, 150, 1);
        until(() -> "You are in Floor 1".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theMapServiceGivesTheCachedMapsPath() throws Exception {
        // The cache name joins campus, building, floor and token with underscores under
        // CMX/floor/temp. The service should return this file's path.
        File cache = new File(Environment.getExternalStorageDirectory(), "CMX/floor/temp/Main Campus_Tower A_Floor 1_" + TOKEN);
        cache.getParentFile().mkdirs();
        // The image is copied from the backend so the cached file holds a real image.
        Files.write(cache.toPath(), new URL("http://127.0.0.1:" + PORT + "/CMX/images/F-A1.png").openStream().readAllBytes());
        FloorMapService service = new FloorMapService(Robolectric.setupActivity(ExampleMainActivity.class), "none",
                new String[]{"campusName", "buildingName", "floorName", "token"},
                new String[]{"Main Campus", "Tower A", "Floor 1", TOKEN}, "Floor 1");
        String[] link = new String[1];
        // Replaces the service's callback so the test can capture the path it delivers.
        service.asyncFloorMap = url -> link[0] = url;
        service.execute();
        waitFor(() -> link[0] != null);
        // The file is deleted before the assertion, so a failing assert still leaves no cache
        // behind for other tests.
        cache.delete();
        assertEquals(cache.getAbsolutePath(), link[0]);
    }

    @Test
    public void aFloorImageThatFailsToLoadCancelsTheProgress() throws Exception {
        Intent intent = floorIntent();
        // The map links then name images the server does not have.
        CMXInstance.getInstance(RuntimeEnvironment.getApplication()).setContextUrl("contextUrl", "http://127.0.0.1:" + PORT + "/CMX/none/");
        // The screen is built directly instead of through open, because open waits for a bitmap
        // that never arrives here.
        controller = Robolectric.buildActivity(CMXFloorActivity.class, intent).setup();
        ViewGroup map = controller.get().findViewById(R.id.mapLayout);
        until(() -> map.getChildCount() == 3); // the map link came and its image is loading
        // The latest dialog is the progress dialog shown while the image loads. When the load
        // fails, it must close.
        Dialog loading = ShadowDialog.getLatestDialog();
        until(() -> !loading.isShowing());
        // The failed load leaves the floor view's bitmap null.
        assertEquals(null, ((FloorView) map.getChildAt(0)).bitmap);
    }

    @Test
    public void responsesParsedAtTheSameTimeEachGetTheirOwnArray() throws Exception {
        // As the location timer and a screen's request parse their replies at the same time.
        int[] wrong = new int[1];
        // 300000 parses on this thread overlap with the main thread's parses. Each thread counts
        // results that are null or hold the other thread's value.
        Thread other = new Thread(() -> {
            for (int i = 0; i < 300000; i++) {
                JSONArray array = ParseJson.parseJsonArray("[2]");
                wrong[0] += array == null || array.optInt(0) != 2 ? 1 : 0;
            }
        });
        other.start();
        // The main thread parses for exactly as long as the other thread is running, so the two
        // loops overlap the whole time.
        while (other.isAlive()) {
            JSONArray array = ParseJson.parseJsonArray("[1]");
            wrong[0] += array == null || array.optInt(0) != 1 ? 1 : 0;
        }
        assertEquals(0, wrong[0]);
    }

    @Test
    public void listsThePointsOfInterestInTheDrawerAndDrawsAndClearsThePathToOne() throws Exception {
        open(floorIntent());
        locate();
        // The first item of the drawer menu holds the points of interest as its submenu.
        Menu pois = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().getItem(0).getSubMenu();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < pois.size(); i++) {
            names.append(pois.getItem(i).getTitle()).append(';');
        }
        // The names are listed in alphabetical order, each followed by a semicolon.
        assertEquals("Cafeteria;Fire Exit East;Fire Exit West;Reception;Restroom North;", names.toString());
        View cafeteria = find(activity.findViewById(R.id.nav_view), "Cafeteria");
        ((View) cafeteria.getParent()).performClick();
        until(() -> markerB.getVisibility() == View.VISIBLE);
        // The Cafeteria point is at bitmap 900,300, and the marker stands on it two half-widths
        // up.
        assertOn(markerB, 900, 300, 2);
        // While a path is shown, the floor displays a different bitmap from its plain one. After
        // clearing, it must show the plain one again.
        assertNotSame(floor.bitmap, ((BitmapDrawable) floor.getDrawable()).getBitmap());

        // The clear action appears only after the options menu has been built, so the test waits
        // for it.
        until(() -> activity.findViewById(R.id.action_floor_clear) != null);
        activity.findViewById(R.id.action_floor_clear).performClick();
        assertEquals("Path clear.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, markerB.getVisibility());
        assertSame(floor.bitmap, ((BitmapDrawable) floor.getDrawable()).getBitmap());
    }

    @Test
    public void drawsThePathToATappedPoint() throws Exception {
        open(floorIntent());
        locate();
        long t = SystemClock.uptimeMillis();
        floor.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 160, 250));
        // An up event 50 ms after the down counts as a single tap, not a drag.
        floor.dispatchTouchEvent(touch(t, t + 50, MotionEvent.ACTION_UP, 160, 250));
        until(() -> markerB.getVisibility() == View.VISIBLE);
        // The tap point is in view coordinates, so the marker's bottom centre is compared with it
        // directly: x plus a half-width, y plus two half-widths.
        int half = markerB.getLayoutParams().width / 2;
        assertEquals(160, markerB.getX() + half, 1.5f);
        assertEquals(250, markerB.getY() + 2 * half, 1.5f);
    }

    @Test
    public void drawsThePathToGivenCoordinates() throws Exception {
        Intent intent = floorIntent();
        FloorPOJO pojo = (FloorPOJO) intent.getSerializableExtra("floor");
        pojo.setPathByCoordinate(true); // as a booking's "Navigate" sets it: room Alps
        pojo.setXCoordinate(700);
        pojo.setYCoordinate(450);
        open(intent.putExtra("floor", pojo));
        locate();
        until(() -> markerB.getVisibility() == View.VISIBLE);
        assertOn(markerB, 700, 450, 2);
    }

    @Test
    public void showsAndSpeaksTheDirectionsAndTogglesTheVoice() throws Exception {
        open(exampleFloorIntent());
        locate();
        View panel = activity.findViewById(R.id.directionLayout);
        // The directions panel and the speech engine are both created asynchronously after the
        // route is found.
        until(() -> panel.getVisibility() == View.VISIBLE && ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS); // the engine is ready
        assertEquals("Take Left", ((TextView) activity.findViewById(R.id.directionDescriptionTextView)).getText());
        // 466 px from the user (200,150) to the step's end (20,580), at 200 ft / 1000 px
        assertEquals("93 - feet", ((TextView) activity.findViewById(R.id.distanceFeetTextView)).getText().toString());
        // The spoken text combines the rounded distance with the step's instruction.
        assertEquals("Go 93 feet and Take Left", speech.getLastSpokenText());
        // A new position, given in feet, takes the place of the timer's next location update.
        floor.processCoordinates(new String[]{"Main Campus>Tower A>Floor 1", "40", "40"}); // 84 ft on
        assertTrue(speech.isShutdown()); // the engine of the last distance is released for the new one

        View volume = activity.findViewById(R.id.volumeImageButton);
        volume.performClick();
        assertEquals("Voice over disabled.", ShadowToast.getTextOfLatestToast());
        // The button's tag holds the drawable id it currently shows, which is how the voice state
        // is read here.
        assertEquals(R.drawable.volume_off, volume.getTag());
        volume.performClick();
        assertEquals("Voice over enabled.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.volume_on, volume.getTag());
        TextToSpeech last = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Destroying the screen must shut down the last speech engine. Nulling controller skips
        // the teardown's second destroy.
        controller.pause().stop().destroy();
        controller = null;
        assertTrue(shadowOf(last).isShutdown());
    }

    @Test
    public void zoomsByPinchAndDoubleTapAndPansWithTheUserDotFollowing() throws Exception {
        open(floorIntent());
        locate();
        long t = SystemClock.uptimeMillis();
        // The pointer index is shifted into the action, so the second finger's POINTER_DOWN and
        // POINTER_UP carry index 1.
        int second = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        floor.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 60, 250));
        // The fingers start 200 px apart, at 60 and 260.
        floor.dispatchTouchEvent(touch(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << second), 60, 250, 260, 250));
        for (int i = 1; i <= 5; i++) {
            // Five moves spread the fingers to 10 and 310, which is 300 px apart. That is a ratio
            // of 1.5, above the asserted 1.2.
            floor.dispatchTouchEvent(touch(t, t + 10 + 20 * i, MotionEvent.ACTION_MOVE, 60 - 10 * i, 250, 260 + 10 * i, 250));
        }
        floor.dispatchTouchEvent(touch(t, t + 130, MotionEvent.ACTION_POINTER_UP | (1 << second), 10, 250, 310, 250));
        floor.dispatchTouchEvent(touch(t, t + 140, MotionEvent.ACTION_UP, 10, 250));
        float zoom = floor.getCurrentZoom();
        assertTrue("pinch zoom " + zoom, zoom > 1.2f);
        // After zooming, the dot must still stand on its bitmap point, not on its old view
        // position.
        assertOn(dot, 200, 150, 1);

        // origin records where bitmap (0,0) lies in the view, so a 20 px drag must shift it by
        // exactly 20.
        float[] before = origin();
        t += 1000;
        floor.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 100, 250));
        floor.dispatchTouchEvent(touch(t, t + 20, MotionEvent.ACTION_MOVE, 120, 250));
        floor.dispatchTouchEvent(touch(t, t + 40, MotionEvent.ACTION_UP, 120, 250));
        assertEquals(before[0] + 20, origin()[0], 0.01f);
        assertOn(dot, 200, 150, 1);

        t += 1000;
        // Two taps 100 ms apart make a double tap, which must bring the zoom back to 1.
        for (int i = 0; i < 2; i++) {
            floor.dispatchTouchEvent(touch(t + 100 * i, t + 100 * i, MotionEvent.ACTION_DOWN, 160, 250));
            floor.dispatchTouchEvent(touch(t + 100 * i, t + 100 * i + 30, MotionEvent.ACTION_UP, 160, 250));
        }
        // A position the timer thread worked out mid-zoom may still be queued: wait for it to pass.
        until(() -> floor.getCurrentZoom() == 1f && Math.abs(dot.getX() - place(dot, 200, 150, 1)[0]) < 1.5f);
        assertOn(dot, 200, 150, 1);
    }

    /**
     * The floor example's floor without its emergency path, as the app's "My location" opens it.
     */
    private static Intent floorIntent() throws Exception {
        // floorIntent reuses the example's intent and only turns off the category path, keeping
        // the rest of the floor.
        Intent intent = exampleFloorIntent();
        FloorPOJO pojo = (FloorPOJO) intent.getSerializableExtra("floor");
        pojo.setPathByCategory(false);
        return intent.putExtra("floor", pojo);
    }

    /**
     * The intent with which the floor example, after the main example stored the settings, opens
     * the floor screen.
     */
    private static Intent exampleFloorIntent() throws Exception {
        // The main example runs first because it stores the settings that the floor example reads.
        Robolectric.setupActivity(ExampleMainActivity.class);
        ExampleFloorActivity example = Robolectric.setupActivity(ExampleFloorActivity.class);
        Intent[] next = new Intent[1];
        // The floor example starts the floor screen only after its lookup completes, so the test
        // polls for the started intent.
        waitFor(() -> (next[0] = shadowOf(example).getNextStartedActivity()) != null);
        assertTrue(example.isFinishing());
        return next[0];
    }

    /**
     * Opens the floor screen and waits until its map image is in place.
     */
    private void open(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(CMXFloorActivity.class, intent).setup();
        activity = controller.get();
        ViewGroup map = activity.findViewById(R.id.mapLayout);
        // Three children alone are not enough to continue: the floor's bitmap must also have
        // arrived before overlays are read.
        until(() -> map.getChildCount() == 3 && ((FloorView) map.getChildAt(0)).bitmap != null);
        floor = (FloorView) map.getChildAt(0);
        dot = map.getChildAt(1);
        markerB = map.getChildAt(2);
    }

    /**
     * Runs the location service that the screen started, until the user's dot is shown.
     */
    private void locate() throws Exception {
        // Robolectric records started services without running them, so the service the screen
        // started is created and started here by hand, with start id 1.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(UserLocationService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(UserLocationService.class, service).create().get().onStartCommand(service, 0, 1);
        until(() -> dot.getVisibility() == View.VISIBLE);
    }

    /**
     * Asserts that an overlay stands on the map's bitmap point: centred across, and its top
     * `heights` half-widths above the point (the dot 1, the marker B 2).
     */
    private void assertOn(View overlay, float x, float y, int heights) {
        // place and assertOn allow 1.5 px of tolerance for rounding in the matrix mapping and the
        // layout.
        float[] p = place(overlay, x, y, heights);
        assertEquals(p[0], overlay.getX(), 1.5f);
        assertEquals(p[1], overlay.getY(), 1.5f);
    }

    /**
     * Maps the bitmap point through the image matrix, then moves left by a half-width and up by
     * heights half-widths. For example, a 30 px wide marker (heights 2) over a point mapped to
     * 400,300 is expected at 385,270.
     */
    private float[] place(View overlay, float x, float y, int heights) {
        float[] p = {x, y};
        floor.getImageMatrix().mapPoints(p);
        int half = overlay.getLayoutParams().width / 2;
        return new float[]{p[0] - half, p[1] - heights * half};
    }

    /**
     * The view position of bitmap point (0,0), which the pan test compares before and after a
     * drag.
     */
    private float[] origin() {
        float[] p = {0, 0};
        floor.getImageMatrix().mapPoints(p);
        return p;
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text matches
     * character for character, or null if there is none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * xy holds one x,y pair per pointer, with pointer ids 0..n-1; an odd trailing value is
     * ignored. Meta state, button state, device, edge flags and event flags are 0, precision is 1,
     * and the source is the touchscreen.
     */
    private static MotionEvent touch(long down, long time, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, time, action, n, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /**
     * Runs the main looper with its clock moving on (delayed taps, animation frames) until the
     * condition holds.
     */
    private static void until(Callable<Boolean> condition) throws Exception {
        // There is a 10 s real-time limit. Each round moves the looper clock on 20 ms and also
        // sleeps 20 ms, so results posted by background threads can arrive.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("Condition not reached in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
