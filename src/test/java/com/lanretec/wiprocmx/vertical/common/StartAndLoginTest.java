/*
 * Drives the app's start-up and sign-in screens under Robolectric against a local backend and
 * checks where each screen sends the user. The splash gets a stored token and routes to the
 * username screen or the dashboard. The username screen sends the name and, on success, starts the
 * password screen with the auth mode and name as extras. The password screen logs in, stores the
 * token and user name in the "hclcmx" preferences and registers the messaging token with the
 * backend. The helpers chain in that order: passwordScreen first runs usernameScreen, then opens
 * the screen it started.
 */
package com.lanretec.wiprocmx.vertical.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.lanretec.wiprocmx.R;
import com.lanretec.wiprocmx.fcm.FCMServerRegister;
import com.lanretec.wiprocmx.fcm.MyFirebaseMessagingService;
import com.lanretec.wiprocmx.utils.HashingSha1;
import com.lanretec.wiprocmx.vertical.common.dashboard.DashboardActivity;
import com.lanretec.wiprocmx.vertical.common.login.LoginActivity;
import com.lanretec.wiprocmx.vertical.common.login.UsernameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

/**
 * The splash routes by the stored token; the username screen looks up the auth mode;
 * the password screen logs in, registers the device and opens the dashboard.
 */
public class StartAndLoginTest extends AppTest {

    private Intent splash(String token) throws Exception {
        // The token is committed before the activity is built so the splash reads it on creation;
        // commit writes synchronously, so the value is in place for the next line.
        app.getSharedPreferences("hclcmx", 0).edit().putString("token", token).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        long start = System.currentTimeMillis();
        // Advances the paused main looper's clock by three seconds, which runs the splash's
        // delayed work without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // the splash waits on the looper's clock and does not put the main thread to sleep
        assertTrue(System.currentTimeMillis() - start < 3000);
        return started();
    }

    @Test
    public void splashOpensUsernameWithoutTokenAndDashboardWithOne() throws Exception {
        // An empty stored token leads to the username screen, a stored one to the dashboard.
        assertEquals(UsernameActivity.class.getName(), splash("").getComponent().getClassName());
        assertEquals(DashboardActivity.class.getName(), splash("YOUR_ACCESS_TOKEN").getComponent().getClassName());
        // the token the splash holds back sends the user to login again
        assertEquals(UsernameActivity.class.getName(),
                splash("4fffda2a-1762-4211-9a57-742d836dfef6").getComponent().getClassName());
    }

    private UsernameActivity usernameScreen(String name) {
        pointAppAtBackend(app);
        UsernameActivity screen = Robolectric.setupActivity(UsernameActivity.class);
        type(screen, R.id.loginUsernameEditText, name);
        // The click sends the lookup; callers read its outcome from the started intent or from a
        // toast.
        screen.findViewById(R.id.loginButton).performClick();
        return screen;
    }

    @Test
    public void usernameLooksUpTheAuthModeAndOpensThePasswordScreen() throws Exception {
        usernameScreen("alice");
        Intent login = started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("local", login.getStringExtra("authMode"));
        assertEquals("alice", login.getStringExtra("username"));
    }

    @Test
    public void usernameTellsEmptyNameAndUnknownUser() throws Exception {
        usernameScreen("");
        waitForToast("Enter username");
        usernameScreen("zoe");
        waitForToast("Username is incorrect.");
        // Neither the empty name nor the unknown one may start a screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private LoginActivity passwordScreen(String name, String password) throws Exception {
        usernameScreen(name);
        // Opens the password screen from the very intent the username screen started, so it
        // receives the authMode and username extras.
        LoginActivity screen = open(started());
        type(screen, R.id.loginPasswordEditText, password);
        screen.findViewById(R.id.loginButton).performClick();
        return screen;
    }

    @Test
    public void loginRegistersTheDeviceAndOpensTheDashboardWithTheTokenStored() throws Exception {
        // the messaging library hands the app its token, as Google's service does
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("fcm-token-1");
        // The messaging token was handed over first, so the registration that follows login has a
        // token to send.
        passwordScreen("alice", "secret");
        assertEquals(DashboardActivity.class.getName(), started().getComponent().getClassName());
        assertFalse(pref("token").isEmpty());
        assertEquals("alice", pref("userName"));
        // The backend records each registration in a map whose values are string arrays holding
        // the user name and the messaging token.
        Map<?, ?> devices = (Map<?, ?>) backendState("registered");
        // Registration runs off the main thread, so the test waits for the entry to appear instead
        // of checking at once.
        waitFor(() -> devices.size() == 1);
        assertEquals("[alice, fcm-token-1]", Arrays.toString((String[]) devices.values().iterator().next()));
        assertTrue(app.getSharedPreferences("hclcmx", 0).getBoolean("deviceRegWithServer", false));
    }

    @Test
    public void aRegistrationTheServerRefusesIsNotStoredAsDone() throws Exception {
        // Built directly, with a token the backend refuses, a fixed hardware-address string and an
        // empty last argument.
        FCMServerRegister register = new FCMServerRegister(app, "expired-token", "02:00:00:00:00:00", "");
        register.execute("http://127.0.0.1:" + PORT + "/");
        // AsyncTask reports FINISHED only after onPostExecute has returned, so the preference
        // check below sees whatever the result handler wrote.
        waitFor(() -> register.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(app.getSharedPreferences("hclcmx", 0).getBoolean("deviceRegWithServer", false));
    }

    @Test
    public void ldapUserLogsInWithThePlainPassword() throws Exception {
        passwordScreen("bob", "ldappass");
        assertEquals(DashboardActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void loginTellsEmptyAndWrongPassword() throws Exception {
        passwordScreen("alice", "");
        waitForToast("Enter password");
        passwordScreen("alice", "wrong");
        waitForToast("password is incorrect.");
        // an ldap password is told apart by letter case
        ShadowToast.reset();
        passwordScreen("bob", "LDAPPASS");
        // Toasts were cleared just before, so this wait can only match the toast for the
        // upper-case password, not the earlier one with the same text.
        waitForToast("password is incorrect.");
        assertNull(shadowOf(app).getNextStartedActivity());
        // After all three refused logins, no token has been stored.
        assertEquals("", pref("token"));
        // a server that cannot be reached is told as well
        usernameScreen("alice");
        LoginActivity screen = open(started());
        // The server is stopped only after the username lookup has succeeded, so just the login
        // request meets the dead server.
        backend.stop();
        type(screen, R.id.loginPasswordEditText, "secret");
        screen.findViewById(R.id.loginButton).performClick();
        waitForToast("Unexpected error occurred, please try again.");
    }

    @Test
    public void pingUsesTheStoredAddress() throws Exception {
        pointAppAtBackend(app);
        final String[] base = new String[1];
        PingSynchronize ping = new PingSynchronize(Robolectric.setupActivity(UsernameActivity.class));
        ping.delegate = output -> base[0] = output;
        ping.execute();
        waitFor(() -> base[0] != null);
        assertEquals("http://127.0.0.1:" + PORT + "/", base[0]);
        assertEquals("127.0.0.1:" + PORT + "/", pref("IP"));
    }

    @Test
    public void passwordHashIsTheSaltedSha256Hex() {
        // Pins the 64-hex-digit digest of the password the login tests use, so any change in how
        // passwords are hashed fails here.
        assertEquals("2f4fd55ad01d6053815d21b9cd3e2406d19bad71a13837fc59f50dd3bc2bcbd6",
                new HashingSha1().getCypherText("secret"));
    }
}
