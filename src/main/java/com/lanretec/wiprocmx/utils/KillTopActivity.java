package com.lanretec.wiprocmx.utils;

import android.content.Context;
import android.content.Intent;

public class KillTopActivity {

    /**
     * This method removes top activity on current window and call the new activity by finishing the existing top windows activity
     */
    public static void move (final Context context, Class<?> className) {
        // If the activity is already in this task, everything above it is finished instead of a
        // new copy being added.
        Intent intent = new Intent(context, className);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
