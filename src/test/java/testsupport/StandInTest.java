package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import backend.BackendStandIn;

/**
 * Starts the backend stand-in on the port that the JVM's HTTP proxy setting names, fresh for each
 * test, and runs the main looper while the app's background work reaches it.
 */
public abstract class StandInTest {

    protected static final int PORT = Integer.getInteger("standin.port", 18080);
    /** The stand-in's seed token, valid for alice. */
    protected static final String TOKEN = "YOUR_ACCESS_TOKEN";
    protected BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.start(PORT);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The stand-in's in-memory state held in the named field, such as "tickets". */
    protected Object backendState(String name) throws Exception {
        Field field = BackendStandIn.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(backend);
    }

    /**
     * The app's own server setting: the IP preference, "host:port/".
     */
    protected static void pointAppAtBackend(Context context) {
        context.getSharedPreferences("hclcmx", Context.MODE_PRIVATE).edit()
                .putString("IP", "127.0.0.1:" + PORT + "/").commit();
    }

    /**
     * Logged in as alice on the device the stand-in places on floor F-A1, with the storage and
     * camera permissions granted.
     */
    protected static void loggedIn(Context context) {
        pointAppAtBackend(context);
        context.getSharedPreferences("hclcmx", Context.MODE_PRIVATE).edit().putString("token", TOKEN)
                .putString("macAddress", "02:00:00:00:00:00").commit();
        shadowOf((Application) context.getApplicationContext()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Calls the stand-in directly as alice, the keys and values as headers; returns the reply.
     */
    protected static String callBackend(String path, String... keysAndValues) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/CMX/" + path).openConnection();
        connection.setRequestProperty("token", TOKEN);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            connection.setRequestProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * The page at url, as a browser would fetch it.
     */
    protected static String fetch(String url) throws IOException {
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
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

    /** Waits until the latest toast shows the text. */
    protected static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
