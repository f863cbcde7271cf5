package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;

import java.util.concurrent.Callable;

import backend.BackendStandIn;

/**
 * Starts the backend stand-in on the port that the JVM's HTTP proxy setting names, fresh for each
 * test, and runs the main looper while the app's background work reaches it.
 */
public abstract class StandInTest {

    protected static final int PORT = Integer.getInteger("standin.port", 18080);
    protected BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.start(PORT);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * The app's own server setting: the IP preference, "host:port/".
     */
    protected static void pointAppAtBackend(Context context) {
        context.getSharedPreferences("hclcmx", Context.MODE_PRIVATE).edit()
                .putString("IP", "127.0.0.1:" + PORT + "/").commit();
    }

    /**
     * Runs the main looper until the condition holds, failing after ten seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Condition not reached in time");
            }
            Thread.sleep(20);
        }
    }
}
