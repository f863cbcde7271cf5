/*
 * Runs the app end to end on Robolectric against a local backend, reusing StandInTest's port and
 * server preference so the app's requests reach it. The start method keeps the backend running for
 * the whole run. It launches one activity, then turns the main looper and follows each newly
 * started activity until the time limit. Last, it draws and dumps the final screen; launch and
 * printText are its helpers.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendStandIn;

/**
 * Starts the program in its host here, Robolectric, against the backend stand-in: launches an
 * activity (by default the manifest's launcher, SplashActivity; -Dstart.activity=... for another),
 * follows the activities it starts for -Dstart.seconds (default 10), then saves a picture of the
 * screen reached as target/start-<Activity>.png and prints its visible text. Not a test: run it with
 * mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendStandIn backend = BackendStandIn.start(StandInTest.PORT);
        try {
            StandInTest.pointAppAtBackend(RuntimeEnvironment.getApplication());
            Activity activity = launch(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                    System.getProperty("start.activity", "com.lanretec.wiprocmx.vertical.common.SplashActivity")));
            long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 10);
            while (System.currentTimeMillis() < end) {
                // Moves the paused main looper's clock 100 ms per turn so that posted and delayed
                // tasks run, and the sleep gives real background threads time to reach the
                // backend.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
                // Only intents with an explicit component are followed, and each one is built
                // fresh while earlier activities are left as they were.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    activity = launch(next);
                }
            }
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/start-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen " + activity.getClass().getName() + " saved as " + file);
            printText(root);
        } finally {
            backend.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws Exception {
        // The class comes from the intent's component name, and setup() takes it through create,
        // start, resume and visible, with the intent as its getIntent().
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printText(View view) {
        // Hidden views and their subtrees are skipped, and an empty TextView prints its hint in
        // brackets, or "[null]" when it has none.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
