/*
 * Launches ExampleMainActivity under Robolectric and checks that startup stored the access token
 * under "token" in CMXInstance. It then clicks the first two children of the activity's root
 * layout and checks that they open the floor example and then the campus example.
 */
package com.meltatix.cmxsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.meltatix.cmxsdk.activity.CMXInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExampleMainActivityTest {

    @Test
    public void storesTheSettingsAndItsButtonsOpenTheExamples() {
        ExampleMainActivity activity = Robolectric.setupActivity(ExampleMainActivity.class);
        assertEquals("YOUR_ACCESS_TOKEN", CMXInstance.getInstance(activity).getToken("token"));

        ViewGroup buttons = (ViewGroup) activity.findViewById(android.R.id.content);
        // The content frame's first child is the activity's own layout, whose first two children
        // must be the buttons, in this order.
        buttons = (ViewGroup) buttons.getChildAt(0);
        buttons.getChildAt(0).performClick();
        // getNextStartedActivity removes the intent it returns, so the second call sees only the
        // campus click.
        Intent floor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExampleFloorActivity.class.getName(), floor.getComponent().getClassName());
        buttons.getChildAt(1).performClick();
        Intent campus = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExampleCampusActivity.class.getName(), campus.getComponent().getClassName());
    }
}
